/*
 * Owns the SQLite database gudang_database, which has one table of items; each row is an
 * autoincrement id and four text columns. Writes go through values, and reads go through read,
 * which runs a query and maps every cursor row to a ContentGudang in projection order. Every
 * method opens the database with getWritableDatabase or getReadableDatabase when called, so
 * callers only create the helper and call methods. Quantities are stored as text exactly as
 * passed, for example "1,000".
 */
package com.syridex.catatanstockgudang.support;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DBGudang extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "gudang_database";
    private static final String TABLE_NAME = "table_name";

    public DBGudang(Context context) {
        // Schema version 1; onCreate runs only when the database file does not exist yet, and
        // onUpgrade does nothing.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps ids rising and never reuses them after deletes, so a higher id
        // always means a later insert, which getGudang relies on.
        db.execSQL("CREATE TABLE " + TABLE_NAME + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, jumlah TEXT, satuan TEXT, barcode TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addUser(String name, String jumlah, String satuan, String barcode) {
        getWritableDatabase().insert(TABLE_NAME, null, values(name, jumlah, satuan, barcode));
    }

    public void updateUser(int id, String name, String jumlah, String satuan, String barcode) {
        // Overwrites all four text columns of the row with that id; an id with no row changes
        // nothing.
        getWritableDatabase().update(TABLE_NAME, values(name, jumlah, satuan, barcode), "id = ?", new String[]{String.valueOf(id)});
    }

    public void deleteUser(int id) {
        getWritableDatabase().delete(TABLE_NAME, "id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Deletes every row but keeps the table and its AUTOINCREMENT counter, so new ids continue
     * after the old highest one.
     */
    public void resetUser() {
        getWritableDatabase().delete(TABLE_NAME, null, null);
    }

    public ArrayList<ContentGudang> getAllUsers() {
        return read(null, null, null);
    }

    // Posisi dihitung dari data terbaru, jadi getGudang(0) adalah barang yang terakhir ditambahkan
    public ContentGudang getGudang(int position) {
        // Loads the whole table, newest first, on every call just to pick one row; a position past
        // the end returns null.
        ArrayList<ContentGudang> list = read(null, null, "id DESC");
        return position < list.size() ? list.get(position) : null;
    }

    public ContentGudang getGudangId(int id) {
        // Returns null when no row has that id.
        ArrayList<ContentGudang> list = read("id = ?", new String[]{String.valueOf(id)}, null);
        return list.isEmpty() ? null : list.get(0);
    }

    public ContentGudang getGudangByBarcode(String barcode) {
        // Returns the first matching row. Barcodes carry no unique constraint, so when there are
        // duplicates the row picked is whichever SQLite returns first.
        ArrayList<ContentGudang> list = read("barcode = ?", new String[]{barcode}, null);
        return list.isEmpty() ? null : list.get(0);
    }

    public boolean isBarcodeExists(String barcode) {
        return !read("barcode = ?", new String[]{barcode}, null).isEmpty();
    }

    public boolean isBarcodeLinkedToSameItem(String barcode, String name) {
        // True only when a single row matches both values exactly; SQLite's = on text compares
        // case-sensitively by default.
        return !read("barcode = ? AND name = ?", new String[]{barcode, name}, null).isEmpty();
    }

    private ArrayList<ContentGudang> read(String selection, String[] args, String orderBy) {
        ArrayList<ContentGudang> list = new ArrayList<>();
        // The projection order fixes the indexes used below: 0 is id, 1 name, 2 jumlah, 3 satuan
        // and 4 barcode.
        Cursor c = getReadableDatabase().query(TABLE_NAME, new String[]{"id", "name", "jumlah", "satuan", "barcode"}, selection, args, null, null, orderBy);
        while (c.moveToNext()) {
            list.add(new ContentGudang(c.getInt(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4)));
        }
        // Closed after the loop; the list holds plain objects, so nothing refers to the cursor
        // afterwards.
        c.close();
        return list;
    }

    private ContentValues values(String name, String jumlah, String satuan, String barcode) {
        ContentValues values = new ContentValues();
        // The name parameter goes into the column name, which ContentGudang exposes as barang.
        values.put("name", name);
        values.put("jumlah", jumlah);
        values.put("satuan", satuan);
        values.put("barcode", barcode);
        return values;
    }
}
