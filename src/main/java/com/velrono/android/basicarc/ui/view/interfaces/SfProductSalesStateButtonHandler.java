package com.velrono.android.basicarc.ui.view.interfaces;

import com.velrono.android.basicarc.model.bean.SuperfanProductBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes taps on a product row to listeners: taps on its sales-state button with the state, and
 * taps anywhere else on the row.
 */
public class SfProductSalesStateButtonHandler {

    public interface OnClickButtonListener {
        void onClickButton(int salesState, SuperfanProductBean product);
    }

    public interface OnClickOutsideButtonListener {
        void onClickOutsideButton(SuperfanProductBean product);
    }

    private final List<OnClickButtonListener> mButtonListeners = new ArrayList<>();
    private OnClickOutsideButtonListener mOutsideListener;

    public void addOnClickButtonListener(OnClickButtonListener listener) {
        if (listener != null && !mButtonListeners.contains(listener)) {
            mButtonListeners.add(listener);
        }
    }

    public void setOnClickOutsideButtonListener(OnClickOutsideButtonListener listener) {
        mOutsideListener = listener;
    }

    public void hanldeClickButton(int salesState, SuperfanProductBean product) {
        for (OnClickButtonListener listener : new ArrayList<>(mButtonListeners)) {
            listener.onClickButton(salesState, product);
        }
    }

    public void handleClickOutsideButton(SuperfanProductBean product) {
        if (mOutsideListener != null) {
            mOutsideListener.onClickOutsideButton(product);
        }
    }
}
