/*
 * Binds the person-chooser screen, whose LinearLayout root contains an included search bar. bind
 * finds the include's root by id and binds it through WplSearchBarBinding, so the search bar's
 * views are bound in the same call.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.quaralia.app.R;

public final class WplChoosePersonActivityNewBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final WplSearchBarBinding includeSearch;

  private WplChoosePersonActivityNewBinding(LinearLayout rootView, WplSearchBarBinding includeSearch) {
    this.rootView = rootView;
    this.includeSearch = includeSearch;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static WplChoosePersonActivityNewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static WplChoosePersonActivityNewBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.wpl_choose_person_activity_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static WplChoosePersonActivityNewBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.include_search;
      // The id set on the include tag becomes the included layout's root id, so this finds that
      // root as a plain View.
      View includeSearch = rootView.findViewById(id);
      if (includeSearch == null) {
        break missingId;
      }
      // Any exception thrown by this nested bind propagates from here, not through the missingId
      // block below.
      WplSearchBarBinding binding_includeSearch = WplSearchBarBinding.bind(includeSearch);

      return new WplChoosePersonActivityNewBinding((LinearLayout) rootView, binding_includeSearch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
