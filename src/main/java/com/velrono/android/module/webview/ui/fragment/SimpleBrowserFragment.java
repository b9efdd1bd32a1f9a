/*
 * Hosts a web page inside a fixed layout with a title bar, a left button that steps back and a
 * right button that reloads. After the base initData has run, this class picks the user-agent
 * string from the target URL, attaches the shared web view to the container bound in onCreateView
 * and starts the load, so onCreateView must run before initData. A back press first tries
 * goBack(); only when that returns false does the page close, and only inside
 * BrowserSimpleActivity. The lifecycle overrides wrap each super call in tracing begin and end
 * calls.
 */
package com.velrono.android.module.webview.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.network.http.NetworkUtils;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockActivity;
import com.velrono.android.basicarc.ui.view.VelronoWebviewContainer;
import com.velrono.android.basicarc.util.VelronoUtils;
import com.velrono.android.basicarc.util.WebUtils;
import com.velrono.android.lib.R;
import com.velrono.android.module.webview.ui.activity.BrowserSimpleActivity;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

/**
 * 简单浏览器页面：带标题栏、返回和刷新按钮的WebView容器
 */
@SuppressWarnings("all")
@NBSInstrumented
public class SimpleBrowserFragment extends BaseFragmentWebview implements View.OnClickListener {

	/**
	 * Log tag for VelronoLog calls.
	 */
	private static final String TAG = "SimpleBrowserFragment";

	public NBSTraceUnit _nbs_trace;

	private TextView titleTxt;
	private ImageView iv_left;
	private ImageView iv_right;
	private View lyTitleBar;

