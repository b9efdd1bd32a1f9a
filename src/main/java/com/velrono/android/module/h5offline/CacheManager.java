/*
 * Maps request URLs to files of an offline bundle under offline_cache/__using in the app files
 * directory. parseIndexFile reads the index file into a staging list, and constructIndexHashTable
 * then moves those entries into an exact-match table, plus a list of "{*}" wildcard patterns
 * sorted by the text before the wildcard, and empties the staging list. getCacheFile needs the
 * table to have been built: it tries an exact match first, then the wildcard patterns, and returns
 * a file only if that file exists on disk. Building and reset hold mIndexListLock, but lookups
 * read the table without it.
 */
package com.velrono.android.module.h5offline;

import android.content.Context;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.util.VelronoFileInputStream;
import com.velrono.android.basicarc.util.VelronoLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Vector;

public class CacheManager {
    /**
     * Staging area: entries keep accumulating across parseIndexFile calls until
     * constructIndexHashTable clears the list.
     */
    private LinkedList<IndexItem> mIndexList = new LinkedList<>();
    private final Object mIndexListLock = new Object();

    private static final String INDEX_FILE_NAME = "index1";
    /**
     * Splits an index line such as "url" :"path", into its URL and path halves; parseLine strips
     * the remaining quotes.
     */
    private static final String ITEM_INFO_SEPERATOR = "\" :\"";

    private Hashtable<UrlString, IndexItem> mHashTable;
    private Vector<URLPath> mURLVector;

    private class URLPath {
        private String mURLHPath = "";
        private String mURLLPath = "";
        private String mQuery = "";
        private UrlString mURL;

        public URLPath(UrlString url, String midStr) {
            mURL = url;

            int off = UrlString.getUrlQueryMarkPos(mURL.toString());
            int len = mURL.toString().length();

            String strUrlNoQuery;

            // The query is kept only when the mark is neither at position 0 nor the last
            // character; a trailing mark is dropped with an empty query.
            if (off > 0 && off < len - 1) {
                mQuery = mURL.toString().substring(off + 1);
                strUrlNoQuery = mURL.toString().substring(0, off);
            } else if (off == len - 1) {
                strUrlNoQuery = mURL.toString().substring(0, off);
            } else {
                strUrlNoQuery = mURL.toString();
            }

            if (!TextUtils.isEmpty(strUrlNoQuery)) {
                off = strUrlNoQuery.indexOf(midStr);
                // A "{*}" at position 0 leaves the head empty, and getURLIndex skips patterns with
                // an empty head; a "{*}" at the end leaves the tail empty, which matches any
                // remainder.
                if (off > 0) {
                    mURLHPath = strUrlNoQuery.substring(0, off);
                    if (off + midStr.length() < strUrlNoQuery.length()) {
                        mURLLPath = strUrlNoQuery.substring(off + midStr.length());
                    }
                }
            }

        }
    }

    /**
     * 加载并解析本地缓存文件
     *
     * @return <ul>
     * <li>true:解析成功
     * <li>false:解析失败
     * </ul>
     */
    public Boolean parseIndexFile(Context context) {
        // Reads the index as UTF-8, one entry per line; lines that parseLine rejects are skipped
        // without failing. If an exception occurs, the method returns false, but records added
        // before it stay in the list.
        File file = null;
        VelronoFileInputStream inputStream = null;
        BufferedReader br = null;
        InputStreamReader in = null;
        String line = null;

        File dir = context.getFilesDir();
        file = new File(dir, H5BundleManager.OFFLINE_CACHE_FOLDER + File.separator + "__using" + File.separator + INDEX_FILE_NAME);
        VelronoLog.w("CSCache", "file:" + file.getAbsolutePath());
        if (null != file && file.exists()) {
            try {
                inputStream = new VelronoFileInputStream(file);
                in = new InputStreamReader(inputStream, "UTF-8");
                br = new BufferedReader(in);
                IndexItem record = null;
                // The lock is held for the whole read, so constructIndexHashTable cannot drain the
                // list halfway through.
                synchronized (mIndexListLock) {
                    while ((line = br.readLine()) != null) {
                        record = parseLine(line);
                        if (record != null) {
                            mIndexList.add(record);
                        }
                    }
                }
                return true;
            } catch (Exception ee) {
                VelronoLog.printException(ee);
                return false;
            } finally {
                if (inputStream != null) {
                    inputStream.closeWithoutException();
                }
            }

        } else {
            VelronoLog.d("hxdg", "Index not exist");
            return false;
        }
    }

    /**
     * Replaces any earlier table. If a URL appears twice, the later entry wins. Wildcard entries
     * also go into the table under their pattern, which is how getCacheFile turns a matched
     * URLPath back into an IndexItem.
     */
    public void constructIndexHashTable() {
        synchronized (mIndexListLock) {
            int size = mIndexList.size();
            reset();
            VelronoLog.w("CSCache", "constructIndexHashTable");
            mHashTable = new Hashtable<UrlString, IndexItem>(size);
            mURLVector = new Vector<URLPath>();

            for (IndexItem item : mIndexList) {
                mHashTable.put(item.mUrl, item);

                if (item.mUrl.toString().contains("{*}")) {
                    URLPath urlPath = new URLPath(item.mUrl, "{*}");
                    mURLVector.add(urlPath);
                }
            }

            if (!mURLVector.isEmpty()) {
                // Ascending order by head lets getCacheFile reject early against the first
                // element, and lets getURLIndex scan from the end so that a longer head sharing a
                // prefix with a shorter one is tried first.
                Collections.sort(mURLVector, new Comparator<URLPath>() {
                    @Override
                    public int compare(URLPath lhs, URLPath rhs) {
                        return lhs.mURLHPath.compareTo(rhs.mURLHPath);
                    }

                });

            }
            mIndexList.clear();
        }
    }

