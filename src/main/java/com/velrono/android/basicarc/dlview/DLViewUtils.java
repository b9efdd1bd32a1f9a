/*
 * Static helpers for the dynamic-layout view engine. They read style and data back from views that
 * implement IDLView, resolve templates and event actions from IDynamicData, and route action URLs.
 * They also preprocess layout data into LayoutOptData before binding. Collected view values travel
 * along doActions, then fillExtras, getDLViewValues, getAllDLViewValues and convertToString, and
 * generateNameByView qualifies each value name with its view path. optDynamicData settles one
 * reference width and then walks each LayoutData tree recursively through optimizeData.
 */
package com.velrono.android.basicarc.dlview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.TintContextWrapper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.dlview.eventprocessor.EventProcessorHelper;
import com.velrono.android.basicarc.dlview.eventprocessor.EventProcessorParam;
import com.velrono.android.basicarc.engine.layout.core.DLView;
import com.velrono.android.basicarc.engine.layout.core.DLViewValue;
import com.velrono.android.basicarc.engine.layout.interfaces.IGetDLViewValue;
import com.velrono.android.basicarc.engine.layout.optimize.bean.LayoutOptData;
import com.velrono.android.basicarc.engine.layout.ui.interfaces.IDLView;
import com.velrono.android.basicarc.engine.layout.util.CustomerTagHandler;
import com.velrono.android.basicarc.engine.layout.util.HtmlParser;
import com.velrono.android.basicarc.engine.layout.util.UiUtils;
import com.velrono.android.basicarc.engine.layout.util.Utils;
import com.velrono.android.basicarc.model.bean.ImageBean;
import com.velrono.android.basicarc.util.CollectionUtils;
import com.velrono.android.basicarc.util.RouterParams;
import com.velrono.android.basicarc.util.RouterUtils;
import com.velrono.android.basicarc.util.imageloader.model.Request;
import com.velrono.protobuf.common.vo.LayoutActionBFVO;
import com.velrono.protobuf.template.vo.ImageInfo;
import com.velrono.protobuf.template.vo.LayoutData;
import com.velrono.protobuf.template.vo.LayoutStyle;
import com.velrono.protobuf.template.vo.LayoutTemplate;
import com.velrono.protobuf.template.vo.TextStyle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DLViewUtils {

    /**
     * Adapter view types at or above this offset mark dynamic-layout views, and subtracting it
     * gives the id; for example, type 10003 maps to id 3.
     */
    static final int TYPE_DL_VIEW_BASE = 10000;


    /**
     * Returns null for null or any view not implementing IDLView, so callers may pass arbitrary
     * views.
     */
    public static LayoutStyle getLayoutStyleWithView(View view) {
        return view instanceof IDLView ?
                ((IDLView) view).getViewData().getLayoutStyle()
                : null;
    }

    public static LayoutData getLayoutDataWithView(View view) {
        return view instanceof IDLView ?
                ((IDLView) view).getViewData().getLayoutData()
                : null;
    }

    /**
     * Unwraps one level of TintContextWrapper, which support widgets may wrap around the real
     * context, so callers get its base context; any other context is returned unchanged.
     */
    public static Context getContext(Context context) {
        return context instanceof TintContextWrapper ?
                ((TintContextWrapper) context).getBaseContext() : context;
    }

    /**
     * Width and height are copied unscaled and stored as strings; MultiTagLabelView has its own
     * variant that scales them by reference width.
     */
    public static ImageBean transferImageBean(@NonNull ImageInfo info) {
        ImageBean imageBean = new ImageBean();
        imageBean.setUrl(info.getUrl());
        imageBean.setMd5(info.getMd5());
        imageBean.setW(String.valueOf(info.getWidth()));
        imageBean.setH(String.valueOf(info.getHeight()));
        return imageBean;
    }

    public static void applyStyleWithOriginTextView(@NonNull TextView textView,
                                                    @NonNull TextStyle textStyle,
                                                    float referWidth) {
        Context context = textView.getContext();
        textView.setTextColor(UiUtils.parseColor(textStyle.getFontColor().getColor(), "ff", Color.BLACK));
        // A font size that parses to 0 or less falls back to 11 reference units, which are
        // converted to pixels against referWidth and set in PX units so the platform does not
        // scale them again.
        int fontSize = Utils.getSafeIntegerFromString(textStyle.getFontSize());
        float textSize = (float) (fontSize > 0 ? fontSize : 11);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                UiUtils.transferValueToPix(context, textSize, referWidth));
        textView.setTypeface(Typeface.defaultFromStyle(textStyle.getBold() ? Typeface.BOLD : Typeface.NORMAL));
        textView.setLineSpacing(UiUtils.transferValueToPix(context, textStyle.getLineSapcing(), referWidth),
                1);
        // The strike-through flag is OR-ed onto the current paint flags, so other flags are kept;
        // this method only adds it and never clears it.
        if (textStyle.getLineThrough() && textView.getPaint() != null) {
            textView.getPaint().setFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        textView.setEllipsize(UiUtils.getEllipsizeAt(textStyle.getEllipsizeType()));
    }

    /**
     * 从{@link IDynamicData}中获取特定的{@link LayoutTemplate}
     *
     * @param dynamicData
     * @param key
     * @return
     */
    public static LayoutTemplate getLayoutTemplate(@NonNull IDynamicData dynamicData, @NonNull String key) {
        // Two-step lookup: the key maps to a template id, and the id is resolved through
        // getTemplateData; a missing map or missing key yields null.
        Map<String, Integer> templateKey = dynamicData.getDynamicMap();
        if (templateKey == null) {
            return null;
        } else {
            Integer id = templateKey.get(key);
            return id == null ? null : dynamicData.getTemplateData(id);
        }
    }

    /**
     * 返回一个部局内全局唯一的名字
     *
     * @param DLView
     * @param baseName
     * @return
     */
    public static String generateNameByView(DLView DLView, String baseName) {
        // Walks up through getLatestParentRootView and prepends each non-empty current name plus a
        // dot. For example, baseName "price" in a view named "item" whose parent root is named
        // "list" gives "list.item.price". Unnamed levels are skipped, so no empty segments appear.
        if (baseName == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(baseName);
        DLView tmp = DLView;
        while (tmp != null) {
            if (!TextUtils.isEmpty(tmp.getCurrentName())) {
                builder.insert(0, '.').insert(0, tmp.getCurrentName());
            }
            tmp = tmp.getLatestParentRootView();
        }
        return builder.toString();
    }

    /**
     * 根据名字获取Tag
     *
     * @param DLView
     * @param name
     * @return
     */
    public static String getTagByViewName(DLView DLView, String name) {
        // The DLView must be non-null; the result is null when the found view is absent or is not
        // an IDLView.
        View view = DLView.findViewByName(name);
        LayoutStyle layoutStyle = DLViewUtils.getLayoutStyleWithView(view);
        return layoutStyle != null ? layoutStyle.getTag() : null;
    }

    /**
     * 触发事件
     *
     * @param context
     * @param actions 需要触发的scheme
     * @param param
     */
    public static void doActions(Context context, List<String> actions, @NonNull EventProcessorParam param) {
        // Each non-empty action URL is routed in list order through RouterUtils.openAllScheme;
        // only update-view actions get the collected values as extras.
        if (CollectionUtils.isEmpty(actions)) {
            return;
        }
        for (String action : actions) {
            if (!TextUtils.isEmpty(action)) {
                RouterParams.Builder builder = new RouterParams.Builder()
                        .setContext(context)
                        .setUrl(action)
                        .setPackageName(context.getPackageName())
                        .setFragment(param.getFragment());
                if (DLViewUtils.isUpdateViewAction(action)) {
                    Map<String, Object> extras = new HashMap<>();
                    fillExtras(extras, param);
                    builder.setExtras(extras);
                }
                RouterUtils.openAllScheme(builder.build());
            }
        }
    }

    /**
     * Puts "values" only when the param has a latest DLView and the JSON text is non-empty, so the
     * extras map may stay empty.
     */
    private static void fillExtras(@NonNull Map<String, Object> extras, EventProcessorParam param) {
        if (param == null) {
            return;
        }
        DLView DLView = param.getLatestDLView();
        if (DLView != null) {
            List<DLViewValue> DLViewValues = getDLViewValues(DLView);
            String value = convertToString(DLViewValues);
            if (!TextUtils.isEmpty(value)) {
                extras.put("values", value);
            }
        }
    }

    /**
     * Entries lacking a name or a value are skipped. For example, name "a.b" with value "1"
     * becomes [{"name":"a.b","value":"1"}]. A non-empty list whose entries are all skipped still
     * returns "[]", which fillExtras treats as non-empty; an empty or null list returns null.
     */
    private static String convertToString(List<DLViewValue> DLViewValues) {
        if (!CollectionUtils.isEmpty(DLViewValues)) {
            JSONArray jsonArray = new JSONArray();
            for (DLViewValue DLViewValue : DLViewValues) {
                if (!TextUtils.isEmpty(DLViewValue.name) && !TextUtils.isEmpty(DLViewValue.value)) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("name", DLViewValue.name);
                        jsonObject.put("value", DLViewValue.value);
                        jsonArray.put(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            return jsonArray.toString();
        }
        return null;
    }

    private static boolean isUpdateViewAction(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String path = Uri.parse(url).getPath();
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return TextUtils.equals("/app/mixed/updateView", path);
    }

    /**
     * 根据事件名获取对应的action列表
     *
     * @param context
     * @param eventName
     * @param dynamicData
     * @return
     */
    public static List<String> getCommonAction(Context context, String eventName,
                                               IDynamicData dynamicData,
                                               String newTag) {
        // Null or empty inputs give null rather than an empty list.
        if (context == null || dynamicData == null || TextUtils.isEmpty(eventName)) {
            return null;
        }
        List<LayoutActionBFVO> dlActionList = dynamicData.getDlActionList();
        int size = dlActionList != null ? dlActionList.size() : 0;
        // The first action whose name equals eventName wins; later entries with the same name are
        // ignored.
        for (int i = 0; i < size; i++) {
            LayoutActionBFVO layoutAction = dlActionList.get(i);
            String actionName = layoutAction.getName();
            if (eventName.equals(actionName)) {
                return EventProcessorHelper.getEventAction(layoutAction, newTag);
            }
        }
        return null;
    }

    /**
     * 获取{@link DLView}的所有可以查找到的{@link DLViewValue}中在{@link DLView#getValueNameList()}
     * 返回中的{@link DLViewValue}
     *
     * @param DLView
     * @return
     */
    public static List<DLViewValue> getDLViewValues(DLView DLView) {
        // Returns the values whose qualified dotted name appears in the view's value name list.
        // The list must therefore hold full names as built by generateNameByView. It returns null,
        // not an empty list, when there are no names.
        if (DLView == null) {
            return null;
        }
        List<DLViewValue> DLViewValues = getAllDLViewValues(DLView);
        if (DLViewValues == null) {
            return null;
        }
        List<String> valueNameList = DLView.getValueNameList();
        if (CollectionUtils.isEmpty(valueNameList)) {
            return null;
        }
        // The set gives constant-time membership checks inside the filter.
        final Set<String> set = new HashSet<>(valueNameList);
        return CollectionUtils.findAll(DLViewValues, new CollectionUtils.Functor<DLViewValue, Boolean>() {
            @Override
            public Boolean apply(DLViewValue viewValue) {
                return !TextUtils.isEmpty(viewValue.name) && set.contains(viewValue.name);
            }
        });
    }

    /**
     * 查找本{@link DLView}及其子模板所有可以查找到的{@link DLViewValue}
     *
     * @param DLView
     * @return
     */
    private static List<DLViewValue> getAllDLViewValues(DLView DLView) {
        // Depth-first: this view's own values come first, then each child template's values in
        // HashMap iteration order, which has no defined sequence.
        if (DLView == null) {
            return null;
        }
        List<DLViewValue> result = new ArrayList<>();
        List<IGetDLViewValue> DLViewValues = DLView.getDLViewValueList();
        if (DLViewValues != null) {
            for (IGetDLViewValue value : DLViewValues) {
                DLViewValue viewValue = value.getValue();
                if (viewValue != null) {
                    // The raw name is qualified with this view's path, so the same name in
                    // different templates stays distinct.
                    String name = generateNameByView(DLView, viewValue.name);
                    result.add(new DLViewValue(name, viewValue.value));
                }
            }
        }
        HashMap<String, DLView> templateMap = DLView.getChildTemplateMap();
        if (templateMap != null) {
            for (DLView templateView : templateMap.values()) {
                List<DLViewValue> values = getAllDLViewValues(templateView);
                if (!CollectionUtils.isEmpty(values)) {
                    result.addAll(values);
                }
            }
        }
        return result;
    }


    /**
     * The reference width defaults to 1500 on tablets and 750 otherwise. The template under key
     * "normal" replaces it when that template has a reference size. The output keeps the input's
     * size and order, and null input items become null entries.
     */
    public static List<LayoutOptData> optDynamicData(List<LayoutData> dlDataList, IDynamicData dynamicData) {
        if (dlDataList == null || dynamicData == null) {
            return null;
        }
        Map<String, Integer> dynamicKeyMap = dynamicData.getDynamicMap();
        float referWidth = com.velrono.android.basicarc.util.Utils.isTablet() ? 1500 : 750;
        if (dynamicKeyMap != null) {
            Integer id = dynamicKeyMap.get("normal");
            // A missing "normal" key passes -1 to getTemplateData.
            LayoutTemplate layoutTemplate = dynamicData.getTemplateData(id == null ? -1 : id);
            if (layoutTemplate != null && layoutTemplate.hasReferenceSize()) {
                referWidth = layoutTemplate.getReferenceSize().getWidth();
            }
        }
        List<LayoutOptData> optDatas = new ArrayList<>(dlDataList.size());
        for (LayoutData layoutData : dlDataList) {
            // The application context is used, so no activity is tied to the preprocessed spans.
            optDatas.add(optimizeData(VelronoApplication.instance, layoutData, referWidth));
        }
        return optDatas;
    }

    /**
     * 预处理富文本和图片数据，并递归处理子布局
     *
     * @param layoutData
     * @return
     */
    private static LayoutOptData optimizeData(Context context, LayoutData layoutData, float referWidth) {
        // Marks the data as optimized when rich text was parsed or an image key was hashed.
        // Children under frame info are processed recursively with the same referWidth whatever
        // that flag says.
        if (layoutData == null) {
            return null;
        }
        LayoutOptData optData = new LayoutOptData();
        optData.setOriginLayoutData(layoutData);
        optData.setName(layoutData.getName());
        boolean optimized = false;
        if (!TextUtils.isEmpty(layoutData.getRichTextInfo())) {
            // The handler collects drawables during parsing, so getDrawables is read only after
            // buildSpannedText.
            CustomerTagHandler tagHandler = new CustomerTagHandler(context, referWidth, null);
            optData.setRichTextSpannable(HtmlParser.buildSpannedText(layoutData.getRichTextInfo(), tagHandler));
            optData.setSpannableImages(tagHandler.getDrawables());
            optimized = true;
        }
        if (layoutData.hasImageInfo()) {
            // Precomputes the image loader's disk cache key from the URL so binding can skip
            // hashing.
            optData.setImageUrlMd5(Request.hashKeyForDisk(layoutData.getImageInfo().getUrl()));
            optimized = true;
        }
        optData.setOptimized(optimized);
        if (layoutData.hasFrameInfo() && layoutData.getFrameInfo().getDlDataCount() > 0) {
            ArrayList<LayoutOptData> optDataList = new ArrayList<>();
            List<LayoutData> layoutDataList = layoutData.getFrameInfo().getDlDataList();
            for (LayoutData data : layoutDataList) {
                optDataList.add(optimizeData(context, data, referWidth));
            }
            optData.setLayoutOptDataList(optDataList);
        }
        return optData;
    }

    /**
     * Null for non-IDLView views or views without layout data.
     */
    public static Map<String, String> getExtraInfo(View view) {
        return view instanceof IDLView ?
                ((IDLView) view).getViewData().getLayoutData() != null ?
                        ((IDLView) view).getViewData().getLayoutData().getExtraInfoMap()
                        : null
                : null;
    }

    static int getDyViewIdByType(int type) {
        return type - TYPE_DL_VIEW_BASE;
    }

    /**
     * Types below the base belong to ordinary adapter views.
     */
    static boolean isDyViewFromType(int type) {
        return type >= TYPE_DL_VIEW_BASE;
    }
}
