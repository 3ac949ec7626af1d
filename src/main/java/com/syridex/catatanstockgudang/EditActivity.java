package com.syridex.catatanstockgudang;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.syridex.catatanstockgudang.support.ContentGudang;
import com.syridex.catatanstockgudang.support.ContentHistory;
import com.syridex.catatanstockgudang.support.DBGudang;
import com.syridex.catatanstockgudang.support.DBHistory;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class EditActivity extends AppCompatActivity {
    private InterstitialAd mInterstitialAd;
    int itemId;
    public static final String tag = "pranav";
    DatePickerDialog.OnDateSetListener dateformat;
    Calendar mCalendar;


    Button btn_masuk, btn_keluar, btn_proses, btn_hitungMas, btn_hitungKel;
    ImageView img_back, btn_save, btn_delete;
    EditText et_0, et_keterangan, et_namaBarang, et_langsungSisa;
    LinearLayout lyt_respon, lyt_langsungSisaa;
    LinearLayout lyt_edit, lyt_edit_done;
    private DBGudang dbGudang;
    private DBHistory dbHistory;
    private ArrayList<ContentHistory> contentHistories;
    TextView txt_barang, txt_jumlah, txt_jumlah1, txt_unit, txt_unit1, txt_date, txt_minPlus, txt_barcode;
    ImageView img_tambahDes, img_kurangDes, img_kurang, img_tambah, img_edit, img_done, img_delete;
    private ContentGudang contentGudang;
    private ContentHistory contentHistory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);



        //untuk efect
        EdgeToEdge.enable(this);

        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main_content), (view, insets) -> {
            WindowInsetsCompat wic = WindowInsetsCompat.toWindowInsetsCompat(insets.toWindowInsets(), view);

            // Dapatkan ukuran status bar dan navigation bar
            int statusBarHeight = wic.getInsets(WindowInsetsCompat.Type.statusBars()).top;
            int navigationBarHeight = wic.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
            int keyboardHeight = wic.getInsets(WindowInsetsCompat.Type.ime()).bottom; // Ukuran keyboard

            // Pilih padding bawah: maksimal antara navigation bar atau keyboard
            int bottomPadding = Math.max(navigationBarHeight, keyboardHeight);

            // Atur padding agar konten tetap simetris
            view.setPadding(view.getPaddingLeft(), statusBarHeight, view.getPaddingRight(), bottomPadding);

            // Returning CONSUMED stops child views from getting the same insets again, so the
            // padding is applied only once.
            return WindowInsetsCompat.CONSUMED;
        });

        WindowInsetsControllerCompat insetsController = new WindowInsetsControllerCompat(getWindow(), getWindow().getDecorView());

        // Set light status bar (true for dark icons, false for light icons)
        insetsController.setAppearanceLightStatusBars(false); // Change to true if you need dark icons

        // Set light navigation bar (true for dark icons, false for light icons)
        insetsController.setAppearanceLightNavigationBars(true); // Change to false if you need light icons






        // Mencari referensi ke LinearLayout
        lyt_langsungSisaa = findViewById(R.id.lyt_langsungSisa);
        SharedPreferences sharedPreferences = this.getSharedPreferences(this.getString(R.string.SharedPref_Name), Context.MODE_PRIVATE);
        SharedPreferences ad = this.getSharedPreferences(this.getString(R.string.SharedPref_Name), Context.MODE_PRIVATE);

        SharedPreferences sharedPref = getSharedPreferences("key", Context.MODE_PRIVATE);
        String key = sharedPref.getString("key", "");
        // Memeriksa apakah iklan sudah dinonaktifkan oleh pembelian produk tertentu
        if (ad.getInt(getResources().getStringArray(R.array.ProductAds)[0], 0) == 1 ||
                sharedPreferences.getInt(getResources().getStringArray(R.array.ProductID)[0], 0) == 1 ||
                sharedPreferences.getInt(getResources().getStringArray(R.array.ProductID)[1], 0) == 1 ||
                sharedPreferences.getInt(getResources().getStringArray(R.array.ProductID)[2], 0) == 1
                || key.equals("unlockCSG20") || key.equals("unlockCSGAlvin")
        ) {

            // The direct remaining-stock input is shown only on the purchase or unlock path. Every
            // other path hides it.
            lyt_langsungSisaa.setVisibility(View.VISIBLE);

        } else {

            // Cek apakah satu hari telah berlalu sejak instalasi
            if (isOneDayAfterInstall()) {
                // Menginisialisasi Google Mobile Ads SDK
                MobileAds.initialize(this, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                        // Membuat permintaan iklan
                        AdRequest adRequest = new AdRequest.Builder().build();

                        // Cek apakah user dari Indonesia untuk memuat iklan interstitial
                        if (isUserIndonesia()) {
                            createInterstitialAd(adRequest); // Muat iklan interstitial
                        }
                    }
                });

                // Sembunyikan fitur langsung sisa
                lyt_langsungSisaa.setVisibility(View.GONE);

            } else {
                // Sembunyikan fitur langsung sisa
                lyt_langsungSisaa.setVisibility(View.GONE);
            }

        }


        btn_save = findViewById(R.id.btn_save); // Simpan data
        btn_keluar = findViewById(R.id.btn_keluar); // menu keluar otomatis hitung
        btn_masuk = findViewById(R.id.btn_masuk); // menu masuk otomatis hitung
        btn_hitungMas = findViewById(R.id.btn_hitungMas); // jalankan hitung masuk
        btn_hitungKel = findViewById(R.id.btn_hitungKel); // jalankan hitung keluar
        btn_proses = findViewById(R.id.btn_proses); //kalau tombol langsung sisa ini diclick

        et_0 = findViewById(R.id.et_0); // Jumlah barang masuk atau keluar
        et_keterangan = findViewById(R.id.et_keterangan); //data keterangan stock barang

        // Langsung sisa stock by apps
        et_namaBarang = findViewById(R.id.et_namaBarang);
        et_langsungSisa = findViewById(R.id.et_langsungSisa);

