package com.velrono.android.basicarc.network.http.body;

/**
 * The body of a POST request: its content type and its bytes.
 */
public interface IRequestBody {

    String getContentType();

    byte[] getContent();
}
