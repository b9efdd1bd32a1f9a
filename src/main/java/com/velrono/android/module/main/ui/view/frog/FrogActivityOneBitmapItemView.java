/*
 * Activity item with an optional title that carries a tag image, one large picture and a bottom
 * info bar, inflated from its layout at construction. updateViewInner shows or hides the title,
 * loads the bean's first image and its tag, then fills the bottom bar. updateImageViewOnly is the
 * part the base class reuses when the same bean is bound again.
 */
package com.velrono.android.module.main.ui.view.frog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velrono.android.basicarc.model.bean.ImageBean;
import com.velrono.android.basicarc.ui.view.VelronoTextView;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.loader.IEasyImageHandler;
import com.velrono.android.lib.R;
import com.velrono.android.module.main.bean.FrogItemBean;

import java.util.List;

/**
 * 一张图片的活动ItemView
 * <p>
 * 框架结构 ：活动标题(可为空) -》 一张图片 -》 底部信息栏
 */
public class FrogActivityOneBitmapItemView extends BaseFrogItemView {
    private VelronoTextView mTitleTv;

    private ImageView mProductIv;

    private FrogItemBottomView mBottomView;

    public FrogActivityOneBitmapItemView(Context context) {
        super(context);
        // Runs after super so the children exist. It also applies the default style, which
        // setStyle would skip for an unchanged value.
        initView(context);
    }

    public FrogActivityOneBitmapItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @Override
    protected VelronoTextView getTitleView() {
        return mTitleTv;
    }

    @Override
    public void updateStyleInner(int style) {
        // Right style keeps a zero right margin and a 22.5dp tag padding. Left style uses a 5dp
        // tag padding and a 17.5dp right margin on the title.
        int rightMargin = 0;
        if (STYLE_TAG_LEFT == style) {
            mTitleTv.setTagImageGravity(VelronoTextView.TAG_GRAVITY_LEFT);
            mTitleTv.setTagImagePadding(Utils.dip2px(5f));
            rightMargin = Utils.dip2px(17.5f);
        } else {
            mTitleTv.setTagImageGravity(VelronoTextView.TAG_GRAVITY_RIGHT);
            mTitleTv.setTagImagePadding(Utils.dip2px(22.5f));
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTitleTv.getLayoutParams();
        // Params may be absent; in that case only the tag gravity and padding change.
        if (layoutParams != null) {
            layoutParams.rightMargin = rightMargin;
        }
        mTitleTv.setLayoutParams(layoutParams);
    }

    @Override
    protected void updateImageViewOnly(@NonNull FrogItemBean bean,
                                       @NonNull IEasyImageHandler.IDataSourceInterceptor interceptor) {
        List<ImageBean> list = bean.getImageList();
        // Only the first image is used. A missing or empty list yields null, so updateImageView
        // shows the large default background instead.
        ImageBean imageBean = (list == null || list.size() == 0) ? null : list.get(0);
        updateImageView(mProductIv, imageBean, createImageHandler(getContext(), interceptor),
                R.drawable.frog_big_background_default);
        // The tag gets its own handler, separate from the picture's.
        updateTagView(mTitleTv, bean.getTagBean(), createImageHandler(getContext(), interceptor));
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.frog_item_activity_one_bitmap_container, this);
        mTitleTv = (VelronoTextView) findViewById(R.id.tv_frog_title);
        mProductIv = (ImageView) findViewById(R.id.iv_frog_activity_bg);
        mBottomView = (FrogItemBottomView) findViewById(R.id.view_frog_item_bottom);
        // Applies the initial style directly, because setStyle with the default value returns
        // early.
        updateStyleInner(mStyle);
    }

    @Override
    protected boolean updateViewInner(@NonNull FrogItemBean bean,
                                      @NonNull IEasyImageHandler.IDataSourceInterceptor interceptor) {
        // A null or empty title hides the row, and its read-state color is set only when there is
        // text.
        if (TextUtils.isEmpty(bean.getTitle())) {
            mTitleTv.setVisibility(GONE);
        } else {
            mTitleTv.setVisibility(VISIBLE);
            updateTitle(mTitleTv, bean.getTitle(), bean.getReadState());
        }
        updateImageViewOnly(bean, interceptor);
        updateBottomView(mBottomView, bean);
        return true;
    }

    @Override
    protected void clearViewWhenException() {
        // Resets the title to empty with the unread color (0 is not STATE_HAS_READ), clears the
        // picture and empties the bottom bar. The tag image is not touched.
        updateTitle(mTitleTv, "", 0);
        clearImageView(mProductIv);
        updateBottomView(mBottomView, null);
    }
}
