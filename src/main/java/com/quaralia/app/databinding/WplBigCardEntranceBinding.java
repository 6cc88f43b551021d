/*
 * Binds the big-card entrance layout, whose FrameLayout root doubles as the card container and
 * holds a pull-down arrow image. inflate delegates to bind, which needs only one lookup; a missing
 * arrow throws a NullPointerException naming its id.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewbinding.ViewBinding;

import com.quaralia.app.R;

public final class WplBigCardEntranceBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final FrameLayout flBigCardEntranceContainer;
  public final ImageView ivCardPullDown;

  private WplBigCardEntranceBinding(FrameLayout rootView, FrameLayout flBigCardEntranceContainer,
      ImageView ivCardPullDown) {
    this.rootView = rootView;
    this.flBigCardEntranceContainer = flBigCardEntranceContainer;
    this.ivCardPullDown = ivCardPullDown;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static WplBigCardEntranceBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static WplBigCardEntranceBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.wpl_big_card_entrance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static WplBigCardEntranceBinding bind(View rootView) {
    int id;
    missingId: {
      // The container field is the root view itself, not a child found by id, so it gets no lookup
      // and no id check. A root that is not a FrameLayout throws ClassCastException instead of the
      // missing-view error.
      FrameLayout flBigCardEntranceContainer = (FrameLayout) rootView;

      id = R.id.iv_card_pull_down;
      ImageView ivCardPullDown = rootView.findViewById(id);
      if (ivCardPullDown == null) {
        break missingId;
      }

      // Both the root field and the container field reference the same FrameLayout object.
      return new WplBigCardEntranceBinding((FrameLayout) rootView, flBigCardEntranceContainer, ivCardPullDown);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
