package com.velrono.android.module.superfan.ui.fragment;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velrono.android.basicarc.model.bean.BrandBean;
import com.velrono.android.basicarc.model.bean.BrandGroup;
import com.velrono.android.basicarc.model.bean.BrandStruct;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.network.requestParam.GetSuperfanBrandsParam;
import com.velrono.android.basicarc.ui.activity.task.FLGenericTask;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.imageloader.ImageUtil;
import com.velrono.android.lib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of brand sales (one page of brands): the brands of the tab's list, named by the scheme
 * set on the fragment ("sflast" for the ones that ended, "sfnext" for the coming ones) or by the
 * native page the tab's action opens. A click opens the brand.
 */
public class BrandsFragment extends BaseSuperfanFragment {

    private static final String BRANDS_API = "http://api.host.example/app/v3/sf/brands.htm";

    private String mScheme;
    private final List<BrandBean> mBrands = new ArrayList<>();
    private BrandsAdapter mAdapter;
    private GetBrandsTask mTask;

    /** The brand list to show, as named in the router links (e.g. "sflast"). */
    public void setScheme(String scheme) {
        mScheme = scheme;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        listView.setBackgroundColor(Color.parseColor("#f5f5f5"));
        mAdapter = new BrandsAdapter();
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BrandBean brand = mBrands.get(position);
                if (brand.getAction() != null) {
                    Utils.doAction(getActivity(), brand.getAction(), null);
                }
            }
        });
        return listView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mTask == null && mBrands.isEmpty()) {
            mTask = new GetBrandsTask();
            mTask.execute2();
        }
    }

    @Override
    public void onDestroy() {
        if (mTask != null) {
            mTask.cancelAndClean();
            mTask = null;
        }
        super.onDestroy();
    }

    /** The list's name: the scheme set, else the native page name of the tab's action. */
    private String getListName() {
        if (!TextUtils.isEmpty(mScheme)) {
            return mScheme;
        }
        if (mUiTabBean != null && mUiTabBean.getAction() != null && mUiTabBean.getAction().getLink() != null) {
            return Uri.parse(mUiTabBean.getAction().getLink()).getQueryParameter("name");
        }
        return mUiTabBean == null ? null : mUiTabBean.getKey();
    }

    private class GetBrandsTask extends FLGenericTask<BrandStruct> {
        private final String mPos = getListName();

        GetBrandsTask() {
            super(getActivity().getApplicationContext());
        }

        @Override
        protected BrandStruct getContent() throws HttpException {
            GetSuperfanBrandsParam param = new GetSuperfanBrandsParam(ctx);
            param.setPos(mPos);
            param.setApi(BRANDS_API);
            return VelronoApi.getInstance(ctx).getSuperfanBrands(param);
        }

        @Override
        protected void onSuccess(BrandStruct result) {
            mTask = null;
            mBrands.clear();
            if (result != null && result.getBrandGroups() != null) {
                for (BrandGroup group : result.getBrandGroups()) {
                    mBrands.addAll(group.getBrands(false));
                }
            }
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }

        @Override
        protected void onAnyError(int errorCode, String errorMsg) {
            mTask = null;
        }
    }

    private class BrandsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mBrands.size();
        }

        @Override
        public BrandBean getItem(int position) {
            return mBrands.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                row = new LinearLayout(parent.getContext());
                row.setOrientation(LinearLayout.VERTICAL);
                row.setBackgroundColor(Color.WHITE);
                int padding = Utils.dip2px(parent.getContext(), 10);
                row.setPadding(padding, padding, padding, padding);
                ImageView image = new ImageView(parent.getContext());
                image.setAdjustViewBounds(true);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setBackgroundResource(R.drawable.brand_card_picture);
                row.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        Utils.dip2px(parent.getContext(), 150)));
                TextView name = new TextView(parent.getContext());
                name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                name.setTextColor(Color.parseColor("#333333"));
                row.addView(name);
            }
            BrandBean brand = getItem(position);
            ImageView image = (ImageView) row.getChildAt(0);
            image.setImageDrawable(null);
            if (brand.getNewMainImg() != null && brand.getNewMainImg().getUrl() != null) {
                ImageUtil.with(parent.getContext()).displayImage(image, brand.getNewMainImg().getUrl());
            }
            String discount = brand.getDiscount();
            ((TextView) row.getChildAt(1)).setText(TextUtils.isEmpty(discount) ? brand.getName()
                    : brand.getName() + "  " + discount);
            return row;
        }
    }
}
