/*
 * Renders Profile items as rows of a RecyclerView through an adapter delegate, in one of many
 * layouts chosen by each profile's list type. isForViewType accepts only Profile items that have a
 * user handle, onCreateViewHolder inflates one shared row layout, and onBindViewHolder refreshes
 * the favourite buttons before ViewHolder.bind shows the views for that type and fresh click
 * listeners are attached. The click handlers change the bound Profile (favourited flag, selection)
 * and the row's views, then report to an OnItemClickListener. items, listType and
 * showSendALineOption are shared adapter-wide and are written during both view-type checks and
 * binding.
 */
package com.jalnorio.haikujam.refactor.profile.views;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.controller.listeners.RecyclerViewClickListener;
import com.jalnorio.haikujam.databinding.ItemProfileListBinding;
import com.jalnorio.haikujam.model.AppStorage;
import com.jalnorio.haikujam.refactor.modelresponse.DisplayableItem;
import com.jalnorio.haikujam.refactor.modelresponse.Profile;
import com.jalnorio.haikujam.refactor.onboarding.views.MyFriendsOnHaikuJamActivity;
import com.jalnorio.haikujam.utils.Util;
import com.jalnorio.haikujam.utils.adapterdelegates.AdapterDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * Row delegate for Profile items; instances keep the last bound list and type in fields, so one
 * instance serves one list at a time.
 */
public class ProfileListAdapter extends AdapterDelegate<List<DisplayableItem>> {

    /**
     * Receives every row event; it is set only when the constructor's listener implements
     * OnItemClickListener, and the handlers call it without a null check, so callers must pass
     * such a listener.
     */
    private OnItemClickListener itemClickListener;
    /**
     * Type of the most recently checked or bound row; updateFakeHeight reads it, while the click
     * handlers take the type from their own Profile instead.
     */
    private ProfileListFragment.ProfileListType listType;
    /**
     * Copied from the row just before ViewHolder.bind runs, so the SEARCH case in bind sees the
     * flag of the row being bound.
     */
    private boolean showSendALineOption = false;
    /**
     * List from the latest onBindViewHolder call; onTopClick, onBottomClick, onSendLineClick and
     * updateFakeHeight read this field rather than a list captured at bind time.
     */
    private List<DisplayableItem> items = new ArrayList<>();
    /**
     * Recomputed at the end of every bind from the host type, so the value set here only matters
     * until the first row is bound.
     */
    private int nameColorRes;
    /**
     * Used for resources, toasts and dialogs, and checked against MyFriendsOnHaikuJamActivity to
     * switch colours and the lock-versus-favourite choice.
     */
    private Context context;

    /**
     * Defaults the name colour to white and keeps the listener only if it has the richer
     * OnItemClickListener callbacks.
     */
    public ProfileListAdapter(Context context, RecyclerViewClickListener itemClickListener) {
        nameColorRes = R.color.white;
        if (itemClickListener instanceof OnItemClickListener) {
            this.itemClickListener = (OnItemClickListener) itemClickListener;
        }
        this.context = context;
    }

    /**
     * Whole-row click logic, reached through performItemClick; the branch depends on the profile's
     * own type, not on the adapter-wide listType.
     */
    private void handleItemClick(List<DisplayableItem> items, int position, ViewHolder vh, Profile profile, View v) {
        ProfileListFragment.ProfileListType listType = profile.getType();
        // The size check guards the whole if/else chain below, so a stale position beyond the list
        // ends the click silently.
        if (items.size() > position)
            if (listType == ProfileListFragment.ProfileListType.CONTACTS_ON_HJ) {
                // The button's selected state, not profile.getFavorited(), decides the direction:
                // a selected button becomes unselected and the item's favourited flag becomes 0,
                // otherwise it becomes 1; the listener is told in both cases.
                if (vh.binding.favouriteTv1.isSelected()) {
                    vh.binding.favouriteTv1.setSelected(false);
                    ((Profile) items.get(position)).setFavorited(0);
                } else {
                    vh.binding.favouriteTv1.setSelected(true);
                    ((Profile) items.get(position)).setFavorited(1);
                }
                // Reported after the model and view change, so the listener sees the new
                // favourited value at this position.
                itemClickListener.onItemClick(listType, position);
            } else if (listType == ProfileListFragment.ProfileListType.SEARCH
                    && ((Profile) items.get(position)).isAvailableToChat()) {
                // Tapping one's own row in SEARCH does nothing and sends no event; other rows flip
                // isSelected and the radio button mirrors the new value. A SEARCH row that is not
                // available to chat falls to the last branch and only reports the click.
                if (!profile.getUserId().equalsIgnoreCase(AppStorage.getUserId())) {
                    ((Profile) items.get(position)).setSelected(!((Profile) items.get(position)).isSelected());
                    vh.binding.searchRb.setChecked(((Profile) items.get(position)).isSelected());
                    itemClickListener.onItemClick(listType, position);
                }
            } else {
                itemClickListener.onItemClick(listType, position);
            }
    }

    /**
     * Uses the adapter-wide items field and has no bounds check, unlike handleItemClick.
     */
    private void onTopClick(int position, View v) {
        itemClickListener.onItemClick(((Profile) items.get(position)).getType(), position);
    }

    /**
     * Same behaviour as onTopClick; it is bound to profileImage3 in the horizontal card layout.
     */
    private void onBottomClick(int position, View v) {
        itemClickListener.onItemClick(((Profile) items.get(position)).getType(), position);
    }

    /**
     * Bound to the lock icon; the clicked view is not used.
     */
    private void showCannotJamToast(View v) {
        Toast.makeText(context, R.string.you_cannot_jam_with_this_person, Toast.LENGTH_LONG).show();
    }

