package com.velrono.android.base.webview.webmirror;

/**
 * Keeps data that mirror pages share across tasks, by key and cd, each value with a life in
 * seconds (0 or less: no expiry).
 */
public interface WebMirrorGlobalDataDAO {

    void putData(String key, String cd, String value, long maxAge);

    /** The value, or null if absent or expired. */
    String getData(String key, String cd);

    void deleteData(String key, String cd);
}
