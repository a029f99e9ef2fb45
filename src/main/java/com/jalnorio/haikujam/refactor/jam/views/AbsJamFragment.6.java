package com.jalnorio.haikujam.refactor.jam.views;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.databinding.FragmentJamBinding;
import com.jalnorio.haikujam.model.AppStorage;
import com.jalnorio.haikujam.refactor.billing.PaymentHandlingFragment;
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
import com.jalnorio.haikujam.utils.Base64Utils;
import com.jalnorio.haikujam.utils.OnboardingUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public abstract class AbsJamFragment extends PaymentHandlingFragment implements JamViewContract,
        SpellCheckAndProfaneFactory.OnSpellCheckAtachedListener, SpellCheckAndProfaneFactory.OnSendButtonStateChangeListener, HeaderFragmentCallback {

    public FragmentJamBinding binding;
    public Challenge challenge;
    public DJBottomSheetFragment bottomSheet;
    public ArrayList<Campaign> campaigns;
    public View challengeCard;
    public ObjectAnimator fadeAnimator;
    public JammingToolboxFragment jammingToolboxFragment;
    public String campaignTitle;
    public int haikuIndex, challengeIndex, selectedIndex;
    public Uri imageUri;
    public Campaign campaign;
    public List<Campaign> campaignList;
    public List<Campaign> campaigns2;
    public Long campaignId;
    public String campaignId2, authorName;
    public boolean dragStarted = false;
    public Float rotationAngle, swipeStartY, originalY, horizontalMargin;
    public Campaign selectedCampaign;
    Campaign pendingCampaign;
    String pendingText;
    boolean fontPremium;
    private final Target backgroundTarget;
    public View.OnTouchListener touchListener;
    private int requestCode = 57;
    public int currentIndex = 0;
    float deltaTouchY, deltaTouchX;
    // how much steeper than horizontal a drag may be and still move the card
    float directionRatio;
    float swipeOffset; // horizontal offset of the card on release
    long lastTapTime; // for calculating durations between start and end on swipe
    float touchDownY; // vertical offset of the card on release
    double scaleFactor; // for rotating the card item using calculations
    float dimAlpha; // multiplier applied to the card's rotation while it is swiped

    private void bindHaiku(Haiku haiku) {
        // Glide throws when a load starts for a destroyed activity, so binding stops here.
        if (activity != null && activity.isFinishingOrDestroyed()) {
            return;
        }
        boolean isGroup = haiku.getGroupId() != null && haiku.getGroupId().length() > 0;

        binding.hintText.setText(haiku.getTitle());
        // The haiku must have at least one line. Mode 3 also reads a second line.
        binding.ownerProfile.setProfile(activity, haiku.getLines()[0].getUserProfile(), isGroup, true, pendingText);
        setFavouriteIcon(binding.startIcon, haiku.getLines()[0].getUserProfile().getFavorited() == 1);
        binding.leftIcon.setVisibility(haiku.getLines()[0].getUserProfile().getIsOnline() == 1 ? View.VISIBLE : View.GONE);

        if (haiku.getCampaign() != null && !TextUtils.isEmpty(haiku.getCampaign().getChallengeId())) {
            binding.backButton.setVisibility(View.VISIBLE);
        }

        if (haiku.getBrandPartner() != null && !TextUtils.isEmpty(haiku.getBrandPartner().getBrandLogoThumb())) {
            binding.coverImage.setVisibility(View.VISIBLE);
            Glide.with(activity)
                    .load(haiku.getBrandPartner().getBrandLogoThumb())
                    .l()
                    .diskCacheStrategy(DiskCacheStrategy.c)
                    .h()
                    .into(binding.coverImage);
            setYMarginDp(8.0F);
        } else {
            binding.coverImage.setVisibility(View.GONE);
            setYMarginDp(20.0F);
        }
        // In mode 3 the second line's author is shown as sharer and the user as partner. Otherwise
        // the user is the sharer.
        if (selectedIndex == 3) {
            binding.partnerProfile.setProfile(activity, AppStorage.getOwnProfile(), false, false, pendingText);
            binding.sharerProfile.setProfile(activity, haiku.getLines()[1].getUserProfile(), isGroup, true, pendingText);
            setHighlighted(false);
            setFavouriteIcon(binding.rightIcon, haiku.getLines()[1].getUserProfile().getFavorited() == 1);
            binding.closeIcon.setVisibility(haiku.getLines()[0].getUserProfile().getIsOnline() == 1 ? View.VISIBLE : View.GONE);
            binding.clickableLabel.setMaxLines(2);
            binding.clickableLabel.setText("");
            //To load the text in the correct font
            JammingToolboxResponse.FontObject fontObjectt = findFontById(haiku);
            fitHaikuTextToView(binding.clickableLabel, haiku, fontObjectt);
        } else {
            binding.sharerProfile.setProfile(activity, AppStorage.getOwnProfile(), false, false, pendingText);
            setHighlighted(false);
            binding.rightIcon.setVisibility(View.GONE);
            binding.closeIcon.setVisibility(View.GONE);

            //To load the text in the correct font
            JammingToolboxResponse.FontObject fontObjectt = findFontById(haiku);
            fitHaikuTextToView(binding.clickableLabel, haiku, fontObjectt);
        }

        binding.clickableLabel.setPath("Jam Screen");

        // The background is chosen in this order: pattern, image URL, colour string, then the
        // white default. An unknown pattern name falls back to the peaches drawable.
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
                RequestBuilder c = Glide
                        .with(activity)
                        .g()
                        .e0(R.drawable.default_jam_bg);
                c.load(haiku.getImageUrl());
                ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) c.c())
                        .j(R.color.jam_bg_purple))
                        .k(R.color.jam_bg_purple))
                        .into(backgroundTarget);
            }
        } else if (haiku.getBackground() != null && !(haiku.getBackground().length() <= 0)) {
            // we get a 6letter hexadecimal as color
            if (haiku.getBackground().length() == 7) {
                // A colour string of any other length changes nothing, so the card keeps its
                // previous colour.
                applyHaikuStyle(haiku);
            }
        } else {
            binding.inputCard.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.white_card));
        }

        // campaignTitle is reset only when the haiku has no campaign.
        if (haiku.getCampaign() != null) {
            campaign = haiku.getCampaign();
        }else{
            campaign= null;
            campaignTitle= "";
        }

        // Mode 2 relies on bottomSheet being set whenever a challenge is present.
        if (selectedIndex == 2) {
            if (challenge != null) {
                if (isChallengeCampaign(haiku.getCampaign())) {
                    bottomSheet.setChallengeState(
                            isChallengePaidCampaign(haiku.getCampaign()),
                            challenge.getId(),
                            isWorldChallenge(challenge.getId(), challenge),
                            OnboardingUtils.Companion.isOnboardingActive(true),
                            false
                    );
                } else {
                    bottomSheet.setChallengeState(false, "", false, OnboardingUtils.Companion.isOnboardingActive(true), false);
                }
            }
        }

        Group group = haiku.getGroup();
        // A group with exactly two users passes this check but is not selected. Only groups of
        // three or more are.
        if (group != null && group.getId() != null && group.getId().length() > 0 && group.getUserCount() >= 2) {
            if (group.getUserCount() > 2) {
                bottomSheet.selectProfileOrGroup(null, group, 2);
            }
        }

        // Built once and restarted on every bind. It pulses alpha between 0.5 and 1 over one
        // second, reversing forever.
        if (fadeAnimator == null) {
            fadeAnimator = ObjectAnimator.ofFloat(binding.firstLineEdit, "alpha", 0.5f, 1f);
            fadeAnimator.setDuration(1000);
            fadeAnimator.setRepeatMode(ValueAnimator.REVERSE);
            fadeAnimator.setRepeatCount(ValueAnimator.INFINITE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Starting this animator cancels any other running animator on the same target and
                // property.
                fadeAnimator.setAutoCancel(true);
            }
        }
        fadeAnimator.start();

        // Focus is requested 200 ms later, after this bind has returned.
        new Handler().postDelayed(() -> focusFirstLine(), 200);

        applyHaikuFont(haiku);

        updateOnboardingCounter();

        updateSenderLabels(haiku);


    }

    private String getSuggestedHaikuId() {
        // Returns "" when either index is out of range or the campaign has no suggestions.
        if (campaigns.size() > challengeIndex && challengeIndex > -1 && campaigns.get(challengeIndex).getSuggestedHaikuIds() != null &&
                campaigns.get(challengeIndex).getSuggestedHaikuIds().size() > haikuIndex) {
            return campaigns.get(challengeIndex).getSuggestedHaikuIds().get(haikuIndex);
        }else
            return "";
    }

    private void refreshCampaignChips() {
        showCampaignChips( campaignList);
        // Clears every previous selection before the matching chip is reselected.
        for(Campaign campaign : campaigns2){
            if(campaign.isSelected()){
                campaign.setSelected(false);
            }
        }
        String selectedCampaignId = campaignId2;

        boolean prefillCampaign = selectedCampaignId != null && selectedCampaignId.length() > 0
                || selectedCampaign != null || pendingCampaign != null;
        if (prefillCampaign) {
            // When the first chip is the "your topic" chip, campaign chips sit one position later.
            // Example: the campaign at list index 2 is chip 3.
            boolean yourTopicFilled = binding.chipGroup.getChildAt(0) != null && ((Chip) binding.chipGroup.getChildAt(0)).getText().toString().equals(activity.getString(R.string.your_topic));
            int index = yourTopicFilled ? 1 : 0;
            for (Campaign campaign : campaigns2) {
                // A campaign matches if it equals any of the three sources. Each match selects its
                // chip.
                if (campaign.getId().equals(selectedCampaignId) || (selectedCampaign != null && campaign.getId().equals(selectedCampaign.getId())) || (pendingCampaign != null && campaign.getId().equals(pendingCampaign.id))) {
                    updateTagChips(campaigns2.indexOf(campaign) + index, binding.chipGroup, pendingCampaign == null, fontPremium);
                }
            }
        }
    }

    private Unit onEncodedImageReady(String img) {
        // Stores the encoded image before sendJam runs, so sending waits until encoding finishes.
        authorName = img;
        sendJam();
        return null;
    }

    private void showPremiumPromoCard() {
        challengeCard = LayoutInflater.from(activity).inflate(R.layout.premium_promo_jam_card, null, false);
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, 0);
        layoutParams.h = R.id.editable_jam_container_cl;
        layoutParams.q = R.id.editable_jam_container_cl;
        layoutParams.s = R.id.editable_jam_container_cl;
        layoutParams.k = R.id.editable_jam_container_cl;
        binding.contentLayout.addView(challengeCard, layoutParams);
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.d((ConstraintLayout) challengeCard.findViewById(R.id.constraint_parent));
        constraintSet.a((ConstraintLayout) challengeCard.findViewById(R.id.constraint_parent));
        // Fades in over 500 ms while the card scales up from 80% over 300 ms.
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
        // The promo card uses the same touch listener, so it can be swiped like a jam card.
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
        // Any value outside 1–4 keeps the initial title, subtitle and premium_fonts icon.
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
        // Copied into an effectively final local so the lambda can capture it.
        String finalSubTitle = subTitle;
        premiumButton.setOnClickListener(view3 -> logJamCardEvent(finalSubTitle, view3));
        // Saves when the card was last shown and marks it as shown at least once.
        AppStorage.setLongPref("LAST_PREMIUM_PROMO_JAM_CARD_SHOWN_TIME", System.currentTimeMillis());
        AppStorage.setBooleanPref("IS_PREMIUM_PROMO_JAM_CARD_SHOWN_FOR_FIRST_TIME", true);
    }

    private void updateFontPreviews() {
        JammingToolboxResponse.Data data = AppStorage.getJammingToolboxData();
        // Previews use the first font in the list. Nothing changes when the list is empty.
        if (data != null && data.getFontUrlList().size() > 0) {
            JammingToolboxResponse.FontObject font = data.getFontUrlList().get(0);
            applyFont(binding.titleEdit, font, false);
            applyFont(binding.hintText, font, false);
            applyFont(binding.firstLineEdit, font, false);
            applyFont(binding.secondLineEdit, font, false);
            applyFont(binding.thirdLineEdit, font, false);
        }
    }
    private void onJamTouch(View v, MotionEvent event) {
        // Masking drops the pointer index, so secondary-pointer actions match none of these cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                lastTapTime = System.currentTimeMillis();
                dragStarted = false;
                // Both offsets are measured from the position saved on ACTION_DOWN.
                swipeOffset = getCardView().getX() - horizontalMargin; // Calculate the offset
                touchDownY = getCardView().getY() - originalY; // Calculate the offset
                // && binds tighter than ||, so a horizontal offset over 2 px always ends as a
                // swipe, while a vertical one counts only if the press lasted more than 500 ms.
                if (Math.abs(swipeOffset) > 2.0f || Math.abs(touchDownY) > 2.0f && (lastTapTime > campaignId + 500L)) {
                    onCardSwipeEnd(campaignId, lastTapTime, swipeOffset, touchDownY);
                } else if ((lastTapTime - campaignId) < 150L) {
                    moveViewTo(v, event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_DOWN:
                dragStarted = false;
                // A card at left 0 keeps the previous horizontal margin instead of resetting it.
                if (getCardView().getLeft() != 0F)
                    horizontalMargin = Float.valueOf(getCardView().getLeft());
                originalY = Float.valueOf(getCardView().getTop());
                // The press time is kept in campaignId. ACTION_UP measures the press duration from
                // it.
                campaignId = System.currentTimeMillis();
                // Records where the finger grabbed the card, so the card keeps that grab point
                // while it moves. Example: raw X 300 on a card at X 40 stores 260, and a later raw
                // X of 350 puts the card at 90.
                rotationAngle = event.getRawX() - getCardView().getX();
                swipeStartY = event.getRawY() - getCardView().getY();
                break;
            case MotionEvent.ACTION_MOVE:
                publishZeroPosition();
                // The card's horizontal travel from its resting left edge. Example: raw X 350,
                // grab offset 260 and margin 40 give 50.
                deltaTouchX = event.getRawX() - (rotationAngle + horizontalMargin);
                // Left swipes are allowed only while input is enabled, and right swipes only in
                // challenge mode. Any other drag leaves the card in place.
                boolean editTextSwipe = deltaTouchX < 0 && isInputEnabled() || deltaTouchX > 0 && isChallengeMode();

                if (editTextSwipe) {
                    // currentIndex is the dead zone in pixels. At its initial 0, any horizontal
                    // move passes.
                    if (Math.abs(deltaTouchX) > currentIndex) {
                        deltaTouchY = event.getRawY() - (swipeStartY + originalY);
                        directionRatio = 1.3F;
                        // Ensure there's horizontal movement before calculating rotation
                        if ((Math.abs(deltaTouchX) > 0 || Math.abs(deltaTouchY) > 0) && Math.abs(deltaTouchX) >= Math.abs((deltaTouchY / directionRatio)) ||
                                dragStarted) {
                            // Only rightward travel past 2 px latches dragStarted. After that,
                            // steep moves keep dragging until the finger lifts.
                            if (deltaTouchX > 2.0) {
                                dragStarted = true;
                            }
                            // Pythagoras theorem is be used to calculate the magnitude of the total drag distance,
                            // which is then used to scale the rotation.
                            scaleFactor = Math.sqrt(Math.pow(deltaTouchX, 2) + Math.pow(deltaTouchY, 2));
                            // A zero duration makes the card follow the finger with no easing lag.
                            getCardView().animate()
                                    .x(event.getRawX() - rotationAngle)
                                    .y(event.getRawY() - swipeStartY)
                                    .setDuration(0)
                                    .start();
                            updateCardAlpha(Math.abs(deltaTouchX)); // handle fading
                            // Rotation grows with drag distance relative to card height, and its
                            // sign follows the horizontal direction.
                            getCardView().setRotation((float) ((scaleFactor / getCardView().getHeight()) *
                                    Math.signum(deltaTouchX) * dimAlpha * calculateSwipeAngle(deltaTouchY, deltaTouchX)));
                        }
                    }
                }
                break;
        }
    }
    private void onCampaignClicked(Campaign campaign, String text, View view) {
        AnalyticsUtils.logReadingSeeHyperlink(campaign.getId(), "Jam Screen");
        // The click is always logged, but the feed opens only for non-empty text.
        if (!TextUtils.isEmpty(text)) {
            activity.openCampaignFeed(false, false, text);
        }
    }
    private boolean hasCurrentTopic() {
        // True only for a non-null, non-empty id.
        return getCircleId() != null && !getCircleId().equals("") && getCircleId().length() > 0;
    }
    private void onProfileClicked(Campaign campaign, Profile profile, Profile senderProfile, String groupId, View view) {
        // Analytics record profile's id, while the opened profile belongs to senderProfile.
        AnalyticsUtils.logCampaignViewSuggestor(campaign, false, profile.getUserId());
        activity.openProfile(false, false, senderProfile.getUserId(), null, groupId);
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
    private void onChipViewClicked(View view) {
        // The index counts every chip in the group, including a leading "your topic" chip.
        onTagSelected(binding.chipGroup.indexOfChild(view));
    }

    private void onChipGroupSelected(ChipGroup chipGroup, int i) {
        onTagSelected(i);
    }
    private void encodeImageAndSend() {
        if (imageUri != null) {
            Base64Utils.Companion.retrieveBase64FromUriAsync(activity, imageUri, 720, 720, img -> onEncodedImageReady(img));
        } else {
            // Without an image, the jam is sent at once.
            sendJam();
        }
    }
    private void animateInFromRight() {
        final Animation animation = AnimationUtils.loadAnimation(this.getBaseActivity(), R.anim.anim_slide_x_in_right);
        this.getCardView2().startAnimation(animation);
    }
}
