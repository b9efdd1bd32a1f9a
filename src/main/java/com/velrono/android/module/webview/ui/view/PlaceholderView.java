/*
 * Shows a centred 50dp icon with a grey waiting message beneath it. The icon is decoded from an
 * animated PNG asset the first time the view is made visible, and never again after that.
 */
package com.velrono.android.module.webview.ui.view;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrono.android.basicarc.util.IOUtils;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.lib.R;
import com.velrono.widget.apng.ApngDrawable;

import java.io.InputStream;

/**
 * 页面占位View,显示离线资源
 */
public class PlaceholderView extends RelativeLayout {

    /**
     * Set before loading starts, so a failed load is not retried.
     */
    private boolean mPlaceholderLoaded = false;
    private ImageView mIconView;

    public PlaceholderView(Context context) {
        this(context, null);
    }

    public PlaceholderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        mIconView = new ImageView(getContext());
        // The id is needed for the text's BELOW rule.
        mIconView.setId(R.id.icon);
        mIconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LayoutParams params = new LayoutParams(Utils.dip2px(50), Utils.dip2px(50));
        params.addRule(CENTER_IN_PARENT);
        addView(mIconView, params);

        TextView textView = new TextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(0xff999999);
        textView.setText("客官请稍候，正在加载");
        params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(BELOW, mIconView.getId());
        params.addRule(CENTER_HORIZONTAL);
        params.setMargins(0, Utils.dip2px(10), 0, 0);
        addView(textView, params);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        // load asset resource
        if (visibility == VISIBLE) {
            loadIcon();
        }
    }
    private void loadIcon() {
        if (!mPlaceholderLoaded) {
            mPlaceholderLoaded = true;

            AssetManager assets = getContext().getAssets();
            InputStream is = null;
            try {
                is = assets.open("ic_webview_loading.png");
                // The whole asset is read into memory and handed to the APNG drawable.
                byte[] bytes = IOUtils.toByteArray(is);
                ApngDrawable drawable = new ApngDrawable(bytes);
                mIconView.setImageDrawable(drawable);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs even when opening the asset threw and the stream is still null.
                IOUtils.closeQuietly(is);
            }
        }
    }
}
