/*
 * Builds analytics payloads for user actions across reading, jamming, profiles, direct jams,
 * challenges, onboarding and purchases, and sends them out through one shared path. Each public
 * log method fills a fresh or caller-supplied JSONObject with string keys, usually with "Yes"/"No"
 * flags, and passes it to sendAnalyticsEvent. That method adds a "Platform" key, logs the event to
 * Amplitude, and mirrors the publish and onboarding-complete events to Facebook app events.
 * User-level attributes go through sendUserProperties to Amplitude instead. initAnalytics must run
 * before a publish or onboarding-complete event is logged, because those two events use the static
 * facebookLogger that it creates. The firstOpenPending flag is the one piece of mutable state
 * shared between methods.
 */
package com.jalnorio.haikujam.refactor.utils;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.amplitude.api.Amplitude;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.onesignal.OneSignal;
import com.jalnorio.haikujam.model.AppStorage;
import com.jalnorio.haikujam.refactor.haiku.views.HaikuListFragment;
import com.jalnorio.haikujam.refactor.modelresponse.Badge;
import com.jalnorio.haikujam.refactor.modelresponse.Campaign;
import com.jalnorio.haikujam.refactor.modelresponse.Challenge;
import com.jalnorio.haikujam.refactor.modelresponse.Comment;
import com.jalnorio.haikujam.refactor.modelresponse.Haiku;
import com.jalnorio.haikujam.refactor.modelresponse.HaikuLine;
import com.jalnorio.haikujam.refactor.modelresponse.JammingToolboxResponse;
import com.jalnorio.haikujam.refactor.modelresponse.Profile;
import com.jalnorio.haikujam.refactor.modelresponse.ProfileStatsResponse;
import com.jalnorio.haikujam.utils.KotlinUtils;
import com.jalnorio.haikujam.utils.Util;

import io.branch.referral.Branch;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.threeten.bp.Period;

public final class AnalyticsUtils {

    /**
     * Key for the jam-card flag. Within this class it is read only by logJammingSelectCampaign.
     */
    private static String jamCardKey = "Jam Card";
    /**
     * Event name sent by logReadingTapOnSolo, which assigns this same text to it again just before
     * each send.
     */
    private static String soloTapEvent = "Reading - Tap on Solo";
    /**
     * Created once by initAnalytics and used by sendAnalyticsEvent for the two events it mirrors
     * to Facebook. Until initAnalytics has run, the field is null, so logging either of those
     * events would throw a NullPointerException.
     */
    private static AppEventsLogger facebookLogger;
    /**
     * Starts true. The first call to logJammingReadJam or logJammingSeeNewJam reports "Open App"
     * and clears it, so every later call from either method reports "Swipe" for as long as the
     * class stays loaded.
     */
    private static boolean firstOpenPending = true;

    /**
     * For an Activity, Amplitude is initialised with the application context and foreground
     * tracking is turned on for the owning Application. Any other context only initialises
     * Amplitude. The Facebook SDK setup runs once per loaded class.
     */
    public static void initAnalytics(Context context) {
        if (context instanceof Activity) {
            Amplitude.getInstance().initialize(context.getApplicationContext(), "YOUR_AMPLITUDE_API_KEY");
            Amplitude.getInstance().enableForegroundTracking(((Activity) context).getApplication());
            Amplitude.getInstance().enableForegroundTracking(((Activity) context).getApplication());

        } else {
            Amplitude.getInstance().initialize(context.getApplicationContext(), "YOUR_AMPLITUDE_API_KEY");
            Amplitude.getInstance().initialize(context.getApplicationContext(), "YOUR_AMPLITUDE_API_KEY");
        }
        // The null check means the SDK is initialised and the logger is built only on the first
        // call. Later calls, even with a different context, keep the first logger.
        if (facebookLogger == null){
            FacebookSdk.sdkInitialize(context);
            facebookLogger = AppEventsLogger.newLogger(context);
        }
    }

    /**
     * Fills the caller's jsonObject in place, so the caller's object gains every key added here
     * plus "Platform". Keys the caller already set survive unless a key of the same name is
     * written here. A null jsonObject makes the first put throw, and the catch then drops the
     * event.
     */
    public static void logJammingPublish(Haiku haiku, String campaignId, int numberOfGroups, boolean directJam,
                                         boolean isCampaign, boolean isOnboardingJam, String screenName, int
                                                 algoLabelResId, boolean isFirstJam, boolean isSpellChecked, int topicId,
                                         String selectedSuggestion, boolean isGrammerChecked, String
                                                 onboardStageName, String
                                                 haikuTitle, String chips, JSONObject jsonObject) {
        try {
            if (haiku != null) {
                // Reports one more than the current line count. For example, a haiku with two
                // lines gives 3. Without a haiku the value is 1, and the campaign comes from the
                // campaignId argument instead.
                jsonObject.put("Line Available", haiku.getLines().length + 1);
                jsonObject.put("Language", haiku.getLanguage());
                if (haiku.getCampaign() != null) {
                    jsonObject.put("Campaign ID", haiku.getCampaign().getId());
                }
                if (haiku.getChallenge() != null) {
                    jsonObject.put("Challenge ID", haiku.getChallenge().getId());
                }
            } else {
                jsonObject.put("Line Available", 1);
                jsonObject.put("Campaign ID", campaignId);
            }
            // -1 means there is no algorithm label. Any other value is sent as the raw int
            // resource id, not as resolved text.
            if (algoLabelResId != -1){
                jsonObject.put("Campaign Algo Name Text", algoLabelResId);
            }
            jsonObject.put("Onboarding Jam?", isOnboardingJam ? "Yes" : "No");
            // The && short-circuits, so selectedSuggestion is read only when isFirstJam is true.
            // It must then be non-null; a null value throws inside the try and the whole event is
            // dropped.
            if (isFirstJam && !selectedSuggestion.isEmpty()) {
                jsonObject.put("Suggestion Used", selectedSuggestion);
                jsonObject.put("Onboarding Haiku Id", topicId);
            }
            jsonObject.put("Onboarding Jam?", isOnboardingJam ? "Yes" : "No");
            jsonObject.put("First Jam?", isFirstJam ? "Yes" : "No");
            jsonObject.put("Send To World", isCampaign ? "Yes" : "No");
            jsonObject.put("Direct Jam?", directJam ? "Yes" : "No");
            jsonObject.put("Spell check used?", isSpellChecked ? "Yes" : "No");
            jsonObject.put("Grammar check used?", isGrammerChecked ? "Yes" : "No");
            jsonObject.put("Number of Groups", numberOfGroups);
            jsonObject.put("Screen", screenName);
            jsonObject.put("Onboarding Stage", onboardStageName);
            // "Haiku Seen" joins the title and the existing lines with "/". It is written only for
            // one or two lines; for example, title "Rain" with lines "soft" and "wet" gives
            // "Rain/soft/wet". Zero or three lines leave the key out.
            if (haiku != null) {
                if (haiku.getLines().length == 1) {
                    jsonObject.put("Haiku Seen", haiku.getTitle() + "/" + haiku.getLines()[0].getLine());
                }
                else if (haiku.getLines().length == 2) {
                    jsonObject.put("Haiku Seen", haiku.getTitle() + "/" + haiku.getLines()[0].getLine() + "/" + haiku.getLines()[1].getLine());
                }
            }
            // Chips are attached only when the string is non-null and non-empty.
            if (chips != null && chips.length() > 0) {
                jsonObject.put("Chips", chips);
            }
            jsonObject.put("Haiku Written", haikuTitle);
            // sendAnalyticsEvent puts "Platform" into this same object, so the Branch call on the
            // next line receives it too. For this event name it also reads the own profile's jam
            // count and uses facebookLogger. If either fails, control jumps to the catch and
            // Branch is never told.
            sendAnalyticsEvent("Jamming - Publish", jsonObject);
            Branch.getInstance().userCompletedAction("Jamming - Publish",jsonObject );
        } catch (Exception e) {
            logError(e.toString());
        }
    }

    /**
     * Convenience form that starts from an empty payload.
     */
    public static void logJammingHeadersAction(String action){
        logJammingHeadersActionWithProps(action, new JSONObject());
    }

    /**
     * Writes "Type" into the caller's object, replacing any existing "Type", then sends it. The
     * object is mutated, so reusing it carries "Type" and "Platform" into later events.
     */
    public static void logJammingHeadersActionWithProps(String action, JSONObject jsonObject){
        try {
            jsonObject.put("Type", action);
            sendAnalyticsEvent("Jamming - Headers Action", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The label comes from two checks. AppStorage.isFirstSessionOfDay() false gives "Second session" and true gives
     * "First session". KotlinUtils.isJoinedToday() true gives "Day 0" and false gives "Day 1".
     */
    public static void logAutostartAllow(String action){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Allow", action);
            // Each of the four branches below assigns a label, so "Shown" always carries one of
            // the four fixed strings.
            String shown = "";
            if (!AppStorage.isFirstSessionOfDay()){
                if (KotlinUtils.isJoinedToday()){
                    shown = "Second session Day 0";
                } else {
                    shown = "Second session Day 1";
                }
            } else {
                if (KotlinUtils.isJoinedToday()){
                    shown = "First session Day 0";
                } else {
                    shown = "First session Day 1";
                }
            }
            jsonObject.put("Shown", shown);
            sendAnalyticsEvent("Autostart - Allow", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void logReadingJam(Haiku haiku, String eventName, String pageName, String creatorName,
                                     boolean isDailyRitual)
    {
        JSONObject jsonObject = new JSONObject();
        try {
            // The page match is exact and case-sensitive. On "Favourite User", the creator goes
            // under "Favourite User ID" and AppStorage.getUserId() goes under "User ID". On every other
            // page the creator is the "User ID". A null pageName throws inside the try and the
            // event is dropped.
            if (pageName.equals("Favourite User")){
                jsonObject.put("Favourite User ID", creatorName);
                jsonObject.put("User ID", AppStorage.getUserId());
            } else {
                jsonObject.put("User ID", creatorName);
            }
            // The match ignores case, so "reading - read jam" also gets the "Daily Ritual" flag.
            // Other event names never carry it.
            if (eventName.equalsIgnoreCase("Reading - Read Jam")){
                jsonObject.put("Daily Ritual", isDailyRitual ? "Yes" : "No");
            }
            jsonObject.put( "Screen", pageName);
            // addHaikuFields dereferences haiku right away. A null haiku therefore throws, the
            // catch takes over, and nothing is sent.
            addHaikuFields(haiku, jsonObject);
            sendAnalyticsEvent(eventName, jsonObject);
        } catch (Exception e) {
            logError(e.toString());
        }
    }

    /**
     * Uses the same page rule as logReadingJam for "Favourite User" versus other screens, but
     * sends only the haiku id rather than the full haiku fields.
     */
    public static void logReadingHaikuEvent(String haikuId, String eventName, String pageName, String creatorName) {
        JSONObject jsonObject = new JSONObject();
        try {
            // A null pageName throws here and the event is dropped by the catch.
            if (pageName.equals("Favourite User")){
                jsonObject.put("Favourite User ID", creatorName);
                jsonObject.put("User ID", AppStorage.getUserId());
            } else {
                jsonObject.put("User ID", creatorName);
            }
            jsonObject.put("Screen", pageName);
            jsonObject.put("Haiku ID", haikuId);
            sendAnalyticsEvent(eventName, jsonObject);
        } catch (Exception e) {
            logError(e.toString());
        }
    }

    /**
     * The pageName argument is reported as "Content Type" and userId as "Id". Only JSONException
     * is caught.
     */
    public static void logReportNeedHelp(String pageName, String userId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Content Type", pageName);
            jsonObject.put("Id", userId);
            sendAnalyticsEvent("Reported Activities - Need Help", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The pageName argument goes under "Reason" and type goes under "Content Type".
     */
    public static void logReportInfoViewed(String type, String pageName, String userId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Reason", pageName);
            jsonObject.put("Content Type", type);
            jsonObject.put("Id", userId);
            sendAnalyticsEvent("Reported Activities - View More Info", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the reason the user chose for deleting their account.
     */
    public static void logDeleteAccount(String reason) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Reason", reason);
            sendAnalyticsEvent("Delete Account - Delete Account", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes an empty creator, which the delegate's isEmpty check treats as absent, so no "User
     * ID" is sent.
     */
    public static void logReadingLoveJam(Haiku haiku, String cardId, String pageName) {
        logReadingLoveJamWithUser(haiku, cardId, pageName, "");
    }

    /**
     * A null haiku is treated as the user's own jam: "Love Own Jam" is "Yes" and cardId stands in
     * for the haiku id. Otherwise, LogicalUtils.hasOwnLine decides the flag and the full haiku
     * fields are added.
     */
    public static void logReadingLoveJamWithUser(Haiku haiku, String cardId, String pageName, String creatorName) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (!TextUtils.isEmpty(creatorName)){
                jsonObject.put("User ID", creatorName);
            }
            jsonObject.put( "Screen", pageName);
            if (haiku == null) {
                jsonObject.put("Love Own Jam", "Yes");
                jsonObject.put("Haiku ID", cardId);
                sendAnalyticsEvent("Reading - Love Jam", jsonObject);
            } else {
                jsonObject.put("Love Own Jam", LogicalUtils.hasOwnLine(haiku) ? "Yes" : "No");
                // addHaikuFields writes "Challenge ID" again from the same challenge, so the value
                // sent is the same either way.
                if (haiku.getChallenge() != null) {
                    jsonObject.put("Challenge ID", haiku.getChallenge().getId());
                }
                addHaikuFields(haiku, jsonObject);
                sendAnalyticsEvent("Reading - Love Jam", jsonObject);
            }
        } catch (Exception e) {
            logError(e.toString());
        }
    }

    /**
     * Absent campaign or challenge give "" rather than leaving the key out, so every payload has
     * the same keys. Only JSONException is caught, so a null haiku throws a NullPointerException
     * back to the caller and no event is sent.
     */
    public static void logReadingSuggestedComment(String comment, Haiku haiku, String pageName, boolean isReadPage) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Jam ID", haiku.getId());
            if (haiku.getCampaign() != null) {
                jsonObject.put("Campaign ID", haiku.getCampaign().getId());
            } else {
                jsonObject.put("Campaign ID", "");
            }
            jsonObject.put("Screen", pageName);
            jsonObject.put("Featured", haiku.isFeatured() ? "Yes" : "No");
            if (haiku.getChallenge() != null) {
                jsonObject.put("Challenge ID", haiku.getChallenge().getId());
            } else {
                jsonObject.put("Challenge ID", "");
            }
            jsonObject.put("Jam Overlay", isReadPage ? "Yes" : "No");
            jsonObject.put("Suggestion", comment);
            jsonObject.put("Title", haiku.getTitle());
            // Adds author ids for the first three lines only. For example, a two-line haiku gets
            // "Author 1 ID" and "Author 2 ID".
            if (haiku.getLines().length > 0) {
                jsonObject.put("Author 1 ID", haiku.getLines()[0].userId);
            }
            if (haiku.getLines().length > 1) {
                jsonObject.put("Author 2 ID", haiku.getLines()[1].userId);
            }
            if (haiku.getLines().length > 2) {
                jsonObject.put("Author 3 ID", haiku.getLines()[2].userId);
            }
            // The comment count is sent as a string, not a number.
            jsonObject.put("Number of Comments", String.valueOf(haiku.getCountComments()));
            sendAnalyticsEvent("Reading - Suggested Comment", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the reply flag and the screen to the common haiku fields. A null haiku is caught and
     * the event is dropped.
     */
    public static void logReadingCommentJam(Haiku haiku, String pageName, boolean isReply) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put( "Screen", pageName);
            jsonObject.put("Reply?", isReply ? "Yes" : "No");
            addHaikuFields(haiku, jsonObject);
            sendAnalyticsEvent("Reading - Comment Jam", jsonObject);
        } catch (Exception e) {
            logError(e.toString());
        }
    }

    /**
     * campaign must be non-null. When the campaign has a suggested user, AppStorage.getOwnProfile() must also
     * return a profile. haiku may be null.
     */
    public static void logReadingViewCampaign(Haiku haiku, String pageName, Campaign campaign, String createrName) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (!TextUtils.isEmpty(createrName)){
                jsonObject.put("User ID", createrName);
            }
            jsonObject.put( "Screen", pageName);
            // A campaign counts as "own" only when it has a suggested user whose id equals the own
            // profile's id. The && keeps getOwnProfile() from being read when there is no
            // suggested user.
            jsonObject.put("User Suggested?", campaign.getSuggestedUser() != null ? "Yes" : "No");
            jsonObject.put("Own Campaign?",
                    (campaign.getSuggestedUser() != null && campaign.getSuggestedUser().getUserId().equals(AppStorage.getOwnProfile().getUserId()) ? "Yes" : "No"));
            // Both branches send the same event name; the haiku fields are added only when a haiku
            // is present.
            if (haiku != null) {

                addHaikuFields(haiku, jsonObject);
                sendAnalyticsEvent("Reading - View Campaign", jsonObject);
            } else {
                sendAnalyticsEvent("Reading - View Campaign", jsonObject);
            }
        } catch (Exception e) {
            logError(e.toString());
        }
    }

    /**
     * Sends the brand's name and id as given, with no checks.
     */
    public static void logReadingViewBrand(String brandName, String brandId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Brand Name", brandName);
            jsonObject.put("Brand ID", brandId);
            sendAnalyticsEvent("Reading - View Brand", jsonObject);
        } catch (Exception e) {
            logError(e.toString());
        }
    }

    /**
     * The s argument is the screen name. "User ID" is sent only when creatorHandle is non-empty.
     */
    public static void logReadingShareJam(Haiku haiku, String s, String creatorHandle) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (!TextUtils.isEmpty(creatorHandle)){
                jsonObject.put("User ID", creatorHandle);
            }
            jsonObject.put( "Screen", s);
            addHaikuFields(haiku, jsonObject);
            sendAnalyticsEvent("Reading - Share Jam", jsonObject);
        } catch (Exception e) {
            logError(e.toString());
        }
    }

    /**
     * The payload ends up holding only "Platform".
     */
    public static void logReadingGoToReading() {
        JSONObject jsonObject = new JSONObject();
        try {
            sendAnalyticsEvent("Reading - Go To Reading", jsonObject);
        } catch (Exception e) {
            logError(e.toString());
        }
    }

    /**
     * Same event name as logReadingGoToReading, plus the "Path" the user came from.
     */
    public static void logReadingGoToReadingPath(String path) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Path", path);
            sendAnalyticsEvent("Reading - Go To Reading", jsonObject);
        } catch (Exception e) {
            logError(e.toString());
        }
    }

