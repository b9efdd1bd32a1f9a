package com.velrono.android.module.mainsearch.result2.model;

import com.velrono.android.module.mainsearch.result.bean.HotTagsBean;
import com.velrono.android.module.mainsearch.result.bean.MainSearchAdvertisementBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts the ads and hot word blocks of a result page among its products.
 */
final class MainSearchInsertHelper {

    private MainSearchInsertHelper() {
    }

    /**
     * Each ad goes before the product at its insert position (counted in products) and each hot
     * word block before the product at its index; both lists must be sorted by position. Items
     * whose position is past the end go last. Ads are left out when toggleAdOn is false (the ads
     * then show in the foldable area instead).
     */
    static List<MainSearchDataItem> mergeADAndTagsToProductList(List<MainSearchAdvertisementBean> ads,
                                                                List<HotTagsBean> tags, boolean toggleAdOn,
                                                                List<MainSearchDataItem> products) {
        List<MainSearchDataItem> result = new ArrayList<>();
        int adIndex = 0;
        int tagIndex = 0;
        for (int i = 0; i <= products.size(); i++) {
            while (toggleAdOn && adIndex < ads.size() && (ads.get(adIndex).getInsertPos() <= i || i == products.size())) {
                result.add(new MainSearchDataItem(ads.get(adIndex++), MainSearchDataItem.TYPE_AD));
            }
            while (tagIndex < tags.size() && (tags.get(tagIndex).getIndex() <= i || i == products.size())) {
                result.add(new MainSearchDataItem(tags.get(tagIndex++), MainSearchDataItem.TYPE_HOT_TAGS));
            }
            if (i < products.size()) {
                result.add(products.get(i));
            }
        }
        return result;
    }
}
