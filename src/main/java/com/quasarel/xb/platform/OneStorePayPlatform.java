/*
 * Runs in-app and subscription purchases through the OneStore purchase client and checks each one
 * with the game server before finishing it. init must run first: it builds and connects the
 * client, and on success sweeps unfinished orders, one-time products first and then subscriptions.
 * pay stores the caller's pay param in nowParam, fetches the product detail, caches it in
 * mProductDetails and launches the purchase flow; the purchase listener then matches returned
 * purchases against that cache. handlePurchase keeps order context in a local wallet record and
 * posts the purchase to the server, then consumes one-time items or acknowledges subscriptions,
 * which clears the record and can chain the subscription sweep through isQueryAcknowledge.
 */
package com.quasarel.xb.platform;

import android.app.Activity;

import com.gaa.sdk.iap.AcknowledgeListener;
import com.gaa.sdk.iap.AcknowledgeParams;
import com.gaa.sdk.iap.ConsumeListener;
import com.gaa.sdk.iap.ConsumeParams;
import com.gaa.sdk.iap.IapResult;
import com.gaa.sdk.iap.IapResultListener;
import com.gaa.sdk.iap.ProductDetail;
import com.gaa.sdk.iap.ProductDetailsListener;
import com.gaa.sdk.iap.ProductDetailsParams;
import com.gaa.sdk.iap.PurchaseClient;
import com.gaa.sdk.iap.PurchaseClientStateListener;
import com.gaa.sdk.iap.PurchaseData;
import com.gaa.sdk.iap.PurchaseFlowParams;
import com.gaa.sdk.iap.PurchasesUpdatedListener;
import com.gaa.sdk.iap.QueryPurchasesListener;
import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.bean.WDPayParam;
import com.quasarel.proxy.framework.listener.WWTListener;
import com.quasarel.proxy.framework.plugin.WwtStatistics;
import com.quasarel.proxy.framework.util.UserDateCacheUtil;
import com.quasarel.proxy.framework.util.WWTHttpUtil;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.xb.listener.OneStoreInterface;
import com.quasarel.unitls.DcLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Held as a single shared instance, so every pay call, sweep and SDK callback reads and writes the
 * same fields below.
 */
public class OneStorePayPlatform {
    /**
     * Created on first getInstance call and kept for the life of the process.
     */
    private static OneStorePayPlatform mInstance;
    /**
     * Set only by a successful init and used to launch every purchase, update and login flow; pay
     * refuses to run while it is null.
     */
    Activity mActivity;
    /**
     * Passed to the client builder in init; pay also treats a null value as "not initialised", and
     * launchUpdateOrInstallFlow reuses it to rebuild the client.
     */
    private String onesPublicKey = null;
    /**
     * Caches each product detail that queryProducts matched to a requested id, so
     * onPurchasesUpdated can find a purchase's product type and price; entries are only ever
     * added.
     */
    List<ProductDetail> mProductDetails = new ArrayList<>();
    /**
     * The pay param of the most recent pay call; handlePurchase uses it for every non-sweep
     * purchase, so a new purchase is always tied to whichever pay call ran last.
     */
    private WDPayParam nowParam;
    private OneStoreInterface.OneStorePayListener payListener;
    /**
     * Proration modes handed unchanged to SubscriptionUpdateParams.setProrationMode when a
     * subscription flow is launched.
     */
    public static final int IMMEDIATE_WITH_TIME_PRORATION = 1;
    public static final int IMMEDIATE_AND_CHARGE_PRORATED_PRICE = 2;
    public static final int IMMEDIATE_WITHOUT_PRORATION = 3;
    public static final int DEFERRED = 4;
    /**
     * Starts as IMMEDIATE_WITH_TIME_PRORATION; pay overwrites it for any prorationMode other than
     * -1, and the value stays for later subscription purchases.
     */
    private int subsProrationMode = IMMEDIATE_WITH_TIME_PRORATION;

    /**
     * Passed as the last argument when a new order's context is saved with
     * AddOneStoreWalletRecord.
     */
    public static final int ONESTOREPAY_HASORDERID = 2;

    /**
     * Lazily creates the shared instance, taking the class lock while constructing it.
     */
    public static OneStorePayPlatform getInstance() {
        if (mInstance == null) {
            synchronized (OneStorePayPlatform.class) {
                mInstance = new OneStorePayPlatform();
            }
        }
        return mInstance;
    }

