package com.velrono.android.module.superfan.limited;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velrono.android.basicarc.model.bean.EntryCoupleBean;
import com.velrono.android.basicarc.model.bean.ImageBean;
import com.velrono.android.basicarc.model.bean.NewsInfoBean;
import com.velrono.android.basicarc.ui.view.MultiPagerTabView;
import com.velrono.android.basicarc.ui.view.interfaces.OnTabPageStickListener;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.VelronoToast;
import com.velrono.android.basicarc.util.imageloader.ImageUtil;
import com.velrono.android.module.ad.AdActivityController;
import com.velrono.android.module.ad.model.bean.AdGroup;
import com.velrono.android.module.ad.model.bean.AdStruct;
import com.velrono.android.module.superfan.limited.model.bean.SFCatBean;
import com.velrono.android.module.superfan.limited.model.bean.SFLayoutSearchBean;
import com.velrono.android.module.superfan.limited.model.bean.SFLimitedSessionBean;
import com.velrono.android.module.superfan.ui.view.SFNavigationBar;

import java.util.ArrayList;
import java.util.List;

/**
 * The limited-time sale page (root of its fragment's layout): a title bar with the search box,
 * the row of sessions, the ad area and the session's categories of products, hosted in a
 * SFLimitedSessionFragment, over the page's background image.
 */
public class SFLimitedView extends FrameLayout implements SFLimitedContract.View {

    /** What the page needs to know of its fragment. */
    public interface IParentProperty {
        boolean isParentHidden();
    }

    /** Told when the title bar shows its search box (true) or the plain title (false). */
    public interface OnTitleBarChangeListener {
        void onTitleBarChange(boolean showInput);
    }

    private static final String FRAGMENT_TAG = "sf_limited_session";
    private static final int COLOR_NORMAL = Color.parseColor("#666666");
    private static final int COLOR_SELECTED = Color.parseColor("#ff2f6a");

    private final ImageView mBackgroundView;
    private final View mStatusBarView;
    private final SFNavigationBar mTitleBar;
    private final LinearLayout mSessionRow;
    private final FrameLayout mAdContainer;
    private final FrameLayout mBannerContainer;
    private final FrameLayout mContentContainer;
    private final ProgressBar mProgressBar;
    private final List<SFLimitedSessionBean> mSessions = new ArrayList<>();

    private SFLimitedContract.Presenter mPresenter;
    private FragmentManager mFragmentManager;
    private SFLimitedSessionFragment mSessionFragment;
    private IParentProperty mParentProperty;
    private OnTitleBarChangeListener mOnTitleBarChangeListener;
    private OnTabPageStickListener mOnPageStickListener;
    private String mPageName;
    private SFLayoutSearchBean mSearchBean;
    private String mBackgroundAction;
    private boolean mPopupWindowEnabled = true;

    public SFLimitedView(Context context) {
        this(context, null);
    }

