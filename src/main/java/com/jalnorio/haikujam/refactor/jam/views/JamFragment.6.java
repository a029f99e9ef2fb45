package com.jalnorio.haikujam.refactor.jam.views;

import android.animation.Animator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.databinding.FragmentJamLegacyBinding;
import com.jalnorio.haikujam.model.AppStorage;
import com.jalnorio.haikujam.refactor.billing.PaymentHandlingFragment;
import com.jalnorio.haikujam.refactor.customviews.UserProfileView;
import com.jalnorio.haikujam.refactor.jam.contracts.HeaderFragmentCallback;
import com.jalnorio.haikujam.refactor.jam.contracts.JamViewContract;
import com.jalnorio.haikujam.refactor.jam.presenters.JamPresenter;
import com.jalnorio.haikujam.refactor.modelresponse.Campaign;
import com.jalnorio.haikujam.refactor.modelresponse.HaikuLine;
import com.jalnorio.haikujam.refactor.modelresponse.Line;
import com.jalnorio.haikujam.refactor.modelresponse.Profile;
import com.jalnorio.haikujam.refactor.spellcheck.views.SpellCheckAndProfaneFactory;
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils;
import com.jalnorio.haikujam.refactor.utils.ViewUtils;
import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class JamFragment extends PaymentHandlingFragment implements JamViewContract, SpellCheckAndProfaneFactory.OnSpellCheckAtachedListener, SpellCheckAndProfaneFactory.OnSendButtonStateChangeListener, HeaderFragmentCallback {

    private Uri imageUri;
    private Campaign selectedCampaign;

    private FragmentJamLegacyBinding binding;

    private JamPresenter presenter4;
    private DJBottomSheetFragment bottomSheet;
    private String jamTitle;
    private String campaignImageUrl;
    private View.OnTouchListener touchListener2;

    private boolean isSending2;
    private boolean isEditMode;
    ArrayList<String> tags = new ArrayList<>();
    private List<Campaign> campaigns2 = new ArrayList<>();
    private ArrayList<Profile> profiles = new ArrayList<>();

    private CompositeDisposable disposables = new CompositeDisposable();
    private CompositeDisposable disposables2 = new CompositeDisposable();

    private String backgroundImageUrl = null;
    private String backgroundColor = "";
    private String jamText = "";
    private String photoPath = "";
    private String photoUrl = "";
    private int jamMode = 1;
    private Float animationAngle;
    private int bottomInset;
    private String analyticsTag;
    private boolean isActive;

    private TextView.OnEditorActionListener editorActionListener;

    /**
     * The bottom sheet is hidden before loading. The jam count is 0 when no own profile is stored.
     */
    private void submitJam(final String line1, final String line2, final String line3) {
        setBottomSheetVisible(false);
        Profile profile = AppStorage.getOwnProfile();
        int profileCount = 0;
        if (profile != null) {
            profileCount = profile.getCountJams();
        }
        presenter4.loadJam(line1, line2, line3, profileCount);
    }

    private void applyCampaignSelection(int newChipId, @NonNull ChipGroup chipGroup) {
        boolean flag = false;
        boolean pendingJamTitle = false;
        int offsetVal = 0;
        Chip chip = (Chip) binding.tagGroup.getChildAt(0);
        // When the first chip is the "your topic" chip, chip positions run one ahead of
        // campaigns2. The selection test therefore compares index with newChipId minus this
        // offset. For example, with that chip present, newChipId 3 selects campaign index 2.
        if (binding.tagGroup.getChildAt(0) != null && chip.getText().toString().equals(activity.getString(R.string.your_topic))) {
            offsetVal = 1;
        }
        // For the tagGroup the last child is left out of the loop, so a group of 6 chips gives 5
        // passes. The size check below also skips chips that have no campaign behind them.
        int childLimit = (chipGroup.getId() == R.id.tagGroup) ? chipGroup.getChildCount() - 1 : chipGroup.getChildCount();
        for (int index = 0; index < childLimit; index++) {
            if ((campaigns2.size() > index)) {
                Campaign campaign = campaigns2.get(index);
                String imageUrl = "";
                // Tapping the chip of the campaign that is already selected lands here rather than
                // in the selection branch. That deselects it, so a chip tap toggles its campaign
                // off.
                if (campaign.isSelected()) {
                    campaign.setSelected(false);
                    // The card is reset to its plain style at most once per call. The reset is
                    // also skipped when the new campaign was already applied earlier in the loop,
                    // so it cannot overwrite that campaign's styling.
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
                        applyCompletedStyle();
                        binding.hyperLinkTextWhiteCard.setVisibility(View.GONE);
                        setAppBackground(AppStorage.getAppBackground());
                        // The activity's copy of the background is kept in step with the stored
                        // one.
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
                    AnalyticsUtils.logJammingSelectCampaign(campaign.getId(), campaign.getTitle(), campaign, isDirectJam(), true, false);
                    String linkText;
                    String campaignDescription = campaign.getDescription();
                    // An empty or missing description falls back to the default first-line hint.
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
                    resetBackgroundTint();
                    closeJammingToolbox();
                    binding.jamEditLine.setVisibility(View.VISIBLE);
                    binding.jamEditLine.setHint(campaignDescription);
                    binding.jamEditLine.setMaxLines(5);
                    binding.jamEditLine.setSingleLine(false);
                    final ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) binding.jamEditLine.getLayoutParams();
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    binding.jamEditLine.setLayoutParams(layoutParams);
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
                        // With no link text, a "by" credit is shown instead. This happens when the
                        // campaign has a suggested user or is the user's own active campaign, and
                        // the credit falls back to the user's own profile.
                        Campaign activeCampaign = AppStorage.getOwnProfile().getActiveCampaign();
                        if (backgroundLink.getSuggestedUser() != null || (activeCampaign != null && backgroundLink.getId().equals(activeCampaign.getId()))) {
                            binding.hyperLinkTextWhiteCard.setVisibility(View.VISIBLE);
                            Profile profile = backgroundLink.getSuggestedUser();
                            if (profile == null) {
                                profile = AppStorage.getOwnProfile();
                            } else if (!isDirectJam()) {
                                profile.getUserId().equals(AppStorage.getUserId());
                            }
                            String userHandle = profile.getUserHandle();
                            String pendingString = String.format(activity.getResources().getString(R.string.by), userHandle);
                            SpannableString suggestedSpannable = new SpannableString(pendingString);
                            // The underline covers the last handle-length-plus-one characters. For
                            // a 12-character string and a 4-character handle it spans 7 to 12.
                            // This only lines up when the formatted string ends with the handle.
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
                    if (backgroundLink.hasImages()) {
                        binding.hyperLinkTextWhiteCard.setTextColor(-1);
                        // A random image from the campaign is picked on each selection.
                        // campaignImageUrl records which one was shown.
                        imageUrl = (String) backgroundLink.getImages().get(new Random().nextInt(backgroundLink.images.size()));
                        if (activity != null && !activity.isDestroyedOrFinishing()) {
                            // The image is requested at 720x1280 regardless of the view size.
                            Glide.with(activity).asBitmap().load(imageUrl).a1(0.1f).c().override(720, 1280).into(new CustomTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    // The bitmap arrives asynchronously, so the activity is
                                    // checked again before touching views.
                                    if (activity != null && !activity.isDestroyedOrFinishing()) {
                                        backgroundImageUrl = null;
                                        analyticsTag = "";
                                        binding.haikuBackground.setImageBitmap(resource);
                                        binding.inspireText.setTextColor(-1);
                                    }
                                }

                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {
                                }
                            });
                        }
                        // flag is set only for campaigns with an image or colour background, and
                        // it stays set for the rest of the loop.
                        flag = true;
                    } else if (backgroundLink.getColor() == null || backgroundLink.getColor().length() <= 0) {
                        setButtonTextColor(ContextCompat.getColor(activity, R.color.black_33));
                        tintBackground(true, R.color.black_33);
                        binding.hyperLinkTextWhiteCard.setTextColor(ContextCompat.getColor(activity, R.color.black_33));
                        resetAndRefresh();
                        binding.inspireText.setTextColor(ContextCompat.getColor(activity, R.color.gray_33));
                        backgroundColor = "";
                    } else {
                        binding.hyperLinkTextWhiteCard.setTextColor(-1);
                        backgroundColor = backgroundLink.getColor();
                        resetHaikuBackground();
                        backgroundImageUrl = null;
                        analyticsTag = "";
                        // Color.parseColor throws IllegalArgumentException on a string it cannot
                        // parse. A campaign colour must therefore be a valid colour string.
                        binding.haikuBackground.setBackgroundColor(Color.parseColor(backgroundLink.getColor()));
                        // Only the two red colours get the "RedBackground" tag under this key. Any
                        // other colour clears the tag, just as resetBackgroundTint does.
                        if (Color.parseColor(backgroundLink.getColor()) != ContextCompat.getColor(activity, R.color.jam_bg_red) && ContextCompat.getColor(activity, R.color.red_color_varient) != Color.parseColor(backgroundLink.getColor())) {
                            binding.haikuBackground.setTag(R.id.haiku_background, null);
                        } else {
                            binding.haikuBackground.setTag(R.id.haiku_background, "RedBackground");
                        }
                        binding.inspireText.setTextColor(-1);
                        flag = true;
                    }
                    selectedCampaign = backgroundLink;
                    campaignImageUrl = imageUrl;
                    backgroundLink.setSelected(true);
                    binding.brandLogoIcon.setImageResource(0);
                    if (backgroundLink.getBrand() != null && !TextUtils.isEmpty(backgroundLink.getBrand().getBrandLogoThumb())) {
                        binding.brandLogoIcon.setVisibility(View.VISIBLE);
                        // A brand logo takes the start of the title row, so the title bias drops
                        // from 20 to 8.
                        Glide.with(activity).asBitmap().load(backgroundLink.getBrand().getBrandLogoThumb()).a1(0.2f).l().diskCacheStrategy(DiskCacheStrategy.c).h().into(binding.brandLogoIcon);
                        setTitleHorizontalBias(8.0f);
                    } else {
                        binding.brandLogoIcon.setVisibility(View.GONE);
                        setTitleHorizontalBias(20.0f);
                    }
                    if (!isFromChallenges()) {
                        // The sheet is created lazily. The next line relies on showDjSheet having
                        // assigned bottomSheet.
                        if (bottomSheet == null) {
                            showDjSheet();
                        }
                        bottomSheet.setChallengeState(isPaidChallengeCampaign(backgroundLink), backgroundLink.getChallengeId(), isWorldChallenge(backgroundLink.getChallengeId()), false, false);
                    }
                    pendingJamTitle = true;
                }
            }
            // This runs on every pass of the loop. The chips are recoloured with flag as it stands
            // after each campaign, and the last pass decides the final state.
            updateChipColors(childLimit, flag);
            chipGroup.invalidate();
        }
    }

    private void openProfileImage(@NonNull UserProfileView imageView) {
        activity.isKeyboardVisible = false;
        activity.openFullScreenImage(imageView.avatar, imageView, "profileImage", "Jam Screen", false);
    }

    /**
     * A direct jam takes precedence over the challenges screen for analytics naming.
     */
    private String getAnalyticsScreenName() {
        if (isDirectJam()) {
            return "Direct Jam";
        }
        if (isFromChallenges()) {
            return "Challenges Screen";
        }
        return "Home";
    }

    /**
     * Next moves focus from the title to the line field. The custom action closes the keyboard if
     * it is open, otherwise it goes back. Other actions return false and get default handling.
     */
    private boolean onLineEditorAction(TextView textView, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            binding.jamEditLine.requestFocus();
            return true;
        } else if (actionId == 505) {
            // custom IME action id
            if (activity.isKeyboardVisible) {
                hideKeyboard3();
                onKeyboardHidden();
            } else {
                activity.onBackPressed();
            }
            return true;
        } else {
            return false;
        }
    }

    private void setPendingRefresh() {
        activity.refreshPending = true;
        showSuggestedCampaigns();
    }

    private void resetBackgroundTint() {
        // translucent black overlay over the background image
        binding.haikuBackground.setColorFilter(1711276032);
        // This clears any red-background tag so the old state is not carried over to the next
        // background.
        binding.haikuBackground.setTag(R.id.haiku_background, null);
        applyLightTheme();
    }

    private Line toLine(HaikuLine haikuLine) {
        return new Line(haikuLine.getLine(), haikuLine.getUserId(), Long.valueOf(haikuLine.getAddedTime()));
    }

    private File getSavedPhotoFile() {
        // This reads the path stored by launchCameraCapture and is empty when none was saved. The
        // File is returned without any existence check.
        photoPath = activity.getSharedPreferences("photoUrlThumb", 0).getString("photoUrlThumb", "");
        photoUrl = "";
        File savedPhoto = new File(photoPath);
        ViewUtils.scanMediaFile(activity, photoPath);
        return savedPhoto;
    }

    private void playPaperPlaneAnimation() {
        // The animation is only added while the fragment is resumed and its view binding exists.
        if (isResumed() && binding != null && binding.rootLayout != null) {
            final ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.h = R.id.banner_fragment_layout;
            params.q = 0;
            params.s = 0;
            params.k = R.id.banner_fragment_layout;
            LottieAnimationView planeAnimation = new LottieAnimationView(activity);
            planeAnimation.setLayoutParams(params);
            // Index 0 puts the plane beneath all other children of the root layout.
            binding.rootLayout.addView(planeAnimation, 0);
            final int[] planesArr = new int[]{R.raw.flying_paper_plane_1, R.raw.flying_paper_plane_2, R.raw.flying_paper_plane_3};
            planeAnimation.setAnimation(planesArr[new Random().nextInt(planesArr.length)]);
            planeAnimation.l();
            planeAnimation.c(new Animator.AnimatorListener() {
                // Both end overloads remove the plane, so it is removed whichever one the animator
                // calls.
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

    private void launchCameraCapture() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            File photoFile = null;
            try {
                // The file name carries a timestamp, and createTempFile adds random digits before
                // ".jpg", so names do not collide.
                photoFile = File.createTempFile("HaikuJAM_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date()), ".jpg", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
                photoPath = photoFile.getAbsolutePath();
                photoUrl = "";
                // The path is also stored in preferences, so getSavedPhotoFile can still find it
                // if this fragment is recreated while the camera app is open.
                SharedPreferences.Editor savePhoto = activity.getSharedPreferences("photoUrlThumb", 0).edit();
                savePhoto.putString("photoUrlThumb", photoPath);
                savePhoto.apply();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            if (photoFile != null) {
                if (Build.VERSION.SDK_INT >= 24) {
                    try {
                        StrictMode.class.getMethod("disableDeathOnFileUriExposure", new Class[0]).invoke(null, new Object[0]);
                    } catch (Exception ex2) {
                        ex2.printStackTrace();
                    }
                }
                // "output" is the MediaStore.EXTRA_OUTPUT key. The result arrives with request
                // code 11111, which the result handler must match.
                intent.putExtra("output", Uri.fromFile(photoFile));
                startActivityForResult(intent, 11111);
                return;
            }
            return;
        }
        // Reached only when no app can handle the capture intent.
        showErrorMessage(activity.getResources().getString(R.string.camera_connect_exception));
    }

    private boolean onSubmitEditorAction(TextView textView, int actionId, KeyEvent event) {
        if (actionId == 505) {
            // custom IME action id
            if (activity.isKeyboardVisible) {
                hideKeyboard3();
                onKeyboardHidden();
            } else {
                activity.onBackPressed();
            }
            return true;
        }
        // Any of these keys submits the jam. Blank or whitespace-only text consumes the action and
        // keeps focus without submitting.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_SEND) {
            String jamString = textView.getText().toString();
            if (TextUtils.isEmpty(jamString.trim())) {
                textView.requestFocus();
                return true;
            }
            submitJam2();
            textView.requestFocus();
        }
        // Returning false after a submit lets the default editor handling run as well.
        return false;
    }

}
