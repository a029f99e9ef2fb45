package com.jalnorio.haikujam.refactor.jam.views;
import android.animation.ObjectAnimator;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.bumptech.glide.Glide;
import com.google.android.material.chip.Chip;
import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.databinding.FragmentJamBinding;
import com.jalnorio.haikujam.model.AppStorage;
import com.jalnorio.haikujam.refactor.billing.PaymentHandlingFragment;
import com.jalnorio.haikujam.refactor.jam.contracts.HeaderFragmentCallback;
import com.jalnorio.haikujam.refactor.jam.contracts.JamViewContract;
import com.jalnorio.haikujam.refactor.modelresponse.Campaign;
import com.jalnorio.haikujam.refactor.modelresponse.Challenge;
import com.jalnorio.haikujam.refactor.modelresponse.Haiku;
import com.jalnorio.haikujam.refactor.modelresponse.JammingToolboxResponse;
import com.jalnorio.haikujam.refactor.modelresponse.Profile;
import com.jalnorio.haikujam.refactor.spellcheck.views.SpellCheckAndProfaneFactory;
import com.jalnorio.haikujam.refactor.utils.LogicalUtils;
import com.jalnorio.haikujam.utils.KotlinUtils;
import com.jalnorio.haikujam.utils.MaxWordsFilter;
import com.jalnorio.haikujam.utils.OnboardingUtils;
import com.jalnorio.haikujam.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared base for the jam card screen. It builds the campaign chips, applies color themes and
 * filters to the card, and decides when the challenge, rating and upgrade prompts appear.
 */
public abstract class AbsJamFragment extends PaymentHandlingFragment implements JamViewContract, SpellCheckAndProfaneFactory.OnSpellCheckAtachedListener, SpellCheckAndProfaneFactory.OnSendButtonStateChangeListener, HeaderFragmentCallback {

    public boolean isEditEnabled;
    public FragmentJamBinding binding;
    public SpellCheckAndProfaneFactory spellCheckFactory;
    public Challenge challenge;
    public Haiku haiku;
    public View dialogView;
    public Campaign selectedCampaign;
    public InputFilter[] firstLineFilters;
    public InputFilter[] titleFilters;
    public InputFilter[] bodyFilters;
    public InputFilter[] nameFilters;
    public boolean isPublished;
    public int selectedIndex;
    public boolean isCompleted;
    public String authorName;
    public String backgroundColor2;
    public String backgroundKey;
    public JammingToolboxResponse.FontObject font;
    public List<Campaign> campaigns2;
    public boolean isTimerRunning;
    public int retryCount2;
    private boolean isAttached;
    private boolean hasCustomBackground;
    private boolean highlighted;

