/*
 * Static helpers turn Bitmaps into square, scaled, rotated or size-limited images, and write the
 * size-limited results to temporary files through FileUtils. Cropping, scaling and rotation return
 * a new Bitmap, or the input itself when nothing needs to change. The size path encodes the bitmap
 * as JPEG at different qualities and binary-searches the quality against a byte limit.
 * compressQualityToTargetSize runs that search on a new thread and hands the file to the callback
 * on the Android main thread. getVideoThumbnailWithTargetSize grabs a frame, scales it, then
 * reuses the same search; no state is kept between calls.
 */
package com.velrono.android.module.imagepicker.pictureselector;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.support.annotation.NonNull;

import com.velrono.android.module.imagepicker.pictureselector.tools.FileUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.schedulers.NewThreadScheduler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * 图片处理工具
 * <p>
 * 1、拍照旋转图片问题 2、大图片缩略图(缩小) 3、大图片压缩到指定大小
 */

public class PictureTransformHelper {


    /**
     * 裁剪到正方形
     *
     * @param bitmap
     * @return
     */
    public static Bitmap cropSquare(@NonNull Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        if (width == height) {
            return bitmap;
        }

        // The shorter side sets the crop size and the longer side is centered: a 400x600 bitmap
        // gives cropSize 400, x 0 and y (600-400)/2 = 100.
        boolean isGtWidth = width < height;
        int cropSize = isGtWidth ? width : height;
        int x = isGtWidth ? 0 : (width - height) / 2;
        int y = isGtWidth ? (height - width) / 2 : 0;

        Bitmap cortBitmap = Bitmap.createBitmap(bitmap, x, y, cropSize, cropSize);
        return cortBitmap;
    }

