package com.velrono.android.module.auth;

/**
 * Errors of the shop authorization.
 */
public final class AuthError {

    private AuthError() {
    }

    /**
     * What to tell the user about a failed authorization: a code and, when the server gave them,
     * a title and a message.
     */
    public static class Detail {

        private final int mCode;
        private final String mTitle;
        private final String mMsg;

        public Detail(int code, String title, String msg) {
            mCode = code;
            mTitle = title;
            mMsg = msg;
        }

        public int getCode() {
            return mCode;
        }

        public String getTitle() {
            return mTitle;
        }

        public String getMsg() {
            return mMsg;
        }
    }
}
