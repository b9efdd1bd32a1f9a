package com.velrono.android.basicarc.ui.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrono.android.basicarc.model.bean.CashRecord;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.ui.activity.base.BaseListFragment;
import com.velrono.android.basicarc.ui.adapter.DataAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's withdrawal records, a page at a time: amount and fee, the account paid to, the
 * request date and the state (with the refusal reason when there is one).
 */
public class CashRecordFragment extends BaseListFragment<CashRecord, CashRecordFragment.CashRecordAdapter> {

    @Override
    protected ListData<CashRecord> getListData(int page, int pageSize) throws HttpException {
        return VelronoApi.getInstance(getActivity()).getUserCashReocrdList(String.valueOf(page),
                String.valueOf(pageSize));
    }

    @Override
    protected CashRecordAdapter getAdapter() {
        return new CashRecordAdapter(getActivity(), new ArrayList<CashRecord>());
    }

    public static class CashRecordAdapter extends DataAdapter<CashRecord> {

        private final Context mContext;

        public CashRecordAdapter(Context context, List<CashRecord> data) {
            super(data);
            mContext = context;
        }

        @Override
        public View getTheView(int position, View convertView, ViewGroup parent) {
            RecordRow row = convertView instanceof RecordRow ? (RecordRow) convertView : new RecordRow(mContext);
            CashRecord record = getItem(position);
            if (record != null) {
                String fee = TextUtils.isEmpty(record.getFee()) ? "" : "  (" + record.getFee() + ")";
                row.bind(record.getVelrono() + fee,
                        join(record.getBankname(), record.getBanknum()),
                        record.getWdate(),
                        record.getReason() == null ? record.getStat() : join(record.getStat(), record.getReason()));
            }
            return row;
        }
    }

    static String join(String a, String b) {
        if (TextUtils.isEmpty(a)) {
            return b == null ? "" : b;
        }
        return TextUtils.isEmpty(b) ? a : a + "  " + b;
    }

    /**
     * Two lines: main text and state on top, detail and date below.
     */
    static class RecordRow extends LinearLayout {
        private final TextView mMain;
        private final TextView mState;
        private final TextView mDetail;
        private final TextView mDate;

        RecordRow(Context context) {
            super(context);
            setOrientation(VERTICAL);
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            setPadding(pad, pad, pad, pad);
            LinearLayout top = new LinearLayout(context);
            LinearLayout bottom = new LinearLayout(context);
            addView(top);
            addView(bottom);
            mMain = text(context, top, 15, 0xFF333333, 1);
            mState = text(context, top, 13, 0xFFFF3D3D, 0);
            mDetail = text(context, bottom, 13, 0xFF999999, 1);
            mDate = text(context, bottom, 13, 0xFF999999, 0);
        }

        private static TextView text(Context context, LinearLayout line, int sp, int color, float weight) {
            TextView text = new TextView(context);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
            text.setTextColor(color);
            line.addView(text, new LayoutParams(weight > 0 ? 0 : LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT, weight));
            return text;
        }

        void bind(String main, String detail, String date, String state) {
            mMain.setText(main);
            mDetail.setText(detail);
            mDate.setText(date);
            mState.setText(state);
        }
    }
}
