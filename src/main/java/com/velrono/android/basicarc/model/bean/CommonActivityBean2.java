/*
 * Builds the activity page model from a JSON string whose "list" array holds items, each with a
 * "type" and a "value" object. The constructor walks the items in order and passes each one to
 * parseFieldFromType. That method fills the entrance, banner or hotActivity field and appends the
 * type to layout, so layout records which modules appeared and in what order. Nothing is thrown to
 * the caller. An empty string or a missing or empty list leaves every field unset, and a parse
 * error stops at the failing item while earlier items are kept.
 */
package com.velrono.android.basicarc.model.bean;

import android.text.TextUtils;

import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.util.gson.GsonUtils;
import com.velrono.android.module.ad.model.bean.FLIndexActivity;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动模块model，按list中每项的type解析banner、超级入口、热门活动和分类
 */
@NBSInstrumented
public class CommonActivityBean2 implements Serializable {

    private static final long serialVersionUID = -6979654281713866956L;

    public static final String ACTIVITY_CACHE_FN_V5 = "ActivityV5";

    // banner
    public static final String ACTIVITY_TYPE_BANNER = "banner";
    // 超级入口
    public static final String ACTIVITY_TYPE_ENTRANCE = "entrance";
    // 热门活动
    public static final String ACTIVITY_TYPE_HOTACTIVITY = "hotActivity";
    // 分类
    public static final String ACTIVITY_TYPE_CATS = "cats";

    // 包含的模块类型，按出现顺序记录
    private List<String> layout = new ArrayList<>();
    // 超级会场入口
    private SfActivityBean entrance;
    // banner
    private BannerList banner;
    // 热门活动
    private FLIndexActivity hotActivity;

    public CommonActivityBean2 (String actStr) {
        if (TextUtils.isEmpty(actStr)) {
           return;
        }
        try {
            JSONObject object = new JSONObject(actStr);
            JSONArray jsonArray = object.optJSONArray("list");
            if (jsonArray == null || jsonArray.length() == 0) {
                return;
            } else {
                int jsonLength = jsonArray.length();
                for (int i = 0; i < jsonLength; i++) {
                    JSONObject json = jsonArray.getJSONObject(i);
                    parseFieldFromType(json.optString("type"), json.optJSONObject("value"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (HttpException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析“每一项”内容，已知类型按出现顺序记录到layout
     */
    private void parseFieldFromType(String type, JSONObject jsonObject) throws HttpException {
        // An empty or missing type is ignored and never reaches layout.
        if (TextUtils.isEmpty(type)) {
            return;
        }
        if (type.equals(ACTIVITY_TYPE_ENTRANCE)) {
            entrance = new SfActivityBean(jsonObject);
        } else if (type.equals(ACTIVITY_TYPE_BANNER)) {
            banner = new BannerList(jsonObject);
        } else if (type.equals(ACTIVITY_TYPE_HOTACTIVITY)) {
            // A hotActivity item with no value object is dropped entirely, so it is not added to
            // layout either. Entrance and banner are still built when value is null.
            if (jsonObject == null) {
                return;
            }
            hotActivity = GsonUtils.fromJson(jsonObject instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(jsonObject) : jsonObject.toString(), FLIndexActivity.class);
        } else if (!type.equals(ACTIVITY_TYPE_CATS)) {
            return;
        }
        // A repeated type is appended again each time, while its field keeps only the last value.
        layout.add(type);
    }

    public List<String> getLayout() {
        return layout;
    }

    public void setLayout (List<String> layout) {
        this.layout = layout;
    }

    public BannerList getBanner() {
        return banner;
    }

    public void setBanner(BannerList banner) {
        this.banner = banner;
    }

    public SfActivityBean getEntrance() {
        return entrance;
    }

    public void setEntrance(SfActivityBean entrance) {
        this.entrance = entrance;
    }

    public FLIndexActivity getHotActivity() {
        return hotActivity;
    }

    public void setHotActivity(FLIndexActivity hotActivity) {
        this.hotActivity = hotActivity;
    }
}
