/*
 * Parses JSON text into a JSONObject and never returns null.
 */
package com.quasarel.proxy.framework.util;

import org.json.JSONException;
import org.json.JSONObject;

public class StringUtil {

    /**
     * 把（可宽松书写的）JSON文本转成对象，如 {msg:'支付失败'}；无法解析时返回空对象
     */
    public static JSONObject toJSON(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException | NullPointerException e) {
            return new JSONObject();
        }
    }
}
