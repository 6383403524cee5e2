/*
 * Shows a full-screen announcement dialog whose page address and background images come from
 * XBProxyConfig. show loads the page into a WebView that exposes a JavaScript bridge named
 * sdkopenapi. Links to other hosts, and links with phone, message, mail or map schemes, are handed
 * to outside apps. Each background image is decoded directly from a local file when one exists at
 * the configured value; otherwise it is downloaded on a worker thread and applied on the main
 * thread through mainHandler. The close button dismisses the dialog and starts the countdown, and
 * dismiss clears the shared instance and drops pending image messages.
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
import android.view.View;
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

import com.quasarel.proxy.framework.plugin.WwtStatistics;
import com.quasarel.proxy.framework.util.WWTHttpUtil;
import com.quasarel.proxy.framework.utils.NetUtils;
import com.quasarel.util.base.ResourcesUtil;
import com.quasarel.util.base.WWTLogUtil;
import com.quasarel.xb.config.XBProxyConfig;
import com.quasarel.xb.sdk.XBFloatJsPlugin;
import com.quasarel.xb.sdk.XBGSCountdown;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class XBAnnouncementActivity extends WWTBaseDialogAct {
    /**
     * Shared dialog; volatile so that the double-checked creation in getInstance publishes a fully
     * built object.
     */
    private static volatile XBAnnouncementActivity instance;
    RelativeLayout llAnnouncementRoot;
    ImageView ivClose;
    WebView webAnnouncement;
    LinearLayout llAnnouncementError;

    Bitmap bmpRoot = null;// Used to store background pictures of the topmost layer
    Bitmap bmp = null;// Used to store background pictures of announcement WebView
    /**
     * Applies downloaded bitmaps on the main thread: message 0 puts bmp on the WebView and message
     * 1 puts bmpRoot on the root layout. A null bitmap, such as one left by a failed decode, is
     * skipped. dismiss sets this handler to null.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    if (bmp != null) {
                        // Use Bitmap to create the Drawable object
                        BitmapDrawable rewardBg = new BitmapDrawable(mCtx.getResources(), bmp);
                        WWTLogUtil.d("XBAnnouncementActivity, mainHandler bmp: " + bmp);
                        webAnnouncement.setBackgroundColor(Color.TRANSPARENT);
                        webAnnouncement.setBackground(rewardBg);
                    }
                    break;
                case 1:
                    if (bmpRoot != null) {
                        // Use Bitmap to create the Drawable object
                        BitmapDrawable rewardBg = new BitmapDrawable(mCtx.getResources(), bmpRoot);
                        WWTLogUtil.d("XBAnnouncementActivity, mainHandler bmpRoot: " + bmpRoot);
                        llAnnouncementRoot.setBackground(rewardBg);
                    }
                    break;
            }
            // Every message is reported as handled, including unknown codes.
            return true;
        }
    });

    public XBAnnouncementActivity(Context context) {
        super(context);
    }

    public XBAnnouncementActivity(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Created with the base class's static mCtx and cleared again in dismiss.
     */
    public static XBAnnouncementActivity getInstance() {
        if (instance == null) {
            synchronized (XBAnnouncementActivity.class) {
                if (instance == null) {
                    instance = new XBAnnouncementActivity(mCtx);
                }
            }
        }
        return instance;
    }

    @Override
    protected void loadViewLayout() {
        // The cast requires mCtx to be an Activity. Only the four landscape orientation constants
        // pick the landscape layout; any other requested orientation, including unspecified, gets
        // the portrait one.
        Activity activity = (Activity) mCtx;
        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ||
                activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE ||
                activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE ||
                activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE) {
            setContentView(ResourcesUtil.getLayoutId(mCtx, "xb_activity_announcement_landscape"));
        } else {
            setContentView(ResourcesUtil.getLayoutId(mCtx, "xb_activity_announcement"));

        }
        // The dialog window fills the screen in both directions.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void findViewById() {
        // Count the number of times the announcement is shown: sdk_countdown_bu_exp
        WwtStatistics.getInstance().setEvent("sdk_countdown_bu_exp");
        // The event is reported both to the statistics plugin and as an HTTP event log, once each
        // time the views are bound.
        WWTHttpUtil.getEventLog("sdk_countdown_bu_exp", null, null);

        llAnnouncementRoot = findViewById(ResourcesUtil.getViewID(mCtx, "xb_dialog_ll_root"));

        ivClose = findViewById(ResourcesUtil.getViewID(mCtx, "xb_iv_announcement_close"));
        webAnnouncement = findViewById(ResourcesUtil.getViewID(mCtx, "xb_announcement_content_webview"));
        // Transparent so that a background image set later shows through the page.
        webAnnouncement.setBackgroundColor(Color.TRANSPARENT);
        llAnnouncementError = findViewById(ResourcesUtil.getViewID(mCtx, "xb_announcement_content_ll_error"));
    }

    @Override
    protected void setListener() {
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal goes through WWTBaseDialog with code 12 instead of this dialog's own
                // dismiss, and the countdown is shown right after.
                WWTBaseDialog.dismiss(12);
                // Count-down mode
                XBGSCountdown.getInstance().showCountdown();
            }
        });
    }

    @Override
    public void show() {
        super.show();

        // An empty content address ends show here, leaving the dialog on screen with no page and
        // no background images.
        if (XBProxyConfig.JYSL_GS_ANNOUNCEMENT_CONTENT_URL.equals("")) return;
        // Display announcement
        WWTLogUtil.d("XBAnnouncementActivity, loadUrl: " + XBProxyConfig.JYSL_GS_ANNOUNCEMENT_CONTENT_URL);

        // The WebView settings, client and bridge are applied again on every show, before any page
        // is loaded.
        String url = XBProxyConfig.JYSL_GS_ANNOUNCEMENT_CONTENT_URL;
        // WebSettings configuration
        WebSettings settings = webAnnouncement.getSettings();
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(true);
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setLoadsImagesAutomatically(true);

        webAnnouncement.setWebViewClient(new MyWebViewClient());
        webAnnouncement.setWebChromeClient(new WebChromeClient());
        //Inject SDK API Interface Subsets
        XBFloatJsPlugin jsplugin = new XBFloatJsPlugin();
        jsplugin.init(mCtx);
        // The bridge is added before loadUrl so that the first page can already call it under the
        // name sdkopenapi.
        webAnnouncement.addJavascriptInterface(jsplugin, "sdkopenapi");
        // Only http and https addresses are loaded; any other scheme shows a short toast and
        // closes the dialog before any background is fetched.
        if (!URLUtil.isHttpUrl(url) && !URLUtil.isHttpsUrl(url)) {
            Toast.makeText(mCtx, "Top up link error", Toast.LENGTH_SHORT).show();
            dismiss();
            return;
        }
        webAnnouncement.loadUrl(url);

        // The setting may hold a local file path or a download address. An existing file is
        // decoded at once on this thread; anything else goes to returnBitMap, which sets the
        // background later through mainHandler.
        if (!TextUtils.isEmpty(XBProxyConfig.JYSL_GS_ANNOUNCEMENT_TITLE_BG)) {
            try {
                File file = new File(XBProxyConfig.JYSL_GS_ANNOUNCEMENT_TITLE_BG);
                if (file.exists()) {
                    bmpRoot = BitmapFactory.decodeFile(XBProxyConfig.JYSL_GS_ANNOUNCEMENT_TITLE_BG);
                    BitmapDrawable rewardBg = new BitmapDrawable(mCtx.getResources(), bmpRoot);
                    llAnnouncementRoot.setBackground(rewardBg);
                } else {
                    returnBitMap(XBProxyConfig.JYSL_GS_ANNOUNCEMENT_TITLE_BG);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Same two-way choice for the WebView background; returnBitMap tells the two images apart
        // by comparing the address with the title setting.
        if (!TextUtils.isEmpty(XBProxyConfig.JYSL_GS_ANNOUNCEMENT_BG)) {
            try {
                File file = new File(XBProxyConfig.JYSL_GS_ANNOUNCEMENT_BG);
                if (file.exists()) {
                    bmp = BitmapFactory.decodeFile(XBProxyConfig.JYSL_GS_ANNOUNCEMENT_BG);
                    BitmapDrawable rewardBg = new BitmapDrawable(mCtx.getResources(), bmp);
                    webAnnouncement.setBackgroundColor(Color.TRANSPARENT);
                    webAnnouncement.setBackground(rewardBg);
                } else {
                    returnBitMap(XBProxyConfig.JYSL_GS_ANNOUNCEMENT_BG);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    final class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            WWTLogUtil.d("shouldOverrideUrlLoading : " + url);
            // Web links to the same host as the content address stay in the WebView through the
            // default handling. For links to any other host, returning true stops the WebView from
            // loading them itself.
            if (url.startsWith("http:") || url.startsWith("https:")) {
                if (NetUtils.isSameHost(url, XBProxyConfig.JYSL_GS_ANNOUNCEMENT_CONTENT_URL)) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                // pages of other hosts open in the browser, outside the SDK WebView
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    mCtx.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    WWTLogUtil.d("Error opening external app " + url + ": " + e.toString());
                }
                return true;
            }

            // open another application
            if (url.startsWith("tel:")
                    || url.startsWith("sms:")
                    || url.startsWith("mailto:")
                    || url.startsWith("geo:0,0?q=")
                    || url.startsWith("maps:")) {
                // If no app can handle the link, the ActivityNotFoundException is only logged, and
                // the link is still treated as consumed.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    mCtx.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    WWTLogUtil.d("Error opening external app " + url + ": " + e.toString());
                }
                return true;
            }

            // Any other scheme falls back to the default handling.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            WWTLogUtil.d("onPageFinished : " + url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap orangeFavicon) {
            super.onPageStarted(view, url, orangeFavicon);
            WWTLogUtil.d("onPageStarted : " + url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            WWTLogUtil.d("onReceivedError : [errorCode: " + error.getErrorCode() + ", errorDes: " + error.getDescription() + "]");
            // The page is swapped for the error panel; the null checks skip a view that is not
            // bound.
            if (webAnnouncement != null) {
                webAnnouncement.setVisibility(View.GONE);
            }
            if (llAnnouncementError != null) {
                llAnnouncementError.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The default handling cancels the load, and the page is then swapped for the error
            // panel just as on other load errors.
            super.onReceivedSslError(view, handler, error);
            WWTLogUtil.d("onReceivedSslError : " + error);
            if (webAnnouncement != null) {
                webAnnouncement.setVisibility(View.GONE);
            }
            if (llAnnouncementError != null) {
                llAnnouncementError.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Downloads on a new thread so the network call stays off the main thread; the result reaches
     * the views only through mainHandler messages.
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
                // A malformed address is logged, and the download ends without touching any view.
                if (url == null) {
                    return;
                }

                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setDoInput(true);
                    conn.connect();

                    // dismiss may null the field meanwhile, so the handler is read once
                    Handler handler = mainHandler;
                    // A null handler means dismiss has already run, so nothing is read or posted.
                    if (handler == null) {
                        return;
                    }
                    // The stream is closed by try-with-resources, and the connection is closed by
                    // the finally block.
                    try (InputStream is = conn.getInputStream()) { // get inputstream
                        // The address decides the target: if it equals the title setting, the
                        // image fills bmpRoot and posts message 1; any other address fills bmp and
                        // posts message 0. If both settings hold the same address, both downloads
                        // land in bmpRoot.
                        if (bmUrl != null && bmUrl.equals(XBProxyConfig.JYSL_GS_ANNOUNCEMENT_TITLE_BG)) {
                            bmpRoot = BitmapFactory.decodeStream(is);
                            handler.sendEmptyMessage(1);
                        } else {
                            bmp = BitmapFactory.decodeStream(is);
                            handler.sendEmptyMessage(0);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Cleanup runs only while the instance is still set. Pending messages are removed so a
        // late image never reaches the closed dialog, and the handler is set to null so running
        // downloads stop before posting.
        if (instance != null) {
            instance = null;
            if (mainHandler != null) {
                mainHandler.removeCallbacksAndMessages(null);
                mainHandler = null;
            }
        }
    }

}
