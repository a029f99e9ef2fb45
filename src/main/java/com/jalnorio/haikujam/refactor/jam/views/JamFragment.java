/*
 * Runs the jam card screen, where the user either starts a new haiku (a title plus a first line)
 * or adds the second or third line to a haiku that JamPresenter loads. onStubInflated binds the
 * layout, reads the arguments and builds the spell-check factory. 200 ms later populateViews wires
 * the listeners, shows campaign chips from the cache or the presenter, and either opens a given
 * jam or shows an empty new-jam card. The presenter answers through showHaiku and showCampaigns,
 * which rebuild the card and the chip row, while two TextWatchers police what is typed. Sending
 * runs trySubmitJam, then the DJ bottom sheet or the animated send button, then
 * encodeAndUploadImage and submitJam into presenter.saveJam, and the result comes back in
 * onJamSaved or showJamSaveError. State is shared through many fields (jamMode, haiku,
 * chipCampaigns, selection and style choices), through flags on the host BaseActivity, and through
 * EventBus JsonObject events that flow both in and out.
 */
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
import com.google.android.material.chip.ChipDrawable;
import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.databinding.FragmentJamLegacyBinding;
import com.jalnorio.haikujam.model.AppStorage;
import com.jalnorio.haikujam.refactor.billing.PaymentHandlingFragment;
import com.jalnorio.haikujam.refactor.jam.JamScreenUtil;
import com.jalnorio.haikujam.refactor.jam.contracts.HeaderFragmentCallback;
import com.jalnorio.haikujam.refactor.home.views.CommonDialogPromptFragment;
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
import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.google.gson.JsonObject;
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils;
import com.jalnorio.haikujam.utils.Base64Utils;
import com.jalnorio.haikujam.utils.KotlinUtils;
import com.jalnorio.haikujam.utils.OnboardingUtils;
import org.greenrobot.eventbus.EventBus;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.MenuItem;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.FragmentTransaction;
import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.chip.ChipGroup;
import com.jalnorio.haikujam.refactor.base.BaseActivity;
import com.jalnorio.haikujam.refactor.customviews.JamLineEditText;
import com.jalnorio.haikujam.refactor.utils.LogicalUtils;
import com.jalnorio.haikujam.utils.MaxWordsFilter;
import kotlin.Unit;
import android.graphics.Bitmap;
import android.text.InputType;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.jalnorio.haikujam.refactor.modelresponse.ListOfCampaigns;
import com.jalnorio.haikujam.refactor.utils.ViewUtils;
import android.animation.Animator;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import com.bumptech.glide.RequestBuilder;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalnorio.haikujam.refactor.customviews.UserProfileView;
import com.jalnorio.haikujam.refactor.modelresponse.HaikuLine;
import com.jalnorio.haikujam.refactor.modelresponse.Line;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import android.text.Spanned;
import android.view.ContextThemeWrapper;
import androidx.appcompat.widget.PopupMenu;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.jalnorio.haikujam.refactor.reportblock.contracts.ReportBlockListener;
import com.jalnorio.haikujam.refactor.reportblock.views.ReportBlockDialogFragment;
import com.jalnorio.haikujam.utils.CustomTypefaceSpan;
import org.json.JSONObject;
import android.view.ViewConfiguration;
import android.widget.EditText;
import com.jalnorio.haikujam.refactor.customviews.AnimatedJamButton;
import com.jalnorio.haikujam.refactor.jam.contracts.SuggestedCampaignFragmentCallback;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import androidx.databinding.DataBindingUtil;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.jalnorio.haikujam.refactor.haiku.views.HaikuListFragment;
import com.jalnorio.haikujam.refactor.modelresponse.JamDeeplinkCallback;
import com.jalnorio.haikujam.refactor.modelresponse.SuggestedHaiku;
import java.util.Arrays;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.jalnorio.haikujam.refactor.challenge.views.ChallengeActivity;
import com.jalnorio.haikujam.refactor.dm.views.DirectJamActivity;
import com.jalnorio.haikujam.refactor.eventbus.EventBusCentralDispatcher;
import com.jalnorio.haikujam.refactor.mainscreen.views.MainScreenActivity;
import com.uxcam.UXCam;

/**
 * Acts as the presenter's view (JamViewContract), the spell-check factory's attach and send-state
 * listener, the header callback and the prompt-dialog callback, so much of its public surface is
 * driven from outside rather than from its own lifecycle.
 */
public class JamFragment extends PaymentHandlingFragment implements JamViewContract, SpellCheckAndProfaneFactory.OnSpellCheckAtachedListener, SpellCheckAndProfaneFactory.OnSendButtonStateChangeListener, HeaderFragmentCallback, CommonDialogPromptFragment.CommonDialogCallback {

