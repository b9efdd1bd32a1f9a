package com.velrono.android.module.superfan.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.velrono.android.basicarc.model.bean.SearchHotWordsBean;
import com.velrono.android.basicarc.model.bean.TabBean;
import com.velrono.android.basicarc.network.io.VelronoPerference;

import java.util.List;

/**
 * The navigation above the brand sale screen's tabs: a navigation bar shown as the tab's
 * navigation type asks (see SFNavigationHelper), with the search box rolling through the hot
 * words while started, and the favourites marked when a reminder is waiting.
 */
public class SFNavigationContainer extends FrameLayout {

    private static final String NEED_SHAKE_KEY = "com.velrono.android.io.VelronoPerference.NEED_SHAKE_KEY";
    private static final long ROLL_INTERVAL_MS = 3000;

    private final SFNavigationBar mNavigationBar;
    private final HotWordsLoader mHotWordsLoader;
    private boolean mUserSearchNavMode = true;
    private boolean mStarted;
    private int mHotWordIndex;

    private final Runnable mRoll = new Runnable() {
        @Override
        public void run() {
            showNextHotWord();
            if (mStarted) {
                postDelayed(this, ROLL_INTERVAL_MS);
            }
        }
    };

    public SFNavigationContainer(Context context) {
        super(context);
        mNavigationBar = new SFNavigationBar(context);
        addView(mNavigationBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mHotWordsLoader = new HotWordsLoader(context, new HotWordsLoader.Listener() {
            @Override
            public void onHotWords(List<SearchHotWordsBean.HotWordsElement> words) {
                mHotWordIndex = 0;
                showNextHotWord();
            }
        });
    }

    /** true: the search box style bar; false: the avatar style, a bar without the search box. */
    public void setUserSearchNavMode(boolean userSearchNavMode) {
        mUserSearchNavMode = userSearchNavMode;
    }

    public void setNavClickListener(SFNavigationBar.NavBarClickListener listener) {
        mNavigationBar.setNavBarClickListener(listener);
    }

    /** Shows the bar for navigation types 0, 3 and 4; the others have none. */
    public void showNavigation(int navigationType, TabBean current) {
        switch (navigationType) {
            case 0:
            case 3:
            case 4:
                setVisibility(VISIBLE);
                mNavigationBar.setSearchVisible(mUserSearchNavMode && navigationType != 0);
                mNavigationBar.setTitle(current == null ? null : current.getName());
                break;
            default:
                setVisibility(GONE);
                break;
        }
    }

    public int getFavIconRightOffset() {
        return mNavigationBar.getFavIconRightOffset();
    }

    public void refreshUnreadMsg() {
        mNavigationBar.setFavMarked(VelronoPerference.getBoolean(getContext(), NEED_SHAKE_KEY, false));
    }

    /** Reloads the hot words; force drops the ones loaded before. */
    public void updateMarqueeView(boolean force) {
        mHotWordsLoader.load(force);
    }

    public void start() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        mHotWordsLoader.load(false);
        postDelayed(mRoll, ROLL_INTERVAL_MS);
    }

    public void stop() {
        mStarted = false;
        removeCallbacks(mRoll);
    }

    public void destroy() {
        stop();
        mHotWordsLoader.cancel();
    }

    private void showNextHotWord() {
        List<SearchHotWordsBean.HotWordsElement> words = mHotWordsLoader.getHotWords();
        if (words == null || words.isEmpty()) {
            return;
        }
        SearchHotWordsBean.HotWordsElement word = words.get(mHotWordIndex++ % words.size());
        if (word != null && !TextUtils.isEmpty(word.getContent())) {
            mNavigationBar.setSearchHint(word.getContent());
        }
    }
}
