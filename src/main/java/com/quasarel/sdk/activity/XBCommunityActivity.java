/*
 * Shows a full-screen forum dialog built from values in XBProxyConfig: a root background, four
 * banner images, up to three article links, a gift code and a checkbox for hiding the dialog for
 * the rest of the day. getInstance keeps one shared dialog. loadViewLayout inflates a portrait or
 * landscape layout, findViewById binds each view to its config value and starts image loads, and
 * setListener wires clicks that log statistics events, open URLs, copy the gift code or switch to
 * the article dialog. The root background comes either from a local file or from a download thread
 * that stores the bitmap in bmp and posts message 1 to mainHandler, which applies it on the main
 * thread. dismiss clears the singleton and the handler, so a later open starts fresh.
 */
package com.quasarel.sdk.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.plugin.WwtStatistics;
import com.quasarel.proxy.framework.util.AppUtil;
import com.quasarel.proxy.framework.util.ToastUtil;
import com.quasarel.proxy.framework.util.WWTHttpUtil;
import com.quasarel.proxy.framework.utils.x;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.util.base.ResourcesUtil;
import com.quasarel.util.base.WWTLogUtil;
import com.quasarel.xb.config.XBProxyConfig;
import com.quasarel.xb.utils.ImageUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;

/**
 * @Description: 官方论坛Activity
 */
public class XBCommunityActivity extends WWTBaseDialogAct {

    RelativeLayout rlCommunityRoot;

    ImageView ivCommunityFirstBG, ivCommunityGiftBG, ivCommunityOfficialWebsiteFirst, ivCommunityOfficialWebsiteSecond, ivClose;

    TextView tvArticleContentFirst, tvArticleContentSecond, tvArticleContentThird;

    ImageView xb_iv_choose;

    /**
     * Filled in findViewById from the "content_url" key of each article config object and read
     * later by the matching click listener. A missing key gives "", and a null config object
     * leaves the field unset, but then its TextView is hidden and cannot be clicked.
     */
    String articleContentFirstUrl, articleContentSecondUrl, articleContentThirdUrl;

    LinearLayout xb_ll_choose;

    /**
     * Shared between findViewById, which decodes a local file into it, the download thread started
     * by returnBitMap, which writes the decoded stream into it, and mainHandler, which reads it on
     * the main thread to set the root background.
     */
    Bitmap bmp = null;

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a reference
     * to a dialog that is only partly built.
     */
    private static volatile XBCommunityActivity instance;

    public XBCommunityActivity(Context context) {
        super(context);
    }

    public XBCommunityActivity(Context context, int theme) {
        super(context, theme);
    }

    /**
     * 获取单例实例
     *
     * @return XBCommunityActivity
     */
    public static XBCommunityActivity getInstance() {

        // The first null check skips locking once a dialog exists. The second, inside the lock,
        // stops two threads that both saw null from each building a dialog. mCtx is used from this
        // static method, so it must be a static field of the base class.
        if (instance == null) {
            synchronized (XBCommunityActivity.class) {
                if (instance == null) {
                    instance = new XBCommunityActivity(mCtx);
                }
            }
        }
        return instance;
    }

