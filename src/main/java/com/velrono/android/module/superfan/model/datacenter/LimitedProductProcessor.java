package com.velrono.android.module.superfan.model.datacenter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.velrono.android.basicarc.model.DataProcessor;
import com.velrono.android.basicarc.model.bean.CommonResponseStruct2;
import com.velrono.android.basicarc.network.http.FLException;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.http.NetworkUtils;
import com.velrono.android.basicarc.network.http.RequestWapper;
import com.velrono.android.basicarc.network.http.ResponseWrapper;
import com.velrono.android.basicarc.model.bean.SuperfanLimitedBean;
import com.velrono.android.basicarc.model.bean.SuperfanProductBean;
import com.velrono.android.basicarc.util.gson.IntegerDefault0Adapter;
import com.velrono.android.basicarc.util.gson.LongDefault0Adapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;

/**
 * Reads the limited-time sale products reply. The client has no protobuf schema of this reply, so a protobuf
 * answer is a data format error. Its products carry the server's names (id, name, price), which
 * the product bean's own JSON constructor reads.
 */
public class LimitedProductProcessor extends DataProcessor<SuperfanLimitedBean> {

    static final Gson sGson = new GsonBuilder()
            .registerTypeAdapter(Long.class, new LongDefault0Adapter())
            .registerTypeAdapter(Long.TYPE, new LongDefault0Adapter())
            .registerTypeAdapter(Integer.class, new IntegerDefault0Adapter())
            .registerTypeAdapter(Integer.TYPE, new IntegerDefault0Adapter())
            .registerTypeAdapter(SuperfanProductBean.class, new JsonDeserializer<SuperfanProductBean>() {
                @Override
                public SuperfanProductBean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                    try {
                        return new SuperfanProductBean(new JSONObject(json.toString()));
                    } catch (JSONException e) {
                        return null;
                    }
                }
            })
            .create();

    public LimitedProductProcessor(Context context) {
        super(context);
    }

    @Override
    public SuperfanLimitedBean parseAsPb(@NonNull ResponseWrapper responseWrapper, RequestWapper request) throws HttpException {
        throw new HttpException(FLException.MSG_DATA_FORMAT_ERROR);
    }

    @Override
    public SuperfanLimitedBean parseAsJson(ResponseWrapper responseWrapper, RequestWapper request) throws HttpException {
        CommonResponseStruct2 struct = new CommonResponseStruct2(responseWrapper.getContent());
        if (!struct.isSuccessful()) {
            NetworkUtils.dealApiException(struct);
            return null;
        }
        String data = struct.getData();
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            return sGson.fromJson(data, SuperfanLimitedBean.class);
        } catch (Exception e) {
            throw new HttpException(FLException.MSG_DATA_FORMAT_ERROR);
        }
    }
}
