/*
 * Shows a full-screen popup for one shop, in an on variant for ACTION_SHOW_FLT_UNION_POPUP and an
 * off variant for ACTION_SHOW_FLT_LOGIN_POPUP. getPopBean takes the shop's own title, description
 * and big image for the variant and fills gaps from FltManager.getDefaultTipsData. initViews lays
 * these out either as a single big image or as a background with the shop icon on top. The window
 * is built on the first show call, and its dismiss is passed to the caller's listener, which
 * FltManager uses to chain the guide popup and record the visit. Every show call also logs a
 * display event.
 */
package com.velrono.android.module.flt.ui.popup;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.ShopUnionBean;
import com.velrono.android.basicarc.ui.activity.base.BaseActivity;
import com.velrono.android.basicarc.util.ImageUtils;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.lib.R;
import com.velrono.android.module.flt.manager.FltManager;
import com.velrono.android.module.flt.model.FltPopBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 返利团商家弹框
 */

public class FltLoginPopUp {
    private PopupWindow mPopupWindow;
    private ShopUnionBean mShopUnionBean;
    /**
     * Only the two popup codes select texts. Any other value leaves title and desc empty and skips
     * the defaults, so the popup shows blank text.
     */
    int type;
    private Activity activity;
    /**
     * Supplied by the caller and may be null; it is called from the window's own dismiss listener,
     * whichever way the window closes.
     */
    private PopupWindow.OnDismissListener mOnDismissListener;

    public FltLoginPopUp(Activity activity, ShopUnionBean shopUnionBean, int type, PopupWindow.OnDismissListener mOnDismissListener) {
        this.activity = activity;
        this.mOnDismissListener = mOnDismissListener;
        this.mShopUnionBean = shopUnionBean;
        this.type = type;
    }

