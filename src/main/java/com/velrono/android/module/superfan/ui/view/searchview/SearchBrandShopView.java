/*
 * Builds one brand-shop row of the search results entirely in code. The row is a fixed-height
 * horizontal header holding the brand name, a single-line info text and an optional tag image,
 * with a 1px divider below it. initView creates the children once, and updateView rebinds them for
 * each shop. For a non-null shop, every branch of updateView sets each child's text or visibility,
 * so a reused row never keeps the previous shop's values. Whether the divider shows depends on the
 * row's position inside its letter group, looked up in the grouped array passed to updateView.
 */
package com.velrono.android.module.superfan.ui.view.searchview;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrono.android.basicarc.model.bean.LetterIndex;
import com.velrono.android.basicarc.model.bean.SuperfandAllBrandItemBean;
import com.velrono.android.basicarc.ui.view.TangFontTextView;
import com.velrono.android.basicarc.util.loader.implement.VelronoImageHandler;
import com.velrono.android.lib.R;

import java.util.List;

/**
 * 搜索结果-品牌街
 *
 */
public class SearchBrandShopView extends LinearLayout {
    private TextView mBrandTextView;
    private TextView mOtTextView;
    private ImageView mTagView;
    private View mLineView;

    public SearchBrandShopView(Context context) {
        super(context);
        initView(context);
    }

    public SearchBrandShopView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setBackgroundColor(Color.WHITE);
        // AbsListView params let the row be added directly to a list widget, full width with
        // height wrapping the header and divider.
        setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOrientation(VERTICAL);
        // Only horizontal padding is applied; the row's height comes from the header's fixed
        // dimension plus the divider.
        setPadding(context.getResources().getDimensionPixelSize(R.dimen.sf_letter_padding_left),
                0, context.getResources().getDimensionPixelSize(R.dimen.letter_title_padding_right), 0);
        LinearLayout mHeaderView = new LinearLayout(context);
        // These are AbsListView params, but when the header is added to this LinearLayout only
        // their width and height carry over, so the header keeps the fixed letter_shop_height.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen.letter_shop_height));
        mHeaderView.setOrientation(HORIZONTAL);
        mHeaderView.setGravity(Gravity.CENTER_VERTICAL);
        mHeaderView.setLayoutParams(lp);

        //品牌名
        mBrandTextView = new TangFontTextView(context);
        mBrandTextView.setTextColor(0xff333333);
        mBrandTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        param.gravity = Gravity.CENTER_VERTICAL;
        mHeaderView.addView(mBrandTextView, param);

        //品牌优惠信息
        mOtTextView = new TangFontTextView(context);
        mOtTextView.setTextColor(0xff333333);
        mOtTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mOtTextView.setSingleLine();
        mOtTextView.setEllipsize(TextUtils.TruncateAt.END);
        param = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        param.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.sf_hotshop_padding_left);
        param.gravity = Gravity.CENTER_VERTICAL;
        mHeaderView.addView(mOtTextView, param);

        //品牌标签
        mTagView = new ImageView(context);
        mTagView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        param = new LinearLayout.LayoutParams(
                context.getResources().getDimensionPixelSize(R.dimen.sf_brand_feature_icon_width),
                context.getResources().getDimensionPixelSize(R.dimen.sf_brand_feature_icon_height));
        param.gravity = Gravity.CENTER_VERTICAL;
        param.leftMargin = context.getResources().getDimensionPixelOffset(R.dimen.vertical_line_padding);
        mHeaderView.addView(mTagView, param);
        // The tag stays hidden until updateView receives a non-empty featureIconImg.
        mTagView.setVisibility(View.GONE);

        addView(mHeaderView);

        mLineView = new View(context);
        mLineView.setBackgroundColor(0xffebebeb);
        // The divider is exactly one pixel tall across the full width and starts hidden; only
        // updateView turns it on.
        param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
        addView(mLineView, param);
        mLineView.setVisibility(View.GONE);
    }

    /**
     * A null shop hides the whole row and returns before touching the children. letterIndex
     * supplies the group index and the position within that group, and mSearchBrandShopList holds
     * one shop list per group, indexed by group.
     */
    public void updateView(SuperfandAllBrandItemBean shop, LetterIndex letterIndex, List<SuperfandAllBrandItemBean>[] mSearchBrandShopList) {
        if (shop == null) {
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);
        mBrandTextView.setText(shop.name);

        // The info text prefers opInfo, then parentCats, and otherwise is cleared explicitly so an
        // earlier shop's text cannot remain.
        if (!TextUtils.isEmpty(shop.opInfo)) {
        	mOtTextView.setText(shop.opInfo);
        } else if (!TextUtils.isEmpty(shop.parentCats)) {
        	mOtTextView.setText(shop.parentCats);
        } else {
        	mOtTextView.setText("");
        }
        
        //品牌标签
        if (!TextUtils.isEmpty(shop.featureIconImg)) {
            mTagView.setVisibility(View.VISIBLE);
            // A new image handler is created on every bind; the trailing display arguments are
            // passed as they stand.
            VelronoImageHandler imageHandler = new VelronoImageHandler(getContext());
            imageHandler.displayImage(mTagView, shop.featureIconImg,
                    -1, 3, 0);
        } else {
            mTagView.setVisibility(View.GONE);
        }
        
        // The divider is hidden when the position is unknown (-1), or when the group index does
        // not fall inside the array, which keeps the array lookup below in range.
        if (letterIndex == null || letterIndex.getIndexInGroup() == -1
                || mSearchBrandShopList == null || mSearchBrandShopList.length <= letterIndex.getIndexOfGroup()) {
            mLineView.setVisibility(GONE);
            return;
        }
        List<SuperfandAllBrandItemBean> shop_list = mSearchBrandShopList[letterIndex.getIndexOfGroup()];
        // The divider is shown for every item except the last in its group. With a group of 3,
        // positions 0 and 1 get a line and position 2 does not.
        if (letterIndex.getIndexInGroup() < shop_list.size() - 1) {
            mLineView.setVisibility(View.VISIBLE);
        } else {
            mLineView.setVisibility(View.GONE);
        }
    }
}
