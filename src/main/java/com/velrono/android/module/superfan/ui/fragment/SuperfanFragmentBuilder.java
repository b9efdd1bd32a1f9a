package com.velrono.android.module.superfan.ui.fragment;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.velrono.android.basicarc.model.bean.SuperfanActionBean;
import com.velrono.android.basicarc.model.bean.TabBean;
import com.velrono.android.basicarc.ui.activity.base.BaseFragment;
import com.velrono.android.basicarc.ui.fragment.CommonFragmentBuilder;
import com.velrono.android.basicarc.ui.fragment.IFragmentListener;
import com.velrono.android.module.main.brick.bean.CatsItemBean;
import com.velrono.android.module.superfan.limited.SFLimitedFragment;

/**
 * Builds the pages of the brand sale screen: a tab's page (the brand sale list, the limited-time
 * sale, or what the tab's action opens) and a category's page (a mixed, limited or app page named
 * by the magic of its link, or what its action opens). Null when nothing applies.
 */
public final class SuperfanFragmentBuilder {

    private static final String[] MAGIC_PAGES = {"msf", "mlimit", "mapp"};

    private SuperfanFragmentBuilder() {
    }

    public static BaseFragment buildFragmentByTab(Activity activity, TabBean tab, Bundle bundle, String key,
            IFragmentListener listener) {
        if (tab == null) {
            return null;
        }
        BaseFragment fragment;
        if (TabBean.KEY_BRAND_SALE.equals(key)) {
            fragment = new SuperfanFragment();
            fragment.setArguments(bundle);
        } else if (TabBean.KEY_LIMITAREA.equals(key) && bundle != null && bundle.getBoolean("use_new_sf_limited")) {
            fragment = SFLimitedFragment.newInstance(getMagic(tab.getAction()), "sf_limited");
            Bundle args = new Bundle(bundle);
            args.putAll(fragment.getArguments());
            fragment.setArguments(args);
        } else if (TabBean.KEY_LIMITAREA.equals(key)) {
            fragment = new SuperfanFragment();
            fragment.setArguments(bundle);
        } else {
            return buildFragmentByAction(activity, tab.getAction(), tab.getId(), 0, null, bundle, listener);
        }
        fragment.setIFragmentListener(listener);
        return fragment;
    }

    public static BaseFragment buildFragmentByCat(Activity activity, CatsItemBean item, Bundle args,
            IFragmentListener listener) {
        return buildFragmentByCat(activity, item, args, null, listener);
    }

    public static BaseFragment buildFragmentByCat(Activity activity, CatsItemBean item, Bundle args, String lc,
            IFragmentListener listener) {
        if (item == null) {
            return null;
        }
        return buildFragmentByAction(activity, item.getAction(), item.getId(), item.getSelected(), lc,
                args == null ? new Bundle() : args, listener);
    }

    private static BaseFragment buildFragmentByAction(Activity activity, SuperfanActionBean action, int id,
            int selected, String lc, Bundle bundle, IFragmentListener listener) {
        if (action == null) {
            return null;
        }
        String type = getMagic(action) != null ? "magic" : "action";
        BaseFragment fragment = CommonFragmentBuilder.buildFragmentByParam(activity,
                new CommonFragmentBuilder.BuildParam(action, id, type, selected, lc),
                bundle == null ? new Bundle() : bundle, listener);
        if (fragment != null) {
            fragment.setIFragmentListener(listener);
        }
        return fragment;
    }

    /** The magic of a link opening one of the magic pages, else null. */
    private static String getMagic(SuperfanActionBean action) {
        if (action == null || TextUtils.isEmpty(action.getLink())) {
            return null;
        }
        Uri uri = Uri.parse(action.getLink());
        String name = uri.getQueryParameter("name");
        for (String page : MAGIC_PAGES) {
            if (page.equals(name)) {
                return uri.getQueryParameter("magic");
            }
        }
        return null;
    }
}
