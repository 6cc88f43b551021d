/*
 * Records a new lock gesture in two rounds. Each finished stroke from LockPatternView arrives in
 * onPattern, and first holds the accepted first stroke between rounds. A short stroke is rejected
 * without touching first. A mismatch drops first so both rounds start over, and a match saves the
 * hash through LockPatternUtil, turns the lock on and returns RESULT_OK.
 */
package com.quaralia.ui.component.lockpattern.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.quaralia.ui.R;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.component.lockpattern.util.LockPatternUtil;
import com.quaralia.ui.component.lockpattern.widget.LockPatternView;

import java.util.List;

/**
 * Creates the gesture: drawn twice, at least four dots, both times alike. Then it is stored, the
 * gesture lock is turned on and the page ends with RESULT_OK.
 */
public class CreateGestureActivity extends FrmBaseActivity {
    private static final int MIN_CELLS = 4;
    private TextView tip;
    private LockPatternView patternView;
    /**
     * Null until a first drawing is accepted, and set back to null on a mismatch.
     */
    private List<Integer> first;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.ui_gesture);
        setTitle(R.string.ui_gesture_create_title);
        tip = findViewById(R.id.ui_gesture_tip);
        tip.setText(R.string.ui_gesture_draw);
        patternView = findViewById(R.id.ui_gesture_view);
        patternView.setOnPatternListener(this::onPattern);
        initOnCreate();
    }

    private void onPattern(List<Integer> cells) {
        // E.g. a three-dot stroke is rejected in either round; in round two first is kept.
        if (cells.size() < MIN_CELLS) {
            tip.setText(getString(R.string.ui_gesture_too_short, MIN_CELLS));
            patternView.reset(true);
        } else if (first == null) {
            // The view hands over its own copy of the cells, so later strokes don't change this
            // list.
            first = cells;
            tip.setText(R.string.ui_gesture_again);
            patternView.reset(false);
        } else if (first.equals(cells)) {
            LockPatternUtil.savePattern(cells);
            LockPatternUtil.changeLockpatterStatus("1");
            setResult(RESULT_OK);
            finish();
        } else {
            first = null;
            tip.setText(R.string.ui_gesture_mismatch);
            patternView.reset(true);
        }
    }

    @Override
    protected boolean enableSlidClose() {
        return false;
    }
}
