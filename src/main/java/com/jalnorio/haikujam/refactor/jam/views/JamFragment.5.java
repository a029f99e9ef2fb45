package com.jalnorio.haikujam.refactor.jam.views;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.material.chip.Chip;
import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.databinding.FragmentJamLegacyBinding;
import com.jalnorio.haikujam.model.AppStorage;
import com.jalnorio.haikujam.refactor.billing.PaymentHandlingFragment;
import com.jalnorio.haikujam.refactor.jam.contracts.HeaderFragmentCallback;
import com.jalnorio.haikujam.refactor.jam.contracts.JamViewContract;
import com.jalnorio.haikujam.refactor.modelresponse.Campaign;
import com.jalnorio.haikujam.refactor.modelresponse.Group;
import com.jalnorio.haikujam.refactor.modelresponse.Haiku;
import com.jalnorio.haikujam.refactor.modelresponse.JammingToolboxResponse;
import com.jalnorio.haikujam.refactor.modelresponse.Profile;
import com.jalnorio.haikujam.refactor.spellcheck.views.SpellCheckAndProfaneFactory;
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils;
import com.jalnorio.haikujam.utils.KotlinUtils;
import com.jalnorio.haikujam.utils.Util;
import java.util.ArrayList;
import java.util.List;

public class JamFragment extends PaymentHandlingFragment implements JamViewContract, SpellCheckAndProfaneFactory.OnSpellCheckAtachedListener, SpellCheckAndProfaneFactory.OnSendButtonStateChangeListener, HeaderFragmentCallback {
    private Haiku haiku;
    private FragmentJamLegacyBinding binding;
    private SuggestedCampaignFragment suggestedCampaignFragment;
    private DJBottomSheetFragment bottomSheet;
    private String circleId;
    private String backgroundColor = "";
    ArrayList<String> tagNames = new ArrayList<>();
    private int jamMode = 1;
    private List<Profile> profiles2 = new ArrayList<>();
    private List<Campaign> campaigns2 = new ArrayList<>();
    private View emptyStateView;
    private ArrayList<Profile> profiles = new ArrayList<>();
    private Campaign campaign;
    private ImageView attachmentView;
    private View campaignContextView;
    private String campaignId;
    private String pendingTitle = null;
    private boolean editing;
    private Uri imageUri;
    private View overlayView;
    private View.OnTouchListener touchListener;
    private TextView.OnEditorActionListener editorActionListener;
    private Float animationAngle;
    private SpellCheckAndProfaneFactory spellCheckFactory;
    private int[] bgColors;
    private InputFilter[] lineFilters;

