package com.velrono.android.basicarc.engine.layout.ui.view.slide.data;

import com.velrono.android.basicarc.engine.layout.core.DLView;
import com.velrono.android.basicarc.engine.layout.interfaces.ImageProvider;
import com.velrono.android.basicarc.engine.layout.ui.view.DLSlideImageView;
import com.velrono.android.basicarc.engine.layout.ui.view.slide.adapter.BaseSlideAdapter;
import com.velrono.android.basicarc.engine.layout.ui.view.slide.adapter.SlideImageAdapter;
import com.velrono.protobuf.template.vo.SlideImageElementInfo;

import java.util.List;
import java.util.Map;

/**
 * Slides that are plain images.
 */
public class SlideImageEleData extends BaseSlideData<SlideImageElementInfo> {

    public SlideImageEleData(List<SlideImageElementInfo> elements) {
        super(elements);
    }

    @Override
    public BaseSlideAdapter getAdapter(int loopCount, DLView rootView, String layoutName, ImageProvider imageProvider,
                                       DLSlideImageView container) {
        return new SlideImageAdapter(rootView, imageProvider, mElements, loopCount, container);
    }

    @Override
    protected String idOf(SlideImageElementInfo element) {
        return element.getId();
    }

    @Override
    protected Map<String, String> extraOf(SlideImageElementInfo element) {
        return element.getExtraInfoMap();
    }

    @Override
    protected long getStartTime(SlideImageElementInfo element) {
        return element.hasTime() ? element.getTime().getStartTime() : 0;
    }

    @Override
    protected long getEndTime(SlideImageElementInfo element) {
        return element.hasTime() ? element.getTime().getEndTime() : 0;
    }
}
