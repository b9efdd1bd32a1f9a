package com.velrono.android.basicarc.network.io;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.general.util.VelronoUrl;
import com.velrono.android.basicarc.manager.LaunchManager;
import com.velrono.android.basicarc.model.bean.BannerList;
import com.velrono.android.basicarc.model.bean.CheckResultBean;
import com.velrono.android.basicarc.model.bean.CommonResponseStruct2;
import com.velrono.android.basicarc.model.bean.NewUpdateInfoBean;
import com.velrono.android.basicarc.model.bean.NewsInfoBean;
import com.velrono.android.basicarc.model.bean.UserOAuthData;
import com.velrono.android.basicarc.model.bean.UserVerification;
import com.velrono.android.basicarc.network.api.IVelronoApi;
import com.velrono.android.basicarc.network.http.FLException;
import com.velrono.android.basicarc.network.http.FLHttpClient;
import com.velrono.android.basicarc.network.http.VelronoHttpEngine;
import com.velrono.android.basicarc.network.http.VelronoMsg;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.http.NetworkUtils;
import com.velrono.android.basicarc.network.http.RequestWapper;
import com.velrono.android.basicarc.network.http.Response;
import com.velrono.android.basicarc.network.http.ResponseException;
import com.velrono.android.basicarc.network.http.ResponseWrapper;
import com.velrono.android.basicarc.network.requestParam.AbstractRequestParams;
import com.velrono.android.basicarc.network.requestParam.GetBannerParam;
import com.velrono.android.basicarc.network.requestParam.GetCommonActivityParam;
import com.velrono.android.basicarc.network.requestParam.GetDynamicKeyParam;
import com.velrono.android.basicarc.network.requestParam.GetNewsInfoParams;
import com.velrono.android.basicarc.network.requestParam.GetNotesParam;
import com.velrono.android.basicarc.network.requestParam.GetOrderRvParam;
import com.velrono.android.basicarc.network.requestParam.GetSuperInfoParam;
import com.velrono.android.basicarc.network.requestParam.GetTaobaoLocationParam;
import com.velrono.android.basicarc.network.requestParam.GetUnreadMsgParam;
import com.velrono.android.basicarc.network.requestParam.GetUpdateInfoParam;
import com.velrono.android.basicarc.network.requestParam.LoginByDynamicKeyParam;
import com.velrono.android.basicarc.network.requestParam.LoginParam;
import com.velrono.android.basicarc.network.requestParam.RenewVerifycodeParam;
import com.velrono.android.basicarc.network.requestParam.SendAccessLogParam;
import com.velrono.android.basicarc.network.requestParam.UpdateDeviceParam;
import com.velrono.android.basicarc.util.ErrorLog;
import com.velrono.android.basicarc.util.VelronoConfig;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.VerifyHelper;
import com.velrono.android.basicarc.util.gson.GsonUtils;
import com.velrono.android.module.abtest.manager.AbTestManager;
import com.velrono.android.module.ad.model.bean.AdStruct;
import com.velrono.android.module.h5offline.CacheFileInfo;
import com.velrono.android.module.h5offline.H5BundleManager;
import com.velrono.android.module.resource.manager.ResourceLmeManager;
import com.velrono.android.module.resource.model.provider.requestparam.GetResourceParam;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class VelronoApi implements IVelronoApi {

    protected Context context;
    protected VelronoHttpEngine apacheEngine;
    private VelronoHttpEngine httpsUrlConnectionEngine;
    private FLHttpClient fLHttpClient = null;

    private Map<String, ResourceLmeManager> mResourceLmeManagerMap = new HashMap<String, ResourceLmeManager>();
    private ResourceLmeManager mResourceLmeManager;

    public String[] sendImageFile(Context ctx, String url, Bundle file, String ud, int cameraOrAlbum) throws HttpException {
        try {
            fLHttpClient.setApiVersion("3.0");
            VelronoUrl velronoUrl = new VelronoUrl(url);

            Map<String, String> queries = new LinkedHashMap<String, String>();
            if (Utils.isUserOAuthValid()) {
                queries.put("userid", String.valueOf(VelronoApplication.userAuthdata.id));
                queries.put("verifyCode", VelronoApplication.userAuthdata.verifyCode);
            }
            queries.put("ud", ud);
            velronoUrl.addOrReplacequeries(queries);
            String finalUrl = velronoUrl.build();

            JSONObject jobject = fLHttpClient.postOnly(finalUrl, null, file, false).asJSONObject();
            if (jobject != null && jobject.getString("status").equals("1")) {
                JSONArray jsonimgs = jobject.optJSONArray("data");
                String[] imgs = null;
                if (jsonimgs != null) {
                    imgs = new String[jsonimgs.length()];
                    for (int i = 0; i < jsonimgs.length(); i++) {
                        String img = jsonimgs.optString(i);
                        imgs[i] = img;
                    }
                }
                return imgs;
            } else {
                if (jobject != null) {
                    throw new FLException(jobject.optString("info"));
                }
            }
        } catch (JSONException e) {
            if (cameraOrAlbum == 1) {
                ErrorLog.CameraErrorLog.error5++;
            } else if (cameraOrAlbum == 2) {
                ErrorLog.AlbumErrorLog.error5++;
            }
            throw new FLException("");
        } finally {
            fLHttpClient.setApiVersion("1.0");
        }
        return null;
    }

    public void sendShareFeedBack(Context ctx, String type, int state, String target, String cd, int options, String shareUrl,
            String imageUrl, String jsonStr) throws HttpException {
        try {
            fLHttpClient.setApiVersion("3.0");
            String url = "http://www.service.example/fn/public/shareFeedback";

            JSONObject jobject = fLHttpClient.post(url, NetworkUtils.createParams(new BasicNameValuePair("verifyCode",
                    VelronoApplication.userAuthdata.verifyCode),
                    new BasicNameValuePair("uid", String.valueOf(VelronoApplication.userAuthdata.id)),
                    new BasicNameValuePair("type", type), new BasicNameValuePair("state", String.valueOf(state)),
                    new BasicNameValuePair("target", target), new BasicNameValuePair("cd", cd),
                    new BasicNameValuePair("options", String.valueOf(options)), new BasicNameValuePair("url", shareUrl),
                    new BasicNameValuePair("image_url", imageUrl), new BasicNameValuePair("data", jsonStr)))
                    .asJSONObject();
            if (VelronoConfig.isDebug) {
                if (jobject != null && jobject.getString("status").equals("1")) {
                    VelronoLog.d("App_API", "sendCartData success");
                } else {
                    VelronoLog.e("App_API", "sendCartData returns error");
                }
            }
        } catch (JSONException e) {
            throw new FLException("");
        } finally {
            fLHttpClient.setApiVersion("1.0");
        }
    }

    public InputStream requestBitmap(String url) throws HttpException {
        InputStream inputstream;
        // Prefer the offline H5 cache when the file is present there
        CacheFileInfo cacheFileInfo = H5BundleManager.getCacheFileInfo(url);
        if (null != cacheFileInfo) {
            FileInputStream stream = cacheFileInfo.getCacheFileInputStream();
            if (null != stream) return stream;
        }

        if (url.startsWith("https://")) {
            RequestWapper.Builder builder = new RequestWapper.Builder(url);
            builder.addHeader("Accept-Charset", "UTF-8,*;q=0.5");
            builder.addHeader("Referer", "http://www.service.example/fun/?c_src=" + VelronoConfig.FLAG_SRC_ANDROID);
            ResponseWrapper wrapper = httpsUrlConnectionEngine.httpGet(builder.build(), false);
            inputstream = new ByteArrayInputStream(wrapper.getContentBytes());
        } else {
            inputstream = fLHttpClient.postImg(url).asBufferStream();
        }
        return inputstream;
    }

    @Override
    public String getDynamicKey(GetDynamicKeyParam params) throws HttpException {
        String rst = null;
        Map<String, String> par = params.getNetRequestGetBundle();

        rst = httpGetWHttps("www.service.example/pt/client/user/getDynamicKey", par);

        VelronoMsg msg;
        try {
            msg = new VelronoMsg(new JSONObject(rst), 3);
        } catch (JSONException e) {
            throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
        }

        if (msg.statuscode == 1) {
            return msg.data;
        } else {
            throw new FLException(msg.msg, msg.statuscode);
        }
    }

    @Override
    public UserOAuthData loginByDm(LoginByDynamicKeyParam param) throws HttpException {
        String rst = null;
        rst = httpPostWHttps("www.service.example/pt/mobileapi/v1/applogin/login",
                param.getNetRequestGetBundleWithNoCommon(), param.getNetRequestPostBundle());
        UserOAuthData userData = null;
        VelronoMsg msg;
        try {
            msg = new VelronoMsg(new JSONObject(rst));
        } catch (JSONException e) {
            throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
        }
        if (msg.statuscode == 1) {
            userData = new UserOAuthData(msg.content);
        } else {
            String dataString = msg.errorData;
            if (TextUtils.isEmpty(dataString)) {
                throw new FLException(msg.msg, msg.statuscode);
            }
            userData = new UserOAuthData(dataString);
            userData.setErrorInfo(msg.msg);
            // A failed login may still carry verification data or code 20018 for the caller
            if (1 == userData.getShowVerification()) {
                String info = msg.msg;
                UserVerification verification = userData.getVerification();
                if (verification != null) {
                    verification.setInfo(info);
                }
            } else if (userData.getCode() != 20018) {
                throw new FLException(msg.msg, msg.statuscode);
            }
        }
        return userData;
    }

    // Uses https when the https switch of the config resource is on
    private String httpGetWHttps(String api, Map<String, String> params) throws HttpException {
        boolean openHttps = VelronoApplication.configResource.getSwitchs().getHttps() == 1;
        return openHttps ? apacheEngine.httpGet("https://" + api, params) : apacheEngine.httpGet("http://" + api,
                params);
    }

    private String httpPostWHttps(String api, Map<String, String> getBundle, Bundle postBundle) throws HttpException {

        boolean openHttps = VelronoApplication.configResource.getSwitchs().getHttps() == 1;
        return openHttps ? apacheEngine.httpPost("https://" + api, getBundle, postBundle, false) : apacheEngine
                .httpPost("http://" + api, getBundle, postBundle, false);
    }

    @Override
    public UserOAuthData login(LoginParam param) throws HttpException {
        Map<String, String> netRequestGetBundle = param.getNetRequestGetBundle();

        String res = null;
        res = apacheEngine.httpGet("http://www.service.example/fn/api/user/userLogin", netRequestGetBundle);
        JSONObject jobject;
        try {
            jobject = new JSONObject(res);

            if (!jobject.getString("status").equals("1")) {
                throw new FLException(jobject.optString("info"), jobject.getInt("status"));
            }
            JSONObject data = jobject.getJSONObject("data");
            UserOAuthData oauthData = new UserOAuthData(data);
            return oauthData;
        } catch (JSONException e) {
            throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
        }
    }

    @Override
    public NewUpdateInfoBean getUpdateInfo(GetUpdateInfoParam param) throws HttpException {
        Map<String, String> params = param.getNetRequestGetBundleWithNoCommon();
        String url = "http://gw.service.example/passport/public/upgrade";
        String result = apacheEngine.httpGet(url, params);
        JSONObject jobject = null;

        try {
            jobject = new JSONObject(result);
            if (jobject != null && jobject.getString("status").equals("1")) {
                return NewUpdateInfoBean.extractFromJSON(jobject.optJSONObject("data"));
            }
        } catch (JSONException e) {
            throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
        }
        return new NewUpdateInfoBean();
    }

    @Override
    public CheckResultBean getCheckResult(GetOrderRvParam params) throws HttpException {
        Map<String, String> param = params.getNetRequestGetBundle();

        Bundle param2 = params.getNetRequestPostBundle();
        String rst = null;

        rst = apacheEngine.httpPost("http://www.service.example/fn/api/shop/invalidOrderRecheck", param, param2);
        try {
            return CheckResultBean.extractFromJsonStr(rst);
        } catch (HttpException e) {
            throw new HttpException(FLException.MSG_DATA_FORMAT_ERROR);
        }
    }

    @Override
    public boolean renewVerifyCode(RenewVerifycodeParam params) throws HttpException {
        Map<String, String> param = params.getNetRequestGetBundle();

        String rst = null;
        boolean success = false;
        try {
            rst = apacheEngine.httpGet(
                    "http://gw.service.example/gateway/common/user/renewal.htm", param);

            JSONObject jobject = new JSONObject(rst);
            if (jobject.getInt("status") == 1) {
                success = true;
            }
            return success;
        } catch (JSONException e) {
            throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
        }
    }

    @Override
    public NewsInfoBean getSuperInfo(AbstractRequestParams params) throws HttpException {
        Map<String, String> param = params.getNetRequestGetBundle();

        String rst = null;
        String url = "";
        if (params instanceof GetSuperInfoParam) {
            url = ((GetSuperInfoParam) params).getUrl();
        } else if (params instanceof GetNewsInfoParams) {
            url = ((GetNewsInfoParams) params).getUrl();
        }
        rst = apacheEngine.httpGet(url, param, false);
        return NewsInfoBean.extractFromJsonStr(rst);
    }

    @Override
    public NewsInfoBean getUnreadMsg(GetUnreadMsgParam params) throws HttpException {
        Map<String, String> param = params.getNetRequestGetBundle();
        String rst = null;
        rst = apacheEngine.httpGet(params.getUrl(), param, false);
        return NewsInfoBean.extractFromJsonStr(rst);
    }

    @Override
    public String getResourcesData2(GetResourceParam params) throws HttpException {
        Map<String, String> param = params.getNetRequestGetBundleWithNoCommon();
        ResourceLmeManager lmeManager = getResourceLmeManager(params.getKey());
        GetResourceParam.lastAbtest = param.get("ab");
        String cachejson = null;
        Map<String, String> headers = null;
        if (lmeManager != null) {
            headers = lmeManager.buildResourcesRequestHeader(GetResourceParam.lastAbtest);
        }
        ResponseWrapper rw = apacheEngine.httpGet("http://gw.service.example/gateway/public/ssgg/resrc.htm", param,
                true, headers);
        if (lmeManager != null) {
            cachejson = lmeManager.getResourceResponseContent(rw, params.getKey(), GetResourceParam.lastAbtest);
        }
        // Fall back to the cached resource when no content came back
        if (TextUtils.isEmpty(cachejson)) {
            return LaunchManager.loadGetResourceCacheString(params.getKey());
        }
        return cachejson;
    }

    private ResourceLmeManager getResourceLmeManager(String key) {
        ResourceLmeManager lmeManager = null;
        if (!TextUtils.isEmpty(key)) {
            lmeManager = mResourceLmeManagerMap.get(key);
        } else {
            lmeManager = mResourceLmeManager;
        }
        return lmeManager;
    }

    @Override
    public JSONObject getTaobaoLocationInfo(float version) throws HttpException {
        GetTaobaoLocationParam param = new GetTaobaoLocationParam(context);
        param.setApi("http://www.service.example/fn/api/other/init");
        Map<String, String> netRequestGetBundle = param.getNetRequestGetBundle();

        String res = apacheEngine.httpGet("http://www.service.example/fn/api/other/init", netRequestGetBundle);

        JSONObject jobject = null;
        param.setVersion(version + "");

        try {
            // The response may have one leading character before the JSON
            if (res.startsWith("{")) {
                jobject = new JSONObject(res);
            } else {
                jobject = new JSONObject(res.substring(1));
            }
            return jobject;
        } catch (JSONException e) {
            throw new ResponseException(e.getMessage(), e, 50002);
        }
    }

    @Override
    public BannerList getBanners(GetBannerParam param) throws HttpException {
        String res = apacheEngine.httpGet("http://api.service.example/app/v2/banner.htm",
                param.getNetRequestGetBundle());
        CommonResponseStruct2 struct = new CommonResponseStruct2(res);
        if (struct.isSuccessful()) {
            VelronoPerference.saveString(context, "banner" + param.getPos(), struct.getData());
            BannerList.save2FileByPos(context, struct.getData(), param.getPos());
            BannerList banners = new BannerList(struct.getData());
            return banners;
        } else {
            NetworkUtils.dealApiException(struct);
            return null;
        }
    }

    @Override
    public AdStruct getV5Activity(GetCommonActivityParam param) throws HttpException {
        String api;
        api = param.getApi();
        String pos = param.getPos();
        String magic = param.getMagic();
        if (TextUtils.equals(pos, "appindex")) {
            api = "http://api.service.example/app/v1/home/activity.htm";
            param.setApi(api);
        }
        Map<String, String> netRequestGetBundle = param.getNetRequestGetBundle();
        String res = apacheEngine.httpGet(api, netRequestGetBundle);
        CommonResponseStruct2 struct = new CommonResponseStruct2(res);
        if (struct.isSuccessful()) {
            if (TextUtils.equals(pos, "appindex")) {
                AbTestManager.getsInstance().updateABTest(api, netRequestGetBundle.get("ab"));
            }
            Utils.saveActivityV5(pos, magic, struct.getData());
            AdStruct struct2 = GsonUtils.fromJson(struct.getData(), AdStruct.class);
            if (struct2 != null) {
                struct2.removeInvalidAds();
            }
            return struct2;
        } else {
            NetworkUtils.dealApiException(struct);
            return null;
        }
    }

    @Override
    public AdStruct getV6Activity(GetCommonActivityParam param) throws HttpException {
        String api;
        api = param.getApi();
        String pos = param.getPos();
        String magic = param.getMagic();
        if (TextUtils.equals(pos, "appindex")) {
            api = "http://api.service.example/app/v1/home/activity.htm";
            param.setApi(api);
        }
        Map<String, String> netRequestGetBundle = param.getNetRequestGetBundle();
        String res = apacheEngine.httpGet(api, netRequestGetBundle);
        CommonResponseStruct2 struct = new CommonResponseStruct2(res);
        if (struct.isSuccessful()) {
            if (TextUtils.equals(pos, "appindex")) {
                AbTestManager.getsInstance().updateABTest(api, netRequestGetBundle.get("ab"));
            }
            Utils.saveActivityV5(pos, magic, struct.getData());
            AdStruct struct2 = GsonUtils.fromJson(struct.getData(), AdStruct.class);
            if (struct2 != null) {
                struct2.removeInvalidAds();
            }
            return struct2;
        } else {
            NetworkUtils.dealApiException(struct);
            return null;
        }
    }

    @Override
    public JSONObject getNotes(String id) throws HttpException {
        GetNotesParam param = new GetNotesParam(context);
        param.setApi("http://www.service.example/fn/api/shop/getRullVelrono");
        param.setVid(id);
        Map<String, String> netRequestGetBundle = param.getNetRequestGetBundle();

        String res = apacheEngine.httpGet("http://www.service.example/fn/api/shop/getRullVelrono", netRequestGetBundle);

        JSONObject jobject;
        try {
            jobject = Response.asJSONObject(res);
            if (jobject != null && jobject.getString("status").equals("1")) {
                return jobject.getJSONObject("data");
            } else {
                if (jobject != null) {
                    throw new FLException(jobject.optString("info"));
                }
            }
            return null;
        } catch (JSONException e) {
            throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
        }
    }

    @Override
    public void sendAccessLog(SendAccessLogParam params) throws HttpException {
        Map<String, String> netRequestGetBundle = params.getNetRequestGetBundle();
        apacheEngine.httpGet("http://api.service.example/app/s/log.htm", netRequestGetBundle);
    }

    @Override
    public boolean updateDevice(UpdateDeviceParam pm) throws HttpException {
        Map<String, String> netRequestGetBundleWithNoCommon = pm.getNetRequestGetBundleWithNoCommon();
        String url = "http://gw.service.example/passport/ssgg/srvUpdateReg.htm";
        Bundle netRequestPostBundle = pm.getNetRequestPostBundle();
        String result = apacheEngine.httpPost(url, netRequestGetBundleWithNoCommon, netRequestPostBundle);
        CommonResponseStruct2 struct = new CommonResponseStruct2(result, url);
        VerifyHelper.dealVerify(struct.getData());
        if (struct.isSuccessful()) {
            return true;
        } else {
            NetworkUtils.dealApiException(struct);
            return false;
        }

    }
}
