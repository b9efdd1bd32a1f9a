/*
 * Shows an authorization web page with a configurable title bar, a timed loading overlay and a
 * retention dialog offered when the user tries to leave. The icon and loading configs must be
 * supplied through the setters before onViewCreated, which reads them once to add the title icons
 * and start the overlay; the dialog config is read on each back press. The overlay is hidden by a
 * delayed handler message, sent either at the configured maximum duration or, once a page
 * finishes, after what remains of the minimum duration. A back press that cannot step back in
 * history records the close, then shows the dialog if enabled or finishes the page.
 */
package com.velrono.android.module.webview.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.ConfigTaokeAuth;
import com.velrono.android.basicarc.model.bean.SuperfanActionBean;
import com.velrono.android.basicarc.network.http.NetworkUtils;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockActivity;
import com.velrono.android.basicarc.ui.view.VelronoWebviewContainer;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.WebUtils;
import com.velrono.android.basicarc.util.imageloader.ImageUtil;
import com.velrono.android.lib.R;
import com.velrono.android.module.auth.AuthRecorder;
import com.velrono.android.module.auth.view.AuthGuideDialog;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * 淘客授权页，可根据配置定制标题栏图标、加载视图和挽留弹窗
 */
@SuppressWarnings("AndroidLintHandlerLeak")
@NBSInstrumented
public class TaokeAuthBrowserFragment extends BaseFragmentWebview implements View.OnClickListener {

	/**
	 * Log tag for VelronoLog calls.
	 */
	private static final String TAG = "TaokeAuthBrowserFragment";

	public NBSTraceUnit _nbs_trace;

	private VelronoWebviewContainer mRootWebView;
	private LinearLayout mIconContainer;
	private TextView mTitleTxt;
	private View mLyTitleBar;
	private View mLoadingView;

	/**
	 * Bound to the looper of the constructing thread; its one message closes the loading overlay.
	 * It is set to null in onDestroy, so every send site checks it first.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MSG_CLOSE_LOADING:
					hideLoading();
					break;
			}
		}
	};

	private static final int MSG_CLOSE_LOADING = 1;
	/**
	 * Fallback durations in seconds, used when the config gives zero or a negative value.
	 */
	private static final int DEFAULT_MIN_DURATION = 1;
	private static final int DEFAULT_MAX_DURATION = 5;

