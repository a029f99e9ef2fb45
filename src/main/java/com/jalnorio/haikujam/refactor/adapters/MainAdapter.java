/*
 * Top-level adapter for mixed lists of DisplayableItem that hands each view type to a registered
 * delegate. The constructor registers haiku, popular-topic, profile, loader and horizontal-strip
 * delegates plus a fallback, and type lookup, creation and binding all go to the manager. It also
 * wires scroll memory for the horizontal strips: a recycled strip reports its first visible
 * position through the manager, and the strips created here share one view pool.
 */
package com.jalnorio.haikujam.refactor.adapters;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnorio.haikujam.controller.listeners.RecyclerViewClickListener;
import com.jalnorio.haikujam.refactor.base.BaseActivity;
import com.jalnorio.haikujam.refactor.modelresponse.DisplayableItem;
import com.jalnorio.haikujam.refactor.modelresponse.PopularTopicsTypeItem;
import com.jalnorio.haikujam.refactor.profile.views.ProfileListAdapter;
import com.jalnorio.haikujam.utils.adapterdelegates.AdapterDelegatesManager;

import java.util.List;

public class MainAdapter extends RecyclerView.Adapter {

  private final RecyclerViewClickListener listener;
  private final RecyclerView.RecycledViewPool viewPool;
  private List<DisplayableItem> items;
  private AdapterDelegatesManager<List<DisplayableItem>> delegatesManager;

  public MainAdapter(BaseActivity activity, List<DisplayableItem> items, RecyclerViewClickListener listener) {
    this.listener = listener;
    this.items = items;
    // Shared by all nested strip RecyclerViews created by this adapter, so their child views can
    // be reused across strips.
    viewPool = new RecyclerView.RecycledViewPool();
    delegatesManager = new AdapterDelegatesManager<>();
    delegatesManager.addDelegate(new HaikuListAdapter(activity, listener));
    delegatesManager.addDelegate(new PopularTopicsListAdapter(activity, listener));
    delegatesManager.addDelegate(new ProfileListAdapter(activity, listener));
    delegatesManager.addDelegate(new ThinLoaderAdapter(activity));
    // Registered under the explicit view type 11, which onCreateViewHolder checks before attaching
    // the shared pool.
    delegatesManager.addDelegate(11, new HorizontalRecyclerViewDelegate(activity, listener));
    delegatesManager.setFallbackDelegate(new FallbackDelegate());
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  @Override
  public int getItemViewType(int position) {
    return delegatesManager.getItemViewType(items, position);
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    delegatesManager.onBindViewHolder(items, position, holder);
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
    // Payloads are passed on so a delegate can do a partial rebind, as HaikuListAdapter does.
    delegatesManager.onBindViewHolder(items, position, holder, payloads);
  }

  @Override
  public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
    // Only horizontal strips keep scroll state. Slot 0 is for topic strips and slot 1 otherwise,
    // matching the slots HorizontalRecyclerViewDelegate restores from.
    if (holder instanceof HorizontalRecyclerViewDelegate.InnerRecyclerViewViewHolder) {
      HorizontalRecyclerViewDelegate.InnerRecyclerViewViewHolder vh = (HorizontalRecyclerViewDelegate.InnerRecyclerViewViewHolder) holder;
      if (vh.item instanceof PopularTopicsTypeItem) {
        int pos = ((LinearLayoutManager) vh.recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        delegatesManager.saveScrollPosition(pos, 0);
      } else {
        int pos = ((LinearLayoutManager) vh.recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        delegatesManager.saveScrollPosition(pos, 1);
      }
    }
    super.onViewRecycled(holder);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder viewHolder = delegatesManager.onCreateViewHolder(parent, viewType);
    // The cast holds because view type 11 is registered only for HorizontalRecyclerViewDelegate,
    // whose holders are InnerRecyclerViewViewHolder.
    if (viewType == 11) {
      HorizontalRecyclerViewDelegate.InnerRecyclerViewViewHolder recyclerViewHolder = (HorizontalRecyclerViewDelegate.InnerRecyclerViewViewHolder) viewHolder;
      recyclerViewHolder.recyclerView.setRecycledViewPool(viewPool);
    }
    return viewHolder;
  }
}
