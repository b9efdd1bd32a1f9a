package com.velrono.android.basicarc.manager;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.velrono.android.basicarc.util.imageloader.ImageJob;
import com.velrono.android.basicarc.util.imageloader.ImageUtil;
import com.velrono.android.basicarc.util.imageloader.implement.ImageData;
import com.velrono.android.basicarc.util.imageloader.implement.ImageListener;

/**
 * A tab icon with three states (1 default, 2 selected, 3 selected in the rocket style), each
 * with its own picture url; selected states may first play an animation. Default resources show
 * until a picture loads.
 */
public class MultiSelectorImage {

    private static final int STATE_DEFAULT = 1;
    private static final int STATE_SELECTED = 2;
    private static final int STATE_ROCKET = 3;

    private Context mContext;
    private ImageView mView;
    private String mUrlDefault;
    private String mUrlSelected;
    private String mUrlRocket;
    private String mUrlAnimSelect;
    private String mUrlAnimRocket;
    private int mDefaultNorRes;
    private int mDefaultSelRes;
    private int mState = STATE_DEFAULT;

    public static class Builder {
        private final MultiSelectorImage mImage = new MultiSelectorImage();

        public Builder setContext(Context context) {
            mImage.mContext = context;
            return this;
        }

        public Builder setView(ImageView view) {
            mImage.mView = view;
            return this;
        }

        public Builder setUrlDefault(String url) {
            mImage.mUrlDefault = url;
            return this;
        }

        public Builder setUrlSelected(String url) {
            mImage.mUrlSelected = url;
            return this;
        }

        public Builder setUrlRocket(String url) {
            mImage.mUrlRocket = url;
            return this;
        }

        public Builder setDefaultNorRes(int res) {
            mImage.mDefaultNorRes = res;
            return this;
        }

        public Builder setDefaultSelRes(int res) {
            mImage.mDefaultSelRes = res;
            return this;
        }

        public Builder setUrlAnimSelect(String url) {
            mImage.mUrlAnimSelect = url;
            return this;
        }

        public Builder setUrlAnimRocket(String url) {
            mImage.mUrlAnimRocket = url;
            return this;
        }

        public MultiSelectorImage build() {
            return mImage;
        }
    }

    public void setState(int state) {
        mState = state;
    }

    public void display() {
        displayIcon(false);
    }

    /** Shows the icon of the current state; useAnim plays the state's animation when it has one. */
    public void displayIcon(boolean useAnim) {
        if (mView == null || mContext == null) {
            return;
        }
        String url;
        String anim = null;
        int res;
        if (mState == STATE_ROCKET) {
            url = mUrlRocket;
            anim = mUrlAnimRocket;
            res = mDefaultSelRes;
        } else if (mState == STATE_SELECTED) {
            url = mUrlSelected;
            anim = mUrlAnimSelect;
            res = mDefaultSelRes;
        } else {
            url = mUrlDefault;
            res = mDefaultNorRes;
        }
        if (res > 0) {
            mView.setImageResource(res);
        }
        String target = useAnim && !TextUtils.isEmpty(anim) ? anim : url;
        if (TextUtils.isEmpty(target)) {
            return;
        }
        final int state = mState;
        ImageUtil.with(mContext).loadImage(target, new ImageListener() {
            @Override
            public void onStart(ImageJob job) {
            }

            @Override
            public void onSuccess(ImageData data, ImageJob job, boolean fromCache) {
                // a later state change wins over this load
                if (state == mState && data != null) {
                    data.displayContent(mView, null, true);
                }
            }
        });
    }
}