    /**
     * Rebuilds the chip row: campaign chips first, capped at ten, then a community-topics chip
     * last, with an optional "your topic" chip in front.
     */
    public void showCampaignChips(List<Campaign> campaigns) {
        Profile profile = AppStorage.getOwnProfile();
        // Without an own profile, the chips are left exactly as they were.
        if (profile == null)
            return;
        // Works on a copy, so prepending the selected campaign never changes the caller's list.
        campaigns2 = new ArrayList<>(campaigns);

        // A selected campaign that is missing from the new list (matched by id) is put first, so
        // the user's choice stays visible.
        if (selectedCampaign != null) {
            boolean campaignVisible = false;
            for (Campaign campaignChild3 : campaigns2) {
                if (campaignChild3.getId().equals(selectedCampaign.getId())) {
                    campaignVisible = true;
                }
            }
            if (!campaignVisible) {
                campaigns2.add(0, selectedCampaign);
            }
        }

        binding.chipGroup.removeAllViews();
        // Chips are shown only when no dialog is up and the media frame is hidden; otherwise their
        // visibility is left unchanged.
        if (dialogView == null && binding.mediaFrame.getVisibility() != View.VISIBLE)
            binding.chipGroup.setVisibility(View.VISIBLE);

        // Challenge campaigns are hidden once the challenge is paid or voting has started
        List<Campaign> visibleCampaigns = new ArrayList<>();
        for (Campaign campaign : campaigns2) {
            if (isChallengeCampaign(campaign)) {
                if (!isChallengePaidCampaign(campaign) && !isVotingCampaign(campaign)) {
                    visibleCampaigns.add(campaign);
                }
            } else {
                visibleCampaigns.add(campaign);
            }
        }

        addActiveCampaign(visibleCampaigns);

        // If every campaign was filtered out, campaigns2 keeps the unfiltered copy, so chips are
        // still shown.
        if (visibleCampaigns.size() > 0) {
            campaigns2 = visibleCampaigns;
        }
        // At most 10 campaign chips are shown
        List<Campaign> displayedCampaigns = campaigns2.size() > 10 ? campaigns2.subList(0, 10) : campaigns2;

        for (Campaign displayedCampaign : displayedCampaigns) {
            if (displayedCampaign == null) continue;

            Chip chip = createWordChip(displayedCampaign.getTitle());
            binding.chipGroup.addView(chip);
            chip.setOnCloseIconClickListener(view -> onChipViewClicked(view));
            if (isChallengeCampaign(displayedCampaign)) {
                final Chip chip0  = (Chip) binding.chipGroup.getChildAt(displayedCampaigns.indexOf(displayedCampaign));
                chip0.setChipBackgroundColor(ContextCompat.getColorStateList(activity, R.color.yellow_challenge));
                chip0.postInvalidate();
                chip0.setChecked(false);
            }
        }

        // Only a new jam (no haiku) whose shimmer is not showing schedules the delayed
        // bottom-panel update.
        if (haiku == null && binding.shimmerLayout.getVisibility() != View.VISIBLE)
            scheduleDelayedSetup();
        // Fades the bottom container in over 300 ms on every rebuild.
        ObjectAnimator.ofFloat(binding.bottomContainer, "alpha", 0, 1).setDuration(300).start();

        Chip chip = createWordChip(activity.getResources().getString(R.string.community_topics));
        binding.chipGroup.addView(chip);
        boolean hasActiveCampaign = profile.getActiveCampaign() != null;
        // Creation quota by admin level: level 2 below 3 active campaigns, 3 below 6, 4 below 10,
        // and level 5 without a limit. For example, level 3 with 5 active passes and with 6 fails.
        // Any other level fails, leaving only the "no active campaign" route.
        boolean campaignVisible = (profile.getAdminLevel() == 2 && profile.getActiveCampaignCount() < 3) ||
                (profile.getAdminLevel() == 3 && profile.getActiveCampaignCount() < 6) ||
                (profile.getAdminLevel() == 4 && profile.getActiveCampaignCount() < 10) ||
                (profile.getAdminLevel() == 5);
        // The "your topic" chip also needs topic creation enabled and hasReachedDailyLineLimit()
        // to be true.
        if (!KotlinUtils.Companion.isTopicCreationDisabled() && (!hasActiveCampaign || campaignVisible) && hasReachedDailyLineLimit()) {
            Chip tempChip = createWordChip(activity.getResources().getString(R.string.your_topic));
            tempChip.setChipBackgroundColor(ContextCompat.getColorStateList(activity, R.color.light_blue));
            tempChip.setChipStrokeColor(ContextCompat.getColorStateList(activity, R.color.light_blue));
            tempChip.setTextColor(ContextCompat.getColorStateList(activity, R.color.white));
            tempChip.setChipIcon(ContextCompat.getDrawable(activity, R.drawable.ic_pencil_thick_white));

            tempChip.setChipIconSize(28f);
            tempChip.setChipStartPadding(30);
            tempChip.setChipEndPadding(0);
            tempChip.setTextStartPadding(0);

            // Inserting at index 0 keeps the community-topics chip as the last child, which the
            // styling below relies on.
            binding.chipGroup.addView(tempChip, 0);
        }

        // The group always holds at least the community-topics chip at this point, so the last
        // child exists and is a Chip.
        Chip lastChip = (Chip) binding.chipGroup.getChildAt(binding.chipGroup.getChildCount() - 1);
        lastChip.setChipBackgroundColor(ContextCompat.getColorStateList(activity, R.color.black_80));
        lastChip.setTextColor(ContextCompat.getColor(activity, R.color.white));
        lastChip.postInvalidate();
        lastChip.setChecked(false);
        binding.chipGroup.invalidate();

        // Setting the listener again replaces the one from any earlier call.
        binding.chipGroup.setOnCheckedChangeListener((group, checkedId) -> onChipGroupSelected(group, checkedId));
    }

