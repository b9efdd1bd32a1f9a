package com.velrono.android.module.ad;

import com.velrono.android.module.ad.model.bean.AdPos;

/**
 * Ad helpers.
 */
public final class AdUtils {

    private AdUtils() {
    }

    public static AdPos getAdPos(String pos) {
        return new AdPos(pos);
    }

    /** The pos narrowed by a magic value (a category id...). */
    public static AdPos getAdPos(String pos, String magic) {
        return new AdPos(pos, magic);
    }
}
