/*
 * Runs the superfan search input screen: a search box in the title bar, and a content area that
 * shows the preview fragment while the box is empty and the edit fragment once text is typed. The
 * hint comes from a hot word taken from EntranceSFSearch or, failing that, DataCenter, and
 * submitting an empty box uses that hot word instead. A full-screen guide popup is shown once,
 * tracked by the has_shown_sf_search_guide preference, and each search is logged through
 * UserActLogCenter. Lifecycle methods wrap their super calls with NBS instrumentation hooks.
 */
package com.velrono.android.module.superfan.search.input;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.general.system.DataCenter;
import com.velrono.android.basicarc.manager.EntranceSuperfan;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.SearchHotWordsBean;
import com.velrono.android.basicarc.network.io.VelronoPerference;
import com.velrono.android.basicarc.ui.activity.base.BaseSfActivity;
import com.velrono.android.basicarc.ui.view.searchview.SearchEditContentView;
import com.velrono.android.basicarc.ui.view.searchview.SearchNavigationBar;
import com.velrono.android.basicarc.util.VelronoToast;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.lib.R;
import com.velrono.android.module.superfan.search.EntranceSFSearch;
import com.velrono.android.module.superfan.search.input.presenter.SFSearchEditPresenter;
import com.velrono.android.module.superfan.search.input.presenter.SFSearchPreviewPresenter;
import com.velrono.android.module.superfan.search.input.ui.fragment.SFSearchEditFragment;
import com.velrono.android.module.superfan.search.input.ui.fragment.SFSearchPreviewFragment;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.HashMap;
import java.util.Map;

/**
 * 超粉搜索页面
 *
 */
@NBSInstrumented
public class SFSearchInputActivity extends BaseSfActivity {

    /**
     * DataCenter key read as a fallback hot word when EntranceSFSearch holds none.
     */
    public static final String KEY_HOTWORD = "key_hotword";
    public NBSTraceUnit _nbs_trace;
    private SearchEditContentView mSearchEditContentView;
    /**
     * Starts at 0 and is set to FRAGMENT_PREVIEW or FRAGMENT_EDIT as each fragment is committed;
     * only switchToEditFragment reads it, to skip a repeat transaction.
     */
    private int mVisibleFragment;
    private PopupWindow mPopupWindow;
    private SFSearchPreviewFragment mSFSearchPreFragment;
    private SFSearchEditFragment mSFSearchEditFragment;
    private static final String SEARCH_PRE_FRAGMENT_TAG =
            SFSearchPreviewFragment.class.getSimpleName();
    private static final String SEARCH_EDIT_FRAGMENT_TAG =
            SFSearchEditFragment.class.getSimpleName();
    private static final int FRAGMENT_PREVIEW = 1;
    private static final int FRAGMENT_EDIT = 2;

    private SFSearchEditPresenter mSFSearchEditPresenter;
    private SFSearchPreviewPresenter mSFSearchPrePresenter;

    /**
     * Supplies the hint text and, on an empty submit, the word to search or the action to run.
     */
    private SearchHotWordsBean.HotWordsElement mHotWordsElement;
    private String mKeyWord;