    @Override
    protected void processLogic() {

    }


    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing the singleton makes the next getInstance() build a fresh dialog, which binds
        // its views and config again. Clearing the handler drops any pending image message and
        // tells a running download thread that the dialog has closed. A dialog that is no longer
        // the instance leaves the newer one alone.
        if (instance == this) {
            // Once this is cleared, the next getInstance() returns a new dialog.
            instance = null;
            if (mainHandler != null) {
                mainHandler.removeCallbacksAndMessages(null);
                mainHandler = null;
            }
        }
    }

    @Override
    protected void loadViewLayout() {

        LinearLayout linearLayout = new LinearLayout(mCtx);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);


        View contentView;
        // Only the four landscape request constants choose the landscape layout. Any other
        // requested orientation, including unspecified or plain sensor, falls through to the
        // portrait layout.
        if (((Activity) mCtx).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || ((Activity) mCtx).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                || ((Activity) mCtx).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                || ((Activity) mCtx).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE) {
            //横屏
            contentView = LayoutInflater.from(mCtx).inflate(ResourcesUtil.getLayoutId(mCtx, "xb_community_window_landscape"), null, false);
        } else {
            //竖屏
            contentView = LayoutInflater.from(mCtx).inflate(ResourcesUtil.getLayoutId(mCtx, "xb_community_window"), null, false);
        }

        // The black wrapper is the dimmed backdrop behind the content. An alpha of 191 out of 255
        // makes it about 75% opaque, so the game still shows faintly through it.
        linearLayout.setBackgroundColor(Color.BLACK);
        linearLayout.getBackground().setAlpha(191);
        linearLayout.addView(contentView);


        setContentView(linearLayout);
        Window dialogWindow = getWindow();
        // The wrapper fills the whole window, so the backdrop covers the screen and not just the
        // inflated content.
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    }

    /**
     * These are the handles passed to setImageUrl, which cancels a passed task that is still
     * running before it starts a new one for the same view.
     */
    ImageUtils firstBgTask;
    ImageUtils websiteFirstTask;
    ImageUtils websiteSecondTask;
    ImageUtils giftBgTask;

    @Override
    protected void findViewById() {

        rlCommunityRoot = findViewById(ResourcesUtil.getViewID(mCtx, "xb_rl_community_root"));

        // The config value can be a local file path or a URL. If a file exists at that path, it is
        // decoded at once on this thread. Otherwise the value is treated as a URL and downloaded
        // in the background, and the background is set later through mainHandler.
        if(!TextUtils.isEmpty(XBProxyConfig.JYSL_COMMUNITY_BG))
        {
            try {
                File file = new File(XBProxyConfig.JYSL_COMMUNITY_BG);
                if (file.exists()) {
                    //从文件获取图片
                    bmp = BitmapFactory.decodeFile(XBProxyConfig.JYSL_COMMUNITY_BG);

                    BitmapDrawable drawable = new BitmapDrawable(mCtx.getResources(), bmp);
                    rlCommunityRoot.setBackground(drawable);

                } else {
                    //net image.
                    returnBitMap(XBProxyConfig.JYSL_COMMUNITY_BG);
                }
            } catch (Exception e) {
                // Any failure here, such as a bad path or a decode error, is only printed. The
                // root keeps the background from its layout.
                e.printStackTrace();
            }
        }
        // Puts the root back to full opacity, whatever alpha the layout gave it.
        rlCommunityRoot.setAlpha(1);



        ivCommunityFirstBG = findViewById(ResourcesUtil.getViewID(mCtx, "xb_rl_community_first_bg"));
        // Each banner is loaded only when its config string is non-empty. An empty value leaves
        // whatever image the layout supplies.
        if (!TextUtils.isEmpty(XBProxyConfig.JYSL_COMMUNITY_FIRST_BG)) {
            setImageUrl(firstBgTask, XBProxyConfig.JYSL_COMMUNITY_FIRST_BG, ivCommunityFirstBG, "imageCacheCommunityFirstBG");
        }

        ivCommunityGiftBG = findViewById(ResourcesUtil.getViewID(mCtx, "xb_iv_gift_pack_bg"));
        // The gift banner is hidden by default. It is shown only when the config value is
        // non-empty and is not the literal text "null", which the check treats the same as a
        // missing value.
        ivCommunityGiftBG.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(XBProxyConfig.JYSL_COMMUNITY_GIFT_BG) && !XBProxyConfig.JYSL_COMMUNITY_GIFT_BG.equals("null")) {
            ivCommunityGiftBG.setVisibility(View.VISIBLE);
            WWTLogUtil.e("XBCommunityActivity, findViewById, ivCommunityGiftBG");
            setImageUrl(giftBgTask, XBProxyConfig.JYSL_COMMUNITY_GIFT_BG, ivCommunityGiftBG, "imageCacheCommunityGiftBG");
        }

        ivCommunityOfficialWebsiteFirst = findViewById(ResourcesUtil.getViewID(mCtx, "xb_community_official_website_first"));
        if (!TextUtils.isEmpty(XBProxyConfig.JYSL_COMMUNITY_WEBSITE_FIRST_BG)) {
            setImageUrl(websiteFirstTask, XBProxyConfig.JYSL_COMMUNITY_WEBSITE_FIRST_BG, ivCommunityOfficialWebsiteFirst, "imageCacheCommunityWebsiteFirstBG");
        }

        ivCommunityOfficialWebsiteSecond = findViewById(ResourcesUtil.getViewID(mCtx, "xb_community_official_website_second"));
        if (!TextUtils.isEmpty(XBProxyConfig.JYSL_COMMUNITY_WEBSITE_SECOND_BG)) {
            setImageUrl(websiteSecondTask, XBProxyConfig.JYSL_COMMUNITY_WEBSITE_SECOND_BG, ivCommunityOfficialWebsiteSecond, "imageCacheCommunityWebsiteSecondBG");
        }

        tvArticleContentFirst = findViewById(ResourcesUtil.getViewID(mCtx, "xb_tv_article_content_first"));
        // Each article row is shown only when its config object exists. A present object with no
        // "title" key still shows the row, but with empty text, and with no "content_url" key its
        // click passes "" to the article dialog.
        if (XBProxyConfig.JYSL_COMMUNITY_ARTICLE_CONTENT_V1 != null) {
            String articleContentFirst = "";
            if ( XBProxyConfig.JYSL_COMMUNITY_ARTICLE_CONTENT_V1.has("title")) {
                articleContentFirst =  XBProxyConfig.JYSL_COMMUNITY_ARTICLE_CONTENT_V1.optString("title");
            }
            if ( XBProxyConfig.JYSL_COMMUNITY_ARTICLE_CONTENT_V1.has("content_url")) {
                articleContentFirstUrl =  XBProxyConfig.JYSL_COMMUNITY_ARTICLE_CONTENT_V1.optString("content_url");
            } else {
                articleContentFirstUrl = "";
            }
            tvArticleContentFirst.setVisibility(View.VISIBLE);
            tvArticleContentFirst.setText(articleContentFirst);
        } else {
            tvArticleContentFirst.setVisibility(View.GONE);
        }

        tvArticleContentSecond = findViewById(ResourcesUtil.getViewID(mCtx, "xb_tv_article_content_second"));
        if (XBProxyConfig.JYSL_COMMUNITY_ARTICLE_CONTENT_V2 != null) {
            String articleContentSecond = "";
            if ( XBProxyConfig.JYSL_COMMUNITY_ARTICLE_CONTENT_V2.has("title")) {
                articleContentSecond =  XBProxyConfig.JYSL_COMMUNITY_ARTICLE_CONTENT_V2.optString("title");
            }
            if ( XBProxyConfig.JYSL_COMMUNITY_ARTICLE_CONTENT_V2.has("content_url")) {
                articleContentSecondUrl =  XBProxyConfig.JYSL_COMMUNITY_ARTICLE_CONTENT_V2.optString("content_url");
            } else {
                articleContentSecondUrl = "";
            }
            tvArticleContentSecond.setVisibility(View.VISIBLE);
            tvArticleContentSecond.setText(articleContentSecond);
        } else {
            tvArticleContentSecond.setVisibility(View.GONE);
        }

        tvArticleContentThird = findViewById(ResourcesUtil.getViewID(mCtx, "xb_tv_article_content_third"));
        if (XBProxyConfig.JYSL_COMMUNITY_ARTICLE_CONTENT_V3 != null) {
            String articleContentThird = "";
            if ( XBProxyConfig.JYSL_COMMUNITY_ARTICLE_CONTENT_V3.has("title")) {
                articleContentThird = XBProxyConfig.JYSL_COMMUNITY_ARTICLE_CONTENT_V3.optString("title");
            }
            if ( XBProxyConfig.JYSL_COMMUNITY_ARTICLE_CONTENT_V3.has("content_url")) {
                articleContentThirdUrl = XBProxyConfig.JYSL_COMMUNITY_ARTICLE_CONTENT_V3.optString("content_url");
            } else {
                articleContentThirdUrl = "";
            }
            tvArticleContentThird.setVisibility(View.VISIBLE);
            tvArticleContentThird.setText(articleContentThird);
        } else {
            tvArticleContentThird.setVisibility(View.GONE);
        }


        ivClose = findViewById(ResourcesUtil.getViewID(mCtx, "xb_iv_community_close"));
        xb_iv_choose = findViewById(ResourcesUtil.getViewID(mCtx, "xb_iv_choose"));
        // When the dialog was opened from the float window, the whole "don't show today" row is
        // hidden. The close handler then skips saving "0" for an unticked box.
        if (XBProxyConfig.isFloatWindowOpenCommunity) {
            xb_ll_choose = findViewById(ResourcesUtil.getViewID(mCtx, "xb_ll_choose"));
            xb_ll_choose.setVisibility(View.GONE);
        }
        // The checkbox icon shows the current value of the shared flag when the dialog opens, so a
        // tick set earlier in this session appears already selected.
        if (XBProxyConfig.communityChoose) {    //当日内不再显示
            xb_iv_choose.setImageResource(ResourcesUtil.getDrawableId(mCtx, "xb_choose_v2"));
        } else {
            xb_iv_choose.setImageResource(ResourcesUtil.getDrawableId(mCtx, "xb_unchoose_v2"));
        }

        // The exposure event is sent both to the statistics plugin and to the HTTP event log, each
        // time the views are bound.
        WwtStatistics.getInstance().setEvent("sdk_community_exp");
        WWTHttpUtil.getEventLog("sdk_community_exp", null, null);
    }

    /**
     * The handler is bound to the main looper, so the background is always set on the UI thread
     * even though the bitmap is decoded on a worker thread. Message 1 is the only message it acts
     * on, and it does nothing if decoding gave no bitmap.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (bmp != null) {
                        //读取到流结束,执行UI操作显示图片
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(mCtx.getResources(), bmp);
                        rlCommunityRoot.setBackground(bitmapDrawable);

                    }
                    break;
            }
            return true;
        }
    });

    /**
     * Downloads an image on a new thread and decodes it into bmp. A malformed URL or an
     * IOException is printed and ends the thread, so the root keeps its layout background. The
     * connection is closed in finally on every path after it opens.
     */
    public void returnBitMap(final String bmUrl) {


        new Thread(new Runnable() {
            @Override
            public void run() {
                URL url = null;
                try {
                    url = new URL(bmUrl);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                if (url == null) {
                    return;
                }

                HttpURLConnection connection = null;
                try {

                    connection = (HttpURLConnection) url
                            .openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    try (InputStream inputStream = connection.getInputStream()) {
                        // BitmapFactory.decodeStream returns null for data it cannot decode. The
                        // handler checks for that before using bmp.
                        bmp = BitmapFactory.decodeStream(inputStream);
                    }
                    // A null handler means dismiss() has already run, so the decoded image is
                    // dropped instead of being posted to views that are no longer shown. dismiss()
                    // may null the field meanwhile, so it is read once.
                    Handler handler = mainHandler;
                    if (handler == null) {
                        dismiss();
                        return;
                    }
                    handler.sendEmptyMessage(1);

                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }

            }
        }).start();
    }

    /**
     * Starts an asynchronous load of the URL into the given view, using a cache file under
     * getCacheDir() named by cacheFile. Each banner passes its own name, so the four images do not
     * overwrite each other's cache.
     */
    public void setImageUrl(ImageUtils imageUtils, String url, ImageView imageView, String cacheFile) {


        if (imageUtils != null && !imageUtils.isCancelled()) {
            imageUtils.cancel(false);
        }

        File file = new File(getCacheDir(), cacheFile);
        imageUtils = new ImageUtils(file.getAbsolutePath(), imageView);
        imageUtils.execute(url);


    }

    /**
     * Uses the external cache when external storage is mounted or is built in and not removable.
     * In every other case it uses internal cache storage.
     */
    public static File getCacheDir() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            return x.app().getExternalCacheDir();
        }
        return x.app().getCacheDir();
    }


    @Override
    protected void setListener() {

        // Closing saves the checkbox choice under the current role ID in communityChoose.cfg, then
        // closes the dialog.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WWTLogUtil.d("XBCommunityActivity, roleID：" + WWTProxyConfig.getsRoleId());

                if (XBProxyConfig.communityChoose) {//当日内不再显示
                    // With the box ticked, the stored value is today's local midnight. For
                    // example, closing at 15:42 stores the millisecond time of 00:00:00.000 on the
                    // same day. The flag is then reset, so the next opening starts unticked.
                    Calendar calendar = Calendar.getInstance();
                    //1.set时分秒
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MILLISECOND, 0);

                    //2.Calendar转毫秒
                    long afterChooseTimeMillis = calendar.getTimeInMillis();
                    //把当天零点的时间存到本地
                    AppUtil.getInstance(mCtx).saveDataToFile("communityChoose.cfg", WWTProxyConfig.getsRoleId(), String.valueOf(afterChooseTimeMillis), Context.MODE_PRIVATE);
                    XBProxyConfig.communityChoose = false;
                } else if (!XBProxyConfig.communityChoose && !XBProxyConfig.isFloatWindowOpenCommunity) {
                    //未勾选时存入0
                    AppUtil.getInstance(mCtx).saveDataToFile("communityChoose.cfg", WWTProxyConfig.getsRoleId(), "0", Context.MODE_PRIVATE);
                }

                // 13: 论坛弹窗
                WWTBaseDialog.dismiss(13);

            }
        });

        ivCommunityFirstBG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WwtStatistics.getInstance().setEvent("sdk_community_cover_click");
                WWTHttpUtil.getEventLog("sdk_community_cover_click", null, null);
                openUrl(XBProxyConfig.JYSL_COMMUNITY_FIRST_URL);
            }
        });

        ivCommunityGiftBG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the gift code from config to the clipboard as plain text, then shows the
                // "copied" toast on the SDK's current activity.
                ClipboardManager clipboard = (ClipboardManager) mCtx.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("Label", XBProxyConfig.JYSL_COMMUNITY_GIFT_CODE);
                clipboard.setPrimaryClip(clipData);
                WwtStatistics.getInstance().setEvent("sdk_community_gift_click");
                WWTHttpUtil.getEventLog("sdk_community_gift_click", null, null);
                ToastUtil.showToast(WDSdk.getInstance().getActivity(), ResourcesUtil.getStringFormResouse(mCtx, "xb_copied"));
            }
        });

        ivCommunityOfficialWebsiteFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WwtStatistics.getInstance().setEvent("sdk_community_website1_click");
                WWTHttpUtil.getEventLog("sdk_community_website1_click", null, null);
                openUrl(XBProxyConfig.JYSL_COMMUNITY_WEBSITE_FIRST_URL);
            }
        });

        ivCommunityOfficialWebsiteSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WwtStatistics.getInstance().setEvent("sdk_community_website2_click");
                WWTHttpUtil.getEventLog("sdk_community_website2_click", null, null);
                openUrl(XBProxyConfig.JYSL_COMMUNITY_WEBSITE_SECOND_URL);
            }
        });

        tvArticleContentFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //关闭论坛弹窗(13)，打开文章二级页面(14)

                WwtStatistics.getInstance().setEvent("sdk_article1_click");
                WWTHttpUtil.getEventLog("sdk_article1_click", null, null);

                // The article number and URL are set on the article dialog singleton before this
                // dialog is closed and dialog 14 is shown, so both are already in place when that
                // dialog opens.
                XBCommunityArticleActivity.getInstance().setArticleCode(1);
                XBCommunityArticleActivity.getInstance().setArticleUrl(articleContentFirstUrl);
                WWTBaseDialog.dismiss(13);
                WWTBaseDialog.show(14);
            }
        });

        tvArticleContentSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //关闭论坛弹窗(13)，打开文章二级页面(14)

                WwtStatistics.getInstance().setEvent("sdk_article2_click");
                WWTHttpUtil.getEventLog("sdk_article2_click", null, null);

                XBCommunityArticleActivity.getInstance().setArticleCode(2);
                XBCommunityArticleActivity.getInstance().setArticleUrl(articleContentSecondUrl);
                WWTBaseDialog.dismiss(13);
                WWTBaseDialog.show(14);
            }
        });

        tvArticleContentThird.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //关闭论坛弹窗(13)，打开文章二级页面(14)

                WwtStatistics.getInstance().setEvent("sdk_article3_click");
                WWTHttpUtil.getEventLog("sdk_article3_click", null, null);

                XBCommunityArticleActivity.getInstance().setArticleCode(3);
                XBCommunityArticleActivity.getInstance().setArticleUrl(articleContentThirdUrl);
                WWTBaseDialog.dismiss(13);
                WWTBaseDialog.show(14);
            }
        });


        xb_iv_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the shared flag and swaps the icon together, so the image always
                // matches the value the close handler will read.
                if (!XBProxyConfig.communityChoose) {    //当日内不再显示
                    xb_iv_choose.setImageResource(ResourcesUtil.getDrawableId(mCtx, "xb_choose_v2"));
                    XBProxyConfig.communityChoose = true;
                } else {
                    xb_iv_choose.setImageResource(ResourcesUtil.getDrawableId(mCtx, "xb_unchoose_v2"));
                    XBProxyConfig.communityChoose = false;
                }
            }
        });

    }

    /**
     * Null or empty URLs are ignored. Any other value is opened with an ACTION_VIEW intent from
     * the host activity, which lets the system pick a browser or other handler for it.
     */
    public void openUrl(String url) {
        if (url != null && !url.equals("")) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            ((Activity) mCtx).startActivity(intent);
        }
    }
}
