// Stand-in for Google Play Billing: how pending purchases are handled (there are none).
package com.android.billingclient.api;

public final class PendingPurchasesParams {

    private PendingPurchasesParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {

        private Builder() {
        }

        public Builder enableOneTimeProducts() {
            return this;
        }

        /**
         * Ignored here; Play Billing turns on pending one-time purchases.
         */
        public PendingPurchasesParams build() {
            return new PendingPurchasesParams();
        }
    }
}
