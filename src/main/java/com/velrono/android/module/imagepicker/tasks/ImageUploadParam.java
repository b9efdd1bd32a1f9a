package com.velrono.android.module.imagepicker.tasks;

import android.content.Context;
import android.os.Bundle;

import com.velrono.android.basicarc.network.http.body.IRequestBody;
import com.velrono.android.basicarc.network.requestParam.AbstractCommonServerParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Uploads picked files to the page's upload address as a multipart form: the media type (empty
 * for images) and one "file" part per file, in order.
 */
public class ImageUploadParam extends AbstractCommonServerParams {

    private final String mMediaType;
    private final List<File> mFiles;

    public ImageUploadParam(Context context, String uploadUrl, String mediaType, List<File> files) {
        super(context);
        setApi(uploadUrl);
        mMediaType = mediaType;
        mFiles = files == null ? new ArrayList<File>() : new ArrayList<>(files);
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        return new LinkedHashMap<>();
    }

    @Override
    protected Bundle createPostRequestBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("type", mMediaType == null ? "" : mMediaType);
        return bundle;
    }

    @Override
    public IRequestBody getPostRequestBody() {
        final String boundary = "----velrono" + UUID.randomUUID().toString().replace("-", "");
        final byte[] content;
        try {
            content = buildMultipart(boundary);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the files to upload", e);
        }
        return new IRequestBody() {
            @Override
            public String getContentType() {
                return "multipart/form-data; boundary=" + boundary;
            }

            @Override
            public byte[] getContent() {
                return content;
            }
        };
    }

    private byte[] buildMultipart(String boundary) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeText(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"type\"\r\n\r\n"
                + (mMediaType == null ? "" : mMediaType) + "\r\n");
        for (File file : mFiles) {
            writeText(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                    + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                in.close();
            }
            writeText(out, "\r\n");
        }
        writeText(out, "--" + boundary + "--\r\n");
        return out.toByteArray();
    }

    private static void writeText(ByteArrayOutputStream out, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        out.write(bytes, 0, bytes.length);
    }
}
