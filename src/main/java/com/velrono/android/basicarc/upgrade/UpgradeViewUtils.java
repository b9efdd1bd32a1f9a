/*
 * Builds the upgrade UI used by the performers: suggest and install dialogs for normal and forced
 * upgrades, the forced download dialog and the normal download notification builder. Each dialog
 * factory inflates or references a layout, fills in its texts and registers the caller's listeners
 * on positive_btn and negative_btn through CustomDialog.Builder. The factories return dialogs
 * without showing them, so callers handle show and dismiss. The normal and forced suggest and
 * install dialogs share their layouts and sizes and differ only in the negative button's label.
 */
package com.velrono.android.basicarc.upgrade;

import android.app.Notification;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velrono.android.basicarc.model.bean.NewUpdateInfoBean;
import com.velrono.android.lib.R;

/**
 * desc : 升级相关view创建
 */
public class UpgradeViewUtils {

    /**
     * 创建普通升级提醒弹窗
     */
    public static CustomDialog createNormalUpgradeDialog(Context context, @NonNull NewUpdateInfoBean bean, View.OnClickListener listener, View.OnClickListener cancelListener){
        // The view is inflated without a parent, and the dialog builder then takes it as its
        // content.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_upgrade_download_suggest_diglog, null);
        // An empty or null title keeps the layout's own title, while the content and positive
        // label are always overwritten from the bean.
        if(!TextUtils.isEmpty(bean.getMtitle())){
            ((TextView)view.findViewById(R.id.title)).setText(bean.getMtitle());
        }
        ((TextView)view.findViewById(R.id.content)).setText(bean.getMcontent());
        ((TextView)view.findViewById(R.id.positive_btn)).setText(bean.getMbutton());
        ((TextView)view.findViewById(R.id.negative_btn)).setText("暂不升级");
        // The width is fixed at 275dp and the height is passed as -2 through heightpx, while the
        // install dialogs use a fixed 154dp. Listeners are bound by button id on this view.
        CustomDialog dialog = new CustomDialog.Builder(context)
                .view(view)
                .cancelTouchOut(true)
                .setCancelable(false)
                .widthdp(275)
                .heightpx(-2)
                .style(R.style.CustomDialogTheme)
                .addViewOnclick(R.id.positive_btn, listener)
                .addViewOnclick(R.id.negative_btn, cancelListener)
                .build();
        // Returned unshown; callers call show and keep the reference so they can dismiss it later.
        return dialog;
    }

    /**
     * 创建普通安装提醒弹窗
     */
    public static CustomDialog createNormalInstallDialog(Context context, View.OnClickListener listener, View.OnClickListener cancelListener){
        // No bean is needed, because the install prompt has only fixed button labels.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_upgrade_install_dialog, null);
        ((TextView)view.findViewById(R.id.positive_btn)).setText("去安装");
        ((TextView)view.findViewById(R.id.negative_btn)).setText("残忍拒绝");
        // The height is a fixed 154dp here, whereas the suggest dialogs pass -2 and display bean
        // text of any length.
        CustomDialog dialog = new CustomDialog.Builder(context)
                .view(view)
                .cancelTouchOut(true)
                .setCancelable(false)
                .widthdp(275)
                .heightdp(154)
                .style(R.style.CustomDialogTheme)
                .addViewOnclick(R.id.positive_btn, listener)
                .addViewOnclick(R.id.negative_btn, cancelListener)
                .build();
        return dialog;
    }

    /**
     * 创建强制升级提醒弹窗
     */
    public static CustomDialog createForceUpgradeDialog(Context context, @NonNull NewUpdateInfoBean bean, View.OnClickListener listener, View.OnClickListener cancelListener){
        // Same layout and settings as the normal suggest dialog; only the negative label differs,
        // and the forced performer binds an app-quitting action to that button.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_upgrade_download_suggest_diglog, null);
        if(!TextUtils.isEmpty(bean.getMtitle())){
            ((TextView)view.findViewById(R.id.title)).setText(bean.getMtitle());
        }
        ((TextView)view.findViewById(R.id.content)).setText(bean.getMcontent());
        ((TextView)view.findViewById(R.id.positive_btn)).setText(bean.getMbutton());
        ((TextView)view.findViewById(R.id.negative_btn)).setText("退出应用");
        CustomDialog dialog = new CustomDialog.Builder(context)
                .view(view)
                .cancelTouchOut(true)
                .setCancelable(false)
                .widthdp(275)
                .heightpx(-2)
                .style(R.style.CustomDialogTheme)
                .addViewOnclick(R.id.positive_btn, listener)
                .addViewOnclick(R.id.negative_btn, cancelListener)
                .build();
        return dialog;
    }

    /**
     * 创建强制安装提醒弹窗
     */
    public static CustomDialog createForceInstallDialog(Context context, View.OnClickListener listener, View.OnClickListener cancelListener){
        // Mirrors the normal install dialog except for the negative label, which matches the quit
        // action the forced performer binds to it.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_upgrade_install_dialog, null);
        ((TextView)view.findViewById(R.id.positive_btn)).setText("去安装");
        ((TextView)view.findViewById(R.id.negative_btn)).setText("退出应用");
        CustomDialog dialog = new CustomDialog.Builder(context)
                .view(view)
                .cancelTouchOut(true)
                .setCancelable(false)
                .widthdp(275)
                .heightdp(154)
                .style(R.style.CustomDialogTheme)
                .addViewOnclick(R.id.positive_btn, listener)
                .addViewOnclick(R.id.negative_btn, cancelListener)
                .build();
        return dialog;
    }

    /**
     * 创建普通升级下载进度条
     */
    public static NotificationCompat.Builder createNormalDownloadView(Context context){
        // The builder starts at 0 of 100 with matching text, which is the scale the normal
        // performer's onDownloadProgress updates. Auto-cancel is off, so tapping the notification
        // does not remove it. No channel is set here; on Android O and later the performer sets
        // one before posting.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setContentTitle("正在更新...")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setDefaults(Notification.DEFAULT_LIGHTS)
                .setPriority(Notification.PRIORITY_MAX)
                .setAutoCancel(false)
                .setContentText("下载进度:0%")
                .setProgress(100, 0, false);
        return builder;
    }

    /**
     * 创建强制升级进度条
     */
    public static CustomDialog createForceDownloadView(Context context, View.OnClickListener listener){
        // The layout is passed by id rather than inflated here, so the forced performer finds
        // progressBar through the built dialog. Only negative_btn gets a listener.
        CustomDialog dialog = new CustomDialog.Builder(context)
                .view(R.layout.layout_upgrade_download_dialog)
                .cancelTouchOut(true)
                .setCancelable(false)
                .widthdp(275)
                .heightpx(-2)
                .style(R.style.CustomDialogTheme)
                .addViewOnclick(R.id.negative_btn, listener)
                .build();
        // Returned unshown; the forced performer shows it right after caching the progress bar.
        return dialog;
    }
}
