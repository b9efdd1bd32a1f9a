/*
 * Runs a camera video recording screen by binding the layout's views, wiring the record and close
 * buttons, and handing recording logic to a VideoRecorderPresenter created in onViewCreated. The
 * presenter drives the screen back through the View contract methods: it swaps the recording UI,
 * updates elapsed time and progress, toggles keep-screen-on, and opens the finished video in a
 * preview screen. Presenter resume depends on two things together: the fragment being resumed
 * (mResumed) and its user-visible hint. A tab bar height and two separate callbacks can be set
 * before the view exists, and the height is reapplied once views are bound.
 */
package com.velrono.android.module.imagepicker.video;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.velrono.android.base.router.RouteCallback;
import com.velrono.android.basicarc.ui.activity.base.BaseFragment;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockActivity;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.lib.R;
import com.velrono.android.module.imagepicker.IPickerFragment;
import com.velrono.android.module.imagepicker.ImagePickerHelper;
import com.velrono.android.module.imagepicker.ImagePickerRecorder;
import com.velrono.android.module.imagepicker.beans.ImagePickerBean;
import com.velrono.android.module.imagepicker.video.view.VideoRecorderPreviewFrame;
import com.velrono.android.module.imagepicker.video.view.VideoRecorderProgressBar;
import com.velrono.android.module.router.RouterCallbackCaller;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.Locale;

@NBSInstrumented
public class VideoRecorderFragment extends BaseFragment implements IPickerFragment, VideoRecorderContract.View, RouterCallbackCaller {

    private static final String TAG = "VideoRecorderFragment";

    public NBSTraceUnit _nbs_trace;

    /**
     * The bundle is only attached when the bean is non-null, and onCreate reads it back under the
     * same "image_picker" key. The route callback is kept in a field, not in the bundle.
     */
    public static VideoRecorderFragment instance(ImagePickerBean imagePickerBean, RouteCallback callback) {
        VideoRecorderFragment fragment = new VideoRecorderFragment();
        if (imagePickerBean != null) {
            Bundle args = new Bundle();
            args.putSerializable("image_picker", imagePickerBean);
            fragment.setArguments(args);
        }
        fragment.setCallback(callback);
        return fragment;
    }

    private VideoRecorderPreviewFrame mPreviewFrame;
    private View mRecordView;
    private View mRecordingView;
    private View mTabbar;
    private View mTimeInfoContainer;
    private TextView mTimeTextView;
    private TextView mMaxTimeTextView;
    private View mCloseView;
    private VideoRecorderProgressBar mVideoRecorderProgressBar;

    private VideoRecorderPresenter mPresenter;

