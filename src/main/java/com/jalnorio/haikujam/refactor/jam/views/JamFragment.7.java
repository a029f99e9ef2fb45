package com.jalnorio.haikujam.refactor.jam.views;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.JsonObject;
import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.databinding.FragmentJamLegacyBinding;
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
import com.jalnorio.haikujam.refactor.reportblock.contracts.ReportBlockListener;
import com.jalnorio.haikujam.refactor.reportblock.views.ReportBlockDialogFragment;
import com.jalnorio.haikujam.refactor.spellcheck.views.SpellCheckAndProfaneFactory;
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils;
import com.jalnorio.haikujam.refactor.utils.ViewUtils;
import com.jalnorio.haikujam.utils.CustomTypefaceSpan;
import com.jalnorio.haikujam.utils.NudgeEffect;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Jam screen. Binds the haiku being jammed on, collects the new line and its recipients, and hands
 * the result to the presenter. It also reacts to spell-check attachment, send-button state changes
 * and header callbacks.
 */
public class JamFragment extends PaymentHandlingFragment implements JamViewContract, SpellCheckAndProfaneFactory.OnSpellCheckAtachedListener, SpellCheckAndProfaneFactory.OnSendButtonStateChangeListener, HeaderFragmentCallback {


    private String analyticsTag;
    private int analyticsIndex;
    private Haiku haiku;

    private View overlayView;
    private InputFilter[] inputFilters;
    private ObjectAnimator cardAnimator;

    private JammingToolboxFragment jammingToolboxFragment;

    ArrayList<String> tagNames = new ArrayList<>();

    private List<Profile> profiles2 = new ArrayList<>();
    private List<Campaign> campaigns2 = new ArrayList<>();

    private ArrayList<Profile> profiles = new ArrayList<>();
    private boolean hasMentions;
    private String selectedCampaignId = null;
    private String backgroundColor = "";
    private String titleText = "";
    private String lastLine = "";
    private String currentText = "";
    private String campaignName = "";
    private String circleId;
    private String draftTitle;
    private Campaign campaign;
    private DJBottomSheetFragment bottomSheet;
    private boolean editing;
    private String backgroundColor2 = "";
    private FragmentJamLegacyBinding binding;
    private String fontColor;
    private SpellCheckAndProfaneFactory spellCheckFactory;
    private JamPresenter presenter4;

    private int jamMode = 1;

