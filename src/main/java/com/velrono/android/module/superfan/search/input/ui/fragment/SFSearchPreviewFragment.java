/*
 * Shows a search preview list of history tags, hot words and ad posters, filled by a presenter
 * through the SFSearchPreviewContract.View callbacks. The presenter is set with setPresenter and
 * told to init in onActivityCreated, after the list and adapter exist; its showHistory,
 * showHotwords and showAdImage calls add PreviewUIItem rows to mDatas and refresh the adapter. The
 * adapter binds ad rows to poster views and all other rows to tag group views, and routes tag
 * taps, ad taps and clear-history confirmation back to the presenter while logging user action
 * events. Touching the list or the root view hides the soft keyboard. The NBS calls wrap the
 * lifecycle methods for tracing.
 */
package com.velrono.android.module.superfan.search.input.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.velrono.android.basicarc.interfaces.OnClickListener;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.Advertisement;
import com.velrono.android.basicarc.model.bean.SearchHotWordsBean;
import com.velrono.android.basicarc.model.bean.SearchResultBean;
import com.velrono.android.basicarc.model.bean.SuperfanActionBean;
import com.velrono.android.basicarc.model.bean.actionlog.BtnEventParam;
import com.velrono.android.basicarc.model.bean.actionlog.DisplayEventParam;
import com.velrono.android.basicarc.ui.activity.base.BaseFragment;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockActivity;
import com.velrono.android.basicarc.ui.view.RoundTagGroup;
import com.velrono.android.basicarc.ui.view.SearchInputItemView;
import com.velrono.android.basicarc.ui.widget.dialog.BaseDialog;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.lib.R;
import com.velrono.android.module.mainsearch.ui.view.SearchPreOperationView;
import com.velrono.android.module.superfan.search.input.interfaces.SFSearchPreviewContract;
import com.velrono.android.module.superfan.search.input.ui.bean.PreviewUIItem;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@NBSInstrumented
public class SFSearchPreviewFragment extends BaseFragment implements SFSearchPreviewContract.View {

    public NBSTraceUnit _nbs_trace;

    /**
     * Host activity, assigned in onActivityCreated and used for system services, new row views,
     * actions and dialogs; it is null before that point.
     */
    private Activity mHost;

    /**
     * Rows shown by the adapter in display order; created in onActivityCreated, so the show
     * callbacks must not arrive earlier.
     */
    private List<PreviewUIItem> mDatas;
    private ListView mListView;
    private SFSearchPreviewAdapter mAdapter;
    /**
     * Keyed by PreviewUIItem type; a present entry means the display event for that type was
     * already sent by this fragment instance.
     */
    private SparseArray<Boolean> mDisplayRecords = new SparseArray<>(2);

    /**
     * Can stay null; every use is guarded, so without a presenter the list shows nothing and taps
     * only log events.
     */
    private SFSearchPreviewContract.Presenter mPresenter;

    /**
     * A null bundle leaves the fragment's arguments unset rather than setting an empty Bundle.
     */
    public static SFSearchPreviewFragment newInstance(Bundle bundle) {
        SFSearchPreviewFragment fragment = new SFSearchPreviewFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The begin and end calls bracket the inflate so the traced span covers only the layout
        // inflation.
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.velrono.android.module.superfan.search.input.ui.fragment.SFSearchPreviewFragment", container);
        View view = inflater.inflate(R.layout.fragment_sfsearch_input_preview, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                "com.velrono.android.module.superfan.search.input.ui.fragment.SFSearchPreviewFragment");
        return view;
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
                "com.velrono.android.module.superfan.search.input.ui.fragment.SFSearchPreviewFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
                "com.velrono.android.module.superfan.search.input.ui.fragment.SFSearchPreviewFragment");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the span also covers the base class's creation
        // work.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(),
                "com.velrono.android.module.superfan.search.input.ui.fragment.SFSearchPreviewFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),
                "com.velrono.android.module.superfan.search.input.ui.fragment.SFSearchPreviewFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onDestroyView() {
        // Tells the presenter to release its work when the view goes away; the reference is kept,
        // so a later onActivityCreated calls init on the same presenter again.
        super.onDestroyView();
        if (mPresenter != null) {
            mPresenter.destory();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mHost = getActivity();
        // A fresh empty list on each view creation, so rows from an earlier view are not carried
        // over.
        mDatas = new ArrayList<>();
        mAdapter = new SFSearchPreviewAdapter();

        // The list must be set up before init, since the presenter may call the show methods
        // straight away and those touch mAdapter.
        initContentView();
        if (mPresenter != null) {
            mPresenter.init();
        }
    }

