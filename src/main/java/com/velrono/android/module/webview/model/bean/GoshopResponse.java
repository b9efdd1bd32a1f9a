package com.velrono.android.module.webview.model.bean;

import android.text.TextUtils;

import com.velrono.android.basicarc.network.http.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * The goshop answer: where the page goes next (location), or the shop app link (sdk) or mini
 * program path (wxPath) to open instead, with the shop, item and tracking ids and whether the shop
 * asks for authorisation first.
 */
public class GoshopResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private String location;
    private String sdk;
    private String linker;
    private String wXPath;
    private String shopId;
    private String pid;
    private String trackingId;
    private String auth;
    private String sclickKey;
    private String outcode;
    private String goshopUrl;

    /** An empty answer (the server sent no data). */
    public GoshopResponse() {
    }

    public GoshopResponse(String data) throws HttpException {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(data);
            location = obj.optString("location", null);
            sdk = obj.optString("sdk", null);
            linker = obj.optString("linker", null);
            wXPath = obj.optString("wxpath", null);
            shopId = obj.optString("shopid", null);
            pid = obj.optString("pid", null);
            trackingId = obj.optString("tracking_id", null);
            auth = obj.optString("auth", null);
            sclickKey = obj.optString("sclick_key", null);
            outcode = obj.optString("outcode", null);
        } catch (JSONException e) {
            throw new HttpException(HttpException.MSG_DATA_FORMAT_ERROR, e);
        }
    }

    public String getLocation() {
        return location;
    }

    public String getSdk() {
        return sdk;
    }

    public String getLinker() {
        return linker;
    }

    public String getwXPath() {
        return wXPath;
    }

    public String getShopId() {
        return shopId;
    }

    public String getPid() {
        return pid;
    }

    public String getTrackingId() {
        return trackingId;
    }

    public String getAuth() {
        return auth;
    }

    public String getSclickKey() {
        return sclickKey;
    }

    public String getOutcode() {
        return outcode;
    }

    /** The goshop url this answer came from, kept for the shop app that opens it. */
    public void setGoshopUrl(String goshopUrl) {
        this.goshopUrl = goshopUrl;
    }
}
