package com.velrono.android.basicarc.model.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velrono.android.basicarc.model.bean.NewOrderNotifyCacheBean;
import com.velrono.android.basicarc.model.bean.TimeInfoBean;
import com.velrono.android.module.main.brick.products.model.NegativeFeedbackDBItem;
import com.velrono.android.module.slink.SlinkDBBean;
import com.velrono.android.module.webmirror.storage.WebMirrorCacheItem;
import com.velrono.android.module.webmirror.storage.WebMirrorGlobalData;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's local store (its own SQLite database): favourites, web mirror data, promotions already
 * shown, cached notify answers, short links and negative feedback waiting to be sent.
 */
public class VelronoLocalEngine {

    private static final String DB_NAME = "velrono_local.db";
    private static final int DB_VERSION = 1;

    private static final String T_FAV = "fav";
    private static final String T_WEB_MIRROR = "web_mirror";
    private static final String T_WEB_MIRROR_GLOBAL = "web_mirror_global";
    private static final String T_PROMOTION_SHOWN = "promotion_shown";
    private static final String T_SHOW_TIP = "show_tip_template";
    private static final String T_SLINK = "slink";
    private static final String T_NEGATIVE_FEEDBACK = "negative_feedback";

    private static VelronoLocalEngine sInstance;

    private final SQLiteOpenHelper mHelper;

    private VelronoLocalEngine(Context context) {
        mHelper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + T_FAV + " (shopid TEXT NOT NULL, pid TEXT NOT NULL, url TEXT,"
                        + " PRIMARY KEY (shopid, pid))");
                db.execSQL("CREATE TABLE " + T_WEB_MIRROR + " (key TEXT NOT NULL, cd TEXT NOT NULL, value TEXT,"
                        + " life INTEGER, stored_time INTEGER, deadline INTEGER, PRIMARY KEY (key, cd))");
                db.execSQL("CREATE TABLE " + T_WEB_MIRROR_GLOBAL + " (key TEXT NOT NULL, cd TEXT NOT NULL, value TEXT,"
                        + " life INTEGER, stored_time INTEGER, PRIMARY KEY (key, cd))");
                db.execSQL("CREATE TABLE " + T_PROMOTION_SHOWN + " (id INTEGER PRIMARY KEY)");
                db.execSQL("CREATE TABLE " + T_SHOW_TIP + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT,"
                        + " data TEXT, start_time INTEGER, end_time INTEGER)");
                db.execSQL("CREATE TABLE " + T_SLINK + " (key TEXT PRIMARY KEY, id TEXT, type TEXT, link TEXT)");
                db.execSQL("CREATE TABLE " + T_NEGATIVE_FEEDBACK + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " pid TEXT, reason TEXT, time INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized VelronoLocalEngine getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new VelronoLocalEngine(context.getApplicationContext());
        }
        return sInstance;
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    // ---- favourites

    public void addFavItem(String shopid, String pid, String url) {
        ContentValues values = new ContentValues();
        values.put("shopid", nonNull(shopid));
        values.put("pid", nonNull(pid));
        values.put("url", url);
        mHelper.getWritableDatabase().replace(T_FAV, null, values);
    }

    public void deleteFavItem(String shopid, String pid) {
        mHelper.getWritableDatabase().delete(T_FAV, "shopid=? AND pid=?",
                new String[]{nonNull(shopid), nonNull(pid)});
    }

    /**
     * The saved page of the favourite, or null when the product is not a favourite.
     */
    public String getFavItem(String shopid, String pid) {
        Cursor cursor = mHelper.getReadableDatabase().query(T_FAV, new String[]{"url"}, "shopid=? AND pid=?",
                new String[]{nonNull(shopid), nonNull(pid)}, null, null, null);
        try {
            return cursor.moveToFirst() ? nonNull(cursor.getString(0)) : null;
        } finally {
            cursor.close();
        }
    }

    // ---- web mirror

