package com.velrono.android.basicarc.share;

/**
 * Where a share goes, by the target name the share links use.
 */
public enum ShareMediaType {
    WX_SESSION("wx_session"),
    WX_TIMELINE("wx_timeline"),
    WEIBO("weibo"),
    QFRIEND("qfriend"),
    QZONE("qzone"),
    ZFB_SESSION("zfb_session"),
    ZFB_TIMELINE("zfb_timeline"),
    COPY("copy"),
    UNKNOWN("");

    private final String mTarget;

    ShareMediaType(String target) {
        mTarget = target;
    }

    public String getTarget() {
        return mTarget;
    }

    /** The media of a target name (case ignored); UNKNOWN for any other. */
    public static ShareMediaType getShareMediaType(String target) {
        if (target != null) {
            for (ShareMediaType type : values()) {
                if (type != UNKNOWN && type.mTarget.equalsIgnoreCase(target)) {
                    return type;
                }
            }
        }
        return UNKNOWN;
    }
}
