package com.velrono.android.basicarc.network.io;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.general.util.FileUtil;
import com.velrono.android.basicarc.manager.FileCache;
import com.velrono.android.basicarc.model.DataProcessor;
import com.velrono.android.basicarc.model.bean.AppVelronoResultBean;
import com.velrono.android.basicarc.model.bean.AssistantBean;
import com.velrono.android.basicarc.model.bean.BrandStruct;
import com.velrono.android.basicarc.model.bean.CommonResponseStruct2;
import com.velrono.android.basicarc.model.bean.ForceRegisterBean;
import com.velrono.android.basicarc.model.bean.GoshopInfoBean;
import com.velrono.android.basicarc.model.bean.JsonDataObject;
import com.velrono.android.basicarc.model.bean.LoginByPhoneNumBean;
import com.velrono.android.basicarc.model.bean.SFResource;
import com.velrono.android.basicarc.model.bean.SFSearchCats;
import com.velrono.android.basicarc.model.bean.ShortlinkBean;
import com.velrono.android.basicarc.model.bean.SuperfanProductBean;
import com.velrono.android.basicarc.model.bean.User;
import com.velrono.android.basicarc.model.bean.UserOAuthData;
import com.velrono.android.basicarc.model.bean.UserVerification;
import com.velrono.android.basicarc.model.bean.UserdataBean;
import com.velrono.android.basicarc.network.api.IVelronoApi;
import com.velrono.android.basicarc.network.http.FLException;
import com.velrono.android.basicarc.network.http.VelronoHttpEngine;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.http.NetworkUtils;
import com.velrono.android.basicarc.network.http.RequestWapper;
import com.velrono.android.basicarc.network.http.ResponseWrapper;
import com.velrono.android.basicarc.network.requestParam.AccountApiParam;
import com.velrono.android.basicarc.network.requestParam.AppVelronoPostParam;
import com.velrono.android.basicarc.network.requestParam.FavParam;
import com.velrono.android.basicarc.network.requestParam.GetActivityParam;
import com.velrono.android.basicarc.network.requestParam.GetCiParam;
import com.velrono.android.basicarc.network.requestParam.GetForceRegisterCheckPhoneNumParam;
import com.velrono.android.basicarc.network.requestParam.GetForceRegisterPhoneLoginParam;
import com.velrono.android.basicarc.network.requestParam.GetForceRegisterPhoneRegParam;
import com.velrono.android.basicarc.network.requestParam.GetForceRegisterSendVerifyCode2PhoneParam;
import com.velrono.android.basicarc.network.requestParam.GetSfResourceParam;
import com.velrono.android.basicarc.network.requestParam.GetSuperfanBrandsParam;
import com.velrono.android.basicarc.network.requestParam.GetSuperfanSubscribeParam;
import com.velrono.android.basicarc.network.requestParam.GetSuperfanUserDataParam;
import com.velrono.android.basicarc.network.requestParam.GoshopFetchInfoParam;
import com.velrono.android.basicarc.network.requestParam.ShortlinkParam;
import com.velrono.android.basicarc.network.requestParam.SimpleJavaRequestParam;
import com.velrono.android.basicarc.network.requestParam.SuperfanQcodeUseParam;
import com.velrono.android.basicarc.network.requestParam.UserSyncParam;
import com.velrono.android.basicarc.util.DES;
import com.velrono.android.basicarc.util.gson.GsonUtils;
import com.velrono.android.module.ad.model.bean.FLActivityResponse;
import com.velrono.android.module.mall.model.MallDataBean;
import com.velrono.android.module.mall.model.MallSearchParam;
import com.velrono.android.module.superfan.model.datacenter.BrandsProcessor;
import com.velrono.android.module.superfan.model.datacenter.LimitedDetailProcessor;
import com.velrono.android.module.warden.model.ParseClipboardParam;
import com.velrono.android.module.warden.model.bean.ClipboardResultBean;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

@NBSInstrumented
public class VelronoApi implements IVelronoApi {

    protected Context context;
    protected VelronoHttpEngine apacheEngine;

