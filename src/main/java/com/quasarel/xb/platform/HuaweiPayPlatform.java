/*
 * Runs in-app purchases through the HUAWEI IAP client. init checks the IAP environment; pay asks
 * IAP for a purchase intent and launches it with request code 10007; onActivityResult, which the
 * host activity must forward, parses what comes back. A successful purchase goes to
 * handlePurchase, which saves the game order details in a local record keyed by the IAP order id
 * and asks the game server, via WWTHttpUtil.getHuaweiGamePay, to verify the purchase token. After
 * that check, handleInAppPurchase consumes consumables and reports to payListener, and the success
 * path also reports to analytics. init must run before pay, because pay returns early while
 * mActivity is null, and the nowParam field links each pay call to its later result.
 */
package com.quasarel.xb.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.text.TextUtils;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.IsSandboxActivatedReq;
import com.huawei.hms.iap.entity.IsSandboxActivatedResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.iap.util.IapClientHelper;
import com.huawei.hms.support.api.client.Status;
import com.quasarel.util.base.ResourcesUtil;
import com.quasarel.proxy.framework.bean.WDPayParam;
import com.quasarel.proxy.framework.listener.WWTListener;
import com.quasarel.proxy.framework.plugin.WwtStatistics;
import com.quasarel.proxy.framework.util.ToastUtil;
import com.quasarel.proxy.framework.util.UserDateCacheUtil;
import com.quasarel.proxy.framework.util.WWTHttpUtil;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.util.base.WWTLogUtil;
import com.quasarel.xb.listener.HuaweiInterface;
import com.quasarel.unitls.DcLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton, so the activity, listener and pending pay parameters set by one caller
 * are seen by every later caller.
 */
public class HuaweiPayPlatform {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    public static HuaweiPayPlatform mInstance = null;
    public final static int HUAWEIPAY_HASORDERID = 0;
    /**
     * Set by init and used for every IAP client call, toast and resolution launch; pay refuses to
     * run while it is null.
     */
    public Activity mActivity = null;
    /**
     * Set by init; every use checks it for null, so purchases still go through without a listener
     * but nothing is reported.
     */
    private HuaweiInterface.HuaweiPayListener payListener;
    /**
     * Product id of the most recent pay call.
     */
    private String mProductId = "";
    /**
     * Parameters of the most recent pay call whose purchase screen was launched; a second pay call
     * overwrites them, so a 10007 result is always paired with the latest launch. handlePurchase
     * returns early for a new order while this is null.
     */
    WDPayParam nowParam;

    /**
     * Double-checked locking: the unsynchronized test skips the lock once the instance exists, and
     * the second test inside the lock stops two threads from each creating one.
     */
    public static HuaweiPayPlatform getInstance() {

        if (mInstance == null) {
            synchronized (HuaweiPayPlatform.class) {
                if (mInstance == null) {
                    mInstance = new HuaweiPayPlatform();
                }
            }
        }
        return mInstance;
    }

