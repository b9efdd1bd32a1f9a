package com.velrono.android.module.toutiaoad.bean;

/**
 * The server's answer to a reward claim, read by Gson: whether it was granted, what and a tip.
 */
public class AdRewardResultBean {

    private int granted;
    private int rewardAmount;
    private String rewardName;
    private String tip;

    public boolean isGranted() {
        return granted == 1;
    }

    public String getTip() {
        return tip;
    }
}
