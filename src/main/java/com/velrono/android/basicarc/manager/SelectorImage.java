package com.velrono.android.basicarc.manager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.velrono.android.basicarc.util.imageloader.ImageJob;
import com.velrono.android.basicarc.util.imageloader.ImageUtil;
import com.velrono.android.basicarc.util.imageloader.implement.ImageData;
import com.velrono.android.basicarc.util.imageloader.implement.ImageListener;

/**
 * An image view showing one picture normally and another while pressed or selected, both loaded
 * from urls; the default resources show until (or unless) they load.
 */
public class SelectorImage {

    private final Context mContext;
    private final ImageView mView;
    private final String mNormalUrl;
    private final String mHighUrl;
    private final int mNormalRes;
    private final int mHighRes;
    private Drawable mNormal;
    private Drawable mHigh;

    public SelectorImage(Context context, ImageView view, String normalUrl, String highUrl, int normalRes, int highRes) {
        mContext = context;
        mView = view;
        mNormalUrl = normalUrl;
        mHighUrl = highUrl;
        mNormalRes = normalRes;
        mHighRes = highRes;
    }

    /** Shows the pictures loaded so far (or the defaults) and loads the missing ones. */
    public void display() {
        apply();
        if (mNormal == null && !TextUtils.isEmpty(mNormalUrl)) {
            load(mNormalUrl, true);
        }
        if (mHigh == null && !TextUtils.isEmpty(mHighUrl)) {
            load(mHighUrl, false);
        }
    }

    private void load(final String url, final boolean normal) {
        ImageUtil.with(mContext).loadImage(url, new ImageListener() {
            @Override
            public void onStart(ImageJob job) {
            }

            @Override
            public void onSuccess(ImageData data, ImageJob job, boolean fromCache) {
                Drawable d = data == null ? null : data.getDrawable();
                if (d == null) {
                    return;
                }
                if (normal) {
                    mNormal = d;
                } else {
                    mHigh = d;
                }
                apply();
            }
        });
    }

    private Drawable drawable(Drawable loaded, int res) {
        if (loaded != null) {
            return loaded;
        }
        return res > 0 ? mContext.getResources().getDrawable(res) : null;
    }

    private void apply() {
        Drawable normal = drawable(mNormal, mNormalRes);
        Drawable high = drawable(mHigh, mHighRes);
        if (high == null) {
            mView.setImageDrawable(normal);
            return;
        }
        StateListDrawable list = new StateListDrawable();
        list.addState(new int[]{android.R.attr.state_pressed}, high);
        list.addState(new int[]{android.R.attr.state_selected}, high);
        if (normal != null) {
            list.addState(new int[]{}, normal);
        }
        mView.setImageDrawable(list);
    }
}
