/*
 * Shows the superfan search screen's brand list, grouped by letter, with a side index bar, and
 * loads the data only once the fragment becomes visible. runAfterFragmentVisible creates a data
 * provider whose cached or remote results go into the adapter. updateIndex then copies the
 * adapter's letters onto the bar. Touching the bar calls onIndexChange, which shows or fades a
 * floating letter and jumps the list to that letter's group. Scrolling moves the bar's highlight
 * and reports an estimated vertical offset to an optional listener. A progress toast is shown and
 * hidden around fetches only while the host is a BaseSfActivity.
 */
package com.velrono.android.module.superfan.ui.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.velrono.android.basicarc.interfaces.SuperfanFragmentInterface;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.SFSearchBrandDataProvoider;
import com.velrono.android.basicarc.model.bean.LetterIndex;
import com.velrono.android.basicarc.model.bean.SuperfandAllBrandItemBean;
import com.velrono.android.basicarc.model.bean.SuperfandAllBrandList;
import com.velrono.android.basicarc.model.bean.TabBean;
import com.velrono.android.basicarc.ui.activity.base.BaseFragment;
import com.velrono.android.basicarc.ui.activity.base.BaseSfActivity;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockActivity;
import com.velrono.android.basicarc.ui.activity.widget.CustomToast;
import com.velrono.android.basicarc.ui.adapter.SuperfanBrandLetterAdapter;
import com.velrono.android.basicarc.ui.view.LetterIndexBar;
import com.velrono.android.basicarc.ui.view.TangFontTextView;
import com.velrono.android.basicarc.util.VelronoToast;
import com.velrono.android.basicarc.util.LcGroup;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.lib.R;
import com.velrono.android.module.model.DataProviderCallback;
import com.velrono.android.module.superfan.activity.SuperfanSearchActivity;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@NBSInstrumented
public class SuperfanSearchBrandsFragment extends BaseFragment implements SuperfanFragmentInterface, LetterIndexBar.OnIndexChangeListener {

    public NBSTraceUnit _nbs_trace;

	private ListView mListView;

	private LetterIndexBar mLetterIndexBar;
	private SuperfanBrandLetterAdapter mAdapter;
    private Animator mAnimator;

	private InputMethodManager mInputMethodManager;
    private SFSearchBrandDataProvoider mProvider;

    private TangFontTextView mTvIndex;
    /**
     * Holds the last state seen by onScrollStateChanged. onScroll moves the bar only while this is
     * not idle, so list movement while idle, such as from setSelection in onIndexChange, does not
     * overwrite the letter the user picked.
     */
    private int currentScrollState;
    private SuperfanFragmentInterface.FragmentScollListener mFragmentScollListener;
    /**
     * Maps adapter position to row height, filled by getScrollY each time a row is the first one
     * visible. Rows never seen at the top add nothing, so the offset built from it is an estimate.
     */
    private SparseArray<Integer> listViewItemHeights = new SparseArray<Integer>();

    /**
     * Created on first use by showLoading and reused after that. It stays null until a fetch
     * begins, so hideLoading must check it.
     */
    CustomToast mCustomToast;

