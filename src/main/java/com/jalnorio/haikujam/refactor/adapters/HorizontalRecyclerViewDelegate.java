/*
 * Adapter delegate that renders popular-topic and suggested-user entries as titled horizontal
 * strips. Each bind builds a new horizontal LinearLayoutManager and a nested MainAdapter over the
 * entry's inner list, so the nested rows pass through the same delegates as the outer list. Scroll
 * positions live in a two-slot array: MainAdapter records the first visible item when a strip is
 * recycled, and after each bind the strip is scrolled back to its slot.
 */
package com.jalnorio.haikujam.refactor.adapters;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.controller.listeners.RecyclerViewClickListener;
import com.jalnorio.haikujam.refactor.base.BaseActivity;
import com.jalnorio.haikujam.refactor.modelresponse.DisplayableItem;
import com.jalnorio.haikujam.refactor.modelresponse.PopularTopicsTypeItem;
import com.jalnorio.haikujam.refactor.modelresponse.SuggestedUsersTypeItem;
import com.jalnorio.haikujam.utils.Util;
import com.jalnorio.haikujam.utils.adapterdelegates.AdapterDelegate;

import java.util.ArrayList;
import java.util.List;

public class HorizontalRecyclerViewDelegate extends AdapterDelegate<List<DisplayableItem>> {

  private final RecyclerViewClickListener listener;
  private final BaseActivity activity;
  private LayoutInflater inflater;
  /**
   * One value per slot (0 popular topics, 1 suggested users), set through setScrollPosition and
   * applied after each bind to the row of that kind.
   */
  private final int[] scrollPositions = new int[2];

  public HorizontalRecyclerViewDelegate(BaseActivity activity, RecyclerViewClickListener listener) {
    this.activity = activity;
    this.listener = listener;
    this.inflater = activity.getLayoutInflater();
  }

  private void restoreScrollPosition(InnerRecyclerViewViewHolder holder) {
    // Slot 0 is for PopularTopicsTypeItem and slot 1 for anything else; the bind must set
    // holder.item before this runs.
    holder.recyclerView.getLayoutManager().scrollToPosition(scrollPositions[holder.item instanceof PopularTopicsTypeItem ? 0 : 1]);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
    Log.d("Scroll", "CatAdapterDelegate createViewHolder ");
    return new InnerRecyclerViewViewHolder(inflater.inflate(R.layout.item_inner_recycler_view, parent, false));
  }

  @Override
  protected void setScrollPosition(int position, int slot) {
    // The slot must be 0 or 1; any other value throws ArrayIndexOutOfBoundsException.
    this.scrollPositions[slot] = position;
  }

  @Override
  protected boolean isForViewType(List<DisplayableItem> items, int position) {
    // True for either strip kind and false for every other item.
    if (items.get(position) instanceof PopularTopicsTypeItem) {
      return items.get(position) instanceof PopularTopicsTypeItem;
    } else if (items.get(position) instanceof SuggestedUsersTypeItem) {
      return items.get(position) instanceof SuggestedUsersTypeItem;
    } else
      return false;
  }

  @Override
  public void onBindViewHolder(List<DisplayableItem> items, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
    InnerRecyclerViewViewHolder vh = (InnerRecyclerViewViewHolder) holder;
    // Stored so restoreScrollPosition and MainAdapter.onViewRecycled can tell which slot this
    // strip uses.
    vh.item = items.get(position);
    ArrayList<DisplayableItem> listItems;
    if (items.get(position) instanceof PopularTopicsTypeItem) {
      listItems = ((PopularTopicsTypeItem) items.get(position)).getCampaignList();
      vh.titleView.setText(((PopularTopicsTypeItem) items.get(position)).getTitle());

      LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) vh.recyclerView.getLayoutParams();
      // Topic strips are 133 dp tall and suggested-user strips 178 dp, converted to pixels for
      // this activity.
      lp.height = Util.dpToPx(activity, 133);
      vh.recyclerView.setLayoutParams(lp);

    } else {

      // Any item that passed isForViewType and is not a topic list is handled as a suggested-user
      // list.
      listItems = ((SuggestedUsersTypeItem) items.get(position)).getProfileList();
      vh.titleView.setText(((SuggestedUsersTypeItem) items.get(position)).getTitle());

      LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) vh.recyclerView.getLayoutParams();
      lp.height = Util.dpToPx(activity, 178);
      vh.recyclerView.setLayoutParams(lp);

    }

    LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
    vh.recyclerView.setLayoutManager(layoutManager);
    // A new nested adapter is made on every bind and shares the outer click listener.
    MainAdapter myAdapter = new MainAdapter(activity, listItems, listener);
    vh.recyclerView.setAdapter(myAdapter);
    Log.d("Scroll", "Nested recycler bind  " + position);
    // Posted to the view's queue, so the scroll runs after the new layout manager and adapter are
    // attached rather than during the bind.
    vh.recyclerView.post(() -> restoreScrollPosition(vh));
  }


  static class InnerRecyclerViewViewHolder extends RecyclerView.ViewHolder {
    public RecyclerView recyclerView;
    public DisplayableItem item;
    private final TextView titleView;

    public InnerRecyclerViewViewHolder(View itemView) {
      super(itemView);
      recyclerView = itemView.findViewById(R.id.inner_rv);
      titleView = itemView.findViewById(R.id.horizontal_list_tv);
    }
  }
}
