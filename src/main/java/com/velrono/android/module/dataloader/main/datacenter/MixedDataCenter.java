package com.velrono.android.module.dataloader.main.datacenter;

import com.velrono.android.basicarc.model.bean.mixed.MixedData;

/**
 * The first page of products preloaded for one category (its magic) of the brick main page, taken once
 * by the category's page.
 */
public class MixedDataCenter extends BaseDataCenter<MixedData> {

    private volatile String mMagic;

    public String getMagic() {
        return mMagic;
    }

    /** Keeps data preloaded for the given magic. */
    public synchronized void setData(String magic, MixedData data) {
        mMagic = magic;
        setData(data);
    }

    /** Takes the preloaded data: it is returned once, then the center is empty. */
    public synchronized MixedData pop() {
        MixedData data = getData();
        setData(null);
        return data;
    }
}
