package com.velrono.android.module.layer.jumplayer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.util.Utils;

import java.util.HashMap;

/**
 * The layer shown while the app hands the user over to a shop: startPreLayer shows it at once
 * while the shop link is fetched; startLayer keeps it up for a short moment more and then tells the
 * callback to go on; cancel takes it down and tells the callback the jump was dropped. A manager
 * runs once.
 */
public class JumpLayerManager {

    /** Hears how the layer ended. */
    public interface JumpLayerCallback {
        void onFinish();

        void onCancel();
    }

    private static final long MIN_SHOW_MS = 800;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Dialog mDialog;
    private JumpLayerCallback mCallback;
    private boolean mFinished;

    public JumpLayerManager(Context context) {
        mContext = context;
    }

    public void setCallback(JumpLayerCallback callback) {
        mCallback = callback;
    }

    public boolean isFinished() {
        return mFinished;
    }

    /** Shows the layer while the jump is prepared. */
    public void startPreLayer(String lc) {
        show();
        HashMap<String, String> map = new HashMap<>();
        map.put("lc", lc == null ? "" : lc);
        UserActLogCenter.onEvent(mContext.getApplicationContext(), "jump_layer_pre", map);
    }

    /** Shows the layer for the shop and finishes it after a short moment. */
    public void startLayer(String shopId, String goShopUrl, String ci) {
        if (mFinished) {
            return;
        }
        show();
        HashMap<String, String> map = new HashMap<>();
        map.put("shopid", shopId == null ? "" : shopId);
        map.put("ci", ci == null ? "" : ci);
        UserActLogCenter.onEvent(mContext.getApplicationContext(), "jump_layer_show", map);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                end(true);
            }
        }, MIN_SHOW_MS);
    }

    public void cancel() {
        end(false);
    }

    private void end(boolean finished) {
        if (mFinished) {
            return;
        }
        mFinished = true;
        mHandler.removeCallbacksAndMessages(null);
        if (mDialog != null && mDialog.isShowing() && !isActivityGone()) {
            mDialog.dismiss();
        }
        if (mCallback != null) {
            if (finished) {
                mCallback.onFinish();
            } else {
                mCallback.onCancel();
            }
        }
    }

    private boolean isActivityGone() {
        return !(mContext instanceof Activity) || ((Activity) mContext).isFinishing();
    }

    private void show() {
        if (mDialog != null || isActivityGone()) {
            return;
        }
        LinearLayout content = new LinearLayout(mContext);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        int padding = Utils.dip2px(mContext, 24);
        content.setPadding(padding, padding, padding, padding);
        content.setBackgroundColor(0xCC000000);
        content.addView(new ProgressBar(mContext));
        TextView text = new TextView(mContext);
        text.setTextColor(Color.WHITE);
        text.setText("正在前往商城…");
        content.addView(text);
        mDialog = new Dialog(mContext);
        mDialog.setCancelable(false);
        mDialog.setContentView(content);
        if (mDialog.getWindow() != null) {
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        mDialog.show();
    }
}
