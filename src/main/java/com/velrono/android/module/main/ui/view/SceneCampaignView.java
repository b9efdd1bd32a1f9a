package com.velrono.android.module.main.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;

import com.velrono.android.basicarc.model.bean.EntryBean;
import com.velrono.android.basicarc.model.bean.EntryCoupleBean;
import com.velrono.android.basicarc.util.imageloader.ImageUtil;

/**
 * A campaign entry whose two faces are related: it shows its front (ahead) face, then, unless it
 * was clicked already, turns over once to its back (behind) face.
 */
public class SceneCampaignView extends CampaignView {

    static final long FLIP_DELAY_MS = 3000;
    static final long FLIP_HALF_MS = 250;

    private final Runnable mFlip = new Runnable() {
        @Override
        public void run() {
            flipToBehind();
        }
    };

    public SceneCampaignView(Context context) {
        super(context);
    }

    @Override
    public boolean updateViews(EntryCoupleBean coupleData, boolean isSelected) throws Exception {
        boolean visible = super.updateViews(coupleData, isSelected);
        removeCallbacks(mFlip);
        if (visible && canFlip(coupleData)) {
            postDelayed(mFlip, FLIP_DELAY_MS);
        }
        return visible;
    }

    private static boolean canFlip(EntryCoupleBean data) {
        EntryBean behind = data == null ? null : data.getBehind();
        return behind != null && behind.getPic() != null && !TextUtils.isEmpty(behind.getPic().getPic_url())
                && !data.isClicked() && !data.isFliped();
    }

    private void flipToBehind() {
        final EntryCoupleBean data = mData;
        if (!canFlip(data)) {
            return;
        }
        ObjectAnimator out = ObjectAnimator.ofFloat(mImageView, "rotationY", 0f, 90f);
        out.setDuration(FLIP_HALF_MS);
        out.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                data.setFliped(true);
                ImageUtil.with(getContext()).displayImage(mImageView, data.getBehind().getPic().getPic_url());
                ObjectAnimator in = ObjectAnimator.ofFloat(mImageView, "rotationY", -90f, 0f);
                in.setDuration(FLIP_HALF_MS);
                in.start();
            }
        });
        out.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mFlip);
        super.onDetachedFromWindow();
    }
}
