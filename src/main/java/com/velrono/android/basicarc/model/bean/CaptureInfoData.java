package com.velrono.android.basicarc.model.bean;

import java.io.Serializable;

/**
 * What the server asks to be caught from a shop page. Read with gson.
 */
public class CaptureInfoData implements Serializable {
}
