/*
 * Builds a bottom-bar cell from up to three GoshopInfoBarItem entries. Index 0 fills a text
 * description, index 1 chooses a ticket area by its bgImgType, and index 2 inflates a label with
 * an icon, text and an optional dot or count badge. Taps on the first two are wired through
 * BottomBarView.handleOnClickListener, and taps on the label go to onCommentClick and
 * bottomItemDataUpdate. A toast created for the label is registered with the bar and cancelled
 * when the label is tapped. Only the three-argument constructor does this setup.
 */
package com.velrono.android.basicarc.ui.view.bottombar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrono.android.base.general.util.UIUtils;
import com.velrono.android.base.ui.view.BaseViewRL;
import com.velrono.android.basicarc.model.bean.GoshopInfoBarItem;
import com.velrono.android.basicarc.model.bean.ImageBean;
import com.velrono.android.basicarc.ui.view.BottomBarView;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.lib.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.List;

public class TxtImgLabelView extends BaseViewRL {

    private RelativeLayout labelArea;

    /**
     * Compared with the value returned by UIUtils.getScreenWidth; below it, the description text
     * is hidden.
     */
    private static final int SCREEN_WIDTH_HIDE_TEXT = 640;

    /**
     * Set by showToast; the label's click handler cancels it when it is non-null.
     */
    private Toast toast;

    private TextView velronoDec;
    private TextView ticketDec;
    private BottomBarView bottomBarView;
    private CustomBgTitleView customBgTitleView;
    private TextView ticketDecRight;

    public TxtImgLabelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TxtImgLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TxtImgLabelView(Context context) {
        super(context);
    }

    /**
     * data must be non-null and non-empty, since init reads index 0 without a size check and an
     * empty list throws IndexOutOfBoundsException.
     */
    public TxtImgLabelView(Context context, List<GoshopInfoBarItem> data,
                           BottomBarView bottomBarView) {
        super(context);
        init(data, bottomBarView);
    }

    private void init(List<GoshopInfoBarItem> data, BottomBarView bottomBarView) {
        this.bottomBarView = bottomBarView;

        setBackgroundColor(getResources().getColor(R.color.bg_ths));
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(params);

        inflate(getContext(), R.layout.bottom_bar_txt_img_label, this);

        // A null first item is allowed and leaves velronoDec null, which the screen-width check
        // tolerates.
        GoshopInfoBarItem velronoInfo = data.get(0);
        if (velronoInfo != null) {
            velronoDec = (TextView) findViewById(R.id.velrono_dec);
            String text = velronoInfo.getText();
            // Empty text keeps the layout's own text and attaches no click handling, but a
            // positive font size is still applied below.
            if (!TextUtils.isEmpty(text)) {
                velronoDec.setText(text);
                bottomBarView.handleOnClickListener(velronoInfo, velronoDec);
            }

            // A positive size is applied in dip, so 14 gives 14dip; zero or less keeps the
            // layout's size.
            int s = velronoInfo.getFontSize();
            if (0 < s) {
                velronoDec.setTextSize(TypedValue.COMPLEX_UNIT_DIP, s);
            }
        }

        if (data.size() > 1) {
            GoshopInfoBarItem ticketInfo = data.get(1);
            if (ticketInfo != null) {
                // Type 3 shows ticketDec and ticketDecRight, both bound to the same item. Type 101
                // shows the custom title aligned right with ticketDec anchored to its left. Any
                // other type changes nothing in the layout.
                switch (ticketInfo.getBgImgType()) {
                    case 3:
                        ticketDec = (TextView) findViewById(R.id.ticket_dec);
                        ticketDec.setVisibility(VISIBLE);
                        ticketDec.setText(ticketInfo.getText());
                        int s = ticketInfo.getFontSize();
                        if (0 < s) {
                            ticketDec.setTextSize(TypedValue.COMPLEX_UNIT_DIP, s);
                        }
                        bottomBarView.handleOnClickListener(ticketInfo, ticketDec);

                        ticketDecRight = (TextView) findViewById(R.id.ticket_dec_right);
                        ticketDecRight.setVisibility(VISIBLE);
                        bottomBarView.handleOnClickListener(ticketInfo, ticketDecRight);
                        break;
                    case 101:
                        customBgTitleView = (CustomBgTitleView) findViewById(R.id.custom_bg_title);
                        customBgTitleView.setVisibility(VISIBLE);

                        // The item is changed in place so the value handed to
                        // CustomBgTitleView.inflate is always positive: a stored 18 stays 18,
                        // while 0 or -1 becomes 15.
                        int ticketInfoFontSize = ticketInfo.getFontSize();
                        if (0 < ticketInfoFontSize) {
                            ticketInfo.setTextSize(ticketInfoFontSize);
                        } else {
                            ticketInfo.setTextSize(15);
                        }
                        customBgTitleView.inflate(ticketInfo);
                        bottomBarView.handleOnClickListener(ticketInfo, customBgTitleView);

                        // The rule is added to the view's existing params and then set back,
                        // because setLayoutParams is what requests a new layout with the changed
                        // anchoring.
                        RelativeLayout.LayoutParams layoutParams =
                                (RelativeLayout.LayoutParams) customBgTitleView.getLayoutParams();
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        customBgTitleView.setLayoutParams(layoutParams);

                        ticketDec = (TextView) findViewById(R.id.ticket_dec);
                        RelativeLayout.LayoutParams ticketDecLayoutParams = (RelativeLayout.LayoutParams) ticketDec.getLayoutParams();
                        // Anchoring ticketDec left of the title keeps the two from overlapping at
                        // the right edge.
                        ticketDecLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.custom_bg_title);
                        ticketDec.setLayoutParams(ticketDecLayoutParams);
                        break;
                    default:
                        break;
                }

            }
        }

