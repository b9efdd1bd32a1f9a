package com.velrono.android.module.auth.bean;

/**
 * Answer to an authorization upload: the ids the server bound, or an error to show.
 */
public class AuthTaokeUploadResultBean {

    private String uid;
    private String rid;
    private String sid;
    private String tkNick;
    private String tkOpenId;
    private Error error;

    public String getUid() {
        return uid;
    }

    public String getRid() {
        return rid;
    }

    public String getSid() {
        return sid;
    }

    public String getTkNick() {
        return tkNick;
    }

    public String getTkOpenId() {
        return tkOpenId;
    }

    public Error getError() {
        return error;
    }

    public static class Error {

        private String errorTitle;
        private String errorMsg;

        public String getErrorTitle() {
            return errorTitle;
        }

        public String getErrorMsg() {
            return errorMsg;
        }
    }
}
