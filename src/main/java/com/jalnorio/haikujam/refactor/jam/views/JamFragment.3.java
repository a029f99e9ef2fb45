package com.jalnorio.haikujam.refactor.jam.views;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.FragmentTransaction;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.databinding.FragmentJamLegacyBinding;
import com.jalnorio.haikujam.model.AppStorage;
import com.jalnorio.haikujam.refactor.base.BaseActivity;
import com.jalnorio.haikujam.refactor.billing.PaymentHandlingFragment;
import com.jalnorio.haikujam.refactor.customviews.JamLineEditText;
import com.jalnorio.haikujam.refactor.jam.contracts.HeaderFragmentCallback;
import com.jalnorio.haikujam.refactor.jam.contracts.JamViewContract;
import com.jalnorio.haikujam.refactor.modelresponse.Campaign;
import com.jalnorio.haikujam.refactor.modelresponse.Challenge;
import com.jalnorio.haikujam.refactor.modelresponse.Group;
import com.jalnorio.haikujam.refactor.modelresponse.Haiku;
import com.jalnorio.haikujam.refactor.modelresponse.JammingToolboxResponse;
import com.jalnorio.haikujam.refactor.modelresponse.Profile;
import com.jalnorio.haikujam.refactor.spellcheck.views.SpellCheckAndProfaneFactory;
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils;
import com.jalnorio.haikujam.refactor.utils.LogicalUtils;
import com.jalnorio.haikujam.utils.KotlinUtils;
import com.jalnorio.haikujam.utils.MaxWordsFilter;
import com.jalnorio.haikujam.utils.NudgeEffect;
import com.jalnorio.haikujam.utils.OnboardingUtils;
import com.jalnorio.haikujam.utils.Util;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kotlin.Unit;

