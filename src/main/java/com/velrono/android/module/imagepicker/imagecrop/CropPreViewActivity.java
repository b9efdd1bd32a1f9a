/*
 * Shows the picked images in a square ViewPager above a horizontal thumbnail strip, keeps both on
 * one selected index, lets the user crop the selected image in ImageCropActivity, and uploads the
 * whole list. The files come from ImagePickerDataHelper under the key in the launch intent.
 * mImageList is the one list both adapters read by reference, so any change to it must be followed
 * by notifying both. mSelectedPos is the single record of the selection: setSelectedPos reports
 * whether it changed, and each side pushes the index to the other only on a change, so the pager
 * and strip don't drive each other in a loop. A crop result replaces the original file at the same
 * index, and "next" runs one upload at a time, then hands the result to the route callback.
 */
package com.velrono.android.module.imagepicker.imagecrop;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.router.RouteCallback;
import com.velrono.android.basicarc.util.VelronoToast;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.statusbar.ImmersionBar;
import com.velrono.android.lib.R;
import com.velrono.android.module.imagepicker.ImagePickerDataHelper;
import com.velrono.android.module.imagepicker.ImagePickerHelper;
import com.velrono.android.module.imagepicker.ImagePickerRecorder;
import com.velrono.android.module.imagepicker.beans.ImagePickerBean;
import com.velrono.android.module.imagepicker.pictureselector.PictureBaseActivity;
import com.velrono.android.module.imagepicker.pictureselector.tools.FileUtils;
import com.velrono.android.module.router.RouterCallbackCaller;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class CropPreViewActivity extends PictureBaseActivity implements RouterCallbackCaller {

    /**
     * Request code for ImageCropActivity; onActivityResult acts only on results carrying it.
     */
    private static final int REQUEST_CODE_CROP = 1001;

    public NBSTraceUnit _nbs_trace;

    /**
     * Shared by reference with both adapters, so every change here must be followed by notifying
     * both of them.
     */
    private final ArrayList<File> mImageList = new ArrayList<>();

    private ImagePickerBean mImagePickerBean;
    private String mUploadFrom;
    private ImageUploadController mUploadController;

    private ViewPager mViewPager;
    private CropPreViewPagerAdapter mPagerAdapter;
    private RecyclerView mRecyclerView;
    private CropPreviewRecyclerAdapter mRecyclerAdapter;

    private View mGoNextView;
    private View mGoCropView;
    private View mGoBackView;

    private TextView mTitleView;

    /**
     * -1 means nothing is selected yet, so the first setSelectedPos(0) reports a change; goCrop
     * rejects it.
     */
    private int mSelectedPos = -1;
    /**
     * Weakly held, so get() may return null by the time an upload succeeds, and finishImagePicker
     * then receives null.
     */
    private WeakReference<RouteCallback> mRouteCallback;
    /**
     * Set before an upload starts and cleared in both listener branches, so repeated taps on
     * "next" start only one upload.
     */
    private boolean mIsUploading;

    /**
     * The files are not put in the intent; the caller must have stored the list in
     * ImagePickerDataHelper under uploadKey, which initImageData then takes out.
     */
    public static Intent makeIntent(Context context, ImagePickerBean imagePickerBean, String uploadKey,
            String uploadFrom) {

        Intent intent = new Intent(context, CropPreViewActivity.class);
        intent.putExtra("image_picker", imagePickerBean);
        intent.putExtra("uploadKey", uploadKey);
        intent.putExtra("upload_from", uploadFrom);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // The image list is not saved in the bundle and the helper entry is removed by the first
        // creation, so a restored instance has nothing to show and goes back to the home page
        // instead; the create-end tracing call still runs before returning.
        if (savedInstanceState != null) {
            ImagePickerHelper.backToHomePage(CropPreViewActivity.this);
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }

        // initImageData must run before initViews, because the adapters are built on mImageList
        // and initSelectedPos reads its size.
        setView2(R.layout.activity_image_preview, 2, true);
        initImageData();
        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void initImmersionBar() {
        initWhiteFontImmersionBar(R.color.black);
    }

    private void initImageData() {
        final Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        final String uploadFileKey = intent.getStringExtra("uploadKey");
        // remove rather than get, so the list is consumed once; a null result for an unknown or
        // used key leaves mImageList empty and the screen shows no images.
        final List<File> list = ImagePickerDataHelper.getInstance().remove(uploadFileKey);
        if (list != null) {
            mImageList.addAll(list);
        }

        mImagePickerBean = (ImagePickerBean) intent.getSerializableExtra("image_picker");
        mUploadFrom = intent.getStringExtra("upload_from");

        mUploadController = new ImageUploadController(this);
    }

    private void initViews() {
        mViewPager = findViewById(R.id.image_view_pager);
        mRecyclerView = findViewById(R.id.recycler_view);

        mGoNextView = findViewById(R.id.picture_right);
        mGoCropView = findViewById(R.id.go_crop_view);
        mGoBackView = findViewById(R.id.picture_left_back);

        mTitleView = findViewById(R.id.picture_title);

        mGoNextView.setOnClickListener(this);
        mGoCropView.setOnClickListener(this);
        mGoBackView.setOnClickListener(this);

        initViewPager();
        initRecyclerView();

        // Runs after the pager height is set and the three views are found, because it resizes
        // their margins from that height.
        initViewsMargin();
        initSelectedPos();
    }

    private void initSelectedPos() {
        // With no images nothing is selected, mSelectedPos stays -1 and the title text is not set.
        if (mImageList.isEmpty()) {
            return;
        }
        // 设置默认选中 position = 0
        if (setSelectedPos(0)) {
            setPagerSelectedPos(mSelectedPos);
            setRecyclerSelectedPos(mSelectedPos);
            // The title is 1-based: with five images and index 0 it reads "1/5".
            mTitleView.setText((mSelectedPos + 1) + "/" + mImageList.size());
        }
    }

    private void initViewPager() {
        // The pager is a square the width of the screen; initViewsMargin subtracts this same width
        // from the height it shares out.
        mViewPager.getLayoutParams().height = VelronoApplication.SCREEN_WIDTH;

        mPagerAdapter = new CropPreViewPagerAdapter(this, mImageList);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                // The title is updated on every page change, including one caused by a thumbnail
                // tap.
                mTitleView.setText((position + 1) + "/" + mImageList.size());
                // When the pager moved because a thumbnail was tapped, mSelectedPos already holds
                // this index, so this returns false and the strip is not updated a second time.
                if (setSelectedPos(position)) {
                    setRecyclerSelectedPos(position);
                }
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager =
                new LinearLayoutManager(CropPreViewActivity.this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerAdapter = new CropPreviewRecyclerAdapter(CropPreViewActivity.this, mImageList,
                position -> {
                    if (setSelectedPos(position)) {
                        setPagerSelectedPos(position);
                    }
                });

        mRecyclerView.setAdapter(mRecyclerAdapter);
    }

    /**
     * 通过{@linkplain #mSelectedPos}记录 PreviewPager 和 RecyclerView 当前的选中位置
     *
     * @param pos 新的选中位置
     * @return 选中位置发生变化时返回 true
     */
    private boolean setSelectedPos(int pos) {
        // No bounds check here; callers pass pager or adapter positions, or 0 after checking the
        // list is not empty.
        if (mSelectedPos != pos) {
            mSelectedPos = pos;
            return true;
        }
        return false;
    }

    private void setRecyclerSelectedPos(int pos) {
        mRecyclerAdapter.setSelectedPos(pos);
        // scrollToPosition brings the thumbnail into view, and notifyDataSetChanged rebinds every
        // item so the old border hides and the new one shows.
        mRecyclerView.scrollToPosition(pos);
        mRecyclerAdapter.notifyDataSetChanged();
    }

    private void setPagerSelectedPos(int pos) {
        // setCurrentItem(item, false)，即不使用平滑滚动
        mViewPager.setCurrentItem(pos, false);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        super.onClick(v);

        final int id = v.getId();
        if (R.id.go_crop_view == id) {
            goCrop();
        } else if (R.id.picture_right == id) {
            upload();
        } else if (R.id.picture_left_back == id) {
            // Back logs a close event and finishes without uploading.
            ImagePickerRecorder.recordPhotoClose(pageProperty.getUuid());
            finish();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void goCrop() {
        // Covers -1 from an empty list as well as an index past the end.
        if (mSelectedPos < 0 || mSelectedPos >= mImageList.size() || mImageList.get(mSelectedPos) == null) return;

        // makeIntent also creates the output file; the cropped file comes back through
        // onActivityResult.
        startActivityForResult(ImageCropActivity.makeIntent(this, mImageList.get(mSelectedPos)),
                REQUEST_CODE_CROP);
        ImagePickerRecorder.recordPreviewCropBtnClick(pageProperty.getUuid(), pageProperty.getLastUuid());
    }

    private void upload() {
        if (mIsUploading) {
            return;
        }

        mIsUploading = true;

        // Shown before the upload starts and dismissed in both the success and failure callbacks.
        showCompressDialog();

        mUploadController.upload(mImageList, mImagePickerBean, new ImageUploadController.Listener() {
            @Override
            public void onSuccess(String result) {
                mIsUploading = false;
                dismissCompressDialog();

                // Called only on success; after a failure the list's files stay in place so a
                // retry can upload the same files.
                FileUtils.removeAllTmpPics();

                final RouteCallback routeCallback = (mRouteCallback != null) ? mRouteCallback.get() : null;
                ImagePickerHelper.finishImagePicker(CropPreViewActivity.this, routeCallback,
                        mImagePickerBean, 0, result);
            }

            @Override
            public void onFailed(int code, String msg) {
                mIsUploading = false;
                dismissCompressDialog();
                VelronoToast.makeText(VelronoApplication.instance, "上传失败, 请重试", Toast.LENGTH_SHORT).show();
            }
        });
        // Recorded as soon as the upload is started, not when it finishes.
        ImagePickerRecorder.recordPreviewCropNextBtnClick(pageProperty.getUuid(), pageProperty.getLastUuid());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // Any other outcome, such as a cancel, ImageCropActivity's error code 96 or missing data,
        // leaves the list unchanged.
        if (requestCode == REQUEST_CODE_CROP && resultCode == RESULT_OK && result != null) {
            Uri output = result.getParcelableExtra("com.velrono.android.lib.OutputUri");
            Uri input = result.getParcelableExtra("com.velrono.android.lib.InputUri");
            if (output == null || input == null) return;

            File file = null;
            File inputFile = null;
            try {
                // Uri to URI to File works only for file: URIs, which ImageCropActivity.makeIntent
                // builds with Uri.fromFile; if File rejects one, the exception is swallowed and
                // the null that is left makes replaceWithCroppedImage do nothing.
                file = new File(new URI(output.toString()));
                inputFile = new File(new URI(input.toString()));
            } catch (Exception e) {
                // ignore
            }

            replaceWithCroppedImage(inputFile, file);
        }
    }

    private void replaceWithCroppedImage(File origin, File output) {
        if (origin == null || output == null) {
            return;
        }

        // indexOf compares with File.equals, that is by path, so the input Uri must give back the
        // same path as the stored File for the crop to be applied.
        int selectPos = mImageList.indexOf(origin);
        // If the original is no longer in the list, the cropped file is dropped.
        if (selectPos < 0) {
            return;
        }

        // Inserting at the index and then removing the shifted original at index + 1 amounts to
        // set(selectPos, output): [a, b, c] with b cropped to b2 becomes [a, b2, b, c] and then
        // [a, b2, c], so the size and mSelectedPos still match.
        mImageList.add(selectPos, output);
        mImageList.remove(selectPos + 1);
        // Both adapters read the same list, so both must be told it changed.
        mPagerAdapter.notifyDataSetChanged();
        mRecyclerAdapter.notifyDataSetChanged();
    }

    private void initViewsMargin() {
        int screenWidth = VelronoApplication.SCREEN_WIDTH;
        int screenHeight = Utils.getScreentHeight(CropPreViewActivity.this);
        int statusBarHeight = ImmersionBar.getStatusBarHeight(CropPreViewActivity.this);
        int navigationBarHeight = ImmersionBar.getNavigationBarHeight(CropPreViewActivity.this);
        int titleBarHeight = Utils.dip2px(48);
        int textViewHeight = Utils.dip2px(36);
        int thumbHeight = Utils.dip2px(65);
        // The vertical space left after the status and navigation bars, the square pager, the 48dp
        // title bar, the 36dp text row and the 65dp thumbnails.
        int residualHeight =
                screenHeight - statusBarHeight - navigationBarHeight - screenWidth - titleBarHeight
                        - textViewHeight - thumbHeight;
        // On a short screen nothing is left over, so the margins from the layout are kept.
        if (residualHeight <= 0) {
            return;
        }
        // 剩余高度按 44 : 23 : 22.5 : 46.5 (dp) 的比例分配给预览图上边距、裁剪按钮上边距、缩略图列表上边距和底部留白
        int rightTopMargin = Utils.dip2px(44);
        int goBtnHeight = Utils.dip2px(23);
        int recylerTopMargin = Utils.dip2px(22.5f);
        int recylerBottomMargin = Utils.dip2px(46.5f);
        // A float divisor avoids integer division; multiplying before dividing keeps precision. At
        // density 1 with 272px left over, the divisor is 136, so the pager margin is 44 * 272 /
        // 136 = 88, the crop button's is 46 and the strip's is 45; the 46.5 share is assigned to
        // no view and stays as space below.
        float divisor = rightTopMargin + goBtnHeight + recylerTopMargin + recylerBottomMargin;
        ((ViewGroup.MarginLayoutParams) mViewPager.getLayoutParams()).topMargin = (int) ((rightTopMargin * residualHeight) / divisor);
        ((ViewGroup.MarginLayoutParams) mGoCropView.getLayoutParams()).topMargin = (int) ((goBtnHeight * residualHeight) / divisor);
        ((ViewGroup.MarginLayoutParams) mRecyclerView.getLayoutParams()).topMargin =
                (int) ((recylerTopMargin * residualHeight) / divisor);

        // The margins were changed on the existing LayoutParams, so a new layout pass is requested
        // on the root for them to take effect.
        findViewById(R.id.root_view).requestLayout();
    }

    @Override
    public void setCallback(RouteCallback callback) {
        // A null callback clears any earlier one.
        mRouteCallback = (callback == null) ? null : new WeakReference<RouteCallback>(callback);
    }

    /**
     * Title bar events are ignored; back and next are wired as click listeners in initViews.
     */
    @Override
    protected void handleTitleBarEvent(int type) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // These lifecycle overrides only wrap the super call in tracing calls, so the super call
        // must stay between them.
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
