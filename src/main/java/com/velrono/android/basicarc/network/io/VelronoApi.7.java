package com.velrono.android.basicarc.network.io;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.general.util.FileUtil;
import com.velrono.android.basicarc.model.bean.CommonResponseStruct2;
import com.velrono.android.basicarc.model.bean.RegisterBean;
import com.velrono.android.basicarc.model.bean.SearchHotWordsBean;
import com.velrono.android.basicarc.model.bean.SuperFavResultBean;
import com.velrono.android.basicarc.model.bean.UserOAuthData;
import com.velrono.android.basicarc.model.bean.UserVerification;
import com.velrono.android.basicarc.model.bean.mixed.MixedData;
import com.velrono.android.basicarc.model.bean.mixed.MixedDetailData;
import com.velrono.android.basicarc.model.bean.mixed.MixedRecommendData;
import com.velrono.android.basicarc.network.api.IVelronoApi;
import com.velrono.android.basicarc.network.http.FLException;
import com.velrono.android.basicarc.network.http.VelronoHttpEngine;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.http.NetworkUtils;
import com.velrono.android.basicarc.network.http.ResponseWrapper;
import com.velrono.android.basicarc.network.requestParam.AbstractCommonServerParams;
import com.velrono.android.basicarc.network.requestParam.AbstractRequestParams;
import com.velrono.android.basicarc.network.requestParam.CommonFavParam;
import com.velrono.android.basicarc.network.requestParam.SimpleJavaRequestParam;
import com.velrono.android.basicarc.util.gson.GsonUtils;
import com.velrono.android.module.auth.TBAuthFeedbackResponseBean;
import com.velrono.android.module.flt.model.UpdateUshopsParam;
import com.velrono.android.module.login.DeviceInfoHelper;
import com.velrono.android.module.login.model.param.CountryRegionParam;
import com.velrono.android.module.login.model.param.RegisterParam;
import com.velrono.android.module.login.model.param.SessionParam;
import com.velrono.android.module.login.model.param.SmsVerifyCodeParam;
import com.velrono.android.module.login.model.result.CountryRegionList;
import com.velrono.android.module.login.model.result.SessionInfo;
import com.velrono.android.module.login.model.result.SmsVerifyCodeResult;
import com.velrono.android.module.main.brick.products.model.FeedbackResponseBean;
import com.velrono.android.module.redpacket.model.bean.RedPacketPackageBean;
import com.velrono.android.module.redpacket.model.param.RedPacketParam;
import com.velrono.android.module.resource.manager.ResourceLmeManager;
import com.velrono.android.module.superfan.base.model.param.SFMixedDataParam;
import com.velrono.android.module.superfan.base.model.param.SFMixedDetailDataParam;
import com.velrono.android.module.superfan.limited.model.param.SFLimitedRecommendParam;
import com.velrono.android.module.superfan.model.bean.SfLimitRec;
import com.velrono.android.module.superfan.model.provider.requestparam.SfLimitRecParam;
import com.velrono.android.module.superfan.msf.SFMixDLRecorder;
import com.velrono.android.module.superfan.search.input.model.bean.SFSearchAssociationBean;
import com.velrono.android.module.superfan.search.input.model.param.SFSearchAssociationParam;
import com.velrono.protobuf.sf.vo.MixedResDataBFVOResponse;
import com.velrono.protobuf.sf.vo.MixedResDetailDataBFVOResponse;
import com.velrono.protobuf.sf.vo.MsfRecomDataBFVOResponse;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import java.util.HashMap;
import java.util.Map;

@NBSInstrumented
public class VelronoApi implements IVelronoApi {

    protected VelronoHttpEngine apacheEngine;

    public SuperFavResultBean requestCommonFav(CommonFavParam param) throws HttpException {
        String url = "http://service.example/gateway/app/v1/collection/do.htm";
        String content = apacheEngine.httpGet(url, param.getNetRequestGetBundleWithNoCommon());
        CommonResponseStruct2 responseStruct2 = new CommonResponseStruct2(content);
        if (responseStruct2.isSuccessful()) {
            String jsonBlock = responseStruct2.getData();
            if(TextUtils.isEmpty(jsonBlock)) {
                return null;
            }
            return SuperFavResultBean.streamParse(jsonBlock);
        } else {
            throw new FLException(responseStruct2.getInfo(),-1);
        }
    }
    @Override
    public boolean updateUshops(UpdateUshopsParam updateUshopsParam)
            throws HttpException {
        String url =  "http://service.example/gateway/app/v1/ushops/update.htm";
        Map<String,String>  param = updateUshopsParam.getNetRequestGetBundleWithNoCommon();
        Bundle parameter = updateUshopsParam.getNetRequestPostBundle();
        String content = apacheEngine.httpPost(url, param, parameter);
        CommonResponseStruct2 responseStruct2 = new CommonResponseStruct2(content);
        if (responseStruct2.isSuccessful()) {
            return true;
        } else {
            NetworkUtils.dealApiException(responseStruct2);
            return false;
        }
    }


