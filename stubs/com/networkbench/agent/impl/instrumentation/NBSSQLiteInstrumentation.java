// Stand-in for the NBS tracing agent's SQLite hook: runs the statement on the given database.
package com.networkbench.agent.impl.instrumentation;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public class NBSSQLiteInstrumentation {
    public static void execSQL(SQLiteDatabase database, String sql) {
        database.execSQL(sql);
    }

    public static long insertOrThrow(SQLiteDatabase database, String table, String nullColumnHack,
                                     ContentValues values) {
        return database.insertOrThrow(table, nullColumnHack, values);
    }
}
