package com.quaralia.app.widget.card;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Drag-to-reorder for a card list: a long press picks a row up, and dropping it moves the item in
 * the data list. Rows at positions up to fixedPosition stay in place (-1: every row can move).
 */
public class ModuleCardMovement<T> extends ItemTouchHelper.Callback {
    private final List<T> data;
    private final RecyclerView.Adapter<?> adapter;
    private final int fixedPosition;

    public ModuleCardMovement(List<T> data, RecyclerView.Adapter<?> adapter, int fixedPosition) {
        this.data = data;
        this.adapter = adapter;
        this.fixedPosition = fixedPosition;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        if (viewHolder.getAdapterPosition() <= fixedPosition) {
            return 0;
        }
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        if (from < 0 || to <= fixedPosition || to >= data.size()) {
            return false;
        }
        data.add(to, data.remove(from));
        adapter.notifyItemMoved(from, to);
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
