/*
 * Owns history_database, which has one table of history rows: an autoincrement id and five text
 * columns for date, name, sisa, transaksi and keterangan. Rows are added, edited and deleted by id
 * through values, and getAllUsers returns all of them as ContentHistory objects in id order.
 * DBGudang also calls its table table_name, but the two tables live in separate database files, so
 * the names never clash.
 */
package com.syridex.catatanstockgudang.support;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DBHistory extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "history_database";
    private static final String TABLE_NAME = "table_name";

    public DBHistory(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_NAME + " (id INTEGER PRIMARY KEY AUTOINCREMENT, date TEXT, name TEXT, sisa TEXT, transaksi TEXT, keterangan TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The parameter order is date, nama, transaksi, sisa, keterangan; values maps each one to its
     * column by name, so the column order in the table does not matter.
     */
    public void addUser(String date, String nama, String transaksi, String sisa, String keterangan) {
        getWritableDatabase().insert(TABLE_NAME, null, values(date, nama, transaksi, sisa, keterangan));
    }

    public void updateUser(int id, String date, String nama, String transaksi, String sisa, String keterangan) {
        getWritableDatabase().update(TABLE_NAME, values(date, nama, transaksi, sisa, keterangan), "id = ?", new String[]{String.valueOf(id)});
    }

    public void deleteUser(int id) {
        getWritableDatabase().delete(TABLE_NAME, "id = ?", new String[]{String.valueOf(id)});
    }

    public void resetUser() {
        // Empties the table; because of AUTOINCREMENT, ids continue after the last one used.
        getWritableDatabase().delete(TABLE_NAME, null, null);
    }

    // Tanggal disimpan sebagai teks dd/MM/yyyy, jadi urutan memakai id (urutan input)
    public ArrayList<ContentHistory> getAllUsers(String order) {
        ArrayList<ContentHistory> list = new ArrayList<>();
        Cursor c = getReadableDatabase().query(TABLE_NAME, new String[]{"id", "date", "name", "sisa", "transaksi", "keterangan"},
                null, null, null, null, "ASC".equals(order) ? "id ASC" : "id DESC");
        while (c.moveToNext()) {
            ContentHistory history = new ContentHistory();
            // id has no setter, so it is assigned directly. The indexes follow the projection,
            // where 3 is sisa and 4 is transaksi, unlike the parameter order of addUser.
            history.id = c.getInt(0);
            history.setDate(c.getString(1));
            history.setNama(c.getString(2));
            history.setSisa(c.getString(3));
            history.setTransaksi(c.getString(4));
            history.setKeterangan(c.getString(5));
            list.add(history);
        }
        c.close();
        return list;
    }

    private ContentValues values(String date, String nama, String transaksi, String sisa, String keterangan) {
        ContentValues values = new ContentValues();
        values.put("date", date);
        values.put("name", nama);
        values.put("transaksi", transaksi);
        values.put("sisa", sisa);
        values.put("keterangan", keterangan);
        return values;
    }
}
