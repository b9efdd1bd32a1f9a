/*
 * Shows one campaign entry as an image that switches between a normal and a highlighted picture,
 * with red point and number tips held in its base class. updateViews rejects an entry that lacks
 * either picture URL or a positive size. It resizes the view and image only when the picture size
 * changes, and rebuilds the SelectorImage only when a URL or the fallback icon ids change. On
 * success it moves the observer registration from the old entry's key to the new one, and it logs
 * a show event when the entry id is new. Subclasses can add to that event and react to removal.
 */
package com.velrono.android.module.main.ui.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.manager.SelectorImage;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.EntryBean;
import com.velrono.android.basicarc.model.bean.EntryCoupleBean;
import com.velrono.android.basicarc.model.bean.EntryNewsBean;
import com.velrono.android.basicarc.model.bean.EntryPicBean;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.lib.R;
import com.velrono.android.module.refreshdata.BaseRefreshNewsRelativeLayout;

import java.util.HashMap;

public class CampaignView extends BaseRefreshNewsRelativeLayout {
    protected EntryCoupleBean mData;
    protected ImageView mImageView;
    private SelectorImage mSelectorImage;
    /**
     * Stays -1 until setDefaultAndHighIconId runs; the ids go to each SelectorImage built
     * afterwards.
     */
    private int mDefaultIconId = -1;
    private int mHighIconId = -1;
    /**
     * Set when the icon ids change, so the next successful update rebuilds the SelectorImage even
     * when both URLs are unchanged.
     */
    private boolean mDefaultIdChanged = false;
    /**
     * Image box size in dp, 22 by default, replaced by the container through setWidthAndHeight.
     */
    private int mViewHeight;
    private int mViewWidth;
    private int mImgScaleType = CampaignContainerView.TYPE_FIX_HEIGHT_SCALE_WIDTH;

    public CampaignView(Context context) {
        super(context);
        initView(context);

    }

