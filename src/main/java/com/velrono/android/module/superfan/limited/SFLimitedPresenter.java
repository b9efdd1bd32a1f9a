package com.velrono.android.module.superfan.limited;

import android.app.Activity;

import com.velrono.android.basicarc.model.bean.EntryCoupleBean;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.ui.activity.task.FLGenericTask;
import com.velrono.android.basicarc.ui.fragment.IFragmentListener;
import com.velrono.android.module.main.ui.view.CampaignView;
import com.velrono.android.module.superfan.limited.model.bean.SFLayoutBean;
import com.velrono.android.module.superfan.limited.model.bean.SFLimitedSessionBean;
import com.velrono.android.module.superfan.limited.model.param.GetLayoutParam;

import java.util.List;

/**
 * Loads the layout of a limited-time sale page (named by its magic) and drives its view: the title
 * bar, the background, the sessions (the one on now, else the first, is current) and their
 * categories. The layout is loaded when the page is first started, and again on refresh or when
 * the current session has ended.
 */
public class SFLimitedPresenter implements SFLimitedContract.Presenter {

    private static final String LAYOUT_API = "http://api.superfan.example/app/v1/sf/limitLayout.htm";

    /** Told each time the page's layout has loaded, so the page loads what hangs on it. */
    public interface ILoadCallback {
        void onLoadData();
    }

    private final Activity mActivity;
    private final IFragmentListener mFragmentListener;
    private final ILoadCallback mLoadCallback;
    private final String mMagic;
    private SFLimitedContract.View mView;
    private SFLayoutBean mLayout;
    private SFLimitedSessionBean mCurrentSession;
    private LayoutTask mTask;
    private boolean mStarted;

    public SFLimitedPresenter(Activity activity, IFragmentListener fragmentListener,
            ILoadCallback loadCallback, String magic) {
        mActivity = activity;
        mFragmentListener = fragmentListener;
        mLoadCallback = loadCallback;
        mMagic = magic;
    }

    public void setView(SFLimitedContract.View view) {
        mView = view;
        if (mView != null && mLayout != null) {
            showLayout();
        }
    }

    /** Loads the layout the first time the page shows. */
    public void start() {
        if (!mStarted) {
            mStarted = true;
            load();
        }
    }

    public void resume() {
        refreshDateIfOutOfTime();
    }

    public void pause() {
        if (mView != null) {
            mView.setRefreshing(false);
        }
    }

    public void destroy() {
        if (mTask != null) {
            mTask.cancelAndClean();
            mTask = null;
        }
        mView = null;
    }

    @Override
    public void close() {
        if (mFragmentListener != null) {
            mFragmentListener.finishActivity();
        }
    }

    @Override
    public void refresh() {
        load();
        if (mFragmentListener != null) {
            mFragmentListener.onRefresh();
        }
    }

    @Override
    public void refreshDateIfOutOfTime() {
        if (mStarted && mCurrentSession != null
                && mCurrentSession.getState() == SFLimitedSessionBean.STATE_AFTER) {
            load();
        }
    }

    @Override
    public void handleSessionClicked(SFLimitedSessionBean currSession) {
        if (currSession == null || currSession == mCurrentSession || mView == null) {
            return;
        }
        SFLimitedSessionBean prev = mCurrentSession;
        mCurrentSession = currSession;
        mView.switchSession(prev);
        mView.updateSessionState(currSession, indexOf(currSession));
        mView.refreshSession(currSession);
    }

    @Override
    public void onTitleRightButtonClick(CampaignView view) {
        if (mFragmentListener != null) {
            mFragmentListener.onClickEvent();
        }
    }

    /** Shows the first entry that has news beside the title. */
    @Override
    public void loadNewsData(List<EntryCoupleBean> entries) {
        if (mView != null && entries != null && !entries.isEmpty()) {
            mView.updateNewView(entries.get(0), null);
        }
    }

    private void load() {
        if (mTask != null) {
            mTask.cancelAndClean();
        }
        if (mView != null) {
            mView.setRefreshing(true);
        }
        mTask = new LayoutTask();
        mTask.execute2();
    }

    private int indexOf(SFLimitedSessionBean session) {
        return mLayout == null ? -1 : mLayout.getSessions().indexOf(session);
    }

    private void showLayout() {
        List<SFLimitedSessionBean> sessions = mLayout.getSessions();
        mCurrentSession = null;
        for (SFLimitedSessionBean session : sessions) {
            if (session.getState() == SFLimitedSessionBean.STATE_ON) {
                mCurrentSession = session;
                break;
            }
        }
        if (mCurrentSession == null && !sessions.isEmpty()) {
            mCurrentSession = sessions.get(0);
        }
        if (mLayout.getSearch() != null) {
            mView.updateTitle(mLayout.getSearch());
            mView.showTitle(false);
        } else {
            mView.hideTitle();
        }
        mView.updateBackground(mLayout.getBackground(), mLayout.getBackgroundAction());
        if (sessions.size() > 1) {
            mView.updateSession(sessions);
            mView.showSessionView();
        } else {
            mView.hideSessionView();
        }
        if (mCurrentSession != null) {
            mView.updateSessionState(mCurrentSession, indexOf(mCurrentSession));
        }
        if (mLayout.getCat() != null) {
            mView.updateCategory(mLayout.getCat());
            mView.showCategoryView();
        } else {
            mView.hideCategoryView();
        }
        if (mCurrentSession != null) {
            mView.refreshSession(mCurrentSession);
        }
    }

    private class LayoutTask extends FLGenericTask<SFLayoutBean> {
        LayoutTask() {
            super(mActivity.getApplicationContext());
        }

        @Override
        protected SFLayoutBean getContent() throws HttpException {
            GetLayoutParam param = new GetLayoutParam(ctx, mMagic);
            param.setApi(LAYOUT_API);
            return VelronoApi.getInstance(ctx).getSFLayoutData(param);
        }

        @Override
        protected void onSuccess(SFLayoutBean result) {
            if (result == null) {
                return;
            }
            mLayout = result;
            if (mView != null) {
                showLayout();
            }
            if (mLoadCallback != null) {
                mLoadCallback.onLoadData();
            }
        }

        @Override
        protected void onAnyError(int errorCode, String errorMsg) {
            if (mView != null) {
                mView.showErrorMessage(errorMsg);
            }
        }

        @Override
        protected void onTaskFinished() {
            mTask = null;
            if (mView != null) {
                mView.setRefreshing(false);
            }
        }
    }
}
