/*
 * Shows search suggestions in a list under the search box and turns taps on them into searches,
 * actions or logged events. The presenter is injected through setPresenter. It fills the list
 * through showAssociation, switches between the loading view and the list through showLoadingView
 * and hideLoadingView, and receives taps back through doSearch. initContentView, run from
 * onActivityCreated, creates the adapter, list and loading view, so onResume and the loading
 * methods depend on it having found the fragment's view. The instrumentation calls around the
 * lifecycle methods bracket each callback with a begin and an end record.
 */
package com.velrono.android.module.mainsearch.input.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.SearchResultBean;
import com.velrono.android.basicarc.model.bean.SuperfanActionBean;
import com.velrono.android.basicarc.ui.activity.base.BaseFragment;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockActivity;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.lib.R;
import com.velrono.android.module.emotion.EmotionLoadingView;
import com.velrono.android.module.emotion.EmotionSwitch;
import com.velrono.android.module.mainsearch.input.adapter.MainSearchEditAdapter;
import com.velrono.android.module.mainsearch.input.interfaces.GetSourceCallBack;
import com.velrono.android.module.mainsearch.input.interfaces.MainSearchEditContract;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.HashMap;
import java.util.List;

@NBSInstrumented
public class MainSearchEditFragment extends BaseFragment implements MainSearchEditContract.View {

    private static final String TAG = "MainSearchEditFragment";

    public NBSTraceUnit _nbs_trace;

    /**
     * Holds the suggestion rows and the current keyword; it stays null until initContentView runs,
     * which is why showAssociation and the item click check it.
     */
    private MainSearchEditAdapter mSuggestionAdapter;
    private ListView mListView;

    /**
     * Cached in onActivityCreated and used for the input method service, event logging and the
     * host progress bar.
     */
    private Activity mActivity;
    /**
     * Optional; when it returns a current source, that source's id is logged as "shop" with
     * suggestion clicks.
     */
    private GetSourceCallBack mGetSourceCallback;
    /**
     * Set by setPresenter and released in onDestroy; every doSearch call checks it for null first.
     */
    private MainSearchEditContract.Presenter mPresenter;
    private EmotionLoadingView mLoadingView;

