package com.jalnorio.haikujam.refactor.jam.views;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.databinding.FragmentJamLegacyBinding;
import com.jalnorio.haikujam.model.AppStorage;
import com.jalnorio.haikujam.refactor.billing.PaymentHandlingFragment;
import com.jalnorio.haikujam.refactor.haiku.views.HaikuListFragment;
import com.jalnorio.haikujam.refactor.jam.contracts.HeaderFragmentCallback;
import com.jalnorio.haikujam.refactor.jam.contracts.JamViewContract;
import com.jalnorio.haikujam.refactor.jam.presenters.JamPresenter;
import com.jalnorio.haikujam.refactor.modelresponse.Campaign;
import com.jalnorio.haikujam.refactor.modelresponse.Challenge;
import com.jalnorio.haikujam.refactor.modelresponse.Haiku;
import com.jalnorio.haikujam.refactor.modelresponse.JamDeeplinkCallback;
import com.jalnorio.haikujam.refactor.modelresponse.ListOfCampaigns;
import com.jalnorio.haikujam.refactor.modelresponse.Profile;
import com.jalnorio.haikujam.refactor.modelresponse.SuggestedHaiku;
import com.jalnorio.haikujam.refactor.spellcheck.views.SpellCheckAndProfaneFactory;
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils;
import com.jalnorio.haikujam.utils.Util;
import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Jam screen: the view side of JamPresenter. It also listens for spell-check attach, send-button
 * state and header callbacks. All view access goes through binding, which is set in
 * onStubInflated.
 */