    /**
     * 通知服务端订阅品牌
     */
    @Override
    public boolean notifySuperfanSubscribeBrandAndKey(GetSuperfanSubscribeParam param) throws HttpException {
        final String url = "http://data-host.example/app/v1/sub.htm";
        String ret = apacheEngine.httpGet(url, param.getNetRequestGetBundle());
        final CommonResponseStruct2 structure = new CommonResponseStruct2(ret);
        if (structure.isSuccessful()) {
            return true;
        } else {
            NetworkUtils.dealApiException(structure);
            return false;
        }
    }

    @Override
    public boolean notifySuperfanUnSubscribe(GetSuperfanSubscribeParam param) throws HttpException {
        final String url = "http://data-host.example/app/v1/unsub.htm";
        String ret = apacheEngine.httpGet(url, param.getNetRequestGetBundle());
        final CommonResponseStruct2 structure = new CommonResponseStruct2(ret);
        if (structure.isSuccessful()) {
            return true;
        } else {
            NetworkUtils.dealApiException(structure);
            return false;
        }
    }

    /**
     * 上传超返二维扫码记录
     */
    @Override
    public boolean useSfQcode(SuperfanQcodeUseParam param) throws HttpException {
        String url = "http://data-host.example/app/v1/sf/useQcode.htm";
        String ret = apacheEngine.httpGet(url, param.getNetRequestGetBundle());
        final CommonResponseStruct2 structure = new CommonResponseStruct2(ret);
        if (structure.isSuccessful()) {
            String data = structure.getData();
            if (TextUtils.isEmpty(data)) {
                return false;
            }
            try {
                final JSONObject jsonObject = new JSONObject(new JSONTokener(data));
                final int status = jsonObject.optInt("status");
                if (status == 1) {  //成功
                    return true;
                } else {    //失败
                    final String tip = jsonObject.optString("tip");
                    throw new FLException(tip);
                }
            } catch (JSONException e) {
                return false;
            }
        } else {
            NetworkUtils.dealApiException(structure);
            return false;
        }
    }

    /**
     * 超购搜索
     */
    @Override
    public MallDataBean mallSearch(MallSearchParam param) throws HttpException {
        String ret = apacheEngine.httpGet("http://data-host.example/app/v1/mall/search.htm", param.getNetRequestGetBundle());
        final CommonResponseStruct2 structure = new CommonResponseStruct2(ret);
        if (structure.isSuccessful()) {
            final String data = structure.getData();
            if (TextUtils.isEmpty(data)) {
                return null;
            }
            return new MallDataBean(data);
        } else {
            NetworkUtils.dealApiException(structure);
            return null;
        }
    }

    /**
     * 获取超返用户数据并缓存到本地
     */
    @Override
    public UserdataBean getSuperfanQcodeList(GetSuperfanUserDataParam param) throws HttpException {
        String url = "http://data-host.example/app/v3/sf/userdata.htm";
        Map<String, String> paramMap = param.getNetRequestGetBundle();
        String ret = apacheEngine.httpGet(url, paramMap);
        final CommonResponseStruct2 structure = new CommonResponseStruct2(ret);
        if (structure.isSuccessful()) {
            final String data = structure.getData();
            if (TextUtils.isEmpty(data)) {
                return null;
            }
            final UserdataBean userdataBean = new UserdataBean(data);
            FileUtil.saveFile2InternalStorage(VelronoApplication.instance, "user_data"+param.getKey()+param.getUid(), data);
            return userdataBean;
        } else {
            NetworkUtils.dealApiException(structure);
            return null;
        }
    }

    @Override
    public ForceRegisterBean getForceRegisterCheckPhoneNum(GetForceRegisterCheckPhoneNumParam param) throws HttpException {
        Map<String, String> map = param.getNetRequestGetBundleWithNoCommon();
        String result = apacheEngine.httpGet("https://user-host.example/passport/mobileapi/i/user/checkMobileAccount", map);
        final CommonResponseStruct2 structure = new CommonResponseStruct2(result);
        String responseData = structure.getData();
        if (structure.isSuccessful()) {
            if (TextUtils.isEmpty(responseData)) {
                return null;
            }
            return new ForceRegisterBean(responseData);
        } else {
            if (TextUtils.isEmpty(responseData)) {
                NetworkUtils.dealApiException(structure);
            } else {
                UserOAuthData oAuthData = new UserOAuthData(responseData);
                int showOAuth = oAuthData.getShowVerification();//0:不显示验证码 1显示验证码
                if (1 == showOAuth) {
                    ForceRegisterBean bean = new ForceRegisterBean(responseData);
                    String info = structure.getInfo();
                    UserVerification verification = oAuthData.getVerification();
                    if (verification != null) {
                        verification.setInfo(info);
                    }
                    bean.setVerification(verification);
                    return bean;
                }
                NetworkUtils.dealApiException(structure);
            }
            return null;
        }
    }

