/*
 * Binds the file-management screen layout, exposing thirteen views plus a nested binding for the
 * included search bar. bind checks each id in a fixed order and hands the rl_search subtree to
 * WplSearchBarBinding.bind. It constructs this binding only after every lookup has succeeded, and
 * reports the first missing id through a NullPointerException. Callers reach the fields once
 * inflate or bind returns, and reach the root through getRoot.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.quaralia.app.R;
import com.quaralia.ui.widget.DrawableText;
import com.quaralia.ui.widget.viewpager.EpointViewPager;

public final class WplFilemanageActivityBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final Button btnDel;
  public final FrameLayout flOrderList;
  public final RelativeLayout rlAction;
  /**
   * Holds a binding object rather than a view; it is built from the view found under id rl_search.
   */
  public final WplSearchBarBinding rlSearch;
  public final RecyclerView rvOrder;
  public final TextView tvMedia;
  public final TextView tvOther;
  public final TextView tvPrompt;
  /**
   * Typed as the project's DrawableText widget, so the view at tv_select must be that class or a
   * subclass; any other type fails with ClassCastException at the assignment in bind, not through
   * the missing-id path.
   */
  public final DrawableText tvSelect;
  public final TextView tvSelectedcount;
  public final TextView tvWord;
  public final TextView tvZip;
  public final View viewSlide;
  /**
   * Same type rule as tvSelect: the view at id vp must be an EpointViewPager.
   */
  public final EpointViewPager vp;

  private WplFilemanageActivityBinding(LinearLayout rootView, Button btnDel, FrameLayout flOrderList,
      RelativeLayout rlAction, WplSearchBarBinding rlSearch, RecyclerView rvOrder,
      TextView tvMedia, TextView tvOther, TextView tvPrompt, DrawableText tvSelect,
      TextView tvSelectedcount, TextView tvWord, TextView tvZip, View viewSlide,
      EpointViewPager vp) {
    this.rootView = rootView;
    this.btnDel = btnDel;
    this.flOrderList = flOrderList;
    this.rlAction = rlAction;
    this.rlSearch = rlSearch;
    this.rvOrder = rvOrder;
    this.tvMedia = tvMedia;
    this.tvOther = tvOther;
    this.tvPrompt = tvPrompt;
    this.tvSelect = tvSelect;
    this.tvSelectedcount = tvSelectedcount;
    this.tvWord = tvWord;
    this.tvZip = tvZip;
    this.viewSlide = viewSlide;
    this.vp = vp;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static WplFilemanageActivityBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static WplFilemanageActivityBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing the parent while keeping attachToRoot false lets the inflater derive the root's
    // layout params from it; the actual attaching is left to addView below, and only when asked.
    View root = inflater.inflate(R.layout.wpl_filemanage_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static WplFilemanageActivityBinding bind(View rootView) {
    // id is updated before every lookup so the code after the labeled block can name whichever
    // view was missing.
    int id;
    missingId: {
      id = R.id.btn_del;
      Button btnDel = rootView.findViewById(id);
      if (btnDel == null) {
        break missingId;
      }

      id = R.id.fl_order_list;
      FrameLayout flOrderList = rootView.findViewById(id);
      if (flOrderList == null) {
        break missingId;
      }

      id = R.id.rl_action;
      RelativeLayout rlAction = rootView.findViewById(id);
      if (rlAction == null) {
        break missingId;
      }

      id = R.id.rl_search;
      // Kept as a plain View because only the nested binding below uses it; no field stores this
      // view itself.
      View rlSearch = rootView.findViewById(id);
      if (rlSearch == null) {
        break missingId;
      }
      // The nested bind runs before the remaining lookups, so any exception it throws surfaces
      // before a missing rv_order or any later view could be reported.
      WplSearchBarBinding binding_rlSearch = WplSearchBarBinding.bind(rlSearch);

      id = R.id.rv_order;
      RecyclerView rvOrder = rootView.findViewById(id);
      if (rvOrder == null) {
        break missingId;
      }

      id = R.id.tv_media;
      TextView tvMedia = rootView.findViewById(id);
      if (tvMedia == null) {
        break missingId;
      }

      id = R.id.tv_other;
      TextView tvOther = rootView.findViewById(id);
      if (tvOther == null) {
        break missingId;
      }

      id = R.id.tv_prompt;
      TextView tvPrompt = rootView.findViewById(id);
      if (tvPrompt == null) {
        break missingId;
      }

      id = R.id.tv_select;
      DrawableText tvSelect = rootView.findViewById(id);
      if (tvSelect == null) {
        break missingId;
      }

      id = R.id.tv_selectedcount;
      TextView tvSelectedcount = rootView.findViewById(id);
      if (tvSelectedcount == null) {
        break missingId;
      }

      id = R.id.tv_word;
      TextView tvWord = rootView.findViewById(id);
      if (tvWord == null) {
        break missingId;
      }

      id = R.id.tv_zip;
      TextView tvZip = rootView.findViewById(id);
      if (tvZip == null) {
        break missingId;
      }

      id = R.id.view_slide;
      View viewSlide = rootView.findViewById(id);
      if (viewSlide == null) {
        break missingId;
      }

      id = R.id.vp;
      EpointViewPager vp = rootView.findViewById(id);
      if (vp == null) {
        break missingId;
      }

      // The cast to LinearLayout requires the inflated root to be that type; the nested search-bar
      // binding is stored in place of the raw rl_search view.
      return new WplFilemanageActivityBinding((LinearLayout) rootView, btnDel, flOrderList, rlAction, binding_rlSearch,
          rvOrder, tvMedia, tvOther, tvPrompt, tvSelect, tvSelectedcount, tvWord, tvZip,
          viewSlide, vp);
    }
    // For example, if tv_zip is absent, the chain breaks with id equal to R.id.tv_zip, view_slide
    // and vp are never searched, and the message ends in id/tv_zip.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
