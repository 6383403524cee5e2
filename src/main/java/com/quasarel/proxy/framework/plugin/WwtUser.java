/*
 * Routes the game's user-level calls to the WWTSDK singleton. Most methods pass their arguments to
 * a WWTSDK method of the same name and return its result. onCreate, onSaveInstanceState,
 * createRole, enterGame, roleUpLevel and goodsIdGetSkuDetail only write a debug log. The channel
 * is fetched through channel() on every call instead of being kept in a field, so whatever
 * WWTSDK.getInstance() returns at that moment gets the call. requestOpenPermissions goes to
 * Android directly, using the activity that WDSdk holds.
 */
package com.quasarel.proxy.framework.plugin;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.core.app.ActivityCompat;

import com.quasarel.game.sdk.WWTSDK;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.util.base.WWTLogUtil;
import com.quasarel.xb.platform.HuaweiLoginPlatform;

/**
 * 用户插件：把游戏的调用交给本版本的渠道 WWTSDK；渠道没有对应功能的调用只记日志
 */
public class WwtUser {

    /**
     * Created lazily by getInstance; the class keeps no other state.
     */
    private static WwtUser instance;

    /**
     * synchronized so that two threads calling this for the first time at once still share one
     * instance.
     */
    public static synchronized WwtUser getInstance() {
        if (instance == null) {
            instance = new WwtUser();
        }
        return instance;
    }

    private WWTSDK channel() {
        return WWTSDK.getInstance();
    }

    public void attachBaseContext(Context context) {
        channel().attachBaseContext(context);
    }

    public void init() {
        channel().init();
    }

    public void applicationOnCreate(Context context) {
        // The cast throws ClassCastException if the application context is not an Application.
        // This runs before the channel's applicationOnCreate, so the login platform has the
        // Application first.
        HuaweiLoginPlatform.getInstance().setApplication((Application) context.getApplicationContext());
        channel().applicationOnCreate(context);
    }

    public void initChannelSDK() {
        channel().initChannelSDK();
    }

    public void onCreate(Bundle savedInstanceState) {
        WWTLogUtil.d("WwtUser onCreate");
    }

    public void onStart() {
        channel().onStart();
    }

    public void onPause() {
        channel().onPause();
    }

    public void onResume() {
        channel().onResume();
    }

    public void onNewIntent(Intent intent) {
        channel().onNewIntent(intent);
    }

    public void onStop() {
        channel().onStop();
    }

    public void onDestroy() {
        channel().onDestroy();
    }

    public void onRestart() {
        channel().onRestart();
    }

    public void onSaveInstanceState(Bundle outState) {
        WWTLogUtil.d("WwtUser onSaveInstanceState");
    }

    public void onConfigurationChanged(Configuration newConfig) {
        channel().onConfigurationChanged(newConfig);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        channel().onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        channel().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The channel's answer is passed back so the caller knows whether the key press was
        // handled.
        return channel().onKeyDown(keyCode, event);
    }

    public void login() {
        channel().login();
    }

    public void logout() {
        channel().logout();
    }

    public void logoutToLogin() {
        channel().logoutToLogin();
    }

    /**
     * Role events and the SKU lookup reach no channel method, so nothing is reported for them
     * beyond the log line.
     */
    public void createRole() {
        WWTLogUtil.d("WwtUser createRole");
    }

    public void enterGame() {
        WWTLogUtil.d("WwtUser enterGame");
    }

    public void roleUpLevel() {
        WWTLogUtil.d("WwtUser roleUpLevel");
    }

    public void goodsIdGetSkuDetail(String goodsIds) {
        WWTLogUtil.d("WwtUser goodsIdGetSkuDetail: " + goodsIds);
    }

    public void accountCancel(String uid) {
        channel().accountCancel(uid);
    }

    public void googleReview() {
        channel().googleReview();
    }

    public void openCustomerService() {
        channel().openCustomerService();
    }

    public void toPay(String url) {
        channel().toPay(url);
    }

    public void onLoginSuccess(String loginInfo) {
        channel().onLoginSuccess(loginInfo);
    }

    public void userBindCheck() {
        channel().userBindCheck();
    }

    public void userBind() {
        channel().userBind();
    }

    /**
     * 打开 Naver 游戏社区
     */
    public void startHome() {
        // Unlike its neighbours, this delegates to a channel method with a different name.
        channel().showNaverGameCommunity();
    }

    public void openCommunity(String type) {
        channel().openCommunity(type);
    }

    public void openStore() {
        channel().openStore();
    }

    public void gameSupportLanguages() {
        channel().gameSupportLanguages();
    }

    public void onGameLanguage(String language) {
        channel().onGameLanguage(language);
    }

    public void getPhoneDeviceInfo() {
        channel().getPhoneDeviceInfo();
    }

    public void getSvipInfo() {
        channel().getSvipInfo();
    }

    public void onExitGame() {
        channel().onExitGame();
    }

    /**
     * 申请读写存储权限，结果以 requestCode 回到游戏
     */
    public void requestOpenPermissions(int requestCode) {
        // Both storage permissions are requested in one system dialog. Android delivers the
        // outcome to that activity's onRequestPermissionsResult with the same requestCode.
        ActivityCompat.requestPermissions(WDSdk.getInstance().getActivity(), new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
    }
}
