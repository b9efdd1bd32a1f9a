package com.velrono.android.basicarc.engine.layout.interfaces;

import com.velrono.android.basicarc.engine.layout.ui.data.TemplateStruct;

/**
 * Gives the nested templates a template refers to, by id.
 */
public interface ChildTemplateContentProvider {

    TemplateStruct getChildTemplateContent(int templateId);
}
