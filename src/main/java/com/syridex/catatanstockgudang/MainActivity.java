/*
 * Shows the stock list from DBGudang, sorted by item name, in a RecyclerView through
 * AdapterRcBarang, with one text filter by name and one by stock. It exports the same table as a
 * screenshot image, a PDF, an Excel file or plain text. It can also upload an Excel copy to
 * Firebase Storage under a random seven-character code, which another device types in to replace
 * its own table. The field dir is the export folder; whichever path ran last sets it, and
 * createExcel and openGenerateExcel read it later. uploadExcel must be assigned before createExcel
 * runs with a code. SharedPref keeps the uploaded file name and upload time, which drive a
 * countdown and remote deletion after SettingApp.MINUTE_TO_DELETE minutes.
 */
package com.syridex.catatanstockgudang;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ajts.androidmads.library.ExcelToSQLite;
import com.ajts.androidmads.library.SQLiteToExcel;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.javiersantos.appupdater.AppUpdater;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.ListResult;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.syridex.catatanstockgudang.adapter.AdapterRcBarang;
import com.syridex.catatanstockgudang.isConfig.SharedPref;
import com.syridex.catatanstockgudang.support.ContentGudang;
import com.syridex.catatanstockgudang.support.DBGudang;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import hotchemi.android.rate.AppRate;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * onCreate wires every view and listener and loads the list. onPause saves the scroll position and
 * onResume restores it; onResume also restarts the share countdown and cleans up expired remote
 * files. Premium status is read from SharedPreferences and decides what the share dialog allows.
 */
public class MainActivity extends AppCompatActivity {

    TextView txt_warning, codeText, txt_namaBarang, txt_qty;
    Button btn_search_barang, btn_search_stock;
    TableLayout lyt_confirm, lyt_footer;
    RelativeLayout lyt_listview;
    LinearLayout lyt_share;
    TextView txt_tittle, txt_yes, txt_no, txt_done, txt_total, sisaTimer, txt_hargaPremium;
    ImageView img_add, img_info, img_history, img_share, img_ss, img_barcode, img_ads, img_premium;
    EditText search_edit, search_stock;
    TableRow boxTimer;
    /**
     * These are the 36 symbols (ten digits, 26 lowercase letters) that getRandomString draws from.
     * Seven draws give 36^7 = 78,364,164,096 possible codes, and the code becomes part of the
     * remote file name.
     */
    final private static String ALLOWED_CHARACTERS = "0123456789qwertyuiopasdfghjklzxcvbnm";
    SharedPreferences preferences;
    DBGudang dbGudang;
    /**
     * The list is replaced, not edited in place, on every reload, and a fresh AdapterRcBarang is
     * built around each new list. Code holding the old reference sees stale rows.
     */
    private ArrayList<ContentGudang> contentGudangs; //array list for store user objects
    private AdapterRcBarang adapterRcBarang;
    private static final String KEY_RECYCLER_STATE = "recycler_state";
    private static final int PERMISSION_REQUEST = 100;
    /**
     * onPause fills this with the layout manager's saved state; onResume and refreshRecyclerView
     * hand it back so the scroll position survives leaving the screen or rebuilding the adapter.
     */
    private Parcelable recyclerViewState;
    /**
     * The share, import and text-share paths set this to a folder named after the app under public
     * Downloads, while buildExcel points it at getExternalFilesDir(null). openGenerateExcel looks
     * for stockgudang.xls in whichever folder it held last.
     */
    File dir;
    private RecyclerView rc_item;
    private ListView lv_item;
    /**
     * This request code ties EditActivity results back to onActivityResult, where a true
     * data_updated extra triggers refreshRecyclerView.
     */
    private static final int REQUEST_EDIT = 1;
    /**
     * This value is passed to shareProfile; because it is not empty, the image-share branch is
     * always taken from the share dialog.
     */
    private String strImageUrl = "Download: https://play.google.com/store/apps/details?id=com.syridex.catatanstockgudang";
    private String hargaPremium = "check";
    /**
     * Holds the time of the last back press and is static, so it survives recreate() within the
     * same process; onBackPressed compares it against the current time.
     */
    private static long back_pressed;
    /**
     * fileForUpload is the remote and exported file name, uriForUpload the local path the export
     * produced, codeToDownload the last generated share code, filename the display name of a
     * picked import file, and codeFile the code typed on the receiving side.
     */
    String total, fileForUpload, uriForUpload, codeToDownload, filename, codeFile, show_price;
    ProgressDialog progressDialog;
    /**
     * All three hold epoch-millisecond values. waktuFile is the lifetime of a remote file,
     * waktuHabis is upload time plus that lifetime, and sisaWaktu is what remains until then,
     * which can be negative.
     */
    long sisaWaktu, waktuFile, waktuHabis;
    SharedPref sharedPref;
    /**
     * storageRef is the bucket root that every path is built from. refDownload and refFile are
     * overwritten on each download or delete call.
     */
    StorageReference refDownload, storageRef, refFile;
    /**
     * Only one countdown runs at a time, because startCountDownTimerFile cancels the previous one
     * before creating a new one.
     */
    CountDownTimer mCountDownTimer;
    /**
     * Assigned by uploadToFirebase and run only from createExcel's onCompleted once the export
     * file exists. Running it earlier would upload with stale or missing file names.
     */
    Runnable uploadExcel;
    int ada;
    private ConsentInformation consentInformation;
    private ConsentForm consentForm;
    private BillingClient billingClient;

    //*************** Starting point Program **********************
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before the findViewById calls below and before the insets
        // listener is attached to R.id.main_content.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Edge-to-edge drawing lets content go under the system bars, so the listener below has to
        // add the bar sizes back as padding.
        EdgeToEdge.enable(this);
        // Only the top and bottom padding change; left and right keep whatever the layout already
        // set.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main_content), (constraintLayout, insets) -> {
            // Apply padding untuk edge-to-edge
            WindowInsetsCompat insetsCompat = WindowInsetsCompat.toWindowInsetsCompat(insets.toWindowInsets(), constraintLayout);
            Insets sysBars = insetsCompat.getInsets(WindowInsetsCompat.Type.statusBars());
            Insets navBars = insetsCompat.getInsets(WindowInsetsCompat.Type.navigationBars());
            Insets ime = insetsCompat.getInsets(WindowInsetsCompat.Type.ime());

            int top = sysBars.top;
            // Takes the larger of keyboard and navigation bar. For example, a nav bar of 48 px and
            // an open keyboard of 700 px give 700 px bottom padding; with the keyboard closed (0)
            // the padding falls back to 48 px.
            int bottom = Math.max(navBars.bottom, ime.bottom); // gunakan yang terbesar (keyboard > nav bar)

            constraintLayout.setPadding(
                    constraintLayout.getPaddingLeft(),
                    top,
                    constraintLayout.getPaddingRight(),
                    bottom
            );

            // Returning CONSUMED stops the insets from reaching child views, so they are not
            // padded a second time.
            return WindowInsetsCompat.CONSUMED;
        });
        // Inisialisasi controller
        WindowInsetsControllerCompat controller =
                new WindowInsetsControllerCompat(getWindow(), getWindow().getDecorView());

        // Status bar icon putih (bukan gelap)
        controller.setAppearanceLightStatusBars(false);

        // Dark navigation bar icons are asked for, while the status bar icons above stay light.
        controller.setAppearanceLightNavigationBars(true);

        // Converts the lifetime setting to milliseconds for listFileFirestorage; a setting of 30
        // minutes would give 1,800,000 ms.
        waktuFile = TimeUnit.MINUTES.toMillis(SettingApp.MINUTE_TO_DELETE);
        // Every upload, download, listing and delete in this class builds its path from this root
        // plus the R.string.database_firebase folder.
        storageRef = FirebaseStorage.getInstance().getReference();
        sharedPref = new SharedPref(this);

        img_ads = findViewById(R.id.img_ads);
        img_premium = findViewById(R.id.img_premium);
        txt_warning = findViewById(R.id.txt_warning);
        txt_hargaPremium = findViewById(R.id.txt_hargaPremium);

// 1. Ambil SharedPref dan Status User
        SharedPreferences prefs = getSharedPreferences(getString(R.string.SharedPref_Name), MODE_PRIVATE);
        // The value is read once here and reused later by the share dialog's premium checks for
        // the code and text options.
        String keyFromCsg = getSharedPreferences("key", MODE_PRIVATE).getString("key", "");

