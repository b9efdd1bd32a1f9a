/*
 * Main-screen web page fragment built on the inner browser fragment. It hides its close and back
 * views when its arguments ask for it. When it becomes visible, it posts the rf/ci/gso argument
 * values as a ComInfoEventForMain and installs a page-finished callback that keeps those views in
 * step with the web view's history. mBackPressed links two paths: innerBackPressed sets it, and
 * updateViewState shows the close view only while it is set and history remains. Close requests go
 * to the host activity when it implements PanoMainCallback, and lifecycle overrides wrap their
 * super calls in tracing begin and end markers.
 */
package com.velrono.android.module.webview.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrono.android.basicarc.interfaces.PanoFragmentCallback;
import com.velrono.android.basicarc.interfaces.PanoMainCallback;
import com.velrono.android.basicarc.manager.EventBusManager;
import com.velrono.android.basicarc.model.bean.event.ComInfoEventForMain;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockActivity;
import com.velrono.android.basicarc.util.ComInfoHelper;
import com.velrono.android.basicarc.util.WebUtils;
import com.velrono.android.basicarc.util.statusbar.ImmersionBar;
import com.velrono.android.lib.R;
import com.velrono.android.module.main.presenter.PanoWebviewCallback;
import com.velrono.browsercore.CompactWebBackForwardList;
import com.velrono.browsercore.CompactWebView;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class PanoMainBrowserInnerFragment extends BrowserInnerFragment implements PanoFragmentCallback {

    public NBSTraceUnit _nbs_trace;
    /**
     * Set on each back press and cleared when the page has no history left; it decides whether
     * updateViewState may reveal the close view.
     */
    private boolean mBackPressed = false;
    private Context mContext;
    /**
     * Video container supplied by the host; while it is null, getVideoContainer defers to the
     * superclass.
     */
    private ViewGroup mVideoContainer;

    public PanoMainBrowserInnerFragment() {
        super();
        // The tag flag is set in the constructor, before any lifecycle call, whereas the outer
        // variant sets its tag flag to true in onCreate.
        setNeedTag(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept so that doCloseWv can test whether the host activity implements PanoMainCallback.
        this.mContext = activity;
    }

    @Override
    public void doCloseWv(String data) {
        // When the host does not implement PanoMainCallback, the close request is silently
        // dropped.
        if (mContext instanceof PanoMainCallback) {
            ((PanoMainCallback) mContext).doCloseWv(data, this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.velrono.android.module.webview.ui.fragment.PanoMainBrowserInnerFragment",
                container);
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // getArguments() must be non-null here; an absent key reads as false, so each view stays
        // visible unless its flag is explicitly true.
        if (getArguments().getBoolean("pano_main_fragment_close_btn")) {
            tv_close_browser.setVisibility(View.GONE);
        }
        if (getArguments().getBoolean("pano_main_fragment_back_btn")) {
            iv_left.setVisibility(View.GONE);
        }
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                "com.velrono.android.module.webview.ui.fragment.PanoMainBrowserInnerFragment");
        return rootView;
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
    public void openOutBrowser(Bundle bundle) {
        if (bundle != null) {
            // Stamps the bundle with this app's package name, a standard launch mode and the page
            // uuid. A null bundle skips the stamping but is still passed to goUrl, and the host
            // must be a BaseSherlockActivity or the casts fail.
            bundle.putString("package_name", getActivity().getPackageName());
            bundle.putString("launch_mode", "standard");
            bundle.putString("uuid", ((BaseSherlockActivity) getActivity()).pageProperty.getUuid());
        }
        ((BaseSherlockActivity) getActivity()).getActivityHelper().goUrl(bundle, false);
    }

    @Override
    public void setVideoContainer(ViewGroup mVideoContainer) {
        this.mVideoContainer = mVideoContainer;
    }

    @Override
    public ViewGroup getVideoContainer() {
        // Falls back to the superclass container until setVideoContainer supplies one.
        if (mVideoContainer == null) {
            return super.getVideoContainer();
        }
        return mVideoContainer;
    }

    @Override
    public void runAfterFragmentVisible() {
        Bundle bundle = getArguments();
        ComInfoHelper.ComInfo comInfo = new ComInfoHelper.ComInfo();
        // Missing keys reach update as null, and the event is posted before the superclass
        // visibility work runs.
        comInfo.update(bundle.getString("rf"), bundle.getString("ci"), bundle.getString("gso"));
        EventBusManager.getInstance().post(new ComInfoEventForMain(comInfo));
        super.runAfterFragmentVisible();
        // Replaces the manager's callback so that each finished page re-evaluates the back and
        // close views; no callback is installed when the manager is still null after the
        // superclass call.
        if (mWebViewManager != null) {
            mWebViewManager.setWebviewCallback(new PanoWebviewCallback() {

                @Override
                public void onPageFinished(CompactWebView view, String url) {
                    updateViewState(view, iv_left, tv_close_browser);
                }
            });
        }
        // Both the web view and its layout entity are checked for null before the scroll bars are
        // hidden in both directions.
        if (getWebView() != null && getWebView().getLayoutEntity() != null) {
            getWebView().getLayoutEntity().setHorizontalScrollBarEnabled(false);
            getWebView().getLayoutEntity().setVerticalScrollBarEnabled(false);
        }
    }

    private void updateViewState(final CompactWebView webView, final View back,
            View close) {
        // If the web view or either button is missing, the buttons are left untouched.
        if (webView == null || back == null || close == null) {
            return;
        }
        CompactWebBackForwardList list = webView.copyBackForwardList();
        // A two-entry history whose first entry is an error page or about:blank is cleared, so
        // that entry is not offered as a back target. For example, [about:blank, article] is
        // cleared, the canGoBack check then follows, and the back view hides when it reports
        // false.
        if (list != null && list.getSize() == 2
                && (WebUtils.isErrorPage(list.getItemAtIndex(0).getUrl())
                || "about:blank".equals(list.getItemAtIndex(0).getUrl()))) {
            webView.clearHistory();
        }

        // Each branch only changes a view whose visibility differs from the target state.
        if (webView.canGoBack()) {
            if (back.getVisibility() == View.GONE) {
                back.setVisibility(View.VISIBLE);
            }
            // The close view appears only after the user has pressed back at least once and
            // history still remains.
            if (mBackPressed && close.getVisibility() == View.GONE) {
                close.setVisibility(View.VISIBLE);
            }
        } else {
            if (back.getVisibility() == View.VISIBLE) {
                back.setVisibility(View.GONE);
            }
            // With no history left the flag resets, so the close view stays hidden until the next
            // back press.
            mBackPressed = false;
            if (close.getVisibility() == View.VISIBLE) {
                close.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void showCloseBtnVisible(int scrollY) {
        CompactWebView webView = getWebView();
        if (webView == null) {
            return;
        }

        // For any scrollY other than 1, the close view is shown when history exists; this method
        // never hides it.
        if (scrollY != 1) {
            if (webView.canGoBack()) {
                tv_close_browser.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    protected void goBackFromPanoMainCallback() {
        CompactWebView webView = getWebView();
        if (webView == null) {
            return;
        }
        CompactWebBackForwardList list = webView.copyBackForwardList();
        if (list == null) {
            return;
        }
        // Moves by minus the current index, landing on the first history entry; at current index 3
        // the offset is -3, which reaches entry 0.
        webView.goBackOrForward(-list.getCurrentIndex());
    }

    @Override
    public CompactWebView getWebView() {
        // Returns null until webViewBean is set, so callers here check for null before use.
        if (webViewBean == null) {
            return null;
        }
        return webViewBean.getWebView();
    }

    @Override
    public boolean innerBackPressed() {
        // The flag is set before navigating so that the page-finished callback of the resulting
        // page can reveal the close view; the result is true only when goBack reports no
        // navigation.
        mBackPressed = true;
        return !goBack();
    }

    @Override
    protected void initImmersionBar() {
        // Dark status-bar text needs both library support and API 19 or later; otherwise white
        // text over a black bar is used.
        if (ImmersionBar.isSupportStatusBarDarkFont() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //初始化状态栏着色器
            mImmersionBar = ImmersionBar.with(this);
            mImmersionBar.statusBarDarkFont(true).init();
            initStatusBarFakeView();
        } else {
            super.initWhiteFontImmersionBar(R.color.black);
        }

    }

    /**
     * Does nothing without a title bar; otherwise the fake view inside it is given the status-bar
     * height and made visible.
     */
    private void initStatusBarFakeView() {
        if (lyTitleBar != null) {
            View fakeView = lyTitleBar.findViewById(R.id.fake_view);
            fakeView.getLayoutParams().height = ImmersionBar.getStatusBarHeight(getActivity());
            fakeView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        // Pause reports to tracing whether the fragment is currently visible, before the
        // superclass pause runs.
        NBSFragmentSession.getInstance()
                .fragmentSessionPause(getClass().getName(), this.isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        // Resume and start are bracketed by begin and end tracing markers keyed by the class name.
        NBSFragmentSession
                .fragmentSessionResumeBegin(getClass().getName(),
                        "com.velrono.android.module.webview.ui.fragment.PanoMainBrowserInnerFragment");
        super.onResume();
        NBSFragmentSession
                .fragmentSessionResumeEnd(getClass().getName(),
                        "com.velrono.android.module.webview.ui.fragment.PanoMainBrowserInnerFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(),
                "com.velrono.android.module.webview.ui.fragment.PanoMainBrowserInnerFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),
                "com.velrono.android.module.webview.ui.fragment.PanoMainBrowserInnerFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The visibility hint is reported to tracing before the superclass handles it.
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
