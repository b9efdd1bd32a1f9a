/*
 * A web page fragment with browser type 2. It inflates webview_style1, binds an inner title bar
 * and a back, forward and refresh bottom bar, and puts a preload placeholder behind where the web
 * view goes. initData picks which bars show from style and the user agent from isWap. It then adds
 * mCommonWebView to the container and starts loading through mWebViewManager. initData depends on
 * the views bound in initFromRootView. Back and close reach the host only when it is
 * BrowserThridActivity or BrowserOutActivity.
 */
package com.velrono.android.module.webview.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.ui.fragment.IFragmentListener;
import com.velrono.android.basicarc.ui.view.VelronoWebviewContainer;
import com.velrono.android.basicarc.ui.view.TangFontTextView;
import com.velrono.android.basicarc.util.VelronoUtils;
import com.velrono.android.lib.R;
import com.velrono.android.module.webview.ui.activity.BrowserOutActivity;
import com.velrono.android.module.webview.ui.activity.BrowserThridActivity;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class BrowserOutFragment extends BaseFragmentWebview implements View.OnClickListener {
    public NBSTraceUnit _nbs_trace;

    /**
     * onViewCreated puts the preload placeholder into this container at index 0, initData adds the
     * web view above it, and onDestroy empties it.
     */
    protected VelronoWebviewContainer rootWebView;
    protected ImageView mIvBackInner;
    protected ImageView mIvForwardInner;
    protected ImageView mIvRefreshInner;
    protected TangFontTextView mTvCloseInner;
    protected TangFontTextView mTvTitleInner;
    protected View mViewTitleInner;
    protected View mViewBottomInner;
    protected View mBackView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.velrono.android.module.webview.ui.fragment.BrowserOutFragment", container);
        // With a null parent the root's layout_ attributes are not applied; the fragment manager
        // attaches the returned view.
        View rootView = inflater.inflate(R.layout.webview_style1, null);
        initFromRootView(rootView);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                "com.velrono.android.module.webview.ui.fragment.BrowserOutFragment");
        return rootView;
    }

    /**
     * All seven views are needed in the layout, because listeners are set on them without null
     * checks; a subclass with another layout must bind the same fields.
     */
    protected void initFromRootView(View rootView) {
        rootWebView = (VelronoWebviewContainer) rootView.findViewById(R.id.webviewContainer);
        mProgress = (ProgressBar) rootView.findViewById(R.id.progressBar);

        mTvTitleInner = (TangFontTextView) rootView.findViewById(R.id.tv_title_inner);
        mTvCloseInner = (TangFontTextView) rootView.findViewById(R.id.tv_close);

        mIvBackInner = (ImageView) rootView.findViewById(R.id.iv_go_back);
        mIvForwardInner = (ImageView) rootView.findViewById(R.id.iv_go_forward);
        mIvRefreshInner = (ImageView) rootView.findViewById(R.id.iv_go_refresh);

        mViewTitleInner = rootView.findViewById(R.id.titlelayout_inner);
        mViewBottomInner = rootView.findViewById(R.id.bottom_layout);
        mBackView = rootView.findViewById(R.id.back_view);

        // Every listened view sends its clicks to onClick, which tells them apart by identity.
        mTvCloseInner.setOnClickListener(this);
        mIvBackInner.setOnClickListener(this);
        mIvForwardInner.setOnClickListener(this);
        mIvRefreshInner.setOnClickListener(this);
        mTvTitleInner.setOnClickListener(this);
        mViewBottomInner.setOnClickListener(this);
        mBackView.setOnClickListener(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // preload
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // The placeholder is kept in mPlaceholderView and added at index 0, so the web view added
        // later in initData is drawn above it.
        View preloadLayout = inflater.inflate(R.layout.view_webview_preload, null);
        mPlaceholderView = preloadLayout.findViewById(R.id.preloadView);
        if (rootWebView != null) {
            rootWebView.addView(preloadLayout, 0, new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public boolean initData(Intent intent) {
        // When the base initData returns true, this override does nothing more and passes true on.
        // Otherwise it sets up and loads the page, then returns false.
        if (super.initData(intent)) {
            return true;
        }
        // Style 1 shows both inner bars and replaces mIFragmentListener with one that only writes
        // the title into mTvTitleInner. Any other style hides both bars and leaves the listener
        // alone.
        if (1 == style) {
            mViewTitleInner.setVisibility(View.VISIBLE);
            mViewBottomInner.setVisibility(View.VISIBLE);
            // 设置标题
            mIFragmentListener = new IFragmentListener() {
                @Override
                public void updateTitle(String title, String nouseParam) {
                    mTvTitleInner.setText(title);
                }

                @Override
                public void onClickEvent() {
                }

                @Override
                public void onRefresh() {

                }

                @Override
                public void finishActivity() {
                }
            };
        } else {
            mViewTitleInner.setVisibility(View.GONE);
            mViewBottomInner.setVisibility(View.GONE);
        }

        // isWap 0 sets a fixed desktop Safari user-agent string; any other value writes the
        // current string back, so it stays as it was.
        if (webViewBean.getIsWap() == 0) {
            mCommonWebView.getSettings().setUserAgentString("Mozilla/5.0 (Macintosh; Intel Mac OS X 10_7_4) AppleWebKit/534.56.5 (KHTML, like Gecko) Version/5.1.6 Safari/534.56.5)");
        } else {
            mCommonWebView.getSettings().setUserAgentString(
                    mCommonWebView.getSettings().getUserAgentString());
        }
        // The bean gets its web view reference and start time before loadUrl is called.
        webViewBean.setLoadFunFlag(false);
        webViewBean.setWebView(mCommonWebView);

        // addView without an index appends, putting the web view above the placeholder at index 0.
        rootWebView.addView(mCommonWebView.getLayoutEntity(),
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        webViewBean.setTime(VelronoUtils.getCurrentTimeMillis());

        mWebViewManager.loadUrl();

        return false;
    }

    @Override
    public void hideCloseTransparentWv() {
    }

    @Override
    public void showCloseTransparentWv() {
    }

    @Override
    public void onDestroy() {
        // The container is emptied and the web view history is cleared before the base class tears
        // down.
        if (rootWebView != null) {
            rootWebView.removeAllViews();
        }
        if (webViewBean != null && webViewBean.getWebView() != null) {
            webViewBean.getWebView().clearHistory();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Only the back, forward and refresh buttons map to navigation calls here.
        if (v == mIvBackInner) {
            goBack();
        } else if (v == mIvForwardInner) {
            goForward();
        } else if (v == mIvRefreshInner) {
            refresh();
        } else if (v == mTvCloseInner) {

        } else if (v == mBackView) {

        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public boolean goBack() {
        // A nonzero id from getTaobaoId is reset to 0 only when back navigation succeeded; a
        // failed goBack leaves the bean as it was.
        boolean result = super.goBack();
        if (result) {
            if (webViewBean.getTaobaoId() != 0) {
                webViewBean.setTaobaoId(0);
            }
        }
        return result;
    }

    @Override
    public boolean showWebProgress() {
        return true;
    }

    @Override
    protected int getBrowserType() {
        return 2;
    }

    @Override
    public void finishPage() {
        // The "webview_close" event is logged every time, but only a BrowserOutActivity host is
        // finished, using browser_out_from_top as its exit animation.
        UserActLogCenter.onEvent(getActivity(), "webview_close");
        if (VelronoUtils.isSameClass(mContext, BrowserOutActivity.class)) {
            ((Activity) mContext).finish();
            ((Activity) mContext).overridePendingTransition(-1, R.anim.browser_out_from_top);
        }
    }

    @Override
    protected void setActionBarTitle(String title, String titleURL) {
        super.setActionBarTitle(title, titleURL);
        // isAdded keeps a detached fragment from touching its views, and a null title leaves the
        // previous text in place.
        if (isAdded() && title != null) {
            mTvTitleInner.setText(title);
        }
    }

    @Override
    public void onBackPressed() {
        // The base handler runs first, then goBack. The host's onBackBtnClick runs only when the
        // web view cannot go back and the host is BrowserThridActivity. It also needs noBack to be
        // 0, or noBack nonzero with noNav 0. For example noBack=1, noNav=0 calls it, while
        // noBack=1, noNav=1 does nothing.
        super.onBackPressed();
        if (!goBack()) {
            if (noBack == 0) {
                if (VelronoUtils.isSameClass(mContext, BrowserThridActivity.class)) {
                    ((BrowserThridActivity) mContext).onBackBtnClick();
                    ((Activity) mContext).overridePendingTransition(-1, R.anim.browser_out_from_top);
                }
            } else if (noNav == 0) {
                if (VelronoUtils.isSameClass(mContext, BrowserThridActivity.class)) {
                    ((BrowserThridActivity) mContext).onBackBtnClick();
                    ((Activity) mContext).overridePendingTransition(-1, R.anim.browser_out_from_top);
                }
            }
        }

    }

    @Override
    public void setProgressBarVisible(boolean isVisible) {
        if (isVisible) {
            mProgress.setVisibility(View.VISIBLE);
        } else {
            mProgress.setVisibility(View.GONE);
        }

    }

    @Override
    public void setTitlebarVisible(boolean isVisible) {
        // The null check lets this run before onCreateView has bound the title bar.
        if (mViewTitleInner != null) {
            if (isVisible) {
                mViewTitleInner.setVisibility(View.VISIBLE);
            } else {
                mViewTitleInner.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        // Both getClass().getName() and this class's literal name go to the agent, so a subclass
        // reports its runtime name next to this class's name.
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
                "com.velrono.android.module.webview.ui.fragment.BrowserOutFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
                "com.velrono.android.module.webview.ui.fragment.BrowserOutFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(),
                "com.velrono.android.module.webview.ui.fragment.BrowserOutFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),
                "com.velrono.android.module.webview.ui.fragment.BrowserOutFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
