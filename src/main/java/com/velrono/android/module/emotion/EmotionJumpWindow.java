/*
 * Shows a full-screen popup announcing a jump to a named shop. The popup has one randomly picked
 * image and prompt pair, the shop name, and an animated loading image decoded from a raw resource.
 * About 1.5 seconds after it is first shown, it notifies the listener. createJumpWindow looks the
 * shop up by id and builds the window. The constructor registers application-wide lifecycle
 * callbacks, so destroying the owning activity triggers dismiss(), which also unregisters them.
 * Set the listener before or soon after showAtLocation, because both the delayed callback and the
 * show-failure path read it when they run.
 */
package com.velrono.android.module.emotion;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velrono.android.basicarc.model.bean.ShopUnionBean;
import com.velrono.android.basicarc.network.business.VelronoBusiness;
import com.velrono.android.lib.R;
import com.velrono.widget.apng.ApngDrawable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

public class EmotionJumpWindow {

    private EmotionJumpListener mListener;
    private PopupWindow mPopupWindow;
    /**
     * Image and prompt candidates; the constructor fills exactly four, two per image resource, so
     * a random pick can pair either image with one of its two prompts.
     */
    private ArrayList<Pair<Integer, String>> mResourcePair = new ArrayList<>(4);

    private boolean mHasStarted = false;

    private Handler mHandler = new Handler(Looper.getMainLooper());

    private EmotionJumpWindow(Activity activity, String shopName) {

        mResourcePair.add(new Pair<>(R.drawable.emotion_hand_shake_one, "此优惠限时哦~"));
        mResourcePair.add(new Pair<>(R.drawable.emotion_hand_shake_two, "一分、两分堆金山"));
        mResourcePair.add(new Pair<>(R.drawable.emotion_hand_shake_two, "小饭带你积少成多~"));
        mResourcePair.add(new Pair<>(R.drawable.emotion_hand_shake_one, "下单后记得回来，小饭等你哟~"));

        mActivity = activity;
        View contentView = LayoutInflater.from(activity).inflate(R.layout.layout_emotion_jump_window, null);

        // nextInt(size) returns 0 to 3 here; for example, index 2 yields the second hand-shake
        // image with the third prompt.
        Pair<Integer, String> randomPairRes = mResourcePair.get(new Random().nextInt(mResourcePair.size()));

        ImageView emotionJumpImg = contentView.findViewById(R.id.emotion_jump_img);
        emotionJumpImg.setImageResource(randomPairRes.first);

        TextView emotionPrompt = contentView.findViewById(R.id.emotion_jump_prompt_text);
        emotionPrompt.setText(randomPairRes.second);

        TextView emotionJumpShop = contentView.findViewById(R.id.emotion_jump_shop);
        emotionJumpShop.setText("正在前往" + shopName);

        ImageView emotionJumpLoading = contentView.findViewById(R.id.emotion_jump_loading);
        emotionJumpLoading.setImageDrawable(getDrawable(activity, R.raw.raw_emotion_jump_loading));

        // MATCH_PARENT in both directions makes the popup cover the whole window of the parent it
        // is shown against.
        mPopupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // A non-focusable popup does not take window focus, so key events such as back still reach
        // the activity underneath.
        mPopupWindow.setFocusable(false);
        mPopupWindow.setOutsideTouchable(true);

        // Callbacks registered on the Application fire for every activity; onActivityDestroyed
        // compares against mActivity so that only the owner's destruction dismisses this window.
        activity.getApplication().registerActivityLifecycleCallbacks(mCallbacks);

    }

    public void setCountDownListener(EmotionJumpListener listener) {
        this.mListener = listener;
    }

    /**
     * Reads the whole raw resource into memory and wraps the bytes in an ApngDrawable; any
     * exception along the way returns null, which leaves the loading image empty.
     */
    private static Drawable getDrawable(Context context, int rawResId) {
        try {
            InputStream is = context.getResources().openRawResource(rawResId);
            ApngDrawable apngDrawable = new ApngDrawable(toBytes(is));
            return apngDrawable;
        } catch (Exception e) {
            return null;

        }
    }

    /**
     * Copies the stream in 8192-byte chunks until read returns -1 and returns the collected bytes;
     * if reading throws, it prints the trace and returns null, and the output buffer is closed in
     * both cases.
     */
    public static byte[] toBytes(InputStream in) {
        int BUFFER_LENGTH = 8192;
        byte[] buffer = new byte[BUFFER_LENGTH];
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int len;
        try {
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Once dismiss has cleared mPopupWindow, this guard stops the same instance from being
        // shown again.
        if (mPopupWindow != null && !isShowing()) {
            try {
                mPopupWindow.showAtLocation(parent, gravity, x, y);
                startToCountDown();
            } catch (Exception e) {
                // If showing throws, for example because the parent has no window yet, the
                // listener is told countDownEnd right away so the caller continues without the
                // delay.
                if (mListener != null) {
                    mListener.countDownEnd();
                }
            }
        }
    }

    public boolean isShowing() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    /**
     * mPopupWindow is set to null only when it was showing. A second call finds mActivity null and
     * skips unregistering.
     */
    public void dismiss() {
        if (isShowing()) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
        if (mActivity != null) {
            mActivity.getApplication().unregisterActivityLifecycleCallbacks(mCallbacks);
        }
        mActivity = null;
    }

    private void startToCountDown() {
        // mHasStarted is never cleared, so each instance posts its 1500 ms callback at most once.
        if (mHasStarted) {
            return;
        }
        mHasStarted = true;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the runnable runs on the main looper, not when it is
                // posted, so one set during the delay still gets the call.
                if (mListener != null) {
                    mListener.countDownEnd();
                }
            }
        }, 1500);
    }

    public interface EmotionJumpListener {

        void countDownEnd();
    }


    /**
     * Only onActivityDestroyed has behaviour; the other callbacks are required by the interface
     * and do nothing.
     */
    private Application.ActivityLifecycleCallbacks mCallbacks = new Application.ActivityLifecycleCallbacks() {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Reference comparison: other activities that are destroyed are ignored.
            if (mActivity == activity) {
                dismiss();
            }
        }
    };

    /**
     * Set in the constructor and cleared by dismiss; it is both the registration target for
     * unregistering and the identity checked on destroy.
     */
    private Activity mActivity;


    /**
     * Returns null when the business layer has no shop for uShopId, so callers must check before
     * showing.
     */
    public static EmotionJumpWindow createJumpWindow(Activity context, String uShopId) {

        ShopUnionBean ushop = VelronoBusiness.getInstance(context).getShopById(uShopId);
        if (ushop == null) {
            return null;
        }

        return new EmotionJumpWindow(context, ushop.getName());
    }

}
