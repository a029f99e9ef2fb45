/*
 * Adapter delegate that claims every Haiku item in a shared DisplayableItem list and shows it in a
 * HaikuView built in code. The delegates manager asks isForViewType to route each position, then
 * calls onCreateViewHolder and onBindViewHolder for the positions it claimed. A full bind sets
 * index, list type, emotion type and listener before setHaiku. A payload-driven bind only
 * refreshes the haiku content.
 */
package com.jalnorio.haikujam.refactor.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnorio.haikujam.controller.listeners.RecyclerViewClickListener;
import com.jalnorio.haikujam.model.AppStorage;
import com.jalnorio.haikujam.refactor.base.BaseActivity;
import com.jalnorio.haikujam.refactor.customviews.haikuview.HaikuView;
import com.jalnorio.haikujam.refactor.haiku.contracts.HaikuListListener;
import com.jalnorio.haikujam.refactor.haiku.views.HaikuListFragment;
import com.jalnorio.haikujam.refactor.modelresponse.DisplayableItem;
import com.jalnorio.haikujam.refactor.modelresponse.Haiku;
import com.jalnorio.haikujam.refactor.modelresponse.Profile;
import com.jalnorio.haikujam.utils.adapterdelegates.AdapterDelegate;

import java.util.List;

public class HaikuListAdapter extends AdapterDelegate<List<DisplayableItem>> {

  private BaseActivity activity;
  private HaikuListFragment.HaikuListType listType;
  private String emotionType = "";
  private final Profile ownProfile;
  HaikuListListener listener;

  public HaikuListAdapter(BaseActivity activity, RecyclerViewClickListener clickListener) {
    this.activity = activity;
    // The own profile is read once at construction and given to every HaikuView created later.
    ownProfile = AppStorage.getOwnProfile();
    // Set only when the click listener also implements HaikuListListener; otherwise it stays null
    // and each HaikuView receives null.
    if (clickListener instanceof HaikuListListener)
      listener = (HaikuListListener) clickListener;
  }

  /**
   * Side effect: records the list type and emotion type of the last Haiku checked. bind takes
   * those values from the Haiku it binds.
   */
  @Override
  protected boolean isForViewType(List<DisplayableItem> item, int position) {
    if (item.get(position) instanceof Haiku) {
      listType = ((Haiku) item.get(position)).getListType();
      emotionType = ((Haiku) item.get(position)).getEmotionType();
      return true;
    }
    else return false;
  }

  @Override
  protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
    HaikuView haikuView = new HaikuView(activity);
    haikuView.setOwnProfile(ownProfile);
    // The width is taken from the parent at creation, so the parent must already be measured; the
    // height wraps the content.
    haikuView.setLayoutParams(new RecyclerView.LayoutParams(parent.getWidth(), RecyclerView.LayoutParams.WRAP_CONTENT));
    return new HaikuViewHolder(haikuView);
  }

  @Override
  protected void onBindViewHolder(List<DisplayableItem> item, int position, RecyclerView.ViewHolder viewHolder, List<Object> payload) {
    // An empty payload means a full bind. A payload whose first element is a Haiku only rebinds
    // the content, keeping index, types and listener from the last full bind.
    if (payload.isEmpty()) {
      ((HaikuViewHolder) viewHolder).bind((Haiku) item.get(position), position);
    } else {
      if (payload.get(0) instanceof Haiku) {
        ((HaikuViewHolder) viewHolder).haikuView.bindHaiku((Haiku) item.get(position));
      }
    }
  }

  @Override
  protected void setScrollPosition(int pos, int slot) {

  }

  class HaikuViewHolder extends RecyclerView.ViewHolder {

    public HaikuView haikuView;

    public HaikuViewHolder(View view) {
      super(view);
      haikuView = (HaikuView) view;
    }

    public void bind(Haiku haiku, int position) {
      haikuView.setItemIndex(position);
      haikuView.setItemOfListType(haiku.getListType());
      haikuView.setEmotionType(haiku.getEmotionType());
      haikuView.setHaikuListListener(listener);
      // setHaiku runs last, after index, list type, emotion type and listener are in place.
      haikuView.setHaiku(haiku);
    }
  }

}
