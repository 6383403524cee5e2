/*
 * Defines the abstract contract for a Facebook SDK manager: setup from an Activity, login and
 * logout, token queries, user info, arbitrary Graph requests, permission checks, game requests,
 * invites and shares, app-link handling, key-hash lookup and the Activity lifecycle hooks. Most
 * operations report back through per-operation listener types from FacebookInterface, and only
 * AppLinksCallback returns its result directly as a String.
 */
package com.quasarel.proxy.framework.global;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * It has no bitmap-share or business-id declaration, so those calls made by FBOpenApi are not part
 * of this contract.
 */
public abstract  class InterFBSdkManager {

    public abstract void initSdk(Activity act);
    public abstract void login(String strInfo,FacebookInterface.OnFacebookLoginListener listenter);
    public abstract void FBcurrentAccessToken(String strInfo,FacebookInterface.OnFacebookAccessTokenListener listenter);
    public abstract void logout(String strInfo,FacebookInterface.OnFacebookLogoutListener listenter);
    public abstract void getUserInfo(String strInfo,FacebookInterface.OnFacebookUserInfoListener listenter);
    public abstract void getKeyHash(Context cx);
    public abstract void FBcallHttpLink(String strInfo,FacebookInterface.OnFacebookCallHttpLinkListener listenter);
    public abstract void FBpermissions(String strInfo,FacebookInterface.OnFacebookPermissionsListener listenter);
    public abstract void FBGameRequest(String strInfo,FacebookInterface.OnFacebookGameRequestListener listenter);
    public abstract void FBGameInvite(String strInfo,FacebookInterface.OnFacebookGameInviteListener listenter);
    public abstract void FBGameShare(String strInfo,FacebookInterface.OnFacebookGameShareListener listenter);
    public abstract String AppLinksCallback(Activity act);
    public abstract void onPause();
    public abstract void onResume();
    public abstract void onStart();
    public abstract void onStop();
    public abstract void onDestroy();
    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
}
