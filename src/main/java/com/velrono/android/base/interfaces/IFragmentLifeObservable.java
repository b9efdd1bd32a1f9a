package com.velrono.android.base.interfaces;

/**
 * A fragment that tells observers about its lifecycle.
 */
public interface IFragmentLifeObservable {

    void addObserver(IFragmentLifeObserver observer);

    void removeObserver(IFragmentLifeObserver observer);
}
