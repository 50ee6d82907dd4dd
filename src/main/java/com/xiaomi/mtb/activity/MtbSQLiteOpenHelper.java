/*
 * Opens a SQLite database by name and creates one "user" table (int primary key id, varchar(200)
 * name) when the framework first creates the file. The shorter constructors chain to the full one,
 * with a null cursor factory and, when no version is given, Version. An upgrade only logs, so a
 * higher version keeps the old schema.
 */
package com.xiaomi.mtb.activity;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.xiaomi.modem.ModemUtils;

public class MtbSQLiteOpenHelper extends SQLiteOpenHelper {

    private static final String LOG_TAG = "MtbSQLiteOpenHelper";

    /**
     * Default schema version of 1, used by the name-only constructor.
     */
    private static Integer Version = 1;

    public MtbSQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        log("Constructor, name = " + name + ", version = " + version + ", factory = " + factory);
    }

    public MtbSQLiteOpenHelper(Context context, String name, int version) {
        this(context, name, null, version);
        log("Constructor, name = " + name + ", version = " + version);
    }

    public MtbSQLiteOpenHelper(Context context, String name) {
        this(context, name, Version.intValue());
        log("Constructor, name = " + name);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        log("onCreate");

        // Runs only when the database file is first created; later opens skip it.
        String sql="create table user(id int primary key,name varchar(200))";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        log("onUpgrade: oldVersion = " + oldVersion + ", newVersion = " + newVersion);
    }

    private static void log(String msg) {
        ModemUtils.logd(LOG_TAG, "MTB_ " + msg);
    }

}
