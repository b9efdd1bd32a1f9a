/*
 * Builds a full-size bottom-bar cell that shows one image, chosen by a numeric style, and sends
 * taps on that image to the BottomBarView click listener. The cell inflates its layout, picks a
 * drawable by style, and on click passes the link to the listener's showLinkScheme; style 101 also
 * logs an analytics event. Only the four-argument constructor does this setup, so a view built by
 * the three framework constructors stays empty.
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

public class ImgView extends BaseViewLL {

    /**
     * Set by init from the inflated layout; it stays null when one of the framework constructors
     * builds the view.
     */
    private ImageView imageView;

    public ImgView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImgView(Context context) {
        super(context);
    }

    /**
     * bottomBarView must be non-null, because init calls getListener on it without a check.
     */
    public ImgView(Context context, int style, String link,
                   final BottomBarView bottomBarView) {
        super(context);
        init(style, link, bottomBarView);
    }

    private void init(final int style, final String link,
                      final BottomBarView bottomBarView) {
        setBackgroundResource(R.drawable.bottom_bar_bg);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        setLayoutParams(params);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);

        // Inflating with this as the root attaches the layout's children directly to this
        // LinearLayout, which lets the findViewById below locate the image.
        inflate(getContext(), R.layout.bottom_bar_img, this);

        imageView = (ImageView) findViewById(R.id.bottom_bar_img);

        // 101: 淘宝下单成功, 106: 订单详情
        switch (style) {
            case 101:
                imageView.setImageResource(R.drawable.bottom_bar_tb);
                break;
            case 106:
                imageView.setImageResource(R.drawable.bottom_bar_order_detail);
                break;
            // Any other style keeps whatever image the inflated layout already defines.
            default:
                break;
        }

        // The listener is read once, here, so the click handler keeps using this reference even if
        // the bar later gets a different listener.
        final BottomBarView.BottomBarClickListener listener = bottomBarView
                .getListener();

        if (imageView != null) {
            imageView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The enter and exit calls bracket the handler body for the instrumentation
                    // agent and must stay paired around it.
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // With no listener a tap does nothing, and the style 101 event is not logged
                    // either, because logging happens only after showLinkScheme.
                    if (listener != null) {
                        listener.showLinkScheme(link);
                        switch (style) {
                            case 101:
                                UserActLogCenter.onEvent(getContext(),
                                        "taobao_order_success");
                                break;
                            default:
                                break;
                        }
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }
}
