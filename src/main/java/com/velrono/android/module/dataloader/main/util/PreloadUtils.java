/*
 * Warms the image loader with ad pictures from an AdStruct, walking areas, then groups, then
 * frames, against one budget that starts at 8 for the whole walk. Each helper takes the remaining
 * budget and returns what is left, so the count carries from group to group and from area to area.
 * Carousel groups load only the first valid banner. Other groups load frame images in order and
 * stop once the budget reaches zero.
 */
package com.velrono.android.module.dataloader.main.util;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.model.bean.ImageBean;
import com.velrono.android.basicarc.ui.adapter.BannerAdapter;
import com.velrono.android.basicarc.util.imageloader.ImageUtil;
import com.velrono.android.module.ad.model.bean.AdArea;
import com.velrono.android.module.ad.model.bean.AdFrame;
import com.velrono.android.module.ad.model.bean.AdGroup;
import com.velrono.android.module.ad.model.bean.AdStruct;

import java.util.List;

public class PreloadUtils {

    /**
     * 预加载广告图片
     */
    public static void preloadAdImg(AdStruct adStruct) {
        if (adStruct == null || adStruct.getAreas() == null) {
            return;
        }
        try {
            List<AdArea> areas = adStruct.getAreas();
            // Shared image budget. For example, a carousel group that loads its banner uses 1,
            // leaving 7 for later groups.
            int count = 8;
            int areaSize = areas.size();
            for (int i = 0; i < areaSize; i++) {
                AdArea area = areas.get(i);
                if (area != null) {
                    count = preloadAdArea(area, count);
                }
            }
        } catch (Exception ignored) {
        }
    }

    private static int preloadAdArea(@NonNull AdArea area, int count) {
        List<AdGroup> groups = area.getGroups();
        int groupSize = groups.size();
        for (int i = 0; i < groupSize; i++) {
            AdGroup adGroup = groups.get(i);
            // "1" 为轮播样式
            if ("1".equals(adGroup.getStyle())) {
                // The banner path does not check the budget before it loads.
                count = preloadBanner(adGroup, count);
            } else {
                // When the budget is spent, the rest of this area's non-carousel groups are
                // skipped and the area returns early.
                if (count <= 0) {
                    return count;
                }
                List<AdFrame> frames = adGroup.getFrames();
                if (frames != null) {
                    count = preloadCommonGroup(adGroup, count);
                }
            }
        }
        return count;
    }

    private static int preloadBanner(@NonNull AdGroup adGroup, int count) {
        // Only the first frame that survives BannerAdapter's validity filter is loaded.
        List<AdFrame> frames = BannerAdapter.getValidBanners(adGroup.getFrames());
        if (frames.size() <= 0) {
            return count;
        }
        ImageBean imgBean = frames.get(0).getMainImg();
        if (imgBean != null && !TextUtils.isEmpty(imgBean.getUrl())) {
            ImageUtil.with(VelronoApplication.instance).loadImage(imgBean.getUrl(), null);
            // The budget drops only when an image URL was actually requested.
            count--;
        }
        return count;
    }

    private static int preloadCommonGroup(@NonNull AdGroup adGroup, int count) {
        List<AdFrame> frames = adGroup.getFrames();
        if (frames == null) {
            return count;
        }
        int frameSize = frames.size();
        for (int i = 0; i < frameSize; i++) {
            // The budget is checked before each frame. With a budget of 2 and five frames that all
            // have URLs, only the first two load. Frames without a URL cost nothing.
            if (count <= 0) {
                return count;
            }
            AdFrame frame = frames.get(i);
            ImageBean imgBean = frame.getMainImg();
            if (imgBean != null && !TextUtils.isEmpty(imgBean.getUrl())) {
                count--;
                ImageUtil.with(VelronoApplication.instance).loadImage(imgBean.getUrl(), null);
            }
        }
        return count;
    }
}
