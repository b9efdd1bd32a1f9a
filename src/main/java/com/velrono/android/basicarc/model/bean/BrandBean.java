package com.velrono.android.basicarc.model.bean;

import com.velrono.android.basicarc.model.bean.mixed.MixedType;
import com.velrono.protobuf.sf.vo.BrandBFVO;

import java.io.Serializable;

/**
 * A brand sale in a mixed list, filled from the server's BrandBFVO.
 */
public class BrandBean implements MixedType, ItemCallbacks, IPbProxyData<BrandBFVO>, Serializable {

    private String id;
    private String name;
    private int style;
    private int eventStyle;
    private int expired;
    private int partial;
    private String discount;
    private String velronoRange;
    private ProductStyleBean discountStyle;
    private ImageBean newMainImg;
    private SuperfanActionBean action;
    private RequestCallbacks callbacks;

    @Override
    public void setPbProxy(BrandBFVO pb) {
        if (pb == null) {
            return;
        }
        id = String.valueOf(pb.getId());
        name = pb.getName();
        style = pb.getStyle();
        eventStyle = pb.getEventStyle();
        expired = pb.getExpired();
        partial = pb.getPartial();
        discount = pb.getDiscount();
        velronoRange = pb.getVelronoRange();
        if (pb.hasDiscountStyle()) {
            discountStyle = new ProductStyleBean();
            discountStyle.setPbProxy(pb.getDiscountStyle());
        }
        if (pb.hasNewMainImg()) {
            newMainImg = ImageBean.parseFromPb(pb.getNewMainImg());
        }
        if (pb.hasCallbacks()) {
            callbacks = RequestCallbacks.parseFromPb(pb.getCallbacks());
        }
        if (pb.hasAction()) {
            action = SuperfanActionBean.parseFromPb(pb.getAction());
        }
    }

    @Override
    public int getSFMixedType() {
        return 3;
    }

    @Override
    public RequestCallbacks getCallbacks() {
        return callbacks;
    }

    @Override
    public String getMarkID() {
        return "brand_" + id;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getStyle() {
        return style;
    }

    public int getEventStyle() {
        return eventStyle;
    }

    public int getExpired() {
        return expired;
    }

    public int getPartial() {
        return partial;
    }

    public String getDiscount() {
        return discount;
    }

    public String getVelronoRange() {
        return velronoRange;
    }

    public ProductStyleBean getDiscountStyle() {
        return discountStyle;
    }

    public ImageBean getNewMainImg() {
        return newMainImg;
    }

    public SuperfanActionBean getAction() {
        return action;
    }
}
