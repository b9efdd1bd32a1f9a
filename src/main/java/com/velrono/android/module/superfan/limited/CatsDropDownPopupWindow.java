/*
 * Shows a five-column grid of categories in a popup dropped below an anchor view, marks the
 * selected category, and reports clicks and dismissal through a listener. showPop works as a
 * toggle: a call while the popup is open only closes it, and any other call inflates a new content
 * view, adapter and PopupWindow. The setters setListBackground and setHorizontalMargin only store
 * values that showPop reads while building the view, so they must be called before showPop to take
 * effect. PopGridAdapter picks each cell's logo and text colour from the item and the selected id.
 */
package com.velrono.android.module.superfan.limited;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.model.bean.ImageBean;
import com.velrono.android.basicarc.util.VelronoUtils;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.imageloader.ImageUtil;
import com.velrono.android.lib.R;
import com.velrono.android.module.main.brick.bean.CatsItemBean;
import com.velrono.android.module.superfan.ui.view.CommonItemDecoration;

import java.util.List;

public class CatsDropDownPopupWindow {
    private static final int DEFAULT_SPAN_COUNT = 5;
    /**
     * Padding values are converted from dp to pixels once, when the class loads; the bottom value
     * is larger than the top one.
     */
    private static final int DEFAULT_VERTICAL_MARGIN = Utils.dip2px(15);
    private static final int DEFAULT_BOTTOM_MARGIN = Utils.dip2px(20);
    /**
     * Fallback text colour, used when an item gives no colour string or one that Color.parseColor
     * rejects.
     */
    private static final String DEFAULT_FONT_COLOR = "#666666";

    private Context mContext;
    private PopupWindow mPopupWindow;

    //grid view
    private RecyclerView mPopGridView;
    private PopGridAdapter mPopGridAdapter;

    private CatsDropDownPopupWindowListener mListener;
    /**
     * Read only in showPop, so a change made through setListBackground shows on the next popup,
     * not on one already open.
     */
    private int mRecyclerViewBg = R.drawable.bg_round_corner_bottom_white_big_radius;
    /**
     * Pixel value used as the left and right padding of the grid, replaceable through
     * setHorizontalMargin.
     */
    private int mHorizontalMargin = Utils.dip2px(15);

    public CatsDropDownPopupWindow(Context context, CatsDropDownPopupWindowListener listener) {
        mContext = context;
        mListener = listener;
    }

    /**
     * A second call while the popup is open closes it and returns without rebuilding it, even if
     * the list or the selected id has changed.
     */
    public void showPop(final int selectedCatId, final List<CatsItemBean> cats, final View root) {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            return;
        }

        // An empty or null list, or a null anchor, shows nothing and leaves any earlier popup
        // instance as it is.
        if (cats == null || cats.size() == 0 || root == null) {
            return;
        }

        // Inflated without a parent because the PopupWindow created below sets the content's width
        // and height.
        View v = LayoutInflater.from(mContext).inflate(R.layout.sf_cats_drop_down_layout, null);
        mPopGridView = (RecyclerView) v.findViewById(R.id.rv_cats);
        mPopGridView.setBackgroundResource(mRecyclerViewBg);
        mPopGridView.setPadding(mHorizontalMargin, DEFAULT_VERTICAL_MARGIN, mHorizontalMargin, DEFAULT_BOTTOM_MARGIN);

        GridLayoutManager layoutManager = new GridLayoutManager(mContext, DEFAULT_SPAN_COUNT);
        mPopGridView.setLayoutManager(layoutManager);
        CommonItemDecoration decoration = new CommonItemDecoration(0, DEFAULT_VERTICAL_MARGIN);
        mPopGridView.addItemDecoration(decoration);

