/*
 * Groups the callback interfaces for Facebook login, access token, logout, user info, permissions,
 * game requests, invites, shares and business id. Each reports an int result code and a string of
 * info; the outer class holds no state or methods.
 */
package com.quasarel.proxy.framework.global;

/**
 * Facebook 登录、分享和邀请的结果回调（1 成功, 0 取消, -1 失败）
 */
public class FacebookInterface {

    public interface OnFacebookLoginListener {
        void onFacebookLoginFinished(int resultCode, String info);
    }

    public interface OnFacebookAccessTokenListener {
        void onFacebookAccessTokenFinished(int resultCode, String info);
    }

    public interface OnFacebookLogoutListener {
        void onFacebookLogoutFinished(int resultCode, String info);
    }

    public interface OnFacebookUserInfoListener {
        void onFacebookUserInfoFinished(int resultCode, String info);
    }

    public interface OnFacebookPermissionsListener {
        void onFacebookPermissionsFinished(int resultCode, String info);
    }

    public interface OnFacebookGameRequestListener {
        void onFacebookGameRequestFinished(int resultCode, String info);
    }

    public interface OnFacebookGameInviteListener {
        void onFacebookGameInviteFinished(int resultCode, String info);
    }

    public interface OnFacebookGameShareListener {
        void onFacebookGameShareFinished(int resultCode, String info);
    }

    public interface OnFacebookBusinessIdListener {
        void onFacebookBusinessFinished(int resultCode, String info);
    }

    /**
     * Declares no method, unlike the other interfaces here.
     */
    public interface OnFacebookCallHttpLinkListener {
    }
}
