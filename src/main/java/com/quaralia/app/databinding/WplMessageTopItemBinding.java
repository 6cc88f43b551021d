/*
 * Binds one entry of the top message strip, with a LinearLayout root, to a rounded avatar, two
 * TextViews, a dot view and a badge. inflate builds the entry and hands it to bind. bind resolves
 * the five children by id and throws, naming the first missing one.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.makeramen.roundedimageview.RoundedImageView;

import com.quaralia.app.R;
import com.quaralia.ui.widget.BadgeView;

public final class WplMessageTopItemBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final RoundedImageView ivHead;
  public final TextView tvHead;
  public final TextView tvName;
  /**
   * Declared as a plain View, so any view class may carry this id.
   */
  public final View tvTipReddot;
  public final BadgeView tvTips;

  private WplMessageTopItemBinding(LinearLayout rootView, RoundedImageView ivHead, TextView tvHead, TextView tvName,
      View tvTipReddot, BadgeView tvTips) {
    this.rootView = rootView;
    this.ivHead = ivHead;
    this.tvHead = tvHead;
    this.tvName = tvName;
    this.tvTipReddot = tvTipReddot;
    this.tvTips = tvTips;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static WplMessageTopItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static WplMessageTopItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Attaching is left to the flag below, and a true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.wpl_message_top_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static WplMessageTopItemBinding bind(View rootView) {
    int id;
    // The lookup order is iv_head, tv_head, tv_name, tv_tip_reddot, tv_tips. If only tv_tips is
    // absent, all four earlier lookups succeed, and the message names tv_tips.
    missingId: {
      id = R.id.iv_head;
      RoundedImageView ivHead = rootView.findViewById(id);
      if (ivHead == null) {
        break missingId;
      }

      id = R.id.tv_head;
      TextView tvHead = rootView.findViewById(id);
      if (tvHead == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_tip_reddot;
      View tvTipReddot = rootView.findViewById(id);
      if (tvTipReddot == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      BadgeView tvTips = rootView.findViewById(id);
      if (tvTips == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new WplMessageTopItemBinding((LinearLayout) rootView, ivHead, tvHead, tvName, tvTipReddot, tvTips);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
