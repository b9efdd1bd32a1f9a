package com.velrono.android.basicarc.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velrono.android.basicarc.ui.view.interfaces.IEventOuterHandledListener;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.module.main.brick.bean.CatsBgBean;
import com.velrono.android.module.main.brick.bean.CatsConfigBean;
import com.velrono.android.module.main.brick.bean.CatsItemBean;
import com.velrono.android.module.main.brick.bean.CatsStyleBean;
import com.velrono.android.module.main.brick.ui.view.ImageTabIndicator;
import com.velrono.android.module.main.brick.ui.view.IndicatorItemBean;
import com.velrono.android.module.main.brick.ui.view.SubTitleImageTabIndicator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The category bar above a category pager: a scrolling tab strip of the categories (a
 * {@link SubTitleImageTabIndicator} tied to the pager) and, at its right end, a toggle button that
 * drops a grid of all category names below the bar. Picking a name there selects that page and
 * closes the grid. The view also reports each tab once it is on screen, once per tab until the
 * data or the bar's showing changes.
 */
public class CategoryIndicatorView extends LinearLayout {

    /** The toggle button: its click (when the host handles it first) and the grid opening or closing. */
    public interface OnToggleListener {
        /**
         * With {@link #setNeedToggleBtnOuterHandle(boolean)} on, a click that would open the grid
         * comes here first; the grid opens once the host calls the listener back.
         */
        void onToggleClick(IEventOuterHandledListener listener);

        void onExpanded();

        void onCollapsed();
    }

    /** A category picked in the dropped grid, by its index. */
    public interface DropDownCatsClickListener {
        void onCatClick(int index);
    }

    /** A tab tapped in the strip; returning false keeps the current tab. */
    public interface OnTabSelectedListener {
        boolean onTabSelected(int position);
    }

    private static final int DROP_DOWN_COLUMNS = 4;
    private static final int DEFAULT_TEXT_COLOR = 0xFF333333;

    private final SubTitleImageTabIndicator mIndicator;
    private final ImageView mToggleBtn;
    private final List<CatsItemBean> mCats = new ArrayList<>();
    private final List<IndicatorItemBean> mItems = new ArrayList<>();
    private final Set<Integer> mReportedPositions = new HashSet<>();

    private ViewPager mViewPager;
    private PopupWindow mDropDown;
    private boolean mExpanded;
    private boolean mNeedToggleBtnOuterHandle;
    private float mToggleRatio;
    private int mToggleExpandImage;
    private int mToggleCollapseImage;
    private int mDropDownHorizontalMargin;
    private int mDropDownBackground;
    private int mHighLightColor = Color.BLACK;
    private int mNormalColor = DEFAULT_TEXT_COLOR;
    private int mSelectedId;

    private OnToggleListener mOnToggleListener;
    private DropDownCatsClickListener mDropDownCatsClickListener;
    private OnTabSelectedListener mOnTabSelectedListener;
    private ImageTabIndicator.OnDisplayListener mOnDisplayListener;

