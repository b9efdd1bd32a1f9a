/*
 * Builds and posts system notifications for push messages and locally scheduled alarms. Each
 * public entry point wraps its target in an Intent, wraps that in an activity PendingIntent, and
 * hands off to doNotify, which sets the common builder options and the sound. When an image url is
 * given, the notification is posted only from the image download callback, through
 * onImageComplete, which picks a device-specific custom layout. Otherwise it is posted at once
 * with expanded text. Before posting, show registers a notification channel on Android O and
 * later.
 */
package com.velrono.android.basicarc.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.general.util.Parameters;
import com.velrono.android.basicarc.model.bean.PullMessage;
import com.velrono.android.basicarc.model.bean.SuperfanActionBean;
import com.velrono.android.basicarc.ui.activity.HandlePushActivity;
import com.velrono.android.basicarc.util.ifanli.IfanliUtils;
import com.velrono.android.basicarc.util.loader.ImageData;
import com.velrono.android.basicarc.util.loader.Loader;
import com.velrono.android.basicarc.util.loader.implement.VelronoImageHandler;
import com.velrono.android.lib.R;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

import java.net.URLEncoder;
import java.util.HashMap;

public class NotifyUtil {

    /**
     * Alarm type codes. showAlarm builds a target only for these two, and adds the type to startId
     * to form the notification id.
     */
    public static final int NOTIFY_TYPE_ALARM = 1000;
    public static final int NOTIFY_TYPE_SF_ALARM = 1001;
    /**
     * Intent extra keys put on every alarm intent: a true flag and the alarm type, read by
     * whichever activity the intent opens.
     */
    public static final String IS_FROM_NOTIFICATION = "from_notification";
    public static final String NOTIFICATION_TYPE = "notification_type";
    // default channel
    public static final String DEFAULT_CHANNEL_ID = "channel_default";
    /**
     * Fallback channel name on Android O and later, used when no channel id or no channel name is
     * supplied.
     */
    public static final String DEFAULT_CHANNEL_NAME = "通知";

