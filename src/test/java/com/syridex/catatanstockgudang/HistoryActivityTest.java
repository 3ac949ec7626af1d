/*
 * Robolectric tests for HistoryActivity that seed DBHistory directly, open the activity, and read
 * the list back through the app's own adapter. Clicks, typing and menu picks all end in idle
 * before anything is read. Premium state is the same preferences flag that EditActivityTest
 * writes, and it gates the filter bar and file export. Several tests consume the started-activity
 * queue through nextStarted, so the order of those calls matters.
 */
package com.syridex.catatanstockgudang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.karumi.dexter.DexterActivity;
import com.syridex.catatanstockgudang.adapter.AdapterRcHistory;
import com.syridex.catatanstockgudang.support.ContentHistory;
import com.syridex.catatanstockgudang.support.DBHistory;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final DBHistory db = new DBHistory(ctx);

    // rows as EditActivity writes them: date, name, transaction, stock, note
    private void seed(String... rows) {
        // For example "01/03/2024;Beras;+ 5;5" gives date 01/03/2024, name Beras, transaction "+
        // 5" and stock 5, with an empty note; rows get ascending ids in argument order.
        for (String r : rows) {
            String[] f = r.split(";");
            db.addUser(f[0], f[1], f[2], f[3], "");
        }
    }

    private void premium() {
        // Same flag as in EditActivityTest; commit makes it visible before the activity starts.
        ctx.getSharedPreferences(ctx.getString(R.string.SharedPref_Name), Context.MODE_PRIVATE).edit()
                .putInt(ctx.getResources().getStringArray(R.array.ProductAds)[0], 1).commit();
    }

    private static HistoryActivity open() {
        return Robolectric.buildActivity(HistoryActivity.class).setup().get();
    }

    // runs the adapter filters' worker thread, then the main looper
    private static void idle() {
        for (Looper l : ShadowLooper.getAllLoopers()) shadowOf(l).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /**
     * Idles after setting the text, so a search typed here has been filtered and shown before the
     * next line reads rows.
     */
    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
        idle();
    }

    // the rows the list shows: "date name transaction", bound by the app's adapter
    private static List<String> rows(Activity a) {
        RecyclerView rc = a.findViewById(R.id.rc_item);
        RecyclerView.Adapter ad = rc.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < ad.getItemCount(); i++) {
            // A new holder is created and bound for every position, so the result does not depend
            // on which rows the RecyclerView has laid out on screen.
            RecyclerView.ViewHolder vh = ad.createViewHolder(rc, 0);
            ad.bindViewHolder(vh, i);
            // Each row becomes date, name and transaction joined by single spaces, the form every
            // expected list uses.
            out.add(t(vh.itemView, R.id.txt_date) + " " + t(vh.itemView, R.id.txt_namaBarang) + " " + t(vh.itemView, R.id.txt_transaksi));
        }
        return out;
    }

    private static String t(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static Intent nextStarted(Activity a, Class<?> c) {
        Intent i;
        // Pops started intents until one targets the class. Intents passed over are consumed, so a
        // later call cannot see them, and running out throws.
        while ((i = shadowOf(a).getNextStartedActivity()) != null) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(c.getName())) return i;
        }
        throw new AssertionError("not started: " + c.getSimpleName());
    }

    private static void menu(Activity a, int item) {
        // Opens the options popup, then calls its item listener directly with the menu item
        // instead of clicking a menu view.
        click(a, R.id.img_options);
        PopupMenu p = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(p).getOnMenuItemClickListener().onMenuItemClick(p.getMenu().findItem(item));
        idle();
    }

    private static void confirm() {
        // Presses the positive button of whichever alert dialog was shown last.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void job26_newestFirstThenOldestFirstKept() {
        // Rows seeded oldest to newest get ids 1 to 3, and the default order lists the highest id
        // first.
        seed("01/03/2024;A;+ 1;1", "02/03/2024;B;+ 2;2", "03/03/2024;C;+ 3;3");
        // The controller is kept so the same activity can be recreated later in this test.
        ActivityController<HistoryActivity> c = Robolectric.buildActivity(HistoryActivity.class).setup();
        // the storage permission request that every start makes goes through DexterActivity
        assertNotNull(ctx.getPackageManager().resolveActivity(new Intent(ctx, DexterActivity.class), 0));
        // a permission refused before (rationale shown) still goes on to the system request
        shadowOf(ctx.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(dexter).getLastRequestedPermission();
        assertNotNull(asked);
        // A new int array is all zeros, which is PackageManager.PERMISSION_GRANTED, so every
        // requested permission is reported as granted.
        dexter.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        assertEquals(Arrays.asList("03/03/2024 C + 3", "02/03/2024 B + 2", "01/03/2024 A + 1"), rows(c.get()));
        // Choosing ascending order stores ASC in the sortlist preferences, so the recreated
        // activity keeps oldest first and offers the descending button.
        click(c.get(), R.id.img_sortAsc);
        assertEquals("ASC", ctx.getSharedPreferences("sortlist", Context.MODE_PRIVATE).getString("sortlist", ""));
        c.recreate();
        assertEquals(Arrays.asList("01/03/2024 A + 1", "02/03/2024 B + 2", "03/03/2024 C + 3"), rows(c.get()));
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.img_sortDesc).getVisibility());
    }

    @Test
    public void job27_filterBarHiddenUnpaid() {
        // Without the premium flag, the filter bar is gone.
        assertEquals(View.GONE, open().findViewById(R.id.lyt_filter).getVisibility());
    }

    @Test
    public void job27_filtersAndSummaryPaid() {
        premium();
        // All three rows share one date. Stock in keeps the plus rows, newest first, and stock out
        // keeps the minus row. The daily summary merges Beras' +5 and -2 into "+ 3.0" while Gula's
        // single row keeps its original text. The monthly summary shows the same groups under
        // 03/2024.
        seed("01/03/2024;Beras;+ 5;5", "01/03/2024;Beras;- 2;3", "01/03/2024;Gula;+ 4;4");
        HistoryActivity a = open();
        assertEquals(View.VISIBLE, a.findViewById(R.id.lyt_filter).getVisibility());
        click(a, R.id.btn_masuk);
        assertEquals(Arrays.asList("01/03/2024 Gula + 4", "01/03/2024 Beras + 5"), rows(a));
        click(a, R.id.btn_keluar);
        assertEquals(Arrays.asList("01/03/2024 Beras - 2"), rows(a));
        click(a, R.id.btn_semua);
        assertEquals(3, rows(a).size());
        click(a, R.id.btn_harian);
        assertEquals(Arrays.asList("01/03/2024 Gula + 4", "01/03/2024 Beras + 3.0"), rows(a));
        click(a, R.id.btn_bulanan);
        assertEquals(Arrays.asList("03/2024 Gula + 4", "03/2024 Beras + 3.0"), rows(a));
    }

    @Test
    public void job28_searchByNameAndByDate() {
        // Name search ignores case and matches part of a name: "gul" finds Gula and "gulx" finds
        // nothing. On the date side, "01/03" keeps only the first row and "0" keeps both.
        seed("01/03/2024;Beras;+ 5;5", "02/03/2024;Gula;+ 4;4");
        HistoryActivity a = open();
        type(a, R.id.edt_search_textbarang, "Beras");
        assertEquals(Arrays.asList("01/03/2024 Beras + 5"), rows(a));
        type(a, R.id.edt_search_textbarang, "gulx");
        assertEquals(0, rows(a).size());
        type(a, R.id.edt_search_textbarang, "gul");
        assertEquals(Arrays.asList("02/03/2024 Gula + 4"), rows(a));
        // on a device the filtering half runs on a worker thread: it leaves the shown list alone
        AdapterRcHistory ad = (AdapterRcHistory) ((RecyclerView) a.findViewById(R.id.rc_item)).getAdapter();
        ReflectionHelpers.callInstanceMethod(ad.getFilterBarang(), "performFiltering", ReflectionHelpers.ClassParameter.from(CharSequence.class, ""));
        assertEquals(1, ad.getItemCount());
        type(a, R.id.edt_search_textbarang, "");
        assertEquals(2, rows(a).size());
        // The date search button hides the name field and shows the date field in its place.
        click(a, R.id.btn_cariTanggal);
        assertEquals(View.VISIBLE, a.findViewById(R.id.edt_search_texttanggal).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.edt_search_textbarang).getVisibility());
        type(a, R.id.edt_search_texttanggal, "01/03");
        assertEquals(Arrays.asList("01/03/2024 Beras + 5"), rows(a));
        type(a, R.id.edt_search_texttanggal, "0");
        assertEquals(2, rows(a).size());
    }

    @Test
    public void job29_editThenDeleteRowFromDialog() {
        // Position 0 is the newest row, Gula. The dialog's positive button saves the edited
        // transaction and note but not the name, and starts HistoryActivity again. The negative
        // button deletes the clicked row. The last part deletes Kopi while a "kopi" search shows
        // it at position 0; clearing the search proves it stays gone, so deletion follows the
        // filtered row and not the position in the full list.
        seed("01/03/2024;Beras;+ 5;5", "02/03/2024;Gula;+ 4;4");
        HistoryActivity a = open();
        RecyclerView rc = a.findViewById(R.id.rc_item);
        rc.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lyt_main).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog opens filled with the row's current transaction.
        assertEquals("+ 4", ((EditText) d.findViewById(R.id.et_transaksi_edit)).getText().toString());
        ((EditText) d.findViewById(R.id.et_transaksi_edit)).setText("+ 6");
        ((EditText) d.findViewById(R.id.et_keterangan_edit)).setText("rak 2");
        confirm();
        ContentHistory h = db.getAllUsers("DESC").get(0);
        assertEquals("+ 6", h.getTransaksi());
        assertEquals("rak 2", h.getKeterangan());
        assertEquals("Gula", h.getNama());
        // Asserts that the save restarted the screen; the next lines open a fresh instance to see
        // the stored edit.
        nextStarted(a, HistoryActivity.class);

        a = open();
        ((RecyclerView) a.findViewById(R.id.rc_item)).findViewHolderForAdapterPosition(1).itemView.performClick();
        // After the edit, position 1 is Beras, and the negative button of its dialog deletes it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(1, db.getAllUsers("DESC").size());
        assertEquals("Gula", db.getAllUsers("DESC").get(0).getNama());
        assertEquals(Arrays.asList("02/03/2024 Gula + 6"), rows(a));

        seed("03/03/2024;Kopi;+ 1;1");
        a = open();
        type(a, R.id.edt_search_textbarang, "kopi");
        ((RecyclerView) a.findViewById(R.id.rc_item)).findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        type(a, R.id.edt_search_textbarang, "");
        assertEquals(Arrays.asList("02/03/2024 Gula + 6"), rows(a));
    }

    @Test
    public void job30_resetHistoryFromMenu() {
        // Reset removes every history row and restarts HistoryActivity with
        // FLAG_ACTIVITY_CLEAR_TASK.
        seed("01/03/2024;Beras;+ 5;5");
        HistoryActivity a = open();
        menu(a, R.id.itemReset);
        confirm();
        assertTrue(db.getAllUsers("DESC").isEmpty());
        assertTrue((nextStarted(a, HistoryActivity.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // open() creates a new instance, which reads the now empty table.
        assertEquals(0, rows(open()).size());
    }

    // menu Bagikan, then after 2 s the chooser's item
    private static void export(Activity a, int choice) {
        menu(a, R.id.itemBagikan);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Item 0 is the PDF export and item 1 the Excel export, as the files checked in the paid
        // test show.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
        idle();
    }

    private File exported(String name) {
        // Exports land in a folder named after the app, inside the public Downloads directory.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                ctx.getString(R.string.app_name) + "/" + name);
    }

    @Test
    public void job31_exportUnpaidRefused() {
        // Without the premium flag, export shows the hanya_pengguna_premium toast, opens
        // RemoveAdsActivity and writes no PDF.
        seed("01/03/2024;Beras;+ 5;5");
        HistoryActivity a = open();
        export(a, 0);
        assertEquals(ctx.getString(R.string.hanya_pengguna_premium), ShadowToast.getTextOfLatestToast());
        // nextStarted also serves as the assertion that RemoveAdsActivity was started.
        nextStarted(a, RemoveAdsActivity.class);
        assertFalse(exported("riwayatgudang.pdf").exists());
    }

    @Test
    public void job31_exportPdfAndExcelPaid() throws Exception {
        premium();
        seed("01/03/2024;Beras;+ 5;5");
        // as on a device, the public folders lie inside external storage
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // Opened only after FileProvider's static path cache has been cleared, so its content URIs
        // are built against the external storage root set for this test rather than a strategy
        // cached earlier.
        HistoryActivity a = open();
        export(a, 0);
        byte[] pdf = Files.readAllBytes(exported("riwayatgudang.pdf").toPath());
        // A PDF file begins with the bytes %PDF; decoding as ISO-8859-1 maps each byte to exactly
        // one character.
        assertEquals("%PDF", new String(pdf, 0, 4, "ISO-8859-1"));
        export(a, 1);
        try (HSSFWorkbook wb = new HSSFWorkbook(new FileInputStream(exported("riwayatgudang.xls")))) {
            // The sheet is named table_name like the history table. Data starts at row 1, so a
            // last row index of 1 means exactly the one seeded row, with its name in cell 2.
            HSSFSheet s = wb.getSheet("table_name");
            assertEquals(1, s.getLastRowNum());
            assertEquals("Beras", s.getRow(1).getCell(2).getStringCellValue());
        }
        Intent view;
        // Skips started intents until it reaches the ACTION_VIEW that opens the exported file;
        // that intent must carry a content URI with a read grant so another app can open it.
        do view = shadowOf(a).getNextStartedActivity(); while (!Intent.ACTION_VIEW.equals(view.getAction()));
        assertEquals("content", view.getData().getScheme());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void rules_summaryGroupsAndTransactionFilterUsesFullList() {
        premium();
        // Daily groups are per date and name, and each pair here is unique, so all four rows stay
        // unchanged, newest first. Monthly groups fold Beras' March +5 and -2 into "+ 3.0" and
        // keep February apart. After a "gula" search, the in filter still returns both Beras plus
        // rows and the out filter both minus rows, because both filters count from the full list.
        seed("28/02/2024;Beras;+ 1;1", "01/03/2024;Beras;+ 5;6", "02/03/2024;Beras;- 2;4", "02/03/2024;Gula;- 4;0");
        HistoryActivity a = open();
        click(a, R.id.btn_harian);
        assertEquals(Arrays.asList("02/03/2024 Gula - 4", "02/03/2024 Beras - 2", "01/03/2024 Beras + 5",
                "28/02/2024 Beras + 1"), rows(a));
        click(a, R.id.btn_bulanan);
        assertEquals(Arrays.asList("03/2024 Gula - 4", "03/2024 Beras + 3.0", "02/2024 Beras + 1"), rows(a));
        // a name search narrows the list; the in/out filters still work from every row
        click(a, R.id.btn_semua);
        type(a, R.id.edt_search_textbarang, "gula");
        assertEquals(1, rows(a).size());
        click(a, R.id.btn_masuk);
        assertEquals(Arrays.asList("01/03/2024 Beras + 5", "28/02/2024 Beras + 1"), rows(a));
        click(a, R.id.btn_keluar);
        assertEquals(2, rows(a).size());
    }
}
