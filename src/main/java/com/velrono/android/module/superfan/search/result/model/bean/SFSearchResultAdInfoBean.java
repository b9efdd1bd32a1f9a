package com.velrono.android.module.superfan.search.result.model.bean;

import com.velrono.android.basicarc.model.bean.ImageBean;
import com.velrono.android.basicarc.model.bean.RequestCallbacks;
import com.velrono.android.basicarc.model.bean.SuperfanActionBean;
import com.velrono.android.module.superfan.ui.view.entity.SFSearchResultItemEntity;

import java.io.Serializable;

/**
 * An ad shown among the search results at index pos of the product list.
 */
public class SFSearchResultAdInfoBean implements SFSearchResultItemEntity, Serializable {

    private int id;
    private int pos;
    private ImageBean img;
    private SuperfanActionBean action;
    private RequestCallbacks callbacks;

    public int getId() {
        return id;
    }

    public int getPos() {
        return pos;
    }

    public ImageBean getImg() {
        return img;
    }

    public SuperfanActionBean getAction() {
        return action;
    }

    public RequestCallbacks getCallbacks() {
        return callbacks;
    }

    public String getMarkID() {
        return "ad_" + id;
    }

    @Override
    public int getItemType() {
        return TYPE_AD;
    }
}
