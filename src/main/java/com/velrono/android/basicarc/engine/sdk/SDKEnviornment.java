package com.velrono.android.basicarc.engine.sdk;

public class SDKEnviornment {
}
