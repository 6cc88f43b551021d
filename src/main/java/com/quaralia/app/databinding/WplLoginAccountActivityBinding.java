/*
 * Binds the account login screen, whose ConstraintLayout root holds twenty-one required views: a
 * QMUIRoundButton, two EditTexts, a Group, four ImageViews, a RecyclerView, nine TextViews and
 * three plain Views. inflate produces the tree and passes its root to bind. bind resolves every id
 * in the order the fields are declared and builds the binding only after the last lookup succeeds.
 * A single absent view aborts the whole bind with a NullPointerException naming it, so a binding
 * object either has all twenty-one references or is never created.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import com.quaralia.app.R;

public final class WplLoginAccountActivityBinding implements ViewBinding {
  /**
   * The root is reachable only through getRoot; bind casts whatever view it received to
   * ConstraintLayout before storing it.
   */
  private final ConstraintLayout rootView;

  /**
   * QMUIRoundButton comes from the QMUI library, so bind requires the view at btn_login to be that
   * class or a subclass.
   */
  public final QMUIRoundButton btnLogin;
  public final EditText etLoginAccount;
  public final EditText etLoginPassword;
  /**
   * A constraint-layout Group has no drawing of its own; it applies its visibility and elevation
   * to the views it references. bind still requires it by id like the visible widgets.
   */
  public final Group groupPrompt;
  public final ImageView ivAgreement;
  public final ImageView ivClear;
  public final ImageView ivPullDown;
  public final ImageView ivShowpwd;
  public final RecyclerView rvAccount;
  public final TextView tvAppVersion;
  public final TextView tvLoginAccount;
  public final TextView tvLoginForgetpwd;
  public final TextView tvLoginPwd;
  public final TextView tvLoginTitle;
  public final TextView tvLoginWelcome;
  public final TextView tvPhoneLogin;
  public final TextView tvPlatformConfig;
  public final TextView tvPrivacyTip;
  public final View vLineAccount;
  public final View vLinePassword;
  public final View viewLine;

  /**
   * The constructor only stores references and is private, so every instance comes through bind,
   * which has already checked that none of them is null.
   */
  private WplLoginAccountActivityBinding(ConstraintLayout rootView, QMUIRoundButton btnLogin, EditText etLoginAccount,
      EditText etLoginPassword, Group groupPrompt, ImageView ivAgreement,
      ImageView ivClear, ImageView ivPullDown, ImageView ivShowpwd,
      RecyclerView rvAccount, TextView tvAppVersion, TextView tvLoginAccount,
      TextView tvLoginForgetpwd, TextView tvLoginPwd, TextView tvLoginTitle,
      TextView tvLoginWelcome, TextView tvPhoneLogin, TextView tvPlatformConfig,
      TextView tvPrivacyTip, View vLineAccount, View vLinePassword, View viewLine) {
    this.rootView = rootView;
    this.btnLogin = btnLogin;
    this.etLoginAccount = etLoginAccount;
    this.etLoginPassword = etLoginPassword;
    this.groupPrompt = groupPrompt;
    this.ivAgreement = ivAgreement;
    this.ivClear = ivClear;
    this.ivPullDown = ivPullDown;
    this.ivShowpwd = ivShowpwd;
    this.rvAccount = rvAccount;
    this.tvAppVersion = tvAppVersion;
    this.tvLoginAccount = tvLoginAccount;
    this.tvLoginForgetpwd = tvLoginForgetpwd;
    this.tvLoginPwd = tvLoginPwd;
    this.tvLoginTitle = tvLoginTitle;
    this.tvLoginWelcome = tvLoginWelcome;
    this.tvPhoneLogin = tvPhoneLogin;
    this.tvPlatformConfig = tvPlatformConfig;
    this.tvPrivacyTip = tvPrivacyTip;
    this.vLineAccount = vLineAccount;
    this.vLinePassword = vLinePassword;
    this.viewLine = viewLine;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static WplLoginAccountActivityBinding inflate(LayoutInflater inflater) {
    // Calls the three-argument overload with no parent and no attaching, so the returned root has
    // no parent until the caller adds it.
    return inflate(inflater, null, false);
  }

  public static WplLoginAccountActivityBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot stays false, so a given parent affects only the root's layout params; the root
    // is attached only when attachToParent is true.
    View root = inflater.inflate(R.layout.wpl_login_account_activity, parent, false);
    if (attachToParent) {
      // Passing true together with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  public static WplLoginAccountActivityBinding bind(View rootView) {
    int id;
    // The labeled block lets any failed lookup jump past the constructor to the error path. id is
    // reassigned before each search, so after a break it holds the id that was not found.
    missingId: {
      id = R.id.btn_login;
      // findViewById is generic, so the cast to QMUIRoundButton happens at this assignment; a view
      // of another type under btn_login throws ClassCastException rather than taking the
      // missing-id path.
      QMUIRoundButton btnLogin = rootView.findViewById(id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.et_login_account;
      EditText etLoginAccount = rootView.findViewById(id);
      if (etLoginAccount == null) {
        break missingId;
      }

      id = R.id.et_login_password;
      EditText etLoginPassword = rootView.findViewById(id);
      if (etLoginPassword == null) {
        break missingId;
      }

      id = R.id.group_prompt;
      // Group lives in the constraint-layout library but is still a View, so the same findViewById
      // lookup and null check apply.
      Group groupPrompt = rootView.findViewById(id);
      if (groupPrompt == null) {
        break missingId;
      }

      id = R.id.iv_agreement;
      ImageView ivAgreement = rootView.findViewById(id);
      if (ivAgreement == null) {
        break missingId;
      }

      id = R.id.iv_clear;
      ImageView ivClear = rootView.findViewById(id);
      if (ivClear == null) {
        break missingId;
      }

      id = R.id.iv_pull_down;
      ImageView ivPullDown = rootView.findViewById(id);
      if (ivPullDown == null) {
        break missingId;
      }

      id = R.id.iv_showpwd;
      ImageView ivShowpwd = rootView.findViewById(id);
      if (ivShowpwd == null) {
        break missingId;
      }

      id = R.id.rv_account;
      // The RecyclerView is only located here; its adapter and layout manager are left to whoever
      // uses the binding.
      RecyclerView rvAccount = rootView.findViewById(id);
      if (rvAccount == null) {
        break missingId;
      }

      id = R.id.tv_app_version;
      TextView tvAppVersion = rootView.findViewById(id);
      if (tvAppVersion == null) {
        break missingId;
      }

      id = R.id.tv_login_account;
      TextView tvLoginAccount = rootView.findViewById(id);
      if (tvLoginAccount == null) {
        break missingId;
      }

      id = R.id.tv_login_forgetpwd;
      TextView tvLoginForgetpwd = rootView.findViewById(id);
      if (tvLoginForgetpwd == null) {
        break missingId;
      }

      id = R.id.tv_login_pwd;
      TextView tvLoginPwd = rootView.findViewById(id);
      if (tvLoginPwd == null) {
        break missingId;
      }

      id = R.id.tv_login_title;
      TextView tvLoginTitle = rootView.findViewById(id);
      if (tvLoginTitle == null) {
        break missingId;
      }

      id = R.id.tv_login_welcome;
      TextView tvLoginWelcome = rootView.findViewById(id);
      if (tvLoginWelcome == null) {
        break missingId;
      }

      id = R.id.tv_phone_login;
      TextView tvPhoneLogin = rootView.findViewById(id);
      if (tvPhoneLogin == null) {
        break missingId;
      }

      id = R.id.tv_platform_config;
      TextView tvPlatformConfig = rootView.findViewById(id);
      if (tvPlatformConfig == null) {
        break missingId;
      }

      id = R.id.tv_privacy_tip;
      TextView tvPrivacyTip = rootView.findViewById(id);
      if (tvPrivacyTip == null) {
        break missingId;
      }

      id = R.id.v_line_account;
      View vLineAccount = rootView.findViewById(id);
      if (vLineAccount == null) {
        break missingId;
      }

      id = R.id.v_line_password;
      View vLinePassword = rootView.findViewById(id);
      if (vLinePassword == null) {
        break missingId;
      }

      id = R.id.view_line;
      View viewLine = rootView.findViewById(id);
      if (viewLine == null) {
        break missingId;
      }

      // Reached only after all twenty-one lookups returned non-null; the cast throws
      // ClassCastException if the inflated root is not a ConstraintLayout.
      return new WplLoginAccountActivityBinding((ConstraintLayout) rootView, btnLogin, etLoginAccount, etLoginPassword,
          groupPrompt, ivAgreement, ivClear, ivPullDown, ivShowpwd, rvAccount,
          tvAppVersion, tvLoginAccount, tvLoginForgetpwd, tvLoginPwd, tvLoginTitle,
          tvLoginWelcome, tvPhoneLogin, tvPlatformConfig, tvPrivacyTip, vLineAccount,
          vLinePassword, viewLine);
    }
    // For example, if tv_privacy_tip is missing, the chain breaks with id equal to
    // R.id.tv_privacy_tip, the last three lookups are skipped, and the message ends in
    // id/tv_privacy_tip.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
