/*
 * Sends share content to the social platform's game share API and reports the result to two
 * listeners.
 */
package com.quasarel.xb.sdk;

import android.app.Activity;

import com.quasarel.proxy.framework.global.FBOpenApi;
import com.quasarel.proxy.framework.global.FacebookInterface;
import com.quasarel.sdk.listener.XBShareListener;

/**
 * 分享到 Facebook
 */
public class XBShare {

    /**
     * @param shareInfo 分享内容（JSON：SDKHostUrl, ImageUrl, Type, quote, message）
     */
    public void share(Activity activity, final int shareType, String shareInfo,
                      final FacebookInterface.OnFacebookGameShareListener fbListener, final XBShareListener listener) {
        // shareInfo is passed on as given; shareType is never sent and only comes back to listener
        // with the result.
        FBOpenApi.getInstance().FBGameShare(shareInfo, new FacebookInterface.OnFacebookGameShareListener() {
            @Override
            public void onFacebookGameShareFinished(int resultCode, String info) {
                // The platform listener is told first, then the game listener with shareType
                // added; both are always called, so both must be non-null.
                fbListener.onFacebookGameShareFinished(resultCode, info);
                listener.onGameShareFinished(resultCode, shareType, info);
            }
        });
    }
}
