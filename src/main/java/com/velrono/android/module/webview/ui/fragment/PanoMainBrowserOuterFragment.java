/*
 * Outer-browser variant of the main-screen web fragment; it obtains its web views through
 * WebUtils.getObservableWebView and hides its close and back views when its arguments ask for it.
 * When it becomes visible, it posts the rf/ci/gso argument values as a ComInfoEventForMain and
 * installs a page-finished callback that shows the back view only while history remains. Close
 * requests go to the host activity when it implements PanoMainCallback, and lifecycle overrides
 * wrap their super calls in tracing markers.
 */
package com.velrono.android.module.webview.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrono.android.basicarc.interfaces.PanoFragmentCallback;
import com.velrono.android.basicarc.interfaces.PanoMainCallback;
import com.velrono.android.basicarc.manager.EventBusManager;
import com.velrono.android.basicarc.model.bean.event.ComInfoEventForMain;
import com.velrono.android.basicarc.util.ComInfoHelper;
import com.velrono.android.basicarc.util.WebUtils;
import com.velrono.android.module.main.presenter.PanoWebviewCallback;
import com.velrono.browsercore.CompactWebView;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class PanoMainBrowserOuterFragment extends BrowserOutFragment implements PanoFragmentCallback {

    public NBSTraceUnit _nbs_trace;
    /**
     * The attached activity, used both for the PanoMainCallback check and as the context for
     * creating web views.
     */
    private Context mContext;
    /**
     * Host-supplied video container; while it is null, the superclass container is used.
     */
    private ViewGroup mVideoContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        // The tag flag is set after the superclass onCreate, whereas the inner variant sets it to
        // false in its constructor.
        setNeedTag(true);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.velrono.android.module.webview.ui.fragment.PanoMainBrowserOuterFragment",
                container);
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Arguments must be present; a missing flag reads as false and leaves the view visible.
        if (getArguments().getBoolean("pano_main_fragment_close_btn")) {
            mTvCloseInner.setVisibility(View.GONE);
        }
        if (getArguments().getBoolean("pano_main_fragment_back_btn")) {
            mIvBackInner.setVisibility(View.GONE);
        }
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                "com.velrono.android.module.webview.ui.fragment.PanoMainBrowserOuterFragment");
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = activity;
    }

    @Override
    public void doCloseWv(String data) {
        // Without a PanoMainCallback host, the close request is ignored.
        if (mContext instanceof PanoMainCallback) {
            ((PanoMainCallback) mContext).doCloseWv(data, this);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void uiOnPageFinish() {
        super.uiOnPageFinish();
    }

    @Override
    protected CompactWebView getBareWebViewForThisFragment(int id) {
        // Web views come from WebUtils.getObservableWebView with the stored context and the
        // requested id, so onAttach must have run first.
        return WebUtils.getObservableWebView(mContext, id);
    }

    @Override
    public void runAfterFragmentVisible() {
        Bundle bundle = getArguments();
        ComInfoHelper.ComInfo comInfo = new ComInfoHelper.ComInfo();
        // Absent keys pass null into update, and the event goes out before the superclass
        // visibility work.
        comInfo.update(bundle.getString("rf"), bundle.getString("ci"), bundle.getString("gso"));
        EventBusManager.getInstance().post(new ComInfoEventForMain(comInfo));
        super.runAfterFragmentVisible();

        // No callback is installed when the manager is still null after the superclass call.
        if (mWebViewManager != null) {
            mWebViewManager.setWebviewCallback(new PanoWebviewCallback() {

                @Override
                public void onPageFinished(CompactWebView view, String url) {
                    // Returns early if the back view does not exist; otherwise the back view
                    // tracks canGoBack, changing only when its visibility differs. Unlike the
                    // inner variant, the close view and the history are left untouched.
                    if (mIvBackInner == null) {
                        return;
                    }
                    if (view.canGoBack()) {
                        if (mIvBackInner.getVisibility() == View.GONE) {
                            mIvBackInner.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (mIvBackInner.getVisibility() == View.VISIBLE) {
                            mIvBackInner.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }

    @Override
    public boolean innerBackPressed() {
        // True only when goBack reports no navigation; no back-press flag is kept here.
        return !goBack();
    }

    @Override
    public void setVideoContainer(ViewGroup mVideoContainer) {
        this.mVideoContainer = mVideoContainer;
    }

    @Override
    public ViewGroup getVideoContainer() {
        if (mVideoContainer == null) {
            return super.getVideoContainer();
        }
        return mVideoContainer;
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        // Always enables the immersive status bar for this fragment.
        return true;
    }

    @Override
    public void onPause() {
        // Pause reports to tracing whether the fragment is visible, before the superclass pause
        // runs.
        NBSFragmentSession.getInstance()
                .fragmentSessionPause(getClass().getName(), this.isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        // Resume and start are bracketed by begin and end tracing markers keyed by the class name.
        NBSFragmentSession
                .fragmentSessionResumeBegin(getClass().getName(),
                        "com.velrono.android.module.webview.ui.fragment.PanoMainBrowserOuterFragment");
        super.onResume();
        NBSFragmentSession
                .fragmentSessionResumeEnd(getClass().getName(),
                        "com.velrono.android.module.webview.ui.fragment.PanoMainBrowserOuterFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(),
                "com.velrono.android.module.webview.ui.fragment.PanoMainBrowserOuterFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),
                "com.velrono.android.module.webview.ui.fragment.PanoMainBrowserOuterFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The visibility hint reaches tracing before the superclass handles it.
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
