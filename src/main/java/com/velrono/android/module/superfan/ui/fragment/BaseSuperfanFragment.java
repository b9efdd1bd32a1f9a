/*
 * Abstract base for superfan fragments. onCreate creates an ad provider and a
 * limited-recommendation provider, and their callbacks send results into empty hook methods that
 * subclasses override. The fragment also fetches suspended-activity user data and passes it to a
 * host activity that implements OnUpdateSuspendedActivity. It posts bottom-bar events based on a
 * scroll state that subclasses set, and reacts to resource-change events. The static lastAdStruct
 * is shared by all instances and decides whether a remote ad result gets a full update or an
 * image-only one.
 */
package com.velrono.android.module.superfan.ui.fragment;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import com.velrono.android.basicarc.controller.AbstractController;
import com.velrono.android.basicarc.interfaces.OnUpdateSuspendedActivity;
import com.velrono.android.basicarc.interfaces.SuperfanFragmentInterface;
import com.velrono.android.basicarc.manager.EntranceSuperfan;
import com.velrono.android.basicarc.manager.EventBusManager;
import com.velrono.android.basicarc.model.bean.FloatViewBean;
import com.velrono.android.basicarc.model.bean.SuperfanCategoryList;
import com.velrono.android.basicarc.model.bean.SuperfanProductBean;
import com.velrono.android.basicarc.model.bean.TabBean;
import com.velrono.android.basicarc.model.bean.UserdataBean;
import com.velrono.android.basicarc.model.bean.event.BaseEvent;
import com.velrono.android.basicarc.model.bean.event.SFRChangedEvent;
import com.velrono.android.basicarc.model.bean.event.SuperfanActivityBottomBarEvent;
import com.velrono.android.basicarc.ui.activity.base.BaseFragment;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.module.ad.model.AdDataProvider;
import com.velrono.android.module.ad.model.bean.AdStruct;
import com.velrono.android.module.asynctask.GetUserdataTask;
import com.velrono.android.module.model.DataProviderCallback;
import com.velrono.android.module.superfan.activity.SuperFanActivity;
import com.velrono.android.module.superfan.model.bean.SfLimitRec;
import com.velrono.android.module.superfan.model.provider.SfLimitRecProvider;

public abstract class BaseSuperfanFragment extends BaseFragment implements SuperfanFragmentInterface {

    public static volatile SuperfanCategoryList categoryList;

    /**
     * Written by both cache and remote ad callbacks of any instance. It is compared against the
     * next remote result.
     */
    public static AdStruct lastAdStruct;

    protected static final int SCROLL_STAT_UP = 1;
    protected static final int SCROLL_STAT_DOWN = 2;
    protected static final int SCROLL_STAT_NONE = 0;
    //添加移出底部滑动
    private boolean hasBottomBar = true;
    private SuperfanActivityBottomBarEvent mEvent;
    /**
     * Subclasses set this to one of the SCROLL_STAT constants before calling handleBottomEvent.
     */
    protected int scrollUpStat;

    /**
     * Posts nothing when the version style is "b" (any case), when there is no bottom bar, or when
     * the host is not a SuperFanActivity. Scrolling down posts isEnable true, scrolling up posts
     * false, and SCROLL_STAT_NONE posts nothing.
     */
    protected void handleBottomEvent(){
        if("b".equalsIgnoreCase(EntranceSuperfan.getVersionStyle())){
            return;
        }

        if(!hasBottomBar){
            return;
        }

        if(!(getActivity() instanceof SuperFanActivity)) {
            return;
        }

        // One event object is created lazily and reused for every post. Its type is set only once.
        if(mEvent == null) {
            mEvent = new SuperfanActivityBottomBarEvent();
            mEvent.type = 241;
        }

        if(scrollUpStat == SCROLL_STAT_DOWN) {
            mEvent.isEnable = true;
            EventBusManager.getInstance().post(mEvent);
        } else if(scrollUpStat == SCROLL_STAT_UP){
            mEvent.isEnable = false;
            EventBusManager.getInstance().post(mEvent);
        }
    }

