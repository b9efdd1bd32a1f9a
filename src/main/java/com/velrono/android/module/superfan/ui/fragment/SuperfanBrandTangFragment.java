package com.velrono.android.module.superfan.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrono.android.basicarc.model.SFBrandDataProvider;
import com.velrono.android.basicarc.model.bean.SFBrandCoupons;
import com.velrono.android.basicarc.model.bean.SuperfanBrandDetailBean;
import com.velrono.android.basicarc.model.bean.SuperfanProductRecommend;
import com.velrono.android.basicarc.model.bean.SuperfanShareBean;
import com.velrono.android.basicarc.network.requestParam.GetSuperfanBrandDetailParam;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockActivity;
import com.velrono.android.basicarc.ui.view.swipemenulistview.SwipeMenuListView;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.VelronoToast;
import com.velrono.android.module.model.DataProviderCallback;
import com.velrono.android.module.superfan.ui.view.adapter.SfSearchResultProductsAdapter;

import java.util.List;

/**
 * The page of one brand sale (the brand hall), for the bid of the arguments: the brand's coupons
 * (a click opens one) and the products recommended in it. It shares the brand with the brand's
 * share text, and shows whether the user follows it.
 */
public class SuperfanBrandTangFragment extends BaseSuperfanFragment {

    private long mBid;
    private SuperfanBrandDetailBean mBrandDetail;
    private SFBrandDataProvider mDataProvider;
    private SwipeMenuListView mListView;
    private TextView mTitleView;
    private TextView mConcernView;
    private SfSearchResultProductsAdapter mAdapter;
    private boolean mTabScrolled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = BaseSherlockActivity.fragmentArgumentsToIntent(getArguments());
        mBid = intent.getLongExtra("bid", -1);
        mDataProvider = new SFBrandDataProvider();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout header = new LinearLayout(getActivity());
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        int padding = Utils.dip2px(getActivity(), 12);
        header.setPadding(padding, padding, padding, padding);
        header.setBackgroundColor(Color.WHITE);
        mTitleView = new TextView(getActivity());
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mTitleView.setTextColor(Color.parseColor("#333333"));
        header.addView(mTitleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        mConcernView = new TextView(getActivity());
        mConcernView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        header.addView(mConcernView);
        root.addView(header);
        mListView = new SwipeMenuListView(getActivity());
        mAdapter = new SfSearchResultProductsAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        root.addView(mListView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        GetSuperfanBrandDetailParam param = new GetSuperfanBrandDetailParam(getActivity());
        param.setBid(String.valueOf(mBid));
        mDataProvider.loadBrandDetail(param, new DataProviderCallback<SuperfanBrandDetailBean>() {
            @Override
            public void onFeatchDataBegin() {
            }

            @Override
            public void onFeatchDataError(int errorCode, String errorMsg) {
                if (getActivity() != null && mBrandDetail == null) {
                    VelronoToast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFeatchDataFinished() {
            }

            @Override
            public void onRemoteDataSuccess(SuperfanBrandDetailBean data) {
                showBrandDetail(data);
            }

            @Override
            public void onCacheDataSuccess(SuperfanBrandDetailBean data) {
                showBrandDetail(data);
            }
        });
        loadProducts();
    }

    private void showBrandDetail(SuperfanBrandDetailBean detail) {
        if (detail == null || mTitleView == null) {
            return;
        }
        mBrandDetail = detail;
        final List<SFBrandCoupons> coupons = SFBrandDataProvider.obtainCoupons(detail);
        if (coupons == null) {
            mTitleView.setText(null);
            mTitleView.setOnClickListener(null);
            return;
        }
        StringBuilder text = new StringBuilder();
        for (SFBrandCoupons coupon : coupons) {
            text.append(text.length() == 0 ? "" : "  ").append(coupon.getValue());
        }
        mTitleView.setText(text);
        mTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.doAction(getActivity(), coupons.get(0).getAction(), null);
            }
        });
    }

    private void loadProducts() {
        mDataProvider.loadRecommands(1, mBid, null, new DataProviderCallback<SuperfanProductRecommend>() {
            @Override
            public void onFeatchDataBegin() {
            }

            @Override
            public void onFeatchDataError(int errorCode, String errorMsg) {
            }

            @Override
            public void onFeatchDataFinished() {
            }

            @Override
            public void onRemoteDataSuccess(SuperfanProductRecommend data) {
                showProducts(data);
            }

            @Override
            public void onCacheDataSuccess(SuperfanProductRecommend data) {
                showProducts(data);
            }
        });
    }

    private void showProducts(SuperfanProductRecommend recommend) {
        if (recommend != null && mAdapter != null) {
            mAdapter.updateData(recommend.getProducts(), null, true);
        }
    }

    public SwipeMenuListView getListView() {
        return mListView;
    }

    /** Whether the list is scrolled away from its top. */
    public boolean isTabScroll() {
        mTabScrolled = mListView != null && mListView.getFirstVisiblePosition() > 0;
        return mTabScrolled;
    }

    /** Scrolls the list back to its top. */
    public void rebackTabScroll() {
        if (mListView != null) {
            mListView.setSelection(0);
        }
        mTabScrolled = false;
    }

    /** Opens the share of the brand's first share text. */
    public void shareBrand() {
        if (mBrandDetail == null || mBrandDetail.getBrandShareList() == null
                || mBrandDetail.getBrandShareList().isEmpty()) {
            return;
        }
        SuperfanShareBean share = mBrandDetail.getBrandShareList().get(0);
        if (share != null && !TextUtils.isEmpty(share.link)) {
            Utils.openVelronoScheme(getActivity(), share.link);
        }
    }

    public void updateConcernSuccessUI() {
        mConcernView.setText("已关注");
        mConcernView.setTextColor(Color.parseColor("#999999"));
    }

    public void updateConcernFailedUI() {
        mConcernView.setText("关注");
        mConcernView.setTextColor(Color.parseColor("#ff2f6a"));
    }

    @Override
    public void onDestroy() {
        if (mDataProvider != null) {
            mDataProvider.destroy();
        }
        super.onDestroy();
    }
}
