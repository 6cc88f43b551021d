/*
 * Binds the message type picker layout, a FrameLayout root, to a LinearLayout, the root itself and
 * a RecyclerView. inflate creates the tree and delegates to bind, which looks up two children by
 * id and throws, naming the first one absent.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.quaralia.app.R;

public final class WplMessageTypeDialogBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final LinearLayout cvMessageType;
  public final FrameLayout flMessageType;
  public final RecyclerView rvMessageType;

  private WplMessageTypeDialogBinding(FrameLayout rootView, LinearLayout cvMessageType, FrameLayout flMessageType,
      RecyclerView rvMessageType) {
    this.rootView = rootView;
    this.cvMessageType = cvMessageType;
    this.flMessageType = flMessageType;
    this.rvMessageType = rvMessageType;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static WplMessageTypeDialogBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static WplMessageTypeDialogBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with false yields its layout params without attaching. addView runs only when
    // asked.
    View root = inflater.inflate(R.layout.wpl_message_type_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static WplMessageTypeDialogBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.cv_message_type;
      LinearLayout cvMessageType = rootView.findViewById(id);
      if (cvMessageType == null) {
        break missingId;
      }

      // Uses the root directly, so flMessageType and getRoot return the same view. A root that is
      // not a FrameLayout fails here, after cv_message_type was already found.
      FrameLayout flMessageType = (FrameLayout) rootView;

      id = R.id.rv_message_type;
      RecyclerView rvMessageType = rootView.findViewById(id);
      if (rvMessageType == null) {
        break missingId;
      }

      // The root fills two argument slots, as rootView and as flMessageType.
      return new WplMessageTypeDialogBinding((FrameLayout) rootView, cvMessageType, flMessageType, rvMessageType);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
