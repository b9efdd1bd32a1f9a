package com.velrono.android.module.promotion;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.ImageBean;
import com.velrono.android.basicarc.model.bean.Promotion;
import com.velrono.android.basicarc.model.bean.PromotionBean;
import com.velrono.android.basicarc.model.bean.PromotionFrame;
import com.velrono.android.basicarc.model.bean.SuperfanActionBean;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.imageloader.ImageUtil;
import com.velrono.android.module.appstate.AppStateManager;
import com.velrono.android.module.callbackrequest.CallbackRequester;

import java.util.HashMap;
import java.util.List;

/**
 * Shows promotions: an image layer (type 1) whose tap runs the frame's action, or a page opened
 * from the frame's link (type 2). The first frame available now is the one shown; its display
 * and click callbacks are called.
 */
public final class PromotionProcessor {

    private PromotionProcessor() {
    }

    /**
     * Shows the promotion on the given activity, or on the top activity when given another
     * context.
     */
    public static void doPromotion(Context context, PromotionBean bean) {
        if (bean == null || !bean.isAvailable2()) {
            return;
        }
        Activity activity = context instanceof Activity ? (Activity) context
                : AppStateManager.getInstance().getTopActiveActivity();
        if (activity == null) {
            return;
        }
        handleAfterPromotion(activity, bean);
        switch (bean.getPromotionType()) {
            case Promotion.TYPE_IMG:
                doLayerPromotion(activity, bean);
                break;
            case Promotion.TYPE_URL:
                doUrlPromotion(activity, bean, -1);
                break;
            default:
                break;
        }
    }

    /** Records that the promotion was taken up. */
    public static void handleAfterPromotion(Context context, PromotionBean bean) {
        PromotionFrame frame = firstFrame(bean);
        HashMap<String, String> map = new HashMap<>();
        map.put("type", String.valueOf(bean.getPromotionType()));
        map.put("id", frame == null ? "" : String.valueOf(frame.getId()));
        UserActLogCenter.onEvent(context, "promotion_handle", map);
    }

    /** Shows the image layer of the first available frame; false when it has no image. */
    public static boolean doLayerPromotion(final Activity activity, PromotionBean bean) {
        final PromotionFrame frame = firstFrame(bean);
        if (frame == null || activity.isFinishing()) {
            return false;
        }
        List<ImageBean> images = frame.getImages();
        if (images == null || images.isEmpty() || images.get(0) == null || TextUtils.isEmpty(images.get(0).getUrl())) {
            return false;
        }
        final Dialog dialog = new Dialog(activity);
        ImageView imageView = new ImageView(activity);
        imageView.setAdjustViewBounds(true);
        ImageUtil.with(activity).displayImage(imageView, images.get(0).getUrl());
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                CallbackRequester.onClick(frame.getCallbacks(), null, "*", null);
                runAction(activity, frame.getAction(), -1);
            }
        });
        dialog.setContentView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();
        CallbackRequester.onDisplay(frame.getCallbacks(), null, "*", null);
        return true;
    }

    /** Opens the link of the first available frame; false when there is none. */
    public static boolean doUrlPromotion(Activity activity, PromotionBean bean, int requestCode) {
        PromotionFrame frame = firstFrame(bean);
        return frame != null && showFrame(activity, frame, requestCode);
    }

    /** Opens the link of a delayed promotion frame. */
    public static void showUrlFrame(Activity activity, PromotionFrame frame) {
        if (activity != null && frame != null) {
            showFrame(activity, frame, -1);
        }
    }

    private static boolean showFrame(Activity activity, PromotionFrame frame, int requestCode) {
        if (!runAction(activity, frame.getAction(), requestCode)) {
            return false;
        }
        CallbackRequester.onDisplay(frame.getCallbacks(), null, "*", null);
        return true;
    }

    private static boolean runAction(Activity activity, SuperfanActionBean action, int requestCode) {
        if (action == null || TextUtils.isEmpty(action.getLink())) {
            return false;
        }
        return Utils.openVelronoScheme(activity, action.getLink(), requestCode, null);
    }

    private static PromotionFrame firstFrame(PromotionBean bean) {
        Promotion promotion = bean == null ? null : bean.getPromotion();
        return promotion == null ? null : promotion.getFirstAvailableFrame();
    }
}
