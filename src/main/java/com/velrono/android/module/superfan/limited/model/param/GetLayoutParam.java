package com.velrono.android.module.superfan.limited.model.param;

import android.content.Context;

import com.velrono.android.module.superfan.base.model.param.SFMixedDataParam;

/**
 * Params of the layout (sessions, categories, title) of a limited-time sale page, named by its
 * magic; the answer is also kept under the magic.
 */
public class GetLayoutParam extends SFMixedDataParam {

    public GetLayoutParam(Context context, String magic) {
        super(context, magic);
    }
}
