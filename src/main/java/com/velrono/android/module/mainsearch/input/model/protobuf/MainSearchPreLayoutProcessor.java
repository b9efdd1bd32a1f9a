/*
 * Parses the search input layout response into a MainSearchPreLayoutBean from either a protobuf
 * body or a JSON body. Both paths return null when the server reports failure, after handing the
 * error to NetworkUtils.dealApiException. Otherwise they return the converted bean, and malformed
 * data is reported as an HttpException with the data-format message.
 */
package com.velrono.android.module.mainsearch.input.model.protobuf;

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
import com.velrono.android.basicarc.util.gson.GsonUtils;
import com.velrono.android.module.mainsearch.input.model.MainSearchPreLayoutBean;
import com.velrono.android.module.mainsearch.input.model.protobuf.converter.MainSearchPreLayoutBeanConverter;
import com.velrono.protobuf.search.vo.SearchInputLayoutResponseBFVO;

/**
 * MainSearchPreLayoutProcessor
 * 宝贝搜索框 layout pb解析
 */

public class MainSearchPreLayoutProcessor extends DataProcessor<MainSearchPreLayoutBean> {

    public MainSearchPreLayoutProcessor(Context context) {
        super(context);
    }

    @Override
    public MainSearchPreLayoutBean parseAsPb(@NonNull ResponseWrapper responseWrapper, RequestWapper request) throws HttpException {
        SearchInputLayoutResponseBFVO resp;
        try {
            resp = SearchInputLayoutResponseBFVO.parseFrom(responseWrapper.getContentBytes());
            if(resp == null){
                return null;
            }

            // Only the status string "1" counts as success; any other status is passed on through
            // its info and yields null.
            if(!"1".equals(resp.getStatus())){
                NetworkUtils.dealApiException(resp.getInfo());
                return null;
            }

            MainSearchPreLayoutBeanConverter converter = new MainSearchPreLayoutBeanConverter();
            return converter.convertPb(resp.getData());
        } catch (Exception e) {
            throw new HttpException(FLException.MSG_DATA_FORMAT_ERROR);
        }
    }

    @Override
    public MainSearchPreLayoutBean parseAsJson(ResponseWrapper responseWrapper, RequestWapper request) throws HttpException {
        CommonResponseStruct2 struct = new CommonResponseStruct2(responseWrapper.getContent());
        MainSearchPreLayoutBean result = null;

        if(struct.isSuccessful()){
            try {
                String data = struct.getData();
                // A successful response whose data is empty yields null rather than an error.
                if(TextUtils.isEmpty(data)){
                    return result;
                }

                result = GsonUtils.fromJson(data, MainSearchPreLayoutBean.class);
                return result;
            }catch (Exception e){
                throw new HttpException(FLException.MSG_DATA_FORMAT_ERROR);
            }
        } else {
            // Unlike the protobuf path, this call sits outside the try, so whatever it throws is
            // not rewrapped as a data-format error.
            NetworkUtils.dealApiException(struct);
            return result;
        }
    }
}
