/*
 * Shows a payment web page inside a dialog on the SDK's current activity and ties it to the pay
 * flow. getInstance keeps one dialog per host activity; the caller sets wapurl and calls show,
 * which loads the page once the dialog's views exist. Page scripts reach PayJsplugin, and links to
 * other hosts or to phone, mail and map schemes leave for outside apps. A loading bar on the host
 * activity covers each same-host load. Closing by a button or by a confirmed back press hides that
 * bar and fires the static pay callback held by simpleLoginAct.
 */
package com.quasarel.proxy.simpleAct;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.quasarel.proxy.framework.util.ProgressBarUtil;
import com.quasarel.proxy.framework.utils.NetUtils;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.util.base.ResourcesUtil;
import com.quasarel.util.base.WWTLogUtil;

/**
 * Description: <支付页面><br>
 *
 */
public class simplePActivity extends Dialog {
	private static final String TAG = "simplePActivity";

	final class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView webView, String url) {
			WWTLogUtil.d( "shouldOverrideUrlLoading : " + url);
			if (url.startsWith("http:") || url.startsWith("https:")) {
				if (NetUtils.isSameHost(url, wapurl)) {
					// only a page that loads here shows the loading bar, which its end hides
					showLoadingDialog();
					return super.shouldOverrideUrlLoading(webView, url);
				}
				// pages of other hosts open in the browser, away from the pay bridge
				try {
					mCtx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					WWTLogUtil.d("Error opening external app " + url + ": " + e.toString());
				}
				return true;
			}
			// 电话、短信、邮件、地图链接交给外部应用处理
			if (url.startsWith("tel:") || url.startsWith("sms:")
					|| url.startsWith("mailto:") || url.startsWith("geo:0,0?q=")
					|| url.startsWith("maps:")) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					mCtx.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					WWTLogUtil.d("Error opening external app " + url + ": " + e.toString());
				}
				return true;
			}
			// Any other scheme falls back to the default WebView handling.
			return super.shouldOverrideUrlLoading(webView, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url); 
			// Hides the bar that show or the same-host branch above put up for this load.
			closeLoadingDialog();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

	}

	class MyWebChromeClient extends WebChromeClient {

		public boolean onJsAlert(WebView webView, String url, String message,
				final JsResult result) {

			AlertDialog.Builder builder = new AlertDialog.Builder(
					webView.getContext());

			String[] urlParts = url.split("/");

			builder.setTitle((urlParts[2].equals("")) ? url : urlParts[2])
					.setMessage(message)
					.setPositiveButton("OK", null);

			builder.setOnKeyListener(new OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event)
				{
					// Consumes every key, so back cannot close the alert; only OK can.
					return true;
				}
			});

			builder.setCancelable(false);
			builder.show();
			// The page is released at once, without waiting for OK, so its script continues while
			// the alert is still open.
			result.confirm();
			return true;
		}

		/**
		 * Unlike the alert, here the page waits: OK confirms, and cancelling the dialog reports a
		 * cancel to the script.
		 */
		@Override
		public boolean onJsConfirm(WebView webView, String url, String message,
				final JsResult result) {

			AlertDialog.Builder builder = new AlertDialog.Builder(
					webView.getContext());
			String[] urlParts = url.split("/");

			builder.setTitle((urlParts[2].equals("")) ? url : urlParts[2])
					.setMessage(message)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									result.confirm();
								}
							});

			builder.setOnCancelListener(new OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					result.cancel();
				}
			});

			// Key presses are consumed here as well, so the back key does not take the cancel
			// path.
			builder.setOnKeyListener(new OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					return true;
				}
			});

			builder.show();
			return true;
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message,
				String defaultValue, JsPromptResult result) {
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}

	}


	private String platformBillNo;
	private String gameOrderIdNo;
	private String account;
	private String uid;
	private float price;
	/**
	 * Page address, which must be set through setWapurl before show; show rejects anything that is
	 * not http or https.
	 */
	private String wapurl = null;
	private WebView mWebView;
	private ImageView lw_payment_iv_close;
	private ImageView lw_iv_payment_back;
	/**
	 * Static context of the host activity, written by each constructor. getInstance compares it
	 * with the SDK's current activity to decide whether to rebuild the dialog.
	 */
	private static Context mCtx;
	private static simplePActivity instance;
	private static String payMsg = "取消支付";

	public simplePActivity(Context context) {
		super(context);
		mCtx = context;
		// 不显示title
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 点击外部可取消
		this.setCanceledOnTouchOutside(true);
		// 返回键可取消

		this.setCancelable(true); 
	}

	public simplePActivity(Context context, int theme) {
		super(context, theme);
		mCtx = context;
		// 不显示title
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE); 
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 点击外部可取消
		this.setCanceledOnTouchOutside(true);
		// 返回键可取消
		this.setCancelable(true);

	}

	public static simplePActivity getInstance(){
		// a dialog of an activity that has since been replaced is built again for the current one
		if(instance == null || mCtx != WDSdk.getInstance().getActivity()){
			synchronized (simplePActivity.class) {
				if(instance == null || mCtx != WDSdk.getInstance().getActivity()){
					instance = new simplePActivity(WDSdk.getInstance().getActivity());
				}
			}
		}
		return instance;
	}
	
 

	public void setWapurl(String url) {
		wapurl = url;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int mid = ResourcesUtil.getLayoutId(mCtx, "wdproxy_pay_website");
		this.setContentView(mid);
		mid = ResourcesUtil.getViewID(mCtx, "wdproxy_pay_webview");
		mWebView = this.findViewById(mid); 
 		mid = ResourcesUtil.getViewID(mCtx, "lw_payment_iv_close");
 		lw_payment_iv_close = this.findViewById(mid);
		mid = ResourcesUtil.getViewID(mCtx, "lw_iv_payment_back");
 		lw_iv_payment_back = this.findViewById(mid);
		WebSettings settings = mWebView.getSettings();
		settings.setSupportMultipleWindows(true);
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setAllowFileAccess(true);
		settings.setAllowContentAccess(true);
		settings.setAllowFileAccessFromFileURLs(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		// This later call replaces LOAD_DEFAULT, so pages load without the cache.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		mWebView.setWebViewClient(new MyWebViewClient());
		// Page scripts reach the bridge as a global under the name ANDROIDJSPLUG.
		mWebView.addJavascriptInterface(new PayJsplugin(),
				PayJsplugin.ANDROIDJSPLUG);
		mWebView.setWebChromeClient(new MyWebChromeClient());

		// The close and back buttons end the same way: they hide the bar, close the dialog and
		// fire the pay callback with null.
		lw_payment_iv_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) { 
				closeLoadingDialog();
				dismiss();
				payMsg = "确定";
				simpleLoginAct.getInstance().getCallBack().onCallback(null);
			}
		});
		lw_iv_payment_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) { 
				closeLoadingDialog();
				dismiss();
				payMsg = "确定";
				simpleLoginAct.getInstance().getCallBack().onCallback(null);
 			}
		}); 
	}

	@Override
	public void show() {
		// super.show() runs first because on the first show it calls onCreate, which creates
		// mWebView before loadUrl uses it.
		super.show();
		// A wapurl that is neither http nor https gets a toast, and the dialog closes at once.
		if (!URLUtil.isHttpUrl(wapurl) && !URLUtil.isHttpsUrl(wapurl)) {
			Toast.makeText(mCtx, "获取链接失败!", Toast.LENGTH_SHORT).show();
			dismiss();
		} else {
			showLoadingDialog();
			mWebView.loadUrl(wapurl);
		}
	}


	private void showLoadingDialog() {
		ProgressBarUtil.showProgressBar(WDSdk.getInstance().getActivity());
	}

	private void closeLoadingDialog() {
		ProgressBarUtil.hideProgressBar(WDSdk.getInstance().getActivity());
	}


	
	@Override
	public void onBackPressed() {
  		// Back asks for confirmation on the host activity. Only a confirm button exists, and
  		// confirming closes the page and fires the pay callback with null.
  		final AlertDialog.Builder builder = new AlertDialog.Builder(mCtx); 
		builder.setTitle("您要退出支付么"); 
		
		builder.setPositiveButton("确定",new DialogInterface.OnClickListener() { 
            public void onClick(DialogInterface dialog, int id) { 
            	dismiss();
            	simpleLoginAct.getInstance().getCallBack().onCallback(null);
            }
       }); 
  		builder.create().show(); 
	} 
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		// The back key goes through the confirmation in onBackPressed instead of closing the
		// dialog directly.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	} 

	@Override
	protected void onStop() {
		super.onStop();
		WWTLogUtil.d("PaymentActivity onStop");
	}

	public void dismiss() {
		// Every dismissal also hides the host activity's loading bar, so no path that closes the
		// dialog leaves it showing.
		super.dismiss();
		closeLoadingDialog();
	}

}
