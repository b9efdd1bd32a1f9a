package com.velrono.android.basicarc.model.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The splash ads the server offers.
 */
public class SplashesBean implements Serializable {

    private List<SplashBean> splashBeanList;

    public List<SplashBean> getSplashBeanList() {
        return splashBeanList;
    }
}
