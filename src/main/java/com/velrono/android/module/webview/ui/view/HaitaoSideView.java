/*
 * Builds a column of 35dp icon buttons pinned to the bottom-right of a web page, plus an optional
 * cart view. update() empties the frame container, then adds the customer-service and translate
 * buttons and then the bean's own tool buttons. The first two take their images from the app-wide
 * haitao config and their visibility from the bean. Each icon's bottom margin is computed from how
 * many icons the container already holds, so the order of addView calls sets the stacking from
 * bottom to top. The translate and customer-service views and their listeners are built once and
 * reused across updates, while the cart view is created lazily as a sibling of the container.
 */
package com.velrono.android.module.webview.ui.view;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.ImageBean;
import com.velrono.android.basicarc.model.bean.SuperfanActionBean;
import com.velrono.android.basicarc.model.bean.actionlog.BtnEventParam;
import com.velrono.android.basicarc.model.bean.reource.ConfigHaitao;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockActivity;
import com.velrono.android.basicarc.util.VelronoConfig;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.imageloader.ImageRequestConfig;
import com.velrono.android.basicarc.util.imageloader.ImageUtil;
import com.velrono.android.lib.R;
import com.velrono.android.module.webview.model.bean.HaitaoBean;
import com.velrono.android.module.webview.model.bean.HaitaoSideToolBean;
import com.velrono.android.module.webview.ui.fragment.BaseFragmentWebview;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

public class HaitaoSideView extends RelativeLayout{

    private static final String TAG = HaitaoSideView.class.getSimpleName();

    /**
     * 海淘翻译
     */
    public static final String KEY_TRANSLATE = "translate";
    /**
     * 海淘客服
     */
    public static final String KEY_CUSTOMER_SERVICE = "customerService";

    /**
     * Fills this layout and holds every icon; it is emptied and refilled on each update.
     */
    private FrameLayout mToolButtonContainer;

    /**
     * Created on first use and then reused, so their click listeners are attached only once.
     */
    private ImageView mTranslateView;
    private ImageView mCustomServiceView;
    /**
     * Built once in the constructor; the reused icon views share them across every update.
     */
    private final OnTranslateClickListener mOnTranslateClickListener;
    private final OnCustomServiceClickListener mOnCustomServiceClickListener;
    private HaitaoCartView mHaitaoCartView;
    private Activity mActivity;


    /**
     * Creates the listeners and the empty container only; no icon appears until update() is
     * called.
     */
    public HaitaoSideView(Activity activity, BaseFragmentWebview fragment) {
        super(activity);
        this.mActivity = activity;
        mOnTranslateClickListener = new OnTranslateClickListener(mActivity, fragment);
        mOnCustomServiceClickListener = new OnCustomServiceClickListener(mActivity);
        initToolButtonContainer();
    }

