/*
 * Shows the user's orders as a paged list filtered by a status type, with a header strip above it
 * that shows a notice fetched separately. BaseListFragment pulls pages through getListData, which
 * asks VelronoApi for orders of the current mStatusType. refresh calls loadNextPage with fixed
 * flags, and filterStatus changes the type before refreshing. Once the activity exists the
 * fragment starts a list load and a JumpRecordTask; on success the task fills the header text and
 * fades the header in. Lifecycle methods wrap the superclass calls with NBS tracing and session
 * hooks.
 */
package com.velrono.android.basicarc.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;

import com.velrono.android.basicarc.model.bean.JumpRecordBean;
import com.velrono.android.basicarc.model.bean.OrderBean;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.ui.activity.base.BaseListFragment;
import com.velrono.android.basicarc.ui.activity.task.FLGenericTask;
import com.velrono.android.basicarc.ui.adapter.OrderAdapter;
import com.velrono.android.basicarc.ui.view.TangFontTextView;
import com.velrono.android.lib.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.ArrayList;

import org.json.JSONException;

@NBSInstrumented
public class OrdersFragment extends BaseListFragment<OrderBean, OrderAdapter> {

    /**
     * Trace unit slot for the NBS instrumentation; no code in this class reads or writes it.
     */
    public NBSTraceUnit _nbs_trace;
    private View rootView;
    private View lly_jump_rec_head;
    private TangFontTextView iv_head_info;
    /**
     * Status filter passed to every order request; it stays 1 until filterStatus replaces it.
     */
    private int mStatusType = 1;
    /**
     * Holds the last list JumpRecordTask fetched; a JSON parse failure leaves the previous value
     * in place.
     */
    private ArrayList<JumpRecordBean> jumpRecordBeans;

    @Override
    protected OrderAdapter getAdapter() {
        // The adapter starts with an empty list.
        OrderAdapter adapter = new OrderAdapter(getActivity(), new ArrayList<OrderBean>());
        return adapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.velrono.android.basicarc.ui.fragment.OrdersFragment", container);
        // The header views are looked up in the view the base class returns, so that layout has to
        // contain lly_jump_rec_head.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        lly_jump_rec_head = rootView.findViewById(R.id.lly_jump_rec_head);
        iv_head_info = (TangFontTextView) lly_jump_rec_head.findViewById(R.id.iv_head_info);
        // The header is shown at once, before any notice has loaded; a successful JumpRecordTask
        // makes it visible again with a fade.
        lly_jump_rec_head.setVisibility(View.VISIBLE);
        // Removing the divider drops the separator lines between order rows.
        getListview().setDivider(null);
        getListview().setScrollingCacheEnabled(false);

        lly_jump_rec_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.velrono.android.basicarc.ui.fragment.OrdersFragment");
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list background comes from the order_bg_color resource of the host activity.
        mListView.setBackgroundColor(getActivity().getResources().getColor(R.color.order_bg_color));
        // The first page and the jump-record header are requested as soon as the activity exists.
        refresh();
        // The jump-record task is queued right after the list load, so the two requests run
        // independently.
        executeNewWork(new JumpRecordTask(getActivity()));
    }

    @Override
    protected BaseListFragment.ListData<OrderBean> getListData(int page, final int pagerSize) throws HttpException {
        // The status is read at call time, so after filterStatus the next page request uses the
        // new type; page and pagerSize come from the base class.
        return VelronoApi.getInstance(getActivity()).getUserOrders(mStatusType, page, pagerSize);
    }

    private void refresh() {
        loadNextPage(false, true, false);
    }

    public void filterStatus(int filterStatus) {
        // For example, filterStatus(2) stores 2 and then refreshes, so the orders requested next
        // are those with status 2.
        mStatusType = filterStatus;
        refresh();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and the create-end hook follows it.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    protected void onDataloaded() {

    }

    @Override
    public void onPause() {
        // The visibility at pause time is reported before super.onPause runs.
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        // Begin and end hooks bracket super.onResume so the session timing includes the superclass
        // work.
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.velrono.android.basicarc.ui.fragment.OrdersFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.velrono.android.basicarc.ui.fragment.OrdersFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.velrono.android.basicarc.ui.fragment.OrdersFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.velrono.android.basicarc.ui.fragment.OrdersFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }

    private class JumpRecordTask extends FLGenericTask<ArrayList<JumpRecordBean>> {

        public JumpRecordTask(Context context) {
            super(context);
        }

        @Override
        protected ArrayList<JumpRecordBean> getContent() throws HttpException {
            try {
                // A JSONException from the parse is caught below, while an HttpException is left
                // to propagate to the task.
                jumpRecordBeans = VelronoApi.getInstance(getActivity()).getJumpRecord();
                return jumpRecordBeans;
            } catch (JSONException e) {
                e.printStackTrace();
                // A null result is passed on; onSuccess treats null like an empty list.
                return null;
            }
        }

        @Override
        protected void onTaskBegin() {

        }

        @Override
        protected void onSuccess(ArrayList<JumpRecordBean> result) {
            // At least one record is needed; with null or an empty list the header keeps its
            // current text and visibility.
            if (result != null && result.size() >= 1) {
                iv_head_info.setText(result.get(0).getNotice_content());
                iv_head_info.setText(result.get(0).getNotices().get(0));
                lly_jump_rec_head.setVisibility(View.VISIBLE);
                // The fade runs from fully transparent to opaque over 2000 ms, and fillAfter keeps
                // the opaque end state after it finishes.
                AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
                alphaAnimation.setDuration(2000);
                alphaAnimation.setFillAfter(true);
                lly_jump_rec_head.setAnimation(alphaAnimation);
            }
        }

        @Override
        protected void onAnyError(int errCode, String message) {

        }

        @Override
        protected void onTaskFinished() {

        }
    }

}
