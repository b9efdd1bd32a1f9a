/*
 * Parses one page of list data from a JSON object: a page size, an optional header image and an
 * array of item objects, each wrapped in a FrogItemBean in array order. All parsing happens in
 * initFromJsonObject; the getters then expose the results, and the header and item list stay null
 * when their keys are absent.
 */
package com.velrono.android.module.main.bean;

import android.support.annotation.NonNull;

import com.velrono.android.basicarc.model.bean.ImageBean;
import com.velrono.android.basicarc.model.bean.JsonDataObject;
import com.velrono.android.basicarc.network.http.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FrogBean extends JsonDataObject {

    // 每页数目
    private int pageSize;

    // 头部图片
    private ImageBean header;

    // 青蛙团ITEM 列表
    private List<FrogItemBean> frogItemList;

    public FrogBean() {
    }

    public FrogBean(String json) throws HttpException {
        super(json);
    }

    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonObject) throws HttpException {
        if (jsonObject == null)
            return null;
        // A missing or non-numeric page_size leaves the page size at 0.
        setPageSize(jsonObject.optInt("page_size", 0));
        JSONObject headerJson = jsonObject.optJSONObject("header_pic");
        if (headerJson != null) {
            header = new ImageBean(headerJson);
        }
        JSONArray jsonArray = jsonObject.optJSONArray("items");
        // Without an items array the list is never created, so getFrogItemList returns null rather
        // than an empty list; an empty array gives an empty list.
        if(jsonArray != null) {
            parseItemList(jsonArray);
        }
        return null;
    }

    private void parseItemList(@NonNull JSONArray jsonArray) throws HttpException {
        // Replaces any earlier list instead of appending, so parsing twice keeps only the second
        // array's items.
        frogItemList = new ArrayList<>();
        final int length = jsonArray.length();
        FrogItemBean frogItemBean;
        for (int i = 0; i < length; i++) {
            frogItemBean = new FrogItemBean(jsonArray.optJSONObject(i));
            frogItemList.add(frogItemBean);
        }
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public ImageBean getHeader() {
        return header;
    }

    public void setHeader(ImageBean header) {
        this.header = header;
    }

    public List<FrogItemBean> getFrogItemList() {
        return frogItemList;
    }

    public void setfFrogItemList(List<FrogItemBean> frogItemList) {
        this.frogItemList = frogItemList;
    }
}
