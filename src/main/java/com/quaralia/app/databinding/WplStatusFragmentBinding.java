/*
 * Binds the wpl_status_fragment layout, a ConstraintLayout root with one ImageView and two
 * TextViews. Inflation always ends in bind, which finds the three ids in order and throws naming
 * the first one not present. Otherwise it returns a binding with all fields set.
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

public final class WplStatusFragmentBinding implements ViewBinding {
  /**
   * bind casts the root to ConstraintLayout, so the layout's top element must be one.
   */
  private final ConstraintLayout rootView;

  public final ImageView ivNoCard;
  public final TextView tvNoCard;
  public final TextView tvNoTabBackLogin;

  private WplStatusFragmentBinding(ConstraintLayout rootView, ImageView ivNoCard, TextView tvNoCard,
      TextView tvNoTabBackLogin) {
    this.rootView = rootView;
    this.ivNoCard = ivNoCard;
    this.tvNoCard = tvNoCard;
    this.tvNoTabBackLogin = tvNoTabBackLogin;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static WplStatusFragmentBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static WplStatusFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated with attachToRoot false so the returned view is this layout's root, which bind
    // requires. Adding to parent happens afterward, and only on request.
    View root = inflater.inflate(R.layout.wpl_status_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static WplStatusFragmentBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.iv_no_card;
      ImageView ivNoCard = rootView.findViewById(id);
      if (ivNoCard == null) {
        break missingId;
      }

      id = R.id.tv_no_card;
      TextView tvNoCard = rootView.findViewById(id);
      if (tvNoCard == null) {
        break missingId;
      }

      id = R.id.tv_no_tab_back_login;
      TextView tvNoTabBackLogin = rootView.findViewById(id);
      if (tvNoTabBackLogin == null) {
        break missingId;
      }

      return new WplStatusFragmentBinding((ConstraintLayout) rootView, ivNoCard, tvNoCard, tvNoTabBackLogin);
    }
    // Reached only by a break, with id naming the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
