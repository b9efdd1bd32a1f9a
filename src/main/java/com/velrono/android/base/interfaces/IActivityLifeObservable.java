package com.velrono.android.base.interfaces;

/**
 * An activity that tells observers about its lifecycle.
 */
public interface IActivityLifeObservable {

    void addObserver(IActivityLifeObserver observer);

    void removeObserver(IActivityLifeObserver observer);
}
