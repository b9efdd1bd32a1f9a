/*
 * Turns tab and parameter descriptions, each carrying an action link, into configured BaseFragment
 * instances. For action type 2 the link goes through a FragmentIfanliProcessor, and its path
 * chooses between two branches. The native branch returns null for every name. The web branch
 * either builds an embedded browser fragment or sends the user to log in first. Magic-type
 * parameters skip the processor and pick a fragment from the link's name query. Along the way the
 * caller's bundle is merged with the fragment's arguments, and non-empty rf, ci and gso values
 * from the fragment side win.
 */
package com.velrono.android.basicarc.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.velrono.android.base.general.util.VelronoUrl;
import com.velrono.android.base.general.util.Parameters;
import com.velrono.android.basicarc.model.bean.CommonTabBean;
import com.velrono.android.basicarc.model.bean.SuperfanActionBean;
import com.velrono.android.basicarc.ui.activity.base.BaseFragment;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockActivity;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.basicarc.util.UrlUtils;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.ifanli.IfanliProcessor;
import com.velrono.android.basicarc.util.ifanli.base.IfanliAction;
import com.velrono.android.module.login.activity.WebLoginActivity;
import com.velrono.android.module.main.brick.products.BrickMainProductsFragment;
import com.velrono.android.module.superfan.limited.products.SFLimitedProductsFragment;
import com.velrono.android.module.superfan.msf.SFMixedFragment;

/**
 * 统一构造Fragment
 */
public class CommonFragmentBuilder {

    private static final String TAG = CommonFragmentBuilder.class.getSimpleName();
    /**
     * 根据tab参数构造fragment。
     * bundle用于加载fragment时传递其他参数。
     */
    public static BaseFragment buildFragmentByTab(Context context, CommonTabBean tab, Bundle bundle, IFragmentListener listener) {
        // A null tab yields null. Otherwise the fragment's own arguments are merged over the
        // caller's bundle, so their non-empty rf, ci and gso take precedence.
        if(tab == null) return null;
        BaseFragment fragment = buildFragmentByAction(context, tab.getAction(), bundle);
        if(fragment != null) {
            fragment.setArguments(processRfAndCi(bundle, fragment.getArguments()));
            fragment.setIFragmentListener(listener);
        }
        return fragment;
    }

    private static BaseFragment buildFragmentByAction(Context context, SuperfanActionBean action, Bundle bundle) {
        if(action == null) return null;
        // Only action type 2 is handled. Every other type, and any path not matched below, falls
        // through to null.
        if(action.getType() == 2) {
            FragmentIfanliProcessor processor = (FragmentIfanliProcessor) new FragmentIfanliProcessor()
                    .setContext(context)
                    .setLink(action.getLink())
                    .setLc("")
                    .setNeedAnimType(0);
            String path = processor.getPath();
            // Paths compare case-insensitively, so "/APP/SHOW/NATIVE" also takes the native
            // branch.
            if("/app/show/native".equalsIgnoreCase(path) || "/app/openNative".equalsIgnoreCase(path)) {//原生fragment
                Parameters params = UrlUtils.getParamsFromUrl(processor.getUrl());
                return buildNativeFragmentByName(params);
            }else if("/app/show/web".equalsIgnoreCase(path) || "/exec/openWeb".equalsIgnoreCase(path)) {//h5
                return buildWebViewFragment(context, processor.getUrl(), bundle);
            }else if("/app/show/weex".equalsIgnoreCase(path)) {//weex
            }
        }
        return null;
    }

    /**
     * Whatever the name parameter holds, including "news", this returns null.
     */
    private static BaseFragment buildNativeFragmentByName(Parameters params) {
        if(params == null) return null;
        String name = params.getParameter("name");
        if(TextUtils.isEmpty(name)) return null;
        if("news".equals(name)) {
        } else {
        }
        return null;
    }

