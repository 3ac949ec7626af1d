/*
 * Robolectric tests for the main stock screen. They cover the sorted list and title, warehouse
 * naming, name and stock search, row edit and colour, barcode lookup, the six export choices,
 * import from a file and by code, expiry of shared files with the own-share countdown, the menu
 * screens and back-twice exit. setUp gives each test a new bucket folder, a cleared first-run
 * flag, a fresh DBGudang and an empty FileProvider cache. start() keeps its controller in ctl, so
 * next() and chosen() always read intents from the most recently built MainActivity. Helpers lay
 * the RecyclerView out by hand and drain or advance the main looper, because Robolectric does
 * neither on its own.
 */
package com.syridex.catatanstockgudang;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.syridex.catatanstockgudang.adapter.ColorAdapter;
import com.syridex.catatanstockgudang.isConfig.SharedPref;
import com.syridex.catatanstockgudang.support.ContentGudang;
import com.syridex.catatanstockgudang.support.DBGudang;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * FileProvider authority. Exported files are shared under it, and the import test builds its
     * URI with it.
     */
    private static final String AUTH = "com.syridex.catatanstockgudang.provider";
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private Context ctx;
    private DBGudang db;
    private File bucket;
    /**
     * Replaced on each start(). next() and chosen() read started intents from ctl.get(), so after
     * a second start() they inspect the new instance.
     */
    private ActivityController<MainActivity> ctl;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        bucket = tmp.newFolder();
        // Shared files written by exports, and the import-by-code lookup, live under this per-test
        // folder.
        System.setProperty("storage.bucket.dir", bucket.getPath());
        // 0 is MODE_PRIVATE. A false first-run flag keeps start() on the main screen rather than
        // sending it to NameActivity.
        ctx.getSharedPreferences("PREFERENCE", 0).edit().putBoolean("isFirstRun", false).commit();
        db = new DBGudang(ctx);
        // FileProvider caches its roots statically; each test has new app folders
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    private MainActivity start() {
        ctl = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // Drains the looper first, so work the activity posts during setup has run.
        return ctl.get();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void idleFor(long ms) {
        // Moves the paused looper's clock forward by ms and runs every task that falls due, such
        // as delayed dialogs and the countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Stores 1 under the first ProductAds key in the SharedPref_Name preferences. In these tests
     * that unlocks the colour picker and the code and text exports.
     */
    private void premium() {
        ctx.getSharedPreferences(ctx.getString(R.string.SharedPref_Name), 0).edit()
                .putInt(ctx.getResources().getStringArray(R.array.ProductAds)[0], 1).commit();
    }

    private String s(int id) {
        return ctx.getString(id);
    }

    private String t(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private void toast(int id) {
        assertEquals(s(id), ShadowToast.getTextOfLatestToast());
    }

    private Intent next(Class<?> cls) {
        // getNextStartedActivity removes the intent it returns, so consecutive calls walk through
        // the started activities in order.
        Intent i = shadowOf(ctl.get()).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    /**
     * Shares are wrapped in a chooser. The intent that carries the real action and data sits in
     * its EXTRA_INTENT extra.
     */
    private Intent chosen(String action) {
        Intent ch = shadowOf(ctl.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, ch.getAction());
        Intent i = ch.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, i.getAction());
        return i;
    }

    // "name qty" of each row shown in rc_item
    private List<String> rows(Activity a) {
        RecyclerView rc = a.findViewById(R.id.rc_item);
        // An exact 300 by 5000 size lays out every seeded row as a child. Child order is display
        // order.
        rc.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rc.layout(0, 0, 300, 5000);
        List<String> l = new ArrayList<>();
        for (int i = 0; i < rc.getChildCount(); i++) {
            View r = rc.getChildAt(i);
            l.add(((TextView) r.findViewById(R.id.txt_namaBarang)).getText() + " "
                    + ((TextView) r.findViewById(R.id.txt_qty)).getText());
        }
        return l;
    }

    private View row(Activity a, int pos) {
        // Called for its layout side effect. getChildAt(pos) then matches adapter position,
        // because the list is laid out from its top.
        rows(a);
        return ((RecyclerView) a.findViewById(R.id.rc_item)).getChildAt(pos).findViewById(R.id.lyt_footer);
    }

    /**
     * Each row becomes id|name|qty|unit|barcode. Comparing these lists checks that an import
     * restores the same ids, not just the same names.
     */
    private List<String> table() {
        List<String> l = new ArrayList<>();
        for (ContentGudang g : db.getAllUsers()) {
            l.add(g.getId() + "|" + g.getBarang() + "|" + g.getJumlah() + "|" + g.getSatuan() + "|" + g.getBarcode());
        }
        return l;
    }

    private void menu(MainActivity a, int id) {
        a.findViewById(R.id.img_info).performClick();
        PopupMenu p = ShadowPopupMenu.getLatestPopupMenu();
        // The shadow's listener is called with the menu item directly, the same as tapping it in
        // the popup.
        shadowOf(p).getOnMenuItemClickListener().onMenuItemClick(p.getMenu().findItem(id));
        idle();
    }

    // img_share, wait 2 s for lyt_confirm, txt_yes, pick export item
    private void export(MainActivity a, int which) {
        a.findViewById(R.id.img_share).performClick();
        // lyt_confirm appears only after a delay, which the 2 s advance covers.
        idleFor(2000);
        assertEquals(View.VISIBLE, a.findViewById(R.id.lyt_confirm).getVisibility());
        a.findViewById(R.id.txt_yes).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Six choices. The tests use 0 for image, 1 for PDF, 2 for Excel, 3 for share by code, 4
        // for text and 5 for cancel.
        assertEquals(6, d.getListView().getAdapter().getCount());
        shadowOf(d).clickOnItem(which);
        idle();
    }

    private void seed() {
        // Rows are inserted out of name order, so Minyak gets id 1, Beras id 2 and Gula id 3. The
        // quantity "1,250" stays text with its comma.
        db.addUser("Minyak", "12", "liter", "333");
        db.addUser("Beras", "1,250", "kg", "111");
        db.addUser("Gula", "5", "kg", "222");
    }

    @Test
    public void job4_stockListSortedWithCountAndTitle() {
        seed();
        ctx.getSharedPreferences("namagudang", 0).edit().putString("namagudang", "Gudang A").commit();
        MainActivity a = start();
        // Rows are shown sorted by name, not in the insertion order used by seed().
        assertEquals(Arrays.asList("Beras 1,250", "Gula 5", "Minyak 12"), rows(a));
        assertEquals("3", t(a, R.id.txt_total));
        assertEquals("Gudang A", t(a, R.id.txt_title));
    }

    @Test
    public void job5_nameWarehouse() {
        ctx.getSharedPreferences("PREFERENCE", 0).edit().putBoolean("isFirstRun", true).commit();
        start();
        // With first run still true, the main screen goes straight to NameActivity.
        next(NameActivity.class);
        ctx.getSharedPreferences("PREFERENCE", 0).edit().putBoolean("isFirstRun", false).commit();
        MainActivity a = start();
        a.findViewById(R.id.txt_title).performClick();
        next(NameActivity.class);
        menu(a, R.id.itemProfile);
        // The title click and the profile menu item both open NameActivity.
        NameActivity n = Robolectric.buildActivity(NameActivity.class, next(NameActivity.class)).setup().get();
        n.findViewById(R.id.btn_save).performClick();
        toast(R.string.semua_form_diisi);
        // Empty fields are refused with a toast, and the screen stays open.
        assertFalse(n.isFinishing());
        ((EditText) n.findViewById(R.id.et_namaGudang)).setText("Gudang Baru");
        ((EditText) n.findViewById(R.id.et_desGudang)).setText("Pusat");
        n.findViewById(R.id.btn_save).performClick();
        Intent back = shadowOf(n).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // The description is stored under the key desgudang in the namagudang preferences.
        assertEquals("Pusat", ctx.getSharedPreferences("namagudang", 0).getString("desgudang", ""));
        // A main screen built from the returned intent shows the new name as its title.
        MainActivity m = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        assertEquals("Gudang Baru", t(m, R.id.txt_title));
    }

    // also AdapterRcBarang's filters: a capitalised name, the Stok toggle clearing the name field,
    // a stock query searching every item and not the previous result, an emptied field restoring all
    @Test
    public void job6_searchByNameAndStock() throws Exception {
        seed();
        MainActivity a = start();
        EditText name = a.findViewById(R.id.edt_search_text);
        name.setText("Gula");
        waitRows(a, 1);
        assertEquals(Arrays.asList("Gula 5"), rows(a));
        // Switching to stock search hides and clears the name field, so all three rows come back.
        a.findViewById(R.id.btn_search_text_stock).performClick();
        waitRows(a, 3);
        assertEquals(View.GONE, name.getVisibility());
        EditText stock = a.findViewById(R.id.edt_search_text_stock);
        assertEquals(View.VISIBLE, stock.getVisibility());
        // "5" matches "1,250" and "5" by substring but not "12", so two rows remain.
        stock.setText("5");
        waitRows(a, 2);
        // "12" brings back Minyak, which was not in the previous two-row result. Each query
        // searches every item.
        stock.setText("12");
        waitRows(a, 1);
        assertEquals(Arrays.asList("Minyak 12"), rows(a));
        stock.setText("");
        waitRows(a, 3);
        a.findViewById(R.id.btn_search_text).performClick();
        assertEquals(View.GONE, stock.getVisibility());
        // Lowercase "minyak" still finds Minyak, so name search ignores case.
        name.setText("minyak");
        waitRows(a, 1);
        name.setText("");
        waitRows(a, 3);
    }

    // Filter works on its own thread, results come back through the main looper
    private void waitRows(Activity a, int n) throws InterruptedException {
        // Polls at most 100 times, 10 ms apart, about one second in all, then fails if the count
        // still differs.
        for (int i = 0; i < 100 && rows(a).size() != n; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(n, rows(a).size());
    }

    @Test
    public void job7_tapRowOpensEditAndRefreshes() {
        seed();
        MainActivity a = start();
        // Position 1 is Gula in name order.
        row(a, 1).performClick();
        ShadowActivity.IntentForResult e = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(EditActivity.class.getName(), e.intent.getComponent().getClassName());
        ContentGudang g = (ContentGudang) e.intent.getSerializableExtra("user");
        assertEquals("Gula", g.getBarang());
        // The row is changed in the database before the result arrives, so the refresh below must
        // reread it to show 30.
        db.updateUser(g.getId(), "Gula", "30", "kg", "222");
        // A result with data_updated true makes the list reload.
        shadowOf(a).receiveResult(e.intent, Activity.RESULT_OK, new Intent().putExtra("data_updated", true));
        assertEquals("Gula 30", rows(a).get(1));
    }

    @Test
    public void job8_barcodeScan() {
        seed();
        MainActivity a = start();
        a.findViewById(R.id.img_barcode).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(IntentIntegrator.REQUEST_CODE, scan.requestCode);
        // The scan intent resolves to an activity declared for the app.
        assertNotNull(ctx.getPackageManager().resolveActivity(scan.intent, 0));
        Intent res = new Intent("com.google.zxing.client.android.SCAN").putExtra("SCAN_RESULT", "222");
        shadowOf(a).receiveResult(scan.intent, Activity.RESULT_OK, res);
        Intent edit = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        // A known barcode opens EditActivity with that row's id in the "id" extra.
        assertEquals(db.getGudangByBarcode("222").getId(), edit.getIntExtra("id", -1));
        shadowOf(a).receiveResult(scan.intent, Activity.RESULT_OK, res.putExtra("SCAN_RESULT", "999"));
        // An unknown barcode only shows a toast.
        toast(R.string.data_tidak_ada);
        shadowOf(a).receiveResult(scan.intent, Activity.RESULT_CANCELED, null);
        toast(R.string.scan_dibatalkan);
    }

    @Test
    public void job9_rowColourPremium() {
        seed();
        MainActivity a = start();
        // Without premium, a long press refuses with a toast and opens no picker.
        row(a, 0).performLongClick();
        toast(R.string.fitur_premium_silakan_upgrade_untuk_memilih_warna);
        premium();
        row(a, 0).performLongClick();
        ListView lv = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertTrue(lv.getAdapter() instanceof ColorAdapter);
        // Item 1 of the ColorAdapter list is soft_blue, as the check below shows.
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
        idle();
        int blue = ContextCompat.getColor(ctx, R.color.soft_blue);
        // A new instance shows the colour, so the choice is stored and not just drawn. Only row 0
        // has it.
        MainActivity b = start();
        assertEquals(blue, ((ColorDrawable) row(b, 0).getBackground()).getColor());
        assertNotEquals(blue, ((ColorDrawable) row(b, 1).getBackground()).getColor());
    }

    @Test
    public void job10_shareImageThenDone() {
        seed();
        MainActivity a = start();
        export(a, 0);
        View share = a.findViewById(R.id.lyt_share);
        BitmapDrawable ss = (BitmapDrawable) ((ImageView) a.findViewById(R.id.img_ss)).getDrawable();
        // The screenshot bitmap has exactly the size of lyt_share.
        assertEquals(share.getWidth(), ss.getBitmap().getWidth());
        assertEquals(share.getHeight(), ss.getBitmap().getHeight());
        chosen(Intent.ACTION_SEND);
        a.findViewById(R.id.txt_done).performClick();
        idle();
        // txt_done recreates the activity, so ctl now holds a different instance with the confirm
        // box hidden.
        assertNotSame(a, ctl.get());
        assertEquals(View.GONE, ctl.get().findViewById(R.id.lyt_confirm).getVisibility());
    }

    @Test
    public void job10_sharePdf() throws Exception {
        seed();
        MainActivity a = start();
        export(a, 1);
        File pdf = new File(ctx.getExternalFilesDir(null), "stockgudang.pdf");
        // A written PDF starts with the bytes "%PDF".
        assertEquals("%PDF", new String(Files.readAllBytes(pdf.toPath()), 0, 4, "ISO-8859-1"));
        // The file is opened through a content URI from FileProvider, not a file path.
        Uri u = chosen(Intent.ACTION_VIEW).getData();
        assertEquals("content", u.getScheme());
        assertEquals(AUTH, u.getAuthority());
    }

    @Test
    public void job10_shareExcelSortedByName() throws Exception {
        seed();
        MainActivity a = start();
        export(a, 2);
        File xls = new File(ctx.getExternalFilesDir(null), "stockgudang.xls");
        try (HSSFWorkbook wb = new HSSFWorkbook(new FileInputStream(xls))) {
            Sheet sh = wb.getSheetAt(0);
            List<String> names = new ArrayList<>();
            // Row 0 is the header. Columns 1 and 2 hold the name and quantity, written in name
            // order.
            for (int r = 1; r <= sh.getLastRowNum(); r++) {
                names.add(sh.getRow(r).getCell(1).getStringCellValue() + " " + sh.getRow(r).getCell(2).getStringCellValue());
            }
            assertEquals(Arrays.asList("Beras 1,250", "Gula 5", "Minyak 12"), names);
        }
        assertEquals(AUTH, chosen(Intent.ACTION_VIEW).getData().getAuthority());
    }

    @Test
    public void job10_unpaidCodeAndTextRefusedCancelToasts() {
        seed();
        MainActivity a = start();
        // Code and text exports without premium show a toast, then open RemoveAdsActivity.
        for (int which : new int[]{3, 4}) {
            export(a, which);
            toast(R.string.hanya_pengguna_premium);
            next(RemoveAdsActivity.class);
        }
        export(a, 5);
        toast(R.string.batal_export);
    }

    @Test
    public void job10_shareTextPremium() {
        seed();
        premium();
        MainActivity a = start();
        export(a, 4);
        // The text share is sent only after a delay.
        idleFor(2000);
        // One line per row, as "id. name = qty unit", in name order. That is why Beras shows its
        // id 2 before Minyak's 1.
        assertEquals("2. Beras = 1,250 kg\n3. Gula = 5 kg\n1. Minyak = 12 liter\n",
                chosen(Intent.ACTION_SEND).getStringExtra(Intent.EXTRA_TEXT));
    }

    // round trip: the stock shared by code (job 10) comes back by import-by-code (job 12)
    @Test
    public void job10_job12_shareByCodeThenImportByCode() throws Exception {
        seed();
        List<String> exported = table();
        premium();
        MainActivity a = start();
        // The short sleep makes sure the clock has moved past anything stamped during start(). The
        // stored share time must then be at least shared.
        Thread.sleep(5);
        long shared = System.currentTimeMillis();
        export(a, 3);
        idleFor(1000);
        assertTrue(new SharedPref(ctx).getWaktuShare() >= shared);
        File folder = new File(bucket, s(R.string.database_firebase));
        String[] files = folder.list();
        assertEquals(1, files.length);
        // The shared file is named table_name_ plus a seven-character code plus .xls.
        assertTrue(files[0].matches("table_name_[0-9a-z]{7}\\.xls"));
        // "table_name_" is 11 characters long, so characters 11 to 17 are the code.
        String code = files[0].substring(11, 18);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog shows the code, and a toast repeats it after "Pass ".
        assertEquals(code, ((TextView) shadowOf(d).getView()).getText().toString());
        assertTrue(ShadowToast.showedToast("Pass " + code));
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming shows the countdown box for the own share.
        assertEquals(View.VISIBLE, a.findViewById(R.id.boxTimer).getVisibility());

        // Ids 1 and 2 are Minyak and Beras. Removing them and adding Garam leaves two rows, Gula
        // and Garam.
        db.deleteUser(1);
        db.deleteUser(2);
        db.addUser("Garam", "7", "kg", "444");
        a = start();
        assertEquals("2", t(a, R.id.txt_total));
        menu(a, R.id.itemImportCode);
        idleFor(2000);
        AlertDialog in = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(in).getView()).setText(code);
        in.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The import rebuilds the table exactly as it was exported, ids included, and Garam is
        // gone.
        assertEquals(exported, table());
        // The shared file is removed once it has been imported.
        assertFalse(new File(folder, files[0]).exists());
        toast(R.string.database_updated);
        assertEquals(Arrays.asList("Beras 1,250", "Gula 5", "Minyak 12"), rows(a));
        assertEquals("3", t(a, R.id.txt_total));
    }

    @Test
    public void job12_wrongCodeToastsAndKeepsStock() throws Exception {
        seed();
        List<String> before = table();
        MainActivity a = start();
        menu(a, R.id.itemImportCode);
        idleFor(2000);
        AlertDialog in = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(in).getView()).setText("nocode1");
        in.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The wrong-code toast comes after a further delay.
        idleFor(2000);
        toast(R.string.wrong_code);
        assertEquals(before, table());

        // A file with a valid name but content that is not a sheet gives an error toast and leaves
        // the stock as it was.
        File bad = new File(bucket, s(R.string.database_firebase) + "/table_name_notxls1.xls");
        bad.getParentFile().mkdirs();
        Files.write(bad.toPath(), "not a sheet".getBytes());
        menu(a, R.id.itemImportCode);
        idleFor(2000);
        in = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(in).getView()).setText("notxls1");
        in.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("File db Error, check table format !", ShadowToast.getTextOfLatestToast());
        assertEquals(before, table());
    }

    @Test
    public void job11_importXlsFile() throws Exception {
        db.addUser("Beras", "10", "kg", "111");
        MainActivity a = start();
        menu(a, R.id.itemImport);
        // The positive answer opens ImportActivity. The negative one below opens a document picker
        // through a chooser.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        next(ImportActivity.class);
        menu(a, R.id.itemImport);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        Intent open = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, open.getAction());

        File f = new File(ctx.getExternalFilesDir(null), "impor.xls");
        try (HSSFWorkbook wb = new HSSFWorkbook(); FileOutputStream out = new FileOutputStream(f)) {
            Sheet sh = wb.createSheet("table_name");
            // One header row, then two data rows in the id, name, jumlah, satuan, barcode layout.
            String[][] cells = {{"id", "name", "jumlah", "satuan", "barcode"},
                    {"1", "Kopi", "4", "bks", "555"}, {"2", "Teh", "9", "kotak", "666"}};
            for (int r = 0; r < cells.length; r++) {
                Row row = sh.createRow(r);
                for (int c = 0; c < 5; c++) row.createCell(c).setCellValue(cells[r][c]);
            }
            wb.write(out);
        }
        Uri uri = FileProvider.getUriForFile(ctx, AUTH, f);
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
        // Imported rows are added beside the existing Beras, not in place of it, and the list
        // stays in name order.
        assertEquals(Arrays.asList("Beras 10", "Kopi 4", "Teh 9"), rows(a));
        assertEquals(3, db.getAllUsers().size());
        assertEquals("3", t(a, R.id.txt_total));
    }

    // expiry of shared files and the countdown of one's own share
    @Test
    public void job13_expiredFilesDeletedOwnShareCountsDown() throws Exception {
        File folder = new File(bucket, s(R.string.database_firebase));
        folder.mkdirs();
        long now = new Date().getTime();
        File old = new File(folder, "table_name_old0000.xls");
        File fresh = new File(folder, "table_name_new0000.xls");
        File own = new File(folder, "table_name_own0000.xls");
        for (File f : new File[]{old, fresh, own}) Files.write(f.toPath(), new byte[]{1});
        // old is one minute older than MINUTE_TO_DELETE and fresh one minute younger. Only old
        // should be deleted when the screen starts.
        old.setLastModified(now - (SettingApp.MINUTE_TO_DELETE + 1) * 60_000L);
        fresh.setLastModified(now - (SettingApp.MINUTE_TO_DELETE - 1) * 60_000L);
        SharedPref sp = new SharedPref(ctx);
        sp.setWaktuShare(now);
        // Registering own as this device's share is what makes the countdown box appear.
        sp.updateDatabase(own.getName());
        MainActivity a = start();
        assertFalse(old.exists());
        assertTrue(fresh.exists());
        assertTrue(own.exists());
        assertEquals(View.VISIBLE, a.findViewById(R.id.boxTimer).getVisibility());
        // The timer reads minutes:seconds remaining, counted from the share time stored just
        // before.
        assertTrue(t(a, R.id.sisaTimer), t(a, R.id.sisaTimer).matches("59:\\d\\d|60:00"));
        // Pausing and resuming twice must not start extra timers. The count below allows exactly
        // one new dialog once the full period has passed.
        ctl.pause().resume();
        ctl.pause().resume();
        int shown = ShadowDialog.getShownDialogs().size();
        idleFor(SettingApp.MINUTE_TO_DELETE * 60_000L);
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void job14_menuScreensAndRate() {
        MainActivity a = start();
        menu(a, R.id.itemAbout);
        next(AboutActivity.class);
        menu(a, R.id.itemContact);
        next(ContactUsActivity.class);
        menu(a, R.id.itemApp);
        next(OtherAppActivity.class);
        menu(a, R.id.itemRate);
        Intent rate = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Rate opens the market details page for this app's package.
        assertEquals("market://details?id=" + ctx.getPackageName(), rate.getDataString());
    }

    @Test
    public void job15_backTwiceLeaves() {
        MainActivity a = start();
        a.onBackPressed();
        // The first back press only shows a toast. The second one finishes the activity.
        toast(R.string.tekan_sekali_lagi_untuk_keluar);
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
