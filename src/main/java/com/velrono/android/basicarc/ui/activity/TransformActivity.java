/*
 * Short-lived transition screen. It sets the window background from a colour extra and, if an
 * image extra is given, loads that image and sizes it to fit the screen. It then finishes itself
 * after 1200 ms with a fade-out. Key presses are consumed, so the timer is the only exit shown
 * here.
 */
package com.velrono.android.basicarc.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.imageloader.ImageJob;
import com.velrono.android.basicarc.util.imageloader.ImageUtil;
import com.velrono.android.basicarc.util.imageloader.implement.ImageData;
import com.velrono.android.basicarc.util.imageloader.implement.ImageListener;
import com.velrono.android.basicarc.util.imageloader.model.ImageError;
import com.velrono.android.basicarc.util.statusbar.ImmersionBar;
import com.velrono.android.lib.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

/**
 * Desc   : 界面过渡Activity
 */
@NBSInstrumented
public class TransformActivity extends Activity {

    /**
     * Intent extra holding the background colour string, which Utils.getDrawableWithGradientColor
     * parses.
     */
    public static final String EXTRA_BG_COLOR = "extra_bg_color";

    /**
     * Intent extra holding the address of the image shown in the middle; when absent or empty, no
     * image is loaded.
     */
    public static final String EXTRA_TRANS_IMAGE = "extra_trans_img";

    public NBSTraceUnit _nbs_trace;

    private ImageView mLoadingImage;

    private ImmersionBar mImmersionBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String transImage = null;
        if (intent != null) {
            // 0xfff6f6f6 is passed as the default colour. If a null drawable still comes back, a
            // plain drawable of that same colour is used.
            Drawable drawable = Utils.getDrawableWithGradientColor(intent.getStringExtra(EXTRA_BG_COLOR), 0xfff6f6f6);
            if(drawable == null) {
                drawable = new ColorDrawable(0xfff6f6f6);
            }
            getWindow().setBackgroundDrawable(drawable);
            transImage = intent.getStringExtra(EXTRA_TRANS_IMAGE);
        }
        setContentView(R.layout.activity_transform);
        //自定义实现沉浸式状态栏
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.init();
        mLoadingImage = (ImageView) findViewById(R.id.loading_image);
        // With no image given, the ImageView keeps its layout size and only the background shows.
        if (!TextUtils.isEmpty(transImage)) {
            ImageUtil.with(this).loadImage(transImage, new ImageListener() {
                @Override
                public void onStart(ImageJob job) {
                }

                @Override
                public void onSuccess(ImageData imageData, ImageJob job, boolean isFromMem) {
                    // The content is shown first; resizing follows only when a drawable is
                    // available.
                    imageData.displayContent(mLoadingImage, null, isFromMem);
                    if (imageData.getDrawable() != null) {
                        //获取大小
                        int width = imageData.getDrawable().getIntrinsicWidth();
                        int height = imageData.getDrawable().getIntrinsicHeight();
                        // Sizes are scaled from a 720-wide design to the real screen width.
                        // Example: screen 1080 gives scale 1.5, so a 200x100 GIF becomes 300x150.
                        // Bitmaps go through dip2px first and are then scaled. Any other type
                        // keeps its intrinsic size.
                        float scale = VelronoApplication.SCREEN_WIDTH / 720f;
                        //对于是GIF或者APNG则直接按原始像素缩放屏幕的比例
                        if(imageData.getType() == ImageData.Type.GIF || imageData.getType() == ImageData.Type.APNG) {
                            width = (int)(width * scale);
                            height = (int)(height * scale);
                        //位图则把宽高当作dp转为px，并按照720的规格对应缩放到真实的屏幕大小
                        } else if(imageData.getType() == ImageData.Type.BITMAP) {
                            width = (int)(Utils.dip2px(width) * scale);
                            height = (int)(Utils.dip2px(height) * scale);
                        }

                        // A non-positive size (for example an intrinsic size of -1) leaves the
                        // layout untouched.
                        if(width <= 0 || height <= 0) {
                            return;
                        }
                        //按比例放大缩小
                        int maxWidth = VelronoApplication.SCREEN_WIDTH;
                        int maxHeight = VelronoApplication.SCREEN_HEIGHT;
                        float r = 1.0f;
                        // r stays 1 when the image already fits. Otherwise the tighter axis
                        // decides: a 2160x1000 image on a 1080x1920 screen gives r = min(0.5,
                        // 1.92) = 0.5, so 1080x500.
                        if (width <= maxWidth && height <= maxHeight) {
                            //不用变，已经足够小
                        } else {
                            //缩小，单位大的为标准进行缩小
                            r = Math.min((float) maxWidth / width, (float) maxHeight / height);
                        }

                        // The compound assignment casts the float product back to int, so
                        // fractions are dropped.
                        width *= r;
                        height *= r;
                        //更新宽高
                        ViewGroup.LayoutParams layoutParams = mLoadingImage.getLayoutParams();
                        layoutParams.width = width;
                        layoutParams.height = height;
                        mLoadingImage.setLayoutParams(layoutParams);
                    }

                }

                @Override
                public void onError(ImageError error, ImageJob job) {
                }
            });
        }
        // Finishes after 1200 ms whether or not the image has loaded or failed.
        new Handler().postDelayed((new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }), 1200);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void finish() {
        // Every finish, including the timed one, leaves with the fade-out animation.
        super.finish();
        //进入没有动画, 退出时加个淡出
        overridePendingTransition(0, R.anim.fade_out_transform);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        // Returns true without calling super, so the back key cannot close this screen early.
        return true;
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
