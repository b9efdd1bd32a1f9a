/*
 * Drives the camera preview and MediaRecorder for a record-video screen, acting as the presenter
 * behind a VideoRecorderContract.View. start and resume check permissions, open the back camera,
 * build a CamcorderProfile and a preview size, then start the preview on a worker thread once the
 * TextureView's SurfaceTexture is available; the surface listener and startPreview coordinate
 * through mSurfaceTexture, mStarted and mPreviewing. A record tap runs initializeRecorder and
 * starts MediaRecorder into a .tmp file, while a main-thread handler loop pushes elapsed time to
 * the view. Stopping either deletes the file (too short, or not a tap or automatic stop) or
 * renames it, updates its MediaStore row and hands it to the view. pause releases the camera,
 * recorder, namer and receiver, and resume rebuilds them.
 */
package com.velrono.android.module.imagepicker.video;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.MediaStore.Video;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.TextureView;
import android.widget.Toast;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.general.runtimepermission.PermissionManager;
import com.velrono.android.basicarc.util.CollectionUtils;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.basicarc.util.VelronoToast;
import com.velrono.android.basicarc.util.StringUtils;
import com.velrono.android.lib.R;
import com.velrono.android.module.imagepicker.beans.ImagePickerBean;
import com.velrono.android.module.imagepicker.video.camera.CameraErrorCallback;
import com.velrono.android.module.imagepicker.video.camera.CameraHardwareException;
import com.velrono.android.module.imagepicker.video.camera.CameraHolder;
import com.velrono.android.module.imagepicker.video.camera.CameraManager;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.annotation.Nonnull;

public class VideoRecorderPresenter implements MediaRecorder.OnErrorListener, MediaRecorder.OnInfoListener, VideoRecorderContract.Presenter {

    private static final String TAG = VideoRecorderPresenter.class.getSimpleName();
    /**
     * Interval in milliseconds between recording-time updates; updateRecordingTime schedules each
     * tick to land on a multiple of it.
     */
    private static final long DEFAULT_UPDATE_TIME_INTERVAL = 15;
    /**
     * The only message code MainHandler acts on.
     */
    private static final int UPDATE_RECORD_TIME = 1;

    /**
     * Default minimum length, 5000 ms; a stop before it discards the recording.
     */
    private static final int DEFAULT_MIN_VIDEO_DURATION = 5 * 1000;
    /**
     * Default cap, 60000 ms; passed to setMaxDuration and used to clamp the displayed time.
     */
    private static final int DEFAULT_MAX_VIDEO_DURATION = 60 * 1000;

    /**
     * Default video bit rate in bits per second, 5 * 1024 * 1024; used when the bean gives zero or
     * less.
     */
    public static final int DEFAULT_BIT_RATE = 5242880;

    /**
     * hasPermission needs all four granted; the same array is requested and reported on denial.
     */
    private static final String[] mPermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE
            , Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    /**
     * Set by the TextureView listener and cleared when the surface is destroyed; startPreview
     * returns early while it is null.
     */
    private SurfaceTexture mSurfaceTexture;

    /**
     * True between surface available and destroyed; initializeRecorder refuses to build a recorder
     * otherwise.
     */
    private boolean mSurfaceViewReady;

    /**
     * Re-read from the camera after each parameter change and after recording starts, so it
     * reflects what the driver accepted.
     */
    private Camera.Parameters mParameters;
    private boolean mPreviewing = false;
    /**
     * True only between a successful MediaRecorder.start and the next stop; it gates the stop
     * paths, onInfo and the timer loop.
     */
    private boolean mMediaRecorderRecording = false;
    private int mDesiredPreviewWidth;
    private int mDesiredPreviewHeight;

    /**
     * Bound to the looper of the constructing thread; runs the timer ticks, the too-short toast,
     * the aspect-ratio update and the delayed preview restart.
     */
    private final Handler mHandler = new MainHandler();

    private final Activity mActivity;
    private ContentResolver mContentResolver;

    /**
     * Set when CameraHolder.open throws and not cleared anywhere here, so later resume calls
     * return early.
     */
    private boolean mOpenCameraFail;
    /**
     * Set by pause and cleared by resume; start, the surface callbacks and the post-stop runnable
     * all check it.
     */
    private boolean mPaused;

    /**
     * Index into the quality table in getVideoQuality; stays 0 when there is no bean.
     */
    private int mVideoQuality;

    private int mCameraId;
    private VideoRecorderContract.View mView;
    /**
     * Makes start request permissions at most once per presenter; later starts without permission
     * do nothing.
     */
    private boolean mHasRequestPermission;
    private String mUUID;
    private String mParentUUID;

    private ContentValues mCurrentVideoValues;

    // The video file that the hardware camera is about to record into
    // (or is recording into.)
    private String mVideoFilename;
    private MediaRecorder mMediaRecorder;

    // The video record parameters
    private CamcorderProfile mProfile;
    /**
     * uptimeMillis at MediaRecorder.start; basis for the timer, the length sent to the view and
     * the stored duration.
     */
    private long mRecordingStartTime;
    /**
     * Last elapsed time computed by updateRecordingTime; it is the value compared with the minimum
     * on stop.
     */
    private long mRecordingDuration;

    // The video duration limit. 0 means no limit.
    private int mMaxVideoDuration;

