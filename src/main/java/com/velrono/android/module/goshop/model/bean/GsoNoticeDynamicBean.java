package com.velrono.android.module.goshop.model.bean;

import android.util.Base64;

import com.velrono.android.basicarc.dlview.IDynamicData;
import com.velrono.protobuf.common.vo.LayoutActionBFVO;
import com.velrono.protobuf.template.vo.LayoutData;
import com.velrono.protobuf.template.vo.LayoutTemplate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The footer of the go-shop notice page as dynamic layout data. It travels in an intent as the
 * server sent it: template ids by name ("footer" is the footer's), the templates and the layout
 * data as base64 protobuf. processDlToPbBean decodes them; parts that do not decode are left out.
 */
public class GsoNoticeDynamicBean implements IDynamicData, Serializable {

    private static final long serialVersionUID = 1L;

    private static final String KEY_FOOTER = "footer";

    private HashMap<String, Integer> templateMap;
    private HashMap<Integer, String> templates;
    private ArrayList<String> layoutData;

    private transient HashMap<Integer, LayoutTemplate> mTemplates;
    private transient List<LayoutData> mLayoutData;

    public GsoNoticeDynamicBean(HashMap<String, Integer> templateMap, HashMap<Integer, String> templates,
                                ArrayList<String> layoutData) {
        this.templateMap = templateMap;
        this.templates = templates;
        this.layoutData = layoutData;
    }

    public void processDlToPbBean() {
        mTemplates = new HashMap<>();
        if (templates != null) {
            for (Map.Entry<Integer, String> entry : templates.entrySet()) {
                try {
                    mTemplates.put(entry.getKey(), LayoutTemplate.parseFrom(Base64.decode(entry.getValue(), Base64.DEFAULT)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        mLayoutData = new ArrayList<>();
        if (layoutData != null) {
            for (String data : layoutData) {
                try {
                    mLayoutData.add(LayoutData.parseFrom(Base64.decode(data, Base64.DEFAULT)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** The footer's template, null before processDlToPbBean or when there is none. */
    public LayoutTemplate getLayoutTemplate() {
        Integer id = templateMap == null ? null : templateMap.get(KEY_FOOTER);
        return id == null ? null : getTemplateData(id);
    }

    @Override
    public Map<String, Integer> getDynamicMap() {
        return templateMap;
    }

    @Override
    public LayoutTemplate getTemplateData(int templateId) {
        return mTemplates == null ? null : mTemplates.get(templateId);
    }

    @Override
    public List<LayoutData> getDlLayoutData() {
        return mLayoutData;
    }

    @Override
    public boolean isDynamicBean() {
        return templateMap != null && !templateMap.isEmpty();
    }

    @Override
    public List<LayoutActionBFVO> getDlActionList() {
        return null;
    }
}
