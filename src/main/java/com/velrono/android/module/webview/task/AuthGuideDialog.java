package com.velrono.android.module.webview.task;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrono.android.basicarc.model.bean.ConfigTaokeAuth;
import com.velrono.android.basicarc.ui.widget.dialog.BaseDialog;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.loader.implement.VelronoImageBuilder;

import java.util.List;

/**
 * The taoke authorisation guide: a pop with the configured title, text, image and buttons, and a
 * close button. The listener is told which button was tapped; the dialog stays open until the
 * caller dismisses it.
 */
public class AuthGuideDialog extends BaseDialog {

    public interface OnButtonClickListener {
        void onCloseClick();

        void onButtonClick(ConfigTaokeAuth.ButtonConfig buttonConfig);
    }

    private final Activity mActivity;
    private ConfigTaokeAuth.PopConfig mPopConfig;
    private OnButtonClickListener mListener;

    public AuthGuideDialog(Activity activity) {
        super(activity, null);
        mActivity = activity;
        setCancelable(false);
    }

    public void updateView(ConfigTaokeAuth.PopConfig popConfig) {
        mPopConfig = popConfig;
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        mListener = listener;
    }

    /** Dismisses without failing when the activity is already finishing. */
    public void dismissSafely() {
        if (mActivity.isFinishing() || !isShowing()) {
            return;
        }
        try {
            dismissWithoutAnimation();
        } catch (IllegalArgumentException e) {
            // the window is already gone
        }
    }

    @Override
    protected View getContentView() {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = Utils.dip2px(context, 16);
        root.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(Utils.dip2px(context, 8));
        root.setBackground(background);
        root.setMinimumWidth(Utils.dip2px(context, 280));
        return root;
    }

    @Override
    protected void initViews(View rootView) {
        LinearLayout root = (LinearLayout) rootView;
        TextView close = addText(root, "×", 20, Color.GRAY);
        ((LinearLayout.LayoutParams) close.getLayoutParams()).gravity = Gravity.END;
        close.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onCloseClick();
            } else {
                dismissSafely();
            }
        });
        if (mPopConfig == null) {
            return;
        }
        if (!TextUtils.isEmpty(mPopConfig.getTitle())) {
            addText(root, mPopConfig.getTitle(), 17, Color.BLACK);
        }
        if (mPopConfig.getImage() != null && !TextUtils.isEmpty(mPopConfig.getImage().getUrl())) {
            ImageView image = new ImageView(context);
            image.setAdjustViewBounds(true);
            root.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            new VelronoImageBuilder(context, image, mPopConfig.getImage().getUrl()).build();
        }
        if (!TextUtils.isEmpty(mPopConfig.getContent())) {
            addText(root, mPopConfig.getContent(), 14, Color.DKGRAY);
        }
        List<ConfigTaokeAuth.ButtonConfig> buttons = mPopConfig.getButtons();
        if (buttons == null) {
            return;
        }
        for (final ConfigTaokeAuth.ButtonConfig button : buttons) {
            if (button == null) {
                continue;
            }
            TextView view = addText(root, button.getText(), 15, Color.WHITE);
            GradientDrawable buttonBackground = new GradientDrawable();
            buttonBackground.setColor(0xFFFF4400);
            buttonBackground.setCornerRadius(Utils.dip2px(context, 20));
            view.setBackground(buttonBackground);
            view.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onButtonClick(button);
                }
            });
        }
    }

    private TextView addText(LinearLayout root, String text, int sizeSp, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        int padding = Utils.dip2px(context, 8);
        view.setPadding(padding, padding, padding, padding);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = Utils.dip2px(context, 8);
        root.addView(view, params);
        return view;
    }
}
