package com.velrono.android.module.superfan.limited.model.bean;

import com.velrono.android.basicarc.util.gson.GsonUtils;
import com.velrono.android.basicarc.util.gson.TypeToken;
import com.velrono.android.module.main.brick.bean.CatsConfigBean;
import com.velrono.android.module.main.brick.bean.CatsItemBean;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.List;

/**
 * The categories of a limited-time sale session (each a page of products) with how their tabs
 * look.
 */
public class SFCatBean implements Serializable {

    private final List<CatsItemBean> mCats;
    private final CatsConfigBean mConfig;

    public SFCatBean(JSONObject json) {
        JSONObject config = json.optJSONObject("config");
        mCats = json.optJSONArray("list") == null ? null : GsonUtils.<List<CatsItemBean>>fromJson(
                json.optJSONArray("list").toString(), new TypeToken<List<CatsItemBean>>() {
                }.getType());
        mConfig = config == null ? null : GsonUtils.fromJson(config.toString(), CatsConfigBean.class);
    }

    public List<CatsItemBean> getCats() {
        return mCats;
    }

    public CatsConfigBean getConfig() {
        return mConfig;
    }
}
