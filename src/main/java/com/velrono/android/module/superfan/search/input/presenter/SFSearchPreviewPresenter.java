package com.velrono.android.module.superfan.search.input.presenter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.velrono.android.basicarc.model.bean.SearchHotWordsBean;
import com.velrono.android.basicarc.model.bean.SuperfanActionBean;
import com.velrono.android.basicarc.network.business.VelronoBusiness;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.network.requestParam.SimpleJavaRequestParam;
import com.velrono.android.basicarc.ui.activity.task.FLGenericTask;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.module.callbackrequest.CallbackRequester;
import com.velrono.android.module.superfan.search.input.interfaces.SFSearchPreviewContract;
import com.velrono.android.module.superfan.search.input.ui.bean.PreviewUIItem;
import com.velrono.android.module.superfan.search.result.SFSearchResultActivity;

/**
 * Fills the search page before typing: the brand sale search history, then the hot words; starts
 * the searches picked there.
 */
public class SFSearchPreviewPresenter implements SFSearchPreviewContract.Presenter {

    private final SFSearchPreviewContract.View mView;
    private final Activity mActivity;
    private HotWordsTask mTask;

    public SFSearchPreviewPresenter(@NonNull SFSearchPreviewContract.View view, @NonNull Activity activity) {
        mView = view;
        mActivity = activity;
        mView.setPresenter(this);
    }

    @Override
    public void init() {
        mView.showHistory(VelronoBusiness.getInstance(mActivity).getSfSearchHistory());
        destory();
        mTask = new HotWordsTask();
        mTask.execute2();
    }

    @Override
    public void destory() {
        if (mTask != null) {
            mTask.cancelAndClean();
            mTask = null;
        }
    }

    @Override
    public void doSearch(String keyword, int type) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        SFSearchResultActivity.start(mActivity, keyword.trim(), String.valueOf(type));
    }

    @Override
    public boolean doRecHotWordsAction(SuperfanActionBean action) {
        if (action == null || TextUtils.isEmpty(action.getLink())) {
            return false;
        }
        Utils.doAction(mActivity, action, null);
        return true;
    }

    @Override
    public void clearHistory() {
        VelronoBusiness.getInstance(mActivity).clearSfSearchWords();
        mView.showHistory(null);
    }

    @Override
    public void handleAdDisplayCallbacks(PreviewUIItem item) {
        if (item != null && item.getAdvertisement() != null) {
            CallbackRequester.onDisplay(item.getAdvertisement().getCallbacks(),
                    item.getAdvertisement().getMarkID(), "*", null);
        }
    }

    @Override
    public void handleAdClickCallbacks(PreviewUIItem item) {
        if (item != null && item.getAdvertisement() != null) {
            CallbackRequester.onClick(item.getAdvertisement().getCallbacks(),
                    item.getAdvertisement().getMarkID(), "*", null);
        }
    }

    private class HotWordsTask extends FLGenericTask<SearchHotWordsBean> {

        HotWordsTask() {
            super(mActivity.getApplicationContext());
        }

        @Override
        protected SearchHotWordsBean getContent() throws HttpException {
            return VelronoApi.getInstance(ctx).getSFSearchHotWords(new SimpleJavaRequestParam(ctx));
        }

        @Override
        protected void onSuccess(SearchHotWordsBean result) {
            mView.showHotwords(result);
        }
    }
}
