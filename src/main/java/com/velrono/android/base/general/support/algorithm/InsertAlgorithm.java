/*
 * Inserts the items of an insert list into a shared mixed list in place. Each item goes before the
 * real target whose 1-based rank matches the item's position, or at the end when that rank lies
 * past the known targets. Each pass copies the insert list, records each real target's current
 * index, drops unusable entries, then adds the rest while counting additions so that later indices
 * can be shifted. Special mode uses parity to move flagged items onto alternating slots.
 */
package com.velrono.android.base.general.support.algorithm;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class InsertAlgorithm<T extends InsertAlgorithm.IInsertData> {
    /**
     * Number of filtered entries handled by earlier passes; the next pass starts at this index.
     */
    private int insertOffset;
    /**
     * When the real target count equals this total, the list counts as the last page.
     */
    private int totalCount;
    private int showType;
    /**
     * Counts flagged items placed in special mode across passes; its parity drives placeholder
     * decisions.
     */
    protected int specialInsertCount;
    private List<T> mInsertListTemp = new ArrayList<>();
    /**
     * Rebuilt on each pass; each entry knows its index in mTargetList.
     */
    protected List<ITargetData> mRealTargetList;
    protected List<Object> mTargetList;
    private List<T> mInsertList;

    public InsertAlgorithm(final List<Object> targetList, final List<T> insertList, final int totalCount) {
        this.mTargetList = targetList;
        this.totalCount = totalCount;
        this.mInsertList = insertList;
    }

    public void setShowType(final int type) {
        this.showType = type;
    }

    public void insert() {
        insert(false);
    }

    public void insert(final boolean special) {
        this.mInsertListTemp.clear();
        if (mInsertList != null && mInsertList.size() > 0) {
            mInsertListTemp.addAll(mInsertList);
        }
        // Without a target list and a positive total, nothing changes.
        if (!isValid()) {
            return;
        }
        if (mInsertListTemp == null || mInsertListTemp.size() == 0) {
            return;
        }
        mRealTargetList = getRealTargetData(mTargetList);
        removeInvalidInsertData();

        int offset = 0;
        // offset counts the items added so far in this pass, since each item added before a later
        // target moves that target one index right.
        for (int i = insertOffset; i < mInsertListTemp.size(); i++) {
            T insert = mInsertListTemp.get(i);
            if (insert(insert, offset, special)) {
                if (special && insert.specialPlaceHoderSize()) {
                    specialInsertCount ++;
                }
                offset ++;
            }
        }
        // A later call only processes entries beyond this count of the filtered copy.
        insertOffset = mInsertListTemp.size();
    }

    private boolean isLastPage() {
        return totalCount == mRealTargetList.size();
    }

    /**
     * Always returns true, so the caller's offset grows with every call.
     */
    protected boolean insert(final IInsertData insert, final int offset, final boolean special) {

        // Positions are 1-based. With targets at list indices 0, 2 and 4, position 3 gives
        // targetPos 2, which resolves to index 4.
        int targetPos = insert.getInsertPos() - 1;
        if (targetPos >= mRealTargetList.size()) {
            int insertPos = mTargetList.size();

            if (special && insert.specialPlaceHoderSize()) {
                // parity of the position decides whether a null placeholder is needed first
                boolean shouldAddEmptyPlaceHolder = false;
                // A placeholder is needed when insertPos and specialInsertCount differ in parity.
                // For example, a count of 0 and insertPos 3 gives true.
                if (specialInsertCount % 2 == 0) {
                    if (insertPos%2 != 0) {
                        shouldAddEmptyPlaceHolder = true;
                    }
                } else {
                    if (insertPos%2 == 0) {
                        shouldAddEmptyPlaceHolder = true;
                    }
                }


                if (shouldAddEmptyPlaceHolder) {
                    mTargetList.add(null);
                }
                mTargetList.add(insert);
            } else {
                mTargetList.add(insert);
            }

        } else {
            // With targets at indices 0, 1 and 2 and items for positions 1 and 3: the first goes
            // to index 0 and the second to 2+1 = 3, where the third target now sits.
            int addPos = mRealTargetList.get(targetPos).getPosInList();
            int insertPos = addPos + offset;

            if (special && insert.specialPlaceHoderSize()) {
                boolean shouldAddEmptyPlaceHolder = false;
                if (specialInsertCount % 2 == 0) {
                    if (insertPos%2 != 0) {
                        shouldAddEmptyPlaceHolder = true;
                    }
                } else {
                    if (insertPos%2 == 0) {
                        shouldAddEmptyPlaceHolder = true;
                    }
                }
                // In this branch no null is added; the item goes one slot later, or is appended if
                // that slot is at or past the end.
                if (shouldAddEmptyPlaceHolder) {
                    if (insertPos+1 >= mTargetList.size()) {
                        mTargetList.add(insert);
                    } else {
                        mTargetList.add(insertPos+1, insert);
                    }
                } else {
                    mTargetList.add(insertPos, insert);
                }
            } else {
                mTargetList.add(insertPos, insert);
            }
        }
        return true;
    }

    private void removeInvalidInsertData() {
        if (mInsertListTemp == null || mInsertListTemp.size() == 0) {
            return;
        }
        Iterator<T> iterator = mInsertListTemp.iterator();
        while (iterator.hasNext()) {
            IInsertData data = iterator.next();
            int insertPos = data.getInsertPos();
            // Drops positions below 1 and items not valid for the current show type.
            if (insertPos < 1 || !data.isValid(showType)) {
                iterator.remove();
                continue;
            }
            // Before the last page, items aimed further than one past the loaded targets are
            // dropped; position size+1 is kept and appended.
            if (!isLastPage() && insertPos > mRealTargetList.size() + 1) {
                iterator.remove();
            }
        }
    }

    private void resetTargetData() {
        // Removes every inserted item from the target list, leaving only the other entries.
        Iterator<?> iterator = mTargetList.iterator();
        while (iterator.hasNext()) {
            Object data = iterator.next();
            if (data instanceof IInsertData) {
                iterator.remove();
            }
        }
    }

    private boolean isValid() {
        return mTargetList != null && totalCount > 0;
    }

    private List<ITargetData> getRealTargetData(final List<?> sourceData) {
        if (sourceData == null) {
            return null;
        }
        List<ITargetData> dataList = new ArrayList<>();
        for (int i = 0; i < sourceData.size(); i++) {
            Object item = sourceData.get(i);
            // Only entries reporting isTargetData count as ranks; their index is stored as the
            // insertion point.
            if (item instanceof ITargetData) {
                ITargetData data = (ITargetData) sourceData.get(i);
                if (data.isTargetData()) {
                    data.setPosInList(i);
                    dataList.add(data);
                }
            }
        }

        return dataList;
    }
    public interface IInsertData {

        int getInsertPos();

        boolean isValid(int type);

        /**
         * When true in special mode, the item takes part in parity placement and counts toward
         * specialInsertCount.
         */
        boolean specialPlaceHoderSize();
    }

    public interface ITargetData {

        boolean isTargetData();

        int getPosInList();

        void setPosInList(int index);
    }
}
