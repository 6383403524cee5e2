/*
 * Stand-in for Samsung In-App Purchase (IAP SDK), which is not served here. Only what
 * SamsungPayPlatform calls. No Galaxy Store is on this machine: a payment reports the user
 * cancelled, and the player owns nothing.
 */
package com.samsung.android.sdk.iap.lib.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.samsung.android.sdk.iap.lib.listener.OnConsumePurchasedItemsListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetOwnedListListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetProductsDetailsListener;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ConsumeVo;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;
import com.samsung.android.sdk.iap.lib.vo.ProductVo;

import java.util.ArrayList;

public class IapHelper {

    private static IapHelper instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private HelperDefine.OperationMode operationMode = HelperDefine.OperationMode.OPERATION_MODE_PRODUCTION;
    /** The payment in progress: the store screen answers it. */
    private OnPaymentListener paymentListener;

    public static synchronized IapHelper getInstance(Context context) {
        if (instance == null) {
            instance = new IapHelper();
        }
        return instance;
    }

    /**
     * The mode is kept but never read, so all modes act alike here; in the Samsung SDK, test mode
     * gives successful purchases without charge and test-failure mode gives failures.
     */
    public void setOperationMode(HelperDefine.OperationMode mode) {
        operationMode = mode;
    }

    public void getOwnedList(String productType, final OnGetOwnedListListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onGetOwnedProducts(new ErrorVo(HelperDefine.IAP_ERROR_NONE, ""), new ArrayList<OwnedProductVo>());
            }
        });
    }

    /**
     * The products asked for, by id (comma separated); prices are not known here.
     */
    public void getProductsDetails(String productIds, final OnGetProductsDetailsListener listener) {
        final ArrayList<ProductVo> products = new ArrayList<>();
        // An empty string gives an empty list here; the Samsung SDK returns all products for it.
        for (String id : productIds.split(",")) {
            if (!id.trim().isEmpty()) {
                products.add(new ProductVo(id.trim(), "", 0.0, ""));
            }
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onGetProducts(new ErrorVo(HelperDefine.IAP_ERROR_NONE, ""), products);
            }
        });
    }

    public void startPayment(String itemId, String passThroughParam, OnPaymentListener listener) {
        paymentListener = listener;
        main.post(new Runnable() {
            @Override
            public void run() {
                paymentListener.onPayment(new ErrorVo(HelperDefine.IAP_PAYMENT_IS_CANCELED, "Payment canceled"), null);
            }
        });
    }

    public void consumePurchasedItems(String purchaseIds, final OnConsumePurchasedItemsListener listener) {
        final ArrayList<ConsumeVo> consumed = new ArrayList<>();
        for (String id : purchaseIds.split(",")) {
            consumed.add(new ConsumeVo(id.trim()));
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumePurchasedItems(new ErrorVo(HelperDefine.IAP_ERROR_NONE, ""), consumed);
            }
        });
    }
}
