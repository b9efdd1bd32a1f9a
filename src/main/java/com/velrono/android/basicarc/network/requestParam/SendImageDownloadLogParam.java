package com.velrono.android.basicarc.network.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Params of the API SendImageDownloadLog
 */
public class SendImageDownloadLogParam extends AbstractCommonServerParams {

    private String mUrl;
    private String mRemoteIp;
    private String mSuc;
    private long mStart;
    private long mEnd;
    private int mSize;

    public SendImageDownloadLogParam(Context context) {
        super(context);
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setRemoteIp(String remoteIp) {
        mRemoteIp = remoteIp;
    }

    public void setSuc(String suc) {
        mSuc = suc;
    }

    public void setStart(long start) {
        mStart = start;
    }

    public long getEnd() {
        return mEnd;
    }

    public void setEnd(long end) {
        mEnd = end;
    }

    public void setSize(int size) {
        mSize = size;
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> map = new LinkedHashMap<>();
        if (mUrl != null) {
            map.put("url", mUrl);
        }
        if (mRemoteIp != null) {
            map.put("remoteIp", mRemoteIp);
        }
        if (mSuc != null) {
            map.put("suc", mSuc);
        }
        map.put("start", String.valueOf(mStart));
        map.put("end", String.valueOf(mEnd));
        map.put("size", String.valueOf(mSize));
        return map;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }
}
