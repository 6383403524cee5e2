/*
 * Shows an image fetched from a URL in an ImageView, loading it off the main thread and keeping a
 * PNG copy on disk. setImageUrl cancels any running task, then starts a DownloadTask with the
 * imageCache folder under getCacheDir and a weak reference to the view. The task names the cache
 * file by the MD5 hex of the URL and returns the bitmap from that file when it can be read.
 * Otherwise it downloads with up to three tries, saves the image and passes it to onPostExecute,
 * which sets it on the view if the view still exists.
 */
package com.quasarel.xb.dialog.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.quasarel.proxy.framework.utils.x;
import com.quasarel.util.base.WWTLogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/*
 * 异步加载，会缓存图片，但要注意的文件夹会占用内存，所以要适当做好清理的工作
 */
public class NetImageView extends ImageView {

    public NetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private DownloadTask downloadTask;


    /**
     * Uses the app's external cache when external storage is mounted or not removable, and the
     * internal cache otherwise; both come from the application object returned by x.app(), so no
     * view Context is needed.
     */
    public static File getCacheDir() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) || !Environment.isExternalStorageRemovable()) {
            return x.app().getExternalCacheDir();
        }
        return x.app().getCacheDir();
    }

    /*
     *设置图片URL，异步加载
     */
    public void setImageUrl(String url) {
        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so an older, slower
        // download cannot overwrite the image of the newer URL; cancel(false) lets its thread
        // finish rather than interrupting it.
        if (downloadTask != null && !downloadTask.isCancelled()) {
            downloadTask.cancel(false);
        }
        File folder = new File(getCacheDir(), "imageCache");
        downloadTask = new DownloadTask(folder.getAbsolutePath(), this);
        downloadTask.execute(url);
    }

    /**
     * Static nested class with a weak reference, so a slow download does not keep the view or its
     * Context alive. Other screens use it as xb.utils.ImageUtils.
     */
    public static class DownloadTask extends AsyncTask<String, Void, Bitmap> {

        private String mFolder;
        private WeakReference<ImageView> weakReference;

        public DownloadTask(String folder, ImageView nIm) {
            mFolder = folder;
            weakReference = new WeakReference<>(nIm);
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            String mUrl = urls[0];
            File folder = new File(mFolder);
            if (!folder.exists()) {
                if (!folder.mkdirs()) {
                    WWTLogUtil.e("文件夹创建失败：" + mFolder);
                }
            }
            // The same URL always maps to the same file name, so a repeat request finds the
            // earlier download.
            File fi = new File(folder, md5(mUrl));


            Bitmap result = null;
            Uri uriForFile;

            try {
                uriForFile = Uri.fromFile(fi);

                // A missing or unreadable file raises IOException, which is swallowed so control
                // falls through to the download path.
                result = MediaStore.Images.Media.getBitmap(x.app().getApplicationContext().getContentResolver(), uriForFile);
                if (result != null) {
                    WWTLogUtil.d("缓存图片已存在：" + fi.getAbsolutePath());
                    return result;
                }
            } catch (IOException ignored) {
            }

            if ((result = isImage(fi.getAbsolutePath())) != null) {
                WWTLogUtil.d("图片已存在：" + fi.getAbsolutePath());
                return result;
            } else {
                // Anything left at the cache path is deleted and an empty file is created before
                // downloading; failures are only logged, and the later FileOutputStream still
                // tries to open the path.
                if (fi.exists()) {
                    if (!fi.delete()) {
                        WWTLogUtil.e("文件删除失败：" + fi.getAbsolutePath());
                    }
                }
                try {
                    if (!fi.createNewFile()) { //会判断是否能创建
                        WWTLogUtil.e("文件创建失败：" + fi.getAbsolutePath());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    WWTLogUtil.e("文件创建失败：" + fi.getAbsolutePath());
                }
            }

            // Allows three attempts in total: a non-200 response or an IOException each uses one,
            // and after the third the method returns null.
            int errorCount = 3;
            while (errorCount > 0) {
                HttpURLConnection connection = null;
                try {
                    URL url = new URL(mUrl);
                    connection = (HttpURLConnection) url.openConnection();
                    if (connection.getResponseCode() == 200) {
                        try (InputStream inputStream = connection.getInputStream()) {
                            result = BitmapFactory.decodeStream(inputStream);
                        }
                        // Only a decoded bitmap is written to the cache; PNG ignores the quality
                        // value of 100.
                        if (result != null) {
                            OutputStream outputStream = new FileOutputStream(fi);
                            result.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                            outputStream.flush();
                            outputStream.close();
                        }
                        // Returns after any 200 response, even when decoding gave null, so a body
                        // that is not an image is not retried.
                        return result;
                    }
                    errorCount--;
                } catch (IOException e) {
                    e.printStackTrace();
                    errorCount--;
                    try {
                        // Only an IOException pauses one second before the next try; three such
                        // failures take about three seconds.
                        Thread.sleep(1000);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                    if (errorCount == 0) {
                        WWTLogUtil.e("图片下载失败：" + mUrl);
                    }
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
            return null;
        }

        /**
         * Gives 32 lowercase hex characters for the 16 digest bytes, hashing the string's bytes in
         * the platform default charset.
         */
        public String md5(String string) {
            byte[] hash = null;
            try {
                hash = MessageDigest.getInstance("MD5").digest(string.getBytes());
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                return "";
            }
            StringBuilder hex = new StringBuilder();
            for (byte aHash : hash) {
                // Pads bytes below 0x10 to two digits: 0x0A becomes "0a", while -1 masks to 255
                // and gives "ff".
                if ((aHash & 0xFF) < 0x10) hex.append("0");
                hex.append(Integer.toHexString(aHash & 0xFF));
            }
            return hex.toString();
        }


        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // Runs on the main thread; a null result leaves the current image, and the view may
            // already have been collected because only a weak reference is held.
            if (result != null) {
                if (weakReference.get() != null)
                    ((ImageView) weakReference.get()).setImageBitmap(result);
            }
        }

        private Bitmap isImage(String pathName) {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // The decoder reads only the header, filling outWidth and outHeight, and sets both to
            // -1 when the file can't be decoded.
            options.inJustDecodeBounds = true;
            Bitmap bitmap = BitmapFactory.decodeFile(pathName, options);
            return (!options.mCancel && options.outWidth != -1 && options.outHeight != -1) ? null : bitmap;
        }
    }
}
