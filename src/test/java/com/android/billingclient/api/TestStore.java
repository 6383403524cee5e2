/*
 * Stands in for the billing library's client in tests. It sells one in-app product and reports a
 * purchase only when the test has set paid. Answered calls post their callback to the main looper,
 * and tests read consumed and owned to see what the code under test did. A test may add purchases
 * built with purchase() to owned so that queryPurchasesAsync returns them. Connection, readiness,
 * features and acknowledgement always succeed, the information dialogs report
 * FEATURE_NOT_SUPPORTED, and the remaining calls never answer.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The Play Store of a test device: it knows the game's products, and a purchase is paid when the
 * test says so. Its answers are the billing library's own objects.
 */
public class TestStore extends BillingClient {

    /**
     * Every callback goes through this handler, so it runs later on the main thread, not inside
     * the call. A test must let the main looper run before results appear.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Receives the launchBillingFlow results, in the role of the real client's purchases-updated
     * listener.
     */
    private final PurchasesUpdatedListener listener;
    /** The purchases the player owns and has not consumed yet. */
    public final List<Purchase> owned = new ArrayList<>();
    /**
     * Purchase tokens in the order consumeAsync received them; repeats are kept.
     */
    public final List<String> consumed = new ArrayList<>();
    /**
     * Read when the posted flow callback runs, not when launchBillingFlow is called. False yields
     * USER_CANCELED with a null list; true yields one new purchase.
     */
    public boolean paid;
    /**
     * Counter behind purchase tokens: the first paid flow yields token-1, the second token-2.
     */
    private int purchases;

    private final String productId;

    /** A store that sells one in-app product. */
    public TestStore(PurchasesUpdatedListener listener, String productId) {
        this.listener = listener;
        this.productId = productId;
    }

    /**
     * Every response built here carries the same debug message; only the code differs.
     */
    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage("test store").build();
    }

    public static Purchase purchase(String productId, String token, String obfuscatedAccountId) throws Exception {
        String json = "{\"orderId\":\"GPA.0000-" + token + "\",\"packageName\":\"com.tj.xxgat.google\",\"productId\":\""
                + productId + "\",\"purchaseTime\":1,\"purchaseState\":0,\"purchaseToken\":\"" + token
                + "\",\"acknowledged\":false,\"quantity\":1"
                + (obfuscatedAccountId == null ? "" : ",\"obfuscatedAccountId\":\"" + obfuscatedAccountId + "\"") + "}";
        // The signature is a fixed string.
        return new Purchase(json, "signature");
    }

    @Override
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener l) {
        List<ProductDetails> details = new ArrayList<>();
        try {
            {
                // Whatever the query asks for, the answer is this one product, priced at 990000
                // micros and formatted as $0.99.
                details.add(new ProductDetails("{\"productId\":\"" + productId + "\",\"type\":\"inapp"
                        + "\",\"title\":\"Gems\",\"name\":\"Gems\",\"description\":\"\",\"oneTimePurchaseOfferDetails\":"
                        + "{\"priceAmountMicros\":990000,\"priceCurrencyCode\":\"USD\",\"formattedPrice\":\"$0.99\"}}"));
            }
        } catch (Exception e) {
            // Wraps the checked parsing exception, since the overridden method cannot declare it.
            throw new IllegalStateException(e);
        }
        main.post(() -> l.onProductDetailsResponse(result(BillingResponseCode.OK), details));
    }

    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // Returns OK at once; the real outcome arrives later through listener.
        main.post(() -> {
            if (!paid) {
                listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
                return;
            }
            try {
                List<Purchase> bought = new ArrayList<>();
                // A bought purchase is not added to owned, so queryPurchasesAsync returns it only
                // if the test adds it.
                bought.add(purchase(productId, "token-" + (++purchases), null));
                listener.onPurchasesUpdated(result(BillingResponseCode.OK), bought);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        return result(BillingResponseCode.OK);
    }

    @Override
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
        // Recorded and removed right away, before the posted OK; an unknown token is still
        // recorded and answered with OK.
        consumed.add(params.getPurchaseToken());
        owned.removeIf(p -> p.getPurchaseToken().equals(params.getPurchaseToken()));
        main.post(() -> l.onConsumeResponse(result(BillingResponseCode.OK), params.getPurchaseToken()));
    }

    @Override
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener l) {
        // Copied now, so changes to owned after the call do not alter the list the posted callback
        // delivers.
        List<Purchase> list = new ArrayList<>(owned);
        main.post(() -> l.onQueryPurchasesResponse(result(BillingResponseCode.OK), list));
    }

    @Override
    public void queryPurchasesAsync(String type, PurchasesResponseListener l) {
        // This overload ignores the type and returns the same owned purchases.
        queryPurchasesAsync((QueryPurchasesParams) null, l);
    }

    @Override
    public boolean isReady() {
        // Always ready and connected, whether or not startConnection was called.
        return true;
    }

    @Override
    public int getConnectionState() {
        return ConnectionState.CONNECTED;
    }

    @Override
    public void startConnection(BillingClientStateListener l) {
        // Setup always reports OK, posted like the other callbacks.
        main.post(() -> l.onBillingSetupFinished(result(BillingResponseCode.OK)));
    }

    /**
     * Does nothing, so isReady stays true afterwards.
     */
    @Override
    public void endConnection() {
    }

    @Override
    public BillingResult isFeatureSupported(String feature) {
        return result(BillingResponseCode.OK);
    }

    @Override
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener l) {
        // Always answers OK but marks nothing acknowledged and leaves owned unchanged.
        main.post(() -> l.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK)));
    }

    @Override
    public BillingResult showAlternativeBillingOnlyInformationDialog(Activity a, AlternativeBillingOnlyInformationDialogListener l) {
        // Refused without showing anything.
        return result(BillingResponseCode.FEATURE_NOT_SUPPORTED);
    }

    @Override
    public BillingResult showExternalOfferInformationDialog(Activity a, ExternalOfferInformationDialogListener l) {
        return result(BillingResponseCode.FEATURE_NOT_SUPPORTED);
    }

    @Override
    public BillingResult showInAppMessages(Activity a, InAppMessageParams p, InAppMessageResponseListener l) {
        return result(BillingResponseCode.FEATURE_NOT_SUPPORTED);
    }

    /**
     * This listener and the ones in the following empty methods are never called.
     */
    @Override
    public void createAlternativeBillingOnlyReportingDetailsAsync(AlternativeBillingOnlyReportingDetailsListener l) {
    }

    @Override
    public void createExternalOfferReportingDetailsAsync(ExternalOfferReportingDetailsListener l) {
    }

    @Override
    public void getBillingConfigAsync(GetBillingConfigParams p, BillingConfigResponseListener l) {
    }

    @Override
    public void isAlternativeBillingOnlyAvailableAsync(AlternativeBillingOnlyAvailabilityListener l) {
    }

    @Override
    public void isExternalOfferAvailableAsync(ExternalOfferAvailabilityListener l) {
    }

    @Override
    public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams p, PurchaseHistoryResponseListener l) {
    }

    @Override
    public void queryPurchaseHistoryAsync(String type, PurchaseHistoryResponseListener l) {
    }

    @Override
    public void querySkuDetailsAsync(SkuDetailsParams p, SkuDetailsResponseListener l) {
    }
}
