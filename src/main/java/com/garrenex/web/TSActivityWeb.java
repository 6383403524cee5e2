/*
 * Hosts a full-screen H5 game page and drives it from result codes that the WDSdk callback
 * delivers. onCreate hides the system bars, shows a loading image and indicator, then calls
 * initsdk, which registers the callback and starts the SDK. On code 1 the web view is attached and
 * login begins, code 2 schedules a delayed re-init, code 17 can hide the loading overlay, and
 * other codes go to gotoWeb, where code 3 builds the game URL from config and user data and loads
 * it. The web view, its parent, the overlay views, isLogin and retryCount are shared between these
 * steps, and lifecycle calls are forwarded to WDSdk and H5WebViewManager.
 */
package com.garrenex.web;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.splashscreen.SplashScreen;

import com.dcproxy.framework.monindicator.MonIndicator;
import com.dcproxy.framework.utilsweb.H5WebViewManager;
import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.callback.WWTResultCallback;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.util.base.PlatformConfig;
import com.quasarel.util.base.ResourcesUtil;
import com.quasarel.util.base.WWTLogUtil;

import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class TSActivityWeb extends Activity {
	/**
	 * Set by initWebview or gotoWeb, whichever runs first, and set back to null in onDestroy after
	 * the manager destroys it.
	 */
	private ViewGroup h5WebView;
	/**
	 * Non-null once the web view has been added to it, so initWebview adds the view at most once.
	 */
	private ViewGroup mViewParent;
	private SplashScreen splashScreen;
	Handler mainHandler = null;
	/**
	 * Counts re-init attempts after code 2; reset to 1 on code 1.
	 */
	int retryCount = 1;
	private boolean isFirstLoading = true;
	MonIndicator monIndicator;
	/**
	 * Static, so it holds the Handler from the latest onCreate; onCreate runs on the main thread,
	 * so posts run there.
	 */
	private static Handler sHandler;
	/**
	 * Sticky immersive flags hide the status and navigation bars and let the layout fill the whole
	 * screen.
	 */
	Runnable mHideRunnable = new Runnable() {
		@Override
		public void run() {
			WWTLogUtil.d("TSActivityWeb mHideRunnable");
			getWindow()
					.getDecorView()
					.setSystemUiVisibility(
							View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
									View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
									View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
									View.SYSTEM_UI_FLAG_FULLSCREEN |
									View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
									View.SYSTEM_UI_FLAG_IMMERSIVE |
									View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayoutId(this,"dcsdk_web_fullscreen"));
		sHandler = new Handler();
		sHandler.post(mHideRunnable);

		// Whenever the bars reappear, posting the runnable again hides them, which keeps the
		// screen full size.
		getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				sHandler.post(mHideRunnable);
			}
		});

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		bgView = findViewById(ResourcesUtil.getViewID(this, "full_web_bgiv"));
		bgView.setBackgroundResource(ResourcesUtil.getDrawableId(this, "loading"));
		bgView.setVisibility(View.VISIBLE);
		isPreparationsCompleted = false;

		monIndicator = findViewById(ResourcesUtil.getViewID(this, "monIndicator"));

		// An empty or "0" style gives white dots, "1" gives black dots, and any other value keeps
		// the indicator's own colors.
		if(TextUtils.isEmpty(WWTProxyConfig.Ts_LOADVIEW_STYLE) || "0".equals(WWTProxyConfig.Ts_LOADVIEW_STYLE)) {
			int[] colors = {Color.WHITE, Color.WHITE, Color.WHITE,Color.WHITE,Color.WHITE};
			monIndicator.setColors(colors);
		} else if("1".equals(WWTProxyConfig.Ts_LOADVIEW_STYLE)) {
			int[] colors = {Color.BLACK, Color.BLACK, Color.BLACK,Color.BLACK,Color.BLACK};
			monIndicator.setColors(colors);
		}
		monIndicator.setVisibility(View.VISIBLE);
		// Bound to the main looper so retry runnables posted from the SDK callback run on the UI
		// thread.
		mainHandler = new Handler(Looper.getMainLooper());

		initsdk(savedInstanceState);
	}
	//拼链接
	public String getH5Url(JSONObject data) {
		String params = "";

		String platform = PlatformConfig.getInstance().getData(
				"PLATFORM","");

		// When review is 1 the review URL is the base, otherwise the redirect URL.
		if (WWTProxyConfig.review == 1) {
			params = containsStringInUrl(WWTProxyConfig.reviewUrl, "?") ? "&" : "?";

			if(!platform.equals("")){
				params = bindH5UrlPlatform(WWTProxyConfig.reviewUrl,params,platform,data);
			}else{
				//拼平台为空时调用这个方法（没上架的平台传""）
				params = bindH5UrlPlatformIsNull(WWTProxyConfig.reviewUrl,params,data);
			}

		} else {
			params = containsStringInUrl(WWTProxyConfig.redirectUrl, "?") ? "&" : "?";

			if(!platform.equals("")){
				params = bindH5UrlPlatform(WWTProxyConfig.redirectUrl,params,platform,data);
			}else{
				//拼平台为空时调用这个方法（没上架的平台传""）
				params = bindH5UrlPlatformIsNull(WWTProxyConfig.redirectUrl,params,data);
			}
		}

		return params;
	}
	/**
	 * The result is base URL, separator and the query; with data present, each of uid, account,
	 * token, country and currency must exist, since getString throws on a missing key and that
	 * error is rethrown unchecked. With null data only partner, game, platform, language and time
	 * are added.
	 */
	private String bindH5UrlPlatform(String url,String params,String platform,JSONObject data){
		// Milliseconds since the epoch, sent as the time parameter.
		String timestamp = System.currentTimeMillis() + "";
		if (data != null) {
			try {
				String id = data.getString("uid");
				String account = data.getString("account");
				String token = data.getString("token");
				String country = data.getString("country");
				String currency = data.getString("currency");
				params = url + params
						+ "partner_type="+ PlatformConfig.getInstance().getData("Ts_Partner_Type","")
						+ "&gameid="+ PlatformConfig.getInstance().getData("GAME_ID","")
						+ "&platform=" + platform
						+ "&languageConf=" + WWTProxyConfig.GAME_LANGUAGES
						+ "&userid=" + id
						+ "&account=" + account
						+ "&token=" + token
						+ "&country=" + country
						+ "&currency=" + currency
						+ "&time=" + timestamp;
			} catch (JSONException e) {
				throw new RuntimeException(e);
			}
		} else {
			params = url + params
					+ "partner_type="+ PlatformConfig.getInstance().getData("Ts_Partner_Type","")
					+ "&gameid="+ PlatformConfig.getInstance().getData("GAME_ID","")
					+ "&platform=" + platform
					+ "&languageConf=" + WWTProxyConfig.GAME_LANGUAGES
					+ "&time=" + timestamp;
		}
		return params;
	}
	/**
	 * Same as bindH5UrlPlatform but leaves out the platform parameter.
	 */
	private String bindH5UrlPlatformIsNull(String url,String params,JSONObject data){
		String timestamp = System.currentTimeMillis() + "";
		if (data != null) {
			try {
				String id = data.getString("uid");
				String account = data.getString("account");
				String token = data.getString("token");
				String country = data.getString("country");
				String currency = data.getString("currency");
				params = url + params
						+ "partner_type=" + PlatformConfig.getInstance().getData("Ts_Partner_Type","")
						+ "&gameid=" + PlatformConfig.getInstance().getData("GAME_ID","")
						+ "&languageConf=" + WWTProxyConfig.GAME_LANGUAGES
						+ "&userid=" + id
						+ "&account=" + account
						+ "&token=" + token
						+ "&country=" + country
						+ "&currency=" + currency
						+ "&time=" + timestamp;
			} catch (JSONException e) {
				throw new RuntimeException(e);
			}
		} else {
			params = url + params
					+ "partner_type=" + PlatformConfig.getInstance().getData("Ts_Partner_Type","")
					+ "&gameid=" + PlatformConfig.getInstance().getData("GAME_ID","")
					+ "&languageConf=" + WWTProxyConfig.GAME_LANGUAGES
					+ "&time=" + timestamp;
		}
		return params;
	}
	/**
	 * A string that URL cannot parse, including null, gives false, so the caller then picks "?" as
	 * the separator.
	 */
	public static boolean containsStringInUrl(String urlString, String substring) {
		try {
			// 非法链接会抛出异常并返回false
			new URL(urlString);
			return urlString.contains(substring);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	//唤起h5
	private void initWebview() {

		// Adds the view only once, also when gotoWeb has already made it. Later calls return at once.
		if (mViewParent != null) {
			return;
		}
		mViewParent = findViewById(ResourcesUtil.getViewID(this,
				"full_web_webview"));
		FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);

		// Measures only how long the manager takes to return the web view; the time is logged
		// below.
		long startTime=System.currentTimeMillis(); //获取当前时间戳
		if (h5WebView==null) {
			// gotoWeb may already have fetched the view, so it is reused rather than fetched
			// again.
			h5WebView= (ViewGroup) H5WebViewManager.getInstance().getWebView(this,true);
		}
		long endTime=System.currentTimeMillis();

		WWTLogUtil.d("initWebview " +"设置webview的时间"+(endTime - startTime)+" ms");
		h5WebView.setLayoutParams(p);
		//设置背景透明
		getWindow().setFormat(PixelFormat.TRANSPARENT);
		H5WebViewManager.getInstance().getView().setOverScrollMode(View.OVER_SCROLL_ALWAYS);
		mViewParent.addView(h5WebView, p);
	}
	//初始化,初始化成功后调用唤起h5
	private void initsdk(final Bundle savedInstanceState) {
		// The callback is registered before init so results raised during init reach it.
		WDSdk.getInstance().setResultCallback(new WWTResultCallback() {
			@Override
			public void onResult(int stateCode, JSONObject data) {
				if (stateCode == 1) {
					// Set only here; nothing in this class reads it afterwards.
					isPreparationsCompleted = true;
					if (mViewParent == null) {
						initWebview();
					}
					retryCount = 1;
					gotoWeb(data, stateCode);
				} else if (stateCode == 2) {
					// Re-inits after 1.5 s. The check runs before the increment, so with the count
					// at 1, 2 and 3 initsdk runs again, and a fourth code 2 finds 4 and stops
					// without another attempt.
					mainHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (retryCount > 3) {
								// Clearing with null drops every pending callback and message on
								// the main handler, not only this runnable.
								mainHandler.removeCallbacksAndMessages(null);
								return;
							}
							// Each re-init registers a new callback and calls init and onCreate on
							// the SDK again.
							initsdk(savedInstanceState);
							retryCount++;
						}
					}, 1500);
				}else if (stateCode == 17 ) {
					//已登录且loading仍显示时隐藏loading
					if(bgView.getVisibility()==View.VISIBLE && isLogin){
						// The worker thread only hands the work back with runOnUiThread, so the
						// views are changed on the UI thread.
						new Thread(){
							public void run() {
								super.run();
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										bgView.setVisibility(View.GONE);
										monIndicator.setVisibility(View.GONE);
									}
								});
							}
						}.start();
					}
				} else {
					gotoWeb(data, stateCode);
				}
			}
		});
		WDSdk.getInstance().init(this);
		WDSdk.getInstance().onCreate(savedInstanceState);
	}
	private void gotoWeb(final JSONObject data, final int code) {
		// Cleared on the first result; nothing in this class reads it.
		isFirstLoading = false;

		if (h5WebView==null) {
			h5WebView= (ViewGroup) H5WebViewManager.getInstance().getWebView( this,true);
		}
		// Stops here if the manager returns no view, so the page is not notified.
		if(h5WebView==null) return;
		// Posting to the view queues the work on the UI thread, whatever thread the SDK callback
		// arrived on.
		h5WebView.post(new Runnable() {
			public void run() {
				try {
					WWTLogUtil.d("TSActivityWeb:gotoWeb, code: " + code);
					// Code 7 shows the loading image again and returns early, so the page does not
					// get akresultcallback for this code.
					if (code == 7) {
						bgView.setVisibility(View.VISIBLE);
						//重置登录flag
						isLogin=false;
						//先加载空白页
						H5WebViewManager.getInstance().loadUrl("about:blank");
						WDSdk.getInstance().login();
						return;
					}else if(code==1){
						//初始化成功后登录
						WDSdk.getInstance().login();
					}else if(code==3){
						// Set before the page loads so a later code 17 may hide the loading
						// overlay.
						isLogin = true;
						String h5Url=getH5Url(data);
						H5WebViewManager.getInstance().loadUrl(h5Url);
					}
					// Every other code is passed to the page as akresultcallback(code, json); with
					// null data the call is written as "akresultcallback(code,)".
					if (data != null) {
						H5WebViewManager.getInstance().loadUrl(
								"javascript:akresultcallback(" + code + ","
										+ data.toString() + ")");
					} else {
						H5WebViewManager
								.getInstance()
								.loadUrl(
										"javascript:akresultcallback("
												+ code + ",)");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	 /**
	  * Full-screen loading image, shown in onCreate and again on code 7, and hidden on code 17
	  * once logged in.
	  */
	 ImageView bgView;
	private boolean isPreparationsCompleted = false;
	/**
	 * True after code 3 and false after code 7; code 17 hides the overlay only while it is true.
	 */
	private boolean isLogin = false;


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		WDSdk.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onStart() {
		super.onStart();
		WDSdk.getInstance().onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		WDSdk.getInstance().onPause();
		H5WebViewManager.getInstance().onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		WDSdk.getInstance().onResume();
		H5WebViewManager.getInstance().onResume();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		WDSdk.getInstance().onNewIntent(intent);
	}

	@Override
	protected void onStop() {
		super.onStop();
		WDSdk.getInstance().onStop();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The page is emptied and its history cleared before the manager destroys the view; the
		// reference is then cleared so it is not used again.
		if (h5WebView != null) {
			H5WebViewManager.getInstance().loadDataWithBaseURL(null,"", "text/html","utf-8",null);
			H5WebViewManager.getInstance().clearHistory();
			H5WebViewManager.getInstance().destroy();
			h5WebView = null;
		}
		WDSdk.getInstance().onDestroy();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		WDSdk.getInstance().onRestart();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		WDSdk.getInstance().onSaveInstanceState(outState);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Errors from the superclass or the SDK during a configuration change are printed, not
		// thrown.
		try {
			super.onConfigurationChanged(newConfig);
			WDSdk.getInstance().onConfigurationChanged(newConfig);
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		WDSdk.getInstance().onRequestPermissionsResult(requestCode,  permissions,  grantResults);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//将CP退出游戏标记设为true后交给SDK处理按键
		WDSdk.getInstance().setIsCpExitGame(true);
		// The SDK result is returned directly and super.onKeyDown is not called, so the SDK
		// decides how back and other keys behave.
		return WDSdk.getInstance().onKeyDown(keyCode, event);
	}
}
