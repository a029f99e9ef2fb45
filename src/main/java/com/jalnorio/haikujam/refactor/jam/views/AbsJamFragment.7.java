package com.jalnorio.haikujam.refactor.jam.views;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;
import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.databinding.FragmentJamBinding;
import com.jalnorio.haikujam.model.AppStorage;
import com.jalnorio.haikujam.refactor.billing.PaymentHandlingFragment;
import com.jalnorio.haikujam.refactor.customviews.AnimatedJamButton;
import com.jalnorio.haikujam.refactor.jam.JamScreenUtil;
import com.jalnorio.haikujam.refactor.jam.contracts.HeaderFragmentCallback;
import com.jalnorio.haikujam.refactor.jam.contracts.JamViewContract;
import com.jalnorio.haikujam.refactor.jam.presenters.JamPresenter;
import com.jalnorio.haikujam.refactor.modelresponse.Campaign;
import com.jalnorio.haikujam.refactor.modelresponse.Challenge;
import com.jalnorio.haikujam.refactor.modelresponse.Group;
import com.jalnorio.haikujam.refactor.modelresponse.Haiku;
import com.jalnorio.haikujam.refactor.modelresponse.JammingToolboxResponse;
import com.jalnorio.haikujam.refactor.modelresponse.Profile;
import com.jalnorio.haikujam.refactor.spellcheck.views.SpellCheckAndProfaneFactory;
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils;
import com.jalnorio.haikujam.utils.FontUtils;
import com.jalnorio.haikujam.utils.OnboardingUtils;
import com.jalnorio.haikujam.utils.Util;
import java.util.Random;

