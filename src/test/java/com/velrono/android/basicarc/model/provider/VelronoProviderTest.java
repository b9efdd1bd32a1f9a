package com.velrono.android.basicarc.model.provider;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VelronoProviderTest {

    private static ContentValues keyword(String word, long updated) {
        ContentValues v = new ContentValues();
        v.put("keyword", word);
        v.put("updated", updated);
        v.put("source_id", "1");
        return v;
    }

    private static int count(ContentResolver resolver, Uri uri, String selection, String... args) {
        try (Cursor c = resolver.query(uri, new String[]{"keyword"}, selection, args, "updated DESC")) {
            return c.getCount();
        }
    }

    @Test
    public void searchHistoryIsInsertedQueriedAndDeletedThroughTheResolver() {
        Robolectric.setupContentProvider(VelronoProvider.class, VelronoContract.CONTENT_AUTHORITY);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri history = new VelronoContract().new History().CONTENT_URI;
        resolver.delete(history, null, null); // the app's database outlives a test: start empty

        resolver.insert(history, keyword("shoes", 1));
        resolver.insert(history, keyword("socks", 2));
        try (Cursor c = resolver.query(history, new String[]{"keyword"}, null, null, "updated DESC")) {
            c.moveToFirst();
            assertEquals("socks", c.getString(0));
            assertEquals(2, c.getCount());
        }
        assertEquals(1, count(resolver, history, "keyword = ?", "shoes"));

        assertEquals(1, resolver.delete(history, "keyword = ?", new String[]{"shoes"}));
        assertEquals(0, count(resolver, history, "keyword = ?", "shoes"));
        assertEquals(1, count(resolver, history, null));
    }

    private static String values(ContentResolver resolver, Uri uri, String column) {
        StringBuilder sb = new StringBuilder();
        try (Cursor c = resolver.query(uri, new String[]{column}, null, null, column)) {
            while (c.moveToNext()) {
                sb.append(c.getString(0));
            }
        }
        return sb.toString();
    }

    @Test
    public void eachTableIsInsertedQueriedUpdatedAndDeletedThroughTheResolver() {
        Robolectric.setupContentProvider(VelronoProvider.class, VelronoContract.CONTENT_AUTHORITY);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // table path, its column, the parent column (value p1), the path it is read by, read before and after a -> c
        String[][] tables = {
                {"categorys", "category_id", "category_parent_id", "categorys", "ab", "bc"},
                {"areas", "showName", null, "areas", "ab", "bc"},
                {"cities", "id", null, "cities", "ab", "bc"},
                {"help", "id", "pid", "help/p1", "ab", "bc"},
                {"hotsuggestions", "keywords", null, "hotsuggestions", "ab", "bc"},
                {"banners", "url", null, "banners", "ab", "bc"},
                {"ths", "type", null, "ths", "ab", "bc"},
                {"thscat", "type", null, "thscat/type/b", "b", "b"},
                {"taobao_regex", "regex", null, "taobao_regex", "ab", "bc"},
                {"gendan_regex", "regex", null, "gendan_regex", "ab", "bc"},
                {"taobao_filter", "regex", null, "taobao_filter", "ab", "bc"}};
        for (String[] t : tables) {
            Uri uri = Uri.withAppendedPath(VelronoContract.BASE_CONTENT_URI, t[0]);
            Uri read = Uri.withAppendedPath(VelronoContract.BASE_CONTENT_URI, t[3]);
            resolver.delete(uri, null, null);
            for (String value : new String[]{"a", "b"}) {
                ContentValues v = new ContentValues();
                v.put(t[1], value);
                if (t[2] != null) {
                    v.put(t[2], "p1");
                }
                resolver.insert(uri, v);
            }
            assertEquals(t[0], t[4], values(resolver, read, t[1]));

            ContentValues changed = new ContentValues();
            changed.put(t[1], "c");
            assertEquals(t[0], 1, resolver.update(uri, changed, t[1] + " = ?", new String[]{"a"}));
            assertEquals(t[0], t[5], values(resolver, read, t[1]));

            assertEquals(t[0], 1, resolver.delete(uri, t[1] + " = ?", new String[]{"b"}));
            assertEquals(t[0], 1, resolver.delete(uri, null, null));
        }
    }
}
