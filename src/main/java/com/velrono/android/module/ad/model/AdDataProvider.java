/*
 * Loads AdStruct ad data for one position through a load policy. Each entry point builds a
 * GetCommonActivityParam carrying pos, magic and the activity API, then starts a
 * CommonDataProviderPolicy. The policy decides through two callbacks between a remote fetch and a
 * cache read. The remote fetch is an AreaTask calling VelronoApi.getV5Activity. The cache read
 * goes through Utils.loadActivityV5, strips invalid ads and posts the result on mHandler. The
 * no-argument loadArea and refreshArea use the constructor's pos and magic plus the setCallback
 * value, so setCallback must come first.
 */
package com.velrono.android.module.ad.model;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.network.requestParam.AbstractRequestParams;
import com.velrono.android.basicarc.network.requestParam.GetCommonActivityParam;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.gson.GsonUtils;
import com.velrono.android.module.ad.model.bean.AdStruct;
import com.velrono.android.module.model.BaseDataProvider;
import com.velrono.android.module.model.BaseDataProviderPolicy;
import com.velrono.android.module.model.BaseDataProviderTask;
import com.velrono.android.module.model.DataProviderCallback;
import com.velrono.android.module.model.DataProviderPolicyCallback;

public class AdDataProvider extends BaseDataProvider{
	
	private String mPos;
	
	private String mMagic;
	
	/**
	 * Holds the last remote task for the whole provider. While it is running, any further remote
	 * load is skipped, even one with different params.
	 */
	private BaseDataProviderTask<AdStruct> mAreaTask;

	private DataProviderCallback<AdStruct> mCallback;

	public AdDataProvider() {
		super(VelronoApplication.instance);
	}
	
	public AdDataProvider(String pos) {
		super(VelronoApplication.instance);
		this.mPos = pos;
	}
	
	/**
	 * A null pos falls back to magic, so pos null with magic "home" gives mPos "home". An empty
	 * pos is kept, and loadArea later returns false for it.
	 */
	public AdDataProvider(String pos, String magic) {
		super(VelronoApplication.instance);
		if (pos != null) {
			this.mPos = pos;
		} else {
			this.mPos = magic;
		}
		this.mMagic = magic;
	}
	
	public void setCallback(DataProviderCallback<AdStruct> callback) {
		mCallback = callback;
	}
	
	/**
	 * Returns false without loading when mPos is empty or no callback is set. A true result only
	 * means the policy started, not that any data arrived.
	 */
	public boolean loadArea() {
		if (!TextUtils.isEmpty(mPos) && mCallback != null) {
			return loadArea(mPos, mMagic, mCallback);
		}
		return false;
	}
	
	/**
	 * Refresh differs from loadArea only in passing policy type 1 instead of a default-constructed
	 * CommonDataProviderPolicy.
	 */
	public boolean refreshArea() {
		if (!TextUtils.isEmpty(mPos) && mCallback != null) {
			return refreshArea(mPos, mMagic, mCallback);
		}
		return false;
	}

	private boolean loadArea(String pos, String magic, DataProviderCallback<AdStruct> callback) {
		if (TextUtils.isEmpty(pos)) {
			return false;
		}
		
		GetCommonActivityParam params = new GetCommonActivityParam(VelronoApplication.instance);
		params.setPos(pos);
		params.setMagic(magic);
		params.setApi("http://api.example/app/v5/activity.htm");
		
		return loadArea(params, callback);
	}
	
	/**
	 * 按指定的加载策略加载广告数据
	 * 
	 * @param policyType 加载数据的策略
	 */
	public boolean loadArea(String pos, String magic, DataProviderCallback<AdStruct> callback, int policyType) {
		if (TextUtils.isEmpty(pos)) {
			return false;
		}
		
		GetCommonActivityParam params = new GetCommonActivityParam(VelronoApplication.instance);
		params.setPos(pos);
		params.setMagic(magic);
		params.setApi("http://api.example/app/v5/activity.htm");
		
		return loadArea(params, callback, new CommonDataProviderPolicy(policyType));
	}
	
	public boolean loadArea(String pos, DataProviderCallback<AdStruct> callback, int policyType) {
		return loadArea(pos, null, callback, policyType);
	}
	
	private boolean refreshArea(String pos, String magic, DataProviderCallback<AdStruct> callback){
		if (TextUtils.isEmpty(pos)) {
			return false;
		}
		
		GetCommonActivityParam params = new GetCommonActivityParam(VelronoApplication.instance);
		params.setPos(pos);
		params.setMagic(magic);
		params.setApi("http://api.example/app/v5/activity.htm");
		
		return loadArea(params, callback, 1);
	}
	
	private boolean loadArea(GetCommonActivityParam params,
			DataProviderCallback<AdStruct> callback) {
		if (params == null) {
			return false;
		}
		return loadArea(params, callback,
				new CommonDataProviderPolicy());
	}
	
	private boolean loadArea(final GetCommonActivityParam params,
			final DataProviderCallback<AdStruct> callback, int policy) {
		if (params == null) {
			return false;
		}
		return loadArea(params, callback, new CommonDataProviderPolicy(policy));
	}
	
	private boolean loadArea(final GetCommonActivityParam params,
			final DataProviderCallback<AdStruct> callback,
			BaseDataProviderPolicy policy) {
		// A null policy gives false, and nothing is loaded.
		if (params == null || policy == null) {
			return false;
		}
		
		// The callback is set before start(), so the policy can call back while starting.
		policy.setCallback(new DataProviderPolicyCallback() {
			
			@Override
			public void onLoadRemoteData() {
				// A remote request made while the previous task is still running is dropped, and
				// its callback never gets a remote result.
				if (mAreaTask != null && mAreaTask.getStatus() == AsyncTask.Status.RUNNING) {
					return;
				}
				mAreaTask = new AreaTask(mContext, params, callback);
				mAreaTask.execute2();
			}
			
			@Override
			public void onLoadCacheData() {
				// A null parse result skips removeInvalidAds but is still passed to
				// onCacheDataSuccess.
				final AdStruct result = GsonUtils.fromJson(Utils.loadActivityV5(params.getPos(), params.getMagic()), AdStruct.class);
				if (result != null) { // 删除不合法广告位
					result.removeInvalidAds();
				}
				// The cache result is posted to mHandler's thread. If mHandler is null, the cached
				// data is never delivered.
				if (mHandler != null) {
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							if (callback != null) {
								callback.onCacheDataSuccess(result);
							}
						}
					});
				}
			}
		});
		policy.start();
		
		return true;
	}
	
	@Override
	public void destroy() {
		super.destroy();
		// Only the reference is cleared, so a later remote load no longer waits on the old task's
		// RUNNING status.
		mAreaTask = null;
	}

	private class AreaTask extends CommonDataProviderTask<AdStruct> {

		public AreaTask(Context context,
				AbstractRequestParams params,
				DataProviderCallback<AdStruct> callback) {
			super(context, params, callback);
		}

		@Override
		protected AdStruct getContent() throws HttpException {
			// The cast holds because onLoadRemoteData is the only place an AreaTask is built, and
			// it always passes a GetCommonActivityParam.
			GetCommonActivityParam mParams = (GetCommonActivityParam) this.mParams;
			// Uses the outer provider's context rather than the task's own.
			return VelronoApi.getInstance(AdDataProvider.this.mContext).getV5Activity(mParams);
		}
		
	}

}
