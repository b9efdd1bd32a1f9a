package com.velrono.android.module.webview.ui.layer;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrono.android.basicarc.model.bean.GoshopInfoBean;
import com.velrono.android.basicarc.util.Utils;

/**
 * The layer shown while the app jumps to a shop: the shop's logo, the shop's rebate rule (tapping
 * it opens the rule page) and a moving dot while the shop app opens.
 */
public class OuterJumpLayer extends LinearLayout {

    private final ImageView mShopLogo;
    private final TextView mRuleText;
    private final View mProgressDot;
    private ObjectAnimator mAnimator;

    public OuterJumpLayer(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xCC000000);
        mShopLogo = new ImageView(context);
        addView(mShopLogo, new LayoutParams(Utils.dip2px(context, 64), Utils.dip2px(context, 64)));
        mProgressDot = new View(context);
        mProgressDot.setBackgroundColor(Color.WHITE);
        LayoutParams dotParams = new LayoutParams(Utils.dip2px(context, 8), Utils.dip2px(context, 8));
        dotParams.topMargin = Utils.dip2px(context, 16);
        addView(mProgressDot, dotParams);
        mRuleText = new TextView(context);
        mRuleText.setTextColor(Color.WHITE);
        mRuleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mRuleText.setGravity(Gravity.CENTER);
        LayoutParams ruleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ruleParams.topMargin = Utils.dip2px(context, 16);
        addView(mRuleText, ruleParams);
    }

    public void updateShopInfo(int logoResId) {
        mShopLogo.setImageResource(logoResId);
    }

    public void setOnVelronoRuleClickListener(OnClickListener listener) {
        mRuleText.setOnClickListener(listener);
    }

    /** Shows the shop's rebate: the seller's, else the shop's, with the short description. */
    public void updateVelronoRule(GoshopInfoBean info) {
        if (info == null) {
            mRuleText.setText("");
            return;
        }
        String velrono = !TextUtils.isEmpty(info.sellerVelrono) ? info.sellerVelrono : info.shopVelrono;
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(velrono)) {
            sb.append(velrono);
        }
        if (!TextUtils.isEmpty(info.shortDes)) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(info.shortDes);
        }
        mRuleText.setText(sb.toString());
    }

    /** JD pages show the shop's rebate too; without an answer, the shop's rule link alone. */
    public void updateJDVelronoRule(GoshopInfoBean info) {
        updateVelronoRule(info);
    }

    public void playOpenAppAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        float distance = Utils.dip2px(getContext(), 24);
        mAnimator = ObjectAnimator.ofFloat(mProgressDot, "translationX", -distance, distance);
        mAnimator.setDuration(500);
        mAnimator.setRepeatMode(ValueAnimator.REVERSE);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.start();
    }

    /** Stops the animation and forgets the rule. */
    public void clear() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        mRuleText.setOnClickListener(null);
        mRuleText.setText("");
    }
}
