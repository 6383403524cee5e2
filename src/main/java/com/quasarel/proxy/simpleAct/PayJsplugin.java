/*
 * Exposes payment-page actions to the JavaScript of the pay WebView, where simplePActivity
 * registers an instance under ANDROIDJSPLUG. Page scripts call these methods to report a failed
 * payment to the SDK result callback, to close the pay dialog, or to show order text as a toast.
 */
package com.quasarel.proxy.simpleAct;

import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.quasarel.proxy.framework.util.ProgressBarUtil;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.util.base.WWTLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PayJsplugin {
    /**
     * Name under which page scripts reach this object, as in androidPayJSPlug.payFail().
     */
    public static final String ANDROIDJSPLUG = "androidPayJSPlug";

    private static final String TAG = "PayJsplugin";
    //支付成功
    @JavascriptInterface
    public void paySuccess(String payMsg) {
        JSONObject object = new JSONObject();
    }


    //支付失败
    @JavascriptInterface
    public void payFail() {
        JSONObject object = new JSONObject();

        try {
            // The failure payload sent with result code 11 has state -1, an empty data object and
            // the failure message.
            object.put("state", -1);
            object.put("data", new JSONObject());
            object.put("error_msg", "支付失败");
        } catch (JSONException e) {

            e.printStackTrace();
        }
        Toast.makeText(WDSdk.getInstance().getActivity(), "支付失败", Toast.LENGTH_SHORT).show();
        WDSdk.getInstance().getResultCallback().onResult(11, object);
    }


    //退出游戏
    @JavascriptInterface
    public static void backGame() {
        if (simplePActivity.getInstance() != null)
            simplePActivity.getInstance().dismiss();
    }

    /**
     * Hides the loading bar on the host activity, then closes the pay dialog the same way backGame
     * does.
     */
    @JavascriptInterface
    public void errorBackGame() {

        //关闭加载框
        ProgressBarUtil.hideProgressBar(WDSdk.getInstance().getActivity());
        if (simplePActivity.getInstance() != null)
            simplePActivity.getInstance().dismiss();
    }

    @JavascriptInterface
    public void payOrderInfo(String msg) {
        WWTLogUtil.d(msg);
        Toast.makeText(WDSdk.getInstance().getActivity(), msg, Toast.LENGTH_SHORT).show();
    }
}
