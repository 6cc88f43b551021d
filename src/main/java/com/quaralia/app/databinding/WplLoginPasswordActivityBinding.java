/*
 * Binds the password login screen, a ConstraintLayout root with twelve required views: a
 * QMUIRoundButton, one EditText, a HeadImageView, an ImageView, six TextViews and two plain Views.
 * inflate builds the tree and passes its root to bind. bind searches for each id in the order the
 * fields are declared and creates the binding only when every search succeeds. The first absent
 * view ends the bind with a NullPointerException that names it.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import com.quaralia.app.R;
import com.quaralia.app.v820.widget.view.head.HeadImageView;

public final class WplLoginPasswordActivityBinding implements ViewBinding {
  /**
   * Stored privately and exposed through getRoot, which narrows the return type to
   * ConstraintLayout.
   */
  private final ConstraintLayout rootView;

  public final QMUIRoundButton btnLogin;
  public final EditText etLoginPassword;
  /**
   * HeadImageView is an app widget, so the view at iv_header must be that class or a subclass; a
   * different type throws ClassCastException at the assignment in bind.
   */
  public final HeadImageView ivHeader;
  public final ImageView ivShowpwd;
  public final TextView tvChangeLogin;
  public final TextView tvFaceLogin;
  public final TextView tvLoginForgetpwd;
  public final TextView tvLoginPwd;
  public final TextView tvLoginid;
  public final TextView tvPhoneLogin;
  public final View vLinePassword;
  public final View viewLine;

  /**
   * Private, so instances exist only through bind, after every reference has passed its null
   * check.
   */
  private WplLoginPasswordActivityBinding(ConstraintLayout rootView, QMUIRoundButton btnLogin, EditText etLoginPassword,
      HeadImageView ivHeader, ImageView ivShowpwd, TextView tvChangeLogin,
      TextView tvFaceLogin, TextView tvLoginForgetpwd, TextView tvLoginPwd,
      TextView tvLoginid, TextView tvPhoneLogin, View vLinePassword, View viewLine) {
    this.rootView = rootView;
    this.btnLogin = btnLogin;
    this.etLoginPassword = etLoginPassword;
    this.ivHeader = ivHeader;
    this.ivShowpwd = ivShowpwd;
    this.tvChangeLogin = tvChangeLogin;
    this.tvFaceLogin = tvFaceLogin;
    this.tvLoginForgetpwd = tvLoginForgetpwd;
    this.tvLoginPwd = tvLoginPwd;
    this.tvLoginid = tvLoginid;
    this.tvPhoneLogin = tvPhoneLogin;
    this.vLinePassword = vLinePassword;
    this.viewLine = viewLine;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static WplLoginPasswordActivityBinding inflate(LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, leaving the returned root detached.
    return inflate(inflater, null, false);
  }

  public static WplLoginPasswordActivityBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating against the parent without attaching lets the inflater take layout params from it;
    // addView below attaches only when attachToParent is true, and throws NullPointerException if
    // that parent is null.
    View root = inflater.inflate(R.layout.wpl_login_password_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static WplLoginPasswordActivityBinding bind(View rootView) {
    int id;
    // The labeled block lets any failed lookup skip to the error path. If tv_face_login is
    // missing, the block breaks with id equal to R.id.tv_face_login and the six later lookups
    // never run.
    missingId: {
      id = R.id.btn_login;
      // The generic findViewById casts at this assignment, so a wrongly typed view at btn_login
      // throws ClassCastException instead of reaching the missing-id message.
      QMUIRoundButton btnLogin = rootView.findViewById(id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.et_login_password;
      EditText etLoginPassword = rootView.findViewById(id);
      if (etLoginPassword == null) {
        break missingId;
      }

      id = R.id.iv_header;
      HeadImageView ivHeader = rootView.findViewById(id);
      if (ivHeader == null) {
        break missingId;
      }

      id = R.id.iv_showpwd;
      ImageView ivShowpwd = rootView.findViewById(id);
      if (ivShowpwd == null) {
        break missingId;
      }

      id = R.id.tv_change_login;
      TextView tvChangeLogin = rootView.findViewById(id);
      if (tvChangeLogin == null) {
        break missingId;
      }

      id = R.id.tv_face_login;
      TextView tvFaceLogin = rootView.findViewById(id);
      if (tvFaceLogin == null) {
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

      id = R.id.tv_loginid;
      TextView tvLoginid = rootView.findViewById(id);
      if (tvLoginid == null) {
        break missingId;
      }

      id = R.id.tv_phone_login;
      TextView tvPhoneLogin = rootView.findViewById(id);
      if (tvPhoneLogin == null) {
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

      // Reached only when all twelve views were found; the cast throws ClassCastException if the
      // inflated root is not a ConstraintLayout.
      return new WplLoginPasswordActivityBinding((ConstraintLayout) rootView, btnLogin, etLoginPassword, ivHeader, ivShowpwd,
          tvChangeLogin, tvFaceLogin, tvLoginForgetpwd, tvLoginPwd, tvLoginid,
          tvPhoneLogin, vLinePassword, viewLine);
    }
    // getResourceName turns the last assigned id into its qualified name, so a missing view_line
    // produces a message ending in id/view_line.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
