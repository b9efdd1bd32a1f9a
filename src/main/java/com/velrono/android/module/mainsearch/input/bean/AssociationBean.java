package com.velrono.android.module.mainsearch.input.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Search suggestions for typed text: each result is a list whose first string is the suggestion;
 * magic entries attach extra data to the suggestion at their 1-based index.
 */
public class AssociationBean implements Serializable {

    private List<List<String>> result;
    private List<MagicBean> magic;

    public List<List<String>> getResult() {
        return result;
    }

    public List<MagicBean> getMagic() {
        return magic;
    }

    public static class MagicBean implements Serializable {
        private int index;
        private String data;

        public int getIndex() {
            return index;
        }

        public String getData() {
            return data;
        }
    }
}
