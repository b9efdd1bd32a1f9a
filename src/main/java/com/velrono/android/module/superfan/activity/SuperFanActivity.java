/*
 * Hosts a bottom tab bar whose tabs come from the shared BaseSuperfanFragment.categoryList, and
 * shows one fragment per tab key in fragment_container while hiding the rest. loadCats starts a
 * GetCategoryTask, and category events call applyCatsChange, which either rebuilds every tab
 * through drawTabs or only refreshes images and extra categories. onResume also calls drawTabs.
 * Tab selections from the bar listener, the local broadcast and activity results all go through
 * changeFragment, which reuses or builds the fragment through getTabFragment and then sets
 * navigation margins, the float view and the favorite tip. A pop message window anchored above the
 * tab bar is driven by the flags mWindowFocus, mShowPopMessageDelayed, mPopWindowCanceled and
 * mPopMessageShowing, and by a Handler that clears it 20 seconds after it shows.
 */
package com.velrono.android.module.superfan.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.general.system.DataCenter;
import com.velrono.android.basicarc.constants.Const;
import com.velrono.android.basicarc.controller.AbstractController;
import com.velrono.android.basicarc.controller.FloatViewController;
import com.velrono.android.basicarc.controller.PageIndicator2Helper;
import com.velrono.android.basicarc.controller.popmessage.CreatePopMessageCallback;
import com.velrono.android.basicarc.controller.popmessage.PopMessageWindowController;
import com.velrono.android.basicarc.interfaces.OnUpdateSuspendedActivity;
import com.velrono.android.basicarc.interfaces.SuperfanFragmentInterface;
import com.velrono.android.basicarc.manager.ClockManager;
import com.velrono.android.basicarc.manager.EntranceSuperfan;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.CommonTabBean;
import com.velrono.android.basicarc.model.bean.FloatViewBean;
import com.velrono.android.basicarc.model.bean.ImageBean;
import com.velrono.android.basicarc.model.bean.NewsInfoBean;
import com.velrono.android.basicarc.model.bean.PopMessageBean;
import com.velrono.android.basicarc.model.bean.SuperfanActionBean;
import com.velrono.android.basicarc.model.bean.SuperfanCategoryBean;
import com.velrono.android.basicarc.model.bean.SuperfanCategoryList;
import com.velrono.android.basicarc.model.bean.SuperfanClockBean;
import com.velrono.android.basicarc.model.bean.TabBean;
import com.velrono.android.basicarc.model.bean.UserdataBean;
import com.velrono.android.basicarc.model.bean.event.BaseEvent;
import com.velrono.android.basicarc.model.bean.event.ComInfoEvent;
import com.velrono.android.basicarc.model.bean.event.SFRChangedEvent;
import com.velrono.android.basicarc.model.bean.event.SuperfanActivityBottomBarEvent;
import com.velrono.android.basicarc.model.bean.event.SuperfanCatsUpdateEvent;
import com.velrono.android.basicarc.network.io.VelronoPerference;
import com.velrono.android.basicarc.present.CommonTabContract;
import com.velrono.android.basicarc.present.CommonTabPresenter;
import com.velrono.android.basicarc.ui.activity.base.BaseFragment;
import com.velrono.android.basicarc.ui.activity.base.BaseSfActivity;
import com.velrono.android.basicarc.ui.activity.widget.CustomToast;
import com.velrono.android.basicarc.ui.view.MultiPagerTabView;
import com.velrono.android.basicarc.ui.view.PagerIndicator2;
import com.velrono.android.basicarc.util.ComInfoHelper;
import com.velrono.android.basicarc.util.VelronoConfig;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.basicarc.util.LcGroup;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.statusbar.ImmersionBar;
import com.velrono.android.lib.R;
import com.velrono.android.module.asynctask.GetCategoryTask;
import com.velrono.android.module.asynctask.GetUserdataTask;
import com.velrono.android.module.emotion.EmotionSwitch;
import com.velrono.android.module.redpacket.RedPacketManager;
import com.velrono.android.module.redpacket.RedPacketObserver;
import com.velrono.android.module.superfan.general.util.SFNavigationHelper;
import com.velrono.android.module.superfan.interfaces.INavIconLocationCallback;
import com.velrono.android.module.superfan.interfaces.IPopMessage;
import com.velrono.android.module.superfan.interfaces.PopMessageCallback;
import com.velrono.android.module.superfan.limited.SFLimitedFragment;
import com.velrono.android.module.superfan.ui.fragment.BaseSuperfanFragment;
import com.velrono.android.module.superfan.ui.fragment.SuperfanFragment;
import com.velrono.android.module.superfan.ui.fragment.SuperfanFragmentBuilder;
import com.velrono.android.module.superfan.ui.view.SFNavigationBar;
import com.velrono.android.module.superfan.ui.view.SFNavigationContainer;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives callbacks from the tab presenter (updateNewView, updateAllViews), the clock manager,
 * the float view data source (updateSuspendedActivity) and the red packet manager
 * (shouldRedPacketShow).
 */
@NBSInstrumented
public class SuperFanActivity extends BaseSfActivity implements OnUpdateSuspendedActivity, ClockManager.OnNewIconUIRefreshListener, ClockManager.OnRemindUIUpdateListener, CommonTabContract.View, RedPacketObserver {

    private static final String TAG = "SuperFanActivity";

    /**
     * Intent extra carrying the key of the tab to open. onCreate copies it into both
     * selectedTabKey and selectedTabOutside.
     */
    public static final String EXTRA_SELECTED_TAB = "selected_tab";

    private static final String KEY_SUPER_FAVORITE_TIP = "super_favorite_tip";
    /**
     * The bundle stores a DataCenter token under this key, not the index itself.
     * getIndexFromBundle turns the token back into the index.
     */
    private static final String KEY_TAB_INDEX_SAVE = "key_tab_index_save";
    /**
     * Keeps mNewLimitedMode across recreation, so the same tab list (getNewTabs or getTabs) is
     * used after a restore.
     */
    private static final String TAG_LIMITED_MODE = "tag_limited_mode";
    /**
     * Milliseconds for each slide of the tab bar in hideTitleBarAndTabBar and
     * showTitleBarAndTabBar.
     */
    private static final int ANIMATION_DURATION = 500;

    public NBSTraceUnit _nbs_trace;

    /**
     * Fragment cache keyed by tab key. getTabFragment fills it, hideAllFragments iterates it, and
     * clearAllFragments empties it when tabs are rebuilt.
     */
    protected Map<String, BaseFragment> mFragments = new HashMap<>();

    /**
     * The tab list the bar was last built from. isTabsChanged compares it item by item with the
     * shared category list to decide whether a full rebuild is needed.
     */
    protected List<TabBean> mUiTabs;
    protected List<SuperfanCategoryBean> mUiCats;
    /**
     * selectedTabKey follows the tab currently shown. selectedTabOutside keeps the key from the
     * launching intent, and findTabOutsideDefaultIndex uses it on every rebuild.
     */
    protected String selectedTabKey;
    protected String selectedTabOutside;
    protected CommonTabPresenter mTabBarPresenter;


    /**
     * Static flag set only when the running class is exactly SuperFanActivity, not a subclass.
     * onDestroy resets it under the same check.
     */
    public static boolean isCreated;
    protected BaseFragment mCurrentFragment;

    protected TabBean mCurrentTabBean;// 此处的mCurrentTab必须在changeFragment中更新
    protected boolean needTagProperty = false;
    // for navigation
    protected SFNavigationContainer mSFNavigationContainer;
    // 此flag为true使用用户搜索框的导航样式，为false使用用户头像导航
    protected boolean mUserSearchNavMode = true;

