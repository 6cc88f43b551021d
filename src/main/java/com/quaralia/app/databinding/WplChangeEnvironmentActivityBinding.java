/*
 * Binds the environment-switch screen: a save button, three text inputs for platform key, name and
 * URL, a back icon, two scan icons and three text labels. inflate inflates
 * wpl_change_environment_activity and passes the root to bind. bind resolves the ten children one
 * by one in declaration order and stops at the first absent id with a NullPointerException naming
 * it. On success every public field is non-null and final, so the holder never changes after
 * creation.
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

public final class WplChangeEnvironmentActivityBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final Button btnSave;
  public final EditText etPlatformKey;
  public final EditText etPlatformName;
  public final EditText etPlatformUrl;
  public final ImageView ivBack;
  public final ImageView ivScan1;
  public final ImageView ivScan2;
  public final TextView tvMyselfEnv;
  public final TextView tvRecommendEnv;
  public final TextView tvReset;

  private WplChangeEnvironmentActivityBinding(LinearLayout rootView, Button btnSave, EditText etPlatformKey,
      EditText etPlatformName, EditText etPlatformUrl, ImageView ivBack,
      ImageView ivScan1, ImageView ivScan2, TextView tvMyselfEnv,
      TextView tvRecommendEnv, TextView tvReset) {
    this.rootView = rootView;
    this.btnSave = btnSave;
    this.etPlatformKey = etPlatformKey;
    this.etPlatformName = etPlatformName;
    this.etPlatformUrl = etPlatformUrl;
    this.ivBack = ivBack;
    this.ivScan1 = ivScan1;
    this.ivScan2 = ivScan2;
    this.tvMyselfEnv = tvMyselfEnv;
    this.tvRecommendEnv = tvRecommendEnv;
    this.tvReset = tvReset;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience overload equal to inflate(inflater, null, false), which leaves the root
   * unattached.
   */
  public static WplChangeEnvironmentActivityBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static WplChangeEnvironmentActivityBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Attaching is done with addView rather than by the inflater so that bind still receives this
    // layout's root. With attachToParent true, a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.wpl_change_environment_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static WplChangeEnvironmentActivityBinding bind(View rootView) {
    // Not initialized here. Every break from the labeled block comes after an assignment, so id is
    // definitely assigned when used below.
    int id;
    missingId: {
      id = R.id.btn_save;
      Button btnSave = rootView.findViewById(id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.et_platform_key;
      EditText etPlatformKey = rootView.findViewById(id);
      if (etPlatformKey == null) {
        break missingId;
      }

      id = R.id.et_platform_name;
      EditText etPlatformName = rootView.findViewById(id);
      if (etPlatformName == null) {
        break missingId;
      }

      id = R.id.et_platform_url;
      EditText etPlatformUrl = rootView.findViewById(id);
      if (etPlatformUrl == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      // iv_scan1 and iv_scan2 are checked separately; if the first exists and the second does not,
      // binding fails naming iv_scan2.
      id = R.id.iv_scan1;
      ImageView ivScan1 = rootView.findViewById(id);
      if (ivScan1 == null) {
        break missingId;
      }

      id = R.id.iv_scan2;
      ImageView ivScan2 = rootView.findViewById(id);
      if (ivScan2 == null) {
        break missingId;
      }

      id = R.id.tv_myself_env;
      TextView tvMyselfEnv = rootView.findViewById(id);
      if (tvMyselfEnv == null) {
        break missingId;
      }

      id = R.id.tv_recommend_env;
      TextView tvRecommendEnv = rootView.findViewById(id);
      if (tvRecommendEnv == null) {
        break missingId;
      }

      id = R.id.tv_reset;
      TextView tvReset = rootView.findViewById(id);
      if (tvReset == null) {
        break missingId;
      }

      // Argument order must match the private constructor's parameter order. Several parameters
      // share a type, so a swap would compile but bind the wrong view.
      return new WplChangeEnvironmentActivityBinding((LinearLayout) rootView, btnSave, etPlatformKey, etPlatformName, etPlatformUrl,
          ivBack, ivScan1, ivScan2, tvMyselfEnv, tvRecommendEnv, tvReset);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
