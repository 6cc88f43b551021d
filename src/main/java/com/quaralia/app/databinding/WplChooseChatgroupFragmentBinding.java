/*
 * Binds the chat-group chooser fragment layout, a FrameLayout containing an ExpandableListView and
 * a status FrameLayout. inflate creates the view tree and passes it to bind, which finds both
 * children by id and throws a NullPointerException naming the first one that is absent.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import com.quaralia.app.R;

public final class WplChooseChatgroupFragmentBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final ExpandableListView elv;
  public final FrameLayout flStatus;

  private WplChooseChatgroupFragmentBinding(FrameLayout rootView, ExpandableListView elv, FrameLayout flStatus) {
    this.rootView = rootView;
    this.elv = elv;
    this.flStatus = flStatus;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static WplChooseChatgroupFragmentBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static WplChooseChatgroupFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.wpl_choose_chatgroup_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static WplChooseChatgroupFragmentBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.elv;
      ExpandableListView elv = rootView.findViewById(id);
      if (elv == null) {
        break missingId;
      }

      id = R.id.fl_status;
      FrameLayout flStatus = rootView.findViewById(id);
      if (flStatus == null) {
        break missingId;
      }

      // Root and children are stored as found, and the binding keeps references to them for as
      // long as it lives.
      return new WplChooseChatgroupFragmentBinding((FrameLayout) rootView, elv, flStatus);
    }
    // On any missing view, the message uses the resource name rather than the raw integer id, in
    // the form package:id/fl_status, so it is readable in logs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
