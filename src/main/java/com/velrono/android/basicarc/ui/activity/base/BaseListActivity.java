/*
 * Paged list screen base: subclasses fetch pages in loadNextPage, report each result through
 * onPageArrive, and handle row taps in onContentItemClick. onPageArrive keeps curPage and
 * totalPage, and a footer row stays visible while more pages remain. The next page loads when the
 * footer is tapped or when scrolling reaches the end of a list that holds exactly curPage full
 * pages plus the footer.
 */
package com.velrono.android.basicarc.ui.activity.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.velrono.android.basicarc.ui.view.TangFontTextView;
import com.velrono.android.lib.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public abstract class BaseListActivity extends BaseSherlockSubActivity {

    /**
     * Rows per page; the scroll check assumes each loaded page adds exactly this many rows.
     */
    protected static final int PAGE_SIZE = 20;
    /**
     * Page numbers start at 1; onPageArrive resets to 1 on a fresh load and adds one for each next
     * page.
     */
    protected int curPage = 1;
    protected int totalPage = 0;
    protected LayoutInflater mInflater;
    protected ListView mListView;
    protected ProgressBar mProgressBar;
    protected LinearLayout mSubPanel;
    private View footer;
    protected String emptyString;
    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private boolean isReset;

    protected abstract void onContentItemClick(int position);

    protected abstract void loadNextPage(boolean nextPage);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_list_general);

        mInflater = LayoutInflater.from(this);
        mListView = (ListView) findViewById(android.R.id.list);

        View emptyView = findViewById(R.id.emptyView);
        mListView.setEmptyView(emptyView);
        findViewById(R.id.listLoadingBar).setVisibility(View.GONE);

        footer = mInflater.inflate(R.layout.listview_footer, null);
        // The footer is a selectable row, so taps on it reach the item listener, and it is counted
        // in getCount even while hidden.
        mListView.addFooterView(footer, null, true);
        footer.setVisibility(View.GONE);

        mProgressBar = (ProgressBar) findViewById(R.id.rectangleProgressBar);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView,
                                    View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                // the last row is the footer, which loads the next page
                if (position == mListView.getCount() - 1) {
                    loadNextPage(true);
                } else
                    onContentItemClick(position);
                NBSActionInstrumentation.onItemClickExit();
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // Example: after page 1 of 3, the adapter holds 20 rows plus the footer, so
                // totalItemCount 21 equals 1*20+1 and the next page loads; a short last page never
                // matches, so scrolling there loads nothing.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    if (totalItemCount > 0
                            && totalItemCount == curPage * PAGE_SIZE + 1
                            && curPage < totalPage) {
                        loadNextPage(true);
                    }
                }
            }
        });
    }

    protected void appendSubPanel(View sub) {
    }

    protected void onPageArrive(int recordCount, boolean nextPage) {
        if (nextPage)
            curPage++;
        else
            curPage = 1;

        // Example: 45 records give 45/20f = 2.25, rounded up to 3 pages; 0 records give 0 pages,
        // show the empty text and hide the footer.
        this.totalPage = (int) Math.ceil(recordCount / (PAGE_SIZE * 1f));

        if (recordCount == 0) {
            showEmptyText();
        }

        if (curPage < totalPage)
            footer.setVisibility(View.VISIBLE);
        else
            footer.setVisibility(View.GONE);
    }

    /**
     * This replaces the listener set in onCreate, so footer taps no longer load the next page and
     * onContentItemClick is no longer called.
     */
    protected void setOnClickListener(AdapterView.OnItemClickListener onClickListener) {
        mListView.setOnItemClickListener(onClickListener);
    }

    protected void setListAdapter(ListAdapter adapter) {
        mListView.setAdapter(adapter);
    }

    /**
     * Falls back to the msg_empty string resource when no custom text is set or it is empty.
     */
    protected void showEmptyText() {
        View emptyView = findViewById(R.id.emptyView);
        TangFontTextView emptyText = (TangFontTextView) emptyView.findViewById(R.id.itemsEmptyListView);
        if (TextUtils.isEmpty(emptyString))
            emptyText.setText(R.string.msg_empty);
        else
            emptyText.setText(emptyString);
    }

    protected void setEmptyText(String text) {
        this.emptyString = text;
        showEmptyText();
    }

    @Override
    public void showProgressBar() {
        // Shows both the rectangle bar and the list loading bar; hideProgressBar hides the same
        // two.
        mProgressBar.setVisibility(View.VISIBLE);
        findViewById(R.id.listLoadingBar).setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgressBar() {
        mProgressBar.setVisibility(View.GONE);
        findViewById(R.id.listLoadingBar).setVisibility(View.GONE);
    }

    public boolean isReset() {
        return isReset;
    }

    public void setReset(boolean reset) {
        isReset = reset;
    }
}