    @Override
    public SfLimitRec getSfLimitRec(SfLimitRecParam param) throws HttpException {
        String url = "http://mobile.example/app/v2/sf/limitRec.htm";
        final Map<String, String> params = param.getNetRequestGetBundle();
        String content = apacheEngine.httpGet(url, params);
        CommonResponseStruct2 responseStruct = new CommonResponseStruct2(content);
        if (responseStruct.isSuccessful()) {
            String data = responseStruct.getData();
            SfLimitRec result = null;
            if (TextUtils.isEmpty(data)) {
                FileUtil.deleteInternalStorageFile(VelronoApplication.instance, "SfLimitRect5.11");
            } else {
                result = GsonUtils.fromJson(data, SfLimitRec.class);
                FileUtil.saveFile2InternalStorage(VelronoApplication.instance, "SfLimitRect5.11", data);
            }
            return result;
        } else {
            NetworkUtils.dealApiException(responseStruct);
            return null;
        }
    }


    @Override
    public CountryRegionList getCountryRegionCode(CountryRegionParam param)
            throws HttpException {
        String url = "http://service.example/passport/mobileapi/v1/account/getConfig";
        final Map<String, String> params = param.getNetRequestGetBundleWithNoCommon();

        final String requestName = null;

        ResourceLmeManager resourceLmeManager = getResourceLmeManager(requestName);
        Map<String, String> builtRequestHeaderParam = null;
        if (resourceLmeManager != null) {
            builtRequestHeaderParam = resourceLmeManager.buildResourcesRequestHeader(requestName);
        }
        ResponseWrapper content = apacheEngine.httpGet(url, params, true, builtRequestHeaderParam);

        String resourceResponseContent = null;
        if (resourceLmeManager != null) {
            resourceResponseContent = resourceLmeManager.getResourceResponseContent(content, requestName, null);
        }
        if (!TextUtils.isEmpty(resourceResponseContent)) {
            FileUtil.saveFile2InternalStorage(VelronoApplication.instance, "country_region_cache", resourceResponseContent);
            CountryRegionList result = new CountryRegionList(resourceResponseContent);
            return result;
        } else {
            return null;
        }
    }

    ;

    @Override
    public SmsVerifyCodeResult getSMSVerifyCode(SmsVerifyCodeParam param)
            throws HttpException {
        String url = "https://service.example/passport/mobileapi/v1/applogin/sendVerifyCode";
        final Map<String, String> params = param.getNetRequestGetBundleWithNoCommon();
        Bundle parameter = param.getNetRequestPostBundle();

        String content = apacheEngine.httpPost(url, params, parameter);
        CommonResponseStruct2 responseStruct = new CommonResponseStruct2(content);
        String jsonBlock = responseStruct.getData();
        SmsVerifyCodeResult result = null;
        if (responseStruct.isSuccessful()) {
            result = new SmsVerifyCodeResult(jsonBlock, true);
            return result;
        } else {
            if (!TextUtils.isEmpty(jsonBlock)) {
                if (!DeviceInfoHelper.isErrorData(jsonBlock)) {
                    result = new SmsVerifyCodeResult(jsonBlock, false);
                    return result;
                }
            }

            NetworkUtils.dealApiException(responseStruct);
            return null;

        }
    }

    ;

    @Override
    public RegisterBean verifyRegister(RegisterParam param) throws HttpException {
        String url = "https://service.example/passport/mobileapi/v1/applogin/register";
        final Map<String, String> params = param.getNetRequestGetBundleWithNoCommon();
        Bundle parameter = param.getNetRequestPostBundle();
        String content = apacheEngine.httpPost(url, params, parameter);
        CommonResponseStruct2 responseStruct = new CommonResponseStruct2(content);

        if(responseStruct.isSuccessful()){
            if(!TextUtils.isEmpty(responseStruct.getData())){
                UserOAuthData data = new UserOAuthData(responseStruct.getData());
                RegisterBean registerBean = new RegisterBean(responseStruct.getData());
                registerBean.setResult(data);
                return registerBean;
            }else{
                NetworkUtils.dealApiException(responseStruct);
                return null;
            }
        }else{
            if (!TextUtils.isEmpty(responseStruct.getData())) {
                UserOAuthData data = new UserOAuthData(responseStruct.getData());
                if (1 == data.getShowVerification()) {
                    RegisterBean registerBean = new RegisterBean(responseStruct.getData());
                    String info = responseStruct.getInfo();
                    UserVerification verification = data.getVerification();
                    if (verification != null) {
                        verification.setInfo(info);
                    }
                    registerBean.setResult(data);
                    return registerBean;
                }
            }
            NetworkUtils.dealApiException(responseStruct);
            return null;
        }
    }

