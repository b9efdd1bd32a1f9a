package com.velrono.android.basicarc.model.bean;

import com.velrono.protobuf.common.vo.ShareStyleBFVO;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.Serializable;

/**
 * What a share of one kind (key) sends: title, text, link and image. The texts may hold
 * placeholders such as ${brandName} that the sharer fills.
 */
public class SuperfanShareBean implements Serializable {

    public String key;
    public String title;
    public String content;
    public String link;
    public String image;

    public static SuperfanShareBean streamParse(JsonParser jp) throws Exception {
        SuperfanShareBean bean = new SuperfanShareBean();
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String name = jp.getCurrentName();
            jp.nextToken();
            if ("key".equals(name)) {
                bean.key = jp.getText();
            } else if ("title".equals(name)) {
                bean.title = jp.getText();
            } else if ("content".equals(name)) {
                bean.content = jp.getText();
            } else if ("link".equals(name)) {
                bean.link = jp.getText();
            } else if ("image".equals(name)) {
                bean.image = jp.getText();
            } else {
                jp.skipChildren();
            }
        }
        return bean;
    }

    public static SuperfanShareBean parseFromPb(ShareStyleBFVO pb) {
        SuperfanShareBean bean = new SuperfanShareBean();
        bean.key = pb.getType();
        bean.title = pb.getTitle();
        bean.content = pb.getContent();
        bean.link = pb.getLink();
        bean.image = pb.hasImg() ? pb.getImg().getUrl() : null;
        return bean;
    }
}
