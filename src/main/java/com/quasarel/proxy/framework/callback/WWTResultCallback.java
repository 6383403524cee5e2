/*
 * Single-method callback that hands an int result code and a JSON payload to its implementer.
 */
package com.quasarel.proxy.framework.callback;

import org.json.JSONObject;

/**
 * SDK把结果码和数据回调给游戏
 */
public interface WWTResultCallback {
    void onResult(int code, JSONObject data);
}
