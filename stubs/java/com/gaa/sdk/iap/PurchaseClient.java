/*
 * Stand-in for the ONE store SDK (in-app purchase and sign-in), which is not served here. Only what
 * OneStorePayPlatform and OneStoreLoginPlatform call. No ONE store app is on this machine: the
 * store holds no purchases, a purchase reports the user cancelled and a sign-in fails.
 */
package com.gaa.sdk.iap;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Every call answers later on the main looper with a fixed result; nothing here reaches a ONE
 * store app.
 */
public class PurchaseClient {

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;

    private PurchaseClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The key is dropped here, so nothing is checked with it, unlike the ONE store SDK, which
         * verifies purchase signatures against this key.
         */
        public Builder setBase64PublicKey(String publicKey) {
            return this;
        }

        public PurchaseClient build() {
            return new PurchaseClient(listener);
        }
    }

    public void startConnection(final PurchaseClientStateListener stateListener) {
        post(new Runnable() {
            @Override
            public void run() {
                stateListener.onSetupFinished(new IapResult(IapResult.RESULT_OK, "connected"));
            }
        });
    }

    public void queryPurchasesAsync(String productType, final QueryPurchasesListener queryListener) {
        post(new Runnable() {
            @Override
            public void run() {
                // The list is always empty here, where the ONE store SDK returns the user's owned
                // purchases of that type.
                queryListener.onPurchasesResponse(new IapResult(IapResult.RESULT_OK, "ok"), new ArrayList<PurchaseData>());
            }
        });
    }

    /**
     * The products asked for, of the type asked for; prices are not known here.
     */
    public void queryProductDetailsAsync(final ProductDetailsParams params, final ProductDetailsListener detailsListener) {
        final List<ProductDetail> details = new ArrayList<>();
        for (String id : params.productIdList) {
            details.add(new ProductDetail(id, params.productType, id, "0", ""));
        }
        post(new Runnable() {
            @Override
            public void run() {
                detailsListener.onProductDetailsResponse(new IapResult(IapResult.RESULT_OK, "ok"), details);
            }
        });
    }

    public void launchPurchaseFlow(Activity activity, PurchaseFlowParams params) {
        post(new Runnable() {
            @Override
            public void run() {
                // No purchase screen opens; the listener gets user-cancelled with a null purchase
                // list.
                listener.onPurchasesUpdated(new IapResult(IapResult.RESULT_USER_CANCELED, "user canceled"), null);
            }
        });
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeListener consumeListener) {
        post(new Runnable() {
            @Override
            public void run() {
                consumeListener.onConsumeResponse(new IapResult(IapResult.RESULT_OK, "ok"), params.purchaseData);
            }
        });
    }

    public void acknowledgeAsync(final AcknowledgeParams params, final AcknowledgeListener ackListener) {
        post(new Runnable() {
            @Override
            public void run() {
                ackListener.onAcknowledgeResponse(new IapResult(IapResult.RESULT_OK, "ok"), params.purchaseData);
            }
        });
    }

    public void launchUpdateOrInstallFlow(Activity activity, final IapResultListener resultListener) {
        post(new Runnable() {
            @Override
            public void run() {
                resultListener.onResponse(new IapResult(2, "ONE store service is not installed"));
            }
        });
    }

    public void launchLoginFlowAsync(Activity activity, final IapResultListener resultListener) {
        post(new Runnable() {
            @Override
            public void run() {
                resultListener.onResponse(new IapResult(2, "ONE store service is not installed"));
            }
        });
    }

    private void post(Runnable r) {
        main.post(r);
    }
}
