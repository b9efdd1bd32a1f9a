/*
 * Maps ad frames to and from rows of the "banner" table, and recreates that table when the schema
 * changes. Each row holds the frame id, its start and end times, its main image URL and a position
 * string. The position is not part of AdFrame; it lives in a field of the DAO itself. Reading a
 * row copies that row's pos into the field, and writing a frame stores whatever the field holds at
 * that moment. upDateTable drops the old table before creating the new one, so all stored banners
 * are lost.
 */
package com.velrono.android.basicarc.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.velrono.android.base.general.util.DatabaseUtil;
import com.velrono.android.basicarc.model.bean.ImageBean;
import com.velrono.android.basicarc.model.bean.TimeInfoBean;
import com.velrono.android.module.ad.model.bean.AdFrame;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import net.sqlcipher.database.SQLiteDatabase;

@NBSInstrumented
public class BannerDao extends AbstractDao<AdFrame> {

    public BannerDao(Context context) {
        super(context);
    }

    @Override
    protected String getTableName() {
        return "banner";
    }

    /**
     * The time columns are left out when there is no time info, and url is left out when there is
     * no main image. pos always comes from this DAO's position field, not from the frame.
     */
    @Override
    protected ContentValues ObjectToContentValues(AdFrame object) {
        if (object == null) {
            return null;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", object.getId());
        TimeInfoBean timeInfo = object.getTimeInfo();
        if (timeInfo != null) {
            contentValues.put("startTime", timeInfo.getStartTime());
            contentValues.put("endTime", timeInfo.getEndTime());
        }
        ImageBean imageBean = object.getMainImg();
        if(imageBean !=null){
            contentValues.put("url", imageBean.getUrl());
        }
        contentValues.put("pos", position);
        return contentValues;
    }

    /**
     * Reading a row overwrites the shared position field. After reading several rows, the field
     * holds the pos of the last row read.
     */
    @Override
    protected AdFrame getObjectFromCursor(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        AdFrame frame = new AdFrame();
        frame.setId(DatabaseUtil.getIntFromCursor(cursor, "id"));
        TimeInfoBean timeInfoBean  = new TimeInfoBean();
        timeInfoBean.setStartTime(DatabaseUtil.getLongFromCursor(cursor, "startTime"));
        timeInfoBean.setEndTime(DatabaseUtil.getLongFromCursor(cursor, "endTime"));
        frame.setTimeInfo(timeInfoBean);
        ImageBean imageBean = new ImageBean();
        imageBean.setUrl(DatabaseUtil.getStringFromCursor(cursor,"url"));
        frame.setMainImg(imageBean);
        setPosition(DatabaseUtil.getStringFromCursor(cursor, "pos"));
        return frame;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    /**
     * The position is shared by every frame this instance writes, so set it before inserting the
     * frames for a given slot.
     */
    private String position;

    /**
     * The cast through Object lets the SQLCipher database be tested against the platform
     * SQLiteDatabase type. A platform instance goes through the instrumentation helper, and
     * anything else calls execSQL directly.
     */
    public static void upDateTable(SQLiteDatabase database) {
        String sqlString = "DROP TABLE IF EXISTS banner";
        if(!((Object) database instanceof android.database.sqlite.SQLiteDatabase)) {
            database.execSQL(sqlString);
        } else {
            NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase)(Object) database, sqlString);
        }

        sqlString = "CREATE TABLE IF NOT EXISTS banner (_id INTEGER " +
                "PRIMARY KEY AUTOINCREMENT," +
                "id INTEGER," +
                "startTime LONG," +
                "endTime LONG," +
                "url LONG," +
                "pos TEXT)";
        if(!((Object) database instanceof android.database.sqlite.SQLiteDatabase)) {
            database.execSQL(sqlString);
        } else {
            NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase)(Object) database, sqlString);
        }
    }
}
