package com.jalnorio.haikujam.refactor.jam.views;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.databinding.FragmentJamBinding;
import com.jalnorio.haikujam.model.AppStorage;
import com.jalnorio.haikujam.refactor.billing.PaymentHandlingFragment;
import com.jalnorio.haikujam.refactor.jam.contracts.HeaderFragmentCallback;
import com.jalnorio.haikujam.refactor.jam.contracts.JamViewContract;
import com.jalnorio.haikujam.refactor.modelresponse.Campaign;
import com.jalnorio.haikujam.refactor.modelresponse.Challenge;
import com.jalnorio.haikujam.refactor.modelresponse.Haiku;
import com.jalnorio.haikujam.refactor.modelresponse.JammingToolboxResponse;
import com.jalnorio.haikujam.refactor.spellcheck.views.SpellCheckAndProfaneFactory;
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils;
import com.jalnorio.haikujam.refactor.utils.ViewUtils;
import com.jalnorio.haikujam.utils.KotlinUtils;
import com.jalnorio.haikujam.utils.OnboardingUtils;
import com.jalnorio.haikujam.utils.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observer;
import rx.subjects.PublishSubject;

/**
 * Base fragment for the jam editor. It wires touch and swipe handling, the jamming toolbox
 * callbacks, the challenge countdown and the delayed onboarding hint.
 */