    public void reset() {
        synchronized (mIndexListLock) {
            if (mHashTable != null)
                mHashTable.clear();

            if (mURLVector != null)
                mURLVector.clear();
        }
    }

    /**
     * Returns null until a table is built, when nothing matches, or when the matched file is
     * missing.
     */
    public File getCacheFile(String url, Context context) {
        if (mHashTable != null) {
            UrlString uri = new UrlString(url);
            IndexItem idx = mHashTable.get(uri);
            if (idx != null) {
                return getCacheFileFromIndexItem(idx, context);
            } else if (mURLVector.size() > 0) {
                String strUrl = uri.toString();
                // A URL that sorts before the smallest head cannot start with any head, so the
                // scan is skipped.
                if (strUrl.compareTo(mURLVector.firstElement().mURLHPath) < 0) {
                    return null;
                }

                int offset = getURLIndex(strUrl);

                if (offset >= 0 && offset < mURLVector.size()) {
                    UrlString key = mURLVector.elementAt(offset).mURL;
                    idx = mHashTable.get(key);
                    return getCacheFileFromIndexItem(idx, context);
                }
            }
        }
        return null;
    }

    /**
     * Resolves the stored relative path under __using. A stale index entry whose file is gone
     * counts as a miss.
     */
    private File getCacheFileFromIndexItem(IndexItem idx, Context context) {
        if (idx != null) {
            VelronoLog.d("hxdg", "cache hit " + idx.mUrl + " ,path=" + idx.mPath);

            File dir = context.getApplicationContext().getFilesDir();
            File file = new File(dir, H5BundleManager.OFFLINE_CACHE_FOLDER + File.separator + "__using" + File.separator + idx.mPath);
            if (file != null && file.exists()) {
                return file;
            }
        }
        return null;
    }

    /**
     * 如果没有返回-1
     */
    private int getURLIndex(String strUrl) {
        String strQuery = "";
        String strUrlNoQuery;
        int off = UrlString.getUrlQueryMarkPos(strUrl);
        if (off > 0 && off < strUrl.length() - 1) {
            strQuery = strUrl.substring(off + 1);
            strUrlNoQuery = strUrl.substring(0, off);
        } else if (off == strUrl.length() - 1) {
            strUrlNoQuery = strUrl.substring(0, off);
        } else {
            strUrlNoQuery = strUrl.toString();
        }

        for (int i = mURLVector.size() - 1; i >= 0; --i) {
            String prefix = mURLVector.elementAt(i).mURLHPath;
            if (!TextUtils.isEmpty(prefix)
                    && strUrlNoQuery.indexOf(prefix) == 0) {
                String suffix = mURLVector.elementAt(i).mURLLPath;
                if (TextUtils.isEmpty(suffix) || (prefix.length() >= strUrlNoQuery.length())) {
                    if (TextUtils.isEmpty(mURLVector.elementAt(i).mQuery)) {
                        return i;
                    } else {
                        if (!TextUtils.isEmpty(strQuery) && strQuery.indexOf(mURLVector.elementAt(i).mQuery) == 0) {
                            return i;
                        }
                    }

                } else {
                    String testStr = strUrlNoQuery.substring(prefix.length());
                    if (testStr.length() >= suffix.length()
                            && testStr.indexOf(suffix) == testStr.length() - suffix.length()) {
                        if (TextUtils.isEmpty(mURLVector.elementAt(i).mQuery)) {
                            return i;
                        } else {
                            if (!TextUtils.isEmpty(strQuery) && strQuery.indexOf(mURLVector.elementAt(i).mQuery) == 0) {
                                return i;
                            }
                        }
                    }
                }
            }
        }

        return -1;
    }

    private IndexItem parseLine(String line) {
        IndexItem idx = null;
        String[] strArray = line.split(ITEM_INFO_SEPERATOR);
        if (strArray.length == 2) {
            String name = strArray[0].substring(1);
            String pathName = strArray[1];
            if (pathName.endsWith("\",")) {
                pathName = pathName.substring(0, pathName.length() - 2);
            } else {
                pathName = pathName.substring(0, pathName.length() - 1);
            }
            idx = new IndexItem(name, pathName);
        } else {
            VelronoLog.d("hxdg", "strArr.length=" + strArray.length);
        }
        return idx;
    }

    /**
     * Runs the full parse, build and lookup sequence on a fresh manager with one plain and one
     * extended query URL, and discards the results.
     */
    public static void testParseIndex() {
        CacheManager manager = new CacheManager();
        Context context = VelronoApplication.instance.getApplicationContext();
        manager.parseIndexFile(context);
        manager.constructIndexHashTable();
        manager.getCacheFile("http://static.shop.example/static/finder-h5-fujin-index-css.css?201705231_9733226733", context);
        manager.getCacheFile("http://static.shop.example/static/finder-h5-fujin-index-css.css?201705231_9733226733&devid=51342", context);

    }
}
