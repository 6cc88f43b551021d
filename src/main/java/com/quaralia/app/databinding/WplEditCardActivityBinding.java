/*
 * Wraps the inflated edit-card layout and exposes its two RecyclerViews as public fields. Both
 * inflate overloads end in bind, which looks up each required view by id and throws if any is
 * absent, so a returned binding never holds a null view.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.quaralia.app.R;

public final class WplEditCardActivityBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final RecyclerView rvFav;
  public final RecyclerView rvOther;

  private WplEditCardActivityBinding(LinearLayout rootView, RecyclerView rvFav, RecyclerView rvOther) {
    this.rootView = rootView;
    this.rvFav = rvFav;
    this.rvOther = rvOther;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static WplEditCardActivityBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static WplEditCardActivityBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The layout is inflated with attachToRoot false even when a parent is given, so the parent
    // only supplies layout params; attaching happens through addView below.
    View root = inflater.inflate(R.layout.wpl_edit_card_activity, parent, false);
    if (attachToParent) {
      // If attachToParent is true and parent is null, this call throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  public static WplEditCardActivityBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.rv_fav;
      RecyclerView rvFav = rootView.findViewById(id);
      if (rvFav == null) {
        break missingId;
      }

      id = R.id.rv_other;
      RecyclerView rvOther = rootView.findViewById(id);
      if (rvOther == null) {
        break missingId;
      }

      return new WplEditCardActivityBinding((LinearLayout) rootView, rvFav, rvOther);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
