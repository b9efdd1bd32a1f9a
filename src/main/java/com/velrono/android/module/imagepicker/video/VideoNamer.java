package com.velrono.android.module.imagepicker.video;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Gets the media store entry a new video is recorded into: prepareUri inserts the video's values
 * and getUri hands out the entry once (later calls answer null until the next prepareUri). An
 * entry not handed out is deleted by finish.
 */
public class VideoNamer {

    private ContentResolver mResolver;
    private Uri mUri;

    public synchronized void prepareUri(ContentResolver resolver, ContentValues values) {
        cleanOldUri();
        mResolver = resolver;
        try {
            mUri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new ContentValues(values));
        } catch (Exception e) {
            mUri = null;
        }
    }

    public synchronized Uri getUri() {
        Uri uri = mUri;
        mUri = null;
        return uri;
    }

    public synchronized void finish() {
        cleanOldUri();
        mResolver = null;
    }

    private void cleanOldUri() {
        if (mUri != null && mResolver != null) {
            try {
                mResolver.delete(mUri, null, null);
            } catch (Exception ignored) {
            }
        }
        mUri = null;
    }
}
