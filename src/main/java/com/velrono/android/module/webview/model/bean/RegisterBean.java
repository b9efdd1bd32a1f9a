package com.velrono.android.module.webview.model.bean;

import com.velrono.android.basicarc.network.http.HttpException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The modules a page asks the JS bridge to register: {"modules": ["reloadWebView", ...]}.
 */
public class RegisterBean {

    private final List<String> modulesList = new ArrayList<>();

    public RegisterBean(String data) throws HttpException {
        try {
            JSONArray modules = new JSONObject(data).optJSONArray("modules");
            if (modules != null) {
                for (int i = 0; i < modules.length(); i++) {
                    modulesList.add(modules.optString(i));
                }
            }
        } catch (JSONException | NullPointerException e) {
            throw new HttpException(HttpException.MSG_DATA_FORMAT_ERROR, e);
        }
    }

    public List<String> getModulesList() {
        return modulesList;
    }
}
