/*
 * A list row that shows a shop's icon, name and a switch for the shop's union state, and sends
 * each switch flip to FltManager as a one-item update list. update binds a bean and resets the
 * row. The checked-change listener records the new state and which bean the request was for. The
 * task listener's onException uses both to restore the switch when the update fails. The callback
 * passed to the manager is set to null on detach and restored on attach, so a flip made while
 * detached sends its request with a null callback.
 */
package com.velrono.android.module.flt.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrono.android.basicarc.model.bean.ShopUnionBean;
import com.velrono.android.basicarc.ui.view.SwitchButton;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.loader.implement.VelronoImageHandler;
import com.velrono.android.basicarc.util.loader.implement.ImageConfig;
import com.velrono.android.lib.R;
import com.velrono.android.module.asynctask.ITaskListener;
import com.velrono.android.module.flt.manager.FltManager;

import java.util.ArrayList;

public class FltItemView extends LinearLayout {

    private ImageView mIvIcon;
    private SwitchButton mSwitch;
    private TextView mTvTitle;
    private View mLine;
    private ShopUnionBean mShopUnionBean;
    /**
     * State the switch was last bound or flipped to; the failure handler restores its negation.
     */
    private boolean isChecked;

    /**
     * Listener handed to updateUshops; onDetachedFromWindow nulls it and onAttachedToWindow
     * restores it from mTaskCallback.
     */
    private ITaskListener mCallback;
    /**
     * Keeps the single listener instance built in initLayout so it can be restored after a detach.
     */
    private ITaskListener mTaskCallback;
    /**
     * Bean of the most recent update request, compared by identity in onException against the
     * currently bound bean.
     */
    private ShopUnionBean mRequestBean;

    public FltItemView(Context context) {
        super(context);

        initLayout();
    }

    private void initLayout() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_flt_item, this);
        mIvIcon = (ImageView) rootView.findViewById(R.id.iv_icon);
        mSwitch = (SwitchButton) rootView.findViewById(R.id.checkbox);
        mTvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        mLine = rootView.findViewById(R.id.line_bottom);

        // One listener per view, shared by both fields.
        this.mCallback = mTaskCallback = new ITaskListener() {

            @Override
            public void onException(int category, String message) {
              //更新不成功则回滚界面

                // Rolls the switch back only if the view still shows the shop the request was
                // sent for, so a recycled view bound to another shop keeps its state.
                if (mRequestBean == mShopUnionBean) {
                    mSwitch.setChecked(!isChecked);
                }

            }

            @Override
            public void onSuccess(Object obj) {
            }

            @Override
            public void onFinish() {

            }
        };
    }

    public void update(final ShopUnionBean shopUnionBean) {
        this.mShopUnionBean = shopUnionBean;

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLine.getLayoutParams();
        // posType 1 draws a full-width divider; any other value insets it by 53 dp, converted to
        // pixels for the current density.
        if (shopUnionBean.getPosType() == 1) {
            layoutParams.leftMargin = 0;
        } else {
            layoutParams.leftMargin = Utils.dip2px(getContext(), 53);
        }
        mLine.setLayoutParams(layoutParams);

        mTvTitle.setText(shopUnionBean.getName());

        // The listener is removed while the bound state is applied, so binding a row never fires
        // an update request; it is re-attached afterwards.
        mSwitch.setOnCheckedChangeListener(null);
        // Only isUnion 1 counts as checked; any other value shows the switch off.
        isChecked = shopUnionBean.getIsUnion() == 1;
        mSwitch.setCheckedImmediately(isChecked);
        mSwitch.setOnCheckedChangeListener(onCheckedChangeListener);
        if (mShopUnionBean != null) {
            mSwitch.setTag(mShopUnionBean.getId());
        }

        VelronoImageHandler imageHandler = new VelronoImageHandler(getContext());

        ImageConfig imageConfig = new ImageConfig();
        imageConfig.setUrl(shopUnionBean.getIcon());
        imageConfig.setView(mIvIcon);
        imageConfig.setDefaultId(R.drawable.stub_circle);
        imageHandler.displayImage(imageConfig);
    }

    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The bean is null only before the first update call; flips made then send nothing.
            if (mShopUnionBean != null) {
                FltItemView.this.isChecked = isChecked;
                mRequestBean = mShopUnionBean;
                // The bean is changed in place before the request, so rebinding the same bean
                // later shows the new state.
                mShopUnionBean.setIsUnion(isChecked ? 1 : 0);

                ArrayList<ShopUnionBean> arrayList = new ArrayList<>();
                arrayList.add(mShopUnionBean);

                // mCallback is null while the view is detached, so no rollback can happen then.
                FltManager.getInstance().updateUshops(arrayList, mCallback);
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        mCallback = mTaskCallback;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        mCallback = null;
    }
}
