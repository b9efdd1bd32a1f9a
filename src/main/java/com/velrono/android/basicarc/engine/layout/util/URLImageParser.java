package com.velrono.android.basicarc.engine.layout.util;

public class URLImageParser {
}
