package com.velrono.android.basicarc.ui.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.velrono.android.basicarc.interfaces.IClickable;
import com.velrono.android.lib.R;

/**
 * Content of the simple image popup, over a dimmed screen: a constraint layout (cl_content)
 * holding the main image box (rl_main with iv_main and its loading spinner pb), the close button
 * (iv_close) and the line joining it to the image (close_line). The popup places these parts; while
 * it animates, setViewClickable(false) makes them ignore taps.
 */
public class SimplePopupWindowLayoutView extends FrameLayout implements IClickable {

    private final ImageView mMainImg;
    private final ImageView mCloseBtn;

    public SimplePopupWindowLayoutView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        setBackgroundColor(0x99000000);

        ConstraintLayout content = new ConstraintLayout(context);
        content.setId(R.id.cl_content);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        RelativeLayout main = new RelativeLayout(context);
        main.setId(R.id.rl_main);
        mMainImg = new ImageView(context);
        mMainImg.setId(R.id.iv_main);
        mMainImg.setScaleType(ImageView.ScaleType.FIT_XY);
        main.addView(mMainImg, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        ProgressBar progress = new ProgressBar(context);
        progress.setId(R.id.pb);
        RelativeLayout.LayoutParams pbParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        pbParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        main.addView(progress, pbParams);
        ConstraintLayout.LayoutParams mainParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT);
        mainParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        mainParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        mainParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        mainParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        content.addView(main, mainParams);

        android.view.View line = new android.view.View(context);
        line.setId(R.id.close_line);
        line.setBackgroundColor(0xFFFFFFFF);
        content.addView(line, new ConstraintLayout.LayoutParams(Math.max(1, (int) density), (int) (30 * density)));

        mCloseBtn = new ImageView(context);
        mCloseBtn.setId(R.id.iv_close);
        mCloseBtn.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        mCloseBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        int size = getResources().getDimensionPixelSize(R.dimen.simple_popup_close_btn_half_size) * 2;
        content.addView(mCloseBtn, new ConstraintLayout.LayoutParams(size, size));
    }

    @Override
    public void setViewClickable(boolean clickable) {
        setClickable(clickable);
        setEnabled(clickable);
        mMainImg.setEnabled(clickable);
        mCloseBtn.setEnabled(clickable);
    }
}
