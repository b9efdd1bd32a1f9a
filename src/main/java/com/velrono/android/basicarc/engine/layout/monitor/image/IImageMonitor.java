/*
 * Callback for reporting an image shown from template data. It receives the template, the image
 * info and URL, a countdown template size and an optional matrix size.
 */
package com.velrono.android.basicarc.engine.layout.monitor.image;

import android.support.annotation.Nullable;

import com.velrono.android.basicarc.engine.layout.ui.data.TemplateStruct;
import com.velrono.protobuf.template.vo.ImageInfo;
import com.velrono.protobuf.template.vo.Size;

public interface IImageMonitor {

    void monitorImageByData(TemplateStruct templateStruct, ImageInfo imageInfo, String imageUrl,
            Size countDownImageTemplateSize, @Nullable Size imageMatrixSize);

}
