// Working replacement for SQLite2Excel's SQLiteToExcel, kept in a local folder: writes tables of
// the app's database to an .xls file with Apache POI (HSSF), synchronously on the calling thread.
package com.ajts.androidmads.library;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SQLiteToExcel {

    private final Context context;
    private final String dbName;
    private final String exportPath;

    public SQLiteToExcel(Context context, String dbName, String exportPath) {
        this.context = context;
        this.dbName = dbName;
        this.exportPath = exportPath;
    }

    /** One sheet, named after the table. */
    public void exportSingleTable(String table, String fileName, ExportListener listener) {
        export(table, fileName, listener);
    }

    /** One sheet per user table (not sqlite_* nor android_metadata). */
    public void exportAllTables(String fileName, ExportListener listener) {
        export(null, fileName, listener);
    }

    private void export(String table, String fileName, ExportListener listener) {
        // As in the import, every listener call here happens before export returns; SQLite2Excel
        // runs the export on a separate thread and posts its callbacks through a Handler.
        listener.onStart();
        String filePath = exportPath + fileName;
        try (SQLiteDatabase db = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
             HSSFWorkbook workbook = new HSSFWorkbook()) {
            List<String> tables = table != null ? Collections.singletonList(table) : userTables(db);
            for (String name : tables) {
                writeSheet(db, name, workbook.createSheet(name));
            }
            try (OutputStream out = new FileOutputStream(filePath)) {
                workbook.write(out);
            }
        } catch (Exception e) {
            listener.onError(e);
            return;
        }
        listener.onCompleted(filePath);
    }

    private static List<String> userTables(SQLiteDatabase db) {
        List<String> tables = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null)) {
            while (c.moveToNext()) {
                String name = c.getString(0);
                if (!name.startsWith("sqlite_") && !name.equals("android_metadata")) {
                    tables.add(name);
                }
            }
        }
        return tables;
    }

    private static void writeSheet(SQLiteDatabase db, String table, HSSFSheet sheet) {
        try (Cursor c = db.rawQuery("SELECT * FROM " + ExcelToSQLite.quote(table), null)) {
            String[] columns = c.getColumnNames();
            HSSFRow header = sheet.createRow(0);
            for (int i = 0; i < columns.length; i++) {
                header.createCell(i).setCellValue(columns[i]);
            }
            int rowIndex = 1;
            while (c.moveToNext()) {
                HSSFRow row = sheet.createRow(rowIndex++);
                for (int i = 0; i < columns.length; i++) {
                    String value = c.getString(i);
                    if (value != null) {
                        row.createCell(i).setCellValue(value);
                    }
                }
            }
        }
    }

    public interface ExportListener {
        void onStart();

        void onCompleted(String filePath);

        void onError(Exception e);
    }
}
