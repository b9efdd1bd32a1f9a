/*
 * Configures the Umeng share library for QQ friends and Qzone, and supplies UMShareHandler with
 * the platform to share to. The constructor fixes the platform from the target. beforeShare, which
 * the parent calls just before each share is built, routes activity results back into UMShareAPI
 * and pads empty Qzone content with a space.
 */
package com.velrono.android.basicarc.share.handler;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.velrono.android.basicarc.share.bean.ShareBean;
import com.velrono.android.basicarc.share.callback.ShareListener;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockActivity;
import com.velrono.android.basicarc.ui.activity.base.IActivityResultCallBack;
import com.velrono.android.basicarc.util.VelronoConfig;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * @description: QQ 和 空间的分享策略
 */
public class QQShareHandler extends UMShareHandler {
    static {
        // Runs once when the class loads, so the QQ credentials and file provider are set before
        // any instance exists.
        PlatformConfig.setQQZone(VelronoConfig.QQ_APP_ID, VelronoConfig.QQ_APP_KEY);
        PlatformConfig.setQQFileProvider("example.shareapp.android.apps.fileprovider");
    }

    /**
     * This initial value is replaced by the constructor body, which runs after field initializers.
     */
    private SHARE_MEDIA mMediaType = SHARE_MEDIA.QQ;

    /**
     * QQ 好友不走纯文字分享，直接返回 false
     */
    @Override
    boolean shareWithText(Activity activity, ShareBean bean, ShareListener listener) {
        if (SHARE_MEDIA.QQ.equals(mMediaType)) {
            return false;
        }
        return super.shareWithText(activity, bean, listener);
    }

    QQShareHandler(final String target) {
        // Only "qfriend" (any case) selects QQ; every other target, "qzone" included, selects
        // Qzone.
        if ("qfriend".equalsIgnoreCase(target)) {
            mMediaType = SHARE_MEDIA.QQ;
        } else {
            mMediaType = SHARE_MEDIA.QZONE;
        }
    }

    @Override
    @NonNull
    protected ShareBean beforeShare(Activity activity, @NonNull ShareBean bean) {
        // The cast requires the activity to be a BaseSherlockActivity, and any other activity
        // throws ClassCastException. The callback stored under "shareqq" passes every activity
        // result it receives to UMShareAPI.
        addTencentResultCallback((BaseSherlockActivity) activity, "shareqq");
        if (SHARE_MEDIA.QZONE.equals(mMediaType))
        { // 空间分享时内容为空则用空格代替
            if (TextUtils.isEmpty(bean.getContent())) {
                bean.setContent(" ");
            }
        }
        return bean;
    }

    private void addTencentResultCallback(final BaseSherlockActivity context, final String requestCode) {
        context.putIActivityResultCallBack(requestCode, new IActivityResultCallBack() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data);
            }
        });
    }

    @NonNull
    @Override
    protected SHARE_MEDIA getShareMedia() {
        return mMediaType;
    }
}
