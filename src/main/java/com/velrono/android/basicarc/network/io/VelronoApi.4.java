package com.velrono.android.basicarc.network.io;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.general.util.VelronoUrl;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.AccessToken;
import com.velrono.android.basicarc.model.bean.ActivateExpireFundResult;
import com.velrono.android.basicarc.model.bean.BrandStruct;
import com.velrono.android.basicarc.model.bean.CommonResponseStruct2;
import com.velrono.android.basicarc.model.bean.DeviceRegisterResponseBean;
import com.velrono.android.basicarc.model.bean.ExpireFundDesc;
import com.velrono.android.basicarc.model.bean.SuperFanBrandRemindBean;
import com.velrono.android.basicarc.model.bean.SuperFanKeyWordRemindBean;
import com.velrono.android.basicarc.model.bean.SuperFanProductRemindDetailBean;
import com.velrono.android.basicarc.model.bean.SuperfanBrandShop;
import com.velrono.android.basicarc.model.bean.SuperfanCategoryList;
import com.velrono.android.basicarc.model.bean.SuperfanRemindInfoBean;
import com.velrono.android.basicarc.model.bean.TaobaoHotwordBean;
import com.velrono.android.basicarc.model.bean.WxUserBean;
import com.velrono.android.basicarc.network.api.IVelronoApi;
import com.velrono.android.basicarc.network.http.FLException;
import com.velrono.android.basicarc.network.http.VelronoHttpEngine;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.http.NetworkUtils;
import com.velrono.android.basicarc.network.http.ResponseWrapper;
import com.velrono.android.basicarc.network.requestParam.AbstractJavaServerParams;
import com.velrono.android.basicarc.network.requestParam.AbstractRequestParams;
import com.velrono.android.basicarc.network.requestParam.DeviceRegistParam;
import com.velrono.android.basicarc.network.requestParam.GetExpireAccountDescParam;
import com.velrono.android.basicarc.network.requestParam.GetSearchHotWordParam;
import com.velrono.android.basicarc.network.requestParam.GetSuperfanBrandRelatedParam;
import com.velrono.android.basicarc.network.requestParam.GetSuperfanBrandsParam;
import com.velrono.android.basicarc.network.requestParam.GetSuperfanCommonParam;
import com.velrono.android.basicarc.network.requestParam.GetSuperfanRemindDetailParam;
import com.velrono.android.basicarc.network.requestParam.GetSuperfanRemindInfoParam;
import com.velrono.android.basicarc.network.requestParam.ReFundExpireAccountParam;
import com.velrono.android.basicarc.network.requestParam.SearchLayoutParam;
import com.velrono.android.basicarc.ui.activity.task.FLWorkerCleaner;
import com.velrono.android.basicarc.util.gson.GsonUtils;
import com.velrono.android.basicarc.util.superfan.SuperfanRemindStreamParser;
import com.velrono.android.module.mainsearch.input.bean.AssociationBean;
import com.velrono.android.module.mainsearch.input.bean.GetAssociationParam;
import com.velrono.android.module.mainsearch.input.bean.GetSearchPromotionParam;
import com.velrono.android.module.mainsearch.input.bean.SearchPromotionBean;
import com.velrono.android.module.mainsearch.input.model.MainSearchPreLayoutBean;
import com.velrono.android.module.mainsearch.input.model.protobuf.MainSearchPreLayoutProcessor;
import com.velrono.android.module.mainsearch.result.bean.MainSearchIndividuationRecParam;
import com.velrono.android.module.mainsearch.result.bean.MainSearchResultBean;
import com.velrono.android.module.webview.model.bean.GoshopResponse;
import com.velrono.browsercore.CompactCookieManager;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.protocol.HttpContext;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
@NBSInstrumented
public class VelronoApi implements IVelronoApi {
    protected VelronoHttpEngine apacheEngine;
    protected Context context;

    private VelronoHttpEngine httpsUrlConnectionEngine;

