/*
 * Runs the stock entry screen. The user types or scans an item's name, quantity, unit and barcode,
 * adds the item to the DBGudang store, and sees the stored items in a list sorted by name. One
 * ActivityResultLauncher serves every barcode scan, and the activeBarcodeEditText field, set just
 * before a launch, decides which field receives the code. Tapping a row in lv_category opens an
 * edit dialog that updates or deletes the record, then reloads contentGudangs from the store for
 * the RecyclerView adapter. For users with no paid flag or unlock key, once a day has passed since
 * first launch, an interstitial ad is loaded for Indonesian locales, and the save button shows it
 * before returning to MainActivity.
 */
package com.syridex.catatanstockgudang;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.syridex.catatanstockgudang.adapter.AdapterRcInput;
import com.syridex.catatanstockgudang.support.ContentGudang;
import com.syridex.catatanstockgudang.support.DBGudang;
import com.syridex.catatanstockgudang.support.NumberTextWatcherForThousand;
import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/**
 * Holds the form fields, the dialog views, the list and the ad as fields, because the listeners
 * created in onCreate and the dialogs read and replace them long after onCreate returns.
 */
public class InputActivity extends AppCompatActivity {
    EditText et_barang, et_qty, et_unit, et_barcode;
    Button btn_add, btn_save, btn_price;
    AlertDialog.Builder dialog;
    LayoutInflater inflater;
    View dialogView;

    ImageView img_back, img_barcodeScan;

    EditText et_barang_edit, et_qty_edit, et_unit_edit, et_barcode_edit;
    String qty, unit, price, barang;
    TextView txt_tittle;
    EditText et_price;
    private ListView lv_category;

    /**
     * A new DBGudang is assigned in every onCreate, and because the field is static the latest
     * instance is shared across the class rather than kept per activity object.
     */
    public static DBGudang dbGudang;
    private AdapterRcInput adapterRcInput;

    /**
     * The adapter is built on this same list object, so every change mutates it in place (clear,
     * addAll, add) and then notifies the adapter, rather than assigning a new list.
     */
    private ArrayList<ContentGudang> contentGudangs;
    /**
     * Set when a row in lv_category is tapped; the update, delete and barcode checks of that
     * dialog read its id and stored name when their buttons run.
     */
    private ContentGudang contentGudang;
    private static long back_pressed;
    private RecyclerView rc_category;
    /**
     * Null until a load succeeds, null again after a load fails or the ad has been shown; the save
     * button takes null to mean no ad and navigates directly.
     */
    private InterstitialAd mInterstitialAd;
    String scannedBarcode = "";
    /**
     * Target field for the next scan result; null means the result goes to the main form's
     * et_barcode.
     */
    private EditText activeBarcodeEditText;

    /**
     * Handles every scan result. A null result means the scan was cancelled, and then no field
     * changes. If a row or the edit dialog asked for the scan, the code goes into that field;
     * otherwise it goes into the main form's barcode field. Either way the target is cleared.
     */
    private final ActivityResultLauncher<ScanOptions> barcodeLauncher =
            registerForActivityResult(new ScanContract(), result -> {
                if (result.getContents() != null) {
                    scannedBarcode = result.getContents();

                    if (activeBarcodeEditText != null) {
                        activeBarcodeEditText.setText(scannedBarcode);
                        Toast.makeText(this,
                                getString(R.string.barcode_dimasukkan_ke_form_edit),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        et_barcode.setText(scannedBarcode);
                        Toast.makeText(this, "Barcode: " + scannedBarcode,
                                Toast.LENGTH_SHORT).show();
                    }
                }
                // Cleared after every scan, cancelled ones too, so the next scan from the toolbar
                // icon goes back to the main form field.
                activeBarcodeEditText = null;
            });

    @SuppressLint("MissingInflatedId")
    @RequiresApi(api = Build.VERSION_CODES.R)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input);
        EdgeToEdge.enable(this);
        // Top padding follows the status bar, and bottom padding takes the larger of the
        // navigation bar and the keyboard: a 48 px nav bar with an 800 px open keyboard gives 800
        // px, which keeps the form above the keyboard. Returning CONSUMED stops the insets from
        // reaching child views, so none of them add the padding a second time.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main_content), (v, insets) -> {
            WindowInsetsCompat systemBars = WindowInsetsCompat.toWindowInsetsCompat(insets.toWindowInsets(), v);
            Insets statusBars = systemBars.getInsets(WindowInsetsCompat.Type.statusBars());
            Insets navBars = systemBars.getInsets(WindowInsetsCompat.Type.navigationBars());
            Insets imeInsets = systemBars.getInsets(WindowInsetsCompat.Type.ime());

