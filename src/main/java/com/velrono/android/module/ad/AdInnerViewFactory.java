/*
 * Builds ad inner views by type code for ViewRecycler: limited frame views, flexible frame views
 * and plain separator views, all on the stored context.
 */
package com.velrono.android.module.ad;

import android.content.Context;
import android.view.View;

import com.velrono.android.module.ad.view.AdFrameFlexibleView;
import com.velrono.android.module.ad.view.AdFrameLimitedView;

public class AdInnerViewFactory implements ViewRecycler.ViewFactory {

    public static final int TYPE_ADFRAME_LIMITED = 1;
    public static final int TYPE_ADFRAME_FLEX = 2;
    public static final int TYPE_SEPARATOR = 3;

    private Context mContext;

    public AdInnerViewFactory(Context context) {
        mContext = context;
    }

    /**
     * Unknown type codes return null, so callers should request only the three declared types.
     */
    @Override
    public View createView(int type) {
        switch (type) {
            case TYPE_ADFRAME_LIMITED:
                return new AdFrameLimitedView(mContext);
            case TYPE_ADFRAME_FLEX:
                return new AdFrameFlexibleView(mContext);
            case TYPE_SEPARATOR:
                return new View(mContext);
        }

        return null;
    }
}
