package com.velrono.android.basicarc.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import net.sqlcipher.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the rows of one table of the app's database as objects: each subclass names
 * its table and turns an object into column values and a row back into an object.
 */
public abstract class AbstractDao<T> {

    protected final Context mContext;

    public AbstractDao(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    protected abstract String getTableName();

    protected abstract ContentValues ObjectToContentValues(T object);

    protected abstract T getObjectFromCursor(Cursor cursor);

    private SQLiteDatabase database() {
        return VelronoDB.getInstance(mContext).getWritableDatabase();
    }

    /** The rows matching the selection (all when null), in the order given (table order when null). */
    public List<T> query(String selection, String[] selectionArgs, String orderBy) {
        List<T> result = new ArrayList<>();
        Cursor cursor = database().query(getTableName(), null, selection, selectionArgs, null, null, orderBy);
        if (cursor == null) {
            return result;
        }
        try {
            while (cursor.moveToNext()) {
                T item = getObjectFromCursor(cursor);
                if (item != null) {
                    result.add(item);
                }
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /** Adds the object as a row; the new row id, or -1 when it could not be added. */
    public long insert(T object) {
        ContentValues values = ObjectToContentValues(object);
        if (values == null) {
            return -1;
        }
        return database().insert(getTableName(), null, values);
    }

    /** Writes the object over the matching rows; the number of rows changed. */
    public int update(T object, String whereClause, String[] whereArgs) {
        ContentValues values = ObjectToContentValues(object);
        if (values == null) {
            return 0;
        }
        return database().update(getTableName(), values, whereClause, whereArgs);
    }

    /** Removes the matching rows (all when null); the number removed. */
    public int delete(String whereClause, String[] whereArgs) {
        return database().delete(getTableName(), whereClause, whereArgs);
    }
}
