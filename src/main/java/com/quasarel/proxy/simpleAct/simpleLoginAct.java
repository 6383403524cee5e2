/*
 * Holds the channel-side login, payment and sharing hooks that the SDK calls on one shared
 * instance. initChannelSDK installs the pay callback that simplePActivity fires when its pay page
 * closes. It also reports init data to the SDK result callback and registers login and register
 * listeners that forward user data there. The Facebook invite and share methods only show a
 * confirmation dialog and answer the listener with 1 or -1, depending on the button pressed.
 * UntiTest shows a dialog summarising which recorded integration events report false.
 */
package com.quasarel.proxy.simpleAct;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.bean.WDPayParam;
import com.quasarel.proxy.framework.global.FacebookInterface;
import com.quasarel.proxy.framework.listener.WWTListener;
import com.quasarel.proxy.framework.util.PlatformUntilTest;
import com.quasarel.proxy.framework.util.ToastUtil;
import com.quasarel.proxy.framework.util.UserData;
import com.quasarel.proxy.framework.util.WWTHttpUtil;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.proxy.simpleAct.plugin.simpleBaseResult;
import com.quasarel.proxy.simpleAct.plugin.simpleCallBack;
import com.quasarel.util.base.WWTLogUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: <GoogPlay支付类><br>
 */
public class simpleLoginAct {
    // 渠道号
    public static String CHANNELID = "250";
    private static simpleLoginAct instance;
    // 账号
    private static String strUserId = "";

    public static final int DEVICE = 1;
    private static final int MY_PASSWORD_DIALOG_ID = 4;
    private static String strEmail = "";
    private static String strPassword = "";
    /**
     * The pay callback is static, so the static setCallBack and the instance getCallBack share one
     * value. It stays null until setCallBack is called, for example by initChannelSDK.
     */
    private static simpleCallBack sCallBack = null;
    /**
     * This zero-length array serves only as the monitor for creating the singleton.
     */
    private static byte[] lock = new byte[0];
    private ProgressDialog mProgress;
    private AlertDialog customDialog;
    private static WDPayParam _payParam = null;
    private static EditText editUserText;
    private static EditText editEmailText;
    private static EditText editPasswordText;

