package com.velrono.android.basicarc.share.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.velrono.android.basicarc.share.ShareController;
import com.velrono.android.basicarc.share.ShareMediaType;
import com.velrono.android.basicarc.share.bean.ShareBean;
import com.velrono.android.basicarc.share.callback.ShareListener;
import com.velrono.android.module.webview.util.ContentShareCallback;

import java.util.EnumMap;
import java.util.Map;

/**
 * Shares a page's picture with the QR code of the page drawn on its lower right corner (so who
 * sees the picture can open the page). The outcome reaches the callback as (code, result): 0 and
 * 1 when shared, 3 and 0 on error, 4 and 0 when cancelled. {@link #stopWeixinShare()} drops a
 * share in progress when the page that asked goes away.
 */
public class ShareQRBitmapHelper {

    private static final int RESULT_SUCCESS = 0;
    private static final int RESULT_ERROR = 3;
    private static final int RESULT_CANCEL = 4;
    /** The QR code's side as a part of the picture's shorter side. */
    private static final float QR_RATIO = 0.25f;
    /** A picture made when the share has none: a white square this many pixels wide. */
    private static final int PLAIN_SIZE = 600;

    private final Context mContext;
    private ContentShareCallback mCallback;
    private boolean mStopped;

    private ShareQRBitmapHelper(Context context) {
        mContext = context;
    }

    public static ShareQRBitmapHelper createInstance(Context context) {
        return new ShareQRBitmapHelper(context);
    }

    public void startShareFromH5(final ShareBean shareBean, ContentShareCallback callback) {
        mCallback = callback;
        mStopped = false;
        ShareImageLoader.load(mContext, shareBean.getImgurl(), shareBean.getLocalImg(), new ShareImageLoader.Callback() {
            @Override
            public void onBitmap(Bitmap bitmap) {
                if (mStopped) {
                    return;
                }
                Bitmap composed = compose(bitmap, shareBean.getContentUrl());
                if (composed == null || !(mContext instanceof Activity)) {
                    finish(RESULT_ERROR, 0);
                    return;
                }
                shareBean.setShareBitmap(composed);
                shareBean.setShareType(ShareBean.SHARE_TYPE_ONLY_BITMAP);
                ShareController.share((Activity) mContext, shareBean, new ShareListener() {
                    @Override
                    public void onResult(ShareMediaType shareMediaType) {
                        finish(RESULT_SUCCESS, 1);
                    }

                    @Override
                    public void onError(ShareMediaType shareMediaType, Throwable throwable) {
                        finish(RESULT_ERROR, 0);
                    }

                    @Override
                    public void onCancel(ShareMediaType shareMediaType) {
                        finish(RESULT_CANCEL, 0);
                    }
                });
            }
        });
    }

    /** Drops the share in progress: nothing more is shared or reported. */
    public void stopWeixinShare() {
        mStopped = true;
        mCallback = null;
    }

    private void finish(int code, int result) {
        ContentShareCallback callback = mCallback;
        mCallback = null;
        if (!mStopped && callback != null) {
            callback.onFinish(code, result);
        }
    }

    /** The picture (or a white square) with the url's QR code on its lower right; null without a url. */
    static Bitmap compose(Bitmap picture, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        int width = picture != null ? picture.getWidth() : PLAIN_SIZE;
        int height = picture != null ? picture.getHeight() : PLAIN_SIZE;
        int side = Math.max(1, (int) (Math.min(width, height) * QR_RATIO));
        Bitmap qr = encodeQR(url, side);
        if (qr == null) {
            return null;
        }
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(Color.WHITE);
        if (picture != null) {
            canvas.drawBitmap(picture, 0, 0, null);
        }
        int margin = side / 10;
        canvas.drawBitmap(qr, width - side - margin, height - side - margin, new Paint());
        return out;
    }

    static Bitmap encodeQR(String text, int side) {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side, hints);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }
}