    @Override
    public DeviceRegisterResponseBean deviceRegist(DeviceRegistParam param)
            throws HttpException {

        Map<String, String> bundle = param.getNetRequestGetBundle();
        Bundle postBundle = param.getNetRequestPostBundle();

        String result = apacheEngine.httpPost(
                "http://gateway.service-a.example/passport/ssgg/srvRegist.htm", bundle, postBundle);
        CommonResponseStruct2 struct2 = new CommonResponseStruct2(result);
        if (struct2.isSuccessful()) {
            DeviceRegisterResponseBean backBean = new DeviceRegisterResponseBean(struct2.getData());
            return backBean;
        } else {
            NetworkUtils.dealApiException(struct2);
        }
        return null;
    }

    /**
     * 请求地址并同步返回的Cookie
     * @param pUrl 要请求的地址，要包含访问该地址所需要的所有参数
     * @param headers 请求所用的头，可为空
     * @return 接口返回的status，或无法解析为JSON时的原始响应文本
     */
    @Override
    public String goUrl(String pUrl, Map<String, String> headers) throws HttpException {
        final String url = pUrl;
        DefaultRedirectHandler redirectHandler = new DefaultRedirectHandler() {

            @Override
            public boolean isRedirectRequested(HttpResponse response, HttpContext context) {
                if (NetworkUtils.isBlockRedirect(url)) {
                    return false;
                }
                return super.isRedirectRequested(response, context);
            }

        };
        ResponseWrapper wrapper;
        if (null == headers) {
            wrapper = apacheEngine.httpGet(url, null, true, redirectHandler);
        } else {
            wrapper = apacheEngine.httpGet(url, null, true, headers, redirectHandler);
        }

        if (wrapper == null) {
            return null;
        }

        // UCP URL的情况，需要统计返回的header中有没有带phpsessid
        VelronoUrl mUrl = null;
        boolean mIsUcpUrl = false;
        boolean mIsUcpUrlRespHeaderHasPhp = false;
        try {
            mUrl = new VelronoUrl(url);
            String goUrl = mUrl.getQueryParameter("url");
            mIsUcpUrl = (goUrl != null && goUrl.contains("service-b.example/center"));
        } catch (Exception ignore) {
        }

        // 解析Cookie相关
        Map<String, String> headerAll = wrapper.getHeadersAll();
        if (null != headerAll) {
            CompactCookieManager cookieManager = CompactCookieManager.getInstance();
            for (String key : headerAll.keySet()) {
                if (key == null) {
                    continue;
                }

                if (key.equalsIgnoreCase("Set-Cookie2") || key.equalsIgnoreCase("Set-Cookie")) {
                    String value = headerAll.get(key);

                    // 如果设置的Cookie里面有设置PHPSESSID的话，就将UCP URL的Resp Header
                    // PHP标识设置为true
                    if (mIsUcpUrl && value != null && value.contains("PHPSESSID")) {
                        mIsUcpUrlRespHeaderHasPhp = true;
                    }
                    cookieManager.setCookie(url, value);
                }
            }
        }

        // 返回的resp为UCP Url但是没有cookie的话
        if (mIsUcpUrl && !mIsUcpUrlRespHeaderHasPhp) {
            HashMap<String, String> mLogMap = new HashMap<>();
            mLogMap.put("url", url);
            UserActLogCenter.onEvent(VelronoApplication.instance, "ucp_no_phpsessid",
                    mLogMap);
        }

        byte[] content = wrapper.getContentBytes();
        String res = null;
        if (content != null) {
            res = new String(content);
        } else {
            res = wrapper.getmExtra();
        }

        if (!TextUtils.isEmpty(res)) {
            JSONObject obj = null;
            try {
                obj = new JSONObject(res);
            } catch (JSONException e) {
                return res;
            }
            String status = obj.optString("status");
            if ("0".equals(status) || "1".equals(status)) {
                // 接口返回 1，0
                return status;
            }
            // 其他情况比如 -1，-2 定义为 FLExceptions
            String statusInfo = obj.optString("info");
            int errCode = 0;
            try {
                errCode = Integer.parseInt(status);
            } catch (NumberFormatException e) {
            }
            throw new FLException(statusInfo, errCode);
        }
        return null;
    }

