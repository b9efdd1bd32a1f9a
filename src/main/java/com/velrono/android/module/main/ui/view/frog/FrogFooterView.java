/*
 * Footer at the end of the activity list. It shows either a loading-more layout or an end-of-list
 * layout, based on the model's last-page flag. stats remembers which layout is attached, so
 * repeated updates with the same flag keep the current children instead of inflating again.
 */
package com.velrono.android.module.main.ui.view.frog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.lib.R;
import com.velrono.android.module.main.model.FrogModel;
import com.velrono.android.module.main.ui.view.RecycleFooterView;

/**
 * 活动页面尾部View
 */
public class FrogFooterView extends RecycleFooterView<FrogModel> {
    private final static int STAT_LOADING = 1;
    private final static int STAT_END = 2;

    private LayoutInflater inflater;
    /**
     * Stays 0 until the first updateView, so that first call always inflates one of the two
     * layouts.
     */
    private int stats = 0;
    private View mFooterView;

    public FrogFooterView(Context context) {
        super(context);
        initLayout(context);
    }

    public FrogFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public FrogFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context);
    }


    private void initLayout(Context context) {
        // Takes the inflater from getContext(), the context given to the super constructor.
        inflater = LayoutInflater.from(getContext());
        setBackgroundColor(Utils.parseColor("#F6F6F6", "ff"));
    }

    @Override
    public void updateView(@NonNull FrogModel model) {
        if (model.isLastPage()) {//没有更多的数据
            if (stats != STAT_END) {
                stats = STAT_END;
                // The old footer content is removed before inflating, so only one layout's
                // children stay attached.
                removeAllViews();
                mFooterView = getEndView();
            }

        } else { //还有更多
            if (stats != STAT_LOADING) {
                stats = STAT_LOADING;
                removeAllViews();
                mFooterView = getMoreView();
            }
        }
    }

    private View getMoreView() {
        // With a non-null root, inflate attaches the layout to this view and returns this view,
        // not the inflated child, so mFooterView ends up holding the footer itself.
        return inflater.inflate(R.layout.view_home_frog_footer_more, this);
    }

    private View getEndView() {
        return inflater.inflate(R.layout.view_home_frog_footer_end, this);
    }
}
