/*
 * Maps search keywords to and from rows of the "history" table, and migrates that table to a newer
 * schema. When written, a search result becomes a row holding the current time in seconds, the
 * keyword, an empty keywordCataLog and the source id. When read back, only the keyword and source
 * id are restored. The migration renames the old table, creates the new one, copies the old rows
 * over and then drops the renamed copy.
 */
package com.velrono.android.basicarc.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.velrono.android.base.general.util.DatabaseUtil;
import com.velrono.android.basicarc.model.bean.SearchResultBean;
import com.velrono.android.basicarc.util.VelronoUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import net.sqlcipher.database.SQLiteDatabase;

@NBSInstrumented
public class HistoryDao extends AbstractDao<SearchResultBean> {
    private static final String TABLE_HISTORY_TEMP = "history_temp";

    public HistoryDao(Context context) {
        super(context);
    }

    @Override
    protected String getTableName() {
        return "history";
    }

    /**
     * The updated column is stamped at the moment of writing, not taken from the bean. null2Blank
     * is applied to the keyword and source id, which the schema declares NOT NULL.
     */
    @Override
    public ContentValues ObjectToContentValues(SearchResultBean object) {
        if (object == null) {
            return null;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("updated", VelronoUtils.getCurrentTimeSeconds());
        contentValues.put("keyword", DatabaseUtil.null2Blank(object.getContent()));
        contentValues.put("keywordCataLog", "");
        contentValues.put("source_id", DatabaseUtil.null2Blank(object.getSourceId()));
        return contentValues;
    }

    @Override
    public SearchResultBean getObjectFromCursor(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        SearchResultBean search = new SearchResultBean();
        search.setContent(DatabaseUtil.getStringFromCursor(
                cursor, "keyword"));
        search.setSourceId(DatabaseUtil.getStringFromCursor(
                cursor, "source_id"));
        return search;
    }

    /**
     * The steps must run in this order. The rename frees the name "history" for the new table, and
     * the temporary table has to outlive the copy before it is dropped.
     */
    public static void upDateTable(SQLiteDatabase database) {
        final String sql1 = String.format("ALTER TABLE %s RENAME TO %s", "history", TABLE_HISTORY_TEMP);
        if (!((Object) database instanceof android.database.sqlite.SQLiteDatabase)) {
            database.execSQL(sql1);
        } else {
            NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase)(Object) database, sql1);
        }

        final String sql2 = "CREATE TABLE IF NOT EXISTS history ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "updated INTEGER NOT NULL,"
                + "keyword TEXT NOT NULL,"
                + "keywordCataLog TEXT,"
                + "source_id TEXT NOT NULL" +
                ")";
        if (!((Object) database instanceof android.database.sqlite.SQLiteDatabase)) {
            database.execSQL(sql2);
        } else {
            NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase)(Object) database, sql2);
        }

        // Every old row is copied with the constant '1' appended after its own columns. The insert
        // names no columns, so the values fill the new table's columns in order.
        final String sql3 = String.format("INSERT INTO %s SELECT *,'1' FROM %s", "history" , TABLE_HISTORY_TEMP);
        if (!((Object) database instanceof android.database.sqlite.SQLiteDatabase)) {
            database.execSQL(sql3);
        } else {
            NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase)(Object) database, sql3);
        }

        // IF EXISTS lets the drop succeed even if the temporary table is already gone.
        final String sql4 = String.format("DROP TABLE IF EXISTS %s", TABLE_HISTORY_TEMP);
        if (!((Object) database instanceof android.database.sqlite.SQLiteDatabase)) {
            database.execSQL(sql4);
        } else {
            NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase)(Object) database, sql4);
        }
    }
}
