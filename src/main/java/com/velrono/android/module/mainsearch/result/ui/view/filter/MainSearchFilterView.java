/*
 * Shows a search filter panel that builds one child view per filter item into a vertical container
 * and drives reset and confirm buttons. The child views are looked up once in onFinishInflate, so
 * the panel only works when inflated from a layout that holds those ids. updateData rebuilds the
 * list from a FilterSetting, and the reset button re-runs it after resetting that same setting. A
 * registered FilterCallback is told after a reset and on confirm.
 */
package com.velrono.android.module.mainsearch.result.ui.view.filter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.velrono.android.lib.R;
import com.velrono.android.module.mainsearch.result.model.filter.AttributeElement;
import com.velrono.android.module.mainsearch.result.model.filter.AttributeFilterItem;
import com.velrono.android.module.mainsearch.result.model.filter.FilterSetting;
import com.velrono.android.module.mainsearch.result.model.filter.PriceFilterItem;

import java.util.List;

public class MainSearchFilterView extends FrameLayout {
    /**
     * The setting last passed to updateData; the reset button mutates and redisplays this same
     * object.
     */
    private FilterSetting mFilterSetting;
    private ViewStub mEmptyViewStub;
    private LinearLayout mLinearLayout;
    private Button mBtnReset;
    private Button mBtnConfirm;
    private FilterCallback mFilterCallback;

    public MainSearchFilterView(@NonNull Context context) {
        super(context);
    }

    public MainSearchFilterView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MainSearchFilterView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Rebuilds every row from scratch, so calling it again with the same setting redraws its
     * current state. A null or empty setting leaves the container empty and shows the stub
     * instead.
     */
    public void updateData(FilterSetting filterSetting) {
        this.mFilterSetting = filterSetting;
        mLinearLayout.removeAllViews();
        if (mFilterSetting == null || mFilterSetting.isEmpty()) {
            // Making a ViewStub visible inflates its layout the first time.
            mEmptyViewStub.setVisibility(View.VISIBLE);
            return;
        }

        mEmptyViewStub.setVisibility(View.GONE);
        List<AttributeFilterItem> filterList = mFilterSetting.getFilterItemList();
        // A non-empty setting may still return a null list; then only the trailing spacer is
        // added.
        if (filterList != null) {
            for (int i = 0; i < filterList.size(); i++) {
                addViewWithFilterItem(filterList.get(i));
            }
        }

        // A blank spacer is appended after the filter rows, even when no row was added.
        View view = initEmptyView();
        mLinearLayout.addView(view);
    }

    public View initEmptyView() {
        View emptyView = new View(getContext());
        // The height of 200 is in pixels, since LayoutParams takes raw pixel sizes.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                200);
        emptyView.setLayoutParams(params);
        return emptyView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // These lookups run only after inflation from XML; a panel built with a constructor alone
        // keeps these fields null.
        mLinearLayout = (LinearLayout) findViewById(R.id.linerlayout);
        mEmptyViewStub = (ViewStub) findViewById(R.id.view_stub_blank);
        mBtnReset = (Button) findViewById(R.id.btn_reset);
        mBtnConfirm = (Button) findViewById(R.id.btn_finish);

        initBtnListener();

    }

    private void initBtnListener() {
        mBtnReset.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFilterSetting == null) {
                    return;
                }

                // This has to run before updateData, which removes the current children;
                // afterwards the loop would only find the new views.
                markPriceViewDirty();

                mFilterSetting.reset();
                // updateData gets the just-reset setting, so the rows show its reset state before
                // the callback fires.
                updateData(mFilterSetting);
                if (mFilterCallback != null) {
                    mFilterCallback.onReset();
                }
            }
        });

        mBtnConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFilterCallback != null) {
                    mFilterCallback.onConfirm();
                }
            }
        });
    }

    /**
     * Calls markDirty on every price group row currently in the container and skips all other
     * rows.
     */
    private void markPriceViewDirty() {
        int count = mLinearLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = mLinearLayout.getChildAt(i);
            if (view instanceof MainSearchFilterPriceGroupView) {
                ((MainSearchFilterPriceGroupView) view).markDirty();
            }
        }
    }

    private void addViewWithFilterItem(AttributeFilterItem item) {
        if (item == null) {
            return;
        }

        View view;
        LinearLayout.LayoutParams params;
        // Type "10" gets a price group sized to its content; every other type gets a full-width
        // row built by createCommonGroupView.
        if (TextUtils.equals(item.getType(), "10")) {
            view = createPriceGroupView(item);
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT
                    , LinearLayout.LayoutParams.WRAP_CONTENT);
        } else {
            view = createCommonGroupView(item);
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                    , LinearLayout.LayoutParams.WRAP_CONTENT);
        }

        // A null view means the item produced no row, so nothing is added for it.
        if (view != null) {
            mLinearLayout.addView(view, params);
        }
    }

    public View createPriceGroupView(AttributeFilterItem item) {
        if (item == null) {
            return null;
        }

        MainSearchFilterPriceGroupView priceGroupView = new MainSearchFilterPriceGroupView(getContext());
        // An item of type "10" that is not a PriceFilterItem still gets a price group view, but no
        // data is passed to it.
        if (item instanceof PriceFilterItem) {
            priceGroupView.updateData((PriceFilterItem) item);
        }

        return priceGroupView;
    }

    private View createCommonGroupView(AttributeFilterItem item) {
        if (item == null) {
            return null;
        }

        List<AttributeElement> elements = item.getElements();
        // Items with no elements produce no row.
        if (elements == null || elements.isEmpty()) {
            return null;
        }

        MainSearchFilterCommonGroupView groupView = null;
        // Type "20" becomes a multi-select group and "30" a single-select group; any other type
        // returns null and is skipped.
        if (TextUtils.equals(item.getType(), "20")) {
            groupView = new MainSearchFilterCommonGroupView(getContext(), MainSearchFilterCommonGroupView.SelectedType.MULTI_SELECT);
            groupView.updateData(item);
        } else if (TextUtils.equals(item.getType(), "30")) {
            groupView = new MainSearchFilterCommonGroupView(getContext(), MainSearchFilterCommonGroupView.SelectedType.SINGLE_SELECT);
            groupView.updateData(item);
        }

        return groupView;
    }

    public void setFilterCallback(FilterCallback filterCallback) {
        this.mFilterCallback = filterCallback;
    }

    public interface FilterCallback {
        void onReset();

        void onConfirm();
    }
}
