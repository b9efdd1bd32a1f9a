package com.velrono.android.module.mainsearch.result;

import android.graphics.drawable.Drawable;

import com.velrono.android.basicarc.model.bean.ConfigCommonSearch;
import com.velrono.android.basicarc.model.bean.ImageBean;
import com.velrono.android.basicarc.util.imageloader.implement.ImageData;
import com.velrono.android.module.abtest.manager.AbTestManager;

import java.util.List;

/**
 * Helpers of the search result pages.
 */
public class MainSearchResultUtil {

    /** The abtest that picks the filter panel's version; group "b" has the new one. */
    static final String ABTEST_FILTER = "search_filter";
    static final String TAG_TYPE_SORT = "sort";

    private MainSearchResultUtil() {
    }

    /** True when this device is in the group with the new filter panel. */
    public static boolean isNewVersionFilter() {
        return "b".equals(AbTestManager.getsInstance().getAbtest(ABTEST_FILTER));
    }

    /** The order of the first sort tag, which a result page starts with; 0 (server default) if none. */
    public static int getDefaultSelectedOrderBy(List<ConfigCommonSearch.TagsElement> tags) {
        if (tags != null) {
            for (ConfigCommonSearch.TagsElement tag : tags) {
                if (tag != null && TAG_TYPE_SORT.equals(tag.getType())) {
                    return tag.getOrderBy();
                }
            }
        }
        return 0;
    }

    /**
     * The image as a drawable as high as the given height, as wide as the picture's proportions
     * (its own, else the loaded image's) make it; null when there is no image.
     */
    public static Drawable getScaledDrawable(ImageData imageData, ImageBean imageBean, int height) {
        Drawable drawable = imageData == null ? null : imageData.getDrawable();
        if (drawable == null || height <= 0) {
            return null;
        }
        int w = imageBean != null && imageBean.getW() > 0 && imageBean.getH() > 0 ? imageBean.getW() : drawable.getIntrinsicWidth();
        int h = imageBean != null && imageBean.getW() > 0 && imageBean.getH() > 0 ? imageBean.getH() : drawable.getIntrinsicHeight();
        int width = h > 0 && w > 0 ? height * w / h : height;
        drawable.setBounds(0, 0, width, height);
        return drawable;
    }
}
