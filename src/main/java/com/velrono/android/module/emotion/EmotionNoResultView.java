/*
 * An EmotionView whose image and text are filled by EmotionViewHelper's no-result routine when it
 * is constructed.
 */
package com.velrono.android.module.emotion;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

public class EmotionNoResultView extends EmotionView {

    public EmotionNoResultView(Context context) {
        super(context);
        initData();

    }

    public EmotionNoResultView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initData();
    }

    public EmotionNoResultView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData();
    }

    private void initData() {
        EmotionViewHelper.updateEmotionNoResultViewData(this);
    }

    /**
     * Repeats the construction-time helper call, so the helper's current choice of no-result
     * content replaces what is shown.
     */
    public void randomChangeContent() {
        EmotionViewHelper.updateEmotionNoResultViewData(this);
    }
}
