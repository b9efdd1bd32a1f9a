package com.velrono.android.basicarc.model.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Which shops and pages open in the in-app browser core of a rule.
 */
public class ConfigBrowserRule implements Serializable {

    public List<String> shops;
    public List<String> urls;
}
