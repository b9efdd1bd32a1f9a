package com.velrono.android.basicarc.network.http;

/**
 * Thrown by the HTTP layer and the API methods: a network failure, a bad response or a failure
 * status sent by the server (kept in the status code).
 */
public class HttpException extends Exception {

    public static final String MSG_DATA_FORMAT_ERROR = "数据格式错误";
    public static final String MSG_NETWORK_ERROR = "网络连接失败";
    public static final String MSG_DATA_ERROR = "数据错误";

    public static final int STATUS_UNKNOWN = -1;

    private int mStatusCode = STATUS_UNKNOWN;

    public HttpException(String message) {
        super(message);
    }

    public HttpException(String message, int statusCode) {
        super(message);
        mStatusCode = statusCode;
    }

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }

    public HttpException(String message, Throwable cause, int statusCode) {
        super(message, cause);
        mStatusCode = statusCode;
    }

    public int getStatusCode() {
        return mStatusCode;
    }
}
