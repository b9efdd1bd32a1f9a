package com.velrono.android.module.superfan.search.result.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.module.superfan.search.result.model.filter.AttributeElement;
import com.velrono.android.module.superfan.search.result.model.filter.AttributeFilterItem;
import com.velrono.android.module.superfan.search.result.model.filter.FilterSetting;
import com.velrono.android.module.superfan.search.result.model.filter.PriceFilterItem;

import java.util.List;

/**
 * The filter drawer of the search results: each filter with its values to pick (the price one
 * with two price boxes). Picks go straight into the FilterSetting shown; "重置" clears them and
 * "确定" closes the drawer.
 */
public class SFSearchFilterDrawerView extends LinearLayout {

    public interface SuperFanFilterCallBack {
        void onRightDrawerClosed();

        void onResetClicked();
    }

    private static final int COLOR_NORMAL = Color.parseColor("#333333");
    private static final int COLOR_SELECTED = Color.parseColor("#ff2f6a");

    private final ScrollView mScrollView;
    private final LinearLayout mContent;
    private FilterSetting mFilterSetting;
    private SuperFanFilterCallBack mCallBack;

    public SFSearchFilterDrawerView(Context context) {
        this(context, null);
    }

    public SFSearchFilterDrawerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        mScrollView = new ScrollView(context);
        mContent = new LinearLayout(context);
        mContent.setOrientation(VERTICAL);
        int padding = Utils.dip2px(context, 12);
        mContent.setPadding(padding, padding, padding, padding);
        mScrollView.addView(mContent);
        addView(mScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(HORIZONTAL);
        addView(buttons, new LayoutParams(LayoutParams.MATCH_PARENT, Utils.dip2px(context, 48)));
        TextView reset = newButton(context, "重置", Color.WHITE, COLOR_NORMAL);
        reset.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFilterSetting != null) {
                    mFilterSetting.reset();
                    updateData(mFilterSetting);
                }
                if (mCallBack != null) {
                    mCallBack.onResetClicked();
                }
            }
        });
        TextView ok = newButton(context, "确定", COLOR_SELECTED, Color.WHITE);
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallBack != null) {
                    mCallBack.onRightDrawerClosed();
                }
            }
        });
        buttons.addView(reset, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        buttons.addView(ok, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    private static TextView newButton(Context context, String text, int background, int textColor) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setBackgroundColor(background);
        button.setTextColor(textColor);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        return button;
    }

    public void setCallBack(SuperFanFilterCallBack callBack) {
        mCallBack = callBack;
    }

    public void resetScroll() {
        mScrollView.scrollTo(0, 0);
    }

    /** Shows the filters of setting, with what is picked in it now. */
    public void updateData(FilterSetting setting) {
        mFilterSetting = setting;
        mContent.removeAllViews();
        if (setting == null) {
            return;
        }
        for (AttributeFilterItem item : setting.getFilterItemList()) {
            TextView title = new TextView(getContext());
            title.setText(item.getName());
            title.setTextColor(COLOR_NORMAL);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            title.setPadding(0, Utils.dip2px(getContext(), 10), 0, Utils.dip2px(getContext(), 6));
            mContent.addView(title);
            if (item instanceof PriceFilterItem) {
                addPriceRow((PriceFilterItem) item);
            } else {
                addElementRows(item);
            }
        }
    }

    private void addPriceRow(final PriceFilterItem item) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        final EditText min = newPriceBox("最低价", item.getMinPrice());
        final EditText max = newPriceBox("最高价", item.getMaxPrice());
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                item.setPriceRange(min.getText().toString(), max.getText().toString());
            }
        };
        min.addTextChangedListener(watcher);
        max.addTextChangedListener(watcher);
        TextView dash = new TextView(getContext());
        dash.setText(" - ");
        row.addView(min, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        row.addView(dash);
        row.addView(max, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mContent.addView(row);
    }

    private EditText newPriceBox(String hint, String value) {
        EditText box = new EditText(getContext());
        box.setHint(hint);
        box.setText(value);
        box.setSingleLine(true);
        box.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        return box;
    }

    /** The values, three a row; a single choice filter unpicks the others. */
    private void addElementRows(final AttributeFilterItem item) {
        List<AttributeElement> elements = item.getElements();
        LinearLayout row = null;
        for (int i = 0; i < elements.size(); i++) {
            if (i % 3 == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                mContent.addView(row);
            }
            final AttributeElement element = elements.get(i);
            final TextView chip = new TextView(getContext());
            chip.setText(element.getName());
            chip.setGravity(Gravity.CENTER);
            chip.setSingleLine(true);
            int padding = Utils.dip2px(getContext(), 6);
            chip.setPadding(padding, padding, padding, padding);
            chip.setTextColor(element.isSelected() ? COLOR_SELECTED : COLOR_NORMAL);
            chip.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean select = !element.isSelected();
                    if (select && AttributeFilterItem.ATTRIBUTE_TYPE_SINGLE.equals(item.getType())) {
                        item.reset();
                    }
                    element.setSelected(select);
                    updateData(mFilterSetting);
                }
            });
            row.addView(chip, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
