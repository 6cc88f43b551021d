package com.quaralia.ui.component.lockpattern.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.quaralia.core.util.EpointAppManager;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.R;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.component.lockpattern.util.LockPatternUtil;
import com.quaralia.ui.component.lockpattern.util.constant.Constant;
import com.quaralia.ui.component.lockpattern.widget.LockPatternView;

import java.util.List;

/**
 * Gesture lock screen. The stored gesture unlocks it (and opens the route in "nextPageBuild", if
 * any); after five wrong gestures the lock is reset and the user is signed out. With no gesture
 * stored yet, one is created first.
 */
public class GestureLoginActivity extends FrmBaseActivity {
    /**
     * Raised when the app returns from the background and must be unlocked.
     */
    public static boolean needGestureLogin;
    private static final int MAX_TRIES = 5;
    private TextView tip;
    private LockPatternView patternView;
    private int errors;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.ui_gesture);
        setTitle(R.string.ui_gesture_login_title);
        pageControl.getNbBar().hideNbBack();
        tip = findViewById(R.id.ui_gesture_tip);
        tip.setText(R.string.ui_gesture_draw);
        patternView = findViewById(R.id.ui_gesture_view);
        patternView.setOnPatternListener(this::onPattern);
        initOnCreate();
        if (!LockPatternUtil.hasPattern()) {
            startActivityForResult(new Intent(this, CreateGestureActivity.class), Constant.RequestCodeCreateGesture);
        }
    }

    /**
     * Why the screen is shown; RequestCodeCheckGesture unless the intent says otherwise.
     */
    public int getActionCode() {
        return getIntent().getIntExtra("actionCode", Constant.RequestCodeCheckGesture);
    }

    private void onPattern(List<Integer> cells) {
        if (LockPatternUtil.checkPattern(cells)) {
            unlocked();
            return;
        }
        errors++;
        if (errors >= MAX_TRIES) {
            LockPatternUtil.setLockpatterClose();
            toast(getString(R.string.ui_lock_too_many));
            EpointAppManager.getInstance().quitLogin();
            finish();
        } else {
            tip.setText(getString(R.string.ui_gesture_wrong, MAX_TRIES - errors));
            patternView.reset(true);
        }
    }

    private void unlocked() {
        needGestureLogin = false;
        String next = getIntent().getStringExtra("nextPageBuild");
        if (!TextUtils.isEmpty(next)) {
            PageRouter.getsInstance().build(next).navigation(this);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constant.RequestCodeCreateGesture) {
            if (resultCode == RESULT_OK) {
                unlocked();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }

    @Override
    protected boolean enableSlidClose() {
        return false;
    }
}