    public CampaignView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mViewHeight = 22;
        mViewWidth = 22;
        View view = LayoutInflater.from(context).inflate(R.layout.layout_pano_title_message, this);
        mImageView = (ImageView) view.findViewById(R.id.title_message_img);
        // The red point and number views are base class fields, filled from the same inflated
        // layout.
        mRedPointView = (ImageView) view.findViewById(R.id.iv_tab_red);
        mNumberTv = (TextView) view.findViewById(R.id.tv_tab_number);
    }

    /**
     * 设置默认和高亮状态的 icon
     *
     * @param iconId
     * @param highIconId
     */
    public void setDefaultAndHighIconId(int iconId, int highIconId) {
        if (mDefaultIconId != iconId || mHighIconId != highIconId) {
            mDefaultIdChanged = true;
            mDefaultIconId = iconId;
            mHighIconId = highIconId;
        }
    }

    /**
     * 滚动时设置 tab 图片颜色状态
     *
     * @param isSelected 用来选中/非选中 view
     */
    public void updateViewState(boolean isSelected) {
        if (mSelectorImage != null) {
            mSelectorImage.display();
        }
        mImageView.setSelected(isSelected);
    }

    /**
     * tab 切换时只刷新图片
     */
    public void updateImageOnly() {
        if (mSelectorImage != null) {
            mSelectorImage.display();
        }
    }

    /**
     * 更新
     *
     * @param coupleData
     * @param isSelected 是否选中
     * @return true 代表 需要显示 否则需要隐藏
     */
    public boolean updateViews(EntryCoupleBean coupleData, boolean isSelected) throws Exception {
        if (coupleData == null || coupleData.getAhead() == null) {
            return false;
        }
        mImageView.setSelected(isSelected);
        // isNewData is true when there was no entry before or the id differs; only then is a show
        // event logged.
        return updateViewInner(coupleData, mData == null || coupleData.getId() != mData.getId());

    }

    protected boolean updateViewInner(EntryCoupleBean coupleData, boolean isNewData) {
        if (coupleData == null || coupleData.getAhead() == null) {
            return false;
        }
        EntryBean ahead = coupleData.getAhead();
        if (ahead.getPic() == null || TextUtils.isEmpty(ahead.getPic().getPic_url()) || ahead.getHightPic() == null
                || TextUtils.isEmpty(ahead.getHightPic().getPic_url())) {
            return false;
        }
        float liveHeight = 0;
        float liveWidth = 0;
        // These empty defaults make the first update see every URL as changed and an old size of 0
        // by 0, so it always sizes the view and builds the SelectorImage.
        String oldPicUrl = "";
        String oldInfoUrl = "";
        String oldHighPicUrl = "";
        if (mData != null && mData.getAhead() != null) {
            EntryPicBean normalPic = mData.getAhead().getPic();
            if (normalPic != null) {
                EntryPicBean highPic = mData.getAhead().getHightPic();
                liveHeight = normalPic.getHeight();
                liveWidth = normalPic.getWidth();
                oldPicUrl = normalPic.getPic_url();
                oldHighPicUrl = highPic == null ? "" : highPic.getPic_url();
            }
            EntryNewsBean newsBean = mData.getAhead().getNews();
            oldInfoUrl = newsBean != null ? newsBean.getInfo_url() : "";

        }
        EntryCoupleBean oldData = mData;
        // From here on mData holds the new entry, even if the size check below returns false;
        // observers move only when the method reaches its end.
        mData = coupleData;
        int newHeight = ahead.getPic().getHeight();
        int newWidth = ahead.getPic().getWidth();
        if (newHeight <= 0 || newWidth <= 0) {
            return false;
        }
        if (newHeight != liveHeight || newWidth != liveWidth) {
            // The picture size is halved before use. Example: an 88 by 44 picture becomes 44 by
            // 22. With the default 22 dp box and the max-size type, it scales by min(22/44, 22/22)
            // = 0.5 to 22 by 11 dp.
            setViewParam(newWidth / 2, newHeight / 2);
        }

        String imageUrl = getPicUrl(ahead.getPic());
        String secondaryImageUrl = getPicUrl(ahead.getHightPic());
        if (!Utils.isStringEqual(imageUrl, oldPicUrl) || !Utils.isStringEqual(secondaryImageUrl, oldHighPicUrl)
                || mDefaultIdChanged) {
            mDefaultIdChanged = false;
            // Clears the old drawable before the new SelectorImage loads; the flag is reset so the
            // current icon ids count as applied.
            mImageView.setImageDrawable(null);
            mSelectorImage = new SelectorImage(getContext(), mImageView, imageUrl, secondaryImageUrl, mDefaultIconId,
                    mHighIconId);
            mSelectorImage.display();
        } else if (mSelectorImage != null) {
            mSelectorImage.display();
        }
        EntryNewsBean newsBean = ahead.getNews();
        // A different info URL means the tips shown belong to the old news, so they are hidden
        // with empty text.
        if (!Utils.isStringEqual(oldInfoUrl, newsBean != null ? newsBean.getInfo_url() : "")) {
            setTipsVisibility(View.GONE, View.GONE, "");
        }
        if (isNewData) {
            onDisplay();
        }
        // Runs on every successful update, so an unchanged key is unregistered and then registered
        // again.
        dataChanged(oldData, mData);
        return true;
    }

    private void dataChanged(EntryCoupleBean oldData, EntryCoupleBean newData) {
        if (oldData != null) {
            unregisterObserver(oldData.getKey());
        }
        if (newData != null) {
            registerObserver(newData.getKey());
        }
    }

    void setImgType(int type) {
        mImgScaleType = type;
    }

    void setWidthAndHeight(int width, int height) {
        mViewHeight = height;
        mViewWidth = width;
    }

    /**
     * The passed size is used only by the max-size type; the fixed-height type fills the box.
     */
    private void setViewParam(int newWidth, int height) {
        setViewWidthAndHeight();
        if (mImgScaleType == CampaignContainerView.TYPE_FIX_HEIGHT_SCALE_WIDTH) {
            setImgWhWithFixHeight();
        } else {
            setImgWhWithMaxWh(newWidth, height);
        }
    }

    private void setViewWidthAndHeight() {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Example: the default 22 dp box makes the view 25.5 dp wide and 27 dp high.
        params.height = Utils.dip2px(mViewHeight + 5);
        params.width = Utils.dip2px(mViewWidth + 3.5f);
        setLayoutParams(params);
    }

    private void setImgWhWithFixHeight() {
        LayoutParams layoutParams = (LayoutParams) mImageView.getLayoutParams();
        layoutParams.width = Utils.dip2px(mViewWidth);
        layoutParams.height = Utils.dip2px(mViewHeight);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mImageView.setLayoutParams(layoutParams);
    }

    private void setImgWhWithMaxWh(int newWidth, int height) {
        LayoutParams layoutParams = (LayoutParams) mImageView.getLayoutParams();
        // Shrinks by the smaller ratio so both sides fit the box while keeping the aspect; a
        // picture that already fits keeps its halved size.
        if (newWidth > mViewWidth || height > mViewHeight) {
            float scaleWidth = (mViewWidth * 1.0f) / newWidth;
            float scaleHeight = (mViewHeight * 1.0f) / height;
            float scale = Math.min(scaleWidth, scaleHeight);
            layoutParams.width = Utils.dip2px(newWidth * scale);
            layoutParams.height = Utils.dip2px(height * scale);
        } else {
            layoutParams.width = Utils.dip2px(newWidth);
            layoutParams.height = Utils.dip2px(height);
        }
        // Centres the image horizontally in the box; a picture as wide as the box gets a margin of
        // 0.
        layoutParams.leftMargin = (Utils.dip2px(mViewWidth) - layoutParams.width) / 2;
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mImageView.setLayoutParams(layoutParams);
    }

    /**
     * 当 item 显示的时候回调
     */
    private void onDisplay() {
        // The event carries the entry id and relation, plus any fields a subclass adds through
        // addShowEventData.
        HashMap<String, String> properties = new HashMap<>();
        properties.put("id", mData.getId() + "");
        properties.put("relation", mData.getRelation());
        addShowEventData(properties);
        UserActLogCenter.onEvent(VelronoApplication.instance, "app_top_icon_show", properties);
    }

    /**
     * Empty hook, called from the container's onViewRemoved.
     */
    public void removeFromParent() {
    }

    protected void addShowEventData(@NonNull HashMap<String, String> properties) {

    }

    private String getPicUrl(EntryPicBean pic) {
        return pic != null ? pic.getPic_url() : "";
    }

    public EntryCoupleBean getData() {
        return mData;
    }

    @Override
    protected void removeOldNewsInfo() {

    }

    @Override
    protected EntryNewsBean getNewsBean() {
        // The base class reads the news through this and writes it back through updateNewsBean,
        // both on the current entry; without an ahead bean they return null or do nothing.
        return mData != null && mData.getAhead() != null ? mData.getAhead().getNews() : null;
    }

    @Override
    protected void updateNewsBean(EntryNewsBean newsBean) {
        if (mData != null && mData.getAhead() != null) {
            mData.getAhead().setNews(newsBean);
        }
    }
}
