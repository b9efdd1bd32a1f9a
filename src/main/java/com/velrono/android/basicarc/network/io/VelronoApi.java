/*
 * Turns typed request-parameter objects into HTTP calls against the app's backend services, and
 * turns the replies into beans, lists, strings or booleans. Most methods follow one path. They
 * take the GET map and optional POST bundle from a param object and send them through the shared
 * apache engine. The reply text is wrapped in CommonResponseStruct2, and then either the data
 * field is parsed or the failed envelope goes to NetworkUtils.dealApiException. Older account and
 * cash calls use the FLHttpClient instead and read the status of a JSONObject directly; several of
 * them switch the client's API version and restore "1.0" in a finally block. The instance keeps
 * shared state: stored last-modified and etag values for limited products, and LME managers that
 * build conditional headers and turn responses into text for resource, quick-entry and
 * brick-layout requests. One lazily built instance serves every caller, so this state and the
 * client's version setting are shared across threads.
 */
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
import com.velrono.android.base.general.util.ParameterList;
import com.velrono.android.basicarc.model.bean.CashAccountBean;
import com.velrono.android.basicarc.model.bean.VelronoTotalCountBean;
import com.velrono.android.basicarc.model.bean.ShopInfoBean;
import com.velrono.android.basicarc.model.bean.SuperfanActionBean;
import com.velrono.android.basicarc.model.bean.UserVerification;
import com.velrono.android.basicarc.model.bean.VerifyCode;
import com.velrono.android.basicarc.network.requestParam.SetPasswordParam;
import com.velrono.android.basicarc.util.CertificationUtils;
import com.velrono.android.basicarc.util.ComInfoHelper;
import com.velrono.android.basicarc.util.VelronoUtils;
import com.velrono.android.basicarc.util.exlibs.VelronoApiHelper;
import com.velrono.android.base.general.util.VelronoUrl;
import com.velrono.android.basicarc.manager.LaunchManager;
import com.velrono.android.basicarc.model.bean.BannerList;
import com.velrono.android.basicarc.model.bean.CheckResultBean;
import com.velrono.android.basicarc.model.bean.NewUpdateInfoBean;
import com.velrono.android.basicarc.model.bean.NewsInfoBean;
import com.velrono.android.basicarc.network.http.RequestWapper;
import com.velrono.android.basicarc.network.http.Response;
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
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.basicarc.util.VerifyHelper;
import com.velrono.android.basicarc.util.gson.GsonUtils;
import com.velrono.android.module.ad.model.bean.AdStruct;
import com.velrono.android.module.h5offline.CacheFileInfo;
import com.velrono.android.module.h5offline.H5BundleManager;
import com.velrono.android.module.resource.model.provider.requestparam.GetResourceParam;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.LinkedHashMap;
import android.net.Uri;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.AccessToken;
import com.velrono.android.basicarc.model.bean.ActivateExpireFundResult;
import com.velrono.android.basicarc.model.bean.BrandStruct;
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
import com.velrono.android.basicarc.network.requestParam.AbstractJavaServerParams;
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
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import org.apache.http.HttpResponse;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.protocol.HttpContext;
import com.velrono.android.base.general.util.FileUtil;
import com.velrono.android.basicarc.model.DataProcessor;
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
import com.velrono.android.basicarc.network.http.FLNTPTime;
import com.velrono.android.basicarc.network.requestParam.DispatchParam;
import com.velrono.android.basicarc.network.requestParam.FeedbackPostParam;
import com.velrono.android.basicarc.network.requestParam.GetChannelsParam;
import com.velrono.android.basicarc.network.requestParam.GetDysParam;
import com.velrono.android.basicarc.network.requestParam.GetMappingRuleParam;
import com.velrono.android.basicarc.network.requestParam.GetPushMessageParam;
import com.velrono.android.basicarc.network.requestParam.GetSuperfanBrandDetailParam;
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
import com.velrono.android.basicarc.util.streamparser.EntryGroupStreamParser;
import com.velrono.android.basicarc.util.superfan.SuperfanBrandDetailStreamParser;
import com.velrono.android.basicarc.util.superfan.SuperfanRecommendProductsStreamParser;
import com.velrono.android.module.dys.model.DysInfo;
import com.velrono.android.module.dispatch.DispatchData;
import com.velrono.android.module.superfan.model.datacenter.LimitedProductProcessor;
import com.velrono.android.module.superfan.model.datacenter.SearchResultProcessor;
import com.velrono.android.module.superfan.search.result.model.bean.SFSearchResultBean;
import com.velrono.android.module.superfan.search.result.model.param.SuperfanSearchParam;
import com.velrono.android.module.superfan.ui.fragment.SuperfanFragment;
import org.json.JSONTokener;
import com.velrono.android.basicarc.manager.FileCache;
import com.velrono.android.basicarc.model.bean.AppVelronoResultBean;
import com.velrono.android.basicarc.model.bean.AssistantBean;
import com.velrono.android.basicarc.model.bean.ForceRegisterBean;
import com.velrono.android.basicarc.model.bean.GoshopInfoBean;
import com.velrono.android.basicarc.model.bean.JsonDataObject;
import com.velrono.android.basicarc.model.bean.LoginByPhoneNumBean;
import com.velrono.android.basicarc.model.bean.SFResource;
import com.velrono.android.basicarc.model.bean.SFSearchCats;
import com.velrono.android.basicarc.model.bean.ShortlinkBean;
import com.velrono.android.basicarc.model.bean.SuperfanProductBean;
import com.velrono.android.basicarc.model.bean.User;
import com.velrono.android.basicarc.model.bean.UserdataBean;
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
import com.velrono.android.basicarc.network.requestParam.GetSuperfanUserDataParam;
import com.velrono.android.basicarc.network.requestParam.GoshopFetchInfoParam;
import com.velrono.android.basicarc.network.requestParam.ShortlinkParam;
import com.velrono.android.basicarc.network.requestParam.SuperfanQcodeUseParam;
import com.velrono.android.basicarc.network.requestParam.UserSyncParam;
import com.velrono.android.basicarc.util.DES;
import com.velrono.android.module.ad.model.bean.FLActivityResponse;
import com.velrono.android.module.mall.model.MallDataBean;
import com.velrono.android.module.mall.model.MallSearchParam;
import com.velrono.android.module.superfan.model.datacenter.BrandsProcessor;
import com.velrono.android.module.superfan.model.datacenter.LimitedDetailProcessor;
import com.velrono.android.module.warden.model.ParseClipboardParam;
import com.velrono.android.module.warden.model.bean.ClipboardResultBean;
import java.util.List;
import android.support.annotation.NonNull;
import com.velrono.android.basicarc.model.bean.SearchHotWordsBean;
import com.velrono.android.basicarc.model.bean.SuperFavResultBean;
import com.velrono.android.basicarc.model.bean.mixed.MixedData;
import com.velrono.android.basicarc.model.bean.mixed.MixedDetailData;
import com.velrono.android.basicarc.model.bean.mixed.MixedRecommendData;
import com.velrono.android.basicarc.network.requestParam.AbstractCommonServerParams;
import com.velrono.android.basicarc.network.requestParam.CommonFavParam;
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
import com.velrono.android.basicarc.biometryauth.model.BiometryAuthParam;
import com.velrono.android.basicarc.biometryauth.model.BiometryAuthResponseBean;
import com.velrono.android.basicarc.model.BaseResponseBean;
import com.velrono.android.basicarc.model.bean.CaptureInfoData;
import com.velrono.android.basicarc.model.bean.NewOrderNotifyResponse;
import com.velrono.android.basicarc.model.bean.RequestNextPopupResponseBean;
import com.velrono.android.basicarc.model.bean.SettingsBean;
import com.velrono.android.basicarc.network.http.body.IRequestBody;
import com.velrono.android.basicarc.network.requestParam.CaptureInfoParam;
import com.velrono.android.basicarc.network.requestParam.CommonRequestServerParams;
import com.velrono.android.basicarc.network.requestParam.NewOrderNotifyParam;
import com.velrono.android.basicarc.network.requestParam.ReportPopupParam;
import com.velrono.android.basicarc.network.requestParam.RequestNextPopupParam;
import com.velrono.android.basicarc.toutiao.bean.TTAccessTokenBean;
import com.velrono.android.module.ad.model.bean.RedEnvelopeParam;
import com.velrono.android.module.ad.model.bean.RedEnvelopeResultBean;
import com.velrono.android.module.auth.bean.AuthTaokeParam;
import com.velrono.android.module.auth.bean.AuthTaokeUploadResultBean;
import com.velrono.android.module.jsbridge.debug.RequestJSParam;
import com.velrono.android.module.login.model.param.QuickLoginParam;
import com.velrono.android.module.main.brick.bean.BrickLayoutBean;
import com.velrono.android.module.main.brick.model.params.MainLayoutParams;
import com.velrono.android.module.miitmdid.UploadIdParam;
import com.velrono.android.module.superfan.limited.model.bean.SFLayoutBean;
import com.velrono.android.module.superfan.limited.model.param.GetLayoutParam;
import com.velrono.android.module.toutiaoad.bean.AdRewardResultBean;
import com.velrono.android.module.toutiaoad.bean.TTAdRewardParam;
import com.velrono.android.module.webmirror.model.bean.WebMirrorTaskBean;
import com.velrono.android.module.webmirror.task.param.WebMirrorParam;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.lang.reflect.Type;

/**
 * Wraps the app's HTTP API: request methods that fetch, post and parse server responses.
 */
@SuppressWarnings("deprecation")
@NBSInstrumented
public class VelronoApi implements IVelronoApi {
    /**
     * Context used for preferences, internal files and the param objects built inside this class;
     * for the shared instance it is the application instance passed in by the holder, never a
     * caller's activity.
     */
    protected Context context;
    /**
     * Holder idiom: the instance is built on first access to this class, lazily and thread-safely
     * by class initialization.
     */
    private static class SingletonHolder {
        /**
         * Built with the application instance, so the singleton never keeps a reference to a
         * short-lived context handed to getInstance.
         */
        private static final VelronoApi instance = new VelronoApi(VelronoApplication.instance);
    }

