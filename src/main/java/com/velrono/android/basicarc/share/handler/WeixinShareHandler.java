package com.velrono.android.basicarc.share.handler;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.velrono.android.basicarc.share.bean.ShareBean;
import com.velrono.android.basicarc.share.callback.ShareListener;

/**
 * Shares to WeChat: a friend ("wx_session") or the moments ("wx_timeline"). Mini programs can
 * only be sent to a friend.
 */
public class WeixinShareHandler extends UMShareHandler {

    private final SHARE_MEDIA mMediaType;

    WeixinShareHandler(final String target) {
        mMediaType = "wx_timeline".equalsIgnoreCase(target) ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN;
    }

    @Override
    boolean shareWithWXXCX(Activity activity, ShareBean shareBean, ShareListener shareListener) {
        if (mMediaType != SHARE_MEDIA.WEIXIN) {
            return false;
        }
        return super.shareWithWXXCX(activity, shareBean, shareListener);
    }

    @NonNull
    @Override
    protected SHARE_MEDIA getShareMedia() {
        return mMediaType;
    }
}
