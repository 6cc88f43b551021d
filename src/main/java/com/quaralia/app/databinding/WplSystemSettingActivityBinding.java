/*
 * Binds the wpl_system_setting_activity layout, exposing a Button, a RecyclerView and a TextView
 * under a LinearLayout root. Both inflate overloads finish in bind, which resolves the three ids
 * in order and throws a NullPointerException with the first missing id's resource name.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.quaralia.app.R;

public final class WplSystemSettingActivityBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final Button btnLogout;
  public final RecyclerView rvSettingItem;
  public final TextView tvVersion;

  /**
   * Private. Only bind constructs it, and only after all three lookups succeed.
   */
  private WplSystemSettingActivityBinding(LinearLayout rootView, Button btnLogout, RecyclerView rvSettingItem,
      TextView tvVersion) {
    this.rootView = rootView;
    this.btnLogout = btnLogout;
    this.rvSettingItem = rvSettingItem;
    this.tvVersion = tvVersion;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static WplSystemSettingActivityBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static WplSystemSettingActivityBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Not attached during inflation, so root is the layout's root and not parent. With
    // attachToParent true, parent must be non-null.
    View root = inflater.inflate(R.layout.wpl_system_setting_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static WplSystemSettingActivityBinding bind(View rootView) {
    int id;
    // A break from any check skips the constructor and lands on the throw below.
    missingId: {
      id = R.id.btn_logout;
      Button btnLogout = rootView.findViewById(id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.rv_setting_item;
      RecyclerView rvSettingItem = rootView.findViewById(id);
      if (rvSettingItem == null) {
        break missingId;
      }

      id = R.id.tv_version;
      TextView tvVersion = rootView.findViewById(id);
      if (tvVersion == null) {
        break missingId;
      }

      return new WplSystemSettingActivityBinding((LinearLayout) rootView, btnLogout, rvSettingItem, tvVersion);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