    /**
     * The context argument is ignored and the one holder-built instance is returned, so every
     * caller shares its client, engines, API version setting and cached header values.
     */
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
    /**
     * These three values match the type switches in sendRetrievePwdMail and sendNewPassword, where
     * 1 sends the account as a mobile number, 2 as an email and 3 as a username.
     */
    public static final int MAIL = 2;
    public static final int PHONE = 1;
    public static final int NAME = 3;
    public static final String TAG = "Velrono_API";

    // [0] holds the last-modified value, [1] the etag of the limited products request
    private String[] limitedProductsLME = new String[2];
    /**
     * Keyed by resource key; the constructor puts only "common" and "dynamic", so
     * getResourceLmeManager finds nothing for any other non-empty key and the request then goes
     * out without conditional headers.
     */
    private Map<String, ResourceLmeManager> mResourceLmeManagerMap = new HashMap<>();
    /**
     * Client for the older form-post calls; it starts with the user's auth data only if that data
     * is valid at construction, and later logins reach it through setAuthData.
     */
    private FLHttpClient fLHttpClient = null;
    /**
     * Main engine used by most requests in this class; the constructor hands it the set of
     * monitored API URLs.
     */
    protected VelronoHttpEngine apacheEngine;
    /**
     * Plain url-connection engine, reached through the four-argument httpPostWHttps and
     * uploadMedias when the request is not sent over TLS.
     */
    private VelronoHttpEngine urlConnectionEngine;
    /**
     * TLS url-connection engine, used for https image fetches, the token and user-info GETs, and
     * posts where the HTTPS switch or gzip flag asks for it.
     */
    private VelronoHttpEngine httpsUrlConnectionEngine;
    /**
     * Keyless resource manager returned by getResourceLmeManager for a null or empty key, as in
     * getCountryRegionCode.
     */
    private ResourceLmeManager mResourceLmeManager;
    /**
     * Builds headers for and reads responses of the quick-entry request in getEntryGroup.
     */
    private QuickEntryLmeManager mQuickEntryLmeManager;
    /**
     * Builds headers for and reads responses of the brick main layout request in
     * getBrickMainLayout.
     */
    private BrickLayoutLmeManager mBrickLayoutLmeManager;

    public VelronoApi(Context context) {
        this.context = context;
        // Auth validity is checked once here; because the holder builds this instance early, a
        // login that happens later is pushed into the client through setAuthData.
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
        // The two saved values are loaded at construction so the first limited-products request
        // after a restart can still send last-modified and etag headers; an empty default means
        // nothing was saved yet.
        limitedProductsLME[0] = VelronoPerference.getString(this.context, "limitedProductsLME0", "");
        limitedProductsLME[1] = VelronoPerference.getString(this.context, "limitedProductsLME1", "");
        // Two keyed managers and one keyless default are created here; getResourceLmeManager
        // chooses among them by the request's key.
        ResourceLmeManager commonManager = new ResourceLmeManager(this.context, "common");
        ResourceLmeManager dynamicManager = new ResourceLmeManager(this.context, "dynamic");
        mResourceLmeManager = new ResourceLmeManager(this.context, null);
        mResourceLmeManagerMap.put("common", commonManager);
        mResourceLmeManagerMap.put("dynamic", dynamicManager);
        mQuickEntryLmeManager = new QuickEntryLmeManager(this.context);
        mBrickLayoutLmeManager = new BrickLayoutLmeManager(this.context);
    }

    /**
     * Asks the renewal endpoint to renew the verify code. Success gives true. A failed reply that
     * carries a status gives false, and a reply without a status goes to dealApiException, giving
     * false if that returns.
     */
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
            // A non-empty status means the server sent an ordinary failure, so it is reported as
            // false instead of being raised as an error.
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
        // Third-party login. On success the data field becomes the auth data; on failure an
        // FLException is thrown with the info text and a code taken from the data field.
        UserOAuthData result = null;
        Map<String, String> param1 = param.getNetRequestGetBundle();
        final String httpUrl = "http://account-service.example/passport/client/oauth/unionLogin";
        String responseString = apacheEngine.httpGet(httpUrl, param1);
        CommonResponseStruct2 struct = new CommonResponseStruct2(responseString);

