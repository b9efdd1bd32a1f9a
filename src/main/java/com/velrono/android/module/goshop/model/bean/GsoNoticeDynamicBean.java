package com.velrono.android.module.goshop.model.bean;

import android.util.Base64;

import com.velrono.android.basicarc.dlview.IDynamicData;
import com.velrono.protobuf.template.vo.LayoutData;

import java.io.Serializable;

/**
 * The footer of the go-shop notice page as dynamic layout data. It travels in an intent as the
 * server's base64 text (template); processDlToPbBean decodes it into the protobuf layout the
 * footer view draws. Text that does not decode leaves no layout.
 */
public class GsoNoticeDynamicBean implements IDynamicData, Serializable {

    private static final long serialVersionUID = 1L;

    private String template;
    private transient LayoutData layoutTemplate;

    public GsoNoticeDynamicBean(String template) {
        this.template = template;
    }

    public void processDlToPbBean() {
        layoutTemplate = null;
        if (template == null) {
            return;
        }
        try {
            layoutTemplate = LayoutData.parseFrom(Base64.decode(template, Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public LayoutData getLayoutTemplate() {
        return layoutTemplate;
    }
}
