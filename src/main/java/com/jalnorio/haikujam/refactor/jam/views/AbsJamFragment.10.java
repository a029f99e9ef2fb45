package com.jalnorio.haikujam.refactor.jam.views;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.databinding.FragmentJamBinding;
import com.jalnorio.haikujam.model.AppStorage;
import com.jalnorio.haikujam.refactor.billing.PaymentHandlingFragment;
import com.jalnorio.haikujam.refactor.jam.contracts.HeaderFragmentCallback;
import com.jalnorio.haikujam.refactor.jam.contracts.JamViewContract;
import com.jalnorio.haikujam.refactor.jam.presenters.JamPresenter;
import com.jalnorio.haikujam.refactor.modelresponse.Campaign;
import com.jalnorio.haikujam.refactor.modelresponse.Challenge;
import com.jalnorio.haikujam.refactor.modelresponse.Haiku;
import com.jalnorio.haikujam.refactor.modelresponse.JammingToolboxResponse;
import com.jalnorio.haikujam.refactor.spellcheck.views.SpellCheckAndProfaneFactory;
import com.jalnorio.haikujam.utils.OnboardingUtils;
import com.jalnorio.haikujam.utils.Util;

import io.reactivex.disposables.CompositeDisposable;
import java.util.List;
import java.util.Objects;

/**
 * Shared base for jam screens. Subclasses supply the layout, the views, campaign binding, spell
 * check and submit steps, while this class switches the card between modes.
 */
