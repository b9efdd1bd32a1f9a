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
import com.velrono.android.basicarc.model.bean.SuperfanProductBean;
import com.velrono.android.basicarc.util.gson.TypeToken;

import java.util.List;

/**
 * Reads the details of limited-time sale products, a list of products read as {@link LimitedProductProcessor}
 * reads them (the server's names, through the product bean's JSON constructor). The client has no protobuf
 * schema of this reply, so a protobuf answer is a data format error.
 */
public class LimitedDetailProcessor extends DataProcessor<List<SuperfanProductBean>> {

    public LimitedDetailProcessor(Context context) {
        super(context);
    }

    @Override
    public List<SuperfanProductBean> parseAsPb(@NonNull ResponseWrapper responseWrapper, RequestWapper request) throws HttpException {
        throw new HttpException(FLException.MSG_DATA_FORMAT_ERROR);
    }

    @Override
    public List<SuperfanProductBean> parseAsJson(ResponseWrapper responseWrapper, RequestWapper request) throws HttpException {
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
            return LimitedProductProcessor.sGson.fromJson(data, new TypeToken<List<SuperfanProductBean>>() {
            }.getType());
        } catch (Exception e) {
            throw new HttpException(FLException.MSG_DATA_FORMAT_ERROR);
        }
    }
}