    private void createPopup() {
        if (mPopupWindow == null) {
            View view = LayoutInflater.from(activity).inflate(R.layout.flt_login_pop, null);
            initViews(view);
            mPopupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            mPopupWindow.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_translucent));
            mPopupWindow.setFocusable(true);
            mPopupWindow.setClippingEnabled(true);
            mPopupWindow.setOutsideTouchable(true);
            // Clipping ends up false because this call follows the true set just above, so the
            // window is not held inside the screen bounds.
            mPopupWindow.setClippingEnabled(false);
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    if (FltLoginPopUp.this.mOnDismissListener != null) {
                        FltLoginPopUp.this.mOnDismissListener.onDismiss();
                    }
                }
            });
        }
    }

    private void initViews(View view) {
        ImageView iv_logo_bg = (ImageView) view.findViewById(R.id.iv_logo_bg);
        ImageView iv_logo = (ImageView) view.findViewById(R.id.iv_logo);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        TextView tv_iknow = (TextView) view.findViewById(R.id.tv_iknow);
        RelativeLayout logo_layout = (RelativeLayout) view.findViewById(R.id.logo_layout);
        tv_iknow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) logo_layout.getLayoutParams();
        // The logo box is the screen width minus 50dp wide, with a 650:235 shape; for example,
        // 1000px wide gives 1000 * 235 / 650 = 361px high after integer division.
        layoutParams.width = VelronoApplication.SCREEN_WIDTH - Utils.dip2px(activity, 50);
        layoutParams.height = layoutParams.width * 235 / 650;
        logo_layout.setLayoutParams(layoutParams);


        FltPopBean popBean = getPopBean();
        String title = popBean.getTitle();
        String desc = popBean.getDesc();
        String bigImage = popBean.getBigImage();
        String bgImage = popBean.getBgImage();
        if (!TextUtils.isEmpty(title)) {
            // String.replace swaps every literal {%s}, braces included, for the shop name passed
            // through Utils.nullToBlank; for example, Join {%s} with name abc gives Join abc.
            title = title.replace("{%s}", Utils.nullToBlank(mShopUnionBean.getName()));
        }
        if (!TextUtils.isEmpty(desc)) {
            desc = desc.replace("{%s}", Utils.nullToBlank(mShopUnionBean.getName()));
        }
        tv_title.setText(Utils.nullToBlank(title));
        tv_content.setText(Utils.nullToBlank(desc));
        int defaultid;
        // Without a big image, the view shows bgImage behind the shop icon. With one, the big
        // image fills iv_logo_bg alone, the icon is hidden, and the fallback drawable is chosen by
        // shop id.
        if (TextUtils.isEmpty(bigImage)) {
            defaultid = R.drawable.flt_pop_bg_default;
            ImageUtils.displayImg(activity, bgImage, iv_logo_bg, defaultid);

            defaultid = R.drawable.stub_circle;
            ImageUtils.displayImg(activity, mShopUnionBean.getIcon(), iv_logo, defaultid);
            iv_logo.setVisibility(View.VISIBLE);
        } else {
            defaultid = getDefaultIcon(mShopUnionBean.getId());
            ImageUtils.displayImg(activity, bigImage, iv_logo_bg, defaultid);
            iv_logo.setVisibility(View.GONE);
        }
    }

    /**
     * 根据商家id获取对应的默认图标
     *
     * @param id
     * @return
     */
    private int getDefaultIcon(String id) {
        // Maps seven fixed shop ids to drawables; any other id, null included, gives -1, which is
        // passed to displayImg as the default id.
        return "712".equals(id) ? R.drawable.flt_icon_tb : (String.valueOf(455).equals(id) ? R.drawable.flt_icon_amazon : (String.valueOf(1311).equals(id) ? R.drawable.flt_icon_gome : (String.valueOf(544).equals(id) ? R.drawable.flt_icon_jd : (String.valueOf(864).equals(id) ? R.drawable.flt_icon_suning : String.valueOf(633).equals(id) ? R.drawable.flt_icon_1hd : (String.valueOf(450).equals(id) ? R.drawable.flt_icon_dangdang : -1)))));
    }

    private FltPopBean getPopBean() {
        FltPopBean fltPopBean = new FltPopBean();
        String title = "";
        String desc = "";
        String bigImage = null;
        String bgImage = null;
        // The login code reads the shop's Off fields and the union code reads its On fields.
        if (type == FltManager.ACTION_SHOW_FLT_LOGIN_POPUP) {
            title = mShopUnionBean.getText1Off();
            desc = mShopUnionBean.getText2Off();
            bigImage = mShopUnionBean.getBigImgurlOff();
        } else if (type == FltManager.ACTION_SHOW_FLT_UNION_POPUP) {
            title = mShopUnionBean.getText1On();
            desc = mShopUnionBean.getText2On();
            bigImage = mShopUnionBean.getBigImgurlOn();
        }
        // 商家文案或大图缺失时,使用后台设置的默认数据
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(desc) || TextUtils.isEmpty(bigImage)) {
            FltManager instance = FltManager.getInstance();
            Pair<String, String>[] defaultTipsData = instance.getDefaultTipsData();
            if (defaultTipsData != null && defaultTipsData.length == 3) {
                if (type == FltManager.ACTION_SHOW_FLT_LOGIN_POPUP) {
                    bgImage = defaultTipsData[0].second;
                    title = TextUtils.isEmpty(title) ? defaultTipsData[1].second : title;
                    desc = TextUtils.isEmpty(desc) ? defaultTipsData[2].second : desc;
                } else if (type == FltManager.ACTION_SHOW_FLT_UNION_POPUP) {
                    bgImage = defaultTipsData[0].first;
                    title = TextUtils.isEmpty(title) ? defaultTipsData[1].first : title;
                    desc = TextUtils.isEmpty(desc) ? defaultTipsData[2].first : desc;
                }
            }
        }

        fltPopBean.setTitle(title);
        fltPopBean.setDesc(desc);
        fltPopBean.setBigImage(bigImage);
        fltPopBean.setBgImage(bgImage);
        return fltPopBean;
    }

    public void show(final View anchor) {
        if (mShopUnionBean == null) {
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
            mPopupWindow.update();//用来更新宽度高度
            // With MATCH_PARENT size and NO_GRAVITY at 0,0, the window covers the anchor's whole
            // window.
            mPopupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0);
        } catch (Exception e) {
        }
        // Logged after the show attempt even when that attempt threw; isunion is 0 for the login
        // code and 1 for any other type.
        String isunion = type == FltManager.ACTION_SHOW_FLT_LOGIN_POPUP ? "0" : "1";
        Map<String, String> map = new HashMap<>();
        map.put("ptid", mShopUnionBean.getId());
        map.put("isunion", isunion);
        UserActLogCenter.onEvent(activity, "unionlogin_popup_display", map);
    }
}
