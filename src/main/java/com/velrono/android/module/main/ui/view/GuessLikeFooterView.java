/*
 * Fills a list footer with one centred grey line of text that runs an action when tapped. If the
 * model has no footer, or one with neither a title nor an action, updateView first writes a
 * default feedback prompt and a web-link action into the model's footer. The click handler reads
 * the action from the model at tap time.
 */
package com.velrono.android.module.main.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrono.android.basicarc.model.bean.SuperfanActionBean;
import com.velrono.android.basicarc.model.bean.TitleBean;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockActivity;
import com.velrono.android.basicarc.util.VelronoConfig;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.module.main.model.GuessLikeModel;

/**
 * 猜你喜欢footer
 */

public class GuessLikeFooterView extends RecycleFooterView<GuessLikeModel> {

    private TextView mFooterView;

    public GuessLikeFooterView(Context context) {
        super(context);
        initLayout(context);
    }

    public GuessLikeFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    private void initLayout(Context context) {
        setBackgroundColor(Color.WHITE);
        // 17.5 dp above and below the whole footer; updateView adds another 7.5 dp around the
        // text.
        setPadding(0, Utils.dip2px(getContext(), 17.5f), 0, Utils.dip2px(getContext(), 17.5f));
        mFooterView = new TextView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mFooterView.setTextSize(14);
        mFooterView.setTextColor(Utils.parseColor("999999", "ff"));
        mFooterView.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(mFooterView, params);
    }

    @Override
    public void updateView(@NonNull GuessLikeModel t) {
        TitleBean footer = t.getFooter();
        if (footer == null || (TextUtils.isEmpty(footer.getTitle()) && footer.getAction() == null)) {
            // A null footer is first rebuilt from the page bean, then given the default title and
            // action.
            if (footer == null) {
                t.resetHeaderAndFooter(t.getPageBean());
                footer = t.getFooter();
            }
            footer.setTitle("喜欢为您推荐的商品吗，点这里反馈  >");
            SuperfanActionBean action = new SuperfanActionBean();
            action.setType(2);
            action.setLink(
                    VelronoConfig.VELRONO_SCHEME + "://app-host.example/app/show/web?url=https%3A%2F%2Fsojump.com%2Fjq%2F11349190.aspx&style=0");
            footer.setAction(action);
        }
        mFooterView.setText(t.getFooter().getTitle());
        int dip2px = Utils.dip2px(getContext(), 7.5f);
        mFooterView.setPadding(0, dip2px, 0, dip2px);
        mFooterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap that Utils.isFastDoubleClick(800) counts as a repeat is ignored.
                if (Utils.isFastDoubleClick(800)) {
                    return;
                }
                // The action is read from the model on each tap, not captured at bind time. The
                // cast needs this view to be hosted in a BaseSherlockActivity.
                SuperfanActionBean action = t.getFooter().getAction();
                Utils.doAction((BaseSherlockActivity) getContext(), action, "");
            }
        });
    }
}
