/*
 * Loads the data shown for one brand: its detail, its shop list, and two recommendation lists.
 * Each loader builds its own CommonDataProviderPolicy whose remote callback starts a matching
 * private task subclass and keeps it in a field, so a second call while that task is RUNNING is
 * ignored. Brand detail reads its cache from a file keyed by brand id, the shop list from a stored
 * string keyed by brand id, and the recommendation loaders have an empty cache step. obtainCoupons
 * is a static filter over a detail bean's coupons.
 */
package com.velrono.android.basicarc.model;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.model.bean.BrandStruct;
import com.velrono.android.basicarc.model.bean.SFBrandCoupons;
import com.velrono.android.basicarc.model.bean.SuperfanActionBean;
import com.velrono.android.basicarc.model.bean.SuperfanBrandDetailBean;
import com.velrono.android.basicarc.model.bean.SuperfanBrandShop;
import com.velrono.android.basicarc.model.bean.SuperfanProductRecommend;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.network.io.VelronoPerference;
import com.velrono.android.basicarc.network.requestParam.AbstractRequestParams;
import com.velrono.android.basicarc.network.requestParam.GetSuperfanBrandDetailParam;
import com.velrono.android.basicarc.network.requestParam.GetSuperfanBrandRelatedParam;
import com.velrono.android.module.model.BaseDataProvider;
import com.velrono.android.module.model.BaseDataProviderPolicy;
import com.velrono.android.module.model.BaseDataProviderTask;
import com.velrono.android.module.model.DataProviderCallback;
import com.velrono.android.module.model.DataProviderPolicyCallback;

import java.util.ArrayList;
import java.util.List;

public class SFBrandDataProvider extends BaseDataProvider {

	/**
	 * One policy and one task per kind of data, so the four loads do not block one another; each
	 * policy is replaced on every call to its loader.
	 */
	private BaseDataProviderPolicy mBrandDetailPolicy;
	private BaseDataProviderTask<SuperfanBrandDetailBean> mBrandDetailTask;

	private BaseDataProviderPolicy mBrandShopPolicy;
	private BaseDataProviderTask<SuperfanBrandShop> mBrandShopTask;
	
	private BaseDataProviderPolicy mRecommendBrandPolicy;
	private BaseDataProviderPolicy mRecommendProductsPolicy;
	private BaseDataProviderTask<BrandStruct> mRecommendedBrandsTask;
	private BaseDataProviderTask<SuperfanProductRecommend> mRecommondProductsTask;

	/**
	 * Binds to the application-wide context instead of taking one from the caller.
	 */
	public SFBrandDataProvider() {
		super(VelronoApplication.instance);
	}

