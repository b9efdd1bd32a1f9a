package com.velrono.android.basicarc.model.bean;

import java.io.Serializable;

/**
 * The order details a refetch page returned, handed back to the page that asked.
 */
public class FillupOrderResult implements Serializable {

    public String data;
}
