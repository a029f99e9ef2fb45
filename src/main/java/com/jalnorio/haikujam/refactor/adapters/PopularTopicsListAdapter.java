/*
 * Binds Campaign entries of a shared DisplayableItem list into horizontal topic cards, as one
 * delegate of the AdapterDelegate scheme. onCreateViewHolder inflates the card through data
 * binding, and onBindViewHolder picks one of three looks per item: the first image URL loaded by
 * Glide under a dark overlay, a solid background parsed from the campaign's colour string, or a
 * plain transparent card with dark text. Because holders are reused, each look first clears what
 * the other looks may have set. Taps go through notifyItemClick to an optional OnListItemClick
 * listener.
 */
package com.jalnorio.haikujam.refactor.adapters;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.controller.listeners.RecyclerViewClickListener;
import com.jalnorio.haikujam.databinding.ItemPopularTopicsListItemBinding;
import com.jalnorio.haikujam.refactor.base.BaseActivity;
import com.jalnorio.haikujam.refactor.modelresponse.Campaign;
import com.jalnorio.haikujam.refactor.modelresponse.DisplayableItem;
import com.jalnorio.haikujam.utils.Util;
import com.jalnorio.haikujam.utils.adapterdelegates.AdapterDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * Delegate that claims Campaign items; the BaseActivity is used as Context for inflation,
 * resources, Glide and the destroyed check.
 */
public class PopularTopicsListAdapter extends AdapterDelegate<List<DisplayableItem>> {

    private final BaseActivity activity;
    /**
     * Stays null unless the listener passed to the constructor implements OnListItemClick, in
     * which case card taps are silently ignored.
     */
    private OnListItemClick clickListener;
    private List<DisplayableItem> items =new ArrayList<>();
    /**
     * Reset at the start of every bind and recomputed from the item, so it only means something
     * inside the current onBindViewHolder call.
     */
    private boolean hasImage=false;

    /**
     * A plain RecyclerViewClickListener is accepted but dropped; only the OnListItemClick subtype
     * gets campaign callbacks.
     */
    public PopularTopicsListAdapter(BaseActivity activity, RecyclerViewClickListener listener) {
        this.activity = activity;
        if (listener instanceof OnListItemClick) {
            clickListener = (OnListItemClick) listener;
        }
    }

    /**
     * Extends the generic listener so a caller can pass one object for both roles; the adapter
     * calls only onCampaignClick.
     */
    public interface OnListItemClick extends RecyclerViewClickListener {
        void onCampaignClick(Campaign objects, int position);
    }