// Mendapatkan referensi ke ImageView dan LinearLayout
        img_edit = findViewById(R.id.img_edit); // Fungsi merubah nama barang
        img_done = findViewById(R.id.img_done); // Fungsi selesai edit nama barang
        img_tambahDes = findViewById(R.id.img_tambahDes); // tambah unit satuan 0.xx
        img_kurangDes = findViewById(R.id.img_kurangDes); // kurang unit satuan 0.xx
        lyt_edit = findViewById(R.id.lyt_edit); // lyt_edit_nama_barang_done
        lyt_edit_done = findViewById(R.id.lyt_edit_done);
        lyt_respon = findViewById(R.id.lyt_respon); //menu otomatis hitung

        txt_barang = findViewById(R.id.txt_barang); // nama barang stock
        txt_jumlah = findViewById(R.id.txt_qty); // hasil stock terbaru
        txt_jumlah1 = findViewById(R.id.txt_qty1); // stock lama
        txt_unit = findViewById(R.id.txt_unit); // hasil terbaru
        txt_unit1 = findViewById(R.id.txt_unit1); // stock lama
        txt_date = findViewById(R.id.txt_date); // tanggal barang dicek
        txt_minPlus = findViewById(R.id.txt_minplus); // plus minus
        txt_barcode = findViewById(R.id.txt_barcode); // Barcode

        img_back = findViewById(R.id.img_back); //Kembali ke menu sebelumnya
        img_kurang = findViewById(R.id.img_kurang); // kurang satuan normal
        img_tambah = findViewById(R.id.img_tambah); // tambah satuan normal
        btn_delete = findViewById(R.id.btn_delete); //Hapus data barang

        DecimalFormat df = new DecimalFormat("#,###,###,###.##");
        // US symbols make ',' the grouping separator and '.' the decimal point. The parsing code
        // relies on this by removing ',' and leaving '.' for Float.parseFloat.
        df.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));

        Intent intent = getIntent();
        dbGudang = new DBGudang(this);
        dbHistory = new DBHistory(this);

        contentGudang = (ContentGudang) intent.getSerializableExtra("user");
        // 또는 ID를 기반으로 데이터 조회
        itemId = intent.getIntExtra("id", -1); // 기본값 -1
        // The serialized "user" extra takes priority. The "id" extra is looked up only when no
        // "user" extra exists, and -1 means neither was given.
        ContentGudang item = contentGudang != null ? contentGudang : (itemId != -1 ? dbGudang.getGudangId(itemId) : null);
        contentGudang = item;

        // 데이터 확인
        if (item == null) {
            Toast.makeText(this, R.string.data_tidak_ditemukan_atau_tidak_valid, Toast.LENGTH_SHORT).show();
            // Returning here keeps the listeners below from being registered with a null
            // contentGudang.
            finish();
            return;
        }

