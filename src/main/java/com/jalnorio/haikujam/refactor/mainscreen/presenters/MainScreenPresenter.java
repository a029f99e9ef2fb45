/*
 * Drives the main screen: public load methods start requests through MainScreenServiceModel and
 * add each Subscription to one CompositeSubscription, and onResult later receives each response,
 * chosen by its tag. Results are cached in AppStorage, forwarded to the view, or announced as
 * JsonObject flags on the default EventBus. The own-profile response chains further work: it
 * decides the banned warning and starts spell-check and profane dictionary downloads when the
 * stored copy is empty or older, parking the target version in a field until the dictionary
 * response stores it.
 */
package com.jalnorio.haikujam.refactor.mainscreen.presenters;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.model.AppStorage;
import com.jalnorio.haikujam.refactor.base.BasePresenter;
import com.jalnorio.haikujam.refactor.mainscreen.contracts.MainScreenViewContract;
import com.jalnorio.haikujam.refactor.mainscreen.models.MainScreenServiceModel;
import com.jalnorio.haikujam.refactor.modelresponse.AppBackgroundResponse;
import com.jalnorio.haikujam.refactor.modelresponse.Challenge;
import com.jalnorio.haikujam.refactor.modelresponse.ChallengeResponse;
import com.jalnorio.haikujam.refactor.modelresponse.Dictionary;
import com.jalnorio.haikujam.refactor.modelresponse.GenericResponse;
import com.jalnorio.haikujam.refactor.modelresponse.JammingToolboxResponse;
import com.jalnorio.haikujam.refactor.modelresponse.NewsCountResponse;
import com.jalnorio.haikujam.refactor.modelresponse.NewsListResponse;
import com.jalnorio.haikujam.refactor.modelresponse.ProfaneDictionary;
import com.jalnorio.haikujam.refactor.modelresponse.Profile;
import com.jalnorio.haikujam.refactor.modelresponse.ProfileResponse;
import com.jalnorio.haikujam.refactor.modelresponse.SocialLoginResponse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class MainScreenPresenter extends BasePresenter {

    /**
     * Holds every tracked request so unsubscribeAll cancels them together; under RxJava 1,
     * anything added after that is unsubscribed at once.
     */
    private final CompositeSubscription subscriptions;
    private final MainScreenServiceModel serviceModel;

    private MainScreenViewContract view = null;

    /**
     * Limits the banned warning to once per presenter instance, on top of the once-per-day check
     * kept in storage.
     */
    private boolean bannedWarningShown;
    /**
     * Versions read from the profile, held until the matching dictionary response arrives and
     * written to storage with it; both start at 0.
     */
    private float dictionaryVersion = 0, profaneDictionaryVersion = 0;

    public MainScreenPresenter(MainScreenViewContract view) {
        super(view);
        this.view = view;
        this.subscriptions = new CompositeSubscription();
        this.serviceModel = new MainScreenServiceModel(this);
    }

    private void loadProfaneDictionary() {
        // Only the request address honours the haikujam.server property; the routing tag in the
        // service model stays fixed.
        String AFFIX_URL = System.getProperty("haikujam.server", "https://cdn.example/") + "live/res/app/profane_dict.json";
        @SuppressWarnings("UnnecessaryLocalVariable")
        Subscription subscription = serviceModel.getProfaneDictionary(AFFIX_URL);
        subscriptions.add(subscription);
    }

    private void loadSpellCheckDictionary() {
        String AFFIX_URL = System.getProperty("haikujam.server", "https://cdn.example/") + "live/res/app/small_word_dict.json";
        @SuppressWarnings("UnnecessaryLocalVariable")
        Subscription subscription = serviceModel.getSpellCheckDictionary(AFFIX_URL);
        subscriptions.add(subscription);
    }

    /**
     * Both dictionary cases post this same flag, so a listener cannot tell which dictionary
     * finished.
     */
    private void notifyDictionaryLoaded() {
        JsonObject obj = new JsonObject();
        obj.addProperty("dictionaryLoaded", true);
        EventBus.getDefault().post(obj);
    }

    /**
     * This override does nothing, so no view callback follows an error for any tag.
     */
    @Override
    public void onResponseError(String tag, String errorString, int errorCode) {

    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onResult(Object mModal, String tag) {
        // Tags come from MainScreenServiceModel; each case casts mModal to that endpoint's
        // response type, and an unmatched tag falls through doing nothing.
        switch (tag) {
            case "challenge/list":
                ChallengeResponse challengeResponse = (ChallengeResponse) mModal;
                ArrayList<Challenge> challenges = challengeResponse.getData().getChallenges();
                // Scans in order: status 2 sets the pending challenge, status 0 sets the current
                // one and keeps scanning, status 1 sets it and stops. For statuses [0, 2, 1] the
                // first is stored, the second becomes pending, then the third replaces the first
                // and the method returns. A non-empty list with no match leaves stored values
                // untouched; an empty list clears both.
                if (challenges.size() > 0) {
                    for (Challenge challenge : challenges) {
                        if (challenge != null && challenge.getStatus() == 2) {
                            AppStorage.setPendingChallenge(challenge);
                        }

                        if (challenge != null && challenge.getStatus() == 1) {
                            AppStorage.setChallenge(challenge);
                            view.onChallengeLoaded();
                            return;
                        } else if (challenge != null && challenge.getStatus() == 0) {
                            AppStorage.setChallenge(challenge);
                        }
                    }
                } else {
                    AppStorage.setChallenge(null);
                    AppStorage.setPendingChallenge(null);
                }
                view.onChallengeLoaded();
                break;

            case "/notification/count":
                NewsCountResponse countResponse = (NewsCountResponse) mModal;
                // A count of 0 produces no view callback.
                if (countResponse.getData().getCount() > 0) {
                    view.onNotificationCountLoaded(countResponse.getData());
                }
                break;

            case "/notification/list":
                NewsListResponse newsResponse = (NewsListResponse) mModal;
                view.onNewsLoaded(newsResponse.getdata().getList());
                break;
            case "haiku/feed/background":
                AppBackgroundResponse appBackgroundResponse = (AppBackgroundResponse) mModal;
                // Both URLs and the save time are cached; the hour test is strict, so 08:00 to
                // 18:59 picks day while 07:30 or 19:00 picks night.
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                AppStorage.setStringPref("APP_BACKGROUND_URL_DAY", appBackgroundResponse.getData().getDay().getUrl());
                AppStorage.setStringPref("APP_BACKGROUND_URL_NIGHT", appBackgroundResponse.getData().getNight().getUrl());
                AppStorage.setLongPref("LAST_BACKGROUND_SAVED_SESSION", System.currentTimeMillis());

                // day background
                if (calendar.get(Calendar.HOUR_OF_DAY) > 7 && calendar.get(Calendar.HOUR_OF_DAY) < 19) {
                    view.onAppBackgroundLoaded(appBackgroundResponse.getData().getDay().getUrl());
                } else { // night background
                    view.onAppBackgroundLoaded(appBackgroundResponse.getData().getNight().getUrl());
                }
                break;

            case "payment/verifyPaymentRP":
                GenericResponse genericResponse = (GenericResponse) mModal;
                // Any code other than 0 leaves the view uncalled.
                if (genericResponse.getCode() == 0) {
                    view.onPaymentVerified();
                }
                break;

            // Hands the profile and token to the view without storing them here.
            case "user/register/guest":
                SocialLoginResponse loginSuccessModel = (SocialLoginResponse) mModal;
                view.onGuestRegistered(loginSuccessModel.getData().getProfile(), loginSuccessModel.getData().getToken());
                break;

            case "/jammingTool/list":
                JammingToolboxResponse jammingToolboxResponse = (JammingToolboxResponse) mModal;
                // The toolbox is cached before the flag is posted, so listeners reading AppStorage
                // on the event find the new data.
                if (jammingToolboxResponse.getCode() == 0) {
                    AppStorage.setJammingToolboxData(jammingToolboxResponse.getData());
                    JsonObject obj = new JsonObject();
                    obj.addProperty("on_jamming_tools_fetched", true);
                    EventBus.getDefault().post(obj);
                }
                break;

            case "user/update/profile":
                ProfileResponse updatedProfileResponse = (ProfileResponse) mModal;
                AppStorage.saveOwnProfile(updatedProfileResponse.getData());
                break;

            case "user/profile/":
                // The profile is saved before any of the checks below run.
                ProfileResponse profileResponse = (ProfileResponse) mModal;
                Profile profile = profileResponse.getData();
                AppStorage.saveOwnProfile(profile);

                Calendar reportCalendar = Calendar.getInstance();
                reportCalendar.setTimeInMillis(System.currentTimeMillis());

                // banned user warning dialog
                if (profile != null && profile.getReportCount() >= 3 && !bannedWarningShown) {
                    // show dialog once a day
                    if (AppStorage.getIntPref("LAST_REPORT_DIALOG_SHOWN_DATE", 0) != reportCalendar.get(Calendar.DAY_OF_YEAR)) {
                        // Shown once per presenter and once per day-of-year; the stored default 0
                        // never equals a DAY_OF_YEAR, which starts at 1, and since only the day
                        // number is kept, stored 45 also suppresses the dialog on day 45 of a
                        // later year.
                        view.showMessage(R.string.banned_warning);
                        bannedWarningShown = true;
                        AppStorage.setIntPref("LAST_REPORT_DIALOG_SHOWN_DATE", reportCalendar.get(Calendar.DAY_OF_YEAR));
                    }
                }

                // A report count of exactly 0 resets the report-screen flag.
                if (profile != null && profile.getReportCount() == 0)
                    AppStorage.setBooleanPref("is_user_saw_report_screen", false);

                // reload the spell check dictionary when missing or outdated
                if (TextUtils.isEmpty(AppStorage.getSpellDictionary()) || (profile != null && profile.getDictVersion() > AppStorage.getDictionaryVersion())) {
                    // Reloads when nothing is stored or the profile's version is higher, e.g.
                    // stored 1.0 and profile 1.5 sets this field to 1.5 for the dictionary case to
                    // save; with a null profile and empty storage the field keeps its old value.
                    dictionaryVersion = profile != null ? profile.getDictVersion() : dictionaryVersion;
                    loadSpellCheckDictionary();
                }

                if (TextUtils.isEmpty(AppStorage.getProfaneDictionary()) || (profile != null && profile.getProfaneDictVersion() > AppStorage.getProfaneDictionaryVersion())) {
                    // Same rule for the profane dictionary, with its own version pair.
                    profaneDictionaryVersion = profile != null ? profile.getProfaneDictVersion() : profaneDictionaryVersion;
                    loadProfaneDictionary();
                }

                // reset the month-start calendar tooltip flag once a day has been jammed
                if (profile != null && profile.getMonthlyStats() != null && profile.getMonthlyStats().getDaysJammed() >= 1) {
                    // Runs for any month with at least one jammed day.
                    AppStorage.setBooleanPref("IS_CALENDER_TOOLTIP_SHOWN_FOR_MONTH_START", false);
                }

                // Called once the downloads are only started, so the dictionaries may not be
                // stored yet.
                view.onProfileLoaded();
                Log.i("Profile jammingToolboxResponse", String.valueOf(profile));
                break;

            case "https://cdn.example/live/res/app/small_word_dict.json":
                // Expects an object whose every value is an array of strings; getAsJsonArray
                // throws on any other value. Each key becomes one Dictionary holding its strings
                // in order, and the list is saved as Gson JSON with the version parked from the
                // profile response.
                JsonObject dictionaryObject = (JsonObject) mModal;
                Iterator<Map.Entry<String, JsonElement>> key = dictionaryObject.entrySet().iterator();
                ArrayList<Dictionary> dictionaryList = new ArrayList<>();

                while (key.hasNext()) {
                    Map.Entry<String, JsonElement> entry = key.next();
                    Dictionary dictionary = new Dictionary();
                    dictionary.setKey(entry.getKey());
                    JsonArray dictArray = entry.getValue().getAsJsonArray();
                    ArrayList<String> values = new ArrayList<>();
                    for (int i = 0; i < dictArray.size(); ++i) {
                        String rowObject = dictArray.get(i).getAsString();
                        values.add(rowObject);
                    }
                    dictionary.setValue(values);
                    dictionaryList.add(dictionary);
                }

                // save dictionary json string
                String dictionaryJsonString = new Gson().toJson(dictionaryList);
                AppStorage.setSpellDictionary(dictionaryJsonString);

                // save dictionary version
                AppStorage.setDictionaryVersion(dictionaryVersion);

                notifyDictionaryLoaded();
                break;

            case "https://cdn.example/live/res/app/profane_dict.json":
                // Same conversion as the spell-check case, into ProfaneDictionary entries and the
                // profane storage slots.
                JsonObject profaneDictionaryObject = (JsonObject) mModal;
                Iterator<Map.Entry<String, JsonElement>> profaneKey = profaneDictionaryObject.entrySet().iterator();
                ArrayList<ProfaneDictionary> profaneDictionaryList = new ArrayList<>();

                while (profaneKey.hasNext()) {
                    Map.Entry<String, JsonElement> entry = profaneKey.next();
                    ProfaneDictionary profaneDictionary = new ProfaneDictionary();
                    profaneDictionary.setKey(entry.getKey());
                    JsonArray dictArray = entry.getValue().getAsJsonArray();
                    ArrayList<String> values = new ArrayList<>();
                    for (int i = 0; i < dictArray.size(); ++i) {
                        String rowObject = dictArray.get(i).getAsString();
                        values.add(rowObject);
                    }
                    profaneDictionary.setValue(values);
                    profaneDictionaryList.add(profaneDictionary);
                }

                // save dictionary json string
                String profaneDictionaryJsonString = new Gson().toJson(profaneDictionaryList);
                AppStorage.setProfaneDictionary(profaneDictionaryJsonString);

                // save dictionary version
                AppStorage.setProfaneDictionaryVersion(profaneDictionaryVersion);
                notifyDictionaryLoaded();
                break;

        }
    }

    /**
     * Each load method adds its Subscription to the composite so unsubscribeAll can cancel it.
     */
    public void loadJammingTools() {
        @SuppressWarnings("UnnecessaryLocalVariable")
        Subscription subscription = serviceModel.getJammingTools();
        subscriptions.add(subscription);
    }

    public void loadOwnProfile() {
        @SuppressWarnings("UnnecessaryLocalVariable")
        Subscription subscription = serviceModel.getOwnProfile();
        subscriptions.add(subscription);
    }

    public void loadAppBackground() {
        Subscription subscription = serviceModel.getAppBackground();
        subscriptions.add(subscription);
    }

    public void loadChallengesList() {
        // Sends an empty body; the challenge case in onResult picks the current one from the
        // returned list.
        Subscription subscription = serviceModel.getChallengesList(new JsonObject());
        subscriptions.add(subscription);
    }

    public void loadNotificationCount() {
        JsonObject reQuest = new JsonObject();
        Subscription subscription = serviceModel.getNotificationCount(reQuest);
        subscriptions.add(subscription);
    }

    public void markRatingDialogShown() {
        JsonObject reQuest = new JsonObject();
        reQuest.addProperty("shown", 1);
        Subscription subscription = serviceModel.setRatingDialogShown(reQuest);
        subscriptions.add(subscription);
    }

    /**
     * Unsubscribes every tracked request; under RxJava 1 the composite stays unsubscribed, so
     * later load calls on this presenter are cancelled immediately.
     */
    public void unsubscribeAll() {
        subscriptions.unsubscribe();
    }

    public void updateFirebaseVariant(String variant) {
        JsonObject reQuest = new JsonObject();
        reQuest.addProperty("firebaseVariant", variant);
        // The Subscription is not added to the composite, so unsubscribeAll does not cancel this
        // request, and its response only saves the returned profile.
        serviceModel.saveProfile(reQuest);
    }

    /**
     * The signature comes second among the parameters but is added last; a code-0 response
     * triggers onPaymentVerified.
     */
    public void verifyRazorpayPayment(String razorpayPaymentId, String razorpaySignature, String razorpayOrderId) {
        JsonObject reQuest = new JsonObject();
        reQuest.addProperty("paymentId", razorpayPaymentId);
        reQuest.addProperty("orderId", razorpayOrderId);
        reQuest.addProperty("signature", razorpaySignature);

        @SuppressWarnings("UnnecessaryLocalVariable")
        Subscription subscription = serviceModel.verifyRazorpayPayment(reQuest);
        subscriptions.add(subscription);
    }
}