    /**
     * Built by init; every other method calls into it, so none of them may run before init has
     * succeeded.
     */
    PurchaseClient purchaseClient;

    /**
     * Returns without changing any state when the activity or key is null. Each call builds and
     * connects a new client and, once setup succeeds, starts the unfinished-order sweep;
     * launchUpdateOrInstallFlow calls it again after an update.
     */
    public void init(Activity activity, String publicKey, OneStoreInterface.OneStorePayListener payListener) {
        if (activity == null || publicKey == null) {
            DcLogUtil.e("OneStorePlatform:init, mActivity or onesPublicKey is null.");
            return;
        }
        mActivity = activity;
        this.payListener = payListener;
        onesPublicKey = publicKey;
        // Registering purchasesUpdatedListener here is what routes the results of
        // launchPurchaseFlow back into this class.
        purchaseClient = PurchaseClient.newBuilder(activity).setListener(purchasesUpdatedListener).setBase64PublicKey(publicKey).build();
        purchaseClient.startConnection(new PurchaseClientStateListener() {
            @Override
            public void onSetupFinished(IapResult iapResult) {
                DcLogUtil.d("OneStorePayPlatform:init onSetupFinished, code: " + iapResult.getResponseCode() + ", message: " + iapResult.getMessage());
                if (iapResult.isSuccess()) {
                    //Query unprocessed orders
                    queryPurchase("inapp");
                }
            }

            @Override
            public void onServiceDisconnected() {
            }
        });
    }

    /**
     * Receives the result of each launched purchase flow. Only a successful result with response
     * code 0 and a non-null list goes on to handling; the other codes are answered by updating the
     * service, logging in again, sweeping old orders or just logging.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(IapResult iapResult, List<PurchaseData> purchases) {
            DcLogUtil.d("OneStorePlatform:onPurchasesUpdated, loginResult. code: " + iapResult.getResponseCode() + ", message: " + iapResult.getMessage());
            if (!iapResult.isSuccess() || purchases == null || iapResult.getResponseCode() != 0) {
                if (iapResult.getResponseCode() == 11) {
                    // the OneStore service has to be updated or installed
                    OneStoreLoginPlatform.getInstance().launchUpdateOrInstallFlow(mActivity);
                    return;
                }
                // The login platform is re-initialised with a listener that only logs, then asked
                // to log in; the failed purchase is not retried here.
                if (iapResult.getResponseCode() == 10) {
                    // re-initialize the login platform and sign in again
                    OneStoreLoginPlatform.getInstance().init(mActivity, new OneStoreInterface.OneStoreLoginListener() {
                        @Override
                        public void loginResult(int isSuccess, String message) {
                            DcLogUtil.d("OneStorePlatform:purchasesUpdatedListener, loginResult. code: " + isSuccess + ", message: " + message);
                        }

                        @Override
                        public void logoutResult(int isSuccess, String message) {
                            DcLogUtil.d("OneStorePlatform:purchasesUpdatedListener, logoutResult. code: " + isSuccess + ", message: " + message);
                        }
                    });
                    OneStoreLoginPlatform.getInstance().login();
                    return;
                }
                // replenish outstanding orders
                if (iapResult.getResponseCode() == 7) {
                    DcLogUtil.d("OneStorePlatform:purchasesUpdatedListener,开始补单");
                    // The sweep sends any open purchase through handlePurchase as an old order, so
                    // it is rebuilt from the local wallet record rather than from nowParam.
                    queryPurchase("inapp");
                    return;
                }
                // Any other failure is only logged; payListener is not told.
                DcLogUtil.d("OneStorePlatform:purchasesUpdatedListener, loginResult. iapResult: " + iapResult);
                return;
            }
            // Each purchase is matched by product id against the cached details from
            // queryProducts; a purchase with no cached detail is skipped here and left for a later
            // sweep. isOldOrder is false, so the purchase is bound to nowParam.
            for (PurchaseData purchase : purchases) {
                for (ProductDetail productDetail : mProductDetails) {
                    if (purchase.getProductId().equals(productDetail.getProductId())) {
                        handlePurchase(purchase, productDetail.getType(), productDetail, false);
                        DcLogUtil.d("onPurchasesUpdated:正常购买 purchase is " + purchase.toString());
                        DcLogUtil.d(String.format("onPurchasesUpdated:正常购买,确认购买。 getDeveloperPayload is %s\ngetOriginalJson is %s", purchase.getDeveloperPayload(), purchase.getOriginalJson()));
                    }
                }
            }
        }
    };

    /**
     * Set by bingQueryProductsOfPurchase when the last purchase of a one-time batch is handled;
     * the next consume or acknowledge response clears it and starts the subscription sweep, so
     * subscriptions are swept only after the one-time items.
     */
    private boolean isQueryAcknowledge = false;

