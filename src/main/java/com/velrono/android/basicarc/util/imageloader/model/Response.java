package com.velrono.android.basicarc.util.imageloader.model;

/**
 * The outcome of a request: a result, or an error (a success when error is null).
 */
public class Response<T> {

    public final T result;
    public final ImageError error;

    private Response(T result, ImageError error) {
        this.result = result;
        this.error = error;
    }

    public static <T> Response<T> success(T result) {
        return new Response<T>(result, null);
    }

    public static <T> Response<T> error(ImageError error) {
        return new Response<T>(null, error);
    }
}