    /**
     * Radio-button handler: in SEARCH it toggles selection like handleItemClick but without the
     * availability check; for any other type it only reports the click.
     */
    private void onCheckClick(List<DisplayableItem> items, int position, Profile profile, ViewHolder vh, View v) {
        ProfileListFragment.ProfileListType listType = profile.getType();
        if (items.size() > position)
            if (listType == ProfileListFragment.ProfileListType.SEARCH) {
                // One's own profile can never be selected, and no event is sent for it.
                if (!profile.getUserId().equalsIgnoreCase(AppStorage.getUserId())) {
                    ((Profile) items.get(position)).setSelected(!((Profile) items.get(position)).isSelected());
                    vh.binding.searchRb.setChecked(((Profile) items.get(position)).isSelected());
                    itemClickListener.onItemClick(listType, position);
                }
            } else {
                itemClickListener.onItemClick(listType, position);
            }
    }

    /**
     * Chooses which one of favouriteTv1, lockMsgIv1 and msgTv1 is shown, from the favourited flag,
     * chat availability and the official-account id. The first branch wins whenever either the row
     * or the current user is the official account, even if not favourited or not available.
     * Example: favourited 1 and unavailable inside MyFriendsOnHaikuJamActivity shows the favourite
     * button (reading as sent), while the same profile elsewhere shows the lock.
     */
    private void updateActionViews(Profile profile, ViewHolder vh) {

        if ((profile.getFavorited() == 1 && profile.isAvailableToChat()) || profile.getUserId().equalsIgnoreCase(context.getResources().getString(R.string.haikujam_official_account_id)) || AppStorage.getUserId().equalsIgnoreCase(context.getResources().getString(R.string.haikujam_official_account_id))) {
            vh.binding.favouriteTv1.setVisibility(View.GONE);
            vh.binding.lockMsgIv1.setVisibility(View.GONE);
            vh.binding.msgTv1.setVisibility(View.VISIBLE);
            // The jam button gets a pen icon tinted with the white colour resource and sized 16dp
            // square.
            Drawable icpen = ContextCompat.getDrawable(context, R.drawable.ic_pen_black);
            icpen.setColorFilter(ContextCompat.getColor(context, R.color.white), PorterDuff.Mode.SRC_IN);
            // setCompoundDrawables draws with the drawable's own bounds, so without setBounds the
            // icon would have zero size.
            icpen.setBounds(0, 0, Util.dpToPx(context, 16), Util.dpToPx(context, 16));
            vh.binding.msgTv1.setCompoundDrawables(icpen, null, null, null);
        } else if (profile.getFavorited() != 1 && profile.isAvailableToChat()) {
            vh.binding.lockMsgIv1.setVisibility(View.GONE);
            vh.binding.msgTv1.setVisibility(View.GONE);
            vh.binding.favouriteTv1.setVisibility(View.VISIBLE);
            // updateFavoriteButton then sets the favourite button's text and selection to match
            // the profile.
            updateFavoriteButton(profile, vh.binding.favouriteTv1, vh);
        } else if (profile.getFavorited() == 1 && !profile.isAvailableToChat()) {
            if (context instanceof MyFriendsOnHaikuJamActivity) {
                vh.binding.lockMsgIv1.setVisibility(View.GONE);
                vh.binding.msgTv1.setVisibility(View.GONE);
                vh.binding.favouriteTv1.setVisibility(View.VISIBLE);
                updateFavoriteButton(profile, vh.binding.favouriteTv1, vh);
            } else {
                vh.binding.lockMsgIv1.setVisibility(View.VISIBLE);
                vh.binding.msgTv1.setVisibility(View.GONE);
                vh.binding.favouriteTv1.setVisibility(View.GONE);
            }
        } else if (profile.getFavorited() != 1 && !profile.isAvailableToChat()) {
            vh.binding.lockMsgIv1.setVisibility(View.GONE);
            vh.binding.msgTv1.setVisibility(View.GONE);
            vh.binding.favouriteTv1.setVisibility(View.VISIBLE);
            updateFavoriteButton(profile, vh.binding.favouriteTv1, vh);
        } else {
            vh.binding.lockMsgIv1.setVisibility(View.GONE);
            vh.binding.msgTv1.setVisibility(View.GONE);
            vh.binding.favouriteTv1.setVisibility(View.GONE);
        }
    }

