package com.velrono.android.basicarc.model.bean;

import java.io.Serializable;

/**
 * The texts of a limited-sale tab's state: coming soon, on sale and nearly sold out.
 */
public class SuperStateTextBean implements Serializable {

    private String comingSoon;
    private String onSale;
    private String nearingCompletion;

    public String getComingSoon() {
        return comingSoon;
    }

    public String getOnSale() {
        return onSale;
    }

    public String getNearingCompletion() {
        return nearingCompletion;
    }
}
