package com.jalnorio.haikujam.refactor.jam.views;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentTransaction;
import com.google.android.material.chip.Chip;
import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.databinding.FragmentJamBinding;
import com.jalnorio.haikujam.model.AppStorage;
import com.jalnorio.haikujam.refactor.billing.PaymentHandlingFragment;
import com.jalnorio.haikujam.refactor.customviews.JamLineEditText;
import com.jalnorio.haikujam.refactor.jam.contracts.HeaderFragmentCallback;
import com.jalnorio.haikujam.refactor.jam.contracts.JamViewContract;
import com.jalnorio.haikujam.refactor.jam.presenters.JamPresenter;
import com.jalnorio.haikujam.refactor.modelresponse.Campaign;
import com.jalnorio.haikujam.refactor.modelresponse.Challenge;
import com.jalnorio.haikujam.refactor.modelresponse.Group;
import com.jalnorio.haikujam.refactor.modelresponse.Haiku;
import com.jalnorio.haikujam.refactor.modelresponse.JammingToolboxResponse;
import com.jalnorio.haikujam.refactor.spellcheck.views.SpellCheckAndProfaneFactory;
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils;
import com.jalnorio.haikujam.utils.MaxWordsFilter;
import com.jalnorio.haikujam.utils.OnboardingUtils;
import com.jalnorio.haikujam.utils.Util;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import rx.Observer;
import rx.subjects.PublishSubject;

