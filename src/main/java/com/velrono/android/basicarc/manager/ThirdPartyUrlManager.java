/*
 * Reads the "backurl" parameter of an "/open" deep link and keeps, in a static field, the first
 * configured third-party entry whose scheme matches that back URL's scheme and that has a title or
 * a logo. The matching entry is given the full back URL, so readers of sThirdPartyBackBean get
 * both the display data and the URL to return to.
 */
package com.velrono.android.basicarc.manager;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.model.bean.ConfigBackToThirdParty;
import com.velrono.android.basicarc.model.bean.ThirdPartyBackBean;

import java.util.Iterator;

public class ThirdPartyUrlManager {

    /**
     * Null when the last "/open" link had no matching entry. Other paths leave it unchanged.
     */
    public static ThirdPartyBackBean sThirdPartyBackBean;

    /**
     * 处理URL中的浮动icon参数
     *
     * @param dataUri URL
     */
    public static void handleBackUrl(@NonNull Uri dataUri) {
        if (!"/open".equals(dataUri.getPath())) {
            return;
        }
        ThirdPartyBackBean target = null;
        // Cleared first, so an "/open" link without a usable match drops any earlier entry.
        sThirdPartyBackBean = null;
        String backurlParam = dataUri.getQueryParameter("backurl");
        if (!TextUtils.isEmpty(backurlParam)) {
            Uri backUri = Uri.parse(backurlParam);
            String scheme = backUri.getScheme();
            ConfigBackToThirdParty configs = VelronoApplication.configResource.getGeneral().getConfigBackToThirdParty();
            if (configs != null && configs.getConfigBeans() != null) {
                for (ThirdPartyBackBean retryBean : configs.getConfigBeans()) {
                    if (scheme != null && scheme.equals(retryBean.getScheme()) && isBeanDataValid(retryBean)) {
                        // The configured bean itself is modified and stored, so the field and the
                        // config share one object.
                        retryBean.setBackUrl(backurlParam);
                        target = retryBean;
                        break;
                    }
                }
            }
        }
        sThirdPartyBackBean = target;
    }

    /**
     * An entry is usable when either its title or its logo is non-empty.
     */
    private static boolean isBeanDataValid(ThirdPartyBackBean bean) {
        return !TextUtils.isEmpty(bean.getTitle()) || !TextUtils.isEmpty(bean.getLogo());
    }
}
