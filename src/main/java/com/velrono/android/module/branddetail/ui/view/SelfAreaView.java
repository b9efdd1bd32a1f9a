/*
 * Draws a SelfAreaViewEntity inside this relative layout. Background images are stacked top to
 * bottom at full screen width. Content items are then laid over them at their rect positions, as a
 * video web view, a countdown, or an invisible tap area. update rebuilds every child only when the
 * new entity is not equal to the last one it kept. Taps and video touches each log a usage event
 * that carries the item type and its URL-encoded cd.
 */
package com.velrono.android.module.branddetail.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.ui.view.BaseViewRL;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.ImageBean;
import com.velrono.android.basicarc.model.bean.TimeInfoBean;
import com.velrono.android.basicarc.util.VelronoUtils;
import com.velrono.android.basicarc.util.ImageUtils;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.module.branddetail.ui.entity.SelfAreaViewEntity;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;

import java.net.URLEncoder;
import java.util.List;

@NBSInstrumented
public class SelfAreaView extends BaseViewRL {

    /**
     * Background image i gets view id BG_ID + i, so the next image can be placed below it. For
     * example, the third image gets 102 and sits below 101.
     */
    private static final int BG_ID = 100;

    private SelfAreaViewEntity mSelfAreaViewEntity;

    public SelfAreaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SelfAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelfAreaView(Context context) {
        super(context);
    }

    public void update(SelfAreaViewEntity selfAreaViewEntity) {
        if (selfAreaViewEntity == null) {
            return;
        }
        // On the first call the kept entity is null, so equals is false and the view is built.
        if (selfAreaViewEntity.equals(mSelfAreaViewEntity)) {
            return;
        }
        // Children are cleared first, because each call adds a full new set and old views would
        // otherwise remain.
        removeAllViews();
        mSelfAreaViewEntity = selfAreaViewEntity;

        List<ImageBean> images = selfAreaViewEntity.getImages();
        if (images != null && images.size() != 0) {
            for (int i = 0; i < images.size(); i++) {
                ImageBean imageBean = images.get(i);
                ImageView view = buildBgView(imageBean);
                if (view == null) {
                    continue;
                }
                view.setId(i + BG_ID);
                RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) view.getLayoutParams();
                // The first image has no BELOW rule, so it sits at the top. The params are
                // non-null because buildBgView always sets them.
                if (i != 0 && rl != null) {
                    rl.addRule(RelativeLayout.BELOW, i + BG_ID - 1);
                }
                addView(view);
            }
        }

