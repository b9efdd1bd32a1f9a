/*
 * A discount-page variant of BrowserInnerFragment with browser type 6. It inflates
 * webview_style_discount_inner, binds a DiscountBottomBarView, and wires iv_refresh to refresh the
 * page. Through IDiscountBottomUi, outside callers can resize or hide the bottom bar. The user
 * agent comes from mWebViewManager rather than a fixed string.
 */
package com.velrono.android.module.webview.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.lib.R;
import com.velrono.android.module.webview.interfaces.IDiscountBottomUi;
import com.velrono.android.module.webview.model.bean.JsTitleBean;
import com.velrono.android.module.webview.ui.view.DiscountBottomBarView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class DiscountBrowserInnerFragment extends BrowserInnerFragment implements IDiscountBottomUi {
    public NBSTraceUnit _nbs_trace;
    private DiscountBottomBarView mBottomBarView;
    /**
     * Starts at 49 dp, kept in dp; setBottomBarHeightSafely converts it to pixels when
     * onCreateView applies it.
     */
    private int mBottomBarHeight = 49;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.velrono.android.module.webview.ui.fragment.DiscountBrowserInnerFragment", container);
        // The layout goes in with the container but not attached, so its root layout params are
        // kept. rootView must be assigned before the inherited initFromRootView, which reads it.
        rootView = inflater.inflate(R.layout.webview_style_discount_inner, container, false);
        initFromRootView();
        mBottomBarView = (DiscountBottomBarView) rootView.findViewById(R.id.bottom_bar_view);
        // Applying the stored height here means a height set through setBottomBarHeight before the
        // view existed still takes effect.
        setBottomBarHeightSafely(mBottomBarHeight);
        rootView.findViewById(R.id.iv_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                refresh();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                "com.velrono.android.module.webview.ui.fragment.DiscountBrowserInnerFragment");
        return rootView;
    }

    @Override
    public void showCloseTransparentWv() {
    }

    @Override
    public boolean updateArea(JsTitleBean titleBean) {
        return false;
    }

    @Override
    public void initUserAgent() {
        // With no manager, the web view keeps whatever user agent it already has.
        if (mWebViewManager != null) {
            mWebViewManager.setUserAgent(mCommonWebView);
        }
    }

    @Override
    public void resetArea() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setBottomBarHeight(int height) {
        // The dp value is stored first, so a call made before onCreateView is not lost and gets
        // applied once the bar is bound.
        mBottomBarHeight = height;
        setBottomBarHeightSafely(mBottomBarHeight);
    }

    private void setBottomBarHeightSafely(int height) {
        // The early return covers calls made before the bar is bound.
        if (mBottomBarView == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = mBottomBarView.getLayoutParams();
        // Only the layout params get pixels; the stored value stays in dp, so repeated calls do
        // not compound.
        layoutParams.height = Utils.dip2px(height);
        mBottomBarView.setLayoutParams(layoutParams);
    }

    @Override
    public void hideBottomBar() {
        // GONE collapses the bar's space. There is no null check, so this needs onCreateView to
        // have bound the bar.
        mBottomBarView.setVisibility(View.GONE);
    }

    @Override
    protected int getBrowserType() {
        return 6;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        // As in BrowserOutFragment, the agent gets both the runtime class name and this class's
        // literal name.
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
                "com.velrono.android.module.webview.ui.fragment.DiscountBrowserInnerFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
                "com.velrono.android.module.webview.ui.fragment.DiscountBrowserInnerFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(),
                "com.velrono.android.module.webview.ui.fragment.DiscountBrowserInnerFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),
                "com.velrono.android.module.webview.ui.fragment.DiscountBrowserInnerFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
