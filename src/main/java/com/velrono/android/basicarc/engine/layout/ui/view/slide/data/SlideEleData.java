package com.velrono.android.basicarc.engine.layout.ui.view.slide.data;

import com.velrono.android.basicarc.engine.layout.core.DLView;
import com.velrono.android.basicarc.engine.layout.interfaces.ImageProvider;
import com.velrono.android.basicarc.engine.layout.ui.view.DLSlideImageView;
import com.velrono.android.basicarc.engine.layout.ui.view.slide.adapter.BaseSlideAdapter;
import com.velrono.android.basicarc.engine.layout.ui.view.slide.adapter.SlideEleAdapter;
import com.velrono.protobuf.template.vo.SlideElementInfo;

import java.util.List;
import java.util.Map;

/**
 * Slides that are whole child templates with their own data.
 */
public class SlideEleData extends BaseSlideData<SlideElementInfo> {

    public SlideEleData(List<SlideElementInfo> elements) {
        super(elements);
    }

    @Override
    public BaseSlideAdapter getAdapter(int loopCount, DLView rootView, String layoutName, ImageProvider imageProvider,
                                       DLSlideImageView container) {
        return new SlideEleAdapter(rootView, imageProvider, mElements, loopCount, layoutName, container);
    }

    @Override
    protected String idOf(SlideElementInfo element) {
        return element.getId();
    }

    @Override
    protected Map<String, String> extraOf(SlideElementInfo element) {
        return element.getExtraInfoMap();
    }

    @Override
    protected long getStartTime(SlideElementInfo element) {
        return element.hasTime() ? element.getTime().getStartTime() : 0;
    }

    @Override
    protected long getEndTime(SlideElementInfo element) {
        return element.hasTime() ? element.getTime().getEndTime() : 0;
    }
}
