/*
 * Shared base for the activity page's list items: it binds a FrogItemBean to title, subtitle,
 * image, tag and bottom-bar widgets that subclasses provide. Callers go through updateView. It
 * clears the view for a null bean, reloads only images when the same bean instance arrives again,
 * and otherwise remembers the bean and hands it to the subclass's updateViewInner. The remembered
 * bean lets refreshTitleState recolor the title later from its read state. Tag images download
 * asynchronously, and each target view's tag holds the requested URL so that a late result for an
 * earlier binding is dropped.
 */
package com.velrono.android.module.main.ui.view.frog;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.model.bean.EasyImageParam;
import com.velrono.android.basicarc.model.bean.ImageBean;
import com.velrono.android.basicarc.ui.view.VelronoTextView;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.loader.IEasyImageHandler;
import com.velrono.android.basicarc.util.loader.Loader;
import com.velrono.android.basicarc.util.loader.implement.MyEasyImageHandler;
import com.velrono.android.module.main.bean.FrogItemBean;

/**
 * 活动页面的BaseItemView
 */

public abstract class BaseFrogItemView extends RelativeLayout {
    //Tag样式：左边
    public static final int STYLE_TAG_LEFT = 1;

    //Tag样式：右边
    public static final int STYLE_TAG_RIGHT = 2;

    /**
     * Current tag layout, right by default. setStyle only forwards a changed value, so subclasses
     * apply this default themselves during construction.
     */
    protected int mStyle = STYLE_TAG_RIGHT;

    //已读时的标题颜色
    protected int mHasReadTitleColor = Utils.parseColor("#999999", "ff");

    //未读时的标题颜色
    protected int mNotReadTitleColor = Utils.parseColor("#111111", "ff");

    /**
     * Last bean bound through updateView. It is compared by identity, not equals, to choose
     * between a full rebind and an image-only refresh, and refreshTitleState reads it.
     */
    private FrogItemBean mCurrentBean;

    public BaseFrogItemView(Context context) {
        super(context);
    }

    public BaseFrogItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 更新标题
     */
    protected void updateTitle(@NonNull TextView titleTv, String title, int readState) {
        titleTv.setText(title);
        // Any state other than STATE_HAS_READ, including 0, gets the unread color.
        if (readState == FrogItemBean.STATE_HAS_READ) {
            titleTv.setTextColor(mHasReadTitleColor);
        } else {
            titleTv.setTextColor(mNotReadTitleColor);
        }
    }

    /**
     * 更新标题
     */
    protected void updateTitle(@NonNull VelronoTextView titleTv, String title, int readState) {
        titleTv.setText(title);
        if (readState == FrogItemBean.STATE_HAS_READ) {
            titleTv.setTextColor(mHasReadTitleColor);
        } else {
            titleTv.setTextColor(mNotReadTitleColor);
        }
    }

    /**
     * 刷新文字的已读阅读状态
     */
    public void refreshTitleState() {
        // Does nothing before the first non-null bind or when the subclass has no title view. A
        // later null bind does not reset mCurrentBean, so the last non-null bean's state is used.
        if (mCurrentBean == null || getTitleView() == null) {
            return;
        }

        if (mCurrentBean.getReadState() == FrogItemBean.STATE_HAS_READ) {
            getTitleView().setTextColor(mHasReadTitleColor);
        } else {
            getTitleView().setTextColor(mNotReadTitleColor);
        }
    }

    /**
     * 获取标题View
     */
    protected abstract VelronoTextView getTitleView();

    /**
     * 更新子标题
     */
    protected void updateSubTitle(@NonNull TextView subTitleTv, String subTitle) {
        subTitleTv.setText(subTitle);
    }

    /**
     * 更新子标题
     */
    protected void updateSubTitle(@NonNull VelronoTextView subTitleTv, String subTitle) {
        subTitleTv.setText(subTitle);
    }

    /**
     * 更新图片
     */
    protected void updateImageView(@NonNull ImageView imageView,
                                   ImageBean imageBean, IEasyImageHandler handler) {
        // -1 is the value used for no placeholder, passed down to the four-argument overload.
        updateImageView(imageView, imageBean, handler, -1);
    }

    /**
     * 更新图片
     */
    protected void updateImageView(@NonNull ImageView imageView,
                                   ImageBean imageBean, IEasyImageHandler handler, int placeHolderId) {
        if (imageBean != null && handler != null) {
            EasyImageParam imageParam = new EasyImageParam(imageBean.getUrl(),
                    VelronoApplication.instance);
            imageParam.setImageView(imageView);
            // Ids below -1 are collapsed to -1, so the loader gets either -1 or the caller's id.
            imageParam.setPlaceHolderId(placeHolderId < -1 ? -1 : placeHolderId);
            imageParam.setBitmapType(2);
            handler.displayImage(imageParam);

        } else {
            // Without a bean or a handler, the placeholder resource is set synchronously instead
            // of starting a load.
            int resId = placeHolderId < -1 ? -1 : placeHolderId;
            imageView.setImageResource(resId);
        }
    }