        if (struct.isSuccessful()) {
            result = new UserOAuthData(struct.getData());
        } else {
            // The error code arrives as text in the data field: data "40007" gives code 40007,
            // while missing or non-numeric data leaves the code at -1 because the parse error is
            // ignored.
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
        // Posts the open id, token, user name, market id and type, and reads the reply as a
        // passport message. Statuscode 1 makes its content the auth data; any other code is thrown
        // together with the server message.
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

    /**
     * Binds a mobile number to a third-party account, sending the query map without common values
     * together with the post bundle.
     */
    @Override
    public RegisterBean bindUnion(BindUnionParam param) throws HttpException {
        Map<String, String> param1 = param.getNetRequestGetBundleWithNoCommon();
        Bundle nvps = param.getNetRequestPostBundle();
        final String httpUrl = "http://account-service.example/passport/mobileapi/v1/applogin/bindMobile";
        String responseString = apacheEngine.httpPost(httpUrl, param1, nvps);
        CommonResponseStruct2 struct = new CommonResponseStruct2(responseString);

        // The bean is built from the data before the status is checked, so a failed reply can
        // still be inspected for its bound flag below.
        RegisterBean result = new RegisterBean(struct.getData());
        if (struct.isSuccessful()) {
            result.setResult(new UserOAuthData(struct.getData()));
            return result;
        } else {
            // With binded equal to 1 the bean is returned even though the call failed, and no auth
            // data is set on it, so its result stays unset for the caller.
            if (result.getBinded() == 1) {
                return result;
            } else {
                NetworkUtils.dealApiException(struct);
            }
        }
        // Reached only when dealApiException returns instead of throwing for the failed envelope.
        return null;
    }

    @Override
    public RegisterBean userRegister(UserRegisterParam param) throws HttpException {
        // Registers a user through a GET. On success the same data string fills both the register
        // bean and its auth result; on failure dealApiException runs and null is returned if it
        // returns.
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
        // Registers a third-party account through the older client, sending the credentials
        // together with device identifiers, the market id and the channel name.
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
            // The reply is read as a message in mode 2; its statuscode decides success and its
            // content becomes the auth data.
            VelronoMsg msg = new VelronoMsg(json, 2);
            if (msg.statuscode == 1) {
                JSONObject data = json.getJSONObject("data");
                // A failure while reading the A/B payload is printed and skipped, so the
                // registration result is still returned.
                try {
                    AbTestBean abTestBeans = new AbTestBean(data.optJSONObject("abtest"));
                    AbTestManager.getsInstance().onNewAbtest(abTestBeans);
                } catch (HttpException e) {
                    e.printStackTrace();
                }
                RegisterBean result = new RegisterBean();
                result.setResult(new UserOAuthData(msg.content));
                // The welcome flag and page come from the data object through the safe getters,
                // which do not throw on missing keys.
                result.setShowWelcom(JsonParser.getIntSafe(data, "show_welcome_page"));
                String welcomePage = JsonParser.getStringSafe(data, "welcome_page");
                // The page is set only when non-empty, leaving the bean's own default in place
                // otherwise.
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

    /**
     * Posts with auth, unwraps the envelope through getMsgContent and maps track_list into beans;
     * a missing track_list raises JSONException straight to the caller.
     */
    public ArrayList<JumpRecordBean> getJumpRecord() throws HttpException, JSONException {
        JSONObject jsonObject = fLHttpClient.postWithAuth("http://shop-service.example/fn/api/user/userShopTrackNotice", null).asJSONObject();
        JSONObject data = getMsgContent(jsonObject);
        JSONArray jsonArray = data.getJSONArray("track_list");
        return JumpRecordBean.extractFromJsonArray(jsonArray);
    }

    /**
     * Checks the outer status of a JSON reply and returns its data object; shared by several older
     * calls and by getServerTime and the phone verify-code request.
     */
    public JSONObject getMsgContent(JSONObject responseJson) throws HttpException {

        // 获取外壳的status
        int status = responseJson.optInt("status");
        // Any status other than 1, including a missing status read as 0, throws FLException with
        // the info text and that status as the code.
        if (status != 1) {
            throw new FLException(responseJson.optString("info"), responseJson.optInt("status"));
        }

        // optJSONObject gives null when data is absent or not an object, so callers that read
        // fields from the result need data to be an object.
        JSONObject contentObject = responseJson.optJSONObject("data");
        return contentObject;
    }

    /**
     * Pushes new login data into the shared client so later authenticated posts use it; the
     * singleton is usually built before login, so this is how it learns of one.
     */
    public void setAuthData(UserOAuthData authData) {
        fLHttpClient.setVerifyCode(authData);
    }


    /**
     * 获取搜索结果
     */
    public CommonResponseStruct2 getMainSearchData(MainSearchParam param) throws HttpException {
        // The URL comes from the param, so the same method serves whichever search endpoint the
        // param names.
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

        // Requests one page of orders with products and 180x180 images; the status argument is
        // sent as the state filter in text form.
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
            // pcount from the content becomes the list's page count; a missing pcount or
            // order_list raises JSONException, which is reported as the data-format message.
            BaseListFragment.ListData<OrderBean> listData = new BaseListFragment.ListData<>(msgContent.getInt("pcount"), OrderBean.extractFromJsonArray(msgContent.getJSONArray("order_list")));

            return listData;
        } catch (JSONException e) {
            throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
        }

    }

    //获得通用返利列表排
    public BaseListFragment.ListData<Record> getUserVelronoList(String page, String pageSize, int type) throws HttpException {
        try {
            // Type 1 and type 2 use different endpoints and record parsers; any other type throws
            // "unknow type" before a request is sent.
            if (type == 1) {
                VelronoMsg msg = new VelronoMsg(fLHttpClient.postWithAuthPassport("http://account-service.example/passport/Mobileapi/i/user/getUserVelronoList"
                        , NetworkUtils.createParams(new BasicNameValuePair("p", page)
                                , new BasicNameValuePair("pagesize", pageSize))).asJSONObject());
                if (msg.statuscode == 1 && msg.content != null) {
                    int total = msg.content.getInt("total");
                    // pageSize must parse to a positive integer: a non-number throws
                    // NumberFormatException and zero throws ArithmeticException in the division
                    // below, and neither is caught by the JSON handler.
                    int pageSizeInt = Integer.parseInt(pageSize);
                    // Rounds the page count up: total 25 with page size 10 gives 25 % 10 = 5, so 2
                    // + 1 = 3 pages, while total 20 gives exactly 2.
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
            // Success needs both statuscode 1 and content present; the cash list is built without
            // a page count, unlike the record lists above.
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

        // Non-empty data is saved under user_info_v4 before it is parsed, so the stored copy is
        // the raw text; success with empty data returns null and saves nothing.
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
        // Logs the user out on the server only; true on a successful envelope, otherwise
        // dealApiException runs and false is returned if it returns.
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

    /**
     * Sends a verification SMS. Type 1 uses API version 2.0 and position 608, and every other type
     * uses version 1.0 and position 620.
     */
    public boolean getVerifyCode(Context context, String phoneNum, int type) throws HttpException {
        JSONObject json = null;
        boolean result = false;

        try {
            if (type == 1) {
                // setApiVersion changes the shared client, so other client calls made at the same
                // time from other threads also see 2.0 until the finally block resets it.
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

            // status is read with getString, so both 1 and "1" match; a reply without a status
            // throws JSONException, which the catch below turns into false.
            String status = json.getString("status");
            if (status.equals("1")) {
                result = true;
            } else {
                throw new FLException(json.optString("info"));
            }
        } catch (Exception e) {
            result = false;
        } finally {
            // Restores version 1.0 on every path, including the type 1 path that raised it.
            fLHttpClient.setApiVersion("1.0");
        }
        return result;
    }

    /**
     * Checks the code the user typed against the passport service with position 620; success
     * returns true, a non-1 status throws with the info text, and malformed JSON throws the format
     * message.
     */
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

    /**
     * Binds a mobile number to the logged-in account over TLS; any status other than "1" throws
     * with the server's info text.
     */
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


    /**
     * Posts the login-register form. Success with data returns a bean holding the auth data.
     * Failure returns a bean only when the data asks for a verification step; every other case
     * goes to dealApiException.
     */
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
                // A show-verification value of 1 means the data carries a verification step; the
                // server info text is copied into it so it can be shown with the challenge.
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
        // Reached both for a failure without a verification step and for a success whose data is
        // empty.
        NetworkUtils.dealApiException(common);
        return null;
    }

    /**
     * Starts a password reset by sending a code to a mobile (type 1), an email (type 2) or a
     * username (type 3); the type constants MAIL, PHONE and NAME match these values.
     */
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
                    // On the mobile path every value put here, including the time t in seconds,
                    // goes into the signature, but only mobile, t and the signature are posted;
                    // the server is expected to add the rest itself.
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
                // An unknown type also leaves json null and so returns the empty string.
                default:
                    break;
            }
            // Failure returns the server's info text rather than throwing, so success and failure
            // both come back as plain strings.
            if (null == json || !json.getString("status").equals("1")) {
                return json == null ? "" : json.optString("info");
            } else {
                String result = null;
                switch (type) {
                    case 1: {
                        // The mobile reply's data is returned as text whatever its JSON type, so a
                        // number comes back in its string form.
                        result = String.valueOf(json.get("data"));
                        break;
                    }
                    case 2:
                    case 3: {
                        // The email and username replies return the useremail field of the data
                        // object; a missing field throws JSONException and the format message.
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

    /**
     * All three types post to the same reset endpoint; they differ only in the field that carries
     * the account and in the type value sent as text.
     */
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
            // An unknown type leaves json null, which throws with an empty message, the same as a
            // failed status with no info.
            if (null == json || !json.getString("status").equals("1")) {
                throw new FLException(json == null ? "" : json.optString("info"));
            }
            return true;
        } catch (JSONException e) {
            throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
        }
    }

    /**
     * Posts with auth and no form fields, and builds the count bean from the data object; a failed
     * status throws with the info text.
     */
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

    /**
     * Uses the plain post with the user id and verify code taken from the application's global
     * auth data, so a logged-in user must exist; the API version is raised to 2.0 and reset in the
     * finally block.
     */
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

    /**
     * Binds an identity value to the account; true on status "1", otherwise FLException with the
     * info text.
     */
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

    /**
     * Binds a real name to the account; same status handling as bindedID.
     */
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

    /**
     * Reads the user's bound accounts; data must be a JSON array, or JSONException becomes the
     * format message.
     */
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

    /**
     * Pay method "2" posts the account alone, and "1" also sends the bank; any other method sends
     * nothing and throws with an empty message.
     */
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

    /**
     * The float amount is sent through String.valueOf, so 12.5f goes as "12.5" and 10f as "10.0";
     * the version is raised to 2.0 for this call only.
     */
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

    /**
     * The pay method is fixed to "2" and the whole-number amount is sent as text; the version
     * switch follows the same set-and-restore pattern as autoCashDuixian.
     */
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


    /**
     * Fetches shop details and copies selected fields into a bean seeded with the given id; a
     * failed status or malformed JSON returns null rather than throwing.
     */
    public ShopInfoBean getShopInfoByid(Context context, String shopId) throws HttpException {
        try {
            ShopInfoBean shopInfoBean = new ShopInfoBean();
            ComInfoHelper.ComInfo comInfo = ComInfoHelper.obtainByContext(context);
            shopInfoBean.setM_id(shopId);
            String ci = comInfo.getCi();
            ArrayList<BasicNameValuePair> params;
            // ci is sent only when the context yields a non-empty value.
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
                // The app-specific text wins, and the generic field is the fallback only when the
                // first is empty.
                String gendan = data.optString("app_special_gendan");
                if(TextUtils.isEmpty(gendan)){
                    gendan = data.optString("gendan");
                }
                shopInfoBean.setM_info_jump_3rdApp(data.optString("app_native_gendan"));
                shopInfoBean.setM_updata(data.optString("is_notice_new"));
                shopInfoBean.setM_update_time(data.optString("update_time"));
                shopInfoBean.setM_name(data.optString("name"));
                String specialGendan = data.optString("wufanli");
                // Newlines become <br/> in both texts before they are joined: "a\nb" plus "c"
                // gives "a<br/>bc". If the main text is empty the info is "" even when the extra
                // text exists.
                if(!TextUtils.isEmpty(specialGendan)){
                    shopInfoBean.setM_info(TextUtils.isEmpty(gendan) ? "" : gendan.replaceAll("\n", "<br/>")+specialGendan.replaceAll("\n", "<br/>"));
                }else{
                    shopInfoBean.setM_info(TextUtils.isEmpty(gendan) ? "" : gendan.replaceAll("\n", "<br/>"));
                }
                String velronoStr = data.optString("velrono_formatted_app");
                shopInfoBean.setVelrono(velronoStr);
                // The action is set only when the reply carries an object under that key;
                // otherwise the bean keeps its own default.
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

    /**
     * Posts item id, source, price and commission rate; returns the content text on status "1" and
     * null on failure or malformed JSON.
     */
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

    /**
     * Posts the bundle with the user id and verify code at API version 3.0. True only when both
     * the status and the data are "1"; any other status gives false.
     */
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

    /**
     * Adds the user id and verify code, when auth is valid, and ud to the URL's query, then posts
     * the file bundle with no form fields at API version 3.0.
     */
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
            // On status "1" each entry of the data array becomes one string in order; a reply
            // without the array returns null instead of an empty array.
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
                // A null reply falls through to the final return null, while a failed status
                // throws with the info text.
                if (jobject != null) {
                    throw new FLException(jobject.optString("info"));
                }
            }
        } catch (JSONException e) {
            // Parse failures are counted by source: 1 for the camera log, 2 for the album log, and
            // any other value is not counted.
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

    /**
     * Posts share details with the global user's verify code and id at version 3.0. The reply
     * status is checked only for debug logging, so a failed status is not reported to the caller.
     */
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

    /**
     * Returns a stream for an image: the offline cache first, then a TLS GET with charset and
     * referer headers for https URLs, and otherwise the older client's image post.
     */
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
            // The whole body is buffered into memory before the stream is returned, so large
            // images are held in full.
            inputstream = new ByteArrayInputStream(wrapper.getContentBytes());
        } else {
            inputstream = fLHttpClient.postImg(url).asBufferStream();
        }
        return inputstream;
    }

    /**
     * Fetches a dynamic key over the configurable scheme, reads the reply as a mode-3 message and
     * returns its data string on statuscode 1; any other code throws with the server message.
     */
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

    /**
     * Logs in with a dynamic key over the configurable scheme, sending the query map without
     * common values together with the post bundle.
     */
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
            // On failure the error data, if present, is parsed into auth data with the error text
            // attached, so verification details can reach the caller; without error data the
            // failure is thrown.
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

    /**
     * Same scheme rule as the GET helper, but always through the apache engine; the four-argument
     * overload further down also picks the url-connection engine.
     */
    private String httpPostWHttps(String api, Map<String, String> getBundle, Bundle postBundle) throws HttpException {

        boolean openHttps = VelronoApplication.configResource.getSwitchs().getHttps() == 1;
        return openHttps ? apacheEngine.httpPost("https://" + api, getBundle, postBundle, false) : apacheEngine
                .httpPost("http://" + api, getBundle, postBundle, false);
    }

    @Override
    public UserOAuthData login(LoginParam param) throws HttpException {
        // Posts the login form; on status "1" the data object becomes the auth data, otherwise
        // FLException carries the info text and the integer status.
        Map<String, String> netRequestGetBundle = param.getNetRequestGetBundle();

        String res = null;
        res = apacheEngine.httpPost("http://www.service.example/fn/api/user/userLogin", netRequestGetBundle,
                param.getNetRequestPostBundle());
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

    /**
     * A failed status still returns an empty bean rather than null or an exception, so callers get
     * an object unless the JSON itself is malformed.
     */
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

    /**
     * Parsing is left to CheckResultBean; its HttpException is replaced by a new one with only the
     * format message, which drops any status code.
     */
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

    /**
     * Overload on another host that only compares the integer status with 1 and returns false
     * otherwise, without calling dealApiException.
     */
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

    /**
     * Only the two known param types supply a URL; any other type leaves url empty, and that empty
     * string is handed to the engine unchanged.
     */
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

    /**
     * GETs the URL the param names and parses the reply with the same news-info parser as
     * getSuperInfo.
     */
    @Override
    public NewsInfoBean getUnreadMsg(GetUnreadMsgParam params) throws HttpException {
        Map<String, String> param = params.getNetRequestGetBundle();
        String rst = null;
        rst = apacheEngine.httpGet(params.getUrl(), param, false);
        return NewsInfoBean.extractFromJsonStr(rst);
    }

    /**
     * Fetches a keyed resource with conditional headers and falls back to the launch cache when no
     * content results.
     */
    @Override
    public String getResourcesData2(GetResourceParam params) throws HttpException {
        Map<String, String> param = params.getNetRequestGetBundleWithNoCommon();
        ResourceLmeManager lmeManager = getResourceLmeManager(params.getKey());
        // The static lastAbtest is updated before the header is built, so the header uses the
        // current request's value, unlike getEntryGroup and getBrickMainLayout.
        GetResourceParam.lastAbtest = param.get("ab");
        String cachejson = null;
        Map<String, String> headers = null;
        if (lmeManager != null) {
            headers = lmeManager.buildResourcesRequestHeader(GetResourceParam.lastAbtest);
        }
        ResponseWrapper rw = apacheEngine.httpGet("http://gw.service.example/gateway/public/ssgg/resrc.htm", param,
                true, headers);
        if (lmeManager != null) {
            // The manager turns the response into text for this key and A/B value; with no
            // manager, cachejson stays null and the launch cache is used.
            cachejson = lmeManager.getResourceResponseContent(rw, params.getKey(), GetResourceParam.lastAbtest);
        }
        // Fall back to the cached resource when no content came back
        if (TextUtils.isEmpty(cachejson)) {
            return LaunchManager.loadGetResourceCacheString(params.getKey());
        }
        return cachejson;
    }

    /**
     * A null or empty key gives the default manager; "common" and "dynamic" give their own
     * managers; any other key gives null.
     */
    private ResourceLmeManager getResourceLmeManager(String key) {
        ResourceLmeManager lmeManager = null;
        if (!TextUtils.isEmpty(key)) {
            lmeManager = mResourceLmeManagerMap.get(key);
        } else {
            lmeManager = mResourceLmeManager;
        }
        return lmeManager;
    }

    /**
     * Fetches init data and returns the whole reply object without checking its status.
     */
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
                // A reply like "x{"a":1}" is parsed from the brace after the first character is
                // dropped; a reply already starting with "{" is parsed as is.
                jobject = new JSONObject(res);
            } else {
                jobject = new JSONObject(res.substring(1));
            }
            return jobject;
        } catch (JSONException e) {
            // JSON errors are rethrown as ResponseException with the parser's message and code
            // 50002.
            throw new ResponseException(e.getMessage(), e, 50002);
        }
    }

    /**
     * Fetches banners for one position and keeps copies before parsing them.
     */
    @Override
    public BannerList getBanners(GetBannerParam param) throws HttpException {
        String res = apacheEngine.httpGet("http://api.service.example/app/v2/banner.htm",
                param.getNetRequestGetBundle());
        CommonResponseStruct2 struct = new CommonResponseStruct2(res);
        if (struct.isSuccessful()) {
            // The data is saved twice, in preferences under "banner" plus the position and in a
            // file keyed by position; position 3 uses the key banner3.
            VelronoPerference.saveString(context, "banner" + param.getPos(), struct.getData());
            BannerList.save2FileByPos(context, struct.getData(), param.getPos());
            BannerList banners = new BannerList(struct.getData());
            return banners;
        } else {
            NetworkUtils.dealApiException(struct);
            return null;
        }
    }

    /**
     * For position "appindex" the API is forced to the home activity endpoint and written back
     * into the param before its GET map is built.
     */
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
                // Only the appindex request updates the A/B record, keyed by the API and the map's
                // "ab" value.
                AbTestManager.getsInstance().updateABTest(api, netRequestGetBundle.get("ab"));
            }
            // Raw data is saved by position and magic before parsing, so the stored copy does not
            // depend on Gson succeeding.
            Utils.saveActivityV5(pos, magic, struct.getData());
            AdStruct struct2 = GsonUtils.fromJson(struct.getData(), AdStruct.class);
            if (struct2 != null) {
                // Invalid ads are dropped from the parsed struct before it is returned.
                struct2.removeInvalidAds();
            }
            return struct2;
        } else {
            NetworkUtils.dealApiException(struct);
            return null;
        }
    }

