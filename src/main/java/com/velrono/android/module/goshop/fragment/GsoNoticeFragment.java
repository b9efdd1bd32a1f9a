/*
 * Shows the notice page's web content with a close button, a loading spinner and a footer view
 * filled from a layout bean. onViewCreated looks up those views, and initData, once the base
 * accepts the intent, creates the presenter, reads the extras set by GsoNoticeActivity.makeIntent
 * and applies them. Close and back presses go to the presenter when it exists; otherwise they
 * finish the host activity directly. A weakly held callback reaches the presenter either when it
 * is created or at once if it already exists. Lifecycle overrides wrap the base calls with NBS
 * tracing hooks.
 */
package com.velrono.android.module.goshop.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.velrono.android.basicarc.dlview.BaseDefDLView;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockActivity;
import com.velrono.android.basicarc.util.statusbar.ImmersionBar;
import com.velrono.android.lib.R;
import com.velrono.android.module.goshop.activity.GsoNoticeActivity;
import com.velrono.android.module.goshop.interfaces.GsoNoticeCallback;
import com.velrono.android.module.goshop.interfaces.GsoNoticeCallbackCaller;
import com.velrono.android.module.goshop.interfaces.GsoNoticeContract;
import com.velrono.android.module.goshop.model.bean.GsoNoticeDynamicBean;
import com.velrono.android.module.goshop.presenter.GsoNoticePresenter;
import com.velrono.android.module.webview.ui.fragment.BrowserInnerFragment;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.io.Serializable;
import java.lang.ref.WeakReference;

@NBSInstrumented
public class GsoNoticeFragment extends BrowserInnerFragment implements GsoNoticeCallbackCaller,
        GsoNoticeContract.View {

    private static final String TAG = "GsoNoticeFragment";

    public NBSTraceUnit _nbs_trace;

    /**
     * Weak so the fragment does not extend the callback's lifetime; it is read only when the
     * presenter is created in initData.
     */
    private WeakReference<GsoNoticeCallback> mCallbackWeakReference;
    private GsoNoticeContract.Presenter mPresenter;
    private ImageView mCloseBtn;
    private ProgressBar mLoading;
    /**
     * Kept so that uiOnPageFinish hides the spinner only if it was shown, and so that goBack can
     * tell the presenter whether the close button is hidden.
     */
    private boolean mShowLoading;
    private boolean mHideCloseBtn;
    private BaseDefDLView mFooterView;

    @Override
    protected void initImmersionBar() {
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.init();
    }

    @Override
    public boolean initData(Intent intent) {
        // A true result from the base means setup stops here: nothing below runs and mPresenter
        // stays null. The close and back handlers then fall back to closePage.
        boolean finish = super.initData(intent);
        if (!finish) {
            mPresenter = new GsoNoticePresenter(getActivity(), this, pageProperty);
            mPresenter.setCallback(mCallbackWeakReference == null ? null : mCallbackWeakReference.get());
            Serializable layoutData = intent.getSerializableExtra(GsoNoticeActivity.PARAM_DL_LAYOUT_DATA);
            mShowLoading = intent.getBooleanExtra(GsoNoticeActivity.PARAM_SHOW_LOADING, false);
            mHideCloseBtn = intent.getBooleanExtra(GsoNoticeActivity.PARAM_HIDE_CLOSE_BTN, false);
            // showLoading and hideCloseBtn do nothing while the views are still null, so these
            // flags change the screen only if onViewCreated has already run.
            if (mShowLoading) {
                showLoading();
            }
            if (mHideCloseBtn) {
                hideCloseBtn();
            }

            // mFooterView is used here without a null check, so this branch needs onViewCreated to
            // have run first; processDlToPbBean is called before the bean and its template reach
            // the footer.
            if (layoutData != null) {
                final GsoNoticeDynamicBean bean = (GsoNoticeDynamicBean) layoutData;
                bean.processDlToPbBean();
                mFooterView.updateDynamicData(bean, bean.getLayoutTemplate());
            }
        }
        return finish;
    }

    private void showLoading() {
        if (mLoading != null) {
            mLoading.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoading() {
        if (mLoading != null) {
            mLoading.setVisibility(View.GONE);
        }
    }

    private void hideCloseBtn() {
        if (mCloseBtn != null) {
            mCloseBtn.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initProperty() {
        // If the host is not a BaseSherlockActivity, pageProperty is left unchanged: neither the
        // last uuid nor the page name is set.
        final FragmentActivity activity = getActivity();
        if (activity instanceof BaseSherlockActivity) {
            pageProperty.setLastUuid(((BaseSherlockActivity) activity).pageProperty.getLastUuid());
            pageProperty.setPageName("gso_notice_page_fragment");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(), "com.velrono.android.module.goshop.fragment.GsoNoticeFragment",container);

        // The layout must provide iv_close, gso_notice_loading and dlv_browser_footer, which
        // onViewCreated finds by id; iv_close in particular is used without a null check.
        rootView = inflater.inflate(R.layout.fragment_gso_notice_browser, container, false);
        initFromRootView();

        View view = this.rootView;
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(), "com.velrono.android.module.goshop.fragment.GsoNoticeFragment");
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mCloseBtn = (ImageView) view.findViewById(R.id.iv_close);
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // No presenter means initData stopped early; finishing the activity directly keeps
                // the button working in that case.
                if (mPresenter != null) {
                    mPresenter.onCloseBtnClick();
                } else {
                    closePage();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        mLoading = (ProgressBar) view.findViewById(R.id.gso_notice_loading);
        mFooterView = (BaseDefDLView) view.findViewById(R.id.dlv_browser_footer);
    }

    /**
     * Empty body, so title updates requested by the base fragment have no effect on this page.
     */
    @Override
    protected void setActionBarTitle(String title, String subTitle) {

    }

    @Override
    public void close() {
        closePage();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void uiOnPageFinish() {
        super.uiOnPageFinish();
        if (mShowLoading) {
            hideLoading();
        }
    }

    @Override
    protected int getBrowserType() {
        return 8;
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }


    @Override
    /**
     * 物理返回键
     */
    public boolean goBack() {
        // Always returns true, marking the press as handled; the presenter receives mHideCloseBtn
        // and decides what back does.
        if (mPresenter != null) {
            mPresenter.onBackBtnClick(mHideCloseBtn);
        } else {
            closePage();
        }
        return true;
    }

    @Override
    public void setCallback(GsoNoticeCallback callback) {
        // Storing the reference covers a presenter that does not exist yet, and forwarding covers
        // one that does, so calling this before or after initData gives the same result.
        mCallbackWeakReference = new WeakReference<>(callback);
        if (mPresenter != null) {
            mPresenter.setCallback(callback);
        }
    }

    @Override
    public void closePage() {
        final Activity activity = getActivity();
        // getActivity() returns null once the fragment is detached, and then there is nothing to
        // finish.
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void onCreate(Bundle paramBundle) {
        // Each lifecycle override below places the base call between NBS tracing hooks; keep the
        // super call between them.
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(paramBundle);
        NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(),this.isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(), "com.velrono.android.module.goshop.fragment.GsoNoticeFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(this.getClass().getName(), "com.velrono.android.module.goshop.fragment.GsoNoticeFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(), "com.velrono.android.module.goshop.fragment.GsoNoticeFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(), "com.velrono.android.module.goshop.fragment.GsoNoticeFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser,getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