    /**
     * Asks the client for open purchases of the given type. A successful list goes to
     * queryProductsOfPurchase; codes 11 and 10 start the update or login flow; any other failure
     * of the "inapp" query moves straight on to "subscription", while a failed subscription query
     * ends the chain.
     */
    private void queryPurchase(String productType) {
        QueryPurchasesListener queryPurchasesListener = new QueryPurchasesListener() {
            @Override
            public void onPurchasesResponse(IapResult iapResult, List<PurchaseData> purchaseDataList) {
                DcLogUtil.d("queryPurchase, onPurchasesResponse finished. iapResult: " + iapResult.toString() + ", purchases: " + purchaseDataList);
                if (iapResult.isSuccess() && purchaseDataList != null) {
                    queryProductsOfPurchase(purchaseDataList, productType);
                    return;
                }
                if (iapResult.getResponseCode() == 11) {
                    // the OneStore service has to be updated or installed
                    OneStoreLoginPlatform.getInstance().launchUpdateOrInstallFlow(mActivity);
                    return;
                }
                if (iapResult.getResponseCode() == 10) {
                    OneStoreLoginPlatform.getInstance().login();
                    return;
                }
                if (productType.equals("inapp")) {
                    // continue with the subscription purchases
                    isQueryAcknowledge = false;
                    // The flag is cleared so a stale value cannot start a second subscription
                    // sweep from a later consume response.
                    queryPurchase("subscription");
                }
            }
        };
        purchaseClient.queryPurchasesAsync(productType, queryPurchasesListener);
        // Runs right after the query is queued, without waiting for its response, and uses the
        // SDK's activity rather than mActivity.
        UserDateCacheUtil.CheckOneStoreWallet(WDSdk.getInstance().getActivity());
    }

    /**
     * Defaults the product type to "inapp".
     */
    public void pay(String productId, WDPayParam wdPayParam, int prorationMode) {
        pay(productId, "inapp", wdPayParam, prorationMode);
    }

    /**
     * Requires init to have run. A prorationMode of -1 keeps the previous mode; for example
     * pay(id, "subscription", p, DEFERRED) sets mode 4 for this purchase and for later
     * subscription purchases that pass -1.
     */
    public void pay(String productId, String productType, WDPayParam wdPayParam, int prorationMode) {
        if (mActivity == null || onesPublicKey == null) {
            DcLogUtil.e("OneStorePlatform:pay, mActivity or onesPublicKey is null.");
            return;
        }
        if (prorationMode != -1) {
            subsProrationMode = prorationMode;
        }
        queryProducts(productId, productType, wdPayParam);
    }


    /**
     * nowParam is set before the asynchronous detail query, so the purchase result is later tied
     * to this call. A failed query is reported through payListener.failed with the SDK code and
     * message; otherwise only details whose id equals the requested id are cached and launched, by
     * their reported type.
     */
    private void queryProducts(String productId, String productType, WDPayParam payParam) {
        nowParam = payParam;

        List<String> skuDetailsList = new ArrayList<>();
        skuDetailsList.add(productId);
        ProductDetailsParams productDetailsParams = ProductDetailsParams.newBuilder()
                .setProductIdList(skuDetailsList)
                .setProductType(productType)
                .build();
        purchaseClient.queryProductDetailsAsync(productDetailsParams, new ProductDetailsListener() {
            @Override
            public void onProductDetailsResponse(IapResult iapResult, List<ProductDetail> list) {
                DcLogUtil.d("queryProducts, onProductDetailsResponse finished. iapResult: " + iapResult.isFailure() + ", ProductDetails: " + list);
                if (iapResult.isFailure()) {
                    if (payListener != null) {
                        payListener.failed(iapResult.getResponseCode(), iapResult.getMessage());
                    }
                    return;
                }
                for (ProductDetail productDetails : list) {
                    if (productDetails.getProductId().equals(productId)) {
                        // Cached before launching so onPurchasesUpdated can match the resulting
                        // purchase.
                        mProductDetails.add(productDetails);
                        if (productDetails.getType().equals("inapp")) {
                            oneStoreINAPPPay(productDetails, payParam);
                        } else if (productDetails.getType().equals("subscription")) {
                            oneStoreSUBSPay(productDetails, payParam);
                        }
                    }
                }

            }
        });
    }

