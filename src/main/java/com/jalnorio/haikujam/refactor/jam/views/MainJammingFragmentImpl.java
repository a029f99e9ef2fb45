/*
 * Drives the writing tab's jam card. When the stub inflates, it installs a header child fragment,
 * asks the presenter for campaigns (the onboarding set or the normal list) and for a jam (a
 * deep-linked one or the next one), and then tells the host it is ready. Presenter results come
 * back through the show and on methods, which cache the campaign lists, bind a haiku or campaign
 * to the card, and fetch the next jam after a save. Header events (tab, friend, topic) change the
 * shared selectedCampaignId. loadNextJam reads that id and the header's selected tab to pick which
 * load to request.
 */
package com.jalnorio.haikujam.refactor.jam.views;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.google.android.material.chip.Chip;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.model.AppStorage;
import com.jalnorio.haikujam.refactor.jam.contracts.AddTopicFragmentCallBack;
import com.jalnorio.haikujam.refactor.jam.contracts.SuggestedCampaignFragmentCallback;
import com.jalnorio.haikujam.refactor.mainscreen.views.JamScreenHeaderFragment;
import com.jalnorio.haikujam.refactor.modelresponse.Campaign;
import com.jalnorio.haikujam.refactor.modelresponse.Haiku;
import com.jalnorio.haikujam.refactor.modelresponse.ListOfCampaigns;
import com.jalnorio.haikujam.refactor.modelresponse.Profile;
import com.jalnorio.haikujam.utils.OnboardingUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The writing tab of the main screen. It is the concrete jam screen: it inflates fragment_jam,
 * loads the jams and topics from the server, hosts the jam screen header and reports readiness,
 * keyboard and full-screen changes to the main screen through {@link JamScreenCallbacks}.
 */
public class MainJammingFragmentImpl extends AbsJamFragment implements JamScreenHeaderFragment.OnHeaderClickListner {

    /**
     * Bundle keys under which newInstanceWithDeeplink stores the deep-link ids and onStubInflated
     * reads them back.
     */
    private static final String ARG_HAIKU_ID = "haiku_id";
    private static final String ARG_CAMPAIGN_ID = "campaign_id";

    /**
     * Implemented by the main screen.
     */
    public interface JamScreenCallbacks {
        /**
         * Invoked through a post on the inflated view, after onStubInflated has requested its
         * campaign and jam loads.
         */
        void onJamScreenReady();

        /**
         * Receives the host activity's keyboardVisible flag each time initializeViews runs.
         */
        void onKeyboardVisibilityChanged(boolean visible);

        /**
         * Called with true when a bottom sheet opens; nothing in this class calls it with false.
         */
        void onFullScreenChanged(boolean hide);
    }

    /**
     * Set only by the factory methods and not saved in the arguments bundle, so it is null on a
     * framework-recreated instance; every use checks for null.
     */
    private JamScreenCallbacks callbacks;
    /**
     * Stays null until onStubInflated creates it, which is why loadNextJam, onHaikuShown and the
     * other header paths check it first.
     */
    private JamScreenHeaderFragment headerFragment;

    /**
     * Gives no arguments, so onStubInflated sees both deep-link ids as null and falls through to
     * loadNextJam.
     */
    public static MainJammingFragmentImpl newInstance(JamScreenCallbacks callbacks) {
        MainJammingFragmentImpl fragment = new MainJammingFragmentImpl();
        fragment.callbacks = callbacks;
        return fragment;
    }

