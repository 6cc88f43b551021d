/*
 * Binds the device-check login layout, whose only required child is the LinearLayout
 * ll_other_ways_container. bind either returns a binding holding that container and the root, or
 * throws naming the missing id.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.quaralia.app.R;

public final class WplLoginDeviceCheckActivityBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final LinearLayout llOtherWaysContainer;

  private WplLoginDeviceCheckActivityBinding(LinearLayout rootView, LinearLayout llOtherWaysContainer) {
    this.rootView = rootView;
    this.llOtherWaysContainer = llOtherWaysContainer;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static WplLoginDeviceCheckActivityBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static WplLoginDeviceCheckActivityBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The parent, if any, only shapes the root's layout params; attaching is done separately by
    // addView, and only on request.
    View root = inflater.inflate(R.layout.wpl_login_device_check_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static WplLoginDeviceCheckActivityBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.ll_other_ways_container;
      LinearLayout llOtherWaysContainer = rootView.findViewById(id);
      if (llOtherWaysContainer == null) {
        break missingId;
      }

      // The root itself must be a LinearLayout; otherwise this cast throws ClassCastException even
      // though the child lookup succeeded.
      return new WplLoginDeviceCheckActivityBinding((LinearLayout) rootView, llOtherWaysContainer);
    }
    // Converts the stored id into its resource name, so the message reads as
    // id/ll_other_ways_container rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
