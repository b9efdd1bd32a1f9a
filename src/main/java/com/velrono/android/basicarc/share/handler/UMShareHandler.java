/*
 * Base class for platforms shared through the Umeng library: a subclass names the platform in
 * getShareMedia and may adjust the bean in beforeShare. Web page, image, text and mini-program
 * shares each turn the bean into Umeng media and start a ShareAction, returning true once it is
 * started; multi-image returns false. The library reports the outcome later through a
 * UMShareListener, which forwards result, error and cancel to the caller's listener, mapped from
 * the bean's target. SINA shares stop early with a toast when the application flag for it is off.
 */
package com.velrono.android.basicarc.share.handler;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.share.ShareMediaType;
import com.velrono.android.basicarc.share.bean.ShareBean;
import com.velrono.android.basicarc.share.callback.ShareListener;
import com.velrono.android.basicarc.util.VelronoToast;
import com.velrono.android.lib.R;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

/**
 * @description: umeng三方分享的统一处理
 */
@NBSInstrumented
public abstract class UMShareHandler extends BaseShareHandler {

    /**
     * Pixel-count limit (width times height) that createThumbnail scales a shared bitmap toward.
     */
    private static final int THUMBNAIL_LIMIT_SIZE = 115000;

    @Override
    boolean shareWithWebPage(Activity activity, ShareBean shareBean, ShareListener shareListener) {
        // true means only that the share was started; the outcome arrives later through the
        // listener.
        shareWithWebPageByUM(activity, getShareMedia(), beforeShare(activity, shareBean), shareListener);
        return true;
    }

    @Override
    boolean shareWithImage(Activity activity, ShareBean shareBean, ShareListener shareListener) {
        // Clearing the text and link changes the caller's bean, so image shares carry only the
        // picture. The clearing happens before beforeShare sees the bean.
        shareBean.setContent("");
        shareBean.setContentUrl("");
        shareWithImageAndTextByUM(activity, getShareMedia(), beforeShare(activity, shareBean), shareListener);
        return true;
    }

    @Override
    boolean shareWithText(Activity activity, ShareBean shareBean, ShareListener shareListener) {
        // Text shares drop the link and the image. Type 4 is also what makes
        // shareWithImageAndTextByUM skip building an image.
        shareBean.setContentUrl("");
        shareBean.setImageUrl("");
        if(TextUtils.isEmpty(shareBean.getContent())){
            //如果分享的内容为空，那么设置一个空格
            shareBean.setContent(" ");
        }
        shareWithImageAndTextByUM(activity, getShareMedia(), beforeShare(activity, shareBean), shareListener);
        return true;
    }

    @Override
    boolean shareWithWXXCX(Activity activity, ShareBean shareBean, ShareListener shareListener) {
        shareWithXCXByUM(activity, getShareMedia(), beforeShare(activity, shareBean), shareListener);
        return true;
    }

    @Override
    boolean shareWithMultipleImage(Activity activity, ShareBean shareBean, ShareListener shareListener) {
        // Multi-image shares are not supported through this path.
        return false;
    }

    private void shareWithWebPageByUM(Activity activity, SHARE_MEDIA shareMedia
            , @NonNull final ShareBean shareBean, final ShareListener listener) {
        // When SINA is switched off in the application, a toast is shown and nothing is shared,
        // yet the calling shareWith* method still returns true.
        if(SHARE_MEDIA.SINA == shareMedia
            && !VelronoApplication.isSinaSupported){
            VelronoToast.makeText(activity, R.string.sina_share_closed, Toast.LENGTH_LONG).show();
            return;
        }
        // The image serves as the web card's thumbnail.
        UMImage image = getUmImage(activity, shareBean);
        UMWeb web = new UMWeb(shareBean.getContentUrl());
        web.setTitle(shareBean.getTitle());
        web.setDescription(shareBean.getContent());
        web.setThumb(image);
        // onStart does nothing. Result, error and cancel reach the caller's listener, and each is
        // skipped when that listener is null.
        new ShareAction(activity).setPlatform(shareMedia).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA shareMedia) {

            }

            @Override
            public void onResult(SHARE_MEDIA shareMedia) {
                if (listener != null) {
                    listener.onResult(ShareMediaType.getShareMediaType(shareBean.getTarget()));
                }
            }

