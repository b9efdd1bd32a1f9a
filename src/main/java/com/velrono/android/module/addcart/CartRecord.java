/*
 * Builds the result objects every cart path hands to TradeCallback. Each public fillInfo overload
 * fills in defaults and delegates, directly or through another overload, to the six-argument
 * version. That version chains Info's setters and stamps the current user id from
 * VelronoApplication.userAuthdata. Info is a Serializable holder of request and result fields
 * whose setters return the same instance for chaining.
 */
package com.velrono.android.module.addcart;

import android.support.annotation.NonNull;

import com.velrono.android.application.VelronoApplication;

import java.io.Serializable;
import java.util.Arrays;

public class CartRecord {

    private CartRecord() {
    }


    @NonNull
    public static Info fillInfo(String msg) {
        return fillInfo("", -1, null, msg);
    }

    @NonNull
    public static Info fillInfo(String sId, String msg) {
        return fillInfo(sId, -1, null, msg);
    }

    @NonNull
    public static Info fillInfo(String sId, int resultCode, String msg) {
        return fillInfo(sId, resultCode, null, msg);
    }

    @NonNull
    public static Info fillInfo(String sId, int resultCode, String itemId, String msg) {
        return fillInfo(sId, resultCode, itemId, null, null, msg);
    }

    @NonNull
    public static Info fillInfo(String sId, int resultCode, String itemId, String[] skus, String msg) {
        return fillInfo(sId, resultCode, itemId, skus, null, msg);
    }

    @NonNull
    public static Info fillInfo(String sId, int resCode, String[] skus, int[] nbs, String msg) {
        return fillInfo(sId, resCode, null, skus, nbs, msg);
    }

    @NonNull
    static Info fillInfo(String sId, int resCode, String itemId, String[] skus, int[] nbs, String msg) {
        Info info = new Info();
        return info.setsId(sId)
                .setResultCode(resCode)
                .setItemId(itemId)
                .setSkus(skus)
                .setNbs(nbs)
                .setResultMsg(msg)
                .setUserId(VelronoApplication.userAuthdata.id);
    }


    public static class Info implements Serializable {

        public Info() {
        }

        /**
         * resultCode keeps the int default 0, the same value as CartManager.ACTION_SUCCESS, and
         * userId stays 0.
         */
        public Info(String sId, String msg) {
            this.sId = sId;
            this.resultMsg = msg;
        }

        public Info setResultCode(int resCode) {
            this.resultCode = resCode;
            return this;
        }

        public Info setResultMsg(String msg) {
            this.resultMsg = msg;
            return this;
        }

        public Info setUserId(long userId) {
            this.userId = userId;
            return this;
        }

        public Info setsId(String sId) {
            this.sId = sId;
            return this;
        }

        public String getItemId() {
            return itemId;
        }

        public Info setItemId(String itemId) {
            this.itemId = itemId;
            return this;
        }

        public Info setSkus(String[] skus) {
            this.skus = skus;
            return this;
        }

        public Info setNbs(int[] nbs) {
            this.nbs = nbs;
            return this;
        }

        public long getUserId() {
            return userId;
        }

        public String getsId() {
            return sId;
        }

        public String[] getSkus() {
            return skus;
        }

        public int[] getNbs() {
            return nbs;
        }

        public String getResultMsg() {
            return resultMsg;
        }

        public int getResultCode() {
            return resultCode;
        }

        private long userId;
        private String sId;
        private String itemId;
        private String[] skus;
        private int[] nbs;
        private String resultMsg;
        private int resultCode;

        @Override
        public String toString() {
            return "Info{" +
                    "userId=" + userId +
                    ", sId='" + sId + '\'' +
                    ", itemId='" + itemId + '\'' +
                    ", skus=" + Arrays.toString(skus) +
                    ", nbs=" + Arrays.toString(nbs) +
                    ", resultMsg='" + resultMsg + '\'' +
                    ", resultCode=" + resultCode +
                    '}';
        }
    }

}
