package com.velrono.android.basicarc.model.bean;

import java.io.Serializable;

/**
 * The group-buy offer of a shop page, handed to the page that shows it.
 */
public class GoshopInfoYqg implements Serializable {
}
