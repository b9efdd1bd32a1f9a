package com.velrono.android.basicarc.model.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A product of a list read from the server (such as the visited Taobao products): its id, title,
 * image, the page it links to, its product style type and the action a tap runs.
 */
public class ItemBean implements Serializable {

    private long id;
    private String title;
    private String image;
    private String price;
    private String targeturl;
    private String productstyleType;
    private SuperfanActionBean action;
    private int type;

    /**
     * The items of the array, each marked with the list type it came from.
     */
    public static List<ItemBean> extractFromJsonArray(JSONArray array, int type) {
        List<ItemBean> items = new ArrayList<>();
        if (array == null) {
            return items;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json == null) {
                continue;
            }
            ItemBean item = new ItemBean();
            item.type = type;
            item.id = json.optLong("id");
            item.title = json.optString("title", null);
            item.image = json.optString("image", null);
            item.price = json.optString("price", null);
            item.targeturl = json.optString("targeturl", null);
            item.productstyleType = json.optString("productstyle_type", null);
            JSONObject actionJson = json.optJSONObject("action");
            if (actionJson != null) {
                item.action = new SuperfanActionBean(actionJson);
            }
            items.add(item);
        }
        return items;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getPrice() {
        return price;
    }

    public String getTargeturl() {
        return targeturl;
    }

    public String getProductstyleType() {
        return productstyleType;
    }

    public SuperfanActionBean getAction() {
        return action;
    }

    public int getType() {
        return type;
    }
}
