/*
 * Receives an HTTP response parsed as either a JSON object or a JSON array, with one overload for
 * each shape.
 */
package com.quasarel.proxy.framework.utils.http;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 网络请求结果（在主线程回调）
 */
public interface IHttpRequestJsonCallBack {
    void callBack(JSONObject jsonObject);

    void callBack(JSONArray jsonArray);
}
