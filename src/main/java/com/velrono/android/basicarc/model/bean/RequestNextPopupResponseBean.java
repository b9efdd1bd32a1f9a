package com.velrono.android.basicarc.model.bean;

import java.io.Serializable;

/**
 * The answer to asking for the next pop-up. Read with gson.
 */
public class RequestNextPopupResponseBean implements Serializable {
}
