package com.velrono.android.basicarc.model.bean;

/**
 * The browser title chosen for a page: how it is shown (flag) and its text.
 */
public class TitleControllerReturnBean {

    public int falg;
    public String value;
}
