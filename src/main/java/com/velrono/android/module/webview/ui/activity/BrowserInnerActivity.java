/*
 * Hosts an in-app web page and lets it open a second, outer web page on top of it in the same
 * container, then close it again. onCreate, or onNewIntent if the inner fragment is missing, adds
 * the inner fragment under the tag "single_pane". openOutBrowser adds the outer fragment under
 * "single_pane_out", and closeOutBrowser removes it. The field tag records which page is in front.
 * onSaveInstanceState writes that tag to preferences so onCreate can pick mWebviewFragment and the
 * keyboard mode again after recreation. A copy of mComInfo taken at creation is applied again
 * whenever the outer page closes.
 */
package com.velrono.android.module.webview.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.velrono.android.basicarc.interfaces.ISideListener;
import com.velrono.android.basicarc.network.io.VelronoPerference;
import com.velrono.android.basicarc.util.ComInfoHelper;
import com.velrono.android.lib.R;
import com.velrono.android.module.webview.interfaces.IInnerBrowser;
import com.velrono.android.module.webview.ui.fragment.BaseFragmentWebview;
import com.velrono.android.module.webview.ui.fragment.BrowserInnerFragment;
import com.velrono.android.module.webview.ui.fragment.BrowserThridFragment;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class BrowserInnerActivity extends BaseBrowserActivity implements ISideListener, IInnerBrowser {
    public NBSTraceUnit _nbs_trace;
    /**
     * Always a BrowserInnerFragment, either created in onCreatePane or found by tag and cast,
     * which is why the side and out-browser callbacks cast it back.
     */
    protected BaseFragmentWebview innerBrowserFragment;
    /**
     * Non-null only while the outer page is added; closeOutBrowser sets it back to null, and
     * onBackPressed, restart and openOutBrowser test that to decide which page is meant.
     */
    private BaseFragmentWebview outerBrowserFragment;
    /**
     * Snapshot of the rf, ci and gso values of mComInfo as they stand in onCreate;
     * resumeComInfoFromCache pushes them back through onUpdateComInfo.
     */
    private ComInfoHelper.ComInfo mComInfoCache;

    /**
     * Tag of the page currently in front, "single_pane" or "single_pane_out"; onSaveInstanceState
     * persists it.
     */
    private String tag = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setOnGestureEnable(true);

        /*
         * 缓存当前CIST，外层浏览关闭时恢复
         */
        mComInfoCache = new ComInfoHelper.ComInfo();
        mComInfoCache.update(mComInfo.getRf(), mComInfo.getCi(), mComInfo.getGso());

        // On a fresh start the inner pane is built and added; on recreation the fragment manager
        // has already restored the fragments, so they are looked up by tag instead of being added
        // twice.
        if (savedInstanceState == null) {
            onCreatePane();
            Bundle arguments = intentToFragmentArguments(intent);
            if (needFragmentTransparentStatusBar()) {
                // needFragmentTransparentStatusBar returns false here, so only a subclass that
                // overrides it makes the fragment receive this flag.
                arguments.putBoolean("need_transparent_status_bar", true);
            }
            innerBrowserFragment.setArguments(arguments);
            // The inner page starts in front with ADJUST_RESIZE, so the layout shrinks above the
            // soft keyboard.
            mWebviewFragment = innerBrowserFragment;
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            tag = "single_pane";
            getSupportFragmentManager().beginTransaction().add(R.id.root_container,
                    innerBrowserFragment, tag).commit();
            // commit runs later, so the visibility hint is set on the fragment object before it is
            // attached.
            innerBrowserFragment.setUserVisibleHint(true);
        } else {
            // Reads the front tag saved in onSaveInstanceState; the default "" falls into the else
            // branch and selects the inner page.
            String s = VelronoPerference.getString(this, getClass().getName(), "");
            innerBrowserFragment = (BrowserInnerFragment) getSupportFragmentManager().findFragmentByTag(
                    "single_pane");
            // Null if the outer page was not open when state was saved.
            outerBrowserFragment = (BrowserThridFragment) getSupportFragmentManager().findFragmentByTag(
                    "single_pane_out");
            if (s.equals("single_pane_out")) {
                mWebviewFragment = outerBrowserFragment;
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            } else {
                mWebviewFragment = innerBrowserFragment;
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        }
        // mSideListener comes from the base class; pointing it at this activity makes the
        // ISideListener methods below the ones reached through it.
        mSideListener = this;
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Creates the inner fragment and stores it in innerBrowserFragment as a side effect; onCreate
     * and onNewIntent ignore the return value and read the field.
     */
    protected Fragment onCreatePane() {
        innerBrowserFragment = new BrowserInnerFragment();
        innerBrowserFragment.setIFragmentListener(this);
        return innerBrowserFragment;
    }

    @Override
    protected void handleTitleBarEvent(int eventSrc) {
        // do nothing here
    }

    /**
     * Hiding the side panel, like destroying it, makes the inner fragment close its out page.
     */
    @Override
    public void onSideHide() {
        ((BrowserInnerFragment) innerBrowserFragment).closeOutPage();
    }

    /* (non-Javadoc)
     * @see com.velrono.android.basicarc.interfaces.ISideListener#onSideShow()
     */
    @Override
    public void onSideShow() {
    }

    @Override
    public void onSideCreate() {
    }

    @Override
    public void onSideDestory() {
        ((BrowserInnerFragment) innerBrowserFragment).closeOutPage();
    }

    /**
     * Forwards to the inner fragment so it can react when the outer page covers or uncovers it;
     * closeOutBrowser and openOutBrowser call this and onOutBrowserOpen as their last step.
     */
    @Override
    public void onOutBrowserClose() {
        ((BrowserInnerFragment) innerBrowserFragment).onOutBrowserClose();
    }

    @Override
    public void onOutBrowserOpen() {
        ((BrowserInnerFragment) innerBrowserFragment).onOutBrowserOpen();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The fragment manager's copy is tried first, and a new pane is built from this intent
        // only when neither the field nor the manager has one.
        if (innerBrowserFragment == null) {
            innerBrowserFragment = (BrowserInnerFragment) getSupportFragmentManager().findFragmentByTag(
                    "single_pane");
            if (innerBrowserFragment == null) {
                onCreatePane();
                Bundle arguments = intentToFragmentArguments(intent);
                if (needFragmentTransparentStatusBar()) {
                    arguments.putBoolean("need_transparent_status_bar", true);
                }
                innerBrowserFragment.setArguments(arguments);
                mWebviewFragment = innerBrowserFragment;
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                tag = "single_pane";
                getSupportFragmentManager().beginTransaction().add(R.id.root_container,
                        innerBrowserFragment, tag).commit();
            }
        }
        // The inner fragment receives every new intent, even while the outer page is in front.
        innerBrowserFragment.onNewIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved under the class name, so there is one value per activity class shared by all its
        // instances, read back in onCreate.
        VelronoPerference.saveString(this, getClass().getName(), tag);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void openOutBrowser(Bundle bundle) {
        // The outer page is added only once; a second call while it is open just looks it up again
        // by tag. Either way it becomes the front page with ADJUST_PAN and the inner page is
        // marked not visible.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (outerBrowserFragment == null) {
            outerBrowserFragment = new BrowserThridFragment();
            outerBrowserFragment.setIFragmentListener(this);
            outerBrowserFragment.setArguments(bundle);
            tag = "single_pane_out";
            // Slides in from the bottom; 0 means no exit animation for the page underneath.
            transaction.setCustomAnimations(R.anim.browser_in_from_bottom, 0);
            transaction.add(R.id.root_container, outerBrowserFragment, tag);
            // commitAllowingStateLoss lets this run even after state has been saved, at the cost
            // of the change not being kept if the activity is then recreated.
            transaction.commitAllowingStateLoss();
        } else {
            outerBrowserFragment = (BrowserThridFragment) getSupportFragmentManager().findFragmentByTag(
                    "single_pane_out");
        }
        mWebviewFragment = outerBrowserFragment;
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        outerBrowserFragment.setUserVisibleHint(true);
        innerBrowserFragment.setUserVisibleHint(false);

        /*
         * 设置uuid
         */
        outerBrowserFragment.setLastUUid(innerBrowserFragment.pageProperty.getUuid());
        // mWebviewFragment is the outer page at this point, so the activity's pageProperty takes
        // the outer page's uuid, while the outer page keeps the inner one as its last uuid.
        pageProperty.setUuid(mWebviewFragment.pageProperty.getUuid());
        //通知内层页面外层已打开
        onOutBrowserOpen();
    }

    /**
     * 外层浏览关闭
     */
    @Override
    @SuppressLint("Recycle")
    public void closeOutBrowser() {
        // Returns early when no outer page is open, so repeated calls do nothing.
        if (outerBrowserFragment == null) {
            return;
        }

        outerBrowserFragment.onDestroyView();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.browser_out_from_top, 0);
        transaction.remove(outerBrowserFragment);
        // Mirrors openOutBrowser in reverse: the inner page is in front again, the front tag is
        // "single_pane" and the keyboard mode is ADJUST_RESIZE.
        mWebviewFragment = innerBrowserFragment;
        tag = "single_pane";
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        transaction.commitAllowingStateLoss();

        outerBrowserFragment.setUserVisibleHint(false);
        innerBrowserFragment.setUserVisibleHint(true);
        // Reapplies the rf/ci/gso snapshot from onCreate, undoing any change made while the outer
        // page was open.
        resumeComInfoFromCache();

        // Cleared only after its visibility hint is set; from here on, onBackPressed, restart and
        // openOutBrowser treat the outer page as gone.
        outerBrowserFragment = null;

        /*
         * 设置uuid
         */
        pageProperty.setUuid(mWebviewFragment.pageProperty.getUuid());

        onOutBrowserClose();
    }

    /**
     * 外层关闭之后恢复CIST
     */
    public void closeFromOutBrowser() {
        // Does the same restore and inner-page notification as closeOutBrowser but leaves the
        // fragments untouched; onActivityResult calls it.
        resumeComInfoFromCache();
        onOutBrowserClose();
    }

    protected boolean needFragmentTransparentStatusBar() {
        // Hook for subclasses; its result is only read when the inner pane is created.
        return false;
    }

    /**
     * 获取当前inner界面CIST缓存
     */
    public ComInfoHelper.ComInfo getComInfoCache() {
        return mComInfoCache;
    }

    /**
     * 恢复CIST
     */
    public void resumeComInfoFromCache() {
        // mComInfoCache is set in onCreate, so this is null only if called before that.
        if (mComInfoCache != null) {
            onUpdateComInfo(mComInfoCache.getRf(),
                    mComInfoCache.getCi(), mComInfoCache.getGso());
        }
    }

    @Override
    protected void restart() {
        // The outer page gets the restart only when it exists and is visible; otherwise the inner
        // page gets it.
        if (outerBrowserFragment != null && outerBrowserFragment.isVisible()) {
            outerBrowserFragment.onRestart();
        } else {
            innerBrowserFragment.onRestart();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 64 with RESULT_OK is handled as if the outer page had closed; the result is
        // still passed to super afterwards.
        if (requestCode == 64 &&
                resultCode == Activity.RESULT_OK) {
            closeFromOutBrowser();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back goes only to the front page, and super is not called, so whether the activity
        // finishes is left to the fragment.
        if (outerBrowserFragment != null) {
            outerBrowserFragment.onBackPressed();
        } else if (innerBrowserFragment != null) {
            innerBrowserFragment.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Records the key press with the NBS action instrumentation before normal handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Each lifecycle method below brackets the super call with NBS begin and end calls, or
        // reports start and stop to the NBS state monitor.
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

}
