package com.velrono.android.basicarc.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrono.android.basicarc.model.bean.UserInfo;
import com.velrono.android.basicarc.network.io.VelronoPerference;

/**
 * Head of the reminder list: while the user has no phone bound, a bar offers to bind one so the
 * reminders can also come by text message.
 */
public class SuperfanProductRemindHeadView extends LinearLayout {

    public interface OnBindPhoneClickListener {
        void onBindPhoneClick();
    }

    private final LinearLayout mBindBar;
    private OnBindPhoneClickListener mListener;

    public SuperfanProductRemindHeadView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density);
        mBindBar = new LinearLayout(context);
        mBindBar.setGravity(Gravity.CENTER_VERTICAL);
        mBindBar.setPadding(pad, pad, pad, pad);
        mBindBar.setBackgroundColor(0xFFFFF6E5);
        TextView tip = new TextView(context);
        tip.setText("绑定手机号，开抢前短信提醒你");
        tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tip.setTextColor(0xFF666666);
        mBindBar.addView(tip, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView bind = new TextView(context);
        bind.setText("去绑定");
        bind.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        bind.setTextColor(0xFFF80046);
        mBindBar.addView(bind);
        mBindBar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onBindPhoneClick();
                }
            }
        });
        addView(mBindBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnBindPhoneClickListener(OnBindPhoneClickListener listener) {
        mListener = listener;
    }

    /** Hides the bar until the reminders are known. */
    public void initBindPhone() {
        mBindBar.setVisibility(GONE);
    }

    /** Shows the bar when neither the stored account nor the saved phone number has a phone. */
    public void checkBindPhone() {
        UserInfo user = VelronoPerference.getUserInfo(getContext());
        boolean bound = (user != null && !TextUtils.isEmpty(user.getMobile()))
                || !TextUtils.isEmpty(VelronoPerference.getUserPhoneNum(getContext()));
        mBindBar.setVisibility(bound ? GONE : VISIBLE);
    }
}
