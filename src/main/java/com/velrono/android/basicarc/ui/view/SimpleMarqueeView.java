package com.velrono.android.basicarc.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

/**
 * Rolls a list of short texts upwards one after another, like the hot words in a search box.
 */
public class SimpleMarqueeView extends ViewFlipper {

    /** One rolling entry. */
    public interface IMarqueeData {
        String getText();
    }

    private static final int FLIP_INTERVAL = 3000;

    private final List<IMarqueeData> mData = new ArrayList<>();

    public SimpleMarqueeView(Context context) {
        this(context, null);
    }

    public SimpleMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(FLIP_INTERVAL);
        setInAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
        setOutAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_out));
    }

    /** Shows the entries, rolling when there is more than one. */
    public void setData(List<? extends IMarqueeData> data) {
        stopFlipping();
        removeAllViews();
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        for (IMarqueeData item : mData) {
            TextView text = new TextView(getContext());
            text.setSingleLine(true);
            text.setEllipsize(TextUtils.TruncateAt.END);
            text.setGravity(Gravity.CENTER_VERTICAL);
            text.setText(item.getText());
            addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (mData.size() > 1) {
            startFlipping();
        }
    }

    /** The entry now showing, or null when there is none. */
    public IMarqueeData getCurrentData() {
        int index = getDisplayedChild();
        return index >= 0 && index < mData.size() ? mData.get(index) : null;
    }
}
