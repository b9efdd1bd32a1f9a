package com.velrono.android.basicarc.network.io;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.general.util.FileUtil;
import com.velrono.android.basicarc.model.DataProcessor;
import com.velrono.android.basicarc.model.bean.BrandStruct;
import com.velrono.android.basicarc.model.bean.CommonResponseStruct2;
import com.velrono.android.basicarc.model.bean.EntryGroup;
import com.velrono.android.basicarc.model.bean.ItemBean;
import com.velrono.android.basicarc.model.bean.MappingRuleList;
import com.velrono.android.basicarc.model.bean.PaySignature;
import com.velrono.android.basicarc.model.bean.PromotionStruct;
import com.velrono.android.basicarc.model.bean.SuperfanBrandDetailBean;
import com.velrono.android.basicarc.model.bean.SuperfanClockBean;
import com.velrono.android.basicarc.model.bean.SuperfanLimitedBean;
import com.velrono.android.basicarc.model.bean.SuperfanProductRecommend;
import com.velrono.android.basicarc.model.bean.SuperfandAllBrandList;
import com.velrono.android.basicarc.network.api.IVelronoApi;
import com.velrono.android.basicarc.network.http.FLException;
import com.velrono.android.basicarc.network.http.FLNTPTime;
import com.velrono.android.basicarc.network.http.VelronoHttpEngine;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.http.NetworkUtils;
import com.velrono.android.basicarc.network.http.RequestWapper;
import com.velrono.android.basicarc.network.http.ResponseWrapper;
import com.velrono.android.basicarc.network.requestParam.DispatchParam;
import com.velrono.android.basicarc.network.requestParam.FeedbackPostParam;
import com.velrono.android.basicarc.network.requestParam.GetChannelsParam;
import com.velrono.android.basicarc.network.requestParam.GetDysParam;
import com.velrono.android.basicarc.network.requestParam.GetMappingRuleParam;
import com.velrono.android.basicarc.network.requestParam.GetPushMessageParam;
import com.velrono.android.basicarc.network.requestParam.GetSuperfanBrandDetailParam;
import com.velrono.android.basicarc.network.requestParam.GetSuperfanBrandRelatedParam;
import com.velrono.android.basicarc.network.requestParam.GetSuperfanCommonParam;
import com.velrono.android.basicarc.network.requestParam.GetSuperfanSubscribeParam;
import com.velrono.android.basicarc.network.requestParam.GoshopParam;
import com.velrono.android.basicarc.network.requestParam.MainPageVersionUploadParam;
import com.velrono.android.basicarc.network.requestParam.PaySignatureParam;
import com.velrono.android.basicarc.network.requestParam.PromotionParam;
import com.velrono.android.basicarc.network.requestParam.SimpleJavaRequestParam;
import com.velrono.android.basicarc.network.requestParam.SuperfanClockParam;
import com.velrono.android.basicarc.network.requestParam.TbVisitHistoryParam;
import com.velrono.android.basicarc.network.requestParam.UploadParam;
import com.velrono.android.basicarc.network.requestParam.UploadSuperCartParam;
import com.velrono.android.basicarc.network.requestParam.UploadTaobaoOrderParam;
import com.velrono.android.basicarc.ui.activity.base.BaseListFragment;
import com.velrono.android.basicarc.ui.activity.task.FLWorkerCleaner;
import com.velrono.android.basicarc.util.gson.GsonUtils;
import com.velrono.android.basicarc.util.streamparser.EntryGroupStreamParser;
import com.velrono.android.basicarc.util.superfan.SuperfanBrandDetailStreamParser;
import com.velrono.android.basicarc.util.superfan.SuperfanRecommendProductsStreamParser;
import com.velrono.android.module.dys.model.DysInfo;
import com.velrono.android.module.dispatch.DispatchData;
import com.velrono.android.module.resource.manager.QuickEntryLmeManager;
import com.velrono.android.module.superfan.model.datacenter.LimitedProductProcessor;
import com.velrono.android.module.superfan.model.datacenter.SearchResultProcessor;
import com.velrono.android.module.superfan.search.result.model.bean.SFSearchResultBean;
import com.velrono.android.module.superfan.search.result.model.param.SuperfanSearchParam;
import com.velrono.android.module.superfan.ui.fragment.SuperfanFragment;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

