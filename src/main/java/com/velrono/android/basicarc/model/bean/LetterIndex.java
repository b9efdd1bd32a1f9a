package com.velrono.android.basicarc.model.bean;

/**
 * Where a row of the letter-grouped brand list is: the letter group and the place in it (-1 for
 * the group's title row).
 */
public class LetterIndex {

    private final int indexOfGroup;
    private final int indexInGroup;

    public LetterIndex(int indexOfGroup, int indexInGroup) {
        this.indexOfGroup = indexOfGroup;
        this.indexInGroup = indexInGroup;
    }

    public int getIndexOfGroup() {
        return indexOfGroup;
    }

    public int getIndexInGroup() {
        return indexInGroup;
    }
}
