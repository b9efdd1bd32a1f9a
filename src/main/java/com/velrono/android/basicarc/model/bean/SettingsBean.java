package com.velrono.android.basicarc.model.bean;

import java.io.Serializable;

/**
 * The user's settings as the server keeps them. Read with gson.
 */
public class SettingsBean implements Serializable {
}
