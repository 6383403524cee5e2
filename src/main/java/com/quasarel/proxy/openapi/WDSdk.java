/*
 * Gives a game one entry point to the user, payment and statistics plugins. It forwards Activity
 * lifecycle calls and game events to them, and records a PlatformUntilTest marker for most calls.
 * Startup runs in stages. attachBaseContext and applicationOnCreate prepare config and plugins.
 * init stores the Activity and reads the advertising id on a worker thread, which then calls
 * ContinueInitWithoutCheck to start statistics, the channel SDK and the server init request. The
 * isInit flag guards that last stage and is cleared when the request fails, so it can run again.
 * Role calls update the shared role fields in WWTProxyConfig, and retention events are kept in
 * shared preferences so each fires only while its stored value is still "0".
 */
package com.quasarel.proxy.openapi;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.bean.WDPayParam;
import com.quasarel.proxy.framework.bean.WDRoleParam;
import com.quasarel.proxy.framework.callback.WWTResultCallback;
import com.quasarel.proxy.framework.permission.PermissionUtils;
import com.quasarel.proxy.framework.plugin.WwtPay;
import com.quasarel.proxy.framework.plugin.WwtStatistics;
import com.quasarel.proxy.framework.plugin.WwtUser;
import com.quasarel.proxy.framework.util.AppUtil;
import com.quasarel.proxy.framework.util.DeviceUtil;
import com.quasarel.proxy.framework.util.LanguageUtil;
import com.quasarel.proxy.framework.util.PlatformUntilTest;
import com.quasarel.xb.utils.SharePreferencesHelper;
import com.quasarel.proxy.framework.util.UserData;
import com.quasarel.proxy.framework.util.WWDDPluginWPParam;
import com.quasarel.proxy.framework.util.WWDDPluginWPUtil;
import com.quasarel.proxy.framework.util.WWTHttpUtil;
import com.quasarel.proxy.framework.utils.x;
import com.quasarel.util.base.ResourcesUtil;
import com.quasarel.util.base.WWTLogUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lazily created singleton that holds the current Activity, the game's result callback, init state
 * and the last role parameters the game passed in.
 */
public class WDSdk {
	private static WDSdk instance;
	private Activity mActivity;
	/**
	 * The name points at the advertising id, but onCreate is the only reader: it delays its plugin
	 * forwarding by this many milliseconds.
	 */
	private long mTimeToGaid = 100;   //onCreate 延迟执行时长,ms
	/**
	 * Throttle window in milliseconds, shared by pay and openWWDDPluginWP through mLastPayTime. A
	 * second call 1500 ms after the first is dropped because 1500 < 2000.
	 */
	private long mTimeOut = 2000;
	private long mLastInitTime = 0;
	private long mLastLogoutTime = 0;
	private long mLastPayTime = 0;

	private static String READ_EXTERNAL_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
	private static String WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

	/**
	 * May stay null; getResultCallback hands out a no-op callback in that case.
	 */
	private WWTResultCallback resultCallback;

	/**
	 * Only stored and returned here; the game sets it through setIsCpExitGame.
	 */
	private boolean isCpExitGame = false;

	/**
	 * Set true on entering the server-init stage and cleared when that request fails or its JSON
	 * can't be read. This lets onActivityResult, or a later call, run the stage again.
	 */
	private boolean isInit = false;

	/**
	 * Static so that getInstance can synchronize before any instance exists.
	 */
	private static byte[] lock = new byte[0];

	/**
	 * createRole, enterGame and roleUpLevel each overwrite onEnterRoleInfo, so it holds whichever
	 * role parameters came in last.
	 */
	private WDRoleParam onCreateRoleInfo = null;
	private WDRoleParam onEnterRoleInfo = null;
	private WDRoleParam onLevelUpRoleInfo = null;

	private Handler mainThreadHandler ;


	{
		// Instance initializer binds the handler to the main looper, so runOnMainThread reaches
		// the UI thread from any calling thread.
		mainThreadHandler = new Handler(Looper.getMainLooper());
	}

