package com.velrono.android.basicarc.engine.layout.interfaces;

/**
 * A template view that can report swipes in the four directions.
 */
public interface IDetectDLViewGesture {

    void detectSwipeLeftGesture(boolean detect);

    void detectSwipeUpGesture(boolean detect);

    void detectSwipeRightGesture(boolean detect);

    void detectSwipeDownGesture(boolean detect);
}
