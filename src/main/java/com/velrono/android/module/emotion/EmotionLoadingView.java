/*
 * An EmotionView whose image and text are filled by EmotionViewHelper's loading-data routine when
 * it is constructed.
 */
package com.velrono.android.module.emotion;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

public class EmotionLoadingView extends EmotionView {

    public EmotionLoadingView(Context context) {
        super(context);
        initData();
    }

    public EmotionLoadingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initData();
    }

    public EmotionLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData();
    }

    private void initData() {
        EmotionViewHelper.updateEmotionLoadingViewData(this);
    }

    /**
     * Runs the same helper call as construction, so whatever content that helper selects is
     * applied to this view again.
     */
    public void randomChangeContent() {
        EmotionViewHelper.updateEmotionLoadingViewData(this);
    }
}
