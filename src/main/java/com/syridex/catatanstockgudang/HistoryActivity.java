/*
 * Shows the stock history records from DBHistory in a RecyclerView and lets the user filter, sort,
 * summarize, edit, delete, reset and export them. onCreate wires every control and reads the sort
 * order saved in the "sortlist" preferences file, so changing the order writes that preference and
 * recreates the activity. Filter buttons and search boxes pass queries to AdapterRcHistory, while
 * the daily and monthly buttons build grouped rows in tampilkanRekap and push them into the same
 * adapter. Exports go through shareFile and then createPdf or createExcel, which need the shared
 * dir field set first and are gated by the same unlock check on saved preferences.
 */
package com.syridex.catatanstockgudang;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ajts.androidmads.library.SQLiteToExcel;
import com.syridex.catatanstockgudang.adapter.AdapterRcHistory;
import com.syridex.catatanstockgudang.support.ContentHistory;
import com.syridex.catatanstockgudang.support.DBHistory;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Most state lives in view fields filled once in onCreate and read later by listeners and helper
 * methods, so those methods assume onCreate has already run.
 */
public class HistoryActivity extends AppCompatActivity {
 /**
  * Static, so one helper is shared by every instance of this class; each onCreate replaces it with
  * a new DBHistory bound to the newest activity.
  */
 public static DBHistory dbHistory;
    public static final String tag = "delmar";
    LayoutInflater inflater;
    View dialogView;
    ImageView img_back, img_options, img_bottom, img_sortAsc, img_sortDesc;
    Button btn_cariBarang, btn_cariTanggal, btn_semua, btn_keluar, btn_masuk, btn_harian, btn_bulanan;
    AlertDialog.Builder dialog;
    private ContentHistory contentHistory;
    private RecyclerView rc_item;
    private AdapterRcHistory adapterRcHistory;
    /**
     * Only written by the sort icons just before recreate; the order actually used on load comes
     * from the "sortlist" preference, not from this field.
     */
    private String currentSortOrder = "DESC";
    /**
     * Rows loaded in onCreate and handed to the adapter; daily or monthly summaries replace the
     * adapter's list but leave this list as loaded.
     */
    private ArrayList<ContentHistory> contentHistories;
    EditText search_editbarang, search_edittanggal, et_namaBarang_edit, et_keterangan_edit, et_transaksi_edit, et_sisa_edit, et_tanggal_edit;
    private ListView lv_item;
    TableLayout lyt_filter;
    /**
     * Output folder shared by the permission callbacks, shareFile, createPdf, createExcel and
     * openGenerateExcel; whichever path assigned it last decides where files go, and it stays null
     * until one of those callbacks or branches runs.
     */
    File dir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        // Lays the content out behind the system bars; the insets listener below adds padding back
        // so nothing sits under them.
        EdgeToEdge.enable(this);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main_content), (v, insets) -> {
            WindowInsetsCompat insetsCompat = WindowInsetsCompat.toWindowInsetsCompat(insets.toWindowInsets(), v);

            // Top padding equals the status bar height and replaces whatever top padding the
            // layout declared, while left and right padding are kept.
            int topInset = insetsCompat.getInsets(WindowInsetsCompat.Type.statusBars()).top;
            // Takes the larger of the navigation bar and keyboard heights, so when the keyboard is
            // open the content ends above it; example: nav bar 48 and keyboard 800 give a bottom
            // padding of 800.
            int bottomInset = Math.max(
                    insetsCompat.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom,
                    insetsCompat.getInsets(WindowInsetsCompat.Type.ime()).bottom);

            v.setPadding(v.getPaddingLeft(), topInset,
                    v.getPaddingRight(), bottomInset);

            // Returning CONSUMED stops the same insets from reaching child views, which would
            // otherwise pad them a second time.
            return WindowInsetsCompat.CONSUMED;
        });

        WindowInsetsControllerCompat wic =
                new WindowInsetsControllerCompat(getWindow(), getWindow().getDecorView());

        // false asks for light status bar icons, which suits a dark bar; true for the navigation
        // bar asks for dark icons on a light bar.
        wic.setAppearanceLightStatusBars(false);
        wic.setAppearanceLightNavigationBars(true);

        // Dexter asks for both storage permissions at startup; the result arrives later in a
        // callback, so the code below runs before dir is set.
        Dexter.withContext(this)
                .withPermissions(
                        android.Manifest.permission.READ_EXTERNAL_STORAGE,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {

                        // If any permission is refused, nothing happens and dir keeps its previous
                        // value, which is null on a fresh start.
                        if (report.areAllPermissionsGranted()) {

                            dir = null;

                            // API 30 and up use the public Documents folder, older versions use
                            // the storage root, and both add a "leafstyle" subfolder.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

                                // ANDROID 11+
                                dir = new File(
                                        Environment.getExternalStoragePublicDirectory(
                                                Environment.DIRECTORY_DOCUMENTS
                                        ) + "/leafstyle"
                                );

                            } else {

                                // ANDROID 10 ke bawah
                                dir = new File(
                                        Environment.getExternalStorageDirectory()
                                                + "/leafstyle"
                                );
                            }

                            // mkdirs also creates missing parent folders; its boolean result is
                            // not checked.
                            if (!dir.exists()) {
                                dir.mkdirs();
                            }
                        }
                    }
                    @Override
                    public void onPermissionRationaleShouldBeShown(
                            java.util.List<PermissionRequest> permissions,
                            PermissionToken token
                    ) {
                        // Lets the system permission dialog show again without any custom
                        // explanation first.
                        token.continuePermissionRequest();
                    }
                })
                .check();

        img_back = findViewById(R.id.img_back);
        img_options = findViewById(R.id.img_options);
        img_bottom = findViewById(R.id.img_bottom);

        lv_item = findViewById(R.id.lv_item);
        rc_item = findViewById(R.id.rc_item);

        img_sortAsc = findViewById(R.id.img_sortAsc);
        img_sortDesc = findViewById(R.id.img_sortDesc);

        search_editbarang = findViewById(R.id.edt_search_textbarang);
        search_edittanggal = findViewById(R.id.edt_search_texttanggal);

        btn_cariBarang = findViewById(R.id.btn_cariBarang);
        btn_cariTanggal = findViewById(R.id.btn_cariTanggal);
        btn_semua = findViewById(R.id.btn_semua);
        btn_keluar = findViewById(R.id.btn_keluar);
        btn_masuk = findViewById(R.id.btn_masuk);
        btn_harian = findViewById(R.id.btn_harian);
        btn_bulanan = findViewById(R.id.btn_bulanan);
        lyt_filter = findViewById(R.id.lyt_filter);

        // Both handles read the same preferences file, the one named by R.string.SharedPref_Name.
        SharedPreferences productidcheckprefs = getSharedPreferences(getString(R.string.SharedPref_Name), Context.MODE_PRIVATE);
        SharedPreferences productidcheck = getSharedPreferences(getString(R.string.SharedPref_Name), Context.MODE_PRIVATE);
        SharedPreferences lmcbread = getSharedPreferences("key", Context.MODE_PRIVATE);
        String lmcbdata = lmcbread.getString("key", "");
        // Unlock check: true if the int stored under the first ProductAds key or under any of the
        // first three ProductID keys equals 1, or if the string under "key" in the "key" file
        // equals one of the two literals. Missing entries read as 0 or empty and so count as
        // locked. shareFile repeats the same test.
        if (productidcheck.getInt(getResources().getStringArray(R.array.ProductAds)[0], 0) == 1 ||    //no ad
                productidcheckprefs.getInt(getResources().getStringArray(R.array.ProductID)[0], 0) == 1 ||
                productidcheckprefs.getInt(getResources().getStringArray(R.array.ProductID)[1], 0) == 1 ||
                productidcheckprefs.getInt(getResources().getStringArray(R.array.ProductID)[2], 0) == 1 ||
                lmcbdata.equals("unlockCSG20") || lmcbdata.equals("unlockCSGBenno")) {
            // Only an unlocked state shows the filter row; otherwise it is GONE and takes no
            // space.
            lyt_filter.setVisibility(View.VISIBLE);
        } else {
            lyt_filter.setVisibility(View.GONE);
        }

        dbHistory = new DBHistory(this);

