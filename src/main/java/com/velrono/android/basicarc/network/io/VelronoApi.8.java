package com.velrono.android.basicarc.network.io;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.general.util.VelronoUrl;
import com.velrono.android.basicarc.biometryauth.model.BiometryAuthParam;
import com.velrono.android.basicarc.biometryauth.model.BiometryAuthResponseBean;
import com.velrono.android.basicarc.model.BaseResponseBean;
import com.velrono.android.basicarc.model.bean.CaptureInfoData;
import com.velrono.android.basicarc.model.bean.CommonResponseStruct2;
import com.velrono.android.basicarc.model.bean.NewOrderNotifyResponse;
import com.velrono.android.basicarc.model.bean.RequestNextPopupResponseBean;
import com.velrono.android.basicarc.model.bean.SettingsBean;
import com.velrono.android.basicarc.model.bean.UserOAuthData;
import com.velrono.android.basicarc.model.bean.mixed.MixedRecommendData;
import com.velrono.android.basicarc.network.api.IVelronoApi;
import com.velrono.android.basicarc.network.http.FLException;
import com.velrono.android.basicarc.network.http.VelronoHttpEngine;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.http.NetworkUtils;
import com.velrono.android.basicarc.network.http.ResponseWrapper;
import com.velrono.android.basicarc.network.http.body.IRequestBody;
import com.velrono.android.basicarc.network.requestParam.AbstractCommonServerParams;
import com.velrono.android.basicarc.network.requestParam.AbstractRequestParams;
import com.velrono.android.basicarc.network.requestParam.CaptureInfoParam;
import com.velrono.android.basicarc.network.requestParam.CommonRequestServerParams;
import com.velrono.android.basicarc.network.requestParam.NewOrderNotifyParam;
import com.velrono.android.basicarc.network.requestParam.ReportPopupParam;
import com.velrono.android.basicarc.network.requestParam.RequestNextPopupParam;
import com.velrono.android.basicarc.toutiao.bean.TTAccessTokenBean;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.gson.GsonUtils;
import com.velrono.android.module.abtest.manager.AbTestManager;
import com.velrono.android.module.ad.model.bean.RedEnvelopeParam;
import com.velrono.android.module.ad.model.bean.RedEnvelopeResultBean;
import com.velrono.android.module.auth.bean.AuthTaokeParam;
import com.velrono.android.module.auth.bean.AuthTaokeUploadResultBean;
import com.velrono.android.module.jsbridge.debug.RequestJSParam;
import com.velrono.android.module.login.model.param.QuickLoginParam;
import com.velrono.android.module.main.brick.bean.BrickLayoutBean;
import com.velrono.android.module.main.brick.model.params.MainLayoutParams;
import com.velrono.android.module.miitmdid.UploadIdParam;
import com.velrono.android.module.resource.manager.BrickLayoutLmeManager;
import com.velrono.android.module.superfan.limited.model.bean.SFLayoutBean;
import com.velrono.android.module.superfan.limited.model.param.GetLayoutParam;
import com.velrono.android.module.toutiaoad.bean.AdRewardResultBean;
import com.velrono.android.module.toutiaoad.bean.TTAdRewardParam;
import com.velrono.android.module.webmirror.model.bean.WebMirrorTaskBean;
import com.velrono.android.module.webmirror.task.param.WebMirrorParam;
import com.velrono.protobuf.sf.vo.MsfRecomDataBFVOResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps the app's HTTP API: request methods that fetch, post and parse server responses.
 */
public class VelronoApi implements IVelronoApi {


	protected VelronoHttpEngine apacheEngine;
	
	private VelronoHttpEngine urlConnectionEngine;

	private VelronoHttpEngine httpsUrlConnectionEngine;


	/**
	 * convenience, used for not https or supporting https(config.switchs.https).
	 */
	private String httpPostWHttps(String originalUrl, Map<String, String> params, IRequestBody body, boolean hasGzipHeader) throws HttpException {
        // The switch value is read on every call, so a config change applies to the next request
        // without rebuilding the engines; any value other than 1 counts as unsupported.
        int https = VelronoApplication.configResource.getSwitchs().getHttps(); // 0/不支持 1/支持
        boolean supportHttps = https == 1;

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
			WebMirrorTaskBean bean = (WebMirrorTaskBean) GsonUtils.fromJson(dataResult, WebMirrorTaskBean.class);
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
				e.printStackTrace();
			}
		}
		return null;
	}

	public <T> T getDataWithGet(AbstractRequestParams params,
            Class<T> cls,
			String cachekey, boolean writeABTest) throws HttpException {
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
		return getDataWithGet(params,cls,null,false);
	}

	public <T> T getDataWithPost(AbstractRequestParams params, Class<T> cls, String cacheKey,boolean writeABTest) throws HttpException {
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
		return getDataWithPost(params,cls,null,false);
	}


	private BrickLayoutLmeManager mBrickLayoutLmeManager;
	@Override
	public BrickLayoutBean getBrickMainLayout(AbstractRequestParams params) throws HttpException {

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
		if (params == null || TextUtils.isEmpty(params.getApi())) {
			return null ;
		}

		// http 请求的response
		ResponseWrapper response = apacheEngine.httpGet(params.getApi(),params.getNetRequestGetBundle(), true,requestHeaderProperties);
		return response;
	}

	public ResponseWrapper postResponseWrapper(AbstractRequestParams params, Map<String, String> requestHeaderProperties) throws HttpException {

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

			return (BaseResponseBean<RedEnvelopeResultBean>) GsonUtils.fromJson(dataResult, new TypeToken<BaseResponseBean<RedEnvelopeResultBean>>(){}.getType());
		}
		NetworkUtils.dealApiException(errorMessage);
		return null;
	}

	/**
	 * 获取更新数量
	 */
	public NewOrderNotifyResponse getNewOrderNotify(NewOrderNotifyParam param, boolean onlyStat) throws HttpException {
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

    /**
     * Holder idiom: the instance is built on first access to this class, lazily and thread-safely
     * by class initialization.
     */
    private static class SingletonHolder {
    	private static final VelronoApi instance = new VelronoApi(VelronoApplication.instance);
    }

}
