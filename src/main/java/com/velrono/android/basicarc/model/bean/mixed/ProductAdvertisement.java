package com.velrono.android.basicarc.model.bean.mixed;

import com.velrono.android.basicarc.model.bean.Advertisement;
import com.velrono.android.basicarc.model.bean.ImageBean;
import com.velrono.android.basicarc.model.bean.RequestCallbacks;
import com.velrono.android.basicarc.model.bean.SuperfanActionBean;
import com.velrono.protobuf.activity.vo.AdvertisementBFVO;

/**
 * An advertisement inserted among the products of a mixed list.
 */
public class ProductAdvertisement extends Advertisement {

    public ProductAdvertisement() {
    }

    public ProductAdvertisement(AdvertisementBFVO pb) {
        fill(this, pb);
    }

    /**
     * Copies an AdvertisementBFVO into an advertisement bean.
     */
    static void fill(Advertisement ad, AdvertisementBFVO pb) {
        ad.setId(pb.getId());
        ad.setPos(pb.getPos());
        ad.setName(pb.getName());
        ad.setUd(pb.getUd());
        ad.setWholeLine(pb.getWholeLine());
        ad.setStyle(pb.getStyle());
        if (pb.hasAdImg()) {
            ad.setAdImage(ImageBean.parseFromPb(pb.getAdImg()));
        }
        if (pb.hasGridImg()) {
            ad.setGridImg(ImageBean.parseFromPb(pb.getGridImg()));
        }
        if (pb.hasAction()) {
            ad.setAction(SuperfanActionBean.parseFromPb(pb.getAction()));
        }
        if (pb.hasCallbacks()) {
            ad.setCallbacks(RequestCallbacks.parseFromPb(pb.getCallbacks()));
        }
    }
}
