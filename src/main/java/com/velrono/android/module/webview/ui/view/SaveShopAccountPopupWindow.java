/*
 * Shows a full-screen popup over a parent view with three choices and a message. The constructor
 * inflates the layout and wires each choice to close the popup and then call the matching listener
 * method. setMsg builds the message from two string resources around the shop's name and a suffix.
 * showPopupWindow creates the PopupWindow on first use and reuses it afterwards.
 */
package com.velrono.android.module.webview.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velrono.android.basicarc.model.bean.ShopUnionBean;
import com.velrono.android.basicarc.network.business.VelronoBusiness;
import com.velrono.android.lib.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class SaveShopAccountPopupWindow {
    /**
     * Created on the first show and reused after that, so dismiss() before any show does nothing.
     */
    private PopupWindow mPopupWindow = null;
    
    private View mParent;
    
    private OnPopupClickListener mListener;
    
    private View mRootView;
    
    /**
     * MATCH_PARENT on both sides, used as the popup's width and height.
     */
    private ViewGroup.LayoutParams mLayoutParams;
    
    public static interface OnPopupClickListener {
        public void onClickRemember();
        
        public void onClickNever();
        
        public void onClickNotSaveTemp();
    }
    
    public SaveShopAccountPopupWindow(Context context, View parent, final OnPopupClickListener listener) {
        mParent = parent;
        mListener = listener;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null root, any layout params on the layout's root element are ignored; the popup
        // size comes from mLayoutParams.
        mRootView = inflater.inflate(R.layout.popup_save_shop_account, null);
        mLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        
        mRootView.findViewById(R.id.tv_remember).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The popup closes before the listener runs; with a null listener a click only
                // closes it.
                dismiss();
                if (mListener != null) {
                    mListener.onClickRemember();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        mRootView.findViewById(R.id.tv_not_save_temp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                dismiss();
                if (mListener != null) {
                    mListener.onClickNotSaveTemp();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        mRootView.findViewById(R.id.tv_never).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                dismiss();
                if (mListener != null) {
                    mListener.onClickNever();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }
    
    /**
     * Message order is the first string, then the shop name, the suffix and the second string. An
     * unknown shop gives an empty name, and a null suffix is appended as "null".
     */
    public void setMsg(String shopId, String shopSuffix) {
        StringBuffer sb = new StringBuffer();
        sb.append(mParent.getContext().getString(R.string.need_remember_pwd2))
          .append(getShopName(shopId))
          .append(shopSuffix)
          .append(mParent.getContext().getString(R.string.need_remember_pwd3));
        TextView msg = (TextView)mRootView.findViewById(R.id.tv_msg);
        msg.setText(sb.toString());
    }
    
    /**
     * Returns "" for a null id, an unknown shop, or a bean missing its name or id.
     */
    private String getShopName(String shopId) {
        if (shopId == null) {
            return "";
        }
        VelronoBusiness business = VelronoBusiness.getInstance(mParent.getContext());
        ShopUnionBean bean = business.getShopById(shopId);
        if (bean == null || bean.getName() == null || bean.getId() == null ) {
            return "";
        } else {
            return bean.getName();
        }
    }
    
    public void showPopupWindow() {
        // Focusable and outside-touchable let taps outside close it, and the soft keyboard is kept
        // hidden while it shows.
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(mRootView, mLayoutParams.width, mLayoutParams.height);
            mPopupWindow.setFocusable(true);
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        View parent = mParent;
        // Centred in the parent's window, shifted 17 pixels on each axis.
        mPopupWindow.showAtLocation(parent, Gravity.CENTER, 17, 17);
    }
    
    public void dismiss() {
        if (mPopupWindow == null) {
            return;
        }
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }
}
