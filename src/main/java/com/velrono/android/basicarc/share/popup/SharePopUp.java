package com.velrono.android.basicarc.share.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velrono.android.basicarc.share.ShareController;
import com.velrono.android.basicarc.share.helper.ShareQRBitmapHelper;

import java.util.Map;

/**
 * The panel at the bottom of the screen where the user picks where to share: one entry per
 * target, each running the share link made for that target, and a cancel entry.
 */
public class SharePopUp {

    private static final String[][] TARGET_NAMES = {
            {"wx_session", "微信好友"},
            {"wx_timeline", "朋友圈"},
            {"qfriend", "QQ好友"},
            {"qzone", "QQ空间"},
            {"weibo", "微博"},
            {"zfb_session", "支付宝好友"},
            {"zfb_timeline", "支付宝生活圈"},
            {"copy", "复制链接"},
    };

    private final Activity mActivity;
    private final Map<String, String> mTargetActionMap;
    private final ShareQRBitmapHelper mShareQRBitmapHelper;
    private final ShareController.ShareCallback mCallback;
    private PopupWindow mPopupWindow;

    public SharePopUp(Activity activity, Map<String, String> targetActionMap, ShareQRBitmapHelper shareQRBitmapHelper,
                      ShareController.ShareCallback callback) {
        mActivity = activity;
        mTargetActionMap = targetActionMap;
        mShareQRBitmapHelper = shareQRBitmapHelper;
        mCallback = callback;
    }

    /** Shows the panel at the bottom of the activity's window (the anchor, when given, is used instead). */
    public void show(View anchor) {
        if (mActivity == null || mActivity.isFinishing() || mTargetActionMap == null || mTargetActionMap.isEmpty()) {
            return;
        }
        LinearLayout panel = new LinearLayout(mActivity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        for (String[] target : TARGET_NAMES) {
            final String action = findAction(target[0]);
            if (action != null) {
                panel.addView(createEntry(target[1], new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        ShareController.processShareScheme(mShareQRBitmapHelper, mActivity, action, mCallback);
                    }
                }));
            }
        }
        panel.addView(createEntry("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }));
        mPopupWindow = new PopupWindow(panel, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
        View parent = anchor != null ? anchor : mActivity.getWindow().getDecorView();
        mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    private String findAction(String target) {
        for (Map.Entry<String, String> e : mTargetActionMap.entrySet()) {
            if (target.equalsIgnoreCase(e.getKey())) {
                return e.getValue();
            }
        }
        return null;
    }

    private TextView createEntry(String text, View.OnClickListener listener) {
        TextView tv = new TextView(mActivity);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(Color.DKGRAY);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                mActivity.getResources().getDisplayMetrics());
        tv.setPadding(0, pad, 0, pad);
        tv.setOnClickListener(listener);
        return tv;
    }
}
