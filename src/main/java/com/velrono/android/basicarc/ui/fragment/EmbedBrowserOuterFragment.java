/*
 * Hosts an embedded web page inside a BrowserOutFragment and adjusts its controls to the arguments
 * it was created with. onCreateView hides the inner close and back controls when the bundle flags
 * ask for it. runAfterFragmentVisible publishes the rf, ci and gso arguments as a ComInfo event on
 * the shared event bus, then installs a page-finish callback that keeps the back control in step
 * with the web view's history. Closing goes through the host activity's INavigation back handling
 * first and then Utils.doCloseWvTarget. Lifecycle methods wrap the superclass calls with NBS
 * tracing and session hooks.
 */
package com.velrono.android.basicarc.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrono.android.basicarc.interfaces.BrowserFragmentCallback;
import com.velrono.android.basicarc.manager.EventBusManager;
import com.velrono.android.basicarc.model.bean.event.ComInfoEventForMain;
import com.velrono.android.basicarc.ui.activity.base.INavigation;
import com.velrono.android.basicarc.util.ComInfoHelper;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.WebUtils;
import com.velrono.android.module.main.presenter.PanoWebviewCallback;
import com.velrono.android.module.webview.ui.fragment.BrowserOutFragment;
import com.velrono.browsercore.CompactWebView;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class EmbedBrowserOuterFragment extends BrowserOutFragment implements BrowserFragmentCallback {
    /**
     * Trace unit slot for the NBS instrumentation; no code in this class reads or writes it.
     */
    public NBSTraceUnit _nbs_trace;
    /**
     * Set in onAttach and handed to WebUtils when a web view is built, so it is null until the
     * fragment is attached.
     */
    private Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and the create-end hook follows it, so the traced
        // span covers the superclass work.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);

        setNeedTag(true);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.velrono.android.basicarc.ui.fragment.EmbedBrowserOuterFragment", container);
        // The superclass builds the view here; the inner close and back controls are touched only
        // after this call returns.
        View ret = super.onCreateView(inflater, container, savedInstanceState);

        Bundle bundle = getArguments();
        // Bundle.getBoolean yields false for a missing key, so each control stays visible unless
        // its flag was put as true.
        boolean btnHide = bundle.getBoolean("pano_main_fragment_close_btn");
        if (btnHide) {
            mTvCloseInner.setVisibility(View.GONE);
        }

        boolean backBntHide = bundle.getBoolean("pano_main_fragment_back_btn");
        if (backBntHide) {
            mIvBackInner.setVisibility(View.GONE);
        }

        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.velrono.android.basicarc.ui.fragment.EmbedBrowserOuterFragment");
        return ret;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = activity;
    }

    @Override
    public void doCloseWv(String target) {
        // The activity is null once the fragment is detached, and only an INavigation host gets
        // the back click; the target close below runs in either case.
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof INavigation) {
            ((INavigation) activity).onBackBtnClick();
        }

        Utils.doCloseWvTarget(getActivity(), target);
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
    protected CompactWebView getBareWebViewForThisFragment(int postion) {
        return WebUtils.getObservableWebView(mContext, postion);
    }

    @Override
    public void runAfterFragmentVisible() {
        Bundle arguments = getArguments();
        ComInfoHelper.ComInfo comInfo = new ComInfoHelper.ComInfo();
        // Bundle.getString yields null for any of the three keys that was not supplied.
        comInfo.update(arguments.getString("rf"), arguments.getString("ci"), arguments.getString("gso"));
        // The event is posted before the superclass's visible-time work runs.
        EventBusManager.getInstance().post(new ComInfoEventForMain(comInfo));
        super.runAfterFragmentVisible();
        // Without a web view manager no callback is installed, and the back control keeps whatever
        // state onCreateView left it in.
        if (mWebViewManager != null) {
            mWebViewManager.setWebviewCallback(new PanoWebviewCallback() {
                @Override
                public void onPageFinished(CompactWebView webView, String url) {
                    if (mIvBackInner == null) {
                        return;
                    }
                    // Moving from a first page to a second gives history, so the back control
                    // appears; going back to the first page hides it again. This can show the
                    // control even when the back-button flag hid it at creation.
                    if (webView.canGoBack()) {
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
        return !goBack();
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    public void onPause() {
        // The visibility at pause time is reported before super.onPause runs.
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        // Begin and end hooks bracket super.onResume so the session timing includes the superclass
        // work.
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.velrono.android.basicarc.ui.fragment.EmbedBrowserOuterFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.velrono.android.basicarc.ui.fragment.EmbedBrowserOuterFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.velrono.android.basicarc.ui.fragment.EmbedBrowserOuterFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.velrono.android.basicarc.ui.fragment.EmbedBrowserOuterFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