    public static MainSearchEditFragment newInstance(Bundle args) {
        MainSearchEditFragment searchEditFragment = new MainSearchEditFragment();
        // With null args no arguments are set, so getArguments stays null for this instance.
        if (args != null) {
            searchEditFragment.setArguments(args);
        }
        return searchEditFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.velrono.android.module.mainsearch.input.ui.fragment.MainSearchEditFragment", container);
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_home_search_edit, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                "com.velrono.android.module.mainsearch.input.ui.fragment.MainSearchEditFragment");
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mActivity must be set before initContentView because the adapter is built with it.
        mActivity = getActivity();
        initContentView();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
                "com.velrono.android.module.mainsearch.input.ui.fragment.MainSearchEditFragment");
        super.onResume();
        // Keeps the list hidden while the loading view is up; in the shown code only
        // showLoadingView makes it visible, and only when EmotionSwitch is open.
        if (mLoadingView.getVisibility() != View.VISIBLE) {
            mListView.setVisibility(View.VISIBLE);
        }
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
                "com.velrono.android.module.mainsearch.input.ui.fragment.MainSearchEditFragment");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.destroy();
        }
    }

    private void initContentView() {
        View view = getView();
        // Without a view every field set below stays null.
        if (view == null) {
            return;
        }
        mListView = (ListView) view.findViewById(R.id.fragment_home_search_edit_list_view);
        // A null divider removes the separator lines between rows.
        mListView.setDivider(null);
        mSuggestionAdapter = new MainSearchEditAdapter(mActivity);
        mListView.setAdapter(mSuggestionAdapter);
        mSuggestionAdapter.setOnSuggestWordClickListener(new MainSearchEditAdapter.OnSuggestWordClickListener() {

            @Override
            public void onSuggestWordClick(CharSequence suggestWord1, CharSequence suggestWord2) {
                // Both words are required: for example "red" and an empty second word start no
                // search and log nothing.
                if (TextUtils.isEmpty(suggestWord2) || TextUtils.isEmpty(suggestWord1)) {
                    return;
                }
                if (mPresenter != null) {
                    // For "red" and "shoes" the search is "red shoes" with the tag
                    // "search_sug_tag", while the log below records "red,shoes".
                    mPresenter.doSearch(suggestWord1 + " " + suggestWord2, "search_sug_tag", true);
                }
                handleSoftInput();
                HashMap<String, String> param = new HashMap<>();
                param.put("wd", suggestWord1 + "," + suggestWord2);
                UserActLogCenter.onEvent(mActivity, "search_sug_hot_word", param);
            }
        });
        // handleSoftInput returns false, so the touch is not consumed: the keyboard hides and the
        // list still scrolls and delivers item clicks.
        mListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                return handleSoftInput();
            }
        });

        // Touches on empty space around the list also hide the keyboard.
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                return handleSoftInput();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Paired with onItemClickExit at the end; the body has no early return, so both
                // run on every click.
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                if (mSuggestionAdapter != null) {
                    final SearchResultBean searchResultBean = mSuggestionAdapter.getItem(position);
                    if (searchResultBean != null) {
                        //新增行为点击
                        SuperfanActionBean action = searchResultBean.getAction();
                        //搜索关键词
                        String wd = searchResultBean.getContent();
                        //如果是action动作
                        if (action != null) {
                            // A row with an action takes precedence over its keyword: it runs the
                            // action with the source tag "search_shop_and" and does not search or
                            // hide the keyboard.
                            Utils.doAction(getActivity(), action, "search_shop_and");
                            recordActionUserActLog(wd, searchResultBean.getTitle());
                        } else if (!TextUtils.isEmpty(wd)) {
                            if (mPresenter != null) {
                                mPresenter.doSearch(wd, "search_auto_complete", true);
                            }

                            // The keyboard is hidden even when no presenter is set.
                            handleSoftInput();
                            recordAssociationUserActLog(wd);
                        }
                    }
                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });

        // Looked up last, so onResume and the loading methods depend on this lookup having run.
        mLoadingView = (EmotionLoadingView) view.findViewById(R.id.loadingView);
    }

    /**
     * 礼包/活动
     *
     * @param keyWord
     * @param title
     */
    private void recordActionUserActLog(String keyWord, String title) {
        // Logs a "search_sug_click" event with type "huodong"; an empty keyword or title is left
        // out of the map instead of being sent as an empty value.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", "huodong");
        if (!TextUtils.isEmpty(keyWord)) {
            params.put("wd", keyWord);
        }
        if (!TextUtils.isEmpty(title)) {
            params.put("title", title);
        }
        // getCurrentSource is called twice, once for the null check and once for the id.
        if (mGetSourceCallback != null && mGetSourceCallback.getCurrentSource() != null) {
            params.put("shop", mGetSourceCallback.getCurrentSource().getId());
        }
        UserActLogCenter.onEvent(mActivity, "search_sug_click", params);
    }

    /**
     * Logs the same event name as action clicks but with type "normal", so the two kinds of click
     * are told apart by the type field.
     */
    private void recordAssociationUserActLog(String keyword) {
        // An empty keyword logs nothing; the click handler has already checked this before
        // calling.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("wd", keyword);
        param.put("type", "normal");
        if (mGetSourceCallback != null && mGetSourceCallback.getCurrentSource() != null) {
            param.put("shop", mGetSourceCallback.getCurrentSource().getId());
        }
        UserActLogCenter.onEvent(mActivity, "search_sug_click", param);
    }

    /**
     * Hides the keyboard from the window of the activity's focused view, only when the input
     * method is active and some view has focus; HIDE_NOT_ALWAYS leaves a keyboard that was shown
     * with SHOW_FORCED in place.
     */
    private boolean handleSoftInput() {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            if (mActivity.getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        // Always false, so touch listeners that return this value never consume the event.
        return false;
    }

    public void clearAssociation() {
        // Null keyword and null list pass straight to the adapter through showAssociation.
        showAssociation(null, null);
    }

    @Override
    public void setPresenter(MainSearchEditContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showAssociation(String kay, List<SearchResultBean> dataList) {
        VelronoLog.d(TAG, "showAssociation()");
        if (mSuggestionAdapter != null) {
            mSuggestionAdapter.setKeyWord(kay);
            mSuggestionAdapter.updateListData(dataList);
            mSuggestionAdapter.notifyDataSetChanged();
        }
    }

    public void setGetSourceCallback(GetSourceCallBack getSourceCallback) {
        mGetSourceCallback = getSourceCallback;
    }

    @Override
    public void showLoadingView() {
        // With the switch open, the loading view gets random content and the list turns INVISIBLE,
        // which keeps its layout space; otherwise only a BaseSherlockActivity host shows its own
        // progress bar.
        if (EmotionSwitch.isOpen()) {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.randomChangeContent();
            mListView.setVisibility(View.INVISIBLE);
        } else {
            if (mActivity instanceof BaseSherlockActivity) {
                ((BaseSherlockActivity) mActivity).showProgressBar();
            }
        }
    }

    @Override
    public void hideLoadingView() {
        if (EmotionSwitch.isOpen()) {
            // The list is made visible again here; onResume also restores it when the loading
            // view is not showing.
            mLoadingView.setVisibility(View.INVISIBLE);
            mListView.setVisibility(View.VISIBLE);
        } else {
            // A host that is not a BaseSherlockActivity gets no loading indicator, matching
            // showLoadingView.
            if (mActivity instanceof BaseSherlockActivity) {
                ((BaseSherlockActivity) mActivity).hideProgressBar();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and the end is recorded after it, so the record
        // spans the whole superclass call.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onPause() {
        // The pause record is made before super.onPause and includes whether the fragment is
        // currently visible.
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        // The start record comes before super.onStart and the end record after it, the same
        // bracketing used in onCreateView and onResume.
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(),
                "com.velrono.android.module.mainsearch.input.ui.fragment.MainSearchEditFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),
                "com.velrono.android.module.mainsearch.input.ui.fragment.MainSearchEditFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The visibility hint is recorded before the superclass applies it.
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
