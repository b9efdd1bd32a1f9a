/*
 * Hosts a web page inside a pull-down-to-refresh container for use as a tab or nested page, hiding
 * the inherited title bar and reserving bottom padding for a bottom bar. A pull on the pull-down
 * view, or a click on the right-hand icon, calls refresh(); uiOnPageFinish then ends the pull with
 * endUpdate. Scroll changes from an observable web view become bottom-bar enable/disable events on
 * the event bus and are also forwarded to an optional scroll listener. setNested turns both the
 * bottom bar and the pull-down refresh off for pages embedded in another scroller, but the
 * bottom-bar flag is only read in onActivityCreated.
 */
package com.velrono.android.module.webview.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.velrono.android.basicarc.interfaces.SuperfanFragmentInterface;
import com.velrono.android.basicarc.manager.EntranceSuperfan;
import com.velrono.android.basicarc.manager.EventBusManager;
import com.velrono.android.basicarc.model.bean.TabBean;
import com.velrono.android.basicarc.model.bean.event.ComInfoEvent;
import com.velrono.android.basicarc.model.bean.event.SuperfanActivityBottomBarEvent;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockActivity;
import com.velrono.android.basicarc.ui.activity.base.INavigation;
import com.velrono.android.basicarc.ui.view.CommonRefreshView;
import com.velrono.android.basicarc.ui.view.SuperfanPullDownView;
import com.velrono.android.basicarc.util.ComInfoHelper;
import com.velrono.android.basicarc.util.VelronoUtils;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.lib.R;
import com.velrono.android.module.webview.interfaces.IWebViewEx;
import com.velrono.android.module.webview.interfaces.NestedWebViewFragment;
import com.velrono.android.module.webview.interfaces.OnScrollChangedCallback;
import com.velrono.android.module.webview.model.bean.JsTitleBean;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class SfBrowserInnerFragment extends BrowserInnerFragment implements SuperfanFragmentInterface, NestedWebViewFragment {

	/**
	 * Trace handle used by the performance instrumentation annotated on this class.
	 */
	public NBSTraceUnit _nbs_trace;

	/**
	 * Read only in onActivityCreated under the "b" version style, so changing it after that point
	 * does not change the padding.
	 */
	private boolean mHasBottomBar = true;

	/**
	 * Comes from the in_other_fragment argument; when true, isImmersionBarEnabled returns false.
	 */
	private boolean mInOtherFragment = false;

	private SuperfanPullDownView pullDownView;

	/**
	 * Optional; when set, it receives the horizontal and vertical offsets of each scroll event the
	 * callback does not skip.
	 */
	private SuperfanFragmentInterface.FragmentScollListener mFragmentScollListener;

	/**
	 * When false, setPullDownRefresh forces the disabled mode regardless of style and mComInfo.
	 */
	private boolean mEnablePullDownView = true;

	public SfBrowserInnerFragment(){
		// The outer fragment does the opposite and turns tagging on in its onCreate.
		setNeedTag(false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracingInFragment(this.getClass().getName());
		super.onCreate(savedInstanceState);
		// Arguments may be absent, in which case the flag keeps its default of false.
		if ( getArguments() != null) {
			mInOtherFragment = getArguments().getBoolean("in_other_fragment",
					false);
		}
		NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(),"com.velrono.android.module.webview.ui.fragment.SfBrowserInnerFragment",container);
		rootView = inflater.inflate(R.layout.fragment_sf_browser_inner, container, false);
		initFromRootView();
		lyTitleBar.setVisibility(View.GONE);

		pullDownView = (SuperfanPullDownView)rootView.findViewById(R.id.sf_pull_down_view);
		// Pull detection is limited to children implementing IWebViewEx.
		pullDownView.setTargetViewClass(IWebViewEx.class);
		pullDownView.setUpdateHandle(new SuperfanPullDownView.UpdateHandle() {
			@Override
			public void onUpdate() {
				refresh();
			}
		});

		NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(),"com.velrono.android.module.webview.ui.fragment.SfBrowserInnerFragment");
		return rootView;
	}

	/**
	 * Mode becomes 1 (disabled) if style is 5, if mComInfo disables pull-down, or if
	 * mEnablePullDownView is false. For example, style 3, with mComInfo allowing pull-down and the
	 * flag true, keeps 0, so the view is enabled and its target class and refresh handler are set
	 * again.
	 */
	@Override
	protected void setPullDownRefresh() {
		boolean isPullDownDisabled = ComInfoHelper
				.isPullDownRefeshDisabled(mComInfo);
		// 0 shows the pull-down refresh view, 1 hides it
		int pullDownMode = 0;

		if (style == 5) {
			pullDownMode = 1;
		} else if (isPullDownDisabled) {
			pullDownMode = 1;
		}

		//superFan新增的满足可单独设置关闭该下拉刷新的开关
		if(!mEnablePullDownView){
			pullDownMode = 1;
		}

		// pullDownView stays null until onCreateView has run, so an earlier call changes nothing
		// on screen.
		if (pullDownView != null) {
			if (pullDownMode == 0) {
				pullDownView.setEnable(true);
				pullDownView.setTargetViewClass(IWebViewEx.class);
				pullDownView.setUpdateHandle(new SuperfanPullDownView.UpdateHandle() {
					@Override
					public void onUpdate() {
						refresh();
					}
				});
			} else {
				pullDownView.setEnable(false);
			}
		}
	}

	@Override
	protected boolean isImmersionBarEnabled() {
		return !mInOtherFragment;
	}

	private CommonRefreshView iv_right;

	@Override
	protected void initConfigBtnArea() {
		// iv_right is assigned only here, and refreshAnimate dereferences it, so this must run
		// before any refresh animation starts.
		iv_right = (CommonRefreshView) rootView.findViewById(R.id.iv_right);
	}

	@Override
	public void onClick(View v) {
		NBSActionInstrumentation.onClickEventEnter(v,this);
		super.onClick(v);

		// Base click handling runs first; the right-hand icon also triggers a page refresh.
		if (v.getId() == R.id.iv_right) {
			refresh();
		}
		NBSActionInstrumentation.onClickEventExit();
	}

	@Override
	protected void refreshAnimate(boolean isStart) {
		// Starts the right-hand icon's refresh animation when a refresh begins and stops it when
		// the refresh ends.
		if(isStart){
			iv_right.start();
		}else {
			iv_right.stop();
		}
	}

	/**
	 * Set by onHideBottomBar and cleared by the next onScroll, so at most one scroll event is
	 * dropped per hide.
	 */
	private boolean isAutoScroll = false;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Only the "b" style honours mHasBottomBar; every other style always reserves the
		// bottom-bar padding.
		if ("b".equalsIgnoreCase(EntranceSuperfan.getVersionStyle())) {
			if (mHasBottomBar) {
				onShowBottomBar();
			} else {
				onHideBottomBar();
			}
		} else {
			onShowBottomBar();
		}
	}

	/**
	 * One event object of type 241 is created lazily and reused for every post. It posts only when
	 * both t and oldT are positive. Scrolling down (t 300 from oldT 200) sends isEnable false, and
	 * scrolling up or staying level (t 200 from 300) sends true. A scroll touching the top (t or
	 * oldT equal to 0) posts nothing but still reaches the listener.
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
		// When the base class reports it handled the intent, the scroll callback is not attached.
		if (super.initData(intent)) {
			return true;
		}

		// Only an observable IWebViewEx gets the callback; any other layout entity produces no
		// bottom-bar events.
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
		// Reserves space equal to sf_indicator_height below the web view.
		int padding = getResources().getDimensionPixelSize(R.dimen.sf_indicator_height);
		rootWebView.setPadding(0,0,0,padding);
	}


	@Override
	public void onHideBottomBar() {
		// The flag is set before the padding change, so the next scroll callback is skipped.
		isAutoScroll = true;
		rootWebView.setPadding(0,0,0,0);
	}

	/**
	 * The interface callbacks from here on are left empty; getVideoContainer returns null, and
	 * updateArea returns false, leaving the title unhandled.
	 */
	@Override
	public void onTouch() {

	}

	@Override
	public void updateCats() {

	}

	@Override
	public void resetArea() {

	}

	@Override
	public void updateTabBean(TabBean tabBean) {

	}

	@Override
	public ViewGroup getVideoContainer() {
		return null;
	}

	@Override
	public boolean updateArea(JsTitleBean title) {
		return false;
	}

	@Override
	public boolean hasBottomBar() {
		return mHasBottomBar;
	}

	/* 详情底部tab导航展示与否 */
	@Override
	public void setHasBottomBar(boolean hasBottomBar) {
		// Takes effect only if called before onActivityCreated, which is where the padding is
		// chosen.
		this.mHasBottomBar = hasBottomBar;
	}

	@Override
	public void setFragmentScollListener(FragmentScollListener listener) {
		mFragmentScollListener = listener;
	}

	@Override
	public void openOutBrowser(Bundle bd) {
		// A non-null bundle gets this app's package name, standard launch mode and this page's
		// uuid; a null bundle is passed to goUrl unchanged. The host activity must be a
		// BaseSherlockActivity, or the cast throws.
		if(bd != null){
			bd.putString("package_name", getActivity().getPackageName());
			bd.putString("launch_mode",
					"standard");
			bd.putString("uuid",((BaseSherlockActivity)getActivity()).pageProperty.getUuid()); // the new window gets the same uuid as this page
		}

		((BaseSherlockActivity)getActivity()).getActivityHelper().goUrl(bd,false);
	}

	@Override
	public void runAfterFragmentVisible() {
		// mComInfo is posted before the base class's visibility work runs.
		EventBusManager.getInstance().post(new ComInfoEvent(mComInfo));
		super.runAfterFragmentVisible();
	}

	//关闭当前WebView，或者将UI权返回给跳转来源的WebView
	@Override
	public void doCloseWv(String target) {
		// The back click runs first, then doCloseWvTarget is called with the same activity, which
		// may be null.
		FragmentActivity activity = getActivity();
		if(activity != null && activity instanceof INavigation){
			((INavigation)activity).onBackBtnClick();
		}
		Utils.doCloseWvTarget(activity, target);
	}

	@Override
	public boolean canScrollVertically(int direction) {
		// Returns false when there is no web view or no layout entity.
		return mCommonWebView != null && mCommonWebView.getLayoutEntity() != null && mCommonWebView.getLayoutEntity().canScrollVertically(direction);
	}

	@Override
	public boolean canHeaderScrollVertically(int direction) {
		// The header may scroll whenever the pull-down state is not 1, and never when no pull-down
		// view exists.
		return pullDownView != null && pullDownView.getPullDownState() != 1;
	}

	@Override
	public void onFlingOver(int y, long duration) {
		// A WebView gets a vertical fling with velocity y; any other layout entity is moved by y
		// pixels at once.
		if(mCommonWebView != null) {
			final View layoutEntity = mCommonWebView.getLayoutEntity();
			if (layoutEntity instanceof WebView) {
				WebView webView = (WebView) layoutEntity;
				webView.flingScroll(0, y);
			}else {
				layoutEntity.scrollBy(0,y);
			}
		}
	}

	/**
	 * Stores the flag for later setPullDownRefresh calls and applies it immediately if the view
	 * already exists.
	 */
	public void setEnablePullDownView(boolean enable){
		mEnablePullDownView = enable;

		if(pullDownView != null){
			pullDownView.setEnable(enable);
		}
	}

	@Override
	public void setNested(boolean inside) {
		// Nested inside another scroller, both the bottom bar and the pull-down refresh are off;
		// outside, both are on.
		setHasBottomBar(!inside);
		setEnablePullDownView(!inside);
	}

	/**
	 * Each lifecycle override wraps the super call in instrumentation begin and end calls so the
	 * agent can time it.
	 */
	@Override
	public void onPause() {
		NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(),isVisible());
		super.onPause();
	}

	@Override
	public void onResume() {
		NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(), "com.velrono.android.module.webview.ui.fragment.SfBrowserInnerFragment");
		super.onResume();
		NBSFragmentSession.fragmentSessionResumeEnd(this.getClass().getName(), "com.velrono.android.module.webview.ui.fragment.SfBrowserInnerFragment");

	}

	@Override
	public void onStart() {
		NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(), "com.velrono.android.module.webview.ui.fragment.SfBrowserInnerFragment");
		super.onStart();
		NBSFragmentSession.fragmentStartEnd(this.getClass().getName(), "com.velrono.android.module.webview.ui.fragment.SfBrowserInnerFragment");

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		NBSFragmentSession.setUserVisibleHint(isVisibleToUser,this.getClass().getName());
		super.setUserVisibleHint(isVisibleToUser);
	}
}
