package com.velrono.android.module.main.model;

import com.velrono.android.basicarc.model.bean.SuperfanProductBean;
import com.velrono.android.basicarc.model.bean.TitleBean;
import com.velrono.android.module.main.bean.GuessLikeHeaderBean;
import com.velrono.android.module.main.bean.GuessLikeResponseBean;
import com.velrono.android.module.main.presenter.RecycleModelContract;

import java.util.List;

/**
 * One loaded page of the "guess you like" block of the vista main list, with the header and
 * footer the block shows.
 */
public class GuessLikeModel implements RecycleModelContract {

    private final GuessLikeResponseBean mPageBean;
    private final boolean mFirstPage;
    private GuessLikeHeaderBean mHeader;
    private TitleBean mFooter;

    public GuessLikeModel(GuessLikeResponseBean pageBean, boolean firstPage) {
        mPageBean = pageBean;
        mFirstPage = firstPage;
        if (pageBean != null) {
            mHeader = pageBean.getHeader();
            mFooter = pageBean.getFooter();
        }
    }

    public GuessLikeResponseBean getPageBean() {
        return mPageBean;
    }

    /** Takes header and footer from the page again; a page with no footer gets an empty one. */
    public void resetHeaderAndFooter(GuessLikeResponseBean pageBean) {
        mHeader = pageBean != null ? pageBean.getHeader() : null;
        mFooter = pageBean != null ? pageBean.getFooter() : null;
        if (mFooter == null) {
            mFooter = new TitleBean();
        }
    }

    public GuessLikeHeaderBean getHeader() {
        return mHeader;
    }

    public TitleBean getFooter() {
        return mFooter;
    }

    @Override
    public boolean isFirstPage() {
        return mFirstPage;
    }

    @Override
    public List<SuperfanProductBean> getCurrentProductsList() {
        return mPageBean != null ? mPageBean.getProducts() : null;
    }
}
