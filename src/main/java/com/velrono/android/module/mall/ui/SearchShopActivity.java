package com.velrono.android.module.mall.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockActivity;
import com.velrono.android.basicarc.ui.activity.task.FLGenericTask;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.module.mall.model.MallDataBean;
import com.velrono.android.module.mall.model.MallSearchParam;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the shops with rebates; tapping a shop opens its link.
 */
public class SearchShopActivity extends BaseSherlockActivity {

    private final List<MallDataBean.Mall> mMalls = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        final EditText input = new EditText(this);
        input.setHint("搜索商城");
        input.setSingleLine(true);
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                search(v.getText().toString().trim());
                return true;
            }
        });
        root.addView(input, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ListView list = new ListView(this);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Utils.openVelronoScheme(SearchShopActivity.this, mMalls.get(position).link);
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    private void search(final String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        executeNewWork(new FLGenericTask<MallDataBean>(this) {
            @Override
            protected MallDataBean getContent() throws HttpException {
                return VelronoApi.getInstance(ctx).mallSearch(new MallSearchParam(ctx, keyword, 1));
            }

            @Override
            protected void onSuccess(MallDataBean result) {
                mMalls.clear();
                mAdapter.clear();
                if (result != null) {
                    for (MallDataBean.Mall mall : result.getMalls()) {
                        mMalls.add(mall);
                        mAdapter.add(TextUtils.isEmpty(mall.fanli) ? mall.name : mall.name + "  " + mall.fanli);
                    }
                }
                if (mMalls.isEmpty()) {
                    Toast.makeText(SearchShopActivity.this, "没有找到相关商城", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            protected void onAnyError(int errorCode, String errorMsg) {
                Toast.makeText(SearchShopActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