    protected SfLimitRecProvider mSfLimitRecProvider;
    protected AdDataProvider mAdManager;
    protected boolean hasLoadAdData;
    protected SuperfanProductBean mOneDollarProduct;
    protected boolean tabChanged;

    protected OnUpdateSuspendedActivity mSusCallback;

    private GetUserdataTask mGetOneDollarBuyTask;

    protected  SuperfanFragmentInterface.FragmentScollListener mFragmentScollListener;

    protected TabBean mUiTabBean;

    protected FloatViewBean mFloatViewBean;

    private AbstractController.IAdapter<UserdataBean> mSuspendedListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both providers exist only after onCreate. cancelTask destroys them.
        mAdManager = new AdDataProvider("sfindex");
        mAdManager.setCallback(new AdDateProviderCallback());
        mSfLimitRecProvider = new SfLimitRecProvider(new SfLimitRecCallback());
    }

    @Override
    public boolean hasBottomBar() {
        return hasBottomBar;
    }

    /**
     * 是否需要底部tab item
     * @param hasBottomBar
     */
    @Override
    public void setHasBottomBar(boolean hasBottomBar) {
        this.hasBottomBar = hasBottomBar;
    }

    /**
     * Estimates the vertical offset of a list from its first visible child, and the height
     * argument is not read. If firstVisiblePosition is 0 and the child top is -50, the result is
     * 50. If firstVisiblePosition is 2 and the top is -10, the result is 10 + 2*6000 + 3000 =
     * 15010.
     */
    public int getScrollY(AbsListView view, int height) {
        int top = 0;
        View c = view.getChildAt(0);
        if (c == null) {
            // An empty list has no first child and reports an offset of 0.
            return 0;
        }

        int firstVisiblePosition = view.getFirstVisiblePosition();
        top = c.getTop();
        // fixed item height once the first item has scrolled away
        int itemHeight = 0;
        if(firstVisiblePosition >= 1 ){
            itemHeight = 3000;
        }
        return -top + firstVisiblePosition * (itemHeight * 2) + itemHeight;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the activity does not implement the interface, the cast throws and is caught.
            // mSusCallback then stays null, so updateUserdata does nothing.
            mSusCallback = (OnUpdateSuspendedActivity) activity;
        } catch (ClassCastException e) {

        }
    }

    @Override
    protected void cancelTask() {
        super.cancelTask();
        // Destroys both providers and cancels the user-data task together.
        if (mAdManager != null) {
            mAdManager.destroy();
        }

        if (mSfLimitRecProvider != null) {
            mSfLimitRecProvider.destroy();
        }
        Utils.cancelTask(mGetOneDollarBuyTask);
    }

    // 加载浮层活动
    protected void loadSuspended() {

        // Fetches only when all of these hold: the user's OAuth is valid, a tab bean is set, and
        // that bean asks for the suspended layer.
        if (!Utils.isUserOAuthValid()) {
            return;
        }

        if (mUiTabBean == null) {
            return;
        }

        if (!mUiTabBean.isShowSuspended()) {
            return;
        }
        if (mGetOneDollarBuyTask != null) {
            // While an earlier fetch is still running no new one starts, so at most one runs at a
            // time.
            if (mGetOneDollarBuyTask.getStatus() == AsyncTask.Status.RUNNING) {
                return;
            }
        }

        // Only a successful, non-null result has an effect. Start, end and error are ignored.
        mSuspendedListener = new AbstractController.IAdapter<UserdataBean>() {

            @Override
            public void requestError(int errorId, String errorMessage) {

            }

            @Override
            public void requestStart() {

            }

            @Override
            public void requestSuccess(UserdataBean result) {
                if (result == null) {
                    return;
                }

                updateUserdata(result);
            }

            @Override
            public void requestEnd() {

            }
        };

        mGetOneDollarBuyTask = new GetUserdataTask(getActivity(), mSuspendedListener,
                "suspended");
        executeNewWork(mGetOneDollarBuyTask);

    }

    protected void updateUserdata(UserdataBean result) {

        if (result == null) {
            return;
        }

        if (mSusCallback != null) {

            mSusCallback.updateSuspendedActivity(result);
        }

    }

    @Override
    public void updateCats() {

    }

    @Override
    public void updateTabBean(TabBean tabBean) {
        this.mUiTabBean = tabBean;
        // Marks the tab as changed for subclasses. The flag is never cleared here.
        tabChanged = true;
    }

    @Override
    protected void onReceiveEvent(String action, BaseEvent event) {
        // The action string is the event class name, which getEventFilter also registers.
        if (SFRChangedEvent.class.getName().equals(action)) {
            if (event instanceof SFRChangedEvent) {
                onEventMainThread((SFRChangedEvent) event);
            }
        }
    }

    @Override
    protected IntentFilter getEventFilter() {
        // Adds the action to the parent's filter, or to a new filter when the parent returns null.
        IntentFilter filter = super.getEventFilter();
        if (filter == null) {
            filter = new IntentFilter();
        }
        filter.addAction(SFRChangedEvent.class.getName());
        return filter;
    }

    public void onEventMainThread(SFRChangedEvent event) {

        // Restyles only when the event reports a change. onReceiveSFResource runs for every event.
        if (event.isChanged()) {
            updateBrandStyle();
        }

        onReceiveSFResource();
    }

    public void updateBrandStyle() {
    }

    protected void onReceiveSFResource() {

    }

    private class AdDateProviderCallback implements DataProviderCallback<AdStruct> {
        @Override
        public void onFeatchDataBegin() {
        }

        @Override
        public void onFeatchDataError(int errorId, String errorMessage) {
        }

        @Override
        public void onFeatchDataFinished() {
        }

        @Override
        public void onRemoteDataSuccess(AdStruct result) {

            if (result == null) {
                return;
            }

            // Marks the result as remote. Subclasses see the raw data before it is compared with
            // the previous result.
            result.setCache(false);
            onRawAdDataLoaded(result);
            handleRemoteAdData(result);
        }

        @Override
        public void onCacheDataSuccess(AdStruct result) {

            if (result == null) {
                return;
            }
            result.setCache(true);
            // A cached result becomes the shared last result and gets a full update. A later equal
            // remote result therefore gets only the image update.
            lastAdStruct = result;
            onRawAdDataLoaded(result);
            updateActivities(lastAdStruct);
        }
    }

    protected void onRawAdDataLoaded(AdStruct adStruct) {

    }

    protected void handleRemoteAdData(AdStruct result) {
        // Uses AdStruct.equals. In both branches the newer object replaces lastAdStruct.
        if (result.equals(lastAdStruct)) {
            lastAdStruct = result;
            updateActivitiesOnlyImage(lastAdStruct);
        } else {
            lastAdStruct = result;
            updateActivities(lastAdStruct);
        }
    }

    protected void updateActivitiesOnlyImage(AdStruct result) {

    }

    protected void updateActivities(AdStruct result) {

    }

    private class SfLimitRecCallback implements DataProviderCallback<SfLimitRec> {

        @Override
        public void onFeatchDataBegin() {
        }

        @Override
        public void onFeatchDataError(int errorId, String errorMessage) {
        }

        @Override
        public void onFeatchDataFinished() {
        }

        @Override
        public void onRemoteDataSuccess(SfLimitRec result) {
            // Remote and cache results both go to the same hook as is, with no null check.
            updateSfLimitRecView(result);
        }

        @Override
        public void onCacheDataSuccess(SfLimitRec result) {
            updateSfLimitRecView(result);
        }
    }

    protected void updateSfLimitRecView(SfLimitRec sfLimitRec) {

    }

    @Override
    public void setFragmentScollListener( SuperfanFragmentInterface.FragmentScollListener fragmentScollListener) {
        mFragmentScollListener = fragmentScollListener;
    }

    @Override
    public void onHideBottomBar() {

    }

    @Override
    public void onShowBottomBar() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys the ad provider again at destroy.
        if (mAdManager != null) {
            mAdManager.destroy();
        }
    }

    @Override
    public void onTouch() {

    }

}
