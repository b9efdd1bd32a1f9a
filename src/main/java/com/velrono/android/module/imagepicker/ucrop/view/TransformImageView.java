package com.velrono.android.module.imagepicker.ucrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;

/**
 * An image view whose picture is moved, scaled and turned by a matrix. setImageUri loads the
 * source (scaled down to at most twice the view's longest side) and remembers where the result
 * goes.
 */
public class TransformImageView extends ImageView {

    /** Hears the image loading and the transforms applied to it. */
    public interface TransformImageListener {
        void onLoadComplete();

        void onLoadFailure(@NonNull Exception e);

        void onRotate(float currentAngle);

        void onScale(float currentScale);
    }

    protected final Matrix mMatrix = new Matrix();
    protected Bitmap mBitmap;
    protected Uri mOutputUri;
    protected TransformImageListener mListener;
    /** How much the loaded bitmap was scaled down from the source. */
    protected int mSampleSize = 1;

    public TransformImageView(Context context) {
        this(context, null);
    }

    public TransformImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setTransformImageListener(TransformImageListener listener) {
        mListener = listener;
    }

    public void setImageUri(@NonNull Uri inputUri, Uri outputUri) {
        mOutputUri = outputUri;
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            decode(inputUri, bounds);
            int limit = Math.max(getResources().getDisplayMetrics().widthPixels,
                    getResources().getDisplayMetrics().heightPixels) * 2;
            mSampleSize = 1;
            while (bounds.outWidth / mSampleSize > limit || bounds.outHeight / mSampleSize > limit) {
                mSampleSize *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = mSampleSize;
            Bitmap bitmap = decode(inputUri, options);
            if (bitmap == null) {
                throw new IllegalArgumentException("cannot decode " + inputUri);
            }
            mBitmap = bitmap;
            setImageBitmap(bitmap);
            onImageLaidOut();
            if (mListener != null) {
                mListener.onLoadComplete();
            }
        } catch (Exception e) {
            if (mListener != null) {
                mListener.onLoadFailure(e);
            }
        }
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options options) throws java.io.IOException {
        InputStream in = getContext().getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new java.io.FileNotFoundException(uri.toString());
        }
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    /** Places a newly loaded image; subclasses fit it to their crop area. */
    protected void onImageLaidOut() {
        setImageMatrix(mMatrix);
    }

    public void postScale(float deltaScale, float px, float py) {
        mMatrix.postScale(deltaScale, deltaScale, px, py);
        setImageMatrix(mMatrix);
        if (mListener != null) {
            mListener.onScale(getCurrentScale());
        }
    }

    public void postTranslate(float dx, float dy) {
        mMatrix.postTranslate(dx, dy);
        setImageMatrix(mMatrix);
    }

    public void postRotate(float degrees, float px, float py) {
        mMatrix.postRotate(degrees, px, py);
        setImageMatrix(mMatrix);
        if (mListener != null) {
            mListener.onRotate(getCurrentAngle());
        }
    }

    public float getCurrentScale() {
        float[] values = new float[9];
        mMatrix.getValues(values);
        return (float) Math.sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X]
                + values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y]);
    }

    public float getCurrentAngle() {
        float[] values = new float[9];
        mMatrix.getValues(values);
        return (float) -(Math.atan2(values[Matrix.MSKEW_X], values[Matrix.MSCALE_X]) * (180 / Math.PI));
    }
}
