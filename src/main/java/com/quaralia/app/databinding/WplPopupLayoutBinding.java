/*
 * Binds the popup layout, whose root FrameLayout must contain one inner FrameLayout with the id
 * box.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaralia.app.R;

public final class WplPopupLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout box;

  private WplPopupLayoutBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout box) {
    this.rootView = rootView;
    this.box = box;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WplPopupLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WplPopupLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching so the inflated root, not the parent, reaches bind.
    // addView attaches it afterwards when asked.
    View root = inflater.inflate(R.layout.wpl_popup_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WplPopupLayoutBinding bind(@NonNull View rootView) {
    // With only one view to find, a plain if takes the place of a labeled break. A missing box
    // throws NullPointerException carrying its resource name.
    int id = R.id.box;
    FrameLayout box = rootView.findViewById(id);
    if (box == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast requires the root of the layout to be a FrameLayout.
    return new WplPopupLayoutBinding((FrameLayout) rootView, box);
  }
}