    NudgeEffect nudgeEffect;
    private Challenge challenge;
    private boolean isSending2;
    private Uri imageUri;
    private boolean isActive;
    private TextView.OnEditorActionListener editorActionListener;
    private JammingToolboxResponse.FontObject selectedFont;
    private View.OnTouchListener touchListener;
    private View.OnTouchListener touchListener2;
    /**
     * Builds the recipient ids and world/direct flags, logs the publish event, then saves. Without
     * feed content, nothing is collected, so the jam is saved as a world jam with no recipients.
     */
    private void submitJam() {
        JSONObject analyticsProps = AnalyticsUtils.buildJamStyleProperties(currentText, backgroundColor2, selectedFont, fontColor, analyticsTag, imageUri, analyticsIndex, false);
        List<String> groupsIds = new ArrayList<>();
        List<String> profileIds = new ArrayList<>();

        boolean isWorldJam = true;
        boolean isDirectJam = false;

        if (hasFeedContent()) {
            // Mentioned profiles take precedence over the bottom sheet. Even one mentioned profile
            // makes the jam direct and not a world jam.
            if (profiles2 != null && profiles2.size() > 0) {
                for (Profile p : profiles2) {
                    profileIds.add(p.getUserId());
                    isDirectJam = true;
                    isWorldJam = false;
                }
            } else if (bottomSheet != null && bottomSheet.getDirectJammers().size() > 0) {
                isWorldJam = bottomSheet.isWorldCheckboxChecked();
                for (int i = 0; i < bottomSheet.getSelectedDirectJammers().size(); i++) {
                    // Selected entries may be a Profile, a Group or something else. Entries that
                    // are neither, or whose id is null or empty, are skipped.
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
                // Selections made through the bottom sheet never mark the jam as direct, even when
                // profiles are picked.
                isDirectJam = false;
            }
        }

        boolean hint;
        // A hint save happens only when the swipe-right card was shown and no first line has been
        // written yet. Both prefs default to false, so a fresh install is never in hint mode.
        if (AppStorage.getBooleanPref("first_swipe_right_card_shown", false) && !AppStorage.getBooleanPref("first_line_written", false)) {
            hint = true;
        } else {
            hint = false;
        }

        if (isWorldJam) {
            // The world-jam events send the selected count minus one and flag more than one
            // selection. For example, three selections log 2 and true.
            if (hint) {
                // The hint variant marks both hint flags, sends the hint index of the typed line
                // and passes "1" where the other calls pass "".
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
            // The non-world event sends the full selected count, and sends 1 when there is no
            // bottom sheet.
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
        // Only profile ids count as mentions. Group ids alone leave this false.
        hasMentions = profileIds.size() > 0;
        // The two saves differ only in the title fallback and the flag after the background color,
        // which is true for hint saves.
        if (!hint) {

            // The background is backgroundColor2 if set, else backgroundColor if non-empty, else
            // "". For example, "" and "#112233" give "#112233".
            presenter4.saveJam(haiku,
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
                    !TextUtils.isEmpty(backgroundColor2) ? backgroundColor2 : backgroundColor.length() > 0 ? backgroundColor : "",
                    false,
                    false,
                    "",
                    selectedFont,
                    fontColor);

        } else {
            // Falls back to the pending title when no new title was typed
            presenter4.saveJam(haiku,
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
                    !TextUtils.isEmpty(backgroundColor2) ? backgroundColor2 : backgroundColor.length() > 0 ? backgroundColor : "",
                    true,
                    false,
                    "",
                    selectedFont,
                    fontColor);
        }
    }

    /**
     * True only when the pending text is non-null and non-empty. getPendingText() is called up to
     * three times.
     */
    private boolean hasPendingText() {
        return getPendingText() != null && !getPendingText().equals("") && getPendingText().length() > 0;
    }

    private void scheduleUpdate(JammingToolboxResponse.FontObject font) {
        // The text-size adjustment runs 100 ms after posting, so it sees the text set just before
        // this call.
        binding.fakeText.postDelayed(() -> adjustFirstLineTextSize(), 100L);
    }

    /**
     * The haiku must have at least one line with a user profile, and two in mode 3. bottomSheet
     * must exist when mode 2 has a challenge or the haiku has a group of two or more users.
     */
    private void bindHaiku(Haiku haiku) {

        binding.directJammerIcon.setSize(23, 23);
        binding.wordCountText.setVisibility(View.GONE);

        binding.pendingJamTitleText.setText(haiku.getTitle());

        // Pending image loads are cleared so a previous haiku's images cannot land on these views
        // after rebinding.
        Glide.with(activity).clear(binding.haikuBackground);
        Glide.with(activity).clear(binding.author1View);
        binding.author1View.bindProfile(activity, haiku.getLines()[0].getUserProfile(), 2, R.color.white, "Jam Screen");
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
            glideBuilder.fitCenter().diskCacheStrategy(DiskCacheStrategy.c).dontAnimate().into(binding.brandLogoIcon);

            // The title bias is 8 when a brand logo is shown and 20 when it is not.
            setTitleHorizontalBias(8f);

        } else {
            binding.brandLogoIcon.setVisibility(View.GONE);

            setTitleHorizontalBias(20f);
        }

        int sdkInt = Build.VERSION.SDK_INT;
        // Auto-sizing between 8 and 20 sp in 1 sp steps is set only on Android O and later.
        if (sdkInt >= Build.VERSION_CODES.O) {
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                    binding.fakeText, 8, 20, 1, TypedValue.COMPLEX_UNIT_SP);
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                    binding.pendingJamFirstLineText, 8, 20, 1, TypedValue.COMPLEX_UNIT_SP);
        }

        // In mode 3 the two earlier authors are shown and the own profile is third. Otherwise the
        // own profile is the second author.
        if (jamMode == 3) {
            binding.author3View.bindProfile(activity, AppStorage.getOwnProfile(), 2, R.color.white, "Jam Screen");
            binding.author2View.bindProfile(activity, haiku.getLines()[1].getUserProfile(), 2, R.color.white, "Jam Screen");
            updateFavouriteBadge(binding.profileUser2FavIcon, haiku.getLines()[1].getUserProfile().getFavorited() == 1);
            binding.profileUser2OnlineIcon.setVisibility(haiku.getLines()[1].getUserProfile().getIsOnline() == 1 ? View.VISIBLE : View.GONE);
            String line1 = haiku.getLines()[0].getLine();
            String line2 = haiku.getLines()[1].getLine();
            // fakeText gets the longer line, and a tie picks line2. For example, "abc" against
            // "abc" gives line2.
            final int compare = line1.length() > line2.length() ? 0 : 1;
            binding.fakeText.setText(compare == 0 ? line1 : line2);
            binding.pendingJamFirstLineText.setMaxLines(2);
            // Both lines are set before the 100 ms adjustment runs, joined by a newline to fit the
            // two-line limit.
            binding.pendingJamFirstLineText.setText("");
            scheduleUpdate(findHaikuFont(haiku));
            binding.pendingJamFirstLineText.setText(line1.concat("\n" + line2));

        } else {
            binding.author2View.bindProfile(activity, AppStorage.getOwnProfile(), 2, R.color.white, "Jam Screen");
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
            // A semi-transparent black tint plus the light theme keep text readable over the
            // image.
            binding.haikuBackground.setColorFilter(0x66000000);
            binding.haikuBackground.setTag(R.id.haiku_background, null);
            applyLightTheme();

            // Unknown pattern names fall back to the same image as "Peaches".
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
            if (!activity.isReducedMotion()) {
                RequestBuilder<Bitmap> glideBuilder = Glide.with(activity).asBitmap();
                glideBuilder.load(haiku.getImageUrl())
                        .transition(BitmapTransitionOptions.i()).centerCrop()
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
            // Only 7-character color strings such as "#1A2B3C" are styled. Any other length leaves
            // the card untouched.
            if (haiku.getBackground().length() == 7) {
                applyHaikuStyle(haiku);
            }
        } else {
            binding.parentJamCard.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.white_card));
        }

