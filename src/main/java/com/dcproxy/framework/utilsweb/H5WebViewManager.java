/*
 * Keeps one lazily built WebView for a game page behind a process-wide singleton. getWebView
 * creates and configures the view on its first call, and later calls return that same view. The
 * load, history and lifecycle methods forward to it and do nothing while no view exists. destroy
 * releases the view and clears the field, so the next getWebView builds a fresh one.
 */
package com.dcproxy.framework.utilsweb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 游戏页的 WebView（同一时间一个）
 */
public class H5WebViewManager {

    private static H5WebViewManager instance;
    private WebView webView;

    /**
     * synchronized so concurrent first calls cannot each create an instance.
     */
    public static synchronized H5WebViewManager getInstance() {
        if (instance == null) {
            instance = new H5WebViewManager();
        }
        return instance;
    }

    /**
     * 创建游戏页的 WebView
     *
     * @param transparent 背景透明
     */
    @SuppressLint("SetJavaScriptEnabled")
    public View getWebView(Activity activity, boolean transparent) {
        // Only the first call after creation or after destroy builds the view; the activity and
        // transparent flag of any later call have no effect.
        if (webView == null) {
            webView = new WebView(activity);
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setMediaPlaybackRequiresUserGesture(false);
            // With a plain WebViewClient set, clicked links load inside this WebView instead of
            // being handed to another app.
            webView.setWebViewClient(new WebViewClient());
            if (transparent) {
                webView.setBackgroundColor(Color.TRANSPARENT);
            }
        }
        return webView;
    }

    public View getView() {
        return webView;
    }

    public void loadUrl(String url) {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        if (webView != null) {
            webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        }
    }

    public void clearHistory() {
        if (webView != null) {
            webView.clearHistory();
        }
    }

    public void destroy() {
        if (webView != null) {
            webView.destroy();
            // Clearing the field makes the forwarding methods no-ops until getWebView builds a new
            // view.
            webView = null;
        }
    }

    public void onPause() {
        if (webView != null) {
            webView.onPause();
        }
    }

    public void onResume() {
        if (webView != null) {
            webView.onResume();
        }
    }
}
