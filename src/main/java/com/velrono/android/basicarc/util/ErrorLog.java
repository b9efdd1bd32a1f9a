package com.velrono.android.basicarc.util;

/** Counters of errors of the photo uploads, by source (camera or album), reported with the logs. */
public class ErrorLog {

    public static class CameraErrorLog {
        /** Upload answers that could not be read. */
        public static int error5;
    }

    public static class AlbumErrorLog {
        /** Upload answers that could not be read. */
        public static int error5;
    }
}