    // The video minimum duration limit. 0 means no limit.
    private int mMinVideoDuration;

    /**
     * Non-null only between registerReceiver and unregisterReceiver, which keeps registration
     * single.
     */
    private BroadcastReceiver mReceiver = null;

    private int mBitRate;

    // Camera state
    private CameraManager.CameraProxy mCameraDevice;
    /**
     * Computed by Util for display rotation 0 and applied at each startPreview.
     */
    private int mCameraDisplayOrientation;

    private final CameraErrorCallback mErrorCallback =
            new CameraErrorCallback();

    /**
     * MediaStore URI of the last saved video; cleared when a recording starts and when the store
     * update fails.
     */
    private Uri mCurrentVideoUri;
    private String mCurrentVideoFilename;

    /**
     * Created in resume and finished in pause; generateVideoFilename and addVideoToMediaStore use
     * it, so recording relies on resume having run.
     */
    private VideoNamer mVideoNamer;

    private final ImagePickerBean mImagePickerBean;

    /**
     * Set only after the camera opened and the preview thread was launched; blocks a second start
     * and tells the surface listener a camera exists.
     */
    private boolean mStarted = false;

    /**
     * Registers the surface listener at once so a surface that appears before start is remembered,
     * then derives duration and bit-rate limits; the camera is not touched until start.
     */
    public VideoRecorderPresenter(@NonNull Activity activity, ImagePickerBean bean, String uuid, String parentUUID, VideoRecorderContract.View view) {
        mActivity = activity;
        mImagePickerBean = bean;
        mView = view;
        mContentResolver = mActivity.getContentResolver();
        mUUID = uuid;
        mParentUUID = parentUUID;

        registerSurfaceListener();
        initRecorderConfig();
    }

    /**
     * Converts the bean's seconds to milliseconds with fallbacks: a negative value resets only
     * that bound, and min greater than max resets both, so min 10 s and max 5 s become 5000 and
     * 60000 ms. Zero is kept as is. The bit rate falls back when zero or less, and with no bean
     * mVideoQuality stays 0.
     */
    private void initRecorderConfig() {
        if (mImagePickerBean != null) {
            mMinVideoDuration = mImagePickerBean.getMinVideoDuration() * 1000;
            mMaxVideoDuration = mImagePickerBean.getMaxVideoDuration() * 1000;

            if(mMinVideoDuration < 0){
                mMinVideoDuration = DEFAULT_MIN_VIDEO_DURATION;
            }

            if(mMaxVideoDuration < 0){
                mMaxVideoDuration = DEFAULT_MAX_VIDEO_DURATION;
            }

            if(mMinVideoDuration > mMaxVideoDuration){
                mMinVideoDuration = DEFAULT_MIN_VIDEO_DURATION;
                mMaxVideoDuration = DEFAULT_MAX_VIDEO_DURATION;
            }

            mBitRate = mImagePickerBean.getVideoBitRate();
            if (mBitRate <= 0) {
                mBitRate = DEFAULT_BIT_RATE;
            }
            mVideoQuality = mImagePickerBean.getVideoQuality();
        } else {
            mMinVideoDuration = DEFAULT_MIN_VIDEO_DURATION;
            mMaxVideoDuration = DEFAULT_MAX_VIDEO_DURATION;
            mBitRate = DEFAULT_BIT_RATE;
        }
    }

