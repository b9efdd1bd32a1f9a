package com.velrono.android.basicarc.util.imageloader;

public interface OnPlayCompleteListener {
    void onPlayCompleted();
}
