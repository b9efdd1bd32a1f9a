package com.velrono.android.module.mainsearch.input.model.protobuf.converter;

import com.velrono.android.basicarc.model.bean.SuperfanActionBean;
import com.velrono.android.module.mainsearch.input.model.MainSearchLayoutItemBean;
import com.velrono.android.module.mainsearch.input.model.MainSearchPreLayoutBean;
import com.velrono.protobuf.common.vo.ComponentActionBFVO;
import com.velrono.protobuf.search.vo.SearchInputLayoutBFVO;
import com.velrono.protobuf.search.vo.SearchInputLayoutItemBFVO;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the protobuf input page layout into its bean.
 */
public class MainSearchPreLayoutBeanConverter {

    public MainSearchPreLayoutBean convertPb(SearchInputLayoutBFVO pb) {
        if (pb == null) {
            return null;
        }
        List<MainSearchLayoutItemBean> items = new ArrayList<>();
        for (SearchInputLayoutItemBFVO item : pb.getLayoutItemsList()) {
            items.add(new MainSearchLayoutItemBean(item.getSourceId(), item.getTitle(), item.getType()));
        }
        List<SuperfanActionBean> actions = new ArrayList<>();
        for (ComponentActionBFVO action : pb.getAdditionalActionsList()) {
            actions.add(SuperfanActionBean.parseFromPb(action));
        }
        return new MainSearchPreLayoutBean(items, actions);
    }
}
