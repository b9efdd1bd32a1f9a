package com.velrono.android.basicarc.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

/**
 * Holder of a page's web view. When it leaves the window it takes its web views down (stopped,
 * removed and destroyed), so a closed page does not keep one alive.
 */
public class VelronoWebviewContainer extends RelativeLayout {

    public VelronoWebviewContainer(Context context) {
        super(context);
    }

    public VelronoWebviewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VelronoWebviewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child instanceof WebView) {
                WebView webView = (WebView) child;
                webView.stopLoading();
                removeViewAt(i);
                webView.destroy();
            }
        }
    }
}
