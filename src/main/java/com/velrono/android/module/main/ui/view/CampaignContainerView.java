/*
 * Lays out a horizontal row of campaign entry views and keeps each child in step with a list of
 * entries. A caller sets the scale type, child size and spacing, then calls updateCampaignViews.
 * When validation is asked for, that method first rebuilds the children by entry id so that the
 * last list entry sits leftmost. Each child is then given its entry, shown or hidden, and given
 * the shared click listener. Red point, image and selection updates go out to every CampaignView
 * child, and getViewWidth reports the row's width from the children's layout params.
 */
package com.velrono.android.module.main.ui.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.velrono.android.basicarc.model.bean.EntryCoupleBean;
import com.velrono.android.basicarc.model.bean.NewsInfoBean;
import com.velrono.android.basicarc.util.Utils;

import java.util.List;

/**
 * 入口，底tab 外围容器
 */
public class CampaignContainerView extends LinearLayout {

    public static final int TYPE_FIX_HEIGHT_SCALE_WIDTH = 1;// 固定高度 按照原比例缩放宽度
    public static final int TYPE_MAX_HEIGHT_AND_WIDTH_NO_SCALE = 2;// 不缩放 根据最大高度 宽度 显示图片
    /**
     * Handed to children only in validCampaignView, so a later change reaches a child only when
     * the next validated update reuses or rebuilds it.
     */
    private int mImgScaleType = TYPE_FIX_HEIGHT_SCALE_WIDTH;
    private OnClickListener mListener;
    /**
     * Child image size in dp, passed on in validCampaignView; it stays 0 until
     * setChildWidthAndHeight is called.
     */
    private int mChildWidth;
    private int mChildHeight;
    /**
     * Gap in dp, applied as the left margin of every visible child except the first.
     */
    private float mChildPadding = 7f;

    public CampaignContainerView(Context context) {
        super(context);
        initView();
    }