public abstract class AbsJamFragment extends PaymentHandlingFragment implements JamViewContract,
        SpellCheckAndProfaneFactory.OnSpellCheckAtachedListener,
        SpellCheckAndProfaneFactory.OnSendButtonStateChangeListener,
        HeaderFragmentCallback {

    private static Long debounceDelayMs = 500L;

    public String accentColor;
    public boolean canSubmit;
    public String backgroundColor;
    public View footerView;
    public FragmentJamBinding binding;
    public View dialogView;
    public Group group;
    public Haiku haiku;
    public JamPresenter presenter3;
    private int contentWidth;
    private Observer<Integer> focusObserver;
    public String campaignTitle;
    public Challenge challenge;
    public Campaign campaign;
    boolean fontPremium;
    public boolean isInteractionBlocked;
    public boolean isEditEnabled;
    public View challengeCard;
    public boolean isPublished;
    int gridColumns;
    public InputFilter[] nameFilters;
    public InputFilter[] titleFilters;
    public InputFilter[] firstLineFilters;
    public InputFilter[] bodyFilters;
    public Float horizontalMargin;
    public boolean friendsOnly;
    public DJBottomSheetFragment bottomSheet;
    public View contentView;
    public SpellCheckAndProfaneFactory spellCheckFactory;
    private int requestCode = 57;

    private PublishSubject<Integer> focusSubject;

    /**
     * The sheet is built once. The child transaction runs only while attached, and the instance is
     * kept either way.
     */
    public void showDjSheet() {
        if (bottomSheet == null) {
            (bottomSheet = DJBottomSheetFragment.Companion.newInstance(activity, false, false, false, "", false, new DJBottomSheetFragment.DjSheetInteractionListener() {
                @Override
                public void onSendClicked() {
                    // Spell-check marks are cleared before the sheet's text is handed on.
                    clearSpellCheck();
                    handleDjSheetSend();
                    animateSlideOut(false);
                }

                @Override
                public void onBackClicked() {
                    animateSlideOut(true);
                }

                @Override
                public void setSearchEnabled(boolean searchEnabled) {

                }
            })).setHaiku(haiku);
            // The group is passed only when its user list is present.
            if (group != null && group.getUsers() != null) {
                bottomSheet.setCurrentGroup(group);
            }
            if (isAdded()) {
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.replace(R.id.dj_sheet_fl, bottomSheet);
                transaction.commit();
                // Search stays hidden while onboarding is active.
                bottomSheet.setSearchHidden(OnboardingUtils.instance.isOnboardingActive(true));

            }
        }
    }

    /**
     * False for an empty or null id, a null challenge, an id that differs, or a challenge not
     * limited to the world.
     */
    public boolean isWorldChallenge(String challengeId, Challenge challenge) {
        return !TextUtils.isEmpty(challengeId) && challenge != null && challengeId.equals(challenge.getId()) && challenge.isForWorldOnly();
    }

    /**
     * The last jam is cancelled only in edit mode. The screen resets either way.
     */
    public void resetJam() {
        if (isEditEnabled) {
            presenter3.cancelLastJam();
        }

        showHaiku(null, true, "");
    }

    /**
     * setTextSize without a unit uses scaled pixels.
     */
    public void setLargeTextSizes() {
        binding.newJamTitleEt.setTextSize(18);
        binding.jamTitleTv.setTextSize(18);

        binding.jamEditLineEt.setTextSize(26);
        binding.jamEditLineEt2.setTextSize(26);
        binding.jamEditLineEt3.setTextSize(26);
        // The horizontal padding is in dp, but the vertical 4 is raw pixels.
        binding.jamTitleTv.setPadding(Util.dpToPx(activity, 15), 4, Util.dpToPx(activity, 15), 4);
    }

    public void updateDjSheet(boolean isBlocked) {
        if (bottomSheet == null)
            showDjSheet();
        bottomSheet.setSearchHidden(isBlocked);
    }

    public void setSmallTextSizes() {
        binding.newJamTitleEt.setTextSize(12);
        binding.jamTitleTv.setTextSize(12);

        binding.jamEditLineEt.setTextSize(20);
        binding.jamEditLineEt2.setTextSize(20);
        binding.jamEditLineEt3.setTextSize(20);
        binding.jamTitleTv.setPadding(Util.dpToPx(activity, 15), Util.dpToPx(activity, 8), Util.dpToPx(activity, 15), Util.dpToPx(activity, 8));
    }

    /**
     * Does nothing for a challenge campaign. Otherwise it shows the solo icon, marks the jam
     * published and puts every word filter in solo mode.
     */
    public void applySoloState() {
        if (campaign == null || !isChallengeCampaign(campaign)) {
            binding.submitButton.setViewForIncompleteJam(2);
            binding.sharerProfile.clearColorFilter();
            binding.sharerProfile.setIconRes(getBaseActivity(), R.drawable.ic_solo_filled);
            setHighlighted(true);
            binding.jamEditLineEt.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            isPublished = true;

            if (shouldShowUpgradeHint()) {
                binding.submitButton.setStateWithRecipients(true, friendsOnly);
            } else {
                binding.submitButton.setStateWithoutRecipients(friendsOnly);
            }


            // The second line appears only once the first has text.
            if (!TextUtils.isEmpty(binding.jamEditLineEt.getText()))
                binding.jamEditLineEt2.setVisibility(View.VISIBLE);

            // Submit shows only when both the second and third lines have text. The first line is
            // not checked here.
            if (TextUtils.isEmpty(binding.jamEditLineEt3.getText())) {
                if (binding.hintLayout.getVisibility() == View.VISIBLE)
                    binding.hintLayout.setVisibility(View.GONE);
                binding.submitButton.setVisibility(View.GONE);
            } else if (TextUtils.isEmpty(binding.jamEditLineEt2.getText())) {
                if (binding.hintLayout.getVisibility() == View.VISIBLE)
                    binding.hintLayout.setVisibility(View.GONE);
                binding.submitButton.setVisibility(View.GONE);
            } else {
                binding.submitButton.setVisibility(View.VISIBLE);
            }

            ((MaxWordsFilter) titleFilters[0]).setSoloJamMode(true);
            ((MaxWordsFilter) firstLineFilters[0]).setSoloJamMode(true);
            ((MaxWordsFilter) nameFilters[0]).setSoloJamMode(true);
            ((MaxWordsFilter) bodyFilters[0]).setSoloJamMode(true);
        }
    }

    /**
     * When toolbox data with fonts exists and the haiku has a font id, the haiku must be non-null
     * and the matched font's name must be non-null. Ids compare case-insensitively, and with
     * duplicates the last match in the list wins. Without a match it falls back to the default
     * typefaces.
     */
    public void applyHaikuFont(Haiku haiku) {
        JammingToolboxResponse.Data data = AppStorage.getJammingToolboxData();
        if (data != null && data.getFontUrlList().size() > 0 && !TextUtils.isEmpty(haiku.getFontId())) {
            JammingToolboxResponse.FontObject myFont = null;
            for (JammingToolboxResponse.FontObject font : data.getFontUrlList()) {
                if (font != null && font.getId() != null && font.getId().equalsIgnoreCase(haiku.getFontId())) {
                    myFont = font;
                }
            }
            if (myFont != null) {
                // Only "sacramento" gets the larger sizes. Every other font, including an empty
                // name, gets the small ones.
                switch (myFont.getFontName().toLowerCase()) {
                    case "sacramento":
                        setLargeTextSizes();
                        break;
                    default:
                        setSmallTextSizes();
                        break;
                }

                if (myFont.getJamScreen() != null) {
                    myFont.getJamScreen().getTitleWeight();
                    myFont.getJamScreen().getBodyWeight();
                }
                // Only the title, subtitle and first line get the haiku font.
                applyFont(binding.jamTitleTv, myFont, false);
                applyFont(binding.jamSubtitleTv, myFont, false);
                applyFont(binding.jamEditLineEt, myFont, false);

            } else applyTypefaces();
        } else
            applyTypefaces();

    }


    /**
     * Icon tint: white when a campaign title or background color is set. Otherwise it uses the
     * accent color if set, else white with custom styling, else light blue. Color.parseColor
     * throws IllegalArgumentException on a malformed accent string.
     */
    public void resetToNewJam() {
        binding.sharerProfile.clearColorFilter();
        binding.sharerProfile.setIconRes(getBaseActivity(), R.drawable.ic_solo_unfilled);
        setHighlighted(true);
        if (TextUtils.isEmpty(campaignTitle) && TextUtils.isEmpty(backgroundColor)) {
            binding.sharerProfile.clearColorFilter();
            if (TextUtils.isEmpty(accentColor))
                if (hasCustomStyling()) {
                    binding.sharerProfile.clearColorFilter();
                    binding.sharerProfile.setColorFilter(ContextCompat.getColor(activity, R.color.white), PorterDuff.Mode.SRC_IN);
                } else {
                    binding.sharerProfile.setColorFilter(ContextCompat.getColor(activity, R.color.light_blue), PorterDuff.Mode.SRC_IN);
                }

            else
                binding.sharerProfile.setColorFilter(Color.parseColor(accentColor), PorterDuff.Mode.SRC_IN);
        } else {
            binding.sharerProfile.clearColorFilter();
            binding.sharerProfile.setColorFilter(ContextCompat.getColor(activity, R.color.white), PorterDuff.Mode.SRC_IN);
        }

        // A new jam edits only the first line, so the keyboard offers Done; solo state switches
        // this to Next.
        binding.jamEditLineEt.setImeOptions(EditorInfo.IME_ACTION_DONE);

        isPublished = false;
        if (spellCheckFactory != null)
            spellCheckFactory.disableMultiLine();
        if (shouldShowUpgradeHint()) {
            binding.submitButton.setStateWithRecipients(true, friendsOnly);
        } else {
            binding.submitButton.setStateWithoutRecipients(friendsOnly);
        }
        // Lines two and three are hidden and emptied so a new jam starts from one line.
        binding.jamEditLineEt2.setVisibility(View.GONE);
        binding.jamEditLineEt3.setVisibility(View.GONE);
        binding.jamEditLineEt2.setText("");
        binding.jamEditLineEt3.setText("");
        ((MaxWordsFilter) titleFilters[0]).setSoloJamMode(false);
        ((MaxWordsFilter) firstLineFilters[0]).setSoloJamMode(false);
        ((MaxWordsFilter) nameFilters[0]).setSoloJamMode(false);
        ((MaxWordsFilter) bodyFilters[0]).setSoloJamMode(false);


        // Submit shows only when the word limit is off and the first line is non-empty and within
        // 5 words.
        int shouldSubmitVisible = !isWordLimitEnabled() && !TextUtils.isEmpty(binding.jamEditLineEt.getText()) &&
                !Util.exceedsWordLimit(binding.jamEditLineEt.getText(), 5)
                ? View.VISIBLE : View.GONE;

        binding.submitButton.setVisibility(shouldSubmitVisible);

        // This sets submit visibility again with its own rule, overriding the value set just
        // above.
        updateWordCounter(binding.jamEditLineEt.getText().toString());
        checkSpelling(binding.jamEditLineEt, binding.jamEditLineEt2);
        binding.submitButton.setViewForNewJam(friendsOnly);
    }

    /**
     * Submit rule: with the word limit on, all three lines must be non-empty. With it off, the
     * title (when visible) and the first line must be non-empty, and the text passed in must stay
     * within 7 words in edit mode two, else 5. The badge always counts the first line's own text,
     * not the argument.
     */
    public void updateWordCounter(String text) {
        // requireNonNull throws if either field returns null text rather than an empty one.
        boolean hasText = !(binding.newJamTitleEt.getVisibility() == View.VISIBLE &&
                Objects.requireNonNull(binding.newJamTitleEt.getText()).toString().isEmpty()) &&
                !Objects.requireNonNull(binding.jamEditLineEt.getText()).toString().isEmpty();

        showLineIndicator(hasText);

        boolean shouldSubmitVisible = isWordLimitEnabled() &&
                !TextUtils.isEmpty(binding.jamEditLineEt3.getText()) &&
                !TextUtils.isEmpty(binding.jamEditLineEt2.getText()) &&
                !TextUtils.isEmpty(binding.jamEditLineEt.getText());

        boolean shouldSubmitVisibleForEmptyLines = !isWordLimitEnabled() && hasText &&
                !Util.exceedsWordLimit(text, isEditModeTwo() ? 7 : 5);

        if (isWordLimitEnabled())
            binding.submitButton.setVisibility(shouldSubmitVisible ? View.VISIBLE : View.GONE);
        else
            binding.submitButton.setVisibility(shouldSubmitVisibleForEmptyLines ? View.VISIBLE : View.GONE);

        if (binding.jamEditLineEt.getText().length() > 0 || OnboardingUtils.instance.isOnboardingActive(true)) {
            binding.badgeText.setVisibility(View.VISIBLE);
            if (binding.jamEditLineEt.getText().toString().length() > 0 || OnboardingUtils.instance.isOnboardingActive(true)) {
                int wordsCount = Util.countWords(binding.jamEditLineEt.getText().toString());
                // Words left against the line's limit: with a limit of 5, three words leave 2,
                // four leave 1 (the "one word left" text), six give -1 (the "too many words"
                // text). Exactly 0 takes the general counter and shows 0.
                int wordsLeft = (isEditModeTwo() ? 7 : 5) - wordsCount;
                if (wordsLeft <= 1 && wordsLeft != 0) {
                    if (wordsLeft == 1) {
                        String one = activity.getResources().getString(R.string.one_word_left, wordsLeft);
                        binding.badgeText.setText(one);
                    } else {
                        String catchyPhrase = activity.getResources().getString(R.string.too_many_words);
                        binding.badgeText.setText(catchyPhrase);
                    }
                } else {
                    String wordCounter = activity.getResources().getString(R.string.word_counter_left, wordsLeft);
                    binding.badgeText.setText(wordCounter);
                }
            }
        } else {
            binding.badgeText.setVisibility(View.GONE);
        }
    }


    /**
     * isLocked is a Boolean, so null throws on unboxing. canSubmit takes the same value as the
     * lock.
     */
    public void setInputLocked(Boolean isLocked) {
        if (binding != null) {
            JamLineEditText[] jamEtArray = new JamLineEditText[3];
            jamEtArray[0] = binding.jamEditLineEt;
            jamEtArray[1] = binding.jamEditLineEt2;
            jamEtArray[2] = binding.jamEditLineEt3;
            canSubmit = isLocked;
            for (int i = 0; i < 3; i++) {
                if (isLocked) {
                    // TYPE_NULL stops the soft keyboard from entering text.
                    jamEtArray[i].setInputType(InputType.TYPE_NULL);
                } else {
                    if (i == 0) {
                        // Only the first line capitalizes sentences.
                        jamEtArray[i].setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
                    } else {
                        jamEtArray[i].setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
                    }
                }
            }
            // Locking also hides the keyboard and clears spell-check marks.
            if (isLocked) {
                hideKeyboard3();
                clearSpellCheck();
            }
        }
    }

    public void setFavouriteIcon(ImageView favImage, boolean isFromFav) {
        if (isFromFav) {
            favImage.setVisibility(View.VISIBLE);
            favImage.setBackground(ContextCompat.getDrawable(activity, R.drawable.rec_5_solid_e85a57));
            favImage.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_favourite_fill));
            favImage.setPadding(Util.dpToPx(activity, 4), Util.dpToPx(activity, 4), Util.dpToPx(activity, 4), Util.dpToPx(activity, 4));
        } else {
            favImage.setVisibility(View.GONE);
        }
    }

    /**
     * During onboarding the badge shows 7 words left after the first line is written and before
     * the second is added. Otherwise it shows 5.
     */
    public void updateOnboardingCounter() {
        if (OnboardingUtils.instance.isOnboardingActive(true)) {
            binding.badgeText.setVisibility(View.VISIBLE);
            // Both prefs are read with a false default, so a fresh install lands in the final
            // branch.
            if (AppStorage.getBooleanPref("first_line_written", false) && AppStorage.getBooleanPref("first_second_line_added", false)) {
                binding.badgeText.setText(activity.getResources().getString(R.string.word_counter_left, 5));
            } else if (AppStorage.getBooleanPref("first_line_written", false) && !AppStorage.getBooleanPref("first_second_line_added", false)) {
                binding.badgeText.setText(activity.getResources().getString(R.string.word_counter_left, 7));
            } else {
                binding.badgeText.setText(activity.getResources().getString(R.string.word_counter_left, 5));
            }
        } else {
            binding.badgeText.setVisibility(View.GONE);
        }
    }

    public Chip createWordChip(String text) {
        Chip chip = new Chip(activity, null, R.style.filterChipStyle);
        chip.setCloseIcon(ContextCompat.getDrawable(activity, R.drawable.ic_cross));
        chip.setCloseIconTint(ContextCompat.getColorStateList(activity, R.color.black_33));
        // These close-icon and stroke values are pixels, not dp.
        chip.setCloseIconSize(24.0F);
        chip.setText(text);
        chip.setCloseIconEndPadding(16.0F);
        chip.setCloseIconStartPadding(8.0F);
        chip.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        chip.setChipStrokeColor(ContextCompat.getColorStateList(activity, R.color.black_CC));
        chip.setChipBackgroundColor(ContextCompat.getColorStateList(activity, R.color.transparent));
        chip.setChipStrokeWidth(2.0F);
        chip.setTextSize(12.7F);
        Util.applyFontToView(activity, R.font.proxima_nova_alt_semibold, chip);
        return chip;
    }

    /**
     * Alpha is masked off and the hex is not zero-padded. 0xFF2196F3 gives "#2196f3", but a color
     * whose red byte is 0, such as 0xFF00FF00, gives "#ff00".
     */
    String colorToHex(int colorRes) {
        return "#" + Integer.toHexString(ContextCompat.getColor(activity, colorRes) & 0x00ffffff);
    }

    public void setOverlayVisible(boolean visible) {
        if (visible) binding.bottomContainer.setVisibility(View.VISIBLE);
        else binding.bottomContainer.setVisibility(View.GONE);
    }

    /**
     * Focus moves to the tapped field; other views defer to contentView. The title takes
     * precedence while it is visible and empty. Focus and counters update even when the keyboard
     * and analytics below are suppressed.
     */
    public void handleFocusRequest(View view) {
        if (binding.hintLayout.getVisibility() == View.VISIBLE && binding.submitButton.getIsBlocked()) {
            binding.hintLayout.setVisibility(View.GONE);
        }
        if (view.getId() == R.id.new_jam_title_et)
            binding.newJamTitleEt.requestFocus();
        else if (view.getId() == R.id.jam_edit_line_et) {
            binding.jamEditLineEt.requestFocus();

            updateWordCounter(binding.jamEditLineEt.getText().toString());
        } else if (view.getId() == R.id.jam_edit_line_et_2) {
            binding.jamEditLineEt2.requestFocus();
            updateSecondLineCounter();
        } else if (view.getId() == R.id.jam_edit_line_et_3) {
            binding.jamEditLineEt3.requestFocus();
            updateThirdLineCounter();
        } else {
            if (contentView != null) {
                if (contentView.getId() == R.id.jam_edit_line_et) {
                    if (binding.newJamTitleEt.getVisibility() == View.VISIBLE && TextUtils.isEmpty(binding.newJamTitleEt.getText())) {
                        binding.newJamTitleEt.requestFocus();
                    } else {
                        binding.jamEditLineEt.requestFocus();

                        updateWordCounter(binding.jamEditLineEt.getText().toString());
                    }
                } else if (contentView.getId() == R.id.jam_edit_line_et_2) {
                    binding.jamEditLineEt2.requestFocus();
                    updateSecondLineCounter();
                } else if (contentView.getId() == R.id.jam_edit_line_et_3) {
                    binding.jamEditLineEt3.requestFocus();
                    updateThirdLineCounter();
                } else if (binding.newJamTitleEt.getVisibility() == View.VISIBLE && TextUtils.isEmpty(binding.newJamTitleEt.getText())) {
                    binding.newJamTitleEt.requestFocus();
                } else {
                    binding.jamEditLineEt.requestFocus();

                    updateWordCounter(binding.jamEditLineEt.getText().toString());
                }
            }
        }
        // The keyboard and analytics are skipped while interaction is blocked, a footer or dialog
        // is open, the activity is busy, the shimmer is loading, or a challenge card or image
        // frame is showing.
        if (!isInteractionBlocked && footerView == null && dialogView == null && !activity.isBusy && binding.shimmerLayout.getVisibility() != View.VISIBLE) {

            if (challengeCard != null && challengeCard.getVisibility() == View.VISIBLE)
                return;

            if (binding.imageFrame.getVisibility() == View.VISIBLE)
                return;

            if (haiku == null)
                AnalyticsUtils.logJammingStartNewJam(getAnalyticsName());
            else
                AnalyticsUtils.logJammingAddToJam(getAnalyticsName(), haiku, false, false);

            updateTagDisplay();

            // Onboarding taps are logged as step 2 after the first line is written, and as step 3
            // after the second is added but before the third.
            if (AppStorage.getBooleanPref("first_line_written", false) && !AppStorage.getBooleanPref("first_second_line_added", false))
                AnalyticsUtils.logOnboardingTapToStartTyping(2, haiku);
            else if (AppStorage.getBooleanPref("first_second_line_added", false) && !AppStorage.getBooleanPref("first_third_line_added", false))
                AnalyticsUtils.logOnboardingTapToStartTyping(3, haiku);

            if (view.getId() == R.id.new_jam_title_et)
                showKeyboardFor(binding.newJamTitleEt);
            else if (view.getId() == R.id.jam_edit_line_et)
                showKeyboardFor(binding.jamEditLineEt);
            else if (view.getId() == R.id.jam_edit_line_et_2)
                showKeyboardFor(binding.jamEditLineEt2);
            else if (view.getId() == R.id.jam_edit_line_et_3)
                showKeyboardFor(binding.jamEditLineEt3);
            else {
                // In a campaign a visible title takes the keyboard even when it already has text.
                if (binding.newJamTitleEt.getVisibility() == View.VISIBLE && campaign != null)

                    showKeyboardFor(binding.newJamTitleEt);

                else if (contentView != null) {
                    if (contentView.getId() == R.id.new_jam_title_et)
                        showKeyboardFor(binding.newJamTitleEt);
                    else if (contentView.getId() == R.id.jam_edit_line_et) {
                        if (binding.newJamTitleEt.getVisibility() == View.VISIBLE && TextUtils.isEmpty(binding.newJamTitleEt.getText())) {
                            showKeyboardFor(binding.newJamTitleEt);
                        } else {
                            showKeyboardFor(binding.jamEditLineEt);
                        }
                    } else if (contentView.getId() == R.id.jam_edit_line_et_2)
                        showKeyboardFor(binding.jamEditLineEt2);
                    else if (contentView.getId() == R.id.jam_edit_line_et_3)
                        showKeyboardFor(binding.jamEditLineEt3);
                    else
                        showKeyboardFor(binding.jamEditLineEt);
                } else {
                    if (binding.newJamTitleEt.getVisibility() == View.VISIBLE && TextUtils.isEmpty(binding.newJamTitleEt.getText())) {
                        showKeyboardFor(binding.newJamTitleEt);
                    } else {
                        showKeyboardFor(binding.jamEditLineEt);
                    }
                }
            }
        }
    }

    @Override
    protected void onStubInflated(View inflated, Bundle savedInstanceSate) {
        // The binding is needed by everything after it, so it comes first.
        binding = DataBindingUtil.bind(inflated);
        presenter3 = new JamPresenter(this);
        challenge = AppStorage.getChallenge();
        horizontalMargin = (float) Util.dpToPx(activity, 20);
        // The width left after both side margins. At density 2, 20 dp is 40 px, so a 1080 px
        // screen gives 1080 - 80 = 1000.
        contentWidth = (int) (AppStorage.getScreenWidth() - (horizontalMargin * 2));
        // The binding, presenter and content width are set even when detached. View setup, spell
        // check and the keyboard listener run only while attached.
        if (!isAdded())
            return;
        initViews();
        // A burst of focus events within 500 ms reaches the observer only once, as the last value.
        // Each inflation adds a new subscription.
        focusSubject.debounce(debounceDelayMs, TimeUnit.MILLISECONDS)
                .subscribe(focusObserver);

        updateViewsVisibility();
        initSpellCheckFactory();
        registerKeyboardListener();
    }

    /**
     * The dialog cannot be dismissed by back or outside taps, so OK and its underscore cleanup
     * always run.
     */
    public void showMessageDialog(int title, int message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton(activity.getResources().getString(R.string.ok_caps),
                (dialog, which) -> clearUnderscoresFromLine(dialog, which));
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        // The message view is looked up after show(), since the dialog content is set up by then.
        TextView messageTextView = alertDialog.findViewById(android.R.id.message);
        if (messageTextView != null)
            messageTextView.setGravity(Gravity.LEFT);
    }

    public String getAnalyticsName() {
        return getCurrentTopic();
    }

    /**
     * A no-op before the stub is inflated, when binding is still null.
     */
    public void showLoadingShimmer() {
        if (binding != null) {
            binding.shimmerLayout.setVisibility(View.VISIBLE);
            binding.shimmerLayout.startShimmer();
            showSubmitProgress();
        }
    }

    public void showJamExtraLayout() {
        if (binding.jamExtraLayout.getVisibility() == View.GONE) {
            binding.jamExtraLayout.setVisibility(View.VISIBLE);
        }
    }
}
