/*
 * Binds the wpl_search_bar layout, a RelativeLayout holding an EditText and two ImageViews.
 * Creating an instance always ends in bind, which looks up the three child ids and throws naming
 * the first one not found. Otherwise it returns a binding whose rlSearch field is the root itself.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

import com.quaralia.app.R;

public final class WplSearchBarBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final EditText etKeyWord;
  public final ImageView ivRight;
  public final ImageView ivVoice;
  /**
   * Holds the same RelativeLayout as rootView, not a separate child.
   */
  public final RelativeLayout rlSearch;

  private WplSearchBarBinding(RelativeLayout rootView, EditText etKeyWord, ImageView ivRight,
      ImageView ivVoice, RelativeLayout rlSearch) {
    this.rootView = rootView;
    this.etKeyWord = etKeyWord;
    this.ivRight = ivRight;
    this.ivVoice = ivVoice;
    this.rlSearch = rlSearch;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static WplSearchBarBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static WplSearchBarBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated without attaching so that bind gets the bar's own root.
    View root = inflater.inflate(R.layout.wpl_search_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static WplSearchBarBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.et_key_word;
      EditText etKeyWord = rootView.findViewById(id);
      if (etKeyWord == null) {
        break missingId;
      }

      id = R.id.iv_right;
      ImageView ivRight = rootView.findViewById(id);
      if (ivRight == null) {
        break missingId;
      }

      id = R.id.iv_voice;
      ImageView ivVoice = rootView.findViewById(id);
      if (ivVoice == null) {
        break missingId;
      }

      // Taken from the root rather than looked up, so it cannot trigger the missing-id path. A
      // root that is not a RelativeLayout throws a ClassCastException here instead.
      RelativeLayout rlSearch = (RelativeLayout) rootView;

      return new WplSearchBarBinding((RelativeLayout) rootView, etKeyWord, ivRight, ivVoice, rlSearch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