@NBSInstrumented
public class VelronoApi implements IVelronoApi {
    protected VelronoHttpEngine apacheEngine;
    // [0] holds the last-modified value, [1] the etag of the limited products request
    private String[] limitedProductsLME = new String[2];

    protected Context context;
    private QuickEntryLmeManager mQuickEntryLmeManager;

    @Override
    public BrandStruct getSuperfanBrandRecommenedBrands(GetSuperfanBrandRelatedParam param, FLWorkerCleaner cleaner) throws HttpException {
        String url = "http://api.service-alpha.example/app/v3/sf/brandRecommends.htm";
        Map<String, String> map = param.getNetRequestGetBundle();
        String response = apacheEngine.httpGet(url, map, cleaner);
        CommonResponseStruct2 struct = new CommonResponseStruct2(response);
        if (struct.isSuccessful()) {
            String data = struct.getData();
            if (TextUtils.isEmpty(data)) {
                return null;
            } else {
                VelronoPerference.saveString(context, "key_api_data_sf_brands", data);
                return new BrandStruct(data);
            }
        } else {
            NetworkUtils.dealApiException(struct);
            return null;
        }
    }

    @Override
    public SuperfanProductRecommend getSuperfanBrandRecommenedProducts(GetSuperfanBrandRelatedParam param, FLWorkerCleaner cleaner) throws HttpException {
        String url = "http://api.service-alpha.example/app/v1/sf/productRecommends.htm";
        Map<String, String> map = param.getNetRequestGetBundle();
        String response = apacheEngine.httpGet(url, map, cleaner);
        CommonResponseStruct2 struct = new CommonResponseStruct2(response);
        if (struct.isSuccessful()) {
            try {
                String data = struct.getData();
                if (TextUtils.isEmpty(data)) {
                    return null;
                } else {
                    VelronoPerference.saveString(context, "key_api_data_sf_brands_products", data);
                    return SuperfanRecommendProductsStreamParser.parseProductRecommend(data);
                }
            } catch (Exception e) {
                throw new HttpException(FLException.MSG_DATA_FORMAT_ERROR);
            }
        } else {
            NetworkUtils.dealApiException(struct);
            return null;
        }
    }

    @Override
    public SuperfanLimitedBean getSuperfanLimitedPb(GetSuperfanCommonParam param) throws HttpException {
        final String url = "http://api.service-alpha.example/app/v4/sf/limitedProducts.htm";
        Map<String, String> map = param.getNetRequestGetBundle();

        RequestWapper.Builder builder = new RequestWapper.Builder(url);
        builder.setParamsMap(map);

        builder.addHeader("Accept-Pb", "1");

        if (limitedProductsLME[0] != null) {
            builder.addHeader(VelronoHttpEngine.REQ_HEAD_LAST_MODIFY,
                    limitedProductsLME[0]);
        }

        if (limitedProductsLME[1] != null) {
            builder.addHeader(VelronoHttpEngine.REQ_HEAD_ETAG,
                    limitedProductsLME[1]);
        }

        RequestWapper reqWapper = builder.build();

        ResponseWrapper resWrapper = apacheEngine.httpGet(reqWapper);

        DataProcessor<SuperfanLimitedBean> parser = new LimitedProductProcessor(context);
        SuperfanLimitedBean data = null;
        if (resWrapper.isProtoBufferType()) {
            data = parser.parseAsPb(resWrapper, reqWapper);
        } else {
            data = parser.parseAsJson(resWrapper, reqWapper);
        }

        if (data != null) {
            SuperfanFragment.LIMITED_DATA = SuperfanLimitedBean.cloneLimitedData(data);
            Map<String, String> headers = resWrapper.getHeader();
            if (headers != null && headers.containsKey(VelronoHttpEngine.RESP_HEAD_LAST_MODIFY)) {
                limitedProductsLME[0] = headers.get(VelronoHttpEngine.RESP_HEAD_LAST_MODIFY);
                VelronoPerference.saveString(context, "limitedProductsLME0",
                        limitedProductsLME[0]);
            }
            if (headers != null && headers.containsKey(VelronoHttpEngine.RESP_HEAD_ETAG)) {
                limitedProductsLME[1] = headers.get(VelronoHttpEngine.RESP_HEAD_ETAG);
                VelronoPerference.saveString(context, "limitedProductsLME1",
                        limitedProductsLME[1]);
            }
        }
        return data;
    }

