/*
 * Prepares ad data for one page position and reacts to what its ad views report. The
 * processAdStruct and processAdGroup calls pass through to a nested processor. It filters out
 * invalid groups and frames, gives each area, group and frame its parent and a 1-based path,
 * merges the margins of adjacent groups and sets group sizes. The callback object from
 * getGroupViewCallback loads images through ImageUtil, logs each frame id's first display and
 * handles clicks. It shares the activity and the displayed-id list with the controller. stop and
 * reset clear that list so frames count as new again, and destroy drops the activity so later
 * image, display-logging and click calls return early.
 */
package com.velrono.android.module.ad;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.general.logger.VelronoLog;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.SuperfanActionBean;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.imageloader.ImageJob;
import com.velrono.android.basicarc.util.imageloader.ImageRequestConfig;
import com.velrono.android.basicarc.util.imageloader.ImageUtil;
import com.velrono.android.basicarc.util.imageloader.implement.ImageData;
import com.velrono.android.basicarc.util.imageloader.implement.ImageListener;
import com.velrono.android.basicarc.util.imageloader.model.ImageError;
import com.velrono.android.module.ad.controller.AdAreaViewEventRecorder;
import com.velrono.android.module.ad.controller.AdDisplayController;
import com.velrono.android.module.ad.model.bean.AdArea;
import com.velrono.android.module.ad.model.bean.AdFrame;
import com.velrono.android.module.ad.model.bean.AdGroup;
import com.velrono.android.module.ad.model.bean.AdPos;
import com.velrono.android.module.ad.model.bean.AdStruct;
import com.velrono.android.module.ad.view.AdEventHelper;
import com.velrono.android.module.ad.view.PathInfo;
import com.velrono.android.module.callbackrequest.CallbackRequester;
import com.velrono.android.module.misc.PageNameProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class AdActivityController {

    public static final String TAG = "AdActivityController";

    public static final boolean DEBUG = false;

    /**
     * Position this controller serves. Its pos and pos string go into event maps, callback
     * requests and group pos fields, and decide the "appindex" checks.
     */
    private AdPos mAdPos;

    /**
     * Set to null by destroy; each callback path that needs a context tests it first.
     */
    private Activity mActivity = null;

    private AdDisplayController mAdDisplayController = null;

    private AdGroupViewCallback mGroupViewCallback = null;

    private AdAreaDataProcessor mAdAreaDataProcessor = null;

    private AdAreaViewEventRecorder mAdAreaViewEventRecorder;

    /**
     * Ids of frames whose display has already been logged and reported, so each frame id is
     * counted once until stop or reset clears the list.
     */
    private List<Integer> mDisplayedFrameList = new ArrayList<Integer>();

    /**
     * Both arguments are required: a null for either throws NullPointerException before any helper
     * is built.
     */
    public AdActivityController(Activity activity, AdPos adPos) {
        if (activity == null
                || adPos == null) {
            throw new NullPointerException();
        }

        this.mAdPos = adPos;

        mActivity = activity;

        mAdDisplayController = new AdDisplayController(activity, mAdPos);

        mAdAreaDataProcessor = new AdAreaDataProcessor(adPos);

        mGroupViewCallback = new AdGroupViewCallbackImpl();

        mAdAreaViewEventRecorder = new AdAreaViewEventRecorder(mActivity, mAdPos.getPos());
    }

    public void processAdStruct(AdStruct adStruct) {
        mAdAreaDataProcessor.processAdStruct(adStruct);
    }

    public void processAdGroup(AdGroup adGroup) {
        mAdAreaDataProcessor.processAdGroup(adGroup);
    }

    public void resetAdDisplayController() {
        mAdDisplayController.resetAdCallBack();
    }

    public AdGroupViewCallback getGroupViewCallback() {
        return mGroupViewCallback;
    }


    /**
     * Forgets recorded area views and displayed frame ids, so frames shown afterwards are logged
     * and reported again.
     */
    public void stop() {
        mAdAreaViewEventRecorder.clear();
        mDisplayedFrameList.clear();
    }

    /**
     * Logs a reset event, resets the display controller's callback, then runs stop.
     */
    public void reset() {
        UserActLogCenter.onEvent(VelronoApplication.instance, "reset_ad_record_data");

        resetAdDisplayController();

        stop();
    }

    /**
     * Only the activity is released; the recorder and display controller stay, and
     * onAdFrameDisplay and onAdGroupDisplay still reach them.
     */
    public void destroy() {
        mActivity = null;
    }

    private class AdGroupViewCallbackImpl implements AdGroupViewCallback {

        /**
         * Loads an image for a frame and reports the outcome on callback. With a null url or a
         * released activity it returns without calling callback at all, so the caller hears
         * neither success nor failure. One result object carries url, group and frame to either
         * outcome, which lets the caller match a late answer to the view it was meant for.
         */
        @Override
        public void onRequestDrawable(final AdGroup adGroup, final AdFrame adFrame, final String url,
                final DrawableRequestCallback callback) {
            if (url == null || mActivity == null) {
                return;
            }

            VelronoLog.d(TAG, "onRequestDrawable: url = " + url);

            final DrawableRequestResult result = new DrawableRequestResult();
            result.url = url;
            result.adGroup = adGroup;
            result.adFrame = adFrame;

            ImageListener listener = new ImageListener() {

                @Override
                public void onStart(ImageJob job) {
                }

                @Override
                public void onSuccess(ImageData data, ImageJob job, boolean fromCache) {
                    // Only bitmap, GIF and APNG data are accepted as a drawable; any other type is
                    // reported as failure with "Illegal file type".
                    ImageData.Type type = data.getType();
                    if (type == ImageData.Type.BITMAP
                            || type == ImageData.Type.GIF
                            || type == ImageData.Type.APNG) {
                        result.drawable = data.getDrawable();
                        if (callback != null) {
                            callback.onRequestDrawableCompleted(result);
                        }
                    } else if (callback != null) {
                        callback.onRequestDrawableFailed("Illegal file type", result);
                    }
                }

                @Override
                public void onError(ImageError error, ImageJob job) {
                    if (callback != null) {
                        // A null error still yields a failure, with an empty text after "Failed to
                        // download: ".
                        String message = error != null ? error.getLocalizedMessage() : "";
                        callback.onRequestDrawableFailed("Failed to download: " + message, result);
                    }
                }
            };

            ImageRequestConfig config = createImageTaskProperty(adGroup, adFrame);
            if (mActivity != null) {
                ImageUtil.with(mActivity).loadImage(url, config, listener);
            }
        }

        /**
         * Groups whose style is "1" get HIGH priority; all others, and a null group, keep the
         * default config. The frame argument is not read.
         */
        private ImageRequestConfig createImageTaskProperty(final AdGroup adGroup,
                AdFrame adFrame) {
            final ImageRequestConfig conf = new ImageRequestConfig();

            if (adGroup != null) {
                String style = adGroup.getStyle();
                if (TextUtils.equals(style, "1")) {
                    conf.setPriority(ImageRequestConfig.Priority.HIGH);
                }
            }

            return conf;
        }

        /**
         * The display controller is told of every display, while the log and callback request in
         * onDisplayFrame happen only on a frame id's first display.
         */
        @Override
        public void onAdFrameDisplay(AdGroup adGroup, AdFrame adFrame) {
            if (adGroup == null || adFrame == null) {
                return;
            }

            mAdDisplayController.onDisplay(adFrame.getId());

            onDisplayFrame(adGroup, adFrame);
        }

        /**
         * Passes the current page name, which is null when the activity is released or is not a
         * PageNameProvider.
         */
        @Override
        public void onAdGroupDisplay(AdGroup adGroup) {
            mAdAreaViewEventRecorder.recorderDisplayEvent(adGroup, getPageName());
        }

        private void onDisplayFrame(AdGroup adGroup, AdFrame adFrame) {
            if (adGroup == null || adFrame == null
                    || mActivity == null) {
                return;
            }

            // Repeated ids stop here, so a frame shown twice before stop or reset is logged and
            // reported once.
            if (mDisplayedFrameList.contains(adFrame.getId())) {
                return;
            }

            recordFrameDisplayEvent(adGroup, adFrame);

            frameDisplayCallbackRequest(adFrame);

            // The id is stored only after logging and the request have run, so if either throws,
            // the frame stays uncounted and is tried again on its next display.
            mDisplayedFrameList.add(adFrame.getId());
        }

        /**
         * Builds the "ads_activity_display" parameters: frame id, "y" or "n" for a cached group,
         * the full dpt from AdEventHelper and the position string. ud and style are added only
         * when non-empty.
         */
        private void recordFrameDisplayEvent(AdGroup adGroup, AdFrame adFrame) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("adid", "" + adFrame.getId());

            map.put("iscache", adGroup.isCache() ? "y" : "n");

            if (!TextUtils.isEmpty(adFrame.getUd())) {
                map.put("ud", "" + adFrame.getUd());
            }

            map.put("dpt", AdEventHelper.obtainFulldpt(adFrame));

            map.put("pos", mAdPos.getPosStr());

            if (!TextUtils.isEmpty(adGroup.getStyle())) {
                map.put("style", adGroup.getStyle());
            }


            UserActLogCenter.onEvent(mActivity, "ads_activity_display", map);
        }

        /**
         * Sends the frame's display callbacks with its mark id, "*" and the page name; a frame
         * with no callbacks list sends nothing.
         */
        private void frameDisplayCallbackRequest(AdFrame adFrame) {
            if (adFrame == null
                    || adFrame.getCallbacks() == null) {
                return;
            }

            CallbackRequester.onDisplay(adFrame.getCallbacks(), adFrame.getMarkID(), "*", getPageName());
        }

        /**
         * Frames without an action, or a released activity, are ignored. Otherwise the action runs
         * first, then the frame is given this position before the click callback request and the
         * click log.
         */
        @Override
        public void onAdFrameClicked(AdGroup adGroup, AdFrame adFrame) {
            if (adFrame == null
                    || adFrame.getAction() == null
                    || mActivity == null) {
                return;
            }

            SuperfanActionBean sfaBean = adFrame.getAction();

            Utils.doAction(mActivity, sfaBean, "");

            adFrame.setEventPos(mAdPos);

            CallbackRequester.onClick(adFrame.getCallbacks(), String.valueOf(adFrame.getMarkID()), "*", getPageName());

            logClickAction(adGroup, adFrame);
        }

        /**
         * Picks "sf_search_class_ad" only when the group style is "1", the frame id is positive
         * and pos is exactly "sfs_cat_". A null group or any other case logs "ads_click": style
         * "1", id 12 and pos "appindex" give "ads_click".
         */
        private void logClickAction(AdGroup adGroup, AdFrame adFrame) {
            final String pos = mAdPos.getPos();

            final String style = (adGroup != null) ? adGroup.getStyle() : null;

            final boolean searchOfSubCategory = TextUtils.equals("1", style)
                    && adFrame.getId() > 0
                    && TextUtils.equals(pos, "sfs_cat_");

            String eventName;
            if (searchOfSubCategory) {
                eventName = "sf_search_class_ad";
            } else {
                eventName = "ads_click";
            }

            AdEventHelper.onEvent(eventName, adFrame);
        }
    }


    /**
     * AdStruct DataProcessor。
     * <p>目前处理内容有：
     * <ul>
     * <li>处理 {@link AdArea}, {@link AdGroup} 的地址。</li>
     * <li>处理 {@link AdArea}, {@link AdGroup} 间距问题。</li>
     * <li>设置 {@link AdFrame} 所属的 {@link AdGroup} 的 pos, style 等字段。</li>
     * </ul>
     * </p>
     *
     */
    private static class AdAreaDataProcessor {
        private final AdPos mAdPos;

        AdAreaDataProcessor(AdPos adPos) {
            mAdPos = adPos;
        }

        /**
         * 处理 {@link AdStruct} 信息。
         *
         * @param adStruct 目标 {@link AdStruct}
         */
        void processAdStruct(AdStruct adStruct) {
            // A null struct or a null area list leaves everything unchanged.
            if (adStruct == null) {
                return;
            }

            List<AdArea> adAreas = adStruct.getAreas();
            if (adAreas == null) {
                return;
            }

            int count = adAreas.size();
            // The counter advances inside PathInfo(++i, count), so three areas get paths (1,3),
            // (2,3) and (3,3); top-level areas get a null address.
            for (int i = 0; i < count;) {
                AdArea adArea = adAreas.get(i);

                adArea.setAddress(null)
                        .setPath(new PathInfo(++i, count));

                processAdArea(adArea);
            }
        }

        /**
         * Filters the area's groups in place. Each remaining group then gets its parent and
         * 1-based path and the area's fields, goes through processAdGroup, and has its top margin
         * merged with the previous group's bottom.
         */
        private void processAdArea(AdArea adArea) {
            if (adArea == null || adArea.getGroups() == null) {
                return;
            }

            List<AdGroup> adGroups = adArea.getGroups();

            // 筛选掉 invalid 的 {@link AdGroup}.
            Iterator<AdGroup> iterator = adGroups.iterator();
            while (iterator.hasNext()) {
                AdGroup adGroup = iterator.next();
                // Null entries are removed here too, because isAdGroupValid rejects null.
                if (!isAdGroupValid(adGroup)) {
                    iterator.remove();
                }
            }

            // Size is read after filtering, so paths count only the groups that remain: five
            // groups with two rejected give paths 1 to 3 of 3.
            int size = adGroups.size();
            for (int i = 0; i < size; i++) {
                AdGroup adGroup = adGroups.get(i);

                adGroup.setAddress(adArea)
                        .setPath(new PathInfo(i + 1, size));

                assignAreaPropertiesToAdGroup(adArea, adGroup);

                processAdGroup(adGroup);

                adGroup.setAddress(adArea)
                        .setPath(new PathInfo(i + 1, size));

                // From the second group on, each group's top margin trims the bottom margin of the
                // group before it.
                if (i > 0) {
                    AdGroup lastGroup = adGroups.get(i-1);
                    processMargin(lastGroup, adGroup);
                }
            }
        }

        /**
         * A group is kept only if it is non-null and passes its own isValid. Under pos string
         * "appindex" its item type must also map to a layout, and styles "1", "70" and "61" need a
         * positive hDw.
         */
        private boolean isAdGroupValid(AdGroup adGroup) {
            if (adGroup == null) {
                return false;
            }

            if (!adGroup.isValid()) {
                return false;
            }

            final int itemType = adGroup.getItemType();
            if (TextUtils.equals(mAdPos.getPosStr(), "appindex")
                    && AdGroupViewLayoutMapper.query(itemType) == -1) {
                return false;
            }

            final String style = adGroup.getStyle();
            if ("1".equals(style)
                    || "70".equals(style)
                    || "61".equals(style)) {
                if (adGroup.gethDw() <= 0) {
                    return false;
                }
            }

            return true;
        }

        /**
         * When both margins are positive, the earlier group's bottom is reduced by the later
         * group's top, but not below zero. Bottom 20 and top 12 leave bottom 8; bottom 20 and top
         * 30 leave 0. The later top never changes, and a missing margin on either side changes
         * nothing.
         */
        void processMargin(AdGroup lastGroup, AdGroup nextGroup) {
            if (lastGroup == null) {
                return;
            }

            AdGroup.Margin bot = lastGroup.getMargin();
            AdGroup.Margin top = nextGroup.getMargin();

            if (bot == null || top == null) {
                return;
            }

            int bottom = bot.getBottom();
            int topMargin = top.getTop();

            if (topMargin > 0 && bottom > 0) {
                bot.setBottom((topMargin >= bottom) ? 0 : (bottom - topMargin));
            }
        }

        /**
         * Copies the area's background colour, id, name and width into the group; processAdGroup
         * reads the colour and getExtraHeight the width.
         */
        private void assignAreaPropertiesToAdGroup(AdArea adArea, AdGroup adGroup) {
            adGroup.setArea_bgColor(adArea.getBgColor());
            adGroup.setArea_id(adArea.getId());
            adGroup.setArea_name(adArea.getName());
            adGroup.setArea_width(adArea.getWidth());
        }

        /**
         * 处理 {@link AdGroup} 信息。
         *
         * @param group 目标处理 {@link AdGroup}
         */
        void processAdGroup(AdGroup group) {
            if (group == null) {
                return;
            }

            // Style "8" is rewritten to "1", but the local still holds "8", so the event style and
            // the banner check below use the value received.
            String style = group.getStyle();
            if (TextUtils.equals(style, "8")) {
                group.setStyle("1");
            }

            group.setEventStyle(style);

            group.setPos(mAdPos.getPos());

            // A group with no colour of its own takes the area colour copied in by
            // assignAreaPropertiesToAdGroup.
            if (TextUtils.isEmpty(group.getBgColorOriginal())) {
                group.setBgColor(group.getArea_bgColor());
            }

            if (TextUtils.equals(style, "1")) {
                processBanner(group);
            }

            // Frames are filtered before setFramesInfo, so paths number only the frames that
            // remain.
            removeInvalidFrames(group);

            setFramesInfo(group);

            processGroupSize(group);
        }

        /**
         * 设置 {@link AdGroup#getFrames()} 内的 {@link AdFrame} 的信息。
         * @param group 对应的 {@link AdGroup}
         */
        private void setFramesInfo(AdGroup group) {
            // Gives each frame this position, its group as parent, a 1-based path out of the frame
            // count and the group's event style.
            if (group == null) {
                return;
            }

            List<AdFrame> frames = group.getFrames();

            if (frames == null) {
                return;
            }

            int size = frames.size();

            String eventStyle = group.getEventStyle();
            for (int i = 0; i < size;) {
                AdFrame frame = frames.get(i);

                frame.setEventPos(mAdPos);

                frame.setAddress(group)
                        .setPath(new PathInfo(++i, size));

                frame.setEventStyle(eventStyle);
            }
        }


        /**
         * invalid {@link AdFrame} 过滤。
         *
         * @param group 目标 {@link AdGroup}
         */
        private void removeInvalidFrames(@NonNull AdGroup group) {
            List<AdFrame> frames = group.getFrames();

            if (frames == null) {
                return;
            }

            String style = group.getStyle();
            Iterator<AdFrame> iterator = frames.iterator();
            while (iterator.hasNext()) {
                AdFrame targetFrame = iterator.next();
                if (!isFrameValid(style, targetFrame)) {
                    iterator.remove();
                }
            }
        }

        /**
         * The group style decides the check. "1000" and "74" need a non-zero cell width and
         * height, "1" needs the frame and its main image valid, and other styles keep any non-null
         * frame. A group with a null style loses all its frames.
         */
        private boolean isFrameValid(String style, AdFrame frame) {
            if (style == null || frame == null) {
                return false;
            }

            boolean isValid = false;

            if (TextUtils.equals("1000", style)
                    || TextUtils.equals("74", style)) {

                if (frame.getCellWidth() == 0 || frame.getCellHeight() == 0) {
                    return isValid;
                }
                return true;
            } else if (TextUtils.equals("1", style)) {
                isValid = frame.isValid()
                        && frame.isMainImageValid();
                return isValid;
            }

            return true;
        }

        /**
         * 处理 AdGroup 实际大小，主要修改 {@link AdGroup#getWidth()} / {@link AdGroup#getHeight()}。
         * @param group
         */
        private void processGroupSize(AdGroup group) {
            // Fixed sizes per item type. Types 1051 and 1053 to 1055 take no space; 1052, 1062 and
            // 1063 get defaults only when hDw is 0. Unlisted types, and 1001, 1010, 1011 and 1061,
            // keep their size.
            int itemType = group.getItemType();

            switch (itemType) {
                case 1001:
                    break;

                case 1003:
                    group.setWidth(696);
                    group.setHeight(226);
                    break;

                case 1002:
                    group.setWidth(696);
                    group.setHeight(226);
                    break;

                case 1004:
                    group.setWidth(696);
                    group.setHeight(270);
                    break;

                case 1005:
                    group.setWidth(696);
                    group.setHeight(250);
                    break;

                case 1006:
                    group.setWidth(696);
                    group.setHeight(340);
                    break;

                case 1011:
                case 1010:
                    break;

                case 1051:
                    // 不占用大小
                    group.setWidth(0);
                    group.setHeight(0);
                    break;

                case 1052:
                    if (group.gethDw() == 0) {
                        group.setWidth(750);
                        group.setHeight(188);
                    }

                    break;

                case 1053:
                    // 不占用大小
                    group.setWidth(0);
                    group.setHeight(0);
                    break;

                case 1054:
                    // 不占用大小
                    group.setWidth(0);
                    group.setHeight(0);
                    break;

                case 1055:
                    // 不占用大小
                    group.setWidth(0);
                    group.setHeight(0);
                    break;

                case 1061:
                    break;

                case 1062:
                    if (group.gethDw() == 0) {
                        group.setWidth(750);
                        group.setHeight(188);
                    }

                    break;
                case 1063:
                    if (group.gethDw() == 0) {
                        group.setWidth(750);
                        group.setHeight(380);
                    }
                    break;
            }
        }

        /**
         * Only at pos "appindex" are the frames marked future collected and passed to
         * preloadBannerImages of the background service.
         */
        private void processBanner(AdGroup group) {
            if (!TextUtils.equals(mAdPos.getPos(), "appindex")) {
                return;
            }

            VelronoApplication application = (VelronoApplication) VelronoApplication.instance;

            List<AdFrame> banners = getFutureBanners(group);
            if (banners == null) {
                return;
            }
            application.mBackgroundService.preloadBannerImages(banners);
        }

        /**
         * Returns null only when the group has no frame list; with no future frames it returns an
         * empty list, which is still passed on.
         */
        private List<AdFrame> getFutureBanners(@NonNull AdGroup group) {
            List<AdFrame> frames = group.getFrames();

            if (frames == null) {
                return null;
            }

            List<AdFrame> result = new ArrayList<AdFrame>();
            for (AdFrame frame : frames) {
                if (frame.isFuture()) {
                    result.add(frame);
                }
            }
            return result;
        }
    }

    /**
     * Null when the activity is released or does not implement PageNameProvider; the display and
     * click paths pass it on unchanged.
     */
    private String getPageName() {
        if (mActivity instanceof PageNameProvider) {
            return ((PageNameProvider) (mActivity)).getPageName();
        }
        return null;
    }
}
