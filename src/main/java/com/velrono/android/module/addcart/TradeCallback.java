package com.velrono.android.module.addcart;

/**
 * Hears the result of adding to a shop cart.
 */
public interface TradeCallback {

    void onCartResult(CartRecord.Info result);
}