    private static BaseFragment buildWebViewFragment(Context context, String url, Bundle bundle) {
        if(TextUtils.isEmpty(url)) return null;
        VelronoUrl velronoUrl = new VelronoUrl(url);
        // Records in the query which context class opened the page, replacing any existing
        // start_class value.
        velronoUrl.addOrReplaceQuery("start_class", context.getClass().getName());
        if(context instanceof BaseSherlockActivity) {
            velronoUrl.addOrReplaceQuery("uuid", ((BaseSherlockActivity) context).pageProperty.getUuid());
        }
        url = velronoUrl.build();
        //get web link
        FragmentIfanliProcessor processor = (FragmentIfanliProcessor) new FragmentIfanliProcessor()
                .setContext(context)
                .setLink(url);
        // Read from a second processor built on the rebuilt URL, so the added start_class and uuid
        // queries are part of the link it processes.
        Parameters parameters = processor.getParameters();
        String p_nologin = parameters.getParameter("nologin");
        // Parses as (nologin is "1") or (OAuth valid). Either one falls through to build the
        // fragment; otherwise the login branch runs.
        if(!TextUtils.isEmpty(p_nologin) && p_nologin.equals("1") || Utils.isUserOAuthValid()) {
        } else {
            // Opens WebLoginActivity on the processed URL with the caller's bundle attached,
            // dispatched through the processor's action handling, and returns no fragment.
            Intent intent = new Intent(context, WebLoginActivity.class);
            intent.setData(Uri.parse(processor.getUrl()));
            intent.putExtra("extra_data", bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            IfanliAction action = new IfanliAction();
            action.setTarget(intent);
            action.setTargetType(1);
            action.setRequestCode(36);
            processor.doIfanliAction(action);
            return null;
        }

        Bundle fragmentBundle = processor.getBundle();
        if(fragmentBundle != null) {
            BaseFragment fragment;
            Bundle arguments = processRfAndCi(bundle, fragmentBundle);
            // The wb value from the processor's bundle picks the fragment: 1 gives the outer
            // embedded browser and 2 the inner one. Any other value, including a missing key read
            // as 0, gives null.
            int wb = fragmentBundle.getInt("wb");
            if (wb == 1) {//外嵌
                fragment = new EmbedBrowserOuterFragment();
            } else if (wb == 2) {//内嵌
                fragment = new EmbedBrowserInnerFragment();
            } else {
                fragment = null;
            }
            if (fragment != null) {
                fragment.setArguments(arguments);
            }
            return fragment;
        }
        return null;
    }

    /**
     * 根据param构造Fragment，类型为magic的构造magic fragment，其他类型按action构造。
     * 其他参数ci,rf等,都放入bundle里。
     */
    public static BaseFragment buildFragmentByParam(Context context, BuildParam param, Bundle bundle, IFragmentListener listener) {
        if(param == null) return null;
        BaseFragment fragment;
        // Matched case-insensitively. Any other type, including null, goes through the action path
        // with a copy of the bundle that carries select_cat set to the param id.
        if("magic".equalsIgnoreCase(param.getType())) {
            fragment = buildMixedFragment(param, bundle, listener);
        } else {
            Bundle fragmentBundle = new Bundle(bundle);
            fragmentBundle.putString("select_cat", String.valueOf(param.getId()));
            fragmentBundle.putBoolean("in_other_fragment", true);
            fragment = buildFragmentByAction(context, param.getAction(), fragmentBundle);
        }
        if(fragment != null) {
            // Makes sure arguments exist, so in_other_fragment is set on every returned fragment
            // whichever path built it.
            if(fragment.getArguments() == null) {
                fragment.setArguments(new Bundle());
            }
            fragment.getArguments().putBoolean("in_other_fragment", true);
        }
        return fragment;
    }

    //只构造msf、mlimit和mapp这几种magic fragment
    private static BaseFragment buildMixedFragment(BuildParam param, Bundle bundle, IFragmentListener listener) {
        // Unlike the action path, this writes into the caller's bundle itself. That bundle then
        // becomes the fragment's arguments without passing through processRfAndCi.
        if(param == null) return null;
        SuperfanActionBean action = param.getAction();
        if(action == null) return null;
        // The name query is read again inside getMagic. "newsfeed" is accepted there but builds no
        // fragment here.
        String name = Uri.parse(action.getLink()).getQueryParameter("name");
        String magic = getMagic(action);
        BaseFragment fragment = null;
        if(TextUtils.equals(name, "msf")) { //msf
            fragment = new SFMixedFragment();
            bundle.putString("magic", magic);
        } else if(TextUtils.equals(name, "mlimit")) { //mlimit
            fragment = new SFLimitedProductsFragment();
            bundle.putString("magic", magic);
        } else if(TextUtils.equals(name, "mapp")) { //mapp
            fragment = new BrickMainProductsFragment();
            bundle.putString("magic", magic);
            // Only the mapp fragment gets default_selected, which is true when the param's
            // selected value equals 1, and only it gets the param's default lc.
            bundle.putBoolean("default_selected", param.getSelected() == 1);
            bundle.putString("lc", param.getDefaultLc());
        } else if(TextUtils.equals(name, "newsfeed")) { //newsfeed
        }
        if(fragment != null) {
            fragment.setIFragmentListener(listener);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    private static String getMagic(SuperfanActionBean action) {
        if(action == null) return null;
        String link = action.getLink();
        // A parse failure is logged with the link and yields null, as does any name outside the
        // four listed.
        try {
            Uri uri = Uri.parse(link);
            String name = uri.getQueryParameter("name");
            if(TextUtils.equals(name, "msf")||TextUtils.equals(name, "mlimit")||TextUtils.equals(name, "mapp")||TextUtils.equals(name, "newsfeed")) {
                return uri.getQueryParameter("magic");
            }
        }catch(Exception e) {
            VelronoLog.e(TAG, "getMagic: link = "+link);
        }
        return null;
    }

    // 处理rf和ci相关的信息。如果extra里包含，则使用extra中的值，不包含，就沿用bundle里的值
    private static Bundle processRfAndCi(Bundle bundle, Bundle extra) {
        // Example: bundle rf "a" with extra rf "" gives rf "a", even though putAll(extra) wrote ""
        // first; extra rf "b" gives "b". With a null bundle and an empty extra value, the key is
        // set to null. With a null extra, the result is a plain copy of bundle.
        String b_rf = null, b_ci = null, b_gso = null;
        Bundle result = new Bundle();
        if(bundle != null) {
            b_rf = bundle.getString("rf", "");
            b_ci = bundle.getString("ci", "");
            b_gso = bundle.getString("gso", "");
            result.putAll(bundle);
        }
        if(extra != null) {
            String e_rf = extra.getString("rf", "");
            String e_ci = extra.getString("ci", "");
            String e_gso = extra.getString("gso", "");
            // Extra overrides every shared key here. The three puts below then restore the
            // bundle's values wherever extra's were empty or missing.
            result.putAll(extra);
            String rf = TextUtils.isEmpty(e_rf)?b_rf: e_rf;
            String gso = TextUtils.isEmpty(e_gso)?b_gso: e_gso;
            String ci = TextUtils.isEmpty(e_ci)?b_ci: e_ci;
            result.putString("rf", rf);
            result.putString("ci", ci);
            result.putString("gso", gso);
        }
        return result;
    }

    /**
     * Carries the action, category id, type, selected flag and default lc for
     * buildFragmentByParam. The three-argument constructor leaves selected at 0 and default lc
     * null.
     */
    public static class BuildParam {
        private SuperfanActionBean mAction;
        private int mId;
        private String mType;
        private int mSelected;
        private String mDefaultLc;

        public BuildParam(SuperfanActionBean action, int id, String type) {
            this.mAction = action;
            this.mId = id;
            this.mType = type;
        }

        public BuildParam(SuperfanActionBean action, int id, String type, int selected) {
            this(action, id, type, selected, null);
        }

        public BuildParam(SuperfanActionBean action, int id, String type, int selected, String defaultLc) {
            this.mAction = action;
            this.mId = id;
            this.mType = type;
            this.mSelected = selected;
            this.mDefaultLc = defaultLc;
        }

        public SuperfanActionBean getAction() {
            return this.mAction;
        }

        public int getId() {
            return this.mId;
        }

        public String getType() {
            return mType;
        }

        public int getSelected() {
            return mSelected;
        }

        public String getDefaultLc() {
            return this.mDefaultLc;
        }
    }

    /**
     * Each accessor calls preprocess() before reading the inherited field it returns, so callers
     * can use any accessor first without a separate setup step.
     */
    private static class FragmentIfanliProcessor extends IfanliProcessor {
        public String getPath() {
            preprocess();
            return mPath;
        }

        public String getUrl() {
            preprocess();
            return link;
        }

        public Parameters getParameters() {
            preprocess();
            return mParams;
        }

        public Bundle getBundle() {
            preprocess();
            // Runs the processor's processing step and returns the resulting action's target only
            // when that target is a Bundle. No action, or any other target, gives null.
            process(true, false);
            if(action != null) {
                Object target = action.getTarget();
                if(target != null && target instanceof Bundle) {
                    return (Bundle)target;
                }
            }
            return null;
        }

        void doIfanliAction(IfanliAction action) {
            preprocess();
            handleIfanliAction(action);
        }
    }
}
