package com.velrono.android.module.ad;

import android.graphics.drawable.Drawable;

import com.velrono.android.module.ad.model.bean.AdFrame;
import com.velrono.android.module.ad.model.bean.AdGroup;

/**
 * What an ad group view asks of its host: load an image into a drawable, and note displays and
 * clicks of groups and frames.
 */
public interface AdGroupViewCallback {

    void onRequestDrawable(AdGroup adGroup, AdFrame adFrame, String url, DrawableRequestCallback callback);

    void onAdGroupDisplay(AdGroup adGroup);

    /** Optional: hosts that count frame displays override it. */
    default void onAdFrameDisplay(AdGroup adGroup, AdFrame adFrame) {
    }

    void onAdFrameClicked(AdGroup adGroup, AdFrame adFrame);

    interface DrawableRequestCallback {
        void onRequestDrawableCompleted(DrawableRequestResult result);

        void onRequestDrawableFailed(String reason, DrawableRequestResult result);
    }

    /** The request a drawable answers: its url, group and frame, and the drawable once loaded. */
    class DrawableRequestResult {
        public String url;
        public AdGroup adGroup;
        public AdFrame adFrame;
        public Drawable drawable;
    }
}
