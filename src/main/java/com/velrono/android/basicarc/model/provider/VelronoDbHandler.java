package com.velrono.android.basicarc.model.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * Reads and writes the ids of the Taobao items a user visited (table visited_taobao_id).
 */
public class VelronoDbHandler {

    private static final String TABLE_TB_IDS = "visited_taobao_id";

    private static final VelronoDbHandler INSTANCE = new VelronoDbHandler();

    public static VelronoDbHandler instance() {
        return INSTANCE;
    }

    /**
     * The user's visited ids, the latest visit last.
     */
    public ArrayList<String> getTbIdsData(SQLiteDatabase db, String uid) {
        ArrayList<String> ids = new ArrayList<>();
        Cursor cursor = db.query(TABLE_TB_IDS, new String[]{"id_value"}, "uid=?", new String[]{uid},
                null, null, "id");
        try {
            while (cursor.moveToNext()) {
                ids.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return ids;
    }

    /**
     * Stores the ids for the user; an id stored before moves to the end.
     */
    public void saveTbIds(Context context, SQLiteDatabase db, ArrayList<String> ids, String uid) {
        db.beginTransaction();
        try {
            for (String id : ids) {
                ContentValues values = new ContentValues();
                values.put("id_value", id);
                values.put("uid", uid);
                db.insert(TABLE_TB_IDS, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
