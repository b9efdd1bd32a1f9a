package com.velrono.android.module.main.brick.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrono.android.basicarc.model.bean.ImageBean;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.imageloader.ImageUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A scrolling row of tabs bound to a view pager. A tab shows its icon (normal and selected
 * icons) or its title with an underline; the selected tab also shows its selected background.
 * Tapping a tab selects its page, and each tab is reported once when it first comes into view.
 */
public class ImageTabIndicator extends HorizontalScrollView {

    protected static final int HORIZONTAL_MARGIN = Utils.dip2px(8);
    protected static final int VERTICAL_MARGIN = Utils.dip2px(4);
    protected static final int BG_HORIZONTAL_MARGIN = Utils.dip2px(2);
    private static final int ICON_HEIGHT = Utils.dip2px(24);

    protected List<IndicatorItemBean> mItemList;
    protected TabLinearLayout mTabLayout;
    protected final List<View> mTabViewList = new ArrayList<>();
    protected final List<TextView> mTitleViewList = new ArrayList<>();
    protected final List<ImageView> mImageViewList = new ArrayList<>();
    protected final List<ImageView> mBackgroundList = new ArrayList<>();
    protected int mSelectedPosition;

    protected int mTabPaddingLeft = Utils.dip2px(10);
    protected int mTabPaddingTop;
    protected int mTabPaddingRight = Utils.dip2px(10);
    protected int mTabPaddingBottom;
    /** The underline of the selected title: drawable, height, width past the title, and gap. */
    protected int mLineDrawable;
    protected int mLineHeight = Utils.dip2px(2);
    protected int mLineDeltaWidth;
    protected int mLineTopMargin = Utils.dip2px(2);
    /** True: the underline sits right under the title; false: at the tab's bottom. */
    protected boolean mIsNotAlignBottom;

    private float mTextSize = Utils.dip2px(15);
    private int mHighLightColor = Color.parseColor("#333333");
    private int mNormalColor = Color.parseColor("#999999");

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mOnPageChangeListener;
    private OnTabSelectedListener mOnTabSelectedListener;
    private OnDisplayListener mOnDisplayListener;
    private final Set<Integer> mDisplayed = new HashSet<>();

