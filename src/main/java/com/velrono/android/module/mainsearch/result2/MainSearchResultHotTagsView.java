/*
 * Shows a block of hot tags with an optional title row of text and a small image, filled from a
 * HotTagsBean. Every constructor inflates the same layout into this view and caches its child
 * views. updateData passes the tag strings to the grid view and sets up the title row. The title
 * image loads asynchronously, and the image view's tag records which url the view is currently
 * waiting for, so results from earlier loads are dropped.
 */
package com.velrono.android.module.mainsearch.result2;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.model.bean.ImageBean;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.imageloader.ImageJob;
import com.velrono.android.basicarc.util.imageloader.ImageUtil;
import com.velrono.android.basicarc.util.imageloader.implement.ImageData;
import com.velrono.android.basicarc.util.imageloader.implement.ImageListener;
import com.velrono.android.basicarc.util.imageloader.model.ImageError;
import com.velrono.android.lib.R;
import com.velrono.android.module.mainsearch.result.bean.HotTagsBean;
import com.velrono.android.module.mainsearch.result.ui.view.MainSearchResultTagGridView;

import java.util.List;

public class MainSearchResultHotTagsView extends RelativeLayout {

    private MainSearchResultTagGridView mTagsView;
    private TextView mTitle;
    private ImageView mTitleImage;
    private LinearLayout mTitleLayout;

    public MainSearchResultHotTagsView(Context context) {
        super(context);
        initLayout();
    }

    public MainSearchResultHotTagsView(Context context,
                                       AttributeSet attributeSet) {
        super(context, attributeSet);
        initLayout();
    }

    public MainSearchResultHotTagsView(Context context,
                                       AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        initLayout();
    }

    /**
     * Inflating with this view as the root attaches the layout's children directly to it; because
     * every constructor calls this, the cached child fields are set before updateData can run.
     */
    private void initLayout() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.rec_view_item_main_search_tag_item, this);
        mTagsView = (MainSearchResultTagGridView) view.findViewById(R.id.tagView);
        mTitle = (TextView) view.findViewById(R.id.title);
        mTitleImage = (ImageView) view.findViewById(R.id.title_image);
        mTitleLayout = (LinearLayout) view.findViewById(R.id.title_layout);
    }

    public void updateData(HotTagsBean bean) {
        // A null bean changes nothing, so the previous title and tags stay on screen.
        if (bean == null) {
            return;
        }
        setTitle(bean.getTitle());
        setTagsData(bean.getData());
    }

    private void setTagsData(List<String> tagsData) {
        mTagsView.setData(tagsData);
    }

    private void setTitle(HotTagsBean.TitleBean titleBean) {
        // The title row is shown when there is an image bean or non-empty text; an image bean with
        // an empty url still shows the row, with setImage hiding only the image.
        if (titleBean != null && (titleBean.getImage() != null || !TextUtils.isEmpty(titleBean.getText()))) {
            mTitleLayout.setVisibility(View.VISIBLE);
            setTitleGravity(titleBean.gethAlign());
            mTitle.setText(titleBean.getText());
            setImage(titleBean.getImage());
        } else {
            mTitleLayout.setVisibility(View.GONE);
        }
    }

    private void setTitleGravity(int align) {
        int gravity = getGravity(align);
        mTitleLayout.setGravity(gravity);
    }

    /**
     * A missing bean or empty url hides the image and clears the tag, so any load still in flight
     * for an earlier url fails the tag check in its callback and leaves the view alone.
     */
    private void setImage(final ImageBean imageBean) {
        if (imageBean == null || TextUtils.isEmpty(imageBean.getUrl())) {
            mTitleImage.setVisibility(View.GONE);
            mTitleImage.setTag(null);
            return;
        }

        final String url = imageBean.getUrl();
        ImageUtil.with(getContext()).loadImage(url, new ImageListener() {
            @Override
            public void onStart(ImageJob job) {
                // The url is recorded when the load starts; the callbacks below compare against
                // this same String object.
                mTitleImage.setTag(url);
            }

            @Override
            public void onSuccess(ImageData imageData, ImageJob job, boolean fromMem) {
                // only apply the result if the view still expects this url
                Object tag = mTitleImage.getTag();
                // If a newer setImage call has since replaced or cleared the tag, this result
                // belongs to an old title and is ignored.
                if (tag == url) {
                    if (imageData != null && imageData.getType() == ImageData.Type.BITMAP) {
                        mTitleImage.setVisibility(View.VISIBLE);
                        setTitleImgParams(imageBean);
                        mTitleImage.setImageBitmap((Bitmap) imageData.getData());
                    } else if (imageData != null && (imageData.getType() == ImageData.Type.GIF ||
                            imageData.getType() == ImageData.Type.APNG)) {
                        mTitleImage.setVisibility(View.VISIBLE);
                        setTitleImgParams(imageBean);
                        mTitleImage.setImageDrawable(imageData.getDrawable());
                    } else {
                        mTitleImage.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(ImageError error, ImageJob job) {
                // only apply the result if the view still expects this url
                Object tag = mTitleImage.getTag();
                if (tag == url) {
                    mTitleImage.setVisibility(View.GONE);
                    // Clearing the tag after a failure means a late success callback for the same
                    // url is also ignored.
                    mTitleImage.setTag(null);
                }
            }
        });
    }

    private void setTitleImgParams(ImageBean imageBean) {
        int h = imageBean.getH();
        int w = imageBean.getW();
        // Without positive width and height the image keeps its existing layout params.
        if (h > 0 && w > 0) {
            // image height is fixed at 12dp
            int height = Utils.dip2px(VelronoApplication.instance, 12.0F);
            // Width keeps the aspect ratio at the fixed height; for example w=60, h=20 and a
            // height of 36px give 60*36/20 = 108px, using integer division.
            int width = w * height / h;
            // The cast requires the image's parent in the inflated layout to be a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTitleImage.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            mTitleImage.setLayoutParams(layoutParams);
        }
    }

    /**
     * Maps 0, 1 and 2 to left, center and right; any other value falls back to left.
     */
    private int getGravity(int align) {
        switch (align) {
            case 0:
                return Gravity.LEFT;
            case 1:
                return Gravity.CENTER;
            case 2:
                return Gravity.RIGHT;
            default:
                return Gravity.LEFT;
        }
    }

}