    @Override
    public Integer getForceRegisterSendVerifyCode2Phone(GetForceRegisterSendVerifyCode2PhoneParam param) throws
            HttpException {
        Map<String, String> map = param.getNetRequestGetBundleWithNoCommon();
        String result = apacheEngine.httpGet("https://user-host.example/passport/mobileapi/i/mobile/sendVerifyMessage", map);
        try {
            JSONObject json = new JSONObject(result);
            JSONObject msg = getMsgContent(json);
            String verifyType = msg.optString("verify_type");
            if ("voice".equals(verifyType)) {
                return 1;
            }
            if ("message".equals(verifyType)) {
                return 2;
            }
            throw new FLException(FLException.MSG_DATA_ERROR);
        } catch (JSONException e) {
            e.printStackTrace();
            throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
        }
    }

    @Override
    public LoginByPhoneNumBean getForceLoginByPhone(GetForceRegisterPhoneLoginParam param) throws HttpException {
        Map<String, String> map = param.getNetRequestGetBundleWithNoCommon();
        String result = apacheEngine.httpGet("https://user-host.example/passport/mobileapi/i/user/mobileLogin", map);
        CommonResponseStruct2 struct = new CommonResponseStruct2(result);
        if (struct.isSuccessful()) {
            String data = struct.getData();
            if (TextUtils.isEmpty(data)) {
                return null;
            }
            try {
                JSONObject msg = new JSONObject(data);
                LoginByPhoneNumBean loginByPhoneNumBean = new LoginByPhoneNumBean(msg);
                return loginByPhoneNumBean;
            } catch (JSONException e) {
                e.printStackTrace();
                throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
            }
        } else {
            if (struct.getInfo() != null) {
                throw new FLException(struct.getInfo());
            }
            return null;
        }
    }

    @Override
    public LoginByPhoneNumBean getForceRegByPhone(GetForceRegisterPhoneRegParam param) throws HttpException {
        Map<String, String> map = param.getNetRequestGetBundleWithNoCommon();
        String result = apacheEngine.httpGet("https://user-host.example/passport/mobileapi/i/user/mobileFastReg", map);
        CommonResponseStruct2 struct = new CommonResponseStruct2(result);
        if (struct.isSuccessful()) {
            String data = struct.getData();
            if (TextUtils.isEmpty(data)) {
                return null;
            }
            try {
                JSONObject msg = new JSONObject(data);
                LoginByPhoneNumBean loginByPhoneNumBean = new LoginByPhoneNumBean(msg);
                return loginByPhoneNumBean;
            } catch (JSONException e) {
                e.printStackTrace();
                throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
            }
        } else {
            if (struct.getInfo() != null) {
                throw new FLException(struct.getInfo());
            }
            return null;
        }
    }

    @Override
    public GoshopInfoBean getGoshopInfo(GoshopFetchInfoParam param) throws HttpException {
        //直接获取数据
        Map<String, String> map1 = param.getNetRequestGetBundleWithNoCommon();
        String result = apacheEngine.httpGet("https://user-host.example/gateway/public/shopRule.htm", map1);
        //返数据的解析
        CommonResponseStruct2 struct = new CommonResponseStruct2(result);
        if (struct.isSuccessful()) {
            String data = struct.getData();
            if (TextUtils.isEmpty(data)) {
                return null;
            }
            try {
                JSONObject msg = new JSONObject(data);
                GoshopInfoBean bean = new GoshopInfoBean(msg);
                return bean;
            } catch (JSONException e) {
                e.printStackTrace();
                throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
            }
        } else {
            throw new FLException(struct.getInfo());
        }
    }

