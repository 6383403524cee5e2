/*
 * Fires a first_purchase analytics event the first time a role pays, using a local list of role
 * ids plus a server check. checkIsRoleFirstPay must run before sendFirstPayEvent: it sets the
 * isRoleFirstPay flag from the list in RoleFirstPayData.cfg, and sendFirstPayEvent returns early
 * while the flag is false. A code 1 server reply adds the role id to that list, so later checks
 * for the same role block the request.
 */
package com.quasarel.xb.platform;

import android.content.Context;

import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.plugin.WwtStatistics;
import com.quasarel.proxy.framework.util.AppUtil;
import com.quasarel.proxy.framework.util.WWTHttpApi;
import com.quasarel.proxy.framework.util.WWTHttpUtil;
import com.quasarel.proxy.framework.utils.http.IHttpRequestJsonCallBack;
import com.quasarel.util.base.ResourcesUtil;
import com.quasarel.util.base.WWTLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseAnalyzePlatform {

    private static FirebaseAnalyzePlatform instance  = null;

    boolean isRoleFirstPay = false;
    /**
     * The Context is stored only when the instance is first created; contexts passed on later
     * calls are ignored.
     */
    public static FirebaseAnalyzePlatform getInstance(Context context) {
        if (instance == null) {
            synchronized (FirebaseAnalyzePlatform.class) {
                if (instance == null) { // double check
                    mContext = context;
                    instance = new FirebaseAnalyzePlatform();
                }
            }
        }
        return instance;
    }
    static Context mContext;

    public void checkIsRoleFirstPay(String roleId) {
        ArrayList<String> arrayList = AppUtil.getInstance(mContext).getArrayDataFromFile("RoleFirstPayData.cfg");
        isRoleFirstPay = true;
        WWTLogUtil.d("checkIsRoleFirstPay, arrayList = " +arrayList);
        // A missing or empty list leaves the flag true, so every role counts as a possible first
        // payer.
        if(arrayList == null || arrayList.size()<1) return;
        for(int i=0; i<arrayList.size(); i++){
            // Any match means the role already paid: for example, roleId "r1" in ["r0","r1"] sets
            // the flag false and stops.
            if(arrayList.get(i)!=null && arrayList.get(i).equals(roleId)){
                isRoleFirstPay = false;
                return ;
            }
        }
    }

    public void sendFirstPayEvent(final String productId, final String productName, final String orderId, final String payChannel, final String currencyType,final float currencyAmount,
                                  final String uid, final String roleId) {
        // The flag is not reset here, so it keeps its value until the next checkIsRoleFirstPay
        // call; its starting value of false blocks sending before any check.
        if(!isRoleFirstPay){
            return ;
        }
        String url =  WWTProxyConfig.getHost(0) + WWTProxyConfig.getUriRoleOrder();
        WWTLogUtil.d("sendFirstPayEvent, currencyType = " +currencyType + ", productId = "+productId );

        WWTHttpApi api = new WWTHttpApi();
        api.sendForm(WWTHttpApi.ProxySdkHttpMethod.POST,url , WWTHttpUtil.checkRoleFirstPayParams(uid, roleId), false, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONArray jsArr) {

            }

            @Override
            public void callBack(JSONObject jsObj) {
                WWTLogUtil.d("sendFirstPayEvent, jsObj = " +jsObj.toString());
                // This sentinel is shown in the error tip if reading code throws before code is
                // assigned.
                int code = -100000000;
                String msg = null;
                try {
                    // A reply without code is treated as -1002, and a reply without msg gives the
                    // tip a null message.
                    code = jsObj.has("code") ? jsObj.getInt("code") : -1002;
                    msg = jsObj.has("msg") ? jsObj.getString("msg") : null;
                    if (code == 1) {
                        if (jsObj.has("rolePayNum")) { // 成功
                            // The event is sent only when the server counts exactly one payment:
                            // code 1 with rolePayNum 2 sends nothing but still records the role
                            // below.
                            if (jsObj.getInt("rolePayNum") == 1) {
                                Map<String,Object> map = new HashMap<>();
                                map.put("productId", productId);
                                map.put("productName", productName);
                                map.put("orderId", orderId);
                                map.put("payChannel", payChannel);
                                map.put("currencyType", currencyType);
                                map.put("currencyAmount", currencyAmount);

                                WwtStatistics.getInstance().setEvent("first_purchase", map);
                                WWTHttpUtil.getEventLog("first_purchase",uid,null, "google", null,  orderId);

                            }
                        }
                    }
                    if (code == 1) {
                        // Saved on every code 1 reply, whether or not the event fired.
                        AppUtil.getInstance(mContext).saveArrayData("RoleFirstPayData.cfg",roleId);
                    } else {
                        WWTHttpUtil.showTips(code, msg);
                    }
                } catch (JSONException e) {
                    WWTHttpUtil.showTips(-1003, ResourcesUtil.getStringFormResouse(mContext, "ts_unknownerror") + ", code: " + code);
                    e.printStackTrace();
                }
            }

        });
    }
}
