/*
 * Binds the language-setting layout, whose LinearLayout root holds one RecyclerView. inflate
 * creates the tree and delegates to bind. bind looks the list up by id and returns a holder for
 * the root and the list; if the list is missing, it throws a NullPointerException carrying that
 * id's resource name.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.quaralia.app.R;

public final class WplActivitySettingLanguageBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final RecyclerView rvSettingLanguage;

  private WplActivitySettingLanguageBinding(LinearLayout rootView, RecyclerView rvSettingLanguage) {
    this.rootView = rootView;
    this.rvSettingLanguage = rvSettingLanguage;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static WplActivitySettingLanguageBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static WplActivitySettingLanguageBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.wpl_activity_setting_language, parent, false);
    // parent is needed only when attaching; passing null with attachToParent true fails here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static WplActivitySettingLanguageBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.rv_setting_language;
      RecyclerView rvSettingLanguage = rootView.findViewById(id);
      if (rvSettingLanguage == null) {
        break missingId;
      }

      return new WplActivitySettingLanguageBinding((LinearLayout) rootView, rvSettingLanguage);
    }
    // getResourceName turns the numeric id into a package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