        // 屏幕宽度小于640时，隐藏fanli_dec内容
        if (UIUtils.getScreenWidth(getContext()) < SCREEN_WIDTH_HIDE_TEXT && velronoDec != null) {
            velronoDec.setVisibility(GONE);
        }

        // 显示红点或消息数量
        if (data.size() > 2) {
            // Read only when the list has three or more entries; a null third entry skips the
            // label entirely.
            GoshopInfoBarItem labelInfo = data.get(2);
            if (labelInfo != null) {
                labelArea = initLabelByItem(labelInfo, R.id.label_stub_behind);

                // The toast's bottom offset is the bar height minus 2dip. For example, a 100px bar
                // on a density-2 screen gives 100 - 4 = 96px.
                int height = (int) getResources().getDimension(
                        R.dimen.bottom_bar_height);
                int width = Utils.dip2px(getContext(), 2);
                if (labelArea != null) {
                    if (labelInfo.isInfoShow()) {
                        // 3: 以toast形式显示
                        if (labelInfo.getInfoType() == 3) {
                            // After the toast, -1 is passed in the icon argument, unlike the label
                            // click path, which passes item.getIcon().
                            showToast(labelInfo.getInfoShowContent(),
                                    R.layout.bottom_bar_toast_2, 5, height - width);
                            bottomBarView.bottomItemDataUpdate(
                                    labelInfo.getInfoType(), labelInfo.getId(),
                                    labelInfo.getInfoTxt(), -1);
                        }
                    }
                }
            }
        }

    }

    /**
     * Intended to be called once per view: after inflating, the ViewStub is replaced in the
     * hierarchy, so a second lookup of the same stubId would not find it.
     */
    private RelativeLayout initLabelByItem(final GoshopInfoBarItem item,
                                           int stubId) {
        final ViewStub viewStub = (ViewStub) findViewById(stubId);
        viewStub.setLayoutResource(R.layout.bottom_bar_coupon);
        RelativeLayout labelView = (RelativeLayout) viewStub.inflate();
        final ImageView finalRedDot = (ImageView) labelView
                .findViewById(R.id.coupon_red_dot);
        final TextView finalRedNumber = (TextView) labelView
                .findViewById(R.id.coupon_red_number);
        TextView couponTextView = (TextView) labelView
                .findViewById(R.id.coupon_text);
        ImageView iconImage = (ImageView) labelView
                .findViewById(R.id.coupon_image);

        // Icon codes 11, 12 and 14 use bundled drawables, and 102 loads the item's image URL. A
        // missing image or any other code clears the icon.
        int icon = item.getIcon();
        if (icon == 12) {
            BottomBarUtil.showIconImage(getContext(), iconImage, null,
                    R.drawable.bottom_bar_discovery);
        } else if (icon == 11) {
            BottomBarUtil.showIconImage(getContext(), iconImage, null,
                    R.drawable.bottom_bar_coupon);
        } else if (icon == 14) {
            BottomBarUtil.showIconImage(getContext(), iconImage, null,
                    R.drawable.bottom_bar_redpacket);
        } else if (icon == 102) {
            ImageBean iconImageBean = item.getIconImage();
            if (iconImageBean == null) {
                // 无图片时清空图标
                iconImage.setImageDrawable(null);
            } else {
                BottomBarUtil.displayImage(getContext(), iconImage,
                        iconImageBean.getUrl());
            }
        } else {
            // 未知图标类型时清空图标
            iconImage.setImageDrawable(null);
        }

        if (labelView != null) {
            labelView.setVisibility(VISIBLE);
            couponTextView.setText(item.getText());
            int s = item.getFontSize();
            if (0 < s) {
                couponTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, s);
            }

            int infoType = item.getInfoType();
            // infoType 0 shows the count text and 2 shows the dot. Other types, including 3 (which
            // init shows as a toast), show no badge here.
            if (item.isInfoShow()) {
                if (infoType == 0) {// 显示数量
                    finalRedNumber.setText(item.getInfoShowContent());
                    finalRedNumber.setVisibility(VISIBLE);
                } else if (infoType == 2) { // 显示红点
                    finalRedDot.setVisibility(VISIBLE);
                }
            }

            // On tap, the latest toast is cancelled and both badges become INVISIBLE, so their
            // space stays reserved. The click and the item's data are then reported to the bar in
            // that order.
            labelView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View l) {
                    NBSActionInstrumentation.onClickEventEnter(l, this);
                    if (toast != null) {
                        toast.cancel();
                    }
                    finalRedDot.setVisibility(INVISIBLE);
                    finalRedNumber.setVisibility(INVISIBLE);
                    bottomBarView.onCommentClick(item);
                    bottomBarView.bottomItemDataUpdate(item.getInfoType(),
                            item.getId(), item.getInfoTxt(), item.getIcon());
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        return labelView;
    }

    /**
     * Each call creates a new Toast and overwrites the field, so the label click can cancel only
     * the most recent one.
     */
    public void showToast(String toastContent, int layoutId,
                          int rightPadding, int bottomPadding) {
        toast = new Toast(getContext().getApplicationContext());
        RelativeLayout toastView = (RelativeLayout) View.inflate(getContext(),
                layoutId, null);
        TextView contentText = (TextView) toastView
                .findViewById(R.id.toast_content);
        contentText.setText(toastContent);

        toast.setView(toastView);
        // rightPadding is given in dip and converted here, while bottomPadding is used as pixels
        // unchanged; init passes a pixel value for it.
        toast.setGravity(Gravity.RIGHT | Gravity.BOTTOM,
                Utils.dip2px(getContext(), rightPadding), bottomPadding);

        // This method never calls show(): the toast is stored on the bar with setToast, and
        // displaying it is left to showBottomToast.
        bottomBarView.setToast(toast);

        bottomBarView.showBottomToast(toast);
    }

}
