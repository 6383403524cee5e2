/*
 * Gives the game one static entry point to Facebook features by passing each call to a
 * FacebookSdkManager that is fetched when the singleton is first created. initSdk must run first.
 * It stores the Activity that the login, token, logout, user-info, permission, game-request,
 * invite, share and bitmap-share calls use to post their work onto the UI thread. Until it runs,
 * those calls return without doing anything or invoking the listener. The Graph link, app-link,
 * business-id, key-hash and lifecycle calls need only the manager and run on the caller's thread,
 * and every forwarding method returns early when the manager is null.
 */
package com.quasarel.proxy.framework.global;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

public class FBOpenApi {

    /**
     * Lazily created singleton shared by every caller of getInstance.
     */
    private static FBOpenApi sInstance = null;
    private static String TAG = "FBOpenApi";
    /**
     * Activity from the latest initSdk call; it is null until then, and its runOnUiThread is what
     * moves UI-bound calls onto the main thread.
     */
    private Activity mAct = null;

    /**
     * Assigned only when the singleton is first created, so every instance method uses the manager
     * fetched at that moment; the null checks below cover that fetch having produced null.
     */
    private static FacebookSdkManager FBSdkManager ;
    public static FBOpenApi getInstance()
    {
        // The manager is fetched only on this first call; later calls return the cached instance
        // without fetching it again.
        if(null == sInstance)
        {
            sInstance = new FBOpenApi();
            FBSdkManager = FacebookSdkManager.getInstance();

        }
        return sInstance;
    }

    /**
     * 初始化facebook sdk.
     *
     */
    public void initSdk(final Activity act){
        if(FBSdkManager == null){
            return ;
        }
        // Kept so later calls can post to this Activity's UI thread; calling initSdk again
        // replaces it.
        mAct = act;
        FBSdkManager.initSdk(act);
    }
    /**
     * 登陆facebook.
     * @param listener 回调函数.
     */
    public void FBlogin(final String strInfo,final FacebookInterface.OnFacebookLoginListener listener)
    {
        // If initSdk has not stored an Activity yet, the request is dropped here and the listener
        // is never called.
        if( (FBSdkManager == null) || (mAct == null)){
            return;
        }
        // runOnUiThread runs the task at once when already on the UI thread and otherwise queues
        // it, so this method may return before the manager has run.
        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FBSdkManager.login(strInfo,listener);
            }
        });
    }

    /**
     * 获取token以及token的有效时间，生成时间，appid，用户id等信息.
     * @param listener 回调函数.
     */
    public void FBcurrentAccessToken(final String strInfo,final FacebookInterface.OnFacebookAccessTokenListener listener)
    {
        if((FBSdkManager == null) || (mAct == null)){
            return ;
        }
        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FBSdkManager.FBcurrentAccessToken(strInfo,listener);
            }
        });
    }

    /**
     * 登出facebook.
     * @param listener 回调函数.
     */
    public void FBlogout(final String strInfo,final FacebookInterface.OnFacebookLogoutListener listener)
    {
        if((FBSdkManager == null) || (mAct == null)){
            return ;
        }
        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FBSdkManager.logout(strInfo,listener);
            }
        });
    }

    /**
     * 获取用户信息.
     * @param listener 回调函数.
     */
    public void FBgetUserInfo(final String strInfo,final FacebookInterface.OnFacebookUserInfoListener listener)
    {
        if((FBSdkManager == null) || (mAct == null)){
            return ;
        }
        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FBSdkManager.getUserInfo(strInfo,listener);
            }
        });
    }

    /**
     * 调用任意在在Graph api可调用的API.
     * @param listenter 回调函数.
     */
    public void FBcallHttpLink(final String strInfo,final FacebookInterface.OnFacebookCallHttpLinkListener listenter)
    {
        // Unlike the calls above, this one does not need initSdk's Activity and calls the manager
        // directly on the caller's thread.
        if(FBSdkManager == null){
            return ;
        }
        FBSdkManager.FBcallHttpLink(strInfo,listenter);
    }

    /**
     * facebook权限问题.
     * @param permission 需要查询的权限 包含read 和publish.
     * @param listenter 回调函数.
     */
    public void FBpermissions( final String permission,final FacebookInterface.OnFacebookPermissionsListener listenter)
    {
        if((FBSdkManager == null) || (mAct == null)){
            return ;
        }
        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FBSdkManager.FBpermissions(permission,listenter);
            }
        });
    }


    public void FBGameRequest(final String permission ,final FacebookInterface.OnFacebookGameRequestListener listenter)
    {
        if((FBSdkManager == null) || (mAct == null)){
            return ;
        }
        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FBSdkManager.FBGameRequest(permission,listenter);
            }
        });
    }

    public void FBGameInvite(final String permission ,final FacebookInterface.OnFacebookGameInviteListener listenter)
    {
        if((FBSdkManager == null) || (mAct == null)){
            return ;
        }
        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FBSdkManager.FBGameInvite(permission,listenter);
            }
        });
    }

    public void FBGameShare(final String permission ,final FacebookInterface.OnFacebookGameShareListener listenter)
    {
        if((FBSdkManager == null) || (mAct == null)){
            return ;
        }
        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FBSdkManager.FBGameShare(permission,listenter);
            }
        });
    }

    public void FBBitmapShare(final Bitmap bmp ,final FacebookInterface.OnFacebookGameShareListener listenter)
    {
        if((FBSdkManager == null) || (mAct == null)){
            return ;
        }
        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FBSdkManager.FBBitmapShare(bmp,listenter);
            }
        });
    }

    /**
     * Returns an empty string rather than null when there is no manager, so callers can use the
     * result without a null check.
     */
    public String AppLinksCallback(Activity act){
        if(FBSdkManager == null){
            return "";
        }
        return FBSdkManager.AppLinksCallback(act);
    }

    public void FBAccountBusinessId(final FacebookInterface.OnFacebookBusinessIdListener listenter)
    {
        if(FBSdkManager == null){
            return ;
        }
        FBSdkManager.FBAccountBusinessId(listenter);
    }

    /**
     * The lifecycle forwards check only the manager, not initSdk's Activity, so they act even
     * before initSdk has run.
     */
    public void onPause()
    {
        if(FBSdkManager == null){
            return ;
        }
        FBSdkManager.onPause();
    }

    public void onResume()
    {
        if(FBSdkManager == null){
            return ;
        }
        FBSdkManager.onResume();
    }

    public void onStart()
    {
        if(FBSdkManager == null){
            return ;
        }
        FBSdkManager.onStart();
    }
    public void onStop()
    {
        if(FBSdkManager == null){
            return ;
        }
        FBSdkManager.onStop();
    }

    /**
     * 获取keyHash.
     */
    public void getKeyHash(final Context cx){
        if(FBSdkManager == null){
            return ;
        }
        FBSdkManager.getKeyHash(cx);
    }

    public void onDestroy(){
        if(FBSdkManager == null){
            return ;
        }
        FBSdkManager.onDestroy();
    }

    /**
     * No filtering on requestCode here; the manager receives whatever result the caller passes in.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        if(FBSdkManager == null){
            return ;
        }
        FBSdkManager.onActivityResult(requestCode, resultCode, data);
    }

}
