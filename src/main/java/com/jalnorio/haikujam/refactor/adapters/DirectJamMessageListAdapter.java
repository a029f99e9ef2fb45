package com.jalnorio.haikujam.refactor.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.databinding.ItemDirectMessageRowExperimentalBinding;
import com.jalnorio.haikujam.model.AppStorage;
import com.jalnorio.haikujam.refactor.customviews.SwipeRevealLayout;
import com.jalnorio.haikujam.refactor.customviews.UserProfileView;
import com.jalnorio.haikujam.refactor.customviews.ViewBinderHelper;
import com.jalnorio.haikujam.refactor.modelresponse.Group;
import com.jalnorio.haikujam.refactor.modelresponse.Profile;
import com.jalnorio.haikujam.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class DirectJamMessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final ViewBinderHelper swipeBinder;

    private OnDirectJamListItemClick listener;
    private List<Group> groups;
    private boolean listComplete = false;
    
    private int openSwipePosition = -1;

    public DirectJamMessageListAdapter(Context context) {
        this.context = context;
        this.groups = new ArrayList<>();
        this.swipeBinder = new ViewBinderHelper();
        this.swipeBinder.setOpenOnlyOne(true);

    }

    private String buildPreviewText(Group group) {

        if (group.getHaiku().getShare() == 1) {

            StringBuilder previewText = new StringBuilder();
            String message;

            if (group.getHaiku().getUserId().equalsIgnoreCase(AppStorage.getOwnProfile().getUserId())) {
                message = "You shared a Jam : ";
            } else {
                message = "Shared a Jam : ";
            }

            previewText.append(message);
            if (group.getHaiku().getMessage() != null && group.getHaiku().getMessage().length() > 0) {
                previewText.append(group.getHaiku().getMessage());
            } else {
                previewText.append(group.getHaiku().getTitle());
            }
            return previewText.toString();
        }

        String senderPrefix = Util.getSenderLabel(context, group);

        return senderPrefix.concat(" " + (group.getHaiku().getLines().size() == 3 ?
                group.getHaiku().getTitle() : group.getHaiku().getLines().get(group.getHaiku().getLines().size() - 1)));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ItemDirectMessageRowExperimentalBinding layout = DataBindingUtil.inflate(inflater,
                R.layout.item_direct_message_row_experimental, parent, false);
        return new DirectMessageRowViewHolder(layout);
    }

    public class DirectMessageRowViewHolder extends RecyclerView.ViewHolder {
        public final ItemDirectMessageRowExperimentalBinding binding;
        private final ConstraintSet initialAvatarConstraints = new ConstraintSet();

        DirectMessageRowViewHolder(ItemDirectMessageRowExperimentalBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            initialAvatarConstraints.clone(binding.profileLayout);
        }
    }


    private void styleDialogButtons(AlertDialog dialog, DialogInterface di) {
        Button negativeBtn = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        Button positiveBtn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        negativeBtn.setTextColor(ContextCompat.getColor(context, R.color.hj_red_default));
        negativeBtn.setBackgroundResource(0);
        positiveBtn.setTextColor(ContextCompat.getColor(context, R.color.hj_red_default));
        positiveBtn.setBackgroundResource(0);
        negativeBtn.setLetterSpacing(-0.01f);
        positiveBtn.setLetterSpacing(-0.01f);
        negativeBtn.setAllCaps(false);
        positiveBtn.setAllCaps(false);
    }

    private void onGroupClick(boolean isGroup, Group group, int position, DirectMessageRowViewHolder rowViewHolder, View v) {
        if (isGroup) {
            listener.onDeleteClick(v, group, position, true);
        } else {
            listener.onDeleteClick(v, group, position, false);
        }
        rowViewHolder.binding.swipeLayout.close(true);
        openSwipePosition = -1;
    }
    private void onProfileClick(DirectMessageRowViewHolder rowViewHolder, int position, View v) {
        listener.onProfileImageClick(v, position, rowViewHolder.binding.profileImageView.profile);
    }

    private void onFriendToggleClick(Group group, int position, DirectMessageRowViewHolder rowViewHolder, View v) {
        Profile profileData = group.getUsers().get(0).getUserId().equalsIgnoreCase(AppStorage.getUserId()) ? group.getUsers().get(1) : group.getUsers().get(0);
        if (profileData.getFavorited() == 1) {
            String msg = context.getResources().getString(R.string.confimation_msg_for_unfriend);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(String.format(msg, profileData.getUserHandle()));
            builder.setCancelable(true);

            builder.setPositiveButton(context.getResources().getString(R.string.ok_caps), (dialog, id) -> onUnfriendConfirmed(v, group, position, rowViewHolder, dialog, id));

            builder.setNegativeButton(context.getResources().getString(R.string.cancel), (dialog, id) -> onUnfriendCancelled(rowViewHolder, dialog, id));
            AlertDialog alertDialog = builder.create();
            alertDialog.setOnShowListener(dialog -> styleDialogButtons(alertDialog, dialog));
            alertDialog.show();
        } else {
            listener.onFavoriteToggle(v, group, position, true);
            rowViewHolder.binding.swipeLayout.close(true);
            openSwipePosition = -1;

        }
    }

    private void onUnfriendConfirmed(View v, Group group, int position, DirectMessageRowViewHolder rowViewHolder, DialogInterface dialog, int id) {
        listener.onFavoriteToggle(v, group, position, false);
        rowViewHolder.binding.swipeLayout.close(true);
        openSwipePosition = -1;
    }

    private void onUnfriendCancelled(DirectMessageRowViewHolder rowViewHolder, DialogInterface dialog, int id) {
        rowViewHolder.binding.swipeLayout.close(true);
        openSwipePosition = -1;
        dialog.cancel();
    }
    private void onMessageClick(boolean isGroup, Group group, int position, DirectMessageRowViewHolder rowViewHolder, View v) {
        if (openSwipePosition >= 0 && openSwipePosition < groups.size()) {
            swipeBinder.closeLayout(groups.get(openSwipePosition).getId());
        }
        openSwipePosition = -1;
        if (isGroup) {
            listener.onItemClick(v, group, position, true);
        } else {
            if (group.getHaiku() == null && group.getChat() == null && group.getMutuallyFavourited() == 1) {

                rowViewHolder.binding.recentMessageText.setTextColor(ContextCompat.getColor(context, R.color.black_99));
                Typeface font = ResourcesCompat.getFont(context, R.font.proxima_nova_alt_regular);
                rowViewHolder.binding.recentMessageText.setTypeface(font);
                rowViewHolder.binding.counterText.setVisibility(View.INVISIBLE);

            }
            listener.onItemClick(v, group, position, false);
        }
    }
    private void applyAvatarConstraints(ItemDirectMessageRowExperimentalBinding binding) {
        ConstraintSet avatarSet = new ConstraintSet();
        avatarSet.clone(binding.profileLayout);

        avatarSet.connect(binding.profileImageOne.getId(), ConstraintSet.LEFT,
                ConstraintSet.PARENT_ID, ConstraintSet.LEFT);

        avatarSet.connect(binding.profileImageOne.getId(), ConstraintSet.RIGHT,
                ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);

        avatarSet.connect(binding.profileImageTwo.getId(), ConstraintSet.TOP,
                binding.guideline1.getId(), ConstraintSet.TOP);

        avatarSet.connect(binding.profileImageTwo.getId(), ConstraintSet.BOTTOM,
                ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);

        avatarSet.applyTo(binding.profileLayout);
    }

    private void bindGroupHeader(Group group, DirectMessageRowViewHolder rowViewHolder) {
        rowViewHolder.binding.profileLayout.setVisibility(View.VISIBLE);
        rowViewHolder.binding.favIcon.setVisibility(View.GONE);

        ViewGroup.LayoutParams params = rowViewHolder.binding.backgroundLayout.getLayoutParams();
        params.width = Util.dpToPx(context, 64);
        rowViewHolder.binding.backgroundLayout.setLayoutParams(params);

        rowViewHolder.binding.indicatorImage.setVisibility(View.GONE);

        String groupAvatarUrl = AppStorage.getUserId().equalsIgnoreCase(group.getUsers().get(0).getUserId())
                && group.getUsers().size() > 1
                ? group.getUsers().get(1).getThumbnailImage()
                : group.getUsers().get(0).getThumbnailImage();
        
        rowViewHolder.binding.profileHandleText.setText(group.getName());
        
        if (group.getUnseenHaikuCount() != null && (group.getUnseenHaikuCount().getUnSeenHaikuIncomplete() > 0 ||
                group.getUnseenHaikuCount().getUnSeenHaikuComplete() > 0 || group.getUnseenHaikuCount().getUnSeenChatCount() > 0)) {

            bindUnseenBadge(group, rowViewHolder);
            bindDeliveryStatus(group, rowViewHolder);
            bindSubtitle(group, rowViewHolder);

        } else {

            bindReadState(group, rowViewHolder);
            bindDeliveryStatus(group, rowViewHolder);
            bindSubtitle(group, rowViewHolder);

        }
        if (group.getUpdatedBy() != null)
            rowViewHolder.binding.timestampText.setText(Util.getAgoTimeString(context, group.getUpdatedBy().getTimeStamp(), false, false));

        rowViewHolder.initialAvatarConstraints.applyTo(rowViewHolder.binding.profileLayout);
        bindAvatarStack(group.getUsers(), true, true, rowViewHolder.binding, group);
    }

    private void bindPairRow(Group group, DirectMessageRowViewHolder rowViewHolder, boolean isSelf) {
        rowViewHolder.binding.profileLayout.setVisibility(View.GONE);
        rowViewHolder.binding.indicatorImage.setVisibility(View.GONE);
        
        List<Profile> profiles = group.getUsers();
        if (isSelf) {
            rowViewHolder.binding.favIcon.setVisibility(View.GONE);
            rowViewHolder.binding.onlineIndicatorImage.setVisibility(View.GONE);

            ViewGroup.LayoutParams params = rowViewHolder.binding.backgroundLayout.getLayoutParams();
            params.width = Util.dpToPx(context, 64);
            rowViewHolder.binding.backgroundLayout.setLayoutParams(params);
            bindProfileAvatar(AppStorage.getOwnProfile().getThumbnailImage(), rowViewHolder, AppStorage.getOwnProfile());
        } else {
            for (Profile groupUser : profiles) {
                if (!groupUser.getUserId().equalsIgnoreCase(AppStorage.getUserId())) {

                    if (groupUser.getFavorited() == 1) {

                        rowViewHolder.binding.favIcon.setVisibility(View.GONE);
                        ViewGroup.LayoutParams params = rowViewHolder.binding.backgroundLayout.getLayoutParams();
                        params.width = Util.dpToPx(context, 64);
                        rowViewHolder.binding.backgroundLayout.setLayoutParams(params);

                    } else {
                        ViewGroup.LayoutParams params = rowViewHolder.binding.backgroundLayout.getLayoutParams();
                        params.width = Util.dpToPx(context, 112);

                        rowViewHolder.binding.favIcon.setVisibility(View.VISIBLE);
                    }

                    bindProfileAvatar(groupUser.getThumbnailImage(), rowViewHolder, profiles.get(profiles.indexOf(groupUser)));

                    if (groupUser.getIsOnline() == 1) {
                        rowViewHolder.binding.onlineIndicatorImage.setVisibility(View.VISIBLE);
                    } else {
                        rowViewHolder.binding.onlineIndicatorImage.setVisibility(View.GONE);
                    }

                }
            }
        }
        if (group.getUnseenHaikuCount() != null && (group.getUnseenHaikuCount().getUnSeenHaikuIncomplete() > 0 ||
                group.getUnseenHaikuCount().getUnSeenHaikuComplete() > 0 || group.getUnseenHaikuCount().getUnSeenChatCount() > 0 ||
                group.getUnseenHaikuCount().getUnSeenShareHaikuCount() > 0)) {

            bindUnseenBadge(group, rowViewHolder);
            bindDeliveryStatus(group, rowViewHolder);
            bindSubtitle(group, rowViewHolder);

        } else {

            bindReadState(group, rowViewHolder);
            bindDeliveryStatus(group, rowViewHolder);
            bindSubtitle(group, rowViewHolder);

        }
        if (group.getUpdatedBy() != null)
            rowViewHolder.binding.timestampText.setText(Util.getAgoTimeString(context, group.getUpdatedBy().getTimeStamp(), false, false));

    }

    private void bindDeliveryStatus(Group group, DirectMessageRowViewHolder rowViewHolder) {
        rowViewHolder.binding.indicatorImage.setVisibility(View.VISIBLE);
        rowViewHolder.binding.indicatorImage.clearColorFilter();
        if (group.getHaiku() != null) {

            rowViewHolder.binding.indicatorImage.setVisibility(View.GONE);

        } else if (group.getChat() != null && group.getChat().getByMe() == 1) {

            if (group.getChat() != null && group.getChat().getDeliveryStatus() > 0) {
                switch (group.getChat().getDeliveryStatus()) {
                    case 3:
                        rowViewHolder.binding.indicatorImage.setImageResource(R.drawable.ic_msg_delivered);
                        rowViewHolder.binding.indicatorImage.setColorFilter(ContextCompat.getColor(context, R.color.light_blue), PorterDuff.Mode.SRC_IN);
                        break;
                    case 2:
                        rowViewHolder.binding.indicatorImage.setImageResource(R.drawable.ic_msg_delivered);
                        break;
                    case 1:
                        rowViewHolder.binding.indicatorImage.setImageResource(R.drawable.ic_msg_sent);
                        break;
                    default:
                        rowViewHolder.binding.indicatorImage.setVisibility(View.GONE);
                        break;
                }
            } else {
                rowViewHolder.binding.indicatorImage.setVisibility(View.GONE);
            }

        } else {
            rowViewHolder.binding.indicatorImage.setVisibility(View.GONE);
        }
    }

    private void bindUserProfile(Profile userProfile, UserProfileView userProfileView) {
        userProfileView.loadProfileImage(context, userProfile, 0,  R.color.white, "Direct Jam Message List");
    }

    private void bindSubtitle(Group group, DirectMessageRowViewHolder rowViewHolder) {
        if (group.getHaiku() == null && group.getChat() == null && group.getMutuallyFavourited() == 1) {


            Profile reference = null;
            if (group.getUsers().size() > 1) {
                for (Profile p : group.getUsers()) {
                    if (!p.getUserId().equalsIgnoreCase(AppStorage.getUserId())) {
                        reference = p;
                        break;
                    }
                }
            }

            if (reference != null) {
                rowViewHolder.binding.recentMessageText.setText("Last online " + Util.getAgoTimeString(context, reference.getLastActiveTime(), false, false));
            } else {
                rowViewHolder.binding.recentMessageText.setText("Last online while ago");
            }
            if (AppStorage.isIndicatorShown(group.getId())) {
                rowViewHolder.binding.counterText.setVisibility(View.GONE);
            } else {
                rowViewHolder.binding.counterText.setVisibility(View.VISIBLE);
                rowViewHolder.binding.counterText.setText("1");
            }

        } else if (group.getHaiku() != null && !TextUtils.isEmpty(group.getHaiku().getTitle()) && group.getHaiku().getLines() != null && group.getHaiku().getLines().size() > 0) {

            rowViewHolder.binding.recentMessageText.setText(buildPreviewText(group));

        } else if (group.getChat() != null && !TextUtils.isEmpty(group.getChat().getMessage())) {

            if (group.getChat().getIsProfane() == 1 && !group.getChat().isMyChat()) {
                rowViewHolder.binding.recentMessageText.setText(context.getResources().getString(R.string.message_hidden));
            } else {
                if (group.getChat().getType() == 5) {
                    rowViewHolder.binding.recentMessageText.setText(context.getResources().getString(R.string.reported_activity_image));
                } else
                    rowViewHolder.binding.recentMessageText.setText(group.getChat().getMessage());
            }
        } else {
            if (group.getUsers().size() > 2) {
                rowViewHolder.binding.recentMessageText.setText("");
            } else {
                Profile reference = null;
                for (Profile p : group.getUsers()) {
                    if (!p.getUserId().equalsIgnoreCase(AppStorage.getUserId())) {
                        reference = p;
                        break;
                    }
                }
                if (reference != null) {
                    rowViewHolder.binding.recentMessageText.setText("Last online " + Util.getAgoTimeString(context, reference.getLastActiveTime(), false, false));
                }
            }
        }
    }

    private void bindReadState(Group group, DirectMessageRowViewHolder rowViewHolder) {
        rowViewHolder.binding.counterText.setVisibility(View.INVISIBLE);
        rowViewHolder.binding.chatCounterImage.setVisibility(View.INVISIBLE);

        rowViewHolder.binding.profileHandleText.setTextColor(ContextCompat.getColor(context, R.color.black_33));

        rowViewHolder.binding.timestampText.setTextColor(ContextCompat.getColor(context, R.color.black_99));
        if (group.getHaiku() == null && group.getChat() == null && group.getMutuallyFavourited() == 1 && !AppStorage.isIndicatorShown(group.getId())) {

            rowViewHolder.binding.recentMessageText.setTextColor(ContextCompat.getColor(context, R.color.black_33));
            Typeface font = ResourcesCompat.getFont(context, R.font.proxima_nova_alt_semibold);
            rowViewHolder.binding.recentMessageText.setTypeface(font);

        } else {
            rowViewHolder.binding.recentMessageText.setTextColor(ContextCompat.getColor(context, R.color.black_99));
            Typeface font = ResourcesCompat.getFont(context, R.font.proxima_nova_alt_regular);
            rowViewHolder.binding.recentMessageText.setTypeface(font);
        }
    }

    private void bindUnseenBadge(Group group, DirectMessageRowViewHolder rowViewHolder) {

        int unSeenHaikuIncomplete = group.getUnseenHaikuCount().getUnSeenHaikuIncomplete();
        int unSeenHaikuComplete = group.getUnseenHaikuCount().getUnSeenHaikuComplete();
        int unSeenChatCount = group.getUnseenHaikuCount().getUnSeenChatCount();
        int unSeenShareHaikuCount = group.getUnseenHaikuCount().getUnSeenShareHaikuCount();

        if (unSeenChatCount > 0) {
            rowViewHolder.binding.chatCounterImage.setVisibility(View.VISIBLE);
        } else {
            rowViewHolder.binding.chatCounterImage.setVisibility(View.INVISIBLE);
        }

        rowViewHolder.binding.counterText.setText((unSeenHaikuIncomplete + unSeenHaikuComplete + unSeenChatCount + unSeenShareHaikuCount) > 9 ?
                "9+" : " " + (unSeenHaikuIncomplete + unSeenHaikuComplete + unSeenChatCount + unSeenShareHaikuCount) + " ");
        rowViewHolder.binding.counterText.setVisibility(View.VISIBLE);
        rowViewHolder.binding.counterText.setVisibility(View.VISIBLE);
        rowViewHolder.binding.timestampText.setTextColor(ContextCompat.getColor(context, R.color.black_33));

        if (group.getHaiku() == null && group.getChat() == null && group.getMutuallyFavourited() == 1 && !AppStorage.isIndicatorShown(group.getId())) {

            rowViewHolder.binding.recentMessageText.setTextColor(ContextCompat.getColor(context, R.color.black_33));
            Typeface font = ResourcesCompat.getFont(context, R.font.proxima_nova_alt_semibold);
            rowViewHolder.binding.recentMessageText.setTypeface(font);

        } else {
            rowViewHolder.binding.recentMessageText.setTextColor(ContextCompat.getColor(context, R.color.black_33));
            Typeface font = ResourcesCompat.getFont(context, R.font.proxima_nova_alt_regular);
            rowViewHolder.binding.recentMessageText.setTypeface(font);
        }
    }


    private void bindAvatarStack(List<Profile> profiles, Boolean showIndex2, Boolean isGroup, ItemDirectMessageRowExperimentalBinding layout, Group group) {
        layout.profileImageOne.setOverrideSize(30, 30);
        layout.profileImageTwo.setOverrideSize(30, 30);
        layout.profileImageThree.setOverrideSize(30, 30);

        layout.profileLayout.setVisibility(View.VISIBLE);
        layout.profileImageView.setVisibility(View.GONE);
        layout.profileImageView.setVisibility(View.GONE);

        layout.profileLayout.setVisibility(View.VISIBLE);
        if (profiles.size() > 1) {
            layout.profileImageTwo.setVisibility(View.VISIBLE);

            if (profiles.get(0).getUserId().equalsIgnoreCase(AppStorage.getUserId())) {
                layout.profileImageOne.loadUrlWithBorder(context, profiles.get(1).getThumbnailImage(), 1, R.color.white);
                layout.profileImageTwo.loadUrlWithBorder(context, profiles.get(0).getThumbnailImage(), 1, R.color.white);
            } else {
                layout.profileImageOne.loadUrlWithBorder(context, profiles.get(0).getThumbnailImage(), 1, R.color.white);
                layout.profileImageTwo.loadUrlWithBorder(context, profiles.get(1).getThumbnailImage(), 1, R.color.white);
            }
        } else {
            layout.profileImageOne.loadUrlWithBorder(context, profiles.get(0).getThumbnailImage(), 1, R.color.white);
            layout.profileImageTwo.setVisibility(View.GONE);
        }
        if (showIndex2 && profiles.size() > 2) {

            layout.profileImageThree.loadUrlWithBorder(context, profiles.size() > 2 ? profiles.get(2).getThumbnailImage() : "", 1, R.color.white);

            if (group.getUsers().size() > 3) {
                layout.profileImageFourText.setVisibility(View.VISIBLE);

                if (group.getUserCount() > 1000) {
                    int userCountInK = group.getUserCount() / 1000;
                    layout.profileImageFourText.setText(userCountInK + "k+");

                } else {
                    layout.profileImageFourText.setText("+" + (group.getUserCount() - 3));
                }

            } else {
                applyAvatarConstraints(layout);
                layout.profileImageFourText.setVisibility(View.GONE);
            }
        } else {
            layout.profileImageThree.loadUrlWithBorder(context, AppStorage.getOwnProfile().getThumbnailImage(), 1, R.color.white);

            if (profiles.size() > 3) {
                layout.profileImageFourText.setVisibility(View.VISIBLE);

                if (profiles.size() > 1000) {
                    int userCountInK = profiles.size() / 1000;
                    layout.profileImageFourText.setText(userCountInK + "k+");

                } else {
                    layout.profileImageFourText.setText("+" + (profiles.size() - 3));
                }
            } else {
                applyAvatarConstraints(layout);
                layout.profileImageFourText.setVisibility(View.GONE);
            }
        }
    }

    public void appendGroups(List<Group> groups) {

        if (this.groups.size() == 0) {
            this.groups.addAll(groups);
            this.notifyDataSetChanged();
        } else {
            int itemPositionCount = this.groups.size();
            this.groups.addAll(groups);
            this.notifyItemChanged(itemPositionCount - 1);
            this.notifyItemRangeInserted(itemPositionCount, groups.size());
        }
    }

    public void setItemClickListener(OnDirectJamListItemClick listener) {
        this.listener = listener;
    }

    public void setGroups(List<Group> groups) {

        this.groups = groups;
        notifyDataSetChanged();


    }

    public void setListComplete(boolean listComplete) {
        this.listComplete = listComplete;
        notifyItemChanged(groups.size() - 1);
    }


    @Override
    public int getItemCount() {
        return groups.size();
    }

    public void bindProfileAvatar(String avatarURL, DirectMessageRowViewHolder rowViewHolder, Profile profile) {
        String handleOrName = profile.getUserName() != null && !TextUtils.isEmpty(profile.getUserName()) ? profile.getUserName() : profile.getUserHandle();
        rowViewHolder.binding.profileHandleText.setText(handleOrName);

        rowViewHolder.binding.profileImageView.setVisibility(View.VISIBLE);
        rowViewHolder.binding.profileImageView.setImageSize(50, 50);
        rowViewHolder.binding.profileImageView.setImageSize(50, 50);
        bindUserProfile(profile, rowViewHolder.binding.profileImageView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder destinationViewHolder, int position) {
        DirectMessageRowViewHolder rowHolder = (DirectMessageRowViewHolder) destinationViewHolder;
        Group data = groups.get(position);

        if (data != null && data.getUsers() != null) {
            if (data.getUsers().size() == 0) return;
            
            rowHolder.binding.dmShimmerPlaceholder.stopShimmer();
            rowHolder.binding.dmShimmerPlaceholder.setVisibility(View.GONE);
            rowHolder.binding.swipeLayout.setVisibility(View.VISIBLE);
            
            if (groups.size() > 6 && rowHolder.getAdapterPosition() == groups.size() - 1 && !listComplete)
                rowHolder.binding.thinLoader.setVisibility(View.VISIBLE);
            else
                rowHolder.binding.thinLoader.setVisibility(View.GONE);

            boolean isGroup = data.getUsers().size() > 2;
            if (isGroup) {
                rowHolder.binding.favStarIcon.setVisibility(View.GONE);
                rowHolder.binding.onlineIndicatorImage.setVisibility(View.GONE);
                bindGroupHeader(data, rowHolder);
            } else {
                rowHolder.binding.profileLayout.setVisibility(View.GONE);
                if (data.getUsers().size() == 1) {
                    bindPairRow(data, rowHolder, true);
                    rowHolder.binding.favStarIcon.setVisibility(View.GONE);
                } else if (data.getUsers().size() > 1) {
                    rowHolder.binding.favStarIcon.setVisibility(View.GONE);
                    bindPairRow(data, rowHolder, false);
                } else {
                    rowHolder.binding.favStarIcon.setVisibility(View.GONE);
                }
            }

            swipeBinder.bind(rowHolder.binding.swipeLayout, data.getId());
            // a live update moves rows without rebinding them: the listeners read the row's position now
            rowHolder.binding.deleteIcon.setOnClickListener(v -> onGroupClick(isGroup, data, rowHolder.getAdapterPosition(), rowHolder, v));
            rowHolder.binding.profileImageView.setOnClickListener(v -> onProfileClick(rowHolder, rowHolder.getAdapterPosition(), v));
            rowHolder.binding.favIcon.setOnClickListener(v -> onFriendToggleClick(data, rowHolder.getAdapterPosition(), rowHolder, v));
            rowHolder.binding.foregroundLayout.setOnClickListener(v -> onMessageClick(isGroup, data, rowHolder.getAdapterPosition(), rowHolder, v));

            rowHolder.binding.swipeLayout.setSwipeListener(new SwipeRevealLayout.SwipeListener() {
                @Override
                public void onClosed(SwipeRevealLayout view) {
                    openSwipePosition = -1;
                }

                @Override
                public void onOpened(SwipeRevealLayout view) {
                    // Close the row that was swiped open before this one
                    int position = rowHolder.getAdapterPosition();
                    if (openSwipePosition >= 0 && openSwipePosition != position) {
                        RecyclerView recyclerView = (RecyclerView) rowHolder.itemView.getParent();
                        RecyclerView.ViewHolder previousHolder = recyclerView.findViewHolderForAdapterPosition(openSwipePosition);
                        if (previousHolder != null) {
                            View prevItem = previousHolder.itemView;
                            SwipeRevealLayout prevSwipe = prevItem.findViewById(R.id.swipe);
                            prevSwipe.close(true);
                        }
                    }
                    openSwipePosition = position;
                }

                @Override
                public void onSlide(SwipeRevealLayout view, float slideOffset) {
                }
            });
            
        } else {
            rowHolder.binding.dmShimmerPlaceholder.startShimmer();
            rowHolder.binding.dmShimmerPlaceholder.setVisibility(View.VISIBLE);
            rowHolder.binding.swipeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {

        DirectMessageRowViewHolder rowViewHolder = (DirectMessageRowViewHolder) holder;
        if (payloads != null && !payloads.isEmpty() && payloads.get(0) instanceof Group) {

            onBindViewHolder(rowViewHolder, position);

        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    public interface OnDirectJamListItemClick {
        void onItemClick(View view, Group group, int position, boolean isGroup);

        void onProfileImageClick(View view, int position, Profile profile);

        void onDeleteClick(View view, Group group, int position, boolean isGroup);

        void onFavoriteToggle(View view, Group group, int position, boolean add);
    }
}