    /**
     * Set when the red packet manager gets permission through shouldRedPacketShow and reset in
     * onStop. While it is set, shouldShowInterstitialPopUp returns false.
     */
    private boolean mbRedPacketShowed;

    /**
     * Copied from the category list in useNewCatsData. onCreate sets it to 1 before any data
     * arrives, and a value of 2 makes navBack leave back handling to the base class.
     */
    private int mNavBackType;

    FragmentManager mFm;


    // 新限时购模式
    protected boolean mNewLimitedMode;

    private RelativeLayout mFavPosToastView;
    private Toast mRemindToast;
    protected float mBottomTabBarHeight;

    private boolean mHasShowFavTip;
    private GetCategoryTask mGetCategoryTask;

    private boolean hasLoadedNetData;

    private GetUserdataTask mGetPopMessageTask;
    private AbstractController.IAdapter<UserdataBean> mListener;
    private IPopMessage mPopMessage;
    private static final int MESSAGE_HIDE_POP_MESSAGE = 1;
    private static final int MESSAGE_MAKE_SURE_POP_MESSAGE_SHOWING = 2;
    /**
     * True until the first tab's fragment is first created, so requestPopMessage runs once. Later
     * tab rebuilds reach the pop message through mUpdatePopMessage and reloadPopMessage.
     */
    private boolean mRequestPopMessage = true;
    protected PopMessageWindowController mPopController;

    /**
     * Becomes true on the first focus change and is not reset. showPopMessageWindow does nothing
     * before then.
     */
    private boolean mWindowFocus = false;
    /**
     * Set by clearPopMessage and never cleared in this class, so updatePopMessage returns early
     * after any clear.
     */
    private boolean mPopWindowCanceled = false;
    private boolean mUpdatePopMessage = false;
    /**
     * While true, showPopMessageWindow returns at once. showPopMessageWindowImmediately clears it
     * and then shows the window.
     */
    private boolean mShowPopMessageDelayed = false;
    /**
     * Set 48 ms after the window is shown. Until then, creating a new tab fragment in
     * changeFragment hides the window and marks it delayed.
     */
    private boolean mPopMessageShowing = false;

    protected String mUiVersionStyle;

    /**
     * Handles the two pop message timers. clearPopMessage removes every pending message with
     * removeCallbacksAndMessages(null).
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_HIDE_POP_MESSAGE:
                    clearPopMessage();
                    break;
                case MESSAGE_MAKE_SURE_POP_MESSAGE_SHOWING:
                    mPopMessageShowing = true;
                    break;
            }
        }
    };

    /**
     * Registered for ACTION_GOTO_TAB and BACK_TO_FOREGROUND; only ACTION_GOTO_TAB is acted on
     * here. It moves the bar to the tab's index and then calls changeFragment. An unknown key
     * resolves to index 0 through getIndex.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Const.ACTION_GOTO_TAB.equals(action)) {
                String key = intent.getStringExtra("key");
                if (mTabBar != null) {
                    mTabBar.setCurrentTab(getIndex(key));
                }
                changeFragment(key);
            }
        }
    };
    /**
     * mIndicatorAnimatorRunning and mIsTitleBarAndIndicatorHidden together stop a hide or show
     * from starting while one is running, or from repeating the current state.
     */
    protected boolean mIndicatorAnimatorRunning;
    protected boolean mIsTitleBarAndIndicatorHidden;
    /**
     * -1 means no restored index. drawTabs prefers this value over the computed initial position.
     */
    private int mSavedTabbarIndex = -1;
    /**
     * Holds its own ComInfo, seeded from the base activity's rf, ci and gso values. Tab action
     * links and ComInfoEvents update it later.
     */
    private ComInfoHelper.ComInfo mComInfoCache;
    /**
     * Cleared after the first onResume. Until then, handleBackToForegroundByTime does no
     * reloading.
     */
    private boolean mFirstUpdate = true;
    private View mFragmentContainer;
    protected PagerIndicator2 mTabBar;
    protected FloatViewController mFloatViewController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        VelronoLog.d("hxdg", "SuperfanActivity onCreate");
        // The exact-class check keeps subclasses from setting the static isCreated flag.
        if (getClass() == SuperFanActivity.class) {
            isCreated = true;
        }
        super.onCreate(savedInstanceState);
        // Default back behaviour until useNewCatsData copies the value from category data.
        mNavBackType = 1;
        setView2(R.layout.activity_superfan, VIEW_MODE_NO_TITLE, true);

        setBackground(new ColorDrawable(getResources().getColor(R.color.white)));

        mFm = getSupportFragmentManager();
        selectedTabKey = getIntent().getStringExtra(EXTRA_SELECTED_TAB);
        selectedTabOutside = selectedTabKey;

        // A separate ComInfo object, so later tab-link fills write here instead of into the base
        // activity's mComInfo.
        mComInfoCache = new ComInfoHelper.ComInfo();
        mComInfoCache.update(mComInfo.getRf(), mComInfo.getCi(), mComInfo.getGso());

        mFloatViewController = new FloatViewController(this);

