package com.velrono.android.basicarc.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrono.android.basicarc.model.bean.OrderBean;

import java.util.List;

/**
 * Rows of the order list: shop and order number, buy date and price, and the rebate with its
 * description or remark.
 */
public class OrderAdapter extends DataAdapter<OrderBean> {

    private final Context mContext;

    public OrderAdapter(Context context, List<OrderBean> data) {
        super(data);
        mContext = context;
    }

    @Override
    public View getTheView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder(mContext);
            convertView = holder.root;
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        OrderBean order = getItem(position);
        if (order != null) {
            holder.title.setText(join(order.getShopName(), order.getOid()));
            holder.info.setText(join(order.getBuydate(), order.getPriceSpan()));
            String desc = !TextUtils.isEmpty(order.getVelronoDesp()) ? order.getVelronoDesp() : order.getRemark();
            holder.velrono.setText(join(order.getVelrono(), desc));
        }
        return convertView;
    }

    private static String join(String a, String b) {
        if (TextUtils.isEmpty(a)) {
            return b == null ? "" : b;
        }
        return TextUtils.isEmpty(b) ? a : a + "  " + b;
    }

    private static class Holder {
        final LinearLayout root;
        final TextView title;
        final TextView info;
        final TextView velrono;

        Holder(Context context) {
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(pad, pad, pad, pad);
            title = addText(context, 15, 0xFF333333);
            info = addText(context, 13, 0xFF999999);
            velrono = addText(context, 13, 0xFFFF3D3D);
        }

        private TextView addText(Context context, int sp, int color) {
            TextView text = new TextView(context);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
            text.setTextColor(color);
            root.addView(text);
            return text;
        }
    }
}
