package com.velrono.android.basicarc.dlview.processor;

public class NullTagProcessor {
}