            @Override
            public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
                if (listener != null) {
                    listener.onError(ShareMediaType.getShareMediaType(shareBean.getTarget()), throwable);
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA shareMedia) {
                if (listener != null) {
                    listener.onCancel(ShareMediaType.getShareMediaType(shareBean.getTarget()));
                }
            }
        }).withMedia(web).share();
    }

    private void shareWithImageAndTextByUM(Activity activity, SHARE_MEDIA shareMedia
            , @NonNull final ShareBean shareBean, final ShareListener listener) {
        if(SHARE_MEDIA.SINA == shareMedia
                && !VelronoApplication.isSinaSupported){
            VelronoToast.makeText(activity, R.string.sina_share_closed, Toast.LENGTH_LONG).show();
            return;
        }
        UMImage image = null;
        // Type 4 is plain text, so no image is built and withMedia receives null.
        if (shareBean.getShareType() != 4){
            image = getUmImage(activity, shareBean);
        }
        new ShareAction(activity).setPlatform(shareMedia).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA shareMedia) {

            }

            @Override
            public void onResult(SHARE_MEDIA shareMedia) {
                if (listener != null) {
                    listener.onResult(ShareMediaType.getShareMediaType(shareBean.getTarget()));
                }
            }

            @Override
            public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
                if (listener != null) {
                    listener.onError(ShareMediaType.getShareMediaType(shareBean.getTarget()), throwable);
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA shareMedia) {
                if (listener != null) {
                    listener.onCancel(ShareMediaType.getShareMediaType(shareBean.getTarget()));
                }
            }
        }).withText(shareBean.getContent()).withMedia(image).share();
    }

    private UMImage getUmImage(Activity activity, @NonNull ShareBean shareBean) {
        UMImage image;
        // Image sources are tried in order: in-memory bitmap, image URL, local file, then default
        // drawable resource. A bitmap gets a downscaled thumbnail from createThumbnail, while an
        // image URL is reused as its own thumbnail.
        if (shareBean.getShareBitmap() != null) {
            image = new UMImage(activity, shareBean.getShareBitmap());
            image.setThumb(new UMImage(activity, createThumbnail(shareBean.getShareBitmap())));
        } else if (!TextUtils.isEmpty(shareBean.getImgurl())) {
            image = new UMImage(activity, shareBean.getImgurl());
            image.setThumb(new UMImage(activity, shareBean.getImgurl()));
        } else if(!TextUtils.isEmpty(shareBean.getLocalImg())) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap bitmap =  NBSBitmapFactoryInstrumentation.decodeFile(shareBean.getLocalImg(), options);
            // decodeFile fills outWidth and outHeight, so the thumbnail is a third of each side;
            // for example, a 900×600 file gives 300×200.
            int width = options.outWidth;
            int height = options.outHeight;
            image = new UMImage(activity, bitmap);
            image.setThumb(new UMImage(activity, ThumbnailUtils.extractThumbnail(bitmap, width / 3, height / 3)));
        } else {
            // Falls back to the bean's default resource id, with no separate thumbnail.
            image = new UMImage(activity, shareBean.getDefaultId());
        }
        return image;
    }

    private void shareWithXCXByUM(Activity activity, SHARE_MEDIA shareMedia
            , @NonNull final ShareBean shareBean, final ShareListener listener) {
        if(SHARE_MEDIA.SINA == shareMedia
                && !VelronoApplication.isSinaSupported){
            VelronoToast.makeText(activity, R.string.sina_share_closed, Toast.LENGTH_LONG).show();
            return;
        }
        UMMin umMini = getUMMin(activity, shareBean);
        new ShareAction(activity).setPlatform(shareMedia).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA shareMedia) {

            }

            @Override
            public void onResult(SHARE_MEDIA shareMedia) {
                if (listener != null) {
                    listener.onResult(ShareMediaType.getShareMediaType(shareBean.getTarget()));
                }
            }

            @Override
            public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
                if (listener != null) {
                    listener.onError(ShareMediaType.getShareMediaType(shareBean.getTarget()), throwable);
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA shareMedia) {
                if (listener != null) {
                    listener.onCancel(ShareMediaType.getShareMediaType(shareBean.getTarget()));
                }
            }
        }).withMedia(umMini).share();
    }

    private UMMin getUMMin(Activity activity, ShareBean shareBean) {
        UMImage umImage = getUmImage(activity, shareBean);
        UMMin umMini = new UMMin(shareBean.getContentUrl());
        // An empty title becomes a single space. The path is set only when present, and the
        // username comes straight from the bean.
        if (TextUtils.isEmpty(shareBean.getTitle())) {
            umMini.setTitle(" "); //标题为空时设置一个空格
        } else {
            umMini.setTitle(shareBean.getTitle());
        }
        umMini.setDescription(shareBean.getContent());
        umMini.setThumb(umImage);
        umMini.setUserName(shareBean.getUsername());
        if (!TextUtils.isEmpty(shareBean.getPath())) {
            umMini.setPath(shareBean.getPath());
        }
        return umMini;
    }

    private static Bitmap createThumbnail(final Bitmap bitmap) {
        int w = bitmap.getWidth(),
                h = bitmap.getHeight();
        // Example: 1080×1920 is 2073600 pixels, and 2073600 / 115000 is 18 in integer division.
        // √18 ≈ 4.24 rounds up to 5, so the thumbnail is 216×384. Because of the integer division,
        // any image up to 229999 pixels keeps sampleSize 1.
        int picSize = w * h;
        int sampleSize;

        if (picSize > THUMBNAIL_LIMIT_SIZE) {
            sampleSize = (int) Math.ceil(Math.sqrt(picSize / THUMBNAIL_LIMIT_SIZE));
        } else {
            sampleSize = 1;
        }
        if (sampleSize < 1) {
            sampleSize = 1;
        }

        // Both sides are divided by the same factor, so the thumbnail keeps the source's aspect
        // ratio; the source bitmap is not recycled here.
        Bitmap bmp = ThumbnailUtils.extractThumbnail(bitmap, w / sampleSize, h / sampleSize);
        return bmp;
    }

    /**
     * 有的分享操作需要在分享之前处理
     */
    @NonNull
    protected ShareBean beforeShare(Activity activity, @NonNull final ShareBean shareBean) {
        // The default hook returns the bean unchanged. It runs after the per-type clearing and
        // before the media objects are built, and QQShareHandler overrides it.
        return shareBean;
    }

    /**
     * The platform that every ShareAction built here targets.
     */
    @NonNull
    protected abstract SHARE_MEDIA getShareMedia();
}
