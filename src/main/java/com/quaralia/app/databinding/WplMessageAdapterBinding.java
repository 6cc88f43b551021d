/*
 * Binds one message list row, with a LinearLayout root, to nine child views: a rounded avatar, a
 * do-not-disturb icon, several text fields, a dot view and a badge. inflate creates the row and
 * passes it to bind. bind resolves the children by id in declaration order and throws, naming the
 * first absent one. A returned binding therefore always has all nine fields non-null.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.makeramen.roundedimageview.RoundedImageView;

import com.quaralia.app.R;
import com.quaralia.ui.widget.BadgeView;

public final class WplMessageAdapterBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final RoundedImageView ivHead;
  public final ImageView ivNodisturb;
  public final TextView tvContent;
  public final TextView tvDatetime;
  public final TextView tvHead;
  public final TextView tvTag;
  /**
   * Typed as a plain View, so the layout can use any view class for this id without breaking the
   * lookup.
   */
  public final View tvTipReddot;
  public final BadgeView tvTips;
  public final TextView tvTitle;

  /**
   * Private, so only bind creates instances, and only after all nine lookups have succeeded.
   */
  private WplMessageAdapterBinding(LinearLayout rootView, RoundedImageView ivHead, ImageView ivNodisturb,
      TextView tvContent, TextView tvDatetime, TextView tvHead, TextView tvTag,
      View tvTipReddot, BadgeView tvTips, TextView tvTitle) {
    this.rootView = rootView;
    this.ivHead = ivHead;
    this.ivNodisturb = ivNodisturb;
    this.tvContent = tvContent;
    this.tvDatetime = tvDatetime;
    this.tvHead = tvHead;
    this.tvTag = tvTag;
    this.tvTipReddot = tvTipReddot;
    this.tvTips = tvTips;
    this.tvTitle = tvTitle;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static WplMessageAdapterBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static WplMessageAdapterBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with false gives correct layout params without attaching. Attaching is done
    // by addView only when the flag is set, so a set flag needs a non-null parent.
    View root = inflater.inflate(R.layout.wpl_message_adapter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static WplMessageAdapterBinding bind(View rootView) {
    int id;
    // id is reassigned before every lookup, so the exception names whichever child failed first.
    // With iv_head, iv_nodisturb and tv_content present but tv_datetime absent, the message names
    // tv_datetime and the last five lookups do not run.
    missingId: {
      id = R.id.iv_head;
      RoundedImageView ivHead = rootView.findViewById(id);
      if (ivHead == null) {
        break missingId;
      }

      id = R.id.iv_nodisturb;
      ImageView ivNodisturb = rootView.findViewById(id);
      if (ivNodisturb == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = rootView.findViewById(id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_datetime;
      TextView tvDatetime = rootView.findViewById(id);
      if (tvDatetime == null) {
        break missingId;
      }

      id = R.id.tv_head;
      TextView tvHead = rootView.findViewById(id);
      if (tvHead == null) {
        break missingId;
      }

      id = R.id.tv_tag;
      TextView tvTag = rootView.findViewById(id);
      if (tvTag == null) {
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

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout, even after all children were
      // found.
      return new WplMessageAdapterBinding((LinearLayout) rootView, ivHead, ivNodisturb, tvContent, tvDatetime, tvHead,
          tvTag, tvTipReddot, tvTips, tvTitle);
    }
    // Reached only by a break, with id still holding the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
