package com.velrono.android.basicarc.model.bean;

import android.content.Context;
import android.text.TextUtils;

import com.velrono.android.basicarc.util.superfan.SuperfanBrandDetailStreamParser;

import java.util.List;

/**
 * A brand sale's detail: its brand id, what its shares send and its coupons. The last answer of
 * each brand is kept in a file.
 */
public class SuperfanBrandDetailBean {

    private long brandId;
    private List<SuperfanShareBean> brandShareList;
    private List<SFBrandCoupons> coupons;

    private static String fileName(long brandId) {
        return brandId + "_SuperfanBrandDetail.txt";
    }

    public static void save2File(Context context, String data, long brandId) {
        JsonDataObject.save2File(context, data, fileName(brandId));
    }

    /**
     * The detail last saved for the brand, or null when there is none or it can't be read.
     */
    public static SuperfanBrandDetailBean readFromFile(Context context, long brandId) {
        String json = JsonDataObject.readFromFile(context, fileName(brandId));
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return SuperfanBrandDetailStreamParser.parseBrandDetailBean(json);
        } catch (Exception e) {
            return null;
        }
    }

    public long getBrandId() {
        return brandId;
    }

    public void setBrandId(long brandId) {
        this.brandId = brandId;
    }

    public List<SuperfanShareBean> getBrandShareList() {
        return brandShareList;
    }

    public void setBrandShareList(List<SuperfanShareBean> brandShareList) {
        this.brandShareList = brandShareList;
    }

    public List<SFBrandCoupons> getCoupons() {
        return coupons;
    }

    public void setCoupons(List<SFBrandCoupons> coupons) {
        this.coupons = coupons;
    }
}
