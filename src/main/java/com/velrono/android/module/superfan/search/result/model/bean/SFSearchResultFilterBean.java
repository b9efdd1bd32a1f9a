package com.velrono.android.module.superfan.search.result.model.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A filter of the search results: an attribute (type) with the values to pick from, shown on at
 * most maxLine lines.
 */
public class SFSearchResultFilterBean implements Serializable {

    private String id;
    private String name;
    private String type;
    private int maxLine;
    private List<Value> values;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public int getMaxLine() {
        return maxLine;
    }

    public List<Value> getValues() {
        return values;
    }

    /** A value; the rich names are html for its picked and unpicked looks. */
    public static class Value implements Serializable {
        private String id;
        private String name;
        private String selRichName;
        private String unselRichName;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getSelRichName() {
            return selRichName;
        }

        public String getUnselRichName() {
            return unselRichName;
        }
    }
}
