package com.velrono.android.basicarc.model.bean;

import com.velrono.android.basicarc.network.http.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer to registering the device: the certificate the app signs its requests with.
 */
public class DeviceRegisterResponseBean {

    private String certificate;

    public DeviceRegisterResponseBean(String data) throws HttpException {
        try {
            certificate = new JSONObject(data).optString("certificate", null);
        } catch (JSONException e) {
            throw new HttpException(e.getMessage());
        }
    }

    public String getCertificate() {
        return certificate;
    }
}
