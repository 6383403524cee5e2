/*
 * Stand-in for Huawei Mobile Services (HMS Core), which is not served here. Only what
 * HuaweiLoginPlatform and HuaweiPayPlatform call. There is no HMS on this machine.
 */
package com.huawei.hms.jos.games;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.support.account.result.AccountAuthResult;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.api.client.Status;

public class PlayersClient {

    /**
     * The player of the signed-in account (7400: not signed in).
     */
    public Task<Player> getGamePlayer() {
        AuthAccount account = AccountAuthResult.getSignedInAccount();
        if (account == null) {
            return Task.forException(new ApiException(new Status(7400, "not signed in")));
        }
        String id = Integer.toHexString(account.getAuthorizationCode().hashCode());
        return Task.forResult(new Player(account.getDisplayName(), "union_" + id, "open_" + id));
    }
}