    /**
     * Same steps as getV5Activity, including the appindex override and the save through
     * Utils.saveActivityV5.
     */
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

    /**
     * A failed status throws with the info text; only a reply that parses to null returns null.
     */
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

    /**
     * The reply is ignored, so only transport errors reach the caller.
     */
    @Override
    public void sendAccessLog(SendAccessLogParam params) throws HttpException {
        Map<String, String> netRequestGetBundle = params.getNetRequestGetBundle();
        apacheEngine.httpGet("http://api.service.example/app/s/log.htm", netRequestGetBundle);
    }

    /**
     * Updates the device registration with a query map without common values plus the post bundle.
     */
    @Override
    public boolean updateDevice(UpdateDeviceParam pm) throws HttpException {
        Map<String, String> netRequestGetBundleWithNoCommon = pm.getNetRequestGetBundleWithNoCommon();
        String url = "http://gw.service.example/passport/ssgg/srvUpdateReg.htm";
        Bundle netRequestPostBundle = pm.getNetRequestPostBundle();
        String result = apacheEngine.httpPost(url, netRequestGetBundleWithNoCommon, netRequestPostBundle);
        // The envelope is also given the URL, and its data goes to VerifyHelper.dealVerify before
        // the status check, so verification data in a failed reply is still handled.
        CommonResponseStruct2 struct = new CommonResponseStruct2(result, url);
        VerifyHelper.dealVerify(struct.getData());
        if (struct.isSuccessful()) {
            return true;
        } else {
            NetworkUtils.dealApiException(struct);
            return false;
        }

    }