    @Override
    public JSONObject getServerTime(GetSuperfanCommonParam param)
            throws HttpException {
        String stringTime = FLNTPTime.GetNTPResult();
        JSONObject json;
        try {
            json = getMsgContent(new JSONObject(stringTime));
        } catch (JSONException e) {
            e.printStackTrace();
            throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
        }
        return json;
    }

    @Override
    public MappingRuleList getMappingRules(GetMappingRuleParam param) throws HttpException {
        String url = "http://api.service-alpha.example/app/v1/protocol/ifanlimapping.htm";

        Map<String, String> map = param.getNetRequestGetBundle();
        String response = apacheEngine.httpGet(url, map);

        GetMappingRuleParam.lastAbtest = map.get("ab");
        CommonResponseStruct2 struct = new CommonResponseStruct2(response);
        if (struct.isSuccessful()) {
            MappingRuleList mappingRules = MappingRuleList.streamParse(struct
                    .getData());
            if (mappingRules.getRules() != null
                    && mappingRules.getRules().size() > 0) {
                VelronoPerference.saveString(context, "ifanli_mapping", struct.getData());
            }
            return mappingRules;
        } else {
            NetworkUtils.dealApiException(struct);
            return null;
        }
    }

    @Override
    public JSONObject sendDeviceToken(GetPushMessageParam param)
            throws HttpException {
        String url = "https://gateway.service-beta.example/passport/public/regToken";
        Map<String, String> map = param.getNetRequestGetBundle();
        String rawRep = apacheEngine.httpGet(url, map);
        String token;
        JSONObject json;
        try {
            json = new JSONObject(rawRep);
            token = json.optString("data");
            json = new JSONObject();
            int tokenInt = Integer.parseInt(token);
            json.put("data", tokenInt);
        } catch (JSONException e) {
            e.printStackTrace();
            throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
        }

        return json;
    }

    @Override
    public void doTaobaoGoshop(GoshopParam param)
            throws HttpException {
        String url = "http://api.service-alpha.example/app/v1/taobao/goshop.htm";
        Map<String, String> map = param.getNetRequestGetBundle();
        apacheEngine.httpGet(url, map);
    }

    @Override
    public DysInfo getDysInfo(GetDysParam param) throws HttpException {
        String url = "http://api.service-alpha.example/app/v2/protocol/dys.htm";

        Map<String, String> map = param.getNetRequestGetBundle();
        String response = apacheEngine.httpGet(url, map);

        CommonResponseStruct2 struct = new CommonResponseStruct2(response);
        if (struct.isSuccessful()) {
            return new DysInfo(struct.getData());
        } else {
            NetworkUtils.dealApiException(struct);
            return null;
        }
    }

    @Override
    public EntryGroup getEntryGroup(GetChannelsParam param) throws HttpException {
        Map<String, String> map = param.getNetRequestGetBundleWithNoCommon();

        Map<String, String> newAppHeaders = mQuickEntryLmeManager.buildResourcesRequestHeader(GetChannelsParam.lastAbtest);
        GetChannelsParam.lastAbtest = map.get("ab");

        ResponseWrapper response = apacheEngine.httpGet("http://gateway.service-beta.example/gateway/app/v1/main/entry.htm",
                map, true, newAppHeaders);
        String contentStr = mQuickEntryLmeManager.getResponseContent(response, GetChannelsParam.lastAbtest);
        EntryGroup entryGroup = new EntryGroup();
        if (TextUtils.isEmpty(contentStr)) {
            return entryGroup;
        }

        try {
            new CommonResponseStruct2(contentStr);
            EntryGroupStreamParser parser = new EntryGroupStreamParser();
            entryGroup = parser.parseEntryGroup(contentStr);

            if (entryGroup.getEntryListMap() != null && entryGroup.getEntryListMap().isEmpty() == false) {
                FileUtil.saveFile2InternalStorage(VelronoApplication.instance, "EntryGroup4.8", contentStr);
            }

        } catch (Exception e) {
            e.printStackTrace();
            throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
        }
        return entryGroup;
    }

