/*
 * Shows a community article page in a WebView inside a full-screen dialog, over a black backdrop
 * at 191/255 opacity, using a landscape or portrait layout picked from the host Activity's
 * requested orientation. Root and content backgrounds come from config values: an existing local
 * file is decoded at once, otherwise the value is downloaded as a URL on a worker thread, stored
 * in a field and applied on the main thread through mainHandler (message 1 for the root, 0 for the
 * content area). Callers set the URL and article code before show(), which configures the WebView,
 * adds the sdkopenapi bridge, loads only http or https addresses and logs an exposure event.
 * Windows the page opens become child WebViews that the back key pages through and then removes.
 * dismiss clears the singleton and the handler, so late downloads deliver nothing.
 */
package com.quasarel.sdk.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quasarel.game.sdk.WWTSDK;
import com.quasarel.proxy.framework.plugin.WwtStatistics;
import com.quasarel.proxy.framework.util.WWTHttpUtil;
import com.quasarel.proxy.framework.utils.NetUtils;
import com.quasarel.util.base.ResourcesUtil;
import com.quasarel.util.base.WWTLogUtil;
import com.quasarel.xb.config.XBProxyConfig;
import com.quasarel.xb.sdk.XBFloatJsPlugin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class XBCommunityArticleActivity extends WWTBaseDialogAct {
    /**
     * Lazily built by getInstance and cleared by dismiss, so the next getInstance after a
     * dismissal builds a fresh dialog from whatever mCtx holds then.
     */
    private static volatile XBCommunityArticleActivity instance;
    ImageView ivClose;
    RelativeLayout rlArticleRoot, rlWebArticle;
    WebView webArticle;
    /**
     * Child WebView for a window the page opened, or null when none is open; onKeyDown uses this
     * null to decide whether back goes to the child or to the dialog.
     */
    WebView newWebView = null;
    /**
     * Each bitmap is written either by findViewById from a local file or by a download thread, and
     * read by mainHandler on the main thread.
     */
    Bitmap bmpRoot = null, bmp = null;
    /**
     * Message 0 puts bmp on the content container, clearing its color first; message 1 puts
     * bmpRoot on the root. A null bitmap, as from a failed decode, leaves the view as it was, and
     * every message counts as handled.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (bmp != null) {
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(mCtx.getResources(), bmp);
                        WWTLogUtil.d("XBCommunityArticleActivity, mainHandler bmp: " + bmp);
                        rlWebArticle.setBackgroundColor(Color.TRANSPARENT);
                        rlWebArticle.setBackground(bitmapDrawable);
                    }
                    break;
                case 1:
                    if (bmpRoot != null) {
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(mCtx.getResources(), bmpRoot);
                        WWTLogUtil.d("XBCommunityArticleActivity, mainHandler bmpRoot: " + bmpRoot);
                        rlArticleRoot.setBackground(bitmapDrawable);
                    }
                    break;
            }
            return true;
        }
    });
    LinearLayout llArticleError;
    /**
     * Stays null until setArticleUrl gets a non-empty value; while null or empty, show() skips all
     * WebView setup.
     */
    String wapUrl = null;
    /**
     * Read by show() to pick the exposure event: 1, 2 and 3 map to numbered events, any other
     * value, including the default 0, to the generic one.
     */
    int mArticleCode = 0;

    public XBCommunityArticleActivity(Context context) {
        super(context);
    }

    public XBCommunityArticleActivity(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Double-checked locking; the volatile field keeps other threads from seeing a half-built
     * dialog. mCtx must already hold an Activity, because loadViewLayout casts it.
     */
    public static XBCommunityArticleActivity getInstance() {
        if (instance == null) {
            synchronized (XBCommunityArticleActivity.class) {
                if (instance == null) {
                    instance = new XBCommunityArticleActivity(mCtx);
                }
            }
        }
        return instance;
    }

    @Override
    protected void loadViewLayout() {
        LinearLayout dialogView = new LinearLayout(mCtx);
        dialogView.setOrientation(LinearLayout.VERTICAL);
        dialogView.setGravity(Gravity.CENTER);
        View v = null;
        // Throws ClassCastException when mCtx is not an Activity.
        Activity currentActivity = (Activity) mCtx;
        // Only these four requested orientations select the landscape layout; sensor-driven or
        // unspecified requests get the portrait layout even when the screen is wide.
        if (currentActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ||
                currentActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE ||
                currentActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE ||
                currentActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE) {
            v = LayoutInflater.from(mCtx).inflate(ResourcesUtil.getLayoutId(mCtx, "xb_activity_community_article_landscape"), null, false);
        } else {
            v = LayoutInflater.from(mCtx).inflate(ResourcesUtil.getLayoutId(mCtx, "xb_activity_community_article"), null, false);
        }
        dialogView.setBackgroundColor(Color.BLACK);
        dialogView.getBackground().setAlpha(191); // 背景透明度为75%，取值范围0~255，255代表完全不透明
        dialogView.addView(v);
        setContentView(dialogView);
        Window window = getWindow();
        // Full-screen window so the dim backdrop covers the whole host screen.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void findViewById() {
        WwtStatistics.getInstance().setEvent("sdk_countdown_bu_exp");
        rlArticleRoot = findViewById(ResourcesUtil.getViewID(mCtx, "xb_article_ll_root"));
        // The config value is tried first as a local file path and, when no such file exists, as a
        // URL to download; only the file case sets the background before this method returns.
        if (!TextUtils.isEmpty(XBProxyConfig.JYSL_COMMUNITY_ARTICLE_BG)) {
            try {
                File bgFile = new File(XBProxyConfig.JYSL_COMMUNITY_ARTICLE_BG);
                if (bgFile.exists()) {
                    // decodeFile returns null when the file is not a decodable image.
                    bmpRoot = BitmapFactory.decodeFile(XBProxyConfig.JYSL_COMMUNITY_ARTICLE_BG);
                    BitmapDrawable bitmapDrawableRoot = new BitmapDrawable(mCtx.getResources(), bmpRoot);
                    rlArticleRoot.setBackground(bitmapDrawableRoot);
                } else {
                    // The result arrives later as bmpRoot through mainHandler message 1.
                    returnRootBitMap(XBProxyConfig.JYSL_COMMUNITY_ARTICLE_BG);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ivClose = findViewById(ResourcesUtil.getViewID(mCtx, "xb_iv_article_close"));
        rlWebArticle = findViewById(ResourcesUtil.getViewID(mCtx, "xb_rl_article_content_webview"));
        // Same file-or-URL rule for the content container, with the download delivered as bmp
        // through message 0.
        if (!TextUtils.isEmpty(XBProxyConfig.JYSL_COMMUNITY_ARTICLE_CONTENT_BG)) {
            try {
                File contentBgFile = new File(XBProxyConfig.JYSL_COMMUNITY_ARTICLE_CONTENT_BG);
                if (contentBgFile.exists()) {
                    bmp = BitmapFactory.decodeFile(XBProxyConfig.JYSL_COMMUNITY_ARTICLE_CONTENT_BG);
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(mCtx.getResources(), bmp);
                    rlWebArticle.setBackground(bitmapDrawable);
                } else {
                    returnBitMap(XBProxyConfig.JYSL_COMMUNITY_ARTICLE_CONTENT_BG);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The WebViewClient later hides webArticle and shows llArticleError in its place when the
        // page fails.
        webArticle = findViewById(ResourcesUtil.getViewID(mCtx, "xb_article_content_webview"));
        llArticleError = findViewById(ResourcesUtil.getViewID(mCtx, "xb_article_content_ll_error"));
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the article returns the user to the community screen rather than just
                // dismissing.
                WWTBaseDialog.dismiss(14);
                WWTSDK.getInstance().showOfficialCommunity();
            }
        });
    }

    /**
     * A null or empty URL is ignored and the earlier value kept; the call must come before show()
     * for a page to load.
     */
    public void setArticleUrl(String url) {
        if (url != null && !url.equals("")) {
            WWTLogUtil.d("XBCommunityArticleActivity, loadUrl: " + url);
            wapUrl = url;
        }
    }


    /**
     * Must be called before show(), which reads the code once.
     */
    public void setArticleCode(int mArticleCode) {
        this.mArticleCode = mArticleCode;
    }

    @Override
    public void show() {
        // The WebView setup below reads webArticle, so the views must be bound once super.show()
        // returns.
        super.show();
        if (wapUrl != null && !wapUrl.equals("")) {
            WebSettings mWebSettings = webArticle.getSettings();
            // Together with the automatic window opening below, lets window.open reach
            // MyWebClient.onCreateWindow instead of being dropped.
            mWebSettings.setSupportMultipleWindows(true);
            mWebSettings.setJavaScriptEnabled(true);
            mWebSettings.setLoadWithOverviewMode(true);
            mWebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            mWebSettings.setDomStorageEnabled(true);
            mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            mWebSettings.setAllowFileAccess(true);
            mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
            mWebSettings.setAllowContentAccess(true);
            mWebSettings.setAllowFileAccessFromFileURLs(true);
            mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            mWebSettings.setLoadsImagesAutomatically(true);
            webArticle.setWebViewClient(new MyWebViewClient());
            webArticle.setWebChromeClient(new MyWebClient());
            // The bridge is exposed to page scripts as sdkopenapi; it is added before loadUrl so
            // the first loaded page already has it.
            XBFloatJsPlugin xbFloatJsPlugin = new XBFloatJsPlugin();
            xbFloatJsPlugin.init(mCtx);
            webArticle.addJavascriptInterface(xbFloatJsPlugin, "sdkopenapi");
            // Only http and https addresses load; any other scheme shows a toast and dismisses,
            // yet the exposure event below is still logged.
            if (!URLUtil.isHttpUrl(wapUrl) && !URLUtil.isHttpsUrl(wapUrl)) {
                Toast.makeText(mCtx, "Top up link error", Toast.LENGTH_SHORT).show();
                dismiss();
            } else {
                webArticle.loadUrl(wapUrl);
                webArticle.setBackgroundColor(Color.TRANSPARENT);
            }
            // Example: mArticleCode 2 gives "sdk_article2_exp", while 0 or 7 keep
            // "sdk_article_exp"; the name is recorded locally and also sent through WWTHttpUtil.
            String eventAction = "sdk_article_exp";
            switch (mArticleCode) {
                case 1:
                    eventAction = "sdk_article1_exp";
                    break;
                case 2:
                    eventAction = "sdk_article2_exp";
                    break;
                case 3:
                    eventAction = "sdk_article3_exp";
                    break;
                default:
                    break;
            }
            WwtStatistics.getInstance().setEvent(eventAction);
            WWTHttpUtil.getEventLog(eventAction, null,null);
        }
    }

    /**
     * Replaces the page with the error layout when the main frame fails or any SSL error occurs,
     * and hands links to other hosts to an outside app.
     */
    final class MyWebViewClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            WWTLogUtil.d("onReceivedError : [errorCode: " + error.getErrorCode() + ", " + "errorDes: " + error.getDescription() + "]");
            // an image or script of the page that fails leaves the article shown
            if (!request.isForMainFrame()) {
                return;
            }
            // Both views may be null if binding did not reach them, hence the checks.
            if (webArticle != null) {
                webArticle.setVisibility(View.GONE);
            }
            if (llArticleError != null) {
                llArticleError.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The base handler cancels the load, and unlike onReceivedError there is no main-frame
            // test here, so an SSL error on any resource swaps in the error view.
            super.onReceivedSslError(view, handler, error);
            WWTLogUtil.d("onReceivedSslError : " + error);
            if (webArticle != null) {
                webArticle.setVisibility(View.GONE);
            }
            if (llArticleError != null) {
                llArticleError.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            WWTLogUtil.d("shouldOverrideUrlLoading, url: " + url);
            // A link to a host that NetUtils.isSameHost does not match with wapUrl goes out as an
            // ACTION_VIEW intent and returns true, so this WebView never loads it; same-host links
            // and other schemes fall to the base method.
            if ((url.startsWith("http:") || url.startsWith("https:"))
                    && !NetUtils.isSameHost(url, wapUrl)) {
                // pages of other hosts open in the browser, away from the sdkopenapi bridge
                try {
                    mCtx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    // With no app to take the link it is only logged, and true is still returned,
                    // so the link is dropped.
                    WWTLogUtil.d("Error opening external app " + url + ": " + e.toString());
                }
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            WWTLogUtil.d("onPageFinished : " + url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            WWTLogUtil.d("onPageStarted : " + url);
        }
    }

    /**
     * 打开新窗口时创建子 WebView
     */
    private class MyWebClient extends WebChromeClient {
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // The child gets a plain WebViewClient, so its links load in place without the host
            // test, and shares this chrome client, so a window it opens comes back here. Handing
            // it over through the transport and sending resultMsg lets WebView load the new window
            // into it; returning true reports that a window was made.
            WWTLogUtil.d("MyWebClient, onCreateWindow,url: " + view.getOriginalUrl());
            newWebView = new WebView(mCtx);
            newWebView.getSettings().setJavaScriptEnabled(true);
            rlWebArticle.addView(newWebView);
            newWebView.setWebViewClient(new WebViewClient());
            newWebView.setWebChromeClient(this);
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(newWebView);
            resultMsg.sendToTarget();
            return true;
        }
    }

    /**
     * A malformed URL ends the thread silently; otherwise the decoded bitmap goes to bmpRoot and
     * message 1 is posted. The connection is disconnected in finally whatever the outcome.
     */
    public void returnRootBitMap(final String bmUrl) {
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
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    try (InputStream inputStream = connection.getInputStream()) {
                        // decodeStream gives null for a body that is not an image; the message is
                        // still sent, and the handler then skips it.
                        bmpRoot = BitmapFactory.decodeStream(inputStream);
                    }
                    // dismiss may null the field meanwhile, so the handler is read once
                    Handler handler = mainHandler;
                    if (null != handler) {
                        handler.sendEmptyMessage(1);
                    }
                } catch (IOException e) {
                    // An HTTP error status makes getInputStream throw IOException, so no message
                    // is posted and the root keeps its layout background.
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
     * Same flow as returnRootBitMap but for the content container, using bmp and message 0, with
     * an extra stop when the dialog is already dismissed.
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
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    // A dismissal during connect nulls the handler, so the body is then not read
                    // at all.
                    if (null == mainHandler) {
                        return;
                    }
                    try (InputStream inputStream = connection.getInputStream()) {
                        bmp = BitmapFactory.decodeStream(inputStream);
                    }
                    // dismiss may null the field meanwhile, so the handler is read once
                    Handler handler = mainHandler;
                    if (null != handler) {
                        handler.sendEmptyMessage(0);
                    }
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
     * Back first goes back in the child window's history; when the child can go back no further,
     * the next back removes and destroys it. Only with no child open does back reach the dialog.
     * Example: a child with two pages needs two back presses before the dialog sees one. Other
     * keys go straight to the base.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (null != newWebView && newWebView.canGoBack()) {
                newWebView.goBack();
                return true;
            } else if (null != newWebView) {
                rlWebArticle.removeView(newWebView);
                newWebView.destroy();
                newWebView = null;
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void dismiss() {
        // Clears the singleton and drops pending background messages only when the singleton is
        // set; nulling mainHandler makes running downloads skip posting their bitmaps.
        super.dismiss();
        if (instance != null) {
            instance = null;
            if (mainHandler != null) {
                mainHandler.removeCallbacksAndMessages(null);
                mainHandler = null;
            }
        }
    }
}
