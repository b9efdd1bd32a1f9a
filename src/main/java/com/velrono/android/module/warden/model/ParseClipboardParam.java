package com.velrono.android.module.warden.model;

import android.content.Context;
import android.os.Bundle;

import com.velrono.android.basicarc.network.requestParam.AbstractCommonServerParams;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Posts copied text for the server to read a search keyword from.
 */
public class ParseClipboardParam extends AbstractCommonServerParams {

    private final String mContent;

    public ParseClipboardParam(Context context, String content) {
        super(context);
        mContent = content;
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        return new LinkedHashMap<>();
    }

    @Override
    protected Bundle createPostRequestBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("content", mContent);
        return bundle;
    }
}
