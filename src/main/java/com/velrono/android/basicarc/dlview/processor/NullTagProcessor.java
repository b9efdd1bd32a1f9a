package com.velrono.android.basicarc.dlview.processor;

import com.velrono.android.basicarc.dlview.BaseTagProcessor;

/**
 * The processor of tags the host does not know: only the template's own actions run.
 */
public class NullTagProcessor extends BaseTagProcessor {
}
