package com.velrono.android.basicarc.ui.view.searchview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;


/**
 * Search box content with a search icon, an input and a clear button. The keyboard's search
 * action and getSearchWord give the typed text only.
 */
public class SearchEditContentView extends LinearLayout {

    private ImageView mSearchIcon;
    private EditText mEditText;
    private ImageView mClearBtn;
    private OnSearchEditClickListener mListener;

    /**
     * Input events; override the ones needed.
     */
    public abstract static class OnSearchEditClickListener {
        public void onSearchTextChange(CharSequence text) {
        }

        public void onFocusChange(boolean hasFocus) {
        }

        public void onClickSearch(String word) {
        }

        public void onTextClear() {
        }
    }

    public SearchEditContentView(Context context) {
        this(context, null);
    }

    public SearchEditContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        float density = getResources().getDisplayMetrics().density;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding((int) (10 * density), 0, 0, 0);

        mSearchIcon = new ImageView(context);
        mSearchIcon.setImageResource(android.R.drawable.ic_menu_search);
        addView(mSearchIcon, new LayoutParams((int) (16 * density), (int) (16 * density)));

        mEditText = new EditText(context);
        mEditText.setBackgroundDrawable(null);
        mEditText.setSingleLine(true);
        mEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mEditText.setTextColor(0xFF333333);
        mEditText.setHintTextColor(0xFF999999);
        mEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mEditText.setPadding((int) (6 * density), 0, (int) (6 * density), 0);
        LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        addView(mEditText, lp);

        mClearBtn = new ImageView(context);
        mClearBtn.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        mClearBtn.setScaleType(ImageView.ScaleType.CENTER);
        mClearBtn.setVisibility(GONE);
        addView(mClearBtn, new LayoutParams((int) (32 * density), LayoutParams.MATCH_PARENT));

        mClearBtn.setOnClickListener(v -> {
            mEditText.setText("");
            if (mListener != null) {
                mListener.onTextClear();
            }
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearBtn();
                if (mListener != null) {
                    mListener.onSearchTextChange(s);
                }
            }
        });
        mEditText.setOnFocusChangeListener((v, hasFocus) -> {
            updateClearBtn();
            if (mListener != null) {
                mListener.onFocusChange(hasFocus);
            }
        });
        mEditText.setOnEditorActionListener((v, actionId, event) -> {
            boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                    && event.getAction() == KeyEvent.ACTION_DOWN;
            if (actionId == EditorInfo.IME_ACTION_SEARCH || enter) {
                if (mListener != null) {
                    mListener.onClickSearch(getSearchWord());
                }
                return true;
            }
            return false;
        });
    }

    private void updateClearBtn() {
        boolean show = mEditText.isEnabled() && mEditText.hasFocus() && mEditText.length() > 0;
        mClearBtn.setVisibility(show ? VISIBLE : GONE);
    }

    public void setSearchEditClickListener(OnSearchEditClickListener listener) {
        mListener = listener;
    }

    public EditText getSearchEditText() {
        return mEditText;
    }

    /** The typed text, moving the cursor to its end. */
    public void setTitle(String title) {
        mEditText.setText(title);
        mEditText.setSelection(mEditText.length());
    }

    public String getTitle() {
        return mEditText.getText().toString();
    }

    /** The typed word without outer spaces; empty when nothing is typed. */
    public String getSearchWord() {
        return mEditText.getText().toString().trim();
    }

    public void setHint(String hint) {
        mEditText.setHint(hint);
    }

    public void hideSearchIcon() {
        mSearchIcon.setVisibility(GONE);
    }

    /**
     * A box that cannot be edited only takes clicks, without focus or keyboard.
     */
    public void setCanEditable(boolean editable) {
        mEditText.setFocusable(editable);
        mEditText.setFocusableInTouchMode(editable);
        mEditText.setCursorVisible(editable);
        mEditText.setLongClickable(editable);
        updateClearBtn();
    }

    /** Focuses the input and opens the keyboard. */
    public void requestEditFocus() {
        mEditText.requestFocus();
        mEditText.post(() -> {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }
}
