/*
 * Stand-in for Huawei Mobile Services (HMS Core), which is not served here. Only what
 * HuaweiLoginPlatform and HuaweiPayPlatform call. There is no HMS on this machine.
 */
package com.huawei.hms.jos.games;

import android.app.Activity;

public class Games {

    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient();
    }
}