    public boolean isChallengeCampaign(Campaign campaign) {
        // Matches on challenge id. A null challenge, a null campaign or an empty id on either side
        // gives false.
        return challenge != null && (campaign != null && !TextUtils.isEmpty(campaign.getChallengeId()) && !TextUtils.isEmpty(challenge.getId()) && campaign.getChallengeId().equals(challenge.getId()));
    }

    protected boolean isChallengePaidCampaign(Campaign campaign) {
        // Same id match as isChallengeCampaign, and true only once the challenge is paid.
        return challenge != null && (campaign != null && !TextUtils.isEmpty(campaign.getChallengeId()) && !TextUtils.isEmpty(challenge.getId()) && campaign.getChallengeId().equals(challenge.getId()) && challenge.isChallengePaid());
    }

    public boolean shouldShowChallengePrompt() {
        // Precedence groups this as (prompt not yet shown this session and exactly one line
        // written) or (third retry while editing is off). It only ever turns isTimerRunning on;
        // nothing here turns it off again.
        if (!AppStorage.getBooleanPref("CHALLENGE_PROMPT_SHOWN_IN_SESSION", false) && AppStorage.getIntPref("LINE_WRITTEN_FOR_SESSION", 0) == 1 || (retryCount2 == 3 && !isEditEnabled)) {
            isTimerRunning = true;
        }
        boolean isOnboardingActive = OnboardingUtils.instance.isOnboardingActive(true);
        return !isOnboardingActive && isTimerRunning && challenge != null && isChallengeCampaign(challenge.getCampaign()) && challenge.isChallengeStarted() && !challenge.isVotingStarted();
    }

    public void onJamSubmitted() {
        // Flags are updated before the resets, so the reset code already sees editing enabled and
        // the new retry count.
        isEditEnabled = true;
        retryCount2++;
        resetJamCard();
        resetJamViews();
    }

    public boolean shouldShowRatingPrompt() {
        boolean isOnboardingActive = OnboardingUtils.instance.isOnboardingActive(true);
        // The stored count must be strictly between 10 and 15, so 11 to 14 jams qualify.
        return !isOnboardingActive && AppStorage.getIntPref("jam_count_for_rating_prompt", 0) > 10 && AppStorage.getIntPref("jam_count_for_rating_prompt", 0) < 15
                && AppStorage.getOwnProfile() != null && !AppStorage.getOwnProfile().isPremiumUser() && !AppStorage.getBooleanPref("IS_PREMIUM_PROMO_JAM_CARD_SHOWN_FOR_FIRST_TIME", false) && !isEditEnabled;
    }

    public void resetTypefaces() {
        Typeface futuraHeavy = ResourcesCompat.getFont(activity, R.font.futura_heavy);
        binding.titleEdit.setTypeface(futuraHeavy);
        binding.hintText.setTypeface(futuraHeavy);
        Typeface futuraBook = ResourcesCompat.getFont(activity, R.font.futura_book);
        binding.firstLineEdit.setTypeface(futuraBook);
        binding.secondLineEdit.setTypeface(futuraBook);
        binding.thirdLineEdit.setTypeface(futuraBook);
        binding.clickableLabel.setTypeface(futuraBook);
        binding.titleText.setTypeface(futuraBook);
        closeToolbox();
        // Clearing font drops any toolbox font choice along with the default typefaces restored
        // above.
        font = null;
    }

