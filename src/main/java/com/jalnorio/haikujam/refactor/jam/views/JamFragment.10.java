package com.jalnorio.haikujam.refactor.jam.views;

import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import androidx.fragment.app.FragmentTransaction;
import com.google.gson.JsonObject;
import com.jalnorio.haikujam.databinding.FragmentJamLegacyBinding;
import com.jalnorio.haikujam.model.AppStorage;
import com.jalnorio.haikujam.refactor.billing.PaymentHandlingFragment;
import com.jalnorio.haikujam.refactor.challenge.views.ChallengeActivity;
import com.jalnorio.haikujam.refactor.dm.views.DirectJamActivity;
import com.jalnorio.haikujam.refactor.eventbus.EventBusCentralDispatcher;
import com.jalnorio.haikujam.refactor.jam.contracts.HeaderFragmentCallback;
import com.jalnorio.haikujam.refactor.jam.contracts.JamViewContract;
import com.jalnorio.haikujam.refactor.jam.presenters.JamPresenter;
import com.jalnorio.haikujam.refactor.mainscreen.views.MainScreenActivity;
import com.jalnorio.haikujam.refactor.modelresponse.Campaign;
import com.jalnorio.haikujam.refactor.modelresponse.Challenge;
import com.jalnorio.haikujam.refactor.modelresponse.Haiku;
import com.jalnorio.haikujam.refactor.modelresponse.HaikuLine;
import com.jalnorio.haikujam.refactor.modelresponse.JammingToolboxResponse;
import com.jalnorio.haikujam.refactor.modelresponse.Profile;
import com.jalnorio.haikujam.refactor.spellcheck.views.SpellCheckAndProfaneFactory;
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils;
import com.jalnorio.haikujam.utils.OnboardingUtils;
import com.uxcam.UXCam;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Screen for writing one line of a haiku. It reacts to save results, event-bus messages and
 * spell-check callbacks, and gets purchase handling from its parent class.
 */
