/*
 * Loads the product feed one page at a time. The setters store paging and request values, and
 * loadNextPageProducts copies them into a new request param, so they must be set before it is
 * called. Each load cancels the previous task and runs a new BrickMainNextPageProductsTask, whose
 * result goes through a wrapper listener to the caller. The page index moves forward only on
 * success, so a failed page is asked for again with the same index.
 */
package com.velrono.android.module.main.brick.products.model;

import android.content.Context;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.model.bean.mixed.MixedRecommendData;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.ui.activity.task.FLGenericTask;
import com.velrono.android.module.main.brick.products.model.param.BrickMainNextPageProductsParam;

import java.util.List;

import javax.annotation.Nonnull;

public class BrickMainNextPageProductsDataProvider {
	private BrickMainNextPageProductsTask mNextPageProductsTask;
	/**
	 * Page index of the next request; it starts at 1 and rises by one after each successful load.
	 */
	private int mPidx = 1;
	private int mPsize;
	private String mPlist;
	private String mMagic;
    private List<Integer> mDlTemplateIds;
    private String mTransfer;

	public BrickMainNextPageProductsDataProvider(String magic) {
		super();
		mMagic = magic;
	}

	public void setPsize(int psize) {
		mPsize = psize;
	}

	public void setPlist(String plist) {
		mPlist = plist;
	}

	public void setPidx(int pidx) {
		mPidx = pidx;
	}

    public void setDlTemplateIds(List<Integer> templateIds) {
        this.mDlTemplateIds = templateIds;
    }

    public void setTransfer(String transfer) {
        this.mTransfer = transfer;
    }

	public void loadNextPageProducts(final Listener nextPagelistener) {
		// Stops any earlier request so only one page load is in flight and an old response cannot
		// advance mPidx.
		cancel();
        BrickMainNextPageProductsParam nextPageParam = new BrickMainNextPageProductsParam(VelronoApplication.instance, mPidx, mPsize, mPlist, mMagic);
        nextPageParam.setApi("http://api.backend.example/app/v1/mappProducts.htm");
        nextPageParam.setDlTemplateIds(mDlTemplateIds);
        nextPageParam.setTransfer(mTransfer);
        // The wrapper forwards to the caller first and then increments mPidx, so during the
        // caller's onSuccess the index still names the page just received.
        mNextPageProductsTask = new BrickMainNextPageProductsTask(VelronoApplication.instance, nextPageParam, new Listener() {
			@Override
			public void onSuccess(MixedRecommendData data) {
				if (nextPagelistener != null) {
					nextPagelistener.onSuccess(data);
				}
				mPidx++;
			}

			@Override
			public void onFail(int code, String message) {
				if (nextPagelistener != null) {
					nextPagelistener.onFail(code, message);
				}
			}
		});
        mNextPageProductsTask.execute2();
    }
	
	public void cancel() {
		if (mNextPageProductsTask != null) {
			mNextPageProductsTask.cancelAndClean();
		}
	}
	
	class BrickMainNextPageProductsTask extends FLGenericTask<MixedRecommendData> {
        private BrickMainNextPageProductsParam mParam;
		private Listener mListener;

        /**
         * mListener is the wrapper listener from loadNextPageProducts, not the caller's listener.
         */
        public BrickMainNextPageProductsTask(Context context, @Nonnull BrickMainNextPageProductsParam param, Listener listener) {
			super(context);
			mParam = param;
			mListener = listener;
		}
		
		@Override
        protected MixedRecommendData getContent() throws HttpException {
			MixedRecommendData nextPageProducts = VelronoApi.getInstance(ctx).getBrickMainNextPageProducts(mParam);
			// A null response is still passed to onSuccess as null; the page index then advances
			// the same as for real data.
			if (nextPageProducts != null) {
				nextPageProducts.processResultData();
			}
			return nextPageProducts;
        }
		
		@Override
        protected void onSuccess(MixedRecommendData result) {
			if (mListener != null) {
				mListener.onSuccess(result);
			}
        }
		
		@Override
        protected void onAnyError(int errorCode, String errorMessage) {
			if (mListener != null) {
				mListener.onFail(errorCode, errorMessage);
			}
        }
		
		@Override
        public void cancelAndClean() {
			super.cancelAndClean();
			// Clearing the listener means a result or error arriving after cancel reaches neither
			// the wrapper nor the caller, and mPidx stays as it was.
			mListener = null;
        }

		@Override
		protected void onTaskBegin() {
		}

		@Override
		protected void onTaskFinished() {
		}
	}
	
	public interface Listener {
		void onSuccess(MixedRecommendData data);
		void onFail(int code, String message);
	}	
}
