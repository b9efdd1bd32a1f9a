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
import com.velrono.android.basicarc.model.bean.BrandStruct;

/**
 * Reads the brand sale brands reply. The client has no protobuf schema of this reply, so a protobuf
 * answer is a data format error.
 */
public class BrandsProcessor extends DataProcessor<BrandStruct> {

    public BrandsProcessor(Context context) {
        super(context);
    }

    @Override
    public BrandStruct parseAsPb(@NonNull ResponseWrapper responseWrapper, RequestWapper request) throws HttpException {
        throw new HttpException(FLException.MSG_DATA_FORMAT_ERROR);
    }

    @Override
    public BrandStruct parseAsJson(ResponseWrapper responseWrapper, RequestWapper request) throws HttpException {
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
            return new BrandStruct(data);
        } catch (Exception e) {
            throw new HttpException(FLException.MSG_DATA_FORMAT_ERROR);
        }
    }
}
