/*
 * Opens a transaction page supplied by the server in the shared payment web view dialog, for
 * external payment channels. init must run first to supply the activity the dialog is tied to and
 * the listener. pay then loads the URL, shows the dialog, and at once reports code 0 with a null
 * param.
 */
package com.quasarel.xb.platform;

import android.app.Activity;

import com.quasarel.proxy.framework.bean.WDPayParam;
import com.quasarel.util.base.WWTLogUtil;
import com.quasarel.xb.dialog.XBSdkWebViewDialog;

/**
 * 第三方支付渠道（onePay、myCard、xsolla）：在支付网页弹窗里打开服务器给的交易页
 */
public class ThirdPartyPayChannelPlatform {

    private static ThirdPartyPayChannelPlatform instance;
    private Activity mActivity;
    private ThirdPartyPayListener listener;

    public interface ThirdPartyPayListener {
        /**
         * @param code 0: 交易页已打开
         */
        void onFinish(int code, WDPayParam param);
    }

    /**
     * Created lazily on the first call; synchronized, so concurrent first calls share one
     * instance.
     */
    public static synchronized ThirdPartyPayChannelPlatform getInstance() {
        if (instance == null) {
            instance = new ThirdPartyPayChannelPlatform();
        }
        return instance;
    }

    public void init(Activity activity, ThirdPartyPayListener listener) {
        mActivity = activity;
        this.listener = listener;
    }

    public void pay(String transactionUrl, String channel) {
        WWTLogUtil.d("ThirdPartyPayChannelPlatform pay, channel: " + channel);
        // Before init, mActivity is null and that null is what gets passed to the dialog lookup.
        XBSdkWebViewDialog.getInstance(mActivity).setWapurl(transactionUrl);
        XBSdkWebViewDialog.getInstance(mActivity).show();
        if (listener != null) {
            // Fires as soon as the page is shown, not when payment ends, so code 0 says nothing
            // about the payment result; the channel is only logged.
            listener.onFinish(0, null);
        }
    }
}
