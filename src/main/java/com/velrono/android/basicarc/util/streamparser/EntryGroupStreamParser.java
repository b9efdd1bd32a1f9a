package com.velrono.android.basicarc.util.streamparser;

import com.velrono.android.basicarc.model.bean.EntryGroup;
import com.velrono.android.basicarc.model.bean.EntryList;
import com.velrono.android.basicarc.network.http.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Reads the main page's entry groups: the answer's data object holds one entry list per place
 * ({"data":{"header":{...},"footer":{...}}}).
 */
public class EntryGroupStreamParser {

    public EntryGroup parseEntryGroup(String content) throws JSONException, HttpException {
        EntryGroup group = new EntryGroup();
        JSONObject root = new JSONObject(content);
        JSONObject data = root.optJSONObject("data");
        if (data == null) {
            return group;
        }
        Iterator<String> keys = data.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            JSONObject list = data.optJSONObject(key);
            if (list != null) {
                group.getEntryListMap().put(key, new EntryList(list));
            }
        }
        return group;
    }
}
