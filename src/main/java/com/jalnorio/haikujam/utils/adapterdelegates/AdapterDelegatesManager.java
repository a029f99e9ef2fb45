package com.jalnorio.haikujam.utils.adapterdelegates;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

/**
 * Holds the delegates of one adapter by view type and hands each call to the delegate of the
 * item (or of the view type); items no delegate claims go to the fallback delegate.
 *
 * @param <T> the type of the adapter's data set
 */
public class AdapterDelegatesManager<T> {

    static final int FALLBACK_DELEGATE_VIEW_TYPE = Integer.MAX_VALUE - 1;

    private final SparseArrayCompat<AdapterDelegate<T>> delegates = new SparseArrayCompat<>();
    private AdapterDelegate<T> fallbackDelegate;

    /** Registers the delegate under the lowest free view type. */
    public AdapterDelegatesManager<T> addDelegate(@NonNull AdapterDelegate<? extends T> delegate) {
        int viewType = 0;
        while (delegates.get(viewType) != null) {
            viewType++;
        }
        return addDelegate(viewType, delegate);
    }

    /** Registers the delegate under the given view type. */
    @SuppressWarnings("unchecked")
    public AdapterDelegatesManager<T> addDelegate(int viewType, @NonNull AdapterDelegate<? extends T> delegate) {
        if (delegates.get(viewType) != null) {
            throw new IllegalArgumentException("View type " + viewType + " is already taken by " + delegates.get(viewType));
        }
        delegates.put(viewType, (AdapterDelegate<T>) delegate);
        return this;
    }

    @SuppressWarnings("unchecked")
    public AdapterDelegatesManager<T> setFallbackDelegate(AdapterDelegate<? extends T> fallbackDelegate) {
        this.fallbackDelegate = (AdapterDelegate<T>) fallbackDelegate;
        return this;
    }

    public int getItemViewType(@NonNull T items, int position) {
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.valueAt(i).isForViewType(items, position)) {
                return delegates.keyAt(i);
            }
        }
        if (fallbackDelegate != null) {
            return FALLBACK_DELEGATE_VIEW_TYPE;
        }
        throw new NullPointerException("No delegate for the item at position " + position);
    }

    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return getDelegate(viewType).onCreateViewHolder(parent);
    }

    public void onBindViewHolder(@NonNull T items, int position, @NonNull RecyclerView.ViewHolder holder) {
        onBindViewHolder(items, position, holder, Collections.emptyList());
    }

    public void onBindViewHolder(@NonNull T items, int position, @NonNull RecyclerView.ViewHolder holder,
                                 @NonNull List payloads) {
        @SuppressWarnings("unchecked")
        List<Object> objects = (List<Object>) payloads;
        getDelegate(holder.getItemViewType()).onBindViewHolder(items, position, holder, objects);
    }

    /** Hands the inner-list position saved for a horizontal row (slot 0 topics, 1 users) to the delegates. */
    public void saveScrollPosition(int position, int slot) {
        for (int i = 0; i < delegates.size(); i++) {
            delegates.valueAt(i).setScrollPosition(position, slot);
        }
    }

    private AdapterDelegate<T> getDelegate(int viewType) {
        AdapterDelegate<T> delegate = delegates.get(viewType);
        if (delegate == null) {
            delegate = fallbackDelegate;
        }
        if (delegate == null) {
            throw new NullPointerException("No delegate for view type " + viewType);
        }
        return delegate;
    }
}