	/**
	 * Receives the shared web view's layout entity in initData.
	 */
	private VelronoWebviewContainer rootWebView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracingInFragment(getClass().getName());
		super.onCreate(savedInstanceState);
		NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
				"com.velrono.android.module.webview.ui.fragment.SimpleBrowserFragment", container);
		// Every view is bound here; initData and setProgressBarVisible use rootWebView and
		// mProgress without a null check, so they depend on this having run first.
		View v = inflater.inflate(R.layout.webview_style_simple, null);
		rootWebView = (VelronoWebviewContainer) v.findViewById(R.id.webviewContainer);
		mProgress = (ProgressBar) v.findViewById(R.id.progressBar);
		lyTitleBar = v.findViewById(R.id.lyTitleBar);
		titleTxt = (TextView) v.findViewById(R.id.tv_title);
		iv_left = (ImageView) v.findViewById(R.id.iv_left);
		iv_right = (ImageView) v.findViewById(R.id.iv_right);
		iv_left.setOnClickListener(this);
		iv_right.setOnClickListener(this);
		NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
				"com.velrono.android.module.webview.ui.fragment.SimpleBrowserFragment");
		return v;
	}

	@Override
	public boolean initData(Intent intent) {
		// When the base call returns true, nothing below runs and true is passed on; otherwise the
		// user agent is chosen, the web view attached and the load started, and false is returned.
		if(super.initData(intent)) {
			return true;
		}
        // Inside-page URLs that are not goshop links get the app's own user agent; every other URL
        // takes the else branch, which also clears the load-fun flag.
        if (WebUtils.isInsidePage(webViewBean.getTargetUrl()) && !WebUtils.isGoshop(webViewBean.getTargetUrl())) {
            // AA版统一使用饭粒的UA
            mCommonWebView.getSettings().setUserAgentString(
                    NetworkUtils.getVelronoUserAgent());
        }else {
            // 使用Safari的UA
            if (webViewBean.getIsWap() == 0) {
                // An isWap of 0 gets this fixed desktop user-agent string; any other value
                // re-applies the current string, leaving it unchanged.
                mCommonWebView.getSettings().setUserAgentString(
                        "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_7_4) AppleWebKit/534.56.5 (KHTML, like Gecko) Version/5.1.6 Safari/534.56.5)");
            } else {
                mCommonWebView.getSettings().setUserAgentString(
                        mCommonWebView.getSettings().getUserAgentString());
            }
            webViewBean.setLoadFunFlag(false);
        }

        // The web view fills the container in both directions; rootWebView is not null-checked
        // here.
        rootWebView.addView(mCommonWebView.getLayoutEntity(),
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        // The user agent is set before this call, so the first request already carries the chosen
        // agent.
        mWebViewManager.loadUrl();

		return false;
	}

	@Override
	public void finishPage() {
		// Logs the close, lets the manager run its pre-finish work, then hands over to the host
		// activity's back handling; mContext must be a BaseSherlockActivity for the cast.
		UserActLogCenter.onEvent(getActivity(),"webview_close");
		mWebViewManager.doBeforeFinish();
		((BaseSherlockActivity) mContext).onBackBtnClick();
	}

	@Override
	public void onBackPressed() {
		// The base handling runs first; the page closes only if goBack() took no history step.
		super.onBackPressed();
		if (mContext == null) return;

		if (!goBack()) {
			// Both branches end the same way, except that a non-zero noBack also needs noNav to be
			// 0; in every case the page closes only when the host is BrowserSimpleActivity.
			if (noBack == 0) {
				if (VelronoUtils.isSameClass(mContext, BrowserSimpleActivity.class))
					finishPage();
			} else {
				if (noNav == 0) {
					if (VelronoUtils.isSameClass(mContext, BrowserSimpleActivity.class))
						finishPage();
				}
			}
		}
	}

	@Override
	protected void setActionBarTitle(String title, String url) {
		super.setActionBarTitle(title, url);
		// isAdded stops text updates once the fragment is detached; a null title keeps the
		// previous text.
		if(isAdded() && title != null) {
			titleTxt.setText(title);
		}
	}

	@Override
	public void setTitlebarVisible(boolean visible) {
		// A null bar, as before onCreateView has run, makes this a no-op.
		if(lyTitleBar == null){
			return;
		}
		if(visible){
			lyTitleBar.setVisibility(View.VISIBLE);
		}else{
			lyTitleBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void setProgressBarVisible(boolean visible) {
		if(visible){
			mProgress.setVisibility(View.VISIBLE);
		}else{
			mProgress.setVisibility(View.GONE);
		}
	}

	public void onClick(View v) {
		NBSActionInstrumentation.onClickEventEnter(v, this);
		// The left arrow acts exactly like the system back key, and the right icon reloads through
		// the base refresh.
		int id = v.getId();
		if(id == R.id.iv_left) {
			onBackPressed();
		}else if(id == R.id.iv_right) {
			refresh();
		}else if (id == R.id.tv_close_browser) {
			if (VelronoUtils.isSameClass(mContext, BrowserSimpleActivity.class)) {
				((Activity) mContext).finish();
			}
		}
		NBSActionInstrumentation.onClickEventExit();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected int getBrowserType() {
		return 1;
	}

	@Override
	public void showCloseTransparentWv() {

	}

	@Override
	public void hideCloseTransparentWv() {

	}

    @Override
    public void uiOnPageStart() {
    }

	@Override
	public boolean showWebProgress() {
		return true;
	}

	@Override
	public void onPause() {
		// Pause reports before the super call, while resume and start bracket it with begin and
		// end calls.
		NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
		super.onPause();
	}

	@Override
	public void onResume() {
		NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
				"com.velrono.android.module.webview.ui.fragment.SimpleBrowserFragment");
		super.onResume();
		NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
				"com.velrono.android.module.webview.ui.fragment.SimpleBrowserFragment");
	}

	@Override
	public void onStart() {
		NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(),
				"com.velrono.android.module.webview.ui.fragment.SimpleBrowserFragment");
		super.onStart();
		NBSFragmentSession.fragmentStartEnd(getClass().getName(),
				"com.velrono.android.module.webview.ui.fragment.SimpleBrowserFragment");
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
		super.setUserVisibleHint(isVisibleToUser);
	}

	public SimpleBrowserFragment() {
		super();
	}
}
