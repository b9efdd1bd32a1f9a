package com.velrono.android.basicarc.ui.view;

import android.content.Context;
import android.view.View;

import com.velrono.android.basicarc.ui.view.director.DirectorView;

/**
 * Director of the superfan lists: in mode 0 it shows "position/total", in mode 1 the
 * back-to-top arrow; it remembers the deepest position reached (the browse depth) and reports
 * taps to its listener.
 */
public class SuperfanDirectorView extends DirectorView {

    public static final int MODE_COUNT = 0;
    public static final int MODE_ARROW = 1;

    public interface OnDirectorClickListener {
        void onDirectorClicked();
    }

    private int mDepthValue;

    public SuperfanDirectorView(Context context) {
        super(context);
        setVisibility(false);
    }

    public void setOnDirectorClickListener(final OnDirectorClickListener listener) {
        setOnClickListener(listener == null ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDirectorClicked();
            }
        });
    }

    public void setMode(int mode) {
        updateState(mode == MODE_COUNT ? STATE_COUNT : STATE_ARROW);
    }

    public void setTotalCount(int total) {
        setTotal(total);
    }

    public void setCurrentPosition(int position) {
        setCurrent(position);
        mDepthValue = Math.max(mDepthValue, position);
    }

    public void setVisibility(boolean visible) {
        setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** The deepest position reached. */
    public int getDepthValue() {
        return mDepthValue;
    }

    public void setDepthValue(int depth) {
        mDepthValue = depth;
    }

    /** The browse depth as text, for event logs. */
    public String getDepth() {
        return String.valueOf(mDepthValue);
    }
}