public abstract class AbsJamFragment extends PaymentHandlingFragment implements JamViewContract,
        SpellCheckAndProfaneFactory.OnSpellCheckAtachedListener, SpellCheckAndProfaneFactory.OnSendButtonStateChangeListener, HeaderFragmentCallback {

    public FragmentJamBinding binding;
    private PublishSubject<Integer> focusSubject;
    private Observer<Integer> focusObserver;
    public SpellCheckAndProfaneFactory spellCheckFactory;
    public View contentView;
    public JammingToolboxFragment jammingToolboxFragment;
    private View.OnTouchListener cardSwipeTouchListener;
    public View.OnTouchListener touchListener;
    public String backgroundColor2, accentColor;
    public String backgroundImageTag;
    public Long campaignId;
    public ArrayList<Campaign> campaigns;
    public List<Campaign> campaigns2;
    public Challenge challenge;
    public CountDownTimer challengeTimer;
    public String authorName;
    public JammingToolboxResponse.FontObject font;
    public InputFilter[] titleFilters, firstLineFilters, nameFilters;
    public String campaignTitle, hashtag;
    public Uri imageUri;
    public Haiku haiku;
    public int keyboardHeight, selectedIndex;
    public int jamOrder;
    public String backgroundKey;
    public DJBottomSheetFragment bottomSheet;
    public boolean isPremium;
    private boolean hasCustomBackground;
    //handler and runnable for onboarding
    private Handler handler;
    private Runnable onboardingRunnable;
    public View challengeCard;
    private TextWatcher bodyWatcher;
    private boolean isAttached;

    public int[] backgroundColors;

    private void publishZeroPosition() {
        focusSubject.onNext(0);
    }

    /**
     * The layout params are set back on the view so the new dp-to-px value takes effect.
     */
    private void setYMarginDp(float dp) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) binding.hintText.getLayoutParams();
        params.u = Util.convertDpToPx(activity, dp);
        binding.hintText.setLayoutParams(params);
    }

    private int contentWidth;

    public boolean dragStarted = false;
    float swipeOffset;
    boolean isSwiping;
    private int requestCode = 57;

    private CardView getCardView() {
        return binding.inputCard;
    }

    // Moves the card along an arc off the screen and fades it, then reports the swipe direction
    private void animateCardSwing(Float progress, Float aFloat, Float initialRotate) {
        Runnable r = () -> handleSwipeResult(aFloat);
        // d is half of 1.5 screen heights minus the absolute initial rotation. With a 2000 px
        // display and initialRotate 100, d = (3000 - 100) / 2 = 1450, so the card travels up to
        // 1450 px and the animation lasts about 483 ms. The constant 0.017453292519943295 converts
        // degrees to radians.
        float d = (float) ((ViewUtils.getDisplaySize(activity).y * 1.5 - Math.abs(initialRotate)) / 2d);
        // x moves by 2d·sin(3·progress°), mirrored by the signs of progress and aFloat, so a zero
        // progress leaves x unchanged. y moves by d·cos(4·progress°), so progress 0 drops the card
        // straight down by d.
        getCardView().animate()
                .x((float) (getCardView().getX() + Math.signum(progress) * Math.signum(aFloat) * 2 * d * Math.sin(progress * 0.017453292519943295 * 3.0)))
                .y((float) (getCardView().getY() + d * Math.cos(progress * 0.017453292519943295 * 4.0)))
                .alphaBy(-0.6f)
                .setDuration((long) Math.abs(d / 3f))
                .withEndAction(r)
                .start();
    }

    /**
     * The overlay shows only while the keyboard is hidden, there is no haiku, submitting is off,
     * the first line is empty and the shimmer is not visible.
     */
    private void updateBottomPanel() {
        if (!activity.isKeyboardVisible && haiku == null && !canSubmit && binding.firstLineEdit.getText().toString().length() == 0 && binding.shimmerLayout.getVisibility() != View.VISIBLE) {
            setOverlayVisible(true);
        } else {
            setOverlayVisible(false);
        }
        // The bottom container wraps its content only when the scroll view is taller than 75 px,
        // campaigns2 is non-empty, and the scroll view is shorter than half the card minus 36 dp.
        // For a 1200 px card at density 3 that limit is 600 - 108 = 492 px. Otherwise the
        // container is fixed at half the card height.
        if (binding.scrollView.getHeight() > 75 && campaigns2.size() > 0 && binding.scrollView.getHeight() < binding.inputCard.getHeight() / 2 - Util.dpToPx(activity, 36)) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) binding.bottomContainer.getLayoutParams();
            params.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
            binding.bottomContainer.setLayoutParams(params);
        } else {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) binding.bottomContainer.getLayoutParams();
            params.R_2 = 1;
            params.height = binding.inputCard.getHeight() / 2;
            binding.bottomContainer.setLayoutParams(params);
        }
    }

    /**
     * The keyboard height is stored on every change, but the views are rebuilt only while the
     * keyboard is visible.
     */
    private void registerKeyboardListener() {
        KotlinUtils.INSTANCE.observeKeyboardHeight(getBaseActivity(), new KotlinUtils.OnKeyboardHeightChanged() {
            @Override
            public void onKeyboardHeightChanged(int height) {
                keyboardHeight = height;
                if (activity.isKeyboardVisible) {
                    initializeViews();
                }
            }
        });
    }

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
        // The scroll view gets the card swipe listener instead of the shared touch listener, so
        // drags there can move the card.
        binding.scrollView.setOnTouchListener(cardSwipeTouchListener);
    }

    /**
     * Input is unlocked before any focus request, and focus is restored only when asked for and a
     * content view is known.
     */
    private void hideBottomSheet(boolean focus) {
        binding.imageFrame.setVisibility(View.GONE);
        bottomSheet.stopWorldAnimation();
        setInputLocked(false);
        if (focus && contentView != null)
            handleFocusRequest(contentView);
    }

    public boolean isPaymentRequired2;

    /**
     * When less than five minutes remain, including when the competition has already ended, the
     * first call asks for confirmation and sets isPaymentRequired2. Later calls skip the dialog
     * and go straight to the payment options. This class only ever sets the flag to true.
     */
    private void warnIfChallengeEnding(Challenge challenge) {
        long timeLeftMillis = challenge.getCampaign().getCompetitionEndTime() - System.currentTimeMillis();
        if (timeLeftMillis < TimeUnit.MINUTES.toMillis(5)) {
            if (!isPaymentRequired2) {
                activity.showConfirmDialog(R.string.paid_challenge_few_min_remaining_warning, (dialog, which) -> onChallengeConfirmed(challenge, dialog, which));
                isPaymentRequired2 = true;
            } else {
                showPaymentOptions(challenge);
            }
        } else {
            showPaymentOptions(challenge);
        }
    }

    private void setupJammingToolbox() {
        jammingToolboxFragment = JammingToolboxFragment.newInstance("JamScreen", new JammingToolboxFragment.OnJammingToolboxInteractionListener() {
            @Override
            public void onImageSelected(Uri uri, int jamOrder) {

                // Background selections are ignored while the activity is loading. The font and
                // colour callbacks have no such check.
                if (activity != null && activity.isLoading()) {
                    return;
                }
                hasCustomBackground = false;
                backgroundKey = "";
                imageUri = uri;
                Glide.with(activity).clear(binding.menuIcon);

                ((RequestBuilder) Glide.with(activity)
                        .load(imageUri)
                        .c())
                        .into(binding.menuIcon);
                resetBackground();
                applyTagCount(binding.chipGroup.getChildCount() - 1, true);
                if (shouldShowUpgradeHint()) {
                    binding.submitButton.showLocked(true, isPremium);
                } else {
                    binding.submitButton.showUnlocked(isPremium);
                }
                // 1 is logged as the camera and 2 as the gallery. The other background callbacks
                // reset jamOrder to -1.
                AbsJamFragment.this.jamOrder = jamOrder;
                if (jamOrder == 1) {
                    AnalyticsUtils.logJammingSelectTool("Camera", "Yes");

                } else if (jamOrder == 2) {
                    AnalyticsUtils.logJammingSelectTool("Photo Gallery", "Yes");
                }
            }

            @Override
            public void onToolboxClosed(boolean hadChanges) {
                showKeyboardFor(binding.firstLineEdit);

            }

            @Override
            public void onImageUrlSelected(String url) {
                if (activity != null && activity.isLoading()) {
                    return;
                }
                hasCustomBackground = false;
                jamOrder = -1;
                if (shouldShowUpgradeHint()) {
                    binding.submitButton.showLocked(true, isPremium);
                } else {
                    binding.submitButton.showUnlocked(isPremium);
                }
                backgroundKey = url;
                imageUri = Uri.parse(url);
                Glide.with(activity).clear(binding.menuIcon);

                RequestBuilder<Bitmap> glideUrlRequestBuilder = Glide.with(activity).asBitmap();
                glideUrlRequestBuilder.load(url);
                ((RequestBuilder) glideUrlRequestBuilder
                        .c())
                        .into(new CustomTarget<Bitmap>() {
                                 @Override
                                 public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                     // Every other background choice sets backgroundKey to "", so
                                     // a bitmap that finishes loading after the user has switched
                                     // to a device image, pattern or solid colour is dropped
                                     // instead of overwriting the new background.
                                     if (!TextUtils.isEmpty(backgroundKey)) {
                                         binding.menuIcon.setImageBitmap(resource);
                                         // The value returned by saving the bitmap is kept in
                                         // authorName. A solid colour selection clears it to null.
                                         authorName = Util.saveBitmap(activity, resource);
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


            @Override
            public void onPatternSelected(String url, String hashtag2, boolean isTag, boolean isRedBackground) {
                if (activity != null && activity.isLoading()) {
                    return;
                }
                // The custom background flag is set only for a pattern that is a tag and is also
                // flagged red.
                hasCustomBackground = isRedBackground && isTag;
                backgroundKey = "";
                jamOrder = -1;
                if (shouldShowUpgradeHint()) {
                    binding.submitButton.showLocked(true, isPremium);
                } else {
                    binding.submitButton.showUnlocked(isPremium);
                }
                if (isTag) {
                    backgroundImageTag = url;
                    hashtag = hashtag2;
                    Glide.with(activity).clear(binding.menuIcon);

                    ((RequestBuilder) Glide.with(activity)
                            .load(url)
                            .c())
                            .into(binding.menuIcon);
                    binding.menuIcon.clearColorFilter();
                    binding.menuIcon.setTag(R.id.haiku_background, null);
                    applyWhiteTheme();
                    applyTagCount(binding.chipGroup.getChildCount() - 1, true);
                    AnalyticsUtils.logJammingSelectTool("Pattern", hashtag2);
                } else {
                    backgroundImageTag = "";
                    hashtag = "";
                    if (shouldShowUpgradeHint()) {
                        binding.submitButton.showLocked(true, isPremium);
                    } else {
                        binding.submitButton.showUnlocked(isPremium);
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

            @Override
            public void onFontSelected(final JammingToolboxResponse.FontObject font, boolean justSelected) {
                // isAttached is true only for a font that was just selected and has isPremium()
                // equal to 1.
                AbsJamFragment.this.isAttached=justSelected&&font!=null&&font.isPremium()==1;
                if (shouldShowUpgradeHint()) {
                    binding.submitButton.showLocked(true, isPremium);
                } else {
                    binding.submitButton.showUnlocked(isPremium);
                }
                // Only "sacramento", matched case-insensitively, gets the large text sizes and the
                // font preview update. Every other font gets the small sizes.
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

            @Override
            public void onColorSelected(String color, boolean justSelected) {
                // Deselecting clears accentColor but leaves the current text colours as they are.
                // Color.parseColor throws for a string it cannot parse.
                if (justSelected) {
                    accentColor = color;
                    setAllTextColors(Color.parseColor(color));
                    AnalyticsUtils.logJammingSelectTool("Font Color", color);
                } else {
                    accentColor = "";
                }
            }

            @Override
            public void onSolidColorSelected(String color, boolean justSelected) {
                if (activity != null && activity.isLoading()) {
                    return;
                }
                hasCustomBackground = false;
                backgroundKey = "";
                jamOrder = -1;
                if (shouldShowUpgradeHint()) {
                    binding.submitButton.showLocked(true, isPremium);
                } else {
                    binding.submitButton.showUnlocked(isPremium);
                }
                Glide.with(activity).clear(binding.menuIcon);
                binding.menuIcon.setImageResource(0);
                binding.menuIcon.setBackgroundColor(0);
                backgroundImageTag = "";
                hashtag = "";
                authorName = null;
                if (justSelected) {
                    backgroundColor2 = color;
                    binding.menuIcon.setBackgroundColor(Color.parseColor(color));
                    // The colour counts as red only when it matches, ignoring case, the hex form
                    // of one of the three red colour resources. That match is recorded as the
                    // "RedBackground" tag on the image view.
                    if (color.equalsIgnoreCase(colorToHex(R.color.jam_bg_red)) || color.equalsIgnoreCase(colorToHex(R.color.red_color_varient)) || color.equalsIgnoreCase(colorToHex(R.color.red_color_varient3))) {
                        binding.menuIcon.setTag(R.id.haiku_background, "RedBackground");
                    } else {
                        binding.menuIcon.setTag(R.id.haiku_background, null);
                    }

                    applyWhiteTheme();
                    AnalyticsUtils.logJammingSelectTool("Background Colour", color);

                } else {
                    // Deselecting clears the stored colour and the image view background, then
                    // restores the completed jam colours.
                    backgroundColor2 = "";
                    binding.menuIcon.setImageResource(0);
                    binding.menuIcon.setBackgroundColor(0);
                    applyCompletedJamColors();
                }
                // Unlike the other callbacks, which always pass true, this one passes
                // justSelected, so deselecting a colour is reported as well.
                applyTagCount(binding.chipGroup.getChildCount() - 1, justSelected);
            }
        });
        // The listener is always created, but the toolbox fragment is only placed into the layout
        // when the binding exists.
        if (binding != null) {
            FragmentTransaction transaction = getChildFragmentManager().a();
            transaction.r(getContentLayoutId(), jammingToolboxFragment, jammingToolboxFragment.tag);
            transaction.j();
        }
    }


    public boolean canSubmit;

    /**
     * Schedules resetIfEmptyAndHidden 150000 ms (2.5 minutes) ahead, but only after onboarding is
     * complete and for a user with more than 5 jams. Any pending run is removed first, so at most
     * one stays queued. The handler and runnable are reused across calls.
     */
    private void scheduleOnboardingHint() {

        if (OnboardingUtils.instance.isOnboardingComplete(true)) {
            if (AppStorage.getCurrentUser() != null) {
                if (AppStorage.getCurrentUser().getCountJams() > 5) {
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

    private void handleSwipeResult(Float aFloat) {
        animateCardReturn(aFloat > 0, true);
    }

    /**
     * Touches are always forwarded to onJamTouch first. Returning false lets the title and the
     * three line edits handle their own touches while the keyboard is up. Every other case
     * consumes the event.
     */
    private boolean onEditFieldTouch(View view, MotionEvent event) {
        onJamTouch(view, event);
        return
                !(view.getId() == R.id.jam_edit_line_et
                        || view.getId() == R.id.new_jam_title_et
                        || view.getId() == R.id.jam_edit_line_et_2
                        || view.getId() == R.id.jam_edit_line_et_3)
                        || !activity.isKeyboardVisible;
    }

    /**
     * Counts down to the competition end once the challenge has started, otherwise to the voting
     * end. It updates the challenge card text every second, so challengeCard must already be set
     * before this is called.
     */
    private void startChallengeTimer(Challenge challenge) {
        long timeInMillis = challenge.isChallengeStarted() ?
                challenge.getCampaign().getCompetitionEndTime() - System.currentTimeMillis() :
                challenge.getVotingEndTime() - System.currentTimeMillis();
        challengeTimer = new CountDownTimer(timeInMillis, 1000) {

            public void onTick(long millisUntilFinished) {
                String timerDisplay = Util.formatTimeLeft(activity, millisUntilFinished);
                ((TextView) challengeCard.findViewById(R.id.paid_challenge_timer_tv)).setText(String.format("Ends in %s", timerDisplay));
            }

            public void onFinish() {
            }

        };
        challengeTimer.start();
    }

    /**
     * Forwards the touch, then returns false so the view's own handling still runs.
     */
    private boolean onTouchIgnored(View view, MotionEvent event) {
        onJamTouch(view, event);
        return false;
    }

}
