package com.velrono.android.basicarc.model.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A brand sale category: its id and name.
 */
public class SuperfanCategoryBean implements Serializable {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SuperfanCategoryBean && id == ((SuperfanCategoryBean) o).id
                && TextUtils.equals(name, ((SuperfanCategoryBean) o).name);
    }

    @Override
    public int hashCode() {
        return id;
    }
}
