package com.velrono.android.basicarc.model.bean;

import com.velrono.android.basicarc.network.http.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What getting back expired funds returned: the cash (velrono) and points (jifen) restored.
 */
public class ActivateExpireFundResult {

    private int velrono;
    private int jifen;

    public ActivateExpireFundResult(String data) throws HttpException {
        try {
            JSONObject json = new JSONObject(data);
            velrono = json.optInt("velrono");
            jifen = json.optInt("jifen");
        } catch (JSONException e) {
            throw new HttpException(e.getMessage());
        }
    }

    public int getVelrono() {
        return velrono;
    }

    public int getJifen() {
        return jifen;
    }
}
