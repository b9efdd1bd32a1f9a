package com.velrono.android.basicarc.ui.activity.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrono.android.basicarc.model.bean.Record;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.ui.activity.base.BaseListFragment;
import com.velrono.android.basicarc.ui.adapter.DataAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's rebate records of one type (the "velrono_type" argument: 1 money, 2 fb), a page at a
 * time: title, amount, date and state of each record.
 */
public class VelronoRecordFragment extends BaseListFragment<Record, VelronoRecordFragment.RecordAdapter> {

    public static final String ARG_VELRONO_TYPE = "velrono_type";

    private int mType = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mType = args.getInt(ARG_VELRONO_TYPE, mType);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadPage();
    }

    @Override
    protected ListData<Record> getListData(int page, int pageSize) throws HttpException {
        return VelronoApi.getInstance(getActivity()).getUserVelronoList(String.valueOf(page),
                String.valueOf(pageSize), mType);
    }

    @Override
    protected RecordAdapter getAdapter() {
        return new RecordAdapter(getActivity(), new ArrayList<Record>());
    }

    public static class RecordAdapter extends DataAdapter<Record> {

        private final Context mContext;

        public RecordAdapter(Context context, List<Record> data) {
            super(data);
            mContext = context;
        }

        @Override
        public View getTheView(int position, View convertView, ViewGroup parent) {
            Row row = convertView instanceof Row ? (Row) convertView : new Row(mContext);
            Record record = getItem(position);
            if (record != null) {
                row.mTitle.setText(record.getTitle());
                row.mAmount.setText(record.getVelrono());
                row.mDate.setText(record.getDate());
                String status = record.getStatus();
                row.mStatus.setText(TextUtils.isEmpty(status) ? "" : status);
            }
            return row;
        }
    }

    static class Row extends LinearLayout {
        final TextView mTitle;
        final TextView mAmount;
        final TextView mDate;
        final TextView mStatus;

        Row(Context context) {
            super(context);
            setOrientation(VERTICAL);
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            setPadding(pad, pad, pad, pad);
            LinearLayout top = new LinearLayout(context);
            LinearLayout bottom = new LinearLayout(context);
            addView(top);
            addView(bottom);
            mTitle = text(context, top, 15, 0xFF333333, 1);
            mAmount = text(context, top, 15, 0xFFFF3D3D, 0);
            mDate = text(context, bottom, 13, 0xFF999999, 1);
            mStatus = text(context, bottom, 13, 0xFF999999, 0);
        }

        private static TextView text(Context context, LinearLayout line, int sp, int color, float weight) {
            TextView text = new TextView(context);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
            text.setTextColor(color);
            text.setSingleLine(true);
            text.setEllipsize(TextUtils.TruncateAt.END);
            line.addView(text, new LayoutParams(weight > 0 ? 0 : LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT, weight));
            return text;
        }
    }
}
