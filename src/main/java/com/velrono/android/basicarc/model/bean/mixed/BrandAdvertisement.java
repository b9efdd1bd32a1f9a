package com.velrono.android.basicarc.model.bean.mixed;

import com.velrono.android.basicarc.model.bean.Advertisement;
import com.velrono.protobuf.activity.vo.AdvertisementBFVO;

/**
 * An advertisement inserted among the brands of a mixed list.
 */
public class BrandAdvertisement extends Advertisement {

    public BrandAdvertisement() {
    }

    public BrandAdvertisement(AdvertisementBFVO pb) {
        ProductAdvertisement.fill(this, pb);
    }

    @Override
    public int getSFMixedType() {
        return 2;
    }
}