        // initView must run before initNavigationBar, because showNavigation edits the layout
        // params of mFragmentContainer, which initView looks up. It must also run before
        // onSaveInstanceState, which reads mTabBar.
        initView();
        initLimitedMode(savedInstanceState);
        // A fresh start yields -1, which setSavedTabbarIndex ignores, so mSavedTabbarIndex stays
        // -1.
        setSavedTabbarIndex(getIndexFromBundle(savedInstanceState));
        loadCats(false);//获取数据
        registerReceiver();
        initNavigationBar();
        NBSAppInstrumentation.activityCreateEndIns();

    }

    /**
     * Reads the token saved by onSaveInstanceState and looks up the Integer that DataCenter keeps
     * for it. A null bundle, or a lookup that returns null, gives -1. For example, a saved tab 2
     * comes back as 2.
     */
    private int getIndexFromBundle(Bundle bundle) {
        if (bundle == null) {
            return -1;
        }
        int selectedTabbarIndex = -1;
        String token = bundle.getString(KEY_TAB_INDEX_SAVE);
        Integer index = (Integer) DataCenter.getInstance().retrieve(token);
        if (index != null) {
            selectedTabbarIndex = index;
        }
        return selectedTabbarIndex;
    }

    private void setSavedTabbarIndex(int selectedTabbarIndex) {
        if (selectedTabbarIndex >= 0) {
            mSavedTabbarIndex = selectedTabbarIndex;
        }
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Const.ACTION_GOTO_TAB);
        filter.addAction(Const.BACK_TO_FOREGROUND);
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);
    }

    /**
     * On a fresh start, limited mode is on only when the config switch getSfindex() returns 3. A
     * restored instance reuses the saved flag and does not read the switch again.
     */
    private void initLimitedMode(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            boolean limitedMode = VelronoApplication.configResource.getSwitchs().getSfindex() == 3;
            mNewLimitedMode = limitedMode;
            return;
        }
        mNewLimitedMode = savedInstanceState.getBoolean(TAG_LIMITED_MODE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(TAG_LIMITED_MODE, mNewLimitedMode);
        // The current bar index goes through DataCenter, and only the returned token is put in the
        // bundle.
        int current = mTabBar.getCurrent();
        String token = DataCenter.getInstance().save(current);
        outState.putString(KEY_TAB_INDEX_SAVE, token);
    }

    private boolean shouldShowFloatView() {
        return mCurrentTabBean != null && mCurrentTabBean.isShowSuspended();
    }

    /**
     * Adds the navigation container to the top of mBaseLayout at title_height. The left image acts
     * as back, and showNavigation(0, null) applies the initial top margins before any tab exists.
     */
    private void initNavigationBar() {
        mSFNavigationContainer = new SFNavigationContainer(this);
        mSFNavigationContainer.setUserSearchNavMode(mUserSearchNavMode);
        mSFNavigationContainer.setNavClickListener(new SFNavigationBar.NavBarClickListener() {

            @Override
            public void onLeftImageClick() {
                onBackBtnClick();
            }

        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, this.getResources()
                .getDimensionPixelSize(R.dimen.title_height));
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mBaseLayout.addView(mSFNavigationContainer, params);
        showNavigation(0, null);
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        // Each resume calls drawTabs, so category data that changed while the activity was hidden
        // reaches the bar. Clearing mFirstUpdate afterwards lets later returns to the foreground
        // trigger reloads.
        drawTabs();
        mFirstUpdate = false;
        if (getClass() == SuperFanActivity.class) {
            // Red packet focus is requested and released only for the exact class, paired with the
            // release in onStop.
            RedPacketManager.getInstance().requestFocus(this, loadSchemeName(null), this);
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void handleBackToForegroundByTime() {
        // Skips the first resume cycle. After that, red points are rechecked against the current
        // list and a cached category load starts.
        if (!mFirstUpdate) {
            updateRedPoint();
            loadCats(false);
        }
    }

    private void updateRedPoint() {
        // Works only after drawTabs has built the bar. checkTabBarRedPoint additionally needs
        // mTabBarPresenter.
        if (mTabBar != null && BaseSuperfanFragment.categoryList != null) {
            List<CommonTabBean> tabList = PageIndicator2Helper.transferCommonTabBeanList(BaseSuperfanFragment.categoryList.getTabs());
            checkTabBarRedPoint(tabList);
        }
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
        // Resetting the flag lets interstitial popups show again after the activity restarts.
        mbRedPacketShowed = false;
        if (getClass() == SuperFanActivity.class) {
            RedPacketManager.getInstance().releaseFocus(this);
        }
        // onRestart starts the navigation container again.
        mSFNavigationContainer.stop();
    }

    @Override
    protected void runAfterActivityVisible() {
        super.runAfterActivityVisible();

        // Marks the selected tab's fragment as visible. Nothing happens when that tab has no
        // cached fragment yet.
        BaseFragment fragment = mFragments.get(selectedTabKey);
        if (fragment == null) {
            return;
        }
        fragment.setUserVisibleHint(true);
    }

    @Override
    protected void onDestroy() {
        if (getClass() == SuperFanActivity.class) {
            isCreated = false;
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        mFloatViewController.destroy();
        if (mTabBarPresenter != null) {
            mTabBarPresenter.destroy();
        }
        // clearPopMessage runs while mHandler still exists, so pending hide and showing messages
        // are removed before the handler is dropped.
        clearPopMessage();
        mHandler = null;
        super.onDestroy();
        mSFNavigationContainer.destroy();
    }

    @Override
    protected void cancelTask() {
        super.cancelTask();
        // Also cancels any running category load.
        Utils.cancelTask(mGetCategoryTask);
    }

    @Override
    public void onBackPressed() {
        if (navBack()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onBackBtnClick() {
        if (navBack()) {
            return;
        }
        super.onBackBtnClick();
    }

    /**
     * Returns true when it handled back by jumping to tab 0. On tab 0, or when mNavBackType is 2,
     * it returns false so the base class handles back. For example, back on tab 3 selects tab 0,
     * and a second back is passed through.
     */
    private boolean navBack() {
        if (mNavBackType == 2) {
            return false;
        }
        //新版限时购点左上角按钮 返回到首页
        if (mTabBar.getCurrent() > 0) {
            mTabBar.setCurrentTab(0);
            return true;
        }
        return false;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        // Leaving for another activity removes a visible pop message. If none is visible, the
        // message is marked delayed so it can appear when focus returns.
        closeOrShowDelayedWindow();
    }

    private void setFragmentContainerTopMargin(int margin) {
        // Edits the container's existing layout params in place.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mFragmentContainer.getLayoutParams();
        params.topMargin = margin;
    }

    private void initView() {
        mFragmentContainer = findViewById(R.id.fragment_container);
        mTabBar = (PagerIndicator2) findViewById(R.id.pager_indicator);
        // The bar uses changeFragment's return value to know whether the switch worked. dpt is the
        // 1-based position over the tab count: firstIndexInMultiGroup 2 with 5 tabs logs "3/5".
        mTabBar.setOnPageChangeListener(new PagerIndicator2.OnPageChangeListener() {
            @Override
            public boolean onPageChange(CommonTabBean bean, int firstIndexInMultiGroup) {
                // Runs before changeFragment updates mCurrentTabBean. changeFragment calls
                // processFloatViewVisibility again once the new tab is current.
                processFloatViewVisibility();
                if (bean != null) {
                    HashMap<String, String> map = new HashMap<>();
                    int index = firstIndexInMultiGroup + 1;
                    map.put("dpt", index + "/" + mUiTabs.size());
                    map.put("tbid", "" + bean.getId());
                    map.put("name", bean.getName());
                    UserActLogCenter.onEvent(SuperFanActivity.this, "sf_global_click", map);

                    return changeFragment(bean.getKey());
                }
                return false;
            }

        });
        // The distance the bar slides down in hideTitleBarAndTabBar.
        mBottomTabBarHeight = getResources().getDimension(R.dimen.sf_indicator_height);
    }

    private void processFloatViewVisibility() {
        mFloatViewController.setVisibility(shouldShowFloatView());
    }

    private void showFavTip(int margin) {
        // Takes one of three branches. If the tip was already handled in this activity, any view
        // still attached is removed. If the stored preference is false, the tip is shown.
        // Otherwise nothing happens.
        if (mHasShowFavTip) {
            if (mBaseLayout != null && mFavPosToastView != null) {
                mBaseLayout.removeView(mFavPosToastView);
                mFavPosToastView = null;
            }
        } else if (!Boolean.valueOf(VelronoPerference.getBoolean(this, KEY_SUPER_FAVORITE_TIP, false))) {
            if (EmotionSwitch.isOpen()) {
                mFavPosToastView = (RelativeLayout) View.inflate(this, R.layout.superfan_fav_tip_toast_emotion, null);
            } else {
                mFavPosToastView = (RelativeLayout) View.inflate(this, R.layout.superfan_fav_tip_toast, null);
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            // The tip's top edge sits 4 dp above the bottom of the title bar. The status bar
            // height is added when the current fragment draws under the status bar.
            int tipBottom = getTitleBarHeight() - Utils.dip2px(this, 4);
            if (mCurrentFragment instanceof SFLimitedFragment && isImmersionBarEnabled() && !(this instanceof SfLimitActivity)) {
                tipBottom += ImmersionBar.getStatusBarHeight(this);
                // For a limited fragment with immersion enabled, outside SfLimitActivity, the
                // caller's right margin is replaced by a fixed 14.25 dp.
                margin = Utils.dip2px(14.25f);
            } else if (mCurrentFragment instanceof SuperfanFragment && ((SuperfanFragment) mCurrentFragment).isImmersionBarEnabled()) {
                tipBottom += ImmersionBar.getStatusBarHeight(this);
            }
            params.setMargins(0, tipBottom, margin, 0);
            if (mBaseLayout != null) {
                mBaseLayout.addView(mFavPosToastView, params);
                // The tip removes itself after 4000 ms unless a later showFavTip call removed it
                // first.
                mFavPosToastView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mBaseLayout != null && mFavPosToastView != null) {
                            mBaseLayout.removeView(mFavPosToastView);
                            mFavPosToastView = null;
                        }
                    }
                }, 4000);
            }
            // Both flags are set even if mBaseLayout was null, so the tip is not tried again in
            // this activity or after a restart.
            mHasShowFavTip = true;
            VelronoPerference.saveBoolean(this, KEY_SUPER_FAVORITE_TIP, true);
        }
    }

    @Override
    public boolean showRemindSuccessToast(SuperfanClockBean bean) {
        // The tip is split at the first newline only: "A\nB\nC" gives title "A" and content
        // "B\nC". An empty tip, or one without a newline, returns false and shows nothing.
        String tipStr = bean.getTip();
        String[] parts;
        if (TextUtils.isEmpty(tipStr) || (parts = tipStr.split("\n", 2)).length < 2) {
            return false;
        }
        String title = parts[0];
        String content = parts[1];
        // The toast and its inflated layout are created once and reused on later reminders.
        if (mRemindToast == null) {
            mRemindToast = new Toast(getApplicationContext());
            RelativeLayout layout = (RelativeLayout) View.inflate(this, R.layout.superfan_fav_remind_toast, null);
            mRemindToast.setView(layout);
        }
        int offset = getToastRightOffset();
        // A negative offset returns false without showing the toast.
        if (offset < 0) {
            return false;
        }
        mRemindToast.setGravity(Gravity.TOP | Gravity.RIGHT, offset, getTitleBarHeight() - Utils.dip2px(this, 4));
        View view = mRemindToast.getView();
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = (TextView) view.findViewById(R.id.title);
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(content)) {
            TextView contentView = (TextView) view.findViewById(R.id.content);
            contentView.setText(content);
        }
        mRemindToast.setView(view);
        // Shown for 2000 ms through CustomToast.singleShow.
        CustomToast.singleShow(mRemindToast, 2000);
        return true;
    }

    private int getToastRightOffset() {
        // Checks in order: the current fragment's own "fav" icon location, then a fixed 52 dp in
        // avatar navigation mode, then the navigation container's favorite icon offset.
        if (mCurrentFragment instanceof INavIconLocationCallback) {
            return ((INavIconLocationCallback) mCurrentFragment).getIconLocation("fav");
        }
        if (!mUserSearchNavMode) {
            return Utils.dip2px(this, 52);
        }
        return mSFNavigationContainer.getFavIconRightOffset();
    }

    /**
     * @return false if no fragment is found to show
     */
    protected boolean changeFragment(String key) {
        // The existing javadoc covers empty keys as well: they return false, the same as a tab
        // with no fragment.
        if (TextUtils.isEmpty(key)) {
            return false;
        }

        TabBean tab = null;

        if (mUiTabs != null) {
            // An unknown key falls back to index 0, so the first tab's action link fills
            // mComInfoCache.
            int index = getIndex(key);
            tab = mUiTabs.get(index);
            if (tab != null) {
                SuperfanActionBean action = tab.getAction();
                if (action != null) {
                    ComInfoHelper.fillComInfo(this, mComInfoCache, action.getLink());
                }
            }

        }

        BaseFragment fragment = getTabFragment(key);
        if (fragment == null) {
            // Clearing selectedTabKey here means runAfterActivityVisible finds no fragment for it
            // later.
            selectedTabKey = null;
            return false;
        }
        fragment.setNeedTag(true);
        // When the tab_hide switch is 1, the bar is removed from layout and the fragment is told
        // it has no bottom bar.
        if (VelronoApplication.configResource.getSwitchs().getTab_hide() == 1) {
            mTabBar.setVisibility(View.GONE);
            if (fragment instanceof SuperfanFragmentInterface) {
                ((SuperfanFragmentInterface) fragment).setHasBottomBar(false);
            }
        }
        // Every cached fragment, including this one, is hidden in its own transaction first. The
        // next transaction then shows or adds only the target.
        hideAllFragments();
        FragmentTransaction ft = mFm.beginTransaction();
        boolean created = false;
        if (fragment.isAdded()) {
            ft.show(fragment).commitAllowingStateLoss();
        } else {
            // The tag must match the one getTabFragment passes to findFragmentByTag. Including the
            // version style keeps fragments from another style from being reused.
            ft.add(R.id.fragment_container, fragment, "tag" + key + EntranceSuperfan.getVersionStyle());
            ft.show(fragment);
            ft.commitAllowingStateLoss();
            created = true;
        }
        // Runs the transaction at once, so the fragment is attached before its visibility hint,
        // tab bean and navigation are set below.
        mFm.executePendingTransactions();
        mCurrentFragment = fragment;
        if (!key.equalsIgnoreCase(selectedTabKey)) {
            selectedTabKey = key;
        }
        if (mUiTabs != null) {
            int index = getIndex(key);
            TabBean current = mUiTabs.get(index);
            if (mCurrentFragment instanceof SuperfanFragmentInterface) {
                ((SuperfanFragmentInterface) mCurrentFragment).updateTabBean(current);
            }
            mCurrentFragment.setUserVisibleHint(true);
            mCurrentTabBean = current;// 此处的mCurrentTab必须在changeFragment中更新
            if (current != null) {
                // Mode bits: bit 0 is set in avatar navigation mode and bit 1 in limited mode. For
                // example, search mode plus limited mode passes 2, and avatar mode without limited
                // mode passes 1.
                int navigationType = SFNavigationHelper.getNavigationType(current, index,
                        (mUserSearchNavMode ? 0 : 1) | (mNewLimitedMode ? 2 : 0));
                showNavigation(navigationType, current);
            }
            processFloatViewVisibility();
        }


        // The pop message starts only when the first tab's fragment was just created and
        // implements IPopMessage.
        if (getIndex(key) == 0 && created && mCurrentFragment instanceof IPopMessage) {
            loadOrReloadPopMessage();
        } else {
            // Creating any other tab's fragment hides a pop window not yet confirmed as showing,
            // and marks it for delayed display.
            if (created && mPopController != null && !mPopMessageShowing) {
                mHandler.removeMessages(MESSAGE_MAKE_SURE_POP_MESSAGE_SHOWING);
                mPopController.hidePopMessageWindow();
                mShowPopMessageDelayed = true;
            }
        }
        // The tip's right margin is 12 dp in search navigation mode and 52 dp in avatar mode.
        showFavTip(Utils.dip2px(this, mUserSearchNavMode ? 12 : 52));

        if (mTabBar != null && tab != null) {
            // Lets the bar pass tab state to fragments that implement the tab state interface,
            // keyed by tab id.
            if (fragment instanceof MultiPagerTabView.OnTabStateInterface) {
                mTabBar.setTabRocketStateInterface(tab.getId(), (MultiPagerTabView.OnTabStateInterface) fragment);
            }
        }
        return true;
    }

    private void showNavigation(int navigationType, TabBean current) {
        // Types 0 and 3 push content below the title height and set the bar's status-bar margin.
        // Types 4 and 5 start content at the top but still set the bar margin. Any other type only
        // zeroes the content margin, then the container draws that type.
        switch (navigationType) {
            case 0:
            case 3:
                setFragmentContainerTopMargin(getResources().getDimensionPixelSize(R.dimen.title_height));
                setCustomBarTopMargin((RelativeLayout.LayoutParams) mSFNavigationContainer.getLayoutParams());
                break;
            case 4:
            case 5:
                setFragmentContainerTopMargin(0);
                setCustomBarTopMargin((RelativeLayout.LayoutParams) mSFNavigationContainer.getLayoutParams());
                break;
            default:
                setFragmentContainerTopMargin(0);
                break;
        }
        mSFNavigationContainer.showNavigation(navigationType, current);
    }

    private void setCustomBarTopMargin(RelativeLayout.LayoutParams params) {
        // Reads mCurrentFragment, so changeFragment sets that field before it gets here. During
        // initNavigationBar there is no fragment yet, so the margin is 0.
        if (mCurrentFragment instanceof SuperfanFragment && ((SuperfanFragment) mCurrentFragment).isImmersionBarEnabled()) {
            params.topMargin = ImmersionBar.getStatusBarHeight(this);
        } else {
            params.topMargin = 0;
        }
    }

    /**
     * Returns the first tab whose key equals the given key. An empty key, a null list and no match
     * all return 0, which looks the same as a real match on the first tab.
     */
    private int getIndex(String key) {
        if (TextUtils.isEmpty(key) || mUiTabs == null) {
            return 0;
        }
        for (int i = 0; i < mUiTabs.size(); i++) {
            TabBean tab = mUiTabs.get(i);
            if (tab != null && tab.getKey() != null && key.equals(tab.getKey())) {
                return i;
            }
        }
        return 0;
    }

    protected void hideAllFragments() {
        FragmentTransaction ft = mFm.beginTransaction();
        // Null cache entries are skipped. A destroyed manager skips the synchronous execute but
        // still commits.
        for (String key : mFragments.keySet()) {
            if (mFragments.get(key) != null) {
                ft.hide(mFragments.get(key));
            }
        }
        ft.commitAllowingStateLoss();
        if (!mFm.isDestroyed()) {
            mFm.executePendingTransactions();
        }
    }

    /**
     * Empties the cache and current fragment before any early return. It then removes every
     * fragment the manager holds, not only cached ones, detaching their async tasks first. Any
     * exception stops the removal without being reported.
     */
    private void clearAllFragments() {
        try {
            mFragments.clear();
            mCurrentFragment = null;
            List<Fragment> fragments = mFm.getFragments();
            if (fragments == null || fragments.size() == 0 || mFm.isDestroyed()) {
                return;
            }
            FragmentTransaction ft = mFm.beginTransaction();
            for (Fragment fragment : fragments) {
                if (fragment == null) {
                    continue;
                }
                if (fragment instanceof BaseFragment) {
                    ((BaseFragment) fragment).detachAllAsyncTask();
                }
                ft.remove(fragment);
            }
            ft.commitAllowingStateLoss();
            mFm.executePendingTransactions();
        } catch (Exception e) {

        }
    }

    /***
     * 绘制tabbar
     *
     * @return true 表示tabbar改变.
     */
    public boolean drawTabs() {
        // With no tab or style change, only tab images and the stored data are refreshed, and
        // false is returned.
        if (!isNeedToChangeAllTabs()) {
            if (mTabBar != null) {
                mTabBar.updateImageOnly();
            }
            useNewCatsData(BaseSuperfanFragment.categoryList);
            return false;
        }
        // Unhooks the old pop message fragment and sets mUpdatePopMessage, so reloadPopMessage
        // reattaches the window to the rebuilt first tab.
        if (mPopMessage != null) {
            mPopMessage.removePopMessageCallback();
            mPopMessage.stopRecordScroll();
            mPopMessage = null;
            mUpdatePopMessage = true;
        }

        clearAllFragments();
        useNewCatsData(BaseSuperfanFragment.categoryList);

        mUiVersionStyle = EntranceSuperfan.getVersionStyle();
        if (mUiTabs == null || mUiTabs.size() == 0) {
            return false;
        }
        // A new presenter is made on each rebuild and given to the bar. Red point checks below go
        // through it.
        mTabBarPresenter = new CommonTabPresenter(this, "sfmain");
        mTabBar.setPresenter(mTabBarPresenter);
        List<CommonTabBean> tabList = PageIndicator2Helper.transferCommonTabBeanList(mUiTabs);

        // The launching key wins when it exists among the new tabs. For example, a key found at
        // index 3 gives initPos 3. Otherwise the list's default index is used.
        int initPos = findTabOutsideDefaultIndex();
        if (initPos == -1) {//Default index not found from original tabs
            initPos = PageIndicator2Helper.findDefaultIndex(tabList);
        }

        selectedTabKey = tabList.get(initPos).getKey();
        mTabBar.update(tabList, initPos, mNewLimitedMode);

        checkTabBarRedPoint(tabList);

        // update shows the page only on the bar's first build: a rebuild's page, or a restored
        // index overriding initPos, is shown here.
        int shownPos = mSavedTabbarIndex >= 0 ? mSavedTabbarIndex : initPos;
        // A restored index of 2 with initPos 0 gives setCurrentTab(2). When the indexes match and
        // update already created the current fragment, no extra switch is made.
        if (mCurrentFragment == null || shownPos != initPos) {
            mTabBar.setCurrentTab(shownPos);
        }

        return true;
    }

    private int findTabOutsideDefaultIndex() {
        // Returns -1 when no outside key was given, no tabs are loaded or no key matches.
        if (TextUtils.isEmpty(selectedTabOutside) || mUiTabs == null) {
            return -1;
        }
        for (int i = 0; i < mUiTabs.size(); i++) {
            TabBean tabBean = mUiTabs.get(i);
            if (tabBean != null) {
                if (selectedTabOutside.equals(tabBean.getKey())) {
                    return i;
                }
            }
        }
        return -1;
    }

    private void useNewCatsData(SuperfanCategoryList catList) {
        // The background is refreshed even for a null list, which passes a null image and color to
        // the bar.
        updateTabBg(catList);
        List<TabBean> newTabs = null;
        if (catList != null) {
            mNavBackType = catList.getNavBackType();
            newTabs = mNewLimitedMode ? catList.getNewTabs() : catList.getTabs();
        }
        // An absent or empty tab list keeps the previous mUiTabs and mUiCats unchanged.
        if (newTabs == null || newTabs.size() == 0) {
            return;
        }
        // The existing list object is refilled rather than replaced.
        if (mUiTabs != null) {
            mUiTabs.clear();
        } else {
            mUiTabs = new ArrayList<>();
        }
        for (int i = 0; i < newTabs.size(); i++) {
            mUiTabs.add(newTabs.get(i).clone());
        }

        mUiCats = catList.getAdditionalCats();
    }

    private void updateTabBg(SuperfanCategoryList catList) {
        // The image is used only if it has a non-empty URL. Otherwise null is passed, alongside
        // the possibly null color.
        ImageBean bg = catList != null && catList.getTabsBgImg() != null && !TextUtils.isEmpty(catList.getTabsBgImg().getUrl()) ? catList.getTabsBgImg() : null;
        String color = catList != null ? catList.getTabsBgColor() : null;
        mTabBar.updateTabBgDrawable(bg, color);
    }

    /**
     * 使用新的数据，refresh indicator
     */
    protected void checkTabBarRedPoint(List<CommonTabBean> tabList) {
        // Does nothing until drawTabs has created mTabBarPresenter. Red point updates reach the
        // bar through updateNewView.
        if (tabList == null || mTabBarPresenter == null) {
            return;
        }
        int size = tabList.size();
        for (int i = 0; i < size; i++) {
            mTabBarPresenter.checkRedPoint(tabList.get(i));
        }
    }

    private void loadOrReloadPopMessage() {
        // The first call registers the fetch callback. Later calls act only after drawTabs has set
        // mUpdatePopMessage, and each flag is consumed once.
        if (mRequestPopMessage) {
            mRequestPopMessage = false;
            requestPopMessage();
        } else if (mUpdatePopMessage) {
            mUpdatePopMessage = false;
            reloadPopMessage();
        }
    }

    private void requestPopMessage() {
        // Only registers callbacks. The fragment's showPopMessage callback starts the network load
        // in loadPopMessage.
        if (mCurrentFragment instanceof IPopMessage) {
            mPopMessage = (IPopMessage) mCurrentFragment;
            mPopMessage.setPopMessageCallback(new PopMessageCallback() {
                @Override
                public void showPopMessage() {
                    loadPopMessage();
                }

                @Override
                public void hidePopMessage() {
                    clearPopMessage();
                }

                @Override
                public void closeOrDelayedShowPopMessage() {
                    SuperFanActivity.this.closeOrShowDelayedWindow();
                }

                @Override
                public void showPopMessageImmediately() {
                    showPopMessageWindowImmediately();
                }
            });
        }
    }

    private void reloadPopMessage() {
        if (mCurrentFragment instanceof IPopMessage) {
            mPopMessage = (IPopMessage) mCurrentFragment;

            mPopMessage.setPopMessageCallback(new PopMessageCallback() {
                @Override
                public void showPopMessage() {
                    // No new request is made. A window still animating in just starts scroll
                    // recording, and otherwise any delayed window is shown.
                    if (mPopController != null && mPopController.isPopMessageShowing()) {//The popup window to show animation runs
                        mPopMessage.startRecordScroll();
                    } else {//The popup window to show has stopped.
                        showPopMessageWindowImmediately();
                    }
                }

                @Override
                public void hidePopMessage() {
                    clearPopMessage();
                }

                @Override
                public void closeOrDelayedShowPopMessage() {
                    SuperFanActivity.this.closeOrShowDelayedWindow();
                }

                @Override
                public void showPopMessageImmediately() {
                    showPopMessageWindowImmediately();
                }

            });
        } else {
            // The rebuilt first tab cannot host a pop message, so the message is torn down.
            clearPopMessage();
        }
    }

    private void showPopMessageWindowImmediately() {
        // Acts only when a display was deferred. The flag is cleared first because
        // showPopMessageWindow returns while it is set.
        if (mShowPopMessageDelayed) {
            mShowPopMessageDelayed = false;
            showPopMessageWindow();
        }
    }

    private void closeOrShowDelayedWindow() {
        // A visible window is cleared for good. Otherwise display is deferred until focus returns
        // or the fragment asks for it.
        if (mPopController != null && mPopController.isPopMessageShowing()) {
            clearPopMessage();
        } else {
            mShowPopMessageDelayed = true;
        }
    }

    /**
     * 获取对应位置fragment
     */
    protected BaseFragment getTabFragment(String key) {
        // Looks in three places in order: the cache, the fragment manager by tag (this finds
        // fragments restored after recreation), then a new fragment from SuperfanFragmentBuilder.
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        BaseFragment fragment = mFragments.get(key);
        if (fragment != null) {
            return mFragments.get(key);
        }

        Fragment customerFragment = mFm.findFragmentByTag("tag" + key + EntranceSuperfan.getVersionStyle());
        if (customerFragment != null) {
            mFragments.put(key, (BaseFragment) customerFragment);
            return (BaseFragment) customerFragment;
        }
        if (mUiTabs == null) {
            return null;
        }

        int index = getIndex(key);
        TabBean tab = mUiTabs.get(index);

        // Arguments start from the intent extras, then add the tab, its index, limited mode and
        // the navigation type computed with the same bits as changeFragment.
        Bundle bundle = intentToFragmentArguments(getIntent());
        bundle.putSerializable("extra_tab", tab);
        bundle.putInt("tab_index", index);
        bundle.putBoolean("use_new_sf_limited", mNewLimitedMode);
        bundle.putInt("super_nav_type", SFNavigationHelper.getNavigationType(tab, index,
                (mUserSearchNavMode ? 0 : 1) | (mNewLimitedMode ? 2 : 0)));
        fragment = SuperfanFragmentBuilder.buildFragmentByTab(this, tab, bundle, key, this);
        // A tab the builder cannot handle returns null and is not cached.
        if (fragment == null) {
            return null;
        }
        mFragments.put(key, fragment);
        return mFragments.get(key);
    }

    @Override
    protected void handleTitleBarEvent(int target) {
        // Target 0 acts as back. Target 1 logs a search click and opens search in search
        // navigation mode, or the all-categories page in avatar mode.
        if (target == 0) {
            onBackBtnClick();
        } else if (target == 1) {
            HashMap<String, String> map = new HashMap<>();
            map.put("location", "center");
            UserActLogCenter.onEvent(this, "sf_search_click", map);
            String searchScheme = mUserSearchNavMode
                    ? VelronoConfig.VELRONO_SCHEME + "://m.shopapp.example/app/show/native?name=sfsearch&lc=" + LcGroup.getLcSfHot()
                    : VelronoConfig.VELRONO_SCHEME + "://m.shopapp.example/app/show/native?name=sfallcats";
            Utils.openVelronoScheme(this, searchScheme);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 36 with an extra_data bundle is fully handled here and never reaches the
        // base class. OK with select_key switches tab, OK with only select_cat forwards the result
        // to the current fragment, and any other result code finishes the activity.
        if (requestCode == 36 && data != null) {
            Bundle bundle = data.getBundleExtra("extra_data");
            if (bundle != null) {
                if (resultCode == RESULT_OK) {
                    String selectKey = bundle.getString("select_key");
                    if (!TextUtils.isEmpty(selectKey)) {
                        mTabBar.setCurrentTab(getIndex(selectKey));
                    } else {
                        String selectCat = bundle.getString("select_cat");
                        if (!TextUtils.isEmpty(selectCat) && mCurrentFragment != null) {
                            mCurrentFragment.onActivityResult(requestCode, resultCode, data);
                        }
                    }
                } else {
                    finish();
                }
                return;
            }
        }
        // All other results go to the base class and then to the current fragment.
        super.onActivityResult(requestCode, resultCode, data);
        if (mCurrentFragment != null) {
            mCurrentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void hideTitleBarAndTabBar() {
        // Does nothing if the bar is already hidden, an animation is running, or the version style
        // is "b".
        if (mIsTitleBarAndIndicatorHidden || mIndicatorAnimatorRunning) {
            return;
        }
        if ("b".equalsIgnoreCase(EntranceSuperfan.getVersionStyle())) {
            return;
        }

        // Only mTabBar is animated: it slides down by mBottomTabBarHeight over 500 ms. The
        // fragment is told once the slide ends.
        ObjectAnimator bottomBarAO = ObjectAnimator.ofFloat(mTabBar, "translationY", 0, mBottomTabBarHeight);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(bottomBarAO);
        set.setDuration(ANIMATION_DURATION);
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mIndicatorAnimatorRunning = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mIsTitleBarAndIndicatorHidden = true;
                mIndicatorAnimatorRunning = false;
                if (mCurrentFragment instanceof SuperfanFragmentInterface) {
                    ((SuperfanFragmentInterface) mCurrentFragment).onHideBottomBar();
                }
            }

        });
        set.start();
    }

    public void showTitleBarAndTabBar() {
        // Mirrors hideTitleBarAndTabBar: it needs a hidden bar with no animation running, and a
        // style other than "b".
        if (!mIsTitleBarAndIndicatorHidden || mIndicatorAnimatorRunning) {
            return;
        }
        if ("b".equalsIgnoreCase(EntranceSuperfan.getVersionStyle())) {
            return;
        }

        ObjectAnimator bottomBarAO = ObjectAnimator.ofFloat(mTabBar, "translationY", mBottomTabBarHeight, 0);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(bottomBarAO);
        set.setDuration(ANIMATION_DURATION);
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mIndicatorAnimatorRunning = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mIsTitleBarAndIndicatorHidden = false;
                mIndicatorAnimatorRunning = false;
                if (mCurrentFragment instanceof SuperfanFragmentInterface) {
                    ((SuperfanFragmentInterface) mCurrentFragment).onShowBottomBar();
                }
            }

        });
        set.start();
    }

    protected void loadCats(boolean clearCache) {
        // A load already running blocks a new one, so a cache-clearing request made meanwhile is
        // dropped.
        if (mGetCategoryTask != null
                && mGetCategoryTask.getStatus() == AsyncTask.Status.RUNNING) {
            return;
        }
        mGetCategoryTask = new GetCategoryTask();
        // clearCache false lets the task use cached categories first.
        mGetCategoryTask.setNeedLoadCache(!clearCache);
        executeNewWork(mGetCategoryTask);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        // Restarts the container stopped in onStop and refreshes its unread count.
        mSFNavigationContainer.refreshUnreadMsg();
        mSFNavigationContainer.start();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // A user refresh reloads resources and categories while skipping the cache.
        loadSfResource();
        loadCats(true);
    }

    /**
     * 悬浮窗更新
     */
    @Override
    public void updateSuspendedActivity(UserdataBean user) {
        // A null user gives a null bean. An update with the same flow id as the current one is
        // ignored.
        FloatViewBean floatViewBean = user == null ? null : user
                .getSuspendedActivity();

        if (mFloatViewController.isSameFlowId(floatViewBean)) {
            return;
        }
        mFloatViewController.update(floatViewBean, "sf_home");
        mFloatViewController.setVisibility(shouldShowFloatView());
    }


    @Override
    public void onRemindUIUpdate(boolean init, SuperfanClockBean clockBean, Rect iconBound) {
        // Only init and clockBean reach showRemindAnimation; iconBound is not used.
        showRemindAnimation(init, clockBean);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each touch notifies the current fragment before normal dispatch, and the event is not
        // consumed here.
        if (mCurrentFragment != null && mCurrentFragment instanceof SuperfanFragmentInterface) {
            ((SuperfanFragmentInterface) mCurrentFragment).onTouch();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected IntentFilter getEventFilter() {
        // Builds on the base filter, or on a new one if the base returns null. onReceiveEvent
        // routes each added action after checking the event's type.
        IntentFilter filter = super.getEventFilter();
        if (filter == null) {
            filter = new IntentFilter();
        }
        filter.addAction(SuperfanCatsUpdateEvent.class.getName());
        filter.addAction(SuperfanActivityBottomBarEvent.class.getName());
        filter.addAction(ComInfoEvent.class.getName());
        filter.addAction(SFRChangedEvent.class.getName());
        return filter;
    }

    @Override
    protected void onReceiveEvent(String action, BaseEvent event) {
        super.onReceiveEvent(action, event);
        if (SFRChangedEvent.class.getName().equals(action) && event instanceof SFRChangedEvent) {
            onEventMainThread((SFRChangedEvent) event);
        } else if (SuperfanCatsUpdateEvent.class.getName().equals(action) && event instanceof SuperfanCatsUpdateEvent) {
            onEventMainThread((SuperfanCatsUpdateEvent) event);
        } else if (SuperfanActivityBottomBarEvent.class.getName().equals(action) && event instanceof SuperfanActivityBottomBarEvent) {
            onEventMainThread((SuperfanActivityBottomBarEvent) event);
        } else if (ComInfoEvent.class.getName().equals(action) && event instanceof ComInfoEvent) {
            onEventMainThread((ComInfoEvent) event);
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(SFRChangedEvent event) {
        // Only a real change reapplies category data and refreshes the marquee.
        if (event.isChanged()) {
            checkVersionStyleAndCatsData();
            mSFNavigationContainer.updateMarqueeView(false);
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(SuperfanCatsUpdateEvent event) {
        // Type 1 sets hasLoadedNetData and applies the data. Type 2 is applied only until a type 1
        // event has arrived.
        if (event.type == 1) {
            hasLoadedNetData = true;
            checkVersionStyleAndCatsData();
        } else if (event.type == 2 && !hasLoadedNetData) {
            checkVersionStyleAndCatsData();
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(SuperfanActivityBottomBarEvent event) {
        // Only type 241 is handled. isEnable shows the bar and otherwise hides it.
        switch (event.type) {
            case 241:
                if (event.isEnable) {
                    showTitleBarAndTabBar();
                } else {
                    hideTitleBarAndTabBar();
                }
                break;
            default:
                break;
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(ComInfoEvent event) {
        // A non-empty link takes priority over the ComInfo carried by the event.
        if (!TextUtils.isEmpty(event.link)) {
            ComInfoHelper.fillComInfo(this, mComInfoCache, event.link);
        } else {
            ComInfoHelper.fillComInfo(this, mComInfoCache, event.comInfo);
        }
    }

    private void checkVersionStyleAndCatsData() {
        applyCatsChange();
    }

    public void applyCatsChange() {
        if (BaseSuperfanFragment.categoryList == null) {
            return;
        }
        // A tab change rebuilds everything through drawTabs. That rebuild also takes in extra
        // categories, so they need no separate handling.
        boolean tabsChanged = isTabsChanged();
        if (tabsChanged) {
            drawTabs();
            return;
        }
        //tab不需要改变
        if (mTabBar != null) {
            mTabBar.updateImageOnly();
        }

        //如果tab不会变 那么cat也不会变
        boolean catsChanged = isCatsChanged();
        useNewCatsData(BaseSuperfanFragment.categoryList);
        if (!catsChanged) {
            return;
        }

        mUiCats = BaseSuperfanFragment.categoryList.getAdditionalCats();
        if (mFragments.values() == null) {
            return;
        }

        // Each cached fragment that supports it reloads its categories.
        for (BaseFragment baseFragment : mFragments.values()) {
            if (baseFragment instanceof SuperfanFragmentInterface) {
                ((SuperfanFragmentInterface) baseFragment).updateCats();
            }
        }
    }

    /**
     * A change in version style also forces a rebuild, because fragment tags include the style.
     * With no category list, nothing is rebuilt.
     */
    private boolean isNeedToChangeAllTabs() {
        if (BaseSuperfanFragment.categoryList == null) {
            return false;
        }

        if (isTabsChanged()) {
            return true;
        }

        String currentStyle = EntranceSuperfan.getVersionStyle();
        if (!Utils.isStringEqual(mUiVersionStyle, currentStyle)) {
            return true;
        }
        return false;
    }

    /**
     * A null new list counts as unchanged. A size difference or the first unequal pair of non-null
     * entries counts as changed. Pairs with a null side are skipped.
     */
    private boolean isCatsChanged() {
        List<SuperfanCategoryBean> newCats = BaseSuperfanFragment.categoryList.getAdditionalCats();
        if (newCats == null) {
            return false;
        }
        boolean catsChanged = mUiCats == null || mUiCats.size() != newCats.size();
        if (catsChanged) {
            return true;
        }
        for (int i = 0; i < newCats.size(); i++) {
            if (newCats.get(i) == null || mUiCats.get(i) == null) {
                continue;
            }
            catsChanged = !newCats.get(i).equals(mUiCats.get(i));
            if (catsChanged) {
                return true;
            }
        }
        return false;
    }

    /**
     * Subclasses can override this to narrow which differences between tabs trigger a rebuild.
     */
    protected boolean compareTabBean(@NonNull TabBean bean1, @NonNull TabBean bean2) {
        return bean1.equals(bean2);
    }

    /**
     * The caller must have checked that categoryList is non-null. The tab list is chosen by mode,
     * and the comparison follows the same rules as isCatsChanged, using compareTabBean.
     */
    protected boolean isTabsChanged() {
        List<TabBean> newTabs = mNewLimitedMode ? BaseSuperfanFragment.categoryList.getNewTabs() : BaseSuperfanFragment.categoryList.getTabs();
        if (newTabs == null) {
            return false;
        }
        boolean tabsChanged = mUiTabs == null || mUiTabs.size() != newTabs.size();
        if (tabsChanged) {
            return true;
        }
        for (int i = 0; i < newTabs.size(); i++) {
            if (newTabs.get(i) == null || mUiTabs.get(i) == null) {
                continue;
            }
            tabsChanged = !compareTabBean(newTabs.get(i), mUiTabs.get(i));
            if (tabsChanged) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // hasFocus is not read. The first change of either kind enables the window and tries to
        // show it. Later changes only release a deferred display.
        if (!mWindowFocus) {
            mWindowFocus = true;
            showPopMessageWindow();
        } else {
            if (mShowPopMessageDelayed) {
                showPopMessageWindowImmediately();
            }
        }
    }

    public int getTitleHeight() {
        return getResources().getDimensionPixelSize(R.dimen.title_height);
    }

    public int getBottomBarHeight() {
        // An invisible or gone bar counts as height 0. Otherwise the float height is rounded, so
        // 56.5 gives 57.
        if (mTabBar != null && mTabBar.getVisibility() == View.VISIBLE) {
            return Math.round(mBottomTabBarHeight);
        }
        return 0;
    }

    protected void hideBottomBar() {
        if (mTabBar != null) {
            // INVISIBLE keeps the bar's space in the layout. Because showPopMessageWindow requires
            // VISIBLE, no pop message shows afterwards.
            mTabBar.setVisibility(View.INVISIBLE);
            mTabBar.setRedPointEnable(false);
        }
    }

    @Override
    public boolean shouldRedPacketShow() {
        // The red packet gives way to a showing interstitial. Otherwise it records that it showed,
        // which blocks interstitials until onStop.
        if (mInterstitialPopUp != null && mInterstitialPopUp.isShowing()) {
            return false;
        }
        mbRedPacketShowed = true;
        return true;
    }

    @Override
    protected boolean shouldShowInterstitialPopUp() {
        if (mbRedPacketShowed) {
            return false;
        }
        return super.shouldShowInterstitialPopUp();
    }

    @Override
    public int getTitleBarHeight() {
        // Limited mode uses new_title_height. showFavTip and the remind toast position depend on
        // this value.
        return mNewLimitedMode ? getResources().getDimensionPixelSize(R.dimen.new_title_height)
                : getResources().getDimensionPixelSize(R.dimen.title_height);
    }

    private void loadPopMessage() {
        // Without valid user authorization, nothing is loaded. Each load makes a new controller,
        // replacing any earlier one.
        if (!Utils.isUserOAuthValid()) {
            return;
        }
        mPopController = new PopMessageWindowController("superfan");

        mListener = new AbstractController.IAdapter<UserdataBean>() {

            @Override
            public void requestStart() {
            }

            @Override
            public void requestSuccess(UserdataBean result) {
                // A missing result or bean tears down the whole pop message, while an error only
                // removes the fragment's callback.
                if (result == null || result.getPopMessageBean() == null) {
                    VelronoLog.e("huaice", "pop message fail:" + (result == null));
                    clearPopMessage();
                    return;
                }
                updatePopMessage(result.getPopMessageBean());
            }

            @Override
            public void requestError(int errorCode, String message) {
                if (mPopMessage != null) {
                    mPopMessage.removePopMessageCallback();
                }
            }

            @Override
            public void requestEnd() {
                // requestEnd drops the listener reference after either outcome.
                mListener = null;
            }

        };
        mGetPopMessageTask = new GetUserdataTask(this, mListener, "popmsg");
        executeNewWork(mGetPopMessageTask);
    }

    protected void updatePopMessage(@NonNull final PopMessageBean bean) {
        // A cleared controller or a canceled window stops creation. Otherwise the window is built
        // asynchronously, and success logs a display event before showing it.
        if (mPopController == null || mPopWindowCanceled) {
            return;
        }
        mPopController.createPopupWindowAsync(this, bean, new CreatePopMessageCallback() {
            @Override
            public void createSuccess() {
                VelronoLog.e("huaice", "createSuccess pop message");
                recordPopMessageDisplayEvent(bean);
                showPopMessageWindow();
            }

            @Override
            public void createFail() {
                VelronoLog.e("huaice", "create fail pop message");
                clearPopMessage();
            }
        });
    }

    private void showPopMessageWindow() {
        // Needs a controller, window focus, no deferred display and a visible bar.
        if (mPopController == null || !mWindowFocus || mShowPopMessageDelayed || mTabBar.getVisibility() != View.VISIBLE) {
            return;
        }
        mPopController.setActivityWindowHasFocus();
        if (!mPopController.hasPopMessageNeedShow()) {
            return;
        }
        // The window is the screen width minus 22 dp, centred horizontally. At 3x density on a
        // 1080 px screen, width is 1014 and x is 33. The negative y lifts it above the bar by the
        // bar height plus 55 dp plus 14 dp.
        int width = VelronoApplication.SCREEN_WIDTH - Utils.dip2px(22.0F);
        int height = Utils.dip2px(55.0F);
        mPopController.setWindowWidthAndHeight(width, height);
        int popX = (VelronoApplication.SCREEN_WIDTH - width) / 2;
        int popY = -(mTabBar.getHeight() + height + Utils.dip2px(14));
        mPopController.showPopMessageWindow(mTabBar, popX, popY);
        mPopController.setOnClickListener(new PopMessageWindowController.OnViewClickListener() {
            @Override
            public void onClick(@NonNull PopMessageBean bean) {

                Utils.doAction(SuperFanActivity.this, bean.getActionBean(), "");
                clearPopMessage();
                recordPopMessageClickEvent(bean);
            }
        });
        if (mPopMessage != null) {
            mPopMessage.startRecordScroll();
        }
        // Queues two messages: the window clears itself after 20 s, and after 48 ms it counts as
        // showing for changeFragment.
        mHandler.sendEmptyMessageDelayed(MESSAGE_HIDE_POP_MESSAGE, 20000L);
        mHandler.sendEmptyMessageDelayed(MESSAGE_MAKE_SURE_POP_MESSAGE_SHOWING, 48);
    }

    private void recordPopMessageDisplayEvent(PopMessageBean bean) {
        Map<String, String> map1 = new HashMap<>();
        map1.put("id", bean.getId());
        UserActLogCenter.onEvent(VelronoApplication.instance, "sf_bottom_floatdisplay", map1);
    }

    private void recordPopMessageClickEvent(PopMessageBean bean) {
        Map<String, String> map1 = new HashMap<>();
        map1.put("btn_name", "sf_bottom_floatclick");
        map1.put("id", bean.getId());
        UserActLogCenter.onEvent(VelronoApplication.instance, "btn_click", map1);
    }

    private void clearPopMessage() {
        // Tears down in order: the cancel flag, the listener, the fragment hooks, queued messages,
        // a running fetch task, the deferred flag and the controller. Each step checks for null,
        // so repeated calls stop at the cleared parts.
        mPopWindowCanceled = true;
        mListener = null;
        if (mPopMessage != null) {
            mPopMessage.stopRecordScroll();
            mPopMessage.removePopMessageCallback();
            mPopMessage = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mGetPopMessageTask != null) {
            if (mGetPopMessageTask.getStatus() == AsyncTask.Status.RUNNING) {
                mGetPopMessageTask.cancelAndClean();
            }
        }
        mShowPopMessageDelayed = false;
        if (mPopController != null) {
            mPopController.hideAndClearPopMessageWindow();
            mPopController = null;
        }
    }

    @Override
    public void updateNewView(CommonTabBean indicatorItem, NewsInfoBean info) {
        if (mTabBar != null) {
            mTabBar.updateRedPoint(indicatorItem, info);
        }
    }

    @Override
    public void updateAllViews(List<CommonTabBean> data, int defaultPosition, boolean limitMode) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIconUIRefresh(boolean showNewIcon) {

    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

}
