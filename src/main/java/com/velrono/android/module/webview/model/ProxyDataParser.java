package com.velrono.android.module.webview.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.velrono.android.module.resource.model.IDataParser;
import com.velrono.android.module.webview.model.bean.ProxyBean;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

/**
 * The shops' proxies from the business resources, "app_shop_pxy": {"&lt;shop id&gt;": {"host",
 * "port", "user", "pwd"}, ...}. The value is kept in the "flwebview" preferences, where ProxyPlugin
 * reads it.
 */
public class ProxyDataParser implements IDataParser {

    public static final String KEY = "app_shop_pxy";
    private static final String PREF_FILE = "flwebview";

    private final Context mContext;

    public ProxyDataParser(Context context) {
        mContext = context;
    }

    @Override
    public String[] getConcernedKey() {
        return new String[]{KEY};
    }

    /** A missing value removes the stored proxies. */
    @Override
    public void handleConcernedValue(Map<String, String> values) {
        String value = values == null ? null : values.get(KEY);
        mContext.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).edit().putString(KEY, value).apply();
    }

    /** @return the proxies by shop id; entries without a numeric shop id or a host are left out */
    public static SparseArray<ProxyBean> parseData(String source) {
        SparseArray<ProxyBean> list = new SparseArray<>();
        if (TextUtils.isEmpty(source)) {
            return list;
        }
        try {
            JSONObject obj = new JSONObject(source);
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String shopId = keys.next();
                JSONObject item = obj.optJSONObject(shopId);
                if (item == null || TextUtils.isEmpty(item.optString("host"))) {
                    continue;
                }
                try {
                    list.put(Integer.parseInt(shopId), new ProxyBean(item.optString("host"), item.optInt("port"),
                            item.optString("user", null), item.optString("pwd", null)));
                } catch (NumberFormatException e) {
                    // not a shop id
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