// Cek apakah user sudah terdaftar
        boolean isUser = prefs.getInt(getResources().getStringArray(R.array.ProductAds)[0], 0) == 1 ||
                prefs.getInt(getResources().getStringArray(R.array.ProductID)[0], 0) == 1 ||
                prefs.getInt(getResources().getStringArray(R.array.ProductID)[1], 0) == 1 ||
                prefs.getInt(getResources().getStringArray(R.array.ProductID)[2], 0) == 1 ||
                keyFromCsg.equals("UNLOCK_KEY_PLACEHOLDER_1") ||
                keyFromCsg.equals("UNLOCK_KEY_PLACEHOLDER_2");

        // A user counts as premium when any of the four stored product flags equals 1, or when the
        // stored key matches either of the two fixed strings. The same test is repeated in cases 3
        // and 4 of the share dialog.
        if (isUser) {
            img_ads.setVisibility(View.GONE);
            txt_hargaPremium.setVisibility(View.GONE);
            img_premium.setVisibility(View.VISIBLE);

            // Premium users see the warehouse description in txt_warning where other users see the
            // premium prompt. The description is read from the "desgudang" key of the "namagudang"
            // preferences.
            String descWarning = getSharedPreferences("namagudang", MODE_PRIVATE)
                    .getString("desgudang", "");
            txt_warning.setText(descWarning);
            Toast.makeText(this, "You are prime user for this product ", Toast.LENGTH_SHORT).show();
        } else {

            img_ads.setVisibility(View.VISIBLE);
            img_premium.setVisibility(View.GONE);
            txt_hargaPremium.setVisibility(View.VISIBLE);
        }

        // Cara memeriksa status persetujuan konsentrasi pengguna.
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();
        // The consent state is refreshed asynchronously. A form is loaded and stored in
        // consentForm only when one is available. Both failure listeners do nothing, so consent
        // problems never block the screen.
        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        // The consent information state was updated.
                        // You are now ready to check if a form is available.
                        if (consentInformation.isConsentFormAvailable()) {
                            // Load sebuah form.
                            UserMessagingPlatform.loadConsentForm(
                                    MainActivity.this,
                                    new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                                        @Override
                                        public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                                            MainActivity.this.consentForm = consentForm;
                                        }
                                    },
                                    new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                                        @Override
                                        public void onConsentFormLoadFailure(FormError formError) {
                                        }
                                    }
                            );
                        }
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {
                    }
                });

        // Cek apakah app memiliki update
        // ---------------------------------------------------------------------------------------
        AppUpdater appUpdater = new AppUpdater(this);
        appUpdater.start();

        // Menampilkan rating kepada pengguna
        //----------------------------------------------------------------------------------------
        AppRate.with(this)
                .setInstallDays(1)
                .setLaunchTimes(3)
                .setRemindInterval(2)
                .monitor();
        // monitor() records this launch first. The rating dialog then appears only once at least 1
        // day has passed since install and the app has opened at least 3 times, with 2 days
        // between reminders.
        AppRate.showRateDialogIfMeetsConditions(this);

        // Mendeteksi apakah pengguna pertama kali membuka app atau belum
        //----------------------------------------------------------------------------------------
        preferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        // On a first run NameActivity opens on top of this screen. Nothing here writes the flag
        // back, so it keeps opening until false is stored elsewhere.
        boolean isFirstRun = getSharedPreferences("PREFERENCE", MODE_PRIVATE).getBoolean("isFirstRun", true);
        if (isFirstRun) {
            Intent inputIntent = new Intent(this, NameActivity.class);
            startActivity(inputIntent);
        }

        // Memanggil id yang telah dibuat
        // ---------------------------------------------------------------------------------------
        img_add = findViewById(R.id.img_add);
        img_info = findViewById(R.id.img_info);
        img_history = findViewById(R.id.img_history);
        img_share = findViewById(R.id.img_share);
        img_barcode = findViewById(R.id.img_barcode);
        lv_item = findViewById(R.id.lv_item);
        rc_item = findViewById(R.id.rc_item);

        lyt_listview = findViewById(R.id.lyt_listview);
        lyt_share = findViewById(R.id.lyt_share);
        lyt_confirm = findViewById(R.id.lyt_confirm);
        lyt_footer = findViewById(R.id.lyt_footer);
        img_ss = findViewById(R.id.img_ss);
        txt_tittle = findViewById(R.id.txt_title);
        txt_yes = findViewById(R.id.txt_yes);
        txt_no = findViewById(R.id.txt_no);
        txt_done = findViewById(R.id.txt_done);
        txt_total = findViewById(R.id.txt_total);
        search_edit = findViewById(R.id.edt_search_text);
        search_stock = findViewById(R.id.edt_search_text_stock);
        txt_namaBarang = findViewById(R.id.txt_namaBarang);
        txt_qty = findViewById(R.id.txt_qty);
        btn_search_barang = findViewById(R.id.btn_search_text);
        btn_search_stock = findViewById(R.id.btn_search_text_stock);
        boxTimer = findViewById(R.id.boxTimer);
        sisaTimer = findViewById(R.id.sisaTimer);
        codeText = findViewById(R.id.codeText);
        // Called after txt_hargaPremium has been found, because the price query's callback writes
        // the Play Store price into that view.
        initBillingClient();


        // Memanggil databases user yang telah dibuat
        //----------------------------------------------------------------------------------------
        dbGudang = new DBGudang(this);
        // The list comes straight from the database. The sort below is done in memory, so database
        // order does not matter here.
        contentGudangs = dbGudang.getAllUsers();
        // Mengurutkan list berdasarkan nama produk
        Collections.sort(contentGudangs, new Comparator<ContentGudang>() {
            public int compare(ContentGudang v1, ContentGudang v2) {
                // String.compareTo is ordinal and case-sensitive. "Zinc" sorts before "apel"
                // because 'Z' (90) is less than 'a' (97). The PDF and Excel exports instead sort
                // case-insensitively in SQL.
                return v1.getBarang().compareTo(v2.getBarang());
            }
        });
        // A grid with a single column behaves as a plain vertical list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        rc_item.setLayoutManager(gridLayoutManager);
        adapterRcBarang = new AdapterRcBarang(contentGudangs, this);
        rc_item.setAdapter(adapterRcBarang);
        //----------------------------------------------------------------------------------------

        String namagudang = getSharedPreferences("namagudang", MODE_PRIVATE).getString("namagudang", "");
        txt_tittle.setText(namagudang);

        // menampilkan jumlah gudang yang ada di dalam databases
        total = String.valueOf(rc_item.getAdapter().getItemCount());
        // The count is taken from the adapter right after it is set, so it equals the number of
        // database rows, not the filtered count.
        txt_total.setText(total);

        //----------------------------------------------------------------------------------------
        // Ketika tulisan desc diklik akan membuka halaman premium

        txt_warning.setOnClickListener(v -> {
            // Tapping the prompt text opens the premium purchase screen, the same target as
            // img_ads.
            startActivity(new Intent(getApplicationContext(), RemoveAdsActivity.class));
        });

        img_add.setOnClickListener(v -> startActivity(new Intent(getApplicationContext(), InputActivity.class)));

        img_ads.setOnClickListener(v -> startActivity(new Intent(getApplicationContext(), RemoveAdsActivity.class)));

        img_history.setOnClickListener(v -> {
            startActivity(new Intent(getApplicationContext(), HistoryActivity.class));
        });

        // The scan result does not come back here. It arrives in onActivityResult, where
        // IntentIntegrator.parseActivityResult recognises it and looks the code up by barcode.
        img_barcode.setOnClickListener(v -> {
            IntentIntegrator integrator = new IntentIntegrator(MainActivity.this);
            integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES); // Bisa ganti ke QR_CODE saja kalau mau
            integrator.setPrompt("Arahkan ke barcode barang");
            // Camera id 0 is the first camera the system reports, normally the back camera.
            integrator.setCameraId(0); // Gunakan kamera belakang
            integrator.setBeepEnabled(true);
            integrator.setBarcodeImageEnabled(false);
            integrator.initiateScan(); // Mulai scan
        });

        // This ListView path starts EditActivity without asking for a result, so an edit made
        // there does not call refreshRecyclerView the way openEditActivity does.
        lv_item.setOnItemClickListener((parent, view, position, id) -> {
            // Ubah warna latar belakang item yang diklik
            view.setBackgroundColor(Color.YELLOW); // Ganti dengan warna yang diinginkan

            // Intent untuk membuka EditActivity
            Intent intent = new Intent(MainActivity.this, EditActivity.class);
            ContentGudang user = (ContentGudang) parent.getAdapter().getItem(position);
            intent.putExtra("user", user);
            startActivity(intent);
        });


        // Tombol untuk meemasukan data share gudang ke dalam excel
        //----------------------------------------------------------------------------------------
        img_share.setOnClickListener(v -> {
            // On API 33 and above the legacy storage permissions are no longer granted, so the
            // folder is created without asking. Older versions go through Dexter first.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + getString(R.string.app_name));
                if (!dir.exists()){
                    dir.mkdirs();
                }

                // The footer disappears at once, but the yes/no confirmation bar appears only
                // after 2000 ms. The user therefore sees the share layout briefly before choosing
                // an export.
                new Handler(Looper.getMainLooper()). postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Tampilkan konfirmasi layout
                        lyt_confirm.setVisibility(View.VISIBLE);
                    }
                },2000);
                //----------------------------------------------------------------------------------------
                // Menampilkan list gudang yang telah berisi data dari inputan tambah db dan dibuat dalam bentuk layout
                lyt_footer.setVisibility(View.GONE);
                //----------------------------------------------------------------------------------------
                // menghilangkan text warning db

                txt_hargaPremium.setVisibility(View.GONE);
                String descWarning = getSharedPreferences("namagudang", MODE_PRIVATE).getString("desgudang", "");
                txt_warning.setText(descWarning);
                return;
            }else{
                // Meminta izin penyimpanan
                Dexter.withContext(getApplicationContext()).withPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE).withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                        // Everything happens only when both permissions are granted. A denial ends
                        // the tap silently, with no message and no layout change.
                        if (multiplePermissionsReport.areAllPermissionsGranted()){

                            // Menentukan nama directory untuk file excel di penyimpanan
                            dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + getString(R.string.app_name));
                            if (!dir.exists()){
                                dir.mkdirs();
                            }

                            // Untuk menjeda 2 detik sebelum menjalankan kode dalam run()
                            new Handler(Looper.getMainLooper()). postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Tampilkan konfirmasi layout
                                    lyt_confirm.setVisibility(View.VISIBLE);
                                }
                            },2000);
                            //----------------------------------------------------------------------------------------
                            // Menampilkan list gudang yang telah berisi data dari inputan tambah db dan dibuat dalam bentuk layout
                            lyt_footer.setVisibility(View.GONE);
                            //----------------------------------------------------------------------------------------
                            // menghilangkan text warning db
                            txt_hargaPremium.setVisibility(View.GONE);
                            // Unlike the API 33+ branch, this path also hides the ads button while
                            // in share mode.
                            img_ads.setVisibility(View.GONE);
                            String descWarning = getSharedPreferences("namagudang", MODE_PRIVATE).getString("desgudang", "");
                            txt_warning.setText(descWarning);
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                        // Continuing without showing a rationale lets the system permission dialog
                        // appear straight away.
                        permissionToken.continuePermissionRequest();
                    }
                }).check();
            }
        });

        // Tombol untuk merubah nama gudang disini
        //----------------------------------------------------------------------------------------
        txt_tittle.setOnClickListener(v -> startActivity(new Intent(getApplicationContext(), NameActivity.class)));

        StrictMode.VmPolicy.Builder vmBuilder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(vmBuilder.build());

        //----------------------------------------------------------------------------------------
        // import method yang telah dibuat untuk memilih file excel dari penyimpanan

        // Deklarasi variable
        ActivityResultLauncher<Intent> excelPickerLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // Any other result, such as the user backing out of the picker, leaves the
                        // database untouched.
                        if (result.getResultCode() == Activity.RESULT_OK) {

                            Intent data = result.getData();
                            // Mengambil data Excel dari intent
                            String originalPath = data.getData().getPath();
                            File fileExcel = new File(originalPath);
                            String absolutePath = fileExcel.getAbsolutePath();
                            Uri selectedFileUri = data.getData();
                            if (absolutePath != null) {
                                String[] mimeTypes = {"xls"};
                                String selectedMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(mimeTypes[0]);
                                // Queries the picked Uri for the .xls MIME type only to learn its
                                // display name. If the resolver returns no cursor, the Uri path is
                                // used as the name.
                                Cursor cursor = getContentResolver().query(selectedFileUri, null, MediaStore.MediaColumns.MIME_TYPE + "=?", new String[]{selectedMimeType}, null);
                                if (cursor == null) {
                                    filename = selectedFileUri.getPath();
                                } else {
                                    cursor.moveToFirst();

                                    // The name is used only in the success and error toasts; the
                                    // import itself reads the copy made by getFilePath.
                                    int idx = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                                    filename = cursor.getString(idx);
                                    cursor.close();
                                }
                            }
                            // ACTION_OPEN_DOCUMENT gives a content uri on every version: the file is copied from it
                            String filePath = getFilePath(selectedFileUri, MainActivity.this);

                            Log.w("adslog", "onActivityResult: filexcel " + filePath );

                            // Rows are imported into the database that dbGudang opens, and
                            // resetUser is not called first, unlike updateDatabase. Here the
                            // spreadsheet rows go into the table alongside the existing ones.
                            ExcelToSQLite excelToSQLite = new ExcelToSQLite(MainActivity.this, dbGudang.getDatabaseName(), false);
                            excelToSQLite.importFromFile(filePath, new ExcelToSQLite.ImportListener() {
                                @Override
                                public void onStart() {
                                }
                                @Override
                                public void onCompleted(String dbName) {
                                    Toast.makeText(MainActivity.this, filename + " berhasil masuk ke database ", Toast.LENGTH_LONG).show();
                                    // After the import the list is reloaded from the database and
                                    // sorted again. A new adapter is built so the search filters
                                    // work on the new rows.
                                    contentGudangs = dbGudang.getAllUsers();
                                    Collections.sort(contentGudangs, new Comparator<ContentGudang>() {
                                        public int compare(ContentGudang v1, ContentGudang v2) {
                                            return v1.getBarang().compareTo(v2.getBarang());
                                        }
                                    });
                                    adapterRcBarang = new AdapterRcBarang(contentGudangs, MainActivity.this);
                                    rc_item.setAdapter(adapterRcBarang);
                                    txt_total.setText(String.valueOf(contentGudangs.size()));
                                }

                                @Override
                                public void onError(Exception e) {
                                    // The error message and the file name are joined with no
                                    // separator in the toast.
                                    Toast.makeText(MainActivity.this, e.getMessage() + filename, Toast.LENGTH_LONG).show();
                                    e.printStackTrace();
                                    Log.e("adslog", "onError: " + filename + " " + e.getMessage());
                                }
                            });
                        }
                    }
                });

        // button untuk melakukan import databases -----------------------------------------------------------------------------------------
        // Tombol untuk melakukan import atau export databases
        //----------------------------------------------------------------------------------------
        img_info.setOnClickListener(v -> {

            // The popup is anchored to img_info; its items come from R.menu.menu, which is
            // inflated just before show().
            PopupMenu popupMenu = new PopupMenu(MainActivity.this, img_info);
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    int id = menuItem.getItemId();
                    if (id == R.id.itemProfile) {
                        startActivity(new Intent(MainActivity.this, NameActivity.class));
                        return true;
                    } else if (id == R.id.itemImport) {
                        // The guide button opens ImportActivity and the upload button launches the
                        // file picker. setCancelable(false) means the dialog can only be closed
                        // through one of its buttons.
                        AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
                        alert.setTitle(R.string.petunjuk_import)
                                .setMessage(R.string.cara_import)
                                .setPositiveButton(R.string.petunjuk, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startActivity(new Intent(getApplicationContext(), ImportActivity.class));
                            }
                        }).setNegativeButton(R.string.upload, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                                    // Ensure the public directory exists
                                    dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + getString(R.string.app_name));
                                    if (!dir.exists()) {
                                        dir.mkdirs();
                                    }
                                    Log.i("adslog", "onClick: dir " + dir);
                                    String[] mimeTypes = {"application/vnd.ms-excel", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"};
                                    Intent selectIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                                    selectIntent.addCategory(Intent.CATEGORY_OPENABLE);
                                    selectIntent.setType("*/*");
                                    selectIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
                                    Intent chooserIntent = Intent.createChooser(selectIntent, "Choose a file");
                                    // The result is handled by excelPickerLauncher's callback, not
                                    // by onActivityResult.
                                    excelPickerLauncher.launch(chooserIntent);
                                    return;
                                }
                                else {
                                    Dexter.withContext(MainActivity.this).withPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE).withListener(new MultiplePermissionsListener() {
                                        @Override
                                        public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                                            if (multiplePermissionsReport.areAllPermissionsGranted()) {
                                                // create a string array of allowed mime types
                                                String[] mimeTypes = {"application/vnd.ms-excel", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"};
                                                // create an intent to select a file
                                                Intent selectIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                                                selectIntent.addCategory(Intent.CATEGORY_OPENABLE);
                                                selectIntent.setType("*/*");
                                                selectIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
                                                // create a chooser for the selection intent
                                                Intent chooserIntent = Intent.createChooser(selectIntent, "Choose a file");
                                                // launch the result launcher with the chooser intent
                                                excelPickerLauncher.launch(chooserIntent);
                                            }
                                        }

                                        @Override
                                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                                            permissionToken.continuePermissionRequest();
                                        }
                                    }).check();
                                }
                            }
                        }).setCancelable(false);

                        alert.show();
                        return true;
                    } else if (id == R.id.itemImportCode) {

                        // Import by code waits 2000 ms after the folder is ready and then asks for
                        // the code in downloadFirebaseWithCode.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){

                            // Ensure the public directory exists
                            dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + getString(R.string.app_name));
                            if (!dir.exists()) {
                                dir.mkdirs();
                            }

                            new Handler(Looper.getMainLooper()). postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    downloadFirebaseWithCode();
                                }
                            },2000);
                        }else{
                            // On older versions the folder is created and the code dialog is
                            // scheduled only after both storage permissions are granted.
                            Dexter.withContext(getApplicationContext()).withPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE).withListener(new MultiplePermissionsListener() {
                                @Override
                                public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                                    if (multiplePermissionsReport.areAllPermissionsGranted()) {

                                        // Ensure the public directory exists
                                        dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + getString(R.string.app_name));
                                        if (!dir.exists()) {
                                            dir.mkdirs();
                                        }

                                        new Handler(Looper.getMainLooper()). postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                downloadFirebaseWithCode();
                                            }
                                        },2000);
                                    }
                                }
                                @Override
                                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                                    permissionToken.continuePermissionRequest();
                                }
                            }).check();
                        }
                        return true;
                    }  else if (id == R.id.itemAbout) {
                        startActivity(new Intent(MainActivity.this, AboutActivity.class));
                        return true;
                    } else if (id == R.id.itemContact) {
                        startActivity(new Intent(MainActivity.this, ContactUsActivity.class));
                        return true;
                    } else if (id == R.id.itemRate) {
                        rateMe();
                        return true;
                    } else if (id == R.id.itemExit) {
                        // Moves the task to the back and then ends the whole process, not just
                        // this activity.
                        moveTaskToBack(true);
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(1);
                        return true;
                    } else if (id == R.id.itemApp) {
                        startActivity(new Intent(getApplicationContext(), OtherAppActivity.class));
                        return true;
                    }
                    return false;
                }
            });
            popupMenu.inflate(R.menu.menu);
            popupMenu.show();
        });
        //----------------------------------------------------------------------------------------
        btn_search_barang.setOnClickListener(v -> {
            // Switching to name search empties the stock box. Its TextWatcher then runs
            // getFilterStock().filter(""), clearing the old stock filter.
            search_stock.setVisibility(View.GONE);
            search_edit.setVisibility(View.VISIBLE);
            search_stock.setText("");
            btn_search_stock.setVisibility(View.VISIBLE);
            btn_search_barang.setVisibility(View.GONE);
        });


        //----------------------------------------------------------------------------------------
        btn_search_stock.setOnClickListener(v -> {
            // Switching to stock search empties the name box. Its afterTextChanged then filters
            // with an empty string, so every row shows again.
            search_edit.setVisibility(View.GONE);
            btn_search_stock.setVisibility(View.GONE);
            search_edit.setText("");
            search_stock.setVisibility(View.VISIBLE);
            btn_search_barang.setVisibility(View.VISIBLE);
        });
        //----------------------------------------------------------------------------------------
        search_edit.addTextChangedListener(new TextWatcher() {

            @Override

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // onTextChanged and beforeTextChanged here only log; the filtering happens in
                // afterTextChanged.
                Log.i("adslog", "onTextChanged: s " + s);
                Log.i("adslog", "onTextChanged: start " + start);
                Log.i("adslog", "onTextChanged: before " + before);
                Log.i("adslog", "onTextChanged: count " + count);
            }

            @Override

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.w("adslog", "onTextChanged: s " + s);
                Log.w("adslog", "onTextChanged: start " + start);
                Log.w("adslog", "onTextChanged: count " + count);
            }


            @Override

            public void afterTextChanged(Editable s) {
                Log.v("adslog", "onTextChanged: s " + s);
                Log.e("adslog", "===================================");
                // Filter.filter runs its work asynchronously and publishes to the adapter
                // afterwards. Fast typing can queue several passes, and the last one wins.
                adapterRcBarang.getFilter().filter(s);

            }
        });

