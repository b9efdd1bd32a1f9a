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
}