    /**
     * Registers the device; a successful envelope's data becomes the response bean, otherwise
     * dealApiException runs and null is returned if it returns.
     */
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
        // The handler refuses redirects for URLs NetworkUtils marks as blocked and otherwise
        // applies the default rule; it checks the original request URL, not the redirect target.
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
            // Marks the request as a centre URL when its url query parameter contains the centre
            // path; any parse failure leaves the flag false.
            mUrl = new VelronoUrl(url);
            String goUrl = mUrl.getQueryParameter("url");
            mIsUcpUrl = (goUrl != null && goUrl.contains("service-b.example/center"));
        } catch (Exception ignore) {
        }

        // 解析Cookie相关
        Map<String, String> headerAll = wrapper.getHeadersAll();
        if (null != headerAll) {
            CompactCookieManager cookieManager = CompactCookieManager.getInstance();
            // Every Set-Cookie or Set-Cookie2 header, matched regardless of case, is stored
            // against the requested URL; null keys such as the status line are skipped.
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
            // The event records the URL so the missing session cookie can be traced to the
            // request.
            HashMap<String, String> mLogMap = new HashMap<>();
            mLogMap.put("url", url);
            UserActLogCenter.onEvent(VelronoApplication.instance, "ucp_no_phpsessid",
                    mLogMap);
        }

        // The body bytes win, and the wrapper's extra text is the fallback only when there is no
        // body; getTextFromWrapper uses the opposite order.
        byte[] content = wrapper.getContentBytes();
        String res = null;
        if (content != null) {
            // Decoded with the platform default charset.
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
            // A status such as "-2" with info "x" throws FLException("x", -2); a non-numeric
            // status keeps code 0.
            int errCode = 0;
            try {
                errCode = Integer.parseInt(status);
            } catch (NumberFormatException e) {
            }
            throw new FLException(statusInfo, errCode);
        }
        // An empty body returns null, the same as a null wrapper.
        return null;
    }

    /**
     * Rewrites the promo host to the gateway's goshop path, keeping the query string, then fetches
     * without following redirects and parses the envelope.
     */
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
                // Redirects are never followed, so a redirect reply comes back to the parsing
                // below as is.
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

    /**
     * Prefers the wrapper's extra text and otherwise decodes the body with the default charset;
     * null when both are absent.
     */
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

    /**
     * Returns null for empty input and otherwise URL-decodes as UTF-8, so "a%20b" gives "a b".
     */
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
        // Sends the param's GET map to the given URI and returns the raw text without any envelope
        // handling.
        Map<String, String> bundle = param.getNetRequestGetBundle();
        return apacheEngine.httpGet(uri, bundle, false);
    }

    /**
     * Reads the expiring-account description; success builds the bean from data, failure goes to
     * dealApiException and returns null if that returns.
     */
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

    /**
     * Same flow as getExpireAccountDesc against the refund endpoint.
     */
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


    /**
     * A transport error is printed and leaves the text empty; new JSONObject("") then fails, is
     * printed, and the method returns null, so failure appears only as null.
     */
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

    /**
     * Same swallowing pattern as getWxAccessToken: any failure ends in null rather than an
     * exception.
     */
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

    /**
     * FLException and HttpException are printed and swallowed, including any thrown by
     * dealApiException, so every such failure returns null.
     */
    @Override
    public SuperfanCategoryList getSuperfanCategory() {
        AbstractJavaServerParams params = new GetSuperfanCommonParam(context);
        // The API is set on the param before its map is built, so the map is made for this
        // endpoint.
        params.setApi("http://api.service-b.example/app/v3/sf/cats.htm");
        Map<String, String> bundle = params.getNetRequestGetBundle();
        try {
            String result = apacheEngine.httpGet(
                    "http://api.service-b.example/app/v3/sf/cats.htm", bundle);
            CommonResponseStruct2 struct2 = new CommonResponseStruct2(result);
            if (struct2.isSuccessful()) {
                SuperfanCategoryList backBean = new SuperfanCategoryList(struct2.getData());
                // Non-null data is kept in preferences under sf_cats after the bean is built.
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

    /**
     * Empty data returns null; any exception while building the bean becomes a format-error
     * HttpException.
     */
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

                // The data is written to file before Gson parses it, so even a payload Gson
                // rejects is stored.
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

    /**
     * Posts with Accept-Pb set to 1; the processor parses protobuf or JSON according to the reply
     * type, and a null wrapper returns null.
     */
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
        // The raw reply is parsed straight into the bean, with no status envelope check.
        Map<String, String> bundle = param.getNetRequestGetBundle();
        String res = apacheEngine.httpGet(param.getApi(), bundle);
        return GsonUtils.fromJson(res, AssociationBean.class);
    }

    @Override
    public MainSearchResultBean getMainSearchIndividuationRec(MainSearchIndividuationRecParam param) throws HttpException {
        // A null param returns null before any request; a failed status also returns null, without
        // dealApiException.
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
        // Like getMainSearchAssociations, the whole reply is given to Gson with no envelope check.
        Map<String, String> bundle = param.getNetRequestGetBundle();
        String res = apacheEngine.httpGet(param.getApi(), bundle);

        return GsonUtils.fromJson(res, SearchPromotionBean.class);
    }


    /**
     * The three remind-detail methods call the same endpoint and differ only in the bean each
     * builds from the data.
     */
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
                // Product reminders use the stream parser; its exceptions become the format-error
                // HttpException.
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
                // Brand reminders are built straight from the data string.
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
                // Keyword reminders are built straight from the data string.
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
        // Builds the brand struct from the data of a successful envelope, even when that data is
        // empty.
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

        // The cleaner is passed to the engine along with the request.
        Map<String, String> bundle = param.getNetRequestGetBundle();
        String result = apacheEngine.httpGet(
                "http://api.service-b.example/app/v2/sf/brandshops.htm", bundle, cleaner);

        CommonResponseStruct2 struct2 = new CommonResponseStruct2(result);
        if (struct2.isSuccessful()) {

            String data = struct2.getData();
            if (TextUtils.isEmpty(data)) {
                return null;
            }

            // The cache key ends with the brandId query value: brandId 12 gives
            // key_api_data_sf_brands_shops12, and a missing id appends "null".
            VelronoPerference.saveString(context, "key_api_data_sf_brands_shops" + bundle.get("brandId"), data);
            SuperfanBrandShop backBean = new SuperfanBrandShop(data);
            return backBean;
        } else {
            NetworkUtils.dealApiException(struct2);
        }

        return null;
    }

    @Override
    public BrandStruct getSuperfanBrandRecommenedBrands(GetSuperfanBrandRelatedParam param, FLWorkerCleaner cleaner) throws HttpException {
        // Recommended brands; non-empty data is cached under one fixed key before the struct is
        // built.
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
        // Recommended products; non-empty data is cached before stream parsing, so a payload the
        // parser rejects is still stored.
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
        // Fetches limited products as a conditional request, preferring protobuf, and records the
        // server's validators for the next call.
        final String url = "http://api.service-alpha.example/app/v4/sf/limitedProducts.htm";
        Map<String, String> map = param.getNetRequestGetBundle();

        RequestWapper.Builder builder = new RequestWapper.Builder(url);
        builder.setParamsMap(map);

        builder.addHeader("Accept-Pb", "1");

        // The saved last-modified value and etag are sent back so the server can answer without a
        // full body when nothing changed.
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

        // Only a parsed result updates the shared copy and the saved validators, so a reply that
        // fails parsing keeps the previous values.
        if (data != null) {
            // A copy, not the returned object, goes into SuperfanFragment's static field, so
            // callers changing the result do not change it.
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
        // The param is ignored; the text from FLNTPTime is parsed and its data object is returned
        // through getMsgContent.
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

        // The static lastAbtest is set after the request, from the map that was sent.
        GetMappingRuleParam.lastAbtest = map.get("ab");
        CommonResponseStruct2 struct = new CommonResponseStruct2(response);
        if (struct.isSuccessful()) {
            MappingRuleList mappingRules = MappingRuleList.streamParse(struct
                    .getData());
            // Only a non-empty rule list replaces the saved mapping, so an empty reply keeps the
            // previous one in preferences.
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
            // The reply is rebuilt with only the data field as an integer: {"data":"123"} becomes
            // {"data":123}; a non-numeric or missing value raises the format error.
            json = new JSONObject(rawRep);
            token = json.optString("data");
            json = new JSONObject();
            int tokenInt = Integer.parseInt(token);
            json.put("data", tokenInt);
        } catch (JSONException e) {
            e.printStackTrace();
            throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
        } catch (NumberFormatException e) {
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
        // The reply is ignored, so only transport errors reach the caller.
        apacheEngine.httpGet(url, map);
    }

    @Override
    public DysInfo getDysInfo(GetDysParam param) throws HttpException {
        // Returns the dys info built from a successful envelope; a failure goes to
        // dealApiException and then null.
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

        // The header is built from the previous lastAbtest before it is overwritten, as in
        // getBrickMainLayout and unlike getResourcesData2.
        Map<String, String> newAppHeaders = mQuickEntryLmeManager.buildResourcesRequestHeader(GetChannelsParam.lastAbtest);
        GetChannelsParam.lastAbtest = map.get("ab");

        ResponseWrapper response = apacheEngine.httpGet("http://gateway.service-beta.example/gateway/app/v1/main/entry.htm",
                map, true, newAppHeaders);
        // The manager turns the reply into text using the new A/B value; empty text gives an empty
        // group, not null.
        String contentStr = mQuickEntryLmeManager.getResponseContent(response, GetChannelsParam.lastAbtest);
        EntryGroup entryGroup = new EntryGroup();
        if (TextUtils.isEmpty(contentStr)) {
            return entryGroup;
        }

        try {
            new CommonResponseStruct2(contentStr);
            EntryGroupStreamParser parser = new EntryGroupStreamParser();
            entryGroup = parser.parseEntryGroup(contentStr);

            // The raw text is saved to internal storage only when the entry map has entries,
            // keeping an older file on an empty reply.
            if (entryGroup.getEntryListMap() != null && entryGroup.getEntryListMap().isEmpty() == false) {
                FileUtil.saveFile2InternalStorage(VelronoApplication.instance, "EntryGroup4.8", contentStr);
            }

        } catch (Exception e) {
            // Any parse failure is printed and rethrown as the format-error FLException.
            e.printStackTrace();
            throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
        }
        return entryGroup;
    }

    @Override
    public BaseListFragment.ListData<ItemBean> getTbVisitHistory(TbVisitHistoryParam param)
            throws HttpException {
        // c_aver is set before the maps are built so both carry version 3.0.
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
                // pcount defaults to 0 when absent, and product_list is required; items are
                // extracted with 3 as the second argument.
                BaseListFragment.ListData<ItemBean> beans = new BaseListFragment.ListData<ItemBean>(json
                        .optInt("pcount"), ItemBean.extractFromJsonArray(
                        json.getJSONArray("product_list"), 3));
                return beans;
            }
        } catch (JSONException e) {
            // JSON errors are printed and end in null, the same as a failed status.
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

        // The string stored under "body" in the post bundle is sent as the raw request body; only
        // the envelope's success is returned.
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

        // Same raw-body upload as uploadTaobaoOrder, to the cart endpoint.
        String res = apacheEngine.httpPost(url, map, body.getString("body"));
        CommonResponseStruct2 struct = new CommonResponseStruct2(res);
        return struct.isSuccessful();
    }

    @Override
    public boolean upload(UploadParam param)
            throws HttpException {
        // URL and body come from public fields on the param rather than from getters.
        String url = param.url;
        Map<String, String> map = param.getNetRequestGetBundle();
        String res = apacheEngine.httpPost(url, map, param.body, false);
        CommonResponseStruct2 struct = new CommonResponseStruct2(res);
        return struct.isSuccessful();
    }

    public boolean upload(MainPageVersionUploadParam param)
            throws HttpException {
        // Same as the other upload overload but sends the post bundle instead of a raw body.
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
        // A null param returns null. Otherwise the param's content is posted as the body and all
        // status handling is left to PaySignature.parsePaySignature.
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
        // The envelope is returned without a status check, so the caller decides what a failure
        // means.
        return new CommonResponseStruct2(response);
    }

    @Override
    public DispatchData getDispatch(DispatchParam param) throws HttpException {
        // Dispatch data comes from a successful envelope; a failure goes to dealApiException and
        // then null.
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
        // Unlike most fetchers here, a failed status returns null without dealApiException.
        if (struct.isSuccessful()) {
            String data = struct.getData();
            if (TextUtils.isEmpty(data)) {
                return null;
            }

            PromotionStruct promotion = GsonUtils.fromJson(data,
                    PromotionStruct.class);

            if (promotion != null) {
                // checkData runs on the parsed struct before it is returned.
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

        // Asks for protobuf; the processor picks protobuf or JSON parsing from the reply type.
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
        // Builds its own request param and sets the API before the map is made.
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
                // The list is built before the file is saved, so a constructor failure leaves the
                // old file in place.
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
                    // The raw data is saved under the parsed bean's brand id, and only when
                    // parsing produced a bean.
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

    /**
     * 通知服务端订阅品牌
     */
    @Override
    public boolean notifySuperfanSubscribeBrandAndKey(GetSuperfanSubscribeParam param) throws HttpException {
        final String url = "http://data-host.example/app/v1/sub.htm";
        // True on a successful envelope; otherwise dealApiException runs and false is returned if
        // it returns.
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
        // Same flow as the subscribe call against the unsubscribe endpoint.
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
                // The data field is itself a JSON object with its own status and tip: status 1 is
                // success, and any other value throws FLException with the tip.
                final JSONObject jsonObject = new JSONObject(new JSONTokener(data));
                final int status = jsonObject.optInt("status");
                if (status == 1) {  //成功
                    return true;
                } else {    //失败
                    final String tip = jsonObject.optString("tip");
                    throw new FLException(tip);
                }
            } catch (JSONException e) {
                // Malformed inner JSON gives false rather than an exception.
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
        // Builds the mall bean from non-empty data; empty data gives null and failure goes to
        // dealApiException.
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
            // The cache file name joins "user_data", the param key and the uid: key "a" and uid
            // "7" give user_dataa7.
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
        // The data is read before the status check because both branches use it.
        String responseData = structure.getData();
        if (structure.isSuccessful()) {
            if (TextUtils.isEmpty(responseData)) {
                return null;
            }
            return new ForceRegisterBean(responseData);
        } else {
            // A failure with no data goes straight to dealApiException.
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
                    // The verification, now carrying the server's info text, is attached to the
                    // bean for the caller.
                    bean.setVerification(verification);
                    return bean;
                }
                // Without a verification request the failure goes to dealApiException, and null
                // follows if that returns.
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
            // getMsgContent throws for a non-1 status; the verify type then maps "voice" to 1 and
            // "message" to 2, and anything else raises the data error.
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
        // Logs in by phone; non-empty data on success becomes the bean, and a JSON error raises
        // the format message.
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
            // A failure with info text throws it; a failure without info returns null.
            if (struct.getInfo() != null) {
                throw new FLException(struct.getInfo());
            }
            return null;
        }
    }

    @Override
    public LoginByPhoneNumBean getForceRegByPhone(GetForceRegisterPhoneRegParam param) throws HttpException {
        Map<String, String> map = param.getNetRequestGetBundleWithNoCommon();
        // Same flow as getForceLoginByPhone against the fast-register endpoint.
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
        // On failure this always throws with the info text, even when that text is null.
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
        // pids is added to the map after the common params are built; the map is then sent with
        // Accept-Pb 1, and the processor parses according to the reply type.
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
            // Non-empty data is saved under "activity" plus the position, so position "home" gives
            // activityhome.
            if (!TextUtils.isEmpty(structure.getData())) {
                JsonDataObject.save2File(context, structure.getData(), "activity" + param.getPos());
            }
            // Gson parses the data after the save; empty data reaches Gson as well.
            return GsonUtils.fromJson(structure.getData(), FLActivityResponse.class);
        } else {
            NetworkUtils.dealApiException(structure);
            return null;
        }
    }

    @Override
    public BrandStruct getBrands(GetSuperfanBrandsParam param) throws HttpException {
        final Map<String, String> paramMap = param.getNetRequestGetBundle();
        // The URL comes from the param; otherwise this is the same protobuf-or-JSON flow as
        // getSuperfanLimitedDetailPb.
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

        // Builds the short link bean from non-empty data; any build failure becomes the
        // format-error HttpException.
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
                // The data field is decrypted with DES.decodeValue before the bean is built; a
                // decryption or parse failure becomes the format-error HttpException.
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
        // Non-empty data becomes the assistant bean; a failure goes to dealApiException and then
        // null.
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
        // Posts the query map without common values plus the post bundle, and parses non-empty
        // data into a User with Gson.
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
                // The parsed resource is put into FileCache under sf_resource before it is
                // returned, so a null Gson result is stored too.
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
        // The raw reply goes to the result bean's constructor, with no status check here.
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
        // The same URL is set on the param and used for the request, so the map is built for this
        // endpoint.
        param.setApi("http://data-host.example/app/v1/sf/searchCat.htm");
        String url = "http://data-host.example/app/v1/sf/searchCat.htm";
        Map<String, String> map = param.getNetRequestGetBundle();
        String ret = apacheEngine.httpGet(url, map);
        //再解析数据
        CommonResponseStruct2 structure = new CommonResponseStruct2(ret);
        if (structure.isSuccessful()) {
            // The data is saved to preferences before the bean is built, even when empty.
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
        // The reply is wrapped but neither checked nor returned, so only transport errors reach
        // the caller.
        final String url = "https://user-host.example/passport/mobileapi/v1/sync/userData";
        final Map<String, String> paramMap = param.getNetRequestGetBundle();
        final String ret = apacheEngine.httpGet(url, paramMap);
        new CommonResponseStruct2(ret);
    }

    /**
     * 收藏接口
     */
    public void requestFav(FavParam param) throws HttpException {
        // A failed envelope throws with code -1 rather than the server's status.
        final String url = "https://user-host.example/gateway/app/v1/fav/add.htm";
        final Map<String, String> paramMap = param.getNetRequestGetBundleWithNoCommon();
        final String ret = apacheEngine.httpGet(url, paramMap);
        CommonResponseStruct2 struct = new CommonResponseStruct2(ret);
        if (!struct.isSuccessful()) {
            throw new FLException(struct.getInfo(), -1);
        }
    }

    public SuperFavResultBean requestCommonFav(CommonFavParam param) throws HttpException {
        // Non-empty data is stream-parsed into the result; a failure throws with the info text and
        // code -1.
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
        // Posts the query map without common values and the post bundle; success is true, failure
        // goes to dealApiException and then false.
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
            // Empty data deletes the cached file and returns null; non-empty data is parsed and
            // then saved, so the file mirrors the last reply.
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

        // A null name selects the default manager, so the header and content are built with no A/B
        // value.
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
        // Empty content, including the case with no manager, returns null; otherwise the text is
        // saved to internal storage before parsing.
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
                // A failed reply whose data DeviceInfoHelper does not flag as error data comes
                // back as a result with the success flag false; otherwise the envelope goes to
                // dealApiException.
                if (!DeviceInfoHelper.isErrorData(jsonBlock)) {
                    result = new SmsVerifyCodeResult(jsonBlock, false);
                    return result;
                }
            }

            NetworkUtils.dealApiException(responseStruct);
            return null;

        }
    }

    @Override
    public RegisterBean verifyRegister(RegisterParam param) throws HttpException {
        // Same shape as setPassword: success with data gives a bean with auth data, a failure
        // needing verification gives a bean, and everything else goes to dealApiException.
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
                // Success with empty data is also handed to dealApiException, unlike most
                // fetchers, which return null quietly.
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

    /**
     * 获取会话 sessionid
     */
    @Override
    public SessionInfo getSessionID(SessionParam param)
            throws HttpException {
        String url = "https://service.example/passport/client/user/session";
        // Returns the session info built from non-empty data; a failure goes to dealApiException
        // and then null.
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
            // Non-empty data is saved as red_packet_info before the bean is built.
            FileUtil.saveFile2InternalStorage(VelronoApplication.instance, "red_packet_info", jsonBlock);
            RedPacketPackageBean result = new RedPacketPackageBean(jsonBlock);
            return result;
        } else {
            NetworkUtils.dealApiException(responseStruct);
            return null;
        }
    }

    @Override
    public MixedData getSFMixedData(SFMixedDataParam param) throws HttpException {
        if (param == null) {
            return null;
        }
        String url = "http://mobile.example/app/v1/sf/msf.htm";

        final Map<String, String> params = param.getNetRequestGetBundle();
        Map<String, String> headers = new HashMap<>(2);
        headers.put("Accept-Pb", "1");
        // Asks for protobuf with Accept-Pb 1; the reply's content type then decides which branch
        // parses it.
        ResponseWrapper content = apacheEngine.httpGet(url, params, false, headers);
        if (content == null) {
            return null;
        }

        if (content.isProtoBufferType()) {
            //返回PB格式
            try {
                // The protobuf status is a string, and only "1" wraps the data as a proxy inside
                // MixedData.
                MixedResDataBFVOResponse response = MixedResDataBFVOResponse.parseFrom(content.getContentBytes());
                if("1".equals(response.getStatus())){
                    MixedData data = new MixedData();
                    data.setPbProxy(response.getData());
                    return data;
                }
            } catch (Exception e) {
                // A protobuf parse failure is recorded with the param's magic and ends in null.
                SFMixDLRecorder.recordSFMixPbConvertFail(param.getMagic());
            }
            return null;
        } else {
            // JSON replies use the usual envelope; a failed status returns null without
            // dealApiException.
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
        // Same flow as getSFMixedData with the detail response types and the detail failure
        // recorder.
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
        // JSON only: no Accept-Pb header is sent, and a failed status returns null.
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
        // Same flow as getSFMixedData, but the URL comes from the param and protobuf failures are
        // not recorded.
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
        // Detail counterpart of getBrickMainMixedData, with the URL from the param and silent
        // protobuf failures.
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
        // A failed status returns null without dealApiException; empty data also gives null.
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
        // Posts the param's query map and bundle and parses non-empty data with Gson; any failure
        // gives null.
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
        // Recommendation counterpart of the brick mixed fetches, using the recommend protobuf type
        // when the reply is protobuf.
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
        // JSON only; a failed status or empty data gives null.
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
        // JSON only; a failed status or empty data gives null.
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
        // Passing true as the gzip flag makes the helper use the TLS engine whatever the switch
        // says.
        String content = httpPostWHttps(param.getApi(), param.getNetRequestGetBundle(), param.getPostRequestBody(), true);
        CommonResponseStruct2 responseStruct = new CommonResponseStruct2(content);

        if (responseStruct.isSuccessful()) {
            return responseStruct.getData();
        } else {
            // A status that is not a number leaves -1 in the thrown HttpException.
            int status = -1;
            try {
                status = Integer.parseInt(responseStruct.getStatus());
            } catch (Exception ignored) {
            }
            throw new HttpException(responseStruct.getInfo(), status);
        }
    }

    public ResponseWrapper openUrl(String url, Map<String, String> headers) throws HttpException {
        // Returns the raw wrapper with no parsing or status check, following the engine's default
        // redirect handling.
        return apacheEngine.httpGet(url, null, true, headers);
    }


	/**
	 * convenience, used for not https or supporting https(config.switchs.https).
	 */
	private String httpPostWHttps(String originalUrl, Map<String, String> params, IRequestBody body, boolean hasGzipHeader) throws HttpException {
        // The switch value is read on every call, so a config change applies to the next request
        // without rebuilding the engines; any value other than 1 counts as unsupported.
        int https = VelronoApplication.configResource.getSwitchs().getHttps(); // 0/不支持 1/支持
        boolean supportHttps = https == 1;

		// The rewritten URL, not the original, is what both engines below receive.
		originalUrl = NetworkUtils.checkNetProtocol(originalUrl, false, supportHttps);
        // A gzip header forces the HTTPS engine even when the switch is off; the URL has already
        // been rewritten above, so only the engine choice depends on this flag.
        if(hasGzipHeader || supportHttps) { // use https
            return httpsUrlConnectionEngine.httpPost(originalUrl, params, body, false);
        }

        return urlConnectionEngine.httpPost(originalUrl, params, body, false);
	}

	@Override
	public CaptureInfoData getCaptureInfo(CaptureInfoParam param) throws HttpException
	{
		// A null param or failed status gives null; non-empty data is parsed through a TypeToken
		// type.
		if (param == null) {
			return null;
		}
		String result = apacheEngine.httpGet("http://api.example/gateway/public/ud.htm", param.getNetRequestGetBundle());
		CommonResponseStruct2 errorMessage = new CommonResponseStruct2(result);
		if (errorMessage.isSuccessful()) {

			String dataResult = errorMessage.getData();
			if (TextUtils.isEmpty(dataResult)) {
				return null;
			}
			Type type = new TypeToken<CaptureInfoData>() {
			}.getType();
			return (CaptureInfoData) GsonUtils.fromJson(dataResult, type);
		}

		return null ;

	}

	@Override
	public WebMirrorTaskBean getWebMirrorTaskBean(WebMirrorParam param) throws HttpException
	{
		// Fetches from the param's API and parses non-empty data into the task bean; any failure
		// gives null.
		if (param == null) {
			return null;
		}
		String result = apacheEngine.httpGet(param.getApi(), param.getNetRequestGetBundle());
		CommonResponseStruct2 errorMessage = new CommonResponseStruct2(result);
		if (errorMessage.isSuccessful()) {

			String dataResult = errorMessage.getData();
			if (TextUtils.isEmpty(dataResult)) {
				return null;
			}
			WebMirrorTaskBean bean = GsonUtils.fromJson(dataResult, WebMirrorTaskBean.class);
			return bean;
		}

		return null ;

	}

	public boolean uploadHttpsWithPost(AbstractCommonServerParams params) throws HttpException {
		if (params == null) {
			return false;
		}
		String result = apacheEngine.httpPost("https://" + params.getApi(), params.getNetRequestGetBundle(), params.getNetRequestPostBundle());
		CommonResponseStruct2 errorMessage = new CommonResponseStruct2(result);
		if (errorMessage.isSuccessful()) {
			return true;
		}
		return false;
	}

	public SFLayoutBean getSFLayoutData(GetLayoutParam param) throws HttpException {
		if (param == null) {
			return null;
		}
		String result = apacheEngine.httpGet(param.getApi(), param.getNetRequestGetBundle());
		CommonResponseStruct2 errorMessage = new CommonResponseStruct2(result);
		if (errorMessage.isSuccessful()) {

			String dataResult = errorMessage.getData();
			if (TextUtils.isEmpty(dataResult)) {
				return null;
			}
			try {
				// The raw data is saved before parsing, so a payload that later fails JSON parsing
				// is still stored.
				Utils.saveSFLimitEntry(param.getMagic(),dataResult);
				JSONObject obj = new JSONObject(dataResult);
				return new SFLayoutBean(obj);
			} catch (JSONException e) {
				// Parse errors are printed and give null, after the raw data has been saved.
				e.printStackTrace();
			}
		}
		return null;
	}

	public <T> T getDataWithGet(AbstractRequestParams params,
            Class<T> cls,
			String cachekey, boolean writeABTest) throws HttpException {
		// A null param or an empty API returns null before any request is made.
		if(params==null|| TextUtils.isEmpty(params.getApi())) return  null ;


		String result = apacheEngine.httpGet(params.getApi(), params.getNetRequestGetBundle());
		CommonResponseStruct2 errorMessage = new CommonResponseStruct2(result);
		if (errorMessage.isSuccessful()) {
			if (writeABTest) {
				// The A/B record is updated only after a successful status, keyed by the API and
				// the "ab" query value, which may be null if the params carry none.
				AbTestManager.getsInstance().updateABTest(params.getApi(),params.getNetRequestGetBundle().get("ab"));
			}
			String dataResult = errorMessage.getData();
			if (TextUtils.isEmpty(dataResult)) {
				return null;
			}
			// Only non-empty data is cached, so an empty payload never overwrites an earlier
			// cached value.
			if (!TextUtils.isEmpty(cachekey)) {
				Utils.saveCacheData(cachekey, dataResult);
			}

			// A fresh Gson is used here rather than GsonUtils, so any custom settings that helper
			// applies do not take effect.
			return new Gson().fromJson(dataResult, cls);

		}
		return null;
	}

	public <T> T getDataWithGet(AbstractRequestParams params,
								Class<T> cls) throws HttpException {
		// Convenience form with no cache key and no A/B update.
		return getDataWithGet(params,cls,null,false);
	}

	public <T> T getDataWithPost(AbstractRequestParams params, Class<T> cls, String cacheKey,boolean writeABTest) throws HttpException {
		// Mirrors getDataWithGet for posts; a failed status returns null without dealApiException.
		if(params==null|| TextUtils.isEmpty(params.getApi())) return  null ;


		// Posts go through httpPostWHttps, so the protocol and engine follow the HTTPS switch, not
		// the scheme given by the params.
		String result = httpPostWHttps(params.getApi(),params.getNetRequestGetBundle(),
				params.getPostRequestBody(),false);
		CommonResponseStruct2 errorMessage = new CommonResponseStruct2(result);
		if (errorMessage.isSuccessful()) {
			if (writeABTest) {
				AbTestManager.getsInstance().updateABTest(params.getApi(),params.getNetRequestGetBundle().get("ab"));
			}
			String dataResult = errorMessage.getData();
			if (TextUtils.isEmpty(dataResult)) {
				return null;
			}
			if (!TextUtils.isEmpty(cacheKey)) {
				Utils.saveCacheData(cacheKey, dataResult);
			}

			return new Gson().fromJson(dataResult, cls);
		}
		return null;
	}

	public <T> T getDataWithPost(AbstractRequestParams params, Class<T> cls) throws HttpException {
		// Convenience form with no cache key and no A/B update.
		return getDataWithPost(params,cls,null,false);
	}
	@Override
	public BrickLayoutBean getBrickMainLayout(AbstractRequestParams params) throws HttpException {

		// The GET map is built first because its "ab" value becomes the new lastAbtest after the
		// header is made.
		Map<String,String> requestParams = params.getNetRequestGetBundle();
		Map<String, String> headerProperties = mBrickLayoutLmeManager.buildResourcesRequestHeader(MainLayoutParams.lastAbtest);
		// The header above must be built from the previous request's "ab" value before it is
		// overwritten here; swapping these two lines would send the current value and the response
		// would be read against the wrong version.
		MainLayoutParams.lastAbtest = requestParams.get("ab");
		ResponseWrapper resp = apacheEngine.httpGet(params.getApi(),requestParams,true,headerProperties);
		// Reads the body through the manager with the new "ab" value, so the content may come from
		// its cached copy rather than the raw response.
		String result = mBrickLayoutLmeManager.getResponseContent(resp, MainLayoutParams.lastAbtest);
		try {
			CommonResponseStruct2 errorMessage = new CommonResponseStruct2(result);
			// Unlike the other fetchers, the status is not checked: whatever data the envelope
			// holds is parsed, and any parse failure becomes a data format error instead of a null
			// return.
			BrickLayoutBean layoutBean = GsonUtils.fromJson(errorMessage.getData(), BrickLayoutBean.class);
			if (layoutBean != null) {
				// The cache is written only when parsing produced a bean, so a malformed payload
				// never replaces a good cached layout.
				Utils.saveCacheData("brick_main_layout_cache", errorMessage.getData());
			}
			return layoutBean;
		} catch (Exception e) {
			e.printStackTrace();
			throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
		}
	}

	public String getDebugJs(RequestJSParam bean) throws HttpException {
		if (bean == null) {
			return null;
		}
		// Returns the content string from the data object; missing content gives an empty string,
		// and a JSON error gives null.
		String result = apacheEngine.httpGet(bean.getApi(), bean.getNetRequestGetBundle());
		CommonResponseStruct2 errorMessage = new CommonResponseStruct2(result);

		if (errorMessage.isSuccessful()) {
			String dataResult = errorMessage.getData();
			if (TextUtils.isEmpty(dataResult)) {
				return null;
			}
			try {
				JSONObject data = new JSONObject(dataResult);
				return data.optString("content");
			} catch(JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 获取protoBufferType或普通json格式
	 */
	@Override
	public MixedRecommendData getBrickMainNextPageProducts(AbstractRequestParams params) throws HttpException {
		// A null param returns null before any request.
		if(null==params) return null ;
		Map<String,String> headerProperties = new HashMap<>(2);
		// Asks the server for protobuf; the response may still come back as JSON, so both branches
		// below must stay.
		headerProperties.put("Accept-Pb", "1");
		ResponseWrapper result = apacheEngine.httpGet(params.getApi(),params.getNetRequestGetBundle(), false,headerProperties);
		if (result == null) {
			return null;
		}
		MixedRecommendData info = null;
		if (result.isProtoBufferType()) {
			try {
				MsfRecomDataBFVOResponse response = MsfRecomDataBFVOResponse.parseFrom(result.getContentBytes());
				// The protobuf status is compared as the string "1"; any other status falls
				// through to the final null.
				if ("1".equals(response.getStatus())) {
					info = new MixedRecommendData();
					info.setPbProxy(response.getData());
					return info;
				}
			} catch (Exception e) {
				// Any protobuf parse failure is swallowed and reported as no data rather than
				// thrown.
				return null;
			}

		} else {
			CommonResponseStruct2 errorMessage = new CommonResponseStruct2(result.getContent());
			if (errorMessage.isSuccessful()) {
				String dataResult = errorMessage.getData();
				if (TextUtils.isEmpty(dataResult)) {
					return null;
				}

				return GsonUtils.fromJson(dataResult, MixedRecommendData.class);

			}
		}

		return null;
	}

	@Override
	public BiometryAuthResponseBean biometryAuth(BiometryAuthParam param) throws HttpException {
		// A null param returns null; empty data on success also gives null.
		if (param == null) {
			return null;
		}
		String result = apacheEngine.httpPost(param.getApi(), param.getNetRequestGetBundle(), param.getNetRequestPostBundle());
		CommonResponseStruct2 errorMessage = new CommonResponseStruct2(result);
		if (errorMessage.isSuccessful()) {
			String dataResult = errorMessage.getData();
			if (TextUtils.isEmpty(dataResult)) {
				return null;
			}
			return GsonUtils.fromJson(dataResult, BiometryAuthResponseBean.class);
		}
		// On a failed status the error is handed to dealApiException, which may throw; if it
		// returns, the caller gets null.
		NetworkUtils.dealApiException(errorMessage.getStatus(), errorMessage.getInfo());
		return null;
	}

	public ResponseWrapper getResponseWrapper(AbstractRequestParams params, Map<String, String> requestHeaderProperties) throws HttpException {
		// Thin GET that returns the raw wrapper with the caller's headers; null for a missing
		// param or API.
		if (params == null || TextUtils.isEmpty(params.getApi())) {
			return null ;
		}

		// http 请求的response
		ResponseWrapper response = apacheEngine.httpGet(params.getApi(),params.getNetRequestGetBundle(), true,requestHeaderProperties);
		return response;
	}

	public ResponseWrapper postResponseWrapper(AbstractRequestParams params, Map<String, String> requestHeaderProperties) throws HttpException {

		// POST counterpart of getResponseWrapper, passing the caller's headers through unchanged.
		if (params == null || TextUtils.isEmpty(params.getApi())) {
			return null ;
		}

		// http 请求的response
		ResponseWrapper response = apacheEngine.httpPost(params.getApi(),params.getNetRequestGetBundle(), params.getNetRequestPostBundle(), requestHeaderProperties);
		return response;
	}

	public AuthTaokeUploadResultBean postAuthTaoke(AuthTaokeParam param) throws HttpException {
		if (param == null) {
			return null;
		}
		// The map called headers is the param's GET bundle and is sent as the query map, not as
		// HTTP headers.
		Map<String,String> headers = param.getNetRequestGetBundle();
		Bundle posts = param.getNetRequestPostBundle();
		String result = apacheEngine.httpPost(param.getApi(), headers, posts);
		CommonResponseStruct2 errorMessage = new CommonResponseStruct2(result);
		if (errorMessage.isSuccessful()) {

			String dataResult = errorMessage.getData();
			if (TextUtils.isEmpty(dataResult)) {
				return null;
			}
			return GsonUtils.fromJson(dataResult, AuthTaokeUploadResultBean.class);

		}
		return null;
	}



	public AdRewardResultBean postTTAdReward(TTAdRewardParam param) throws HttpException {
		if (param == null) {
			return null;
		}
		// As in postAuthTaoke, the GET bundle goes out as the query map; a failed status or empty
		// data gives null.
		Map<String,String> headers = param.getNetRequestGetBundle();
		Bundle posts = param.getNetRequestPostBundle();
		String result = apacheEngine.httpPost(param.getApi(), headers, posts);
		CommonResponseStruct2 errorMessage = new CommonResponseStruct2(result);
		if (errorMessage.isSuccessful()) {

			String dataResult = errorMessage.getData();
			if (TextUtils.isEmpty(dataResult)) {
				return null;
			}
			return GsonUtils.fromJson(dataResult, AdRewardResultBean.class);

		}
		return null;
	}

	public BaseResponseBean<RedEnvelopeResultBean> getGrabRedEnvelope(@NonNull RedEnvelopeParam param) throws HttpException {
		// Uses the signed query bundle, unlike the other GET requests.
		final String result = apacheEngine.httpGet(param.getApi(), param.getNetRequestGetBundleWithSign());
		final CommonResponseStruct2 errorMessage = new CommonResponseStruct2(result);
		if (errorMessage.isSuccessful()) {
			String dataResult = errorMessage.getData();
			if (TextUtils.isEmpty(dataResult)) {
				return null;
			}

			// A TypeToken carries the generic type so Gson can fill the inner result bean; the
			// unchecked cast relies on that type.
			return (BaseResponseBean<RedEnvelopeResultBean>) GsonUtils.fromJson(dataResult, new TypeToken<BaseResponseBean<RedEnvelopeResultBean>>(){}.getType());
		}
		NetworkUtils.dealApiException(errorMessage);
		return null;
	}

	/**
	 * 获取更新数量
	 */
	public NewOrderNotifyResponse getNewOrderNotify(NewOrderNotifyParam param, boolean onlyStat) throws HttpException {
		// A null param returns null; a failed status also gives null, without dealApiException.
		if (param == null) {
			return null;
		}

		String result = apacheEngine.httpGet(param.getApi(),param.getNetRequestGetBundle());
		CommonResponseStruct2 errorMessage = new CommonResponseStruct2(result);
		if (errorMessage.isSuccessful()) {

			String dataResult = errorMessage.getData();
			if (TextUtils.isEmpty(dataResult)) {
				return null;
			}
			NewOrderNotifyResponse response;
			// The body is parsed into fields only when onlyStat is true; otherwise an empty
			// response is built, and both keep the raw data for later use.
			if (onlyStat) {
				response = GsonUtils.fromJson(dataResult, NewOrderNotifyResponse.class);
			} else {
				response = new NewOrderNotifyResponse();
			}
			if (response != null) {
				response.setRawData(dataResult);
			}
			return response;
		}
		return null;
	}


	public TTAccessTokenBean getTTAccessToken(AbstractCommonServerParams params, HashMap<String, String> httpTTGetAccessTokenHeader) throws HttpException {
		if (params == null) {
			return null;
		}
		Bundle posts = params.getNetRequestPostBundle();
		// No query params are sent and the body is parsed without the usual status envelope, so an
		// empty reply yields null.
		String result = apacheEngine.httpPost(params.getApi(), null, posts);
		if (TextUtils.isEmpty(result)) {
			return null;
		}
		// The whole reply is handed to Gson as the token bean.
		return GsonUtils.fromJson(result, TTAccessTokenBean.class);
	}

	public UserOAuthData quickLogin(QuickLoginParam params) throws HttpException {
		String result = apacheEngine.httpPost(params.getApi(), params.getNetRequestGetBundle(), params.getNetRequestPostBundle());
		CommonResponseStruct2 errorMessage = new CommonResponseStruct2(result);

		if (errorMessage.isSuccessful()) {
			String dataResult = errorMessage.getData();
			if (TextUtils.isEmpty(dataResult)) {
				return null;
			}
			try {
				// Success parses the data object into auth data; malformed data throws the format
				// message instead of returning null.
				JSONObject data = new JSONObject(dataResult);
				return new UserOAuthData(data);
			} catch (JSONException e) {
				throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
			}
		}

		// A status that is not an integer is reported as -1; both a bad status and unparseable
		// data raise FLException rather than return null.
		int status = -1;
		try {
			status = Integer.parseInt(errorMessage.getStatus());
		} catch (NumberFormatException e) {
			// ignore
		}
		throw new FLException(errorMessage.getInfo(), status);
	}

	@Override
	public String uploadMedias(@NonNull AbstractCommonServerParams params, int timeout) throws HttpException {
		String url = params.getApi();
		VelronoUrl furl = new VelronoUrl(url);

		String result;
		// The engine follows the URL's own scheme here, not the HTTPS switch, and the caller's
		// timeout is passed through.
		if("https".equals(furl.getProtocol())) {
			result = httpsUrlConnectionEngine.httpPost(url, params.getNetRequestGetBundle(), params.getPostRequestBody(), timeout, false);
		} else {
			result = urlConnectionEngine.httpPost(url, params.getNetRequestGetBundle(), params.getPostRequestBody(), timeout, false);
		}

		CommonResponseStruct2 errorMessage = new CommonResponseStruct2(result);
		if(errorMessage.isSuccessful()) {
			// Returns the raw data string, which may be empty or null on success.
			return errorMessage.getData();
		} else {
			// A non-numeric or missing status becomes -1 in the thrown exception.
			int status = -1;
			try {
				status = Integer.parseInt(errorMessage.getStatus());
			} catch (Exception e){}
			throw new HttpException(errorMessage.getInfo(), status);
		}
	}

	public String uploadSyncInfo(UploadIdParam params) throws HttpException {

		// As in postAuthTaoke, the map named headers is sent as the query map; a success returns
		// the raw data string.
		Map<String, String> headers = params.getNetRequestGetBundle();
		Bundle posts = params.getNetRequestPostBundle();

		String result = apacheEngine.httpPost(params.getApi(), headers, posts);
		CommonResponseStruct2 errorMessage = new CommonResponseStruct2(result);
		if (errorMessage.isSuccessful()) {
			return errorMessage.getData();
		}

		NetworkUtils.dealApiException(errorMessage);
		return null;
	}

	@Override
	public SettingsBean getSettings(Context context) throws HttpException {
		// Builds its own common params from the given context, so no param object is needed; a
		// failed status or empty data gives null.
		CommonRequestServerParams commonParams = new CommonRequestServerParams(context);
		String result = apacheEngine.httpGet("http://api.example/gateway/public/settings.htm", commonParams.getNetRequestGetBundle());
		CommonResponseStruct2 errorMessage = new CommonResponseStruct2(result);

		if (errorMessage.isSuccessful()) {
			String dataResult = errorMessage.getData();
			if (TextUtils.isEmpty(dataResult)) {
				return null;
			}
			return GsonUtils.fromJson(dataResult, SettingsBean.class);
		}
		return null;
	}


	@Override
	public boolean reportPopup(ReportPopupParam params) throws HttpException {
		// Only the status matters; the data field of the reply is ignored.
		String result = apacheEngine.httpPost(params.getApi(), params.getNetRequestGetBundle(), params.getNetRequestPostBundle());
		CommonResponseStruct2 errorMessage = new CommonResponseStruct2(result);

		if (errorMessage.isSuccessful()) {
			return true;
		}

		return false;
	}

	@Override
	public RequestNextPopupResponseBean requestNextPopup(RequestNextPopupParam param) throws HttpException {
		// Posts the param's query map and bundle; non-empty data on success is parsed into the
		// popup bean, and anything else gives null.
		String result = apacheEngine.httpPost(param.getApi(), param.getNetRequestGetBundle(), param.getNetRequestPostBundle());
		CommonResponseStruct2 errorMessage = new CommonResponseStruct2(result);

		if (errorMessage.isSuccessful()) {
			String dataResult = errorMessage.getData();
			if (TextUtils.isEmpty(dataResult)) {
				return null;
			}
			return GsonUtils.fromJson(dataResult, RequestNextPopupResponseBean.class);
		}
		return null;
	}
}
