package com.velrono.android.basicarc.model.bean;

import com.velrono.android.basicarc.model.bean.mixed.MixedType;
import com.velrono.protobuf.sf.vo.BrandBFVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A brand sale, filled from the server's BrandBFVO or from its JSON. A price brand (one sold by
 * price range) is left out of lists that filter them.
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
    private boolean priceBrand;
    private List<SuperfanProductBean> products;

    public BrandBean() {
    }

    public BrandBean(JSONObject json) {
        id = json.optString("id", null);
        name = json.optString("name", null);
        style = json.optInt("style");
        eventStyle = json.optInt("eventStyle");
        expired = json.optInt("expired");
        partial = json.optInt("partial");
        discount = json.optString("discount", null);
        velronoRange = json.optString("velronoRange", null);
        priceBrand = json.optInt("priceBrand") == 1;
        JSONObject imageJson = json.optJSONObject("newMainImg");
        if (imageJson != null) {
            newMainImg = new ImageBean(imageJson);
        }
        JSONObject actionJson = json.optJSONObject("action");
        if (actionJson != null) {
            action = new SuperfanActionBean(actionJson);
        }
        JSONArray productArray = json.optJSONArray("products");
        if (productArray != null) {
            products = new ArrayList<>();
            for (int i = 0; i < productArray.length(); i++) {
                JSONObject product = productArray.optJSONObject(i);
                if (product != null) {
                    products.add(new SuperfanProductBean(product));
                }
            }
        }
    }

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

    public boolean isPriceBrand() {
        return priceBrand;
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

    /** The brand's first products, shown in its cell. */
    public List<SuperfanProductBean> getProducts() {
        return products;
    }

    public SuperfanActionBean getAction() {
        return action;
    }
}