    ;

    /**
     * 获取会话 sessionid
     */
    @Override
    public SessionInfo getSessionID(SessionParam param)
            throws HttpException {
        String url = "https://service.example/passport/client/user/session";
        Map<String, String> params = param.getNetRequestGetBundleWithNoCommon();
        String content = apacheEngine.httpGet(url, params);
        CommonResponseStruct2 responseStruct = new CommonResponseStruct2(content);

        if (responseStruct.isSuccessful()) {
            String jsonBlock;
            jsonBlock = responseStruct.getData();
            if (TextUtils.isEmpty(jsonBlock))
                return null;

            SessionInfo result = new SessionInfo(jsonBlock);
            return result;
        } else {
            NetworkUtils.dealApiException(responseStruct);
            return null;
        }
    }

    ;

    @Override
    public RedPacketPackageBean getRedPacketStrategy(RedPacketParam param)
            throws HttpException {
        String url = "http://service.example/passport/mobileapi/v1/user/activity";
        final Map<String, String> params = param.getNetRequestGetBundleWithNoCommon();
        String content = apacheEngine.httpGet(url, params);
        CommonResponseStruct2 responseStruct = new CommonResponseStruct2(content);

        if (responseStruct.isSuccessful()) {
            String jsonBlock = responseStruct.getData();
            if (TextUtils.isEmpty(jsonBlock))
                return null;
            FileUtil.saveFile2InternalStorage(VelronoApplication.instance, "red_packet_info", jsonBlock);
            RedPacketPackageBean result = new RedPacketPackageBean(jsonBlock);
            return result;
        } else {
            NetworkUtils.dealApiException(responseStruct);
            return null;
        }
    }

    ;

    @Override
    public MixedData getSFMixedData(SFMixedDataParam param) throws HttpException {
        if (param == null) {
            return null;
        }
        String url = "http://mobile.example/app/v1/sf/msf.htm";

        final Map<String, String> params = param.getNetRequestGetBundle();
        Map<String, String> headers = new HashMap<>(2);
        headers.put("Accept-Pb", "1");
        ResponseWrapper content = apacheEngine.httpGet(url, params, false, headers);
        if (content == null) {
            return null;
        }

        if (content.isProtoBufferType()) {
            //返回PB格式
            try {
                MixedResDataBFVOResponse response = MixedResDataBFVOResponse.parseFrom(content.getContentBytes());
                if("1".equals(response.getStatus())){
                    MixedData data = new MixedData();
                    data.setPbProxy(response.getData());
                    return data;
                }
            } catch (Exception e) {
                SFMixDLRecorder.recordSFMixPbConvertFail(param.getMagic());
            }
            return null;
        } else {
            CommonResponseStruct2 responseStruct = new CommonResponseStruct2(content.getContent());
            if (responseStruct.isSuccessful()) {
                String jsonBlock = responseStruct.getData();
                if (!TextUtils.isEmpty(jsonBlock)) {
                    MixedData data = GsonUtils.fromJson(jsonBlock, MixedData.class);
                    return data;
                }
                return null;
            } else {
                return null;
            }
        }

    }

    @Override
    public MixedDetailData getSFMixedDetailData(SFMixedDetailDataParam param) throws HttpException {
        if (param == null) {
            return null;
        }
        String url = "http://mobile.example/app/v1/sf/msfDetail.htm";

        final Map<String, String> params = param.getNetRequestGetBundle();
        Map<String, String> headers = new HashMap<>(2);
        headers.put("Accept-Pb", "1");
        ResponseWrapper content = apacheEngine.httpGet(url, params, false, headers);
        if (content == null) {
            return null;
        }

        if(content.isProtoBufferType()) {
            //返回PB格式
            try {
                MixedResDetailDataBFVOResponse response = MixedResDetailDataBFVOResponse.parseFrom(content.getContentBytes());
                if("1".equals(response.getStatus())){
                    MixedDetailData data = new MixedDetailData();
                    data.setPbProxy(response.getData());
                    return data;
                }
            } catch (Exception e) {
                SFMixDLRecorder.recordSFMixDetailPbConvertFail(param.getMagic());
            }
            return null;
        } else {
            CommonResponseStruct2 responseStruct = new CommonResponseStruct2(content.getContent());
            if (responseStruct.isSuccessful()) {
                String jsonBlock = responseStruct.getData();
                if (!TextUtils.isEmpty(jsonBlock)) {
                    MixedDetailData data = GsonUtils.fromJson(jsonBlock, MixedDetailData.class);
                    return data;
                }
                return null;
            } else {
                return null;
            }
        }

    }

