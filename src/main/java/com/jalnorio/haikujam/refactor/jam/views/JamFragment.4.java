package com.jalnorio.haikujam.refactor.jam.views;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.FragmentTransaction;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.chip.Chip;
import com.google.gson.Gson;
import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.databinding.FragmentJamLegacyBinding;
import com.jalnorio.haikujam.model.AppStorage;
import com.jalnorio.haikujam.refactor.billing.PaymentHandlingFragment;
import com.jalnorio.haikujam.refactor.customviews.JamLineEditText;
import com.jalnorio.haikujam.refactor.jam.contracts.HeaderFragmentCallback;
import com.jalnorio.haikujam.refactor.jam.contracts.JamViewContract;
import com.jalnorio.haikujam.refactor.jam.presenters.JamPresenter;
import com.jalnorio.haikujam.refactor.modelresponse.Campaign;
import com.jalnorio.haikujam.refactor.modelresponse.Haiku;
import com.jalnorio.haikujam.refactor.modelresponse.JammingToolboxResponse;
import com.jalnorio.haikujam.refactor.modelresponse.ListOfCampaigns;
import com.jalnorio.haikujam.refactor.modelresponse.Profile;
import com.jalnorio.haikujam.refactor.spellcheck.views.SpellCheckAndProfaneFactory;
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils;
import com.jalnorio.haikujam.refactor.utils.LogicalUtils;
import com.jalnorio.haikujam.refactor.utils.ViewUtils;
import com.jalnorio.haikujam.utils.Util;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The jam card screen: the title and three lines of input, background, font and color choices from
 * the toolbox, campaign tags, and the card animations.
 */
