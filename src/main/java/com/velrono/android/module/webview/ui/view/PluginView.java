/*
 * Wraps a single ImageView in a RelativeLayout with default layout params; setIconResource sets
 * its image.
 */
package com.velrono.android.module.webview.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class PluginView extends RelativeLayout {

    private ImageView imgView;

    public PluginView(Context context){
        super(context);
        init();
    }

    public PluginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PluginView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Each constructor runs init, so the image view exists before this can be called.
     */
    public void setIconResource(int resId){
        imgView.setImageResource(resId);
    }

    private void init(){
        imgView = new ImageView(getContext());
        addView(imgView);
    }
}
