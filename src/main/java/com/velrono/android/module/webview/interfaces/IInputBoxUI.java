package com.velrono.android.module.webview.interfaces;

import com.velrono.android.module.webview.model.bean.InputBoxBean;

/**
 * A browser page that can show a native input box for the page.
 */
public interface IInputBoxUI {

    void showInputBox(InputBoxBean bean);
}
