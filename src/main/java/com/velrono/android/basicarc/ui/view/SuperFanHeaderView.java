/*
 * Builds a vertical header from an AdStruct: up to two AdAreaView rows for the "area1" and "area2"
 * ads, with a SfLimitRecView added between them. The constructor and onUpdate both go through
 * drawHeaderLayout, which clears the old ad content, picks the two areas, tags their row position,
 * and then draws area 1, the rec view and area 2 in that order. The child views are created lazily
 * and kept in fields, so the resume, pause and destroy lifecycle calls are forwarded to whichever
 * ones exist. dispatchTouchEvent also withholds the finger-up of a mainly vertical drag from the
 * children.
 */
package com.velrono.android.basicarc.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.velrono.android.lib.R;
import com.velrono.android.module.ad.AdGroupViewCallback;
import com.velrono.android.module.ad.model.bean.AdArea;
import com.velrono.android.module.ad.model.bean.AdStruct;
import com.velrono.android.module.ad.view.AdAreaView;
import com.velrono.android.module.ad.view.PathInfo;
import com.velrono.android.module.superfan.model.bean.SfLimitRec;
import com.velrono.android.module.superfan.ui.view.SfLimitRecView;

import java.util.List;

public class SuperFanHeaderView extends LinearLayout {

    /**
     * Marks the spacer that setTopPadding keeps at child index 0, so a later call can find it and
     * resize it instead of adding another.
     */
    private final static int ID_PLACEHOLDER = 100;

    /**
     * Only STYLE_NO_ACTIVITY is tested; any other int, this one included, shows the header.
     */
    public static final int STYLE_SHOW_ACTIVITY = 0;
    public static final int STYLE_NO_ACTIVITY = 1;

    private AdAreaView mAdAreaView1, mAdAreaView2;
    private float mDownX, mDownY, mTouchSlopY;
    private boolean mIsVerticalScroll = false;
    private AdGroupViewCallback mAdGroupViewCallback = null;
    private boolean isNoViewShowed;
    private int style;

    private SfLimitRec mSfLimitRec;
    private SfLimitRecView mSfLimitRecView;

    public SuperFanHeaderView(Context context, int style, AdGroupViewCallback callback) {
        super(context);
        // The slop is in pixels and is the vertical distance a move must exceed before it counts
        // as a vertical scroll.
        mTouchSlopY = getResources().getDimension(R.dimen.sf_hide_slop);
        mAdGroupViewCallback = callback;
        setOrientation(VERTICAL);
        // The first build has no data, so both area views are drawn with null areas and shown or
        // hidden by their hasContent() result.
        drawHeaderLayout(null, style);
    }

    public AdAreaView getmAdAreaView2() {
        return mAdAreaView2;
    }

    public AdAreaView getmAdAreaView1() {
        return mAdAreaView1;
    }

    public boolean isNoViewShowed() {
        return isNoViewShowed;
    }

    public boolean isVisible() {
        return style != STYLE_NO_ACTIVITY;
    }

    public void onUpdate(AdStruct adStruct, int style) {
        drawHeaderLayout(adStruct, style);
    }

    /**
     * Swaps images in the existing area views without rebuilding the layout; a null struct leaves
     * everything as it is.
     */
    public void onUpdateOnlyByAreaImage(AdStruct adStruct) {
        if (adStruct == null)
            return;
        if (mAdAreaView1 != null) {
            mAdAreaView1.updateImageOnly(adStruct.getAreaByName("area1"));
        }
        if (mAdAreaView2 != null) {
            mAdAreaView2.updateImageOnly(adStruct.getAreaByName("area2"));
        }

    }

    private void drawHeaderLayout(AdStruct adStruct, int style) {
        // The style is stored before the early return, so isVisible() reflects a hidden header as
        // well.
        this.style = style;
        onClearData();
        // style 为1时不显示头部
        if (style == STYLE_NO_ACTIVITY) {
            // This removes every child, including the rec view and any top spacer.
            removeAllViews();
            isNoViewShowed = true;
            return;
        }
        AdArea area1 = null;
        AdArea area2 = null;
        List<AdArea> areaList = null;
        if (adStruct != null)
            areaList = adStruct.getAreas();
        // Areas without a background colour get the default. If several areas share a name, the
        // later one in the list wins.
        if (areaList != null && areaList.size() > 0) {
            for (AdArea area : areaList) {
                // 默认底色
                if (TextUtils.isEmpty(area.getBgColor())) {
                    area.setBgColor("e6e6e6");
                }
                if ("area1".equals(area.getName()))
                    area1 = area;
                else if ("area2".equals(area.getName()))
                    area2 = area;
            }
        }
        // PathInfo takes a row index and a row count: with both areas the values are (1,2) and
        // (2,2), and with only area2 it gets (1,1).
        if (area1 != null && area2 != null) {
            // 两行中的第一行
            area1.setAddress(null).setPath(
                    new PathInfo(1, 2));
            // 两行中的第二行
            area2.setAddress(null).setPath(
                    new PathInfo(2, 2));
        } else if (area1 != null) {
            // 只有一行
            area1.setAddress(null).setPath(
                    new PathInfo(1, 1));
        } else if (area2 != null) {
            // 只有一行
            area2.setAddress(null).setPath(
                    new PathInfo(1, 1));
        }
        // This call order sets the child order when the views are first created: area 1, the rec
        // view, then area 2.
        addArea(1, area1);
        addSfLimitRecView();
        addArea(2, area2);
    }

