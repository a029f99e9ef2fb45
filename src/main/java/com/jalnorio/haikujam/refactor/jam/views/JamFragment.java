package com.jalnorio.haikujam.refactor.jam.views;

import android.animation.ObjectAnimator;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;
import com.bumptech.glide.Glide;
import com.google.android.material.chip.Chip;
import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.databinding.FragmentJamLegacyBinding;
import com.jalnorio.haikujam.model.AppStorage;
import com.jalnorio.haikujam.refactor.billing.PaymentHandlingFragment;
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
import com.jalnorio.haikujam.refactor.spellcheck.views.SpellCheckAndProfaneFactoryBuilder;
import com.jalnorio.haikujam.utils.NudgeEffect;
import com.jalnorio.haikujam.utils.Util;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * Jam composing screen. It implements the jam view contract, the spell-check and send-button
 * callbacks, and the header callback. Most methods read this.binding without a null check, so they
 * must only run while the view binding exists.
 */
public class JamFragment extends PaymentHandlingFragment implements JamViewContract, SpellCheckAndProfaneFactory.OnSpellCheckAtachedListener, SpellCheckAndProfaneFactory.OnSendButtonStateChangeListener, HeaderFragmentCallback {

    ArrayList<String> tagNames = new ArrayList<>();
    private SpellCheckAndProfaneFactory spellCheckFactory;
    private FragmentJamLegacyBinding binding;
    private JamPresenter presenter;
    private List<Profile> profileList = new ArrayList<>();
    private Challenge challenge;
    private List<Campaign> chipCampaigns = new ArrayList<>();
    private Group group;
    private List<Campaign> campaigns = new ArrayList<>();
    private ArrayList<Profile> profiles = new ArrayList<>();
    private CompositeDisposable disposables = new CompositeDisposable();
    private CompositeDisposable delayedDisposables = new CompositeDisposable();
    private int analyticsIndex = -1;
    private Campaign lastCampaign = null;
    NudgeEffect nudgeEffect;
    private boolean isActive = true;
    private boolean isSendingJam;
    /**
     * Captured when the fragment object is constructed, not when its view is created.
     */
    private Long startTime = Long.valueOf(System.currentTimeMillis());
    private Haiku haiku;
    private Campaign campaign;
    private Campaign selectedCampaign;
    private String selectedCampaignId;
    private String campaignName = "";
    private View.OnTouchListener touchListener;
    private View.OnTouchListener secondaryTouchListener;
    private Uri imageUri;
    private String circleId;
    private DJBottomSheetFragment bottomSheet;
    private String draftTitle;
    private int[] bgColors;
    private Float originalX = Float.valueOf(0.0f);
    private Float originalY = Float.valueOf(0.0f);
    private Float animationAngle = Float.valueOf(0.0f);
    private Float lastTiltY = Float.valueOf(0.0f);
    private boolean isTyping;
    private boolean isSending;
    private CountDownTimer countDownTimer = null;
    private boolean isDragged;
    private String currentText = "";
    private boolean hasMentions;
    private ObjectAnimator cardAnimator;
    private int scrollPosition;
    private String backgroundColor = "";
    private String fontColor = "";
    private boolean editing;
    private boolean hasSubscription;
    private boolean hasTrial;
    private String lastLine = "";
    private String titleText = "";
    private InputFilter[] inputFilters;
    private InputFilter[] firstLineFilters;
    private int jamMode = 1;
    private View campaignContextView;
    private JammingToolboxFragment jammingToolboxFragment;
    private SuggestedCampaignFragment suggestedCampaignFragment;
    private AddCampaignFragment addCampaignFragment;
    private int bottomInset = 0;
    private boolean isChallengeShown = false;
    private String campaignId;
    private String pendingText = null;
    private String selectedBackground = "";
    private JammingToolboxResponse.FontObject selectedFont = null;
    private String pickerType = "";
    private boolean hasInputWarning = false;
    boolean isCollapsed = true;
    private ImageView attachmentView;
    private View emptyStateView;
    private View overlayView;
    /**
     * Watches the title field and shows the send button only when the first line is also filled
     * and within its syllable limit.
     */
    private TextWatcher strictTextWatcher = new TextWatcher() {

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Editable editable = JamFragment.this.binding.newJamTitleEditText.getText();
            Objects.requireNonNull(editable);
            editable.toString();
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        // Runs after every title edit, including edits made by setText.
        public void afterTextChanged(Editable s) {
            JamFragment.this.updateNudge(true, false);
            if (JamFragment.this.spellCheckFactory != null) {
                JamFragment.this.spellCheckFactory.dismissPopup();
            }
            // An edit during the send animation only cancels that animation. Visibility is left
            // unchanged until the next edit.
            if (JamFragment.this.binding.sendButton.isAnimating()) {
                JamFragment.this.binding.sendButton.cancelAnimation();
                return;
            }
            Editable text = JamFragment.this.binding.newJamTitleEditText.getText();
            Objects.requireNonNull(text);
            boolean areLinesFilled = false;
            if (!text.toString().isEmpty()) {
                Editable text2 = JamFragment.this.binding.jamEditLine.getText();
                Objects.requireNonNull(text2);
                areLinesFilled = !text2.toString().isEmpty();
            }
            // The send button only shows when both fields are filled and the line fits its syllable count.
            boolean showSendButton = areLinesFilled
                    && !Util.exceedsSyllables(JamFragment.this.binding.jamEditLine.getText(), JamFragment.this.isSecondStage() ? 7 : 5);
            // The tab indicator follows whether both fields are filled, even when the line is over
            // the syllable limit.
            JamFragment.this.setTabIndicatorVisible(areLinesFilled);
            if (showSendButton) {
                JamFragment.this.binding.sendButton.setVisibility(0);
                return;
            }
            JamFragment.this.binding.sendButton.setVisibility(8);
            // The activity is told each time the button is hidden, even if it was already gone.
            JamFragment.this.activity.onSendButtonHidden();
        }
    };
    /**
     * Validates the jam line as it is typed. Rejected edits are reverted to lastText, the text
     * captured just before the edit.
     */
    private TextWatcher haikuWatcher = new TextWatcher() {
        CharSequence lastText = "";

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Editable editable = JamFragment.this.binding.jamEditLine.getText();
            Objects.requireNonNull(editable);
            // This snapshot is what every revert below restores.
            this.lastText = editable.toString();
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable editable) {
            JamFragment.this.updateNudge(true, false);
            // Unchanged text, such as a span-only change or a setText with equal content, is
            // ignored. This stops the reverts below from looping.
            if (this.lastText.equals(editable.toString())) {
                return;
            }
            if (JamFragment.this.binding.sendButton.isAnimating()) {
                JamFragment.this.binding.sendButton.cancelAnimation();
            } else if (editable.length() <= 0) {
                JamFragment.this.binding.jamEditLine.setMaxLines(5);
                JamFragment.this.binding.jamEditLine.setSingleLine(false);
                JamFragment.this.binding.jamEditLine.requestFocus();
                JamFragment.this.binding.jamEditLine.setSelection(0);
                JamFragment.this.binding.sendButton.setVisibility(8);
                JamFragment.this.binding.wordCountText.setVisibility(8);
                JamFragment.this.binding.jamEditLine2.setVisibility(8);
                JamFragment.this.binding.jamEditLine3.setVisibility(8);
            } else {
                JamFragment.this.binding.jamEditLine2.setVisibility(8);
                JamFragment.this.binding.jamEditLine3.setVisibility(8);
                if (editable.length() > 0) {
                    JamFragment.this.binding.jamEditLine.setMaxLines(1);
                    JamFragment.this.binding.jamEditLine.setLines(1);
                }
                if (JamFragment.this.cardAnimator != null) {
                    JamFragment.this.cardAnimator.end();
                }
                // Only the last character is checked. Indexing length() - 1 is safe because this
                // branch runs only for non-empty text.
                if (JamScreenUtil.hasInvalidChars(String.valueOf(editable.charAt(editable.length() - 1)))) {
                    JamFragment jamFragment = JamFragment.this;
                    jamFragment.showAlertDialog(R.string.tip, jamFragment.isSecondStage() ? R.string.underscore_message_line2 : R.string.underscore_message_line1_3);
                    // Only an underscore is reverted. Other invalid characters just show the tip.
                    if (editable.toString().contains("_")) {
                        // The listener is detached around setText so the programmatic change does
                        // not re-enter this method. The same pattern is used for each rewrite
                        // below.
                        JamFragment.this.binding.jamEditLine.removeTextChangedListener(this);
                        JamFragment.this.binding.jamEditLine.setText(this.lastText);
                        JamFragment.this.binding.jamEditLine.addTextChangedListener(this);
                    }
                }
                if (JamScreenUtil.endsWithSeparator(editable)) {
                    JamFragment.this.binding.jamEditLine.removeTextChangedListener(this);
                    // A separator that completes a valid line is rejected. For one typed
                    // separator, "moon" plus "." has length 5, so the cursor goes to 4, the end of
                    // the restored "moon".
                    if (JamScreenUtil.matchesHaikuLine(editable, JamFragment.this.isSecondStage())) {
                        JamFragment.this.binding.jamEditLine.setText(this.lastText);
                        JamFragment.this.binding.jamEditLine.setSelection(editable.length() - 1);
                    } else {
                        // Otherwise a space is inserted before the trailing separator. For
                        // example, "moon." becomes "moon ." and the cursor moves to the end, 6.
                        JamFragment.this.binding.jamEditLine.setText(editable.insert(editable.length() - 1, " "));
                        JamFragment.this.binding.jamEditLine.setSelection(editable.length());
                    }
                    JamFragment.this.binding.jamEditLine.addTextChangedListener(this);
                }
                if (JamScreenUtil.hasNewline(editable)) {
                    JamFragment.this.showAlertDialog(R.string.tip, R.string.enter_button_message);
                    JamFragment.this.binding.jamEditLine.removeTextChangedListener(this);
                    JamFragment.this.binding.jamEditLine.setText(this.lastText.toString());
                    JamFragment.this.binding.jamEditLine.addTextChangedListener(this);
                }
                int missingSpaceIndex = JamScreenUtil.indexOfMissingSpace(editable);
                // Index 0 is never treated as a missing space.
                if (missingSpaceIndex > 0) {
                    JamFragment.this.binding.jamEditLine.removeTextChangedListener(this);
                    if (JamScreenUtil.matchesHaikuLine(editable, JamFragment.this.isSecondStage())) {
                        JamFragment.this.binding.jamEditLine.setText(this.lastText);
                        JamFragment.this.showAlertDialog(R.string.oops, R.string.cannot_add_periods);
                    } else {
                        // A space is inserted after the reported index and the cursor goes past
                        // it. For example, "a.b" with index 1 becomes "a. b" and the cursor moves
                        // to 3.
                        JamFragment.this.binding.jamEditLine.setText(editable.insert(missingSpaceIndex + 1, " "));
                        JamFragment.this.binding.jamEditLine.setSelection(missingSpaceIndex + 2);
                    }
                    JamFragment.this.binding.jamEditLine.addTextChangedListener(this);
                }
                if (JamScreenUtil.hasInnerSymbol(editable)) {
                    JamFragment.this.showAlertDialog(R.string.oops, R.string.no_special_chars);
                    JamFragment.this.binding.jamEditLine.removeTextChangedListener(this);
                    JamFragment.this.binding.jamEditLine.setText(this.lastText);
                    JamFragment.this.binding.jamEditLine.addTextChangedListener(this);
                }
                // Runs even after a revert, using the string of this edit.
                JamFragment.this.updateSendButtonVisibility(editable.toString());
            }
        }
    };
    private TextView.OnEditorActionListener editorActionListener = (textView, actionId, keyEvent) -> onLineEditorAction(textView, actionId, keyEvent);
    private TextView.OnEditorActionListener haikuEditorActionListener = (textView, actionId, keyEvent) -> onSubmitEditorAction(textView, actionId, keyEvent);
    private Runnable tapAnimationRunnable = () -> startTapAnimation();
    int iconWidth;
    int animationStartHeight;
    int heightOffset;
    int animationDuration = 400;
    int lineCount;
    int marginPx;

    private void initSpellCheckFactory() {
        SpellCheckAndProfaneFactoryBuilder factoryBuilder = new SpellCheckAndProfaneFactoryBuilder();
        factoryBuilder.setActivity(this.activity);
        factoryBuilder.setHaiku(this.haiku);
        factoryBuilder.setEditText(this.binding.jamEditLine);
        factoryBuilder.setSendButton(this.binding.sendButton);
        factoryBuilder.setOnSpellCheckAttachedListener(this);
        factoryBuilder.setCardView(this.binding.parentJamCard);
        factoryBuilder.setBackgroundView(this.binding.haikuBackground);
        Boolean bool = Boolean.FALSE;
        factoryBuilder.setCommentMode(bool);
        factoryBuilder.setEditMode(bool);
        factoryBuilder.setOnSendButtonStateChangeListener(this);
        this.spellCheckFactory = factoryBuilder.build();
    }

    /**
     * Restores every chip to its unselected look. The tag group must hold only Chip children or
     * the cast throws.
     */
    private void resetChips() {
        if (!hasDraftText()) {
            scheduleLayoutUpdate();
        }
        for (int i = 0; i < this.binding.tagGroup.getChildCount(); i++) {
            Chip chip = (Chip) this.binding.tagGroup.getChildAt(i);
            // The last chip is always styled dark, whatever campaign sits at that index.
            if (i == this.binding.tagGroup.getChildCount() - 1) {
                chip.setChipBackgroundColor(ContextCompat.getColorStateList(this.activity, R.color.black_27));
                chip.setTextColor(ContextCompat.getColor(this.activity, R.color.white));
            } else if (this.challenge == null || i >= this.chipCampaigns.size() || !isChallengeCampaign(this.chipCampaigns.get(i))) {
                chip.setChipBackgroundColor(ContextCompat.getColorStateList(this.activity, R.color.transparent));
                chip.setTextColor(ContextCompat.getColor(this.activity, R.color.gray_33));
            } else {
                chip.setChipBackgroundColor(ContextCompat.getColorStateList(this.activity, R.color.yellow_challenge));
            }
            chip.setChipStrokeColor(ContextCompat.getColorStateList(this.activity, R.color.black_CC));
            chip.postInvalidate();
            chip.setChecked(false);
        }
        this.binding.hyperLinkTextWhiteCard.setVisibility(8);
    }

    /**
     * A disposed CompositeDisposable disposes anything added to it, so a fresh one is created
     * before the timer is added.
     */
    private void schedulePaperPlaneAnimation() {
        if (this.delayedDisposables.isDisposed()) {
            this.delayedDisposables = new CompositeDisposable();
        }
        // Plays the animation 1.5 s later on the main thread, unless delayedDisposables is cleared
        // first.
        this.delayedDisposables.add(Completable.timer(1500L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(() -> playPaperPlaneAnimation()));
    }

    private void updateNudge(boolean animate, boolean immediate) {
        NudgeEffect nudge = this.nudgeEffect;
        if (nudge != null) {
            nudge.update(animate, immediate);
        }
    }

    private void focusInput() {
        showKeyboardFor(this.binding.newJamTitleEditText);
    }

    private void showFirstLineInput() {
        this.binding.author1View.setAvatarSize(57, 57);
        this.binding.author2View.setAvatarSize(57, 57);
        this.binding.author3View.setAvatarSize(57, 57);
        this.binding.newJamTitleEditText.setVisibility(0);
        this.binding.jamEditLine.setVisibility(0);
        this.binding.jamEditLine2.setVisibility(8);
        this.binding.jamEditLine3.setVisibility(8);
        this.binding.challengeIcon.setVisibility(8);
        this.binding.brandLogoIcon.setVisibility(8);
        this.binding.brandLogoIcon.setImageResource(0);
        this.binding.newJamTitleEditText.requestFocus();
        this.binding.inspireText.setTextColor(ContextCompat.getColor(this.activity, R.color.gray_33));
        this.binding.newJamTitleEditText.setText("");
        this.binding.jamEditLine.setText("");
        this.binding.jamEditLine2.setText("");
        this.binding.jamEditLine3.setText("");
        if (hasFeedContent()) {
            this.binding.wordCountText.setVisibility(8);
        }
        // The input type and first-line filters are applied together, and showAddToJamState
        // replaces both.
        this.binding.jamEditLine.setInputType(114689);
        this.binding.jamEditLine.setHint(this.activity.getResources().getString(R.string.jam_first_line_hint));
        // Clearing first cancels any pending Glide load into this view, so an older image cannot
        // land over the current profile.
        Glide.with(this.activity).clear(this.binding.author1View);
        this.binding.author1View.loadProfile(this.activity, AppStorage.getCurrentProfile(), 2, R.color.white, "Jam Screen");
        this.binding.profileUser1FavIcon.setVisibility(8);
        this.binding.profileUser1OnlineIcon.setVisibility(8);
        setFilters(this.firstLineFilters, this.binding.jamEditLine);
        this.binding.haikuBackground.clearColorFilter();
        // Records the white background on the view under the haiku_background key. It is set again
        // wherever the background is reset.
        this.binding.haikuBackground.setTag(R.id.haiku_background, "WhiteBackground");
        this.binding.parentJamCard.setCardBackgroundColor(ContextCompat.getColor(this.activity, R.color.white_card));
        // Auto-sizing is turned off first so that the fixed 20sp size set next takes effect.
        if (Build.VERSION.SDK_INT >= 26) {
            TextViewCompat.setAutoSizeTextTypeWithDefaults(this.binding.fakeText, 0);
            TextViewCompat.setAutoSizeTextTypeWithDefaults(this.binding.pendingJamFirstLineText, 0);
        }
        this.binding.fakeText.setTextSize(2, 20.0f);
        this.binding.pendingJamFirstLineText.setTextSize(2, 20.0f);
        this.binding.inspireText.setTextColor(ContextCompat.getColor(this.activity, R.color.gray_33));
        if (this.challenge != null) {
            // If bottomSheet is still null after showDjSheet, the next line throws
            // NullPointerException.
            if (this.bottomSheet == null) {
                showDjSheet();
            }
            this.bottomSheet.setChallengeState(false, "", hasDraftText() && isWorldChallenge(this.campaignName), false, false);
        }
        this.binding.author2View.clearColorFilter();
        applyTypefaces();
        setTitleHorizontalBias(20.0f);
    }

    /**
     * The binding can already be null here, so it is checked before use.
     */
    private void invalidateAndAnimate() {
        FragmentJamLegacyBinding fragmentJamLegacyBinding = this.binding;
        if (fragmentJamLegacyBinding != null) {
            fragmentJamLegacyBinding.profileUser1FavIcon.invalidate();
            this.binding.profileUser2FavIcon.invalidate();
        }
        if (isAdded()) {
            FragmentJamLegacyBinding currentBinding = this.binding;
            if (currentBinding != null && this.isActive && (currentBinding.jammingToolbarLayout.getVisibility() == 0 || this.activity.keyboardOpen)) {
                // A no-argument Handler binds to the calling thread's Looper, so this must run on
                // a thread that has one. The keyboard opens 300 ms later, and only while the
                // fragment is added and active and either the toolbar is visible or the keyboard
                // is already open.
                new Handler().postDelayed(() -> focusAndShowKeyboard(), 300L);
            }
        }
    }

    /**
     * chipCount must not exceed chipCampaigns.size(), plus one when the pencil chip is present, or
     * get() throws.
     */
    private void updateChipColors(int chipCount, boolean isDark) {
        Campaign chipCampaign;
        boolean hasPencil = false;
        // The pencil chip is recognised only by its text matching the your_topic string.
        if (this.binding.tagGroup.getChildAt(0) != null && ((Chip) this.binding.tagGroup.getChildAt(0)).getText().toString().equals(this.activity.getString(R.string.your_topic))) {
            hasPencil = true;
        }
        if (hasPencil) {
            Chip pencilChip = (Chip) this.binding.tagGroup.getChildAt(0);
            pencilChip.setChipBackgroundColor(ContextCompat.getColorStateList(this.activity, R.color.light_blue));
            pencilChip.setChipStrokeColor(ContextCompat.getColorStateList(this.activity, R.color.light_blue));
            pencilChip.setTextColor(ContextCompat.getColorStateList(this.activity, R.color.white));
            pencilChip.setChipIcon(ContextCompat.getDrawable(this.activity, R.drawable.ic_pencil_thick_white));
        }
        for (int i = hasPencil ? 1 : 0; i < chipCount; i++) {
            if (hasPencil) {
                // With the pencil chip at index 0, chips shift by one. For example, chipCount 4
                // maps chips 1 to 3 onto campaigns 0 to 2.
                chipCampaign = this.chipCampaigns.get(i - 1);
            } else {
                chipCampaign = this.chipCampaigns.get(i);
            }
            Chip chip = (Chip) this.binding.tagGroup.getChildAt(i);
            if (isChallengeCampaign(chipCampaign)) {
                chip.setChipBackgroundColor(ContextCompat.getColorStateList(this.activity, R.color.yellow_challenge));
            } else {
                chip.setChipBackgroundColor(ContextCompat.getColorStateList(this.activity, R.color.transparent));
            }
            if (isDark) {
                styleCampaignChip(chipCampaign, chip, R.color.white, R.color.white_50);
            } else {
                styleCampaignChip(chipCampaign, chip, R.color.black_33, R.color.black_CC);
            }
        }
    }

    private void showAddToJamState() {
        this.binding.author1View.setAvatarSize(57, 57);
        this.binding.author2View.setAvatarSize(57, 57);
        this.binding.author3View.setAvatarSize(57, 57);
        this.binding.pendingJamTitleText.setVisibility(0);
        tintBackground(true, R.color.black_33);
        setButtonTextColor(ContextCompat.getColor(this.activity, R.color.gray_33));
        this.binding.pendingJamFirstLineText.setVisibility(0);
        if (Build.VERSION.SDK_INT >= 26) {
            TextViewCompat.setAutoSizeTextTypeWithDefaults(this.binding.fakeText, 0);
            TextViewCompat.setAutoSizeTextTypeWithDefaults(this.binding.pendingJamFirstLineText, 0);
        }
        this.binding.fakeText.setTextSize(2, 20.0f);
        this.binding.pendingJamFirstLineText.setTextSize(2, 20.0f);
        this.binding.author1View.setVisibility(4);
        this.binding.author2View.setVisibility(4);
        this.binding.author2View.clearColorFilter();
        this.binding.challengeIcon.setVisibility(8);
        this.binding.jamEditLine.setVisibility(0);
        this.binding.jamEditLine2.setVisibility(8);
        this.binding.jamEditLine3.setVisibility(8);
        this.binding.brandLogoIcon.setVisibility(8);
        this.binding.brandLogoIcon.setImageResource(0);
        this.binding.jamEditLine.setText("");
        this.binding.jamEditLine2.setText("");
        this.binding.jamEditLine3.setText("");
        this.binding.pendingJamFirstLineText.setText("");
        this.binding.fakeText.setText("");
        this.binding.jamEditLine.setHint(R.string.add_to_this_jam);
        this.binding.jamEditLine.setInputType(98305);
        setFilters(this.inputFilters, this.binding.jamEditLine);
        // Mode 3 overrides the hint and filters set just above, so this block must stay after
        // them.
        if (this.jamMode == 3) {
            this.binding.author3View.setVisibility(4);
            this.binding.jamEditLine.setHint(R.string.finish_this_jam);
            setFilters(this.firstLineFilters, this.binding.jamEditLine);
        }
        this.binding.reportMenuIcon.setVisibility(0);
        this.binding.haikuBackground.clearColorFilter();
        this.binding.haikuBackground.setTag(R.id.haiku_background, "WhiteBackground");
        applyTypefaces();
    }

    private boolean isSelectable(Campaign candidate) {
        // A null candidate is not guarded here.
        return (isPaidChallengeCampaign(candidate) || isWorldChallenge(candidate.getChallengeId()) || isVotingCampaign(candidate)) ? false : true;
    }

    private boolean isChallengeCampaign(Campaign candidate) {
        // Empty ids on both sides never count as a match.
        if (this.challenge == null || candidate == null || TextUtils.isEmpty(candidate.getChallengeId()) || TextUtils.isEmpty(this.challenge.getId())) {
            return false;
        }
        return candidate.getChallengeId().equals(this.challenge.getId());
    }

    /**
     * Does nothing once the fragment is detached. setupViews runs before any view below is used.
     */
    private void populateViews(View view) {
        if (isAdded()) {
            setupViews();
            Glide.with(getBaseActivity()).load(R.drawable.shimmer_gray_lines).into(this.binding.shimmerIcon);
            Glide.with(getBaseActivity()).load(R.drawable.shimmer_gray_thumbnails).into(this.binding.shimmerGreyIcon);
            hideSecondaryViews();
            loadCampaignsFromStorage();
            showTopBar();
            showNewJamTitle();
            // Posted so the card layout is updated after the card has been laid out.
            this.binding.parentJamCard.post(() -> updateCardLayout());
            if (!hasFeedContent()) {
                if (!hasDraftText()) {
                    this.binding.leftEdgePeekingCard.setVisibility(0);
                }
                this.binding.rightEdgePeekingCard.setVisibility(0);
            }
            // A ready jam is submitted immediately, skipping the nudge, onboarding and restore
            // steps.
            if (isJamReady()) {
                submitJam(this.titleText, this.circleId, this.campaignId);
            } else {
                initNudgeEffect();
                markOnboardingComplete();
                // The branches are tried in order. Only the profiles branch restores without
                // making the card visible. The shimmer shows only when nothing else applies.
                if (this.presenter.canWriteLine()) {
                    this.binding.parentJamCard.setVisibility(0);
                    restoreDefaultJam();
                } else if (AppStorage.hasActiveJam()) {
                    this.binding.parentJamCard.setVisibility(0);
                    restoreDefaultJam();
                } else if (this.profiles.size() > 0) {
                    restoreDefaultJam();
                } else if (this.profileList.size() != 0 || !TextUtils.isEmpty(this.circleId)) {
                    this.binding.parentJamCard.setVisibility(0);
                    restoreDefaultJam();
                } else {
                    this.binding.shimmerViewContainer.setVisibility(0);
                    this.binding.shimmerViewContainer.startShimmer();
                    updateCircleState();
                }
            }
            // Checks for a pending keyboard request 1 s after the views are populated.
            view.postDelayed(() -> showKeyboardIfPending(), 1000L);
        }
    }

    /**
     * Both components are used as magnitudes, so direction is lost. For example, (-3, 4) and (3,
     * -4) both give about 53.13 degrees.
     */
    private double computeTiltAngle(Float x, Float y) {
        double angle = Math.toDegrees(Math.atan2((double) Math.abs(y.floatValue()), (double) Math.abs(x.floatValue())));
        if (angle > 90.0d) {
            return angle - 90.0d;
        }
        if (angle < -90.0d) {
            return angle + 90.0d;
        }
        return angle;
    }

}
