/*
 * Binds the download screen: a file-type image, an NbImageView niv_download_stop, three
 * NbTextViews ntv_download_open, ntv_download_start and ntv_download_transpond, a ProgressBar, and
 * four TextViews for file name, size, percent and status. inflate inflates wpl_download_activity
 * and hands its LinearLayout root to bind. bind resolves all ten children in declaration order and
 * throws a NullPointerException naming the first missing id. Only a complete set of views yields a
 * binding, and afterwards its final fields never change.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.quaralia.app.R;
import com.quaralia.ui.widget.NbImageView;
import com.quaralia.ui.widget.NbTextView;

public final class WplDownloadActivityBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final ImageView ivDownloadFiletype;
  public final NbImageView nivDownloadStop;
  public final NbTextView ntvDownloadOpen;
  public final NbTextView ntvDownloadStart;
  public final NbTextView ntvDownloadTranspond;
  public final ProgressBar pbDownloadProgress;
  public final TextView tvDownloadFilename;
  public final TextView tvDownloadFilesize;
  public final TextView tvDownloadPercent;
  public final TextView tvDownloadStatus;

  private WplDownloadActivityBinding(LinearLayout rootView, ImageView ivDownloadFiletype, NbImageView nivDownloadStop,
      NbTextView ntvDownloadOpen, NbTextView ntvDownloadStart,
      NbTextView ntvDownloadTranspond, ProgressBar pbDownloadProgress,
      TextView tvDownloadFilename, TextView tvDownloadFilesize,
      TextView tvDownloadPercent, TextView tvDownloadStatus) {
    this.rootView = rootView;
    this.ivDownloadFiletype = ivDownloadFiletype;
    this.nivDownloadStop = nivDownloadStop;
    this.ntvDownloadOpen = ntvDownloadOpen;
    this.ntvDownloadStart = ntvDownloadStart;
    this.ntvDownloadTranspond = ntvDownloadTranspond;
    this.pbDownloadProgress = pbDownloadProgress;
    this.tvDownloadFilename = tvDownloadFilename;
    this.tvDownloadFilesize = tvDownloadFilesize;
    this.tvDownloadPercent = tvDownloadPercent;
    this.tvDownloadStatus = tvDownloadStatus;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument overload with no parent and no attach.
   */
  public static WplDownloadActivityBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static WplDownloadActivityBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflation never attaches, so the View returned here is always this layout's root, which bind
    // needs. Attaching, when asked for, follows with addView on a non-null parent.
    View root = inflater.inflate(R.layout.wpl_download_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static WplDownloadActivityBinding bind(View rootView) {
    // Assigned before each lookup, so a break leaves it holding the id that was not found, e.g.
    // tv_download_percent if the first eight views exist and that one does not.
    int id;
    missingId: {
      id = R.id.iv_download_filetype;
      ImageView ivDownloadFiletype = rootView.findViewById(id);
      if (ivDownloadFiletype == null) {
        break missingId;
      }

      id = R.id.niv_download_stop;
      NbImageView nivDownloadStop = rootView.findViewById(id);
      if (nivDownloadStop == null) {
        break missingId;
      }

      id = R.id.ntv_download_open;
      NbTextView ntvDownloadOpen = rootView.findViewById(id);
      if (ntvDownloadOpen == null) {
        break missingId;
      }

      id = R.id.ntv_download_start;
      NbTextView ntvDownloadStart = rootView.findViewById(id);
      if (ntvDownloadStart == null) {
        break missingId;
      }

      id = R.id.ntv_download_transpond;
      NbTextView ntvDownloadTranspond = rootView.findViewById(id);
      if (ntvDownloadTranspond == null) {
        break missingId;
      }

      // pb_download_progress must be a ProgressBar or a subclass; a different widget type throws
      // ClassCastException instead of the missing-view error.
      id = R.id.pb_download_progress;
      ProgressBar pbDownloadProgress = rootView.findViewById(id);
      if (pbDownloadProgress == null) {
        break missingId;
      }

      id = R.id.tv_download_filename;
      TextView tvDownloadFilename = rootView.findViewById(id);
      if (tvDownloadFilename == null) {
        break missingId;
      }

      id = R.id.tv_download_filesize;
      TextView tvDownloadFilesize = rootView.findViewById(id);
      if (tvDownloadFilesize == null) {
        break missingId;
      }

      id = R.id.tv_download_percent;
      TextView tvDownloadPercent = rootView.findViewById(id);
      if (tvDownloadPercent == null) {
        break missingId;
      }

      id = R.id.tv_download_status;
      TextView tvDownloadStatus = rootView.findViewById(id);
      if (tvDownloadStatus == null) {
        break missingId;
      }

      // The root and ten child views go to the constructor by position. Several share a type (four
      // TextViews, three NbTextViews), so argument order must match the parameter list exactly.
      return new WplDownloadActivityBinding((LinearLayout) rootView, ivDownloadFiletype, nivDownloadStop, ntvDownloadOpen,
          ntvDownloadStart, ntvDownloadTranspond, pbDownloadProgress, tvDownloadFilename,
          tvDownloadFilesize, tvDownloadPercent, tvDownloadStatus);
    }
    // Converts the stored id to its resource name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
