/*
 * Handles the copy target by routing an in-app URL that carries the content to copy, an optional
 * delay and the origin URL. Web page, image and text shares all take this same path, while the
 * mini-program and multi-image types return false.
 */
package com.velrono.android.basicarc.share.handler;

import android.app.Activity;

import com.velrono.android.base.general.util.VelronoUrl;
import com.velrono.android.basicarc.share.ShareMediaType;
import com.velrono.android.basicarc.share.bean.ShareBean;
import com.velrono.android.basicarc.share.callback.ShareListener;
import com.velrono.android.basicarc.util.RouterUtils;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.VelronoConfig;

import java.net.URLEncoder;

public class CopyShareHandler extends BaseShareHandler {

    @Override
    boolean shareWithWebPage(Activity activity, ShareBean bean, ShareListener listener) {
        return share2Copy(activity, bean, listener);
    }

    @Override
    boolean shareWithImage(Activity activity, ShareBean bean, ShareListener listener) {
        return share2Copy(activity, bean, listener);
    }

    @Override
    boolean shareWithText(Activity activity, ShareBean bean, ShareListener listener) {
        return share2Copy(activity, bean, listener);
    }

    @Override
    boolean shareWithWXXCX(Activity activity, ShareBean bean, ShareListener listener) {
        return false;
    }

    @Override
    boolean shareWithMultipleImage(Activity activity, ShareBean bean, ShareListener listener) {
        return false;
    }

    private boolean share2Copy(final Activity activity, final ShareBean bean, final ShareListener listener) {
        try {
            VelronoUrl velronoUrl = new VelronoUrl(bean.getOriginUrl());
            // The delay comes from the "delay" query parameter of the bean's origin URL, with 0
            // passed as the default; for example, an origin URL ending in ?delay=3 gives 3.
            int delay = Utils.parseInt(velronoUrl.getQueryParameter("delay"), 0);
            setClipText(activity, bean.getContent(), delay, bean.getOriginUrl());
            // Success is reported as soon as the URL has been handed to the router. Any exception
            // in these steps, including one from a null listener, makes the method return false
            // instead.
            listener.onResult(ShareMediaType.COPY);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private void setClipText(Activity activity, String text, int delay, String originUrlSyn) {
        // The content and the origin URL are URL-encoded so that characters such as & or = inside
        // them cannot break the query string.
        String url = VelronoConfig.VELRONO_SCHEME + "://m.shop-host.example/app/setup/clipboard?content=" +
                URLEncoder.encode(text) +
                "&delay=" + delay +
                "&originUrlSyn=" +
                URLEncoder.encode(originUrlSyn);
        RouterUtils.openUrl(activity, url, null);
    }
}
