/*
 * Shows a web page inside a full-screen dialog over the host Activity, kept as one lazily built
 * instance. Construction inflates a layout looked up by name and sizes the WebView from the screen
 * size and orientation. show() applies the WebView settings, installs the page client, the chrome
 * client and a JavaScript bridge named "sdkopenapi", then loads the URL given to setWapurl only if
 * it is http or https. File-chooser requests from the page launch an Activity chooser, and the
 * host Activity must pass its results to onActivityResult so the waiting page callback is
 * answered. dismiss() removes the system-bar listener and the pending hide task, and drops the
 * shared instance.
 */
package com.quasarel.xb.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wwdd.sdk.plugin.ui.WapPayAlertDailog;
import com.wwdd.sdk.plugin.ui.WapPayDialogHelper;
import com.quasarel.util.base.ResourcesUtil;
import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.util.UserData;
import com.quasarel.proxy.framework.utils.ScreenUtils;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.unitls.DcLogUtil;
import com.quasarel.util.base.WWTLogUtil;
import com.quasarel.xb.sdk.XBFloatJsPlugin;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Needs an Activity as its context: the system-bar code, the orientation check and the chooser
 * launch all cast mCtx to Activity.
 */
public class XBSdkWebViewDialog extends Dialog {

    private static final String TAG = "XBSdkWebViewDialog";
    
    private WebView mWebView;
    private Context mCtx;
    /**
     * Stays null until setWapurl; URLUtil's http and https checks are false for null, so show()
     * then dismisses instead of loading.
     */
    private String wapurl = null;

