package com.jalnorio.haikujam.refactor.jam.views;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import com.google.gson.Gson;
import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.databinding.FragmentJamBinding;
import com.jalnorio.haikujam.model.AppStorage;
import com.jalnorio.haikujam.refactor.billing.PaymentHandlingFragment;
import com.jalnorio.haikujam.refactor.customviews.JamLineEditText;
import com.jalnorio.haikujam.refactor.dictionary.ClickableTextView;
import com.jalnorio.haikujam.refactor.jam.contracts.HeaderFragmentCallback;
import com.jalnorio.haikujam.refactor.jam.contracts.JamViewContract;
import com.jalnorio.haikujam.refactor.jam.presenters.JamPresenter;
import com.jalnorio.haikujam.refactor.modelresponse.Campaign;
import com.jalnorio.haikujam.refactor.modelresponse.Challenge;
import com.jalnorio.haikujam.refactor.modelresponse.Group;
import com.jalnorio.haikujam.refactor.modelresponse.Haiku;
import com.jalnorio.haikujam.refactor.modelresponse.HaikuLine;
import com.jalnorio.haikujam.refactor.modelresponse.JammingToolboxResponse;
import com.jalnorio.haikujam.refactor.modelresponse.Profile;
import com.jalnorio.haikujam.refactor.modelresponse.SuggestedHaiku;
import com.jalnorio.haikujam.refactor.spellcheck.views.SpellCheckAndProfaneFactory;
import com.jalnorio.haikujam.refactor.spellcheck.views.SpellCheckAndProfaneFactoryBuilder;
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils;
import com.jalnorio.haikujam.utils.FontUtils;
import com.jalnorio.haikujam.utils.OnboardingUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public abstract class AbsJamFragment extends PaymentHandlingFragment implements JamViewContract, SpellCheckAndProfaneFactory.OnSpellCheckAtachedListener, SpellCheckAndProfaneFactory.OnSendButtonStateChangeListener, HeaderFragmentCallback {

    public FragmentJamBinding binding;

    public boolean dragStarted = false;

    public String accentColor;

    public SpellCheckAndProfaneFactory spellCheckFactory;
    private boolean isSendPending;
    public JamPresenter presenter3;
    public View contentView;

    private View.OnTouchListener cardSwipeTouchListener;
    int horizontalPadding;
    int lineThreeWidth;
    int gridColumns;
    int counterPosition;
    int itemWidth;
    int gridRows;
    public boolean isEditingLocked;
    public boolean canSubmit;
    private TextView.OnEditorActionListener lineActionListener;
    private TextView.OnEditorActionListener editorActionListener;
    private TextWatcher counterWatcher, firstLineTextWatcher, secondLineWatcher, bodyWatcher;
    private View.OnKeyListener keyListener;
    public DJBottomSheetFragment bottomSheet;
    public boolean isPublished;
    public String campaignTitle;
    int cursorPosition;
    public Challenge challenge;
    public Campaign campaign;
    public Group group;

    public String authorName;
    public String backgroundColor;
    public Haiku haiku;
    public Float originalY;

    public String backgroundKey;
    public Float horizontalMargin;

    public List<Campaign> campaigns2;
    public int[] backgroundColors;
    public int challengeIndex, selectedIndex, haikuIndex;

    public ArrayList<Campaign> campaigns;

    public InputFilter[] nameFilters;

    public View.OnTouchListener touchListener;
    private int requestCode = 57;
    public int touchSlop = 0;

    private void initTouchListeners() {
        // The slop is read from ViewConfiguration only once. A non-zero value already set is kept.
        if (touchSlop == 0) {
            touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        }
        touchListener = (v, event) -> onEditFieldTouch(v, event);
        cardSwipeTouchListener = (view1, event) -> onTouchIgnored(view1, event);
    }

    /**
     * The key decides how many lines are stored. Earlier lines are copied from the current haiku,
     * and the newest line always comes from firstLine. An unrecognised key stores a haiku with no
     * lines. The line-two and line-three keys need haiku to already hold one or two lines.
     */
    private void saveHaikuToStorage(String spName) {

        Haiku localHaiku = new Haiku();

        String author, userId, haikuLine, userImage;
        HaikuLine[] lines;
        lines = new HaikuLine[0];

        switch (spName) {

            case "LINE_ONE_ONB_PENDING_JAM":

                lines = new HaikuLine[1];

                userId = AppStorage.getUserId();
                author = AppStorage.getUsername();
                haikuLine = Objects.requireNonNull(binding.firstLine.getText()).toString();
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
                haikuLine = Objects.requireNonNull(binding.firstLine.getText()).toString();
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
                haikuLine = Objects.requireNonNull(binding.firstLine.getText()).toString();
                userImage = AppStorage.getOwnProfile().getThumbnailImage();
                lines[2] = new HaikuLine(userId, author, haikuLine, userImage);
                break;
        }

        localHaiku.setTitle(binding.titleInput.getText().toString());
        localHaiku.setLines(lines);

        AnalyticsUtils.logOnboardingHaikuWritten(lines,
                binding.titleInput.getText().toString());

        // Stored as JSON under the same key that chose the line count.
        AppStorage.setStringPref(spName, new Gson().toJson(localHaiku));


    }

    private void onFirstLineFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            contentView = v;
            if (spellCheckFactory != null) {
                spellCheckFactory.setJamLines(binding.firstLine,
                        binding.firstLine,
                        binding.secondLine,
                        binding.thirdLine,
                        isWordLimitEnabled());
            }

            // The send state is only recomputed when the suggestion panel is hidden and the first
            // line has text.
            if (binding.suggestionPanel.getVisibility() == View.GONE && binding.firstLine.length() > 0) {
                // With the word limit on, send stays hidden until both the second and third lines
                // have text.
                if (isWordLimitEnabled()) {
                    if (TextUtils.isEmpty(binding.thirdLine.getText())) {
                        binding.sendButton.setVisibility(View.GONE);
                    } else if (TextUtils.isEmpty(binding.secondLine.getText())) {
                        binding.sendButton.setVisibility(View.GONE);
                    } else {
                        binding.sendButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    binding.sendButton.setVisibility(View.VISIBLE);
                }

                binding.firstLine.setSingleLine(true);
                binding.firstLine.setMaxLines(1);
                binding.lineHint.setVisibility(View.GONE);
            }
        } else {
            // On losing focus, the last word is checked against the header text.
            if (spellCheckFactory != null) {
                checkSpelling(binding.firstLine, binding.headerInput);
            }
        }
    }

    private void initSpellCheckFactory() {
        SpellCheckAndProfaneFactoryBuilder spellCheckFactoryBuilder = new SpellCheckAndProfaneFactoryBuilder();
        spellCheckFactoryBuilder.setActivity(activity);
        spellCheckFactoryBuilder.setHaiku(haiku);
        spellCheckFactoryBuilder.setEditText(binding.firstLine);
        spellCheckFactoryBuilder.setView(binding.sendButton);
        spellCheckFactoryBuilder.setSendButtonStateChangeListener(this);
        spellCheckFactoryBuilder.setViewGroup(binding.jamCard);
        spellCheckFactoryBuilder.setImageView(binding.backgroundImage);
        // The factory is built with both spell check and send turned off.
        spellCheckFactoryBuilder.setSpellCheckEnabled(false);
        spellCheckFactoryBuilder.setSendEnabled(false);
        spellCheckFactoryBuilder.setSpellCheckAttachedListener(this);
        spellCheckFactory = spellCheckFactoryBuilder.build();
    }

    private void onSecondLineFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            contentView = v;
            spellCheckFactory.setJamLines(binding.secondLine,
                    binding.firstLine,
                    binding.secondLine,
                    binding.thirdLine,
                    isWordLimitEnabled());
        } else {
            checkSpelling(binding.secondLine,
                    binding.firstLine);
        }
        // Unlike the first line, this check does not depend on the word limit. Send shows only
        // when the second and third lines both have text.
        if (hasFocus) {
            if (TextUtils.isEmpty(binding.thirdLine.getText())) {
                binding.sendButton.setVisibility(View.GONE);
            } else if (TextUtils.isEmpty(binding.secondLine.getText())) {
                binding.sendButton.setVisibility(View.GONE);
            } else {
                binding.sendButton.setVisibility(View.VISIBLE);
            }
        }
    }

    private void updateCardAlpha(double diff) {
        if (diff > 250) {
            float height = getCardView().getHeight();
            // Worked example: diff 300 on a 600 px card gives 1 - 0.6 + 0.4 = 0.8. Only diffs
            // above 250 fade the card, so negative diffs always leave it fully opaque.
            getCardView().setAlpha((float) (1f - Math.abs((diff / height) * 1.2f)) + 0.4f);
        } else {
            getCardView().setAlpha(1f);
        }
    }

    private void onThirdLineFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            contentView = v;
            spellCheckFactory.setJamLines(binding.thirdLine,
                    binding.firstLine,
                    binding.secondLine,
                    binding.thirdLine,
                    isWordLimitEnabled());
        } else {
            checkSpelling(binding.thirdLine,
                    binding.secondLine);
        }
    }

    private void updateViewsVisibility() {
        setClickListeners(binding.topBar,
                binding.sendButton,
                binding.titleInput,
                binding.cancelButton,
                binding.firstLine,
                binding.headerInput,
                binding.backgroundButton,
                binding.titleButton);

    }

    /**
     * Only the first 10 entries of campaigns2 are searched, but the insert goes into the given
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
                List<Campaign> campaigns = campaigns2.size() > 10 ? campaigns2.subList(0, 10) : campaigns2;

                for (Campaign campaign : campaigns) {
                    // Null entries are skipped and never count as a match.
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

    private void applyHaikuStyle(Haiku localHaiku) {
        String bgColor = localHaiku.getBackground();
        // Color.parseColor throws IllegalArgumentException for an unparseable background string.
        int localBackgroundColor = Color.parseColor(bgColor);
        clearBackgroundImage();

        binding.backgroundImage.setBackgroundColor(localBackgroundColor);
        authorName = null;
        backgroundKey = "";

        // Both red shades are tagged the same way. Any other color clears the tag.
        if (localBackgroundColor == ContextCompat.getColor(activity,
                R.color.jam_bg_red) || ContextCompat.getColor(activity,
                R.color.red_color_varient) == localBackgroundColor) {
            binding.backgroundImage.setTag(R.id.haiku_background, "RedBackground");
        } else {
            binding.backgroundImage.setTag(R.id.haiku_background, null);
        }

        // A font color is only used when it is exactly 7 characters long, such as "#RRGGBB".
        // Anything else, including null or empty, falls back to the white theme.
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

    private boolean hasReachedDailyLineLimit() {
        int lineWritten = AppStorage.getIntPref("line_written_for_day", 0);
        // Three or more lines written today counts as the limit. A missing value reads as 0.
        if (lineWritten >= 3) {
            return true;
        }

        return false;
    }

    private void resetIfEmptyAndHidden() {
        if (haiku != null) {
            int textCount = 0;
            textCount = Objects.requireNonNull(binding.firstLine.getText()).length();
            if (textCount == 0) {
                // Resets only a started haiku whose first line is still empty, and only while the
                // fragment is not resumed or not visible.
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

    private void fitHaikuTextToView(ClickableTextView textView, Haiku haiku, JammingToolboxResponse.FontObject fontObject) {
        String haikuLineOne = haiku.getLines()[0].getLine();
        String haikuLineTwo = haiku.getLines().length > 1 ? haiku.getLines()[1].getLine() : "";

        if (cursorPosition == 0) {
            cursorPosition = AppStorage.getScreenWidth();
        }
        if (horizontalPadding == 0) {
            horizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80.0f, getResources().getDisplayMetrics());
        }

        // These sizes are worked out once and cached in the fields. Zero means not yet computed.
        // lineThreeWidth is the pixel size of 1sp, and every other size is a multiple of it.
        if (lineThreeWidth == 0) {
            lineThreeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1.0f, getResources().getDisplayMetrics());
            counterPosition = lineThreeWidth;
            gridColumns = lineThreeWidth * 26;
            gridRows = lineThreeWidth * 8;
            itemWidth = cursorPosition - horizontalPadding;
        }

        int setTextSize = gridColumns;

        TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(setTextSize);

        textPaint.setTypeface(fontObject != null ? ResourcesCompat.getFont(getContext(), FontUtils.INSTANCE.getFontForId(fontObject.getId())) : ResourcesCompat.getFont(getContext(), FontUtils.INSTANCE.getFontForId("0")));

        StaticLayout staticLayout;
        Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;

        int lines;
        // One expected line when the second haiku line is empty, otherwise two, joined with a
        // newline. A haiku with no lines throws on the first index above.
        lines = haikuLineTwo.length() == 0 ? 1 : 2;

        if (lines == 2) {
            haikuLineOne = haikuLineOne.concat("\n");
            haikuLineOne = haikuLineOne.concat(haikuLineTwo);
        }


        // Text is sized as an equal layout of the joined lines. It wraps at itemWidth, which is
        // the screen width minus 80dp, so it counts wrapped lines as the TextView will show them.
        staticLayout = new StaticLayout(haikuLineOne, textPaint, itemWidth, alignment, 1.0f, 0.0f, false);

        // Shrink the text until it fits in the expected number of lines or reaches the minimum size
        while (staticLayout.getLineCount() > lines && setTextSize > gridRows) {

            setTextSize = setTextSize - counterPosition;
            textPaint.setTextSize(setTextSize);
            staticLayout = new StaticLayout(haikuLineOne, textPaint, itemWidth, alignment, 1.0f, 0.0f, false);
        }

        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, setTextSize);

        textView.setClickableText(haikuLineOne, true, getBaseActivity(), binding.dictionaryContainer);
    }

    private void setCurrentHaiku(Haiku haiku) {
        this.haiku = haiku;
    }

    private void animateCardReturn(boolean first_state, boolean didSend) {

        // Position, rotation and alpha are restored before the slide-in, so the animation starts
        // from the resting layout.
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
                // The follow-up animation waits 200 ms so it runs after the slide-in has begun.
                getCardView().postDelayed(() -> animateInFromLeft(), 200);
            }
            if (didSend) {
                showLoadingState();
            }
        } else {
            Animation slideInLeft = AnimationUtils.loadAnimation(getBaseActivity(), R.anim.anim_slide_x_in_right);
            showCardWithAnimation(slideInLeft);

            if (getCardView2().getVisibility() == View.VISIBLE) {
                getCardView().postDelayed(() -> animateInFromRight(), 200);
            }
            if (didSend) {
                hideKeyboard2();
            }
        }
    }

    private void onCancelClicked(View view) {
        activity.cancelJam();
        startNextJam(false);
    }

    private void applyTitleBackground() {
        Drawable disabledFooterDrawable = ContextCompat.getDrawable(getBaseActivity(), R.drawable.rounded_rectangle_stroke);
        binding.titleInput.setBackground(disabledFooterDrawable);
    }

    private void clearUnderscoresFromLine(DialogInterface dialogInterface, int i) {
        binding.firstLine.setText(Objects.requireNonNull(binding.firstLine
                .getText())
                .toString()
                .replaceAll("_", ""));
        // The cursor is moved to the end only when text remains after all underscores are removed.
        if (!binding.firstLine.getText().toString().isEmpty()) {
            binding.firstLine.setSelection(binding.firstLine.getText().toString().length());
        }
        dialogInterface.dismiss();
    }

    private void setupFocusListeners() {
        binding.firstLine.setOnFocusChangeListener((v, hasFocus) -> onFirstLineFocusChanged(v, hasFocus));
        binding.secondLine.setOnFocusChangeListener((v, hasFocus) -> onSecondLineFocusChanged(v, hasFocus));
        binding.thirdLine.setOnFocusChangeListener((v, hasFocus) -> onThirdLineFocusChanged(v, hasFocus));
    }

    private void onChallengeCardClicked(View view) {
        warnIfChallengeEnding(challenge);
    }


    private void animateCardSwipeEnd(Long startTime, Long onSwipeEndTime, Float diffX, Float diffY) {
        // A swipe counts as a throw when its speed is over 1.3 px per ms or it moved more than 250
        // px. For example, 150 px in 100 ms is 1.5 and swings the card away. The division is in
        // float, so equal timestamps give Infinity, which also swings, unless diffX is 0.
        if ((Math.abs(Math.abs(diffX) / (onSwipeEndTime - startTime)) > 1.3f)
                || (Math.abs(diffX) > 250)) {
            animateCardSwing(getCardView().getRotation(), diffX, diffY);
        } else {
            // A left of 0 keeps the previous margin rather than overwriting it. The top is always
            // refreshed before snapping back.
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

    private boolean isDifferentChallenge(Campaign campaign) {
        if (challenge == null) {
            return false;
        }
        // With no current challenge the result is always false. Ids are compared ignoring case.
        return !campaign.getChallengeId().equalsIgnoreCase(challenge.getId());


    }

    private void focusFirstLine() {
        binding.firstLine.requestFocus();
        binding.firstLine.setSelection(0);
    }

    private void checkSpelling(JamLineEditText editText, EditText secondEditText) {
        // Splits on runs of whitespace. Empty text still yields one empty word, so the length
        // check always passes.
        String[] strings = Objects.requireNonNull(editText.getText()).toString().split("\\s+");
        if (strings.length > 0) {
            // Checks are skipped while a send is pending, until resumeSpellCheck clears the flag.
            if (!isSendPending) {
                spellCheckFactory.checkLastWord(strings[strings.length - 1],
                        false,
                        editText.getText().toString().trim().lastIndexOf(" ") + 1,
                        presenter3.buildHaikuText(haiku, Objects.requireNonNull(secondEditText.getText()).toString()),
                        editText);
            }
        }
    }


    private void logJamCardEvent(String eventToPerform, View view) {
        activity.handleCardAction("JAM_CARD", eventToPerform);
    }

    private String getMatchingSuggestion(String suggestion) {
        // Returns the suggestion only if it matches the first line of the current suggested haiku
        String haikuString = "";
        // Bounds are checked on both indices before reading. Any miss, or a match that fails,
        // gives an empty string.
        if (campaigns.size() > challengeIndex && challengeIndex > -1 && campaigns.get(challengeIndex).getSuggestedHaikuIds() != null && campaigns.get(challengeIndex).getSuggestedHaikuIds().size() > haikuIndex) {
            // The comparison ignores case, and the argument is returned as given, not the stored
            // line.
            if (((SuggestedHaiku) campaigns.get(challengeIndex).getSuggestedHaikus().get(haikuIndex)).getLine1().getLine().equalsIgnoreCase(suggestion)) {
                haikuString = suggestion;
            }
        }

        return haikuString;
    }


    private void resumeSpellCheck() {
        isSendPending = false;
    }

    private void attachTextListeners() {
        binding.headerInput.addTextChangedListener(bodyWatcher);
        binding.firstLine.addTextChangedListener(firstLineTextWatcher);
        binding.secondLine.addTextChangedListener(counterWatcher);
        binding.firstLine.setOnKeyListener(keyListener);
        binding.secondLine.setOnKeyListener(keyListener);
        binding.thirdLine.setOnKeyListener(keyListener);
        binding.thirdLine.addTextChangedListener(secondLineWatcher);
        binding.firstLine.setOnEditorActionListener(lineActionListener);
        binding.secondLine.setOnEditorActionListener(lineActionListener);
        binding.thirdLine.setOnEditorActionListener(lineActionListener);
        binding.headerInput.setOnEditorActionListener(editorActionListener);
    }

    private void applyTypefaces() {
        setSmallTextSizes();
        Typeface titleFont = ResourcesCompat.getFont(activity, R.font.futura_heavy);
        binding.headerInput.setTypeface(titleFont);
        Typeface untypedFont = ResourcesCompat.getFont(activity, R.font.futura_heavy);
        binding.titleInput.setTypeface(untypedFont);
        Typeface lineFont = ResourcesCompat.getFont(activity, R.font.futura_book);
        binding.firstLine.setTypeface(lineFont);
        binding.lineCounter.setTypeface(lineFont);
        binding.footerText.setTypeface(lineFont);
    }

    private boolean resetJamCard(boolean didSend, int position, Campaign campaign, Boolean isFromProfile, boolean setListener) {
        campaign.setSelected(false);

        // The campaign is rebound only for profile entry without a listener. It is always
        // deselected first.
        if (isFromProfile) {
            if (!setListener) {
                bindCampaign(campaign, position);
            }
        }

        if (!didSend) {
            binding.headerInput.setVisibility(View.VISIBLE);
            binding.firstLine.setVisibility(View.VISIBLE);
            binding.jamCard.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.white_card));
            binding.headerInput.setText("");
            binding.firstLine.setText("");
            binding.firstLine.setHint(activity.getResources().getString(R.string.jam_first_line_hint));
            binding.titleInput.setVisibility(View.GONE);
            binding.titleInput.setText("");
            binding.titleButton.setVisibility(View.GONE);
            setFooterTextColor(ContextCompat.getColor(activity, R.color.gray_33));
            binding.jamCard.setCardElevation(8);
            binding.authorText.setTextColor(ContextCompat.getColor(activity, R.color.gray_33));

            authorName = null;
            backgroundKey = "";
            binding.backgroundImage.setImageResource(0);
            binding.backgroundImage.setBackgroundColor(Color.TRANSPARENT);

            binding.headerInput.requestFocus();
            applyCompletedJamColors();
            binding.lineHint.setVisibility(View.GONE);
            setPendingMessage(AppStorage.getAppBackground());

            activity.appBackground = AppStorage.getAppBackground();


            // The field is cleared after the argument was used above. The delayed check below
            // relies on it being null.
            this.campaign = null;
            campaignTitle = "";
            backgroundColor = "";
            binding.backgroundOverlay.setVisibility(View.GONE);
            binding.backgroundOverlay.setImageResource(0);
            setYMarginDp(20);
            didSend = true;

            // Runs 500 ms later and only if the fragment is still added and no campaign was picked
            // in the meantime. It uses the campaign argument captured here, not the field cleared
            // above.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        if (AbsJamFragment.this.campaign == null) {
                            bottomSheet.setChallengeState(isChallengePaidCampaign(campaign), campaign.getChallengeId(), false, OnboardingUtils.instance.isOnboardingActive(true), true);
                        }
                    }
                }
            }, 500);

        }

        // On every path the result is true. When didSend is false, it is set to true after the
        // reset.
        return didSend;
    }
}
