/*
 * Builds a tab strip on top of ImageTabIndicator whose tabs can carry a subtitle under the title,
 * and styles the strip, each tab and each subtitle from the Cats* style beans. updateView decides
 * whether any item has a subtitle before the superclass rebuild runs. If one does, icon and text
 * tabs are built as a title container plus a subtitle layout; otherwise the superclass builders
 * are used. addTab and the subtitle builders fill lists by tab position, and updateItemUI reads
 * them on each selection change to swap backgrounds and subtitle content. Image loads are tied to
 * their target view by a tag, so a later update drops a stale result.
 */
package com.velrono.android.module.main.brick.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.model.bean.ImageBean;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.imageloader.ImageJob;
import com.velrono.android.basicarc.util.imageloader.ImageUtil;
import com.velrono.android.basicarc.util.imageloader.implement.ImageData;
import com.velrono.android.basicarc.util.imageloader.implement.ImageListener;
import com.velrono.android.basicarc.util.imageloader.model.ImageError;
import com.velrono.android.lib.R;
import com.velrono.android.module.main.brick.bean.CatsBgBean;
import com.velrono.android.module.main.brick.bean.CatsItemBgBean;
import com.velrono.android.module.main.brick.bean.CatsItemSubTitleBean;
import com.velrono.android.module.main.brick.bean.CatsStyleBean;

import java.util.ArrayList;
import java.util.List;

public class SubTitleImageTabIndicator extends ImageTabIndicator {

    /**
     * Fixed ids shared by every tab's subtitle children; lookups stay per tab because
     * updateSubTitlesView searches inside one subtitle layout with findViewById.
     */
    protected static final int SUB_TITLE_IMAGE_ID = R.id.cat_sub_title_image;
    protected static final int SUB_TITLE_TEXT_ID = R.id.cat_sub_title_text;
    /**
     * Height of the container holding the title; the subtitle layout is placed below it at
     * HEIGHT_SUB_TITLE.
     */
    private static final int HEIGHT_TITLE_LAYOUT = Utils.dip2px(34.0f);
    private static final int HEIGHT_SUB_TITLE = Utils.dip2px(18.0f);
    private static final int SUB_TITLE_VERTICAL_MARGIN = Utils.dip2px(1.0f);
    /**
     * Strip background styles; updateBackground takes the top style when sticked and the default
     * style otherwise.
     */
    private CatsBgBean mCatsBgBean;
    private CatsStyleBean mCatsSeparatorBean;
    /**
     * Starts at 0 and is compared in updateCatsStyle to detect a change; the value 1 turns on
     * equal division.
     */
    private int mCatsDivideEqually;
    /**
     * Applied in pixels through COMPLEX_UNIT_PX in addSubText, so setSubTextSize only affects
     * subtitle views built afterwards.
     */
    private int mSubTextSize = Utils.dip2px(12);

    /**
     * One entry per tab built on the subtitle path, including null when that item has no subtitle
     * bean, so the list index matches the tab index.
     */
    protected final List<View> mSubTitleViewList = new ArrayList<>();      //副标题
    /**
     * Filled by addTab with each item's background bean and read by updateTabItemBackground at the
     * same index.
     */
    protected final List<CatsItemBgBean> mTabItemBackgroundList = new ArrayList<>();

    private boolean mShowSubTitles;
    private boolean mSticked;

    public SubTitleImageTabIndicator(final Context context) {
        super(context);
    }

