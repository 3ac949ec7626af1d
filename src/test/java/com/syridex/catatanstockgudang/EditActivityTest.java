/*
 * Robolectric tests that drive EditActivity through its real layout. Each test seeds one item in
 * DBGudang, opens the screen with a fully set up controller, presses views by id, and reads the
 * item and history tables back. They check stored stock, history text and the result returned to
 * the caller. Clicks idle the main looper so that dialogs and posted work have run before anything
 * is asserted. premium writes the flag that unlocks the paid-only direct remaining stock panel,
 * and every test that needs it calls it before open.
 */
package com.syridex.catatanstockgudang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syridex.catatanstockgudang.support.ContentHistory;
import com.syridex.catatanstockgudang.support.DBGudang;
import com.syridex.catatanstockgudang.support.DBHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Opened on the test application; the getGudang(0) and onlyHistory assertions assume the
     * tables start empty in each test.
     */
    private final DBGudang db = new DBGudang(ctx);

    // seeds one item and opens it as the main list does (extra "user" read back from DBGudang)
    private EditActivity open(String qty) {
        db.addUser("Beras", qty, "pcs", "111");
        // getGudang(0) is the newest row, which is the item just added; ContentGudang is
        // Serializable, so the whole row travels in the extra.
        Intent i = new Intent(ctx, EditActivity.class).putExtra("user", db.getGudang(0));
        // setup runs create, start, resume and visible, so views are laid out and listeners are
        // bound before the first click.
        return Robolectric.buildActivity(EditActivity.class, i).setup().get();
    }

    private void premium() {
        // Stores 1 under the first ProductAds entry in the app's named preferences; commit is used
        // rather than apply so the value is written before the activity reads it.
        ctx.getSharedPreferences(ctx.getString(R.string.SharedPref_Name), Context.MODE_PRIVATE).edit()
                .putInt(ctx.getResources().getStringArray(R.array.ProductAds)[0], 1).commit();
    }

    /**
     * Idling the main looper runs anything the click posted, such as a dialog being shown, before
     * the caller asserts.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets text without idling; text watchers run synchronously inside setText.
     */
    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Fails unless the history table holds exactly one row, so each test may save only once.
     */
    private ContentHistory onlyHistory() {
        ArrayList<ContentHistory> h = new DBHistory(ctx).getAllUsers("DESC");
        assertEquals(1, h.size());
        return h.get(0);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Traces the step buttons starting from 30. Plus one gives 31 and minus one returns to 30; the
     * decimal plus gives 30.1 and the decimal minus returns to 30. Stock in then adds 30 to the
     * stored 100 for 130. Saving writes that total, a history row dated today whose transaction
     * and remaining stock both carry the unit, and an OK result with data_updated set.
     */
    @Test
    public void job21_stockInWithStepsSavesItemAndHistory() {
        EditActivity a = open("100");
        click(a, R.id.btn_masuk);
        type(a, R.id.et_0, "30");
        click(a, R.id.img_tambah);
        assertEquals("31", text(a, R.id.et_0));
        click(a, R.id.img_kurang);
        click(a, R.id.img_tambahDes);
        assertEquals("30.1", text(a, R.id.et_0));
        click(a, R.id.img_kurangDes);
        assertEquals("30", text(a, R.id.et_0));
        click(a, R.id.btn_hitungMas);
        assertEquals("130", text(a, R.id.txt_qty));
        type(a, R.id.et_keterangan, "gudang A");
        click(a, R.id.btn_save);

        assertEquals("130", db.getGudang(0).getJumlah());
        ContentHistory h = onlyHistory();
        // History dates use the dd/MM/yyyy pattern in the default locale.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date()), h.getDate());
        assertEquals("Beras", h.getNama());
        assertEquals("+ 30 pcs", h.getTransaksi());
        assertEquals("130 pcs", h.getSisa());
        assertEquals("gudang A", h.getKeterangan());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("data_updated", false));
        assertTrue(a.isFinishing());
    }

    @Test
    public void job22_directRemainingStockHiddenUnpaid() {
        assertEquals(View.GONE, open("100").findViewById(R.id.lyt_langsungSisa).getVisibility());
    }

    /**
     * From 12.5, a target of 15.25 is a rise of 2.75 and is shown with a plus sign. A target of 10
     * is a fall of 2.5, so the saved history reads "- 2.5 pcs" and the stored stock becomes the
     * target itself.
     */
    @Test
    public void job22_directRemainingStockPaid() {
        premium();
        EditActivity a = open("12.5");
        assertEquals(View.VISIBLE, a.findViewById(R.id.lyt_langsungSisa).getVisibility());
        // Pressing process while the target field is empty only shows a toast.
        click(a, R.id.btn_proses);
        assertEquals(ctx.getString(R.string.mohon_isi_stok_awal_dan_sisa_stok), toast());
        type(a, R.id.et_langsungSisa, "15.25");
        click(a, R.id.btn_proses);
        assertEquals("+", text(a, R.id.txt_minplus));
        assertEquals("2.75", text(a, R.id.et_0));
        assertEquals("15.25", text(a, R.id.txt_qty));
        type(a, R.id.et_langsungSisa, "10");
        click(a, R.id.btn_proses);
        assertEquals("-", text(a, R.id.txt_minplus));
        assertEquals("10", text(a, R.id.txt_qty));
        click(a, R.id.btn_save);
        assertEquals("10", db.getGudang(0).getJumlah());
        assertEquals("- 2.5 pcs", onlyHistory().getTransaksi());
        assertEquals("10 pcs", onlyHistory().getSisa());
    }

    /**
     * DatePicker months are zero-based, so month 0 is January and the label reads 15/01/2024. The
     * picked date, not today's, goes into the history row.
     */
    @Test
    public void job23_pickedDateGoesToHistoryRow() {
        EditActivity a = open("5");
        click(a, R.id.txt_date);
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(2024, 0, 15);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("15/01/2024", text(a, R.id.txt_date));
        click(a, R.id.btn_masuk);
        // One plus step from the untouched amount field yields 1, which is why stock in takes 5 to
        // 6.
        click(a, R.id.img_tambah);
        click(a, R.id.btn_hitungMas);
        click(a, R.id.btn_save);
        assertEquals("15/01/2024", onlyHistory().getDate());
        assertEquals("6 pcs", onlyHistory().getSisa());
    }

    /**
     * Opens the screen with the id extra instead of a serialized row. The computed 15 is never
     * saved, so renaming writes only the name and the stored stock stays 10. Confirming edit mode
     * before a new name is typed shows the semua_form_diisi toast and leaves the row unchanged.
     */
    @Test
    public void job24_renameItemOpenedByIdKeepsStoredStock() {
        db.addUser("Beras", "10", "kg", "111");
        Intent i = new Intent(ctx, EditActivity.class).putExtra("id", db.getGudang(0).getId());
        EditActivity a = Robolectric.buildActivity(EditActivity.class, i).setup().get();
        // a calculated total that is not saved
        click(a, R.id.btn_masuk);
        type(a, R.id.et_0, "5");
        click(a, R.id.btn_hitungMas);
        assertEquals("15", text(a, R.id.txt_qty));
        click(a, R.id.img_edit);
        // Edit mode shows the done controls; a successful rename switches back to lyt_edit.
        assertEquals(View.VISIBLE, a.findViewById(R.id.lyt_edit_done).getVisibility());
        click(a, R.id.img_done);
        assertEquals(ctx.getString(R.string.semua_form_diisi), toast());
        assertEquals("Beras", db.getGudang(0).getBarang());
        type(a, R.id.et_namaBarang, "Gula");
        click(a, R.id.img_done);
        assertEquals("Gula", text(a, R.id.txt_barang));
        assertEquals("Gula", db.getGudang(0).getBarang());
        assertEquals("10", db.getGudang(0).getJumlah());
        assertEquals(View.VISIBLE, a.findViewById(R.id.lyt_edit).getVisibility());
    }

    @Test
    public void job25_deleteAfterConfirmOpensMain() {
        // Confirming the delete dialog removes the row and starts MainActivity.
        EditActivity a = open("10");
        click(a, R.id.btn_delete);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(db.getAllUsers().isEmpty());
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void job21_noItemExtraToastsAndFinishes() {
        // Without a user or id extra, the screen shows a toast and finishes straight away.
        EditActivity a = Robolectric.buildActivity(EditActivity.class, new Intent(ctx, EditActivity.class)).setup().get();
        assertEquals(ctx.getString(R.string.data_tidak_ditemukan_atau_tidak_valid), toast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void rules_stockArithmetic() {
        // The stored text "1,000" is read as 1000. Stock out of 250 pressed twice still gives 750,
        // so each calculation starts from the stored stock rather than from the last result.
        // Later, stock in adds 0.2 and shows 1,000.2 with the grouping kept.
        EditActivity a = open("1,000");
        click(a, R.id.btn_keluar);
        type(a, R.id.et_0, "250");
        click(a, R.id.btn_hitungKel);
        click(a, R.id.btn_hitungKel);
        assertEquals("750", text(a, R.id.txt_qty));
        assertEquals("-", text(a, R.id.txt_minplus));
        // decimal steps from an empty field, then stock in
        type(a, R.id.et_0, "");
        click(a, R.id.img_tambahDes);
        click(a, R.id.img_tambahDes);
        assertEquals("0.2", text(a, R.id.et_0));
        click(a, R.id.btn_masuk);
        click(a, R.id.btn_hitungMas);
        assertEquals("1,000.2", text(a, R.id.txt_qty));
    }

    @Test
    public void rules_directRemainingStockEqualAndWhole() {
        premium();
        // Equal stocks give a zero difference and hide the save button.
        EditActivity a = open("100");
        type(a, R.id.et_langsungSisa, "100");
        click(a, R.id.btn_proses);
        assertEquals("0", text(a, R.id.et_0));
        assertEquals("100", text(a, R.id.txt_qty));
        assertEquals(View.GONE, a.findViewById(R.id.btn_save).getVisibility());
        // a whole difference shows without a decimal part
        type(a, R.id.et_langsungSisa, "70");
        click(a, R.id.btn_proses);
        assertEquals("-", text(a, R.id.txt_minplus));
        assertEquals("30", text(a, R.id.et_0));
        assertEquals("70", text(a, R.id.txt_qty));
    }
}
