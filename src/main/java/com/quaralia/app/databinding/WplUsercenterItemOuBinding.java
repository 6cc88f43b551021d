/*
 * Binds the wpl_usercenter_item_ou layout, a LinearLayout root holding an ImageView and two
 * TextViews. Each inflate overload inflates detached, attaches only when asked, and passes the
 * root to bind. bind looks up iv_check, tv_ouname and tv_title in that order and throws a
 * NullPointerException naming the first absent one, so no field of a returned binding is null.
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

public final class WplUsercenterItemOuBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final ImageView ivCheck;
  public final TextView tvOuname;
  public final TextView tvTitle;

  private WplUsercenterItemOuBinding(LinearLayout rootView, ImageView ivCheck, TextView tvOuname, TextView tvTitle) {
    this.rootView = rootView;
    this.ivCheck = ivCheck;
    this.tvOuname = tvOuname;
    this.tvTitle = tvTitle;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static WplUsercenterItemOuBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static WplUsercenterItemOuBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Attaching is done by addView below instead of by inflate, so the view handed to bind is the
    // row's own root.
    View root = inflater.inflate(R.layout.wpl_usercenter_item_ou, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static WplUsercenterItemOuBinding bind(View rootView) {
    int id;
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

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast assumes the row's top element is a LinearLayout.
      return new WplUsercenterItemOuBinding((LinearLayout) rootView, ivCheck, tvOuname, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