    /**
     * Static, so it is shared by every dialog; a new Handler on the creating thread replaces it on
     * each onCreate, and dismiss() removes the hide task from it.
     */
    static private Handler sHandler;
    /**
     * Puts the host Activity's decor view into sticky immersive mode, hiding both bars; it is
     * posted rather than run inline so it runs after the current message, such as the dialog's own
     * creation.
     */
    Runnable mHideRunnable = new Runnable () {
        @Override
        public void run() {
            ((Activity) mCtx).getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
            );
        }
    };
    private TextView wwddpluginwp_tv_webview_loaderror;

    /**
     * Layout and view sizing run here, at construction, so the WebView size follows the screen
     * metrics and orientation at that moment. Back cannot cancel the dialog directly; it goes
     * through onKeyDown and the confirmation in onBackPressed.
     */
    public XBSdkWebViewDialog(Context context) {
        super(context, ResourcesUtil.getStyleId(context, "XBSdkPluginWP_Translucent_dialog"));
        this.mCtx = context;
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false); // 点击对话框外面不取消
        setCancelable(false);
        loadViewLayout();
        findViewById();
    }


    /**
     * Hides the bars now, and again on every visibility change, so bars shown by a swipe get
     * hidden once more; the listener sits on the Activity's decor view and is removed in
     * dismiss().
     */
    public void setSystemUiVisibility() {
        sHandler = new Handler();
        sHandler.post(mHideRunnable);
        ((Activity) mCtx).getWindow().getDecorView().
                setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        // Note that system bars will only be "visible" if none of the
                        // LOW_PROFILE, HIDE_NAVIGATION, or FULLSCREEN flags are set.
                        sHandler.post(mHideRunnable);
                    }
                });
    }

    /**
     * 返回网页弹窗单例
     */
    public static XBSdkWebViewDialog getInstance(Context ctx) {
        // The context is used only when the first instance is built; later calls return the
        // existing dialog whatever context they pass.
        if (instance == null) {
            synchronized (XBSdkWebViewDialog.class) {
                if (instance == null) {
                    // A null context falls back to the SDK's current Activity.
                    Context context = ctx == null? WDSdk.getInstance().getActivity(): ctx;
                    instance = new XBSdkWebViewDialog(context);
                }
            }
        }
        return instance;

    }

    /**
     * Set back to null in dismiss(), so the next getInstance builds a fresh dialog with newly
     * sized views and the load-error text hidden.
     */
    private static XBSdkWebViewDialog instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after the base dialog is created, the first time show() is called.
        setSystemUiVisibility();
    }

    public void setWapurl(String wapurl) {
        this.wapurl = wapurl;
    }

    protected void loadViewLayout() {
        // The window is stretched to match its parent so the dialog covers the screen; the WebView
        // inside is sized separately in findViewById().
        setContentView(ResourcesUtil.getLayoutId(mCtx, "wwddpluginwp_global_floatview_h5"));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成 为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel for positive values: 10dp at
        // density 2.75 gives (int)28.0 = 28, and 3dp at 2.75 gives (int)8.75 = 8.
        return (int) (dpValue * scale + 0.5f);
    }

    protected void findViewById() {
        mWebView = findViewById(ResourcesUtil.getViewID(mCtx, "wwddpluginwp_pay_webview"));
        TextView tvHorn = findViewById(ResourcesUtil.getViewID(mCtx, "xb_web_horn"));
        wwddpluginwp_tv_webview_loaderror = findViewById(ResourcesUtil.getViewID(mCtx,
                "wwddpluginwp_tv_webview_loaderror"));
        if (mWebView != null) {
            // The cast requires the WebView's parent in the inflated layout to be a
            // RelativeLayout.
            RelativeLayout.LayoutParams layoutParamswebView =
                    (RelativeLayout.LayoutParams) mWebView.getLayoutParams();
            int screenHeight = ScreenUtils.getScreenHeight(mCtx);
            int screenWidth = ScreenUtils.getScreenWidth(mCtx);
            int orientation = mCtx.getResources().getConfiguration().orientation;
            try {
                // Landscape if the current configuration is landscape or the Activity requests any
                // landscape variant. For a 2400x1080 landscape screen the WebView becomes 1200
                // wide and 1080 high; for a 1080x2400 portrait screen it becomes 1080 wide and
                // 2160 high, and the horn text is widened to the same 1080.
                if (orientation == Configuration.ORIENTATION_LANDSCAPE || ((Activity) mCtx).getRequestedOrientation() ==
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ||
                        ((Activity) mCtx).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE ||
                        ((Activity) mCtx).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE ||
                        ((Activity) mCtx).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE) {//横屏
                    layoutParamswebView.width = (int) (screenWidth * 0.5);
                    layoutParamswebView.height = screenHeight;
                } else {
                    layoutParamswebView.width = screenWidth;
                    tvHorn.setWidth(layoutParamswebView.width);
                    layoutParamswebView.height = (int) (screenHeight * 0.9);
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }

            // A transparent background lets the translucent dialog style show through anywhere the
            // page does not paint.
            mWebView.setBackgroundColor(Color.TRANSPARENT);
            mWebView.setLayoutParams(layoutParamswebView);
            mWebView.setVisibility(View.VISIBLE);
        }
        if (wwddpluginwp_tv_webview_loaderror != null) {
            // The error text stays hidden until a main-frame load error or an SSL error shows it
            // and hides the WebView.
            wwddpluginwp_tv_webview_loaderror.setVisibility(View.GONE);
        }
    }

    /**
     * 关闭Webview窗口
     */
    public void closeWindow() {
        // The dialog is dismissed first, which also clears the shared instance, and only then is
        // the listener told.
        this.dismiss();
        if (closeListener != null) {
            closeListener.onClose();
        }
    }

    /**
     * Belongs to this dialog only; a new instance from getInstance after dismiss starts with no
     * listener, so it must be set again.
     */
    CloseListener closeListener = null;

    public void setCloseListener(CloseListener listener) {
        closeListener = listener;
    }

    public interface CloseListener {
        public void onClose();
    }

    @SuppressLint("NewApi")
    @Override
    public void show() {
        // Calling super first makes sure onCreate has run before the settings and the load below.
        super.show();
        WebSettings mWebViewSetting = mWebView.getSettings();
        mWebViewSetting.setSupportMultipleWindows(true);
        mWebViewSetting.setJavaScriptEnabled(true); // 支持js
        mWebViewSetting.setDomStorageEnabled(true);
        mWebViewSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebViewSetting.setAllowFileAccess(true);
        mWebViewSetting.setAllowContentAccess(true);
        // File access stays on, but pages loaded from file URLs cannot read other files or reach
        // other origins.
        mWebViewSetting.setAllowFileAccessFromFileURLs(false);
        mWebViewSetting.setAllowUniversalAccessFromFileURLs(false);
        mWebViewSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebViewSetting.setLoadsImagesAutomatically(true);
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setWebChromeClient(chromeClient);
        // A new bridge object is made on each show; because loadUrl follows, the loaded page can
        // already see it under the name "sdkopenapi".
        XBFloatJsPlugin jsPlugin = new XBFloatJsPlugin();
        jsPlugin.init(mCtx);
        mWebView.addJavascriptInterface(jsPlugin, "sdkopenapi");
        // Rejects anything that is not http or https, including null and empty, and closes the
        // dialog without loading.
        if (!(URLUtil.isHttpUrl(wapurl) || URLUtil.isHttpsUrl(wapurl))) {
            Toast.makeText(mCtx, "Top up link error", Toast.LENGTH_SHORT).show();
            this.dismiss();
        } else {
            mWebView.loadUrl(wapurl);
            WWTLogUtil.d("XBSdkWebViewDialog show. wapurl: " + wapurl);
            UserData userData = WWTProxyConfig.getInstance().getUserData();
            // Missing user data only logs and returns; the page load started above goes on.
            if (userData == null) {
                WWTLogUtil.e("XBSdkWebViewDialog show. userData is " + userData);
                return;
            }
            WWTLogUtil.d("XBSdkWebViewDialog show. uid: " + userData.getUid());
            JSONObject data = null;
            try {
                data = new JSONObject();
                data.put("uid", userData.getUid());
                data.put("nickName", userData.getNickname());
                data.put("accountType", userData.getAccountType());
                data.put("email", userData.getEmail());
                data.put("gameid", WWTProxyConfig.getGameId());
                data.put("token", userData.getSessionid());
                data.put("sdkToken", userData.getSdkToken());
            } catch (JSONException e) {
                // put throws JSONException only for invalid values, and any such exception is
                // rethrown unchecked out of show().
                throw new RuntimeException(e);
            }
            final JSONObject finalData = data;
            // Posting runs the log on the UI thread after the current message, once the WebView's
            // queue reaches it.
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    // tokens are left out of the log
                    WWTLogUtil.d("XBSdkWebViewDialog show. data is ready for uid: " + finalData.optString("uid"));
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        String content = ResourcesUtil.getStringFormResouse(this.mCtx, "xb_close_web_window");
        // closeWindow runs only from the confirmation dialog's click callback.
        WapPayDialogHelper.createGameDialog(this.mCtx, content, true, new WapPayAlertDailog.GameDialogListener() {
            @Override
            public void onclick() {
                XBSdkWebViewDialog.this.closeWindow();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and returns true, so the Dialog's own back handling never
        // sees it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // the activity's window lets go of this dialog, which set its listener
        ((Activity) mCtx).getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
        if (sHandler != null) {
            sHandler.removeCallbacks(mHideRunnable);
        }
        // The shared instance is cleared whichever dialog is being dismissed, including a dismiss
        // from show() after a bad URL.
        if ( instance != null ) {
            instance  = null;
        }
    }

    /**
     * Only one of the two callbacks is set per request, depending on which chooser entry point the
     * WebView used; onActivityResult answers it once and then nulls it.
     */
    private ValueCallback<Uri> filePathCallback;
    private ValueCallback<Uri[]> filesPathCallback;
    private WebChromeClient chromeClient = new WebChromeClient() {
        public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
            XBSdkWebViewDialog.this.filePathCallback = filePathCallback;
            // With a null accept type no chooser is started, and the stored callback waits.
            if( acceptType != null ) {
                openCustomServiceProcess(acceptType);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            DcLogUtil.d(TAG +", onShowFileChooser start. ");
            DcLogUtil.d("onShowFileChooser. filePathCallback: " + filePathCallback +
                    ", fileChooserParams: " + fileChooserParams);
            filesPathCallback = filePathCallback;
            if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null) {
                // Only the first accept type is used; returning true tells the WebView the
                // callback will be answered later, from onActivityResult.
                openCustomServiceProcess(fileChooserParams.getAcceptTypes()[0]);
            }
            return true;
        }
    };

    private void openCustomServiceProcess(String acceptType) {
        DcLogUtil.d(TAG + ", openCustomServiceProcess start. ");
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        if(!TextUtils.isEmpty(acceptType)) { //判断acceptType是否为空
            i.setType(acceptType); //赋值给type变量，下面会将它传给文件选择器
            if(acceptType.equals("image/*")) {
                DcLogUtil.d(TAG + ", openCustomServiceProcess start. image");
                i.addCategory(Intent.CATEGORY_OPENABLE);
            } else if(acceptType.equals("camera/*")) { //类型为camera，激活相机
                DcLogUtil.d(TAG + ", openCustomServiceProcess start. camera");
                sendCameraIntent(CAMERA_RESULT_CODE);
                return;
            }
        } else { //赋值为空时，表示选择文件的类型为所有文件
            i.setType("*/*");
        }
        ((Activity)mCtx).startActivityForResult(Intent.createChooser(i,"请选择文件"), FILE_RESULTCODE);
    }

    /**
     * These request codes are how onActivityResult tells the file chooser apart from the camera
     * and storage-permission paths, so they must stay distinct.
     */
    final int FILE_RESULTCODE = 20001;
    final int CAMERA_RESULT_CODE = 10001;
    final int PERMISSION_WRITE_STORAGE = 30001;
    File mCameraFile;

    private void sendCameraIntent(int cameraResultCode) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On cancel or failure of the file or permission request, the page gets an empty value
        // (Uri.EMPTY or an empty array) so its file input is released.
        if (resultCode != Activity.RESULT_OK) {
            if(requestCode == FILE_RESULTCODE || requestCode == PERMISSION_WRITE_STORAGE){
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(Uri.EMPTY);
                    filePathCallback = null;
                }
                if (filesPathCallback != null) {
                    filesPathCallback.onReceiveValue(new Uri[0]);
                    filesPathCallback = null;
                }
            }
            return;
        }
        // A successful file or camera result answers whichever callback is waiting.
        if(requestCode == CAMERA_RESULT_CODE || requestCode == FILE_RESULTCODE) {
            Uri result = null;
            if (filePathCallback != null){
                // The single-file callback gets the result's data Uri, or Uri.EMPTY when there is
                // no data or no Uri.
                result = data == null ? null : data.getData();
                if (result != null) {
                    filePathCallback.onReceiveValue(result);
                } else {
                    filePathCallback.onReceiveValue(Uri.EMPTY);
                }
                filePathCallback = null;
            }
            if (filesPathCallback != null) {
                Uri[] results = null;
                if(data != null) {
                    String dataString = data.getDataString();
                    ClipData clipData = data.getClipData();
                    // Clip data holds a multi-pick; each item's Uri is copied in order, so picking
                    // three images gives a three-element array.
                    if(clipData != null) {
                        results = new Uri[clipData.getItemCount()];
                        for(int i = 0; i< clipData.getItemCount(); ++i) {
                            ClipData.Item item = clipData.getItemAt(i);
                            results[i] = item.getUri();
                        }
                    }
                    // A non-null data string replaces any clip-data array with a single-element
                    // array parsed from that string.
                    if(dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
                // With no data at all, an empty array is sent rather than null.
                if (results == null) {
                    filesPathCallback.onReceiveValue(new Uri[0]);
                } else {
                    filesPathCallback.onReceiveValue(results);
                }
                filesPathCallback = null;
            }
        }
    }

    final class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d(TAG, "shouldOverrideUrlLoading : " + url);
            // http and https stay inside the WebView; the default WebViewClient returns false, so
            // the WebView loads them itself.
            if (url.startsWith("http:") || url.startsWith("https:") ) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            // Otherwise allow the OS to handle it
            if (url.startsWith("tel:") || url.startsWith("sms:") || url.startsWith("mailto:")
                    || url.startsWith("geo:0,0?q=") || url.startsWith("maps:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                try {
                    mCtx.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.d(TAG, "Error opening external app " + url + ": " + e.toString());
                }
                return true;

            }
            // Any other scheme falls to the default, which lets the WebView try the load.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.d(TAG, "onPageFinished : " + url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.d(TAG, "onPageStarted : " + url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            Log.d(TAG, "onReceivedError : [errorCode: " + error.getErrorCode()
                    +", errorDes: " + error.getDescription() + "]");
            // an image or script of the page that fails leaves the page shown
            if (!request.isForMainFrame()) {
                return;
            }
            // A failed main-frame load swaps the WebView for the error text; only findViewById,
            // which runs when a new instance is built, makes the WebView visible again.
            if (mWebView!= null) {
                mWebView.setVisibility(View.GONE);
            }
            if (wwddpluginwp_tv_webview_loaderror != null) {
                wwddpluginwp_tv_webview_loaderror.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The default WebViewClient cancels the load on an SSL error, and the error text is
            // then shown in place of the WebView.
            super.onReceivedSslError(view, handler, error);
            Log.d(TAG, "onReceivedSslError : " + error);
            if (mWebView!= null) {
                mWebView.setVisibility(View.GONE);
            }
            if (wwddpluginwp_tv_webview_loaderror != null) {
                wwddpluginwp_tv_webview_loaderror.setVisibility(View.VISIBLE);
            }
        }
    }
}