    /**
     * Stores the activity and listener, then checks asynchronously whether IAP can be used. On
     * status 60050 with a resolution, it launches that resolution with request code 10006. On
     * status 60054 it shows the xb_huawei_pay_unsupport string and logs an error. Other failures
     * are ignored.
     */
    public void init(final Activity activity, HuaweiInterface.HuaweiPayListener pl){
        mActivity = activity;
        payListener = pl;

        Task<IsEnvReadyResult> task = Iap.getIapClient(activity).isEnvReady();
        task.addOnSuccessListener(new OnSuccessListener<IsEnvReadyResult>() {
            @Override
            public void onSuccess(IsEnvReadyResult result) {
                result.getCarrierId();
            }
        }).addOnFailureListener(new OnFailureListener() {
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    if (status.getStatusCode() == 60050) {
                        if (status.hasResolution()) {
                            try {
                                // Request code 10006 is matched in onActivityResult; if the intent
                                // cannot be sent, the exception is swallowed and no screen
                                // appears.
                                status.startResolutionForResult(activity, 10006);
                            } catch (IntentSender.SendIntentException exp) {
                            }
                        }
                    } else if (status.getStatusCode() == 60054) {
                        ToastUtil.showToast(mActivity, ResourcesUtil.getStringFormResouse(mActivity, "xb_huawei_pay_unsupport"));
                        WWTLogUtil.e("用户当前登录的华为帐号所在的服务地不在华为IAP支持结算的国家/地区中");
                    }
                }
            }
        });
    }

    /**
     * Must be called from the host activity's onActivityResult, otherwise purchase results never
     * reach handlePurchase. For 10006 the response code is parsed but not acted on; 10007 carries
     * the purchase result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10006) {
            if (data != null) {
                IapClientHelper.parseRespCodeFromIntent(data);
            }
        }
        // The pay result.
        if (requestCode == 10007) {
            // A purchase result without data cannot be parsed, so it is dropped.
            if (data == null) {
                return;
            }
            PurchaseResultInfo purchaseResultInfo = Iap.getIapClient(mActivity).parsePurchaseResultInfoFromIntent(data);

            // Return code 0 sends the purchase data to handlePurchase as a new order. Codes -1, 1
            // and 60051 query the owned consumables instead, so any purchase that did complete is
            // still delivered as an old order. Code 60050 shows the xb_huawei_not_login string,
            // and any other code is ignored.
            switch (purchaseResultInfo.getReturnCode()) {
                case 0:
                    String inAppPurchaseData = purchaseResultInfo.getInAppPurchaseData();
                    String inAppPurchaseDataSignature = purchaseResultInfo.getInAppDataSignature();

                    handlePurchase(inAppPurchaseData, false);
                    break;
                case -1:
                case 1:
                case 60051:
                    obtainOwnedPurchases();
                    break;
                case 60050:
                    WWTHttpUtil.showTips(60050,ResourcesUtil.getStringFormResouse(mActivity, "xb_huawei_not_login"));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shortcut for price type "0", the consumable type.
     */
    public void pay(String productId, WDPayParam param) {
        pay(productId, "0", param);
    }

    public void pay(String productId , String productType, final WDPayParam param) {
        // Without a product id, parameters or an activity from init, the call is only logged and
        // nothing starts.
        if (TextUtils.isEmpty(productId) || param == null || mActivity == null) {
            DcLogUtil.e("HuaweiPayPlatform pay failed. error: productId: " + productId + ", param: " + param + ", mActivity is " + mActivity);
            return;
        }
        // Only logs the sandbox state; the purchase does not wait for it.
        checkSandbox();

        int type = 0; // type: 0 consumable, 1 non-consumable, 2 subscription
        if (null != productType) {
            // A null productType keeps 0. A non-numeric one, such as "abc", makes Integer.valueOf
            // throw NumberFormatException out of pay.
            type = Integer.valueOf(productType);
        }
        DcLogUtil.d("HuaweiPayPlatform pay. productId: " + productId + ", productType: " + type);
        mProductId = productId;
        // Fired independently; nothing below waits for its result.
        queryProducts(productId, productType, param);

        PurchaseIntentReq req = new PurchaseIntentReq();
        req.setProductId(productId);
        req.setPriceType(type);// type: 0 consumable, 1 non-consumable, 2 subscription
        // The purchase screen is opened only through the returned status's resolution; its result
        // comes back as request code 10007.
        Task<PurchaseIntentResult> task = Iap.getIapClient(mActivity).createPurchaseIntent(req);
        task.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
            @Override
            public void onSuccess(PurchaseIntentResult result) {
                Status status = result.getStatus();
                if (status.hasResolution()) {
                    try {
                        // Saved just before launching, so that handlePurchase can attach these
                        // parameters to the purchase that returns under 10007.
                        nowParam = param;
                        status.startResolutionForResult(mActivity, 10007);
                    } catch (IntentSender.SendIntentException exp) {
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            // On failure the status code is read, but no listener is called from here.
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    int returnCode = apiException.getStatusCode();
                }
            }
        });
    }

    /**
     * Diagnostic only: logs whether the app package and user are sandbox-enabled, and has no
     * effect on the purchase flow.
     */
    private void checkSandbox() {
        Task<IsSandboxActivatedResult> task = Iap.getIapClient(mActivity).isSandboxActivated(new IsSandboxActivatedReq());
        task.addOnSuccessListener(new OnSuccessListener<IsSandboxActivatedResult>() {
            @Override
            public void onSuccess(IsSandboxActivatedResult result) {
                DcLogUtil.i("isSandboxActivated success. IsSandboxApk: " + result.getIsSandboxApk() + ", IsSandboxUser: " + result.getIsSandboxUser() + ", status: " + result.getStatus());
            }
        }).addOnFailureListener(new OnFailureListener() {
            public void onFailure(Exception e) {
                DcLogUtil.e("isSandboxActivated fail. error: " + e.toString());
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    int returnCode = apiException.getStatusCode();
                }
            }
        });
    }
    /**
     * Lists the owned purchases of price type 0 and passes each one to handlePurchase as an old
     * order. This is how a purchase whose result was lost or unclear is verified and consumed
     * later.
     */
    private void obtainOwnedPurchases() {
        OwnedPurchasesReq ownedPurchasesReq = new OwnedPurchasesReq();
        // type: 0 consumable, 1 non-consumable, 2 subscription
        ownedPurchasesReq.setPriceType(0);
        Task<OwnedPurchasesResult> task = Iap.getIapClient(mActivity).obtainOwnedPurchases(ownedPurchasesReq);
        task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                // Obtain the order information.
                if (result != null && result.getInAppPurchaseDataList() != null) {
                    // The signature list is read at the same index as the data list, so the two
                    // lists are treated as parallel.
                    for (int i = 0; i < result.getInAppPurchaseDataList().size(); i++) {
                        String inAppPurchaseData = result.getInAppPurchaseDataList().get(i);
                        String inAppSignature = result.getInAppSignature().get(i);
                        try {
                            // A data string that fails to parse as JSON throws here and is
                            // skipped, so it never reaches handlePurchase.
                            InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
                            int purchaseState = inAppPurchaseDataBean.getPurchaseState();
                            handlePurchase(inAppPurchaseData, true);
                        } catch (JSONException e) {
                        }
                    }
                }

            }
        }).addOnFailureListener(new OnFailureListener() {
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    int returnCode = apiException.getStatusCode();
                }
            }
        });
    }


    /**
     * Sends one purchase to the game server and then finishes it. isOldOrder false means the
     * purchase just returned for nowParam; true means it came from obtainOwnedPurchases and its
     * game parameters must be recovered from the local record.
     */
    private void handlePurchase(final String inAppPurchaseData, final boolean isOldOrder) {
        String purchaseToken = "";
        String mPlatformOrderId = "";
        String productId = "";
        int purchaseType = 0;
        try {
            // If the data fails to parse, the token and order id stay empty and the purchase type
            // stays 0.
            InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
            purchaseToken = inAppPurchaseDataBean.getPurchaseToken();
            productId = inAppPurchaseDataBean.getProductId();
            mPlatformOrderId = inAppPurchaseDataBean.getOrderID();
            purchaseType = inAppPurchaseDataBean.getPurchaseType();
        } catch (JSONException e) {
        }

        final WDPayParam payParam;
        String payExtent;
        // Old order: the game parameters are looked up in the local record saved under this IAP
        // order id by an earlier new-order call.
        if (isOldOrder) {
            Map<String, String> records = UserDateCacheUtil.getHuaweiWalletRecord(WDSdk.getInstance().getActivity());
            if (records.containsKey(mPlatformOrderId)) {
                String extend = records.get(mPlatformOrderId);
                // A record missing uid, orderid or roleid makes getString throw, and the
                // JSONException is rethrown unchecked.
                try {
                    JSONObject jExtent = new JSONObject(extend);
                    payParam = new WDPayParam();
                    WWTHttpUtil.getEventLog("handle_local_old_orderid", null, null, "huawei", jExtent.getString("orderid"), mPlatformOrderId);
                    payParam.setUid(jExtent.getString("uid"));
                    payParam.setOrderID(jExtent.getString("orderid"));
                    // Accepts either key spelling for the server id and prefers server_id; the
                    // new-order branch below writes serverid.
                    if (jExtent.has("server_id")) {
                        payParam.setServerId(jExtent.getString("server_id"));
                    } else if (jExtent.has("serverid")) {
                        payParam.setServerId(jExtent.getString("serverid"));
                    }
                    payParam.setRoleId(jExtent.getString("roleid"));
                    payExtent = extend;
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            } else {
                // No record: a consumable is still consumed, with a null payParam, so shipment is
                // logged but payListener.success is not called; the method then stops at the null
                // check below without contacting the server.
                payParam = null;
                payExtent = null;
                WWTHttpUtil.getEventLog("handle_local_old_orderid_failed", null, null, "huawei", null, mPlatformOrderId);
                if (purchaseType == 0) {
                    handleInAppPurchase(inAppPurchaseData, payParam, isOldOrder);
                }
            }
        } else {
            // A result that arrives with no pending pay parameters is dropped.
            if (nowParam == null) {
                return;
            }
            WWTHttpUtil.getEventLog("handle_local_new_orderid", null, null, "huawei", nowParam.getOrderID(), mPlatformOrderId);
            // Collects the game order details with the IAP order id so that the same purchase can
            // be rebuilt if it later comes back as an old order.
            JSONObject jExtent = new JSONObject();
            try {
                jExtent.put("uid", nowParam.getUid());
                jExtent.put("orderid", nowParam.getOrderID());
                jExtent.put("huaweiOrderId", mPlatformOrderId);
                jExtent.put("serverid", nowParam.getServerId());
                jExtent.put("roleid", nowParam.getRoleId());
                jExtent.put("partner", nowParam.getPayChannel());
                jExtent.put("walletname", nowParam.getPayWalletName());
                jExtent.put("productname", nowParam.getProductName());
                jExtent.put("price", nowParam.getPrice());
                jExtent.put("gameid", nowParam.getGameId());
                jExtent.put("gamekey", nowParam.getGameKey());
                payExtent = jExtent.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                payExtent = null;
            }
            payParam = nowParam;
            // The record is keyed by the IAP order id, the key the old-order branch looks up. It
            // is written before server verification, so it survives a failed or interrupted check.
            UserDateCacheUtil.AddHuaweiWalletRecord(WDSdk.getInstance().getActivity(), mPlatformOrderId, jExtent.toString(), 0);
        }
        // Reached only for an old order with no local record, which was already handled above.
        if (payParam == null) {
            DcLogUtil.e("huawei pay failed. payParam is null. isOldOrder=" + isOldOrder);
            return;
        }
        DcLogUtil.d(String.format("HuaweiPayPlatform, handlePurchase. isOldOrder: %s param: %s\nmExtent: %s", isOldOrder, payParam, payExtent));
        // Copied into a final local so the anonymous listener can read it.
        final String finalPayExtent = payExtent;
        // Server check of the purchase token for this uid and game order; ret 1 means success, and
        // every other value is handled as a failure in the callback.
        WWTHttpUtil.getHuaweiGamePay(payParam.getUid(), payParam.getOrderID(), productId, purchaseToken, new WWTListener.onHuaweiPayListener() {
            @Override
            public void onFinished(int ret, final JSONObject msg) {
                DcLogUtil.d("HuaweiPay handlePurchase getHuaweiPay finished. code is: " + ret);
                String gameOrderId = "";
                String price = "";
                try {
                    // gameOrderId and price are read from the stored JSON; if it fails to parse,
                    // both stay empty strings.
                    JSONObject jExtent = new JSONObject(finalPayExtent);
                    gameOrderId = jExtent.optString("orderid");
                    price = jExtent.optString("price");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String orderCurrency = null;
                long orderPrice = 0;
                String productId = null;
                String mPlatformOrderId = null;
                int purchaseType = 0;
                try {
                    // The purchase data is parsed again to get the currency, price and purchase
                    // type for reporting; on failure, type 0 and null values are used.
                    InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
                    orderCurrency = inAppPurchaseDataBean.getCurrency();
                    orderPrice = inAppPurchaseDataBean.getPrice();
                    productId = inAppPurchaseDataBean.getProductId();
                    mPlatformOrderId = inAppPurchaseDataBean.getOrderID();
                    purchaseType = inAppPurchaseDataBean.getPurchaseType();

                } catch (JSONException e) {
                }


                if (ret != 1) {
                    // For 420 and 424 the server message is shown, a consumable is consumed, and
                    // payListener.failed is called. Because handleInAppPurchase may also call
                    // success or failed after consuming, a listener can receive two calls for one
                    // purchase.
                    if (ret == 420 || ret == 424) {
                        try {
                            if (msg.has("msg")) {
                                WWTHttpUtil.showTips(ret, msg.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        WWTHttpUtil.getEventLog("handle_purchase_response_failed", null, null, "huawei", nowParam.getOrderID(), mPlatformOrderId);
                        if (purchaseType == 0) {
                            handleInAppPurchase(inAppPurchaseData, payParam, isOldOrder);
                        }
                        if (payListener != null) {
                            payListener.failed(ret, msg.toString());
                        }
                    } else {
                        // For any other failure code the purchase is not consumed, so it stays
                        // owned and can come back through obtainOwnedPurchases. The game result
                        // callback gets code 11 with the user and the order number and amount from
                        // the stored JSON.
                        try {
                            if (msg.has("msg")) {
                                WWTHttpUtil.showTips(ret, msg.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        JSONObject cxCallBack = new JSONObject();
                        try {
                            if (WDSdk.getInstance().getUserData() != null) {
                                cxCallBack.put("uid", WDSdk.getInstance().getUserData().getUid());
                                cxCallBack.put("account", WDSdk.getInstance().getUserData().getPassport());
                            }
                            cxCallBack.put("orderNo", gameOrderId);
                            cxCallBack.put("amount", price);
                            WDSdk.getInstance().getResultCallback().onResult(11, cxCallBack);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (payListener != null) {
                            payListener.failed(ret, msg.toString());
                        }
                    }
                } else {
                    // Server accepted: a consumable is consumed, and payListener.success arrives
                    // from handleInAppPurchase only after that consumption succeeds, so other
                    // purchase types get no success callback. Then come the payment statistics,
                    // the first-pay event, the af_purchase log and reportPaySuc.
                    WWTHttpUtil.getEventLog("handle_purchase_response", null, null, "huawei", nowParam.getOrderID(), mPlatformOrderId);
                    // Consume the purchased product.
                    if (purchaseType == 0) {
                        handleInAppPurchase(inAppPurchaseData, payParam, isOldOrder);
                    }
                    Map<String, String> event = new HashMap<String, String>();
                    event.put("uid", payParam.getUid());
                    event.put("gameOrderId", gameOrderId);
                    event.put("platformOrderId", mPlatformOrderId);
                    event.put("dollar", payParam.getPrice());
                    // orderPrice is the long price taken from the purchase data, passed through as
                    // a string without conversion.
                    WwtStatistics.getInstance().setPayment("", productId, gameOrderId, "huawei", orderCurrency, "" + orderPrice, event);

                    // sendFirstPayEvent
                    FirebaseAnalyzePlatform.getInstance(mActivity).sendFirstPayEvent(productId,payParam.getProductName(),gameOrderId,"huawei",orderCurrency,orderPrice,payParam.getUid(),payParam.getRoleId());

                    // Same fields as the statistics event plus ext1 and ext2, where ext2 repeats
                    // the price from payParam.
                    Map<String, String> afEvent = new HashMap<String, String>();
                    afEvent.putAll(event);
                    afEvent.put("ext1", "huawei");
                    afEvent.put("ext2", payParam.getPrice());
                    WWTHttpUtil.getAPIEventLog("af_purchase", payParam.getUid(), null, payParam.getPrice(), afEvent);
                    WDSdk.getInstance().reportPaySuc();
                }
            }
        });
    }

    /**
     * Consumes a consumable purchase so that it no longer appears among the owned purchases. Only
     * a purchase state of 0 is consumed; any other state returns without calling the listener.
     */
    private void handleInAppPurchase(final String inAppPurchaseData, final WDPayParam payParam, final boolean isOldOrder) {
        // Consume the acquired consumables.
        ConsumeOwnedPurchaseReq consumeOwnedPurchaseReq = new ConsumeOwnedPurchaseReq();
        String purchaseToken = "";
        int purchaseState = 0;
        String mPlatformOrderId = "";
        // If parsing fails, the state stays 0 and the token stays empty, so consumption is still
        // attempted with an empty token and the failure listener reports the result.
        try {
            InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
            purchaseToken = inAppPurchaseDataBean.getPurchaseToken();
            purchaseState = inAppPurchaseDataBean.getPurchaseState();
            mPlatformOrderId = inAppPurchaseDataBean.getOrderID();
        } catch (JSONException e) {
        }
        if (purchaseState != 0) {
            // The payment has not succeeded.
            return;
        }
        // Copied into a final local for use inside the callbacks.
        final String finalPlatformOrderId = mPlatformOrderId;
        consumeOwnedPurchaseReq.setPurchaseToken(purchaseToken);
        Task<ConsumeOwnedPurchaseResult> task = Iap.getIapClient(mActivity).consumeOwnedPurchase(consumeOwnedPurchaseReq);
        task.addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
            @Override
            public void onSuccess(ConsumeOwnedPurchaseResult result) {
                DcLogUtil.d("handleInappPurchase. Local confirmation consumption successful.");
                // Consumption succeeded.

                if (payListener != null && payParam != null) {
                    payListener.success(0, payParam);
                }

                // The game order id may be null here and is passed to the event log as is.
                String payParamOrderId = (payParam!=null)?payParam.getOrderID():null;
                WWTHttpUtil.getEventLog("shipment_success", null, null, "huawei", payParamOrderId, finalPlatformOrderId);

                // An old order that is consumed gets an extra replenishment event on top of the
                // shipment event.
                if(isOldOrder){
                    DcLogUtil.d("补单成功：payParamOrderId：" + payParamOrderId);
                    WWTHttpUtil.getEventLog("replenishment_success", null, null, "huawei", payParamOrderId, finalPlatformOrderId);
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            // An IapApiException reports its own status code and message; any other exception
            // reports -10001 with its message, which String.valueOf turns into "null" when absent.
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    int returnCode = apiException.getStatusCode();
                    // The consumption failed.
                    if (payListener != null) {
                        payListener.failed(returnCode, apiException.getMessage());
                    }
                } else {
                    if (payListener != null) {
                        payListener.failed(-10001, String.valueOf(e.getMessage()));
                    }
                }
            }
        });
    }

    /**
     * Requests product details for productId plus one fixed id, always as price type 0 whatever
     * productType says. The result is read but not stored, so pay's flow does not depend on it.
     */
    private void queryProducts(String productId,String productType, WDPayParam param){
        List<String> skuList = new ArrayList<>();
        // Pass in the product ID list configured by developers in AppGallery Connect.
        skuList.add(productId);
        skuList.add("ConsumeProduct1001");

        ProductInfoReq productInfoReq = new ProductInfoReq();
        // The product type can be 0: consumable, 1: non-consumable, and 2: subscription.
        productInfoReq.setPriceType(0);
        productInfoReq.setProductIds(skuList);
        // Call the obtainProductInfo API to obtain details of in-app products from HUAWEI IAP.
        Task<ProductInfoResult> task = Iap.getIapClient(mActivity).obtainProductInfo(productInfoReq);
        task.addOnSuccessListener(new OnSuccessListener<ProductInfoResult>() {
            @Override
            public void onSuccess(ProductInfoResult result) {
                // Obtain the result returned by HUAWEI IAP.
                result.getProductInfoList();
            }
        }).addOnFailureListener(new OnFailureListener() {
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    int returnCode = apiException.getStatusCode();
                }
            }
        });
    }
}
