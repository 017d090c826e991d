/*
 * Stand-in for BaseRecyclerViewAdapterHelper's BaseItemDraggableAdapter (com.chad.library, not
 * served by a registry): a BaseQuickAdapter whose rows can be dragged to a new place (long press)
 * and swiped away, driven by an ItemTouchHelper built on ItemDragAndSwipeCallback.
 */
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import java.util.Collections;
import java.util.List;

public abstract class BaseItemDraggableAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    private boolean itemDragEnabled;
    private boolean itemSwipeEnabled;

    public BaseItemDraggableAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    /** Rows can be swiped away (in the directions the callback allows). */
    public void enableSwipeItem() {
        itemSwipeEnabled = true;
    }

    /**
     * Rows can be dragged to a new place. The helper is the one attached to the list; it starts a
     * drag on a long press, as ItemDragAndSwipeCallback tells it.
     */
    public void enableDragItem(ItemTouchHelper itemTouchHelper) {
        itemDragEnabled = itemTouchHelper != null;
    }

    public boolean isItemDraggable() {
        return itemDragEnabled;
    }

    public boolean isItemSwipeEnable() {
        return itemSwipeEnabled;
    }

    /** Moves the dragged row's item to the target row's place in the data. */
    public void onItemDragMoving(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int from = source.getAdapterPosition();
        int to = target.getAdapterPosition();
        int fromIndex = getDataIndex(from);
        int toIndex = getDataIndex(to);
        if (fromIndex < 0 || toIndex < 0 || fromIndex >= mData.size() || toIndex >= mData.size()) {
            return;
        }
        if (fromIndex < toIndex) {
            for (int i = fromIndex; i < toIndex; i++) {
                Collections.swap(mData, i, i + 1);
            }
        } else {
            for (int i = fromIndex; i > toIndex; i--) {
                Collections.swap(mData, i, i - 1);
            }
        }
        notifyItemMoved(from, to);
    }

    /** Removes the swiped row's item from the data. */
    public void onItemSwiped(RecyclerView.ViewHolder holder) {
        int position = holder.getAdapterPosition();
        int index = getDataIndex(position);
        if (index >= 0 && index < mData.size()) {
            mData.remove(index);
            notifyItemRemoved(position);
        }
    }
}