    /**
     * Posts a push notification that opens HandlePushActivity. Types above 10 send a PullMessage
     * built from title, content, type and the bean's link under targetmsg. Other types send the
     * raw id under targetid. The bean always goes under targeturl.
     */
    public static void notifyUserActivity(final Context context, final String title,
                                          final String content, final SuperfanActionBean bean, String imageUrl, final int id, int type,
                                          String soundName, @NonNull String channelId, @NonNull String channelName) {

        if (context == null) {
            return;
        }
        // The application context outlives the caller and is captured by the asynchronous image
        // callback inside doNotify.
        final Context ctx = context.getApplicationContext();
        final Intent intent = new Intent();
        intent.setClassName(ctx.getPackageName(), HandlePushActivity.class.getName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("targeturl", bean);
        // A link outside the Velrono scheme is wrapped as the url query parameter of the in-app web
        // page, so HandlePushActivity always receives a Velrono-scheme url.
        if (type > 10) {
            PullMessage pm = new PullMessage();
            pm.setTitle(title);
            pm.setContent(content);
            pm.setType(type);

            // The bean's link is read here, so the bean must be non-null for types above 10.
            String url = bean.getLink();
            if (!IfanliUtils.isVelronoScheme(url)) {
                Uri.Builder builder = new Uri.Builder();
                builder.scheme(VelronoConfig.VELRONO_SCHEME).authority("m.shdifantec.cn").appendPath("app")
                        .appendPath("show").appendPath("web")
                        .appendQueryParameter("url", url);
                url = builder.build().toString();
            }
            pm.setUrl(url);
            intent.putExtra("targetmsg", pm);
        } else {
            intent.putExtra("targetid", id);
        }

        // The id doubles as the request code. With FLAG_UPDATE_CURRENT, a second post with the
        // same id and an equal intent updates the extras of the existing PendingIntent instead of
        // creating a new one.
        final PendingIntent pendingIntent = PendingIntent.getActivity(ctx, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // The notification id is offset from the launcher icon resource id, so id 5 posts under
        // ic_launcher + 7. Reposting the same id replaces the notification already shown.
        final int notyId = R.mipmap.ic_launcher + 2 + id;
        doNotify(ctx, pendingIntent, title, content, imageUrl, notyId, soundName, channelId, channelName);
    }

    /**
     * Posts a push notification that opens HandlePushActivity with push_type 1 and the scene map.
     * No sound name or channel is passed, so the system default sound and the default channel
     * apply.
     */
    public static void notifyNativeShow(final Context context, final String title, final String content, final SuperfanActionBean bean,
                                        String imageUrl, final int id, HashMap<String, String> scene_msg) {

        if (context == null) {
            return;
        }
        final Context ctx = context.getApplicationContext();
        final Intent intent = new Intent();
        intent.setClassName(ctx.getPackageName(), HandlePushActivity.class.getName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("targeturl", bean);
        intent.putExtra("push_type", 1);
        intent.putExtra("push_scene_msg", scene_msg);

        final PendingIntent pendingIntent = PendingIntent.getActivity(ctx, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        final int notyId = R.mipmap.ic_launcher + 2 + id;
        doNotify(ctx, pendingIntent, title, content, imageUrl, notyId, null, null, null);
    }

    /**
     * Shared tail of every post: sets the tap intent, texts, ticker, auto cancel and timestamp,
     * then either posts right away or waits for the icon image. The builder is captured by the
     * image callback and finished there, so it must not be reused for another post meanwhile.
     */
    private static void doNotify(final Context context, final PendingIntent pendingIntent, final String title, final String content,
                                 String imageUrl, final int id, String soundName,
                                 @Nullable final String channelId, @Nullable final String channelName) {
        final Notification.Builder builder = new Notification.Builder(context);
        builder.setContentIntent(pendingIntent).setContentTitle(title).setContentText(content)
                .setTicker(content).setAutoCancel(true).setWhen(System.currentTimeMillis());
        builder.setSmallIcon(R.drawable.tao_token_slide_icon);
        int defaults;
        // With the screen off, only the light is requested. With it on, vibration is added too.
        if (!Utils.isScreenOn(context)) {
            defaults = Notification.DEFAULT_LIGHTS;
        } else {
            defaults = Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE;
        }
        // A resolvable raw sound replaces the default sound. Otherwise DEFAULT_SOUND joins the
        // flags, so a null soundName with the screen on gives lights, vibration and default sound.
        Uri soundUri = getSoundRawUri(context, soundName);
        if (soundUri != null) {
            builder.setSound(soundUri);
        } else {
            defaults |= Notification.DEFAULT_SOUND;
        }
        builder.setDefaults(defaults);

        // With an image url, posting is deferred to the download callbacks. Finish and fail both
        // end in onImageComplete, using either the loaded bitmap or icon_push_default.
        if (!TextUtils.isEmpty(imageUrl)) {
            Loader.IDisplayImgEvent imgHandler = new Loader.IDisplayImgEvent() {
                @Override
                public void loadStart(String url, ImageData d) {
                }

                @Override
                public void loadFinish(String url, ImageData d) {
                    Bitmap iconBitmap;
                    if (d == null) {
                        iconBitmap = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.icon_push_default);
                    } else {
                        Object data = d.getData();
                        // Any result that is not a Bitmap, including null data, falls back to the
                        // bundled default push icon.
                        if (data instanceof Bitmap) {
                            iconBitmap = (Bitmap) data;
                        } else {
                            iconBitmap = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.icon_push_default);
                        }
                    }
                    onImageComplete(context, title, content, iconBitmap, id, builder, channelId, channelName);

                }

                @Override
                public void loadFail(String url, ImageData d) {
                    Bitmap iconBitmap = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.icon_push_default);
                    onImageComplete(context, title, content, iconBitmap, id, builder, channelId, channelName);
                }

            };
            VelronoImageHandler imageHandler = new VelronoImageHandler(context, imgHandler);
            imageHandler.downloadImage(imageUrl);
        } else {
            // BigTextStyle needs API 16, so older devices show only the single-line text. The
            // style is set only on this no-image path.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                builder.setStyle(new Notification.BigTextStyle().bigText(content));
            }
            show(context, builder, id, channelId, channelName);
        }
    }