// Baca status sorting
        SharedPreferences sortPref = getSharedPreferences("sortlist", Context.MODE_PRIVATE);
        // A missing value reads as empty and falls to the else branch, so DESC is the default
        // order.
        String sortType = sortPref.getString("sortlist", "");

// Atur tampilan awal berdasarkan status sorting
        if (sortType.equals("ASC")) {
            // The visible icon always offers the other order: while ascending, only the descending
            // icon shows.
            img_sortAsc.setVisibility(View.GONE);
            img_sortDesc.setVisibility(View.VISIBLE);

            // The order string is passed to DBHistory.getAllUsers, which decides how the query
            // applies it.
            contentHistories = dbHistory.getAllUsers("ASC");
        } else {
            img_sortAsc.setVisibility(View.VISIBLE);
            img_sortDesc.setVisibility(View.GONE);

            contentHistories = dbHistory.getAllUsers("DESC");
        }

        btn_semua.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // "ALL", "+" and "-" are the keys that btn_semua, btn_masuk and btn_keluar pass to
                // the adapter's transaction filter.
                adapterRcHistory.getFilterTransaksi().filter("ALL");

                // Efek animasi
                playClickAnimation(v, getString(R.string.semua_transaksi));
            }
        });

        btn_masuk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                adapterRcHistory.getFilterTransaksi().filter("+");

                // Efek animasi
                playClickAnimation(v, getString(R.string.barang_masuk));
            }
        });

        btn_keluar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                adapterRcHistory.getFilterTransaksi().filter("-");

                // Efek animasi
                playClickAnimation(v, getString(R.string.barang_keluar));
            }
        });

        btn_harian.setOnClickListener(v -> {
            playClickAnimation(v, "Rekap Harian");
            // Both summary buttons call tampilkanRekap with a mode string that the adapter also
            // receives through setMode.
            tampilkanRekap("HARIAN");
        });

        btn_bulanan.setOnClickListener(v -> {
            playClickAnimation(v, "Rekap Bulanan");
            tampilkanRekap("BULANAN");
        });

        img_sortAsc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // A sort change is handled by storing the choice and recreating, so onCreate
                // reloads rows in the new order instead of re-sorting the current list.
                currentSortOrder = "ASC";

                img_sortAsc.setVisibility(View.GONE);
                img_sortDesc.setVisibility(View.VISIBLE);

                SharedPreferences shp = getSharedPreferences("sortlist", MODE_PRIVATE);
                SharedPreferences.Editor editor = shp.edit();

                editor.putString("sortlist", currentSortOrder);
                Toast.makeText(HistoryActivity.this, R.string.tunggu, Toast.LENGTH_SHORT).show();
                // apply writes to disk asynchronously but updates the in-memory preferences at
                // once, so the recreated activity's getString already sees the new value.
                editor.apply();

                // recreate destroys and rebuilds this activity, discarding any active filter,
                // search text or summary view.
                recreate();
            }
        });

        img_sortDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                currentSortOrder = "DESC";

                img_sortDesc.setVisibility(View.GONE);
                img_sortAsc.setVisibility(View.VISIBLE);

                SharedPreferences shp = getSharedPreferences("sortlist", MODE_PRIVATE);
                SharedPreferences.Editor editor = shp.edit();

                editor.putString("sortlist", currentSortOrder);
                Toast.makeText(HistoryActivity.this, R.string.tunggu, Toast.LENGTH_SHORT).show();
                editor.apply();

                recreate();
            }
        });


        // A one-column grid, which lays the rows out like a plain vertical list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        rc_item.setLayoutManager(gridLayoutManager);
        adapterRcHistory = new AdapterRcHistory(contentHistories, this);
        rc_item.setAdapter(adapterRcHistory);


        img_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getItemCount is one past the last index; the smooth scroll heads to the end of
                // the list.
                rc_item.smoothScrollToPosition(adapterRcHistory.getItemCount());
            }
        });

        btn_cariBarang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pressed search tab gets the background tint and yellow text, the other goes
                // white with black text, and only the matching search box is shown.
                btn_cariBarang.setBackgroundTintList(ContextCompat.getColorStateList(HistoryActivity.this, R.color.background));
                btn_cariBarang.setTextColor(ContextCompat.getColorStateList(HistoryActivity.this, R.color.yellow));
                btn_cariTanggal.setBackgroundTintList(ContextCompat.getColorStateList(HistoryActivity.this, R.color.white));
                btn_cariTanggal.setTextColor(ContextCompat.getColorStateList(HistoryActivity.this, R.color.black));

                search_editbarang.setVisibility(View.VISIBLE);
                search_edittanggal.setVisibility(View.GONE);

            }
        });

        btn_cariTanggal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                btn_cariTanggal.setBackgroundTintList(ContextCompat.getColorStateList(HistoryActivity.this, R.color.background));
                btn_cariTanggal.setTextColor(ContextCompat.getColorStateList(HistoryActivity.this, R.color.yellow));
                btn_cariBarang.setBackgroundTintList(ContextCompat.getColorStateList(HistoryActivity.this, R.color.white));
                btn_cariBarang.setTextColor(ContextCompat.getColorStateList(HistoryActivity.this, R.color.black));

                search_edittanggal.setVisibility(View.VISIBLE);
                search_editbarang.setVisibility(View.GONE);

            }
        });

        search_editbarang.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Input made only of spaces is sent to the adapter as an empty query instead of
                // the blanks; any other text is passed untrimmed.
                if (s.toString().trim().length() == 0) {
                    adapterRcHistory.getFilterBarang().filter("");
                } else {
                    adapterRcHistory.getFilterBarang().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        search_edittanggal.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Same empty-versus-text rule as the item search, sent to the date filter instead.
                if (s.toString().trim().length() == 0) {
                    adapterRcHistory.getFilterTanggal().filter("");
                } else {
                    adapterRcHistory.getFilterTanggal().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts MainActivity as a new launch without finishing this one, so this screen
                // stays on the back stack under it.
                Intent i = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(i);
            }
        });

        // Edit dialog for a row of lv_item; the row stays yellow while the dialog is open and
        // turns white again on update or cancel.
        lv_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long l) {
                view.setBackgroundColor(Color.YELLOW);

                dialog = new AlertDialog.Builder(HistoryActivity.this);
                inflater = HistoryActivity.this.getLayoutInflater();
                dialogView = inflater.inflate(R.layout.form_history, null);
                dialog.setView(dialogView);
                // Not cancelable, so the dialog closes only through one of its three buttons.
                dialog.setCancelable(false);
                dialog.setTitle(R.string.edit_data);

                et_namaBarang_edit = dialogView.findViewById(R.id.et_namaBarang_edit);
                et_keterangan_edit = dialogView.findViewById(R.id.et_keterangan_edit);
                et_transaksi_edit = dialogView.findViewById(R.id.et_transaksi_edit);
                et_sisa_edit = dialogView.findViewById(R.id.et_sisa_edit);
                et_tanggal_edit = dialogView.findViewById(R.id.et_tanggal_edit);

                // The item is read from the list view's own adapter at the clicked position and
                // kept in the contentHistory field, which the button handlers read later.
                contentHistory = (ContentHistory) parent.getAdapter().getItem(pos);

                et_namaBarang_edit.setText(contentHistory.getNama());
                et_keterangan_edit.setText(contentHistory.getKeterangan());
                et_transaksi_edit.setText(contentHistory.getTransaksi());
                et_sisa_edit.setText(contentHistory.getSisa());
                et_tanggal_edit.setText(contentHistory.getDate());


                dialog.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        view.setBackgroundColor(Color.WHITE);
                        parent.getItemAtPosition(pos);
                        // Arguments go in this order: id, then date, name, transaction, stock and
                        // note. They are taken from the edit fields as they are when the button is
                        // pressed and saved as typed text.
                        dbHistory.updateUser(contentHistory.getId(), et_tanggal_edit.getText().toString(), et_namaBarang_edit.getText().toString(), et_transaksi_edit.getText().toString(), et_sisa_edit.getText().toString(), et_keterangan_edit.getText().toString());

                        Toast.makeText(HistoryActivity.this, R.string.data_update, Toast.LENGTH_SHORT).show();
                        // Recreating reloads every row from the database, so the list shows the
                        // saved change.
                        HistoryActivity.this.recreate();
                    }
                });
                // Delete asks for a second, non-cancelable confirmation; only "ya" deletes the row
                // by id and recreates the activity.
                dialog.setNegativeButton(R.string.hapus, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AlertDialog.Builder alert = new AlertDialog.Builder(HistoryActivity.this);
                        alert.setTitle(R.string.menghapus_data_ini).setMessage(R.string.sure_delete).setPositiveButton(R.string.ya, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                parent.getItemAtPosition(pos);
                                dbHistory.deleteUser(contentHistory.getId());
                                Toast.makeText(HistoryActivity.this, R.string.data_dihapus, Toast.LENGTH_SHORT).show();
                                HistoryActivity.this.recreate();
                            }
                        }).setNegativeButton(R.string.tidak, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setCancelable(false);
                        alert.show();
                    }
                });

                // The neutral button closes the dialog without touching the database.
                dialog.setNeutralButton(R.string.batal, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        view.setBackgroundColor(Color.WHITE);
                    }
                });
                dialog.show();

            }
        });

        // Options menu handling two ids, itemReset and itemBagikan; any other id returns false, so
        // the event is not consumed.
        img_options.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu(HistoryActivity.this, img_options);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        int itemId = item.getItemId();
                        if (itemId == R.id.itemReset) {
                                resetRiwayat();
                                return true;
                        }

                        // Both branches set dir to a folder named after the app inside the public
                        // Downloads folder, then call shareFile after 2000 ms on the main thread.
                        if (itemId == R.id.itemBagikan) {


                                // ================= ANDROID 13+ =================
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

                                    // API 33 and up skip the permission request and go straight to
                                    // creating the folder.
                                    dir = new File(
                                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                                                    + "/" + getString(R.string.app_name)
                                    );

                                    if (!dir.exists()) {
                                        dir.mkdirs();
                                    }

                                    // The posted call runs on the main looper even if the activity
                                    // has been closed in the meantime.
                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            shareFile();
                                        }
                                    }, 2000);

                                } else {

                                    // ================= ANDROID LAMA =================
                                    Dexter.withContext(getApplicationContext())
                                            .withPermissions(
                                                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                                                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                                            )
                                            .withListener(new MultiplePermissionsListener() {
                                                @Override
                                                public void onPermissionsChecked(MultiplePermissionsReport report) {
                                                    // Older versions request the storage permissions
                                                    // first; a refusal leaves dir unchanged and
                                                    // shareFile is never called.
                                                    if (report.areAllPermissionsGranted()) {

                                                        dir = new File(
                                                                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                                                                        + "/" + getString(R.string.app_name)
                                                        );

                                                        if (!dir.exists()) {
                                                            dir.mkdirs();
                                                        }

                                                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                shareFile();
                                                            }
                                                        }, 2000);
                                                    }
                                                }

                                                @Override
                                                public void onPermissionRationaleShouldBeShown(
                                                        java.util.List<PermissionRequest> permissions,
                                                        PermissionToken token
                                                ) {
                                                    token.continuePermissionRequest();
                                                }
                                            })
                                            .check();
                                }

                                // Returns true right away, before the delayed shareFile call has
                                // run.
                                return true;
                        }

                        return false;
                    }
                });
                // Both the listener and the inflated menu must be in place before show is called.
                popupMenu.inflate(R.menu.riwayat_menu);
                popupMenu.show();
            }
        });

    }

    /**
     * Writes every row of the table named "table_name" to dir/riwayatgudang.pdf as a six-column
     * table with the app name as a title above it. dir must already point to an existing folder.
     */
    private void createPdf() {

        // Opens its own DBHistory helper rather than using the static one, and closes it at the
        // end.
        DBHistory dbHelper = new DBHistory(this);

        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();

        // The query selects all columns, and the loop below reads indexes 0 to 5, so the table
        // needs at least six columns in the same order as the header cells.
        Cursor csr = sqLiteDatabase.rawQuery("SELECT * FROM " + "table_name", null);

        Document doc = new Document();
        File file = new File(dir, "riwayatgudang.pdf");

        // Errors while opening the file or binding the writer are only printed, and the method
        // then carries on.
        try {
            PdfWriter.getInstance(doc, new FileOutputStream(file));
        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        doc.open();

        Paragraph p1 = new Paragraph();
        p1.add(getString(R.string.app_name) + "\n");

        // PdfPTable closes a row after every sixth cell, so the six header cells make the first
        // row and each cursor row fills exactly one more.
        PdfPTable table = new PdfPTable(6);

        table.addCell(getString(R.string.nomor));
        table.addCell(getString(R.string.tanggal));
        table.addCell(getString(R.string.nama_barang));
        table.addCell(getString(R.string.tersedia));
        table.addCell(getString(R.string.transaksi));
        table.addCell(getString(R.string.keterangan));

        // moveToNext starts before the first row and returns false once no rows remain, so an
        // empty table yields a PDF with only the header row.
        while (csr.moveToNext()) {
            table.addCell(csr.getString(0));
            table.addCell(csr.getString(1));
            table.addCell(csr.getString(2));
            table.addCell(csr.getString(3));
            table.addCell(csr.getString(4));
            table.addCell(csr.getString(5));


        }
        // The title paragraph is added before the table, so it appears above it.
        try {
            doc.add(p1);
            doc.add(table);
        } catch (DocumentException e) {
            e.printStackTrace();
        }
        doc.addCreationDate();
        // Closing the document finishes and flushes the PDF; the cursor and the helper are closed
        // after it.
        doc.close();
        csr.close();
        dbHelper.close();


    }

    /**
     * Exports every table of the database named DBHistory.DATABASE_NAME to dir/riwayatgudang.xls
     * through SQLiteToExcel; its listener reports start, completion and failure.
     */
    private void createExcel() {

        // The library receives the folder path ending in a slash, and the file name is passed
        // separately.
        String dbNamePath = dir.toString() + "/";
        final SQLiteToExcel sqliteToExcel = new SQLiteToExcel(this, DBHistory.DATABASE_NAME, dbNamePath);

        sqliteToExcel.exportAllTables("riwayatgudang.xls", new SQLiteToExcel.ExportListener() {
            @Override
            public void onStart() {
                Toast.makeText(getApplicationContext(), R.string.tunggu_file_terbuka, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCompleted(String filePath) {
                // Opening is chained to onCompleted, so the viewer starts only after the file has
                // been written.
                openGenerateExcel();
            }

            @Override
            public void onError(Exception e) {
                // On failure only a toast is shown and no file is opened.
                Toast.makeText(getApplicationContext(), R.string.file_gagal_dibuat, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Opens dir/riwayatgudang.xls in another app through a content URI; if the file is missing, it
     * returns without a message.
     */
    private void openGenerateExcel() {
        String fileName = "riwayatgudang.xls";

        File file = new File(dir, fileName);
        if (file.exists()) {

            Intent intent = new Intent(Intent.ACTION_VIEW);

            // FileProvider.getUriForFile needs a provider declared with this authority whose paths
            // cover dir; otherwise it throws IllegalArgumentException.
            Uri uri = FileProvider.getUriForFile(this, "com.syridex.catatanstockgudang.provider", file);

            intent.setDataAndType(uri, "application/vnd.ms-excel");
            // setFlags replaces all flags, so it must come before addFlags; swapping them would
            // drop the read grant.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Grants the receiving app read access to this one content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // Shown when no installed app accepts the Excel MIME type.
                Toast.makeText(this, R.string.no_application_available_to_view_excel, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Shows a three-choice dialog: PDF, Excel or cancel. Both export choices run the unlock check
     * first and send locked users to RemoveAdsActivity with a toast. On API 33 and up it sets dir
     * itself and shows the dialog at once. Older versions show the dialog only after both storage
     * permissions are granted, and then write to whatever dir already holds.
     */
    public void shareFile() {

        // ================= ANDROID 13+ =================
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

            dir = new File(
                    Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DOWNLOADS)
                            + "/" + getString(R.string.app_name)
            );

            if (!dir.exists()) {
                dir.mkdirs();
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.pilih_export_dan_share);
            builder.setItems(
                    new CharSequence[]{
                            getString(R.string.share_pdf),
                            getString(R.string.share_excel),
                            getString(R.string.batal_export)
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // which is the index of the tapped item in the array above: 0 is PDF,
                            // 1 is Excel and 2 is cancel.
                            switch (which) {

                                case 0:
                                    SharedPreferences productPref = getSharedPreferences(
                                            getString(R.string.SharedPref_Name), MODE_PRIVATE);
                                    SharedPreferences lmcbReadPref = getSharedPreferences("key", MODE_PRIVATE);
                                    String lmcbData = lmcbReadPref.getString("key", "");

                                    // Same unlock test as in onCreate, read fresh from preferences
                                    // each time an item is tapped.
                                    if (getSharedPreferences(getString(R.string.SharedPref_Name), MODE_PRIVATE)
                                            .getInt(getResources().getStringArray(R.array.ProductAds)[0], 0) == 1 ||
                                            productPref.getInt(getResources().getStringArray(R.array.ProductID)[0], 0) == 1 ||
                                            productPref.getInt(getResources().getStringArray(R.array.ProductID)[1], 0) == 1 ||
                                            productPref.getInt(getResources().getStringArray(R.array.ProductID)[2], 0) == 1 ||
                                            lmcbData.equals("unlockCSG20") ||
                                            lmcbData.equals("unlockCSGBenno")) {

                                        // createPdf runs on the main thread and finishes before
                                        // the confirmation dialog below is built.
                                        createPdf();

                                        // The confirmation's button only shows a toast; it does
                                        // not open the file.
                                        new AlertDialog.Builder(HistoryActivity.this)
                                                .setIcon(R.mipmap.ic_launcher)
                                                .setTitle(R.string.riwayatcatatangudangpdf_dibuat)
                                                .setMessage(R.string.file_sudah_tersimpan)
                                                .setPositiveButton(R.string.mengerti, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        Toast.makeText(HistoryActivity.this,
                                                                R.string.check_your_file_manager,
                                                                Toast.LENGTH_SHORT).show();
                                                    }
                                                })
                                                .show();

                                    } else {
                                        Toast.makeText(HistoryActivity.this,
                                                getString(R.string.hanya_pengguna_premium),
                                                Toast.LENGTH_SHORT).show();

                                        // Locked users get a toast and are sent to
                                        // RemoveAdsActivity instead of exporting.
                                        startActivity(new Intent(getApplicationContext(),
                                                RemoveAdsActivity.class));
                                    }
                                    break;

                                case 1:
                                    SharedPreferences productPref1 = getSharedPreferences(
                                            getString(R.string.SharedPref_Name), MODE_PRIVATE);
                                    SharedPreferences lmcbReadPref1 = getSharedPreferences("key", MODE_PRIVATE);
                                    String lmcbData1 = lmcbReadPref1.getString("key", "");

                                    if (getSharedPreferences(getString(R.string.SharedPref_Name), MODE_PRIVATE)
                                            .getInt(getResources().getStringArray(R.array.ProductAds)[0], 0) == 1 ||
                                            productPref1.getInt(getResources().getStringArray(R.array.ProductID)[0], 0) == 1 ||
                                            productPref1.getInt(getResources().getStringArray(R.array.ProductID)[1], 0) == 1 ||
                                            productPref1.getInt(getResources().getStringArray(R.array.ProductID)[2], 0) == 1 ||
                                            lmcbData1.equals("unlockCSG20") ||
                                            lmcbData1.equals("unlockCSGBenno")) {

                                        // createExcel only starts the export: this dialog appears
                                        // at once, and the file is opened later from the export's
                                        // onCompleted.
                                        createExcel();

                                        new AlertDialog.Builder(HistoryActivity.this)
                                                .setIcon(R.mipmap.ic_launcher)
                                                .setTitle(R.string.riwayatcatatangudangexcel_dibuat)
                                                .setMessage(R.string.file_sudah_tersimpan)
                                                .setPositiveButton(R.string.mengerti, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        Toast.makeText(HistoryActivity.this,
                                                                R.string.check_your_file_manager,
                                                                Toast.LENGTH_SHORT).show();
                                                    }
                                                })
                                                .show();

                                    } else {
                                        Toast.makeText(HistoryActivity.this,
                                                getString(R.string.hanya_pengguna_premium),
                                                Toast.LENGTH_SHORT).show();

                                        startActivity(new Intent(getApplicationContext(),
                                                RemoveAdsActivity.class));
                                    }
                                    break;

                                case 2:
                                    Toast.makeText(getApplicationContext(),
                                            getString(R.string.batal_export),
                                            Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        }
                    });

            builder.create().show();

        } else {

            // ================= ANDROID LAMA =================
            Dexter.withContext(this)
                    .withPermissions(
                            android.Manifest.permission.READ_EXTERNAL_STORAGE,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                    .withListener(new MultiplePermissionsListener() {
                        // The dialog built in this callback matches the API 33 branch item for
                        // item, but it is created only once the permission result arrives.
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            // If any permission is refused, no dialog appears at all.
                            if (report.areAllPermissionsGranted()) {

                                AlertDialog.Builder builder = new AlertDialog.Builder(HistoryActivity.this);
                                builder.setTitle(R.string.pilih_export_dan_share);
                                builder.setItems(
                                        new CharSequence[]{
                                                getString(R.string.share_pdf),
                                                getString(R.string.share_excel),
                                                getString(R.string.batal_export)
                                        },
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                                switch (which) {

                                                    case 0:
                                                        SharedPreferences productPref = getSharedPreferences(
                                                                getString(R.string.SharedPref_Name), MODE_PRIVATE);
                                                        SharedPreferences lmcbReadPref = getSharedPreferences("key", MODE_PRIVATE);
                                                        String lmcbData = lmcbReadPref.getString("key", "");

                                                        if (getSharedPreferences(getString(R.string.SharedPref_Name), MODE_PRIVATE)
                                                                .getInt(getResources().getStringArray(R.array.ProductAds)[0], 0) == 1 ||
                                                                productPref.getInt(getResources().getStringArray(R.array.ProductID)[0], 0) == 1 ||
                                                                productPref.getInt(getResources().getStringArray(R.array.ProductID)[1], 0) == 1 ||
                                                                productPref.getInt(getResources().getStringArray(R.array.ProductID)[2], 0) == 1 ||
                                                                lmcbData.equals("unlockCSG20") ||
                                                                lmcbData.equals("unlockCSGBenno")) {

                                                            createPdf();

                                                            new AlertDialog.Builder(HistoryActivity.this)
                                                                    .setIcon(R.mipmap.ic_launcher)
                                                                    .setTitle(R.string.riwayatcatatangudangpdf_dibuat)
                                                                    .setMessage(R.string.file_sudah_tersimpan)
                                                                    .setPositiveButton(R.string.mengerti, new DialogInterface.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(DialogInterface dialog, int which) {
                                                                            Toast.makeText(HistoryActivity.this,
                                                                                    R.string.check_your_file_manager,
                                                                                    Toast.LENGTH_SHORT).show();
                                                                        }
                                                                    })
                                                                    .show();

                                                        } else {
                                                            Toast.makeText(HistoryActivity.this,
                                                                    getString(R.string.hanya_pengguna_premium),
                                                                    Toast.LENGTH_SHORT).show();

                                                            startActivity(new Intent(getApplicationContext(),
                                                                    RemoveAdsActivity.class));
                                                        }
                                                        break;

                                                    case 1:
                                                        SharedPreferences productPref1 = getSharedPreferences(
                                                                getString(R.string.SharedPref_Name), MODE_PRIVATE);
                                                        SharedPreferences lmcbReadPref1 = getSharedPreferences("key", MODE_PRIVATE);
                                                        String lmcbData1 = lmcbReadPref1.getString("key", "");

                                                        if (getSharedPreferences(getString(R.string.SharedPref_Name), MODE_PRIVATE)
                                                                .getInt(getResources().getStringArray(R.array.ProductAds)[0], 0) == 1 ||
                                                                productPref1.getInt(getResources().getStringArray(R.array.ProductID)[0], 0) == 1 ||
                                                                productPref1.getInt(getResources().getStringArray(R.array.ProductID)[1], 0) == 1 ||
                                                                productPref1.getInt(getResources().getStringArray(R.array.ProductID)[2], 0) == 1 ||
                                                                lmcbData1.equals("unlockCSG20") ||
                                                                lmcbData1.equals("unlockCSGBenno")) {

                                                            createExcel();

                                                            new AlertDialog.Builder(HistoryActivity.this)
                                                                    .setIcon(R.mipmap.ic_launcher)
                                                                    .setTitle(R.string.riwayatcatatangudangexcel_dibuat)
                                                                    .setMessage(R.string.file_sudah_tersimpan)
                                                                    .setPositiveButton(R.string.mengerti, new DialogInterface.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(DialogInterface dialog, int which) {
                                                                            Toast.makeText(HistoryActivity.this,
                                                                                    R.string.check_your_file_manager,
                                                                                    Toast.LENGTH_SHORT).show();
                                                                        }
                                                                    })
                                                                    .show();

                                                        } else {
                                                            Toast.makeText(HistoryActivity.this,
                                                                    getString(R.string.hanya_pengguna_premium),
                                                                    Toast.LENGTH_SHORT).show();

                                                            startActivity(new Intent(getApplicationContext(),
                                                                    RemoveAdsActivity.class));
                                                        }
                                                        break;

                                                    case 2:
                                                        Toast.makeText(getApplicationContext(),
                                                                getString(R.string.batal_export),
                                                                Toast.LENGTH_SHORT).show();
                                                        break;
                                                }
                                            }
                                        });

                                builder.create().show();
                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(
                                java.util.List<PermissionRequest> permissions,
                                PermissionToken token) {
                            token.continuePermissionRequest();
                        }
                    })
                    .check();
        }
    }

    /**
     * Confirms first, then calls dbHistory.resetUser, which decides what is cleared. After that
     * the screen is relaunched as a fresh task.
     */
    public void resetRiwayat() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(R.string.hapus_riwayat).setMessage(R.string.yakin_hapus_riwayat).setPositiveButton(R.string.ya, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dbHistory.resetUser();
                Toast.makeText(HistoryActivity.this, R.string.data_dihapus, Toast.LENGTH_SHORT).show();
                Intent i = new Intent(getApplicationContext(), HistoryActivity.class);
                // CLEAR_TASK with NEW_TASK removes every activity in the task, this one included,
                // so only the new HistoryActivity remains.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        }).setNegativeButton(R.string.tidak, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setCancelable(false);
        alert.show();
    }

    /**
     * Marks the pressed filter or summary button, gives it a short press effect and shows a toast
     * naming the choice.
     */
    private void playClickAnimation(View v, String pesan) {

        // Reset semua warna teks button ke putih
        btn_semua.setTextColor(Color.WHITE);
        // All five filter and summary buttons go back to white first, so only the pressed one ends
        // up yellow.
        btn_masuk.setTextColor(Color.WHITE);
        btn_keluar.setTextColor(Color.WHITE);
        btn_harian.setTextColor(Color.WHITE);
        btn_bulanan.setTextColor(Color.WHITE);

        // Set teks button yang diklik ke kuning
        if (v instanceof TextView) {
            ((TextView) v).setTextColor(Color.YELLOW); // Kuning
        } else if (v instanceof Button) {
            ((Button) v).setTextColor(Color.YELLOW); // Kuning button
        }

        // EFEK AKSI (TAP ANIM)
        v.animate()
                .scaleX(0.9f)
                .scaleY(0.9f)
                .setDuration(100)
                .withEndAction(() -> {
                    // The second animation starts only when the shrink ends: 100 ms down to 90
                    // percent, then 100 ms back to full size.
                    v.animate()
                            .scaleX(1f)
                            .scaleY(1f)
                            .setDuration(100)
                            .start();
                })
                .start();

        // The toast shows the text the caller passed, such as the string resource for the pressed
        // filter.
        Toast.makeText(this, pesan, Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds a summary with one row per item name and period and shows it in the adapter. Mode
     * "HARIAN" groups by the full date text, and "BULANAN" groups by the date text without its
     * first three characters.
     */
    private void tampilkanRekap(String mode) {

        // Always reads in DESC order whatever the saved sort is, so each group's first row is the
        // first one in that order.
        ArrayList<ContentHistory> semua = dbHistory.getAllUsers("DESC");

        // LinkedHashMap keeps keys in insertion order, so groups appear in the order their first
        // rows arrived.
        LinkedHashMap<String, ContentHistory> mapRekap = new LinkedHashMap<>();

        for (ContentHistory item : semua) {

            String tanggal = item.getDate();

            // Texts shorter than 10 characters stay whole even in monthly mode; a 10-character
            // text keeps its last 7 characters.
            if (mode.equals("BULANAN") && tanggal.length() >= 10) {
                tanggal = tanggal.substring(3); // buang bagian hari
            }

            // The "|" joins name and period, and rows merge only when both parts are equal text.
            String key = item.getNama() + "|" + tanggal;

            if (mapRekap.containsKey(key)) {

                ContentHistory exist = mapRekap.get(key);

                // Each merge parses the running text total again; example: "+ 5" merged with "- 2"
                // gives 5 + -2 = 3, stored as "+ 3.0".
                double total =
                        extrakAngka(exist.getTransaksi()) +
                                extrakAngka(item.getTransaksi());

                // A zero total gets no sign, so "+ 4" and "- 4" merge to "0.0"; Math.abs on a
                // double always prints with a decimal point.
                String tanda = "";
                if (total > 0) tanda = "+ ";
                else if (total < 0) tanda = "- ";

                // Writes into the map's own ContentHistory, not into a database row, so the stored
                // history is unchanged.
                exist.setTransaksi(tanda + Math.abs(total));

            } else {

                // The first row seen for a key starts the group. Its stock value (setSisa) is kept
                // and is never updated by later rows. With DESC input, that is the first row of
                // the group in that order. The note is cleared because one note cannot stand for
                // many rows.
                ContentHistory baru = new ContentHistory();
                baru.setNama(item.getNama());
                // The date field holds the grouping period, so monthly rows carry the shortened
                // text.
                baru.setDate(tanggal);
                baru.setTransaksi(item.getTransaksi());
                baru.setSisa(item.getSisa());
                baru.setKeterangan("");

                mapRekap.put(key, baru);
            }
        }

        adapterRcHistory.setMode(mode);
        // The adapter receives the mode first, then a new list copied from the map's values in
        // group order.
        adapterRcHistory.updateList(new ArrayList<>(mapRekap.values()));
    }

    /**
     * Turns a transaction text into a signed number, returning 0 when nothing usable remains.
     */
    private double extrakAngka(String nilai) {
        // A null text counts as 0, so a group whose first row has no transaction still sums the
        // others.
        if (nilai == null) return 0;
        try {
            // Keeps only digits, dots and minus signs: "+ 12.5" becomes "12.5" and "- 3" becomes
            // "-3", so a leading "+" is dropped and the value counts as positive.
            String hasil = nilai.replaceAll("[^0-9.\\-]", "");
            // An empty string or a lone minus cannot be parsed, so both count as 0.
            if (hasil.isEmpty() || hasil.equals("-")) return 0;
            return Double.parseDouble(hasil);
        } catch (Exception e) {
            // Other unparsable leftovers, such as "1.2.3", throw NumberFormatException and also
            // count as 0.
            return 0;
        }
    }

}
