package com.velrono.android.basicarc.engine.layout.monitor;

import com.velrono.android.basicarc.engine.layout.monitor.image.IImageMonitor;

/**
 * The data-monitoring handle a host gives a template root: it hears the images the templates
 * show.
 */
public interface DLViewMonitor extends IImageMonitor {
}
