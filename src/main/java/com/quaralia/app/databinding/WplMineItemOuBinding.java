/*
 * Binds the wpl_mine_item_ou layout, a LinearLayout root holding one ImageView and one TextView,
 * so code that inflates a row can then read those two views directly. Both inflate overloads end
 * in bind, which checks each id and throws a NullPointerException naming the first missing one.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.quaralia.app.R;

public final class WplMineItemOuBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final ImageView ivCheck;
  public final TextView tvOuname;

  private WplMineItemOuBinding(LinearLayout rootView, ImageView ivCheck, TextView tvOuname) {
    this.rootView = rootView;
    this.ivCheck = ivCheck;
    this.tvOuname = tvOuname;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static WplMineItemOuBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static WplMineItemOuBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated detached so that bind receives the layout root. It is added to parent afterward,
    // and only when attachToParent is true.
    View root = inflater.inflate(R.layout.wpl_mine_item_ou, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static WplMineItemOuBinding bind(View rootView) {
    int id;
    // id is reassigned before each lookup, so the failure path after the block knows which view
    // was absent.
    missingId: {
      id = R.id.iv_check;
      ImageView ivCheck = rootView.findViewById(id);
      if (ivCheck == null) {
        break missingId;
      }

      id = R.id.tv_ouname;
      TextView tvOuname = rootView.findViewById(id);
      if (tvOuname == null) {
        break missingId;
      }

      return new WplMineItemOuBinding((LinearLayout) rootView, ivCheck, tvOuname);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
