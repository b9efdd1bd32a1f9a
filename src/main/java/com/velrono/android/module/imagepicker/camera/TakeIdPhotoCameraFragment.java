/*
 * Shows a camera preview under a mask picked by an id-photo type, takes one picture on tap and
 * passes the decoded picture to an upload screen. Arguments from instance are read in onCreate,
 * and views and listeners are wired in onCreateView. The camera runs only while the fragment is
 * both resumed and visible: onResume and setUserVisibleHint both start it, and onPause or hiding
 * stops it. A taken picture goes from the CameraView callback through handlePicture, which decodes
 * it off the main thread and uploads on the main thread. The flags mDestroyed and mHandlingPicture
 * are shared by the callback, the click handler and that chain.
 */
package com.velrono.android.module.imagepicker.camera;

import android.Manifest;
import android.graphics.Bitmap;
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
import com.velrono.android.basicarc.util.VelronoToast;
import com.velrono.android.lib.R;
import com.velrono.android.module.imagepicker.ImagePickerHelper;
import com.velrono.android.module.imagepicker.ImagePickerRecorder;
import com.velrono.android.module.imagepicker.beans.ImagePickerBean;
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
public class TakeIdPhotoCameraFragment extends BaseFragment implements RouterCallbackCaller {
    public NBSTraceUnit _nbs_trace;
    private View mRootView;
    private ImageView mMask;
    private View mCloseView;
    private CameraView mCameraView;
    /**
     * mResumed lets setUserVisibleHint start the camera only after onResume. mHandlingPicture
     * blocks new shots while one is being decoded. mDestroyed stops work arriving after onDestroy.
     */
    private boolean mHasShow, mResumed, mHasRequestPermission, mDestroyed,mHandlingPicture;
    private View mTakePictureView;
    /**
     * Held weakly, so get() may return null; each use checks both the reference and its referent.
     */
    private WeakReference<RouteCallback> mRouteCallback;
    private ImagePickerBean mImagePickerBean;
    /**
     * Id-photo type from the arguments: 1 and 2 select a mask image in initViews, and any other
     * value leaves the layout's own mask.
     */
    private int mType;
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
            // The camera can still deliver bytes after onDestroy; they are dropped rather than
            // decoded for a gone screen.
            if (!mDestroyed) {
                handlePicture(data);
            }
        }
    };
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            NBSActionInstrumentation.onClickEventEnter(view, this);
            if (view.getId() == R.id.take_camera) {
                takePicture();
            } else if (view.getId() == R.id.close_img) {
                // Closing reports to the route callback with code 1 and no files before finishing
                // the host activity.
                ImagePickerHelper.callback(mRouteCallback != null ? mRouteCallback.get() : null, mImagePickerBean, 1, null);
                getActivity().finish();
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    /**
     * The type and bean go into the arguments, but the callback is kept only in a field through
     * setCallback, so a fragment recreated from its arguments has no callback.
     */
    public static TakeIdPhotoCameraFragment instance(int idPhotoType, ImagePickerBean imagePickerBean, RouteCallback callback) {
        TakeIdPhotoCameraFragment fragment = new TakeIdPhotoCameraFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id_photo_type", idPhotoType);
        bundle.putSerializable("image_picker", imagePickerBean);
        fragment.setArguments(bundle);
        fragment.setCallback(callback);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // getInt returns 0 when the key is absent, which matches neither mask type.
            mType = args.getInt("id_photo_type");
            mImagePickerBean = (ImagePickerBean) args.getSerializable("image_picker");
        }
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.velrono.android.module.imagepicker.camera.TakeIdPhotoCameraFragment", container);
        View view = inflater.inflate(R.layout.fragment_tanke_id_photo_camera, container, false);
        initViews(view);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                "com.velrono.android.module.imagepicker.camera.TakeIdPhotoCameraFragment");
        return view;
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
                "com.velrono.android.module.imagepicker.camera.TakeIdPhotoCameraFragment");
        super.onResume();
        mResumed = true;
        // When the fragment is resumed but hidden, the camera waits for setUserVisibleHint(true).
        if (getUserVisibleHint()) {
            startCamera();
        }
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
                "com.velrono.android.module.imagepicker.camera.TakeIdPhotoCameraFragment");
    }

    @Override
    public void onPause() {
        // Leaving the resumed state also hides the root view and releases the camera, so another
        // screen can open it.
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
        mResumed = false;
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
        if (isVisibleToUser) {
            // The hint can arrive before onResume, when views may not exist yet; the camera then
            // starts in onResume instead.
            if (mResumed)
                startCamera();
        } else {
            // Hiding stops the camera even when not resumed; stopCamera checks its views for null.
            stopCamera();
        }
    }

    @Override
    public void setCallback(RouteCallback callback) {
        mRouteCallback = new WeakReference<>(callback);
    }

    private void initViews(View view) {
        mRootView = view;
        mMask = view.findViewById(R.id.iv_mask);
        mCameraView = view.findViewById(R.id.camera);
        mTakePictureView = view.findViewById(R.id.take_camera);
        mCloseView = view.findViewById(R.id.close_img);
        // The listener is added before any start call, so no picture or open event is missed.
        mCameraView.addCallback(mCameraViewCallback);
        mTakePictureView.setOnClickListener(mOnClickListener);
        mCloseView.setOnClickListener(mOnClickListener);
        int type = mType;
        if (type == 1) {
            mMask.setImageResource(R.drawable.take_id_photo_negative);
        } else if (type == 2) {
            mMask.setImageResource(R.drawable.take_id_photo_bank_card);
        }
    }

    private void startCamera() {
        if (!mHasShow) {
            mHasShow = true;
        }
        boolean hasPermission = hasPermission();
        // Ask for the camera permission only once, then retry on grant
        if (!hasPermission && !mHasRequestPermission) {
            requestPermission(new Runnable() {
                @Override
                public void run() {
                    startCamera();
                }
            });
            return;
        }
        if (mRootView != null) mRootView.setVisibility(View.VISIBLE);
        if (hasPermission && mCameraView != null) {
            // An exception from start is only printed, so the screen stays up with a blank
            // preview.
            try {
                mCameraView.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void stopCamera() {
        if (mRootView != null) mRootView.setVisibility(View.GONE);
        if (mCameraView != null) mCameraView.stop();
    }

    private void takePicture() {
        // A tap is ignored unless the camera is open, no capture is in flight and no earlier
        // picture is being decoded, so at most one picture is handled at a time.
        if (mCameraView.isCameraOpened()) {
            if (!mCameraView.isTakingPicture() && !mHandlingPicture) {
                mCameraView.takePicture();
                // The click is recorded only when a picture is actually requested.
                ImagePickerRecorder.recordPhotographClick(pageProperty.getUuid());
            }
        }
    }

    private boolean hasPermission() {
        return PermissionManager.hasPermissions(getContext(), Manifest.permission.CAMERA);
    }

    private void requestPermission(@NonNull final Runnable action) {
        // The flag is set before the request returns, so an onResume that happens while the
        // permission dialog is showing does not ask a second time.
        mHasRequestPermission = true;
        PermissionManager.getInstance(VelronoApplication.instance).requestPermissions(R.string.camera_perm_rationale, new PermissionManager.PermissionCallbacks() {
            @Override
            public void onSomePermissionsDenied(List<String> permissions, List<String> denied) {
                VelronoToast.makeText(getContext(), R.string.camera_permission_msg, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSomePermissionsPermanentlyDenied(List<String> permissions, List<String> permanentlyDenied, List<String> denied) {
                VelronoToast.makeText(getContext(), R.string.camera_permission_msg, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onAllPermissionsGranted() {
                // Only a full grant retries; both kinds of denial just show the same toast.
                action.run();
            }
        }, Manifest.permission.CAMERA);
    }

    private void handlePicture(final byte[] data) {
        // Set before the async work so that takePicture ignores taps until the subscriber or the
        // error consumer clears it.
        mHandlingPicture = true;
        // The source emits the bytes once and never completes; map and the subscriber therefore
        // run once for each picture.
        Observable.create(new ObservableOnSubscribe<byte[]>() {
            @Override
            public void subscribe(ObservableEmitter<byte[]> emitter) throws Exception {
                emitter.onNext(data);
            }
        }).map(new Function<byte[], Bitmap>() {
            @Override
            public Bitmap apply(byte[] o) throws Exception {
                return handleBitmap(o);
            }
        }).subscribeOn(new NewThreadScheduler()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Bitmap>() {
            @Override
            public void accept(Bitmap bitmap) throws Exception {
                // Cleared here and on error, so takePicture takes the next tap.
                mHandlingPicture = false;
                // The fragment may have been destroyed while decoding, so the upload is skipped
                // then; the null check guards the bitmap passed in.
                if (bitmap != null && !mDestroyed) {
                    List<File> files = new ArrayList<>();
                    files.add(FileUtils.createTmpPicFile(bitmap));
                    RouteCallback callback = mRouteCallback == null ? null : mRouteCallback.get();
                    // getActivity() is used without a null check here; the mDestroyed test above
                    // is the only guard.
                    ImagePickerHelper.gotoPictureUploadActivity(getActivity(), mImagePickerBean, files, "from_id_photo", callback);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A picture that can't be decoded (a null from map) ends here: the shutter works again.
                mHandlingPicture = false;
            }
        });
    }

    private Bitmap handleBitmap(byte[] data) {
        // Decodes the whole array, from offset 0 to data.length.
        Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeByteArray(data, 0, data.length);
        if (bitmap == null)
            return null;
        // The rotation is read from the raw bytes, not from the decoded bitmap, which carries no
        // orientation.
        int rotate = CameraUtils.getOrientation(data);
        Bitmap rotated = CameraUtils.rotateBitmap(rotate, bitmap);
        // Fall back to the unrotated bitmap if rotation fails
        if (rotated == null)
            return bitmap;
        // When rotation succeeds the result is the rotated bitmap; the original decoded bitmap is
        // not recycled here.
        return rotated;
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(),
                "com.velrono.android.module.imagepicker.camera.TakeIdPhotoCameraFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),
                "com.velrono.android.module.imagepicker.camera.TakeIdPhotoCameraFragment");
    }
}
