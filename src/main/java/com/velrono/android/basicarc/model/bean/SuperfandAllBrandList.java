package com.velrono.android.basicarc.model.bean;

import android.content.Context;
import android.text.TextUtils;

import com.velrono.android.basicarc.network.http.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All brands of the brand sale search (besides the hot ones), kept in a file as the last answer.
 */
public class SuperfandAllBrandList extends JsonDataObject {

    private static final String FILE_NAME = "SuperfandAllBrandList.txt";

    private List<SuperfandAllBrandItemBean> otherBrands;

    public SuperfandAllBrandList(String content) throws HttpException {
        super(content);
    }

    @Override
    public SuperfandAllBrandList initFromJsonObject(JSONObject json) throws HttpException {
        if (json == null) {
            return null;
        }
        JSONArray array = json.optJSONArray("otherBrands");
        if (array != null) {
            otherBrands = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    otherBrands.add(new SuperfandAllBrandItemBean(item));
                }
            }
        }
        return this;
    }

    public List<SuperfandAllBrandItemBean> getOtherBrands() {
        return otherBrands;
    }

    public static void save2File(Context context, String data) {
        save2File(context, data, FILE_NAME);
    }

    /**
     * The list last saved, or null when there is none or it can't be read.
     */
    public static SuperfandAllBrandList readFromFile(Context context) {
        String json = readFromFile(context, FILE_NAME);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new SuperfandAllBrandList(json);
        } catch (HttpException e) {
            return null;
        }
    }
}
