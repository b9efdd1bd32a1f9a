package com.velrono.android.module.toutiaoad.bean;

import android.content.Context;
import android.os.Bundle;

import com.velrono.android.basicarc.network.requestParam.AbstractCommonServerParams;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Posts a reward claim after a rewarded video: the campaign (cd), the reward, the ad slot and
 * where the video was shown.
 */
public class TTAdRewardParam extends AbstractCommonServerParams {

    private final String mCd;
    private final int mRewardAmount;
    private final String mRewardName;
    private final String mCodeId;
    private final String mMtc;
    private final String mSource;

    public TTAdRewardParam(Context context, String cd, int rewardAmount, String rewardName, String codeId,
                           String mtc, String source) {
        super(context);
        mCd = cd;
        mRewardAmount = rewardAmount;
        mRewardName = rewardName;
        mCodeId = codeId;
        mMtc = mtc;
        mSource = source;
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        return new LinkedHashMap<>();
    }

    @Override
    protected Bundle createPostRequestBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("cd", mCd);
        bundle.putString("rewardAmount", String.valueOf(mRewardAmount));
        bundle.putString("rewardName", mRewardName);
        bundle.putString("codeId", mCodeId);
        bundle.putString("mtc", mMtc);
        bundle.putString("source", mSource);
        return bundle;
    }
}
