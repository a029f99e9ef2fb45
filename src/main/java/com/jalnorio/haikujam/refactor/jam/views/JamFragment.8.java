package com.jalnorio.haikujam.refactor.jam.views;

import android.graphics.Typeface;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentTransaction;
import com.google.android.material.chip.Chip;
import com.google.gson.JsonObject;
import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.databinding.FragmentJamLegacyBinding;
import com.jalnorio.haikujam.model.AppStorage;
import com.jalnorio.haikujam.refactor.billing.PaymentHandlingFragment;
import com.jalnorio.haikujam.refactor.customviews.AnimatedJamButton;
import com.jalnorio.haikujam.refactor.jam.JamScreenUtil;
import com.jalnorio.haikujam.refactor.jam.contracts.HeaderFragmentCallback;
import com.jalnorio.haikujam.refactor.jam.contracts.JamViewContract;
import com.jalnorio.haikujam.refactor.jam.contracts.SuggestedCampaignFragmentCallback;
import com.jalnorio.haikujam.refactor.jam.presenters.JamPresenter;
import com.jalnorio.haikujam.refactor.modelresponse.Campaign;
import com.jalnorio.haikujam.refactor.modelresponse.Challenge;
import com.jalnorio.haikujam.refactor.modelresponse.Group;
import com.jalnorio.haikujam.refactor.modelresponse.Haiku;
import com.jalnorio.haikujam.refactor.modelresponse.JammingToolboxResponse;
import com.jalnorio.haikujam.refactor.modelresponse.Profile;
import com.jalnorio.haikujam.refactor.spellcheck.views.SpellCheckAndProfaneFactory;
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils;
import com.jalnorio.haikujam.utils.Util;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

/**
 * Screen for starting a new jam or adding a line to an existing haiku. It also serves as the
 * spell-check, send-button and header callback target.
 */
public class JamFragment extends PaymentHandlingFragment implements JamViewContract, SpellCheckAndProfaneFactory.OnSpellCheckAtachedListener, SpellCheckAndProfaneFactory.OnSendButtonStateChangeListener, HeaderFragmentCallback {

    private int touchSlop;

    private FragmentJamLegacyBinding binding;

    private Haiku haiku;
    /**
     * 1 means a new jam with no haiku, 2 a haiku with one line, and 3 any other haiku. showHaiku
     * resets it on every call.
     */
    private int jamMode = 1;
    private int[] bgColors;
    private CountDownTimer countDownTimer;
    private Group group;
    private Challenge challenge;
    private Campaign campaign;
    private DJBottomSheetFragment bottomSheet;
    private JamPresenter presenter;
    private List<Campaign> displayedCampaigns = new ArrayList<>();
    private List<Campaign> campaigns = new ArrayList<>();

    private String pendingJamId = null;
    private Uri imageUri;

    private Float originalX;
    private Float originalY;
    private Float animationAngle;

    private View.OnTouchListener touchListener;
    private View.OnTouchListener scrollTouchListener;

    private SpellCheckAndProfaneFactory spellCheckFactory;
    private JammingToolboxFragment jammingToolboxFragment;

    private int bottomInset;

    private boolean editing;
    private String fontColor;

    private Campaign selectedCampaign;
    private String selectedCampaignId;
    private int analyticsIndex;
    private String analyticsTag;

    private String titleText = "";
    private String backgroundColor = "";
    private String secondaryColor = "";
    private String currentText = "";

    private String draftTitle;
    private ImageView attachmentView;

    private AddCampaignFragment addCampaignFragment;
    private SuggestedCampaignFragment suggestedCampaignFragment;
    private TextWatcher strictTextWatcher;
    private TextWatcher haikuWatcher;
    private TextView.OnEditorActionListener editorActionListener;
    private TextView.OnEditorActionListener haikuEditorActionListener;

    private boolean hasInputWarning;
    private InputFilter[] inputFilters;

    private boolean isTyping;
    private JammingToolboxResponse.FontObject selectedFont;

