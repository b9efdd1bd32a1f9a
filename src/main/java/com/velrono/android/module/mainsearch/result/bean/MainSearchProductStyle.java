package com.velrono.android.module.mainsearch.result.bean;

import java.io.Serializable;

/**
 * The styles of a search product's title, price and rebate.
 */
public class MainSearchProductStyle implements Serializable {

    private MainSearchProductStyleBean title_style;
    private MainSearchProductStyleBean price_style;
    private MainSearchProductStyleBean velrono_style;

    public MainSearchProductStyleBean getTitle_style() {
        return title_style;
    }

    public MainSearchProductStyleBean getPrice_style() {
        return price_style;
    }

    public MainSearchProductStyleBean getVelrono_style() {
        return velrono_style;
    }
}
