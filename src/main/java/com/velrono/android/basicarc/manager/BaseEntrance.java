/*
 * Base for module entrances that count a module's registered activities and its shown activities.
 * The first onRegister marks the module active, registers a receiver through EventBusManager for
 * promotion updates and the back-to-background action, runs doWhenModuleStart and loads the cached
 * promotion. The onUnregister that brings the count to zero reverses this and clears the
 * promotion. Each instance owns a DelayedPromotionManager: onShow asks it to check promotions once
 * per run of shown activities, and it receives updates whose pos equals getPos, ignoring case.
 */
package com.velrono.android.basicarc.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.velrono.android.basicarc.constants.Const;
import com.velrono.android.basicarc.interfaces.IEntrance;
import com.velrono.android.basicarc.model.bean.PromotionBean;
import com.velrono.android.basicarc.model.bean.PromotionStruct;
import com.velrono.android.basicarc.model.bean.event.PromotionUpdateEvent;
import com.velrono.android.module.receiver.BaseBroadCastReceiver;

import java.io.Serializable;

public abstract class BaseEntrance implements IEntrance {
    /**
     * 模块内已注册的activity数量
     */
    protected int stackActivityCount = 0;

    /**
     * 是否活跃
     */
    private boolean isActive = false;

    /**
     * Count of onShow calls minus onHide calls; when it returns to zero, the next onShow triggers
     * a promotion check again.
     */
    protected int startCounter = 0;

    private boolean moduleFirstOnStart = false;

    /**
     * The count always rises, but setup runs only on the inactive-to-active transition, so
     * repeated registrations only raise the count.
     */
    @Override
    public void onRegister(Context activity) {
        stackActivityCount++;
        if (!isActive) {
            isActive = true;

            //注册接受消息的广播
            registerEventReceiver(activity);
            doWhenModuleStart();

            checkDoPromotion();
        }
    }

    /**
     * Registers with the context from the first registration; teardown unregisters with the
     * context passed to the onUnregister that reaches zero.
     */
    private void registerEventReceiver(Context activity) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(PromotionUpdateEvent.class.getName());
        filter.addAction(Const.BACK_TO_BACKGROUND);
        EventBusManager.getInstance().register(activity,eventReceiver,filter);
    }

    @Override
    public void onUnregister(Context activity) {
        stackActivityCount--;
        // Calls must pair with onRegister, because teardown runs only when the count lands exactly
        // on zero.
        if (stackActivityCount == 0) {
            isActive = false;

            //取消广播
            EventBusManager.getInstance().unregister(activity,eventReceiver);

            stackActivityCount = 0;

            //把促销强制重置为null
            delayedPromotionManager.updatePromotionBean(null);

            //通知行为
            doWhenModuleEnd();
        }
    }

    /**
     * 返回后台
     */
    protected void doWhenAppBackground(){

    }

    @Override
    public boolean onReRegister(Intent intent) {
        return false;
    }

    /**
     * 模块启动的时候执行
     */
    public abstract void doWhenModuleStart();

    /**
     * 模块退出的时候执行
     */
    public abstract void doWhenModuleEnd();

    /**
     * 模块首次显示时启动促销检查
     */
    @Override
    public void onShow() {
        startCounter++;
        // The check runs only on the first onShow after the counter has dropped to zero, for
        // example once when two activities show in turn.
        if (!moduleFirstOnStart) {
            moduleFirstOnStart = true;
            delayedPromotionManager.alarmToCheckPromotion();
        }
    }

    @Override
    public void onHide() {
        startCounter--;
        if (startCounter == 0) {
            moduleFirstOnStart = false;
        }
    }

    public DelayedPromotionManager getDelayedPromotionManager() {
        return delayedPromotionManager;
    }

    /**
     * Actions are the event class name or BACK_TO_BACKGROUND. The payload comes from "extra_event"
     * and is type-checked, so a missing or mismatched extra is ignored.
     */
    private BroadcastReceiver eventReceiver = new BaseBroadCastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Serializable extra = intent.getSerializableExtra("extra_event");
            if (PromotionUpdateEvent.class.getName().equals(action)) {
                if (extra instanceof PromotionUpdateEvent) {
                    onEventMainThread((PromotionUpdateEvent) extra);
                }
            }else if(Const.BACK_TO_BACKGROUND.equals(action)){
                doWhenAppBackground();
            }
        }
    };

    /**
     * 每个pos的event均会收到消息，只处理与本模块pos匹配的
     *
     */
    public void onEventMainThread(PromotionUpdateEvent event) {
        if(event == null) {
            return;
        }
        String pos = this.getPos();
        // A null getPos ignores every event.
        if (pos != null && pos.equalsIgnoreCase(event.pos)) {
            if (delayedPromotionManager != null) {
                delayedPromotionManager.updatePromotionBean(event.pb, true);
            }
        }
    }

    /**
     * Created with the instance, so registration, show and event paths all use the same manager
     * from the start.
     */
    private DelayedPromotionManager delayedPromotionManager = new DelayedPromotionManager();

    private void checkDoPromotion() {
        // A stale cached entry triggers a refresh request, but the cached bean is still passed on
        // now; a cache miss passes null.
        PromotionBean cachePb = PromotionStruct.getPromotionFromGlobalCache(this.getPos());
        if (cachePb != null) {
            if (cachePb.isNeedToRefresh()) {
                PromotionStruct.requestUpdateGlobalCache(cachePb);
            }
        }
        delayedPromotionManager.updatePromotionBean(cachePb);
    }

    @Override
    public int getStackActivityCount() {
        return stackActivityCount;
    }

    public boolean isActive() {
        return isActive;
    }

    /**
     * pos
     */
    public abstract String getPos();

    /**
     * get value by key
     */
    public String getValue(String key) {
        // The base returns null for any key; subclasses can override it because the method is
        // public and not final.
        return null;
    }

    public String getValueAndIncrease(String key, String step) {
        return null;
    }
}
