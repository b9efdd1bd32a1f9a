/*
 * Builds a vertical search bar: a fixed-height tab strip on top and, below it, a dropdown list
 * that is only created on the first tab click. updateView turns search tags into tabs. "field"
 * tags that share a groupId become one tab with several options, and every other tag becomes a tab
 * with a single option. Each SortBean keeps its tag's index in the original list, and that index
 * is what the outer OnClickListener receives. Tab and dropdown clicks update mXPosition,
 * mOldXPosition and mYPosition, and mSelectSortOrderBy records the last ordering sent so a
 * repeated one can be swallowed. updateView must run before any tab click, because click handling
 * indexes mSortList by tab position.
 */
package com.velrono.android.basicarc.ui.view.sortbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.velrono.android.basicarc.model.bean.ConfigCommonSearch;
import com.velrono.android.basicarc.util.VelronoUtils;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.lib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页面所有tab统一结构view
 * 包括复选框、普通排序、多级排序样式
 */

public class CommonSearchMultiSortBar extends LinearLayout {
    /**
     * Strip of tabs. It is created in the constructor, so every public method can rely on it.
     */
    private CommonSearchSortBar mCommonSearchSortBar;
    /**
     * Dropdown for multi-option tabs. It stays null until the first tab click.
     */
    private CommonSearchSortPopupView mCommonSearchSortPopupView;
    /**
     * Stays null when the view is built without attributes, until one of the style setters creates
     * it.
     */
    private SortBarConfigBean mSortBarConfigBean;

    /**
     * Ordering key of the last forwarded click, where ASCEND adds 1. updateCommonSearchSortBar
     * seeds it from the first tab.
     */
    private int mSelectSortOrderBy;
    private boolean mIsRepeatClickDisabled;

    /**
     * X->x点击切换 Y->y列表选中position
     */
    private int mXPosition, mOldXPosition,mYPosition = -1;

    /**
     * Outer index is the tab and the inner list holds that tab's options. getGroupedSortList never
     * yields an empty inner list, so get(0) is always valid.
     */
    private List<List<SortBean>> mSortList = new ArrayList<>();

    private OnClickListener mListener;

    public CommonSearchMultiSortBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public CommonSearchMultiSortBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Style attributes are read into the config bean before the strip is created, so the strip
     * gets them at construction. Without attrs the strip keeps its own defaults.
     */
    private void initView(final Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);

