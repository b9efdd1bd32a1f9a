/*
 * Builds one horizontal bottom-bar strip: a title and an optional trailing icon, filled either
 * from a plain string and a drawable id or from the first GoshopInfoBarItem. Every filling
 * constructor calls initCommon first, which sets background, padding, orientation and centering
 * and inflates the layout into this view, then initByContent or initByItem reveals and fills the
 * needed children. initByItem also records bgImgType and icon and keeps references to the views it
 * shows. onSizeReady later reads them to narrow the title when title plus icons are wider than the
 * padded strip. Clicks and the rule-icon rotation are handed to BottomBarView.
 */
package com.velrono.android.basicarc.ui.view.bottombar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrono.android.basicarc.model.bean.GoshopInfoBarItem;
import com.velrono.android.basicarc.ui.view.BottomBarView;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.lib.R;

import java.util.List;

/**
 * 文字button横向排列的view
 *
 */

public class TxtView extends SizeObservableLL {

    private TextView velronoDec;
    private CustomBgTitleView customBgTitleView;
    private ImageView velronoRuleIcon;
    /**
     * bgImgType and icon are copied from the item in initByItem and read again in onSizeReady to
     * choose which title view and which icon to measure; on the string-based path they stay 0.
     */
    private int bgImgType;
    private int icon;
    private ImageView maiLiFanIcon;
    private ImageView iconImage;
    /**
     * Gap in px (4dp) used as the left margin of the icon-101 image; onSizeReady adds it to that
     * image's width so the margin counts as used space.
     */
    private int customLeftMargin = Utils.dip2px(4);

    public TxtView(Context context) {
        super(context);
    }

    public TxtView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TxtView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A positive visibility is used as a drawable resource id for velrono_rule_icon, not as a View
     * visibility constant; zero or less leaves that icon hidden.
     */
    public TxtView(Context context, String text, int visibility,
                   final View.OnClickListener listener, final BottomBarView bottomBarView) {
        super(context);
        initCommon(R.layout.bottom_bar_txt);
        initByContent(text, visibility, listener, bottomBarView);
    }

    public TxtView(Context context, List<GoshopInfoBarItem> values,
                   final BottomBarView bottomBarView, int resId) {
        super(context);
        initCommon(resId);
        initByItem(values, bottomBarView);
    }

    public TxtView(Context context, List<GoshopInfoBarItem> values,
                   final BottomBarView bottomBarView) {
        this(context, values, bottomBarView, R.layout.bottom_bar_txt);
    }

    /**
     * Must run before initByContent or initByItem, which look up children of the layout inflated
     * here; inflate with this as parent attaches resId's views directly to the strip.
     */
    public void initCommon(int resId) {
        setBackgroundResource(R.drawable.bottom_bar_bg);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        int padding = (int) getResources().getDimension(R.dimen.bottom_bar_padding);
        setPadding(padding, 0, padding, 0);
        setLayoutParams(params);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        inflate(getContext(), resId, this);
    }

