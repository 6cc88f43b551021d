/*
 * Shows the adapter's grid in a full-screen, focusable popup. The popup's content is a dimmed
 * FrameLayout mask, with the RecyclerView placed at its top. The constructor registers a
 * long-click listener on the adapter, and showOptions builds a menu from the adapter's non-empty
 * top and delete texts. The chosen option is passed back to the adapter, and a delete also goes to
 * itemDeleteListener if one is set at that moment.
 */
package com.quaralia.app.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.adapter.MainMessageTopAdapter;
import com.quaralia.ui.widget.dialog.DialogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Drop-down of all top messages: the adapter's grid on a white panel over a dimmed mask (a tap on
 * the mask closes it). A long press offers the adapter's top / delete options; a delete is also
 * reported to the item delete listener.
 */
public class TopMessageWindow extends PopupWindow {

    public interface ItemDeleteListener {
        void onItemDelete(Map<String, Object> itemData);
    }

    private final MainMessageTopAdapter adapter;
    private ItemDeleteListener itemDeleteListener;

    public TopMessageWindow(Activity activity, MainMessageTopAdapter adapter) {
        // The FrameLayout made here becomes the mask. The last argument makes the popup focusable.
        super(new FrameLayout(activity), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        this.adapter = adapter;
        FrameLayout mask = (FrameLayout) getContentView();
        // ARGB colour: black with partial alpha, so the page below shows through dimmed.
        mask.setBackgroundColor(0x66000000);
        mask.setOnClickListener(v -> dismiss());
        RecyclerView rv = new RecyclerView(activity);
        rv.setBackgroundColor(Color.WHITE);
        // Being clickable, the panel takes taps on its own area, so only taps on the bare mask
        // reach the dismiss listener.
        rv.setClickable(true);
        rv.setLayoutManager(new GridLayoutManager(activity, adapter.getSpanCount()));
        rv.setAdapter(adapter);
        mask.addView(rv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        adapter.setItemLongClickListener((a, view, position) -> showOptions(activity, position));
    }

    public void setItemDeleteListener(ItemDeleteListener itemDeleteListener) {
        this.itemDeleteListener = itemDeleteListener;
    }

    private void showOptions(Activity activity, int position) {
        // Ignores a position outside the adapter's current list.
        if (position < 0 || position >= adapter.getDataList().size()) {
            return;
        }
        Map<String, Object> data = adapter.getItemData(position);
        boolean isTop = adapter.isItemTop(data);
        List<String> items = new ArrayList<>();
        String topText = adapter.getOptionListTopText();
        String deleteText = adapter.getOptionListDeleteText();
        if (!TextUtils.isEmpty(topText)) {
            items.add(topText);
        }
        if (!TextUtils.isEmpty(deleteText)) {
            items.add(deleteText);
        }
        // With both option texts empty, no menu is shown.
        if (items.isEmpty()) {
            return;
        }
        DialogUtil.showMenuDialog(activity, items.toArray(new String[0]), (dialog, which) -> {
            // The choice is matched by text. If the top and delete texts were equal, every choice
            // would go to the top action.
            if (items.get(which).equals(topText)) {
                adapter.onOptionClickTop(position, data, isTop);
            } else {
                adapter.onOptionClickDelete(position, data, isTop);
                if (itemDeleteListener != null) {
                    itemDeleteListener.onItemDelete(data);
                }
            }
        });
    }
}
