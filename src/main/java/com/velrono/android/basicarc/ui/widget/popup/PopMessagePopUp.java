package com.velrono.android.basicarc.ui.widget.popup;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Popup showing a pop-message view next to its anchor. It does not take focus, so the page under
 * it keeps working, and a touch outside closes it.
 */
public class PopMessagePopUp extends PopupWindow {

    public PopMessagePopUp(View contentView) {
        super(contentView);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(false);
    }
}
