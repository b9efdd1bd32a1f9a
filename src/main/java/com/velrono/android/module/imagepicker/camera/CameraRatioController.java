/*
 * Holds the output framings the user cycles through (4:3, then 1:1, then back) and answers the
 * CameraView's questions about which preview and picture ratios to use. The constructor installs
 * an AspectRatioCallback on the view, so the camera's ratio choice runs through
 * chooseCameraPreviewRatio and chooseCameraTakeRatio. showNextRatio advances the framing and, when
 * the camera is open, pushes a new preview ratio at once. getBestRatio is the shared closest-match
 * rule.
 */
package com.velrono.android.module.imagepicker.camera;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.velrono.android.module.imagepicker.camera.cameraview.AspectRatio;
import com.velrono.android.module.imagepicker.camera.cameraview.CameraView;
import com.velrono.android.module.imagepicker.camera.cameraview.CameraViewImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class CameraRatioController {
    private List<AspectRatio> mOutRatios = new ArrayList<>();
    /**
     * Starts at -1, but initUserRatios sets it to 0 during construction, so mOutRatio is a list
     * entry from then on.
     */
    private int mOutRatioIndex = -1;

    private AspectRatio mOutRatio;

    private CameraView mCameraView;

    private CameraViewImpl.AspectRatioCallback mAspectRatioCallback = new CameraViewImpl.AspectRatioCallback() {
        @Override
        public AspectRatio getPictureRatio(AspectRatio surfaceViewRatio) {
            // The picture ratio follows the surface ratio the view reports, not the user's
            // framing.
            return chooseCameraTakeRatio(surfaceViewRatio);
        }

        @Override
        public AspectRatio getDefaultPreviewRatio() {
            return chooseCameraPreviewRatio();
        }
    };

    public CameraRatioController(CameraView cameraView) {
        this.mCameraView = cameraView;
        mCameraView.setPictureRatioCallback(mAspectRatioCallback);
        initUserRatios();
    }

    private void initUserRatios() {
        mOutRatios.add(AspectRatio.of(4, 3));
        mOutRatios.add(AspectRatio.of(1, 1));

        mOutRatioIndex = 0;
        mOutRatio = mOutRatios.get(mOutRatioIndex);
    }

    /**
     * When the camera is closed only the stored framing changes.
     */
    public AspectRatio showNextRatio() {
        mOutRatio = changeOutRatio();
        if (mCameraView.isCameraOpened()) {
            setCameraPreViewRation();
        }
        return mOutRatio;
    }

    private AspectRatio changeOutRatio() {
        // Wraps around, so with two ratios the index goes 0, 1, 0 and so on.
        mOutRatioIndex++;
        if (mOutRatioIndex >= mOutRatios.size()) {
            mOutRatioIndex = 0;
        }
        return mOutRatios.get(mOutRatioIndex);
    }

    private void setCameraPreViewRation() {
        if (mOutRatio == null) {
            return;
        }
        AspectRatio cameraRatio = chooseCameraPreviewRatio();
        if (cameraRatio != null) {
            mCameraView.setAspectRatio(cameraRatio);
        }
    }

    @Nullable
    private AspectRatio chooseCameraPreviewRatio() {
        // Supported ratios are tried first. The preview set is consulted only when that yields
        // null, and the method returns null when both sets are null or empty.
        AspectRatio aspectRatio = getBestRatioForSupported(mOutRatio);
        if (aspectRatio != null) {
            return aspectRatio;
        }
        Set<AspectRatio> ratios = mCameraView.getPreviewAspectRatios();
        if (ratios == null || ratios.size() == 0) {
            return null;
        }
        return getBestRatio(mOutRatio, ratios);
    }

    private AspectRatio chooseCameraTakeRatio(AspectRatio surFaceRatio) {
        Set<AspectRatio> ratios = mCameraView.getPictureAspectRatios();
        if (ratios == null || ratios.size() == 0) {
            return null;
        }
        return getBestRatio(surFaceRatio, ratios);
    }


    // 优先选择16:9，其次4:3，否则取最接近的比例
    private AspectRatio getBestRatioForSupported(AspectRatio outRatio) {
        // 16:9 wins whenever it is supported, then 4:3, regardless of the framing; outRatio only
        // matters when neither is present.
        Set<AspectRatio> ratios = mCameraView.getSupportedAspectRatios();
        if (ratios == null || ratios.size() == 0) {
            return null;
        }
        AspectRatio bestRatio = null;
        if (ratios.contains(AspectRatio.of(16, 9))) {
            bestRatio = AspectRatio.of(16, 9);
        } else if (ratios.contains(AspectRatio.of(4, 3))) {
            bestRatio = AspectRatio.of(4, 3);
        } else {
            bestRatio = getBestRatio(outRatio, ratios);
        }
        return bestRatio;
    }

    /**
     * Takes an exact toFloat match at once if one exists. Otherwise it prefers candidates above
     * the target, closest first, and falls back to the closest below only when none lies above.
     * Null or zero-sided entries are skipped, so the result is null if nothing valid remains, and
     * ties keep the earlier candidate. Example: target 1.0 with candidates 1.33, 0.75, 1.78 in
     * that order gives 1.33, even though 0.75 is nearer.
     */
    private AspectRatio getBestRatio(@NonNull AspectRatio outRatio, @NonNull Set<AspectRatio> ratios) {
        AspectRatio bestRatio = null;
        for (AspectRatio cameraRatio : ratios) {
            if (cameraRatio == null || cameraRatio.getX() == 0 || cameraRatio.getY() == 0) {
                continue;
            }
            float cameraOutRatio1 = (cameraRatio.toFloat() - outRatio.toFloat());

            if (cameraOutRatio1 == 0) {
                bestRatio = cameraRatio;
                break;
            } else {
                if (bestRatio == null) {
                    bestRatio = cameraRatio;
                } else {
                    float bestRatioOutRatio = bestRatio.toFloat() - outRatio.toFloat();
                    float outRatio1 = bestRatioOutRatio * cameraOutRatio1;
                    if (outRatio1 < 0) {
                        if (bestRatioOutRatio > 0) {
                            continue;
                        } else {
                            bestRatio = cameraRatio;
                        }
                    } else {
                        bestRatioOutRatio = Math.abs(bestRatioOutRatio);
                        cameraOutRatio1 = Math.abs(cameraOutRatio1);
                        if (bestRatioOutRatio <= cameraOutRatio1) {
                            continue;
                        } else {
                            bestRatio = cameraRatio;
                        }
                    }
                }
            }
        }
        return bestRatio;
    }

    public AspectRatio getOutRatio() {
        return mOutRatio;
    }
}
