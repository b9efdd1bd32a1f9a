/*
 * Inflates a no-network layout directly into this RelativeLayout and forwards clicks on its
 * refresh text to an optional listener.
 */
package com.velrono.android.module.emotion;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrono.android.lib.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class EmotionNoNetworkView extends RelativeLayout {

    private TextView mTvRefresh;
    private OnRefreshClickListener mRefreshListener;

    public EmotionNoNetworkView(Context context) {
        super(context);
        initLayout();
    }

    public EmotionNoNetworkView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public EmotionNoNetworkView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    private void initLayout() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // With this view as the root, the children are attached to it, so the returned view is
        // this view and the lookup below searches its own children.
        View view = inflater.inflate(R.layout.emotion_no_network_view, this);
        mTvRefresh = view.findViewById(R.id.tv_refresh);
        mTvRefresh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener call is wrapped between instrumentation enter and exit hooks; keep
                // the exit call last so every enter is paired.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Until setRefreshClickListener is called, or after it is called with null, clicks
                // on the refresh text do nothing.
                if (mRefreshListener != null) {
                    mRefreshListener.onRefreshClick();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Replaces any earlier listener; only one listener is held at a time.
     */
    public void setRefreshClickListener(OnRefreshClickListener onRefreshClickListener) {
        mRefreshListener = onRefreshClickListener;
    }

    public interface OnRefreshClickListener {
        void onRefreshClick();
    }
}
