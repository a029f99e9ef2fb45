package com.jalnorio.haikujam.utils.adapterdelegates;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * One kind of row of a list: says which items it shows, creates their view holders and binds
 * them. Registered with an {@link AdapterDelegatesManager}.
 *
 * @param <T> the type of the adapter's data set
 */
public abstract class AdapterDelegate<T> {

    protected abstract boolean isForViewType(T items, int position);

    protected abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent);

    protected abstract void onBindViewHolder(T items, int position, RecyclerView.ViewHolder holder,
                                             List<Object> payloads);

    /** Called when the row at the position is recycled; rows without state ignore it. */
    protected void onViewRecycled(int position) {
    }

    /** Horizontal rows of the slot's kind restore their inner list to this position; other rows ignore it. */
    protected void setScrollPosition(int position, int slot) {
    }
}
