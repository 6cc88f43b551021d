/*
 * Binds the module adapter item layout into typed fields: two images, a title, a BadgeView for
 * tips, an inner container and the root. inflate builds the tree and then calls bind. bind looks
 * up five children in a fixed order and throws on the first one absent; rlRoot needs no lookup
 * because it is the root itself. A returned instance has every field non-null.
 */
package com.quaralia.workarea.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.quaralia.ui.widget.BadgeView;
import com.quaralia.workarea.R;

public final class SqModuleAdapterBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final ImageView ivBtn;

  public final ImageView ivIcon;

  public final RelativeLayout rlContainer;

  public final RelativeLayout rlRoot;

  public final BadgeView tvTips;

  public final TextView tvTitle;

  private SqModuleAdapterBinding(RelativeLayout rootView, ImageView ivBtn, ImageView ivIcon,
      RelativeLayout rlContainer, RelativeLayout rlRoot, BadgeView tvTips, TextView tvTitle) {
    this.rootView = rootView;
    this.ivBtn = ivBtn;
    this.ivIcon = ivIcon;
    this.rlContainer = rlContainer;
    this.rlRoot = rlRoot;
    this.tvTips = tvTips;
    this.tvTitle = tvTitle;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static SqModuleAdapterBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static SqModuleAdapterBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // parent lends layout parameters only. Attaching is done below and fails at addView when
    // attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.sq_module_adapter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SqModuleAdapterBinding bind(View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.iv_btn;
      ImageView ivBtn = (ImageView) rootView.findViewById(id);
      if (ivBtn == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = (ImageView) rootView.findViewById(id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.rl_container;
      RelativeLayout rlContainer = (RelativeLayout) rootView.findViewById(id);
      if (rlContainer == null) {
        break missingId;
      }

      // Same object as getRoot; a root that is not a RelativeLayout throws ClassCastException
      // here, before tv_tips is looked up.
      RelativeLayout rlRoot = (RelativeLayout) rootView;

      id = R.id.tv_tips;
      // The tips view must be a BadgeView, not a plain TextView, or the cast throws
      // ClassCastException.
      BadgeView tvTips = (BadgeView) rootView.findViewById(id);
      if (tvTips == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = (TextView) rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      return new SqModuleAdapterBinding((RelativeLayout) rootView, ivBtn, ivIcon, rlContainer,
          rlRoot, tvTips, tvTitle);
    }
    // id still holds the failed lookup, so a missing tv_title yields a message ending in
    // tv_title's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
