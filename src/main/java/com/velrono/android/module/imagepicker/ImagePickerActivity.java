package com.velrono.android.module.imagepicker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.velrono.android.base.router.RouteCallback;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockActivity;
import com.velrono.android.lib.R;
import com.velrono.android.module.imagepicker.beans.ImagePickerBean;
import com.velrono.android.module.imagepicker.camera.CameraFragment;
import com.velrono.android.module.imagepicker.video.VideoRecorderFragment;
import com.velrono.android.module.router.RouterCallbackCaller;

/**
 * The image picker: the camera and the video recorder as two tabs above a tab bar. Each page is
 * given the tab bar's height; the recorder locks the tab bar while it records.
 */
public class ImagePickerActivity extends BaseSherlockActivity implements RouterCallbackCaller,
        VideoRecorderFragment.VideoRecorderCallback {

    private ImagePickerBean mImagePickerBean;
    private RouteCallback mRouteCallback;
    private ViewPager mViewPager;
    private View mTabBar;

    public static Intent makeIntent(Context context, ImagePickerBean imagePickerBean) {
        Intent intent = new Intent(context, ImagePickerActivity.class);
        intent.putExtra("image_picker", imagePickerBean);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_image_picker, 2);
        mImagePickerBean = (ImagePickerBean) getIntent().getSerializableExtra("image_picker");
        mTabBar = findViewById(R.id.picker_tab_bar);
        final int tabBarHeight = mTabBar.getLayoutParams().height;
        mViewPager = (ViewPager) findViewById(R.id.picker_pager);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Fragment fragment;
                if (position == 0) {
                    fragment = CameraFragment.instance(mImagePickerBean, mRouteCallback);
                } else {
                    VideoRecorderFragment video = VideoRecorderFragment.instance(mImagePickerBean, mRouteCallback);
                    video.setCallback(ImagePickerActivity.this);
                    fragment = video;
                }
                ((IPickerFragment) fragment).setTabBarHeight(tabBarHeight);
                return fragment;
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        bindTab(R.id.picker_tab_camera, 0);
        bindTab(R.id.picker_tab_video, 1);
    }

    private void bindTab(int id, final int position) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(position);
            }
        });
    }

    @Override
    public void setCallback(RouteCallback callback) {
        mRouteCallback = callback;
    }

    @Override
    public void lockTabbar() {
        setTabsEnabled(false);
    }

    @Override
    public void unlockTabbar() {
        setTabsEnabled(true);
    }

    private void setTabsEnabled(boolean enabled) {
        findViewById(R.id.picker_tab_camera).setEnabled(enabled);
        findViewById(R.id.picker_tab_video).setEnabled(enabled);
    }

    @Override
    protected void handleTitleBarEvent(int eventId) {
    }
}
