package com.velrono.android.module.ad.model.bean;

import com.velrono.android.basicarc.model.bean.ImageBean;

import java.io.Serializable;
import java.util.List;

/**
 * A red envelope ad, read from an AdFrame's extra JSON: one detail per state of the envelope;
 * the selected detail is the current state.
 */
public class AdRedEnvelope implements Serializable {

    private static final long serialVersionUID = 1L;

    private String key;
    private List<RedEnvelopeDetail> detail;

    public String getKey() {
        return key;
    }

    public List<RedEnvelopeDetail> getDetail() {
        return detail;
    }

    public static class RedEnvelopeDetail implements Serializable {

        private static final long serialVersionUID = 1L;

        private int state;
        private int isSelected;
        private String link;
        private String tip;
        private ImageBean img;

        public int getState() {
            return state;
        }

        public int getIsSelected() {
            return isSelected;
        }

        public void setIsSelected(int isSelected) {
            this.isSelected = isSelected;
        }

        public String getLink() {
            return link;
        }

        public String getTip() {
            return tip;
        }

        public ImageBean getImg() {
            return img;
        }
    }
}
