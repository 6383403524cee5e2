/*
 * Copies the order fields of a WDPayParam into a flat JSONObject under fixed keys for the web pay
 * plugin.
 */
package com.quasarel.proxy.framework.util;

import com.quasarel.proxy.framework.bean.WDPayParam;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网页支付插件的订单参数
 */
public class WWDDPluginWPParam {

    public static JSONObject createParam(WDPayParam payParam) {
        JSONObject param = new JSONObject();
        try {
            // Values go in as the getters return them. A null value is left out by JSONObject.put
            // instead of being written as a key.
            param.put("productId", payParam.getProductId());
            param.put("productName", payParam.getProductName());
            param.put("price", payParam.getPrice());
            param.put("roleId", payParam.getRoleId());
            param.put("roleName", payParam.getRoleName());
            param.put("serverId", payParam.getServerId());
            param.put("gameOrderId", payParam.getGameOrderId());
            param.put("extension", payParam.getExtension());
        } catch (JSONException e) {
            // If a put fails, the object is still returned with the keys added before the failure.
            e.printStackTrace();
        }
        return param;
    }
}
