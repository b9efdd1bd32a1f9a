package com.velrono.android.basicarc.model;

/**
 * A server answer of the form {"code": 1 on success, "msg": message, "result": payload}, read
 * with gson.
 */
public class BaseResponseBean<T> {

    private int code;
    private String msg;
    private T result;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getResult() {
        return result;
    }
}
