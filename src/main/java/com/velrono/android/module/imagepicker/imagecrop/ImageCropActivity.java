/*
 * Crops one image to a square with GestureCropImageView and returns the source and output Uris to
 * the caller. makeIntent puts both Uris in the intent, creating the output file through
 * FileUtils.createCropFile; onCreate wires the views and then loads the input into the cropper,
 * which fades in once the load completes. Tapping crop saves a JPEG at quality 90 and finishes
 * with RESULT_OK carrying InputUri and OutputUri. Cancel finishes without setting a result, so the
 * caller gets RESULT_CANCELED, while a failed or impossible load finishes with result code 96 and
 * the exception under the Error key.
 */
package com.velrono.android.module.imagepicker.imagecrop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.Toast;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockActivity;
import com.velrono.android.basicarc.util.VelronoToast;
import com.velrono.android.basicarc.util.statusbar.ImmersionBar;
import com.velrono.android.lib.R;
import com.velrono.android.module.imagepicker.ImagePickerRecorder;
import com.velrono.android.module.imagepicker.pictureselector.tools.FileUtils;
import com.velrono.android.module.imagepicker.ucrop.callback.BitmapCropCallback;
import com.velrono.android.module.imagepicker.ucrop.view.GestureCropImageView;
import com.velrono.android.module.imagepicker.ucrop.view.OverlayView;
import com.velrono.android.module.imagepicker.ucrop.view.TransformImageView;
import com.velrono.android.module.imagepicker.ucrop.view.UCropView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.io.File;

@NBSInstrumented
public class ImageCropActivity extends BaseSherlockActivity implements View.OnClickListener {

    /**
     * Format and quality are assigned only from these constants, so every crop is written as JPEG
     * at quality 90.
     */
    public static final Bitmap.CompressFormat DEFAULT_COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;
    public static final int                   DEFAULT_COMPRESS_QUALITY = 90;

    public NBSTraceUnit _nbs_trace;

    /**
     * Fades the cropper in once the image has loaded; a load failure ends the activity with the
     * error result; rotate and scale events are ignored.
     */
    private TransformImageView.TransformImageListener mTransformImageListener =
            new TransformImageView.TransformImageListener() {
                @Override
                public void onLoadComplete() {
                    mUCropView.animate()
                            .alpha(1)
                            .setDuration(300)
                            .setInterpolator(new AccelerateInterpolator());
                }

                @Override
                public void onLoadFailure(@NonNull Exception e) {
                    setResultError(e);
                    closeActivity();
                }

                @Override
                public void onRotate(float currentAngle) {

                }

                @Override
                public void onScale(float currentScale) {

                }
            };
    private UCropView             mUCropView;
    private GestureCropImageView  mGestureCropImageView;
    private OverlayView           mOverlayView;
    private Bitmap.CompressFormat mCompressFormat          = DEFAULT_COMPRESS_FORMAT;
    private int                   mCompressQuality         = DEFAULT_COMPRESS_QUALITY;
    private Uri mInputUri;
    private View mDoCropView;
    private View mCancelCropView;

    /**
     * A new output file is created for each call, derived from the source by
     * FileUtils.createCropFile, so the source file itself is not overwritten by the crop.
     */
    public static Intent makeIntent(Context context, @NonNull File sourceFile) {
        Intent intent = new Intent(context, ImageCropActivity.class);
        Bundle extra = new Bundle();
        extra.putParcelable("com.velrono.android.lib.InputUri", Uri.fromFile(sourceFile));

        File outputFile = FileUtils.createCropFile(sourceFile);
        extra.putParcelable("com.velrono.android.lib.OutputUri", Uri.fromFile(outputFile));
        intent.putExtras(extra);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);

        // initViews must run first, because setImageData uses the cropper and overlay views it
        // looks up.
        setView2(R.layout.activity_image_crop, 2, true);
        initViews();
        setImageData();

