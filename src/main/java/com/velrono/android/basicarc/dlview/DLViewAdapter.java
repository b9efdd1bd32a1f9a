package com.velrono.android.basicarc.dlview;

public class DLViewAdapter {
}