    public CampaignContainerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

    }

    /**
     * 子 view 的缩放策略
     *
     * @param type
     */
    public void setChildImgScaleType(int type) {
        mImgScaleType = type;
    }

    public void setChildWidthAndHeight(int width, int height) {
        mChildHeight = height;
        mChildWidth = width;
    }

    /**
     * 设置 item 之间的间隔
     *
     * @param padding
     */
    public void setSpace(float padding) {
        this.mChildPadding = padding;
    }

    public void updateRedPoint(NewsInfoBean item, EntryCoupleBean data) {
        if (data == null) {
            return;
        }
        // Only the first child whose entry matches both id and unique name is updated; if no child
        // matches, nothing changes.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child instanceof CampaignView) {
                EntryCoupleBean childData = ((CampaignView) child).getData();
                if (childData != null && childData.getId() == data.getId()
                        && Utils.isStringEqual(childData.getUniqueName(), data.getUniqueName())) {
                    ((CampaignView) child).updateRedPoint(item);
                    return;
                }
            }
        }

    }

    /**
     * tab 切换时只刷新图片
     */
    public void updateActionImageOnly() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child instanceof CampaignView) {
                ((CampaignView) child).updateImageOnly();
            }
        }
    }

    /**
     * 滚动时设置 tab 图片颜色状态
     *
     * @param isSelected 用来选中/非选中 view
     */
    public void updateViewState(boolean isSelected) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child instanceof CampaignView) {
                ((CampaignView) child).updateViewState(isSelected);
            }
        }
    }

    /**
     * 更新 view
     *
     * @param list           对应view 的 inpage
     * @param isTab          是围标签状态，点击底tab 切换时 全部做状态
     * @param needValidation 是否需要验证 重新序列化view
     * @param callback       更新view 过程中状态改变时
     * @return 有一个或者几个 view 需要显示则返回true 否则返回 false
     */
    public boolean updateCampaignViews(List<EntryCoupleBean> list, boolean isTab, boolean needValidation,
            CampaignCallback callback) {
        // An empty list reports nothing visible and leaves the children as they are.
        if (list == null || list.size() == 0) {
            return false;
        }
        if (needValidation) {
            //对 view 按 id 作重新序列化
            validCampaignView(list);
        }

        int size = list.size();
        int max = size - 1;
        boolean isAnyVisible = false;
        int count = getChildCount();
        boolean isFirstItem = true;
        int skipped = 0;
        // Walks the list backwards because children run from the last entry to the first, so list
        // index i maps to child max - i - skipped. Example with validation and list [A, null, C]:
        // max is 2, C at i=2 goes to child 0, the null raises skipped to 1, and A at i=0 goes to
        // child 2 - 0 - 1 = 1.
        for (int i = max; i >= 0; i--) {
            EntryCoupleBean coupleData = list.get(i);
            if (coupleData == null) {
                // Nulls shift the index only after validation, because validCampaignView builds no
                // child for them; without it, children line up with every list slot, nulls
                // included.
                if (needValidation) {
                    skipped++;
                }
                continue;
            }
            int index = max - i - skipped;
            // Entries with no child at their index are skipped.
            if (index >= count || index < 0) {
                continue;
            }
            // updateViews is declared to throw, so each child's step is wrapped; an exception
            // leaves that child as it was and the loop moves on to the next entry.
            try {
                View view = getChildAt(index);
                if (view instanceof CampaignView) {
                    // Runs before the child takes the new entry, so the callback still sees the
                    // child's previous data.
                    if (callback != null) {
                        callback.preUpdateView((CampaignView) view, coupleData.getUniqueName());
                    }
                    boolean isVisible = ((CampaignView) view).updateViews(coupleData, isTab);
                    if (!isVisible) {
                        view.setVisibility(GONE);
                    } else {
                        view.setVisibility(VISIBLE);
                        // The first visible child keeps whatever left margin it already had, and
                        // hidden children add no gap.
                        if (!isFirstItem) {
                            //设置与第一个条目的 左间距
                            LinearLayout.LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
                            layoutParams.leftMargin = Utils.dip2px(mChildPadding);
                            view.setLayoutParams(layoutParams);
                        }
                        isFirstItem = false;
                    }
                    if (mListener != null) {
                        // From API 15 on, hasOnClickListeners lets an existing listener stay;
                        // older versions cannot query this, so the listener is set on every
                        // update.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                            if (!view.hasOnClickListeners()) {
                                view.setOnClickListener(mListener);
                            }
                        } else {
                            view.setOnClickListener(mListener);
                        }
                    }
                    if (isAnyVisible || isVisible) {
                        isAnyVisible = true;
                    }
                }
            } catch (Exception e) {
            }
        }
        return isAnyVisible;
    }

    /**
     * Runs for each child that leaves this layout, including every child that removeAllViews
     * detaches in validCampaignView.
     */
    @Override
    public void onViewRemoved(View child) {
        if (child instanceof CampaignView) {
            ((CampaignView) child).removeFromParent();
        }
    }

    /**
     * Rebuilds the children to mirror the list in reverse, reusing views by entry id. Children
     * with null data are not collected and are dropped; if two children share an id, the later one
     * wins its slot.
     */
    private void validCampaignView(List<EntryCoupleBean> list) {
        if (list == null) {
            return;
        }
        int size = list.size();
        int count = getChildCount();
        SparseArray<CampaignView> array = new SparseArray(size);
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if (view instanceof CampaignView) {
                CampaignView campaignView = (CampaignView) view;
                if (campaignView.getData() != null) {
                    array.put(campaignView.getData().getId(), (CampaignView) view);
                }
            }
        }
        // Every child is detached, so reused views can be added back in the new order.
        removeAllViews();
        for (int i = size - 1; i >= 0; i--) {
            EntryCoupleBean coupleData = list.get(i);
            if (coupleData == null) {
                continue;
            }
            // Each id is taken out of the array once it is used, so a duplicate id later in the
            // list gets a fresh view.
            CampaignView view = array.get(coupleData.getId());
            if (view != null) {
                array.remove(coupleData.getId());
                addView(view);
            } else {
                //区别关联 和未关联view
                if ("0".equals(coupleData.getRelation())) {
                    view = new CampaignView(getContext());
                } else {
                    view = new SceneCampaignView(getContext());
                }
                addView(view);
            }
            // Reused and new views both get these values before updateViews uses them to size the
            // image.
            view.setImgType(mImgScaleType);
            view.setWidthAndHeight(mChildWidth, mChildHeight);
        }
    }

    /**
     * 添加所有子控件点击事件
     *
     * @param listener
     */
    public void setButtonClickListener(OnClickListener listener) {
        // Stored so updateCampaignViews can attach it to children added later; here it replaces
        // the listener on every current child.
        mListener = listener;
        int count = getChildCount();
        // set tab button click listener
        for (int i = 0; i < count; i++) {
            getChildAt(i).setOnClickListener(listener);
        }
    }

    /**
     * 所有可见子 view 的宽度与左右外边距之和，加上自身左右内边距
     *
     * @return px
     */
    public int getViewWidth() {
        // Sums the pixel widths that CampaignView writes into its layout params. Example: two
        // visible children 80 px wide, the second with a 21 px left margin, plus 10 px padding on
        // each side gives 201 px.
        int width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view != null && view.getVisibility() != View.GONE) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                width += (layoutParams.width + layoutParams.leftMargin + layoutParams.rightMargin);
            }
        }
        return width + getPaddingLeft() + getPaddingRight();
    }

    /**
     * Called for each child just before it takes a new entry, keyed by that entry's unique name.
     */
    public interface CampaignCallback {
        void preUpdateView(CampaignView view, String key);
    }

}
