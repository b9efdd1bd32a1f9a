/*
 * Hosts a web page inside the shared browser fragment and lets that page start navigation in an
 * external map app. Before loading, the web view's user agent is taken from the general config,
 * falling back to a fixed default. When showMap is called with start and destination coordinates,
 * the fragment checks which of two supported map apps are installed. If none are, it shows an
 * alert. Otherwise it opens a bottom popup offering only the installed ones, and a tap launches
 * navigation through CZBNaviUtils and closes the popup, whose single instance is held in
 * mSelctMapWindow.
 */
package com.velrono.android.module.czb;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.model.bean.ConfigCZB;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.lib.R;
import com.velrono.android.module.webview.ui.fragment.BrowserThridFragment;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.List;

public class CZBFragment extends BrowserThridFragment implements IczbUI{

    /**
     * Used whenever the config holds no user agent, or an empty one.
     */
    private static final String UA_CZB_DEFAULT = "velronoAndroid";
    /**
     * The currently shown map chooser, or null when none is open, so at most one chooser exists at
     * a time.
     */
    private PopupWindow mSelctMapWindow;
    /**
     * Tags stored in the installed-apps list; showMapSelectUI checks for them to decide which
     * options to reveal.
     */
    public static final int MAP_TYPE_GAODE = 1;
    public static final int MAP_TYPE_BAIDU = 2;
    @Override
    public void initUserAgent() {
        // Leaves the web view's existing user agent in place when the web view or its settings are
        // not yet available.
        if(mCommonWebView!=null && mCommonWebView.getSettings()!=null){
            mCommonWebView.getSettings().setUserAgentString(getUa());
        }
    }

    @Override
    public void showMap(final String latitudeStart, final String longitudeStart, final String latitudeDestination, final String longitudeDestination) {
        // Any one missing coordinate aborts with an error toast, before any installed-app lookup
        // or popup.
        if(TextUtils.isEmpty(latitudeStart)||TextUtils.isEmpty(longitudeStart)||TextUtils.isEmpty(latitudeDestination)||TextUtils.isEmpty(longitudeDestination)){
            Toast.makeText(getContext(),"数据异常",Toast.LENGTH_LONG).show();
            return;
        }

        // An empty list leads to the install prompt; otherwise the chooser offers only what was
        // found.
        final List<Integer> mapApps=getInstallMapApps();
        if(mapApps==null || mapApps.isEmpty()){
            showNoMapAppsTip();
        } else {
            showMapSelectUI(mapApps, latitudeStart, longitudeStart, latitudeDestination, longitudeDestination);
        }
    }

    /**
     * 获取安装的地图App，目前只支持高德和百度
     */
    private List<Integer> getInstallMapApps() {
        List<Integer> installMapApps=new ArrayList<>();

        // Checked in a fixed order, so with both apps installed the list is [MAP_TYPE_GAODE,
        // MAP_TYPE_BAIDU]; with neither it is empty, never null.
        if(Utils.isAppInstalled(getContext(),"com.autonavi.minimap")){
            installMapApps.add(MAP_TYPE_GAODE);
        }
        if(Utils.isAppInstalled(getContext(),"com.baidu.BaiduMap")){
            installMapApps.add(MAP_TYPE_BAIDU);
        }
        return installMapApps;
    }

    /**
     * 弹框提示未安装地图App
     */
    private void showNoMapAppsTip() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("您的手机未安装百度地图或高德地图，请安装后重试");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * 选择百度或高德
     */
    private void showMapSelectUI(final List<Integer> mapApps, final String startLatitude,
                                 final String startLongitude, final String endLatitude,
                                 final String endLongitude) {
        // Closes a chooser left open by an earlier call before the field is overwritten, so no
        // popup is left showing without a reference.
        if(mSelctMapWindow!=null){
            mSelctMapWindow.dismiss();
            mSelctMapWindow=null;
        }
        if(mapApps==null || mapApps.isEmpty()){
            return;
        }

        // One listener serves all four views; fade_view and cancel match neither id, so tapping
        // them only closes the popup without navigating.
        View.OnClickListener mapSelectClickListener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if(v.getId()==R.id.gaode){
                    CZBNaviUtils.openGaoDeNavi(getContext(), startLatitude, startLongitude, "我的位置", endLatitude, endLongitude, "终点");
                } else if(v.getId()==R.id.baidu){
                    CZBNaviUtils.openBaiDuNavi(getContext(), startLatitude, startLongitude, "我的位置", endLatitude, endLongitude, "终点");
                }
                mSelctMapWindow.dismiss();
                mSelctMapWindow=null;
                NBSActionInstrumentation.onClickEventExit();
            }
        };
        View view= LayoutInflater.from(getContext()).inflate(R.layout.view_czb_navi_select,null);
        // An option is made visible and clickable here only when its app was found installed.
        if(mapApps.contains(MAP_TYPE_GAODE)){
            view.findViewById(R.id.gaode).setVisibility(View.VISIBLE);
            view.findViewById(R.id.gaode).setOnClickListener(mapSelectClickListener);
        }
        if(mapApps.contains(MAP_TYPE_BAIDU)){
            view.findViewById(R.id.baidu).setVisibility(View.VISIBLE);
            view.findViewById(R.id.baidu).setOnClickListener(mapSelectClickListener);
        }
        view.findViewById(R.id.fade_view).setOnClickListener(mapSelectClickListener);
        view.findViewById(R.id.cancel).setOnClickListener(mapSelectClickListener);

        // Full width, content height, shown at the bottom of rootView; focusable and
        // outside-touchable so a touch outside it can dismiss it.
        mSelctMapWindow=new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        mSelctMapWindow.setFocusable(true);
        mSelctMapWindow.setClippingEnabled(true);
        mSelctMapWindow.setOutsideTouchable(true);
        mSelctMapWindow.showAtLocation(rootView,Gravity.BOTTOM,0,0);
    }

    @Override
    protected int getBrowserType() {
        return 10;
    }

    private String getUa() {
        ConfigCZB configCZB;
        // Example: a ConfigCZB whose ua is "abc" yields "abc"; a null ConfigCZB or an empty ua
        // yields UA_CZB_DEFAULT.
        configCZB = VelronoApplication.configResource.getGeneral().getConfigCZB();
        String ua = configCZB == null ? null : configCZB.getUa();
        return TextUtils.isEmpty(ua)? UA_CZB_DEFAULT : ua;
    }

}
