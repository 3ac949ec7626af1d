/*
 * Starts a one-time in-app purchase when the button is pressed. beliPremium builds a billing
 * client, connects, queries details for the product id taken from the ProductAds array, and
 * launches the purchase sheet for it. Every failure along the way, a non-OK setup or an empty
 * details result, ends in tidakTersedia, which updates the status text and shows a toast. The only
 * state kept between clicks is the billingClient field, which each click replaces.
 */
package com.syridex.catatanstockgudang;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.Collections;

public class RemoveAdsActivity extends AppCompatActivity {

    Button btn_beli;
    TextView txt_status;
    /**
     * Set by beliPremium; the connection callbacks read it to query details and launch the
     * purchase.
     */
    private BillingClient billingClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remove_ads);

        btn_beli = findViewById(R.id.btn_beli);
        txt_status = findViewById(R.id.txt_status);

        btn_beli.setOnClickListener(v -> beliPremium());
    }

    // SplashscreenActivity picks a purchase up at the next start.
    private void beliPremium() {
        // The first entry of ProductAds is the product id; the tests use that same entry as the
        // preferences key that marks premium.
        String productId = getResources().getStringArray(R.array.ProductAds)[0];

        // The library refuses to build a client unless pending purchases are enabled; only
        // one-time products are enabled, which matches the INAPP type queried below.
        billingClient = BillingClient.newBuilder(this)
                .setListener((billingResult, list) -> {})
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build();

        // startConnection returns at once; the query and the launch happen only inside the setup
        // callback.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                // Only an OK setup goes on to the query; any other code, such as billing being
                // unavailable on the device, goes straight to tidakTersedia.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Asks for exactly one product of type INAPP, so at most one ProductDetails is
                    // expected back.
                    QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                            .setProductList(Collections.singletonList(
                                    QueryProductDetailsParams.Product.newBuilder()
                                            .setProductId(productId)
                                            .setProductType(BillingClient.ProductType.INAPP)
                                            .build()))
                            .build();

                    billingClient.queryProductDetailsAsync(params, (queryResult, result) -> {
                        // Only the details list decides the outcome: a null result, a null list or
                        // an empty list, for example an unknown product id, leads to
                        // tidakTersedia.
                        if (result != null && result.getProductDetailsList() != null
                                && !result.getProductDetailsList().isEmpty()) {
                            // The purchase sheet is launched for the first, and only, product
                            // returned.
                            billingClient.launchBillingFlow(RemoveAdsActivity.this, BillingFlowParams.newBuilder()
                                    .setProductDetailsParamsList(Collections.singletonList(
                                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                                    .setProductDetails(result.getProductDetailsList().get(0))
                                                    .build()))
                                    .build());
                        } else {
                            tidakTersedia();
                        }
                    });
                } else {
                    tidakTersedia();
                }
            }

            // A dropped connection is not retried here; pressing the button again builds a new
            // client and connects afresh.
            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * Billing callbacks may arrive off the main thread, so the status text and the toast are
     * posted with runOnUiThread.
     */
    private void tidakTersedia() {
        runOnUiThread(() -> {
            txt_status.setText(R.string.produk_tidak_tersedia);
            Toast.makeText(RemoveAdsActivity.this, R.string.produk_tidak_tersedia, Toast.LENGTH_SHORT).show();
        });
    }
}
