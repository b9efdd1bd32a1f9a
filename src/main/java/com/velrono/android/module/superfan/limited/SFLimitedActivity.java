/*
 * Hosts the limited-products fragment in the layout's container, below a custom navigation bar
 * added at the top of the base layout. makeIntent stores a string extra, which addSFMixedFragment
 * reads back and passes to the fragment's factory. onCreate sets the layout first, then adds the
 * fragment, then adds the title bar, which pushes the container down by the title height. The
 * bar's buttons lead to back handling, a search page opened through the app scheme, and a
 * favourites page after clearing a saved flag. Once the window is attached, the fragment is marked
 * as visible to the user.
 */
package com.velrono.android.module.superfan.limited;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.velrono.android.basicarc.constants.Const;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.network.io.VelronoPerference;
import com.velrono.android.basicarc.ui.activity.base.BaseSfActivity;
import com.velrono.android.basicarc.util.VelronoConfig;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.lib.R;
import com.velrono.android.module.superfan.limited.products.SFLimitedProductsFragment;
import com.velrono.android.module.superfan.ui.view.SFNavigationBar;

import java.net.URLEncoder;
import java.util.HashMap;

public class SFLimitedActivity extends BaseSfActivity {
    public static final String TAG = SFLimitedActivity.class.getSimpleName();
    /**
     * Intent extra key shared by makeIntent and addSFMixedFragment.
     */
    private static final String TAG_MAGIC = "magic";

    private SFNavigationBar mSFNavigationBar;

    public static Intent makeIntent(Context context, String magic) {
        Intent intent = new Intent(context, SFLimitedActivity.class);
        intent.putExtra(TAG_MAGIC, magic);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int themeConfig = 2;
        setView2(R.layout.activity_sf_mixed, themeConfig, true);
        addSFMixedFragment();
        addTitleBar();
    }

    private void addSFMixedFragment() {
        // After the activity is recreated, the fragment manager already holds the restored
        // fragment, so a new one is added only when the container is empty.
        SFLimitedProductsFragment limitedProdsFragment
                = (SFLimitedProductsFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (limitedProdsFragment == null) {
            // Without an intent or the extra, null is passed on to the fragment factory.
            String magic = null;
            Intent intent = getIntent();
            if (intent != null) {
                magic = intent.getStringExtra(TAG_MAGIC);
            }
            VelronoLog.d(TAG, "onCreate: magic = " + magic);
            limitedProdsFragment = SFLimitedProductsFragment.newInstance(magic);
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, limitedProdsFragment)
                    .commit();
        }

        // Runs for a newly added fragment and for a restored one alike, so neither shows a bottom
        // bar here.
        if (limitedProdsFragment != null) {
            limitedProdsFragment.setHasBottomBar(false);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Sets the visible-to-user hint on the hosted fragment once the window is attached;
        // nothing happens if the container holds no fragment.
        SFLimitedProductsFragment prodsFragment
                = (SFLimitedProductsFragment)
                getSupportFragmentManager().findFragmentById(R.id.container);
        if (prodsFragment != null) {
            prodsFragment.setUserVisibleHint(true);
        }
    }

    private void addTitleBar() {
        FrameLayout container = (FrameLayout) findViewById(R.id.container);
        // The container's top margin is set to the same title_height dimension used below for the
        // bar, so the content starts just under the bar.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.title_height);
            container.setLayoutParams(layoutParams);
        }
        // The bar and its click listener are created only once; a bar that already has a parent
        // returns early so it is not added twice, while a detached one is added again.
        if (mSFNavigationBar == null) {
            mSFNavigationBar = new SFNavigationBar(this);
            mSFNavigationBar.setNavBarClickListener(new SFNavigationBar.NavBarClickListener() {
                @Override
                public void onLeftImageClick() {
                    // After the bar's default left-click handling, the activity's own back
                    // handling runs.
                    super.onLeftImageClick();
                    SFLimitedActivity.this.onBackBtnClick();
                }

                @Override
                public void onRightViewClick() {
                    // Logs the search click with location "center" before opening the category
                    // search page through the app scheme.
                    HashMap<String,String> map= new HashMap<>();
                    map.put("location", "center");
                    UserActLogCenter.onEvent(SFLimitedActivity.this, "sf_search_click", map);
                    String schema = VelronoConfig.VELRONO_SCHEME + "://m.app.example/app/show/native?name=sfallcats";
                    Utils.openVelronoScheme(SFLimitedActivity.this, schema);
                }

                @Override
                public void onFavViewClick() {
                    // Clears a saved boolean flag, logs the event, then opens the favourites page.
                    VelronoPerference.saveBoolean(SFLimitedActivity.this.getApplicationContext(),
                        "com.velrono.android.io.VelronoPerference.NEED_SHAKE_KEY", false);
                    // The query is URL-encoded before it is appended, so "?pos=1" becomes
                    // "%3Fpos%3D1".
                    String uriFavorite = Const.IFANLI_FAVORITE + URLEncoder.encode("?pos=1");
                    UserActLogCenter.onEvent(SFLimitedActivity.this.getApplicationContext(), "sf_my_alarm");
                    Utils.openVelronoScheme(SFLimitedActivity.this, uriFavorite);
                }
            });
        } else {
            if (mSFNavigationBar.getParent() != null) {
                return;
            }
        }
        int navigationHeight =
                getResources().getDimensionPixelSize(R.dimen.title_height);
        RelativeLayout.LayoutParams rvLp;
        // RelativeLayout params with ALIGN_PARENT_TOP, so mBaseLayout is expected to be a
        // RelativeLayout.
        rvLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                navigationHeight);
        rvLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mBaseLayout.addView(mSFNavigationBar, rvLp);
    }

    /**
     * Empty, because the custom bar sends its clicks through its own listener.
     */
    @Override
    protected void handleTitleBarEvent(int clickedBtn) {

    }
}
