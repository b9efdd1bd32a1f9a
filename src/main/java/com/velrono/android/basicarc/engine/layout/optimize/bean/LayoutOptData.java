package com.velrono.android.basicarc.engine.layout.optimize.bean;

public class LayoutOptData {
}
