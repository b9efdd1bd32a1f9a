/*
 * Shows a small guide popup at the top right of the screen for one shop, with the shop name in the
 * text and an icon drawn over the text's ··· marker. The window is built lazily on the first show
 * call and reused after that. Closing it, by the close view or a tap outside, stores a per-shop
 * shown flag in preferences. When no anchor is given, the activity's base layout is used, and a
 * host that is not a BaseActivity shows nothing.
 */
package com.velrono.android.module.flt.ui.popup;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velrono.android.basicarc.model.bean.ShopUnionBean;
import com.velrono.android.basicarc.network.io.VelronoPerference;
import com.velrono.android.basicarc.ui.activity.base.BaseActivity;
import com.velrono.android.basicarc.util.CenteredImageSpan;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.lib.R;

public class FltGuidePopUp {

    private View mTvCancel;
    private PopupWindow mPopupWindow;
    private ShopUnionBean mShopUnionBean;
    private Activity activity;

    public FltGuidePopUp(Activity activity, ShopUnionBean shopUnionBean) {
        this.activity = activity;
        this.mShopUnionBean = shopUnionBean;
    }

    private void createPopup() {
        // Built once per instance; repeat show calls reuse the same window and views.
        if (mPopupWindow == null) {
            View view = LayoutInflater.from(activity).inflate(com.velrono.android.lib.R.layout.flt_guide_pop, null);
            initViews(view);
            mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A non-null background with outside touch enabled lets a tap outside the window
            // dismiss it.
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindow.setFocusable(true);
            mPopupWindow.setClippingEnabled(true);
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setAnimationStyle(R.style.FltPopAnimation);
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    if (mShopUnionBean != null) {
                        // The key is the prefix with the shop id appended, so id 10 gives
                        // flg_guide_has_shown10.
                        VelronoPerference.saveBoolean(activity, "flg_guide_has_shown" + mShopUnionBean.getId(), true);
                    }
                }
            });
        }
    }

    private void initViews(View view) {
        mTvCancel = view.findViewById(R.id.close);
        TextView tv_guide_text = (TextView) view.findViewById(R.id.tv_guide_text);
        if (this.mShopUnionBean != null) {
            //长度不大于5
            String name = this.mShopUnionBean.getName();
            // Long names are cut to their first five characters before being formatted into the
            // text; for example, abcdefg becomes abcde.
            if (name != null && name.length() > 5) {
                name = name.substring(0, 5);
            }
            final String text = String.format(activity.getString(R.string.flt_guide_text), name);
            SpannableString sp = new SpannableString(text);
            int start = text.indexOf("···");
            int end = start + 3;
            Resources resources = activity.getResources();
            Drawable drawable = resources.getDrawable(R.drawable.icon_span_more);
            // The span covers the three characters of the first ··· in the formatted text, so the
            // icon replaces them on screen while the string itself is unchanged.
            sp.setSpan(new CenteredImageSpan(activity, R.drawable.icon_span_more), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_guide_text.setText(sp);
        }
        mTvCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });

    }

    public void show(final View anchor) {
        if (this.mShopUnionBean == null) {
            return;
        }
        createPopup();
        View anchorView = anchor;
        if (anchorView == null) {
            if (!(activity instanceof BaseActivity))
                return;
            anchorView = ((BaseActivity) activity).mBaseLayout;
        }
        try {
            mPopupWindow.update();
            // Offset from the top by the status bar height plus 30dp. Any exception from showing
            // is swallowed, so a failed show leaves no window and raises no error.
            int offsetY = Utils.getStatusBarHeight(activity) + Utils.dip2px(this.activity, 30);
            mPopupWindow.showAtLocation(anchorView, Gravity.RIGHT | Gravity.TOP, 0, offsetY);
        } catch (Exception e) {
        }
    }
}