	private ConfigTaokeAuth.PopConfig mDetainConfig;
	private ConfigTaokeAuth.LoadingConfig mLoadingConfig;
	private List<ConfigTaokeAuth.IconConfig> mIconConfigs;
	private LayoutInflater mLayoutInflater;
	/**
	 * Set while the retention dialog is up, so further back presses do not open a second dialog.
	 */
	private boolean mShowingDetainPop;
	/**
	 * Wall-clock time in milliseconds when the overlay was shown; uiOnPageFinish measures the
	 * elapsed time from it.
	 */
	private long mShowLoadingTime;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracingInFragment(getClass().getName());
		super.onCreate(savedInstanceState);
		// Kept for inflating title icons in buildIconView.
		mLayoutInflater = LayoutInflater.from(mContext);
		NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
				"com.velrono.android.module.webview.ui.fragment.TaokeAuthBrowserFragment", container);
		// Views are bound in onViewCreated rather than here.
		View v = inflater.inflate(R.layout.webview_style_taoke, container, false);
		NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
				"com.velrono.android.module.webview.ui.fragment.TaokeAuthBrowserFragment");
		return v;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mRootWebView = (VelronoWebviewContainer) view.findViewById(R.id.webviewContainer);
		mProgress = (ProgressBar) view.findViewById(R.id.progressBar);
		mLyTitleBar = view.findViewById(R.id.lyTitleBar);
		mTitleTxt = (TextView) view.findViewById(R.id.tv_title);
		mLoadingView = view.findViewById(R.id.loadingView);
		mIconContainer = (LinearLayout) view.findViewById(R.id.icon_container);
		ImageView ivLeft  = (ImageView) view.findViewById(R.id.iv_left);
		View ivRight = view.findViewById(R.id.iv_right);
		ivLeft.setOnClickListener(this);
		ivRight.setOnClickListener(this);
		// Icons and the overlay are built only here, so setIconConfigs and setLoadingConfig take
		// effect only if called before the view is created.
		addIcons(mIconConfigs);
		setupLoadingView();
	}

	private void setupLoadingView() {
		// The overlay is shown only when a loading config exists, its show value is 1 and the
		// layout has the view; any other case leaves the view as laid out.
		if (mLoadingConfig == null) {
			return;
		}
		if (mLoadingConfig.getShow() != 1) {
			return;
		}
		if (mLoadingView == null) {
			return;
		}
		TextView loadingText = (TextView) mLoadingView.findViewById(R.id.loadingText);
		loadingText.setText(Utils.nullToBlank(mLoadingConfig.getContent()));
		showLoading();

		// The close is scheduled at once as an upper bound: a maxDuration of 2.5 gives a 2500 ms
		// delay, and 0 or less falls back to 5 s.
		mShowLoadingTime = System.currentTimeMillis();
		float maxDuration = mLoadingConfig.getMaxDuration();
		if (maxDuration <= 0) {
			maxDuration = DEFAULT_MAX_DURATION;
		}
		if (mHandler != null) {
			mHandler.sendEmptyMessageDelayed(MSG_CLOSE_LOADING, (long) (maxDuration * 1000));
		}
	}

	private void addIcons(List<ConfigTaokeAuth.IconConfig> iconConfigs) {
		// Null entries and entries without an image URL or action are skipped; the rest are added
		// to the title icon container in list order.
		if (iconConfigs == null) {
			return;
		}
		for (ConfigTaokeAuth.IconConfig iconConfig : iconConfigs) {
			if (iconConfig == null) {
				continue;
			}
			View view = buildIconView(iconConfig, mIconContainer);
			if (view == null) {
				continue;
			}
			if (mIconContainer != null) {
				mIconContainer.addView(view);
			}
		}
	}

	private View buildIconView(@Nonnull ConfigTaokeAuth.IconConfig iconConfig, ViewGroup parent) {
		// Returns null unless the config has both a non-empty image URL and an action; a click
		// then runs that action against the host activity.
		final SuperfanActionBean actionBean = iconConfig.getAction();
		String imageUrl = null;
		if (iconConfig.getImage() != null) {
			imageUrl = iconConfig.getImage().getUrl();
		}
		if (TextUtils.isEmpty(imageUrl) || actionBean == null) {
			return null;
		}
		ImageView imageView = (ImageView) mLayoutInflater.inflate(R.layout.layout_taoke_title_icon, parent, false);
		ImageUtil.with(getContext()).displayImage(imageView, imageUrl, null);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				Utils.doAction(getActivity(), actionBean, "");
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		return imageView;
	}

	@Override
	public boolean initData(Intent intent) {
		if(super.initData(intent)) {
			return true;
		}
		// Inside-page URLs that are not goshop links get the app's own user agent; all other URLs
		// get either a fixed desktop string (isWap 0) or their current one, and the load-fun flag
		// is cleared.
		if (WebUtils.isInsidePage(webViewBean.getTargetUrl()) && !WebUtils.isGoshop(webViewBean.getTargetUrl())) {
			// AA版统一使用饭粒的UA
			mCommonWebView.getSettings().setUserAgentString(
					NetworkUtils.getVelronoUserAgent());
		}else {
			// 使用Safari的UA
			if (webViewBean.getIsWap() == 0) {
				mCommonWebView.getSettings().setUserAgentString(
						"Mozilla/5.0 (Macintosh; Intel Mac OS X 10_7_4) AppleWebKit/534.56.5 (KHTML, like Gecko) Version/5.1.6 Safari/534.56.5)");
			} else {
				mCommonWebView.getSettings().setUserAgentString(
						mCommonWebView.getSettings().getUserAgentString());
			}
			webViewBean.setLoadFunFlag(false);
		}
		// The WebView is attached only if the container has already been bound in onViewCreated.
		if (mRootWebView != null) {
			mRootWebView.addView(mCommonWebView.getLayoutEntity(),
					new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		}
		// The load starts even when the container is not yet bound.
		mWebViewManager.loadUrl();
		return false;
	}

	@Override
	public void finishPage() {
		UserActLogCenter.onEvent(getActivity(), "webview_close");
		mWebViewManager.doBeforeFinish();
		((BaseSherlockActivity) mContext).onBackBtnClick();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (mContext == null) {
			return;
		}
		// The close is recorded before the dialog or finish is decided, so it counts even if the
		// dialog then keeps the user on the page.
		if (!goBack()) {
			AuthRecorder.recordUserCloseAuthWebView();
			dealWithBackPress();
		}
	}

	/**
	 * 不包含处理 WebView 返回
	 */
	private void dealWithBackPress() {
		// 结束 Activity
		if (mShowingDetainPop) {
			return;
		}
		// The dialog appears only when its config has show equal to 1; a missing config finishes
		// directly.
		if (mDetainConfig != null && mDetainConfig.getShow() == 1) {
			showDetainPop(mDetainConfig);
		} else {
			finishPage();
		}
	}

	@Override
	public boolean goBack() {
		// An error page with history is never stepped back from: false is returned, so
		// onBackPressed moves on to closing. A real step also records a web view close and logs
		// webview_back.
		if (webViewBean.getWebView() != null && webViewBean.getWebView().canGoBack()) {
			if (WebUtils.isErrorPage(webViewBean.getWebView()
					.getUrl())) {
				return false;
			} else {
				webViewBean.getWebView().goBack();
				recordWebViewClose();
				UserActLogCenter.onEvent(getActivity(), "webview_back");
				return true;
			}
		}
		return false;
	}

	@Override
	protected void setActionBarTitle(String title, String url) {
		super.setActionBarTitle(title, url);
		if (title != null && mTitleTxt != null) {
			mTitleTxt.setText(title);
		}
	}

	@Override
	public void setTitlebarVisible(boolean visible) {
		if(mLyTitleBar == null){
			return;
		}
		mLyTitleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setProgressBarVisible(boolean visible) {
		if (mProgress != null) {
			mProgress.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		NBSActionInstrumentation.onClickEventEnter(v, this);
		int id = v.getId();
		if (id == R.id.iv_left) {
			onBackPressed();
		} else if (id == R.id.iv_right) {
			refreshPage();
		}
		NBSActionInstrumentation.onClickEventExit();
	}

	private void refreshPage() {
		// On an error page with history, reload steps back to the previous page instead; in every
		// other case the base refresh reloads.
		if (webViewBean.getWebView() != null && webViewBean.getWebView().canGoBack()) {
			String pageUrl = webViewBean.getWebView().getUrl();
			if (WebUtils.isErrorPage(pageUrl)) {
				webViewBean.getWebView().goBack();
			} else {
				super.refresh();
			}
		} else {
			super.refresh();
		}
	}

	@Override
	public void uiOnPageFinish() {
		super.uiOnPageFinish();
		// Runs only while the overlay is visible, holding it for at least the minimum duration
		// after it was shown. Example: minDuration 1.5 and a finish 600 ms after showing gives
		// 1500 - 600 = 900 ms until the close message; at 1500 ms or more it hides at once. A
		// value of 0 or less falls back to 1 s.
		if (isShowingLoadingView() && mLoadingConfig != null) {
			long costTime = System.currentTimeMillis() - mShowLoadingTime;
			float useMinDuration = mLoadingConfig.getMinDuration();
			if (useMinDuration <= 0) {
				useMinDuration = DEFAULT_MIN_DURATION;
			}
			float minDuration = useMinDuration * 1000;
			if (costTime <= minDuration) {
				long realCloseDuration = (long) (minDuration - costTime);
				if (mHandler != null) {
					mHandler.sendEmptyMessageDelayed(MSG_CLOSE_LOADING, realCloseDuration);
				}
			} else {
				hideLoading();
			}
		}
	}

	private boolean isShowingLoadingView() {
		return mLoadingView != null && mLoadingView.getVisibility() == View.VISIBLE;
	}

	private void showDetainPop(@Nonnull final ConfigTaokeAuth.PopConfig popConfig) {
		// The flag is set after show and cleared by either callback before dismissing. Close or a
		// cancel button finishes the page, confirm leaves the user on the page to continue, and
		// any other type is only logged.
		final AuthGuideDialog dialog = new AuthGuideDialog(getActivity());
		dialog.updateView(popConfig);
		dialog.setOnButtonClickListener(new AuthGuideDialog.OnButtonClickListener() {

			@Override
			public void onCloseClick() {
				mShowingDetainPop = false;
				dialog.dismissSafely();
				AuthRecorder.recordUserClosePop("detain");
				finishPage();
			}

			@Override
			public void onButtonClick(ConfigTaokeAuth.ButtonConfig config) {
				mShowingDetainPop = false;
				dialog.dismissSafely();
				String type = config.getType();
				if (TextUtils.equals(type, "cancel")) {
					finishPage();
				} else if (TextUtils.equals(type, "confirm")) {
					VelronoLog.d(TAG, "onButtonClick: continue auth");
				} else {
					VelronoLog.d(TAG, "onButtonClick: invalid type = " + type);
				}
			}
		});
		dialog.show();
		mShowingDetainPop = true;
		AuthRecorder.recordShowPop("detain");
	}

	private void showLoading() {
		// Records only on a change to visible, so repeated calls log once.
		if (mLoadingView != null) {
			if (mLoadingView.getVisibility() != View.VISIBLE) {
				AuthRecorder.recordShowLoading();
			}
			mLoadingView.setVisibility(View.VISIBLE);
		}
	}

	private void hideLoading() {
		// Records only on a real change, so when both the minimum and maximum close messages fire,
		// the hide is logged once.
		if (mLoadingView != null) {
			if (mLoadingView.getVisibility() != View.GONE) {
				AuthRecorder.recordHideLoading();
			}
			mLoadingView.setVisibility(View.GONE);
		}
	}

	/**
	 * Read on each back press, so it can be set at any time.
	 */
	public void setDetainConfig(ConfigTaokeAuth.PopConfig popConfig) {
		mDetainConfig = popConfig;
	}

	public void setLoadingConfig(ConfigTaokeAuth.LoadingConfig loadingConfig) {
		mLoadingConfig = loadingConfig;
	}

	public void setIconConfigs(List<ConfigTaokeAuth.IconConfig> iconConfigs) {
		mIconConfigs = iconConfigs;
	}

	@Override
	public void onDestroyView() {
		// View references are dropped with the view; later callbacks that touch them check for
		// null.
		super.onDestroyView();
		mRootWebView = null;
		mTitleTxt = null;
		mLyTitleBar = null;
		mLoadingView = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pending close messages are removed so none fire after destroy.
		mHandler.removeCallbacksAndMessages(null);
		mHandler = null;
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
				"com.velrono.android.module.webview.ui.fragment.TaokeAuthBrowserFragment");
		super.onResume();
		NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
				"com.velrono.android.module.webview.ui.fragment.TaokeAuthBrowserFragment");
	}

	@Override
	public void onStart() {
		NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(),
				"com.velrono.android.module.webview.ui.fragment.TaokeAuthBrowserFragment");
		super.onStart();
		NBSFragmentSession.fragmentStartEnd(getClass().getName(),
				"com.velrono.android.module.webview.ui.fragment.TaokeAuthBrowserFragment");
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
		super.setUserVisibleHint(isVisibleToUser);
	}

}