//        ----------------------------------------------------------------------------------------
        search_stock.addTextChangedListener(new TextWatcher() {

            @Override

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Input made only of spaces counts as empty. For example, "   " trims to length 0
                // and resets the stock filter with "", while " 5" is passed on unchanged.
                if (s.toString().trim().length() == 0) {
                    Log.v("adslog", "-------- length 0 --------");
                    adapterRcBarang.getFilterStock().filter("");
                } else {
                    Log.v("adslog", "-------- length not 0 --------");
                    adapterRcBarang.getFilterStock().filter(s);
                }

                Log.i("adslog", "onTextChanged: s " + s);
                Log.i("adslog", "onTextChanged: start " + start);
                Log.i("adslog", "onTextChanged: before " + before);
                Log.i("adslog", "onTextChanged: count " + count);
            }

            @Override

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.w("adslog", "onTextChanged: s " + s);
                Log.w("adslog", "onTextChanged: start " + start);
                Log.w("adslog", "onTextChanged: count " + count);
            }


            @Override

            public void afterTextChanged(Editable s) {
                Log.v("adslog", "onTextChanged: s " + s);
            }
        });

        //----------------------------------------------------------------------------------------
        txt_no.setOnClickListener(v -> {
            // recreate() rebuilds the activity from scratch, which brings back the footer and
            // hides the confirmation bar, leaving share mode.
            recreate();
        });

        txt_done.setOnClickListener(v -> {
            recreate();
        });

        // Membuat alertdialog untuk excel layout tabel
        //----------------------------------------------------------------------------------------
        txt_yes.setOnClickListener(v -> {
            // The dialog item positions 0 to 5 must stay in the same order as the switch cases
            // below; inserting an item shifts every case.
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            builder.setTitle(R.string.pilih_export_dan_share);
            builder.setItems(new CharSequence[]
                            {getString(R.string.share_image)
                            , getString(R.string.share_pdf)
                            , getString(R.string.share_excel)
                            , getString(R.string.share_code)
                            , getString(R.string.text_ke_whatsapp)
                            , getString(R.string.batal_export)
                    },
                    (dialog, which) -> {
                        switch (which) {
                            case 0:
                                //----------------------------------------------------------------------------------------
                                // Membuat menu untuk men share file gambar layout tabel
                                screenShot(lyt_share);
                                // screenShot puts a bitmap of lyt_share into img_ss first.
                                // shareProfile then starts a Glide load into that same view and
                                // shares whatever bitmap img_ss holds when getLocalBitmapUri reads
                                // it.
                                shareProfile(strImageUrl, img_ss);

                                //----------------------------------------------------------------------------------------
                                // Memanggil button done baru
                                //----------------------------------------------------------------------------------------
                                txt_no.setVisibility(View.GONE);
                                txt_yes.setVisibility(View.GONE);
                                txt_done.setVisibility(View.VISIBLE);
                                //----------------------------------------------------------------------------------------
                                break;
                            case 1:
                                //----------------------------------------------------------------------------------------
                                // Memanggil method create pdf yang telah dibuat untuk memunculkan button pdf
                                createPdf();

                                //----------------------------------------------------------------------------------------
                                // Memanggil button done baru
                                //----------------------------------------------------------------------------------------
                                txt_no.setVisibility(View.GONE);
                                txt_yes.setVisibility(View.GONE);
                                txt_done.setVisibility(View.VISIBLE);
                                //----------------------------------------------------------------------------------------
                                // Menampilkan dialog ketika file sudah di buat/simpan
                                //----------------------------------------------------------------------------------------
                                AlertDialog.Builder alerte = new AlertDialog.Builder(MainActivity.this)
                                        .setIcon(R.mipmap.ic_launcher)
                                        .setTitle(R.string.catatanstockgudangpdf_dibuat)
                                        .setMessage(R.string.file_sudah_tersimpan)
                                        .setPositiveButton(R.string.mengerti, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                Toast.makeText(MainActivity.this, R.string.check_your_file_manager, Toast.LENGTH_SHORT).show();
                                            }
                                        });

                                alerte.show();
                                break;
                            case 2:
                                //----------------------------------------------------------------------------------------
                                // Memanggil method create excel yang telah dibuat untuk memunculkan button excel
                                buildExcel();
                                //----------------------------------------------------------------------------------------
                                // Memanggil button done baru
                                //----------------------------------------------------------------------------------------
                                txt_no.setVisibility(View.GONE);
                                txt_yes.setVisibility(View.GONE);
                                txt_done.setVisibility(View.VISIBLE);
                                //----------------------------------------------------------------------------------------
                                // Menampilkan dialog ketika file sudah di buat/simpan
                                //----------------------------------------------------------------------------------------
                                AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this)
                                        .setIcon(R.mipmap.ic_launcher)
                                        .setTitle(R.string.catatanstockgudangexcel_dibuat)
                                        .setMessage(R.string.file_sudah_tersimpan)
                                        .setPositiveButton(R.string.mengerti, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                Toast.makeText(MainActivity.this, R.string.check_your_file_manager, Toast.LENGTH_SHORT).show();
                                            }
                                        });

                                alert.show();
                                break;
                            case 3:
                                // Share database lewat kode, hanya untuk pengguna premium
                                //----------------------------------------------------------------------------------------
                                SharedPreferences preferencesCode = getSharedPreferences(getString(R.string.SharedPref_Name), MODE_PRIVATE);
                                // The purchase flags are read again at tap time, while the key
                                // comes from the value captured in onCreate. A purchase made since
                                // onCreate is therefore seen here, but a key change is not.
                                if (preferencesCode.getInt(getResources().getStringArray(R.array.ProductAds)[0], 0) == 1 ||
                                        preferencesCode.getInt(getResources().getStringArray(R.array.ProductID)[0], 0) == 1 ||
                                        preferencesCode.getInt(getResources().getStringArray(R.array.ProductID)[1], 0) == 1 ||
                                        preferencesCode.getInt(getResources().getStringArray(R.array.ProductID)[2], 0) == 1 ||
                                        keyFromCsg.equals("UNLOCK_KEY_PLACEHOLDER_1") ||
                                        keyFromCsg.equals("UNLOCK_KEY_PLACEHOLDER_2")
                                        ) {
                                    // Creates a code, exports table_name to an .xls named with it
                                    // and uploads that file; the code appears in a dialog after
                                    // the upload.
                                    uploadToFirebase();
                                } else {
                                    Toast.makeText(MainActivity.this, getString(R.string.hanya_pengguna_premium), Toast.LENGTH_SHORT).show();
                                    startActivity(new Intent(getApplicationContext(), RemoveAdsActivity.class));
                                }
                                break;
                            case 4:

                                // Mengecek apakah user premium atau bukan
                                //----------------------------------------------------------------------------------------
                                SharedPreferences preferences1 = getSharedPreferences(getString(R.string.SharedPref_Name), MODE_PRIVATE);
                                if (preferences1.getInt(getResources().getStringArray(R.array.ProductAds)[0], 0) == 1 ||
                                        preferences1.getInt(getResources().getStringArray(R.array.ProductID)[0], 0) == 1 ||
                                        preferences1.getInt(getResources().getStringArray(R.array.ProductID)[1], 0) == 1 ||
                                        preferences1.getInt(getResources().getStringArray(R.array.ProductID)[2], 0) == 1 ||
                                        keyFromCsg.equals("UNLOCK_KEY_PLACEHOLDER_1") ||
                                        keyFromCsg.equals("UNLOCK_KEY_PLACEHOLDER_2")
                                        ) {
                                    // Builds a plain-text list of every row and offers it through
                                    // the system share sheet; non-premium users are sent to the
                                    // purchase screen instead.
                                    shareWA();
                                } else {
                                    Toast.makeText(MainActivity.this, getString(R.string.hanya_pengguna_premium), Toast.LENGTH_SHORT).show();
                                    startActivity(new Intent(getApplicationContext(), RemoveAdsActivity.class));
                                }
                                //----------------------------------------------------------------------------------------

                                break;

                            case 5:
                                // Cancelling only shows a toast; the screen stays in share mode
                                // until No or Done recreates it.
                                Toast.makeText(getApplicationContext(), getString(R.string.batal_export), Toast.LENGTH_SHORT).show();
                                break;
                        }
                    });
            builder.create().show();
        });
        //----------------------------------------------------------------------------------------
        // Menampilkan list file yang ada di google fire storage
        listFileFirestorage();

        // The progress dialog is created only at the end of onCreate. Every upload and download
        // path shows it, so none of them can run before this point.
        progressDialog = new ProgressDialog(this);

        // This rebuilds the adapter a second time so the saved scroll state, if any, is applied
        // after the first build above.
        refreshRecyclerView();
    }

    // Download dengan kode firebase
    private void downloadFirebaseWithCode() {
        // The typed code goes to inputDatabaseWithCode when OK is pressed. An IOException from
        // creating the temp file is rethrown unchecked, which ends the app rather than showing an
        // error.
        final EditText inputEditTextField = new EditText(MainActivity.this);
        AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this)
                .setTitle(R.string.terima_kode)
                .setMessage(R.string.input_code_here)
                .setView(inputEditTextField)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is used exactly as typed. A trailing space, as in "k3x9a0m ",
                        // builds a different remote name, which then fails and is reported as a
                        // wrong code.
                        codeFile = inputEditTextField.getText().toString();
                        try {
                            inputDatabaseWithCode(codeFile);
                        } catch (IOException e) {
                            throw new RuntimeException(e);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
         alertDialog.show();
                // The toast appears as the dialog opens, before any code is entered or checked.
                Toast.makeText(MainActivity.this, R.string.firebase_checked, Toast.LENGTH_SHORT).show();
    }

    // Download file database dari firebase berdasarkan kode
    private void inputDatabaseWithCode(String uidFirebase) throws IOException {
        // The dialog stays up until updateDatabase finishes or the download fails; each of those
        // paths dismisses it.
        progressDialog.setMessage(getString(R.string.data_downloading));
        progressDialog.show();
        // The path matches the name createExcel gives an upload. For example, code "k3x9a0m"
        // resolves to <database_firebase folder>/table_name_k3x9a0m.xls.
        refDownload = storageRef.child(getString(R.string.database_firebase) + "/table_name_" + uidFirebase + ".xls");
        // The download lands in a fresh file in the app cache, so each import gets its own copy.
        File localFile = File.createTempFile("table_name",".xls");
        refDownload.getFile(localFile).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                // refDownload is passed on so the remote file can be deleted once the import
                // succeeds, which makes each code usable only once.
                updateDatabase(localFile, refDownload);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // Any download failure, including a network error, is reported as a wrong code.
                // Both the message and the dismissal wait 2000 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MainActivity.this, R.string.wrong_code, Toast.LENGTH_LONG).show();
                        progressDialog.dismiss();
                    }
                }, 2000);
            }
        });
    }

    // Memasuken data excel ke database
    private void updateDatabase(File localFile, StorageReference refDownload) {
        // The same importer as the file-picker path, but this time the local table is emptied in
        // onStart before the downloaded rows are written.
        ExcelToSQLite excelToSQLite = new ExcelToSQLite(MainActivity.this, dbGudang.getDatabaseName(), false);
        String filePath = getPath(Uri.fromFile(localFile));
        // Stok lama disimpan agar bisa dikembalikan jika import gagal setelah tabel dikosongkan
        ArrayList<ContentGudang> stokLama = dbGudang.getAllUsers();
        excelToSQLite.importFromFile(filePath, new ExcelToSQLite.ImportListener() {
            @Override
            public void onStart() {
                // Emptying the table just before the rows are written makes the download replace
                // the local stock instead of adding to it.
                dbGudang.resetUser();
            }

            @Override
            public void onCompleted(String dbName) {
                // The list, adapter and total are rebuilt from the freshly imported rows before
                // the remote copy is deleted.
                contentGudangs = dbGudang.getAllUsers();
                Collections.sort(contentGudangs, new Comparator<ContentGudang>() {
                    public int compare(ContentGudang v1, ContentGudang v2) {
                        return v1.getBarang().compareTo(v2.getBarang());
                    }
                });
                adapterRcBarang = new AdapterRcBarang(contentGudangs, MainActivity.this);
                rc_item.setAdapter(adapterRcBarang);
                txt_total.setText(String.valueOf(contentGudangs.size()));

                // The remote file is deleted after a successful import. The progress dialog closes
                // whether the delete succeeds or fails.
                refDownload.delete().addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        Toast.makeText(MainActivity.this, R.string.database_updated, Toast.LENGTH_LONG).show();
                        progressDialog.dismiss();
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        progressDialog.dismiss();
                        Toast.makeText(MainActivity.this, "File db Error, check table format !", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                // Each saved row goes back with its original id and all five columns. For example,
                // id 4, "Beras", 10, "kg", barcode "899..." is reinserted unchanged. The adapter
                // is not rebuilt here, so the list keeps showing contentGudangs from before the
                // attempt.
                for (ContentGudang lama : stokLama) {
                    dbGudang.getWritableDatabase().execSQL("INSERT INTO table_name (id, name, jumlah, satuan, barcode) VALUES (?, ?, ?, ?, ?)",
                            new Object[]{lama.getId(), lama.getBarang(), lama.getJumlah(), lama.getSatuan(), lama.getBarcode()});
                }
                progressDialog.dismiss();
                Toast.makeText(MainActivity.this, "File db Error, check table format !", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // Upload ke firebase storage
    private void uploadToFirebase() {
        //----------------------------------------------------------------------------------------
        codeToDownload = getRandomString();
        // The code is generated before the export so createExcel can put it into the file name; it
        // is also shown at once in a toast.
        Toast.makeText(MainActivity.this, "Pass " + codeToDownload, Toast.LENGTH_SHORT).show();

        progressDialog.setMessage(getString(R.string.data_is_uploading));
        progressDialog.show();
        // Upload file excel dijalankan createExcel setelah file selesai dibuat
        uploadExcel = new Runnable() {
            @Override
            public void run() {
                // Runs only after createExcel has set fileForUpload and uriForUpload. The local
                // export path is uploaded under the same file name in the database folder.
                StorageReference uploadRef = storageRef.child(getString(R.string.database_firebase) + "/" + fileForUpload);
                UploadTask uploadTask = uploadRef.putFile(Uri.fromFile(new File(uriForUpload)));

            // Register observers to listen for when the upload is done or if it fails
                uploadTask.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        progressDialog.dismiss();
                        // The upload time is taken on success, not at start, so the countdown
                        // measures from when the file actually exists remotely.
                        long waktuShare = System.currentTimeMillis();

                        // Any file shared earlier is deleted so only one shared copy per device
                        // exists. That delete finishes after updateDatabase below has stored the
                        // new name, so deleteFileFirebase's name check leaves the new record
                        // alone.
                        if (sharedPref.getDatabase() != null) {
                            // cara delete data di firebase
                            deleteFileFirebase(sharedPref.getDatabase());
                        }
                        sharedPref.setWaktuShare(waktuShare);
                        sharedPref.updateDatabase(fileForUpload);

                        // The code is shown in a large centered TextView inside the dialog; a long
                        // press copies it to the clipboard.
                        TextView codeTextView = new TextView(MainActivity.this);
                        codeTextView.setText(codeToDownload);
                        codeTextView.setTextSize(28);
                        codeTextView.setPadding(1, 20, 1, 5);
                        codeTextView.setGravity(Gravity.CENTER); // menempatkan teks di tengah
                        codeTextView.setOnLongClickListener(new View.OnLongClickListener() {
                            public boolean onLongClick(View v) {
                                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                clipboard.setText(((TextView) v).getText());
                                Toast.makeText(v.getContext(), R.string.code_copied, Toast.LENGTH_SHORT).show();
                                return true;
                            }
                        });
                        // Build an AlertDialog using the AlertDialog.Builder class
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                        builder.setView(codeTextView);
                        builder.setPositiveButton(R.string.tekan_kode_diatas_untukk_copy, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Toast.makeText(MainActivity.this, R.string.check_your_file_manager, Toast.LENGTH_SHORT).show();
                                // The countdown starts from the stored upload time when the button
                                // is pressed. If the dialog is dismissed another way, onResume
                                // starts it later from the same stored time.
                                startCountDownTimerFile(sharedPref.getWaktuShare());
                            }
                        });

                        // Create and display the AlertDialog
                        AlertDialog alertDialog = builder.create();
                        alertDialog.setIcon(R.mipmap.ic_launcher);
                        alertDialog.setTitle(R.string.catatanstockgudangexcel_dishare);
                        alertDialog.setCancelable(true);
                        alertDialog.show();
                    }


                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        progressDialog.dismiss();
                        Toast.makeText(MainActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }).addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onProgress(@NonNull UploadTask.TaskSnapshot snapshot) {
                        // Only the title is set on each progress event; no percentage is computed.
                        progressDialog.setTitle(getString(R.string.uploading));
                    }
                });
            }
        };
        // Starts the export, and its onCompleted calls uploadExcel. The progress dialog shown
        // above stays up until the upload or the export reports an outcome.
        createExcel(codeToDownload);
    }

    // Timer untuk menghapus data fire storage
    private void startCountDownTimerFile(long waktuShare) {

        // For example, with upload time 1,000,000 ms and a 10-minute lifetime, the end time is
        // 1,600,000 ms. At a current time of 1,300,000 ms, 300,000 ms remain and the box shows
        // 05:00.
        waktuHabis = waktuShare + TimeUnit.MINUTES.toMillis(SettingApp.MINUTE_TO_DELETE); // waktu habis untuk upload
        sisaWaktu = waktuHabis - System.currentTimeMillis();
        // When the time is already up, nothing happens here and the box keeps its current
        // visibility; onResume hides it in that case.
        if (sisaWaktu > 0) {
            boxTimer.setVisibility(View.VISIBLE);
            codeText.setText(codeToDownload);
            // one countdown at a time: each resume starts it anew
            if (mCountDownTimer != null) mCountDownTimer.cancel();
            // The timer ticks every 1000 ms and writes the remaining time through
            // updateCountDownText.
            mCountDownTimer = new CountDownTimer(sisaWaktu, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    sisaWaktu = millisUntilFinished;
                    updateCountDownText(sisaWaktu);
                }

                @Override
                public void onFinish() {
                    // Do something when the timer finishes
                    if (sharedPref.getDatabase() != null) {

                        // The expiry dialog appears only if a shared file name is still recorded.
                        // Confirming deletes the remote file, clears the stored name and time, and
                        // hides the box. Cancelling leaves the records for onResume and
                        // cekOwnDBShare to handle.
                        TextView textView = new TextView(MainActivity.this);
                        textView.setText(R.string.waktu_share_database_sudah_habis);
                        textView.setGravity(Gravity.CENTER); // menempatkan teks di tengah

                        // Build an AlertDialog using the AlertDialog.Builder class
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                        builder.setView(textView);
                        builder.setPositiveButton(R.string.mengerti, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteFileFirebase(sharedPref.getDatabase());
                                sharedPref.resetDatabase();
                                sharedPref.resetWaktuShare();
                                boxTimer.setVisibility(View.GONE);
                            }
                        });

                        // Create and display the AlertDialog
                        AlertDialog alertDialog = builder.create();
                        alertDialog.setIcon(R.mipmap.ic_launcher);
                        alertDialog.setTitle(R.string.share_waktuhabis);
                        alertDialog.setCancelable(true);
                        alertDialog.show();
                    }

                }
            }.start();
        }
    }

    // update countdown timer display
    private void updateCountDownText(long millisUntilFinished) {
        // Whole seconds are split into minutes and seconds, and minutes are not capped at 59. For
        // example, 305,000 ms gives 05:05, and 3,725,000 ms gives 62:05.
        int minutes = (int) (millisUntilFinished / 1000) / 60; // readable in 00 format
        int seconds = (int) (millisUntilFinished / 1000) % 60; // readable in 00 format

        String formattedTime = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
        sisaTimer.setText(formattedTime);
    }

    /**
     * Formats epoch milliseconds with the given pattern, in the default locale and time zone. A
     * new formatter is built on every call.
     */
    public static String getDate(long milliSeconds, String dateFormat) {
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the scroll state saved in onPause, provided the layout manager exists.
        if (recyclerViewState != null && rc_item.getLayoutManager() != null) {
            rc_item.getLayoutManager().onRestoreInstanceState(recyclerViewState);
        }
        // Every resume sweeps the remote folder for expired files, whoever uploaded them.
        listFileFirestorage();

            // This is recomputed from the stored upload time, so the countdown survives leaving
            // the screen; a result of zero or less means the share has expired.
            long waktuShare = sharedPref.getWaktuShare();
            waktuHabis = waktuShare + TimeUnit.MINUTES.toMillis(SettingApp.MINUTE_TO_DELETE); // waktu habis untuk upload
            sisaWaktu = waktuHabis - System.currentTimeMillis();

        if (sisaWaktu > 0) {
            // startCountDownTimerFile cancels any running timer first, so repeated resumes do not
            // stack countdowns.
            startCountDownTimerFile(sharedPref.getWaktuShare());
        } else {
            boxTimer.setVisibility(View.GONE);
        }

        // When a shared file is still on record, the remote side is checked to see whether the
        // file still exists.
        if (sharedPref.getDatabase() != null) {
            cekOwnDBShare();
        }
    }

    // membuat daftar file yang ada di fire storage dan menghapus yang sudah kedaluwarsa
    private void listFileFirestorage() {
        ada = 0;
        // Lists every file in the database folder and fetches each one's metadata. A file is
        // deleted once its creation time plus waktuFile has passed. For example, with a lifetime
        // of 600,000 ms, a file created at 5,000,000 is removed at any time after 5,600,000.
        storageRef.child(getString(R.string.database_firebase)).listAll().addOnSuccessListener(new OnSuccessListener<ListResult>() {
            @Override
            public void onSuccess(ListResult listResult) {

                for (StorageReference prefix : listResult.getPrefixes()) {
                    // All the prefixes under listRef.
                }

                for (StorageReference item : listResult.getItems()) {
                    // All the items under listRef.
                    item.getMetadata().addOnSuccessListener(new OnSuccessListener<StorageMetadata>() {
                                @Override
                                public void onSuccess(StorageMetadata storageMetadata) {
                                    if(System.currentTimeMillis() > storageMetadata.getCreationTimeMillis() + waktuFile){
                                        // Only the file name is passed; deleteFileFirebase
                                        // rebuilds the full path under the database folder.
                                        deleteFileFirebase(item.getName());
                                    }
                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                }
                            });
                }

            }

        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // Uh-oh, an error occurred!
            }
        });
    }

    /**
     * If the download URL resolves, the file still exists. Since a successful import deletes it,
     * the recipient has not imported it yet. Any failure, including a network error, is treated as
     * the file being gone: the local records are cleared and the box hidden.
     */
    private void cekOwnDBShare() {
        // menampilkan nama db share
        storageRef.child(getString(R.string.database_firebase) + "/" + sharedPref.getDatabase()).getDownloadUrl()
                .addOnSuccessListener(new OnSuccessListener<Uri>() {
                    @Override
                    public void onSuccess(Uri uri) {
                        Toast.makeText(MainActivity.this, R.string.database_belum_di_download_penerima, Toast.LENGTH_SHORT).show();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        // File does not exist
                        boxTimer.setVisibility(View.GONE);
                        sharedPref.resetDatabase();
                        sharedPref.resetWaktuShare();

                    }
                });

    }

    /**
     * refFile is overwritten on every call, so overlapping deletes do not share the reference they
     * started with beyond this call.
     */
    private void deleteFileFirebase(String file) {
        refFile = storageRef.child(getString(R.string.database_firebase) + "/" + file);
        refFile.delete().addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void unused) {
                // only when the deleted file is still the one shared from here
                if (file.equals(sharedPref.getDatabase())) sharedPref.resetDatabase();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {

            }
        });

    }

    //----------------------------------------------------------------------------------------

    private static String getRandomString() {
        // Each of the seven positions is drawn independently and uniformly with nextInt(36), so
        // repeated symbols such as "aa00aa0" are possible.
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder(7);
        for (int i = 0; i < 7; i++) {
            sb.append(ALLOWED_CHARACTERS.charAt(random.nextInt(ALLOWED_CHARACTERS.length())));
        }
        return sb.toString();
    }

    /**
     * Looks for a DATA column value for the Uri. getColumnIndexOrThrow throws
     * IllegalArgumentException when the provider has no such column; with no cursor or an empty
     * value the method returns uri.getPath().
     */
    public String getPath(Uri uri) {
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if( cursor != null ){
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            String s=cursor.getString(column_index);
            cursor.close();
            if (s == null || s.isEmpty()) return uri.getPath();
            return s;
        }
        return uri.getPath();
    }

    //this method to take screen shot of layout
    //----------------------------------------------------------------------------------------
    public void screenShot(View view) {
        // The bitmap has the view's current laid-out size. A view that has not been laid out has
        // width or height 0, and createBitmap throws IllegalArgumentException for that.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        img_ss.setImageBitmap(bitmap);
    }
    //----------------------------------------------------------------------------------------
    //this method to take img share image such profile, excel file, database and button
    private void shareProfile(String strShareUrl, ImageView imageView) {

        // A non-empty value shares an image plus text; an empty value shares only the store text.
        if (!"".equals(strShareUrl)) {
            // The Glide load is asynchronous, and onResourceReady replaces the view's bitmap
            // whenever it arrives. onLoadCleared leaves the last bitmap in place.
            Glide.with(this).asBitmap().load(strShareUrl).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    imageView.setImageBitmap(resource);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }
            });
            // The Uri can be null when the view holds no BitmapDrawable or the file write fails;
            // the share intent is sent either way.
            Uri bmpUri = getLocalBitmapUri(imageView);
            Log.i("adslog", "shareProfile: "+bmpUri);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/png");
            shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            shareIntent.putExtra(Intent.EXTRA_TEXT, "Download: https://play.google.com/store/apps/details?id=com.syridex.catatanstockgudang");
            // FLAG_ACTIVITY_NEW_DOCUMENT opens the chooser target as its own document task rather
            // than inside this app's task.
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            startActivity(Intent.createChooser(shareIntent, getString(R.string.share_to)));

        } else {

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            intent.putExtra(Intent.EXTRA_TEXT, "Download: https://play.google.com/store/apps/details?id=com.syridex.catatanstockgudang");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            startActivity(Intent.createChooser(intent, getString(R.string.share_to)));
        }
    }
    //----------------------------------------------------------------------------------------
    //this method to take uri share image such profile, excel file, database and button
    private Uri getLocalBitmapUri(ImageView imageView) {
        // Extract bitmap from imageview drawable
        Drawable drawable = imageView.getDrawable();
        Bitmap bmp = null;
        // Only a BitmapDrawable can be written out; any other drawable, or none at all, returns
        // null with no file created.
        if (drawable instanceof BitmapDrawable) {
            bmp = ((BitmapDrawable) drawable).getBitmap();
        } else {
            return null;
        }
        // Store image to default external storage directory

        Uri bmpUri = null;

        try {
            // The file goes into public Pictures with the current milliseconds in its name, so
            // each share writes a new share_image_<millis>.png and older ones stay.
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");

            FileOutputStream out = new FileOutputStream(file);

            // PNG is lossless, so the quality value 90 has no effect on the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);

            out.close();

            bmpUri = Uri.fromFile(file);

        } catch (IOException e) {

            // On a write failure the stack trace is printed and null is returned, since bmpUri
            // stays unset.
            e.printStackTrace();

        }

        return bmpUri;

    }

    //----------------------------------------------------------------------------------------
    // Mengetahui Rating Market dengan pengguna
    //----------------------------------------------------------------------------------------
    public void rateMe() {
        // The market scheme opens the store app directly. When no app handles it,
        // ActivityNotFoundException triggers the web page fallback below.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {

            startActivity(intent);

        } catch (ActivityNotFoundException e) {

            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    @Override
    public void onBackPressed() {
        // Keluar hanya jika tombol kembali ditekan dua kali dalam 2 detik
        if (back_pressed + 2000 > System.currentTimeMillis()) {
            super.onBackPressed();
            moveTaskToBack(true);
            // finishAffinity closes every activity of this task, not only this screen.
            finishAffinity();
        } else {
            Toast toast = Toast.makeText(getBaseContext(), getString(R.string.tekan_sekali_lagi_untuk_keluar), Toast.LENGTH_SHORT);
            toast.show();
            back_pressed = System.currentTimeMillis();
        }
    }

    /**
     * Draws the view at the given width and height from its top-left corner; anything outside that
     * size is cut off.
     */
    public static Bitmap loadBitmapFromView(View v, int width, int height) {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.draw(c);
        return b;
    }

    //this method to take open pdf file
    //----------------------------------------------------------------------------------------
    private void openPdf(File file) {
        try {
            // The authority must match the FileProvider declared for the app, and the file's
            // folder must be covered by its paths. Otherwise getUriForFile throws and the catch
            // shows the no-app message.
            Uri uri = FileProvider.getUriForFile(this, "com.syridex.catatanstockgudang.provider", file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/pdf");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            startActivity(Intent.createChooser(intent, getString(R.string.buka_pdf)));
        } catch (Exception e) {
            Toast.makeText(this, R.string.tidak_ada_aplikasi_untuk_membuka_pdf, Toast.LENGTH_LONG).show();
        }
    }
    //----------------------------------------------------------------------------------------
    // This method to take creat pdf file
    private void createPdf() {
        // A separate helper instance is opened and then closed in the finally block, independent
        // of the dbGudang field.
        DBGudang dbHelper = new DBGudang(this);
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // NOCASE ordering puts "apel" and "Apel" together, unlike the case-sensitive in-memory
        // sort used for the on-screen list.
        String query = "SELECT * FROM table_name ORDER BY name COLLATE NOCASE ASC";
        Cursor cursor = db.rawQuery(query, null);

        // A fixed name in app-specific external storage, so each export overwrites the previous
        // PDF.
        File file = new File(getExternalFilesDir(null), "stockgudang.pdf");
        Document document = new Document(PageSize.A4);

        try {
            PdfWriter.getInstance(document, new FileOutputStream(file));
            document.open();

            // Font styles
            Font titleFont = new Font(Font.FontFamily.HELVETICA, 18, Font.BOLD);
            Font headerFont = new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD);
            Font cellFont = new Font(Font.FontFamily.HELVETICA, 11);

            // Title
            Paragraph title = new Paragraph(getString(R.string.app_name), titleFont);
            title.setAlignment(Element.ALIGN_CENTER);
            document.add(title);

            document.add(new Paragraph("\n")); // spacing

            // Info gudang
            document.add(new Paragraph(getString(R.string.nama_gudang) + " : " + txt_tittle.getText().toString() + "\n" +
                    getString(R.string.deskripsi) + " : " + txt_warning.getText().toString(), cellFont));

            document.add(new Paragraph("\n"));

            // Table
            PdfPTable table = new PdfPTable(4);
            table.setWidthPercentage(100);
            // Relative widths 1:4:2:2 of the full page width give about 11%, 44%, 22% and 22% of
            // the row.
            table.setWidths(new float[]{1, 4, 2, 2});

            // Header
            PdfPCell header;

            header = new PdfPCell(new Phrase(getString(R.string.nomor), headerFont));
            header.setHorizontalAlignment(Element.ALIGN_CENTER);
            header.setPadding(8);
            table.addCell(header);

            header = new PdfPCell(new Phrase(getString(R.string.nama_barang), headerFont));
            header.setPadding(8);
            table.addCell(header);

            header = new PdfPCell(new Phrase(getString(R.string.jumlah), headerFont));
            header.setHorizontalAlignment(Element.ALIGN_CENTER);
            header.setPadding(8);
            table.addCell(header);

            header = new PdfPCell(new Phrase(getString(R.string.satuan), headerFont));
            header.setHorizontalAlignment(Element.ALIGN_CENTER);
            header.setPadding(8);
            table.addCell(header);

            // Data rows
            int nomor = 1;
            // Columns are read by position 1, 2 and 3, matching name, jumlah and satuan after id
            // in the table's column order. The number column counts rows 1..n in sorted order
            // rather than using the stored id.
            while (cursor.moveToNext()) {
                table.addCell(new PdfPCell(new Phrase(String.valueOf(nomor), cellFont)));
                table.addCell(new PdfPCell(new Phrase(cursor.getString(1), cellFont)));
                table.addCell(new PdfPCell(new Phrase(cursor.getString(2), cellFont)));
                table.addCell(new PdfPCell(new Phrase(cursor.getString(3), cellFont)));
                nomor++;
            }

            document.add(table);

            // Footer
            document.add(new Paragraph("\n"));
            Paragraph footer = new Paragraph("Generated by " + getString(R.string.app_name),
                    new Font(Font.FontFamily.HELVETICA, 9, Font.ITALIC));
            footer.setAlignment(Element.ALIGN_RIGHT);
            document.add(footer);

            // Closing the document flushes the PDF to disk; it must happen before openPdf hands
            // the file to another app.
            document.close();

            openPdf(file);

        } catch (Exception e) {
            // On any failure the trace is printed and no viewer opens, yet the caller still shows
            // its "file saved" dialog.
            e.printStackTrace();
        } finally {
            // The cursor and helper are closed whether or not the PDF was written.
            cursor.close();
            dbHelper.close();
        }
    }
    //----------------------------------------------------------------------------------------
    // This method to take creat excel file

    private void createExcel(String code) {

        //----------------------------------------------------------------------------------------
        if (code != null){
            // With a code the name becomes table_name_<code>.xls, the exact name
            // inputDatabaseWithCode asks for on the receiving side.
            fileForUpload = "table_name_" + code + ".xls";
        }else {
            fileForUpload = "table_name.xls";
        }

        //----------------------------------------------------------------------------------------
        SQLiteToExcel sqliteToExcel = new SQLiteToExcel(this, DBGudang.DATABASE_NAME, dir + "/");
        // Exports table_name into dir, which the share flow set before the share dialog appeared;
        // the library reports back asynchronously through the listener.
        sqliteToExcel.exportSingleTable("table_name", fileForUpload, new SQLiteToExcel.ExportListener() {
            @Override
            public void onStart() {
                Toast.makeText(getApplicationContext(), R.string.tunggu, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCompleted(String filePath) {
                // The exported file's local path is stored for uploadExcel, which reads it when
                // building the upload.
                uriForUpload = filePath;
                // Without a code the file is opened locally; with a code the prepared upload
                // runnable runs.
                if (code == null){
                    openGenerateExcel();
                } else {
                    uploadExcel.run();
                }
            }

            @Override
            public void onError(Exception e) {
                // Dismissing here closes the progress dialog that uploadToFirebase opened before
                // the export started.
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }

        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results for PERMISSION_REQUEST are handled, and only the first permission's result
        // is checked before buildExcel runs.
        if (requestCode == PERMISSION_REQUEST) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                buildExcel();
            } else {
                Toast.makeText(this,
                        R.string.izin_penyimpanan_diperlukan_untuk_export_excel,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    // Export excel dari tabel sementara yang sudah diurutkan berdasarkan nama
    private void buildExcel() {
        // dir switches to app-specific external storage, so openGenerateExcel later finds
        // stockgudang.xls there.
        dir = getExternalFilesDir(null);
        if (dir != null) {
            String dirPath = dir.getAbsolutePath() + "/";
            DBGudang dbHelper = new DBGudang(this);
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            try {
                // 1. Buat Tabel Sementara berdasarkan hasil Sort Alfabet
                db.execSQL("DROP TABLE IF EXISTS temp_sorted_stock");
                // Copies the table in trimmed, case-insensitive name order. For example, "banana",
                // "Apel" and " cherry" become Apel, banana, cherry, because the leading space is
                // ignored when sorting.
                db.execSQL("CREATE TABLE temp_sorted_stock AS SELECT * FROM " +"table_name" + " ORDER BY TRIM(name) COLLATE NOCASE ASC");

                // 2. Update nomor urut di tabel sementara agar 1, 2, 3...
                Cursor cursor = db.rawQuery("SELECT rowid FROM temp_sorted_stock", null);
                // Renumbers ids in the copy to follow the sorted order. For example, rows with ids
                // 7, 2 and 15 in sorted order become 1, 2 and 3. The ids in table_name itself do
                // not change.
                int i = 1;
                // All the updates commit together; an exception skips setTransactionSuccessful, so
                // endTransaction rolls every change back.
                db.beginTransaction();
                try {
                    while (cursor.moveToNext()) {
                        long rowid = cursor.getLong(0);
                        db.execSQL("UPDATE temp_sorted_stock SET id = ? WHERE rowid = ?", new Object[]{i, rowid});
                        i++;
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                    cursor.close();
                }
                db.close(); // Penting untuk melepaskan lock sebelum export

                // 3. Jalankan Export dari Tabel Sementara
                new SQLiteToExcel(this, DBGudang.DATABASE_NAME, dirPath).exportSingleTable("temp_sorted_stock", "stockgudang.xls", new SQLiteToExcel.ExportListener() {
                            @Override
                            public void onStart() { }

                            @Override
                            public void onCompleted(String filePath) {
                                // temp_sorted_stock stays in the database after the export until
                                // the next buildExcel drops and rebuilds it.
                                openGenerateExcel();
                            }

                            @Override
                            public void onError(Exception e) {
                                Log.e("adslog", "Detail Error: " + e.getMessage());
                                // The toast is posted to the UI thread in case the library reports
                                // the error from another thread.
                                runOnUiThread(() -> Toast.makeText(MainActivity.this, "Gagal: " + e.getMessage(), Toast.LENGTH_SHORT).show());
                            }
                        });

            } catch (Exception e) {
                // Closes the connection only if it is still open, because the success path may
                // already have closed it.
                Log.e("adslog", "Crash: " + e.getMessage());
                if (db != null && db.isOpen()) db.close();
            }
        }
    }


    private void openGenerateExcel() {
        // The name is fixed to stockgudang.xls, so this opens whatever file by that name sits in
        // the current dir.
        File file = new File(dir, "stockgudang.xls");

        Log.i("adslog", "openGenerateExcel: FILE = "+file);

        // Cek apakah file excel benar-benar sudah digenerate
        if (!file.exists()) {
            // The check comes before building a content Uri, so a missing export shows a toast
            // instead of a viewer error.
            Toast.makeText(this, R.string.file_tidak_ditemukan, Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            // Mengubah path file menjadi Content URI agar bisa dibaca oleh aplikasi lain
            Uri uri = FileProvider.getUriForFile(this, "com.syridex.catatanstockgudang.provider", file);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Tipe Excel Standar
            intent.setDataAndType(uri, "application/vnd.ms-excel");

            // Memberikan izin baca pada aplikasi yang membuka
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // Activity pembuka tidak disimpan di riwayat
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

            // Memberikan pilihan aplikasi kepada user
            startActivity(Intent.createChooser(intent, getString(R.string.buka_dengan)));

        } catch (Exception e) {
            // A provider path mismatch and a missing viewer app both end here with the same
            // message.
            Log.e("adslog", "ERROR OPEN: ", e);
            Toast.makeText(this, R.string.tidak_ada_aplikasi_yang_bisa_membuka_file_excel, Toast.LENGTH_LONG).show();
        }
    }
    //----------------------------------------------------------------------------------------
    // This method to get full path from uri path
    public static String getFilePath(Uri uri, Context context) {
        // Copies the picked content into the app files folder under its display name and returns
        // that copy's path, so the Excel importer gets a real file path. With no cursor it returns
        // null.
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor == null)
            return null;
        int column_index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
        cursor.moveToFirst();
        // getName() keeps only the last path segment of the display name, so "../x.xls" becomes
        // "x.xls".
        String fileName = new File(cursor.getString(column_index)).getName();
        File fileToReturn = new File(context.getFilesDir(), fileName);
        try {
            // Resolving the canonical parent makes sure the copy lands directly inside the files
            // folder. If it would land anywhere else, the method returns null.
            File parentDir = fileToReturn.getCanonicalFile().getParentFile();
            if (parentDir == null || !parentDir.equals(context.getFilesDir().getCanonicalFile())) {
                cursor.close();
                return null;
            }
            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            FileOutputStream outputStream = new FileOutputStream(fileToReturn);
            int read;
            // The buffer size is the smaller of available() and 1 MiB. For example, 300,000 bytes
            // available gives a 300,000-byte buffer, while 5,000,000 gives 1,048,576.
            int maxBufferSize = 1024 * 1024;
            int bytesAvailable = inputStream.available();
            int bufferSize = Math.min(bytesAvailable, maxBufferSize);
            if (bufferSize <= 0) {
                // available() bisa 0, buffer kosong membuat read() tidak pernah selesai
                bufferSize = 8192;
            }
            byte[] buffers = new byte[bufferSize];
            // read() fills as much of the buffer as it can each time, and only the bytes actually
            // read are written, so a shorter final chunk is handled.
            while ((read = inputStream.read(buffers)) != -1)
                outputStream.write(buffers, 0, read);
            inputStream.close();
            outputStream.close();
            cursor.close();
        } catch (Exception exception) {
            Log.i("adslog", "getFilePath: error "+exception.getMessage());
            exception.getLocalizedMessage();
        }
        return fileToReturn.getPath();

    }
    //this method to take whatsapp text
    //----------------------------------------------------------------------------------------
    public void shareWA() {
        // Each row becomes one line "id. name = jumlah satuan". For example, id 3, "Beras", 10,
        // "kg" gives "3. Beras = 10 kg". Rows are ordered by name with SQLite's default
        // case-sensitive collation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

            dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + getString(R.string.app_name));

            if (!dir.exists()) {
                dir.mkdirs();
            }

            // The query and share run 2000 ms later on the main thread, and the toast below shows
            // meanwhile.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Akses database
                    SQLiteDatabase db = dbGudang.getReadableDatabase();
                    Cursor cursor = db.rawQuery("SELECT * FROM table_name ORDER BY name ASC", null);

                    // Ambil data
                    StringBuilder sb = new StringBuilder();
                    while (cursor.moveToNext()) {
                        int userId = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
                        String barang = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                        sb.append(userId).append(". ").append(barang).append(" = ");
                        String stock = cursor.getString(cursor.getColumnIndexOrThrow("jumlah"));
                        String satuan = cursor.getString(cursor.getColumnIndexOrThrow("satuan"));
                        sb.append(stock).append(" ").append(satuan).append("\n");
                    }
                    cursor.close();
                    // This closes dbGudang's shared connection; the next getReadableDatabase or
                    // getWritableDatabase call opens it again.
                    db.close();

                    String text = sb.toString();
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                    shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    startActivity(Intent.createChooser(shareIntent, getString(R.string.share_to)));
                }
            }, 2000);
            Toast.makeText(MainActivity.this, R.string.tunggu, Toast.LENGTH_SHORT).show();
            return;
        }
        else {
            // Older versions build and share the same text, but only after both storage
            // permissions are granted; a denial does nothing.
            Dexter.withContext(getApplicationContext()).withPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE).withListener(new MultiplePermissionsListener() {
                @Override
                public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                    if (multiplePermissionsReport.areAllPermissionsGranted()) {

                        // Menentukan nama direktori untuk file di penyimpanan eksternal
                        dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + getString(R.string.app_name));
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        // Delay selama 2 detik
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                    // Query SELECT untuk membaca data dari database
                                    SQLiteDatabase db = dbGudang.getReadableDatabase();
                                    Cursor cursor = db.rawQuery("SELECT * FROM table_name ORDER BY name ASC", null);

                                    // Ambil dan hitung data dari database
                                    StringBuilder sb = new StringBuilder();
                                    while (cursor.moveToNext()) {
                                        // Ambil nilai barang dan jumlah dari database
                                        int userId = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
                                        String barang = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                                        sb.append(userId).append(". ").append(barang).append(" = ");

                                        String stock = cursor.getString(cursor.getColumnIndexOrThrow("jumlah"));
                                        String satuan = cursor.getString(cursor.getColumnIndexOrThrow("satuan"));

                                        sb.append(stock).append(" ").append(satuan).append("\n");

                                }

                                // Menutup kursor dan database
                                cursor.close();
                                db.close();

                                String text = sb.toString();
                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.setType("text/plain");
                                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                                shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                                startActivity(Intent.createChooser(shareIntent, getString(R.string.share_to)));
                            }
                        }, 2000);
                        Toast.makeText(MainActivity.this, R.string.tunggu,  Toast.LENGTH_SHORT).show();

                    }
                }
                @Override
                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                    permissionToken.continuePermissionRequest();
                }
            }).check();
            return;
        }
    }

    //----------------------------------------------------------------------------------------
    private void refreshRecyclerView() {
        // Reloads, sorts and wraps the rows in a new adapter. Any active search filter is dropped,
        // because the new adapter starts unfiltered.
        contentGudangs = dbGudang.getAllUsers();
        Collections.sort(contentGudangs, (v1, v2) -> v1.getBarang().compareTo(v2.getBarang()));
        adapterRcBarang = new AdapterRcBarang(contentGudangs, MainActivity.this);
        rc_item.setAdapter(adapterRcBarang);
        // The saved scroll state is reapplied after the adapter swap, so the list keeps its
        // position after an edit.
        if (recyclerViewState != null) {
            rc_item.getLayoutManager().onRestoreInstanceState(recyclerViewState);
        }
        // The total is taken from the new adapter, so it matches the freshly loaded row count.
        String total = String.valueOf(rc_item.getAdapter().getItemCount());
        txt_total.setText(total);
    }

    @Override
    protected void onPause() {
        // The state saved below is read back in onResume and refreshRecyclerView.
        super.onPause();
        // Simpan posisi scroll RecyclerView
        recyclerViewState = rc_item.getLayoutManager().onSaveInstanceState();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This receives both barcode scans and REQUEST_EDIT results; the Excel picker uses
        // excelPickerLauncher and never arrives here.
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("SCAN_RESULT", "Masuk ke onActivityResult");


        // parseActivityResult returns non-null only for the scanner's own request code. Everything
        // else falls to the REQUEST_EDIT branch below.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            if (result.getContents() != null) {
                String kodeBarang = result.getContents();
                // The scanned text is looked up as a barcode; no match shows the no-data toast and
                // opens nothing.
                ContentGudang gudang = dbGudang.getGudangByBarcode(kodeBarang);

                if (gudang != null) {
                    Intent intent = new Intent(this, EditActivity.class);
                    // This path sends the row id under "id", while the other EditActivity paths
                    // send the whole object under "user".
                    intent.putExtra("id", gudang.getId()); // kirim data ke edit
                    startActivityForResult(intent, REQUEST_EDIT);
                } else {
                    Toast.makeText(this, R.string.data_tidak_ada, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, R.string.scan_dibatalkan, Toast.LENGTH_SHORT).show();
            }
        } else {
            // The list is rebuilt only when EditActivity returns RESULT_OK with data_updated set
            // to true.
            if (requestCode == REQUEST_EDIT && resultCode == RESULT_OK && data != null) {
                boolean updated = data.getBooleanExtra("data_updated", false);
                if (updated) {
                    refreshRecyclerView(); // refresh dari database
                }
            }
        }
    }

    /**
     * This starts EditActivity for a result with REQUEST_EDIT, so a returned data_updated flag
     * refreshes the list through onActivityResult.
     */
    public void openEditActivity(ContentGudang contentGudang) {
        Intent intent = new Intent(this, EditActivity.class);
        intent.putExtra("user",  contentGudang);
        startActivityForResult(intent, REQUEST_EDIT);
    }

    // Sinkron Harga PlayStore
    private void initBillingClient() {
        // Pending one-time purchases are enabled. The purchase listener below is empty, so no
        // purchase is handled from this screen.
        PendingPurchasesParams pendingPurchasesParams =
                PendingPurchasesParams.newBuilder()
                        .enableOneTimeProducts()
                        .build();

        billingClient = BillingClient.newBuilder(this)
                .setListener((billingResult, list) -> {

                })
                .enablePendingPurchases(pendingPurchasesParams)
                .build();

        // Once connected, the price of the first ProductAds product is fetched. A disconnect is
        // ignored, so the price simply stays unset.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    String productId = getResources().getStringArray(R.array.ProductAds)[0];
                    getAndShowPrice(productId);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Handle koneksi terputus
            }
        });
    }
    private void getAndShowPrice(String productId) {
        // Asks for the details of one in-app product by id.
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(Collections.singletonList(
                                QueryProductDetailsParams.Product.newBuilder()
                                        .setProductId(productId)
                                        .setProductType(BillingClient.ProductType.INAPP)
                                        .build()))
                        .build();

        // The callback can arrive off the main thread, which is why the text is set through
        // runOnUiThread.
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, (billingResult, productDetailsResult) -> {
            // The price is set only on an OK result with at least one product and a one-time
            // offer; otherwise txt_hargaPremium keeps its current text.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK &&
                    productDetailsResult != null && productDetailsResult.getProductDetailsList() != null &&
                    !productDetailsResult.getProductDetailsList().isEmpty()) {

                    ProductDetails productDetails = productDetailsResult.getProductDetailsList().get(0);
                    if (productDetails.getOneTimePurchaseOfferDetails() != null) {
                        String formattedPrice = productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();

                        runOnUiThread(() -> {
                            txt_hargaPremium.setText(formattedPrice);
                            Log.d("BillingHarga", "Harga ditemukan: " + formattedPrice);
                        });
                    }
            }
        });
    }
}