    @Override
    public MixedRecommendData getSFLimitedRecommendData(SFLimitedRecommendParam param) throws HttpException {
        if (param == null) {
            return null;
        }
        String url = "http://mobile.example/app/v1/sf/msfRecom.htm";

        final Map<String, String> params = param.getNetRequestGetBundle();
        String content = apacheEngine.httpGet(url, params);
        CommonResponseStruct2 responseStruct = new CommonResponseStruct2(content);
        if (responseStruct.isSuccessful()) {
            String jsonBlock = responseStruct.getData();
            if (!TextUtils.isEmpty(jsonBlock)) {
                MixedRecommendData data = GsonUtils.fromJson(jsonBlock, MixedRecommendData.class);
                return data;
            }
            return null;
        } else {
            return null;
        }
    }

    @Override
    public MixedData getBrickMainMixedData(AbstractRequestParams param) throws HttpException {
        if (param == null) {
            return null;
        }
        String url = param.getApi();

        final Map<String, String> params = param.getNetRequestGetBundle();
        Map<String, String> headers = new HashMap<>(2);
        headers.put("Accept-Pb", "1");
        ResponseWrapper content = apacheEngine.httpGet(url, params, false, headers);
        if (content == null) {
            return null;
        }

        if(content.isProtoBufferType()) {
            //返回PB格式
            try {
                MixedResDataBFVOResponse response = MixedResDataBFVOResponse.parseFrom(content.getContentBytes());
                if("1".equals(response.getStatus())){
                    MixedData data = new MixedData();
                    data.setPbProxy(response.getData());
                    return data;
                }
            } catch (Exception e) {
            }
            return null;
        } else {
            CommonResponseStruct2 responseStruct = new CommonResponseStruct2(content.getContent());
            if (responseStruct.isSuccessful()) {
                String jsonBlock = responseStruct.getData();
                if (!TextUtils.isEmpty(jsonBlock)) {
                    MixedData data = GsonUtils.fromJson(jsonBlock, MixedData.class);
                    return data;
                }
                return null;
            } else {
                return null;
            }
        }

    }

    @Override
    public MixedDetailData getBrickMainMixedDetailData(AbstractRequestParams param) throws HttpException {
        if (param == null) {
            return null;
        }
        String url = param.getApi();

        final Map<String, String> params = param.getNetRequestGetBundle();
        Map<String, String> headers = new HashMap<>(2);
        headers.put("Accept-Pb", "1");
        ResponseWrapper content = apacheEngine.httpGet(url, params, false, headers);
        if (content == null) {
            return null;
        }

        if(content.isProtoBufferType()) {
            //返回PB格式
            try {
                MixedResDetailDataBFVOResponse response = MixedResDetailDataBFVOResponse.parseFrom(content.getContentBytes());
                if("1".equals(response.getStatus())){
                    MixedDetailData data = new MixedDetailData();
                    data.setPbProxy(response.getData());
                    return data;
                }
            } catch (Exception e) {
            }
            return null;
        } else {
            CommonResponseStruct2 responseStruct = new CommonResponseStruct2(content.getContent());
            if (responseStruct.isSuccessful()) {
                String jsonBlock = responseStruct.getData();
                if (!TextUtils.isEmpty(jsonBlock)) {
                    MixedDetailData data = GsonUtils.fromJson(jsonBlock, MixedDetailData.class);
                    return data;
                }
                return null;
            } else {
                return null;
            }
        }

    }

    @Override
    public FeedbackResponseBean getNegativeFeedbackResponse(AbstractRequestParams param) throws HttpException {
        final Map<String, String> params = param.getNetRequestGetBundle();
        String url = "http://service.example/gateway/app/v1/product/feedback.htm";
        String content = apacheEngine.httpGet(url, params);
        CommonResponseStruct2 responseStruct = new CommonResponseStruct2(content);
        String jsonBlock;
        if (responseStruct.isSuccessful()) {
            jsonBlock = responseStruct.getData();
            if (TextUtils.isEmpty(jsonBlock)) {
                return null;
            }
            FeedbackResponseBean result = GsonUtils.fromJson(jsonBlock, FeedbackResponseBean.class);
            return result;
        }
        return null;
    }