    @Override
    public BaseListFragment.ListData<ItemBean> getTbVisitHistory(TbVisitHistoryParam param)
            throws HttpException {
        param.setC_aver("3.0");
        String url = "http://global.service-alpha.example/fn/mobileapi/i/item/userItemHistory";
        Map<String, String> getMap = param.getNetRequestGetBundle();
        Bundle bundle = param.getNetRequestPostBundle();

        String response = apacheEngine.httpPost(url, getMap, bundle);

        try {
            CommonResponseStruct2 struct = new CommonResponseStruct2(response);
            if (struct.isSuccessful()) {
                String data = struct.getData();
                JSONObject json = (JSONObject) new JSONTokener(data)
                        .nextValue();
                BaseListFragment.ListData<ItemBean> beans = new BaseListFragment.ListData<ItemBean>(json
                        .optInt("pcount"), ItemBean.extractFromJsonArray(
                        json.getJSONArray("product_list"), 3));
                return beans;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean uploadTaobaoOrder(UploadTaobaoOrderParam param)
            throws HttpException {
        String url = "https://api.service-alpha.example/app/zd.htm";
        Map<String, String> map = param.getNetRequestGetBundle();
        Bundle body = param.getNetRequestPostBundle();

        String res = apacheEngine.httpPost(url, map, body.getString("body"));
        CommonResponseStruct2 struct = new CommonResponseStruct2(res);
        return struct.isSuccessful();
    }

    @Override
    public boolean uploadSuperCart(UploadSuperCartParam param)
            throws HttpException {
        String url = "http://finder.service-gamma.example/shoppingcart/appapi/pd/";
        Map<String, String> map = param.getNetRequestGetBundle();
        Bundle body = param.getNetRequestPostBundle();

        String res = apacheEngine.httpPost(url, map, body.getString("body"));
        CommonResponseStruct2 struct = new CommonResponseStruct2(res);
        return struct.isSuccessful();
    }

    @Override
    public boolean upload(UploadParam param)
            throws HttpException {
        String url = param.url;
        Map<String, String> map = param.getNetRequestGetBundle();
        String res = apacheEngine.httpPost(url, map, param.body, false);
        CommonResponseStruct2 struct = new CommonResponseStruct2(res);
        return struct.isSuccessful();
    }

    public boolean upload(MainPageVersionUploadParam param)
            throws HttpException {
        String url = param.url;
        Map<String, String> map = param.getNetRequestGetBundle();
        Bundle bundle = param.getNetRequestPostBundle();
        String res = apacheEngine.httpPost(url, map, bundle, false);
        CommonResponseStruct2 struct = new CommonResponseStruct2(res);
        return struct.isSuccessful();
    }

    @Override
    public PaySignature fetchPaySignature(PaySignatureParam param)
            throws HttpException {
        if (param == null) {
            return null;
        }
        String url = "https://api.service-alpha.example/app/v1/ps.htm";
        Map<String, String> map = param.getNetRequestGetBundle();
        String body = param.getContent();
        String response = apacheEngine.httpPost(url, map, body);
        PaySignature payload = PaySignature.parsePaySignature(response);
        return payload;
    }

    @Override
    public CommonResponseStruct2 postFeedback(FeedbackPostParam param) throws HttpException {
        if (param == null) {
            return null;
        }
        String url = "http://gateway.service-beta.example/gateway/public/img/feedback.htm";
        Map<String, String> map = param.getNetRequestGetBundle();
        Bundle bundle = param.getNetRequestPostBundle();

        String response = apacheEngine.httpPost(url, map, bundle);
        return new CommonResponseStruct2(response);
    }

    @Override
    public DispatchData getDispatch(DispatchParam param) throws HttpException {
        String url = "http://api.service-alpha.example/app/v1/dispatch.htm";
        Map<String, String> map = param.getNetRequestGetBundle();

        String rawResponse = apacheEngine.httpGet(url, map);
        CommonResponseStruct2 struct = new CommonResponseStruct2(rawResponse);
        if (struct.isSuccessful()) {
            return new DispatchData(struct.getData());
        } else {
            NetworkUtils.dealApiException(struct);
            return null;
        }
    }

    @Override
    public PromotionStruct getPromotion(PromotionParam param) throws HttpException {
        String url = "http://api.service-alpha.example/app/v1/promotion.htm";
        Map<String, String> map = param.getNetRequestGetBundle();
        String rawResponse = apacheEngine.httpGet(url, map);
        CommonResponseStruct2 struct = new CommonResponseStruct2(rawResponse);
        if (struct.isSuccessful()) {
            String data = struct.getData();
            if (TextUtils.isEmpty(data)) {
                return null;
            }

            PromotionStruct promotion = GsonUtils.fromJson(data,
                    PromotionStruct.class);

            if (promotion != null) {
                promotion.checkData();
            }

            return promotion;
        } else {
            return null;
        }

    }

    @Override
    public SFSearchResultBean searchSuperfan(SuperfanSearchParam param) throws HttpException {
        String url = "http://api.service-alpha.example/app/v2/sf/search.htm";
        Map<String, String> getMap = param.getNetRequestGetBundle();
        Bundle bundle = param.getNetRequestPostBundle();

        Map<String, String> headers = new HashMap<String, String>(2);
        headers.put("Accept-Pb", "1");
        ResponseWrapper rep = apacheEngine.httpPost(url, getMap, bundle, headers);

        DataProcessor<SFSearchResultBean> parser = new SearchResultProcessor(context);
        SFSearchResultBean data = null;
        if (rep.isProtoBufferType()) {
            data = parser.parseAsPb(rep, null);
        } else {
            data = parser.parseAsJson(rep, null);
        }
        return data;
    }

    @Override
    public SuperfandAllBrandList getSuperfanAllBrands() throws HttpException {
        SimpleJavaRequestParam param = new SimpleJavaRequestParam(context);
        String url = "http://api.service-alpha.example/app/v1/sf/allBrands.htm";
        param.setApi(url);
        Map<String, String> map = param.getNetRequestGetBundle();
        String response = apacheEngine.httpGet(url, map);
        CommonResponseStruct2 struct = new CommonResponseStruct2(response);
        if (struct.isSuccessful()) {
            String data = struct.getData();
            if (TextUtils.isEmpty(data)) {
                return null;
            } else {
                SuperfandAllBrandList list = new SuperfandAllBrandList(data);
                SuperfandAllBrandList.save2File(context, data);
                return list;
            }
        } else {
            NetworkUtils.dealApiException(struct);
            return null;
        }
    }

    @Override
    public SuperfanBrandDetailBean getSuperfanBrandDetailBean(GetSuperfanBrandDetailParam param, FLWorkerCleaner cleaner) throws HttpException {
        String url = "http://api.service-alpha.example/app/v2/sf/brandDetail.htm";
        Map<String, String> map = param.getNetRequestGetBundle();
        String response = apacheEngine.httpGet(url, map, cleaner);
        CommonResponseStruct2 struct = new CommonResponseStruct2(response);
        if (struct.isSuccessful()) {
            try {
                String data = struct.getData();
                if (TextUtils.isEmpty(data)) {
                    return null;
                } else {
                    SuperfanBrandDetailBean bean = SuperfanBrandDetailStreamParser.parseBrandDetailBean(data);
                    if (bean != null) {
                        SuperfanBrandDetailBean.save2File(context, data, bean.getBrandId());
                    }
                    return bean;
                }
            } catch (Exception e) {
                throw new HttpException(FLException.MSG_DATA_FORMAT_ERROR);
            }
        } else {
            NetworkUtils.dealApiException(struct);
            return null;
        }
    }

    @Override
    public SuperfanClockBean getSuperfanClockBean(SuperfanClockParam param) throws HttpException {
        String url = "http://api.service-alpha.example/app/v1/sf/clockSet.htm";
        Map<String, String> map = param.getNetRequestGetBundle();
        String response = apacheEngine.httpGet(url, map);
        CommonResponseStruct2 struct = new CommonResponseStruct2(response);
        if (struct.isSuccessful()) {
            String data = struct.getData();
            if (TextUtils.isEmpty(data)) {
                return null;
            } else {
                return new SuperfanClockBean(data);
            }
        } else {
            NetworkUtils.dealApiException(struct);
            return null;
        }
    }

    @Override
    public SuperfanClockBean getSuperfanSubscribeProduct(GetSuperfanSubscribeParam param) throws HttpException {
        String url = "http://api.service-alpha.example/app/v1/sub.htm";
        Map<String, String> map = param.getNetRequestGetBundle();
        String response = apacheEngine.httpGet(url, map);
        CommonResponseStruct2 struct = new CommonResponseStruct2(response);
        if (struct.isSuccessful()) {
            String data = struct.getData();
            if (TextUtils.isEmpty(data)) {
                return null;
            } else {
                return new SuperfanClockBean(data);
            }
        } else {
            NetworkUtils.dealApiException(struct);
            return null;
        }
    }
}