    /**
     * Styles one favourite view from the favourited flag; which extra views change depends on
     * btnFavorite's id: favourite_tv1, favourite_tv_2, or any other view, which in this adapter is
     * favoriteProfileTv.
     */
    private void updateFavoriteButton(Profile profile, TextView btnFavorite, ViewHolder vh) {


        // For the official account's row it hides favouriteTv1 whichever view was passed in, and
        // leaves btnFavorite's text and selection untouched.
        if (profile.getUserId().equalsIgnoreCase(context.getResources().getString(R.string.haikujam_official_account_id))) {
            vh.binding.favouriteTv1.setVisibility(View.GONE);
        } else if (profile.getUserId().equalsIgnoreCase(context.getResources().getString(R.string.haikujam_official_account_id))) {
            vh.binding.favouriteTv1.setVisibility(View.GONE);
        } else {
            // Selection mirrors the favourited flag; toggleFavorite later reads this selection to
            // pick between the unfriend dialog and an immediate add.
            btnFavorite.setSelected(profile.getFavorited() == 1);

            // Favourited rows read as sent; only favourite_tv_2 and the card case change other
            // views.
            if (profile.getFavorited() == 1) {
                btnFavorite.setText(context.getResources().getString(R.string.request_sent));
                if (btnFavorite.getId() == R.id.favourite_tv1) {

                } else if (btnFavorite.getId() == R.id.favourite_tv_2) {
                    vh.binding.favIv2.setVisibility(View.GONE);

                } else {

                    // In the card layout a favourited profile swaps the favourite view for
                    // messageProfileTv: a filled jam button with a white pen when available to
                    // chat, or a lock icon on a grey background with no padding when not.
                    if (profile.isAvailableToChat()) {
                        Drawable icpen = ContextCompat.getDrawable(context, R.drawable.ic_pen_black);
                        icpen.setColorFilter(ContextCompat.getColor(context, R.color.white), PorterDuff.Mode.SRC_IN);
                        icpen.setBounds(0, 0, Util.dpToPx(context, 16), Util.dpToPx(context, 16));
                        vh.binding.messageProfileTv.setTextColor(ContextCompat.getColor(context, R.color.white));
                        vh.binding.messageProfileTv.setBackground(ContextCompat.getDrawable(context, R.drawable.rec_7_solid_3fc6db));
                        vh.binding.messageProfileTv.setCompoundDrawables(icpen, null, null, null);
                        vh.binding.messageProfileTv.setText(context.getResources().getString(R.string.jam));
                        vh.binding.messageProfileTv.setCompoundDrawablePadding(Util.dpToPx(context, 8));
                        vh.binding.messageProfileTv.setVisibility(View.VISIBLE);
                        vh.binding.favoriteProfileTv.setVisibility(View.GONE);
                    } else {
                        Drawable icpen = ContextCompat.getDrawable(context, R.drawable.ic_lock);
                        icpen.setColorFilter(ContextCompat.getColor(context, R.color.black_99), PorterDuff.Mode.SRC_IN);
                        icpen.setBounds(0, 0, Util.dpToPx(context, 16), Util.dpToPx(context, 16));
                        vh.binding.messageProfileTv.setText(context.getResources().getString(R.string.empty_string));
                        vh.binding.messageProfileTv.setCompoundDrawablePadding(Util.dpToPx(context, 0));
                        vh.binding.messageProfileTv.setBackground(ContextCompat.getDrawable(context, R.drawable.rec_10_solid_cccccc));
                        vh.binding.messageProfileTv.setCompoundDrawables(icpen, null, null, null);
                        vh.binding.messageProfileTv.setVisibility(View.VISIBLE);
                        vh.binding.favoriteProfileTv.setVisibility(View.GONE);
                    }

                }
            } else {
                // Unfavourited rows read as add friend.
                btnFavorite.setText(context.getResources().getString(R.string.add_friend));

                // favouriteTv1 is made visible with light-blue text, and the small favourite
                // marker favIv is hidden.
                if (btnFavorite.getId() == R.id.favourite_tv1) {
                    vh.binding.favouriteTv1.setVisibility(View.VISIBLE);
                    vh.binding.favIv.setVisibility(View.GONE);
                    btnFavorite.setTextColor(ContextCompat.getColor(context, R.color.light_blue));
                } else if (btnFavorite.getId() == R.id.favourite_tv_2) {
                    vh.binding.favIv2.setVisibility(View.GONE);
                } else {
                    // Card layout: shows the outlined favourite view and hides the jam/lock view,
                    // the reverse of the favourited case above.
                    vh.binding.favoriteProfileTv.setBackground(ContextCompat.getDrawable(context, R.drawable.rec_7_stroke_3fc6db_1));
                    btnFavorite.setTextColor(ContextCompat.getColor(context, R.color.light_blue));
                    vh.binding.messageProfileTv.setVisibility(View.GONE);
                    vh.binding.favoriteProfileTv.setVisibility(View.VISIBLE);
                }
            }
        }


    }

    /**
     * Bound to every favourite view through onFavouriteClick. A selected view means the profile is
     * already favourited, so removal needs confirmation; an unselected one is favourited at once
     * and the listener gets onFavoriteChanged. Nothing happens when position is past the list's
     * end.
     */
    private void toggleFavorite(List<DisplayableItem> items, final int position, ViewHolder vh, TextView tvFavourite) {
        if (items.size() > position) {
            if (tvFavourite.isSelected()) {
                // The message is a format string filled with the row's user handle.
                String msg = context.getResources().getString(R.string.confimation_msg_for_unfriend);
                String negativeButtonMsg = context.getResources().getString(R.string.unfriend);

                // ask for confirmation before removing the friend
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                dialogBuilder.setMessage(String.format(msg, ((Profile) items.get(position)).getUserHandle()));


                dialogBuilder.setCancelable(true);
                dialogBuilder.setNegativeButton(context.getResources().getString(R.string.cancel), (dialog, which) -> dialog.dismiss());

                // Here the positive button carries the unfriend label and runs cancelFavorite, and
                // the negative (cancel) button only dismisses, so cancelling leaves the favourite
                // in place.
                dialogBuilder.setPositiveButton(negativeButtonMsg, (dialog, which) -> cancelFavorite(items, position, tvFavourite, vh, dialog, which));

                AlertDialog dialog = dialogBuilder.create();
                // The dialog's buttons exist only once it is shown, so restyling them (no forced
                // capitals, tighter letter spacing) has to wait for the show callback.
                dialog.setOnShowListener(dialogInterface -> {
                    Button btnNegative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                    Button btnPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    btnNegative.setLetterSpacing(-0.01f);
                    btnPositive.setLetterSpacing(-0.01f);
                    btnNegative.setAllCaps(false);
                    btnPositive.setAllCaps(false);
                });
                dialog.show();
            } else {
                ((Profile) items.get(position)).setFavorited(1);
                tvFavourite.setSelected(true);
                updateFavoriteButton(((Profile) items.get(position)), tvFavourite, vh);
                updateActionViews(((Profile) items.get(position)), vh);
                itemClickListener.onFavoriteChanged(((Profile) items.get(position)).getType(), position);
            }
        }
    }

    /**
     * Rows whose handle is null or empty are rejected by isForViewType and never reach this
     * delegate.
     */
    private boolean hasUserHandle(Profile profile) {
        return profile.getUserHandle() != null && !profile.getUserHandle().isEmpty();
    }

