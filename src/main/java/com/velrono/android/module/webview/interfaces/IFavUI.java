package com.velrono.android.module.webview.interfaces;

/**
 * A browser page that shows the favourite button of the product it displays.
 */
public interface IFavUI {

    void setMoreMenu(int menuRes, int menuId);

    void setFavType(int type);

    void showFav(boolean show, boolean isFav);

    void showRequestSuccess();

    void showRequestError(String msg);
}