    /**
     * Plays the card discard animation to the right or to the left.
     *
     * @param isRightSwipe - discard to the right
     */
    public void animateCardDiscard(final boolean isRightSwipe) {
        Animation animIn;
        if (isRightSwipe)
            animIn = AnimationUtils.loadAnimation(activity, R.anim.anim_slide_card_discard_right);
        else
            animIn = AnimationUtils.loadAnimation(activity, R.anim.anim_slide_card_discard);
        animIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Send is enabled only once a right discard has finished animating; a left discard
                // disables it.
                setSendEnabled(isRightSwipe);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        getCardView().startAnimation(animIn);
    }

    public boolean shouldShowRatingPromptAlt() {
        boolean isOnboardingActive = OnboardingUtils.instance.isOnboardingActive(true);
        // Same window as shouldShowRatingPrompt, but gated on the promo card being due rather than
        // on it never having been shown.
        return !isOnboardingActive && AppStorage.getIntPref("jam_count_for_rating_prompt", 0) > 10 && AppStorage.getIntPref("jam_count_for_rating_prompt", 0) < 15
                && AppStorage.getOwnProfile() != null &&
                !AppStorage.getOwnProfile().isPremiumUser() && AppStorage.isPremiumPromoJamCardDue() && !isEditEnabled;
    }

    public void applyCompletedJamColors() {
        // The tag is stored under the haiku_background key on menuIcon, the same view handed to
        // the spell-check factory at the end.
        binding.menuIcon.setTag(R.id.haiku_background, "WhiteBackground");
        binding.titleEdit.setTextColor(ContextCompat.getColor(activity, R.color.completed_jam_lines));
        binding.dateText.setTextColor(ContextCompat.getColor(activity, R.color.completed_jam_lines));
        binding.titleEdit.setHintTextColor(ContextCompat.getColor(activity, R.color.gray_33_alpha_40));
        setFooterTextColor(ContextCompat.getColor(activity, R.color.completed_jam_lines));
        binding.clickableLabel.setTextColor(ContextCompat.getColor(activity, R.color.completed_jam_lines));
        binding.favoriteIcon.setColorFilter(ContextCompat.getColor(activity, R.color.completed_jam_lines));
        binding.firstLineEdit.setTextColor(ContextCompat.getColor(activity, R.color.completed_jam_lines));
        binding.firstLineEdit.setHintTextColor(ContextCompat.getColor(activity, R.color.gray_33_alpha_40));
        binding.secondLineEdit.setTextColor(ContextCompat.getColor(activity, R.color.completed_jam_lines));
        binding.secondLineEdit.setHintTextColor(ContextCompat.getColor(activity, R.color.gray_33_alpha_40));
        binding.thirdLineEdit.setTextColor(ContextCompat.getColor(activity, R.color.completed_jam_lines));
        binding.thirdLineEdit.setHintTextColor(ContextCompat.getColor(activity, R.color.gray_33_alpha_40));
        binding.countText.setTextColor(ContextCompat.getColor(activity, R.color.completed_jam_lines));
        binding.badgeText.setTextColor(ContextCompat.getColor(activity, R.color.light_blue));
        applyBackgroundTint(true, R.color.black_33);
        // The sharer avatar is tinted only when highlighted, with the word limit off and
        // selectedIndex 1.
        if (isHighlighted() && !isWordLimitEnabled() && selectedIndex == 1)
            binding.sharerProfile.setColorFilter(ContextCompat.getColor(activity, R.color.light_blue), PorterDuff.Mode.SRC_IN);
        LogicalUtils.setCursorColor(binding.titleEdit, ContextCompat.getColor(activity, R.color.hj_red_default));
        LogicalUtils.setCursorColor(binding.firstLineEdit, ContextCompat.getColor(activity, R.color.hj_red_default));
        LogicalUtils.setCursorColor(binding.secondLineEdit, ContextCompat.getColor(activity, R.color.hj_red_default));
        LogicalUtils.setCursorColor(binding.thirdLineEdit, ContextCompat.getColor(activity, R.color.hj_red_default));
        // An empty string marks that no custom background color is set.
        backgroundColor2 = "";
        spellCheckFactory.setHaikuBackgroundView(binding.menuIcon);
    }

