/*
 * Shows one filter group: a header with the group name, a joined list of the selected element
 * names and an expand arrow, above a three-column grid of selectable items run by
 * MainSearchFilterCommonGroupAdapter. updateData loads an AttributeFilterItem, decides whether the
 * arrow appears and hands the elements and a row cap to the adapter. A tap on an item comes back
 * through the adapter callback, which writes the new selection into the stored item, refreshes the
 * summary text and redraws the grid. updateData must run before any item is tapped, because the
 * callback uses the stored item without a null check.
 */
package com.velrono.android.module.mainsearch.result.ui.view.filter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.superfan.SuperFanUtils;
import com.velrono.android.lib.R;
import com.velrono.android.module.mainsearch.result.model.filter.AttributeElement;
import com.velrono.android.module.mainsearch.result.model.filter.AttributeFilterItem;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.List;

public class MainSearchFilterCommonGroupView extends FrameLayout {

    /**
     * Columns per row; the divider, the layout manager and the collapsed item cap all use it.
     */
    private static final int LINE_SHOW_NUMBER = 3;

    /**
     * Gap between grid items in pixels, converted from 9.5dp once when the class loads.
     */
    private static final int DIVIDER_DECORATION = Utils.dip2px(9.5f);

    private TextView mTvClassify;

    private TextView mTvSelectedItems;

    private ImageView mIvShowMore;

    private RecyclerView mRecyclerView;

    private MainSearchFilterCommonGroupAdapter mAdapter;

    /**
     * The expanded flag is toggled by taps only and not reset by updateData, so a reloaded group
     * keeps its previous expanded state.
     */
    private boolean mIsNeedShowMore;

    private AttributeFilterItem mAttributeFilterItem;

    private Context mContext;

    /**
     * Picks how the callback applies a tap: multi-select changes only the tapped position,
     * single-select calls reset first.
     */
    public enum SelectedType {
        SINGLE_SELECT, MULTI_SELECT
    };

    /**
     * Set only by the constructor that takes a type; the XML constructors leave it null, and then
     * the callback skips both branches and only refreshes the summary and the grid.
     */
    private SelectedType mSelectedType;

    public MainSearchFilterCommonGroupView(@NonNull Context context, SelectedType type) {
        super(context);
        mSelectedType = type;
        initLayout();
    }

    public MainSearchFilterCommonGroupView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public MainSearchFilterCommonGroupView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    private void initLayout() {
        mContext = getContext();
        LayoutInflater.from(mContext).inflate(R.layout.main_search_filter_item, this);
        initViews();
        initListener();
    }

    public void initListener() {
        // One listener is shared by the click area and the header, so tapping either toggles
        // expansion, flips the arrow image and changes the adapter's cap.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                mIsNeedShowMore = !mIsNeedShowMore;
                if (mIsNeedShowMore) {
                    mIvShowMore.setImageResource(R.drawable.filter_arrow_up);
                } else {
                    mIvShowMore.setImageResource(R.drawable.filter_arrow_down);
                }
                mAdapter.updateShowMoreStatus(mIsNeedShowMore);
                NBSActionInstrumentation.onClickEventExit();
            }
        };
        this.findViewById(R.id.click_view).setOnClickListener(onClickListener);
        this.findViewById(R.id.relative_sf_search_header).setOnClickListener(onClickListener);
    }

    public void initViews() {
        mTvClassify = (TextView) this.findViewById(R.id.tv_sf_filter_classify);
        mTvSelectedItems = (TextView) this.findViewById(R.id.tv_sf_filter_selected_text);
        mIvShowMore = (ImageView) this.findViewById(R.id.iv_show_more);
        mRecyclerView = (RecyclerView) this.findViewById(R.id.rv_sf_filter_item);

        mRecyclerView.addItemDecoration(new MainSearchFilterItemGridDivider(LINE_SHOW_NUMBER, DIVIDER_DECORATION));
        mRecyclerView.setLayoutManager(new MainSearchFilterItemLayoutManager(mContext, LINE_SHOW_NUMBER));
        // The cast needs the view to have been created with an Activity context. Returning false
        // leaves the touch to the RecyclerView, so scrolling and item taps still work after the
        // keyboard is hidden.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                SuperFanUtils.hideSoftInput((Activity) mContext);
                return false;
            }
        });
        mAdapter = new MainSearchFilterCommonGroupAdapter(getContext());
        mAdapter.setCallBack(new MainSearchFilterCommonGroupAdapter.FilterRecyclerCallBack() {
            @Override
            public void changeItemSelectedStatus(int position, boolean selectedStatus) {
                // The adapter has already flipped the element's own flag; this copies the new
                // state into the stored filter item.
                if (mSelectedType == SelectedType.MULTI_SELECT) {
                    mAttributeFilterItem.changeSelectedStatusByPosition(position, selectedStatus);
                } else if (mSelectedType == SelectedType.SINGLE_SELECT) {
                    mAttributeFilterItem.reset();
                    mAttributeFilterItem.changeSelectedStatusByPosition(position, selectedStatus);
                }

                mTvSelectedItems.setText(getSelectedContentTextByElements(mAttributeFilterItem));
                // A full refresh is needed because in single-select mode other items may change
                // state too, not only the tapped one.
                mAdapter.notifyDataSetChanged();
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }


    public void updateData(AttributeFilterItem attributeFilterItem) {
        mAttributeFilterItem = attributeFilterItem;
        mTvClassify.setText(mAttributeFilterItem.getName());
        mTvSelectedItems.setText(getSelectedContentTextByElements(mAttributeFilterItem));
        // A max line count of zero or less falls back to 2 rows, so with three columns the
        // collapsed cap becomes 6.
        int maxLine = mAttributeFilterItem.getMaxLine();
        if (maxLine <= 0) {
            maxLine = 2;
        }
        int maxShowNumber = LINE_SHOW_NUMBER * maxLine;
        List<AttributeElement> elements = mAttributeFilterItem.getElements();
        // The arrow is shown only when items exceed the cap: 7 elements with a cap of 6 show it.
        // The 17dp right margin keeps the summary text clear of the arrow, and it is set back to 0
        // when the arrow is hidden.
        if (elements.size() > maxShowNumber) {
            mIvShowMore.setVisibility(VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTvSelectedItems.getLayoutParams();
            layoutParams.rightMargin = Utils.dip2px(17f);
            mTvSelectedItems.setLayoutParams(layoutParams);
        } else {
            mIvShowMore.setVisibility(GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTvSelectedItems.getLayoutParams();
            layoutParams.rightMargin = Utils.dip2px(0f);
            mTvSelectedItems.setLayoutParams(layoutParams);
        }
        mAdapter.updateData(maxShowNumber, elements, mIsNeedShowMore);
    }

    /**
     * Joins the selected names in list order with the ideographic comma, so names A, B and C give
     * "A、B、C"; a null or empty selection gives "".
     */
    public String getSelectedContentTextByElements(AttributeFilterItem attributeFilterItem) {
        List<AttributeElement> elementList = attributeFilterItem.getSelectedElements();
        if (elementList == null || elementList.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i<elementList.size(); i++) {
            if (i != 0) {
                sb.append("、");
            }
            sb.append(elementList.get(i).getName());
        }
        return sb.toString();
    }
}