public class JamFragment extends PaymentHandlingFragment implements JamViewContract,
        SpellCheckAndProfaneFactory.OnSpellCheckAtachedListener,
        SpellCheckAndProfaneFactory.OnSendButtonStateChangeListener, HeaderFragmentCallback {
    private Challenge challenge;
    private Uri imageUri;
    private Haiku haiku;
    private Campaign campaign;
    private FragmentJamLegacyBinding binding;
    private AddCampaignFragment addCampaignFragment;
    private JamPresenter presenter;
    private Campaign activeCampaign;
    private DJBottomSheetFragment bottomSheet;
    private String activeCampaignId;
    private String circleId;
    private String draftTitle;
    private SuggestedCampaignFragment suggestedCampaignFragment;
    private ImageView attachmentView;
    private SpellCheckAndProfaneFactory spellCheckFactory;
    private View.OnTouchListener touchListener;
    private boolean editing;
    private boolean isTextDirty;
    private JammingToolboxFragment jammingToolboxFragment;
    ArrayList<String> tagNames = new ArrayList<>();
    private List<Profile> circleMembers = new ArrayList<>();
    private List<Campaign> campaigns = new ArrayList<>();
    private ArrayList<Profile> profiles = new ArrayList<>();
    private CompositeDisposable disposables = new CompositeDisposable();
    private String draftText = null;
    private String selectedTag = "";
    private String campaignName = "";
    // Number of the haiku line being written: 1, 2 or 3.
    private int jamMode = 1;
    private String backgroundColor = "";
    /**
     * Set by the last spell or profanity event; when true, the word in the next such event is not
     * checked.
     */
    private boolean isAfterSymbol;
    /**
     * Cleared after a save, once the list refresh has been posted.
     */
    private boolean isSending;
    private String fontColor;
    private int bottomInset;
    private JammingToolboxResponse.FontObject selectedFont;
    private boolean hasInputWarning;
    private String analyticsTag;
    private boolean isActive;
    int lineCount;

    @Override
    public void onJamSaved(JSONObject response) {
        spellCheckFactory.setSpellCorrected(false);
        spellCheckFactory.setGrammarCorrected(false);
        // The paper-plane animation starts 1500 ms later on the main thread.
        disposables.b(Completable.timer(1500L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(() -> {
            playPaperPlaneAnimation();
        }));
        AppStorage.setIntPref("line_written_for_day", AppStorage.getIntPref("line_written_for_day", 0) + 1);
        if (jamMode == 1 || jamMode == 2) {
            OnboardingUtils.Companion.incrementPendingJams();
        } else if (jamMode == 3) {
            OnboardingUtils.Companion.incrementCountJams();
        }
        if (haiku != null && haiku.getGroup() != null && haiku.getGroup().getId() != null && haiku.getGroup().getId().length() > 0) {
            postRefreshDjList();
        }
        // isSending is cleared here so that later saves do not refresh the list again through this
        // branch.
        if (isSending) {
            isSending = false;
            postRefreshDjList();
        }
        // Share texts and the id come back only for a finished haiku. optString yields "" for a
        // missing key.
        if (response != null && haiku != null && jamMode == 3) {
            haiku.setFacebookMessage(response.optString("facebookShareText"));
            haiku.setTwitterMessage(response.optString("twitterShareText"));
            haiku.setInstagramMessage(response.optString("instagramShareText"));
            haiku.setWhatsappMessage(response.optString("whatsappShareText"));
            haiku.setEmailMessage(response.optString("emailShareText"));
            haiku.setShareImgUrl(response.optString("shareImage"));
            haiku.setId(response.optString("_id"));
        } else if (response != null && haiku == null) {
            String haikuId = response.optString("_id");
            if (circleMembers != null && circleMembers.size() > 0 && response.optJSONObject("circle") != null) {
                circleId = response.optJSONObject("circle").optString("_id");
                JsonObject jsonObject1 = new JsonObject();
                jsonObject1.addProperty("isCircleCreated", true);
                jsonObject1.addProperty("circleId", circleId);
                EventBus.getDefault().post(jsonObject1);
            }
            haiku = new Haiku();
            haiku.setId(haikuId);
            haiku.setTitle(binding.titleInput.getText().toString());
            haiku.setLines(new HaikuLine[]{new HaikuLine(AppStorage.getUserId(),AppStorage.getOwnProfile().getUserName(), binding.lineInput.getText().toString(),AppStorage.getOwnProfile().getImage())});
        } else if (jamMode == 2 && haiku != null) {
            haiku.setLines(new HaikuLine[]{haiku.getLines()[0], new HaikuLine(AppStorage.getUserId(), AppStorage.getOwnProfile().getUserName(), binding.lineInput.getText().toString(),AppStorage.getOwnProfile().getImage())});
        }

        // Each first-publish flag is set once. A third line sets neither.
        if (jamMode == 2 && !AppStorage.getBooleanPref("has_published_line_two", false)) {
            AppStorage.setBooleanPref("has_published_line_two", true);

        } else if (jamMode == 1 && !AppStorage.getBooleanPref("has_published_line_one", false)) {
            AppStorage.setBooleanPref("has_published_line_one", true);
        }

        if (jamMode == 1 || jamMode == 2) {
            if (AppStorage.getOwnProfile().getPendingJams() + AppStorage.getOwnProfile().getCountJams() >= 5 && UXCam.isRecording()) {
                UXCam.stopSessionAndUploadData();
            }
        }

        // Draft state is cleared before the branch below so that both exit paths leave no draft.
        // circleId is kept because the check below still reads it.
        hideProgressDialog();
        campaign = null;
        draftTitle = "";
        backgroundColor = "";
        selectedFont = null;
        fontColor = "";
        draftText = null;
        imageUri = null;
        activeCampaignId = null;
        activeCampaign = null;

        // A line sent to a circle or to chosen profiles posts a line-sent event and returns early.
        // That skips the jam count, the completed-haiku screen, the view reset, hiding the send
        // button and the bottom-sheet update below. The haiku id comes from the local haiku, else
        // from the response "_id", else it is left out.
        if (!TextUtils.isEmpty(circleId) || profiles.size() > 0) {
            JsonObject lineSentEvent = new JsonObject();
            lineSentEvent.addProperty("lineSent", true);
            lineSentEvent.addProperty("lineAdded", jamMode);
            lineSentEvent.addProperty("upstocksImage", analyticsTag);
            if (haiku != null) {
                lineSentEvent.addProperty("haikuId", haiku.getId());
            } else if (response != null) {
                lineSentEvent.addProperty("haikuId", response.optString("_id", ""));
            }
            EventBus.getDefault().post(lineSentEvent);
            postRefreshDjList();
            analyticsTag = "";
            return;
        }
        analyticsTag = "";
        if (jamMode == 3) {
            AppStorage.setIntPref("PROFILE_JAM_COUNT",
                    AppStorage.getIntPref("PROFILE_JAM_COUNT", 0) + 1);
            EventBusCentralDispatcher.INSTANCE.postUpdateProfile(AppStorage.getOwnProfile().getUserHandle());
            if (haiku != null) {
                hideKeyboard3();
                onKeyboardHidden();
                HaikuLine[] haikuLines = new HaikuLine[3];
                haikuLines[0] = haiku.getLines()[0];
                haikuLines[1] = haiku.getLines()[1];
                haikuLines[2] = new HaikuLine(AppStorage.getUserId(), AppStorage.getOwnProfile().getUserName(), binding.lineInput.getText().toString(),AppStorage.getOwnProfile().getImage());
                haikuLines[2].setAbout(AppStorage.getOwnProfile().getAbout());
                haikuLines[2].setAddedTime(System.currentTimeMillis());
                haikuLines[2].setLocation(AppStorage.getOwnProfile().getLocation());
                haikuLines[2].setAddress(AppStorage.getOwnProfile().getAddress());
                haikuLines[2].setUserHandle(AppStorage.getOwnProfile().getUserHandle());
                haikuLines[2].setUserImage(AppStorage.getOwnProfile().getImage());
                haiku.setLines(haikuLines);
                // The daily counter was already raised at the top of this method, so this sees the
                // new value. For example, the third line saved today makes it 3, and then neither
                // the completed-haiku screen nor the delayed reset runs.
                if (AppStorage.getIntPref("line_written_for_day", 0) != 3) {
                    activity.showCompletedHaiku(haiku, "JamScreen");
                    scheduleDelayedReset();
                }
            }
        }

        // Re-arms the shop banner at every multiple of 50 jams, for example at 50 and 100. This is
        // also true while the count is still 0.
        if (AppStorage.getIntPref("PROFILE_JAM_COUNT", 0) % 50 == 0) {
            AppStorage.setBooleanPref("is_shop_banner_in_profile_shown", false);
        }

        // The reset waits 200 ms after a third line and goes to the next message otherwise.
        // Handler() binds to the calling thread's looper, so this method must run on a looper
        // thread.
        new Handler().postDelayed(() -> resetJamView(), jamMode == 3 ? 200L : 0L);
        binding.sendButton.setVisibility(View.GONE);
        hideKeyboard3();
        onKeyboardHidden();
        // bottomSheet must be set by the time a save that does not return early completes.
        bottomSheet.setChallengeState(isPaidChallengeId(campaignName), campaignName, isWorldChallenge(campaignName), false, true);
    }

    @Override
    public void onSpellDialogShown() {
        // Slides out only when a bottom sheet exists.
        if (bottomSheet != null) {
            animateSlideOut(false);
        }
    }

    @Override
    public void showCampaign(Campaign campaign) {
        // Campaigns without an id are ignored.
        if (campaign != null && campaign.getId() != null) {
            setActiveCampaign(campaign);
            collapseJamInput();
        }
    }

    @Subscribe
    public void onMessageEvent(JsonObject event) {
        if (isAdded()) {
            if (!activity.isClosing()) {
                if (event.get("updateChallengeData") != null && event.get("updateChallengeData").getAsBoolean()) {
                    challenge = AppStorage.getChallenge();
                }
                if (event.get("showWordLimitExceededPrompt") != null && event.get("showWordLimitExceededPrompt").getAsBoolean()) {
                    activity.showLimitPrompt(2, ()->{
                        scheduleReset();
                    });

                }
                if (event.get("hideJamPeek") != null && event.get("hideJamPeek").getAsBoolean()) {
                    if (hasDraftText() && binding != null) {
                        binding.leftEdgePeekingCard.setVisibility(View.GONE);
                    }
                }
                // Each source key is honoured only in its own host activity, so one event posted
                // app-wide is checked by a single jam card. Events that set these keys must also
                // carry "word"; "wordPosition" defaults to 0.
                if (event.get("checkSpellForWord") != null && event.get("checkSpellForWord").getAsBoolean() && activity instanceof MainScreenActivity
                        ||
                        event.get("checkSpellForChallengeCard") != null && event.get("checkSpellForChallengeCard").getAsBoolean() && activity instanceof ChallengeActivity
                        ||
                        event.get("checkSpellForDM1stLineCard") != null && event.get("checkSpellForDM1stLineCard").getAsBoolean() && activity instanceof DirectJamActivity) {
                    // This tests the flag stored by the previous event and only then stores this
                    // event's flag. So a word that comes after a symbol is skipped on the next
                    // event. The profanity branch below reads the same flag, so when one event
                    // sets both a spell key and a profane key, it sees the value this branch just
                    // wrote.
                    if (!isAfterSymbol) {
                        int startPosition = 0;
                        if (event.get("wordPosition") != null) {
                            startPosition = event.get("wordPosition").getAsInt();
                        }
                        spellCheckFactory.checkSpelling(event.get("word").getAsString(), false, startPosition, presenter.getLineText(haiku, binding.titleInput.getText().toString()),"");
                    }
                    isAfterSymbol = event.get("isAfterSymbol") != null && event.get("isAfterSymbol").getAsBoolean();

                }

                if (event.get("checkProfaneForWord") != null && event.get("checkProfaneForWord").getAsBoolean() && activity instanceof MainScreenActivity
                        ||
                        event.get("checkProfaneForChallengeCard") != null && event.get("checkProfaneForChallengeCard").getAsBoolean() && activity instanceof ChallengeActivity
                        ||
                        event.get("checkProfaneForDM1stLineCard") != null && event.get("checkProfaneForDM1stLineCard").getAsBoolean() && activity instanceof DirectJamActivity) {
                    if (!isAfterSymbol) {
                        int startPosition = 0;
                        if (event.get("wordPosition") != null) {
                            startPosition = event.get("wordPosition").getAsInt();
                        }
                        spellCheckFactory.checkProfanity(event.get("word").getAsString(), false, startPosition);
                    }
                    isAfterSymbol = event.get("isAfterSymbol") != null && event.get("isAfterSymbol").getAsBoolean();
                }

                // The picture goes to the author slot of the next line to write: slot 2 when one
                // line exists and slot 3 when two exist. An empty value is ignored.
                if (event.get("updateToolbarProfilePic") != null && !event.get("updateToolbarProfilePic").getAsString().isEmpty() &&
                        haiku != null && haiku.getLines() != null) {
                    if (haiku.getLines().length == 1) {
                        binding.author2View.loadProfileImage(activity, event.get("updateToolbarProfilePic").getAsString());
                    } else if (haiku.getLines().length == 2) {
                        binding.author3View.loadProfileImage(activity, event.get("updateToolbarProfilePic").getAsString());
                    }
                }

                // The child fragment is removed and the jam card restored only when that fragment
                // exists. The top bar and the shown flag are reset either way.
                if (event.get("closeAddSuggestedTagLayout") != null && event.get("closeAddSuggestedTagLayout").getAsBoolean()) {
                    if (addCampaignFragment != null) {
                        FragmentTransaction ft2 = getChildFragmentManager().beginTransaction();
                        ft2.p(addCampaignFragment);
                        ft2.i();
                        binding.addTopicLayout.setVisibility(View.GONE);
                        binding.parentJamCard.setVisibility(View.VISIBLE);
                    }
                    showTopBar();
                    activity.isAddCampaignShown = false;
                }

                if (event.get("closeSuggestedJammerlayout") != null && event.get("closeSuggestedJammerlayout").getAsBoolean()) {
                    if (suggestedCampaignFragment != null) {
                        FragmentTransaction ft2 = getChildFragmentManager().beginTransaction();
                        ft2.p(suggestedCampaignFragment);
                        ft2.i();
                        binding.suggestedTagsLayout.setVisibility(View.GONE);
                    }
                    activity.isSuggestedCampaignShown = false;
                }

                if (event.get("closeDJSheetlayout") != null && event.get("closeDJSheetlayout").getAsBoolean()) {
                    animateSlideOut(true);
                }

                if (event.get("showKeyBoardAfterSearchingJammers") != null && event.get("showKeyBoardAfterSearchingJammers").getAsBoolean()) {
                    showKeyboardFor(binding.lineInput);
                    resumeEditing();
                }

                if (event.get("close_jamming_tools") != null && event.get("close_jamming_tools").getAsBoolean()) {
                    activity.isJammingToolsShown = false;
                    onKeyboardHidden();
                }


                // The fragment counts as active only while tab index 2 is selected.
                if (event.get("onTabChangedPosition") != null) {
                    isActive = event.get("onTabChangedPosition").getAsInt() == 2;
                }

                if (event.get("closeCampaignContextInfolayout") != null && event.get("closeCampaignContextInfolayout").getAsBoolean()) {
                    animateCampaignContext(false);
                }

                if (event.get("hideKeyboard") != null && event.get("hideKeyboard").getAsBoolean()) {
                    onKeyboardHidden();
                }

                if (event.get("razorpayPaymentVerified") != null && event.get("razorpayPaymentVerified").getAsBoolean()) {
                    onPurchaseCompleted(true);
                    AnalyticsUtils.logPaymentEvent("Jam card", "Success",
                            "Razor Pay");
                }

                if (event.get("setUserFav") != null && event.get("userId") != null) {
                    if (haiku != null && haiku.getLines().length > 0 && haiku.getLines()[0].userId.equals(event.get("userId").getAsString())) {
                        updateFavouriteBadge(binding.profileUser1FavIcon, event.get("setUserFav").getAsBoolean());
                        binding.author1View.setFavourite(event.get("setUserFav").getAsBoolean());
                    }
                    if (haiku != null && haiku.getLines().length > 1 && haiku.getLines()[1].userId.equals(event.get("userId").getAsString())) {
                        updateFavouriteBadge(binding.profileUser2FavIcon, event.get("setUserFav").getAsBoolean());
                        binding.author2View.setFavourite(event.get("setUserFav").getAsBoolean());
                    }
                }

                if (event.get("showSingleTapAnimation") != null &&
                        event.get("showSingleTapAnimation").getAsBoolean() &&
                        !activity.isSingleTapAnimationShown) {
                    showTapHint();
                }

                // A jam is loaded only when a non-empty haikuId is present.
                if (event.get("LOAD_JAM_FROM_SERVER_JAM_CARD") != null &&
                        event.get("LOAD_JAM_FROM_SERVER_JAM_CARD").getAsBoolean() && event.has("haikuId") && !TextUtils.isEmpty(event.get("haikuId").getAsString())) {
                    submitJam(event.get("haikuId").getAsString(), "", "");
                }

                if (event.get("LOAD_CAMPAIGN_JAM_CARD") != null &&
                        event.get("LOAD_CAMPAIGN_JAM_CARD").getAsBoolean() && event.has("campaignId") && !TextUtils.isEmpty(event.get("campaignId").getAsString())) {
                    presenter.loadCampaignById(event.get("campaignId").getAsString());
                }

                if (event.get("SKIP_JAM_AFTER_SUBSCRIPTION_PURCHASE") != null &&
                        event.get("SKIP_JAM_AFTER_SUBSCRIPTION_PURCHASE").getAsBoolean()) {
                    discardJam();
                }

                if (event.get("RESET_JAM_BUTTON_AFTER_SUBSCRIPTION_PURCHASE") != null &&
                        event.get("RESET_JAM_BUTTON_AFTER_SUBSCRIPTION_PURCHASE").getAsBoolean()) {
                    binding.sendButton.resetState(hasInputWarning);
                }
            }
        }

    }

    private boolean isJamEnabled() {
        return false;
    }

    @Override
    public void onOnboardingHaikuSaved(String haikuId) {

    }

    @Override
    public void showIncompleteHaiku(Haiku simpleList) {

    }

    public void onCampaignItemClicked(Campaign campaign, Profile haiku, Profile challenge, String data, View view) {
        trackCampaignSelection(campaign, haiku, challenge, data, view);
    }

    @Override
    public void showOnboardingCampaignsError() {

    }

    @Override
    protected int getStubLayoutRes() {
        return com.herokuapp.haikujam.R.layout.fragment_jam_legacy;
    }

    @Override
    public void showActiveJammers(int activeJamPeekUsers, int activeJammers) {
    }

    @Override
    public void onPriceLoaded(String price) {
    }

    @Override
    public void onRetryPurchase() {
    }

    @Override
    public void showOnboardingCampaigns(ArrayList<Campaign> onboardingCampaigns) {
    }
}
