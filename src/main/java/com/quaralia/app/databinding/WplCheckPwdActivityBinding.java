/*
 * Binds the password-check screen: a confirm button, a password input, an image iv_eye1 and a
 * title. inflate inflates wpl_check_pwd_activity and passes its root to bind, which resolves the
 * four views in order. The first missing view ends binding with a NullPointerException whose
 * message carries that id's resource name, so no partly filled binding is returned.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.quaralia.app.R;

public final class WplCheckPwdActivityBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final Button btConfirm;
  public final EditText etNewPwd;
  public final ImageView ivEye1;
  public final TextView tvTitle;

  private WplCheckPwdActivityBinding(LinearLayout rootView, Button btConfirm, EditText etNewPwd, ImageView ivEye1,
      TextView tvTitle) {
    this.rootView = rootView;
    this.btConfirm = btConfirm;
    this.etNewPwd = etNewPwd;
    this.ivEye1 = ivEye1;
    this.tvTitle = tvTitle;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static WplCheckPwdActivityBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static WplCheckPwdActivityBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The inflater never attaches. When attachToParent is true, the root is added to parent by
    // hand, so parent must then be non-null.
    View root = inflater.inflate(R.layout.wpl_check_pwd_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static WplCheckPwdActivityBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.bt_confirm;
      Button btConfirm = rootView.findViewById(id);
      if (btConfirm == null) {
        break missingId;
      }

      id = R.id.et_new_pwd;
      EditText etNewPwd = rootView.findViewById(id);
      if (etNewPwd == null) {
        break missingId;
      }

      id = R.id.iv_eye1;
      ImageView ivEye1 = rootView.findViewById(id);
      if (ivEye1 == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so the layout's top element must be that type or binding
      // throws ClassCastException.
      return new WplCheckPwdActivityBinding((LinearLayout) rootView, btConfirm, etNewPwd, ivEye1, tvTitle);
    }
    // Reached only through a break, with id holding the view that was null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
