package com.velrono.android.basicarc.interfaces;

/** An activity told when it is first drawn, so work that can wait runs after that. */
public interface IOnActivityReady {
    void onCreateAfterVisible();

    void onResumeAfterVisible();
}