        if (null != attrs) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommonSearchMultiSortBar);

            int textNormalColor = typedArray.getColor(R.styleable.CommonSearchMultiSortBar_style_normal_color,
                    getResources().getColor(R.color.main_search_bar_normal_text_color));// 文字默认颜色
            int textSelectColor = typedArray.getColor(R.styleable.CommonSearchMultiSortBar_style_select_color,
                    getResources().getColor(R.color.main_search_bar_select_text_color));// 文字选中颜色
            boolean isSelectTextBold = typedArray.getBoolean(R.styleable.CommonSearchMultiSortBar_select_text_is_bold, false);

            // The checkbox and filter colours are kept as resource ids rather than resolved
            // colours, with fallback resources when the attribute is unset.
            int checkboxColor = typedArray.getResourceId(R.styleable.CommonSearchMultiSortBar_checkbox_text_color, R.drawable.main_search_sortbar_checkbox_color);
            Drawable checkboxDrawable = typedArray.getDrawable(R.styleable.CommonSearchMultiSortBar_checkbox_drawable);
            int filterColor = typedArray.getResourceId(R.styleable.CommonSearchMultiSortBar_filter_text_color, R.color.home_search_result_tab_textcolor_new);
            Drawable filterDrawable = typedArray.getDrawable(R.styleable.CommonSearchMultiSortBar_filter_drawable);

            Drawable normalDropArrow = typedArray.getDrawable(R.styleable.CommonSearchMultiSortBar_normal_dropArrowDrawable);
            Drawable selectDropArrow = typedArray.getDrawable(R.styleable.CommonSearchMultiSortBar_select_dropArrowDrawable);
            Drawable defaultSortDrawable = typedArray.getDrawable(R.styleable.CommonSearchMultiSortBar_default_sortDrawable);
            Drawable ascendSortDrawable = typedArray.getDrawable(R.styleable.CommonSearchMultiSortBar_ascend_sortDrawable);
            Drawable descendSortDrawable = typedArray.getDrawable(R.styleable.CommonSearchMultiSortBar_descend_sortDrawable);
            // The TypedArray is recycled only after every attribute has been read; reading from it
            // afterwards is not allowed.
            typedArray.recycle();

            mSortBarConfigBean = new SortBarConfigBean().setTextNormalColor(textNormalColor).setTextSelectColor(textSelectColor)
                    .setNormalDropArrow(normalDropArrow).setSelectDropArrow(selectDropArrow).setDefaultSortDrawable(defaultSortDrawable)
                    .setAscendSortDrawable(ascendSortDrawable).setDescendSortDrawable(descendSortDrawable)
                    .setSelectTextBold(isSelectTextBold)
                    .setCheckboxTextColor(checkboxColor).setCheckboxDrawable(checkboxDrawable)
                    .setFilterTextColor(filterColor).setFilterDrawable(filterDrawable);

        }

        initCommonSearchSortBar(context);
    }

    private void initCommonSearchSortBar(final Context context) {
        mCommonSearchSortBar = new CommonSearchSortBar(context);
        if (null != mSortBarConfigBean) {
            mCommonSearchSortBar.setSortBarConfigBean(mSortBarConfigBean);
        }
        // The strip is added first with a fixed 40dp height, so in this vertical layout the
        // dropdown always sits below it.
        addView(mCommonSearchSortBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(40.0F)));
        mCommonSearchSortBar.setOnClickListener(new CommonSearchSortBar.OnClickListener() {
            @Override
            public void onItemClick(int position, CommonSearchSortBar.SortOption sortOption) {
                // The dropdown is built lazily here because its height is derived from the strip.
                if (mCommonSearchSortPopupView == null) {
                    initCommonSearchSortPopupView();
                }
                // The previous tab is saved before mXPosition changes so resetXOldPositionText can
                // restore its label. Moving to another tab also clears the row choice and hides an
                // open dropdown.
                mOldXPosition = mXPosition;
                if (position != mXPosition) {
                    mXPosition = position;
                    mYPosition = -1;
                    mCommonSearchSortPopupView.setVisibility(GONE);
                }

                // Multi-option tabs toggle the dropdown and forward nothing yet. Single-option
                // tabs forward their tag index at once. Example: tags [sort@0, field g1@1, field
                // g1@2, checkbox@3] give tabs [[0],[1,2],[3]], so clicking tab 2 forwards position
                // 3.
                List<SortBean> beans = mSortList.get(mXPosition);
                if (beans.size() > 1) {
                    updateCommonSearchSortPopupView(beans);
                } else {
                    resetXOldPositionText();
                    if (null != mListener) {
                        int position1 = beans.get(0).position;
                        // The repeat check only runs when a listener is set; on a repeat the click
                        // is dropped entirely.
                        if(checkRepeatClick(beans.get(0), sortOption)){
                            return;
                        }
                        mListener.onItemClick(position1, sortOption);
                    }
                }
            }

            @Override
            public void onFilterClick() {
                if (null != mListener) {
                    mListener.onFilterClick();
                }
            }

            @Override
            public void onCheckBoxItemClick(int position, boolean isChecked) {
                if (null != mListener) {
                    // The strip reports a tab index, which is mapped to the tag index of that
                    // tab's only bean.
                    int position1 = mSortList.get(position).get(0).position;
                    mListener.onCheckBoxItemClick(position1, isChecked);
                }
            }
        });

    }

    private void initCommonSearchSortPopupView() {
        if (null != mSortBarConfigBean) {
            // The popup takes the configured text colours only here, at creation. Colour setters
            // called later reach just the strip.
            mCommonSearchSortPopupView = new CommonSearchSortPopupView(getContext(), mSortBarConfigBean.getTextNormalColor(), mSortBarConfigBean.getTextSelectColor());
        }else{
            mCommonSearchSortPopupView = new CommonSearchSortPopupView(getContext());
        }

        mCommonSearchSortPopupView.setVisibility(GONE);
        addView(mCommonSearchSortPopupView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, VelronoUtils.getPopupWindowHeight(mCommonSearchSortBar)));
        mCommonSearchSortPopupView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is an index into the current tab's group.
                mYPosition = position;
                SortBean sortBean = mSortList.get(mXPosition).get(mYPosition);
                if (null != mListener) {
                    // A null option means no +1 shift, so a dropdown pick is keyed by its plain
                    // orderBy. On a repeat, none of the steps below run.
                    if(checkRepeatClick(sortBean, null)){
                        return;
                    }
                    mListener.onItemClick(sortBean.position, CommonSearchSortBar.SortOption.NONE);
                }
                mCommonSearchSortPopupView.setVisibility(GONE);
                // After forwarding, the dropdown closes, the tab is marked selected and relabelled
                // with the chosen option, and the previously selected tab's label is restored.
                mCommonSearchSortBar.setSelectedItem(mXPosition);
                mCommonSearchSortBar.setTextWithPosition(mXPosition, sortBean.element.getName());
                resetXOldPositionText();
            }

        });
    }

    /**
     * Relabels the previous tab with its first option's name. The size check covers an
     * mOldXPosition left over from a longer list given to an earlier updateView.
     */
    private void resetXOldPositionText() {
        if (mOldXPosition != mXPosition && mOldXPosition < mSortList.size()) {
            SortBean oldSortBean = mSortList.get(mOldXPosition).get(0);
            mCommonSearchSortBar.setTextWithPosition(mOldXPosition, oldSortBean.element.getName());
        }
    }


    public void setOnClickListener(OnClickListener listener) {
        mListener = listener;
    }

    /**
     * Null or empty tags are ignored and the current tabs stay as they are. Otherwise the grouping
     * is replaced and the strip rebuilt.
     */
    public void updateView(final List<ConfigCommonSearch.TagsElement> tags) {
        if (tags == null || tags.size() == 0) {
            return;
        }

        mSortList = getGroupedSortList(tags);
        updateCommonSearchSortBar();
    }

    @Nullable
    public static List<List<SortBean>> getGroupedSortList(final List<ConfigCommonSearch.TagsElement> tags) {
        if (null == tags) {
            return null;
        }

        List<List<SortBean>> sortList = new ArrayList<>();

        SparseArray<List<SortBean>> typePaired = new SparseArray<>();
        // 将类型为field 且有相同的groupId 的放在一起
        for (int i = 0; i < tags.size(); i++) {
            ConfigCommonSearch.TagsElement tag = tags.get(i);

            if (null == tag) {
                continue;
            }

            if ("field".equals(tag.getType())) {
                int groupId = tag.getGroupId();
                // The SparseArray maps groupId to the list already placed in sortList, so
                // appending here also grows that tab.
                List<SortBean> tmpElementList = typePaired.get(groupId);
                if (null == tmpElementList) {
                    tmpElementList = new ArrayList<>();
                    typePaired.put(groupId, tmpElementList);
                    sortList.add(tmpElementList);
                }
                tmpElementList.add(new SortBean(tag, i));
            } else {// 非多级排序 以及 复选框
                List<SortBean> tmpElementList = new ArrayList<>();
                tmpElementList.add(new SortBean(tag, i));
                sortList.add(tmpElementList);
            }
        }
        return sortList;
    }

    private void updateCommonSearchSortBar() {
        if (mSortList == null || mSortList.size() == 0) {
            return;
        }

        List<CommonSearchSortBar.SortUIBean> listItems = new ArrayList<>(mSortList.size());
        for (int i = 0; i < mSortList.size(); i++) {
            List<SortBean> beans = mSortList.get(i);
            // 0: 单项排序, 1: 多级排序
            listItems.add(new CommonSearchSortBar.SortUIBean(beans.size() == 1 ? 0 : 1, beans.get(0).element));
        }
        mCommonSearchSortBar.updateView(listItems);
        // The repeat-click baseline is reset to the first tab, which the strip is assumed to show
        // as selected.
        mSelectSortOrderBy = getDefaultSelectedOrderBy();
    }

    private void updateCommonSearchSortPopupView(List<SortBean> beans) {
        if (mSortList == null || mSortList.size() == 0) {
            return;
        }

        // Clicking the same multi-option tab again closes the dropdown. Opening it reloads the
        // titles of the given group and highlights mYPosition, where -1 highlights nothing.
        if (mCommonSearchSortPopupView.isShown()) {
            mCommonSearchSortPopupView.setVisibility(GONE);
        } else {
            mCommonSearchSortPopupView.setVisibility(VISIBLE);
            mCommonSearchSortPopupView.notifyDataSetChanged(getTitles(beans), mYPosition);
        }
    }

    /**
     * Returns option names in group order and skips null beans, so the titles line up with
     * mSortList rows only when no bean is null.
     */
    private List<String> getTitles(List<SortBean> beans) {
        if(null==beans){
            return null;
        }

        List<String> titles = new ArrayList<>();

        for (SortBean sortBean : beans) {
            if(null!=sortBean){
                titles.add(sortBean.element.getName());
            }
        }
        return titles;
    }

    public void setSortOption(CommonSearchSortBar.SortOption sortOption) {
        mCommonSearchSortBar.setSortOption(sortOption);
    }

    public CommonSearchSortBar.SortOption getSortOption() {
        return mCommonSearchSortBar.getSortOption();
    }

    /**
     * The position is a tag index, not a tab index, so every group is searched. Setting
     * mOldXPosition equal to mXPosition prevents a later label reset of the old tab. A
     * single-option tab stores row -1, and an unknown position changes nothing.
     */
    public void setSelectedItem(int position) {
        if (null == mSortList) {
            return;
        }
        int sortListSize = mSortList.size();
        for (int i = 0; i < sortListSize; i++) {
            List<SortBean> groupedSortBeans = mSortList.get(i);
            int groupedSortRowSize = groupedSortBeans.size();
            for (int j = 0; j < groupedSortRowSize; j++) {
                SortBean sortBean = mSortList.get(i).get(j);
                if (sortBean.position == position) {
                    mXPosition = i;
                    mOldXPosition = mXPosition;
                    mYPosition = groupedSortRowSize>1?j:-1;

                    mCommonSearchSortBar.setSelectedItem(i);
                    mCommonSearchSortBar.setTextWithPosition(i, sortBean.element.getName());
                    return;
                }
            }
        }
    }

    @Nullable
    public View getFilterView() {
        return mCommonSearchSortBar.getFilterView();
    }

    public void setAllItemClickable(boolean clickable) {
        mCommonSearchSortBar.setAllItemClickable(clickable);
    }

    public void clearCheckBox() {
        mCommonSearchSortBar.clearCheckBox();
    }

    /**
     * Each style setter creates the config on demand and pushes the whole bean to the strip again;
     * they all follow this pattern.
     */
    public void setNormalColor(int normalTextColor) {
        if(null==mSortBarConfigBean){
            mSortBarConfigBean=new SortBarConfigBean();
        }
        mSortBarConfigBean.setTextNormalColor(normalTextColor);
        mCommonSearchSortBar.setSortBarConfigBean(mSortBarConfigBean);
    }

    public void setSelectColor(int selectTextColor) {
        if(null==mSortBarConfigBean){
            mSortBarConfigBean=new SortBarConfigBean();
        }
        mSortBarConfigBean.setTextSelectColor(selectTextColor);
        mCommonSearchSortBar.setSortBarConfigBean(mSortBarConfigBean);
    }

    public void setNormalDropArrow(Drawable normalDropArrow) {
        if(null==mSortBarConfigBean){
            mSortBarConfigBean=new SortBarConfigBean();
        }
        mSortBarConfigBean.setNormalDropArrow(normalDropArrow);
        mCommonSearchSortBar.setSortBarConfigBean(mSortBarConfigBean);
    }

    public void setSelectDropArrow(Drawable selectDropArrow) {
        if(null==mSortBarConfigBean){
            mSortBarConfigBean=new SortBarConfigBean();
        }
        mSortBarConfigBean.setSelectDropArrow(selectDropArrow);
        mCommonSearchSortBar.setSortBarConfigBean(mSortBarConfigBean);
    }

    public void setDefaultSortDrawable(Drawable defaultSortDrawable) {
        if(null==mSortBarConfigBean){
            mSortBarConfigBean=new SortBarConfigBean();
        }
        mSortBarConfigBean.setDefaultSortDrawable(defaultSortDrawable);
        mCommonSearchSortBar.setSortBarConfigBean(mSortBarConfigBean);
    }

    public void setAscendSortDrawable(Drawable ascendSortDrawable) {
        if(null==mSortBarConfigBean){
            mSortBarConfigBean=new SortBarConfigBean();
        }
        mSortBarConfigBean.setAscendSortDrawable(ascendSortDrawable);
        mCommonSearchSortBar.setSortBarConfigBean(mSortBarConfigBean);
    }

    public void setDescendSortDrawable(Drawable descendSortDrawable) {
        if(null==mSortBarConfigBean){
            mSortBarConfigBean=new SortBarConfigBean();
        }
        mSortBarConfigBean.setDescendSortDrawable(descendSortDrawable);
        mCommonSearchSortBar.setSortBarConfigBean(mSortBarConfigBean);
    }

    /**
     * When set to true, checkRepeatClick starts comparing and recording ordering keys; when false
     * it always allows clicks.
     */
    public void setRepeatClickDisabled(boolean isRepeatClickDisabled) {
        mIsRepeatClickDisabled = isRepeatClickDisabled;
    }

    /**
     * @return 是否重复点击
     */
    private boolean checkRepeatClick(SortBean sortBean, CommonSearchSortBar.SortOption option) {
        if (mIsRepeatClickDisabled) {
            int orderBy;
            if(option== CommonSearchSortBar.SortOption.ASCEND){
                orderBy = sortBean.element.getOrderBy()+1;
            }else{
                orderBy = sortBean.element.getOrderBy();
            }
            if (mSelectSortOrderBy == orderBy) {
                return true;
            }
            mSelectSortOrderBy = orderBy;
        }
        return false;
    }

    /**
     * Every position passed here is a tag index from the list given to updateView, not a tab
     * index.
     */
    public interface OnClickListener {
        void onItemClick(final int position, final CommonSearchSortBar.SortOption sortOption);

        void onFilterClick();

        void onCheckBoxItemClick(final int position, final boolean isChecked);
    }

    /**
     * 返回SortBar中第一个tab的orderBy<br>
     * 类型为sort时返回orderBy+1
     */
    public int getDefaultSelectedOrderBy() {
        if (mSortList == null || mSortList.size() == 0 || mSortList.size() <= 0) {
            return 0;
        }
        ConfigCommonSearch.TagsElement element = mSortList.get(0).get(0).element;
        return "sort".equals(element.getType())?element.getOrderBy()+1:element.getOrderBy();
    }

    /**
     * 这里定义SortBean和 TagsElement，是因为多级排序时，每一项中有多个TagsElement，这里将此项中position和所有TagsElement合并在一起
     */
    public final static class SortBean {
        private ConfigCommonSearch.TagsElement element;
        private int position;

        public SortBean(ConfigCommonSearch.TagsElement element, int position) {
            this.element = element;
            this.position = position;
        }

        public ConfigCommonSearch.TagsElement getElement() {
            return element;
        }
    }
}