// 데이터 바인딩
        txt_barang.setText(item.getBarang());
        // txt_jumlah1 and txt_unit1 keep the stock as it was loaded. Every calculation starts from
        // txt_jumlah1 and writes its result only to txt_jumlah.
        txt_jumlah.setText(item.getJumlah());
        txt_unit.setText(item.getSatuan());
        txt_jumlah1.setText(item.getJumlah());
        txt_unit1.setText(item.getSatuan());
        txt_barcode.setText(item.getBarcode());
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        String currentDate = sdf.format(new Date());

        // The date starts as today. mCalendar below also starts at now, so the picker opens on the
        // date that is shown.
        txt_date.setText(currentDate);
        // Menangani tombol "Back"
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                Intent intent = new Intent();
                // The result is always reported as updated, even when nothing was saved, so the
                // caller reloads its data every time.
                intent.putExtra("data_updated", true); // tandai bahwa data diperbarui
                setResult(Activity.RESULT_OK, intent); // set hasil sebagai RESULT_OK
                finish();
            }
        });

        //kalender
        mCalendar = Calendar.getInstance();
        dateformat = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                mCalendar.set(Calendar.YEAR, year);
                mCalendar.set(Calendar.MONTH, monthOfYear);
                mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                updateLabel();
            }
        };

        txt_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(
                        EditActivity.this,
                        dateformat,
                        mCalendar.get(Calendar.YEAR),
                        mCalendar.get(Calendar.MONTH),
                        mCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        // Menangani klik pada img_edit
        img_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lyt_edit.setVisibility(View.GONE); // Menyembunyikan lyt_edit
                lyt_edit_done.setVisibility(View.VISIBLE); // Menampilkan lyt_edit_done
                et_namaBarang.setHint(txt_barang.getText().toString()); // Menambahkan hint berdasarkan isi txt_barang
            }
        });

        // Menangani klik pada img_done
        img_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A name made only of spaces passes this check. The name is written to the
                // database at once, together with the stock as it was loaded (txt_jumlah1), so a
                // total that was calculated but not saved is not stored, and no history row is
                // added.
                if (!TextUtils.isEmpty(et_namaBarang.getText().toString()) && !et_namaBarang.getText().toString().equals("")) {
                    lyt_edit_done.setVisibility(View.GONE); // Menyembunyikan lyt_edit_done
                    lyt_edit.setVisibility(View.VISIBLE); // Menampilkan lyt_edit
                    txt_barang.setText(et_namaBarang.getText().toString()); // Memindahkan teks dari et_namaBarang ke txt_barang

                    // This update passes the stored barcode, while the save button passes the text
                    // of txt_barcode.
                    dbGudang.updateUser(
                            contentGudang.getId(),
                            txt_barang.getText().toString(),
                            txt_jumlah1.getText().toString(),
                            contentGudang.getSatuan(),
                            contentGudang.getBarcode()
                    );
                } else {
                    // Jika null atau kosong, tampilkan pesan kesalahan
                    Toast.makeText(EditActivity.this, R.string.semua_form_diisi, Toast.LENGTH_SHORT).show();
                }

            }

        });


        btn_masuk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hitungMasukUI();
            }
        });

        btn_keluar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hitungKeluarUI();
            }
        });

        img_kurang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String val = et_0.getText().toString();

                if (val.equals("")) {
                    val = "0";
                }

                // Menghapus semua tanda koma sebelum parsing ke float
                val = val.replaceAll(",", "");

                // The grouping commas must be removed first, because Float.parseFloat does not
                // accept them. For example, "1,250" becomes 1250, and one step down shows "1,249".
                float valFloat = Float.parseFloat(val);
                valFloat -= 1;

                // The whole-step minus button is hidden once the result drops below 1. A
                // fractional start can still end below zero: 0.5 becomes -0.5, and the button is
                // hidden.
                if (valFloat < 1) {
                    img_kurang.setVisibility(View.INVISIBLE);
                }

                DecimalFormat df = new DecimalFormat("#,###,###,###.##");

                // Pisahkan US/European format menjadi US format
                DecimalFormatSymbols usSymbols = new DecimalFormatSymbols(Locale.US);
                df.setDecimalFormatSymbols(usSymbols);

                et_0.setText(df.format(valFloat));
            }

        });

        img_kurangDes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String val = et_0.getText().toString();

                if (val.equals("")) {
                    val = "0";
                }

                // Menghapus semua tanda koma sebelum parsing ke float
                val = val.replaceAll(",", "");

                // Mengurangi nilai dengan 0.1
                double valFloat = Float.parseFloat(val);
                // The float is widened to double, so repeated 0.1 steps pick up a small binary
                // error. The pattern allows at most two decimal places, which hides it: 0.2 + 0.1
                // shows "0.3".
                valFloat -= 0.1;

                // For 0.1 - 0.1, the widened float leaves about 0.0000000015, which is below 0.1,
                // so the button is hidden.
                if (valFloat < 0.1) {
                    img_kurangDes.setVisibility(View.INVISIBLE);
                }

                // Menggunakan format yang lebih akurat
                DecimalFormat df = new DecimalFormat("#,###,###,###.##");

                // Pisahkan US/European format menjadi US format
                DecimalFormatSymbols usSymbols = new DecimalFormatSymbols(Locale.US);
                df.setDecimalFormatSymbols(usSymbols);

                et_0.setText(df.format(valFloat));
            }
        });


        img_tambah.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String val = et_0.getText().toString();

                if (val.equals("")) val = "0";

                // Menghapus semua tanda koma sebelum parsing ke float
                val = val.replaceAll(",", "");

                float valFloat = Float.parseFloat(val);
                valFloat += 1;

                // Any positive result shows the whole-step minus button again.
                if (valFloat > 0) {
                    img_kurang.setVisibility(View.VISIBLE);
                }

                DecimalFormat df = new DecimalFormat("#,###,###,###.##");

                // Pisahkan US/European format menjadi US format
                DecimalFormatSymbols usSymbols = new DecimalFormatSymbols(Locale.US);
                df.setDecimalFormatSymbols(usSymbols);

                et_0.setText(df.format(valFloat));

            }
        });


        img_tambahDes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String val = et_0.getText().toString();
                if (val.equals("")) {
                    val = "0";
                }

                // Menghapus semua tanda koma sebelum parsing ke float
                val = val.replaceAll(",", "");


                double valFloat = Float.parseFloat(val);
                valFloat += 0.1;
                // Starting from 0, the first tap gives exactly 0.1, which is not greater than 0.1.
                // The decimal minus button therefore appears only from the second tap on.
                if (valFloat > 0.1) {
                    img_kurangDes.setVisibility(View.VISIBLE);
                }
                DecimalFormat df = new DecimalFormat("#,###,###,###.##");
                // Pisahkan US/European format menjadi US format
                DecimalFormatSymbols usSymbols = new DecimalFormatSymbols(Locale.US);
                df.setDecimalFormatSymbols(usSymbols);
                et_0.setText(df.format(valFloat));

            }

        });

        btn_hitungMas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hitungMasuk();
            }
        });

        btn_proses.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String inputText = et_langsungSisa.getText().toString().trim();
                String txtQty = txt_jumlah1.getText().toString().trim();

                if (inputText.isEmpty() || txtQty.isEmpty()) {
                    Toast.makeText(getApplicationContext(), R.string.mohon_isi_stok_awal_dan_sisa_stok, Toast.LENGTH_SHORT).show();
                    return;
                }

                try {
                    // Both values go through safeParse after their commas are removed, so "12.5"
                    // counts as 12.5, while empty or non-numeric text counts as 0. For example, a
                    // remaining stock of "120" and an old stock of "1,000" give -880, which takes
                    // the outgoing path.
                    double hasil = safeParse(inputText.replaceAll(",", "")) - safeParse(txtQty.replaceAll(",", ""));

                    // et_0 must be filled before hitungMasuk runs, because hitungMasuk reads its
                    // amount from et_0. hitungMasukUI sets the "+" sign that later goes into the
                    // history text.
                    if (hasil > 0) {

                        // Memasukkan hasil pengurangan ke et_0
                        et_0.setText(df.format(hasil));

                        // Memanggil fungsi hitungMasuk jika hasil positif
                        hitungMasukUI();
                        hitungMasuk();
                    } else if (hasil < 0) {
                        // et_0 always holds a positive amount, and the direction is carried by the
                        // "-" that hitungKeluarUI puts in txt_minPlus. With an old stock of 100
                        // and a remaining stock of 70, et_0 shows "30".
                        et_0.setText(df.format(Math.abs(hasil)));

                        // Memanggil fungsi hitungKeluar jika hasil negatif
                        hitungKeluarUI();
                        hitungKeluar();
                    } else {
                        // When the values are equal, only et_0 changes. Neither calculation runs,
                        // and the sign and the save button keep their current state.
                        et_0.setText("0");
                    }

                } catch (NumberFormatException e) {
                    // Menangani jika input tidak valid
                    Toast.makeText(getApplicationContext(), R.string.input_harus_berupa_angka, Toast.LENGTH_SHORT).show();
                }
            }
        });

        btn_hitungKel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hitungKeluar();
            }
        });


        btn_save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                DecimalFormat df = new DecimalFormat("#,###,###,###.##");

                // Pisahkan US/European format menjadi US format
                DecimalFormatSymbols usSymbols = new DecimalFormatSymbols(Locale.US);
                df.setDecimalFormatSymbols(usSymbols);

                if (dbGudang != null && contentGudang != null) {


                    // The stock row is updated before the history row is written. The history
                    // amount is built as sign, amount and unit; for example "+", "30" and "pcs"
                    // give "+ 30 pcs", and the new total is stored as "130 pcs".
                    dbGudang.updateUser(
                            contentGudang.getId(),
                            txt_barang.getText().toString(),
                            txt_jumlah.getText().toString(),
                            contentGudang.getSatuan(),
                            txt_barcode.getText().toString()
                    );

                    dbHistory.addUser(
                            txt_date.getText().toString(),
                            txt_barang.getText().toString(),
                            txt_minPlus.getText().toString() + " " + et_0.getText().toString() + " " + txt_unit.getText().toString(),
                            txt_jumlah.getText().toString() + " " + txt_unit.getText().toString(),
                            et_keterangan.getText().toString()
                    );

                    SharedPreferences sharedPreferences = EditActivity.this.getSharedPreferences(getString(R.string.SharedPref_Name), Context.MODE_PRIVATE);
                    SharedPreferences sharedPref = getSharedPreferences("key", Context.MODE_PRIVATE);
                    String key = sharedPref.getString("key", "");
                    SharedPreferences ads = getSharedPreferences(getString(R.string.SharedPref_Name), Context.MODE_PRIVATE);
                    // Memeriksa apakah iklan sudah dinonaktifkan oleh pembelian produk tertentu
                    if (ads.getInt(getResources().getStringArray(R.array.ProductAds)[0], 0) == 1 ||
                            sharedPreferences.getInt(getResources().getStringArray(R.array.ProductID)[0], 0) == 1 ||
                            sharedPreferences.getInt(getResources().getStringArray(R.array.ProductID)[1], 0) == 1 ||
                            sharedPreferences.getInt(getResources().getStringArray(R.array.ProductID)[2], 0) == 1
                            || key.equals("unlockCSG20") || key.equals("unlockCSGAlvin")
                    ) {

                        // Update data dan kirim hasil
                        Toast.makeText(EditActivity.this, R.string.data_update, Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        intent.putExtra("data_updated", true);
                        setResult(Activity.RESULT_OK, intent);
                        finish();

                    } else {


                        // Periksa ketersediaan konteks dan tampilkan iklan jika memungkinkan
                        if (mInterstitialAd != null && isUserIndonesia()) {
                            mInterstitialAd.show(EditActivity.this);
                        } else {
                            // Iklan tidak tersedia atau pengguna bukan dari Indonesia
                            Log.d("....admob", "The interstitial ad wasn't ready yet.");
                            // Update data dan kirim hasil
                            Toast.makeText(EditActivity.this, R.string.data_update, Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent();
                            intent.putExtra("data_updated", true);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }

                    }
                }
            }
        });


        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Menampilkan dialog konfirmasi untuk menghapus data
                new AlertDialog.Builder(EditActivity.this)
                        .setTitle(R.string.menghapus_data_ini)
                        .setMessage(R.string.sure_delete)
                        .setPositiveButton(R.string.ya, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                if (dbGudang != null && contentGudang != null) {
                                    // The database row is deleted before the toast and navigation.
                                    // If contentGudang is null, only an error is logged, but
                                    // navigation still happens.
                                    dbGudang.deleteUser(contentGudang.getId());
                                } else {
                                    Log.e("Error", "Data contentGudang kosong!");
                                }

                                Toast.makeText(EditActivity.this, R.string.data_dihapus, Toast.LENGTH_SHORT).show();
                                // CLEAR_TASK removes this activity along with the rest of the
                                // task. The purchase path below then starts MainActivity a second
                                // time, and the ad path shows the ad over it.
                                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);

                                // Retrieve the status of apps and advertising products from SharedPreferences
                                SharedPreferences sharedPreferences = EditActivity.this.getSharedPreferences(getString(R.string.SharedPref_Name), Context.MODE_PRIVATE);
                                SharedPreferences sharedPref = getSharedPreferences("key", Context.MODE_PRIVATE);
                                String key = sharedPref.getString("key", "");
                                SharedPreferences ads = getSharedPreferences(getString(R.string.SharedPref_Name), Context.MODE_PRIVATE);
                                // Memeriksa apakah iklan sudah dinonaktifkan oleh pembelian produk tertentu
                                if (ads.getInt(getResources().getStringArray(R.array.ProductAds)[0], 0) == 1 ||
                                        sharedPreferences.getInt(getResources().getStringArray(R.array.ProductID)[0], 0) == 1 ||
                                        sharedPreferences.getInt(getResources().getStringArray(R.array.ProductID)[1], 0) == 1 ||
                                        sharedPreferences.getInt(getResources().getStringArray(R.array.ProductID)[2], 0) == 1
                                        || key.equals("unlockCSG20") || key.equals("unlockCSGAlvin")
                                ) {

                                    // Start MainActivity
                                    Intent intentdelete = new Intent(getApplicationContext(), MainActivity.class);
                                    startActivity(intentdelete);
                                    Toast.makeText(EditActivity.this, R.string.data_update, Toast.LENGTH_SHORT).show();

                                } else {

                                    // Check if interstitial ad is ready and user is from Indonesia before showing
                                    if (mInterstitialAd != null && isUserIndonesia()) {
                                        mInterstitialAd.show(EditActivity.this);
                                    } else {
                                        Log.d("....admob", "The interstitial ad wasn't ready yet.");
                                    }
                                }


                            }

                        })
                        .setNegativeButton(R.string.tidak, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                        .setCancelable(false)
                        .show();
            }
        });

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This uses the same result as the back callback, so the caller cannot tell a
                // plain return apart from a save.
                Intent intent = new Intent();
                intent.putExtra("data_updated", true); // tandai bahwa data diperbarui
                setResult(Activity.RESULT_OK, intent); // set hasil sebagai RESULT_OK
                finish();
            }
        });

    }


    private void updateLabel() {
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.getDefault());
        // This uses the same pattern as the first date, so every history row stores its date as
        // dd/MM/yyyy.
        txt_date.setText(sdf.format(mCalendar.getTime()));
    }

