package com.velrono.android.module.superfan.search.input.model.bean;

import com.velrono.android.basicarc.model.bean.ImageBean;
import com.velrono.android.basicarc.model.bean.SuperfanActionBean;

import java.io.Serializable;
import java.util.List;

/**
 * The brand sale search suggestions for the words typed so far (the JSON "data" of the API):
 * ads shown above them, then the suggested words.
 */
public class SFSearchAssociationBean implements Serializable {

    private List<AdElement> ads;
    private List<AssociationElement> list;

    public List<AdElement> getAds() {
        return ads;
    }

    public List<AssociationElement> getList() {
        return list;
    }

    /** An ad row: an image, its title and what a click does. */
    public static class AdElement implements Serializable {
        private String title;
        private ImageBean img;
        private SuperfanActionBean action;

        public String getTitle() {
            return title;
        }

        public ImageBean getImg() {
            return img;
        }

        public SuperfanActionBean getAction() {
            return action;
        }
    }

    /** A suggested word, with the data the search sends along when it is picked. */
    public static class AssociationElement implements Serializable {
        private String keyword;
        private String data;

        public String getKeyword() {
            return keyword;
        }

        public String getData() {
            return data;
        }
    }
}