        NBSAppInstrumentation.activityCreateEndIns();//该处勿删
    }

    private void initViews() {
        mUCropView = (UCropView) findViewById(R.id.ucrop);
        mDoCropView = findViewById(R.id.do_crop);
        mCancelCropView = findViewById(R.id.cancel_crop);

        mOverlayView = mUCropView.getOverlayView();
        mGestureCropImageView = mUCropView.getCropImageView();
        mGestureCropImageView.setTransformImageListener(mTransformImageListener);

        mDoCropView.setOnClickListener(this);
        mCancelCropView.setOnClickListener(this);
    }

    private void setImageData() {
        final Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        Uri inputUri = intent.getParcelableExtra("com.velrono.android.lib.InputUri");
        Uri outputUri = intent.getParcelableExtra("com.velrono.android.lib.OutputUri");
        // Kept so the result can echo the input, which CropPreViewActivity uses to find the image
        // to replace.
        mInputUri = inputUri;

        // If either Uri is missing, the activity ends at once with a NullPointerException as the
        // error result.
        if (inputUri != null && outputUri != null) {
            try {
                // Rotation is off, scaling is on and the aspect ratio is 1.0, so the crop is
                // always square, matching the square preview pager; the grid is hidden.
                mGestureCropImageView.setRotateEnabled(false);
                mGestureCropImageView.setScaleEnabled(true);
                mGestureCropImageView.setTargetAspectRatio(1.0f);
                mOverlayView.setShowCropGrid(false);
                // Called after the options above are set; any exception it throws ends the
                // activity with an error result.
                mGestureCropImageView.setImageUri(inputUri, outputUri);
            } catch (Exception e) {
                setResultError(e);
                closeActivity();
            }
        } else {
            setResultError(new NullPointerException());
            closeActivity();
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        super.onClick(v);

        if (R.id.do_crop == v.getId()) {
            ImagePickerRecorder.recordCropBtnClick(pageProperty.getUuid(), pageProperty.getLastUuid());
            cropAndSaveImage();
        } else if (R.id.cancel_crop == v.getId()) {
            ImagePickerRecorder.recordCropCancelBtnClick(pageProperty.getUuid(), pageProperty.getLastUuid());
            closeActivity();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void cropAndSaveImage() {
        mGestureCropImageView.cropAndSaveImage(mCompressFormat, mCompressQuality, new BitmapCropCallback() {
            @Override
            public void onBitmapCropped(@NonNull Uri resultUri, int offsetX, int offsetY, int imageWidth,
                    int imageHeight) {

                Bundle data = new Bundle();
                // The same keys that CropPreViewActivity reads; resultUri is the file the cropper
                // wrote.
                data.putParcelable("com.velrono.android.lib.InputUri", mInputUri);
                data.putParcelable("com.velrono.android.lib.OutputUri", resultUri);

                Intent intent = new Intent();
                intent.putExtras(data);

                setResult(RESULT_OK, intent);
                closeActivity();
            }

            @Override
            public void onCropFailure(@NonNull Throwable t) {
                // Only a toast is shown; the activity stays open so the user can try again or
                // cancel.
                VelronoToast.makeText(VelronoApplication.instance, "裁剪失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected void setResultError(Throwable throwable) {
        // 96 is neither RESULT_OK nor RESULT_CANCELED, so a caller that checks only for RESULT_OK
        // ignores it.
        setResult(96, new Intent().putExtra("com.velrono.android.lib.Error", throwable));
    }

    protected void closeActivity() {
        // The single exit path used by success, cancel and every error case.
        finish();
    }

    @Override
    protected void initImmersionBar() {
        // A plain immersion bar, without the black background and white-font setup used by the
        // preview screen.
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.init();
    }

    @Override
    protected void handleTitleBarEvent(int type) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // These lifecycle overrides only wrap the super call in tracing calls, so the super call
        // must stay between them.
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
