/*
 * Holds one list entry parsed from a JSON object: text fields, counts, a read flag, an image list,
 * a click action and a bottom tag image. initFromJsonObject copies each key with the org.json opt
 * getters, so a missing key becomes an empty string or zero instead of an error. Nested objects
 * are wrapped in ImageBean or SuperfanActionBean only when present. The style doubles as the
 * adapter view type through getItemType, and items order by their id string.
 */
package com.velrono.android.module.main.bean;

import android.support.annotation.NonNull;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.velrono.android.basicarc.model.bean.ImageBean;
import com.velrono.android.basicarc.model.bean.JsonDataObject;
import com.velrono.android.basicarc.model.bean.SuperfanActionBean;
import com.velrono.android.basicarc.network.http.HttpException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FrogItemBean extends JsonDataObject implements MultiItemEntity, Comparable<FrogItemBean> {

    /**
     * 完整数据
     */
    public static final int FULL_DATA = 0;

    /**
     * 单图,青蛙团样式
     */
    public static final int STYLE_PRODUCT_ONE_BITMAP = 1;

    /**
     * 单图活动样式
     */
    public static final int STYLE_ACTIVITY_ONE_BITMAP = 2;

    /**
     * 三图活动样式
     */
    public static final int STYLE_ACTIVITY_THREE_BITMAP = 3;

    /*
    * 没有阅读过的消息
    * */
    public static final int STATE_NOT_READ = 0;

    /*
    * 阅读过的消息
    * */
    public static final int STATE_HAS_READ = 2;

    // 主页数据
    private String id; // 青蛙团ID
    private String title;       // 标题
    private String subTitle;    // 子标题
    private int viewers;        // 浏览人数
    private int partial;        // 数据完整性：0：完整数据，1：不完整数据
    private ArrayList<ImageBean> imageList; // 图片列表
    private SuperfanActionBean action;       // 点击事件
    private ImageBean tagBean;    // 底部tag
    // 详情数据
    private String category;    // 分类
    private long time;          // 产品数据的时间
    private int readState;      // 阅读与否的标记

    // 服务器字段
    private long updateTime; // 更新时间
    /**
     * Read back by getItemType; the STYLE_ constants name the values 1 to 3.
     */
    private int style; // 青蛙团的样式

    public FrogItemBean() {
    }

    public FrogItemBean(String json) throws HttpException {
        super(json);
    }

    public FrogItemBean(JSONObject jsonObject) throws HttpException {
        super(jsonObject);
    }

    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonObject) throws HttpException {
        if (jsonObject == null)
            return null;
        // optString returns an empty string for a missing key, so id, title, subtitle and category
        // are non-null after parsing.
        setId(jsonObject.optString("id"));
        setTitle(jsonObject.optString("title"));
        setSubTitle(jsonObject.optString("subtitle"));
        setCategory(jsonObject.optString("bname"));
        setStyle(jsonObject.optInt("style"));
        setPartial(jsonObject.optInt("partial"));
        setViewers(jsonObject.optInt("click_num"));
        // Numeric keys default to 0 when missing; is_read falls back to STATE_NOT_READ, which is
        // also 0, and STATE_HAS_READ is 2 rather than 1.
        setTime(jsonObject.optLong("item_time", 0L));
        // Written straight to the field because it has no setter.
        updateTime = jsonObject.optLong("update_time");
        setReadState(jsonObject.optInt("is_read", STATE_NOT_READ));
        final JSONArray jsonArray = jsonObject.optJSONArray("pic");
        // imageList stays null when pic is absent, so callers must check getImageList for null; an
        // empty array gives an empty list.
        if (jsonArray != null){
            imageList = new ArrayList<>();
            final int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                ImageBean imageBean = new ImageBean(jsonArray.optJSONObject(i));
                imageList.add(imageBean);
            }
        }
        JSONObject actionJson = jsonObject.optJSONObject("action");
        if (actionJson != null) {
            action =  new SuperfanActionBean(actionJson);
        }
        JSONObject tagJson = jsonObject.optJSONObject("tag_img");
        if (tagJson != null) {
            tagBean = new ImageBean(tagJson);
        }
        // Returns this object so the caller receives the parsed item itself.
        return this;
    }


    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setImageList(ArrayList<ImageBean> imageList) {
        this.imageList = imageList;
    }

    public void setAction(SuperfanActionBean action) {
        this.action = action;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public int getViewers() {
        return viewers;
    }

    public void setViewers(int viewers) {
        this.viewers = viewers;
    }

    public int getPartial() {
        return partial;
    }

    public void setPartial(int partial) {
        this.partial = partial;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public ArrayList<ImageBean> getImageList() {
        return imageList;
    }

    public SuperfanActionBean getAction() {
        return action;
    }

    public String getCategory() {
        return category;
    }

    public long getTime() {
        return time;
    }

    @Override
    public int getItemType() {
        // MultiItemEntity adapters pick the row layout from this value, so whatever style the
        // server sends reaches the adapter unchanged.
        return style;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public int getReadState() {
        return readState;
    }

    // 设置阅读状态
    public void setReadState(int readState) {
        this.readState = readState;
    }

    @Override
    public int compareTo(@NonNull FrogItemBean another) {
        // Compares ids as strings, so an item with id "10" sorts before one with id "9".
        return this.id.compareTo(another.id);
    }

    public ImageBean getTagBean() {
        return tagBean;
    }
}
