package com.velrono.android.module.ad.view;

import com.velrono.android.module.ad.model.bean.AdPos;

/**
 * What an ad event needs from a node of the ad tree: its id, position, style, user data, its
 * path among its siblings and the parent node (address) it hangs under.
 */
public interface AdEventInfoInterface {

    String getAdId();

    AdPos getEventPos();

    String getEventStyle();

    String getUd();

    PathInfo getPath();

    AdEventInfoInterface getAddress();
}
