/*
 * Shares to the Alipay client through its share SDK, either to a friend session or to the
 * timeline, chosen by the bean's target. share first creates the SDK API object and checks that
 * the client is installed and able to share. It then registers the listener with ShareController
 * and lets the base class dispatch by share type into the web page, image or text builders;
 * mini-program and multi-image shares return false. Each builder fills an APMediaMessage, wraps it
 * in a SendMessageToZFB.Req with a timestamped transaction id and a scene, and returns what
 * sendReq reports. Bitmaps are shrunk by repeated JPEG re-encoding against a byte limit before
 * they are attached.
 */
package com.velrono.android.basicarc.share.handler;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.share.sdk.openapi.APAPIFactory;
import com.alipay.share.sdk.openapi.APImageObject;
import com.alipay.share.sdk.openapi.APMediaMessage;
import com.alipay.share.sdk.openapi.APTextObject;
import com.alipay.share.sdk.openapi.APWebPageObject;
import com.alipay.share.sdk.openapi.IAPApi;
import com.alipay.share.sdk.openapi.SendMessageToZFB;
import com.velrono.android.base.general.util.FileUtil;
import com.velrono.android.basicarc.share.ShareController;
import com.velrono.android.basicarc.share.ShareMediaType;
import com.velrono.android.basicarc.share.bean.ShareBean;
import com.velrono.android.basicarc.share.callback.ShareListener;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * @description:  支付宝的分享策略
 */
@NBSInstrumented
public class AliShareHandler extends BaseShareHandler {
    /**
     * Byte limit passed to compressBitmap for the web page thumbnail when it comes from the
     * default drawable.
     */
    private static final int MAX_THUMB_BITMAP_SIZE = 32768; //32kb
    /**
     * Byte limit used by bmp2byteArr when image bytes are embedded directly in an image share.
     */
    private static final int MAX_IMAGE_DATA_SIZE = 512000;
    /**
     * Assigned at the start of every share call; the shareWith* overrides read it, so they depend
     * on share having set it earlier in the same call.
     */
    private IAPApi mApi;


    @Override
    public boolean share(@NonNull Activity activity, @NonNull ShareBean shareBean, ShareListener shareListener) {
        // A new API object is created for each share call, before the base dispatch, so the
        // builders always use the object that was just checked.
        mApi = APAPIFactory.createZFBApi(activity, "YOUR_ALIPAY_APP_ID", false);
        // Only the target "zfb_session" (any case) counts as a friend session; every other target,
        // such as "zfb_timeline", is treated as the timeline.
        boolean isBackFriend = isAliSession(shareBean.getTarget());
        if (!checkAliEnvironment(activity, mApi, isBackFriend)) {
            return false;
        }
        ShareMediaType shareMediaType = isBackFriend ? ShareMediaType.ZFB_SESSION : ShareMediaType.ZFB_TIMELINE;
        // The listener is registered before any request is sent; the builders below never call it
        // themselves.
        ShareController.setListener(shareListener, shareMediaType);
        return super.share(activity, shareBean, shareListener);
    }

