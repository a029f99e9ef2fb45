package com.jalnorio.haikujam.refactor.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnorio.haikujam.refactor.modelresponse.DisplayableItem;
import com.jalnorio.haikujam.utils.adapterdelegates.AdapterDelegate;

import java.util.List;

public class FallbackDelegate extends AdapterDelegate<List<DisplayableItem>> {

    @Override
    protected boolean isForViewType(@NonNull List<DisplayableItem> items, int position) {
        return true;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        return new FallbackEmptyView(new View(parent.getContext()));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<DisplayableItem> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
    }

    @Override
    protected void onViewRecycled(int position) {
    }

    class FallbackEmptyView extends RecyclerView.ViewHolder {
        public FallbackEmptyView(@NonNull View itemView) {
            super(itemView);
        }
    }
}