    /**
     * 更新标签
     */
    protected void updateTagView(@NonNull VelronoTextView titleView,
                                 ImageBean imageBean, IEasyImageHandler handler) {
        // Clears the tag image from the previous bind first. A recycled view then shows no stale
        // tag while the new one downloads, or when the new bean has no tag.
        titleView.setTagImage(null, 0, 0);
        if (imageBean != null && handler != null) {
            EasyImageParam imageParam = new EasyImageParam(imageBean.getUrl(),
                    VelronoApplication.instance);
            imageParam.setBitmapType(2);

            // Records the requested URL on the view. If the view is rebound to another URL before
            // this download finishes, the callback's equals check rejects the older bitmap.
            titleView.setTag(imageBean.getUrl());
            handler.downloadImage(imageBean.getUrl(), 2,
                    2,
                    new Loader.ILoaderEvent<Bitmap, Bitmap, Bitmap>() {
                        @Override
                        public void loadFinish(String url, Bitmap result) {
                            if (result != null
                                    && url != null
                                    && url.equals(titleView.getTag())) {
                                // The bitmap is drawn at a height of 14dp converted to pixels,
                                // with -1 passed as the width argument.
                                titleView.setTagImage(result,
                                        -1, Utils.dip2px(14f));
                                titleView.setVisibility(VISIBLE);
                            }
                        }

                        @Override
                        public void loadFail(String url, Bitmap result) {
                            // Dropping the tag makes any later result for this URL fail the equals
                            // check in loadFinish.
                            titleView.setTag(null);
                        }

                        @Override
                        public void loadStart(String url, Bitmap result) {
                        }
                    });
        }
    }

    /**
     * 更新标签
     */
    protected void updateTagView(@NonNull final ImageView tagView,
                                 final ImageBean imageBean, IEasyImageHandler handler) {
        // The tag view is hidden up front and shown again only after a matching bitmap arrives.
        // Beans with a non-positive width or height never start a download, so their tag stays
        // hidden.
        tagView.setVisibility(GONE);
        if (imageBean != null && handler != null && imageBean.getH() > 0 && imageBean.getW() > 0) {
            EasyImageParam imageParam = new EasyImageParam(imageBean.getUrl(),
                    VelronoApplication.instance);
            imageParam.setBitmapType(2);

            tagView.setTag(imageBean.getUrl());
            handler.downloadImage(imageBean.getUrl(), 2,
                    2,
                    new Loader.ILoaderEvent<Bitmap, Bitmap, Bitmap>() {
                        @Override
                        public void loadFinish(String url, Bitmap result) {
                            if (result != null
                                    && url != null
                                    && url.equals(tagView.getTag())) {
                                ViewGroup.LayoutParams param = tagView.getLayoutParams();
                                // Width follows the layout's current height and the image's aspect
                                // ratio, in integer math. Example: height 42 px and a 120x40 image
                                // give 42*120/40 = 126 px. The positive W and H check above keeps
                                // the divisor nonzero.
                                param.width = param.height * imageBean.getW() / imageBean.getH();
                                tagView.setImageBitmap(result);
                                tagView.setLayoutParams(param);
                                tagView.setVisibility(VISIBLE);
                            }
                        }

                        @Override
                        public void loadFail(String url, Bitmap result) {
                            tagView.setTag(null);
                        }

                        @Override
                        public void loadStart(String url, Bitmap result) {
                        }
                    });
        }
    }

    /**
     * 清除ImageView
     */
    protected void clearImageView(@NonNull ImageView imageView) {
        imageView.setImageDrawable(null);
    }

    /**
     * 更新底部bottomView
     */
    protected void updateBottomView(@NonNull FrogItemBottomView bottomView, FrogItemBean bean) {
        // A null bean resets the bottom bar. Otherwise the category, the time and the viewer count
        // as text are passed on; for example, 1500 viewers becomes "1500".
        if (bean == null) {
            bottomView.clearViewByException();
        } else {
            bottomView.updateView(bean.getCategory(), bean.getTime(), String.valueOf(bean.getViewers()));
        }
    }

    /**
     * 更新样式
     */
    public final void setStyle(int style) {
        // An unchanged style returns early, so updateStyleInner is not re-run.
        if (style == mStyle) {
            return;
        }
        mStyle = style;
        updateStyleInner(style);
    }

    /**
     * 更新View内部的Style
     */
    protected abstract void updateStyleInner(int style);

    /**
     * 在数据为null时，clear整个容器内部的View
     */
    protected abstract void clearViewWhenException();

    /**
     * 更新图片View-只有图片变動
     */
    protected abstract void updateImageViewOnly(@NonNull FrogItemBean bean,
                                                @NonNull IEasyImageHandler.IDataSourceInterceptor interceptor);

    /**
     * 更新View-子类实现
     */
    protected abstract boolean updateViewInner(@NonNull FrogItemBean bean,
                                               @NonNull IEasyImageHandler.IDataSourceInterceptor interceptor);

    /**
     * 更新View的入口
     *
     * @return true更新成功, false更新失败
     */
    public boolean updateView(FrogItemBean bean,
                              @NonNull IEasyImageHandler.IDataSourceInterceptor interceptor) {
        // Returns false only here. The same-instance path always reports true, and a new bean
        // returns whatever the subclass reports.
        if (bean == null) {
            clearViewWhenException();
            return false;
        } else if (mCurrentBean == bean) {
            // Same object again: the title and bottom bar are left untouched and only the images
            // and tag are reloaded, with the interceptor passed in this time.
            updateImageViewOnly(bean, interceptor);
            return true;
        }

        // Stored before the subclass runs, so it is kept even when updateViewInner returns false.
        mCurrentBean = bean;
        return updateViewInner(bean, interceptor);
    }

    /**
     * 创建ImageHandler
     */
    public IEasyImageHandler createImageHandler(Context context,
                                                @NonNull IEasyImageHandler.IDataSourceInterceptor interceptor) {
        // Each call builds a new handler with the given interceptor attached; nothing is cached
        // between calls.
        IEasyImageHandler handler = new MyEasyImageHandler(context);
        handler.setDataSourceInterceptor(interceptor);
        return handler;
    }
}
