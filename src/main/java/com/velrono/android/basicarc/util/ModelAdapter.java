package com.velrono.android.basicarc.util;

import com.velrono.android.basicarc.model.bean.Banner;
import com.velrono.android.module.ad.model.bean.AdFrame;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns beans of one model into another where two views share a widget: banners into ad frames.
 */
public class ModelAdapter {

    /** One ad frame per banner: its id, image, action, callbacks and mark. */
    public static List<AdFrame> bannersToAdFrames(List<Banner> banners) {
        List<AdFrame> frames = new ArrayList<AdFrame>();
        if (banners == null) {
            return frames;
        }
        for (Banner banner : banners) {
            if (banner == null) {
                continue;
            }
            AdFrame frame = new AdFrame();
            frame.setId(banner.getId());
            frame.setMainImg(banner.getImage());
            frame.setAction(banner.getAction());
            frame.setCallbacks(banner.getCallbacks());
            frame.setMarkID(banner.getMarkID());
            frames.add(frame);
        }
        return frames;
    }
}
