/*
 * Stand-in for Huawei Mobile Services (HMS Core), which is not served here. Only what
 * HuaweiLoginPlatform and HuaweiPayPlatform call. There is no HMS on this machine.
 */
package com.huawei.hms.jos.games.player;

public class Player {

    private final String displayName;
    private final String unionId;
    private final String openId;

    public Player(String displayName, String unionId, String openId) {
        this.displayName = displayName;
        this.unionId = unionId;
        this.openId = openId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getOpenId() {
        return openId;
    }
}