    /**
     * Launches a one-time purchase of quantity 1 with promotions off, carrying the game order id
     * as developer payload and the game uid as user id. The payment-start statistic is sent right
     * after launch, whatever the flow's outcome.
     */
    private void oneStoreINAPPPay(ProductDetail productDetails, WDPayParam payParam) {
        PurchaseFlowParams params = PurchaseFlowParams.newBuilder()
                .setProductId(productDetails.getProductId())
                .setProductType("inapp")
                .setDeveloperPayload(payParam.getOrderID())
                .setQuantity(1)
                .setProductName(productDetails.getTitle())
                .setGameUserId(payParam.getUid())
                .setPromotionApplicable(false)
                .build();

        purchaseClient.launchPurchaseFlow(mActivity, params);
        // Converts micro-units to a float amount; for example 1,500,000 micros gives 1.5.
        float price = (Long.valueOf(productDetails.getPriceAmountMicros()).longValue() / 1000000f);
        String currencyCode = productDetails.getPriceCurrencyCode();

        WwtStatistics.getInstance().setPaymentStart("", productDetails.getProductId(), payParam.getOrderID(), "oneStore", currencyCode, price + "");
    }

    /**
     * Launches a subscription with the current subsProrationMode and no old purchase token. Unlike
     * the one-time flow, the product name comes from the pay param and no user id or quantity is
     * set.
     */
    private void oneStoreSUBSPay(ProductDetail productDetails, WDPayParam payParam) {

        //订阅信息：全局编码prorationMode
        PurchaseFlowParams.SubscriptionUpdateParams subscriptionUpdateParams = PurchaseFlowParams.SubscriptionUpdateParams.newBuilder()
                .setProrationMode(subsProrationMode)
                .setOldPurchaseToken(null)
                .build();
        PurchaseFlowParams purchaseFlowParams = PurchaseFlowParams.newBuilder()
                .setProductId(productDetails.getProductId())
                .setProductType(productDetails.getType())
                .setProductName(payParam.getProductName())
                .setDeveloperPayload(payParam.getOrderID())
                .setSubscriptionUpdateParams(subscriptionUpdateParams)
                .build();

        purchaseClient.launchPurchaseFlow(mActivity, purchaseFlowParams);
    }


    /**
     * Collects the product id of every open purchase and fetches their details for the given type.
     * A failed query or null list ends the sweep silently, leaving those purchases unhandled and
     * no listener told.
     */
    public void queryProductsOfPurchase(List<PurchaseData> purchaseDataList, String productType) {
        List<String> skuDetailsList = new ArrayList<>();
        for (PurchaseData purchaseData : purchaseDataList) {
            skuDetailsList.add(purchaseData.getProductId());
        }
        ProductDetailsParams productDetailsParams = ProductDetailsParams.newBuilder()
                .setProductIdList(skuDetailsList)
                .setProductType(productType)
                .build();
        purchaseClient.queryProductDetailsAsync(productDetailsParams, new ProductDetailsListener() {
            @Override
            public void onProductDetailsResponse(IapResult iapResult, List<ProductDetail> list) {
                if (iapResult.isFailure() || list == null) {
                    return;
                }
                // Logs that old orders were found before each purchase is handled.
                WWTHttpUtil.getEventLog("check_platform_old_orderid",null, null, "onestore", null, null);
                bingQueryProductsOfPurchase(purchaseDataList, list);
            }
        });
    }

