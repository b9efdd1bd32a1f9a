/*
 * An in-app browser fragment built on BrowserInnerFragment, whose title-bar close button follows
 * the web view's back history. When it becomes visible it broadcasts the rf, ci and gso arguments,
 * installs a page-finished callback that updates the close button, and hides the web view's
 * scrollbars. Back and close actions are routed to the hosting activity. Networkbench tracing
 * calls bracket the main lifecycle callbacks around each super call.
 */
package com.velrono.android.basicarc.ui.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrono.android.basicarc.interfaces.BrowserFragmentCallback;
import com.velrono.android.basicarc.manager.EventBusManager;
import com.velrono.android.basicarc.model.bean.event.ComInfoEventForMain;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockActivity;
import com.velrono.android.basicarc.ui.activity.base.INavigation;
import com.velrono.android.basicarc.util.ComInfoHelper;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.WebUtils;
import com.velrono.android.basicarc.util.statusbar.ImmersionBar;
import com.velrono.android.lib.R;
import com.velrono.android.module.main.presenter.PanoWebviewCallback;
import com.velrono.android.module.webview.ui.fragment.BrowserInnerFragment;
import com.velrono.browsercore.CompactWebBackForwardList;
import com.velrono.browsercore.CompactWebView;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class EmbedBrowserInnerFragment extends BrowserInnerFragment implements BrowserFragmentCallback {
    public NBSTraceUnit _nbs_trace;
    private Context mContext;
    private boolean mBackPressed = false;

    public EmbedBrowserInnerFragment() {
        super();
        // Set during construction, before any lifecycle callback runs.
        setNeedTag(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for onBackBtnClick, which forwards only when the attached context is a
        // BaseSherlockActivity.
        mContext = context;
    }

    @Override
    public void doCloseWv(String target) {
        // Back navigation runs only for activities that implement INavigation, but doCloseWvTarget
        // is called in every case, even when the activity is null.
        FragmentActivity activity = getActivity();
        if(activity != null && activity instanceof INavigation) {
            ((INavigation)activity).onBackBtnClick();
        }
        Utils.doCloseWvTarget(activity, target);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),"com.velrono.android.basicarc.ui.fragment.EmbedBrowserInnerFragment",container);
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Requires arguments to be set. A true flag hides the close button, and the back flag
        // below hides the left icon the same way.
        boolean showCloseBtn = getArguments().getBoolean("pano_main_fragment_close_btn");
        if (showCloseBtn) {
            tv_close_browser.setVisibility(View.GONE);
        }
        boolean showBackBtn = getArguments().getBoolean("pano_main_fragment_back_btn");
        if (showBackBtn) {
            iv_left.setVisibility(View.GONE);
        }

        View rootView = this.rootView;
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),"com.velrono.android.basicarc.ui.fragment.EmbedBrowserInnerFragment");
        return rootView;
    }

    @Override
    public void openOutBrowser(Bundle bundle) {
        // A null bundle is passed to goUrl unchanged; otherwise the package name, standard launch
        // mode and page uuid are added first. Both casts require the host activity to be a
        // BaseSherlockActivity.
        if(bundle != null) {
            bundle.putString("package_name", getActivity().getPackageName());
            bundle.putString("launch_mode", "standard");
            bundle.putString("uuid", ((BaseSherlockActivity)getActivity()).pageProperty.getUuid());
        }
        ((BaseSherlockActivity)getActivity()).getActivityHelper().goUrl(bundle, false);
    }

    @Override
    public void runAfterFragmentVisible() {
        Bundle args = getArguments();
        ComInfoHelper.ComInfo comInfo = new ComInfoHelper.ComInfo();
        // Published on the event bus before the parent's visible handling runs; missing keys are
        // passed along as null.
        comInfo.update(args.getString("rf"), args.getString("ci"), args.getString("gso"));
        EventBusManager.getInstance().post(new ComInfoEventForMain(comInfo));

        super.runAfterFragmentVisible();

        // Installed after the parent's handling, so each finished page load re-evaluates the close
        // button through updateViewState.
        if (mWebViewManager != null) {
            mWebViewManager.setWebviewCallback(new PanoWebviewCallback() {
                @Override
                public void onPageFinished(CompactWebView view, String url) {
                    updateViewState(view, tv_close_browser);
                }
            });
        }

        if(getWebView() != null && getWebView().getLayoutEntity() != null) {
            getWebView().getLayoutEntity().setHorizontalScrollBarEnabled(false);
            getWebView().getLayoutEntity().setVerticalScrollBarEnabled(false);
        }
    }

    private void updateViewState(CompactWebView webView, View closeBtn) {
        if (webView == null || closeBtn == null) {
            return;
        }
        // With exactly two history entries whose first is an error page or about:blank, the
        // history is cleared, so canGoBack turns false and the close button is hidden below.
        // Example: a failed load followed by a good page leaves no back step.
        CompactWebBackForwardList backForward = webView.copyBackForwardList();
        if (backForward != null && backForward.getSize() == 2){
            String prevUrl =  backForward.getItemAtIndex(0).getUrl();
            if (WebUtils.isErrorPage(prevUrl) || "about:blank".equals(prevUrl)) {
                webView.clearHistory();
            }
        }
        if (webView.canGoBack()) {
            // The close button appears only when mBackPressed is set and the view can go back.
            // Once history runs out, the flag resets and the button hides.
            if(mBackPressed && closeBtn.getVisibility() == View.GONE) {
                closeBtn.setVisibility(View.VISIBLE);
            }
        } else {
            mBackPressed = false;
            if(closeBtn.getVisibility() == View.VISIBLE) {
                closeBtn.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void showCloseBtnVisible(int state) {
        CompactWebView webview = getWebView();
        if (webview == null) {
            return;
        }
        // state 1 时不显示关闭按钮
        if (state != 1) {
            // This path only ever makes the button visible, never hides it, and only when the view
            // can go back.
            if (webview.canGoBack()) {
                tv_close_browser.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public CompactWebView getWebView() {
        if (webViewBean == null) {
            return null;
        }
        return webViewBean.getWebView();
    }

    @Override
    protected void onBackBtnClick() {
        if(mContext instanceof BaseSherlockActivity) {
            ((BaseSherlockActivity)mContext).onBackBtnClick();
        }
    }

    @Override
    protected void initImmersionBar() {
        // The dark-font bar needs both ImmersionBar support and API 19 or higher; otherwise a
        // white-font bar over black is used.
        if (ImmersionBar.isSupportStatusBarDarkFont() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//只有4.4以上才进黑色适配
            mImmersionBar = ImmersionBar.with(this);
            mImmersionBar.statusBarDarkFont(true).init();
            initStatusBarFakeView();
        } else {
            super.initWhiteFontImmersionBar(R.color.black);
        }
    }
    private void initStatusBarFakeView() {
        if (lyTitleBar != null) {
            // Assumes the title bar contains fake_view. That view is sized to the status bar
            // height and then shown.
            View fakeView = lyTitleBar.findViewById(R.id.fake_view);
            fakeView.getLayoutParams().height = ImmersionBar.getStatusBarHeight(getActivity());
            fakeView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean innerBackPressed() {
        // Reports whether the web view handled the back press by going back.
        return goBack();
    }

    @Override
    public ViewGroup getVideoContainer() {
        return null;
    }

    @Override
    public void onPause() {
        // Pause is reported to tracing together with the fragment's current visibility, before the
        // parent's pause runs.
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),"com.velrono.android.basicarc.ui.fragment.EmbedBrowserInnerFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),"com.velrono.android.basicarc.ui.fragment.EmbedBrowserInnerFragment");
    }
    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(),"com.velrono.android.basicarc.ui.fragment.EmbedBrowserInnerFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),"com.velrono.android.basicarc.ui.fragment.EmbedBrowserInnerFragment");
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser,getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
