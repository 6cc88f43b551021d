/*
 * Holds typed references to the views of the card item layout, so callers can reach them without
 * repeated lookups. Callers either inflate the layout, which then binds it, or bind a view that is
 * already inflated. bind checks each required child in a fixed order and throws on the first one
 * that is absent, so a returned instance has every field filled. The root RelativeLayout is
 * exposed twice, through getRoot and as rlBtn.
 */
package com.quaralia.workarea.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.quaralia.workarea.R;

public final class SqCardItemAdapter2Binding implements ViewBinding {
  private final RelativeLayout rootView;

  public final ImageView icon;

  public final ImageView ivRight;

  public final RelativeLayout rlBtn;

  public final TextView tvText;

  public final TextView tvTips;

  /**
   * Reached only through bind, which has already confirmed that every argument is non-null.
   */
  private SqCardItemAdapter2Binding(RelativeLayout rootView, ImageView icon, ImageView ivRight,
      RelativeLayout rlBtn, TextView tvText, TextView tvTips) {
    this.rootView = rootView;
    this.icon = icon;
    this.ivRight = ivRight;
    this.rlBtn = rlBtn;
    this.tvText = tvText;
    this.tvTips = tvTips;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static SqCardItemAdapter2Binding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToParent false so the parent only supplies layout parameters, then adds
   * the root itself; passing true with a null parent fails at addView.
   */
  public static SqCardItemAdapter2Binding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.sq_card_item_adapter2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SqCardItemAdapter2Binding bind(View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.icon;
      ImageView icon = (ImageView) rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.iv_right;
      ImageView ivRight = (ImageView) rootView.findViewById(id);
      if (ivRight == null) {
        break missingId;
      }

      // No lookup is needed here because rlBtn is the root view itself; a root that is not a
      // RelativeLayout fails with ClassCastException.
      RelativeLayout rlBtn = (RelativeLayout) rootView;

      id = R.id.tv_text;
      TextView tvText = (TextView) rootView.findViewById(id);
      if (tvText == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      TextView tvTips = (TextView) rootView.findViewById(id);
      if (tvTips == null) {
        break missingId;
      }

      return new SqCardItemAdapter2Binding((RelativeLayout) rootView, icon, ivRight, rlBtn, tvText,
          tvTips);
    }
    // id still holds the lookup that failed, so a missing tv_text gives a message ending in the
    // full resource name of tv_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
