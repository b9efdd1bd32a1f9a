package com.velrono.android.basicarc.util.ifanli.base;

/**
 * What an app link comes to: a target (an Intent to start, type 1, or a browser Bundle, type 2),
 * the request code to start it with, and whether the current page stays.
 */
public class IfanliAction {

    public static final int TARGET_INTENT = 1;
    public static final int TARGET_WEB_BUNDLE = 2;

    private Object mTarget;
    private int mTargetType;
    private int mRequestCode = -1;
    private boolean mForceKeepCurrentActivity;
    private String mOriginalUrl;

    public Object getTarget() {
        return mTarget;
    }

    public void setTarget(android.content.Intent target) {
        mTarget = target;
    }

    public void setTarget(android.os.Bundle target) {
        mTarget = target;
    }

    public int getTargetType() {
        return mTargetType;
    }

    public void setTargetType(int targetType) {
        mTargetType = targetType;
    }

    public int getRequestCode() {
        return mRequestCode;
    }

    public void setRequestCode(int requestCode) {
        mRequestCode = requestCode;
    }

    public boolean isForceKeepCurrentActivity() {
        return mForceKeepCurrentActivity;
    }

    public void setForceKeepCurrentActivity(boolean keep) {
        mForceKeepCurrentActivity = keep;
    }

    public String getOriginalUrl() {
        return mOriginalUrl;
    }

    public void setOriginalUrl(String originalUrl) {
        mOriginalUrl = originalUrl;
    }
}