    /**
     * Creates the view for slot 1 or 2 on first use and appends it; any other slot number does
     * nothing. The callback is set again on every draw, and the view is hidden with GONE when the
     * drawn area has no content.
     */
    private void addArea(int location, AdArea area) {
        AdAreaView adAreaView = null;
        if (location == 1) {
            if (mAdAreaView1 == null) {
                mAdAreaView1 = new AdAreaView(getContext());
                addView(mAdAreaView1);
            }
            adAreaView = mAdAreaView1;
        } else if (location == 2) {
            if (mAdAreaView2 == null) {
                mAdAreaView2 = new AdAreaView(getContext());
                addView(mAdAreaView2);
            }
            adAreaView = mAdAreaView2;
        }
        if (adAreaView != null) {
            adAreaView.setAdGroupViewCallback(mAdGroupViewCallback);
            adAreaView.drawAdArea(area);
            if (adAreaView.hasContent()) {
                adAreaView.setVisibility(View.VISIBLE);
            } else {
                adAreaView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * After resuming, each area view re-checks which of its group views the user can see.
     */
    public void resume() {
        if (mAdAreaView1 != null) {
            mAdAreaView1.resume();
            mAdAreaView1.updateGroupViewsVisibleToUser();
        }
        if (mAdAreaView2 != null) {
            mAdAreaView2.resume();
            mAdAreaView2.updateGroupViewsVisibleToUser();
        }
    }

    public void pause() {
        if (mAdAreaView1 != null)
            mAdAreaView1.pause();
        if (mAdAreaView2 != null)
            mAdAreaView2.pause();
    }

    /**
     * Unlike onClearData, this also destroys the rec view.
     */
    public void destroy() {
        if (mAdAreaView1 != null)
            mAdAreaView1.destroy();
        if (mAdAreaView2 != null)
            mAdAreaView2.destroy();
        if (mSfLimitRecView != null) {
            mSfLimitRecView.destroy();
        }
    }

    /**
     * Called before every redraw; it leaves the rec view and the child list untouched.
     */
    public void onClearData() {
        if (mAdAreaView1 != null)
            mAdAreaView1.destroy();
        if (mAdAreaView2 != null)
            mAdAreaView2.destroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final int action = ev.getAction() & MotionEvent.ACTION_MASK;
        float x = ev.getX();
        float y = ev.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                mIsVerticalScroll = false;
                break;
            // A move counts as vertical when |dy| exceeds the slop and |dx|. For example, with a
            // slop of 20, dx 5 and dy 30 is vertical. Only mDownX is reset, so later horizontal
            // drift is measured from the latest point while dy still builds from the down point.
            case MotionEvent.ACTION_MOVE:
                float distanceX = x - mDownX;
                float distanceY = y - mDownY;
                int absX = (int) Math.abs(distanceX);
                int absY = (int) Math.abs(distanceY);
                if (absY > mTouchSlopY && absY > absX) {
                    mDownX = x;
                    mIsVerticalScroll = true;
                } else {
                    mIsVerticalScroll = false;
                }
                break;

            case MotionEvent.ACTION_UP:
                // Consuming UP without dispatching it keeps children from treating the end of a
                // vertical drag as a click.
                if (mIsVerticalScroll) {
                    return true;
                }
                break;
        }
        // DOWN, MOVE and non-vertical UP events still reach the children.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 佔位view
     */
    public void setTopPadding(int topPadding) {
        // An empty layout returns null here, which falls to the branch that inserts a new spacer
        // at index 0.
        View holderView = getChildAt(0);
        if (holderView != null && holderView.getId() == ID_PLACEHOLDER) {
            // This resizes the existing spacer by changing its current layout params.
            holderView.getLayoutParams().height = topPadding;
        } else {
            holderView = new View(getContext());
            holderView.setId(ID_PLACEHOLDER);
            addView(holderView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, topPadding));
        }
    }

    private void addSfLimitRecView() {
        // The rec view is built only once, using whatever content updateSfLimitRecView stored
        // before.
        if (mSfLimitRecView == null) {
            mSfLimitRecView = new SfLimitRecView(getContext());
            mSfLimitRecView.setContent(mSfLimitRec);
            addView(mSfLimitRecView);
        }
    }

    public void updateSfLimitRecView(SfLimitRec sfLimitRec) {
        // The content is kept so a rec view created later starts with it.
        mSfLimitRec = sfLimitRec;
        if (mSfLimitRecView != null) {
            mSfLimitRecView.setContent(mSfLimitRec);
        }
    }

}
