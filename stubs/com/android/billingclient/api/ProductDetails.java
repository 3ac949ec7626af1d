// Stand-in for Google Play Billing: a product's details (the stand-in never finds a product).
package com.android.billingclient.api;

/**
 * Keeps only a one-time offer's formatted price, and its private constructors let nothing outside
 * build one.
 */
public final class ProductDetails {

    private final OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails;

    private ProductDetails(OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails) {
        this.oneTimePurchaseOfferDetails = oneTimePurchaseOfferDetails;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return oneTimePurchaseOfferDetails;
    }

    public static final class OneTimePurchaseOfferDetails {

        private final String formattedPrice;

        private OneTimePurchaseOfferDetails(String formattedPrice) {
            this.formattedPrice = formattedPrice;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }
    }
}
