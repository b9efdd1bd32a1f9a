package com.velrono.android.basicarc.engine.layout.drawable;

public class URLDrawable {
}
