package com.velrono.android.module.superfan.search.input.presenter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.velrono.android.basicarc.model.bean.SuperfanActionBean;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.ui.activity.task.FLGenericTask;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.module.superfan.search.input.interfaces.SFSearchEditContract;
import com.velrono.android.module.superfan.search.input.model.bean.SFSearchAssociationBean;
import com.velrono.android.module.superfan.search.input.model.param.SFSearchAssociationParam;
import com.velrono.android.module.superfan.search.input.ui.bean.SFSearchAssociationUIBean;
import com.velrono.android.module.superfan.search.result.SFSearchResultActivity;

/**
 * Asks for the suggestions of the words being typed (only the last request is answered), and
 * starts searches from the edit page.
 */
public class SFSearchEditPresenter implements SFSearchEditContract.Presenter {

    private final SFSearchEditContract.View mView;
    private final Activity mActivity;
    private AssociationTask mTask;
    private String mLastKeyWords;
    private SFSearchAssociationUIBean mLastData;

    public SFSearchEditPresenter(@NonNull SFSearchEditContract.View view, @NonNull Activity activity) {
        mView = view;
        mActivity = activity;
        mView.setPresenter(this);
    }

    /** A view built after the suggestions came shows them. */
    @Override
    public void init() {
        if (mLastData != null) {
            mView.showAssociation(mLastKeyWords, mLastData);
        }
    }

    @Override
    public void destory() {
        if (mTask != null) {
            mTask.cancelAndClean();
            mTask = null;
        }
    }

    @Override
    public void doSearchAssociation(String keyWords) {
        destory();
        if (TextUtils.isEmpty(keyWords)) {
            return;
        }
        mTask = new AssociationTask(keyWords);
        mTask.execute2();
    }

    @Override
    public void doSearch(String keyword, String data, boolean fromAssociation) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        SFSearchResultActivity.start(mActivity, keyword.trim(), fromAssociation ? data : null);
    }

    @Override
    public void doADAction(SuperfanActionBean action) {
        if (action != null) {
            Utils.doAction(mActivity, action, null);
        }
    }

    private class AssociationTask extends FLGenericTask<SFSearchAssociationBean> {
        private final String mKeyWords;

        AssociationTask(String keyWords) {
            super(mActivity.getApplicationContext());
            mKeyWords = keyWords;
        }

        @Override
        protected SFSearchAssociationBean getContent() throws HttpException {
            return VelronoApi.getInstance(ctx).getSFSearchAssociation(new SFSearchAssociationParam(ctx, mKeyWords));
        }

        @Override
        protected void onSuccess(SFSearchAssociationBean result) {
            mLastKeyWords = mKeyWords;
            mLastData = result == null ? null : new SFSearchAssociationUIBean(result);
            mView.showAssociation(mLastKeyWords, mLastData);
        }
    }
}