	/**
	 * Also hands the Activity to ResourcesUtil, so resource lookups there use the same Activity.
	 */
	public void setmActivity(Activity mActivity) {
		this.mActivity = mActivity;
		ResourcesUtil.setMainActivity(mActivity);
	}

	private WDSdk() {
	}

	/**
	 * Double-checked creation: the second null test inside the lock stops two threads that both
	 * saw null from each building an instance.
	 */
	public static WDSdk getInstance(){
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new WDSdk();
				}
			}
		}
		return instance;
	}

	/**
	 * First startup stage. It collects device info, gives the context to the user plugin and loads
	 * WWTProxyConfig, whose values ContinueInitWithoutCheck later reads.
	 */
	public void attachBaseContext(Context context) {
		DeviceUtil.initDeviceInfo(context);
		WwtUser.getInstance().attachBaseContext(context);
		PlatformUntilTest.getInstance().setData("attachBaseContext", "true");
		WWTProxyConfig.getInstance().loadConfig(context);
	}

	/**
	 * Initialises the user and pay plugins before the user plugin gets its applicationOnCreate
	 * call.
	 */
	public void applicationOnCreate(Context context, Application application) {
		WwtUser.getInstance().init();
		WwtPay.getInstance().init();
		x.Ext.init(application);
		WwtUser.getInstance().applicationOnCreate(context);
		PlatformUntilTest.getInstance().setData("applicationOnCreate", "true");
	}

	/**
	 * Runs on a new thread because AdvertisingIdClient.getAdvertisingIdInfo blocks and must not be
	 * called on the main thread. Success and each of the three caught exceptions all end in
	 * ContinueInitWithoutCheck, so init continues even without Play services. That call receives
	 * the Activity stored by init, not the context argument.
	 */
	public void getGaID(final Context context) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
					String gaID = adInfo.getId();
					// An id already stored in the config file wins; the advertising id is saved
					// only when nothing is stored yet.
					String afID = AppUtil.getInstance(WDSdk.getInstance().getActivity()).getDataFromFile(
							"TSGlobalAFId.cfg", "AppsFlyerID","");
					WWTLogUtil.d("WDSdk.java, gaID: "+gaID+"\n"+"afID: "+afID);
					if (TextUtils.isEmpty(afID)) {
						// Skips the save for a null id or one equal to the constant compared here,
						// leaving the stored value empty.
						if (gaID!=null && !"00000000-0000-0000-0000-000000000000".equals(gaID))
							AppUtil.getInstance(context).saveDataToFile("TSGlobalAFId.cfg","AppsFlyerID",gaID,0);
					}
					// Called from this worker thread, so the plugin inits and WWTHttpUtil.init
					// below start off the main thread.
					ContinueInitWithoutCheck(WDSdk.getInstance().getActivity());
				} catch (IOException e) {
					e.printStackTrace();
					ContinueInitWithoutCheck(WDSdk.getInstance().getActivity());
				} catch (GooglePlayServicesNotAvailableException e) {
					e.printStackTrace();
					ContinueInitWithoutCheck(WDSdk.getInstance().getActivity());
				} catch (GooglePlayServicesRepairableException e) {
					e.printStackTrace();
					ContinueInitWithoutCheck(WDSdk.getInstance().getActivity());
				}
			}
		}).start();
	}

	/**
	 * init must store the Activity first, because the getGaID worker reads it back through
	 * getActivity().
	 */
	public void init(final Activity activity) {
		setmActivity(activity);
		WWTLogUtil.d("当前手机系统API：" + Build.VERSION.SDK_INT);
		getGaID(activity);
	}

	public void ContinueInitWithoutCheck(final Activity activity) {

		// The flag is set before any work, so a second call returns at once even while the server
		// request is still pending.
		if (isInit) {
			return;
		}

		isInit = true;

		WwtStatistics.getInstance().init(activity);
		WwtStatistics.getInstance().initStatisticsSDK(activity);
		WwtUser.getInstance().initChannelSDK();

		// A configured language replaces the SDK language; an empty value leaves LanguageUtil's
		// current setting.
		String language = WWTProxyConfig.getLanguage();
        if (!language.equals("")) {
            LanguageUtil.setSdkLanguage(language);
        }

		// The server init result arrives through these callbacks; only a failure or unreadable
		// JSON clears isInit.
		WWTHttpUtil.init(new WWTHttpUtil.SuccessCallback() {
			@Override
			public void onSuccess(JSONObject gameInitJson) {
				try {
					isInit = true;
					SharePreferencesHelper.getInstance().setCommonPreferences(activity ,
							Context.MODE_PRIVATE, "TSProxySdkData", "TSProxySdkInstall", "0");
					// A reply without "data" is treated as an empty object, so both lookups below
					// take their fallback.
					JSONObject data = null;
					if (gameInitJson.has("data")){
						data = gameInitJson.getJSONObject("data");
					} else {
						data = new JSONObject();
					}
					// Three outcomes for each key: absent gives "", present as JSON null gives
					// null, otherwise its string. For example, {"fb_fans_url":null} yields null
					// and {} yields "".
					WWTProxyConfig.sFacebook_Fans_Url = data.has("fb_fans_url") ? (!data.isNull("fb_fans_url") ? data.optString("fb_fans_url") : null) : "";
					WWTProxyConfig.ad_Url = data.has("webUrl") ? (!data.isNull("webUrl") ? data.optString("webUrl") : null) : "";
				} catch (JSONException e) {
					isInit = false;
					e.printStackTrace();
				}
			}

			@Override
			public void onFaile(String msg) {
				isInit = false;
			}
		});
		PlatformUntilTest.getInstance().setData("init", "true");
	}


	/**
	 * Posts rather than running the runnable inline, so it executes later on the main thread even
	 * when called from the main thread.
	 */
	public void runOnMainThread(Runnable runnable)
	{
		if (mainThreadHandler != null)
		{
			mainThreadHandler.post(runnable);
		}else {
			if (mActivity != null)
				mActivity.runOnUiThread(runnable);
		}
	}

	public Activity getActivity(){
		return mActivity;
	}

	/**
	 * 设置SDK回调
	 */
	public void setResultCallback(WWTResultCallback callback) {
		this.resultCallback = callback;
	}

	/**
	 * 获取SDK回调
	 */
	public WWTResultCallback getResultCallback() {
		WWTResultCallback callback = resultCallback;
		if(callback == null) {
			WWTLogUtil.e("WWTResultCallback is null");
			callback = new WWTResultCallback() {
				@Override
				public void onResult(int code, JSONObject result) {
				}
			};
		}
		return callback;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		WWTLogUtil.d("onActivityResult");
		WwtUser.getInstance().onActivityResult(requestCode, resultCode, data);
		PlatformUntilTest.getInstance().setData("onActivityResult", "true");
		// When the permission check is on and request 428 comes back, missing read-storage
		// permission is logged and asked for again with the same code. Once it is granted, init
		// resumes if it has not already run.
		if (WWTProxyConfig.isOpenCheckPermission()){
			if (requestCode == 428) {
				if (!PermissionUtils.hasPermissions(mActivity, READ_EXTERNAL_STORAGE)) {
					getPermissonLog();
					WwtUser.getInstance().requestOpenPermissions(428);
				} else if (!isInit) {
					ContinueInitWithoutCheck(mActivity);
				}
			}
		}
	}

	/**
	 * new Handler() binds to the calling thread's looper. The forwarding waits mTimeToGaid (100
	 * ms), so the plugins' onCreate runs after this call returns.
	 */
	public void onCreate(final Bundle savedInstanceState) {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				WWTLogUtil.d("onCreate");
				WwtUser.getInstance().onCreate(savedInstanceState);
				PlatformUntilTest.getInstance().setData("onCreate", "true");
				WwtStatistics.getInstance().onCreate(savedInstanceState);
			}
		}, mTimeToGaid);
	}

	/**
	 * Lifecycle calls go to the user plugin, then a marker, then the statistics plugin.
	 */
	public void onStart() {
		WWTLogUtil.d("onStart");
		WwtUser.getInstance().onStart();
		PlatformUntilTest.getInstance().setData("onStart", "true");
		WwtStatistics.getInstance().onStart();
	}

	public void onPause() {
		WWTLogUtil.d("onPause");
		WwtUser.getInstance().onPause();
		PlatformUntilTest.getInstance().setData("onPause", "true");
		WwtStatistics.getInstance().onPause();
	}

	public void onResume() {
		WWTLogUtil.d("onResume");
		WwtUser.getInstance().onResume();
		PlatformUntilTest.getInstance().setData("onResume", "true");
		WwtStatistics.getInstance().onResume();
	}

	/**
	 * onNewIntent, onSaveInstanceState and onConfigurationChanged reach only the user plugin, not
	 * statistics.
	 */
	public void onNewIntent(Intent intent) {
		WWTLogUtil.d("onNewIntent");
		WwtUser.getInstance().onNewIntent(intent);
		PlatformUntilTest.getInstance().setData("onNewIntent", "true");
	}

	public void onStop() {
		WWTLogUtil.d("onStop");
		WwtUser.getInstance().onStop();
		PlatformUntilTest.getInstance().setData("onStop", "true");
		WwtStatistics.getInstance().onStop();
	}

	public void onDestroy() {
		WWTLogUtil.d("onDestroy");
		WwtUser.getInstance().onDestroy();
		PlatformUntilTest.getInstance().setData("onDestroy", "true");
		WwtStatistics.getInstance().onDestroy();
		// After forwarding, the whole process is ended, so no code after this call and no later
		// callback runs.
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	public void onRestart() {
		WWTLogUtil.d("onRestart");
		WwtUser.getInstance().onRestart();
		PlatformUntilTest.getInstance().setData("onRestart", "true");
		WwtStatistics.getInstance().onRestart();
	}

	public void onSaveInstanceState(Bundle outState) {
		WWTLogUtil.d("onSaveInstanceState");
		WwtUser.getInstance().onSaveInstanceState(outState);
		PlatformUntilTest.getInstance().setData("onSaveInstanceState", "true");
	}

	public void onConfigurationChanged(Configuration newConfig) {
		WWTLogUtil.d("onConfigurationChanged");
		WwtUser.getInstance().onConfigurationChanged(newConfig);
		PlatformUntilTest.getInstance().setData("onConfigurationChanged", "true");
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		WWTLogUtil.d("onKeyDown : Key code constant: "+"Back key");
		// Returns the user plugin's result unchanged.
		return WwtUser.getInstance().onKeyDown(keyCode, event);
	}

	public void login() {
		WWTLogUtil.d("login");
		// Already logged in according to WWTProxyConfig: nothing is sent and the plugin login is
		// not called.
		if (getInstance().isLogin()) {
			return;
		}
		WWTHttpUtil.getEventLog("login_start", null, null);
		WwtUser.getInstance().login();
		PlatformUntilTest.getInstance().setData("login", "true");
	}

	public void logout(){
		WWTLogUtil.d("logout");
		WwtUser.getInstance().logout();
		PlatformUntilTest.getInstance().setData("logout", "true");
	}

	public void logoutToLogin(){
		WWTLogUtil.d("logoutToLogin");
		WwtUser.getInstance().logoutToLogin();
	}

	/**
	 * Copies role id, server id and name into WWTProxyConfig before SendPlayerInfo with type 1;
	 * enterGame uses 2 and roleUpLevel uses 3. Any exception there is printed and swallowed, so
	 * the stored role info, plugin call and statistics event still happen. The role is kept as
	 * both the created and the entered role.
	 */
	public void createRole(WDRoleParam createRoleInfo) {
		WWTLogUtil.d("createRole :" + createRoleInfo.toString());
		PlatformUntilTest.getInstance().setData("createRole", createRoleInfo.toString());

		try {
			WWTProxyConfig.setsRoleId(createRoleInfo.getRoleId());
			WWTProxyConfig.setsServerId(createRoleInfo.getServerId());
			WWTProxyConfig.setsRoleName(createRoleInfo.getRoleName());

			WWTHttpUtil.SendPlayerInfo(1,createRoleInfo);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		this.onCreateRoleInfo = createRoleInfo;
		this.onEnterRoleInfo = createRoleInfo;
		WwtUser.getInstance().createRole();

		Map<String,Object> params_reportgb = new HashMap<>();
		params_reportgb.put("roleId",createRoleInfo.getRoleId());
		WwtStatistics.getInstance().setEvent("createRole",params_reportgb);
	}

	public void enterGame(WDRoleParam enterRoleInfo) {
		WWTLogUtil.d("enterGame :" +enterRoleInfo.toString());
		PlatformUntilTest.getInstance().setData("enterGame", enterRoleInfo.toString());

		try {
			WWTProxyConfig.setsRoleId(enterRoleInfo.getRoleId());
			WWTProxyConfig.setsServerId(enterRoleInfo.getServerId());
			WWTProxyConfig.setsRoleName(enterRoleInfo.getRoleName());
			WWTHttpUtil.SendPlayerInfo(2,enterRoleInfo);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		this.onEnterRoleInfo = enterRoleInfo;

		WwtUser.getInstance().enterGame();

		WwtStatistics.getInstance().setEvent("enterGame");
	}

	/**
	 * Stores role id and server name as content fields. The server-side event is sent only when
	 * user data exists, since it needs the uid.
	 */
	public void reportFinishGuide(WDRoleParam guideInfo){
		WWTLogUtil.d("reportFinishGuide:"+guideInfo.toString());
		PlatformUntilTest.getInstance().setData("reportFinishGuide", guideInfo.toString());
		WWTProxyConfig.setContentId(guideInfo.getRoleId());
		WWTProxyConfig.setContent(guideInfo.getServerName());
		WwtStatistics.getInstance().setEvent("newRole_finishguide");

		if (WWTProxyConfig.getInstance().getUserData()!=null) {
			WWTHttpUtil.getEventLog("newRole_finishguide",WWTProxyConfig.getInstance().getUserData().getUid(),guideInfo);
		}
	}
	public void roleUpLevel(WDRoleParam levelUpRoleInfo) {
		WWTLogUtil.d("roleUpLevel :" +levelUpRoleInfo.toString());
		PlatformUntilTest.getInstance().setData("roleUpLevel", levelUpRoleInfo.toString());

		try {
			WWTProxyConfig.setsRoleId(levelUpRoleInfo.getRoleId());
			WWTProxyConfig.setsServerId(levelUpRoleInfo.getServerId());
			WWTProxyConfig.setsRoleName(levelUpRoleInfo.getRoleName());
			WWTHttpUtil.SendPlayerInfo(3,levelUpRoleInfo);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		this.onLevelUpRoleInfo = levelUpRoleInfo;
		this.onEnterRoleInfo = levelUpRoleInfo;
		WwtUser.getInstance().roleUpLevel();
		WwtStatistics.getInstance().setEvent("roleUpLevel");

		// The level string is parsed here and copied onto user data when present.
		int level = Integer.valueOf(levelUpRoleInfo.getRoleLevel());
		if (WWTProxyConfig.getInstance().getUserData()!=null) {
			WWTProxyConfig.getInstance().getUserData().setUser_roleLevel(level);
		}
		// Only these six levels send a milestone event: level 100 sends "level_100", level 101
		// sends nothing.
		if (level==65 || level==100 || level==170 || level==230 || level==260 || level==300) {
			WwtStatistics.getInstance().setEvent("level_"+level);
		}
	}

	/**
	 * Each of these log methods sends one fixed event name with no uid or role. gameServicesLog
	 * goes through getAPIEventLog instead of getEventLog.
	 */
	public void splashLog(){
		WWTLogUtil.d("splash log");
		PlatformUntilTest.getInstance().setData("splash", "true");
		WWTHttpUtil.getEventLog("open_splash_event",null, null);
	}

	public void getPermissonLog(){
		WWTLogUtil.d("get permisson log");
		PlatformUntilTest.getInstance().setData("permisson", "true");
		WWTHttpUtil.getEventLog("open_permisson_event",null, null);
	}

	public void checkGameUpdateLog(){
		WWTLogUtil.d("checkGameUpdate log");
		PlatformUntilTest.getInstance().setData("checkGameUpdateLog", "true");
		WWTHttpUtil.getEventLog("check_game_update_event",null, null);
	}

	public void loadGameResLog(){
		WWTLogUtil.d("loadGameRes log");
		PlatformUntilTest.getInstance().setData("loadGameResLog", "true");
		WWTHttpUtil.getEventLog("completed_game_res_event",null, null);
	}

	public void gameServicesLog(){
		WWTLogUtil.d("gameServices log");
		PlatformUntilTest.getInstance().setData("gameServices", "true");
		WWTHttpUtil.getAPIEventLog("open_game_services",null, null,null,null);
	}

	/**
	 * Goes only to the statistics plugin, with no server log or marker.
	 */
	public void logEvent(String eventName){
		WWTLogUtil.d("logEvent："+eventName);
		WwtStatistics.getInstance().setEvent(eventName);
	}

	public void pay(WDPayParam payInfo){
		WWTLogUtil.d("pay :"+payInfo.toString());
		// The timestamp is taken before the plugin runs, so even a pay that fails at once blocks
		// further calls for mTimeOut. For example, pay at t=0 followed by openWWDDPluginWP at
		// t=1200 ms drops the second call.
		if (System.currentTimeMillis() - mLastPayTime < mTimeOut) {
			WWTLogUtil.d((mTimeOut / 1000) + "秒钟之内调用过该pay接口，无法继续调用");
			return;
		}
		mLastPayTime = System.currentTimeMillis();
		WwtPay.getInstance().pay(payInfo);
		PlatformUntilTest.getInstance().setData("pay", payInfo.toString());
	}

	/**
	 * These getters read straight from WWTProxyConfig; only getSubChannelId also records a marker.
	 */
	public String getGameId(){
		return WWTProxyConfig.getGameId();
	}

	public String getGameKey(){
		return WWTProxyConfig.getSecretKey();
	}

	public String getSdkPartnerid(){
		return WWTProxyConfig.getPartnerId();
	}

	public String getChannelId(){
		return WWTProxyConfig.getAdChannel();
	}

	public String getSubChannelId(){
		PlatformUntilTest.getInstance().setData("getSubChannelId", "true");
		return WWTProxyConfig.getAdSubChannel();
	}

	public String getGamePkg(){
		return WWTProxyConfig.getPkgChannel();
	}

	/**
	 * Reads the uuid from its config file, with "" as the fallback when nothing is stored.
	 */
	public String getUUID(){
		return AppUtil.getInstance(mActivity).getDataFromFile(
				"TSGlobalUUID.cfg", "uuid","");
	}

	/**
	 * Confirmation dialog on the stored Activity: the positive button finishes the Activity and
	 * the negative button only dismisses the dialog.
	 */
	private void showExitDialog(){
		new AlertDialog.Builder(mActivity).setTitle("退出游戏")
				.setMessage("您确定要退出游戏么?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (mActivity != null) {
							mActivity.finish();
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}

	public boolean isLogin() {
		return WWTProxyConfig.getInstance().isLogin();
	}

	public boolean isInit() {
		return isInit;
	}

	public void setInit(boolean init) {
		isInit = init;
	}

	public void setIsCpExitGame(boolean isCpExitGame) {
		this.isCpExitGame = isCpExitGame;
	}

	/**
	 * May return null before login, which is why reportFinishGuide and roleUpLevel check it.
	 */
	public UserData getUserData() {
		return WWTProxyConfig.getInstance().getUserData();
	}

	public void goodsIdGetSkuDetail(String goodsIds){
		WwtUser.getInstance().goodsIdGetSkuDetail(goodsIds);
	}


	public void setSdkLanguage(String lang) {
		LanguageUtil.setSdkLanguage(lang);
	}

	public String getSdkLanguage() {
		return LanguageUtil.getSdkLanguage();
	}

	public boolean isCpExitGame() {
		return isCpExitGame;
	}

	public WDRoleParam getOnCreateRoleInfo() {
		return onCreateRoleInfo;
	}

	public WDRoleParam getOnEnterRoleInfo() {
		return onEnterRoleInfo;
	}

	public WDRoleParam getOnLevelUpRoleInfo() {
		return onLevelUpRoleInfo;
	}

	/**
	 * Every call ends by writing "1" to PAY_SUC, whatever the earlier value was.
	 */
	public void reportPaySuc(){
		String paySuc = SharePreferencesHelper.getInstance().getCommonPreferences(getInstance().getActivity(),
				Context.MODE_PRIVATE, "PAY_DATA", "PAY_SUC", "0");
		// newRole_pack is only sent while PAY_SUC is still "0", which means before the first call
		// finishes. ActiveNew below is sent once on every call.
		if (paySuc.equals("0")){
			WwtStatistics.getInstance().setEvent("newRole_pack");
		}
		WwtStatistics.getInstance().setEvent("ActiveNew");
		SharePreferencesHelper.getInstance().setCommonPreferences(getInstance().getActivity() ,
				Context.MODE_PRIVATE, "PAY_DATA", "PAY_SUC", "1");
	}

	/**
	 * Returns the day count between the first stored login and now. The first call stores the
	 * current time, sends 1_day_login and counts from that time. Milestones fire when the count is
	 * exactly 1, 2 or 6, each only while its key is still "0"; afterwards the key holds a
	 * timestamp.
	 */
	public int reportLoginSuc(){
		long time = System.currentTimeMillis();
		String loginTime = SharePreferencesHelper.getInstance().getCommonPreferences(getInstance().getActivity(),
				Context.MODE_PRIVATE, "LOGIN_DATA", "LOGIN_TIME_DAY1", "0");
		// The stored value is milliseconds; the default "0" parses to 0 and is replaced just
		// below.
		long logTime = Long.valueOf(loginTime);
		if (loginTime.equals("0")) {
			WwtStatistics.getInstance().setEvent("1_day_login");
			SharePreferencesHelper.getInstance().setCommonPreferences(getInstance().getActivity() ,
					Context.MODE_PRIVATE, "LOGIN_DATA", "LOGIN_TIME_DAY1", String.valueOf(time));
			logTime = time;
		}
		int day = AppUtil.getInstance(mActivity).getDayCount(logTime,time);
		String loginSuc = SharePreferencesHelper.getInstance().getCommonPreferences(getInstance().getActivity(),
				Context.MODE_PRIVATE, "LOGIN_DATA", "LOGIN_DAY2", "0");
		// Exact equality means a missed day skips that milestone for good. With no login on the
		// day the count is 6, 7_days_login is never sent.
		if (loginSuc.equals("0") && day == 1){
			WwtStatistics.getInstance().setEvent("next_day_login");
			SharePreferencesHelper.getInstance().setCommonPreferences(getInstance().getActivity() ,
					Context.MODE_PRIVATE, "LOGIN_DATA", "LOGIN_DAY2", String.valueOf(time));
		}
		loginSuc = SharePreferencesHelper.getInstance().getCommonPreferences(getInstance().getActivity(),
				Context.MODE_PRIVATE, "LOGIN_DATA", "LOGIN_DAY3", "0");
		if (loginSuc.equals("0") && day == 2){
			WwtStatistics.getInstance().setEvent("3_days_login");
			SharePreferencesHelper.getInstance().setCommonPreferences(getInstance().getActivity() ,
					Context.MODE_PRIVATE, "LOGIN_DATA", "LOGIN_DAY3", String.valueOf(time));
		}
		loginSuc = SharePreferencesHelper.getInstance().getCommonPreferences(getInstance().getActivity(),
				Context.MODE_PRIVATE, "LOGIN_DATA", "LOGIN_DAY7", "0");
		if (loginSuc.equals("0") && day == 6){
			WwtStatistics.getInstance().setEvent("7_days_login");
			SharePreferencesHelper.getInstance().setCommonPreferences(getInstance().getActivity() ,
					Context.MODE_PRIVATE, "LOGIN_DATA", "LOGIN_DAY7", String.valueOf(time));
		}
		return day;
	}

	public void openWWDDPluginWP(WDPayParam payInfo){
		WWTLogUtil.d("openWWDDPluginWP :"+payInfo.toString());
		// Shares pay's timestamp and window, so pay and this call throttle each other.
		if (System.currentTimeMillis() - mLastPayTime < mTimeOut) {
			WWTLogUtil.d((mTimeOut / 1000) + "秒钟之内调用过该openWWDDPluginWP接口，无法继续调用");
			return;
		}
		mLastPayTime = System.currentTimeMillis();
		String gameId = WWTProxyConfig.getGameId();
		String appKey = WWTProxyConfig.getSecretKey();
		// Needs user data from a completed login to read the uid.
		String userId = WWTProxyConfig.getInstance().getUserData().getUid();
		WWDDPluginWPUtil.openMethod("openPluginWP",WDSdk.getInstance().getActivity(), userId, gameId, appKey, WWDDPluginWPParam.createParam(payInfo));
	}

	/**
	 * 账号注销
	 */
	public void accountCancel(String accountCancelInfo) {
		WwtUser.getInstance().accountCancel(accountCancelInfo);
	}

	/**
	 * 打开网页
	 * @param url
	 */
	public void openUrl(String url){
		// A null or empty url falls back to the default address here. The view intent starts from
		// the stored Activity, so init must have run.
		String teamUrl = "https://www.google.com/";
		if (url != null && !url.equals("")){
			teamUrl = url;
		}
		Uri uri = Uri.parse(teamUrl);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		getActivity().startActivity(intent);
	}
	public void googleReview(){
		WwtUser.getInstance().googleReview();
	}
	public void openCustomerService(){ WwtUser.getInstance().openCustomerService(); }
	/**
	 * Same fallback rule as openUrl, but the string goes to the user plugin instead of an intent.
	 */
	public void toPay(String toPayInfo){
		String payInfo = "https://www.google.com/";
		if (toPayInfo != null && !toPayInfo.equals("")){
			payInfo = toPayInfo;
		}
		WwtUser.getInstance().toPay(payInfo);
	}
	/**
	 * From here to the end, each method forwards directly to the matching WwtUser method with no
	 * log or marker.
	 */
	public void onLoginSuccess(String loginSuccessInfo){
		WwtUser.getInstance().onLoginSuccess(loginSuccessInfo);
	}
	public void userBindCheck(){
		WwtUser.getInstance().userBindCheck();
	}
	public void userBind(){
		WwtUser.getInstance().userBind();
	}
	public void startHome(){
		WwtUser.getInstance().startHome();
	}
	public void openCommunity(String webViewType){
		WwtUser.getInstance().openCommunity(webViewType);
	}
	public void openStore(){
		WwtUser.getInstance().openStore();
	}
	public void gameSupportLanguages(){
		WwtUser.getInstance().gameSupportLanguages();
	}
	public void onGameLanguage(String languageType){
		WwtUser.getInstance().onGameLanguage(languageType);
	}
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
		WwtUser.getInstance().onRequestPermissionsResult(requestCode,permissions,grantResults);
	}
	public void getPhoneDeviceInfo(){
		WwtUser.getInstance().getPhoneDeviceInfo();
	}
	public void getSvipInfo(){ WwtUser.getInstance().getSvipInfo(); }
	public void onExitGame(){
		WwtUser.getInstance().onExitGame();
	}
}
