package com.velrono.android.basicarc.model.bean;

import android.graphics.drawable.Drawable;

/**
 * A bank of the bank list: its logo (hot banks have one), name and the group it is listed under.
 */
public class Bank {

    public Drawable logo;
    public String name;
    public String group;

    public Bank(Drawable logo, String name, String group) {
        this.logo = logo;
        this.name = name;
        this.group = group;
    }
}
