package com.velrono.android.basicarc.dlview;

import com.velrono.protobuf.common.vo.LayoutActionBFVO;
import com.velrono.protobuf.template.vo.LayoutData;
import com.velrono.protobuf.template.vo.LayoutTemplate;

import java.util.List;
import java.util.Map;

/**
 * Data drawn by a dynamic layout: which template serves which use (key to template id), the
 * templates, the data of the views and the actions of their events.
 */
public interface IDynamicData {

    /** Template ids by use ("normal", ...), or null. */
    Map<String, Integer> getDynamicMap();

    LayoutTemplate getTemplateData(int templateId);

    List<LayoutData> getDlLayoutData();

    /** True when the data comes with templates to draw it with. */
    boolean isDynamicBean();

    List<LayoutActionBFVO> getDlActionList();
}
