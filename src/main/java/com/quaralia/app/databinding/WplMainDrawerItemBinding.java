/*
 * Binds a drawer row layout with a ConstraintLayout root to two ImageViews and a TextView. inflate
 * creates the row and passes it to bind, which resolves the three children by id and throws,
 * naming the first missing one.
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

public final class WplMainDrawerItemBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ImageView ivIcon;
  public final ImageView ivRightIcon;
  public final TextView tvText;

  private WplMainDrawerItemBinding(ConstraintLayout rootView, ImageView ivIcon, ImageView ivRightIcon,
      TextView tvText) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.ivRightIcon = ivRightIcon;
    this.tvText = tvText;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static WplMainDrawerItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static WplMainDrawerItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Attaching is left to the flag so the caller decides. attachToParent true requires a non-null
    // parent for addView.
    View root = inflater.inflate(R.layout.wpl_main_drawer_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static WplMainDrawerItemBinding bind(View rootView) {
    int id;
    // The ids are tried as iv_icon, iv_right_icon, tv_text. With iv_icon present and iv_right_icon
    // absent, id stays at iv_right_icon and tv_text is never looked up.
    missingId: {
      id = R.id.iv_icon;
      ImageView ivIcon = rootView.findViewById(id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.iv_right_icon;
      ImageView ivRightIcon = rootView.findViewById(id);
      if (ivRightIcon == null) {
        break missingId;
      }

      id = R.id.tv_text;
      TextView tvText = rootView.findViewById(id);
      if (tvText == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new WplMainDrawerItemBinding((ConstraintLayout) rootView, ivIcon, ivRightIcon, tvText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
