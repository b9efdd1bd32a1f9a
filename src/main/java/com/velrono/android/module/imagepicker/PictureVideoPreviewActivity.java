/*
 * Plays a local video once on a preview page, shows its progress, and then either uploads it or
 * lets the user go back. onCreate reads the intent extras, sizes the views and gives the VideoView
 * a non-looping source. onResume starts playback and a 15 ms handler loop that drives the progress
 * bar until the completion listener sets mVideoPlayedOnce; that flag also stops later resumes from
 * replaying. A second TextureView lies over the video and shows a SurfaceTexture cached when the
 * video's surface was destroyed, so a frame is visible when the page comes back. Confirm posts the
 * video and an optional thumbnail to the bean's upload URL and passes the JSON result on to the
 * route callback.
 */
package com.velrono.android.module.imagepicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.router.RouteCallback;
import com.velrono.android.base.video.VideoSource;
import com.velrono.android.base.video.VideoView;
import com.velrono.android.basicarc.util.VelronoToast;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.statusbar.ImmersionBar;
import com.velrono.android.lib.R;
import com.velrono.android.module.imagepicker.beans.ImagePickerBean;
import com.velrono.android.module.imagepicker.pictureselector.PictureBaseActivity;
import com.velrono.android.module.imagepicker.pictureselector.PictureTransformHelper;
import com.velrono.android.module.imagepicker.tasks.ImageUploadParam;
import com.velrono.android.module.imagepicker.tasks.ImageUploadTask;
import com.velrono.android.module.imagepicker.views.VideoProgressBar;
import com.velrono.android.module.router.RouterCallbackCaller;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class PictureVideoPreviewActivity extends PictureBaseActivity implements RouterCallbackCaller {

    private static final String TAG = "PictureVideoPreviewActivity";

    private static final String EXTRA_PATH = "video_path";
    private static final String EXTRA_MEDIA_TYPE = "media_type"; // 视频类型
    private static final String EXTRA_VIDEO_DURATION = "video_duration";
    private static final String EXTRA_FROM_RECORDING = "from_recording";

    /**
     * Reference width and height, used only as an aspect ratio for the video area; initViews
     * computes the height from them.
     */
    private static final int DEFAULT_WIDTH = 750;
    private static final int DEFAULT_HEIGHT = 822;

    /**
     * Milliseconds the cached-frame overlay takes to fade out after the video's texture becomes
     * available again.
     */
    private static final long FADE_DURATION = 300; // 淡出动画
    private static final int MSG_UPDATE_PROGRESS = 1;

    /**
     * Polling period of the progress loop, so the bar is updated about 66 times a second (1000 /
     * 15) while the video plays.
     */
    public static final int  UPDATE_PROGRESS_INTERVAL = 15; // ms

    public NBSTraceUnit _nbs_trace;

    /**
     * Set by the completion listener and never cleared. It ends the progress loop, stops onResume
     * and onPause from touching playback, and changes how a destroyed surface is cached.
     */
    private boolean mVideoPlayedOnce = false;

    private ImageView mCloseBtn;
    private VideoView mVideoView;
    private TextureView mTextureView;

    private VideoProgressBar mVideoProgressBar;

    /**
     * SurfaceTexture kept from the video's destroyed surface and attached to the overlay
     * TextureView when the video's texture becomes available again; null until the first destroy.
     */
    private SurfaceTexture mCachedSurface;

    private String mPath;
    private ImagePickerBean mImagePickerBean;
    /**
     * Held weakly so this page does not keep the router's callback alive; it can read as null at
     * upload time, and the result is then passed on with a null callback.
     */
    private WeakReference<RouteCallback> mRouteCallback;
    private String mMediaType; // 视频类型
    private float mVideoDuration;
    private boolean mFromRecording;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, the
     * main thread, so polling runs alongside the VideoView calls.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Each message schedules the next, so the loop runs until completion or until onPause
            // removes the pending message; once mVideoPlayedOnce is true, a message already queued
            // does nothing and schedules nothing.
            if (msg.what == MSG_UPDATE_PROGRESS && !mVideoPlayedOnce) {

                int duration = mVideoView.getDuration();
                int position = mVideoView.getCurrentPosition();

                // Skips the update while the player reports no length yet, but still schedules the
                // next poll. Example: position 1500 ms of duration 6000 ms gives 0.25.
                if (duration > 0 && position >= 0) {
                    float progress = position * 1F / duration;

                    if (mVideoProgressBar != null) {
                        mVideoProgressBar.updateProgress(progress);
                    }
                }

                sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, UPDATE_PROGRESS_INTERVAL);
            }
        }
    };

    /**
     * Packs everything onCreate reads back; the bean travels under the literal key image_picker,
     * the same key TakeIdPhotoActivity uses.
     */
    public static Intent makeIntent(Context context, ImagePickerBean imagePickerBean, String path, String mediaType, boolean fromRecording, float videoDuration){
        Intent intent = new Intent(context, PictureVideoPreviewActivity.class);
        intent.putExtra("image_picker",imagePickerBean);
        intent.putExtra(EXTRA_PATH, path);
        intent.putExtra(EXTRA_MEDIA_TYPE, mediaType);
        intent.putExtra(EXTRA_FROM_RECORDING, fromRecording);
        intent.putExtra(EXTRA_VIDEO_DURATION, videoDuration);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_video_preview);

        // When the activity is being recreated after process death, it sends the user home, but
        // still reads the extras, so mPath is set for the File constructor below.
        if (savedInstanceState != null) {
            ImagePickerHelper.backToHomePage(this);
        }
        mImagePickerBean = (ImagePickerBean) getIntent().getSerializableExtra("image_picker");
        mPath = getIntent().getStringExtra(EXTRA_PATH);
        mMediaType = getIntent().getStringExtra(EXTRA_MEDIA_TYPE);
        mFromRecording = getIntent().getBooleanExtra(EXTRA_FROM_RECORDING, false);
        mVideoDuration = getIntent().getFloatExtra(EXTRA_VIDEO_DURATION, 0);

        initViews();

        // The path extra must be present: new File throws NullPointerException on a null path.
        Uri uri = Uri.fromFile(new File(mPath));

        // Looping is off, so the completion listener fires and ends the progress loop.
        VideoSource source = new VideoSource.Builder()
                .setUri(uri)
                .setLooping(false)
                .setScaleType(VideoView.SCALE_FIT_CENTER)
                .build();

        mVideoView.setVideoSource(source);

        // The page-show record is tagged by source, with one value for a fresh recording and
        // another for a picked video.
        ImagePickerRecorder.recordPhotoShow(pageProperty.getUuid(), pageProperty.getLastUuid(),
                mFromRecording ? "pvideook" : "pvideopvw", null);


        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initViews() {

        mCloseBtn = findViewById(R.id.close_img);
        mVideoView = findViewById(R.id.videoView);
        mTextureView = findViewById(R.id.textureView);
        ImageView confirmView = findViewById(R.id.confirmView);
        ImageView retryView = findViewById(R.id.retryView);
        TextView retryTextView = findViewById(R.id.retryTextView);
        mVideoProgressBar = findViewById(R.id.progressBar);

        // Close records its own event and finishes without reporting any result to the route
        // callback.
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                ImagePickerRecorder.recordPhotoClose(pageProperty.getUuid());

                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Label and icon follow the source: retake (重拍) after recording, reselect (重选) otherwise;
        // either way the tap only closes this page.
        if (mFromRecording) {
            retryView.setImageResource(R.drawable.ic_picker_record_again);
            retryTextView.setText("重拍");
        } else {
            retryView.setImageResource(R.drawable.ic_picker_reselect);
            retryTextView.setText("重选");
        }

        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);

                // Retry and confirm record the same event, told apart by the fourth argument:
                // false here, true on confirm.
                ImagePickerRecorder.recordRecordingPreviewButtonClick(pageProperty.getUuid(), pageProperty.getLastUuid(), mFromRecording, false, mVideoDuration);

                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);

                ImagePickerRecorder.recordRecordingPreviewButtonClick(pageProperty.getUuid(), pageProperty.getLastUuid(), mFromRecording, true, mVideoDuration);

                // The page stays open here; a failed upload shows a toast and leaves confirm
                // available to tap again.
                uploadVideo();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // 上方模式视频放在状态栏下面
        int statusBarH = Utils.getStatusBarHeight(this);

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mVideoView.getLayoutParams();
        // Keeps the 750:822 ratio at full screen width, truncated after float division; for a 1080
        // px wide screen, 1080 * 822 / 750 = 1183.68, so 1183 px.
        params.height = (int) (VelronoApplication.SCREEN_WIDTH * DEFAULT_HEIGHT / (float) DEFAULT_WIDTH);
        // Sits a further 64 dp below the status bar, while the close button's top margin is the
        // status bar height alone.
        params.topMargin = statusBarH + Utils.dip2px(64);

        // The overlay container copies the video's height and top margin so the cached frame lands
        // exactly over the video; these params are edited in place during onCreate, before the
        // first layout reads them.
        ViewGroup.MarginLayoutParams textureParams = (ViewGroup.MarginLayoutParams) ((FrameLayout) findViewById(R.id.textureViewContainer)).getLayoutParams();
        textureParams.height = params.height;
        textureParams.topMargin = params.topMargin;

        ViewGroup.MarginLayoutParams closeParams = (ViewGroup.MarginLayoutParams) mCloseBtn.getLayoutParams();
        closeParams.topMargin = statusBarH;

        // The overlay starts invisible and is shown only when a cached surface is attached.
        mTextureView.setAlpha(0F);

        initVideoView();
    }

    private void initVideoView() {
        mVideoView.setStartPlayWhenTextureAvailable(true);
        // Completion sets the flag and forces the bar to full, since the last poll may have seen a
        // position short of the duration.
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mVideoPlayedOnce = true;
                mVideoProgressBar.updateProgress(1F);
            }
        });

        // The overlay's listener does nothing; returning false from its destroy callback means the
        // view does not release the cached texture itself.
        mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });

        mVideoView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // On the first available event nothing is cached, so only the size update runs. On
                // a later return, the cached texture is shown at full opacity and, if the video
                // has not finished, faded out over 300 ms on an accelerating curve; after
                // completion it stays visible.
                if (mCachedSurface != null) {
                    try {
                        mTextureView.setSurfaceTexture(mCachedSurface);
                        mTextureView.setAlpha(1F);

                        if (!mVideoPlayedOnce) {
                            mTextureView.animate().alpha(0F)
                                    .setInterpolator(new AccelerateInterpolator(2F))
                                    .setDuration(FADE_DURATION)
                                    .start();
                        }

                    } catch (Exception e) {
                        // A failure while attaching the cached texture is only logged; the size
                        // update below still runs.
                        e.printStackTrace();
                    }
                }

                // Keeps the overlay the same size as the video's texture so the cached frame is
                // drawn at matching dimensions.
                updateTextureViewSize(width, height);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                updateTextureViewSize(width, height);
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // true的意思是不保存视频最后一帧，false是保存
                if (!mVideoPlayedOnce) {
                    // 保证回退的时候能显示缓存的视频第一帧，但是释放资源之后不要使用surface进行绘制，会出现：surface has already been released
                    mCachedSurface = surface;
                } else if (mCachedSurface == null) {
                    // 视频播放完毕后回退回退必然先显示出来视频的最后一帧，回退过程中必然触发Destroyed，也会将最后一帧展示出来，在此缓存屏幕快照，
                    // 释放之后不要将缓存显示出来
                    mCachedSurface = surface;
                }
                // Returning false leaves the SurfaceTexture unreleased, which the cache depends
                // on. Before completion each destroy replaces the cache; after completion only the
                // first one is kept.
                return false;
            }

            // Writes the size into the overlay's params and reapplies them to request a new
            // layout; does nothing while the overlay has no params.
            private void updateTextureViewSize(int width, int height) {
                ViewGroup.LayoutParams layoutParams = mTextureView.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.width = width;
                    layoutParams.height = height;

                    mTextureView.setLayoutParams(layoutParams);
                }
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });

    }

    /**
     * The dialog opens first and is dismissed on every exit path: missing file, empty upload URL,
     * success and failure.
     */
    private void uploadVideo() {
        showDialogWithMessage("上传视频...");

        List<File> videoList = new ArrayList<>();

        File videoFile = getVideoFile();
        // Stops before any thumbnail work when nothing exists at mPath.
        if (videoFile == null) {
            dismissCompressDialog();
            VelronoToast.makeText(this, "获取视频文件失败", Toast.LENGTH_SHORT).show();
            return;
        } else {
            videoList.add(videoFile);
        }

        // A null thumbnail is skipped, so the list is either [video] or [video, thumbnail], with
        // the video always first.
        File thumbnail = getVideoThumbnail(videoFile);
        if (thumbnail != null) {
            videoList.add(thumbnail);
        }

        // A null bean gives an empty URL, which leads to the failure toast below.
        String uploadUrl = mImagePickerBean != null ? mImagePickerBean.getUploadUrl() : "";

        if (TextUtils.isEmpty(uploadUrl)) {
            dismissCompressDialog();
            VelronoToast.makeText(VelronoApplication.instance, "上传失败，请重试", Toast.LENGTH_SHORT).show();
            return;
        }

        ImageUploadParam param = new ImageUploadParam(this, uploadUrl, mMediaType, videoList);

        ImageUploadTask task = new ImageUploadTask(this, param, new ImageUploadTask.Listener() {
            @Override
            public void onSuccess(String resultJson) {
                dismissCompressDialog();
                RouteCallback callback = mRouteCallback != null ? mRouteCallback.get() : null;
                // Passes result code 0 with the server JSON; TakeIdPhotoActivity passes 1 with no
                // result on back press.
                ImagePickerHelper.finishImagePicker(PictureVideoPreviewActivity.this, callback, mImagePickerBean, 0, resultJson);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                dismissCompressDialog();
                // Failure leaves the page open so confirm can be tapped again.
                VelronoToast.makeText(VelronoApplication.instance, "上传失败，请重试", Toast.LENGTH_SHORT).show();
            }
        });

        task.execute2();
    }

    /**
     * Returns null when nothing exists at mPath, letting uploadVideo stop before building the
     * upload.
     */
    private File getVideoFile() {
        File videoFile = new File(mPath);
        if (!videoFile.exists()) {
            return null;
        } else {
            return videoFile;
        }
    }

    private File getVideoThumbnail(File videoFile) {
        // Without a bean, the thumbnail limits fall back to 750 and 200000, the same values
        // TakeIdPhotoActivity.makeIntent writes into its bean.
        int maxWidth = mImagePickerBean != null ? mImagePickerBean.getMaxWidth() : 750;
        int fileSize = mImagePickerBean != null ? mImagePickerBean.getFileSize() : 200000;
        return PictureTransformHelper.getVideoThumbnailWithTargetSize(videoFile.getPath(), maxWidth, fileSize);
    }


    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();

        // After completion, a resume restarts neither playback nor the progress loop, so the page
        // keeps its finished state.
        if (!mVideoPlayedOnce) {
            mVideoView.start();

            mHandler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, UPDATE_PROGRESS_INTERVAL);
        }

        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!mVideoPlayedOnce) {
            mVideoView.pause();
        }

        // Clearing all messages ends the progress loop so it does not poll the player while
        // paused; onResume queues it again.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys the video view after the base teardown has run.
        mVideoView.destroy();
    }

    /**
     * No title bar events are handled on this page.
     */
    @Override
    protected void handleTitleBarEvent(int eventId) {

    }

    @Override
    protected void initImmersionBar() {
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.init();
    }

    @Override
    public void setCallback(final RouteCallback callback) {
        mRouteCallback = new WeakReference<>(callback);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

}
