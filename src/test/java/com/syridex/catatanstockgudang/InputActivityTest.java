/*
 * Robolectric tests for the input screen reached from the main screen's add button. They cover
 * adding items with the empty-field and duplicate-barcode refusals, the price dialog, barcode
 * scans into the form and into a row's edit dialog, editing and deleting rows, and saving. Each
 * test seeds rows straight into DBGudang and opens the screen through open(). It then clicks views
 * and drains the main looper with idle() before it reads the database, the latest toast or the
 * laid-out RecyclerView rows. setUp must run before open(), because MainActivity reads the
 * first-run flag when it is built.
 */
package com.syridex.catatanstockgudang;

import static android.content.Context.MODE_PRIVATE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syridex.catatanstockgudang.support.ContentGudang;
import com.syridex.catatanstockgudang.support.DBGudang;

import java.text.NumberFormat;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InputActivityTest {
    /**
     * Gives each test a new directory, which is removed after the test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Built on the same application context the activities use, so rows added here appear on
     * screen and rows saved by the screen can be read back here.
     */
    private final DBGudang db = new DBGudang(ctx);
    private Activity a;

    @Before
    public void setUp() throws Exception {
        // Points storage.bucket.dir at this test's new empty folder, so no files carry over
        // between tests.
        System.setProperty("storage.bucket.dir", tmp.newFolder().getPath());
        // commit() writes synchronously, so the flag is already false when open() builds
        // MainActivity. With it true, the main screen goes to NameActivity instead, as
        // MainActivityTest job5 shows.
        ctx.getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit().putBoolean("isFirstRun", false).commit();
    }

    // main screen, img_add, then the input screen its intent names
    private void open() {
        // setup() runs create, start and resume, so the add button's listener is attached before
        // the click.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.img_add).performClick();
        // Takes the intent the add button started and builds InputActivity from that same intent,
        // so any extras it carries reach the input screen.
        Intent i = shadowOf(main).getNextStartedActivity();
        a = Robolectric.buildActivity(InputActivity.class, i).setup().get();
    }

    private void idle() {
        // Runs everything queued on the paused main looper, such as adapter updates, dialogs and
        // toasts posted by the click handlers.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private EditText et(View v, int id) {
        return v.findViewById(id);
    }

    private void type(View v, int id, String s) {
        et(v, id).setText(s);
    }

    private void add(String name, String qty, String unit, String code) {
        View v = a.getWindow().getDecorView();
        type(v, R.id.et_namaBarang, name);
        type(v, R.id.et_qty, qty);
        type(v, R.id.et_unit, unit);
        type(v, R.id.et_barcode, code);
        // The add button reads all four fields at the moment of the click. That is why they are
        // filled first.
        a.findViewById(R.id.btn_add).performClick();
        idle();
    }

    private RecyclerView rc() {
        RecyclerView rc = a.findViewById(R.id.rc_category);
        // Drains the looper before measuring, so pending adapter changes are bound before layout.
        idle();
        // Robolectric never lays views out on its own. An exact 1000 by 3000 size forces the
        // RecyclerView to create view holders for its rows.
        rc.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        rc.layout(0, 0, 1000, 3000);
        return rc;
    }

    private View row(int pos) {
        // findViewHolderForAdapterPosition gives null for a position with no bound holder. Asking
        // for a row past the end therefore fails with a NullPointerException, not an assertion.
        return rc().findViewHolderForAdapterPosition(pos).itemView;
    }

    private String rowText(int pos, int id) {
        return ((TextView) row(pos).findViewById(id)).getText().toString();
    }

    private String toast() {
        // Only the most recent toast is returned. A check made after an action that shows no toast
        // would read an older one.
        return ShadowToast.getTextOfLatestToast();
    }

    // tap the row, fill the edit dialog, press a button
    private AlertDialog edit(int pos, String name, String qty, String code, int button) {
        // Tapping a row's lyt_footer opens that row's edit dialog.
        row(pos).findViewById(R.id.lyt_footer).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        View v = d.getWindow().getDecorView();
        // A null name skips typing. The delete path passes null and only presses a button.
        if (name != null) {
            type(v, R.id.et_namaBarang_edit, name);
            type(v, R.id.et_qty_edit, qty);
            type(v, R.id.et_barcode_edit, code);
        }
        d.getButton(button).performClick();
        idle();
        return d;
    }

    private ContentGudang byName(String name) {
        // Linear scan that returns the first row with an exactly equal name in getAllUsers order,
        // or null when none matches.
        for (ContentGudang g : db.getAllUsers()) if (g.getBarang().equals(name)) return g;
        return null;
    }

    @Test
    public void job16_addItemAndRefusals() {
        db.addUser("Beras", "10", "kg", "111");
        db.addUser("Kopi", "3", "pak", "");
        open();
        add("Gula", "5", "", "");
        // The unit is empty, so the add is refused with this toast.
        assertEquals(ctx.getString(R.string.semua_form_diisi), toast());
        add("Gula", "5", "kg", "111");
        // Barcode 111 already belongs to Beras, so this add is refused as well. The next two lines
        // show that neither refusal wrote a row.
        assertEquals(ctx.getString(R.string.barcode_sudah_digunakan_untuk_produk_lain), toast());
        assertEquals(2, db.getAllUsers().size());
        assertEquals(2, rc().getAdapter().getItemCount());

        add("Gula", "5", "kg", "222");
        ContentGudang g = byName("Gula");
        assertEquals("5", g.getJumlah());
        assertEquals("kg", g.getSatuan());
        assertEquals("222", g.getBarcode());
        // The new row lands after the two seeded ones, at position 2. This is insertion order, not
        // name order, since Gula sorts before Kopi.
        assertEquals("Gula", rowText(2, R.id.txt_namaBarang));
        // A successful add clears the name field.
        assertEquals("", et(a.getWindow().getDecorView(), R.id.et_namaBarang).getText().toString());
        // the barcode is optional, even when another item also has none
        add("Teh", "2", "dus", "");
        assertNotNull(byName("Teh"));
        assertEquals("Teh", rowText(3, R.id.txt_namaBarang));
        // Four rows: Beras, Kopi, Gula, Teh.
        assertEquals(4, db.getAllUsers().size());
    }

    @Test
    public void job17_priceDialogGroupsThousandsAndAppendsToName() {
        open();
        type(a.getWindow().getDecorView(), R.id.et_namaBarang, "Beras");
        a.findViewById(R.id.btn_price).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        EditText price = d.findViewById(R.id.et_price);
        price.setText("15000");
        // The expected text is built with the default locale's NumberFormat, so the check holds
        // whatever grouping sign the locale uses. In a US locale, 15000 becomes "15,000".
        String shown = NumberFormat.getInstance().format(15000L);
        // Setting "15000" is enough for the field to reformat itself, without a button press.
        assertEquals(shown, price.getText().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button appends " (price)" to the name already typed in the form.
        assertEquals("Beras (" + shown + ")", ((EditText) a.findViewById(R.id.et_namaBarang)).getText().toString());
    }

    private Intent scanned(String code) {
        return new Intent().putExtra("SCAN_RESULT", code);
    }

    @Test
    public void job18_scanIntoFormAndIntoRowEditDialog() {
        db.addUser("Beras", "10", "kg", "111");
        open();
        a.findViewById(R.id.img_barcodeScan).performClick();
        Intent scan = shadowOf(a).getNextStartedActivityForResult().intent;
        // The toolbar scan starts CustomCaptureActivity for a result.
        assertEquals(CustomCaptureActivity.class.getName(), scan.getComponent().getClassName());
        // receiveResult hands the reply to the activity with the request code the scan was started
        // with.
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK, scanned("8991"));
        idle();
        EditText form = a.findViewById(R.id.et_barcode);
        assertEquals("8991", form.getText().toString());

        row(0).findViewById(R.id.lyt_footer).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        EditText field = d.findViewById(R.id.et_barcode_edit);
        field.performClick();
        scan = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK, scanned("7772"));
        idle();
        assertEquals("7772", field.getText().toString());
        // A scan started from the dialog fills only the dialog field and leaves the form's 8991 in
        // place.
        assertEquals("8991", form.getText().toString());

        // a cancelled scan from the dialog leaves no target behind for the toolbar scan
        field.performClick();
        // A cancelled result carries null data.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        a.findViewById(R.id.img_barcodeScan).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, scanned("5553"));
        idle();
        assertEquals("5553", form.getText().toString());
        // The dialog field keeps 7772, so the later scan went only to the form.
        assertEquals("7772", field.getText().toString());
    }

    @Test
    public void job19_editRowChecksBarcodeAndDeleteConfirms() {
        db.addUser("Beras", "10", "kg", "111");
        db.addUser("Gula", "5", "kg", "222");
        open();
        // The id is read before any edit, because the name changes below and byName could no
        // longer find the row.
        int beras = byName("Beras").getId();
        // another item's barcode is refused and nothing changes
        edit(0, "Beras", "99", "222", DialogInterface.BUTTON_POSITIVE);
        assertEquals(ctx.getString(R.string.barcode_sudah_digunakan_untuk_produk_lain), toast());
        assertEquals("10", db.getGudangId(beras).getJumlah());
        // Both the stored quantity and the shown row still say 10.
        assertEquals("10", rowText(0, R.id.txt_qty));
        // renaming it while keeping its own barcode is allowed
        edit(0, "Beras Putih", "12", "111", DialogInterface.BUTTON_POSITIVE);
        assertEquals("Beras Putih", db.getGudangId(beras).getBarang());
        assertEquals("12", db.getGudangId(beras).getJumlah());
        assertEquals("12", rowText(0, R.id.txt_qty));
        // new values with a free barcode
        edit(0, "Beras Merah", "15", "333", DialogInterface.BUTTON_POSITIVE);
        ContentGudang g = db.getGudangId(beras);
        assertEquals("Beras Merah", g.getBarang());
        assertEquals("15", g.getJumlah());
        assertEquals("333", g.getBarcode());
        assertEquals("Beras Merah", rowText(0, R.id.txt_namaBarang));
        assertEquals("15", rowText(0, R.id.txt_qty));

        // The negative button of the edit dialog does not delete. It opens a second confirmation
        // dialog, which becomes the latest one.
        edit(0, null, null, null, DialogInterface.BUTTON_NEGATIVE);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(db.getGudangId(beras));
        // Only Gula is left, and it moves up to position 0.
        assertEquals(1, rc().getAdapter().getItemCount());
        assertEquals("Gula", rowText(0, R.id.txt_namaBarang));
    }

    @Test
    public void job20_saveEndsFirstRunAndReturnsToMain() {
        open();
        // The flag is set to true after the screen is already open, so the false read below can
        // only come from the save button.
        ctx.getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit().putBoolean("isFirstRun", true).commit();
        a.findViewById(R.id.btn_save).performClick();
        idle();
        assertFalse(ctx.getSharedPreferences("PREFERENCE", MODE_PRIVATE).getBoolean("isFirstRun", true));
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Save starts exactly one activity.
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
