/*
 * Shows a scrolling list of suggestion rows for the keywords being typed, mixing ad rows and
 * keyword rows, and hides the soft keyboard when the list or the empty area is touched. A
 * presenter is handed in through setPresenter, started in onActivityCreated once the list is
 * wired, and released in onDestroyView. The presenter pushes results through showAssociation,
 * which stores the keywords and rows in fields that the inner adapter reads on every redraw.
 * Clicks on rows go back to the presenter as an ad action or a search. Each lifecycle method is
 * wrapped in performance-tracing session calls.
 */
package com.velrono.android.module.superfan.search.input.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.velrono.android.basicarc.ui.activity.base.BaseFragment;
import com.velrono.android.lib.R;
import com.velrono.android.module.superfan.search.input.interfaces.SFSearchEditContract;
import com.velrono.android.module.superfan.search.input.model.bean.SFSearchAssociationBean;
import com.velrono.android.module.superfan.search.input.ui.bean.AssociationUIItem;
import com.velrono.android.module.superfan.search.input.ui.bean.SFSearchAssociationUIBean;
import com.velrono.android.module.superfan.search.input.ui.view.SFSearchInputAdView;
import com.velrono.android.module.superfan.search.input.ui.view.SFSearchInputAssociationView;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class SFSearchEditFragment extends BaseFragment implements SFSearchEditContract.View {

    public NBSTraceUnit _nbs_trace;
    /**
     * Set in onActivityCreated and used as the context for row views and for the input-method
     * service, so those paths need it set first.
     */
    private Activity mHost;
    /**
     * May stay null; every call through it is guarded.
     */
    private SFSearchEditContract.Presenter mPresenter;
    private ListView mListView;
    private SFSearchEditAdapter mAdapter;
    /**
     * Keywords of the last showAssociation call, passed to each keyword row when it is filled;
     * null after clearAssociation.
     */
    private String mKeyWords;
    /**
     * Current rows; null means an empty list, not an error.
     */
    private SFSearchAssociationUIBean mData;

    /**
     * A null bundle leaves the fragment without arguments instead of setting an empty one.
     */
    public static SFSearchEditFragment newInstance(Bundle args) {
        SFSearchEditFragment fragment = new SFSearchEditFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }


    @Override
    public void setPresenter(@NonNull SFSearchEditContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(),
                "com.velrono.android.module.superfan.search.input.ui.fragment.SFSearchEditFragment", container);
        // Passing false for attachToRoot leaves adding the view to the container to the fragment
        // manager.
        View view = inflater.inflate(R.layout.fragment_sfsearch_input_edit, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(),
                "com.velrono.android.module.superfan.search.input.ui.fragment.SFSearchEditFragment");
        return view;
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(),
                "com.velrono.android.module.superfan.search.input.ui.fragment.SFSearchEditFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(this.getClass().getName(),
                "com.velrono.android.module.superfan.search.input.ui.fragment.SFSearchEditFragment");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter field is kept after destory, so if onActivityCreated runs again it calls
        // init on the same presenter.
        if (mPresenter != null) {
            mPresenter.destory();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mHost = getActivity();
        // The adapter must exist before initContentView hands it to the list, and presenter init
        // comes last so a result it delivers at once finds the adapter in place.
        mAdapter = new SFSearchEditAdapter();
        initContentView();
        if (mPresenter != null) {
            mPresenter.init();
        }
    }

    private void initContentView() {
        View view = getView();
        // Without a root view there is no list to wire, and mListView stays null.
        if (view == null) {
            return;
        }
        mListView = view.findViewById(R.id.fragment_sfsearch_list_view);
        mListView.setAdapter(mAdapter);
        // Touching the list or the empty area dismisses the keyboard without consuming the event
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return hideSoftInput();
            }
        });
        // The same handler on the root view catches touches outside the rows, such as the space
        // below the last item.
        view.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return hideSoftInput();
            }
        });
    }

    /**
     * Returns false in every case, so the touch still reaches the list for scrolling and row
     * clicks; hiding the keyboard is only a side effect.
     */
    private boolean hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) mHost.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = mHost.getCurrentFocus();
        // The window token comes from the focused view, so with nothing focused there is no token
        // to hide against and the call is skipped.
        if (imm.isActive() && focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return false;
    }


    @Override
    public void showAssociation(String keyWords, SFSearchAssociationUIBean data) {
        // Both fields are replaced before the redraw so the adapter never pairs new keywords with
        // old rows. Before onActivityCreated the adapter is null; the data is kept and shown once
        // the list is given the adapter.
        mKeyWords = keyWords;
        mData = data;
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Passing nulls makes getCount return 0, so the list empties on the next redraw.
     */
    public void clearAssociation() {
        this.showAssociation(null, null);
    }

    /**
     * Reads mData and mKeyWords from the fragment on each call, so it holds no rows of its own and
     * follows whatever showAssociation last stored.
     */
    private class SFSearchEditAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mData == null ? 0 : mData.getItemCount();
        }

        @Override
        public AssociationUIItem getItem(int i) {
            return mData == null ? null : mData.getItem(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Returns the item's own type, which getView switches on: 1 builds an ad row, 2 a keyword
         * row. A missing item falls back to the base class value.
         */
        @Override
        public int getItemViewType(int position) {
            AssociationUIItem item = getItem(position);
            if (item != null) {
                return item.getViewType();
            }
            return super.getItemViewType(position);
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // For example, a row of type 2 reuses the given view only if it is already a keyword
            // row, fills it with mKeyWords and the element, and sets a listener that starts a
            // search.
            int viewType = getItemViewType(i);
            final AssociationUIItem item = getItem(i);
            switch (viewType) {
                case 1:
                    // The instanceof test also rejects a recycled view built for the other type,
                    // which must not be cast.
                    if (view == null || !(view instanceof SFSearchInputAdView)) {
                        view = new SFSearchInputAdView(mHost);
                    }
                    SFSearchInputAdView adView = (SFSearchInputAdView) view;
                    adView.updateData((SFSearchAssociationBean.AdElement) item.getItem());
                    // The listener is set again on each bind so a reused view acts on its current
                    // item, not the one it showed before.
                    adView.setClickListener(new SFSearchInputAdView.OnAdClickListener() {
                        @Override
                        public void onAdClick() {
                            if (mPresenter != null) {
                                mPresenter.doADAction(((SFSearchAssociationBean.AdElement) item.getItem()).getAction());
                            }
                        }
                    });
                    break;
                case 2:
                    if (view == null || !(view instanceof SFSearchInputAssociationView)) {
                        view = new SFSearchInputAssociationView(mHost);
                    }
                    SFSearchInputAssociationView associationView = (SFSearchInputAssociationView)view;
                    associationView.updateData(mKeyWords, (SFSearchAssociationBean.AssociationElement) item.getItem());
                    associationView.setClickListener(new SFSearchInputAssociationView.OnAssociationClickListener() {
                        @Override
                        public void onAssociationClick(String keyword, String data) {
                            // A row with no keyword does nothing on click.
                            if (TextUtils.isEmpty(keyword)) {
                                return;
                            }
                            if (mPresenter != null) {
                                mPresenter.doSearch(keyword, data, true);
                            }
                        }
                    });
                    break;
            }
            return view;
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the whole creation falls inside the measured
        // span.
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
    }
    @Override
    public void onPause() {
        // isVisible is read before super.onPause and sent with the pause event.
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(), isVisible());
        super.onPause();
    }
    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(),
                "com.velrono.android.module.superfan.search.input.ui.fragment.SFSearchEditFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(),
                "com.velrono.android.module.superfan.search.input.ui.fragment.SFSearchEditFragment");
    }
    @Override
    public void setUserVisibleHint(boolean visible) {
        // The visibility hint is reported to tracing before the base class records it.
        NBSFragmentSession.setUserVisibleHint(visible, this.getClass().getName());
        super.setUserVisibleHint(visible);
    }
}
