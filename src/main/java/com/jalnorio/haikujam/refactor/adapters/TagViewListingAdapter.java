/*
 * Lists profiles in one of two modes fixed at construction: text rows showing "@handle", or
 * profile thumbnails loaded into a custom image view. onCreateViewHolder picks the layout from
 * isTagRow alone and onBindViewHolder casts to the matching holder, so the flag must not change
 * while the adapter is in use. Every tap, whether on a tag icon, a tag row or a thumbnail, ends in
 * OnListItemClick.onProfileClick with the profile at the bound position.
 */
package com.jalnorio.haikujam.refactor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.databinding.ItemTagViewRowBinding;
import com.jalnorio.haikujam.databinding.ItemUserProfileTagBinding;
import com.jalnorio.haikujam.refactor.modelresponse.Profile;

import java.util.ArrayList;
import java.util.List;

public class TagViewListingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Chooses both the layout and the holder type; the casts in onBindViewHolder depend on it
     * matching what onCreateViewHolder built.
     */
    private final boolean isTagRow;
    private List<Profile> profiles = new ArrayList<>();
    private final Context context;
    private OnListItemClick listener;


    public TagViewListingAdapter(List<Profile> profiles, Context context, OnListItemClick listener, boolean isTagRow) {

        this.context = context;
        this.listener = listener;
        this.profiles = profiles;
        this.isTagRow = isTagRow;
        // Ids are the positions themselves (see getItemId), so an item's id changes if the list is
        // reordered.
        setHasStableIds(true);
    }

    private void onTagTextClick(int position, View view) {
        // Looks up the profile at tap time using the position captured at bind.
        listener.onProfileClick(profiles.get(position),position);

    }

    private void onTagRowClick(int position, View view) {
        listener.onProfileClick(profiles.get(position),position);

    }

    private void onProfileImageClick(int position, View view) {
        // A tap whose position no longer exists in the list is dropped instead of calling the
        // listener.
        if(position < profiles.size()){
            listener.onProfileClick(profiles.get(position),position);
        }

    }

    class TagViewUserImageHolder extends RecyclerView.ViewHolder {

        private final ItemUserProfileTagBinding binding;

        TagViewUserImageHolder(ItemUserProfileTagBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    class TagViewHolder extends RecyclerView.ViewHolder {

        private final ItemTagViewRowBinding binding;

        TagViewHolder(ItemTagViewRowBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    public interface OnListItemClick {
        void onProfileClick(Profile profile, int position);
    }


    @Override
    public int getItemCount() {
        return profiles.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (isTagRow) {

            ((TagViewHolder) holder).binding.tagLabel.setText(String.format("@%s", profiles.get(position).getUserHandle()));

            // Event listeners
            ((TagViewHolder) holder).binding.tagIcon.setOnClickListener(view -> onTagTextClick(position, view));
            ((TagViewHolder) holder).itemView.setOnClickListener(view -> onTagRowClick(position, view));

        } else {

            // Cancels any Glide request still bound to this view before the image is reset, so a
            // late result for an earlier profile does not land in the reused holder.
            Glide.with(context).clear(((TagViewUserImageHolder) holder).binding.profileImage);

            ((TagViewUserImageHolder) holder).binding.profileImage.resetImage();
            ((TagViewUserImageHolder) holder).binding.profileImage.setImageSize(33,33);
            ((TagViewUserImageHolder) holder).binding.profileImage.loadProfileImage(context, profiles.get(position).getThumbnailImage());

            // Event listener
            ((TagViewUserImageHolder) holder).itemView.setOnClickListener(view -> onProfileImageClick(position, view));

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The viewType argument is ignored; the layout depends only on isTagRow.
        if (isTagRow) {

            final ItemTagViewRowBinding binding =
                    DataBindingUtil.inflate(inflater, R.layout.item_tag_view_row, parent, false);

            return new TagViewHolder(binding);

        } else {

            final ItemUserProfileTagBinding binding =
                    DataBindingUtil.inflate(inflater, R.layout.item_user_profile_tag, parent, false);

            return new TagViewUserImageHolder(binding);

        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position becomes its own view type, so RecyclerView never hands a holder built for
        // one position to another.
        return position;
    }
}
