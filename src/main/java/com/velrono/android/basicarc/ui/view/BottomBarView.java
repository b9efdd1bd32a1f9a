package com.velrono.android.basicarc.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.velrono.android.basicarc.model.bean.GoshopInfoBarItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom bar of the shopping browser. Its item views report clicks through it to the page's
 * BottomBarClickListener; it keeps the one toast the bar shows, and turns the rule icons (the
 * arrow is turned while the rule panel is open).
 */
public class BottomBarView extends LinearLayout {

    /**
     * What the page does for bar clicks.
     */
    public interface BottomBarClickListener {
        /** Opens a link of a bar item. */
        void showLinkScheme(String link);

        /** A bar item was tapped. */
        void onBarItemClick(GoshopInfoBarItem item);

        /** A comment label was tapped. */
        void onCommentClick(GoshopInfoBarItem item);

        /** A bar item's badge data changed (icon -1 when it comes from a toast). */
        void onBarItemDataUpdate(int infoType, Object id, String infoTxt, int icon);
    }

    private BottomBarClickListener mListener;
    private Toast mToast;
    private boolean mRuleShowing;
    private final List<ImageView> mRuleIcons = new ArrayList<>();

    public BottomBarView(Context context) {
        super(context);
    }

    public BottomBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(BottomBarClickListener listener) {
        mListener = listener;
    }

    public BottomBarClickListener getListener() {
        return mListener;
    }

    /**
     * Makes the view report taps on the item; a tap on a rule icon also opens or closes the rule.
     */
    public void handleOnClickListener(final GoshopInfoBarItem item, final View view) {
        if (view == null) {
            return;
        }
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRuleIcons.contains(v)) {
                    mRuleShowing = !mRuleShowing;
                    for (ImageView icon : mRuleIcons) {
                        icon.animate().rotation(mRuleShowing ? 180f : 0f).setDuration(200).start();
                    }
                }
                if (mListener != null) {
                    mListener.onBarItemClick(item);
                }
            }
        });
    }

    /**
     * Registers a rule arrow and turns it to match whether the rule is open.
     */
    public void rotateVelronoRuleIcon(ImageView icon) {
        if (icon == null) {
            return;
        }
        if (!mRuleIcons.contains(icon)) {
            mRuleIcons.add(icon);
        }
        icon.setRotation(mRuleShowing ? 180f : 0f);
    }

    public void onCommentClick(GoshopInfoBarItem item) {
        if (mListener != null) {
            mListener.onCommentClick(item);
        }
    }

    public void bottomItemDataUpdate(int infoType, Object id, String infoTxt, int icon) {
        if (mListener != null) {
            mListener.onBarItemDataUpdate(infoType, id, infoTxt, icon);
        }
    }

    /** Keeps the toast so it can be cancelled when the bar goes away. */
    public void setToast(Toast toast) {
        mToast = toast;
    }

    public void showBottomToast(Toast toast) {
        if (toast != null && getWindowToken() != null) {
            toast.show();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
    }
}
