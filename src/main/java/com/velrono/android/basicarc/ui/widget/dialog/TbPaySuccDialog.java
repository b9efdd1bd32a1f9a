package com.velrono.android.basicarc.ui.widget.dialog;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;


/**
 * Shown after a purchase in the shop: tells the user the order is done and offers to follow the
 * rebate of the order; the button runs the given action and closes the dialog.
 */
public class TbPaySuccDialog extends BaseDialog {

    private final com.velrono.android.basicarc.interfaces.OnClickListener mBtnClick;

    public TbPaySuccDialog(Context context, com.velrono.android.basicarc.interfaces.OnClickListener onBtnClick) {
        super(context, null);
        mBtnClick = onBtnClick;
    }

    @Override
    protected View getContentView() {
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (20 * density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);
        root.setMinimumWidth((int) (270 * density));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xFFFFFFFF);
        bg.setCornerRadius(8 * density);
        root.setBackgroundDrawable(bg);

        TextView title = new TextView(context);
        title.setText("购买成功");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        title.setTextColor(0xFF333333);
        root.addView(title);

        TextView message = new TextView(context);
        message.setText("返利将在订单确认后到账，可在订单中查看进度");
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        message.setTextColor(0xFF666666);
        message.setGravity(Gravity.CENTER);
        message.setPadding(0, pad / 2, 0, pad);
        root.addView(message);

        TextView button = new TextView(context);
        button.setId(android.R.id.button1);
        button.setText("查看订单");
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        button.setTextColor(0xFFFFFFFF);
        button.setGravity(Gravity.CENTER);
        GradientDrawable btnBg = new GradientDrawable();
        btnBg.setColor(0xFFF80046);
        btnBg.setCornerRadius(20 * density);
        button.setBackgroundDrawable(btnBg);
        root.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (40 * density)));
        return root;
    }

    @Override
    protected void initViews(View rootView) {
        rootView.findViewById(android.R.id.button1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBtnClick != null) {
                    mBtnClick.onClick();
                }
                dismissWithoutAnimation();
            }
        });
    }
}
