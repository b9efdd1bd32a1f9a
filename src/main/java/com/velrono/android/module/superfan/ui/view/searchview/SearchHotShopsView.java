/*
 * Lays out hot-shop search results as a grid of tiles, four per row, each showing a square logo
 * above a one-line name. updateView discards all children and rebuilds the rows from the given
 * list, but skips the rebuild when the same list instance is passed again. Tile width is derived
 * from the screen width minus the scaled paddings and margins. getShopItemView builds a single
 * tile whose click listener captures its shop, logs a search event with the shop's id and name,
 * and opens the shop's action link when one is present.
 */
package com.velrono.android.module.superfan.ui.view.searchview;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.SuperfandAllBrandItemBean;
import com.velrono.android.basicarc.ui.view.TangFont2TextView;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.loader.implement.VelronoImageHandler;
import com.velrono.android.lib.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索结果-热门共享品牌View
 *
 */
public class SearchHotShopsView extends LinearLayout{
    /**
     * Holds the list last rendered; updateView compares against it by reference, so changing the
     * contents of that same list does not trigger a rebuild.
     */
    private List<SuperfandAllBrandItemBean> mShopList;

    public SearchHotShopsView(Context context) {
        super(context);
        initView(context);
    }

    public SearchHotShopsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(lp);
        setBackgroundColor(Color.WHITE);
    }

    public void updateView(List<SuperfandAllBrandItemBean> shopList) {
        if (mShopList == shopList) {
            return;
        }
        mShopList = shopList;

        // Earlier rows are removed first, so a rebuild never stacks new tiles onto old ones.
        removeAllViews();
        Context context = getContext();
        LinearLayout layout = null;
        LinearLayout childLayout;

        // Design-size values are scaled with Utils.getPxByCurrentWidth, and the padding is
        // reapplied on every rebuild.
        int leftPadding = Utils.getPxByCurrentWidth(20);
        int rightPadding = Utils.getPxByCurrentWidth(34);
        int topPadding = Utils.getPxByCurrentWidth(30);
        int bottomPadding = Utils.getPxByCurrentWidth(30);
        int margin = Utils.getPxByCurrentWidth(20);
        setPadding(leftPadding, topPadding, rightPadding, bottomPadding);

        int mIconPadding = context.getResources().getDimensionPixelSize(R.dimen.sf_business_hot_padding);
        // Tile width is the screen width minus the horizontal padding and four margins, divided by
        // four (each tile carries a right margin of the same size). For example, with a 1080 px
        // screen and scaled values 20, 34 and 20, the width is (1080 - 20 - 34 - 80) / 4 = 946 / 4
        // = 236 after integer division.
        int mConWidth = (VelronoApplication.SCREEN_WIDTH - leftPadding - rightPadding - margin * 4 )  / 4;
        for (int i = 0; i < shopList.size(); i++) {
            SuperfandAllBrandItemBean shop = shopList.get(i);
            // A new horizontal row starts at every fourth index, so items 0–3 fill row one and
            // items 4–7 fill row two. The last row may hold fewer than four tiles.
            if (i % 4 == 0) {
                layout = new LinearLayout(context);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                param.weight = 1;
                param.rightMargin = margin;
                layout.setOrientation(LinearLayout.HORIZONTAL);
                layout.setLayoutParams(param);
                addView(layout);
            }
            childLayout = getShopItemView(shop, mConWidth, margin, mIconPadding);
            if(layout != null) {
                layout.addView(childLayout);
            }
        }
    }

    /**
     * Builds one vertical tile of width mConWidth. A null shop yields an empty logo URL and an
     * empty name, and its tap does nothing beyond the instrumentation calls.
     */
    private LinearLayout getShopItemView(final SuperfandAllBrandItemBean shop, int mConWidth, int mRightMargin, int mIconPadding) {
        final Context context = getContext();
        LinearLayout contentLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams param =  new LinearLayout.LayoutParams(mConWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        param.rightMargin = mRightMargin;
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setLayoutParams(param);

        //图标
        ImageView icon = new ImageView(context);
        VelronoImageHandler loader = new VelronoImageHandler(context);
        loader.displayImage(icon, shop != null ? shop.logoUrl : "", -1, 3, 0);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The logo is square at mConWidth on each side; the padding below insets the image within
        // the hot-shop background drawable.
        icon.setLayoutParams(new LinearLayout.LayoutParams(
                mConWidth, mConWidth));
        icon.setBackgroundDrawable(context.getResources().getDrawable(
                R.drawable.bg_search_hot_shop));
        icon.setPadding(mIconPadding, mIconPadding,
                mIconPadding, mIconPadding);
        contentLayout.addView(icon);

        //名称
        TangFont2TextView mTextView = new TangFont2TextView(context);
        mTextView.setText(shop != null ? shop.name : "");
        param =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        param.topMargin = Utils.getPxByCurrentWidth(16);
        mTextView.setLayoutParams(param);
        mTextView.setMaxLines(1);
        // The single-float setTextSize overload interprets 13 as sp.
        mTextView.setTextSize(13);
        mTextView.setTextColor(0xff666666);
        mTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        contentLayout.addView(mTextView);

        contentLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each instrumentation enter is paired with an exit, which is why the early return
                // for a null shop also calls exit.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (shop == null) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // The event records the shop id as a string under "bid" and the name under "brd",
                // and is logged even when there is no action link to open.
                Map map = new HashMap<>();
                map.put("bid", shop.id + "");
                map.put("brd", shop.name);
                UserActLogCenter.onEvent(context,
                        "sf_search_bigbrand", map);
                if (shop.action != null) {
                    Utils.openVelronoScheme(context, shop.action.getLink());
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        return contentLayout;
    }
}
