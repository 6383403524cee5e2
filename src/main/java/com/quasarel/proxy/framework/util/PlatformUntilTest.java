/*
 * Records SDK calls as key/value pairs in insertion order. A repeated key keeps its first position
 * but takes the new value.
 */
package com.quasarel.proxy.framework.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 记录游戏调用过的SDK接口和参数，供接入检查
 */
public class PlatformUntilTest {

    private static PlatformUntilTest instance;
    private final Map<String, String> map = new LinkedHashMap<>();

    public static synchronized PlatformUntilTest getInstance() {
        if (instance == null) {
            instance = new PlatformUntilTest();
        }
        return instance;
    }

    public synchronized void setData(String key, String value) {
        map.put(key, value);
    }

    public synchronized Map<String, String> getMap() {
        // Returns a copy, so callers can iterate it while other threads keep calling setData.
        return new LinkedHashMap<>(map);
    }
}
