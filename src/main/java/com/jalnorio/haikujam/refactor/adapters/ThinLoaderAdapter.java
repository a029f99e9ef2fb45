/*
 * Shows a small progress bar for LoaderModel entries in a shared DisplayableItem list, as one
 * delegate of the AdapterDelegate scheme. onCreateViewHolder inflates thin_loader through data
 * binding, and each bind simply makes the bar visible.
 */
package com.jalnorio.haikujam.refactor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.databinding.ThinLoaderBinding;
import com.jalnorio.haikujam.refactor.base.BaseActivity;
import com.jalnorio.haikujam.refactor.modelresponse.DisplayableItem;
import com.jalnorio.haikujam.refactor.modelresponse.LoaderModel;
import com.jalnorio.haikujam.utils.adapterdelegates.AdapterDelegate;

import java.util.List;

/**
 * Package-private, so only adapters in this package can register it.
 */
class ThinLoaderAdapter extends AdapterDelegate<List<DisplayableItem>> {

    private final BaseActivity activity;

    public ThinLoaderAdapter(BaseActivity activity) {
        this.activity = activity;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {

        // Uses the activity's inflater so the loader follows the activity theme.
        final LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final ThinLoaderBinding binding =
                DataBindingUtil.inflate(inflater, R.layout.thin_loader, parent, false);

        return new ViewHolder(binding);
    }

    @Override
    protected boolean isForViewType(@NonNull List<DisplayableItem> items, int position) {
        // Claims only LoaderModel entries; the cast in onBindViewHolder depends on this check.
        return items.get(position) instanceof LoaderModel;
    }

    @Override
    protected void onBindViewHolder(@NonNull List<DisplayableItem> items, int position, RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {


        ((ViewHolder) holder).binding.progressBar.setVisibility(View.VISIBLE);

    }


    @Override
    protected void onViewRecycled(int processedPosition) {

    }

    class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Gives binds direct access to progressBar without view lookups.
         */
        private final ThinLoaderBinding binding;

        ViewHolder(ThinLoaderBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }


}
