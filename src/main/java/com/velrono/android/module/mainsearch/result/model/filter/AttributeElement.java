package com.velrono.android.module.mainsearch.result.model.filter;

/**
 * A value of a search filter, and whether the user picked it. The html values, when given, are
 * how it looks picked and unpicked.
 */
public class AttributeElement {

    private final String mId;
    private final String mName;
    private final String mSelectedHTMLValue;
    private final String mNoSelectedHTMLValue;
    private boolean mSelected;

    public AttributeElement(String id, String name) {
        this(id, name, null, null);
    }

    public AttributeElement(String id, String name, String selectedHTMLValue, String noSelectedHTMLValue) {
        mId = id;
        mName = name;
        mSelectedHTMLValue = selectedHTMLValue;
        mNoSelectedHTMLValue = noSelectedHTMLValue;
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getSelectedHTMLValue() {
        return mSelectedHTMLValue;
    }

    public String getNoSelectedHTMLValue() {
        return mNoSelectedHTMLValue;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }
}
