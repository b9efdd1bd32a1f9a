package com.velrono.android.basicarc.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.velrono.android.basicarc.interfaces.OnWindowAttachedListener;

/**
 * Row of main page entries that tells a waiting listener once it is attached to its window (for
 * the user guide that points at an entry); tryCallbackAttachedListener repeats the call with a
 * retry result.
 */
public class EntryGroupView extends LinearLayout {

    /** Result passed when the view was just attached. */
    public static final int RESULT_ATTACHED = 0;

    private OnWindowAttachedListener mAttachedListener;
    private boolean mAttached;

    public EntryGroupView(Context context) {
        super(context);
    }

    public EntryGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean hasAttachedWindow() {
        return mAttached;
    }

    public void addOnAttachedOnWindowListener(OnWindowAttachedListener listener) {
        mAttachedListener = listener;
        if (mAttached && listener != null) {
            listener.attchedOnWindow(RESULT_ATTACHED);
        }
    }

    public void removeAttachedOnWindowListener() {
        mAttachedListener = null;
    }

    /** Calls the waiting listener again with the given result (1 retry, 2 last try). */
    public void tryCallbackAttachedListener(int result) {
        if (mAttachedListener != null) {
            mAttachedListener.attchedOnWindow(result);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAttached = true;
        if (mAttachedListener != null) {
            mAttachedListener.attchedOnWindow(RESULT_ATTACHED);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mAttached = false;
    }
}