    private final ViewTreeObserver.OnScrollChangedListener mScrollChangedListener =
            new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    reportDisplayedTabs();
                }
            };

    public CategoryIndicatorView(Context context) {
        this(context, null);
    }

    public CategoryIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);

        mIndicator = new SubTitleImageTabIndicator(context);
        addView(mIndicator, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        mIndicator.setOnTabSelectedListener(new ImageTabIndicator.OnTabSelectedListener() {
            @Override
            public boolean onTabSelected(int position) {
                // The strip takes true as "handled, keep the page"; here false keeps the tab.
                return mOnTabSelectedListener != null && !mOnTabSelectedListener.onTabSelected(position);
            }
        });

        mToggleBtn = new ImageView(context);
        mToggleBtn.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mToggleBtn.setVisibility(GONE);
        addView(mToggleBtn, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mToggleBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onToggleBtnClick();
            }
        });
    }

    /** The indicator strip, e.g. to ask whether the tabs show sub-titles. */
    public SubTitleImageTabIndicator getIndicator() {
        return mIndicator;
    }

    // ******************* toggle and drop-down *******************

    /** When on, a click that would open the grid first goes to the host (see OnToggleListener). */
    public void setNeedToggleBtnOuterHandle(boolean need) {
        mNeedToggleBtnOuterHandle = need;
    }

    /** The toggle button's width:height, as "w:h" (e.g. "76:88"); its height is the bar's. */
    public void setToggleBtnRatio(String ratio) {
        mToggleRatio = 0;
        if (!TextUtils.isEmpty(ratio)) {
            String[] parts = ratio.split(":");
            if (parts.length == 2) {
                try {
                    float w = Float.parseFloat(parts[0].trim());
                    float h = Float.parseFloat(parts[1].trim());
                    if (w > 0 && h > 0) {
                        mToggleRatio = w / h;
                    }
                } catch (NumberFormatException e) {
                    mToggleRatio = 0;
                }
            }
        }
        requestLayout();
    }

    /** The toggle image while the grid is open. */
    public void setDefaultToggleExpandImage(int resId) {
        mToggleExpandImage = resId;
        updateToggleImage();
    }

    /** The toggle image while the grid is closed. */
    public void setDefaultToggleCollapseImage(int resId) {
        mToggleCollapseImage = resId;
        updateToggleImage();
    }

    /** Space between each side of the bar and the dropped grid. */
    public void setDropDownHorizontalMargin(int margin) {
        mDropDownHorizontalMargin = margin;
    }

    public void setDropDownListBackground(int resId) {
        mDropDownBackground = resId;
    }

    public void setOnToggleListener(OnToggleListener listener) {
        mOnToggleListener = listener;
    }

    public void setDropDownCatClickListener(DropDownCatsClickListener listener) {
        mDropDownCatsClickListener = listener;
    }

    private void onToggleBtnClick() {
        if (mExpanded) {
            collapse();
            return;
        }
        if (mNeedToggleBtnOuterHandle && mOnToggleListener != null) {
            mOnToggleListener.onToggleClick(new IEventOuterHandledListener() {
                @Override
                public void onEventOuterHandled() {
                    expand();
                }
            });
        } else {
            expand();
        }
    }

    private void expand() {
        if (mExpanded || mCats.isEmpty() || getWindowToken() == null) {
            return;
        }
        int width = Math.max(getWidth() - 2 * mDropDownHorizontalMargin, 0);
        mDropDown = new PopupWindow(createDropDownContent(), width, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDropDown.setOutsideTouchable(true);
        mDropDown.setFocusable(true);
        mDropDown.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDropDown.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mDropDown = null;
                if (mExpanded) {
                    mExpanded = false;
                    updateToggleImage();
                    if (mOnToggleListener != null) {
                        mOnToggleListener.onCollapsed();
                    }
                }
            }
        });
        mDropDown.showAsDropDown(this, mDropDownHorizontalMargin, 0);
        mExpanded = true;
        updateToggleImage();
        if (mOnToggleListener != null) {
            mOnToggleListener.onExpanded();
        }
    }

    private void collapse() {
        if (mDropDown != null) {
            // The dismiss listener resets the state and tells the toggle listener.
            mDropDown.dismiss();
        }
    }

    private View createDropDownContent() {
        Context context = getContext();
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(DROP_DOWN_COLUMNS);
        int padding = Utils.dip2px(10);
        grid.setPadding(padding, padding, padding, padding);
        if (mDropDownBackground != 0) {
            grid.setBackgroundResource(mDropDownBackground);
        } else {
            grid.setBackgroundColor(Color.WHITE);
        }
        int cellHeight = Utils.dip2px(32);
        int cellMargin = Utils.dip2px(4);
        for (int i = 0; i < mCats.size(); i++) {
            CatsItemBean cat = mCats.get(i);
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setSingleLine(true);
            cell.setEllipsize(TextUtils.TruncateAt.END);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            cell.setText(cat == null ? "" : cat.getName());
            cell.setTextColor(i == mSelectedId ? mHighLightColor : mNormalColor);
            final int index = i;
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDropDownCatsClickListener != null) {
                        mDropDownCatsClickListener.onCatClick(index);
                    }
                    selectIndicatorItem(index);
                    collapse();
                }
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(
                    GridLayout.spec(i / DROP_DOWN_COLUMNS), GridLayout.spec(i % DROP_DOWN_COLUMNS, 1f));
            params.width = 0;
            params.height = cellHeight;
            params.setMargins(cellMargin, cellMargin, cellMargin, cellMargin);
            grid.addView(cell, params);
        }
        return grid;
    }

    private void updateToggleImage() {
        int resId = mExpanded ? mToggleExpandImage : mToggleCollapseImage;
        if (resId != 0) {
            mToggleBtn.setImageResource(resId);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The toggle button's width follows the measured bar height through the ratio.
        if (mToggleRatio > 0 && mToggleBtn.getVisibility() != GONE) {
            int toggleWidth = Math.round(getMeasuredHeight() * mToggleRatio);
            LayoutParams params = (LayoutParams) mToggleBtn.getLayoutParams();
            if (params.width != toggleWidth) {
                params.width = toggleWidth;
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    // ******************* indicator look *******************

    /** Tab title size in px. */
    public void setTabIndicatorTextSize(int textSizePx) {
        mIndicator.setTextSize(textSizePx);
    }

    public void setIndicatorHighLightColor(int color) {
        mHighLightColor = color;
        mIndicator.setHighLightColor(color);
    }

    public void setIndicatorNormalColor(int color) {
        mNormalColor = color;
        mIndicator.setNormalColor(color);
    }

    public void setIndicatorTabPadding(int left, int top, int right, int bottom) {
        mIndicator.setTabPadding(left, top, right, bottom);
    }

    /**
     * The server's look for the bar: title colours and size (in dp). Unset values keep what the
     * page set; the tabs are rebuilt with the new look.
     */
    public void updateCatsConfig(CatsConfigBean config) {
        if (config == null) {
            return;
        }
        if (!TextUtils.isEmpty(config.getFontColor())) {
            setIndicatorNormalColor(Utils.parseColor(config.getFontColor(), "ff", mNormalColor));
        }
        if (!TextUtils.isEmpty(config.getSelectedFontColor())) {
            setIndicatorHighLightColor(Utils.parseColor(config.getSelectedFontColor(), "ff", mHighLightColor));
        }
        if (config.getFontSize() > 0) {
            setTabIndicatorTextSize(Utils.dip2px(config.getFontSize()));
        }
        rebuildTabs();
    }

    /** Background (default and sticky), separators and equal-width tabs, as the strip draws them. */
    public void updateCatsStyle(CatsBgBean bgBean, CatsStyleBean separatorBean, int divideEqually) {
        mIndicator.updateCatsStyle(bgBean, separatorBean, divideEqually);
    }

    /** Switches the strip between its sticky-at-top and default backgrounds. */
    public void setSticked(boolean sticked) {
        mIndicator.setSticked(sticked);
    }

    // ******************* data and selection *******************

    public void setIndicatorViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        mIndicator.setViewPager(viewPager);
    }

    /** Page changes of the pager, passed on by the strip. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mIndicator.setOnPageChangeListener(listener);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        mOnTabSelectedListener = listener;
    }

    /** Told of each tab once it is on screen (see the class comment). */
    public void setOnDisplayListener(ImageTabIndicator.OnDisplayListener listener) {
        mOnDisplayListener = listener;
        postReportDisplayedTabs();
    }

    /** New categories; the first tab is selected unless the pager already shows another one. */
    public void updateCatsData(List<CatsItemBean> cats) {
        int selected = mViewPager == null ? 0 : mViewPager.getCurrentItem();
        updateCatsData(cats, selected);
    }

    /** New categories with the tab at selectedPosition selected. */
    public void updateCatsData(List<CatsItemBean> cats, int selectedPosition) {
        mCats.clear();
        if (cats != null) {
            mCats.addAll(cats);
        }
        collapse();
        mToggleBtn.setVisibility(mCats.isEmpty() ? GONE : VISIBLE);

        mItems.clear();
        for (CatsItemBean cat : mCats) {
            // A missing category keeps an empty tab, so tab, page and grid indices stay the same.
            mItems.add(cat != null ? new IndicatorItemBean(cat)
                    : new IndicatorItemBean("", null, null, null, null, null, null));
        }
        rebuildTabs();
        if (!mItems.isEmpty()) {
            // Only the strip is moved here: the pager may still hold the old pages.
            mSelectedId = Math.max(0, Math.min(selectedPosition, mItems.size() - 1));
            mIndicator.setCurrentItem(mSelectedId);
        }
    }

    /** Rebuilds the tabs from the current categories, e.g. after the pager's pages changed. */
    public void notifyIndicatorDataSetChanged() {
        rebuildTabs();
        mIndicator.setCurrentItem(mSelectedId);
    }

    /** Selects a tab and its page. */
    public void selectIndicatorItem(int position) {
        mSelectedId = position;
        if (mViewPager != null && mViewPager.getAdapter() != null
                && position >= 0 && position < mViewPager.getAdapter().getCount()) {
            // The strip follows the pager's page change.
            mViewPager.setCurrentItem(position);
        }
        mIndicator.setCurrentItem(position);
    }

    /** Remembers the selected page so the dropped grid marks it. */
    public void updateSelectedId(int position) {
        mSelectedId = position;
    }

    /** The bar was shown again: every tab on screen is reported anew. */
    public void handleTabBarShown() {
        mReportedPositions.clear();
        postReportDisplayedTabs();
    }

    /** Builds the tabs again from the current items; what is on screen is reported anew. */
    private void rebuildTabs() {
        mIndicator.setItems(new ArrayList<>(mItems));
        mReportedPositions.clear();
        postReportDisplayedTabs();
    }

    // ******************* display reports *******************

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(mScrollChangedListener);
        postReportDisplayedTabs();
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(mScrollChangedListener);
        collapse();
        super.onDetachedFromWindow();
    }

    private void postReportDisplayedTabs() {
        post(new Runnable() {
            @Override
            public void run() {
                reportDisplayedTabs();
            }
        });
    }

    /**
     * Reports the tabs at least half on screen that were not reported yet. The strip holds one
     * row of tab views, in category order.
     */
    private void reportDisplayedTabs() {
        if (mOnDisplayListener == null || !isShown() || mCats.isEmpty()
                || !(mIndicator.getChildAt(0) instanceof ViewGroup)) {
            return;
        }
        ViewGroup tabs = (ViewGroup) mIndicator.getChildAt(0);
        Rect rect = new Rect();
        int count = Math.min(tabs.getChildCount(), mCats.size());
        for (int i = 0; i < count; i++) {
            if (mReportedPositions.contains(i)) {
                continue;
            }
            View tab = tabs.getChildAt(i);
            if (tab.getWidth() > 0 && tab.getGlobalVisibleRect(rect) && rect.width() * 2 >= tab.getWidth()) {
                mReportedPositions.add(i);
                mOnDisplayListener.onItemDisplay(i);
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        if (visibility != VISIBLE) {
            collapse();
        }
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            postReportDisplayedTabs();
        }
    }
}