    boolean hasNoHaiku() {
        return haiku == null;
    }

    public void applyBackgroundTint(boolean isCompletedJam, int color) {
        if (isCompletedJam) {
            // For a completed jam the color argument is ignored.
            applyTitleBackground();

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            DrawableCompat.setTint(binding.hintText.getBackground(), ContextCompat.getColor(activity, color));
        else
            binding.hintText.getBackground().mutate().setColorFilter(getResources().getColor(color), PorterDuff.Mode.SRC_IN);

    }

    public boolean shouldShowUpgradeHint() {
        Profile profile = AppStorage.getOwnProfile();
        // Requires an own profile that is not premium, plus any one of the three conditions.
        return profile != null && !profile.isPremiumUser() && (isWordLimitEnabled() || isAttached || hasCustomBackground);
    }

    public void setFooterTextColor(int color) {
        binding.hintText.setTextColor(color);
    }

    public void setupInputFilters() {
        InputFilter[] maxLengthFilter = new InputFilter[1];
        maxLengthFilter[0] = new InputFilter.LengthFilter(25);
        firstLineFilters = new InputFilter[2];
        firstLineFilters[0] = new MaxWordsFilter(5, binding.firstLineEdit, isWordLimitEnabled());
        firstLineFilters[1] = new InputFilter.LengthFilter(50);
        titleFilters = new InputFilter[2];
        titleFilters[0] = new MaxWordsFilter(7, binding.firstLineEdit, isWordLimitEnabled());
        titleFilters[1] = new InputFilter.LengthFilter(50);
        bodyFilters = new InputFilter[2];
        bodyFilters[0] = new MaxWordsFilter(7, binding.secondLineEdit, isWordLimitEnabled());
        bodyFilters[1] = new InputFilter.LengthFilter(50);
        nameFilters = new InputFilter[2];
        nameFilters[0] = new MaxWordsFilter(5, binding.thirdLineEdit, isWordLimitEnabled());
        nameFilters[1] = new InputFilter.LengthFilter(50);
        // Only the title gets its filter here, a 25-character cap. The other arrays are kept in
        // fields and pair a MaxWordsFilter with a 50-character cap.
        applyFilters(maxLengthFilter, binding.titleEdit);
    }

    public void scheduleDelayedSetup() {
        // The update runs through the input card's message queue 800 ms later.
        binding.inputCard.postDelayed(() -> updateBottomPanel(), 800L);
    }

    public void onStateChanged(int level, boolean enabled) {
        // Both arguments are ignored; every state change reapplies the title background.
        applyTitleBackground();
    }

    public boolean areBottomFieldsEmpty() {
        return TextUtils.isEmpty(binding.secondLineEdit.getText().toString()) && TextUtils.isEmpty(binding.thirdLineEdit.getText().toString());
    }

    public void applyFilters(InputFilter[] filters, TextView... views) {

        for (TextView view : views) {
            // Every view receives the same array instance.
            view.setFilters(filters);
        }
    }

    public void applyToAllViews() {
        hideViews(binding.backgroundFrame, binding.titleEdit, binding.hintText, binding.clickableLabel, binding.subtitleText,
                binding.firstLineEdit, binding.countText, binding.badgeText, binding.badgeIcon, binding.ownerProfile, binding.startIcon, binding.leftIcon, binding.rightIcon,
                binding.closeIcon, binding.sharerProfile, binding.partnerProfile, binding.favoriteIcon, binding.bottomContainer,
                binding.countText, binding.submitButton, binding.tagsContainer, binding.secondLineEdit, binding.thirdLineEdit, binding.backButton, binding.coverImage);
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    /**
     * Resets the card color, jam state and temporary view, then hides all card views.
     */
    public void resetJamCard() {
        binding.inputCard.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.white_card));
        refreshJamState();
        removeTemporaryView();
        applyToAllViews();
    }

