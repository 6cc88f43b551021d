/*
 * Startup screen that puts a privacy-consent step before the inherited initialisation. A fresh
 * create sets up presenter and view, registers with EventBus once, then asks
 * ShowPrivacyAgreementDialog whether consent is needed: if not, goOnInitBusiness runs at once,
 * otherwise showPrivacy shows a non-cancelable dialog whose result continues startup or ends the
 * process.
 */
package com.quaralia.workarea.suqian.acty;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.quaralia.app.v820.openbox.ShowPrivacyAgreementDialog;
import com.quaralia.app.view.InitActivity;
import com.quaralia.workarea.presenter.SQ_InitPresenterV8;
import com.quaralia.workarea.view.SyddShowPrivacyAgreementDialog;

import org.greenrobot.eventbus.EventBus;

public class SQ_InitActivity extends InitActivity {

    @Override
    public void selfOnCreate(boolean isRebirth) {
        setLayout(com.quaralia.workarea.R.layout.wpl_init_activity);
        // When isRebirth is true the activity finishes right after setting the layout, skipping
        // all setup.
        if (isRebirth) {
            finish();
        } else {
            initPresenter();
            initView();

            // EventBus throws on a second registration of the same subscriber, so it is checked
            // first.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }

            ShowPrivacyAgreementDialog.judgePrivacyDialog(new ShowPrivacyAgreementDialog.DialogPrivacyListener() {
                @Override
                public void dialogPrivacy(String privacyUrl, String privacyHint) {
                    showPrivacy(privacyUrl, privacyHint);
                }

                @Override
                public void noNeedDialogPrivacy() {
                    goOnInitBusiness();
                }
            });
        }
    }

    @Override
    public void initPresenter() {
        presenter = new SQ_InitPresenterV8(this, pageControl);
    }

    @Override
    public void showPrivacy(String privacyUrl, String privacyHint) {
        Context context = pageControl.getContext();
        String showInfo;
        // Only the bundled asset URL picks the first hint; any other URL, null included, picks the
        // alternative.
        if (TextUtils.equals(privacyUrl, "file:///android_asset/service_privacy.html")) {
            showInfo = context.getString(com.quaralia.workarea.R.string.open_privacy_agreement_hint);
        } else {
            showInfo = context.getString(com.quaralia.workarea.R.string.open_privacy_agreement_hint1);
        }
        SyddShowPrivacyAgreementDialog dialog = new SyddShowPrivacyAgreementDialog(privacyUrl, privacyHint, showInfo);
        dialog.setCancelable(false);
        dialog.setDismissListener(new ShowPrivacyAgreementDialog.DismissListener() {
            @Override
            public void onDismiss(boolean isAgreeToSeeDetail) {
                // Agreeing continues startup; declining exits the process with status 0.
                if (isAgreeToSeeDetail) {
                    goOnInitBusiness();
                } else {
                    System.exit(0);
                }
            }
        });

        try {
            // Showing needs a FragmentActivity; otherwise, or if show throws, startup neither
            // continues nor exits here.
            if (pageControl != null) {
                Activity activity = pageControl.getActivity();
                if (activity instanceof FragmentActivity) {
                    dialog.show(((FragmentActivity) activity).getSupportFragmentManager());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
