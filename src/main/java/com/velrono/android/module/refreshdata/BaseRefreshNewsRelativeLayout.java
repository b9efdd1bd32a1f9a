package com.velrono.android.module.refreshdata;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.velrono.android.basicarc.model.bean.EntryNewsBean;
import com.velrono.android.basicarc.model.bean.NewsInfoBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A layout that shows the news of an entry and takes news pushed for its key through the page's
 * {@link RefreshDataManager}.
 */
public abstract class BaseRefreshNewsRelativeLayout extends RelativeLayout implements IRefreshDataObserver {

    /** The red point and the number badge; the subclass finds them in its layout. */
    protected ImageView mRedPointView;
    protected TextView mNumberTv;

    public BaseRefreshNewsRelativeLayout(Context context) {
        super(context);
    }

    public BaseRefreshNewsRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void registerObserver(String key) {
        RefreshDataManager manager = RefreshDataManager.from(getContext());
        if (manager != null) {
            manager.registerObservers(key, this);
        }
    }

    protected void unregisterObserver(String key) {
        RefreshDataManager manager = RefreshDataManager.from(getContext());
        if (manager != null) {
            manager.unregisterObservers(key, this);
        }
    }

    @Override
    public void notifyData(String viewType, Object data) {
        EntryNewsBean newsBean = toNewsBean(data);
        if (newsBean == null) {
            return;
        }
        // The old news is dropped before the new one is kept and shown.
        removeOldNewsInfo();
        updateNewsBean(newsBean);
        showTipsSuccess();
    }

    private static EntryNewsBean toNewsBean(Object data) {
        if (data instanceof EntryNewsBean) {
            return (EntryNewsBean) data;
        }
        if (data instanceof JsonElement && ((JsonElement) data).isJsonObject()) {
            try {
                return new EntryNewsBean(new JSONObject(data.toString()));
            } catch (JSONException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Shows the news: a number badge with the count when there is one (the text when given), else
     * a red point; no news hides both.
     */
    public void updateRedPoint(NewsInfoBean info) {
        if (info == null) {
            setTipsVisibility(GONE, GONE, "");
        } else if (info.getCount() > 0) {
            String text = TextUtils.isEmpty(info.getInfoText()) ? String.valueOf(info.getCount()) : info.getInfoText();
            setTipsVisibility(GONE, VISIBLE, text);
            showTipsSuccess();
        } else {
            setTipsVisibility(VISIBLE, GONE, "");
            showTipsSuccess();
        }
    }

    protected void setTipsVisibility(int redPointVisibility, int numberVisibility, String numberText) {
        if (mRedPointView != null) {
            mRedPointView.setVisibility(redPointVisibility);
        }
        if (mNumberTv != null) {
            mNumberTv.setVisibility(numberVisibility);
            mNumberTv.setText(numberText);
        }
    }

    /** Called after new news has been kept or shown. */
    protected void showTipsSuccess() {
    }

    /** Forgets the news shown so far. */
    protected abstract void removeOldNewsInfo();

    protected abstract EntryNewsBean getNewsBean();

    protected abstract void updateNewsBean(EntryNewsBean newsBean);
}