// Membuat iklan interstitial
    private void createInterstitialAd(AdRequest adRequest) {
        InterstitialAd.load(this,
                getString(R.string.interstisial), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // Iklan berhasil dimuat
                        mInterstitialAd = interstitialAd;
                        Log.i("...admob", "onAdLoaded");

                        // Mengatur callback saat iklan mendapatkan konten layar penuh
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Saat iklan ditutup

                                Log.d("...admob", "The ad was dismissed.");

                                // Mengirim sinyal bahwa data telah diperbarui
                                Intent intent = new Intent();
                                intent.putExtra("data_updated", true);
                                setResult(Activity.RESULT_OK, intent);

                                // Setting the result before finish() matters, because a result set
                                // after finishing is not delivered to the caller.
                                finish();
                                Toast.makeText(EditActivity.this, R.string.data_update, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Saat iklan gagal ditampilkan
                                Log.d("...admob", "The ad failed to show.");
                                // The ad is dropped and the save is reported as after a dismissed
                                // ad, so the screen closes and a second save is not possible.
                                mInterstitialAd = null;
                                onAdDismissedFullScreenContent();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Saat iklan berhasil ditampilkan
                                // Mengatur mInterstitialAd ke null agar tidak digunakan kembali secara tidak sengaja
                                mInterstitialAd = null;
                                Log.d("...admob", "The ad was shown.");
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Iklan gagal dimuat
                        Log.i("...admob", loadAdError.getMessage());
                        // A failed load leaves the reference null, and the save and delete paths
                        // treat null as "ad not ready".
                        mInterstitialAd = null;
                    }
                });
    }



    /**
     * This only sets the "+" sign and the button styling. The stock is calculated in hitungMasuk.
     */
    public void hitungMasukUI() {

        txt_minPlus.setText("+");
        btn_masuk.setGravity(Gravity.CENTER);
        btn_keluar.setGravity(Gravity.CENTER);
        btn_hitungMas.setVisibility(View.VISIBLE);
        btn_hitungKel.setVisibility(View.GONE);

        btn_masuk.setTypeface(btn_keluar.getTypeface(), Typeface.BOLD); //mengubah textstyle btn_masuk jadi bold
        btn_keluar.setTypeface(Typeface.create(btn_keluar.getTypeface(), Typeface.NORMAL));

        btn_keluar.setBackgroundColor(Color.TRANSPARENT); //transparan
        btn_masuk.setTextColor(ContextCompat.getColor(this, R.color.white));  //teks jadi white
        btn_masuk.setBackgroundColor(ContextCompat.getColor(this, R.color.green));  //latar belakang jadi green
        btn_keluar.setTextColor(ContextCompat.getColor(this, R.color.brown));   //teks jadi brown
    }

    /**
     * This only sets the "-" sign and the button styling. The stock is calculated in hitungKeluar.
     */
    public void hitungKeluarUI() {

        txt_minPlus.setText("-");
        btn_masuk.setGravity(Gravity.CENTER);
        btn_keluar.setGravity(Gravity.CENTER);
        btn_hitungKel.setVisibility(View.VISIBLE);
        btn_hitungMas.setVisibility(View.GONE);

        btn_keluar.setTypeface(btn_keluar.getTypeface(), Typeface.BOLD);
        btn_masuk.setTypeface(Typeface.create(btn_masuk.getTypeface(), Typeface.NORMAL));

        btn_keluar.setTextColor(ContextCompat.getColor(this, R.color.white)); //teks jadi white
        btn_keluar.setBackgroundColor(ContextCompat.getColor(this, R.color.green)); //latar belakang jadi green
        btn_masuk.setBackgroundColor(Color.TRANSPARENT); //transparan
        btn_masuk.setTextColor(ContextCompat.getColor(this, R.color.brown)); //teks jadi brown


    }

    public void hitungKeluar() {

        // The save button is shown only once a calculation has run.
        btn_save.setVisibility(View.VISIBLE);

        DecimalFormat df = new DecimalFormat("#,###,###,###.##");
        // Pisahkan US/European format menjadi US format
        DecimalFormatSymbols usSymbols = new DecimalFormatSymbols(Locale.US);
        df.setDecimalFormatSymbols(usSymbols);

        String jumlah1 = this.txt_jumlah1.getText().toString();

        String val = this.et_0.getText().toString();
        val = val.replaceAll(",", ""); // Menghapus tanda koma dari nilai

        jumlah1 = jumlah1.replaceAll(",", "");

        double inKeluar = 0;
        double inJumlah1 = 0;

        try {
            // If the old stock cannot be parsed, the method returns early and txt_jumlah keeps its
            // previous text. An unparseable entry in et_0 is different: inKeluar stays 0, and the
            // total equals the old stock.
            inJumlah1 = Double.parseDouble(jumlah1);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return;
        }

        try {
            inKeluar = Double.parseDouble(val);
        } catch (NumberFormatException e) {

        }

        // The result is always old stock minus the entered amount, taken from txt_jumlah1 and not
        // from txt_jumlah, so pressing the button again does not subtract twice. For example, with
        // an old stock of "1,000" and an entry of "250", every press shows "750". The result can
        // go negative: 10 - 25 shows "-15".
        double total = inJumlah1 - inKeluar;

        this.txt_jumlah.setText(df.format(total));

        this.lyt_respon.setBackgroundColor(Color.LTGRAY);
        // The panel flashes grey and gets its round_yellow background back after 100 ms. The
        // runnable is posted to the main looper because it touches views.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Drawable background = ContextCompat.getDrawable(EditActivity.this, R.drawable.round_yellow);
                lyt_respon.setBackground(background);
            }
        }, 100);
    }


    public void hitungMasuk() {

        // As in hitungKeluar, the save button appears only after a calculation.
        btn_save.setVisibility(View.VISIBLE);

        DecimalFormat df = new DecimalFormat("#,###,###,###.##");
        // Pisahkan US/European format menjadi US format
        DecimalFormatSymbols usSymbols = new DecimalFormatSymbols(Locale.US);
        df.setDecimalFormatSymbols(usSymbols);

        String jumlah1 = this.txt_jumlah1.getText().toString();

        // Menghapus tanda koma pada nilai-nilai
        String val = this.et_0.getText().toString().replaceAll(",", "");
        jumlah1 = jumlah1.replaceAll(",", "");

        // Fungsi untuk parsing dengan double, termasuk nilai desimal seperti 0.1, 1.1, atau 2.1
        double inMasuk = safeParse(val); // Nilai masuk baru
        double inJumlah1 = safeParse(jumlah1); // Nilai jumlah lama

        // Menghitung total
        double total = inJumlah1 + inMasuk;

        // Update nilai total dengan format desimal yang benar
        this.txt_jumlah.setText(df.format(total));

        // Mengubah latar belakang
        this.lyt_respon.setBackgroundColor(Color.LTGRAY);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Drawable background = ContextCompat.getDrawable(EditActivity.this, R.drawable.round_yellow);
                lyt_respon.setBackground(background);
            }
        }, 100);
    }

    // Fungsi safeParse untuk menangani desimal dan nilai kosong
    private double safeParse(String value) {
        // Null, blank and unparseable text all return 0, so callers never get an exception from
        // this method.
        if (value == null) return 0;
        value = value.trim();
        if (value.isEmpty()) return 0;

        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;  // Return 0 jika parsing gagal
        }
    }



    /**
     * Memeriksa apakah aplikasi telah terinstal selama satu hari atau lebih.
     *
     * @return true jika sudah satu hari atau lebih, false jika tidak.
     */
    private boolean isOneDayAfterInstall() {
        SharedPreferences prefs = getSharedPreferences("install_pref", Context.MODE_PRIVATE);
        long firstInstallTime = prefs.getLong("first_install_time", 0);
        long currentTime = System.currentTimeMillis();

        // 24 * 60 * 60 * 1000 = 86,400,000, which fits in an int. If "first_install_time" was
        // never stored, the default of 0 makes the difference equal to the current epoch time, so
        // the method returns true.
        return (currentTime - firstInstallTime) >= (24 * 60 * 60 * 1000); // 1 hari dalam milidetik
    }

    /**
     * Memeriksa apakah pengguna berada di Indonesia.
     *
     * @return true jika pengguna di Indonesia, false jika tidak.
     */
    private boolean isUserIndonesia() {
        // This reads the country part of the first configured UI locale. For example, both "in_ID"
        // and "id_ID" return "ID", while a locale with no country returns "", which gives false.
        Locale locale = getResources().getConfiguration().getLocales().get(0);
        if (locale == null) return false;
        String countryCode = locale.getCountry();
        return "ID".equalsIgnoreCase(countryCode);
    }
}
