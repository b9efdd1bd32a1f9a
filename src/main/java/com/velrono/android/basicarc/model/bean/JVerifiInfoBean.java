package com.velrono.android.basicarc.model.bean;

/**
 * A failure of the one-tap sign-in service to start: its code, message and when it happened (s).
 * Kept with gson until it can be reported.
 */
public class JVerifiInfoBean {

    private int code;
    private String content;
    private long time;

    public JVerifiInfoBean(int code, String content, long time) {
        this.code = code;
        this.content = content;
        this.time = time;
    }

    public int getCode() {
        return code;
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }
}
