/*
 * Holds the scan page's views from the activity_custom_capter layout. Inflate creates the layout,
 * and bind looks up five required child views by id. It returns a binding whose getRoot is the top
 * FrameLayout, so a missing view fails here rather than later as a null field.
 */
package com.quaralia.scan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewbinding.ViewBinding;

import com.quaralia.scan.R;

public final class ActivityCustomCapterBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final FrameLayout flRemoteContainer;
  public final ImageView ivAlbum;
  public final ImageView ivClose;
  public final ImageView ivFlash;
  public final View vScanLine;

  private ActivityCustomCapterBinding(FrameLayout rootView, FrameLayout flRemoteContainer, ImageView ivAlbum,
      ImageView ivClose, ImageView ivFlash, View vScanLine) {
    this.rootView = rootView;
    this.flRemoteContainer = flRemoteContainer;
    this.ivAlbum = ivAlbum;
    this.ivClose = ivClose;
    this.ivFlash = ivFlash;
    this.vScanLine = vScanLine;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static ActivityCustomCapterBinding inflate(LayoutInflater inflater) {
    // With no parent, the root's layout_* attributes have no container to resolve against and are
    // ignored.
    return inflate(inflater, null, false);
  }

  public static ActivityCustomCapterBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The layout is inflated without attaching and then added by hand. When attachToParent is
    // true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.activity_custom_capter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityCustomCapterBinding bind(View rootView) {
    int id;
    // Each break leaves id set to the first view that was not found, and that id names the view in
    // the exception below.
    missingId: {
      id = R.id.fl_remote_container;
      FrameLayout flRemoteContainer = rootView.findViewById(id);
      if (flRemoteContainer == null) {
        break missingId;
      }

      id = R.id.iv_album;
      ImageView ivAlbum = rootView.findViewById(id);
      if (ivAlbum == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_flash;
      ImageView ivFlash = rootView.findViewById(id);
      if (ivFlash == null) {
        break missingId;
      }

      id = R.id.v_scan_line;
      View vScanLine = rootView.findViewById(id);
      if (vScanLine == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a FrameLayout.
      return new ActivityCustomCapterBinding((FrameLayout) rootView, flRemoteContainer, ivAlbum, ivClose, ivFlash, vScanLine);
    }
    // getResourceName gives the full resource name of the missing id, so the message shows which
    // view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
