package com.velrono.android.basicarc.network.io;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.general.util.ParameterList;
import com.velrono.android.basicarc.model.bean.CashAccountBean;
import com.velrono.android.basicarc.model.bean.CommonResponseStruct2;
import com.velrono.android.basicarc.model.bean.VelronoTotalCountBean;
import com.velrono.android.basicarc.model.bean.RegisterBean;
import com.velrono.android.basicarc.model.bean.ShopInfoBean;
import com.velrono.android.basicarc.model.bean.SuperfanActionBean;
import com.velrono.android.basicarc.model.bean.UserOAuthData;
import com.velrono.android.basicarc.model.bean.UserVerification;
import com.velrono.android.basicarc.model.bean.VerifyCode;
import com.velrono.android.basicarc.network.api.IVelronoApi;
import com.velrono.android.basicarc.network.http.FLException;
import com.velrono.android.basicarc.network.http.FLHttpClient;
import com.velrono.android.basicarc.network.http.VelronoHttpEngine;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.http.NetworkUtils;
import com.velrono.android.basicarc.network.requestParam.SetPasswordParam;
import com.velrono.android.basicarc.util.CertificationUtils;
import com.velrono.android.basicarc.util.ComInfoHelper;
import com.velrono.android.basicarc.util.VelronoConfig;
import com.velrono.android.basicarc.util.VelronoUtils;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.exlibs.VelronoApiHelper;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import java.util.ArrayList;
import java.util.Map;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class VelronoApi implements IVelronoApi {


    private FLHttpClient fLHttpClient = null;
    protected VelronoHttpEngine apacheEngine;

    public boolean bindPhone(Context context, String mobile) throws HttpException {
        try {
            final ArrayList<BasicNameValuePair> form = NetworkUtils.createParams(
                    new BasicNameValuePair("deviceno", Utils.getIMEI(context)),
                    new BasicNameValuePair("flUuid", Utils.getUUID(context)),
                    new BasicNameValuePair("security_id", Utils.getSrcureId(context)),
                    new BasicNameValuePair("mobile", mobile));
            final JSONObject json = fLHttpClient
                    .postWithAuthPassport("https://passport-host.example/passport/mobileapi/i/mobile/bindPhone", form).asJSONObject();
            if (!json.getString("status").equals("1")) {
                throw new FLException(json.optString("info"));
            }
            return true;
        } catch (JSONException e) {
            throw new FLException(HttpException.MSG_DATA_FORMAT_ERROR);
        }
    }


    @Override
    public RegisterBean setPassword(SetPasswordParam netParam) throws HttpException {

        Map<String, String> map = netParam.getNetRequestGetBundleWithNoCommon();
        Bundle postBundle = netParam.getNetRequestPostBundle();

        String setPasswordUrl = "https://passport-host.example/passport/mobileapi/v1/applogin/loginReg";
        String result = apacheEngine.httpPost(setPasswordUrl, map, postBundle);
        CommonResponseStruct2 common = new CommonResponseStruct2(result);

        if (common.isSuccessful()) {
            if (!TextUtils.isEmpty(common.getData())) {
                UserOAuthData userOAuthData = new UserOAuthData(common.getData());
                RegisterBean registerBean = new RegisterBean(common.getData());
                registerBean.setResult(userOAuthData);
                return registerBean;
            }
        } else {
            if (!TextUtils.isEmpty(common.getData())) {
                UserOAuthData userOAuthData = new UserOAuthData(common.getData());
                if (1 == userOAuthData.getShowVerification()) {
                    RegisterBean registerBean = new RegisterBean(common.getData());
                    String info = common.getInfo();
                    UserVerification verification = userOAuthData.getVerification();
                    if (verification != null) {
                        verification.setInfo(info);
                    }
                    registerBean.setResult(userOAuthData);
                    return registerBean;
                }
            }
        }
        NetworkUtils.dealApiException(common);
        return null;
    }

    public String sendRetrievePwdMail(Context context, String account, int type)
            throws HttpException {
        try {
            JSONObject json = null;
            switch (type) {
                case 2: {
                    String url = "https://passport-host.example/passport/mobileapi/i/email/sendVerifyCodeForReset";
                    final ArrayList<BasicNameValuePair> form = NetworkUtils.createParams(
                            new BasicNameValuePair("deviceno", Utils.getIMEI(context)),
                            new BasicNameValuePair("flUuid", Utils.getUUID(context)),
                            new BasicNameValuePair("security_id", Utils.getSrcureId(context)),
                            new BasicNameValuePair("useremail", account));
                    json = fLHttpClient.postPassport(url, form).asJSONObject();
                    break;
                }
                case 1: {
                    ParameterList parameterList = new ParameterList();
                    String t = String.valueOf(VelronoUtils.getCurrentTimeSeconds());
                    parameterList.put("c_aver",
                            "1.0");
                    parameterList.put("c_src", String.valueOf(VelronoConfig.FLAG_SRC_ANDROID));
                    parameterList.put("c_v", VelronoConfig.APP_VERSION_CODE);
                    parameterList.put("source",
                            String.valueOf(VelronoConfig.FLAG_SRC_ANDROID));
                    parameterList.put("version", VelronoConfig.APP_VERSION_CODE);
                    parameterList.put("devid",
                            VelronoApiHelper.getInstance().getDeviceId());
                    parameterList.put("mobile", account);
                    parameterList.put("t", t);
                    try {
                        String sign = CertificationUtils.getInstance(context).signRequest(
                                parameterList);
                        String url = "https://passport-host.example/passport/mobileapi/v2/mobile/sendVerifyCodeForReset";
                        final ArrayList<BasicNameValuePair> form = NetworkUtils.createParams(
                                new BasicNameValuePair("mobile", account),
                                new BasicNameValuePair("t", t),
                                new BasicNameValuePair("c_sign", sign));
                        json = fLHttpClient.postPassport(url, form).asJSONObject();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (RuntimeException r) {
                        r.printStackTrace();
                    }
                    break;
                }
                case 3: {
                    String url = "https://passport-host.example/passport/mobileapi/i/email/sendVerifyCodeForReset";
                    final ArrayList<BasicNameValuePair> form = NetworkUtils.createParams(
                            new BasicNameValuePair("deviceno", Utils.getIMEI(context)),
                            new BasicNameValuePair("flUuid", Utils.getUUID(context)),
                            new BasicNameValuePair("security_id", Utils.getSrcureId(context)),
                            new BasicNameValuePair("username", account));
                    json = fLHttpClient.postPassport(url, form).asJSONObject();
                    break;
                }
                default:
                    break;
            }
            if (null == json || !json.getString("status").equals("1")) {
                return json == null ? "" : json.optString("info");
            } else {
                String result = null;
                switch (type) {
                    case 1: {
                        result = String.valueOf(json.get("data"));
                        break;
                    }
                    case 2:
                    case 3: {
                        JSONObject dataJson = json.getJSONObject("data");
                        result = String.valueOf(dataJson.getString("useremail"));
                        break;
                    }
                    default:
                        break;
                }
                return result;
            }
        } catch (JSONException e) {
            throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
        } catch (Exception e) {
            throw new FLException(FLException.MSG_NETWORK_ERROR);
        }
    }

    public Boolean sendNewPassword(Context context, String account, String pincode,
                                   String password, int type) throws HttpException {
        try {
            JSONObject json = null;
            ArrayList<BasicNameValuePair> form = null;
            switch (type) {
                case 1:
                    form = NetworkUtils.createParams(new BasicNameValuePair("deviceno", Utils
                                    .getIMEI(context)), new BasicNameValuePair("flUuid",
                                    Utils.getUUID(context)),
                            new BasicNameValuePair("security_id", Utils.getSrcureId(context)),
                            new BasicNameValuePair("mobile", account),
                            new BasicNameValuePair("type", "1"),
                            new BasicNameValuePair("userpassword", password),
                            new BasicNameValuePair("code", pincode));
                    json = fLHttpClient.postPassport("https://passport-host.example/passport/mobileapi/i/user/resetPassword",
                            form).asJSONObject();
                    break;
                case 2:
                    form = NetworkUtils.createParams(new BasicNameValuePair("deviceno", Utils
                                    .getIMEI(context)), new BasicNameValuePair("flUuid",
                                    Utils.getUUID(context)),
                            new BasicNameValuePair("security_id", Utils.getSrcureId(context)),
                            new BasicNameValuePair("useremail", account),
                            new BasicNameValuePair("type", "2"),
                            new BasicNameValuePair("userpassword", password),
                            new BasicNameValuePair("code", pincode));
                    json = fLHttpClient.postPassport("https://passport-host.example/passport/mobileapi/i/user/resetPassword",
                            form).asJSONObject();
                    break;
                case 3:
                    form = NetworkUtils.createParams(new BasicNameValuePair("deviceno", Utils
                                    .getIMEI(context)), new BasicNameValuePair("flUuid",
                                    Utils.getUUID(context)),
                            new BasicNameValuePair("security_id", Utils.getSrcureId(context)),
                            new BasicNameValuePair("username", account),
                            new BasicNameValuePair("type", "3"),
                            new BasicNameValuePair("userpassword", password),
                            new BasicNameValuePair("code", pincode));
                    json = fLHttpClient.postPassport("https://passport-host.example/passport/mobileapi/i/user/resetPassword",
                            form).asJSONObject();
                    break;
                default:
                    break;
            }
            if (null == json || !json.getString("status").equals("1")) {
                throw new FLException(json == null ? "" : json.optString("info"));
            }
            return true;
        } catch (JSONException e) {
            throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
        }
    }

    public VelronoTotalCountBean countToatalQuery() throws HttpException {
        try {
            JSONObject json = fLHttpClient.postWithAuthPassport(
                    "https://passport-host.example/passport/mobileapi/i/payaccount/getDuixianCountByUserid").asJSONObject();
            if (null == json || !json.getString("status").equals("1")) {
                throw new FLException(json == null ? "" : json.optString("info"));
            }
            JSONObject data = json.getJSONObject("data");
            return VelronoTotalCountBean.extractFromJsonRecord(data);
        } catch (JSONException e) {
            throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
        }
    }

    public VerifyCode checkNeedPassCode(Context context, String method, String account,
                                        String amount, String cashType) throws HttpException {
        try {
            fLHttpClient.setApiVersion("2.0");
            JSONObject json = fLHttpClient
                    .post("https://passport-host.example/passport/Mobileapi/i/payaccount/prepareCash",
                            NetworkUtils.createParams(
                                    new BasicNameValuePair("userid",
                                            String.valueOf(VelronoApplication.userAuthdata.id)),
                                    new BasicNameValuePair("verifyCode",
                                            VelronoApplication.userAuthdata.verifyCode),
                                    new BasicNameValuePair("pay_method", method),
                                    new BasicNameValuePair("pay_account", account),
                                    new BasicNameValuePair("amount", amount),
                                    new BasicNameValuePair("cash_type", cashType)))
                    .asJSONObject();
            if (null == json || !json.getString("status").equals("1")) {
                throw new FLException(json == null ? "" : json.optString("info"));
            }
            JSONObject data = json.getJSONObject("data");
            return VerifyCode.extractFromJson(data);
        } catch (JSONException e) {
            throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
        } finally {
            fLHttpClient.setApiVersion("1.0");
        }
    }

    public boolean bindedID(Context context, String identify) throws HttpException {
        try {
            final ArrayList<BasicNameValuePair> form = NetworkUtils
                    .createParams(new BasicNameValuePair("identify", identify));
            final JSONObject json = fLHttpClient
                    .postWithAuthPassport("https://passport-host.example/passport/mobileapi/i/user/bindUserIdentify", form).asJSONObject();
            if (!json.getString("status").equals("1")) {
                throw new FLException(json.optString("info"));
            }
            return true;
        } catch (JSONException e) {
            throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
        }
    }

    public boolean bindedName(Context context, String name) throws HttpException {
        try {
            final ArrayList<BasicNameValuePair> form = NetworkUtils
                    .createParams(new BasicNameValuePair("realname", name));
            final JSONObject json = fLHttpClient
                    .postWithAuthPassport("https://passport-host.example/passport/mobileapi/i/user/bindRealname", form).asJSONObject();
            if (!json.getString("status").equals("1")) {
                throw new FLException(json.optString("info"));
            }
            return true;
        } catch (JSONException e) {
            throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
        }
    }

    public ArrayList<CashAccountBean> getBindedAccount(Context context) throws HttpException {
        try {
            final JSONObject json = fLHttpClient
                    .postWithAuthPassport("https://passport-host.example/passport/mobileapi/i/user/getUserBanks").asJSONObject();
            if (!json.getString("status").equals("1")) {
                throw new FLException(json.optString("info"));
            }
            JSONArray array = json.getJSONArray("data");

            return CashAccountBean.extractFromJsonArray(array);
        } catch (JSONException e) {
            throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
        }
    }

    public boolean bindedAccount(Context context, CashAccountBean account) throws HttpException {
        try {
            JSONObject json = null;
            if (account.getPaymethod().equals("2")) {
                // 支付宝
                json = fLHttpClient
                        .postWithAuthPassport(
                                "https://passport-host.example/passport/mobileapi/i/payaccount/bindPayaccount",
                                NetworkUtils.createParams(
                                        new BasicNameValuePair("deviceno", Utils
                                                .getIMEI(context)),
                                        new BasicNameValuePair("flUuid",
                                                Utils.getUUID(context)),
                                        new BasicNameValuePair("security_id",
                                                Utils.getSrcureId(context)),
                                        new BasicNameValuePair("pay_method", account
                                                .getPaymethod()),
                                        new BasicNameValuePair("pay_account", account
                                                .getPayaccount()))).asJSONObject();
            } else if (account.getPaymethod()
                    .equals("1")) {
                // 银行卡
                json = fLHttpClient
                        .postWithAuthPassport(
                                "https://passport-host.example/passport/mobileapi/i/payaccount/bindPayaccount",
                                NetworkUtils.createParams(
                                        new BasicNameValuePair("deviceno", Utils
                                                .getIMEI(context)),
                                        new BasicNameValuePair("flUuid",
                                                Utils.getUUID(context)),
                                        new BasicNameValuePair("security_id",
                                                Utils.getSrcureId(context)),
                                        new BasicNameValuePair("pay_method", account
                                                .getPaymethod()),
                                        new BasicNameValuePair("pay_account", account
                                                .getPayaccount()),
                                        new BasicNameValuePair("pay_bank", account
                                                .getPaybank()))).asJSONObject();
            }
            if (null == json || !json.getString("status").equals("1")) {
                throw new FLException(json == null ? "" : json.optString("info"));
            }
            return true;
        } catch (JSONException e) {
            throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
        }
    }

    public boolean autoCashDuixian(Context context, float velronoMount, String account,
                                   String method, String pincode) throws HttpException {
        try {
            fLHttpClient.setApiVersion("2.0");
            JSONObject json = fLHttpClient.postWithAuthPassport(
                    "https://passport-host.example/passport/mobileapi/i/payaccount/autoCashDuixian",
                    NetworkUtils
                            .createParams(
                                    new BasicNameValuePair("deviceno", Utils.getIMEI(context)),
                                    new BasicNameValuePair("flUuid", Utils.getUUID(context)),
                                    new BasicNameValuePair("security_id", Utils
                                            .getSrcureId(context)),
                                    new BasicNameValuePair("amount", String.valueOf(velronoMount)),
                                    new BasicNameValuePair("pay_account", account),
                                    new BasicNameValuePair("pay_method", method),
                                    new BasicNameValuePair("code", pincode))).asJSONObject();
            if (null == json || !json.getString("status").equals("1")) {
                throw new FLException(json == null ? "" : json.optString("info"));
            }
            return true;
        } catch (JSONException e) {
            throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
        } finally {
            fLHttpClient.setApiVersion("1.0");
        }
    }

    public boolean autoCashAlipayJifen(Context context, long jifenMount, String pincode)
            throws HttpException {
        try {
            fLHttpClient.setApiVersion("2.0");
            JSONObject json = fLHttpClient.postWithAuthPassport(
                    "https://passport-host.example/passport/mobileapi/i/payaccount/autoCashAlipayJifen",
                    NetworkUtils.createParams(
                            new BasicNameValuePair("deviceno", Utils.getIMEI(context)),
                            new BasicNameValuePair("flUuid", Utils.getUUID(context)),
                            new BasicNameValuePair("security_id", Utils.getSrcureId(context)),
                            new BasicNameValuePair("amount", String.valueOf(jifenMount)),
                            new BasicNameValuePair("pay_method", "2"),
                            new BasicNameValuePair("code", pincode))).asJSONObject();
            if (null == json || !json.getString("status").equals("1")) {
                throw new FLException(json == null ? "" : json.optString("info"));
            }
            return true;
        } catch (JSONException e) {
            throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
        } finally {
            fLHttpClient.setApiVersion("1.0");
        }
    }


    public ShopInfoBean getShopInfoByid(Context context, String shopId) throws HttpException {
        try {
            ShopInfoBean shopInfoBean = new ShopInfoBean();
            ComInfoHelper.ComInfo comInfo = ComInfoHelper.obtainByContext(context);
            shopInfoBean.setM_id(shopId);
            String ci = comInfo.getCi();
            ArrayList<BasicNameValuePair> params;
            if (!TextUtils.isEmpty(ci)) {
                params = NetworkUtils.createParams(new BasicNameValuePair("id", shopId),
                        new BasicNameValuePair("ci", ci));
            } else {
                params = NetworkUtils.createParams(new BasicNameValuePair("id", shopId));
            }
            JSONObject json = fLHttpClient.post("https://passport-host.example/gateway/public/shopDetail.htm", params).asJSONObject();
            if (json == null || !json.getString("status").equals("1")) {
                return null;
            } else {
                JSONObject data = json.getJSONObject("data");
                String gendan = data.optString("app_special_gendan");
                if(TextUtils.isEmpty(gendan)){
                    gendan = data.optString("gendan");
                }
                shopInfoBean.setM_info_jump_3rdApp(data.optString("app_native_gendan"));
                shopInfoBean.setM_updata(data.optString("is_notice_new"));
                shopInfoBean.setM_update_time(data.optString("update_time"));
                shopInfoBean.setM_name(data.optString("name"));
                String specialGendan = data.optString("wufanli");
                if(!TextUtils.isEmpty(specialGendan)){
                    shopInfoBean.setM_info(TextUtils.isEmpty(gendan) ? "" : gendan.replaceAll("\n", "<br/>")+specialGendan.replaceAll("\n", "<br/>"));
                }else{
                    shopInfoBean.setM_info(TextUtils.isEmpty(gendan) ? "" : gendan.replaceAll("\n", "<br/>"));
                }
                String velronoStr = data.optString("velrono_formatted_app");
                shopInfoBean.setVelrono(velronoStr);
                JSONObject actionJson = data.optJSONObject("app_velrono_url");
                if (actionJson != null) {
                    SuperfanActionBean actionBean = new SuperfanActionBean(actionJson);
                    shopInfoBean.setAction(actionBean);
                }
                return shopInfoBean;
            }
        } catch (JSONException e) {
            return null;
        }
    }

    public String getTaobaoVelronoByid(Context context, long itemId, long src, double price,
                                     double commissionRate) throws HttpException {
        try {
            JSONObject json = fLHttpClient.post("http://fn-host.example/fn/api/taobao/getItemPoint",
                    NetworkUtils.createParams(new BasicNameValuePair("pid", String.valueOf(itemId)),
                            new BasicNameValuePair("u_id", String.valueOf(src)),
                            new BasicNameValuePair("price", String.valueOf(price)),
                            new BasicNameValuePair("commission_rate",
                                    String.valueOf(commissionRate)))).asJSONObject();
            if (null == json || !json.getString("status").equals("1")) {
                return null;
            } else {
                JSONObject data = json.getJSONObject("data");
                return data.getString("velrono_content");
            }
        } catch (JSONException e) {
            return null;
        }
    }

    public boolean sendMonitorFile(Context context, Bundle bundle) throws HttpException {
        try {
            fLHttpClient.setApiVersion("3.0");
            JSONObject json = fLHttpClient.postOnly(
                    "http://fn-host.example/fn/mobileapi/i/upload/urlTracking",
                    NetworkUtils.createParams(
                            new BasicNameValuePair("userid",
                                    String.valueOf(VelronoApplication.userAuthdata.id)),
                            new BasicNameValuePair("verifyCode",
                                    VelronoApplication.userAuthdata.verifyCode)), bundle)
                    .asJSONObject();
            if (null == json || !json.getString("status").equals("1")) {
                return false;
            } else {
                return json.getString("data").equals("1");
            }
        } catch (JSONException e) {
            throw new FLException("");
        } finally {
            fLHttpClient.setApiVersion("1.0");
        }
    }

}
