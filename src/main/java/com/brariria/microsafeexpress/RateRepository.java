package com.brariria.microsafeexpress;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * Reads and writes the timeandrate table that App.DatabaseHelper creates.
 */
public class RateRepository {

    // The columns after id, in the order of RateEntry.columns
    private static final String[] COLUMNS = {"fromLoc", "toLoc", "weight", "express", "expressPrice",
            "expressTransitTime", "expressPlus", "expressPlusPrice", "expressPlusTransitTime", "premiumPlus",
            "premiumPlusPrice", "premiumPlusTransitTime", "primium", "primiumPrice", "primiumTransitTime",
            "expressLaabh", "expressLaabhPrice", "expressLaabhTransitTime"};

    public static void insert(SQLiteDatabase db, RateEntry entry) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < COLUMNS.length; i++) {
            values.put(COLUMNS[i], entry.columns[i]);
        }
        db.insert("timeandrate", null, values);
    }

    // The distinct values of fromLoc, toLoc or weight, for the calculator's spinners
    public static ArrayList<String> distinct(SQLiteDatabase db, String column) {
        return LocationDao.distinctValues(db, "timeandrate", column);
    }

    // The first row of a route, whatever its weight: transit times do not depend on it
    public static RateEntry findRoute(SQLiteDatabase db, String from, String to) {
        return find(db, "fromLoc = ? AND toLoc = ?", from, to);
    }

    public static RateEntry findRate(SQLiteDatabase db, String from, String to, String weight) {
        return find(db, "fromLoc = ? AND toLoc = ? AND weight = ?", from, to, weight);
    }

    /**
     * The first matching row, or null when none matches.
     */
    private static RateEntry find(SQLiteDatabase db, String selection, String... args) {
        RateEntry entry = null;
        Cursor cursor = db.query("timeandrate", COLUMNS, selection, args, null, null, "id", "1");
        if (cursor.moveToFirst()) {
            entry = new RateEntry();
            for (int i = 0; i < COLUMNS.length; i++) {
                entry.columns[i] = cursor.getString(i);
            }
        }
        cursor.close();
        return entry;
    }
}
