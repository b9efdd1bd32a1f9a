/*
 * Maps a share target string, compared case-insensitively, to a new handler instance; every call
 * creates a fresh handler.
 */
package com.velrono.android.basicarc.share.handler;

import android.support.annotation.Nullable;

/**
 * @description: 获取对应的分享处理器
 */
public class ShareHandlerFactory {

    @Nullable
    public static BaseShareHandler getShareHandler(final String target) {
        // Unknown or null targets return null, so callers must check the result. Both Alipay
        // targets share one handler class, which reads the target again from the bean.
        if ("wx_session".equalsIgnoreCase(target)
                || "wx_timeline".equalsIgnoreCase(target)) {
            return new WeixinShareHandler(target);
        } else if ("weibo".equalsIgnoreCase(target)) {
            return new WeiboShareHandler();
        } else if ("qfriend".equalsIgnoreCase(target)
                || "qzone".equalsIgnoreCase(target)) {
            return new QQShareHandler(target);
        } else if ("zfb_session".equalsIgnoreCase(target)
                || "zfb_timeline".equalsIgnoreCase(target)) {
            return new AliShareHandler();
        } else if ("copy".equalsIgnoreCase(target)) {
            return new CopyShareHandler();
        }
        return null;
    }
}