    public GoshopResponse goshop(String pUrl, Map<String, String> headers) throws HttpException {

        Uri u = Uri.parse(pUrl);
        Uri.Builder builder = u.buildUpon();
        String authority = u.getAuthority();
        String url = pUrl;
        if (TextUtils.equals("promo.service-c.example", authority)) {
            builder.authority("gateway.service-a.example");
            builder.path("/gw/public/goshop.htm");
            url = builder.build().toString();
        }

        final String finalUrl = url;
        DefaultRedirectHandler redirectHandler = new DefaultRedirectHandler() {

            @Override
            public boolean isRedirectRequested(HttpResponse response, HttpContext context) {
                return false;
            }

        };
        ResponseWrapper wrapper;
        if (null == headers) {
            wrapper = apacheEngine.httpGet(finalUrl, null, true, redirectHandler);
        } else {
            wrapper = apacheEngine.httpGet(finalUrl, null, true, headers, redirectHandler);
        }
        if (wrapper == null) {
            return null;
        }
        String res = getTextFromWrapper(wrapper);
        if (!TextUtils.isEmpty(res)) {
            CommonResponseStruct2 struct2 = new CommonResponseStruct2(res);
            if (struct2.isSuccessful()) {
                GoshopResponse backBean = new GoshopResponse(struct2.getData());
                return backBean;
            } else {
                NetworkUtils.dealApiException(struct2);
            }
        } else {
            return new GoshopResponse();
        }
        return null;

    }

    private String getTextFromWrapper(ResponseWrapper wrapper) {
        String res = null;
        if (!TextUtils.isEmpty(wrapper.getmExtra())) {
            res = wrapper.getmExtra();
        } else {
            byte[] content = wrapper.getContentBytes();
            if (content != null) {
                res = new String(content);
            }
        }
        return res;
    }

