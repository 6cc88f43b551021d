package com.quaralia.app.widget.view;

import android.text.NoCopySpan;
import android.text.style.ClickableSpan;

/**
 * Clickable span that is not copied along with its text (copies of the text, e.g. made by the
 * TextView, keep no reference to the span and through it to the page).
 */
public abstract class NoRefCopySpan extends ClickableSpan implements NoCopySpan {
}
