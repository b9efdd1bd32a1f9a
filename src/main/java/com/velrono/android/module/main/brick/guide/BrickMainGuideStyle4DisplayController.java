/*
 * Shows a single-image guide whose picture carries clickable hot areas, each bound to an action
 * from the guide bean. show clears and hides the host container, inflates the layout, wires a
 * dismiss on the root layout and checks the picture. It then hands the image view and the parsed
 * hot-area rectangles to a HotAreaAbilityProvider before loading the image. A tap reported by the
 * provider runs the matching hot area's action when its index is in range, then dismisses and
 * records which area was hit. Placement does not depend on the search bar; only the image size is
 * set after loading.
 */
package com.velrono.android.module.main.brick.guide;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velrono.android.basicarc.model.bean.ImageBean;
import com.velrono.android.basicarc.ui.view.HotAreaAbilityProvider;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.imageloader.ImageJob;
import com.velrono.android.basicarc.util.imageloader.ImageUtil;
import com.velrono.android.basicarc.util.imageloader.implement.ImageData;
import com.velrono.android.basicarc.util.imageloader.implement.ImageListener;
import com.velrono.android.basicarc.util.imageloader.model.ImageError;
import com.velrono.android.lib.R;
import com.velrono.android.module.main.brick.bean.GuidanceBean;

import java.util.ArrayList;

/**
 *  此类用于首页引导图的 Style4 样式
 *
 */
public class BrickMainGuideStyle4DisplayController extends BrickMainGuideDisplayController  {

    /**
     * Replaced on every show call; the field keeps the current provider reachable as long as this
     * controller is.
     */
    private HotAreaAbilityProvider mHotAreaViewAdapter;

    public BrickMainGuideStyle4DisplayController(BrickMainGuideHost guideHost, OnShowListener showListener,
                                                 OnDismissListener dismissListener) {
        super(guideHost, showListener, dismissListener);
    }

