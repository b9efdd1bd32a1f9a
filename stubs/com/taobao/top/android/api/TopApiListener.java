// Stand-in for the Taobao open platform client's (com.taobao.top.android) API callback.
package com.taobao.top.android.api;

import org.json.JSONObject;

public interface TopApiListener {
    void onComplete(JSONObject json);

    void onError(ApiError error);

    void onException(Exception e);
}