public class JamFragment extends PaymentHandlingFragment implements JamViewContract,
        SpellCheckAndProfaneFactory.OnSpellCheckAtachedListener, SpellCheckAndProfaneFactory.OnSendButtonStateChangeListener,
        HeaderFragmentCallback
{
    int iconWidth;

    @Override
    public void showHaikuList(List<Haiku> haikuResult) {
        ArrayList<SuggestedHaiku> suggestedHaikuList = new ArrayList<>();
        ArrayList<String> haikuIds = new ArrayList<>();
        // An empty result falls back to the hint strings from resources and sets both suggested
        // lists on lastCampaign to null, not to empty lists. lastCampaign must be non-null on
        // either path.
        if (haikuResult.size() > 0) {

            for (Haiku haiku : haikuResult) {
                SuggestedHaiku suggestedHaiku = new SuggestedHaiku();
                suggestedHaiku.setId(haiku.getId());
                suggestedHaiku.setTitle(haiku.getTitle());
                // Only the first line of each haiku becomes line1. A haiku with null or empty
                // lines gets no line1.
                if (haiku.getLines() != null && haiku.getLines().length > 0) {
                    suggestedHaiku.setLine1(toLine(haiku.getLines()[0]));
                }
                suggestedHaiku.setLanguage(haiku.getLanguage());
                suggestedHaikuList.add(suggestedHaiku);
                haikuIds.add(haiku.getId());
            }
            lastCampaign.setSuggestedHaikus(suggestedHaikuList);
            lastCampaign.setSuggestedHaikuIds(haikuIds);
        } else {

            List<String> hintsArray = Arrays.asList(activity.getResources().getStringArray(R.array.hints));
            tagNames.clear();
            tagNames.addAll(hintsArray);
            lastCampaign.setSuggestedHaikus(null);
            lastCampaign.setSuggestedHaikuIds(null);
        }
    }

    @Override
    protected void onStubInflated(View stub, Bundle savedInstanceState) {
        // binding is created here, from the inflated stub. Every later use of binding depends on
        // this having run first.
        binding = DataBindingUtil.bind(stub);
        presenter4 = new JamPresenter(this);
        Bundle bundle = getArguments();
        // With no arguments, titleText and campaignName stay "", isTyping stays false, and the id
        // fields stay null.
        if (bundle != null) {
            selectedCampaignId = bundle.getString("campaignId");
            circleId = bundle.getString("circle_id");
            titleText = bundle.getString("haikuId");
            campaignName = bundle.getString("challengeId");
            campaignId = bundle.getString("challengeCampaignId");
            isTyping = bundle.getBoolean("show_keyboard");

        }

        // Resting x of the jam card in pixels, for example 20dp at density 2.0 gives 40px. onClick
        // only requests focus while the card sits exactly here.
        originalX = (float) Util.dpToPx(activity, 20);
        challenge = AppStorage.getChallenge();
        binding.bannerFragmentLayout.setVisibility(View.GONE);
        initSpellCheckFactory();

        // Views are populated 200 ms later. Code that runs in between sees views that have not
        // been populated yet.
        stub.postDelayed(() -> populateViews(stub), 200);
        observeKeyboardVisibility();
    }

    ArrayList<String> tagNames = new ArrayList<>();
    private List<Campaign> campaigns = new ArrayList<>();
    private ArrayList<Profile> profiles = new ArrayList<>();

    private FragmentJamLegacyBinding binding;

    private boolean isSending2;
    private Uri imageUri;
    private CompositeDisposable disposables2 = new CompositeDisposable();
    private JamPresenter presenter4;
    private Haiku haiku;
    private Challenge challenge;
    private Float originalX;
    private CountDownTimer countDownTimer;
    private boolean isTyping;
    private Campaign lastCampaign;
    private String campaignId;

    private View.OnTouchListener touchListener2;
    private View.OnTouchListener touchListener;

    private Campaign campaign;
    private String selectedCampaignId;
    private String circleId;
    private Campaign selectedCampaign;
    private String titleText = "";
    private String campaignName = "";
    private int jamMode = 1;
    private boolean hasInputWarning;
    private TextView.OnEditorActionListener editorActionListener;

    private SpellCheckAndProfaneFactory spellCheckFactory;

    @Override
    public void showCampaigns(ArrayList<Campaign> campaigns) {
        ListOfCampaigns listOfCampaignsResponse = new ListOfCampaigns();
        listOfCampaignsResponse.setCampaigns(campaigns);
        Gson gson = new Gson();
        // The list is cached as JSON before the field is replaced. The field gets its own copy of
        // the caller's list.
        AppStorage.setStringPref("CAMPAIGNS_LIST_FROM_SERVER", gson.toJson(listOfCampaignsResponse));
        this.campaigns = new ArrayList<>(campaigns);
        populateChips(campaigns);
        // && binds tighter than ||, so this restores when selectedCampaignId is non-empty or when
        // selectedCampaign is set.
        if (selectedCampaignId != null && selectedCampaignId.length() > 0 || selectedCampaign != null) {
            restoreDefaultJam();
        }
    }

    public void handleKeyboardDown() {
        activity.isKeyboardOpen = false;
        updateCardLayout();
        // This is true unless both the suggested-tags layout and the add-topic layout are visible.
        if (binding.suggestedTagsLayout.getVisibility() != View.VISIBLE
                || binding.addTopicLayout.getVisibility() != View.VISIBLE
        ) {
            showTopBar();
        }
        postKeyboardDown();
        if (spellCheckFactory != null) {
            spellCheckFactory.dismissPopup();
        }

        if (hasDraftText()) {
            disableLineFocus();
        }

        if (haiku == null) {
            if (!hasDraftText() && binding.hintBottomCardLayout.getVisibility() != View.VISIBLE) {
                scheduleLayoutUpdate();
            }

            Editable text = binding.jamEditLine.getText();
            // Throws NullPointerException if the edit line has no Editable.
            Objects.requireNonNull(text);
            if (text.length() == 0) {
                // Author views are hidden only for users who have jams or have already written a
                // first line.
                if (AppStorage.getOwnProfile().getCountJams() > 0
                        || AppStorage.getBooleanPref("first_line_written", false)
                ) {
                    binding.author1View.setVisibility(View.GONE);
                    binding.author2View.setVisibility(View.GONE);
                }

                if (campaign != null) {
                    binding.jamEditLine.setHint(campaign.getDescription());
                    binding.jamEditLine.setSingleLine(false);
                    binding.jamEditLine.setMaxLines(5);
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) binding.jamEditLine.getLayoutParams();
                    params.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
                    binding.jamEditLine.setLayoutParams(params);
                    binding.pendingJamTitleText.setVisibility(View.VISIBLE);
                }
            } else if (binding.jamEditLine.getText().length() > 0) {
                setProgressVisible(false);
            }

            // A visible hint card forces the same multi-line, wrap-height layout (up to 5 lines)
            // as the campaign branch.
            if (binding.hintBottomCardLayout.getVisibility() == View.VISIBLE) {
                binding.jamEditLine.setSingleLine(false);
                binding.jamEditLine.setMaxLines(5);
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) binding.jamEditLine.getLayoutParams();
                params.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
                binding.jamEditLine.setLayoutParams(params);
            }
        }

        // The activity is told the keyboard closed only after all layout changes above.
        activity.onKeyboardClosed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Focus is re-requested 100 ms later for every result, including cancelled results and
        // unrelated request codes.
        new Handler().postDelayed(() -> focusInput(), 100);
        if (resultCode == Activity.RESULT_OK) {
            // Both callbacks return false, so Glide still places the image or handles the failure
            // itself. The keyboard opens for the title only once the image is ready.
            RequestListener requestListener = new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    showKeyboardFor(binding.newJamTitleEditText);
                    return false;
                }
            };

            // Results that are not RESULT_OK return here and never reach super.onActivityResult.
            // Only OK results with other request codes are passed on.
            switch (requestCode) {
                // image picked from the gallery
                case 11214:
                    // A gallery result without a URI is ignored. data itself is assumed non-null
                    // here.
                    if (data.getData() != null) {
                        imageUri = data.getData();
                        // Clearing the view first cancels any earlier load into it, so an older
                        // image cannot replace the new one.
                        Glide.with(activity).clear(binding.haikuBackground);
                        RequestBuilder<Drawable> requestBuilder = Glide.with(activity).load(imageUri).c();
                        requestBuilder.M0(requestListener);
                        requestBuilder.into(binding.haikuBackground);
                        resetBackgroundTint();
                    }
                    break;

                // photo taken with the camera
                case 11111:
                    // The camera result carries no URI. The photo is read from the file returned
                    // by getSavedPhotoFile.
                    File savedFile = getSavedPhotoFile();
                    imageUri = Uri.fromFile(savedFile);
                    Glide.with(activity).clear(binding.haikuBackground);
                    RequestBuilder<Drawable> requestBuilder = Glide.with(activity).load(savedFile).c();
                    requestBuilder.M0(requestListener);
                    requestBuilder.into(binding.haikuBackground);
                    resetBackgroundTint();
                    break;

                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.hyper_link_text_white_card:
                // Hyperlink text takes precedence over the suggested user. Analytics are logged
                // even when no link is set, but a link opens only if hyperLink is non-empty.
                if (campaign != null && !TextUtils.isEmpty(campaign.hyperLinkText)) {
                    AnalyticsUtils.logReadingSeeHyperlink(campaign.getId(), "Jam Screen");
                    if (!TextUtils.isEmpty(campaign.hyperLink)) {
                        activity.openWebLink(false, false, campaign.hyperLink);
                    }
                } else if (campaign != null && campaign.suggestedUser != null) {
                    AnalyticsUtils.logCampaignViewSuggestor(campaign, hasFeedContent(), campaign.suggestedUser.getUserId());
                    activity.openUserProfile(false, false, campaign.suggestedUser.getUserId(), null, campaign.suggestedUser.getUserHandle());
                }
                break;

            case R.id.report_menu:
                showCardMenu(view, haiku);
                break;

            case R.id.close_line_sent_banner_iv:
                binding.lineSentBannerLayout.setVisibility(View.GONE);
                break;

            case R.id.read_more_iv:
                if (haiku != null) {
                    if (haiku.getCampaign() != null && !TextUtils.isEmpty(haiku.getCampaign().getId())) {
                        if (haiku.getCampaign().getSuggestedUser() != null) {
                            // Three analytics cases: the suggestor is the current user, the
                            // suggestor is another user, or there is no suggestor. getUserId() is
                            // assumed non-null.
                            if (haiku.getCampaign().getSuggestedUser().getUserId().equalsIgnoreCase(AppStorage.getUserId())) {
                                AnalyticsUtils.logReadingReadMore(haiku.getCampaign().getId(), true, true);
                            } else {
                                AnalyticsUtils.logReadingReadMore(haiku.getCampaign().getId(), true, false);
                            }
                        } else {
                            AnalyticsUtils.logReadingReadMore(haiku.getCampaign().getId(), false, false);
                        }
                        activity.openHaikuList(false, false, haiku.getCampaign().getId(), HaikuListFragment.HaikuListType.CAMPAIGN_HAIKUS);
                    }
                }
                break;

            case R.id.editable_jam_container_cl:
                requestFocusFor(view);
                break;

            case R.id.author2_iv:
                if (binding.firstJamDoubleTooltipText.getVisibility() == View.VISIBLE) {
                    binding.firstJamDoubleTooltipText.setVisibility(View.GONE);
                }

                // In jamMode 1 this tap is a call to action. In other modes it opens author2's
                // profile image.
                if (jamMode == 1) {
                    activity.handleCtaTap("JAM_CARD_SOLO_CTA_TAP", "");
                } else {
                    openProfileImage(binding.author2View);
                }
                break;

            case R.id.new_jam_title_et:
                // Focus is requested only while the card is at rest, not while it is displaced
                // from originalX.
                if (binding.parentJamCard.getX() == originalX) {
                    requestFocusFor(view);
                }
                break;

            case R.id.jam_edit_line_et:
                // The tooltip is hidden on tap only while the send button is blocked.
                if (binding.jamSendTooltipTitleText.getVisibility() == View.VISIBLE && binding.sendButton.getIsBlocked()) {
                    binding.jamSendTooltipTitleText.setVisibility(View.GONE);
                }

                if (binding.parentJamCard.getX() == originalX) {
                    requestFocusFor(view);
                }
                break;

            case R.id.parent_jam_card_view:
                requestFocusFor(view);
                break;

            case R.id.send:
                submitJam2();
                break;

            case R.id.firstJamDoubleTooltipTv:
                binding.firstJamDoubleTooltipText.setVisibility(View.GONE);
                break;

            case R.id.jamSendTooltipTitleTv:
                if (binding.jamSendTooltipTitleText.getVisibility() == View.VISIBLE) {
                    binding.jamSendTooltipTitleText.setVisibility(View.GONE);
                }
                break;
            case R.id.pending_jam_title_tv:
                animateCampaignContext(true);
                break;
            case R.id.close_tv:
            case R.id.close_iv:
                animateCampaignContext(false);
                break;
            case R.id.author1_iv:
                activity.isKeyboardOpen = false;
                activity.showProfileImage(binding.author1View.profileImageView, binding.author1View, "profileImage", "Jam Screen", false);
                break;
            case R.id.author3_iv:
                if (binding.firstJamDoubleTooltipText.getVisibility() == View.VISIBLE) {
                    binding.firstJamDoubleTooltipText.setVisibility(View.GONE);
                }
                openProfileImage(binding.author3View);
                break;

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // HARDKEYBOARDHIDDEN_NO means a hardware keyboard is exposed, and that is handled like the
        // soft keyboard going down. Other values, such as UNDEFINED, are ignored.
        int hardKeyboardHidden = newConfig.hardKeyboardHidden;
        switch (hardKeyboardHidden) {
            case Configuration.HARDKEYBOARDHIDDEN_NO:
                handleKeyboardDown();
                break;
            case Configuration.HARDKEYBOARDHIDDEN_YES:
                resumeEditing();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Presenter work is cancelled before super.onDestroy. Unregistering is guarded because
        // registration happens only in onStart.
        if (presenter4 != null) {
            presenter4.cancelLoads();
            presenter4.unsubscribeAll();
        }
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    /**
     * Sticky, so a deeplink posted before registration is still delivered on register in onStart.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(JamDeeplinkCallback event) {
        if (event.getCampaignId() != null && event.getCampaignId().length() > 0) {
            // The same campaign id (case-insensitive) does not reset the jam. campaign.getId() is
            // assumed non-null.
            if (campaign == null || !campaign.getId().equalsIgnoreCase(event.getCampaignId())) {
                selectedCampaignId = event.getCampaignId();
                setActiveCampaign(event.getCampaign());
                new Handler().postDelayed(() -> hideHintViews(), 500);
            }
        }
        // The event is removed after handling so the next register does not deliver it again.
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Override
    public void onPause() {
        if (presenter4 != null) {
            presenter4.cancelLoads();
        }
        // A disposed CompositeDisposable disposes anything added later, so onResume replaces it.
        disposables2.dispose();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case 1121: {
                // The camera opens only if permission was granted while a capture was pending. If
                // permission is denied, isSending2 stays set.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && isSending2) {
                    launchCameraCapture();
                    isSending2 = false;
                }
                break;
            }
            // Any other request code shows the permission error, whatever the grant results were.
            default:
                showErrorMessage(activity.getResources().getString(R.string.can_not_share_without_permission));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter4 != null) {
            presenter4.renewLoadSubscriptions();
        }
        // A disposed composite cannot be reused, so a fresh one is created.
        if (disposables2.isDisposed()) {
            disposables2 = new CompositeDisposable();
        }

        invalidateAndAnimate();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onSendButtonStateChanged(boolean enabled, int warningFlag) {
        hasInputWarning = enabled;
        // The tooltip shows only when enabled and the send button is visible. A warningFlag other
        // than 1 to 3 leaves the previous text in place.
        if (enabled && binding.sendButton.getVisibility() == View.VISIBLE) {
            binding.jamSendTooltipTitleText.setVisibility(View.VISIBLE);

            switch (warningFlag) {
                case 1:
                    binding.jamSendTooltipTitleText.setText(activity.getResources().getString(R.string.no_profanity));
                    break;
                case 2:
                    binding.jamSendTooltipTitleText.setText(activity.getResources().getString(R.string.no_phone_number));
                    break;
                case 3:
                    binding.jamSendTooltipTitleText.setText(activity.getResources().getString(R.string.no_hi_hello));
                    break;
            }
        } else {
            binding.jamSendTooltipTitleText.setVisibility(View.GONE);
        }

    }

    public void showNewJamTitle() {
        binding.parentJamCard.setVisibility(View.VISIBLE);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Nudge is turned off when hidden, and re-initialised and turned on when shown.
        if (!isVisibleToUser) {
            updateNudge(false, false);
        } else {
            initNudgeEffect();
            updateNudge(true, false);
        }
    }

}
