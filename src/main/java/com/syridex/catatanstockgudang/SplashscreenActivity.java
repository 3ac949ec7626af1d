/*
 * Shows the splash screen and refreshes the cached unlock state before moving on to MainActivity.
 * onCreate first draws the UI from flags already stored in shared preferences. startBillingCheck
 * then connects to Google Play Billing, and the chain runs checkInAppPurchases, then
 * checkSubscriptionPurchases, then checkNotificationPermissionAndProceed, then gotomain. Along the
 * way, ManageAccess rewrites the 0/1 flags in the same preferences file that initLocalUI and
 * AdapterRcBarang read. If billing setup fails, the queries are skipped, the cached flags stay as
 * they are, and the flow goes straight to the permission step.
 */
package com.syridex.catatanstockgudang;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryPurchasesParams;

public class SplashscreenActivity extends AppCompatActivity {

    private ImageView img_sp;
    private TextView txt_premium, txt_desPremium;
    private LinearLayout lyt_textFeature, lyt_csgv2;
    private BillingClient billingClient;
    private static final String TAG = "SplashBilling";
    private Button btn_downloadApp;
    /**
     * Set once by gotomain, so the direct path and the permission-result path can both call it
     * while only one MainActivity launch is ever scheduled.
     */
    private boolean isNavigating = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashscreen);

        // Content is drawn behind the system bars, so setupEdgeToEdge must pad the main view to
        // keep it clear of them.
        EdgeToEdge.enable(this);
        setupEdgeToEdge();

        img_sp = findViewById(R.id.img_sp);
        txt_premium = findViewById(R.id.txt_premium);
        lyt_textFeature = findViewById(R.id.lyt_textFeatures);
        txt_desPremium = findViewById(R.id.txt_desPremium);
        lyt_csgv2 = findViewById(R.id.lyt_csgv2);
        btn_downloadApp = findViewById(R.id.btn_downloadApp);

        // 1. Setup UI Dasar
        initLocalUI();

        // 2. Event Listener
        txt_premium.setOnClickListener(view -> {
            startActivity(new Intent(getApplicationContext(), RemoveAdsActivity.class));
        });

        btn_downloadApp.setOnClickListener(v -> {
            startActivity(new Intent(getApplicationContext(), CSGV2Activity.class));
        });

        // 3. Mulai Cek Status Premium ke Google
        startBillingCheck();
    }

    private void setupEdgeToEdge() {
        View mainContent = findViewById(R.id.main_content);
        if (mainContent != null) {
            // Pads the top by the status bar height and the bottom by the navigation bar height,
            // keeping the existing left and right padding. For example, a 24px status bar and a
            // 48px navigation bar give top padding 24 and bottom padding 48. Returning CONSUMED
            // stops the insets being applied again further down the tree.
            ViewCompat.setOnApplyWindowInsetsListener(mainContent, (v, insets) -> {
                int statusBarHeight = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
                int navBarHeight = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
                v.setPadding(v.getPaddingLeft(), statusBarHeight, v.getPaddingRight(), navBarHeight);
                return WindowInsetsCompat.CONSUMED;
            });
        }

        WindowInsetsControllerCompat windowInsetsController = new WindowInsetsControllerCompat(getWindow(), getWindow().getDecorView());
        // false gives light status bar icons over a dark background, while the navigation bar gets
        // dark icons.
        windowInsetsController.setAppearanceLightStatusBars(false);
        windowInsetsController.setAppearanceLightNavigationBars(true);
    }

    private void initLocalUI() {
        SharedPreferences sp = getSharedPreferences(getString(R.string.SharedPref_Name), MODE_PRIVATE);
        // The separate "key" preferences file holds a manually entered unlock string. The empty
        // default matches neither accepted value.
        String key = getSharedPreferences("key", MODE_PRIVATE).getString("key", "");

        String[] productAds = getResources().getStringArray(R.array.ProductAds);
        String[] productID = getResources().getStringArray(R.array.ProductID);

        // Unlocked when the first ProductAds flag or any of the first three ProductID flags is
        // stored as 1, or when the manual key matches one of the two strings. The length checks
        // keep shorter arrays from throwing.
        boolean isUnlocked = (productAds.length > 0 && sp.getInt(productAds[0], 0) == 1) ||
                (productID.length > 0 && sp.getInt(productID[0], 0) == 1) ||
                (productID.length > 1 && sp.getInt(productID[1], 0) == 1) ||
                (productID.length > 2 && sp.getInt(productID[2], 0) == 1) ||
                key.equals("unlockCSG20") || key.equals("unlockCSGAlvin");

        // The cached result is shown at once; the billing queries may overwrite it a moment later.
        updateUI(isUnlocked);
    }

    private void updateUI(boolean isUnlocked) {
        // Posted to the UI thread so the method can be called from billing callbacks as well as
        // from onCreate.
        runOnUiThread(() -> {
            // The two branches are exact opposites: unlocked shows only img_sp, locked hides
            // img_sp and shows the upgrade prompts and the download button.
            if (isUnlocked) {
                img_sp.setVisibility(View.VISIBLE);
                txt_premium.setVisibility(View.GONE);
                lyt_textFeature.setVisibility(View.GONE);
                txt_desPremium.setVisibility(View.GONE);
                lyt_csgv2.setVisibility(View.GONE);
                btn_downloadApp.setVisibility(View.GONE);
            } else {
                img_sp.setVisibility(View.GONE);
                txt_premium.setVisibility(View.VISIBLE);
                lyt_textFeature.setVisibility(View.VISIBLE);
                txt_desPremium.setVisibility(View.VISIBLE);
                lyt_csgv2.setVisibility(View.VISIBLE);
                btn_downloadApp.setVisibility(View.VISIBLE);
            }
        });
    }

    private void startBillingCheck() {
        PendingPurchasesParams params = PendingPurchasesParams.newBuilder()
                .enableOneTimeProducts()
                .build();

        // The purchase listener does nothing because this screen only queries purchases and never
        // launches a purchase flow.
        billingClient = BillingClient.newBuilder(this)
                .setListener((billingResult, list) -> {})
                .enablePendingPurchases(params)
                .build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                // On OK, the query chain runs and ends at the permission step itself. Any other
                // code leaves the cached flags untouched and proceeds directly.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    checkInAppPurchases();
                } else {
                    Log.e(TAG, "Billing setup gagal: " + billingResult.getDebugMessage());
                    checkNotificationPermissionAndProceed();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only logs; nothing here resumes the flow after a disconnect.
                Log.w(TAG, "Billing service terputus");
            }
        });
    }

    private void checkInAppPurchases() {
        QueryPurchasesParams paramsInApp = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build();

        billingClient.queryPurchasesAsync(paramsInApp, (billingResult, purchasesList) -> {
            final String[] productAds = getResources().getStringArray(R.array.ProductAds);
            boolean isAdsPaid = false;

            // Only purchases in the PURCHASED state count, so pending purchases never unlock. The
            // first ProductAds entry is the one product checked.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchasesList != null
                    && productAds.length > 0) {
                String targetAdsProductId = productAds[0];
                for (Purchase purchase : purchasesList) {
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        if (purchase.getProducts().contains(targetAdsProductId)) {
                            isAdsPaid = true;
                            break;
                        }
                    }
                }
            }

            if (productAds.length > 0) {
                // A failed query also writes 0, because isAdsPaid stays false in that case.
                ManageAccess(productAds[0], isAdsPaid ? 1 : 0);
            }
            // The subscription query starts only after this one completes, and it receives the
            // result so the final decision can combine both.
            checkSubscriptionPurchases(isAdsPaid);
        });
    }

    private void checkSubscriptionPurchases(boolean isAdsPaid) {
        QueryPurchasesParams paramsSubs = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.SUBS)
                .build();

        billingClient.queryPurchasesAsync(paramsSubs, (billingResult, subscriptionsList) -> {
            String[] productIds = getResources().getStringArray(R.array.ProductID);

            // All subscription flags are reset to 0 first, so lapsed subscriptions get cleared;
            // matching active ones are set back to 1 below. For example, with ProductID {a, b, c}
            // and one purchased subscription containing b, the stored flags end up a=0, b=1, c=0.
            for (String id : productIds) {
                ManageAccess(id, 0);
            }

            boolean isSubActive = false;
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && subscriptionsList != null) {
                for (Purchase purchase : subscriptionsList) {
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        for (String id : productIds) {
                            if (purchase.getProducts().contains(id)) {
                                isSubActive = true;
                                ManageAccess(id, 1);
                            }
                        }
                    }
                }
            }

            SharedPreferences spKey = getSharedPreferences("key", MODE_PRIVATE);
            String manualKey = spKey.getString("key", "");
            // The manual key is read again here because the billing results alone decide neither
            // the UI nor the toast.
            boolean hasManualUnlock = "unlockCSG20".equals(manualKey) || "unlockCSGAlvin".equals(manualKey);
            boolean finalIsUnlocked = isAdsPaid || isSubActive || hasManualUnlock;

            updateUI(finalIsUnlocked);

            if (finalIsUnlocked) {
                runOnUiThread(() -> Toast.makeText(SplashscreenActivity.this, "Welcome premium user", Toast.LENGTH_SHORT).show());
            }

            // Cleared to 0 only after both queries have finished.
            ManageAccess("ShouldCheck", 0);

            // The connection is ended only after both queries are done. isReady avoids ending a
            // client that is not connected.
            if (billingClient != null && billingClient.isReady()) {
                billingClient.endConnection();
            }

            checkNotificationPermissionAndProceed();
        });
    }

    private void checkNotificationPermissionAndProceed() {
        runOnUiThread(() -> {
            // Notifications need a runtime permission only from API 33 (TIRAMISU) on; older
            // versions proceed at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(SplashscreenActivity.this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_DENIED) {
                    // Request code 1 is matched in onRequestPermissionsResult, which continues to
                    // MainActivity whether or not the user grants it.
                    ActivityCompat.requestPermissions(SplashscreenActivity.this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1);
                } else {
                    gotomain();
                }
            } else {
                gotomain();
            }
        });
    }

    private void gotomain() {
        if (isNavigating) return;
        isNavigating = true;
        // The 2000 ms delay keeps the splash visible. finish removes the splash so Back from
        // MainActivity does not return to it.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            Intent mainActivity = new Intent(SplashscreenActivity.this, MainActivity.class);
            startActivity(mainActivity);
            finish();
        }, 2000);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Grant and denial are handled the same way; only the request code matters.
        if (requestCode == 1) {
            gotomain();
        }
    }

    private void ManageAccess(String itemToModify, int action) {
        SharedPreferences preferences = getSharedPreferences(getString(R.string.SharedPref_Name), MODE_PRIVATE);
        // apply updates the in-memory preferences immediately and writes to disk asynchronously,
        // so the reads that follow already see the new value.
        preferences.edit().putInt(itemToModify, action).apply();
    }
}
