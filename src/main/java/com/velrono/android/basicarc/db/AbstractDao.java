package com.velrono.android.basicarc.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import net.sqlcipher.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes beans of one table of VelronoDB; subclasses map a bean to its row and back.
 * Selections take their values as arguments ("sid = ?").
 */
public abstract class AbstractDao<T> {

    protected final Context mContext;

    public AbstractDao(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    protected abstract String getTableName();

    protected abstract ContentValues ObjectToContentValues(T object);

    protected abstract T getObjectFromCursor(Cursor cursor);

    protected SQLiteDatabase getDatabase() {
        return VelronoDB.getInstance(mContext).getWritableDatabase();
    }

    public long insert(T object) {
        ContentValues values = ObjectToContentValues(object);
        if (values == null) {
            return -1;
        }
        return getDatabase().insert(getTableName(), null, values);
    }

    public int update(T object, String where, String[] whereArgs) {
        ContentValues values = ObjectToContentValues(object);
        if (values == null) {
            return 0;
        }
        return getDatabase().update(getTableName(), values, where, whereArgs);
    }

    public int delete(String where, String[] whereArgs) {
        return getDatabase().delete(getTableName(), where, whereArgs);
    }

    public List<T> query(String selection, String[] selectionArgs, String orderBy) {
        List<T> list = new ArrayList<T>();
        Cursor cursor = null;
        try {
            cursor = getDatabase().query(getTableName(), null, selection, selectionArgs, null, null, orderBy);
            while (cursor != null && cursor.moveToNext()) {
                T t = getObjectFromCursor(cursor);
                if (t != null) {
                    list.add(t);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }
}
