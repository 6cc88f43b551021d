/*
 * Binds the message list sub-layout, a LinearLayout root, to that root plus two RecyclerViews and
 * a TextView. The root is used directly as llMainContent, and the other three views are found by
 * id. bind throws, naming the first of the three that is absent. inflate builds the tree and
 * delegates to bind.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.quaralia.app.R;

public final class WplMessageListBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final LinearLayout llMainContent;
  public final RecyclerView rvModule;
  public final RecyclerView rvTop;
  public final TextView tvTopTip;

  private WplMessageListBinding(LinearLayout rootView, LinearLayout llMainContent, RecyclerView rvModule,
      RecyclerView rvTop, TextView tvTopTip) {
    this.rootView = rootView;
    this.llMainContent = llMainContent;
    this.rvModule = rvModule;
    this.rvTop = rvTop;
    this.tvTopTip = tvTopTip;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static WplMessageListBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static WplMessageListBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The parent, if given, only supplies layout params. Attaching happens below and only on
    // request.
    View root = inflater.inflate(R.layout.wpl_message_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static WplMessageListBinding bind(View rootView) {
    int id;
    missingId: {
      // The root itself serves as llMainContent, so there is no lookup or null check, and a
      // non-LinearLayout root fails right here with ClassCastException.
      LinearLayout llMainContent = (LinearLayout) rootView;

      id = R.id.rv_module;
      RecyclerView rvModule = rootView.findViewById(id);
      if (rvModule == null) {
        break missingId;
      }

      id = R.id.rv_top;
      RecyclerView rvTop = rootView.findViewById(id);
      if (rvTop == null) {
        break missingId;
      }

      id = R.id.tv_top_tip;
      TextView tvTopTip = rootView.findViewById(id);
      if (tvTopTip == null) {
        break missingId;
      }

      // llMainContent and rootView are the same object, so getRoot and llMainContent return
      // identical views.
      return new WplMessageListBinding((LinearLayout) rootView, llMainContent, rvModule, rvTop, tvTopTip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