    public SubTitleImageTabIndicator(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void updateView() {
        // Computed before super.updateView so the flag is already set for any addIconTab or
        // addTextTab call made during the rebuild.
        mShowSubTitles = shouldShowSubTitles();
        super.updateView();
    }

    @Override
    protected void clearViews() {
        // Both lists are cleared together with the superclass views so stale entries cannot shift
        // the index mapping of a new set of tabs.
        super.clearViews();
        mTabItemBackgroundList.clear();
        mSubTitleViewList.clear();
    }

    /**
     * Returns true as soon as any non-null item has a subtitle bean. It returns false for a null
     * or empty list, so one subtitled item switches every tab to the subtitle layout.
     */
    public boolean shouldShowSubTitles() {
        if (mItemList != null) {
            IndicatorItemBean itemBean;
            for (int i = 0; i < mItemList.size(); i++) {
                itemBean = mItemList.get(i);
                if (itemBean != null && itemBean.getSubTitleBean() != null) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void addTab(final int index, final IndicatorItemBean indicatorItemBean) {
        super.addTab(index, indicatorItemBean);

        if (indicatorItemBean != null) {
            // Added after super.addTab so the tab's views exist before its background is tracked;
            // the bean itself may be null, which later clears the tab background.
            mTabItemBackgroundList.add(indicatorItemBean.getBackgroundBean());
        }
    }
    @Override
    protected void addIconTab(final int index, @NonNull final IndicatorItemBean indicatorItemBean) {
        //如果有副标题，则走副标题显示逻辑
        if (mShowSubTitles) {
            // Only this path adds to mSubTitleViewList; on the superclass path that list stays
            // empty, and updateSubTitlesView does nothing.
            addIconTabWithSubTitles(index, indicatorItemBean.getDefaultIcon(), indicatorItemBean.getSelectedIcon(), indicatorItemBean.getSelectedBg(),
                    indicatorItemBean.getSelectedBgColor(), indicatorItemBean.getSubTitleBean());
        } else {
            super.addIconTab(index, indicatorItemBean);
        }
    }

    @Override
    protected void addTextTab(final int index, @NonNull final IndicatorItemBean indicatorItemBean) {
        //如果有副标题，则走副标题显示逻辑
        if (mShowSubTitles) {
            addTextTabWithSubTitles(index, indicatorItemBean.getTitle(), indicatorItemBean.getSelectedBg(),
                    indicatorItemBean.getSelectedBgColor(), indicatorItemBean.getSubTitleBean());
        } else {
            super.addTextTab(index, indicatorItemBean);
        }
    }

    @Override
    protected void updateItemUI(@NonNull final View textView, final int tabIndex, final boolean selected) {
        // Superclass state is applied first, then this class's per-tab background and subtitle
        // content for the same selection state.
        super.updateItemUI(textView, tabIndex, selected);
        updateTabItemBackground(textView, tabIndex, selected);
        updateSubTitlesView(tabIndex, selected);
    }

    private void addIconTabWithSubTitles(final int index, final ImageBean icon, final ImageBean currentIcon,
                                         final ImageBean currentBg, final String currentBgColor, final CatsItemSubTitleBean subTitleBean) {
        final TabView tabView = new TabView(getContext());
        tabView.setIndex(index);
        tabView.setFocusable(true);
        tabView.setOnClickListener(mOnTabClickListener);
        tabView.setPadding(mTabPaddingLeft, mTabPaddingTop, mTabPaddingRight, mTabPaddingBottom);

        // titleParent needs its id before addSubTitleLayout runs, because the subtitle layout's
        // BELOW rule points at that id.
        final RelativeLayout titleParent = new RelativeLayout(getContext());     //主标题和副标题的共同父容器
        titleParent.setId(R.id.cat_title_layout);
        RelativeLayout.LayoutParams relativeParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, HEIGHT_TITLE_LAYOUT);
        tabView.addView(titleParent, relativeParam);

        //添加副标题布局项
        final View subTitleView = addSubTitleLayout(tabView, titleParent, subTitleBean, index);
        mSubTitleViewList.add(subTitleView);

        final ImageView bgView = new ImageView(getContext());
        bgView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The background sits under the icon in titleParent. Its width is replaced below by the
        // measured tab width.
        setTabBackground(bgView,currentBgColor, currentBg);
        relativeParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        relativeParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleParent.addView(bgView, relativeParam);
        mBackgroundList.add(bgView);

        final ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // icon must be non-null here, since getUrl is called on it directly.
        ImageUtil.with(getContext()).displayImage(imageView, icon.getUrl(), null);
        relativeParam = getWiderIconLayoutParams(imageView, icon, currentIcon);
        relativeParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        relativeParam.setMargins(HORIZONTAL_MARGIN, VERTICAL_MARGIN, HORIZONTAL_MARGIN,
                VERTICAL_MARGIN);
        titleParent.addView(imageView,relativeParam);

        mTabViewList.add(tabView);
        final LinearLayout.LayoutParams linearParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mTabLayout.addView(tabView, linearParam);
        // Measured with UNSPECIFIED after being added to the strip to get the tab's natural width,
        // which the background and subtitle then copy.
        tabView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        RelativeLayout.LayoutParams bgParams = (RelativeLayout.LayoutParams) bgView.getLayoutParams();
        bgParams.width = tabView.getMeasuredWidth();
        bgView.setPadding(BG_HORIZONTAL_MARGIN, SUB_TITLE_VERTICAL_MARGIN, BG_HORIZONTAL_MARGIN, SUB_TITLE_VERTICAL_MARGIN);

        if (subTitleView != null) {
            RelativeLayout.LayoutParams subTitleParam = (RelativeLayout.LayoutParams) subTitleView.getLayoutParams();
            //副标题与整个tab同宽
            subTitleParam.width = tabView.getMeasuredWidth();
            subTitleView.setLayoutParams(subTitleParam);
        }

        // The modified params are set only here, after the subtitle width is set, and no new
        // measure follows.
        bgView.setLayoutParams(bgParams);

        mImageViewList.add(imageView);
    }

    private void addTextTabWithSubTitles(final int index, final CharSequence title, final ImageBean currentBg,
                                         final String currentBgColor, final CatsItemSubTitleBean subTitleBean) {
        final TabView tabView = new TabView(getContext());
        tabView.setIndex(index);
        tabView.setFocusable(true);
        tabView.setOnClickListener(mOnTabClickListener);
        tabView.setPadding(mTabPaddingLeft, mTabPaddingTop, mTabPaddingRight, mTabPaddingBottom);

        final RelativeLayout titleParent = new RelativeLayout(getContext());     //主标题和副标题的共同父容器
        titleParent.setId(R.id.cat_title_layout);
        RelativeLayout.LayoutParams relativeParam;
        relativeParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, HEIGHT_TITLE_LAYOUT);
        relativeParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tabView.addView(titleParent, relativeParam);

        //添加副标题布局项
        final View subTitleView = addSubTitleLayout(tabView, titleParent, subTitleBean, index);
        mSubTitleViewList.add(subTitleView);

        final ImageView bgView = new ImageView(getContext());
        bgView.setScaleType(ImageView.ScaleType.FIT_XY);
        setTabBackground(bgView, currentBgColor,currentBg);
        // Fixed 20dp height. If this view is later styled through setBackgroundColor, a gradient
        // fill gets a 10dp corner radius.
        relativeParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, Utils.dip2px(20));
        relativeParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleParent.addView(bgView, relativeParam);
        mBackgroundList.add(bgView);

        final TextView lable = createTabTextView(title);
        lable.setSingleLine();
        // Offset per index gives each label a distinct id, which the underline's BELOW rule needs
        // when mIsNotAlignBottom is set.
        final int textId = index + 10000;
        lable.setId(textId);
        lable.setTypeface(null, Typeface.BOLD);
        mTitleViewList.add(lable);
        relativeParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleParent.addView(lable, relativeParam);
        // Measured standalone so its width can size the underline and the background before the
        // tab is laid out.
        lable.measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);
        final int labelWidth = lable.getMeasuredWidth();
        final View lineView = new View(getContext());
        lineView.setBackgroundResource(mLineDrawable);
        relativeParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mLineHeight);
        // The underline is the label width plus mLineDeltaWidth, clamped at 0. A 60px label with
        // delta -10 gives 50px; a delta of -80 gives 0.
        relativeParam.width = Math.max(mLineDeltaWidth
                + labelWidth, 0);
        relativeParam.addRule(RelativeLayout.CENTER_HORIZONTAL);

