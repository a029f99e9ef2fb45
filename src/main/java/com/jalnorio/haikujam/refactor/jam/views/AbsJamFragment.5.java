package com.jalnorio.haikujam.refactor.jam.views;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.android.material.button.MaterialButton;
import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.databinding.FragmentJamBinding;
import com.jalnorio.haikujam.model.AppStorage;
import com.jalnorio.haikujam.refactor.billing.PaymentHandlingFragment;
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
import com.jalnorio.haikujam.refactor.utils.ViewUtils;
import com.jalnorio.haikujam.utils.CustomTypefaceSpan;
import com.jalnorio.haikujam.utils.LocalProfiles;
import com.jalnorio.haikujam.utils.OnboardingUtils;
import com.jalnorio.haikujam.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class AbsJamFragment extends PaymentHandlingFragment implements JamViewContract, SpellCheckAndProfaneFactory.OnSpellCheckAtachedListener, SpellCheckAndProfaneFactory.OnSendButtonStateChangeListener, HeaderFragmentCallback {
    public String backgroundColor2;
    public JammingToolboxResponse.FontObject font;
    public boolean hasFriendRecipients;
    public Haiku haiku;
    public String backgroundColor;
    public String backgroundKey;
    public Float rotationAngle;
    public boolean canSubmit;
    public boolean isTimerRunning;
    public int retryCount2;
    private int requestCode = 57;
    public FragmentJamBinding binding;
    public String authorName;
    public String hashtag;
    public View challengeCard;
    public DJBottomSheetFragment bottomSheet;
    int cursorPosition;
    public Uri imageUri;
    public int jamOrder;
    public String accentColor;
    public View.OnTouchListener touchListener;
    public boolean dragStarted = false;
    public Challenge challenge;
    public JamPresenter presenter3;
    public Campaign campaign;
    public String campaignTitle;
    public SpellCheckAndProfaneFactory spellCheckFactory;
    public MaterialButton paidChallengeButton;

    public int selectedIndex;

    private void showChallengeCard() {
        isTimerRunning = false;
        retryCount2 = 4;
        // The flag is written before the card is inflated, so it is recorded even if a later step
        // throws.
        AppStorage.setBooleanPref("CHALLENGE_PROMPT_SHOWN_IN_SESSION", true);
        challengeCard = LayoutInflater.from(activity).inflate(R.layout.challenge_jam_card, null, false);
        // Width -1 is MATCH_PARENT and height 0 is match-constraint. With all four edges tied to
        // the editable container, the card covers it exactly.
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(-1, 0);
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
        // Glide refuses to start a load for a destroyed activity, so the images are skipped in
        // that case. The rest of the card is still set up.
        if (!activity.isDestroyed()) {
            Glide.with(activity).load(R.drawable.challenge_jam_card_bg_pattern_2).into((ImageView) challengeCard.findViewById(R.id.imageChallengeJamCardBg));
            Glide.with(activity).load(R.drawable.challenge_jam_card_bg_pattern_1).into((ImageView) challengeCard.findViewById(R.id.imagePaidChallenge));
            Glide.with(activity).load(R.drawable.ic_challenge_big).into((ImageView) challengeCard.findViewById(R.id.paid_challenge_iv));
        }

        TextView textView = challengeCard.findViewById(R.id.paid_challenge_title_tv);

        // The challenge must carry a campaign, since its title is read without a null check.
        textView.setText(String.format(activity.getResources().getString(R.string.paid_challenge_prompt_title), challenge.getCampaign().title));

        TextView descriptionTV = challengeCard.findViewById(R.id.paid_challenge_desc_tv);
        descriptionTV.setText(challenge.getDescription());

        paidChallengeButton.setEnabled(true);
        paidChallengeButton.setOnClickListener(this::onCancelClicked2);
    }

    /**
     * This returns the toolbox font whose id matches the haiku's font id, ignoring case. It
     * returns null when there is no toolbox data, the list is empty or the haiku has no font id.
     * The loop does not stop early, so the last match in the list wins.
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
        // The sheet is created on first use and reused after that.
        if (bottomSheet == null) {
            createBottomSheet();
        }
        hideKeyboard3();
        bottomSheet.reloadJammers();
        bottomSheet.setJamLine(binding.firstLineEdit.getText().toString());
        // The container starts 600 dp below its resting place and slides up to 0 over 500 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(binding.bottomSheetContainer, "translationY", Util.dpToPx(activity, 600), 0f)
                .setDuration(500);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The sheet may have been cleared while the animation ran, so it is checked again
                // before being told it is shown.
                if (bottomSheet != null) {
                    bottomSheet.onSheetShown();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // The container becomes visible only once the slide begins, starting from the
                // offset position.
                binding.bottomSheetContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
        // These run right after start(), not after the animation ends, so the activity treats the
        // sheet as shown while it is still sliding.
        onBottomSheetOpened();
        activity.bottomSheetShown = true;
        activity.refreshBottomSheetState();
    }

    /**
     * This returns "" when there are no arguments. It returns null when arguments exist but hold
     * no "circle_id".
     */
    private String getCircleId() {
        if (getArguments() != null) {
            return getArguments().getString("circle_id");
        }
        return "";
    }

    private boolean onJamEditorAction(TextView v, int actionId, KeyEvent event) {
        // 5 is the value of EditorInfo.IME_ACTION_NEXT, so "next" from the title moves focus to
        // the first line.
        if (actionId == 5) {
            binding.firstLineEdit.requestFocus();
            return true;
        }
        if (actionId == 505) {
            if (activity.keyboardShown) {
                hideKeyboard3();
                clearSpellCheck();
            } else {
                activity.onBackPressed();
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Values 1, 2 and 3 show the owner, sharer and partner indicators. Other values, and a false
     * status, change nothing, and no indicator is hidden here.
     */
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
        // For every line except the third, with the word limit on, any IME action just moves focus
        // to the next line. It returns false so the system can still handle the action.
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
        // Action 505 acts like back: it closes the keyboard and clears spell check if the keyboard
        // is shown, otherwise it passes a back press to the activity.
        if (actionId == 505) {
            if (activity.keyboardShown) {
                hideKeyboard3();
                clearSpellCheck();
            } else {
                activity.onBackPressed();
            }
            return true;
        } else if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_NEXT
                || actionId == EditorInfo.IME_ACTION_SEND) {
            // A blank or whitespace-only line is not submitted. Focus stays and the event is
            // consumed.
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
        // A non-empty group id picks the light blue ring and text colour. Otherwise, including a
        // null or empty id, the mustard pair is used.
        boolean sentByFriend = haiku.getGroupId() != null && haiku.getGroupId().length() > 0;
        boolean showText = false;
        int coloredTextStart = 0;
        int coloredTextEnd = 9;
        Drawable background = sentByFriend ? ContextCompat.getDrawable(getBaseActivity(), R.drawable.cir_stroke_3fc6da_2) : ContextCompat.getDrawable(getBaseActivity(), R.drawable.cir_stroke_ecba00_2);
        int txtColor = sentByFriend ? ContextCompat.getColor(getBaseActivity(), R.color.light_blue) : ContextCompat.getColor(getBaseActivity(), R.color.mustard);

        StringBuilder mentions = new StringBuilder();

        binding.ownerProfile.setBackground(null);
        binding.sharerProfile.setBackground(null);

        // Index 0 is read in both branches, so the haiku must have at least one line. With two or
        // more lines, only the first two authors are checked.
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
                // " and " is added only when the first line's author was also mentioned, giving
                // "@a and @b". A lone second author gets no leading joiner.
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
                // When a friend sent the line, the helper text starts with the handles, so the
                // bold span covers the whole mentions string from index 0.
                coloredTextEnd = mentions.toString().length();
            } else {
                helperText = "Jam with " + mentions.toString();
                // The offset 9 is the length of "Jam with ", so only the handles are bold. For
                // "@ann" the span runs from 9 to 13.
                coloredTextStart = 9;
                coloredTextEnd = mentions.toString().length() + 9;
            }

            final SpannableString s1 = new SpannableString(helperText);
            s1.setSpan(new CustomTypefaceSpan(getBaseActivity(), "", R.font.proxima_nova_alt_bold), coloredTextStart, coloredTextEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            binding.subtitleText.setTextColor(txtColor);
            binding.subtitleText.setVisibility(View.VISIBLE);
            binding.subtitleText.setText(s1);
        } else {
            binding.subtitleText.setVisibility(View.GONE);
        }
    }

    private View getHeaderView() {
        return binding.separatorView;
    }

    private void onChallengeConfirmed(Challenge challenge, DialogInterface dialog, int which) {
        showPaymentOptions(challenge);
    }

    private CardView getCardView2() {
        return binding.actionCard;
    }

    private double calculateSwipeAngle(Float dragDiffX, Float dragDiffY) {
        double angle = Math.toDegrees(Math.atan2(Math.abs(dragDiffY), Math.abs(dragDiffX)));
        // With both differences made non-negative, atan2 yields an angle from 0 to 90 degrees
        // measured from the horizontal, e.g. dx 10 and dy 10 give 45. Both arguments must be
        // non-null, since unboxing a null Float throws.
        if (angle > 90) {
            return angle - 90;
        } else if (angle < -90) {
            return angle + 90;
        } else {
            return angle;
        }
    }

    private void showChallengeView() {
        // Paid challenges open the paid flow. All others get the inline challenge card.
        if (challenge.isChallengePaid()) {
            showPaidChallenge();
        } else {
            showChallengeCard();
        }
    }

    private void sendJam() {
        List<String> groups;
        List<String> users;
        JSONObject extraParams = AnalyticsUtils.buildJamProperties(hashtag, backgroundColor2, font, accentColor, backgroundKey, imageUri, jamOrder, isWordLimitEnabled());
        // In this onboarding branch, bottomSheet is used without a null check, so the sheet must
        // already exist when selectedIndex is above 1.
        if (OnboardingUtils.instance.isOnboardingActive(true) && selectedIndex > 1) {
            groups = new ArrayList<>();
            users = new ArrayList<>();
            boolean isWorldChecked = true;
            if (!(isWordLimitEnabled()) && bottomSheet.getDirectJammers().size() > 0) {
                isWorldChecked = bottomSheet.isWorldCheckboxChecked();
                for (int i = 0; i < bottomSheet.getSelectedDirectJammers().size(); ++i) {
                    Object obj = bottomSheet.getSelectedDirectJammers().get(i);
                    // Profiles are added to users and groups to groups. Nulls, other types and
                    // entries with null or empty ids are dropped.
                    if (obj != null && obj instanceof Profile && ((Profile) obj).getUserId() != null && ((Profile) obj).getUserId().length() > 0) {
                        users.add(((Profile) obj).getUserId());
                    } else if (obj != null && obj instanceof Group && ((Group) obj).getId() != null && ((Group) obj).getId().length() > 0) {
                        groups.add(((Group) obj).getId());
                    }
                }
            }
            Haiku haiku2 = this.haiku;
            Campaign campaign2 = this.campaign;
            AnalyticsUtils.logJamSent(haiku2, campaign2 != null ? campaign2.getId() : "", bottomSheet.getSelectedDirectJammers().size() - 1, bottomSheet.getSelectedDirectJammers().size() > 1, true, true, getAnalyticsName(), campaign != null ? campaign.getAlgoName() : -1, false, spellCheckFactory.isSpellCorrected(), 0, "", spellCheckFactory.isGrammarCorrected(), String.valueOf(selectedIndex), binding.firstLineEdit.getText().toString(), getCurrentText(), extraParams);
            if (selectedIndex == 3) {
                saveHaikuToStorage("LINE_THREE_ONB_PENDING_JAM");
            } else {
                saveHaikuToStorage("LINE_TWO_ONB_PENDING_JAM");
            }
            LocalProfiles.INSTANCE.saveAuthors(haiku);
            presenter3.saveOnboardingHaiku(haiku, binding.firstLineEdit.getText().toString(), groups, users, isWorldChecked, false);
        } else {
            groups = new ArrayList<>();
            users = new ArrayList<>();
            boolean isWorldChecked = true;
            // Recipients are collected only when the word limit is off and the sheet lists direct
            // jammers. Otherwise both lists stay empty and the world flag stays true.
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

            boolean hasSwiped = AppStorage.getBooleanPref("first_swipe_right_card_shown", false);
            boolean isFirstTime = !AppStorage.getBooleanPref("first_line_written", false);
            // This is 1 only when the first swipe card has been shown and no first line has been
            // written yet. It selects the first-line onboarding logging and save path below.
            int lineOneCardSwipedInt = (hasSwiped && isFirstTime) ? 1 : 0;
            if (isWorldChecked) {
                if (lineOneCardSwipedInt == 1) {
                    Haiku haiku3 = haiku;
                    String id = campaign != null ? campaign.getId() : "";
                    // When the world checkbox is on, the jammer count is the selection size minus
                    // one, and 0 without a sheet. In the not-world branch further down, it is the
                    // full selection size, and 1 without a sheet.
                    int numberOfJammers = bottomSheet != null ? bottomSheet.getSelectedDirectJammers().size() - 1 : 0;
                    boolean moreThanOneJammer = bottomSheet != null && bottomSheet.getSelectedDirectJammers().size() > 1;
                    String analyticsName = getAnalyticsName();
                    int algoName2 = campaign != null ? campaign.getAlgoName() : -1;
                    boolean isSpellCorrected = spellCheckFactory.isSpellCorrected();
                    boolean isGrammarCorrected = spellCheckFactory.isGrammarCorrected();
                    AnalyticsUtils.logJamSent(haiku3, id, numberOfJammers, moreThanOneJammer, true, true, analyticsName, algoName2, true, isSpellCorrected, ViewUtils.getHintIndex(binding.firstLineEdit.getText().toString(), activity), getMatchingSuggestion(binding.firstLineEdit.getText().toString()), isGrammarCorrected, String.valueOf(1), binding.firstLineEdit.getText().toString(), getCurrentText(), extraParams);
                } else {
                    Haiku haiku4 = haiku;
                    String id2 = campaign != null ? campaign.getId() : "";
                    int numberOfJammers2 = bottomSheet != null ? bottomSheet.getSelectedDirectJammers().size() - 1 : 0;
                    boolean moreThanOneJammer2 = bottomSheet != null && bottomSheet.getSelectedDirectJammers().size() > 1;
                    String analyticsName2 = getAnalyticsName();
                    int algoName3 = campaign != null ? campaign.getAlgoName() : -1;
                    boolean isSpellCorrected2 = spellCheckFactory.isSpellCorrected();
                    AnalyticsUtils.logJamSent(haiku4, id2, numberOfJammers2, moreThanOneJammer2, true, false, analyticsName2, algoName3, false, isSpellCorrected2, 0, "", spellCheckFactory.isGrammarCorrected(), "", binding.firstLineEdit.getText().toString(), getCurrentText(), extraParams);
                }
            } else {
                Haiku haiku5 = haiku;
                String id3 = campaign != null ? campaign.getId() : "";
                int numberOfJammers3 = bottomSheet != null ? bottomSheet.getSelectedDirectJammers().size() : 1;
                boolean moreThanOneJammer3 = bottomSheet != null && bottomSheet.getSelectedDirectJammers().size() > 0;
                String analyticsName3 = getAnalyticsName();
                int algoName4 = campaign != null ? campaign.getAlgoName() : -1;
                boolean isSpellCorrected3 = spellCheckFactory.isSpellCorrected();
                boolean isGrammarCorrected2 = spellCheckFactory.isGrammarCorrected();
                AnalyticsUtils.logJamSent(haiku5, id3, numberOfJammers3, moreThanOneJammer3, false, false, analyticsName3, algoName4, false, isSpellCorrected3, 0, "", isGrammarCorrected2, "", binding.firstLineEdit.getText().toString(), getCurrentText(), extraParams);
            }
            // This is set from direct user recipients only, so selected groups alone leave it
            // false.
            hasFriendRecipients = users.size() > 0;
            if (lineOneCardSwipedInt == 1) {
                saveHaikuToStorage("LINE_ONE_ONB_PENDING_JAM");
                // The title falls back to the hint text when the title field is empty. The
                // background uses backgroundColor2 when it is non-empty, otherwise
                // backgroundColor, which must not be null because its length is read.
                presenter3.saveJam(haiku, TextUtils.isEmpty(binding.titleEdit.getText().toString()) ? binding.hintText.getText().toString() : binding.titleEdit.getText().toString(), authorName, hashtag, binding.firstLineEdit.getText().toString(), groups, users, isWorldChecked, false, campaign, campaignTitle, !TextUtils.isEmpty(backgroundColor2) ? backgroundColor2 : backgroundColor.length() > 0 ? backgroundColor : "", true, !TextUtils.isEmpty(getMatchingSuggestion(binding.firstLineEdit.getText().toString())), getSuggestedHaikuId(), font, accentColor);
            } else if (!(isWordLimitEnabled())) {
                presenter3.saveJam(this.haiku, binding.titleEdit.getText().toString(), authorName, hashtag, binding.firstLineEdit.getText().toString(), groups, users, isWorldChecked, false, campaign, campaignTitle, !TextUtils.isEmpty(backgroundColor2) ? backgroundColor2 : backgroundColor.length() > 0 ? backgroundColor : "", false, false, "", font, accentColor);
            } else {
                presenter3.saveSoloJam(binding.titleEdit.getText().toString(), authorName, hashtag, binding.firstLineEdit.getText().toString(), binding.secondLineEdit.getText().toString(), binding.thirdLineEdit.getText().toString(), campaign, campaignTitle, !TextUtils.isEmpty(backgroundColor2) ? backgroundColor2 : backgroundColor.length() > 0 ? backgroundColor : "", font, accentColor);
            }
        }
    }
}
