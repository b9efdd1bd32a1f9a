/*
 * Outer-page counterpart of the inner browser fragment, built on BrowserOutFragment, with the same
 * pull-down refresh, bottom-bar padding, scroll-to-event conversion and nesting switch. The base
 * class obtains its web view through getBareWebViewForThisFragment, which here returns the
 * observable variant, so initData can attach the scroll callback. When the fragment becomes
 * visible, it builds a ComInfo from its arguments and posts it on the event bus. A pull or a
 * refresh runs refresh(), and uiOnPageFinish ends the pull.
 */
package com.velrono.android.module.webview.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrono.android.basicarc.interfaces.SuperfanFragmentInterface;
import com.velrono.android.basicarc.manager.EntranceSuperfan;
import com.velrono.android.basicarc.manager.EventBusManager;
import com.velrono.android.basicarc.model.bean.TabBean;
import com.velrono.android.basicarc.model.bean.event.ComInfoEvent;
import com.velrono.android.basicarc.model.bean.event.SuperfanActivityBottomBarEvent;
import com.velrono.android.basicarc.ui.activity.base.INavigation;
import com.velrono.android.basicarc.ui.view.SuperfanPullDownView;
import com.velrono.android.basicarc.util.ComInfoHelper;
import com.velrono.android.basicarc.util.VelronoUtils;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.WebUtils;
import com.velrono.android.lib.R;
import com.velrono.android.module.webview.interfaces.IWebViewEx;
import com.velrono.android.module.webview.interfaces.NestedWebViewFragment;
import com.velrono.android.module.webview.interfaces.OnScrollChangedCallback;
import com.velrono.browsercore.CompactWebView;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class SfBrowserOuterFragment extends BrowserOutFragment implements SuperfanFragmentInterface, NestedWebViewFragment {

	public NBSTraceUnit _nbs_trace;

	/**
	 * Read only in onActivityCreated under the "b" version style.
	 */
	private boolean mHasBottomBar = true;
	private SuperfanFragmentInterface.FragmentScollListener mFragmentScollListener;

	private SuperfanPullDownView pullDownView;

	/**
	 * Starts as true, like the inner fragment, and is applied to the pull-down view when the view
	 * is created.
	 */
	private boolean mEnablePullDownView = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracingInFragment(this.getClass().getName());
		super.onCreate(savedInstanceState);
		// Unlike the inner fragment, tagging is turned on here, after the base onCreate.
		setNeedTag(true);
		NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(),"com.velrono.android.module.webview.ui.fragment.SfBrowserOuterFragment",container);
		// With a null parent, the inflated root gets no layout params from a container; the local
		// view is passed to initFromRootView directly.
		View rootView = inflater.inflate(R.layout.fragment_sf_browser_outter, null);
		initFromRootView(rootView);

		pullDownView = (SuperfanPullDownView)rootView.findViewById(R.id.pulldownview);

		// Pull detection is limited to IWebViewEx children, and a pull calls refresh().
		pullDownView.setTargetViewClass(IWebViewEx.class);
		pullDownView.setEnable(mEnablePullDownView);
		pullDownView.setUpdateHandle(new SuperfanPullDownView.UpdateHandle() {
			@Override
			public void onUpdate() {
				refresh();
			}
		});

		NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(),"com.velrono.android.module.webview.ui.fragment.SfBrowserOuterFragment");
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Only the "b" style honours mHasBottomBar; other styles always reserve the padding.
		if ("b".equalsIgnoreCase(EntranceSuperfan.getVersionStyle())) {
			if(mHasBottomBar){
				onShowBottomBar();
			}else {
				onHideBottomBar();
			}
		} else {
			onShowBottomBar();
		}
	}

	/**
	 * Set by onHideBottomBar and cleared by the next onScroll, so one scroll event per hide is
	 * dropped.
	 */
	private boolean isAutoScroll = false;

	/**
	 * Same rule as the inner fragment: a reused event of type 241 is posted only when t and oldT
	 * are both positive. For t 500 from oldT 400 it sends isEnable false; for t 400 from 500, or
	 * an unchanged value, it sends true.
	 */
	OnScrollChangedCallback mWebViewScrollCb = new OnScrollChangedCallback() {

		SuperfanActivityBottomBarEvent mEvent;

		@Override
		public void onScroll(int l, int t, int oldL, int oldT) {
			// ignore the first scroll after the bottom bar was hidden
			if(isAutoScroll){
				isAutoScroll = false;
				return;
			}

			if(mEvent == null){
				mEvent = new SuperfanActivityBottomBarEvent();
				mEvent.type = 241;
			}
			if(t > 0 && oldT > 0){
				if(t > oldT){
					mEvent.isEnable = false;
					EventBusManager.getInstance().post(mEvent);
				}else {
					mEvent.isEnable = true;
					EventBusManager.getInstance().post(mEvent);
				}
			}
			if(mFragmentScollListener != null){
				mFragmentScollListener.onScroll(l,t);
			}
		}
	};


	@Override
	public boolean initData(Intent intent) {
		if (super.initData(intent)) {
			return true;
		}

		// Only an observable IWebViewEx receives the scroll callback.
		if(mCommonWebView != null && mCommonWebView.getLayoutEntity() instanceof IWebViewEx){
			IWebViewEx webView = (IWebViewEx) mCommonWebView.getLayoutEntity();
			if(webView.isObservable()){
				webView.setOnScrollChangedCallback(mWebViewScrollCb);
			}
		}
		return false;
	}

	@Override
	public void uiOnPageFinish() {
		super.uiOnPageFinish();
		pullDownView.endUpdate(VelronoUtils.getNowDate());    //webView加载完再回弹下拉刷新的view
	}

	@Override
	public void onShowBottomBar() {
		// Bottom padding equal to sf_indicator_height leaves room under the web view.
		int padding = getResources().getDimensionPixelSize(R.dimen.sf_indicator_height);
		rootWebView.setPadding(0,0,0,padding);
	}


	@Override
	public void onHideBottomBar() {
		// The flag is set before the padding reset, so the next scroll callback is skipped.
		isAutoScroll = true;
		rootWebView.setPadding(0,0,0,0);
	}

	/**
	 * Interface callbacks this fragment does not use are left empty.
	 */
	@Override
	public void onTouch() {

	}

	@Override
	public void updateCats() {

	}

	@Override
	public void updateTabBean(TabBean tabBean) {

	}

	@Override
	public boolean hasBottomBar() {
		return mHasBottomBar;
	}

	/* 详情底部tab导航展示与否 */
	@Override
	public void setHasBottomBar(boolean hasBottomBar) {
		// Has no visible effect unless called before onActivityCreated.
		this.mHasBottomBar = hasBottomBar;
	}

	@Override
	public void setFragmentScollListener(FragmentScollListener listener) {
		mFragmentScollListener = listener;
	}

	@Override
	protected CompactWebView getBareWebViewForThisFragment(int type) {
		// Base-class hook that supplies the web view for a given type; returning the observable
		// variant lets initData attach the scroll callback.
		return WebUtils.getObservableWebView(mContext, type);
	}

	@Override
	public void runAfterFragmentVisible() {
		// The ComInfo is rebuilt from the rf, ci and gso arguments rather than taken from
		// mComInfo, and is posted before the base visibility work. getArguments() is dereferenced
		// directly, so the fragment must have arguments.
		Bundle args = getArguments();
		ComInfoHelper.ComInfo info = new ComInfoHelper.ComInfo();
		info.update(args.getString("rf"), args.getString("ci"),
				args.getString("gso"));

		EventBusManager.getInstance().post(new ComInfoEvent(info));
		super.runAfterFragmentVisible();
	}

	//关闭当前WebView，或者将UI权返回给跳转来源的WebView
	@Override
	public void doCloseWv(String target) {
		// The back click runs before doCloseWvTarget, which receives the activity even when it is
		// null.
		FragmentActivity activity = getActivity();
		if(activity != null && activity instanceof INavigation){
			((INavigation)activity).onBackBtnClick();
		}
		Utils.doCloseWvTarget(activity, target);
	}

	/**
	 * Stores the flag and, once the view exists, applies it at once.
	 */
	public void setEnablePullDownView(boolean enable){
		mEnablePullDownView = enable;

		if(pullDownView != null){
			pullDownView.setEnable(enable);
		}
	}

	@Override
	public void setNested(boolean inside) {
		// An embedded page loses both its bottom bar and its pull-down refresh.
		setHasBottomBar(!inside);
		setEnablePullDownView(!inside);
	}

	@Override
	public void onPause() {
		// Instrumentation calls bracket each super lifecycle call.
		NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(),isVisible());
		super.onPause();
	}

	@Override
	public void onResume() {
		NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(), "com.velrono.android.module.webview.ui.fragment.SfBrowserOuterFragment");
		super.onResume();
		NBSFragmentSession.fragmentSessionResumeEnd(this.getClass().getName(), "com.velrono.android.module.webview.ui.fragment.SfBrowserOuterFragment");

	}

	@Override
	public void onStart() {
		NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(), "com.velrono.android.module.webview.ui.fragment.SfBrowserOuterFragment");
		super.onStart();
		NBSFragmentSession.fragmentStartEnd(this.getClass().getName(), "com.velrono.android.module.webview.ui.fragment.SfBrowserOuterFragment");
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		NBSFragmentSession.setUserVisibleHint(isVisibleToUser,this.getClass().getName());
		super.setUserVisibleHint(isVisibleToUser);
	}
}
