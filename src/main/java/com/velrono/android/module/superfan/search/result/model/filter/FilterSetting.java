/*
 * Turns the filter beans from a search result into filter items and later encodes the user's
 * selections as one query string. Call init with the beans first. The items are then kept in bean
 * order and shared through getFilterItemList with whoever toggles their selections, and
 * getFilterParam reads those selections back. Price-type beans become a separate item class, and
 * all others become plain attribute items built from their values.
 */
package com.velrono.android.module.superfan.search.result.model.filter;

import android.text.TextUtils;

import com.velrono.android.module.superfan.search.result.model.bean.SFSearchResultFilterBean;

import java.util.ArrayList;
import java.util.List;

public class FilterSetting {

    /**
     * Chooses whether getFilterParam writes ids or names; any value other than the id style writes
     * names.
     */
    public static final int TEXT_STYLE_ID = 0;
    public static final int TEXT_STYLE_NAME = 1;
    public static final int DEFAULT_LINES = 2;

    private final List<AttributeFilterItem> mFilterItems;

    public FilterSetting() {
        mFilterItems = new ArrayList<>();
    }

    /**
     * A null or empty list returns before clearing, so the previous items stay in place. Beans
     * that are null are dropped.
     */
    public void init(List<SFSearchResultFilterBean> dataList) {
        if (dataList == null || dataList.isEmpty()) {
            return;
        }

        mFilterItems.clear();

        for (int i = 0; i < dataList.size(); i++) {
            SFSearchResultFilterBean bean = dataList.get(i);
            AttributeFilterItem item = createFilterItem(bean);

            if (item != null) {
                mFilterItems.add(item);
            }
        }
    }

    private AttributeFilterItem createFilterItem(SFSearchResultFilterBean bean) {
        if (bean == null) {
            return null;
        }

        String id = bean.getId();
        String name = bean.getName();
        String type = bean.getType();
        int maxLine = bean.getMaxLine();

        // Price beans are built from id, name and type only, so their values and max line are not
        // read here.
        if (TextUtils.equals(type, AttributeFilterItem.ATTRIBUTE_TYPE_PRICE)) {
            return new PriceFilterItem(id, name, type);
        }

        List<AttributeElement> elements = new ArrayList<>();
        List<SFSearchResultFilterBean.Value> values = bean.getValues();

        if (values != null) {

            for (int i = 0; i < values.size(); i++) {
                SFSearchResultFilterBean.Value value = values.get(i);

                if (value == null) {
                    continue;
                }

                // Rich display names are used only when both the selected and unselected forms are
                // present; if either is empty the element gets the plain id and name.
                if (!TextUtils.isEmpty(value.getSelRichName()) && !TextUtils.isEmpty(value.getUnselRichName())) {
                    AttributeElement e = new AttributeElement(value.getId(), value.getName(),
                            value.getSelRichName(), value.getUnselRichName());
                    elements.add(e);
                } else {
                    AttributeElement e = new AttributeElement(value.getId(), value.getName());
                    elements.add(e);
                }
            }
        }

        // A missing or non-positive line limit falls back to two lines.
        if (maxLine <= 0) {
            maxLine = DEFAULT_LINES;
        }

        return new AttributeFilterItem(id, name, type, maxLine, elements);
    }

    public void reset() {
        for (AttributeFilterItem item : mFilterItems) {
            item.reset();
        }
    }

    public List<AttributeFilterItem> getFilterItemList() {
        return mFilterItems;
    }

    public void clear() {
        mFilterItems.clear();
    }

    public boolean isEmpty() {
        return mFilterItems.isEmpty();
    }

    /**
     * Items with no selection contribute nothing, and the others are joined with "-". For example,
     * with the id style, item 5 of type 20 with elements 7 and 9 selected and item 6 of type 30
     * with element 3 selected gives "5+20_7,9-6+30_3". The method returns null when nothing is
     * selected at all.
     */
    public String getFilterParam(int textStyle) {
        StringBuilder sb = new StringBuilder();
        boolean first = true;

        for (int i = 0; i < mFilterItems.size(); i++) {
            AttributeFilterItem item = mFilterItems.get(i);
            String filterItemParam = getFilterItemParam(textStyle, item);

            if (TextUtils.isEmpty(filterItemParam)) {
                continue;
            }

            if (first) {
                first = false;
            } else {
                sb.append("-");
            }

            sb.append(filterItemParam);
        }

        String finalParam = sb.toString();

        if (TextUtils.isEmpty(finalParam)) {
            return null;
        }

        return finalParam;
    }

    /**
     * Produces "key+type_v1,v2" for one item, where key and values are ids or names by style. It
     * returns null when the item has no selection, so the caller can skip it.
     */
    private String getFilterItemParam(int textStyle, AttributeFilterItem item) {
        if (item == null) {
            return null;
        }

        List<AttributeElement> selectedElements = item.getSelectedElements();

        if (selectedElements == null || selectedElements.isEmpty()) {
            return null;
        }

        StringBuilder sb = new StringBuilder();

        if (textStyle == TEXT_STYLE_ID) {
            sb.append(item.getId());
        } else {
            sb.append(item.getName());
        }

        sb.append("+");
        sb.append(item.getType());
        sb.append("_");

        boolean first = true;

        for (int i = 0; i < selectedElements.size(); i++) {
            AttributeElement element = selectedElements.get(i);
            if (element == null) {
                continue;
            }

            if (first) {
                first = false;
            } else {
                sb.append(",");
            }

            if (textStyle == TEXT_STYLE_ID) {
                sb.append(element.getId());
            } else {
                sb.append(element.getName());
            }
        }

        return sb.toString();
    }
}
