/*
 * Hosts the main tab bar and swaps one fragment per tab into a shared container, building
 * fragments on first use and caching them in a map keyed by TabEntry. Startup waits for
 * MainPageVersionController to report a page version, "vista" or "brick", which picks the
 * presenter and guide objects; if none has arrived by onStart once VelronoApplication.isAppReady
 * and mHasInit are set, "brick" is used. The contract callbacks initTabbars and updateTabbar fill
 * the tab bar. Selection flows from the PagerIndicator2 listener through changeFragment(int) into
 * changeFragment(TabEntry), which hides the visible fragments, shows or adds the chosen one and
 * reports sub-scene enter and exit. Pending fields and DataCenter keys carry tab, index, popup and
 * bundle state across lifecycle callbacks, and interstitials wait on foreground state and on any
 * version-specific user guide.
 */
package com.velrono.android.module.main.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.PopupWindow;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.general.system.AppRunningInfoStatus;
import com.velrono.android.base.general.system.DataCenter;
import com.velrono.android.base.general.system.SubSceneContainer;
import com.velrono.android.base.general.util.VelronoUrl;
import com.velrono.android.basicarc.constants.Const;
import com.velrono.android.basicarc.controller.PageIndicator2Helper;
import com.velrono.android.basicarc.interfaces.PanoFragmentCallback;
import com.velrono.android.basicarc.interfaces.PanoMainCallback;
import com.velrono.android.basicarc.interfaces.TabChangeObservable;
import com.velrono.android.basicarc.manager.EntranceMain;
import com.velrono.android.basicarc.manager.EventBusManager;
import com.velrono.android.basicarc.manager.PerformanceAnalysis;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.CommonTabBean;
import com.velrono.android.basicarc.model.bean.EntryList;
import com.velrono.android.basicarc.model.bean.NewsInfoBean;
import com.velrono.android.basicarc.model.bean.SuperfanActionBean;
import com.velrono.android.basicarc.model.bean.TabEntry;
import com.velrono.android.basicarc.model.bean.event.BaseEvent;
import com.velrono.android.basicarc.model.bean.event.ComInfoEventForMain;
import com.velrono.android.basicarc.model.bean.event.MainFocusEvent;
import com.velrono.android.basicarc.present.CommonTabContract;
import com.velrono.android.basicarc.present.CommonTabPresenter;
import com.velrono.android.basicarc.ui.activity.AbstractMainTabActivity;
import com.velrono.android.basicarc.ui.activity.base.BaseFragment;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockActivity;
import com.velrono.android.basicarc.ui.view.MultiPagerTabView;
import com.velrono.android.basicarc.ui.view.PagerIndicator2;
import com.velrono.android.basicarc.util.ComInfoHelper;
import com.velrono.android.basicarc.util.VelronoSchemeFragmentHelper;
import com.velrono.android.basicarc.util.SubSceneUtils;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.lib.R;
import com.velrono.android.module.actionscene.manager.InterstitialManager;
import com.velrono.android.module.dataloader.main.MainDataLoaderController;
import com.velrono.android.module.main.MainPageVersionController;
import com.velrono.android.module.main.brick.guide.BrickMainGuideHost;
import com.velrono.android.module.main.brick.guide.BrickMainGuideManager;
import com.velrono.android.module.main.brick.ui.fragment.BrickMainFragment;
import com.velrono.android.module.main.interfaces.IMainFragment;
import com.velrono.android.module.main.presenter.BrickMainActivityPresenter;
import com.velrono.android.module.main.presenter.MainActivityContract;
import com.velrono.android.module.main.presenter.VistaMainActivityPresenter;
import com.velrono.android.module.main.ui.helper.VistaUserGuideController;
import com.velrono.android.module.warden.interfaces.RecommendWindowCondition;
import com.velrono.android.module.warden.interfaces.ShowQuickSearchWindowBehavior;
import com.velrono.android.module.webview.ui.fragment.BaseFragmentWebview;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Acts as the tab container, the sub-scene reporter and the view for both the tab presenter and
 * the version-specific activity presenter, and it answers the quick search and recommend window
 * checks from the selected fragment.
 */
