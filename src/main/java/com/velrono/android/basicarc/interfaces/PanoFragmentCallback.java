package com.velrono.android.basicarc.interfaces;

import android.view.ViewGroup;

/** What a web fragment of the main tabs offers the main activity. */
public interface PanoFragmentCallback {
    boolean innerBackPressed();

    /** Where the page puts a full-screen video. */
    void setVideoContainer(ViewGroup container);
}