    /**
     * A tap on the root layout only notifies and records "other"; it does not change the
     * container's visibility.
     */
    private void addRootViewClickEvent(RelativeLayout rootContainer, final GuidanceBean.GuideBean guideBean) {
        rootContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyDismiss();
                BrickMainGuideRecorder
                        .recordBrickMainGuideDismiss(guideBean.getType(), "other");
            }
        });
    }

    @Override
    public void show(@NonNull final GuidanceBean.GuideBean guideBean, @Nullable String keywords) {
        final ViewGroup guideContainer = mGuideHost.getGuideContainer();
        guideContainer.removeAllViews();
        // 先把整个容器设成不可见，等等添加完东西之后再设为可见状态
        guideContainer.setVisibility(View.GONE);

        // 这个新手引导样式的 root view
        View rootView = LayoutInflater.from(guideContainer.getContext())
                .inflate(R.layout.brick_main_page_guide_style4, guideContainer, true);

        RelativeLayout rootContainer = (RelativeLayout) rootView
                .findViewById(R.id.brick_main_page_guide_layout);
        // The root listener is attached before the image checks, so it is in place even when show
        // fails below.
        addRootViewClickEvent(rootContainer, guideBean);

        final ImageView imageView = (ImageView) rootView
                .findViewById(R.id.brick_main_page_guide_img);

        // 需要控制显示的图片
        final ImageBean imageBean = guideBean.getPic();
        if (imageView == null || imageBean == null) {
            BrickMainGuideRecorder
                    .recordBrickMainGuideShowFail("image_url_null");
            notifyFailToShow();
            return;
        }

        String url = imageBean.getUrl();
        if (TextUtils.isEmpty(url)) {
            BrickMainGuideRecorder
                    .recordBrickMainGuideShowFail("image_url_null");
            notifyFailToShow();
            return;
        }


        // Built only after the bean and URL pass their checks; generateOverlayData reads getPic
        // again, after the null check above.
        mHotAreaViewAdapter = new HotAreaAbilityProvider(imageView, generateOverlayData(guideBean));
        mHotAreaViewAdapter.setOnClickListener(
                new HotAreaAbilityProvider.onClickListener() {
                    @Override
                    public void onClickArea(int position, Rect rect) {
                        // Every hot-area tap dismisses, whether or not an action ran.
                        doActionIfClickInHotArea(guideBean.getHotAreas(), position);
                        notifyDismiss();
                        recordHotAreaClick(guideBean.getType(), position);
                    }
                });

        ImageUtil.with(guideContainer.getContext())
                .loadImage(url, new ImageListener() {
                    @Override
                    public void onStart(ImageJob job) {

                    }

                    @Override
                    public void onSuccess(ImageData data, ImageJob job, boolean isCached) {
                        Drawable drawable;
                        if (data != null) {
                            drawable = data.getDrawable();
                        } else {
                            drawable = null;
                        }

                        // Only the drawable is checked here; this style has no search bar
                        // requirement.
                        if (drawable == null) {
                            notifyFailToShow();
                            BrickMainGuideRecorder
                                    .recordBrickMainGuideShowFail("search_bar_off");
                        } else {
                            guideContainer.setVisibility(View.VISIBLE);
                            imageView.setImageDrawable(drawable);

                            // The view is sized from half the bean's w and h with integer
                            // division, while the overlay data above was built from the full w and
                            // h.
                            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
                            if (params != null) {
                                // 这里设置图片大小只是为了保证在 wrap_content 时，RelativeLayout 能够找到正确的位置
                                params.width = Utils.dip2px(imageBean.getW() / 2);
                                params.height = Utils.dip2px(imageBean.getH() / 2);
                                imageView.setLayoutParams(params);
                            }

                            notifyOnShow();
                            BrickMainGuideRecorder.recordBrickMainGuideShow(guideBean.getType());
                        }
                    }

                    @Override
                    public void onError(ImageError error, ImageJob job) {
                        notifyFailToShow();
                        BrickMainGuideRecorder
                                .recordBrickMainGuideShowFail("load_image_fail");
                    }
                });
    }

    /**
     * A position of -1 is recorded as "other_image"; other positions become one-based names, so
     * position 0 becomes "hot_area_1".
     */
    private void recordHotAreaClick(int type, int position) {
        String clickPosition = position == -1 ? "other_image" :
                "hot_area_" + (position + 1);
        BrickMainGuideRecorder.recordBrickMainGuideDismiss(type, clickPosition);
    }

    /**
     * A negative or out-of-range position, a null list, a null entry or an entry without an action
     * all do nothing.
     */
    private void doActionIfClickInHotArea(final ArrayList<GuidanceBean.HotArea> hotAreas, final int clickPositionIndex) {
        if (isClickInHotArea(hotAreas, clickPositionIndex)) {
            GuidanceBean.HotArea hotArea = hotAreas.get(clickPositionIndex);
            if (hotArea != null && hotArea.getAction() != null) {
                Utils.doAction(mGuideHost.getHostActivtiy(), hotArea.getAction(), "");
            }
        }
    }

    private boolean isClickInHotArea(final ArrayList<GuidanceBean.HotArea> hotAreas, final int clickPositionIndex) {
        return hotAreas != null && clickPositionIndex >= 0 && clickPositionIndex < hotAreas.size();
    }

    /**
     * The width and height are the bean's raw w and h, and the hot areas are parsed from the
     * bean's list.
     */
    private HotAreaAbilityProvider.OverlayData generateOverlayData(final GuidanceBean.GuideBean guideBean) {
        HotAreaAbilityProvider.OverlayData hotAreaData = new HotAreaAbilityProvider.OverlayData();
        hotAreaData.width = guideBean.getPic().getW();
        hotAreaData.height = guideBean.getPic().getH();
        hotAreaData.hotAreas = convertHotAreaData(guideBean.getHotAreas());
        return hotAreaData;
    }

    /**
     * Null entries are skipped, while an entry whose area fails to parse still adds a null
     * rectangle. When there are no hot areas, this returns an empty list, not null.
     */
    private ArrayList<Rect> convertHotAreaData(final ArrayList<GuidanceBean.HotArea> hotAreas) {
        ArrayList<Rect> rectAreas = new ArrayList<>();
        if (hotAreas != null) {
            for (GuidanceBean.HotArea item : hotAreas) {
                if (item != null) {
                    rectAreas.add(getRect(item.getArea()));
                }
            }
        }

        return rectAreas;
    }

    // area 格式为 "x,y,w,h"，解析失败时返回 null
    private Rect getRect(final String area) {
        // Missing values stay 0, so "10,20" gives a zero-size rectangle at (10, 20), and a null or
        // empty area gives (0, 0, 0, 0).
        int[] positions = {0, 0, 0, 0};

        if (!TextUtils.isEmpty(area)) {
            String[] values = area.split(",");
            int len = values.length;
            // Only the first four values are read; extra fields are ignored.
            for (int i = 0; i < len && i <= 3; i++) {
                try {
                    // Integer.parseInt does not trim, so a value such as " 20" after a comma makes
                    // the whole area null.
                    positions[i] = Integer.parseInt(values[i]);
                } catch (Exception parseException) {
                    return null;
                }
            }
        }

        Rect rect = new Rect();
        // Width and height are turned into right and bottom edges: "10,20,100,50" becomes left 10,
        // top 20, right 110, bottom 70.
        rect.set(positions[0], positions[1],
                positions[0] + positions[2], positions[1] + positions[3]);

        return rect;
    }
}