public abstract class AbsJamFragment extends PaymentHandlingFragment implements JamViewContract, SpellCheckAndProfaneFactory.OnSpellCheckAtachedListener,
        SpellCheckAndProfaneFactory.OnSendButtonStateChangeListener, HeaderFragmentCallback {



    public Haiku haiku;

    public JammingToolboxResponse.FontObject font;
    public String backgroundKey;
    public String backgroundColor2;
    public String hashtag;
    public String accentColor;
    public int jamOrder;
    public int selectedIndex;
    public boolean isPublished;
    public boolean friendsOnly;
    public InputFilter[] firstLineFilters;
    public InputFilter[] titleFilters;
    public InputFilter[] nameFilters;
    public InputFilter[] bodyFilters;
    public Challenge challenge;

    public MaterialButton paidChallengeButton;

    public JamPresenter presenter3;
    public List<Campaign> campaigns2;
    public int retryCount2;
    private final Target backgroundTarget;

    private CompositeDisposable disposables;

    public FragmentJamBinding binding;
    public View footerView;
    public View challengeCard;
    public JammingToolboxFragment jammingToolboxFragment;
    public SpellCheckAndProfaneFactory spellCheckFactory;
    public DJBottomSheetFragment bottomSheet;
    private boolean isSendPending;

    public View.OnTouchListener touchListener;


    public boolean isTimerRunning;
    public boolean isPaymentRequired;
    public CountDownTimer challengeTimer;
    /**
     * Used here only as both the width and the height for setImageSize on the three profile views.
     */
    private int requestCode = 57;

    protected abstract int getContentLayoutId();

    protected abstract void initializeViews();

    protected abstract void showSubmitProgress();

    abstract void onCampaignClicked(Campaign campaign, int position);

    abstract void bindCampaign(Campaign campaign, int position);

    abstract void onTagSelected(int position);

    abstract void bindHaiku(Haiku haiku, boolean hasCustomStyling, String firstLine);

    /**
     * 0x66000000 is ARGB black at alpha 0x66 (102 of 255). Clearing the tag undoes the
     * "WhiteBackground" tag set in showFirstLineMode and showAddLineMode.
     */
    public void resetBackground() {
        binding.menuIcon.setColorFilter(0x66000000);
        binding.menuIcon.setTag(com.herokuapp.haikujam.R.id.haiku_background, null);
        applyWhiteTheme();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        disposables.d();
    }

    /**
     * Requires challenge to be non-null, since its fields fill the card. The card is inflated
     * without a parent and gets its layout params from addView below.
     */
    public void showPaidChallenge() {
        retryCount2 = 4;
        isTimerRunning = false;
        AppStorage.setBooleanPref("CHALLENGE_PROMPT_SHOWN_IN_SESSION", true);
        challengeCard = LayoutInflater.from(activity).inflate(com.herokuapp.haikujam.R.layout.paid_challenge_in_haiku_list, null, false);

        // Height 0 is MATCH_CONSTRAINT in ConstraintLayout, so the card's height comes from its
        // constraints rather than its content.
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, 0);
        params.h = R.id.editable_jam_container_cl;
        params.q = R.id.editable_jam_container_cl;
        params.s = R.id.editable_jam_container_cl;
        params.k = R.id.editable_jam_container_cl;
        binding.contentLayout.addView(challengeCard, params);


        ConstraintSet set = new ConstraintSet();
        set.d((ConstraintLayout) challengeCard.findViewById(R.id.constraint_parent));
        set.a((ConstraintLayout) challengeCard.findViewById(R.id.constraint_parent));

        // Fade-in takes 500 ms while the scale from 80% takes 300 ms. The card reaches full size
        // before it is fully opaque.
        ObjectAnimator.ofFloat(challengeCard, "alpha", 0, 1).setDuration(500).start();
        ObjectAnimator.ofFloat(challengeCard, "scaleX", 0.8f, 1).setDuration(300).start();
        ObjectAnimator.ofFloat(challengeCard, "scaleY", 0.8f, 1).setDuration(300).start();

        paidChallengeButton = challengeCard.findViewById(R.id.paidChanllengeButton);
        challengeCard.findViewById(R.id.paid_challenge_timer_tv).setVisibility(View.VISIBLE);
        challengeCard.findViewById(R.id.paid_challenge_timer_desc_tv).setVisibility(View.VISIBLE);
        challengeCard.findViewById(R.id.userCountIv).setVisibility(View.VISIBLE);
        CardView cardView = challengeCard.findViewById(R.id.parentLayout);
        cardView.setRadius(0);

        challengeCard.setOnTouchListener(touchListener);

        ((TextView) challengeCard.findViewById(R.id.priceTv)).setText(String.format(activity.getResources().getString(R.string.paid_challenge_prompt_prize), challenge.getPrize()));
        ((TextView) challengeCard.findViewById(R.id.paid_challenge_title_tv)).setText(String.format(activity.getResources().getString(R.string.paid_challenge_prompt_title), challenge.getCampaign().title));
        ((TextView) challengeCard.findViewById(R.id.paid_challenge_desc_tv)).setText(challenge.getDescription());
        // A count of zero or less uses the string that shows only the prize quantity.
        if (challenge.getParticipantCount() > 0) {
            ((TextView) challengeCard.findViewById(R.id.paid_challenge_timer_desc_tv)).setText(String.format(getString(R.string.challengers_and_prizes), challenge.getParticipantCount(), challenge.getQuantity()));
        } else {
            ((TextView) challengeCard.findViewById(R.id.paid_challenge_timer_desc_tv)).setText(String.format(getString(R.string.only_prizes), challenge.getQuantity()));
        }

        // Joins the entry-fee label and challenge.getPrize() with a single space.
        paidChallengeButton.setText(String.format("%s %s", getString(R.string.entry_fee), challenge.getPrize()));

        paidChallengeButton.setEnabled(true);


        startChallengeTimer(challenge);


        Glide.with(getBaseActivity()).load(com.herokuapp.haikujam.R.drawable.paid_challenges_bg).into((ImageView)
                challengeCard.findViewById(R.id.imagePaidChallenge));
        startPurchase(challenge);
        paidChallengeButton.setOnClickListener(view -> onChallengeCardClicked(view));
    }

    /**
     * Finds the tapped campaign among the chips. position is a chip index, and campaign indexes
     * run behind it by one when the first chip of binding.chipGroup is the "your topic" chip. The
     * passed chipGroup is not the one checked for that chip.
     */
    public void updateTagChips(int position, ChipGroup chipGroup,
                               Boolean onLine, boolean active) {
        boolean isSendEnabled = false;
        boolean hasFoundMatch = false;
        boolean previousMatched = false;
        boolean hasAssignedTopic =    binding.chipGroup.getChildAt(0) != null && ((Chip) binding.chipGroup.getChildAt(0)).getText().toString().equals(activity.getString(
                R.string.your_topic));
        // Converts a chip position to a campaign index. With the topic chip present, position 3
        // maps to campaigns2 index 2.
        int DIFFVAR = hasAssignedTopic ? 1:0;
        // the tag group holds one chip more than it has campaigns
        int chipSize = (chipGroup.getId() == R.id.tagGroup) ? (chipGroup.getChildCount() - 1) : (chipGroup.getChildCount());

        for (int i = 0; i < chipSize; i++) {
            // Chips past the end of campaigns2 are skipped, so a short campaign list never throws
            // here. campaigns2 itself must be non-null.
            if (campaigns2.size() > i) {
                Campaign campaign = campaigns2.get(i);
                if (campaign.isSelected()) {
                    // previousMatched tells matchSelected whether the chip just before was the
                    // tapped unselected one. It only holds for one iteration.
                    hasFoundMatch = matchSelected(hasFoundMatch, i, campaign, onLine, previousMatched);
                    previousMatched = false;
                } else if (!campaign.isSelected() && i == position - DIFFVAR) {
                    isSendEnabled = matchOtherwise(isSendEnabled, campaign, onLine, i, active);
                    hasFoundMatch = true;
                    previousMatched = true;
                }
            }
            // This runs on every pass of the loop. When chipSize is 0, for example a tag group
            // with only its extra chip, applyTagCount is never called.
            applyTagCount(chipSize, isSendEnabled);
            chipGroup.invalidate();
        }
    }

    abstract void setSendEnabled(boolean bool);

    abstract void applyTagCount(int chipSize, boolean hasFoundMatch);

    /**
     * Only jams whose campaign carries a non-empty challenge id are affected. While the shimmer is
     * visible the back button is always hidden whatever isShow is. When an overlay is shown, the
     * back button is left as it is.
     */
    public void updateChallengeVisibility(boolean isShow) {
        if (haiku == null || haiku.getCampaign() == null || TextUtils.isEmpty(haiku.getCampaign().getChallengeId()))
            return;

        if (binding.shimmerLayout.getVisibility() == View.GONE) {
            if (!activity.isOverlayShown)
                binding.backButton.setVisibility(isShow ? View.VISIBLE : View.GONE);
        } else
            binding.backButton.setVisibility(View.GONE);
    }

    public void refreshJamState() {
        clearBackgroundImage();
        applyCompletedJamColors();

    }

    /**
     * retryCount2 grows by one for each new jam. showPaidChallenge resets it to 4.
     */
    public void startNextJam(boolean refreshTags) {
        retryCount2++;
        animateCardDiscard(refreshTags);
        clearHeaderImages();
        clearJamState();
        isPublished = false;
        if (spellCheckFactory != null)
            spellCheckFactory.disableMultiLine();
    }

    /**
     * Text fields are reset to "" rather than null, and code such as showFirstLineMode treats ""
     * as unset. jamOrder -1 means no order.
     */
    public void clearJamState() {
        backgroundKey = "";
        jamOrder = -1;
        font = null;
        accentColor = "";
        backgroundColor2 = "";
        hashtag = "";

        if (jammingToolboxFragment != null)
            jammingToolboxFragment.pauseToolboxFragments();
    }

    /**
     * Checks the last word of the line being left, then moves focus to the next line with the
     * caret at the end. From the first line it also marks a send as pending and resumes spell
     * check after 1000 ms; from the second line it does neither.
     */
    public void switchLineFocus() {
        if (binding.firstLineEdit.hasFocus()) {
            String[] words = Objects.requireNonNull(binding.firstLineEdit.getText()).toString().split("\\s+");
            // split("\\s+") on an empty line still returns one empty string, so this test always
            // passes and the checked word may be "".
            if (words.length > 0) {
                // The offset is counted in the trimmed text and only after a plain space. For "old
                // pond frog" lastIndexOf(" ") is 8, so the word starts at 9. With no space it
                // gives -1 + 1 = 0.
                spellCheckFactory.checkWord(words[words.length - 1], false,
                        binding.firstLineEdit.getText().toString().trim().lastIndexOf(" ") + 1,
                        presenter3.getLineText(haiku, Objects.requireNonNull(binding.titleEdit.getText()).toString()), binding.firstLineEdit);
                isSendPending = true;

                new Handler().postDelayed(() -> {
                    resumeSpellCheck();
                }, 1000);
            }

            binding.secondLineEdit.requestFocus();
            binding.secondLineEdit.setSelection(binding.secondLineEdit.getText().length());
            updateWordCounter();
        } else {
            String[] words = Objects.requireNonNull(binding.secondLineEdit.getText()).toString().split("\\s+");

            if (words.length > 0) {
                spellCheckFactory.checkWord(words[words.length - 1], false,
                        binding.secondLineEdit.getText().toString().trim().lastIndexOf(" ") + 1,
                        presenter3.getLineText(haiku, Objects.requireNonNull(binding.firstLineEdit.getText()).toString()), binding.secondLineEdit);
            }
            binding.thirdLineEdit.requestFocus();
            binding.thirdLineEdit.setSelection(binding.thirdLineEdit.getText().length());
            updateWordCounter2();
        }
    }


    /**
     * Does nothing when binding is null. The empty state is shown only after the shimmer is gone.
     */
    public void hideLoading() {
        if (binding != null) {
            binding.shimmerLayout.stopShimmer();
            binding.shimmerLayout.setVisibility(View.GONE);

            showEmptyState();
        }
    }

    public void hideToolbox() {
        if (jammingToolboxFragment != null)
            jammingToolboxFragment.stopToolboxFragments();
    }

    /**
     * Five words are allowed on the third line. 3 words leave 2 and 5 words leave 0, both using
     * the plural text. 4 words leave 1 and use the singular text. 6 words leave -1 and use the
     * too-many text.
     */
    void updateWordCounter2() {
        int wordsRemaining = 5 - Util.countWords(
                binding.thirdLineEdit.getText().toString());
        if (wordsRemaining > 1 || wordsRemaining == 0)
            binding.badgeText.setText(activity.getResources().getString(com.herokuapp.haikujam.R.string.word_counter_left, wordsRemaining));
        else if (wordsRemaining == 1)
            binding.badgeText.setText(activity.getResources().getString(com.herokuapp.haikujam.R.string.one_word_left, wordsRemaining));
        else binding.badgeText.
                setText(activity.getResources().getString(com.herokuapp.haikujam.R.string.too_many_words));
    }

    public void hideHaikuCard() {
        binding.inputCard.setVisibility(View.GONE);
    }

    /**
     * The footer is kept while payment is required. It is nulled after removal, so later calls do
     * nothing until a new footer is set.
     */
    public void removeTemporaryView() {
        if (footerView != null && footerView.getVisibility() == View.VISIBLE && !isPaymentRequired) {
            footerView.setVisibility(View.GONE);
            binding.contentLayout.removeView(footerView);
            footerView = null;
        }
    }

    /**
     * The profile image sizes are applied before the lock check, so they change even on a locked
     * jam. Everything after the check is skipped while the jam is locked.
     */
    public void showFirstLineMode() {
        binding.ownerProfile.setImageSize(requestCode, requestCode);
        binding.sharerProfile.setImageSize(requestCode, requestCode);
        binding.partnerProfile.setImageSize(requestCode, requestCode);

        if (activity.isJamLocked()) {
            return;
        }
        binding.ownerProfile.setBackground(null);
        binding.sharerProfile.setBackground(null);
        binding.partnerProfile.setBackground(null);
        binding.backButton.setVisibility(View.GONE);
        binding.coverImage.setVisibility(View.GONE);
        binding.coverImage.setImageResource(0);
        binding.titleEdit.setVisibility(View.VISIBLE);
        binding.firstLineEdit.setVisibility(View.VISIBLE);
        binding.secondLineEdit.setVisibility(View.GONE);
        binding.thirdLineEdit.setVisibility(View.GONE);
        binding.titleEdit.requestFocus();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            TextViewCompat.k(binding.titleText, 0);
            TextViewCompat.k(binding.clickableLabel, 0);
        }
        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so this is a fixed 20sp title.
        binding.titleText.setTextSize(2, 20);
        binding.clickableLabel.setTextSize(2, 20);
        binding.dateText.setTextColor(ContextCompat.getColor(activity, com.herokuapp.haikujam.R.color.gray_33));
        binding.titleEdit.setText("");
        binding.firstLineEdit.setText("");
        binding.secondLineEdit.setText("");
        binding.thirdLineEdit.setText("");


        // Unlike add-line mode, the first line capitalises sentences.
        binding.firstLineEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
        binding.firstLineEdit.setHint(activity.getResources().getString(com.herokuapp.haikujam.R.string.jam_first_line_hint));


        binding.ownerProfile.loadProfileImage(activity, AppStorage.getOwnProfile(), 2, -1, "Jam Screen");

        binding.startIcon.setVisibility(View.GONE);
        binding.leftIcon.setVisibility(View.GONE);
        binding.menuIcon.setImageResource(0);
        binding.menuIcon.setBackgroundColor(0);

        // Each line gets its own filters: first-line filters, then body filters, then name
        // filters.
        applyFilters(firstLineFilters, binding.firstLineEdit);
        applyFilters(bodyFilters, binding.secondLineEdit);
        applyFilters(nameFilters, binding.thirdLineEdit);
        binding.menuIcon.clearColorFilter();
        // resetBackground clears this tag again.
        binding.menuIcon.setTag(com.herokuapp.haikujam.R.id.haiku_background, "WhiteBackground");

        binding.inputCard.setCardBackgroundColor(ContextCompat.getColor(activity, com.herokuapp.haikujam.R.color.white_card));
        binding.dateText.setTextColor(ContextCompat.getColor(activity, com.herokuapp.haikujam.R.color.gray_33));

        if (challenge != null) {
            // bottomSheet is dereferenced on the next statement, so it must be non-null once
            // showDjSheet returns.
            if (bottomSheet == null) {
                showDjSheet();
            }
            bottomSheet.setChallengeState(false, "", false,
                    OnboardingUtils.INSTANCE.isOnboardingActive(true),
                    false);
        }

        binding.sharerProfile.clearColorFilter();
        binding.sharerProfile.loadDrawable(getBaseActivity(),
                com.herokuapp.haikujam.R.drawable.ic_solo_unfilled);

        setHighlighted(true);

        isPublished = false;
        if (spellCheckFactory != null)
            spellCheckFactory.disableMultiLine();

        if (shouldShowUpgradeHint())
            binding.submitButton.showUpgradeHint(true, friendsOnly);
        else
            binding.submitButton.hideUpgradeHint(friendsOnly);

        if (isHighlighted()) {
            // An empty accentColor means no accent, which is how clearJamState leaves it. It then
            // falls back to white on custom styling, otherwise light blue.
            if (TextUtils.isEmpty(accentColor)) {
                if (hasCustomStyling()) {
                    binding.sharerProfile.clearColorFilter();
                    binding.sharerProfile.setColorFilter(ContextCompat.getColor(activity, com.herokuapp.haikujam.R.color.white), PorterDuff.Mode.SRC_IN);
                } else
                    binding.sharerProfile.setColorFilter(ContextCompat.getColor(activity, com.herokuapp.haikujam.R.color.light_blue), PorterDuff.Mode.SRC_IN);
            } else
                binding.sharerProfile.setColorFilter(Color.parseColor(accentColor), PorterDuff.Mode.SRC_IN);
        }
        applyCompletedJamColors();

        resetTypefaces();
        setYMarginDp(20);
    }

    public void resetJamViews() {
        animateCardReturn(true, true);
    }

    public void showAddLineMode() {
        binding.ownerProfile.setImageSize(requestCode, requestCode);
        binding.sharerProfile.setImageSize(requestCode, requestCode);
        binding.partnerProfile.setImageSize(requestCode, requestCode);
        Glide.with(activity).clear(backgroundTarget);
        binding.hintText.setVisibility(View.VISIBLE);
        applyBackgroundTint(true, com.herokuapp.haikujam.R.color.black_33);
        setFooterTextColor(ContextCompat.getColor(activity, com.herokuapp.haikujam.R.color.gray_33));

        binding.coverImage.setVisibility(View.GONE);
        binding.coverImage.setImageResource(0);
        binding.clickableLabel.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            TextViewCompat.k(binding.titleText, 0);
            TextViewCompat.k(binding.clickableLabel, 0);
        }
        binding.titleText.setTextSize(2, 20);
        binding.clickableLabel.setTextSize(2, 20);
        // INVISIBLE rather than GONE, so the profiles keep their space in the layout.
        binding.ownerProfile.setVisibility(View.INVISIBLE);
        binding.sharerProfile.setVisibility(View.INVISIBLE);
        binding.sharerProfile.clearColorFilter();
        binding.ownerProfile.setBackground(null);
        binding.sharerProfile.setBackground(null);
        binding.partnerProfile.setBackground(null);
        binding.firstLineEdit.setVisibility(View.VISIBLE);
        binding.secondLineEdit.setVisibility(View.GONE);
        binding.thirdLineEdit.setVisibility(View.GONE);
        binding.coverImage.setVisibility(View.GONE);
        binding.backButton.setVisibility(View.GONE);
        binding.menuIcon.setImageResource(0);
        binding.menuIcon.setBackgroundColor(0);
        binding.firstLineEdit.setText("");
        binding.secondLineEdit.setText("");
        binding.thirdLineEdit.setText("");
        binding.clickableLabel.setText("");
        binding.titleText.setText("");
        binding.firstLineEdit.setHint(com.herokuapp.haikujam.R.string.add_to_this_jam);
        binding.firstLineEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
        applyFilters(titleFilters, binding.firstLineEdit);
        // Index 3 replaces the add-line hint and the title filters on the first line with the
        // finish hint and the first-line filters.
        if (selectedIndex == 3) {
            binding.partnerProfile.setVisibility(View.INVISIBLE);

            binding.firstLineEdit.setHint(com.herokuapp.haikujam.R.string.finish_this_jam);
            applyFilters(firstLineFilters, binding.firstLineEdit);
        }
        if (hasExtraLines()) {
            applyFilters(bodyFilters, binding.secondLineEdit);
            applyFilters(nameFilters, binding.thirdLineEdit);

        }

        // The favorite icon is only ever shown here, never hidden.
        if (OnboardingUtils.INSTANCE.isOnboardingComplete(true))
            binding.favoriteIcon.setVisibility(View.VISIBLE);
        binding.menuIcon.clearColorFilter();
        binding.menuIcon.setTag(com.herokuapp.haikujam.R.id.haiku_background, "WhiteBackground");

        resetTypefaces();
    }

    public void hideJamViews() {
        animateCardReturn(false, false);
    }

    /**
     * A ConstraintLayout passed here stays visible while its direct children are hidden, so it
     * keeps its place in the layout. Deeper descendants are untouched.
     */
    public void hideViews(View
                                  ... tvs) {
        for (View tv : tvs) {
            tv.setVisibility(View.GONE);
            if (tv instanceof ConstraintLayout) {
                tv.setVisibility(View.VISIBLE);

                for (int i = 0; i < ((ConstraintLayout) tv).getChildCount(); i++)
                    ((ViewGroup) tv).getChildAt(i).setVisibility(View.GONE);
            }
        }
        // The challenge timer is cancelled even when no challenge card exists. isTimerRunning is
        // only reset when a card does exist.
        if (challengeTimer != null) {
            challengeTimer.cancel();
        }
        if (challengeCard != null) {
            isTimerRunning = false;
            challengeCard.setVisibility(View.GONE);
        }
    }

    protected abstract void showEmptyState();

    abstract void disableSendButton();

    abstract boolean isSendAllowed();

    abstract void prepareSubmit();

    abstract void moveViewTo(View view, float x, float y);

    abstract boolean isInputEnabled();

    abstract void clearSpellCheck();

    abstract String getCurrentTopic();

    abstract String getCurrentText();

    abstract void startSpellCheck();

    abstract boolean isReadyToSubmit();

    abstract void resetInputs();

    abstract void restoreInputs();

    abstract void submitJam();


}
