/*
 * Creates and upgrades a local SQLite schema with two tables. The first holds one row per
 * monitored url, with its uid, start and end times, an integer state, an error and a note. The
 * second holds one row per distinct id_value, with its uid. onCreate builds both tables with
 * CREATE TABLE IF NOT EXISTS. onUpgrade logs, and when the old version is anything but 1 it drops
 * both tables and calls onCreate, which discards every stored row.
 */
package com.velrono.android.basicarc.model.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.velrono.android.basicarc.util.VelronoLog;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

/**
 * Database helper for Monitor database.
 */
@NBSInstrumented
public class MonitorDatabase extends AbstractDatabase {
	
	private static final String TAG = "UrlDatabase";
    /**
     * Handed to the base class as the schema version; onUpgrade keeps stored rows only when the
     * old version it receives is 1.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * onCreate and onUpgrade share these table names, so a drop always targets a table that
     * onCreate makes.
     */
    interface Tables {
        String MONITOR_TB = "monitor";
        String TAOBAOID_TB = "visited_taobao_id";
    }

    public MonitorDatabase(Context context, String dbName) {
        super(context, dbName, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // For a non-null db the instanceof test is true, so the else branch runs and the statement
        // goes through NBSSQLiteInstrumentation.execSQL; the later pairs of branches work the same
        // way.
        if(!(db instanceof SQLiteDatabase)) {
            // UNIQUE on the primary key with ON CONFLICT REPLACE means an insert that names an
            // existing id replaces that row instead of failing.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + Tables.MONITOR_TB + " (" + "id"
                    + " INTEGER PRIMARY KEY AUTOINCREMENT," + "url" + " TEXT,"
                    + "start_time"
                    + " TEXT,"+"uid"+" TEXT,"
                    + "end_time" + " TEXT," + "state"
                    + " INTEGER," + "error" + " TEXT,"
                    + "note" + " TEXT,"
                    + ("UNIQUE (" + "id" + ") ON CONFLICT REPLACE") + ")");
        } else {
            NBSSQLiteInstrumentation.execSQL(db, "CREATE TABLE IF NOT EXISTS "
                    + Tables.MONITOR_TB + " (" + "id"
                    + " INTEGER PRIMARY KEY AUTOINCREMENT," + "url" + " TEXT,"
                    + "start_time"
                    + " TEXT,"+"uid"+" TEXT,"
                    + "end_time" + " TEXT," + "state"
                    + " INTEGER," + "error" + " TEXT,"
                    + "note" + " TEXT,"
                    + ("UNIQUE (" + "id" + ") ON CONFLICT REPLACE") + ")");
        }

        if(!(db instanceof SQLiteDatabase)) {
            // ON CONFLICT REPLACE on id_value makes a repeated id_value delete the old row and
            // store the new one under a fresh autoincrement id, so the table holds at most one row
            // per id_value.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + Tables.TAOBAOID_TB + " ("
                    + "id" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "id_value" + " TEXT,"
                    + "uid" + " TEXT,"
                    + ("UNIQUE (" + "id_value" + ") ON CONFLICT REPLACE") + ")");
        } else {
            NBSSQLiteInstrumentation.execSQL(db, "CREATE TABLE IF NOT EXISTS "
                    + Tables.TAOBAOID_TB + " (" + "id"
                    + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "id_value" + " TEXT,"
                    + "uid" + " TEXT,"
                    + ("UNIQUE (" + "id_value" + ") ON CONFLICT REPLACE") + ")");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        VelronoLog.e(TAG, "onUpgrade() from " + oldVersion + " to " + newVersion);

        // The switch has only a default branch, so every old version logs the same line.
        switch (oldVersion) {
            default: {
                VelronoLog.e(TAG, "after upgrade logic, at version " + oldVersion);
            }
        }

        // Example: oldVersion 0 drops both tables and recreates them empty, while oldVersion 1
        // leaves all rows in place and only logs.
        if(oldVersion != 1) { // too old, drop and re-create
            if(!(db instanceof SQLiteDatabase)) {
                db.execSQL("DROP TABLE IF EXISTS " + Tables.MONITOR_TB);
            } else {
                NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + Tables.MONITOR_TB);
            }

            if(!(db instanceof SQLiteDatabase)) {
                db.execSQL("DROP TABLE IF EXISTS " + Tables.TAOBAOID_TB);
            } else {
                NBSSQLiteInstrumentation.execSQL(db,
                        "DROP TABLE IF EXISTS " + Tables.TAOBAOID_TB);
            }
            onCreate(db);
        }
    }
}
