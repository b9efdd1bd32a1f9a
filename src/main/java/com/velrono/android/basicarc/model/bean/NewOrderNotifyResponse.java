package com.velrono.android.basicarc.model.bean;

import android.util.Base64;

import com.velrono.protobuf.template.vo.LayoutData;
import com.velrono.protobuf.template.vo.LayoutTemplate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The notify answer, read with gson: the pop-up, its time window and its dynamic layout, which
 * comes as base64 protobuf (templates and layout data) and is decoded by processDlToPbBean. The raw
 * answer is kept for the cache.
 */
public class NewOrderNotifyResponse {

    private NewOrderNotifyBean newOrderNotifyBean;
    private TimeInfoBean timeInfo;
    private List<String> layoutTemplates;
    private List<String> dlData;
    private transient List<LayoutTemplate> layoutTemplatesBeans;
    private transient String rawData;

    /**
     * Decodes the templates and layout data and hands them to the pop-up. Entries that don't decode
     * are left out.
     */
    public void processDlToPbBean() {
        layoutTemplatesBeans = new ArrayList<>();
        HashMap<Integer, LayoutTemplate> templateMap = new HashMap<>();
        if (layoutTemplates != null) {
            for (String encoded : layoutTemplates) {
                try {
                    LayoutTemplate template = LayoutTemplate.parseFrom(Base64.decode(encoded, Base64.DEFAULT));
                    layoutTemplatesBeans.add(template);
                    templateMap.put(template.getId(), template);
                } catch (Exception e) {
                    // skipped: not a template
                }
            }
        }
        List<LayoutData> layoutData = new ArrayList<>();
        if (dlData != null) {
            for (String encoded : dlData) {
                try {
                    layoutData.add(LayoutData.parseFrom(Base64.decode(encoded, Base64.DEFAULT)));
                } catch (Exception e) {
                    // skipped: not layout data
                }
            }
        }
        if (newOrderNotifyBean != null) {
            newOrderNotifyBean.setDynamicData(templateMap, layoutData);
        }
    }

    public NewOrderNotifyBean getNewOrderNotifyBean() {
        return newOrderNotifyBean;
    }

    public TimeInfoBean getTimeInfo() {
        return timeInfo;
    }

    public List<LayoutTemplate> getLayoutTemplatesBeans() {
        return layoutTemplatesBeans;
    }

    public String getRawData() {
        return rawData;
    }

    public void setRawData(String rawData) {
        this.rawData = rawData;
    }
}
