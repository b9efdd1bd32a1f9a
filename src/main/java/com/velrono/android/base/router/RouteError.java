package com.velrono.android.base.router;

/**
 * Why a route failed. Codes used: 0 no handler for the path, 1 URL does not match the rule,
 * 2 no rule set, 3 the handler failed.
 */
public class RouteError {

    private final int mCode;
    private final String mMessage;

    public RouteError(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    public int getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }

    @Override
    public String toString() {
        return "RouteError{code=" + mCode + ", message=" + mMessage + "}";
    }
}
