/*
 * Maps shop records to and from rows of the "shop_id" table, and migrates that table to a wider
 * schema. Each row is keyed by a unique sid and holds the name, color, logo, icon, union flags,
 * visit time, ordering and two sets of on/off image and text fields. Writing leaves out optional
 * columns whose values are null or not positive. Reading fills every bean field from its column.
 * The migration copies only the five original columns into the new table.
 */
package com.velrono.android.basicarc.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.velrono.android.base.general.util.DatabaseUtil;
import com.velrono.android.basicarc.model.bean.ShopUnionBean;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import net.sqlcipher.database.SQLiteDatabase;

@NBSInstrumented
public class ShopIdDao extends AbstractDao<ShopUnionBean> {

    public ShopIdDao(Context context) {
        super(context);
    }

    @Override
    protected String getTableName() {
        return "shop_id";
    }

    /**
     * Returns null when the id or name is missing, because sid and name are NOT NULL in the
     * schema. A null result is also what a null bean gives.
     */
    @Override
    public ContentValues ObjectToContentValues(ShopUnionBean object) {
        if (object == null) {
            return null;
        }
        // Color, logo, icon and the on/off image and text columns are written only when non-null.
        // On insert, the missing ones take the column default, which is NULL for every column
        // here.
        if (object.getId() == null || object.getName() == null) {
            return null;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("sid", object.getId());
        contentValues.put("name", object.getName());
        if (object.getColor() != null) {
            contentValues.put("color", object.getColor());
        }
        if (object.getLogoUrl() != null) {
            contentValues.put("logo", object.getLogoUrl());
        }
        if (object.getIcon() != null) {
            contentValues.put("icon", object.getIcon());
        }
        // The three union and often flags are always written, with no check on their values.
        contentValues.put("is_supprot_union", object.getIsSupprotUnion());
        contentValues.put("is_union_open", object.getIsUnion());
        contentValues.put("is_often", object.getIsOften());
        // A visit time or order of zero or below is left out, so the stored value is not
        // overwritten with zero when the row is updated.
        if (object.getVisitTime() > 0) {
            contentValues.put("visit_time", object.getVisitTime());
        }
        if (object.getOrder() > 0) {
            contentValues.put("union_order", object.getOrder());
        }

        if (object.getBigImgurlOn() != null) {
            contentValues.put("big_img_url_on", object.getBigImgurlOn());
        }
        if (object.getText1On() != null) {
            contentValues.put("text_1_on", object.getText1On());
        }
        if (object.getText2On() != null) {
            contentValues.put("text_2_on", object.getText2On());
        }
        if (object.getBigImgurlOff() != null) {
            contentValues.put("big_img_url_off", object.getBigImgurlOff());
        }
        if (object.getText1Off() != null) {
            contentValues.put("text_1_off", object.getText1Off());
        }
        if (object.getText2Off() != null) {
            contentValues.put("text_2_off", object.getText2Off());
        }
        return contentValues;
    }

    @Override
    public ShopUnionBean getObjectFromCursor(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        ShopUnionBean shop = new ShopUnionBean();
        shop.setId(DatabaseUtil.getStringFromCursor(cursor, "sid"));
        shop.setName(DatabaseUtil.getStringFromCursor(cursor, "name"));
        // Carriage returns are removed from the stored color string before it reaches the bean.
        shop.setColor(DatabaseUtil.getStringFromCursor(cursor, "color").replaceAll("\r", ""));
        shop.setLogoUrl(DatabaseUtil.getStringFromCursor(cursor, "logo"));
        shop.setIcon(DatabaseUtil.getStringFromCursor(cursor, "icon"));
        shop.setIsSupprotUnion(DatabaseUtil.getIntFromCursor(cursor, "is_supprot_union"));
        // Unlike the other flags, is_union_open is read with 1 passed as the default.
        shop.setIsUnion(DatabaseUtil.getIntFromCursorWithDefault(cursor, "is_union_open", 1));
        shop.setIsOften(DatabaseUtil.getIntFromCursor(cursor, "is_often"));
        shop.setVisitTime(DatabaseUtil.getLongFromCursor(cursor, "visit_time"));
        shop.setOrder(DatabaseUtil.getIntFromCursor(cursor, "union_order"));

        shop.setBigImgurlOn(DatabaseUtil.getStringFromCursor(cursor, "big_img_url_on"));
        shop.setText1On(DatabaseUtil.getStringFromCursor(cursor, "text_1_on"));
        shop.setText2On(DatabaseUtil.getStringFromCursor(cursor, "text_2_on"));

        shop.setBigImgurlOff(DatabaseUtil.getStringFromCursor(cursor, "big_img_url_off"));
        shop.setText1Off(DatabaseUtil.getStringFromCursor(cursor, "text_1_off"));
        shop.setText2Off(DatabaseUtil.getStringFromCursor(cursor, "text_2_off"));
        return shop;
    }

    /**
     * Runs in four steps: rename, create, copy, then drop the temporary table. The rename must
     * come first so the name "shop_id" is free for the new table.
     */
    public static void upDateTable(SQLiteDatabase database) {
        final String sql1 = "ALTER TABLE shop_id RENAME TO "
                + "shop_id_temp";
        if (!((Object) database instanceof android.database.sqlite.SQLiteDatabase)) {
            database.execSQL(sql1);
        } else {
            NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase)(Object) database, sql1);
        }
        // Because of UNIQUE (sid) ON CONFLICT IGNORE, SQLite silently skips any insert whose sid
        // already exists. It does not replace the existing row and does not raise an error.
        final String sql2 = "CREATE TABLE IF NOT EXISTS shop_id (_id INTEGER " +
                "PRIMARY KEY AUTOINCREMENT," +
                "sid TEXT NOT NULL," +
                "name TEXT NOT NULL," +
                "color TEXT," +
                "logo TEXT," +
                "icon TEXT," +
                "is_supprot_union INTEGER," +
                "is_union_open INTEGER," +
                "is_often INTEGER," +
                "visit_time LONG," +
                "union_order INTEGER," +
                "big_img_url_on TEXT," +
                "text_1_on TEXT," +
                "text_2_on TEXT, " +
                "big_img_url_off TEXT," +
                "text_1_off TEXT," +
                "text_2_off TEXT, " +
                "UNIQUE (sid) ON CONFLICT IGNORE)";
        if (!((Object) database instanceof android.database.sqlite.SQLiteDatabase)) {
            database.execSQL(sql2);
        } else {
            NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase)(Object) database, sql2);
        }
        // Only _id, sid, name, color and logo carry over. Every other column in a migrated row
        // starts as NULL, and reading it back gives whatever DatabaseUtil returns for a null
        // column.
        final String sql3 = "insert into shop_id(_id, sid, name, " +
                "color, logo) select _id, sid, name, color,logo from shop_id_temp";
        if (!((Object) database instanceof android.database.sqlite.SQLiteDatabase)) {
            database.execSQL(sql3);
        } else {
            NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase)(Object) database, sql3);
        }
        // This drop has no IF EXISTS, so it fails if the temporary table is missing.
        final String sql4 = "DROP TABLE shop_id_temp";
        if (!((Object) database instanceof android.database.sqlite.SQLiteDatabase)) {
            database.execSQL(sql4);
        } else {
            NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase)(Object) database, sql4);
        }
    }
}
