package com.velrono.android.basicarc.model.bean;

import com.velrono.protobuf.common.vo.ComponentActionBFVO;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * What a tap leads to: a type code and the link it opens (type 2 is an in-app link).
 */
public class SuperfanActionBean implements Serializable {

    private int type;
    private String link;

    public SuperfanActionBean() {
    }

    public SuperfanActionBean(JSONObject json) {
        if (json != null) {
            type = json.optInt("type");
            link = json.optString("link");
        }
    }

    public static SuperfanActionBean parseFromPb(ComponentActionBFVO pb) {
        SuperfanActionBean bean = new SuperfanActionBean();
        bean.type = pb.getType();
        bean.link = pb.getLink();
        return bean;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
