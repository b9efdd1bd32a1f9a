/*
 * Activity item with a title, a row of three pictures and a bottom info bar. It binds in the same
 * order as the single-picture item, but the title is always set and visible. The style switches
 * the container's right padding as well as the tag placement.
 */
package com.velrono.android.module.main.ui.view.frog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.velrono.android.basicarc.model.bean.ImageBean;
import com.velrono.android.basicarc.ui.view.VelronoTextView;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.loader.IEasyImageHandler;
import com.velrono.android.lib.R;
import com.velrono.android.module.main.bean.FrogItemBean;

import java.util.List;

/**
 * 三张子图片的活动Item的ItemView
 * <p>
 * 框架结构 ：活动标题 -》 三张图片 -》 底部信息栏
 */
public class FrogActivityThreeBitmapItemView extends BaseFrogItemView {
    private VelronoTextView mTitleTv;

    /**
     * Filled by initView in layout order. updateImageViewOnly indexes the bean's image list by
     * this position.
     */
    private ImageView[] mImageViewArr = new ImageView[3];

    private FrogItemBottomView mBottomView;

    public FrogActivityThreeBitmapItemView(Context context) {
        super(context);
        // Runs after super so findViewById can see the inflated children, and applies the default
        // style.
        initView(context);
    }

    public FrogActivityThreeBitmapItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @Override
    protected VelronoTextView getTitleView() {
        return mTitleTv;
    }

    @Override
    public void updateStyleInner(int style) {
        // Left style uses 15dp right padding and 5dp tag padding; right style uses 10dp for both.
        // The other three padding sides are kept as they are.
        if (STYLE_TAG_LEFT == style) {
            setPadding(getPaddingLeft(), getPaddingTop(),
                    Utils.dip2px(15f), getPaddingBottom());
            mTitleTv.setTagImageGravity(VelronoTextView.TAG_GRAVITY_LEFT);
            mTitleTv.setTagImagePadding(Utils.dip2px(5f));
        } else {
            setPadding(getPaddingLeft(), getPaddingTop(),
                    Utils.dip2px(10f), getPaddingBottom());
            mTitleTv.setTagImageGravity(VelronoTextView.TAG_GRAVITY_RIGHT);
            mTitleTv.setTagImagePadding(Utils.dip2px(10f));
        }
    }

    @Override
    protected void updateImageViewOnly(@NonNull FrogItemBean bean,
                                       @NonNull IEasyImageHandler.IDataSourceInterceptor interceptor) {
        List<ImageBean> list = bean.getImageList();
        // Slot i takes image i. When the list is null or shorter than i+1, the slot falls back to
        // the small default background; for example, a two-image list leaves slot 2 showing the
        // placeholder.
        for (int i = 0; i < mImageViewArr.length; i++) {
            updateImageView(mImageViewArr[i],
                    (list == null || list.size() <= i) ? null : list.get(i),
                    createImageHandler(getContext(), interceptor),
                    R.drawable.frog_background_default);
        }
        // A separate handler is created for the title's tag image.
        updateTagView(mTitleTv, bean.getTagBean(), createImageHandler(getContext(), interceptor));
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.frog_item_activity_three_bitmap_container, this);
        mTitleTv = (VelronoTextView) findViewById(R.id.tv_frog_title);
        mImageViewArr[0] = (ImageView) findViewById(R.id.iv_frog_activity_bg_one);
        mImageViewArr[1] = (ImageView) findViewById(R.id.iv_frog_activity_bg_two);
        mImageViewArr[2] = (ImageView) findViewById(R.id.iv_frog_activity_bg_three);
        mBottomView = (FrogItemBottomView) findViewById(R.id.view_frog_item_bottom);
        // The initial style is applied here because setStyle skips the default value.
        updateStyleInner(mStyle);
    }

    @Override
    protected boolean updateViewInner(@NonNull FrogItemBean bean,
                                      @NonNull IEasyImageHandler.IDataSourceInterceptor interceptor) {
        // Unlike the single-picture item, an empty title is still set and stays visible.
        updateTitle(mTitleTv, bean.getTitle(), bean.getReadState());
        updateImageViewOnly(bean, interceptor);
        updateBottomView(mBottomView, bean);
        return true;
    }

    @Override
    protected void clearViewWhenException() {
        // Resets the title to empty with the unread color, clears all three pictures and empties
        // the bottom bar. The tag image is left as is.
        updateTitle(mTitleTv, "", 0);
        for (ImageView imageView : mImageViewArr) {
            clearImageView(imageView);
        }
        updateBottomView(mBottomView, null);
    }
}
