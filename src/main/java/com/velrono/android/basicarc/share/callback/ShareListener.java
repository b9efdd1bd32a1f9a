package com.velrono.android.basicarc.share.callback;

import com.velrono.android.basicarc.share.ShareMediaType;

/**
 * Hears how a share ended: done, failed or cancelled, with the media it went to.
 */
public interface ShareListener {

    void onResult(ShareMediaType shareMediaType);

    void onError(ShareMediaType shareMediaType, Throwable throwable);

    void onCancel(ShareMediaType shareMediaType);
}