        View placeLayout = v.findViewById(R.id.place_layout);
        // Touching the area outside the grid closes the popup; returning false leaves the touch
        // unconsumed for other handlers.
        placeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
                return false;
            }
        });

        mPopGridAdapter = new PopGridAdapter(cats, selectedCatId);
        mPopGridAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the same list given to the adapter, so for example tapping
                // the third cell passes cats.get(2) to the listener.
                CatsItemBean bean = cats.get(position);
                if (mListener != null) {
                    mListener.onCatClick(bean);
                }
                // The listener gets onCatClick first, and onCatsDropDownViewDismiss follows
                // through the dismiss listener set below.
                mPopupWindow.dismiss();
            }
        });
        mPopGridView.setAdapter(mPopGridAdapter);

        // The popup spans the full screen width, with a height computed from the anchor view.
        int height = VelronoUtils.getPopupWindowHeight(root);
        mPopupWindow = new PopupWindow(v, VelronoApplication.SCREEN_WIDTH, height);
        // An empty background drawable is set because PopupWindow has long needed a background for
        // setOutsideTouchable to close it on outside taps.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setClippingEnabled(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.update();

        // The popup is shown 30 ms later through the anchor's message queue, and the dismiss
        // listener below is attached before that runnable runs.
        root.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPopupWindow.showAsDropDown(root);
            }
        }, 30);

        // Every close path ends here, including item clicks, the outside area, outside taps,
        // dismiss() and the showPop toggle, so the listener hears about each one.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mListener != null) {
                    mListener.onCatsDropDownViewDismiss();
                }
            }
        });
    }

    /**
     * Safe to call before any popup exists or after it has closed, because it does nothing then.
     */
    public void dismiss() {
        if ( mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    private class PopGridAdapter extends BaseQuickAdapter<CatsItemBean, BaseViewHolder> {
        private int mSelectedCatId;

        public PopGridAdapter(List<CatsItemBean> data, int selectedCatId) {
            super(R.layout.sf_cats_drop_down_item_layout, data);
            mSelectedCatId = selectedCatId;
        }

        @Override
        protected void convert(BaseViewHolder helper, CatsItemBean item) {
            helper.setText(R.id.tv_name, item.getShortName());
            ImageView iv = (ImageView) helper.getView(R.id.iv_logo);
            String fontColor;
            ImageBean logo;
            // The comparison is by category id. For example, with selectedCatId 3, an item with id
            // 3, no selected logo and an empty selected colour, the cell shows the normal logo in
            // #666666.
            if (mSelectedCatId == item.getId()) {
                logo = item.getSelectedLogo();
                if (logo == null) {
                    logo = item.getLogo();
                }
                if (!TextUtils.isEmpty(item.getSelectedLogoFontColor())) {
                    fontColor = item.getSelectedLogoFontColor();
                } else {
                    fontColor = DEFAULT_FONT_COLOR;
                }
            } else {
                logo = item.getLogo();
                if (!TextUtils.isEmpty(item.getDefaultLogoFontColor())) {
                    fontColor = item.getDefaultLogoFontColor();
                } else {
                    fontColor = DEFAULT_FONT_COLOR;
                }
            }
            // The image is cleared when no URL exists, so a recycled cell does not keep a previous
            // item's logo.
            if (logo != null && !TextUtils.isEmpty(logo.getUrl())) {
                ImageUtil.with(mContext).displayImage(iv, logo.getUrl());
            } else {
                iv.setImageDrawable(null);
            }
            int color;
            // A colour string that parseColor cannot read, such as "blue2", throws
            // IllegalArgumentException, and the cell falls back to the default grey.
            try {
                color = Color.parseColor(fontColor);
            } catch (IllegalArgumentException e) {
                color = Color.parseColor(DEFAULT_FONT_COLOR);
            }
            helper.setTextColor(R.id.tv_name, color);
        }
    }

    /**
     * Returns this so calls can be chained before showPop.
     */
    public CatsDropDownPopupWindow setListBackground(@DrawableRes int resId) {
        mRecyclerViewBg = resId;
        return this;
    }

    public CatsDropDownPopupWindow setHorizontalMargin(int margin) {
        mHorizontalMargin = margin;
        return this;
    }

    /**
     * Gets item clicks and every dismissal of the popup; either method can be skipped by passing a
     * null listener.
     */
    public interface CatsDropDownPopupWindowListener {
        void onCatsDropDownViewDismiss();
        void onCatClick(CatsItemBean catBean);
    }
}
