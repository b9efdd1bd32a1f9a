package com.velrono.android.module.main.brick.products;

import com.velrono.android.basicarc.model.bean.ItemCallbacks;
import com.velrono.android.module.callbackrequest.CallbackRequester;

import java.util.HashSet;
import java.util.Set;

/**
 * Calls the server callbacks of a product list's items for one page: a display is reported once
 * per item and tag until {@link #reset()} (a new list), a click every time.
 */
public class ProductsCallbackRequester {

    private final String mPageName;
    private final Set<String> mDisplayed = new HashSet<>();

    public ProductsCallbackRequester(String pageName) {
        mPageName = pageName;
    }

    public void onDisplayCallback(ItemCallbacks item, String tag) {
        if (item == null) {
            return;
        }
        if (mDisplayed.add(item.getMarkID() + "|" + tag)) {
            CallbackRequester.onDisplay(item.getCallbacks(), item.getMarkID(), tag, mPageName);
        }
    }

    public void onClickCallback(ItemCallbacks item, String tag) {
        if (item == null) {
            return;
        }
        CallbackRequester.onClick(item.getCallbacks(), item.getMarkID(), tag, mPageName);
    }

    /** Forgets the displays reported, for a list loaded anew. */
    public void reset() {
        mDisplayed.clear();
    }
}
