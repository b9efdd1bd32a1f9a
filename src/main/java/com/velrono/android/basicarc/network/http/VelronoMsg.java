package com.velrono.android.basicarc.network.http;

import org.json.JSONObject;

/**
 * The shell of a back-end answer: status code, message and data. The passport services
 * ({@link #TYPE_PASSPORT}) name the status "code" and the message "msg"; the others use
 * "status" and "info". {@link #TYPE_STRING} answers carry plain text in "data".
 */
public class VelronoMsg {

    public static final int TYPE_COMMON = 1;
    public static final int TYPE_PASSPORT = 2;
    public static final int TYPE_STRING = 3;

    public int statuscode;
    public String msg;
    /** The "data" object, when it is one. */
    public JSONObject content;
    /** The "data" value as text. */
    public String data;
    /** The "data" value of a failed answer, as text. */
    public String errorData;

    public VelronoMsg(JSONObject json) {
        this(json, TYPE_COMMON);
    }

    public VelronoMsg(JSONObject json, int type) {
        if (json == null) {
            statuscode = -1;
            return;
        }
        if (type == TYPE_PASSPORT && !json.has("status")) {
            statuscode = json.optInt("code", -1);
            msg = json.optString("msg", json.optString("info"));
        } else {
            statuscode = json.optInt("status", json.optInt("code", -1));
            msg = json.has("info") ? json.optString("info") : json.optString("msg");
        }
        content = json.optJSONObject("data");
        data = json.isNull("data") ? null : json.optString("data");
        if (statuscode != 1) {
            errorData = data;
        }
    }
}