public class JamFragment extends PaymentHandlingFragment implements JamViewContract,
        SpellCheckAndProfaneFactory.OnSpellCheckAtachedListener,
        SpellCheckAndProfaneFactory.OnSendButtonStateChangeListener, HeaderFragmentCallback {


    int heightOffset;
    int animationStartHeight;
    int animationDuration;
    ArrayList<String> tagNames = new ArrayList();
    private List<Campaign> campaigns2 = new ArrayList<>();
    private FragmentJamLegacyBinding binding;
    private InputFilter[] firstLineFilters;
    private InputFilter[] inputFilters;
    private Haiku haiku;
    private Challenge challenge;
    private boolean isChallengeShown;
    // the challenge id
    private String campaignName = "";
    private Group group;
    private DJBottomSheetFragment bottomSheet;
    private String currentText = null;
    private SuggestedCampaignFragment suggestedCampaignFragment;
    /**
     * Mode 2 is the second stage, and mode 3 gives the first-line view a double height.
     */
    private int jamMode = 1;
    private View emptyStateView;
    private SpellCheckAndProfaneFactory spellCheckFactory;
    private View overlayView;
    private String backgroundColor2 = "";
    boolean isCollapsed;
    private Float originalX;
    private Float originalY;
    private JammingToolboxFragment jammingToolboxFragment;
    int lineCount;
    int marginPx;
    private int bottomInset;
    private JammingToolboxResponse.FontObject selectedFont;
    private String analyticsTag;
    NudgeEffect nudgeEffect;

    private boolean isSecondStage() {
        return jamMode == 2;
    }


    private void setGroup(Group group) {
        this.group = group;
    }


    private boolean isVotingCampaign(Campaign campaign) {
        // True only when both objects exist, both ids are non-empty and equal, and voting has
        // started.
        return (challenge != null && campaign != null) && (!TextUtils.isEmpty(campaign.getChallengeId()) && (!TextUtils.isEmpty(challenge.getId())) && (campaign.getChallengeId().equals(challenge.getId())) && challenge.isVotingStarted());
    }


    /**
     * The first-line view's height is derived from fakeText's line height. For example, a line
     * height of 40 px gives 40 + 10 = 50 px, or 80 + 10 = 90 px in mode 3. The quarter uses
     * integer division, so 41 px adds 10.
     */
    private void updateLineHeight() {
        // View work is skipped once the fragment is detached.
        if (!isAdded()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (jamMode == 3) {
                binding.pendingJamFirstLineText.setHeight(binding.fakeText.getLineHeight() * 2 + (binding.fakeText.getLineHeight() / 4));
            } else {
                binding.pendingJamFirstLineText.setHeight(binding.fakeText.getLineHeight() + (binding.fakeText.getLineHeight() / 4));
            }
            binding.pendingJamFirstLineText.setTextSize(TypedValue.COMPLEX_UNIT_SP, binding.fakeText.getTextSize());
        } else {
            binding.pendingJamFirstLineText.setTextSize(TypedValue.COMPLEX_UNIT_PX, binding.fakeText.getTextSize());
        }
    }



    private void applyRoundedBackground(){
        Drawable rectangleFromDrawable = ContextCompat.getDrawable(getBaseActivity(), R.drawable.rounded_rectangle_stroke);
        binding.pendingJamTitleText.setBackground(rectangleFromDrawable);
    }
    private void tintBackground(boolean shouldHaveStroke, int colorResId) {
        // The stroke branch replaces the background with a fresh drawable and ignores colorResId.
        if(shouldHaveStroke){
            applyRoundedBackground();
        }else {
            // On API 21+ the tint goes through DrawableCompat. Older versions mutate first so the
            // colour filter does not spread to other users of the shared drawable state.
            if (Build.VERSION.SDK_INT >= 21) {
                DrawableCompat.setTint(binding.pendingJamTitleText.getBackground(), ContextCompat.getColor(activity, colorResId));
            } else {
                binding.pendingJamTitleText.getBackground().mutate().setColorFilter(getResources().getColor(colorResId), PorterDuff.Mode.SRC_IN);
            }
        }
    }

    private boolean isWorldChallenge(String challengeId) {
        // True only for a non-empty id that matches the current challenge when that challenge is
        // world-only.
        return !TextUtils.isEmpty(challengeId) && this.challenge != null && challengeId.equals(this.challenge.getId()) && this.challenge.isForWorldOnly();
    }

    /**
     * selectedFont is cleared only after onFontsReset, so that callback still sees the previous
     * font.
     */
    private void resetFonts() {
        Typeface heavyTypeface = ResourcesCompat.getFont(this.activity, R.font.futura_heavy);
        this.binding.newJamTitleEditText.setTypeface(heavyTypeface);
        this.binding.pendingJamTitleText.setTypeface(heavyTypeface);
        Typeface bookTypeface = ResourcesCompat.getFont(this.activity, R.font.futura_book);
        this.binding.jamEditLine.setTypeface(bookTypeface);
        this.binding.pendingJamFirstLineText.setTypeface(bookTypeface);
        this.binding.fakeText.setTypeface(bookTypeface);
        onFontsReset();
        this.selectedFont = null;
    }

    /**
     * The effect is created at most once. A non-null nudgeEffect stops it from being recreated.
     */
    private void showNudgeIfNeeded() {
        if (nudgeEffect == null && binding != null && isJamCardActive() && OnboardingUtils.instance.isNudgeEnabled() && KotlinUtils.isNudgeSupported()) {
            nudgeEffect = NudgeEffect.Companion.create(binding.rightEdgePeekingCard, activity, new NudgeEffect.NudgeEffectCallback() {
                @Override
                public void onNudgeFinished() {
                    if (JamFragment.this.binding != null && JamFragment.this.binding.rightEdgePeekingCard != null) {
                        JamFragment.this.binding.rightEdgePeekingCard.setCardElevation(0.0f);
                    }
                    // The nudge restarts after each run only while the fragment is visible to the
                    // user, so it loops until it is hidden.
                    if (JamFragment.this.getUserVisibleHint()) {
                        JamFragment.this.nudgeEffect.start(true, false);
                    }
                }

                @Override
                public boolean canShowNudge() {
                    BaseActivity baseActivity = JamFragment.this.activity;
                    // The nudge is held back while a dialog, sheet animation or overlay is up.
                    return !baseActivity.isDialogShown && !baseActivity.isSheetAnimating && !baseActivity.isOverlayShown;
                }
            });
        }
    }

    /**
     * Only the report item is consumed. Other items return false so other handlers can take them.
     */
    private boolean onHaikuMenuItemClick(Haiku haiku, MenuItem item) {
        if (item.getItemId() != R.id.report) {
            return false;
        }
        reportHaiku(haiku);
        return true;
    }

    private void applyWhiteTheme() {
        // The tag marks this background as white for code that reads it back. backgroundColor2 is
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
        backgroundColor2 = "";
        spellCheckFactory.setHaikuBackgroundView(binding.haikuBackground);
    }

    /**
     * If upTime equals downTime the speed is an infinite float and the card is flung; with zero
     * deltaX as well it is NaN, which fails the comparison, so the card goes back. The thresholds
     * are 1.3 px per ms or 250 px of horizontal travel.
     */
    private void onCardReleased(Long downTime, Long upTime, Float deltaX, Float deltaY) {
        // Slow and short swipes put the card back, fast or long ones fling it away
        if (!(Math.abs(Math.abs(deltaX.floatValue()) / (upTime.longValue() - downTime.longValue())) > 1.3F)
                && !(Math.abs(deltaX.floatValue()) > 250.0F)) {
            // A left of 0 keeps the previously stored originalX, so a card measured at the edge
            // does not reset the return point to 0.
            if (binding.parentJamCard.getLeft() != 0.0F) {
                originalX = (float) binding.parentJamCard.getLeft();
            }
            originalY = (float) binding.parentJamCard.getTop();
            binding.parentJamCard.animate().x(originalX).y(originalY).rotation(0.0F).alpha(1.0F).setDuration(200L).start();
        } else {
            flingCard(binding.parentJamCard.getRotation(), deltaX, deltaY);
            if (binding.firstSwipeHint.getVisibility() == View.VISIBLE) {
                binding.firstSwipeHint.setVisibility(View.GONE);
            }
            if (binding.secondSwipeHint.getVisibility() == View.VISIBLE) {
                binding.secondSwipeHint.setVisibility(View.GONE);
            }
        }
    }

    private void setButtonTextColor(int color) {
        binding.pendingJamTitleText.setTextColor(color);
    }

    private void scheduleLayoutUpdate() {
        // updateLayoutState reads view heights, which are only meaningful once the card has been
        // laid out. The call runs 800 ms later on the card's message queue.
        binding.parentJamCard.postDelayed(() -> updateLayoutState(), 800L);
    }

    private void trackCampaignSelection(Campaign campaign, Profile userProfile, Profile localUserProfile, String layoutVersion, View rootView) {
        // Both profiles must be non-null. The log uses userProfile, while navigation opens
        // localUserProfile.
        AnalyticsUtils.logCampaignViewSuggestor(campaign, hasFeedContent(), userProfile.getUserId());
        this.activity.openProfileFromCampaign(false, false, localUserProfile.getUserId(), null, layoutVersion);
    }

    private void applyHaikuStyle(Haiku haiku) {
        // Color.parseColor throws IllegalArgumentException for a null or unparseable background,
        // so every haiku reaching here needs a valid colour string.
        int parseColor = Color.parseColor(haiku.getBackground());
        // This reset must come before setBackgroundColor, because it ends by setting the
        // background transparent and would otherwise wipe the haiku colour.
        resetHaikuBackground();
        this.binding.haikuBackground.setBackgroundColor(parseColor);
        currentText = null;
        analyticsTag = "";
        if (parseColor == ContextCompat.getColor(activity, R.color.jam_bg_red) || ContextCompat.getColor(activity, R.color.red_color_varient) == parseColor) {
            binding.haikuBackground.setTag(R.id.haiku_background, "RedBackground");
        } else {
            binding.haikuBackground.setTag(R.id.haiku_background, null);
        }
        // Only a 7-character value such as #RRGGBB is used as a font colour. Shorter forms like
        // #FFF and 9-character #AARRGGBB values fall back to the light theme.
        if (haiku.getFontColor() == null || haiku.getFontColor().length() <= 0 || haiku.getFontColor().length() != 7) {
            applyLightTheme();
        } else {
            applyFontColor(Color.parseColor(haiku.getFontColor()));
        }
    }


    private void updateToolboxLayout() {
        int bannerHeight;
        if (binding != null) {
            // Zero means not yet computed. The first call converts 10dp and 56dp to pixels and
            // stores them, so lineCount holds a pixel height.
            if (marginPx == 0) {
                marginPx = Util.dpToPx(activity, 10);
            }
            if (lineCount == 0) {
                lineCount = Util.dpToPx(activity, 56);
            }
            // Nothing is laid out while bottomInset is 0.
            if (bottomInset != 0) {
                bannerHeight = 0;
                setProgressVisible(false);
                if (isEditingTitle()) {
                    JammingToolboxFragment jammingToolboxFragment2 = this.jammingToolboxFragment;
                    if (jammingToolboxFragment2 != null) {
                        jammingToolboxFragment2.setToolboxVisible(true);
                        // For example, an inset of 300 px at density 2 gives 300 + 112 = 412 px.
                        // Without a toolbox fragment the banner height stays 0.
                        bannerHeight = bottomInset + lineCount;
                    }
                } else {
                    JammingToolboxFragment jammingToolboxFragment3 = this.jammingToolboxFragment;
                    if (jammingToolboxFragment3 != null) {
                        jammingToolboxFragment3.setToolboxVisible(false);
                        bannerHeight = bottomInset;
                    }
                }
                // The top margin is set only when the feed has content; otherwise only the bottom
                // margin is updated.
                if (hasFeedContent()) {
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) binding.parentJamCard.getLayoutParams();
                    layoutParams.bottomMargin = marginPx;
                    layoutParams.topMargin = marginPx;
                    binding.parentJamCard.setLayoutParams(layoutParams);
                } else {
                    ConstraintLayout.LayoutParams layoutParams2 = (ConstraintLayout.LayoutParams) binding.parentJamCard.getLayoutParams();
                    layoutParams2.bottomMargin = marginPx;
                    binding.parentJamCard.setLayoutParams(layoutParams2);
                }
                animateBannerHeight(bannerHeight);
            }
        }
    }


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
        // Handler() binds to the calling thread's looper, so this must run on the main thread.
        // Focus is restored by applyPressedState 100 ms later.
        new Handler().postDelayed(() -> {
            applyPressedState();
        }, 100);
    }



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
        // Unlike the other views, the edit line is left not activated.
        binding.jamEditLine.setActivated(false);
        binding.hyperLinkTextWhiteCard.setActivated(true);
        binding.tappingHandIcon.setActivated(true);

    }




    private Unit setCurrentText(String text) {
        this.currentText = text;
        // submitJam runs after the field is stored, so it sees the new text.
        submitJam();
        return null;
    }

    private void applyLineFilters() {
        // The title is capped at 25 characters and applied here. The other two sets cap lines at 5
        // or 7 words and 50 characters, and are stored for later use. Both word filters are bound
        // to jamEditLine.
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
     * Images are cleared only when the activity reports it is not active. setImageResource(0)
     * removes the current drawable.
     */
    private void clearImages() {
        if (!this.activity.isActivityActive()) {
            Glide.with(this.activity).clear(this.binding.author1View);
            Glide.with(this.activity).clear(this.binding.author2View);
            Glide.with(this.activity).clear(this.binding.author3View);
            this.binding.author1View.setImageResource(0);
            this.binding.author2View.setImageResource(0);
            this.binding.author3View.setImageResource(0);
        }
    }

    private void setFilters(InputFilter[] inputFilterArr, TextView... textViewArr) {
        for (TextView textView : textViewArr) {
            textView.setFilters(inputFilterArr);
        }
    }

    private void resetHaikuBackground() {
        // Glide.with throws for a destroyed activity, so clearing is skipped there. The view
        // resets still run either way.
        if (!this.activity.isDestroyed()) {
            Glide.with(this.activity).clear(this.binding.haikuBackground);
        }
        this.currentText = null;
        this.analyticsTag = "";
        this.binding.haikuBackground.setBackgroundResource(0);
        this.binding.haikuBackground.setImageResource(0);
        this.binding.haikuBackground.setBackgroundColor(Color.TRANSPARENT);
    }

    private void updateLayoutState() {
        // The progress indicator shows only when no overlay, haiku, challenge, typed line or
        // shimmer already occupies the card.
        if (this.activity.isOverlayShown ||
                this.haiku != null ||
                this.isChallengeShown ||
                this.binding.jamEditLine.getText().toString().length() != 0 ||
                this.binding.shimmerViewContainer.getVisibility() == View.VISIBLE) {
            setProgressVisible(false);
        } else {
            setProgressVisible(true);
        }

        // The tags list is fixed to half the card when the scroll view is 75 px or less, when
        // there are no campaigns, or when it reaches half the card minus 36dp. For example, a 1000
        // px card at density 2 gives a threshold of 500 - 72 = 428 px. Otherwise it wraps its
        // content (-2).
        if (this.binding.tagGroupScrollView.getHeight() <= 75 ||
                this.campaigns2.size() <= 0 ||
                this.binding.tagGroupScrollView.getHeight() >= (this.binding.parentJamCard.getHeight() / 2) - Util.dpToPx(this.activity, 36)) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) this.binding.tagsList.getLayoutParams();
            layoutParams.R_2 = 1;
            layoutParams.height = this.binding.parentJamCard.getHeight() / 2;
            this.binding.tagsList.setLayoutParams(layoutParams);
        } else {
            ConstraintLayout.LayoutParams layoutParams2 = (ConstraintLayout.LayoutParams) this.binding.tagsList.getLayoutParams();
            layoutParams2.height = -2;
            this.binding.tagsList.setLayoutParams(layoutParams2);
        }
    }

    /**
     * The chip's child index is passed on as the chip argument.
     */
    private void onLineClicked(View view) {
        onChipClicked(binding.tagGroup.indexOfChild(view));
    }

    private void markOnboardingComplete() {
        // Each flag is written only if it is still false, so repeated calls change nothing. The
        // two variant flags are always written.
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
        OnboardingUtils.instance.unlockBottomBar();
        AppStorage.setBooleanPref("line_3_variant_onboarding_complete", true);
        AppStorage.setBooleanPref("line_2_variant_onboarding_complete", true);
    }

    private void scheduleSingleTapHintRemoval() {
        // removeSingleTapHint dereferences overlayView, so it is posted only when an overlay
        // exists. Posting defers the removal to a later pass of the container's queue.
        if (overlayView != null) {
            binding.editableJamContainer.post(() -> removeSingleTapHint());
        }
    }

    private void animateSlideOut(boolean isBackButtonPress) {
        // The sheet slides down 600dp over 300 ms. hideDjSheet is delayed by the same 300 ms, so
        // the layout is hidden only after the slide finishes.
        ObjectAnimator.ofFloat(this.binding.djSheetLayout, "translationY", new float[]{0.0f, (float) Util.dpToPx(this.activity, 600)}).setDuration(300).start();
        new Handler().postDelayed(() -> hideDjSheet(isBackButtonPress), 300);
        this.activity.isSheetAnimating = false;
    }

    private void removeSingleTapHint() {
        final LottieAnimationView singleTapAnimationView = overlayView.findViewById(R.id.single_tap_animvation_view);
        singleTapAnimationView.e();
        singleTapAnimationView.setVisibility(View.GONE);
        binding.editableJamContainer.removeView(overlayView);
    }

    private void onChipSelected(ChipGroup chipGroup, int checkedId) {
        onChipClicked(checkedId);
    }

    private void collapseHeader() {
        // This runs once until isCollapsed is cleared. initDimensions must come first, because the
        // animator reads heightOffset, animationStartHeight and animationDuration.
        if (!this.isCollapsed) {
            initDimensions();
            ValueAnimator ofInt = ValueAnimator.ofInt(this.binding.jammingToolbarLayout.getMeasuredHeight() - this.heightOffset, this.animationStartHeight);
            ofInt.addUpdateListener(valueAnimator -> applyBannerHeight(valueAnimator));
            ofInt.setDuration((long) this.animationDuration);
            ofInt.start();
            // INVISIBLE, rather than GONE, keeps the toolbar's space while the animated height
            // takes over.
            this.binding.jammingToolbarLayout.setVisibility(View.INVISIBLE);
            this.isCollapsed = true;
        }
    }

    private void styleCampaignChip(Campaign campaign, Chip chip, int selectedColorResId, int unselectedColorResId) {
        // Text and close icon always use the selected colour. Only the stroke, close icon state
        // and checked state follow selection.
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

    private void showDjSheet() {
        if (this.bottomSheet == null) {
            DJBottomSheetFragment.Companion companion = DJBottomSheetFragment.Companion;
            BaseActivity baseActivity = this.activity;
            boolean hasFeedContent = hasFeedContent();
            boolean hasDraftText = hasDraftText();
            boolean isPaidChallengeId = isPaidChallengeId(this.campaignName);
            String challengeId = this.campaignName;
            // The sheet is built once and reused. The feed, draft, paid and world flags and the
            // challenge id are captured at creation, so later changes to campaignName are not
            // passed to an existing sheet.
            this.bottomSheet = companion.create(baseActivity, hasFeedContent, hasDraftText, isPaidChallengeId, challengeId, isWorldChallenge(challengeId), new DJBottomSheetFragment.DjSheetInteractionListener() {
                @Override
                public void onSendClicked() {
                    JamFragment.this.onKeyboardHidden();
                    JamFragment.this.encodeAndUploadImage();
                    JamFragment.this.animateSlideOut(false);
                }

                @Override
                public void onBackClicked() {
                    JamFragment.this.animateSlideOut(true);
                }

                @Override
                public void setSearchEnabled(boolean enabled) {

                }
            });
        }
        // The haiku is pushed on every call. The group is passed only when it has a user list.
        this.bottomSheet.setHaiku(this.haiku);
        Group group2 = this.group;
        if (group2 != null && group2.getUsers() != null) {
            this.bottomSheet.setCurrentGroup(this.group);
        }
        // The transaction runs only while the fragment is attached, because
        // getChildFragmentManager needs a host.
        if (isAdded()) {
            FragmentTransaction beginTransaction = getChildFragmentManager().beginTransaction();
            beginTransaction.b(R.id.dj_sheet_fl, this.bottomSheet);
            beginTransaction.j();
            this.bottomSheet.setSearchHidden(false);
        }
    }

    /**
     * bottomSheet is dereferenced here, so this may only run after showDjSheet has created it.
     * Focus moves to the empty state only on a back press.
     */
    private void hideDjSheet(boolean requestFocusAlso) {
        this.binding.djSheetLayout.setVisibility(View.GONE);
        this.bottomSheet.stopWorldAnimation();
        setTextInputEnabled(false);
        if (requestFocusAlso && this.emptyStateView != null) {
            requestFocusFor(this.emptyStateView);
        }
    }

    private void onRemoveUnderscoresConfirmed(DialogInterface dialogInterface, int which) {
        JamLineEditText jamLineEditText = this.binding.jamEditLine;
        // Every underscore is removed; for example, "a_b_" becomes "ab". The cursor moves to the
        // end only when text remains, since setSelection needs a position inside the text.
        jamLineEditText.setText(Objects.requireNonNull(jamLineEditText.getText()).toString().replaceAll("_", ""));
        if (!this.binding.jamEditLine.getText().toString().isEmpty()) {
            JamLineEditText jamLineEditText2 = this.binding.jamEditLine;
            jamLineEditText2.setSelection(jamLineEditText2.getText().toString().length());
        }
        dialogInterface.dismiss();
    }


    private void showOnboardingViews() {
        OnboardingUtils.instance.setLineThreeVariantEnabled(true);
        this.binding.leftEdgePeekingCard.setVisibility(View.VISIBLE);
        OnboardingUtils.instance.setDefaultOnboardingEnabled(true);
        this.binding.rightEdgePeekingCard.setVisibility(View.VISIBLE);
    }

    /**
     * This sets the same typefaces as resetFonts but applies default sizes first. It skips
     * onFontsReset and keeps selectedFont.
     */
    private void restoreTypefaces() {
        applyDefaultFontSizes();
        Typeface font = ResourcesCompat.getFont(this.activity, R.font.futura_heavy);
        this.binding.newJamTitleEditText.setTypeface(font);
        Typeface font2 = ResourcesCompat.getFont(this.activity, R.font.futura_heavy);
        this.binding.pendingJamTitleText.setTypeface(font2);
        Typeface font3 = ResourcesCompat.getFont(this.activity, R.font.futura_book);
        this.binding.jamEditLine.setTypeface(font3);
        this.binding.pendingJamFirstLineText.setTypeface(font3);
        this.binding.fakeText.setTypeface(font3);
    }


    private void applyFontColor(int color) {
        binding.newJamTitleEditText.setTextColor(color);
        // The title background is tinted in the text colour here, while the white theme swaps in a
        // stroke drawable instead. The hint uses the same colour as the text.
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


}