        // Underline either follows the label with a top margin or is pinned to the bottom of the
        // title container.
        if (mIsNotAlignBottom) {
            relativeParam.addRule(RelativeLayout.BELOW, textId);
            relativeParam.setMargins(0, mLineTopMargin, 0, 0);
        } else {
            relativeParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }

        titleParent.addView(lineView, relativeParam);

        RelativeLayout.LayoutParams bgParams = (RelativeLayout.LayoutParams) bgView.getLayoutParams();
        // Background is the label width plus 20dp of padding, e.g. a 60px label at density 2 gets
        // 100px.
        bgParams.width = labelWidth + Utils.dip2px(20);
        bgParams.setMargins(0, SUB_TITLE_VERTICAL_MARGIN, 0, SUB_TITLE_VERTICAL_MARGIN);
        bgView.setLayoutParams(bgParams);

        if (subTitleView != null) {
            //副标题与整个tab同宽
            tabView.measure(View.MeasureSpec.UNSPECIFIED,
                    View.MeasureSpec.UNSPECIFIED);
            RelativeLayout.LayoutParams subTitleParam = (RelativeLayout.LayoutParams) subTitleView.getLayoutParams();
            subTitleParam.width = tabView.getMeasuredWidth();
        }

        // Unlike the icon path, the tab is added to the strip only after all its sizes are set.
        LinearLayout.LayoutParams linearParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mTabViewList.add(tabView);
        mTabLayout.addView(tabView, linearParam);
    }

    /**
     * 添加副标题
     */
    private View addSubTitleLayout(@NonNull final TabView tabView, @NonNull final View titleView, final CatsItemSubTitleBean subTitleBean, final int index) {
        // A null bean means no subtitle layout for this tab; callers still store the null to keep
        // list positions aligned.
        if (subTitleBean == null) {
            return null;
        }
        final RelativeLayout subTitleLayout = new RelativeLayout(getContext());
        // Icon and text both fill the layout and are centered; updateSubTitlesView shows one and
        // hides the other.
        addSubIcon(subTitleLayout);
        final TextView subText = addSubText(subTitleLayout, index);
        // Width is sized to fit whichever subtitle state is wider, so switching selection does not
        // resize it.
        int subLayoutWidth = getSubLayoutWidth(subText, subTitleBean);
        RelativeLayout.LayoutParams subLayoutParams = new RelativeLayout.LayoutParams(subLayoutWidth, HEIGHT_SUB_TITLE);
        subLayoutParams.addRule(RelativeLayout.BELOW, titleView.getId());
        subLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tabView.addView(subTitleLayout, subLayoutParams);
        // The bean is kept on the view so updateSubTitlesView can pick the default or selected
        // style later without other bookkeeping.
        subTitleLayout.setTag(R.id.cat_sub_title, subTitleBean);

        return subTitleLayout;
    }

    private int getSubLayoutWidth(@NonNull final TextView subText, @NonNull final CatsItemSubTitleBean subTitleBean) {
        // Each state is measured independently. A null style counts as 0, and if both are 0 the
        // layout falls back to WRAP_CONTENT.
        int defaultWidth = getLayoutWith(subText, subTitleBean.getDefault());
        int selectedWidth = getLayoutWith(subText, subTitleBean.getSelected());
        int maxWidth = Math.max(defaultWidth, selectedWidth);
        return maxWidth <= 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : maxWidth;
    }

    /**
     * An image state is half the image's W converted through dip2px, but only when both H and W
     * are positive; otherwise it is 0. A text state is the paint's measured width of its text.
     */
    private int getLayoutWith(@NonNull final TextView subText, final CatsStyleBean styleBean){
        if(styleBean == null){
            return 0;
        }
        int width = 0;
        ImageBean image = styleBean.getFgImg();
        if(image != null && image.isValid()){
            if(image.getH() > 0 && image.getW() > 0) {
                // Example: W of 120 gives dip2px(60), i.e. 120px at density 2.
                width =  Utils.dip2px(image.getW() / 2);
            }
        } else {
            if (subText.getPaint() != null) {
                width = (int) subText.getPaint().measureText(styleBean.getText());
            }
        }
        return width;
    }

    /**
     * The return value is not used by the caller; the icon is found again later through
     * SUB_TITLE_IMAGE_ID.
     */
    private ImageView addSubIcon(RelativeLayout subTitleLayout) {
        final ImageView subIcon = new ImageView(getContext());
        subIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        RelativeLayout.LayoutParams iconParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        iconParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        subIcon.setId(SUB_TITLE_IMAGE_ID);
        subTitleLayout.addView(subIcon, iconParam);
        return subIcon;
    }

    private TextView addSubText(RelativeLayout subTitleLayout, final int index) {
        final TextView subText = new TextView(getContext());
        subText.setSingleLine();
        // Pixel unit is required because mSubTextSize already holds a dip2px result.
        subText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSubTextSize);
        subText.setId(SUB_TITLE_TEXT_ID);
        subText.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams textParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        textParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        subTitleLayout.addView(subText, textParam);
        // Measured right after creation, before updateSubTitlesView sets any text, so the line
        // width below follows this initial measurement.
        subText.measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);
        final int labelWidth = subText.getMeasuredWidth();
        final View lineView = new View(getContext());
        lineView.setBackgroundResource(mLineDrawable);
        RelativeLayout.LayoutParams lineParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mLineHeight);
        // Same underline rule as the title: measured width plus mLineDeltaWidth, never below 0.
        lineParam.width = Math.max(mLineDeltaWidth
                + labelWidth, 0);
        lineParam.addRule(RelativeLayout.CENTER_HORIZONTAL);

        if (mIsNotAlignBottom) {
            // BELOW uses the fixed text id, which is unique inside this subtitle layout.
            lineParam.addRule(RelativeLayout.BELOW, SUB_TITLE_TEXT_ID);
            lineParam.setMargins(0, mLineTopMargin, 0, 0);
        } else {
            lineParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }

        subTitleLayout.addView(lineView, lineParam);
        return subText;
    }

    public void setSticked(final boolean sticked) {
        mSticked = sticked;
        // Switching sticked state only swaps which strip background style is used; invalidate then
        // redraws the indicator.
        updateBackground();
        invalidate();
    }

    public void updateCatsStyle(final CatsBgBean catsBgBean, final CatsStyleBean separatorBean, final int divideEqually) {
        // Computed before the field is overwritten. The first call with 0 counts as unchanged,
        // since the field starts at 0.
        boolean isDivideEquallyChanged = mCatsDivideEqually != divideEqually;
        mCatsBgBean = catsBgBean;
        mCatsSeparatorBean = separatorBean;
        mCatsDivideEqually = divideEqually;
        updateBackground();
        updateDivideEqually(mCatsDivideEqually == 1);   //1为均分
        updateSeparator();

        if (isDivideEquallyChanged) {
            // A change in equal division moves tab positions, so the selected tab is scrolled back
            // into place.
            animateToTab(mSelectedPosition, true);
        }
    }

    private void updateBackground() {
        // Drops any pending image for the strip, so an earlier style's image cannot land after
        // this one is applied.
        cancelImageLoad(this);
        CatsStyleBean bgStyleBean = null;
        if (mCatsBgBean != null) {
            bgStyleBean = mSticked ? mCatsBgBean.getTop() : mCatsBgBean.getDefault();
        }
        if (bgStyleBean == null) {
            // With no bean, or no style for the current sticked state, the strip has no background
            // at all.
            setBackground(null);
            return;
        }

        showViewBg(this, bgStyleBean);
    }

    private void updateDivideEqually(final boolean divideEqually) {
        if (mTabLayout != null) {
            mTabLayout.setDivideEqually(divideEqually);
        }
    }

    private void updateSeparator() {
        String separatorColor = null;
        if (mCatsSeparatorBean != null) {
            separatorColor = mCatsSeparatorBean.getColor();
        }
        // A parse result of 0 leads to a null drawable below, which hides the separators.
        int lineColor = Utils.parseColor(separatorColor, "ff");
        if (mTabLayout != null) {
            final ColorDrawable drawable;
            if (lineColor != 0) {
                drawable = new ColorDrawable();
                drawable.setColor(lineColor);
            } else {
                drawable = null;
            }
            // The padding comes from the application resources rather than this view's context.
            mTabLayout.showDividers(drawable, 1,
                    (int) VelronoApplication.instance.getResources().getDimension(R.dimen.main_cats_line_padding));
        }
    }

    public void setSubTextSize(final int subTextSize) {
        mSubTextSize = subTextSize;
    }


    private void updateSubTitlesView(final int tabIndex, final boolean selected) {
        // The bounds check also covers tabs built on the superclass path, where the list is empty,
        // and tabs whose stored entry is null.
        if (tabIndex >= 0 && tabIndex < mSubTitleViewList.size() && mSubTitleViewList.get(tabIndex) != null) {
            View subTitleLinearLayout = mSubTitleViewList.get(tabIndex);
            ImageView subImageView = (ImageView)subTitleLinearLayout.findViewById(SUB_TITLE_IMAGE_ID);
            TextView subTextView = (TextView)subTitleLinearLayout.findViewById(SUB_TITLE_TEXT_ID);
            // Both the layout's background load and the icon's image load are cancelled, so
            // results from the previous selection state are ignored.
            cancelImageLoad(subTitleLinearLayout);
            cancelImageLoad(subImageView);

            Object tag = subTitleLinearLayout.getTag(R.id.cat_sub_title);
            CatsStyleBean styleBean = null;
            if (tag != null && tag instanceof CatsItemSubTitleBean) {
                CatsItemSubTitleBean subTitleBean = (CatsItemSubTitleBean)tag;
                styleBean = selected ? subTitleBean.getSelected() : subTitleBean.getDefault();
            }
            // A missing style for the current state hides the whole subtitle; for example, a
            // subtitle with only a selected style shows only on the selected tab.
            if (styleBean == null) {
                subTitleLinearLayout.setVisibility(View.GONE);
                return;
            } else {
                subTitleLinearLayout.setVisibility(View.VISIBLE);
            }

            showViewBg(subTitleLinearLayout, styleBean);

            // A valid foreground image wins over text, and the text view is hidden.
            if (styleBean.getFgImg() != null && styleBean.getFgImg().isValid()) {
                subTextView.setVisibility(View.GONE);
                subImageView.setVisibility(View.VISIBLE);

                loadImage(subImageView, styleBean.getFgImg().getUrl(),
                        image -> subImageView.setImageDrawable(image == null ? null : image.getDrawable()));
            } else {
                subTextView.setVisibility(View.VISIBLE);
                subImageView.setVisibility(View.GONE);

                // Fallback color used when the style's color cannot be parsed; it differs for the
                // selected and normal states.
                int defaultColor = Color.parseColor(selected ? "#43B149" : "#999999");
                int textColor = Utils.parseColor(styleBean.getColor(), "ff", defaultColor);
                subTextView.setText(styleBean.getText());
                subTextView.setTextColor(textColor);
            }
        }
    }

    //更新item背景
    private void updateTabItemBackground(@NonNull final View textView, final int index, final boolean selected) {
        // Skips indexes with no recorded bean, so tabs added without an item bean keep their
        // current background.
        if (index >= 0 && index < mTabItemBackgroundList.size()) {
            // Cancelled before any early return so a pending image from the other selection state
            // cannot overwrite the null or new background.
            cancelImageLoad(textView);
            final CatsItemBgBean itemBgBean = mTabItemBackgroundList.get(index);
            CatsStyleBean bgStyleBean = null;
            if (itemBgBean != null) {
                bgStyleBean = selected ? itemBgBean.getSelected() : itemBgBean.getDefault();
            }
            if (bgStyleBean == null) {
                textView.setBackground(null);
                return;
            }
            showViewBg(textView, bgStyleBean);
        }
    }

    /**
     * Left empty so the superclass default tag background is not applied; this class sets its own
     * tab backgrounds.
     */
    @Override
    protected void setTagDefaultBg(final ImageView imageView) {
        //do nothing
    }

    @Override
    protected void setTextViewNormal(TextView textView, final int color) {
        // Only the color changes; null views are ignored.
        if (textView != null) {
            textView.setTextColor(color);
        }
    }

    @Override
    protected void setTextViewHighlight(TextView textView, final int color) {
        // Same as the normal state: only the color changes.
        if (textView != null) {
            textView.setTextColor(color);
        }
    }

    /**
     * A valid background image wins. Otherwise the strip itself gets a plain parsed color, other
     * views get a gradient when a color string is present, and anything else is cleared. The image
     * callback clears the background when the load fails.
     */
    private void showViewBg(@NonNull final View bgView, @NonNull final CatsStyleBean styleBean) {
        if (styleBean.getBgImg() != null && styleBean.getBgImg().isValid()) {
            loadImage(bgView, styleBean.getBgImg().getUrl(), image -> bgView.setBackground(image == null ? null : image.getDrawable()));
        } else if (bgView == this) {
            // The indicator is checked by identity, so only the strip itself takes the flat-color
            // branch.
            bgView.setBackgroundColor(Utils.parseColor(styleBean.getBgColor(), "ff"));
        } else if (!TextUtils.isEmpty(styleBean.getBgColor())) {
            int[] colors = getBgColorArray(styleBean.getBgColor());
            setBackgroundColor(bgView, colors);
        } else {
            bgView.setBackground(null);
        }
    }

    //左右渐变、半高圆角的背景
    private void setBackgroundColor(final View bgView, final int[] colors) {
        // Radius is half the layout height, giving pill-shaped ends; an 18dp subtitle layout gets
        // a 9dp radius on all four corners.
        ViewGroup.LayoutParams layoutParams = bgView.getLayoutParams();
        float cornerRadius = layoutParams != null ? (float) layoutParams.height / 2 : 0;
        float[] cornerRadiuses = new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius};
        // LEFT_RIGHT runs from colors[0] at the left to colors[1] at the right; getBgColorArray
        // always returns exactly two.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadii(cornerRadiuses);
        bgView.setBackground(gradientDrawable);
    }

    private void cancelImageLoad(@NonNull final View bgView) {
        // Clearing the tag makes the identity checks in loadImage fail, so any result still in
        // flight for this view is dropped.
        bgView.setTag(R.id.tag_image_load, null);
    }

    @NonNull
    private int[] getBgColorArray(@NonNull final String bgColorStr) {
        int[] colorArray = new int[2];
        // "a-b" yields two gradient stops, and a single color is repeated for a flat fill. Input
        // made only of dashes, such as "-", splits to an empty array and becomes transparent on
        // both stops.
        String[] colorStrArray = bgColorStr.split("-");
        if (colorStrArray != null && colorStrArray.length > 0) {
            if (colorStrArray.length >= 2) {
                colorArray[0] = Utils.parseColor(colorStrArray[0], "ff");
                colorArray[1] = Utils.parseColor(colorStrArray[1], "ff");
            } else if (colorStrArray.length == 1) {
                colorArray[0] = Utils.parseColor(colorStrArray[0], "ff");
                colorArray[1] = Utils.parseColor(colorStrArray[0], "ff");
            }
        } else {
            colorArray[0] = Color.TRANSPARENT;
            colorArray[1] = Color.TRANSPARENT;
        }
        return colorArray;
    }


    //---------------------------辅助方法----------------------------------
    private void loadImage(@NonNull final View tagView, @NonNull final String imageUrl, final ImageLoadListener imageLoadListener) {
        // The callbacks use the view tag as a token: onStart stores the job on the view, and
        // onSuccess or onError report only if that same job is still stored. A newer load or a
        // cancel therefore makes older results be ignored.
        ImageUtil.with(getContext()).loadImage(imageUrl, new ImageListener() {
            @Override
            public void onStart(ImageJob request) {
                tagView.setTag(R.id.tag_image_load, request);
            }

            @Override
            public void onSuccess(ImageData imageData, ImageJob request, boolean isSync) {
                if (tagView.getTag(R.id.tag_image_load) == request) {
                    if (imageLoadListener != null) {
                        imageLoadListener.onFinish(imageData);
                    }
                }
            }

            @Override
            public void onError(ImageError error, ImageJob request) {
                if (tagView.getTag(R.id.tag_image_load) == request) {
                    if (imageLoadListener != null) {
                        // Errors are reported as a null image so callers can clear the drawable or
                        // background.
                        imageLoadListener.onFinish(null);
                    }
                }
            }
        });
    }

    /**
     * Receives the loaded image, or null when loading failed.
     */
    public interface ImageLoadListener {
        public void onFinish(@Nullable ImageData image);
    }
}
