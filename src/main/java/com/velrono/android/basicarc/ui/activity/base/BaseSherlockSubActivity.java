package com.velrono.android.basicarc.ui.activity.base;

import android.os.Bundle;

/**
 * Base of secondary pages: a swipe from the left edge goes back, and the back key goes through
 * onBackBtnClick like the title bar back button.
 */
public class BaseSherlockSubActivity extends BaseSherlockActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setOnGestureEnable(true);
    }

    @Override
    public void onBackPressed() {
        onBackBtnClick();
    }
}