    public SFLimitedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBackgroundView = new ImageView(context);
        mBackgroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mBackgroundView, new LayoutParams(LayoutParams.MATCH_PARENT, Utils.dip2px(context, 200)));
        mBackgroundView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(mBackgroundAction)) {
                    Utils.openVelronoScheme(getContext(), mBackgroundAction);
                }
            }
        });

        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mStatusBarView = new View(context);
        mStatusBarView.setVisibility(GONE);
        page.addView(mStatusBarView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                Utils.getStatusBarHeight(context)));
        mTitleBar = new SFNavigationBar(context);
        mTitleBar.setNavBarClickListener(new SFNavigationBar.NavBarClickListener() {
            @Override
            public void onLeftImageClick() {
                if (mPresenter != null) {
                    mPresenter.close();
                }
            }

            @Override
            public void onRightViewClick() {
                if (mSearchBean != null && mSearchBean.getAction() != null) {
                    Utils.doAction(getContext(), mSearchBean.getAction(), null);
                }
            }
        });
        page.addView(mTitleBar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Utils.dip2px(context, 44)));
        mSessionRow = new LinearLayout(context);
        mSessionRow.setOrientation(LinearLayout.HORIZONTAL);
        mSessionRow.setBackgroundColor(Color.WHITE);
        page.addView(mSessionRow, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Utils.dip2px(context, 48)));
        mAdContainer = new FrameLayout(context);
        page.addView(mAdContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mBannerContainer = new FrameLayout(context);
        page.addView(mBannerContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mContentContainer = new FrameLayout(context);
        mContentContainer.setId(View.generateViewId());
        page.addView(mContentContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        mProgressBar = new ProgressBar(context);
        mProgressBar.setVisibility(GONE);
        addView(mProgressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    // ---- driven by the fragment ----

    public void setParentProperty(IParentProperty parentProperty) {
        mParentProperty = parentProperty;
    }

    public void setOnTitleBarChangeListener(OnTitleBarChangeListener listener) {
        mOnTitleBarChangeListener = listener;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    public void setPageName(String pageName) {
        mPageName = pageName;
    }

    public void setOnPageStickListener(OnTabPageStickListener listener) {
        mOnPageStickListener = listener;
    }

    /** Puts a spacer of the status bar's height above the title, for a page drawn under it. */
    public void initStatusBarFakeView() {
        mStatusBarView.setVisibility(VISIBLE);
    }

    /** The search hint the tab's hot words give; loaded words show when the page is visible. */
    public void updateNavigationHowWords(String key, boolean force, boolean visible) {
        if (visible && mSearchBean != null && !TextUtils.isEmpty(mSearchBean.getHint())) {
            mTitleBar.setSearchHint(mSearchBean.getHint());
        }
    }

    public void start() {
        if (mPresenter != null && (mParentProperty == null || !mParentProperty.isParentHidden())) {
            mPresenter.refreshDateIfOutOfTime();
        }
    }

    public void stop() {
        setRefreshing(false);
    }

    public void resume() {
        if (mSessionFragment != null && mSessionFragment.isAdded()) {
            mSessionFragment.setUserVisibleHint(mParentProperty == null || !mParentProperty.isParentHidden());
        }
    }

    public void pause() {
        setRefreshing(false);
    }

    public void onHiddenChanged(boolean hidden) {
        if (mSessionFragment != null && mSessionFragment.isAdded()) {
            mSessionFragment.onHiddenChanged(hidden);
        }
    }

    /** The tab shows the back-to-top rocket once the products are scrolled down. */
    public boolean shouldRocketState() {
        return mSessionFragment != null && mSessionFragment.canScrollVertically(-1);
    }

    /** A click on the tab in the rocket state scrolls the products back to the top. */
    public void onTabStateChange(int state) {
        if (state == MultiPagerTabView.STATE_SELECTED_ROCKET && mSessionFragment != null) {
            mSessionFragment.scrollToTop();
            if (mOnPageStickListener != null) {
                mOnPageStickListener.onPageStickChange(false);
            }
        }
    }

    /** The x of the centre of the icon named by guild ("fav"), or -1. */
    public int getIconLocation(String guild) {
        if (!"fav".equals(guild) || getWidth() == 0) {
            return -1;
        }
        return getWidth() - mTitleBar.getFavIconRightOffset();
    }

    public void destroy() {
        mPresenter = null;
        mSessions.clear();
        mSessionRow.removeAllViews();
    }

    // ---- SFLimitedContract.View ----

    @Override
    public void setPresenter(SFLimitedContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void refreshCategory() {
        if (mSessionFragment != null) {
            mSessionFragment.refresh();
        }
    }

    @Override
    public void refreshSession(SFLimitedSessionBean session) {
        if (mSessionFragment != null && session != null) {
            mSessionFragment.setSessionState(session.getState());
            mSessionFragment.refresh();
        }
    }

    @Override
    public void updateSession(List<SFLimitedSessionBean> sessionBeans) {
        mSessions.clear();
        mSessionRow.removeAllViews();
        if (sessionBeans == null) {
            return;
        }
        mSessions.addAll(sessionBeans);
        for (final SFLimitedSessionBean session : mSessions) {
            TextView item = new TextView(getContext());
            item.setGravity(Gravity.CENTER);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            item.setTextColor(COLOR_NORMAL);
            item.setText(TextUtils.isEmpty(session.getTimeText()) ? session.getTitle()
                    : session.getTimeText() + "\n" + session.getTitle());
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPresenter != null) {
                        mPresenter.handleSessionClicked(session);
                    }
                }
            });
            mSessionRow.addView(item, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    @Override
    public void updateSessionState(SFLimitedSessionBean sessionBean, int currSession) {
        for (int i = 0; i < mSessionRow.getChildCount(); i++) {
            ((TextView) mSessionRow.getChildAt(i)).setTextColor(i == currSession ? COLOR_SELECTED : COLOR_NORMAL);
        }
        if (mSessionFragment != null && sessionBean != null) {
            mSessionFragment.setSessionState(sessionBean.getState());
        }
    }

    /** The ad area is drawn by the ad controller; the page only shows or hides it. */
    @Override
    public void updateAd(@Nullable AdStruct adBean, @NonNull AdActivityController adController) {
        mAdContainer.setVisibility(adBean == null ? GONE : VISIBLE);
    }

    @Override
    public void updateBanner(AdGroup adGroup, AdActivityController adController) {
        mBannerContainer.setVisibility(adGroup == null ? GONE : VISIBLE);
    }

    @Override
    public void showCategoryView() {
        mContentContainer.setVisibility(VISIBLE);
    }

    @Override
    public void hideCategoryView() {
        mContentContainer.setVisibility(GONE);
    }

    @Override
    public void showTitle(boolean animatory) {
        mTitleBar.setVisibility(VISIBLE);
        if (animatory) {
            mTitleBar.setAlpha(0f);
            mTitleBar.animate().alpha(1f).start();
        }
        if (mOnTitleBarChangeListener != null) {
            mOnTitleBarChangeListener.onTitleBarChange(true);
        }
    }

    @Override
    public void hideTitle() {
        mTitleBar.setVisibility(GONE);
        if (mOnTitleBarChangeListener != null) {
            mOnTitleBarChangeListener.onTitleBarChange(false);
        }
    }

    @Override
    public void showSessionView() {
        mSessionRow.setVisibility(VISIBLE);
    }

    @Override
    public void hideAd() {
        mAdContainer.setVisibility(GONE);
    }

    @Override
    public void hideSessionView() {
        mSessionRow.setVisibility(GONE);
    }

    @Override
    public void showAd() {
        mAdContainer.setVisibility(VISIBLE);
    }

    @Override
    public void hideSessionCategoryContainer() {
        mContentContainer.setVisibility(GONE);
        mSessionRow.setVisibility(GONE);
    }

    @Override
    public void showSessionCategoryContainer() {
        mContentContainer.setVisibility(VISIBLE);
        mSessionRow.setVisibility(mSessions.size() > 1 ? VISIBLE : GONE);
    }

    @Override
    public void hideBanner() {
        mBannerContainer.setVisibility(GONE);
    }

    @Override
    public void showBanner() {
        mBannerContainer.setVisibility(VISIBLE);
    }

    @Override
    public void showErrorMessage(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            VelronoToast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    /** The products of the new session are shown from their top. */
    @Override
    public void switchSession(SFLimitedSessionBean prevSession) {
        if (mSessionFragment != null) {
            mSessionFragment.scrollToTop();
        }
    }

    @Override
    public void updateTitle(SFLayoutSearchBean searchBean) {
        mSearchBean = searchBean;
        if (searchBean != null) {
            mTitleBar.setTitle(searchBean.getTitle());
            if (!TextUtils.isEmpty(searchBean.getHint())) {
                mTitleBar.setSearchHint(searchBean.getHint());
            }
        }
    }

    /** News of an entry are shown as the title bar's title. */
    @Override
    public void updateNewView(EntryCoupleBean entryBean, NewsInfoBean newsInfo) {
        if (entryBean != null && mSearchBean == null) {
            mTitleBar.setSearchVisible(false);
        }
    }

    @Override
    public void updateBackground(ImageBean fgBg, String action) {
        mBackgroundAction = action;
        if (fgBg != null && !TextUtils.isEmpty(fgBg.getUrl())) {
            mBackgroundView.setVisibility(VISIBLE);
            ImageUtil.with(getContext()).displayImage(mBackgroundView, fgBg.getUrl());
        } else {
            mBackgroundView.setVisibility(GONE);
        }
    }

    /** The session's categories go to its session fragment, added on first use. */
    @Override
    public void updateCategory(SFCatBean catBean) {
        if (catBean == null || mFragmentManager == null) {
            return;
        }
        if (mSessionFragment == null) {
            mSessionFragment = (SFLimitedSessionFragment) mFragmentManager.findFragmentByTag(FRAGMENT_TAG);
        }
        if (mSessionFragment == null) {
            mSessionFragment = new SFLimitedSessionFragment(catBean.getCats(), catBean.getConfig());
            mFragmentManager.beginTransaction().replace(mContentContainer.getId(), mSessionFragment, FRAGMENT_TAG)
                    .commitAllowingStateLoss();
        } else {
            mSessionFragment.updateCategories(catBean.getCats(), catBean.getConfig());
        }
    }

    @Override
    public void setPopupWindowEnabled(boolean enabled) {
        mPopupWindowEnabled = enabled;
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        mProgressBar.setVisibility(refreshing ? VISIBLE : GONE);
    }
}
