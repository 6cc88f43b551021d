/*
 * Locks the app behind a fingerprint check. onResume starts a listen through FingerPrintUtil and
 * onPause cancels it, so a listen runs only while the page is in front, and its outcomes come back
 * through the Callback methods. A match clears needCheckFingerLogin, routes to the page named in
 * nextPageBuild if one is given, and closes. Each unrecognised finger counts toward signing out,
 * and back sends the task to the background instead of leaving the lock.
 */
package com.quaralia.ui.component.lockfinger.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.text.TextUtils;
import android.widget.TextView;

import com.quaralia.core.util.EpointAppManager;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.R;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.component.lockfinger.util.FingerPrintUtil;
import com.quaralia.ui.component.lockpattern.util.constant.Constant;

/**
 * Fingerprint lock screen. A recognised finger unlocks it (and opens the route in
 * "nextPageBuild", if any); after five unrecognised fingers the user is signed out.
 */
public class FingerLoginActivity extends FrmBaseActivity implements FingerPrintUtil.Callback {
    /**
     * Raised when the app returns from the background and must be unlocked.
     */
    public static boolean needCheckFingerLogin;
    private static final int MAX_TRIES = 5;
    private TextView tip;
    /**
     * Handle to the running listen; null while none has been started.
     */
    private CancellationSignal signal;
    /**
     * Counts unrecognised fingers for this page's life; onPause doesn't reset it, so the count
     * carries over after a resume.
     */
    private int errors;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.ui_finger_login);
        setTitle(R.string.ui_finger_title);
        pageControl.getNbBar().hideNbBack();
        tip = findViewById(R.id.ui_finger_tip);
        initOnCreate();
    }

    /**
     * Why the screen is shown; RequestCodeCheckFinger unless the intent says otherwise.
     */
    public int getActionCode() {
        return getIntent().getIntExtra("actionCode", Constant.RequestCodeCheckFinger);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && FingerPrintUtil.isAvailable(this)) {
            signal = FingerPrintUtil.authenticate(this, this);
        } else {
            tip.setText(R.string.ui_finger_unavailable);
        }
    }

    @Override
    protected void onPause() {
        if (signal != null) {
            // Cancelling stops the listen when the page leaves the front; onResume starts a fresh
            // one.
            signal.cancel();
            signal = null;
        }
        super.onPause();
    }

    @Override
    public void onSucceeded() {
        needCheckFingerLogin = false;
        String next = getIntent().getStringExtra("nextPageBuild");
        if (!TextUtils.isEmpty(next)) {
            PageRouter.getsInstance().build(next).navigation(this);
        }
        finish();
    }

    @Override
    public void onFailed() {
        errors++;
        // With MAX_TRIES 5, the first four misses show 4, 3, 2 and 1 tries left; the fifth signs
        // the user out.
        if (errors >= MAX_TRIES) {
            toast(getString(R.string.ui_lock_too_many));
            EpointAppManager.getInstance().quitLogin();
            finish();
        } else {
            tip.setText(getString(R.string.ui_finger_wrong, MAX_TRIES - errors));
        }
    }

    @Override
    public void onError(CharSequence message) {
        // System errors only show their text and don't add to errors.
        tip.setText(message);
    }

    @Override
    public void onBackPressed() {
        // Sends the whole task to the background, so back can't reveal the page under the lock.
        moveTaskToBack(true);
    }

    @Override
    protected boolean enableSlidClose() {
        // Returns false so the base page's slide close is off for this lock screen.
        return false;
    }
}
