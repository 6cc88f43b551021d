/*
 * Binds the activity_sqlogin layout to typed fields: it inflates the layout, looks up fourteen
 * required child views by id in a fixed order and hands them, with the RelativeLayout root, to a
 * private constructor. Both inflate overloads go through bind, so every field is non-null once a
 * binding exists; a missing view stops construction with a NullPointerException naming that id.
 */
package com.quaralia.workarea.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaralia.workarea.R;

public final class ActivitySqloginBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnLogin;

  @NonNull
  public final CheckBox cbRemberpwd;

  @NonNull
  public final EditText etLoginid;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final ImageView ivAgreement;

  /**
   * rlName and rlPassword are typed as LinearLayout; the layout's views with these ids must be
   * LinearLayouts or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final LinearLayout rlName;

  @NonNull
  public final LinearLayout rlPassword;

  @NonNull
  public final TextView tvDydl;

  @NonNull
  public final TextView tvDzzdl;

  @NonNull
  public final TextView tvFilingNumber;

  @NonNull
  public final TextView tvForgetpwd;

  @NonNull
  public final TextView tvPrivacyTip;

  /**
   * Typed as plain View, so any widget class under these ids is accepted.
   */
  @NonNull
  public final View viewDydl;

  @NonNull
  public final View viewDzzdl;

  /**
   * Private: instances come only from bind, which has already checked every argument for null.
   */
  private ActivitySqloginBinding(@NonNull RelativeLayout rootView, @NonNull Button btnLogin,
      @NonNull CheckBox cbRemberpwd, @NonNull EditText etLoginid, @NonNull EditText etPassword,
      @NonNull ImageView ivAgreement, @NonNull LinearLayout rlName,
      @NonNull LinearLayout rlPassword, @NonNull TextView tvDydl, @NonNull TextView tvDzzdl,
      @NonNull TextView tvFilingNumber, @NonNull TextView tvForgetpwd,
      @NonNull TextView tvPrivacyTip, @NonNull View viewDydl, @NonNull View viewDzzdl) {
    this.rootView = rootView;
    this.btnLogin = btnLogin;
    this.cbRemberpwd = cbRemberpwd;
    this.etLoginid = etLoginid;
    this.etPassword = etPassword;
    this.ivAgreement = ivAgreement;
    this.rlName = rlName;
    this.rlPassword = rlPassword;
    this.tvDydl = tvDydl;
    this.tvDzzdl = tvDzzdl;
    this.tvFilingNumber = tvFilingNumber;
    this.tvForgetpwd = tvForgetpwd;
    this.tvPrivacyTip = tvPrivacyTip;
    this.viewDydl = viewDydl;
    this.viewDzzdl = viewDzzdl;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySqloginBinding inflate(@NonNull LayoutInflater inflater) {
    // This form inflates without a parent and without attaching, so the root gets no layout params
    // from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySqloginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached; when attachToParent is true the root is added afterwards, so a
    // null parent combined with true throws.
    View root = inflater.inflate(R.layout.activity_sqlogin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySqloginBinding bind(@NonNull View rootView) {
    // id is updated before each lookup so that, on failure, it still names the view that was not
    // found; for example, if et_password is absent, the first three lookups succeed and the error
    // reports et_password's resource name.
    int id;
    // Each break skips the return and falls through to the error path, so later lookups are not
    // tried.
    missingId: {
      id = R.id.btn_login;
      Button btnLogin = rootView.findViewById(id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.cb_remberpwd;
      CheckBox cbRemberpwd = rootView.findViewById(id);
      if (cbRemberpwd == null) {
        break missingId;
      }

      id = R.id.et_loginid;
      EditText etLoginid = rootView.findViewById(id);
      if (etLoginid == null) {
        break missingId;
      }

      id = R.id.et_password;
      EditText etPassword = rootView.findViewById(id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.iv_agreement;
      ImageView ivAgreement = rootView.findViewById(id);
      if (ivAgreement == null) {
        break missingId;
      }

      id = R.id.rl_name;
      LinearLayout rlName = rootView.findViewById(id);
      if (rlName == null) {
        break missingId;
      }

      id = R.id.rl_password;
      LinearLayout rlPassword = rootView.findViewById(id);
      if (rlPassword == null) {
        break missingId;
      }

      id = R.id.tv_dydl;
      TextView tvDydl = rootView.findViewById(id);
      if (tvDydl == null) {
        break missingId;
      }

      id = R.id.tv_dzzdl;
      TextView tvDzzdl = rootView.findViewById(id);
      if (tvDzzdl == null) {
        break missingId;
      }

      id = R.id.tv_filing_number;
      TextView tvFilingNumber = rootView.findViewById(id);
      if (tvFilingNumber == null) {
        break missingId;
      }

      id = R.id.tv_forgetpwd;
      TextView tvForgetpwd = rootView.findViewById(id);
      if (tvForgetpwd == null) {
        break missingId;
      }

      id = R.id.tv_privacy_tip;
      TextView tvPrivacyTip = rootView.findViewById(id);
      if (tvPrivacyTip == null) {
        break missingId;
      }

      id = R.id.view_dydl;
      View viewDydl = rootView.findViewById(id);
      if (viewDydl == null) {
        break missingId;
      }

      id = R.id.view_dzzdl;
      View viewDzzdl = rootView.findViewById(id);
      if (viewDzzdl == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups succeed; casting rootView throws ClassCastException
      // if the layout root is not a RelativeLayout.
      return new ActivitySqloginBinding((RelativeLayout) rootView, btnLogin, cbRemberpwd,
          etLoginid, etPassword, ivAgreement, rlName, rlPassword, tvDydl, tvDzzdl, tvFilingNumber,
          tvForgetpwd, tvPrivacyTip, viewDydl, viewDzzdl);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message, and it
    // throws Resources.NotFoundException if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
