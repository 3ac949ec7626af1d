// Working replacement for SQLite2Excel's ExcelToSQLite, kept in a local folder: reads an .xls file
// with Apache POI (HSSF) into the app's database, synchronously on the calling thread. Each sheet
// goes into the table of its name (made from the header row, all columns TEXT, when missing); rows
// are added, and a row whose INTEGER PRIMARY KEY value is taken is added without it (new id).
package com.ajts.androidmads.library;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ExcelToSQLite {

    private final Context context;
    private final String dbName;
    private final boolean dropTable;

    public ExcelToSQLite(Context context, String dbName, boolean dropTable) {
        this.context = context;
        this.dbName = dbName;
        this.dropTable = dropTable;
    }

    /** All sheets go in one transaction: on error nothing is added. */
    public void importFromFile(String path, ImportListener listener) {
        // Here onStart and then onError or onCompleted all run before importFromFile returns,
        // while SQLite2Excel itself imports on a separate thread and posts the callbacks back
        // through a Handler.
        listener.onStart();
        try (InputStream in = new FileInputStream(path);
             HSSFWorkbook workbook = new HSSFWorkbook(in);
             SQLiteDatabase db = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null)) {
            DataFormatter formatter = new DataFormatter();
            FormulaEvaluator evaluator = workbook.getCreationHelper().createFormulaEvaluator();
            db.beginTransaction();
            try {
                for (Sheet sheet : workbook) {
                    importSheet(db, sheet, formatter, evaluator);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
            listener.onError(e);
            return;
        }
        listener.onCompleted(dbName);
    }

    private void importSheet(SQLiteDatabase db, Sheet sheet, DataFormatter formatter,
                             FormulaEvaluator evaluator) {
        Row header = sheet.getRow(sheet.getFirstRowNum());
        if (header == null) {
            return;
        }
        List<String> columns = new ArrayList<>();
        List<Integer> cellIndexes = new ArrayList<>();
        for (Cell cell : header) {
            String name = formatter.formatCellValue(cell, evaluator).trim();
            if (!name.isEmpty()) {
                columns.add(name);
                cellIndexes.add(cell.getColumnIndex());
            }
        }
        if (columns.isEmpty()) {
            return;
        }
        String table = sheet.getSheetName();
        if (dropTable) {
            db.execSQL("DROP TABLE IF EXISTS " + quote(table));
        }
        if (DatabaseUtils.longForQuery(db,
                "SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{table}) == 0) {
            List<String> definitions = new ArrayList<>();
            for (String column : columns) {
                definitions.add(quote(column) + " TEXT");
            }
            db.execSQL("CREATE TABLE " + quote(table) + " (" + String.join(", ", definitions) + ")");
        }
        String key = integerPrimaryKey(db, table);
        for (int r = header.getRowNum() + 1; r <= sheet.getLastRowNum(); r++) {
            Row row = sheet.getRow(r);
            if (row == null) {
                continue;
            }
            List<String> names = new ArrayList<>();
            List<String> args = new ArrayList<>();
            for (int i = 0; i < columns.size(); i++) {
                Cell cell = row.getCell(cellIndexes.get(i));
                if (cell == null || cell.getCellTypeEnum() == CellType.BLANK) {
                    continue;
                }
                // whole numbers (a barcode typed as a number) are read in full, not as 8.99123E+12
                String value = cell.getCellTypeEnum() == CellType.NUMERIC && cell.getNumericCellValue() == Math.rint(cell.getNumericCellValue())
                        ? String.valueOf((long) cell.getNumericCellValue()) : formatter.formatCellValue(cell, evaluator);
                if (columns.get(i).equalsIgnoreCase(key) && DatabaseUtils.longForQuery(db,
                        "SELECT COUNT(*) FROM " + quote(table) + " WHERE " + quote(key) + " = ?",
                        new String[]{value}) > 0) {
                    continue; // id already taken: the row gets a new one
                }
                names.add(quote(columns.get(i)));
                args.add(value);
            }
            if (names.isEmpty()) {
                continue;
            }
            db.execSQL("INSERT INTO " + quote(table) + " (" + String.join(", ", names) + ") VALUES ("
                    + String.join(", ", Collections.nCopies(names.size(), "?")) + ")", args.toArray());
        }
    }

    /** The table's single INTEGER PRIMARY KEY column (the rowid), or null. */
    private static String integerPrimaryKey(SQLiteDatabase db, String table) {
        String key = null;
        int keyColumns = 0;
        try (Cursor c = db.rawQuery("PRAGMA table_info(" + quote(table) + ")", null)) {
            while (c.moveToNext()) {
                if (c.getInt(c.getColumnIndexOrThrow("pk")) > 0) {
                    keyColumns++;
                    if ("INTEGER".equalsIgnoreCase(c.getString(c.getColumnIndexOrThrow("type")))) {
                        key = c.getString(c.getColumnIndexOrThrow("name"));
                    }
                }
            }
        }
        return keyColumns == 1 ? key : null;
    }

    static String quote(String identifier) {
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }

    public interface ImportListener {
        void onStart();

        void onCompleted(String dbName);

        void onError(Exception e);
    }
}
