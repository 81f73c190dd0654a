/*
 * Backs a RecyclerView adapter with a list of items and pairs each list change with the matching
 * fine-grained notify call, so the view animates inserts, removals, moves and changes instead of
 * redrawing everything. Every notified index is the list index plus getAdapterPosition(0), which
 * is zero here but can be overridden to shift all positions. replaceAll chains retainAll, add, set
 * and clear to turn the current list into a new one step by step.
 */
package com.github.bririlix.commonadapter;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class ArrayRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {


    /**
     * The constructor stores the given list as is, so changes made to it from outside skip the
     * notify calls.
     */
    protected List<T> mDatas = null;

    public ArrayRecyclerAdapter() {
        this(new ArrayList<T>());
    }

    public ArrayRecyclerAdapter(List<T> list) {
        mDatas = list;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public T getItem(int position) {
        return mDatas.get(position);
    }

    public List<T> getData() {
        return mDatas;
    }

    public void add(T l) {
        // Inserts at the front, not the end.
        add(0, l);
    }

    public void add(int position, T l) {
        mDatas.add(position, l);
        notifyItemInserted(position + getAdapterPosition(0));
    }

    public void remove(int position) {
        remove(position, null);
    }

    public void remove(int position, T l) {
        mDatas.remove(position);
        notifyItemRemoved(position + getAdapterPosition(0));
    }

    public void addAll(List<T> list) {
        int oldSize = mDatas.size();
        mDatas.addAll(list);
        // The new block starts where the old list ended; for example, 3 items plus 2 more notify
        // an insert of 2 at position 3.
        notifyItemRangeInserted(oldSize + getAdapterPosition(0), list.size());
    }

    public void replaceAll(List<T> newList) {
        if (mDatas.equals(newList)) {
            return;
        }

        if (mDatas.isEmpty() && newList.isEmpty()) {
            return;
        }

        if (mDatas.isEmpty()) {
            addAll(newList);
            return;
        }

        if (newList.isEmpty()) {
            clear();
            return;
        }

        // Example: old [A,B,C], new [C,A,D]. retainAll drops B, leaving [A,C]; then C moves from 1
        // to 0, A stays at 1 and is set, and D is inserted at 2.
        retainAll(newList);

        if (mDatas.isEmpty()) {
            addAll(newList);
            return;
        }

        for (int i = 0; i < newList.size(); ++i) {
            final T item = newList.get(i);
            final int oldIndex = mDatas.indexOf(item);
            if (oldIndex == -1) {
                add(i, item);
            } else if (i == oldIndex) {
                set(i, item);
            } else {
                // Removes and reinserts the item on the list directly, so the view is told only
                // about the move.
                mDatas.remove(oldIndex);
                mDatas.add(i, item);

                notifyItemMoved(oldIndex + getAdapterPosition(0), i + getAdapterPosition(0));
            }
        }
    }

    public void set(final int position, T l) {
        mDatas.set(position, l);
        notifyItemChanged(position + getAdapterPosition(0));
    }

    public void set(final T oldItem, final T l) {
        if (contains(oldItem)) {
            set(mDatas.indexOf(oldItem), l);
        }
    }

    public void retainAll(List<T> list) {
        if (list.isEmpty()) {
            clear();
        } else {
            final Iterator<T> iterator = mDatas.iterator();
            while (iterator.hasNext()) {
                final T next = iterator.next();
                if (!list.contains(next)) {
                    // The index is read before the iterator removes the item, so it matches the
                    // position the view still shows.
                    final int index = mDatas.indexOf(next);
                    iterator.remove();
                    notifyItemRemoved(index + getAdapterPosition(0));
                }
            }
        }
    }

    public void clear() {
        if (mDatas.isEmpty()) {
            return;
        }
        final int itemCount = mDatas.size();
        mDatas.clear();
        notifyItemRangeRemoved(getAdapterPosition(0), itemCount);
    }

    public boolean contains(T l) {
        return mDatas.contains(l);
    }

    protected int getAdapterPosition(int position) {
        return position;
    }
}
