/*
 * Schedules the time frames of one promotion so that frames whose start time has passed can be
 * fetched, and so that a local broadcast is sent when a waiting frame begins. updatePromotionBean
 * cancels any timer and clears both queues. When the bean is type 5 and available, it puts the
 * frames that pass isAvailable2 into candidates, ordered by start time, then moves frames into
 * target while they are available now. The first frame that is not yet available gets one
 * CountDownTimer. When that timer finishes, the frame joins target, alarmToCheckPromotion logs and
 * broadcasts, and the next candidate is scheduled. Callers read target through
 * getFirstAvailableNow.
 */
package com.velrono.android.basicarc.manager;

import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.constants.Const;
import com.velrono.android.basicarc.model.bean.PromotionBean;
import com.velrono.android.basicarc.model.bean.PromotionFrame;
import com.velrono.android.basicarc.model.bean.PromotionStruct;
import com.velrono.android.basicarc.util.VelronoConfig;
import com.velrono.android.basicarc.util.VelronoUtils;
import com.velrono.android.basicarc.util.exlibs.VelronoApiHelper;
import com.velrono.android.module.login.DeviceInfoHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

public class DelayedPromotionManager {
    /**
     * Ordered by StartTimeComparator, so poll always returns the frame with the earliest start;
     * frames stay here until the scheduling chain reaches them.
     */
    private PriorityQueue<PromotionFrame> candidates;// 可能可用的，未来可用，过期后还可能再有的type
    /**
     * Filled by process2 and the timer chain, drained by getFirstAvailableNow.
     */
    private PriorityQueue<PromotionFrame> target;// 关于当前时间已可用的
    /**
     * At most one timer runs at a time, because the next candidate is scheduled only when the
     * current timer finishes; reset cancels it.
     */
    private CountDownTimer timer;// 为不可用的设置定时器
    private String pos ;// 位置
    private int type ;// 当前类型
    /**
     * When true, the first point where scheduling stops or starts waiting sends one alarm; the
     * flag is then cleared, so each update alarms at most once.
     */
    private boolean isRefresh;

    private PromotionBean pb;// 优惠

    public DelayedPromotionManager() {
        // Both queues share one comparator; 11 is only the initial capacity.
        PromotionFrame.StartTimeComparator comparator = new PromotionFrame.StartTimeComparator();
        candidates = new PriorityQueue<>(11, comparator);
        target = new PriorityQueue<>(11, comparator);
    }

    /**
     * The argument is used only for the cache lookup; the pos field is later taken from the
     * returned bean.
     */
    public void updatePos(String pos) {
        updatePromotionBean(PromotionStruct.getPromotionFromGlobalCache(pos));
    }

    // 更新优惠bean
    public void updatePromotionBean(PromotionBean promotionBean) {
        updatePromotionBean(promotionBean, false);
    }

    // 更新优惠bean
    public void updatePromotionBean(PromotionBean promotionBean, boolean isRefresh) {
        // reset must come first so a timer left from the previous bean cannot fire and add its
        // frame to the new queues.
        reset();
        this.isRefresh = isRefresh;
        this.pb = promotionBean;
        // init fills candidates and set splits them, so this order is required; in the other order
        // set would find an empty queue.
        init();
        set();
    }

