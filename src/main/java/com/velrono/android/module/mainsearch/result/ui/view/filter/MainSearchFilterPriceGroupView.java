package com.velrono.android.module.mainsearch.result.ui.view.filter;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.module.mainsearch.result.model.filter.PriceFilterItem;

/**
 * The price filter of the search filter panel: the group's name over a lowest and a highest price
 * box; what is typed becomes the item's price range. Once marked dirty (the panel is being
 * rebuilt) the boxes no longer write to the item.
 */
public class MainSearchFilterPriceGroupView extends LinearLayout {

    private final TextView mNameView;
    private final EditText mMinBox;
    private final EditText mMaxBox;
    private PriceFilterItem mItem;
    private boolean mDirty;

    public MainSearchFilterPriceGroupView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int padding = Utils.dip2px(context, 12);
        setPadding(padding, padding / 2, padding, padding / 2);
        mNameView = new TextView(context);
        addView(mNameView);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        mMinBox = newPriceBox(context, "最低价");
        mMaxBox = newPriceBox(context, "最高价");
        TextView dash = new TextView(context);
        dash.setText(" - ");
        row.addView(mMinBox, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        row.addView(dash);
        row.addView(mMaxBox, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(row);
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mItem != null && !mDirty) {
                    mItem.setPriceRange(mMinBox.getText().toString(), mMaxBox.getText().toString());
                }
            }
        };
        mMinBox.addTextChangedListener(watcher);
        mMaxBox.addTextChangedListener(watcher);
    }

    private static EditText newPriceBox(Context context, String hint) {
        EditText box = new EditText(context);
        box.setHint(hint);
        box.setSingleLine(true);
        box.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        return box;
    }

    public void updateData(PriceFilterItem item) {
        mItem = null;
        mNameView.setText(item == null ? null : item.getName());
        mMinBox.setText(item == null ? null : item.getMinPrice());
        mMaxBox.setText(item == null ? null : item.getMaxPrice());
        mItem = item;
    }

    /** The view is about to be thrown away: its boxes stop writing to the item. */
    public void markDirty() {
        mDirty = true;
    }
}
