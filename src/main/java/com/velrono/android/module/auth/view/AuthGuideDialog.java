package com.velrono.android.module.auth.view;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrono.android.basicarc.model.bean.ConfigTaokeAuth;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.imageloader.ImageUtil;

import java.util.List;

/**
 * A popup explaining the shop authorization, built from a PopConfig: title, content, image and
 * one button per configured button. A close control sits on top.
 */
public class AuthGuideDialog extends Dialog {

    public interface OnButtonClickListener {
        void onCloseClick();

        void onButtonClick(ConfigTaokeAuth.ButtonConfig buttonConfig);
    }

    private final Activity mActivity;
    private final LinearLayout mContent;
    private final TextView mTitle;
    private final TextView mMessage;
    private final ImageView mImage;
    private final LinearLayout mButtons;
    private OnButtonClickListener mListener;

    public AuthGuideDialog(Activity activity) {
        super(activity);
        mActivity = activity;
        setCancelable(false);
        int padding = Utils.dip2px(activity, 16);
        mContent = new LinearLayout(activity);
        mContent.setOrientation(LinearLayout.VERTICAL);
        mContent.setPadding(padding, padding, padding, padding);
        mContent.setBackgroundColor(0xFFFFFFFF);

        TextView close = new TextView(activity);
        close.setText("\u00D7");
        close.setTextSize(20);
        close.setGravity(Gravity.END);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCloseClick();
                } else {
                    dismissSafely();
                }
            }
        });
        mContent.addView(close, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        mTitle = new TextView(activity);
        mTitle.setTextSize(18);
        mTitle.setGravity(Gravity.CENTER);
        mContent.addView(mTitle);
        mImage = new ImageView(activity);
        mImage.setAdjustViewBounds(true);
        mContent.addView(mImage);
        mMessage = new TextView(activity);
        mMessage.setGravity(Gravity.CENTER);
        mContent.addView(mMessage);
        mButtons = new LinearLayout(activity);
        mButtons.setOrientation(LinearLayout.HORIZONTAL);
        mContent.addView(mButtons);
        setContentView(mContent);
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        mListener = listener;
    }

    public void updateView(ConfigTaokeAuth.PopConfig config) {
        if (config == null) {
            return;
        }
        setText(mTitle, config.getTitle());
        setText(mMessage, config.getContent());
        if (config.getImage() != null && !TextUtils.isEmpty(config.getImage().getUrl())) {
            mImage.setVisibility(View.VISIBLE);
            ImageUtil.with(mActivity).displayImage(mImage, config.getImage().getUrl());
        } else {
            mImage.setVisibility(View.GONE);
        }
        mButtons.removeAllViews();
        List<ConfigTaokeAuth.ButtonConfig> buttons = config.getButtons();
        if (buttons == null) {
            return;
        }
        for (final ConfigTaokeAuth.ButtonConfig buttonConfig : buttons) {
            Button button = new Button(mActivity);
            button.setText(buttonConfig.getText());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onButtonClick(buttonConfig);
                    } else {
                        dismissSafely();
                    }
                }
            });
            mButtons.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    private static void setText(TextView view, String text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void show() {
        if (mActivity.isFinishing()) {
            return;
        }
        super.show();
    }

    /**
     * Dismisses unless the activity is already gone, which would make dismiss throw.
     */
    public void dismissSafely() {
        if (isShowing() && !mActivity.isFinishing()) {
            dismiss();
        }
    }
}
