package com.velrono.android.module.imagepicker.video;

import android.net.Uri;
import android.view.TextureView;

/**
 * View and presenter of the video recorder page.
 */
public interface VideoRecorderContract {

    interface View {
        TextureView getTextureView();

        void setPreviewAspectRatio(float aspectRatio);

        void showRecordingUI(boolean recording);

        /** Time recorded so far and the longest allowed, in ms. */
        void updateTime(long time, int maxtime);

        /** The recording is done: show it for preview (duration in seconds). */
        void showVideo(Uri videoUri, String videoFilename, String localPath, float videoDuration);

        void lockView();

        void unLockView();

        void keepScreenOn();

        void resetScreenOn();
    }

    interface Presenter {
        void resume();

        void pause();

        void destroy();

        void handleRecordButtonClick();

        void handleBackPressed();
    }
}
