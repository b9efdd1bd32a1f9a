package com.velrono.android.basicarc.model.bean;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A banner ad: its id, image, the action a tap runs and the callbacks to request.
 */
public class Banner implements ItemCallbacks, Serializable {

    private int id;
    private ImageBean image;
    private SuperfanActionBean action;
    private RequestCallbacks callbacks;

    public Banner(JSONObject json) {
        if (json == null) {
            return;
        }
        id = json.optInt("id");
        JSONObject imageJson = json.optJSONObject("image");
        if (imageJson != null) {
            image = new ImageBean(imageJson);
        }
        JSONObject actionJson = json.optJSONObject("action");
        if (actionJson != null) {
            action = new SuperfanActionBean(actionJson);
        }
        JSONObject callbacksJson = json.optJSONObject("callbacks");
        if (callbacksJson != null) {
            callbacks = RequestCallbacks.fromJson(callbacksJson);
        }
    }

    public int getId() {
        return id;
    }

    public ImageBean getImage() {
        return image;
    }

    public SuperfanActionBean getAction() {
        return action;
    }

    @Override
    public RequestCallbacks getCallbacks() {
        return callbacks;
    }

    @Override
    public String getMarkID() {
        return "banner_" + id;
    }

    /**
     * Banners are equal when they show the same image for the same ad and lead to the same page.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Banner)) {
            return false;
        }
        Banner other = (Banner) o;
        return id == other.id && TextUtils.equals(imageUrl(this), imageUrl(other))
                && TextUtils.equals(link(this), link(other));
    }

    private static String imageUrl(Banner banner) {
        return banner.image == null ? null : banner.image.getUrl();
    }

    private static String link(Banner banner) {
        return banner.action == null ? null : banner.action.getLink();
    }

    @Override
    public int hashCode() {
        return id;
    }
}