    private void initContentView() {
        // Returns early with no view; mListView then stays unset and the touch listeners are not
        // installed.
        View view = getView();
        if (view == null) {
            return;
        }

        mListView = (ListView) view.findViewById(R.id.fragment_sfsearch_list_view);
        mListView.setAdapter(mAdapter);

        // Both the list and the root view hide the keyboard on touch, so taps on list rows and on
        // empty space below the list each close it.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return hideSoftInput();
            }
        });

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return hideSoftInput();
            }
        });
    }

    /**
     * Hides the keyboard for whichever view has focus in the host window.
     */
    private boolean hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) mHost.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = mHost.getCurrentFocus();
        // Without a focused view there is no window token to pass, so nothing is hidden.
        if (imm.isActive() && focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // Returning false leaves the touch unconsumed, so the list still scrolls and rows still
        // receive clicks.
        return false;
    }

    /**
     * A non-empty list appends a new history row at the end; an empty or null list removes the
     * existing history row, so clearing history shrinks the list.
     */
    @Override
    public void showHistory(List<SearchResultBean> list) {
        if (list != null && list.size() > 0) {
            mDatas.add(new PreviewUIItem(list));
        } else {
            clearHistoryItem();
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Null, missing or empty hot word data adds nothing and skips the refresh.
     */
    @Override
    public void showHotwords(SearchHotWordsBean hotwords) {
        if (hotwords == null || hotwords.getHotWord() == null || hotwords.getHotWord().size() == 0) {
            return;
        }
        mDatas.add(new PreviewUIItem(hotwords));
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Ads are inserted at index i rather than appended, so they lead the list in their given
     * order: with rows [history, hot] and ads A and B the list becomes [A, B, history, hot].
     */
    @Override
    public void showAdImage(List<Advertisement> adimages) {
        if (adimages == null || adimages.size() == 0) {
            return;
        }
        for (int i = 0; i < adimages.size(); ++i) {
            mDatas.add(i, new PreviewUIItem(adimages.get(i)));
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Removes only the first history row found.
     */
    private void clearHistoryItem() {
        if (mDatas == null) {
            return;
        }

        for (PreviewUIItem item : mDatas) {
            if (item != null && item.getType() == PreviewUIItem.TYPE_HISTORY) {
                // The break right after remove is required: continuing the for-each over a list
                // just modified would throw ConcurrentModificationException.
                mDatas.remove(item);
                break;
            }
        }
    }

    @Override
    public void setPresenter(@NonNull SFSearchPreviewContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Uses two view types so the ListView recycles poster views and tag views separately.
     */
    private class SFSearchPreviewAdapter extends BaseAdapter {
        private final int VIEW_TYPE_INPUT_ITEM = 0;
        private final int VIEW_TYPE_ADIMAGE = 1;
        private final int VIEW_TYPE_COUNT = 2;

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public Object getItem(int i) {
            return mDatas.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public int getViewTypeCount() {
            return VIEW_TYPE_COUNT;
        }

        /**
         * TYPE_AD rows map to view type 1 and every other type maps to 0; both values must stay
         * below VIEW_TYPE_COUNT.
         */
        @Override
        public int getItemViewType(int position) {
            final PreviewUIItem previewUIItem = (PreviewUIItem) getItem(position);
            if (previewUIItem.getType() == PreviewUIItem.TYPE_AD) {
                return VIEW_TYPE_ADIMAGE;
            } else {
                return VIEW_TYPE_INPUT_ITEM;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rootView;
            final PreviewUIItem item = (PreviewUIItem) getItem(position);

            if (getItemViewType(position) == VIEW_TYPE_ADIMAGE) {
                rootView = convertView;
                // The instanceof check stops a recycled view of the other kind from being cast, in
                // case a caller passes one.
                if (rootView == null || !(rootView instanceof SearchPreOperationView)) {
                    rootView = new SearchPreOperationView(mHost);
                }
                SearchPreOperationView searchAdImageView = (SearchPreOperationView) rootView;
                searchAdImageView.updatePoster(item.getImageBean());

                // Runs on every bind of an ad row, including rebinds while scrolling, not just
                // once per ad.
                if (mPresenter != null) {
                    mPresenter.handleAdDisplayCallbacks(item);
                }

                // A new listener is set on each bind so the click acts on the item bound now, not
                // on whichever item the recycled view showed before.
                searchAdImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NBSActionInstrumentation.onClickEventEnter(view, this);
                        if (item != null) {
                            // Only the first action of an ad item is run; the log event records
                            // typ "pic" with the ad id.
                            final SuperfanActionBean actionBean = item.getActionList().get(0);
                            if (actionBean != null) {
                                Utils.doAction(mHost, actionBean, "search_shop_and");
                                HashMap<String, String> map = new HashMap<>();
                                map.put("typ", "pic");
                                map.put("ids", String.valueOf(item.getAdid()));
                                UserActLogCenter.onEvent(mHost, "search_footprint_click", map);
                            }

                            if (mPresenter != null) {
                                mPresenter.handleAdClickCallbacks(item);
                            }
                        }
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });

            } else {
                rootView = convertView;
                // History, hot word and any other non-ad rows share this view; its clear button,
                // row limit, title and tags come from the item.
                if (rootView == null || !(rootView instanceof SearchInputItemView)) {
                    rootView = new SearchInputItemView(mHost);
                }
                final SearchInputItemView history = (SearchInputItemView) rootView;

                if (item != null) {
                    history.setClearBtnVisibility(item.isShowClear());
                    history.setRoundGroupMaxRow(item.getMaxLineNum());
                    history.setTitle(item.getItemTitle());
                    history.updateContent(item.getTagList());
                    // The listener is replaced on each bind, so item and its type always refer to
                    // the row currently shown.
                    history.setOnSearchTagClickLinsener(new SearchInputItemView.OnSearchTagClickListener() {
                        @Override
                        public void onSearchTagClick(String keyword, int position) {
                            // Taps on empty keywords are ignored before logging, so they produce
                            // neither an event nor a search.
                            if (TextUtils.isEmpty(keyword)) {
                                return;
                            }
                            // Rapid repeated taps are dropped so one tap cannot start two searches
                            // or actions.
                            if (Utils.isFastDoubleClick()) {
                                return;
                            }

                            onClickEvent(item.getType(), keyword);

                            if (mPresenter != null) {

                                // a tag with its own action runs it; otherwise a plain search is made
                                boolean isNeedSearch = true;
                                // Example: a row with three actions and a tap at position 3 falls
                                // outside the action list, so doSearch runs with the keyword; at
                                // position 1 with a non-null action, doSearch runs only if
                                // doRecHotWordsAction returns false.
                                if (isExistedAction(item, position)) {
                                    final SuperfanActionBean actionBean = item.getActionList().get(position);
                                    if (mPresenter.doRecHotWordsAction(actionBean)) {
                                        isNeedSearch = false;
                                    }
                                }

                                if (isNeedSearch) {
                                    mPresenter.doSearch(keyword, item.getType());
                                }
                            }
                        }

                        // Only logs and asks for confirmation; history is cleared later, if at
                        // all, by the dialog's OK button.
                        @Override
                        public void onClearHistory() {
                            final BtnEventParam param = new BtnEventParam();
                            param.setUuid(getActivityUuid());
                            param.setBtnName("sf_search_recycle");
                            UserActLogCenter.onEvent(getContext(), param);

                            UserActLogCenter.onEvent(getContext(), "clean_history");
                            new ConfirmDialog(mHost).show();
                        }
                    });

                    // Display logging happens on bind, once per row type, guarded by
                    // mDisplayRecords.
                    recordDisplay(item);
                }
            }

            return rootView;
        }

    }

    private void recordDisplay(PreviewUIItem item) {
        // The type is marked before the ids check, so a type whose first bind has no tags sends no
        // display event on later binds either.
        if (mDisplayRecords.get(item.getType()) == null) {
            mDisplayRecords.put(item.getType(), true);
            final DisplayEventParam param = new DisplayEventParam();
            param.setSubEventId("sfsearchedit");
            final String ids = getDisplayIds(item);
            param.setIds(ids);

            if (!TextUtils.isEmpty(ids)) {
                UserActLogCenter.onEvent(getActivity(), param);
            }
        }
    }

    /**
     * Joins tag texts with a per-type suffix, ":a" for history and ":p" for hot words and none
     * otherwise; history tags "x" and "y" give "x:a,y:a".
     */
    private String getDisplayIds(PreviewUIItem item) {
        final List<RoundTagGroup.SimpleTag> list = item.getTagList();
        if (list == null || list.size() == 0) {
            return "";
        }

        final StringBuilder sb = new StringBuilder();
        String split = "";
        if (item.getType() == PreviewUIItem.TYPE_HISTORY) {
            split = ":a";
        } else if (item.getType() == PreviewUIItem.TYPE_HOTWORDS) {
            split = ":p";
        }

        for (RoundTagGroup.SimpleTag tag : list) {
            sb.append(tag.text).append(split).append(",");
        }

        // Each tag adds a trailing comma, so the last character is cut; a non-empty tag list
        // always makes sb non-empty here.
        if (sb.length() > 0) {
            return sb.substring(0, sb.length() - 1);
        } else {
            return "";
        }
    }

    /**
     * True only when position indexes a non-null entry of the row's action list; a null list or an
     * out-of-range position gives false.
     */
    private boolean isExistedAction(PreviewUIItem item, int position) {
        if (item.getActionList() == null) {
            return false;
        }

        if (position >= 0 && position < item.getActionList().size()) {
            return item.getActionList().get(position) != null;
        }
        return false;
    }

    /**
     * Null when the fragment is detached or its activity is not a BaseSherlockActivity; the event
     * params then carry a null uuid.
     */
    private String getActivityUuid() {
        final FragmentActivity activity = getActivity();

        if (activity != null && activity instanceof BaseSherlockActivity) {
            return ((BaseSherlockActivity) activity).getUUID();
        } else {
            return null;
        }
    }

    /**
     * Logs a tag tap with the keyword under "wd"; the button name depends on the numeric type.
     */
    private void onClickEvent(int type, String text) {
        final BtnEventParam param = new BtnEventParam();
        param.setUuid(getActivityUuid());
        param.put("wd", text);

        // Type 1 also sends a separate "search_via_history" event with the keyword, type 2 only
        // names the button, and any other type sends the event with no button name set.
        if (type == 1) {
            param.setBtnName("sf_search_his");

            final Map<String, String> map = new HashMap<>();
            map.put("wd", text);

            UserActLogCenter.onEvent(getContext(), "search_via_history", map);
        } else if (type == 2) {
            param.setBtnName("sf_search_hot");
        }
        UserActLogCenter.onEvent(mHost, param);
    }

    /**
     * Confirmation for clearing history; only the OK button reaches the presenter.
     */
    public class ConfirmDialog extends BaseDialog {

        public ConfirmDialog(Context context) {
            super(context, null);
            // Back closes the dialog without clearing, the same as cancel.
            setOnBackListener(new OnClickListener() {
                @Override
                public void onClick() {
                    dismissWithoutAnimation();
                }
            });
        }

        @Override
        protected void initViews(View rootView) {
            // Clears through the presenter first, then closes the dialog; the history row itself
            // is removed when the presenter reports an empty list through showHistory.
            rootView.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    if (mPresenter != null) {
                        mPresenter.clearHistory();
                    }
                    dismissWithoutAnimation();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            rootView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    dismissWithoutAnimation();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        @Override
        protected View getContentView() {
            // Inflated without a parent, so layout params from the root of the layout file are not
            // applied.
            return LayoutInflater.from(context).inflate(R.layout.dialog_confirm_delete_history, null);
        }
    }

}
