package com.velrono.android.base.general.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

public class UIUtils {

    private UIUtils() {
    }

    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Sets the text and returns the width in pixels it needs in the view's paint (with the view's
     * horizontal padding), so callers can size views to the longest text.
     */
    public static int dynamicSetTextViewWidth(TextView textView, String text) {
        if (textView == null) {
            return 0;
        }
        textView.setText(text);
        float width = TextUtils.isEmpty(text) ? 0 : textView.getPaint().measureText(text);
        return (int) Math.ceil(width) + textView.getPaddingLeft() + textView.getPaddingRight();
    }

    /** The clipboard's text, or null when it holds none. */
    public static String getClipBoard(Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null || !cm.hasPrimaryClip()) {
            return null;
        }
        ClipData clip = cm.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return null;
        }
        CharSequence text = clip.getItemAt(0).coerceToText(context);
        return text == null ? null : text.toString();
    }

    /** Puts the text on the clipboard. */
    public static void textViewCopy(Context context, String content) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText(null, content));
        }
    }

    /**
     * Whether the view is shown and lies wholly inside the visible rect (screen coordinates).
     */
    public static boolean isViewWholeDisplayOnScreen(View view, Rect visibleRect) {
        if (view == null || visibleRect == null || !view.isShown()
                || view.getWidth() == 0 || view.getHeight() == 0) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        Rect viewRect = new Rect(location[0], location[1],
                location[0] + view.getWidth(), location[1] + view.getHeight());
        return visibleRect.contains(viewRect);
    }
}
