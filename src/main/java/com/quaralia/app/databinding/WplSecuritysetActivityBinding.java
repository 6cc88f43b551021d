/*
 * Binds the wpl_securityset_activity layout, giving code direct references to its fifteen child
 * views: a QMUIRoundButton, a LinearLayout, five RelativeLayout rows, two ToggleButtons each
 * paired with a plain View, and four TextViews. The inflate overloads produce the tree and hand it
 * to bind, and bind can also wrap a tree inflated elsewhere. bind looks up every id in a fixed
 * order and throws a NullPointerException naming the first one absent, so a constructed binding
 * has no null field. getRoot returns the root as a LinearLayout.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.viewbinding.ViewBinding;

import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import com.quaralia.app.R;

public final class WplSecuritysetActivityBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final QMUIRoundButton btnGetDeviceCode;
  public final LinearLayout llLockfinger;
  public final RelativeLayout rlDevice;
  public final RelativeLayout rlFace;
  public final RelativeLayout rlPhone;
  public final RelativeLayout rlPwd;
  public final RelativeLayout rlResetlockpattern;
  public final ToggleButton tbLockfinger;
  /**
   * Typed only as View, so bind accepts any view class for this id. Callers that need a subtype
   * must cast it themselves.
   */
  public final View tbLockfingerBtn;
  public final ToggleButton tbLockpattern;
  public final View tbLockpatternBtn;
  public final TextView tvDeviceCode;
  public final TextView tvFace;
  public final TextView tvLoginid;
  public final TextView tvPhone;

  /**
   * Parameter order must match the argument order in bind. Several neighbours share a type (five
   * RelativeLayouts, four TextViews), so a swap would still compile and bind the wrong view.
   */
  private WplSecuritysetActivityBinding(LinearLayout rootView, QMUIRoundButton btnGetDeviceCode,
      LinearLayout llLockfinger, RelativeLayout rlDevice, RelativeLayout rlFace,
      RelativeLayout rlPhone, RelativeLayout rlPwd, RelativeLayout rlResetlockpattern,
      ToggleButton tbLockfinger, View tbLockfingerBtn, ToggleButton tbLockpattern,
      View tbLockpatternBtn, TextView tvDeviceCode, TextView tvFace,
      TextView tvLoginid, TextView tvPhone) {
    this.rootView = rootView;
    this.btnGetDeviceCode = btnGetDeviceCode;
    this.llLockfinger = llLockfinger;
    this.rlDevice = rlDevice;
    this.rlFace = rlFace;
    this.rlPhone = rlPhone;
    this.rlPwd = rlPwd;
    this.rlResetlockpattern = rlResetlockpattern;
    this.tbLockfinger = tbLockfinger;
    this.tbLockfingerBtn = tbLockfingerBtn;
    this.tbLockpattern = tbLockpattern;
    this.tbLockpatternBtn = tbLockpatternBtn;
    this.tvDeviceCode = tvDeviceCode;
    this.tvFace = tvFace;
    this.tvLoginid = tvLoginid;
    this.tvPhone = tvPhone;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static WplSecuritysetActivityBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static WplSecuritysetActivityBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Always inflates detached. Attaching inside inflate would make it return parent, and bind
    // would then search and cast the wrong view.
    View root = inflater.inflate(R.layout.wpl_securityset_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static WplSecuritysetActivityBinding bind(View rootView) {
    int id;
    // Each lookup sets id first, so a break leaves the failing id in it for the message after the
    // block.
    missingId: {
      id = R.id.btn_get_device_code;
      QMUIRoundButton btnGetDeviceCode = rootView.findViewById(id);
      if (btnGetDeviceCode == null) {
        break missingId;
      }

      id = R.id.ll_lockfinger;
      LinearLayout llLockfinger = rootView.findViewById(id);
      if (llLockfinger == null) {
        break missingId;
      }

      id = R.id.rl_device;
      RelativeLayout rlDevice = rootView.findViewById(id);
      if (rlDevice == null) {
        break missingId;
      }

      id = R.id.rl_face;
      RelativeLayout rlFace = rootView.findViewById(id);
      if (rlFace == null) {
        break missingId;
      }

      id = R.id.rl_phone;
      RelativeLayout rlPhone = rootView.findViewById(id);
      if (rlPhone == null) {
        break missingId;
      }

      id = R.id.rl_pwd;
      RelativeLayout rlPwd = rootView.findViewById(id);
      if (rlPwd == null) {
        break missingId;
      }

      id = R.id.rl_resetlockpattern;
      RelativeLayout rlResetlockpattern = rootView.findViewById(id);
      if (rlResetlockpattern == null) {
        break missingId;
      }

      id = R.id.tb_lockfinger;
      // findViewById infers ToggleButton from the target. A view with this id of another class
      // throws a ClassCastException instead of reaching the null check.
      ToggleButton tbLockfinger = rootView.findViewById(id);
      if (tbLockfinger == null) {
        break missingId;
      }

      id = R.id.tb_lockfinger_btn;
      // Checked like the others even though any View type satisfies it, so only absence makes it
      // fail.
      View tbLockfingerBtn = rootView.findViewById(id);
      if (tbLockfingerBtn == null) {
        break missingId;
      }

      id = R.id.tb_lockpattern;
      ToggleButton tbLockpattern = rootView.findViewById(id);
      if (tbLockpattern == null) {
        break missingId;
      }

      id = R.id.tb_lockpattern_btn;
      View tbLockpatternBtn = rootView.findViewById(id);
      if (tbLockpatternBtn == null) {
        break missingId;
      }

      id = R.id.tv_device_code;
      TextView tvDeviceCode = rootView.findViewById(id);
      if (tvDeviceCode == null) {
        break missingId;
      }

      id = R.id.tv_face;
      TextView tvFace = rootView.findViewById(id);
      if (tvFace == null) {
        break missingId;
      }

      id = R.id.tv_loginid;
      TextView tvLoginid = rootView.findViewById(id);
      if (tvLoginid == null) {
        break missingId;
      }

      id = R.id.tv_phone;
      TextView tvPhone = rootView.findViewById(id);
      if (tvPhone == null) {
        break missingId;
      }

      return new WplSecuritysetActivityBinding((LinearLayout) rootView, btnGetDeviceCode, llLockfinger, rlDevice, rlFace,
          rlPhone, rlPwd, rlResetlockpattern, tbLockfinger, tbLockfingerBtn, tbLockpattern,
          tbLockpatternBtn, tvDeviceCode, tvFace, tvLoginid, tvPhone);
    }
    // Resource name of the id that broke out. For example, a missing tv_phone is reported by its
    // full resource name rather than the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