    // 重置
    private void reset() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        candidates.clear();
        target.clear();
    }

    // 初始化，过滤
    private void init() {
        // A null bean gives an empty pos and type -1, which checkAvailable then rejects.
        pos = pb == null ? "" : pb.getPos();
        type = pb == null ? -1 : pb.getPromotionType();
        // For an unusable bean candidates stays empty, so set only sends the refresh alarm, if one
        // is pending.
        if (!checkAvailable()) return;
        filter();
    }

    // 过滤不可用或无效的
    // 原则：只会过滤当前时间节点之后全都不可用的。
    private void filter() {
        List<PromotionFrame> allFrames = pb.getAllFrames();
        if (allFrames == null) return;

        for (PromotionFrame p : allFrames) {
            // Frames failing isAvailable2 are dropped here and never get a timer.
            if (p.isAvailable2()) candidates.add(p);
        }
    }

    // 判断是否有可用的
    private boolean checkAvailable() {
        if (pb == null) return false;
        if (type != 5) return false;
        return pb.isAvailable2();
    }

    private void set() {
        process2();
    }

    // 分离不可用type和可用type，并为不可用type设置timer
    private void process2() {
        PromotionFrame frame;
        // The loop stops at the first frame that is not available now; that frame goes to the
        // timer, and every later frame stays in candidates until the chain reaches it.
        while (true) {
            frame = candidates.poll();
            if (frame == null) break;
            if (frame.isAvailableNow()) {
                target.add(frame);
            } else {
                // On a refresh the alarm is sent before the timer starts; the call after the loop
                // then does nothing, because isRefresh is already false.
                checkRefreshAlarm();
                startTimer2(frame);
                break;
            }
        }

        // Covers the case where every candidate was available now, or there were none, so a
        // refresh still alarms once.
        checkRefreshAlarm();

    }

    private void checkRefreshAlarm() {
        if (isRefresh) {
            //推送告警
            alarmToCheckPromotion();
            isRefresh = false;
        }
    }

    private void startTimer2(final PromotionFrame frame) {
        // A null frame means candidates is empty and the chain ends; a frame that no longer passes
        // isAvailable2 also ends it here.
        if (frame == null || !frame.isAvailable2()) return;

        // Missing time info counts as start time 0, which makes interval negative, so the frame is
        // added at once.
        long startTime = frame.getTimeInfo() == null ? 0 : frame.getTimeInfo().getStartTime();
        // Both values are in seconds: a start of 1000 with now at 940 gives 60, which becomes a
        // 60000 ms timer. An interval of 0 still goes through a 0 ms timer and its alarm.
        long interval = startTime - VelronoUtils.getCurrentTimeSeconds();
        if (interval < 0) addAndContinue2(frame);
        else {
            timer = new CountDownTimer(interval * 1000, interval * 1000) {
                @Override
                public void onTick(long millisUntilFinished) { }
                @Override
                public void onFinish() { addAlarmAndContinue2(frame); }
            }.start();
        }
    }

    private void addAndContinue2(PromotionFrame f) {
        // A frame whose start already passed joins target without an alarm, and the recursion
        // moves straight to the next candidate.
        target.add(f);
        startTimer2(candidates.poll());
    }

    private void addAlarmAndContinue2(PromotionFrame f) {
        // Unlike addAndContinue2, this path alarms, because the frame became available while the
        // timer was waiting.
        target.add(f);
        //推送告警
        alarmToCheckPromotion();
        startTimer2(candidates.poll());
    }

    /**
     * Public so callers can force a check; with no bean it only logs a reason and sends no
     * broadcast.
     */
    public void alarmToCheckPromotion() {
        if (pb == null) {
            promotionInfoCheckRecord("DelayedPromotionManager pb == null");
            return;
        }
        promotionInfoCheckRecord(pb);
        // Receivers registered with LocalBroadcastManager for DELAYED_PROMOTION_SHOW get the
        // bean's pos as the "pos" extra.
        Intent intent = new Intent(Const.DELAYED_PROMOTION_SHOW);
        intent.putExtra("pos", pb.getPos());
        LocalBroadcastManager.getInstance(VelronoApplication.instance).sendBroadcast(intent);
    }

    private static void promotionInfoCheckRecord(PromotionBean bean) {
        Map<String, String> param = new HashMap<>();
        param.put("pos", bean.getPos());
        param.put("type", String.valueOf(bean.getPromotionType()));
        if (bean.isAvailable2()) {
            param.put("is_available", "1");
        } else {
            param.put("is_available", "0");
        }
        StringBuilder frameBuilder = new StringBuilder();
        if (bean.getPromotion() != null && bean.getPromotion().getAllFrames() != null && bean.getPromotion().getAllFrames().size() > 0) {
            int length = bean.getPromotion().getAllFrames().size() ;
            // Ids are joined with "&" and no trailing separator; for example ids 3, 7 and 9 give
            // "3&7&9".
            for (int i = 0; i < length; i++) {
                if (i == length - 1) {
                    frameBuilder.append(bean.getAllFrames().get(i).getId());
                } else{
                    frameBuilder.append(bean.getAllFrames().get(i).getId());
                    frameBuilder.append("&");
                }
            }
        }
        param.put("frames_id", frameBuilder.toString());

        StringBuffer deviceInfo = new StringBuffer();
        String udid = VelronoApiHelper.getInstance().getDeviceId();
        String imsi = DeviceInfoHelper.getImsi();
        // Joins the source flag, the user id (empty when 0 or less), the udid (empty when null),
        // the market id and the IMSI with "-".
        deviceInfo.append(VelronoConfig.FLAG_SRC_ANDROID).append("-").append(VelronoApplication.userAuthdata.id <= 0 ?
                "" : VelronoApplication.userAuthdata.id).append("-").append(udid == null ? "" : udid)
                .append("-").append(VelronoConfig.APP_MARKET_ID).append("-").append(imsi);
        param.put("device_id", deviceInfo.toString());
        param.put("time_stamp", String.valueOf(VelronoUtils.getCurrentTimeSeconds()));

        UserActLogCenter.onEvent(VelronoApplication.instance.getApplicationContext(), "promotion_info_check", param);
    }

    /**
     * Uses the same event name as the bean variant, but sends only the reason.
     */
    private static void promotionInfoCheckRecord(String returnReason) {
        Map<String, String> param = new HashMap<>();
        param.put("return_reason", returnReason);
        UserActLogCenter.onEvent(VelronoApplication.instance.getApplicationContext(), "promotion_info_check", param);
    }

    /** @Deprecated, 不再建议使用, 请使用{@link #getFirstAvailableNow()}
     * @return 关于当前时间节点可用的队列
     */
    @Deprecated
    public PriorityQueue<PromotionFrame> getTargetFrameQueue() {
        // Returns the live queue, so polling it removes frames from this manager.
        return target;
    }

    /**
     * 返回关于当前时间节点可用的PromotionFrame对象
     * @return null表示当前优惠全部不可用
     */
    public PromotionFrame getFirstAvailableNow() {
        // Frames polled and found not available now are thrown away. For example, a queue of [A no
        // longer valid, B valid] returns B and loses A for good.
        PromotionFrame curFrame;
        do {
            curFrame = target.poll();
            if (curFrame == null)
                return null;
        } while (!curFrame.isAvailableNow());

        return curFrame;
    }
}
