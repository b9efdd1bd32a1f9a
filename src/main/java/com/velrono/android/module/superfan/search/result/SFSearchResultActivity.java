package com.velrono.android.module.superfan.search.result;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.velrono.android.basicarc.ui.activity.base.BaseSfActivity;
import com.velrono.android.module.superfan.search.result.model.datasource.SFSearchResultRemoteDataSource;
import com.velrono.android.module.superfan.search.result.model.datasource.SFSearchResultRepository;
import com.velrono.android.module.superfan.search.result.presenter.SFSearchResultPresenter;
import com.velrono.android.module.superfan.search.result.ui.fragment.SFSearchResultFragment;

/**
 * The brand sale search result page: hosts the result fragment (the intent extras are its
 * arguments) with its presenter; a new search on the open page goes to the fragment.
 */
public class SFSearchResultActivity extends BaseSfActivity {

    private static final String FRAGMENT_TAG = SFSearchResultFragment.class.getSimpleName();

    private static final String KEY_CONTAINER_ID = "container_id";

    private SFSearchResultFragment mFragment;

    private int mContainerId;

    /** Opens the results of keyword; from tells where the search was started, may be null. */
    public static void start(Context context, String keyword, String from) {
        Intent intent = new Intent(context, SFSearchResultActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("keyword", keyword);
        if (!TextUtils.isEmpty(from)) {
            intent.putExtra("from", from);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        mContainerId = savedInstanceState == null ? View.generateViewId()
                : savedInstanceState.getInt(KEY_CONTAINER_ID, View.generateViewId());
        container.setId(mContainerId);
        setContentView(container);

        mFragment = (SFSearchResultFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (mFragment == null) {
            mFragment = new SFSearchResultFragment();
            mFragment.setArguments(getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(container.getId(), mFragment, FRAGMENT_TAG).commit();
        }
        new SFSearchResultPresenter(this,
                new SFSearchResultRepository(new SFSearchResultRemoteDataSource(this)), mFragment);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CONTAINER_ID, mContainerId);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (mFragment != null && intent.getExtras() != null) {
            mFragment.onNewIntent(intent);
        }
    }

    @Override
    public void initProperty() {
        super.initProperty();
        pageProperty.setPageName("sf_search_result");
    }
}
