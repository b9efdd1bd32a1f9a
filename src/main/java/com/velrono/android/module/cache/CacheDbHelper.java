package com.velrono.android.module.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The cache database: one table of serialized values by key, with the time each expires (seconds).
 */
class CacheDbHelper extends SQLiteOpenHelper {

    static final String TABLE = "object_cache";
    static final String COL_KEY = "cache_key";
    static final String COL_VALUE = "cache_value";
    static final String COL_EXPIRE = "expire_time";

    private static final String DB_NAME = "velrono_cache.db";
    private static final int DB_VERSION = 1;

    private static CacheDbHelper sInstance;

    static synchronized CacheDbHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CacheDbHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    private CacheDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (" + COL_KEY + " TEXT PRIMARY KEY, " + COL_VALUE + " BLOB, "
                + COL_EXPIRE + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }
}