    /**
     * Holds the resource hint strings. showHaikuList clears it and refills it when a suggestion
     * lookup returns no haikus.
     */
    ArrayList<String> tagNames = new ArrayList<>();
    private SpellCheckAndProfaneFactory spellCheckFactory;
    private FragmentJamLegacyBinding binding;
    private JamPresenter presenter;
    /**
     * Recipients passed to newInstanceWithProfiles. A non-empty list makes hasFeedContent true,
     * makes submitJam send a direct jam to these user ids, and lets onJamSaved pick up a newly
     * created circle id.
     */
    private List<Profile> profileList = new ArrayList<>();
    private Challenge challenge;
    /**
     * Campaigns behind the chips in tagGroup, in chip order. When the leading "your topic" chip is
     * present, chip i shows campaign i - 1, and the trailing "community topics" chip has no
     * campaign. Every index lookup in this class depends on that alignment.
     */
    private List<Campaign> chipCampaigns = new ArrayList<>();
    private Group group;
    /**
     * Last list delivered by showCampaigns, kept so that updateCampaignChips can rebuild the chips
     * without a new load.
     */
    private List<Campaign> campaigns = new ArrayList<>();
    private ArrayList<Profile> profiles = new ArrayList<>();
    /**
     * Cleared on every card transition, which also cancels a pending paper-plane timer started in
     * onJamSaved.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Timers that must not fire after the fragment pauses. onPause disposes this set, and onResume
     * or the schedulers create a new one, because a disposed CompositeDisposable disposes anything
     * added to it right away.
     */
    private CompositeDisposable delayedDisposables = new CompositeDisposable();
    /**
     * Analytics marker for the background photo source. -1 means none, and onImageSelected stores
     * its index, where 1 is logged as camera and 2 as gallery.
     */
    private int analyticsIndex = -1;
    /**
     * Target of showHaikuList's suggested-haiku lists. Nothing is written to it while it is null.
     */
    private Campaign lastCampaign = null;
    NudgeEffect nudgeEffect;
    /**
     * True only while the tab reported by the onTabChangedPosition event is 2.
     * invalidateAndAnimate reopens the keyboard only while it is true.
     */
    private boolean isActive = true;
    /**
     * Checked by the camera-permission result. The camera opens only when this is set.
     */
    private boolean isSendingJam;
    /**
     * Timestamp of the last ACTION_DOWN on the card, used by the release logic to tell taps from
     * long presses and to measure fling speed.
     */
    private Long startTime = Long.valueOf(System.currentTimeMillis());
    private Haiku haiku;
    private Campaign campaign;
    private Campaign selectedCampaign;
    private String selectedCampaignId;
    private String campaignName = "";
    private View.OnTouchListener touchListener;
    private View.OnTouchListener secondaryTouchListener;
    /**
     * Chosen background photo, from the gallery, the camera or an image URL. When it is non-null,
     * encodeAndUploadImage turns it into a Base64 string before saving.
     */
    private Uri imageUri;
    /**
     * Circle id from the "circle_id" argument, or from the server response when a new circle is
     * created. A non-empty value makes hasFeedContent true.
     */
    private String circleId;
    private DJBottomSheetFragment bottomSheet;
    private String draftTitle;
    /**
     * Loaded once from resources in setupViews.
     */
    private int[] bgColors;
    /**
     * Card rest position in pixels. onStubInflated sets the x to 20 dp, and the drag and
     * transition code snaps the card back to these coordinates.
     */
    private Float originalX = Float.valueOf(0.0f);
    private Float originalY = Float.valueOf(0.0f);
    /**
     * At ACTION_DOWN, the horizontal distance from the touch point to the card's x. Adding it to
     * each new raw x keeps the card under the finger at the same offset.
     */
    private Float animationAngle = Float.valueOf(0.0f);
    /**
     * At ACTION_DOWN, the vertical distance from the touch point to the card's y, used like
     * animationAngle for the y axis.
     */
    private Float lastTiltY = Float.valueOf(0.0f);
    /**
     * Set from the "show_keyboard" argument. With feed content it makes the screen open the
     * keyboard one second after populateViews.
     */
    private boolean isTyping;
    private boolean isSending;
    /**
     * Cancelled whenever hideViews runs.
     */
    private CountDownTimer countDownTimer = null;
    private boolean isDragged;
    /**
     * Base64 image data for the save call. It is filled by the async encoder through
     * setCurrentText and cleared when the background or card is reset.
     */
    private String currentText = "";
    private boolean hasMentions;
    /**
     * Infinite pulse of the line field's alpha, from 0.5 to 1 and back, created once in bindHaiku.
     * Typing in the line or sliding a new card in from the right ends it.
     */
    private ObjectAnimator cardAnimator;
    private int scrollPosition;
    /**
     * Hex colour of the chosen background, from a solid colour or a campaign. The save call sends
     * it only when secondaryBackgroundColor is empty.
     */
    private String backgroundColor = "";
    private String fontColor = "";
    /**
     * Set when a card slides in from the left. startSlideInAnimation then hides the left peek card
     * and focuses the line at the end, and restoreDefaultJam cancels the last jam while it is set.
     */
    private boolean editing;
    /**
     * True while a premium font is selected. It feeds isJamLocked.
     */
    private boolean hasSubscription;
    /**
     * True while a subscription pattern is selected. It feeds isJamLocked.
     */
    private boolean hasTrial;
    private String lastLine = "";
    private String titleText = "";
    /**
     * Second-line filters: at most 7 words and 50 characters.
     */
    private InputFilter[] inputFilters;
    /**
     * First- and third-line filters: at most 5 words and 50 characters.
     */
    private InputFilter[] firstLineFilters;
    /**
     * Card stage. 1 is a new jam (title plus first line), 2 adds a second line, and 3 adds the
     * final third line. showHaiku sets it from the loaded haiku's line count.
     */
    private int jamMode = 1;
    private View campaignContextView;
    private JammingToolboxFragment jammingToolboxFragment;
    private SuggestedCampaignFragment suggestedCampaignFragment;
    private AddCampaignFragment addCampaignFragment;
    /**
     * Soft-keyboard height in pixels, seeded from the "keyboard_height" preference and then
     * updated by the keyboard observer. updateToolboxLayout does nothing while it is 0.
     */
    private int bottomInset = 0;
    /**
     * Mirrors the locked state from setTextInputLocked. updateLayoutState hides the tags list
     * while it is true.
     */
    private boolean isChallengeShown = false;
    private String campaignId;
    private String pendingText = null;
    private String selectedBackground = "";
    private JammingToolboxResponse.FontObject selectedFont = null;
    private String pickerType = "";
    /**
     * Set by onSendButtonStateChanged when the spell/profanity checker flags the line. While set,
     * a blocked send button only toggles the warning tooltip.
     */
    private boolean hasInputWarning = false;
    /**
     * Whether the jamming toolbar sits at its collapsed height. animateBannerHeight grows it only
     * from the collapsed state, and collapseHeader shrinks it only from the expanded state.
     */
    boolean isCollapsed = true;
    private ImageView attachmentView;
    /**
     * Last edit field that gained focus, set in onEditFocusChanged. requestFocusFor uses it when a
     * tap lands outside both fields.
     */
    private View emptyStateView;
    /**
     * Inflated once for the single-tap hint and reused. It is attached to and detached from
     * editableJamContainer as the hint shows and hides.
     */
    private View overlayView;
    /**
     * Watches the title field. After each edit it dismisses the spell popup and updates the send
     * button and the author avatar.
     */
    private TextWatcher strictTextWatcher = new TextWatcher() {

        // Only reads the title text. Objects.requireNonNull throws if the field's Editable is
        // null.
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Editable editable = JamFragment.this.binding.newJamTitleEditText.getText();
            Objects.requireNonNull(editable);
            editable.toString();
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        // Typing while the send animation runs resets the button and skips the rest, so a send in
        // progress is cancelled rather than re-evaluated.
        public void afterTextChanged(Editable s) {
            JamFragment.this.updateNudge(true, false);
            if (JamFragment.this.spellCheckFactory != null) {
                JamFragment.this.spellCheckFactory.dismissPopup();
            }
            if (JamFragment.this.binding.sendButton.isAnimating()) {
                JamFragment.this.binding.sendButton.reset();
                return;
            }
            Editable text = JamFragment.this.binding.newJamTitleEditText.getText();
            Objects.requireNonNull(text);
            // Stays false unless both the title and the first line are non-empty. An empty title
            // never reads the line.
            boolean areLinesFilled = false;
            if (!text.toString().isEmpty()) {
                Editable lineText = JamFragment.this.binding.jamEditLine.getText();
                Objects.requireNonNull(lineText);
                areLinesFilled = !lineText.toString().isEmpty();
            }
            // The send button only shows when both fields are filled and the line fits its syllable count.
            boolean showSendButton = areLinesFilled
                    && !(Util.countSyllables(JamFragment.this.binding.jamEditLine.getText()) > (JamFragment.this.isSecondStage() ? 7 : 5));
            // Shows the avatar slot for the current jamMode once both fields are filled. This
            // watcher never hides it.
            JamFragment.this.setTabIndicatorVisible(areLinesFilled);
            if (showSendButton) {
                JamFragment.this.binding.sendButton.setVisibility(View.VISIBLE);
                return;
            }
            // The activity is told each time the button is hidden, including repeated edits that
            // leave it hidden.
            JamFragment.this.binding.sendButton.setVisibility(View.GONE);
            JamFragment.this.activity.onSendButtonHidden();
        }
    };
    /**
     * Watches the line field and enforces its character rules. Every correction detaches the
     * watcher, rewrites the text and reattaches it, so the rewrite does not run these checks
     * again.
     */
    private TextWatcher haikuWatcher = new TextWatcher() {
        // Text before the current edit, used to undo rejected input.
        CharSequence lastText = "";

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Editable editable = JamFragment.this.binding.jamEditLine.getText();
            Objects.requireNonNull(editable);
            // Captured before each change, so any revert below returns exactly what the field held
            // before the keystroke.
            this.lastText = editable.toString();
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable editable) {
            JamFragment.this.updateNudge(true, false);
            // No work when the text did not change, for example when a span or selection update
            // fires the watcher.
            if (this.lastText.equals(editable.toString())) {
                return;
            }
            // An edit during the send animation cancels the send instead of running the checks.
            if (JamFragment.this.binding.sendButton.isAnimating()) {
                JamFragment.this.binding.sendButton.reset();
            } else if (editable.length() <= 0) {
                JamFragment.this.binding.jamEditLine.setMaxLines(5);
                JamFragment.this.binding.jamEditLine.setSingleLine(false);
                JamFragment.this.binding.jamEditLine.requestFocus();
                JamFragment.this.binding.jamEditLine.setSelection(0);
                JamFragment.this.binding.sendButton.setVisibility(View.GONE);
                JamFragment.this.binding.wordCountText.setVisibility(View.GONE);
                JamFragment.this.binding.jamEditLine2.setVisibility(View.GONE);
                JamFragment.this.binding.jamEditLine3.setVisibility(View.GONE);
            } else {
                JamFragment.this.binding.jamEditLine2.setVisibility(View.GONE);
                JamFragment.this.binding.jamEditLine3.setVisibility(View.GONE);
                if (editable.length() > 0) {
                    // Once there is text the field shrinks to one line, so the typed line sits
                    // where the hint was.
                    JamFragment.this.binding.jamEditLine.setMaxLines(1);
                    JamFragment.this.binding.jamEditLine.setLines(1);
                }
                // The first keystroke stops the pulsing alpha set up in bindHaiku.
                if (JamFragment.this.cardAnimator != null) {
                    JamFragment.this.cardAnimator.end();
                }
                if (JamScreenUtil.hasInvalidChars(String.valueOf(editable.charAt(editable.length() - 1)))) {
                    JamFragment jamFragment = JamFragment.this;
                    jamFragment.showAlertDialog(R.string.tip, jamFragment.isSecondStage() ? R.string.underscore_message_line2 : R.string.underscore_message_line1_3);
                    if (editable.toString().contains("_")) {
                        JamFragment.this.binding.jamEditLine.removeTextChangedListener(this);
                        JamFragment.this.binding.jamEditLine.setText(this.lastText);
                        JamFragment.this.binding.jamEditLine.addTextChangedListener(this);
                    }
                }
                // When JamScreenUtil.endsWithSeparator holds, the edit is undone if
                // matchesHaikuLine also holds, with the cursor placed one before the end.
                // Otherwise a space is inserted before the last character and the cursor moved to
                // the end.
                if (JamScreenUtil.endsWithSeparator(editable)) {
                    JamFragment.this.binding.jamEditLine.removeTextChangedListener(this);
                    if (JamScreenUtil.matchesHaikuLine(editable, JamFragment.this.isSecondStage())) {
                        JamFragment.this.binding.jamEditLine.setText(this.lastText);
                        JamFragment.this.binding.jamEditLine.setSelection(editable.length() - 1);
                    } else {
                        JamFragment.this.binding.jamEditLine.setText(editable.insert(editable.length() - 1, " "));
                        JamFragment.this.binding.jamEditLine.setSelection(editable.length());
                    }
                    JamFragment.this.binding.jamEditLine.addTextChangedListener(this);
                }
                // A newline is rejected outright. The tip explains the Enter key and the previous
                // text comes back.
                if (JamScreenUtil.hasNewline(editable)) {
                    JamFragment.this.showAlertDialog(R.string.tip, R.string.enter_button_message);
                    JamFragment.this.binding.jamEditLine.removeTextChangedListener(this);
                    JamFragment.this.binding.jamEditLine.setText(this.lastText.toString());
                    JamFragment.this.binding.jamEditLine.addTextChangedListener(this);
                }
                // A positive index means a space is missing after that position. When
                // matchesHaikuLine holds the edit is undone with a warning; otherwise a space goes
                // in at index + 1 and the cursor lands after it. Example: index 4 inserts the
                // space at 5 and puts the cursor at 6.
                int missingSpaceIndex = JamScreenUtil.indexOfMissingSpace(editable);
                if (missingSpaceIndex > 0) {
                    JamFragment.this.binding.jamEditLine.removeTextChangedListener(this);
                    if (JamScreenUtil.matchesHaikuLine(editable, JamFragment.this.isSecondStage())) {
                        JamFragment.this.binding.jamEditLine.setText(this.lastText);
                        JamFragment.this.showAlertDialog(R.string.oops, R.string.cannot_add_periods);
                    } else {
                        JamFragment.this.binding.jamEditLine.setText(editable.insert(missingSpaceIndex + 1, " "));
                        JamFragment.this.binding.jamEditLine.setSelection(missingSpaceIndex + 2);
                    }
                    JamFragment.this.binding.jamEditLine.addTextChangedListener(this);
                }
                // Any symbol inside the line is refused and the text reverted.
                if (JamScreenUtil.hasInnerSymbol(editable)) {
                    JamFragment.this.showAlertDialog(R.string.oops, R.string.no_special_chars);
                    JamFragment.this.binding.jamEditLine.removeTextChangedListener(this);
                    JamFragment.this.binding.jamEditLine.setText(this.lastText);
                    JamFragment.this.binding.jamEditLine.addTextChangedListener(this);
                }
                // Runs with the string of the Editable that these checks just edited, not a fresh
                // read of the field.
                JamFragment.this.updateSendState(editable.toString());
            }
        }
    };
    /**
     * Bound to the title field: Next moves to the line, and the custom action 505 closes the
     * keyboard or goes back.
     */
    private TextView.OnEditorActionListener editorActionListener = (textView, actionId, keyEvent) -> onLineEditorAction(textView, actionId, keyEvent);
    /**
     * Bound to the line field: the send-type actions try to submit.
     */
    private TextView.OnEditorActionListener haikuEditorActionListener = (textView, actionId, keyEvent) -> onSubmitEditorAction(textView, actionId, keyEvent);
    /**
     * Posted by showTapHint to start the hint animation after layout.
     */
    private Runnable tapAnimationRunnable = () -> startTapAnimation();
    /**
     * The dimension fields below are 0 until first use. initDimensions and updateToolboxLayout
     * fill them in pixels once and reuse them.
     */
    int iconWidth;
    int animationStartHeight;
    int heightOffset;
    /**
     * Toolbar height animation length in milliseconds.
     */
    int animationDuration = 400;
    int toolboxHeight;
    int marginPx;

  private String pendingTitle = null;
  private View.OnTouchListener cardTouchListener;
  private Runnable dismissRunnable;
    private String secondaryBackgroundColor = "";
    private String analyticsTag;
    private String selectedPatternName = "";
    private String patternImageUrl = "";
    private String bitmapPath = null;
    private InputFilter[] lineFilters;
    private String jamTitle;
    private String campaignImageUrl;

    private String backgroundImageUrl = null;
    private String jamText = "";
    private String photoPath = "";
    private String photoUrl = "";
    /**
     * Read once in initTouchListeners from the system view configuration.
     */
    private int touchSlop;

    private String pendingJamId = null;
    private View.OnTouchListener scrollTouchListener;
    private String secondaryColor = "";
    int layoutOffset;
    private boolean isTextDirty;
    private String draftText = null;
    private String selectedTag = "";
    /**
     * Set from the last spell or profanity event. When true, the next word check is skipped, then
     * the flag is reloaded from that event.
     */
    private boolean isAfterSymbol;

    /**
     * Builds the spell/profanity checker around the first line field, the send button, the card
     * and its background. Spell checking and sending start disabled, and this fragment receives
     * attach and send-state callbacks. It runs in onStubInflated before any haiku is loaded;
     * showHaiku later passes the haiku with setHaiku.
     */
    private void initSpellCheckFactory() {
        SpellCheckAndProfaneFactoryBuilder factoryBuilder = new SpellCheckAndProfaneFactoryBuilder();
        factoryBuilder.setActivity(this.activity);
        factoryBuilder.setHaiku(this.haiku);
        factoryBuilder.setEditText(this.binding.jamEditLine);
        factoryBuilder.setView(this.binding.sendButton);
        factoryBuilder.setSpellCheckAttachedListener(this);
        factoryBuilder.setViewGroup(this.binding.parentJamCard);
        factoryBuilder.setImageView(this.binding.haikuBackground);
        Boolean bool = Boolean.FALSE;
        factoryBuilder.setSpellCheckEnabled(bool);
        factoryBuilder.setSendEnabled(bool);
        factoryBuilder.setSendButtonStateChangeListener(this);
        this.spellCheckFactory = factoryBuilder.build();
    }

    /**
     * Repaints every chip as unchecked. The last chip becomes the dark trailing chip, chips whose
     * index matches a challenge campaign turn yellow, and the rest become transparent with grey
     * text. Without a challenge name it also schedules the tags-list layout check.
     */
    private void resetChips() {
        if (!hasDraftText()) {
            scheduleLayoutUpdate();
        }
        for (int i = 0; i < this.binding.tagGroup.getChildCount(); i++) {
            Chip chip = (Chip) this.binding.tagGroup.getChildAt(i);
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
        this.binding.hyperLinkTextWhiteCard.setVisibility(View.GONE);
    }

    /**
     * Plays the paper plane 1.5 s later on the main thread. The set is recreated when onPause has
     * disposed it, so the timer is not dropped at once.
     */
    private void schedulePaperPlaneAnimation() {
        if (this.delayedDisposables.isDisposed()) {
            this.delayedDisposables = new CompositeDisposable();
        }
        this.delayedDisposables.add(Completable.timer(1500L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(() -> playPaperPlaneAnimation()));
    }

    /**
     * No effect until showNudgeIfNeeded has created the nudge effect.
     */
    private void updateNudge(boolean animate, boolean immediate) {
        NudgeEffect nudge = this.nudgeEffect;
        if (nudge != null) {
            nudge.scheduleNudgeWithDefaultDelay(animate, immediate);
        }
    }

    private void focusInput() {
        showKeyboardFor(this.binding.newJamTitleEditText);
    }

    private void showFirstLineInput() {
        this.binding.author1View.setImageSize(57, 57);
        this.binding.author2View.setImageSize(57, 57);
        this.binding.author3View.setImageSize(57, 57);
        this.binding.newJamTitleEditText.setVisibility(View.VISIBLE);
        this.binding.jamEditLine.setVisibility(View.VISIBLE);
        this.binding.jamEditLine2.setVisibility(View.GONE);
        this.binding.jamEditLine3.setVisibility(View.GONE);
        this.binding.challengeIcon.setVisibility(View.GONE);
        this.binding.brandLogoIcon.setVisibility(View.GONE);
        this.binding.brandLogoIcon.setImageResource(0);
        this.binding.newJamTitleEditText.requestFocus();
        this.binding.inspireText.setTextColor(ContextCompat.getColor(this.activity, R.color.gray_33));
        this.binding.newJamTitleEditText.setText("");
        this.binding.jamEditLine.setText("");
        this.binding.jamEditLine2.setText("");
        this.binding.jamEditLine3.setText("");
        // The word count is hidden only when the card targets a circle or chosen people.
        if (hasFeedContent()) {
            this.binding.wordCountText.setVisibility(View.GONE);
        }
        this.binding.jamEditLine.setInputType(114689);
        this.binding.jamEditLine.setHint(this.activity.getResources().getString(R.string.jam_first_line_hint));
        Glide.with(this.activity).clear(this.binding.author1View);
        this.binding.author1View.loadProfileImage(this.activity, AppStorage.getOwnProfile(), 2, R.color.white, "Jam Screen");
        this.binding.profileUser1FavIcon.setVisibility(View.GONE);
        this.binding.profileUser1OnlineIcon.setVisibility(View.GONE);
        setFilters(this.firstLineFilters, this.binding.jamEditLine);
        this.binding.haikuBackground.clearColorFilter();
        this.binding.haikuBackground.setTag(R.id.haiku_background, "WhiteBackground");
        this.binding.parentJamCard.setCardBackgroundColor(ContextCompat.getColor(this.activity, R.color.white_card));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Turns off auto-size so the fixed 20 sp sizes below apply. bindHaiku turns uniform
            // auto-size back on for pending lines.
            TextViewCompat.setAutoSizeTextTypeWithDefaults(this.binding.fakeText, 0);
            TextViewCompat.setAutoSizeTextTypeWithDefaults(this.binding.pendingJamFirstLineText, 0);
        }
        this.binding.fakeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
        this.binding.pendingJamFirstLineText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
        this.binding.inspireText.setTextColor(ContextCompat.getColor(this.activity, R.color.gray_33));
        if (this.challenge != null) {
            if (this.bottomSheet == null) {
                showDjSheet();
            }
            // Only the world-challenge flag carries information here; it is true only with a
            // challenge name that matches a world-only challenge.
            this.bottomSheet.setChallengeState(false, "", hasDraftText() && isWorldChallenge(this.campaignName), false, false);
        }
        this.binding.author2View.clearColorFilter();
        restoreTypefaces();
        setTitleHorizontalBias(20.0f);
    }

    /**
     * Runs from onResume. It redraws the favourite badges and, when this tab is active and editing
     * was in progress (toolbar shown or keyboard open), reopens the line keyboard 300 ms later so
     * the focus change has settled.
     */
    private void invalidateAndAnimate() {
        if (this.binding != null) {
            this.binding.profileUser1FavIcon.invalidate();
            this.binding.profileUser2FavIcon.invalidate();
        }
        if (isAdded()) {
            FragmentJamLegacyBinding currentBinding = this.binding;
            if (currentBinding != null && this.isActive && (currentBinding.jammingToolbarLayout.getVisibility() == View.VISIBLE || this.activity.keyboardVisible)) {
                new Handler().postDelayed(() -> focusAndShowKeyboard(), 300L);
            }
        }
    }

    /**
     * Recolours the first chipCount chips for a dark or light background. With the "your topic"
     * chip first, that chip gets its blue style and chip i maps to campaign i - 1. Callers pass
     * childCount - 1 so the trailing chip is skipped. Example: 5 chips with the pencil chip pass
     * 4, and chips 1 to 3 map to campaigns 0 to 2.
     */
    private void updateChipColors(int chipCount, boolean isDark) {
        Campaign chipCampaign;
        boolean hasPencil = false;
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

    /**
     * Puts the card in add-a-line state for jamMode 2 or 3: the stroked title pill and the pending
     * first line, blank inputs, and the avatars hidden until bindHaiku loads them. Mode 2 gets the
     * "add to this jam" hint and the 7-word filter; mode 3 switches to the "finish" hint and the
     * 5-word filter.
     */
    private void showAddToJamState() {
        this.binding.author1View.setImageSize(57, 57);
        this.binding.author2View.setImageSize(57, 57);
        this.binding.author3View.setImageSize(57, 57);
        this.binding.pendingJamTitleText.setVisibility(View.VISIBLE);
        tintBackground(true, R.color.black_33);
        setButtonTextColor(ContextCompat.getColor(this.activity, R.color.gray_33));
        this.binding.pendingJamFirstLineText.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            TextViewCompat.setAutoSizeTextTypeWithDefaults(this.binding.fakeText, 0);
            TextViewCompat.setAutoSizeTextTypeWithDefaults(this.binding.pendingJamFirstLineText, 0);
        }
        this.binding.fakeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
        this.binding.pendingJamFirstLineText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
        this.binding.author1View.setVisibility(View.INVISIBLE);
        this.binding.author2View.setVisibility(View.INVISIBLE);
        this.binding.author2View.clearColorFilter();
        this.binding.challengeIcon.setVisibility(View.GONE);
        this.binding.jamEditLine.setVisibility(View.VISIBLE);
        this.binding.jamEditLine2.setVisibility(View.GONE);
        this.binding.jamEditLine3.setVisibility(View.GONE);
        this.binding.brandLogoIcon.setVisibility(View.GONE);
        this.binding.brandLogoIcon.setImageResource(0);
        this.binding.jamEditLine.setText("");
        this.binding.jamEditLine2.setText("");
        this.binding.jamEditLine3.setText("");
        this.binding.pendingJamFirstLineText.setText("");
        this.binding.fakeText.setText("");
        this.binding.jamEditLine.setHint(R.string.add_to_this_jam);
        this.binding.jamEditLine.setInputType(98305);
        setFilters(this.inputFilters, this.binding.jamEditLine);
        if (this.jamMode == 3) {
            this.binding.author3View.setVisibility(View.INVISIBLE);
            this.binding.jamEditLine.setHint(R.string.finish_this_jam);
            setFilters(this.firstLineFilters, this.binding.jamEditLine);
        }
        this.binding.reportMenuIcon.setVisibility(View.VISIBLE);
        this.binding.haikuBackground.clearColorFilter();
        this.binding.haikuBackground.setTag(R.id.haiku_background, "WhiteBackground");
        restoreTypefaces();
    }

    /**
     * A campaign is not selectable when it is the current paid challenge, a world-only challenge
     * (checked by its challenge id) or a challenge whose voting has started.
     */
    private boolean isSelectable(Campaign candidate) {
        return (isPaidChallengeCampaign(candidate) || isWorldChallenge(candidate.getChallengeId()) || isVotingCampaign(candidate)) ? false : true;
    }

    /**
     * True only when a challenge is loaded, both ids are non-empty and they match.
     */
    private boolean isChallengeCampaign(Campaign candidate) {
        if (this.challenge == null || candidate == null || TextUtils.isEmpty(candidate.getChallengeId()) || TextUtils.isEmpty(this.challenge.getId())) {
            return false;
        }
        return candidate.getChallengeId().equals(this.challenge.getId());
    }

    /**
     * Runs 200 ms after the stub is inflated, and only while the fragment is added. setupViews
     * must come first because it creates the touch listeners, filters and toolbox that the later
     * steps rely on.
     */
    private void populateViews(View view) {
        if (isAdded()) {
            setupViews();
            Glide.with(getBaseActivity()).load(R.drawable.shimmer_gray_lines).into(this.binding.shimmerIcon);
            Glide.with(getBaseActivity()).load(R.drawable.shimmer_gray_thumbnails).into(this.binding.shimmerGreyIcon);
            hideSecondaryViews();
            showCampaignsFromCache();
            showTopBar();
            showNewJamTitle();
            // Posted so the card has a laid-out top before updateCardLayout reads it as originalY.
            this.binding.parentJamCard.post(() -> updateCardLayout());
            // The peek cards that invite swiping appear only outside circle and direct-jam
            // contexts; the left one also needs no challenge name.
            if (!hasFeedContent()) {
                if (!hasDraftText()) {
                    this.binding.leftEdgePeekingCard.setVisibility(View.VISIBLE);
                }
                this.binding.rightEdgePeekingCard.setVisibility(View.VISIBLE);
            }
            // With a haiku id argument or a challenge name, that jam is loaded directly. titleText
            // holds the "haikuId" argument at this point.
            if (isJamReady()) {
                submitJam(this.titleText, this.circleId, this.campaignId);
            } else {
                showNudgeIfNeeded();
                // Every onboarding step is marked done before the card is chosen.
                markOnboardingComplete();
                // Each listed case shows an empty new-jam card. Only when none applies does the
                // screen show the shimmer and ask the presenter for a jam to continue.
                if (this.presenter.canWriteLine()) {
                    this.binding.parentJamCard.setVisibility(View.VISIBLE);
                    restoreDefaultJam();
                } else if (AppStorage.hasActiveJam()) {
                    this.binding.parentJamCard.setVisibility(View.VISIBLE);
                    restoreDefaultJam();
                } else if (this.profiles.size() > 0) {
                    restoreDefaultJam();
                } else if (this.profileList.size() != 0 || !TextUtils.isEmpty(this.circleId)) {
                    this.binding.parentJamCard.setVisibility(View.VISIBLE);
                    restoreDefaultJam();
                } else {
                    this.binding.shimmerViewContainer.setVisibility(View.VISIBLE);
                    this.binding.shimmerViewContainer.startShimmer();
                    prepareSubmit();
                }
            }
            // After one second the keyboard opens if the arguments asked for it; see
            // showKeyboardIfPending.
            view.postDelayed(() -> showKeyboardIfPending(), 1000L);
        }
    }

    /**
     * Returns atan2(|y|, |x|) in degrees, which lies between 0 and 90. Example: x = 1, y = 1 gives
     * 45. The caller passes the vertical drag as x and the horizontal drag as y, so a purely
     * sideways drag gives 90.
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

  @SuppressLint("ClickableViewAccessibility")
  private void handleCardDrag(View view, MotionEvent event) {
    // Masking the action strips the pointer index bits, so secondary-pointer events compare as
    // their base action.
    int action = event.getAction() & MotionEvent.ACTION_MASK;
    if (action == MotionEvent.ACTION_DOWN) {
      updateNudge(true, false);
      isDragged = false;
      // A left of 0 means the card has not been laid out yet, so the 20 dp default set in
      // onStubInflated is kept.
      if (binding.parentJamCard.getLeft() != 0) {
        originalX = (float) binding.parentJamCard.getLeft();
      }
      originalY = (float) binding.parentJamCard.getTop();

      startTime = System.currentTimeMillis();
      // The offsets from finger to card are stored so MOVE can place the card at raw touch +
      // offset without a jump.
      animationAngle = binding.parentJamCard.getX() - event.getRawX();
      lastTiltY = binding.parentJamCard.getY() - event.getRawY();
    } else if (action == MotionEvent.ACTION_UP) {
      Long endTime = System.currentTimeMillis();
      isDragged = false;
      Float diffx = binding.parentJamCard.getX() - originalX;
      Float diffy = binding.parentJamCard.getY() - originalY;
      //if is panning, swiping
      if (Math.abs(diffx) > 2 || (Math.abs(diffy) > 2 && endTime > startTime + 500)) {
        onCardReleased(startTime, endTime, diffx, diffy);
      }
      //if it is a single touch
      else if (endTime - startTime < 150) {
        //The user tapped the card!
        //if the tag area was tapped, the click only goes on when no chip was hit
        if (view.getId() == R.id.tagGroup
            || view.getId() == R.id.tags_list
            || view.getId() == R.id.tag_group_sv) {
          // A tap on the tag area becomes a chip click when it lands on a chip; otherwise it is
          // handled as a card tap.
          if (!handleChipTouch(event.getX(), event.getY())) {
            onClick(view);
          }
        }
        //anything else that was tapped
        else {
          onClick(view);
        }
      }
    } else if (action == MotionEvent.ACTION_MOVE) {
      // Positive diffx means the finger moved the card left of its rest x, and negative means
      // right. canDragCard uses the sign to decide which direction is allowed.
      Float diffx = originalX - (event.getRawX() + animationAngle);

      if (!canDragCard(diffx)) {
        return;
      }

      Float diffy = originalY - (event.getRawY() + lastTiltY);

      if (Math.abs(diffx) > 0 || Math.abs(diffy) > 0 || isDragged) {
        // Only a leftward move of more than 2 px marks the card as dragged.
        if (diffx > 2) isDragged = true;

        double hyp = Math.sqrt(Math.pow(diffx, 2) + Math.pow(diffy, 2));

        // A zero-duration animate() moves the card to the finger at once on each MOVE event.
        binding.parentJamCard.animate()
            .x(event.getRawX() + animationAngle)
            .y(event.getRawY() + lastTiltY)
            .setDuration(0)
            .start();

        // Horizontal distance alone drives the fade; see updateCardAlpha.
        updateCardAlpha(Math.abs(diffx));

        float sign = Math.signum(-diffx);
        // The tilt scales with distance over card height, leans against the horizontal move and
        // grows with the steepness angle. Example: height 1000, diffx -200, diffy 0 gives hyp 200,
        // sign +1, angle 90, so 0.2 × 0.3 × 90 = 5.4 degrees.
        binding.parentJamCard.setRotation((float) (hyp / binding.parentJamCard.getHeight() * sign * 0.3f * computeTiltAngle(diffy, diffx)));
      }
    }
  }

  /**
   * Up to 250 px the card stays opaque. Beyond that alpha = 1.4 - 1.2 × deltaX / height. Example:
   * height 1000 and deltaX 500 give 1.4 - 0.6 = 0.8.
   */
  private void updateCardAlpha(final double deltaX) {
    if (deltaX > 250) {
      float magnifier = 1.2f;
      double magnitudeParam = deltaX / binding.parentJamCard.getHeight() * magnifier;
      double alpha = 1 - Math.abs(magnitudeParam);
      alpha = 0.4f + alpha;
      binding.parentJamCard.setAlpha((float) alpha);
    } else {
      binding.parentJamCard.setAlpha(1f);
    }
  }

  /**
   * True only for a campaign tied to the loaded challenge when that challenge is paid.
   */
  private boolean isPaidChallengeCampaign(Campaign campaign) {
    if (challenge == null) {
      return false;
    }
    return campaign != null
        && !TextUtils.isEmpty(campaign.getChallengeId())
        && !TextUtils.isEmpty(challenge.getId())
        && campaign.getChallengeId().equals(challenge.getId())
        && challenge.isChallengePaid();
  }

  /**
   * With a chosen photo the save waits for the async Base64 encoding (at most 720 × 720), and its
   * callback stores the data and submits. Without a photo it submits at once with whatever
   * currentText holds.
   */
  private void encodeAndUploadImage() {

    if (imageUri != null) {
      Base64Utils.INSTANCE.retrieveBase64FromUriAsync(activity, imageUri, 720, 720,
          s -> setCurrentText(s));
    } else {
      submitJam();
    }
  }

  /**
   * True when a challenge id was passed as an argument, since campaignName is read from
   * "challengeId". Many layout and chip rules use this as the challenge-context test.
   */
  private boolean hasDraftText() {
    return campaignName != null && campaignName.length() > 0;
  }

  /**
   * Slides the current card out and clears input state, then returns the send button to idle.
   */
  private void resetJamView() {
    discardJam();
    binding.sendButton.reset();
  }

  /**
   * Shows the single-tap hint over the empty card unless the activity suppresses it. The overlay
   * is inflated once and added below the first avatar only when it has no parent. Removing pending
   * callbacks before posting means repeated calls restart the animation and the 3 s removal
   * instead of stacking them.
   */
  private void showTapHint() {
    if (!activity.tapHintSuppressed) {
      binding.parentJamCard.setVisibility(View.VISIBLE);
      binding.editableJamContainer.setVisibility(View.VISIBLE);
      binding.inspireText.setVisibility(View.GONE);
      binding.tagGroup.setVisibility(View.GONE);
      if (overlayView == null) {
        overlayView = LayoutInflater
            .from(activity).inflate(R.layout.single_tap_animation_layout, binding.rootLayout, false);
      }
      ConstraintLayout.LayoutParams params =
          new ConstraintLayout.LayoutParams(
              ConstraintLayout.LayoutParams.MATCH_PARENT,
              ConstraintLayout.LayoutParams.MATCH_CONSTRAINT);
      params.startToStart = R.id.editable_jam_container_cl;
      params.endToEnd = R.id.editable_jam_container_cl;
      params.topToBottom = R.id.author1_iv;
      if (overlayView.getParent() == null) {
        binding.editableJamContainer.addView(overlayView, params);
      }
      binding.rightEdgePeekingCard.setVisibility(View.VISIBLE);

      //3 seconds.
      if (dismissRunnable == null) {
        dismissRunnable = () -> scheduleSingleTapHintRemoval();
      }
      binding.editableJamContainer.removeCallbacks(tapAnimationRunnable);
      binding.editableJamContainer.post(tapAnimationRunnable);
      binding.editableJamContainer.removeCallbacks(dismissRunnable);
      binding.editableJamContainer.postDelayed(dismissRunnable, 3000);
    }
  }

  /**
   * Outside a challenge, puts the user's stored active campaign at the front when none of the
   * first 10 chip campaigns (the ones shown) has its id.
   */
  private void addActiveCampaignToList() {
    if (!hasDraftText()) {
      Campaign activeCampaign = AppStorage.getOwnProfile().getActiveCampaign();
      if (activeCampaign != null) {
        boolean activeCampaignIsInList = false;
        List<Campaign> activeCampaigns =
            chipCampaigns.size() > 10 ? chipCampaigns.subList(0, 10) : chipCampaigns;
        for (Campaign campaign : activeCampaigns) {
          if (campaign.getId().equals(activeCampaign.getId())) {
            activeCampaignIsInList = true;
            break;
          }
        }

        if (!activeCampaignIsInList) {
          chipCampaigns.add(0, activeCampaign);
        }
      }
    }
  }

  /**
   * True once more than 3 lines were saved today. Example: a counter of 4 allows the "your topic"
   * chip and 3 does not. onJamSaved increments the counter.
   */
  private boolean hasWrittenLinesToday() {

    return AppStorage.getIntPref("line_written_for_day", 0) > 3;
  }

  /**
   * Listeners of this JsonObject event learn that the keyboard closed.
   */
  private void postKeyboardDown() {
    JsonObject jsonObject = new JsonObject();
    jsonObject.addProperty("isKeyboardUp", false);
    EventBus.getDefault().post(jsonObject);
  }

  /**
   * Slides a fresh card in from the right. With chosen profiles and no circle it shows an empty
   * new-jam card; outside circle and direct contexts it closes the keyboard and asks for another
   * jam. Either way the card's content views are hidden at the end.
   */
  private void animateCardInRight() {

    // True only with chosen profiles and no circle id.
    boolean showSwipeTutorial =
        (profileList != null && profileList.size() > 0 && (circleId == null || circleId.length() == 0));

    // Ends the line pulse so it does not keep running on the new card.
    if (cardAnimator != null) {
      cardAnimator.end();
    }

    binding.shimmerViewContainer.setVisibility(View.VISIBLE);
    binding.shimmerViewContainer.startShimmer();
    binding.parentJamCard.setCardBackgroundColor(
        ContextCompat.getColor(activity, R.color.white_card));
    startSlideInAnimation(AnimationUtils.loadAnimation(activity, R.anim.anim_slide_x_in_right));
    resetAndRefresh();
    binding.parentJamCard.setVisibility(View.VISIBLE);

    if (showSwipeTutorial) {
      restoreDefaultJam();
    } else if (!hasFeedContent()) {
      hideKeyboard();
      handleKeyboardDown();
      prepareSubmit();
    }

    hideViews(binding.jamSendTooltipTitleText,
        binding.newJamTitleEditText,
        binding.pendingJamTitleText,
        binding.pendingJamFirstLineText,
        binding.jamEditLine,
        binding.hyperLinkTextWhiteCard,
        binding.wordCountText,
        binding.tappingHandIcon,
        binding.author1View,
        binding.profileUser1FavIcon,
        binding.profileUser1OnlineIcon,
        binding.profileUser2FavIcon,
        binding.profileUser2OnlineIcon,
        binding.author2View,
        binding.author3View,
        binding.reportMenuIcon,
        binding.tagsList,
        binding.challengeIcon,
        binding.hyperLinkTextWhiteCard,
        binding.sendButton,
        binding.lineSentBannerLayout,
        binding.brandLogoIcon
    );
  }

  /**
   * True whenever circleId is non-empty or profileList is non-empty. For example, a null circleId
   * with one profile gives true, and an empty circleId with no profiles gives false.
   */
  private boolean hasFeedContent() {
    if (profileList != null && profileList.size() > 0
        && (circleId == null || circleId.length() == 0)) {
      return true;
    }
    return circleId != null && circleId.length() > 0;
  }

  /**
   * Used 500 ms after a deeplink selects a campaign. It hides the campaign context panel when it
   * exists, then slides the card out and back in.
   */
  private void hideHintViews() {
    if (campaignContextView != null) {
      attachmentView.setVisibility(View.GONE);
      campaignContextView.setVisibility(View.GONE);
    }
    collapseJamInput();
  }

  private void postKeyboardUp() {

    // The toolbox tab strip is hidden before the keyboard-up event goes out.
    if (jammingToolboxFragment != null) {
      jammingToolboxFragment.hideTabStripIf(true);
    }

    JsonObject jsonObject = new JsonObject();
    jsonObject.addProperty("isKeyboardUp", true);
    EventBus.getDefault().post(jsonObject);
  }

  private void resetCardPosition() {
    hideKeyboard();
    handleKeyboardDown();
  }

  /**
   * Reduces to: true exactly when titleText is non-empty or a challenge name was given. Example:
   * an empty titleText with a circle id still returns false.
   */
  private boolean isJamReady() {
    if ((TextUtils.isEmpty(titleText) && !hasDraftText())) { //Draft or feed content
      if (circleId != null && circleId.length() > 0) {
        return !TextUtils.isEmpty(titleText);
      }
      return false;
    }
    return true;
  }

  /**
   * Listeners of this JsonObject event reload the direct-jam list.
   */
  private void postRefreshDjList() {
    JsonObject jsonObject = new JsonObject();
    jsonObject.addProperty("refreshDjList", true);
    EventBus.getDefault().post(jsonObject);
  }

  /**
   * Runs when the card is flung toward the sheet side. It clears the spell-correction flags and
   * the campaign selection, disconnects billing and, for users with fewer than 10 jams, refreshes
   * the sheet's challenge state, creating the sheet if needed.
   */
  private void showBottomSheet() {

    if (spellCheckFactory != null) {
      spellCheckFactory.setSpellCorrected(false);
      spellCheckFactory.setGrammarCorrected(false);
      spellCheckFactory.dismissPopup();
    }
    disconnectBilling();
    selectedCampaignId = null;
    selectedCampaign = null;
    if (AppStorage.getOwnProfile() != null && AppStorage.getOwnProfile().getCountJams() < 10) {
      if (bottomSheet == null) {
        showDjSheet();
      }

      bottomSheet.setChallengeState(
          isPaidChallengeId(campaignName),
          campaignName,
          isWorldChallenge(campaignName),
          false,
          false
      );
    }
  }

  /** The word-limit prompt has closed. */
  @Override
  public void onPromptDismissed() {
    scheduleReset();
  }

  /**
   * Relayouts the toolbox for the keyboard, then reopens the line keyboard 200 ms later.
   */
  private void scheduleReset() {
    if (binding != null) {
      updateToolboxLayout();
      binding.jamEditLine.postDelayed(this::focusJamInput, 200);
    }
  }

  /**
   * Sets editing so that startSlideInAnimation hides the left peek card and focuses the line when
   * the slide ends.
   */
  private void animateCardInLeft() {
    editing = true;
    startSlideInAnimation(AnimationUtils.loadAnimation(activity, R.anim.anim_slide_x_in_left));
    resetAndRefresh();
    hideViews(binding.jamSendTooltipTitleText,
        binding.newJamTitleEditText,
        binding.pendingJamTitleText,
        binding.pendingJamFirstLineText,
        binding.jamEditLine,
        binding.hyperLinkTextWhiteCard,
        binding.wordCountText,
        binding.tappingHandIcon,
        binding.author1View,
        binding.profileUser1FavIcon,
        binding.profileUser1OnlineIcon,
        binding.profileUser2FavIcon,
        binding.profileUser2OnlineIcon,
        binding.author2View,
        binding.author3View,
        binding.reportMenuIcon,
        binding.tagsList,
        binding.challengeIcon,
        binding.hyperLinkTextWhiteCard,
        binding.sendButton,
        binding.lineSentBannerLayout,
        binding.brandLogoIcon
    );
  }

  /**
   * Makes the campaign the current selection and puts it at the front of chipCampaigns unless an
   * entry with the same id is already there. newJamInstance calls it before any view exists.
   */
  private void setActiveCampaign(Campaign campaign) {
    selectedCampaign = campaign;
    boolean activeCampaignIsInList = false;
    for (Campaign campaignItem : chipCampaigns) {
      if (selectedCampaign != null && campaignItem.getId().equals(selectedCampaign.getId())) {
        activeCampaignIsInList = true;
      }
    }

    if (!activeCampaignIsInList) {
      chipCampaigns.add(0, selectedCampaign);
    }
  }

  /**
   * Runs when a fling drift ends. The argument is true when the card was flung toward positive x.
   * It stops the swipe tutorial, resets spell state and pending timers, returns the card to its
   * rest place, clears style choices and slides the next card in from the side that matches the
   * fling.
   */
  private void transitionCard(boolean swipeDirectionLeft) {

    if (binding.jamCardSwipeTutorial.getVisibility() == View.VISIBLE) {
      binding.jamCardSwipeTutorial.cancelAnimation();
      binding.jamCardSwipeTutorial.setVisibility(View.GONE);
    }

    if (spellCheckFactory != null) {
      spellCheckFactory.disableMultiLine();
    }
    binding.sendButton.unblock(hasInputWarning);
    // Clearing disposables cancels a paper-plane timer still pending from the last save.
    disposables.clear();

    if (swipeDirectionLeft) {
      resetCardPosition();
    } else {
      showBottomSheet();
    }

    // The card is hidden while its position, alpha and rotation snap back, so the reset is not
    // seen before the slide-in.
    binding.parentJamCard.setVisibility(View.INVISIBLE);
    binding.parentJamCard.setAlpha(1);
    binding.parentJamCard.animate().alpha(1f);
    binding.parentJamCard.setX(originalX);
    binding.parentJamCard.setY(originalY);
    binding.parentJamCard.setRotation(0);
    clearJamInput();

    if (swipeDirectionLeft) {
      animateCardInLeft();
    } else {
      animateCardInRight();
    }
  }

  /**
   * True only when the id matches the loaded challenge and that challenge is paid.
   */
  private boolean isPaidChallengeId(final String campaignId) {
    if (TextUtils.isEmpty(campaignId) || challenge == null) {
      return false;
    }
    return campaignId.equals(challenge.getId()) && challenge.isChallengePaid();
  }

  /**
   * Logs the hyperlink view even when the link is empty, and opens the web view only for a
   * non-empty link.
   */
  private void onCampaignClick(Campaign campaign, String hyperlink, View view) {
    AnalyticsUtils.logReadingSeeHyperlink(campaign.getId(), "Jam Screen");
    if (!TextUtils.isEmpty(hyperlink)) {
      activity.openWebView(false, false, hyperlink);
    }
  }

  /**
   * Rebuilds the chip row. Start from the given campaigns, add the user's active campaign and the
   * current selection at the front, drop unwanted challenge campaigns, show at most 10 campaign
   * chips, append the "community topics" chip, optionally insert the "your topic" chip first, and
   * style the ends.
   */
  private void populateChips(List<Campaign> campaigns) {

    chipCampaigns = new ArrayList<>(campaigns);

    addActiveCampaignToList();

    if (selectedCampaign != null) {
      boolean selectedCampaignIsInList = false;
      for (Campaign campaign : chipCampaigns) {
        if (campaign.getId().equals(selectedCampaign.getId())) {
          selectedCampaignIsInList = true;
        }
      }

      if (!selectedCampaignIsInList) {
        chipCampaigns.add(0, selectedCampaign);
      }
    }

    binding.tagGroup.removeAllViews();
    List<Campaign> selectableCampaignList = new ArrayList<>();
    // Non-challenge campaigns are always kept. A campaign for the loaded challenge is kept in
    // circle or direct contexts only if selectable; elsewhere it is dropped only when paid or
    // voting, so a world-only challenge campaign stays.
    for (Campaign campaign : chipCampaigns) {
      if (isChallengeCampaign(campaign)) {
        if (hasFeedContent()) {
          if (isSelectable(campaign)) {
            selectableCampaignList.add(campaign);
          }
        } else if (isPaidChallengeCampaign(campaign) || hasFeedContent() || isVotingCampaign(
            campaign)) {
        } else {
          selectableCampaignList.add(campaign);
        }
      } else {
        selectableCampaignList.add(campaign);
      }
    }

    // The filtered list is used only when it is non-empty. If every campaign was filtered out, the
    // unfiltered list stays.
    if (selectableCampaignList.size() > 0) {
      chipCampaigns = selectableCampaignList;
    }

    List<Campaign> activeCampaigns =
        chipCampaigns.size() > 10 ? chipCampaigns.subList(0, 10) : chipCampaigns;
    for (Campaign campaign : activeCampaigns) {
      // Chips are added in campaign order, so before the "your topic" chip is inserted, chip i
      // shows campaign i.
      Chip chip = createTagChip(campaign.getTitle());
      binding.tagGroup.addView(chip);
      chip.setOnCloseIconClickListener(v -> onLineClicked(v));
      if (isChallengeCampaign(campaign)) {
        // The chip is looked up again by the campaign's first index in the list, which is its own
        // chip when ids are unique.
        chip =
            (Chip) binding.tagGroup.getChildAt(activeCampaigns.indexOf(campaign));
        chip.setChipBackgroundColor(ContextCompat.getColorStateList(activity, R.color.yellow_challenge));
        chip.postInvalidate();
        chip.setChecked(false);
      }
    }

    // The next card is shown only when there is no haiku, nothing is loading and there is no
    // draft. In a circle or with chosen people the empty card is itself the new jam (as when the
    // card slides in), so no jam is asked for.
    if (haiku == null && binding.shimmerViewContainer.getVisibility() != View.VISIBLE
        && !hasDraftText() && !hasFeedContent()) {
      prepareSubmit();
    }

    ObjectAnimator.ofFloat(binding.tagsList, "alpha", 0f, 1f).setDuration(300).start();

    // The trailing chip is always last; onChipClicked treats the last index as "open suggested
    // topics".
    Chip chip = createTagChip(activity.getResources().getString(R.string.community_topics));
    binding.tagGroup.addView(chip);

    final Profile profile = AppStorage.getOwnProfile();
    final boolean isParticipatingCampaign = profile.getActiveCampaign() != null;
    // True for admin level 2 with fewer than 3 active campaigns, level 3 with fewer than 6, level
    // 4 with fewer than 10, or level 5.
    final boolean isChampion2023 = (profile.getAdminLevel() == 2 && profile.getActiveCampaignCount() < 3)
        || (profile.getAdminLevel() == 3 && profile.getActiveCampaignCount() < 6) ||
        (profile.getAdminLevel() == 4 && profile.getActiveCampaignCount() < 10) ||
        profile.getAdminLevel() == 5;

    // Offer a chip for creating an own topic
    if (!KotlinUtils.Companion.isFirstWordWorldJam() && (!isParticipatingCampaign || isChampion2023)
        && !hasDraftText() && hasWrittenLinesToday()) {
      Chip chipNewCampaign = createTagChip(activity.getResources().getString(R.string.your_topic));
      chipNewCampaign.setChipBackgroundColor(ContextCompat.getColorStateList(activity, R.color.light_blue));
      chipNewCampaign.setChipStrokeColor(ContextCompat.getColorStateList(activity, R.color.light_blue));
      chipNewCampaign.setTextColor(ContextCompat.getColorStateList(activity, R.color.white));
      chipNewCampaign.setChipIcon(ContextCompat.getDrawable(activity, R.drawable.ic_pencil_thick_white));
      chipNewCampaign.setChipIconSize(28);
      chipNewCampaign.setChipStartPadding(30);
      chipNewCampaign.setChipEndPadding(0);
      chipNewCampaign.setTextStartPadding(0);
      // Inserted at index 0, which shifts every campaign chip one place right of its chipCampaigns
      // index.
      binding.tagGroup.addView(chipNewCampaign, 0);
    }

    // Styles the trailing "community topics" chip dark with white text.
    final int lastChildIndex = binding.tagGroup.getChildCount() - 1;
    chip = (Chip) binding.tagGroup.getChildAt(lastChildIndex);
    chip.setChipBackgroundColor(ContextCompat.getColorStateList(activity, R.color.black_80));
    chip.setTextColor(ContextCompat.getColor(activity, R.color.white));
    chip.postInvalidate();
    chip.setChecked(false);
    binding.tagGroup.invalidate();

    binding.tagGroup.setOnCheckedChangeListener((chipGroup, i) -> {
      onChipSelected(chipGroup, i);
    });
  }

  /**
   * Slides the card off, with the "right" discard animation when backwards is true. When it ends,
   * the background and theme are reset, the card's extras hidden, and the next card slides in from
   * the left (backwards) or the right.
   */
  private void animateDiscard(boolean backwards) {
    Animation slideOutAnim;
    if (backwards) {
      slideOutAnim = AnimationUtils.loadAnimation(activity, R.anim.anim_slide_card_discard_right);
    }
    else {
      slideOutAnim = AnimationUtils.loadAnimation(activity, R.anim.anim_slide_card_discard);
    }

    slideOutAnim.setAnimationListener(new Animation.AnimationListener() {
      public void onAnimationStart(Animation arg0) {
      }

      public void onAnimationRepeat(Animation arg0) {
      }

      public void onAnimationEnd(Animation arg0) {
        binding.parentJamCard.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.white_card));
        resetAndRefresh();

        hideViews(binding.author1View,
            binding.author2View,
            binding.author3View,
            binding.reportMenuIcon,
            binding.tagsList,
            binding.hyperLinkTextWhiteCard,
            binding.challengeIcon,
            binding.sendButton,
            binding.lineSentBannerLayout,
            binding.brandLogoIcon
        );
        if (backwards) {
          animateCardInLeft();
        }
        else {
          animateCardInRight();
        }
      }
    });

    binding.editableJamContainer.setVisibility(View.VISIBLE);
    binding.parentJamCard.startAnimation(slideOutAnim);
  }

  /**
   * Both branches reduce to: (circle or direct context, or challenge context) and a known
   * non-premium user with a premium font or subscription pattern selected. Example: a free user in
   * a challenge who picks a premium font is locked.
   */
  private boolean isJamLocked() {
    Profile profile = AppStorage.getOwnProfile();

    return hasFeedContent() ? hasFeedContent() && (profile != null && !profile.isPremiumUser() && (hasSubscription || hasTrial))
        : hasDraftText() && (profile != null && !profile.isPremiumUser() && (hasSubscription || hasTrial));
  }

  /**
   * Hands these views to setClickListeners. Their ids are handled in onClick.
   */
  private void hideSecondaryViews() {
    View[] viewsToClick = new View[] {
        binding.reportMenuIcon,
        binding.sendButton,
        binding.pendingJamTitleText,
        binding.closeLineSentBannerIcon,
        binding.jamEditLine,
        binding.newJamTitleEditText,
        binding.author2View
    };
    setClickListeners(viewsToClick);
  }

  /**
   * Captures the card's current top as the rest y, sets the margins for the context (60 dp top for
   * circle or direct, 40 dp top and bottom for challenges, 57 dp bottom otherwise), then moves the
   * card back to its rest coordinates.
   */
  private void updateCardLayout() {
    // The rest y is read before the new margins are applied, so it is the top from the previous
    // layout pass.
    originalY = (float) binding.parentJamCard.getTop();
    if (hasFeedContent()) {
      ViewGroup.MarginLayoutParams params =
          (ConstraintLayout.LayoutParams) binding.parentJamCard.getLayoutParams();
      params.topMargin = Util.dpToPx(activity, 60);
      binding.parentJamCard.setLayoutParams(params);
    } else if (hasDraftText()) {
      ViewGroup.MarginLayoutParams params =
          (ConstraintLayout.LayoutParams) binding.parentJamCard.getLayoutParams();
      params.bottomMargin = Util.dpToPx(activity, 40);
      params.topMargin = Util.dpToPx(activity, 40);
      binding.parentJamCard.setLayoutParams(params);
    } else {
      ViewGroup.MarginLayoutParams params =
          (ConstraintLayout.LayoutParams) binding.parentJamCard.getLayoutParams();
      params.bottomMargin = Util.dpToPx(activity, 57);
      binding.parentJamCard.setLayoutParams(params);
    }
    scheduleLayoutUpdate();

    activity.cardLayoutRequested =
        false;
    binding.parentJamCard.setX(originalX);
    binding.parentJamCard.setY(originalY);
  }

  /**
   * Decides whether a MOVE may drag the card. A negative diffx (toward the right) needs the
   * line-three onboarding flag and a visible left peek card; a positive one needs the default
   * onboarding flag. Dragging is refused in circle or direct contexts, with chosen profiles or
   * while loading, and needs at least one onboarding variant enabled.
   */
  private boolean canDragCard(Float diffx) {
    if (diffx < 0 && !OnboardingUtils.INSTANCE.consumeLineThreeVariantFlag(isJamEnabled())) {
      return false;
    }

    if (diffx > 0 && !OnboardingUtils.INSTANCE.consumeDefaultOnboardingFlag(isJamEnabled())) {
      return false;
    }

    if (hasFeedContent() || profiles.size() > 0
        || binding.shimmerViewContainer.getVisibility() == View.VISIBLE) {
      return false;
    }

    if (binding.leftEdgePeekingCard.getVisibility() == View.GONE && diffx < 0) {
      return false;
    }

    return OnboardingUtils.INSTANCE.isLineThreeVariantEnabled() ||
        OnboardingUtils.INSTANCE.isDefaultOnboardingEnabled();
  }

    /**
     * Second-line stage, where the limit is 7 syllables or words instead of 5.
     */
    private boolean isSecondStage() {
        return jamMode == 2;
    }


    private void setGroup(Group group) {
        this.group = group;
    }


    /**
     * True only for a campaign tied to the loaded challenge once that challenge's voting has
     * started.
     */
    private boolean isVotingCampaign(Campaign campaign) {
        return (challenge != null && campaign != null) && (!TextUtils.isEmpty(campaign.getChallengeId()) && (!TextUtils.isEmpty(challenge.getId())) && (campaign.getChallengeId().equals(challenge.getId())) && challenge.isVotingStarted());
    }


    /**
     * Sizes the pending-lines view from fakeText, which holds the longest pending line and has
     * auto-sized. Mode 3 gets 2.25 line heights and other modes 1.25; the text size is copied
     * over. Example: a line height of 40 px gives 90 px in mode 3 and 50 px otherwise.
     */
    private void updateLineHeight() {
        if (!isAdded()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (jamMode == 3) {
                binding.pendingJamFirstLineText.setHeight(binding.fakeText.getLineHeight() * 2 + (binding.fakeText.getLineHeight() / 4));
            } else {
                binding.pendingJamFirstLineText.setHeight(binding.fakeText.getLineHeight() + (binding.fakeText.getLineHeight() / 4));
            }
            binding.pendingJamFirstLineText.setTextSize(TypedValue.COMPLEX_UNIT_PX, binding.fakeText.getTextSize());
        } else {
            binding.pendingJamFirstLineText.setTextSize(TypedValue.COMPLEX_UNIT_PX, binding.fakeText.getTextSize());
        }
    }



    /**
     * Replaces the title pill's background with the rounded stroke drawable.
     */
    private void applyRoundedBackground(){
        Drawable rectangleFromDrawable = ContextCompat.getDrawable(getBaseActivity(), R.drawable.rounded_rectangle_stroke);
        binding.pendingJamTitleText.setBackground(rectangleFromDrawable);
    }
    /**
     * With a stroke the pill gets a fresh outlined background; otherwise its current background is
     * tinted with the colour. The tint path differs by API level because DrawableCompat tinting is
     * used from Lollipop on.
     */
    private void tintBackground(boolean shouldHaveStroke, int colorResId) {
        if(shouldHaveStroke){
            applyRoundedBackground();
        }else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                DrawableCompat.setTint(binding.pendingJamTitleText.getBackground(), ContextCompat.getColor(activity, colorResId));
            } else {
                binding.pendingJamTitleText.getBackground().mutate().setColorFilter(getResources().getColor(colorResId), PorterDuff.Mode.SRC_IN);
            }
        }
    }

    /**
     * True only when the id matches the loaded challenge and that challenge is limited to the
     * world feed.
     */
    private boolean isWorldChallenge(String challengeId) {
        return !TextUtils.isEmpty(challengeId) && this.challenge != null && challengeId.equals(this.challenge.getId()) && this.challenge.isForWorldOnly();
    }

    /**
     * Restores the default fonts and sizes and forgets any chosen toolbox font, so the save call
     * sends no font.
     */
    private void resetFonts() {
        Typeface heavyTypeface = ResourcesCompat.getFont(this.activity, R.font.futura_heavy);
        this.binding.newJamTitleEditText.setTypeface(heavyTypeface);
        this.binding.pendingJamTitleText.setTypeface(heavyTypeface);
        Typeface bookTypeface = ResourcesCompat.getFont(this.activity, R.font.futura_book);
        this.binding.jamEditLine.setTypeface(bookTypeface);
        this.binding.pendingJamFirstLineText.setTypeface(bookTypeface);
        this.binding.fakeText.setTypeface(bookTypeface);
        applyDefaultFontSizes();
        this.selectedFont = null;
    }

    /**
     * Creates the peek-card nudge at most once. It needs a bound, visible card, active onboarding
     * and device support. Each nudge end flattens the peek card and schedules the next nudge while
     * the fragment is visible; shouldNudge holds nudges back while a dialog, the DJ sheet or an
     * overlay is open.
     */
    private void showNudgeIfNeeded() {
        if (nudgeEffect == null && binding != null && isJamCardActive() && OnboardingUtils.INSTANCE.isOnboardingActive(true) && KotlinUtils.isNudgeSupported()) {
            nudgeEffect = NudgeEffect.Companion.createNudgeEffect(binding.rightEdgePeekingCard, activity, new NudgeEffect.NudgeEffectCallback() {
                @Override
                public void onNudgeEnd() {
                    if (JamFragment.this.binding != null && JamFragment.this.binding.rightEdgePeekingCard != null) {
                        JamFragment.this.binding.rightEdgePeekingCard.setCardElevation(0.0f);
                    }
                    if (JamFragment.this.getUserVisibleHint()) {
                        JamFragment.this.nudgeEffect.scheduleNudgeWithDefaultDelay(true, false);
                    }
                }

                @Override
                public boolean shouldNudge() {
                    BaseActivity baseActivity = JamFragment.this.activity;
                    return !baseActivity.isDialogShown && !baseActivity.isDjSheetOpen && !baseActivity.isOverlayShown;
                }
            });
        }
    }

    /**
     * Only the report item is handled; any other item returns false so the menu can deal with it.
     */
    private boolean onHaikuMenuItemClick(Haiku haiku, MenuItem item) {
        if (item.getItemId() != R.id.report) {
            return false;
        }
        showReportDialog(haiku);
        return true;
    }

    /**
     * Sets the dark-text theme for a plain white card. It requires spellCheckFactory, which
     * onStubInflated builds before any call can reach here.
     */
    private void applyWhiteTheme() {
        // The tag marks this background as white for code that reads it back. secondaryBackgroundColor is
        // cleared, unlike in applyFontColor.
        binding.haikuBackground.setTag(R.id.haiku_background, "WhiteBackground");
        binding.newJamTitleEditText.setTextColor(ContextCompat.getColor(activity, R.color.completed_jam_lines));
        binding.inspireText.setTextColor(ContextCompat.getColor(activity, R.color.completed_jam_lines));
        binding.newJamTitleEditText.setHintTextColor(ContextCompat.getColor(activity, R.color.gray_33_alpha_40));
        setButtonTextColor(ContextCompat.getColor(activity, R.color.completed_jam_lines));
        binding.pendingJamFirstLineText.setTextColor(ContextCompat.getColor(activity, R.color.completed_jam_lines));
        binding.reportMenuIcon.setColorFilter(ContextCompat.getColor(activity, R.color.completed_jam_lines));
        binding.jamEditLine.setTextColor(ContextCompat.getColor(activity, R.color.completed_jam_lines));
        binding.jamEditLine.setHintTextColor(ContextCompat.getColor(activity, R.color.gray_33_alpha_40));
        binding.hyperLinkTextWhiteCard.setTextColor(ContextCompat.getColor(activity, R.color.completed_jam_lines));
        binding.wordCountText.setTextColor(ContextCompat.getColor(activity, R.color.light_blue));
        tintBackground(true, R.color.black_33);
        LogicalUtils.setCursorColor(binding.newJamTitleEditText, ContextCompat.getColor(activity, R.color.hj_red_default));
        LogicalUtils.setCursorColor(binding.jamEditLine, ContextCompat.getColor(activity, R.color.hj_red_default));
        secondaryBackgroundColor = "";
        spellCheckFactory.setHaikuBackgroundView(binding.haikuBackground);
    }

    /**
     * The speed is pixels per millisecond. Example: 200 px in 100 ms is 2.0, so the card is flung;
     * 200 px in 400 ms is 0.5 and under 250 px, so it snaps back. A zero duration gives infinity
     * in float division, which counts as a fling.
     */
    private void onCardReleased(Long downTime, Long upTime, Float deltaX, Float deltaY) {
        // Slow and short swipes put the card back, fast or long ones fling it away
        if (!(Math.abs(Math.abs(deltaX.floatValue()) / (upTime.longValue() - downTime.longValue())) > 1.3F)
                && !(Math.abs(deltaX.floatValue()) > 250.0F)) {
            // Before snapping back, the rest coordinates are refreshed from the layout, keeping
            // the old x while the left edge reads 0.
            if (binding.parentJamCard.getLeft() != 0.0F) {
                originalX = (float) binding.parentJamCard.getLeft();
            }
            originalY = (float) binding.parentJamCard.getTop();
            binding.parentJamCard.animate().x(originalX).y(originalY).rotation(0.0F).alpha(1.0F).setDuration(200L).start();
        } else {
            animateDrift(binding.parentJamCard.getRotation(), deltaX, deltaY);
            if (binding.jamCardSwipeTutorial.getVisibility() == View.VISIBLE) {
                binding.jamCardSwipeTutorial.setVisibility(View.GONE);
            }
            if (binding.tappingHandIcon.getVisibility() == View.VISIBLE) {
                binding.tappingHandIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Colours the text of the title pill, pendingJamTitleText.
     */
    private void setButtonTextColor(int color) {
        binding.pendingJamTitleText.setTextColor(color);
    }

    /**
     * Waits 800 ms so the chip scroll view and card have measured heights before updateLayoutState
     * compares them.
     */
    private void scheduleLayoutUpdate() {
        binding.parentJamCard.postDelayed(() -> updateLayoutState(), 800L);
    }

    /**
     * Logs the suggestor view, then opens the profile of localUserProfile, passing layoutVersion
     * as the last argument.
     */
    private void trackCampaignSelection(Campaign campaign, Profile userProfile, Profile localUserProfile, String layoutVersion, View rootView) {
        AnalyticsUtils.logCampaignViewSuggestor(campaign, hasFeedContent(), userProfile.getUserId());
        this.activity.openSingleProfile(false, false, localUserProfile.getUserId(), null, layoutVersion);
    }

    /**
     * Paints the haiku's background colour. Callers pass only 7-character strings, since
     * Color.parseColor throws on text it cannot parse. The two red shades get the "RedBackground"
     * tag. A font colour is used only when it is exactly 7 characters; otherwise white text is
     * used. Example: "#000000" is applied and "#000" falls back to white.
     */
    private void applyHaikuStyle(Haiku haiku) {
        int parseColor = Color.parseColor(haiku.getBackground());
        resetHaikuBackground();
        this.binding.haikuBackground.setBackgroundColor(parseColor);
        currentText = null;
        analyticsTag = "";
        if (parseColor == ContextCompat.getColor(activity, R.color.jam_bg_red) || ContextCompat.getColor(activity, R.color.red_color_varient) == parseColor) {
            binding.haikuBackground.setTag(R.id.haiku_background, "RedBackground");
        } else {
            binding.haikuBackground.setTag(R.id.haiku_background, null);
        }
        if (haiku.getFontColor() == null || haiku.getFontColor().length() <= 0 || haiku.getFontColor().length() != 7) {
            applyLightTheme();
        } else {
            applyFontColor(Color.parseColor(haiku.getFontColor()));
        }
    }


    /**
     * Sizes the toolbar area above the keyboard once the keyboard height is known. For a new jam
     * the toolbox shows and the target is keyboard + 56 dp; otherwise the toolbox hides and the
     * target is the keyboard height. Example: an 800 px keyboard at 3x density gives 800 + 168 =
     * 968 px. Without a toolbox fragment the target stays 0.
     */
    private void updateToolboxLayout() {
        int bannerHeight;
        if (binding != null) {
            // Zero means not yet computed. The first call converts 10dp and 56dp to pixels and
            // stores them, so toolboxHeight holds a pixel height.
            if (marginPx == 0) {
                marginPx = Util.dpToPx(activity, 10);
            }
            if (toolboxHeight == 0) {
                toolboxHeight = Util.dpToPx(activity, 56);
            }
            if (bottomInset != 0) {
                bannerHeight = 0;
                setProgressVisible(false);
                if (isEditingTitle()) {
                    if (jammingToolboxFragment != null) {
                        jammingToolboxFragment.setToolboxVisible(true);
                        bannerHeight = bottomInset + toolboxHeight;
                    }
                } else {
                    if (jammingToolboxFragment != null) {
                        jammingToolboxFragment.setToolboxVisible(false);
                        bannerHeight = bottomInset;
                    }
                }
                // Circle and direct cards get a 10 dp margin on both sides, while others change
                // only the bottom margin.
                if (hasFeedContent()) {
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) binding.parentJamCard.getLayoutParams();
                    layoutParams.bottomMargin = marginPx;
                    layoutParams.topMargin = marginPx;
                    binding.parentJamCard.setLayoutParams(layoutParams);
                } else {
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) binding.parentJamCard.getLayoutParams();
                    layoutParams.bottomMargin = marginPx;
                    binding.parentJamCard.setLayoutParams(layoutParams);
                }
                animateBannerHeight(bannerHeight);
            }
        }
    }


    /**
     * Makes the title and line fields unfocusable so a pending focus or keyboard request cannot
     * land while the keyboard closes. 100 ms later applyPressedState makes them focusable in touch
     * mode again.
     */
    private void disableLineFocus() {
        binding.jamEditLine.setFocusable(false);
        binding.jamEditLine.setFocusableInTouchMode(false);
        binding.newJamTitleEditText.setFocusable(false);
        binding.pendingJamTitleText.setFocusable(false);
        binding.pendingJamFirstLineText.setFocusable(false);
        binding.jamEditLine.setFocusable(false);
        binding.hyperLinkTextWhiteCard.setFocusable(false);
        binding.tappingHandIcon.setFocusable(false);

        binding.newJamTitleEditText.setFocusableInTouchMode(false);
        binding.pendingJamTitleText.setFocusableInTouchMode(false);
        binding.pendingJamFirstLineText.setFocusableInTouchMode(false);
        binding.jamEditLine.setFocusableInTouchMode(false);
        binding.hyperLinkTextWhiteCard.setFocusableInTouchMode(false);
        binding.tappingHandIcon.setFocusableInTouchMode(false);
        new Handler().postDelayed(() -> {
            applyPressedState();
        }, 100);
    }



    /**
     * Undoes disableLineFocus. Setting focusable-in-touch-mode to true also makes each view
     * focusable again.
     */
    private void applyPressedState() {

        binding.jamEditLine.setFocusableInTouchMode(true);
        binding.newJamTitleEditText.setPressed(true);
        binding.pendingJamTitleText.setPressed(true);
        binding.pendingJamFirstLineText.setPressed(true);
        binding.jamEditLine.setPressed(true);
        binding.hyperLinkTextWhiteCard.setPressed(true);
        binding.tappingHandIcon.setPressed(true);

        binding.newJamTitleEditText.setFocusableInTouchMode(true);
        binding.pendingJamTitleText.setFocusableInTouchMode(true);
        binding.pendingJamFirstLineText.setFocusableInTouchMode(true);
        binding.jamEditLine.setFocusableInTouchMode(true);
        binding.hyperLinkTextWhiteCard.setFocusableInTouchMode(true);
        binding.tappingHandIcon.setFocusableInTouchMode(true);

        binding.newJamTitleEditText.setActivated(true);
        binding.pendingJamTitleText.setActivated(true);
        binding.pendingJamFirstLineText.setActivated(true);
        binding.jamEditLine.setActivated(false);
        binding.hyperLinkTextWhiteCard.setActivated(true);
        binding.tappingHandIcon.setActivated(true);

    }




    /**
     * Callback for the Base64 encoder: stores the image data and then submits. It returns null to
     * satisfy the Kotlin Unit-returning function type.
     */
    private Unit setCurrentText(String text) {
        this.currentText = text;
        submitJam();
        return null;
    }

    /**
     * Builds the three filter sets: the title is capped at 25 characters, the first and third
     * lines at 5 words and 50 characters, and the second line at 7 words and 50 characters. Only
     * the title filter is applied here; the line field gets its set when the card state is chosen.
     */
    private void applyLineFilters() {
        InputFilter[] inputFilterArr = {new InputFilter.LengthFilter(25)};
        InputFilter[] firstLineFilterArr = new InputFilter[2];
        this.firstLineFilters = firstLineFilterArr;
        firstLineFilterArr[0] = new MaxWordsFilter(5, this.binding.jamEditLine, false);
        this.firstLineFilters[1] = new InputFilter.LengthFilter(50);
        InputFilter[] lineFiltersArr = new InputFilter[2];
        this.inputFilters = lineFiltersArr;
        lineFiltersArr[0] = new MaxWordsFilter(7, this.binding.jamEditLine, false);
        this.inputFilters[1] = new InputFilter.LengthFilter(50);
        setFilters(inputFilterArr, this.binding.newJamTitleEditText);
    }


    /**
     * Clears the three avatars only while the activity reports itself inactive.
     */
    private void clearImages() {
        if (!this.activity.isActive) {
            Glide.with(this.activity).clear(this.binding.author1View);
            Glide.with(this.activity).clear(this.binding.author2View);
            Glide.with(this.activity).clear(this.binding.author3View);
            this.binding.author1View.setImageResource(0);
            this.binding.author2View.setImageResource(0);
            this.binding.author3View.setImageResource(0);
        }
    }

    /**
     * Replaces each view's filters with the given array, rather than adding to them.
     */
    private void setFilters(InputFilter[] inputFilterArr, TextView... textViewArr) {
        for (TextView textView : textViewArr) {
            textView.setFilters(inputFilterArr);
        }
    }

    /**
     * Clears any image load, the stored image data and the background, so the card shows its own
     * colour. Glide is left alone once the activity is destroyed, because Glide refuses requests
     * for a destroyed activity.
     */
    private void resetHaikuBackground() {
        if (!this.activity.isDestroyed()) {
            Glide.with(this.activity).clear(this.binding.haikuBackground);
        }
        this.currentText = null;
        this.analyticsTag = "";
        this.binding.haikuBackground.setBackgroundResource(0);
        this.binding.haikuBackground.setImageResource(0);
        this.binding.haikuBackground.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Shows the tags list only on an idle empty new-jam card: no overlay, no haiku, no lock, no
     * typed line and no shimmer. Its height is pinned to half the card when the chips are very
     * short (75 px or less), absent, or reach half the card minus 36 dp; otherwise it wraps.
     * Example: card 1200 px at 3x gives a threshold of 492 px, so 300 px wraps and 600 px is
     * pinned to 600.
     */
    private void updateLayoutState() {
        if (this.activity.isOverlayShown ||
                this.haiku != null ||
                this.isChallengeShown ||
                this.binding.jamEditLine.getText().toString().length() != 0 ||
                this.binding.shimmerViewContainer.getVisibility() == View.VISIBLE) {
            setProgressVisible(false);
        } else {
            setProgressVisible(true);
        }

        if (this.binding.tagGroupScrollView.getHeight() <= 75 ||
                this.chipCampaigns.size() <= 0 ||
                this.binding.tagGroupScrollView.getHeight() >= (this.binding.parentJamCard.getHeight() / 2) - Util.dpToPx(this.activity, 36)) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) this.binding.tagsList.getLayoutParams();
            layoutParams.matchConstraintDefaultHeight = 1;
            layoutParams.height = this.binding.parentJamCard.getHeight() / 2;
            this.binding.tagsList.setLayoutParams(layoutParams);
        } else {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) this.binding.tagsList.getLayoutParams();
            layoutParams.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
            this.binding.tagsList.setLayoutParams(layoutParams);
        }
    }

    /**
     * A chip's close icon acts like tapping that chip, which toggles its selection off.
     */
    private void onLineClicked(View view) {
        onChipClicked(binding.tagGroup.indexOfChild(view));
    }

    /**
     * Sets every onboarding step flag so the onboarding hints are skipped from now on, and unlocks
     * the bottom bar. submitJam reads two of these flags to choose its path.
     */
    private void markOnboardingComplete() {
        if (!AppStorage.getBooleanPref("first_swipe_right_card_shown", false)) {
            AppStorage.setBooleanPref("first_swipe_right_card_shown", true);
        }
        if (!AppStorage.getBooleanPref("first_line_written", false)) {
            AppStorage.setBooleanPref("first_line_written", true);
        }
        if (!AppStorage.getBooleanPref("first_second_line_added", false)) {
            AppStorage.setBooleanPref("first_second_line_added", true);
        }
        if (!AppStorage.getBooleanPref("first_third_line_added", false)) {
            AppStorage.setBooleanPref("first_third_line_added", true);
        }
        OnboardingUtils.INSTANCE.unlockBottomBar();
        AppStorage.setBooleanPref("line_3_variant_onboarding_complete", true);
        AppStorage.setBooleanPref("line_2_variant_onboarding_complete", true);
    }

    /**
     * The removal is posted so it runs after the current animation callback returns.
     */
    private void scheduleSingleTapHintRemoval() {
        if (overlayView != null) {
            binding.editableJamContainer.post(() -> removeSingleTapHint());
        }
    }

    /**
     * Slides the DJ sheet 600 dp down over 300 ms and hides it once the slide ends. The activity
     * flag is cleared at once, so nudges and checks see the sheet as closed during the slide.
     */
    private void animateSlideOut(boolean isBackButtonPress) {
        ObjectAnimator.ofFloat(this.binding.djSheetLayout, "translationY", new float[]{0.0f, (float) Util.dpToPx(this.activity, 600)}).setDuration(300).start();
        new Handler().postDelayed(() -> hideDjSheet(isBackButtonPress), 300);
        this.activity.isDjSheetOpen = false;
    }

    /**
     * Cancels the hint animation and detaches the overlay. It is kept for reuse by the next
     * showTapHint.
     */
    private void removeSingleTapHint() {
        final LottieAnimationView singleTapAnimationView = overlayView.findViewById(R.id.single_tap_animvation_view);
        singleTapAnimationView.cancelAnimation();
        singleTapAnimationView.setVisibility(View.GONE);
        binding.editableJamContainer.removeView(overlayView);
    }

    /**
     * The ChipGroup's checked id is passed on as a chip index.
     */
    private void onChipSelected(ChipGroup chipGroup, int checkedId) {
        onChipClicked(checkedId);
    }

    /**
     * Shrinks the jamming toolbar from its measured height minus 20 dp to 74 dp and hides it, only
     * when it is currently expanded.
     */
    private void collapseHeader() {
        if (!this.isCollapsed) {
            initDimensions();
            ValueAnimator animator = ValueAnimator.ofInt(this.binding.jammingToolbarLayout.getMeasuredHeight() - this.heightOffset, this.animationStartHeight);
            animator.addUpdateListener(valueAnimator -> applyBannerHeight(valueAnimator));
            animator.setDuration(this.animationDuration);
            animator.start();
            this.binding.jammingToolbarLayout.setVisibility(View.INVISIBLE);
            this.isCollapsed = true;
        }
    }

    /**
     * Selected campaigns get the strong stroke, a close icon and the checked state; others get the
     * faint stroke without a close icon. The text always uses the first colour.
     */
    private void styleCampaignChip(Campaign campaign, Chip chip, int selectedColorResId, int unselectedColorResId) {
        chip.setCloseIconTint(ContextCompat.getColorStateList(this.activity, selectedColorResId));
        if (campaign.isSelected()) {
            chip.setChipStrokeColor(ContextCompat.getColorStateList(this.activity, selectedColorResId));
            chip.setCloseIconEnabled(true);
            chip.setChecked(true);
        } else {
            chip.setChipStrokeColor(ContextCompat.getColorStateList(this.activity, unselectedColorResId));
            chip.setCloseIconEnabled(false);
            chip.setChecked(false);
        }
        chip.setTextColor(ContextCompat.getColor(this.activity, selectedColorResId));
        chip.postInvalidate();
    }

    /**
     * Creates the DJ bottom sheet once, using the context flags as they are at that moment. Every
     * call refreshes its haiku and group and, while the fragment is attached, adds it to the sheet
     * container; commitAllowingStateLoss allows this after the state has been saved.
     */
    private void showDjSheet() {
        if (this.bottomSheet == null) {
            boolean hasFeedContent = hasFeedContent();
            boolean hasDraftText = hasDraftText();
            boolean isPaidChallengeId = isPaidChallengeId(this.campaignName);
            String challengeId = this.campaignName;
            this.bottomSheet = DJBottomSheetFragment.Companion.create(this.activity, hasFeedContent, hasDraftText, isPaidChallengeId, challengeId, isWorldChallenge(challengeId), new DJBottomSheetFragment.DjSheetInteractionListener() {
                @Override
                public void onSendClick() {
                    JamFragment.this.handleKeyboardDown();
                    JamFragment.this.encodeAndUploadImage();
                    JamFragment.this.animateSlideOut(false);
                }

                @Override
                public void onIconClick() {
                    JamFragment.this.animateSlideOut(true);
                }

                @Override
                public void onSearchModeChanged(boolean enabled) {

                }
            });
        }
        this.bottomSheet.setHaiku(this.haiku);
        if (this.group != null && this.group.getUsers() != null) {
            this.bottomSheet.setCurrentGroup(this.group);
        }
        if (isAdded()) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(R.id.dj_sheet_fl, this.bottomSheet);
            transaction.commitAllowingStateLoss();
            this.bottomSheet.setSearchHidden(false);
        }
    }

    /**
     * Hides the sheet, pauses its map and unlocks the text fields. When asked, it puts focus back
     * on the last focused edit field.
     */
    private void hideDjSheet(boolean requestFocusAlso) {
        this.binding.djSheetLayout.setVisibility(View.GONE);
        this.bottomSheet.pauseWorldMap();
        setTextInputLocked(false);
        if (requestFocusAlso && this.emptyStateView != null) {
            requestFocusFor(this.emptyStateView);
        }
    }

    /**
     * OK handler for every dialog from showAlertDialog, not only the underscore tip. It strips all
     * underscores from the line and moves the cursor to the end. Example: "old_pond" becomes
     * "oldpond" with the cursor at 7.
     */
    private void onRemoveUnderscoresConfirmed(DialogInterface dialogInterface, int which) {
        JamLineEditText jamLineEditText = this.binding.jamEditLine;
        jamLineEditText.setText(Objects.requireNonNull(jamLineEditText.getText()).toString().replaceAll("_", ""));
        if (!this.binding.jamEditLine.getText().toString().isEmpty()) {
            jamLineEditText.setSelection(jamLineEditText.getText().toString().length());
        }
        dialogInterface.dismiss();
    }


    /**
     * Turns both swipe onboarding variants on and shows both peek cards, so the next MOVE events
     * may drag the card.
     */
    private void showOnboardingViews() {
        OnboardingUtils.INSTANCE.setLineThreeVariantEnabled(true);
        this.binding.leftEdgePeekingCard.setVisibility(View.VISIBLE);
        OnboardingUtils.INSTANCE.setDefaultOnboardingEnabled(true);
        this.binding.rightEdgePeekingCard.setVisibility(View.VISIBLE);
    }

    /**
     * Restores default sizes first, then the default heavy title and book line typefaces.
     */
    private void restoreTypefaces() {
        applyDefaultFontSizes();
        Typeface font = ResourcesCompat.getFont(this.activity, R.font.futura_heavy);
        this.binding.newJamTitleEditText.setTypeface(font);
        Typeface pendingTitleFont = ResourcesCompat.getFont(this.activity, R.font.futura_heavy);
        this.binding.pendingJamTitleText.setTypeface(pendingTitleFont);
        Typeface lineFont = ResourcesCompat.getFont(this.activity, R.font.futura_book);
        this.binding.jamEditLine.setTypeface(lineFont);
        this.binding.pendingJamFirstLineText.setTypeface(lineFont);
        this.binding.fakeText.setTypeface(lineFont);
    }


    /**
     * Uses one colour for every text, hint, cursor and the title-pill tint. Unlike applyWhiteTheme
     * it leaves the background tag and secondaryBackgroundColor untouched.
     */
    private void applyFontColor(int color) {
        binding.newJamTitleEditText.setTextColor(color);
        DrawableCompat.setTint(binding.pendingJamTitleText.getBackground(), color);
        binding.newJamTitleEditText.setHintTextColor(color);
        setButtonTextColor(color);
        binding.pendingJamFirstLineText.setTextColor(color);
        binding.jamEditLine.setTextColor(color);
        binding.jamEditLine.setHintTextColor(color);
        binding.hyperLinkTextWhiteCard.setTextColor(color);
        binding.wordCountText.setTextColor(color);
        binding.wordCountText.setTextColor(color);
        binding.inspireText.setTextColor(color);
        binding.reportMenuIcon.setColorFilter(color);
        LogicalUtils.setCursorColor(binding.newJamTitleEditText, color);
        LogicalUtils.setCursorColor(binding.jamEditLine, color);
        spellCheckFactory.setHaikuBackgroundView(binding.haikuBackground);

    }

    // Moves the card along a curved path before handing over to the next card transition
    private void animateDrift(Float angle, Float orientation, Float currentY) {
        // The drift distance d is half of 1.5 screen heights minus the vertical drag; the move
        // lasts d / 3 ms while alpha drops by 0.6. Example: a 2000 px screen and no vertical drag
        // give d = 1500 and 500 ms. The sideways direction follows the signs of the rotation and
        // the drag.
        Runnable r = () -> onRotationChanged(orientation);
        float d = (float) (((ViewUtils.getDisplaySize(activity).y * 1.5 - Math.abs(currentY)) / 2));
        binding.parentJamCard
                .animate()
                .x((float) (binding.parentJamCard.getX() + (Math.signum(angle)) * Math.signum(orientation) * 2 * d * Math.sin(angle * 0.017453292519943295 * 3)))
                .y((float) (binding.parentJamCard.getY() + (d * Math.cos(angle * 0.017453292519943295 * 4))))
                .alphaBy(-0.6f)
                .setDuration((long) Math.abs(d / 3))
                .withEndAction(r)
                .start();
    }

    /**
     * Applies the animated height to the toolbar layout on each frame.
     */
    private void applyBannerHeight(ValueAnimator animation) {
        int value = (int) animation.getAnimatedValue();
        ViewGroup.LayoutParams params = binding.jammingToolbarLayout.getLayoutParams();
        params.height = value;
        binding.jammingToolbarLayout.setLayoutParams(params);
    }

    private void focusLineEditor() {
        binding.jamEditLine.requestFocus();
        binding.jamEditLine.setSelection(0);
    }

    /**
     * White text, hints, cursors and pill tint for photo, pattern or coloured backgrounds. It
     * requires spellCheckFactory.
     */
    private void applyLightTheme() {
        binding.newJamTitleEditText.setTextColor(ContextCompat.getColor(activity, android.R.color.white));
        binding.inspireText.setTextColor(ContextCompat.getColor(activity, android.R.color.white));
        DrawableCompat.setTint(binding.pendingJamTitleText.getBackground(), ContextCompat.getColor(activity, R.color.white));
        binding.newJamTitleEditText.setHintTextColor(ContextCompat.getColor(activity, R.color.white_50));
        setButtonTextColor(ContextCompat.getColor(activity, android.R.color.white));
        binding.pendingJamFirstLineText.setTextColor(ContextCompat.getColor(activity, android.R.color.white));
        binding.reportMenuIcon.setColorFilter(ContextCompat.getColor(activity, android.R.color.white));
        binding.jamEditLine.setTextColor(ContextCompat.getColor(activity, android.R.color.white));
        binding.jamEditLine.setHintTextColor(ContextCompat.getColor(activity, R.color.white_50));
        binding.hyperLinkTextWhiteCard.setTextColor(ContextCompat.getColor(activity, android.R.color.white));
        binding.wordCountText.setTextColor(ContextCompat.getColor(activity, android.R.color.white));
        binding.wordCountText.setTextColor(ContextCompat.getColor(activity, R.color.white));
        LogicalUtils.setCursorColor(binding.newJamTitleEditText, ContextCompat.getColor(activity, android.R.color.white));
        LogicalUtils.setCursorColor(binding.jamEditLine, ContextCompat.getColor(activity, android.R.color.white));
        spellCheckFactory.setHaikuBackgroundView(binding.haikuBackground);
    }

    /**
     * Grows the toolbar from 74 dp to the target, only when it is collapsed, so repeated keyboard
     * events do not restart the animation. The toolbar is visible only for new jams, where the
     * toolbox is offered.
     */
    private void animateBannerHeight(int targetHeight) {
        if (!isCollapsed)
            return;
        initDimensions();
        activity.isJamPromptShown = true;
        ValueAnimator animator = ValueAnimator.ofInt(animationStartHeight, targetHeight);
        animator.addUpdateListener(this::onHeightAnimationUpdate);
        animator.setDuration(animationDuration);
        animator.start();
        if (isEditingTitle())
            binding.jammingToolbarLayout.setVisibility(View.VISIBLE);
        else
            binding.jammingToolbarLayout.setVisibility(View.INVISIBLE);
        isCollapsed = false;
    }

    /**
     * Larger sizes for the "sacramento" font: 18 for titles and 26 for lines.
     */
    private void applyScriptFontSizes() {
        binding.newJamTitleEditText.setTextSize(18f);
        binding.pendingJamTitleText.setTextSize(18f);
        binding.jamEditLine.setTextSize(26f);
        binding.pendingJamFirstLineText.setTextSize(26f);
        binding.fakeText.setTextSize(26f);
        binding.pendingJamTitleText.setPadding(Util.dpToPx(activity, 15), 4, Util.dpToPx(activity, 15), 4);
    }

    // Enables sending when the needed fields are filled and shows the send button
    // only while the line does not exceed the expected syllable count
    private void updateSendState(String line) {
        boolean hasText;
        // While the title field is visible and empty, hasText is false whatever the line holds, so
        // a new jam cannot be sent without a title.
        if (binding.newJamTitleEditText.getVisibility() == View.VISIBLE
                && Objects.requireNonNull(binding.newJamTitleEditText.getText()).toString().isEmpty()) {
            hasText = false;
        } else {
            hasText = !Objects.requireNonNull(binding.jamEditLine.getText()).toString().isEmpty();
        }
        // Sets the send button's visibility from hasText; the syllable test below can still hide
        // it.
        setSendButtonEnabled(hasText);
        // A second-stage line is checked against 7 syllables, any other against 5. The button
        // stays visible only while there is text within that limit.
        boolean showSendButton = hasText && !(Util.countSyllables(line) > (isSecondStage() ? 7 : 5));
        binding.sendButton.setVisibility(showSendButton ? View.VISIBLE : View.GONE);
        // The word count is always hidden here.
        binding.wordCountText.setVisibility(View.GONE);
    }

    /**
     * Called when the drift ends; the sign of the horizontal drag picks the side the next card
     * comes from.
     */
    private void onRotationChanged(Float orientation) {
        transitionCard(orientation > 0);
    }

    private void focusAndShowKeyboard() {
        showKeyboardFor(binding.jamEditLine);
    }

    /**
     * Default sizes: 12 for titles, 20 for lines, with larger padding on the title pill than the
     * script font uses.
     */
    private void applyDefaultFontSizes() {
        binding.newJamTitleEditText.setTextSize(12f);
        binding.pendingJamTitleText.setTextSize(12f);
        binding.jamEditLine.setTextSize(20f);
        binding.pendingJamFirstLineText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
        binding.fakeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
        binding.pendingJamTitleText.setPadding(Util.dpToPx(activity, 15), Util.dpToPx(activity, 8), Util.dpToPx(activity, 15), Util.dpToPx(activity, 8));
    }

    /**
     * Locking sets all three lines to TYPE_NULL so no soft keyboard input reaches them, and closes
     * the keyboard. Unlocking gives the first line sentence capitals and the others plain text,
     * each with autocorrect. The state is mirrored in isChallengeShown for updateLayoutState.
     */
    private void setTextInputLocked(Boolean locked) {
        JamLineEditText[] lines = new JamLineEditText[]{binding.jamEditLine, binding.jamEditLine2, binding.jamEditLine3};
        isChallengeShown = locked;
        for (int i = 0; i < lines.length; i++) {
            if (locked) {
                lines[i].setInputType(InputType.TYPE_NULL);
            } else {
                if (i == 0) {
                    lines[i].setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
                } else {
                    lines[i].setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
                }
            }
        }
        if (locked) {
            hideKeyboard();
            handleKeyboardDown();
        }
    }

    /**
     * Sets the title pill's top margin that applies when its top anchor is gone, in dp. Callers
     * pass 8 with a brand logo and 20 without.
     */
    private void setTitleHorizontalBias(float bias) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) binding.pendingJamTitleText.getLayoutParams();
        params.goneTopMargin = Util.dpToPx(activity, bias);
        binding.pendingJamTitleText.setLayoutParams(params);
    }

    // Uses the cached campaign list unless one of its campaigns has already ended
    private void showCampaignsFromCache() {
        String cachedCampaigns = AppStorage.getStringPref("CAMPAIGNS_LIST_FROM_SERVER");
        if (!TextUtils.isEmpty(cachedCampaigns)) {
            // The cache is the JSON written by showCampaigns. One campaign whose
            // competitionEndTime has passed discards the whole cache in favour of a fresh load.
            ListOfCampaigns listOfCampaigns = new Gson().fromJson(cachedCampaigns, ListOfCampaigns.class);
            ArrayList<Campaign> cachedList = new ArrayList<>(listOfCampaigns.getCampaigns());
            boolean hasEndedCampaign = false;
            for (Campaign campaign : cachedList) {
                if (System.currentTimeMillis() > campaign.competitionEndTime) {
                    hasEndedCampaign = true;
                    break;
                }
            }
            if (hasEndedCampaign) {
                presenter.loadCampaigns();
                return;
            }
            showCampaigns(cachedList);
            return;
        }
        presenter.loadCampaigns();
    }

    /**
     * Toolbar height update used by animateBannerHeight.
     */
    private void onHeightAnimationUpdate(ValueAnimator animation) {
        int height = (int) animation.getAnimatedValue();
        ViewGroup.LayoutParams params = binding.jammingToolbarLayout.getLayoutParams();
        params.height = height;
        binding.jammingToolbarLayout.setLayoutParams(params);
    }

    /**
     * Shows an empty new-jam card through showHaiku, after cancelling the last jam when a
     * left-side slide-in has set editing.
     */
    private void restoreDefaultJam() {
        if (editing) {
            presenter.cancelLastJam();
        }
        showHaiku(null, true, "");
    }

    /**
     * Applies the haiku's font from the cached toolbox data, matching ids without regard to case,
     * where the last match wins. Sizes follow the font, and the weights default to -1 when the
     * font has no jam-screen settings. The font is applied with toForceOnLine false, so a
     * successful fetch leaves selectedFont null. Without a match the default typefaces come back.
     */
    private void applyHaikuFont(Haiku haiku) {
        JammingToolboxResponse.Data toolboxData = AppStorage.getJammingToolboxData();
        if (toolboxData != null && toolboxData.getFontUrlList().size() > 0 && !TextUtils.isEmpty(haiku.getFontId())) {
            JammingToolboxResponse.FontObject haikuFont = null;
            for (JammingToolboxResponse.FontObject fontObject : toolboxData.getFontUrlList()) {
                if (fontObject != null && fontObject.getId() != null && fontObject.getId().equalsIgnoreCase(haiku.getFontId())) {
                    haikuFont = fontObject;
                }
            }
            if (haikuFont != null) {
                switch (haikuFont.getFontName().toLowerCase()) {
                    case "sacramento":
                        applyScriptFontSizes();
                        break;
                    default:
                        applyDefaultFontSizes();
                        break;
                }
                int titleWeight = -1;
                int bodyWeight = -1;
                if (haikuFont.getJamScreen() != null) {
                    titleWeight = haikuFont.getJamScreen().getTitleWeight();
                    bodyWeight = haikuFont.getJamScreen().getBodyWeight();
                }
                applyFont(binding.pendingJamTitleText, haikuFont, titleWeight, false);
                applyFont(binding.pendingJamFirstLineText, haikuFont, bodyWeight, false);
                applyFont(binding.jamEditLine, haikuFont, bodyWeight, false);
                applyFont(binding.fakeText, haikuFont, bodyWeight, false);
            } else {
                restoreTypefaces();
            }
        } else {
            restoreTypefaces();
        }
    }

    /**
     * Builds a filter-style chip with a cross close icon, transparent fill, thin stroke and
     * centred semibold text. The close icon shows only once styleCampaignChip enables it.
     */
    private Chip createTagChip(String text) {
        Chip chip = new Chip(activity);
        chip.setChipDrawable(ChipDrawable.createFromAttributes(activity, null, 0, R.style.filterChipStyle));
        chip.setCloseIcon(ContextCompat.getDrawable(activity, R.drawable.ic_cross));
        chip.setCloseIconTint(ContextCompat.getColorStateList(activity, R.color.black_33));
        chip.setCloseIconSize(24f);
        chip.setText(text);
        chip.setCloseIconEndPadding(16f);
        chip.setCloseIconStartPadding(8f);
        chip.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        chip.setChipStrokeColor(ContextCompat.getColorStateList(activity, R.color.black_CC));
        chip.setChipBackgroundColor(ContextCompat.getColorStateList(activity, R.color.transparent));
        chip.setChipStrokeWidth(2f);
        chip.setTextSize(12.7f);
        Util.applyFont(activity, R.font.proxima_nova_alt_semibold, chip);
        return chip;
    }

    /**
     * Slides the card out to the right and a fresh one in from the left, then passes false to the
     * sheet's search-hidden setter, creating the sheet if needed.
     */
    private void collapseJamInput() {
        animateDiscard(true);
        setBottomSheetVisible(false);
    }

    /**
     * Creates the jamming toolbox and attaches it to its container. Each style callback recomputes
     * whether the send button is blocked (isJamLocked), updates the background and theme, and
     * recolours the chips, excluding the trailing chip.
     */
    private void attachJammingToolbox() {
        jammingToolboxFragment = JammingToolboxFragment.newInstance("JamScreen", new JammingToolboxFragment.OnJammingToolboxInteractionListener() {
            @Override
            public void onToolboxClosed(boolean isBackPressed) {
                showKeyboardFor(binding.jamEditLine);
            }

            @Override
            public void onImageUrlSelected(String imageUrl) {
                // A web image clears the subscription-pattern flag, so only a premium font can
                // still lock the jam.
                hasTrial = false;
                analyticsIndex = -1;
                if (isJamLocked())
                    binding.sendButton.showBlocked(true, hasInputWarning);
                else
                    binding.sendButton.unblock(hasInputWarning);
                analyticsTag = imageUrl;
                imageUri = Uri.parse(imageUrl);
                Glide.with(activity).clear(binding.haikuBackground);
                // The bitmap is shown and also saved, and bitmapPath records where it was saved.
                Glide.with(activity).asBitmap().load(imageUrl).centerCrop().into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        binding.haikuBackground.setImageBitmap(resource);
                        bitmapPath = Util.saveBitmap(activity, resource);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }
                });
                // Photos always get the translucent overlay and white text.
                resetBackgroundTint();
                updateChipColors(binding.tagGroup.getChildCount() - 1, true);
                AnalyticsUtils.logJammingSelectTool("Unsplash Photo", imageUrl);
            }

            @Override
            public void onImageSelected(Uri imageUri, int analyticsIndex) {
                hasTrial = false;
                analyticsTag = "";
                JamFragment.this.imageUri = imageUri;
                Glide.with(activity).clear(binding.haikuBackground);
                Glide.with(activity).load(JamFragment.this.imageUri).centerCrop().into(binding.haikuBackground);
                resetBackgroundTint();
                updateChipColors(binding.tagGroup.getChildCount() - 1, true);
                if (isJamLocked())
                    binding.sendButton.showBlocked(true, hasInputWarning);
                else
                    binding.sendButton.unblock(hasInputWarning);
                JamFragment.this.analyticsIndex = analyticsIndex;
                // Only indices 1 and 2 are logged, as camera and gallery.
                if (analyticsIndex == 1) {
                    AnalyticsUtils.logJammingSelectTool("Camera", "Yes");
                } else if (analyticsIndex == 2) {
                    AnalyticsUtils.logJammingSelectTool("Photo Gallery", "Yes");
                }
            }

            @Override
            public void onPatternSelected(String imageUrl, String patternName, boolean isSelected, boolean isSubscription) {
                // A pattern locks the jam only while it is selected and needs a subscription.
                hasTrial = isSubscription && isSelected;
                analyticsTag = "";
                analyticsIndex = -1;
                if (isJamLocked())
                    binding.sendButton.showBlocked(true, hasInputWarning);
                else
                    binding.sendButton.unblock(hasInputWarning);
                if (isSelected) {
                    patternImageUrl = imageUrl;
                    selectedPatternName = patternName;
                    Glide.with(activity).clear(binding.haikuBackground);
                    Glide.with(activity).load(imageUrl).centerCrop().into(binding.haikuBackground);

                    binding.haikuBackground.clearColorFilter();
                    binding.haikuBackground.setTag(R.id.haiku_background, null);
                    applyLightTheme();
                    updateChipColors(binding.tagGroup.getChildCount() - 1, true);
                    AnalyticsUtils.logJammingSelectTool("Pattern", patternName);
                } else {
                    patternImageUrl = "";
                    selectedPatternName = "";
                    if (isJamLocked())
                        binding.sendButton.showBlocked(true, hasInputWarning);
                    else
                        binding.sendButton.unblock(hasInputWarning);
                    Glide.with(activity).clear(binding.haikuBackground);

                    binding.haikuBackground.setImageResource(0);
                    binding.haikuBackground.setBackgroundColor(Color.TRANSPARENT);
                    binding.haikuBackground.clearColorFilter();
                    binding.haikuBackground.setTag(R.id.haiku_background, null);

                    applyWhiteTheme();
                    updateChipColors(binding.tagGroup.getChildCount() - 1, true);
                }
            }

            @Override
            public void onColorSelected(String colorHex, boolean isSelected) {
                // Deselecting a font colour only forgets it; the text keeps its current colour
                // until another theme is applied.
                if (isSelected) {
                    fontColor = colorHex;
                    applyFontColor(Color.parseColor(colorHex));

                    AnalyticsUtils.logJammingSelectTool("Font Color", colorHex);
                } else {
                    fontColor = "";
                }
            }

            @Override
            public void onFontSelected(JammingToolboxResponse.FontObject fontData, boolean isSelected) {
                // True only for a selected premium font, which then counts toward isJamLocked.
                hasSubscription = fontData != null && fontData.isPremium() == 1 && isSelected;
                if (isJamLocked())
                    binding.sendButton.showBlocked(true, hasInputWarning);
                else
                    binding.sendButton.unblock(hasInputWarning);
                switch (fontData.getFontName().toLowerCase()) {
                    case "sacramento":
                        // The script font also sets the first toolbox font on the title, pill and
                        // line before the chosen font arrives.
                        applyToolboxFonts();
                        applyScriptFontSizes();
                        break;
                    default:
                        applyDefaultFontSizes();
                        break;
                }
                int titleWeight = -1;
                int bodyWeight = -1;
                if (fontData.getJamScreen() != null) {
                    titleWeight = fontData.getJamScreen().getTitleWeight();
                    bodyWeight = fontData.getJamScreen().getBodyWeight();
                }
                // With toForceOnLine = isSelected, selectedFont is kept after a successful fetch
                // only when the font was selected, and it then goes to the save call.
                applyFont(binding.newJamTitleEditText, fontData, titleWeight, isSelected);
                applyFont(binding.pendingJamTitleText, fontData, titleWeight, isSelected);
                applyFont(binding.jamEditLine, fontData, bodyWeight, isSelected);

                // Logged one second later so the async fetch has had time to set selectedFont; a
                // failed fetch leaves it null and nothing is logged.
                new Handler().postDelayed(() -> trackFontSelection(isSelected), 1000);
            }

            private void trackFontSelection(boolean isSelected) {
                if (isSelected && selectedFont!=null) {
                    AnalyticsUtils.logJammingSelectTool("Font", selectedFont.getFontName());
                }
            }

            // A solid colour replaces any photo, pattern or saved bitmap. Selecting paints it and
            // marks the three reds with the red tag, compared as lower-case hex from getHexColor
            // without regard to case. Deselecting returns to the white theme.
            @Override
            public void onSolidColorSelected(String colorHex, boolean isSelected) {
                hasTrial = false;
                analyticsTag = "";
                analyticsIndex = -1;
                if (isJamLocked())
                    binding.sendButton.showBlocked(true, hasInputWarning);
                else
                    binding.sendButton.unblock(hasInputWarning);
                Glide.with(activity).clear(binding.haikuBackground);
                binding.haikuBackground.setImageResource(0);
                binding.haikuBackground.setBackgroundColor(Color.TRANSPARENT);
                patternImageUrl = "";
                selectedPatternName = "";
                bitmapPath = null;
                if (isSelected) {
                    backgroundColor = colorHex;
                    binding.haikuBackground.setBackgroundColor(Color.parseColor(colorHex));
                    if (colorHex.equalsIgnoreCase(getHexColor(R.color.jam_bg_red)) ||
                            colorHex.equalsIgnoreCase(getHexColor(R.color.red_color_varient)) ||
                            colorHex.equalsIgnoreCase(getHexColor(R.color.red_color_varient3))) {
                        binding.haikuBackground.setTag(R.id.haiku_background, "RedBackground");
                    } else {
                        binding.haikuBackground.setTag(R.id.haiku_background, null);
                    }
                    applyLightTheme();
                    AnalyticsUtils.logJammingSelectTool("Background Colour", colorHex);
                } else {
                    backgroundColor = "";

                    binding.haikuBackground.setImageResource(0);
                    binding.haikuBackground.setBackgroundColor(Color.TRANSPARENT);

                    applyWhiteTheme();
                }
                // Chips turn light-on-dark only when a colour was selected.
                updateChipColors(binding.tagGroup.getChildCount() - 1, isSelected);
            }
        });
        if (binding != null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(R.id.jamming_toolbar_fl_legacy, jammingToolboxFragment, jammingToolboxFragment.tag);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Closes the add-topic panel and makes the campaign the user's active campaign, raising the
     * stored count that the level limits check. It then adds and selects its chip and brings the
     * card back.
     */
    private void applyActiveCampaign(Campaign selectedCampaign) {
        if (addCampaignFragment != null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.hide(addCampaignFragment);
            transaction.commit();
        }
        binding.addTopicLayout.setVisibility(View.GONE);
        Profile profile = AppStorage.getOwnProfile();
        profile.setActiveCampaign(selectedCampaign);
        profile.setActiveCampaignCount(profile.getActiveCampaignCount() + 1);
        AppStorage.saveOwnProfile(profile);
        addCampaignChip(selectedCampaign);
        showTopBar();
        binding.parentJamCard.setVisibility(View.VISIBLE);
    }

    /**
     * Passes the value to the sheet's search-hidden setter, creating the sheet first when needed.
     */
    private void setBottomSheetVisible(boolean hidden) {
        if (bottomSheet == null)
            showDjSheet();
        bottomSheet.setSearchHidden(hidden);
    }

    /**
     * Shows the filled-heart badge with 4 dp padding, or hides it.
     */
    private void updateFavouriteBadge(ImageView badge, boolean isVisible) {
        if (isVisible) {
            badge.setVisibility(View.VISIBLE);
            badge.setBackground(ContextCompat.getDrawable(activity, R.drawable.rec_5_solid_e85a57));
            badge.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_favourite_fill));
            badge.setPadding(Util.dpToPx(activity, 4), Util.dpToPx(activity, 4), Util.dpToPx(activity, 4), Util.dpToPx(activity, 4));
        } else {
            badge.setVisibility(View.GONE);
        }
    }

    /**
     * Same id lookup as applyHaikuFont, returning the last matching toolbox font or null.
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

    /**
     * The keyboard height observer updates bottomInset and, while the keyboard is shown, the
     * toolbar layout.
     */
    private void observeKeyboardVisibility() {
        KotlinUtils.Companion.observeKeyboardHeight(getBaseActivity(), this::setKeyboardHeight);
    }

    /**
     * Puts the campaign on the first campaign chip and selects it. Any chip already showing it is
     * removed, otherwise the last campaign chip is dropped to keep the count. The "your topic"
     * chip is removed once the user has reached the level limits. Afterwards the suggested-topics
     * panel closes.
     */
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

        Profile me = AppStorage.getOwnProfile();

        // Same level limits as in populateChips: level 2 under 3 active campaigns, 3 under 6, 4
        // under 10, or level 5.
        boolean canChallenge = (me.getAdminLevel() == 2 && me.getActiveCampaignCount() < 3) ||
                (me.getAdminLevel() == 3 && me.getActiveCampaignCount() < 6) ||
                (me.getAdminLevel() == 4 && me.getActiveCampaignCount() < 10) ||
                (me.getAdminLevel() == 5);

        if (!canChallenge && activeTopicTab) { // user cannot create a private campaign anymore
            activeTopicTab = false;
            yourTopicsTabPosition = 0;
            // Dropping the pencil chip moves every campaign chip back to the same index as its
            // campaign.
            binding.tagGroup.removeViewAt(0);
        }

        boolean existingCampaignIsChoosen = false;
        // Campaign i in chipCampaigns matches chip i + yourTopicsTabPosition. That offset must be
        // applied to every chip index used here.
        for (int i = 0; i < binding.tagGroup.getChildCount() - 1/* last chip always is a plus*/ - yourTopicsTabPosition; i++) {
            Campaign existingCampaign = chipCampaigns.get(i);
            if (existingCampaign.getId().equals(campaign.getId())) {
                chipCampaigns.remove(existingCampaign);
                if (i < binding.tagGroup.getChildCount()) {
                    existingCampaignIsChoosen = true;
                    binding.tagGroup.removeViewAt(i + yourTopicsTabPosition);
                }
            }
        }
        // The new campaign goes to the front of chipCampaigns, matching the chip inserted at
        // yourTopicsTabPosition below.
        chipCampaigns.add(0, campaign);

        // Example: chips [A, B, C, community] with a new campaign N remove C at index 2, then N
        // goes in at 0, giving [N, A, B, community].
        if (!existingCampaignIsChoosen && binding.tagGroup.getChildCount() > 2)
            binding.tagGroup.removeViewAt(binding.tagGroup.getChildCount() - 2); // delete the last active chip

        Chip chip = createTagChip(campaign.getTitle());
        binding.tagGroup.addView(chip, yourTopicsTabPosition);

        resetChips();
        binding.tagGroup.invalidate();
        // Selects the chip just inserted: index 0, or 1 when the pencil chip leads.
        if (yourTopicsTabPosition == 0 || chipCampaigns.size() <= 0) {
            applyCampaignSelection(0, binding.tagGroup);
        } else {
            applyCampaignSelection(1, binding.tagGroup);
        }

        activity.isSuggestedJammerOpen = false;
        binding.suggestedTagsLayout.setVisibility(View.GONE);
        if (suggestedCampaignFragment != null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.hide(suggestedCampaignFragment);
            transaction.commit();
        }
    }

    /**
     * Returns "" when there are no arguments, and null when the arguments lack "circle_id".
     */
    private String getCircleId() {
        return getArguments() != null? getArguments().getString("circle_id") : "";
    }

    /**
     * Every touch feeds the drag logic. The event is left to the view only when it is the title or
     * line field during editing, so typing taps reach the text field. Example: a touch on the card
     * container returns true, and one on the line field while editing returns false.
     */
    private boolean onTitleTouch(View view, MotionEvent event) {
        handleCardDrag(view, event);
        return view.getId() != R.id.jam_edit_line_et && view.getId() != R.id.new_jam_title_et || !activity.isJamEditing;
    }

    /**
     * Index 0 opens the add-topic panel when the pencil chip leads, the last index opens suggested
     * topics, and any other index toggles that campaign's selection.
     */
    private void onChipClicked(int i) {
        boolean activeYourTopicTab = false;
        if (binding.tagGroup.getChildAt(0) != null) {
            Chip activeChip = (Chip) binding.tagGroup.getChildAt(0);
            if (activeChip.getText().toString().equals(activity.getString(R.string.your_topic))) {
                activeYourTopicTab = true;
            }
        }

        if (activeYourTopicTab && i == 0) {
            AnalyticsUtils.logJammingSuggestTopic();
            showAddTopicFragment();
            activity.isAddSuggestedTagOpen = true;
        } else if (i != binding.tagGroup.getChildCount() - 1) {
            applyCampaignSelection(i, binding.tagGroup);
        } else {
            setPendingRefresh();
        }
    }

    /**
     * Shows or hides the tags list under the card.
     */
    private void setProgressVisible(boolean visible) {
        if (visible)
            binding.tagsList.setVisibility(View.VISIBLE);
        else
            binding.tagsList.setVisibility(View.GONE);
    }

    /**
     * The first argument fills profileList and the second fills profiles. A
     * null argument leaves the empty default list, and the Bundle carries nothing.
     */
    public static Fragment newInstanceWithProfiles(ArrayList<Profile> profileList, ArrayList<Profile> profiles) {
        JamFragment jamFragment = new JamFragment();
        Bundle args = new Bundle();

        if (profiles != null) {
            jamFragment.profiles = profiles;
        }
        if (profileList != null) {
            jamFragment.profileList = profileList;
        }
        jamFragment.setArguments(args);
        return jamFragment;
    }

    /**
     * Checks the point against each chip's bounds in its parent, edges excluded, and clicks the
     * first chip hit. It returns false when no chip contains the point.
     */
    private boolean handleChipTouch(Float x, Float y) {
        for (int i = 0; i < binding.tagGroup.getChildCount(); i++) {
            View chip = binding.tagGroup.getChildAt(i);
            if (chip.getLeft() < x && chip.getRight() > x && chip.getTop() < y && chip.getBottom() > y) {
                onChipClicked(i);
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the DJ sheet: it resets its suggestions, passes the typed line to share, slides it up
     * from 600 dp over 500 ms, and animates the suggestion list once it is in place. The top bar
     * hides and the activity is told the sheet is open.
     */
    private void showJamPanel() {
        if (bottomSheet == null)
            showDjSheet();

        hideKeyboard();
        bottomSheet.resetSuggestedAdapter();
        bottomSheet.setLineTextToShare(binding.jamEditLine.getText().toString());
        ObjectAnimator animation = ObjectAnimator.ofFloat(binding.djSheetLayout, "translationY", Util.dpToPx(activity, 600), 0);
        Animator.AnimatorListener listener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                binding.djSheetLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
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

        activity.isDjSheetOpen = true;
        activity.onDjSheetShown();
    }

    /**
     * The challenge id becomes campaignName and the campaign ids string becomes campaignId in
     * onStubInflated. A non-empty challenge id turns on challenge context (hasDraftText and
     * isFromChallenges).
     */
    public static JamFragment newChallengeInstance(String challengeId, String challengeCampaignIds) {
        JamFragment jamFragment = new JamFragment();
        Bundle args = new Bundle();
        args.putString("challengeId", challengeId);
        args.putString("challengeCampaignId", challengeCampaignIds);

        jamFragment.setArguments(args);
        return jamFragment;
    }

    /**
     * Used for the chip scroll view: the drag logic sees the touch, but returning false lets the
     * scroll view still scroll.
     */
    private boolean onEditTouch(View view, MotionEvent event) {
        handleCardDrag(view, event);
        return false;
    }

    /**
     * First gives focus to the right field: the tapped field, or for other views the empty title
     * if it is visible, else the line. Then, if editing has not started and nothing is loading, it
     * logs a new-jam or add-to-jam start, starts editing and opens the keyboard on the same choice
     * of field.
     */
    private void requestFocusFor(View view) {
        // While the send button is blocked, the title pill is hidden when editing begins.
        if(binding.pendingJamTitleText.getVisibility() == View.VISIBLE && binding.sendButton.getIsBlocked())
            binding.pendingJamTitleText.setVisibility(View.GONE);
        if (view.getId() == R.id.new_jam_title_et)
            binding.newJamTitleEditText.requestFocus();
        else if (view.getId() == R.id.jam_edit_line_et) {
            binding.jamEditLine.requestFocus();
            updateSendState(binding.jamEditLine.getText().toString());
        } else if (emptyStateView != null) {
            if (emptyStateView.getId() == R.id.jam_edit_line_et) {
                if (binding.newJamTitleEditText.getVisibility() == View.VISIBLE && TextUtils.isEmpty(binding.newJamTitleEditText.getText()))
                    binding.newJamTitleEditText.requestFocus();
                else {
                    binding.jamEditLine.requestFocus();
                    updateSendState(binding.jamEditLine.getText().toString());
                }
            } else {
                if (binding.newJamTitleEditText.getVisibility() == View.VISIBLE && TextUtils.isEmpty(binding.newJamTitleEditText.getText()))
                    binding.newJamTitleEditText.requestFocus();
                else {
                    binding.jamEditLine.requestFocus();
                    updateSendState(binding.jamEditLine.getText().toString());
                }
            }
        }

        // The analytics and keyboard step runs only for the first tap that starts editing.
        if (!activity.isJamEditing && binding.shimmerViewContainer.getVisibility() != View.VISIBLE) {
            if (haiku == null)
                AnalyticsUtils.logJammingStartNewJam(getAnalyticsScreenName());
            else
                AnalyticsUtils.logJammingAddToJam(getAnalyticsScreenName(), haiku, false, false);

            resumeEditing();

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

    /**
     * Shows a tip or error that cannot be dismissed by tapping outside it. Its only button runs
     * onRemoveUnderscoresConfirmed, which strips underscores from the line whatever the message
     * was about. The message is left-aligned after show(), once its text view exists.
     */
    private void showAlertDialog(int title, int msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setCancelable(false);
        builder.setNegativeButton(activity.getResources().getString(R.string.ok_caps), (dialog, which) -> onRemoveUnderscoresConfirmed(dialog, which));
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        TextView textView = alertDialog.findViewById(android.R.id.message);
        if (textView != null) {
            textView.setGravity(Gravity.LEFT);
        }
    }

    /**
     * Passes the ids in the arguments. The campaign is stored and prepended to chipCampaigns
     * before any view exists, and when one is given "show_keyboard" makes a circle or direct card
     * open the keyboard shortly after it appears.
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


    /**
     * Shows the avatar slot for the stage being written. It never hides one.
     */
    private void setTabIndicatorVisible(boolean visible) {
        if (visible) {
            if (jamMode == 1)
                binding.author1View.setVisibility(View.VISIBLE);
            else if (jamMode == 2)
                binding.author2View.setVisibility(View.VISIBLE);
            else if (jamMode == 3)
                binding.author3View.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets the pending message to the app background when it differs or a retry count is
     * non-zero, then asks the presenter for a jam with an empty id in the current circle and
     * campaign context.
     */
    private void prepareSubmit() {
        if (!getPendingMessage().equals(AppStorage.getAppBackground()) || getRetryCount() != 0) {
            setPendingMessage(AppStorage.getAppBackground());
        }
        submitJam("", circleId, campaignId);
    }

    /**
     * Remembers the focused field for requestFocusFor and points the checker at the first line.
     * When the add-topic panel is closed and the line has text, the field goes single-line and the
     * send button shows.
     */
    private void onEditFocusChanged(View view, boolean hasFocus) {
        if (hasFocus) {
            emptyStateView = view;
            if (spellCheckFactory != null)
                spellCheckFactory.setJamLines(binding.jamEditLine, binding.jamEditLine, binding.jamEditLine2, binding.jamEditLine3, false);
            if (binding.addTopicLayout.getVisibility() == View.GONE && binding.jamEditLine.length() > 0) {
                binding.sendButton.setVisibility(View.VISIBLE);
                binding.jamEditLine.setSingleLine(true);
                binding.jamEditLine.setMaxLines(1);
                binding.hyperLinkTextWhiteCard.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Enters editing mode: it marks the activity as editing, announces the keyboard, hides the top
     * bar, tutorial, hint overlay, tags and banner, and lays out the toolbox. For a new jam focus
     * goes to the title while it is empty, otherwise to the line with the cursor at the end.
     * Nothing happens when detached, destroyed or unbound.
     */
    private void resumeEditing() {
        if (!isAdded() || activity.isDestroyed())
            return;
        if (binding == null)
            return;

        activity.isJamEditing = true;

        postKeyboardUp();
        hideTopBar();
        if (binding.jamCardSwipeTutorial.isAnimating())
            binding.jamCardSwipeTutorial.setVisibility(View.GONE);
        updateToolboxLayout();
        if (overlayView != null) {
            binding.editableJamContainer.removeView(overlayView);
        }

        activity.onJamEditingStarted();
        if (overlayView != null) {
            overlayView.setVisibility(View.GONE);
        }
        setProgressVisible(false);
        binding.lineSentBannerLayout.setVisibility(View.GONE);
        // While the add-topic panel is open, focus is left where it is.
        if (binding.addTopicLayout.getVisibility() == View.GONE) {
            if (isEditingTitle()) {
                if (binding.jamEditLine.getText().length() > 0)
                    binding.author1View.setVisibility(View.VISIBLE);
                if (campaign != null) {
                    binding.inspireText.setVisibility(View.VISIBLE);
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

    /**
     * Flips the card to or from the campaign context panel with a 75 ms squash and a 100 ms
     * expand. It needs a campaign with a description and a loaded haiku. The panel is changed in
     * the squash's end callback, while the card is edge-on.
     */
    private void animateCampaignContext(boolean showContext) {
        if (campaign != null && campaign.getDescription() != null && campaign.getDescription().length() > 0 && haiku != null) {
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
                        activity.openWebView(false, false, campaign.getHyperLink());
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    animatorBack.start();
                    if (showContext) {
                        boolean fromFeed = hasFeedContent();
                        AnalyticsUtils.logReadingViewCampaign(haiku, fromFeed ? "Direct Jam" : "Home Jam Screen", campaign, "");
                        // The panel view is inflated once, stretched over the editable container
                        // and kept for later calls.
                        if (campaignContextView == null) {
                            campaignContextView = LayoutInflater.from(activity).inflate(R.layout.campaign_context_jam_screen, binding.rootLayout, false);
                            ConstraintLayout.LayoutParams campaignContextParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, 0);
                            campaignContextParams.topToTop = R.id.editable_jam_container_cl;
                            campaignContextParams.startToStart = R.id.editable_jam_container_cl;
                            campaignContextParams.endToEnd = R.id.editable_jam_container_cl;
                            campaignContextParams.bottomToBottom = R.id.editable_jam_container_cl;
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
                        // A dark, dimmed style is used when the campaign has images or a colour or
                        // the haiku has a photo; the colour wins over the haiku photo. Otherwise
                        // the panel is white with grey text.
                        if (campaign.images.size() > 0 || colorAvailable || haiku.getImageUrl() != null && haiku.getImageUrl().length() > 0) {
                            closeTV.setTextColor(Color.WHITE);
                            expand.setTextColor(Color.WHITE);
                            Glide.with(activity).clear(campaignBG);
                            if (colorAvailable) {
                                campaignBG.setBackgroundColor(Color.parseColor(campaign.getColor()));
                                campaignBG.setImageResource(0);
                            } else {
                                RequestBuilder<Drawable> requestBuilder = Glide.with(activity).load(haiku.getImageUrl()).centerCrop();
                                requestBuilder.into(campaignBG);
                                campaignBG.setBackgroundColor(0);
                            }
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
                        // The link text is underlined and clickable only when the campaign also
                        // has a link; without link text the link row is hidden.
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
                        activity.isCampaignContextInfoOpen = true;
                    } else {
                        attachmentView.setVisibility(View.GONE);
                        campaignContextView.setVisibility(View.GONE);
                        activity.isCampaignContextInfoOpen = false;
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

    /**
     * Closes the sheet's search and asks the presenter for a jam, passing the user's jam count, or
     * 0 with no stored profile.
     */
    private void submitJam(final String id, final String circleId, final String campaignId) {
        setBottomSheetVisible(false);
        Profile profile = AppStorage.getOwnProfile();
        int profileCount = 0;
        if (profile != null) {
            profileCount = profile.getCountJams();
        }
        presenter.loadJam(id, circleId, campaignId, profileCount);
    }

    /**
     * Walks the chip campaigns once. The first campaign found already selected is deselected, and
     * the card returns to a plain new jam. The campaign at newChipId minus the offset, if not
     * already selected, becomes selected and restyles the card. Tapping a selected chip therefore
     * toggles it off.
     */
    private void applyCampaignSelection(int newChipId, @NonNull ChipGroup chipGroup) {
        boolean flag = false;
        boolean pendingJamTitle = false;
        int offsetVal = 0;
        Chip chip = (Chip) binding.tagGroup.getChildAt(0);
        // When the first chip is the "your topic" chip, chip positions run one ahead of
        // chipCampaigns. The selection test therefore compares index with newChipId minus this
        // offset. For example, with that chip present, newChipId 3 selects campaign index 2.
        if (binding.tagGroup.getChildAt(0) != null && chip.getText().toString().equals(activity.getString(R.string.your_topic))) {
            offsetVal = 1;
        }
        // For the main chip row the trailing chip is excluded from the walk.
        int childLimit = (chipGroup.getId() == R.id.tagGroup) ? chipGroup.getChildCount() - 1 : chipGroup.getChildCount();
        for (int index = 0; index < childLimit; index++) {
            // Indices past the campaign list are skipped; with the pencil chip there is one more
            // chip than there are campaigns.
            if ((chipCampaigns.size() > index)) {
                Campaign campaign = chipCampaigns.get(index);
                String imageUrl = "";
                if (campaign.isSelected()) {
                    campaign.setSelected(false);
                    // Only the first selected campaign triggers the card reset; pendingJamTitle
                    // guards it.
                    if (!pendingJamTitle) {
                        binding.newJamTitleEditText.setVisibility(View.VISIBLE);
                        binding.jamEditLine.setVisibility(View.VISIBLE);
                        binding.parentJamCard.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.white_card));
                        binding.newJamTitleEditText.setText("");
                        binding.jamEditLine.setText("");
                        binding.jamEditLine.setHint(activity.getResources().getString(R.string.jam_first_line_hint));
                        binding.pendingJamTitleText.setVisibility(View.GONE);
                        binding.pendingJamTitleText.setText("");
                        binding.challengeIcon.setVisibility(View.GONE);
                        setButtonTextColor(ContextCompat.getColor(activity, R.color.gray_33));
                        binding.parentJamCard.setCardElevation(8);
                        binding.inspireText.setTextColor(ContextCompat.getColor(activity, R.color.gray_33));
                        backgroundImageUrl = null;
                        analyticsTag = "";
                        binding.haikuBackground.setImageResource(0);
                        binding.haikuBackground.setBackgroundColor(0);
                        binding.newJamTitleEditText.requestFocus();
                        applyWhiteTheme();
                        binding.hyperLinkTextWhiteCard.setVisibility(View.GONE);
                        setPendingMessage(AppStorage.getAppBackground());
                        activity.appBackground = AppStorage.getAppBackground();
                        selectedCampaign = null;
                        campaignImageUrl = "";
                        backgroundColor = "";
                        binding.brandLogoIcon.setVisibility(View.GONE);
                        binding.brandLogoIcon.setImageResource(0);
                        setTitleHorizontalBias(20.0f);
                        pendingJamTitle = true;
                    }
                } else if (!campaign.isSelected() && index == newChipId - offsetVal) {
                    AnalyticsUtils.logJammingSelectCampaign(campaign.getId(), campaign.getTitle(), campaign, hasFeedContent(), true, false);
                    String linkText;
                    String campaignDescription = campaign.getDescription();
                    // The campaign's description becomes the line hint, with the default
                    // first-line hint when it is empty.
                    if (campaignDescription == null || campaignDescription.length() == 0) {
                        campaignDescription = activity.getResources().getString(R.string.jam_first_line_hint);
                    }
                    final Campaign backgroundLink = campaign;
                    if (campaign.getHyperLinkText() != null) {
                        linkText = campaign.getHyperLinkText();
                    } else {
                        linkText = "";
                    }
                    String link = "";
                    if (backgroundLink.getHyperLink() != null) {
                        link = backgroundLink.getHyperLink();
                    }
                    // A chosen campaign always starts from dimmed light text and closes the
                    // toolbox, so campaign styling replaces toolbox choices.
                    resetBackgroundTint();
                    closeJammingToolbox();
                    binding.jamEditLine.setVisibility(View.VISIBLE);
                    binding.jamEditLine.setHint(campaignDescription);
                    binding.jamEditLine.setMaxLines(5);
                    binding.jamEditLine.setSingleLine(false);
                    final ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) binding.jamEditLine.getLayoutParams();
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    binding.jamEditLine.setLayoutParams(layoutParams);
                    // The title field hides and holds the campaign title, so the save call sends
                    // that title while the pill shows it.
                    binding.newJamTitleEditText.setVisibility(View.GONE);
                    binding.newJamTitleEditText.setText(backgroundLink.getTitle());
                    binding.pendingJamTitleText.setText(backgroundLink.getTitle());
                    setButtonTextColor(Color.WHITE);
                    binding.pendingJamTitleText.setVisibility(View.VISIBLE);
                    binding.jamEditLine.requestFocus();
                    tintBackground(false, R.color.white);
                    binding.hyperLinkTextWhiteCard.setVisibility(View.GONE);
                    if (!linkText.isEmpty()) {
                        binding.hyperLinkTextWhiteCard.setVisibility(View.VISIBLE);
                        binding.hyperLinkTextWhiteCard.setText(linkText);
                        if (!link.isEmpty()) {
                            final String selectedLinkURL = link;
                            SpannableString spannableString = new SpannableString(linkText);
                            spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
                            binding.hyperLinkTextWhiteCard.setText(spannableString);
                            binding.hyperLinkTextWhiteCard.setOnClickListener(view -> onCampaignClick(backgroundLink, selectedLinkURL, view));
                        }
                    } else {
                        // Without link text, a "by" credit shows when the campaign has a suggested
                        // user or is the user's own active campaign, using the own profile in the
                        // latter case.
                        Campaign activeCampaign = AppStorage.getOwnProfile().getActiveCampaign();
                        if (backgroundLink.getSuggestedUser() != null || (activeCampaign != null && backgroundLink.getId().equals(activeCampaign.getId()))) {
                            binding.hyperLinkTextWhiteCard.setVisibility(View.VISIBLE);
                            Profile profile = backgroundLink.getSuggestedUser();
                            if (profile == null) {
                                profile = AppStorage.getOwnProfile();
                            } else if (!hasFeedContent()) {
                                profile.getUserId().equals(AppStorage.getUserId());
                            }
                            String userHandle = profile.getUserHandle();
                            String pendingString = String.format(activity.getResources().getString(R.string.by), userHandle);
                            SpannableString suggestedSpannable = new SpannableString(pendingString);
                            // The underline covers the handle plus one character before it.
                            // Example: a 5-character handle at the end of a 12-character string
                            // underlines characters 6 to 11.
                            suggestedSpannable.setSpan(new UnderlineSpan(), (suggestedSpannable.length() - userHandle.length() - 1), suggestedSpannable.length(), 0);
                            binding.hyperLinkTextWhiteCard.setText(suggestedSpannable);
                            binding.hyperLinkTextWhiteCard.setOnClickListener(new SuggestedUserClickListener(this, backgroundLink, profile, profile, userHandle));
                        } else {
                            binding.hyperLinkTextWhiteCard.setVisibility(View.GONE);
                        }
                    }
                    if (!TextUtils.isEmpty(backgroundLink.getChallengeId())) {
                        binding.challengeIcon.setVisibility(View.VISIBLE);
                    } else {
                        binding.challengeIcon.setVisibility(View.GONE);
                    }
                    // Background priority: a random campaign image (loaded at 720 × 1280 with a
                    // 10% thumbnail), then no colour (plain white theme), then the campaign's
                    // colour. The two image and colour cases mark the chips as dark.
                    if (backgroundLink.hasImages()) {
                        binding.hyperLinkTextWhiteCard.setTextColor(Color.WHITE);
                        imageUrl = backgroundLink.getImages().get(new Random().nextInt(backgroundLink.images.size()));
                        if (activity != null && !activity.isFinishingOrDestroyed()) {
                            Glide.with(activity).asBitmap().load(imageUrl).thumbnail(0.1f).centerCrop().override(720, 1280).into(new CustomTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    // The image callback checks the activity again because the
                                    // load finishes later.
                                    if (activity != null && !activity.isFinishingOrDestroyed()) {
                                        backgroundImageUrl = null;
                                        analyticsTag = "";
                                        binding.haikuBackground.setImageBitmap(resource);
                                        binding.inspireText.setTextColor(Color.WHITE);
                                    }
                                }

                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {
                                }
                            });
                        }
                        flag = true;
                    } else if (backgroundLink.getColor() == null || backgroundLink.getColor().length() <= 0) {
                        setButtonTextColor(ContextCompat.getColor(activity, R.color.black_33));
                        tintBackground(true, R.color.black_33);
                        binding.hyperLinkTextWhiteCard.setTextColor(ContextCompat.getColor(activity, R.color.black_33));
                        resetAndRefresh();
                        binding.inspireText.setTextColor(ContextCompat.getColor(activity, R.color.gray_33));
                        backgroundColor = "";
                    } else {
                        binding.hyperLinkTextWhiteCard.setTextColor(Color.WHITE);
                        backgroundColor = backgroundLink.getColor();
                        resetHaikuBackground();
                        backgroundImageUrl = null;
                        analyticsTag = "";
                        binding.haikuBackground.setBackgroundColor(Color.parseColor(backgroundLink.getColor()));
                        // Only the two main reds get the red tag here; the solid-colour picker
                        // also tests a third red.
                        if (Color.parseColor(backgroundLink.getColor()) != ContextCompat.getColor(activity, R.color.jam_bg_red) && ContextCompat.getColor(activity, R.color.red_color_varient) != Color.parseColor(backgroundLink.getColor())) {
                            binding.haikuBackground.setTag(R.id.haiku_background, null);
                        } else {
                            binding.haikuBackground.setTag(R.id.haiku_background, "RedBackground");
                        }
                        binding.inspireText.setTextColor(Color.WHITE);
                        flag = true;
                    }
                    selectedCampaign = backgroundLink;
                    campaignImageUrl = imageUrl;
                    backgroundLink.setSelected(true);
                    binding.brandLogoIcon.setImageResource(0);
                    if (backgroundLink.getBrand() != null && !TextUtils.isEmpty(backgroundLink.getBrand().getBrandLogoThumb())) {
                        binding.brandLogoIcon.setVisibility(View.VISIBLE);
                        Glide.with(activity).asBitmap().load(backgroundLink.getBrand().getBrandLogoThumb()).thumbnail(0.2f).fitCenter().diskCacheStrategy(DiskCacheStrategy.DATA).dontAnimate().into(binding.brandLogoIcon);
                        setTitleHorizontalBias(8.0f);
                    } else {
                        binding.brandLogoIcon.setVisibility(View.GONE);
                        setTitleHorizontalBias(20.0f);
                    }
                    // Outside the challenges screen the sheet learns whether this campaign's
                    // challenge is paid or world-only.
                    if (!isFromChallenges()) {
                        if (bottomSheet == null) {
                            showDjSheet();
                        }
                        bottomSheet.setChallengeState(isPaidChallengeCampaign(backgroundLink), backgroundLink.getChallengeId(), isWorldChallenge(backgroundLink.getChallengeId()), false, false);
                    }
                    pendingJamTitle = true;
                }
            }
            // Recolours the chips walked above, light on dark when the new campaign has an image
            // or colour.
            updateChipColors(childLimit, flag);
            chipGroup.invalidate();
        }
    }

    private void openProfileImage(@NonNull UserProfileView imageView) {
        activity.keyboardVisible = false;
        activity.showProfileImage(imageView.profileImageView, imageView, "profileImage", "Jam Screen", false);
    }

    /**
     * Circle and direct contexts report "Direct Jam", the challenge screen "Challenges Screen",
     * and everything else "Home".
     */
    private String getAnalyticsScreenName() {
        if (hasFeedContent()) {
            return "Direct Jam";
        }
        if (isFromChallenges()) {
            return "Challenges Screen";
        }
        return "Home";
    }

    /**
     * Title field actions: Next moves focus to the line; the custom 505 action closes the keyboard
     * when it is open and otherwise goes back. Other actions are left to the field.
     */
    private boolean onLineEditorAction(TextView textView, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            binding.jamEditLine.requestFocus();
            return true;
        } else if (actionId == 505) {
            // custom IME action id
            if (activity.keyboardVisible) {
                hideKeyboard();
                handleKeyboardDown();
            } else {
                activity.onBackPressed();
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Tapping the trailing chip marks a refresh as pending and opens the suggested-topics panel.
     */
    private void setPendingRefresh() {
        activity.refreshPending = true;
        showSuggestedCampaigns();
    }

    /**
     * Dims the background image and switches to white text; the null tag marks it as neither white
     * nor red.
     */
    private void resetBackgroundTint() {
        // translucent black overlay over the background image
        binding.haikuBackground.setColorFilter(1711276032);
        binding.haikuBackground.setTag(R.id.haiku_background, null);
        applyLightTheme();
    }

    /**
     * Copies line text, author and added time into a Line for suggestions.
     */
    private Line toLine(HaikuLine haikuLine) {
        return new Line(haikuLine.getLine(), haikuLine.getUserId(), Long.valueOf(haikuLine.getAddedTime()));
    }

    /**
     * Reads the photo path that launchCameraCapture saved in preferences, so the path survives
     * recreation while the camera app runs, then asks for a media scan of it.
     */
    private File getSavedPhotoFile() {
        photoPath = activity.getSharedPreferences("photoUrlThumb", Context.MODE_PRIVATE).getString("photoUrlThumb", "");
        photoUrl = "";
        File savedPhoto = new File(photoPath);
        ViewUtils.scanMediaFile(activity, photoPath);
        return savedPhoto;
    }

    /**
     * Plays one of three paper-plane animations, chosen at random, behind the other views (index
     * 0) over the banner area, and removes the view when it ends. It does nothing once the
     * fragment is no longer resumed.
     */
    private void playPaperPlaneAnimation() {
        if (isResumed() && binding != null && binding.rootLayout != null) {
            final ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topToTop = R.id.banner_fragment_layout;
            params.startToStart = 0;
            params.endToEnd = 0;
            params.bottomToBottom = R.id.banner_fragment_layout;
            LottieAnimationView planeAnimation = new LottieAnimationView(activity);
            planeAnimation.setLayoutParams(params);
            binding.rootLayout.addView(planeAnimation, 0);
            final int[] planesArr = new int[]{R.raw.flying_paper_plane_1, R.raw.flying_paper_plane_2, R.raw.flying_paper_plane_3};
            planeAnimation.setAnimation(planesArr[new Random().nextInt(planesArr.length)]);
            planeAnimation.playAnimation();
            planeAnimation.addAnimatorListener(new Animator.AnimatorListener() {
                // Both end overloads remove the view, so removal happens whichever one the
                // animator calls.
                public void onAnimationEnd(Animator animation, boolean isReverse) {
                    binding.rootLayout.removeView(planeAnimation);
                }

                public void onAnimationCancel(Animator animation) {
                }

                public void onAnimationRepeat(Animator animation) {
                }

                public void onAnimationStart(Animator animation) {
                }

                public void onAnimationEnd(Animator animation) {
                    binding.rootLayout.removeView(planeAnimation);
                }
            });
        }
    }

    /**
     * Starts the camera only when some app can handle the capture intent. A temp JPEG named with
     * the current time is made in the app's pictures folder and its path persisted. If the file
     * cannot be made, nothing starts and no message is shown; with no camera app the connect error
     * shows.
     */
    private void launchCameraCapture() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = File.createTempFile("HaikuJAM_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date()), ".jpg", activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
                photoPath = photoFile.getAbsolutePath();
                photoUrl = "";
                SharedPreferences.Editor savePhoto = activity.getSharedPreferences("photoUrlThumb", Context.MODE_PRIVATE).edit();
                savePhoto.putString("photoUrlThumb", photoPath);
                savePhoto.apply();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            if (photoFile != null) {
                // "output" is the MediaStore.EXTRA_OUTPUT key: the camera app writes to the app's own
                // file through a FileProvider content Uri. The result arrives with request
                // code 11111, which the result handler must match.
                intent.putExtra("output", ViewUtils.getFileUri(activity, photoFile));
                startActivityForResult(intent, 11111);
                return;
            }
            return;
        }
        showErrorMessage(activity.getResources().getString(R.string.camera_connect_exception));
    }

    /**
     * Line field actions: the custom 505 action closes the keyboard or goes back. Send-type
     * actions try to submit unless the line is blank, and return false afterwards so the IME still
     * sees the action.
     */
    private boolean onSubmitEditorAction(TextView textView, int actionId, KeyEvent event) {
        if (actionId == 505) {
            // custom IME action id
            if (activity.keyboardVisible) {
                hideKeyboard();
                handleKeyboardDown();
            } else {
                activity.onBackPressed();
            }
            return true;
        }
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_SEND) {
            String jamString = textView.getText().toString();
            if (TextUtils.isEmpty(jamString.trim())) {
                textView.requestFocus();
                return true;
            }
            trySubmitJam();
            textView.requestFocus();
        }
        return false;
    }
    /**
     * Builds the recipients and analytics, then saves the jam through the presenter. Chosen
     * profiles make a direct jam to those ids; otherwise the DJ sheet's selected people and groups
     * are sent with the world choice from its checkbox. Outside circle or direct contexts it is a
     * plain world jam.
     */
    private void submitJam() {
        JSONObject analyticsProps = AnalyticsUtils.buildJamStyleProperties(currentText, secondaryBackgroundColor, selectedFont, fontColor, analyticsTag, imageUri, analyticsIndex, false);
        List<String> groupsIds = new ArrayList<>();
        List<String> profileIds = new ArrayList<>();

        boolean isWorldJam = true;
        boolean isDirectJam = false;

        if (hasFeedContent()) {
            if (profileList != null && profileList.size() > 0) {
                for (Profile p : profileList) {
                    profileIds.add(p.getUserId());
                    // Any chosen profile makes the jam direct and not world-wide.
                    isDirectJam = true;
                    isWorldJam = false;
                }
            } else if (bottomSheet != null && bottomSheet.getDirectJammers().size() > 0) {
                // A sheet selection keeps the world flag from the checkbox and is not marked
                // direct; profiles and groups are split by type, and entries with empty ids are
                // skipped.
                isWorldJam = bottomSheet.isWorldCheckboxChecked();
                for (int i = 0; i < bottomSheet.getSelectedDirectJammers().size(); i++) {
                    Object object = bottomSheet.getSelectedDirectJammers().get(i);
                    Profile p=null;
                    Group g=null;
                    if(object!=null && object instanceof Profile) {
                        p= (Profile) object;
                    }
                    else if(object!=null && object instanceof Group) {
                        g=(Group)object;
                    }
                    if(p!=null && p.getUserId()!=null && p.getUserId().length()>0) {
                        profileIds.add(p.getUserId());
                    }
                    else if(g!=null && g.getId()!=null && g.getId().length()>0) {
                        groupsIds.add(g.getId());
                    }
                }
                isDirectJam = false;
            }
        }

        boolean hint;
        // True only between the first swipe-right card and the first written line, which selects
        // the onboarding variants of the analytics and save calls.
        if (AppStorage.getBooleanPref("first_swipe_right_card_shown", false) && !AppStorage.getBooleanPref("first_line_written", false)) {
            hint = true;
        } else {
            hint = false;
        }

        if (isWorldJam) {
            if (hint) {
                // World jams log the selection count minus one as extra recipients; direct jams
                // log the full count, or 1 without a sheet.
                AnalyticsUtils.logJammingPublish(
                        haiku,
                        campaign != null ? campaign.getId() : "",
                        bottomSheet != null ? bottomSheet.getSelectedDirectJammers().size() - 1 : 0,
                        bottomSheet != null && bottomSheet.getSelectedDirectJammers().size() > 1,
                        true,
                        true,
                        getAnalyticsScreenName(),
                        campaign != null ? campaign.getAlgoName() : -1,
                        true,
                        spellCheckFactory.isSpellCorrected(),
                        // Hint index
                        ViewUtils.getHintIndex(binding.jamEditLine.getText().toString(), activity),
                        "",
                        spellCheckFactory.isGrammarCorrected(),
                        "1",
                        binding.jamEditLine.getText().toString(),
                        "",
                        analyticsProps
                );
            } else {
                AnalyticsUtils.logJammingPublish(
                        haiku,
                        campaign != null ? campaign.getId() : "",
                        bottomSheet != null ? bottomSheet.getSelectedDirectJammers().size() - 1 : 0,
                        bottomSheet != null && bottomSheet.getSelectedDirectJammers().size() > 1,
                        true,
                        false,
                        getAnalyticsScreenName(),
                        campaign != null ? campaign.getAlgoName() : -1,
                        false,
                        spellCheckFactory.isSpellCorrected(),
                        0,
                        "",
                        spellCheckFactory.isGrammarCorrected(),
                        "",
                        binding.jamEditLine.getText().toString(),
                        "",
                        analyticsProps
                );
            }
        } else {
            AnalyticsUtils.logJammingPublish(
                    haiku,
                    campaign!=null?campaign.getId():"",
                    bottomSheet != null ? bottomSheet.getSelectedDirectJammers().size() : 1,
                    bottomSheet != null && bottomSheet.getSelectedDirectJammers().size() > 0,
                    false,
                    false,
                    getAnalyticsScreenName(),
                    campaign!=null?campaign.getAlgoName():-1,
                    false,
                    spellCheckFactory.isSpellCorrected(),
                    0,
                    "",
                    spellCheckFactory.isGrammarCorrected(),
                    "",
                    binding.jamEditLine.getText().toString(),
                    "",
                    analyticsProps
            );
        }
        // Records whether any user ids were mentioned in this save.
        hasMentions = profileIds.size() > 0;
        // The two saveJam calls differ only in the title, which falls back to the pill, and the
        // onboarding flag.
        if (!hint) {

            // The background is secondaryBackgroundColor if set, else backgroundColor if non-empty, else
            // "". For example, "" and "#112233" give "#112233".
            presenter.saveJam(haiku,
                    binding.newJamTitleEditText.getText().toString(),
                    selectedCampaignId,
                    currentText,
                    binding.jamEditLine.getText().toString(),
                    groupsIds,
                    profileIds,
                    isWorldJam,
                    isDirectJam,
                    campaign,
                    draftTitle,
                    !TextUtils.isEmpty(secondaryBackgroundColor) ? secondaryBackgroundColor : backgroundColor.length() > 0 ? backgroundColor : "",
                    false,
                    false,
                    "",
                    selectedFont,
                    fontColor);

        } else {
            // Falls back to the pending title when no new title was typed
            presenter.saveJam(haiku,
                    TextUtils.isEmpty(binding.newJamTitleEditText.getText().toString()) ? binding.pendingJamTitleText.getText().toString() : binding.newJamTitleEditText.getText().toString(),
                    selectedCampaignId,
                    currentText,
                    binding.jamEditLine.getText().toString(),
                    groupsIds,
                    profileIds,
                    isWorldJam,
                    isDirectJam,
                    campaign,
                    draftTitle,
                    !TextUtils.isEmpty(secondaryBackgroundColor) ? secondaryBackgroundColor : backgroundColor.length() > 0 ? backgroundColor : "",
                    true,
                    false,
                    "",
                    selectedFont,
                    fontColor);
        }
    }

    /**
     * True only when the pending text is non-null and non-empty. getPendingMessage() is called up to
     * three times.
     */
    private boolean hasPendingText() {
        return getPendingMessage() != null && !getPendingMessage().equals("") && getPendingMessage().length() > 0;
    }

    /**
     * Runs updateLineHeight 100 ms later, after fakeText has laid out its new text.
     */
    private void scheduleUpdate(JammingToolboxResponse.FontObject font) {
        binding.fakeText.postDelayed(() -> updateLineHeight(), 100L);
    }

    /**
     * Fills an add-a-line card from the loaded haiku. It expects getLines()[0] and, in mode 3,
     * getLines()[1] to carry user profiles, and bottomSheet to exist (showHaiku creates it first).
     * Order matters: the background is applied before the font, so applyHaikuFont's sizes win over
     * the default sizes the theme calls use.
     */
    private void bindHaiku(Haiku haiku) {

        binding.directJammerIcon.setOverrideSize(23, 23);
        binding.wordCountText.setVisibility(View.GONE);

        binding.pendingJamTitleText.setText(haiku.getTitle());

        Glide.with(activity).clear(binding.haikuBackground);
        Glide.with(activity).clear(binding.author1View);
        binding.author1View.loadProfileImage(activity, haiku.getLines()[0].getUserProfile(), 2, R.color.white, "Jam Screen");
        updateFavouriteBadge(binding.profileUser1FavIcon, haiku.getLines()[0].getUserProfile().getFavorited() == 1);
        binding.profileUser1OnlineIcon.setVisibility(haiku.getLines()[0].getUserProfile().getIsOnline() == 1 ? View.VISIBLE : View.GONE);
        Glide.with(activity).clear(binding.author3View);
        Glide.with(activity).clear(binding.author2View);

        if (haiku.getCampaign() != null && !TextUtils.isEmpty(haiku.getCampaign().getChallengeId())) {
            binding.challengeIcon.setVisibility(View.VISIBLE);
        }

        if (haiku.getBrandPartner() != null && !TextUtils.isEmpty(haiku.getBrandPartner().getBrandLogoThumb())) {
            binding.brandLogoIcon.setVisibility(View.VISIBLE);
            RequestBuilder<Bitmap> glideBuilder = Glide.with(activity).asBitmap();
            glideBuilder.load(haiku.getBrandPartner().getBrandLogoThumb());
            glideBuilder.thumbnail(0.2f);
            glideBuilder.fitCenter().diskCacheStrategy(DiskCacheStrategy.DATA).dontAnimate().into(binding.brandLogoIcon);

            setTitleHorizontalBias(8f);

        } else {
            binding.brandLogoIcon.setVisibility(View.GONE);

            setTitleHorizontalBias(20f);
        }

        int sdkInt = Build.VERSION.SDK_INT;
        // Pending lines auto-size between 8 and 20 sp in 1 sp steps, so long lines shrink instead
        // of wrapping.
        if (sdkInt >= Build.VERSION_CODES.O) {
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                    binding.fakeText, 8, 20, 1, TypedValue.COMPLEX_UNIT_SP);
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                    binding.pendingJamFirstLineText, 8, 20, 1, TypedValue.COMPLEX_UNIT_SP);
        }

        if (jamMode == 3) {
            binding.author3View.loadProfileImage(activity, AppStorage.getOwnProfile(), 2, R.color.white, "Jam Screen");
            binding.author2View.loadProfileImage(activity, haiku.getLines()[1].getUserProfile(), 2, R.color.white, "Jam Screen");
            updateFavouriteBadge(binding.profileUser2FavIcon, haiku.getLines()[1].getUserProfile().getFavorited() == 1);
            binding.profileUser2OnlineIcon.setVisibility(haiku.getLines()[1].getUserProfile().getIsOnline() == 1 ? View.VISIBLE : View.GONE);
            String line1 = haiku.getLines()[0].getLine();
            String line2 = haiku.getLines()[1].getLine();
            // fakeText gets the longer of the two lines so its auto-size fits the widest text;
            // updateLineHeight then copies that size to the pending view. Example: an 8-character
            // line and a 15-character line put the second in fakeText.
            final int compare = line1.length() > line2.length() ? 0 : 1;
            binding.fakeText.setText(compare == 0 ? line1 : line2);
            binding.pendingJamFirstLineText.setMaxLines(2);
            binding.pendingJamFirstLineText.setText("");
            // Scheduled before the text is set; the delayed run measures after both views hold
            // their text.
            scheduleUpdate(findHaikuFont(haiku));
            binding.pendingJamFirstLineText.setText(line1.concat("\n" + line2));

        } else {
            binding.author2View.loadProfileImage(activity, AppStorage.getOwnProfile(), 2, R.color.white, "Jam Screen");
            binding.profileUser2FavIcon.setVisibility(View.GONE);
            binding.profileUser2OnlineIcon.setVisibility(View.GONE);
            String line1 = haiku.getLines()[0].getLine();
            binding.fakeText.setText(line1);
            binding.pendingJamFirstLineText.setMaxLines(1);
            scheduleUpdate(findHaikuFont(haiku));
            binding.pendingJamFirstLineText.setText(line1);

        }


        // Background
        if (!haiku.getPattern().isEmpty() && !activity.isReducedMotion()) { // Pattern
            binding.haikuBackground.setColorFilter(0x66000000);
            binding.haikuBackground.setTag(R.id.haiku_background, null);
            applyLightTheme();

            if (haiku.getPattern().equalsIgnoreCase("City Blues")) {
                Glide.with(activity).load(R.drawable.city_blues).into(binding.haikuBackground);
            } else if (haiku.getPattern().equalsIgnoreCase("Garden")) {
                Glide.with(activity).load(R.drawable.garden).into(binding.haikuBackground);
            } else if (haiku.getPattern().equalsIgnoreCase("Hj Classic")) {
                Glide.with(activity).load(R.drawable.hj_classic).into(binding.haikuBackground);
            } else if (haiku.getPattern().equalsIgnoreCase("Jewel")) {
                Glide.with(activity).load(R.drawable.jewel).into(binding.haikuBackground);
            } else if (haiku.getPattern().equalsIgnoreCase("Jupiter")) {
                Glide.with(activity).load(R.drawable.jupiter).into(binding.haikuBackground);
            } else if (haiku.getPattern().equalsIgnoreCase("Night")) {
                Glide.with(activity).load(R.drawable.night).into(binding.haikuBackground);
            } else if (haiku.getPattern().equalsIgnoreCase("Ocean")) {
                Glide.with(activity).load(R.drawable.ocean).into(binding.haikuBackground);
            } else if (haiku.getPattern().equalsIgnoreCase("Peaches")) {
                Glide.with(activity).load(R.drawable.peaches).into(binding.haikuBackground);
            } else {
                Glide.with(activity).load(R.drawable.peaches).into(binding.haikuBackground);
            }

        } else if (haiku.getImageUrl() != null && haiku.getImageUrl().length() > 0) { // Photo
            // Under reduced motion a photo background is not loaded at all.
            if (!activity.isReducedMotion()) {
                RequestBuilder<Bitmap> glideBuilder = Glide.with(activity).asBitmap();
                glideBuilder.load(haiku.getImageUrl())
                        .transition(BitmapTransitionOptions.withCrossFade()).centerCrop()
                        .placeholder(R.color.jam_bg_purple)
                        .error(R.color.jam_bg_purple)
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                binding.haikuBackground.setColorFilter(0x66000000);
                                binding.haikuBackground.setImageBitmap(resource);
                                binding.haikuBackground.setTag(R.id.haiku_background, null);
                                applyLightTheme();
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {
                            }
                        });
            }
        } else if (haiku.getBackground() != null && haiku.getBackground().length() > 0) { // Color string
            if (haiku.getBackground().length() == 7) {
                applyHaikuStyle(haiku);
            }
        } else {
            binding.parentJamCard.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.white_card));
        }

        // Campaign from haiku
        if (haiku.getCampaign() != null) {
            // The haiku's campaign becomes the current one so link taps and context info refer to
            // it.
            campaign = haiku.getCampaign();
        } else {
            campaign = null;
            draftTitle = "";
        }


        // In mode 2 with a challenge, the sheet is told whether this haiku belongs to it.
        if (jamMode == 2 && challenge != null) {
            if (isChallengeCampaign(haiku.getCampaign())) {
                bottomSheet.setChallengeState(isPaidChallengeCampaign(haiku.getCampaign()), challenge.getId(), isWorldChallenge(challenge.getId()), false, false);
            } else {
                bottomSheet.setChallengeState(false, "", false, false, false);
            }
        }

        Group group = haiku.getGroup();

        // Group jams with 3 or more users preselect the group in the sheet. Exactly 2 users show a
        // banner naming the other user; larger groups name the author of the previous line and the
        // group. Names of 12 or more characters become the first 10 plus "..". Example:
        // "abcdefghijkl" becomes "abcdefghij..".
        if (group != null && group.getId() != null && group.getId().length() > 0 && group.getUserCount() >= 2) {

            if (group.getUserCount() > 2) {
                bottomSheet.selectProfileOrGroup(null, group, 2);
            }

            if (group.getUserCount() == 2) {
                Profile profile = null;
                String ownId = AppStorage.getUserId();
                if (!group.getUsers().get(0).getUserId().equals(ownId)) {
                    profile = group.getUsers().get(0);
                } else {
                    profile = group.getUsers().get(1);
                }
                String farnsWorthHandle = profile.getUserHandle();
                String avatarThumbnail = profile.getThumbnailImage();
                String farnsWorth = farnsWorthHandle;
                if (farnsWorthHandle.length() >= 12) {
                    farnsWorth = farnsWorthHandle.substring(0, 10) + "..";
                }

                binding.lineSentBannerLayout.setVisibility(View.VISIBLE);
                binding.lineSentBannerLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.light_blue));
                binding.closeLineSentBannerIcon.setVisibility(View.GONE);
                binding.directJammerIcon.loadUrlWithBorder(activity, avatarThumbnail, 2, R.color.white);
                binding.lineSentText.setText(String.format(activity.getResources().getString(R.string.add_to_user_jam), farnsWorth, activity.getResources().getString(R.string.you_single)));
            } else {

                String farnsWorthName = group.getName();
                String farnsWorth = farnsWorthName;
                if (farnsWorthName.length() >= 12) {
                    farnsWorth = farnsWorthName.substring(0, 10) + "..";
                }

                binding.lineSentBannerLayout.setVisibility(View.VISIBLE);
                binding.closeLineSentBannerIcon.setVisibility(View.GONE);
                binding.lineSentBannerLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.light_blue));
                String avatarThumbnail = this.haiku.getLines()[jamMode - 2].getUserThumbnail();
                String handle = this.haiku.getLines()[jamMode - 2].getUserHandle();
                binding.directJammerIcon.loadUrlWithBorder(activity, avatarThumbnail, 2, R.color.white);
                binding.lineSentText.setText(String.format(activity.getResources().getString(R.string.add_to_user_jam), handle, farnsWorth));
            }
        }

        binding.lineSentBannerLayout.setOnTouchListener(touchListener);

        // In circle or direct contexts editing starts at once with the line keyboard open.
        if (hasFeedContent()) {
            updateToolboxLayout();
            showKeyboardFor(binding.jamEditLine);
            resumeEditing();
        }

        // The pulse is built once and repeats until a keystroke or a right slide-in ends it;
        // auto-cancel stops other alpha animations on the same field.
        if (cardAnimator == null) {
            cardAnimator = ObjectAnimator.ofFloat(binding.jamEditLine, "alpha", 0.5f, 1f);
            cardAnimator.setDuration(1000);
            cardAnimator.setRepeatMode(ObjectAnimator.REVERSE);
            cardAnimator.setRepeatCount(ObjectAnimator.INFINITE);

            if (sdkInt >= Build.VERSION_CODES.M) {
                cardAnimator.setAutoCancel(true);
            }
        }

        cardAnimator.start();

        // Focus is placed 200 ms later, after the views above have settled.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                focusLineEditor();
            }
        }, 200);

        applyHaikuFont(haiku);
    }

    /**
     * Hides the challenge icon where it applies and tells listeners to hide the top bar.
     */
    private void hideTopBar() {
        setHelperVisible(false);
        JsonObject evt=new JsonObject();
        evt.addProperty("hideTopBar",true);
        EventBus.getDefault().post(evt);

    }

    /**
     * Plays the hint three times in all (two repeats) and then schedules its removal. Under
     * reduced motion the animation view is hidden instead. Each call adds another listener to the
     * same reused view.
     */
    private void startTapAnimation() {

        LottieAnimationView animationView = overlayView.findViewById(R.id.single_tap_animvation_view);
        animationView.addAnimatorListener(new Animator.AnimatorListener() {
                                              @Override
                                              public void onAnimationCancel(Animator arg0) {
                                                  animationView.setVisibility(View.GONE);
                                              }

                                              @Override
                                              public void onAnimationRepeat(Animator arg0) {
                                              }

                                              @Override
                                              public void onAnimationEnd(final Animator arg0) {
                                                  scheduleSingleTapHintRemoval();
                                              }

                                              @Override
                                              public void onAnimationStart(final Animator arg0) {
                                                  animationView.setVisibility(View.VISIBLE);
                                              }
                                          }
        );

        overlayView.setVisibility(View.VISIBLE);
        animationView.setVisibility(View.VISIBLE);

        if(!activity.isReducedMotion()) {
            animationView.setRepeatCount(2);
            animationView.playAnimation();
        }
        else {
            animationView.setVisibility(View.GONE);
        }
    }

    /**
     * Closes the keyboard, then shows a one-item menu whose report title uses the semibold font.
     */
    private void showCardMenu(View view, Haiku haiku) {
        hideKeyboard();
        handleKeyboardDown();
        ContextThemeWrapper wrapper = new ContextThemeWrapper(activity, com.facebook.R.style.Theme_AppCompat_Light);
        PopupMenu popup = new PopupMenu(wrapper, view);

        SpannableString spannablePort = new SpannableString(activity.getResources().getString(R.string.report));
        CustomTypefaceSpan typeface = new CustomTypefaceSpan(activity,"", R.font.proxima_nova_alt_semibold);
        spannablePort.setSpan(typeface, 0, spannablePort.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        popup.inflate(R.menu.menu_haiku_card);
        popup.getMenu().getItem(0).setTitle(spannablePort);
        popup.setOnMenuItemClickListener(item -> onHaikuMenuItemClick(haiku, item));

        popup.show();
    }

    /**
     * Opens the report dialog for this haiku. A report shows a confirmation and loads the next
     * jam; failures are ignored.
     */
    private void showReportDialog(Haiku haiku) {

        activity.showReportBlockDialog(ReportBlockDialogFragment.REPORT_BLOCK_TYPE.JAM,new ReportBlockListener() {
            @Override
            public void onReported(ReportBlockDialogFragment.REPORT_BLOCK_TYPE type, String commentId) {
                showErrorRes(R.string.report_success);
                prepareSubmit();
            }

            @Override
            public void onFailure() {

            }
        },haiku.getId(),"","");
    }

    /**
     * Hides each view, but ConstraintLayouts stay visible with all their direct children hidden.
     */
    private void hideViews(View... views) {
        for (View v : views) {
            v.setVisibility(View.GONE);

            // a constraint layout stays visible, only its children are hidden
            if (v instanceof ConstraintLayout) {
                v.setVisibility(View.VISIBLE);

                for (int i = 0; i < ((ConstraintLayout) v).getChildCount(); i++) {
                    ((ViewGroup) v).getChildAt(i).setVisibility(View.GONE);
                }
            }
        }

        // Any running countdown timer stops with the views.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Rebuilds the chips from the last campaign list, clears stale selection flags, applies the
     * challenge's campaign in challenge context, and re-selects the stored selection at its chip
     * index.
     */
    private void updateCampaignChips() {
        populateChips(campaigns);

        for (Campaign c : chipCampaigns) {
            if (c.isSelected()) {
                c.setSelected(false);
            }
        }

        // In challenge context the challenge's campaign becomes active and its chip is put in
        // front; the tags list hides.
        if (hasDraftText()) {
            applyActiveCampaign(challenge.getCampaign());
            setProgressVisible(false);
        }

        if ((selectedCampaignId != null && selectedCampaignId.length() > 0) || selectedCampaign != null) {
            int offset = 0;

            // check if campaign is your own, because it will shift all indices
            if (binding.tagGroup.getChildAt(0) != null && ((Chip) binding.tagGroup.getChildAt(0)).getText().
                    toString().equals(activity.getString(R.string.your_topic))) {
                // With the pencil chip first, campaign index i is chip i + 1.
                offset = 1;
            }

            // select the matching topic
            for (Campaign camp : chipCampaigns) {
                if (camp.getId().equals(selectedCampaignId) || (selectedCampaign != null && camp.getId().equals(selectedCampaign.getId()))) {
                    // Every campaign matching the stored id or selection is selected; with unique
                    // ids that is one call.
                    applyCampaignSelection(chipCampaigns.indexOf(camp) + offset, binding.tagGroup);
                }
            }
        }
    }

    /**
     * Shows the challenge icon where it applies and tells listeners to show the top bar.
     */
    private void showTopBar() {
        setHelperVisible(true);
        JsonObject json = new JsonObject();
        json.addProperty("hideTopBar", Boolean.FALSE);

        EventBus.getDefault().post(json);
    }

    /**
     * Creates the add-topic panel on first use, where a chosen topic becomes a selected chip.
     * Later calls hide the panel if it is attached and otherwise attach it again. The layout
     * transition is removed first so the panel swaps without animating. The card hides and the
     * activity flags the panel as open.
     */
    private void showAddTopicFragment() {
        binding.rootLayout.setLayoutTransition(null);

        if (addCampaignFragment == null) {
            addCampaignFragment = AddCampaignFragment.Companion.newInstance(campaign -> {
                addCampaignChip(campaign);
            });

            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();

            fragmentTransaction.add(R.id.add_topic_fl, addCampaignFragment, AddCampaignFragment.Companion.getTAG());
            fragmentTransaction.commit();
        } else {
            if (getChildFragmentManager().findFragmentByTag(AddCampaignFragment.Companion.getTAG()) != null) {
                FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();

                fragmentTransaction.hide(addCampaignFragment);
                fragmentTransaction.commit();

                binding.addTopicLayout.setVisibility(View.GONE);
            } else {

                FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();

                fragmentTransaction.replace(R.id.add_topic_fl, addCampaignFragment, AddCampaignFragment.Companion.getTAG());
                fragmentTransaction.commit();

            }
        }

        binding.parentJamCard.setVisibility(View.GONE);
        binding.hintBottomCardLayout.setVisibility(View.GONE);
        binding.addTopicLayout.setVisibility(View.VISIBLE);

        activity.isAddSuggestedTagOpen = true;
        hideTopBar();
    }

    /**
     * Runs one second after populateViews. It opens the line keyboard only in a circle or direct
     * context that was launched with "show_keyboard".
     */
    private void showKeyboardIfPending() {
        if (!isAdded()) {
            return;
        }

        if (hasFeedContent() && isTyping) {
            resumeEditing();
            showKeyboardFor(binding.jamEditLine);
        }
    }

    /**
     * Uses the first toolbox font, at default weight, on the title, pill and line.
     */
    private void applyToolboxFonts() {
        JammingToolboxResponse.Data toolbox = AppStorage.getJammingToolboxData();
        if (toolbox != null) {

            if (toolbox.getFontUrlList().size() > 0) {
                JammingToolboxResponse.FontObject fontObject = toolbox.getFontUrlList().get(0);

                applyFont(binding.newJamTitleEditText, fontObject, -1, false);//new jam
                applyFont(binding.pendingJamTitleText, fontObject, -1, false);//pending jam
                applyFont(binding.jamEditLine, fontObject, -1, false);//all lines
            }
        }
    }

    /**
     * Shows or hides the challenge icon only for a haiku whose campaign has a challenge. It stays
     * hidden while loading and is left as is while the keyboard is visible.
     */
    private void setHelperVisible(boolean flag) {
        if (haiku != null && haiku.getCampaign() != null && !TextUtils.isEmpty(haiku.getCampaign().getChallengeId())) {
            if (binding.shimmerViewContainer.getVisibility() == View.GONE) {
                if (!activity.keyboardVisible) {
                    binding.challengeIcon.setVisibility(flag ? View.VISIBLE : View.GONE);
                }
            } else {
                binding.challengeIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Creates the suggested-topics panel once and shows it. Its refresh opens the add-topic panel
     * and hides this one; a chosen campaign becomes the front chip.
     */
    private void showSuggestedCampaigns() {
        if (suggestedCampaignFragment == null) {
            suggestedCampaignFragment = SuggestedCampaignFragment.Companion.newInstance(new SuggestedCampaignFragmentCallback() {
                @Override
                public void onSuggestedRefresh() {
                    showAddTopicFragment();

                    if ((getChildFragmentManager().findFragmentByTag(SuggestedCampaignFragment.Companion.getTag()) != null || (addCampaignFragment != null)) && suggestedCampaignFragment != null) {
                        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();

                        fragmentTransaction.hide(suggestedCampaignFragment);
                        fragmentTransaction.commit();
                    }
                }

                @Override
                public void onSuggestedCampaignChosen(Campaign campaign) {
                    addCampaignChip(campaign);
                }
            });
        }

        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();

        fragmentTransaction.replace(R.id.suggested_tags_fl, suggestedCampaignFragment, SuggestedCampaignFragment.Companion.getTag());
        fragmentTransaction.commit();

        binding.suggestedTagsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the background and applies the white-card theme.
     */
    private void resetAndRefresh() {
        resetHaikuBackground();
        applyWhiteTheme();
    }

    /**
     * Slides the card in with the given animation. When the slide comes from the right side
     * (editing false), the right peek card also slides in and the onboarding peek cards show 100
     * ms after that starts. When editing, the left peek card hides and the line keyboard opens
     * when the slide ends.
     */
    private void startSlideInAnimation(Animation swipeAnimation) {
        binding.parentJamCard.setVisibility(View.VISIBLE);

        Animation slideAnimation = AnimationUtils.loadAnimation(activity, R.anim.anim_slide_x_in_right);
        swipeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (editing) {
                    binding.leftEdgePeekingCard.setVisibility(View.GONE);
                } else {
                    binding.rightEdgePeekingCard.startAnimation(slideAnimation);
                    slideAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            new Handler().postDelayed(JamFragment.this::showOnboardingViews, 100);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (editing) {
                    focusAndShowKeyboard();
                    editing = false;
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        binding.parentJamCard.startAnimation(swipeAnimation);
    }


    /**
     * Computes each dimension in pixels the first time it is needed; 0 means not yet computed.
     */
    private void initDimensions() {
        if (iconWidth == 0) {
            iconWidth = Util.dpToPx(getBaseActivity(), 190f);
        }

        if (animationStartHeight == 0) {
            animationStartHeight = Util.dpToPx(getBaseActivity(), 74);
        }

        if (heightOffset == 0) {
            heightOffset = Util.dpToPx(getBaseActivity(), 20);
        }
    }


    private void focusJamInput() {
        showKeyboardFor(binding.jamEditLine);
    }

    /**
     * Forgets the photo data, style choices and titleText, so later isJamReady calls depend on the
     * challenge name alone, and pauses the toolbox tabs.
     */
    private void clearJamInput() {
        analyticsTag = "";
        analyticsIndex = -1;
        selectedFont = null;
        fontColor = "";
        currentText = "";
        titleText = "";

        if (jammingToolboxFragment != null) {
            jammingToolboxFragment.pauseToolboxFragments();
        }
    }

    /**
     * Slides the card off to the left side and clears input, images and multi-line spell state
     * before the next card arrives.
     */
    private void discardJam() {
        animateDiscard(false);
        clearImages();
        clearJamInput();
        if (spellCheckFactory != null) {
            spellCheckFactory.disableMultiLine();
        }
    }

    /**
     * Creates the two touch listeners once the slop is known; setupViews then attaches them.
     */
    private void initTouchListeners() {
        if (touchSlop == 0) {
            touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        }

        touchListener = this::onTitleTouch;
        scrollTouchListener = this::onEditTouch;
    }

    /**
     * Stops the toolbox's child fragments when a campaign takes over the styling.
     */
    private void closeJammingToolbox() {
        if (jammingToolboxFragment != null) {
            jammingToolboxFragment.stopToolboxFragments();
        }
    }

    /**
     * Runs the send checks in order, and each failing check ends the attempt: word limit, blocked
     * button (the warning tooltip toggles, or the subscription opens when locked), line
     * validation, network, then spell checking of the last word. A new jam or a one-line haiku
     * then locks input and opens the DJ sheet to choose recipients; a third line sends through the
     * animated button.
     */
    private void trySubmitJam() {
        activity.hideKeyboard();

        prepareForSubmit();
        updateNudge(true, false);

        setTextInputLocked(Boolean.FALSE);

        // Example: in mode 2 a line of 8 words shows the 7-word tip; in modes 1 and 3 the limit is
        // 5.
        if (Util.exceedsWordLimit(binding.jamEditLine.getText(), isSecondStage() ? 7 : 5)) {
            showAlertDialog(R.string.tip, isSecondStage() ? R.string.keep_within_limit_7 : R.string.keep_within_limit_5);
            return;
        }

        if (binding.sendButton.getIsBlocked()) {
            if (hasInputWarning) {
                if (binding.jamSendTooltipTitleText.getVisibility() == View.GONE) {
                    binding.jamSendTooltipTitleText.setVisibility(View.VISIBLE);
                } else {
                    binding.jamSendTooltipTitleText.setVisibility(View.GONE);
                }

                AnalyticsUtils.logJammingError();

                return;
            }

            if (isJamLocked()) {
                activity.openSubscription("EDITING_HAIKU", "");
                return;
            }
        }

        if (!JamScreenUtil.validateLine(false, activity, binding.newJamTitleEditText, binding.jamEditLine, binding.jamEditLine2, binding.jamEditLine3)) {
            return;
        }

        if (!Util.isNetworkAvailable(activity)) {
            showMessage(R.string.error_internet_advice);
            return;
        }

        String[] words = Objects.requireNonNull(binding.jamEditLine.getText()).toString().split("\\s+");

        //this condition is to check spell the haiku line only
        if (words.length > 0 && !binding.sendButton.isAnimating()) {
            // The last word is checked with its start just after the last space of the trimmed
            // line, and with the title and existing lines as context.
            spellCheckFactory.checkWordWithTitle(words[words.length - 1], true, binding.jamEditLine.getText().toString().trim().lastIndexOf(" ") + 1, presenter.getLineText(haiku, Objects.requireNonNull(binding.newJamTitleEditText.getText()).toString()), "");
        }

        // When the checker still has an issue to show, sending stops here; onSpellCheckDismissed
        // re-runs this method later.
        if (spellCheckFactory.checkBeforeSend(binding.jamEditLine)) {
            return;
        }
        spellCheckFactory.setSpellCheckDismissed(false);

        // Modes 1 and 2 go through the DJ sheet, whose send button uploads and saves.
        if (haiku == null || haiku != null && haiku.getLines().length == 1) {
            setTextInputLocked(Boolean.TRUE);
            showJamPanel();
            return;
        }

        // A second press during the send animation cancels it.
        if (binding.sendButton.isAnimating()) {
            binding.sendButton.reset();
            return;
        }

        // Input is locked for the send unless the haiku has exactly 2 lines.
        if (haiku == null || haiku != null && haiku.getLines().length != 2) {
            setTextInputLocked(Boolean.TRUE);
        }

        binding.sendButton.toggle(new AnimatedJamButton.OnAnimationStarter() {
            @Override
            public void onSendAnimationStart() {
                encodeAndUploadImage();
            }

            @Override
            public void onSendAnimationEnd() {

            }

        });
    }

    /**
     * Wires the card. Filters and touch listeners are created before they are attached, and most
     * card parts share one drag-aware touch listener, while the chip scroll view gets the
     * non-consuming one. The text watchers and editor actions come next, then the saved keyboard
     * height for the toolbar layout.
     */
    private void setupViews() {
        applyLineFilters();
        initTouchListeners();

        attachJammingToolbox();

        binding.editableJamContainer.setOnTouchListener(touchListener);
        binding.editableJamContainer.setOnTouchListener(touchListener);
        binding.pendingJamTitleText.setOnTouchListener(touchListener);
        binding.pendingJamFirstLineText.setOnTouchListener(touchListener);
        binding.hyperLinkTextWhiteCard.setOnTouchListener(touchListener);
        binding.wordCountText.setOnTouchListener(touchListener);
        binding.tappingHandIcon.setOnTouchListener(touchListener);
        binding.rightEdgePeekingCard.setOnTouchListener(touchListener);
        binding.leftEdgePeekingCard.setOnTouchListener(touchListener);
        binding.newJamTitleEditText.setOnTouchListener(touchListener);
        binding.jamEditLine.setOnTouchListener(touchListener);
        binding.tagGroup.setOnTouchListener(touchListener);
        binding.tagGroupScrollView.setOnTouchListener(scrollTouchListener);
        binding.author1View.setOnTouchListener(touchListener);
        binding.author2View.setOnTouchListener(touchListener);
        binding.author3View.setOnTouchListener(touchListener);

        binding.newJamTitleEditText.addTextChangedListener(strictTextWatcher);
        binding.jamEditLine.addTextChangedListener(haikuWatcher);
        binding.jamEditLine.setOnEditorActionListener(haikuEditorActionListener);
        binding.newJamTitleEditText.setOnEditorActionListener(editorActionListener);

        if (bgColors == null) {
            bgColors = getResources().getIntArray(R.array.jam_bg_colors);
        }

        bottomInset = AppStorage.getIntPref("keyboard_height", 0);

        binding.jamEditLine.setOnFocusChangeListener((view, hasFocus) -> onEditFocusChanged(view, hasFocus));
    }


    /**
     * Stores the reported keyboard height and relayouts the toolbar only while the keyboard is
     * shown.
     */
    private void setKeyboardHeight(int keyboardHeight) {
        this.bottomInset = keyboardHeight;

        if (activity.keyboardVisible) {
            updateToolboxLayout();
        }
    }

    /**
     * Hides the toolbox panel without detaching it.
     */
    private void closeJammingToolboxFragment() {
        if (jammingToolboxFragment != null) {
            jammingToolboxFragment.setToolboxVisible(false);
        }
    }

    /**
     * Fetches the font by name and weight and applies it to one view. On failure the default sizes
     * and the view's default heavy or book typeface come back and selectedFont is cleared. On
     * success a fakeText update re-measures the pending lines, and selectedFont keeps the font
     * only when toForceOnLine is true.
     */
    private void applyFont(TextView textView, JammingToolboxResponse.FontObject object, int size, boolean toForceOnLine) {
        Util.fetchFont(activity, object.getFontName(), size, new Util.OnFontFetchCallback() {

            @Override
            public void onFontFetchFailed(int errorCode) {
                applyDefaultFontSizes();
                selectedFont = null;

                int id = textView.getId();
                if (id == R.id.new_jam_title_et) {
                    Typeface tf = ResourcesCompat.getFont(activity, R.font.futura_heavy);
                    binding.newJamTitleEditText.setTypeface(tf);
                } else if (id == R.id.pending_jam_title_tv) {
                    Typeface tf = ResourcesCompat.getFont(activity, R.font.futura_heavy);
                    binding.pendingJamTitleText.setTypeface(tf);
                } else {
                    Typeface typeface = ResourcesCompat.getFont(activity, R.font.futura_book);
                    textView.setTypeface(typeface);
                }
            }

            @Override
            public void onFontFetched(Typeface typeface) {
                textView.setTypeface(typeface);

                if (textView.getId() ==  binding.fakeText.getId()) {
                    scheduleUpdate(object);
                }

                if (toForceOnLine) {
                    selectedFont = object;
                } else {
                    selectedFont = null;
                }
            }
        });
    }

    /**
     * Main entry from the presenter: a null haiku shows an empty new-jam card, and a haiku with
     * one line becomes mode 2, any other mode 3. Input is unlocked, loading stops, campaign state
     * and every card part are reset, and the DJ sheet and send button are prepared before the
     * stage-specific state is applied.
     */
    @Override
    public void showHaiku(Haiku haiku, boolean forced, String type) {
        setTextInputLocked(Boolean.FALSE);

        binding.shimmerViewContainer.stopShimmer();
        binding.shimmerViewContainer.setVisibility(View.GONE);

        this.haiku = haiku;

        if (spellCheckFactory != null) {
            spellCheckFactory.setHaiku(haiku);
        }
        
        campaign = null;
        draftTitle = "";

        if (bottomSheet == null) {
            showDjSheet();
        }

        if (this.haiku == null) {
            binding.sendButton.setViewForNewJam(false);
        } else {
            binding.sendButton.setViewForIncompleteJam(this.haiku.getLines().length);
        }

        bottomSheet.deselectAll();
        bottomSheet.setHaiku(this.haiku);

        hideViews(binding.jamSendTooltipTitleText, binding.newJamTitleEditText,
                binding.pendingJamTitleText, binding.pendingJamFirstLineText,
                binding.jamEditLine, binding.hyperLinkTextWhiteCard,
                binding.wordCountText, binding.tappingHandIcon,
                binding.author1View,
                binding.author2View,
                binding.author3View,
                binding.reportMenuIcon,
                binding.tagsList, binding.profileUser1FavIcon,
                binding.profileUser1OnlineIcon, binding.profileUser2FavIcon,
                binding.profileUser2OnlineIcon, binding.hyperLinkTextWhiteCard,
                binding.challengeIcon,
                binding.sendButton,
                binding.lineSentBannerLayout,
                binding.brandLogoIcon);

        binding.editableJamContainer.setVisibility(View.VISIBLE);
        binding.jamEditLine2.setVisibility(View.GONE);
        binding.jamEditLine3.setVisibility(View.GONE);

        binding.jamEditLine2.setText("");
        binding.jamEditLine3.setText("");

        if (haiku != null) {
            if (jammingToolboxFragment != null) {
                jammingToolboxFragment.setToolboxVisible(false);
            }

            AnalyticsUtils.logJamContinued(haiku, getAnalyticsScreenName(), type);

            if (haiku.getLines().length == 1) {
                jamMode = 2;
            } else {
                jamMode = 3;
            }

            showAddToJamState();
            bindHaiku(haiku);
        } else {
            jamMode = 1;
            Profile profile = AppStorage.getOwnProfile();

            // Users with 3 or more saved and pending jams log the new-jam view.
            if (profile != null && profile.getCountJams() + profile.getPendingJams() >= 3) {
                AnalyticsUtils.logJammingSeeNewJam("", type);
            }

            showFirstLineInput();

            // The group is preselected in the sheet only when the title or line already holds
            // text.
            if (isTextEntered()) {
                if (group != null && group.getUsers() != null) {
                    bottomSheet.selectProfileOrGroup(null, group, 1);
                }
            }

            updateCampaignChips();
            
            // In challenge context chip 0 is the challenge campaign that updateCampaignChips put
            // in front; it is deselected first so the selection below selects it rather than
            // toggling it off.
            if (hasDraftText()) {
                if (chipCampaigns.size() > 0) {
                    chipCampaigns.get(0).setSelected(false);
                }

                applyCampaignSelection(0, binding.tagGroup);
            }
        }
    }

    /**
     * True for a new jam, where the title field and toolbox are shown.
     */
    boolean isEditingTitle() {
        return haiku == null;
    }

    @Override
    public void showOnboardingSaveError() {
        binding.sendButton.reset();
    }

    /**
     * After a spell fix the fields unlock and, when the keyboard is closed, focus returns to the
     * edited field.
     */
    @Override
    public void onSpellErrorFixed(EditText focusedEditText) {
        setTextInputLocked(Boolean.FALSE);

        if (!activity.keyboardVisible) {
            requestFocusFor(focusedEditText);
        }
    }

    /**
     * Sets the card's top margin in dp; it does nothing before binding.
     */
    public void setTopMargin(int topMargin) {
        if(binding!=null && binding.parentJamCard != null)
        {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) binding.parentJamCard.getLayoutParams();
            layoutParams.topMargin = Util.dpToPx(activity, topMargin);
            binding.parentJamCard.setLayoutParams(layoutParams);
        }
    }

    /**
     * Sets the card's bottom margin in dp; it does nothing before binding.
     */
    public void setBottomMargin(int bottomMargin) {
        if(binding!=null && binding.parentJamCard != null)
        {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) binding.parentJamCard.getLayoutParams();
            layoutParams.bottomMargin = Util.dpToPx(activity, bottomMargin);
            binding.parentJamCard.setLayoutParams(layoutParams);
        }
    }

    /**
     * Re-runs the whole send sequence once the spell prompt is dismissed.
     */
    @Override
    public void onSpellCheckDismissed() {
        trySubmitJam();
    }

    @Override
    public void onChallengeUnlocked() {
        discardJam();
    }

    /**
     * Removing the pencil chip realigns chip i with campaign i.
     */
    @Override
    public void onHeaderClicked() {
        boolean yourTopicChipExists = binding.tagGroup.getChildAt(0) != null && ((Chip) binding.tagGroup.getChildAt(0)).getText().
                toString().equals(activity.getString(R.string.your_topic));

        if (yourTopicChipExists) {
            binding.tagGroup.removeViewAt(0);
        }
    }

    /**
     * Shows the server message or a default, resets the button, drops all pending choices and
     * loads another jam.
     */
    @Override
    public void showJamSaveError(String message) {
        showErrorMessage(TextUtils.isEmpty(message) ? activity.getResources().getString(R.string.jam_save_fail) : message);

        binding.sendButton.reset();
        hideProgressDialog();

        campaign = null;
        draftTitle = "";
        currentText = "";
        imageUri = null;
        pendingJamId = null;
        analyticsTag = "";
        selectedCampaignId = null;
        selectedCampaign = null;

        prepareSubmit();
    }

    /**
     * Formats a colour resource as lower-case "#rrggbb", dropping alpha. Example: opaque red gives
     * "#ff0000".
     */
    String getHexColor(int colorId) {
        return String.format("#%06x", ContextCompat.getColor(activity, colorId) & 0xffffff);
    }

    @Override
    public void showHaikuList(List<Haiku> haikuResult) {
        ArrayList<SuggestedHaiku> suggestedHaikuList = new ArrayList<>();
        ArrayList<String> haikuIds = new ArrayList<>();
        // An empty result falls back to the hint strings from resources and sets both suggested
        // lists on lastCampaign to null, not to empty lists. Nothing is set on lastCampaign
        // while it is null.
        if (haikuResult.size() > 0) {

            // Each suggestion keeps the id, title, language and only the first line.
            for (Haiku haiku : haikuResult) {
                SuggestedHaiku suggestedHaiku = new SuggestedHaiku();
                suggestedHaiku.setId(haiku.getId());
                suggestedHaiku.setTitle(haiku.getTitle());
                if (haiku.getLines() != null && haiku.getLines().length > 0) {
                    suggestedHaiku.setLine1(toLine(haiku.getLines()[0]));
                }
                suggestedHaiku.setLanguage(haiku.getLanguage());
                suggestedHaikuList.add(suggestedHaiku);
                haikuIds.add(haiku.getId());
            }
            if (lastCampaign != null) {
                lastCampaign.setSuggestedHaikus(suggestedHaikuList);
                lastCampaign.setSuggestedHaikuIds(haikuIds);
            }
        } else {

            List<String> hintsArray = Arrays.asList(activity.getResources().getStringArray(R.array.hints));
            tagNames.clear();
            tagNames.addAll(hintsArray);
            if (lastCampaign != null) {
                lastCampaign.setSuggestedHaikus(null);
                lastCampaign.setSuggestedHaikuIds(null);
            }
        }
    }

    /**
     * Runs once the stub view exists. The binding and presenter come first because everything
     * after uses them. The arguments are mapped: "campaignId" into selectedCampaignId, "haikuId"
     * into titleText, "challengeId" into campaignName and "challengeCampaignId" into campaignId.
     * The rest x becomes 20 dp, and populateViews runs 200 ms later.
     */
    @Override
    protected void onStubInflated(View stub, Bundle savedInstanceState) {
        binding = DataBindingUtil.bind(stub);
        presenter = new JamPresenter(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            selectedCampaignId = bundle.getString("campaignId");
            circleId = bundle.getString("circle_id");
            titleText = bundle.getString("haikuId");
            campaignName = bundle.getString("challengeId");
            campaignId = bundle.getString("challengeCampaignId");
            isTyping = bundle.getBoolean("show_keyboard");

        }

        originalX = (float) Util.dpToPx(activity, 20);
        challenge = AppStorage.getChallenge();
        binding.bannerFragmentLayout.setVisibility(View.GONE);
        initSpellCheckFactory();

        stub.postDelayed(() -> populateViews(stub), 200);
        observeKeyboardVisibility();
    }

    /**
     * Caches the list as JSON for showCampaignsFromCache, keeps a copy for chip rebuilds and
     * rebuilds the chips. When a campaign is preselected, an empty new-jam card is shown so the
     * selection applies.
     */
    @Override
    public void showCampaigns(ArrayList<Campaign> campaigns) {
        ListOfCampaigns listOfCampaignsResponse = new ListOfCampaigns();
        listOfCampaignsResponse.setCampaigns(campaigns);
        Gson gson = new Gson();
        AppStorage.setStringPref("CAMPAIGNS_LIST_FROM_SERVER", gson.toJson(listOfCampaignsResponse));
        this.campaigns = new ArrayList<>(campaigns);
        populateChips(campaigns);
        if (selectedCampaignId != null && selectedCampaignId.length() > 0 || selectedCampaign != null) {
            restoreDefaultJam();
        }
    }

    /**
     * Puts the screen in keyboard-closed state: it restores the card layout and the top bar,
     * announces the change, dismisses spell popups and, in challenge context, briefly drops field
     * focus. For an empty new jam it hides the avatars for returning users and shows the campaign
     * hint in multi-line form.
     */
    public void handleKeyboardDown() {
        activity.keyboardVisible = false;
        updateCardLayout();
        // The top bar comes back unless both the suggested-topics and add-topic panels are
        // visible.
        if (binding.suggestedTagsLayout.getVisibility() != View.VISIBLE
                || binding.addTopicLayout.getVisibility() != View.VISIBLE
        ) {
            showTopBar();
        }
        postKeyboardDown();
        if (spellCheckFactory != null) {
            spellCheckFactory.dismissPopup();
        }

        if (hasDraftText()) {
            disableLineFocus();
        }

        if (haiku == null) {
            if (!hasDraftText() && binding.hintBottomCardLayout.getVisibility() != View.VISIBLE) {
                scheduleLayoutUpdate();
            }

            Editable text = binding.jamEditLine.getText();
            Objects.requireNonNull(text);
            if (text.length() == 0) {
                // Returning users, with any jam or a first line written, lose the empty avatars
                // once the keyboard closes.
                if (AppStorage.getOwnProfile().getCountJams() > 0
                        || AppStorage.getBooleanPref("first_line_written", false)
                ) {
                    binding.author1View.setVisibility(View.GONE);
                    binding.author2View.setVisibility(View.GONE);
                }

                if (campaign != null) {
                    binding.jamEditLine.setHint(campaign.getDescription());
                    binding.jamEditLine.setSingleLine(false);
                    binding.jamEditLine.setMaxLines(5);
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) binding.jamEditLine.getLayoutParams();
                    params.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
                    binding.jamEditLine.setLayoutParams(params);
                    binding.pendingJamTitleText.setVisibility(View.VISIBLE);
                }
            } else if (binding.jamEditLine.getText().length() > 0) {
                setProgressVisible(false);
            }

            // With the bottom hint card showing, the line stays multi-line.
            if (binding.hintBottomCardLayout.getVisibility() == View.VISIBLE) {
                binding.jamEditLine.setSingleLine(false);
                binding.jamEditLine.setMaxLines(5);
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) binding.jamEditLine.getLayoutParams();
                params.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
                binding.jamEditLine.setLayoutParams(params);
            }
        }

        activity.onKeyboardClosed();
    }

    /**
     * Always refocuses the title 100 ms later. On success a gallery pick (11214) or camera photo
     * (11111) becomes the dimmed background, and the title keyboard opens once the image draws.
     * Other request codes go to the superclass only on success.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        new Handler().postDelayed(() -> focusInput(), 100);
        if (resultCode == Activity.RESULT_OK) {
            RequestListener requestListener = new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    showKeyboardFor(binding.newJamTitleEditText);
                    return false;
                }
            };

            switch (requestCode) {
                // image picked from the gallery
                case 11214:
                    if (data.getData() != null) {
                        imageUri = data.getData();
                        Glide.with(activity).clear(binding.haikuBackground);
                        RequestBuilder<Drawable> requestBuilder = Glide.with(activity).load(imageUri).centerCrop();
                        requestBuilder.listener(requestListener);
                        requestBuilder.into(binding.haikuBackground);
                        resetBackgroundTint();
                    }
                    break;

                // photo taken with the camera
                case 11111:
                    File savedFile = getSavedPhotoFile();
                    imageUri = Uri.fromFile(savedFile);
                    Glide.with(activity).clear(binding.haikuBackground);
                    RequestBuilder<Drawable> requestBuilder = Glide.with(activity).load(savedFile).centerCrop();
                    requestBuilder.listener(requestListener);
                    requestBuilder.into(binding.haikuBackground);
                    resetBackgroundTint();
                    break;

                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
    }

    /**
     * Handles the ids registered through setClickListeners and the card's tap path, after the
     * superclass has seen the click.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.hyper_link_text_white_card:
                if (campaign != null && !TextUtils.isEmpty(campaign.hyperLinkText)) {
                    AnalyticsUtils.logReadingSeeHyperlink(campaign.getId(), "Jam Screen");
                    if (!TextUtils.isEmpty(campaign.hyperLink)) {
                        activity.openWebView(false, false, campaign.hyperLink);
                    }
                } else if (campaign != null && campaign.suggestedUser != null) {
                    AnalyticsUtils.logCampaignViewSuggestor(campaign, hasFeedContent(), campaign.suggestedUser.getUserId());
                    activity.openSingleProfile(false, false, campaign.suggestedUser.getUserId(), null, campaign.suggestedUser.getUserHandle());
                }
                break;

            case R.id.report_menu:
                showCardMenu(view, haiku);
                break;

            case R.id.close_line_sent_banner_iv:
                binding.lineSentBannerLayout.setVisibility(View.GONE);
                break;

            case R.id.read_more_iv:
                if (haiku != null) {
                    if (haiku.getCampaign() != null && !TextUtils.isEmpty(haiku.getCampaign().getId())) {
                        if (haiku.getCampaign().getSuggestedUser() != null) {
                            if (haiku.getCampaign().getSuggestedUser().getUserId().equalsIgnoreCase(AppStorage.getUserId())) {
                                AnalyticsUtils.logReadingReadMore(haiku.getCampaign().getId(), true, true);
                            } else {
                                AnalyticsUtils.logReadingReadMore(haiku.getCampaign().getId(), true, false);
                            }
                        } else {
                            AnalyticsUtils.logReadingReadMore(haiku.getCampaign().getId(), false, false);
                        }
                        activity.openHaikuList(false, false, haiku.getCampaign().getId(), HaikuListFragment.HaikuListType.CAMPAIGN_HAIKUS);
                    }
                }
                break;

            case R.id.editable_jam_container_cl:
                requestFocusFor(view);
                break;

            case R.id.author2_iv:
                if (binding.firstJamDoubleTooltipText.getVisibility() == View.VISIBLE) {
                    binding.firstJamDoubleTooltipText.setVisibility(View.GONE);
                }

                if (jamMode == 1) {
                    activity.handleCtaTap("JAM_CARD_SOLO_CTA_TAP", "");
                } else {
                    openProfileImage(binding.author2View);
                }
                break;

            case R.id.new_jam_title_et:
                // Taps are ignored while the card is displaced from its rest x, so the end of a
                // drag is not taken as a tap.
                if (binding.parentJamCard.getX() == originalX) {
                    requestFocusFor(view);
                }
                break;

            case R.id.jam_edit_line_et:
                if (binding.jamSendTooltipTitleText.getVisibility() == View.VISIBLE && binding.sendButton.getIsBlocked()) {
                    binding.jamSendTooltipTitleText.setVisibility(View.GONE);
                }

                if (binding.parentJamCard.getX() == originalX) {
                    requestFocusFor(view);
                }
                break;

            case R.id.parent_jam_card_view:
                requestFocusFor(view);
                break;

            case R.id.send:
                trySubmitJam();
                break;

            case R.id.firstJamDoubleTooltipTv:
                binding.firstJamDoubleTooltipText.setVisibility(View.GONE);
                break;

            case R.id.jamSendTooltipTitleTv:
                if (binding.jamSendTooltipTitleText.getVisibility() == View.VISIBLE) {
                    binding.jamSendTooltipTitleText.setVisibility(View.GONE);
                }
                break;
            case R.id.pending_jam_title_tv:
                animateCampaignContext(true);
                break;
            case R.id.close_tv:
            case R.id.close_iv:
                animateCampaignContext(false);
                break;
            case R.id.author1_iv:
                activity.keyboardVisible = false;
                activity.showProfileImage(binding.author1View.profileImageView, binding.author1View, "profileImage", "Jam Screen", false);
                break;
            case R.id.author3_iv:
                if (binding.firstJamDoubleTooltipText.getVisibility() == View.VISIBLE) {
                    binding.firstJamDoubleTooltipText.setVisibility(View.GONE);
                }
                openProfileImage(binding.author3View);
                break;

        }
    }

    /**
     * A hardware keyboard becoming available is treated like the soft keyboard closing, and its
     * hiding resumes editing.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        int hardKeyboardHidden = newConfig.hardKeyboardHidden;
        switch (hardKeyboardHidden) {
            case Configuration.HARDKEYBOARDHIDDEN_NO:
                handleKeyboardDown();
                break;
            case Configuration.HARDKEYBOARDHIDDEN_YES:
                resumeEditing();
                break;
        }
    }

    /**
     * Stops presenter loads and subscriptions and spell-check work before the view goes, then
     * unregisters from EventBus, which onStart registered.
     */
    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.cancelLoads();
            presenter.unsubscribeAll();
        }
        if (spellCheckFactory != null) spellCheckFactory.clearSubscriptions();
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    /**
     * Sticky, so a deeplink posted before this fragment registered is still delivered. It selects
     * the linked campaign unless it is already current, and 500 ms later slides the card. The
     * sticky event is removed so it is handled once.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(JamDeeplinkCallback event) {
        if (event.getCampaignId() != null && event.getCampaignId().length() > 0) {
            if (campaign == null || !campaign.getId().equalsIgnoreCase(event.getCampaignId())) {
                selectedCampaignId = event.getCampaignId();
                setActiveCampaign(event.getCampaign());
                new Handler().postDelayed(() -> hideHintViews(), 500);
            }
        }
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * Cancels presenter loads and drops pending delayed resets and plane timers; onResume renews
     * both.
     */
    @Override
    public void onPause() {
        if (presenter != null) {
            presenter.cancelLoads();
        }
        delayedDisposables.dispose();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case 1121: {
                // The camera opens only if permission was granted while a capture was pending. If
                // permission is denied, isSendingJam stays set.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && isSendingJam) {
                    launchCameraCapture();
                    isSendingJam = false;
                }
                break;
            }
            // Any other request code shows the permission message.
            default:
                showErrorMessage(activity.getResources().getString(R.string.can_not_share_without_permission));
        }
    }

    /**
     * Renews the presenter's loads, replaces a disposed timer set, then restores keyboard focus if
     * editing was active.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.renewLoadSubscriptions();
        }
        if (delayedDisposables.isDisposed()) {
            delayedDisposables = new CompositeDisposable();
        }

        invalidateAndAnimate();
    }

    /**
     * Registers for EventBus events; it stays registered until onDestroy.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The first argument reports whether the checker found an issue; it is stored as
     * hasInputWarning and shows a tooltip only while the send button is visible. Flags 1 to 3 pick
     * the message; any other flag leaves the tooltip's previous text.
     */
    @Override
    public void onSendButtonStateChanged(boolean enabled, int warningFlag) {
        hasInputWarning = enabled;
        if (enabled && binding.sendButton.getVisibility() == View.VISIBLE) {
            binding.jamSendTooltipTitleText.setVisibility(View.VISIBLE);

            switch (warningFlag) {
                case 1:
                    binding.jamSendTooltipTitleText.setText(activity.getResources().getString(R.string.no_profanity));
                    break;
                case 2:
                    binding.jamSendTooltipTitleText.setText(activity.getResources().getString(R.string.no_phone_number));
                    break;
                case 3:
                    binding.jamSendTooltipTitleText.setText(activity.getResources().getString(R.string.no_hi_hello));
                    break;
            }
        } else {
            binding.jamSendTooltipTitleText.setVisibility(View.GONE);
        }

    }

    public void showNewJamTitle() {
        binding.parentJamCard.setVisibility(View.VISIBLE);
    }

    /**
     * Pauses the nudge when the page is hidden; when shown, creates it if needed and schedules it.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            updateNudge(false, false);
        } else {
            showNudgeIfNeeded();
            updateNudge(true, false);
        }
    }

    /**
     * Handles a successful save. It updates day, pending and completed counters, refreshes
     * direct-jam lists where needed, and mirrors the saved line into the local haiku. It then
     * clears all pending choices. Circle and direct contexts post a line-sent event and stop
     * there; otherwise a finished third line opens the haiku overlay and the card resets.
     */
    @Override
    public void onJamSaved(JSONObject response) {
        spellCheckFactory.setSpellCorrected(false);
        spellCheckFactory.setGrammarCorrected(false);
        // The plane flies 1.5 s later; a card transition before then cancels it.
        disposables.add(Completable.timer(1500L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(() -> {
            playPaperPlaneAnimation();
        }));
        // The day counter is incremented first, so the later check against 3 sees this line
        // included.
        AppStorage.setIntPref("line_written_for_day", AppStorage.getIntPref("line_written_for_day", 0) + 1);
        if (jamMode == 1 || jamMode == 2) {
            OnboardingUtils.INSTANCE.incrementPendingJams();
        } else if (jamMode == 3) {
            OnboardingUtils.INSTANCE.incrementCountJams();
        }
        if (haiku != null && haiku.getGroup() != null && haiku.getGroup().getId() != null && haiku.getGroup().getId().length() > 0) {
            postRefreshDjList();
        }
        if (isSending) {
            isSending = false;
            postRefreshDjList();
        }
        // A finished haiku stores the share texts and its server id.
        if (response != null && haiku != null && jamMode == 3) {
            haiku.setFacebookMessage(response.optString("facebookShareText"));
            haiku.setTwitterMessage(response.optString("twitterShareText"));
            haiku.setInstagramMessage(response.optString("instagramShareText"));
            haiku.setWhatsappMessage(response.optString("whatsappShareText"));
            haiku.setEmailMessage(response.optString("emailShareText"));
            haiku.setShareImgUrl(response.optString("shareImage"));
            haiku.setId(response.optString("_id"));
        } else if (response != null && haiku == null) {
            String haikuId = response.optString("_id");
            if (profileList != null && profileList.size() > 0 && response.optJSONObject("circle") != null) {
                circleId = response.optJSONObject("circle").optString("_id");
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("isCircleCreated", true);
                jsonObject.addProperty("circleId", circleId);
                EventBus.getDefault().post(jsonObject);
            }
            haiku = new Haiku();
            haiku.setId(haikuId);
            haiku.setTitle(binding.newJamTitleEditText.getText().toString());
            haiku.setLines(new HaikuLine[]{new HaikuLine(AppStorage.getUserId(),AppStorage.getOwnProfile().getUserName(), binding.jamEditLine.getText().toString(),AppStorage.getOwnProfile().getImage())});
        } else if (jamMode == 2 && haiku != null) {
            haiku.setLines(new HaikuLine[]{haiku.getLines()[0], new HaikuLine(AppStorage.getUserId(), AppStorage.getOwnProfile().getUserName(), binding.jamEditLine.getText().toString(),AppStorage.getOwnProfile().getImage())});
        }

        if (jamMode == 2 && !AppStorage.getBooleanPref("has_published_line_two", false)) {
            AppStorage.setBooleanPref("has_published_line_two", true);

        } else if (jamMode == 1 && !AppStorage.getBooleanPref("has_published_line_one", false)) {
            AppStorage.setBooleanPref("has_published_line_one", true);
        }

        if (jamMode == 1 || jamMode == 2) {
            // The session recording stops once saved and pending jams reach 5.
            if (AppStorage.getOwnProfile().getPendingJams() + AppStorage.getOwnProfile().getCountJams() >= 5 && UXCam.isRecording()) {
                UXCam.stopSessionAndUploadData();
            }
        }

        hideProgressDialog();
        campaign = null;
        draftTitle = "";
        backgroundColor = "";
        selectedFont = null;
        fontColor = "";
        draftText = null;
        imageUri = null;
        selectedCampaignId = null;
        selectedCampaign = null;

        // In circle or direct contexts the line-sent event carries the stage and haiku id, and the
        // local reset below is skipped.
        if (!TextUtils.isEmpty(circleId) || profiles.size() > 0) {
            JsonObject lineSentEvent = new JsonObject();
            lineSentEvent.addProperty("lineSent", true);
            lineSentEvent.addProperty("lineAdded", jamMode);
            lineSentEvent.addProperty("upstocksImage", analyticsTag);
            if (haiku != null) {
                lineSentEvent.addProperty("haikuId", haiku.getId());
            } else if (response != null) {
                lineSentEvent.addProperty("haikuId", response.optString("_id", ""));
            }
            EventBus.getDefault().post(lineSentEvent);
            postRefreshDjList();
            analyticsTag = "";
            return;
        }
        analyticsTag = "";
        boolean delayedResetScheduled = false;
        // A third line raises the profile jam count and completes the local haiku. The overlay
        // opens unless this was the day's third line, and the reset is then left to the 1.5 s
        // timer.
        if (jamMode == 3) {
            AppStorage.setIntPref("PROFILE_JAM_COUNT",
                    AppStorage.getIntPref("PROFILE_JAM_COUNT", 0) + 1);
            EventBusCentralDispatcher.INSTANCE.postUpdateProfile(AppStorage.getOwnProfile().getUserHandle());
            if (haiku != null) {
                hideKeyboard();
                handleKeyboardDown();
                HaikuLine[] haikuLines = new HaikuLine[3];
                haikuLines[0] = haiku.getLines()[0];
                haikuLines[1] = haiku.getLines()[1];
                haikuLines[2] = new HaikuLine(AppStorage.getUserId(), AppStorage.getOwnProfile().getUserName(), binding.jamEditLine.getText().toString(),AppStorage.getOwnProfile().getImage());
                haikuLines[2].setAbout(AppStorage.getOwnProfile().getAbout());
                haikuLines[2].setAddedTime(System.currentTimeMillis());
                haikuLines[2].setLocation(AppStorage.getOwnProfile().getLocation());
                haikuLines[2].setAddress(AppStorage.getOwnProfile().getAddress());
                haikuLines[2].setUserHandle(AppStorage.getOwnProfile().getUserHandle());
                haikuLines[2].setUserImage(AppStorage.getOwnProfile().getImage());
                haiku.setLines(haikuLines);
                if (AppStorage.getIntPref("line_written_for_day", 0) != 3) {
                    activity.openHaikuOverlay(haiku, "JamScreen");
                    scheduleDelayedReset();
                    delayedResetScheduled = true;
                }
            }
        }

        // Every multiple of 50 saved jams resets the shop banner flag. Example: 50 and 100 do, 51
        // does not; a missing count also reads as 0.
        if (AppStorage.getIntPref("PROFILE_JAM_COUNT", 0) % 50 == 0) {
            AppStorage.setBooleanPref("is_shop_banner_in_profile_shown", false);
        }

        // The reset waits 200 ms after a third line, unless the delayed reset is already
        // scheduled, and goes to the next message otherwise.
        // Handler() binds to the calling thread's looper, so this method must run on a looper
        // thread.
        if (!delayedResetScheduled) {
            // Without the overlay path the card resets at once, or 200 ms later in mode 3.
            new Handler().postDelayed(() -> resetJamView(), jamMode == 3 ? 200L : 0L);
        }
        binding.sendButton.setVisibility(View.GONE);
        hideKeyboard();
        handleKeyboardDown();
        // Requires the DJ sheet, which showHaiku creates before any send can reach here.
        bottomSheet.setChallengeState(isPaidChallengeId(campaignName), campaignName, isWorldChallenge(campaignName), false, true);
    }

    /**
     * Slides the DJ sheet away while a spell dialog shows.
     */
    @Override
    public void onSpellDialogShown() {
        if (bottomSheet != null) {
            animateSlideOut(false);
        }
    }

    /**
     * A campaign loaded by id becomes the selection, and the card slides out and back so it
     * applies.
     */
    @Override
    public void showCampaign(Campaign campaign) {
        if (campaign != null && campaign.getId() != null) {
            setActiveCampaign(campaign);
            collapseJamInput();
        }
    }

    /**
     * Each key in the event is tested on its own, so one event can trigger several actions in this
     * order. Nothing runs while the fragment is detached or the activity is finishing.
     */
    @Subscribe
    public void onMessageEvent(JsonObject event) {
        if (isAdded()) {
            if (!activity.isFinishingOrDestroyed()) {
                if (event.get("updateChallengeData") != null && event.get("updateChallengeData").getAsBoolean()) {
                    challenge = AppStorage.getChallenge();
                }
                if (event.get("showWordLimitExceededPrompt") != null && event.get("showWordLimitExceededPrompt").getAsBoolean()) {
                    activity.showReminderPromptDelayed(2, this);

                }
                if (event.get("hideJamPeek") != null && event.get("hideJamPeek").getAsBoolean()) {
                    if (hasDraftText() && binding != null) {
                        binding.leftEdgePeekingCard.setVisibility(View.GONE);
                    }
                }
                // A word is checked only when the event kind matches the host activity. The check
                // is skipped when the previous event set isAfterSymbol, which is then reloaded
                // from this event.
                if (event.get("checkSpellForWord") != null && event.get("checkSpellForWord").getAsBoolean() && activity instanceof MainScreenActivity
                        ||
                        event.get("checkSpellForChallengeCard") != null && event.get("checkSpellForChallengeCard").getAsBoolean() && activity instanceof ChallengeActivity
                        ||
                        event.get("checkSpellForDM1stLineCard") != null && event.get("checkSpellForDM1stLineCard").getAsBoolean() && activity instanceof DirectJamActivity) {
                    if (!isAfterSymbol) {
                        int startPosition = 0;
                        if (event.get("wordPosition") != null) {
                            startPosition = event.get("wordPosition").getAsInt();
                        }
                        spellCheckFactory.checkWordWithTitle(event.get("word").getAsString(), false, startPosition, presenter.getLineText(haiku, binding.newJamTitleEditText.getText().toString()),"");
                    }
                    isAfterSymbol = event.get("isAfterSymbol") != null && event.get("isAfterSymbol").getAsBoolean();

                }

                if (event.get("checkProfaneForWord") != null && event.get("checkProfaneForWord").getAsBoolean() && activity instanceof MainScreenActivity
                        ||
                        event.get("checkProfaneForChallengeCard") != null && event.get("checkProfaneForChallengeCard").getAsBoolean() && activity instanceof ChallengeActivity
                        ||
                        event.get("checkProfaneForDM1stLineCard") != null && event.get("checkProfaneForDM1stLineCard").getAsBoolean() && activity instanceof DirectJamActivity) {
                    if (!isAfterSymbol) {
                        int startPosition = 0;
                        if (event.get("wordPosition") != null) {
                            startPosition = event.get("wordPosition").getAsInt();
                        }
                        spellCheckFactory.checkTypedWord(event.get("word").getAsString(), false, startPosition);
                    }
                    isAfterSymbol = event.get("isAfterSymbol") != null && event.get("isAfterSymbol").getAsBoolean();
                }

                if (event.get("updateToolbarProfilePic") != null && !event.get("updateToolbarProfilePic").getAsString().isEmpty() &&
                        haiku != null && haiku.getLines() != null) {
                    // The new avatar goes to the slot of the line being written: the second when
                    // one line exists, the third when two exist.
                    if (haiku.getLines().length == 1) {
                        binding.author2View.loadProfileImage(activity, event.get("updateToolbarProfilePic").getAsString());
                    } else if (haiku.getLines().length == 2) {
                        binding.author3View.loadProfileImage(activity, event.get("updateToolbarProfilePic").getAsString());
                    }
                }

                if (event.get("closeAddSuggestedTagLayout") != null && event.get("closeAddSuggestedTagLayout").getAsBoolean()) {
                    if (addCampaignFragment != null) {
                        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                        ft.hide(addCampaignFragment);
                        ft.commit();
                        binding.addTopicLayout.setVisibility(View.GONE);
                        binding.parentJamCard.setVisibility(View.VISIBLE);
                    }
                    showTopBar();
                    activity.isAddSuggestedTagOpen = false;
                }

                if (event.get("closeSuggestedJammerlayout") != null && event.get("closeSuggestedJammerlayout").getAsBoolean()) {
                    if (suggestedCampaignFragment != null) {
                        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                        ft.hide(suggestedCampaignFragment);
                        ft.commit();
                        binding.suggestedTagsLayout.setVisibility(View.GONE);
                    }
                    activity.isSuggestedJammerOpen = false;
                }

                if (event.get("closeDJSheetlayout") != null && event.get("closeDJSheetlayout").getAsBoolean()) {
                    animateSlideOut(true);
                }

                if (event.get("showKeyBoardAfterSearchingJammers") != null && event.get("showKeyBoardAfterSearchingJammers").getAsBoolean()) {
                    showKeyboardFor(binding.jamEditLine);
                    resumeEditing();
                }

                if (event.get("close_jamming_tools") != null && event.get("close_jamming_tools").getAsBoolean()) {
                    activity.isJammingToolsOpen = false;
                    handleKeyboardDown();
                }


                if (event.get("onTabChangedPosition") != null) {
                    // Tab position 2 marks this screen as active.
                    isActive = event.get("onTabChangedPosition").getAsInt() == 2;
                }

                if (event.get("closeCampaignContextInfolayout") != null && event.get("closeCampaignContextInfolayout").getAsBoolean()) {
                    animateCampaignContext(false);
                }

                if (event.get("hideKeyboard") != null && event.get("hideKeyboard").getAsBoolean()) {
                    handleKeyboardDown();
                }

                if (event.get("razorpayPaymentVerified") != null && event.get("razorpayPaymentVerified").getAsBoolean()) {
                    // A verified payment completes the pending purchase and is logged.
                    onPurchaseCompleted(true);
                    AnalyticsUtils.logChallengePayment("Jam card", "Success",
                            "Razor Pay");
                }

                // The favourite badge is updated for whichever of the first two line authors
                // matches the user id.
                if (event.get("setUserFav") != null && event.get("userId") != null) {
                    if (haiku != null && haiku.getLines().length > 0 && haiku.getLines()[0].userId.equals(event.get("userId").getAsString())) {
                        updateFavouriteBadge(binding.profileUser1FavIcon, event.get("setUserFav").getAsBoolean());
                        binding.author1View.setFavourite(event.get("setUserFav").getAsBoolean());
                    }
                    if (haiku != null && haiku.getLines().length > 1 && haiku.getLines()[1].userId.equals(event.get("userId").getAsString())) {
                        updateFavouriteBadge(binding.profileUser2FavIcon, event.get("setUserFav").getAsBoolean());
                        binding.author2View.setFavourite(event.get("setUserFav").getAsBoolean());
                    }
                }

                if (event.get("showSingleTapAnimation") != null &&
                        event.get("showSingleTapAnimation").getAsBoolean() &&
                        !activity.isSingleTapAnimationShown) {
                    showTapHint();
                }

                // Loads a specific jam by its id, outside any circle or campaign.
                if (event.get("LOAD_JAM_FROM_SERVER_JAM_CARD") != null &&
                        event.get("LOAD_JAM_FROM_SERVER_JAM_CARD").getAsBoolean() && event.has("haikuId") && !TextUtils.isEmpty(event.get("haikuId").getAsString())) {
                    submitJam(event.get("haikuId").getAsString(), "", "");
                }

                if (event.get("LOAD_CAMPAIGN_JAM_CARD") != null &&
                        event.get("LOAD_CAMPAIGN_JAM_CARD").getAsBoolean() && event.has("campaignId") && !TextUtils.isEmpty(event.get("campaignId").getAsString())) {
                    // The presenter replies through showCampaign.
                    presenter.loadCampaignById(event.get("campaignId").getAsString());
                }

                if (event.get("SKIP_JAM_AFTER_SUBSCRIPTION_PURCHASE") != null &&
                        event.get("SKIP_JAM_AFTER_SUBSCRIPTION_PURCHASE").getAsBoolean()) {
                    discardJam();
                }

                if (event.get("RESET_JAM_BUTTON_AFTER_SUBSCRIPTION_PURCHASE") != null &&
                        event.get("RESET_JAM_BUTTON_AFTER_SUBSCRIPTION_PURCHASE").getAsBoolean()) {
                    binding.sendButton.refreshBlocked(hasInputWarning);
                }
            }
        }

    }

    /**
     * Returns false; canDragCard passes it to both onboarding flag checks.
     */
    private boolean isJamEnabled() {
        return false;
    }

    @Override
    public void onOnboardingHaikuSaved(String haikuId) {

    }

    @Override
    public void showIncompleteHaiku(Haiku simpleList) {

    }

    /**
     * Forwards to trackCampaignSelection; the profile of the argument named challenge is the one
     * opened.
     */
    public void onCampaignItemClicked(Campaign campaign, Profile haiku, Profile challenge, String data, View view) {
        trackCampaignSelection(campaign, haiku, challenge, data, view);
    }

    @Override
    public void showOnboardingCampaignsError() {

    }

    @Override
    protected int getStubLayoutRes() {
        return com.herokuapp.haikujam.R.layout.fragment_jam_legacy;
    }

    @Override
    public void showActiveJammers(int activeJamPeekUsers, int activeJammers) {
    }

    @Override
    public void onPriceLoaded(String price) {
    }

    @Override
    public void onRetryPurchase() {
    }

    @Override
    public void showOnboardingCampaigns(ArrayList<Campaign> onboardingCampaigns) {
    }

    /**
     * Reads the arguments directly, so it agrees with hasDraftText only while campaignName still
     * holds the argument's value.
     */
    private boolean isFromChallenges() {
        return getArguments() != null && !TextUtils.isEmpty(getArguments().getString("challengeId"));
    }

    private boolean isJamCardActive() {
        return binding.parentJamCard.getVisibility() == View.VISIBLE;
    }

    /**
     * True when the title or the line holds any text.
     */
    private boolean isTextEntered() {
        return !TextUtils.isEmpty(binding.newJamTitleEditText.getText()) || !TextUtils.isEmpty(binding.jamEditLine.getText());
    }

    private void prepareForSubmit() {
        if (spellCheckFactory != null) {
            spellCheckFactory.dismissPopup();
        }
    }

    /**
     * Resets the card 1.5 s later. The timer lives in delayedDisposables, so pausing before then
     * drops the reset.
     */
    private void scheduleDelayedReset() {
        if (delayedDisposables.isDisposed()) {
            delayedDisposables = new CompositeDisposable();
        }
        delayedDisposables.add(Completable.timer(1500L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(() -> resetJamView()));
    }

    /**
     * Shows or hides the send button.
     */
    private void setSendButtonEnabled(boolean enabled) {
        binding.sendButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * The close icon and close label hide the context panel; the read-more label runs the show
     * animation again.
     */
    private void setupCampaignContextActions(ImageView closeIcon, TextView expand, TextView closeText) {
        closeIcon.setOnClickListener(v -> animateCampaignContext(false));
        closeText.setOnClickListener(v -> animateCampaignContext(false));
        expand.setOnClickListener(v -> animateCampaignContext(true));
    }
}
