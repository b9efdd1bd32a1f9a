package com.velrono.android.module.main.brick.products.model.param;

import android.content.Context;
import android.os.Bundle;

import com.velrono.android.basicarc.network.requestParam.AbstractRequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 负反馈请求参数: the products the user does not want to see, with the reason for each.
 */
public class NegativeFeedbackParam extends AbstractRequestParams {

    private List<Item> mItems = new ArrayList<>();

    public NegativeFeedbackParam(Context context) {
        super(context);
    }

    public void setItems(List<Item> items) {
        mItems = items == null ? new ArrayList<Item>() : items;
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        JSONArray array = new JSONArray();
        for (Item item : mItems) {
            if (item == null) {
                continue;
            }
            JSONObject json = new JSONObject();
            try {
                json.put("pid", item.getPid());
                json.put("reason", item.getReason());
            } catch (JSONException e) {
                continue;
            }
            array.put(json);
        }
        Map<String, String> bundle = new HashMap<>();
        bundle.put("data", array.toString());
        return bundle;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }

    public static class Item {
        private final String mPid;
        private final String mReason;

        public Item(String pid, String reason) {
            mPid = pid;
            mReason = reason;
        }

        public String getPid() {
            return mPid;
        }

        public String getReason() {
            return mReason;
        }
    }
}