    private String decode(String goUrl) {
        if (TextUtils.isEmpty(goUrl)) {
            return null;
        }
        try {
            return (!TextUtils.isEmpty(goUrl)) ? URLDecoder.decode(goUrl, "UTF-8") : "";
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String openUrlByHttpClient(String uri, AbstractRequestParams param)
            throws HttpException {
        Map<String, String> bundle = param.getNetRequestGetBundle();
        return apacheEngine.httpGet(uri, bundle, false);
    }

    @Override
    public ExpireFundDesc getExpireAccountDesc(GetExpireAccountDescParam param) throws HttpException {
        Map<String, String> bundle = param.getNetRequestGetBundle();
        String result = apacheEngine.httpGet(
                "http://gateway.service-a.example/passport/client/tip/getExpireAccountDesc", bundle);
        CommonResponseStruct2 struct2 = new CommonResponseStruct2(result);
        if (struct2.isSuccessful()) {
            ExpireFundDesc backBean = new ExpireFundDesc(struct2.getData());
            return backBean;
        } else {
            NetworkUtils.dealApiException(struct2);
        }
        return null;
    }

    @Override
    public ActivateExpireFundResult reFundExpireAccount(ReFundExpireAccountParam param) throws HttpException {
        Map<String, String> bundle = param.getNetRequestGetBundle();
        String result = apacheEngine.httpGet(
                "http://gateway.service-a.example/passport/Mobileapi/i/payaccount/refundExpireAccount", bundle);
        CommonResponseStruct2 struct2 = new CommonResponseStruct2(result);
        if (struct2.isSuccessful()) {
            ActivateExpireFundResult backBean = new ActivateExpireFundResult(struct2.getData());
            return backBean;
        } else {
            NetworkUtils.dealApiException(struct2);
        }
        return null;
    }


    @Override
    public AccessToken getWxAccessToken(String url) throws HttpException {
        String result = "";
        try {
            result = httpsUrlConnectionEngine.httpGet(url, null, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            AccessToken token = AccessToken.extractFromJson(new JSONObject(result));
            return token;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public WxUserBean getWxUserInfo(String url) throws HttpException {

        String result = "";
        try {
            result = httpsUrlConnectionEngine.httpGet(url, null, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            WxUserBean user = WxUserBean.extractFromJson(new JSONObject(result));
            return user;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public SuperfanCategoryList getSuperfanCategory() {
        AbstractJavaServerParams params = new GetSuperfanCommonParam(context);
        params.setApi("http://api.service-b.example/app/v3/sf/cats.htm");
        Map<String, String> bundle = params.getNetRequestGetBundle();
        try {
            String result = apacheEngine.httpGet(
                    "http://api.service-b.example/app/v3/sf/cats.htm", bundle);
            CommonResponseStruct2 struct2 = new CommonResponseStruct2(result);
            if (struct2.isSuccessful()) {
                SuperfanCategoryList backBean = new SuperfanCategoryList(struct2.getData());
                VelronoPerference.saveString(context, "sf_cats", struct2.getData());
                return backBean;
            } else {
                NetworkUtils.dealApiException(struct2);
            }
        } catch (FLException e) {
            e.printStackTrace();
        } catch (HttpException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public SuperfanRemindInfoBean getSuperfanRemindInfo(GetSuperfanRemindInfoParam param) throws HttpException {
        Map<String, String> bundle = param.getNetRequestGetBundle();
        String result = apacheEngine.httpGet(
                "http://api.service-b.example/app/v1/subInfo.htm", bundle);

        CommonResponseStruct2 struct2 = new CommonResponseStruct2(result);
        if (struct2.isSuccessful()) {
            String data;
            try {
                data = struct2.getData();
                if (TextUtils.isEmpty(data)) {
                    return null;
                }
                SuperfanRemindInfoBean bean = new SuperfanRemindInfoBean(data);
                return bean;
            } catch (Exception e) {
                throw new HttpException(FLException.MSG_DATA_FORMAT_ERROR);
            }
        } else {
            NetworkUtils.dealApiException(struct2);
        }

        return null;
    }

    @Override
    public TaobaoHotwordBean getSearchHotWord(GetSearchHotWordParam param) throws HttpException {
        Map<String, String> bundle = param.getNetRequestGetBundle();
        String result = apacheEngine.httpGet(
                "http://gateway.service-a.example/gateway/public/search/hotwords.htm", bundle);

        CommonResponseStruct2 struct2 = new CommonResponseStruct2(result);
        if (struct2.isSuccessful()) {
            String data;
            try {
                data = struct2.getData();
                if (TextUtils.isEmpty(data)) {
                    return null;
                }

                TaobaoHotwordBean.save2File(context, data);
                TaobaoHotwordBean hotwords = GsonUtils.fromJson(data, TaobaoHotwordBean.class);
                return hotwords;
            } catch (Exception e) {
                throw new HttpException(FLException.MSG_DATA_FORMAT_ERROR);
            }
        } else {
            NetworkUtils.dealApiException(struct2);
        }

        return null;
    }

    @Override
    public MainSearchPreLayoutBean getMainSearchPreLayout(SearchLayoutParam param) throws HttpException {
        Map<String, String> headers = new HashMap<>(2);
        headers.put("Accept-Pb", "1");
        ResponseWrapper wrapper = apacheEngine.httpPost(
                "http://gateway.service-a.example/gateway/public/search/inputLayout.htm", param.getNetRequestGetBundle(),
                param.getNetRequestPostBundle(), headers, true);
        if (wrapper == null) {
            return null;
        }
        MainSearchPreLayoutProcessor processor = new MainSearchPreLayoutProcessor(context);
        return wrapper.isProtoBufferType() ? processor.parseAsPb(wrapper, null)
                : processor.parseAsJson(wrapper, null);
    }

    @Override
    public AssociationBean getMainSearchAssociations(GetAssociationParam param)
            throws HttpException {
        Map<String, String> bundle = param.getNetRequestGetBundle();
        String res = apacheEngine.httpGet(param.getApi(), bundle);
        return GsonUtils.fromJson(res, AssociationBean.class);
    }

    @Override
    public MainSearchResultBean getMainSearchIndividuationRec(MainSearchIndividuationRecParam param) throws HttpException {
        if (param == null) {
            return null;
        }

        String result = apacheEngine.httpGet(param.getApi(), param.getNetRequestGetBundle());

        CommonResponseStruct2 struct2 = new CommonResponseStruct2(result);
        if (struct2.isSuccessful()) {
            String data;
                data = struct2.getData();
                if (TextUtils.isEmpty(data)) {
                    return null;
                }

                return GsonUtils.fromJson(data, MainSearchResultBean.class);
        }
        return null;
    }


    @Override
    public SearchPromotionBean getSearchPromotion(GetSearchPromotionParam param)
            throws HttpException {
        Map<String, String> bundle = param.getNetRequestGetBundle();
        String res = apacheEngine.httpGet(param.getApi(), bundle);

        return GsonUtils.fromJson(res, SearchPromotionBean.class);
    }


    @Override
    public SuperFanProductRemindDetailBean getSuperfanProductRemindDetail(
            GetSuperfanRemindDetailParam param) throws HttpException {
        Map<String, String> bundle = param.getNetRequestGetBundle();
        String result = apacheEngine.httpGet(
                "http://api.service-b.example/app/v1/subInfoDetail.htm", bundle);

        CommonResponseStruct2 struct2 = new CommonResponseStruct2(result);
        if (struct2.isSuccessful()) {
            String data;
            try {
                data = struct2.getData();
                if (TextUtils.isEmpty(data)) {
                    return null;
                }
                SuperFanProductRemindDetailBean bean = SuperfanRemindStreamParser
                        .parseProductRemind(data);
                return bean;
            } catch (Exception e) {
                throw new HttpException(FLException.MSG_DATA_FORMAT_ERROR);
            }
        } else {
            NetworkUtils.dealApiException(struct2);
        }

        return null;
    }

    @Override
    public SuperFanBrandRemindBean getSuperfanBrandRemindDetail(
            GetSuperfanRemindDetailParam param) throws HttpException {
        Map<String, String> bundle = param.getNetRequestGetBundle();
        String result = apacheEngine.httpGet(
                "http://api.service-b.example/app/v1/subInfoDetail.htm", bundle);

        CommonResponseStruct2 struct2 = new CommonResponseStruct2(result);
        if (struct2.isSuccessful()) {
            String data;
            try {
                data = struct2.getData();
                if (TextUtils.isEmpty(data)) {
                    return null;
                }
                SuperFanBrandRemindBean bean = new SuperFanBrandRemindBean(data);
                return bean;
            } catch (Exception e) {
                throw new HttpException(FLException.MSG_DATA_FORMAT_ERROR);
            }
        } else {
            NetworkUtils.dealApiException(struct2);
        }

        return null;
    }

    @Override
    public SuperFanKeyWordRemindBean getSuperfanKeyWordRemindDetail(GetSuperfanRemindDetailParam param)
            throws HttpException {
        Map<String, String> bundle = param.getNetRequestGetBundle();
        String result = apacheEngine.httpGet(
                "http://api.service-b.example/app/v1/subInfoDetail.htm", bundle);

        CommonResponseStruct2 struct2 = new CommonResponseStruct2(result);
        if (struct2.isSuccessful()) {
            String data;
            try {
                data = struct2.getData();
                if (TextUtils.isEmpty(data)) {
                    return null;
                }
                SuperFanKeyWordRemindBean bean = new SuperFanKeyWordRemindBean(
                        data);
                return bean;
            } catch (Exception e) {
                throw new HttpException(FLException.MSG_DATA_FORMAT_ERROR);
            }
        } else {
            NetworkUtils.dealApiException(struct2);
        }
        return null;
    }

    @Override
    public BrandStruct getSuperfanBrands(GetSuperfanBrandsParam param) throws HttpException {
        Map<String, String> bundle = param.getNetRequestGetBundle();
        String result = apacheEngine.httpGet(
                "http://api.service-b.example/app/v3/sf/brands.htm", bundle);

        CommonResponseStruct2 struct2 = new CommonResponseStruct2(result);
        if (struct2.isSuccessful()) {

            BrandStruct backBean = new BrandStruct(struct2.getData());
            return backBean;
        } else {
            NetworkUtils.dealApiException(struct2);
        }


        return null;
    }


    @Override
    public SuperfanBrandShop getSuperfanBrandShops(
            GetSuperfanBrandRelatedParam param, FLWorkerCleaner cleaner) throws HttpException {

        Map<String, String> bundle = param.getNetRequestGetBundle();
        String result = apacheEngine.httpGet(
                "http://api.service-b.example/app/v2/sf/brandshops.htm", bundle, cleaner);

        CommonResponseStruct2 struct2 = new CommonResponseStruct2(result);
        if (struct2.isSuccessful()) {

            String data = struct2.getData();
            if (TextUtils.isEmpty(data)) {
                return null;
            }

            VelronoPerference.saveString(context, "key_api_data_sf_brands_shops", data);
            SuperfanBrandShop backBean = new SuperfanBrandShop(data);
            return backBean;
        } else {
            NetworkUtils.dealApiException(struct2);
        }

        return null;
    }

}