    /**
     * Positive-button action of the unfriend dialog; items and position are the ones captured when
     * the row was bound. It clears the flag, refreshes both view groups, notifies the listener,
     * then closes the dialog.
     */
    private void cancelFavorite(List<DisplayableItem> items, int position, TextView tvFavourite, ViewHolder vh, DialogInterface dialog, int which) {
        ((Profile) items.get(position)).setFavorited(0);
        tvFavourite.setSelected(false);
        updateActionViews(((Profile) items.get(position)), vh);
        updateFavoriteButton(((Profile) items.get(position)), tvFavourite, vh);
        itemClickListener.onFavoriteChanged(((Profile) items.get(position)).getType(), position);
        dialog.dismiss();
    }

    /**
     * Jam is allowed when the row is in range and the profile is available to chat or is the
     * official account; if the current user is the official account it is allowed for any row,
     * bypassing the size check. Otherwise a long toast refuses.
     */
    private void onJamClick(List<DisplayableItem> items, int position, Profile profile, View v) {
        if ((items.size() > position && (profile.isAvailableToChat() || profile.getUserId().equalsIgnoreCase(context.getResources().getString(R.string.haikujam_official_account_id))))
                || AppStorage.getUserId().equalsIgnoreCase(context.getResources().getString(R.string.haikujam_official_account_id))) {
            itemClickListener.onJam(profile.getType(), position);
        } else {
            Toast.makeText(context, R.string.cannot_jam_with_this_person, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Maps the clicked view to the favourite view whose selection drives toggleFavorite:
     * favourite_tv1 to favouriteTv1; favourite_tv_2, fav_iv_2 and btn_fav2 to favouriteTv2;
     * anything else to favoriteProfileTv.
     */
    private void onFavouriteClick(List<DisplayableItem> items, int position, ViewHolder vh, View v) {
        if (v.getId() == R.id.favourite_tv1) {
            toggleFavorite(items, position, vh, vh.binding.favouriteTv1);
        } else if (v.getId() == R.id.favourite_tv_2 || v.getId() == R.id.fav_iv_2 || v.getId() == R.id.btn_fav2)
            toggleFavorite(items, position, vh, vh.binding.favouriteTv2);
        else
            toggleFavorite(items, position, vh, vh.binding.favoriteProfileTv);

    }

    /**
     * Bound to blockTv, so the block/unblock button in BLOCKED_USERS rows reports through
     * onSendLine.
     */
    private void onSendLineClick(int position, View v) {
        itemClickListener.onSendLine(((Profile) items.get(position)).getType(), position);
    }

    /**
     * Hands over the row's profile image view itself, together with the position.
     */
    private void onProfileImageClick(ViewHolder vh, int position, View v) {
        itemClickListener.onImageClick(vh.binding.profileImage, position);
    }

    @Override
    protected void onBindViewHolder(List<DisplayableItem> items, int position, RecyclerView.ViewHolder holder, List<Object> payload) {
        // These adapter-wide fields are overwritten by whichever row was bound last, and
        // isForViewType also writes listType and showSendALineOption. updateFakeHeight therefore
        // reads the type of the most recently touched row; click handlers read their own row's.
        this.items = items;
        // The cast holds because onCreateViewHolder only produces this adapter's ViewHolder, and
        // isForViewType lets only Profile items reach this method.
        final ViewHolder vh = (ViewHolder) holder;
        Profile profile = (Profile) items.get(position);
        listType = profile.getType();
        showSendALineOption = profile.isShowSendALineOption();
        if (profile != null) {

            // Both favourite views are refreshed first; bind then clears the three favourite
            // selections and sets them again per type, so bind's values are the ones that stick.
            updateFavoriteButton(profile, vh.binding.favouriteTv1, vh);
            updateFavoriteButton(profile, vh.binding.favouriteTv2, vh);
            vh.bind(profile, position, vh);
            // Listeners are rebuilt on every bind because holders are recycled; each captures this
            // bind's items, position, holder and profile, replacing the previous row's.
            View.OnClickListener btnJamClickListener = (View v) -> onJamClick(items, position, profile, v);

            // favorite
            View.OnClickListener btnFavouriteClickListener = (View v) -> onFavouriteClick(items, position, vh, v);

            View.OnClickListener blockButtonClickListener = (View v) -> onSendLineClick(position, v);

            View.OnClickListener profileImageClickListener = (View v) -> onProfileImageClick(vh, position, v);

            // This local variable hides the itemClickListener field only inside this method; the
            // lambdas above still reach the field through the handler methods. performItemClick is
            // the public way into handleItemClick.
            ProfileItemClickListener itemClickListener = new ProfileItemClickListener(ProfileListAdapter.this, items, position, vh, profile);

            holder.itemView.setOnClickListener(itemClickListener);
            vh.binding.openProfileTv.setOnClickListener((View v) -> {
                onTopClick(position, v);
            });

            vh.binding.profileImage3.setOnClickListener((View v) -> {
                onBottomClick(position, v);
            });
            vh.binding.msgTv1.setOnClickListener(btnJamClickListener);
            vh.binding.messageProfileTv.setOnClickListener(btnJamClickListener);
            vh.binding.lockMsgIv1.setOnClickListener((View v) -> showCannotJamToast(v));
            // The lock icon's tint and border depend on the host: one colour literal and border
            // drawable inside MyFriendsOnHaikuJamActivity, white elsewhere.
            int color;
            if (context instanceof MyFriendsOnHaikuJamActivity) {
                color = Color.parseColor("#3FC6DB");
                vh.binding.lockMsgIv1.setBackground(ContextCompat.getDrawable(context, R.drawable.rec_20_stroke_efc6db_1));
            } else {
                color = Color.parseColor("#ffffff");
                vh.binding.lockMsgIv1.setBackground(ContextCompat.getDrawable(context, R.drawable.rec_20_stroke_ffffff_1));

            }
            ImageViewCompat.setImageTintList(vh.binding.lockMsgIv1, ColorStateList.valueOf(color));
            vh.binding.favouriteTv1.setOnClickListener(btnFavouriteClickListener);
            vh.binding.btnFav2.setOnClickListener(btnFavouriteClickListener);
            vh.binding.favIv2.setOnClickListener(btnFavouriteClickListener);
            vh.binding.favouriteTv2.setOnClickListener(btnFavouriteClickListener);
            vh.binding.favoriteProfileTv.setOnClickListener(btnFavouriteClickListener);
            vh.binding.profileImage.setOnClickListener(profileImageClickListener);
            vh.binding.searchRb.setOnClickListener((View v) -> onCheckClick(items, position, profile, vh, v));
            vh.binding.blockTv.setOnClickListener(blockButtonClickListener);
        } else {
            vh.itemView.setVisibility(View.GONE);
        }
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the row view to its parent itself.
        ItemProfileListBinding itemProfileListBinding = ItemProfileListBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);

        return new ViewHolder(itemProfileListBinding);
    }

    protected void onItemRemoved(int position) {

    }

    /**
     * Claims an item only if it is a Profile with a non-empty handle. It also overwrites listType
     * and showSendALineOption, so checking a type has side effects on the adapter-wide state.
     */
    @Override
    protected boolean isForViewType(List<DisplayableItem> items, int position) {
        if (items.get(position) instanceof Profile) {
            listType = ((Profile) items.get(position)).getType();
            showSendALineOption = ((Profile) items.get(position)).isShowSendALineOption();
            if (items.get(position) instanceof Profile) {
                if (hasUserHandle(((Profile) items.get(position)))) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Public entry to the whole-row click logic; the list is raw-typed, and elements at the
     * position are cast to Profile.
     */
    public void performItemClick(List items, int position, ViewHolder vh, Profile profile, View v) {
        handleItemClick(items, position, vh, profile, v);
    }

    /**
     * Callbacks for row events; every one except onImageClick passes the profile type, so one
     * listener can handle several list kinds.
     */
    public interface OnItemClickListener extends RecyclerViewClickListener {
        void onItemClick(ProfileListFragment.ProfileListType profileListType, int position);

        /**
         * Sent after a favourite is added or confirmed removed, once the model and views are
         * updated.
         */
        void onFavoriteChanged(ProfileListFragment.ProfileListType profileListType, int position);

        void onJam(ProfileListFragment.ProfileListType profileListType, int position);

        void onImageClick(View sharedImageView, int position);

        void onSendLine(ProfileListFragment.ProfileListType profileListType, int position);

    }


    /**
     * Inner (non-static) holder, so bind can use the adapter's context, items, listType and helper
     * methods directly.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ItemProfileListBinding binding;

        public ViewHolder(ItemProfileListBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * Shared top part of the list-style rows: a 50x50 profile image, the user name, a hidden
         * online dot, then the bottom spacer check.
         */
        private void bindHeader(Profile profile) {
            binding.profileImage.setImageSize(50, 50);
            binding.profileImage.loadProfileImage(context, profile, 1, R.color.white, "Profiles List");

            binding.profileName.setText(profile.getUserName());
            binding.onlineDot.setVisibility(View.GONE);
            updateFakeHeight();
        }



        /**
         * Load callback for profileImage3, which bind makes invisible and clears before loading,
         * so a recycled row does not show the previous user's picture.
         */
        private void showProfileImage() {
            binding.profileImage3.setVisibility(View.VISIBLE);

        }

        /**
         * Shows the bottom spacer only on the last row of a TOP_SOCIAL_SCORE_USERS list. Example:
         * with 10 items, the row at adapter position 9 gets the spacer and positions 0 to 8 do
         * not.
         */
        private void updateFakeHeight() {
            if (getAdapterPosition() == items.size() - 1 && listType == ProfileListFragment.ProfileListType.TOP_SOCIAL_SCORE_USERS) {
                binding.fakeHeightBottom.setVisibility(View.VISIBLE);
            } else {
                binding.fakeHeightBottom.setVisibility(View.GONE);

            }
        }

        /**
         * Starts by hiding every optional view and clearing the three favourite selections,
         * because holders are recycled and a previous row's state would otherwise remain. Each
         * case then turns on only what its type needs, and after the switch the name and handle
         * colours are set for every type.
         */
        public void bind(Profile profile, final int position, ViewHolder vh) {
            binding.suggestedCl.setVisibility(View.GONE);
            binding.suggestedCl2.setVisibility(View.GONE);
            binding.itemLl.setVisibility(View.GONE);
            binding.msgTv1.setVisibility(View.GONE);
            binding.searchRb.setVisibility(View.GONE);
            binding.favouriteTv1.setVisibility(View.GONE);
            binding.favIv.setVisibility(View.GONE);
            binding.subText.setVisibility(View.GONE);
            binding.blockTv.setVisibility(View.GONE);
            binding.lockMsgIv1.setVisibility(View.GONE);
            binding.favouriteTv1.setSelected(false);
            binding.favoriteProfileTv.setSelected(false);
            binding.favouriteTv2.setSelected(false);
            switch (profile.getType()) {
                case ONLINE:
                    binding.itemLl.setVisibility(View.VISIBLE);
                    bindHeader(profile);
                    if (profile.getFavorited() == 1) {
                        binding.favIv.setVisibility(View.VISIBLE);
                    }
                    // Own row: the action buttons are hidden; other rows get updateActionViews.
                    binding.profileHandle.setText("@" + profile.getUserHandle());
                    binding.profileHandle.setVisibility(View.VISIBLE);

                    // own profile: hide the action buttons
                    if (profile.getUserId().equalsIgnoreCase(AppStorage.getUserId())) {
                        binding.favouriteTv1.setVisibility(View.GONE);
                        binding.msgTv1.setVisibility(View.GONE);
                        binding.lockMsgIv1.setVisibility(View.GONE);
                    } else {
                        updateActionViews(profile, vh);
                        // Set again after updateActionViews, since updateFavoriteButton hides
                        // favIv when favouriteTv1 is shown as add friend.
                        binding.favIv.setVisibility(profile.getFavorited() == 1 ? View.VISIBLE : View.GONE);
                    }
                    break;


                case SOCIAL:
                    binding.itemLl.setVisibility(View.VISIBLE);
                    bindHeader(profile);
                    if (profile.getFavorited() == 1) {
                        binding.favIv.setVisibility(View.VISIBLE);
                    }
                    binding.profileHandle.setText("@" + profile.getUserHandle());
                    // own profile: hide the action buttons
                    if (profile.getUserId().equalsIgnoreCase(AppStorage.getUserId())) {
                        // Only favouriteTv1 needs hiding here, because msgTv1 and lockMsgIv1 were
                        // already hidden at the start of bind.
                        binding.favouriteTv1.setVisibility(View.GONE);
                    } else {
                        updateActionViews(profile, vh);
                        binding.favIv.setVisibility(profile.getFavorited() == 1 ? View.VISIBLE : View.GONE);
                    }
                    break;

                case CAMPAIGN_INSIGHT_USERS:
                    binding.itemLl.setVisibility(View.VISIBLE);
                    bindHeader(profile);
                    if (profile.getFavorited() == 1) {
                        binding.favIv.setVisibility(View.VISIBLE);
                    }
                    binding.profileHandle.setText("@" + profile.getUserHandle());
                    // own profile: hide the action buttons
                    if (profile.getUserId().equalsIgnoreCase(AppStorage.getUserId())) {
                        binding.favouriteTv1.setVisibility(View.GONE);
                        binding.msgTv1.setVisibility(View.GONE);
                        binding.lockMsgIv1.setVisibility(View.GONE);
                    } else {
                        updateActionViews(profile, vh);
                        binding.favIv.setVisibility(profile.getFavorited() == 1 ? View.VISIBLE : View.GONE);
                    }
                    break;

                // own profile: hide the action buttons
                case LIKE:
                    binding.itemLl.setVisibility(View.VISIBLE);
                    bindHeader(profile);
                    // Unlike the cases above, LIKE does not show favIv before the own-profile
                    // check; only other users' rows set it.
                    binding.profileHandle.setText("@" + profile.getUserHandle());

                    if (profile.getUserId().equalsIgnoreCase(AppStorage.getUserId())) {
                        binding.favouriteTv1.setVisibility(View.GONE);
                        binding.msgTv1.setVisibility(View.GONE);
                        binding.lockMsgIv1.setVisibility(View.GONE);
                    } else {
                        updateActionViews(profile, vh);
                        binding.favIv.setVisibility(profile.getFavorited() == 1 ? View.VISIBLE : View.GONE);
                    }
                    break;

                case SMS_LIST:
                    binding.itemLl.setVisibility(View.VISIBLE);
                    bindHeader(profile);
                    if (profile.getFavorited() == 1) {
                        binding.favIv.setVisibility(View.VISIBLE);
                    }
                    binding.profileHandle.setText("@" + profile.getUserHandle());
                    // SMS rows are selectable through the radio button; its tint is applied only
                    // above KITKAT.
                    binding.searchRb.setVisibility(View.VISIBLE);
                    binding.profileName.setTextColor(ContextCompat.getColor(context, R.color.black_33));
                    binding.profileName.setAlpha(0.6f);
                    binding.profileHandle.setTextColor(ContextCompat.getColor(context, R.color.black_33));
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                        binding.searchRb.setButtonTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.black)));
                    }

                    break;
                case CONTACTS_ON_HJ:
                    binding.itemLl.setVisibility(View.VISIBLE);
                    bindHeader(profile);
                    if (profile.getFavorited() == 1) {
                        binding.favIv.setVisibility(View.VISIBLE);
                    }
                    binding.profileHandle.setText("@" + profile.getUserHandle());
                    binding.profileName.setTextColor(ContextCompat.getColor(context, R.color.black_33));
                    binding.profileName.setAlpha(0.6f);
                    binding.profileHandle.setTextColor(ContextCompat.getColor(context, R.color.black_33));
                    // Contacts rows have no own-profile check, so the action views are always
                    // computed, and favouriteTv1's selection is then set straight from the flag.
                    updateActionViews(profile, vh);

                    binding.favouriteTv1.setSelected(profile.getFavorited() == 1);

                    break;
                case SEARCH:
                    binding.itemLl.setVisibility(View.VISIBLE);
                    bindHeader(profile);
                    if (profile.getFavorited() == 1) {
                        binding.favIv.setVisibility(View.VISIBLE);
                    }
                    binding.profileHandle.setText("@" + profile.getUserHandle());
                    // With the send-a-line option, search rows act like ONLINE rows; without it
                    // they become a selection list.
                    if (showSendALineOption) {
                        // own profile: hide the action buttons
                        if (profile.getUserId().equalsIgnoreCase(AppStorage.getUserId())) {
                            binding.favouriteTv1.setVisibility(View.GONE);
                            binding.msgTv1.setVisibility(View.GONE);
                            binding.lockMsgIv1.setVisibility(View.GONE);
                        } else {
                            updateActionViews(profile, vh);
                            binding.favIv.setVisibility(profile.getFavorited() == 1 ? View.VISIBLE : View.GONE);
                        }
                    } else {

                        // Selection mode: other users available to chat get a radio button,
                        // unavailable ones the lock icon, and one's own row neither.
                        if (!profile.getUserId().equalsIgnoreCase(AppStorage.getUserId())) {
                            if (profile.isAvailableToChat()) {
                                binding.searchRb.setVisibility(View.VISIBLE);
                            } else {
                                binding.lockMsgIv1.setVisibility(View.VISIBLE);
                            }
                        }
                        // The checked state comes from the model, so a selection made by
                        // onCheckClick or handleItemClick survives recycling.
                        binding.searchRb.setChecked(profile.isSelected());
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                            binding.searchRb.setButtonTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.white)));
                        }
                    }
                    break;
                case NEWSEARCH:
                    binding.itemLl.setVisibility(View.VISIBLE);
                    bindHeader(profile);
                    if (profile.getFavorited() == 1) {
                        binding.favIv.setVisibility(View.VISIBLE);
                    }
                    binding.profileHandle.setText("@" + profile.getUserHandle());
                    break;
                case BLOCKED_USERS:
                    binding.itemLl.setVisibility(View.VISIBLE);
                    bindHeader(profile);
                    binding.profileHandle.setText("@" + profile.getUserHandle());
                    binding.blockTv.setVisibility(View.VISIBLE);
                    // The label follows isBlockedByMe; the click itself goes to onSendLine through
                    // blockTv's listener.
                    if (profile.isBlockedByMe()) {
                        binding.blockTv.setText(context.getResources().getString(R.string.unblock_user));
                    } else {
                        binding.blockTv.setText(context.getResources().getString(R.string.block_user));
                    }
                    break;
                case SUGGESTED_JAMMER_VERTICAL_TO_FAV:

                    binding.itemLl.setVisibility(View.VISIBLE);
                    bindHeader(profile);
                    if (profile.getFavorited() == 1) {
                        binding.favIv.setVisibility(View.VISIBLE);
                    } else {
                        binding.favIv.setVisibility(View.GONE);
                    }
                    binding.profileHandle.setText("@" + profile.getUserHandle());
                    // own profile: hide the action buttons

                    if (profile.getUserId().equalsIgnoreCase(AppStorage.getUserId())) {
                        binding.favouriteTv1.setVisibility(View.GONE);
                    } else {
                        // The favourite button is shown and styled first, but updateActionViews
                        // may hide it again, for example showing the jam button instead when the
                        // profile is favourited and available.
                        binding.subText.setText(R.string.add_friend);
                        binding.subText.setVisibility(View.VISIBLE);
                        binding.favouriteTv1.setVisibility(View.VISIBLE);
                        updateFavoriteButton(profile, binding.favouriteTv1, vh);
                        updateActionViews(profile, vh);
                        binding.favIv.setVisibility(profile.getFavorited() == 1 ? View.VISIBLE : View.GONE);
                    }
                    break;

                case SUGGESTED_JAMMERS_HORIZONTAL_TO_FAV_INSIDE_DJ:

                    // Horizontal card layout: the list row is hidden and the card's root switches
                    // to wrap-content width and height.
                    binding.suggestedCl2.setVisibility(View.VISIBLE);
                    ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                    binding.rootLayout.setLayoutParams(layoutParams);
                    binding.itemLl.setVisibility(View.GONE);
                    // Kept invisible until the load callback runs showProfileImage.
                    binding.profileImage3.setVisibility(View.INVISIBLE);
                    binding.profileImage3.setImageDrawable(null);
                    binding.profileImage3.setOverrideSize(50, 50);
                    binding.profileImage3.loadUrlWithCallback(context, profile.getThumbnailImage(), 1, R.color.white, () -> showProfileImage());
                    // Produces "<name> from <location>", or just the name when the location is
                    // empty.
                    binding.profileName3.setText(profile.getUserName() + (TextUtils.isEmpty(profile.getLocation()) ? "" : " from " + profile.getLocation()));
                    String time = Util.getAgoTimeString(context, profile.getJoinedTimeStamp(), false, false);
                    // Produces "Joined <relative time>, Completed <count> Jams".
                    binding.subInfo.setText("Joined " + time + ", Completed " + profile.getCountJams() + " Jams");

                    binding.subText2.setText(profile.getReason());
                    if (profile.getIsOnline() == 1) {
                        binding.onlineDot3.setVisibility(View.VISIBLE);
                    } else {
                        binding.onlineDot3.setVisibility(View.GONE);
                    }

                    binding.messageProfileTv.setSelected(profile.getFavorited() == 1);
                    binding.profileHandle3.setText(String.format("@%s", profile.getUserHandle()));
                    // Passing favoriteProfileTv takes updateFavoriteButton's card branch, which
                    // decides between the favourite view and the jam/lock view.
                    updateFavoriteButton(profile, binding.favoriteProfileTv, vh);
                    updateActionViews(profile, vh);
                    break;
                case SUGGESTED_JAMMERS_HORIZONTAL_TO_FAV_INSIDE_READING:

                    // Only the first card gets a left inset; others reset to zero because recycled
                    // holders keep old padding. Example: 16dp at a display density of 2.0 gives 32
                    // pixels; any fraction is truncated by the int cast.
                    if (position == 0) {
                        int dpValue = 16;
                        int paddingPixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                dpValue, context.getResources().getDisplayMetrics());
                        itemView.setPadding(paddingPixel, 0, 0, 0);
                    } else {
                        itemView.setPadding(0, 0, 0, 0);
                    }


                    ConstraintLayout.LayoutParams readingCardLayoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                    binding.rootLayout.setLayoutParams(readingCardLayoutParams);

                    binding.suggestedCl.setVisibility(View.VISIBLE);
                    binding.profileImage2.setVisibility(View.INVISIBLE);
                    binding.profileImage2.setImageDrawable(null);
                    binding.profileImage2.setOverrideSize(50, 50);
                    // Unlike the other card, the image is shown right away instead of after a load
                    // callback.
                    binding.profileImage2.loadUrlWithBorder(context, profile.getThumbnailImage(), 1, R.color.white);
                    binding.profileImage2.setVisibility(View.VISIBLE);
                    binding.profileName2.setText(profile.getUserName());
                    if (profile.getIsOnline() == 1) {
                        binding.onlineDot2.setVisibility(View.VISIBLE);
                    } else {
                        binding.onlineDot2.setVisibility(View.GONE);
                    }
                    binding.favouriteTv2.setSelected(profile.getFavorited() == 1);
                    binding.profileHandle2.setText(String.format("@%s", profile.getUserHandle()));
                    // For favourite_tv_2 this sets the text and selection and hides the favIv2
                    // marker in both states.
                    updateFavoriteButton(profile, binding.favouriteTv2, vh);
                    break;
                case FAVOURITED_USER:
                // Both favourite list types share this layout, falling through from
                // FAVOURITED_USER.
                case FAVOURITED_BY:
                    binding.itemLl.setVisibility(View.VISIBLE);

                    bindHeader(profile);
                    if (profile.getFavorited() == 1) {
                        binding.favIv.setVisibility(View.VISIBLE);
                    } else {
                        binding.favIv.setVisibility(View.GONE);
                    }
                    binding.profileHandle.setText(String.format("@%s", profile.getUserHandle()));
                    if (profile.getUserId().equalsIgnoreCase(AppStorage.getUserId())) {
                        binding.favouriteTv1.setVisibility(View.GONE);
                        binding.msgTv1.setVisibility(View.GONE);
                        binding.lockMsgIv1.setVisibility(View.GONE);
                    } else {
                        updateActionViews(profile, vh);
                        binding.favIv.setVisibility(profile.getFavorited() == 1 ? View.VISIBLE : View.GONE);
                    }
                    break;

                case TOP_SOCIAL_SCORE_USERS:
                    binding.itemLl.setVisibility(View.VISIBLE);

                    bindHeader(profile);
                    if (profile.getFavorited() == 1) {
                        binding.favIv.setVisibility(View.VISIBLE);
                    }
                    binding.profileHandle.setText(String.format("@%s", profile.getUserHandle()));
                    // Shown before the own-profile check; the branches below may hide it again,
                    // and the selection is set last from the flag.
                    binding.favouriteTv1.setVisibility(View.VISIBLE);

                    binding.profileName.setTextColor(ContextCompat.getColor(context, R.color.black_33));
                    binding.profileName.setAlpha(0.6f);
                    binding.profileHandle.setTextColor(ContextCompat.getColor(context, R.color.black_33));
                    if (profile.getUserId().equalsIgnoreCase(AppStorage.getUserId())) {
                        binding.favouriteTv1.setVisibility(View.GONE);
                        binding.msgTv1.setVisibility(View.GONE);
                        binding.lockMsgIv1.setVisibility(View.GONE);
                    } else {
                        updateActionViews(profile, vh);
                        binding.favIv.setVisibility(profile.getFavorited() == 1 ? View.VISIBLE : View.GONE);
                    }
                    binding.favouriteTv1.setSelected(profile.getFavorited() == 1);
                    break;
                case GROUP_MEMBER_LIST:
                    binding.itemLl.setVisibility(View.VISIBLE);

                    bindHeader(profile);
                    if (profile.getFavorited() == 1) {
                        binding.favIv.setVisibility(View.VISIBLE);
                    }
                    // Group members show no action buttons; the handle is capped at a width of
                    // 300dp.
                    binding.profileHandle.setMaxWidth(Util.dpToPx(context, 300));
                    binding.profileHandle.setText(String.format("@%s", profile.getUserHandle()));
                    binding.profileName.setTextColor(ContextCompat.getColor(context, R.color.black_33));
                    binding.profileHandle.setTextColor(ContextCompat.getColor(context, R.color.black_33));

                    break;
                case FRIENDS:
                    binding.itemLl.setVisibility(View.VISIBLE);

                    bindHeader(profile);
                    binding.profileHandle.setText(String.format("@%s", profile.getUserHandle()));
                    binding.profileName.setTextColor(ContextCompat.getColor(context, R.color.black_33));
                    binding.profileName.setAlpha(0.6f);
                    binding.profileHandle.setTextColor(ContextCompat.getColor(context, R.color.black_33));
                    // Uses the same "Joined ..., Completed ... Jams" text as the card layout,
                    // built with a format string.
                    binding.subInfo.setText(String.format("Joined %s, Completed %d Jams", Util.getAgoTimeString(context, profile.getJoinedTimeStamp(), false, false), profile.getCountJams()));

                    break;
                default:
                    // The default case skips bindHeader, so the image and name are not set here;
                    // it only handles the favourite button.
                    binding.itemLl.setVisibility(View.VISIBLE);
                    // own profile: hide the action buttons
                    if (profile.getUserId().equalsIgnoreCase(AppStorage.getUserId())) {
                        binding.favouriteTv1.setVisibility(View.GONE);
                    } else {
                        binding.favouriteTv1.setVisibility(View.VISIBLE);
                        updateFavoriteButton(profile, binding.favouriteTv1, vh);
                        binding.favIv.setVisibility(profile.getFavorited() == 1 ? View.VISIBLE : View.GONE);
                    }

                    break;
            }

            // Applied after the switch, so these colours replace any name or handle colours that
            // individual cases set.
            if (context instanceof MyFriendsOnHaikuJamActivity) {
                nameColorRes = R.color.black_33;
            } else {
                nameColorRes = R.color.white;
            }
            binding.profileName.setTextColor(ContextCompat.getColor(context, nameColorRes));
            binding.profileHandle.setTextColor(ContextCompat.getColor(context, nameColorRes));

            // Runs pending data-binding work now, so the row is complete before RecyclerView lays
            // it out.
            binding.executePendingBindings();

        }

    }
}
