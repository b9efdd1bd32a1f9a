package com.velrono.android.basicarc.model.provider;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * An app database opened by name; subclasses create their tables, and callers can add a table
 * when they first need it.
 */
public abstract class AbstractDatabase extends SQLiteOpenHelper {

    public AbstractDatabase(Context context, String dbName, int version) {
        super(context, dbName, null, version);
    }

    /**
     * Runs a CREATE TABLE statement (written with IF NOT EXISTS) on the database.
     */
    public void createTable(String sql) {
        getWritableDatabase().execSQL(sql);
    }
}