    /**
     * 按指定宽度等比压缩图片
     *
     * @param bitmap
     * @param width  想要压缩的目标宽度
     * @return
     */
    public static Bitmap compressScale(@NonNull Bitmap bitmap, int width) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        // Only shrinks: a width of 0 or one larger than the bitmap returns the input unchanged.
        // For 1000x800 and width 500, newHeight is 800*0.5 = 400, and the cast drops any fraction.
        if (width != 0 && width <= bitmapWidth) {
            //这种写法是按指定宽度等比例缩放
            int newHeight = (int) (bitmapHeight * ((float) width / bitmapWidth));
            return Bitmap.createScaledBitmap(bitmap, width, newHeight, false);
        }
        return bitmap;
    }

    /**
     * 裁剪到正方邢，并且压缩
     *
     * @param bitmap
     * @param width
     * @return
     */
    public static Bitmap cropSquareAndCompress(@NonNull Bitmap bitmap, int width) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        // Same centering as cropSquare, but equal sides still go through createBitmap, with
        // cropSize h and x = y = 0.
        boolean isGtWidth = w < h;
        int cropSize = isGtWidth ? w : h;
        int x = isGtWidth ? 0 : (w - h) / 2;
        int y = isGtWidth ? (h - w) / 2 : 0;

        Matrix matrix = new Matrix();
        float scale = 1;
        // Scale stays 1 unless the target is smaller than the square: a 600 crop with width 300
        // gives 0.5 and a 300x300 result, applied by the matrix inside the same createBitmap call.
        if (width != 0 && width < cropSize) {
            scale = (float) width / cropSize;
        }
        matrix.setScale(scale, scale);
        Bitmap cortBitmap = Bitmap.createBitmap(bitmap, x, y, cropSize, cropSize, matrix, false);
        return cortBitmap;
    }


    /**
     * 压缩图片到特定大小，默认单位为字节B
     *
     * @param bitmap  原图
     * @param bytes   压缩的大小，单位B
     * @param compressCallback 回调压缩结果
     */
    public static void compressQualityToTargetSize(@NonNull Bitmap bitmap, int bytes, CompressCallback compressCallback) {
        // Encoding runs on a new thread and the result is observed on the main thread; with a null
        // callback the file is still written but nobody is told.
        Observable.create((ObservableOnSubscribe<File>) obs -> {
            File picFile = getTargetSizeData(bitmap, bytes);
            obs.onNext(picFile);
        }).subscribeOn(new NewThreadScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(picFile -> {
                    if (compressCallback != null) {
                        compressCallback.compressSuccess(picFile);
                    }
                });

    }

    /**
     * 压缩到指定大小的byte[]
     *
     * @param bitmap
     * @param maxBytes 传0创建原图Tmp File
     * @return
     */
    public static File getTargetSizeData(@NonNull Bitmap bitmap, int maxBytes) {
        // Zero skips quality compression and writes the bitmap through FileUtils as it is.
        if (maxBytes == 0) return FileUtils.createTmpPicFile(bitmap);
        //调节品质时，看看100有没有大过需要压缩的值;0没有小过最终数据，其次调节品质时0代表质量最差
        byte[] maxData = getBitmapBytesWithQuality(bitmap, 100);
        byte[] minData = getBitmapBytesWithQuality(bitmap, 0);

        // If quality 100 already fits, the best quality is kept; if even quality 0 is over the
        // limit, that smallest encoding is returned although it is still too large.
        if (maxData != null && maxData.length > 0 && maxData.length < maxBytes) {
            return FileUtils.createTmpPicFromBytes(maxData);
        } else if (minData != null && minData.length > maxBytes) {
            return FileUtils.createTmpPicFromBytes(minData);
        } else {
            // Binary search over quality 0 to 100 keeps the last encoding under maxBytes in
            // minData. For example, 50 is tried first; if it fits, min becomes 51 and 75 is tried
            // next. If no tried quality fits, minData still holds the quality-0 encoding, which
            // this branch knows is within the limit.
            int min = 0, max = 100, middle = 0;
            while (min <= max) {  // 二分法查找
                middle = (min + max) >>> 1;// 无符号右移，相当于除2
                byte[] middleData = getBitmapBytesWithQuality(bitmap, middle);
                int middleSize = middleData != null ? middleData.length : 0;
                if (middleSize < maxBytes) {
                    min = middle + 1;
                    minData = middleData;
                } else if (middleSize > maxBytes) {
                    max = middle - 1;
                } else {
                    // 正好等于目标大小，直接使用
                    minData = middleData;
                    break;
                }
            }
            return FileUtils.createTmpPicFromBytes(minData);
        }
    }

    //通过调节图片品质，拿到质量不同的数据
    private static byte[] getBitmapBytesWithQuality(@NonNull Bitmap bitmap, int quality) {
        // Qualities outside 0 to 100 return null, which the search treats as size 0.
        if (quality < 0 || quality > 100) return null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        //质量压缩方法 100：压缩率最小为100，表示不压缩
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        byte[] data = baos.toByteArray();
        try {
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 获取视频缩略图，按指定宽度缩放后保存为临时文件
     */

    public static File getVideoThumbnailWithTargetSize(String videoPath, int reqWidth, int needMaxSize) {
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        Bitmap thumb;
        try {
            // The retriever is released in finally even if setDataSource or the frame grab throws;
            // those exceptions still reach the caller.
            media.setDataSource(videoPath);
            thumb = media.getFrameAtTime();
        } finally {
            try {
                media.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A video without a retrievable frame yields null instead of a file.
        if (thumb == null) return null;
        thumb = compressScale(thumb, reqWidth);
        //设定需要小于指定字节数
        if (needMaxSize > 0) {
            return getTargetSizeData(thumb, needMaxSize);
        } else {
            return FileUtils.createTmpPicFile(thumb);
        }
    }


    /**
     * 获取方向角度正确的图像
     *
     * @param src
     * @param orientation
     * @return
     */
    public static Bitmap getOrientatedBitmap(Bitmap src, int orientation) {
        int rotationAngle = 0;
        // Only the three plain rotation tags map to an angle; flips, transposes and unknown values
        // return src unchanged.
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90)
            rotationAngle = 90;
        else if (orientation == ExifInterface.ORIENTATION_ROTATE_180)
            rotationAngle = 180;
        else if (orientation == ExifInterface.ORIENTATION_ROTATE_270)
            rotationAngle = 270;

        if (rotationAngle == 0) return src;

        Matrix matrix = new Matrix();
        matrix.postRotate(rotationAngle);
        Bitmap targetBitmap = src;
        try {
            // For 90 and 270 the rotated bitmap has width and height swapped; filtering smooths
            // the resample. If creation throws an Exception, the unrotated src is returned.
            targetBitmap = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return targetBitmap;
    }


    /**
     * 压缩回调
     */
    public interface CompressCallback {
        /**
         * Invoked on the main thread with the file produced by getTargetSizeData.
         */
        void compressSuccess(File compressedFile);
    }

}
