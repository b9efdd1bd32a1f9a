/*
 * Lists rebate shops below a header view, split into an often-used section and a section for the
 * rest, each headed by a title string. onStart and onRestart both call loadData, which reads the
 * locally ordered shop list and then refreshes user account info. If the list is empty, resource
 * data is requested first; otherwise the cached list is rendered at once. When the account request
 * succeeds, the local list is reloaded and the UI rebuilt. The progress bar shown in onCreate is
 * hidden when that request ends. The instrumentation calls wrap each lifecycle method and do not
 * affect the list.
 */
package com.velrono.android.module.flt.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ListView;

import com.velrono.android.basicarc.controller.AbstractController;
import com.velrono.android.basicarc.controller.PageAccountController;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.ShopUnionBean;
import com.velrono.android.basicarc.model.bean.UserInfo;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockActivity;
import com.velrono.android.lib.R;
import com.velrono.android.module.flt.manager.FltManager;
import com.velrono.android.module.flt.ui.adapter.FltAdapter;
import com.velrono.android.module.flt.ui.view.FltHeaderView;
import com.velrono.android.module.resource.manager.BusinessManager;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.ArrayList;
import java.util.List;

/**
 * 返利通
 * 
 */
@NBSInstrumented
public class FltActivity extends BaseSherlockActivity {

    private ListView mListView;
    private FltAdapter mAdapter;
    /**
     * Rows in display order: String section titles mixed with ShopUnionBean entries, handed as one
     * list to the adapter.
     */
    private List<Object> mDatas = new ArrayList<Object>();
    /**
     * Snapshot of the manager's ordered shop list, cleared and refilled by loadLocalUShops before
     * each rebuild.
     */
    private List<ShopUnionBean> mLocalUshops=new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_flt);
        setTitleStyle(18, getResources().getColor(R.color.black), true);
        setTitlebar(getString(R.string.flt_title), getResources().getDrawable(R.drawable.icon_back), null);
        UserActLogCenter.onEvent(this, "fl35");
        mListView = (ListView) findViewById(R.id.listview);
        // The header is added before setAdapter, an order that older ListView implementations
        // require.
        mListView.addHeaderView(new FltHeaderView(this));
        mAdapter = new FltAdapter(this);
        mListView.setAdapter(mAdapter);
        // Stays visible until the account request reports requestEnd in updateUserInfo.
        showProgressBar();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void updateUserInfo(){
        // Start and error are ignored. requestEnd hides the progress bar, and success reloads the
        // shops before rebuilding so that the rows reflect data fetched since the last load.
        new PageAccountController(this, new PageAccountController.UserAdapter() {

            @Override
            public void requestStart() {
            }

            @Override
            public void requestError(int errorCode, String message) {
            }

            @Override
            public void requestEnd() {
                hideProgressBar();
            }

            @Override
            public void requestSuccess(UserInfo data) {
                loadLocalUShops();
                updateUI();
            }
        }).requestUserAccountInfo(null);
    }
    
    /**
     * A null result from the manager leaves the list empty rather than keeping stale entries.
     */
    private void loadLocalUShops(){
        List<ShopUnionBean> ushops = FltManager.getInstance().getShopUnionDataListByOder();
        mLocalUshops.clear();
        if (ushops != null) {
            mLocalUshops.addAll(ushops);
        }
    }

    /**
     * Example: shops A(often 1), B(0), C(1) give [often title, A posType 0, C posType 1, never
     * title, B posType 1]. posType 1 marks the last shop of its section, and a section with no
     * shops gets no title.
     */
    private void updateUI() {
        final List<ShopUnionBean> oftenUshops = new ArrayList<ShopUnionBean>();
        final List<ShopUnionBean> normalUshops = new ArrayList<ShopUnionBean>();

        ShopUnionBean shopUnionBean;
        for (int i = 0; i < mLocalUshops.size(); i++) {
            shopUnionBean = mLocalUshops.get(i);
            // Any value other than 1 puts the shop in the normal section.
            if (shopUnionBean.getIsOften() == 1) {
                oftenUshops.add(shopUnionBean);
            } else {
                normalUshops.add(shopUnionBean);
            }
        }

        // Cleared so that each rebuild replaces the rows instead of appending to them.
        mDatas.clear();
        // 常用发返利店铺
        if (oftenUshops.size() > 0) {
            mDatas.add(getString(R.string.flt_shops_offen));
            for (int i = 0; i < oftenUshops.size(); i++) {
                shopUnionBean = oftenUshops.get(i);
                if (i == oftenUshops.size() - 1)
                    shopUnionBean.setPosType(1);
                else
                    shopUnionBean.setPosType(0);
                mDatas.add(shopUnionBean);
            }
        }
        // 非常用返利店铺
        if (normalUshops.size() > 0) {
            mDatas.add(getString(R.string.flt_shops_never));
            for (int i = 0; i < normalUshops.size(); i++) {
                shopUnionBean = normalUshops.get(i);
                if (i == normalUshops.size() - 1)
                    shopUnionBean.setPosType(1);
                else
                    shopUnionBean.setPosType(0);
                mDatas.add(shopUnionBean);
            }
        }

        mAdapter.notifyDataChanged(mDatas);
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        loadData();
        NBSAppInstrumentation.activityStartEndIns();
    }
    
    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        loadData();
        NBSAppInstrumentation.activityRestartEndIns();
    }
    
    /**
     * On a restart Android calls onRestart and then onStart, so this runs in both. With no local
     * shops, the account refresh waits for the resource request to end, and the subsequent success
     * reloads the now-fetched shops.
     */
    private void loadData(){
        loadLocalUShops();
        if (mLocalUshops.size() == 0) {
            BusinessManager.getInstance().requestResourceData(new AbstractController.IAdapter() {
                
                @Override
                public void requestSuccess(Object dataType) {
                }
                
                @Override
                public void requestStart() {
                }
                
                @Override
                public void requestError(int errorCode, String message) {
                }
                
                @Override
                public void requestEnd() {
                    updateUserInfo();
                }
            });
        } else {
            // Cached shops are shown at once; the account refresh then rebuilds them again on
            // success.
            updateUI();
            updateUserInfo();
        }
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }
    
    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

    @Override
    protected void cancelTask() {
        super.cancelTask();
    }

    @Override
    protected void handleTitleBarEvent(int buttonId) {
        // Only button id 0 is handled, and it triggers back navigation; other title bar buttons
        // are ignored.
        if (buttonId == 0) {
            onBackBtnClick();
        }
    }

    /**
     * Empty; setup happens in onCreate and loadData instead.
     */
    @Override
    public void initData() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }
    
    public NBSTraceUnit _nbs_trace;
}
