// Stand-in for Google Play Billing: a purchase (the stand-in never reports one).
package com.android.billingclient.api;

import java.util.List;

/**
 * Keeps only a purchase state and a product list, and its private constructor lets nothing outside
 * create one.
 */
public final class Purchase {

    private final int purchaseState;
    private final List<String> products;

    private Purchase(int purchaseState, List<String> products) {
        this.purchaseState = purchaseState;
        this.products = products;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public List<String> getProducts() {
        return products;
    }

    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;

        private PurchaseState() {
        }
    }
}
