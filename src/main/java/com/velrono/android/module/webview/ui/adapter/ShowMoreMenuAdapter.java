/*
 * Turns a list of title item beans into menu rows for an AdapterView, each with an icon, a label,
 * a divider and a red dot. Recycled rows keep their child views in a ViewHolder stored as the
 * view's tag. A click on any row hands that row's bean to the OnItemClickListener given through
 * setSelectedListener.
 */
package com.velrono.android.module.webview.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrono.android.basicarc.util.loader.implement.VelronoImageBuilder;
import com.velrono.android.lib.R;
import com.velrono.android.module.webview.model.bean.JsTitleBean;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.List;

public class ShowMoreMenuAdapter extends BaseAdapter {
    /**
     * Holds a row's four child views, so a recycled row skips its findViewById lookups.
     */
    public static class ViewHolder {
        TextView btnTextTv;
        ImageView btnIconIv;
        View deviderView;
        ImageView redPointView;// 按钮新闻
    }

    private Context mContext;

    /**
     * The list is kept as passed; getCount reports 0 for a null list, so no rows are requested in
     * that case.
     */
    private List<JsTitleBean.TitleItemBean> mDataList;
    private OnItemClickListener mListener;

    public ShowMoreMenuAdapter(Context context, List<JsTitleBean.TitleItemBean> dataList) {
        mDataList = dataList;
        mContext = context;
    }

    /**
     * The click handler reads this field when the click happens, so a listener set after rows are
     * bound still gets their clicks.
     */
    public void setSelectedListener(OnItemClickListener listener) {
        mListener = listener;
    }


    @Override
    public int getCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        View view = convertView;
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            // Inflating with the parent but not attaching lets the row take its layout params from
            // the parent; the AdapterView adds the view itself.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_fragment_show_more_menu, viewGroup, false);
            holder.btnTextTv = (TextView) view.findViewById(R.id.select_item_btn_name);
            holder.btnIconIv = (ImageView) view.findViewById(R.id.select_item_btn_icon);
            holder.deviderView = view.findViewById(R.id.select_list_devider);
            holder.redPointView = (ImageView) view.findViewById(R.id.iv_btn_red_point);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final JsTitleBean.TitleItemBean data = mDataList.get(position);

        // The icon is loaded only when the bean has a non-empty image URL.
        if (data != null && !TextUtils.isEmpty(data.getImgUrl())) {
            new VelronoImageBuilder(mContext, holder.btnIconIv, data.getImgUrl()).setDefaultId(-1).setHideWitheDefault(true).build()
                    .displayImage();
        }
        holder.btnTextTv.setText(data.getText());


        // A fresh listener is bound each time, capturing this position's bean, so a recycled view
        // reports the item it now shows.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (mListener != null) {
                    mListener.onItemClick(data);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Only the last row hides its divider; with 4 items, position 3 gets INVISIBLE, which
        // keeps the space so row heights stay equal.
        if (position == getCount() - 1) {
            holder.deviderView.setVisibility(View.INVISIBLE);
        } else {
            holder.deviderView.setVisibility(View.VISIBLE);
        }

        // The red dot shows only when getNews() is exactly 1; every other value removes it with
        // GONE.
        if (data.getNews() == 1) {
            holder.redPointView.setVisibility(View.VISIBLE);
        } else {
            holder.redPointView.setVisibility(View.GONE);
        }

        return view;
    }

}