    private void updateFavouriteBadge(ImageView badge, boolean isVisible) {
        if (isVisible) {
            badge.setVisibility(View.VISIBLE);
            badge.setBackground(ContextCompat.getDrawable(activity, R.drawable.rec_5_solid_e85a57));
            badge.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_favourite_fill));
            // 4dp padding on every side around the filled heart.
            badge.setPadding(Util.dpToPx(activity, 4), Util.dpToPx(activity, 4), Util.dpToPx(activity, 4), Util.dpToPx(activity, 4));
        } else {
            // GONE, so the badge also takes no layout space.
            badge.setVisibility(View.GONE);
        }
    }

    /**
     * Font ids match case-insensitively and the last match wins. Returns null when there is no
     * toolbox data, the font list is empty or the haiku has no font id.
     */
    private JammingToolboxResponse.FontObject findHaikuFont(Haiku haiku) {
        JammingToolboxResponse.Data toolbox = AppStorage.getJammingToolboxData();
        JammingToolboxResponse.FontObject font = null;
        if (toolbox != null) {
            if (toolbox.getFontUrlList().size() > 0&& !TextUtils.isEmpty(haiku.getFontId())) {
                for (JammingToolboxResponse.FontObject item : toolbox.getFontUrlList()) {
                    if (item != null && item.getId() != null && item.getId().equalsIgnoreCase(haiku.getFontId())) {
                        font = item;
                    }
                }
            }
        }
        return font;
    }

    private void observeKeyboardVisibility() {
        KotlinUtils.Companion.observeKeyboardHeight(getBaseActivity(), this::setKeyboardHeight);
    }

    private void addCampaignChip(Campaign campaign) {
        boolean activeTopicTab = false;
        int yourTopicsTabPosition = 0;

        if (binding.tagGroup.getChildAt(0) != null) {
            Chip activeChip = (Chip) binding.tagGroup.getChildAt(0);
            if (activeChip.getText().toString().equals(activity.getString(R.string.your_topic))) {
                activeTopicTab = true;
                yourTopicsTabPosition = 1;
            }
        }

        Profile me = AppStorage.getProfile();

        // Quota by admin level: level 2 may run at most 2 active campaigns, level 3 at most 5,
        // level 4 at most 9, and level 5 has no limit. Any other level can never challenge. For
        // example, level 3 with 5 active campaigns passes, but with 6 it fails.
        boolean canChallenge = (me.getAdminLevel() == 2 && me.getActiveCampaignCount() < 3) ||
                (me.getAdminLevel() == 3 && me.getActiveCampaignCount() < 6) ||
                (me.getAdminLevel() == 4 && me.getActiveCampaignCount() < 10) ||
                (me.getAdminLevel() == 5);

        // Once the quota is reached, the "your topic" chip at index 0 is dropped, so campaign
        // chips start at index 0 again.
        if (!canChallenge && activeTopicTab) { // user cannot create a private campaign anymore
            activeTopicTab = false;
            yourTopicsTabPosition = 0;
            binding.tagGroup.removeViewAt(0);
        }

        boolean existingCampaignIsChoosen = false;
        // Campaign i in campaigns2 matches chip i + yourTopicsTabPosition. That offset must be
        // applied to every chip index used here.
        for (int i = 0; i < binding.tagGroup.getChildCount() - 1/* last chip always is a plus*/; i++) {
            Campaign existingCampaign = campaigns2.get(i);
            if (existingCampaign.getId().equals(campaign.getId())) {
                campaigns2.remove(existingCampaign);
                if (i < binding.tagGroup.getChildCount()) {
                    existingCampaignIsChoosen = true;
                    binding.tagGroup.removeViewAt(i + yourTopicsTabPosition);
                }
            }
        }
        // The new campaign goes to the front of campaigns2, matching the chip inserted at
        // yourTopicsTabPosition below.
        campaigns2.add(0, campaign);

        // When the campaign was not already listed, the chip just before the trailing plus chip is
        // removed so the chip count stays the same. For example, with four chips (three campaigns
        // plus the plus chip), index 2 goes. Nothing is removed with two chips or fewer.
        if (!existingCampaignIsChoosen && binding.tagGroup.getChildCount() > 2)
            binding.tagGroup.removeViewAt(binding.tagGroup.getChildCount() - 2); // delete the last active chip

        Chip chip = createFilterChip(campaign.getTitle());
        binding.tagGroup.addView(chip, yourTopicsTabPosition);

        resetChips();
        binding.tagGroup.invalidate();
        // Selects the chip just added: index 0 without a "your topic" chip, index 1 with one.
        if (yourTopicsTabPosition == 0 || campaigns2.size() <= 0) {
            applyCampaignSelection(0, binding.tagGroup);
        } else {
            applyCampaignSelection(1, binding.tagGroup);
        }

        // After a campaign is chosen, the suggested panel is closed and its shown flag cleared.
        activity.isSuggestedCampaignsShown = false;
        binding.suggestedTagsLayout.setVisibility(View.GONE);
        if (suggestedCampaignFragment != null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.p(suggestedCampaignFragment);
            transaction.i();
        }
    }

    private String getCircleId() {
        // Empty string without arguments. Bundle.getString gives null when the key is absent.
        return getArguments() != null? getArguments().getString("circle_id") : "";
    }

    private boolean onTitleTouch(View view, MotionEvent event) {
        handleCardDrag(view, event);
        // && binds tighter than ||, so the event is consumed unless the view is one of the two
        // edit fields while editing. The fields receive touches only in edit mode.
        return view.getId() != R.id.jam_edit_line_et && view.getId() != R.id.new_jam_title_et || !activity.isJamEditing;
    }

    private void onChipClicked(int i) {
        boolean activeYourTopicTab = false;
        if (binding.tagGroup.getChildAt(0) != null) {
            Chip activeChip = (Chip) binding.tagGroup.getChildAt(0);
            if (activeChip.getText().toString().equals(activity.getString(R.string.your_topic))) {
                activeYourTopicTab = true;
            }
        }

        // Chip routing: a "your topic" chip at index 0 opens the add-topic screen, the last chip
        // (the plus) triggers a pending refresh, and any other chip selects its campaign.
        if (activeYourTopicTab && i == 0) {
            AnalyticsUtils.trackYourTopicChipClicked();
            showAddTopicFragment();
            activity.isAddTopicShown = true;
        } else if (i != binding.tagGroup.getChildCount() - 1) {
            applyCampaignSelection(i, binding.tagGroup);
        } else {
            setPendingRefresh();
        }
    }

    private void setProgressVisible(boolean visible) {
        if (visible)
            binding.tagsList.setVisibility(View.VISIBLE);
        else
            binding.tagsList.setVisibility(View.GONE);
    }

    /**
     * The arguments are crossed over: profiles1 fills profiles and profiles fills profiles2. A
     * null argument leaves the empty default list, and the Bundle carries nothing.
     */
    public static Fragment newInstanceWithProfiles(ArrayList<Profile> profiles, ArrayList<Profile> profiles1) {
        JamFragment jamFragment = new JamFragment();
        Bundle args = new Bundle();

        if (profiles1 != null) {
            jamFragment.profiles = profiles1;
        }
        if (profiles != null) {
            jamFragment.profiles2 = profiles;
        }
        jamFragment.setArguments(args);
        return jamFragment;
    }

    private boolean handleChipTouch(Float x, Float y) {
        for (int i = 0; i < binding.tagGroup.getChildCount(); i++) {
            View chip = binding.tagGroup.getChildAt(i);
            // Strict bounds in the chip group's own coordinates: a touch exactly on an edge hits
            // no chip, and the first chip containing the point wins.
            if (chip.getLeft() < x && chip.getRight() > x && chip.getTop() < y && chip.getBottom() > y) {
                onChipClicked(i);
                return true;
            }
        }
        return false;
    }

    private void showJamPanel() {
        // bottomSheet is used right below, so showDjSheet must leave it set.
        if (bottomSheet == null)
            showDjSheet();

        hideKeyboard3();
        bottomSheet.resetSuggestedAdapter();
        bottomSheet.setLineTextToShare(binding.jamEditLine.getText().toString());
        // Slides the sheet up from 600dp below its resting place over 500 ms. It is made visible
        // only when the animation starts, so it never shows in place before sliding.
        ObjectAnimator animation = ObjectAnimator.ofFloat(binding.djSheetLayout, "translationY", Util.dpToPx(activity, 600), 0);
        Animator.AnimatorListener listener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                binding.djSheetLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The sheet may have been cleared during the 500 ms slide.
                if (bottomSheet != null)
                    bottomSheet.animateSuggestedList();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        };
        animation.addListener(listener);
        animation.setDuration(500).start();

        hideTopBar();

        activity.isDjSheetShown = true;
        activity.onDjSheetShown();
    }

    /**
     * The ids string is stored under the singular key challengeCampaignId.
     */
    public static JamFragment newChallengeInstance(String challengeId, String challengeCampaignIds) {
        JamFragment jamFragment = new JamFragment();
        Bundle args = new Bundle();
        args.putString("challengeId", challengeId);
        args.putString("challengeCampaignId", challengeCampaignIds);

        jamFragment.setArguments(args);
        return jamFragment;
    }

    private boolean onEditTouch(View view, MotionEvent event) {
        handleCardDrag(view, event);
        return false;
    }

    private void requestFocusFor(View view) {
        // A pending title is hidden once sending is blocked.
        if(binding.pendingJamTitleText.getVisibility() == View.VISIBLE && binding.sendButton.getIsBlocked())
            binding.pendingJamTitleText.setVisibility(View.GONE);
        if (view.getId() == R.id.new_jam_title_et)
            binding.newJamTitleEditText.requestFocus();
        else if (view.getId() == R.id.jam_edit_line_et) {
            binding.jamEditLine.requestFocus();
            updateSendButtonVisibility(binding.jamEditLine.getText().toString());
        } else if (emptyStateView != null) {
            if (emptyStateView.getId() == R.id.jam_edit_line_et) {
                if (binding.newJamTitleEditText.getVisibility() == View.VISIBLE && TextUtils.isEmpty(binding.newJamTitleEditText.getText()))
                    binding.newJamTitleEditText.requestFocus();
                else {
                    binding.jamEditLine.requestFocus();
                    updateSendButtonVisibility(binding.jamEditLine.getText().toString());
                }
            } else {
                if (binding.newJamTitleEditText.getVisibility() == View.VISIBLE && TextUtils.isEmpty(binding.newJamTitleEditText.getText()))
                    binding.newJamTitleEditText.requestFocus();
                else {
                    binding.jamEditLine.requestFocus();
                    updateSendButtonVisibility(binding.jamEditLine.getText().toString());
                }
            }
        }

        // Analytics and resumeEditing run only on the first entry into edit mode, and not while
        // the shimmer container is visible.
        if (!activity.isJamEditing && binding.shimmerViewContainer.getVisibility() != View.VISIBLE) {
            if (haiku == null)
                AnalyticsUtils.trackNewJamOpened(getAnalyticsScreenName());
            else
                AnalyticsUtils.trackJamOpened(getAnalyticsScreenName(), haiku, false, false);

            resumeEditing();

            // Keyboard target precedence: the touched field, then the title when a campaign is
            // set, then the last focused field, then an empty visible title, and finally the line.
            if (view.getId() == R.id.new_jam_title_et)
                showKeyboardFor(binding.newJamTitleEditText);
            else if (view.getId() == R.id.jam_edit_line_et) {
                showKeyboardFor(binding.jamEditLine);
            } else if (binding.newJamTitleEditText.getVisibility() == View.VISIBLE && campaign != null) {
                showKeyboardFor(binding.newJamTitleEditText);
            } else if (emptyStateView != null) {
                if (emptyStateView.getId() == R.id.new_jam_title_et) {
                    showKeyboardFor(binding.newJamTitleEditText);
                } else if (emptyStateView.getId() == R.id.jam_edit_line_et) {
                    if (binding.newJamTitleEditText.getVisibility() == View.VISIBLE && TextUtils.isEmpty(binding.newJamTitleEditText.getText()))
                        showKeyboardFor(binding.newJamTitleEditText);
                    else {
                        showKeyboardFor(binding.jamEditLine);
                    }
                } else
                    showKeyboardFor(binding.jamEditLine);
            } else {
                if (binding.newJamTitleEditText.getVisibility() == View.VISIBLE && TextUtils.isEmpty(binding.newJamTitleEditText.getText())) {
                    showKeyboardFor(binding.newJamTitleEditText);
                } else {
                    showKeyboardFor(binding.jamEditLine);
                }
            }
        }
    }

    private void showAlertDialog(int title, int msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.m(title);
        builder.g(msg);
        builder.d(false);
        builder.i(activity.getResources().getString(R.string.ok_caps), (dialog, which) -> onRemoveUnderscoresConfirmed(dialog, which));
        AlertDialog alertDialog = builder.a();
        alertDialog.show();
        // The message view exists only after show(), so this lookup must follow it.
        TextView textView = alertDialog.findViewById(android.R.id.message);
        if (textView != null) {
            textView.setGravity(Gravity.LEFT);
        }
    }

    /**
     * campaign and group are set on the instance, not in the arguments, so only the ids in args
     * survive if the system recreates the fragment. show_keyboard is set only when a campaign is
     * given.
     */
    public static JamFragment newJamInstance(String haikuId, String campaignId, String circleId, Group group, Campaign campaign) {
        JamFragment fragment = new JamFragment();
        Bundle args = new Bundle();
        args.putString("haikuId", haikuId);
        args.putString("campaignId", campaignId);
        args.putString("circle_id", circleId);
        fragment.setActiveCampaign(campaign);
        if (campaign != null) {
            args.putBoolean("show_keyboard", true);
        }
        fragment.setGroup(group);
        fragment.setArguments(args);
        return fragment;
    }


    private void setTabIndicatorVisible(boolean visible) {
        if (visible) {
            // Only jamMode 1 to 3 show an indicator. Passing false hides nothing.
            if (jamMode == 1)
                binding.author1View.setVisibility(View.VISIBLE);
            else if (jamMode == 2)
                binding.author2View.setVisibility(View.VISIBLE);
            else if (jamMode == 3)
                binding.author3View.setVisibility(View.VISIBLE);
        }
    }

    private void prepareSubmit() {
        // The pending message is reset to the app background when it differs or any retry has
        // happened.
        if (!getPendingMessage().equals(AppStorage.getAppBackground()) || getRetryCount() != 0) {
            setPendingMessage(AppStorage.getAppBackground());
        }
        submitJam("", circleId, campaignId);
    }

    private void onEditFocusChanged(View view, boolean hasFocus) {
        if (hasFocus) {
            emptyStateView = view;
            if (spellCheckFactory != null)
                spellCheckFactory.setJamLines(binding.jamEditLine, binding.jamEditLine, binding.jamEditLine2, binding.jamEditLine3, false);
            // With the add-topic panel hidden and text present, focusing collapses the line to one
            // row and shows the send button.
            if (binding.addTopicLayout.getVisibility() == View.GONE && binding.jamEditLine.length() > 0) {
                binding.sendButton.setVisibility(View.VISIBLE);
                binding.jamEditLine.setSingleLine(true);
                binding.jamEditLine.setMaxLines(1);
                binding.hyperLinkTextWhiteCard.setVisibility(View.GONE);
            }
        }
    }

    private void resumeEditing() {
        // Does nothing once the fragment is detached, the activity is destroyed or the binding is
        // cleared.
        if (!isAdded() || activity.isDestroyed())
            return;
        if (binding == null)
            return;

        activity.isJamEditing = true;

        postKeyboardUp();
        hideTopBar();
        if (binding.jamCardSwipeTutorial.k())
            binding.jamCardSwipeTutorial.setVisibility(View.GONE);
        updateToolboxLayout();
        if (overlayView != null) {
            // The overlay is removed from the container, and hidden below too.
            binding.editableJamContainer.removeView(overlayView);
        }

        activity.onJamEditingStarted();
        if (overlayView != null) {
            overlayView.setVisibility(View.GONE);
        }
        // Hides the tag list while editing.
        setProgressVisible(false);
        binding.lineSentBannerLayout.setVisibility(View.GONE);
        if (binding.addTopicLayout.getVisibility() == View.GONE) {
            // While editing the title, an empty title gets focus. Otherwise the line gets focus
            // with the cursor at its end.
            if (isEditingTitle()) {
                if (binding.jamEditLine.getText().length() > 0)
                    binding.author1View.setVisibility(View.VISIBLE);
                if (campaign != null) {
                    binding.campaignTitleView.setVisibility(View.VISIBLE);
                    binding.hyperLinkTextWhiteCard.setVisibility(View.GONE);
                }
                if (binding.newJamTitleEditText.getText().length() == 0) {
                    binding.newJamTitleEditText.requestFocus();
                } else {
                    binding.jamEditLine.requestFocus();
                    binding.jamEditLine.setSelection(binding.jamEditLine.getText().length());
                }
            } else {
                binding.jamEditLine.requestFocus();
                binding.jamEditLine.setSelection(binding.jamEditLine.getText().length());
            }
        }
    }

    private void animateCampaignContext(boolean showContext) {
        // Runs only for a campaign with a non-empty description and a loaded haiku. Otherwise
        // nothing animates and the context view is not toggled.
        if (campaign != null && campaign.getDescription() != null && campaign.getDescription().length() > 0 && haiku != null) {
            // Card flip: scaleX goes 1 to 0 in 75 ms, the content is swapped in onAnimationEnd
            // while the card is edge-on, then it goes 0 to 1 in 100 ms.
            ObjectAnimator animation = ObjectAnimator.ofFloat(binding.parentJamCard, "scaleX", 1f, 0f);
            animation.setInterpolator(new AccelerateDecelerateInterpolator());
            animation.setDuration(75).start();
            ObjectAnimator animatorBack = ObjectAnimator.ofFloat(binding.parentJamCard, "scaleX", 0f, 1f);
            animatorBack.setInterpolator(new AccelerateInterpolator());
            animatorBack.setDuration(100);

            Animator.AnimatorListener listener = new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                private void openHyperLink(View view) {
                    if (!TextUtils.isEmpty(campaign.getHyperLink()))
                        activity.openLink(false, false, campaign.getHyperLink());
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    animatorBack.start();
                    if (showContext) {
                        boolean fromFeed = hasFeedContent();
                        AnalyticsUtils.trackCampaignContextViewed(haiku, fromFeed ? "Direct Jam" : "Home Jam Screen", campaign, "");
                        // The context view is inflated once and reused. A height of 0 in
                        // ConstraintLayout means it sizes from its constraints to the container.
                        if (campaignContextView == null) {
                            campaignContextView = LayoutInflater.from(activity).inflate(R.layout.campaign_context_jam_screen, binding.rootLayout, false);
                            ConstraintLayout.LayoutParams campaignContextParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, 0);
                            campaignContextParams.h = R.id.editable_jam_container_cl;
                            campaignContextParams.q = R.id.editable_jam_container_cl;
                            campaignContextParams.s = R.id.editable_jam_container_cl;
                            campaignContextParams.k = R.id.editable_jam_container_cl;
                            binding.editableJamContainer.addView(campaignContextView, campaignContextParams);
                        }
                        boolean colorAvailable = campaign.getColor() != null && campaign.getColor().length() > 0;
                        campaignContextView.setVisibility(View.VISIBLE);
                        attachmentView = campaignContextView.findViewById(R.id.close_iv);
                        attachmentView.setVisibility(View.VISIBLE);
                        ImageView campaignBG = campaignContextView.findViewById(R.id.campaign_context_bg);
                        attachmentView.setColorFilter(ContextCompat.getColor(activity, R.color.white), PorterDuff.Mode.MULTIPLY);
                        TextView closeTV = campaignContextView.findViewById(R.id.close_tv);
                        TextView expand = campaignContextView.findViewById(R.id.read_more_iv);
                        TextView description = campaignContextView.findViewById(R.id.campaign_context_tv);
                        TextView hyperLinkTV = campaignContextView.findViewById(R.id.campaign_hyper_text_tv);
                        setupCampaignContextActions(attachmentView, expand, closeTV);
                        // && binds tighter than ||: a dark background is used when the campaign
                        // has images, a color, or the haiku has an image URL.
                        if (campaign.images.size() > 0 || colorAvailable || haiku.getImageUrl() != null && haiku.getImageUrl().length() > 0) {
                            closeTV.setTextColor(Color.WHITE);
                            expand.setTextColor(Color.WHITE);
                            // Cancels any earlier Glide load, so a late image cannot land over a
                            // campaign color.
                            Glide.with(activity).clear(campaignBG);
                            // A campaign color takes precedence over the haiku image.
                            if (colorAvailable) {
                                campaignBG.setBackgroundColor(Color.parseColor(campaign.getColor()));
                                campaignBG.setImageResource(0);
                            } else {
                                RequestBuilder<Drawable> requestBuilder = Glide.with(activity).load(haiku.getImageUrl()).c();
                                requestBuilder.into(campaignBG);
                                // A transparent background lets the loaded image show through.
                                campaignBG.setBackgroundColor(0);
                            }
                            // ARGB with alpha 0x66 (102 of 255, about 40%) darkens the background
                            // so the white text stays readable.
                            campaignBG.setColorFilter(0x66000000);
                            description.setTextColor(Color.WHITE);
                            attachmentView.setColorFilter(ContextCompat.getColor(activity, R.color.white), PorterDuff.Mode.MULTIPLY);
                        } else {
                            campaignBG.setImageResource(0);
                            closeTV.setTextColor(ContextCompat.getColor(activity, R.color.gray_33));
                            expand.setTextColor(ContextCompat.getColor(activity, R.color.gray_33));
                            campaignBG.setBackgroundColor(Color.WHITE);
                            attachmentView.setColorFilter(ContextCompat.getColor(activity, R.color.black_33), PorterDuff.Mode.MULTIPLY);
                            description.setTextColor(ContextCompat.getColor(activity, R.color.gray_33));
                        }

                        description.setText(campaign.getDescription());
                        // The link is underlined and clickable only when both text and URL are
                        // present. Text without a URL is shown plain, and its visibility is left
                        // as it was.
                        if (!TextUtils.isEmpty(campaign.getHyperLinkText())) {
                            if (!TextUtils.isEmpty(campaign.getHyperLink())) {
                                SpannableString content = new SpannableString(campaign.getHyperLinkText());
                                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                                hyperLinkTV.setText(content);
                                hyperLinkTV.setVisibility(View.VISIBLE);
                                hyperLinkTV.setOnClickListener(view -> openHyperLink(view));
                            } else {
                                hyperLinkTV.setText(campaign.getHyperLinkText());
                            }
                        } else {
                            hyperLinkTV.setVisibility(View.GONE);
                        }
                        activity.isCampaignContextShown = true;
                    } else {
                        // Hiding relies on an earlier show having inflated campaignContextView and
                        // set attachmentView.
                        attachmentView.setVisibility(View.GONE);
                        campaignContextView.setVisibility(View.GONE);
                        activity.isCampaignContextShown = false;
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            };
            animation.addListener(listener);
        }
    }
}
