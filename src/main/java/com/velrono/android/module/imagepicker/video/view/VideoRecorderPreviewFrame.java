/*
 * Hosts a TextureView whose height follows the frame's width and a width-to-height ratio instead
 * of filling the frame. onMeasure lets the frame measure first, then re-measures the view;
 * setAspectRatio stores a new ratio and requests layout so the next pass applies it.
 */
package com.velrono.android.module.imagepicker.video.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

public class VideoRecorderPreviewFrame extends FrameLayout {
    private TextureView mTextureView;
    /**
     * Width over height; zero or a negative value leaves the view at the size the frame's own
     * measure pass gave it.
     */
    private float mAspectRatio = 1.0f;

    public VideoRecorderPreviewFrame(@NonNull Context context) {
        this(context, null);
    }

    public VideoRecorderPreviewFrame(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoRecorderPreviewFrame(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mTextureView = new TextureView(context);
        FrameLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Bottom gravity anchors the view to the frame's bottom edge whenever its measured height
        // differs from the frame's.
        params.gravity = Gravity.BOTTOM;
        this.addView(mTextureView, params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (mAspectRatio > 0) {
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            // The cast truncates toward zero, e.g. width 1080 at ratio 0.75 gives height 1440,
            // while the frame keeps the size super.onMeasure set.
            int height = (int) (width / mAspectRatio);
            mTextureView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        }
    }

    public TextureView getTextureView() {
        return mTextureView;
    }

    public void setAspectRatio(float ratio) {
        mAspectRatio = ratio;
        requestLayout();
    }
}