        // Content views are added after the images, so they draw above them. Their margins are
        // measured from this view's top-left corner, not from any one image.
        List<SelfAreaViewEntity.ContentEntity> contentEntityList = selfAreaViewEntity.getContents();
        if (contentEntityList != null && contentEntityList.size() > 0) {
            for (int i = 0; i < contentEntityList.size(); i++) {
                SelfAreaViewEntity.ContentEntity contentEntity = contentEntityList.get(i);
                View view = buildHotArea(contentEntity);
                if (view != null) {
                    addView(view);
                }
            }
        }
    }

    @Nullable
    public ImageView buildBgView(ImageBean bg) {
        if (bg == null) {
            return null;
        }

        int w = bg.getW();
        int h = bg.getH();
        // A zero dimension is rejected before it can be used as the divisor in the height formula.
        if (w == 0 || h == 0) {
            return null;
        }

        ImageView view = new ImageView(getContext());
        view.setScaleType(ImageView.ScaleType.FIT_XY);

        // The height keeps the image's aspect ratio at the screen width. For example, a 750x300
        // image on a 1080-wide screen gets 1080*300/750 = 432, and FIT_XY stretches the bitmap to
        // that box.
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(VelronoApplication.SCREEN_WIDTH, VelronoApplication.SCREEN_WIDTH * h / w);
        view.setLayoutParams(rl);
        ImageUtils.displayImg(getContext(), bg.getUrl(), view);
        return view;
    }

    @Nullable
    public View buildHotArea(final SelfAreaViewEntity.ContentEntity contentEntity) {
        // An item without a rect cannot be placed, so it is dropped. Unknown types are dropped
        // further down.
        if (contentEntity == null || contentEntity.rect == null) {
            return null;
        }
        Rect rect = contentEntity.rect;
        View view;

        if ("video".equals(contentEntity.type)) {
            view = generateVideoView(contentEntity);
        } else if ("countdown".equals(contentEntity.type)) {
            view = generateCountDownView(contentEntity);
        } else if ("product".equals(contentEntity.type) || "link".equals(contentEntity.type)) {
            view = new View(getContext());
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // The cast needs this view to have an Activity as its context.
                    Utils.doAction((Activity) getContext(), contentEntity.action, "");
                    UserActLogCenter.onEvent(getContext(), "sf_brand_freead", "type=" + contentEntity.type + "&cd=" + getEncodedStr(contentEntity.cd));
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

        } else {
            // ignore other type
            view = null;
        }
        if (view == null) {
            return null;
        }

        // The rect's width and height become the view size, and its left and top become margins,
        // so the item lands at those coordinates.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(rect.width(), rect.height());
        params.leftMargin = rect.left;
        params.topMargin = rect.top;
        view.setLayoutParams(params);
        return view;
    }

    @Nullable
    private View generateVideoView(final SelfAreaViewEntity.ContentEntity contentEntity) {
        if (TextUtils.isEmpty(contentEntity.url)) {
            return null;
        }

        WebView view = new VideoWebView(getContext());
        WebViewClient webViewClient = new WebViewClient();
        if(!(view instanceof WebView)){
            view.setWebViewClient(webViewClient);
        }else{
            NBSWebLoadInstrument.setWebViewClient(view,webViewClient);
        }
        view.loadUrl(contentEntity.url);
        view.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    UserActLogCenter.onEvent(getContext(), "sf_brand_freead", "type=" + contentEntity.type + "&cd=" + getEncodedStr(contentEntity.cd));
                }
                // Returning false lets the web view still handle the touch. Logging on ACTION_DOWN
                // only sends one event per gesture.
                return false;
            }
        });

        return view;
    }

    private String getEncodedStr(String strParam) {
        // Null or empty values come back as they are, so a null cd shows as "cd=null" in the event
        // string.
        if (TextUtils.isEmpty(strParam)) {
            return strParam;
        }
        return URLEncoder.encode(strParam);
    }

    @Nullable
    private View generateCountDownView(SelfAreaViewEntity.ContentEntity contentEntity) {
        final TimeInfoBean timeInfo = contentEntity.timeInfo;
        if (timeInfo == null) {
            return null;
        }
        long endTime = timeInfo.getEndTime();
        long localCurrentTime = VelronoUtils.getCurrentTimeSeconds();
        // A countdown whose end time has already passed gets no view. The end time is compared
        // with getCurrentTimeSeconds, so it must use the same unit.
        if (endTime <= localCurrentTime) {
            return null;
        }

        // The label and the digit labels both use the item's fontColor.
        CountDownView countDownView = new CountDownView(getContext(), Utils.parseColor(contentEntity.fontColor, "ff"));

        long startTime = timeInfo.getStartTime();
        LinearLayout rl = new LinearLayout(getContext());
        rl.setOrientation(LinearLayout.HORIZONTAL);
        rl.setGravity(Gravity.CENTER);

        TextView txtFlag = new TextView(getContext());
        txtFlag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        txtFlag.setTextColor(Utils.parseColor(contentEntity.fontColor, "ff"));

        rl.addView(txtFlag);
        rl.addView(countDownView);

        // Before the start time the label names the start and the countdown gets the start time.
        // Otherwise it names the end and gets the end time. For example, with start 1000, end 5000
        // and a current time of 800, it counts toward 1000.
        if (localCurrentTime < startTime) {
            txtFlag.setText("距开始: ");
            countDownView.updateView(timeInfo.getStartTime(), 1);
        } else {
            txtFlag.setText("距结束: ");
            countDownView.updateView(timeInfo.getEndTime(), 1);
        }
        return rl;

    }


}
