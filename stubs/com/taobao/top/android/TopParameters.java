// Stand-in for the Taobao open platform client's (com.taobao.top.android) request parameters.
package com.taobao.top.android;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopParameters {
    private String mMethod;
    private final List<String> mFields = new ArrayList<String>();
    private final Map<String, String> mParams = new HashMap<String, String>();

    public void setMethod(String method) {
        mMethod = method;
    }

    public String getMethod() {
        return mMethod;
    }

    public void addFields(String field) {
        mFields.add(field);
    }

    public List<String> getFields() {
        return mFields;
    }

    public void addParam(String key, String value) {
        mParams.put(key, value);
    }

    public Map<String, String> getParams() {
        return mParams;
    }
}