    public boolean isWordLimitEnabled() {
        // The word-limit flag is the published state itself.
        return isPublished;
    }

    public void setOnboardingVisibility(boolean isSeparatorVisible, boolean isDescriptionVisible) {
        // The onboarding flags are stored even when binding is null; only the view updates need
        // the binding.
        if (isSeparatorVisible) {
            OnboardingUtils.instance.setSeparatorShown(true);
            if (binding != null)
                binding.separatorView.setVisibility(View.VISIBLE);
        } else {
            OnboardingUtils.instance.setSeparatorShown(false);
            if (binding != null)
                binding.separatorView.setVisibility(View.GONE);
        }

        if (isDescriptionVisible) {
            OnboardingUtils.instance.setActionCardShown(true);
            if (binding != null)
                binding.actionCard.setVisibility(View.VISIBLE);
        } else {
            OnboardingUtils.instance.setActionCardShown(false);
            if (binding != null)
                binding.actionCard.setVisibility(View.GONE);
        }
    }

    public void clearHeaderImages() {
        // Returns early only for a live activity reference that is destroyed or finishing.
        if (activity != null && activity.isDestroyedOrFinishing())
            return;
        binding.ownerProfile.resetImage();
        binding.sharerProfile.resetImage();
        binding.partnerProfile.resetImage();
        binding.ownerProfile.setImageResource(0);
        binding.sharerProfile.setImageResource(0);
        binding.partnerProfile.setImageResource(0);
    }

    public void clearBackgroundImage() {
        // Returns early only for a live activity reference that is destroyed or finishing; a null
        // activity does not stop the reset.
        if (activity != null && activity.isDestroyedOrFinishing())
            return;
        // Clearing the Glide target first cancels any pending load, so it cannot draw into the
        // view after the reset below.
        Glide.with(activity).clear(binding.menuIcon);
        authorName = null;
        backgroundKey = "";
        binding.menuIcon.setBackgroundResource(0);
        binding.menuIcon.setImageResource(0);
        binding.menuIcon.setBackgroundColor(0);
    }

    boolean isEditModeTwo() {
        return selectedIndex == 2;
    }

    /**
     * Text and hints get the same color here, unlike applyWhiteTheme, which uses a 50% white for
     * hints.
     */
    public void setAllTextColors(int color) {
        binding.titleEdit.setTextColor(color);
        DrawableCompat.setTint(binding.hintText.getBackground(), color);
        binding.titleEdit.setHintTextColor(color);
        setFooterTextColor(color);
        binding.clickableLabel.setTextColor(color);
        binding.firstLineEdit.setTextColor(color);
        binding.firstLineEdit.setHintTextColor(color);
        binding.secondLineEdit.setTextColor(color);
        binding.secondLineEdit.setHintTextColor(color);
        binding.thirdLineEdit.setTextColor(color);
        binding.thirdLineEdit.setHintTextColor(color);
        binding.countText.setTextColor(color);
        binding.badgeText.setTextColor(color);
        binding.badgeText.setTextColor(color);
        binding.dateText.setTextColor(color);
        binding.favoriteIcon.setColorFilter(color);
        LogicalUtils.setCursorColor(binding.titleEdit, color);
        LogicalUtils.setCursorColor(binding.firstLineEdit, color);
        LogicalUtils.setCursorColor(binding.secondLineEdit, color);
        LogicalUtils.setCursorColor(binding.thirdLineEdit, color);
        if (isHighlighted() && !isWordLimitEnabled() && selectedIndex == 1)
            binding.sharerProfile.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        spellCheckFactory.setHaikuBackgroundView(binding.menuIcon);
    }