    /**
     * Either id may be null or empty, and TextUtils.isEmpty treats both as absent. For example,
     * haikuId "h1" with a null campaignId loads haiku h1 and selects no campaign.
     */
    public static MainJammingFragmentImpl newInstanceWithDeeplink(JamScreenCallbacks callbacks, String haikuId, String campaignId) {
        MainJammingFragmentImpl fragment = newInstance(callbacks);
        Bundle args = new Bundle();
        args.putString(ARG_HAIKU_ID, haikuId);
        args.putString(ARG_CAMPAIGN_ID, campaignId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getStubLayoutRes() {
        return R.layout.fragment_jam;
    }

    @Override
    protected void onStubInflated(View inflated, Bundle savedInstanceState) {
        super.onStubInflated(inflated, savedInstanceState);
        // getChildFragmentManager throws on a fragment with no host, so the header setup and loads
        // below run only while attached.
        if (!isAdded()) {
            return;
        }
        // A fresh header replaces whatever is in the banner container. The state-loss commit lets
        // this run even after instance state has been saved.
        headerFragment = new JamScreenHeaderFragment();
        headerFragment.setOnHeaderClickListener(this);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.banner_fragment_layout, headerFragment)
                .commitAllowingStateLoss();

        String deeplinkHaikuId = getArguments() != null ? getArguments().getString(ARG_HAIKU_ID) : null;
        String deeplinkCampaignId = getArguments() != null ? getArguments().getString(ARG_CAMPAIGN_ID) : null;
        // The campaign list load runs separately from the jam load below; both requests are made
        // on every inflation.
        if (OnboardingUtils.INSTANCE.isOnboardingActive(true)) {
            presenter.loadOnBoardingCampaigns();
        } else {
            presenter.loadCampaigns();
        }
        // The deep-linked campaign becomes the selection first, so the campaign load in
        // loadNextJam carries it when no haiku id is given.
        if (!TextUtils.isEmpty(deeplinkCampaignId)) {
            selectedCampaignId = deeplinkCampaignId;
            presenter.loadCampaignById(deeplinkCampaignId);
        }
        if (!TextUtils.isEmpty(deeplinkHaikuId)) {
            showLoadingShimmer();
            presenter.loadJam(deeplinkHaikuId, "", deeplinkCampaignId, retryCount);
        } else {
            loadNextJam();
        }
        if (callbacks != null) {
            // Posted: the pager is still adding this page, and the main screen resizes the pager.
            inflated.post(callbacks::onJamScreenReady);
        }
    }

    @Override
    public void onClick(View view) {
        // The superclass handles every click first; ids not listed in this switch get no further
        // handling.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.send:
                submitJam();
                break;
            case R.id.author2_iv:
                // On a new jam the second avatar is the solo switch: three lines by one author.
                if (haiku == null) {
                    // If the word limit is already on, the tap resets to a fresh new jam;
                    // otherwise it applies the solo state.
                    if (isWordLimitEnabled()) {
                        resetToNewJam();
                    } else {
                        applySoloState();
                    }
                }
                break;
            case R.id.new_jam_title_et:
            case R.id.jam_edit_line_et:
                handleFocusRequest(view);
                break;
            case R.id.close_line_sent_banner_iv:
                // Closing the sent banner hides the whole tags container, not only the banner.
                binding.tagsContainer.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Does nothing until the presenter exists. It picks one of three loads, and each one shows the
     * shimmer first.
     */
    private void loadNextJam() {
        if (presenter != null) {
            showLoadingShimmer();
            // While onboarding runs, the jams come from the onboarding set, one for each line number.
            if (OnboardingUtils.INSTANCE.isOnboardingActive(true)) {
                presenter.loadOnboardingJam(selectedIndex);
            } else if (headerFragment != null && headerFragment.getView() != null
                    && ((TabLayout) headerFragment.getView().findViewById(R.id.tabLayout)).getSelectedTabPosition() == 1) {
                // On the Friends tab the next jam is a friend's, as the tab's own load gives.
                presenter.loadJamForUser(retryCount, "");
            } else {
                // selectedCampaignId is null after the World tab or a topic deselect, so the jam
                // is then requested with no campaign.
                presenter.loadJam("", "", selectedCampaignId, retryCount);
            }
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.id.jamming_toolbar_fl;
    }

    @Override
    protected void initializeViews() {
        // Re-sends the activity's current keyboard flag on each call, so the main screen's state
        // follows it.
        if (callbacks != null) {
            callbacks.onKeyboardVisibilityChanged(activity.keyboardVisible);
        }
        // With the keyboard up on a new jam the styling toolbox opens under the card.
        if (jammingToolboxFragment != null) {
            jammingToolboxFragment.setToolboxVisible(haiku == null);
        }
    }

    @Override
    protected void showSubmitProgress() {
        // INVISIBLE keeps the card's space in the layout during a send; showEmptyState makes it
        // visible again.
        binding.inputCard.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void showEmptyState() {
        binding.inputCard.setVisibility(View.VISIBLE);
    }

    @Override
    void onCampaignClicked(Campaign campaign, int position) {
        // Stores the same campaign in selectedCampaign and campaign and records its id; the card
        // is not rebound here.
        selectedCampaign = campaign;
        selectedCampaignId = campaign.getId();
        this.campaign = campaign;
    }

    @Override
    void bindCampaign(Campaign campaign, int position) {
        // Passes true as the first flag, where onTagSelected and onTopicSelected pass false.
        bindCampaign(true, campaign, false, position, isChallengePaidCampaign(campaign));
    }

    @Override
    void onTagSelected(int position) {
        // Guards a bad index or a list that showCampaigns has not filled yet. For example,
        // position 3 with two campaigns returns without binding.
        if (position < 0 || availableCampaigns == null || position >= availableCampaigns.size()) {
            return;
        }
        Campaign campaign = availableCampaigns.get(position);
        bindCampaign(false, campaign, true, position, isChallengePaidCampaign(campaign));
    }

    @Override
    void bindHaiku(Haiku haiku, boolean hasCustomStyling, String firstLine) {
        showHaiku(haiku, hasCustomStyling, firstLine);
    }

    @Override
    void setSendEnabled(boolean enabled) {
        binding.submitButton.setEnabled(enabled);
        // Every call also requests the next jam, so toggling the button has a load as a side
        // effect.
        loadNextJam();
    }

    @Override
    void applyTagCount(int chipSize, boolean isDark) {
        // Only the first chipSize children are restyled. getChildAt returns null past the last
        // child, and null fails the instanceof check, so an oversized count is harmless.
        for (int i = 0; i < chipSize; i++) {
            View child = binding.chipGroup.getChildAt(i);
            if (child instanceof Chip) {
                Chip chip = (Chip) child;
                chip.setTextColor(ContextCompat.getColor(activity, isDark ? R.color.white : R.color.black_33));
                chip.setChipStrokeColor(ContextCompat.getColorStateList(activity, isDark ? R.color.white_50 : R.color.black_CC));
            }
        }
    }

    @Override
    void disableSendButton() {
        // Hides the button only when the first line and the bottom fields are all empty; nothing
        // here shows it again.
        if (TextUtils.isEmpty(binding.firstLineEdit.getText()) && areBottomFieldsEmpty()) {
            binding.submitButton.setVisibility(View.GONE);
        }
    }

    @Override
    boolean isSendAllowed() {
        return canSubmit;
    }

    @Override
    void prepareSubmit() {
        hideKeyboard();
        clearSpellCheck();
    }

    @Override
    void moveViewTo(View view, float x, float y) {
        // The coordinates are ignored; the view only receives focus handling.
        handleFocusRequest(view);
    }

    @Override
    boolean isInputEnabled() {
        return binding.firstLineEdit.isEnabled();
    }

    @Override
    void clearSpellCheck() {
        if (spellCheckFactory != null) {
            spellCheckFactory.dismissPopup();
        }
    }

    @Override
    String getCurrentTopic() {
        // Falls back to screenName when no campaign is set.
        return campaign != null ? campaign.getTitle() : screenName;
    }

    @Override
    String getCurrentText() {
        // Returns an empty string rather than null when the field has no text.
        return binding.firstLineEdit.getText() != null ? binding.firstLineEdit.getText().toString() : "";
    }

    @Override
    void startSpellCheck() {
        // Skipped when no spell checker exists. The flag passed along is the current word-limit
        // state.
        if (spellCheckFactory != null) {
            spellCheckFactory.setJamLines(binding.firstLineEdit, binding.firstLineEdit, binding.secondLineEdit,
                    binding.thirdLineEdit, isWordLimitEnabled());
        }
    }

    @Override
    boolean isReadyToSubmit() {
        // Needs a non-empty first line and canSubmit, which onHaikuShown sets to true.
        return !TextUtils.isEmpty(binding.firstLineEdit.getText()) && canSubmit;
    }

    @Override
    void resetInputs() {
        // Clears and hides lines two and three. restoreInputs shows a line again only if it still
        // has text, so right after this call it shows neither.
        binding.secondLineEdit.setText("");
        binding.thirdLineEdit.setText("");
        binding.secondLineEdit.setVisibility(View.GONE);
        binding.thirdLineEdit.setVisibility(View.GONE);
    }

    @Override
    void restoreInputs() {
        if (!TextUtils.isEmpty(binding.secondLineEdit.getText())) {
            binding.secondLineEdit.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(binding.thirdLineEdit.getText())) {
            binding.thirdLineEdit.setVisibility(View.VISIBLE);
        }
    }

    @Override
    boolean isChallengeMode() {
        return campaign != null && isChallengeCampaign(campaign);
    }

    @Override
    boolean hasExtraLines() {
        // True in solo mode or when the word limit is on.
        return soloMode || isWordLimitEnabled();
    }

    @Override
    void onHaikuShown(Haiku haiku, boolean editable, String source) {
        // Every shown haiku enables submitting and topic picking; updateTagDisplay disables topic
        // picking again.
        canSubmit = true;
        if (headerFragment != null) {
            headerFragment.enableTopicSelection();
        }
    }

    @Override
    void prepareCampaignViews() {
        binding.hintText.setVisibility(View.GONE);
        binding.clickableLabel.setVisibility(View.GONE);
    }

    @Override
    void resetCampaignState() {
        // A picked topic starts a new jam: no jam on the card, and the first line is written.
        haiku = null;
        selectedIndex = 1;
    }

    @Override
    void onBottomSheetOpened() {
        if (callbacks != null) {
            callbacks.onFullScreenChanged(true);
        }
    }

    @Override
    void updateTagDisplay() {
        if (headerFragment != null) {
            headerFragment.disableTopicSelection();
        }
    }

    @Override
    public void showActiveJammers(int count, int countries) {
        // Only the count is shown.
        binding.statusText.setText(String.valueOf(count));
    }

    @Override
    public void showCampaigns(ArrayList<Campaign> campaigns) {
        // Persists the list as JSON under a pref key. campaigns and campaignList then share one
        // copy, while availableCampaigns is a separate copy that onTagSelected indexes.
        ListOfCampaigns listOfCampaigns = new ListOfCampaigns();
        listOfCampaigns.setCampaigns(campaigns);
        AppStorage.setStringPref("CAMPAIGNS_LIST_FROM_SERVER", new Gson().toJson(listOfCampaigns));
        this.campaigns = new ArrayList<>(campaigns);
        campaignList = this.campaigns;
        availableCampaigns = new ArrayList<>(campaigns);
        showCampaignChips(campaigns);
        // Header chips are drawn only while the header is attached, marking the challenge's
        // campaign when a challenge exists.
        if (headerFragment != null && headerFragment.isAdded()) {
            headerFragment.renderTopicChips(campaigns, challenge != null ? challenge.getCampaign() : null);
        }
    }

    @Override
    public void showHaikuList(List<Haiku> haikuList) {
        // Only the first haiku is shown; a null or empty list leaves the card unchanged.
        if (haikuList != null && !haikuList.isEmpty()) {
            showHaiku(haikuList.get(0), true, "");
        }
    }

    @Override
    public void onJamSaved(JSONObject jam) {
        // jam may be null, since onOnboardingHaikuSaved passes null, and it is not read. The spell
        // and grammar flags are reset before the submitted hook runs and the next jam is loaded.
        if (spellCheckFactory != null) {
            spellCheckFactory.setSpellCorrected(false);
            spellCheckFactory.setGrammarCorrected(false);
        }
        onJamSubmitted();
        loadNextJam();
    }

    @Override
    public void showJamSaveError(String message) {
        // A null or empty message falls back to the jam_save_fail string, which
        // showOnboardingSaveError relies on by passing "". The submit button is reset so the user
        // can send again.
        showErrorMessage(TextUtils.isEmpty(message) ? activity.getResources().getString(R.string.jam_save_fail) : message);
        binding.submitButton.reset();
    }

    @Override
    public void showCampaign(Campaign campaign) {
        // Campaigns without an id are ignored; a valid one binds at position 0.
        if (campaign != null && campaign.getId() != null) {
            bindCampaign(true, campaign, true, 0, isChallengePaidCampaign(campaign));
        }
    }

    @Override
    public void showOnboardingCampaigns(ArrayList<Campaign> campaigns) {
        showCampaigns(campaigns);
    }

    @Override
    public void showIncompleteHaiku(Haiku data) {
        showHaiku(data, true, "");
    }

    @Override
    public void onOnboardingHaikuSaved(String id) {
        onJamSaved(null);
    }

    @Override
    public void showOnboardingCampaignsError() {
        // A failed onboarding campaign load falls back to the normal campaign list.
        presenter.loadCampaigns();
    }

    @Override
    public void showOnboardingSaveError() {
        showJamSaveError("");
    }

    @Override
    public void onSpellErrorFixed(EditText editText) {
        // Focuses the corrected field only when the keyboard is hidden.
        if (!activity.keyboardVisible) {
            handleFocusRequest(editText);
        }
    }

    @Override
    public void onSpellCheckDismissed() {
        // Dismissing the spell-check prompt runs the send pipeline again.
        binding.submitButton.performClick();
    }

    @Override
    public void onSpellDialogShown() {
        hideKeyboard();
    }

    @Override
    public void onSendButtonStateChanged(boolean isBlocking, int blockingStateType) {
        // The footer shows only while blocking and while the send button is visible. Types 1 to 3
        // choose its message; any other type shows the footer with whatever text it last held.
        if (isBlocking && binding.submitButton.getVisibility() == View.VISIBLE) {
            binding.footerText.setVisibility(View.VISIBLE);
            switch (blockingStateType) {
                case 1:
                    binding.footerText.setText(activity.getResources().getString(R.string.no_profanity));
                    break;
                case 2:
                    binding.footerText.setText(activity.getResources().getString(R.string.no_phone_number));
                    break;
                case 3:
                    binding.footerText.setText(activity.getResources().getString(R.string.no_hi_hello));
                    break;
            }
        } else {
            binding.footerText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHeaderClicked() {
        if (headerFragment != null) {
            // A header click always selects tab 0.
            headerFragment.selectTab(0);
        }
    }

    @Override
    public void onPriceLoaded(String price) {
        // Ignored when the price is null or the paid challenge button does not exist.
        if (paidChallengeButton != null && price != null) {
            paidChallengeButton.setText(price);
        }
    }

    @Override
    protected void onRetryPurchase() {
        showPaidChallenge();
    }

    @Override
    public void onChallengeUnlocked() {
        startNextJam(true);
    }

    @Override
    public void onFriendSelected(Profile profile, boolean selected) {
        showLoadingShimmer();
        // A selected friend loads that user's jam. Deselecting returns to the campaign load with
        // the current selectedCampaignId.
        if (selected) {
            presenter.loadJamForUser(retryCount, profile.getUserId());
        } else {
            presenter.loadJam("", "", selectedCampaignId, retryCount);
        }
    }

    @Override
    public void onTopicSelected(Campaign campaign, int position) {
        bindCampaign(false, campaign, true, position, isChallengePaidCampaign(campaign));
    }

    @Override
    public void onWorldTabSelected() {
        // The selection is cleared first, so the campaign load in loadNextJam carries no campaign
        // id.
        selectedCampaign = null;
        selectedCampaignId = null;
        loadNextJam();
    }

    @Override
    public void onFriendsTabSelected(int friendsCount, boolean notifyParent) {
        // Loads only when notifyParent is true; friendsCount is not read here.
        if (notifyParent) {
            showLoadingShimmer();
            presenter.loadJamForUser(retryCount, "");
        }
    }

    @Override
    public void onTopicDeselected(Campaign campaign, int position) {
        // Clears the selected campaign and id, then resets the card to a new jam.
        selectedCampaign = null;
        selectedCampaignId = null;
        resetToNewJam();
    }

    @Override
    public void onAddTopicClicked() {
        // The chosen campaign binds as a topic at position 0. The fragment replaces whatever is in
        // add_topic_fl and is tagged so it can be found later.
        AddCampaignFragment addCampaignFragment = AddCampaignFragment.Companion.newInstance(new AddTopicFragmentCallBack() {
            @Override
            public void onCampaignChosen(Campaign campaign) {
                onTopicSelected(campaign, 0);
            }
        });
        getChildFragmentManager().beginTransaction()
                .replace(R.id.add_topic_fl, addCampaignFragment, AddCampaignFragment.Companion.getTAG())
                .commitAllowingStateLoss();
    }

    @Override
    public void onCommunityTopicsClicked() {
        // A refresh reopens the add-topic screen in its own container, and a chosen suggestion
        // binds at position 0.
        SuggestedCampaignFragment suggestedCampaignFragment = SuggestedCampaignFragment.Companion.newInstance(new SuggestedCampaignFragmentCallback() {
            @Override
            public void onSuggestedRefresh() {
                onAddTopicClicked();
            }

            @Override
            public void onSuggestedCampaignChosen(Campaign suggestedCampaign) {
                onTopicSelected(suggestedCampaign, 0);
            }
        });
        getChildFragmentManager().beginTransaction()
                .replace(R.id.suggested_tags_fl, suggestedCampaignFragment, SuggestedCampaignFragment.Companion.getTag())
                .commitAllowingStateLoss();
    }
}