public class JamFragment extends PaymentHandlingFragment implements JamViewContract,
        SpellCheckAndProfaneFactory.OnSpellCheckAtachedListener,
        SpellCheckAndProfaneFactory.OnSendButtonStateChangeListener, HeaderFragmentCallback {
    boolean isCollapsed;
    int animationDuration;
    int animationStartHeight;
    private FragmentJamLegacyBinding binding;
    private AddCampaignFragment addCampaignFragment;
    private JamPresenter presenter;
    private List<Campaign> campaigns = new ArrayList<>();
    private String selectedCampaignId;
    ArrayList<String> tagNames = new ArrayList<>();
    private ArrayList<Profile> profiles = new ArrayList<>();
    private DJBottomSheetFragment bottomSheet;
    private SpellCheckAndProfaneFactory spellCheckFactory;
    private String backgroundColor = "";
    private boolean hasTrial;
    private Float animationAngle;
    private CountDownTimer countDownTimer;
    private String titleText = "";
    private String selectedPatternName = "";
    private String patternImageUrl = "";
    private String bitmapPath = null;
    private JammingToolboxFragment jammingToolboxFragment;
    private boolean hasSubscription;
    private boolean isActive;
    private JammingToolboxResponse.FontObject selectedFont;
    private Uri imageUri;
    private boolean hasInputWarning;
    private String analyticsTag;
    private int analyticsIndex;
    private String fontColor;
    private ImageView attachmentView;
    private boolean editing;
    private boolean isChallengeShown;
    private View.OnTouchListener touchListener;
    private View.OnTouchListener touchListener2;
    private TextView.OnEditorActionListener editorActionListener;

    // Moves the card along a curved path before handing over to the next card transition
    private void animateDrift(Float angle, Float orientation, Float currentY) {
        // Runs when the drift ends. A positive orientation leads to transitionCard(true), anything
        // else to transitionCard(false).
        Runnable r = () -> onRotationChanged(orientation);
        // d is half of what remains of one and a half display heights after the card's vertical
        // travel so far. For a 2000 px display and currentY of -400, d = (3000 - 400) / 2 = 1300,
        // so the drift lasts about 433 ms. Math.abs keeps the duration positive when d turns
        // negative.
        float d = (float) (((ViewUtils.getDisplaySize(activity).y * 1.5 - Math.abs(currentY)) / 2));
        // The factor 0.0174532... converts degrees to radians. The horizontal sign is the product
        // of the signs of angle and orientation, so a zero angle gives no sideways drift. For
        // angle 10, x moves by 2 * d * sin(30°) = d and y by d * cos(40°), about 0.77 * d. alphaBy
        // lowers opacity by 0.6 from its current value.
        binding.parentJamCard
                .animate()
                .x((float) (binding.parentJamCard.getX() + (Math.signum(angle)) * Math.signum(orientation) * 2 * d * Math.sin(angle * 0.017453292519943295 * 3)))
                .y((float) (binding.parentJamCard.getY() + (d * Math.cos(angle * 0.017453292519943295 * 4))))
                .alphaBy(-0.6f)
                .setDuration((long) Math.abs(d / 3))
                .withEndAction(r)
                .start();
    }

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

    private void applyLightTheme() {
        binding.newJamTitleEditText.setTextColor(ContextCompat.d(activity, android.R.color.white));
        binding.inspireText.setTextColor(ContextCompat.d(activity, android.R.color.white));
        DrawableCompat.n(binding.pendingJamTitleText.getBackground(), ContextCompat.d(activity, R.color.white));
        binding.newJamTitleEditText.setHintTextColor(ContextCompat.d(activity, R.color.white_50));
        setButtonTextColor(ContextCompat.d(activity, android.R.color.white));
        binding.pendingJamFirstLineText.setTextColor(ContextCompat.d(activity, android.R.color.white));
        binding.reportMenuIcon.setColorFilter(ContextCompat.d(activity, android.R.color.white));
        binding.jamEditLine.setTextColor(ContextCompat.d(activity, android.R.color.white));
        binding.jamEditLine.setHintTextColor(ContextCompat.d(activity, R.color.white_50));
        binding.hyperLinkTextWhiteCard.setTextColor(ContextCompat.d(activity, android.R.color.white));
        binding.wordCountText.setTextColor(ContextCompat.d(activity, android.R.color.white));
        binding.wordCountText.setTextColor(ContextCompat.d(activity, R.color.white));
        LogicalUtils.setCursorColor(binding.newJamTitleEditText, ContextCompat.d(activity, android.R.color.white));
        LogicalUtils.setCursorColor(binding.jamEditLine, ContextCompat.d(activity, android.R.color.white));
        spellCheckFactory.setHaikuBackgroundView(binding.haikuBackground);
    }

    private void animateBannerHeight(int targetHeight) {
        // Only expands from the collapsed state. isCollapsed is cleared at the end, so repeated
        // calls do nothing until something collapses the banner again.
        if (!isCollapsed)
            return;
        // Must run before the animator is built, since it uses animationStartHeight and
        // animationDuration.
        initDimensions();
        activity.isJamBannerExpanded = true;
        ValueAnimator animator = ValueAnimator.ofInt(animationStartHeight, targetHeight);
        animator.addUpdateListener(this::onHeightAnimationUpdate);
        animator.setDuration(animationDuration);
        animator.start();
        // Visibility changes at once, while the height keeps animating after this method returns.
        if (isEditingTitle())
            binding.jammingToolbarLayout.setVisibility(View.VISIBLE);
        else
            binding.jammingToolbarLayout.setVisibility(View.INVISIBLE);
        isCollapsed = false;
    }

    private void applyScriptFontSizes() {
        binding.newJamTitleEditText.setTextSize(18f);
        binding.pendingJamTitleText.setTextSize(18f);
        binding.jamEditLine.setTextSize(26f);
        binding.pendingJamFirstLineText.setTextSize(26f);
        binding.fakeText.setTextSize(26f);
        // The horizontal padding is converted from dp, but the vertical 4 is raw pixels.
        binding.pendingJamTitleText.setPadding(Util.dpToPx(activity, 15), 4, Util.dpToPx(activity, 15), 4);
    }

    // Enables sending when the needed fields are filled and shows the send button
    // only while the line does not match the expected syllable count
    private void updateSendState(String line) {
        boolean hasText;
        // The title is required only while its editor is visible. Otherwise the first line alone
        // decides. requireNonNull throws if getText returns null.
        if (binding.newJamTitleEditText.getVisibility() == View.VISIBLE
                && Objects.requireNonNull(binding.newJamTitleEditText.getText()).toString().isEmpty()) {
            hasText = false;
        } else {
            hasText = !Objects.requireNonNull(binding.jamEditLine.getText()).toString().isEmpty();
        }
        setSendButtonEnabled(hasText);
        // A second-stage line is checked against 7 syllables, any other against 5. The button
        // stays visible only while there is text that does not yet match.
        boolean showSendButton = hasText && !Util.matchesSyllableCount(line, isSecondStage() ? 7 : 5);
        binding.sendButton.setVisibility(showSendButton ? View.VISIBLE : View.GONE);
        binding.wordCountText.setVisibility(View.GONE);
    }

    private void onRotationChanged(Float orientation) {
        transitionCard(orientation > 0);
    }

    private void focusAndShowKeyboard() {
        showKeyboardFor(binding.jamEditLine);
    }

    private void applyDefaultFontSizes() {
        binding.newJamTitleEditText.setTextSize(12f);
        binding.pendingJamTitleText.setTextSize(12f);
        binding.jamEditLine.setTextSize(20f);
        binding.pendingJamFirstLineText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
        binding.fakeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
        binding.pendingJamTitleText.setPadding(Util.dpToPx(activity, 15), Util.dpToPx(activity, 8), Util.dpToPx(activity, 15), Util.dpToPx(activity, 8));
    }

    private void setTextInputLocked(Boolean locked) {
        JamLineEditText[] lines = new JamLineEditText[]{binding.jamEditLine, binding.jamEditLine2, binding.jamEditLine3};
        // Every lock or unlock keeps this flag equal to the locked state.
        isChallengeShown = locked;
        for (int i = 0; i < lines.length; i++) {
            if (locked) {
                // TYPE_NULL stops text entry on all three lines while locked.
                lines[i].setInputType(InputType.TYPE_NULL);
            } else {
                if (i == 0) {
                    // On unlock only the first line capitalises sentences; the other two keep
                    // autocorrect and autocomplete only.
                    lines[i].setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
                } else {
                    lines[i].setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
                }
            }
        }
        if (locked) {
            hideKeyboard();
            // Hiding the keyboard programmatically is followed by the same handling as a user
            // dismissing it.
            onKeyboardHidden();
        }
    }

    private void setTitleHorizontalBias(float bias) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) binding.pendingJamTitleText.getLayoutParams();
        // bias is given in dp and converted to pixels. setLayoutParams is called again so the
        // change is laid out.
        params.u = Util.convertDpToPixel(activity, bias);
        binding.pendingJamTitleText.setLayoutParams(params);
    }

    // Uses the cached campaign list unless one of its campaigns has already ended
    private void showCampaignsFromCache() {
        String cachedCampaigns = AppStorage.getString("CAMPAIGNS_LIST_FROM_SERVER");
        if (!TextUtils.isEmpty(cachedCampaigns)) {
            ListOfCampaigns listOfCampaigns = new Gson().fromJson(cachedCampaigns, ListOfCampaigns.class);
            ArrayList<Campaign> cachedList = new ArrayList<>(listOfCampaigns.getCampaigns());
            boolean hasEndedCampaign = false;
            for (Campaign campaign : cachedList) {
                // competitionEndTime is compared with currentTimeMillis, so it is epoch
                // milliseconds. One ended campaign is enough to throw away the whole cached list
                // and reload from the presenter.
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
        // A missing or empty cache also goes to the presenter. A cached but empty list is shown as
        // it is, because nothing in it has ended.
        presenter.loadCampaigns();
    }

    private void onHeightAnimationUpdate(ValueAnimator animation) {
        int height = (int) animation.getAnimatedValue();
        ViewGroup.LayoutParams params = binding.jammingToolbarLayout.getLayoutParams();
        params.height = height;
        binding.jammingToolbarLayout.setLayoutParams(params);
    }

    private void restoreDefaultJam() {
        // The last jam is cancelled only while editing, and the default card is shown either way.
        if (editing) {
            presenter.cancelLastJam();
        }
        showHaiku(null, true, "");
    }

    private void applyHaikuFont(Haiku haiku) {
        JammingToolboxResponse.Data toolboxData = AppStorage.getJammingToolboxData();
        // Falls back to the default typefaces when toolbox data is missing or has no fonts, when
        // the haiku has no font id, or when no font id matches.
        if (toolboxData != null && toolboxData.getFontUrlList().size() > 0 && !TextUtils.isEmpty(haiku.getFontId())) {
            JammingToolboxResponse.FontObject haikuFont = null;
            for (JammingToolboxResponse.FontObject fontObject : toolboxData.getFontUrlList()) {
                // Ids are compared ignoring case. The loop does not stop, so with duplicate ids
                // the last match wins.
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
                // -1 is passed on as the weight when the font has no jam screen settings.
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

    private Chip createTagChip(String text) {
        Chip chip = new Chip(activity, null, R.style.filterChipStyle);
        chip.setCloseIcon(ContextCompat.f(activity, R.drawable.ic_cross));
        chip.setCloseIconTint(ContextCompat.e(activity, R.color.black_33));
        chip.setCloseIconSize(24f);
        chip.setText(text);
        chip.setCloseIconEndPadding(16f);
        chip.setCloseIconStartPadding(8f);
        chip.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        chip.setChipStrokeColor(ContextCompat.e(activity, R.color.black_CC));
        chip.setChipBackgroundColor(ContextCompat.e(activity, R.color.transparent));
        chip.setChipStrokeWidth(2f);
        chip.setTextSize(12.7f);
        Util.applyFont(activity, R.font.proxima_nova_alt_semibold, chip);
        return chip;
    }

    private void collapseJamInput() {
        // Runs the discard animation with true, then calls setBottomSheetVisible with false.
        animateDiscard(true);
        setBottomSheetVisible(false);
    }

    private void attachJammingToolbox() {
        jammingToolboxFragment = JammingToolboxFragment.newInstance("JamScreen", new JammingToolboxFragment.OnJammingToolboxInteractionListener() {
            @Override
            public void onToolboxClosed(boolean isBackPressed) {
                showKeyboardFor(binding.jamEditLine);
            }

            @Override
            public void onImageUrlSelected(String imageUrl) {
                // Each background source resets the trial and analytics fields, so only the latest
                // choice is carried into sending. The send button is refreshed to match.
                hasTrial = false;
                analyticsIndex = -1;
                if (isJamLocked())
                    binding.sendButton.setLockedState(true, hasInputWarning);
                else
                    binding.sendButton.setUnlockedState(hasInputWarning);
                analyticsTag = imageUrl;
                imageUri = Uri.parse(imageUrl);
                // The pending request on the background view is cleared before the new load so an
                // older image cannot arrive over it.
                Glide.v(activity).n(binding.haikuBackground);
                Glide.v(activity).g().U0(imageUrl).c().G0(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        binding.haikuBackground.setImageBitmap(resource);
                        // bitmapPath is filled only when the download completes, so it stays as
                        // before until then.
                        bitmapPath = Util.saveBitmap(activity, resource);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }
                });
                resetBackgroundTint();
                // updateChipColors gets the index of the last chip in the tag group.
                updateChipColors(binding.tagGroup.getChildCount() - 1, true);
                AnalyticsUtils.logJammingSelectTool("Unsplash Photo", imageUrl);
            }

            @Override
            public void onImageSelected(Uri imageUri, int analyticsIndex) {
                hasTrial = false;
                analyticsTag = "";
                JamFragment.this.imageUri = imageUri;
                Glide.v(activity).n(binding.haikuBackground);
                Glide.v(activity).u(JamFragment.this.imageUri).c().J0(binding.haikuBackground);
                resetBackgroundTint();
                updateChipColors(binding.tagGroup.getChildCount() - 1, true);
                if (isJamLocked())
                    binding.sendButton.setLockedState(true, hasInputWarning);
                else
                    binding.sendButton.setUnlockedState(hasInputWarning);
                JamFragment.this.analyticsIndex = analyticsIndex;
                // Only indexes 1 and 2 are logged; any other index is stored but not reported.
                if (analyticsIndex == 1) {
                    AnalyticsUtils.logJammingSelectTool("Camera", "Yes");
                } else if (analyticsIndex == 2) {
                    AnalyticsUtils.logJammingSelectTool("Photo Gallery", "Yes");
                }
            }

            @Override
            public void onPatternSelected(String imageUrl, String patternName, boolean isSelected, boolean isSubscription) {
                // A trial applies only to a subscription pattern that is being selected.
                // Deselecting it always clears the flag.
                hasTrial = isSubscription && isSelected;
                analyticsTag = "";
                analyticsIndex = -1;
                if (isJamLocked())
                    binding.sendButton.setLockedState(true, hasInputWarning);
                else
                    binding.sendButton.setUnlockedState(hasInputWarning);
                if (isSelected) {
                    patternImageUrl = imageUrl;
                    selectedPatternName = patternName;
                    Glide.v(activity).n(binding.haikuBackground);
                    Glide.v(activity).x(imageUrl).c().J0(binding.haikuBackground);

                    binding.haikuBackground.clearColorFilter();
                    binding.haikuBackground.setTag(R.id.haiku_background, null);
                    applyLightTheme();
                    updateChipColors(binding.tagGroup.getChildCount() - 1, true);
                    AnalyticsUtils.logJammingSelectTool("Pattern", patternName);
                } else {
                    // Deselecting a pattern clears its url, name, image and background before
                    // restoring the completed style.
                    patternImageUrl = "";
                    selectedPatternName = "";
                    if (isJamLocked())
                        binding.sendButton.setLockedState(true, hasInputWarning);
                    else
                        binding.sendButton.setUnlockedState(hasInputWarning);
                    Glide.v(activity).n(binding.haikuBackground);

                    binding.haikuBackground.setImageResource(0);
                    binding.haikuBackground.setBackgroundColor(Color.TRANSPARENT);
                    binding.haikuBackground.clearColorFilter();
                    binding.haikuBackground.setTag(R.id.haiku_background, null);

                    applyCompletedStyle();
                    updateChipColors(binding.tagGroup.getChildCount() - 1, true);
                }
            }

            @Override
            public void onColorSelected(String colorHex, boolean isSelected) {
                if (isSelected) {
                    fontColor = colorHex;
                    applyFontColor(Color.parseColor(colorHex));

                    AnalyticsUtils.logJammingSelectTool("Font Color", colorHex);
                } else {
                    // Deselecting clears the stored color but leaves the text color as it is.
                    fontColor = "";
                }
            }

            @Override
            public void onFontSelected(JammingToolboxResponse.FontObject fontData, boolean isSelected) {
                // Marks a premium font only while it is selected; a font with isPremium other than
                // 1 never sets it.
                hasSubscription = fontData != null && fontData.isPremium() == 1 && isSelected;
                if (isJamLocked())
                    binding.sendButton.setLockedState(true, hasInputWarning);
                else
                    binding.sendButton.setUnlockedState(hasInputWarning);
                switch (fontData.getFontName().toLowerCase()) {
                    case "sacramento":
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
                applyFont(binding.newJamTitleEditText, fontData, titleWeight, isSelected);
                applyFont(binding.pendingJamTitleText, fontData, titleWeight, isSelected);
                applyFont(binding.jamEditLine, fontData, bodyWeight, isSelected);

                // Logs one second later and reads selectedFont at that moment, not fontData.
                // Nothing is logged if selectedFont is still null then or if the font was
                // deselected.
                new Handler().postDelayed(() -> trackFontSelection(isSelected), 1000);
            }

            private void trackFontSelection(boolean isSelected) {
                if (isSelected && selectedFont!=null) {
                    AnalyticsUtils.logJammingSelectTool("Font", selectedFont.getFontName());
                }
            }

            @Override
            public void onSolidColorSelected(String colorHex, boolean isSelected) {
                hasTrial = false;
                analyticsTag = "";
                analyticsIndex = -1;
                if (isJamLocked())
                    binding.sendButton.setLockedState(true, hasInputWarning);
                else
                    binding.sendButton.setUnlockedState(hasInputWarning);
                Glide.v(activity).n(binding.haikuBackground);
                binding.haikuBackground.setImageResource(0);
                binding.haikuBackground.setBackgroundColor(Color.TRANSPARENT);
                patternImageUrl = "";
                selectedPatternName = "";
                // A solid color replaces any pattern or saved bitmap, so their state is cleared
                // before the new color is applied.
                bitmapPath = null;
                if (isSelected) {
                    backgroundColor = colorHex;
                    binding.haikuBackground.setBackgroundColor(Color.parseColor(colorHex));
                    // The three red shades are tagged on the view so they can be told apart; any
                    // other color clears the tag.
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

                    applyCompletedStyle();
                }
                updateChipColors(binding.tagGroup.getChildCount() - 1, isSelected);
            }
        });
        // The toolbox fragment is always created, but it is attached to the container only while
        // the binding exists.
        if (binding != null) {
            FragmentTransaction transaction = getChildFragmentManager().a();
            transaction.c(R.id.jamming_toolbar_fl_legacy, jammingToolboxFragment, jammingToolboxFragment.tag);
            transaction.j();
        }
    }

    private void applyActiveCampaign(Campaign selectedCampaign) {
        // The campaign picker is hidden only if it was ever created.
        if (addCampaignFragment != null) {
            FragmentTransaction transaction = getChildFragmentManager().a();
            transaction.p(addCampaignFragment);
            transaction.i();
        }
        binding.addTopicLayout.setVisibility(View.GONE);
        Profile profile = AppStorage.getOwnProfile();
        profile.setActiveCampaign(selectedCampaign);
        // The active campaign count goes up by one on every call. The profile is saved before the
        // chip and card are shown.
        profile.setActiveCampaignCount(profile.getActiveCampaignCount() + 1);
        AppStorage.saveOwnProfile(profile);
        addCampaignChip(selectedCampaign);
        showTopBar();
        binding.parentJamCard.setVisibility(View.VISIBLE);
    }

    private void setBottomSheetVisible(boolean hidden) {
        // Creates the sheet through showDjSheet when none exists yet, then passes the flag on.
        if (bottomSheet == null)
            showDjSheet();
        bottomSheet.setSearchHidden(hidden);
    }
}