    public List<SuperfanProductBean> getSuperfanLimitedDetailPb(String pids) throws HttpException {
        SimpleJavaRequestParam param = new SimpleJavaRequestParam(context);
        param.setApi("http://data-host.example/app/v2/sf/limitedProductsDetail.htm");
        RequestWapper.Builder builder = new RequestWapper.Builder("http://data-host.example/app/v2/sf/limitedProductsDetail.htm");
        Map<String, String> map = param.getNetRequestGetBundle();
        map.put("pids", pids);
        builder.setParamsMap(map);
        builder.addHeader("Accept-Pb", "1");
        RequestWapper wapper = builder.build();
        ResponseWrapper wrapper = apacheEngine.httpGet(wapper);
        DataProcessor<List<SuperfanProductBean>> processor = new LimitedDetailProcessor(context);
        if (wrapper.isProtoBufferType()) {
            return processor.parseAsPb(wrapper, wapper);
        }
        return processor.parseAsJson(wrapper, wapper);
    }

    /**
     * 活动专区
     */
    @Override
    public FLActivityResponse getActivity(GetActivityParam param) throws HttpException {
        final String url = "http://data-host.example/app/v1/activity.htm";
        final Map<String, String> paramMap = param.getNetRequestGetBundle();
        final String ret = apacheEngine.httpGet(url, paramMap);
        final CommonResponseStruct2 structure = new CommonResponseStruct2(ret);
        if (structure.isSuccessful()) {
            GsonUtils.fromJson("", CommonResponseStruct2.class);
            if (!TextUtils.isEmpty(structure.getData())) {
                JsonDataObject.save2File(context, structure.getData(), "activity" + param.getPos());
            }
            return GsonUtils.fromJson(structure.getData(), FLActivityResponse.class);
        } else {
            NetworkUtils.dealApiException(structure);
            return null;
        }
    }

    @Override
    public BrandStruct getBrands(GetSuperfanBrandsParam param) throws HttpException {
        final Map<String, String> paramMap = param.getNetRequestGetBundle();
        final String url = param.getUrl();
        final RequestWapper.Builder builder = new RequestWapper.Builder(url);
        builder.setParamsMap(paramMap);
        builder.addHeader("Accept-Pb", "1");
        RequestWapper wapper = builder.build();
        ResponseWrapper wrapper = apacheEngine.httpGet(wapper);
        DataProcessor<BrandStruct> processor = new BrandsProcessor(context);
        if (wrapper.isProtoBufferType()) {
            return processor.parseAsPb(wrapper, wapper);
        }
        return processor.parseAsJson(wrapper, wapper);
    }

    /**
     * 生成短链
     */
    @Override
    public ShortlinkBean getShortlink(ShortlinkParam param) throws HttpException {

        final String ret = apacheEngine.httpGet("http://data-host.example/app/public/shortLink.htm", param.getNetRequestGetBundle());
        final CommonResponseStruct2 structure = new CommonResponseStruct2(ret);
        if (structure.isSuccessful()) {
            try {
                final String data = structure.getData();
                if (TextUtils.isEmpty(data)) {
                    return null;
                }
                final ShortlinkBean shortlinkBean = new ShortlinkBean(data);
                return shortlinkBean;
            } catch (Exception e) {
                throw new HttpException(FLException.MSG_DATA_FORMAT_ERROR);
            }
        } else {
            NetworkUtils.dealApiException(structure);
            return null;
        }
    }

    /**
     * 解析剪贴板内容
     */
    @Override
    public ClipboardResultBean postClipboardContent(ParseClipboardParam param) throws HttpException {
        final String ret = apacheEngine.httpPost("https://user-host.example/gateway/public/clipboard.htm",
                param.getNetRequestGetBundle(), param.getNetRequestPostBundle());
        final CommonResponseStruct2 structure = new CommonResponseStruct2(ret);
        if (structure.isSuccessful()) {
            try {
                final String data = structure.getData();
                if (TextUtils.isEmpty(data)) {
                    return null;
                }
                final ClipboardResultBean clipboardResultBean = new ClipboardResultBean(DES.decodeValue("DES_KEY_PLACEHOLDER", data));
                return clipboardResultBean;
            } catch (Exception e) {
                throw new HttpException(FLException.MSG_DATA_FORMAT_ERROR);
            }
        } else {
            NetworkUtils.dealApiException(structure);
            return null;
        }
    }

