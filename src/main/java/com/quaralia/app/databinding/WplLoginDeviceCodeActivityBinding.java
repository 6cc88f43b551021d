/*
 * Binds the device-code login layout: two TextViews and a VerifyCodeView under a LinearLayout
 * root. bind looks up tv_device_code_tip, tv_prompt and verifycode in that order and returns the
 * binding only when all three exist. Otherwise it throws a NullPointerException carrying the
 * resource name of the first missing id.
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

public final class WplLoginDeviceCodeActivityBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final TextView tvDeviceCodeTip;
  public final TextView tvPrompt;
  /**
   * Typed as the app's VerifyCodeView, so the view at id verifycode must be that class or a
   * subclass, or the assignment in bind throws ClassCastException.
   */
  public final VerifyCodeView verifycode;

  private WplLoginDeviceCodeActivityBinding(LinearLayout rootView, TextView tvDeviceCodeTip, TextView tvPrompt,
      VerifyCodeView verifycode) {
    this.rootView = rootView;
    this.tvDeviceCodeTip = tvDeviceCodeTip;
    this.tvPrompt = tvPrompt;
    this.verifycode = verifycode;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static WplLoginDeviceCodeActivityBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static WplLoginDeviceCodeActivityBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is fixed at false; a supplied parent contributes layout params, and the tree is
    // attached only when attachToParent is true.
    View root = inflater.inflate(R.layout.wpl_login_device_code_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static WplLoginDeviceCodeActivityBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.tv_device_code_tip;
      TextView tvDeviceCodeTip = rootView.findViewById(id);
      if (tvDeviceCodeTip == null) {
        break missingId;
      }

      id = R.id.tv_prompt;
      TextView tvPrompt = rootView.findViewById(id);
      if (tvPrompt == null) {
        break missingId;
      }

      id = R.id.verifycode;
      VerifyCodeView verifycode = rootView.findViewById(id);
      if (verifycode == null) {
        break missingId;
      }

      return new WplLoginDeviceCodeActivityBinding((LinearLayout) rootView, tvDeviceCodeTip, tvPrompt, verifycode);
    }
    // For example, if only verifycode is missing, both TextView lookups succeed, the block breaks
    // with id equal to R.id.verifycode, and the message ends in id/verifycode.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
