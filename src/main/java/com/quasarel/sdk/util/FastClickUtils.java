/*
 * Rate-limits clicks with one timestamp shared by all callers.
 */
package com.quasarel.sdk.util;

/**
 * 防止连续点击
 */
public class FastClickUtils {

    private static final long MIN_CLICK_DELAY_TIME = 1000;
    private static long lastClickTime = 0;

    /**
     * 距上次（未被拦下的）点击不足1秒时返回 true
     */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        // With the last accepted click at 1000 ms, a click at 1500 returns true and keeps the
        // timestamp, so rapid clicks don't extend the window; a click at 2000 returns false.
        if (now - lastClickTime < MIN_CLICK_DELAY_TIME) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