    /**
     * Keeps a value for key and cd, stored now (s), alive for life seconds and removed after the
     * deadline (s).
     */
    public void putWebMirrorItem(String key, String cd, String value, long life, long deadline) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("cd", nonNull(cd));
        values.put("value", value);
        values.put("life", life);
        values.put("stored_time", System.currentTimeMillis() / 1000);
        values.put("deadline", deadline);
        mHelper.getWritableDatabase().replace(T_WEB_MIRROR, null, values);
    }

    public WebMirrorCacheItem getWebMirrorItem(String key, String cd) {
        Cursor cursor = mHelper.getReadableDatabase().query(T_WEB_MIRROR, new String[]{"value", "life", "stored_time"},
                "key=? AND cd=?", new String[]{key, nonNull(cd)}, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            return new WebMirrorCacheItem(cursor.getString(0), cursor.getLong(2), cursor.getLong(1));
        } finally {
            cursor.close();
        }
    }

    public void deleteWebMirrorItem(String key, String cd) {
        mHelper.getWritableDatabase().delete(T_WEB_MIRROR, "key=? AND cd=?", new String[]{key, nonNull(cd)});
    }

    /**
     * Removes the items whose deadline (s) has passed.
     */
    public void deleteExpiredWebMirrorItem(long now) {
        mHelper.getWritableDatabase().delete(T_WEB_MIRROR, "deadline>0 AND deadline<?",
                new String[]{String.valueOf(now)});
    }

    public void putWebMirrorGlobalData(String key, String cd, String value, long storedTime, long life) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("cd", nonNull(cd));
        values.put("value", value);
        values.put("life", life);
        values.put("stored_time", storedTime);
        mHelper.getWritableDatabase().replace(T_WEB_MIRROR_GLOBAL, null, values);
    }

    public WebMirrorGlobalData getWebMirrorGlobalData(String key, String cd) {
        Cursor cursor = mHelper.getReadableDatabase().query(T_WEB_MIRROR_GLOBAL,
                new String[]{"value", "life", "stored_time"}, "key=? AND cd=?", new String[]{key, nonNull(cd)},
                null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            return new WebMirrorGlobalData(cursor.getString(0), cursor.getLong(2), cursor.getLong(1));
        } finally {
            cursor.close();
        }
    }

    public void deleteWebMirrorGlobalData(String key, String cd) {
        mHelper.getWritableDatabase().delete(T_WEB_MIRROR_GLOBAL, "key=? AND cd=?", new String[]{key, nonNull(cd)});
    }

    // ---- promotions

    public boolean hasPromotionShown(int id) {
        Cursor cursor = mHelper.getReadableDatabase().query(T_PROMOTION_SHOWN, new String[]{"id"}, "id=?",
                new String[]{String.valueOf(id)}, null, null, null);
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    // ---- cached notify answers

    public void addShowTipTemplate(NewOrderNotifyCacheBean cache) {
        ContentValues values = new ContentValues();
        values.put("key", cache.getKey());
        values.put("data", cache.getData());
        TimeInfoBean timeInfo = cache.getTimeInfo();
        values.put("start_time", timeInfo == null ? 0 : timeInfo.getStartTime());
        values.put("end_time", timeInfo == null ? 0 : timeInfo.getEndTime());
        mHelper.getWritableDatabase().insert(T_SHOW_TIP, null, values);
    }

    /**
     * The cached answers of the key, newest first.
     */
    public List<NewOrderNotifyCacheBean> queryShowTipTemplateByKey(String key) {
        List<NewOrderNotifyCacheBean> list = new ArrayList<>();
        Cursor cursor = mHelper.getReadableDatabase().query(T_SHOW_TIP,
                new String[]{"key", "data", "start_time", "end_time"}, "key=?", new String[]{nonNull(key)},
                null, null, "_id DESC");
        try {
            while (cursor.moveToNext()) {
                NewOrderNotifyCacheBean bean = new NewOrderNotifyCacheBean();
                bean.setKey(cursor.getString(0));
                bean.setData(cursor.getString(1));
                TimeInfoBean timeInfo = new TimeInfoBean();
                timeInfo.setStartTime(cursor.getLong(2));
                timeInfo.setEndTime(cursor.getLong(3));
                bean.setTimeInfo(timeInfo);
                list.add(bean);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public void deleteShowTipTemplatesByKey(String key) {
        mHelper.getWritableDatabase().delete(T_SHOW_TIP, "key=?", new String[]{nonNull(key)});
    }

    // ---- short links

    public void addSlinkInfo(SlinkDBBean bean) {
        ContentValues values = new ContentValues();
        values.put("key", bean.getKey());
        values.put("id", bean.getId());
        values.put("type", bean.getType());
        values.put("link", bean.getLink());
        mHelper.getWritableDatabase().replace(T_SLINK, null, values);
    }

    public SlinkDBBean querySlinkInfo(String key) {
        Cursor cursor = mHelper.getReadableDatabase().query(T_SLINK, new String[]{"key", "id", "type", "link"},
                "key=?", new String[]{nonNull(key)}, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            SlinkDBBean bean = new SlinkDBBean();
            bean.setKey(cursor.getString(0));
            bean.setId(cursor.getString(1));
            bean.setType(cursor.getString(2));
            bean.setLink(cursor.getString(3));
            return bean;
        } finally {
            cursor.close();
        }
    }

    public void clearSlinkInfo() {
        mHelper.getWritableDatabase().delete(T_SLINK, null, null);
    }

    // ---- negative feedback

    public void addNegativeFeedbackItem(String pid, String reason, long time) {
        ContentValues values = new ContentValues();
        values.put("pid", pid);
        values.put("reason", reason);
        values.put("time", time);
        mHelper.getWritableDatabase().insert(T_NEGATIVE_FEEDBACK, null, values);
    }

    /**
     * At most count stored items, oldest first.
     */
    public List<NegativeFeedbackDBItem> getNegativeFeedbackItems(int count) {
        List<NegativeFeedbackDBItem> list = new ArrayList<>();
        Cursor cursor = mHelper.getReadableDatabase().query(T_NEGATIVE_FEEDBACK,
                new String[]{"_id", "pid", "reason"}, null, null, null, null, "_id", String.valueOf(count));
        try {
            while (cursor.moveToNext()) {
                NegativeFeedbackDBItem item = new NegativeFeedbackDBItem();
                item.dbId = cursor.getLong(0);
                item.pid = cursor.getString(1);
                item.reason = cursor.getString(2);
                list.add(item);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public void deleteNegativeFeedbackItems(long dbId) {
        mHelper.getWritableDatabase().delete(T_NEGATIVE_FEEDBACK, "_id=?", new String[]{String.valueOf(dbId)});
    }
}