        // Campaign from haiku
        if (haiku.getCampaign() != null) {
            campaign = haiku.getCampaign();
        } else {
            campaign = null;
            draftTitle = "";
        }


        // Challenge state is pushed only in mode 2 with a loaded challenge. Non-challenge
        // campaigns reset it.
        if (jamMode == 2 && challenge != null) {
            if (isChallengeCampaign(haiku.getCampaign())) {
                bottomSheet.setChallengeState(isPaidChallengeCampaign(haiku.getCampaign()), challenge.getId(), isWorldChallenge(challenge.getId()), false, false);
            } else {
                bottomSheet.setChallengeState(false, "", false, false, false);
            }
        }

        Group group = haiku.getGroup();

        // The banner needs a group with an id and at least two users. Larger groups are also
        // preselected in the bottom sheet.
        if (group != null && group.getId() != null && group.getId().length() > 0 && group.getUserCount() >= 2) {

            if (group.getUserCount() > 2) {
                bottomSheet.selectProfileOrGroup(null, group, 2);
            }

            if (group.getUserCount() == 2) {
                Profile profile = null;
                String ownId = AppStorage.getUserId();
                // In a two-user group, the other member is whichever of the first two users is not
                // the own user id.
                if (!group.getUsers().get(0).getUserId().equals(ownId)) {
                    profile = group.getUsers().get(0);
                } else {
                    profile = group.getUsers().get(1);
                }
                String farnsWorthHandle = profile.getUserHandle();
                String avatarThumbnail = profile.getThumbnailImage();
                String farnsWorth = farnsWorthHandle;
                // Names of 12 or more characters keep their first 10 plus "..". For example,
                // "abcdefghijkl" becomes "abcdefghij..". An 11-character name is kept whole.
                if (farnsWorthHandle.length() >= 12) {
                    farnsWorth = farnsWorthHandle.substring(0, 10) + "..";
                }

                binding.lineSentBannerLayout.setVisibility(View.VISIBLE);
                binding.lineSentBannerLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.light_blue));
                binding.closeLineSentBannerIcon.setVisibility(View.GONE);
                binding.directJammerIcon.setImage(activity, avatarThumbnail, 2, R.color.white);
                binding.addToUserJamText.setText(String.format(activity.getResources().getString(R.string.add_to_user_jam), farnsWorth, activity.getResources().getString(R.string.you_single)));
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
                binding.directJammerIcon.setImage(activity, avatarThumbnail, 2, R.color.white);
                binding.addToUserJamText.setText(String.format(activity.getResources().getString(R.string.add_to_user_jam), handle, farnsWorth));
            }
        }

        // The touch listener is attached whether or not the banner was shown.
        binding.lineSentBannerLayout.setOnTouchListener(touchListener);

        // The toolbox, keyboard and editing state resume only when there is feed content.
        if (hasFeedContent()) {
            updateToolboxLayout();
            showKeyboardFor(binding.jamEditLine);
            resumeEditing();
        }

        // The animator is created once and reused across binds. It pulses the edit line's alpha
        // between 0.5 and 1 every second, forever.
        if (cardAnimator == null) {
            cardAnimator = ObjectAnimator.ofFloat(binding.jamEditLine, "alpha", 0.5f, 1f);
            cardAnimator.setDuration(1000);
            cardAnimator.setRepeatMode(ObjectAnimator.REVERSE);
            cardAnimator.setRepeatCount(ObjectAnimator.INFINITE);

            // Auto-cancel stops this animator when another ObjectAnimator starts on the same
            // target and property.
            if (sdkInt >= Build.VERSION_CODES.M) {
                cardAnimator.setAutoCancel(true);
            }
        }

        // start() runs on every bind, restarting the pulse.
        cardAnimator.start();

        // The editor gets focus 200 ms later, on the looper of the calling thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                focusLineEditor();
            }
        }, 200);

        // The haiku font is applied last, after all text has been set.
        applyHaikuFont(haiku);
    }

    /**
     * Any EventBus subscriber taking a JsonObject receives this hideTopBar flag.
     */
    private void hideTopBar() {
        setHelperVisible(false);
        JsonObject evt=new JsonObject();
        evt.addProperty("hideTopBar",true);
        EventBus.getDefault().post(evt);

    }

    /**
     * The overlay stays visible after the animation, and removal of the hint is scheduled only
     * when the animation ends. Cancelling hides only the animation view.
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

        if(!activity.animationsDisabled) {
            // A repeat count of 2 plays the animation three times in total.
            animationView.setRepeatCount(2);
            animationView.playAnimation();
        }
        else {
            // With animations disabled the view is hidden at once, and no removal is scheduled.
            animationView.setVisibility(View.GONE);
        }
    }

    /**
     * The keyboard is hidden and its hidden-state handling runs before the popup opens.
     */
    private void showCardMenu(View view, Haiku haiku) {
        hideKeyboard3();
        onKeyboardHidden();
        // Wrapping in a light AppCompat theme gives the popup that look whatever the activity
        // theme is.
        ContextThemeWrapper wrapper = new ContextThemeWrapper(activity, com.facebook.R.style.Theme_AppCompat_Light);
        PopupMenu popup = new PopupMenu(wrapper, view);

        SpannableString spannablePort = new SpannableString(activity.getResources().getString(R.string.report));
        CustomTypefaceSpan typeface = new CustomTypefaceSpan(activity,"", R.font.proxima_nova_alt_semibold);
        spannablePort.setSpan(typeface, 0, spannablePort.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        popup.inflate(R.menu.menu_haiku_card);
        // menu_haiku_card must have at least one item. The first item is retitled with the report
        // text in the semibold font.
        popup.getMenu().getItem(0).setTitle(spannablePort);
        popup.setOnMenuItemClickListener(item -> handleReportMenu(haiku, item));

        popup.show();
    }

    /**
     * A successful report shows the success message and refreshes the circle state. Failure does
     * nothing.
     */
    private void showReportDialog(Haiku haiku) {

        activity.showReportBlockDialog(ReportBlockDialogFragment.REPORT_BLOCK_TYPE.JAM,new ReportBlockListener() {
            @Override
            public void onReported(ReportBlockDialogFragment.REPORT_BLOCK_TYPE type, String commentId) {
                showErrorRes(R.string.report_success);
                updateCircleState();
            }

            @Override
            public void onFailure() {

            }
        },haiku.getId(),"","");
    }
}
