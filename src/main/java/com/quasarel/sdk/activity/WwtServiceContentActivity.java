/*
 * Shows the game's service agreement or privacy policy in a dialog that holds a WebView. Callers
 * get the shared dialog from getInstance, call setType to pick the page address and title resource
 * name from the configured game language, then call show, which starts the load behind a progress
 * bar. The WebView client hides the progress bar when a page finishes. On a load error it reveals
 * an error panel, and clicking that panel reloads the failing address. dismiss clears the shared
 * instance, so the next getInstance call builds a new dialog.
 */
package com.quasarel.sdk.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.util.ProgressBarUtil;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.util.base.ResourcesUtil;
import com.quasarel.util.base.WWTLogUtil;

/**
 * Used to display game user agreements and privacy terms
 */
public class WwtServiceContentActivity extends WWTBaseDialogAct {
    /**
     * Shared dialog handed out by getInstance and set back to null by dismiss.
     */
    private static WwtServiceContentActivity instance;


    private WebView ts_content_webview;
    private LinearLayout ts_content_ll_error;
    /**
     * Page address chosen by setType and loaded by show; it stays empty until setType runs.
     */
    private String webUrl = "";
    /**
     * Address of the most recent failed load, kept for the retry click; it is cleared whenever a
     * new page starts, so only the latest failure is retried.
     */
    private String weberrorurl = "";
    /**
     * Name of a string resource, looked up by name in loadViewLayout to set the dialog title.
     */
    private String contentTitleRes = "";