    @Override
    protected void handleTitleBarEvent(int eventId) {
        // Event 0 is handled as the back button; other ids are ignored.
        if (eventId == 0) {
            onBackBtnClick();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);

        // Registration is undone in onDestroy. A hot word read from DataCenter is written back to
        // EntranceSFSearch so later readers of the singleton see the same value; it may still be
        // null.
        EntranceSFSearch.getInstance().onRegister(this);
        mHotWordsElement = EntranceSFSearch.getInstance().getHotWordsElement();
        if (mHotWordsElement == null) {
            mHotWordsElement =
                    (SearchHotWordsBean.HotWordsElement) DataCenter
                            .getInstance()
                            .retrieve(KEY_HOTWORD);
            EntranceSFSearch.getInstance().setHotWordsElement(mHotWordsElement);
        }

        // initTitleBar needs the layout set first to find search_title_bar, and the hot word
        // resolved first to pick the hint. It creates mSearchEditContentView, which the keyword
        // branch below uses.
        setView(R.layout.activity_superfan_new_search, VIEW_MODE_NO_TITLE);
        initTitleBar();
        mKeyWord = getIntent().getStringExtra("keyword");
        // An empty or missing keyword extra opens the preview fragment. Edit focus is requested
        // here only if the guide has already been shown; otherwise focus is given when the guide
        // is dismissed. A keyword such as "cat" is put in the box, and the edit fragment opens
        // directly.
        if (TextUtils.isEmpty(mKeyWord)) {
            if (VelronoPerference.getBoolean(this,
                    "has_shown_sf_search_guide", false)) {
                mSearchEditContentView.requestEditFocus();
            }
            switchToPreviewFragment(savedInstanceState);
        } else {
            mSearchEditContentView.setTitle(mKeyWord);
            switchToEditFragment();
        }

        NBSAppInstrumentation.activityCreateEndIns();
    }


    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Acts only on gaining focus with hints enabled, and only once the preview fragment
        // exists, so a launch straight into the edit fragment shows no guide until the box is
        // cleared.
        if (!hasFocus || !EntranceSuperfan.getShowHintEnable()) {
            return;
        }
        if (mSFSearchPreFragment != null) {
            showGuidePage();
        }
    }

    public void showGuidePage() {
        if (VelronoPerference.getBoolean(this,
                "has_shown_sf_search_guide", false)) {
            return;
        }
        // The popup is built and shown only while mPopupWindow is null, so repeat calls in one
        // activity do not stack windows.
        if (mPopupWindow == null) {
            View popupWindow = View.inflate(this,
                    R.layout.sf_search_guide_page, null);
            View spaceView = popupWindow.findViewById(R.id.spacing);
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) spaceView.getLayoutParams();
            // Pushes the guide content down by the status bar height, because the popup is full
            // screen, has clipping disabled and is placed at the very top.
            layoutParams.topMargin = Utils.getStatusBarHeight(this);
            spaceView.setLayoutParams(layoutParams);
            ImageView imageView = (ImageView) popupWindow
                    .findViewById(R.id.pic2);
            boolean greater = false;
            if (((float) VelronoApplication.SCREEN_WIDTH /
                    VelronoApplication.SCREEN_HEIGHT) - 0.5320197f
                    < 0.00001) {
                greater = true;
            }
            Drawable drawable = greater ? getResources().getDrawable(
                    R.drawable.velrono_sys_icon) : getResources().getDrawable(
                    R.drawable.velrono_sys_icon);
            imageView.setImageDrawable(drawable);

            mPopupWindow = new PopupWindow(popupWindow,
                    Utils.getScreenWidth(this),
                    Utils.getScreentHeight(this), true);
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindow.setFocusable(true);
            mPopupWindow.setClippingEnabled(false);
            mPopupWindow.setOutsideTouchable(true);
            // Any tap on the guide dismisses it and moves focus to the edit box, the focus that
            // onCreate withheld while the guide was pending.
            popupWindow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (mPopupWindow != null && mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                        mSearchEditContentView.requestEditFocus();
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            mPopupWindow.update();
            mPopupWindow.showAtLocation(getCurrentFocus(), Gravity.NO_GRAVITY,
                    0, 0);
        }
        // Saved as soon as the guide is shown, even if the user never taps it, so later calls
        // return early at the check above.
        VelronoPerference.saveBoolean(this,
                "has_shown_sf_search_guide", true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A guide still on screen is dismissed so its window does not outlive the activity.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }

        EntranceSFSearch.getInstance().onUnregister(this);
    }


    private void initTitleBar() {
        SearchNavigationBar bar = (SearchNavigationBar) findViewById(R.id.search_title_bar);
        mSearchEditContentView = new SearchEditContentView(this);
        // Hot word content is used as the hint when present; otherwise the default sf_search_hint
        // string is used.
        if (mHotWordsElement != null && !TextUtils.isEmpty(mHotWordsElement.getContent())) {
            mSearchEditContentView.setHint(mHotWordsElement.getContent());
        } else {
            mSearchEditContentView.setHint(getResources().getString(R.string.sf_search_hint));
        }
        bar.setContentView(mSearchEditContentView);
        bar.setSearchBarClickListener(new SearchNavigationBar.SearchBarClickListener() {
            @Override
            public void onRightViewClick() {
                // The right view closes the screen with no exit animation.
                finish();
                overridePendingTransition(0, 0);
            }
        });
        // Text changes and search clicks are forwarded to doSearchTextChange and doClickSearch;
        // clear and focus events are ignored.
        mSearchEditContentView.setSearchEditClickListener(
                new SearchEditContentView.OnSearchEditClickListener() {
                    @Override
                    public void onTextClear() {

                    }

                    @Override
                    public void onFocusChange(boolean hasFocus) {
                    }

                    @Override
                    public void onSearchTextChange(CharSequence text) {
                        doSearchTextChange(text);
                    }

                    @Override
                    public void onClickSearch(String word) {
                        doClickSearch(word);
                    }
                });
    }

    @Override
    public void initProperty() {
        super.initProperty();
        pageProperty.setPageName("sf_search_input");

    }

    private void switchToPreviewFragment(Bundle savedInstanceState) {
        // The fragment and its presenter are created once and reused. Unlike the edit switch, the
        // replace is committed even when the preview is already shown.
        if (mSFSearchPreFragment == null) {
            mSFSearchPreFragment = SFSearchPreviewFragment.newInstance(intentToFragmentArguments(this.getIntent()));
            mSFSearchPrePresenter = new SFSearchPreviewPresenter(mSFSearchPreFragment, this);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (transaction != null) {
            mVisibleFragment = FRAGMENT_PREVIEW;
            transaction.replace(R.id.activity_superfan_search_content, mSFSearchPreFragment, SEARCH_PRE_FRAGMENT_TAG).commit();
        }
    }

    private void switchToEditFragment() {
        if (mSFSearchEditFragment == null) {
            mSFSearchEditFragment = SFSearchEditFragment.newInstance(intentToFragmentArguments(this.getIntent()));
            mSFSearchEditPresenter = new SFSearchEditPresenter(mSFSearchEditFragment, this);
        }
        // Skipping the transaction while the edit fragment is visible avoids a replace on every
        // keystroke; the association request in doSearchTextChange still runs each time.
        if (mVisibleFragment != FRAGMENT_EDIT) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (transaction != null) {
                mVisibleFragment = FRAGMENT_EDIT;
                transaction.replace(R.id.activity_superfan_search_content, mSFSearchEditFragment, SEARCH_EDIT_FRAGMENT_TAG).commit();
            }
        }
    }

    public void doSearchTextChange(CharSequence text) {
        // Typing "a" switches to edit and requests associations for "a". Deleting back to empty
        // returns to preview and clears the old association list.
        if (TextUtils.isEmpty(text)) {
            switchToPreviewFragment(null);
            if (mSFSearchEditFragment != null) {
                mSFSearchEditFragment.clearAssociation();
            }
        } else {
            switchToEditFragment();
            // switchToEditFragment always creates the presenter first, so it is non-null here.
            mSFSearchEditPresenter.doSearchAssociation(String.valueOf(text));
        }
    }

    public void doClickSearch(String word) {
        boolean isHotWord = false;
        // An empty submit with a hot word either runs the hot word's action when it has a link, or
        // searches the hot word's content flagged as a hot word. A non-empty word, or an empty one
        // with no usable hot word, goes to doSearch as a non-hot search.
        if (TextUtils.isEmpty(word) && mHotWordsElement != null && !TextUtils.isEmpty(mHotWordsElement.getContent())) {
            isHotWord = true;
            if (mHotWordsElement.getAction() != null && !TextUtils.isEmpty(mHotWordsElement.getAction().getLink())) {
                Utils.doAction(this, this.mHotWordsElement.getAction(), null);
                recordEvent(word, isHotWord);
                return;
            } else {
                word = mHotWordsElement.getContent();
                doSearch(word, true);
                return;
            }
        }
        doSearch(word, isHotWord);
    }

    private void doSearch(String word, boolean isHotword) {
        if (word != null) {
            // Trimming first makes a blank entry such as "  " count as empty, which shows the
            // search_box_null toast.
            word = word.trim();
        }

        if (TextUtils.isEmpty(word)) {
            VelronoToast.makeText(getApplicationContext(), getString(R.string.search_box_null), Toast.LENGTH_SHORT).show();
            return;
        }

        //搜索统计
        recordEvent(word, isHotword);

        // The edit presenter is preferred once it exists, even if the preview is showing again,
        // because it is never cleared. The preview presenter is used only if the edit fragment was
        // never opened, and it receives 0 for a hot word and 2 otherwise.
        if (mSFSearchEditPresenter != null) {
            //如果编辑页面存在，直接搜索
            mSFSearchEditPresenter.doSearch(word, "", false);
        } else if (mSFSearchPrePresenter != null) {
            mSFSearchPrePresenter.doSearch(word, isHotword ? 0 : 2);
        }

    }

    private void recordEvent(String word, boolean isHotWord) {
        // Empty words are not logged. Otherwise wd carries the word, and hotword is "1" or "0".
        if (!TextUtils.isEmpty(word)) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("wd", word);
            map.put("hotword", isHotWord ? "1" : "0");
            UserActLogCenter.onEvent(context,
                    "search2_searchbtn",
                    map);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each lifecycle override reports to the NBS agent around its super call, with the begin hook
     * before the call and the end hook after it.
     */
    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());

        super.onRestart();

        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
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
        // onStop reports the stop before super.onStop and has no end hook.
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());

        super.onStop();

    }
}