    @Override
    public TBAuthFeedbackResponseBean getTBAuthFeedback(AbstractRequestParams param) throws HttpException {
        String url = "http://service.example/gateway/public/auth.htm";
        String content = apacheEngine.httpPost(url, param.getNetRequestGetBundle(), param.getNetRequestPostBundle());
        CommonResponseStruct2 responseStruct = new CommonResponseStruct2(content);
        String jsonBlock;
        if (responseStruct.isSuccessful()) {
            jsonBlock = responseStruct.getData();
            if (TextUtils.isEmpty(jsonBlock)) {
                return null;
            }
            TBAuthFeedbackResponseBean result = GsonUtils.fromJson(jsonBlock, TBAuthFeedbackResponseBean.class);
            return result;
        }
        return null;
    }

    @Override
    public MixedRecommendData getBrickMainRecommend(AbstractRequestParams param) throws HttpException {
        if (param == null) {
            return null;
        }
        String url = param.getApi();

        final Map<String, String> params = param.getNetRequestGetBundle();
        Map<String, String> headers = new HashMap<>(2);
        headers.put("Accept-Pb", "1");
        ResponseWrapper content = apacheEngine.httpGet(url, params, false, headers);
        if (content == null) {
            return null;
        }

        if(content.isProtoBufferType()) {
            //返回PB格式
            try {
                MsfRecomDataBFVOResponse response = MsfRecomDataBFVOResponse.parseFrom(content.getContentBytes());
                if("1".equals(response.getStatus())){
                    MixedRecommendData data = new MixedRecommendData();
                    data.setPbProxy(response.getData());
                    return data;
                }
            } catch (Exception e) {
            }
            return null;
        } else {
            CommonResponseStruct2 responseStruct = new CommonResponseStruct2(content.getContent());
            if (responseStruct.isSuccessful()) {
                String jsonBlock = responseStruct.getData();
                if (!TextUtils.isEmpty(jsonBlock)) {
                    MixedRecommendData data = GsonUtils.fromJson(jsonBlock, MixedRecommendData.class);
                    return data;
                }
                return null;
            } else {
                return null;
            }
        }

    }

    public SearchHotWordsBean getSFSearchHotWords(SimpleJavaRequestParam param) throws HttpException {
        String url = "http://mobile.example/app/v1/sf/searchHotWord.htm";

        final Map<String, String> params = param.getNetRequestGetBundle();

        String content = apacheEngine.httpGet(url, params);
        CommonResponseStruct2 responseStruct = new CommonResponseStruct2(content);
        if (responseStruct.isSuccessful()) {
            String jsonBlock = responseStruct.getData();
            if (TextUtils.isEmpty(jsonBlock)) {
                return null;
            }
            SearchHotWordsBean result = GsonUtils.fromJson(jsonBlock, SearchHotWordsBean.class);
            return result;
        }
        return null;
    }

    public SFSearchAssociationBean getSFSearchAssociation(SFSearchAssociationParam param) throws HttpException {
        String url = "http://mobile.example/app/v1/sf/automated.htm";

        final Map<String, String> params = param.getNetRequestGetBundle();

        String content = apacheEngine.httpGet(url, params);
        CommonResponseStruct2 responseStruct = new CommonResponseStruct2(content);
        if (responseStruct.isSuccessful()) {
            String jsonBlock = responseStruct.getData();
            if (TextUtils.isEmpty(jsonBlock)) {
                return null;
            }
            SFSearchAssociationBean result = GsonUtils.fromJson(jsonBlock, SFSearchAssociationBean.class);
            return result;
        }
        return null;
    }

    @Override
    public String uploadImageWithHttps(@NonNull AbstractCommonServerParams param) throws HttpException {
        String content = httpPostWHttps(param.getApi(), param.getNetRequestGetBundle(), param.getPostRequestBody(), true);
        CommonResponseStruct2 responseStruct = new CommonResponseStruct2(content);

        if (responseStruct.isSuccessful()) {
            return responseStruct.getData();
        } else {
            int status = -1;
            try {
                status = Integer.parseInt(responseStruct.getStatus());
            } catch (Exception ignored) {
            }
            throw new HttpException(responseStruct.getInfo(), status);
        }
    }

    public ResponseWrapper openUrl(String url, Map<String, String> headers) throws HttpException {
        return apacheEngine.httpGet(url, null, true, headers);
    }
}
