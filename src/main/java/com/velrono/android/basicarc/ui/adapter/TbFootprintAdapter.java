/*
 * Feeds a ListView with a mixed list of footprint items, drawing product entries as
 * TbFootPrintView rows and date entries as TbFootprintDateView headers. getItemViewType sorts each
 * item by its runtime class. getView uses that type to reuse or create the matching row view, then
 * binds the item to it. The fast-scroll flag is shared adapter state that is handed to every
 * product row when it is bound.
 */
package com.velrono.android.basicarc.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velrono.android.basicarc.model.bean.SuperfanProductBean;
import com.velrono.android.basicarc.model.bean.TbFootPrintProduct;
import com.velrono.android.basicarc.ui.view.TbFootPrintView;
import com.velrono.android.basicarc.ui.view.TbFootprintDateView;

import java.util.List;

public class TbFootprintAdapter extends BaseAdapter {

    private Context             mContext;
    /**
     * Held by reference, not copied. Any TbFootPrintRule implementation can sit in it, but only
     * the classes tested in getItemViewType get a row view.
     */
    private List<TbFootPrintRule> mFootPrintList;
    private static final int VIEW_TYPE_PRODUCT = 0;
    private static final int     VIEW_TYPE_TITLE         = 1;
    private static final int     VIEW_TYPE_TOTAL_SIZE    = 2;
    /**
     * Read on every product bind, so a change reaches a row only when that row is next bound.
     */
    private boolean mIsFastScroll;

    public TbFootprintAdapter(List<TbFootPrintRule> footPrintList, Context context) {
        this.mFootPrintList = footPrintList;
        this.mContext = context;
    }

    /**
     * A null list is ignored and the old one kept. Only the reference is swapped, so refreshing
     * the list view is left to the caller.
     */
    public void updateProduct(List<TbFootPrintRule> footPrintList) {
        if (footPrintList != null)
            this.mFootPrintList = footPrintList;
    }

    @Override
    public int getCount() {
        return mFootPrintList == null ? 0 : mFootPrintList.size();
    }

    @Override
    public TbFootPrintRule getItem(int position) {
        return mFootPrintList == null ? null : mFootPrintList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        TbFootPrintRule footPrintItem = getItem(position);
        View result;
        switch (viewType) {
            case VIEW_TYPE_PRODUCT:
                TbFootPrintView footPrintView;
                // A recycled view is reused only if it is already a product row; otherwise a new
                // one is built.
                if (convertView != null && convertView instanceof TbFootPrintView) {
                    footPrintView = (TbFootPrintView) convertView;
                } else {
                    footPrintView = new TbFootPrintView(mContext);
                }
                footPrintView.setFastScroll(mIsFastScroll);
                footPrintView.updateFootPrint(footPrintItem);
                result = footPrintView;
                break;
            case VIEW_TYPE_TITLE:
                TbFootprintDateView dateView;

                if (convertView != null && convertView instanceof TbFootprintDateView) {
                    dateView = (TbFootprintDateView) convertView;
                } else {
                    dateView = new TbFootprintDateView(mContext);
                }
                // The cast holds because type 1 is assigned only to TbFootPrintDate items.
                dateView.updateDate((TbFootPrintProduct.TbFootPrintDate) footPrintItem);
                result = dateView;
                break;
            // Null items (type -1) and items of other classes get the recycled view back as given.
            default:
                result = convertView;
                break;
        }
        return result;
    }

    public boolean isFastScroll() {
        return mIsFastScroll;
    }

    public void setFastScroll(boolean fastScroll) {
        this.mIsFastScroll = fastScroll;
    }

    @Override
    public int getViewTypeCount() {
        // Counts only the product and title types, 0 and 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        TbFootPrintRule item = getItem(position);
        int viewType;
        if(item == null){
            viewType = -1;
        } else if(item instanceof SuperfanProductBean || item instanceof TbFootPrintProduct) {
            viewType = VIEW_TYPE_PRODUCT; // 商品
        } else if(item instanceof TbFootPrintProduct.TbFootPrintDate) {
            viewType = VIEW_TYPE_TITLE; // 标题
        } else {
            viewType = super.getItemViewType(position);
        }
        return viewType;
    }

    /**
     * Marker interface with no members; it lets products and dates share one list type.
     */
    public interface TbFootPrintRule {

    }
}
