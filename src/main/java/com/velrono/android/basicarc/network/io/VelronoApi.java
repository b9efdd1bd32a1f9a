package com.velrono.android.basicarc.network.io;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.manager.ChannelManager;
import com.velrono.android.basicarc.model.bean.CashRecord;
import com.velrono.android.basicarc.model.bean.CommonResponseStruct2;
import com.velrono.android.basicarc.model.bean.VelronoFbRecord;
import com.velrono.android.basicarc.model.bean.VelronoRecord;
import com.velrono.android.basicarc.model.bean.JumpRecordBean;
import com.velrono.android.basicarc.model.bean.OrderBean;
import com.velrono.android.basicarc.model.bean.Record;
import com.velrono.android.basicarc.model.bean.RegisterBean;
import com.velrono.android.basicarc.model.bean.UserInfo;
import com.velrono.android.basicarc.model.bean.UserOAuthData;
import com.velrono.android.basicarc.network.api.IVelronoApi;
import com.velrono.android.basicarc.network.http.FLException;
import com.velrono.android.basicarc.network.http.FLHttpClient;
import com.velrono.android.basicarc.network.http.VelronoHttpEngine;
import com.velrono.android.basicarc.network.http.VelronoMsg;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.http.NetworkUtils;
import com.velrono.android.basicarc.network.http.ResponseException;
import com.velrono.android.basicarc.network.requestParam.BindUnionParam;
import com.velrono.android.basicarc.network.requestParam.GetUserInfoParam;
import com.velrono.android.basicarc.network.requestParam.LoginUnionParam;
import com.velrono.android.basicarc.network.requestParam.LogoutParam;
import com.velrono.android.basicarc.network.requestParam.RenewParam;
import com.velrono.android.basicarc.network.requestParam.UserRegisterParam;
import com.velrono.android.basicarc.ui.activity.base.BaseListFragment;
import com.velrono.android.basicarc.util.VelronoConfig;
import com.velrono.android.basicarc.util.JsonParser;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.module.abtest.manager.AbTestManager;
import com.velrono.android.module.abtest.model.bean.AbTestBean;
import com.velrono.android.module.mainsearch.result.bean.MainSearchParam;
import com.velrono.android.module.resource.manager.BrickLayoutLmeManager;
import com.velrono.android.module.resource.manager.QuickEntryLmeManager;
import com.velrono.android.module.resource.manager.ResourceLmeManager;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class VelronoApi implements IVelronoApi {
    protected Context context;
    private static class SingletonHolder {
        private static final VelronoApi instance = new VelronoApi(VelronoApplication.instance);
    }

    public static VelronoApi getInstance(Context context) {
        return SingletonHolder.instance;
    }

    public static final int ERROR_BUDOU_FAV_ALREADY_DO_FAV = 90003;
    public static final int ERROR_BUDOU_FAV_FAIL_DO_FAV = 90005;
    public static final int ERROR_CODE_VERIFY_CODE_NULL = 1005000;
    public static final int ERROR_CODE_BINDING_ALREADY_MAIL = 50002;
    public static final int ERROR_CODE_EMAIL_BINDING_ALREADY_PASSPORT = 10004;
    public static final int ERROR_CODE_UNION_LOGIN_FAILED_PASSPORT = 20007;
    public static final int ERROR_CODE_UNION_LOGIN_UNBINDING_PASSPORT = 40007;
    public static final String HOME_CACHE = "home_cache";
    public static final int MAIL = 2;
    public static final int PHONE = 1;
    public static final int NAME = 3;
    public static final String TAG = "Velrono_API";

    private String[] limitedProductsLME = new String[2];
    private Map<String, ResourceLmeManager> mResourceLmeManagerMap = new HashMap<>();
    private FLHttpClient fLHttpClient = null;
    protected VelronoHttpEngine apacheEngine;
    private VelronoHttpEngine urlConnectionEngine;
    private VelronoHttpEngine httpsUrlConnectionEngine;
    private ResourceLmeManager mResourceLmeManager;
    private QuickEntryLmeManager mQuickEntryLmeManager;
    private BrickLayoutLmeManager mBrickLayoutLmeManager;

    public VelronoApi(Context context) {
        this.context = context;
        if (Utils.isUserOAuthValid()) {
            fLHttpClient = new FLHttpClient(VelronoApplication.userAuthdata);
        } else {
            fLHttpClient = new FLHttpClient();
        }
        apacheEngine = VelronoHttpEngine.getApacheInstance();
        // APIs whose requests are monitored by the apache engine
        HashSet<String> monitorApiSet = new HashSet<>();
        monitorApiSet.add("account-service.example/gateway/public/ssgg/layout.htm");
        monitorApiSet.add("http://account-service.example/gateway/public/promtRes.htm");
        monitorApiSet.add("http://app-service.example/app/v1/mapp.htm");
        apacheEngine.setMonitorApiSet(monitorApiSet);
        urlConnectionEngine = VelronoHttpEngine.getHttpUrlConnectionInstance();
        httpsUrlConnectionEngine = VelronoHttpEngine.getHttpsUrlConnectionInstance();
        limitedProductsLME[0] = VelronoPerference.getString(this.context, "limitedProductsLME0", "");
        limitedProductsLME[1] = VelronoPerference.getString(this.context, "limitedProductsLME1", "");
        ResourceLmeManager commonManager = new ResourceLmeManager(this.context, "common");
        ResourceLmeManager dynamicManager = new ResourceLmeManager(this.context, "dynamic");
        mResourceLmeManager = new ResourceLmeManager(this.context, null);
        mResourceLmeManagerMap.put("common", commonManager);
        mResourceLmeManagerMap.put("dynamic", dynamicManager);
        mQuickEntryLmeManager = new QuickEntryLmeManager(this.context);
        mBrickLayoutLmeManager = new BrickLayoutLmeManager(this.context);
    }

    @Override
    public boolean renewVerifyCode(RenewParam param) throws HttpException {
        boolean result = false;
        Map<String, String> param1 = param.getNetRequestGetBundle();
        final String httpUrl = "http://account-service.example/gateway/common/user/renewal.htm";
        String responseString = apacheEngine.httpGet(httpUrl, param1);
        CommonResponseStruct2 struct = new CommonResponseStruct2(responseString);

        if (struct.isSuccessful()) {
            result = true;
        } else {
            if (!TextUtils.isEmpty(struct.getStatus())) {
                result = false;
            } else {
                NetworkUtils.dealApiException(struct);
            }
        }
        return result;

    }

    //第三方登录接口
    @Override
    public UserOAuthData loginUnion(LoginUnionParam param) throws HttpException {
        UserOAuthData result = null;
        Map<String, String> param1 = param.getNetRequestGetBundle();
        final String httpUrl = "http://account-service.example/passport/client/oauth/unionLogin";
        String responseString = apacheEngine.httpGet(httpUrl, param1);
        CommonResponseStruct2 struct = new CommonResponseStruct2(responseString);

        if (struct.isSuccessful()) {
            result = new UserOAuthData(struct.getData());
        } else {
            int code = -1;
            String s = struct.getData();
            try {
                code = Integer.parseInt(s);

            } catch (Exception e) {
            }
            String msg = struct.getInfo();
            throw new FLException(msg, code);
        }
        return result;
    }


    /*
     * 第三方注册无需填写邮箱时调用
     */

    public UserOAuthData regUnionNobindMail(Context context, String username,
                                            String openId, String accessToken, String type) throws HttpException {
        VelronoMsg msg = fLHttpClient.postOnly("http://account-service.example/passport/client/oauth/authorize",
                NetworkUtils.createParams(new BasicNameValuePair("openid", openId)
                        , new BasicNameValuePair("oauth_token", accessToken)
                        , new BasicNameValuePair("username", username)
                        , new BasicNameValuePair("mc", VelronoConfig.APP_MARKET_ID)
                        , new BasicNameValuePair("type", type))
        ).asPassportMsg();
        if (msg.statuscode == 1) {
            return new UserOAuthData(msg.content);
        } else {
            throw new FLException(msg.msg, msg.statuscode);
        }
    }

    @Override
    public RegisterBean bindUnion(BindUnionParam param) throws HttpException {
        Map<String, String> param1 = param.getNetRequestGetBundleWithNoCommon();
        Bundle nvps = param.getNetRequestPostBundle();
        final String httpUrl = "http://account-service.example/passport/mobileapi/v1/applogin/bindMobile";
        String responseString = apacheEngine.httpPost(httpUrl, param1, nvps);
        CommonResponseStruct2 struct = new CommonResponseStruct2(responseString);

        RegisterBean result = new RegisterBean(struct.getData());
        if (struct.isSuccessful()) {
            result.setResult(new UserOAuthData(struct.getData()));
            return result;
        } else {
            if (result.getBinded() == 1) {
                return result;
            } else {
                NetworkUtils.dealApiException(struct);
            }
        }
        return null;
    }

    @Override
    public RegisterBean userRegister(UserRegisterParam param) throws HttpException {
        RegisterBean result = null;
        Map<String, String> param1 = param.getNetRequestGetBundle();

        final String httpUrl = "http://shop-service.example/fn/api/user/userReg";
        String responseString = apacheEngine.httpGet(httpUrl, param1);
        CommonResponseStruct2 struct = new CommonResponseStruct2(responseString);

        if (struct.isSuccessful()) {
            result = new RegisterBean(struct.getData());
            result.setResult(new UserOAuthData(struct.getData()));
        } else {
            NetworkUtils.dealApiException(struct);
        }
        return result;
    }

    /*
     * 第三方注册时调用
     */
    public RegisterBean regUnion(Context context, String openId, String accessToken, String type, String username, String useremail, String disableavatar) throws HttpException {
        try {
            JSONObject json = fLHttpClient.post("http://account-service.example/passport/client/oauth/unionreg",
                    NetworkUtils.createParams(new BasicNameValuePair("openid", openId)
                            , new BasicNameValuePair("oauth_token", accessToken)
                            , new BasicNameValuePair("type", type)
                            , new BasicNameValuePair("username", username)
                            , new BasicNameValuePair("useremail", useremail)
                            , new BasicNameValuePair("device", Utils.getIMEI(context))
                            , new BasicNameValuePair("deviceno", Utils.getIMEI(context))
                            , new BasicNameValuePair("flUuid", Utils.getUUID(context))
                            , new BasicNameValuePair("security_id", Utils.getSrcureId(context))
                            , new BasicNameValuePair("apptype", VelronoConfig.APP_MARKET_ID)
                            , new BasicNameValuePair("refurl", ChannelManager.VelronoChannel.getNameInfo())
                    )
            ).asJSONObject();
            VelronoMsg msg = new VelronoMsg(json, 2);
            if (msg.statuscode == 1) {
                JSONObject data = json.getJSONObject("data");
                try {
                    AbTestBean abTestBeans = new AbTestBean(data.optJSONObject("abtest"));
                    AbTestManager.getsInstance().onNewAbtest(abTestBeans);
                } catch (HttpException e) {
                    e.printStackTrace();
                }
                RegisterBean result = new RegisterBean();
                result.setResult(new UserOAuthData(msg.content));
                result.setShowWelcom(JsonParser.getIntSafe(data, "show_welcome_page"));
                String welcomePage = JsonParser.getStringSafe(data, "welcome_page");
                if (!TextUtils.isEmpty(welcomePage)) {
                    result.setWelcomPage(welcomePage);
                }
                return result;
            } else {
                throw new FLException(msg.msg, msg.statuscode);
            }
        } catch (ResponseException e) {
            throw new FLException(e.getMessage(), e.getStatusCode());
        } catch (JSONException e) {
            throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
        }
    }

    public ArrayList<JumpRecordBean> getJumpRecord() throws HttpException, JSONException {
        JSONObject jsonObject = fLHttpClient.postWithAuth("http://shop-service.example/fn/api/user/userShopTrackNotice", null).asJSONObject();
        JSONObject data = getMsgContent(jsonObject);
        JSONArray jsonArray = data.getJSONArray("track_list");
        return JumpRecordBean.extractFromJsonArray(jsonArray);
    }

    public JSONObject getMsgContent(JSONObject responseJson) throws HttpException {

        // 获取外壳的status
        int status = responseJson.optInt("status");
        if (status != 1) {
            throw new FLException(responseJson.optString("info"), responseJson.optInt("status"));
        }

        JSONObject contentObject = responseJson.optJSONObject("data");
        return contentObject;
    }

    public void setAuthData(UserOAuthData authData) {
        fLHttpClient.setVerifyCode(authData);
    }


    /**
     * 获取搜索结果
     */
    public CommonResponseStruct2 getMainSearchData(MainSearchParam param) throws HttpException {
        CommonResponseStruct2 struct = null;
        try {
            String url = param.getUrl();
            String responseString = apacheEngine.httpPost(url, param.getNetRequestGetBundle(), param.getNetRequestPostBundle(), false);
            struct = new CommonResponseStruct2(responseString);
        } catch (HttpException e) {
            throw new FLException("", e.getStatusCode());
        }

        return struct;
    }


    /**
     * 我的订单
     */
    public BaseListFragment.ListData<OrderBean> getUserOrders(int status, int page, int pageSize) throws HttpException {

        JSONObject responseJson = null;
        JSONObject msgContent = null;
        try {


            String url = "http://shop-service.example/fn/api/user/userOrdersInfo";
            responseJson = fLHttpClient.postWithAuth(url, NetworkUtils.createParams(
                    new BasicNameValuePair("p", String.valueOf(page)),
                    new BasicNameValuePair("pagesize", String.valueOf(pageSize)),
                    new BasicNameValuePair("with_products", String.valueOf(1)),
                    new BasicNameValuePair("image_size", "180x180"),
                    new BasicNameValuePair("state", String.valueOf(status))
            )).asJSONObject();


            msgContent = getMsgContent(responseJson);
            BaseListFragment.ListData<OrderBean> listData = new BaseListFragment.ListData<>(msgContent.getInt("pcount"), OrderBean.extractFromJsonArray(msgContent.getJSONArray("order_list")));

            return listData;
        } catch (JSONException e) {
            throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
        }

    }

    //获得通用返利列表排
    public BaseListFragment.ListData<Record> getUserVelronoList(String page, String pageSize, int type) throws HttpException {
        try {
            if (type == 1) {
                VelronoMsg msg = new VelronoMsg(fLHttpClient.postWithAuthPassport("http://account-service.example/passport/Mobileapi/i/user/getUserVelronoList"
                        , NetworkUtils.createParams(new BasicNameValuePair("p", page)
                                , new BasicNameValuePair("pagesize", pageSize))).asJSONObject());
                if (msg.statuscode == 1 && msg.content != null) {
                    int total = msg.content.getInt("total");
                    int pageSizeInt = Integer.parseInt(pageSize);
                    int pages = total % pageSizeInt == 0 ? total / pageSizeInt : total / pageSizeInt + 1;
                    return new BaseListFragment.ListData<>(pages, VelronoRecord.extractFromJsonArray(msg.content.getJSONArray("list"), type));
                } else {
                    throw new FLException(msg.msg, msg.statuscode);
                }

            } else if (type == 2) {
                VelronoMsg msg = new VelronoMsg(fLHttpClient.postWithAuthPassport("http://account-service.example/passport/Mobileapi/i/user/getUserFbiList"
                        , NetworkUtils.createParams(new BasicNameValuePair("p", page)
                                , new BasicNameValuePair("pagesize", pageSize))).asJSONObject());
                if (msg.statuscode == 1 && msg.content != null) {
                    int total = msg.content.getInt("total");
                    int pageSizeInt = Integer.parseInt(pageSize);
                    int pages = total % pageSizeInt == 0 ? total / pageSizeInt : total / pageSizeInt + 1;
                    return new BaseListFragment.ListData<>(pages, VelronoFbRecord.extractFromJsonArray(msg.content.getJSONArray("list"), type));
                } else {
                    throw new FLException(msg.msg, msg.statuscode);
                }
            } else {
                throw new FLException("unknow type");
            }
        } catch (JSONException e) {
            throw new FLException("");
        }
    }


    //提现记录
    public BaseListFragment.ListData<CashRecord> getUserCashReocrdList(String page, String pageSize) throws HttpException {
        try {
            VelronoMsg msg = new VelronoMsg(fLHttpClient.postWithAuthPassport("http://account-service.example/passport/Mobileapi/i/user/getUserTakeCashList"
                    , NetworkUtils.createParams(new BasicNameValuePair("p", page)
                            , new BasicNameValuePair("pagesize", pageSize))).asJSONObject());
            if (msg.statuscode == 1 && msg.content != null) {
                return new BaseListFragment.ListData<>(CashRecord.extractFromJsonArray(msg.content.getJSONArray("list")));
            } else {
                throw new FLException(msg.msg, msg.statuscode);
            }
        } catch (JSONException e) {
            throw new FLException("");
        }
    }

    @Override
    public UserInfo getUserInfo(GetUserInfoParam param) throws HttpException {
        UserInfo result = null;
        Map<String, String> param1 = param.getNetRequestGetBundle();
        final String httpUrl = "http://account-service.example/passport/mobileapi/v4/user/getUserInfo";
        String responseString = apacheEngine.httpGet(httpUrl, param1);
        CommonResponseStruct2 struct = new CommonResponseStruct2(responseString);

        if (struct.isSuccessful()) {
            if (!TextUtils.isEmpty(struct.getData())) {
                Utils.spSave("user_info_v4", struct.getData(), context);
                result = new UserInfo(struct.getData());
            }
        } else {
            NetworkUtils.dealApiException(struct);

        }
        return result;
    }

    @Override
    public boolean logout(LogoutParam param) throws HttpException {
        boolean result = false;
        Map<String, String> param1 = param.getNetRequestGetBundle();
        final String httpUrl = "http://account-service.example/passport/mobileapi/i/user/logout";
        String responseString = apacheEngine.httpGet(httpUrl, param1);
        CommonResponseStruct2 struct = new CommonResponseStruct2(responseString);

        if (struct.isSuccessful()) {
            result = true;
        } else {
            NetworkUtils.dealApiException(struct);
        }
        return result;
    }

    public boolean getVerifyCode(Context context, String phoneNum, int type) throws HttpException {
        JSONObject json = null;
        boolean result = false;

        try {
            if (type == 1) {
                fLHttpClient.setApiVersion("2.0");
                json = fLHttpClient.postWithAuthPassport("http://account-service.example/passport/Mobileapi/i/mobile/sendVerifyMessage", NetworkUtils.createParams(
                        //[deviceno]u/imei,[flUuid],[security_id],[pos]608,[mobile]手机号
                        new BasicNameValuePair("deviceno", Utils.getIMEI(context)),
                        new BasicNameValuePair("flUuid", Utils.getUUID(context)),
                        new BasicNameValuePair("security_id", Utils.getSrcureId(context)),
                        new BasicNameValuePair("pos", "608"),
                        new BasicNameValuePair("mobile", phoneNum)
                )).asJSONObject();

            } else {
                fLHttpClient.setApiVersion("1.0");
                json = fLHttpClient.postWithAuthPassport("http://account-service.example/passport/Mobileapi/i/mobile/sendVerifyMessage", NetworkUtils.createParams(
                        //[deviceno]u/imei,[flUuid],[security_id],[pos]620,[mobile]手机号
                        new BasicNameValuePair("deviceno", Utils.getIMEI(context)),
                        new BasicNameValuePair("flUuid", Utils.getUUID(context)),
                        new BasicNameValuePair("security_id", Utils.getSrcureId(context)),
                        new BasicNameValuePair("pos", "620"),
                        new BasicNameValuePair("mobile", phoneNum)
                )).asJSONObject();
            }

            String status = json.getString("status");
            if (status.equals("1")) {
                result = true;
            } else {
                throw new FLException(json.optString("info"));
            }
        } catch (Exception e) {
            result = false;
        } finally {
            fLHttpClient.setApiVersion("1.0");
        }
        return result;
    }

    public boolean sendVerifyCode(Context context, String phoneNum, String verifyCode) throws HttpException {
        JSONObject json = null;
        boolean result = false;
        try {
            json = fLHttpClient.postWithAuthPassport("http://account-service.example/passport/Mobileapi/i/mobile/checkVerifyMessage", NetworkUtils.createParams(
                    new BasicNameValuePair("deviceno", Utils.getIMEI(context)),
                    new BasicNameValuePair("flUuid", Utils.getUUID(context)),
                    new BasicNameValuePair("security_id", Utils.getSrcureId(context)),
                    new BasicNameValuePair("pos", "620"),
                    new BasicNameValuePair("mobile", phoneNum),
                    new BasicNameValuePair("code", verifyCode)
            )).asJSONObject();

            String status = json.getString("status");
            if (status.equals("1")) {
                result = true;
            } else {
                throw new FLException(json.optString("info"));
            }
        } catch (JSONException e) {
            throw new FLException(HttpException.MSG_DATA_FORMAT_ERROR);
        }
        return result;
    }

}
