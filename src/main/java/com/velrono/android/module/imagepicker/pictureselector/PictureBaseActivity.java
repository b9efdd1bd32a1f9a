package com.velrono.android.module.imagepicker.pictureselector;

import android.app.ProgressDialog;
import android.support.annotation.ColorRes;

import com.velrono.android.basicarc.ui.activity.base.BaseSherlockActivity;
import com.velrono.android.basicarc.util.statusbar.ImmersionBar;

/**
 * Base of the picker pages: a blocking progress dialog while pictures are compressed or
 * uploaded, and a status bar in the page's colour with white text.
 */
public class PictureBaseActivity extends BaseSherlockActivity {

    private ProgressDialog mCompressDialog;

    protected void showCompressDialog() {
        showDialogWithMessage("处理中...");
    }

    protected void showDialogWithMessage(String message) {
        if (isFinishing()) {
            return;
        }
        if (mCompressDialog == null) {
            mCompressDialog = new ProgressDialog(this);
            mCompressDialog.setCancelable(false);
        }
        mCompressDialog.setMessage(message);
        if (!mCompressDialog.isShowing()) {
            mCompressDialog.show();
        }
    }

    protected void dismissCompressDialog() {
        if (mCompressDialog != null && mCompressDialog.isShowing() && !isFinishing()) {
            mCompressDialog.dismiss();
        }
    }

    protected void initWhiteFontImmersionBar(@ColorRes int color) {
        ImmersionBar.with(this)
                .statusBarColor(color)
                .fitsSystemWindows(true)
                .keyboardEnable(true)
                .navigationBarWithKitkatEnable(false)
                .init();
    }

    @Override
    protected void onDestroy() {
        if (mCompressDialog != null && mCompressDialog.isShowing()) {
            mCompressDialog.dismiss();
        }
        super.onDestroy();
    }
}
