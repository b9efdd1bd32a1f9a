/*
 * Standard pull-down header. It loads up and down arrow drawables, three status strings and an
 * animated GIF indicator once at construction. updateState then maps each refresh phase to the
 * arrow image, the first title line and the progress bar. Some cases fall through on purpose, so
 * an open phase and its release phase share the title text. The refreshing phases swap the arrow
 * for the progress bar.
 */
package com.velrono.android.basicarc.ui.view.refresh;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.velrono.android.lib.R;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

public class CommonPullDownRefreshView extends BasePullDownRefreshView {

    protected Drawable mUpArrowDrawable;
    protected Drawable mDownArrowDrawable;
    private String dropDownString;
    private String releaseUpdateString;
    private String doingUpdateString;

    public CommonPullDownRefreshView(@NonNull Context context) {
        super(context);
    }

    public CommonPullDownRefreshView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonPullDownRefreshView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initLayout(Context context) {
        // Called from the base constructor, so the icon container is made visible before any state
        // update.
        setShowStatusIcon(true); // 显示图标

        mUpArrowDrawable = getResources().getDrawable(R.drawable.pull_up_icon);
        mDownArrowDrawable = getResources().getDrawable(R.drawable.pull_down_icon);
        dropDownString = getResources().getString(R.string.drop_dowm);
        releaseUpdateString = getResources().getString(R.string.release_update);
        doingUpdateString = getResources().getString(R.string.doing_update);

        // If the GIF cannot be read, the error is printed and the indicator keeps the image from
        // the layout.
        try {
            GifDrawable indicator = new GifDrawable(getResources(), R.drawable.pull_down_anim);
            mImageIndicator.setImageDrawable(indicator);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateState(int state) {

        // Always null, so when status icons are hidden the arrow image is cleared instead of set.
        Drawable arrowDrawable = null;

        switch (state) {
            case BasePullDownRefreshView.STATE_CLOSE:
            // Any unknown value is handled like STATE_CLOSE: it resets the arrow to the down icon
            // but leaves the text and progress bar unchanged.
            default:
                mArrow.setImageDrawable(mShowStatusIcon ? mDownArrowDrawable : arrowDrawable);
                break;

            // No break here: after switching to the up arrow this falls into the release case to
            // set the release text. STATE_OPEN_MAX_RELEASE alone changes only the text.
            case BasePullDownRefreshView.STATE_OPEN_MAX:
                mProgressBar.setVisibility(View.GONE);
                mArrow.setVisibility(View.VISIBLE);
                mArrow.setImageDrawable(mShowStatusIcon ? mUpArrowDrawable : arrowDrawable);
            case BasePullDownRefreshView.STATE_OPEN_MAX_RELEASE:
                mTitle1.setText(releaseUpdateString);
                break;

            // Falls through to set the pull-down text. STATE_OPEN_RELEASE alone changes only the
            // text.
            case BasePullDownRefreshView.STATE_OPEN:
                mProgressBar.setVisibility(View.GONE);
                mArrow.setVisibility(View.VISIBLE);
                mArrow.setImageDrawable(mShowStatusIcon ? mDownArrowDrawable : arrowDrawable);
            case BasePullDownRefreshView.STATE_OPEN_RELEASE:
                mTitle1.setText(dropDownString);
                break;

            // Both refreshing states show the updating text. The progress bar appears only when
            // status icons are enabled, while the arrow is hidden either way.
            case BasePullDownRefreshView.STATE_UPDATE:
            case BasePullDownRefreshView.STATE_UPDATE_SCROLL:
                mTitle1.setText(doingUpdateString);

                // 显示加载动画
                if (mProgressBar.getVisibility() != VISIBLE && mShowStatusIcon) {
                    mProgressBar.setVisibility(VISIBLE);
                }

                if (mArrow.getVisibility() != GONE) {
                    mArrow.setVisibility(GONE);
                }

                break;
        }
    }
}
