package com.velrono.android.basicarc.model.bean.actionlog;

import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.module.mainsearch.result.bean.HotTagsBean;

import java.util.HashSet;
import java.util.Set;

/**
 * Logs what a search result list shows: each product, ad and hot tag once per list, with its
 * position among the list's count ("dpt/count"), the search source, config and mtc.
 */
public class MainSearchDisplayEventRecorder {

    private static final String SUB_EVENT_ID = "searchresult";

    private final String mMtc;
    private final String mConfigKey;
    private final String mSourceId;
    private final Set<String> mRecorded = new HashSet<>();
    private int mCount;

    public MainSearchDisplayEventRecorder(String mtc, String configKey, String sourceId) {
        mMtc = mtc;
        mConfigKey = configKey;
        mSourceId = sourceId;
    }

    public void setCount(int count) {
        mCount = count;
    }

    /**
     * Forgets what was logged, so a new list logs its items again.
     */
    public void clearData() {
        mRecorded.clear();
    }

    public void recordDisplayEvent(String pid, String cd, int dpt, String type) {
        DisplayEventParam param = newParam("product:" + pid, dpt);
        if (param == null) {
            return;
        }
        param.setIds(pid + ":p");
        param.put("cd", cd);
        param.put("type", type);
        send(param);
    }

    public void recordADDisplayEvent(String adId, String ud, int dpt) {
        DisplayEventParam param = newParam("ad:" + adId, dpt);
        if (param == null) {
            return;
        }
        param.setIds(adId + ":a");
        param.put("ud", ud);
        send(param);
    }

    /** A block of hot words: its index in the list is its id, its words (comma-joined) the msg. */
    public void recordHotTagDisplayEvent(HotTagsBean tag, int dpt) {
        if (tag != null) {
            String msg = tag.getData() == null ? "" : TextUtils.join(",", tag.getData());
            recordHotTagDisplayEvent(String.valueOf(tag.getIndex()), msg, dpt, 0);
        }
    }

    public void recordHotTagDisplayEvent(String id, String msg, int dpt, int searchResultType) {
        DisplayEventParam param = newParam("tag:" + id, dpt);
        if (param == null) {
            return;
        }
        param.setIds(id + ":t");
        param.put("msg", msg);
        param.put("type", String.valueOf(searchResultType));
        send(param);
    }

    /**
     * A new event for the key, or null when the key was logged for this list already.
     */
    private DisplayEventParam newParam(String key, int dpt) {
        if (!mRecorded.add(key)) {
            return null;
        }
        DisplayEventParam param = new DisplayEventParam();
        param.setSubEventId(SUB_EVENT_ID);
        param.setDpt(dpt + "/" + mCount);
        param.put("shop", mSourceId);
        param.put("config", mConfigKey);
        param.put("mtc", mMtc);
        return param;
    }

    private void send(DisplayEventParam param) {
        UserActLogCenter.onEvent(VelronoApplication.instance, param);
    }
}
