/*
 * Uploads a list of image files after preparing each one. On a new thread, each file is decoded,
 * rotated by its EXIF orientation, cropped to a square and scaled to a maximum width. Back on the
 * main thread, each bitmap is quality-compressed towards a target byte size. Once every
 * compression callback has arrived, the files go to ImageUploadTask, whose result reaches the
 * caller's Listener. Settings come from an ImagePickerBean, with the class defaults used when it
 * is null.
 */
package com.velrono.android.module.imagepicker.imagecrop;

import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.support.annotation.NonNull;

import com.velrono.android.basicarc.ui.activity.base.BaseSherlockActivity;
import com.velrono.android.module.imagepicker.beans.ImagePickerBean;
import com.velrono.android.module.imagepicker.pictureselector.PictureTransformHelper;
import com.velrono.android.module.imagepicker.tasks.ImageUploadParam;
import com.velrono.android.module.imagepicker.tasks.ImageUploadTask;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.schedulers.NewThreadScheduler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@NBSInstrumented
public class ImageUploadController {

    /**
     * Used only when the bean is null; a non-null bean always supplies its own getMaxWidth value,
     * whatever it is.
     */
    private static final int DEFAULT_COMPRESS_MAX_WIDTH = 750;
    /**
     * Target size in bytes, passed to compressQualityToTargetSize only when the bean is null.
     */
    private static final int DEFAULT_COMPRESS_MAX_FILE_SIZE = 200000;//200K

    @NonNull
    private BaseSherlockActivity mActivity;

    public ImageUploadController(@NonNull BaseSherlockActivity activity) {
        mActivity = activity;
    }

    public void upload(List<File> imageFileList, ImagePickerBean param, final Listener listener) {
        int compressMaxWidth = param != null ? param.getMaxWidth() : DEFAULT_COMPRESS_MAX_WIDTH;

        // The whole list is emitted once, so the map handles all files in one pass off the main
        // thread, and compression starts on the main thread.
        Observable.just(imageFileList)
                .observeOn(new NewThreadScheduler())
                .map(files -> cropAndCompressWidth(files, compressMaxWidth))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(files -> compressToTargetSize(files, param, listener));
    }

    //对File列表进行裁剪和宽度压缩
    private List<Bitmap> cropAndCompressWidth(List<File> files, int compressMaxWidth) {
        List<Bitmap> images = new ArrayList<>();
        // Null files and files that fail any step are dropped without notice, so the result can be
        // shorter than the input while keeping its order; for example, three files with an
        // undecodable second one give two bitmaps.
        for (File file : files) {
            if (file == null) continue;

            // The EXIF orientation is read from the file itself, because the decoded bitmap does
            // not carry it.
            Bitmap src = NBSBitmapFactoryInstrumentation.decodeFile(file.getPath());
            if (src == null) continue;

            //修正方向
            Bitmap rotated = PictureTransformHelper.getOrientatedBitmap(src, getFileExifOrientation(file));
            if (rotated == null) continue;

            //裁剪
            Bitmap clip = PictureTransformHelper.cropSquare(rotated);
            if (clip == null) continue;

            //宽度压缩
            Bitmap scale = PictureTransformHelper.compressScale(clip, compressMaxWidth);
            if (scale == null) continue;

            images.add(scale);
        }

        return images;
    }

    //对Bitmap列表进行质量压缩，输出File列表
    private void compressToTargetSize(@NonNull List<Bitmap> bitmapList, ImagePickerBean param, final Listener listener) {
        int compressMaxFileSize = param != null ? param.getFileSize() : DEFAULT_COMPRESS_MAX_FILE_SIZE;

        AtomicInteger countHolder = new AtomicInteger(0);
        // Each result is stored at its bitmap's index, so the upload order matches bitmapList even
        // if callbacks arrive out of order.
        final File[] compressResult = new File[bitmapList.size()];

        // With no bitmap left (every file failed, or none was given) nothing can be uploaded.
        if (bitmapList.isEmpty() && listener != null) listener.onFailed(-1, "no image to upload");

        for (int i = 0; i < bitmapList.size(); i++) {
            // A per-iteration copy of i, which the callback needs because it may run after the
            // loop has moved on.
            int finalI = i;

            PictureTransformHelper.compressQualityToTargetSize(bitmapList.get(i), compressMaxFileSize, compressFile -> {
                compressResult[finalI] = compressFile;

                // Completion is counted, not tracked by index: the upload starts only when the
                // count equals the list size. If the helper never calls back for some bitmap, no
                // upload happens.
                if (bitmapList.size() == countHolder.incrementAndGet()) {
                    uploadImage(new ArrayList<>(Arrays.asList(compressResult)), param, listener);
                }
            });
        }
    }

    private void uploadImage(List<File> files, ImagePickerBean param, final Listener listener) {
        // If the activity is already destroyed when compression finishes, nothing is uploaded and
        // the listener hears nothing.
        if (mActivity.isActivityDestroyed()) return;


        ArrayList<File> list = new ArrayList<>(files);
        String uploadUrl = param != null ? param.getUploadUrl() : "";
        ImageUploadParam task = new ImageUploadParam(mActivity, uploadUrl, "", list);

        // The task's outcome is passed straight to the caller's listener, which may be null.
        new ImageUploadTask(mActivity, task, new ImageUploadTask.Listener() {
            @Override
            public void onSuccess(String responseData) {
                if (listener != null) listener.onSuccess(responseData);
            }

            @Override
            public void onFailed(int requestStatus, String requestMessage) {
                if (listener != null) listener.onFailed(requestStatus, requestMessage);
            }
        }).execute2();
    }

    private int getFileExifOrientation(File imageFile) {
        int imageOrientationDegree = 0;
        try {
            String path = imageFile.getAbsolutePath();
            ExifInterface exif = new ExifInterface(path);
            // This is the raw EXIF orientation tag value, not an angle; it is 0 when the tag is
            // absent and stays 0 if the file cannot be read.
            imageOrientationDegree = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);

        } catch (IOException e) {
            e.printStackTrace();
        }

        return imageOrientationDegree;
    }

    /**
     * onFailed is called with -1 when no bitmap survives, and otherwise with the status reported
     * by the upload task.
     */
    public interface Listener {

        void onSuccess(String responseData);

        void onFailed(int requestStatus, String requestMessage);

    }
}
