package com.velrono.android.module.mainsearch;

import android.text.TextUtils;

import com.velrono.android.basicarc.model.bean.SuperfanActionBean;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockActivity;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.ifanli.IfanliUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * How a search source is searched. Sources of type "s8" are searched by their own pages: the
 * keyword goes into the source's address (at "{?}") and that address is opened; other sources
 * are searched natively.
 */
public class MainSearchStrategyHelper {

    static final String TYPE_S8 = "s8";
    static final String PLACE_HOLDER = "{?}";

    private MainSearchStrategyHelper() {
    }

    /**
     * Opens the source's own search page for the keyword if the source is searched that way.
     *
     * @return true when the page was opened (no native search is to run)
     */
    public static boolean doS8Search(BaseSherlockActivity activity, String keyword, String url, String type) {
        if (!TYPE_S8.equalsIgnoreCase(type) || TextUtils.isEmpty(url) || TextUtils.isEmpty(keyword) || activity == null) {
            return false;
        }
        String encoded;
        try {
            encoded = URLEncoder.encode(keyword, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return false;
        }
        SuperfanActionBean action = new SuperfanActionBean();
        action.setType(2);
        action.setLink(IfanliUtils.replacePlaceHolder(url, encoded, PLACE_HOLDER));
        Utils.doAction(activity, action, null);
        return true;
    }
}
