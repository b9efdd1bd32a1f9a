package com.velrono.android.module.mainsearch.input.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Promoted entries shown above the suggestions for typed text.
 */
public class SearchPromotionBean implements Serializable {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String keyword;
        private String title;
        private ActionBean action;

        public String getKeyword() {
            return keyword;
        }

        public String getTitle() {
            return title;
        }

        public ActionBean getAction() {
            return action;
        }

        public static class ActionBean implements Serializable {
            private int type;
            private String link;

            public int getType() {
                return type;
            }

            public String getLink() {
                return link;
            }
        }
    }
}
