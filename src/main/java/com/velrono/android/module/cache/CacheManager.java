package com.velrono.android.module.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velrono.android.basicarc.util.VelronoUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Keeps serializable objects by key for a given time. retrieve answers null for a missing or
 * expired entry, or one that no longer reads back.
 */
public class CacheManager {

    private final CacheDbHelper mHelper;

    CacheManager(Context context) {
        mHelper = CacheDbHelper.getInstance(context);
    }

    /**
     * @param cacheTime seconds the entry stays valid; 0 or less keeps nothing
     */
    public void save(String key, Serializable value, long cacheTime) {
        if (key == null || value == null || cacheTime <= 0) {
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            ContentValues values = new ContentValues();
            values.put(CacheDbHelper.COL_KEY, key);
            values.put(CacheDbHelper.COL_VALUE, bytes.toByteArray());
            values.put(CacheDbHelper.COL_EXPIRE, VelronoUtils.getCurrentTimeSeconds() + cacheTime);
            mHelper.getWritableDatabase().insertWithOnConflict(CacheDbHelper.TABLE, null, values,
                    SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Object retrieve(String key) {
        if (key == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = mHelper.getReadableDatabase().query(CacheDbHelper.TABLE,
                    new String[]{CacheDbHelper.COL_VALUE, CacheDbHelper.COL_EXPIRE},
                    CacheDbHelper.COL_KEY + " = ?", new String[]{key}, null, null, null);
            if (!cursor.moveToFirst()) {
                return null;
            }
            if (cursor.getLong(1) < VelronoUtils.getCurrentTimeSeconds()) {
                remove(key);
                return null;
            }
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(cursor.getBlob(0)));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public void remove(String key) {
        mHelper.getWritableDatabase().delete(CacheDbHelper.TABLE, CacheDbHelper.COL_KEY + " = ?", new String[]{key});
    }
}
