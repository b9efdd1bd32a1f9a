package com.velrono.android.module.auth;

/**
 * Answer to an authorization feedback: the server time of the authorization, in seconds.
 */
public class TBAuthFeedbackResponseBean {

    private long authTime;

    public long getAuthTime() {
        return authTime;
    }
}
