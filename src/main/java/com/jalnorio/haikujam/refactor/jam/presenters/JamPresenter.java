/*
 * Drives the jam screen: it builds JSON request bodies, starts the service-model calls, and turns
 * the flagged responses into view callbacks. Every request's Subscription goes into one composite
 * so unsubscribeAll can stop them together, and the latest random-jam request is also kept so it
 * can be cancelled alone. Results and later requests share state: each "jam" result raises
 * jamCount, which the next request sends as "count". After an incomplete onboarding haiku arrives,
 * seen onboarding haiku ids pile up newest-first and are sent back so the server can exclude them.
 */
package com.jalnorio.haikujam.refactor.jam.presenters;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalnorio.haikujam.model.AppStorage;
import com.jalnorio.haikujam.refactor.base.BasePresenter;
import com.jalnorio.haikujam.refactor.base.BasePresenterContract;
import com.jalnorio.haikujam.refactor.jam.contracts.JamViewContract;
import com.jalnorio.haikujam.refactor.jam.models.JamServiceModel;
import com.jalnorio.haikujam.refactor.modelresponse.Campaign;
import com.jalnorio.haikujam.refactor.modelresponse.CampaignListResponse;
import com.jalnorio.haikujam.refactor.modelresponse.GenericResponse;
import com.jalnorio.haikujam.refactor.modelresponse.Haiku;
import com.jalnorio.haikujam.refactor.modelresponse.HaikuListResponse;
import com.jalnorio.haikujam.refactor.modelresponse.HaikuResponse;
import com.jalnorio.haikujam.refactor.modelresponse.HomeFeedResponse;
import com.jalnorio.haikujam.refactor.modelresponse.JammingToolboxResponse;
import com.jalnorio.haikujam.refactor.modelresponse.OnBoardingHaikuSavedResponse;
import com.jalnorio.haikujam.refactor.modelresponse.OnboardingSuggestedCampaignResponse;
import com.jalnorio.haikujam.refactor.modelresponse.SingleCampaignResponse;
import com.jalnorio.haikujam.utils.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class JamPresenter extends BasePresenter implements BasePresenterContract {

    /**
     * Receives every result, and error callbacks are called on it directly, without a null or
     * lifecycle check.
     */
    private final JamViewContract view;

    /**
     * Holds every request started here and is final. Once unsubscribeAll runs, anything added
     * later is unsubscribed at once, so the presenter cannot start requests after that.
     */
    private final CompositeSubscription subscriptions;
    /**
     * Not final, so that renewLoadSubscriptions can swap in a new composite after cancelLoads has
     * unsubscribed it.
     */
    private CompositeSubscription loadSubscriptions;
    /**
     * Latest request from loadJam or loadJamForUser, which cancelLastJam can drop without touching
     * other requests. It is also held in subscriptions.
     */
    private Subscription lastJamSubscription;
    /**
     * Counts "jam" results and incomplete onboarding haiku, and is sent as "count" in later jam
     * requests. For example, after two jam results the next request carries count 2.
     */
    private int jamCount = 0;
    /**
     * Becomes true only when an incomplete onboarding haiku arrives. Until then, no ids are
     * recorded or sent for exclusion.
     */
    private boolean hasOnboardingHaiku = false;
    /**
     * Newest first, because every id is inserted at index 0, and ids are not removed or
     * deduplicated.
     */
    private ArrayList<String> onboardingHaikuIds = new ArrayList<>();

    private final JamServiceModel serviceModel;

    public JamPresenter(JamViewContract view) {
        super(view);
        this.view = view;
        this.subscriptions = new CompositeSubscription();
        loadSubscriptions = new CompositeSubscription();
        this.serviceModel = new JamServiceModel(this);
    }

    @Override
    public void onResult(Object response, String flag) {
        // Each case string must equal the flag that the matching service-model call gave its
        // APICallSubscriber. The response is cast to the type that endpoint returns.
        switch (flag) {
            case "jam" :
                HaikuListResponse haikuListResponse = (HaikuListResponse) response;
                // The counter below is raised even when response is null, so a later request's
                // count still moves forward.
                if (response != null) {
                    List<Haiku> haikuList = haikuListResponse.getData().getHaikuList();
                    Haiku haiku = null;
                    if((haikuList!=null) && (haikuList.size() > 0)) {
                        haiku = haikuList.get(0);
                    }
                    String error = haikuListResponse.getResponseTime();
                    view.showHaiku(haiku, haikuListResponse.getData().isIncompleteJamAvailable(), error);
                    // Records the shown haiku only after onboarding has started, so later requests
                    // can exclude it.
                    if(hasOnboardingHaiku && haikuList!=null && haikuList.size()>0) {
                        onboardingHaikuIds.add(0, haikuList.get(0).getId());
                    }
                }
                jamCount++;
                break;
            case "haiku/list":
                HomeFeedResponse haikuListUsersResponse = (HomeFeedResponse) response;
                if (haikuListUsersResponse != null && haikuListUsersResponse.getData() != null &&
                        haikuListUsersResponse.getData().getHaikuList() != null) {
                    view.showHaikuList(haikuListUsersResponse.getData().getHaikuList());
                }
                break;
            case "jam/saveHaikuOnboarding":
                // The last-jammed time is stored before the response is checked, so it is set even
                // when no id comes back.
                AppStorage.setLongPref("last_jammed_time", System.currentTimeMillis());
                OnBoardingHaikuSavedResponse onBoardingResponse = (OnBoardingHaikuSavedResponse) response;
                if (onBoardingResponse != null
                        && onBoardingResponse.getIdResponse() != null
                        && !TextUtils.isEmpty(onBoardingResponse.getIdResponse().getId())) {
                    view.onOnboardingHaikuSaved(onBoardingResponse.getIdResponse().getId());
                } else {
                    view.onJamSaved(null);
                }
                break;
            case "jam/prompt":

                try {
                    JSONObject jsonObject = new JSONObject(((GenericResponse) response).getObject().toString());
                    String mainPrompt = jsonObject.getString("text");
                    String nightPrompt = jsonObject.getString("textId");
                    String updateMainPrompt = jsonObject.getString("textNight");
                    String updateNightPrompt = jsonObject.getString("textNightId");
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(System.currentTimeMillis());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "/jammers/active/unique":
                // Both counts stay 0 when a field is missing (optInt) or parsing fails, and the
                // view is still updated.
                int count = 0;
                int countries = 0;
                try {
                    JSONObject jsonObject = new JSONObject(((GenericResponse) response).getObject().toString());
                    count = jsonObject.optInt("count");
                    countries = jsonObject.optInt("countries");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                view.showActiveJammers(count, countries);
                break;
            case "jam/save":
            case "jam/saveSoloJam":
                AppStorage.setLongPref("last_jammed_time", System.currentTimeMillis());
                JSONObject object = null;
                try {
                    // If the response cannot be parsed, object stays null and onJamSaved receives
                    // null.
                    object = new JSONObject(((GenericResponse) response).getObject().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                view.onJamSaved(object);
                // The rating-prompt counter only rises while it is below 26, so it stops at 26.
                // For example, 25 becomes 26, and 26 stays 26.
                if(AppStorage.getIntPref("jam_count_for_rating_prompt", 0)<26)
                AppStorage.setIntPref("jam_count_for_rating_prompt", AppStorage.getIntPref("jam_count_for_rating_prompt", 0)+1);
                break;
            case "/haiku/details/" :
                HaikuListResponse haikuDetailsResponse = (HaikuListResponse) response;
                // Only the first haiku of a non-empty list is shown, with incomplete-jam
                // availability set to true and an empty response time.
                if (haikuDetailsResponse.getData() != null && haikuDetailsResponse.getData().getHaikuList() != null
                        && !haikuDetailsResponse.getData().getHaikuList().isEmpty())
                    view.showHaiku(haikuDetailsResponse.getData().getHaikuList().get(0), true, "");
                break;
            case "campaign/details/":
                SingleCampaignResponse campaignResponse = (SingleCampaignResponse) response;
                view.showCampaign(campaignResponse.getCampaign());
                break;
            case "/campaign/onBoardingCampaigns":
                OnboardingSuggestedCampaignResponse onboardingCampaignsResponse = (OnboardingSuggestedCampaignResponse) response;
                view.showOnboardingCampaigns(onboardingCampaignsResponse.getData().getCampaignList());
                break;
            case "campaign/list":
                CampaignListResponse campaignListResponse = (CampaignListResponse) response;
                if (campaignListResponse.getData() != null) {
                    List<Campaign> campaigns = campaignListResponse.getData().getCampaigns();
                    // Stores when campaigns were last fetched, and only when the response has
                    // data.
                    AppStorage.setLongPref("CAMPAIGNS_LAST_SAVED", System.currentTimeMillis());
                    view.showCampaigns((ArrayList<Campaign>) campaigns);
                }
                break;
            case "jam/getIncompleteHaikuOnboarding":
                HaikuResponse incompleteHaikuResponse = (HaikuResponse) response;
                // Counts as a served jam, like a "jam" result, so the next request's count moves
                // forward.
                jamCount++;
                view.showIncompleteHaiku(incompleteHaikuResponse.getData());
                // From here on, "jam" results add their haiku ids to the exclusion list.
                hasOnboardingHaiku = true;
                onboardingHaikuIds.add(0, incompleteHaikuResponse.getData().getId());
                break;
        }
    }

    @Override
    public void onResponseError(String message, String flag, int code) {
        // These three flags have dedicated error callbacks, so the generic message is skipped for
        // them. Every other flag, "jam/saveSoloJam" included, shows the generic message, and "jam"
        // also gets the haiku callback below.
        if(!flag.equals("jam/save") && !flag.equals("jam/saveHaikuOnboarding") && !flag.equals("/campaign/onBoardingCampaigns"))
        view.showErrorMessage(message);
        switch (flag) {
            case "jam/save":
                view.showJamSaveError(message);
                break;
            case "/campaign/onBoardingCampaigns":
                view.showOnboardingCampaignsError();
                break;
            case "jam":
                // A failed random jam is reported as no haiku, so the screen can leave its loading
                // state.
                view.showHaiku(null, true, "");
                break;
            case "jam/saveHaikuOnboarding":
                view.showOnboardingSaveError();
                break;
        }
    }

    /**
     * clear removes the current loads, and unsubscribe then makes this composite refuse new work.
     * renewLoadSubscriptions must run before it can be used again.
     */
    public void cancelLoads() {
        loadSubscriptions.clear();
        loadSubscriptions.unsubscribe();
    }

    public void loadCampaignById(String id) {
        Subscription subscription = serviceModel.getCampaignById(id);
        subscriptions.add(subscription);
    }

    public void loadCampaigns() {
        Subscription subscription = serviceModel.getCampaigns();
        subscriptions.add(subscription);
    }

    public void loadHaikuList(String id) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("campaignId", id);
        Subscription subscription = serviceModel.getHaikuList(jsonObject);
        subscriptions.add(subscription);
    }

    /**
     * A non-empty id fetches that specific haiku. Otherwise a random jam is requested and tracked
     * as lastJamSubscription, so cancelLastJam only affects random requests.
     */
    public void loadJam(String id, String circleId, String campaignId, int haikuCount) {
        if(id!=null && id.length()>0) {
            Subscription subscription = serviceModel.getHaikuById(id);
            subscriptions.add(subscription);
        }
        else {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("count", jamCount);
            jsonObject.addProperty("haikuCount", haikuCount);

            // A campaign takes precedence over a circle. For example, campaignId "" with circleId
            // "c1" sends circleId "c1" plus new 1, and a non-empty campaignId sends only
            // campaignId.
            if (campaignId != null && campaignId.length() > 0)
                jsonObject.addProperty("campaignId", campaignId);
            else if (circleId != null && circleId.length() > 0) {
                jsonObject.addProperty("circleId", circleId);
                jsonObject.addProperty("new", 1);
            }

            // Every recorded onboarding id is sent, newest first.
            if (hasOnboardingHaiku && onboardingHaikuIds.size() > 0) {
                JsonArray jsonArray = new JsonArray();
                for (int i = 0; i < onboardingHaikuIds.size(); i++)
                    jsonArray.add(onboardingHaikuIds.get(i));
                jsonObject.add("excludeOnboardingHaikuIds", jsonArray);
            }

            lastJamSubscription = serviceModel.getJam(jsonObject);
            subscriptions.add(lastJamSubscription);
        }
    }

    /**
     * userId must not be null. An empty userId asks for friends' jams (friends 1), and any other
     * value asks for that user's jams.
     */
    public void loadJamForUser(int haikuCount, String userId) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("count", jamCount);
        jsonObject.addProperty("haikuCount", haikuCount);
        if (userId.length() == 0)
            jsonObject.addProperty("friends", 1);
        else
            jsonObject.addProperty("userId", userId);

        if (hasOnboardingHaiku && onboardingHaikuIds.size() > 0) {
            JsonArray jsonArray = new JsonArray();
            for (int i = 0; i < onboardingHaikuIds.size(); i++)
                jsonArray.add(onboardingHaikuIds.get(i));
            jsonObject.add("excludeOnboardingHaikuIds", jsonArray);
        }

        lastJamSubscription = serviceModel.getJam(jsonObject);
        subscriptions.add(lastJamSubscription);
    }

    /**
     * Picks the text shown above the line being written, using the same line-number rule as
     * saveJam. No haiku or no lines gives 1, one line gives 2, and two or more lines give 3. Case
     * 3 returns the second line and case 2 returns the first, or an empty string when that text is
     * empty. Case 1 returns text, or the haiku title when text is empty.
     */
    public String getLineText(Haiku mHaiku, String text) {
        int lines = (mHaiku != null && mHaiku.getLines().length != 0) ? mHaiku.getLines()
                .length == 1 ? 2 : 3 : 1;
        switch (lines) {
            case 3:
                return !TextUtils.isEmpty(mHaiku.getLines()[1].getLine()) ? mHaiku.getLines()[1].getLine() : "";
            case 2:
                return !TextUtils.isEmpty(mHaiku.getLines()[0].getLine()) ? mHaiku.getLines()[0].getLine() : "";
            case 1:
                if (TextUtils.isEmpty(text))
                    text = (mHaiku != null && !TextUtils.isEmpty(mHaiku.getTitle())) ? mHaiku.getTitle() : "";
                return text;
        }
        return "";
    }

    public void loadOnBoardingCampaigns() {
        Subscription s = serviceModel.loadOnBoardingCampaigns();
        subscriptions.add(s);
    }

    public void loadOnboardingJam(int lineNumber) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("lineNumber", lineNumber);

        if (hasOnboardingHaiku && onboardingHaikuIds.size() > 0) {
            JsonArray jsonArray = new JsonArray();
            // Sends at most the three newest ids. For example, [d, c, b, a] sends excludeId [d, c,
            // b].
            for (int i = 0; i < 3; i++) {
                if (i < onboardingHaikuIds.size())
                    jsonArray.add(onboardingHaikuIds.get(i));
            }
            jsonObject.add("excludeId", jsonArray);
        }

        Subscription subscription = serviceModel.getOnboardingJam(jsonObject);
        subscriptions.add(subscription);
    }

    public void loadOnlineStats() {
        Subscription subscription = serviceModel.loadOnlineStats();
        subscriptions.add(subscription);
    }

    public void saveJam(Haiku mHaiku, String haikuTitle, String bgImage, String bgGradPtrn, String line,
                        List<String> sentToCircles, List<String> sentToUsers, boolean sentToWorld,
                        boolean groupUsers, Campaign mCampaign, String campaignImageUrl, String bgColor,
                        boolean isOnboardingHaiku, boolean hasContinuedOnboardingHaiku,
                        String continuedOnboardingHaikuId, JammingToolboxResponse.FontObject fontObject, String fontColor) {

        JsonObject jsonObject = new JsonObject();
        int lineNumber = (mHaiku != null && mHaiku.getLines().length != 0) ? mHaiku.getLines()
                .length == 1 ? 2 : 3 : 1;
        jsonObject.addProperty("lineNumber", lineNumber);

        // An existing haiku is identified only by its id. Title, pattern, campaign and background
        // are sent only when starting a new haiku, and the literal string "null" counts as no id.
        if (mHaiku != null && mHaiku.getId() != null && !mHaiku.getId().equals("") && !mHaiku.getId()
                .equals("null") && mHaiku.getId().length() > 0) {
            jsonObject.addProperty("haikuId", mHaiku.getId());
        } else {
            if (!TextUtils.isEmpty(bgGradPtrn))
                jsonObject.addProperty("pattern", bgGradPtrn);

            if (haikuTitle != null && haikuTitle.length() > 0)
                jsonObject.addProperty("title", haikuTitle);

            if (mCampaign != null && !TextUtils.isEmpty(mCampaign.getId()))
                jsonObject.addProperty("campaignId", mCampaign.getId());

            // Only one background is sent, in this order: an image, then a campaign image URL that
            // is not empty and not "null", then a colour.
            if (bgImage != null) {
                jsonObject.addProperty("bg", bgImage);
            } else if (campaignImageUrl != null && !campaignImageUrl.equals("") && campaignImageUrl.length() > 0 && !campaignImageUrl.equals("null")) {
                jsonObject.addProperty("campaignImageUrl", campaignImageUrl);
            } else if (bgColor != null && !bgColor.equals("") && bgColor.length() > 0)
                jsonObject.addProperty("bgColor", bgColor);
        }

        //user preference for sending jam

        if (sentToCircles != null && sentToCircles.size() > 0) {
            JsonArray jsonArray = new JsonArray();
            for (int i = 0; i < sentToCircles.size(); i++) {
                jsonArray.add(sentToCircles.get(i));
            }
            jsonObject.add("sentToCircles", jsonArray);
        }

        if (sentToUsers != null && sentToUsers.size() > 0) {
            JsonArray jsonArray = new JsonArray();
            for (int i = 0; i < sentToUsers.size(); i++) {
                jsonArray.add(sentToUsers.get(i));
            }
            jsonObject.add("sentToUsers", jsonArray);
        }
        // These are always sent as 1 or 0, unlike the recipient lists, which are left out when
        // null or empty.
        jsonObject.addProperty("sentToWorld", sentToWorld ? 1 : 0);
        jsonObject.addProperty("groupUsers", groupUsers ? 1 : 0);

        if (line != null)
            jsonObject.addProperty("line", line);
        if (isOnboardingHaiku) {
            jsonObject.addProperty("onBoardingHaiku", 1);
            // suggestedHaikuId is sent only for onboarding haiku that continue a suggested one.
            if (hasContinuedOnboardingHaiku) {
                jsonObject.addProperty("suggestedHaikuId", continuedOnboardingHaikuId);
            }
        }
        if (fontObject != null) jsonObject.addProperty("fontFamilyId", fontObject.getId());
        if (!TextUtils.isEmpty(fontColor)) jsonObject.addProperty("fontColor", fontColor);
        // Counts pending jams with saved ones, so 7 saved plus 3 pending (10) sets
        // lessThanTenJams, and 8 plus 3 does not.
        if (AppStorage.getOwnProfile()
                .getCountJams() + AppStorage.getOwnProfile()
                .getPendingJams() <= 10)
            jsonObject.addProperty("lessThanTenJams", 1);
        Subscription subscription = serviceModel.saveJam(jsonObject);
        subscriptions.add(subscription);
    }

    /**
     * mHaiku must not be null, because its id is read without a check even though lineNumber
     * allows for null. The result comes back under the flag "jam/saveHaikuOnboarding".
     */
    public void saveOnboardingHaiku(Haiku mHaiku, String line, List<String> sentToCircles,
                                    List<String> sentToUsers, boolean sentToWorld,
                                    boolean groupUsers) {
        JsonObject jsonObject = new JsonObject();
        int lineNumber = (mHaiku != null && mHaiku.getLines().length != 0 ? (mHaiku.getLines().length == 1 ? 2 : 3) : 1);
        jsonObject.addProperty("lineNumber", lineNumber);

        jsonObject.addProperty("onBoardingHaikuId", mHaiku.getId());
        jsonObject.addProperty("line", line);

        //user preference for sending jam

        if (sentToCircles != null && sentToCircles.size() > 0) {
            JsonArray jsonArray = new JsonArray();
            for (int i = 0; i < sentToCircles.size(); i++) {
                jsonArray.add(sentToCircles.get(i));
            }
            jsonObject.add("sentToCircles", jsonArray);
        }

        if (sentToUsers != null && sentToUsers.size() > 0) {
            JsonArray jsonArray = new JsonArray();
            for (int i = 0; i < sentToUsers.size(); i++) {
                jsonArray.add(sentToUsers.get(i));
            }
            jsonObject.add("sentToUsers", jsonArray);
        }
        if (AppStorage.getOwnProfile()
                .getCountJams() + AppStorage.getOwnProfile()
                .getPendingJams() <= 10)
            jsonObject.addProperty("lessThanTenJams", 1);
        jsonObject.addProperty("sentToWorld", sentToWorld ? 1 : 0);
        jsonObject.addProperty("groupUsers", groupUsers ? 1 : 0);

        Subscription subscription = serviceModel.saveOnboardingHaiku(jsonObject);
        subscriptions.add(subscription);
    }

    /**
     * Sends a complete three-line haiku in one request. Empty lines are left out of the body, and
     * the background order is the same as in saveJam.
     */
    public void saveSoloJam(String haikuTitle, String bgImage, String bgGradPtrn, String lineOne,
                            String lineTwo, String lineThree, Campaign mCampaign,
                            String campaignImageUrl, String bgColor, JammingToolboxResponse.FontObject fontObject,String fontColor) {
        JsonObject jsonObject = new JsonObject();
        if (haikuTitle != null && haikuTitle.length() > 0)
            jsonObject.addProperty("title", haikuTitle);

        if (!TextUtils.isEmpty(bgGradPtrn))
            jsonObject.addProperty("pattern", bgGradPtrn);

        if (mCampaign != null && !TextUtils.isEmpty(mCampaign.getId()))
            jsonObject.addProperty("campaignId", mCampaign.getId());

        if (fontObject != null) jsonObject.addProperty("fontFamilyId", fontObject.getId());

        if (bgImage != null) {
            jsonObject.addProperty("bg", bgImage);
        } else if (campaignImageUrl != null && !campaignImageUrl.equals("") && campaignImageUrl.length() > 0 && !campaignImageUrl.equals("null")) {
            jsonObject.addProperty("campaignImageUrl", campaignImageUrl);
        } else if (bgColor != null && !bgColor.equals("") && bgColor.length() > 0)
            jsonObject.addProperty("bgColor", bgColor);

        if (!TextUtils.isEmpty(lineOne))
            jsonObject.addProperty("lineOne", lineOne);

        if (!TextUtils.isEmpty(lineTwo))
            jsonObject.addProperty("lineTwo", lineTwo);

        if (!TextUtils.isEmpty(lineThree))
            jsonObject.addProperty("lineThree", lineThree);

        if(!TextUtils.isEmpty(fontColor)) jsonObject.addProperty("fontColor", fontColor);

        if(AppStorage.getOwnProfile().getCountJams() + AppStorage.getOwnProfile().getPendingJams() <= 10 )
            jsonObject.addProperty("lessThanTenJams", 1);


        Subscription subscription = serviceModel.saveSoloJam(jsonObject);
        subscriptions.add(subscription);
    }

    /**
     * Allows writing when the stored app-closing time is not today. On the same day it allows
     * writing only while fewer than 3 lines are recorded for the day: 2 allows it and 3 does not.
     */
    public boolean canWriteLine() {
        boolean shouldWrite = false;
        long appClosingTime = AppStorage.getLongPref("app_closing_session", 0L);

        if (!Util.isToday(appClosingTime)) {
            shouldWrite = true;
        } else {
            int lineWrittenToday = AppStorage.getIntPref("line_written_for_day", 0);
            if (lineWrittenToday >= 3)
                shouldWrite = false;
            else
                shouldWrite = true;
        }
        return shouldWrite;
    }

    /**
     * Replaces the load composite only after it has been unsubscribed, because an unsubscribed
     * composite would cancel anything added to it straight away.
     */
    public void renewLoadSubscriptions() {
        if (loadSubscriptions.isUnsubscribed()) {
            loadSubscriptions = new CompositeSubscription();
        }
    }

    /**
     * After this, neither composite accepts new work, and subscriptions cannot be renewed.
     */
    public void unsubscribeAll() {
        subscriptions.unsubscribe();
        loadSubscriptions.unsubscribe();
    }

    /**
     * Stops only the latest random-jam request, so its result is never delivered. The Subscription
     * stays inside subscriptions.
     */
    public void cancelLastJam(){
        if(lastJamSubscription!=null && !lastJamSubscription.isUnsubscribed()) {
            lastJamSubscription.unsubscribe();
        }
    }
}
