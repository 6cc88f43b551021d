/*
 * Lays out six equal-width boxes in a row, then puts a transparent, cursorless numeric EditText of
 * the same height on top, so taps and keystrokes go to the field while the boxes show its
 * characters. After each change, a TextWatcher copies the field into the boxes and reports to the
 * listener. getEditContent and setText read and write the field directly.
 */
package com.quaralia.app.widget.verifycode;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quaralia.app.R;

/**
 * Code input shown as one box per character (6), typed into a hidden field laid over the boxes.
 * Filling the last box reports inputComplete; shortening a full code reports invalidContent.
 */
public class VerifyCodeView extends RelativeLayout {
    /**
     * Sets the number of boxes, the length filter and the completeness test, so changing it
     * resizes all three together.
     */
    private static final int LENGTH = 6;
    private final TextView[] boxes = new TextView[LENGTH];
    private final EditText editText;
    private InputCompleteListener inputCompleteListener;

    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            box.setTextColor(ContextCompat.getColor(context, R.color.text_black));
            GradientDrawable bg = new GradientDrawable();
            // Sizes are dp times density; at density 3 this gives a 12 px radius, a 3 px stroke,
            // 144 px high boxes and 24 px gaps.
            bg.setCornerRadius(4 * density);
            bg.setStroke((int) density, ContextCompat.getColor(context, R.color.line));
            box.setBackground(bg);
            // Zero width with weight 1 splits the row evenly among the boxes.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, (int) (48 * density), 1);
            // The first box has no start margin, so the row starts flush.
            lp.setMarginStart(i == 0 ? 0 : (int) (8 * density));
            row.addView(box, lp);
            boxes[i] = box;
        }
        addView(row, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        editText = new EditText(context);
        editText.setBackground(null);
        // Transparent text, no background and no cursor leave only the boxes visible.
        editText.setTextColor(Color.TRANSPARENT);
        editText.setCursorVisible(false);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The filter caps input at LENGTH characters, including text passed to setText.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        // The field is the same height as the boxes and is added after the row, so it is drawn on
        // top and gets the touches.
        addView(editText, LayoutParams.MATCH_PARENT, (int) (48 * density));
        editText.addTextChangedListener(new TextWatcher() {
            private boolean wasComplete;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Records whether the code was full before this change, which afterTextChanged
                // needs in order to report a shortened code.
                wasComplete = s.length() == LENGTH;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                for (int i = 0; i < LENGTH; i++) {
                    // For "123", boxes 0 to 2 show 1, 2 and 3 and the rest are blanked.
                    boxes[i].setText(i < s.length() ? String.valueOf(s.charAt(i)) : "");
                }
                // The boxes update even when no listener is set.
                if (inputCompleteListener == null) {
                    return;
                }
                // Typing the sixth digit reports inputComplete. Deleting one then gives length 5
                // with wasComplete true, which reports invalidContent; a further delete reports
                // nothing. Replacing a full code with another full code reports inputComplete
                // again.
                if (s.length() == LENGTH) {
                    inputCompleteListener.inputComplete();
                } else if (wasComplete) {
                    inputCompleteListener.invalidContent();
                }
            }
        });
    }

    public void setInputCompleteListener(InputCompleteListener inputCompleteListener) {
        this.inputCompleteListener = inputCompleteListener;
    }

    public String getEditContent() {
        return editText.getText().toString();
    }

    /**
     * Puts a code in (e.g. a scanned one; longer text is cut to the box count). An empty text
     * clears the boxes and brings up the keyboard for typing again.
     */
    public void setText(Context context, String text) {
        editText.setText(text);
        // The cursor goes to the end, so typing appends and backspace removes the last digit.
        editText.setSelection(editText.length());
        // Only an empty result takes focus and asks for the keyboard; a filled code leaves focus
        // as it is.
        if (editText.length() == 0) {
            editText.requestFocus();
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    public interface InputCompleteListener {
        void inputComplete();

        void invalidContent();
    }
}
