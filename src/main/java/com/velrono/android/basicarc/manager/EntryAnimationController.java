/*
 * Plays flip animations on entry views one at a time, in the order of the animate config's serial
 * ids, and keeps its progress across launches. update builds mEntryList and mEntryViewMap from
 * entries that have a back side and whose id plus back update time is not in the saved
 * "clicked_and_animate" string. startAnimate posts a delayed message. Each message flips the next
 * entry that is not both clicked and flipped, saves the next index, and posts again after the
 * delay plus twice the config duration. When the flip is the last pending one, it tells the
 * listener instead.
 */
package com.velrono.android.basicarc.manager;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;

import com.velrono.android.basicarc.model.bean.EntryAnimateConfig;
import com.velrono.android.basicarc.model.bean.EntryCoupleBean;
import com.velrono.android.basicarc.model.bean.EntryList;
import com.velrono.android.basicarc.network.io.VelronoPerference;
import com.velrono.android.basicarc.ui.view.FlipLayout;

import java.util.ArrayList;
import java.util.List;

public class EntryAnimationController {
    /**
     * Used when the config delay is not positive; it is in milliseconds, as passed to
     * sendEmptyMessageDelayed.
     */
    private static int DEFAULT_DELAY = 2000;

    private Context mContext;
    private SparseArray<FlipLayout> mEntryViewMap = new SparseArray<>();
    private List<EntryCoupleBean> mEntryList = new ArrayList<>();

    /**
     * Restored from preferences and allowed to grow past the list size; it is reduced with % each
     * time it is used.
     */
    private int currentAnimateIndex;

    private EntryAnimateConfig mEntryAnimateConfig;

    private int delay = DEFAULT_DELAY;

    private HomeAnimController.OnOneRoundAnimEndListener listener;

    /**
     * Starts true and becomes false only when a round ends through the listener.
     */
    private boolean isRunning = true;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this controller.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (mEntryList == null || mEntryList.size() == 0) {
                return;
            }

            isRunning = true;
            // For example, 3 entries and a saved index of 7 start at 7 % 3 = 1.
            int startIndex = (currentAnimateIndex) % mEntryList.size();
            // 之后的入口都已点击且翻转过时，本次为这一轮的最后一次动画
            boolean isLastTime = true;
            // This is the last flip of the round when every entry after startIndex is already
            // clicked and flipped; when startIndex is the final entry, the check is skipped and
            // isLastTime stays true.
            if (startIndex < mEntryList.size() - 1) {

                for (int i = startIndex + 1; i < mEntryList.size(); ++i) {
                    EntryCoupleBean sub = mEntryList.get(i);
                    if (!sub.isClicked() || !sub.isFliped()) {
                        isLastTime = false;
                        break;
                    }
                }
            }

            // Walks the list once, wrapping past the end, and flips the first entry that is not
            // both clicked and flipped; if every entry is, nothing is posted and the chain stops.
            for (int i = startIndex; i < mEntryList.size() + startIndex; ++i) {
                EntryCoupleBean bean = mEntryList.get(i % mEntryList.size());

                if (bean.isClicked() && bean.isFliped()) {
                    continue;
                } else {
                    // i may exceed the list size here; the next message reduces it modulo the
                    // size.
                    currentAnimateIndex = i;

                    FlipLayout flipLayout = mEntryViewMap.get(bean.getId());
                    flipLayout.startAnimate();

                    bean.setFliped(true);
                    currentAnimateIndex = currentAnimateIndex + 1;

                    // Saving the next index lets a new controller resume from this point.
                    VelronoPerference.saveInt(mContext, "last_animate_index", currentAnimateIndex);

                    if (isLastTime && listener != null) {
                        isRunning = false;
                        listener.onOneRoundAnimEnd();
                    } else {
                        // Waits for the pause plus the flip time; a delay of 2000 and a duration
                        // of 300 give 2600 ms.
                        sendEmptyMessageDelayed(0, delay + mEntryAnimateConfig.getDuration() * 2);
                    }

                    break;
                }
            }

        }
    };

    public EntryAnimationController(Context context, EntryList entryList, SparseArray<FlipLayout> entryViewArray) {
        mContext = context;
        // Read before update, so the saved position applies to the newly built list.
        currentAnimateIndex = VelronoPerference.getInt(mContext, "last_animate_index", 0);
        update(entryList, entryViewArray);
    }

    public void update(EntryList entryList, SparseArray<FlipLayout> entryViewArray) {

        // Each early return leaves the previous lists and config untouched.
        if (entryList == null || entryViewArray == null) {
            return;
        }

        EntryAnimateConfig animateConfig = entryList.getAnimate();
        if (animateConfig == null) {
            return;
        }
        mEntryAnimateConfig = animateConfig;

        // A positive config delay replaces the current value; otherwise the earlier one stays.
        if (mEntryAnimateConfig.getDelay() > 0) {
            delay = mEntryAnimateConfig.getDelay();
        }

        int[] serial = mEntryAnimateConfig.getSerial();
        if (serial == null || serial.length == 0) {
            return;
        }

        List<EntryCoupleBean> entryCoupleList = entryList.getList();
        if (entryCoupleList == null || entryCoupleList.size() == 0) {
            return;
        }

        mEntryViewMap.clear();
        mEntryList.clear();

        String clickAndAnimatedIds = VelronoPerference.getString(mContext, "clicked_and_animate", "");

        // The serial order sets the animation order; for each id, only the first matching entry
        // with a back side is used, and ids with no match are skipped.
        for (int i = 0; i < serial.length; i++) {
            for (EntryCoupleBean entryCoupleBean : entryCoupleList) {
                if (entryCoupleBean.getBehind() != null && entryCoupleBean.getId() == serial[i]) {

                    // The check is a substring match on id_updateTime, so a new back update time
                    // makes a clicked entry animate again.
                    if (TextUtils.isEmpty(clickAndAnimatedIds)
                            || !clickAndAnimatedIds.contains(entryCoupleBean.getId() + "_" + entryCoupleBean.getBehind().getUpdateTime())) {
                        FlipLayout flipLayout = entryViewArray.get(entryCoupleBean.getId());
                        // The view gets twice the config duration, the same span the handler waits
                        // for.
                        flipLayout.setDuration(mEntryAnimateConfig.getDuration() * 2);
                        mEntryViewMap.put(entryCoupleBean.getId(), flipLayout);
                        mEntryList.add(entryCoupleBean);
                    }
                    break;
                }
            }
        }

    }

    /**
     * One-round mode adds the flip time to the first wait; removing pending messages first keeps
     * only one chain running. update must have loaded a config before this is called.
     */
    public void startAnimate(boolean isOneRound) {
        int dalay2 = isOneRound ? delay + mEntryAnimateConfig.getDuration() * 2 : delay;
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendEmptyMessageDelayed(0, dalay2);
    }

    public void stopAnimate() {
        mHandler.removeCallbacksAndMessages(null);
    }

    public boolean isEntryAnimationEnabled() {

        if (mEntryList == null || mEntryList.size() == 0) {
            return false;
        }

        // Returns true as soon as any entry is not both clicked and flipped.
        for (int i = 0; i < mEntryList.size(); ++i) {
            EntryCoupleBean sub = mEntryList.get(i % mEntryList.size());
            if (!sub.isClicked() || !sub.isFliped()) {
                return true;
            }
        }

        return false;
    }

    public void setOnOneRoundAnimEndListener(HomeAnimController.OnOneRoundAnimEndListener listener) {
        this.listener = listener;
    }

    public boolean isRunning() {

        return isRunning;
    }
}