    /**
     * 获取raw目录下的音频资源，找不到时返回null
     */
    private static Uri getSoundRawUri(Context context, String soundName) {
        if (TextUtils.isEmpty(soundName)) {
            return null;
        }
        // Everything from the first dot on is cut, so "ding.mp3" becomes "ding" and "a.b.mp3"
        // becomes "a" before the raw resource lookup.
        if (soundName.contains(".")) {
            soundName = soundName.substring(0, soundName.indexOf("."));
        }
        int resId = context.getResources().getIdentifier(soundName, "raw", context.getPackageName());
        Uri uri = null;
        if (resId > 0) {
            // Builds an android.resource uri from the package name and the numeric resource id, a
            // form that setSound can play.
            uri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + resId);
        }
        return uri;
    }

    /**
     * Chooses a custom RemoteViews layout by ROM, checked in the order shown, so a device matching
     * several checks gets the first match. On Android M and later with stock Android or Samsung,
     * no custom view is used and the bitmap becomes the small icon instead. Unmatched devices
     * reuse the MIUI layout. Every branch ends in show.
     */
    private static void onImageComplete(Context context, String title, String content, Bitmap bitmap,
                                        int id, Notification.Builder builder, @Nullable String channelId,
                                        @Nullable String channelName) {
        if (DeviceUtils.isMIUI()) {
            // 小米
            RemoteViews rv = getRemoteViews(context, title, content, bitmap,
                    R.layout.notification_layout_miui);
            builder.setContent(rv);
        } else if (DeviceUtils.isEMUI3()) {
            // EMUI 3
            RemoteViews rv = getRemoteViews(context, title, content, bitmap,
                    R.layout.notification_layout_emui_3);
            builder.setContent(rv);
        } else if (DeviceUtils.isEMUI2() || DeviceUtils.isEMUI1_6()) {
            // EMUI 2，EMUI 1.6
            RemoteViews rv = getRemoteViews(context, title, content, bitmap,
                    R.layout.notification_layout_emui2);
            builder.setContent(rv);
        } else if (DeviceUtils.isEMUI4()) {
            // EMUI 4
            RemoteViews rv = getRemoteViews(context, title, content, bitmap,
                    R.layout.notification_layout_emui_4);
            builder.setContent(rv);
        } else if (DeviceUtils.isLeTvEUI()) {
            // EUI
            RemoteViews rv = getRemoteViews(context, title, content, bitmap,
                    R.layout.notification_layout_eui);
            builder.setContent(rv);
        } else if (DeviceUtils.IsVivo()) {
            // vivo
            RemoteViews rv = getRemoteViews(context, title, content, bitmap,
                    R.layout.notification_layout_funtouchos);
            builder.setContent(rv);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (DeviceUtils.isPureAndroidOS() || DeviceUtils.isSamsungDevice())) {
            // Icon.createWithBitmap needs API 23, which the M check above guarantees.
            builder.setSmallIcon(Icon.createWithBitmap(bitmap));
        } else {
            // Google原生 或者 其他
            RemoteViews rv = getRemoteViews(context, title, content, bitmap,
                    R.layout.notification_layout_miui);
            builder.setContent(rv);
        }
        show(context, builder, id, channelId, channelName);
    }

    /**
     * On Android O and later a channel is required. An empty channel id falls back to the default
     * id and name. The channel is created with high importance on every post, before its id is set
     * on the builder.
     */
    private static void show(Context context, Notification.Builder builder, int id, @Nullable String channelId, @Nullable String channelName) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (TextUtils.isEmpty(channelId)) {
                channelId = DEFAULT_CHANNEL_ID;
                channelName = DEFAULT_CHANNEL_NAME;
            } else if (TextUtils.isEmpty(channelName)) {
                // channelId已经有值
                channelName = DEFAULT_CHANNEL_NAME;
            }
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
            builder.setChannelId(channelId);
        }
        Notification notification;
        // build() exists from API 16. getNotification is the older form used below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = builder.build();
        } else {
            notification = builder.getNotification();
        }
        notificationManager.notify(id, notification);
    }

    /**
     * Fills the icon, title, text and time views, so every layout passed in must define those ids.
     * A null bitmap shows the launcher icon instead.
     */
    private static RemoteViews getRemoteViews(Context context, String title, String content,
                                              Bitmap bitmap, int layoutId) {
        RemoteViews rv = new RemoteViews(context.getPackageName(), layoutId);
        if (bitmap != null) {
            rv.setImageViewBitmap(R.id.icon, bitmap);
        } else {
            rv.setImageViewResource(R.id.icon, R.mipmap.ic_launcher);
        }
        rv.setTextViewText(R.id.title, title);
        rv.setTextViewText(R.id.text, content);
        rv.setTextViewText(R.id.time, TimeUtil.getNowTimeStr());
        return rv;
    }

    /**
     * cancelAll removes every notification this app has posted, not only those from this class. A
     * null context does nothing.
     */
    public static void clearAllNotification(Context context) {
        if (context == null)
            return;
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
    }

    /**
     * Accepts only Velrono-scheme uris and ignores anything else. Title, content, url, icon, sound
     * and channel are all read from the uri's query parameters.
     */
    public static void showAlarm(Context context, int type, int startId, String uri) {
        if (!IfanliUtils.isVelronoScheme(uri)) return;
        // 显示系统通知，或者其他操作
        Parameters params = UrlUtils.getParamsFromUrl(uri);
        // Type and startId come from the caller rather than the uri. autoCancel and isDefault are
        // passed as true.
        showAlarm(context, startId,
                params.getParameter("title"),
                params.getParameter("content"),
                params.getParameter("url"),
                type,
                params.getParameter("icon"),
                true, true,
                params.getParameter("sound"),
                params.getParameter("channelId"),
                params.getParameter("channelName"));
    }

    /**
     * Only the two alarm types get a target. An empty url opens the main tab activity, and a
     * non-Velrono url is wrapped in the in-app web page. Any other type leaves an empty Intent. The
     * notification id is type + startId, so alarm 1000 with startId 3 posts as 1003.
     */
    private static void showAlarm(Context context, int startId, String title, String content,
                                  String url, int type, String icon, boolean autoCancel,
                                  boolean isDefault, String soundName,
                                  @Nullable String channelId, @Nullable String channelName) {
        if (context == null) {
            return;
        }

        final Context ctx = context.getApplicationContext();
        Intent intent = new Intent();
        switch (type) {
            case NotifyUtil.NOTIFY_TYPE_ALARM:
            case NotifyUtil.NOTIFY_TYPE_SF_ALARM:
                if (TextUtils.isEmpty(url)) {
                    intent = new Intent(ctx, VelronoApplication.mIGetActivityClass.getMainTabActivity());
                } else {
                    String targetUrl;
                    if (!IfanliUtils.isVelronoScheme(url)) {
                        // The whole link is form-encoded into the url parameter, so an & inside it
                        // becomes %26 and stays within that one parameter.
                        targetUrl = VelronoConfig.VELRONO_SCHEME + "://m.shdifantec.cn/app/show/web?url="
                                + URLEncoder.encode(url);
                    } else {
                        targetUrl = url;
                    }
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(targetUrl));
                    // Restricting the view intent to the app's package keeps it from resolving to
                    // other apps.
                    intent.setPackage(VelronoConfig.VELRONO_PACKAGE_NAME);
                }
                // Alarms without a title use the app name. Other types keep the title as given,
                // even if empty.
                if (TextUtils.isEmpty(title)) {
                    title = ctx.getString(R.string.app_name);
                }
                break;
            default:
                break;
        }
        // Applied to every type, including the empty intent of the default case. CLEAR_TOP drops
        // activities above an existing instance of the target.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(IS_FROM_NOTIFICATION, true);
        intent.putExtra(NOTIFICATION_TYPE, type);

        // Request code 0 is used for every alarm, unlike the push paths, which use their id.
        PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // The icon parameter is treated as an image url and goes through the deferred image path
        // in doNotify.
        doNotify(ctx, pendingIntent, title, content, icon, type + startId, soundName, channelId, channelName);
    }
}