//@formatter:off
public abstract class AbsJamFragment extends PaymentHandlingFragment implements JamViewContract,
                                                                            SpellCheckAndProfaneFactory.OnSpellCheckAtachedListener,
                                                                            SpellCheckAndProfaneFactory.OnSendButtonStateChangeListener,
                                                                            HeaderFragmentCallback {
    public     JamPresenter                      presenter3;
    public     FragmentJamBinding                binding;
    public     SpellCheckAndProfaneFactory       spellCheckFactory;
    public     JammingToolboxFragment            jammingToolboxFragment;
    public     String                            challengeTitle;
    public     Challenge                         challenge;
    public     Campaign                          campaign;
    public     int[]                             backgroundColors;
    public     Uri                               imageUri;
    public     Haiku                             haiku;
    public     DJBottomSheetFragment             bottomSheet;
    public     Group                             group;
    private    int                               count = 57;
    public     int                               currentState = 0;
    public     Float                             swipeStartY;
    public     boolean                           isPublished;
    public     String                            accentColor;
    public     boolean                           canSubmit;
    public     int                               selectedPosition;
    public     String                            backgroundColor;
    public     boolean                           soloMode;
    public     String                            backgroundColor2;
    public     String                            hashtag;
    public     String                            authorName;
    public     int                               keyboardHeight;
    public     String                            backgroundKey;
    public     JammingToolboxResponse.FontObject font;
    public     int                               retryCount2;
    protected  boolean                           isReadOnly;
    boolean                                      fontPremium;
    private    int                               contentWidth;
    private    View.OnKeyListener                keyListener;
    private    TextView.OnEditorActionListener   editorActionListener;
    private    Target                            campaignImageTarget;
    int                                          cursorPosition;

    public void submitJam() {
        prepareSubmit();

        activity.resetJamCard();

        setInputLocked(false);
        // Line limit is 7 in edit mode two and 5 otherwise, and the tip names the same limit.
        // Input was unlocked just above, so every early return below leaves the fields editable.
        if (Util.isOverLineLimit(binding.firstLineEdit.getText(), isEditModeTwo() ? 7 : 5)) {
            showMessageDialog(R.string.tip, isEditModeTwo() ? R.string.keep_within_limit_7 : R.string.keep_within_limit_5);
            return;
        }

        // A blocked button does one of two things. In solo mode each tap toggles the solo hint and
        // logs a jamming error. Otherwise it shows the upgrade hint when one applies. If neither
        // applies, the tap falls through to normal validation.
        if (binding.submitButton.getIsBlocked()) {
            if (soloMode) {
                if (binding.soloHint.getVisibility() == View.GONE) {
                    binding.soloHint.setVisibility(View.VISIBLE);
                } else {
                    binding.soloHint.setVisibility(View.GONE);
                }
                AnalyticsUtils.logJammingError();
                return;
            } else if (shouldShowUpgradeHint()) {
                activity.showJamHint("EDITING_HAIKU", "");
                return;
            }
        }

        if (!JamScreenUtil.validateLine(isWordLimitEnabled(), activity, binding.titleEdit, binding.firstLineEdit, binding.secondLineEdit, binding.thirdLineEdit)) {
            return;
        }

        if (!Util.isNetworkAvailable(activity)) {
            showMessage(R.string.error_internet_advice);
            return;
        }

        // Only the last word of the edited line is spell-checked here. Its offset is the index
        // after the last space in the trimmed text: "old pond frog" gives lastIndexOf(" ") = 8, so
        // the offset is 9, where "frog" starts. Whitespace-only text splits to an empty array,
        // which the length check skips.
        if (isWordLimitEnabled()) {
            String[] words = binding.thirdLineEdit.getText().toString().split("\\s+");
            if (words.length > 0 && !binding.submitButton.isAnimating()) {
                spellCheckFactory.checkLastWord(
                        words[words.length - 1],
                        true,
                        binding.thirdLineEdit.getText().toString().trim().lastIndexOf(" ") + 1,
                        presenter3.buildHaikuText(haiku, binding.secondLineEdit.getText().toString()),
                        binding.titleEdit.getText().toString());
            }
        } else {
            String[] words = binding.firstLineEdit.getText().toString().split("\\s+");
            if (words.length > 0 && !binding.submitButton.isAnimating()) {
                spellCheckFactory.checkLastWord(
                        words[words.length - 1],
                        true,
                        binding.firstLineEdit.getText().toString().trim().lastIndexOf(" ") + 1,
                        presenter3.buildHaikuText(haiku, binding.titleEdit.getText().toString()),
                        "");
            }
        }

        // Any line still flagged by the spell checker stops the submit here, before spell checking
        // is turned off.
        if (spellCheckFactory.hasErrors(binding.firstLineEdit)) {
            return;
        }
        if (isWordLimitEnabled()) {
            if (spellCheckFactory.hasErrors(binding.secondLineEdit)) {
                return;
            }
            if (spellCheckFactory.hasErrors(binding.secondLineEdit)) {
                return;
            }
        }

        // Checking is switched off only after the text has passed, so edits made while the submit
        // is in flight are not flagged again.
        spellCheckFactory.setSpellCheckEnabled(false);



        // Once onboarding is complete, two cases open the bottom sheet to pick a recipient instead
        // of sending: a brand-new jam without the word limit, or a haiku that has exactly one
        // line. Input stays locked while the sheet is open.
        if (OnboardingUtils.instance.isOnboardingComplete(true) && haiku == null && (!isWordLimitEnabled())) {
            setInputLocked(true);
            openBottomSheet();
            return;
        } else if (OnboardingUtils.instance.isOnboardingComplete(true) && haiku != null && haiku.getLines().length == 1) {
            setInputLocked(true);
            openBottomSheet();
            return;
        }

        // A tap while the button is animating cancels through reset() instead of starting a second
        // send.
        if (binding.submitButton.isAnimating()) {
            binding.submitButton.reset();
        } else {
            // Input stays editable only when continuing a haiku that already has two lines.
            if (haiku == null || haiku.getLines().length != 2) {
                setInputLocked(true);
            }
            binding.submitButton.toggle(new AnimatedJamButton.OnAnimationStarter() {
                @Override
                public void onFinish() {
                    // The send starts only when the button animation finishes, not when the tap
                    // happens.
                    encodeImageAndSend();
                }

                @Override
                public void onStart() {

                }
            });
        }
    }

    public void initViews() {
        setupInputFilters();
        initTouchListeners();
        bindTouchListeners();
        attachTextListeners();
        setupFocusListeners();
        setupJammingToolbox();

        // Colors set before this call are kept; the resource array is only the fallback.
        if (backgroundColors == null) {
            backgroundColors = getResources().getIntArray(R.array.jam_bg_colors);
        }
        // Defaults to 0 when no keyboard height has been stored yet.
        keyboardHeight = AppStorage.getIntPref("keyboard_height", 0);
        Util.hideKeyboardDelayed(activity, 100);
    }

    public void updateWordCounter() {
        // The submit button is visible only when both the second and third lines have text. The
        // solo hint is hidden together with it.
        if (TextUtils.isEmpty(binding.thirdLineEdit.getText())) {
            if (binding.soloHint.getVisibility() == View.VISIBLE) {
                binding.soloHint.setVisibility(View.GONE);
            }
            binding.submitButton.setVisibility(View.GONE);
        } else if (TextUtils.isEmpty(binding.secondLineEdit.getText())) {
            if (binding.soloHint.getVisibility() == View.VISIBLE) {
                binding.soloHint.setVisibility(View.GONE);
            }
            binding.submitButton.setVisibility(View.GONE);
        } else {
            binding.submitButton.setVisibility(View.VISIBLE);
        }
        // Words left out of 7 on the second line. Six words gives 1, which shows "one word left".
        // Nine words gives -2, which shows "too many words". Zero and anything from 2 up use the
        // plain counter, so 3 words shows 4 left.
        int newFresh = 7 - Util.countWords(binding.secondLineEdit.getText().toString());
        //one word left or over the limit each get their own string
        if (newFresh <= 1 && newFresh != 0) {
            if (newFresh == 1) {
                binding.badgeText.setText(activity.getResources().getString(R.string.one_word_left, newFresh));
            } else {
                binding.badgeText.setText(activity.getResources().getString(R.string.too_many_words));
            }
        } else {
            binding.badgeText.setText(activity.getResources().getString(R.string.word_counter_left, newFresh));
        }
    }

    /**
     * The typeface is always applied to the view. The flag only decides whether this.font
     * remembers it; null means no font is selected.
     */
    public void applyFont(TextView view, JammingToolboxResponse.FontObject font, boolean shouldApplyFont) {
        view.setTypeface(ResourcesCompat.getFont(getContext(), FontUtils.INSTANCE.getFontForId(font.getId())), Typeface.NORMAL);

        if (shouldApplyFont) {
            this.font = font;
        } else {
            this.font = null;
        }


    }

    /**
     * Returns the passed isServerCall, forced to true when the campaign has images or a color.
     * newCampaign is unboxed, so it must not be null.
     */
    boolean bindCampaign(boolean isServerCall, Campaign campaign, Boolean newCampaign, int position, boolean paid) {
        fontPremium = paid;
        if (newCampaign) {
            onCampaignSelected(campaign, position);
        }
        resetCampaignState();

        AnalyticsUtils.logCampaignSelected(campaign.getId(), campaign.getTitle(), campaign, false, paid, isReadOnly);

        String subtitle = campaign.getDescription();
        if (subtitle == null || subtitle.length() == 0) {
            subtitle = activity.getResources().getString(R.string.jam_first_line_hint);
        }

        String imageUrl        = "";
        String profaneText     = campaign.getHyperLinkText() != null ? campaign.getHyperLinkText() : "";
        String profaneTextLink = campaign.getHyperLink() != null ? campaign.getHyperLink() : "";

        prepareCampaignViews();
        clearHaikuLines();
        binding.firstLineEdit.setVisibility(View.VISIBLE);
        binding.firstLineEdit.setHint(subtitle);
        binding.firstLineEdit.setText("");
        binding.firstLineEdit.setMaxLines(5);
        binding.firstLineEdit.setSingleLine(false);
        // The cast requires firstLineEdit to sit directly in a ConstraintLayout.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) binding.firstLineEdit.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        binding.firstLineEdit.setLayoutParams(layoutParams);
        binding.titleEdit.setVisibility(View.GONE);
        binding.titleEdit.setText(campaign.getTitle());
        binding.hintText.setText(campaign.getTitle());
        setFooterTextColor(Color.WHITE);
        binding.hintText.setVisibility(View.VISIBLE);
        binding.firstLineEdit.requestFocus();

        applyBackgroundTint(false, R.color.white);
        Glide.v(activity).o(campaignImageTarget);
        binding.countText.setVisibility(View.GONE);

        // Link text is shown whenever present, but it is underlined and clickable only when a link
        // is present too. Without link text, a byline appears for the suggested user, or for the
        // own profile when this is the active campaign.
        if (!profaneText.isEmpty()) {
            binding.countText.setVisibility(View.VISIBLE);
            binding.countText.setText(profaneText);
            if (!profaneTextLink.isEmpty()) {
                String url = profaneTextLink;

                SpannableString spannableTitle = new SpannableString(profaneText);
                spannableTitle.setSpan(new UnderlineSpan(), 0, spannableTitle.length(), 0);
                binding.countText.setText(spannableTitle);
                binding.countText.setOnClickListener(view -> onCampaignClicked(campaign, url, view));
            }
        } else {
            Profile activeProfile = AppStorage.getOwnProfile();
            Campaign activeChallenge = activeProfile.getActiveCampaign();
            if (campaign.getSuggestedUser() != null || (activeChallenge != null && campaign.getId().equals(activeChallenge.getId()))) {
                binding.countText.setVisibility(View.VISIBLE);
                Profile suggestedUser = campaign.getSuggestedUser();
                suggestedUser = suggestedUser == null ? AppStorage.getOwnProfile() : suggestedUser;
                String text = suggestedUser.getUserHandle();
                text = String.format(activity.getResources().getString(R.string.by), text);

                SpannableString spannableTitle = new SpannableString(text);
                // The underline assumes the formatted text ends with the handle. It covers the
                // handle plus one character before it: if the text were "by ann", the span would
                // start at 6 - 3 - 1 = 2.
                spannableTitle.setSpan(new UnderlineSpan(), spannableTitle.length() - suggestedUser.getUserHandle().length() - 1, spannableTitle.length(), 0);
                binding.countText.setText(spannableTitle);
                Profile finalSuggestedUser = suggestedUser;
                binding.countText.setOnClickListener(view -> onProfileClicked(campaign, finalSuggestedUser, finalSuggestedUser, finalSuggestedUser.getUserHandle(), view));
            } else {
                binding.countText.setVisibility(View.GONE);
            }
        }

        if (!TextUtils.isEmpty(campaign.getChallengeId())) {
            binding.backButton.setVisibility(View.VISIBLE);
        } else {
            binding.backButton.setVisibility(View.GONE);
        }
        this.campaign = campaign;

        if (campaign.hasImages()) {
            binding.countText.setTextColor(Color.WHITE);
            //show random image from list of images for a campaign
            imageUrl = campaign.getImages().get(new Random().nextInt(campaign.images.size()));

            int resolution = contentWidth;
            // The image load is skipped for a finishing activity, but isServerCall is still set.
            if (activity != null && !activity.isFinishingOrDestroyed()) {
                Glide.v(activity).g().U0(imageUrl).c().d0(resolution, resolution).G0(campaignImageTarget);
            }
            isServerCall = true;
        } else if (campaign.getColor() != null && campaign.getColor().length() > 0) {
            //apply color to the view
            binding.countText.setTextColor(Color.WHITE);
            // The color must be a string Color.parseColor accepts, or it throws. The red tag is
            // set only when the color equals one of the two red resources.
            backgroundColor = campaign.getColor();
            clearBackgroundImage();
            backgroundColor2 = null;
            backgroundKey = "";
            binding.menuIcon.setBackgroundColor(Color.parseColor(campaign.getColor()));
            if (Color.parseColor(campaign.getColor()) == ContextCompat.getColor(activity, R.color.jam_bg_red) || ContextCompat.getColor(
                    activity, R.color.red_color_varient) == Color.parseColor(campaign.getColor())) {
                binding.menuIcon.setTag(R.id.haiku_background, "RedBackground");
            } else {
                binding.menuIcon.setTag(R.id.haiku_background, null);
            }
            binding.dateText.setTextColor(Color.WHITE);
            isServerCall = true;
        } else {
            // With neither image nor color, dark text on the default background is used.
            // backgroundColor becomes "", so it no longer counts toward hasCustomStyling().
            setFooterTextColor(ContextCompat.getColor(activity, R.color.black_33));
            applyBackgroundTint(true, R.color.black_33);
            binding.countText.setTextColor(ContextCompat.getColor(activity, R.color.black_33));
            refreshJamState();
            binding.dateText.setTextColor(ContextCompat.getColor(activity, R.color.gray_33));
            backgroundColor = "";
        }
        // Ends up as the chosen image URL, or "" when the campaign has no images.
        challengeTitle = imageUrl;
        campaign.setSelected(true);

        // showDjSheet() is relied on to create bottomSheet before it is used below.
        if (bottomSheet == null) {
            showDjSheet();
        }
        bottomSheet.setChallengeState(
                isChallengePaidCampaign(campaign),
                campaign.getChallengeId(),
                challenge != null && campaign.getChallengeId().equalsIgnoreCase(challenge.getId()) && isWorldChallenge(campaign.getChallengeId(), challenge),
                OnboardingUtils.instance.isOnboardingActive(true),
                isDifferentChallenge(campaign));

        if (challenge != null && isChallengeCampaign(campaign)) {
            binding.sharerProfile.setPlaceholderAvatar(getBaseActivity(), R.drawable.ic_solo_unfilled);
            setHighlighted(true);
            isPublished = false;
            if (spellCheckFactory != null) {
                spellCheckFactory.clearSuggestions();
            }
            if (shouldShowUpgradeHint()) {
                binding.submitButton.showBlocked(true, soloMode);
            } else {
                binding.submitButton.unblock(soloMode);
            }

            //colorise user avatar for challenge campaign
            if (TextUtils.isEmpty(accentColor)) {
                // Without an accent color the avatar is white under custom styling and light blue
                // otherwise. An accent color must parse as a color.
                if (hasCustomStyling()) {
                    binding.sharerProfile.clearColorFilter();
                    binding.sharerProfile.setColorFilter(ContextCompat.getColor(activity, R.color.white), PorterDuff.Mode.SRC_IN);
                } else {
                    binding.sharerProfile.setColorFilter(ContextCompat.getColor(activity, R.color.light_blue), PorterDuff.Mode.SRC_IN);
                }
            } else {
                binding.sharerProfile.setColorFilter(Color.parseColor(accentColor), PorterDuff.Mode.SRC_IN);
            }
        }
        //load brand image
        //empty and hide image in case previous campaign has brand info
        binding.coverImage.setImageResource(0);
        if (campaign.getBrand() != null && !TextUtils.isEmpty(campaign.getBrand().getBrandLogoThumb())) {
            binding.coverImage.setVisibility(View.VISIBLE);
            Glide.v(activity).g().U0(campaign.getBrand().getBrandLogoThumb()).a1(0.2f).l().g(DiskCacheStrategy.c).h().J0(binding.coverImage);
            // The top margin is 8dp when a brand logo is shown and 20dp without one.
            setYMarginDp(8);
        } else {
            binding.coverImage.setVisibility(View.GONE);
            setYMarginDp(20);
        }

        //show payment dialog
        if (challenge != null && isChallengePaidCampaign(campaign) && !challenge.hasUserBought()) {
            // The retry counter is reset before each deferred paid-challenge dialog, which shows
            // 300 ms later.
            retryCount2 = 2;
            new Handler().postDelayed(this::showPaidChallenge, 300);
        }

        return isServerCall;
    }

    @Override
    public void showHaiku(Haiku haiku, boolean editable, String source) {
        // Calls that arrive after the fragment is detached or its binding is released are dropped.
        if (!isAdded() || binding == null) {
            return;
        }
        setCurrentHaiku(haiku);
        setInputLocked(false);
        hideLoading();
        // Showing a haiku leaves campaign mode, so campaign state is cleared first.
        campaign = null;
        challengeTitle = "";
        showDjSheet();

        // During onboarding the button always shows the incomplete state for 2 lines.
        if (!OnboardingUtils.instance.isOnboardingComplete(true)) {
            binding.submitButton.setViewForIncompleteJam(2);
        } else {
            if (hasNoHaiku()) {
                binding.submitButton.setViewForNewJam(false);
            } else {
                binding.submitButton.setViewForIncompleteJam(this.haiku.getLines().length);
            }
        }
        bottomSheet.deselectAll();
        bottomSheet.setHaiku(this.haiku);
        applyToAllViews();
        binding.contentLayout.setVisibility(View.VISIBLE);
        // The prompts are mutually exclusive and deferred 300 ms. When one of them shows, neither
        // first-line nor add-line mode is set here, but onHaikuShown still runs.
        if (shouldShowChallengePrompt()) {
            new Handler().postDelayed(this::showChallengeView, 300);
        } else if (shouldShowRatingPrompt()) {
            new Handler().postDelayed(this::showPremiumPromoCard, 300);
        } else if (shouldShowRatingPromptAlt()) {
            new Handler().postDelayed(this::showPremiumPromoCard, 300);
        } else if (hasNoHaiku()) {
            setSelectedPosition(1);
            //fresh jam
            Profile ownProfile = AppStorage.getOwnProfile();
            // A new jam is logged only when finished plus pending jams reach 3. A missing profile
            // counts as 0.
            if ((ownProfile != null ? ownProfile.getCountJams() + ownProfile.getPendingJams() : 0) >= 3) {
                AnalyticsUtils.logNewJamStarted("", source);
            }
            showFirstLineMode();
            if (hasCurrentTopic()) {
                if (group != null && group.getUsers() != null) {
                    bottomSheet.selectProfileOrGroup(null, group, 1);
                }
            }
            refreshCampaignChips();
        } else {
            //continue jamming
            if (spellCheckFactory != null) {
                spellCheckFactory.setHaiku(haiku);
            }
            if (jammingToolboxFragment != null) {
                jammingToolboxFragment.setExpanded(false);
            }
            AnalyticsUtils.logJamContinued(haiku, getAnalyticsName(), source);
            // One existing line selects position 2; any other count selects 3.
            if (haiku.getLines().length == 1) {
                setSelectedPosition(2);
            } else {
                setSelectedPosition(3);
            }
            showAddLineMode();
            bindHaiku(haiku);
            scheduleOnboardingHint();
        }

        onHaikuShown(haiku, editable, source);
    }

    public boolean hasCustomStyling() {
        // Any one of the four non-empty fields counts as custom styling.
        return !TextUtils.isEmpty(authorName) || !TextUtils.isEmpty(backgroundColor) || !TextUtils.isEmpty(hashtag) || !TextUtils.isEmpty(backgroundColor2);
    }



}
//@formatter:on