    /**
     * True between onResume and onPause; setUserVisibleHint checks it so that a fragment becoming
     * visible only resumes the presenter if it is already resumed.
     */
    private boolean mResumed;
    /**
     * Debounce flag; it stays false for 500 ms after each accepted record click.
     */
    private boolean mClickEnabled = true;
    /**
     * Cached so that a height passed to setTabBarHeight before the view exists can still be
     * applied in onViewCreated.
     */
    private int mTabbarHeight;
    private ImagePickerBean mImagePickerBean;
    private RouteCallback mRouteCallback;
    /**
     * Host callback for locking the tab bar, kept apart from mRouteCallback; the two setCallback
     * overloads pick between them by parameter type.
     */
    private VideoRecorderCallback mCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mImagePickerBean = (ImagePickerBean) getArguments().getSerializable("image_picker");
        }
        NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
    }

    @Override
    protected void initProperty() {
        FragmentActivity activity = getActivity();
        // Copies the host activity's last uuid only when the host is a BaseSherlockActivity.
        // onViewCreated later passes both uuids to the presenter and the show recorder.
        if (activity instanceof BaseSherlockActivity) {
            this.pageProperty.setLastUuid(
                    ((BaseSherlockActivity) activity).pageProperty.getLastUuid());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(), "com.velrono.android.module.imagepicker.video.VideoRecorderFragment", container);
        View view = inflater.inflate(R.layout.fragment_video_recorder, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(), "com.velrono.android.module.imagepicker.video.VideoRecorderFragment");
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRecordingView = view.findViewById(R.id.recordingButton);
        mTimeInfoContainer = view.findViewById(R.id.timeInfoContainer);
        mTimeTextView = view.findViewById(R.id.timeText);
        mRecordView = view.findViewById(R.id.recordButton);
        mPreviewFrame = view.findViewById(R.id.preview);
        mTabbar = view.findViewById(R.id.tabBarStub);
        mVideoRecorderProgressBar = view.findViewById(R.id.videoRecordProgressBar);
        mCloseView = view.findViewById(R.id.close_img);
        mMaxTimeTextView = view.findViewById(R.id.maxTime);

        ((ViewGroup.MarginLayoutParams)mCloseView.getLayoutParams()).topMargin = Utils.getStatusBarHeight(getContext());

        // Close finishes the picker through ImagePickerHelper with the route callback and bean,
        // then records a close event under this page's uuid.
        mCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                ImagePickerHelper.finishImagePicker(getActivity(), mRouteCallback, mImagePickerBean, 1, null);
                ImagePickerRecorder.recordPhotoClose(pageProperty.getUuid());
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // A single listener serves both the idle record button and the recording button, so the
        // presenter decides what a click means in the current state.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Rejected clicks still call onClickEventExit before returning, which keeps the
                // instrumentation enter and exit calls paired.
                if (!mClickEnabled) {
                    VelronoLog.d(TAG, "onClick: too quick!");
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                if (mPresenter != null) {
                    mPresenter.handleRecordButtonClick();
                }
                // The flag is cleared even when there is no presenter. For example, a click at 0
                // ms is accepted, one at 300 ms is dropped, and one at 600 ms is accepted again.
                mClickEnabled = false;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mClickEnabled = true;
                    }
                }, 500);
                NBSActionInstrumentation.onClickEventExit();
            }
        };
        mRecordView.setOnClickListener(clickListener);
        mRecordingView.setOnClickListener(clickListener);

        // apply a tab bar height that may have been set before the view existed
        setTabBarHeight(mTabbarHeight);

        String fromPagetId = pageProperty.getUuid();
        String preFromPageId = pageProperty.getLastUuid();

        // The presenter is built only after the views are bound, so getTextureView and the other
        // contract methods can see them. Until this point mPresenter is null, and the lifecycle
        // hooks skip it.
        mPresenter = new VideoRecorderPresenter(getActivity(), mImagePickerBean, fromPagetId, preFromPageId, this);

        ImagePickerRecorder.recordPhotoShow(fromPagetId, preFromPageId, "pvideo", null);
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(), "com.velrono.android.module.imagepicker.video.VideoRecorderFragment");
        super.onResume();
        VelronoLog.d(TAG, "onResume: ");
        mResumed = true;
        // An off-screen fragment (hint false) can be resumed without resuming the presenter; it
        // waits for setUserVisibleHint(true).
        if (getUserVisibleHint() && mPresenter != null) {
            mPresenter.resume();
        }
        NBSFragmentSession.fragmentSessionResumeEnd(this.getClass().getName(), "com.velrono.android.module.imagepicker.video.VideoRecorderFragment");
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(), this.isVisible());

        super.onPause();
        VelronoLog.d(TAG, "onPause: ");
        mResumed = false;
        // Pausing does not depend on visibility; every onPause pauses the presenter.
        if (mPresenter != null) {
            mPresenter.pause();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, this.getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
        VelronoLog.d(TAG, "setUserVisibleHint: isVisibleToUser = " + isVisibleToUser);
        // The hint can arrive before onViewCreated, while no presenter exists; onResume then
        // applies the visibility check itself.
        if (mPresenter == null) {
            return;
        }
        // Becoming visible resumes only when mResumed is true, while becoming hidden pauses in
        // every case.
        if (isVisibleToUser) {
            if (mResumed) {
                mPresenter.resume();
            }
        } else {
            mPresenter.pause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is destroyed together with the view. The views are then nulled, so the
        // contract methods' null checks turn any later presenter calls into no-ops.
        if (mPresenter != null) {
            mPresenter.destroy();
        }
        mPreviewFrame = null;
        mRecordView = null;
        mRecordingView = null;
        mTabbar = null;
        mTimeInfoContainer = null;
        mTimeTextView = null;
        mCloseView = null;
        mVideoRecorderProgressBar = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void resetScreenOn() {
        Activity activity = getActivity();
        if (activity != null) {
            Window window = activity.getWindow();
            if (window != null) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    @Override
    public TextureView getTextureView() {
        // Returns null before the view is created and after it is destroyed, because mPreviewFrame
        // is null in both cases.
        return mPreviewFrame == null ? null : mPreviewFrame.getTextureView();
    }

    @Override
    public void setPreviewAspectRatio(float aspectRatio) {
        // Ratios of zero or below are ignored, so the frame keeps its previous ratio.
        if (mPreviewFrame != null && aspectRatio > 0) {
            mPreviewFrame.setAspectRatio(aspectRatio);
        }
    }

    @Override
    public void showVideo(Uri videoUri, String videoFilename, String localPath, float videoDuration) {
        // A null uri ends the call before logging. A null filename is logged but opens no preview.
        if (videoUri == null) {
            return;
        }
        VelronoLog.d(TAG, "showVideo: videoUri = " + videoUri.toString() + ", videoFilename = " + videoFilename);
        if (videoFilename != null) {
            ImagePickerHelper.gotoVideoPreviewActivity(getActivity(), mImagePickerBean, videoFilename, localPath, true, videoDuration, mRouteCallback);
        }
    }

    @Override
    public void lockView() {
        // Forwards to the host callback, if one was set, without touching this fragment's own
        // views.
        if (mCallback != null) {
            mCallback.lockTabbar();
        }
    }

    @Override
    public void unLockView() {
        if (mCallback != null) {
            mCallback.unlockTabbar();
        }
    }

    @Override
    public void showRecordingUI(boolean recording) {
        // Returns without changes if any of the four views is missing, for example after
        // onDestroyView.
        if (mRecordView == null || mTimeInfoContainer == null
                || mRecordingView == null || mCloseView == null) {
            return;
        }
        // While recording, the record button is swapped for the recording button, the timer is
        // shown, the close button is hidden and the tab bar is locked. The else branch undoes each
        // of these steps.
        if (recording) {
            mRecordView.setVisibility(View.GONE);
            mRecordingView.setVisibility(View.VISIBLE);
            mTimeInfoContainer.setVisibility(View.VISIBLE);
            mCloseView.setVisibility(View.GONE);
            if (mCallback != null) {
                mCallback.lockTabbar();
            }

        } else {
            mRecordView.setVisibility(View.VISIBLE);
            mRecordingView.setVisibility(View.GONE);
            mTimeInfoContainer.setVisibility(View.GONE);
            mCloseView.setVisibility(View.VISIBLE);
            if (mCallback != null) {
                mCallback.unlockTabbar();
            }
        }
    }

    @Override
    public void updateTime(long time, int maxtime) {
        if (mTimeTextView != null) {
            // Time is in milliseconds: 12345 becomes "12.3s", and the English locale keeps the dot
            // as the decimal separator. The max time uses integer division, so 15999 becomes
            // "15s".
            String timeText = String.format(Locale.ENGLISH, "%.1fs", time / 1000.0f);
            mTimeTextView.setText(timeText);
            String maxTimeText = String.format(Locale.ENGLISH, "%ds", maxtime / 1000);
            mMaxTimeTextView.setText(maxTimeText);
        }

        if (mVideoRecorderProgressBar != null) {
            // Multiplying by 1.0f forces float division; for example 7500 of 15000 gives a
            // progress of 0.5.
            mVideoRecorderProgressBar.updateProgress(time * 1.0f / maxtime);
        }
    }

    @Override
    public void keepScreenOn() {
        Activity activity = getActivity();
        if (activity != null) {
            Window window = activity.getWindow();
            if (window != null) {
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    @Override
    public void setTabBarHeight(int height) {
        // The height is stored even when there is no view yet; onViewCreated passes the cached
        // value back in here.
        mTabbarHeight = height;
        if (mTabbar != null) {
            ViewGroup.LayoutParams params = mTabbar.getLayoutParams();
            if (params != null) {
                params.height = height;
                mTabbar.setLayoutParams(params);
            }
        }
    }

    @Override
    public void setCallback(RouteCallback callback) {
        mRouteCallback = callback;
    }

    /**
     * Overloads are resolved by static type, so passing a bare null literal to setCallback would
     * be ambiguous and would not compile.
     */
    public void setCallback(VideoRecorderCallback callback) {
        this.mCallback = callback;
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(), "com.velrono.android.module.imagepicker.video.VideoRecorderFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(), "com.velrono.android.module.imagepicker.video.VideoRecorderFragment");
    }


    /**
     * Implemented by the host to lock the tab bar while recording; showRecordingUI, lockView and
     * unLockView invoke it.
     */
    public interface VideoRecorderCallback {
        void lockTabbar();
        void unlockTabbar();
    }

}
