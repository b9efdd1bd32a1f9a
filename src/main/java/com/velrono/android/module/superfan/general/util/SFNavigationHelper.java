package com.velrono.android.module.superfan.general.util;

import com.velrono.android.basicarc.model.bean.TabBean;

/**
 * Picks the navigation of a brand sale tab. flags: bit 0x1 asks for the avatar style bar rather
 * than the search style one, bit 0x2 tells the new limited-time sale page is used.
 * Types: 0 the avatar bar above the page, 3 the search bar above the page, 1 no bar (the brand
 * sale list's first tab draws its own header), 4 the bar laid over the page (brand sale list
 * tabs that hide their own header), 5 none over the page (the new limited page has its title).
 */
public final class SFNavigationHelper {

    public static final int FLAG_AVATAR_NAV = 0x1;
    public static final int FLAG_NEW_LIMITED = 0x2;

    private SFNavigationHelper() {
    }

    public static int getNavigationType(TabBean tab, int index, int flags) {
        if (tab != null) {
            if (TabBean.KEY_LIMITAREA.equals(tab.getKey()) && (flags & FLAG_NEW_LIMITED) != 0) {
                return 5;
            }
            if (TabBean.KEY_BRAND_SALE.equals(tab.getKey())) {
                return index == 0 ? 1 : 4;
            }
        }
        return (flags & FLAG_AVATAR_NAV) != 0 ? 0 : 3;
    }
}