    public void animateSlideOut(boolean isActionSend) {
        // Slides the frame 600 dp down over 300 ms.
        ObjectAnimator.ofFloat(binding.imageFrame, "translationY", 0, Util.dpToPx(activity, 600)).setDuration(300).start();
        // The delay matches the 300 ms slide, so the sheet is hidden once it is off screen. The
        // open flag is cleared at once, before that.
        binding.imageFrame.postDelayed(() -> hideBottomSheet(isActionSend), 300);
        activity.isBottomSheetOpen = false;
    }

    protected boolean isVotingCampaign(Campaign campaign) {
        // Same id match as isChallengeCampaign, and true only once voting has started.
        return challenge != null && (campaign != null && !TextUtils.isEmpty(campaign.getChallengeId()) && !TextUtils.isEmpty(challenge.getId()) && campaign.getChallengeId().equals(challenge.getId()) && challenge.isVotingStarted());
    }

    public void applyWhiteTheme() {
        binding.titleEdit.setTextColor(ContextCompat.getColor(activity, android.R.color.white));
        binding.dateText.setTextColor(ContextCompat.getColor(activity, android.R.color.white));
        DrawableCompat.setTint(binding.hintText.getBackground(), ContextCompat.getColor(activity, R.color.white));
        // Hints use half-transparent white so they stay distinct from entered text.
        binding.titleEdit.setHintTextColor(ContextCompat.getColor(activity, R.color.white_50));
        setFooterTextColor(ContextCompat.getColor(activity, android.R.color.white));
        binding.clickableLabel.setTextColor(ContextCompat.getColor(activity, android.R.color.white));
        binding.favoriteIcon.setColorFilter(ContextCompat.getColor(activity, android.R.color.white));
        binding.firstLineEdit.setTextColor(ContextCompat.getColor(activity, android.R.color.white));
        binding.firstLineEdit.setHintTextColor(ContextCompat.getColor(activity, R.color.white_50));
        binding.secondLineEdit.setTextColor(ContextCompat.getColor(activity, android.R.color.white));
        binding.secondLineEdit.setHintTextColor(ContextCompat.getColor(activity, R.color.white_50));
        binding.thirdLineEdit.setTextColor(ContextCompat.getColor(activity, android.R.color.white));
        binding.thirdLineEdit.setHintTextColor(ContextCompat.getColor(activity, R.color.white_50));
        binding.countText.setTextColor(ContextCompat.getColor(activity, android.R.color.white));
        binding.badgeText.setTextColor(ContextCompat.getColor(activity, android.R.color.white));
        binding.badgeText.setTextColor(ContextCompat.getColor(activity, R.color.white));
        LogicalUtils.setCursorColor(binding.titleEdit, ContextCompat.getColor(activity, android.R.color.white));
        LogicalUtils.setCursorColor(binding.firstLineEdit, ContextCompat.getColor(activity, android.R.color.white));
        LogicalUtils.setCursorColor(binding.secondLineEdit, ContextCompat.getColor(activity, android.R.color.white));
        LogicalUtils.setCursorColor(binding.thirdLineEdit, ContextCompat.getColor(activity, android.R.color.white));
        if (isHighlighted() && !isWordLimitEnabled() && selectedIndex == 1)
            binding.sharerProfile.setColorFilter(ContextCompat.getColor(activity, R.color.white), PorterDuff.Mode.SRC_IN);
        spellCheckFactory.setHaikuBackgroundView(binding.menuIcon);
    }

}
