/*
 * Shows one attribute group as a title above a grid of toggleable option views. The constructor
 * takes the group and the list of items already selected. The inner adapter builds one
 * SuperPopAttrItemView per option, marks it selected when the list holds an item with the same id,
 * and gives it the shared listener. notifyDataSetChanges swaps in a new selected list and redraws
 * the grid.
 */
package com.velrono.android.basicarc.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrono.android.basicarc.model.bean.AttributeBean;
import com.velrono.android.basicarc.model.bean.AttributeBean.AttributeItem;
import com.velrono.android.lib.R;

import java.util.List;

public class SuperPopAttributeView extends LinearLayout {

    private LayoutInflater mInflater;
    private TextView mTvName;
    private GridView gridView;
    private AttributeBean mAttributeBean;
    private PopGridAdapter mAdapter;
    private Context context;
    private SuperPopAttrItemView.OnAttrSelectedListener listener;
    /**
     * Items currently selected, matched to options by id only; null or empty means nothing is
     * selected.
     */
    private List<AttributeItem> selectedAttrs;

    public SuperPopAttributeView(Context context, AttributeBean attrs, List<AttributeItem> selected) {
        super(context);
        this.context = context;
        mAttributeBean = attrs;
        selectedAttrs = selected;
        initLayout();

    }

    private void initLayout() {

        mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(R.layout.view_attribute_group, this);

        mTvName = (TextView) view.findViewById(R.id.tv_name);
        gridView = (GridView) view.findViewById(R.id.gridview_attribute);

        // With a null bean, no title or adapter is set; notifyDataSetChanges uses mAdapter, so it
        // needs a non-null bean here.
        if (mAttributeBean == null) {
            return;
        }
        mTvName.setText(mAttributeBean.getName());
        mAdapter = new PopGridAdapter(mAttributeBean.getItems());
        gridView.setAdapter(mAdapter);

    }

    private class PopGridAdapter extends BaseAdapter {
        List<AttributeItem> attrList;

        PopGridAdapter(List<AttributeItem> list) {
            attrList = list;
        }

        @Override
        public int getCount() {
            // A null option list gives an empty grid.
            if (attrList == null) {
                return 0;
            }
            return attrList.size();
        }

        @Override
        public Object getItem(int position) {
            return attrList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new item view is built on every call, so its selection always comes from
            // selectedAttrs and not from an earlier click on a reused view.
            SuperPopAttrItemView view = new SuperPopAttrItemView(getContext());
            AttributeItem current = (AttributeItem) getItem(position);

            // The listener is read at this moment, so a listener set later reaches only views
            // built after that.
            view.setOnAttrSelectedListener(listener);
            boolean selected = false;
            // An option is selected when any entry in selectedAttrs has the same id; with a null
            // or empty list every option starts unselected.
            if (selectedAttrs != null && selectedAttrs.size() > 0) {
                for (AttributeItem item : selectedAttrs) {
                    if (item.id == current.id) {
                        selected = true;
                        break;
                    }
                }
                view.updateView((AttributeItem) getItem(position), selected);
            } else {
                view.updateView((AttributeItem) getItem(position), selected);
            }

            return view;
        }
    }

    public void setOnAttrSelectedListener(SuperPopAttrItemView.OnAttrSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the selected list and redraws every cell from it.
     */
    public void notifyDataSetChanges(List<AttributeItem> list) {
        selectedAttrs = list;
        mAdapter.notifyDataSetChanged();
    }
}
