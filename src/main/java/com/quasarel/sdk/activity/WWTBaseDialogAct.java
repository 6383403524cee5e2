/*
 * Builds the shared base for the SDK's login-related dialogs. onCreate applies the game language
 * to the shared context's resources, then runs the initView template: a subclass loads its layout,
 * looks up views, wires listeners and runs its logic, after which the base wires back/close
 * buttons and registers login, register and third-party callbacks on WWTProxyConfig. Those
 * callbacks all lead to onFinishedLogin, which closes the shared static loading dialog and, on
 * code 1, reports the user's session as JSON to the callback from WWTConfigManager. The error
 * banner is looked up lazily and cached in fields so that show() can clear it each time.
 */
package com.quasarel.sdk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.listener.WWTListener;
import com.quasarel.proxy.framework.util.AppUtil;
import com.quasarel.proxy.framework.util.UserData;
import com.quasarel.proxy.framework.util.WWTHttpUtil;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.sdk.WWTConfigManager;
import com.quasarel.sdk.listener.WwtCallBack;
import com.quasarel.sdk.result.WwtLoginResult;
import com.quasarel.sdk.view.ProgressDialog;
import com.quasarel.util.base.ResourcesUtil;
import com.quasarel.util.base.WWTLogUtil;
import com.quasarel.xb.config.XBProxyConfig;
import com.quasarel.xb.dialog.XBFloatWindow;
import com.quasarel.xb.dialog.XBFloatingWindowState;
import com.quasarel.proxy.framework.util.LanguageUtil;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class WWTBaseDialogAct extends WWTBaseDialog {

	private static final String TAG = WWTBaseDialogAct.class.getSimpleName();

	/**
	 * Static, so one loading dialog is shared by every dialog subclass; showLoading and
	 * dismissLoading keep at most one open.
	 */
	protected static ProgressDialog mDialog;

	/**
	 * Found lazily by setTitleMessage and the login-message methods rather than in findViewById,
	 * and stay null when the layout lacks the id.
	 */
	protected TextView tv_title, tv_message;
	protected RelativeLayout rl_wrong_tips;

	public WWTBaseDialogAct(Context context) {
		super(context, ResourcesUtil.getStyleId(mCtx, "ts_Translucent_dialog"));
	}

	public WWTBaseDialogAct(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before initView so that layouts and strings inflated by the subclass already use
		// the new locale.
		changeAppLanguage(WWTProxyConfig.GAME_LANGUAGE);
		initView();
		// Every freshly created dialog starts outside bind mode; backtoOldActivity resets it the
		// same way.
		WWTProxyConfig.setBindMode(false);
	}

	/**
	 * Change default language
	 * 
	 * @param language
	 *            default language
	 */
	private void changeAppLanguage(String language) {
		// language must be non-null. A value such as "pt-BR" becomes language "pt" and country
		// "BR"; with no dash, as in "en", the country comes from the device. Only the first two
		// dash-separated parts are used.
		String country;
		if (language.indexOf('-') != -1) {
			String[] result = language.split("-");
			language = result[0];
			country = result[1];
		} else {
			country = LanguageUtil.getLocalCountry();
		}
		Locale locale = new Locale(language, country);
		Configuration config = mCtx.getResources().getConfiguration();
		config.locale = locale;
		WWTLogUtil.d("WWTBaseDialogAct changeAppLanguage. locale.getLanguage(): " + config.locale.getLanguage()
				+ ", appLanguage: " + language + ", appCountry: " + country);
		// Updates the resources of the shared mCtx, not only this dialog's, so later lookups
		// through mCtx also see this locale.
		mCtx.getResources().updateConfiguration(config, mCtx.getResources().getDisplayMetrics());
	}

	@Override
	public void show() {
		super.show();
		// Each show hides and empties any error banner left over from a previous display.
		resetLoginMessage();
	}

	protected void backtoOldActivity() {
		WWTProxyConfig.setBindMode(false);
		// A failure while dismissing is only logged, so a back press can never crash the host.
		try {
			dismiss();
		} catch (Exception e) {
			Log.e(TAG, String.valueOf(e));
		}
	}

	protected void showBackBtn(boolean isShow) {
		if (isShow) {
			SafeSetVisible("ts_iv_back", View.VISIBLE);
		} else {
			SafeSetVisible("ts_iv_back", View.GONE);
		}
	}

	protected void showCloseBtn(boolean isShow) {
		if (isShow) {
			SafeSetVisible("ts_iv_close", View.VISIBLE);
		} else {
			SafeSetVisible("ts_iv_close", View.GONE);
		}
	}

	protected void setTitleMessage(int msgId) {
		// The first call both finds the view and makes it visible, then caches it; a layout
		// without the view makes the call do nothing.
		if (tv_title == null) {
			tv_title = (TextView) SafeSetVisible("ts_title_tv", View.VISIBLE);
		}
		if (tv_title == null) {
			return;
		}
		tv_title.setText(msgId);
	}

	protected void resetLoginMessage() {
		// The lookup through SafeSetVisible makes the views visible, so the hide steps below must
		// follow it.
		if (rl_wrong_tips == null) {
			rl_wrong_tips = (RelativeLayout) SafeSetVisible("ts_rl_wrong_tips",
					View.VISIBLE);
		}
		if (tv_message == null) {
			tv_message = (TextView) SafeSetVisible("ts_tv_message", View.VISIBLE);
		}
		// Gives up if the layout has neither the banner nor the message view.
		if (rl_wrong_tips == null || tv_message == null) {
			return;
		}

		rl_wrong_tips.setVisibility(View.GONE);
		tv_message.setVisibility(View.GONE);
		tv_message.setText("");
	}

	/**
	 * Returns false when the banner or message view cannot be found, so callers can fall back to
	 * another way of showing msg.
	 */
	protected boolean showLoginMessage(String msg) {
		if (rl_wrong_tips == null) {
			rl_wrong_tips = (RelativeLayout) SafeSetVisible("ts_rl_wrong_tips",
					View.VISIBLE);
		}
		if (tv_message == null) {
			tv_message = (TextView) SafeSetVisible("ts_tv_message", View.VISIBLE);
		}
		if (rl_wrong_tips == null || tv_message == null) {
			return false;
		}

		rl_wrong_tips.setVisibility(View.VISIBLE);
		tv_message.setVisibility(View.VISIBLE);
		tv_message.setText(msg);
		return true;
	}

	/**
	 * facebook Login
	 * 
	 * @param acty
	 */
	protected void facebookLogin(Activity acty) {
		BasicLoginLogic.facebookLogin(acty, null);
	}

	/**
	 * facebook Login when choose threeBind
	 * 
	 * @param acty
	 * @param state
	 */
	protected void accountBindFacebookLogin(Activity acty, String state) {
		BasicLoginLogic.accountBindFacebookLogin(acty, state);
	}

	/**
	 * Google-Login
	 * 
	 * @param acty
	 * @param state
	 */
	protected void googleLogin(Activity acty, String state) {
		BasicLoginLogic.googleLogin(acty, state);
	}

	/**
	 * Apple-Login
	 * 
	 * @param acty
	 * @param state
	 */
	protected void appleLogin(final Activity acty, final String state) {
		BasicLoginLogic.appleLogin(acty, state);
	}

	/**
	 * naver game Login
	 * 
	 * @param acty
	 * @param state
	 */
	protected void naverGameLogin(Activity acty, String state) {
		BasicLoginLogic.naverGameLogin(acty, state);
	}

	/**
	 * kakao Login
	 * 
	 * @param acty
	 * @param state
	 */
	protected void kakaoLogin(Activity acty, String state) {
		BasicLoginLogic.kakaoLogin(acty, state);
	}

	/**
	 * Huawei Login
	 * 
	 * @param acty
	 * @param state
	 */
	protected void huaweiLogin(Activity acty, String state) {
		BasicLoginLogic.huaweiLogin(acty, state);
	}

	protected void initView() {
		// The order matters: views exist only after loadViewLayout, and the base listeners run
		// after the subclass setListener, so the back/close handlers below replace any the
		// subclass set on the same ids.
		loadViewLayout();
		findViewById();
		setListener();
		processLogic();
		setBaseListener();
		setLoginListener();
	}

	protected void setBaseListener() {
		// The error banner starts hidden until showLoginMessage reveals it.
		SafeSetVisible("ts_rl_wrong_tips", View.GONE);
		SafeSetListener("ts_iv_back", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				backtoOldActivity();
			}
		});
		SafeSetListener("ts_iv_close", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	abstract protected void loadViewLayout();

	abstract protected void findViewById();

	abstract protected void setListener();

	abstract protected void processLogic();

	/**
	 * Resolves the view name to a resource id through ResourcesUtil, where 0 means not found.
	 * Returns the view, or null when it is missing; any exception is printed and also gives null.
	 */
	protected View SafeSetListener(String id, View.OnClickListener listener) {
		View view = null;

		try {
			int resId = ResourcesUtil.getViewID(mCtx, id);
			if (resId != 0) {
				view = findViewById(resId);
			}
			if (view != null) {
				view.setOnClickListener(listener);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	/**
	 * Works the same way as SafeSetListener but changes visibility; callers use the returned view
	 * to cache lookups.
	 */
	protected View SafeSetVisible(String id, int visible) {
		View view = null;

		try {
			int resId = ResourcesUtil.getViewID(mCtx, id);
			if (resId != 0) {
				view = findViewById(resId);
			}
			if (view != null) {
				view.setVisibility(visible);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	protected void setLoginListener() {
		// Email and guest login results go straight to onFinishedLogin.
		WWTProxyConfig.setLoginListener(new WWTListener.onLoginListener() {
			@Override
			public void onFinished(final int code, final UserData data) {
				onFinishedLogin(code, data);
			}
		});
		WWTProxyConfig.setBindThirdLoginListener(new WWTListener.onBindThirdLoginListener() {
			@Override
			public void onFinished(int code) {
				// Closes the bind-platform dialog, brings the floating window back when review is
				// 0, and keeps the result code in SING_TYPE.
				XBBindPlatformActivity.getInstance().dismiss();
				if (WWTProxyConfig.review == 0) {
					XBFloatWindow.getInstance().onCreate(mCtx);
					XBFloatWindow.getInstance().showFloatingWindow(XBFloatingWindowState.ORIGINAL_STATE);
				}
				XBProxyConfig.SING_TYPE = code;
			}
		});
		WWTProxyConfig.setThirdLoginListener(new WWTListener.onThirdLoginListener() {
			@Override
			public void onFinished(final int code, final UserData data) {
				onFinishedLogin(code, data);
				// A successful third-party login whose data has a non-empty password has all its
				// user data stored locally; code 1001 reopens dialog 0 unless CANCEL_ACCOUNT_MODE
				// is 1.
				if (code == 1 && data != null && data.getPassword().length() > 0) {
					WWTLogUtil.d("第三方登录成功并是第一次");
					AppUtil.getInstance(mCtx).saveAllUserData(data);
				} else if (code == 1001) {
					WWTLogUtil.d("WWTBaseDialogAct, ThirdLogin 第三方自动登录失败，账号已注销");
					if (XBProxyConfig.CANCEL_ACCOUNT_MODE == 1) {
						return;
					}
					show(0);
				}
			}
		});
		WWTProxyConfig.setRegisterListener(new WWTListener.onRegisterListener() {
			@Override
			public void onFinished(final int code, final UserData data) {
				// The dialog on screen, matched by simple class name, picks which analytics event
				// to send; quick-register events go out only when the first-login dialog is in
				// quick-login mode.
				final Dialog currentDialog = WWTBaseDialog.getCurrentDialog();
				if (currentDialog != null) {
					if (code == 1) {
						if (currentDialog.getClass().getSimpleName().equals("XBFirstLoginActivity")) {
							// 快速注册
							if (XBFirstLoginActivity.getInstance().isQuickLogin) {
								WWTLogUtil.d("success quickregister log");
								String uid = data != null ? data.getUid() : null;
								WWTHttpUtil.getEventLog("succ_quickRegister_event", uid, null);
							}
						} else if (currentDialog.getClass().getSimpleName().equals("XBRegisterEmailActivity")) {
							// 普通注册
							WWTLogUtil.d("success register log");
							String uid = data != null ? data.getUid() : null;
							WWTHttpUtil.getEventLog("succ_WDRegister_event",
									uid, null);
						}
					} else {
						if (currentDialog.getClass().getSimpleName().equals("XBFirstLoginActivity")) {
							if (XBFirstLoginActivity.getInstance().isQuickLogin) {
								WWTLogUtil.d("fail quickregister log");
								String uid = data != null ? data.getUid() : null;
								WWTHttpUtil.getEventLog("fail_quickRegister_event", uid, null);
							}
						} else if (currentDialog.getClass().getSimpleName().equals("XBRegisterEmailActivity")) {
							WWTLogUtil.d("fail register log");
							// Unlike the other events, the failed ordinary-register event carries
							// no uid.
							WWTHttpUtil.getEventLog("fail_WDRegister_event", null, null);
						}
					}
				}
				// Called whether or not an event was logged, so the loading dialog is always
				// closed.
				WWTBaseDialogAct.this.onFinishedLogin(code, data);
			}
		});
		WWTProxyConfig.setRegisterEmailListener(new WWTListener.onRegisterEmailListener() {
			@Override
			public void onFinished(final int code, final UserData data) {
				// Mirrors the register listener above but sends the emailRegister event names for
				// the email-register dialog.
				final Dialog currentDialog = WWTBaseDialog.getCurrentDialog();
				if (currentDialog != null) {
					if (code == 1) {
						if (currentDialog.getClass().getSimpleName().equals("XBFirstLoginActivity")) {
							// 快速注册
							if (XBFirstLoginActivity.getInstance().isQuickLogin) {
								WWTLogUtil.d("success quickregister log");
								String uid = data != null ? data.getUid() : null;
								WWTHttpUtil.getEventLog("succ_quickRegister_event", uid, null);
							}
						} else if (currentDialog.getClass().getSimpleName().equals("XBRegisterEmailActivity")) {
							// 普通注册
							WWTLogUtil.d("success register log");
							String uid = data != null ? data.getUid() : null;
							WWTHttpUtil.getEventLog("succ_emailRegister_event", uid, null);
						}
					} else {
						if (currentDialog.getClass().getSimpleName().equals("XBFirstLoginActivity")) {
							if (XBFirstLoginActivity.getInstance().isQuickLogin) {
								WWTLogUtil.d("fail quickregister log");
								String uid = data != null ? data.getUid() : null;
								WWTHttpUtil.getEventLog("fail_quickRegister_event", uid, null);
							}
						} else if (currentDialog.getClass().getSimpleName().equals("XBRegisterEmailActivity")) {
							WWTLogUtil.d("fail register log");
							WWTHttpUtil.getEventLog("fail_emailRegister_event", null, null);
						}
					}
				}
				WWTBaseDialogAct.this.onFinishedLogin(code, data);
			}
		});
	}

	protected void showLoading() {
		// A loading dialog still shown is closed first, so the field never loses one.
		dismissLoading();
		mDialog = ProgressDialog.createDialog(mCtx);
		mDialog.show();
	}

	protected void dismissLoading() {
		// Safe to call when no loading dialog is open, which is how showLoading uses it.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	private void onFinishedLogin(int code, UserData data) {
		// The loading dialog closes for every result code, but only code 1 reaches the game
		// callback; other codes report nothing from here.
		dismissLoading();
		WwtCallBack m_Callback = WWTConfigManager.getCallBack();
		if (code == 1) {

			closeAllActivity();
			// Keys sent to the game: account comes from the passport and token from the session
			// id. A JSONException is only printed, and the callback then gets whatever keys were
			// already added.
			JSONObject json = new JSONObject();
			try {
				json.put("uid", data.getUid());
				json.put("account", data.getPassport());
				json.put("token", data.getSessionid());
				json.put("sdk_token", data.getSdkToken());
				json.put("review", data.getReview());
				json.put("fb_info", data.getFb_private());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			WWTLogUtil.d("WWTBaseDialogAct, onFinishedLogin 登录成功并回调");
			m_Callback.onCallback(new WwtLoginResult(1,
					ResourcesUtil.getStringFormResouse(
							WDSdk.getInstance().getActivity(),
							"ts_loginsuccess"), json));
		}
	}
}
