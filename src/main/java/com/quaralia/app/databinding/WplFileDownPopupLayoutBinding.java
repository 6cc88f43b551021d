/*
 * Binds the file action popup layout: a cancel Button, a title image and text, and four
 * RelativeLayout rows. inflate builds the view tree and hands its root to bind. bind resolves the
 * seven views in the order the fields are declared, and either returns a binding holding all of
 * them or throws, naming the first id it could not find.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.quaralia.app.R;

public final class WplFileDownPopupLayoutBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final Button btCancel;
  public final ImageView ivTitle;
  public final RelativeLayout rlDel;
  public final RelativeLayout rlDelAll;
  public final RelativeLayout rlRename;
  public final RelativeLayout rlShare;
  public final TextView tvTitle;

  private WplFileDownPopupLayoutBinding(LinearLayout rootView, Button btCancel, ImageView ivTitle, RelativeLayout rlDel,
      RelativeLayout rlDelAll, RelativeLayout rlRename, RelativeLayout rlShare,
      TextView tvTitle) {
    this.rootView = rootView;
    this.btCancel = btCancel;
    this.ivTitle = ivTitle;
    this.rlDel = rlDel;
    this.rlDelAll = rlDelAll;
    this.rlRename = rlRename;
    this.rlShare = rlShare;
    this.tvTitle = tvTitle;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static WplFileDownPopupLayoutBinding inflate(LayoutInflater inflater) {
    // Same as inflating with no parent and no attaching, so the returned root is detached until
    // the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  public static WplFileDownPopupLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.wpl_file_down_popup_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static WplFileDownPopupLayoutBinding bind(View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path. id is reassigned
    // before each lookup so that, after a break, it still holds the id of the missing view.
    missingId: {
      id = R.id.bt_cancel;
      Button btCancel = rootView.findViewById(id);
      if (btCancel == null) {
        break missingId;
      }

      id = R.id.iv_title;
      ImageView ivTitle = rootView.findViewById(id);
      if (ivTitle == null) {
        break missingId;
      }

      id = R.id.rl_del;
      RelativeLayout rlDel = rootView.findViewById(id);
      if (rlDel == null) {
        break missingId;
      }

      id = R.id.rl_del_all;
      RelativeLayout rlDelAll = rootView.findViewById(id);
      if (rlDelAll == null) {
        break missingId;
      }

      id = R.id.rl_rename;
      RelativeLayout rlRename = rootView.findViewById(id);
      if (rlRename == null) {
        break missingId;
      }

      id = R.id.rl_share;
      RelativeLayout rlShare = rootView.findViewById(id);
      if (rlShare == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded; the cast requires the layout root to be a
      // LinearLayout and otherwise throws ClassCastException.
      return new WplFileDownPopupLayoutBinding((LinearLayout) rootView, btCancel, ivTitle, rlDel, rlDelAll, rlRename, rlShare,
          tvTitle);
    }
    // getResourceName turns the numeric id into its package-qualified resource name, so a missing
    // rl_share view yields a message ending in id/rl_share.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
