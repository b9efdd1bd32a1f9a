package com.velrono.android.basicarc.anchor;

/**
 * An item of a shown list that knows its position in that list, so data can be inserted
 * relative to it.
 */
public interface IInsertable {

    int getPosInList();
}