    private void initByContent(String text, int visibility,
                               final View.OnClickListener listener, final BottomBarView bottomBarView) {
        if (!TextUtils.isEmpty(text)) {
            velronoDec = findViewById(R.id.velrono_dec);
            velronoDec.setVisibility(View.VISIBLE);
            velronoDec.setText(text);
        }
        if (visibility > 0) {
            velronoRuleIcon = findViewById(R.id.velrono_rule_icon);
            velronoRuleIcon.setVisibility(View.VISIBLE);
            velronoRuleIcon.setImageResource(visibility);
            // Wrapping the listener lets a null listener be passed: the icon still takes taps, but
            // a tap then does nothing.
            velronoRuleIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            });
            bottomBarView.rotateVelronoRuleIcon(velronoRuleIcon);
        }
    }

    /**
     * Only the first element of values is read; an empty list makes get(0) throw
     * IndexOutOfBoundsException, while a null first element leaves the strip with nothing
     * revealed.
     */
    private void initByItem(List<GoshopInfoBarItem> values,
                            final BottomBarView bottomBarView) {
        GoshopInfoBarItem entity = values.get(0);
        if (entity == null)
            return;
        bgImgType = entity.getBgImgType();

        // Type 101 draws the title through CustomBgTitleView; every other type uses the plain
        // velrono_dec text view.
        if (bgImgType != 101) {
            velronoDec = (TextView) findViewById(R.id.velrono_dec);
            velronoDec.setVisibility(View.VISIBLE);
            String text = entity.getText();
            if (!TextUtils.isEmpty(text)) {
                velronoDec.setText(text);
            }
            int fontSize = entity.getFontSize();
            if (fontSize > 0) {
                velronoDec.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
            }
            bottomBarView.handleOnClickListener(entity, velronoDec);
        } else if (bgImgType == 101) {
            customBgTitleView = (CustomBgTitleView) findViewById(R.id.custom_bg_title);
            customBgTitleView.setVisibility(View.VISIBLE);
            int fontSize = entity.getFontSize();
            if (fontSize > 0) {
                // The size is stored on the entity because the entity is what
                // customBgTitleView.inflate receives.
                entity.setTextSize(fontSize);
            } else {
                // 如果服务器不传fontSize，设置默认值15
                entity.setTextSize(15);
            }
            customBgTitleView.inflate(entity);
            bottomBarView.handleOnClickListener(entity, customBgTitleView);
        }

        icon = entity.getIcon();
        // Icons 1 and 2 share velrono_rule_icon and differ only in drawable, 13 reveals
        // buy_fan_icon, 101 adds a new ImageView built from the item's icon image, and any other
        // value shows no trailing icon.
        if (icon == 1 || icon == 2) {
            velronoRuleIcon = (ImageView) findViewById(R.id.velrono_rule_icon);
            velronoRuleIcon.setVisibility(View.VISIBLE);
            int iconDrawableId = R.drawable.bottom_bar_info;
            if (icon == 2) {
                // 使用警示图标
                iconDrawableId = R.drawable.bottom_bar_warn;
            }
            BottomBarUtil.showIconImage(getContext(), velronoRuleIcon, null,
                    iconDrawableId);
            bottomBarView.handleOnClickListener(entity, velronoRuleIcon);
            bottomBarView.rotateVelronoRuleIcon(velronoRuleIcon);
        } else if (entity.getIcon() == 13) {
            maiLiFanIcon = (ImageView) findViewById(R.id.buy_fan_icon);
            maiLiFanIcon.setVisibility(View.VISIBLE);
            BottomBarUtil.showIconImage(getContext(), maiLiFanIcon, null,
                    R.drawable.bottom_bar_mailifan);
            bottomBarView.handleOnClickListener(entity, maiLiFanIcon);
        } else if (icon == 101) {
            iconImage = BottomBarUtil.addImageView(entity.getIconImage(), this);

            // The params are cast to LinearLayout.LayoutParams so a left margin can be set; a null
            // result skips the margin.
            ViewGroup.LayoutParams params = iconImage.getLayoutParams();
            if (params != null) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) params;
                layoutParams.leftMargin = customLeftMargin;
                iconImage.setLayoutParams(layoutParams);
            }

            bottomBarView.handleOnClickListener(entity, iconImage);
        }

    }

    /**
     * Narrows the title only when it overflows. Example: 336px inner width, a 40px icon-101 image
     * plus 12px margin and a 30px quality_icon give viewWidth 82; a 280px title yields 336 - (82 +
     * 280) = -26, so the title is set to 336 - 82 = 254px.
     */
    @Override
    public void onSizeReady() {
        int width = 0;
        int areaWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewWidth = 0;

        if (icon == 1 ||
                icon == 2) {
            if (velronoRuleIcon != null && velronoRuleIcon.getVisibility() == View.VISIBLE) {
                viewWidth = velronoRuleIcon.getWidth();
            }
        } else if (icon == 13) {
            if (maiLiFanIcon != null && maiLiFanIcon.getVisibility() == View.VISIBLE) {
                viewWidth = maiLiFanIcon.getWidth();
            }
        } else if (icon == 101) {
            if (iconImage != null && iconImage.getVisibility() == View.VISIBLE) {
                viewWidth = iconImage.getWidth() + customLeftMargin;
            }
        }

        // quality_icon is counted only if the inflated layout contains it and it is visible,
        // whatever the icon type.
        View top = findViewById(R.id.quality_icon);
        if (top != null && top.getVisibility() == View.VISIBLE) {
            viewWidth += top.getWidth();
        }
        width += viewWidth;

        if (bgImgType != 101) {
            width = areaWidth - (width + (velronoDec != null ? velronoDec.getWidth() : 0));
            if (width < 0) {
                // velronoDec is null when initByItem returned early on a null entity.
                BottomBarUtil.setViewWidth(velronoDec, areaWidth - viewWidth);
            }
        } else if (bgImgType == 101) {
            width = areaWidth - (width + (customBgTitleView != null ? customBgTitleView.getWidth() : 0));
            if (width < 0) {
                BottomBarUtil.setViewWidth(customBgTitleView, areaWidth - viewWidth);
            }
        }
    }


}
