/*
 * Shows a list of attribute elements as tappable text items, either all of them or only the first
 * mDefaultShowNumbers when the group is collapsed. updateData and updateShowMoreStatus set that
 * list and cap and refresh the view. A tap flips the element's selected flag, reports position and
 * new state through the callback, and redraws that item. setCallBack must be called before any
 * tap, since the click handler calls the callback without a null check.
 */
package com.velrono.android.module.mainsearch.result.ui.view.filter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrono.android.basicarc.util.CustomerTagHandler;
import com.velrono.android.basicarc.util.HtmlParser;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.lib.R;
import com.velrono.android.module.mainsearch.result.model.filter.AttributeElement;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.List;

public class MainSearchFilterCommonGroupAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private List<AttributeElement> mDatas;
    private boolean mNeedShowMore;
    private int mDefaultShowNumbers;
    private FilterRecyclerCallBack mFilterRecyclerCallBack;
    /**
     * Text color for selected items in the plain-name mode, computed once per adapter.
     */
    private final int mTextSelectedColor = Utils.parseColor("#43B149", "ff");

    public MainSearchFilterCommonGroupAdapter(Context context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_main_search_filter_group_item, parent, false);
        MainSearchFilterItemViewHolder vh = new MainSearchFilterItemViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MainSearchFilterItemViewHolder viewHolder = (MainSearchFilterItemViewHolder) holder;
        // Guards a holder that fails to cast; the cast itself throws if the holder is of another
        // type.
        if (viewHolder == null) {
            return;
        }
        // The list given to updateData is stored as a reference, so selection flags flipped below
        // live in the caller's elements.
        final AttributeElement element = mDatas.get(position);

        final TextView recyclerItemTextView = viewHolder.mTvRecyclerItem;
        updateText(recyclerItemTextView, element);

        // The listener is rebuilt on every bind and captures this element and position, so a
        // recycled view always acts on its latest binding.
        recyclerItemTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The flag is flipped before the callback, so the callback receives the state
                // after the tap.
                element.setSelected(!element.isSelected());
                mFilterRecyclerCallBack.changeItemSelectedStatus(position, element.isSelected());
                updateText(recyclerItemTextView, element);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    private void updateText(TextView recyclerItemTextView, AttributeElement element) {
        // Both HTML strings must be non-empty to use the rich mode; if either is empty the element
        // falls back to its plain name with color and background set here.
        if (TextUtils.isEmpty(element.getNoSelectedHTMLValue())
                || TextUtils.isEmpty(element.getSelectedHTMLValue())) {
            recyclerItemTextView.setText(element.getName());
            if (element.isSelected()) {
                recyclerItemTextView.setTextColor(mTextSelectedColor);
                recyclerItemTextView.setBackgroundResource(R.drawable.main_result_filter_item_selected);
            } else {
                recyclerItemTextView.setTextColor(recyclerItemTextView.getResources().getColor(R.color.no_click_text_color));
                recyclerItemTextView.setBackgroundResource(R.drawable.model_no_click);
            }
        } else {
            if (element.isSelected()) {
                // In the rich mode the text color is not set; the HTML markup and background alone
                // show selection.
                recyclerItemTextView.setText(HtmlParser.buildSpannedText(element.getSelectedHTMLValue(), new CustomerTagHandler()));
                recyclerItemTextView.setBackgroundResource(R.drawable.bg_model_is_click);
            } else {
                recyclerItemTextView.setText(HtmlParser.buildSpannedText(element.getNoSelectedHTMLValue(), new CustomerTagHandler()));
                recyclerItemTextView.setBackgroundResource(R.drawable.model_no_click);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Returns the smaller of list size and cap unless expanded: with 10 elements and a cap of
        // 6 it returns 6 collapsed and 10 expanded, and with 4 elements it returns 4 either way.
        if (mDatas == null || mDatas.size() == 0) {
            return 0;
        }

        int lenth = mDatas.size();
        if (mNeedShowMore) {
            return lenth;
        } else {
            if (lenth >= mDefaultShowNumbers) {
                return mDefaultShowNumbers;
            } else {
                return lenth;
            }
        }
    }

    public void updateData(int needShowNumber, List<AttributeElement> datas, boolean showMore) {
        mDatas = datas;
        mNeedShowMore = showMore;
        mDefaultShowNumbers = needShowNumber;
        notifyDataSetChanged();
    }

    public void updateShowMoreStatus(boolean showMore) {
        // Only the cap changes; the data and selection flags stay as they are.
        mNeedShowMore = showMore;
        notifyDataSetChanged();
    }

    /**
     * Receives the adapter position of the tapped item and its new selected state.
     */
    public interface FilterRecyclerCallBack {
        public void changeItemSelectedStatus(int position, boolean selectedStatus);
    }

    public void setCallBack(FilterRecyclerCallBack filterRecyclerCallBack) {
        mFilterRecyclerCallBack = filterRecyclerCallBack;
    }

}
