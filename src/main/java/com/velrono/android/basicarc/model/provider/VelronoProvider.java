/*
 * Serves a local SQLCipher database and three remote suggestion lookups as a ContentProvider, with
 * URI paths under VelronoContract.CONTENT_AUTHORITY. Each entry point first turns the URI into an
 * integer code through buildUriMatcher. query sends the three suggestion codes over HTTP through
 * JsonOverHttp and turns the JSON into MatrixCursor rows; every other code goes to
 * buildExpandedSelection. update and delete use buildSimpleSelection, and insert picks its table
 * in its own switch. Writes notify observers of the request URI, and applyBatch runs a list of
 * operations, which call back into these methods, inside one transaction on the writable database.
 */
package com.velrono.android.basicarc.model.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.general.logger.VelronoLog;
import com.velrono.android.basicarc.db.VelronoDB;
import com.velrono.android.basicarc.util.VelronoConfig;
import com.velrono.android.basicarc.util.JsonOverHttp;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provider that stores {@link VelronoContract} data.
 */
@NBSInstrumented
public class VelronoProvider extends ContentProvider {
    /**
     * LOGV is a static final, so it is evaluated once when the class loads; changing the log level
     * afterwards does not switch the query, insert, update and delete traces on or off.
     */
    private static final String TAG = "ScheduleProvider";
    private static final boolean LOGV = VelronoLog.isLoggable(TAG,
            VelronoLog.VERBOSE);

    /**
     * Set once in onCreate; every data method asks it for a readable or writable database on each
     * call instead of keeping one.
     */
    private VelronoDB mOpenHelper;

    /**
     * These codes are compared by value in getType, query, insert and both selection builders, so
     * every code must stay distinct.
     */
    private static final int CATEGORYS = 100;
    private static final int CATEGORYS_ID_PARENT = 101;

    private static final int AREAS = 200;
    private static final int AREAS_ID = 201;

    private static final int CITIES = 300;
    private static final int CITIES_ID = 301;

    private static final int HISTORY = 400;
    private static final int SEARCH_SUGGEST = 401;
    private static final int SF_SEARCH_SUGGEST = 4001;
    private static final int HOT = 402;

    private static final int HELPS = 500;
    private static final int HELPS_ID = 501;
    private static final int HELPS_PID_ID = 502;

    private static final int HOT_SUGGESTIONS = 600;

    private static final int BANNERS = 700;

    private static final int THS = 800;
    private static final int THS_TYPE = 801;

    private static final int THSCAT = 1000;
    private static final int THSCAT_TYPE = 1001;

    /**
     * The rule and filter tables are reached only at their collection paths, so row filtering for
     * them must come through the caller's selection.
     */
    private static final int TAOBAO_REGEX = 1100;
    private static final int GENDAN_REGEX = 1200;
    private static final int TAOBAO_FILTER = 1101;


    /**
     * Builds a fresh matcher on every call, mapping each path pattern to its code, where * stands
     * for exactly one path segment; a URI that fits no pattern gives NO_MATCH, and every switch in
     * this class sends that to a branch that throws UnsupportedOperationException.
     */
    private UriMatcher buildUriMatcher() {
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        final String authority = VelronoContract.CONTENT_AUTHORITY;

        matcher.addURI(authority, "categorys", CATEGORYS);
        // Example: categorys/categorys/7 matches with 7 as the third segment, and query passes the
        // URI to getParentId to get the parent id.
        matcher.addURI(authority, "categorys/categorys/*", CATEGORYS_ID_PARENT);

        matcher.addURI(authority, "areas", AREAS);
        matcher.addURI(authority, "areas/*", AREAS_ID);

        matcher.addURI(authority, "cities", CITIES);
        matcher.addURI(authority, "cities/*", CITIES_ID);

        matcher.addURI(authority, "history", HISTORY);
        // For suggestion/abc the path segments are [suggestion, abc], so query reads the search
        // key from segment 1; sfsuggestion works the same way.
        matcher.addURI(authority, "suggestion/*", SEARCH_SUGGEST);
        matcher.addURI(authority, "hot", HOT);
        matcher.addURI(authority, "sfsuggestion/*", SF_SEARCH_SUGGEST);

        matcher.addURI(authority, "help/*/*", HELPS_PID_ID);
        matcher.addURI(authority, "help", HELPS);
        matcher.addURI(authority, "help/*", HELPS_ID);

        matcher.addURI(authority, "hotsuggestions", HOT_SUGGESTIONS);

        matcher.addURI(authority, "banners", BANNERS);

        matcher.addURI(authority, "ths", THS);
        matcher.addURI(authority, "ths/*", THS_TYPE);

        matcher.addURI(authority, "thscat", THSCAT);
        // The literal type segment means only thscat/type/X matches this code; thscat/X matches
        // nothing.
        matcher.addURI(authority, "thscat/type/*", THSCAT_TYPE);

        matcher.addURI(authority, "taobao_regex", TAOBAO_REGEX);
        matcher.addURI(authority, "gendan_regex", GENDAN_REGEX);
        matcher.addURI(authority, "taobao_filter", TAOBAO_FILTER);
        return matcher;
    }

