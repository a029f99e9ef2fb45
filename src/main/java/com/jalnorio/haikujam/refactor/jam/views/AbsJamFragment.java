/*
 * Drives the haiku writing card: a title field and up to three line fields whose watchers enforce
 * word, spacing and symbol rules, a card that can be dragged and thrown off screen, toolbox
 * styling, campaign chips, and challenge or promo cards laid over the card. showHaiku picks a
 * fresh jam (selectedIndex 1) or adding to one (2 or 3 by its line count), and that index,
 * isPublished and the style fields are state shared by the watchers, counters and sendJam.
 * onStubInflated must run first, binding the views and building the presenter and spell check
 * factory. Submitting runs submitJam, then the recipient sheet or the button animation, then
 * encodeImageAndSend and sendJam.
 */
package com.jalnorio.haikujam.refactor.jam.views;

import android.animation.ObjectAnimator;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.button.MaterialButton;
import com.jalnorio.haikujam.databinding.FragmentJamBinding;
import com.jalnorio.haikujam.refactor.billing.PaymentHandlingFragment;
import com.jalnorio.haikujam.refactor.jam.contracts.HeaderFragmentCallback;
import com.jalnorio.haikujam.refactor.jam.contracts.JamViewContract;
import com.jalnorio.haikujam.refactor.jam.presenters.JamPresenter;
import com.jalnorio.haikujam.refactor.modelresponse.Campaign;
import com.jalnorio.haikujam.refactor.modelresponse.Challenge;
import com.jalnorio.haikujam.refactor.modelresponse.Group;
import com.jalnorio.haikujam.refactor.modelresponse.Haiku;
import com.jalnorio.haikujam.refactor.modelresponse.JammingToolboxResponse;
import com.jalnorio.haikujam.refactor.spellcheck.views.SpellCheckAndProfaneFactory;
import io.reactivex.disposables.CompositeDisposable;
import java.util.ArrayList;
import java.util.List;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.model.AppStorage;
import com.jalnorio.haikujam.refactor.jam.JamScreenUtil;
import com.jalnorio.haikujam.utils.OnboardingUtils;
import com.jalnorio.haikujam.utils.Util;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import androidx.core.content.res.ResourcesCompat;
import com.google.gson.Gson;
import com.jalnorio.haikujam.refactor.customviews.JamLineEditText;
import com.jalnorio.haikujam.refactor.dictionary.ClickableTextView;
import com.jalnorio.haikujam.refactor.modelresponse.HaikuLine;
import com.jalnorio.haikujam.refactor.modelresponse.Profile;
import com.jalnorio.haikujam.refactor.spellcheck.views.SpellCheckAndProfaneFactoryBuilder;
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils;
import com.jalnorio.haikujam.utils.FontUtils;
import java.util.Objects;
import android.view.MotionEvent;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentTransaction;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.jalnorio.haikujam.refactor.utils.ViewUtils;
import com.jalnorio.haikujam.utils.KotlinUtils;
import java.util.concurrent.TimeUnit;
import android.animation.Animator;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.widget.ImageView;
import androidx.constraintlayout.widget.ConstraintSet;
import com.jalnorio.haikujam.utils.CustomTypefaceSpan;
import com.jalnorio.haikujam.utils.LocalProfiles;
import org.json.JSONObject;
import android.animation.ValueAnimator;
import android.os.Build;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.jalnorio.haikujam.refactor.utils.LogicalUtils;
import com.jalnorio.haikujam.utils.Base64Utils;
import kotlin.Unit;
import android.graphics.PorterDuff;
import android.text.style.UnderlineSpan;
import android.view.ViewGroup;
import com.jalnorio.haikujam.refactor.customviews.AnimatedJamButton;
import java.util.Random;
import androidx.core.graphics.drawable.DrawableCompat;
import com.jalnorio.haikujam.utils.MaxWordsFilter;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.core.widget.TextViewCompat;

/**
 * The spell check factory built in initSpellCheckFactory reports its attach events and send button
 * state changes back to this fragment through the two listener interfaces; the header callback
 * arrives through HeaderFragmentCallback.
 */
public abstract class AbsJamFragment extends PaymentHandlingFragment implements JamViewContract, SpellCheckAndProfaneFactory.OnSpellCheckAtachedListener, SpellCheckAndProfaneFactory.OnSendButtonStateChangeListener, HeaderFragmentCallback {

