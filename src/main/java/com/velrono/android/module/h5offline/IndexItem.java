package com.velrono.android.module.h5offline;

/**
 * One line of the offline cache index: a url (or "{*}" pattern) and the file that serves it,
 * relative to the cache folder.
 */
final class IndexItem {

    final UrlString mUrl;
    final String mPath;

    IndexItem(String url, String path) {
        mUrl = new UrlString(url);
        mPath = path;
    }
}
