package com.velrono.android.basicarc.ui.activity.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

/**
 * A page showing one fragment under the title bar. The fragment comes from onCreatePane and gets
 * the intent extras as its arguments; after a restore the fragment manager brings it back.
 */
public abstract class BaseSinglePaneActivity extends BaseSherlockSubActivity {

    private static final String TAG_PANE = "single_pane";
    /** Fixed, so a restored fragment finds its container again; below the resource id range. */
    private static final int PANE_CONTAINER_ID = 0x00fa0001;

    private Fragment mFragment;

    protected abstract Fragment onCreatePane();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(PANE_CONTAINER_ID);
        setView(container);
        if (savedInstanceState == null) {
            mFragment = onCreatePane();
            mFragment.setArguments(intentToFragmentArguments(getIntent()));
            getSupportFragmentManager().beginTransaction().add(PANE_CONTAINER_ID, mFragment, TAG_PANE).commit();
        } else {
            mFragment = getSupportFragmentManager().findFragmentByTag(TAG_PANE);
        }
    }

    public Fragment getFragment() {
        return mFragment;
    }
}