@NBSInstrumented
public class PanoMainActivity extends AbstractMainTabActivity implements
        SubSceneContainer, PanoMainCallback, CommonTabContract.View, MainActivityContract.View,
        RecommendWindowCondition, ShowQuickSearchWindowBehavior {

    /**
     * Bundle keys that hold DataCenter keys rather than the data itself: onSaveInstanceState
     * stores the tab list and the current index in DataCenter and puts only the returned key
     * strings into the bundle.
     */
    private static final String KEY_TAB_ENTRY_SAVE = "key_tab_entry_save";
    /**
     * Read back in initTabbars after the tab bar is rebuilt, so the saved index overrides the
     * default index computed from the tab data.
     */
    private static final String KEY_TAB_INDEX_SAVE = "key_tab_index_save";
    public static final String TAG = "PanoMainActivity";

    public NBSTraceUnit _nbs_trace;

    /**
     * Fragment currently shown; null until the first successful changeFragment(TabEntry), and
     * reset to null when the logout broadcast removes it. Several checks test it against
     * IMainFragment to decide whether the main page is on screen.
     */
    private Fragment mSelectedFragment;

    private FragmentManager mFragmentManager;
    /**
     * Cache from tab to its fragment. Lookups depend on TabEntry equality, which is why
     * updateFragmentCache moves fragments onto the new TabEntry objects when fresh tab data
     * arrives.
     */
    private Map<TabEntry, Fragment> mFragmentMap;
    /**
     * Assigned only when changeFragment(TabEntry) succeeds; onStart and onStop use it to report
     * scene enter and exit for the visible tab.
     */
    private TabEntry mSelectedTab;
    private PagerIndicator2 mTabbar;
    /**
     * Seeded in initVariable from the inherited mComInfo values, then refilled from the tab URL on
     * every tab change and from each ComInfoEventForMain.
     */
    private ComInfoHelper.ComInfo mComInfoCache;

    public boolean hasFocus;
    private CommonTabPresenter mCommonTabPresenter;
    /**
     * Set by onActivityResult and applied in onResume, because the activity result arrives before
     * the activity is resumed and the tab switch is deferred until then.
     */
    private TabEntry mPendingTabEntry;
    /**
     * Holds savedInstanceState until a page version is chosen; initByVersion passes it to the
     * presenter's onCreate and then clears it, so it is used once.
     */
    private Bundle mPendingBundle;
    /**
     * Quick search window that arrived while the window lacked focus; shown and cleared on the
     * next onWindowFocusChanged.
     */
    private PopupWindow mPendingPopupWindow;
    /**
     * Start time for the one-off load_main_home timing logged on first focus.
     */
    private long onCreateTime;
    private boolean mHasRecordVisible;
    private VistaUserGuideController mUserGuideController;
    /**
     * Starts true and is toggled by the global foreground and background callbacks; interstitials
     * are only shown while it is true.
     */
    private boolean mInForeground = true;

    /**
     * This class only ever sets it to true, in showInterstitial; showInterstitialReally needs it
     * together with mInForeground.
     */
    private boolean mShouldshowInterstitial = false;
    /**
     * Tab order that matches the tab bar positions, so an index from the bar maps directly into
     * this list. Replaced in updateTabbar and restored from DataCenter in initTabbars.
     */
    private List<TabEntry> mTabEntrys = new ArrayList<>();
    /**
     * updateTabbar skips the rebuild when this is above zero and equals the incoming update time,
     * so a value of 0 always forces a rebuild.
     */
    private long mLastUpdateTime = 0; //0表示第一次获取数据
    /**
     * Registered with BrickMainGuideManager only for the brick version, and unregistered in
     * destroyUserGuide.
     */
    private final BrickMainGuideHostImpl mMainGuideHost = new BrickMainGuideHostImpl();
    /**
     * True between onStart and onStop. changeFragment(int) reports scene changes only while it is
     * true, because onStart and onStop already report the selected tab themselves.
     */
    private boolean mAfterOnStart = false;
    /**
     * Null until a page version is chosen, so every call through it is guarded.
     */
    private MainActivityContract.Presenter mActivityPresenter;
    //是vista还是brick
    private String mVersion;
    /**
     * Read from the config switches in onCreate; a value of 1 selects the thin search bar height
     * in the guide host.
     */
    private int mSearchBarStyle;
    /**
     * Removes itself after its first callback; setDefaultMainVersion and onDestroy remove it as
     * well.
     */
    private MainPageVersionController.OnVersionChangeListener mOnVersionChangeListener;
    /**
     * Set through the SubSceneContainer setters; these flags only suppress the onStart and onStop
     * reports, not the ones made by changeFragment(int).
     */
    private boolean mIgnoreOnSceneEnter;
    private boolean mIgnoreOnSceneExit;

    /**
     * Registered with LocalBroadcastManager in initVariable and unregistered in clearVariable, so
     * it only receives broadcasts from inside the app process.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Const.ACTION_PANO_MAIN_GOTO_TAB.equals(action)) {
                // The extra holds a serialized TabEntry; changeTabView falls back to the default
                // index when it is null.
                TabEntry panoTab = (TabEntry) intent
                        .getSerializableExtra("pano_table_id");
                changeTabView(panoTab);

            } else if (Const.ACTION_LOGOUT_SUCCESS.equals(action)
                    || Const.ACTION_RENEW_FAILED.equals(action)) {

                // A logout that started from the "gourl" flow leaves the cached tabs alone.
                if ("gourl".equals(intent.getStringExtra("logout_from"))) {
                    return;
                }

                // Nothing cached means nothing to drop, and the tab bar is left where it is.
                if (mFragmentMap.size() == 0) {
                    return;
                }
                Set<Map.Entry<TabEntry, Fragment>> set = mFragmentMap
                        .entrySet();
                // An explicit iterator is used so entries can be removed with it.remove while the
                // loop is still walking the map.
                Iterator<Map.Entry<TabEntry, Fragment>> it = set.iterator();

                while (it.hasNext()) {
                    Map.Entry<TabEntry, Fragment> entry = it.next();
                    if (entry == null) {
                        continue;
                    }
                    TabEntry tabEntry = entry.getKey();
                    Fragment fragment = entry.getValue();
                    // Only web view fragments are checked; native fragments keep their state
                    // across logout.
                    if (fragment instanceof BaseFragmentWebview) {

                        //如果是需要登录的tab，则删除。其他tab不受影响
                        boolean needLoginFragment = isRequireLoginFragment(tabEntry);
                        if (needLoginFragment) {
                            FragmentTransaction transaction = mFragmentManager
                                    .beginTransaction();
                            transaction.remove(fragment);
                            // Allows state loss because the broadcast can arrive after the
                            // activity has saved its state.
                            transaction.commitAllowingStateLoss();
                            it.remove();
                            mFragmentMap.remove(tabEntry);
                            // Clearing the reference keeps showPromotion, isInMainPage and
                            // isChangeTab from treating a removed fragment as the current one.
                            if (mSelectedFragment == fragment) {
                                mSelectedFragment = null;
                            }
                        }
                    }
                }
                // After the purge the bar goes back to the first tab, and handleGuestMode then
                // applies the guest state.
                mTabbar.setCurrentTab(0);
                handleGuestMode();
            }

        }

    };

    private int mPendingIndex = -1;

    /**
     * Returns true unless the tab's action link carries nologin=1. A link ending in "?nologin=1"
     * gives false; a link without the parameter reads null, which is not "1", so it gives true. A
     * null tab or action gives false.
     */
    private boolean isRequireLoginFragment(TabEntry tabEntry) {
        if (tabEntry == null) {
            return false;
        }
        SuperfanActionBean action = tabEntry.getAction();

        if (action == null) {
            return false;
        }

        String linkUrl = action.getLink();
        VelronoUrl velronoUrl = new VelronoUrl(linkUrl);
        String param = velronoUrl.getQueryParameter("nologin");
        return !"1".equals(param);
    }

    @Override
    protected void onBackToForegroundFromGlobal() {
        super.onBackToForegroundFromGlobal();
        if (mActivityPresenter != null) {
            mActivityPresenter.updateData(false);
        }
        if (mUserGuideController != null) {
            mUserGuideController.showUserGuide(null);
        }
        mInForeground = true;
        mShowInterstitialPopUpEnabled = true;
        showInterstitialReally();
    }

    @Override
    protected void abtestChanged() {
        if (mActivityPresenter != null) {
            mActivityPresenter.abtestChanged();
        }
    }

    @Override
    protected void onBackToBackgroundFromGlobal() {
        super.onBackToBackgroundFromGlobal();
        mInForeground = false;
        InterstitialManager.getInstance().setInterstitialEnable(false);
    }

    @Override
    public void showInterstitial() {
        mShouldshowInterstitial = true;
        showInterstitialReally();
    }

    @Override
    public void showInterstitialReally() {
        if (isUserGuideBlockingOtherLayer()) {
            return;
        }
        if (mInForeground && mShouldshowInterstitial) {
            super.showInterstitial();
        }
    }

    /**
     * For vista the guide controller decides; if the controller is null the brick check is also
     * false, so nothing blocks. For brick, the guide blocks only while it is showing and has not
     * been shown before: hasShown false and isShowing true give show false, which returns true.
     */
    private boolean isUserGuideBlockingOtherLayer() {
        if (isVistaMainVersion()) {
            if (mUserGuideController != null) {
                return !mUserGuideController.canShowPopupLayer();
            }
        }
        if (isBrickMainVersion()) {
            boolean show = BrickMainGuideManager.getInstance().hasShown() ||
                    !BrickMainGuideManager.getInstance().isShowing();
            return !show;
        }
        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Mirrors the window focus passed in, so the hasFocus() callback reports the current
        // state.
        this.hasFocus = hasFocus;
        if (mUserGuideController != null) {
            mUserGuideController.dealUserGuideOnFocusChanged(hasFocus);
        }
        // Logged once. Example: created at 1000 ms and focused at 1800 ms logs "800".
        if (hasFocus && !mHasRecordVisible) {
            long time = System.currentTimeMillis() - onCreateTime;
            PerformanceAnalysis.onEvent("load_main_home", String.valueOf(time), null);
            mHasRecordVisible = true;
        }
        if (hasFocus) {
            showInterstitialReally();
        }
        // Shows a quick search window that showQuickSearchWindow parked while the window had no
        // focus, using the same full-layout placement at offset 0,0.
        if (mPendingPopupWindow != null) {
            mPendingPopupWindow.update();
            mPendingPopupWindow.showAtLocation(mBaseLayout, 0, 0, 0);
            mPendingPopupWindow = null;
        }
        // Every focus change, gained or lost, is posted on the event bus.
        MainFocusEvent event = new MainFocusEvent();
        event.setFocused(hasFocus);
        EventBusManager.getInstance().post(event);
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        // Falls back to the brick version if the app is ready but no version callback has arrived
        // yet.
        if (VelronoApplication.isAppReady && mHasInit) {
            setDefaultMainVersion();
        }
        // Reports the visible tab as entered again when the activity comes back into view, unless
        // a sub-scene asked to skip this.
        if (mSelectedTab != null && !mIgnoreOnSceneEnter) {
            dispatchOnSceneEnter(mSelectedTab);
        }
        // Set last, so a tab change made while onStart runs does not report the same scene twice.
        mAfterOnStart = true;
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
        // Mirrors onStart: reports the visible tab as exited unless a sub-scene asked to skip
        // this.
        if (mSelectedTab != null && !mIgnoreOnSceneExit) {
            dispatchOnSceneExit(mSelectedTab);
        }
        mAfterOnStart = false;
    }

    /**
     * Runs only when no version is set yet. Removing the listener first keeps a late version
     * callback from running initByVersion a second time and creating a second presenter.
     */
    private void setDefaultMainVersion() {
        if (TextUtils.isEmpty(mVersion)) {
            MainPageVersionController.getInstance()
                    .removeOnVersionChangeListener(mOnVersionChangeListener);
            setPageVersion("brick", false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        this.onCreateTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        setView2(R.layout.activity_main_panoramic, 2, true);
        initVariable();
        initContentView();
        mPendingBundle = savedInstanceState;
        // Fires when the page version is known: picks the presenter, logs the version and then
        // unregisters, so later version changes do not rebuild the page.
        mOnVersionChangeListener = new MainPageVersionController.OnVersionChangeListener() {
            @Override
            public void onVersionChanged(String pageVersion) {
                setPageVersion(pageVersion, savedInstanceState != null);
                logMainVersionChanged(pageVersion);
                // 移除版本回调的监听
                MainPageVersionController.getInstance().removeOnVersionChangeListener(mOnVersionChangeListener);
            }

        };
        MainPageVersionController.getInstance().addOnVersionChangeListener(mOnVersionChangeListener);
        mSearchBarStyle = VelronoApplication.configResource.getSwitchs().getSearchBarStyle();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //handle reset tab
        handleResetTab(intent);

        handleTabSelectedInIfanliConfig(intent);

        if (EntranceMain.getInstance().onReRegister(intent)) {
            if (mActivityPresenter != null) {
                mActivityPresenter.updateData(true);
            }
        }
    }

    /**
     * An intent without a matching tab_key makes findTab return null, and changeTabView then
     * selects the default index, so any new intent moves the bar.
     */
    private void handleTabSelectedInIfanliConfig(Intent intent) {
        if (intent == null || mTabEntrys == null || mFragmentMap == null) {
            return;
        }

        String tabKey = intent.getStringExtra("tab_key");
        final TabEntry findTab = findTab(tabKey);
        changeTabView(findTab);
    }

    /**
     * Returns the first tab whose key equals tabKey; a null or empty key always gives null.
     */
    private TabEntry findTab(String tabKey) {
        for (int i = 0; i < mTabEntrys.size(); i++) {
            TabEntry tabEntry = mTabEntrys.get(i);
            if (tabEntry != null) {
                if (!TextUtils.isEmpty(tabKey) && tabKey.equals(tabEntry.getKey())) {
                    return tabEntry;
                }
            }
        }
        return null;
    }

    /**
     * Selects the first tab whose cached fragment is an IMainFragment. Example: tabs [web, main,
     * mine] with the main fragment cached at position 1 select 1. Tabs whose fragment is not yet
     * built are skipped, and if none matches, position 0 is used.
     */
    private void handleResetTab(Intent intent) {
        if (intent == null) {
            return;
        }
        boolean resetSelect = intent.getBooleanExtra("reset_tab_select", false);
        if (!resetSelect) {
            return;
        } else if (mTabEntrys == null || mFragmentMap == null) {
            return;
        }
        int newPosition = 0;
        for (int i = 0; i < mTabEntrys.size(); i++) {
            TabEntry tabEntry = mTabEntrys.get(i);
            if (tabEntry != null) {
                Fragment fragment = mFragmentMap.get(tabEntry);
                if (fragment instanceof IMainFragment) {
                    newPosition = i;
                    break;
                }
            }
        }
        mTabbar.setCurrentTab(newPosition);
    }

    private void logMainVersionChanged(String version) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("version", version);
        UserActLogCenter.onEvent(VelronoApplication.instance, "dev_main_version_changed", map);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        String tabEntryKey = DataCenter.getInstance().save(mTabEntrys);
        outState.putString(KEY_TAB_ENTRY_SAVE, tabEntryKey);
        String key = DataCenter.getInstance().save(Integer.valueOf(mTabbar.getCurrent()));
        outState.putString(KEY_TAB_INDEX_SAVE, key);
    }

    @Override
    protected void onDestroy() {
        MainPageVersionController.getInstance().removeOnVersionChangeListener(mOnVersionChangeListener);
        destroyUserGuide();
        clearVariable();
        super.onDestroy();
    }

    /**
     * Registers the receiver for four local actions and copies the inherited com info values into
     * the cache used on tab changes.
     */
    private void initVariable() {
        mFragmentManager = getSupportFragmentManager();
        mFragmentMap = new HashMap<TabEntry, Fragment>();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Const.ACTION_UPDATE_AD);
        intentFilter.addAction(Const.ACTION_PANO_MAIN_GOTO_TAB);
        intentFilter.addAction(Const.ACTION_LOGOUT_SUCCESS);
        intentFilter.addAction(Const.ACTION_RENEW_FAILED);
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, intentFilter);

        mComInfoCache = new ComInfoHelper.ComInfo();
        mComInfoCache.update(mComInfo.getRf(), mComInfo.getCi(), mComInfo.getGso());
    }

    /**
     * Drops the fragment cache, unregisters the receiver and destroys the tab presenter.
     */
    private void clearVariable() {
        mFragmentMap.clear();
        unregisterReceiverSafely(mReceiver);
        if (mCommonTabPresenter != null) {
            mCommonTabPresenter.destroy();
        }
    }

    /**
     * Exceptions from unregisterReceiver are swallowed, so teardown goes on even if the receiver
     * was not registered.
     */
    private void unregisterReceiverSafely(BroadcastReceiver receiver) {
        if (receiver == null) {
            return;
        }

        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);

        } catch (Exception e) {
            // ignore broadcast unregister exception
        }
    }

    @Override
    public void onCreateAfterVisible() {
        super.onCreateAfterVisible();
        UserActLogCenter.onEvent(getApplicationContext(), "home_view");
    }

    @Override
    protected boolean isInMainPage() {
        return mSelectedFragment instanceof IMainFragment;
    }

    /**
     * Relies on mCommonTabPresenter, which initContentView creates during onCreate, and asks it to
     * check the red point of every tab in turn.
     */
    private void checkTabBarRedPoint(List<CommonTabBean> data) {
        if (data == null) {
            return;
        }
        int size = data.size();
        for (int i = 0; i < size; i++) {
            mCommonTabPresenter.checkRedPoint(data.get(i));
        }
    }

    /**
     * Used when the saved tab list cannot be retrieved: fragments the framework restored would
     * stay attached without being in mFragmentMap. commitNow removes them before the tabs are
     * rebuilt.
     */
    private void clearFragments() {
        List<Fragment> list = getSupportFragmentManager().getFragments();
        if (list != null && list.size() > 0) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            for (int i = 0; i < list.size(); i++) {
                Fragment fragment = list.get(i);
                if (fragment != null) {
                    ft.remove(fragment);
                }
            }
            ft.commitNow();
        }
    }

    @Override
    public void initTabbars(Bundle savedInstanceState, EntryList tabBars) {
        if (savedInstanceState != null) {
            String key = savedInstanceState.getString(KEY_TAB_ENTRY_SAVE);
            List<TabEntry> savedTabEntrys = (List<TabEntry>) DataCenter.getInstance().retrieve(key);
            if (savedTabEntrys != null) {

                mTabEntrys = savedTabEntrys;
                for (TabEntry tabEntry : mTabEntrys) {
                    if (tabEntry == null) {
                        continue;
                    }
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag(String.valueOf(tabEntry.getId()));
                    if (fragment != null) {
                        mFragmentMap.put(tabEntry, fragment);
                        getSupportFragmentManager().beginTransaction().hide(fragment).commit();
                    }
                }
            } else {
                clearFragments();
                initTabEntry(tabBars);
            }
        } else {
            initTabEntry(tabBars);
        }
        // The bar is filled with the default index from the tab data first; the saved index, if
        // any, replaces it afterwards.
        List<CommonTabBean> data = PageIndicator2Helper.transferCommonEntryList(mTabEntrys, "main_");
        mTabbar.update(data, PageIndicator2Helper.findDefaultIndex(data), isBrickMainVersion());
        checkTabBarRedPoint(data);
        if (savedInstanceState != null) {
            String key = savedInstanceState.getString(KEY_TAB_INDEX_SAVE);
            Integer index = (Integer) DataCenter.getInstance().retrieve(key);
            if (index != null) {
                mTabbar.setCurrentTab(index);
            }
        }
    }

    /**
     * Keeps tabs that can become fragments, plus non-inline tabs that are not selected, which run
     * an action instead of showing a page. Example: canTransfer false, nonInline true, selected
     * false is kept; nonInline true with selected true is dropped. A null or empty list leaves
     * mTabEntrys unchanged.
     */
    private void initTabEntry(EntryList entryList) {
        if (entryList == null) {
            return;
        }
        List<TabEntry> tabEntryList = entryList.getTabEntryList();
        if (tabEntryList == null || tabEntryList.isEmpty()) {
            return;
        }
        mTabEntrys.clear();
        for (TabEntry tabEntry : tabEntryList) {
            boolean needLoad = tabEntry.isCanTransferFragment();
            if (!needLoad && !(tabEntry.isNonInline() && !tabEntry.getSelected())) {
                continue;
            }
            mTabEntrys.add(tabEntry);
        }
        mLastUpdateTime = strToLong(entryList.getUpdate_time());
    }

    /**
     * Long.valueOf throws on null or non-numeric text, which is caught and turned into 0; "1700"
     * gives 1700 and "abc" gives 0.
     */
    private long strToLong(String suite) {
        long result = 0;
        long deafult = 0;
        try {
            result = Long.valueOf(suite);
        } catch (Exception e) {
            return deafult;
        }
        return result;
    }

    /**
     * Each tab press is logged as app_tabar with the tab name and id, and the result of
     * changeFragment(int) is returned to the tab bar.
     */
    private void initContentView() {
        mTabbar = (PagerIndicator2) findViewById(R.id.main_pano_tab_bar);
        mTabbar.setOnPageChangeListener(new PagerIndicator2.OnPageChangeListener() {
            @Override
            public boolean onPageChange(CommonTabBean tabBean, int index) {
                if (tabBean == null) {
                    return false;
                }
                Map<String, String> tabData = new HashMap<>();
                tabData.put("name", tabBean.getName());
                tabData.put("id", String.valueOf(tabBean.getId()));
                UserActLogCenter.onEvent(VelronoApplication.instance, "app_tabar", tabData);
                return changeFragment(index);
            }
        });
        mCommonTabPresenter = new CommonTabPresenter(this, "main");
        mTabbar.setPresenter(mCommonTabPresenter);
    }

    /**
     * Returns false without switching for a null tab, for a tab whose fragment cannot be built,
     * and for a non-inline unselected tab, which only runs its action.
     */
    protected boolean changeFragment(TabEntry tabEntry) {

        if (tabEntry == null) {
            return false;
        }
        if (tabEntry.isNonInline() && !tabEntry.getSelected()) {
            SuperfanActionBean action = tabEntry.getAction();
            Utils.doAction(this, action, "");
            return false;
        }

        Fragment selectedFragment = getFragmentWithTab(tabEntry);
        if (selectedFragment == null) {
            return false;
        }

        mSelectedTab = tabEntry;

        setFragmentToUserGuide(selectedFragment);

        if (selectedFragment instanceof BaseFragment) {
            ((BaseFragment) selectedFragment).setNeedTag(true);
        }

        // The com info cache follows the newly selected tab's URL.
        ComInfoHelper.fillComInfo(this, mComInfoCache, mSelectedTab.getURL());

        // Every visible cached fragment is hidden first, so only the selected one shows after the
        // commit.
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        for (Fragment fragmentAll : mFragmentMap.values()) {
            if (fragmentAll != null && fragmentAll.isVisible()) {
                transaction.hide(fragmentAll);
            }
        }

        // mSchemeName is the name initProperty later builds the page property from.
        mSchemeName = getPageName(tabEntry);
        if (selectedFragment.isAdded()) {
            transaction.show(selectedFragment);
        } else {
            transaction.add(R.id.main_pano_container,
                    selectedFragment, String.valueOf(tabEntry.getId()));
            mShowInterstitialPopUpEnabled = true;
            showInterstitial();
        }
        transaction.commitAllowingStateLoss();

        //立即执行已提交的事务
        mFragmentManager.executePendingTransactions();
        selectedFragment.setUserVisibleHint(true);

        // Must run before mSelectedFragment is reassigned, since it compares the previous fragment
        // with the new one.
        showPromotion(mSelectedFragment, selectedFragment);

        mSelectedFragment = selectedFragment;
        // Tabs whose fragment implements the tab state interface are registered with the bar under
        // the tab id.
        if (mTabbar != null && selectedFragment instanceof MultiPagerTabView.OnTabStateInterface) {
            mTabbar.setTabRocketStateInterface(mSelectedTab.getId(),
                    (MultiPagerTabView.OnTabStateInterface) selectedFragment);
        }

        if (selectedFragment instanceof PanoFragmentCallback) {
            ViewGroup videoContainer = (ViewGroup) findViewById(R.id.video_container);
            ((PanoFragmentCallback) selectedFragment).setVideoContainer(videoContainer);
        }

        return true;
    }

    /**
     * The vista guide controller follows every selected fragment, while the brick guide host keeps
     * the last BrickMainFragment that was selected.
     */
    private void setFragmentToUserGuide(Fragment selectedFragment) {
        if (mUserGuideController != null) {
            mUserGuideController.setFragment(selectedFragment);
        }
        if (selectedFragment instanceof BrickMainFragment) {
            mMainGuideHost.setBrickMainFragment((BrickMainFragment) selectedFragment);
        }
    }

    @Override
    public void initProperty() {
        super.initProperty();
        pageProperty.setPageName(mSchemeName + "_activity");
    }

    /**
     * Does nothing while getActivityState() is below 8 or while a user guide blocks other layers.
     * Leaving an IMainFragment for another kind calls onHide; entering one from another kind calls
     * onShow; any other change calls neither.
     */
    private void showPromotion(Fragment lastFragment, Fragment curFragment) {
        if (getActivityState() < 8) {
            return;
        }
        if (isUserGuideBlockingOtherLayer()) {
            return;
        }
        if (lastFragment instanceof IMainFragment) {
            if (!(curFragment instanceof IMainFragment)) {
                EntranceMain.getInstance().onHide();
            }

        } else if (curFragment instanceof IMainFragment) {
            EntranceMain.getInstance().onShow();
        }
    }

    /**
     * Page name taken from the tab URL: the native paths read the "name" parameter and the web
     * paths read "nn". For example "/app/show/native?name=home" gives "home"; any other path gives
     * null.
     */
    private String getPageName(TabEntry tabEntry) {
        if (tabEntry == null) {
            return null;
        }
        String schemeName = null;
        String linkUrl = tabEntry.getURL();
        VelronoUrl velronoUrl = new VelronoUrl(linkUrl);
        String path = velronoUrl.getPath();
        if ("/app/show/native".equals(path) || "/app/openNative".equals(path)) {
            schemeName = velronoUrl.getQueryParameter("name");
        } else if ("/app/show/web".equals(path) || "/exec/openWeb".equals(path)) {
            schemeName = velronoUrl.getQueryParameter("nn");
        }

        return schemeName;
    }

    /**
     * Tab change listeners are told first, even if the build below then fails. isChangeTab
     * compares the cached fragment with the selected one, so on the very first selection both are
     * null and no listener is called.
     */
    private Fragment getFragmentWithTab(TabEntry tabEntry) {

        if (mTabChangeListeners != null) {
            for (final TabChangeObservable.TabChangeListener listener : mTabChangeListeners) {
                if (listener != null && isChangeTab(tabEntry)) {
                    listener.onTabChanged(tabEntry);
                }
            }
        }

        if (mFragmentMap != null) {
            Fragment fragment = mFragmentMap.get(tabEntry);
            if (fragment != null) {
                return fragment;
            }
        }

        // An uncached tab gets a new fragment built from a type 2 action carrying the tab URL, the
        // current intent arguments and the tab itself, and the fragment is cached before it is
        // returned.
        SuperfanActionBean actionTab = new SuperfanActionBean();
        actionTab.setLink(tabEntry.getURL());

        actionTab.setType(2);

        Bundle args = intentToFragmentArguments(getIntent());
        args.putSerializable("pano_main_fragment_entry", tabEntry);
        args.putBoolean("pano_main_fragment_close_btn", true);
        args.putBoolean("pano_main_fragment_back_btn", true);

        BaseFragment newFragment = VelronoSchemeFragmentHelper.buildFragment(context, actionTab, args, mVersion);
        if (newFragment == null) {
            return null;
        }
        mFragmentMap.put(tabEntry, newFragment);
        return newFragment;
    }

    /**
     * Adds ComInfoEventForMain to the base class's event filter, creating the filter if the base
     * returns null.
     */
    @Override
    protected IntentFilter getEventFilter() {
        IntentFilter filter = super.getEventFilter();
        if (filter == null) {
            filter = new IntentFilter();
        }
        filter.addAction(ComInfoEventForMain.class.getName());
        return filter;
    }

    @Override
    protected void onReceiveEvent(String eventName, BaseEvent event) {
        super.onReceiveEvent(eventName, event);
        if (ComInfoEventForMain.class.getName().equals(eventName)
                && event instanceof ComInfoEventForMain) {
            ComInfoEventForMain ined = (ComInfoEventForMain) event;
            onEventMainThread(ined);
        }
    }

    /**
     * A non-empty link wins over the event's com info object when the cache is refilled.
     */
    public void onEventMainThread(ComInfoEventForMain ined) {
        if (ined == null) {
            return;
        }
        if (!TextUtils.isEmpty(ined.link)) {
            ComInfoHelper.fillComInfo(this, mComInfoCache, ined.link);
        } else {
            ComInfoHelper.fillComInfo(this, mComInfoCache, ined.comInfo);
        }
    }

    @Override
    public void requestTabbarEnd() {
        List<CommonTabBean> tabs = mTabbar.getNewsTabsData();
        checkTabBarRedPoint(tabs);
        mTabbar.updateImageOnly();
    }

    @Override
    protected void handleBackToForegroundByTime() {
        super.handleBackToForegroundByTime();
        if (mTabbar != null) {
            List<CommonTabBean> tabs = mTabbar.getNewsTabsData();
            checkTabBarRedPoint(tabs);
        }
    }

    @Override
    public void updateTabbar(EntryList commonEntryList) {
        if (mCommonTabPresenter == null) {
            return;
        }
        long updateTime = getLastUpdateTime(commonEntryList);
        long mLastTime = mLastUpdateTime;
        List<TabEntry> currentTabEntryList = getCurrentTabBeanList(commonEntryList);
        List<CommonTabBean> tabData = PageIndicator2Helper.transferCommonEntryList(currentTabEntryList, "main_");
        mTabbar.updateNewsTipsData(tabData);
        if (mLastTime > 0 && mLastTime == updateTime) {
            if (mSelectedFragment == null && Utils.isUserOAuthValid()) {
                mTabbar.setDefaultIndex();
            }
            return;
        }
        List<CommonTabBean> lastData = mTabbar.getTabsData();
        mTabEntrys = currentTabEntryList;
        mCommonTabPresenter.getTabDataAndSelectedIndex(tabData, lastData, mTabbar.getCurrent());
        if (mTabChangeListeners != null) {
            for (final TabChangeObservable.TabChangeListener listener : mTabChangeListeners) {
                if (listener != null) {
                    listener.onTabDataChanged(tabData);
                }
            }
        }
    }

    /**
     * Applies the same filter as initTabEntry and also updates mLastUpdateTime, but only when the
     * incoming list is not empty; it never returns null.
     */
    @NonNull
    private List<TabEntry> getCurrentTabBeanList(EntryList tabBeanList) {
        List<TabEntry> currentTabList = new ArrayList<>();
        if (tabBeanList == null) {
            return currentTabList;
        }
        List<TabEntry> tabEntryList = tabBeanList.getTabEntryList();
        if (tabEntryList == null || tabEntryList.isEmpty()) {
            return currentTabList;
        }
        currentTabList.clear();
        for (TabEntry tabEntry : tabEntryList) {
            boolean needLoad = tabEntry.isCanTransferFragment();
            if (!needLoad && !(tabEntry.isNonInline() && !tabEntry.getSelected())) {
                continue;
            }
            currentTabList.add(tabEntry);
        }
        mLastUpdateTime = strToLong(tabBeanList.getUpdate_time());
        return currentTabList;
    }

    /**
     * A null list, or an update time that cannot be parsed, gives 0.
     */
    private long getLastUpdateTime(EntryList tabBeanList) {
        if (tabBeanList == null) {
            return 0;
        }
        return strToLong(tabBeanList.getUpdate_time());
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        if (mPendingTabEntry != null) {
            changeTabView(mPendingTabEntry);
            mPendingTabEntry = null;
        }

        // if mPendingIndex assigned, change the tabbar to the index.
        if (mSelectedTab == null && Utils.isUserOAuthValid() && mPendingIndex != -1) {
            mTabbar.setCurrentTab(mPendingIndex);
            mPendingIndex = -1;
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 36) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle bundle = data
                        .getBundleExtra("pano_main_fragment_bundle");
                if (bundle != null) {
                    Serializable serializable = bundle
                            .getSerializable("pano_main_fragment_entry");
                    if (serializable instanceof TabEntry) {
                        mPendingTabEntry = (TabEntry) serializable;
                        return;
                    } else if (serializable instanceof String) {
                        String tabEntryStr = (String) serializable;
                        UserActLogCenter.onEvent(VelronoApplication.instance, "pano_main_getSerializable_error", "serializable str = " + tabEntryStr);
                    }
                }
                mTabbar.setDefaultIndex();
            } else {
                if (mSelectedFragment == null) {
                    mTabbar.setCurrentTab(0);
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);

        // The result is also handed to the first visible cached fragment only.
        for (Fragment item : mFragmentMap.values()) {
            if (item != null && item.isVisible()) {
                item.onActivityResult(requestCode, resultCode, data);
                break;
            }
        }
    }

    @Override
    public void doCloseWv(String closeTarget, BaseFragmentWebview removeFragment) {
        if (mFragmentMap.size() == 0) {
            return;
        }

        if (removeFragment != null) {
            if (removeFragment.isAdded()) {
                FragmentTransaction transaction = mFragmentManager.beginTransaction();
                transaction.remove(removeFragment);
                // fragment层级的返回，不会放到activity的返回栈中
                transaction.commitAllowingStateLoss();
                Set<Map.Entry<TabEntry, Fragment>> set = mFragmentMap.entrySet();
                for (Map.Entry<TabEntry, Fragment> entry : set) {
                    Fragment curFragment = entry.getValue();
                    if (removeFragment == curFragment) {
                        TabEntry tabEntry = entry.getKey();
                        mFragmentMap.remove(tabEntry);
                        mTabbar.setDefaultIndex();
                        break;
                    }
                }
            }
        }
        Utils.doCloseWvTarget(this, closeTarget);
    }

    @Override
    public boolean hasFocus() {
        return hasFocus;
    }

    @Override
    public boolean isActive() {
        return super.isActive();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        NBSActionInstrumentation.onKeyDownAction(keyCode,getClass().getName());

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Collection<Fragment> fragments = mFragmentMap.values();
            for (Fragment item : fragments) {
                if (item != null && item.isVisible()) {
                    // innerBackPressed is false when the visible fragment went back inside its
                    // page, which consumes the key; otherwise the activity handles it as usual.
                    if (item instanceof PanoFragmentCallback && !((PanoFragmentCallback) item).innerBackPressed()) {
                        return true;
                    }
                    break;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Uses the tab's position in mTabEntrys; an entry that is not in the list gives -1, and null
     * selects the default index.
     */
    private void changeTabView(TabEntry entry) {
        if (entry == null) {
            mTabbar.setDefaultIndex();
            return;
        }
        mTabbar.setCurrentTab(mTabEntrys.indexOf(entry));
    }

    @Override
    protected boolean shouldShowInterstitialPopUp() {
        if (mSelectedFragment != null && mSelectedFragment instanceof BaseFragment) {
            if (!((BaseFragment) mSelectedFragment).shouldShowInterstitialPopUp()) {
                return false;
            }
        }
        return super.shouldShowInterstitialPopUp();
    }

    @Override
    protected void showInterstitialDelay() {

    }

    @Override
    public void onSplashCanceled() {
        super.onSplashCanceled();
        if (mSelectedFragment != null && mSelectedFragment instanceof BaseFragment) {
            ((BaseFragment) mSelectedFragment).onSplashCanceled();
        }
    }

    @Override
    protected void handleTitleBarEvent(int type) {

    }

    @Override
    public boolean showQuickSearchWindow(PopupWindow popupWindow) {
        if (mSelectedFragment instanceof IMainFragment && !isFinishing()) {
            if (mHasWindowFocus) {
                popupWindow.update();
                popupWindow.showAtLocation(mBaseLayout, 0, 0, 0);
            } else {
                mPendingPopupWindow = popupWindow;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean isNeedShow() {
        return mSelectedFragment instanceof IMainFragment && !isFinishing();
    }

    @Override
    public boolean isChangeTab(TabEntry tabEntry) {
        Fragment fragment = mFragmentMap.get(tabEntry);
        return mSelectedFragment != fragment;
    }

    @Override
    public void updateNewView(CommonTabBean bean, NewsInfoBean newsBean) {
        mTabbar.updateRedPoint(bean, newsBean);
    }

    @Override
    public void updateAllViews(List<CommonTabBean> datas, int selectedIndex, boolean isDismissPopup) {
        setSelectIndex(selectedIndex, isDismissPopup);
        mTabbar.update(datas, selectedIndex, isBrickMainVersion());
    }

    @Override
    public int getTabViewXPositionByKey(String key) {
        PagerIndicator2 tabbar = this.mTabbar;
        if (tabbar != null) {
            return tabbar.getTabViewXPositionByKey(key);
        }
        return -1;
    }

    @Override
    public String getSelectedTabKey() {
        PagerIndicator2 tabbar = this.mTabbar;
        if (tabbar != null) {
            CommonTabBean bean = tabbar.getSelectedTab();
            if (bean != null) {
                return bean.getKey();
            }
        }
        return null;
    }

    /**
     * The interstitial popup is dismissed only when asked and the target index has no cached
     * fragment yet.
     */
    private void setSelectIndex(int selectedIndex, boolean isDismissPopup) {
        updateFragmentCache();
        if (isDismissPopup && getFragmentByIndex(selectedIndex) == null) {
            dimissIntersitialPopUp();
        }
    }

    /**
     * Out of range or negative indexes give null instead of throwing.
     */
    private Fragment getFragmentByIndex(int index) {
        if (mTabEntrys == null || index >= mTabEntrys.size() || index < 0) {
            return null;
        }
        return mFragmentMap.get(mTabEntrys.get(index));
    }

    /**
     * Example: index 3 with two tabs is out of range and returns false without touching
     * mPendingIndex; index 1 in range with a failed build stores 1 for onResume. Scene reports are
     * sent only after onStart and only if the selected tab object changed: enter for the new tab,
     * then exit for the old one.
     */
    private boolean changeFragment(int selectedIndex) {
        TabEntry lastSelectTab = mSelectedTab;
        boolean inRange = mTabEntrys != null && selectedIndex < mTabEntrys.size() && selectedIndex >= 0;
        boolean isScusses = inRange && changeFragment(mTabEntrys.get(selectedIndex));
        if (inRange && !isScusses) {
            mPendingIndex = selectedIndex;
        }
        if (isScusses) {
            TabEntry newSelectTab = mSelectedTab;
            if (mAfterOnStart && newSelectTab != lastSelectTab) {
                dispatchOnSceneEnter(newSelectTab);
                dispatchOnSceneExit(lastSelectTab);
            }
        }
        return isScusses;
    }

    /**
     * Iterates over a copy of the keys so the map can be changed inside the loop. Tabs missing
     * from the new data have their fragments removed; kept tabs have their fragment moved onto the
     * new TabEntry. The commit runs synchronously, even after state is saved.
     */
    private void updateFragmentCache() {
        if (mFragmentMap == null || mFragmentMap.size() == 0) {
            return;
        }

        Set<TabEntry> caches = new HashSet<>(mFragmentMap.keySet());
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (TabEntry oldTab : caches) {
            TabEntry newTab = getNewTabEntry(oldTab);
            if (newTab == null) {
                ft.remove(mFragmentMap.remove(oldTab));
            } else {
                Fragment fragment = mFragmentMap.remove(oldTab);
                if (fragment != null) {
                    mFragmentMap.put(newTab, fragment);
                }
            }
        }
        ft.commitNowAllowingStateLoss();
    }

    /**
     * A new tab matches an old one only when both the id and the action compare equal.
     */
    private TabEntry getNewTabEntry(TabEntry oldTab) {
        if (oldTab == null || mTabEntrys == null) {
            return null;
        }
        for (TabEntry newTab : mTabEntrys) {
            if (newTab != null && newTab.getId() == oldTab.getId()
                    && Utils.compareEquals(newTab.getAction(), oldTab.getAction())) {
                return newTab;
            }
        }
        return null;
    }

    @Override
    public String getSchemeName(View view) {
        Map<View, TabEntry> fragmentMap = new HashMap<>();
        if (mFragmentMap != null) {
            Set<Map.Entry<TabEntry, Fragment>> set = mFragmentMap.entrySet();
            for (Map.Entry<TabEntry, Fragment> entry : set) {
                if (entry.getValue() == null) {
                    continue;
                }
                fragmentMap.put(entry.getValue().getView(), entry.getKey());
            }
        }
        View subView = view;
        while (subView != null) {
            TabEntry tabEntry = fragmentMap.get(subView);
            if (tabEntry != null) {
                return getPageName(tabEntry);
            }
            View parent = subView.getParent() instanceof View ? (View) subView.getParent() : null;
            subView = parent;
        }
        return "";
    }

    private void setPageVersion(String version, boolean isRestored) {
        mVersion = getVersion(version);
        initByVersion(mVersion, isRestored);
    }

    /**
     * Anything other than "vista", null included, becomes "brick".
     */
    private String getVersion(String version) {
        if (TextUtils.equals(version, "vista")) {
            return "vista";
        } else {
            return "brick";
        }
    }

    /**
     * Brick sets loader version 1 and registers the guide host; vista sets 0 and creates the guide
     * controller before its presenter, initialising the guide view afterwards. The presenter then
     * receives the pending bundle, which is cleared so it is used once.
     */
    private void initByVersion(String version, boolean isRestored) {
        if ("brick".equals(version)) {
            MainDataLoaderController.getInstance().setCurrentMainVersion(1);
            mActivityPresenter = new BrickMainActivityPresenter(this, this, isRestored);
            BrickMainGuideManager.getInstance().registerGuideHost(mMainGuideHost);
        } else {
            MainDataLoaderController.getInstance().setCurrentMainVersion(0);
            mUserGuideController = new VistaUserGuideController(getContext());
            mActivityPresenter = new VistaMainActivityPresenter(this, this, isRestored);
            mUserGuideController.initView();
        }

        mActivityPresenter.onCreate(mPendingBundle);
        mPendingBundle = null;
    }

    /**
     * The brick host is unregistered whichever version was active.
     */
    private void destroyUserGuide() {
        if (mUserGuideController != null) {
            mUserGuideController.cleanUpEnvironment();
            mUserGuideController = null;
        }
        BrickMainGuideManager.getInstance().unregisterGuideHost(mMainGuideHost);
    }

    private boolean isBrickMainVersion() {
        return TextUtils.equals(mVersion, "brick");
    }

    private boolean isVistaMainVersion() {
        return TextUtils.equals(mVersion, "vista");
    }

    /**
     * 分发子场景进入事件
     */
    @Override
    public void dispatchOnSceneEnter(String pageName, String pageDes) {
        AppRunningInfoStatus.defaultStatusObj().dispatchOnSceneEnter(pageName, pageDes);
    }

    /**
     * Null tabs are skipped; otherwise the page name and URL come from SubSceneUtils.
     */
    private void dispatchOnSceneEnter(TabEntry tab) {
        if (tab != null) {
            dispatchOnSceneEnter(SubSceneUtils.getPageNameByTab(tab),
                    SubSceneUtils.getUrlByTab(tab));
        }
    }

    @Override
    public void dispatchOnSceneExit(String pageName, String pageDes) {
        AppRunningInfoStatus.defaultStatusObj().dispatchOnSceneExit(pageName, pageDes);
    }

    @Override
    public void setIgnoreOnSceneEnter(boolean ignore) {
        mIgnoreOnSceneEnter = ignore;
    }

    @Override
    public void setIgnoreOnSceneExit(boolean ignore) {
        mIgnoreOnSceneExit = ignore;
    }

    private void dispatchOnSceneExit(TabEntry tab) {
        if (tab != null) {
            dispatchOnSceneExit(SubSceneUtils.getPageNameByTab(tab),
                    SubSceneUtils.getUrlByTab(tab));
        }
    }

    @Override
    public String getPageName() {
        String pageName = null;
        if (mSelectedFragment != null && mFragmentManager != null) {
            pageName = SubSceneUtils.getPageNameByTab(findTabEntry(mSelectedFragment));
        }
        return pageName == null ? super.getPageName() : pageName;
    }

    /**
     * Linear search comparing fragment identity; returns null when the fragment is not cached.
     */
    private TabEntry findTabEntry(Fragment selected) {
        for (Map.Entry<TabEntry, Fragment> e : mFragmentMap.entrySet()) {
            if (e.getValue() == selected) {
                return e.getKey();
            }
        }
        return null;
    }

    @Override
    public boolean hasSubScenes() {
        return true;
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public int getIndex() {
        return 0;
    }

    @Override
    public BaseSherlockActivity getContext() {
        return this;
    }

    /**
     * Answers BrickMainGuideManager's questions from the activity's state: the version, whether
     * the brick fragment is the one on screen, and where the search bar sits.
     */
    private class BrickMainGuideHostImpl implements BrickMainGuideHost {

        BrickMainFragment mBrickMainFragment;

        @Override
        public boolean isShowingBrickMainVersion() {
            return TextUtils.equals(mVersion, "brick");
        }

        @Override
        public boolean isShowingPage() {
            return mBrickMainFragment == mSelectedFragment;
        }

        @Override
        public int getSearchBarTop() {
            // Returns -1 until a BrickMainFragment has been selected.
            if (mBrickMainFragment != null) {
                return mBrickMainFragment.getSearchTopHeight();
            } else {
                return -1;
            }
        }

        @Override
        public int getSearchBarHeight() {
            // Style 1 selects the thin height; any other value uses the normal height.
            if (1 != mSearchBarStyle) {
                return getResources().getDimensionPixelSize(R.dimen.brick_nav_search_normal_height);
            }
            return getResources().getDimensionPixelSize(R.dimen.brick_nav_search_normal_height_thin);
        }

        @Override
        public ViewGroup getGuideContainer() {
            // The stub is inflated on the first call. Inflation replaces it in the view tree, so
            // later calls find no stub and only look up the container.
            ViewStub viewStub = (ViewStub) findViewById(R.id.brick_main_guide_container_stub);
            if (viewStub != null) {
                viewStub.inflate();
            }
            return (ViewGroup) findViewById(R.id.brick_main_guide_container);
        }

        @Override
        public Activity getHostActivtiy() {
            return PanoMainActivity.this;
        }

        void setBrickMainFragment(BrickMainFragment fragment) {
            this.mBrickMainFragment = fragment;
        }
    }
}
