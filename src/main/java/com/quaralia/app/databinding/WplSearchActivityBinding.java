/*
 * Gives typed access to the wpl_search_activity layout: a LinearLayout root with three
 * LinearLayout sections, a RecyclerView and a NestedScrollView. A caller gets an instance from one
 * of the inflate overloads or from bind on an existing tree. Either way bind performs every lookup
 * once, so later access is a plain field read. If any id is absent, bind throws a
 * NullPointerException naming the first one, checked in the order ll_module, ll_prompt,
 * ll_result_title, rv_module, sv_result.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.quaralia.app.R;

public final class WplSearchActivityBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final LinearLayout llModule;
  public final LinearLayout llPrompt;
  public final LinearLayout llResultTitle;
  public final RecyclerView rvModule;
  public final NestedScrollView svResult;

  private WplSearchActivityBinding(LinearLayout rootView, LinearLayout llModule, LinearLayout llPrompt,
      LinearLayout llResultTitle, RecyclerView rvModule, NestedScrollView svResult) {
    this.rootView = rootView;
    this.llModule = llModule;
    this.llPrompt = llPrompt;
    this.llResultTitle = llResultTitle;
    this.rvModule = rvModule;
    this.svResult = svResult;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static WplSearchActivityBinding inflate(LayoutInflater inflater) {
    // Overload for a standalone tree, with no container and no attachment.
    return inflate(inflater, null, false);
  }

  public static WplSearchActivityBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Kept detached during inflation so root stays the layout's own root view. Passing
    // attachToParent true with a null parent would throw in addView.
    View root = inflater.inflate(R.layout.wpl_search_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static WplSearchActivityBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.ll_module;
      LinearLayout llModule = rootView.findViewById(id);
      if (llModule == null) {
        break missingId;
      }

      id = R.id.ll_prompt;
      LinearLayout llPrompt = rootView.findViewById(id);
      if (llPrompt == null) {
        break missingId;
      }

      id = R.id.ll_result_title;
      LinearLayout llResultTitle = rootView.findViewById(id);
      if (llResultTitle == null) {
        break missingId;
      }

      id = R.id.rv_module;
      RecyclerView rvModule = rootView.findViewById(id);
      if (rvModule == null) {
        break missingId;
      }

      id = R.id.sv_result;
      NestedScrollView svResult = rootView.findViewById(id);
      if (svResult == null) {
        break missingId;
      }

      // The root cast assumes the layout's top element is a LinearLayout.
      return new WplSearchActivityBinding((LinearLayout) rootView, llModule, llPrompt, llResultTitle, rvModule, svResult);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
