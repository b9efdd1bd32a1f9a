package com.velrono.android.module.mainsearch.result.model.filter;

import java.util.ArrayList;
import java.util.List;

public class AttributeFilterItem {

    public static final String ATTRIBUTE_TYPE_PRICE = "10"; // 价格区间
    public static final String ATTRIBUTE_TYPE_MULTI = "20"; // 多选
    public static final String ATTRIBUTE_TYPE_SINGLE = "30"; // 单选

    protected String mId;
    protected String mName;
    protected int mMaxLine; // 最大行数
    protected String mType;
    /**
     * Always a private copy of the list passed in, never null, so the null checks below never
     * fire.
     */
    protected final List<AttributeElement> mElements;

    /**
     * A null element list yields an item with no elements; the caller's list is copied, so later
     * edits to it do not reach this item.
     */
    public AttributeFilterItem(String id, String name, String type, int maxLine,
            List<AttributeElement> elements) {
        this.mElements = new ArrayList<>();
        this.mId = id;
        this.mName = name;
        this.mType = type;
        this.mMaxLine = maxLine;
        if (elements != null) {
            this.mElements.addAll(elements);
        }
    }

    public AttributeFilterItem(String id, String name, String type, int maxLine){
        this(id, name, type, maxLine, null);
    }

    /**
     * Returns a new list in element order; empty when nothing is selected.
     */
    public List<AttributeElement> getSelectedElements() {
        if (mElements == null) {
            return null;
        }

        List<AttributeElement> selected = new ArrayList<>();
        for (AttributeElement e : mElements) {
            if (e.isSelected()) {
                selected.add(e);
            }
        }
        return selected;
    }

    /**
     * Out-of-range positions are ignored silently, so a stale adapter index cannot throw.
     */
    public void changeSelectedStatusByPosition(int position, boolean selected) {

        if (mElements == null) {
            return;
        }

        if (position < 0 || position >= mElements.size()) {
            return;
        }

        mElements.get(position).setSelected(selected);
    }

    public void reset() {
        if (mElements == null) {
            return;
        }

        for (AttributeElement e : mElements) {
            if (e == null) {
                continue;
            }

            e.setSelected(false);
        }
    }

    /**
     * Returns null rather than throwing for an index outside the element list.
     */
    public AttributeElement getElementAt(int pos) {
        if (pos < 0 || pos >= mElements.size()) {
            return null;
        }

        return mElements.get(pos);
    }

    public int getMaxLine() {
        return mMaxLine;
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getType() {
        return mType;
    }

    public List<AttributeElement> getElements() {
        return mElements;
    }

    public int getElementSize() {
        return mElements.size();
    }
}
