// Stand-in for the Taobao open platform client's (com.taobao.top.android) API error.
package com.taobao.top.android.api;

public class ApiError {
    private String mErrorCode;
    private String mMsg;

    public String getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(String errorCode) {
        mErrorCode = errorCode;
    }

    public String getMsg() {
        return mMsg;
    }

    public void setMsg(String msg) {
        mMsg = msg;
    }
}