    private final String protocolUrl = "https://www.sdk-vendor.example/static/xieyi/";
    private final String koName = "SouthKorea";
    private final String commonName="Common";
    /**
     * Gets the global instance
     */
    public static WwtServiceContentActivity getInstance() {
        // Double-checked creation under the class lock, built with the base class's static mCtx,
        // so the dialog uses whatever context that field holds at that moment.
        if (instance == null) {
            synchronized (WwtServiceContentActivity.class) {
                if (instance == null) {
                    instance = new WwtServiceContentActivity(mCtx);
                }
            }
        }
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public WwtServiceContentActivity(Context context) {
        super(context);
    }

    public WwtServiceContentActivity(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * @param type     1 service agreement, otherwise privacy policy
     */
    public void setType(int type) {
        // The language code is the part of GAME_LANGUAGE before the first hyphen, e.g. "zh-TW"
        // gives "zh"; the value "[]" falls back to "en", and any other value is used whole.
        String lang = "en";
        if (WWTProxyConfig.GAME_LANGUAGE.indexOf('-') != -1) {
            lang = WWTProxyConfig.GAME_LANGUAGE.split("-")[0];
        } else if (!WWTProxyConfig.GAME_LANGUAGE.equals("[]")) {
            lang = WWTProxyConfig.GAME_LANGUAGE;
        }
        // Matching is case-sensitive, so "ko" picks the Korean page but "KO" falls to the default
        // English page; the Chinese codes use the commonName folder, and every other branch uses
        // the koName folder.
        if (type == 1) {
            switch (lang) {
                case "CN":
                case "cn":
                case "ZH":
                case "zh":
                case "tw":
                case "zh-tw":
                case "TW":
                case "zh-TW":
                case "hk":
                case "zh-hk":
                case "HK":
                case "zh-HK":
                    webUrl = protocolUrl+commonName+"/operat_gangAoTai.html";
                    break;
                case "ko":
                    webUrl = protocolUrl+koName+"/operat.html";
                    break;
                case "vi":
                    webUrl = protocolUrl+koName+"/operat_yuenan.html";
                    break;
                default:
                    webUrl = protocolUrl+koName+"/operat_english.html";
                    break;
            }
            // Title resource for the agreement page, read later by loadViewLayout, so setType has
            // to run before the layout is loaded.
            contentTitleRes = "xb_agree_tv_two_title";
        } else {
            switch (lang) {
                case "CN":
                case "cn":
                case "ZH":
                case "zh":
                case "tw":
                case "zh-tw":
                case "TW":
                case "zh-TW":
                case "hk":
                case "zh-hk":
                case "HK":
                case "zh-HK":
                    webUrl = protocolUrl+commonName+"/privacy_gangAoTai.html";
                    break;
                case "ko":
                    webUrl = protocolUrl+koName+"/privacy.html";
                    break;
                case "vi":
                    webUrl = protocolUrl+koName+"/privacy_yuenan.html";
                    break;
                default:
                    webUrl = protocolUrl+koName+"/privacy_english.html";
                    break;
            }
            contentTitleRes = "xb_agree_tv_four_title";
        }
    }

    @Override
    protected void loadViewLayout() {
        // Both the layout and the title are resolved by resource name; if setType has not run, the
        // title lookup uses an empty name.
        setContentView(ResourcesUtil.getLayoutId(mCtx, "xb_activity_content_v2"));
        setTitleMessage(ResourcesUtil.getStringId(mCtx, contentTitleRes));
        showBackBtn(true);
    }

    @Override
    public void processLogic() {
    }

    @Override
    protected void findViewById() {
        // The WebView must be bound before initWebSetting configures it; the error panel starts
        // hidden until onReceivedError shows it.
        ts_content_webview = findViewById(ResourcesUtil.getViewID(mCtx, "ts_content_webview"));
        ts_content_ll_error = findViewById(ResourcesUtil.getViewID(mCtx, "ts_content_ll_error"));
        initWebSetting();
        ts_content_ll_error.setVisibility(View.GONE);
    }

    @Override
    public void setListener() {
        ts_content_ll_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry only when a failure has been recorded; an empty address means no error has
                // occurred since the last page started.
                if (!TextUtils.isEmpty(weberrorurl)) {
                    showLoadingDialog();
                    WWTLogUtil.e("loadWebErrorUrl: " + weberrorurl);
                    ts_content_webview.loadUrl(weberrorurl);
                }
            }
        });
    }


    private void initWebSetting() {

        WebSettings webSettings = ts_content_webview.getSettings();

        // A wide viewport together with overview mode fits the page to the screen width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);

        // Text is drawn at 170% of its normal size.
        webSettings.setTextZoom(170);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setGeolocationEnabled(true);

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setLoadsImagesAutomatically(true);
        // These clients drive the progress bar and the error panel defined below.
        ts_content_webview.setWebViewClient(new MyWebViewClient());
        ts_content_webview.setWebChromeClient(new MyWebChromeClient());

    }


    @Override
    public void show() {
        super.show();
        // The progress bar shown here is hidden in onPageFinished; the load uses whatever webUrl
        // holds, so setType must be called before show.
        showLoadingDialog();
        WWTLogUtil.d("loadUrl: " + webUrl);
        ts_content_webview.loadUrl(webUrl);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing the singleton makes the next getInstance call build a fresh dialog with the
        // current context.
        instance = null;
    }

    public void onClick(View v) {

    }

    public class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            WWTLogUtil.d("shouldOverrideUrlLoading : " + url);
            if (url.indexOf("://") == -1) {
                url = "http://" + url;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.getCookie(url);
            // Ends the progress bar started by show or by the retry click.
            closeLoadingDialog();
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            //loading start.
            ts_content_ll_error.setVisibility(View.GONE);
            // Forgetting the old failing address means a later retry can never reload a stale
            // page.
            weberrorurl = "";
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Shows the retry panel and keeps the failing address for the click handler set in
            // setListener.
            ts_content_ll_error.setVisibility(View.VISIBLE);
            weberrorurl = failingUrl;
        }
    }

    /**
     * Every callback except onShowFileChooser defers to the default WebChromeClient behaviour, and
     * openFileChooser only logs.
     */
    public class MyWebChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }


        //For Android >= 16(Android 4.1.2) && Android <= 20(Android 4.4W.2)
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            WWTLogUtil.d("16(Android 4.1.2) <= API <= 20(Android 4.4W.2)回调此方法");
        }

        //For Android >= 21(Android 5.0.1)
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            WWTLogUtil.d("API >= 21(Android 5.0.1)回调此方法");
            // Returning true tells the WebView that this code takes the file chooser request; the
            // only action taken is a log line.
            return true;
        }

    }

    private void showLoadingDialog() {
        // The progress bar is attached to the activity held by WDSdk, not to this dialog.
        ProgressBarUtil.showProgressBar(WDSdk.getInstance().getActivity());
    }

    private void closeLoadingDialog() {
        ProgressBarUtil.hideProgressBar(WDSdk.getInstance().getActivity());
    }
}
