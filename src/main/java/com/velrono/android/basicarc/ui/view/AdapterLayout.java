/*
 * Contract for view groups that build their children from a ListAdapter, plus a shared Helper that
 * does the work. Helper registers an observer on the adapter. On every change or invalidation it
 * brings the child list to the adapter's count, offering each existing child to getView for reuse
 * and creating new children with no convert view. Each child it installs gets one shared click
 * listener, which turns the clicked view into its index and calls the item click listener.
 * Subclasses of Helper decide how a child is inserted during layout and which layout params it
 * gets when it has none.
 */
package com.velrono.android.basicarc.ui.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

/**
 * 根据Adapter创建子View的布局
 *
 */
public interface AdapterLayout {
    interface OnItemClickListener {
        void onItemClick(AdapterLayout parent, View view, int position);
    }

    abstract class Helper {

        private final ViewGroup mRoot;
        private ListAdapter mAdapter;
        private OnItemClickListener mOnItemClickListener;
        private DataSetObserver mDataSetObserver;
        /**
         * The index comes from the child's current position in the root, so after a sync it
         * matches the adapter position.
         */
        private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                int index = mRoot.indexOfChild(v);
                // A view that is no longer in the root, such as one removed by a sync, gives -1
                // and is ignored.
                if (index < 0) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick((AdapterLayout) mRoot, v, index);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        };

        /**
         *
         * @param root 根ViewGroup,必须实现AdapterLayout接口.
         * @throws ClassCastException root未实现AdapterLayout接口时抛出
         */
        public Helper(ViewGroup root) throws ClassCastException {
            mRoot = root;
            // The root is cast to AdapterLayout when reporting clicks, so the constructor rejects
            // any other root early.
            if (!(mRoot instanceof  AdapterLayout)) {
                throw new ClassCastException("Root must instance of AdapterLayout.");
            }
        }

        public void setAdapter(ListAdapter adapter) {
            // The old adapter is unregistered first, so its later notifications no longer rebuild
            // this root.
            if (mAdapter != null) {
                mAdapter.unregisterDataSetObserver(mDataSetObserver);
                mDataSetObserver = null;
            }
            mAdapter = adapter;
            if (adapter != null) {
                mDataSetObserver = new DataSetObserver();
                adapter.registerDataSetObserver(mDataSetObserver);
            }
            // Syncs at once. With a null adapter, onDataSetChanged returns immediately and the
            // current children stay as they are.
            onDataSetChanged();
        }

        public ListAdapter getAdapter() {
            return mAdapter;
        }

        public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
            this.mOnItemClickListener = mOnItemClickListener;
        }

        protected void onDataSetChanged() {
            if (mRoot == null || mAdapter == null) {
                return;
            }
            int count = mAdapter.getCount();
            int childCount = mRoot.getChildCount();
            // Example: 3 items and 5 children removes the 2 children at indexes 3 and 4, then
            // offers children 0 to 2 for reuse. 5 items and 3 children reuses 0 to 2 and creates
            // items 3 and 4.
            if (count <= childCount) {
                // Removes the extra children and requests a new layout.
                mRoot.removeViews(count, childCount - count);
                for (int i = 0; i < count; i++) {
                    reuseOldChildView(i);
                }
            } else {
                for (int i = 0; i < count; i++) {
                    if (i < childCount) {
                        reuseOldChildView(i);
                    } else {
                        View newChild = mAdapter.getView(i, null, mRoot);
                        newChild.setOnClickListener(mOnClickListener);
                        innerAddView(newChild, i);
                    }
                }
            }
        }

        /**
         * Returns true when getView hands back the same view, which keeps the listener it already
         * had. Otherwise the old child is replaced at the same index and the new one gets the
         * shared click listener.
         */
        private boolean reuseOldChildView(int i) {
            if (mRoot == null || mAdapter == null) {
                return false;
            }
            View oldChild = mRoot.getChildAt(i);
            View newChild = mAdapter.getView(i, oldChild, mRoot);
            if (oldChild != newChild) {
                mRoot.removeView(oldChild);
                innerAddView(newChild, i);
                newChild.setOnClickListener(mOnClickListener);
                return false;
            }
            return true;
        }

        private void innerAddView(View child, int index) {
            ViewGroup.LayoutParams params = child.getLayoutParams();
            // Adapter views without params get the subclass default, so addChildInLayout never
            // receives null params.
            if (params == null) {
                params = generateChildLayoutParams();
            }
            addChildInLayout(child, index, params);
        }

        /**
         * {@link ViewGroup#addViewInLayout(View, int, ViewGroup.LayoutParams)}
         */
        protected abstract void addChildInLayout(View child, int index, ViewGroup.LayoutParams params);

        protected abstract ViewGroup.LayoutParams generateChildLayoutParams();

        /**
         * Both notifications run the same full sync.
         */
        private class DataSetObserver extends android.database.DataSetObserver {
            @Override
            public void onChanged() {
                onDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                onDataSetChanged();
            }
        }
    }


    void setAdapter(ListAdapter adapter);

    ListAdapter getAdapter();

    void setOnItemClickListener(AdapterLayout.OnItemClickListener listener);
}