            v.setPadding(
                    v.getPaddingLeft(),
                    statusBars.top,
                    v.getPaddingRight(),
                    Math.max(navBars.bottom, imeInsets.bottom) // keep space for nav or keyboard
            );
            return WindowInsetsCompat.CONSUMED;
        });
        // Control system bar icon color
        WindowInsetsControllerCompat controller =
                new WindowInsetsControllerCompat(getWindow(), getWindow().getDecorView());
        controller.setAppearanceLightStatusBars(false); // false = white icons, true = black icons
        controller.setAppearanceLightNavigationBars(true); // for bottom nav bar

        //        check if this is first download
        SharedPreferences sharedPref = getSharedPreferences("install_pref", MODE_PRIVATE);
        // Written only when the key is absent, so the first launch's time stays fixed and
        // isOneDayAfterInstall always counts from that launch.
        if (!sharedPref.contains("first_install_time")) {
            sharedPref.edit()
                    .putLong("first_install_time", System.currentTimeMillis())
                    .apply();
        }
        SharedPreferences prefs = getSharedPreferences((getString(R.string.SharedPref_Name)), Context.MODE_PRIVATE);
        SharedPreferences keyP = getSharedPreferences("key", Context.MODE_PRIVATE);
        String key = keyP.getString("key", "");

        //        checker for pro user
        SharedPreferences pref = getSharedPreferences(getString(R.string.SharedPref_Name), Context.MODE_PRIVATE);
        // A user counts as paid when any of four int flags equals 1, with keys taken from the
        // ProductAds and ProductID string arrays, or when the stored key matches one of two fixed
        // values. pref and prefs read the same file. Paid users never start an ad load, so
        // mInterstitialAd stays null for them.
        if (pref.getInt(getResources().getStringArray(R.array.ProductAds)[0], 0) == 1 ||
                prefs.getInt(getResources().getStringArray(R.array.ProductID)[0], 0) == 1 ||
                prefs.getInt(getResources().getStringArray(R.array.ProductID)[1], 0) == 1 ||
                prefs.getInt(getResources().getStringArray(R.array.ProductID)[2], 0) == 1 ||
                key.equals("unlockCSG20") || key.equals("unlockCSGPartner")) {
            Toast.makeText(this, "You are prime user for this product ", Toast.LENGTH_SHORT).show();
        } else if (isOneDayAfterInstall()) {
            // The ad request is built only after the SDK finishes initializing, and the load runs
            // only for an Indonesian locale; otherwise mInterstitialAd stays null and the save
            // button goes straight to MainActivity.
            MobileAds.initialize(this, initializationStatus -> {
                // Create ad request
                AdRequest adRequest = new AdRequest.Builder().build();
                if (isUserIndonesia()) createInterstitialAd(adRequest);
            });
        }


        btn_add = findViewById(R.id.btn_add);
        btn_save = findViewById(R.id.btn_save);
        et_barang = findViewById(R.id.et_namaBarang);
        btn_price = findViewById(R.id.btn_price);
        txt_tittle = findViewById(R.id.txt_title);


        et_qty = findViewById(R.id.et_qty);
        et_unit = findViewById(R.id.et_unit);
        et_barcode = findViewById(R.id.et_barcode);
        img_back = findViewById(R.id.img_back);
        img_barcodeScan = findViewById(R.id.img_barcodeScan);
        lv_category = findViewById(R.id.lv_category);
        rc_category = findViewById(R.id.rc_category);

        // The list is read from the store once here; after that, update and delete reload it, and
        // addGudang appends to it.
        dbGudang = new DBGudang(this);
        contentGudangs = dbGudang.getAllUsers();
        Log.e("adslog", "InputActivity :  size gudangs " + contentGudangs.size());

        // String.compareTo is case-sensitive, so "Zebra" sorts before "apel". The reloads after
        // update and delete refill the list without this sort.
        Collections.sort(contentGudangs, new Comparator<ContentGudang>() {
            @Override
            public int compare(ContentGudang p1, ContentGudang p2) {
                return p1.getBarang().compareTo(p2.getBarang()); // Ascending
            }
        });
        // A grid with a span count of 1 lays the rows out as a single vertical list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        rc_category.setLayoutManager(gridLayoutManager);
        adapterRcInput = new AdapterRcInput(contentGudangs, this);
        rc_category.setAdapter(adapterRcInput);

        // Each row passes its own barcode field, so the scan result is written back into that row
        // rather than the main form. This launch uses the library's default capture screen.
        adapterRcInput.setOnScanRequestListener(editText -> {
            activeBarcodeEditText = editText;

            ScanOptions options = new ScanOptions();
            options.setPrompt(getString(R.string.arahkan_kamera_ke_barcode));
            options.setBeepEnabled(true);
            options.setOrientationLocked(true);

            barcodeLauncher.launch(options);
        });

        btn_price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogForm();
            }
        });

        // Starts MainActivity without finishing this activity, unlike onBackPressed, which runs
        // the default back handling first.
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(i);
            }
        });


        // This scan does not set a target field, so its result goes to et_barcode. This is the only
        // scan that uses CustomCaptureActivity.
        img_barcodeScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Use custom capture activity
                ScanOptions options = new ScanOptions();
                options.setPrompt(getString(R.string.arahkan_kamera_ke_barcode));
                options.setBeepEnabled(true);
                options.setOrientationLocked(true);
                options.setCaptureActivity(CustomCaptureActivity.class);
                barcodeLauncher.launch(options);
            }
        });


        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Written with commit, which stores the value before returning, while the add
                // button writes the same flag with apply, which stores it in the background.
                SharedPreferences.Editor sharedPreferences = getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit();
                sharedPreferences.putBoolean("isFirstRun", false).commit();
                SharedPreferences prefs = getSharedPreferences((getString(R.string.SharedPref_Name)), Context.MODE_PRIVATE);
                SharedPreferences keyP = getSharedPreferences("key", Context.MODE_PRIVATE);
                String key = keyP.getString("key", "");

                // The paid check is re-read on every press, so flag or key changes made since
                // onCreate are seen here. Paid users skip the ad branch entirely and go straight
                // to MainActivity.
                if (getSharedPreferences(getString(R.string.SharedPref_Name), Context.MODE_PRIVATE).getInt(getResources().getStringArray(R.array.ProductAds)[0], 0) == 1 ||
                        prefs.getInt(getResources().getStringArray(R.array.ProductID)[0], 0) == 1 ||
                        prefs.getInt(getResources().getStringArray(R.array.ProductID)[1], 0) == 1 ||
                        prefs.getInt(getResources().getStringArray(R.array.ProductID)[2], 0) == 1 ||
                        key.equals("unlockCSG20") || key.equals("unlockCSGPartner")
                ) {
                    Intent i = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(i);
                    Toast.makeText(InputActivity.this, R.string.data_update, Toast.LENGTH_SHORT).show();
                } else {
                    // MainActivity is started here only when no ad is shown. If the ad did not
                    // load, or the locale is not Indonesian, navigation continues with no ad;
                    // after a shown ad, its dismiss callback opens MainActivity.
                    if (mInterstitialAd != null && isUserIndonesia()) {
                        mInterstitialAd.show(InputActivity.this);
                    } else {
                        Intent i = new Intent(getApplicationContext(), MainActivity.class);
                        startActivity(i);
                        Log.d("adslog", "Interstitial skipped (non-ID or not ready)");
                    }
                }
            }
        });

        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferences.Editor sharedPreferences = getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit();
                sharedPreferences.putBoolean("isFirstRun", false).apply();

                // Inputs are trimmed first, so a name made only of spaces counts as empty and the
                // add is refused.
                String barang = et_barang.getText().toString().trim();
                String qty = et_qty.getText().toString().trim();
                String unit = et_unit.getText().toString().trim();
                String barcode = et_barcode.getText().toString().trim();

                // Name, quantity and unit must all be non-empty. The barcode is optional, and an
                // empty barcode skips the duplicate check below.
                if (!TextUtils.isEmpty(barang) && !qty.isEmpty() && !unit.isEmpty()) {
                    // Check if barcode is already used by another item
                    if (!barcode.isEmpty() && dbGudang.isBarcodeExists(barcode)) {
                        Toast.makeText(InputActivity.this,
                                R.string.barcode_sudah_digunakan_untuk_produk_lain,
                                Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Quantity is stored as the entered string; no numeric parsing happens at this
                    // point.
                    dbGudang.addUser(barang, qty, unit, barcode);
                    Toast.makeText(InputActivity.this, R.string.ditambahkan, Toast.LENGTH_SHORT).show();
                    // The count is read before addGudang grows the list. With 0 rows shown, the
                    // first add also opens MainActivity; with 3 rows, the count is 3 and only the
                    // list is updated.
                    if (adapterRcInput.getItemCount() == 0)
                        startActivity(new Intent(getApplicationContext(), MainActivity.class));
                    addGudang();
                    et_barang.setText("");
                    et_qty.setText("");
                    et_unit.setText("");
                    et_barcode.setText("");
                    // Reset to null, not to the empty string the field starts with.
                    scannedBarcode = null;
                } else {
                    Toast.makeText(getApplicationContext(), R.string.semua_form_diisi, Toast.LENGTH_SHORT).show();
                }
            }
        });

        lv_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks the tapped row with a yellow background before the dialog opens.
                view.setBackgroundColor(Color.YELLOW);

                dialog = new AlertDialog.Builder(InputActivity.this);
                inflater = getLayoutInflater();
                dialogView = inflater.inflate(R.layout.form_edit, null);
                dialog.setView(dialogView);
                dialog.setCancelable(true);
                dialog.setIcon(R.mipmap.ic_launcher);
                dialog.setTitle(R.string.edit_data);

                et_barang_edit = dialogView.findViewById(R.id.et_namaBarang_edit);
                et_qty_edit = dialogView.findViewById(R.id.et_qty_edit);
                et_unit_edit = dialogView.findViewById(R.id.et_unit_edit);
                et_barcode_edit = dialogView.findViewById(R.id.et_barcode_edit);

                // The record comes from lv_category's own adapter, which is separate from
                // adapterRcInput. The id and name read from it drive the update, the delete and
                // the barcode ownership check.
                contentGudang = (ContentGudang) parent.getAdapter().getItem(position);


                et_barang_edit.setText(contentGudang.getBarang());
                et_qty_edit.setText(contentGudang.getJumlah());
                et_unit_edit.setText(contentGudang.getSatuan());
                et_barcode_edit.setText(contentGudang.getBarcode());

                // Tapping the barcode field starts a scan instead of typing. The result comes back
                // into this field because activeBarcodeEditText points at it until the launcher
                // callback clears it.
                et_barcode_edit.setOnClickListener(v -> {
                    // Store reference to which field is being edited
                    activeBarcodeEditText = et_barcode_edit;

                    // Launch barcode scanner
                    ScanOptions options = new ScanOptions();
                    options.setPrompt(getString(R.string.arahkan_ke_barcode));
                    options.setBeepEnabled(true);
                    options.setOrientationLocked(true);
                    barcodeLauncher.launch(options);
                });

                // An AlertDialog closes after any button click, so when the barcode is refused,
                // the return below leaves the record unchanged and the typed edits are dropped
                // with the dialog.
                dialog.setPositiveButton(R.string.update, (dialogInterface, i) -> {
                    if (!et_barang_edit.getText().toString().isEmpty()
                            && !et_qty_edit.getText().toString().isEmpty()
                            && !et_unit_edit.getText().toString().isEmpty()) {
                        // A barcode already used by another item is refused, as on the add path.
                        String barcode = et_barcode_edit.getText().toString();
                        // isBarcodeLinkedToSameItem is given the record's stored name from
                        // contentGudang, not the name typed in the dialog.
                        if (!barcode.isEmpty() && dbGudang.isBarcodeExists(barcode)
                                && !dbGudang.isBarcodeLinkedToSameItem(barcode, contentGudang.getBarang())) {
                            Toast.makeText(InputActivity.this, R.string.barcode_sudah_digunakan_untuk_produk_lain, Toast.LENGTH_LONG).show();
                            return;
                        }

                        // Values are saved exactly as typed, without the trim that the add path
                        // applies.
                        dbGudang.updateUser(
                                contentGudang.getId(),
                                et_barang_edit.getText().toString(),
                                et_qty_edit.getText().toString(),
                                et_unit_edit.getText().toString(),
                                et_barcode_edit.getText().toString()
                        );
                        Toast.makeText(InputActivity.this, R.string.data_update, Toast.LENGTH_SHORT).show();
                        // The list is refilled in place because the adapter holds this same list
                        // object; notifyDataSetChanged then rebinds every row.
                        contentGudangs.clear();
                        contentGudangs.addAll(dbGudang.getAllUsers());
                        adapterRcInput.notifyDataSetChanged();
                    } else {
                        Toast.makeText(InputActivity.this, R.string.semua_form_diisi, Toast.LENGTH_SHORT).show();
                    }
                });

                // Deletion asks for confirmation in a second dialog that cannot be cancelled by
                // back or an outside tap, so the user has to choose yes or no.
                dialog.setNegativeButton(R.string.hapus, (dialogInterface, i) -> {
                    AlertDialog.Builder dialogs = new AlertDialog.Builder(InputActivity.this);
                    dialogs.setTitle(R.string.menghapus_data_ini)
                            .setMessage(R.string.sure_delete)
                            .setPositiveButton(R.string.ya, (dialog1, which) -> {
                                // Deletes by the id of the row captured when it was tapped, even
                                // though the edit dialog has already closed.
                                dbGudang.deleteUser(contentGudang.getId());
                                Toast.makeText(InputActivity.this, R.string.data_dihapus, Toast.LENGTH_SHORT).show();
                                contentGudangs.clear();
                                contentGudangs.addAll(dbGudang.getAllUsers());
                                adapterRcInput.notifyDataSetChanged();
                            })
                            .setNegativeButton(R.string.tidak, (dialog1, which) -> {
                                dialog1.dismiss();
                            })
                            .setCancelable(false)
                            .show();
                });

                dialog.setNeutralButton(R.string.batal, (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                });

                dialog.show();
            }
        });
    }



    /**
     * Appends the record that DBGudang.getGudang returns for 0 and reports the insert at the last
     * index. With 4 rows, the new row goes to index 4 and notifyItemInserted(4) runs, so only that
     * row is bound and animated.
     */
    private void addGudang() {
        contentGudangs.add(contentGudangs.size(), dbGudang.getGudang(0));
        adapterRcInput.notifyItemInserted(contentGudangs.size() - 1);
    }


    @Override
    public void onBackPressed() {
        // super runs the default back handling, and MainActivity is then started as a new screen.
        super.onBackPressed();
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
    }

    /**
     * Builds a fresh price dialog on each open. On submit, the price text is appended to whatever
     * name is already typed: "Beras" with price text P becomes "Beras (P)". Submitting twice
     * appends twice, and an empty price gives "Beras ()".
     */
    private void dialogForm() {
        dialog = new AlertDialog.Builder(InputActivity.this);
        inflater = getLayoutInflater();
        dialogView = inflater.inflate(R.layout.form_price, null);
        dialog.setView(dialogView);
        dialog.setCancelable(true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setTitle(R.string.form_harga);
        // txt_tittle is repointed at the dialog's title view, replacing the activity view assigned
        // to it in onCreate.
        txt_tittle = dialogView.findViewById(R.id.txt_title);
        et_price = dialogView.findViewById(R.id.et_price);

        // The watcher receives the field it watches, so it can rewrite that field's text while the
        // user types the price.
        et_price.addTextChangedListener(new NumberTextWatcherForThousand(et_price));

        dialog.setPositiveButton(R.string.submit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Append the entered price to the item name
                price = et_price.getText().toString();
                et_barang.setText(et_barang.getText() + " (" + price + ")");

                dialog.dismiss();
            }
        });

        dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * Loads one interstitial under the ad unit id stored in resources. The result arrives later in
     * a callback, so a save pressed before the load finishes finds mInterstitialAd null and skips
     * the ad.
     */
    private void createInterstitialAd(AdRequest adRequest) {
        InterstitialAd.load(this, getString(R.string.interstisial), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        Log.i("...admob", "onAdLoaded");

                        // The callback is attached as soon as the ad loads, so once the ad is
                        // shown, its dismiss and failure paths, not the save button, open
                        // MainActivity.
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                Log.d("...admob", "The ad was dismissed.");
                                // Navigation after a dismissed ad runs here, the only start on
                                // this path.
                                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                                Toast.makeText(InputActivity.this, R.string.data_update, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                Log.d("...admob", "The ad failed to show.");
                                // navigation goes on as after a dismissed ad
                                onAdDismissedFullScreenContent();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                mInterstitialAd = null;
                                Log.d("...admob", "The ad was shown.");
                            }
                        });

                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        Log.i("...admob", loadAdError.getMessage());
                        // Stays null so the save button navigates without an ad.
                        mInterstitialAd = null;
                    }
                });

    }

    /**
     * Compares the wall-clock time since the stored first launch with 86,400,000 ms; the int
     * product 24*60*60*1000 fits in an int and is widened to long for the comparison. Installed at
     * 10:00, a launch at 09:59 the next day gives 86,340,000 ms and returns false. A clock set
     * before the install time gives a negative difference and also returns false.
     */
    private boolean isOneDayAfterInstall() {
        SharedPreferences sharedPref = getSharedPreferences(
                "install_pref", MODE_PRIVATE);

        long installTime = sharedPref.getLong(
                "first_install_time", 0
        );

        // Wall-clock time, so changing the device clock moves the one-day threshold forward or
        // back.
        long currentTime = System.currentTimeMillis();

        long diff = currentTime - installTime;

        // 24 jam = 24 * 60 * 60 * 1000 ms
        return diff >= 24 * 60 * 60 * 1000;
    }

    /**
     * Takes the first locale of the current configuration and compares its country code with "ID",
     * ignoring case. en-ID and id-ID both pass, while a language-only locale such as id has an
     * empty country and fails. Configuration.getLocales requires API 24.
     */
    private boolean isUserIndonesia() {
        Locale locale;
        locale = getResources().getConfiguration().getLocales().get(0);

        if (locale != null) {
            return "ID".equalsIgnoreCase(locale.getCountry());
        }
        return false; // default kalau gagal baca negara
    }
}
