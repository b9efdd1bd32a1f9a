/*
 * Shows a countdown as separate day, hour, minute and second fields, tinting the unit labels with
 * the colour given at construction. initLayout must run before showCountDown, because
 * showCountDown writes to the four digit fields that initLayout looks up. SelfAreaView creates it
 * and starts it through updateView.
 */
package com.velrono.android.module.branddetail.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velrono.android.basicarc.ui.view.BaseCountDownView;
import com.velrono.android.basicarc.util.TimeFormat;
import com.velrono.android.lib.R;

public class CountDownView extends BaseCountDownView {

    private View mRootView;

    private TextView mTvDay;
    private TextView mTvHour;
    private TextView mTvMin;
    private TextView mTvSec;

    public CountDownView(Context context, int textColor) {
        super(context, textColor);
    }

    @Override
    protected void initLayout() {
        // Because this view is passed as the root, the layout is attached to it, and the returned
        // mRootView is this view itself.
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.view_countdown_brand, this);

        mTvDay = (TextView) mRootView.findViewById(R.id.tv_day);
        mTvHour = (TextView) mRootView.findViewById(R.id.tv_hour);
        mTvMin = (TextView) mRootView.findViewById(R.id.tv_min);
        mTvSec = (TextView) mRootView.findViewById(R.id.tv_sec);

        // The unit labels are only tinted here and not kept, since their text never changes. The
        // digit fields keep the default colour from the layout.
        TextView tv_day_text = (TextView) mRootView.findViewById(R.id.tv_day_text);
        tv_day_text.setTextColor(textColor);
        TextView tv_hour_text = (TextView) mRootView.findViewById(R.id.tv_hour_text);
        tv_hour_text.setTextColor(textColor);
        TextView tv_min_text = (TextView) mRootView.findViewById(R.id.tv_min_text);
        tv_min_text.setTextColor(textColor);
        TextView tv_second_text = (TextView) mRootView.findViewById(R.id.tv_second_text);
        tv_second_text.setTextColor(textColor);
    }

    @Override
    protected void showCountDown(long offsetTimer, int offset) {
        // offsetTimer is multiplied by 100 before it is formatted. offset is not used in this
        // override.
        TimeFormat timeFormat = new TimeFormat(offsetTimer * 100);
        mTvDay.setText(timeFormat.getDayStr());
        mTvHour.setText(timeFormat.getHourStr());
        mTvMin.setText(timeFormat.getMinStr());
        mTvSec.setText(timeFormat.getSecondStr());
    }

    @Override
    public void updateView(long timeToEnd, int time_start_or_end) {
        super.updateView(timeToEnd, time_start_or_end);
    }

}
