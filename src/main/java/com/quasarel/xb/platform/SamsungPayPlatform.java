/*
 * Runs Samsung in-app purchases and delivers them against a game server. init sets up IapHelper in
 * production mode and replays every still-owned purchase as an old order. pay looks up product
 * details and then starts a payment for each product returned. Each completed or replayed purchase
 * goes through handlePurchase, which writes or reads a local wallet record keyed by purchaseId and
 * then asks the server to verify it through getSamsungPay. On server code 1, 420 or 424 the item
 * is consumed in bindHandlePurchase, which clears the record and tells payListener; the SDK result
 * callback gets 9 after code 1 and 11 for codes other than 1, 420 and 424.
 */
package com.quasarel.xb.platform;

import android.content.Context;

import com.samsung.android.sdk.iap.lib.helper.HelperDefine;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;
import com.samsung.android.sdk.iap.lib.listener.OnConsumePurchasedItemsListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetOwnedListListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetProductsDetailsListener;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ConsumeVo;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;
import com.samsung.android.sdk.iap.lib.vo.ProductVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;
import com.quasarel.proxy.framework.bean.WDPayParam;
import com.quasarel.proxy.framework.listener.WWTListener;
import com.quasarel.proxy.framework.plugin.WwtStatistics;
import com.quasarel.proxy.framework.util.UserDateCacheUtil;
import com.quasarel.proxy.framework.util.WWTHttpUtil;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.unitls.DcLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SamsungPayPlatform {
    private static SamsungPayPlatform mInstance = null;

    IapHelper iapHelper;
    /**
     * Passed to setOperationMode in init, before any query or payment is made.
     */
    HelperDefine.OperationMode operationMode = HelperDefine.OperationMode.OPERATION_MODE_PRODUCTION;

    private Context mContext;
    public static final int SAMSUNGPAY_HASORDERID = 1;
    public static int paySuccessfulCode;
    /**
     * Holds the parameters of the latest pay call; the success path of a new payment reads it, so
     * a second pay before the first payment returns replaces it.
     */
    private WDPayParam nowParam;

    /**
     * Creates the shared instance lazily on first use and returns the same one afterwards.
     */
    public static SamsungPayPlatform getInstance(){
        if (mInstance == null){
            synchronized (SamsungPayPlatform.class){
                mInstance = new SamsungPayPlatform();
            }
        }
        return mInstance;
    }

    /**
     * The listener is stored before queryPurchase runs, so consume results for replayed purchases
     * can reach it.
     */
    public void init(Context mContext, SamsungPayListener payListener){
        this.mContext = mContext;
        iapHelper = IapHelper.getInstance(mContext);
        this.payListener = payListener;
        iapHelper.setOperationMode(operationMode);
        queryPurchase();
    }

    /**
     * Fetches every owned item ("all") and sends each one to handlePurchase as an old order, with
     * no platform order id and no product id; those are restored from the local record.
     */
    private void queryPurchase(){
        iapHelper.getOwnedList("all", new OnGetOwnedListListener() {
            @Override
            public void onGetOwnedProducts(ErrorVo errorVo, ArrayList<OwnedProductVo> ownedList) {
                // A null error object is treated as no answer, and nothing is processed.
                if (errorVo == null){
                    return;
                }
                WWTHttpUtil.getEventLog("check_platform_old_orderid",null,null,"samsung",null,null);
                if (errorVo.getErrorCode() != 0) {
                    DcLogUtil.e(String.format("getOwnedProducts failed. code:%s, message:%s",errorVo.getErrorCode(),errorVo.getErrorString()));
                } else {
                    if (ownedList == null) {
                        return;
                    }
                    DcLogUtil.i("queryPurchase ownedList: " + ownedList.toString());
                    DcLogUtil.i("queryPurchase ownedList.size: " + ownedList.size());

                    for (OwnedProductVo productVo : ownedList){
                        DcLogUtil.i("queryPurchase price: " + productVo.getItemPrice().toString());
                        // The item price string is passed on; on a successful verification it is
                        // later parsed as a float for the first-pay event, for example "1.99"
                        // becomes 1.99f.
                        handlePurchase(productVo.getPurchaseId(), null, null, productVo.getCurrencyCode(), productVo.getItemPriceString(), true );
                    }
                }
            }
        });
        // This runs right after the owned-list request is sent, not after its callback.
        UserDateCacheUtil.CheckSamsungWallet(WDSdk.getInstance().getActivity());
    }

    public void pay(String productIds, WDPayParam nowParam){
        // Stored first because the payment callback reads nowParam to build the local record for
        // the new purchase.
        this.nowParam = nowParam;
        queryProduct(productIds, nowParam, true);
    }

    /**
     * Starts the payment with the game order id passed as the second argument of startPayment; a
     * successful result goes to handlePurchase as a new order.
     */
    void bingSamsungPay(final String itemId, final String orderId){
        iapHelper.startPayment(itemId, orderId, new OnPaymentListener(){
            @Override
            public void onPayment(ErrorVo errorVo, PurchaseVo _purchaseVO) {
                DcLogUtil.i("bingSamsungPay onPayment. _purchaseVO: " + _purchaseVO);
                // A null error object, a non-zero code or a null purchase ends here; the failures
                // are only logged and payListener is not called.
                if (errorVo == null){
                    return;
                }
                if (errorVo.getErrorCode() != 0) {
                    DcLogUtil.e(String.format("startPayment failed. code: %s, error: %s", errorVo.getErrorCode(), errorVo.getErrorString()));
                    return;
                }
                if (_purchaseVO == null) {
                    return;
                }

                DcLogUtil.i("bingSamsungPay _purchaseVO: " + _purchaseVO + ", price: " + _purchaseVO.getItemPrice());
                // The payment start is recorded with the platform order id that Samsung returned.
                WwtStatistics.getInstance().setPaymentStart("",itemId,_purchaseVO.getOrderId(),"samsung", _purchaseVO.getCurrencyCode(), _purchaseVO.getItemPriceString());
                handlePurchase(_purchaseVO.getPurchaseId(), _purchaseVO.getOrderId(), itemId, _purchaseVO.getCurrencyCode(), _purchaseVO.getItemPriceString(), false);
            }
        });
    }



    /**
     * Resolves which game order a purchase belongs to, then asks the server to verify and deliver
     * it. For an old order the parameters come from the local wallet record; for a new one they
     * come from nowParam and are saved first. The fields are copied to finals because the server
     * callback needs them.
     */
    private void handlePurchase(final String purchaseId, final String orderId , String productId, final String currency_code, final String price_amount_micros, boolean isOldOrder){
        final boolean mIsOldOrder = isOldOrder;
        String platformOrderId = orderId;
        String mExtent = null;
        WDPayParam payParam = null;

        if (mIsOldOrder){
            Map<String, String> localOrderIds = UserDateCacheUtil.getSamsungWalletRecord(WDSdk.getInstance().getActivity());
            DcLogUtil.i("SamsungPayPlatform:handlePurchase localOrderIds: " + localOrderIds);
            // When no record exists for this purchaseId, the item is consumed right away with a
            // null payParam, and the null check below then ends the method without a server call.
            boolean hasPurchaseId = localOrderIds.containsKey(purchaseId);
            if (hasPurchaseId) {
                mExtent = localOrderIds.get(purchaseId);
                JSONObject purchaseData = null;
                try {
                    purchaseData = new JSONObject(mExtent);
                    payParam = new WDPayParam();
                    WWTHttpUtil.getEventLog("handle_local_old_orderid", null, null, "samsung", purchaseData.getString("orderid"), orderId);
                    payParam.setUid(purchaseData.getString("uid"));
                    payParam.setOrderID(purchaseData.getString("orderid"));
                    // "server_id" is preferred; records written by this class use "serverid".
                    if (purchaseData.has("server_id")){
                        payParam.setServerId(purchaseData.getString("server_id"));
                    }else if (purchaseData.has("serverid")){
                        payParam.setServerId(purchaseData.getString("serverid"));
                    }
                    if (purchaseData.has("samsungOrderId")){
                        platformOrderId = purchaseData.getString("samsungOrderId");
                    }
                    // "productId" replaces the product id passed in, while "product_id" only sets
                    // the param's product id; new records write both keys with the same value.
                    if (purchaseData.has("productId")){
                        productId = purchaseData.getString("productId");
                    }
                    if (purchaseData.has("product_id")){
                        payParam.setProductId(purchaseData.getString("product_id"));
                    }
                    // uid, orderid and roleid are read with getString, so a record missing any of
                    // them throws, and the JSONException is rethrown unchecked.
                    payParam.setRoleId(purchaseData.getString("roleid"));
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }else{
                WWTHttpUtil.getEventLog("handle_local_old_orderid_failed",null,null,"google",null, orderId);
                bindHandlePurchase(purchaseId, productId, payParam, orderId, mIsOldOrder);
            }
        }else{
            // New purchase: the game order from nowParam is joined to Samsung's order id and
            // purchaseId in one JSON record.
            JSONObject jsonObject = new JSONObject();
            WWTHttpUtil.getEventLog("handle_local_new_orderid",null,null,"samsung", nowParam.getOrderID(), orderId);
            try {
                jsonObject.put("uid", nowParam.getUid());
                jsonObject.put("samsungOrderId", orderId);
                jsonObject.put("orderid", nowParam.getOrderID());
                jsonObject.put("productId", productId);
                jsonObject.put("product_id", productId);
                jsonObject.put("serverid", nowParam.getServerId());
                jsonObject.put("roleid", nowParam.getRoleId());
                jsonObject.put("partner", nowParam.getPayChannel());
                jsonObject.put("walletname", nowParam.getPayWalletName());
                jsonObject.put("productname", nowParam.getProductName());
                jsonObject.put("price", nowParam.getPrice());
                jsonObject.put("gameid", nowParam.getGameId());
                jsonObject.put("gamekey", nowParam.getGameKey());
                jsonObject.put("purchaseId", purchaseId);
                mExtent = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            payParam = nowParam;
            // The record is saved under purchaseId before server verification, so if the app stops
            // now the next queryPurchase can find the game order again; it is removed only after a
            // successful consume.
            UserDateCacheUtil.AddSamsungWalletRecord(WDSdk.getInstance().getActivity(), purchaseId, mExtent, 1);
        }
        if (payParam == null){
            DcLogUtil.e("samsung pay failed. payParam is null");
            return;
        }
        DcLogUtil.d(String.format("SamsungPayPlatform, handlePurchase. isOldOrder: %s param: %s\nmExtent: %s", isOldOrder, payParam, mExtent) );
        final WDPayParam mPayParam = payParam;
        final String mmExtent = mExtent;
        final String mOrderId = platformOrderId;
        final String mProductId = productId;
        // The server gets the game order id, Samsung's order id, the package name, product id,
        // purchaseId and the full record text as its extension data.
        WWTHttpUtil.getSamsungPay(payParam.getUid(), payParam.getOrderID(), platformOrderId, payParam.getServerId(), mContext.getPackageName(), productId, purchaseId, mExtent, new WWTListener.onSamsungPayListener() {
            @Override
            public void onFinished(int code, JSONObject response) {
                DcLogUtil.d("SamsungPayPlatform handlePurchase getSamsungPay finished. code is: " + code);
                String gameOrderId = "";
                String amount = "";
                try {
                    // The game order id and amount for the callbacks are read back from the record
                    // text; for replayed orders these are the stored "orderid" and "price".
                    JSONObject extObject = new JSONObject(mmExtent);
                    gameOrderId = extObject.optString("orderid");
                    amount = extObject.optString("price");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Code 1 means the server accepted the order: the item is consumed, then payment
                // statistics and events are sent, and result code 9 goes to the SDK callback.
                if (code == 1) {
                    WWTHttpUtil.getEventLog("handle_purchase_response",null,null,"samsung", mPayParam.getOrderID(),mOrderId);
                    bindHandlePurchase(purchaseId, mProductId, mPayParam, mOrderId, mIsOldOrder);
                    //上报渠道订单ID和游戏订单ID
                    Map<String, String> customParam = new HashMap<>();
                    customParam.put("uid", mPayParam.getUid());
                    customParam.put("gameOrderId", gameOrderId); // 游戏订单
                    customParam.put("platformOrderId", mOrderId); // 渠道订单
                    customParam.put("dollar", mPayParam.getPrice());

                    WwtStatistics.getInstance().setPayment("", mProductId, gameOrderId, "samsung", currency_code,
                            price_amount_micros + "", customParam);
                    FirebaseAnalyzePlatform.getInstance(mContext).sendFirstPayEvent(mProductId, mPayParam.getProductName(), gameOrderId, "samsung",
                            currency_code, Float.parseFloat(price_amount_micros), mPayParam.getUid(), mPayParam.getRoleId());
                    Map<String, String> eventVal = new HashMap<>();
                    eventVal.putAll(customParam);
                    eventVal.put("ext1", "samsung");
                    eventVal.put("ext2", mPayParam.getPrice());
                    WWTHttpUtil.getAPIEventLog("af_purchase", mPayParam.getUid(), null, mPayParam.getPrice(), eventVal);
                    WDSdk.getInstance().reportPaySuc();
                    JSONObject result = new JSONObject();
                    try {
                        if (null != WDSdk.getInstance().getUserData()) {
                            result.put("uid", WDSdk.getInstance().getUserData().getUid());
                            result.put("account", WDSdk.getInstance().getUserData().getPassport());
                        }
                        result.put("orderNo", gameOrderId);
                        result.put("amount", amount);
                        WDSdk.getInstance().reportPaySuc();
                        WDSdk.getInstance().getResultCallback().onResult(9,result);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                } else if (code == 420 || code == 424) {
                    // 需要补单
                    try {
                        if(response.has("msg"))
                            WWTHttpUtil.showTips(code,response.getString("msg"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    WWTHttpUtil.getEventLog("handle_purchase_response_failed",null,null,"samsung", mPayParam.getOrderID(),mOrderId);
                    bindHandlePurchase(purchaseId, mProductId, mPayParam, mOrderId, mIsOldOrder);
                }else {
                    try {
                        if(response.has("msg"))
                            WWTHttpUtil.showTips(code,response.getString("msg"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    JSONObject failedObj = new JSONObject();
                    try {
                        if(null != WDSdk.getInstance().getUserData()){
                            failedObj.put("uid", WDSdk.getInstance().getUserData().getUid());
                            failedObj.put("account", WDSdk.getInstance().getUserData().getPassport());
                        }
                        failedObj.put("orderNo", gameOrderId);
                        failedObj.put("amount", amount);
                        WDSdk.getInstance().getResultCallback().onResult(11,failedObj);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Consumes the purchase so it can be bought again. On a non-zero error code payListener gets
     * that code and message, and the record is kept. On success payListener gets 0 and "success",
     * the local record for purchaseId is cleared, and a shipment event is logged for each consumed
     * item.
     */
    private void bindHandlePurchase(final String purchaseId, final String productId, final WDPayParam payParam, final String platformOrderId, final boolean isOldOrder){
        final boolean mIsOldOrder = isOldOrder;

        iapHelper.consumePurchasedItems(purchaseId, new OnConsumePurchasedItemsListener() {
            @Override
            public void onConsumePurchasedItems(ErrorVo errorVo, ArrayList<ConsumeVo> consumeList) {
                if (errorVo == null){
                    return;
                }

                if (errorVo.getErrorCode() != 0) {
                    DcLogUtil.e(String.format("SamsungPayPlatform:consumePurchasedItems failed. code: %s, error: %s, extra: %s", errorVo.getErrorCode(), errorVo.getErrorString(), errorVo.getExtraString()));
                    if (payListener != null){
                        payListener.result(errorVo.getErrorCode(), errorVo.getErrorString(), payParam);
                    }
                    return;
                }
                // A null consume list ends here without calling the listener or clearing the
                // record.
                if (consumeList == null){
                    return;
                }
                if (payListener != null){
                    payListener.result(errorVo.getErrorCode(), "success", payParam);
                }
                String mPayOrderId = null;
                if (payParam != null){
                    // payParam is null when an old purchase had no local record, so the events
                    // then carry a null game order id.
                    mPayOrderId = payParam.getOrderID();
                }
                UserDateCacheUtil.clearSamsungWallet(WDSdk.getInstance().getActivity(), purchaseId);
                DcLogUtil.i("handlePurchase _consumeList: " + consumeList);
                for(ConsumeVo consumeVo : consumeList) {
                    WWTHttpUtil.getEventLog("shipment_success",null,null,"samsung",mPayOrderId,consumeVo.getPurchaseId());
                }
                // For replayed purchases an extra replenishment event links the game order id to
                // the platform order id.
                if (mIsOldOrder) {
                    DcLogUtil.d("补单成功：productId：" + productId);
                    WWTHttpUtil.getEventLog("replenishment_success",null,null,"samsung",mPayOrderId,platformOrderId);
                } else {
                    DcLogUtil.d("支付成功：productId：" + productId);
                }
            }
        });
    }

    /**
     * productIds is passed unchanged to getProductsDetails. When isPay is set, a payment starts
     * for every product returned, all with the same game order id from param. Lookup errors reach
     * payListener with a null param only when isPay is set.
     */
    private void queryProduct(String productIds, WDPayParam param, boolean isPay){
        iapHelper.getProductsDetails(productIds, new OnGetProductsDetailsListener() {
            @Override
            public void onGetProducts(ErrorVo errorVo, ArrayList<ProductVo> productList) {
                DcLogUtil.i("handlePurchase:onGetProducts result: " + productList);
                if (errorVo == null){
                    return;
                }
                if (errorVo.getErrorCode() != 0) {
                    DcLogUtil.e(String.format("queryProduct failed. code: %s, error: %s, extra: %s", errorVo.getErrorCode(), errorVo.getErrorString(), errorVo.getExtraString()));
                    if (!isPay){
                        return;
                    }
                    if (payListener != null){
                        payListener.result(errorVo.getErrorCode(), errorVo.getErrorString(), null);
                    }
                    return;
                }
                if (productList == null){
                    return;
                }
                DcLogUtil.i("handlePurchase _productList: " + productList);
                for(ProductVo productVo : productList) {
                    if (isPay){
                        DcLogUtil.i("handlePurchase productVo: " + productVo);
                        DcLogUtil.i("handlePurchase productVo.getItemId(): " + productVo.getItemId());
                        bingSamsungPay(productVo.getItemId(), param.getOrderID());
                    }
                }
            }
        });
    }
    /**
     * Set in init; it stays null until then, and every use checks for null.
     */
    SamsungPayListener payListener;

    /**
     * Receives the Samsung error code with its message (0 and "success" after a consume) and the
     * payment parameters, which may be null.
     */
    public interface SamsungPayListener{
        void result(int code, String message, WDPayParam payParam);
    }
}
