package com.velrono.android.basicarc.db;

import android.content.Context;

import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.VelronoConfig;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * The app's database (named by VelronoConfig.VELRONO_DB_NAME), kept encrypted with a key bound
 * to the device. It holds the search history, the shops, the areas and the cached banners, and
 * VelronoProvider's tables; upgrades rebuild the tables whose columns changed.
 */
public class VelronoDB extends SQLiteOpenHelper {

    private static final int VERSION = 3;

    private static VelronoDB sInstance;

    private final String mKey;

    private VelronoDB(Context context) {
        super(context, VelronoConfig.VELRONO_DB_NAME, null, VERSION);
        mKey = Utils.getMD5Str(context.getPackageName() + Utils.getSrcureId(context));
    }

    public static synchronized VelronoDB getInstance(Context context) {
        if (sInstance == null) {
            SQLiteDatabase.loadLibs(context.getApplicationContext());
            sInstance = new VelronoDB(context.getApplicationContext());
        }
        return sInstance;
    }

    public SQLiteDatabase getWritableDatabase() {
        return getWritableDatabase(mKey);
    }

    public SQLiteDatabase getReadableDatabase() {
        return getReadableDatabase(mKey);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS history (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "updated INTEGER NOT NULL,keyword TEXT NOT NULL,keywordCataLog TEXT,source_id TEXT NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS areas (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "updated INTEGER,showName TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS banner (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "id INTEGER,startTime LONG,endTime LONG,url LONG,pos TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS shop_id (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "sid TEXT NOT NULL,name TEXT NOT NULL,color TEXT,logo TEXT,icon TEXT,"
                + "is_supprot_union INTEGER,is_union_open INTEGER,is_often INTEGER,visit_time LONG,"
                + "union_order INTEGER,big_img_url_on TEXT,text_1_on TEXT,text_2_on TEXT,"
                + "big_img_url_off TEXT,text_1_off TEXT,text_2_off TEXT,UNIQUE (sid) ON CONFLICT IGNORE)");
        createProviderTables(db);
    }

    /** The tables VelronoProvider keeps, with the columns it reads and writes. */
    private static void createProviderTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS categorys (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "category_id TEXT,category_parent_id TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS cities (_id INTEGER PRIMARY KEY AUTOINCREMENT,id TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS helps (_id INTEGER PRIMARY KEY AUTOINCREMENT,id TEXT,pid TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS suggestions (_id INTEGER PRIMARY KEY AUTOINCREMENT,keywords TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS banners (_id INTEGER PRIMARY KEY AUTOINCREMENT,url TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS ths (_id INTEGER PRIMARY KEY AUTOINCREMENT,type TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS thscat (_id INTEGER PRIMARY KEY AUTOINCREMENT,type TEXT)");
        for (String rules : new String[]{"taobaoitemrules", "gendanitemrules", "taobaoitemfilter"}) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + rules + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,regex TEXT)");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 2) {
            HistoryDao.upDateTable(db);
            ShopIdDao.upDateTable(db);
            BannerDao.upDateTable(db);
        }
        if (oldVersion < 3) {
            createProviderTables(db);
        }
    }
}