    /**
     * Pairs each open purchase with its matching detail and handles it as an old order.
     * productType holds the type of the most recent match; after the last purchase, a type of
     * "inapp" sets isQueryAcknowledge so the following consume response starts the subscription
     * sweep.
     */
    void bingQueryProductsOfPurchase(List<PurchaseData> purchaseDataList, List<ProductDetail> productDetailsList) {
        String productType = null;
        for (int i = 0; i < purchaseDataList.size(); ++i) {
            PurchaseData purchaseData = purchaseDataList.get(i);
            for (ProductDetail productDetails : productDetailsList) {
                if (purchaseData.getProductId().equals(productDetails.getProductId())) {
                    productType = productDetails.getType();
                    DcLogUtil.d("oneStorePlatform:bingQueryProductsOfPurchase, productDetails: " + productDetails);
                    handlePurchase(purchaseData, productDetails.getType(), productDetails, true);
                }
            }

            if (i == purchaseDataList.size() - 1 && productType.equals("inapp")) {
                isQueryAcknowledge = true;   //发第一次inapp时
            }
        }
    }

    boolean isQuerySubs = false;

    /**
     * Builds the pay param for a purchase, posts it to the game server through getOneStorePay, and
     * on the server's code finishes the purchase and reports it. Old orders are rebuilt from the
     * local wallet record keyed by OneStore order id; new orders use nowParam and save that record
     * first.
     */
    private void handlePurchase(PurchaseData purchase, String productType, ProductDetail productDetails, boolean isOldOrder) {//补单 产品类型 详细信息
        WDPayParam payParam = null;
        String mExtent = null;
        if (isOldOrder) {  //补单
            Map<String, String> localOrderIds = UserDateCacheUtil.getOneStoreWalletRecord(WDSdk.getInstance().getActivity());
            DcLogUtil.e("oneStorePlatform:handlePurchase, localOrderIds: " + localOrderIds);
            // Without a local record the purchase is consumed or acknowledged at once with a null
            // pay param; the null check below then returns, so the server is never called and
            // payListener.success is never fired for it.
            if (localOrderIds == null || !localOrderIds.containsKey(purchase.getOrderId())) {
                // no local record of this order: finish the purchase without a pay param
                WWTHttpUtil.getEventLog("handle_local_old_orderid_failed",null, null, "onestore", null, purchase.getOrderId());
                if (productType.equals("inapp")) {
                    handleConsumePurchase(purchase, payParam, isOldOrder);
                } else if (productType.equals("subscription")) {
                    handleAcknowledgePurchase(purchase, payParam, isOldOrder);
                }
            } else {
                // The record is the JSON written by the new-order branch. uid, orderid and roleid
                // must be present, and the server id may sit under "server_id" or "serverid"; any
                // JSON error is rethrown unchecked and stops the handling of this purchase.
                mExtent = localOrderIds.get(purchase.getOrderId());
                try {
                    JSONObject extent = new JSONObject(mExtent);
                    payParam = new WDPayParam();
                    WWTHttpUtil.getEventLog("handle_local_old_orderid",null, null, "onestore", extent.getString("orderid"), purchase.getOrderId());
                    payParam.setUid(extent.getString("uid"));
                    payParam.setOrderID(extent.getString("orderid"));
                    if (extent.has("server_id")) {
                        payParam.setServerId(extent.getString("server_id"));
                    } else if (extent.has("serverid")) {
                        payParam.setServerId(extent.getString("serverid"));
                    }
                    payParam.setRoleId(extent.getString("roleid"));  //上方为解析
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        } else {  //普通单
            // Saves the game's order context as JSON, for example
            // {"uid":...,"orderid":...,"oneStoreOrderId":...,"serverid":...}, so a later sweep can
            // rebuild the pay param if this purchase is not finished now.
            JSONObject extent = new JSONObject();
            WWTHttpUtil.getEventLog("handle_local_new_orderid",null, null, "onestore", nowParam.getOrderID(), purchase.getOrderId());
            try {
                extent.put("uid", nowParam.getUid());
                extent.put("orderid", nowParam.getOrderID());
                extent.put("oneStoreOrderId", purchase.getOrderId());
                extent.put("serverid", nowParam.getServerId());
                extent.put("roleid", nowParam.getRoleId());
                extent.put("partner", nowParam.getPayChannel());
                extent.put("walletname", nowParam.getPayWalletName());
                extent.put("productname", nowParam.getProductName());
                extent.put("price", nowParam.getPrice());
                extent.put("gameid", nowParam.getGameId());  //由于我会存到本地，游戏重新加载的时候可以根据他的uid和gameid进行补单
                extent.put("gamekey", nowParam.getGameKey());
                mExtent = extent.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            payParam = nowParam;
            // Saved before the server call; the record is cleared only after a successful consume
            // or acknowledge, so an interrupted flow leaves it for the sweep.
            UserDateCacheUtil.AddOneStoreWalletRecord(WDSdk.getInstance().getActivity(), purchase.getOrderId(), mExtent, ONESTOREPAY_HASORDERID);
        } //用于补单功能：将订单记录本地
        if (payParam == null) {
            DcLogUtil.e("one store pay failed. payParam is null");
            return;
        }
        DcLogUtil.d(String.format("OneStorePayPlatform, handlePurchase. isOldOrder: %s param: %s\nmExtent: %s", isOldOrder, payParam, mExtent));
        // Final copies for use inside the server callback.
        WDPayParam finalPayParam = payParam;
        String finalMExtent = mExtent;
        float price = (Long.valueOf(productDetails.getPriceAmountMicros()).longValue() / 1000000f);
        String currencyCode = productDetails.getPriceCurrencyCode();
        // Sends the game uid, game order id, OneStore order id, server id, package name, price,
        // currency, product id, purchase token and the saved JSON context; the reply code chooses
        // between finishing with a tip, finishing with reporting, or failing.
        WWTHttpUtil.getOneStorePay(payParam.getUid(), payParam.getOrderID(), purchase.getOrderId(), payParam.getServerId(), purchase.getPackageName(), price, currencyCode, purchase.getProductId(), purchase.getPurchaseToken(), mExtent, new WWTListener.onOneStorePayListener() {
            @Override
            public void onFinished(int code, JSONObject jsonObject) {
                DcLogUtil.d("OneStorePay handlePurchase getOneStorePay finished. code is: " + code);
                // Game order id and price are read back from the saved context for the game
                // callback and statistics; both stay empty strings if the context is missing or
                // unparsable.
                String orderId = "", amount = "";
                try {
                    JSONObject extent = new JSONObject(finalMExtent);
                    orderId = extent.optString("orderid");//平台自己的订单号
                    amount = extent.optString("price");//￥金额
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // For codes 420 and 424 the server message is shown as a tip and the purchase is
                // still consumed or acknowledged, with no result sent to the game callback.
                if (code == 420 || code == 424) {
                    try {
                        if (jsonObject.has("msg")) {
                            WWTHttpUtil.showTips(code, jsonObject.getString("msg"));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (finalPayParam != null && purchase != null) {
                        WWTHttpUtil.getEventLog("handle_purchase_response_failed",null, null, "onestore", finalPayParam.getOrderID(), purchase.getOrderId());
                    }
                    if (productType.equals("inapp")) {
                        handleConsumePurchase(purchase, finalPayParam, isOldOrder);
                    } else if (productType.equals("subscription")) {
                        handleAcknowledgePurchase(purchase, finalPayParam, isOldOrder);
                    }
                } else if (code == 1) {  //发货成功
                    JSONObject data = null;
                    try {
                        if (jsonObject.has("data")) {
                            data = jsonObject.optJSONObject("data");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (finalPayParam != null && purchase != null) {
                        WWTHttpUtil.getEventLog("handle_purchase_response", null,null,"onestore", finalPayParam.getOrderID(), purchase.getOrderId());
                    }
                    if (productType.equals("inapp")) {
                        handleConsumePurchase(purchase, finalPayParam, isOldOrder);
                    } else if (productType.equals("subscription")) {
                        handleAcknowledgePurchase(purchase, finalPayParam, isOldOrder);
                    }
                    // trackBiLogger feeds the statistics calls; ext copies it and adds the ext
                    // fields for the API event log.
                    Map<String, String> trackBiLogger = new HashMap<>();
                    trackBiLogger.put("uid", finalPayParam.getUid());
                    trackBiLogger.put("gameOrderId", orderId);
                    trackBiLogger.put("platformOrderId", purchase.getOrderId());
                    trackBiLogger.put("dollar", finalPayParam.getPrice());
                    trackBiLogger.put("currencyAmount", String.valueOf(price));
                    trackBiLogger.put("currencyType", currencyCode);
                    trackBiLogger.put("payChannel", "oneStore");
                    Map<String, String> ext = new HashMap<>();
                    ext.putAll(trackBiLogger);
                    ext.put("ext1", "onestore");
                    ext.put("ext2", finalPayParam.getPrice());
                    try {
                        // ext3 carries the order id returned in the server's data object, when
                        // present.
                        if (data != null && data.has("orderid")) {
                            ext.put("ext3", data.getString("orderid"));
                        }

                        // Reports unless the server data marks the order as sandbox 1; sandbox
                        // orders are reported only when WWTProxyConfig.IS_SANDBOX_PAY is set. For
                        // example, missing data reports, while sandbox 1 with the flag off reports
                        // nothing.
                        if (data == null || !data.has("sandbox") || data.getInt("sandbox") != 1
                                || data != null && data.has("sandbox") && data.getInt("sandbox") == 1 && WWTProxyConfig.IS_SANDBOX_PAY
                        ) { //沙盒订单不上报
                            WwtStatistics.getInstance().setPayment("", purchase.getProductId(), orderId, "oneStore", currencyCode, price + "", trackBiLogger);
                            WwtStatistics.getInstance().setEventToFixedAmount("purchase", trackBiLogger);
                            FirebaseAnalyzePlatform.getInstance(mActivity).sendFirstPayEvent(purchase.getProductId(), finalPayParam.getProductName(), orderId, "oneStore", currencyCode, price, finalPayParam.getUid(), finalPayParam.getRoleId());
                            WWTHttpUtil.getAPIEventLog("af_purchase", finalPayParam.getUid(), null, finalPayParam.getPrice(), ext);
                        }
                    } catch (JSONException e) {
                        // If reading the server data throws, for example a non-numeric sandbox
                        // value, the same events are still reported.
                        WwtStatistics.getInstance().setPayment("", purchase.getProductId(), orderId, "oneStore", currencyCode, price + "", trackBiLogger);
                        WwtStatistics.getInstance().setEventToFixedAmount("purchase", trackBiLogger);
                        FirebaseAnalyzePlatform.getInstance(mActivity).sendFirstPayEvent(purchase.getProductId(), finalPayParam.getProductName(), orderId, "oneStore", currencyCode, price, finalPayParam.getUid(), finalPayParam.getRoleId());
                        WWTHttpUtil.getAPIEventLog("af_purchase", finalPayParam.getUid(), null, finalPayParam.getPrice(), ext);
                        e.printStackTrace();
                    }
                    // The result JSON carries uid and account only when user data exists, plus the
                    // game order id and amount read from the saved context.
                    WDSdk.getInstance().reportPaySuc();
                    JSONObject result = new JSONObject();
                    try {
                        if (WDSdk.getInstance().getUserData() != null) {
                            result.put("uid", WDSdk.getInstance().getUserData().getUid());
                            result.put("account", WDSdk.getInstance().getUserData().getPassport());
                        }
                        result.put("orderNo", orderId);
                        result.put("amount", amount);
                        WDSdk.getInstance().reportPaySuc();
                        WDSdk.getInstance().getResultCallback().onResult(9, result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {  //失败回调事件
                    // Any other code shows the server message and sends result 11; the purchase is
                    // neither consumed nor acknowledged and its local record stays, so a later
                    // sweep can pick it up as an old order.
                    try {
                        if (jsonObject.has("msg")) {
                            WWTHttpUtil.showTips(code, jsonObject.getString("msg"));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    JSONObject result = new JSONObject();
                    try {
                        if (WDSdk.getInstance().getUserData() != null) {
                            result.put("uid", WDSdk.getInstance().getUserData().getUid());
                            result.put("account", WDSdk.getInstance().getUserData().getPassport());
                        }
                        result.put("orderNo", orderId);
                        result.put("amount", amount);
                        WDSdk.getInstance().getResultCallback().onResult(11, result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * Consumes a one-time purchase. Whatever the outcome, a pending isQueryAcknowledge first
     * starts the subscription sweep. On success the local record is cleared and
     * payListener.success runs only when a pay param exists; on failure payListener.failed is
     * called and the record is kept.
     */
    private void handleConsumePurchase(PurchaseData purchase, WDPayParam payParam, boolean isOldOrder) {
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseData(purchase)
                .build();
        purchaseClient.consumeAsync(consumeParams, new ConsumeListener() {
            @Override
            public void onConsumeResponse(IapResult iapResult, PurchaseData purchaseData) {
                if (isQueryAcknowledge) {
                    isQueryAcknowledge = false;
                    queryPurchase("subscription");
                }
                if (iapResult.isSuccess()) {
                    // successfully consumed.
                    WWTHttpUtil.getEventLog("shipment_success", null, null, "onstore", payParam != null ? payParam.getOrderID() : null, purchase != null ? purchase.getOrderId() : null);
                    DcLogUtil.d("OneStorePayPlatform:handleConsumePurchase. Local confirmation consumption successful.");
                    if (payListener != null && payParam != null) {
                        //调用回核销接口
                        payListener.success(payParam);
                    }
                    UserDateCacheUtil.clearOneStoreWallet(WDSdk.getInstance().getActivity(), purchase.getOrderId());  //消耗后清除本地订单记录
                    if (isOldOrder) { //补单
                        DcLogUtil.d("补单成功：productId：" + purchase.getProductId());

                        WWTHttpUtil.getEventLog("replenishment_success", null, null, "onstore", payParam != null ? payParam.getOrderID() : null, purchase != null ? purchase.getOrderId() : null);
                    } else {
                        DcLogUtil.d("支付成功：productId：" + purchase.getProductId());
                    }
                    return;

                } else {
                    DcLogUtil.d(String.format("OneStorePayPlatform:handleConsumePurchase onConsumeResponse failed. code: %s, error: %s", iapResult.getResponseCode(), iapResult.getMessage()));
                    if (payListener != null) {
                        payListener.failed(iapResult.getResponseCode(), iapResult.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Acknowledges a subscription purchase in the same way as handleConsumePurchase, with the same
     * sweep chaining, record clearing and listener calls, but without the shipment event log.
     */
    private void handleAcknowledgePurchase(PurchaseData purchase, WDPayParam payParam, boolean isOldOrder) {
        AcknowledgeParams acknowledgeParams = AcknowledgeParams.newBuilder()
                .setPurchaseData(purchase)
                .build();
        purchaseClient.acknowledgeAsync(acknowledgeParams, new AcknowledgeListener() {
            @Override
            public void onAcknowledgeResponse(IapResult iapResult, PurchaseData purchaseData) {

                if (isQueryAcknowledge) {
                    isQueryAcknowledge = false;
                    queryPurchase("subscription");
                }
                if (iapResult.isSuccess()) {
                    DcLogUtil.d("OneStorePayPlatform:handleAcknowledgePurchase. Local confirmation consumption successful.");
                    if (payListener != null && payParam != null) {
                        //调用回核销接口
                        payListener.success(payParam);
                    }
                    UserDateCacheUtil.clearOneStoreWallet(WDSdk.getInstance().getActivity(), purchase.getOrderId());  //消耗后清除本地订单记录
                    if (isOldOrder) { //补单
                        DcLogUtil.d("补单成功：productId：" + purchase.getProductId());
                    } else {
                        DcLogUtil.d("支付成功：productId：" + purchase.getProductId());
                    }
                    return;

                } else {
                    DcLogUtil.d(String.format("OneStorePayPlatform:handleAcknowledgePurchase onAcknowledgeResponse failed. code: %s, error: %s", iapResult.getResponseCode(), iapResult.getMessage()));
                    if (payListener != null) {
                        payListener.failed(iapResult.getResponseCode(), iapResult.getMessage());
                    }
                }
            }
        });
    }

    /**
     * After a successful update or install of the service, init is run again with the stored
     * activity, key and listener to rebuild the client.
     */
    private void launchUpdateOrInstallFlow() {
        purchaseClient.launchUpdateOrInstallFlow(mActivity, new IapResultListener() {
            @Override
            public void onResponse(IapResult iapResult) {
                if (iapResult.isSuccess()) {
                    // If the OneStore service application has been updated or installed,
                    // you need to reconnect to PurchaseClient.
                    init(mActivity, onesPublicKey, payListener);
                }
            }
        });
    }


    private void launchLoginFlow() {
        purchaseClient.launchLoginFlowAsync(mActivity, new IapResultListener() {
            @Override
            public void onResponse(IapResult iapResult) {
                if (iapResult.isSuccess()) {
                }
            }
        });
    }

}