    private void initToolButtonContainer() {
        Context context = getContext();
        mToolButtonContainer = new FrameLayout(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        this.addView(mToolButtonContainer, params);
    }

    /**
     * A null bean keeps the current icons. Clearing the container first matters because
     * newIconLayoutParams reads the child count, so stale icons would push every new icon higher.
     */
    public void update(HaitaoSideToolBean toolBean) {
        if (toolBean == null) {
            return;
        }

        mToolButtonContainer.removeAllViews();

        addTranslateAndCustomServiceButtons(toolBean);
        addToolButtons(toolBean);
    }

    private void addToolButtons(HaitaoSideToolBean toolBean) {
        if (toolBean == null) {
            return;
        }

        // A null list adds nothing; the translate and customer-service buttons already added stay.
        List<HaitaoBean.ToolButton> toolButtonList = toolBean.getToolButtonList();
        if (toolButtonList != null) {
            // 添加到 FrameLayout 中的元素是由下至上叠加
            for (int i = toolButtonList.size() - 1; i >= 0; --i) {
                HaitaoBean.ToolButton button = toolButtonList.get(i);
                // Null entries are skipped and take no slot.
                if (button != null) {
                    ImageView imageView = new ImageView(getContext());
                    // Each icon gets its own listener bound to that button's action.
                    OnToolButtonClickListener l = new OnToolButtonClickListener(mActivity, button.getAction());
                    imageView.setOnClickListener(l);

                    ImageBean image = button.getImage();
                    // With no image or an empty url, loadImage shows the placeholder drawable.
                    String url = null;
                    if (image != null) {
                        url = image.getUrl();
                    }
                    loadImage(imageView, url, R.drawable.ic_haitao_default_placeholder);

                    mToolButtonContainer.addView(imageView, newIconLayoutParams());
                }
            }
        }
    }

    private void addTranslateAndCustomServiceButtons(HaitaoSideToolBean toolBean) {
        final ImageBean translateImage;
        final ImageBean customServiceImage;

        // The config resource, its general section and its haitao section are used without null
        // checks.
        ConfigHaitao configHaitao = VelronoApplication.configResource.getGeneral().getHaitao();
        List<ConfigHaitao.ToolButton> toolButtonList = configHaitao.getToolButtonList();
        if (toolButtonList != null) {
            ImageBean t = null;
            ImageBean c = null;
            // If several entries share a key, the last one wins; entries with other keys are
            // ignored.
            for (ConfigHaitao.ToolButton button : toolButtonList) {
                if (TextUtils.equals(KEY_TRANSLATE, button.getKey())) {
                    t = button.getImage();
                } else if (TextUtils.equals(KEY_CUSTOMER_SERVICE, button.getKey())) {
                    c = button.getImage();
                }
            }
            // The temporaries exist because the final locals may be assigned only once.
            translateImage = t;
            customServiceImage = c;
        } else {
            translateImage = null;
            customServiceImage = null;
        }

        // Customer service is added first, so it takes the lowest slot and translate sits directly
        // above it.
        if (toolBean.isCustomServiceVisible()) {
            addCustomServiceView(customServiceImage, toolBean.getXiaoNBean());
        }

        if (toolBean.isTranslateVisible()) {
            addTranslateView(translateImage);
        }

    }

    /**
     * Passes the chat data to the shared listener even when it is null; a click then does nothing.
     */
    private void addCustomServiceView(ImageBean customServiceImage, HaitaoBean.XiaoNBean xiaoNBean) {
        String url = null;
        if (customServiceImage == null) {
            url = null;
        } else {
            url = customServiceImage.getUrl();
        }

        ImageView customServiceView = getCustomServiceView();
        loadImage(customServiceView, url, R.drawable.ic_haitao_default_placeholder);

        mOnCustomServiceClickListener.updateXiaoN(xiaoNBean);
        mToolButtonContainer.addView(customServiceView, newIconLayoutParams());
    }

    private void addTranslateView(ImageBean translateImage) {
        String url;
        if (translateImage == null) {
            url = null;
        } else {
            url = translateImage.getUrl();
        }

        // The reused view is re-added after removeAllViews detached it during this update.
        ImageView translateView = getTranslateView();
        loadImage(translateView, url, R.drawable.ic_haitao_default_placeholder);

        mToolButtonContainer.addView(translateView, newIconLayoutParams());
    }

    private ImageView getTranslateView() {
        if (mTranslateView == null) {
            mTranslateView = new ImageView(mActivity);
            mTranslateView.setOnClickListener(mOnTranslateClickListener);
        }

        return mTranslateView;
    }

    private ImageView getCustomServiceView() {
        if (mCustomServiceView == null) {
            mCustomServiceView = new ImageView(mActivity);
            mCustomServiceView.setOnClickListener(mOnCustomServiceClickListener);
        }

        return mCustomServiceView;
    }

    /**
     * A null view is logged and ignored. An empty url sets the placeholder directly, skipped if
     * the resource id is negative. Otherwise the image loader runs with the placeholder as its
     * error image.
     */
    private void loadImage(ImageView imageView, String url, int defaultImageResId) {
        if (imageView == null) {
            VelronoLog.d(TAG, "loadImage: imageView is null!");
            return;
        }

        if (TextUtils.isEmpty(url)) {
            VelronoLog.d(TAG, "loadImage: url is null! Default Image is used" );
            if (defaultImageResId >= 0) {
                imageView.setImageResource(defaultImageResId);
            }
        } else {
            ImageRequestConfig config = ImageRequestConfig.deFaultConfig().setErrorImageResId(defaultImageResId);
            ImageUtil.with(mActivity).displayImage(imageView, url, config);
        }
    }

    /**
     * Must be called before the new icon is added, so the count covers only the icons below it.
     * Example: zero children gives a 207dp bottom margin, one gives 243dp, two gives 279dp. The
     * 36dp step leaves a 1dp gap between 35dp icons.
     */
    private FrameLayout.LayoutParams newIconLayoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Utils.dip2px(35), Utils.dip2px(35));
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;

        int marginRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        int marginBottom = mToolButtonContainer.getChildCount() * Utils.dip2px(36) + Utils.dip2px(207);
        params.setMargins(0, 0, marginRight, marginBottom);