    /**
     * The feed name s decides where name is stored. "Challenge" puts it under "Challenge Id" and
     * "Favourite user" puts it under "User ID", both compared ignoring case. Any other feed sends
     * only "Feed". A null s throws and is caught.
     */
    public static void logReadingChangeFeed(String s, String name) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Feed", s);
            if (s.equalsIgnoreCase("Challenge")) {
                jsonObject.put("Challenge Id", name);
            }
            if (s.equalsIgnoreCase("Favourite user")) {
                jsonObject.put("User ID", name);
            }
            sendAnalyticsEvent("Reading - Change Feed", jsonObject);
        } catch (Exception e) {
            logError(e.toString());
        }
    }

    /**
     * Records the selected filter s and the screen.
     */
    public static void logReadingChangeFilter(String s, String pageName) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Screen", pageName);
            jsonObject.put("Filter", s);
            sendAnalyticsEvent("Reading - Change Filter", jsonObject);
        } catch (Exception e) {
            logError(e.toString());
        }
    }

    /**
     * cardId is reported as "User ID". The send sits outside the try, so the event goes out even
     * if a put fails.
     */
    public static void logReadingTapOnSolo(String cardId, String pageName) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("User ID", cardId);
            jsonObject.put( "Screen", pageName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        soloTapEvent = "Reading - Tap on Solo";
        sendAnalyticsEvent(soloTapEvent, jsonObject);
    }

    /**
     * Records the campaign whose hyperlink was shown, and the screen.
     */
    public static void logReadingSeeHyperlink(String campaignId, String pageName) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Campaign ID", campaignId);
            jsonObject.put("Screen", pageName);
            sendAnalyticsEvent("Reading - See Hyperlink", jsonObject);
        } catch (Exception e) {
            logError(e.toString());
        }
    }

    /**
     * The two booleans become the same "User Suggested?" and "Own Campaign?" flags that
     * logReadingViewCampaign works out itself.
     */
    public static void logReadingReadMore(String campId, boolean suggestedUser, boolean ownCampaign) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Campaign ID", campId);
            jsonObject.put("User Suggested?", suggestedUser ? "Yes" : "No");
            jsonObject.put("Own Campaign?", ownCampaign ? "Yes" : "No");

            sendAnalyticsEvent("Reading - Read More", jsonObject);
        } catch (Exception e) {
            logError(e.toString());
        }
    }
    /**
     * With no haiku, an empty "Haiku ID" is the only haiku field. Otherwise the full haiku fields
     * are added. The event name is the same either way.
     */
    public static void logReadingHideJam(Haiku favHaiku, String pageName) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Screen", pageName);
            if (favHaiku == null) {
                jsonObject.put("Haiku ID", "");
                sendAnalyticsEvent("Reading - Hide Jam", jsonObject);
            } else {
                addHaikuFields(favHaiku, jsonObject);
                sendAnalyticsEvent("Reading - Hide Jam", jsonObject);
            }
        } catch (Exception e) {
            logError(e.toString());
        }
    }

    /**
     * Records which user was messaged and from which screen.
     */
    public static void logProfileMessage(String userId, String pageName) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("User ID", userId);
            jsonObject.put("Screen", pageName);
            sendAnalyticsEvent("Profile - Message", jsonObject);
        } catch (Exception e) {
            logError(e.toString());
        }
    }

    /**
     * "Own Profile?" compares userName with AppStorage.getUserId() ignoring case. A null userName
     * throws, and the event is dropped.
     */
    public static void logProfileChangeFilter(String userName, String option) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("User ID", userName);
            jsonObject.put("Filter Selected", option);
            jsonObject.put("Own Profile?", userName.equalsIgnoreCase(AppStorage.getUserId()) ? "Yes" : "No");
            sendAnalyticsEvent("Profile - Change Filter", jsonObject);
        } catch (Exception e) {
            logError(e.toString());
        }
    }

    /**
     * The screen is attached only when non-empty; the user id is always sent.
     */
    public static void logProfileUnfavourite(String favoritetUserId, String pageName) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("User ID", favoritetUserId);
            if (!TextUtils.isEmpty(pageName)){
                jsonObject.put("Screen", pageName);
            }
            sendAnalyticsEvent("Profile - Unfavourite Jammer", jsonObject);
        } catch (Exception e) {
            logError(e.toString());
        }
    }

    /**
     * Sends just the shared profile's user id.
     */
    public static void logProfileShare(String userId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("User ID", userId);
            sendAnalyticsEvent("Profile - Share Profile", jsonObject);
        } catch (Exception e) {
            logError(e.toString());
        }
    }

    /**
     * badge must be non-null; otherwise the NullPointerException escapes, since only JSONException
     * is caught. The send is outside the try, so a JSON failure still sends a partial payload.
     */
    public static void logProfileShareBadge(Badge badge, String screen) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Badge ID", badge.getId());
            jsonObject.put("Badge Name", badge.getName());
            jsonObject.put("Screen", screen);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendAnalyticsEvent("Profile - Share BadgePermission", jsonObject);
    }

    /**
     * Unlike most profile methods, this comparison is case-sensitive, and AppStorage.getUserId()
     * must be non-null. A null id throws a NullPointerException out of the method.
     */
    public static void logProfileSelectCategory(String s, String userId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Category Selected", s);
            jsonObject.put("Own Profile?", AppStorage.getUserId().equals(userId) ? "Yes" : "No");
            jsonObject.put("User ID", userId);
            sendAnalyticsEvent("Profile - Select Category", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The entrypoint argument is reported as "Screen".
     */
    public static void logProfilePreview(String userId, String entrypoint, boolean isFavorited) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("User ID", userId);
            jsonObject.put("Favourited?", isFavorited ? "Yes" : "No");
            jsonObject.put("Screen", entrypoint);
            sendAnalyticsEvent("Profile - See Profile Preview", jsonObject);
        } catch (Exception e) {
            logError(e.toString());
        }
    }

    /**
     * The button and screen keys are added only when non-empty. The screen value goes under "User
     * List?". isFavorite of 1 means "Yes", and any other value means "No".
     */
    public static void logProfileDirectJamWith(String userId, String buttonName, String screen, int isFavorite) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (!TextUtils.isEmpty(buttonName)) {
                jsonObject.put("Button", buttonName);
            }
            if (!TextUtils.isEmpty(screen)) {
                jsonObject.put("User List?", screen);
            }
            jsonObject.put("Favourited?", isFavorite == 1 ? "Yes" : "No");
            jsonObject.put("User ID", userId);
            sendAnalyticsEvent("Profile - Direct Jam With", jsonObject);
        } catch (Exception e) {
            logError(e.toString());
        }
    }

    /**
     * The list of languages is stored as the value of "Language Selected". isPrimary picks the
     * label "Primary" or "Secondary".
     */
    public static void logProfileConfirmLanguage(String userHandle, ArrayList<String> items, String pageName,
                                                 boolean isPrimary)
    {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Language Selected", items);
            jsonObject.put("User ID", userHandle);
            jsonObject.put("Screen", pageName);
            jsonObject.put("Primary or Secondary", isPrimary ? "Primary" : "Secondary");
            sendAnalyticsEvent("Profile - Confirm Language", jsonObject);
        } catch (Exception e) {
            logError(e.toString());
        }
    }

    /**
     * "Screen" is skipped for null or empty pageName. "User ID" is always the current user from
     * AppStorage.
     */
    public static void logProfileViewOwn(String pageName) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (pageName != null && pageName.length() > 0) {
                jsonObject.put("Screen", pageName);
            }
            jsonObject.put("User ID", AppStorage.getUserId());
            sendAnalyticsEvent("Profile - View Own Profile", jsonObject);
        } catch (Exception e) {
            logError(e.toString());
        }
    }

    /**
     * Records birthday, gender and screen together with the current user's id.
     */
    public static void logProfileConfirmBirthday(String screen, String birthday, String gender) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Birthday", birthday);
            jsonObject.put("Gender", gender);
            jsonObject.put("Screen", screen);
            jsonObject.put("User ID", AppStorage.getUserId());
            sendAnalyticsEvent("Profile - Confirm Birthday and Gender", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The two header flags are always opposite. For example, true gives "From Header Online Users"
     * as "Yes" and "From Header Friends" as "No".
     */
    public static void logProfileViewOtherUser(String userId, boolean isOnlineHeader) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("User ID", userId);
            jsonObject.put("From Header Online Users", isOnlineHeader ? "Yes" : "No");
            jsonObject.put("From Header Friends", isOnlineHeader ? "No" : "Yes");
            sendAnalyticsEvent("Profile - View Other User's Profile", jsonObject);
        } catch (Exception e) {
            logError(e.toString());
        }
    }

    /**
     * The payload carries only "Platform".
     */
    public static void logProfileInviteFriends() {
        try {
            sendAnalyticsEvent("Profile - Invite Friends", new JSONObject());
        } catch (Exception e) {
            logError(e.toString());
        }
    }

    /**
     * creatorHandle must be non-null. A null value throws from equalsIgnoreCase before the send,
     * and because only JSONException is caught, the exception leaves the method.
     */
    public static void logProfileReadMoreJams(String from, String creatorHandle) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("User ID", creatorHandle);
            jsonObject.put("Own Profile?", creatorHandle.equalsIgnoreCase(AppStorage.getUserId()) ? "Yes" : "No");
            jsonObject.put("Entry Point", from);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendAnalyticsEvent("Profile - Read More Jams", jsonObject);
    }

    /**
     * "Received?" is "Yes" only when getReceived() returns 1. A null badge or profileId throws a
     * NullPointerException out of the method before anything is sent.
     */
    public static void logProfileViewBadge(String profileId, Badge badge, String screen) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("User ID", profileId);
            jsonObject.put("Badge ID", badge.getId());
            jsonObject.put("Badge Name", badge.getName());
            jsonObject.put("Entry Point", screen);
            jsonObject.put("Received?", badge.getReceived() == 1 ? "Yes" : "No");
            jsonObject.put("Own Profile?", profileId.equalsIgnoreCase(AppStorage.getUserId()) ? "Yes" : "No");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendAnalyticsEvent("Profile - View Badge", jsonObject);
    }

    /**
     * "Own Profile?" uses a comparison that ignores case. A null userId throws out of the method,
     * since only JSONException is caught.
     */
    public static void logProfileViewFavourites(String userId, String pageName, int count) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("User ID", userId);
            jsonObject.put("Screen", pageName);
            jsonObject.put("Count", count);
            jsonObject.put("Own Profile?",
                    userId.equalsIgnoreCase(AppStorage.getUserId()) ? "Yes" : "No");
            sendAnalyticsEvent("Profile - View Favourites", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The payload is the same either way. The event name depends on whether profileId equals
     * AppStorage.getUserId(), ignoring case.
     */
    public static void logProfileViewUser(String profileId, int isFavoritted, boolean isHomeAll) {
        // isFavoritted uses 1 for "Yes". isHomeAll marks a visit that came from reading
        // suggestions.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("User ID", profileId);
            jsonObject.put("Favourited?", isFavoritted == 1 ? "Yes" : "No");
            jsonObject.put("From Reading Suggestions?", isHomeAll ? "Yes" : "No");
            if (profileId.equalsIgnoreCase(AppStorage.getUserId())) {
                sendAnalyticsEvent("Profile - View Own Profile", jsonObject);
            } else {
                sendAnalyticsEvent("Profile - View Other User's Profile", jsonObject);
            }
        } catch (Exception e) {
            logError(e.toString());
        }
    }

    /**
     * Sends the user id. A failed put still lets the event go out with whatever was set.
     */
    public static void logProfileViewReportedActivities(String userId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("User ID", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendAnalyticsEvent("Profile - View Reported Activities", jsonObject);
    }

    /**
     * AppStorage.getOwnProfile() must return a profile. Otherwise the NullPointerException is
     * caught and the event is dropped.
     */
    public static void logProfileViewSettings(String pageName) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("User ID", AppStorage.getOwnProfile().getUserId());
            jsonObject.put("Screen", pageName);
            sendAnalyticsEvent("Profile - View Settings", jsonObject);
        } catch (Exception e) {
            logError(e.toString());
        }
    }

    /**
     * With no banner the payload is empty apart from "Platform". A banner path adds "Path" as
     * "Notification Banner".
     */
    public static void logProfileViewInsights(boolean isNotificationBanner) {
        JSONObject jsonObject = new JSONObject();
        if (isNotificationBanner) {
            try {
                jsonObject.put("Path", "Notification Banner");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        sendAnalyticsEvent("Profile - View Insights", jsonObject);
    }

    /**
     * The screen is added only when non-empty. isFavouriteBack marks favouriting a user in return.
     */
    public static void logProfileFavouriteJammer(String profileId, boolean isFavouriteBack, String from) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Favourite Back?", isFavouriteBack ? "Yes" : "No");
            jsonObject.put("User ID", profileId);
            if (!TextUtils.isEmpty(from)){
                jsonObject.put("Screen", from);
            }
            sendAnalyticsEvent("Profile - Favourite Jammer", jsonObject);
        } catch (Exception e) {
            logError(e.toString());
        }
    }

    /**
     * "Own Profile?" is put as a JSON boolean here, not "Yes"/"No", so its type differs from the
     * same key in other events.
     */
    public static void logProfileSearch(String userId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("User ID", userId);
            jsonObject.put("Own Profile?", userId.equalsIgnoreCase(AppStorage.getUserId()));
            sendAnalyticsEvent("Profile - Search", jsonObject);
        } catch (Exception e) {
            logError(e.toString());
        }
    }

    /**
     * "Filter?" and "Shuffle?" are always opposite. "Own Profile?" is a JSON boolean from a
     * case-sensitive comparison, and AppStorage.getUserId() must be non-null.
     */
    public static void logProfileFilterOrShuffle(boolean isShuffle, String userId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Filter?", isShuffle ? "No" : "Yes");
            jsonObject.put("Shuffle?", isShuffle ? "Yes" : "No");
            jsonObject.put("Own Profile?", AppStorage.getUserId().equals(userId));
            jsonObject.put("User ID", userId);
            sendAnalyticsEvent("Profile - Tap on Filter or Shuffle", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps internal path codes, ignoring case, to display labels. Some branches assign the same
     * words, which only fixes the case; for example, "calendar" becomes "Calendar". Unrecognised
     * paths pass through unchanged. A null path throws a NullPointerException out of the method,
     * since only JSONException is caught.
     */
    public static void logPremiumSeeMore(String path, String pageName) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (path.equalsIgnoreCase("EDITING_HAIKU")) {
                path = "Jamming Tools";
            } else if (path.equalsIgnoreCase("Calendar")) {
                path = "Calendar";
            } else if (path.equalsIgnoreCase("profile")) {
                path = "Profile";
            } else if (path.equalsIgnoreCase("PROFILE_TAP_ON_DIAMOND")) {
                path = "Profile - Tap On Diamond";
            } else if (path.equalsIgnoreCase("Own Profile - Solo Filter")) {
                path = "Own Profile - Solo Filter";
            } else if (path.equalsIgnoreCase("IN_APP_NOTIFICATION")) {
                path = "Notification";
            } else if (path.equalsIgnoreCase("SETTINGS")) {
                path = "Settings";
            } else if (path.equalsIgnoreCase("JAM_CARD")) {
                // Only the jam-card path also records pageName, under "Copy".
                path = "Jam Card";
                jsonObject.put("Copy", pageName);
            } else if (path.equalsIgnoreCase("JAM_CARD_SOLO_CTA_TAP")) {
                path = "Select Solo";
            } else if (path.equalsIgnoreCase("SCREEN_HAMBURGER_MENU")) {
                path = "Hamburger Menu";
            } else if (path.equalsIgnoreCase("BANNER_NOTIFICATION")) {
                path = "Notification Banner";
            } else if (path.equalsIgnoreCase("Main Reading Solo Feed")) {
                path = "Main Reading Solo Feed";
            }
            jsonObject.put("Path", path);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendAnalyticsEvent("Premium - See More", jsonObject);
    }

    /**
     * Records a subscription purchase with its length in months, product id, price and currency,
     * plus language and country codes. "quantity" is always 1, and "Path" is the fixed text
     * "Path".
     */
    public static void logPremiumBuy(double price, String currency, int months, String productId, String
            languageCode, String countryCode)
    {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Subscription Period", months);
            jsonObject.put("productId", productId);
            jsonObject.put("price", price);
            jsonObject.put("quantity", 1);
            jsonObject.put("currency", currency);
            jsonObject.put("languageCode", languageCode);
            jsonObject.put("countryCode", countryCode);
            jsonObject.put("Path", "Path");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendAnalyticsEvent("Premium - Buy", jsonObject);
    }

    /**
     * Sets a user property rather than logging an event. The key includes a trailing colon and
     * space, and optedIn true maps to "No".
     */
    public static void logNotificationBlocked(boolean optedIn) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Notification Blocked: ", optedIn ? "No" : "Yes");
            AnalyticsUtils.sendUserProperties(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The isOnboardingJam argument is reported under "First Jam?".
     */
    public static void logNotificationView(boolean isUnreadAvailable, String fromPath, boolean isOnboardingJam) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Unread News?", isUnreadAvailable ? "Yes" : "No");
            jsonObject.put("First Jam?", isOnboardingJam ? "Yes" : "No");
            jsonObject.put("Path", fromPath);
            sendAnalyticsEvent("Notification - View Notification", jsonObject);
        } catch (Exception e) {
            logError(e.toString());
        }
    }

    /**
     * The haiku fields are added only when a haiku is present. Writing "Notification Type" twice
     * leaves the single value activityType.
     */
    public static void logNotificationRead(int activityType, int userCompletedJams, int userPendingJams, Haiku haiku) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Notification Type", activityType);
            jsonObject.put("Completed Jam Count", userCompletedJams);
            jsonObject.put("Pending Jam Count", userPendingJams);
            jsonObject.put("Notification Type", activityType);
            if (haiku != null) {

                addHaikuFields(haiku, jsonObject);
            }
            sendAnalyticsEvent("Notification - Read Notification", jsonObject);
        } catch (Exception e) {
            logError(e.toString());
        }
    }

    /**
     * Records the notification filter chosen.
     */
    public static void logNotificationChangeFilter(String s) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Filter", s);
            sendAnalyticsEvent("Notification - Change Filter", jsonObject);
        } catch (Exception e) {
            logError(e.toString());
        }
    }

    /**
     * The userId argument is reported as "Circle ID"; "User ID" comes from AppStorage.getUserId().
     */
    public static void logNotificationOpenPush(int type, boolean isOneSignalPush, String haikuId, String userId, String
            jarId, String submitWord)
    {
        // The user id is read from AppStorage, while the userId argument goes under "Circle ID".
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Notification Type", type);
            jsonObject.put("Haiku ID", haikuId);
            jsonObject.put("User ID", AppStorage.getUserId());
            jsonObject.put("Circle ID", userId);
            jsonObject.put("Jar ID", jarId);
            jsonObject.put("Message", submitWord);
            // The flag text is "Yes" or "NO", exactly as written, so any analysis has to match
            // that casing.
            if (isOneSignalPush) {
                jsonObject.put("From OneSignal", "Yes");
            } else {
                jsonObject.put("From OneSignal", "NO");
            }
            sendAnalyticsEvent("Notification - Open Push Notification", jsonObject);
        } catch (Exception e) {
            logError(e.toString());
        }
    }

    /**
     * Sends the same event as logNotificationOpenPush, but with only dataCount as the
     * "Notification Type".
     */
    public static void logNotificationOpenPushType(int dataCount) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Notification Type", dataCount);
            sendAnalyticsEvent("Notification - Open Push Notification", jsonObject);
        } catch (Exception e) {
            logError(e.toString());
        }
    }

    /**
     * The imageUrl argument is stored as "User ID".
     */
    public static void logSharingShareProfile(String imageUrl, String shareMode) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("User ID", imageUrl);
            jsonObject.put("Share To", shareMode);
            sendAnalyticsEvent("Sharing - Share Profile", jsonObject);
        } catch (Exception e) {
            logError(e.toString());
        }
    }

    /**
     * Same event as logSharingShareProfile, plus a "Path".
     */
    public static void logSharingShareProfileWithPath(String userId, String shareMode, String path) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("User ID", userId);
            jsonObject.put("Share To", shareMode);
            jsonObject.put("Path", path);
            sendAnalyticsEvent("Sharing - Share Profile", jsonObject);
        } catch (Exception e) {
            logError(e.toString());
        }
    }

    /**
     * The event name depends on completeness. Exactly three lines sends "Sharing - Share Jam"; any
     * other count sends "Sharing - Share Incomplete Jam", with the same payload.
     */
    public static void logSharingShareJam(Haiku haiku, String screenName, boolean hasBookmark, boolean isBookmarked,
                                          String shareTo, String route, String message, String style,
                                          ArrayList<Profile> recipients)
    {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Screen", screenName);
            jsonObject.put("Route", route);
            // "Bookmark" appears only when a bookmark option exists; isBookmarked then gives its
            // value.
            if (hasBookmark) {
                jsonObject.put("Bookmark", isBookmarked ? "Yes" : "No");
            }
            if (style != null && style.length() > 0) {
                jsonObject.put("Style", style);
            }
            jsonObject.put("Share To", shareTo);
            jsonObject.put("Own Jam?", LogicalUtils.hasOwnLine(haiku) ? "Yes" : "No");
            if (!TextUtils.isEmpty(message)) {
                jsonObject.put("Message", message);
            }
            // Recipients are reduced to a list of their user ids. A null or empty list leaves
            // "Sent To Users" out.
            if (recipients != null && recipients.size() > 0) {
                ArrayList<String> recipientIds = new ArrayList<>();
                for (Profile profile : recipients) {
                    recipientIds.add(profile.getUserId());
                }
                jsonObject.put("Sent To Users", recipientIds);
            }
            if (haiku.getLines().length == 3) {
                addHaikuFields(haiku, jsonObject);
                sendAnalyticsEvent("Sharing - Share Jam", jsonObject);
            } else {
                addHaikuFields(haiku, jsonObject);
                sendAnalyticsEvent("Sharing - Share Incomplete Jam", jsonObject);
            }
        } catch (Exception e) {
            logError(e.toString());
        }
    }

    /**
     * The screenName argument is reported under "Case".
     */
    public static void logInstagramFollow(String screenName) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Case", screenName);
            sendAnalyticsEvent("Sharing - Follow HaikuJAM Instagram", jsonObject);
        } catch (Exception e) {
            logError(e.toString());
        }
    }

    /**
     * Records the screen where search was tapped.
     */
    public static void logSearchTap(String pageName) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Screen", pageName);
            sendAnalyticsEvent("Search - Tap Search", jsonObject);
        } catch (Exception e) {
            logError(e.toString());
        }
    }

    /**
     * The eventName argument holds the search field and goes under "Search Field"; the event name
     * itself is fixed.
     */
    public static void logSearch(String eventName, String pageName) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Search Field", eventName);
            jsonObject.put("Screen", pageName);
            sendAnalyticsEvent("Search - Search", jsonObject);
        } catch (Exception e) {
            logError(e.toString());
        }
    }


    /**
     * haiku, its challenge and its campaign must all be non-null. Only JSONException is caught, so
     * a null among them throws out of the method. "Challenge Type" is "Paid" exactly when the
     * challenge has a non-empty product id, and only then is "Product Id" added.
     */
    public static void logChallengeSeeWinners(Haiku haiku, String winnerType) {

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Winner status", winnerType);
            jsonObject.put("Challenge ID", haiku.getChallenge().getId());
            jsonObject.put("Campaign ID", haiku.getCampaign().getId());
            jsonObject.put("Challenge Type", TextUtils.isEmpty(haiku.getChallenge().getProductId()) ? "Free" : "Paid");
            if (!TextUtils.isEmpty(haiku.getChallenge().getProductId())) {
                jsonObject.put("Product Id", haiku.getChallenge().getProductId());
            }
            sendAnalyticsEvent("Challenges - See Winners", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null AppStorage.getChallenge() still logs the event, with every challenge field set to "None".
     */
    public static void logChallengePayment(String pageName, String paidStatus, String screenName) {

        Challenge challenge = AppStorage.getChallenge();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Screen", pageName);
            jsonObject.put("Payment Successful?", paidStatus);
            jsonObject.put("Mode Selected", screenName);
            // When there is no challenge, or its voting has ended, addChallengeFields writes
            // "None" into all five challenge keys, so the event always has them.
            addChallengeFields(challenge, jsonObject);
            sendAnalyticsEvent("Challenges - Payment", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * screenName is also the event name. It is first mapped to a payload shape, and names outside
     * the four cases leave status at -1, so only "Platform" is sent. A null screenName throws out
     * of the method from the string switch.
     */
    public static void logChallengeAction(String pageName, String screenName) {

        try {
            Challenge challenge = AppStorage.getChallenge();
            JSONObject jsonObject = new JSONObject();
            int status = -1;
            switch (screenName) {
                case "Challenges - View Challenge":
                    status = 0;
                    break;
                case "Challenges - Share Challenge":
                    status = 1;
                    break;
                case "Challenges - Go To Reading":
                    status = 3;
                    break;
                case "Challenges - Go To Jamming":
                    status = 2;
                    break;
            }

            // Cases 0 and 3 both send the status fields plus "Entry Point". Case 1 sends the
            // status fields without an entry point. Case 2 sends the challenge fields with no
            // "Challenge Status". buildChallengeStatus returns a new object, which replaces the
            // empty one.
            switch (status) {
                case 0:
                    jsonObject = buildChallengeStatus(challenge);
                    jsonObject.put("Entry Point", pageName);
                    break;
                case 1:
                    jsonObject = buildChallengeStatus(challenge);
                    break;
                case 2:
                    addChallengeFields(challenge, jsonObject);
                    jsonObject.put("Entry Point", pageName);
                    break;
                case 3:
                    jsonObject = buildChallengeStatus(challenge);
                    jsonObject.put("Entry Point", pageName);
                    break;
            }
            sendAnalyticsEvent(screenName, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The checks run in order. A null challenge or ended voting gives "Post-Challenge", then
     * voting started gives "Voting", then challenge started gives "Active", and anything else
     * gives "Pre-Challenge". The post-challenge branch shares its condition with
     * addChallengeFields, so those fields come out as "None".
     */
    private static JSONObject buildChallengeStatus(Challenge challenge) throws JSONException {
        JSONObject journal = new JSONObject();
        if (challenge != null && !challenge.isVotingEnded()) {
            if (challenge.isVotingStarted()) {
                journal.put("Challenge Status", "Voting");
                addChallengeFields(challenge, journal);
            } else if (challenge.isChallengeStarted()) {
                journal.put("Challenge Status", "Active");
                addChallengeFields(challenge, journal);
            } else {
                journal.put("Challenge Status", "Pre-Challenge");
                addChallengeFields(challenge, journal);
            }

        } else {
            journal.put("Challenge Status", "Post-Challenge");
            addChallengeFields(challenge, journal);

        }
        return journal;
    }

    /**
     * The isFontColor string is stored as given under "Colour Background?".
     */
    public static void logCampaignSuggest(String campName, String description, String isFontColor) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Campaign Name", campName);
            jsonObject.put("Description", description);
            jsonObject.put("Colour Background?", isFontColor);
            sendAnalyticsEvent("Campaign - Confirm Suggest Campaign", jsonObject);
        } catch (Exception e) {
            logError(e.toString());
        }
    }

    /**
     * campaignOb must be non-null; if not, the exception is caught and nothing is sent.
     * isDirectJam picks "Direct Jam" or "Home Jam Screen" as the screen.
     */
    public static void logCampaignViewSuggestor(Campaign campaignOb, boolean isDirectJam, String userId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Campaign Name", campaignOb.getTitle());
            jsonObject.put("Description", campaignOb.getDescription());
            jsonObject.put("Colour Background?", campaignOb.getColor());
            jsonObject.put("Screen", isDirectJam ? "Direct Jam" : "Home Jam Screen");
            jsonObject.put("User ID", userId);
            sendAnalyticsEvent("Campaign - View Suggestor", jsonObject);
        } catch (Exception e) {
            logError(e.toString());
        }
    }

    /**
     * The userId argument is reported under "Id".
     */
    public static void logDeleteComment(String userId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Id", userId);
            sendAnalyticsEvent("Reported Activities - Delete Comment", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends any event name with only "Platform" attached.
     */
    public static void logEventName(String eventName) {
        JSONObject jsonObject = new JSONObject();
        sendAnalyticsEvent(eventName, jsonObject);
    }

    /**
     * Attaches the current user id. The send is outside the try, so the event is sent even if the
     * put fails.
     */
    public static void logEventWithUserId(String eventName) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("User ID", AppStorage.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendAnalyticsEvent(eventName, jsonObject);
    }

    /**
     * Menu event carrying the current user id.
     */
    public static void logOurStoryOpened() {
        logEventWithUserId("Menu - Our Story");
    }

    public static void logDownloadHaikus() {
        logEventWithUserId("Menu - Download Jams");
    }

    public static void logSendFriendRequestClick() {
        logEventWithUserId("Direct Jam - Send Friend Request");
    }

    /**
     * Records which locked tab was tapped, along with the user's completed and pending jam counts.
     */
    public static void logLockedTabTapped(int tabPosition, int countJams, int pendingJams) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Tab", tabPosition);
            jsonObject.put("Completed Jams", countJams);
            jsonObject.put("Pending Jams", pendingJams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendAnalyticsEvent("Home - Tap Locked Tab", jsonObject);
    }

    /**
     * profile must be non-null. A null throws out of the method, because only JSONException is
     * caught.
     */
    public static void logSessionEnd(Profile profile) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("User ID", profile.getUserId());
            jsonObject.put("Completed Jams", profile.getCountJams());
            jsonObject.put("Pending Jams", profile.getPendingJams());
            jsonObject.put("Current Streak", profile.getCurrentStreak());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendAnalyticsEvent("App - Session End", jsonObject);
    }

    /**
     * Sends the id of the user whose report icon was tapped.
     */
    public static void logReportIconClicked(String userId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("User ID", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendAnalyticsEvent("Report - Tap Report Icon", jsonObject);
    }

    /**
     * Records the screen where the user opened their own picture, with their id from AppStorage.
     */
    public static void logOwnProfileImageClick(String screenName) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("User ID", AppStorage.getUserId());
            jsonObject.put("Screen", screenName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendAnalyticsEvent("Profile - View Own Picture", jsonObject);
    }

    /**
     * Records which user was tapped and on which screen.
     */
    public static void logUserClicked(String userId, String screenName) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("User ID", userId);
            jsonObject.put("Screen", screenName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendAnalyticsEvent("Profile - Tap User", jsonObject);
    }

    /**
     * Adds the screen and source to the common haiku fields. A null haiku drops the event.
     */
    public static void logJamContinued(Haiku haiku, String screenName, String source) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Screen", screenName);
            jsonObject.put("Source", source);
            addHaikuFields(haiku, jsonObject);
            sendAnalyticsEvent("Jamming - Continue Jam", jsonObject);
        } catch (Exception e) {
            logError(e.toString());
        }
    }

    /**
     * As written, the userId argument is stored under "Month" and the month argument under
     * "Screen".
     */
    public static void logEventWithMonth(String eventName, String month, String userId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Month", userId);
            jsonObject.put("Screen", month);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendAnalyticsEvent(eventName, jsonObject);
    }

    /**
     * Records both the month moved to and the month moved from.
     */
    public static void logCalendarChangeMonth(String newMonth, String currentMonth) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("New Month", newMonth);
            jsonObject.put("Current Month", currentMonth);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendAnalyticsEvent("Calendar - Change Month", jsonObject);
    }

    /**
     * Sends the id of the blocked user.
     */
    public static void logBlockUser(String userId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("User ID", userId);
            sendAnalyticsEvent("Block - Block", jsonObject);
        } catch (Exception e) {
            logError(e.toString());
        }
    }

    /**
     * Event with only "Platform" in its payload.
     */
    public static void logBranchOpen() {
        JSONObject jsonObject = new JSONObject();
        try {
            sendAnalyticsEvent("Branch Open", jsonObject);
        } catch (Exception e) {
            logError(e.toString());
        }
    }

    /**
     * Event with only "Platform" in its payload.
     */
    public static void logBranchInstall() {
        JSONObject jsonObject = new JSONObject();
        try {
            sendAnalyticsEvent("Branch Install", jsonObject);
        } catch (Exception e) {
            logError(e.toString());
        }
    }

    /**
     * A null bundle sends nothing. An empty bundle still sends an event with only "Platform". Each
     * key is copied with getString. If a put fails, copying stops, and the event is still sent
     * with the keys copied so far.
     */
    public static void logBranchData(Bundle params) {
        if (params == null) {
            return;
        }

        JSONObject eventData = new JSONObject();
        try {
            for (String key : params.keySet()) {
                eventData.put(key, params.getString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendAnalyticsEvent("Branch Data - Tracking", eventData);
    }

    /**
     * Records the word looked up and where, with the current user id.
     */
    public static void logMeaningTap(String word, String path) {
        JSONObject eventData = new JSONObject();
        try {
            eventData.put("User ID", AppStorage.getUserId());
            eventData.put("Word", word);
            eventData.put("Path", path);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendAnalyticsEvent("Meaning - Tap to See Meaning", eventData);
    }

    /**
     * Same payload as logMeaningTap, under a separate event name for words with no meaning
     * available.
     */
    public static void logMeaningNotAvailable(String word, String path) {
        JSONObject eventData = new JSONObject();
        try {
            eventData.put("User ID", AppStorage.getUserId());
            eventData.put("Word", word);
            eventData.put("Path", path);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendAnalyticsEvent("Meaning - Not available", eventData);
    }

    /**
     * Reports the stored counters plus one, without writing them back. For example, stored values
     * of 2 days in week and a 4-day streak are sent as 3 and 5. A missing preference counts as 0,
     * so it is sent as 1.
     */
    public static void logDailyRitualComplete() {
        try {
            int daysInWeek = AppStorage.getIntPref("DAYS_JAMMED_IN_WEEK", 0);
            daysInWeek = daysInWeek + 1;
            int consecutiveDays = AppStorage.getIntPref("CONSECUTIVE_DAYS_JAMMED", 0);
            consecutiveDays = consecutiveDays + 1;
            JSONObject eventData = new JSONObject();
            eventData.put("Days In Week", daysInWeek);
            eventData.put("Day Streak", consecutiveDays);
            sendAnalyticsEvent("Jamming - Daily Ritual Complete", eventData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Generic event that carries only a haiku id under a caller-chosen name.
     */
    public static void logHaikuIdEvent(String eventName, String id) {
        JSONObject eventData = new JSONObject();
        try {
            eventData.put("Haiku ID", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendAnalyticsEvent(eventName, eventData);
    }

    /**
     * data itself must be non-null. A missing inner object or weekly block is reported by a marker
     * key set to "yes" instead of the numbers. Every path sends the same event name that
     * logDailyRitualBug uses.
     */
    public static void logDailyRitualStats(ProfileStatsResponse data) {
        JSONObject eventData = new JSONObject();
        try {
            if (data.getData() != null) {
                eventData.put("CONSECUTIVE_DAYS_JAMMED", data.getData().getConsecutiveDaysJammed());
                if (data.getData().getWeeklyStatsData() != null) {
                    eventData.put("DAYS_JAMMED_IN_WEEK", data.getData().getWeeklyStatsData().getDaysJammed());
                    eventData.put("LINE_WRITTEN_IN_WEEK", data.getData().getWeeklyStatsData().getLineCount());
                    eventData.put("HAIKU_WRITTEN_IN_WEEK", data.getData().getWeeklyStatsData().getHaikuCount());
                    eventData.put("CO_JAMMERS_IN_WEEK", data.getData().getWeeklyStatsData().getCoJammersCount());
                    eventData.put("COUNTRIES_IN_WEEK", data.getData().getWeeklyStatsData().getCountriesCount());
                } else {
                    eventData.put("weekly stats is null in profile stats", "yes");
                }
            } else {
                eventData.put("data is null in profile stats", "yes");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendAnalyticsEvent("Daily Ritual - Bug", eventData);
    }

    /**
     * Records the streak and a marker showing that the stats request failed.
     */
    public static void logDailyRitualBug(int streak) {
        JSONObject eventData = new JSONObject();
        try {
            eventData.put("CONSECUTIVE_DAYS_JAMMED", streak);
            eventData.put("API FAILED", "yes");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendAnalyticsEvent("Daily Ritual - Bug", eventData);
    }

    /**
     * Reports the list position passed in.
     */
    public static void logRecyclerViewBug(int position) {
        JSONObject eventData = new JSONObject();
        try {
            eventData.put("Position", position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendAnalyticsEvent("RecyclerView - Bug", eventData);
    }


    /**
     * Sends at most one "D<n> Retained" event for each n from 0 to 7. For example, n = 3 gives "D3
     * Retained". Nothing is sent when AppStorage.getOwnProfile() returns no profile.
     */
    public static void logRetentionDay() {
        JSONObject properties = new JSONObject();
        Profile userData = AppStorage.getOwnProfile();
        if (userData != null) {
            long joinedTime = userData.getJoinedTimeStamp();
            long currentTime = System.currentTimeMillis();
            Period diffArray = Util.getPeriodBetween(joinedTime, currentTime);
            int joinedDays = diffArray.getDays();
            int joinedMonth = diffArray.getMonths();
            // An event is considered only when the years and months of the Period from
            // Util.getPeriodBetween are both zero. A days value above 7 is ignored as well.
            if (diffArray.getYears() == 0 && joinedMonth == 0) {
                if (joinedDays <= 7) {
                    // For example, a profile that joined three days ago gives a Period of 0 years,
                    // 0 months and 3 days, so the name is "D3 Retained" and the guard preference
                    // is "D3 Retained_fired".
                    String eventName = "D" + joinedDays + " Retained";
                    boolean isEventFired = AppStorage.getBooleanPref(eventName + "_fired", false);
                    if (!isEventFired) {
                        // The flag is written only after the send, so each day's event goes out at
                        // most once for as long as the preference persists.
                        sendAnalyticsEvent(eventName, properties);
                        AppStorage.setBooleanPref(eventName + "_fired", true);
                    }
                }

            }
        }
    }

    /**
     * All three strings must be non-null, because their lengths are read; a null is caught and
     * nothing is sent. The destination key is "DEST " with a trailing space, as written.
     */
    public static void logSpanError(String sourceString, String destinationString, String jamLine) {
        JSONObject eventData = new JSONObject();
        try {
            eventData.put("SOURCE", sourceString);
            eventData.put("SOURCE LENGTH", sourceString.length());
            eventData.put("DEST ", destinationString);
            eventData.put("DEST LENGTH", destinationString.length());
            eventData.put("JAM LINE WRITTEN", jamLine);
            eventData.put("JAM LINE SIZE", jamLine.length());
            sendAnalyticsEvent("ERROR - CHECK SPAN", eventData);
        } catch (Exception e) {
            logError(e.toString());
        }
    }

    /**
     * Records the error message and the endpoint that produced it.
     */
    public static void logApiError(String message, String endpoint) {
        JSONObject eventData = new JSONObject();
        try {
            eventData.put("Message", message);
            eventData.put("End point", endpoint);
            sendAnalyticsEvent("Error - Error", eventData);
        } catch (Exception e) {
            logError(e.toString());
        }
    }

    /**
     * Event with only "Platform" in its payload.
     */
    public static void logDirectJamCreate() {
        JSONObject eventData = new JSONObject();
        try {
            sendAnalyticsEvent("Direct Jam - Create", eventData);
        } catch (Exception e) {
            logError(e.toString());
        }
    }

    /**
     * The id goes under "Circle ID". isWhatsApp of 1 gives "Online?" as "Yes". "Challenge ID"
     * appears only for a non-empty challenge.
     */
    public static void logDirectJamStartNew(String id, String campaignId, String challenge, int isFavorite, int isWhatsApp) {
        JSONObject eventData = new JSONObject();
        try {
            eventData.put("Circle ID", id);
            eventData.put("Campaign ID", campaignId);
            eventData.put("Favourited?", isFavorite == 1 ? "Yes" : "No");
            eventData.put("Online?", isWhatsApp == 1 ? "Yes" : "No");
            if (!TextUtils.isEmpty(challenge)){
            eventData.put("Challenge ID", challenge);

            }
            sendAnalyticsEvent("Direct Jam - Start New Jam", eventData);
        } catch (Exception e) {
            logError(e.toString());
        }
    }

    public static void logDirectJamStartJamming() {
        JSONObject eventData = new JSONObject();
        try {
            sendAnalyticsEvent("Direct Jam \u2013 Start Jamming", eventData);
        } catch (Exception e) {
            logError(e.toString());
        }
    }

    /**
     * Event with no extra fields besides "Platform".
     */
    public static void logDirectJamFavouritingInfo() {
        sendAnalyticsEvent("Direct Jam - How Favouriting Works", new JSONObject());
    }

    /**
     * Event with no extra fields besides "Platform".
     */
    public static void logDirectJamFirstFavouriteConfirm() {
        sendAnalyticsEvent("Direct Jam - Confirm First Time Favourite", new JSONObject());
    }

    /**
     * isFrom becomes "Screen" and isValue the number of people invited. The event is sent even if
     * a put fails.
     */
    public static void logDirectJamCreateGroup(String isFrom, int isValue) {
        JSONObject eventData = new JSONObject();
        try {
            eventData.put("Screen", isFrom);
            eventData.put("Number Invited", isValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendAnalyticsEvent("Direct Jam - Create Group", eventData);
    }

    /**
     * Sends the id of the deleted circle.
     */
    public static void logDirectJamDelete(String circleId) {
        JSONObject eventData = new JSONObject();
        try {
            eventData.put("Circle ID", circleId);
            sendAnalyticsEvent("Direct Jam - Delete", eventData);
        } catch (Exception e) {
            logError(e.toString());
        }
    }

    /**
     * favoritetUserId must be non-null, because isEmpty is called on it; an empty id leaves "User
     * ID" out. As written, bundleData goes under "Path" and screenName under "Ice-Breaker
     * Question".
     */
    public static void logDirectJamViewDirectJam(String favoritetUserId, boolean isEnterDirectJam, String iD, int favorite, int isWhatsApp, String bundleData, String screenName) {
       JSONObject eventData = new JSONObject();
        try {
            if (!favoritetUserId.isEmpty()) {
                eventData.put("User ID", favoritetUserId);
            }
            eventData.put("Favourited?", favorite == 1 ? "Yes" : "No");
            eventData.put("Online?", isWhatsApp == 1 ? "Yes" : "No");
            eventData.put("Unread?", isEnterDirectJam ? "Yes" : "No");
            eventData.put("Circle ID", iD);
            eventData.put("Path",bundleData);
            eventData.put("Ice-Breaker Question", screenName);
           sendAnalyticsEvent("Direct Jam - View Direct Jam", eventData);
        } catch (Exception e) {
            logError(e.toString());
        }

    }

    /**
     * Event with only "Platform" in its payload.
     */
    public static void logDirectJamViewDirectJamList() {
        JSONObject eventData = new JSONObject();
        try {
           sendAnalyticsEvent("Direct Jam - View Direct Jam List", eventData);
        } catch (Exception e) {
            logError(e.toString());
        }
    }

    /**
     * The id goes under "User ID". Both int flags treat 1 as "Yes".
     */
    public static void logDirectJamViewProfile(String id,  boolean isVisitProfile, String screenName, int isFavorite, int isWhatsApp) {
        JSONObject eventData = new JSONObject();
        try {
            eventData.put("User ID", id);
            eventData.put("Own Profile?", isVisitProfile ? "Yes" : "No");
            eventData.put("Screen", screenName);
            eventData.put("Favourited?", isFavorite == 1 ? "Yes" : "No");
            eventData.put("Online?", isWhatsApp == 1 ? "Yes" : "No");
            sendAnalyticsEvent("Direct Jam - View Profile", eventData);
        } catch (Exception e) {
            logError(e.toString());
        }
    }

    /**
     * The circle id, message text s and menu path are sent. Only JSONException is caught.
     */
    public static void logDirectJamSendMessage(String s, String menu, String jarGroupId) {
        JSONObject eventData = new JSONObject();
        try {
            eventData.put("Circle ID", jarGroupId);
            eventData.put("Message Text", s);
            eventData.put("Path", menu);
            sendAnalyticsEvent("Direct Jam - Send Message", eventData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds circle, group, availability, favourite and online flags to the common haiku fields. A
     * null haiku drops the event.
     */
    public static void logDirectJamTapIncompleteJam(Haiku haiku, String jarGroupId, boolean isGroup, boolean isIncomplete, int isFavorite, int isWhatsApp) {
        JSONObject eventData = new JSONObject();
        try {
            eventData.put("Circle ID", jarGroupId);
            eventData.put("Group?", isGroup ? "Yes" : "No");
            eventData.put("Available To Add?", isIncomplete ? "Yes" : "No");
            eventData.put("Favourited?", isFavorite == 1 ? "Yes" : "No");
            eventData.put("Online?", isWhatsApp == 1 ? "Yes" : "No");
            addHaikuFields(haiku, eventData);
            sendAnalyticsEvent("Direct Jam - Tap on Incomplete Jam", eventData);
        } catch (Exception e) {
            logError(e.toString());
        }
    }

    /**
     * Same as the incomplete-jam tap without "Available To Add?", under its own event name.
     */
    public static void logDirectJamTapCompletedJam(Haiku hkTemp, String id, boolean isGroup, int isFavorite, int isWhatapp) {
        JSONObject eventData = new JSONObject();
        try {
            eventData.put("Circle ID", id);
            eventData.put("Group?", isGroup ? "Yes" : "No");
            eventData.put("Favourited?", isFavorite == 1 ? "Yes" : "No");
            eventData.put("Online?", isWhatapp == 1 ? "Yes" : "No");
            addHaikuFields(hkTemp, eventData);
            sendAnalyticsEvent("Direct Jam - Tap on Completed Jam", eventData);
        } catch (Exception e) {
            logError(e.toString());
        }
    }


    /**
     * Records whether suggestions were opened from the jam card. The send is outside the try.
     */
    public static void logDirectJamViewSuggestions(boolean isJamCard) {
        JSONObject eventData = new JSONObject();
        try {
            eventData.put("Jam Card", isJamCard ? "Yes" : "No");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendAnalyticsEvent("Direct Jam - View Suggestions", eventData);
    }

    /**
     * "Line Available" is one more than the current line count. Campaign and challenge ids appear
     * only when the haiku has them, and a null haiku drops the event.
     */
    public static void logJammingAddToJam(String value, Haiku haiku, boolean isDirectJam, boolean isOnaboarding) {
        JSONObject eventData = new JSONObject();
        try {
            eventData.put("Screen", value);
            eventData.put("Line Available", haiku.getLines().length + 1);
            eventData.put("Title", haiku.getTitle());
            eventData.put("Language", haiku.getLanguage());
            eventData.put("Jam ID", haiku.getId());
            if (haiku.getCampaign() != null) {
                eventData.put("Campaign ID", haiku.getCampaign().getId());
            }
            eventData.put("Direct Jam?", isDirectJam ? "Yes" : "No");
            eventData.put("Onboarding Jam?", isOnaboarding ? "Yes" : "No");
            if (haiku.getChallenge() != null) {
                eventData.put("Challenge ID", haiku.getChallenge().getId());
            }
            sendAnalyticsEvent("Jamming - Add To Jam", eventData);
        } catch (Exception e) {
            logError(e.toString());
        }
    }

    /**
     * Records the month ritual count, path and summary/new-month flags. "New Jamming" is always
     * "Yes".
     */
    public static void logJammingViewCalendar(int monthlyRitual, String diaryType, boolean text, boolean newDisplayJam) {
        JSONObject eventData = new JSONObject();
        try {
            eventData.put("Month Ritual", monthlyRitual);
            eventData.put("Path", diaryType);
            eventData.put("Monthly Summary", text ? "Yes" : "No");
            eventData.put("New Month", newDisplayJam ? "Yes" : "No");
            eventData.put("New Jamming", "Yes");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendAnalyticsEvent("Jamming - View Calendar", eventData);
    }

    /**
     * The userName argument is stored under "Guideline".
     */
    public static void logCommunityGuidelinesAccept(String userName) {
        JSONObject eventData = new JSONObject();
        try {
            eventData.put("Guideline", userName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendAnalyticsEvent("Onboarding - Accept Community Guidelines", eventData);
    }

    /**
     * jamCard must be non-null, and AppStorage.getOwnProfile() must return a profile. Any failure drops the
     * event.
     */
    public static void logJammingSelectCampaign(String campaignId, String campaignName, Campaign jamCard, boolean
            isDirectJam, boolean jamCardFlag, boolean isFriendLabel)
    {
        JSONObject eventData = new JSONObject();
        try {
            eventData.put("Campaign ID", campaignId);
            eventData.put("Campaign Name", campaignName);
            // A direct jam wins over the friend label. So isDirectJam true gives "Direct Jam"
            // whatever isFriendLabel is, and only when both are false is the screen "Home".
            eventData.put("Screen", isDirectJam ? "Direct Jam" : isFriendLabel ? "Friends" : "Home");
            eventData.put("User Suggested?", jamCard.getSuggestedUser() != null ? "Yes" : "No");
            String userId = AppStorage.getOwnProfile().getUserId();
            eventData.put("Variant", "B");
            eventData.put("Own Campaign?",
                    jamCard.getSuggestedUser() != null && jamCard.getSuggestedUser().getUserId().equals(userId) ? "Yes" : "No");
            // "Challenge ID" is added only when the campaign id of AppStorage.getChallenge() matches
            // campaignId, ignoring case.
            if (AppStorage.getChallenge() != null && campaignId.equalsIgnoreCase(AppStorage.getChallenge().getCampaign().id)) {
                // When a challenge is stored, its campaign must be non-null, since its id is read
                // for the comparison. A null campaign is caught and drops the event.
                eventData.put("Challenge ID", AppStorage.getChallenge().getId());
            }
            eventData.put("Campaign Algo Name Text", jamCard.getAlgoName());
            eventData.put(jamCardKey, jamCardFlag ? "Yes" : "No");
            sendAnalyticsEvent("Jamming - Select Campaign", eventData);
        } catch (Exception e) {
            logError(e.toString());
        }
    }

    /**
     * Reads the stored daily line count, which defaults to 0. Three or more lines count as a
     * completed ritual; for example, 3 gives "Yes" and 2 gives "No".
     */
    public static void logJammingKeepWriting() {
        try {
            JSONObject eventData = new JSONObject();
            int writtenJams = AppStorage.getIntPref("line_written_for_day", 0);
            eventData.put("Ritual Completed?", (writtenJams > 2) ? "Yes" : "No");
            sendAnalyticsEvent("Jamming - Keep writing", eventData);
        } catch (Exception e) {
            logError(e.toString());
        }
    }

    public static void logJammingReadJam(Haiku haiku, String fromPage, String timeTaken) {
        JSONObject eventData = new JSONObject();
        try {
            eventData.put("Line Available", haiku.getLines().length + 1);
            if (haiku.getCampaign() != null) {
                eventData.put("Campaign ID", haiku.getCampaign().getId());
            }
            // A non-empty group id marks a direct jam and is reported as "From Circle ID".
            // Otherwise "Direct Jam?" is "No" with no circle key.
            if (haiku.getGroupId() != null && !haiku.getGroupId().isEmpty()) {
                eventData.put("From Circle ID", haiku.getGroupId());
                eventData.put("Direct Jam?", "Yes");
            } else {
                eventData.put("Direct Jam?", "No");
            }

            if (haiku.getLines().length == 1) {
                eventData.put("From User ID", haiku.getLines()[0].getUserId());
            }
            if (haiku.getLines().length == 2) {
                eventData.put("From User ID", haiku.getLines()[1].getUserId());
            }
            if (haiku.getChallenge() != null) {
                eventData.put("Challenge ID", haiku.getChallenge().getId());
            }

            if (!TextUtils.isEmpty(timeTaken)) {
                eventData.put("Response Time", timeTaken);
            }
            eventData.put("Language", haiku.getLanguage());
            eventData.put("Screen", fromPage);
            eventData.put("Title", haiku.getTitle());
            // The flag is cleared before the send. Even if sending then fails, the next read-jam
            // or see-new-jam event reports "Swipe".
            eventData.put("Button or Swipe", firstOpenPending ? "Open App" : "Swipe");
            firstOpenPending = false;
            // KotlinUtils.isToday() switches to the experiment event name; the payload is the same.
            if (KotlinUtils.isToday()){
                sendAnalyticsEvent("Jamming Experiment - Read Jam", eventData);
            } else {
                sendAnalyticsEvent("Jamming - Read Jam", eventData);
            }
        } catch (Exception e) {
            logError(e.toString());
        }
    }

    /**
     * The s argument is the key itself, so each tool produces its own property name with value as
     * its value.
     */
    public static void logJammingSelectTool(String s, String value) {
        JSONObject eventData = new JSONObject();
        try {
            eventData.put(s, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendAnalyticsEvent("Jamming - Select Tool", eventData);
    }

    /**
     * The user and circle ids are blanked unless their flags are set. For example, isPrivate false
     * sends "User ID" as "".
     */
    public static void logJammingSelectToDirectJam(boolean isCircle, boolean isPrivate, boolean isWhatsApp, boolean isSelectSuggestion, String userId, String circleId) {
        JSONObject eventData = new JSONObject();
        try {
            eventData.put("Select User?", isPrivate ? "Yes" : "No");
            eventData.put("Select World?", isSelectSuggestion ? "Yes" : "No");
            eventData.put("Select Group?", isCircle ? "Yes" : "No");
            eventData.put("Select Whatsapp", isWhatsApp ? "Yes" : "No");
            eventData.put("User ID", isPrivate ? userId : "");
            eventData.put("Circle ID", isCircle ? circleId : "");
            sendAnalyticsEvent("Jamming - Select To Direct Jam", eventData);
        } catch (Exception e) {
            logError(e.toString());
        }
    }

    /**
     * "Circle ID" is always "". The profile fields appear only when a profile is passed. The
     * ritual test !(writtenJams <= 2) is the same three-or-more rule as logJammingKeepWriting.
     */
    public static void logJammingSelectFriend(Profile mUserProfile, boolean text) {
        try {
            JSONObject eventData = new JSONObject();
            eventData.put("Friend Selected", text ? "Yes" : "No");
            eventData.put("Circle ID", "");
            if (mUserProfile != null) {
                eventData.put("User ID", mUserProfile.getUserId());
                eventData.put("Favourited?", mUserProfile.getFavorited() == 1 ? "Yes" : "No");
                eventData.put("Online?", mUserProfile.getIsOnline() == 1 ? "Yes" : "No");
            }
            int writtenJams = AppStorage.getIntPref("line_written_for_day", 0);
            eventData.put("Ritual Completed?", !(writtenJams <= 2) ? "Yes" : "No");
            sendAnalyticsEvent("Jamming - Select Friend", eventData);
        } catch (Exception e) {
            logError(e.toString());
        }
    }

    /**
     * Shares firstOpenPending with logJammingReadJam, so whichever of the two runs first in the
     * process reports "Open App".
     */
    public static void logJammingSeeNewJam(String type, String onboardingChecker) {
        JSONObject eventData = new JSONObject();
        try {
            eventData.put("Screen", type);
            if (!TextUtils.isEmpty(onboardingChecker)){
            eventData.put("Response Time", onboardingChecker);
            }
            eventData.put("Variant", "B");
            eventData.put("Button or Swipe", firstOpenPending ? "Open App" : "Swipe");
            firstOpenPending = false;
            sendAnalyticsEvent("Jamming - See New Jam", eventData);
        } catch (Exception e) {
            logError(e.toString());
        }
    }

    /**
     * Builds and returns style properties without sending them. Every style key is always present,
     * with "" when unset, so the key set stays fixed. If a put fails, the partly filled object is
     * still returned.
     */
    public static JSONObject buildJamStyleProperties(String pattern, String background,
                                                     JammingToolboxResponse.FontObject font, String fontColour,
                                                     String unsplashPhoto, Uri imageUri, int imageSource,
                                                     boolean isSolo)
    {
        JSONObject eventData = new JSONObject();
        try {
            // Without an image both source keys are "No". With one, only the matching source key
            // is written as "Yes" and the other key is left out.
            if (imageUri != null) {
                // An image source of 1 means the photo was taken with the camera
                if (imageSource == 1) {
                    eventData.put("Camera", "Yes");
                } else {
                    eventData.put("Photo Gallery", "Yes");
                }
            } else {
                eventData.put("Camera", "No");
                eventData.put("Photo Gallery", "No");
            }
            if (!TextUtils.isEmpty(unsplashPhoto)) {
                eventData.put("Unsplash Photo", unsplashPhoto);
            } else {
                eventData.put("Unsplash Photo", "");
            }
            if (!TextUtils.isEmpty(fontColour)) {
                eventData.put("Font Colour", fontColour);
            } else {
                eventData.put("Font Colour", "");
            }
            if (!TextUtils.isEmpty(background)) {
                eventData.put("Background", background);
            } else {
                eventData.put("Background", "");
            }
            if (!TextUtils.isEmpty(pattern)) {
                eventData.put("Pattern", pattern);
            } else {
                eventData.put("Pattern", "");
            }
            // A null font object or an empty font name both give an empty "Font".
            if (font != null && !TextUtils.isEmpty(font.getFontName())) {
                eventData.put("Font", font.getFontName());
            } else {
                eventData.put("Font", "");
            }
            eventData.put("Solo", isSolo ? "Yes" : "No");
        } catch (Exception e) {
            logError(e.toString());
        }
        return eventData;
    }

    /**
     * Records where a new jam was started. "Variant" is the fixed text "B".
     */
    public static void logJammingStartNewJam(String from) {
        JSONObject eventData = new JSONObject();
        try {
            eventData.put("Screen", from);
            eventData.put("Variant", "B");
            sendAnalyticsEvent("Jamming - Start New Jam", eventData);
        } catch (Exception e) {
            logError(e.toString());
        }
    }

    /**
     * As written, this method sends the event name "Direct Jam - Get Started".
     */
    public static void logJammingGetStarted() {
        JSONObject eventData = new JSONObject();
        try {
            sendAnalyticsEvent("Direct Jam - Get Started", eventData);
        } catch (Exception e) {
            logError(e.toString());
        }
    }

    /**
     * Records the selected tab and whether the daily ritual is complete, using the three-or-more
     * lines rule.
     */
    public static void logJammingSelectTab(String campaignActionsFromMap) {
        try {
            JSONObject eventData = new JSONObject();
            eventData.put("Tab", campaignActionsFromMap);
            int writtenJams = AppStorage.getIntPref("line_written_for_day", 0);
            eventData.put("Ritual Completed?", (writtenJams > 2) ? "Yes" : "No");
            sendAnalyticsEvent("Jamming - Select Tab", eventData);
        } catch (Exception e) {
            logError(e.toString());
        }
    }

    /**
     * Event with no extra fields besides "Platform".
     */
    public static void logJammingSuggestTopic() {
        sendAnalyticsEvent("Jamming - Suggest a Topic", new JSONObject());
    }

    /**
     * Stored as a user property, so it updates the user's streak in Amplitude rather than adding
     * an event.
     */
    public static void logJamStreak(int newStreakLabel) {
        try {
            JSONObject eventData = new JSONObject();
            eventData.put("Current Jam Streak", newStreakLabel);
            AnalyticsUtils.sendUserProperties(eventData);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Event with only "Platform" in its payload.
     */
    public static void logJammingJamButton() {
        JSONObject eventData = new JSONObject();
        try {
            sendAnalyticsEvent("Jamming - Jam Button", eventData);
        } catch (Exception e) {
            logError(e.toString());
        }
    }

    /**
     * Event with no extra fields besides "Platform".
     */
    public static void logJammingError() {
        sendAnalyticsEvent("Jamming - Error", new JSONObject());
    }

    /**
     * Event with no extra fields besides "Platform".
     */
    public static void logJammingSoloMode() {
        sendAnalyticsEvent("Jamming - Solo Mode", new JSONObject());
    }

    /**
     * Each flag maps to fixed labels: recommendedDialog true gives "Force", isDismiss true gives
     * "Updated", and isAppChecked true gives "Rejected" for "App Dialog".
     */
    public static void logAppUpdate(boolean recommendedDialog, boolean isDismiss, boolean isAppChecked) {
        try {
            JSONObject eventData = new JSONObject();
            eventData.put("Update Type", recommendedDialog ? "Force" : "Soft");
            eventData.put("Update status", isDismiss ? "Updated" : "Rejected");
            eventData.put("App Dialog", isAppChecked ? "Rejected" : "Accepted");
            sendAnalyticsEvent("Update App", eventData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Event with no extra fields besides "Platform".
     */
    public static void logLogout() {
        sendAnalyticsEvent("Logout - Logout", new JSONObject() );
    }

    /**
     * The from argument goes under "Title". "Screen" is always "Hamburger Menu".
     */
    public static void logShopView(boolean isFromBottomNav, String from) {
        try {
            JSONObject eventData = new JSONObject();
            eventData.put("Prompt Shown?", isFromBottomNav ? "Yes" : "No");
            eventData.put("Title", from);
            eventData.put("Screen", "Hamburger Menu");
            sendAnalyticsEvent("Shop - View Shop", eventData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the chosen answers together with the fixed question text they answered.
     */
    public static void logOnboardingSelectAnswers(ArrayList<String> answerItems) {
        JSONObject eventData = new JSONObject();
        try {
            eventData.put("Answers", answerItems);
            eventData.put("Question", "What are your main goals?");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendAnalyticsEvent("Onboarding - Select Answers", eventData);
    }

    /**
     * Records the sign-up option chosen, as "Account Type".
     */
    public static void logOnboardingPickSignUp(String chosenOption) {
        try {
            JSONObject eventData = new JSONObject();
            eventData.put("Account Type", chosenOption);
            sendAnalyticsEvent("Onboarding - Pick Sign Up Option", eventData);
        } catch (Exception e) {
            logError(e.toString());
        }
    }

    /**
     * The phoneNumber argument is stored under "Account Type".
     */
    public static void logOnboardingSignUp(String phoneNumber) {
        try {
            JSONObject eventData = new JSONObject();
            eventData.put("Account Type", phoneNumber);
            sendAnalyticsEvent("Onboarding - Sign Up", eventData);
        } catch (Exception e) {
            logError(e.toString());
        }
    }

    /**
     * Records the log-in option, as "Account Type".
     */
    public static void logOnboardingLogIn(String loginOption) {
        try {
            JSONObject eventData = new JSONObject();
            eventData.put("Account Type", loginOption);
            sendAnalyticsEvent("Onboarding - Log In", eventData);
        } catch (Exception e) {
            logError(e.toString());
        }
    }

    /**
     * Sends a fixed payload: "Stage" is "New Jam", existing authors "No" and future authors "YES".
     */
    public static void logOnboardingViewProfile(int onboardingStage) {
        JSONObject eventData = new JSONObject();
        try {
            eventData.put("Stage", "New Jam");
            eventData.put("Existing Authors", "No");
            eventData.put("Future Authors", "YES");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendAnalyticsEvent("Onboarding - View Profile", eventData);
    }

    public static void logOnboardingNextAction(int onboardingStage) {
        try {
            int currentStage = onboardingStage + 6;
            JSONObject eventData = new JSONObject();
            eventData.put("Stage", "" + (currentStage) + ". Line " + (onboardingStage) + " sent");
            sendAnalyticsEvent("Onboarding - Next Action", eventData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * "Close?" is written only when isNextStep is true. The send is outside the try.
     */
    public static void logOnboardingNextActionWithClose(boolean isNextStep, boolean isClose, String stageName) {
        JSONObject eventData = new JSONObject();
        try {
            eventData.put("Stage", stageName);
            if (isNextStep) {
                eventData.put("Close?", isClose ? "Yes" : "No");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendAnalyticsEvent("Onboarding - Next Action", eventData);
    }

    public static void logOnboardingTapToStartTyping(int onboardingStage, Haiku onboardHaiku) {
        JSONObject eventData = new JSONObject();
        try {
            eventData.put("Stage", "Line " + onboardingStage + "");
            // Stage 2 shows the title and first line, and stage 3 adds the second line, as in
            // "Rain/soft/wet". The haiku must have those lines, or the array access throws and the
            // event is dropped.
            if (onboardingStage == 2) {
                eventData.put("Haiku Seen", onboardHaiku.getTitle() + "/" + onboardHaiku.getLines()[0].getLine());
            } else if (onboardingStage == 3) {
                eventData.put("Haiku Seen", onboardHaiku.getTitle() + "/" + onboardHaiku.getLines()[0].getLine() + "/" + onboardHaiku.getLines()[1].getLine());
            }

            sendAnalyticsEvent("Onboarding - Tap To Start Typing", eventData);
        } catch (Exception e) {
            logError(e.toString());
        }
    }

    /**
     * Records the path and the session count at completion. sendAnalyticsEvent also mirrors this
     * event name to Facebook as a tutorial completion.
     */
    public static void logOnboardingComplete(String isFrom, int value) {
        JSONObject eventData = new JSONObject();
        try {
            eventData.put("Path", isFrom);
            eventData.put("Session Count", value);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendAnalyticsEvent("Onboarding - Complete", eventData);
    }

    /**
     * The birthday is sent as the raw long value it arrives as, not as a formatted date.
     */
    public static void logOnboardingSelectBirthday(long date) {
        JSONObject eventData = new JSONObject();
        try {
            eventData.put("Birthday", date);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendAnalyticsEvent("Onboarding - Select Birthday", eventData);
    }

    /**
     * Records the gender picked.
     */
    public static void logOnboardingSelectGender(String itemAt) {
        JSONObject eventData = new JSONObject();
        try {
            eventData.put("Gender", itemAt);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendAnalyticsEvent("Onboarding - Select Gender", eventData);
    }

    /**
     * The cardId argument goes under "User ID". userPath true means "Camera".
     */
    public static void logOnboardingConfirmPhoto(String cardId, boolean userPath) {
        JSONObject eventData = new JSONObject();
        try {
            eventData.put("User ID", cardId);
            eventData.put("Gallery or Camera?", userPath ? "Camera" : "Gallery");
            sendAnalyticsEvent("Onboarding - Confirm Photo", eventData);
        } catch (Exception e) {
            logError(e.toString());
        }

    }

    /**
     * Records the phone number and country code entered.
     */
    public static void logOnboardingConfirmPhone(String number, String getCountryCode) {
        JSONObject eventData = new JSONObject();
        try {
            eventData.put("Phone Number", number);
            eventData.put("Country Code", getCountryCode);
            sendAnalyticsEvent("Onboarding - Confirm Phone Number", eventData);
        } catch (Exception e) {
            logError(e.toString());
        }
    }

    /**
     * The from argument is reported as "Account Type".
     */
    public static void logOnboardingConfirmProfile(String from) {
        JSONObject eventData = new JSONObject();
        try {
            eventData.put("Account Type", from);
            sendAnalyticsEvent("Onboarding - Confirm Profile", eventData);
        } catch (Exception e) {
            logError(e.toString());
        }
    }

    /**
     * Records the topic picked and the onboarding stage.
     */
    public static void logOnboardingPickTopic(String topic, String stage) {
        try {
            JSONObject eventData = new JSONObject();
            eventData.put("Topic", topic);
            eventData.put("Stage", stage);
            sendAnalyticsEvent("Onboarding - Pick Topic", eventData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void logOnboardingTapToolbar(int itemId, int stage, int multiplier) {
        try {
            JSONObject eventData = new JSONObject();
            String pageName = "";
            // itemId is the position of the tapped bottom toolbar tab
            switch (itemId) {
                case 0:
                    pageName = "Profile";
                    break;
                case 1:
                    pageName = "Message";
                    break;
                case 3:
                    pageName = "Reading";
                    break;
                case 4:
                    pageName = "Notifications";
                    break;
            }

            int calculatedStage = stage + multiplier + 1;
            eventData.put("Screen", pageName);
            eventData.put("Stage", "Pre-Line " + calculatedStage);
            sendAnalyticsEvent("Onboarding - Tap Bottom Toolbar", eventData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same fields as the phone confirmation, under the resend event name.
     */
    public static void logOnboardingResendOtp(String number, String getCountryCode) {
        JSONObject eventData = new JSONObject();
        try {
            eventData.put("Phone Number", number);
            eventData.put("Country Code", getCountryCode);
            sendAnalyticsEvent("Onboarding - Resend OTP", eventData);
        } catch (Exception e) {
            logError(e.toString());
        }
    }

    /**
     * Event with only "Platform" in its payload.
     */
    public static void logOnboardingPhoneVerificationStart() {
        JSONObject eventData = new JSONObject();
        try {
            sendAnalyticsEvent("Onboarding - Start Phone Number Verification", eventData);
        } catch (Exception e) {
            logError(e.toString());
        }
    }

    /**
     * Same fields as the phone confirmation, under the submit event name.
     */
    public static void logOnboardingSubmitOtp(String number, String getCountryCode) {
        JSONObject eventData = new JSONObject();
        try {
            eventData.put("Phone Number", number);
            eventData.put("Country Code", getCountryCode);
            sendAnalyticsEvent("Onboarding - Submit OTP", eventData);
        } catch (Exception e) {
            logError(e.toString());
        }
    }

    /**
     * The badgeName argument is reported under "Selection".
     */
    public static void logOnboardingNeedHelp(String badgeName) {
        try {
            JSONObject eventData = new JSONObject();
            eventData.put("Selection", badgeName);
            sendAnalyticsEvent("Onboarding - Need Help", eventData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void logOnboardingHaikuWritten(HaikuLine[] haikuWritten, String m) {
        try {
            JSONObject eventData = new JSONObject();
            if (haikuWritten.length == 1) {
                eventData.put("First Topic Picked", m);
                eventData.put("First Line Written", haikuWritten[0].getLine());
            } else if (haikuWritten.length == 2) {
                eventData.put("Second Haiku Seen", m + "/" + haikuWritten[0].getLine());
                eventData.put("Second Haiku Written", haikuWritten[1].getLine());
            } else if (haikuWritten.length == 3) {
                eventData.put("Third Haiku Seen", m + "/" + haikuWritten[0].getLine() + "/" + haikuWritten[1].getLine());
                eventData.put("Third Haiku Written", haikuWritten[2].getLine());
            }

            AnalyticsUtils.sendUserProperties(eventData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the user type chosen, passed as isFrom.
     */
    public static void logOnboardingSelectUserType(String isFrom) {
        JSONObject eventData = new JSONObject();
        try {
            eventData.put("User Type", isFrom);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendAnalyticsEvent("Onboarding - Select User Type", eventData);
    }

    /**
     * Records the user-handle suggestion the user picked.
     */
    public static void logOnboardingSelectUserhandleSuggestion(String userhandle) {
        JSONObject eventData = new JSONObject();
        try {
            eventData.put("Suggestion", userhandle);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendAnalyticsEvent("Onboarding - Select Userhandle Suggestion", eventData);
    }

    /**
     * The nameHash argument is stored under "Path", with the current user id.
     */
    public static void logFavouriteAll(String nameHash) {
        JSONObject eventData = new JSONObject();
        try {
            eventData.put("User ID", AppStorage.getUserId());
            eventData.put("Path", nameHash);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendAnalyticsEvent("Favourite - Favourite All", eventData);
    }

    /**
     * Stored as a user property rather than an event.
     */
    public static void logOneSignalWriteKey(String playerId) {
        JSONObject eventData = new JSONObject();
        try {
            eventData.put("Player ID", playerId);
            AnalyticsUtils.sendUserProperties(eventData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Event with no extra fields besides "Platform".
     */
    public static void logMenuInviteFriends() {
        try {
            sendAnalyticsEvent("Menu - Invite Friends", new JSONObject());
        } catch (Exception e) {
            logError(e.toString());
        }
    }

    /**
     * AppStorage.getOwnProfile() must return a profile. Only JSONException is caught, so a null
     * profile throws out of the method.
     */
    public static void logMenuOpen() {
        try {
            JSONObject userId = new JSONObject();
            userId.put("User ID", AppStorage.getOwnProfile().getUserId());
            sendAnalyticsEvent("Menu - Open Menu", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same own-profile read as logMenuOpen, but here any exception is caught and the event is
     * dropped.
     */
    public static void logMenuViewFaq() {
        try {
            JSONObject eventData = new JSONObject();
            eventData.put("User ID", AppStorage.getOwnProfile().getUserId());
            sendAnalyticsEvent("Hamburger Menu - View FAQ", eventData);
        } catch (Exception e) {
            logError(e.toString());
        }
    }

    /**
     * Records the applicant's id and the number of events.
     */
    public static void logJambassadorApplication(String userId, int countEvents) {
        JSONObject eventData = new JSONObject();
        try {
            eventData.put("User ID", userId);
            eventData.put("Number of Events", countEvents);
            sendAnalyticsEvent("Profile - Apply for Jambassador", eventData);
        } catch (Exception e) {
            logError(e.toString());
        }
    }

    /**
     * Sends the user's feedback text.
     */
    public static void logAppReviewFeedback(String feedback) {
        try {
            JSONObject eventData = new JSONObject();
            eventData.put("Feedback", feedback);
            sendAnalyticsEvent("App Review - Give Feedback", eventData);
        } catch (Exception e) {
            logError(e.toString());
        }
    }

    /**
     * Sends the star count chosen.
     */
    public static void logAppReviewRate(int number) {
        try {
            JSONObject eventData = new JSONObject();
            eventData.put("Stars", number);
            sendAnalyticsEvent("App Review - Rate App", eventData);
        } catch (Exception e) {
            logError(e.toString());
        }
    }

    /**
     * Records the stage at which the review prompt was declined.
     */
    public static void logAppReviewNoThanks(String stageName) {
        try {
            JSONObject eventData = new JSONObject();
            eventData.put("Stage", stageName);
            sendAnalyticsEvent("App Review - No Thanks", eventData);
        } catch (Exception e) {
            logError(e.toString());
        }
    }

    /**
     * Same event as logAppReviewFeedback, with empty feedback and a fixed menu screen.
     */
    public static void logAppReviewFeedbackFromMenu() {
        try {
            JSONObject eventData = new JSONObject();
            eventData.put("Feedback", "");
            eventData.put("Screen", "Hamburger Menu");
            sendAnalyticsEvent("App Review - Give Feedback", eventData);
        } catch (Exception e) {
            logError(e.toString());
        }
    }

    /**
     * Records the screen, the word that triggered the warning and the line count, with the current
     * user id.
     */
    public static void logJammingProfaneWarning(String screen, String profaneWord, int jamLineCount) {
        try {
            JSONObject eventData = new JSONObject();
            eventData.put("User ID", AppStorage.getUserId());
            eventData.put("Screen", screen);
            eventData.put("Profane word used", profaneWord);
            eventData.put("Line Available", jamLineCount);
            sendAnalyticsEvent("Jamming - View Report Warning", eventData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void logReportContent(String contentId, String contentType, String screenName, String reportType) {
        JSONObject eventData = new JSONObject();
        try {
            // Content of type "User", compared ignoring case, is reported by user id; any other
            // type by haiku id. A null contentType is caught and drops the event.
            if (contentType.equalsIgnoreCase("User")) {
                eventData.put("User ID", contentId);
            } else {
                eventData.put("Haiku ID", contentId);
            }
            eventData.put("Type", contentType);
            eventData.put("Reason", reportType);
            eventData.put("Screen", screenName);
            sendAnalyticsEvent("Report - Report", eventData);
        } catch (Exception e) {
            logError(e.toString());
        }
    }

    /**
     * Delegates with an empty screen name.
     */
    public static void logReportWithScreen(String contentId, String contentType, String reportType) {
        logReportContent(contentId, contentType, "", reportType);
    }

    /**
     * Sends one name/value user property. It differs from putUserProperty only in catching every
     * exception rather than just JSONException.
     */
    public static void setUserProperty(String name, String value) {
        try {
            JSONObject userProperty = new JSONObject();
            userProperty.put(name, value);
            sendUserProperties(userProperty);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same single-property update as setUserProperty.
     */
    public static void putUserProperty(String name, String value) {
        try {
            JSONObject userProperty = new JSONObject();
            userProperty.put(name, value);
            sendUserProperties(userProperty);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * comment must be non-null; a null is caught and the event is dropped.
     */
    public static void logUnloveComment(Comment comment, String screenName) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Screen", screenName);
            addCommentFields(comment, jsonObject);
            sendAnalyticsEvent("UnLove comment", jsonObject);
        } catch (Exception e) {
            logError(e.toString());
        }
    }

    /**
     * Has the same keys as logReadingSuggestedComment apart from the suggestion. Missing campaign
     * or challenge become "". A null haiku throws out of the method, since only JSONException is
     * caught.
     */
    public static void logReadingLoveList(Haiku haiku, String nameHash, boolean isFromReading) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Jam ID", haiku.getId());
            jsonObject.put("Campaign ID", haiku.getCampaign() != null ? haiku.getCampaign().getId() : "");
            jsonObject.put("Screen", nameHash);
            jsonObject.put("Featured", haiku.isFeatured() ? "Yes" : "No");
            jsonObject.put("Challenge ID", haiku.getChallenge() != null ? haiku.getChallenge().getId() : "");
            jsonObject.put("Jam Overlay", isFromReading ? "Yes" : "No");
            jsonObject.put("Title", haiku.getTitle());
            if (haiku.getLines().length > 0) {
                jsonObject.put("Author 1 ID", haiku.getLines()[0].userId);
            }
            if (haiku.getLines().length > 1) {
                jsonObject.put("Author 2 ID", haiku.getLines()[1].userId);
            }
            if (haiku.getLines().length > 2) {
                jsonObject.put("Author 3 ID", haiku.getLines()[2].userId);
            }
            jsonObject.put("Number of Comments", String.valueOf(haiku.getCountComments()));
            sendAnalyticsEvent("Reading - Love List", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * comment and haiku must be non-null, or the NullPointerException escapes the method.
     */
    public static void logReadingLoveComment(Comment comment, Haiku haiku, String fromMenu) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Jam ID", haiku.getId());
            jsonObject.put("Campaign ID", haiku.getCampaign() != null ? haiku.getCampaign().getId() : "");
            jsonObject.put("Screen", fromMenu);
            jsonObject.put("Featured", haiku.isFeatured() ? "Yes" : "No");
            jsonObject.put("Reply?", comment.isReply() ? "Yes" : "No");
            jsonObject.put("Challenge ID", haiku.getChallenge() != null ? haiku.getChallenge().getId() : "");
            jsonObject.put("Comment Text", comment.getComment());
            sendAnalyticsEvent("Reading - Love Comment", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears stored user properties, drops the user id and regenerates the device id, so Amplitude
     * does not tie later events to the previous user.
     */
    public static void resetAmplitude() {
        Amplitude.getInstance().clearUserProperties();
        Amplitude.getInstance().setUserId(null);
        Amplitude.getInstance().regenerateDeviceId();

    }

    public static void identifyUser(Profile profile) {
        try {
            // The same user id is given to Amplitude, Branch and OneSignal before the properties
            // are built, so the identities are set even if building the properties later fails.
            Amplitude.getInstance().setUserId(String.valueOf(profile.getUserId()));
            String userId = String.valueOf(profile.getUserId());
            Branch.getInstance().setIdentity(userId);
            OneSignal.setExternalUserId(profile.getUserId());
            JSONObject eventData = new JSONObject();
            eventData.put("User ID", profile.getUserId());
            if (profile.getEmail() != null) {
                eventData.put("Email", profile.getEmail());
            }
            if (profile.getImage() != null) {
                eventData.put("Photo", profile.getImage());
            }

            // Negative counts, scores and levels are left out. This check pattern repeats for each
            // number below.
            if (profile.getSpellScore() >= 0) {
                eventData.put("Spell Score", profile.getSpellScore());
            }

            // A zero date is skipped. Any other value, -1 included, is formatted as yyyy-MM-dd in
            // the device's default time zone.
            if (profile.getRegisteredDate() != 0) {
                if (profile.getRegisteredDate() != -1) {
                    Long tsLong = profile.getRegisteredDate();
                    Date date = new Date(Long.valueOf(tsLong));
                    eventData.put("Date Registered", new SimpleDateFormat("yyyy-MM-dd").format(date));

                } else {
                    Date date = new Date(Long.valueOf(profile.getRegisteredDate()));
                    eventData.put("Date Registered", new SimpleDateFormat("yyyy-MM-dd").format(date));
                }
            }
            if (profile.getSecondaryLanguages() != null) {
                // Strips the first and last characters of the list's text form. For example, a
                // list printing as "[en, fr]" becomes "en, fr".
                eventData.put("Secondary Languages", profile.getSecondaryLanguages().toString().substring(1, profile.getSecondaryLanguages().toString().length() - 1));
            }

            if (profile.getPhoneNumber() != null) {
                // Built as "+" + country code + number; for example, code 91 and number 12345 give
                // "+9112345".
                String number = "+" + profile.getCountryCode() + profile.getPhoneNumber();
                eventData.put("Phone Number", number);
            }

            if (profile.getUserName() != null) {
                eventData.put("Name", profile.getUserName());
            }
            if (profile.getUserHandle() != null) {
                eventData.put("Userhandle", profile.getUserHandle());
            }
            if (profile.getCountJams() >= 0) {
                eventData.put("Total Jams", profile.getCountJams());
            }
            if (profile.getCountLikes() >= 0) {
                eventData.put("Total Loves Received", profile.getCountLikes());
            }
            if (profile.getCountCircles() >= 0) {
                eventData.put("Total Circles", profile.getCountCircles());
            }
            if (profile.getLevel() >= 0) {
                eventData.put("Karma Level", profile.getLevel());
            }
            if (profile.getKarma() >= 0) {
                eventData.put("Total Karma Points", profile.getKarma());
            }
            // getSource() of 2 sets the Facebook flag, 5 the phone flag and 3 the Google flag. Any
            // other value leaves all three "No".
            if (profile.getSource() == 2) {
                eventData.put("Login with Facebook?", "Yes");
            } else {
                eventData.put("Login with Facebook?", "No");
            }
            if (profile.getSource() == 5) {
                eventData.put("Login with Phone?", "Yes");
            } else {
                eventData.put("Login with Phone?", "No");
            }
            if (profile.getSource() == 3) {
                eventData.put("Login with Google?", "Yes");
            } else {
                eventData.put("Login with Google?", "No");
            }

            if (!TextUtils.isEmpty(profile.getInstagramHandle())) {
                eventData.put("Instagram Profile?", "Yes");
            } else {
                eventData.put("Instagram Profile?", "No");
            }
            if (!TextUtils.isEmpty(profile.getTwitterHandle())) {
                eventData.put("Twitter Profile?", "Yes");
            } else {
                eventData.put("Twitter Profile?", "No");
            }
            if (!TextUtils.isEmpty(profile.getImage())) {
                eventData.put("Profile Picture Included?", "Yes");
            } else {
                eventData.put("Profile Picture Included?", "No");
            }
            if (!TextUtils.isEmpty(profile.getAbout())) {
                eventData.put("Profile Description Included?", "Yes");
            } else {
                eventData.put("Profile Description Included?", "No");
            }
            if (profile.getGender() != null) {
                eventData.put("Gender", profile.getGender());
            }
            if (profile.getBirthday() > 0) {
                Date date = new Date(profile.getBirthday());
                eventData.put("Birthday", new SimpleDateFormat("yyyy-MM-dd").format(date));
            }

            if (profile.getEventCount() > 0) {
                eventData.put("Jambassador Event Count", profile.getEventCount());
            }
            if (profile.isPremiumUser()) {
                eventData.put("Premium", "Yes");
                // Premium users must have a non-null subscription list. Only the first entry's id
                // and last-updated time are reported, with the time as a yyyy-MM-dd date.
                if (profile.getSubscription().size() > 0 && profile.getSubscription().get(0) != null) {
                    eventData.put("Premium Subscription Id", profile.getSubscription().get(0).getSubscriptionId());
                    Date date = new Date(profile.getSubscription().get(0).getLastUpdatedTime());
                    eventData.put("Premium Membership Start Date", new SimpleDateFormat("yyyy-MM-dd").format(date));
                }
            } else {
                eventData.put("Premium", "No");
            }
            sendUserProperties(eventData);
        } catch (Exception e) {

            logError(e.toString());
        }
    }

    /**
     * The three listed types report own or other's jams according to LogicalUtils.hasOwnLine(haiku).
     * INCOMPLETE has a fixed name, and every other type falls back to "Reading - Read Jam".
     */
    public static String getReadingEventName(HaikuListFragment.HaikuListType type, Haiku haiku){
        switch (type){
            case COLLECTION:
                return LogicalUtils.hasOwnLine(haiku)? "Reading - Read Own Jams" : "Reading - Read Other User's Jams";
            case MOSTLOVED:
                return LogicalUtils.hasOwnLine(haiku)? "Reading - Read Own Jams" : "Reading - Read Other User's Jams";
            case SINGLE_HAIKU:
                return LogicalUtils.hasOwnLine(haiku)? "Reading - Read Own Jams" : "Reading - Read Other User's Jams";
            case INCOMPLETE:
                return "Reading - Read Incomplete Jam";
            default:
                return "Reading - Read Jam";
        }
    }

    /**
     * Adds the emoji and screen to the common haiku fields.
     */
    public static void logReadingSelectEmoji(String emoji, String screenName, Haiku haiku) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Screen", screenName);
            jsonObject.put("Emoji", emoji);
            addHaikuFields(haiku, jsonObject);
            sendAnalyticsEvent("Reading - Select Emoji", jsonObject);
        } catch (Exception e) {
            logError(e.toString());
        }
    }

    /**
     * The eventName argument is stored as "Screen". "User ID" is added only for a non-empty
     * profileId.
     */
    public static void logReadingReadComments(Haiku haiku, String eventName, String profileId) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (!TextUtils.isEmpty(profileId)){
                jsonObject.put("User ID", profileId);
            }
            jsonObject.put( "Screen", eventName);
            jsonObject.put("Number of Comments", String.valueOf(haiku.getCountComments()));
            addHaikuFields(haiku, jsonObject);
            sendAnalyticsEvent("Reading - Read Comments", jsonObject);
        } catch (Exception e) {
            logError(e.toString());
        }
    }

    /**
     * Writes the common haiku keys into the caller's object and returns the same object. It
     * overwrites any "Title", "Campaign ID" or "Challenge ID" the caller set earlier. haiku must
     * be non-null.
     */
    private static JSONObject addHaikuFields(Haiku haiku, JSONObject jsonObject) throws JSONException {
        jsonObject.put("Haiku ID", haiku.getId());
        jsonObject.put("Title", haiku.getTitle());
        if (haiku.getCampaign() != null) {
            jsonObject.put("Campaign ID", haiku.getCampaign().getId());
        }
        jsonObject.put("Featured", haiku.isFeatured() ? "Yes" : "No");
        // The "Haiku" text is the title followed by up to three lines with no separator. For
        // example, "Rain", "soft", "wet" gives "Rainsoftwet", and a null title starts the text
        // with "null".
        String haikuText = haiku.getTitle() + "";
        if (haiku.getLines().length > 0) {
            haikuText += haiku.getLines()[0].line;
            jsonObject.put("Author 1 ID", haiku.getLines()[0].userId);
        }
        if (haiku.getLines().length > 1) {
            haikuText += haiku.getLines()[1].line;
            jsonObject.put("Author 2 ID", haiku.getLines()[1].userId);
        }
        if (haiku.getLines().length > 2) {
            haikuText += haiku.getLines()[2].line;
            jsonObject.put("Author 3 ID", haiku.getLines()[2].userId);
        }
        jsonObject.put("Haiku", haikuText);
        if (haiku.getLanguage() != null) {
            jsonObject.put("Language", haiku.getLanguage());
        }
        // "Photo Background?" is "Yes" only when the image URL is non-null and non-empty.
        if (haiku.getImageUrl() != null) {
            jsonObject.put("Photo Background?", haiku.getImageUrl().equalsIgnoreCase("") ? "No" : "Yes");
        } else {
            jsonObject.put("Photo Background?", "No");
        }
        // Missing style values are written as "" so the style keys are always present.
        if (haiku.getBackground() != null) {
            jsonObject.put("Background", haiku.getBackground());
        } else {
            jsonObject.put("Background", "");
        }
        if (haiku.getPattern() != null) {
            jsonObject.put("Pattern", haiku.getPattern());
        } else {
            jsonObject.put("Pattern", "");
        }
        if (haiku.getGif() != null) {
            jsonObject.put("GIF", haiku.getGif());
        } else {
            jsonObject.put("GIF", "");
        }
        if (haiku.getFontId() != null) {
            jsonObject.put("Font", haiku.getFontId());
        } else {
            jsonObject.put("Font", "");
        }
        if (haiku.getFontColor() != null) {
            jsonObject.put("Font Colour", haiku.getFontColor());
        } else {
            jsonObject.put("Font Colour", "");
        }
        jsonObject.put("Solo", haiku.getIsSoloJam() ? "Yes" : "No");
        if (haiku.getLanguage() != null) {
            jsonObject.put("Language", haiku.getLanguage());
        }
        if (haiku.getChallenge() != null) {
            jsonObject.put("Challenge ID", haiku.getChallenge().getId());
        }
        return jsonObject;
    }

    /**
     * Follows the same free/paid rule as logChallengeSeeWinners, but takes the ids as strings, so
     * no objects need to be non-null.
     */
    public static void logChallengeEvent(String eventName, String challengeId, String campaignId, String productId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Challenge ID", challengeId);
            jsonObject.put("Campaign ID", campaignId);
            jsonObject.put("Challenge Type", TextUtils.isEmpty(productId) ? "Free" : "Paid");
            if (!TextUtils.isEmpty(productId)) {
                jsonObject.put("Product Id", productId);
            }
            sendAnalyticsEvent(eventName, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static String getFeedTypeName(HaikuListFragment.HaikuListType type) {
        // Cases are the enum's ordinal positions.
        switch (type.ordinal()) {
            case 1:
                return "Newest";
            case 2:
                return "Unfinished Jams";
            case 5:
                return "Most Loved";
            case 6:
                return "Oldest";
            case 10:
                return "Jams I Loved";
            case 11:
                return "Oldest Jams I Loved";
            case 14:
                return "Featured";
            case 15:
                return "Mutual Jams";
            case 18:
                return "I'm Feeling Lucky";
            case 19:
                return "Search Newest";
            case 20:
                return "Search Oldest";
            case 21:
                return "Search Featured";
            case 22:
                return "Search Most Loved";
            case 23:
                return "Search Jams I Loved";
            case 24:
                return "Search Unfinished Jams";
            case 28:
                return "Search I'm Feeling Lucky";
            case 29:
                return "Search Mutual Jams";
            case 35:
                return "Oldest Mutual Jams";
            default:
                return "";
        }
    }

    /**
     * For the types with an own/other split, profileId must be non-null; it is compared with
     * AppStorage.getUserId() ignoring case. Types that share a label are grouped as fall-through cases.
     */
    public static String getFeedScreenName(HaikuListFragment.HaikuListType type, String profileId) {
        // A null type throws from the enum switch. Types not listed return "".
        switch (type){
            case COLLECTION:
                if (profileId.equalsIgnoreCase(AppStorage.getUserId())){
                    return "Own Most Recent";
                } else {
                    return "Other's Most Recent";
                }
            case MOSTLOVED:
                if (profileId.equalsIgnoreCase(AppStorage.getUserId())){
                    return "Own Most Loved";
                } else {
                    return "Other's Most Loved";
                }
            case HOMEFEED:
                return "Mix";
            case FEATURED:
                return "Featured";
            case SOLO_JAMS:
                if (profileId.equalsIgnoreCase(AppStorage.getUserId())){
                    return "Own Solo";
                } else {
                    return "Other's Solo";
                }
            case CAMPAIGN_HAIKUS:
            case JAR_HAIKUS:
                return "Campaign";
            case LIVE:
                return "Live";
            case CHALLENGE_HAIKU:
            case CHALLENGE_MOST_LOVED:
            case CHALLENGE_I_AM_FEELING_LUCKY:
            case CHALLENGE_FAVOURITE_JAMMERS_HAIKUS:
                return "Challenges Screen";
            case JAMS_LIKED:
                if (profileId.equalsIgnoreCase(AppStorage.getUserId())){
                    return "Own Collection";
                } else {
                    return "Other's Collection";
                }
            case INCOMPLETE:
                return "Incomplete";
            case SOLO_FEED:
                return "Solo feed";
            case FAVOURITE_JAMMERS_HAIKUS:
                return "Favourite Jammer's Jams";
            case SINGLE_HAIKU:
                return "Notification";
            case TRENDING:
                return "Trending";
            case OLDEST_FIRST:
                return "Oldest First";
            case SEARCH_NEWEST:
                return "Search Newest";
            case SEARCH_OLDEST:
                return "Search Oldest First";
            case MUTUAL_JAMS:
            case OLDEST_MUTUAL_JAMS:
                return "Mutual Jams";
            case GROUPHAIKUS:
                return "Circle Jams";
            case COMMENTED_JAMS:
                return "Commented Jams";
            case SEARCH_FEATURED:
                return "Search Featured Jams";
            case FEATURED_FOR_USER:
                return "User Featured Jams";
            case SEARCH_INCOMPLETE:
                return "Search Incomplete";
            case SEARCH_JAMS_LIKED:
                return "Search Jams Liked";
            case SEARCH_MOST_LOVED:
                return "Search Most Loved";
            case I_AM_FEELING_LUCKY:
                return "I am feeling lucky";
            case SEARCH_MUTUAL_JAMS:
                return "Search Mutual Jams";
            case SEARCH_I_AM_FEELING_LUCKY:
                return "Search I am feeling lucky";
            case READING_FAVOURITE_JAMMERS_HAIKUS:
                return "Favourite User";
            default:
                return "";
        }
    }

    /**
     * Only the two listed feed types report the creator; every other type reports "".
     */
    public static  String getFeedUserId(HaikuListFragment.HaikuListType type, String creator) {
        switch (type){
            case COLLECTION:
                return creator;
            case READING_FAVOURITE_JAMMERS_HAIKUS:
                return creator;
            default:
                return "";
        }
    }

    public static void logError(String event) {
    }

    public static void logWarning(String time, String warning) {
    }

    /**
     * Every event passes through here. "Platform" is added to the caller's object before the
     * Amplitude call so it is included, and the caller's object keeps that key afterwards. The two
     * exact names below are also mirrored to Facebook and need facebookLogger to be set.
     */
    public static void sendAnalyticsEvent(String eventName, JSONObject eventData) {
        try {
            eventData.put("Platform", "Android");
        } catch (JSONException e) {
            logError(e.toString());
        }
        Amplitude.getInstance().logEvent(eventName, eventData);
        Bundle params = new Bundle();
        if (eventName.equals("Jamming - Publish")){
            // The level is the jam count, sent as a string. AppStorage.getOwnProfile() must return a profile
            // at the moment a publish is logged.
            params.putString("fb_level", String.valueOf(AppStorage.getOwnProfile().getCountJams()));
            facebookLogger.logEvent("fb_mobile_level_achieved", params);

        } else if (eventName.equals("Onboarding - Complete")){
            // Completion is reported with empty content fields and a success value of 1.
            params.putString("fb_content","");
            params.putString("fb_content_id","");
            params.putInt("fb_success", 1);
            facebookLogger.logEvent("fb_mobile_tutorial_completion", params);

        }
        logError(eventName);
        logError(eventData.toString());
    }

    /**
     * Hands the properties to Amplitude as user properties, not as an event, so no "Platform" key
     * is added.
     */
    public static void sendUserProperties(JSONObject eventData) {
        Amplitude.getInstance().setUserProperties(eventData);
        AnalyticsUtils.logError("user properties captured " + eventData.toString());
    }

    /**
     * A challenge whose voting has ended is treated like a missing one, and all five keys become
     * "None". For an active free challenge "Product Id" is left out entirely. An active challenge
     * must have a non-null campaign.
     */
    private static JSONObject addChallengeFields(Challenge challenge, JSONObject jsonObject) throws JSONException {
        if (challenge != null && !challenge.isVotingEnded()) {
            jsonObject.put("Challenge ID", challenge.getId());
            jsonObject.put("Campaign ID", challenge.getCampaign().getId());
            jsonObject.put("Challenge Name", challenge.getCampaign().getTitle());
            jsonObject.put("Challenge Type", TextUtils.isEmpty(challenge.getProductId()) ? "Free" : "Paid");
            if (!TextUtils.isEmpty(challenge.getProductId())) {
                jsonObject.put("Product Id", challenge.getProductId());
            }
        } else {
            jsonObject.put("Challenge ID", "None");
            jsonObject.put("Campaign ID", "None");
            jsonObject.put("Challenge Name", "None");
            jsonObject.put("Challenge Type", "None");
            jsonObject.put("Product Id", "None");
        }
        return jsonObject;
    }

    /**
     * Adds the comment author's id and timestamp. comment must be non-null.
     */
    private static JSONObject addCommentFields(Comment comment, JSONObject jsonObject) throws JSONException {
        jsonObject.put("Comment Author Id", comment.getUserId());
        jsonObject.put("Timestamp", comment.getTimeStamp());

        return jsonObject;
    }
    /**
     * appLinkData and its target URI must be non-null. The NullPointerException is not caught
     * here, so it escapes before anything is sent.
     */
    public static void logFacebookAdTracking(AppLinkData appLinkData) {
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put("payload", appLinkData.getAppLinkData());
            jsonObject.put("ref", appLinkData.getRef());
            jsonObject.put("targetUri", appLinkData.getTargetUri().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendAnalyticsEvent("FBAds - Tracking", jsonObject);
    }

}