    /**
     * Double-checked creation: the outer check skips locking once the instance exists, and the
     * inner one stops two threads that both saw null from each building an instance.
     */
    public static simpleLoginAct getInstance() {

        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new simpleLoginAct();
                }
            }
        }
        return instance;
    }

    /**
     * Replaces the default CHANNELID with the partner id from WWTProxyConfig.
     */
    public void init() {
        CHANNELID = WWTProxyConfig.getPartnerId();
    }

    /**
     * Description:  初始化SDK，包括支付接入和登录状态监听
     */
    public void initChannelSDK() {
        //支付回调
        setCallBack(new simpleCallBack() {

            @Override
            public void onCallback(simpleBaseResult resultModel) {
                // The callback ignores resultModel, which simplePActivity passes as null. It
                // builds the pay report from the current user and the static _payParam order
                // instead.
                JSONObject object = new JSONObject();
                try {
                    // Without user data, the report carries only the order fields.
                    if (WDSdk.getInstance().getUserData() != null) {
                        object.put("uid", WDSdk.getInstance().getUserData().getUid());
                        object.put("account", WDSdk.getInstance().getUserData().getPassport());
                    }
                    object.put("cpOrderNo", _payParam.getGameOrderId());
                    object.put("orderNo", _payParam.getOrderID());
                    // The amount is sent as text rather than as a number.
                    object.put("amount", String.valueOf(_payParam.getPrice()));
                    object.put("pext", _payParam.getExtension());

                    //去WDSDK那做下支付成功上报
                    WDSdk.getInstance().reportPaySuc();
                    WDSdk.getInstance().getResultCallback().onResult(9, object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                WWTLogUtil.d("simplePayCallback");
            }
        });
        // Tells the game that setup ran, passing the game, partner, channel and package ids with
        // result code 1. This happens at once, not on any later event.
        JSONObject object = new JSONObject();
        try {
            object.put("game_id", WWTProxyConfig.getGameId());
            object.put("partner_id", WWTProxyConfig.getPartnerId());
            object.put("channel_id", WWTProxyConfig.getAdChannel());
            object.put("game_pkg", WWTProxyConfig.getPkgName());
            WDSdk.getInstance().getResultCallback().onResult(1, object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WWTProxyConfig.setLoginListener(new WWTListener.onLoginListener() {
            @Override
            public void onFinished(int retCode, UserData userData) {
                // A login that yields no user data sends nothing to the game.
                if (userData == null) {
                    return;
                }
                ToastUtil.showToast(WDSdk.getInstance().getActivity(), userData.toString());

                JSONObject object = new JSONObject();
                try {
                    object.put("uid", userData.getUid());
                    object.put("account", userData.getPassport());
                    object.put("token", userData.getSessionid());
                    // Login adds the review flag, which the register report below leaves out; both
                    // reports use result code 3.
                    object.put("review", userData.getReview());
                } catch (JSONException e) {

                    e.printStackTrace();
                }
                WDSdk.getInstance().getResultCallback().onResult(3, object);
            }

        });

        WWTProxyConfig.setRegisterListener(new WWTListener.onRegisterListener() {
            @Override
            public void onFinished(int retCode, UserData userData) {
                // A registration reaches the game the same way as a login, with code 3, after a
                // tip that shows the registered data.
                ToastUtil.showToast(WDSdk.getInstance().getActivity(), userData.toString());
                JSONObject object = new JSONObject();
                try {
                    object.put("uid", userData.getUid());
                    object.put("account", userData.getPassport());
                    object.put("token", userData.getSessionid());
                    WWTHttpUtil.showTipsforString("注册成功" +object.toString());
                } catch (JSONException e) {

                    e.printStackTrace();
                }
                WDSdk.getInstance().getResultCallback().onResult(3, object);
            }
        });

    }


    public void pay(WDPayParam wdPayParam) {
        // Only shows a toast; nothing is sent and no callback fires here.
        ToastUtil.showMessage(WDSdk.getInstance().getActivity(), "调用GoogPlay接口成功！");
    }

    public void FBGameInvite(final String appLinkUrl, final String previewImageUrl, final FacebookInterface.OnFacebookGameInviteListener listener) {
        // Builds a confirm dialog on the SDK's current activity that shows both links. Confirm
        // answers the listener with 1 and cancel with -1, each with a short message.
        final AlertDialog.Builder builder = new AlertDialog.Builder(WDSdk.getInstance().getActivity());
        builder.setTitle("请查看信息是否正确");
        String msg = "ApplinkUrl:" + appLinkUrl+"\n PreviewImageUrl:" + previewImageUrl;
        builder.setMessage( msg);
        builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onFacebookGameInviteFinished(1,"{msg:'游戏邀请成功'}");
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onFacebookGameInviteFinished(-1,"{msg:'游戏邀请失败'}");
                dialog.dismiss();
            }
        });
        builder.create().show();
        // show() does not wait for the user, so this log line runs before either button is
        // pressed.
        WWTLogUtil.d("simplePlugin:FBGameInvite","ApplinkUrl:" + appLinkUrl+"\n PreviewImageUrl:" + previewImageUrl);

    }

    /**
     * Works like FBGameInvite, but the dialog shows type, url and imageUrl.
     */
    public void FBGameShare(final String type, final String url, final String imageUrl, final FacebookInterface.OnFacebookGameShareListener listener) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(WDSdk.getInstance().getActivity());
        builder.setTitle("请查看信息是否正确");

        String msg = "Type:" + type+"\n Url:" + url+"\n ImageUrl:" + imageUrl;
        builder.setMessage(msg);
        builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onFacebookGameShareFinished(1,"{msg:'游戏分享成功'}");
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onFacebookGameShareFinished(-1,"{msg:'游戏分享失败'}");
                dialog.dismiss();
            }
        });
        builder.create().show();
        WWTLogUtil.d("simplePlugin:FBGameShare", msg);
    }

    public simpleCallBack getCallBack() {
        return sCallBack;
    }

    public static void setCallBack(simpleCallBack mcallBack) {
        sCallBack = mcallBack;
    }

    /**
     * Lists each entry of the PlatformUntilTest map in one dialog and counts the entries whose
     * value is exactly the text false. For example, {login:true, pay:false} gives the header
     * 事件数:2没调用:1, followed by the entries.
     */
    public static void UntiTest() {
        final Map<String, String> map = PlatformUntilTest.getInstance().getMap();
        String entries = "";
        int errorCount = 0;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            WWTLogUtil.d("Key = " + entry.getKey() + ", Value = " + entry.getValue());

            // Entries appear in the map's iteration order, each as the key, a newline, the value
            // and a blank line.
            entries = entries + entry.getKey() + ":\n" + entry.getValue() + "\n\n";
            if (entry.getValue().equals("false")) {
                errorCount++;
            }
        }
        String msg = "事件数:" + map.size() + "没调用:" + errorCount + "\n" + entries;
        AlertDialog.Builder builder = new AlertDialog.Builder(WDSdk.getInstance().getActivity());
        builder.setTitle("接入提示");
        builder.setMessage(msg);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    public interface LoginListenter {
        void onFinished(String msg);
    }

}
