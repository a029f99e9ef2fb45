/*
 * Binds a list of groups into rows that show either a single contact or a small avatar cluster.
 * ViewHolder.bind picks the layout by member count: one or two members show one profile through
 * bindProfile, and more than two show up to three avatars plus a count badge through
 * bindGroupAvatars. Each holder keeps the avatar constraints it was inflated with and restores
 * them before every cluster bind, because applyAvatarConstraints rewrites them for small groups
 * and holders are recycled. Clicks report the bound position to the caller's OnItemClickListener.
 */
package com.jalnorio.haikujam.refactor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.databinding.ItemGroupBinding;
import com.jalnorio.haikujam.model.AppStorage;
import com.jalnorio.haikujam.refactor.customviews.UserProfileView;
import com.jalnorio.haikujam.refactor.modelresponse.Group;
import com.jalnorio.haikujam.refactor.modelresponse.Profile;

import java.util.ArrayList;
import java.util.List;

public class GroupListAdapter extends RecyclerView.Adapter<GroupListAdapter.ViewHolder> {

  private List<Group> groups;
  private Context context;
  private final OnItemClickListener itemClickListener;

  public GroupListAdapter(List<Group> groups, Context context, GroupListAdapter.OnItemClickListener onItemClickListener) {
    this.itemClickListener = onItemClickListener;
    this.groups = groups;
    this.context = context;
    // The stable ids are the positions themselves; see getItemId.
    setHasStableIds(true);
  }

  private void handleItemClick(int position, View view) {
    itemClickListener.onItemClick(view, position);
  }

  public interface OnItemClickListener {

    void onItemClick(View view, int position);
  }

