package com.velrono.android.basicarc.model.bean;

import com.velrono.protobuf.common.vo.CallbackBFVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The callback addresses the server gives an item: requested when the item is shown and when it
 * is clicked.
 */
public class RequestCallbacks implements Serializable {

    private List<String> display;
    private List<String> click;

    public static RequestCallbacks parseFromPb(CallbackBFVO pb) {
        RequestCallbacks callbacks = new RequestCallbacks();
        callbacks.display = new ArrayList<>(pb.getDisplayList());
        callbacks.click = new ArrayList<>(pb.getClickList());
        return callbacks;
    }

    public static RequestCallbacks fromJson(JSONObject json) {
        RequestCallbacks callbacks = new RequestCallbacks();
        callbacks.display = toList(json.optJSONArray("display"));
        callbacks.click = toList(json.optJSONArray("click"));
        return callbacks;
    }

    private static List<String> toList(JSONArray array) {
        List<String> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optString(i));
            }
        }
        return list;
    }

    public List<String> getDisplay() {
        return display;
    }

    public void setDisplay(List<String> display) {
        this.display = display;
    }

    public List<String> getClick() {
        return click;
    }

    public void setClick(List<String> click) {
        this.click = click;
    }
}
