package com.velrono.android.module.main.brick.products.model;

import java.io.Serializable;
import java.util.List;

/**
 * The answer to a negative feedback request: the result for each product sent.
 */
public class FeedbackResponseBean implements Serializable {

    private List<Item> list;

    public List<Item> getList() {
        return list;
    }

    public static class Item implements Serializable {
        private String pid;
        /** 1: taken, 0: failed. */
        private int result;

        public String getPid() {
            return pid;
        }

        public int getResult() {
            return result;
        }
    }
}
