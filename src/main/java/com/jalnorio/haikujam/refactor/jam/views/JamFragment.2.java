package com.jalnorio.haikujam.refactor.jam.views;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.net.Uri;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import com.google.android.material.chip.Chip;
import com.google.gson.JsonObject;
import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.databinding.FragmentJamLegacyBinding;
import com.jalnorio.haikujam.model.AppStorage;
import com.jalnorio.haikujam.refactor.billing.PaymentHandlingFragment;
import com.jalnorio.haikujam.refactor.jam.contracts.HeaderFragmentCallback;
import com.jalnorio.haikujam.refactor.jam.contracts.JamViewContract;
import com.jalnorio.haikujam.refactor.modelresponse.Campaign;
import com.jalnorio.haikujam.refactor.modelresponse.Challenge;
import com.jalnorio.haikujam.refactor.modelresponse.Haiku;
import com.jalnorio.haikujam.refactor.modelresponse.Profile;
import com.jalnorio.haikujam.refactor.spellcheck.views.SpellCheckAndProfaneFactory;
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils;
import com.jalnorio.haikujam.utils.Base64Utils;
import com.jalnorio.haikujam.utils.KotlinUtils;
import com.jalnorio.haikujam.utils.NudgeEffect;
import com.jalnorio.haikujam.utils.OnboardingUtils;
import com.jalnorio.haikujam.utils.Util;
import io.reactivex.disposables.CompositeDisposable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class JamFragment extends PaymentHandlingFragment implements JamViewContract,
    SpellCheckAndProfaneFactory.OnSpellCheckAtachedListener,
    SpellCheckAndProfaneFactory.OnSendButtonStateChangeListener, HeaderFragmentCallback {

  private FragmentJamLegacyBinding binding;

  private JammingToolboxFragment jammingToolboxFragment;
  NudgeEffect nudgeEffect;

  private CompositeDisposable disposables = new CompositeDisposable();

  private String circleId;
  private ArrayList<Profile> profiles = new ArrayList<>();

  private String pendingTitle = null;
  private String backgroundColor = "";

  private String titleText = "";

  private boolean isDragged;
  private Float originalX;
  private Float originalY;
  private Float animationAngle;
  private Float lastTiltY;
  private Long startTime;
  private boolean isSending;

  private String campaignName = "";
  private boolean editing;
  private ObjectAnimator cardAnimator;
  private View overlayView;
  private DJBottomSheetFragment bottomSheet;
  private Haiku haiku;
  private List<Profile> profiles2 = new ArrayList<>();
  private List<Campaign> campaigns2 = new ArrayList<>();
  private Campaign selectedCampaign;
  private String selectedCampaignId;
  private boolean hasInputWarning;
  private View campaignContextView;
  private ImageView attachmentView;
  private Uri imageUri;
  ArrayList<String> tagNames = new ArrayList<>();
  private boolean hasSubscription;
  private boolean hasTrial;
  private SpellCheckAndProfaneFactory spellCheckFactory;
  private InputFilter[] firstLineFilters;
  private Challenge challenge;
  private View.OnTouchListener cardTouchListener;
  private Runnable dismissRunnable;

  @SuppressLint("ClickableViewAccessibility")
  private void handleCardDrag(View view, MotionEvent event) {
    // Masking drops the pointer-index bits, so multi-touch variants of DOWN, UP and MOVE still
    // match.
    int action = event.getAction() & MotionEvent.ACTION_MASK;
    if (action == MotionEvent.ACTION_DOWN) {
      updateNudge(true, false);
      isDragged = false;
      // When the card's left edge reads 0, the home X from an earlier DOWN is kept.
      if (binding.parentJamCard.getLeft() != 0) {
        originalX = (float) binding.parentJamCard.getLeft();
      }
      originalY = (float) binding.parentJamCard.getTop();

      startTime = System.currentTimeMillis();
      // Stores card X minus finger raw X. MOVE places the card at rawX + animationAngle, so the
      // grabbed point stays under the finger. lastTiltY does the same for Y.
      animationAngle = binding.parentJamCard.getX() - event.getRawX();
      lastTiltY = binding.parentJamCard.getY() - event.getRawY();
    } else if (action == MotionEvent.ACTION_UP) {
      Long endTime = System.currentTimeMillis();
      isDragged = false;
      Float diffx = binding.parentJamCard.getX() - originalX;
      Float diffy = binding.parentJamCard.getY() - originalY;
      //if is panning, swiping
      if (Math.abs(diffx) > 2 || (Math.abs(diffy) > 2 && endTime > startTime + 500)) {
        handleSwipeRelease(startTime, endTime, diffx, diffy);
      }
      //if it is a single touch
      else if (endTime - startTime < 150) {
        //The user tapped the card!
        //if the tag area was tapped, the click only goes on when no chip was hit
        if (view.getId() == R.id.tagGroup
            || view.getId() == R.id.tags_list
            || view.getId() == R.id.tag_group_sv) {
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
      Float diffx = originalX - (event.getRawX() + animationAngle);

      if (!canDragCard(diffx)) {
        return;
      }

      Float diffy = originalY - (event.getRawY() + lastTiltY);

      if (Math.abs(diffx) > 0 || Math.abs(diffy) > 0 || isDragged) {
        // isDragged is set only by a leftward move past 2px. Once set, later MOVE events are
        // handled even with zero offset.
        if (diffx > 2) isDragged = true;

        // Straight-line distance from home. For example, diffx 30 and diffy 40 give 50.
        double hyp = Math.sqrt(Math.pow(diffx, 2) + Math.pow(diffy, 2));

        // A zero duration makes the card jump to the finger on each event instead of trailing
        // behind.
        binding.parentJamCard.animate()
            .x(event.getRawX() + animationAngle)
            .y(event.getRawY() + lastTiltY)
            .setDuration(0)
            .start();

        updateCardAlpha(Math.abs(diffx));

        // The rotation sign follows -diffx, so a card right of home tilts one way and left of home
        // the other. With hyp 50 and height 500, the factor before the tilt term is 0.1 * 0.3 =
        // 0.03.
        float sign = Math.signum(-diffx);
        binding.parentJamCard.setRotation((float) (hyp / binding.parentJamCard.getHeight() * sign * 0.3f * computeTiltAngle(diffy, diffx)));
      }
    }
  }

  /**
   * Up to 250px the card stays fully opaque. Beyond that, alpha = 1.4 - 1.2 * deltaX / height. For
   * example, 300px on a 600px card gives 1.4 - 0.6 = 0.8. The result is not bounded here.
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
   * False for a null challenge or campaign. Both ids must be non-empty and equal, and the
   * challenge must be paid.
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

  private void encodeAndUploadImage() {

    if (imageUri != null) {
      // With an image, the encoded result arrives later through setCurrentText. submitJam is
      // called directly only when there is no image.
      Base64Utils.INSTANCE.retrieveBase64FromUriAsync(activity, imageUri, 720, 720,
          s -> setCurrentText(s));
    } else {
      submitJam();
    }
  }

  private boolean hasDraftText() {
    // Any non-empty campaignName counts as draft text. Null and empty both count as none.
    return campaignName != null && campaignName.length() > 0;
  }

  private void resetJamView() {
    discardJam();
    binding.sendButton.i();
  }

  private void showTapHint() {
    if (!activity.tapHintSuppressed) {
      binding.parentJamCard.setVisibility(View.VISIBLE);
      binding.editableJamContainer.setVisibility(View.VISIBLE);
      binding.inspireText.setVisibility(View.GONE);
      binding.tagGroup.setVisibility(View.GONE);
      // Inflated once and reused. It is not attached on inflate, so it is added with explicit
      // constraints below.
      if (overlayView == null) {
        overlayView = LayoutInflater
            .from(activity).inflate(R.layout.single_tap_animation_layout, binding.rootLayout, false);
      }
      ConstraintLayout.LayoutParams params =
          new ConstraintLayout.LayoutParams(
              ConstraintLayout.LayoutParams.MATCH_PARENT,
              ConstraintLayout.LayoutParams.MATCH_CONSTRAINT);
      params.q = R.id.editable_jam_container_cl;
      params.s = R.id.editable_jam_container_cl;
      params.j = R.id.author1_iv;
      // A view that already has a parent cannot be added again.
      if (overlayView.getParent() == null) {
        binding.editableJamContainer.addView(overlayView, params);
      }
      binding.rightEdgePeekingCard.setVisibility(View.VISIBLE);

      //3 seconds.
      binding.editableJamContainer.removeCallbacks(dismissRunnable);
      binding.editableJamContainer.postDelayed(dismissRunnable, 3000);
    }
  }

  private void addActiveCampaignToList() {
    if (!hasDraftText()) {
      Campaign activeCampaign = AppStorage.getOwnProfile().getActiveCampaign();
      if (activeCampaign != null) {
        boolean activeCampaignIsInList = false;
        // Only the first 10 entries are searched, because only those become chips. An active
        // campaign further down is inserted again at the front.
        List<Campaign> activeCampaigns =
            campaigns2.size() > 10 ? campaigns2.subList(0, 10) : campaigns2;
        for (Campaign campaign : activeCampaigns) {
          if (campaign.getId().equals(activeCampaign.getId())) {
            activeCampaignIsInList = true;
            break;
          }
        }

        if (!activeCampaignIsInList) {
          campaigns2.add(0, activeCampaign);
        }
      }
    }
  }

  private boolean hasWrittenLinesToday() {

    // Needs 4 or more lines. A missing preference counts as 0.
    return AppStorage.getIntPref("line_written_for_day", 0) > 3;
  }

  private void postKeyboardDown() {
    JsonObject jsonObject = new JsonObject();
    jsonObject.addProperty("isKeyboardUp", false);
    EventBus.getDefault().post(jsonObject);
  }

  private void animateCardInRight() {

    // This is the same condition as the first branch of hasFeedContent.
    boolean showSwipeTutorial =
        (profiles2 != null && profiles2.size() > 0 && (circleId == null || circleId.length() == 0));

    // Ending a running animator jumps it to its final state before the new slide-in begins.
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
      hideKeyboard3();
      onKeyboardHidden();
      updateCircleState();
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
   * True whenever circleId is non-empty or profiles2 is non-empty. For example, a null circleId
   * with one profile gives true, and an empty circleId with no profiles gives false.
   */
  private boolean hasFeedContent() {
    if (profiles2 != null && profiles2.size() > 0
        && (circleId == null || circleId.length() == 0)) {
      return true;
    }
    return circleId != null && circleId.length() > 0;
  }

  private void hideHintViews() {
    // attachmentView is hidden only when campaignContextView exists, so both are expected to be
    // set together.
    if (campaignContextView != null) {
      attachmentView.setVisibility(View.GONE);
      campaignContextView.setVisibility(View.GONE);
    }
    collapseJamInput();
  }

  private void postKeyboardUp() {

    if (jammingToolboxFragment != null) {
      jammingToolboxFragment.hideTabStripIf(true);
    }

    JsonObject jsonObject = new JsonObject();
    jsonObject.addProperty("isKeyboardUp", true);
    EventBus.getDefault().post(jsonObject);
  }

  private void resetCardPosition() {
    hideKeyboard3();
    onKeyboardHidden();
  }

  private boolean isJamReady() {
    // Ready only when there is a title or draft text.
    if ((TextUtils.isEmpty(titleText) && !hasDraftText())) { //Draft or feed content
      if (circleId != null && circleId.length() > 0) {
        return !TextUtils.isEmpty(titleText);
      }
      return false;
    }
    return true;
  }

  private void postRefreshDjList() {
    JsonObject jsonObject = new JsonObject();
    jsonObject.addProperty("refreshDjList", true);
    EventBus.getDefault().post(jsonObject);
  }

  private void showBottomSheet() {

    if (spellCheckFactory != null) {
      spellCheckFactory.setSpellCorrected(false);
      spellCheckFactory.setGrammarCorrected(false);
      spellCheckFactory.dismissPopup();
    }
    disconnectBilling();
    selectedCampaignId = null;
    selectedCampaign = null;
    // The sheet is offered only to profiles with fewer than 10 jams. The selection is cleared
    // first either way.
    if (AppStorage.getOwnProfile() != null && AppStorage.getOwnProfile().getCountJams() < 10) {
      // setChallengeState is called right after, so showDjSheet must leave bottomSheet non-null.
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

  private void scheduleReset() {
    // Skips the work once the view binding is gone. Focus is requested after 200ms.
    if (binding != null) {
      updateToolboxLayout();
      binding.jamEditLine.postDelayed(this::focusJamInput, 200);
    }
  }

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

  private void setActiveCampaign(Campaign campaign) {
    selectedCampaign = campaign;
    boolean activeCampaignIsInList = false;
    for (Campaign campaignItem : campaigns2) {
      if (selectedCampaign != null && campaignItem.getId().equals(selectedCampaign.getId())) {
        activeCampaignIsInList = true;
      }
    }

    if (!activeCampaignIsInList) {
      campaigns2.add(0, selectedCampaign);
    }
  }

  private void transitionCard(boolean swipeDirectionLeft) {

    if (binding.jamCardSwipeTutorial.getVisibility() == View.VISIBLE) {
      binding.jamCardSwipeTutorial.e();
      binding.jamCardSwipeTutorial.setVisibility(View.GONE);
    }

    if (spellCheckFactory != null) {
      spellCheckFactory.disableMultiLine();
    }
    binding.sendButton.h(hasInputWarning);
    disposables.d();

    if (swipeDirectionLeft) {
      resetCardPosition();
    } else {
      showBottomSheet();
    }

    // The card is hidden and its alpha, position and rotation are reset to home before the
    // slide-in, so the animation starts from home.
    binding.parentJamCard.setVisibility(View.INVISIBLE);
    binding.parentJamCard.setAlpha(1);
    binding.parentJamCard.animate().alpha(1f);
    // Home is the position captured on the last DOWN or in updateCardLayout.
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
   * False for an empty id or no challenge.
   */
  private boolean isPaidChallengeId(final String campaignId) {
    if (TextUtils.isEmpty(campaignId) || challenge == null) {
      return false;
    }
    return campaignId.equals(challenge.getId()) && challenge.isChallengePaid();
  }

  private void onCampaignClick(Campaign campaign, String hyperlink, View view) {
    AnalyticsUtils.logReadingSeeHyperlink(campaign.getId(), "Jam Screen");
    if (!TextUtils.isEmpty(hyperlink)) {
      activity.openHyperlink(false, false, hyperlink);
    }
  }

  /**
   * The list is copied first, so the caller's list is never modified. The active campaign and then
   * the selected one are put in front before filtering.
   */
  private void populateChips(List<Campaign> campaigns) {

    campaigns2 = new ArrayList<>(campaigns);

    addActiveCampaignToList();

    if (selectedCampaign != null) {
      boolean selectedCampaignIsInList = false;
      for (Campaign campaign : campaigns2) {
        if (campaign.getId().equals(selectedCampaign.getId())) {
          selectedCampaignIsInList = true;
        }
      }

      if (!selectedCampaignIsInList) {
        campaigns2.add(0, selectedCampaign);
      }
    }

    binding.tagGroup.removeAllViews();
    List<Campaign> selectableCampaignList = new ArrayList<>();
    for (Campaign campaign : campaigns2) {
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

    // If filtering removes everything, the unfiltered list is kept so chips still appear.
    if (selectableCampaignList.size() > 0) {
      campaigns2 = selectableCampaignList;
    }

    // Only the first 10 campaigns get chips. This is the same cut-off that addActiveCampaignToList
    // checks against.
    List<Campaign> activeCampaigns =
        campaigns2.size() > 10 ? campaigns2.subList(0, 10) : campaigns2;
    for (Campaign campaign : activeCampaigns) {
      Chip chip = createFilterChip(campaign.getTitle());
      binding.tagGroup.addView(chip);
      chip.setOnCloseIconClickListener(v -> onLineClicked(v));
      if (isChallengeCampaign(campaign)) {
        chip =
            (Chip) binding.tagGroup.getChildAt(activeCampaigns.indexOf(campaign));
        chip.setChipBackgroundColor(ContextCompat.getColorStateList(activity, R.color.yellow_challenge));
        chip.postInvalidate();
        chip.setChecked(false);
      }
    }

    // The next card is shown only when there is no haiku, nothing is loading and there is no
    // draft.
    if (haiku == null && binding.shimmerViewContainer.getVisibility() != View.VISIBLE
        && !hasDraftText()) {
      showNextCard();
    }

    ObjectAnimator.ofFloat(binding.tagsList, "alpha", 0f, 1f).setDuration(300).start();

    Chip chip = createFilterChip(activity.getResources().getString(R.string.community_topics));
    binding.tagGroup.addView(chip);

    final Profile profile = AppStorage.getOwnProfile();
    // getOwnProfile is expected to be non-null here.
    final boolean isParticipatingCampaign = profile.getActiveCampaign() != null;
    // Level 2 qualifies below 3 active campaigns, level 3 below 6, level 4 below 10, and level 5
    // always. For example, level 3 with 5 campaigns qualifies, and with 6 it does not.
    final boolean isChampion2023 = (profile.getAdminLevel() == 2 && profile.getActiveCampaignCount() < 3)
        || (profile.getAdminLevel() == 3 && profile.getActiveCampaignCount() < 6) ||
        (profile.getAdminLevel() == 4 && profile.getActiveCampaignCount() < 10) ||
        profile.getAdminLevel() == 5;

    // Offer a chip for creating an own topic
    if (!KotlinUtils.Companion.isFirstWordWorldJam() && (!isParticipatingCampaign || isChampion2023)
        && !hasDraftText() && hasWrittenLinesToday()) {
      Chip chipNewCampaign = createFilterChip(activity.getResources().getString(R.string.your_topic));
      chipNewCampaign.setChipBackgroundColor(ContextCompat.getColorStateList(activity, R.color.light_blue));
      chipNewCampaign.setChipStrokeColor(ContextCompat.getColorStateList(activity, R.color.light_blue));
      chipNewCampaign.setTextColor(ContextCompat.getColorStateList(activity, R.color.white));
      chipNewCampaign.setChipIcon(ContextCompat.getDrawable(activity, R.drawable.ic_pencil_thick_white));
      chipNewCampaign.setChipIconSize(28);
      chipNewCampaign.setChipStartPadding(30);
      chipNewCampaign.setChipEndPadding(0);
      chipNewCampaign.setTextStartPadding(0);
      binding.tagGroup.addView(chipNewCampaign, 0);
    }

    // The community topics chip is the last child, because the own-topic chip is always inserted
    // at index 0.
    final int lastChildIndex = binding.tagGroup.getChildCount() - 1;
    chip = (Chip) binding.tagGroup.getChildAt(lastChildIndex);
    chip.setChipBackgroundColor(ContextCompat.getColorStateList(activity, R.color.black_80));
    chip.setTextColor(ContextCompat.getColor(activity, R.color.white));
    chip.postInvalidate();
    chip.setChecked(false);
    binding.tagGroup.invalidate();

    // The listener is attached after all chips are added.
    binding.tagGroup.setOnCheckedChangeListener((chipGroup, i) -> {
      onChipSelected(chipGroup, i);
    });
  }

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

      // Once the old card has slid out, the card is reset and a new one slides in from the side
      // matching the direction.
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

  private boolean isJamLocked() {
    Profile profile = AppStorage.getOwnProfile();

    // Both branches require a non-premium profile with a subscription or trial. Feed content alone
    // is enough. Without it, draft text is needed.
    return hasFeedContent() ? hasFeedContent() && (profile != null && !profile.isPremiumUser() && (hasSubscription || hasTrial))
        : hasDraftText() && (profile != null && !profile.isPremiumUser() && (hasSubscription || hasTrial));
  }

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

  private void updateCardLayout() {
    // Margin changes take effect only at the next layout, so this top is the pre-change position.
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
   * The two onboarding checks run first, on every MOVE event, even when a later check refuses the
   * drag. A diffx of exactly 0 skips both of them.
   */
  private boolean canDragCard(Float diffx) {
    if (diffx < 0 && !OnboardingUtils.instance.consumeLineThreeVariantFlag(isJamEnabled())) {
      return false;
    }

    if (diffx > 0 && !OnboardingUtils.instance.consumeDefaultOnboardingFlag(isJamEnabled())) {
      return false;
    }

    if (hasFeedContent() || profiles.size() > 0
        || binding.shimmerViewContainer.getVisibility() == View.VISIBLE) {
      return false;
    }

    // A negative diffx means the card is being pulled right of home. That is allowed only while
    // the left peeking card is shown.
    if (binding.leftEdgePeekingCard.getVisibility() == View.GONE && diffx < 0) {
      return false;
    }

    return OnboardingUtils.instance.isLineThreeVariantEnabled() ||
        OnboardingUtils.instance.isDefaultOnboardingEnabled();
  }

}
