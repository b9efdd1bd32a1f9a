package com.velrono.android.basicarc.network.http;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * The answer of a {@link FLHttpClient} call, read as JSON, as a back-end message or as bytes.
 */
public class Response {

    private final byte[] mBytes;
    private final int mStatusCode;

    public Response(int statusCode, byte[] bytes) {
        mStatusCode = statusCode;
        mBytes = bytes == null ? new byte[0] : bytes;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public String asString() {
        try {
            return new String(mBytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new String(mBytes);
        }
    }

    public JSONObject asJSONObject() throws HttpException {
        return asJSONObject(asString());
    }

    /**
     * Parses an answer text as JSON; some servers put one character before the object.
     */
    public static JSONObject asJSONObject(String text) throws HttpException {
        if (text == null) {
            throw new ResponseException(HttpException.MSG_DATA_FORMAT_ERROR, 50002);
        }
        String s = text.trim();
        int start = s.indexOf('{');
        if (start > 0 && start <= 1) {
            s = s.substring(start);
        }
        try {
            return new JSONObject(s);
        } catch (JSONException e) {
            throw new ResponseException(e.getMessage(), e, 50002);
        }
    }

    /** The answer of a passport service. */
    public VelronoMsg asPassportMsg() throws HttpException {
        return new VelronoMsg(asJSONObject(), VelronoMsg.TYPE_PASSPORT);
    }

    public InputStream asBufferStream() {
        return new ByteArrayInputStream(mBytes);
    }
}
