package com.velrono.android.module.h5offline;

/**
 * A url as a key of the offline cache index: equal when the text before any "#" fragment is equal.
 */
public final class UrlString {

    private final String mUrl;

    public UrlString(String url) {
        int hash = url == null ? -1 : url.indexOf('#');
        mUrl = url == null ? "" : (hash >= 0 ? url.substring(0, hash) : url);
    }

    /** @return the position of the "?" that starts the query, or -1 when there is none */
    public static int getUrlQueryMarkPos(String url) {
        return url == null ? -1 : url.indexOf('?');
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UrlString && mUrl.equals(((UrlString) o).mUrl);
    }

    @Override
    public int hashCode() {
        return mUrl.hashCode();
    }

    @Override
    public String toString() {
        return mUrl;
    }
}