    @Override
    public AssistantBean getCi(GetCiParam param) throws HttpException {
        final String url = "https://user-host.example/passport/mobileapi/v1/payaccount/gtci";
        final Map<String, String> paramMap = param.getNetRequestGetBundle();
        final String ret = apacheEngine.httpGet(url, paramMap);
        final CommonResponseStruct2 structure = new CommonResponseStruct2(ret);
        if (structure.isSuccessful()) {
            if (!TextUtils.isEmpty(structure.getData())) {
                return new AssistantBean(structure.getData());
            }
        } else {
            NetworkUtils.dealApiException(structure);
        }
        return null;
    }

    @Override
    public User loginUn(final AccountApiParam param) throws HttpException {
        final String url = "https://user-host.example/passport/mobileapi/v1/applogin/un";
        final Bundle bundle = param.getNetRequestPostBundle();
        final String ret = apacheEngine.httpPost(url, param.getNetRequestGetBundleWithNoCommon(), bundle);
        final CommonResponseStruct2 structure = new CommonResponseStruct2(ret);
        if (structure.isSuccessful()) {
            if (!TextUtils.isEmpty(structure.getData())) {
                return GsonUtils.fromJson(structure.getData(), User.class);
            }
        } else {
            NetworkUtils.dealApiException(structure);
        }
        return null;
    }

    @Override
    public SFResource getSfResource(final GetSfResourceParam param) throws HttpException {
        final String url = "http://data-host.example/app/v1/sf/resource.htm";
        final Map<String, String> paramMap = param.getNetRequestGetBundle();
        final String ret = apacheEngine.httpGet(url, paramMap);
        final CommonResponseStruct2 structure = new CommonResponseStruct2(ret);
        if (structure.isSuccessful()) {
            if (!TextUtils.isEmpty(structure.getData())) {
                SFResource sfResource = GsonUtils.fromJson(structure.getData(), SFResource.class);
                FileCache.get(context).put("sf_resource", sfResource);
                return sfResource;
            }
        } else {
            NetworkUtils.dealApiException(structure);
        }
        return null;
    }

    /**
     * app返利上报接口
     */
    @Override
    public AppVelronoResultBean uploadAppVelrono(final AppVelronoPostParam param) throws HttpException {
        final String url = "http://data-host.example/app/v1/lockScreen/pd.htm";
        final Bundle bundle = param.getNetRequestPostBundle();
        final String ret = apacheEngine.httpPost(url, param.getNetRequestGetBundle(), bundle.getString("body"));
        return new AppVelronoResultBean(ret);
    }

    /**
     * get超返搜索类别
     */
    @Override
    public SFSearchCats getSFSearchCats() throws HttpException {
        //先获取数据
        SimpleJavaRequestParam param = new SimpleJavaRequestParam(context);
        param.setApi("http://data-host.example/app/v1/sf/searchCat.htm");
        String url = "http://data-host.example/app/v1/sf/searchCat.htm";
        Map<String, String> map = param.getNetRequestGetBundle();
        String ret = apacheEngine.httpGet(url, map);
        //再解析数据
        CommonResponseStruct2 structure = new CommonResponseStruct2(ret);
        if (structure.isSuccessful()) {
            VelronoPerference.saveString(context, "key_api_data_sf_search_cats", structure.getData());
            return new SFSearchCats(structure.getData());
        } else {
            NetworkUtils.dealApiException(structure);
            return null;
        }
    }

    /**
     * 同步用户数据
     */
    @Override
    public void syncUser(final UserSyncParam param) throws HttpException {
        final String url = "https://user-host.example/passport/mobileapi/v1/sync/userData";
        final Map<String, String> paramMap = param.getNetRequestGetBundle();
        final String ret = apacheEngine.httpGet(url, paramMap);
        new CommonResponseStruct2(ret);
    }

    /**
     * 收藏接口
     */
    public void requestFav(FavParam param) throws HttpException {
        final String url = "https://user-host.example/gateway/app/v1/fav/add.htm";
        final Map<String, String> paramMap = param.getNetRequestGetBundleWithNoCommon();
        final String ret = apacheEngine.httpGet(url, paramMap);
        CommonResponseStruct2 struct = new CommonResponseStruct2(ret);
        if (!struct.isSuccessful()) {
            throw new FLException(struct.getInfo(), -1);
        }
    }
}
