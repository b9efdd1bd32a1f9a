/*
 * OkHttp callback for an image download started by SLPController. On a successful response with a
 * body it names the file from the Content-Type and saves the bytes through the controller. The
 * result toast is posted to controller.mHandler, and a network failure posts a failure toast the
 * same way.
 */
package com.velrono.android.module.webview.controller;

import android.support.annotation.NonNull;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class SLPImageCallback implements Callback {
    final SLPController controller;

    SLPImageCallback(SLPController controller) {
        this.controller = controller;
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        controller.mHandler.post(() -> controller.showResultToast(false));
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
        // Reading the body can throw IOException, which leaves onResponse before any toast is
        // posted.
        byte[] bytes = response.body() == null ? null : response.body().bytes();
        boolean isSuccess = false;
        if (bytes != null && response.isSuccessful()) {
            String contentType = response.header("Content-Type");
            String fileExtension = controller.getFileExtension(contentType);
            String fileName = controller.generateFileName(fileExtension);
            // Tries the DCIM location first; the velrono directory is written only if that fails.
            isSuccess = controller.saveImage2DCIM(fileName, bytes) || controller.saveImage2VelronoDir(fileName, bytes);
        }
        // Copied into an effectively final local because the lambda cannot capture isSuccess,
        // which is reassigned above.
        boolean finalIsSuccess = isSuccess;
        controller.mHandler.post(() -> controller.showResultToast(finalIsSuccess));
    }
}