    ArrayList<String> tagNames = new ArrayList<>();

    int iconWidth;
    int animationStartHeight;
    int heightOffset;
    int layoutOffset;

    /**
     * Hides every given view and always cancels the countdown timer. Callers therefore stop the
     * timer as a side effect.
     */
    private void hideViews(View... views) {
        for (View v : views) {
            v.setVisibility(View.GONE);

            // a constraint layout stays visible, only its children are hidden
            if (v instanceof ConstraintLayout) {
                // A ConstraintLayout is made visible again right after being set GONE. Only its
                // children stay hidden, so its constraints keep holding the space.
                v.setVisibility(View.VISIBLE);

                for (int i = 0; i < ((ConstraintLayout) v).getChildCount(); i++) {
                    ((ViewGroup) v).getChildAt(i).setVisibility(View.GONE);
                }
            }
        }

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Rebuilds the chips from campaigns and clears every selection flag. It then reselects the
     * chip whose campaign matches selectedCampaignId or selectedCampaign.
     */
    private void updateCampaignChips() {
        populateChips(campaigns);

        for (Campaign c : displayedCampaigns) {
            if (c.isSelected()) {
                c.setSelected(false);
            }
        }

        if (hasDraftText()) {
            applyActiveCampaign(challenge.getCampaign());
            setProgressVisible(false);
        }

        if ((selectedCampaignId != null && selectedCampaignId.length() > 0) || selectedCampaign != null) {
            int offset = 0;

            // check if campaign is your own, because it will shift all indices
            if (binding.tagGroup.getChildAt(0) != null && ((Chip) binding.tagGroup.getChildAt(0)).getText().
                    toString().equals(activity.getString(R.string.your_topic))) {
                offset = 1;
            }

            // select the matching topic
            for (Campaign camp : displayedCampaigns) {
                // Either the stored id or the stored campaign object can drive the match. Every
                // matching campaign gets applyCampaignSelection.
                if (camp.getId().equals(selectedCampaignId) || (selectedCampaign != null && camp.getId().equals(selectedCampaign.getId()))) {
                    applyCampaignSelection(displayedCampaigns.indexOf(camp) + offset, binding.tagGroup);
                }
            }
        }
    }

    private void showTopBar() {
        setHelperVisible(true);
        JsonObject json = new JsonObject();
        json.addProperty("hideTopBar", Boolean.FALSE);

        EventBus.c().j(json);
    }

    private void showAddTopicFragment() {
        // Removes the root layout transition so the visibility swaps below happen without
        // animation.
        binding.rootLayout.setLayoutTransition(null);

        // The add-topic fragment is created once and reused. Later calls branch on whether the
        // child manager finds it under its tag.
        if (addCampaignFragment == null) {
            addCampaignFragment = AddCampaignFragment.Companion.newInstance(campaign -> {
                onCampaignAdded(campaign);
            });

            FragmentTransaction fragmentTransaction = getChildFragmentManager().a();

            fragmentTransaction.c(R.id.add_topic_fl, addCampaignFragment, AddCampaignFragment.Companion.getTag());
            fragmentTransaction.i();
        } else {
            if (getChildFragmentManager().e(AddCampaignFragment.Companion.getTag()) != null) {
                FragmentTransaction fragmentTransaction = getChildFragmentManager().a();

                fragmentTransaction.p(addCampaignFragment);
                fragmentTransaction.i();

                binding.addTopicLayout.setVisibility(View.GONE);
            } else {

                FragmentTransaction fragmentTransaction = getChildFragmentManager().a();

                fragmentTransaction.r(R.id.add_topic_fl, addCampaignFragment, AddCampaignFragment.Companion.getTag());
                fragmentTransaction.i();

            }
        }

        binding.parentJamCard.setVisibility(View.GONE);
        binding.hintBottomCardLayout.setVisibility(View.GONE);
        binding.addTopicLayout.setVisibility(View.VISIBLE);

        // The activity flag is set before the top bar is hidden, so the activity can tell the
        // add-topic panel is open.
        activity.addTopicOpened = true;
        hideTopBar();
    }

    private void showKeyboardIfPending() {
        // Returns early when the fragment is not attached, because binding and activity-dependent
        // calls below need it.
        if (!isAdded()) {
            return;
        }

        if (hasFeedContent() && isTyping) {
            resumeEditing();
            showKeyboardFor(binding.jamEditLine);
        }
    }

    /**
     * Uses only the first font of the stored toolbox list. Nothing happens when toolbox data is
     * absent or the list is empty.
     */
    private void applyToolboxFonts() {
        JammingToolboxResponse.Data toolbox = AppStorage.getJammingToolboxData();
        if (toolbox != null) {

            if (toolbox.getFontUrlList().size() > 0) {
                JammingToolboxResponse.FontObject fontObject = toolbox.getFontUrlList().get(0);

                // Size -1 with toForceOnLine false, so a successful fetch leaves selectedFont
                // null.
                applyFont(binding.newJamTitleEditText, fontObject, -1, false);//new jam
                applyFont(binding.pendingJamTitleText, fontObject, -1, false);//pending jam
                applyFont(binding.jamEditLine, fontObject, -1, false);//all lines
            }
        }
    }

    private void setHelperVisible(boolean flag) {
        // Only acts for a haiku whose campaign carries a challenge id. While the shimmer shows,
        // the icon is always hidden. While the keyboard is up, the icon is left unchanged.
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

    private void showSuggestedCampaigns() {
        // Created once; later calls reuse the same instance and callback.
        if (suggestedCampaignFragment == null) {
            suggestedCampaignFragment = SuggestedCampaignFragment.Companion.newInstance(new SuggestedCampaignFragmentCallback() {
                @Override
                public void onSuggestedRefresh() {
                    showAddTopicFragment();

                    // Acts on the suggested fragment when the manager finds it by tag or an
                    // add-topic fragment already exists.
                    if ((getChildFragmentManager().e(SuggestedCampaignFragment.Companion.getTag()) != null || (addCampaignFragment != null)) && suggestedCampaignFragment != null) {
                        FragmentTransaction fragmentTransaction = getChildFragmentManager().a();

                        fragmentTransaction.p(suggestedCampaignFragment);
                        fragmentTransaction.i();
                    }
                }

                @Override
                public void onSuggestedCampaignChosen(Campaign campaign) {
                    addCampaignChip(campaign);
                }
            });
        }

        FragmentTransaction fragmentTransaction = getChildFragmentManager().a();

        fragmentTransaction.r(R.id.suggested_tags_fl, suggestedCampaignFragment, SuggestedCampaignFragment.Companion.getTag());
        fragmentTransaction.i();

        binding.suggestedTagsLayout.setVisibility(View.VISIBLE);
    }

    private void resetAndRefresh() {
        resetHaikuBackground();
        applyCompletedStyle();
    }

    /**
     * The swipe animation runs on the main card. When editing, the left peeking card is hidden.
     * Otherwise the right peeking card slides in and onboarding views follow 100 ms after that
     * slide starts.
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
                // editing is cleared only after onSlideInFinished. The callback therefore still
                // sees the editing state.
                if (editing) {
                    onSlideInFinished();
                    editing = false;
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        binding.parentJamCard.startAnimation(swipeAnimation);
    }


    private void initDimensions() {
        // Zero means not yet computed, so each dimension is converted from dp once and cached.
        if (iconWidth == 0) {
            iconWidth = Util.convertDpToPx(getBaseActivity(), 190f);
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

    private void clearJamInput() {
        analyticsTag = "";
        // -1 marks that no analytics index is set.
        analyticsIndex = -1;
        selectedFont = null;
        fontColor = "";
        currentText = "";
        titleText = "";

        if (jammingToolboxFragment != null) {
            jammingToolboxFragment.pauseToolboxFragments();
        }
    }

    private void discardJam() {
        // Animates the discard first, then drops images and input state. Multi-line mode is turned
        // off last, and only if spell check was attached.
        animateDiscard(false);
        clearImages();
        clearJamInput();
        if (spellCheckFactory != null) {
            spellCheckFactory.disableMultiLine();
        }
    }

    private void initTouchListeners() {
        // Cached; zero means not yet read from the view configuration.
        if (touchSlop == 0) {
            touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        }

        touchListener = this::onTitleTouch;
        scrollTouchListener = this::onEditTouch;
    }

    private void closeJammingToolbox() {
        if (jammingToolboxFragment != null) {
            jammingToolboxFragment.stopToolboxFragments();
        }
    }

    /**
     * Send pipeline, in order: word limit, blocked button, input validation, network, spell check,
     * stage-specific handling, then button animation and upload. Each failed gate returns early.
     */
    private void submitJam() {
        activity.hideKeyboard();

        prepareForSubmit();
        updateInputState(true, false);

        setTextInputEnabled(Boolean.FALSE);

        // The limit is 7 words on the second stage and 5 otherwise.
        if (Util.exceedsWordLimit(binding.jamEditLine.getText(), isSecondStage() ? 7 : 5)) {
            showAlertDialog(R.string.tip, isSecondStage() ? R.string.keep_within_limit_7 : R.string.keep_within_limit_5);
            return;
        }

        if (binding.sendButton.getIsBlocked()) {
            // While input has a warning, each blocked tap toggles the tooltip and is tracked
            // instead of sending.
            if (hasInputWarning) {
                if (binding.jamSendTooltipTitleText.getVisibility() == View.GONE) {
                    binding.jamSendTooltipTitleText.setVisibility(View.VISIBLE);
                } else {
                    binding.jamSendTooltipTitleText.setVisibility(View.GONE);
                }

                AnalyticsUtils.trackBlockedSendTap();

                return;
            }

            if (isJamLocked()) {
                activity.showSelectDialog("EDITING_HAIKU", "");
                return;
            }
        }

        if (!JamScreenUtil.validateInputs(false, activity, binding.newJamTitleEditText, binding.jamEditLine, binding.jamEditLine2, binding.jamEditLine3)) {
            return;
        }

        if (!Util.isNetworkAvailable(activity)) {
            showMessage(R.string.error_internet_advice);
            return;
        }

        // Splits on runs of whitespace. The last element is the word being checked. Its offset is
        // the index just after the last space of the trimmed text, or 0 for a single word.
        String[] words = Objects.requireNonNull(binding.jamEditLine.getText()).toString().split("\\s+");

        //this condition is to check spell the haiku line only
        if (words.length > 0 && !binding.sendButton.isAnimating()) {
            spellCheckFactory.checkWordWithTitle(words[words.length - 1], true, binding.jamEditLine.getText().toString().trim().lastIndexOf(" ") + 1, presenter.getLineText(haiku, Objects.requireNonNull(binding.newJamTitleEditText.getText()).toString()), "");
        }

        // A true result means a spell or profanity issue is pending, so sending stops here.
        if (spellCheckFactory.checkBeforeSend(binding.jamEditLine)) {
            return;
        }
        spellCheckFactory.setSpellCheckDismissed(false);

        // A new jam, or a haiku with one line, opens the jam panel instead of sending.
        if (haiku == null || haiku != null && haiku.getLines().length == 1) {
            setTextInputEnabled(Boolean.TRUE);
            showJamPanel();
            return;
        }

        // A tap while the button animates resets it rather than sending again.
        if (binding.sendButton.isAnimating()) {
            binding.sendButton.reset();
            return;
        }

        // Only a haiku with exactly two lines keeps input disabled through the send animation.
        if (haiku == null || haiku != null && haiku.getLines().length != 2) {
            setTextInputEnabled(Boolean.TRUE);
        }

        // The image is encoded and uploaded when the button animation starts, not when it
        // finishes.
        binding.sendButton.toggle(new AnimatedJamButton.OnAnimationStarter() {
            @Override
            public void onStart() {
                encodeAndUploadImage();
            }

            @Override
            public void onFinish() {

            }

        });
    }

    private void setupViews() {
        applyLineFilters();
        // Must run before the listeners are attached below, since it creates touchListener and
        // scrollTouchListener.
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
        // The tag scroll view gets its own listener so horizontal chip scrolling is handled apart
        // from card touches.
        binding.tagGroupScrollView.setOnTouchListener(scrollTouchListener);
        binding.author1View.setOnTouchListener(touchListener);
        binding.author2View.setOnTouchListener(touchListener);
        binding.author3View.setOnTouchListener(touchListener);

        binding.newJamTitleEditText.addTextChangedListener(strictTextWatcher);
        binding.jamEditLine.addTextChangedListener(haikuWatcher);
        binding.jamEditLine.setOnEditorActionListener(haikuEditorActionListener);
        binding.newJamTitleEditText.setOnEditorActionListener(editorActionListener);

        if (bgColors == null) {
            // Loaded once per fragment instance.
            bgColors = getResources().getIntArray(R.array.jam_bg_colors);
        }

        // Starts from the stored keyboard height, or 0 when none was saved.
        bottomInset = AppStorage.getInt("keyboard_height", 0);

        binding.jamEditLine.setOnFocusChangeListener((view, hasFocus) -> onEditFocusChanged(view, hasFocus));
    }


    private void setKeyboardHeight(int keyboardHeight) {
        this.bottomInset = keyboardHeight;

        // The toolbox is relaid out only while the keyboard is shown. Otherwise the height is just
        // stored for later.
        if (activity.keyboardVisible) {
            updateToolboxLayout();
        }
    }

    private void closeJammingToolboxFragment() {
        if (jammingToolboxFragment != null) {
            jammingToolboxFragment.closeToolbox();
        }
    }

    /**
     * Fetch is asynchronous. On failure, title fields fall back to the heavy face and all other
     * views to the book face; sizes reset and selectedFont is cleared. On success, selectedFont is
     * kept only when toForceOnLine is true.
     */
    private void applyFont(TextView textView, JammingToolboxResponse.FontObject object, int size, boolean toForceOnLine) {
        Util.fetchFont(activity, object.getFontName(), size, new Util.OnFontFetchCallback() {

            @Override
            public void onFontFetchFailed(int errorCode) {
                applyDefaultFontSizes();
                selectedFont = null;

                int id = textView.getId();
                if (id == R.id.new_jam_title_et) {
                    Typeface tf = ResourcesCompat.b(activity, R.font.futura_heavy);
                    binding.newJamTitleEditText.setTypeface(tf);
                } else if (id == R.id.pending_jam_title_tv) {
                    Typeface tf2 = ResourcesCompat.b(activity, R.font.futura_heavy);
                    binding.pendingJamTitleText.setTypeface(tf2);
                } else {
                    Typeface typeface = ResourcesCompat.b(activity, R.font.futura_book);
                    textView.setTypeface(typeface);
                }
            }

            @Override
            public void onFontFetched(Typeface typeface) {
                textView.setTypeface(typeface);

                // The hidden measuring text triggers a layout update for the fetched font.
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

    @Override
    public void showHaiku(Haiku haiku, boolean forced, String type) {
        // Input stays disabled while the screen is rebuilt for the new haiku or new jam.
        setTextInputEnabled(Boolean.FALSE);

        binding.shimmerViewContainer.stopShimmer();
        binding.shimmerViewContainer.setVisibility(View.GONE);

        this.haiku = haiku;

        if (spellCheckFactory != null) {
            spellCheckFactory.setHaiku(haiku);
        }
        
        campaign = null;
        draftTitle = "";

        // The bottom sheet must exist before deselectAll and setHaiku below.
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

            AnalyticsUtils.trackJamOpened(haiku, getAnalyticsScreenName(), type);

            if (haiku.getLines().length == 1) {
                jamMode = 2;
            } else {
                jamMode = 3;
            }

            showAddToJamState();
            bindHaiku(haiku);
        } else {
            jamMode = 1;
            Profile profile = AppStorage.getProfile();

            // New-jam opening is tracked only for profiles with at least 3 jams, counting
            // published and pending.
            if (profile != null && profile.getCountJams() + profile.getPendingJams() >= 3) {
                AnalyticsUtils.trackNewJamOpened("", type);
            }

            showFirstLineInput();

            if (isTextEntered()) {
                if (group != null && group.getUsers() != null) {
                    bottomSheet.selectProfileOrGroup(null, group, 1);
                }
            }

            updateCampaignChips();
            
            // With draft text, the first displayed campaign is cleared and chip 0 is selected.
            if (hasDraftText()) {
                if (displayedCampaigns.size() > 0) {
                    displayedCampaigns.get(0).setSelected(false);
                }

                applyCampaignSelection(0, binding.tagGroup);
            }
        }
    }

    boolean isEditingTitle() {
        // With no haiku the user is writing a new jam, including its title.
        return haiku == null;
    }

    @Override
    public void showOnboardingSaveError() {
        binding.sendButton.reset();
    }

    @Override
    public void onSpellErrorFixed(EditText focusedEditText) {
        setTextInputEnabled(Boolean.FALSE);

        // Focus is requested only while the keyboard is hidden, to avoid refocusing an active
        // input.
        if (!activity.keyboardVisible) {
            requestFocusFor(focusedEditText);
        }
    }

    public void setTopMargin(int topMargin) {
        // Margins are given in dp and converted. Calls before the binding exists are ignored.
        if(binding!=null && binding.parentJamCard != null)
        {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) binding.parentJamCard.getLayoutParams();
            layoutParams.topMargin = Util.dpToPx(activity, topMargin);
            binding.parentJamCard.setLayoutParams(layoutParams);
        }
    }

    public void setBottomMargin(int bottomMargin) {
        if(binding!=null && binding.parentJamCard != null)
        {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) binding.parentJamCard.getLayoutParams();
            layoutParams.bottomMargin = Util.dpToPx(activity, bottomMargin);
            binding.parentJamCard.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onSpellCheckDismissed() {
        // Dismissing the spell-check prompt retries the whole send pipeline.
        submitJam();
    }

    @Override
    public void onChallengeUnlocked() {
        discardJam();
    }

    @Override
    public void onHeaderClicked() {
        // Same "your topic" check as updateCampaignChips. Removing that chip shifts every chip
        // index down by one.
        boolean yourTopicChipExists = binding.tagGroup.getChildAt(0) != null && ((Chip) binding.tagGroup.getChildAt(0)).getText().
                toString().equals(activity.getString(R.string.your_topic));

        if (yourTopicChipExists) {
            binding.tagGroup.removeViewAt(0);
        }
    }

    @Override
    public void showJamSaveError(String message) {
        // Falls back to the generic save-failure text when the message is null or empty.
        showErrorMessage(TextUtils.isEmpty(message) ? activity.getResources().getString(R.string.jam_save_fail) : message);

        binding.sendButton.reset();
        hideProgressDialog();

        // Clears all pending-submission state so the next attempt starts from scratch.
        campaign = null;
        draftTitle = "";
        currentText = "";
        imageUri = null;
        pendingJamId = null;
        analyticsTag = "";
        selectedCampaignId = null;
        selectedCampaign = null;

        updateCircleState();
    }

    String getHexColor(int colorId) {
        // Drops the alpha byte and prints six zero-padded lowercase hex digits. For example,
        // 0xFF00A0FF becomes "#00a0ff".
        return String.format("#%06x", ContextCompat.d(activity, colorId) & 0xffffff);
    }

}