	public boolean loadBrandDetail(final GetSuperfanBrandDetailParam param,
			final DataProviderCallback<SuperfanBrandDetailBean> callback) {
		// Only this null check can make the result false; true does not mean data was loaded.
		if (param == null) {
			return false;
		}

		// Replaces any earlier policy, but a still-running detail task stays in mBrandDetailTask
		// and blocks the new remote load.
		mBrandDetailPolicy = new CommonDataProviderPolicy();

		mBrandDetailPolicy.setCallback(new DataProviderPolicyCallback() {

			@Override
			public void onLoadRemoteData() {
				if (mBrandDetailTask != null
						&& mBrandDetailTask.getStatus() == AsyncTask.Status.RUNNING) {
					// 正在执行
					return;
				}

				mBrandDetailTask = new SFBrandDetailTask(mContext, param,
						callback);
				mBrandDetailTask.execute2();
			}

			@Override
			public void onLoadCacheData() {
				String bid = param.getBid();
				// The cache is read only when the caller asked for local data first and gave a
				// brand id, which must be a decimal number for Long.parseLong.
				if (param.isPreLocal() && !TextUtils.isEmpty(bid)) {
					final SuperfanBrandDetailBean cacheObj = SuperfanBrandDetailBean
							.readFromFile(mContext, Long.parseLong(bid));
					// On a cache miss nothing is posted, so the callback hears only from the
					// remote task.
					if (cacheObj != null && mHandler != null)
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								if (callback != null)
									callback.onCacheDataSuccess(cacheObj);
							}

						});
				}
			}

		});

		mBrandDetailPolicy.start();
		return true;

	}

	public boolean loadBrandShop(long bid,
			final DataProviderCallback<SuperfanBrandShop> callback) {
		// Negative ids are refused before anything is built; zero is accepted.
		if (bid < 0) {
			return false;
		}

		// The brand id is sent as text, for example 42 becomes "42".
		final GetSuperfanBrandRelatedParam params = new GetSuperfanBrandRelatedParam();
		params.setBrandId(String.valueOf(bid));

		params.setApi("http://brand-service.example/app/v2/sf/brandshops.htm");
		
		mBrandShopPolicy = new CommonDataProviderPolicy(1);
		mBrandShopPolicy.setCallback(new DataProviderPolicyCallback() {

			@Override
			public void onLoadRemoteData() {
				if (mBrandShopTask != null
						&& mBrandShopTask.getStatus() == AsyncTask.Status.RUNNING) {
					// 正在执行
					return;
				}

				mBrandShopTask = new BrandShopTask(mContext, params, callback);
				mBrandShopTask.execute2();
			}

			@Override
			public void onLoadCacheData() {
				// The cached shop list is stored under a key with the brand id in it, so only this
				// brand's own shops are shown until the remote result arrives.
				String cacheString = VelronoPerference.getString(mContext, "key_api_data_sf_brands_shops" + bid, null);
				// An empty or missing stored string skips the cache callback; a string the bean
				// constructor rejects throws HttpException, which is printed and likewise skips
				// it.
				if (!TextUtils.isEmpty(cacheString)) {
					try {
						final SuperfanBrandShop cacheBean = new SuperfanBrandShop(cacheString);
						if (mHandler != null) {
							mHandler.post(new Runnable() {
	
								@Override
								public void run() {
									if (callback != null) {
										callback.onCacheDataSuccess(cacheBean);
									}
								}
	
							});
						}
						
						
					} catch (HttpException e) {
						e.printStackTrace();
					}
				}

			}

		});

		mBrandShopPolicy.start();
		return true;
	}
	
	/**
	 * 加载品牌和商品推荐
	 * @param priority 1代表商品推荐优先加载，其他值代表品牌推荐优先加载
	 * @param bid 品牌id
	 * @param recommbrandscallback 品牌推荐的回调
	 * @param recommbrandproductcallback 商品推荐的回调
	 * @return bid小于0时返回false
	 */
	public boolean loadRecommands(int priority,long bid,
			final DataProviderCallback<BrandStruct> recommbrandscallback,
			final DataProviderCallback<SuperfanProductRecommend> recommbrandproductcallback) {
		if (bid < 0) {
			return false;
		}

		// One params object serves both recommendation tasks, so both requests carry the same
		// brand id and API.
		final GetSuperfanBrandRelatedParam params = new GetSuperfanBrandRelatedParam();
		params.setBrandId(String.valueOf(bid));

		params.setApi("http://brand-service.example/app/v3/sf/brandRecommends.htm");
		
		// Both policies are set up before either starts, so only the start order below decides
		// which remote load is launched first.
		mRecommendBrandPolicy = new CommonDataProviderPolicy(1);
		mRecommendBrandPolicy.setCallback(new DataProviderPolicyCallback() {

			@Override
			public void onLoadRemoteData() {
				if (mRecommendedBrandsTask != null
						&& mRecommendedBrandsTask.getStatus() == AsyncTask.Status.RUNNING) {
					// 正在执行
					return;
				}

				mRecommendedBrandsTask = new RecommendedBrandsTask(mContext, params,recommbrandscallback);
				// Unlike the detail and shop loaders, both recommendation tasks are launched with
				// executeOnSequence.
				mRecommendedBrandsTask.executeOnSequence();
			}

			// No cache is read for brand recommendations; only the remote result reaches the
			// callback.
			@Override
			public void onLoadCacheData() {

			}

		});
		
		mRecommendProductsPolicy = new CommonDataProviderPolicy(1);
		mRecommendProductsPolicy.setCallback(new DataProviderPolicyCallback() {

			@Override
			public void onLoadRemoteData() {
				if (mRecommondProductsTask != null
						&& mRecommondProductsTask.getStatus() == AsyncTask.Status.RUNNING) {
					// 正在执行
					return;
				}

				mRecommondProductsTask = new RecommondProductsTask(mContext, params,recommbrandproductcallback);
				mRecommondProductsTask.executeOnSequence();
			}

			@Override
			public void onLoadCacheData() {

			}

		});

		// With priority 1 the product policy starts first, e.g. loadRecommands(1, 42, a, b)
		// launches the product request before the brand one; any other value, including 0, starts
		// the brands first.
		if(priority==1){
			mRecommendProductsPolicy.start();
			mRecommendBrandPolicy.start();
		}else{
			mRecommendBrandPolicy.start();
			mRecommendProductsPolicy.start();
		}
		
		return true;
	}


	/**
	 * Returns null, not an empty list, when the bean is null or its coupon list is null or empty;
	 * otherwise returns a new list that may still be empty.
	 */
	public static List<SFBrandCoupons> obtainCoupons(SuperfanBrandDetailBean obj) {

		if (obj == null) {
			return null;

		}

		List<SFBrandCoupons> coupons = obj.getCoupons();
		if (coupons == null) {
			return null;

		}

		int count = coupons.size();
		if (count == 0) {
			return null;
		}

		List<SFBrandCoupons> validCoupons = new ArrayList<SFBrandCoupons>();
		SFBrandCoupons coupon = null;
		for (int i = 0; i < count; i++) {
			coupon = coupons.get(i);
			// A coupon is kept only if it is non-null, has a non-empty value and has an action
			// with a non-empty link; e.g. three coupons where one lacks a link give a list of two.
			if (coupon == null || TextUtils.isEmpty(coupon.getValue())) {
				continue;
			}

			SuperfanActionBean action = coupon.getAction();
			if (action == null || TextUtils.isEmpty(action.getLink())) {
				continue;
			}

			validCoupons.add(coupon);
		}

		return validCoupons;
	}

	private class SFBrandDetailTask extends
			CommonDataProviderTask<SuperfanBrandDetailBean> {

		public SFBrandDetailTask(Context ctx, AbstractRequestParams params,
				DataProviderCallback<SuperfanBrandDetailBean> callback) {
			super(ctx, params, callback);
		}

		@Override
		protected SuperfanBrandDetailBean getContent() throws HttpException {
			// The cast relies on loadBrandDetail having passed a GetSuperfanBrandDetailParam to
			// the constructor.
			GetSuperfanBrandDetailParam param = (GetSuperfanBrandDetailParam) mParams;
			return VelronoApi.getInstance(ctx).getSuperfanBrandDetailBean(param,
					getCleaner());
		}

	}

	private class BrandShopTask extends
	CommonDataProviderTask<SuperfanBrandShop> {

		public BrandShopTask(Context ctx, AbstractRequestParams params,
				DataProviderCallback<SuperfanBrandShop> callback) {
			super(ctx, params, callback);
		}

		@Override
		protected SuperfanBrandShop getContent() throws HttpException {
			// The same cast pattern: loadBrandShop and loadRecommands build
			// GetSuperfanBrandRelatedParam, which these three tasks read back from mParams.
			GetSuperfanBrandRelatedParam param = (GetSuperfanBrandRelatedParam) mParams;
			return VelronoApi.getInstance(mContext).getSuperfanBrandShops(param, getCleaner());
		}
	}
	
	private class RecommendedBrandsTask extends
	CommonDataProviderTask<BrandStruct> {

		public RecommendedBrandsTask(Context ctx, AbstractRequestParams params,
				DataProviderCallback<BrandStruct> callback) {
			super(ctx, params, callback);
		}

		@Override
		protected BrandStruct getContent() throws HttpException {
			GetSuperfanBrandRelatedParam param = (GetSuperfanBrandRelatedParam) mParams;
			return VelronoApi.getInstance(mContext).getSuperfanBrandRecommenedBrands(param, getCleaner());
		}
	}
	
	private class RecommondProductsTask extends
	CommonDataProviderTask<SuperfanProductRecommend> {

		public RecommondProductsTask(Context ctx, AbstractRequestParams params,
				DataProviderCallback<SuperfanProductRecommend> callback) {
			super(ctx, params, callback);
		}

		@Override
		protected SuperfanProductRecommend getContent() throws HttpException {
			GetSuperfanBrandRelatedParam param = (GetSuperfanBrandRelatedParam) mParams;
			return VelronoApi.getInstance(mContext).getSuperfanBrandRecommenedProducts(param, getCleaner());
		}
	}


}
