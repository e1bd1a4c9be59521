/*
 * Stores and queries office rows in the locations table as LocationEntry objects. It copies
 * between an entry's columns array and the table columns by the index into COLUMNS. Searches by
 * pin or keyword return full rows ordered by id, and the pin and district lists come back distinct
 * and sorted.
 */
package com.brariria.microsafeexpress;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the locations table that App.DatabaseHelper creates.
 */
public class LocationDao {

    // The columns after id, in the order of LocationEntry.columns
    private static final String[] COLUMNS = {"fromLoc", "toLoc", "district", "state", "distance", "pin",
            "primiumParcel", "standradParcel", "primiumDelTime", "expressDelTime", "ddVenderName",
            "phoneNo", "mobile", "wpNo", "email", "aadhar", "remarks"};

    public static long count(SQLiteDatabase db) {
        return DatabaseUtils.queryNumEntries(db, "locations");
    }

    public static void insert(SQLiteDatabase db, LocationEntry entry) {
        ContentValues values = new ContentValues();
        values.put("id", entry.id);
        // Index i here and entry.columns[i] must name the same field, so the two arrays have to
        // stay in step.
        for (int i = 0; i < COLUMNS.length; i++) {
            values.put(COLUMNS[i], entry.columns[i]);
        }
        db.insert("locations", null, values);
    }

    public static ArrayList<String> getPinCodes(SQLiteDatabase db) {
        return distinctValues(db, "locations", "pin");
    }

    public static ArrayList<String> getDistrictNames(SQLiteDatabase db) {
        return distinctValues(db, "locations", "district");
    }

    public static List<LocationEntry> findByPincode(SQLiteDatabase db, String pin) {
        return find(db, "pin = ?", pin);
    }

    // Rows whose district or place contains the term
    public static List<LocationEntry> findByKeyword(SQLiteDatabase db, String term) {
        // The term is wrapped but not escaped, so a % or _ inside it still acts as a wildcard.
        // Example: "Oak" becomes "%Oak%" and matches "Oakridge".
        String pattern = "%" + term + "%";
        return find(db, "district LIKE ? OR toLoc LIKE ?", pattern, pattern);
    }

    /**
     * The distinct non-empty values of one column of a table, sorted.
     */
    static ArrayList<String> distinctValues(SQLiteDatabase db, String table, String column) {
        ArrayList<String> values = new ArrayList<>();
        // The <> '' test drops empty strings, and it drops NULLs too, since a comparison with NULL
        // is never true. Ordering by the column sorts the values as text, so pins sort as strings.
        Cursor cursor = db.query(true, table, new String[]{column}, column + " <> ?", new String[]{""},
                null, null, column, null);
        while (cursor.moveToNext()) {
            values.add(cursor.getString(0));
        }
        cursor.close();
        return values;
    }

    private static List<LocationEntry> find(SQLiteDatabase db, String selection, String... args) {
        List<LocationEntry> entries = new ArrayList<>();
        // A null projection returns every column in table order, so this relies on id coming first
        // and the remaining columns following COLUMNS.
        Cursor cursor = db.query("locations", null, selection, args, null, null, "id");
        while (cursor.moveToNext()) {
            LocationEntry entry = new LocationEntry();
            entry.setId(cursor.getLong(0));
            for (int i = 0; i < COLUMNS.length; i++) {
                // i + 1 skips the id at cursor index 0.
                entry.columns[i] = cursor.getString(i + 1);
            }
            entries.add(entry);
        }
        cursor.close();
        return entries;
    }
}