    protected final OnClickListener mOnTabClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!(v instanceof TabView)) {
                return;
            }
            int index = ((TabView) v).getIndex();
            if (mOnTabSelectedListener != null && mOnTabSelectedListener.onTabSelected(index)) {
                return;
            }
            if (mViewPager != null) {
                mViewPager.setCurrentItem(index);
            } else {
                setCurrentItem(index);
            }
        }
    };

    private final ViewPager.OnPageChangeListener mPagerListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (mOnPageChangeListener != null) {
                mOnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            setCurrentItem(position);
            if (mOnPageChangeListener != null) {
                mOnPageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (mOnPageChangeListener != null) {
                mOnPageChangeListener.onPageScrollStateChanged(state);
            }
        }
    };

    public ImageTabIndicator(Context context) {
        super(context);
        init();
    }

    public ImageTabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        mTabLayout = new TabLinearLayout(getContext());
        addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager viewPager) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPagerListener);
        }
        mViewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(mPagerListener);
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        mOnTabSelectedListener = listener;
    }

    public void setOnDisplayListener(OnDisplayListener listener) {
        mOnDisplayListener = listener;
    }

    public void setTextSize(float px) {
        mTextSize = px;
    }

    public void setHighLightColor(int color) {
        mHighLightColor = color;
    }

    public void setNormalColor(int color) {
        mNormalColor = color;
    }

    public void setTabPadding(int left, int top, int right, int bottom) {
        mTabPaddingLeft = left;
        mTabPaddingTop = top;
        mTabPaddingRight = right;
        mTabPaddingBottom = bottom;
    }

    public void setLineDrawable(int drawableId) {
        mLineDrawable = drawableId;
    }

    public void setLineHeight(int px) {
        mLineHeight = px;
    }

    /** Shows these tabs (rebuilt), keeping the selection when it is still in range. */
    public void setItems(List<IndicatorItemBean> items) {
        mItemList = items;
        if (mItemList == null || mSelectedPosition >= mItemList.size()) {
            mSelectedPosition = 0;
        }
        updateView();
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    /** Selects the tab and scrolls it into view. */
    public void setCurrentItem(int position) {
        if (position < 0 || position >= mTabViewList.size()) {
            return;
        }
        mSelectedPosition = position;
        updateAllItemsUI();
        animateToTab(position, true);
    }

    /** Rebuilds the tabs from the item list. */
    protected void updateView() {
        clearViews();
        if (mItemList != null) {
            for (int i = 0; i < mItemList.size(); i++) {
                addTab(i, mItemList.get(i));
            }
        }
        updateAllItemsUI();
        mDisplayed.clear();
        post(new Runnable() {
            @Override
            public void run() {
                animateToTab(mSelectedPosition, false);
                reportDisplayedTabs();
            }
        });
    }

    protected void clearViews() {
        mTabLayout.removeAllViews();
        mTabViewList.clear();
        mTitleViewList.clear();
        mImageViewList.clear();
        mBackgroundList.clear();
    }

    protected void addTab(int index, IndicatorItemBean indicatorItemBean) {
        if (indicatorItemBean == null) {
            return;
        }
        if (indicatorItemBean.hasIcon()) {
            addIconTab(index, indicatorItemBean);
        } else {
            addTextTab(index, indicatorItemBean);
        }
    }

    protected void addIconTab(int index, IndicatorItemBean item) {
        TabView tabView = newTabView(index);
        ImageView bgView = new ImageView(getContext());
        bgView.setScaleType(ImageView.ScaleType.FIT_XY);
        setTabBackground(bgView, item.getSelectedBgColor(), item.getSelectedBg());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        tabView.addView(bgView, params);
        mBackgroundList.add(bgView);

        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ImageUtil.with(getContext()).displayImage(imageView, item.getDefaultIcon().getUrl(), null);
        params = getWiderIconLayoutParams(imageView, item.getDefaultIcon(), item.getSelectedIcon());
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        params.setMargins(HORIZONTAL_MARGIN, VERTICAL_MARGIN, HORIZONTAL_MARGIN, VERTICAL_MARGIN);
        tabView.addView(imageView, params);
        mImageViewList.add(imageView);
        // The background takes the width of the icon with its margins, as the tab does.
        tabView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        bgView.getLayoutParams().width = tabView.getMeasuredWidth();
        addTabView(tabView);
    }

    protected void addTextTab(int index, IndicatorItemBean item) {
        TabView tabView = newTabView(index);
        ImageView bgView = new ImageView(getContext());
        bgView.setScaleType(ImageView.ScaleType.FIT_XY);
        setTabBackground(bgView, item.getSelectedBgColor(), item.getSelectedBg());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                Utils.dip2px(20));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        tabView.addView(bgView, params);
        mBackgroundList.add(bgView);

        TextView label = createTabTextView(item.getTitle());
        label.setSingleLine();
        int textId = index + 10000;
        label.setId(textId);
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        tabView.addView(label, params);
        mTitleViewList.add(label);
        label.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        // The background is 20dp wider than the label, as in SubTitleImageTabIndicator.
        bgView.getLayoutParams().width = label.getMeasuredWidth() + Utils.dip2px(20);

        if (mLineDrawable != 0) {
            View lineView = new View(getContext());
            lineView.setBackgroundResource(mLineDrawable);
            params = new RelativeLayout.LayoutParams(Math.max(mLineDeltaWidth + label.getMeasuredWidth(), 0), mLineHeight);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            if (mIsNotAlignBottom) {
                params.addRule(RelativeLayout.BELOW, textId);
                params.setMargins(0, mLineTopMargin, 0, 0);
            } else {
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
            tabView.addView(lineView, params);
        }
        addTabView(tabView);
    }

    private TabView newTabView(int index) {
        TabView tabView = new TabView(getContext());
        tabView.setIndex(index);
        tabView.setFocusable(true);
        tabView.setOnClickListener(mOnTabClickListener);
        tabView.setPadding(mTabPaddingLeft, mTabPaddingTop, mTabPaddingRight, mTabPaddingBottom);
        return tabView;
    }

    private void addTabView(TabView tabView) {
        mTabViewList.add(tabView);
        mTabLayout.addView(tabView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    protected TextView createTabTextView(CharSequence title) {
        TextView textView = new TextView(getContext());
        textView.setText(title);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        return textView;
    }

    /**
     * Icon size: the icons are drawn at a fixed height, as wide as the wider of the normal and
     * the selected icon at that height, so the tab does not change width when selected.
     */
    protected RelativeLayout.LayoutParams getWiderIconLayoutParams(ImageView imageView, ImageBean icon, ImageBean selectedIcon) {
        int width = scaledWidth(icon);
        width = Math.max(width, scaledWidth(selectedIcon));
        return new RelativeLayout.LayoutParams(width > 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT, ICON_HEIGHT);
    }

    private static int scaledWidth(ImageBean image) {
        if (image == null || image.getW() <= 0 || image.getH() <= 0) {
            return 0;
        }
        return ICON_HEIGHT * image.getW() / image.getH();
    }

    /** The selected background of a tab: its image, else its color as a rounded pill, else none. */
    protected void setTabBackground(ImageView bgView, String color, ImageBean image) {
        if (image != null && image.isValid()) {
            ImageUtil.with(getContext()).displayImage(bgView, image.getUrl(), null);
        } else if (!TextUtils.isEmpty(color)) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(Utils.parseColor(color, "ff"));
            drawable.setCornerRadius(Utils.dip2px(10));
            bgView.setImageDrawable(drawable);
        } else {
            setTagDefaultBg(bgView);
        }
    }

    /** The background of a tab that has none of its own. */
    protected void setTagDefaultBg(ImageView imageView) {
        imageView.setImageDrawable(null);
    }

    private void updateAllItemsUI() {
        for (int i = 0; i < mTabViewList.size(); i++) {
            boolean selected = i == mSelectedPosition;
            View titleView = findTitleView(i);
            if (titleView != null) {
                updateItemUI(titleView, i, selected);
            }
        }
    }

    private View findTitleView(int index) {
        TabView tab = (TabView) mTabViewList.get(index);
        for (TextView title : mTitleViewList) {
            if (isInside(title, tab)) {
                return title;
            }
        }
        for (ImageView image : mImageViewList) {
            if (isInside(image, tab)) {
                return image;
            }
        }
        return null;
    }

    private static boolean isInside(View child, View ancestor) {
        for (Object parent = child.getParent(); parent != null; parent = ((View) parent).getParent()) {
            if (parent == ancestor) {
                return true;
            }
            if (!(parent instanceof View)) {
                return false;
            }
        }
        return false;
    }

    /** Shows a tab's title or icon as selected or not, and its selected background. */
    protected void updateItemUI(View titleView, int tabIndex, boolean selected) {
        if (titleView instanceof TextView) {
            if (selected) {
                setTextViewHighlight((TextView) titleView, mHighLightColor);
            } else {
                setTextViewNormal((TextView) titleView, mNormalColor);
            }
        } else if (titleView instanceof ImageView && mItemList != null && tabIndex < mItemList.size()) {
            IndicatorItemBean item = mItemList.get(tabIndex);
            ImageBean icon = selected && item.getSelectedIcon() != null && item.getSelectedIcon().isValid()
                    ? item.getSelectedIcon() : item.getDefaultIcon();
            if (icon != null) {
                ImageUtil.with(getContext()).displayImage((ImageView) titleView, icon.getUrl(), null);
            }
        }
        if (tabIndex < mBackgroundList.size()) {
            mBackgroundList.get(tabIndex).setVisibility(selected ? VISIBLE : INVISIBLE);
        }
    }

    protected void setTextViewNormal(TextView textView, int color) {
        if (textView != null) {
            textView.setTextColor(color);
            textView.getPaint().setFakeBoldText(false);
        }
    }

    protected void setTextViewHighlight(TextView textView, int color) {
        if (textView != null) {
            textView.setTextColor(color);
            textView.getPaint().setFakeBoldText(true);
        }
    }

    /** Scrolls so the tab sits in the middle of the row. */
    protected void animateToTab(int position, boolean smooth) {
        if (position < 0 || position >= mTabViewList.size()) {
            return;
        }
        View tab = mTabViewList.get(position);
        int scrollX = tab.getLeft() - (getWidth() - tab.getWidth()) / 2;
        if (smooth) {
            smoothScrollTo(scrollX, 0);
        } else {
            scrollTo(scrollX, 0);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        reportDisplayedTabs();
    }

    private void reportDisplayedTabs() {
        if (mOnDisplayListener == null || getWidth() == 0) {
            return;
        }
        Rect rect = new Rect();
        for (int i = 0; i < mTabViewList.size(); i++) {
            if (!mDisplayed.contains(i) && mTabViewList.get(i).getLocalVisibleRect(rect)) {
                mDisplayed.add(i);
                mOnDisplayListener.onItemDisplay(i);
            }
        }
    }

    public interface OnTabSelectedListener {
        /** @return true when the tap was handled and the page must not change */
        boolean onTabSelected(int position);
    }

    public interface OnDisplayListener {
        /** The tab at position came into view for the first time since the tabs were built. */
        void onItemDisplay(int position);
    }

    /**
     * The row of tabs: the tabs may share its width equally, and may have separators between
     * them.
     */
    public static class TabLinearLayout extends LinearLayout {

        private Drawable mDivider;
        private int mDividerWidth;
        private int mDividerPadding;

        public TabLinearLayout(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setWillNotDraw(false);
        }

        /** True: every tab gets the same share of the row's width. */
        public void setDivideEqually(boolean divideEqually) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                LayoutParams params = (LayoutParams) child.getLayoutParams();
                params.width = divideEqually ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT;
                params.weight = divideEqually ? 1 : 0;
                child.setLayoutParams(params);
            }
            if (getParent() instanceof HorizontalScrollView) {
                ViewGroup.LayoutParams params = getLayoutParams();
                params.width = divideEqually ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
                setLayoutParams(params);
            }
        }

        /**
         * Draws the drawable (null: none) between the tabs.
         *
         * @param width   separator width in px
         * @param padding space above and below the separator in px
         */
        public void showDividers(Drawable divider, int width, int padding) {
            mDivider = divider;
            mDividerWidth = width;
            mDividerPadding = padding;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (mDivider == null) {
                return;
            }
            for (int i = 1; i < getChildCount(); i++) {
                View child = getChildAt(i);
                int left = child.getLeft() - mDividerWidth / 2;
                mDivider.setBounds(left, mDividerPadding, left + mDividerWidth, getHeight() - mDividerPadding);
                mDivider.draw(canvas);
            }
        }
    }
}
