/*
 * Binds the wpl_checkdev_activity layout: a TextView btnHint, a scan Button and a custom
 * VerifyCodeView. inflate delegates to bind, which checks each id in turn and throws a
 * NullPointerException naming the first missing one; otherwise it wraps the three views and the
 * LinearLayout root.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.quaralia.app.R;
import com.quaralia.app.widget.verifycode.VerifyCodeView;

public final class WplCheckdevActivityBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final TextView btnHint;
  public final Button btnScan;
  public final VerifyCodeView verifycode;

  private WplCheckdevActivityBinding(LinearLayout rootView, TextView btnHint, Button btnScan,
      VerifyCodeView verifycode) {
    this.rootView = rootView;
    this.btnHint = btnHint;
    this.btnScan = btnScan;
    this.verifycode = verifycode;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static WplCheckdevActivityBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static WplCheckdevActivityBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.wpl_checkdev_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static WplCheckdevActivityBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.btn_hint;
      // btn_hint is bound as a TextView, so the layout may use any TextView subclass there,
      // including Button.
      TextView btnHint = rootView.findViewById(id);
      if (btnHint == null) {
        break missingId;
      }

      id = R.id.btn_scan;
      Button btnScan = rootView.findViewById(id);
      if (btnScan == null) {
        break missingId;
      }

      id = R.id.verifycode;
      // findViewById's generic return is inferred as VerifyCodeView; a view of another type under
      // this id throws ClassCastException rather than the missing-view error.
      VerifyCodeView verifycode = rootView.findViewById(id);
      if (verifycode == null) {
        break missingId;
      }

      // Constructed only once all three lookups succeed.
      return new WplCheckdevActivityBinding((LinearLayout) rootView, btnHint, btnScan, verifycode);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
