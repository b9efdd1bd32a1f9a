/*
 * Handles taps on the search navigation bar and its hot-word marquee for one activity. The left
 * image hands back navigation to the activity, the right view clears a stored flag and opens a
 * favorites scheme, and a marquee tap opens the search page with the tapped word. The right-view
 * and marquee actions also log events through UserActLogCenter.
 */
package com.velrono.android.module.superfan.general.util;

import com.velrono.android.base.general.system.DataCenter;
import com.velrono.android.basicarc.constants.Const;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.network.io.VelronoPerference;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockActivity;
import com.velrono.android.basicarc.ui.view.SimpleMarqueeView;
import com.velrono.android.basicarc.ui.view.interfaces.MarqueeViewClickListener;
import com.velrono.android.basicarc.ui.view.searchview.SearchNavigationBar;
import com.velrono.android.basicarc.util.VelronoConfig;
import com.velrono.android.basicarc.util.LcGroup;
import com.velrono.android.basicarc.util.Utils;

import java.net.URLEncoder;
import java.util.HashMap;

public class SFSearchBarClickListener extends SearchNavigationBar.SearchBarClickListener implements MarqueeViewClickListener {

    private BaseSherlockActivity mActivity;

    public SFSearchBarClickListener(BaseSherlockActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onLeftImageClick() {
        super.onLeftImageClick();
        mActivity.onBackBtnClick();
    }

    @Override
    public void onRightViewClick() {
        super.onRightViewClick();
        // The flag is cleared before navigating, so it is already false when the favorites page
        // opens.
        VelronoPerference.saveBoolean(mActivity, "com.velrono.android.io.VelronoPerference.NEED_SHAKE_KEY", false);

        // The one-argument URLEncoder.encode percent-encodes the whole query, so "?pos=1" is
        // appended as "%3Fpos%3D1".
        String path = Const.IFANLI_FAVORITE + URLEncoder.encode("?pos=1");
        UserActLogCenter.onEvent(mActivity, "sf_my_alarm");
        Utils.openVelronoScheme(mActivity, path);
    }

    @Override
    public void onContentLayoutClick(SimpleMarqueeView.IMarqueeData data) {
        String path = VelronoConfig.VELRONO_SCHEME + "://m.shop.example/app/show/native?name=sfsearch&lc=" + LcGroup.getLcSfHot();
        // Saved before the page opens so the search screen can read it under "key_hotword"; a null
        // entry is saved as well.
        DataCenter.getInstance().save("key_hotword", data);
        Utils.openVelronoScheme(mActivity, path);
        HashMap<String, String> extras = new HashMap<String, String>();
        // The event is logged in every case, with the hotword extra only when data is non-null.
        if(data != null) {
            extras.put("hotword", data.getText());
        }
        UserActLogCenter.onEvent(mActivity, "sf_search_input_home", extras);
    }
}