    /**
     * The view argument is not forwarded; the listener gets the bound Campaign and the position
     * captured when the row was bound.
     */
    private void notifyItemClick(com.jalnorio.haikujam.refactor.modelresponse.Campaign item, int position, View view) {
        if (clickListener != null) {
            clickListener.onCampaignClick(item,position);
        }
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {

        // Inflater comes from the activity, so the card picks up the activity's theme.
        final LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final ItemPopularTopicsListItemBinding binding =
                DataBindingUtil.inflate(inflater, R.layout.item_popular_topics_list_item, parent, false);
        return new PopularTopicViewHolder(binding);

    }

    @Override
    protected boolean isForViewType(@NonNull List<DisplayableItem> items, int position) {
        // Lets this delegate handle exactly the entries that are Campaign instances; the cast in
        // onBindViewHolder relies on this check.
        return items.get(position) instanceof com.jalnorio.haikujam.refactor.modelresponse.Campaign;
    }

    @Override
    protected void onBindViewHolder(@NonNull List<DisplayableItem> items, int position, RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {

        // Cleared before the item is read so a value left over from the previous bind cannot leak
        // into this one.
        hasImage = false;

        final com.jalnorio.haikujam.refactor.modelresponse.Campaign model = (com.jalnorio.haikujam.refactor.modelresponse.Campaign) items.get(position);
        final PopularTopicViewHolder popularTopicViewHolder = (PopularTopicViewHolder) holder;

        // Only the first card gets left padding, giving the row a leading inset; every other card
        // is reset to zero because holders move between positions.
        if (position == 0) {
            // Converts 16dp to pixels for the current screen, e.g. 32px at density 2.0; the cast
            // truncates any fraction.
            int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, activity.getResources().getDisplayMetrics());
            popularTopicViewHolder.itemView.setPadding(px, 0, 0, 0);
        } else {
            popularTopicViewHolder.itemView.setPadding(0, 0, 0, 0);
        }

        // Foreground drawables on an ImageView need API 23, so older devices fall back to a
        // translucent black colour filter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            popularTopicViewHolder.binding.itemBg.setForeground(ContextCompat.getDrawable(activity,R.drawable.gradient_33000000_cc000000_90));

        } else {

            popularTopicViewHolder.binding.itemBg.setColorFilter(0x33000000);

        }

        // An image is used only when the list is non-empty and its first URL is not empty; later
        // URLs are never consulted.
        hasImage = model.getImages().size() > 0 && !TextUtils.isEmpty(model.getImages().get(0));

        if (hasImage) {

            // Skips starting a Glide load for an activity that is already destroyed; the text
            // colours below are still applied.
            if(!activity.isActivityDestroyed()){

                Glide.with(activity).load(model.getImages().get(0)).centerCrop().into(popularTopicViewHolder.binding.itemBg);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                popularTopicViewHolder.binding.itemBg.setForeground(ContextCompat.getDrawable(activity,R.drawable.gradient_33000000_cc000000_90));

            } else {

                popularTopicViewHolder.binding.itemBg.setColorFilter(0x33000000);

            }

            popularTopicViewHolder.binding.tagTitleTv.setTextColor(ContextCompat.getColor(activity,R.color.white));
            popularTopicViewHolder.binding.timestampTv.setTextColor(ContextCompat.getColor(activity,R.color.white));

        } else if (!TextUtils.isEmpty(model.getColor()) && model.getColor().length() == 7) {

            // Drops any image a reused holder still shows so the solid colour is visible.
            popularTopicViewHolder.binding.itemBg.setImageDrawable(null);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                popularTopicViewHolder.binding.itemBg.setForeground(null);

            } else {

                popularTopicViewHolder.binding.itemBg.setColorFilter(0);

            }

            // A seven-character string such as "#1A2B3C" passes the length check and is parsed by
            // Color.parseColor; other lengths fall through to the plain look.
            popularTopicViewHolder.binding.itemBg.setBackgroundColor(0);

            popularTopicViewHolder.binding.itemBg.setBackgroundColor(Color.parseColor(model.getColor()));

            popularTopicViewHolder.binding.tagTitleTv.setTextColor(ContextCompat.getColor(activity,R.color.white));
            popularTopicViewHolder.binding.timestampTv.setTextColor(ContextCompat.getColor(activity,R.color.white));

        } else {

            // Plain look: clear image, overlay and background left from earlier binds, then switch
            // both labels to the dark text colour.
            popularTopicViewHolder.binding.itemBg.setImageDrawable(null);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                popularTopicViewHolder.binding.itemBg.setForeground(null);

            } else {

                popularTopicViewHolder.binding.itemBg.setColorFilter(0);
            }

            popularTopicViewHolder.binding.itemBg.setBackgroundColor(0);
            popularTopicViewHolder.binding.tagTitleTv.setTextColor(ContextCompat.getColor(activity,R.color.black_33));
            popularTopicViewHolder.binding.timestampTv.setTextColor(ContextCompat.getColor(activity,R.color.black_33));

        }

        // The title is set the same way for all three looks.
        popularTopicViewHolder.binding.tagTitleTv.setText(model.getTitle());
        // Counts above 1 use the plural "jams" string, so both 1 and 0 get the singular; the tap
        // listener set next captures this bind's model and position.
        popularTopicViewHolder.binding.timestampTv.setText(Util.formatCount(model.getTotalJams(), 0)
           + ((model.getTotalJams()> 1) ? " " + activity.getResources().getString(R.string.jams) : " " + activity.getResources().getString(R.string.jam)));

        ((PopularTopicViewHolder) holder).itemView.setOnClickListener(view -> notifyItemClick(model,position,view));

    }

    @Override
    protected void onViewRecycled(int processedPosition) {
    }

    /**
     * Keeps the generated binding so binds reach itemBg, tagTitleTv and timestampTv directly.
     */
    class PopularTopicViewHolder extends RecyclerView.ViewHolder {

        private final ItemPopularTopicsListItemBinding binding;

        PopularTopicViewHolder(ItemPopularTopicsListItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

}
