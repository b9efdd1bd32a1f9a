/*
 * Dispatches a share request to one of five abstract operations that each platform handler
 * implements, chosen by the bean's numeric share type. The returned boolean tells whether the
 * handler took on the request.
 */
package com.velrono.android.basicarc.share.handler;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.velrono.android.basicarc.share.bean.ShareBean;
import com.velrono.android.basicarc.share.callback.ShareListener;

/**
 * @description: 某一种分享行为的处理
 */
public abstract class BaseShareHandler {

    public boolean share(@NonNull Activity activity, @NonNull ShareBean shareBean, ShareListener shareListener) {
        // Types 2 and 3 both go to the image path. Type 6, any unlisted number and types with no
        // case return false without calling any subclass method.
        switch (shareBean.getShareType()) {
            case 1:
                return shareWithWebPage(activity, shareBean, shareListener);
            case 2:
            case 3:
                return shareWithImage(activity, shareBean, shareListener);
            case 4:
                return  shareWithText(activity, shareBean, shareListener);
            case 5:
                return shareWithWXXCX(activity, shareBean, shareListener);
            case 7:
                return  shareWithMultipleImage(activity, shareBean, shareListener);
        }
        return false;
    }

    /**
     * Implementations return false for forms their platform does not support.
     */
    abstract boolean shareWithWebPage(Activity activity, ShareBean bean, ShareListener listener);

    abstract boolean shareWithImage(Activity activity, ShareBean bean, ShareListener listener);

    abstract boolean shareWithText(Activity activity, ShareBean bean, ShareListener listener);

    abstract boolean shareWithWXXCX(Activity activity, ShareBean bean, ShareListener listener);

    abstract boolean shareWithMultipleImage(Activity activity, ShareBean bean, ShareListener listener);
}