        return params;
    }

    /**
     * When shown, the view is created or re-attached if needed and the count is set. When hidden,
     * it is made GONE only if it already exists.
     */
    public void updateCartIconVisibility(boolean visible, String count) {

        if (visible) {//是否显示
            initCartView();
            mHaitaoCartView.setVisibility(VISIBLE);
            mHaitaoCartView.setCount(count);
        } else {
            if (mHaitaoCartView != null) {
                mHaitaoCartView.setVisibility(GONE);
            }
        }
    }

    /**
     * The parent check keeps the view from being added twice, since addView throws for a view that
     * already has a parent. A 140dp bottom margin places it below the icon column, which starts at
     * 207dp.
     */
    private void initCartView() {
        if (mHaitaoCartView == null) {
            mHaitaoCartView = new HaitaoCartView(getContext());
            mHaitaoCartView.setVisibility(VISIBLE);
        }
        if (mHaitaoCartView.getParent() == null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.bottomMargin = Utils.dip2px(140);
            this.addView(mHaitaoCartView, params);
        }
    }

    @NBSInstrumented
    private static class OnTranslateClickListener implements OnClickListener {

        private Context context;
        private BaseFragmentWebview mFragmentWebview;
        private String translateJs;

        OnTranslateClickListener(Context context, BaseFragmentWebview mFragmentWebview) {
            this.context = context;
            this.mFragmentWebview = mFragmentWebview;
        }

        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            // The script text is read once, prefixed with the javascript: scheme and cached for
            // later clicks.
            if (translateJs == null) {
                translateJs = "javascript:" + Utils.getJS(context, "haitaofanyi.js");
            }
            // With no fragment nothing runs, but the click is still logged.
            if (mFragmentWebview != null) {
                mFragmentWebview.loadJs(translateJs);
            }
            BtnEventParam hotSearchActionParam = new BtnEventParam();
            // The page uuid is attached only when the context is a BaseSherlockActivity.
            if (context instanceof BaseSherlockActivity) {
                hotSearchActionParam.setUuid(((BaseSherlockActivity)context).pageProperty.getUuid());
            }
            hotSearchActionParam.setBtnName("29502_trans");
            UserActLogCenter.onEvent(context, hotSearchActionParam);
            NBSActionInstrumentation.onClickEventExit();
        }
    }


    @NBSInstrumented
    private static class OnToolButtonClickListener implements OnClickListener {
        private final Activity mActivity;
        private final SuperfanActionBean mActionBean;

        OnToolButtonClickListener(Activity activity, SuperfanActionBean actionBean) {
            this.mActivity = activity;
            this.mActionBean = actionBean;
        }

        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            // A missing activity or action makes the click a no-op.
            if (mActivity != null && mActionBean != null) {
                Utils.doAction(mActivity, mActionBean, null);
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    }

    /**
     * Template for the type-2 chat page; its {?} marker is replaced with the URL-encoded goods
     * link in startCSChat.
     */
    private static final String IFANLI_SCHEME_BIG_CUSTOM_SERVICE = VelronoConfig.VELRONO_SCHEME + "://app.example/app/show/web?&url=http://service.example/gateway/app/v1/overseas/service.htm?item_url={?}";

    @NBSInstrumented
    private static class OnCustomServiceClickListener implements OnClickListener {

        private Context context;
        private HaitaoBean.XiaoNBean data;

        OnCustomServiceClickListener(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            startCSChat();
            BtnEventParam hotSearchActionParam = new BtnEventParam();
            if (context instanceof BaseSherlockActivity) {
                hotSearchActionParam.setUuid(((BaseSherlockActivity)context).pageProperty.getUuid());
            }
            hotSearchActionParam.setBtnName("29502_service");
            UserActLogCenter.onEvent(context, hotSearchActionParam);
            NBSActionInstrumentation.onClickEventExit();
        }

        /**
         * start customer chat page
         */
        private void startCSChat() {
            // Without data or with an empty group id, a click opens nothing.
            if (data == null || TextUtils.isEmpty(data.getGroupId())) {
                return;
            }

            // For type 2 a null goods URL becomes "". Encoding keeps it as a single value: "a b&c"
            // becomes "a%20b%26c".
            if (data.getCustomServiceType() == 2) {
                String goods = data.getGoodsUrl() == null ? "" : data.getGoodsUrl();
                String schemeUrl = IFANLI_SCHEME_BIG_CUSTOM_SERVICE.replace("{?}", Uri.encode(goods));
                Utils.openVelronoScheme(context, schemeUrl);
                return;
            }

            String title = data.getStartPageTitle() == null ? "" : data.getStartPageTitle();
            String singlePageUr = data.getStartPageUr() == null ? "" : data.getStartPageUr();
            String goodsName = data.getGoodsName() == null ? "" : data.getGoodsName();
            String goodsPrice = data.getGoodsPrice() == null ? "" : data.getGoodsPrice();
            String goodsImgUrl = data.getGoodsImgUrl() == null ? "" : data.getGoodsImgUrl();
            String goodsUrl = data.getGoodsUrl() == null ? "" : data.getGoodsUrl();
        }

        /**
         * Called on each update that shows the customer-service button, replacing the previous
         * data.
         */
        void updateXiaoN(HaitaoBean.XiaoNBean xiaoNBean) {
            this.data = xiaoNBean;
        }
    }
}
