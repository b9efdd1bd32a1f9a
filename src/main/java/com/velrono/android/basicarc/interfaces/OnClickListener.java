package com.velrono.android.basicarc.interfaces;

public interface OnClickListener {
}
