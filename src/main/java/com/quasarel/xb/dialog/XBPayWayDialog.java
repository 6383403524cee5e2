/*
 * Presents payment-channel buttons, showing only the ones named in the JSON array passed to the
 * constructor. A tap goes either to XBPay store billing (google, samsung, onestore) or to a server
 * request for a third-party channel (onePay, myCard, xsolla). The server reply comes back through
 * the listener registered with WWTProxyConfig, which hands the transaction URL and channel to
 * ThirdPartyPayChannelPlatform. That platform's finish callback dismisses the dialog on code 0.
 * setParam has to be called before any tap, since onClick reads the uid, order and product IDs it
 * stores, and a static timestamp shared by every instance throttles taps.
 */
package com.quasarel.xb.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;
import android.view.View;
import android.widget.RelativeLayout;

import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.bean.WDPayParam;
import com.quasarel.proxy.framework.listener.WWTListener;
import com.quasarel.proxy.framework.util.WWTHttpUtil;
import com.quasarel.util.base.ResourcesUtil;
import com.quasarel.util.base.WWTLogUtil;
import com.quasarel.xb.platform.ThirdPartyPayChannelPlatform;
import com.quasarel.xb.sdk.XBPay;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XBPayWayDialog extends Dialog implements View.OnClickListener{
	RelativeLayout googlePayBtn, samsungPayBtn, oneStorePayBtn, onePayBtn, myCardPayBtn, xsollaPayBtn;
	Activity mActivity;
	WDPayParam mPayParam;
	Context mContext;
	String mOrderId;
	String gameProductId;
	String platformProductId;
	String mUid;
	/**
	 * Throttle window in milliseconds for isFastClick.
	 */
	private static final int MIN_CLICK_DELAY_TIME = 2000;
	/**
	 * Static, so the throttle spans all dialogs, not just this one.
	 */
	private static long lastClickTime;
	public XBPayWayDialog(Context context, JSONArray payWay) {
		super(context, ResourcesUtil.getStyleId(context, "ts_ProgressDialog"));
		setContentView(ResourcesUtil.getLayoutId(context, "xb_activity_pay_way"));
		getWindow().getAttributes().gravity = Gravity.CENTER;
		mContext = context;
    	// The context has to be an Activity, otherwise this cast throws ClassCastException.
    	mActivity = (Activity) context;

		googlePayBtn = findViewById(ResourcesUtil.getViewID(context, "xb_btn_google_pay"));
		samsungPayBtn = findViewById(ResourcesUtil.getViewID(context, "xb_btn_samsung_pay"));
		oneStorePayBtn = findViewById(ResourcesUtil.getViewID(context, "xb_btn_onestore_pay"));
		onePayBtn = findViewById(ResourcesUtil.getViewID(context, "xb_btn_one_pay"));
		myCardPayBtn = findViewById(ResourcesUtil.getViewID(context, "xb_btn_mycard_pay"));
		xsollaPayBtn = findViewById(ResourcesUtil.getViewID(context, "xb_btn_xsolla_pay"));

		// Everything is hidden first so only listed channels appear; unlisted buttons also get no
		// click listener, and an empty array leaves the dialog with no buttons.
		googlePayBtn.setVisibility(View.GONE);
		samsungPayBtn.setVisibility(View.GONE);
		oneStorePayBtn.setVisibility(View.GONE);
		onePayBtn.setVisibility(View.GONE);
		myCardPayBtn.setVisibility(View.GONE);
		xsollaPayBtn.setVisibility(View.GONE);

		// Unknown names are ignored and a repeated name just sets the same button again.
		for (int i = 0; i < payWay.length(); i++) {
			try {
				if (payWay.getString(i).equals("google")) {
					googlePayBtn.setVisibility(View.VISIBLE);
					googlePayBtn.setOnClickListener(this);
				} else if (payWay.getString(i).equals("samsung")) {
					samsungPayBtn.setVisibility(View.VISIBLE);
					samsungPayBtn.setOnClickListener(this);
				} else if (payWay.getString(i).equals("onestore")) {
					oneStorePayBtn.setVisibility(View.VISIBLE);
					oneStorePayBtn.setOnClickListener(this);
				} else if (payWay.getString(i).equals("onePay")) {
					onePayBtn.setVisibility(View.VISIBLE);
					onePayBtn.setOnClickListener(this);
				} else if (payWay.getString(i).equals("myCard")) {
					myCardPayBtn.setVisibility(View.VISIBLE);
					myCardPayBtn.setOnClickListener(this);
				} else if (payWay.getString(i).equals("xsolla")) {
					xsollaPayBtn.setVisibility(View.VISIBLE);
					xsollaPayBtn.setOnClickListener(this);
				}
			} catch (JSONException e) {
				// A JSON read failure is rethrown unchecked, which aborts construction of the
				// dialog.
				throw new RuntimeException(e);
			}
		}
		// Only result code 0 closes the dialog; any other code leaves it open so the user can pick
		// again.
		ThirdPartyPayChannelPlatform.getInstance().init(mActivity, new ThirdPartyPayChannelPlatform.ThirdPartyPayListener() {
			@Override
			public void onFinish(int code, WDPayParam param) {
				if (code == 0) {
					XBPayWayDialog.this.dismiss();
				}
			}
		});
		setListener();
	}

	/**
	 * payParam must be non-null because its order and product IDs are read here.
	 */
	public void setParam(String uid, final WDPayParam payParam, final String platformProductId) {
		mUid = uid;
		mPayParam = payParam;
		mOrderId = payParam.getOrderID();
		gameProductId = payParam.getProductId();
		this.platformProductId = platformProductId;
	}

	@Override
	public void onClick(View v) {
		// Every branch checks isFastClick before paying, so a second tap on any button within 2000
		// ms is dropped.
		if (v == googlePayBtn) {
			if(isFastClick())
			{
				return;
			}
			// Store billing uses the platform product ID, while the third-party branches send the
			// game product ID with the order ID.
			XBPay.getInstance().googlePay(platformProductId, mPayParam);
		} else if (v == samsungPayBtn) {
			if(isFastClick())
			{
				return;
			}
			XBPay.getInstance().samsungPay(platformProductId, mPayParam);
		} else if (v == oneStorePayBtn) {
			if(isFastClick())
			{
				return;
			}
			XBPay.getInstance().oneStorePay(platformProductId, mPayParam, XBPay.IMMEDIATE_WITH_TIME_PRORATION);
		} else if (v == onePayBtn) {
			if(isFastClick())
			{
				return;
			}
			// The reply to this request arrives in the listener registered by setListener.
			WWTHttpUtil.getTPPayChannel(mActivity, mUid, "onePay", mOrderId, gameProductId);
		} else if (v == myCardPayBtn) {
			if(isFastClick())
			{
				return;
			}
			WWTHttpUtil.getTPPayChannel(mActivity, mUid, "myCard", mOrderId, gameProductId);
		} else if (v == xsollaPayBtn) {
			if(isFastClick())
			{
				return;
			}
			WWTHttpUtil.getTPPayChannel(mActivity, mUid, "xsolla", mOrderId, gameProductId);
		}
	}
	private void setListener() {
		WWTProxyConfig.setTPPayChannelListener(new WWTListener.onThirdPartyPayChannelListener() {
			@Override
			public void onFinished(int code, JSONObject jsobj) {
				WWTLogUtil.d("XBPayWayDialog setListener start. jsobj: " +jsobj);
				// A null reply is logged above and otherwise ignored.
				if (jsobj == null) {
					return;
				}
				String paymentUrl = "";
				String channel = "";
				try {
					if (jsobj.has("transaction_url")) {
						paymentUrl = jsobj.getString("transaction_url");
					}
					// Only code 1 starts a payment; a missing transaction_url or channel falls
					// back to an empty string.
					if (code == 1 && paymentUrl != null) {
						if (jsobj.has("channel")) {
							channel = jsobj.getString("channel");
						}
						ThirdPartyPayChannelPlatform.getInstance().pay(paymentUrl, channel);
					}
				} catch (JSONException e) {
					// Malformed JSON is rethrown as an unchecked exception.
					throw new RuntimeException(e);
				}
			}
		});
	}

	/**
	 * These overrides only delegate to Dialog.
	 */
	@Override
	public void onProvideKeyboardShortcuts(List<KeyboardShortcutGroup> data, Menu menu, int deviceId) {
		super.onProvideKeyboardShortcuts(data, menu, deviceId);
	}

	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {
		super.onPointerCaptureChanged(hasCapture);
	}

	/**
	 * Example: a tap at t=0 passes and records 0, one at 1500 returns true and is dropped without
	 * updating the time, and one at 2100 passes; exactly 2000 ms still counts as fast.
	 */
	public static boolean isFastClick() {
		long currentTime = System.currentTimeMillis();
		if (currentTime - lastClickTime <= MIN_CLICK_DELAY_TIME) {
			return true;
		}
		lastClickTime = currentTime;
		return false;
	}
}