    /**
     * Window for the focusSubject debounce set up in onStubInflated. It is static, so one value
     * serves every instance of this fragment.
     */
    private static Long debounceDelayMs = 500L;
    /**
     * Set to true by warnIfChallengeEnding after the first short-time warning. While it is true,
     * removeTemporaryView leaves footerView in place instead of removing it.
     */
    public boolean isPaymentRequired;
    /**
     * Created in onStubInflated with this fragment as its view; the save calls in sendJam and the
     * line context for every spell check go through it.
     */
    public JamPresenter presenter;
    /**
     * Null until onStubInflated binds the inflated stub, which is why setInputLocked,
     * showLoadingShimmer, hideLoading and setOnboardingVisibility check it before touching any
     * view.
     */
    public FragmentJamBinding binding;
    public SpellCheckAndProfaneFactory spellCheckFactory;
    /**
     * Last line field that gained focus. handleFocusRequest and hideBottomSheet use it to put the
     * cursor back in the line the user was writing.
     */
    public View contentView;
    /**
     * Created in setupJammingToolbox and placed into the subclass's container; closeToolbox,
     * clearJamState and hideToolbox forward to it when it exists.
     */
    public JammingToolboxFragment jammingToolboxFragment;
    /**
     * Given only to the scroll view. It feeds the drag logic but never consumes the event, so the
     * scroll view still scrolls.
     */
    private View.OnTouchListener cardSwipeTouchListener;
    public String campaignTitle;
    public Challenge challenge;
    /**
     * Created lazily by scheduleOnboardingHint and kept, so a pending onboardingRunnable can be
     * removed before it is posted again.
     */
    private Handler handler;
    public Campaign campaign;
    private Runnable onboardingRunnable;
    /**
     * Loaded once from R.array.jam_bg_colors in initViews and kept for later binds.
     */
    public int[] backgroundColors;
    /**
     * Time of the last ACTION_UP in ms; onJamTouch compares it with the ACTION_DOWN time held in
     * campaignId to tell a tap from a drag.
     */
    long lastTapTime;
    float touchStartX;
    public Uri imageUri;
    float touchStartY;
    public Haiku haiku;
    float lastTouchX;
    float lastTouchY;
    /**
     * Recipient sheet created lazily by showDjSheet. Several methods call showDjSheet when it is
     * null before using it; the onboarding path in sendJam and bindHaiku use it directly.
     */
    public DJBottomSheetFragment bottomSheet;
    float dragDistance;
    /**
     * Length of the current drag vector, sqrt(dx² + dy²), which scales the card rotation in
     * onJamTouch.
     */
    double scaleFactor;
    /**
     * While non-null, handleFocusRequest does not show the keyboard; removeTemporaryView hides it
     * and drops it from contentLayout when no payment is required.
     */
    public View footerView;
    /**
     * While non-null, showCampaignChips leaves the chip group's visibility alone and
     * handleFocusRequest does not show the keyboard.
     */
    public View dialogView;
    public View loadingView;
    /**
     * Holds whichever overlay card was inflated last: the free challenge, paid challenge or
     * premium promo card. hideViews hides it, and handleFocusRequest keeps the keyboard down while
     * it is visible.
     */
    public View challengeCard;
    /**
     * Created once in bindHaiku to pulse the first line's alpha between 0.5 and 1 without end; the
     * first line watcher ends it on the first edit that gets past its early returns.
     */
    public ObjectAnimator fadeAnimator;
    public Campaign selectedCampaign;
    public View.OnTouchListener touchListener;
    /**
     * Id of a campaign to reselect when refreshCampaignChips rebuilds the chips; null or empty
     * means no id to match.
     */
    public String selectedCampaignId;
    /**
     * Built in setupInputFilters. firstLineFilters and titleFilters go on firstLineEdit,
     * bodyFilters on secondLineEdit and nameFilters on thirdLineEdit; applySoloState and
     * resetToNewJam switch the solo mode of each word filter.
     */
    public InputFilter[] firstLineFilters;
    public InputFilter[] bodyFilters;
    public InputFilter[] nameFilters;
    public MaterialButton paidChallengeButton;
    public InputFilter[] titleFilters;
    public Group group;
    /**
     * Size passed for both dimensions of all three profile avatars in showFirstLineMode and
     * showAddLineMode.
     */
    private int profileImageSize = 57;
    /**
     * Set once a rightward drag passes 2 px; after that the card keeps following the finger even
     * when the drag turns steep. Cleared on both ACTION_DOWN and ACTION_UP.
     */
    public boolean dragStarted = false;
    /**
     * Minimum horizontal drag in px before onJamTouch moves the card; at 0, any non-zero
     * horizontal movement qualifies.
     */
    public int currentIndex = 0;
    /**
     * Resting x of the card: 20 dp from onStubInflated, then the card's left edge on each
     * ACTION_DOWN when that edge is not 0. The snap-back and return animations put the card back
     * here.
     */
    public Float horizontalMargin = 0f;
    /**
     * Finger y minus card y at ACTION_DOWN, so a move keeps the same grab point on the card
     * vertically.
     */
    public Float swipeStartY = 0f;
    /**
     * Resting y of the card, taken from its top on each ACTION_DOWN and on a snap-back.
     */
    public Float originalY = 0f;
    /**
     * Finger x minus card x at ACTION_DOWN; onJamTouch uses it as the horizontal grab offset when
     * it moves the card.
     */
    public Float rotationAngle = 0f;
    /**
     * Holds the ACTION_DOWN time in ms, from which onJamTouch measures press length and drag
     * speed. It stays null until the first ACTION_DOWN, and ACTION_UP unboxes it, so a down event
     * must come first.
     */
    public Long campaignId;
    /**
     * Returned by isWordLimitEnabled; true turns on the three-line solo flow with its per-line
     * word caps and saveSoloJam. applySoloState sets it, and showFirstLineMode, resetToNewJam,
     * startNextJam and a challenge campaign in bindCampaign clear it.
     */
    public boolean isPublished;
    /**
     * URL of the selected pattern when onPatternSelected gets a tag, and empty after a non-tag
     * pattern.
     */
    public String backgroundImageTag;
    /**
     * True after sendJam when at least one individual user, not a group, was picked as recipient.
     */
    public boolean hasFriendRecipients;
    /**
     * Index into campaigns for the suggestion lookups; -1 or a value past the end makes them
     * return empty strings.
     */
    public int challengeIndex;
    /**
     * Background sent with the jam: the value from Util.saveBitmap for a remote image, or the
     * Base64 string set by onEncodedImageReady. Solid colours, campaigns and clearBackgroundImage
     * reset it to null.
     */
    public String backgroundImage = null;
    /**
     * Set by onJamSubmitted. While true the rating and promo prompts stay off, the retryCount
     * trigger in shouldShowChallengePrompt does not apply, and resetJam cancels the last jam
     * before showing a fresh card.
     */
    public boolean isEditEnabled;
    /**
     * Hex font colour picked in the toolbox, or empty; when set it also tints the solo avatar in
     * place of the white or light blue default.
     */
    public String accentColor;
    /**
     * Campaign colour hex, or empty. sendJam reads its length, so it must never be null.
     */
    public String backgroundColor = "";
    /**
     * Solid colour chosen in the toolbox; sendJam prefers it over backgroundColor when non-empty.
     * applyCompletedJamColors and clearJamState empty it, and a colour campaign sets it to null.
     */
    public String secondaryBackgroundColor;
    public int selectedIndex = 1;
    /**
     * Source of the background image for analytics: 1 for camera, 2 for gallery, and -1 after any
     * other choice or clearJamState.
     */
    public int jamOrder;
    /**
     * Pattern name from a tag pattern, empty otherwise; sendJam passes it to the presenter and the
     * analytics properties.
     */
    public String hashtag;
    /**
     * URL of the last remote image choice. The remote image callback keeps its bitmap only while
     * this is non-empty, so any later local image, pattern or colour choice makes a load still in
     * flight discard its result.
     */
    public String backgroundKey = "";
    /**
     * Font set by applyFont when it is called with shouldApplyFont true, and cleared by any call
     * with false; sendJam and the font analytics read it.
     */
    public JammingToolboxResponse.FontObject font;
    /**
     * Mirrors the last setInputLocked argument; updateBottomPanel keeps the bottom container
     * hidden while it is true.
     */
    public boolean canSubmit;
    /**
     * Latest soft keyboard height from observeKeyboardHeight, seeded from the keyboard_height
     * preference in initViews.
     */
    public int keyboardHeight = 0;
    public int haikuIndex;
    /**
     * Source for getMatchingSuggestion and getSuggestedHaikuId, indexed by challengeIndex and then
     * haikuIndex.
     */
    public ArrayList<Campaign> campaigns = new ArrayList<>();
    public boolean pendingSend;
    /**
     * List that refreshCampaignChips rebuilds the chip row from.
     */
    public List<Campaign> campaignList;
    /**
     * Campaigns behind the chip row, rebuilt by showCampaignChips. updateTagChips maps chip
     * positions onto this list, so it must be non-null before a chip is tapped.
     */
    public List<Campaign> availableCampaigns;
    /**
     * Counts down on the paid challenge card, updating its timer text each second; hideViews
     * cancels it.
     */
    public CountDownTimer challengeTimer;
    /**
     * Gate for the challenge prompt: shouldShowChallengePrompt turns it on, and showing either
     * challenge card or hiding the card through hideViews turns it off.
     */
    public boolean isTimerRunning;
    /**
     * Last paid flag given to bindCampaign; refreshCampaignChips passes it back as the active
     * argument of updateTagChips.
     */
    boolean fontPremium= true;
    /**
     * Amount fitHaikuTextToView shrinks the text by on each step: one sp in whole pixels.
     */
    public int textSizeStep;
    public boolean paymentPending;
    protected boolean isInteractionBlocked;
    /**
     * Campaign to reselect in refreshCampaignChips; while it is set, updateTagChips is called with
     * onLine false, so no campaign is re-bound from resetJamCard.
     */
    Campaign pendingCampaign  = null;
    int pendingLinePosition = -1;
    boolean isDragging;
    /**
     * Screen label passed to setProfile for the avatar views and used as the label's path.
     */
    String screenName ="Jam Screen";
    /**
     * Counter for the challenge prompt: each new jam adds one, bindCampaign sets 2 before a
     * payment card, and showing a challenge card sets 4. shouldShowChallengePrompt fires when it
     * equals exactly 3 outside edit mode.
     */
    public int retryCount = 0;
    private PublishSubject<Integer> focusSubject = PublishSubject.create();
    /**
     * Attached to firstLineEdit. It snapshots the text before each edit so a rejected edit can be
     * put back, and it removes itself around every setText so the replacement text does not run
     * these checks a second time.
     */
    private TextWatcher firstLineTextWatcher = new TextWatcher() {

        // Text before the current edit, taken from the field in beforeTextChanged; every revert
        // below restores it.
        CharSequence previousText = "";

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            previousText = binding.firstLineEdit.getText().toString();
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

            if(previousText.equals(editable.toString())){
                return;
            }

            // Any edit while the send button is animating resets the button and ends this pass;
            // the checks run again on the next edit.
            if(binding.submitButton.isAnimating()){
                binding.submitButton.reset();
                return;
            }
            // Emptied first line: it is reopened as a multi-line field, and in solo mode turned
            // straight back into a one-line field with a Next action. The submit button hides and
            // the cursor returns to the start.
            if (editable.length() <= 0) {
                binding.firstLineEdit.setMaxLines(5);
                binding.firstLineEdit.setSingleLine(false);
                if (TextUtils.isEmpty(binding.firstLineEdit.getText().toString()) && isWordLimitEnabled()) {
                    binding.firstLineEdit.setMaxLines(1);
                    binding.firstLineEdit.setLines(1);
                    binding.firstLineEdit.setSingleLine(true);
                    binding.firstLineEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                    binding.countText.setVisibility(View.GONE);
                }
                binding.firstLineEdit.requestFocus();
                binding.firstLineEdit.setSelection(0);
                binding.submitButton.setVisibility(View.GONE);
                if (!OnboardingUtils.INSTANCE.isOnboardingActive(true)) {

                    if(!isWordLimitEnabled()){
                        binding.badgeText.setVisibility(View.GONE);
                    } else if (TextUtils.isEmpty(binding.secondLineEdit.getText().toString()) && TextUtils.isEmpty(binding.thirdLineEdit.getText().toString())) {
                        binding.badgeText.setVisibility(View.GONE);
                    } else {
                        binding.badgeText.setText(activity.getResources().getString(R.string.word_counter_left, 5));
                        binding.badgeText.setVisibility(View.VISIBLE);
                    }


                    if (TextUtils.isEmpty(binding.secondLineEdit.getText().toString()) && TextUtils.isEmpty(binding.thirdLineEdit.getText().toString())) {
                        binding.secondLineEdit.setVisibility(View.GONE);
                        binding.thirdLineEdit.setVisibility(View.GONE);

                    }

                } else {
                    if (AppStorage.getBooleanPref("first_line_written", false) && AppStorage.getBooleanPref("first_second_line_added", false)) {
                        binding.badgeText.setText(activity.getResources().getString(R.string.word_counter_left, 5));
                    } else if (AppStorage.getBooleanPref("first_line_written", false) && !AppStorage.getBooleanPref("first_second_line_added", false)) {
                        binding.badgeText.setText(activity.getResources().getString(R.string.word_counter_left, 7));
                    } else {
                        binding.badgeText.setText(activity.getResources().getString(R.string.word_counter_left, 5));
                    }
                }

                return;
            } else if (isWordLimitEnabled() && selectedIndex == 1) {
                binding.secondLineEdit.setVisibility(View.VISIBLE);
            } else if (TextUtils.isEmpty(binding.secondLineEdit.getText().toString()) && TextUtils.isEmpty(binding.thirdLineEdit.getText().toString())) {
                binding.secondLineEdit.setVisibility(View.GONE);
                binding.thirdLineEdit.setVisibility(View.GONE);
            }


            if (editable.length() > 0) {
                binding.firstLineEdit.setMaxLines(1);
                binding.firstLineEdit.setLines(1);
                binding.countText.setVisibility(View.GONE);

                if(isWordLimitEnabled()) {
                    binding.firstLineEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                }
            }

            // The first edit that gets this far stops the pulse started in bindHaiku.
            if (fadeAnimator != null) fadeAnimator.end();

            if (JamScreenUtil.hasInvalidChars(String.valueOf(editable.charAt(editable.length() - 1)))) {
                showMessageDialog(R.string.tip, isEditModeTwo() ? R.string.underscore_message_line2 : R.string.underscore_message_line1_3);
                if (editable.toString().contains("_")) {
                    binding.firstLineEdit.removeTextChangedListener(this);
                    binding.firstLineEdit.setText(previousText);
                    binding.firstLineEdit.addTextChangedListener(this);
                }
            }

            // A separator typed at the end: when matchesHaikuLine accepts the text the edit is
            // undone with the cursor one before the end; otherwise a space goes in before the last
            // character, so text of length 4 gets the space at index 3 and the cursor moves to 5,
            // the new end.
            if (JamScreenUtil.endsWithSeparator(editable)) {
                binding.firstLineEdit.removeTextChangedListener(this);
                if (JamScreenUtil.matchesHaikuLine(editable, isEditModeTwo())) {
                    binding.firstLineEdit.setText(previousText);
                    binding.firstLineEdit.setSelection(previousText.length() - 1);
                } else {
                    binding.firstLineEdit.setText(editable.insert(editable.length() - 1, " "));
                    binding.firstLineEdit.setSelection(editable.length());
                }
                binding.firstLineEdit.addTextChangedListener(this);
            }

            // A newline is never kept: the tip explains the Enter key and the text returns to its
            // value before the edit.
            if (JamScreenUtil.hasNewline(editable)) {
                showMessageDialog(R.string.tip, R.string.enter_button_message);
                binding.firstLineEdit.removeTextChangedListener(this);
                binding.firstLineEdit.setText(previousText.toString());
                binding.firstLineEdit.addTextChangedListener(this);
            }


            // A positive index from indexOfMissingSpace means a space is needed after it; 0 or
            // less means none. When matchesHaikuLine accepts the text the edit is undone with a
            // no-periods message; otherwise for index 3 a space goes in at 4 and the cursor lands
            // at 5, just past it.
            int index = JamScreenUtil.indexOfMissingSpace(editable);
            if (index > 0) {
                binding.firstLineEdit.removeTextChangedListener(this);
                if (JamScreenUtil.matchesHaikuLine(editable, isEditModeTwo())) {
                    binding.firstLineEdit.setText(previousText);
                    showMessageDialog(R.string.oops, R.string.cannot_add_periods);
                } else {
                    binding.firstLineEdit.setText(editable.insert(index + 1, " "));
                    binding.firstLineEdit.setSelection(index + 2);
                }

                binding.firstLineEdit.addTextChangedListener(this);
            }

            // hasInnerSymbol rejects the whole edit: the message shows and the text from before
            // the edit is restored.
            if (JamScreenUtil.hasInnerSymbol(editable)) {
                showMessageDialog(R.string.oops, R.string.no_special_chars);
                binding.firstLineEdit.removeTextChangedListener(this);
                binding.firstLineEdit.setText(previousText);
                binding.firstLineEdit.addTextChangedListener(this);
            }

            // Refreshes the line indicator, the submit button and the badge; the limit used is 7
            // words in edit mode two and 5 otherwise.
            updateWordCounter(editable.toString());
        }
    };
    private TextWatcher secondLineWatcher = new TextWatcher() {
        CharSequence previousText = "";

        @Override public void beforeTextChanged(CharSequence charSequence, int i, int i1,
                                                int i2) {
            previousText = binding.thirdLineEdit.getText().toString();
        }

        @Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override public void afterTextChanged(Editable editable) {
            // Each edit feeds focusSubject, so once 500 ms pass without further edits or drags the
            // subclass's disableSendButton runs.
            publishZeroPosition();

            if(binding.submitButton.isAnimating()){
                binding.submitButton.reset();
                return;
            }
            if (editable.length() <= 0) {
                binding.secondLineEdit.requestFocus();
                binding.secondLineEdit.setSelection(binding.secondLineEdit.getText().length());
                updateWordCounter();
                return;
            } else {

                binding.thirdLineEdit.setMaxLines(1);
                binding.thirdLineEdit.setLines(1);
            }

            if (editable.length() > 0 && JamScreenUtil.hasInvalidChars(String.valueOf(editable.charAt(editable.length() - 1)))) {
                showMessageDialog(R.string.tip, R.string.underscore_message_line1_3);

                if (editable.toString().contains("_")) {
                    binding.thirdLineEdit.removeTextChangedListener(this);
                    binding.thirdLineEdit.setText(previousText);
                    binding.thirdLineEdit.addTextChangedListener(this);
                }
            }

            if (editable.length() > 0 && JamScreenUtil.endsWithSeparator(editable)) {
                binding.thirdLineEdit.removeTextChangedListener(this);
                if (JamScreenUtil.matchesHaikuLine(editable, false)) {
                    binding.thirdLineEdit.setText(previousText);
                    binding.thirdLineEdit.setSelection(previousText.length() - 1);
                } else {
                    binding.thirdLineEdit.setText(editable.insert(editable.length() - 1, " "));
                    binding.thirdLineEdit.setSelection(editable.length());
                }
                binding.thirdLineEdit.addTextChangedListener(this);
            }

            int spaceEditText = JamScreenUtil.indexOfMissingSpace(editable);
            if (spaceEditText > 0) {
                binding.thirdLineEdit.removeTextChangedListener(this);
                if (JamScreenUtil.matchesHaikuLine(editable, false)) {
                    binding.thirdLineEdit.setText(previousText);
                    showMessageDialog(R.string.oops, R.string.cannot_add_periods);
                } else {
                    binding.thirdLineEdit.setText(editable.insert(spaceEditText + 1, " "));
                    binding.thirdLineEdit.setSelection(spaceEditText + 2);
                }
                binding.thirdLineEdit.addTextChangedListener(this);
            }

            if (JamScreenUtil.hasInnerSymbol(editable)) {
                showMessageDialog(R.string.oops, R.string.no_special_chars);

                binding.thirdLineEdit.removeTextChangedListener(this);
                binding.thirdLineEdit.setText(previousText);
                binding.thirdLineEdit.addTextChangedListener(this);
            }
            boolean shouldStopCountes = Util.exceedsWordLimit(editable.toString(),5);

            binding.submitButton.setVisibility(!shouldStopCountes?View.VISIBLE:View.GONE);
            binding.badgeText.setVisibility(View.VISIBLE);

            if(binding.thirdLineEdit.getText().toString().length() > 0){
                updateThirdLineWordCounter();
            }
        }
    };
    /**
     * Attached to titleEdit. It does not validate the title; it only decides whether the submit
     * button and the line indicator show.
     */
    private TextWatcher bodyWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            String previousText = binding.titleEdit.getText().toString();
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Typing in the title closes any spelling popup first.
            if(spellCheckFactory != null) spellCheckFactory.dismissPopup();
            if(binding.submitButton.isAnimating()){
                binding.submitButton.reset();
                return;
            }
            // Submit needs a non-empty title and a non-empty first line within the word limit, 7
            // in edit mode two and 5 otherwise; a 6-word first line with a title shows it in mode
            // two and hides it elsewhere.
            boolean isBodyTextEmpty = binding.titleEdit.getText().toString().isEmpty();
            boolean enableSubmit = false;
            if (!isBodyTextEmpty && !binding.firstLineEdit.getText().toString().isEmpty()) {
                enableSubmit = !Util.exceedsWordLimit(binding.firstLineEdit.getText(),isEditModeTwo()?7:5);
            }
            showLineIndicator(!isBodyTextEmpty && !binding.firstLineEdit.getText().toString().isEmpty());
            // Hiding the button is reported to the activity through onSendButtonHidden; showing it
            // is not reported.
            if(enableSubmit){
                binding.submitButton.setVisibility(View.VISIBLE);
            }else{
                binding.submitButton.setVisibility(View.GONE);
                activity.onSendButtonHidden();
            }

        }
    };


    private TextWatcher counterWatcher = new TextWatcher() {

        CharSequence previousText = "";

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            previousText = binding.secondLineEdit.getText().toString();
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if(previousText.equals(editable.toString())) return;

            if(binding.submitButton.isAnimating()){
                binding.submitButton.reset();
                return;
            }
            if (editable.length() <= 0 && TextUtils.isEmpty(binding.thirdLineEdit.getText().toString())) {
                binding.firstLineEdit.requestFocus();
                binding.firstLineEdit.setSelection(binding.firstLineEdit.getText().length());
                binding.thirdLineEdit.setVisibility(View.GONE);

                updateWordCounter(binding.firstLineEdit.getText().toString());
                return;
            }else{
                if(isWordLimitEnabled()) {
                    binding.thirdLineEdit.setVisibility(View.VISIBLE);
                }else{
                    binding.thirdLineEdit.setVisibility(View.GONE);
                }
            }

            binding.secondLineEdit.setMaxLines(1);
            binding.secondLineEdit.setLines(1);

            if (editable.length() > 0 && JamScreenUtil.hasInvalidChars(String.valueOf(editable.charAt(editable.length() - 1)))) {
                showMessageDialog(R.string.tip, R.string.underscore_message_line2);

                if (editable.toString().contains("_")) {
                    binding.secondLineEdit.removeTextChangedListener(this);
                    binding.secondLineEdit.setText(previousText);
                    binding.secondLineEdit.addTextChangedListener(this);
                }
            }

            if (editable.length() > 0 && JamScreenUtil.endsWithSeparator(editable)) {
                binding.secondLineEdit.removeTextChangedListener(this);
                if (JamScreenUtil.matchesHaikuLine(editable, true)) {
                    binding.secondLineEdit.setText(previousText);
                    binding.secondLineEdit.setSelection(previousText.length() - 1);
                } else {
                    binding.secondLineEdit.setText(editable.insert(editable.length() - 1, " "));
                    binding.secondLineEdit.setSelection(editable.length());
                }
                binding.secondLineEdit.addTextChangedListener(this);
            }

            int spaceEditText = JamScreenUtil.indexOfMissingSpace(editable);
            if (spaceEditText > 0) {
                binding.secondLineEdit.removeTextChangedListener(this);
                if (JamScreenUtil.matchesHaikuLine(editable, true)) {
                    binding.secondLineEdit.setText(previousText);
                    showMessageDialog(R.string.oops, R.string.cannot_add_periods);
                } else {
                    binding.secondLineEdit.setText(editable.insert(spaceEditText + 1, " "));
                    binding.secondLineEdit.setSelection(spaceEditText + 2);
                }
                binding.secondLineEdit.addTextChangedListener(this);
            }

            if (JamScreenUtil.hasInnerSymbol(editable)) {
                showMessageDialog(R.string.oops, R.string.no_special_chars);
                binding.secondLineEdit.removeTextChangedListener(this);
                binding.secondLineEdit.setText(previousText);
                binding.secondLineEdit.addTextChangedListener(this);
            }

            binding.badgeText.setVisibility(View.VISIBLE);

            if(binding.secondLineEdit.getText().toString().length() > 0){
                updateWordCounter();
            }else{
                binding.submitButton.setVisibility(View.GONE);
            }
        }
    };
    // Backspace on an empty line moves the focus back to the previous line
    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int i, KeyEvent keyEvent) {
            if (i == KeyEvent.KEYCODE_DEL) {
                if (view instanceof EditText && TextUtils.isEmpty(((EditText) view).getText())) {
                    switch (view.getId()) {
                        case R.id.jam_edit_line_et:
                            if (TextUtils.isEmpty(binding.firstLineEdit.getText().toString()) && isWordLimitEnabled()) {
                                binding.firstLineEdit.setMaxLines(1);
                                binding.firstLineEdit.setLines(1);
                                binding.firstLineEdit.setSingleLine(true);
                            }
                            break;
                        case R.id.jam_edit_line_et_2:
                            if (TextUtils.isEmpty(binding.thirdLineEdit.getText())) {
                                binding.firstLineEdit.requestFocus();
                                binding.firstLineEdit.setSelection(binding.firstLineEdit.getText().length());
                                binding.thirdLineEdit.setVisibility(View.GONE);
                                updateWordCounter(binding.firstLineEdit.getText().toString());

                            }
                            break;
                        case R.id.jam_edit_line_et_3:
                            binding.secondLineEdit.requestFocus();
                            binding.secondLineEdit.setSelection(binding.secondLineEdit.getText().length());
                            updateWordCounter();
                            break;
                    }
                }
            }


            // Returning false leaves the key event to the field's own handling as well.
            return false;
        }
    };
    /**
     * Shared by the three line fields; onLineEditorAction tells them apart by view id.
     */
    private TextView.OnEditorActionListener lineActionListener = (v, actionId, event) -> onLineEditorAction(v, actionId, event);

    /**
     * True only after a tag pattern flagged as a red background; shouldShowUpgradeHint treats it
     * as a premium choice.
     */
    private boolean hasCustomBackground = false;
    private boolean highlighted = false;
    /**
     * Set by switchLineFocus when it has just requested a spelling check for the first line;
     * checkSpelling skips its calls until resumeSpellCheck clears it one second later.
     */
    private boolean isSendPending = false;
    private TextView.OnEditorActionListener editorActionListener = (textView, i, keyEvent) -> onJamEditorAction(textView, i, keyEvent);
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Takes the debounced focusSubject values. The value itself is ignored, and errors and
     * completion do nothing.
     */
    private Observer<Integer> focusObserver = new Observer<Integer>() {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
        }

        @Override
        public void onNext(Integer viewId) {
            disableSendButton();
        }
    };
    /**
     * True when the font just picked is premium; shouldShowUpgradeHint reads it.
     */
    private boolean isAttached = false;
    /**
     * Target for a continued haiku's background image in bindHaiku. The bitmap is used only if the
     * current haiku still has an image URL when it arrives, so a result that lands after a switch
     * to a fresh jam or to a haiku without an image is dropped. A failed load falls back to the
     * purple background; both paths switch to white text.
     */
    private final Target backgroundTarget = new CustomTarget<Bitmap>() {
        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {

        }

        @Override
        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
            if (haiku != null && haiku.getImageUrl() != null && haiku.getImageUrl().length() > 0) {
                binding.menuIcon.setColorFilter(0x66000000);
                binding.menuIcon.setImageBitmap(resource);
                binding.menuIcon.setTag(R.id.haiku_background, null);
                applyWhiteTheme();
            }
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {

            super.onLoadFailed(errorDrawable);
            binding.menuIcon.setBackgroundColor(ContextCompat.getColor(activity, R.color.jam_bg_purple));
            binding.menuIcon.setTag(R.id.haiku_background, null);

            applyWhiteTheme();
        }
    };
    /**
     * Target for a campaign's random image in bindCampaign, cleared before each campaign binds.
     * The bitmap is applied only while the activity is alive and a campaign is still set, and it
     * resets backgroundImage and backgroundKey so no earlier custom image stays in those fields.
     */
    private Target campaignImageTarget = new CustomTarget<Bitmap>() {
        @Override
        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
            if (activity != null && !activity.isFinishingOrDestroyed() && campaign != null) {
                backgroundImage = null;
                backgroundKey = "";
                binding.menuIcon.setImageBitmap(bitmap);
                binding.dateText.setTextColor(Color.WHITE);
            }
        }

        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {

        }
    };
    float scaleDelta;
    int pxPerSp = 0;
    int screenWidth = 0;
    int itemWidth = 0;
    int horizontalPadding = 0;
    /**
     * Screen width minus the 20 dp margin on both sides, set in onStubInflated: a 1080 px screen
     * at density 3 gives 1080 - 120 = 960. Campaign images are requested as a square of this size.
     */
    private int contentWidth = 0;

    int maxTextSize = 0;
    int minTextSize = 0;
    public String haikuId;
    public int[] wordCounts;
    public View overlayView;
    public boolean jamStarted = false;
    public Long startTime = System.currentTimeMillis();
    public boolean keyboardVisible = false;
    public String draftText = "";
    public boolean isEditMode = false;
    public String challengeTag = "";
    public boolean isCampaignJam = false;
    public String textColor = "";
    public String campaignTag = "";
    public int backgroundIndex = 0;
    public int selectedFontIndex = -1;
    public String backgroundUrl = "";
    public JammingToolboxResponse.FontObject selectedFont = null;
    public boolean fontChanged = false;
    public int lineCount = 0;
    public boolean campaignsLoaded = false;
    public List<Campaign> activeCampaigns = new ArrayList<>();
    public List<Campaign> featuredCampaigns = new ArrayList<>();
    public CountDownTimer countDownTimer = null;
    public boolean timerRunning = false;
    public boolean isSharing = false;
    public boolean isSaving = false;
    protected boolean isReadOnly = false;
    /**
     * Factor in onJamTouch's rotation formula: the tilt is 0.3 times the swipe angle per card
     * height of drag.
     */
    float dimAlpha = 0.3f;
    int itemHeight = 0;
    public boolean isEditingLocked;
    public int touchSlop = 0;
    public boolean isPremium;
    /**
     * Card x minus its resting x at ACTION_UP; more than 2 px either way counts as a drag.
     */
    float swipeOffset;
    boolean isSwiping;

    /**
     * Where the dragged card's y sits relative to its resting y during a move.
     */
    float deltaTouchY;

    /**
     * Where the dragged card's x sits relative to its resting x during a move; negative is to the
     * left of it.
     */
    float deltaTouchX;
    // how much steeper than horizontal a drag may be and still move the card
    float directionRatio; // for calculating durations between start and end on swipe
    /**
     * Card y minus its resting y at ACTION_UP.
     */
    float touchDownY;
    public     String                            challengeTitle;
    public     int                               currentState = 0;
    public     int                               selectedPosition;
    public     boolean                           soloMode;
    public boolean isCompleted;
    public boolean friendsOnly;

    /**
     * Must run before bindTouchListeners, which attaches these two fields; initViews keeps that
     * order. touchSlop is read from ViewConfiguration only while it is still 0.
     */
    private void initTouchListeners() {
        if (touchSlop == 0) {
            touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        }
        touchListener = (v, event) -> onEditFieldTouch(v, event);
        cardSwipeTouchListener = (v, event) -> onTouchIgnored(v, event);
    }

    /**
     * Stores a local copy of the onboarding haiku under spName as JSON: the lines already in haiku
     * plus the user's new line from firstLineEdit, each with user id, name and thumbnail, titled
     * with hintText. The own profile must be non-null. The line two and line three keys need haiku
     * to hold at least one and two lines; any other key stores an empty line array.
     */
    private void saveHaikuToStorage(String spName) {

        Haiku localHaiku = new Haiku();

        String author, userId, haikuLine, userImage;
        HaikuLine[] lines;
        lines = new HaikuLine[0];

        // The key decides how many earlier lines are copied: none for line one, one for line two
        // and two for line three.
        switch (spName) {

            case "LINE_ONE_ONB_PENDING_JAM":

                lines = new HaikuLine[1];

                userId = AppStorage.getUserId();
                author = AppStorage.getUsername();
                haikuLine = Objects.requireNonNull(binding.firstLineEdit.getText()).toString();
                userImage = AppStorage.getOwnProfile().getThumbnailImage();
                lines[0] = new HaikuLine(userId, author, haikuLine, userImage);
                break;

            case "LINE_TWO_ONB_PENDING_JAM":

                lines = new HaikuLine[2];

                lines[0] = new HaikuLine(
                        haiku.getLines()[0].userId,
                        haiku.getLines()[0].author,
                        haiku.getLines()[0].line,
                        haiku.getLines()[0].userThumbnail
                );

                userId = AppStorage.getUserId();
                author = AppStorage.getUsername();
                haikuLine = Objects.requireNonNull(binding.firstLineEdit.getText()).toString();
                userImage = AppStorage.getOwnProfile().getThumbnailImage();
                lines[1] = new HaikuLine(userId, author, haikuLine, userImage);
                break;

            case "LINE_THREE_ONB_PENDING_JAM":

                lines = new HaikuLine[3];

                lines[0] = new HaikuLine(
                        haiku.getLines()[0].userId,
                        haiku.getLines()[0].author,
                        haiku.getLines()[0].line,
                        haiku.getLines()[0].userThumbnail
                );

                lines[1] = new HaikuLine(
                        haiku.getLines()[1].userId,
                        haiku.getLines()[1].author,
                        haiku.getLines()[1].line,
                        haiku.getLines()[1].userThumbnail
                );

                userId = AppStorage.getUserId();
                author = AppStorage.getUsername();
                haikuLine = Objects.requireNonNull(binding.firstLineEdit.getText()).toString();
                userImage = AppStorage.getOwnProfile().getThumbnailImage();
                lines[2] = new HaikuLine(userId, author, haikuLine, userImage);
                break;
        }

        localHaiku.setTitle(binding.hintText.getText().toString());
        localHaiku.setLines(lines);

        AnalyticsUtils.logOnboardingHaikuWritten(lines,
                binding.hintText.getText().toString());

        AppStorage.setStringPref(spName, new Gson().toJson(localHaiku));


    }

    private void onFirstLineFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            contentView = v;
            if (spellCheckFactory != null) {
                spellCheckFactory.setJamLines(binding.firstLineEdit,
                        binding.firstLineEdit,
                        binding.secondLineEdit,
                        binding.thirdLineEdit,
                        isWordLimitEnabled());
            }

            if (binding.overlayFrame.getVisibility() == View.GONE && binding.firstLineEdit.length() > 0) {
                if (isWordLimitEnabled()) {
                    if (TextUtils.isEmpty(binding.thirdLineEdit.getText())) {
                        binding.submitButton.setVisibility(View.GONE);
                    } else if (TextUtils.isEmpty(binding.secondLineEdit.getText())) {
                        binding.submitButton.setVisibility(View.GONE);
                    } else {
                        binding.submitButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    binding.submitButton.setVisibility(View.VISIBLE);
                }

                binding.firstLineEdit.setSingleLine(true);
                binding.firstLineEdit.setMaxLines(1);
                binding.countText.setVisibility(View.GONE);
            }
        } else {
            if (spellCheckFactory != null) {
                checkSpelling(binding.firstLineEdit, binding.titleEdit);
            }
        }
    }

    /**
     * Spell checking and sending start disabled, and this fragment receives the send button and
     * attach callbacks. It runs last in onStubInflated, after the views and listeners exist.
     */
    private void initSpellCheckFactory() {
        SpellCheckAndProfaneFactoryBuilder spellCheckFactoryBuilder = new SpellCheckAndProfaneFactoryBuilder();
        spellCheckFactoryBuilder.setActivity(activity);
        spellCheckFactoryBuilder.setHaiku(haiku);
        spellCheckFactoryBuilder.setEditText(binding.firstLineEdit);
        spellCheckFactoryBuilder.setView(binding.submitButton);
        spellCheckFactoryBuilder.setSendButtonStateChangeListener(this);
        spellCheckFactoryBuilder.setViewGroup(binding.inputCard);
        spellCheckFactoryBuilder.setImageView(binding.menuIcon);
        spellCheckFactoryBuilder.setSpellCheckEnabled(false);
        spellCheckFactoryBuilder.setSendEnabled(false);
        spellCheckFactoryBuilder.setSpellCheckAttachedListener(this);
        spellCheckFactory = spellCheckFactoryBuilder.build();
    }

    private void onSecondLineFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            contentView = v;
            spellCheckFactory.setJamLines(binding.secondLineEdit,
                    binding.firstLineEdit,
                    binding.secondLineEdit,
                    binding.thirdLineEdit,
                    isWordLimitEnabled());
        } else {
            checkSpelling(binding.secondLineEdit,
                    binding.firstLineEdit);
        }
        if (hasFocus) {
            if (TextUtils.isEmpty(binding.thirdLineEdit.getText())) {
                binding.submitButton.setVisibility(View.GONE);
            } else if (TextUtils.isEmpty(binding.secondLineEdit.getText())) {
                binding.submitButton.setVisibility(View.GONE);
            } else {
                binding.submitButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fades the card once the horizontal drag passes 250 px: alpha = 1 - 1.2 * diff / height +
     * 0.4. For a 600 px card a 300 px drag gives 1 - 0.6 + 0.4 = 0.8; at 250 px or less the card
     * stays fully opaque.
     */
    private void updateCardAlpha(double diff) {
        if (diff > 250) {
            float height = getCardView().getHeight();
            getCardView().setAlpha((float) (1f - Math.abs((diff / height) * 1.2f)) + 0.4f);
        } else {
            getCardView().setAlpha(1f);
        }
    }

    private void onThirdLineFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            contentView = v;
            spellCheckFactory.setJamLines(binding.thirdLineEdit,
                    binding.firstLineEdit,
                    binding.secondLineEdit,
                    binding.thirdLineEdit,
                    isWordLimitEnabled());
        } else {
            checkSpelling(binding.thirdLineEdit,
                    binding.secondLineEdit);
        }
    }

    /**
     * Registers the click handlers for these views through setClickListeners; no visibility is
     * changed here.
     */
    private void updateViewsVisibility() {
        setClickListeners(binding.favoriteIcon,
                binding.submitButton,
                binding.hintText,
                binding.shareIcon,
                binding.firstLineEdit,
                binding.titleEdit,
                binding.sharerProfile,
                binding.clickableLabel);

    }

    /**
     * Only the first 10 entries of availableCampaigns are searched, but the insert goes into the given
     * list. The active campaign is put at index 0 only when it is not found, and the same list is
     * returned.
     */
    private List<Campaign> addActiveCampaign(List<Campaign> list) {
        Profile profile = AppStorage.getOwnProfile();
        if (profile != null) {
            Campaign activeCampaign = profile.getActiveCampaign();
            if (activeCampaign != null) {
                int count = 0;
                // Only the first 10 campaigns are checked
                List<Campaign> campaigns = availableCampaigns.size() > 10 ? availableCampaigns.subList(0, 10) : availableCampaigns;

                for (Campaign campaign : campaigns) {
                    if (campaign != null) {
                        if (campaign.getId().equals(activeCampaign.getId())) {
                            count = 1;
                            break;
                        }
                    }
                }
                if (count == 0) {
                    list.add(0, activeCampaign);
                }
            }
        }

        return list;
    }

    /**
     * Used by bindHaiku only for a 7-character background string. Any image is cleared and the
     * colour set directly; Color.parseColor throws IllegalArgumentException for a string it cannot
     * parse. A font colour of exactly 7 characters is applied to every text, and anything else
     * falls back to white text.
     */
    private void applyHaikuStyle(Haiku localHaiku) {
        String bgColor = localHaiku.getBackground();
        int localBackgroundColor = Color.parseColor(bgColor);
        clearBackgroundImage();

        binding.menuIcon.setBackgroundColor(localBackgroundColor);
        backgroundImage = null;
        backgroundKey = "";

        // Either of the two red resource colours tags menuIcon RedBackground; any other colour
        // clears the tag.
        if (localBackgroundColor == ContextCompat.getColor(activity,
                R.color.jam_bg_red) || ContextCompat.getColor(activity,
                R.color.red_color_varient) == localBackgroundColor) {
            binding.menuIcon.setTag(R.id.haiku_background, "RedBackground");
        } else {
            binding.menuIcon.setTag(R.id.haiku_background, null);
        }

        if (localHaiku.getFontColor() != null && localHaiku.getFontColor().length() > 0 && localHaiku.getFontColor().length() == 7) {
            setAllTextColors(Color.parseColor(localHaiku.getFontColor()));
        } else {
            applyWhiteTheme();
        }
    }

    private void showCardWithAnimation(Animation slideInLeft) {
        getCardView().setVisibility(View.VISIBLE);
        getCardView().startAnimation(slideInLeft);
    }

    /**
     * True once the line_written_for_day count reaches 3; at 2 it is false. showCampaignChips
     * offers the topic chip only when this holds.
     */
    private boolean hasReachedDailyLineLimit() {
        int lineWritten = AppStorage.getIntPref("line_written_for_day", 0);
        if (lineWritten >= 3) {
            return true;
        }

        return false;
    }

    /**
     * Run 150 s after scheduleOnboardingHint: when a continued haiku still has an empty first line
     * and the fragment is not resumed or not visible to the user, the jam resets to a fresh one
     * with the separator hidden, the action card shown and the sheet's search unblocked.
     */
    private void resetIfEmptyAndHidden() {
        if (haiku != null) {
            int textCount = 0;
            textCount = Objects.requireNonNull(binding.firstLineEdit.getText()).length();
            if (textCount == 0) {
                if (!isResumed() || !getUserVisibleHint()) {
                    setOnboardingVisibility(false, true);
                    resetJam();
                    updateDjSheet(false);
                }
            }
        }
    }

    private void setSelectedPosition(int value) {
        selectedIndex = value;
    }

    /**
     * Picks the largest text size at which the haiku's first one or two lines fit in exactly that
     * many layout lines, from 26 sp down in 1 sp steps to 8 sp. Where 1 sp is 3 px that is 78 px
     * down to 24 px in steps of 3, so a pair wrapping into 3 layout lines at 78 px is retried at
     * 75, 72 and so on. haiku needs at least one line; without a font, font id "0" is used.
     */
    private void fitHaikuTextToView(ClickableTextView textView, Haiku haiku, JammingToolboxResponse.FontObject fontObject) {
        String haikuLineOne = haiku.getLines()[0].getLine();
        String haikuLineTwo = haiku.getLines().length > 1 ? haiku.getLines()[1].getLine() : "";

        if (screenWidth == 0) {
            screenWidth = AppStorage.getScreenWidth();
        }
        if (horizontalPadding == 0) {
            horizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80.0f, getResources().getDisplayMetrics());
        }

        // These sizes are worked out once and cached in the fields. Zero means not yet computed.
        // pxPerSp is the pixel size of 1sp, and every other size is a multiple of it.
        if (pxPerSp == 0) {
            // The int cast truncates: where 1 sp is 2.625 px, pxPerSp becomes 2 and the range 52
            // down to 16 px.
            pxPerSp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1.0f, getResources().getDisplayMetrics());
            textSizeStep = pxPerSp;
            maxTextSize = pxPerSp * 26;
            minTextSize = pxPerSp * 8;
            // Width the layouts wrap at, fixed on the first call: a 1080 px screen less 80 dp (240
            // px at density 3) gives 840 px.
            itemWidth = screenWidth - horizontalPadding;
        }

        int textSize = maxTextSize;

        TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);

        textPaint.setTypeface(fontObject != null ? ResourcesCompat.getFont(getContext(), FontUtils.INSTANCE.getFontForId(fontObject.getId())) : ResourcesCompat.getFont(getContext(), FontUtils.INSTANCE.getFontForId("0")));

        StaticLayout staticLayout;
        Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;

        int lines;
        // Two source lines are joined with a newline, so they can never fit in fewer than 2 layout
        // lines; shrinking only stops a wrap inside either of them.
        lines = haikuLineTwo.length() == 0 ? 1 : 2;

        if (lines == 2) {
            haikuLineOne = haikuLineOne.concat("\n");
            haikuLineOne = haikuLineOne.concat(haikuLineTwo);
        }


        staticLayout = new StaticLayout(haikuLineOne, textPaint, itemWidth, alignment, 1.0f, 0.0f, false);

        // Shrink the text until it fits in the expected number of lines or reaches the minimum size
        while (staticLayout.getLineCount() > lines && textSize > minTextSize) {

            textSize = textSize - textSizeStep;
            textPaint.setTextSize(textSize);
            staticLayout = new StaticLayout(haikuLineOne, textPaint, itemWidth, alignment, 1.0f, 0.0f, false);
        }

        // Applied in px so the measured size is used as is rather than being scaled again as sp.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        textView.setClickableString(haikuLineOne, true, getBaseActivity(), binding.footerLayout);
    }

    private void setCurrentHaiku(Haiku haiku) {
        this.haiku = haiku;
    }

    /**
     * Puts the card back at its resting spot, upright and opaque, while it is hidden, then slides
     * it in. With first_state it comes from the left, the header follows 200 ms later when sending
     * is allowed and the header shows, and a send starts the shimmer; otherwise it comes from the
     * right, the action card follows, and a send hides the keyboard.
     */
    private void animateCardReturn(boolean first_state, boolean didSend) {

        getCardView().setVisibility(View.INVISIBLE);
        getCardView().setAlpha(1.0f);
        getCardView().animate().alpha(1.0f);
        getCardView().setX(horizontalMargin);
        getCardView().setY(originalY);
        getCardView().setRotation(0);

        if (first_state) {
            Animation slideInLeft = AnimationUtils.loadAnimation(getBaseActivity(), R.anim.anim_slide_x_in_left);
            showCardWithAnimation(slideInLeft);

            if (isSendAllowed() && getHeaderView().getVisibility() == View.VISIBLE) {
                getCardView().postDelayed(() -> animateInFromLeft(), 200);
            }
            if (didSend) {
                showLoadingShimmer();
            }
        } else {
            Animation slideInLeft = AnimationUtils.loadAnimation(getBaseActivity(), R.anim.anim_slide_x_in_right);
            showCardWithAnimation(slideInLeft);

            if (getActionCardView().getVisibility() == View.VISIBLE) {
                getCardView().postDelayed(() -> animateInFromRight(), 200);
            }
            if (didSend) {
                hideKeyboard();
            }
        }
    }

    /**
     * Outcome of a left swipe: the activity drops the jam, then the card plays the left discard
     * and the avatars and toolbox style are cleared.
     */
    private void onCancelClicked(View view) {
        activity.cancelJam();
        startNextJam(false);
    }

    /**
     * Swaps hintText's background for the rounded stroke drawable; applyBackgroundTint uses this
     * for completed jams.
     */
    private void applyTitleBackground() {
        Drawable disabledFooterDrawable = ContextCompat.getDrawable(getBaseActivity(), R.drawable.rounded_rectangle_stroke);
        binding.hintText.setBackground(disabledFooterDrawable);
    }

    /**
     * OK handler of every showMessageDialog, whichever line raised it: removes all underscores
     * from the first line and moves the cursor to the end. The first line watcher stays attached,
     * so this setText runs it too.
     */
    private void clearUnderscoresFromLine(DialogInterface dialogInterface, int i) {
        binding.firstLineEdit.setText(Objects.requireNonNull(binding.firstLineEdit
                .getText())
                .toString()
                .replaceAll("_", ""));
        if (!binding.firstLineEdit.getText().toString().isEmpty()) {
            binding.firstLineEdit.setSelection(binding.firstLineEdit.getText().toString().length());
        }
        dialogInterface.dismiss();
    }

    private void setupFocusListeners() {
        binding.firstLineEdit.setOnFocusChangeListener((v, hasFocus) -> onFirstLineFocusChanged(v, hasFocus));
        binding.secondLineEdit.setOnFocusChangeListener((v, hasFocus) -> onSecondLineFocusChanged(v, hasFocus));
        binding.thirdLineEdit.setOnFocusChangeListener((v, hasFocus) -> onThirdLineFocusChanged(v, hasFocus));
    }

    /** A free challenge has nothing to buy: Join goes on as a paid one does once it is bought. */
    private void onChallengeCardClicked(View view) {
        if (challenge.isChallengePaid()) warnIfChallengeEnding(challenge); else onChallengeUnlocked();
    }


    /**
     * Decides between throwing the card off and snapping it back. Speed is |diffX| over the press
     * time in px/ms: 200 px in 100 ms is 2.0, above 1.3, so it swings; 200 px in 400 ms is 0.5 and
     * under 250 px, so it snaps back. A zero press time gives an infinite speed for any non-zero
     * diffX.
     */
    private void animateCardSwipeEnd(Long startTime, Long onSwipeEndTime, Float diffX, Float diffY) {
        if ((Math.abs(Math.abs(diffX) / (onSwipeEndTime - startTime)) > 1.3f)
                || (Math.abs(diffX) > 250)) {
            animateCardSwing(getCardView().getRotation(), diffX, diffY);
        } else {
            // The left edge is re-read unless it is 0, and the card animates back to it, upright
            // and opaque, in 200 ms.
            if (getCardView().getLeft() != 0) {
                horizontalMargin = (float) getCardView().getLeft();
            }
            originalY = (float) getCardView().getTop();
            getCardView().animate()
                    .x(horizontalMargin)
                    .y(originalY)
                    .rotation(0)
                    .alpha(1.0f)
                    .setDuration(200)
                    .start();
        }
    }

    /**
     * False when no challenge is loaded; otherwise true when the campaign's challenge id differs
     * from the loaded one, ignoring case. The campaign's challenge id must be non-null.
     */
    private boolean isDifferentChallenge(Campaign campaign) {
        if (challenge == null) {
            return false;
        }
        return !campaign.getChallengeId().equalsIgnoreCase(challenge.getId());


    }

    private void focusFirstLine() {
        binding.firstLineEdit.requestFocus();
        binding.firstLineEdit.setSelection(0);
    }

    /**
     * Spell-checks only the last word of the line. Its start is one past the last space of the
     * trimmed text: "the old pond" gives 7 + 1 = 8, and a single word gives -1 + 1 = 0. An empty
     * line splits into one empty word, so the check still runs. Nothing happens while
     * switchLineFocus has a check pending.
     */
    private void checkSpelling(JamLineEditText editText, EditText secondEditText) {
        String[] strings = Objects.requireNonNull(editText.getText()).toString().split("\\s+");
        if (strings.length > 0) {
            if (!isSendPending) {
                spellCheckFactory.checkWord(strings[strings.length - 1],
                        false,
                        editText.getText().toString().trim().lastIndexOf(" ") + 1,
                        presenter.getLineText(haiku, Objects.requireNonNull(secondEditText.getText()).toString()),
                        editText);
            }
        }
    }


    /**
     * The view argument is unused; the event goes to the activity as a JAM_CARD action.
     */
    private void logJamCardEvent(String eventToPerform, View view) {
        activity.handleCardAction("JAM_CARD", eventToPerform);
    }

    /**
     * The range check uses getSuggestedHaikuIds but the text comes from getSuggestedHaikus, so
     * both lists are expected to line up index for index. The comparison ignores case; any miss
     * returns an empty string, which sendJam reports as no suggestion used.
     */
    private String getMatchingSuggestion(String suggestion) {
        // Returns the suggestion only if it matches the first line of the current suggested haiku
        String haikuString = "";
        if (campaigns.size() > challengeIndex && challengeIndex > -1 && campaigns.get(challengeIndex).getSuggestedHaikuIds() != null && campaigns.get(challengeIndex).getSuggestedHaikuIds().size() > haikuIndex) {
            if (campaigns.get(challengeIndex).getSuggestedHaikus().get(haikuIndex).getLine1().getLine().equalsIgnoreCase(suggestion)) {
                haikuString = suggestion;
            }
        }

        return haikuString;
    }


    /**
     * Ends the one-second spell check pause started by switchLineFocus.
     */
    private void resumeSpellCheck() {
        isSendPending = false;
    }

    private void attachTextListeners() {
        binding.titleEdit.addTextChangedListener(bodyWatcher);
        binding.firstLineEdit.addTextChangedListener(firstLineTextWatcher);
        binding.secondLineEdit.addTextChangedListener(counterWatcher);
        binding.firstLineEdit.setOnKeyListener(keyListener);
        binding.secondLineEdit.setOnKeyListener(keyListener);
        binding.thirdLineEdit.setOnKeyListener(keyListener);
        binding.thirdLineEdit.addTextChangedListener(secondLineWatcher);
        binding.firstLineEdit.setOnEditorActionListener(lineActionListener);
        binding.secondLineEdit.setOnEditorActionListener(lineActionListener);
        binding.thirdLineEdit.setOnEditorActionListener(lineActionListener);
        binding.titleEdit.setOnEditorActionListener(editorActionListener);
    }

    private void applyTypefaces() {
        setSmallTextSizes();
        Typeface titleFont = ResourcesCompat.getFont(activity, R.font.futura_heavy);
        binding.titleEdit.setTypeface(titleFont);
        Typeface untypedFont = ResourcesCompat.getFont(activity, R.font.futura_heavy);
        binding.hintText.setTypeface(untypedFont);
        Typeface lineFont = ResourcesCompat.getFont(activity, R.font.futura_book);
        binding.firstLineEdit.setTypeface(lineFont);
        binding.clickableLabel.setTypeface(lineFont);
        binding.footerText.setTypeface(lineFont);
    }

    /**
     * Called by updateTagChips for each selected campaign, and always returns true: didSend is
     * either passed in true or set true after the reset. When nothing has matched yet in that
     * pass, the card is wiped back to a blank white jam with no campaign, and 500 ms later, if
     * still no campaign is set, the sheet's challenge state is taken from this campaign's
     * challenge.
     */
    private boolean resetJamCard(boolean didSend, int position, Campaign campaign, Boolean isFromProfile, boolean setListener) {
        campaign.setSelected(false);

        // Re-binds the campaign through the subclass only when called with onLine true and the
        // chip just before was not the one bound.
        if (isFromProfile) {
            if (!setListener) {
                bindCampaign(campaign, position);
            }
        }

        if (!didSend) {
            binding.titleEdit.setVisibility(View.VISIBLE);
            binding.firstLineEdit.setVisibility(View.VISIBLE);
            binding.inputCard.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.white_card));
            binding.titleEdit.setText("");
            binding.firstLineEdit.setText("");
            binding.firstLineEdit.setHint(activity.getResources().getString(R.string.jam_first_line_hint));
            binding.hintText.setVisibility(View.GONE);
            binding.hintText.setText("");
            binding.clickableLabel.setVisibility(View.GONE);
            setFooterTextColor(ContextCompat.getColor(activity, R.color.gray_33));
            binding.inputCard.setCardElevation(8);
            binding.dateText.setTextColor(ContextCompat.getColor(activity, R.color.gray_33));

            backgroundImage = null;
            backgroundKey = "";
            binding.menuIcon.setImageResource(0);
            binding.menuIcon.setBackgroundColor(Color.TRANSPARENT);

            binding.titleEdit.requestFocus();
            applyCompletedJamColors();
            binding.countText.setVisibility(View.GONE);
            setPendingMessage(AppStorage.getAppBackground());

            activity.appBackground = AppStorage.getAppBackground();


            this.campaign = null;
            campaignTitle = "";
            backgroundColor = "";
            binding.coverImage.setVisibility(View.GONE);
            binding.coverImage.setImageResource(0);
            setYMarginDp(20);
            didSend = true;

            // Checks isAdded because the fragment may have been detached by the time this runs.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        if (AbsJamFragment.this.campaign == null) {
                            bottomSheet.setChallengeState(isChallengePaidCampaign(campaign), campaign.getChallengeId(), false, OnboardingUtils.INSTANCE.isOnboardingActive(true), true);
                        }
                    }
                }
            }, 500);

        }

        return didSend;
    }

    /**
     * focusObserver ignores the value; only the timing matters to the debounce.
     */
    private void publishZeroPosition() {
        focusSubject.onNext(0);
    }

    /**
     * goneTopMargin is the top margin ConstraintLayout uses while hintText's top anchor is GONE;
     * callers pass 8 dp when a brand logo shows and 20 dp otherwise.
     */
    private void setYMarginDp(float dp) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) binding.hintText.getLayoutParams();
        params.goneTopMargin = Util.dpToPx(activity, dp);
        binding.hintText.setLayoutParams(params);
    }

    private CardView getCardView() {
        return binding.inputCard;
    }

    // Moves the card along an arc off the screen and fades it, then reports the swipe direction
    private void animateCardSwing(Float progress, Float aFloat, Float initialRotate) {
        // animateCardSwipeEnd passes the card's rotation as progress, the horizontal drag as
        // aFloat and the vertical drag as initialRotate; handleSwipeResult gets the horizontal
        // drag at the end.
        Runnable r = () -> handleSwipeResult(aFloat);
        // d is half of 1.5 screen heights less the vertical drag: on a 2000 px screen with 100 px
        // dragged, (3000 - 100) / 2 = 1450, so the move lasts 1450 / 3 ≈ 483 ms. With zero
        // rotation the sine term and its sign are 0, so the card only drops by d.
        float d = (float) ((ViewUtils.getDisplaySize(activity).y * 1.5 - Math.abs(initialRotate)) / 2d);
        getCardView().animate()
                .x((float) (getCardView().getX() + Math.signum(progress) * Math.signum(aFloat) * 2 * d * Math.sin(progress * 0.017453292519943295 * 3.0)))
                .y((float) (getCardView().getY() + d * Math.cos(progress * 0.017453292519943295 * 4.0)))
                .alphaBy(-0.6f)
                .setDuration((long) Math.abs(d / 3f))
                .withEndAction(r)
                .start();
    }

    /**
     * Run 800 ms after scheduleDelayedSetup so the card and scroll view have been measured. The
     * bottom container shows only while the keyboard is down, there is no haiku, input is
     * unlocked, the first line is empty and the shimmer is not showing.
     */
    private void updateBottomPanel() {
        if (!activity.keyboardVisible && haiku == null && !canSubmit && binding.firstLineEdit.getText().toString().length() == 0 && binding.shimmerLayout.getVisibility() != View.VISIBLE) {
            setOverlayVisible(true);
        } else {
            setOverlayVisible(false);
        }
        // The bottom container wraps its content only when the scroll view is taller than 75 px,
        // availableCampaigns is non-empty, and the scroll view is shorter than half the card minus 36 dp.
        // For a 1200 px card at density 3 that limit is 600 - 108 = 492 px. Otherwise the
        // container is fixed at half the card height.
        if (binding.scrollView.getHeight() > 75 && availableCampaigns.size() > 0 && binding.scrollView.getHeight() < binding.inputCard.getHeight() / 2 - Util.dpToPx(activity, 36)) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) binding.bottomContainer.getLayoutParams();
            params.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
            binding.bottomContainer.setLayoutParams(params);
        } else {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) binding.bottomContainer.getLayoutParams();
            params.matchConstraintDefaultHeight = 1;
            params.height = binding.inputCard.getHeight() / 2;
            binding.bottomContainer.setLayoutParams(params);
        }
    }

    /**
     * Each height change is stored, and the subclass re-runs initializeViews while the keyboard is
     * up.
     */
    private void registerKeyboardListener() {
        KotlinUtils.Companion.observeKeyboardHeight(getBaseActivity(), new KotlinUtils.OnKeyboardHeightChanged() {
            @Override
            public void onKeyboardHeightChanged(int height) {
                keyboardHeight = height;
                if (activity.keyboardVisible) {
                    initializeViews();
                }
            }
        });
    }

    /**
     * Every piece of the card shares touchListener, so a drag that starts on any of them moves the
     * whole card; only the scroll view gets the non-consuming listener.
     */
    private void bindTouchListeners() {
        binding.contentLayout.setOnTouchListener(touchListener);
        binding.contentLayout.setOnTouchListener(touchListener);
        binding.hintText.setOnTouchListener(touchListener);
        binding.countText.setOnTouchListener(touchListener);
        binding.badgeText.setOnTouchListener(touchListener);
        binding.badgeIcon.setOnTouchListener(touchListener);
        binding.actionCard.setOnTouchListener(touchListener);
        binding.titleEdit.setOnTouchListener(touchListener);
        binding.firstLineEdit.setOnTouchListener(touchListener);
        binding.secondLineEdit.setOnTouchListener(touchListener);
        binding.thirdLineEdit.setOnTouchListener(touchListener);
        binding.chipGroup.setOnTouchListener(touchListener);
        binding.separatorView.setOnTouchListener(touchListener);
        binding.ownerProfile.setOnTouchListener(touchListener);
        binding.sharerProfile.setOnTouchListener(touchListener);
        binding.partnerProfile.setOnTouchListener(touchListener);
        binding.scrollView.setOnTouchListener(cardSwipeTouchListener);
    }

    /**
     * Final step of animateSlideOut, 300 ms after the slide starts: the sheet frame hides, its map
     * pauses and input unlocks. With focus set, the last focused line gets focus back and, if
     * nothing blocks it, the keyboard.
     */
    private void hideBottomSheet(boolean focus) {
        binding.imageFrame.setVisibility(View.GONE);
        bottomSheet.pauseWorldMap();
        setInputLocked(false);
        if (focus && contentView != null)
            handleFocusRequest(contentView);
    }

    /**
     * When less than five minutes remain, including when the competition has already ended, the
     * first call asks for confirmation and sets isPaymentRequired. Later calls skip the dialog
     * and go straight to the payment options. This class only ever sets the flag to true.
     */
    private void warnIfChallengeEnding(Challenge challenge) {
        long timeLeftMillis = challenge.getCampaign().getCompetitionEndTime() - System.currentTimeMillis();
        // With 3 minutes left, 180000 < 300000 ms, so the warning path applies; with 10 minutes
        // left the payment options open directly.
        if (timeLeftMillis < TimeUnit.MINUTES.toMillis(5)) {
            if (!isPaymentRequired) {
                activity.showMessageDialog(R.string.paid_challenge_few_min_remaining_warning, (dialog, which) -> onChallengeConfirmed(challenge, dialog, which));
                isPaymentRequired = true;
            } else {
                showPaymentOptions(challenge);
            }
        } else {
            showPaymentOptions(challenge);
        }
    }

    /**
     * Creates the toolbox fragment with one listener for all style choices and puts it into the
     * subclass's container. Every background callback returns early while the activity is loading,
     * and each choice re-evaluates shouldShowUpgradeHint to block or unblock the submit button.
     * commitAllowingStateLoss does not throw when the state is already saved.
     */
    private void setupJammingToolbox() {
        jammingToolboxFragment = JammingToolboxFragment.newInstance("JamScreen", new JammingToolboxFragment.OnJammingToolboxInteractionListener() {
            // Local image from camera (jamOrder 1) or gallery (2). imageUri is what
            // encodeImageAndSend later turns into Base64, and emptying backgroundKey makes a
            // remote image still loading discard its result.
            @Override
            public void onImageSelected(Uri uri, int jamOrder) {

                if (activity != null && activity.isLoading()) {
                    return;
                }
                hasCustomBackground = false;
                backgroundKey = "";
                imageUri = uri;
                Glide.with(activity).clear(binding.menuIcon);

                Glide.with(activity)
                        .load(imageUri)
                        .centerCrop()
                        .into(binding.menuIcon);
                resetBackground();
                applyTagCount(binding.chipGroup.getChildCount() - 1, true);
                if (shouldShowUpgradeHint()) {
                    binding.submitButton.showBlocked(true, isPremium);
                } else {
                    binding.submitButton.unblock(isPremium);
                }
                AbsJamFragment.this.jamOrder = jamOrder;
                if (jamOrder == 1) {
                    AnalyticsUtils.logJammingSelectTool("Camera", "Yes");

                } else if (jamOrder == 2) {
                    AnalyticsUtils.logJammingSelectTool("Photo Gallery", "Yes");
                }
            }

            // Closing the toolbox puts the keyboard back on the first line, whether or not
            // anything changed.
            @Override
            public void onToolboxClosed(boolean hadChanges) {
                showKeyboardFor(binding.firstLineEdit);

            }

            // Remote image: imageUri is set to the URL as well, so encodeImageAndSend encodes it
            // at send time. The bitmap is shown and saved only if backgroundKey is still non-empty
            // when it arrives.
            @Override
            public void onImageUrlSelected(String url) {
                if (activity != null && activity.isLoading()) {
                    return;
                }
                hasCustomBackground = false;
                jamOrder = -1;
                if (shouldShowUpgradeHint()) {
                    binding.submitButton.showBlocked(true, isPremium);
                } else {
                    binding.submitButton.unblock(isPremium);
                }
                backgroundKey = url;
                imageUri = Uri.parse(url);
                Glide.with(activity).clear(binding.menuIcon);

                RequestBuilder<Bitmap> glideUrlRequestBuilder = Glide.with(activity).asBitmap();
                glideUrlRequestBuilder.load(url);
                glideUrlRequestBuilder
                        .centerCrop()
                        .into(new CustomTarget<Bitmap>() {
                                 @Override
                                 public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                     if (!TextUtils.isEmpty(backgroundKey)) {
                                         binding.menuIcon.setImageBitmap(resource);
                                         // The value returned by saving the bitmap is kept in
                                         // backgroundImage. A solid colour selection clears it to null.
                                         backgroundImage = Util.saveBitmap(activity, resource);
                                     }

                                 }

                                 @Override
                                 public void onLoadCleared(Drawable placeholder) {

                                 }
                             }
                        );
                resetBackground();
                applyTagCount(binding.chipGroup.getChildCount() - 1, true);
                AnalyticsUtils.logJammingSelectTool("Unsplash Photo", url);
            }


            // hasCustomBackground becomes true only for a tag pattern marked red. A tag loads the
            // pattern with white text; a non-tag choice clears the background and returns to the
            // dark text colours.
            @Override
            public void onPatternSelected(String url, String patternName, boolean isTag, boolean isRedBackground) {
                if (activity != null && activity.isLoading()) {
                    return;
                }
                hasCustomBackground = isRedBackground && isTag;
                backgroundKey = "";
                jamOrder = -1;
                if (shouldShowUpgradeHint()) {
                    binding.submitButton.showBlocked(true, isPremium);
                } else {
                    binding.submitButton.unblock(isPremium);
                }
                if (isTag) {
                    backgroundImageTag = url;
                    hashtag = patternName;
                    Glide.with(activity).clear(binding.menuIcon);

                    Glide.with(activity)
                            .load(url)
                            .centerCrop()
                            .into(binding.menuIcon);
                    binding.menuIcon.clearColorFilter();
                    binding.menuIcon.setTag(R.id.haiku_background, null);
                    applyWhiteTheme();
                    applyTagCount(binding.chipGroup.getChildCount() - 1, true);
                    AnalyticsUtils.logJammingSelectTool("Pattern", patternName);
                } else {
                    backgroundImageTag = "";
                    hashtag = "";
                    if (shouldShowUpgradeHint()) {
                        binding.submitButton.showBlocked(true, isPremium);
                    } else {
                        binding.submitButton.unblock(isPremium);
                    }
                    Glide.with(activity).clear(binding.menuIcon);

                    binding.menuIcon.setImageResource(0);
                    binding.menuIcon.setBackgroundColor(0);
                    binding.menuIcon.clearColorFilter();
                    binding.menuIcon.setTag(R.id.haiku_background, null);
                    applyCompletedJamColors();
                    applyTagCount(binding.chipGroup.getChildCount() - 1, true);
                }
            }

            // isAttached must be set before shouldShowUpgradeHint so the block reflects the new
            // font. font must be non-null, as its name is read. The sacramento name gets the
            // larger sizes after the first toolbox font is applied, then every field gets the
            // chosen font. The analytics call 1 s later reads this.font, which applyFont leaves
            // null when justSelected is false.
            @Override
            public void onFontSelected(final JammingToolboxResponse.FontObject font, boolean justSelected) {
                AbsJamFragment.this.isAttached=justSelected&&font!=null&&font.isPremium()==1;
                if (shouldShowUpgradeHint()) {
                    binding.submitButton.showBlocked(true, isPremium);
                } else {
                    binding.submitButton.unblock(isPremium);
                }
                switch (font.getFontName().toLowerCase()) {
                    case "sacramento":
                        updateFontPreviews();
                        setLargeTextSizes();
                        break;

                    default:
                        setSmallTextSizes();
                        break;
                }
                if (font.getJamScreen() != null) {
                    font.getJamScreen().getTitleWeight();
                    font.getJamScreen().getBodyWeight();
                }
                applyFont(binding.titleEdit, font, justSelected);
                applyFont(binding.hintText, font, justSelected);
                applyFont(binding.firstLineEdit, font, justSelected);
                applyFont(binding.secondLineEdit, font, justSelected);
                applyFont(binding.thirdLineEdit, font, justSelected);

                (new Handler()).postDelayed(() -> {
                    if (justSelected) {
                        if (AbsJamFragment.this.font != null)
                            AnalyticsUtils.logJammingSelectTool("Font", AbsJamFragment.this.font.getFontName());
                    }

                }, 1000);

            }

            // A picked colour tints every text; clearing the pick only empties accentColor and
            // leaves the current colours on screen.
            @Override
            public void onColorSelected(String color, boolean justSelected) {
                if (justSelected) {
                    accentColor = color;
                    setAllTextColors(Color.parseColor(color));
                    AnalyticsUtils.logJammingSelectTool("Font Color", color);
                } else {
                    accentColor = "";
                }
            }

            // Any solid colour choice first drops every image and pattern field. A picked colour
            // is compared, ignoring case, with the lower-case hex of three red resources to set
            // the RedBackground tag; unpicking restores the blank card with dark text.
            @Override
            public void onSolidColorSelected(String color, boolean justSelected) {
                if (activity != null && activity.isLoading()) {
                    return;
                }
                hasCustomBackground = false;
                backgroundKey = "";
                jamOrder = -1;
                if (shouldShowUpgradeHint()) {
                    binding.submitButton.showBlocked(true, isPremium);
                } else {
                    binding.submitButton.unblock(isPremium);
                }
                Glide.with(activity).clear(binding.menuIcon);
                binding.menuIcon.setImageResource(0);
                binding.menuIcon.setBackgroundColor(0);
                backgroundImageTag = "";
                hashtag = "";
                backgroundImage = null;
                if (justSelected) {
                    secondaryBackgroundColor = color;
                    binding.menuIcon.setBackgroundColor(Color.parseColor(color));
                    if (color.equalsIgnoreCase(colorToHex(R.color.jam_bg_red)) || color.equalsIgnoreCase(colorToHex(R.color.red_color_varient)) || color.equalsIgnoreCase(colorToHex(R.color.red_color_varient3))) {
                        binding.menuIcon.setTag(R.id.haiku_background, "RedBackground");
                    } else {
                        binding.menuIcon.setTag(R.id.haiku_background, null);
                    }

                    applyWhiteTheme();
                    AnalyticsUtils.logJammingSelectTool("Background Colour", color);

                } else {
                    secondaryBackgroundColor = "";
                    binding.menuIcon.setImageResource(0);
                    binding.menuIcon.setBackgroundColor(0);
                    applyCompletedJamColors();
                }
                applyTagCount(binding.chipGroup.getChildCount() - 1, justSelected);
            }
        });
        if (binding != null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(getContentLayoutId(), jammingToolboxFragment, jammingToolboxFragment.tag);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Only for users past onboarding with more than 5 jams. Any pending run is removed first so
     * only one is queued, then resetIfEmptyAndHidden runs 150000 ms (2.5 minutes) later.
     */
    private void scheduleOnboardingHint() {

        if (OnboardingUtils.INSTANCE.isOnboardingComplete(true)) {
            if (AppStorage.getOwnProfile() != null) {
                if (AppStorage.getOwnProfile().getCountJams() > 5) {
                    if (handler != null && onboardingRunnable != null) {
                        handler.removeCallbacks(onboardingRunnable);
                    } else {
                        handler = new Handler();
                    }
                    if (onboardingRunnable == null) {
                        onboardingRunnable = () -> resetIfEmptyAndHidden();
                    }
                    handler.postDelayed(onboardingRunnable, 150000);
                }
            }
        }


    }

    /**
     * A positive horizontal drag slides the card back in from the left; zero or negative brings it
     * in from the right.
     */
    private void handleSwipeResult(Float aFloat) {
        animateCardReturn(aFloat > 0, true);
        // A card swiped off to the left is skipped: the next jam is handed out.
        if (aFloat < 0) {
            onCancelClicked(getCardView());
        }
    }

    /**
     * Returns true, consuming the event, for everything but the four text fields, and for those
     * fields too while the keyboard is hidden; only a field touched with the keyboard up receives
     * the event for cursor placement.
     */
    private boolean onEditFieldTouch(View view, MotionEvent event) {
        onJamTouch(view, event);
        return
                !(view.getId() == R.id.jam_edit_line_et
                        || view.getId() == R.id.new_jam_title_et
                        || view.getId() == R.id.jam_edit_line_et_2
                        || view.getId() == R.id.jam_edit_line_et_3)
                        || !activity.keyboardVisible;
    }

    /**
     * Counts to the competition end once the challenge has started, else to the voting end,
     * writing the time left into the card each second. A time already past makes CountDownTimer
     * finish at once, and onFinish changes nothing.
     */
    private void startChallengeTimer(Challenge challenge) {
        long timeInMillis = challenge.isChallengeStarted() ?
                challenge.getCampaign().getCompetitionEndTime() - System.currentTimeMillis() :
                challenge.getVotingEndTime() - System.currentTimeMillis();
        challengeTimer = new CountDownTimer(timeInMillis, 1000) {

            public void onTick(long millisUntilFinished) {
                String timerDisplay = Util.formatCountdown(activity, millisUntilFinished, true);
                ((TextView) challengeCard.findViewById(R.id.paid_challenge_timer_tv)).setText(String.format("Ends in %s", timerDisplay));
            }

            public void onFinish() {
            }

        };
        challengeTimer.start();
    }

    /**
     * Lets the drag logic see the event but returns false, so the view still handles it.
     */
    private boolean onTouchIgnored(View view, MotionEvent event) {
        onJamTouch(view, event);
        return false;
    }

    /**
     * Marks the prompt as shown for this session and moves retryCount past 3, so neither
     * shouldShowChallengePrompt trigger holds right away. The card is laid over the content, fades
     * in over 500 ms and scales up from 0.8 over 300 ms; its button goes through
     * onChallengeCardClicked.
     */
    private void showChallengeCard() {
        isTimerRunning = false;
        retryCount = 4;
        AppStorage.setBooleanPref("CHALLENGE_PROMPT_SHOWN_IN_SESSION", true);
        challengeCard = LayoutInflater.from(activity).inflate(R.layout.challenge_jam_card, null, false);
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT);
        layoutParams.topToTop = R.id.editable_jam_container_cl;
        layoutParams.startToStart = R.id.editable_jam_container_cl;
        layoutParams.endToEnd = R.id.editable_jam_container_cl;
        layoutParams.bottomToBottom = R.id.editable_jam_container_cl;
        binding.contentLayout.addView(challengeCard, layoutParams);
        ConstraintSet set = new ConstraintSet();
        set.clone((ConstraintLayout) challengeCard.findViewById(R.id.constraint_parent));
        set.applyTo((ConstraintLayout) challengeCard.findViewById(R.id.constraint_parent));

        //fade in animation
        ObjectAnimator animator = ObjectAnimator.ofFloat(challengeCard, "alpha", 0f, 1f);
        animator.setDuration(500);
        animator.start();

        //scale animation
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(challengeCard, "scaleX", 0.8f, 1f);
        animatorX.setDuration(300);
        animatorX.start();

        ObjectAnimator animatorY = ObjectAnimator.ofFloat(challengeCard, "scaleY", 0.8f, 1f);
        animatorY.setDuration(300);
        animatorY.start();

        paidChallengeButton = challengeCard.findViewById(R.id.paidChanllengeButton);
        ((CardView) challengeCard.findViewById(R.id.parentLayout)).setRadius(0);
        challengeCard.setOnTouchListener(touchListener);
        // Glide.with throws for a destroyed activity, so the images load only while it is alive.
        if (!activity.isDestroyed()) {
            Glide.with(activity).load(R.drawable.challenge_jam_card_bg_pattern_2).into((ImageView) challengeCard.findViewById(R.id.imageChallengeJamCardBg));
            Glide.with(activity).load(R.drawable.challenge_jam_card_bg_pattern_1).into((ImageView) challengeCard.findViewById(R.id.imagePaidChallenge));
            Glide.with(activity).load(R.drawable.ic_challenge_big).into((ImageView) challengeCard.findViewById(R.id.paid_challenge_iv));
        }

        TextView textView = challengeCard.findViewById(R.id.paid_challenge_title_tv);

        textView.setText(String.format(activity.getResources().getString(R.string.paid_challenge_prompt_title), challenge.getCampaign().title));

        TextView descriptionTV = challengeCard.findViewById(R.id.paid_challenge_desc_tv);
        descriptionTV.setText(challenge.getDescription());

        paidChallengeButton.setEnabled(true);
        paidChallengeButton.setOnClickListener(this::onChallengeCardClicked);
    }

    /**
     * Returns the last font in the toolbox list whose id matches the haiku's font id, ignoring
     * case; null when there is no toolbox data, no fonts, no font id on the haiku or no match.
     */
    private JammingToolboxResponse.FontObject findFontById(Haiku haiku) {
        JammingToolboxResponse.FontObject foundFont = null;
        JammingToolboxResponse.Data jammingData = AppStorage.getJammingToolboxData();
        if (jammingData != null) {
            if (jammingData.getFontUrlList().size() > 0) {
                if (!TextUtils.isEmpty(haiku.getFontId())) {
                    for (JammingToolboxResponse.FontObject font : jammingData.getFontUrlList()) {
                        if (font != null) {
                            if (font.getId() != null) {
                                if (font.getId().equalsIgnoreCase(haiku.getFontId())) {
                                    foundFont = font;
                                }
                            }
                        }
                    }
                }
            }
        }
        return foundFont;
    }

    // Slides the direct-jam bottom sheet in from below
    private void showBottomSheet() {
        // Creates the sheet when needed, then slides its frame from 600 dp below into place over
        // 500 ms. The frame becomes visible when the animation starts, and the suggested list
        // animates once it ends.
        if (bottomSheet == null) {
            showDjSheet();
        }
        hideKeyboard();
        bottomSheet.getSuggestedJammers();
        bottomSheet.setLineTextToShare(binding.firstLineEdit.getText().toString());
        ObjectAnimator animator = ObjectAnimator.ofFloat(binding.imageFrame, "translationY", Util.dpToPx(activity, 600), 0f)
                .setDuration(500);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (bottomSheet != null) {
                    bottomSheet.animateSuggestedList();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                binding.imageFrame.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
        onBottomSheetOpened();
        activity.isDjSheetOpen = true;
        activity.refreshBottomSheetState();
    }

    /**
     * Bundle.getString returns null for a missing key, so the result can be null as well as empty;
     * hasCurrentTopic checks both.
     */
    private String getCircleId() {
        if (getArguments() != null) {
            return getArguments().getString("circle_id");
        }
        return "";
    }

    private boolean onJamEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == 5) {
            binding.firstLineEdit.requestFocus();
            return true;
        }
        if (actionId == 505) {
            if (activity.keyboardVisible) {
                hideKeyboard();
                clearSpellCheck();
            } else {
                activity.onBackPressed();
            }
            return true;
        } else {
            return false;
        }
    }

    private void showLineIndicator(boolean status) {
        if (status) {
            if (selectedIndex == 1) {
                binding.ownerProfile.setVisibility(View.VISIBLE);

            } else if (selectedIndex == 2) {
                binding.sharerProfile.setVisibility(View.VISIBLE);

            } else if (selectedIndex == 3) {
                binding.partnerProfile.setVisibility(View.VISIBLE);
            }
        }
    }

    private boolean onLineEditorAction(TextView v, int actionId, KeyEvent event) {
        if (v.getId() != R.id.jam_edit_line_et_3) {
            if (isWordLimitEnabled()) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_NEXT
                        || actionId == EditorInfo.IME_ACTION_SEND) {
                    switchLineFocus();
                    return false;
                }
            }
        }
        if (actionId == 505) {
            if (activity.keyboardVisible) {
                hideKeyboard();
                clearSpellCheck();
            } else {
                activity.onBackPressed();
            }
            return true;
        } else if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_NEXT
                || actionId == EditorInfo.IME_ACTION_SEND) {
            if (TextUtils.isEmpty(v.getText().toString().trim())) {
                v.requestFocus();
                return true;
            } else {
                submitJam();
                v.requestFocus();
            }
            return false;
        } else {
            return false;
        }
    }

    private void updateSenderLabels(Haiku haiku) {
        int numLines = haiku.getLines().length;
        boolean sentByFriend = haiku.getGroupId() != null && haiku.getGroupId().length() > 0;
        boolean showText = false;
        int coloredTextStart = 0;
        int coloredTextEnd = 9;
        Drawable background = sentByFriend ? ContextCompat.getDrawable(getBaseActivity(), R.drawable.cir_stroke_3fc6da_2) : ContextCompat.getDrawable(getBaseActivity(), R.drawable.cir_stroke_ecba00_2);
        int txtColor = sentByFriend ? ContextCompat.getColor(getBaseActivity(), R.color.light_blue) : ContextCompat.getColor(getBaseActivity(), R.color.mustard);

        StringBuilder mentions = new StringBuilder();

        binding.ownerProfile.setBackground(null);
        binding.sharerProfile.setBackground(null);

        if (numLines == 1) {
            if (haiku.getLines()[0].getUserProfile().isFriend()) {
                showText = true;
                binding.ownerProfile.setBackground(background);
                if (binding.startIcon.getVisibility() == View.VISIBLE) {
                    binding.startIcon.setVisibility(View.GONE);
                }
                mentions.append("@");
                mentions.append(haiku.getLines()[0].getUserProfile().getUserHandle());
            }
        } else {
            boolean line2Spaced = false;
            if (haiku.getLines()[0].getUserProfile().isFriend()) {
                showText = true;
                line2Spaced = true;
                binding.ownerProfile.setBackground(background);
                if (binding.startIcon.getVisibility() == View.VISIBLE) {
                    binding.startIcon.setVisibility(View.GONE);
                }
                mentions.append("@");
                mentions.append(haiku.getLines()[0].getUserProfile().getUserHandle());
            }
            if (haiku.getLines()[1].getUserProfile().isFriend()) {
                showText = true;
                binding.sharerProfile.setBackground(background);
                if (binding.rightIcon.getVisibility() == View.VISIBLE) {
                    binding.rightIcon.setVisibility(View.GONE);
                }
                if (line2Spaced) {
                    mentions.append(" and ");
                }
                mentions.append("@");
                mentions.append(haiku.getLines()[1].getUserProfile().getUserHandle());
            }
        }

        if (showText) {
            String helperText;
            if (sentByFriend) {
                helperText = mentions.toString() + " sent you a line";
                coloredTextStart = 0;
                coloredTextEnd = mentions.toString().length();
            } else {
                helperText = "Jam with " + mentions.toString();
                coloredTextStart = 9;
                coloredTextEnd = mentions.toString().length() + 9;
            }

            final SpannableString helperSpannable = new SpannableString(helperText);
            helperSpannable.setSpan(new CustomTypefaceSpan(getBaseActivity(), "", R.font.proxima_nova_alt_bold), coloredTextStart, coloredTextEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            binding.subtitleText.setTextColor(txtColor);
            binding.subtitleText.setVisibility(View.VISIBLE);
            binding.subtitleText.setText(helperSpannable);
        } else {
            binding.subtitleText.setVisibility(View.GONE);
        }
    }

    private View getHeaderView() {
        return binding.separatorView;
    }

    /**
     * A yes to the short-time warning goes straight to the payment options.
     */
    private void onChallengeConfirmed(Challenge challenge, DialogInterface dialog, int which) {
        showPaymentOptions(challenge);
    }

    private CardView getActionCardView() {
        return binding.actionCard;
    }

    /**
     * Both arguments go in as absolute values, so atan2 yields 0 to 90 degrees. onJamTouch passes
     * the vertical drag first, so a flat 100 px horizontal drag gives atan2(100, 0) = 90 and a 45
     * degree drag gives 45.
     */
    private double calculateSwipeAngle(Float dragDiffX, Float dragDiffY) {
        double angle = Math.toDegrees(Math.atan2(Math.abs(dragDiffY), Math.abs(dragDiffX)));
        if (angle > 90) {
            return angle - 90;
        } else if (angle < -90) {
            return angle + 90;
        } else {
            return angle;
        }
    }

    private void showChallengeView() {
        if (challenge.isChallengePaid()) {
            showPaidChallenge();
        } else {
            showChallengeCard();
        }
    }

    /**
     * Builds the recipient lists and analytics, then hands the jam to the presenter. Recipients
     * come from the sheet only outside solo mode and when it has direct jammers: Profiles with a
     * user id become users, Groups with an id become groups, and anything else is dropped. The
     * onboarding path expects bottomSheet and spellCheckFactory to exist.
     */
    private void sendJam() {
        List<String> groups;
        List<String> users;
        JSONObject extraParams = AnalyticsUtils.buildJamStyleProperties(hashtag, secondaryBackgroundColor, font, accentColor, backgroundKey, imageUri, jamOrder, isWordLimitEnabled());
        if (OnboardingUtils.INSTANCE.isOnboardingActive(true) && selectedIndex > 1) {
            groups = new ArrayList<>();
            users = new ArrayList<>();
            boolean isWorldChecked = true;
            if (!(isWordLimitEnabled()) && bottomSheet.getDirectJammers().size() > 0) {
                isWorldChecked = bottomSheet.isWorldCheckboxChecked();
                for (int i = 0; i < bottomSheet.getSelectedDirectJammers().size(); ++i) {
                    Object obj = bottomSheet.getSelectedDirectJammers().get(i);
                    if (obj != null && obj instanceof Profile && ((Profile) obj).getUserId() != null && ((Profile) obj).getUserId().length() > 0) {
                        users.add(((Profile) obj).getUserId());
                    } else if (obj != null && obj instanceof Group && ((Group) obj).getId() != null && ((Group) obj).getId().length() > 0) {
                        groups.add(((Group) obj).getId());
                    }
                }
            }
            AnalyticsUtils.logJammingPublish(this.haiku, this.campaign != null ? this.campaign.getId() : "", bottomSheet.getSelectedDirectJammers().size() - 1, bottomSheet.getSelectedDirectJammers().size() > 1, true, true, getAnalyticsName(), campaign != null ? campaign.getAlgoName() : -1, false, spellCheckFactory.isSpellCorrected(), 0, "", spellCheckFactory.isGrammarCorrected(), String.valueOf(selectedIndex), binding.firstLineEdit.getText().toString(), getCurrentText(), extraParams);
            if (selectedIndex == 3) {
                saveHaikuToStorage("LINE_THREE_ONB_PENDING_JAM");
            } else {
                saveHaikuToStorage("LINE_TWO_ONB_PENDING_JAM");
            }
            LocalProfiles.INSTANCE.saveAuthors(haiku);
            presenter.saveOnboardingHaiku(haiku, binding.firstLineEdit.getText().toString(), groups, users, isWorldChecked, false);
        } else {
            groups = new ArrayList<>();
            users = new ArrayList<>();
            boolean isWorldChecked = true;
            if (!(isWordLimitEnabled()) && bottomSheet != null && bottomSheet.getDirectJammers().size() > 0) {
                isWorldChecked = bottomSheet.isWorldCheckboxChecked();
                for (int i = 0; i < bottomSheet.getSelectedDirectJammers().size(); ++i) {
                    Object obj = bottomSheet.getSelectedDirectJammers().get(i);
                    if (obj != null && obj instanceof Profile && ((Profile) obj).getUserId() != null && ((Profile) obj).getUserId().length() > 0) {
                        users.add(((Profile) obj).getUserId());
                    } else if (obj != null && obj instanceof Group && ((Group) obj).getId() != null && ((Group) obj).getId().length() > 0) {
                        groups.add(((Group) obj).getId());
                    }
                }
            }

            // lineOneCardSwipedInt is 1 when the right-swipe card has been shown but no first line
            // was written yet, marking the first onboarding line.
            boolean hasSwiped = AppStorage.getBooleanPref("first_swipe_right_card_shown", false);
            boolean isFirstTime = !AppStorage.getBooleanPref("first_line_written", false);
            int lineOneCardSwipedInt = (hasSwiped && isFirstTime) ? 1 : 0;
            // Jammer counts differ by audience: with 3 selected, a jam visible to the world logs 3
            // - 1 = 2, while a jam to selected people only logs 3.
            if (isWorldChecked) {
                if (lineOneCardSwipedInt == 1) {
                    String id = campaign != null ? campaign.getId() : "";
                    int numberOfJammers = bottomSheet != null ? bottomSheet.getSelectedDirectJammers().size() - 1 : 0;
                    boolean moreThanOneJammer = bottomSheet != null && bottomSheet.getSelectedDirectJammers().size() > 1;
                    String analyticsName = getAnalyticsName();
                    int algoName = campaign != null ? campaign.getAlgoName() : -1;
                    boolean isSpellCorrected = spellCheckFactory.isSpellCorrected();
                    boolean isGrammarCorrected = spellCheckFactory.isGrammarCorrected();
                    AnalyticsUtils.logJammingPublish(haiku, id, numberOfJammers, moreThanOneJammer, true, true, analyticsName, algoName, true, isSpellCorrected, ViewUtils.getHintIndex(binding.firstLineEdit.getText().toString(), activity), getMatchingSuggestion(binding.firstLineEdit.getText().toString()), isGrammarCorrected, String.valueOf(1), binding.firstLineEdit.getText().toString(), getCurrentText(), extraParams);
                } else {
                    String id = campaign != null ? campaign.getId() : "";
                    int numberOfJammers = bottomSheet != null ? bottomSheet.getSelectedDirectJammers().size() - 1 : 0;
                    boolean moreThanOneJammer = bottomSheet != null && bottomSheet.getSelectedDirectJammers().size() > 1;
                    String analyticsName = getAnalyticsName();
                    int algoName = campaign != null ? campaign.getAlgoName() : -1;
                    boolean isSpellCorrected = spellCheckFactory.isSpellCorrected();
                    AnalyticsUtils.logJammingPublish(haiku, id, numberOfJammers, moreThanOneJammer, true, false, analyticsName, algoName, false, isSpellCorrected, 0, "", spellCheckFactory.isGrammarCorrected(), "", binding.firstLineEdit.getText().toString(), getCurrentText(), extraParams);
                }
            } else {
                String id = campaign != null ? campaign.getId() : "";
                int numberOfJammers = bottomSheet != null ? bottomSheet.getSelectedDirectJammers().size() : 1;
                boolean moreThanOneJammer = bottomSheet != null && bottomSheet.getSelectedDirectJammers().size() > 0;
                String analyticsName = getAnalyticsName();
                int algoName = campaign != null ? campaign.getAlgoName() : -1;
                boolean isSpellCorrected = spellCheckFactory.isSpellCorrected();
                boolean isGrammarCorrected = spellCheckFactory.isGrammarCorrected();
                AnalyticsUtils.logJammingPublish(haiku, id, numberOfJammers, moreThanOneJammer, false, false, analyticsName, algoName, false, isSpellCorrected, 0, "", isGrammarCorrected, "", binding.firstLineEdit.getText().toString(), getCurrentText(), extraParams);
            }
            hasFriendRecipients = users.size() > 0;
            // Three ways out: the first onboarding line also stores a local copy and reports the
            // suggestion match and id; a normal jam goes through saveJam; solo mode sends all
            // three lines through saveSoloJam without recipients.
            if (lineOneCardSwipedInt == 1) {
                saveHaikuToStorage("LINE_ONE_ONB_PENDING_JAM");
                // The title falls back to the hint text when the title field is empty. The
                // background uses secondaryBackgroundColor when it is non-empty, otherwise
                // backgroundColor, which must not be null because its length is read.
                presenter.saveJam(haiku, TextUtils.isEmpty(binding.titleEdit.getText().toString()) ? binding.hintText.getText().toString() : binding.titleEdit.getText().toString(), backgroundImage, hashtag, binding.firstLineEdit.getText().toString(), groups, users, isWorldChecked, false, campaign, campaignTitle, !TextUtils.isEmpty(secondaryBackgroundColor) ? secondaryBackgroundColor : backgroundColor.length() > 0 ? backgroundColor : "", true, !TextUtils.isEmpty(getMatchingSuggestion(binding.firstLineEdit.getText().toString())), getSuggestedHaikuId(), font, accentColor);
            } else if (!(isWordLimitEnabled())) {
                presenter.saveJam(this.haiku, binding.titleEdit.getText().toString(), backgroundImage, hashtag, binding.firstLineEdit.getText().toString(), groups, users, isWorldChecked, false, campaign, campaignTitle, !TextUtils.isEmpty(secondaryBackgroundColor) ? secondaryBackgroundColor : backgroundColor.length() > 0 ? backgroundColor : "", false, false, "", font, accentColor);
            } else {
                presenter.saveSoloJam(binding.titleEdit.getText().toString(), backgroundImage, hashtag, binding.firstLineEdit.getText().toString(), binding.secondLineEdit.getText().toString(), binding.thirdLineEdit.getText().toString(), campaign, campaignTitle, !TextUtils.isEmpty(secondaryBackgroundColor) ? secondaryBackgroundColor : backgroundColor.length() > 0 ? backgroundColor : "", font, accentColor);
            }
        }
    } // multiplier applied to the card's rotation while it is swiped

    private void bindHaiku(Haiku haiku) {
        if (activity != null && activity.isFinishingOrDestroyed()) {
            return;
        }
        boolean isGroup = haiku.getGroupId() != null && haiku.getGroupId().length() > 0;

        binding.hintText.setText(haiku.getTitle());
        binding.ownerProfile.setProfile(activity, haiku.getLines()[0].getUserProfile(), isGroup, true, screenName);
        setFavouriteIcon(binding.startIcon, haiku.getLines()[0].getUserProfile().getFavorited() == 1);
        binding.leftIcon.setVisibility(haiku.getLines()[0].getUserProfile().getIsOnline() == 1 ? View.VISIBLE : View.GONE);

        if (haiku.getCampaign() != null && !TextUtils.isEmpty(haiku.getCampaign().getChallengeId())) {
            binding.backButton.setVisibility(View.VISIBLE);
        }

        if (haiku.getBrandPartner() != null && !TextUtils.isEmpty(haiku.getBrandPartner().getBrandLogoThumb())) {
            binding.coverImage.setVisibility(View.VISIBLE);
            Glide.with(activity)
                    .load(haiku.getBrandPartner().getBrandLogoThumb())
                    .fitCenter()
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .dontAnimate()
                    .into(binding.coverImage);
            setYMarginDp(8.0F);
        } else {
            binding.coverImage.setVisibility(View.GONE);
            setYMarginDp(20.0F);
        }
        if (selectedIndex == 3) {
            binding.partnerProfile.setProfile(activity, AppStorage.getOwnProfile(), false, false, screenName);
            binding.sharerProfile.setProfile(activity, haiku.getLines()[1].getUserProfile(), isGroup, true, screenName);
            setHighlighted(false);
            setFavouriteIcon(binding.rightIcon, haiku.getLines()[1].getUserProfile().getFavorited() == 1);
            binding.closeIcon.setVisibility(haiku.getLines()[1].getUserProfile().getIsOnline() == 1 ? View.VISIBLE : View.GONE);
            binding.clickableLabel.setMaxLines(2);
            binding.clickableLabel.setText("");
            //To load the text in the correct font
            JammingToolboxResponse.FontObject fontObjectt = findFontById(haiku);
            fitHaikuTextToView(binding.clickableLabel, haiku, fontObjectt);
        } else {
            binding.sharerProfile.setProfile(activity, AppStorage.getOwnProfile(), false, false, screenName);
            setHighlighted(false);
            binding.rightIcon.setVisibility(View.GONE);
            binding.closeIcon.setVisibility(View.GONE);

            //To load the text in the correct font
            JammingToolboxResponse.FontObject fontObjectt = findFontById(haiku);
            fitHaikuTextToView(binding.clickableLabel, haiku, fontObjectt);
        }

        binding.clickableLabel.setPath("Jam Screen");

        // Background order: a named pattern, then an image URL, then a background colour, else the
        // white card. Unknown pattern names fall back to the peaches drawable. A colour applies
        // only at exactly 7 characters; other lengths leave the background as it was.
        if (!(haiku.getPattern().isEmpty()) && !(activity.isFinishingOrDestroyed())) {
            binding.menuIcon.setColorFilter(1711276032);
            binding.menuIcon.setTag(R.id.haiku_background, null);
            applyWhiteTheme();

            if (haiku.getPattern().equalsIgnoreCase("City Blues"))
                Glide.with(activity).load(R.drawable.city_blues).into(binding.menuIcon);
            else if (haiku.getPattern().equalsIgnoreCase("Garden"))
                Glide.with(activity).load(R.drawable.garden).into(binding.menuIcon);
            else if (haiku.getPattern().equalsIgnoreCase("Hj Classic"))
                Glide.with(activity).load(R.drawable.hj_classic).into(binding.menuIcon);
            else if (haiku.getPattern().equalsIgnoreCase("Jewel"))
                Glide.with(activity).load(R.drawable.jewel).into(binding.menuIcon);
            else if (haiku.getPattern().equalsIgnoreCase("Jupiter"))
                Glide.with(activity).load(R.drawable.jupiter).into(binding.menuIcon);
            else if (haiku.getPattern().equalsIgnoreCase("Night"))
                Glide.with(activity).load(R.drawable.night).into(binding.menuIcon);
            else if (haiku.getPattern().equalsIgnoreCase("Ocean"))
                Glide.with(activity).load(R.drawable.ocean).into(binding.menuIcon);
            else if (haiku.getPattern().equalsIgnoreCase("Peaches"))
                Glide.with(activity).load(R.drawable.peaches).into(binding.menuIcon);
            else
                Glide.with(activity).load(R.drawable.peaches).into(binding.menuIcon);

        } else if (haiku.getImageUrl() != null && haiku.getImageUrl().length() > 0) {
            if (!activity.isFinishingOrDestroyed()) {
                // The placeholder shows while the image loads; an error or a null URL falls back
                // to the purple colour, and delivery goes through backgroundTarget.
                RequestBuilder c = Glide
                        .with(activity)
                        .asBitmap()
                        .placeholder(R.drawable.default_jam_bg);
                c.load(haiku.getImageUrl());
                ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) c.centerCrop())
                        .error(R.color.jam_bg_purple))
                        .fallback(R.color.jam_bg_purple))
                        .into(backgroundTarget);
            }
        } else if (haiku.getBackground() != null && !(haiku.getBackground().length() <= 0)) {
            // we get a 6letter hexadecimal as color
            if (haiku.getBackground().length() == 7) {
                applyHaikuStyle(haiku);
            }
        } else {
            binding.inputCard.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.white_card));
        }

        // campaign follows the haiku and is cleared, with its title, when the haiku has none.
        if (haiku.getCampaign() != null) {
            campaign = haiku.getCampaign();
        }else{
            campaign= null;
            campaignTitle= "";
        }

        if (selectedIndex == 2) {
            if (challenge != null) {
                if (isChallengeCampaign(haiku.getCampaign())) {
                    bottomSheet.setChallengeState(
                            isChallengePaidCampaign(haiku.getCampaign()),
                            challenge.getId(),
                            isWorldChallenge(challenge.getId(), challenge),
                            OnboardingUtils.INSTANCE.isOnboardingActive(true),
                            false
                    );
                } else {
                    bottomSheet.setChallengeState(false, "", false, OnboardingUtils.INSTANCE.isOnboardingActive(true), false);
                }
            }
        }

        // A group with more than 2 users is preselected in the sheet; a group of exactly 2 passes
        // the first test but is not selected.
        Group group = haiku.getGroup();
        if (group != null && group.getId() != null && group.getId().length() > 0 && group.getUserCount() >= 2) {
            if (group.getUserCount() > 2) {
                bottomSheet.selectProfileOrGroup(null, group, 2);
            }
        }

        // The pulse animator is built once and restarted on every bind; setAutoCancel exists only
        // from API 23.
        if (fadeAnimator == null) {
            fadeAnimator = ObjectAnimator.ofFloat(binding.firstLineEdit, "alpha", 0.5f, 1f);
            fadeAnimator.setDuration(1000);
            fadeAnimator.setRepeatMode(ValueAnimator.REVERSE);
            fadeAnimator.setRepeatCount(ValueAnimator.INFINITE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                fadeAnimator.setAutoCancel(true);
            }
        }
        fadeAnimator.start();

        new Handler().postDelayed(() -> focusFirstLine(), 200);

        applyHaikuFont(haiku);

        updateOnboardingCounter();

        updateSenderLabels(haiku);


    }

    /**
     * Same range rule as getMatchingSuggestion; empty when either index is out of range.
     */
    private String getSuggestedHaikuId() {
        if (campaigns.size() > challengeIndex && challengeIndex > -1 && campaigns.get(challengeIndex).getSuggestedHaikuIds() != null &&
                campaigns.get(challengeIndex).getSuggestedHaikuIds().size() > haikuIndex) {
            return campaigns.get(challengeIndex).getSuggestedHaikuIds().get(haikuIndex);
        }else
            return "";
    }

    /**
     * Rebuilds the chips, clears every selection, then reselects the remembered campaign. When the
     * "your topic" chip holds position 0 the chip positions run one ahead: a campaign at index 2
     * of availableCampaigns is chip 3.
     */
    private void refreshCampaignChips() {
        showCampaignChips( campaignList);
        for(Campaign campaign : availableCampaigns){
            if(campaign.isSelected()){
                campaign.setSelected(false);
            }
        }
        String selectedCampaignId = this.selectedCampaignId;

        // Java binds && tighter than ||, so any one of a non-empty id, a selectedCampaign or a
        // pendingCampaign is enough.
        boolean prefillCampaign = selectedCampaignId != null && selectedCampaignId.length() > 0
                || selectedCampaign != null || pendingCampaign != null;
        if (prefillCampaign) {
            boolean yourTopicFilled = binding.chipGroup.getChildAt(0) != null && ((Chip) binding.chipGroup.getChildAt(0)).getText().toString().equals(activity.getString(R.string.your_topic));
            int index = yourTopicFilled ? 1 : 0;
            for (Campaign campaign : availableCampaigns) {
                if (campaign.getId().equals(selectedCampaignId) || (selectedCampaign != null && campaign.getId().equals(selectedCampaign.getId())) || (pendingCampaign != null && campaign.getId().equals(pendingCampaign.id))) {
                    updateTagChips(availableCampaigns.indexOf(campaign) + index, binding.chipGroup, pendingCampaign == null, fontPremium);
                }
            }
        }
    }

    /**
     * Callback for the Base64 encode; the Kotlin callback expects a Unit result, so null is
     * returned. The encoded image replaces backgroundImage before sending.
     */
    private Unit onEncodedImageReady(String img) {
        backgroundImage = img;
        sendJam();
        return null;
    }

    /**
     * Shows the premium promo over the card with the same fade and scale as the challenge card,
     * then records the time and the first-shown flag. That flag stops shouldShowRatingPrompt from
     * showing it again, leaving only the due-time check in shouldShowRatingPromptAlt.
     */
    private void showPremiumPromoCard() {
        challengeCard = LayoutInflater.from(activity).inflate(R.layout.premium_promo_jam_card, null, false);
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, 0);
        layoutParams.topToTop = R.id.editable_jam_container_cl;
        layoutParams.startToStart = R.id.editable_jam_container_cl;
        layoutParams.endToEnd = R.id.editable_jam_container_cl;
        layoutParams.bottomToBottom = R.id.editable_jam_container_cl;
        binding.contentLayout.addView(challengeCard, layoutParams);
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone((ConstraintLayout) challengeCard.findViewById(R.id.constraint_parent));
        constraintSet.applyTo((ConstraintLayout) challengeCard.findViewById(R.id.constraint_parent));
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(challengeCard, "alpha", 0f, 1f);
        alphaAnimator.setDuration(500);
        alphaAnimator.start();
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(challengeCard, "scaleX", 0.8f, 1.0f);
        scaleXAnimator.setDuration(300);
        scaleXAnimator.start();
        // Scale animation on Y-axis
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(challengeCard, "scaleY", 0.8f, 1.0f);
        scaleYAnimator.setDuration(300);
        scaleYAnimator.start();

        MaterialButton premiumButton = challengeCard.findViewById(R.id.premiumButton);
        CardView parentLayout = challengeCard.findViewById(R.id.parentLayout);
        parentLayout.setRadius(0);
        challengeCard.setOnTouchListener(touchListener);

        ImageView bgTopImageView = challengeCard.findViewById(R.id.premiumJamCardBgTop);

        if (bgTopImageView != null && activity != null && !activity.isDestroyed()) {
            Glide.with(activity)
                    .load(R.drawable.premium_jam_card_pattern_top)
                    .into(bgTopImageView);
        }

        ImageView bgBottomImageView = challengeCard.findViewById(R.id.premiumJamCardBgBottom);
        if (bgBottomImageView != null && activity != null && !activity.isDestroyed()) {
            Glide.with(activity)
                    .load(R.drawable.premium_jam_card_pattern_bottom)
                    .into(bgBottomImageView);
        }

        ImageView premiumIcon = challengeCard.findViewById(R.id.premium_iv);
        int iconDrawable = R.drawable.premium_fonts;
        if (premiumIcon != null && activity != null && !activity.isDestroyed()) {
            Glide.with(activity)
                    .load(R.drawable.premium_fonts)
                    .into(premiumIcon);
        }
        TextView premiumTitle = challengeCard.findViewById(R.id.premium_title_tv);
        TextView premiumSubTitle = challengeCard.findViewById(R.id.premium_desc_tv);
        String title = "dkfjhjsfjkhsdfkgjhd";
        String subTitle = "dkfjhjsfjkhsdfkgjhd";
        // Values 1 to 4 pick a title, subtitle and icon; any other value keeps the initial strings
        // and the premium fonts icon.
        int randomNumberUpTo = LogicalUtils.getRandomNumberUpTo(4);

        switch (randomNumberUpTo) {
            case 1:
                title = activity.getResources().getString(R.string.understand_how_you_feel);
                subTitle = activity.getResources().getString(R.string.explore_personal_insights);
                iconDrawable = R.drawable.user_insights;
                break;
            case 2:
                title = activity.getResources().getString(R.string.create_your_own_poems);
                subTitle = activity.getResources().getString(R.string.try_solo_writing);
                iconDrawable = R.drawable.solo_jamming;
                break;
            case 3:
                title = activity.getResources().getString(R.string.match_your_jams_with_mood);
                subTitle = activity.getResources().getString(R.string.pick_from_our_font_gallery);
                iconDrawable = R.drawable.premium_fonts;
                break;
            case 4:
                title = activity.getResources().getString(R.string.make_your_jams_pop);
                subTitle = activity.getResources().getString(R.string.pick_from_our_cool_backgrounds);
                iconDrawable = R.drawable.fun_pattern;
                break;
            default:
                break;
        }
        premiumTitle.setText(title);
        premiumSubTitle.setText(subTitle);
        if (premiumIcon != null && activity != null && !activity.isDestroyed()) {
            Glide.with(activity).load(iconDrawable).into(premiumIcon);
        }

        premiumButton.setEnabled(true);
        // Copied into an effectively final local because the lambda cannot capture subTitle, which
        // is reassigned above.
        String finalSubTitle = subTitle;
        premiumButton.setOnClickListener(view -> logJamCardEvent(finalSubTitle, view));
        AppStorage.setLongPref("LAST_PREMIUM_PROMO_JAM_CARD_SHOWN_TIME", System.currentTimeMillis());
        AppStorage.setBooleanPref("IS_PREMIUM_PROMO_JAM_CARD_SHOWN_FOR_FIRST_TIME", true);
    }

    /**
     * Applies the first toolbox font to every text field; with shouldApplyFont false this also
     * sets the font field to null.
     */
    private void updateFontPreviews() {
        JammingToolboxResponse.Data data = AppStorage.getJammingToolboxData();
        if (data != null && data.getFontUrlList().size() > 0) {
            JammingToolboxResponse.FontObject font = data.getFontUrlList().get(0);
            applyFont(binding.titleEdit, font, false);
            applyFont(binding.hintText, font, false);
            applyFont(binding.firstLineEdit, font, false);
            applyFont(binding.secondLineEdit, font, false);
            applyFont(binding.thirdLineEdit, font, false);
        }
    }
    /**
     * Drag handling for the card. Down records the resting spot, the grab offsets and the press
     * time; move drags the card with the finger and tilts it; up ends the swipe, treats a short
     * press as a tap, or does nothing.
     */
    private void onJamTouch(View v, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                lastTapTime = System.currentTimeMillis();
                dragStarted = false;
                swipeOffset = getCardView().getX() - horizontalMargin; // Calculate the offset
                touchDownY = getCardView().getY() - originalY; // Calculate the offset
                // Java groups this as: x moved more than 2 px, or y moved more than 2 px on a
                // press held over 500 ms. Failing that, a press under 150 ms is a tap, so 100 ms
                // without movement calls moveViewTo.
                if (Math.abs(swipeOffset) > 2.0f || Math.abs(touchDownY) > 2.0f && (lastTapTime > campaignId + 500L)) {
                    animateCardSwipeEnd(campaignId, lastTapTime, swipeOffset, touchDownY);
                } else if ((lastTapTime - campaignId) < 150L) {
                    moveViewTo(v, event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_DOWN:
                dragStarted = false;
                if (getCardView().getLeft() != 0F)
                    horizontalMargin = Float.valueOf(getCardView().getLeft());
                originalY = Float.valueOf(getCardView().getTop());
                // From here on campaignId holds the press start time.
                campaignId = System.currentTimeMillis();
                rotationAngle = event.getRawX() - getCardView().getX();
                swipeStartY = event.getRawY() - getCardView().getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Every move feeds the debounced focusSubject.
                publishZeroPosition();
                deltaTouchX = event.getRawX() - (rotationAngle + horizontalMargin);
                // deltaTouchX is how far the card would sit from its resting x. Leftward drags
                // move it only when isInputEnabled, rightward ones only when isChallengeMode.
                boolean editTextSwipe = deltaTouchX < 0 && isInputEnabled() || deltaTouchX > 0 && isChallengeMode();

                if (editTextSwipe) {
                    if (Math.abs(deltaTouchX) > currentIndex) {
                        deltaTouchY = event.getRawY() - (swipeStartY + originalY);
                        // The card follows when horizontal travel is at least the vertical divided
                        // by 1.3: 130 px across and 100 down passes (100 / 1.3 ≈ 77), 50 across
                        // and 100 down does not, unless a rightward drag already started.
                        directionRatio = 1.3F;
                        // Ensure there's horizontal movement before calculating rotation
                        if ((Math.abs(deltaTouchX) > 0 || Math.abs(deltaTouchY) > 0) && Math.abs(deltaTouchX) >= Math.abs((deltaTouchY / directionRatio)) ||
                                dragStarted) {
                            if (deltaTouchX > 2.0) {
                                dragStarted = true;
                            }
                            // Pythagoras theorem is be used to calculate the magnitude of the total drag distance,
                            // which is then used to scale the rotation.
                            scaleFactor = Math.sqrt(Math.pow(deltaTouchX, 2) + Math.pow(deltaTouchY, 2));
                            // Zero duration moves the card straight to the finger.
                            getCardView().animate()
                                    .x(event.getRawX() - rotationAngle)
                                    .y(event.getRawY() - swipeStartY)
                                    .setDuration(0)
                                    .start();
                            updateCardAlpha(Math.abs(deltaTouchX)); // handle fading
                            // Tilt in degrees = drag length / card height * sign(dx) * 0.3 *
                            // angle; a flat 100 px drag on a 1000 px card gives 0.1 * 0.3 * 90 =
                            // 2.7.
                            getCardView().setRotation((float) ((scaleFactor / getCardView().getHeight()) *
                                    Math.signum(deltaTouchX) * dimAlpha * calculateSwipeAngle(deltaTouchY, deltaTouchX)));
                        }
                    }
                }
                break;
        }
    }
    /**
     * Hyperlink tap on a campaign: always logged, and opened in the web view only for a non-empty
     * link.
     */
    private void onCampaignClicked(Campaign campaign, String text, View view) {
        AnalyticsUtils.logReadingSeeHyperlink(campaign.getId(), "Jam Screen");
        if (!TextUtils.isEmpty(text)) {
            activity.openWebView(false, false, text);
        }
    }
    private boolean hasCurrentTopic() {
        return getCircleId() != null && !getCircleId().equals("") && getCircleId().length() > 0;
    }
    /**
     * bindCampaign passes the suggested user as both profiles and the user's handle as groupId;
     * senderProfile's id decides which profile opens.
     */
    private void onProfileClicked(Campaign campaign, Profile profile, Profile senderProfile, String groupId, View view) {
        AnalyticsUtils.logCampaignViewSuggestor(campaign, false, profile.getUserId());
        activity.openSingleProfile(false, false, senderProfile.getUserId(), null, groupId);
    }
    private void closeToolbox() {
        if (jammingToolboxFragment != null) {
            jammingToolboxFragment.resumeFontFragment();
        }
    }

    private void animateInFromLeft() {
        final Animation animation = AnimationUtils.loadAnimation(this.getBaseActivity(), R.anim.anim_slide_x_in_left);
        this.getHeaderView().startAnimation(animation);
    }
    /**
     * A chip's close icon selects by that chip's position in the group.
     */
    private void onChipViewClicked(View view) {
        onTagSelected(binding.chipGroup.indexOfChild(view));
    }

    /**
     * checkedId from the ChipGroup callback is forwarded unchanged.
     */
    private void onChipGroupSelected(ChipGroup chipGroup, int i) {
        onTagSelected(i);
    }
    /**
     * With an image, sending waits for the Base64 encode, bounded to 720 by 720, and sendJam runs
     * from its callback; without one it runs at once.
     */
    private void encodeImageAndSend() {
        if (imageUri != null) {
            Base64Utils.INSTANCE.retrieveBase64FromUriAsync(activity, imageUri, 720, 720, img -> onEncodedImageReady(img));
        } else {
            sendJam();
        }
    }
    private void animateInFromRight() {
        final Animation animation = AnimationUtils.loadAnimation(this.getBaseActivity(), R.anim.anim_slide_x_in_right);
        this.getActionCardView().startAnimation(animation);
    }

    /**
     * Submit order: word limit, blocked button, line validation, network, spell checks, then
     * either the recipient sheet or the send animation. Each failing guard returns without
     * sending.
     */
    public void submitJam() {
        prepareSubmit();

        activity.resetJamCard();

        setInputLocked(false);
        if (Util.exceedsWordLimit(binding.firstLineEdit.getText(), isEditModeTwo() ? 7 : 5)) {
            showMessageDialog(R.string.tip, isEditModeTwo() ? R.string.keep_within_limit_7 : R.string.keep_within_limit_5);
            return;
        }

        // A blocked button in solo mode toggles the status text as a hint instead of sending;
        // outside solo mode it opens the subscription screen when an upgrade is due.
        if (binding.submitButton.getIsBlocked()) {
            if (soloMode) {
                if (binding.statusText.getVisibility() == View.GONE) {
                    binding.statusText.setVisibility(View.VISIBLE);
                } else {
                    binding.statusText.setVisibility(View.GONE);
                }
                AnalyticsUtils.logJammingError();
                return;
            } else if (shouldShowUpgradeHint()) {
                activity.openSubscription("EDITING_HAIKU", "");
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

        if (isWordLimitEnabled()) {
            String[] words = binding.thirdLineEdit.getText().toString().split("\\s+");
            if (words.length > 0 && !binding.submitButton.isAnimating()) {
                spellCheckFactory.checkWordWithTitle(
                        words[words.length - 1],
                        true,
                        binding.thirdLineEdit.getText().toString().trim().lastIndexOf(" ") + 1,
                        presenter.getLineText(haiku, binding.secondLineEdit.getText().toString()),
                        binding.titleEdit.getText().toString());
            }
        } else {
            String[] words = binding.firstLineEdit.getText().toString().split("\\s+");
            if (words.length > 0 && !binding.submitButton.isAnimating()) {
                spellCheckFactory.checkWordWithTitle(
                        words[words.length - 1],
                        true,
                        binding.firstLineEdit.getText().toString().trim().lastIndexOf(" ") + 1,
                        presenter.getLineText(haiku, binding.titleEdit.getText().toString()),
                        "");
            }
        }

        if (spellCheckFactory.checkBeforeSend(binding.firstLineEdit)) {
            return;
        }
        if (isWordLimitEnabled()) {
            if (spellCheckFactory.checkBeforeSend(binding.secondLineEdit)) {
                return;
            }
            if (spellCheckFactory.checkBeforeSend(binding.thirdLineEdit)) {
                return;
            }
        }

        spellCheckFactory.setSpellCheckDismissed(true);



        // After onboarding, a new non-solo jam or a haiku with one line goes to the recipient
        // sheet with input locked; sending then continues from the sheet's onSendClick.
        if (OnboardingUtils.INSTANCE.isOnboardingComplete(true) && haiku == null && (!isWordLimitEnabled())) {
            setInputLocked(true);
            showBottomSheet();
            return;
        } else if (OnboardingUtils.INSTANCE.isOnboardingComplete(true) && haiku != null && haiku.getLines().length == 1) {
            setInputLocked(true);
            showBottomSheet();
            return;
        }

        // A press while animating resets the button instead of sending. Otherwise input locks,
        // except when adding the third line, and encodeImageAndSend runs when the animation ends.
        if (binding.submitButton.isAnimating()) {
            binding.submitButton.reset();
        } else {
            if (haiku == null || haiku.getLines().length != 2) {
                setInputLocked(true);
            }
            binding.submitButton.toggle(new AnimatedJamButton.OnAnimationStarter() {
                @Override
                public void onSendAnimationEnd() {
                    encodeImageAndSend();
                }

                @Override
                public void onSendAnimationStart() {

                }
            });
        }
    }

    /**
     * Order matters: filters exist before the listeners, touch listeners are created before they
     * are bound, and the toolbox is placed after the views are wired. The keyboard height comes
     * from its preference, and the keyboard is hidden after 100 ms.
     */
    public void initViews() {
        setupInputFilters();
        initTouchListeners();
        bindTouchListeners();
        attachTextListeners();
        setupFocusListeners();
        setupJammingToolbox();

        if (backgroundColors == null) {
            backgroundColors = getResources().getIntArray(R.array.jam_bg_colors);
        }
        keyboardHeight = AppStorage.getIntPref("keyboard_height", 0);
        Util.hideKeyboardDelayed(activity, 100);
    }

    public void updateWordCounter() {
        if (TextUtils.isEmpty(binding.thirdLineEdit.getText())) {
            if (binding.statusText.getVisibility() == View.VISIBLE) {
                binding.statusText.setVisibility(View.GONE);
            }
            binding.submitButton.setVisibility(View.GONE);
        } else if (TextUtils.isEmpty(binding.secondLineEdit.getText())) {
            if (binding.statusText.getVisibility() == View.VISIBLE) {
                binding.statusText.setVisibility(View.GONE);
            }
            binding.submitButton.setVisibility(View.GONE);
        } else {
            binding.submitButton.setVisibility(View.VISIBLE);
        }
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
     * font must be non-null. The font field tracks only the last call: true stores this font,
     * false clears it.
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
     * Binds a tapped campaign to the card and returns whether the campaign brought its own
     * background: true when it has images or a colour, otherwise the isServerCall passed in. It
     * also sets up the byline, challenge state, avatar tint and brand logo, and may queue the
     * payment card.
     */
    boolean bindCampaign(boolean isServerCall, Campaign campaign, Boolean newCampaign, int position, boolean paid) {
        fontPremium = paid;
        if (newCampaign) {
            onCampaignClicked(campaign, position);
        }
        resetCampaignState();

        AnalyticsUtils.logJammingSelectCampaign(campaign.getId(), campaign.getTitle(), campaign, false, paid, isReadOnly);

        // A campaign without a description uses the default first line hint.
        String subtitle = campaign.getDescription();
        if (subtitle == null || subtitle.length() == 0) {
            subtitle = activity.getResources().getString(R.string.jam_first_line_hint);
        }

        String imageUrl        = "";
        String profaneText     = campaign.getHyperLinkText() != null ? campaign.getHyperLinkText() : "";
        String profaneTextLink = campaign.getHyperLink() != null ? campaign.getHyperLink() : "";

        prepareCampaignViews();
        resetInputs();
        binding.firstLineEdit.setVisibility(View.VISIBLE);
        binding.firstLineEdit.setHint(subtitle);
        binding.firstLineEdit.setText("");
        binding.firstLineEdit.setMaxLines(5);
        binding.firstLineEdit.setSingleLine(false);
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
        Glide.with(activity).clear(campaignImageTarget);
        binding.countText.setVisibility(View.GONE);

        // A hyperlink text takes the byline's place; it is underlined and clickable only when a
        // link is present too.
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
            // Otherwise the byline names the suggested user, or the user when this is their active
            // campaign; the own profile must be non-null. The underline starts one character
            // before the handle: a 12-character text with an 8-character handle is underlined from
            // index 3 to the end.
            Profile activeProfile = AppStorage.getOwnProfile();
            Campaign activeChallenge = activeProfile.getActiveCampaign();
            if (campaign.getSuggestedUser() != null || (activeChallenge != null && campaign.getId().equals(activeChallenge.getId()))) {
                binding.countText.setVisibility(View.VISIBLE);
                Profile suggestedUser = campaign.getSuggestedUser();
                suggestedUser = suggestedUser == null ? AppStorage.getOwnProfile() : suggestedUser;
                String text = suggestedUser.getUserHandle();
                text = String.format(activity.getResources().getString(R.string.by), text);

                SpannableString spannableTitle = new SpannableString(text);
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
            if (activity != null && !activity.isFinishingOrDestroyed()) {
                Glide.with(activity).asBitmap().load(imageUrl).centerCrop().override(resolution, resolution).into(campaignImageTarget);
            }
            isServerCall = true;
        } else if (campaign.getColor() != null && campaign.getColor().length() > 0) {
            //apply color to the view
            binding.countText.setTextColor(Color.WHITE);
            // A campaign colour becomes backgroundColor and clears the toolbox colour and images,
            // so sendJam sends the campaign colour.
            backgroundColor = campaign.getColor();
            clearBackgroundImage();
            secondaryBackgroundColor = null;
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
            // No image and no colour: dark text on the plain card and an empty backgroundColor.
            setFooterTextColor(ContextCompat.getColor(activity, R.color.black_33));
            applyBackgroundTint(true, R.color.black_33);
            binding.countText.setTextColor(ContextCompat.getColor(activity, R.color.black_33));
            refreshJamState();
            binding.dateText.setTextColor(ContextCompat.getColor(activity, R.color.gray_33));
            backgroundColor = "";
        }
        // challengeTitle gets the chosen image URL, empty when the campaign has no images.
        challengeTitle = imageUrl;
        campaign.setSelected(true);

        if (bottomSheet == null) {
            showDjSheet();
        }
        // isDifferentChallenge tells the sheet when this campaign's challenge is not the one
        // loaded.
        bottomSheet.setChallengeState(
                isChallengePaidCampaign(campaign),
                campaign.getChallengeId(),
                challenge != null && campaign.getChallengeId().equalsIgnoreCase(challenge.getId()) && isWorldChallenge(campaign.getChallengeId(), challenge),
                OnboardingUtils.INSTANCE.isOnboardingActive(true),
                isDifferentChallenge(campaign));

        // A challenge campaign leaves solo mode. The avatar tint is the accent colour, else white
        // on custom styling, else light blue.
        if (challenge != null && isChallengeCampaign(campaign)) {
            binding.sharerProfile.setIconRes(getBaseActivity(), R.drawable.ic_solo_unfilled);
            setHighlighted(true);
            isPublished = false;
            if (spellCheckFactory != null) {
                spellCheckFactory.dismissPopup();
            }
            if (shouldShowUpgradeHint()) {
                binding.submitButton.showBlocked(true, soloMode);
            } else {
                binding.submitButton.unblock(soloMode);
            }

            //colorise user avatar for challenge campaign
            if (TextUtils.isEmpty(accentColor)) {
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
        // The previous campaign's logo was cleared just above; a logo shows with the 8 dp gap,
        // otherwise 20 dp.
        if (campaign.getBrand() != null && !TextUtils.isEmpty(campaign.getBrand().getBrandLogoThumb())) {
            binding.coverImage.setVisibility(View.VISIBLE);
            Glide.with(activity).asBitmap().load(campaign.getBrand().getBrandLogoThumb()).thumbnail(0.2f).fitCenter().diskCacheStrategy(DiskCacheStrategy.DATA).dontAnimate().into(binding.coverImage);
            setYMarginDp(8);
        } else {
            binding.coverImage.setVisibility(View.GONE);
            setYMarginDp(20);
        }

        //show payment dialog
        if (challenge != null && isChallengePaidCampaign(campaign) && !challenge.hasUserBought()) {
            retryCount = 2;
            // The paid card comes up 300 ms later; showPaidChallenge then sets retryCount to 4.
            new Handler().postDelayed(this::showPaidChallenge, 300);
        }

        return isServerCall;
    }

    /**
     * Entry point for each card: null starts a fresh jam, a haiku continues it. It resets the
     * card, then either lays a challenge or promo card on top or sets up the first line or add
     * line mode. Nothing happens before the fragment is added and bound.
     */
    @Override
    public void showHaiku(Haiku haiku, boolean editable, String source) {
        if (!isAdded() || binding == null) {
            return;
        }
        setCurrentHaiku(haiku);
        setInputLocked(false);
        hideLoading();
        campaign = null;
        challengeTitle = "";
        showDjSheet();

        // During onboarding the button always takes the incomplete-jam look for 2 lines.
        if (!OnboardingUtils.INSTANCE.isOnboardingComplete(true)) {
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
        // A prompt card takes the place of either mode, 300 ms later, and the challenge prompt
        // wins over the two promo checks; selectedIndex is then left as it was.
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
            // Logged only for users with at least 3 jams counting pending ones; a null profile
            // counts as 0.
            if ((ownProfile != null ? ownProfile.getCountJams() + ownProfile.getPendingJams() : 0) >= 3) {
                AnalyticsUtils.logJammingSeeNewJam("", source);
            }
            showFirstLineMode();
            // With a circle_id argument, the remembered group is preselected as recipient.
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
                jammingToolboxFragment.setToolboxVisible(false);
            }
            AnalyticsUtils.logJamContinued(haiku, getAnalyticsName(), source);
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

    /**
     * True when any of the image, campaign colour, pattern or toolbox colour is set; the avatar
     * tints switch to white then.
     */
    public boolean hasCustomStyling() {
        return !TextUtils.isEmpty(backgroundImage) || !TextUtils.isEmpty(backgroundColor) || !TextUtils.isEmpty(hashtag) || !TextUtils.isEmpty(secondaryBackgroundColor);
    }

    /**
     * Rebuilds the chip row: up to 10 campaign chips, a community topics chip at the end and, when
     * allowed, a "your topic" chip at position 0. A null own profile leaves the chips untouched.
     */
    public void showCampaignChips(List<Campaign> campaigns) {
        Profile profile = AppStorage.getOwnProfile();
        if (profile == null)
            return;
        availableCampaigns = new ArrayList<>(campaigns);

        // The remembered campaign goes first when it is not already in the list.
        if (selectedCampaign != null) {
            boolean campaignVisible = false;
            for (Campaign campaign : availableCampaigns) {
                if (campaign.getId().equals(selectedCampaign.getId())) {
                    campaignVisible = true;
                }
            }
            if (!campaignVisible) {
                availableCampaigns.add(0, selectedCampaign);
            }
        }

        binding.chipGroup.removeAllViews();
        if (dialogView == null && binding.mediaFrame.getVisibility() != View.VISIBLE)
            binding.chipGroup.setVisibility(View.VISIBLE);

        // Challenge campaigns are hidden once the challenge is paid or voting has started
        List<Campaign> visibleCampaigns = new ArrayList<>();
        for (Campaign campaign : availableCampaigns) {
            if (isChallengeCampaign(campaign)) {
                if (!isChallengePaidCampaign(campaign) && !isVotingCampaign(campaign)) {
                    visibleCampaigns.add(campaign);
                }
            } else {
                visibleCampaigns.add(campaign);
            }
        }

        // addActiveCampaign searches availableCampaigns, still the unfiltered copy at this point,
        // and inserts into visibleCampaigns.
        addActiveCampaign(visibleCampaigns);

        // If every campaign was filtered out, availableCampaigns keeps the unfiltered copy, so chips are
        // still shown.
        if (visibleCampaigns.size() > 0) {
            availableCampaigns = visibleCampaigns;
        }
        // At most 10 campaign chips are shown
        List<Campaign> displayedCampaigns = availableCampaigns.size() > 10 ? availableCampaigns.subList(0, 10) : availableCampaigns;

        for (Campaign displayedCampaign : displayedCampaigns) {
            if (displayedCampaign == null) continue;

            Chip chip = createWordChip(displayedCampaign.getTitle());
            binding.chipGroup.addView(chip);
            chip.setOnCloseIconClickListener(view -> onChipViewClicked(view));
            if (isChallengeCampaign(displayedCampaign)) {
                // No topic chip is in the group yet, so a campaign's index in displayedCampaigns
                // is its chip position.
                final Chip challengeChip  = (Chip) binding.chipGroup.getChildAt(displayedCampaigns.indexOf(displayedCampaign));
                challengeChip.setChipBackgroundColor(ContextCompat.getColorStateList(activity, R.color.yellow_challenge));
                challengeChip.postInvalidate();
                challengeChip.setChecked(false);
            }
        }

        // With no haiku and no shimmer, the bottom panel is sized 800 ms later.
        if (haiku == null && binding.shimmerLayout.getVisibility() != View.VISIBLE)
            scheduleDelayedSetup();
        ObjectAnimator.ofFloat(binding.bottomContainer, "alpha", 0, 1).setDuration(300).start();

        Chip chip = createWordChip(activity.getResources().getString(R.string.community_topics));
        binding.chipGroup.addView(chip);
        boolean hasActiveCampaign = profile.getActiveCampaign() != null;
        // Topic creation limit by admin level: level 2 under 3 active topics, level 3 under 6,
        // level 4 under 10, level 5 always. Level 3 with 5 active may add one, with 6 may not;
        // users with no active topic qualify anyway.
        boolean campaignVisible = (profile.getAdminLevel() == 2 && profile.getActiveCampaignCount() < 3) ||
                (profile.getAdminLevel() == 3 && profile.getActiveCampaignCount() < 6) ||
                (profile.getAdminLevel() == 4 && profile.getActiveCampaignCount() < 10) ||
                (profile.getAdminLevel() == 5);
        // The topic chip also needs topic creation enabled and the daily line count to have
        // reached 3.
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

            binding.chipGroup.addView(tempChip, 0);
        }

        // Whichever chip is last, the community topics chip as added above, gets the dark style.
        Chip lastChip = (Chip) binding.chipGroup.getChildAt(binding.chipGroup.getChildCount() - 1);
        lastChip.setChipBackgroundColor(ContextCompat.getColorStateList(activity, R.color.black_80));
        lastChip.setTextColor(ContextCompat.getColor(activity, R.color.white));
        lastChip.postInvalidate();
        lastChip.setChecked(false);
        binding.chipGroup.invalidate();

        binding.chipGroup.setOnCheckedChangeListener((group, checkedId) -> onChipGroupSelected(group, checkedId));
    }

    /**
     * True only with a challenge loaded and both challenge ids non-empty and equal;
     * isChallengePaidCampaign and isVotingCampaign add the paid and voting-started tests to the
     * same match.
     */
    public boolean isChallengeCampaign(Campaign campaign) {
        return challenge != null && (campaign != null && !TextUtils.isEmpty(campaign.getChallengeId()) && !TextUtils.isEmpty(challenge.getId()) && campaign.getChallengeId().equals(challenge.getId()));
    }

    protected boolean isChallengePaidCampaign(Campaign campaign) {
        return challenge != null && (campaign != null && !TextUtils.isEmpty(campaign.getChallengeId()) && !TextUtils.isEmpty(challenge.getId()) && campaign.getChallengeId().equals(challenge.getId()) && challenge.isChallengePaid());
    }

    /**
     * Grouped as (not yet shown this session and exactly 1 line written this session) or
     * (retryCount is 3 and not in edit mode); either turns isTimerRunning on as a side effect. The
     * prompt then shows only outside onboarding, for a started challenge whose own campaign
     * matches and whose voting has not begun.
     */
    public boolean shouldShowChallengePrompt() {
        if (!AppStorage.getBooleanPref("CHALLENGE_PROMPT_SHOWN_IN_SESSION", false) && AppStorage.getIntPref("LINE_WRITTEN_FOR_SESSION", 0) == 1 || (retryCount == 3 && !isEditEnabled)) {
            isTimerRunning = true;
        }
        boolean isOnboardingActive = OnboardingUtils.INSTANCE.isOnboardingActive(true);
        return !isOnboardingActive && isTimerRunning && challenge != null && isChallengeCampaign(challenge.getCampaign()) && challenge.isChallengeStarted() && !challenge.isVotingStarted();
    }

    /**
     * Marks edit mode, counts one more jam toward the challenge prompt, clears the card and slides
     * it back in from the left with the shimmer.
     */
    public void onJamSubmitted() {
        isEditEnabled = true;
        retryCount++;
        resetJamCard();
        resetJamViews();
    }

    /**
     * Jam count strictly between 10 and 15, so 11 to 14, for a non-premium user who has never seen
     * the card and is not in edit mode.
     */
    public boolean shouldShowRatingPrompt() {
        boolean isOnboardingActive = OnboardingUtils.INSTANCE.isOnboardingActive(true);
        return !isOnboardingActive && AppStorage.getIntPref("jam_count_for_rating_prompt", 0) > 10 && AppStorage.getIntPref("jam_count_for_rating_prompt", 0) < 15
                && AppStorage.getOwnProfile() != null && !AppStorage.getOwnProfile().isPremiumUser() && !AppStorage.getBooleanPref("IS_PREMIUM_PROMO_JAM_CARD_SHOWN_FOR_FIRST_TIME", false) && !isEditEnabled;
    }

    /**
     * Back to the default fonts on every text field, the toolbox font page resumed and the font
     * field cleared.
     */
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
                // The subclass learns the direction only once the discard animation has finished.
                setSendEnabled(isRightSwipe);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        getCardView().startAnimation(animIn);
    }

    /**
     * Same jam count window as shouldShowRatingPrompt, but gated by AppStorage's due check instead
     * of the first-shown flag.
     */
    public boolean shouldShowRatingPromptAlt() {
        boolean isOnboardingActive = OnboardingUtils.INSTANCE.isOnboardingActive(true);
        return !isOnboardingActive && AppStorage.getIntPref("jam_count_for_rating_prompt", 0) > 10 && AppStorage.getIntPref("jam_count_for_rating_prompt", 0) < 15
                && AppStorage.getOwnProfile() != null &&
                !AppStorage.getOwnProfile().isPremiumUser() && AppStorage.isPremiumPromoJamCardDue() && !isEditEnabled;
    }

    /**
     * Dark text theme for a plain card: tags menuIcon WhiteBackground, greys the text and hints,
     * sets the red cursors and empties secondaryBackgroundColor, so a toolbox colour choice is
     * dropped. spellCheckFactory must exist.
     */
    public void applyCompletedJamColors() {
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
        if (isHighlighted() && !isWordLimitEnabled() && selectedIndex == 1)
            binding.sharerProfile.setColorFilter(ContextCompat.getColor(activity, R.color.light_blue), PorterDuff.Mode.SRC_IN);
        LogicalUtils.setCursorColor(binding.titleEdit, ContextCompat.getColor(activity, R.color.hj_red_default));
        LogicalUtils.setCursorColor(binding.firstLineEdit, ContextCompat.getColor(activity, R.color.hj_red_default));
        LogicalUtils.setCursorColor(binding.secondLineEdit, ContextCompat.getColor(activity, R.color.hj_red_default));
        LogicalUtils.setCursorColor(binding.thirdLineEdit, ContextCompat.getColor(activity, R.color.hj_red_default));
        secondaryBackgroundColor = "";
        spellCheckFactory.setHaikuBackgroundView(binding.menuIcon);
    }

    boolean hasNoHaiku() {
        return haiku == null;
    }

    /**
     * For a completed jam the hint background is replaced with the stroke drawable and color is
     * ignored; otherwise the existing background is tinted, through a mutated colour filter before
     * Lollipop.
     */
    public void applyBackgroundTint(boolean isCompletedJam, int color) {
        if (isCompletedJam) {
            applyTitleBackground();

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            DrawableCompat.setTint(binding.hintText.getBackground(), ContextCompat.getColor(activity, color));
        else
            binding.hintText.getBackground().mutate().setColorFilter(getResources().getColor(color), PorterDuff.Mode.SRC_IN);

    }

    /**
     * A non-premium user gets the upgrade block in solo mode, after picking a premium font, or
     * with a red tag pattern; a null profile never blocks.
     */
    public boolean shouldShowUpgradeHint() {
        Profile profile = AppStorage.getOwnProfile();
        return profile != null && !profile.isPremiumUser() && (isWordLimitEnabled() || isAttached || hasCustomBackground);
    }

    public void setFooterTextColor(int color) {
        binding.hintText.setTextColor(color);
    }

    /**
     * The title gets only a 25-character cap. Each line array pairs a word cap (5, 7, 7, 5) with
     * 50 characters. MaxWordsFilter receives the solo flag as it is now; applySoloState and
     * resetToNewJam switch it later through setSoloJamMode.
     */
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
        applyFilters(maxLengthFilter, binding.titleEdit);
    }

    /**
     * updateBottomPanel reads the card and scroll view heights, so it runs 800 ms later.
     */
    public void scheduleDelayedSetup() {
        binding.inputCard.postDelayed(() -> updateBottomPanel(), 800L);
    }

    /**
     * Both arguments are ignored; only the title background is reset.
     */
    public void onStateChanged(int level, boolean enabled) {
        applyTitleBackground();
    }

    public boolean areBottomFieldsEmpty() {
        return TextUtils.isEmpty(binding.secondLineEdit.getText().toString()) && TextUtils.isEmpty(binding.thirdLineEdit.getText().toString());
    }

    /**
     * setFilters replaces whatever filters each view had, and all the views share the same array.
     */
    public void applyFilters(InputFilter[] filters, TextView... views) {

        for (TextView view : views) {
            view.setFilters(filters);
        }
    }

    /**
     * Hides every part of the card; any ConstraintLayout among them stays visible with all its
     * children hidden.
     */
    public void applyToAllViews() {
        hideViews(binding.contentLayout, binding.titleEdit, binding.hintText, binding.clickableLabel, binding.subtitleText,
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
     * Clears the card to a blank white state: background removed, dark theme, footer dropped and
     * every view hidden.
     */
    public void resetJamCard() {
        binding.inputCard.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.white_card));
        refreshJamState();
        removeTemporaryView();
        applyToAllViews();
    }

    /**
     * True in the three-line solo flow that applySoloState turns on.
     */
    public boolean isWordLimitEnabled() {
        return isPublished;
    }

    /**
     * OnboardingUtils is updated even before binding exists; only the view changes need binding.
     */
    public void setOnboardingVisibility(boolean isSeparatorVisible, boolean isDescriptionVisible) {
        if (isSeparatorVisible) {
            OnboardingUtils.INSTANCE.setSeparatorShown(true);
            if (binding != null)
                binding.separatorView.setVisibility(View.VISIBLE);
        } else {
            OnboardingUtils.INSTANCE.setSeparatorShown(false);
            if (binding != null)
                binding.separatorView.setVisibility(View.GONE);
        }

        if (isDescriptionVisible) {
            OnboardingUtils.INSTANCE.setActionCardShown(true);
            if (binding != null)
                binding.actionCard.setVisibility(View.VISIBLE);
        } else {
            OnboardingUtils.INSTANCE.setActionCardShown(false);
            if (binding != null)
                binding.actionCard.setVisibility(View.GONE);
        }
    }

    /**
     * Skipped while the activity is finishing, like clearBackgroundImage.
     */
    public void clearHeaderImages() {
        if (activity != null && activity.isFinishingOrDestroyed())
            return;
        binding.ownerProfile.resetImage();
        binding.sharerProfile.resetImage();
        binding.partnerProfile.resetImage();
        binding.ownerProfile.setImageResource(0);
        binding.sharerProfile.setImageResource(0);
        binding.partnerProfile.setImageResource(0);
    }

    /**
     * Glide.with throws for a destroyed activity, hence the early return. Clears the image and
     * every background field, so the card shows its own plain background.
     */
    public void clearBackgroundImage() {
        if (activity != null && activity.isFinishingOrDestroyed())
            return;
        Glide.with(activity).clear(binding.menuIcon);
        backgroundImage = null;
        backgroundKey = "";
        binding.menuIcon.setBackgroundResource(0);
        binding.menuIcon.setImageResource(0);
        binding.menuIcon.setBackgroundColor(0);
    }

    boolean isEditModeTwo() {
        return selectedIndex == 2;
    }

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

    /**
     * Slides the sheet down 600 dp over 300 ms and then runs hideBottomSheet; isDjSheetOpen flips
     * at once.
     */
    public void animateSlideOut(boolean isActionSend) {
        ObjectAnimator.ofFloat(binding.imageFrame, "translationY", 0, Util.dpToPx(activity, 600)).setDuration(300).start();
        binding.imageFrame.postDelayed(() -> hideBottomSheet(isActionSend), 300);
        activity.isDjSheetOpen = false;
    }

    protected boolean isVotingCampaign(Campaign campaign) {
        return challenge != null && (campaign != null && !TextUtils.isEmpty(campaign.getChallengeId()) && !TextUtils.isEmpty(challenge.getId()) && campaign.getChallengeId().equals(challenge.getId()) && challenge.isVotingStarted());
    }

    /**
     * White text theme used over image, pattern and coloured backgrounds.
     */
    public void applyWhiteTheme() {
        binding.titleEdit.setTextColor(ContextCompat.getColor(activity, android.R.color.white));
        binding.dateText.setTextColor(ContextCompat.getColor(activity, android.R.color.white));
        DrawableCompat.setTint(binding.hintText.getBackground(), ContextCompat.getColor(activity, R.color.white));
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

    /**
     * Creates the sheet once. Send clears the spell UI, starts encoding and slides the sheet out
     * without refocusing; the icon slides it out and refocuses. When the fragment is not added,
     * the sheet is created but no transaction runs, and later calls find it non-null and do not
     * add it.
     */
    public void showDjSheet() {
        if (bottomSheet == null) {
            (bottomSheet = DJBottomSheetFragment.Companion.create(activity, false, false, false, "", false, new DJBottomSheetFragment.DjSheetInteractionListener() {
                @Override
                public void onSendClick() {
                    clearSpellCheck();
                    encodeImageAndSend();
                    animateSlideOut(false);
                }

                @Override
                public void onIconClick() {
                    animateSlideOut(true);
                }

                @Override
                public void onSearchModeChanged(boolean searchEnabled) {

                }
            })).setHaiku(haiku);
            if (group != null && group.getUsers() != null) {
                bottomSheet.setCurrentGroup(group);
            }
            if (isAdded()) {
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.replace(R.id.dj_sheet_fl, bottomSheet);
                transaction.commit();
                bottomSheet.setSearchHidden(OnboardingUtils.INSTANCE.isOnboardingActive(true));

            }
        }
    }

    /**
     * True only for a non-empty id matching the given challenge when that challenge is for the
     * world only.
     */
    public boolean isWorldChallenge(String challengeId, Challenge challenge) {
        return !TextUtils.isEmpty(challengeId) && challenge != null && challengeId.equals(challenge.getId()) && challenge.isForWorldOnly();
    }

    /**
     * In edit mode the last jam is cancelled through the presenter before a fresh card is shown.
     */
    public void resetJam() {
        if (isEditEnabled) {
            presenter.cancelLastJam();
        }

        showHaiku(null, true, "");
    }

    /**
     * setTextSize without a unit uses sp.
     */
    public void setLargeTextSizes() {
        binding.titleEdit.setTextSize(18);
        binding.hintText.setTextSize(18);

        binding.firstLineEdit.setTextSize(26);
        binding.secondLineEdit.setTextSize(26);
        binding.thirdLineEdit.setTextSize(26);
        binding.hintText.setPadding(Util.dpToPx(activity, 15), 4, Util.dpToPx(activity, 15), 4);
    }

    /**
     * Blocks or unblocks the sheet's search, creating the sheet first when it is missing.
     */
    public void updateDjSheet(boolean isBlocked) {
        if (bottomSheet == null)
            showDjSheet();
        bottomSheet.setSearchHidden(isBlocked);
    }

    public void setSmallTextSizes() {
        binding.titleEdit.setTextSize(12);
        binding.hintText.setTextSize(12);

        binding.firstLineEdit.setTextSize(20);
        binding.secondLineEdit.setTextSize(20);
        binding.thirdLineEdit.setTextSize(20);
        binding.hintText.setPadding(Util.dpToPx(activity, 15), Util.dpToPx(activity, 8), Util.dpToPx(activity, 15), Util.dpToPx(activity, 8));
    }

    public void applySoloState() {
        if (campaign == null || !isChallengeCampaign(campaign)) {
            binding.submitButton.setViewForIncompleteJam(2);
            binding.sharerProfile.clearColorFilter();
            binding.sharerProfile.setIconRes(getBaseActivity(), R.drawable.ic_solo_filled);
            setHighlighted(true);
            binding.firstLineEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            isPublished = true;

            if (shouldShowUpgradeHint()) {
                binding.submitButton.showBlocked(true, friendsOnly);
            } else {
                binding.submitButton.unblock(friendsOnly);
            }


            if (!TextUtils.isEmpty(binding.firstLineEdit.getText()))
                binding.secondLineEdit.setVisibility(View.VISIBLE);

            if (TextUtils.isEmpty(binding.thirdLineEdit.getText())) {
                if (binding.mediaFrame.getVisibility() == View.VISIBLE)
                    binding.mediaFrame.setVisibility(View.GONE);
                binding.submitButton.setVisibility(View.GONE);
            } else if (TextUtils.isEmpty(binding.secondLineEdit.getText())) {
                if (binding.mediaFrame.getVisibility() == View.VISIBLE)
                    binding.mediaFrame.setVisibility(View.GONE);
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
     * The sacramento font gets the larger sizes, any other the smaller ones. The haiku's font goes
     * on the hint, label and first line; with no toolbox data, no font id or no match, the
     * defaults return through applyTypefaces.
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
                applyFont(binding.hintText, myFont, false);
                applyFont(binding.clickableLabel, myFont, false);
                applyFont(binding.firstLineEdit, myFont, false);

            } else applyTypefaces();
        } else
            applyTypefaces();

    }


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

        binding.firstLineEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);

        isPublished = false;
        if (spellCheckFactory != null)
            spellCheckFactory.disableMultiLine();
        if (shouldShowUpgradeHint()) {
            binding.submitButton.showBlocked(true, friendsOnly);
        } else {
            binding.submitButton.unblock(friendsOnly);
        }
        binding.secondLineEdit.setVisibility(View.GONE);
        binding.thirdLineEdit.setVisibility(View.GONE);
        binding.secondLineEdit.setText("");
        binding.thirdLineEdit.setText("");
        ((MaxWordsFilter) titleFilters[0]).setSoloJamMode(false);
        ((MaxWordsFilter) firstLineFilters[0]).setSoloJamMode(false);
        ((MaxWordsFilter) nameFilters[0]).setSoloJamMode(false);
        ((MaxWordsFilter) bodyFilters[0]).setSoloJamMode(false);


        int shouldSubmitVisible = !isWordLimitEnabled() && !TextUtils.isEmpty(binding.firstLineEdit.getText()) &&
                !Util.exceedsWordLimit(binding.firstLineEdit.getText(), 5)
                ? View.VISIBLE : View.GONE;

        binding.submitButton.setVisibility(shouldSubmitVisible);

        updateWordCounter(binding.firstLineEdit.getText().toString());
        checkSpelling(binding.firstLineEdit, binding.secondLineEdit);
        binding.submitButton.setViewForNewJam(friendsOnly);
    }

    public void updateWordCounter(String text) {
        boolean hasText = !(binding.titleEdit.getVisibility() == View.VISIBLE &&
                Objects.requireNonNull(binding.titleEdit.getText()).toString().isEmpty()) &&
                !Objects.requireNonNull(binding.firstLineEdit.getText()).toString().isEmpty();

        showLineIndicator(hasText);

        boolean shouldSubmitVisible = isWordLimitEnabled() &&
                !TextUtils.isEmpty(binding.thirdLineEdit.getText()) &&
                !TextUtils.isEmpty(binding.secondLineEdit.getText()) &&
                !TextUtils.isEmpty(binding.firstLineEdit.getText());

        boolean shouldSubmitVisibleForEmptyLines = !isWordLimitEnabled() && hasText &&
                !Util.exceedsWordLimit(text, isEditModeTwo() ? 7 : 5);

        if (isWordLimitEnabled())
            binding.submitButton.setVisibility(shouldSubmitVisible ? View.VISIBLE : View.GONE);
        else
            binding.submitButton.setVisibility(shouldSubmitVisibleForEmptyLines ? View.VISIBLE : View.GONE);

        if (binding.firstLineEdit.getText().length() > 0 || OnboardingUtils.INSTANCE.isOnboardingActive(true)) {
            binding.badgeText.setVisibility(View.VISIBLE);
            if (binding.firstLineEdit.getText().toString().length() > 0 || OnboardingUtils.INSTANCE.isOnboardingActive(true)) {
                int wordsCount = Util.countWords(binding.firstLineEdit.getText().toString());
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


    public void setInputLocked(Boolean isLocked) {
        if (binding != null) {
            JamLineEditText[] jamEtArray = new JamLineEditText[3];
            jamEtArray[0] = binding.firstLineEdit;
            jamEtArray[1] = binding.secondLineEdit;
            jamEtArray[2] = binding.thirdLineEdit;
            canSubmit = isLocked;
            for (int i = 0; i < 3; i++) {
                if (isLocked) {
                    jamEtArray[i].setInputType(InputType.TYPE_NULL);
                } else {
                    if (i == 0) {
                        jamEtArray[i].setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
                    } else {
                        jamEtArray[i].setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
                    }
                }
            }
            if (isLocked) {
                hideKeyboard();
                clearSpellCheck();
            }
        }
    }

    /**
     * Shows the filled favourite badge with 4 dp padding, or hides the icon.
     */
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

    public void updateOnboardingCounter() {
        if (OnboardingUtils.INSTANCE.isOnboardingActive(true)) {
            binding.badgeText.setVisibility(View.VISIBLE);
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

    /**
     * Every chip in the row, campaign or topic, starts from this look: outlined, transparent, 12.7
     * size text and a close icon.
     */
    public Chip createWordChip(String text) {
        Chip chip = new Chip(activity, null, R.style.filterChipStyle);
        chip.setCloseIcon(ContextCompat.getDrawable(activity, R.drawable.ic_cross));
        chip.setCloseIconTint(ContextCompat.getColorStateList(activity, R.color.black_33));
        chip.setCloseIconSize(24.0F);
        chip.setText(text);
        chip.setCloseIconEndPadding(16.0F);
        chip.setCloseIconStartPadding(8.0F);
        chip.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        chip.setChipStrokeColor(ContextCompat.getColorStateList(activity, R.color.black_CC));
        chip.setChipBackgroundColor(ContextCompat.getColorStateList(activity, R.color.transparent));
        chip.setChipStrokeWidth(2.0F);
        chip.setTextSize(12.7F);
        Util.applyFont(activity, R.font.proxima_nova_alt_semibold, chip);
        return chip;
    }

    /**
     * Drops the alpha byte and prints six lower-case hex digits, so 0xFF12AB34 gives "#12ab34";
     * callers compare with equalsIgnoreCase.
     */
    String colorToHex(int colorRes) {
        return String.format("#%06x", ContextCompat.getColor(activity, colorRes) & 0x00ffffff);
    }

    public void setOverlayVisible(boolean visible) {
        if (visible) binding.bottomContainer.setVisibility(View.VISIBLE);
        else binding.bottomContainer.setVisibility(View.GONE);
    }

    /**
     * Two parts: focus goes to the touched field, or back to the last focused one, and its counter
     * refreshes; then the keyboard shows unless something blocks it. Passing that gate also logs
     * the start or add event and the onboarding tap.
     */
    public void handleFocusRequest(View view) {
        if (binding.mediaFrame.getVisibility() == View.VISIBLE && binding.submitButton.getIsBlocked()) {
            binding.mediaFrame.setVisibility(View.GONE);
        }
        if (view.getId() == R.id.new_jam_title_et)
            binding.titleEdit.requestFocus();
        else if (view.getId() == R.id.jam_edit_line_et) {
            binding.firstLineEdit.requestFocus();

            updateWordCounter(binding.firstLineEdit.getText().toString());
        } else if (view.getId() == R.id.jam_edit_line_et_2) {
            binding.secondLineEdit.requestFocus();
            updateWordCounter();
        } else if (view.getId() == R.id.jam_edit_line_et_3) {
            binding.thirdLineEdit.requestFocus();
            updateThirdLineWordCounter();
        } else {
            if (contentView != null) {
                if (contentView.getId() == R.id.jam_edit_line_et) {
                    if (binding.titleEdit.getVisibility() == View.VISIBLE && TextUtils.isEmpty(binding.titleEdit.getText())) {
                        binding.titleEdit.requestFocus();
                    } else {
                        binding.firstLineEdit.requestFocus();

                        updateWordCounter(binding.firstLineEdit.getText().toString());
                    }
                } else if (contentView.getId() == R.id.jam_edit_line_et_2) {
                    binding.secondLineEdit.requestFocus();
                    updateWordCounter();
                } else if (contentView.getId() == R.id.jam_edit_line_et_3) {
                    binding.thirdLineEdit.requestFocus();
                    updateThirdLineWordCounter();
                } else if (binding.titleEdit.getVisibility() == View.VISIBLE && TextUtils.isEmpty(binding.titleEdit.getText())) {
                    binding.titleEdit.requestFocus();
                } else {
                    binding.firstLineEdit.requestFocus();

                    updateWordCounter(binding.firstLineEdit.getText().toString());
                }
            }
        }
        // Besides footerView and dialogView, isInteractionBlocked, loading and the shimmer each
        // keep the keyboard down; so do a visible challenge card or recipient sheet below.
        if (!isInteractionBlocked && footerView == null && dialogView == null && !activity.isLoading() && binding.shimmerLayout.getVisibility() != View.VISIBLE) {

            if (challengeCard != null && challengeCard.getVisibility() == View.VISIBLE)
                return;

            if (binding.imageFrame.getVisibility() == View.VISIBLE)
                return;

            if (haiku == null)
                AnalyticsUtils.logJammingStartNewJam(getAnalyticsName());
            else
                AnalyticsUtils.logJammingAddToJam(getAnalyticsName(), haiku, false, false);

            updateTagDisplay();

            if (AppStorage.getBooleanPref("first_line_written", false) && !AppStorage.getBooleanPref("first_second_line_added", false))
                AnalyticsUtils.logOnboardingTapToStartTyping(2, haiku);
            else if (AppStorage.getBooleanPref("first_second_line_added", false) && !AppStorage.getBooleanPref("first_third_line_added", false))
                AnalyticsUtils.logOnboardingTapToStartTyping(3, haiku);

            if (view.getId() == R.id.new_jam_title_et)
                showKeyboardFor(binding.titleEdit);
            else if (view.getId() == R.id.jam_edit_line_et)
                showKeyboardFor(binding.firstLineEdit);
            else if (view.getId() == R.id.jam_edit_line_et_2)
                showKeyboardFor(binding.secondLineEdit);
            else if (view.getId() == R.id.jam_edit_line_et_3)
                showKeyboardFor(binding.thirdLineEdit);
            else {
                if (binding.titleEdit.getVisibility() == View.VISIBLE && campaign != null)

                    showKeyboardFor(binding.titleEdit);

                else if (contentView != null) {
                    if (contentView.getId() == R.id.new_jam_title_et)
                        showKeyboardFor(binding.titleEdit);
                    else if (contentView.getId() == R.id.jam_edit_line_et) {
                        if (binding.titleEdit.getVisibility() == View.VISIBLE && TextUtils.isEmpty(binding.titleEdit.getText())) {
                            showKeyboardFor(binding.titleEdit);
                        } else {
                            showKeyboardFor(binding.firstLineEdit);
                        }
                    } else if (contentView.getId() == R.id.jam_edit_line_et_2)
                        showKeyboardFor(binding.secondLineEdit);
                    else if (contentView.getId() == R.id.jam_edit_line_et_3)
                        showKeyboardFor(binding.thirdLineEdit);
                    else
                        showKeyboardFor(binding.firstLineEdit);
                } else {
                    if (binding.titleEdit.getVisibility() == View.VISIBLE && TextUtils.isEmpty(binding.titleEdit.getText())) {
                        showKeyboardFor(binding.titleEdit);
                    } else {
                        showKeyboardFor(binding.firstLineEdit);
                    }
                }
            }
        }
    }

    /**
     * Order matters: binding and presenter first, the challenge from storage, the 20 dp margin and
     * content width, then views and listeners, the debounced focus subscription, click handlers,
     * the spell check factory and the keyboard observer. A fragment no longer added stops after
     * the width.
     */
    @Override
    protected void onStubInflated(View inflated, Bundle savedInstanceSate) {
        binding = DataBindingUtil.bind(inflated);
        presenter = new JamPresenter(this);
        challenge = AppStorage.getChallenge();
        horizontalMargin = (float) Util.dpToPx(activity, 20);
        contentWidth = (int) (AppStorage.getScreenWidth() - (horizontalMargin * 2));
        if (!isAdded())
            return;
        initViews();
        // A burst of focus events within 500 ms reaches the observer only once, as the last value,
        // on the main thread (it updates views). Each inflation adds a new subscription.
        focusSubject.debounce(debounceDelayMs, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(focusObserver);

        updateViewsVisibility();
        initSpellCheckFactory();
        registerKeyboardListener();
    }

    public void showMessageDialog(int title, int message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton(activity.getResources().getString(R.string.ok_caps),
                (dialog, which) -> clearUnderscoresFromLine(dialog, which));
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        TextView messageTextView = alertDialog.findViewById(android.R.id.message);
        if (messageTextView != null)
            messageTextView.setGravity(Gravity.LEFT);
    }

    public String getAnalyticsName() {
        return getCurrentTopic();
    }

    /**
     * Shows the shimmer and the subclass's submit progress; hideLoading undoes the shimmer.
     */
    public void showLoadingShimmer() {
        if (binding != null) {
            binding.shimmerLayout.setVisibility(View.VISIBLE);
            binding.shimmerLayout.startShimmer();
            showSubmitProgress();
        }
    }

    public void showJamExtraLayout() {
        if (binding.overlayFrame.getVisibility() == View.GONE) {
            binding.overlayFrame.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Container the toolbox fragment is placed into.
     */
    protected abstract int getContentLayoutId();

    /**
     * Re-run while the keyboard is up each time its height changes.
     */
    protected abstract void initializeViews();

    /**
     * Called when the loading shimmer starts.
     */
    protected abstract void showSubmitProgress();

    /**
     * Called from bindCampaign for a new campaign before the card is filled.
     */
    abstract void onCampaignClicked(Campaign campaign, int position);

    /**
     * Called from resetJamCard to re-bind a campaign from the chips.
     */
    abstract void bindCampaign(Campaign campaign, int position);

    /**
     * Receives a chip position from the close icon, or the checked id from the ChipGroup callback.
     */
    abstract void onTagSelected(int position);

    /**
     * Subclass form of binding a haiku with its styling flag and first line.
     */
    abstract void bindHaiku(Haiku haiku, boolean hasCustomStyling, String firstLine);

    /**
     * Applies the fixed colour filter used for image backgrounds, clears the red tag and switches
     * to white text.
     */
    public void resetBackground() {
        binding.menuIcon.setColorFilter(0x66000000);
        binding.menuIcon.setTag(com.herokuapp.haikujam.R.id.haiku_background, null);
        applyWhiteTheme();
    }


    /**
     * Disposables are cleared and the spell check subscriptions released after the base teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        disposables.clear();
        if (spellCheckFactory != null) spellCheckFactory.clearSubscriptions();
    }

    /**
     * Paid challenge card: marks the prompt shown, fills in prize, entry fee and participant or
     * prize counts, starts the timer and the purchase flow right away, and sends the button to
     * onChallengeCardClicked.
     */
    public void showPaidChallenge() {
        retryCount = 4;
        isTimerRunning = false;
        AppStorage.setBooleanPref("CHALLENGE_PROMPT_SHOWN_IN_SESSION", true);
        challengeCard = LayoutInflater.from(activity).inflate(com.herokuapp.haikujam.R.layout.paid_challenge_in_haiku_list, null, false);

        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, 0);
        params.topToTop = R.id.editable_jam_container_cl;
        params.startToStart = R.id.editable_jam_container_cl;
        params.endToEnd = R.id.editable_jam_container_cl;
        params.bottomToBottom = R.id.editable_jam_container_cl;
        binding.contentLayout.addView(challengeCard, params);


        ConstraintSet set = new ConstraintSet();
        set.clone((ConstraintLayout) challengeCard.findViewById(R.id.constraint_parent));
        set.applyTo((ConstraintLayout) challengeCard.findViewById(R.id.constraint_parent));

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
        // With no participants yet, only the prize count is shown.
        if (challenge.getParticipantCount() > 0) {
            ((TextView) challengeCard.findViewById(R.id.paid_challenge_timer_desc_tv)).setText(String.format(getString(R.string.challengers_and_prizes), challenge.getParticipantCount(), challenge.getQuantity()));
        } else {
            ((TextView) challengeCard.findViewById(R.id.paid_challenge_timer_desc_tv)).setText(String.format(getString(R.string.only_prizes), challenge.getQuantity()));
        }

        paidChallengeButton.setText(String.format("%s %s", getString(R.string.entry_fee), challenge.getPrize()));

        paidChallengeButton.setEnabled(true);


        startChallengeTimer(challenge);


        Glide.with(getBaseActivity()).load(com.herokuapp.haikujam.R.drawable.paid_challenges_bg).into((ImageView)
                challengeCard.findViewById(R.id.imagePaidChallenge));
        startPurchase(challenge);
        paidChallengeButton.setOnClickListener(view -> onChallengeCardClicked(view));
    }

    /**
     * Applies a chip tap across all chips. Selected campaigns go through resetJamCard, and the
     * unselected one at the tapped position is bound. hasFoundMatch turns true after any bind or
     * reset, so only the first selected campaign met before any bind wipes the card. applyTagCount
     * and invalidate run for each chip with the running send flag.
     */
    public void updateTagChips(int position, ChipGroup chipGroup,
                               Boolean onLine, boolean active) {
        boolean isSendEnabled = false;
        boolean hasFoundMatch = false;
        boolean previousMatched = false;
        boolean hasAssignedTopic =    binding.chipGroup.getChildAt(0) != null && ((Chip) binding.chipGroup.getChildAt(0)).getText().toString().equals(activity.getString(
                R.string.your_topic));
        // Converts a chip position to a campaign index. With the topic chip present, position 3
        // maps to availableCampaigns index 2.
        int DIFFVAR = hasAssignedTopic ? 1:0;
        // the tag group holds one chip more than it has campaigns
        int chipSize = (chipGroup.getId() == R.id.tagGroup) ? (chipGroup.getChildCount() - 1) : (chipGroup.getChildCount());

        for (int i = 0; i < chipSize; i++) {
            // Chips past the end of availableCampaigns are skipped, so a short campaign list never throws
            // here. availableCampaigns itself must be non-null.
            if (availableCampaigns.size() > i) {
                Campaign campaign = availableCampaigns.get(i);
                if (campaign.isSelected()) {
                    // previousMatched tells resetJamCard whether the chip just before was the
                    // tapped unselected one. It only holds for one iteration.
                    hasFoundMatch = resetJamCard(hasFoundMatch, i, campaign, onLine, previousMatched);
                    previousMatched = false;
                } else if (!campaign.isSelected() && i == position - DIFFVAR) {
                    isSendEnabled = bindCampaign(isSendEnabled, campaign, onLine, i, active);
                    hasFoundMatch = true;
                    previousMatched = true;
                }
            }
            applyTagCount(chipSize, isSendEnabled);
            chipGroup.invalidate();
        }
    }

    /**
     * Told after the discard animation whether the card left to the right.
     */
    abstract void setSendEnabled(boolean bool);

    /**
     * Given the chip count and whether a campaign or background choice was made.
     */
    abstract void applyTagCount(int chipSize, boolean hasFoundMatch);

    /**
     * Only for haikus tied to a challenge campaign: the back button shows when asked, unless the
     * shimmer runs or the activity has an overlay.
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

    /**
     * Removes any background and returns to the dark text theme.
     */
    public void refreshJamState() {
        clearBackgroundImage();
        applyCompletedJamColors();

    }

    /**
     * retryCount grows by one for each new jam. showPaidChallenge resets it to 4.
     */
    public void startNextJam(boolean refreshTags) {
        // Counts one more jam, plays the discard in the given direction, clears avatars and
        // toolbox style, and leaves solo mode.
        retryCount++;
        animateCardDiscard(refreshTags);
        clearHeaderImages();
        clearJamState();
        isPublished = false;
        if (spellCheckFactory != null)
            spellCheckFactory.disableMultiLine();
    }

    /**
     * Resets every toolbox choice kept for sending and pauses the toolbox pages.
     */
    public void clearJamState() {
        backgroundKey = "";
        jamOrder = -1;
        font = null;
        accentColor = "";
        secondaryBackgroundColor = "";
        hashtag = "";

        if (jammingToolboxFragment != null)
            jammingToolboxFragment.pauseToolboxFragments();
    }

    public void switchLineFocus() {
        if (binding.firstLineEdit.hasFocus()) {
            String[] words = Objects.requireNonNull(binding.firstLineEdit.getText()).toString().split("\\s+");
            if (words.length > 0) {
                spellCheckFactory.checkWord(words[words.length - 1], false,
                        binding.firstLineEdit.getText().toString().trim().lastIndexOf(" ") + 1,
                        presenter.getLineText(haiku, Objects.requireNonNull(binding.titleEdit.getText()).toString()), binding.firstLineEdit);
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
                        presenter.getLineText(haiku, Objects.requireNonNull(binding.firstLineEdit.getText()).toString()), binding.secondLineEdit);
            }
            binding.thirdLineEdit.requestFocus();
            binding.thirdLineEdit.setSelection(binding.thirdLineEdit.getText().length());
            updateThirdLineWordCounter();
        }
    }


    /**
     * Stops the shimmer and lets the subclass show its empty state.
     */
    public void hideLoading() {
        if (binding != null) {
            binding.shimmerLayout.stopShimmer();
            binding.shimmerLayout.setVisibility(View.GONE);

            showEmptyState();
        }
    }

    /**
     * Stops the toolbox pages when the toolbox exists.
     */
    public void hideToolbox() {
        if (jammingToolboxFragment != null)
            jammingToolboxFragment.stopToolboxFragments();
    }

    void updateThirdLineWordCounter() {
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
     * The footer stays while a payment is required or while it is not visible.
     */
    public void removeTemporaryView() {
        if (footerView != null && footerView.getVisibility() == View.VISIBLE && !isPaymentRequired) {
            footerView.setVisibility(View.GONE);
            binding.contentLayout.removeView(footerView);
            footerView = null;
        }
    }

    public void showFirstLineMode() {
        binding.ownerProfile.setImageSize(profileImageSize, profileImageSize);
        binding.sharerProfile.setImageSize(profileImageSize, profileImageSize);
        binding.partnerProfile.setImageSize(profileImageSize, profileImageSize);

        if (activity.isContentLocked()) {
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
            TextViewCompat.setAutoSizeTextTypeWithDefaults(binding.titleText, 0);
            TextViewCompat.setAutoSizeTextTypeWithDefaults(binding.clickableLabel, 0);
        }
        binding.titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        binding.clickableLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        binding.dateText.setTextColor(ContextCompat.getColor(activity, com.herokuapp.haikujam.R.color.gray_33));
        binding.titleEdit.setText("");
        binding.firstLineEdit.setText("");
        binding.secondLineEdit.setText("");
        binding.thirdLineEdit.setText("");


        binding.firstLineEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
        binding.firstLineEdit.setHint(activity.getResources().getString(com.herokuapp.haikujam.R.string.jam_first_line_hint));


        binding.ownerProfile.loadProfileImage(activity, AppStorage.getOwnProfile(), 2, -1, "Jam Screen");

        binding.startIcon.setVisibility(View.GONE);
        binding.leftIcon.setVisibility(View.GONE);
        binding.menuIcon.setImageResource(0);
        binding.menuIcon.setBackgroundColor(0);

        applyFilters(firstLineFilters, binding.firstLineEdit);
        applyFilters(bodyFilters, binding.secondLineEdit);
        applyFilters(nameFilters, binding.thirdLineEdit);
        binding.menuIcon.clearColorFilter();
        binding.menuIcon.setTag(com.herokuapp.haikujam.R.id.haiku_background, "WhiteBackground");

        binding.inputCard.setCardBackgroundColor(ContextCompat.getColor(activity, com.herokuapp.haikujam.R.color.white_card));
        binding.dateText.setTextColor(ContextCompat.getColor(activity, com.herokuapp.haikujam.R.color.gray_33));

        if (challenge != null) {
            if (bottomSheet == null) {
                showDjSheet();
            }
            bottomSheet.setChallengeState(false, "", false,
                    OnboardingUtils.INSTANCE.isOnboardingActive(true),
                    false);
        }

        binding.sharerProfile.clearColorFilter();
        binding.sharerProfile.setIconRes(getBaseActivity(),
                com.herokuapp.haikujam.R.drawable.ic_solo_unfilled);

        setHighlighted(true);

        isPublished = false;
        if (spellCheckFactory != null)
            spellCheckFactory.disableMultiLine();

        if (shouldShowUpgradeHint())
            binding.submitButton.showBlocked(true, friendsOnly);
        else
            binding.submitButton.unblock(friendsOnly);

        // isHighlighted was just set, so the avatar always gets a tint: the accent colour, else
        // white on custom styling, else light blue.
        if (isHighlighted()) {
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

    /**
     * Slides the card in from the left as after a send, with the shimmer.
     */
    public void resetJamViews() {
        animateCardReturn(true, true);
    }

    public void showAddLineMode() {
        binding.ownerProfile.setImageSize(profileImageSize, profileImageSize);
        binding.sharerProfile.setImageSize(profileImageSize, profileImageSize);
        binding.partnerProfile.setImageSize(profileImageSize, profileImageSize);
        Glide.with(activity).clear(backgroundTarget);
        binding.hintText.setVisibility(View.VISIBLE);
        applyBackgroundTint(true, com.herokuapp.haikujam.R.color.black_33);
        setFooterTextColor(ContextCompat.getColor(activity, com.herokuapp.haikujam.R.color.gray_33));

        binding.coverImage.setVisibility(View.GONE);
        binding.coverImage.setImageResource(0);
        binding.clickableLabel.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            TextViewCompat.setAutoSizeTextTypeWithDefaults(binding.titleText, 0);
            TextViewCompat.setAutoSizeTextTypeWithDefaults(binding.clickableLabel, 0);
        }
        binding.titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        binding.clickableLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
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
        if (selectedIndex == 3) {
            binding.partnerProfile.setVisibility(View.INVISIBLE);

            binding.firstLineEdit.setHint(com.herokuapp.haikujam.R.string.finish_this_jam);
            applyFilters(firstLineFilters, binding.firstLineEdit);
        }
        if (hasExtraLines()) {
            applyFilters(bodyFilters, binding.secondLineEdit);
            applyFilters(nameFilters, binding.thirdLineEdit);

        }

        if (OnboardingUtils.INSTANCE.isOnboardingComplete(true))
            binding.favoriteIcon.setVisibility(View.VISIBLE);
        binding.menuIcon.clearColorFilter();
        binding.menuIcon.setTag(com.herokuapp.haikujam.R.id.haiku_background, "WhiteBackground");

        resetTypefaces();
    }

    /**
     * Slides the card in from the right without the send effects.
     */
    public void hideJamViews() {
        animateCardReturn(false, false);
    }

    /**
     * Besides hiding the views, this cancels the challenge timer and hides any challenge card,
     * turning isTimerRunning off.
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
        if (challengeTimer != null) {
            challengeTimer.cancel();
        }
        if (challengeCard != null) {
            isTimerRunning = false;
            challengeCard.setVisibility(View.GONE);
        }
    }

    /**
     * Called when the shimmer is hidden.
     */
    protected abstract void showEmptyState();

    /**
     * Called by the debounced focus observer.
     */
    abstract void disableSendButton();

    /**
     * Decides whether the header animates after the card returns from the left.
     */
    abstract boolean isSendAllowed();

    /**
     * First step of submitJam, before any guard.
     */
    abstract void prepareSubmit();

    /**
     * Receives a short press with the touched view and its local coordinates.
     */
    abstract void moveViewTo(View view, float x, float y);

    /**
     * Allows leftward card drags.
     */
    abstract boolean isInputEnabled();

    /**
     * Clears the spell UI when the keyboard hides or input locks.
     */
    abstract void clearSpellCheck();

    /**
     * Name used for the analytics events.
     */
    abstract String getCurrentTopic();

    /**
     * Text passed to the publish analytics.
     */
    abstract String getCurrentText();

    abstract void startSpellCheck();

    abstract boolean isReadyToSubmit();

    /**
     * Called by bindCampaign before the campaign fills the card.
     */
    abstract void resetInputs();

    abstract void restoreInputs();

    /**
     * Allows rightward card drags.
     */
    abstract boolean isChallengeMode();

    abstract boolean hasExtraLines();

    /**
     * Last step of showHaiku, after the mode is set up.
     */
    abstract void onHaikuShown(Haiku haiku, boolean editable, String source);

    /**
     * Called by bindCampaign before the inputs are reset.
     */
    abstract void prepareCampaignViews();

    /**
     * Called by bindCampaign before the analytics event and the binding.
     */
    abstract void resetCampaignState();

    /**
     * Called after the recipient sheet starts sliding in.
     */
    abstract void onBottomSheetOpened();

    /**
     * Called when the keyboard is about to be shown for a field.
     */
    abstract void updateTagDisplay();
}
