/*
 * Binds one row of the language setting list: a CheckBox and a TextView under a RelativeLayout
 * root. bind returns a binding only when both ids resolve, and otherwise throws
 * NullPointerException with the missing view's resource name.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.quaralia.app.R;

public final class WplItemSettingLanguageBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final CheckBox cbLanguage;
  public final TextView tvLanguage;

  private WplItemSettingLanguageBinding(RelativeLayout rootView, CheckBox cbLanguage, TextView tvLanguage) {
    this.rootView = rootView;
    this.cbLanguage = cbLanguage;
    this.tvLanguage = tvLanguage;
  }

  /**
   * Narrows the ViewBinding return type to RelativeLayout, so callers can use layout-specific
   * methods without casting.
   */
  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static WplItemSettingLanguageBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static WplItemSettingLanguageBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // With a non-null parent, the inflater builds the row's layout params from it but leaves the
    // row detached; attaching happens only through addView below.
    View root = inflater.inflate(R.layout.wpl_item_setting_language, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static WplItemSettingLanguageBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.cb_language;
      CheckBox cbLanguage = rootView.findViewById(id);
      if (cbLanguage == null) {
        break missingId;
      }

      id = R.id.tv_language;
      TextView tvLanguage = rootView.findViewById(id);
      if (tvLanguage == null) {
        break missingId;
      }

      // The RelativeLayout cast matches the declared root type and fails with ClassCastException
      // for any other root.
      return new WplItemSettingLanguageBinding((RelativeLayout) rootView, cbLanguage, tvLanguage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
