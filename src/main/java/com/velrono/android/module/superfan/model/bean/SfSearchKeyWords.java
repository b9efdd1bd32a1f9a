package com.velrono.android.module.superfan.model.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The words a brand sale search was made with (key) and the words recommended when it found
 * nothing.
 */
public class SfSearchKeyWords implements Serializable {

    public String key;
    public List<String> recommend;
}