    @Override
    public boolean onCreate() {
        // The helper comes from a shared instance, so this provider and any other user of VelronoDB
        // work on the same database object.
        mOpenHelper = VelronoDB.getInstance(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // Use the Uri Matcher to determine what kind of URI this is.
        final int match = buildUriMatcher().match(uri);
        // Codes not listed here, such as HISTORY, HELPS, HOT_SUGGESTIONS, the suggestion codes and
        // the rule tables, reach the default and throw.
        switch (match) {
        case CATEGORYS:
            return "vnd.android.cursor.dir/vnd.velrono.category";
        // This is a dir type because query for this path joins a parent to all its children, which
        // can give several rows.
        case CATEGORYS_ID_PARENT:
            return "vnd.android.cursor.dir/vnd.velrono.category";
        case AREAS:
            return "vnd.android.cursor.dir/vnd.velrono.area";
        case AREAS_ID:
            return "vnd.android.cursor.item/vnd.velrono.area";
        case CITIES:
            return "vnd.android.cursor.dir/vnd.velrono.city";
        case CITIES_ID:
            return "vnd.android.cursor.item/vnd.velrono.city";
        case BANNERS:
            return "vnd.android.cursor.dir/vnd.velrono.banner";
        case THS:
            return "vnd.android.cursor.dir/vnd.velrono.ths";
        case THS_TYPE:
            return "vnd.android.cursor.item/vnd.velrono.ths";
        case THSCAT:
            return "vnd.android.cursor.dir/vnd.velrono.thscat";
        case THSCAT_TYPE:
            return "vnd.android.cursor.dir/vnd.velrono.thscat";
        default:
            throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    @SuppressWarnings("deprecation")
	@Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        if (LOGV)
            VelronoLog.v(TAG, "query(uri=" + uri + ", proj="
                    + Arrays.toString(projection) + ")");
        // The database is opened before the switch, so the three network cases open it as well,
        // even though they never read from it.
        final SQLiteDatabase db = mOpenHelper.getReadableDatabase();

        // Find out what kind of URI it is.
        final int match = buildUriMatcher().match(uri);
        List<String> segements = uri.getPathSegments();
        switch (match) {
        // Remote suggestions: an empty key returns an empty cursor with the caller's columns, and
        // no request is made.
        case SEARCH_SUGGEST: {
            String key = segements.get(1);
            if (TextUtils.isEmpty(key)) {
                return new MatrixCursor(projection);
            } else {
                URI url;
                try {
                    // The single-argument URLEncoder.encode is deprecated and uses the platform
                    // default charset; the SuppressWarnings on the method covers it.
                    url = new URI(
                            "http://api.shop.example/fun/mobileapi/v1/tb/sug?q="
                                    + URLEncoder.encode(key));
                    JSONObject json = JsonOverHttp.use().askForObject(url);
                    // Callers must be ready for a null cursor from this path whenever the request
                    // yields no JSON object.
                    if (null == json) {
                        return null;
                    }
                    JSONArray jArray = json.optJSONArray("result");
                    JSONArray magicArray = json.optJSONArray("magic");
                    // The shared map is cleared before parsing, so after any answered request it
                    // holds only this response's entries, and it stays empty when the response has
                    // no magic array.
                    VelronoApplication.mMagicHashMap.clear();
                    if (null != magicArray) {
                        int size = magicArray.length();
                        if (size > 0) {
                            // Each magic entry is stored under its index string with the strings
                            // of its data array. Example: {"index":"2","data":["a","b"]} puts "2"
                            // with the list [a, b].
                            for (int i = 0; i < size; i++) {
                                JSONObject object = magicArray.optJSONObject(i);
                                String index = object.optString("index");
                                JSONArray data = object.optJSONArray("data");
                                List<String> dataList = new ArrayList<String>();
                                for (int j = 0; j < data.length(); j++) {
                                    dataList.add(data.optString(j));
                                }
                                VelronoApplication.mMagicHashMap.put(index,
                                        dataList);
                            }
                        }
                    }
                    // Each row carries two values: the first element of one result array, and a
                    // null. The projection must therefore have exactly two columns, or
                    // MatrixCursor.addRow throws. Example: result [["a",1],["b",2]] gives rows (a,
                    // null) and (b, null). A missing result array gives an empty cursor.
                    MatrixCursor cursor = new MatrixCursor(projection);
                    for (int i = 0; null != jArray && i < jArray.length(); i++) {
                        cursor.addRow(new String[] {
                                jArray.optJSONArray(i).optString(0), null });
                    }
                    return cursor;
                } catch (JSONException e) {
                    VelronoLog.w(TAG, "Error", e);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Checked failures from building the URI, from HTTP or from parsing are logged,
                // and the caller gets an empty cursor.
                return new MatrixCursor(projection);
            }
        }
        case SF_SEARCH_SUGGEST: {
            String key = segements.get(1);
            if (TextUtils.isEmpty(key)) {
                return new MatrixCursor(projection);
            } else {
                URI url;
                try {
                    url = new URI("http://suggest.taobao.com/sug?code=utf-8&q="
                            + URLEncoder.encode(key));
                    JSONObject json = JsonOverHttp.use().askForObject(url);
                    // A null response yields an empty cursor here, unlike
                    // SEARCH_SUGGEST.
                    if (null == json) {
                        return new MatrixCursor(projection);
                    }
                    // Unlike SEARCH_SUGGEST this uses the strict getters, so a missing result key
                    // or an element that is not an array throws JSONException, and the catch below
                    // returns an empty cursor. The magic map is never touched on this path.
                    JSONArray jArray = json.getJSONArray("result");
                    MatrixCursor cursor = new MatrixCursor(projection);
                    for (int i = 0; i < jArray.length(); i++) {
                        cursor.addRow(new String[] {
                                jArray.getJSONArray(i).getString(0), null });
                    }
                    return cursor;
                } catch (JSONException e) {
                    VelronoLog.w(TAG, "Error", e);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                return new MatrixCursor(projection);
            }
        }
        case HOT: {
            try {
                // Sends the fixed c_aver and c_src parameters with the request, and no caller
                // input; the URI and projection are the only things the caller controls.
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("c_aver", String
                        .valueOf("1.0")));
                params.add(new BasicNameValuePair("c_src",
                        String.valueOf(VelronoConfig.FLAG_SRC_ANDROID)));
                URI url = new URI("http://api.shop.example/fn/api/other/searchTop");
                JSONObject json = JsonOverHttp.use().askForObjectWithArgs(url,
                        params);

                if (null == json) {
                    return new MatrixCursor(projection);
                }
                // The response must hold data.tops, an array of objects with a keywords string;
                // any missing level throws JSONException and ends in the empty cursor below.
                JSONArray jArray = json.getJSONObject("data")
                        .getJSONArray("tops");
                MatrixCursor cursor = new MatrixCursor(projection);
                // Each row has a single value, so the projection must have exactly one column.
                for (int i = 0; i < jArray.length(); i++) {
                    cursor.addRow(new String[] { jArray.getJSONObject(i)
                            .getString("keywords") });
                }
                return cursor;
            } catch (JSONException e) {
                VelronoLog.w(TAG, "Error", e);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return new MatrixCursor(projection);
        }
        default: {
            // Most cases are handled with a SelectionBuilder
            final SelectionBuilder builder = buildExpandedSelection(uri, match);
            // The caller's selection and arguments are handed to the builder after the table and
            // any filters taken from the URI; the query then runs on the readable database with
            // the caller's projection and sort order.
            return builder.where(selection, selectionArgs).query(db,
                    projection, sortOrder);
        }
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (LOGV)
            VelronoLog.v(TAG, "insert(uri=" + uri + ", values=" + values.toString() + ")");
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        // Only collection paths accept inserts; item paths such as cities/5 reach the default and
        // throw.
        final int match = buildUriMatcher().match(uri);
        switch (match) {
        case CATEGORYS:
            // Which branch runs depends on whether the database object is also an
            // android.database.sqlite.SQLiteDatabase, and both insert the same values into the
            // same table. insertOrThrow throws instead of returning -1 when the row cannot be
            // written, so on failure notifyChange and the return below are skipped; the cases that
            // follow use the same pattern.
            if (!((Object) db instanceof android.database.sqlite.SQLiteDatabase)) {
                db.insertOrThrow("categorys", null, values);
            } else {
                android.database.sqlite.SQLiteDatabase NBSTraceUnit;
                NBSTraceUnit = (android.database.sqlite.SQLiteDatabase) (Object) db;
                NBSSQLiteInstrumentation
                        .insertOrThrow(
                                NBSTraceUnit,
                                "categorys", null, values
                        );
            }
            // Only observers of the exact request URI are notified. The returned URI is built from
            // category_id in values, and if that key is missing, getAsString passes null to the
            // builder.
            getContext().getContentResolver().notifyChange(uri, null); 
            return new VelronoContract().new
                Categorys().buildCategoryUri(values.getAsString("category_id")); 
        case AREAS:
            if (!((Object) db instanceof android.database.sqlite.SQLiteDatabase)) {
                db.insertOrThrow("areas", null, values);
            } else {
                android.database.sqlite.SQLiteDatabase NBSTraceUnit;
                NBSTraceUnit = (android.database.sqlite.SQLiteDatabase) (Object) db;
                NBSSQLiteInstrumentation
                        .insertOrThrow(
                                NBSTraceUnit,
                                "areas", null, values
                        );
            }
            getContext().getContentResolver().notifyChange(uri, null); 
            // The area URI is keyed by the showName value, not by an id.
            return new VelronoContract().new
                Areas().buildAreaUri(values.getAsString("showName"));
        case CITIES:
            if (!((Object) db instanceof android.database.sqlite.SQLiteDatabase)) {
                db.insertOrThrow("cities", null, values);
            } else {
                android.database.sqlite.SQLiteDatabase NBSTraceUnit;
                NBSTraceUnit = (android.database.sqlite.SQLiteDatabase) (Object) db;
                NBSSQLiteInstrumentation
                        .insertOrThrow(
                                NBSTraceUnit,
                                "cities", null, values
                        );
            }
            getContext().getContentResolver().notifyChange(uri, null); 
            return new VelronoContract().new
                Cities().buildCityUri(values.getAsString("id")); 
        case HISTORY:
            if (!((Object) db instanceof android.database.sqlite.SQLiteDatabase)) {
                db.insertOrThrow("history", null, values);
            } else {
                android.database.sqlite.SQLiteDatabase NBSTraceUnit;
                NBSTraceUnit = (android.database.sqlite.SQLiteDatabase) (Object) db;
                NBSSQLiteInstrumentation
                        .insertOrThrow(
                                NBSTraceUnit,
                                "history", null, values
                        );
            }
            getContext().getContentResolver().notifyChange(uri, null); 
            return new VelronoContract().new
                History().buildKeywordUri(values.getAsString("id"));
        case HELPS:
            if (!((Object) db instanceof android.database.sqlite.SQLiteDatabase)) {
                db.insertOrThrow("helps", null, values);
            } else {
                android.database.sqlite.SQLiteDatabase NBSTraceUnit;
                NBSTraceUnit = (android.database.sqlite.SQLiteDatabase) (Object) db;
                NBSSQLiteInstrumentation
                        .insertOrThrow(
                                NBSTraceUnit,
                                "helps", null, values
                        );
            }
            getContext().getContentResolver().notifyChange(uri, null); 
            // The help URI is built from both pid and id in values, passed in that order.
            return new VelronoContract().new
                Help().buildHelpUri(values.getAsString("pid"), values 
                    .getAsString("id"));
        case HOT_SUGGESTIONS:
            if (!((Object) db instanceof android.database.sqlite.SQLiteDatabase)) {
                db.insertOrThrow("suggestions", null, values);
            } else {
                android.database.sqlite.SQLiteDatabase NBSTraceUnit;
                NBSTraceUnit = (android.database.sqlite.SQLiteDatabase) (Object) db;
                NBSSQLiteInstrumentation
                        .insertOrThrow(
                                NBSTraceUnit,
                                "suggestions", null, values
                        );
            }
            getContext().getContentResolver().notifyChange(uri, null); 
            // This case and the thscat, rule and filter cases return the collection's CONTENT_URI,
            // so the result does not identify the new row.
            return
            new VelronoContract().new
                HotSuggestions().CONTENT_URI; 
        case BANNERS:
            if (!((Object) db instanceof android.database.sqlite.SQLiteDatabase)) {
                db.insertOrThrow("banners", null, values);
            } else {
                android.database.sqlite.SQLiteDatabase NBSTraceUnit;
                NBSTraceUnit = (android.database.sqlite.SQLiteDatabase) (Object) db;
                NBSSQLiteInstrumentation
                        .insertOrThrow(
                                NBSTraceUnit,
                                "banners", null, values
                        );
            }
            getContext().getContentResolver().notifyChange(uri, null); 
            return
            new VelronoContract().new
                Banners().buildBannerUri(values.getAsString("url")); 
        case THS:
            if (!((Object) db instanceof android.database.sqlite.SQLiteDatabase)) {
                db.insertOrThrow("ths", null, values);
            } else {
                android.database.sqlite.SQLiteDatabase NBSTraceUnit;
                NBSTraceUnit = (android.database.sqlite.SQLiteDatabase) (Object) db;
                NBSSQLiteInstrumentation
                        .insertOrThrow(
                                NBSTraceUnit,
                                "ths", null, values
                        );
            }
            getContext().getContentResolver().notifyChange(uri, null); 
            // THS rows are addressed by their type value, which is the same value that query on
            // ths/X filters on.
            return
            new VelronoContract().new
                THSs().buildTHSUri(values.getAsString("type")); 
        case THSCAT:
            if (!((Object) db instanceof android.database.sqlite.SQLiteDatabase)) {
                db.insertOrThrow("thscat", null, values);
            } else {

                android.database.sqlite.SQLiteDatabase NBSTraceUnit;
                NBSTraceUnit = (android.database.sqlite.SQLiteDatabase) (Object) db;
                NBSSQLiteInstrumentation
                        .insertOrThrow(
                                NBSTraceUnit,
                                "thscat", null, values
                        );
            }
            getContext().getContentResolver().notifyChange(uri, null); 
            return
            new VelronoContract().new
                THSCat().CONTENT_URI; 

        case TAOBAO_REGEX:
            if (!((Object) db instanceof android.database.sqlite.SQLiteDatabase)) {
                db.insertOrThrow("taobaoitemrules", null, values);
            } else {

                android.database.sqlite.SQLiteDatabase NBSTraceUnit;
                NBSTraceUnit = (android.database.sqlite.SQLiteDatabase) (Object) db;
                NBSSQLiteInstrumentation
                        .insertOrThrow(
                                NBSTraceUnit,
                                "taobaoitemrules", null, values
                        );
            }
            getContext().getContentResolver().notifyChange(uri, null); 
            return new VelronoContract().new
                TaobaoItemRegex().CONTENT_URI; 
        case GENDAN_REGEX:
            if (!((Object) db instanceof android.database.sqlite.SQLiteDatabase)) {
                db.insertOrThrow("gendanitemrules", null, values);
            } else {
                android.database.sqlite.SQLiteDatabase NBSTraceUnit;
                NBSTraceUnit = (android.database.sqlite.SQLiteDatabase) (Object) db;
                NBSSQLiteInstrumentation
                        .insertOrThrow(
                                NBSTraceUnit,
                                "gendanitemrules", null, values
                        );
            }
            getContext().getContentResolver().notifyChange(uri, null); 
            return
            new VelronoContract().new
                GendanItemRegex().CONTENT_URI; 
        case TAOBAO_FILTER:
            if (!((Object) db instanceof android.database.sqlite.SQLiteDatabase)) {
                db.insertOrThrow("taobaoitemfilter", null, values);
            } else {

                android.database.sqlite.SQLiteDatabase NBSTraceUnit;
                NBSTraceUnit = (android.database.sqlite.SQLiteDatabase) (Object) db;
                NBSSQLiteInstrumentation
                        .insertOrThrow(
                                NBSTraceUnit,
                                "taobaoitemfilter", null, values
                        );
            }
            getContext().getContentResolver().notifyChange(uri, null); 
            return new VelronoContract().new
                TaobaoCidFilterRegex().CONTENT_URI; 

        default: {
            throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        if (LOGV)
            VelronoLog.v(TAG, "update(uri=" + uri + ", values=" + values.toString()
                    + ")");
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        // Update and delete accept only collection paths, so row filters must come through the
        // selection. Example: updating cities with selection id=? and args [5] changes that one
        // row, while the URI cities/5 throws UnsupportedOperationException.
        final SelectionBuilder builder = buildSimpleSelection(uri);
        int retVal = builder.where(selection, selectionArgs).update(db, values);
        // Observers are notified even when no row changed.
        getContext().getContentResolver().notifyChange(uri, null);
        return retVal;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (LOGV)
            VelronoLog.v(TAG, "delete(uri=" + uri + ")");
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        final SelectionBuilder builder = buildSimpleSelection(uri);
        // As in update, notifyChange runs whatever count the builder returns, including zero.
        int retVal = builder.where(selection, selectionArgs).delete(db);
        getContext().getContentResolver().notifyChange(uri, null);
        return retVal;
    }

    @SuppressWarnings("deprecation")
	@Override
    public ContentProviderResult[] applyBatch(
            ArrayList<ContentProviderOperation> operations)
                    throws OperationApplicationException {
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        // Runs the operations in order inside one transaction. Each apply calls back into insert,
        // update or delete here, and it may read earlier entries of results as back-references,
        // which is why the shared array and the index i are passed to it.
        db.beginTransaction();
        try {
            final int numOperations = operations.size();
            final ContentProviderResult[] results = new ContentProviderResult[numOperations];
            for (int i = 0; i < numOperations; i++) {
                results[i] = operations.get(i).apply(this, results, i);
            }
            // Reached only if every operation returned. If any operation throws, this line is
            // skipped, and endTransaction in the finally block ends the transaction without
            // marking it successful before the exception propagates.
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Build a simple {@link SelectionBuilder} to match the requested
     * {@link Uri}. Used by <code>update</code> and <code>delete</code>
     * operations.
     */
    private SelectionBuilder buildSimpleSelection(Uri uri) {
        // Maps each collection code to its bare table name, with no filter taken from the URI; the
        // caller then adds its own selection.
        final SelectionBuilder builder = new SelectionBuilder();
        final int match = buildUriMatcher().match(uri);
        switch (match) {
        case CATEGORYS: {
            return builder.table("categorys");
        }
        case AREAS:
            return builder.table("areas");
        case CITIES:
            return builder.table("cities");
        case HISTORY:
            return builder.table("history");
        case HELPS:
            return builder.table("helps");
        case HOT_SUGGESTIONS:
            return builder.table("suggestions");
        case BANNERS:
            return builder.table("banners");
        case THS:
            return builder.table("ths");
        case THSCAT:
            return builder.table("thscat");
        case TAOBAO_REGEX:
            return builder.table("taobaoitemrules");
        case TAOBAO_FILTER:
            return builder.table("taobaoitemfilter");
        case GENDAN_REGEX:
            return builder.table("gendanitemrules");
        default:
            throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    /**
     * Build an advanced {@link SelectionBuilder} to match the requested
     * {@link Uri}. This is only used by <code>query</code> operations.
     */
    private SelectionBuilder buildExpandedSelection(Uri uri, int match) {
        // Unlike buildSimpleSelection, this also handles item and filtered paths and derives where
        // clauses from the URI; query adds the caller's selection afterwards.
        final SelectionBuilder builder = new SelectionBuilder();
        switch (match) {
        case CATEGORYS: {
            return builder.table("categorys");
        }
        case CATEGORYS_ID_PARENT: {
            // Self-join: cat_parent is every category whose category_parent_id equals the id from
            // the URI, and each one is paired with its children as cat_son; LEFT OUTER keeps
            // parents that have no children. Example: for parent 3, category 7 with children 11
            // and 12 gives two rows, and childless category 8 gives one row with null cat_son
            // columns. Column names shared by both aliases are ambiguous in SQLite, so projection
            // and selection must qualify them with cat_parent or cat_son.
            final String parentId = new VelronoContract().new
                Categorys().getParentId(uri); 
            return builder
                    .table("categorys"
                            + " cat_parent LEFT OUTER JOIN " + "categorys"
                            + " cat_son ON cat_parent."
                            + "category_id" + "="
                            + "cat_son." + "category_parent_id" + " ")
                    .where("cat_parent.category_parent_id" + "=?", parentId);
        }

        case AREAS: {
            return builder.table("areas");
        }

        case CITIES: {
            return builder.table("cities");
        }
        case CITIES_ID: {
            final String cityId = new VelronoContract().new
                Cities().getCityId(uri); 

            // Filters the cities table on its id column, using the value that getCityId reads from
            // the URI.
            return builder.table("cities").where("id" + "=?",
                    cityId);
        }

        case HISTORY:
            return builder.table("history");

        case HELPS:
            return builder.table("helps");
        case HELPS_PID_ID: {
            final VelronoContract.Help help = new VelronoContract().new
                Help(); 
            final String id = help.getId(uri);
            final String pid = help.getParentId(uri);

            // Both values come from the URI through getId and getParentId, and both conditions
            // apply to the same helps row.
            return builder.table("helps")
                    .where("id" + "=? ", id)
                    .where("pid" + "=?", pid);
        }
        case HELPS_ID: {
            // The value from getId is compared with the pid column, so this path lists every helps
            // row whose pid equals it, not one row by id.
            final String pid = new VelronoContract().new
                Help().getId(uri); 
            return builder.table("helps").where("pid" + "=?", pid);
        }
        case HOT_SUGGESTIONS:
            return builder.table("suggestions");
        case BANNERS:
            return builder.table("banners");
        case THS:
            return builder.table("ths");
        case THSCAT:
            return builder.table("thscat");
        case THS_TYPE:
            // Reads the type directly from path segment 1, so ths/news filters on type = news.
            return builder.table("ths").where("type" + "=?",
                    uri.getPathSegments().get(1));
        case THSCAT_TYPE:
            // The type value comes from getTypeId, for a path of the form thscat/type/X.
            final String type = new VelronoContract().new
                THSCat().getTypeId(uri); 
            return builder.table("thscat").where("type" + "=? ", type);
        case TAOBAO_REGEX:
            return builder.table("taobaoitemrules");
        case TAOBAO_FILTER:
            return builder.table("taobaoitemfilter");
        case GENDAN_REGEX:
            return builder.table("gendanitemrules");
        default: {
            throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode)
            throws FileNotFoundException {
        final int match = buildUriMatcher().match(uri);
        // The switch has only a default branch, so every call throws
        // UnsupportedOperationException, never FileNotFoundException.
        switch (match) {
        default: {
            throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        }
    }
}
