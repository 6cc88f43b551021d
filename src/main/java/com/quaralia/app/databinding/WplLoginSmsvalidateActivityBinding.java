/*
 * Wraps an inflated SMS-code login screen in an object whose final fields point at six named child
 * views, and whose getRoot returns the top LinearLayout. Both inflate overloads build the view
 * tree and pass it to bind. bind looks up every child by id and throws as soon as one is absent,
 * so a built instance never holds a null field.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.quaralia.app.R;
import com.quaralia.app.widget.verifycode.VerifyCodeView;

public final class WplLoginSmsvalidateActivityBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final TextView btnResend;
  public final TextView tvCodeErrorTip;
  public final TextView tvCountDownTip;
  public final TextView tvMobileNum;
  public final TextView tvSendCodeTip;
  public final VerifyCodeView verifycode;

  /**
   * Private, so every instance comes from bind, which has already null-checked each argument.
   */
  private WplLoginSmsvalidateActivityBinding(LinearLayout rootView, TextView btnResend, TextView tvCodeErrorTip,
      TextView tvCountDownTip, TextView tvMobileNum, TextView tvSendCodeTip,
      VerifyCodeView verifycode) {
    this.rootView = rootView;
    this.btnResend = btnResend;
    this.tvCodeErrorTip = tvCodeErrorTip;
    this.tvCountDownTip = tvCountDownTip;
    this.tvMobileNum = tvMobileNum;
    this.tvSendCodeTip = tvSendCodeTip;
    this.verifycode = verifycode;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static WplLoginSmsvalidateActivityBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static WplLoginSmsvalidateActivityBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing false while still giving the parent lets the inflater take layout params from parent
    // without attaching the view. Attaching is then done by addView only on request, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.wpl_login_smsvalidate_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static WplLoginSmsvalidateActivityBinding bind(View rootView) {
    int id;
    // Each step stores its id before the lookup, so a break leaves id naming the missing view.
    // With btn_resend found but tv_code_error_tip absent, the message names tv_code_error_tip and
    // the four later lookups never run.
    missingId: {
      id = R.id.btn_resend;
      TextView btnResend = rootView.findViewById(id);
      if (btnResend == null) {
        break missingId;
      }

      id = R.id.tv_code_error_tip;
      TextView tvCodeErrorTip = rootView.findViewById(id);
      if (tvCodeErrorTip == null) {
        break missingId;
      }

      id = R.id.tv_count_down_tip;
      TextView tvCountDownTip = rootView.findViewById(id);
      if (tvCountDownTip == null) {
        break missingId;
      }

      id = R.id.tv_mobile_num;
      TextView tvMobileNum = rootView.findViewById(id);
      if (tvMobileNum == null) {
        break missingId;
      }

      id = R.id.tv_send_code_tip;
      TextView tvSendCodeTip = rootView.findViewById(id);
      if (tvSendCodeTip == null) {
        break missingId;
      }

      id = R.id.verifycode;
      VerifyCodeView verifycode = rootView.findViewById(id);
      if (verifycode == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given root is not a LinearLayout, even when
      // every child was found.
      return new WplLoginSmsvalidateActivityBinding((LinearLayout) rootView, btnResend, tvCodeErrorTip, tvCountDownTip, tvMobileNum,
          tvSendCodeTip, verifycode);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
