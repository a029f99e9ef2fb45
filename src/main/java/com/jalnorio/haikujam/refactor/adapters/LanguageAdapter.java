/*
 * Shows a list of languages, each row with its name and a tick when selected, and reports row taps
 * to an OnListItemClick with the tapped LanguageModel. setLanguages swaps the backing list and
 * redraws every row. The selection is read from each model's getIsSelected and is not changed
 * here.
 */
package com.jalnorio.haikujam.refactor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.databinding.ItemLanguageRowBinding;
import com.jalnorio.haikujam.refactor.modelresponse.LanguageModel;

import java.util.ArrayList;

public class LanguageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private final Context context;
  /**
   * The empty initial list is replaced by the constructor's argument.
   */
  private ArrayList<LanguageModel> languages = new ArrayList<>();
  private OnListItemClick listener;

  public LanguageAdapter(Context context, ArrayList<LanguageModel> languages, OnListItemClick listener) {
    this.languages = languages;
    this.context = context;
    this.listener = listener;
    setHasStableIds(true);
  }

  private void handleItemClick(int position, View view) {
    // The model is looked up from the current list when the click happens, using the position
    // captured at bind.
    listener.onItemClick(languages.get(position), position);
  }

  public void setLanguages(ArrayList<LanguageModel> languages) {
    this.languages = languages;
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    return languages.size();
  }

  @Override
  public long getItemId(int position) {
    // Ids equal positions, matching the setHasStableIds call in the constructor.
    return position;
  }

  @Override
  public int getItemViewType(int position) {
    // Each position is its own view type, so a holder is reused only for the same row, and
    // onCreateViewHolder runs once for each distinct position.
    return position;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    LanguageViewHolder viewholder = (LanguageViewHolder) holder;

    viewholder.binding.languageTv.setText(languages.get(position).getLanguage_name());
    viewholder.binding.tickIv.setVisibility(languages.get(position).getIsSelected() ? View.VISIBLE : View.GONE);
    viewholder.itemView.setOnClickListener(view -> handleItemClick(position, view));

  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Inflated through the context's layout inflater service rather than the parent's context.
    ItemLanguageRowBinding itemBinding = DataBindingUtil.inflate(
        (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE),
        R.layout.item_language_row,
        parent,
        false
    );
    return new LanguageViewHolder(itemBinding);
  }

  public interface OnListItemClick {

    void onItemClick(LanguageModel selectedItem, int position);
  }


  class LanguageViewHolder extends RecyclerView.ViewHolder {

    private final ItemLanguageRowBinding binding;

    LanguageViewHolder(ItemLanguageRowBinding itemView) {
      super(itemView.getRoot());
      this.binding = itemView;
    }
  }


}
