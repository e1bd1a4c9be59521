/*
 * Application object that owns the app's single SQLite database and process-wide setup. Its
 * onCreate installs a crash hook that clears notifications before passing the crash on, opens the
 * database through the nested helper, and records whether external storage can be read and
 * written. Activities reach the open database through getDatabase; if opening fails, the process
 * is killed.
 */
package com.brariria.microsafeexpress;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

public class App extends Application {

    private SQLiteDatabase database;
    private String databasePath;
    private String storagePath;
    private Thread.UncaughtExceptionHandler defaultExceptionHandler;

    private SharedPreferences preferences;

    private Vibrator vibrator;

    private boolean externalWritable = false;
    private boolean externalReadable = false;

    /**
     * Wraps whatever handler was installed before onCreate replaced it; it cancels all
     * notifications so none outlive the crashing process, then hands the crash to that earlier
     * handler for normal reporting.
     */
    private Thread.UncaughtExceptionHandler exceptionHandler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            Log.e("", "!!! Uncaught exception !!!");
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
            defaultExceptionHandler.uncaughtException(thread, throwable);
        }
    };

    /**
     * Maps the storage state to two flags: mounted gives read and write, read-only mounted gives
     * read only, and any other state clears both.
     */
    private void checkExternalStorage() {
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            externalWritable = true;
            externalReadable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
            externalReadable = true;
            externalWritable = false;
        } else {
            // Something else is wrong. It may be one of many other states, but all we need to know is we can neither read nor write
            externalWritable = false;
            externalReadable = false;
        }
    }

    /**
     * Schema version 1; raising the version number in the constructor triggers onUpgrade on
     * devices that already hold the database.
     */
    public class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, "microsafeexpress.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

            // Every column is TEXT, so numbers such as distance and prices come back as strings;
            // queries must use these column names exactly as written here.
            db.execSQL("CREATE TABLE locations(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,fromLoc TEXT,toLoc TEXT,district TEXT,state TEXT," +
                    "distance TEXT,pin TEXT,primiumParcel TEXT,standradParcel TEXT,primiumDelTime TEXT,expressDelTime TEXT," +
                    "ddVenderName TEXT,phoneNo TEXT,mobile TEXT,wpNo TEXT,email TEXT,aadhar TEXT,remarks TEXT)");

            db.execSQL("CREATE TABLE timeandrate(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,fromLoc TEXT,toLoc TEXT,weight TEXT,express TEXT," +
                    "expressPrice TEXT,expressTransitTime TEXT,expressPlus TEXT,expressPlusPrice TEXT,expressPlusTransitTime TEXT,premiumPlus TEXT," +
                    "premiumPlusPrice TEXT,premiumPlusTransitTime TEXT,primium TEXT,primiumPrice TEXT,primiumTransitTime TEXT," +
                    "expressLaabh TEXT,expressLaabhPrice TEXT,expressLaabhTransitTime TEXT)");

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Drops both tables and rebuilds them, so an upgrade discards all stored rows rather
            // than migrating them.
            db.execSQL("DROP TABLE IF EXISTS locations");
            db.execSQL("DROP TABLE IF EXISTS timeandrate");
            onCreate(db);
        }
    }

    private void onStorageReady() {
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public boolean isExternalReadable() {
        return externalReadable;
    }

    public boolean isExternalWritable() {
        return externalWritable;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // set our own uncaught exception handler;
        defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);

        // init preferences
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // create paths
        storagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/microsafeexpress";

        // open the database
        DatabaseHelper helper = new DatabaseHelper(this);


        try {
            // Creates the file and runs DatabaseHelper.onCreate on first use; later launches reuse
            // the stored tables.
            database = helper.getWritableDatabase();
        } catch (SQLiteException e) {
            Toast.makeText(App.this, "Memory Card Not Available", Toast.LENGTH_SHORT).show();
            // Ends the process right after queueing the toast, since database would otherwise stay
            // null for every caller of getDatabase.
            android.os.Process.killProcess(android.os.Process.myPid());
        }

        // Must run before the check below, which reads the flags it sets.
        checkExternalStorage();

        databasePath = Environment.getDataDirectory().getAbsolutePath() + "/in.billiontags.microsafeexpress/databases";

        // Only the read-write case counts as ready; read-only storage also gets the warning toast.
        if (isExternalReadable() && isExternalWritable()) {
            onStorageReady();
        } else {
            Toast.makeText(App.this, "Memory Card Not Available", Toast.LENGTH_SHORT).show();
        }

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

    }

}
