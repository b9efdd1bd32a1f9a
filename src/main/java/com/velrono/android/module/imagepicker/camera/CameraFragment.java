/*
 * Shows a camera preview inside an image-picker screen and lets the user cycle the output framing
 * through the ratios CameraRatioController offers. Each shot becomes a cropped temporary file that
 * is handed to the picture upload flow. The camera runs only while the fragment is both resumed
 * and visible to the user, and leaving either state stops it and hides the root view. A picture
 * goes from the CameraView callback into handlePicture, where cropBitmap applies the cover
 * fractions from getCover on a new thread, then back to the main thread to be saved and routed.
 * mHandlingPicture blocks new shots until that pipeline ends.
 */
package com.velrono.android.module.imagepicker.camera;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.general.runtimepermission.PermissionManager;
import com.velrono.android.base.router.RouteCallback;
import com.velrono.android.basicarc.ui.activity.base.BaseFragment;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockActivity;
import com.velrono.android.basicarc.util.VelronoToast;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.lib.R;
import com.velrono.android.module.imagepicker.IPickerFragment;
import com.velrono.android.module.imagepicker.ImagePickerHelper;
import com.velrono.android.module.imagepicker.ImagePickerRecorder;
import com.velrono.android.module.imagepicker.beans.ImagePickerBean;
import com.velrono.android.module.imagepicker.camera.cameraview.AspectRatio;
import com.velrono.android.module.imagepicker.camera.cameraview.CameraView;
import com.velrono.android.module.imagepicker.pictureselector.tools.FileUtils;
import com.velrono.android.module.router.RouterCallbackCaller;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.internal.schedulers.NewThreadScheduler;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class CameraFragment extends BaseFragment implements IPickerFragment, RouterCallbackCaller {

    /**
     * Computed once, when the class is initialized, as width * 4 / 3 in integer math, so a 1080 px
     * wide screen gives 1440 px. It is the height set aside for the picture: the shutter bar's top
     * margin and the crop in getCover are both measured against it.
     */
    private static final int DEFAULT_LAYOUT_HEIGHT = VelronoApplication.SCREEN_WIDTH * 4 / 3;

    public NBSTraceUnit _nbs_trace;

    private View mRootView;
    // 相机预览布局
    private View mCameraLayout;
    /**
     * Shutter bar container; initViews puts its top edge at DEFAULT_LAYOUT_HEIGHT and its bottom
     * margin at mTabBarHeight.
     */
    private View mTakeCameraLayout;
    private CameraView mCameraView;
    // 占位视图
    private View mFakeView;
    // 拍照按钮
    private View mTakePictureView;
    // 拍照尺寸按钮
    private ImageView mSwitchRatioView;
    private View mCloseView;

    /**
     * Read only in initViews, so setTabBarHeight must be called before onCreateView for the
     * shutter bar's bottom margin to include it.
     */
    private int mTabBarHeight;

    private CameraRatioController mCameraRatioController;

    /**
     * Makes recordPhotoShow run only on the first startCamera of this instance.
     */
    private boolean mHasShow;
    /**
     * Set once the permission prompt has been shown. After that startCamera never prompts again,
     * and without the permission it only makes the root view visible.
     */
    private boolean mHasRequestPermission;

    /**
     * Together with the user-visible hint this decides whether the camera may run; onResume and
     * setUserVisibleHint each check the other condition.
     */
    private boolean mResumed;
    /**
     * Set in onDestroy so that a picture or crop result arriving later is dropped instead of being
     * routed from a dead fragment.
     */
    private boolean mDestroyed;

    /**
     * Held weakly, so the caller must keep its own strong reference, or the callback may be gone
     * when a picture is routed or the picker is closed.
     */
    private WeakReference<RouteCallback> mRouteCallback;

    /**
     * True from the moment a picture is delivered until its crop pipeline succeeds or fails;
     * takePicture refuses to shoot while it is set.
     */
    private boolean mHandlingPicture;

    private ImagePickerBean mImagePickerBean;

    /**
     * Only onPictureTaken adds behaviour; the opened and closed callbacks just defer to the
     * defaults.
     */
    private CameraView.Callback mCameraViewCallback = new CameraView.Callback() {

        @Override
        public void onCameraOpened(CameraView cameraView) {
            super.onCameraOpened(cameraView);
        }

        @Override
        public void onCameraClosed(CameraView cameraView) {
            super.onCameraClosed(cameraView);
        }

        @Override
        public void onPictureTaken(CameraView cameraView, byte[] data) {
            super.onPictureTaken(cameraView, data);
            if (!mDestroyed) {
                handlePicture(data);
            }
        }
    };

    /**
     * The picker settings go into the arguments only when non-null; otherwise onCreate leaves
     * mImagePickerBean null. The callback is stored on the instance rather than in the bundle, so
     * a fragment the system recreates from its arguments comes back without it.
     */
    public static CameraFragment instance(ImagePickerBean imagePickerBean, RouteCallback callback) {
        CameraFragment fragment = new CameraFragment();
        if (imagePickerBean != null) {
            Bundle args = new Bundle();
            args.putSerializable("image_picker", imagePickerBean);
            fragment.setArguments(args);
        }
        fragment.setCallback(callback);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mImagePickerBean = (ImagePickerBean) getArguments().getSerializable("image_picker");
        }
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.velrono.android.module.imagepicker.camera.CameraFragment", container);
        View rootView = inflater.inflate(R.layout.fragment_camera, container, false);
        initViews(rootView);
        // Must follow initViews, because the controller needs mCameraView and showRatio then
        // resizes the views found there.
        initCameraRatio();
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                "com.velrono.android.module.imagepicker.camera.CameraFragment");
        return rootView;
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
                "com.velrono.android.module.imagepicker.camera.CameraFragment");
        super.onResume();
        mResumed = true;
        // Starts only if the fragment is also visible; if it becomes visible later,
        // setUserVisibleHint starts it instead.
        if (getUserVisibleHint()) {
            startCamera();
        }
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
                "com.velrono.android.module.imagepicker.camera.CameraFragment");
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
        mResumed = false;
        // Every pause stops the preview and hides the root view, whether or not the fragment was
        // visible.
        stopCamera();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mDestroyed = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
        // A visible hint can arrive before the fragment is resumed, and the camera then waits for
        // onResume. Turning invisible always stops it, even before the views exist, because
        // stopCamera null-checks them.
        if (isVisibleToUser) {
            if (mResumed)
                startCamera();
        } else {
            stopCamera();
        }
    }

    @Override
    public void setCallback(RouteCallback routeCallback) {
        mRouteCallback = new WeakReference<>(routeCallback);
    }

    @Override
    public void setTabBarHeight(int tabBarHeight) {
        mTabBarHeight = tabBarHeight;
    }

    private void initViews(View rootView) {
        mRootView = rootView;
        mCameraLayout = rootView.findViewById(R.id.camera_layout);
        mTakeCameraLayout = rootView.findViewById(R.id.take_camera_layout);
        mCameraView = (CameraView) rootView.findViewById(R.id.camera);
        mFakeView = rootView.findViewById(R.id.fake_view);
        mTakePictureView = rootView.findViewById(R.id.take_camera);
        mSwitchRatioView = (ImageView) rootView.findViewById(R.id.switch_ratio_img);
        mCloseView = rootView.findViewById(R.id.close_img);

        ((ViewGroup.MarginLayoutParams) mTakeCameraLayout.getLayoutParams()).topMargin = DEFAULT_LAYOUT_HEIGHT;
        ((ViewGroup.MarginLayoutParams) mTakeCameraLayout.getLayoutParams()).bottomMargin = mTabBarHeight;

        // Pushes the close button down below the status bar.
        ViewGroup.MarginLayoutParams params = ((ViewGroup.MarginLayoutParams) mCloseView.getLayoutParams());
        int statusBarHeight = Utils.getStatusBarHeight(getContext());
        params.topMargin = statusBarHeight;

        // Every taken picture comes back through this callback into handlePicture.
        mCameraView.addCallback(mCameraViewCallback);

        mSwitchRatioView.setOnClickListener(mOnClickListener);
        mTakePictureView.setOnClickListener(mOnClickListener);
        mCloseView.setOnClickListener(mOnClickListener);
    }

    private void initCameraRatio() {
        mCameraRatioController = new CameraRatioController(mCameraView);
        showRatio(mCameraRatioController.getOutRatio());
    }

    /**
     * Reads the ratio being left before advancing, with X and Y stored under swapped names, so
     * leaving 4:3 records the size as "3:4". The record is sent only when the new ratio is
     * non-null.
     */
    private void switchRatio() {
        int lastX = mCameraRatioController.getOutRatio().getY();
        int lastY = mCameraRatioController.getOutRatio().getX();
        showRatio(mCameraRatioController.showNextRatio());
        if (mCameraRatioController.getOutRatio() != null) {
            ImagePickerRecorder.recordPhotographSize(pageProperty.getUuid(), lastX + ":" + lastY);
        }
    }

    /**
     * A null ratio is ignored, which leaves the icon and layout at the previous ratio.
     */
    private void showRatio(AspectRatio aspectRatio) {
        if (aspectRatio != null) {
            resetSwitchRatioView(aspectRatio);
            resetLayout(aspectRatio);
        }
    }

    /**
     * 4:3 gets the 27x35 dp icon and every other ratio the 30x30 dp one. In both cases top margin
     * plus height is DEFAULT_LAYOUT_HEIGHT minus 15 dp (50 - 35 and 45 - 30), so the icon's bottom
     * edge stays put, up to dp rounding.
     */
    private void resetSwitchRatioView(AspectRatio aspectRatio) {
        int width = 0;
        int height = 0;
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mSwitchRatioView.getLayoutParams();
        if (aspectRatio.equals(AspectRatio.of(4, 3))) {
            mSwitchRatioView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.photo_3_4));
            height = Utils.dip2px(35);
            width = Utils.dip2px(27);
            params.topMargin = DEFAULT_LAYOUT_HEIGHT - Utils.dip2px(50);
        } else {
            mSwitchRatioView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.photo_1_1));
            height = Utils.dip2px(30);
            width = Utils.dip2px(30);
            params.topMargin = DEFAULT_LAYOUT_HEIGHT - Utils.dip2px(45);
        }
        params.height = height;
        params.width = width;
        mSwitchRatioView.setLayoutParams(params);

    }

    /**
     * Sizes the preview container to the camera preview ratio, never shorter than
     * DEFAULT_LAYOUT_HEIGHT. The placeholder gets whatever part of that height the capture ratio
     * leaves unused. For example, on a 1080 px screen (1440 px default) with a capture ratio whose
     * toFloat is 1.0, captureHeight is 1080 and the placeholder gets 360 px; a capture taller than
     * the default gives 0.
     */
    private void resetLayout(AspectRatio aspectRatio) {
        AspectRatio cameraRatio = mCameraView.getAspectRatio();
        // Until the camera reports a ratio nothing is resized.
        if (cameraRatio == null || aspectRatio == null) {
            return;
        }
        int fakeHeight;
        int cameraHeight;
        int captureHeight = (int) (aspectRatio.toFloat() * VelronoApplication.SCREEN_WIDTH);
        cameraHeight = (int) (cameraRatio.toFloat() * VelronoApplication.SCREEN_WIDTH);
        cameraHeight = Math.max(cameraHeight, DEFAULT_LAYOUT_HEIGHT);
        ViewGroup.LayoutParams layoutParams = mCameraLayout.getLayoutParams();
        layoutParams.height = cameraHeight;
        mCameraLayout.setLayoutParams(layoutParams);

        fakeHeight = DEFAULT_LAYOUT_HEIGHT - captureHeight;
        fakeHeight = fakeHeight < 0 ? 0 : fakeHeight;

        layoutParams = mFakeView.getLayoutParams();
        layoutParams.height = fakeHeight;
        mFakeView.setLayoutParams(layoutParams);
    }

    /**
     * Order matters. The first-show record goes out once, then a missing permission triggers a
     * single prompt whose grant re-enters this method. Once the user has been prompted, a denial
     * falls through and shows the root view without starting the camera.
     */
    private void startCamera() {
        if (!mHasShow) {
            mHasShow = true;
            recordPhotoShow();
        }
        boolean permission = hasPermission();
        if (!permission && !mHasRequestPermission) {
            requestPermission(new Runnable() {
                @Override
                public void run() {
                    startCamera();
                }
            });
            return;
        }

        if (null != mRootView) {
            mRootView.setVisibility(View.VISIBLE);
        }
        if (permission) {
            if (null != mCameraView) {
                try {
                    // Start failures are caught and printed, so a camera error leaves the screen
                    // up instead of crashing the fragment.
                    mCameraView.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Hides the whole root view as well, which stays hidden until startCamera runs again.
     */
    private void stopCamera() {
        if (null != mRootView) {
            mRootView.setVisibility(View.GONE);
        }
        if (null != mCameraView) {
            mCameraView.stop();
        }
    }

    private void takePicture() {
        // Ignores taps while the camera is closed, a capture is in flight, or the previous picture
        // is still being processed, so at most one picture is in the pipeline.
        if (mCameraView.isCameraOpened() && !mCameraView.isTakingPicture() && !mHandlingPicture) {
            mCameraView.takePicture();
            ImagePickerRecorder.recordPhotographClick(pageProperty.getUuid());
        }
    }

    private boolean hasPermission() {
        return PermissionManager.hasPermissions(getContext(), Manifest.permission.CAMERA);
    }

    /**
     * Marks the request before asking, so a re-entered startCamera cannot prompt twice. Denied and
     * permanently denied results only show a toast; only a full grant runs action.
     */
    private void requestPermission(@NonNull final Runnable action) {
        mHasRequestPermission = true;
        PermissionManager permissionManager = PermissionManager.getInstance(VelronoApplication.instance);
        permissionManager.requestPermissions(R.string.camera_perm_rationale, new PermissionManager.PermissionCallbacks() {
            @Override
            public void onSomePermissionsDenied(List<String> granted, List<String> denied) {
                VelronoToast.makeText(getContext(), R.string.camera_permission_msg, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSomePermissionsPermanentlyDenied(List<String> granted, List<String> denied, List<String> permanentlyDenied) {
                VelronoToast.makeText(getContext(), R.string.camera_permission_msg, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onAllPermissionsGranted() {
                action.run();
            }
        }, Manifest.permission.CAMERA);
    }

    /**
     * The cover fractions are read here on the main thread, before the work moves off it, so they
     * match the framing selected when the shot arrived. Decoding, rotating and cropping run on a
     * new thread. The result comes back on the main thread, is written to a temporary file, and is
     * passed with the picker settings and "from_camera" to the upload screen.
     */
    private void handlePicture(final byte[] data) {
        mHandlingPicture = true;
        final float[] cover = getCover();

        Observable.create(new ObservableOnSubscribe<byte[]>() {
            @Override
            public void subscribe(ObservableEmitter<byte[]> emitter) throws Exception {
                emitter.onNext(data);
            }
        }).map(new Function<byte[], Bitmap>() {
            @Override
            public Bitmap apply(byte[] bytes) throws Exception {
                return cropBitmap(bytes, cover[0], cover[1]);
            }
        }).subscribeOn(new NewThreadScheduler()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Bitmap>() {
            @Override
            public void accept(Bitmap bitmap) throws Exception {
                // The busy flag is cleared here and on error, so the user can shoot again.
                mHandlingPicture = false;
                if (bitmap == null) {
                    return;
                }
                // The fragment may have been destroyed while the crop ran; the result is then
                // dropped.
                if (mDestroyed) {
                    return;
                }
                List<File> sourceFiles = new ArrayList<File>();
                File file = FileUtils.createTmpPicFile(bitmap);
                sourceFiles.add(file);

                // The weak callback may already be cleared, in which case null is passed on.
                RouteCallback routeCallback = mRouteCallback == null ? null : mRouteCallback.get();
                ImagePickerHelper.gotoPictureUploadActivity(getActivity(), mImagePickerBean, sourceFiles, "from_camera", routeCallback);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A picture that can't be decoded or cropped (a null from map) ends here.
                mHandlingPicture = false;
            }
        });
    }

    // 计算预览中上下被遮挡部分占相机画面高度的比例
    private float[] getCover() {
        // Both heights are the screen width times the ratio's toFloat. Example: on a 1080 px
        // screen (1440 px default) with camera toFloat 2.0 and capture 1.0, cameraHeight is 2160
        // and captureHeight 1080. That gives topCover = (1440 - 1080) / 2160 ≈ 0.167 and
        // bottomCover = (2160 - 1440) / 2160 ≈ 0.333.
        AspectRatio cameraRatio = mCameraView.getAspectRatio();
        AspectRatio captureRatio = mCameraRatioController.getOutRatio();
        // Without both ratios nothing is cropped.
        if (cameraRatio == null || captureRatio == null) {
            return new float[]{0f, 0f};
        }
        int captureHeight = (int) (captureRatio.toFloat() * VelronoApplication.SCREEN_WIDTH);
        int cameraHeight = (int) (cameraRatio.toFloat() * VelronoApplication.SCREEN_WIDTH);
        float topCover = 0f;
        float bottomCover = 0f;
        // When the camera image is taller than the reserved area, the share below
        // DEFAULT_LAYOUT_HEIGHT becomes bottomCover and the top loses the placeholder's share.
        if (cameraHeight > DEFAULT_LAYOUT_HEIGHT) {
            topCover = 1f * (DEFAULT_LAYOUT_HEIGHT - captureHeight) / cameraHeight;
            bottomCover = 1f * (cameraHeight - DEFAULT_LAYOUT_HEIGHT) / cameraHeight;
        } else {
            // Otherwise the whole camera height fits, so only the top is trimmed, by the gap
            // between camera and capture heights, and bottomCover stays 0.
            topCover = 1f * (cameraHeight - captureHeight) / cameraHeight;
        }

        // An out-of-range top fraction, such as a negative one when the capture is taller than the
        // reserved area, becomes 0 so the crop rows stay inside the image.
        topCover = topCover < 0f || topCover > 1f ? 0f : topCover;
        return new float[]{topCover, bottomCover};
    }

    // 按遮挡比例裁掉旋转后图片的上下部分
    private Bitmap cropBitmap(byte[] imgData, float topCover, float bottomCover) {
        // Returns null when the bytes don't decode, and the fractions are applied to the image
        // after rotation. topCoverHeight is the first kept row and bottomCoverHeight the row where
        // keeping stops. For example, a 4000-row image with covers 0.167 and 0.333 keeps rows 668
        // up to 2668, which is 2000 rows.
        Bitmap bitmap = NBSBitmapFactoryInstrumentation
                .decodeByteArray(imgData, 0, imgData.length);
        if (bitmap == null) {
            return null;
        }
        int orientation = CameraUtils.getOrientation(imgData);
        Bitmap rotateBitmap = CameraUtils.rotateBitmap(orientation, bitmap);

        // If rotation yields null, the decoded bitmap is used unrotated.
        if (rotateBitmap == null) {
            rotateBitmap = bitmap;
        }
        int width = rotateBitmap.getWidth();
        int height = rotateBitmap.getHeight();
        int topCoverHeight = (int) (height * topCover);
        int bottomCoverHeight = (int) (height - height * bottomCover);
        // With no cover at all the rotated bitmap is returned without copying.
        if (topCoverHeight == 0 && bottomCoverHeight == height) {
            return rotateBitmap;
        }
        int finalHeight = bottomCoverHeight - topCoverHeight;
        Bitmap output = null;
        try {
            // Copies only the kept band into a new bitmap with the same config; on
            // OutOfMemoryError output stays null and null is returned.
            output = Bitmap.createBitmap(width, finalHeight, rotateBitmap.getConfig());
            Canvas canvas = new Canvas(output);
            Paint paint = new Paint();
            final Rect src = new Rect(0, topCoverHeight, width, bottomCoverHeight);
            final Rect dst = new Rect(0, 0, width, finalHeight);
            canvas.drawBitmap(rotateBitmap, src, dst, paint);

        } catch (OutOfMemoryError oom) {
            oom.printStackTrace();
        }
        return output;
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            // One listener serves all three buttons, told apart by view id.
            if (v.getId() == R.id.take_camera) {
                takePicture();
            } else if (v.getId() == R.id.switch_ratio_img) {
                switchRatio();
            } else if (v.getId() == R.id.close_img) {
                // The weak callback may be cleared, and finishImagePicker then gets null.
                RouteCallback backCall = null;
                if (null != mRouteCallback) {
                    backCall = mRouteCallback.get();
                }
                ImagePickerHelper.finishImagePicker(getActivity(), backCall, mImagePickerBean, 1, null);
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    /**
     * The previous page id comes from the host activity only when it is a BaseSherlockActivity;
     * otherwise null is sent.
     */
    private void recordPhotoShow() {
        String lastUUID = null;
        if (getActivity() instanceof BaseSherlockActivity) {
            lastUUID = ((BaseSherlockActivity) getActivity()).pageProperty.getLastUuid();
        }
        ImagePickerRecorder.recordPhotoShow(pageProperty.getUuid(), lastUUID, "photograph", null);
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(),
                "com.velrono.android.module.imagepicker.camera.CameraFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),
                "com.velrono.android.module.imagepicker.camera.CameraFragment");
    }
}
