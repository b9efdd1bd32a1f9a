/*
 * Stateless helpers for the super fan screens, each called on its own. The only shared state is
 * the static tip flag and the preference written when the filter tip is closed. They cover
 * decisions while building lists: group titles, keeping only product rows and pruning ads by
 * position. They also build the filter tip view, log product clicks and report the display mode.
 */
package com.velrono.android.basicarc.util.superfan;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.Advertisement;
import com.velrono.android.basicarc.model.bean.SuperSubGroupInfo;
import com.velrono.android.basicarc.model.bean.SuperfanActionBean;
import com.velrono.android.basicarc.model.bean.SuperfanProductBean;
import com.velrono.android.basicarc.model.bean.TimeInfoBean;
import com.velrono.android.basicarc.model.bean.custom.SuperFanBean;
import com.velrono.android.basicarc.network.io.VelronoPerference;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockActivity;
import com.velrono.android.basicarc.util.VelronoUtils;
import com.velrono.android.basicarc.util.LcGroup;
import com.velrono.android.basicarc.util.TimeUtil;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.lib.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SuperFanUtils {

    /**
     * 是否需要显示组标题
     *
     * @param timeInfo  时间
     * @param groupInfo 分组时间 ,可控分组过滤
     * @return
     */
    public static boolean shouldShowGroupTitle(TimeInfoBean timeInfo, SuperSubGroupInfo groupInfo) {
        // Times are in seconds. With no time info, or a zero start time, no title is shown.
        if (timeInfo == null || timeInfo.getStartTime() == 0) {
            return false;
        }

        if (groupInfo != null) {
            long currentGroupTime = groupInfo.getTime();

            // A group with no time also gets no title.
            if (currentGroupTime == 0) {
                return false;
            }

            if (TextUtils.isEmpty(groupInfo.getName()) && isTodayGroup(currentGroupTime)) {// 今日未命名的分组不显示标题
                return false;
            }

            // Seconds to milliseconds for Calendar.
            long currentDataStartTime = timeInfo.getStartTime() * 1000;

            Calendar currentPdate = Calendar.getInstance();
            currentPdate.setTimeInMillis(currentDataStartTime);
            int currentPDay = currentPdate.get(Calendar.DAY_OF_MONTH);

            Calendar group = Calendar.getInstance();
            group.setTimeInMillis(currentGroupTime * 1000);
            int groupPDay = group.get(Calendar.DAY_OF_MONTH);

            // Only day-of-month is compared; e.g. a product starting on the 5th in a group dated
            // the 6th shows a title.
            return currentPDay != groupPDay;// 只判断日期
        }

        // A null groupInfo gives no title.
        return false;
    }

    /**
     * 当前分组是否是今天分组
     *
     * @param currentGroupTimeSeconds
     * @return
     */
    private static boolean isTodayGroup(long currentGroupTimeSeconds) {
        // True when TimeUtil gives the same day value for now and for the group time, which
        // arrives in seconds.
        if (TimeUtil.getNowDate() - TimeUtil.getDate(new Date(currentGroupTimeSeconds * 1000)) == 0) {
            return true;
        }
        return false;
    }

    /**
     * 从原始数据 中获取 产品 数据
     * @param data
     * @return
     */
    public static List<Object> getProductsOnly(List<Object> data){
        // Null or empty input is returned as is rather than as a new list. Otherwise a new list
        // holds only the SuperfanProductBean items, in order.
        if(data == null || data.size() == 0){
            return data;
        }

        List<Object> list = new ArrayList<>();

        for (Object item : data){
            if (item instanceof SuperfanProductBean) {
                list.add(item);
            }
        }

        return list;
    }

    /**
     * 分类tips
     *
     * @param context
     * @return
     */
    public static View getFilterTipView(final Context context) {
        if (context == null) {
            return null;
        }
        final RelativeLayout layout = new RelativeLayout(context);
        layout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.super_filter_tips));
        final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(Utils.dip2px(context, 152),
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Placed below the sibling whose id is 10000 and against the parent's right edge. The
        // negative top margin pulls it up over that view.
        lp.addRule(RelativeLayout.BELOW, 10000);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.rightMargin = Utils.dip2px(context, 6);
        lp.topMargin = - Utils.dip2px(context, 15);
        layout.setLayoutParams(lp);

        final TextView tv = new TextView(context);
        tv.setText("您已经设置过分类");
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setTextColor(Color.WHITE);
        RelativeLayout.LayoutParams tvLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tv.setPadding(Utils.dip2px(context, 11), Utils.dip2px(context, 12), 0, 0);
        tv.setLayoutParams(tvLp);
        layout.addView(tv);

        ImageView iconClose = new ImageView(context);
        iconClose.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_filter_close));
        RelativeLayout.LayoutParams clLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        clLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        iconClose.setPadding(Utils.dip2px(context, 10), Utils.dip2px(context, 17),
                Utils.dip2px(context, 10), Utils.dip2px(context, 10));
        iconClose.setLayoutParams(clLp);
        iconClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Instrumentation hooks bracket the handler body.
                NBSActionInstrumentation.onClickEventEnter(view, this);
                UserActLogCenter.onEvent(context, "sf_filter_already_alert");
                // Only a visible tip is hidden. The dismissal is recorded both in the static flag
                // and in saved preferences.
                if (layout != null && layout.getVisibility() == View.VISIBLE) {
                    layout.setVisibility(View.GONE);
                    SuperFanBean.hasShownFilterTip = true;
                    VelronoPerference.saveBoolean(context,
                            "com.velrono.android.io.VelronoPerference.has_shown_filter_tip", true);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        layout.addView(iconClose);

        return layout;
    }

    /**
     * reuturn superfan show type for sensor data
     * @param showType: currently is showTabSingleColumn
     * @return
     */
    public static String getSuperfanShowType(int showType) {
        // showType 1 maps to small_image. Otherwise the A/B config decides: group "a" gives
        // big_image, and any other group or a missing config gives medium_image.
        if (showType == 1) {
            return "small_image";
        } else {
            String abCode = VelronoApplication.configResource.getAbtest().mConfigSuperIndex == null ? null
                    : VelronoApplication.configResource.getAbtest().mConfigSuperIndex.getGroup();
            if ("a".equals(abCode)) {
                return "big_image";
            } else {
                return "medium_image";
            }
        }
    }

    /**
     * send log when clicking product
     * @param context
     * @param product
     * @param showType  type of how items show, currently is superfanShowType
     * @param department type of department
     */
    public static void clickProcutItem(Context context, SuperfanProductBean product, int showType, String department) {
        // send log
        Map<String, String> map = new HashMap<>();
        // product must be non-null, and context must be a BaseSherlockActivity because of the cast
        // below.
        map.put("pid", product.getProductId());
        map.put("bid", product.getBrandId() + "");
        map.put("vm", getSuperfanShowType(showType));
        map.put("dpt", department);
        UserActLogCenter.onEvent(context, "sf_home_product", map);

        SuperfanActionBean action = null;
        // Start time is in seconds. A product that has not started yet runs its pre-action;
        // missing time info counts as started.
        long startTime = product.getTimeInfo() != null ? product.getTimeInfo().getStartTime() : 0;
        if (startTime > VelronoUtils.getCurrentTimeSeconds()) {
            action = product.getPreAction();
        } else {
            action = product.getAction();
        }
        Utils.doAction((BaseSherlockActivity) context, action, LcGroup.getLcSfHot(), 0, 1000);
    }

    /**
     * 删除广告数据里面非法的广告位
     *
     * @param dataAmount
     * @param ads
     */
    public static void removeInvalidAds(int dataAmount, List<Advertisement> ads) {
        // Nothing is pruned when dataAmount is not positive. Kept positions run from 1 to
        // dataAmount+1, so an ad may follow the last item; e.g. with 10 items, positions 1 to 11
        // stay.
        if (dataAmount > 0 && ads != null && ads.size() > 0) {
            Iterator<Advertisement> iterator = ads.iterator();

            while (iterator.hasNext()) {
                Advertisement ad = iterator.next();

                if (ad.getInsertPos() <= 0 || ad.getInsertPos() > dataAmount + 1) {// 这个值有可能大于dataAmount；
                    iterator.remove();
                }
            }

        }
    }

    /**
     * 判断是否是超粉模块
     *
     * @param razeonNode
     * @return
     */
    public static boolean isSuperFanModule(String razeonNode) {
        // Exact, case-sensitive match against 13 fixed node names; null gives false.
        if ("sfmain".equals(razeonNode) || "sflast".equals(razeonNode) ||
                "sfbrand".equals(razeonNode) || "sfnext".equals(razeonNode)
                || "sflimit".equals(razeonNode) || "tdbrands".equals(razeonNode)
                || "sfsearch".equals(razeonNode) || "sfCategoty".equals(razeonNode)
                || "sfallcats".equals(razeonNode) || "sfcat".equals(razeonNode)
                || "reminder".equals(razeonNode) || "sfsearchedit".equals(razeonNode)
                || "msf".equals(razeonNode)) {
            return true;
        }
        return false;
    }

    /**
     * 收起软键盘
     */
    public static boolean hideSoftInput(Activity activity) {
        // Hides only when the input method is active and a view has focus; false is returned on
        // both paths.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);
        View focus = activity.getCurrentFocus();
        if (imm.isActive() && focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            return false;
        }
        return false;
    }

}
