/*
 * Stand-in for the ONE store SDK (in-app purchase and sign-in), which is not served here. Only what
 * OneStorePayPlatform and OneStoreLoginPlatform call. No ONE store app is on this machine: the
 * store holds no purchases, a purchase reports the user cancelled and a sign-in fails.
 */
package com.gaa.sdk.iap;

/**
 * Only product ID, type and developer payload are kept, and nothing reads them here; other
 * settings are accepted and dropped.
 */
public class PurchaseFlowParams {
    final String productId;
    final String productType;
    final String developerPayload;

    private PurchaseFlowParams(String productId, String productType, String developerPayload) {
        this.productId = productId;
        this.productType = productType;
        this.developerPayload = developerPayload;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String productId;
        private String productType;
        private String developerPayload;

        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public Builder setProductType(String productType) {
            this.productType = productType;
            return this;
        }

        public Builder setDeveloperPayload(String developerPayload) {
            this.developerPayload = developerPayload;
            return this;
        }

        /**
         * Quantity, product name, game user ID, promotion flag and subscription update are ignored
         * here, while the ONE store SDK builder passes them on with the purchase.
         */
        public Builder setQuantity(int quantity) {
            return this;
        }

        public Builder setProductName(String productName) {
            return this;
        }

        public Builder setGameUserId(String gameUserId) {
            return this;
        }

        public Builder setPromotionApplicable(boolean promotionApplicable) {
            return this;
        }

        public Builder setSubscriptionUpdateParams(SubscriptionUpdateParams params) {
            return this;
        }

        public PurchaseFlowParams build() {
            return new PurchaseFlowParams(productId, productType, developerPayload);
        }
    }

    public static class SubscriptionUpdateParams {
        public static Builder newBuilder() {
            return new Builder();
        }

        public static class Builder {
            /**
             * Proration mode and old token are discarded as well.
             */
            public Builder setProrationMode(int mode) {
                return this;
            }

            public Builder setOldPurchaseToken(String token) {
                return this;
            }

            public SubscriptionUpdateParams build() {
                return new SubscriptionUpdateParams();
            }
        }
    }
}
