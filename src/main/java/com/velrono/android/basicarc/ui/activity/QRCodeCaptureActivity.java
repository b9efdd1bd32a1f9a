package com.velrono.android.basicarc.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockSubActivity;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * Scans a QR code with the back camera: preview frames are decoded one at a time until a code is
 * read, which is returned in the "result" extra with RESULT_OK. Without a camera the page closes
 * as cancelled.
 */
@SuppressWarnings("deprecation")
public class QRCodeCaptureActivity extends BaseSherlockSubActivity implements SurfaceHolder.Callback,
        Camera.PreviewCallback {

    private final MultiFormatReader mReader = new MultiFormatReader();
    private Camera mCamera;
    private boolean mDecoding;
    private boolean mDone;
    private SurfaceHolder mHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        mReader.setHints(hints);
        SurfaceView preview = new SurfaceView(this);
        preview.getHolder().addCallback(this);
        setView(preview);
        setTitlebar("扫一扫", com.velrono.android.lib.R.drawable.icon_back, -1, 0);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHolder = holder;
        try {
            mCamera = Camera.open();
            if (mCamera == null) {
                cancel();
                return;
            }
            mCamera.setPreviewDisplay(holder);
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewCallback(this);
            mCamera.startPreview();
        } catch (Exception e) {
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
            cancel();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHolder = null;
        releaseCamera();
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        if (mDecoding || mDone || data == null) {
            return;
        }
        Camera.Size size;
        try {
            size = camera.getParameters().getPreviewSize();
        } catch (RuntimeException e) {
            return;
        }
        final int width = size.width;
        final int height = size.height;
        mDecoding = true;
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                            0, 0, width, height, false);
                    Result result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
                    return result.getText();
                } catch (NotFoundException e) {
                    return null;
                } finally {
                    mReader.reset();
                }
            }

            @Override
            protected void onPostExecute(String text) {
                mDecoding = false;
                if (text != null && !mDone) {
                    mDone = true;
                    Intent result = new Intent();
                    result.putExtra("result", text);
                    setResult(Activity.RESULT_OK, result);
                    finish();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void cancel() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mCamera == null && mHolder != null && !mDone) {
            surfaceCreated(mHolder);
        }
    }
}
