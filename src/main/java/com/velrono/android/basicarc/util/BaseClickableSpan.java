package com.velrono.android.basicarc.util;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/** A clickable span drawn as plain text (no underline, the text's own colour); pages override updateDrawState to colour it. */
public abstract class BaseClickableSpan extends ClickableSpan {

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }
}
