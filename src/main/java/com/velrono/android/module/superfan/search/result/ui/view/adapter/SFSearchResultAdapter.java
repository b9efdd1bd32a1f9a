package com.velrono.android.module.superfan.search.result.ui.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velrono.android.basicarc.model.bean.SuperfanProductBean;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.imageloader.ImageUtil;
import com.velrono.android.module.superfan.search.result.model.bean.SFSearchResultAdInfoBean;
import com.velrono.android.module.superfan.search.result.model.bean.SFSearchResultTagBean;
import com.velrono.android.module.superfan.ui.view.entity.SFSearchResultItemEntity;

import java.util.List;

/**
 * The rows of the brand sale search results: products (as grid cells or list rows, by show type),
 * rows of tags (the tag views have ids from 10000 on, their clicks go to the child click listener)
 * and ads. Tag and ad rows take the full width of the grid.
 */
public class SFSearchResultAdapter extends BaseQuickAdapter<SFSearchResultItemEntity, ExtendedViewHolder> {

    public static final int SHOW_TYPE_GRID = 0;
    public static final int SHOW_TYPE_LIST = 1;
    private static final int TAG_ID_BASE = 10000;
    private static final int ID_IMAGE = 1;
    private static final int ID_NAME = 2;
    private static final int ID_PRICE = 3;

    private int mShowType;

    public SFSearchResultAdapter(Context context, List<SFSearchResultItemEntity> data, int showType) {
        super(data);
        mContext = context;
        mShowType = showType;
    }

    public void switchShowType(int showType) {
        mShowType = showType;
    }

    @Override
    protected int getDefItemViewType(int position) {
        SFSearchResultItemEntity item = getItem(position);
        return item == null ? SFSearchResultItemEntity.TYPE_PRODUCT : item.getItemType();
    }

    @Override
    protected ExtendedViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LinearLayout row = new LinearLayout(context);
        StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setFullSpan(viewType != SFSearchResultItemEntity.TYPE_PRODUCT);
        row.setLayoutParams(lp);
        row.setBackgroundColor(Color.WHITE);
        if (viewType == SFSearchResultItemEntity.TYPE_AD) {
            ImageView image = new ImageView(context);
            image.setId(ID_IMAGE);
            image.setAdjustViewBounds(true);
            row.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        } else if (viewType == SFSearchResultItemEntity.TYPE_PRODUCT) {
            int padding = Utils.dip2px(context, 6);
            row.setPadding(padding, padding, padding, padding);
            ImageView image = new ImageView(context);
            image.setId(ID_IMAGE);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            row.addView(image);
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            TextView name = new TextView(context);
            name.setId(ID_NAME);
            name.setMaxLines(2);
            name.setEllipsize(TextUtils.TruncateAt.END);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            name.setTextColor(Color.parseColor("#333333"));
            texts.addView(name);
            TextView price = new TextView(context);
            price.setId(ID_PRICE);
            price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            price.setTextColor(Color.parseColor("#ff2f6a"));
            texts.addView(price);
            row.addView(texts, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            int padding = Utils.dip2px(context, 8);
            row.setPadding(padding, padding, padding, padding);
        }
        return createBaseViewHolder(row);
    }

    @Override
    protected void convert(ExtendedViewHolder helper, SFSearchResultItemEntity item) {
        if (item instanceof SuperfanProductBean) {
            bindProduct(helper, (SuperfanProductBean) item);
        } else if (item instanceof SFSearchResultTagBean) {
            bindTags(helper, (SFSearchResultTagBean) item);
        } else if (item instanceof SFSearchResultAdInfoBean) {
            SFSearchResultAdInfoBean ad = (SFSearchResultAdInfoBean) item;
            ImageView image = helper.getView(ID_IMAGE);
            if (ad.getImg() != null && ad.getImg().getUrl() != null) {
                ImageUtil.with(mContext).displayImage(image, ad.getImg().getUrl());
            }
        }
    }

    private void bindProduct(ExtendedViewHolder helper, SuperfanProductBean product) {
        LinearLayout row = (LinearLayout) helper.itemView;
        boolean grid = mShowType == SHOW_TYPE_GRID;
        row.setOrientation(grid ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        ImageView image = helper.getView(ID_IMAGE);
        int size = grid ? ViewGroup.LayoutParams.MATCH_PARENT : Utils.dip2px(mContext, 110);
        LinearLayout.LayoutParams imageLp = new LinearLayout.LayoutParams(size,
                grid ? Utils.dip2px(mContext, 170) : size);
        image.setLayoutParams(imageLp);
        image.setImageDrawable(null);
        if (product.getImageList() != null && !product.getImageList().isEmpty()
                && product.getImageList().get(0) != null && product.getImageList().get(0).getUrl() != null) {
            ImageUtil.with(mContext).displayImage(image, product.getImageList().get(0).getUrl());
        }
        helper.setText(ID_NAME, product.getProductName());
        helper.setText(ID_PRICE, TextUtils.isEmpty(product.getProductPrice()) ? "" : "¥" + product.getProductPrice());
    }

    /** Tag views are kept and reused (the holder caches views by id), extra ones are hidden. */
    private void bindTags(ExtendedViewHolder helper, SFSearchResultTagBean tagBean) {
        LinearLayout row = (LinearLayout) helper.itemView;
        List<String> tags = tagBean.getTagGroup();
        int count = tags == null ? 0 : tags.size();
        int padding = Utils.dip2px(mContext, 6);
        for (int i = row.getChildCount(); i < count; i++) {
            TextView tag = new TextView(mContext);
            tag.setId(TAG_ID_BASE + i);
            tag.setGravity(Gravity.CENTER);
            tag.setSingleLine(true);
            tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tag.setTextColor(Color.parseColor("#666666"));
            tag.setBackgroundColor(Color.parseColor("#f5f5f5"));
            tag.setPadding(padding, padding, padding, padding);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            lp.rightMargin = padding;
            row.addView(tag, lp);
            helper.addOnClickListener(tag.getId());
        }
        for (int i = 0; i < row.getChildCount(); i++) {
            TextView tag = (TextView) row.getChildAt(i);
            if (i < count) {
                tag.setText(tags.get(i));
                tag.setVisibility(android.view.View.VISIBLE);
            } else {
                tag.setVisibility(android.view.View.GONE);
            }
        }
    }
}
