package com.velrono.android.basicarc.util.imageloader.implement;

import com.velrono.android.basicarc.util.imageloader.OnPlayCompleteListener;

/** An animated image that tells when it has played through. */
public interface Playable {
    void setOnPlayCompleteListener(OnPlayCompleteListener listener);
}
