package com.velrono.android.module.dataloader.main.datacenter;

import com.velrono.android.module.ad.model.bean.AdStruct;

/**
 * The first page of ads preloaded for one category (its magic) of the brick main page, taken once
 * by the category's page.
 */
public class MixedActivityDataCenter extends BaseDataCenter<AdStruct> {

    private volatile String mMagic;

    public String getMagic() {
        return mMagic;
    }

    /** Keeps data preloaded for the given magic. */
    public synchronized void setData(String magic, AdStruct data) {
        mMagic = magic;
        setData(data);
    }

    /** Takes the preloaded data: it is returned once, then the center is empty. */
    public synchronized AdStruct pop() {
        AdStruct data = getData();
        setData(null);
        return data;
    }
}
