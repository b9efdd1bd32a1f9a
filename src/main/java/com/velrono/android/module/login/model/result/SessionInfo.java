package com.velrono.android.module.login.model.result;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A sign-in session: its id and the key requests of the session are encrypted with.
 */
public class SessionInfo {

    private final String mSessionId;
    private final String mDecryptedKey;

    public SessionInfo(String json) {
        JSONObject object;
        try {
            object = new JSONObject(json);
        } catch (JSONException e) {
            object = new JSONObject();
        }
        mSessionId = object.optString("sessionId", null);
        mDecryptedKey = object.optString("key", null);
    }

    public String getSessionId() {
        return mSessionId;
    }

    public String getDecryptedKey() {
        return mDecryptedKey;
    }
}
