package com.velrono.android.module.imagepicker;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.manager.UserActLogCenter;

import java.util.HashMap;
import java.util.Map;

/**
 * Events of the image picker pages: shows, closes and button taps with the page's uuid and the
 * one before it.
 */
public final class ImagePickerRecorder {

    private ImagePickerRecorder() {
    }

    private static void record(String event, String uuid, String lastUuid, Map<String, String> extra) {
        Map<String, String> map = extra == null ? new HashMap<String, String>() : extra;
        map.put("uuid", uuid == null ? "" : uuid);
        if (lastUuid != null) {
            map.put("last_uuid", lastUuid);
        }
        UserActLogCenter.onEvent(VelronoApplication.instance, event, map);
    }

    public static void recordPhotoShow(String uuid, String lastUuid, String type, Map<String, String> extra) {
        Map<String, String> map = extra == null ? new HashMap<String, String>() : new HashMap<>(extra);
        map.put("type", type);
        record("picker_show", uuid, lastUuid, map);
    }

    public static void recordPhotoClose(String uuid) {
        record("picker_close", uuid, null, null);
    }

    public static void recordPhotographClick(String uuid) {
        record("picker_photograph_click", uuid, null, null);
    }

    public static void recordPhotographSize(String uuid, String ratio) {
        Map<String, String> map = new HashMap<>();
        map.put("ratio", ratio);
        record("picker_photograph_size", uuid, null, map);
    }

    public static void recordRecordingPreviewButtonClick(String uuid, String lastUuid, boolean fromRecording,
                                                         boolean upload, float duration) {
        Map<String, String> map = new HashMap<>();
        map.put("from_recording", fromRecording ? "1" : "0");
        map.put("button", upload ? "upload" : "back");
        map.put("duration", String.valueOf(duration));
        record("picker_video_preview_click", uuid, lastUuid, map);
    }

    public static void recordPreviewCropBtnClick(String uuid, String lastUuid) {
        record("picker_preview_crop_click", uuid, lastUuid, null);
    }

    public static void recordPreviewCropNextBtnClick(String uuid, String lastUuid) {
        record("picker_preview_next_click", uuid, lastUuid, null);
    }

    public static void recordCropBtnClick(String uuid, String lastUuid) {
        record("picker_crop_click", uuid, lastUuid, null);
    }

    public static void recordCropCancelBtnClick(String uuid, String lastUuid) {
        record("picker_crop_cancel_click", uuid, lastUuid, null);
    }
}