    /**
     * Returns at once if already started. Without permission the first call asks for it and
     * returns, and the grant callback calls start again; a later call without permission does
     * nothing. With permission it opens the back camera, builds profile and preview size on this
     * thread, then starts the preview on a new thread. If the camera fails it shows a toast and
     * leaves mStarted false, so the next resume calls start again.
     */
    public void start() {
        if (mStarted) {
            VelronoLog.d(TAG, "start: already started");
            return;
        }

        boolean hasPermission = hasPermission();

        if (!hasPermission && !mHasRequestPermission) {
            VelronoLog.d(TAG, "start: request permission");
            requestPermission(new Runnable() {
                @Override
                public void run() {
                    VelronoLog.d(TAG, "run: call start() after get permission");
                    start();
                }
            });
            // Marks the single request so start never asks again, whatever the user answers.
            mHasRequestPermission = true;
            return;
        }

        if (mPaused) {
            return;
        }

        if (hasPermission) {
            VelronoLog.d(TAG, "start: has permission");

            mCameraId = CameraHolder.instance().getBackCameraId();
            openCamera();

            if (mOpenCameraFail) {
                Toast.makeText(mActivity, R.string.cannot_connect_camera, Toast.LENGTH_SHORT).show();
                return;
            }

            initVideoParams();

            // startPreview runs off the calling thread; it sends view updates back through
            // mHandler and runOnUiThread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    startPreview();
                }
            }).start();

            setDisplayOrientation();
            mStarted = true;
        }
    }

    /**
     * Handles both orders of events: if the surface arrives after start, it attaches the texture
     * and starts the preview that startPreview skipped for lack of one; if it arrives first, it
     * only stores the texture for startPreview to use.
     */
    private void registerSurfaceListener() {
        if (mView != null) {
            VelronoLog.d(TAG, "registerSurfaceListener: ");
            TextureView textureView = mView.getTextureView();
            textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    VelronoLog.d(TAG, "onSurfaceTextureAvailable: ");
                    mSurfaceViewReady = true;
                    mSurfaceTexture = surface;
                    if (mPaused) {
                        VelronoLog.d(TAG, "onSurfaceTextureAvailable: paused");
                        return;
                    }

                    if (!mStarted) {
                        VelronoLog.d(TAG, "onSurfaceTextureAvailable: not started");
                        return;
                    }

                    if (mCameraDevice != null) {
                        mCameraDevice.setPreviewTextureAsync(mSurfaceTexture);
                        if (!mPreviewing) {
                            startPreview();
                        }
                    }

                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    VelronoLog.d(TAG, "onSurfaceTextureDestroyed: ");
                    mSurfaceViewReady = false;
                    mSurfaceTexture = null;
                    // While not paused, losing the surface discards any recording and stops the
                    // preview; when paused, pause has already closed the camera.
                    if (!mPaused) {
                        stopVideoRecording();
                        stopPreview();
                    }
                    return false;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {

                }
            });
        }
    }

    /**
     * On CameraHardwareException mCameraDevice keeps its previous value and mOpenCameraFail is
     * set; every caller checks the flag right after.
     */
    private void openCamera() {
        try {
            mCameraDevice = CameraHolder.instance().open(mCameraId);
            mParameters = mCameraDevice.getParameters();
        } catch (CameraHardwareException e) {
            e.printStackTrace();
            mOpenCameraFail = true;
        }
    }

    private void setDisplayOrientation() {
        mCameraDisplayOrientation = Util.getDisplayOrientation(0, mCameraId);
    }

    /**
     * Builds the profile from the chosen quality, then overrides it with 30 fps, the configured
     * bit rate and H.264; the preview size depends on this profile, so it is computed afterwards.
     */
    private void initVideoParams() {
        mProfile = CamcorderProfile.get(mCameraId,
                getVideoQuality(mCameraId));
        mProfile.videoFrameRate = 30;
        mProfile.videoBitRate = mBitRate;
        mProfile.videoCodec = MediaRecorder.VideoEncoder.H264;

        getDesiredPreviewSize();
    }

    /**
     * Uses mVideoQuality 1 to 3 as a table index; anything else, including 0, becomes 2 (720p). It
     * then walks down to the first profile the camera has, so 3 on a camera without 1080p returns
     * 720p, and if nothing matches QUALITY_LOW is returned.
     */
    private int getVideoQuality(int cameraId) {
        int quality = mVideoQuality;
        int qualities[] = {CamcorderProfile.QUALITY_LOW,
                CamcorderProfile.QUALITY_480P, CamcorderProfile.QUALITY_720P,
                CamcorderProfile.QUALITY_1080P};
        if (quality < 1 || quality >= qualities.length) {
            quality = 2;
        }
        for (int i = quality; i >= 0; i--) {
            int q = qualities[i];
            if (CamcorderProfile.hasProfile(cameraId, q)) {
                return q;
            }
        }
        return CamcorderProfile.QUALITY_LOW;
    }

    /**
     * Without separate video sizes the preview uses the profile's frame size. Otherwise it drops
     * preview sizes larger in area than the driver's preferred size, so preferred 1920x1080
     * (2073600) removes 3840x2160, and lets Util pick the best fit for the profile's aspect, such
     * as 1280/720 ≈ 1.78. A null pick keeps the previous desired size.
     */
    private void getDesiredPreviewSize() {
        mParameters = mCameraDevice.getParameters();
        if (mParameters.getSupportedVideoSizes() == null) {
            mDesiredPreviewWidth = mProfile.videoFrameWidth;
            mDesiredPreviewHeight = mProfile.videoFrameHeight;
        } else { // Driver supports separates outputs for preview and video.
            List<Camera.Size> sizes = mParameters.getSupportedPreviewSizes();
            Camera.Size preferred = mParameters.getPreferredPreviewSizeForVideo();
            int product = preferred.width * preferred.height;
            Iterator<Camera.Size> it = sizes.iterator();
            // Remove the preview sizes that are not preferred.
            while (it.hasNext()) {
                Camera.Size size = it.next();
                if (size.width * size.height > product) {
                    it.remove();
                }
            }
            double ratio = (double) mProfile.videoFrameWidth / mProfile.videoFrameHeight;
            Camera.Size optimalSize = Util.getOptimalPreviewSize(mActivity, sizes, ratio);
            if (optimalSize != null) {
                mDesiredPreviewWidth = optimalSize.width;
                mDesiredPreviewHeight = optimalSize.height;
            }
        }
        VelronoLog.v(TAG, "mDesiredPreviewWidth=" + mDesiredPreviewWidth +
                ". mDesiredPreviewHeight=" + mDesiredPreviewHeight);
    }

    /**
     * Checks permission, free space and recorder setup in turn; every return after lockView undoes
     * it with unLockView. Only a successful MediaRecorder.start sets the recording flag, the start
     * time and the timer loop.
     */
    private void startVideoRecording() {
        if (!hasPermission()) {
            VelronoLog.d(TAG, "startVideoRecording: no permission");
            return;
        }

        if (mView != null) {
            // The view is unlocked again on the storage and recorder failure paths below.
            mView.lockView();
        }

        VelronoLog.v(TAG, "startVideoRecording");
        long storageSpace = getStorageSpace();
        // Needs more than 50,000,000 bytes free; initializeRecorder subtracts the same margin for
        // the file-size cap.
        if (storageSpace <= 50000000L) {
            VelronoLog.v(TAG, "Storage issue, ignore the start request");
            Toast.makeText(mActivity,
                    R.string.spaceIsLow_content, Toast.LENGTH_SHORT).show();
            if (mView != null) {
                mView.unLockView();
            }
            return;
        }

        // Cleared so a failed recording cannot report the previous video's URI.
        mCurrentVideoUri = null;

        initializeRecorder();
        if (mMediaRecorder == null) {
            VelronoLog.e(TAG, "Fail to initialize media recorder");
            if (mView != null) {
                mView.unLockView();
            }
            return;
        }
        // Other audio is paused only once a recorder exists, just before it starts.
        pauseAudioPlayback();

        try {
            mMediaRecorder.start(); // Recording is now started
        } catch (RuntimeException e) {
            VelronoLog.e(TAG, "Could not start media recorder. ", e);
            releaseMediaRecorder();
            // If start fails, frameworks will not lock the camera for us.
            mCameraDevice.lock();

            if (mView != null) {
                mView.unLockView();
            }
            return;
        }
        mParameters = mCameraDevice.getParameters();
        // Setting this flag will make sure onError and onInfo both
        // are not called duplicatly.
        mMediaRecorderRecording = true;
        // Uptime clock, so the measured length is not affected by wall-clock changes.
        mRecordingStartTime = SystemClock.uptimeMillis();
        mRecordingDuration = 0;
        if (mView != null) {
            mView.showRecordingUI(true);
        }
        // Starts the self-rescheduling tick loop driven by MainHandler.
        updateRecordingTime();

        if (mView != null) {
            mView.keepScreenOn();
        }
    }

    /**
     * Reschedules itself on every tick and stops once the recording flag is false. With a view the
     * shown time is clamped to the maximum. The next tick lands on a multiple of 15 ms: delta 1007
     * gives 1007 % 15 = 2, a delay of 13, so the next run is near 1020.
     */
    private void updateRecordingTime() {
        if (!mMediaRecorderRecording) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        long delta = now - mRecordingStartTime;

        if (mView != null) {
            if (delta > mMaxVideoDuration) {
                delta = mMaxVideoDuration;
            }

            mView.updateTime(delta, mMaxVideoDuration);
        }
        mRecordingDuration = delta;

        long nextUpdateDelay = DEFAULT_UPDATE_TIME_INTERVAL - (delta % DEFAULT_UPDATE_TIME_INTERVAL);
        mHandler.sendEmptyMessageDelayed(UPDATE_RECORD_TIME, nextUpdateDelay);
    }

    /**
     * Sends the music-service pause command as a broadcast; any exception is only printed.
     */
    private void pauseAudioPlayback() {
        try {
            Intent i = new Intent("com.android.music.musicservicecommand");
            i.putExtra("command", "pause");
            mActivity.sendBroadcast(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This form discards the file regardless of length; it serves back press, pause, media eject,
     * surface loss and recorder error.
     */
    private void stopVideoRecording() {
        stopVideoRecording(false);
    }

    /**
     * tooShortAllowed is true for a tap on the record button and for the max duration and max file
     * size stops in onInfo. Every other stop (back press, pause, media eject, surface loss,
     * recorder error) discards the file.
     */
    private void stopVideoRecording(final boolean tooShortAllowed) {
        VelronoLog.v(TAG, "stopVideoRecording");
        // Ends true only when the file was kept and stored, which delays the preview restart by
        // 1000 ms; every other path restarts at once.
        boolean showAlert = true;
        boolean shouldAddToMediaStoreNow = false;

        if (mMediaRecorderRecording) {
            // Stop the media recorder
            try {
                // Listeners are detached before stop so onInfo and onError cannot re-enter during
                // the stop.
                mMediaRecorder.setOnErrorListener(null);
                mMediaRecorder.setOnInfoListener(null);
                mMediaRecorder.stop();
                shouldAddToMediaStoreNow = true;

                // Copy the path, since releaseMediaRecorder below clears mVideoFilename.
                mCurrentVideoFilename = mVideoFilename;
            } catch (RuntimeException e) {
                // As the file is not available, it will not add this video to media storage.
                VelronoLog.e(TAG, "stop fail", e);
                if (mVideoFilename != null) {
                    deleteVideoFile(mVideoFilename);
                }
            }
            // Uses the last tick value, which can lag real time by up to one 15 ms interval. With
            // a 5000 ms minimum, a tap at 3000 ms deletes the file and shows the too-short toast,
            // while a back press at any length deletes it silently.
            boolean isRecordTooShort = mRecordingDuration < mMinVideoDuration;

            // Only a tap or an automatic stop of a long enough recording keeps the file.
            if (!tooShortAllowed || isRecordTooShort) {
                deleteVideoFile(mVideoFilename);
                shouldAddToMediaStoreNow = false;
            }

            if (tooShortAllowed && isRecordTooShort) {
                // Posted through mHandler so the toast shows on the handler's thread whichever
                // callback triggered the stop.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        VelronoToast.makeText(mActivity, String.format(Locale.ENGLISH, mActivity.getResources().getString(R.string.video_is_too_short), mMinVideoDuration / 1000), Toast.LENGTH_LONG).show();
                    }
                });
            }

            // Cleared before the store step; this also ends the tick loop at its next run.
            mMediaRecorderRecording = false;
            // If the activity is paused, close the camera now.
            if (mPaused) {
                closeCamera();
            }

            // addVideoToMediaStore returns true on failure, so the view gets the video only when
            // storing succeeded. The length is in seconds from uptime, so 12345 ms gives 12.345.
            if (shouldAddToMediaStoreNow && !addVideoToMediaStore()) {
                if (mView != null) {
                    float recordLength = (float) (SystemClock.uptimeMillis() - mRecordingStartTime) / 1000;
                    mView.showVideo(mCurrentVideoUri, mCurrentVideoFilename, convertOutputFormatToMimeType(mProfile.fileFormat), recordLength);
                }
            } else {
                showAlert = false;
            }
        } else {
            showAlert = false;
        }

        // Release the media recorder.
        releaseMediaRecorder();

        // When not paused it relocks the camera that initializeRecorder unlocked and restarts the
        // preview, after 1000 ms for a saved video and at once otherwise.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mView != null) {
                    mView.showRecordingUI(false);
                }

                if (!mPaused) {
                    if (mCameraDevice != null) {
                        mCameraDevice.lock();
                    }
                    // Switch back to use the same camera to record video
                    startPreview();
                    if (mCameraDevice != null) {
                        mParameters = mCameraDevice.getParameters();
                    }
                }
            }
        }, showAlert ? 1000 : 0);
    }

    /**
     * Adds the file size and, if positive, the uptime-based duration to the values from
     * generateVideoFilename, renames the .tmp file to the DATA path, updates the namer's URI row
     * and broadcasts NEW_VIDEO. A failed rename keeps the old path. Returns true on failure after
     * clearing URI and filename; mCurrentVideoValues is dropped either way.
     */
    private boolean addVideoToMediaStore() {
        boolean failedToAddToMediaStore = false;
        mCurrentVideoValues.put(Video.Media.SIZE, new File(mCurrentVideoFilename).length());

        long duration = SystemClock.uptimeMillis() - mRecordingStartTime;
        if (duration > 0) {
            mCurrentVideoValues.put(Video.Media.DURATION, duration);
        } else {
            VelronoLog.w(TAG, "Video duration <= 0 : " + duration);
        }

        // Add to media store
        try {
            mCurrentVideoUri = mVideoNamer.getUri();
            String newFilename = mCurrentVideoValues.getAsString(Video.Media.DATA);
            File currentFile = new File(mCurrentVideoFilename);
            File newFile = new File(newFilename);
            if (currentFile.renameTo(newFile)) {
                mCurrentVideoFilename = newFilename;
            }
            mContentResolver.update(mCurrentVideoUri, mCurrentVideoValues, null, null);

            mActivity.sendBroadcast(new Intent("android.hardware.action.NEW_VIDEO", mCurrentVideoUri));
        } catch (Exception e) {
            VelronoLog.e(TAG, "failed to add video to media store", e);
            mCurrentVideoUri = null;
            mCurrentVideoFilename = null;
            failedToAddToMediaStore = true;
        } finally {
            VelronoLog.v(TAG, "Current video URI: " + mCurrentVideoUri);
        }

        mCurrentVideoValues = null;
        return failedToAddToMediaStore;
    }

    /**
     * A failed delete, including a missing file, is only logged.
     */
    private void deleteVideoFile(String fileName) {
        VelronoLog.v(TAG, "Deleting video " + fileName);
        File f = new File(fileName);
        if (!f.delete()) {
            VelronoLog.v(TAG, "Could not delete " + fileName);
        }
    }

    /**
     * Free bytes as reported by Storage, compared against the 50,000,000-byte margin.
     */
    private long getStorageSpace() {
        return Storage.getAvailableSpace();
    }

    /**
     * Leaves mMediaRecorder null when there is no camera or surface, and releases it on any setup
     * failure, so callers test it for null. The camera is unlocked before setCamera, and
     * MediaRecorder's required order is kept: sources, profile, output file, limits, orientation,
     * prepare; listeners are attached last.
     */
    private void initializeRecorder() {
        VelronoLog.v(TAG, "initializeRecorder");
        if (mCameraDevice == null) {
            return;
        }

        if (!mSurfaceViewReady) {
            VelronoLog.d(TAG, "initializeRecorder: mSurfaceViewReady = false");
            return;
        }

        VelronoLog.d(TAG, "initializeRecorder: create new MediaRecorder");
        mMediaRecorder = new MediaRecorder();
        // Unlock the camera object before passing it to media recorder.
        try {
            mCameraDevice.unlock();
            mMediaRecorder.setCamera(mCameraDevice.getCamera());
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

            mMediaRecorder.setProfile(mProfile);
            mMediaRecorder.setMaxDuration(mMaxVideoDuration);

        } catch (Exception e) {
            releaseMediaRecorder();
            return;
        }

        // Also fills mCurrentVideoValues and sets mVideoFilename to the .tmp path.
        generateVideoFilename(mProfile.fileFormat);
        mMediaRecorder.setOutputFile(mVideoFilename);
        // Keeps the same 50,000,000-byte margin, so 200,000,000 free gives a 150,000,000-byte cap;
        // reaching it triggers onInfo.
        long maxFileSize = getStorageSpace() - 50000000L;

        try {
            mMediaRecorder.setMaxFileSize(maxFileSize);
        } catch (RuntimeException exception) {
            // We are going to ignore failure of setMaxFileSize here.
        }

        // With a base rotation of 0 both branches reduce to the sensor orientation, so 90 gives
        // 90; the +360 keeps the front-camera sum non-negative.
        int rotation = 0;

        Camera.CameraInfo[] info = CameraHolder.instance().getCameraInfo();
        if (info[mCameraId].facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            rotation = (info[mCameraId].orientation + rotation + 360) % 360;
        } else {  // back-facing
            rotation = (info[mCameraId].orientation + rotation) % 360;
        }
        mMediaRecorder.setOrientationHint(rotation);

        try {
            mMediaRecorder.prepare();
        } catch (IOException e) {
            releaseMediaRecorder();
            return;
        }

        mMediaRecorder.setOnErrorListener(this);
        mMediaRecorder.setOnInfoListener(this);
    }


    /**
     * Only MEDIA_RECORDER_ERROR_UNKNOWN is handled: the recording is stopped, its file discarded,
     * and a low-space toast shown.
     */
    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        if (what == MediaRecorder.MEDIA_RECORDER_ERROR_UNKNOWN) {
            // We may have run out of space on the sdcard.
            stopVideoRecording();
            Toast.makeText(mActivity,
                    R.string.spaceIsLow_content, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Max-duration and max-file-size stops count like a tap, so a recording past the minimum is
     * kept; the flag check ignores events after the recording has ended.
     */
    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            if (mMediaRecorderRecording) {
                stopVideoRecording(true);
            }
        } else if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
            if (mMediaRecorderRecording) {
                stopVideoRecording(true);
            }
        }
    }

    /**
     * Deletes a zero-length output first, then resets and releases; mVideoFilename is cleared even
     * with no recorder, so anything needing the path must copy it first.
     */
    private void releaseMediaRecorder() {
        VelronoLog.v(TAG, "Releasing media recorder.");
        if (mMediaRecorder != null) {
            cleanupEmptyFile();
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
        mVideoFilename = null;
    }

    /**
     * Only a file of length 0 is removed; File.length also reports 0 for a missing file, in which
     * case delete simply fails.
     */
    private void cleanupEmptyFile() {
        if (mVideoFilename != null) {
            File f = new File(mVideoFilename);
            if (f.length() == 0 && f.delete()) {
                VelronoLog.v(TAG, "Empty video file deleted: " + mVideoFilename);
                mVideoFilename = null;
            }
        }
    }

    // Releases all resources related to the Camera device.
    private void closeCamera() {
        VelronoLog.v(TAG, "closeCamera");
        if (mCameraDevice == null) {
            VelronoLog.d(TAG, "already stopped.");
            return;
        }
        mCameraDevice.setZoomChangeListener(null);
        mCameraDevice.setErrorCallback(null);
        // The device is released through the CameraHolder singleton that opened it; the proxy
        // reference is then dropped.
        CameraHolder.instance().release();
        mCameraDevice = null;
        mPreviewing = false;
    }

    /**
     * Called on a worker thread from start and resume, and on the handler thread from the surface
     * callback and the post-stop runnable. It restarts a running preview, applies orientation and
     * parameters, then needs a texture: without one it clears mPreviewing so the surface callback
     * can start it later. Any failure closes the camera.
     */
    private void startPreview() {
        VelronoLog.v(TAG, "startPreview");
        if (mCameraDevice == null) {
            // If we do not have a camera there is nothing to do
            return;
        }

        CameraManager.CameraProxy camera = mCameraDevice;
        camera.setErrorCallback(mErrorCallback);

        if (mPreviewing) {
            stopPreview();
        }

        mPreviewing = true;

        setDisplayOrientation();
        mCameraDevice.setDisplayOrientation(mCameraDisplayOrientation);
        setCameraParameters();
        try {
            if (mSurfaceTexture == null) {
                VelronoLog.d(TAG, "startPreview: surfaceTexture = null!");
                mPreviewing = false;
                return;
            }

            if (mView != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Height over width, so 1280x720 gives 0.5625.
                        mView.setPreviewAspectRatio((mDesiredPreviewHeight  * 1.0f) / mDesiredPreviewWidth);
                    }
                });
            }

            mCameraDevice.setPreviewTextureAsync(mSurfaceTexture);

            mCameraDevice.startPreviewAsync();

        } catch (Throwable ex) {
            ex.printStackTrace();
            closeCamera();
            return;
        } finally {
            // Runs on every exit, including the no-texture return, and shows the toast only after
            // a failed open.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mOpenCameraFail) {
                        Toast.makeText(mActivity, R.string.cannot_connect_camera, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Expects mCameraDevice to be non-null.
     */
    private void stopPreview() {
        VelronoLog.d(TAG, "stopPreview: ");
        mCameraDevice.stopPreview();
        mPreviewing = false;
    }

    /**
     * Sets preview size and the profile frame rate, then applies fixed modes only when the driver
     * lists them: flash off, auto white balance, continuous-video focus, plus the raw
     * recording-hint key and stabilization when supported. The parameters are read back after
     * setting.
     */
    private void setCameraParameters() {
        mParameters.setPreviewSize(mDesiredPreviewWidth, mDesiredPreviewHeight);
        mParameters.setPreviewFrameRate(mProfile.videoFrameRate);

        // Set flash mode.
        String flashMode = "off";
        List<String> supportedFlash = mParameters.getSupportedFlashModes();
        if (isSupported(flashMode, supportedFlash)) {
            mParameters.setFlashMode(flashMode);
        }
        // Set white balance parameter.
        String whiteBalance = "auto";
        List<String> supportedWhiteBalance = mParameters.getSupportedWhiteBalance();

        if (isSupported(whiteBalance, supportedWhiteBalance)) {
            mParameters.setWhiteBalance(whiteBalance);
        }

        // Set focus mode.
        List<String> focusModes = mParameters.getSupportedFocusModes();
        if (isSupported(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO, focusModes)) {
            mParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }

        mParameters.set("recording-hint", "true");
        // Enable video stabilization.
        if (mParameters.isVideoStabilizationSupported()) {
            mParameters.setVideoStabilization(true);
        }

        mCameraDevice.setParameters(mParameters);
        mParameters = mCameraDevice.getParameters();
    }

    /**
     * Names the video VID_ plus local date and time, with extension and MIME type from the output
     * format. DATA holds the final path while recording targets path + ".tmp", which
     * addVideoToMediaStore renames. The values go to the namer with the resolver before recording
     * begins.
     */
    private void generateVideoFilename(int outputFileFormat) {
        long dateTaken = System.currentTimeMillis();
        String title = createName(dateTaken);
        String filename = title + convertOutputFormatToFileExt(outputFileFormat);
        String mime = convertOutputFormatToMimeType(outputFileFormat);
        String path = Storage.DIRECTORY + '/' + filename;
        String tmpPath = path + ".tmp";
        mCurrentVideoValues = new ContentValues(7);
        mCurrentVideoValues.put(Video.Media.TITLE, title);
        mCurrentVideoValues.put(Video.Media.DISPLAY_NAME, filename);
        mCurrentVideoValues.put(Video.Media.DATE_TAKEN, dateTaken);
        mCurrentVideoValues.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        mCurrentVideoValues.put(Video.Media.DATA, path);
        mCurrentVideoValues.put(Video.Media.RESOLUTION,
                Integer.toString(mProfile.videoFrameWidth) + "x" +
                        Integer.toString(mProfile.videoFrameHeight));

        mVideoNamer.prepareUri(mContentResolver, mCurrentVideoValues);
        mVideoFilename = tmpPath;
        VelronoLog.v(TAG, "New video filename: " + mVideoFilename);
    }

    private String createName(long dateTaken) {
        Date date = new Date(dateTaken);
        // A new formatter per call; the English locale keeps the digits ASCII in the file name.
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "'VID'_yyyyMMdd_HHmmss", Locale.ENGLISH);

        return dateFormat.format(date);
    }

    /**
     * Finishes and drops the namer; resume creates a new one.
     */
    private void clearVideoNamer() {
        if (mVideoNamer != null) {
            mVideoNamer.finish();
            mVideoNamer = null;
        }
    }

    /**
     * A null list, meaning the feature is unsupported, gives false.
     */
    private static boolean isSupported(String value, List<String> supported) {
        return supported == null ? false : supported.indexOf(value) >= 0;
    }

    /**
     * Registers the receiver and namer first. Before a successful start it defers to start.
     * Otherwise it shows the denied toast when permission is missing, stops after a camera
     * failure, and, if the preview is not running as after pause closed the camera, reopens the
     * camera and restarts the preview on a worker thread.
     */
    @Override
    public void resume() {
        VelronoLog.d(TAG, "resume: ");
        mPaused = false;
        registerReceiver();

        if (mVideoNamer == null) {
            mVideoNamer = new VideoNamer();
        }

        if (!mStarted) {
            VelronoLog.d(TAG, "resume: not started");
            start();
            return;
        }

        if (!hasPermission()) {
            VelronoLog.d(TAG, "resume: still no permission");
            if (mView != null) {
                mView.showRecordingUI(false);
            }
            showDeniedPermissionToast(Arrays.asList(mPermissions));
            return;
        }

        if (mOpenCameraFail) {
            return;
        }

        if (!mPreviewing) {
            VelronoLog.d(TAG, "resume: preview again");
            openCamera();
            if (mOpenCameraFail) {
                Toast.makeText(mActivity, R.string.cannot_connect_camera, Toast.LENGTH_SHORT).show();
                return;
            }

            initVideoParams();

            new Thread(new Runnable() {
                @Override
                public void run() {
                    startPreview();
                }
            }).start();
        }

        if (mView != null) {
            mView.keepScreenOn();
        }
    }

    private void registerReceiver() {
        if (mReceiver == null) {
            // Listens for media eject and scanner start on file URIs; only eject is acted on.
            IntentFilter iFilter = new IntentFilter(Intent.ACTION_MEDIA_EJECT);
            iFilter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
            iFilter.addDataScheme("file");
            mReceiver = new MyBroadcastReceiver();
            mActivity.registerReceiver(mReceiver, iFilter);
        }
    }

    /**
     * A running recording is stopped and discarded, and since mPaused is already true
     * stopVideoRecording closes the camera itself; otherwise camera and recorder are released
     * here.
     */
    @Override
    public void pause() {
        VelronoLog.d(TAG, "pause: ");
        mPaused = true;
        if (mMediaRecorderRecording) {
            stopVideoRecording();
        } else {
            closeCamera();
            releaseMediaRecorder();
        }

        clearVideoNamer();
        unregisterReceiver();

        if (mView != null) {
            mView.resetScreenOn();
        }
    }

    private void unregisterReceiver() {
        if (mReceiver != null) {
            mActivity.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    /**
     * A back press during recording discards it; nothing else happens here.
     */
    @Override
    public void handleBackPressed() {
        if  (mPaused) {
            return;
        }
        if (mMediaRecorderRecording) {
            stopVideoRecording();
        }
    }

    /**
     * Drops pending ticks, toasts and preview restarts; camera and receiver are released by pause,
     * not here.
     */
    @Override
    public void destroy() {
        VelronoLog.d(TAG, "destroy: ");
        mHandler.removeCallbacksAndMessages(null);
    }

    private boolean hasPermission() {
        return PermissionManager.hasPermissions(mActivity, mPermissions);
    }

    /**
     * onAllPermissionsGranted runs the action; either denial callback only shows the toast, with
     * the permanent-denial case merging both lists.
     */
    private void requestPermission(@NonNull final Runnable action) {
        PermissionManager.getInstance(VelronoApplication.instance)
                .requestPermissions(R.string.record_video_perm_rationale, new PermissionManager.PermissionCallbacks() {
                            @Override
                            public void onSomePermissionsDenied(List<String> granted, List<String> denied) {
                                showDeniedPermissionToast(denied);
                            }

                            @Override
                            public void onSomePermissionsPermanentlyDenied(List<String> granted, List<String> needRationale, List<String> permanentDenied) {
                                List<String> deniedPermissions = new ArrayList<>();
                                deniedPermissions.addAll(needRationale);
                                deniedPermissions.addAll(permanentDenied);
                                showDeniedPermissionToast(deniedPermissions);
                            }

                            @Override
                            public void onAllPermissionsGranted() {
                                action.run();
                            }
                        },
                        mPermissions);
    }

    /**
     * Maps the denied list to one literal label per group found: camera, audio, storage. Camera
     * and audio use String.contains on the permission name, storage uses exact equality with
     * either storage permission. Labels are joined with a full-width comma into
     * record_audio_permission_msg; nothing is shown when no group matched.
     */
    private void showDeniedPermissionToast(List<String> permissionsGot) {
        String cameraPermission = CollectionUtils.find(permissionsGot, new CollectionUtils.Predicate<String>() {
            @Override
            public boolean test(@Nonnull String value) {
                return Manifest.permission.CAMERA.contains(value);
            }
        });

        String audioPermission = CollectionUtils.find(permissionsGot, new CollectionUtils.Predicate<String>() {
            @Override
            public boolean test(@Nonnull String value) {
                return Manifest.permission.RECORD_AUDIO.contains(value);
            }
        });

        String storagePermission = CollectionUtils.find(permissionsGot, new CollectionUtils.Predicate<String>() {
            @Override
            public boolean test(@Nonnull String value) {
                return TextUtils.equals(Manifest.permission.READ_EXTERNAL_STORAGE, value) || TextUtils.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE, value);
            }
        });

        List<String> permissionDescriptionList = new ArrayList<>();
        if (cameraPermission != null) {
            permissionDescriptionList.add("拍照");
        }
        if (audioPermission != null) {
            permissionDescriptionList.add("录音");
        }
        if (storagePermission != null) {
            permissionDescriptionList.add("读写SD卡");
        }

        if (!permissionDescriptionList.isEmpty()) {
            String permissionString = StringUtils.join(permissionDescriptionList.iterator(), "，");
            String message = mActivity.getString(R.string.record_audio_permission_msg, permissionString);
            VelronoToast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * MPEG_4 gives .mp4; every other format falls back to .3gp.
     */
    private String convertOutputFormatToFileExt(int outputFileFormat) {
        if (outputFileFormat == MediaRecorder.OutputFormat.MPEG_4) {
            return ".mp4";
        }
        return ".3gp";
    }

    /**
     * Matches convertOutputFormatToFileExt: MPEG_4 gives video/mp4, anything else video/3gpp.
     */
    private String convertOutputFormatToMimeType(int outputFileFormat) {
        if (outputFileFormat == MediaRecorder.OutputFormat.MPEG_4) {
            return "video/mp4";
        }
        return "video/3gpp";
    }

    @Override
    public void handleRecordButtonClick() {
        // A tap starts recording; the next tap stops it and keeps a recording long enough.
        if (mMediaRecorderRecording) {
            stopVideoRecording(true);
        } else {
            startVideoRecording();
        }
    }

    /**
     * Handles only UPDATE_RECORD_TIME by running updateRecordingTime, and logs other codes; as an
     * inner class it reads the presenter's state directly.
     */
    @SuppressLint("HandlerLeak")
    private class MainHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_RECORD_TIME: {
                    updateRecordingTime();
                    break;
                }

                default:
                    VelronoLog.v(TAG, "Unhandled message: " + msg.what);
                    break;
            }
        }
    }

    /**
     * Stops and discards the recording on ACTION_MEDIA_EJECT; scanner-started broadcasts are
     * received but ignored.
     */
    private class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_MEDIA_EJECT.equals(action)) {
                stopVideoRecording();
            }
        }
    }
}
