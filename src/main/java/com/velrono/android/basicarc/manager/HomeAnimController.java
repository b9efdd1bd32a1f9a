package com.velrono.android.basicarc.manager;

/**
 * Animations of the home page entries; pages hear when one round of an entry animation ends.
 */
public class HomeAnimController {

    /** Told when an entry has played one round of its animation. */
    public interface OnOneRoundAnimEndListener {
        void onOneRoundAnimEnd();
    }
}
