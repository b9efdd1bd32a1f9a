package com.velrono.android.basicarc.ui.view.sortbar;

import android.graphics.drawable.Drawable;

/**
 * Look of a sort bar: text colours, whether the selected text is bold, the drop-down arrows, the
 * sort-order icons and the checkbox and filter styles. Setters return the bean for chaining; a
 * colour of 0 or a null drawable means the bar's default.
 */
public class SortBarConfigBean {

    private int mTextNormalColor;
    private int mTextSelectColor;
    private boolean mSelectTextBold;
    private Drawable mNormalDropArrow;
    private Drawable mSelectDropArrow;
    private Drawable mDefaultSortDrawable;
    private Drawable mAscendSortDrawable;
    private Drawable mDescendSortDrawable;
    private int mCheckboxTextColor;
    private Drawable mCheckboxDrawable;
    private int mFilterTextColor;
    private Drawable mFilterDrawable;

    public int getTextNormalColor() {
        return mTextNormalColor;
    }

    public SortBarConfigBean setTextNormalColor(int color) {
        mTextNormalColor = color;
        return this;
    }

    public int getTextSelectColor() {
        return mTextSelectColor;
    }

    public SortBarConfigBean setTextSelectColor(int color) {
        mTextSelectColor = color;
        return this;
    }

    public boolean isSelectTextBold() {
        return mSelectTextBold;
    }

    public SortBarConfigBean setSelectTextBold(boolean bold) {
        mSelectTextBold = bold;
        return this;
    }

    public Drawable getNormalDropArrow() {
        return mNormalDropArrow;
    }

    public SortBarConfigBean setNormalDropArrow(Drawable drawable) {
        mNormalDropArrow = drawable;
        return this;
    }

    public Drawable getSelectDropArrow() {
        return mSelectDropArrow;
    }

    public SortBarConfigBean setSelectDropArrow(Drawable drawable) {
        mSelectDropArrow = drawable;
        return this;
    }

    public Drawable getDefaultSortDrawable() {
        return mDefaultSortDrawable;
    }

    public SortBarConfigBean setDefaultSortDrawable(Drawable drawable) {
        mDefaultSortDrawable = drawable;
        return this;
    }

    public Drawable getAscendSortDrawable() {
        return mAscendSortDrawable;
    }

    public SortBarConfigBean setAscendSortDrawable(Drawable drawable) {
        mAscendSortDrawable = drawable;
        return this;
    }

    public Drawable getDescendSortDrawable() {
        return mDescendSortDrawable;
    }

    public SortBarConfigBean setDescendSortDrawable(Drawable drawable) {
        mDescendSortDrawable = drawable;
        return this;
    }

    /** Colour state list resource of the checkbox text. */
    public int getCheckboxTextColor() {
        return mCheckboxTextColor;
    }

    public SortBarConfigBean setCheckboxTextColor(int colorResId) {
        mCheckboxTextColor = colorResId;
        return this;
    }

    public Drawable getCheckboxDrawable() {
        return mCheckboxDrawable;
    }

    public SortBarConfigBean setCheckboxDrawable(Drawable drawable) {
        mCheckboxDrawable = drawable;
        return this;
    }

    /** Colour resource of the filter text. */
    public int getFilterTextColor() {
        return mFilterTextColor;
    }

    public SortBarConfigBean setFilterTextColor(int colorResId) {
        mFilterTextColor = colorResId;
        return this;
    }

    public Drawable getFilterDrawable() {
        return mFilterDrawable;
    }

    public SortBarConfigBean setFilterDrawable(Drawable drawable) {
        mFilterDrawable = drawable;
        return this;
    }
}
