package com.velrono.android.basicarc.share.handler;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.velrono.android.basicarc.share.bean.ShareBean;
import com.velrono.android.basicarc.share.callback.ShareListener;

/**
 * Shares to Weibo; it takes no mini programs.
 */
public class WeiboShareHandler extends UMShareHandler {

    @Override
    boolean shareWithWXXCX(Activity activity, ShareBean shareBean, ShareListener shareListener) {
        return false;
    }

    @NonNull
    @Override
    protected SHARE_MEDIA getShareMedia() {
        return SHARE_MEDIA.SINA;
    }
}
