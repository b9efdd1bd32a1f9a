package com.velrono.android.basicarc.util.imageloader.model;

/**
 * Why an image load failed.
 */
public class ImageError extends Exception {

    public enum Type {
        NONE, NETWORK_ERROR, DISK_ERROR, DECODE_ERROR, CANCEL_ERROR
    }

    public final Type type;

    public ImageError(Type type) {
        super(type == null ? "NONE" : type.name());
        this.type = type == null ? Type.NONE : type;
    }
}
