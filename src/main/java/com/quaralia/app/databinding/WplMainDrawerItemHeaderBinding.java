/*
 * Binds a drawer header row, a ConstraintLayout root, to that root plus an ImageView and a
 * TextView found by id. inflate builds the row and delegates to bind. bind throws a
 * NullPointerException naming the first child id it cannot resolve.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.quaralia.app.R;

public final class WplMainDrawerItemHeaderBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  /**
   * Refers to the same object as the root returned by getRoot, not to a separate child.
   */
  public final ConstraintLayout clParent;
  public final ImageView ivIcon;
  public final TextView tvText;

  private WplMainDrawerItemHeaderBinding(ConstraintLayout rootView, ConstraintLayout clParent, ImageView ivIcon,
      TextView tvText) {
    this.rootView = rootView;
    this.clParent = clParent;
    this.ivIcon = ivIcon;
    this.tvText = tvText;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static WplMainDrawerItemHeaderBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static WplMainDrawerItemHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.wpl_main_drawer_item_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static WplMainDrawerItemHeaderBinding bind(View rootView) {
    int id;
    missingId: {
      // The root is cast before any id is assigned, so a root of the wrong type fails here with
      // ClassCastException before any child lookup. There is no null check because the root itself
      // is used.
      ConstraintLayout clParent = (ConstraintLayout) rootView;

      id = R.id.iv_icon;
      ImageView ivIcon = rootView.findViewById(id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tv_text;
      TextView tvText = rootView.findViewById(id);
      if (tvText == null) {
        break missingId;
      }

      // The root appears twice in the arguments, once as rootView and once as clParent, and both
      // fields point at the same view.
      return new WplMainDrawerItemHeaderBinding((ConstraintLayout) rootView, clParent, ivIcon, tvText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