  /**
   * Centres the first avatar horizontally and pins the second between guideline4 and the bottom,
   * for clusters shown without a count badge.
   */
  private void applyAvatarConstraints(ItemGroupBinding binding) {
    ConstraintSet set = new ConstraintSet();
    set.clone(binding.profileRl);
    set.connect(binding.profileImage1.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
    set.connect(binding.profileImage1.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
    set.connect(binding.profileImage2.getId(), ConstraintSet.TOP, binding.guideline4.getId(), ConstraintSet.TOP);
    set.connect(binding.profileImage2.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
    // The change stays on the row until ViewHolder.bind reapplies the saved initial constraints.
    set.applyTo(binding.profileRl);
  }

  private void bindProfile(ItemGroupBinding binding, Profile profile, UserProfileView profileView) {
    binding.profileHandle.setText("@" + profile.getUserHandle());
    binding.profileName.setText(profile.getUserName());
    profileView.loadProfileImage(context, profile, 1, R.color.white, "Direct Jam Message List");
  }

  private void bindGroupAvatars(List<Profile> profiles, Boolean isOverflow, Boolean showOverflowIcon, ItemGroupBinding binding, Group group) {
    binding.profileImage1.setOverrideSize(30, 30);
    binding.profileImage2.setOverrideSize(30, 30);
    binding.profileImage3.setOverrideSize(30, 30);

    binding.profileRl.setVisibility(View.VISIBLE);
    binding.profileImage.setVisibility(View.GONE);
    binding.profileImage.setVisibility(View.GONE);
    binding.favStarIv.setVisibility(View.GONE);
    binding.onlineIndicatorIv.setVisibility(View.GONE);
    binding.profileRl.setVisibility(View.VISIBLE);

    // With two or more profiles, the current user is moved to the second avatar when listed first,
    // so another member takes the first avatar.
    if (profiles.size() > 1) {
      if (profiles.get(0).getUserId().equalsIgnoreCase(AppStorage.getUserId())) {
        binding.profileImage1.loadUrlWithBorder(context, profiles.get(1).getThumbnailImage(), 1, R.color.white);
        binding.profileImage2.loadUrlWithBorder(context, profiles.get(0).getThumbnailImage(), 1, R.color.white);
      } else {
        binding.profileImage1.loadUrlWithBorder(context, profiles.get(0).getThumbnailImage(), 1, R.color.white);
        binding.profileImage2.loadUrlWithBorder(context, profiles.get(1).getThumbnailImage(), 1, R.color.white);
      }
    } else {
      // With a single profile only the first avatar is shown; get(0) throws on an empty list.
      binding.profileImage1.loadUrlWithBorder(context, profiles.get(0).getThumbnailImage(), 1, R.color.white);
      binding.profileImage2.setVisibility(View.GONE);
    }
    // The third avatar and badge come from the group here, which needs isOverflow and at least
    // three profiles.
    if (isOverflow && profiles.size() > 2) {
      binding.profileImage3.loadUrlWithBorder(context, profiles.size() > 2 ? profiles.get(2).getThumbnailImage() : "", 1, R.color.white);
      // The badge shows only when the group has more than three users; with exactly three it is
      // hidden and the avatars are recentred.
      if (group.getUsers().size() > 3) {
        binding.profileImage4.setVisibility(View.VISIBLE);

        // Counts above 1000 are shown in thousands, rounded down by integer division: 2500 members
        // gives "2k+". Smaller counts show the members beyond the three avatars: 7 gives "+4".
        if (group.getUserCount() > 1000) {
          int k = group.getUserCount() / 1000;
          binding.profileImage4.setText(k + "k+");
        } else {
          binding.profileImage4.setText("+" + (group.getUserCount() - 3));
        }

      } else {
        applyAvatarConstraints(binding);
        binding.profileImage4.setVisibility(View.GONE);
      }
    } else {
      // Without overflow, the third avatar shows the current user's own thumbnail and the badge
      // counts the given profiles rather than the group's user count.
      binding.profileImage3.loadUrlWithBorder(context, AppStorage.getOwnProfile().getThumbnailImage(), 1, R.color.white);
      if (profiles.size() > 3) {
        if (profiles.size() > 1000) {
          int k = profiles.size() / 1000;
          binding.profileImage4.setText(k + "k+");
        } else {
          binding.profileImage4.setText("+" + (profiles.size() - 3));
        }
      } else {
        applyAvatarConstraints(binding);
        binding.profileImage4.setVisibility(View.GONE);
      }
    }
  }

  /**
   * The old list is cleared before being replaced, so the list passed to the constructor ends up
   * empty if the caller still holds it.
   */
  public void setGroups(ArrayList<Group> groups) {
    this.groups.clear();
    this.groups = groups;
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    return groups.size();
  }

  @Override
  public long getItemId(int position) {
    // Ids equal positions, so an item keeps no identity of its own if rows are inserted or moved.
    return position;
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {
    holder.bind(groups.get(position));
    // The lambda captures the position at bind time, not the holder's current adapter position.
    holder.itemView.setOnClickListener(view -> handleItemClick(position, view));
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    ItemGroupBinding itemBinding = ItemGroupBinding.inflate(LayoutInflater.from(parent.getContext()),
        parent,
        false);
    return new ViewHolder(itemBinding);
  }

  public class ViewHolder extends RecyclerView.ViewHolder {

    private final ItemGroupBinding binding;
    /**
     * Snapshot of profileRl's constraints as inflated, taken in the constructor.
     */
    private final ConstraintSet initialAvatarConstraints = new ConstraintSet();

    public ViewHolder(@NonNull ItemGroupBinding itemView) {
      super(itemView.getRoot());
      this.binding = itemView;
      initialAvatarConstraints.clone(itemView.profileRl);
    }

    public void bind(Group group) {
      boolean groupMoreThanTwoPeople = group.getUsers().size() > 2;
      if (groupMoreThanTwoPeople) {
        binding.profileHandle.setText(group.getName());
        binding.profileName.setVisibility(View.GONE);
        // Restores the inflated layout, undoing any applyAvatarConstraints left by an earlier
        // group bound to this recycled holder.
        initialAvatarConstraints.applyTo(binding.profileRl);
        bindGroupAvatars(group.getUsers(), Boolean.TRUE, Boolean.TRUE, binding,group);
      } else {

        // One or two members: the cluster is hidden and the single image and name are shown.
        binding.profileRl.setVisibility(View.GONE);
        binding.profileName.setVisibility(View.VISIBLE);
        binding.profileImage.setVisibility(View.VISIBLE);
        // A group of one is shown as the current user alone, with the own profile and no online
        // indicator.
        if ( group.getUsers().size()  == 1){
          binding.onlineIndicatorIv.setVisibility(View.GONE);
          binding.profileImage.setImageSize(50,50);
          bindProfile(binding, AppStorage.getOwnProfile(), binding.profileImage);
        }
        else{
          // Binds each member other than the current user; if neither member is the current user,
          // the last one bound stays on screen.
          for (Profile profile : group.getUsers()) {
            if (!profile.getUserId().equalsIgnoreCase(AppStorage.getUserId())) {
              binding.profileImage.setImageSize(50,50);
              bindProfile(binding, group.getUsers().get(group.getUsers().indexOf(profile)), binding.profileImage);
              // An isOnline value of 1 shows the indicator; any other value hides it.
              if (profile.getIsOnline() == 1) {
                binding.onlineIndicatorIv.setVisibility(View.VISIBLE);
              } else {
                binding.onlineIndicatorIv.setVisibility(View.GONE);
              }
            }
          }
        }
      }
      // Applies the pending binding changes now, before the row is laid out with its new content.
      binding.executePendingBindings();
    }
  }
}
