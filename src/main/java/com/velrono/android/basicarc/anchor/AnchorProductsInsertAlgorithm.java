/*
 * Inserts extra items into a displayed list at positions taken from items of a second list. An
 * item can be nudged by one slot so that it keeps a fixed index parity. The public insert only
 * delegates to the InsertAlgorithm base class.
 */
package com.velrono.android.basicarc.anchor;

import com.velrono.android.base.general.support.algorithm.InsertAlgorithm;

import java.util.List;

public class AnchorProductsInsertAlgorithm<T extends InsertAlgorithm.IInsertData> extends InsertAlgorithm<T> {

    public AnchorProductsInsertAlgorithm(final List<Object> pRealTargetList, final List<T> pTargetList, final int pSpecialInsertCount) {
        super(pRealTargetList, pTargetList, pSpecialInsertCount);
    }

    @Override
    public void insert(boolean isAscIfSamePosInsertData) {
        super.insert(isAscIfSamePosInsertData);
    }

    @Override
    protected boolean insert(IInsertData needInsertData, int index, boolean hasHeaderView) {
        // getInsertPos counts from 1, so 1 names the first element of mRealTargetList. A value of
        // 0 or less gives a negative index, and get then throws. Returning false when the slot
        // lies past the end reports that nothing was inserted.
        int pos = needInsertData.getInsertPos() - 1;
        if (pos >= mRealTargetList.size()) {
            return false;
        }
        int itemPos = ((IInsertable) mRealTargetList.get(pos)).getPosInList();
        int insertPos = itemPos + index;
        // With an even specialInsertCount, the item lands on an even index: insertPos 5 becomes 6,
        // and 4 stays 4. With an odd count, it lands on an odd index. If the shifted slot is at or
        // past the end, the item is appended instead.
        if (hasHeaderView && needInsertData.specialPlaceHoderSize()) {
            boolean specialInsert;
            if (specialInsertCount % 2 == 0) {
                specialInsert = insertPos % 2 != 0;
            } else {
                specialInsert = insertPos % 2 == 0;
            }

            if (specialInsert) {
                if (insertPos + 1 >= mTargetList.size()) {
                    mTargetList.add(needInsertData);
                } else {
                    mTargetList.add(insertPos + 1, needInsertData);
                }
                return true;
            }

            mTargetList.add(insertPos, needInsertData);

        } else {
            mTargetList.add(insertPos, needInsertData);
        }
        return true;
    }
}
