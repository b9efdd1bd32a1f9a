/*
 * Builds a bottom-bar cell for a payment-result screen. It inflates its layout, makes the
 * order-trace area open the given link through the BottomBarView listener and log an event, then
 * hands the icon to the bar for rotation. Only the three-argument constructor runs this setup; the
 * two framework constructors inflate nothing and leave both fields null.
 */
package com.velrono.android.basicarc.ui.view.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velrono.android.base.ui.view.BaseViewLL;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.ui.view.BottomBarView;
import com.velrono.android.lib.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class JDPayResultView extends BaseViewLL {

    private LinearLayout jdOrderTrace;
    private ImageView jdOrderIcon;

    public JDPayResultView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public JDPayResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * bottomBarView must be non-null, since init calls both getListener and rotateVelronoRuleIcon
     * on it.
     */
    public JDPayResultView(Context context, String link,
                           final BottomBarView bottomBarView) {
        super(context);
        init(link, bottomBarView);
    }

    private void init(final String link, final BottomBarView bottomBarView) {
        setBackgroundResource(R.drawable.bottom_bar_bg);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        setLayoutParams(params);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);

        inflate(getContext(), R.layout.bottom_bar_jd_pay, this);

        jdOrderTrace = (LinearLayout) findViewById(R.id.jd_order_trace);
        jdOrderIcon = (ImageView) findViewById(R.id.jd_order_icon);

        // Read once at construction, so later changes to the bar's listener are not seen by this
        // handler.
        final BottomBarView.BottomBarClickListener listener = bottomBarView
                .getListener();
        jdOrderTrace.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Opening the link and logging jd_pay_success both happen only when a listener
                // exists.
                if (listener != null) {
                    listener.showLinkScheme(link);
                    UserActLogCenter.onEvent(getContext(), "jd_pay_success");
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Runs after inflation so that jdOrderIcon is the view from bottom_bar_jd_pay; what is
        // done to it is left to the bar.
        bottomBarView.rotateVelronoRuleIcon(jdOrderIcon);
    }
}