    private boolean checkAliEnvironment(final Context context, final IAPApi api, final boolean isBackFriend) {
        // Timeline shares need a client version code of at least 84, so a timeline share on
        // version 83 shows the toast and returns false. Session shares skip this check but still
        // go through checkZFBShare.
        if (!isBackFriend && api.getZFBVersionCode() < 84) {
            Toast.makeText(context, "您安装的支付宝客户端不支持分享到生活圈", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return checkZFBShare(context, api);
        }

    }

    private boolean isAliSession(String target) {
        return "zfb_session".equalsIgnoreCase(target);
    }

    private boolean checkZFBShare(Context context, IAPApi iapApi) {
        // A null context returns false without a toast, because a toast needs a context to show.
        if (context == null) {
            return false;
        }
        if (!iapApi.isZFBAppInstalled()) {
            Toast.makeText(context, "您还没有安装支付宝客户端", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!iapApi.isZFBSupportAPI()) {
            Toast.makeText(context, "当前支付宝版本不支持分享", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    boolean shareWithWebPage(Activity activity, ShareBean shareBean, ShareListener shareListener) {
        // The scene is derived again from the bean's target, so it matches the one share used for
        // the environment check.
        return share2Alipay(activity, mApi, shareBean, isAliSession(shareBean.getTarget()));
    }


    @Override
    boolean shareWithImage(Activity activity, ShareBean shareBean, ShareListener shareListener) {
        return share2AplipayOnlyBitmap(activity, mApi, shareBean, isAliSession(shareBean.getTarget()));
    }

    @Override
    boolean shareWithText(Activity activity, ShareBean shareBean, ShareListener shareListener) {
        return share2AlipayOnlyText(mApi, shareBean, isAliSession(shareBean.getTarget()));
    }

    @Override
    boolean shareWithWXXCX(Activity activity, ShareBean shareBean, ShareListener shareListener) {
        // Mini-program and multi-image shares have no Alipay form here and report false.
        return false;
    }

    @Override
    boolean shareWithMultipleImage(Activity activity, ShareBean shareBean, ShareListener shareListener) {
        return false;
    }

    private boolean share2Alipay(final Context context, final IAPApi api, final ShareBean shareBean, final boolean isBackFriend) {
        APMediaMessage mediaMessage = new APMediaMessage();
        // A web page share needs a link; with an empty content URL nothing is sent and false is
        // returned.
        if (TextUtils.isEmpty(shareBean.getContentUrl())) {
            return false;
        } else {
            APWebPageObject webPageObject = new APWebPageObject();
            webPageObject.webpageUrl = shareBean.getContentUrl();
            mediaMessage.title = shareBean.getTitle();
            mediaMessage.description = shareBean.getContent();
            mediaMessage.mediaObject = webPageObject;
            // A remote image URL is handed to the SDK as is. Otherwise the default drawable is
            // decoded and compressed toward 32 KB for the thumbnail.
            if (!TextUtils.isEmpty(shareBean.getImgurl())) {
                mediaMessage.thumbUrl = shareBean.getImgurl();
            } else {
                Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), shareBean.getDefaultId());
                mediaMessage.setThumbImage(compressBitmap(bitmap, MAX_THUMB_BITMAP_SIZE));
                // compressBitmap returns a new bitmap decoded from the JPEG bytes, so the decoded
                // source can be recycled once the thumbnail is set.
                bitmap.recycle();
            }
            SendMessageToZFB.Req req = new SendMessageToZFB.Req();
            req.message = mediaMessage;
            // The transaction id is the prefix "webShare" followed by the current time in
            // milliseconds.
            req.transaction = "webShare" + String.valueOf(System.currentTimeMillis());
            req.scene = isBackFriend ? SendMessageToZFB.Req.ZFBSceneSession : SendMessageToZFB.Req.ZFBSceneTimeLine;
            return api.sendReq(req);
        }
    }

    /**
     * Re-encodes as JPEG until the bytes fit. The first try is quality 100, then 90, 85, 80 and so
     * on down to 0. The quality-0 result is kept even if it still exceeds the limit.
     */
    private static Bitmap compressBitmap(final Bitmap bitmap, final long thumbMaxSize) {
        // The loop starts at 90 because quality 100 is encoded once before it. For example, with a
        // 32768 limit and a first result of 40000 bytes, the loop re-encodes at 90; if that gives
        // 30000 bytes, the next check stops with quality already lowered to 85.
        int quality = 90;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        while (true) {
            if (outputStream.toByteArray().length <= thumbMaxSize || quality < 0) {
                break;
            }
            outputStream.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            quality -= 5;
        }
        // The kept bytes are decoded back into a new Bitmap; the input bitmap is not modified.
        return NBSBitmapFactoryInstrumentation.decodeStream(new ByteArrayInputStream(outputStream.toByteArray()), null, null);
    }

    private boolean share2AlipayOnlyText(final IAPApi api, final ShareBean shareBean, final boolean isBackFriend) {
        APTextObject textObject = new APTextObject();
        textObject.text = shareBean.getContent();
        return sendReq(api, shareBean, textObject, "textShare", isBackFriend);
    }

    private boolean share2AplipayOnlyBitmap(final Context context, final IAPApi api, final ShareBean shareBean, final boolean isBackFriend) {
        APImageObject imageObject = new APImageObject();
        // Image sources are tried in order: in-memory bitmap, image URL, local file path, then the
        // default drawable resource. Only the first and the last are embedded as bytes.
        if (shareBean.getShareBitmap() != null) {
            imageObject.imageData = bmp2byteArr(shareBean.getShareBitmap());
        } else if(!TextUtils.isEmpty(shareBean.getImgurl())){
            imageObject.imageUrl = shareBean.getImgurl();
        } else if(!TextUtils.isEmpty(shareBean.getLocalImg())) {
            imageObject.setImagePath(shareBean.getLocalImg());
            } else {
            Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), shareBean.getDefaultId());
            imageObject.imageData = bmp2byteArr(bitmap);
        }
        return sendReq(api, shareBean, imageObject, "imageShare", isBackFriend);
    }

    private boolean sendReq(final IAPApi api, final ShareBean shareBean,
                            final APMediaMessage.IMediaObject mediaObject, final String transation, final boolean isBackFriend) {
        APMediaMessage mediaMessage = new APMediaMessage();
        mediaMessage.mediaObject = mediaObject;
        mediaMessage.title = shareBean.getTitle();
        mediaMessage.description = shareBean.getContent();
        SendMessageToZFB.Req req = new SendMessageToZFB.Req();
        req.message = mediaMessage;
        req.transaction = transation + String.valueOf(System.currentTimeMillis());
        req.scene = isBackFriend ? SendMessageToZFB.Req.ZFBSceneSession : SendMessageToZFB.Req.ZFBSceneTimeLine;
        return api.sendReq(req);
    }


    private static byte[] bmp2byteArr(final Bitmap bmp) {
        // A null or already recycled bitmap yields null instead of bytes.
        if (bmp != null && !bmp.isRecycled()) {
            ByteArrayOutputStream bmpByte = new ByteArrayOutputStream();
            Bitmap compressBit = compressBitmap(bmp, MAX_IMAGE_DATA_SIZE);
            // The size-limited bitmap is encoded once more at quality 100, so the returned array
            // comes from this second encoding rather than from the bytes compressBitmap measured.
            compressBit.compress(Bitmap.CompressFormat.JPEG, 100, bmpByte);
            byte[] bmpData = bmpByte.toByteArray();
            FileUtil.closeStream(bmpByte);
            return bmpData;
        }

        return null;
    }
}
