/*
 * Runs in-app and subscription payments through the Play Billing client as one lazily created
 * shared instance, and verifies each purchase with the game server before it is consumed or
 * acknowledged. init builds and connects the client and stores the activity and the result
 * listener. pay looks up product details, launches the billing flow on the UI thread and keeps the
 * game's pay parameters in nowParam. Play then calls purchasesUpdatedListener, which hands
 * purchases of the current product to handlePurchase; that method asks the server to verify, then
 * consumes in-app items or acknowledges subscriptions and reports statistics. queryPurchase
 * recovers unfinished purchases, in-app first and subscriptions after, rebuilding the game order
 * from the "&"-joined string stored with each purchase at launch.
 */
package com.quasarel.xb.platform;

import android.app.Activity;
import android.text.TextUtils;

import androidx.test.espresso.core.internal.deps.guava.collect.ImmutableList;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.bean.WDPayParam;
import com.quasarel.proxy.framework.listener.WWTListener;
import com.quasarel.proxy.framework.plugin.WwtStatistics;
import com.quasarel.proxy.framework.util.StringUtil;
import com.quasarel.proxy.framework.util.ToastUtil;
import com.quasarel.proxy.framework.util.WWTHttpUtil;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.util.base.PlatformConfig;
import com.quasarel.xb.listener.GoogleInterface;
import com.quasarel.unitls.DcLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePayPlatform {
    /**
     * Single shared instance, created on the first getInstance call and never replaced afterwards.
     */
    private static GooglePayPlatform mInstance = null;
    /**
     * Product id of the pay in progress, set by pay; onPurchasesUpdated only handles purchases
     * that contain this id. It stays empty until the first pay.
     */
    private String mProductId = "";
    /**
     * Details of mProductId, stored by queryProducts when the lookup answers; handlePurchase
     * receives them for new purchases to read the price, currency and product type.
     */
    private ProductDetails mProductDetails = null;
    private String nowProductType;
    private BillingClient billingClient = null;
    private Activity mActivity;
    /**
     * Becomes true only when billing setup answers OK; queryPurchase returns early while it is
     * false, and nothing shown here sets it back to false.
     */
    boolean isInit = false;
    /**
     * Receives success after a consume or acknowledge and failed for flow errors; set by init, and
     * init returns early without it.
     */
    private GoogleInterface.GooglePayListener payListener;
    /**
     * Game-side parameters of the billing flow just launched, stored by bingGooglePay;
     * handlePurchase uses it for every purchase that is not an old order.
     */
    private WDPayParam nowParam; // 当前这次支付的参数

    /**
     * Registered on the client in init, so Play calls it with the result of each billing flow that
     * launchBillingFlow starts.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
            if(billingResult == null){
                DcLogUtil.e("onPurchasesUpdated: null BillingResult");
                return;
            }

            int responseCode = billingResult.getResponseCode();
            String debugMessage = billingResult.getDebugMessage();
            DcLogUtil.d(String.format("onPurchasesUpdated: %s %s",responseCode,debugMessage));
            switch (responseCode){
                case BillingClient.BillingResponseCode.OK:
                    // A purchase update that arrives before any pay, while mProductId is still
                    // empty, takes the else branch and is reported to the listener as a failure.
                    if (list != null && mProductId != null && !mProductId.equals("")) {
                        DcLogUtil.d("onPurchasesUpdated: purchases is " + list.toString());
                        for (Purchase purchase : list) {
                            // A purchase can list several product ids; handlePurchase runs once
                            // for each listed id that equals mProductId.
                            for(int i = 0; i < purchase.getProducts().size(); i++){
                                if(mProductId.equals(purchase.getProducts().get(i))){
                                    // isOldOrder false makes handlePurchase take its order data
                                    // from nowParam instead of from the string stored with the
                                    // purchase.
                                    handlePurchase(purchase,mProductDetails,false);
                                }
                            }
                        }
                    } else {
                        DcLogUtil.e("onPurchasesUpdated: null purchases");
                        if (payListener != null) {
                            payListener.failed(1,"onPurchasesUpdated: null purchases");
                        }
                    }
                    break;
                case BillingClient.BillingResponseCode.USER_CANCELED:
                    DcLogUtil.e("PurchasesUpdated - user cancelled the purchase flow");
                    // Cancelling reports result code 18 to the SDK result callback and also calls
                    // failed(1, ...) on the pay listener.
                    WDSdk.getInstance().getResultCallback().onResult(18, StringUtil.toJSON("{msg:'支付取消'}"));
                    if (payListener != null) {
                        payListener.failed(1,"onPurchasesUpdated: canceled.");
                    }
                    break;
                case BillingClient.BillingResponseCode.ERROR:
                    if(payListener != null){
                        payListener.failed(responseCode,debugMessage);
                    }
                    break;
                case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                    // An owned item blocks buying it again, so the unfinished purchases are
                    // fetched and settled through queryPurchase.
                    queryPurchase();
                    break;
                case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                    if (payListener != null) {
                        // Reports the drop, then runs init again with the saved activity and
                        // listener, which builds and connects a new client.
                        payListener.failed(-1,"onPurchasesUpdated: disConnected.");
                    }
                    init(mActivity,payListener);
                    break;
                default:
                    if (payListener != null) {
                        payListener.failed(responseCode,debugMessage);
                    }
                    break;
            }
        }
    };

    /**
     * The second null check inside the synchronized block keeps two threads that pass the first
     * check together from creating two instances.
     */
    public static GooglePayPlatform getInstance() {
        if (mInstance == null) {
            synchronized (GooglePayPlatform.class) {
                if (mInstance == null) {
                    mInstance = new GooglePayPlatform();
                }
            }
        }
        return mInstance;
    }

    /**
     * Each valid call builds a new client that replaces the previous one and starts connecting
     * asynchronously. isInit turns true only later in the setup callback, so queryPurchase returns
     * without work until then. With a null activity or listener nothing is stored.
     */
    public void init(Activity mActivity, GoogleInterface.GooglePayListener listener) {
        if(mActivity == null || listener == null){
            DcLogUtil.e("GooglePlayPlatform init failed. error: Activity is null.");
            return;
        }
        payListener = listener;
        this.mActivity = mActivity;
        billingClient = BillingClient.newBuilder(mActivity).setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Any other setup result leaves isInit false; the disconnect callback below does
                // nothing, and reconnecting happens only through the SERVICE_DISCONNECTED case.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    isInit = true;
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }
 /**
  * Set by bingQueryProductsOfPurchase when the last old purchase it handled was in-app; the
  * consume callback reads it to start the subscription query after that consume finishes.
  */
 boolean isQuerySubs = false;
    /**
     * Needs a ready client and finished setup. A non-empty OK in-app result is processed first,
     * and subscriptions are queried later through isQuerySubs; an empty OK result goes straight to
     * subscriptions; any non-OK result stops the chain.
     */
    public void queryPurchase() {
        DcLogUtil.d("GooglePayPlatform: queryPurchase start. ");
        if (billingClient == null || !billingClient.isReady() ) {
            return;
        }

        if(!isInit){
            return;
        }

        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("inapp").build(),new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                DcLogUtil.d("onQueryPurchasesResponse:ProductType.INAPP, billingResult: "+ billingResult.toString() + ", billingResult.getResponseCode(): " + billingResult.getResponseCode() + ", List<purchase>: " + list);
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null && list.size() > 0){
                    queryProductsOfPurchase(list,"inapp");
                }else if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && (list == null || list.size() <= 0)){
                    queryPurchaseSubs();
                }
            }
        });

    }
    /**
     * Last step of the recovery chain. Unlike queryPurchase it does not check isInit, only that
     * the client is ready.
     */
    private void queryPurchaseSubs() {
        if (billingClient == null || !billingClient.isReady() ) {
            return;
        }
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("subs").build(),new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                DcLogUtil.d("onQueryPurchasesResponse:ProductType.SUBS, billingResult: "+ billingResult.toString() + ", List<purchase>: " + list);
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null && list.size() > 0){
                    queryProductsOfPurchase(list,"subs");
                }
            }
        });
    }
    /**
     * Builds one product entry for each product id of each purchase, all with the given type; two
     * purchases with two ids each give four entries, and repeated ids are kept.
     */
    private void queryProductsOfPurchase(List<Purchase> purchases,String productType){
        List<QueryProductDetailsParams.Product> productList  = new ArrayList<QueryProductDetailsParams.Product>() {
        };
        for(int i = 0; i<purchases.size();i++){
            for(int j = 0;j<purchases.get(i).getProducts().size();j++){
                productList.add(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(purchases.get(i).getProducts().get(j))
                        .setProductType(productType)
                        .build());
            }
        }
        // The details query takes the product entries as a list, so the built entries are copied
        // into an immutable list for setProductList.
        ImmutableList immutableProductList= ImmutableList.copyOf(productList.toArray());
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(immutableProductList)
                        .build();
        billingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    public void onProductDetailsResponse(BillingResult billingResult,
                                                         List<ProductDetails> productDetailsList) {
                        DcLogUtil.d("queryProductsOfPurchase，onProductDetailsResponse: billingResult: "+billingResult.toString()+", productDetailsList: " + productDetailsList);
                        // An OK answer with a details list logs the recovery event and matches
                        // details to purchases; other answers stop the recovery without any
                        // callback.
                        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && productDetailsList!= null){
                            // 上报旧订单统计日志
                            WWTHttpUtil.getAPIEventLog("check_platform_old_orderid",null,null,"google",null);
                            bingQueryProductsOfPurchase(purchases,productDetailsList);
                        }
                    }
                }
        );
    }
    /**
     * Pairs each purchase product id with the returned details of the same id. A match with the
     * pre-registration product id from PlatformConfig goes to preRegistration; every other match
     * is handled as an old order.
     */
    void  bingQueryProductsOfPurchase( List<Purchase> purchases, List<ProductDetails> productDetailsList){

        // Not reset between purchases, so it holds the type of the most recent match handled as an
        // old order across the whole loop.
        String lastProductType = null;
        for(int i=0;i<purchases.size();i++){
            Purchase purchase = purchases.get(i);
            for(ProductDetails productDetails : productDetailsList ){
                DcLogUtil.d("bingQueryProductsOfPurchase===，productDetails: "+ productDetails);
                for(int j = 0; j<purchase.getProducts().size();j++){
                    DcLogUtil.d("bingQueryProductsOfPurchase===0，productDetails: "+ productDetails+", purchase: "+purchase);
                    if(purchase.getProducts().get(j).equals(productDetails.getProductId())){
                        String  preRegistrationProductId = PlatformConfig.getInstance().getData("PRE_REGISTRATION_PRODUCT_ID","");
                        if(productDetails.getProductId().equals(preRegistrationProductId)){ // 预注册商品ID处理
                            DcLogUtil.d("bingQueryProductsOfPurchase，productDetails: "+ productDetails+", purchase: "+purchase);
                            preRegistration(purchase,productDetails);
                        }else{// 正常发货
                            DcLogUtil.d("handlePurchase start. It is old order.");
                            handlePurchase(purchase,productDetails,true);
                            lastProductType = productDetails.getProductType();
                        }
                    }
                }
            }
            // Checked only after the last purchase. For example, with two in-app purchases the
            // loop ends at i = 1 with lastProductType "inapp", so isQuerySubs becomes true and the
            // first consume callback starts the subscription query.
            if(lastProductType != null &&  i == purchases.size() - 1 && lastProductType.equals("inapp")){
                isQuerySubs = true;
            }

        }

    }
    /**
     * Defaults the product type to "inapp".
     */
    public void pay(String productId,  WDPayParam param) {
        pay(productId,"inapp",param);
    }

    public void pay(String productId, String productType, WDPayParam param) {
        // The activity is stored only by init, so pay before a valid init returns here; these
        // failures are only logged and the listener is not called.
        if(TextUtils.isEmpty(productId) || param == null || mActivity == null){
            DcLogUtil.e("GooglePlayPlatform pay failed. error: productId: " + productId + ", param: " + param
                    + ", mActivity is " + mActivity);
            return;
        }
        DcLogUtil.d("GooglePlayPlatform pay. productId: " + productId + ", productType: " + productType);
        // Recorded before the asynchronous lookup so the purchase listener can match the resulting
        // purchase against this id.
        mProductId = productId;
        nowProductType = productType;
        queryProducts(productId,productType,param);
    }

    /**
     * Asks for details of a single product. For each returned detail whose id matches, it stores
     * mProductDetails, takes the first subscription offer token when there are offers, and
     * launches the billing flow.
     */
    public void queryProducts(String productId,String productType, WDPayParam param) {
        List<QueryProductDetailsParams.Product> productList  = new ArrayList<QueryProductDetailsParams.Product>() {
        };
        productList.add(QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId)
                .setProductType(productType)
                .build());
        ImmutableList immutableProductList= ImmutableList.copyOf(productList.toArray());
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(immutableProductList)
                        .build();
        billingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    public void onProductDetailsResponse(BillingResult billingResult,
                                                         List<ProductDetails> productDetailsList) {
                        DcLogUtil.d("queryProducts，onProductDetailsResponse: billingResult: "+billingResult.toString()+", productDetailsList: " + productDetailsList);
                        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && productDetailsList!= null && productDetailsList.size() > 0){
                            for(ProductDetails productDetails : productDetailsList){
                                // Reset for each detail, so it stays null for a product without
                                // subscription offers, such as an in-app item.
                                String offerToken = null;
                                if(productDetails.getProductId().equals(productId)){
                                    mProductDetails = productDetails;
                                    if(productDetails.getSubscriptionOfferDetails() != null  &&productDetails.getSubscriptionOfferDetails().get(0) != null){
                                        offerToken = productDetails.getSubscriptionOfferDetails().get(0).getOfferToken();
                                    }
                                    bingGooglePay(productDetails,offerToken,param);
                                }
                            }
                        }else{
                            // A failed or empty lookup is only logged; neither the pay listener
                            // nor the SDK callback hears about it.
                            DcLogUtil.d("onProductDetailsResponse: getDebugMessage: "+billingResult.getDebugMessage());
                        }

                    }
                }
        );
    }

    /**
     * Stores nowParam before launching so the later purchase update can find the game order. The
     * flow is launched from mActivity's UI thread.
     */
    void bingGooglePay(ProductDetails productDetails,String offerToken, WDPayParam param){
        DcLogUtil.d("handlePurchase start.");
        nowParam = param;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImmutableList productDetailsParamsList =
                        ImmutableList.copyOf(new Object[]{
                                BillingFlowParams.ProductDetailsParams.newBuilder()
                                        // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                                        .setProductDetails(productDetails)
                                        .build()
                        });

                // When an offer token exists the list is rebuilt with that token, since a
                // subscription is bought through one of its offers.
                if (offerToken != null && !offerToken.equals("")){
                    productDetailsParamsList =
                            ImmutableList.copyOf(new Object[]{
                                    BillingFlowParams.ProductDetailsParams.newBuilder()
                                            // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                                            .setProductDetails(productDetails)
                                             // to get an offer token, call ProductDetails.getSubscriptionOfferDetails()
                                            // for a list of offers that are available to the user
                                            .setOfferToken(offerToken)
                                            .build()
                            });
                }
                // handlePurchase splits this string on "&" for old orders and reads the fields by
                // position: 0 product id, 1 order id, 2 price, 3 role id, 4 server id, 5 product
                // name. Their order must match that reader.
                String extJson = param.getProductId()+"&"+param.getOrderID()+"&"+param.getPrice()+"&"+param.getRoleId()+"&"+param.getServerId()+"&"+param.getProductName();
                DcLogUtil.d("handlePurchase start.extJson: "+extJson);
                if(extJson.length()>64){ //字符串最大长度是64
                    // Cutting from the end drops the product name first; if the joined string is
                    // 70 characters, the last 6 are lost. handlePurchase treats index 5 as
                    // optional.
                    extJson = extJson.substring(0,64);
                }
                DcLogUtil.d("handlePurchase start. later, extJson: "+extJson);
                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setObfuscatedAccountId(extJson)
                        .setProductDetailsParamsList(productDetailsParamsList)
                        .setIsOfferPersonalized(false)
                        .build();

                // Launch the billing flow
                billingClient.launchBillingFlow(mActivity, billingFlowParams);
                // Converts micro-units to currency units for the payment-start statistic;
                // 4,990,000 micros gives 4.99.
                Long money = productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros();
                String currency =  productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
                float cc = money / 1000000f;
                WwtStatistics.getInstance().setPaymentStart("", productDetails.getProductId(),
                        param.getOrderID(), "google", currency, cc+"");
            }
        });
    }
    /**
     * Sends the package name, product id, current role and server, and the purchase token to the
     * server. On code 1 an in-app item is consumed through handlePreInappPurchase and result 9 is
     * sent with uid, account and product id; any other code sends result 11. The consume runs with
     * no pay parameters, so the pay listener's success is not called on this path.
     */
    void preRegistration(Purchase purchase,ProductDetails productDetails){


        String uid = WWTProxyConfig.getInstance().getUserData().getUid();
        String roleId = WWTProxyConfig.getsRoleId();
        String serverId = WWTProxyConfig.getsServerId();

        DcLogUtil.d(String.format("GooglePayPlatformPre, handlePurchase. uid: %s roleId: %s\n" +
                "serverId: %s",uid,roleId,serverId));

        WWTHttpUtil.getGoogleGamePre(purchase.getPackageName(), productDetails.getProductId(),roleId,serverId, purchase.getPurchaseToken(), new WWTListener.onGooglePayListener() {
            @Override
            public void onFinished(int code, JSONObject result) {
                DcLogUtil.d("GooglePay handlePurchase getGooglePay finished. code is: " + code);
                if (code == 1) {
                    if (productDetails.getProductType().equals("inapp")) {
                        handlePreInappPurchase(purchase, productDetails, null,true);
                    }
                    JSONObject userJson = new JSONObject();
                    try {
                        if (WDSdk.getInstance().getUserData() != null) {
                            userJson.put("uid", WDSdk.getInstance().getUserData().getUid());
                            userJson.put("account", WDSdk.getInstance().getUserData().getPassport());
                        }
                        userJson.put("productId", productDetails.getProductId());
                        WDSdk.getInstance().reportPaySuc();
                        WDSdk.getInstance().getResultCallback().onResult(9, userJson);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    JSONObject userJson = new JSONObject();
                    try {
                        if (WDSdk.getInstance().getUserData() != null) {
                            userJson.put("uid", WDSdk.getInstance().getUserData().getUid());
                            userJson.put("account", WDSdk.getInstance().getUserData().getPassport());
                        }
                        userJson.put("productId", productDetails.getProductId());
                        WDSdk.getInstance().getResultCallback().onResult(11, userJson);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * Builds the game order data, has the server verify the purchase, and only after the server
     * answers consumes or acknowledges it. Old orders take their data from the string stored with
     * the purchase; new ones take nowParam.
     */
    void handlePurchase(Purchase purchase,ProductDetails  productDetails ,boolean isOldOrder){

        WDPayParam payParam = new WDPayParam();

        if(isOldOrder){
            String extJson =  purchase.getAccountIdentifiers().getObfuscatedAccountId();

            // A purchase without the stored string, or with the text "null", cannot be matched to
            // a game order, so it is left unhandled.
            if(extJson == null || extJson.equals("")  || extJson.equals("null")){
                return;
            }
            // For example, "p1&o9&4.99&r2&s3&Gems" gives product p1, order o9, price 4.99, role
            // r2, server s3 and name Gems. The uid comes from the current user, not from the
            // purchase.
            String[] str = extJson.split("&");
            ArrayList<String> arrayList = new ArrayList<>();
            for(int i=0;i<str.length;i++){
                arrayList.add(str[i]);
            }
            DcLogUtil.d("handlePurchase. arrayList: "+arrayList.toString());
                payParam.setUid(WWTProxyConfig.getInstance().getUserData().getUid());
                payParam.setProductId(arrayList.get(0));
                payParam.setOrderID(arrayList.get(1));
                payParam.setPrice(arrayList.get(2));
                payParam.setRoleId(arrayList.get(3));
                payParam.setServerId(arrayList.get(4));
                if(arrayList.size() > 5){
                    payParam.setProductName(arrayList.get(5));
                }

            // 上报日志
            WWTHttpUtil.getEventLog("handle_local_old_orderid",null,null,"google",arrayList.get(1),purchase.getOrderId());
        }else{
            if(nowParam == null){
                // Without a launched flow there is no game order to report, so the purchase is
                // left unhandled.
                return;
            }
            // 上报日志
            WWTHttpUtil.getEventLog("handle_local_new_orderid",null,null,"google",nowParam.getOrderID(),purchase.getOrderId());
            payParam = nowParam;
        }
        WDPayParam param = payParam;
        if(param == null){
            DcLogUtil.e("google pay failed. payParam is null");
            return;
        }
        DcLogUtil.d(String.format("GooglePayPlatform, handlePurchase. isOldOrder: %s param: %s\n" +
                "purchase: %s",isOldOrder,param,purchase));
        // Without product details the amount stays 0 and the currency is empty.
        long money = 0;
        if(productDetails != null) {
            money = productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros();
        }
        float cc = money / 1000000f;
        String currency = productDetails != null ? productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode() : "";
        // Verification request: game uid and order, Play order id, server, package name, amount,
        // currency, product id and purchase token.
        WWTHttpUtil.getGoogleGamePay(param.getUid(), param.getOrderID(), purchase.getOrderId(), param.getServerId(), purchase.getPackageName(), (float) cc, currency, productDetails.getProductId(), purchase.getPurchaseToken(), new WWTListener.onGooglePayListener() {
            @Override
            public void onFinished(int code, JSONObject result) {
                DcLogUtil.d("GooglePay handlePurchase getGooglePay finished. code is: " + code +" ,result: "+result);

                JSONObject extraData = null;
                // Code 1 runs the full success path: read the server's data, log, consume or
                // acknowledge, send statistics, then report result 9.
                if (code == 1) {
                    try {
                        if(result.has("data") ){
                            extraData = result.optJSONObject("data");
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    if(param != null && purchase != null){
                        WWTHttpUtil.getEventLog("handle_purchase_response",null,null,"google",param.getOrderID(),purchase.getOrderId());
                    }

                    // In-app items are consumed so they can be bought again; subscriptions are
                    // acknowledged instead.
                    if (productDetails.getProductType().equals("inapp")) {
                        handleInappPurchase(purchase, productDetails, param,isOldOrder);
                    } else {
                        handleSubsPurchase(purchase, productDetails, param, isOldOrder);
                    }


                    Map<String, Object> firstParam = new HashMap<>();
                    firstParam.put("uid", param.getUid());
                    firstParam.put("gameOrderId", param.getOrderID());
                    firstParam.put("platformOrderId", purchase.getOrderId());
                    firstParam.put("dollar", param.getPrice());
                    firstParam.put("currencyAmount", String.valueOf(cc));
                    firstParam.put("currencyType", currency);
                    firstParam.put("payChannel", "google");

                    Map<String, String> statEvent = new HashMap<>();
                    statEvent.put("ext1", param.getPrice());
                    statEvent.put("ext2", "google");
                    statEvent.put("ext4", cc+currency);
                    try {
                        // A server "sandbox" value of 1 sends statistics only when
                        // WWTProxyConfig.IS_SANDBOX_PAY is set. Any other value, a missing data
                        // object or a JSON error below sends them every time. ext3 carries the
                        // server's order id when present.
                        if(extraData != null){
                            if (extraData.has("orderid") ){
                                statEvent.put("ext3", extraData.getString("orderid"));
                            }
                            //沙箱支付不计入统计
                            if (extraData.has("sandbox") && extraData.getInt("sandbox") == 1 ){
                                if(WWTProxyConfig.IS_SANDBOX_PAY){
                                    WwtStatistics.getInstance().setPayment("", productDetails.getProductId(), param.getOrderID(), "google", currency, cc+"", firstParam);
                                    WwtStatistics.getInstance().setEventToFixedAmount("purchase",firstParam);// 调用上报固定金额事件
                                    // 调Firebase统计
                                    FirebaseAnalyzePlatform.getInstance(mActivity).sendFirstPayEvent(productDetails.getProductId(), param.getProductName(), param.getOrderID(),"google", currency, cc, param.getUid(),param.getRoleId());
                                    // 上报Appsflyer商品
                                    WWTHttpUtil.getAPIEventLog("af_purchase",param.getUid(),null, param.getPrice(),statEvent);
                                }


                            }
                            else{
                                WwtStatistics.getInstance().setPayment("", productDetails.getProductId(), param.getOrderID(), "google", currency, cc+"", firstParam);
                                WwtStatistics.getInstance().setEventToFixedAmount("purchase",firstParam);// 调用上报固定金额事件
                                // 调Firebase统计
                                FirebaseAnalyzePlatform.getInstance(mActivity).sendFirstPayEvent(productDetails.getProductId(), param.getProductName(), param.getOrderID(),"google", currency, cc, param.getUid(),param.getRoleId());
                                // 上报Appsflyer商品
                                WWTHttpUtil.getAPIEventLog("af_purchase",param.getUid(),null, param.getPrice(),statEvent);

                            }
                        }else{
                            WwtStatistics.getInstance().setPayment("", productDetails.getProductId(), param.getOrderID(), "google", currency, cc+"", firstParam);
                            WwtStatistics.getInstance().setEventToFixedAmount("purchase",firstParam);// 调用上报固定金额事件
                            // 调Firebase统计
                            FirebaseAnalyzePlatform.getInstance(mActivity).sendFirstPayEvent(productDetails.getProductId(), param.getProductName(), param.getOrderID(),"google", currency, cc, param.getUid(),param.getRoleId());
                            // 上报Appsflyer商品
                            WWTHttpUtil.getAPIEventLog("af_purchase",param.getUid(),null, param.getPrice(),statEvent);
                        }

                    }catch (JSONException e){
                        // A parse error in the server data still sends the same statistics as an
                        // ordinary purchase.
                        WwtStatistics.getInstance().setPayment("", productDetails.getProductId(), param.getOrderID(), "google", currency, cc+"", firstParam);
                        WwtStatistics.getInstance().setEventToFixedAmount("purchase",firstParam);// 调用上报固定金额事件
                        // 调Firebase统计
                        FirebaseAnalyzePlatform.getInstance(mActivity).sendFirstPayEvent(productDetails.getProductId(), param.getProductName(), param.getOrderID(),"google", currency, cc, param.getUid(),param.getRoleId());
                        // 上报Appsflyer商品
                        WWTHttpUtil.getAPIEventLog("af_purchase",param.getUid(),null, param.getPrice(),statEvent);

                        e.printStackTrace();
                    }
                    // reportPaySuc runs here and again inside the try below, just before result 9
                    // is sent.
                    WDSdk.getInstance().reportPaySuc();
                    JSONObject userJson = new JSONObject();
                    try {
                        if (WDSdk.getInstance().getUserData() != null) {
                            userJson.put("uid", WDSdk.getInstance().getUserData().getUid());
                            userJson.put("account", WDSdk.getInstance().getUserData().getPassport());
                        }

                        userJson.put("orderNo", param.getOrderID());
                        userJson.put("amount", param.getPrice());
                        WDSdk.getInstance().reportPaySuc();
                        WDSdk.getInstance().getResultCallback().onResult(9, userJson);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if(code == 420 || code== 424) {
                    try {
                        if(result.has("msg")){
                            WWTHttpUtil.showTips(code, result.getString("msg"));
                            DcLogUtil.d("GooglePay handlePurchase getGooglePay finished. msg. ");
                        }
                    } catch (Exception e) {
                        DcLogUtil.d("GooglePay handlePurchase getGooglePay finished. Exception. ");
                        e.printStackTrace();
                    }

                    if(param != null && purchase != null){
                        WWTHttpUtil.getEventLog("handle_purchase_response_failed",null,null,"google",param.getOrderID(),purchase.getOrderId());
                    }
                    if(productDetails.getProductType().equals("inapp")){
                        handleInappPurchase(purchase, productDetails, param,isOldOrder);
                    }else{
                        handleSubsPurchase(purchase, productDetails, param,isOldOrder);
                    }
                }else{
                    // Any other code shows the server's message and sends result 11 with the game
                    // order and amount. The purchase is neither consumed nor acknowledged here, so
                    // Play keeps returning it to queryPurchase.
                    try {
                        if(result.has("msg")){
                            WWTHttpUtil.showTips(code, result.getString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    JSONObject userJson = new JSONObject();
                    try {
                        if (WDSdk.getInstance().getUserData() != null) {
                            userJson.put("uid", WDSdk.getInstance().getUserData().getUid());
                            userJson.put("account", WDSdk.getInstance().getUserData().getPassport());
                        }
                        userJson.put("orderNo", param.getOrderID());
                        userJson.put("amount", param.getPrice());
                        WDSdk.getInstance().getResultCallback().onResult(11, userJson);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Pre-registration path: it skips the acknowledged check that handleInappPurchase makes before
     * consuming.
     */
    void handlePreInappPurchase(Purchase purchase,ProductDetails  productDetails , WDPayParam payParam,boolean isOldOrder){
        if (billingClient == null || !billingClient.isReady() ) {
            return;
        }
        bindHandleInappPurchase(purchase,productDetails,payParam,isOldOrder);
    }
    /**
     * An acknowledged purchase returns here without being consumed and without any listener call.
     */
    void handleInappPurchase(Purchase purchase,ProductDetails productDetails , WDPayParam payParam,boolean isOldOrder){
        if (billingClient == null || !billingClient.isReady() ) {
            return;
        }
        DcLogUtil.d("handleInappPurchase：isAcknowledged："+ purchase.isAcknowledged());
        if (purchase.isAcknowledged()) {
            return;
        }
        bindHandleInappPurchase(purchase,productDetails, payParam,isOldOrder);
    }

    /**
     * Consumes the purchase token. The callback logs shipment success whatever the result, starts
     * the pending subscription query if flagged, and on OK calls the listener's success only when
     * pay parameters exist.
     */
    void bindHandleInappPurchase(Purchase purchase,ProductDetails productDetails, WDPayParam payParam,boolean isOldOrder){
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken()) //commit your purchase token from purchase delivered to your app in PurchasesUpdatedListener
                .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String s) {
                DcLogUtil.d("GooglePay handlePurchase getGooglePay finished. onConsumeResponse. ");
                // 上报日志
                String orderId = null;
                if (payParam != null){
                    orderId = payParam.getOrderID();
                }
                WWTHttpUtil.getEventLog("shipment_success",null,null,"google",orderId,purchase.getOrderId());
                // The flag is cleared before querying, so several consume callbacks from one
                // recovery start only one subscription query.
                if(isQuerySubs){
                    isQuerySubs = false;
                    queryPurchaseSubs();
                }
                String productId = "";
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    DcLogUtil.d("handleInappPurchase. Local confirmation consumption successful.");
                    if (payListener != null && payParam!=null) {
                        payListener.success(billingResult.getResponseCode(), payParam);
                    }
                    if(productDetails != null){
                        productId = productDetails.getTitle();
                    }else{
                        productId =  purchase.getOrderId();
                    }

                    // Old orders also log a replenishment event with the game and Play order ids.
                    if (isOldOrder){
                        DcLogUtil.d("补单成功：productId："+productDetails.getProductId());
                        WWTHttpUtil.getEventLog("replenishment_success",null,null,"google",orderId,purchase.getOrderId());
                    }else {
                        DcLogUtil.d("支付成功：productId："+productDetails.getProductId());
                    }

                } else {
                    DcLogUtil.d(String.format("handleInappPurchase onAcknowledgePurchaseResponse failed. code: %s, error: %s",billingResult.getResponseCode(),billingResult.getDebugMessage()));
                }
            }
        };
        billingClient.consumeAsync(consumeParams, listener);

    }

    /**
     * Acts only on purchases in the PURCHASED state that are not yet acknowledged; pending ones
     * are left for a later query. A failed acknowledge reports failed to the pay listener, which
     * the consume path does not do.
     */
    void handleSubsPurchase(Purchase purchase,ProductDetails productDetails , WDPayParam payParam, boolean isOrder){
        if (billingClient == null || !billingClient.isReady() ) {
            return;
        }
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (purchase.isAcknowledged()) {
                return;
            } else {
                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams
                        .newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
                AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        // 上报日志
                        String orderId = null;
                        if (payParam != null){
                            orderId = payParam.getOrderID();
                        }
                        WWTHttpUtil.getEventLog("shipment_success",null,null,"google",orderId,purchase.getOrderId());
                        String productId = "";
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            DcLogUtil.d("handleSubsPurchase. Local confirmation consumption successful.");
                            if (payListener != null && payParam != null) {
                                payListener.success(billingResult.getResponseCode(), payParam);
                            }
                            if(productDetails != null){
                                productId = productDetails.getTitle();
                            }else{
                                productId =  purchase.getOrderId();
                            }
                            if (isOrder){
                                DcLogUtil.d("补单成功：productId："+productDetails.getProductId());
                            }else {
                                DcLogUtil.d("支付成功：productId："+productDetails.getProductId());
                            }

                        } else {
                            DcLogUtil.d(String.format("handleSubsPurchase onAcknowledgePurchaseResponse failed. code: %s, error: %s",billingResult.getResponseCode(),billingResult.getDebugMessage()));
                            if (payListener != null) {
                                payListener.failed(billingResult.getResponseCode(),billingResult.getDebugMessage());
                            }
                        }

                    }
                };
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
            }
        }

    }

    /**
     * Shows value1 as a toast on the activity saved by init.
     */
    public void showMessage(String value,String value1){
        ToastUtil.showToast(mActivity,value1);
    }


}
