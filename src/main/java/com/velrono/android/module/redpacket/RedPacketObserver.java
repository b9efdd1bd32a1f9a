package com.velrono.android.module.redpacket;

/**
 * A page that may show the red packet; it tells whether it wants it now.
 */
public interface RedPacketObserver {

    boolean shouldRedPacketShow();
}
