/*
 * Describes an advertisement entry that is inserted into a list. Its id, name, position,
 * whole-line flag, two images, action and style come from JSON, and optional template data
 * supports dynamic layout rendering. getInsertPos and compareTo both use pos, so ads can be sorted
 * and placed by insertion position. isValid checks for the image that a given state needs. The
 * dynamic-data getters expose template fields that only setters fill, never JSON parsing.
 */
package com.velrono.android.basicarc.model.bean;

import android.support.annotation.NonNull;

import com.velrono.android.base.general.support.algorithm.InsertAlgorithm;
import com.velrono.android.basicarc.dlview.IDynamicData;
import com.velrono.android.basicarc.model.bean.mixed.MixedType;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.protobuf.common.vo.LayoutActionBFVO;
import com.velrono.protobuf.template.vo.LayoutData;
import com.velrono.protobuf.template.vo.LayoutTemplate;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Advertisement extends JsonDataObject implements InsertAlgorithm.IInsertData,
        IDynamicData, ICacheable, ItemCallbacks, MixedType,
        Serializable, Comparable<Advertisement> {

    private int id;

    private String name;

    /*
     * 广告在列表中的插入位置
     */
    private int pos;

    // wholeLine等于1时为整行广告
    private int wholeLine;

    private ImageBean adImg;

    private ImageBean gridImg;

    private SuperfanActionBean action;

    private RequestCallbacks callbacks;

    private boolean isCache;
    
    private int style;
    
    //动态数据，用于动态渲染广告
    protected Map<String, Integer> templateMap;
    /**
     * Template lookup table keyed by type number; getTemplateData reads from it.
     */
    protected HashMap<Integer, LayoutTemplate> templateData;
    protected List<LayoutData> layoutData;
    protected List<LayoutActionBFVO> dlActionList;
    private String ud;

    /**
     * Sorts by pos in ascending order; for example, pos 2 comes before pos 5, and equal positions
     * compare as 0. Explicit comparisons, rather than subtraction, avoid int overflow at extreme
     * positions.
     */
    @Override
    public int compareTo(@NonNull Advertisement another) {
        if (pos > another.pos) {
            return 1;
        } else if (pos < another.pos) {
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * Always returns the constant 1 as this type's mixed-list type code.
     */
    @Override
    public int getSFMixedType() {
        return 1;
    }

    public Advertisement(String jsonStr) throws HttpException {
        super(jsonStr);
    }

    public Advertisement(JSONObject jsonObject) throws HttpException {
        super(jsonObject);
    }

    /**
     * Leaves every field at its default value; fields are then set through the setters.
     */
    public Advertisement() {
    }

    public SuperfanActionBean getAction() {
        return action;
    }

    public void setAction(SuperfanActionBean action) {
        this.action = action;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int getInsertPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public ImageBean getAdImage() {

        return adImg;
    }

    public void setAdImage(ImageBean adImg) {

        this.adImg = adImg;
    }

    public void setGridImg(ImageBean gridImg) {
        this.gridImg = gridImg;
    }

    public ImageBean getGridImg() {
        return gridImg;
    }

    public void setWholeLine(int wholeLine) {
        this.wholeLine = wholeLine;
    }

    public void setCallbacks(RequestCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public boolean isWholeLine() {
        return wholeLine == 1;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setLayoutData(List<LayoutData> layoutData) {
        this.layoutData = layoutData;
    }

    public void setTemplateMap(Map<String, Integer> templateMap) {
        this.templateMap = templateMap;
    }

    public void setTemplateData(HashMap<Integer, LayoutTemplate> templateData) {
        this.templateData = templateData;
    }

    @Override
    public RequestCallbacks getCallbacks() {
        return callbacks;
    }

    @Override
    public String getMarkID() {
        // Joins a fixed prefix with the id; for example, id 42 gives advertisement_42.
        return "advertisement_" + getId();
    }

    public void setDlActionList(List<LayoutActionBFVO> dlActionList) {
        this.dlActionList = dlActionList;
    }

    public String getUd() {
        return ud;
    }

    public void setUd(String ud) {
        this.ud = ud;
    }

    /**
     * Fills fields from JSON and returns this. Null input returns null and leaves the fields
     * unchanged. Missing numeric keys read as 0 and missing strings as empty, while absent image
     * or action objects leave the current field values in place.
     */
    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonObject) throws HttpException {

        if (jsonObject == null) {
            return null;
        }
        id = jsonObject.optInt("id");
        name = jsonObject.optString("name");
        ud = jsonObject.optString("ud");

        pos = jsonObject.optInt("pos");

        JSONObject adImgJSON = jsonObject.optJSONObject("adImg");
        if (adImgJSON != null) {
            adImg = new ImageBean(adImgJSON);
        }
        // Only the value 1 makes isWholeLine true; any other number, including a missing key read
        // as 0, means not whole-line.
        wholeLine = jsonObject.optInt("wholeLine");

        JSONObject gridImgJSON = jsonObject.optJSONObject("gridImg");
        if (gridImgJSON != null) {
            gridImg = new ImageBean(gridImgJSON);
        }

        JSONObject actionJSON = jsonObject.optJSONObject("action");
        if (actionJSON != null) {
            action = new SuperfanActionBean(actionJSON);
        }
        style = jsonObject.optInt("style");
        return this;
    }

    @Override
    public boolean specialPlaceHoderSize() {
        // Whole-line ads report a special placeholder size.
        return isWholeLine();
    }

    @Override
    public boolean isValid(int state) {

        // State 0 requires adImg and state 1 requires gridImg; any other state always counts as
        // valid.
        if (state == 0) {
            return adImg != null;
        }

        if (state == 1) {
            return gridImg != null;
        }

        return true;
    }

    @Override
    public boolean isCache() {
        return isCache;
    }

    @Override
    public void setCache(boolean isCache) {
        this.isCache = isCache;
    }

    @Override
    public Map<String, Integer> getDynamicMap() {
        // Template fields are set only through setters, so an instance built purely from JSON has
        // a null map here.
        return templateMap;
    }

    @Override
    public LayoutTemplate getTemplateData(int type) {
        // Returns null both when no template data was set and when the type has no entry.
        return templateData != null ? templateData.get(type) : null;
    }

    @Override
    public List<LayoutData> getDlLayoutData() {
        return layoutData;
    }

    @Override
    public boolean isDynamicBean() {
        // An empty map counts as not dynamic, the same as a null map.
        return templateMap != null && templateMap.size() > 0;
    }

    @Override
    public List<LayoutActionBFVO> getDlActionList() {
        return dlActionList;
    }
}