    @Override
	public void runAfterFragmentVisible() {
        // The null check makes loading happen once per fragment instance. Later visibility calls
        // reuse the provider and start no new request.
        if (mProvider == null) {
            mProvider = new SFSearchBrandDataProvoider(getActivity());
            mProvider.loadSearchBrand(new DataProviderCallback<SuperfandAllBrandList>() {

                @Override
                public void onRemoteDataSuccess(SuperfandAllBrandList obj) {
                    onUpdateUIWithData(obj);
                }

                @Override
                public void onCacheDataSuccess(SuperfandAllBrandList obj) {
                    // Cached data is enough to fill the list, so the progress toast is hidden at
                    // once. A later remote result passes through onUpdateUIWithData again and
                    // refreshes the adapter.
                    if (getActivity() != null && getActivity() instanceof BaseSfActivity) {
                        hideLoading();
                    }
                    onUpdateUIWithData(obj);
                }

                @Override
                public void onFeatchDataFinished() {
                    // The isVisible check also appears in onFeatchDataBegin, so the toast is only
                    // managed while this page is on screen.
                    if (getActivity() != null && getActivity() instanceof BaseSfActivity && isVisible()) {
                        hideLoading();
                    }
                }

                @Override
                public void onFeatchDataError(int errorCode, String errorMessage) {
                    // An error with a null or empty message produces no feedback at all.
                    if (!TextUtils.isEmpty(errorMessage)) {
                        VelronoToast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFeatchDataBegin() {
                    if (getActivity() != null && getActivity() instanceof BaseSfActivity && isVisible()) {
                        showLoading();
                    }
                }

                // The adapter is updated only when the list and its other-brands part are present,
                // but updateIndex runs every time, so the bar always reflects the adapter's
                // current letters.
                public void onUpdateUIWithData(SuperfandAllBrandList brandList) {
                    if (brandList != null && brandList.getOtherBrands() != null) {
                        mAdapter.notifyDataChanged(brandList);
                    }
                    updateIndex();
                }

            });
        }
	}

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser,getClass().getName());
        // Leaving the page hides any progress toast so it does not stay over another tab. It is
        // not shown again when the page returns.
        if (!isVisibleToUser && getActivity() != null && getActivity() instanceof BaseSfActivity) {
            hideLoading();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onTouch() {

    }


    @Override
    public void onShowBottomBar() {

    }

    @Override
    public boolean hasBottomBar() {
        return false;
    }

    @Override
    public void setHasBottomBar(boolean hasBottomBar) {

    }

    @Override
    public void updateCats() {

    }

    @Override
    public void updateTabBean(TabBean tabBean) {

    }

    @Override
    public void onHideBottomBar() {

    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
        String FragmentName = getClass().getName();
        NBSTraceEngine.startTracingInFragment(FragmentName);
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(FragmentName);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String FragmentName = getClass().getName();
		String ViewName = "com.velrono.android.module.superfan.ui.fragment.SuperfanSearchBrandsFragment";
        NBSFragmentSession.fragmentOnCreateViewBegin(FragmentName, ViewName, container);
		// Logs the search event every time the view is created, not only on the first load.
		UserActLogCenter.onEvent(getActivity(), "sf_search");
        View view = inflater.inflate(R.layout.fragment_superfan_search_brand, container, false);

        mListView = (ListView) view.findViewById(R.id.listview);
        mLetterIndexBar = (LetterIndexBar) view.findViewById(R.id.letterIndexbar);
        mTvIndex = (TangFontTextView) view.findViewById(R.id.tvIndexLetter);

        mAdapter = new SuperfanBrandLetterAdapter(getActivity());

		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NBSActionInstrumentation.onItemClickEnter(view, position, this);
				// The adapter can return objects other than brand beans, and clicks on those do
				// nothing.
				Object o = mAdapter.getItem(position);
				if (o instanceof SuperfandAllBrandItemBean) {
					SuperfandAllBrandItemBean b = (SuperfandAllBrandItemBean) o;
					// Entries named "top_shop" are ignored. The exit hook is still called before
					// the early return so it stays paired with the enter hook.
					if ("top_shop".equals(b.name)) {
						NBSActionInstrumentation.onItemClickExit();
						return;
					}
					Map<String, String> map = new HashMap<>();
					map.put("bid", "" + b.id);
					map.put("brd", b.name);
					UserActLogCenter.onEvent(SuperfanSearchBrandsFragment.this.getActivity(), "sf_search_brand", map);
					// The host activity is cast to BaseSherlockActivity for doAction. A brand with
					// no action only produces the log event.
					if (b.action != null)
						Utils.doAction((BaseSherlockActivity) SuperfanSearchBrandsFragment.this.getActivity(), b.action, LcGroup.SF_BRANDINDEX);
				}
				NBSActionInstrumentation.onItemClickExit();
			}
		});
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                currentScrollState = scrollState;
                // A fling hides the soft keyboard and clears focus from the search box, so the
                // keyboard does not cover the list while it moves.
                if (SCROLL_STATE_FLING == scrollState) {
                    mInputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    if (getActivity() instanceof SuperfanSearchActivity && ((SuperfanSearchActivity) getActivity()).getEditText() != null) {
                        ((SuperfanSearchActivity) getActivity()).getEditText().clearFocus();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mAdapter != null && currentScrollState != SCROLL_STATE_IDLE) {
                    List<LetterIndex> mIndexList = mAdapter.getIndexList();
                    if (mIndexList != null) {
                        // Treats the index list as holding one entry per adapter position, so
                        // firstVisibleItem selects the entry for the top row and gives its group
                        // number.
                        LetterIndex indexObj = mIndexList.get(firstVisibleItem);
                        if (indexObj != null) {
                            int index = indexObj.getIndexOfGroup();
                            mLetterIndexBar.setmIndex(index);
                            mLetterIndexBar.invalidate();
                        }
                    }
                }
                if (mFragmentScollListener != null) {
                    // Reports only a vertical offset; the horizontal value is always 0.
                    mFragmentScollListener.onScroll(0, getScrollY());
                }
            }
        });
		mLetterIndexBar.setIndexChangeListener(this);
		// Fills the bar from the newly made adapter if it already has letters. Otherwise the bar
		// is filled later, when data arrives through onUpdateUIWithData.
		updateIndex();
		NBSFragmentSession.fragmentOnCreateViewEnd(FragmentName, ViewName);

		return view;
	}


    /**
     * Estimates pixels scrolled as the hidden part of the first visible row plus the cached
     * heights of all rows above it. For example, with first position 2, a top of -30 and cached
     * heights 100 and 80, it returns 30 + 100 + 80 = 210. Returns 0 when the list has no children.
     */
    private int getScrollY() {
        View c = mListView.getChildAt(0); //this is the first visible row
        if (c == null) {
            return 0;
        }
        int scrollY = -c.getTop();
        listViewItemHeights.put(mListView.getFirstVisiblePosition(), c.getHeight());
        for (int i = 0; i < mListView.getFirstVisiblePosition(); ++i) {
            if (listViewItemHeights.get(i) != null) // (this is a sanity check)
                scrollY += listViewItemHeights.get(i); //add all heights of the views that are gone
        }
        return scrollY;
    }


    /**
	 * 当索引变化时候，返回需要对应显示的letter 索引为-1时，隐藏该letter 否则显示改letter，并且将listview
	 * 跳转到对应索引处
	 */
	@Override
	public void onIndexChange(int index, float positionY) {
		// A value of -1 takes the fade-out path and returns early, so the list never jumps in that
		// case. If the letter is already gone while a fade is still running, no second fade is
		// started. Otherwise a new 500 ms fade to alpha 0 begins and hides the view when it ends.
		if (index == -1) {
			if(mTvIndex.getVisibility() == View.GONE)
			{
				if(mAnimator != null && mAnimator.isRunning())
				{
					return;
				}
			}

            mAnimator = ObjectAnimator.ofFloat(mTvIndex, "alpha", 0);
            mAnimator.setDuration(500);
            mAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mTvIndex.setVisibility(View.GONE);
				}

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            mAnimator.start();
            return;

		} else {
            // Any running fade is cancelled before the letter is made visible. Cancelling an
            // Animator also calls onAnimationEnd, which sets the view to GONE, so the visibility
            // and alpha must be set after the cancel.
            if(mAdapter.getIndexLetter() != null) {
                if(mAnimator != null && mAnimator.isRunning())
                {
                    mAnimator.cancel();
                    mAnimator = null;
                }
                mTvIndex.setVisibility(View.VISIBLE);
				mTvIndex.setAlpha(1.0f);
				// The index goes straight into the letter array, so the bar must only report
				// indices inside that array.
				mTvIndex.setText(mAdapter.getIndexLetter()[index]);
                mTvIndex.setTranslationY(getTvIndexTranslationY(mTvIndex, mLetterIndexBar, positionY));
            }
		}

		List<SuperfandAllBrandItemBean>[] mBrands = mAdapter.getShopGroups();
		List<LetterIndex> mIndexList = mAdapter.getIndexList();

		// The index is checked against the group array before use. The list row is found with
		// indexOf on an entry equal to a LetterIndex built from the group number and -1, and that
		// position goes to setSelection.
		if (mBrands != null && index < mBrands.length) {
			List<SuperfandAllBrandItemBean> letterBrands = mBrands[index];
			if (letterBrands != null && mIndexList != null) {
				LetterIndex letterIndex = new LetterIndex(index, -1);
				int indexArrayIndex = mIndexList.indexOf(letterIndex);
				mListView.setSelection(indexArrayIndex);
			}

		}
	}

    /**
     * Centres the floating letter on the touch point. The touch position is relative to the bar,
     * so the bar's top is added. The result is clamped between 0 and the list height minus the
     * letter height. For example, 40 + 100 - 60/2 = 110 with a list 500 high, where the upper
     * limit is 440.
     */
    private float getTvIndexTranslationY(View tvIndex, View letterIndexBar, float positionY) {
        if (tvIndex == null || letterIndexBar == null || mListView == null) {
            return 0.0f;
        }

        int tvIndexH = tvIndex.getHeight();
        // Before the first layout, getHeight returns 0, so the height declared in the layout
        // params is used instead.
        if (tvIndexH == 0) {
            tvIndexH = tvIndex.getLayoutParams().height;
        }
        float translationY = positionY + letterIndexBar.getTop() - tvIndexH / 2.0f;
        if (translationY < 0.0f) {
            translationY = 0.0f;
        } else if (translationY > mListView.getHeight() - tvIndexH) {
            translationY = mListView.getHeight() - tvIndexH;
        }
        return translationY;
    }

	/**
	 * 更新indexbar，设置letterAdapter中的索引给mLetterIndexbar
	 */
	private void updateIndex() {
        // The bar's letters are left unchanged while the adapter has none.
        if (mAdapter.getIndexLetter() != null) {
            mLetterIndexBar.setIndexLetter(mAdapter.getIndexLetter());
        }
	}

    @Override
    public void setFragmentScollListener(SuperfanFragmentInterface.FragmentScollListener mFragmentScollListener) {
        // The listener set here receives the offsets that onScroll computes through getScrollY.
        this.mFragmentScollListener = mFragmentScollListener;
    }

    private void showLoading() {
        if (mCustomToast == null) {
            mCustomToast = CustomToast.createProgressCustomToast(getString(R.string.doing_update), getContext());
        }
        mCustomToast.show();

    }

    private void hideLoading() {
        // Nothing is cancelled if showLoading has never run.
        if (mCustomToast != null) {
            mCustomToast.cancel();
        }
    }
    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), this.isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        String FragmentName = getClass().getName();
		String ViewName = "com.velrono.android.module.superfan.ui.fragment.SuperfanSearchBrandsFragment";
        NBSFragmentSession.getInstance().fragmentSessionStarted(FragmentName,ViewName);
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(FragmentName,ViewName);
    }

    @Override
    public void onResume() {
        String FragmentName = getClass().getName();
        String ViewName = "com.velrono.android.module.superfan.ui.fragment.SuperfanSearchBrandsFragment";
        NBSFragmentSession.fragmentSessionResumeBegin(FragmentName, ViewName);
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(FragmentName, ViewName);
    }
}
