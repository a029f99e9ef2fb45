/*
 * Keeps the app's persisted user state in one private SharedPreferences file named after the
 * package, along with a few in-memory copies held in static fields. init must run first: it holds
 * the context weakly, opens the preferences and records the screen size, and most other methods
 * use prefs without a null check. Objects such as the own profile, challenge and toolbox data are
 * stored as Gson JSON and read back lazily into static caches, while haiku and group lists go
 * through CacheUtil instead. clearUserData wipes per-user keys, the static caches and CacheUtil,
 * but leaves keys such as the temp profile, device id and the logged-out flag in place.
 */
package com.jalnorio.haikujam.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.razorpay.Checkout;
import com.jalnorio.haikujam.refactor.base.BaseActivity;
import com.jalnorio.haikujam.refactor.billing.SubscriptionDetailsActivity;
import com.jalnorio.haikujam.refactor.billing.SubscriptionListActivity;
import com.jalnorio.haikujam.refactor.calendar.views.CalendarActivity;
import com.jalnorio.haikujam.refactor.challenge.views.ChallengeActivity;
import com.jalnorio.haikujam.refactor.dm.views.AddFavouritesActivity;
import com.jalnorio.haikujam.refactor.dm.views.CreateGroupActivity;
import com.jalnorio.haikujam.refactor.dm.views.DirectJamActivity;
import com.jalnorio.haikujam.refactor.dm.views.DirectJamHomeActivity;
import com.jalnorio.haikujam.refactor.haiku.views.HaikuListActivity;
import com.jalnorio.haikujam.refactor.haiku.views.HaikuOverLayActivity;
import com.jalnorio.haikujam.refactor.inappnotification.views.StickyBannerForReadingNotificationFragment;
import com.jalnorio.haikujam.refactor.mainscreen.views.MainScreenActivity;
import com.jalnorio.haikujam.refactor.modelresponse.Challenge;
import com.jalnorio.haikujam.refactor.modelresponse.Contact;
import com.jalnorio.haikujam.refactor.modelresponse.DailyHabitsModel;
import com.jalnorio.haikujam.refactor.modelresponse.Group;
import com.jalnorio.haikujam.refactor.modelresponse.Haiku;
import com.jalnorio.haikujam.refactor.modelresponse.JammingToolboxResponse;
import com.jalnorio.haikujam.refactor.modelresponse.Profile;
import com.jalnorio.haikujam.refactor.onboarding.views.ForgotPasswordActivity;
import com.jalnorio.haikujam.refactor.profile.views.EditProfileActivity;
import com.jalnorio.haikujam.refactor.profile.views.FavUserListActivity;
import com.jalnorio.haikujam.refactor.profile.views.FullDPActivity;
import com.jalnorio.haikujam.refactor.profile.views.LanguageSelectionActivity;
import com.jalnorio.haikujam.refactor.profile.views.NewHaikulistActivity;
import com.jalnorio.haikujam.refactor.profile.views.NotificationSettingsScreen;
import com.jalnorio.haikujam.refactor.profile.views.ProfileDialogActivity;
import com.jalnorio.haikujam.refactor.profile.views.ProfileListActivity;
import com.jalnorio.haikujam.refactor.profile.views.ReportedActivitiesActivity;
import com.jalnorio.haikujam.refactor.profile.views.SingleProfileActivity;
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils;
import com.jalnorio.haikujam.utils.CacheUtil;
import com.jalnorio.haikujam.utils.Constants;
import com.jalnorio.haikujam.utils.OnboardingUtils;
import com.jalnorio.haikujam.utils.Util;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import io.branch.referral.Branch;

public class AppStorage {

    /**
     * Held weakly, so get() can return null once the context is collected; updateScreenMetrics
     * checks for that, while the Checkout call in clearUserData passes whatever get() returns.
     */
    private static WeakReference<Context> contextRef;

    /**
     * Filled only by updateScreenMetrics during init, so both sizes read 0 until init has run or
     * if no WindowManager was returned.
     */
    private static int screenWidth;
    private static int screenHeight;
    /**
     * Assigned only in init; every setter and most getters dereference it directly and throw a
     * NullPointerException if called before init.
     */
    private static SharedPreferences prefs;
    /**
     * Fallback for getUid when the "uid" preference is missing; clearUserData resets it to null.
     */
    private static String cachedUid;
    /**
     * Lazy copy of the "own_profile_new" JSON; saveOwnProfile keeps it in step with the stored
     * value and clearUserData nulls it so the next read reloads from preferences.
     */
    private static Profile ownProfile;
    /**
     * Lazy copy of the "user_id" preference, reloaded by getUserId while it is null or empty.
     */
    private static String cachedUserId;
    /**
     * Lazy copy of the "challenge" JSON, refreshed by setChallenge and nulled by clearUserData.
     */
    private static Challenge challenge;
    /**
     * Lazy copy of the "jamming_tools_data" JSON; unlike the other caches, clearUserData neither
     * nulls it nor removes its key.
     */
    private static JammingToolboxResponse.Data jammingToolboxData;

    /**
     * Must be called before any other method, because prefs and the screen size are only set here.
     */
    public static void init(Context context) {
        contextRef = new WeakReference<>(context);
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        updateScreenMetrics();
    }

    /**
     * Reads the display size once through the context's WindowManager; later rotations or size
     * changes are not picked up because nothing else in this class calls it.
     */
    private static void updateScreenMetrics() {
        if (contextRef != null && contextRef.get() != null) {
            WindowManager wm = (WindowManager) contextRef.get().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();

            if (wm != null) {
                // Fills metrics in pixels, for example 1080 by 2340, which getScreenWidth and
                // getScreenHeight then return unchanged.
                wm.getDefaultDisplay().getMetrics(metrics);
                screenWidth = metrics.widthPixels;
                screenHeight = metrics.heightPixels;
            }
        }
    }

    /**
     * Resets per-user state on logout by removing a fixed list of preference keys; each removePref
     * commits its own editor with apply, so the in-memory preferences change at once and the disk
     * writes follow asynchronously.
     */
    public static void clearUserData() {
        removePref("notificationTabHightlightCount");
        removePref("appSessions");

        removePref("fb_id");
        removePref("fb_token");
        removePref("uid");
        removePref("name");
        removePref("user_id");
        removePref("gcm_id");
        removePref("languageChosen");
        removePref("own_profile_new");
        removePref("is_rating_shown");
        removePref("follow_insta_page_prompt");
        removePref("is_jam_streak_prompt_shown");
        removePref("GOOGLE_TOKEN");
        removePref("google_id");
        removePref("from_deeplink");
        removePref("from_push_notification");
        removePref("whatsapp_banner_shown");
        removePref("user_contacts");
        removePref("user_contact_size");
        removePref("user_contact_id_set");
        removePref("user_country_code");
        removePref("empty_contact_size");
        removePref("jam_count_for_rating_prompt");
        removePref("invite_sms_btn_shown");
        removePref("featured_haikulist_recent_timestamp");
        removePref("onboarding_phantom_count");
        removePref("first_swipe_right_card_shown");
        removePref("first_line_written");
        removePref("first_third_line_added");
        removePref("first_second_line_added");
        removePref("challenge");
        removePref("is_shop_banner_in_profile_shown");
        removePref("IS_BIRTHDATE_DIALOG_IN_PROFILE_SHOWN");
        removePref("PROFILE_JAM_COUNT");
        removePref("dictionary_version");
        removePref("profane_dictionary_version");

        removePref("is_user_saw_report_tooltip");
        removePref("is_user_saw_report_screen");

        removePref("IS_ONBOARDING_POST_LINE_ONE_NOTIFICATION_SHOWN");
        removePref("first_line_added_inapp_notification");
        removePref("FIRST_TYPE_THREE_IN_APP_RECEIVED");
        removePref("FIRST_TYPE_TWO_IN_APP_RECEIVED");
        removePref("IS_NOTIFICATION_TAB_TAPPED");
        removePref("line_written_for_day");
        removePref("CHALLENGE_PROMPT_SHOWN_IN_SESSION");
        removePref("LINE_WRITTEN_FOR_SESSION");
        removePref("app_closing_session");
        removePref("IS_SUNDAY_HEADER_INSIGHTS_SHOWN");
        removePref("DAYS_JAMMED_IN_WEEK");
        removePref("CONSECUTIVE_DAYS_JAMMED");
        removePref("TOTAL_DAYS_JAMMED");
        removePref("TOTAL_DAYS_JAMMED");
        removePref("LINE_WRITTEN_IN_WEEK");
        removePref("HAIKU_WRITTEN_IN_WEEK");
        removePref("CO_JAMMERS_IN_WEEK");
        removePref("COUNTRIES_IN_WEEK");
        removePref("has_shared_to_insta_once");
        removePref("SUGGESTED_TOP_LAYOUT_SHOWN");
        removePref("FAVOURITE_TUTORIAL_DIALOG_SHOWN");
        removePref("ONBOARDING_OVERLAY_CO_AUTHORS_CARD_NUDGE_SHOWN");
        removePref("ONBOARDING_OVERLAY_MAP_CARD_NUDGE_SHOWN");
        removePref("last_reading_session");
        removePref("IS_READING_RITUAL_COMPLETE");
        removePref("READING_DAILY_RITUAL_PROGRESS_POSITION");
        removePref("OWN_PROFILE_RECENT_HAIKU_LIST");
        removePref("CACHED_DM_LIST"); // cached dm list
        removePref("APP_BACKGROUND_URL_DAY");
        removePref("APP_BACKGROUND_URL_NIGHT");
        removePref("LAST_BACKGROUND_SAVED_SESSION");
        removePref("DAILY_RITUAL_HAIKU_LOVE_COUNT");
        removePref("IS_NEW_USER_WITH_READING_UNLOCKED");
        removePref("IS_NEW_USER_WITH_ONB_JAMS_DONE");
        removePref("IS_SWIPE_LEFT_ANIMATION_SHOWN_AFTER_ONBOARDING");
        removePref("IS_SWIPE_RIGHT_ANIMATION_SHOWN_AFTER_ONBOARDING");
        removePref("IS_INFORMATIVE_CHALLENGE_JAMCARD_SHOWN");
        removePref("IS_WORD_LIMIT_INFO_DIALOG_ONB_SHOWN");
        removePref("word_count_exceeded");
        removePref("ONBOARDING_OVERLAY_SHOWN_BEFORE");
        removePref("IS_CALENDER_TOOLTIP_SHOWN");
        removePref("IS_CALENDER_TOOLTIP_SHOWN_FOR_MONTH_START");
        removePref("calendar_opened_once");
        removePref("last_month_calendar_seen");
        removePref("IS_READING_NUDGE_SHOWN");
        removePref("IS_READING_TAB_EXPERIMENT_SHOWN ");
        removePref("IS_USER_SAW_PREMIUM_PATHWAY_NOTIFICATION_IN_WEEK");
        removePref("local_profiles");
        removePref("IS_CONTACTS_SYNCED_BEFORE_FROM_GMAIL");
        removePref("IS_CONTACTS_SYNCED_BEFORE_FROM_PHONE");
        removePref("ONLINE_USERS_IN_DJ_SHEET ");
        removePref("ONLINE_USERS_COUNT");
        removePref("sticky_notification_has_been_removed_today");
        removePref("last_visit_time_for_reading_space");
        removePref("challenge_sticky_notification_shown");
        removePref("congrats_sent_friends_list_ids");
        removePref("profile_shared_from_haikujam_journey");
        removePref("profile_shared_from_haikujam_journey_at");
        removePref("share_profile_banner_removed_once");
        removePref("SHOW_COUNT_OF_NEW_TOOLTIP");
        removePref("IS_NEW_TOOLTIP_SHOWN");
        removePref("SUGGESTED_USERS_PROFILE_IN_DJ_SHEET");
        removePref("line_3_variant_onboarding_complete");
        removePref("line_2_variant_onboarding_complete");
        removePref("bottomBarUnlocked");
        removePref("writtingAssistantUsed");
        removePref("JAM_TOPIC_PICKING_INDICATOR_DISMMISSED_ONCE");
        removePref("firstScripedHaikuShown");
        removePref("secondScripedHaikuShown");
        removePref("thirdScripedHaikuShown");
        removePref("IS_NOTIFICATION_TAB_DISMIESSED_MANUALLY");
        removePref("notificationSectionVisitCount");
        removePref("COUNT_OF_IN_APP_NOTIFICATION_TAB_TAP");
        removePref("USER_LOGIN_TIMESTAMP");
        removePref("AUTOSTART_PROMPT_SHOWN");
        removePref("IS_PREMIUM_PROMO_JAM_CARD_SHOWN_FOR_FIRST_TIME");
        removePref("CAMPAIGNS_LIST_FROM_SERVER");
        removePref("FOR_YOU_FEED_HAIKU_LIST");
        removePref("LAST_SAVED_PAGE_VALUE_FOR_YOU_FEED");
        removePref("LAST_FOR_YOU_FEED_CALLED_SESSION");


        // Also drops the three deferred deep-link keys that clearDeferredDeeplinkData owns, so a
        // stale link is not replayed for the next account.
        clearDeferredDeeplinkData();

        resetStickyBanner();

        OnboardingUtils.INSTANCE.resetOnboardingFlags();


        // The payment SDK's user data is cleared only on Lollipop or newer and only when the
        // device brand, compared in lower case, is not the one excluded here; any exception it
        // throws is swallowed so the rest of the reset still runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && !Build.BRAND.toLowerCase().equals("xiaomi")) {
            try {
                Checkout.clearUserData(contextRef.get());
            } catch (Exception e) {
                // Ignored
            }
        }

        // The static caches are nulled after the keys are removed, so the lazy getters reload from
        // preferences and find nothing, for example getOwnProfile then returns null.
        cachedUid = null;
        ownProfile = null;
        challenge = null;
        cachedUserId = null;
        removePref("FCM_IS_TOPIC_SUBSCRIBED_ALL");
        removePref("FCM_IS_TOPIC_SUBSCRIBED_GENDER");
        removePref("FCM_USER_PROPERTY_AGE_SENT");
        removePref("FCM_USER_PROPERTY_GENDER_SENT");
        removePref("FCM_PUSH_VARIANT_SENT");
        removePref("FCM_PUSH_VARIANT_SENT_TO_PROFILE");
        removePref("FCM_TOKEN");

        removePref(Constants.eventKey);

        removePref("IS_SOLO_TOOLTIP_SHOWN");
        removePref("currentStreakAtFirstProfileApiCall");
        removePref("lastTimeWhenCurrentStreakSaved");

        // Runs after "appSessions" was removed above, so the counter restarts from a default of 0
        // and ends at 1.
        incrementAppSessions();
        // Clears the list caches, such as the haiku and DM lists, that live in CacheUtil rather
        // than in preferences.
        CacheUtil.clearAll();
    }

    /**
     * Kept public and separate from clearUserData so the deferred link keys can be dropped on
     * their own once the link has been handled.
     */
    public static void clearDeferredDeeplinkData() {
        removePref("linkTypeDeferedDeeplink");
        removePref("linkParameterDeferedDeeplink");
        removePref("linkTypeNameDeferedDeeplink");
    }

    private static void resetStickyBanner() {
        StickyBannerForReadingNotificationFragment.Companion.resetStickyState();
    }

    /**
     * Exposes the shared instance so other code can read or edit keys that have no dedicated
     * accessor here; it is null before init.
     */
    public static SharedPreferences getPreferences() {
        return prefs;
    }

    public static void setBooleanPref(String key, boolean flag) {
        prefs.edit().putBoolean(key, flag).apply();
    }

    public static boolean getBooleanPref(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public static void setStringPref(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /**
     * Returns null when the key is missing, which getUid relies on to choose its fallback.
     */
    public static String getStringPref(String key) {
        return prefs.getString(key, null);
    }

    public static String getStringPref(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public static void setLongPref(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public static long getLongPref(String key, long defaultvalue) {
        return prefs.getLong(key, defaultvalue);
    }

    public static void setIntPref(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    /**
     * The only getter that tolerates a null prefs: it returns defaultValue when init has not run
     * or the key is absent.
     */
    public static int getIntPref(String key, int defaultValue) {
        if (prefs != null && prefs.contains(key)) {
            return prefs.getInt(key, defaultValue);
        }
        return defaultValue;
    }

    /**
     * Serialises the whole profile with Gson; getTempProfile reads it back and
     * clearOnboardingProgress removes it.
     */
    public static void setTempProfile(Profile profile) {
        prefs.edit().putString("temp_profile", new Gson().toJson(profile)).apply();
    }

    /**
     * Returns null when nothing was saved, because Gson yields null for a null JSON string.
     */
    public static Profile getTempProfile() {
        Profile tempProfile = new Gson().fromJson(prefs.getString("temp_profile", null), Profile.class);

        return tempProfile;
    }

    public static void setTempToken(String token) {
        prefs.edit().putString("tempToken", token).apply();
    }

    /**
     * An empty string, not null, means no token has been stored.
     */
    public static String getTempToken() {
        return prefs.getString("tempToken", "");
    }

    /**
     * Removes the three onboarding keys together, so a restarted onboarding begins with no temp
     * profile, no token and step 0.
     */
    public static void clearOnboardingProgress() {
        removePref("temp_profile");
        removePref("tempToken");
        removePref("onboarding_steps_progress");
    }

    /**
     * Public entry to the private removePref, for callers that hold a key name.
     */
    public static void clearPref(String key) {
        removePref(key);
    }

    /**
     * Each call opens, edits and applies its own editor, so many calls in a row each schedule a
     * separate write.
     */
    private static void removePref(String key) {
        prefs.edit().remove(key).apply();
    }

    public static void setOnboardingStepsProgress(int pos) {
        prefs.edit().putInt("onboarding_steps_progress", pos).apply();
    }

    /**
     * Defaults to 0, the first step, when no progress was saved or after clearOnboardingProgress.
     */
    public static int getOnboardingStepsProgress() {
        return prefs.getInt("onboarding_steps_progress", 0);
    }

    public static void setUserHasLoggedOutAtLeastOnce(boolean status) {
        prefs.edit().putBoolean("userHasLoggedOutAtleastOnce", status).apply();
    }

    public static boolean hasUserLoggedOutAtLeastOnce() {
        return prefs.getBoolean("userHasLoggedOutAtleastOnce", false);
    }

    /**
     * A null profile is ignored entirely, so the stored profile and the in-memory cache keep their
     * previous values.
     */
    public static void saveOwnProfile(Profile profile) {
        if (profile == null) {
            return;
        }

        // Tags crash reports and analytics with this user before any value is stored.
        FirebaseCrashlytics.getInstance().setUserId(profile.getUserId());
        AnalyticsUtils.identifyUser(profile);

        // The favourited flag only ever turns on here; a later count of 0 does not clear it.
        if (profile.getFavouritedCount() > 0) {
            markFavouritedAtLeastOnce();
        }

        // Persisting the JSON and then setting the cache keeps getOwnProfile and the stored value
        // the same.
        prefs.edit().putString("own_profile_new", new Gson().toJson(profile)).apply();
        // Records the streak only on the first profile save of the day; see
        // saveStreakAtFirstProfileApiCall.
        saveStreakAtFirstProfileApiCall(profile.getCurrentStreak());
        ownProfile = profile;

        // An empty or null country code leaves the previously stored one in place.
        if (!TextUtils.isEmpty(profile.getCountryCode())) {
            setUserCountryCode(profile.getCountryCode());
        }

        setIntPref("PROFILE_JAM_COUNT",  profile.getCountJams());

        // Re-reads the count just written; a multiple of 50, for example 100 jams where 100 % 50
        // is 0, makes the shop banner eligible again, while 101 does not; a count of 0 also
        // matches.
        if(AppStorage.getIntPref("PROFILE_JAM_COUNT", 0) % 50 == 0) {
            AppStorage.setBooleanPref("is_shop_banner_in_profile_shown", false);
        }
    }

    /**
     * Keeps the streak seen at the first profile save of each day: with no earlier save the
     * timestamp is 0, so the value is written, and later calls on the same day are skipped while
     * Util.isToday reports the stored time as today.
     */
    public static void saveStreakAtFirstProfileApiCall(int currentStakeValue) {
        if(!Util.isToday(getLastTimeStreakSaved())){
            // The streak and its timestamp are applied through two separate editors, one after the
            // other.
            AppStorage.getPreferences().edit().putInt("currentStreakAtFirstProfileApiCall", currentStakeValue).apply();
            AppStorage.getPreferences().edit().putLong("lastTimeWhenCurrentStreakSaved", System.currentTimeMillis()).apply();
        }
    }

    /**
     * Returns 0 if no streak has been saved yet or after clearUserData removed it.
     */
    public static int getCurrentStreakAtFirstProfileApiCall() {
        return AppStorage.getPreferences().getInt("currentStreakAtFirstProfileApiCall", 0);
    }

    public static long getLastTimeStreakSaved() {
        return AppStorage.getPreferences().getLong("lastTimeWhenCurrentStreakSaved", 0);
    }

    /**
     * Loads the stored JSON only when the cache is empty and init has run; if nothing is stored
     * Gson yields null and the next call tries again.
     */
    public static Profile getOwnProfile() {
        if (ownProfile == null && prefs != null) {
            ownProfile = new Gson().fromJson(prefs.getString("own_profile_new", null), Profile.class);
        }

        return ownProfile;
    }

    /**
     * Backed by CacheUtil, so it is emptied by CacheUtil.clearAll in clearUserData, not by
     * removing a preference key.
     */
    public static ArrayList<Haiku> getOwnProfileRecentHaikuList() {
        return CacheUtil.getHaikus("ownProfileRecentHaikuList");
    }

    public static void setOwnProfileRecentHaikuList(ArrayList<Haiku> haikuList) {
        CacheUtil.putHaikus("ownProfileRecentHaikuList", haikuList);
    }

    /**
     * The "[]" default turns a missing key into an empty list, and the result is copied into an
     * ArrayList because Arrays.asList returns a fixed-size list that cannot grow.
     */
    public static ArrayList<Profile> getLocalProfiles() {
        ArrayList<Profile> localProfiles = new ArrayList<>();

        localProfiles.addAll(Arrays.asList(new Gson().fromJson(prefs.getString("local_profiles", "[]"), Profile[].class)));

        return localProfiles;
    }

    public static void setLocalProfiles(ArrayList<Profile> localProfiles) {
        prefs.edit().putString("local_profiles", new Gson().toJson(localProfiles)).apply();
    }

    /**
     * Same pattern as getLocalProfiles: a missing key gives an empty, modifiable list.
     */
    public static ArrayList<Profile> getStickyReadingNotificationProfiles() {
        ArrayList<Profile> profiles = new ArrayList<>();

        profiles.addAll(Arrays.asList(new Gson().fromJson(prefs.getString("user_profiles_for_sticky_reading_notifications", "[]"), Profile[].class)));

        return profiles;
    }

    /**
     * Passing null removes the key, so the next read returns an empty list rather than failing on
     * stored "null".
     */
    public static void setStickyReadingNotificationProfiles(ArrayList<Profile> profiles) {
        if (profiles != null) {
            prefs.edit().putString("user_profiles_for_sticky_reading_notifications", new Gson().toJson(profiles)).apply();
        } else {
            removePref("user_profiles_for_sticky_reading_notifications");
        }
    }

    /**
     * The stored "uid" wins; only when that key is missing does the in-memory cachedUid get
     * returned, and both may be null.
     */
    public static String getUid() {
        String uid = getStringPref("uid");

        if (uid == null) {
            uid = cachedUid;
        }

        return uid;
    }

    /**
     * Re-reads the preference whenever the cache is null or empty, so a user id written after an
     * earlier empty read is still found; a missing key caches and returns "".
     */
    public static String getUserId() {
        String userId = cachedUserId;

        if (userId == null || userId.isEmpty()) {
            cachedUserId = getStringPref("user_id", "");
        }

        return cachedUserId;
    }

    /**
     * Treats a missing value, the literal text "null" and an empty string all as absent and falls
     * back to Util.getDeviceId, without storing the result.
     */
    public static String getDeviceId(Context context) {
        String deviceId = prefs.getString("device_id", null);
        return deviceId == null || deviceId.equals("null") || deviceId.equals("") ? Util.getDeviceId(context) : deviceId;
    }

    public static void setEmail(String email) {
        prefs.edit().putString("email", email).apply();
    }

    /**
     * Defaults to true, so the live server is assumed until the flag is explicitly written as
     * false.
     */
    public static boolean isLiveServer() {
        return prefs.getBoolean("is_live_server", true);
    }

    public static void setUserContacts(ArrayList<Contact> contacts) {
        String result = new Gson().toJson(contacts);
        prefs.edit().putString("user_contacts", result).apply();
    }

    /**
     * An empty or missing value short-circuits to an empty list; otherwise a TypeToken is needed
     * so Gson rebuilds Contact elements rather than generic maps.
     */
    public static ArrayList<Contact> getUserContacts() {
        String pref = prefs.getString("user_contacts", "");
        if (TextUtils.isEmpty(pref)) {
            return new ArrayList<>();
        }

        ArrayList<Contact> contacts = new Gson().fromJson(pref, new TypeToken<ArrayList<Contact>>(){}.getType());
        return contacts;
    }

    public static void setUserContactSize(int size) {
        prefs.edit().putInt("user_contact_size", size).apply();
    }

    public static int getUserContactSize() {
        return prefs.getInt("user_contact_size", 0);
    }

    public static int getEmptyContactSize() {
        return prefs.getInt("empty_contact_size", 0);
    }

    /**
     * clearUserData removes this key together with the contact list and its size.
     */
    public static void setUserContactIdSet(Set<String> userContactIdSet) {
        prefs.edit().putStringSet("user_contact_id_set", userContactIdSet).apply();
    }

    /**
     * Returns a new empty set when the key is missing; the set returned for a stored key is the
     * one preferences hold, and SharedPreferences does not allow it to be modified in place.
     */
    public static Set<String> getUserContactIdSet() {
        return prefs.getStringSet("user_contact_id_set", new HashSet<String>());
    }

    public static void setUserCountryCode(String code) {
        prefs.edit().putString("user_country_code", code).apply();
    }

    /**
     * An empty string means no country code was ever stored; saveOwnProfile only overwrites it
     * with a non-empty code.
     */
    public static String getUserCountryCode() {
        return prefs.getString("user_country_code", "");
    }

    /**
     * Stored under "USER_LOGIN_TIMESTAMP", which clearUserData removes, so after a logout the
     * getter returns 0 until the next login is saved.
     */
    public static void saveUserLoginTimestamp(){
        setLongPref("USER_LOGIN_TIMESTAMP", System.currentTimeMillis());
    }
    public static long getUserLoginTimestamp() {
        return getLongPref("USER_LOGIN_TIMESTAMP", 0);
    }

    /**
     * The parameter is stored verbatim under "appBg" and read back by getAppBackground, with ""
     * when unset.
     */
    public static void setAppBackground(String userId) {
        prefs.edit().putString("appBg", userId).apply();
    }

    public static String getAppBackground() {
        return prefs.getString("appBg", "");
    }

    /**
     * Maps the calling activity's type to a fixed screen label and stores it under
     * "VisibleScreen"; the chain stops at the first matching instanceof test.
     */
    public static void setVisibleScreen(BaseActivity context, String screenUrl) {
        if (context instanceof MainScreenActivity) {
            // the main screen keeps the screen name passed in
        } else if (context instanceof HaikuOverLayActivity) {
            screenUrl = "Overlay Screen";
        } else if (context instanceof ForgotPasswordActivity) {
            screenUrl = "Forgot Password Screen";

        } else if (context instanceof SingleProfileActivity) {
            screenUrl = "Profile Screen";
        } else if (context instanceof HaikuListActivity) {
            screenUrl = "Haiku List Screen";
        } else if (context instanceof ProfileListActivity) {
            screenUrl = "Profile List Screen";
        } else if (context instanceof CreateGroupActivity) {
            screenUrl = "Create Group Screen";
        } else if (context instanceof ChallengeActivity) {
            screenUrl = "Challenge Screen";
        } else if (context instanceof EditProfileActivity) {
            screenUrl = "Edit Profile Screen";
        } else if (context instanceof CalendarActivity) {
            screenUrl = "Calendar Screen";
        } else if (context instanceof NotificationSettingsScreen) {
            screenUrl = "Notification Setting Screen";
        } else if (context instanceof DirectJamHomeActivity || context instanceof DirectJamActivity) {
            screenUrl = "DM List Screen";
        } else if (context instanceof ProfileDialogActivity) {
            screenUrl = "Profile Dialog Screen";
        } else if (context instanceof FullDPActivity) {
            screenUrl = "Full Dp Screen";
        } else if (context instanceof AddFavouritesActivity) {
            screenUrl = "Add Favourites Screen";
        } else if (context instanceof FavUserListActivity) {
            screenUrl = "Fav User list screen";
        } else if (context instanceof ReportedActivitiesActivity) {
            screenUrl = "Report Screen";
        } else if (context instanceof SubscriptionListActivity) {
            screenUrl = "Subscription List Screen";
        } else if (context instanceof SubscriptionDetailsActivity) {
            screenUrl = "Subscription Details Screen";
        } else if (context instanceof NewHaikulistActivity) {
            screenUrl = "Haiku List Screen";
        } else if (context instanceof LanguageSelectionActivity) {
            screenUrl = "Language Selection Screen";
        } else {
            // Any activity not listed, including onboarding and language-neutral screens not
            // matched above, stores an empty label rather than the passed name.
            screenUrl = "";
        }

        prefs.edit().putString("VisibleScreen", screenUrl).apply();
    }

    /**
     * Stores the object's toString output; getDailyHabitReasons parses it with Gson, so that
     * output must be JSON that Gson can map back onto DailyHabitsModel.
     */
    public static void setDailyHabitReasons(DailyHabitsModel obj) {
        String DailyHabitsResult = obj.toString();
        prefs.edit().putString("dailyHabitReasons", DailyHabitsResult).apply();
    }

    /**
     * Returns null when nothing was stored; otherwise the stored text is parsed and the model
     * supplies the JsonArray.
     */
    public static JsonArray getDailyHabitReasons() {
        DailyHabitsModel obj = null;
        JsonArray task = null;
        String dailyHabitsResult = prefs.getString("dailyHabitReasons", null);
        if (dailyHabitsResult != null) {
            obj = new Gson().fromJson(dailyHabitsResult, DailyHabitsModel.class);

            task = obj.getJsonArrayOfDailyHabits();
        }
        return task;
    }

    /**
     * Returns the text "null", not a null reference, when no username is stored.
     */
    public static String getUsername() {
        return prefs.getString("username", "null");
    }

    public static void setUsername(String username) {
        prefs.edit().putString("username", username).apply();
    }

    /**
     * Lazy like getOwnProfile: a missing key leaves the cache null and each later call retries the
     * read.
     */
    public static Challenge getChallenge() {
        if (challenge == null) {
            challenge = new Gson().fromJson(prefs.getString("challenge", null), Challenge.class);
        }

        return challenge;
    }
    /**
     * Writes the cache and the JSON together; a null challenge is stored as the JSON "null", which
     * reads back as null.
     */
    public static void setChallenge(Challenge challenge) {
        AppStorage.challenge = challenge;
        prefs.edit().putString("challenge", new Gson().toJson(challenge)).apply();
    }

    /**
     * Not cached in memory, so every call parses the stored JSON again and returns null when the
     * key is missing.
     */
    public static Challenge getPendingChallenge() {
        Challenge pendChallenge = new Gson().fromJson(prefs.getString("challenge_pending", null), Challenge.class);

        return pendChallenge;
    }

    public static void setPendingChallenge(Challenge challenge) {
        prefs.edit().putString("challenge_pending", new Gson().toJson(challenge)).apply();
    }

    /**
     * A TypeToken is used so the stored JSON array is rebuilt as Integer elements; an empty or
     * missing value returns an empty list.
     */
    public static ArrayList<Integer> getJamHeaderSeenTypes() {
        String pref = prefs.getString("jam header seen types array", "");
        if (TextUtils.isEmpty(pref)) {
            return new ArrayList<>();
        }

        ArrayList<Integer> positions = new Gson().fromJson(pref, new TypeToken<ArrayList<Integer>>(){}.getType());
        return positions;
    }

    public static void setJamHeaderSeenTypes(ArrayList<Integer> positions) {
        String result = new Gson().toJson(positions);
        prefs.edit().putString("jam header seen types array", result).apply();
    }

    /**
     * Removes the four paid-challenge keys together so no partial purchase record remains.
     */
    public static void clearPaidChallengeData() {
        removePref("paidChallengeId");
        removePref("paidChallengePurchaseToken");
        removePref("paidChallengeProductId");
        removePref("paidChallengeOrderId");
    }

    /**
     * Returns 0 until init has measured the display.
     */
    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static void setDictionaryVersion(float version) {
        prefs.edit().putFloat("dictionary_version", version).apply();
    }

    /**
     * The stored float is widened to double; 0.0 means no dictionary version has been saved.
     */
    public static double getDictionaryVersion() {
        return prefs.getFloat("dictionary_version", 0.0f);
    }

    public static void setProfaneDictionaryVersion(float version) {
        prefs.edit().putFloat("profane_dictionary_version", version).apply();
    }

    public static double getProfaneDictionaryVersion() {
        return prefs.getFloat("profane_dictionary_version", 0.0f);
    }

    public static void setProfaneDictionary(String filePath) {
        prefs.edit().putString("profane_dictionary", filePath).apply();
    }

    public static String getProfaneDictionary() {
        return prefs.getString("profane_dictionary", "");
    }

    public static void setSpellDictionary(String filePath) {
        prefs.edit().putString("spell_dictionary", filePath).apply();
    }

    public static String getSpellDictionary() {
        return prefs.getString("spell_dictionary", "");
    }

    /**
     * Kept in CacheUtil rather than preferences, so it is cleared by CacheUtil.clearAll during
     * logout.
     */
    public static void setDmList(ArrayList<Group> groups) {
        CacheUtil.putGroups("dmList", groups);
    }

    public static ArrayList<Group> getDmList() {
        return CacheUtil.getGroups("dmList");
    }

    /**
     * Reads a flag this class never writes; it is false until other code stores
     * "first_session_of_day".
     */
    public static boolean isFirstSessionOfDay() {
        return getBooleanPref("first_session_of_day", false);
    }

    public static void markOnboardingOverlayShown() {
        prefs.edit().putBoolean("ONBOARDING_OVERLAY_SHOWN_BEFORE", true).apply();
    }

    public static boolean isOnboardingOverlayShown() {
        return prefs.getBoolean("ONBOARDING_OVERLAY_SHOWN_BEFORE", false);
    }

    public static boolean isOnboardingOverlayCoAuthorsCardNudgeShown() {
        return prefs.getBoolean("ONBOARDING_OVERLAY_CO_AUTHORS_CARD_NUDGE_SHOWN", false);
    }

    public static void setOnboardingOverlayCoAuthorsCardNudgeShown(boolean value) {
        prefs.edit().putBoolean("ONBOARDING_OVERLAY_CO_AUTHORS_CARD_NUDGE_SHOWN", value).apply();
    }

    public static boolean isOnboardingOverlayMapCardNudgeShown() {
        return prefs.getBoolean("ONBOARDING_OVERLAY_MAP_CARD_NUDGE_SHOWN", false);
    }

    public static void setOnboardingOverlayMapCardNudgeShown(boolean value) {
        prefs.edit().putBoolean("ONBOARDING_OVERLAY_MAP_CARD_NUDGE_SHOWN", value).apply();
    }

    /**
     * Read, add one, write back: a stored 3 becomes 4, and a missing key becomes 1.
     */
    public static void incrementNotificationTabHighlightCount() {
        int count = getNotificationTabHighlightCount();
        prefs.edit().putInt("notificationTabHightlightCount", count + 1).apply();
    }

    public static int getNotificationTabHighlightCount() {
        return prefs.getInt("notificationTabHightlightCount", 0);
    }

    public static int getNotificationSectionVisitCount() {
        return getIntPref("notificationSectionVisitCount", 0);
    }

    public static void markDoubleTapShown() {
        prefs.edit().putBoolean("doubel_tap_shown", true).apply();
    }

    public static boolean isDoubleTapShown() {
        return prefs.getBoolean("doubel_tap_shown", false);
    }

    public static void setChallengePaymentTooltipShown(boolean flag) {
        prefs.edit().putBoolean("challenge_payment_tool_tip_shown", flag).apply();
    }

    public static boolean isChallengePaymentTooltipShown() {
        return prefs.getBoolean("challenge_payment_tool_tip_shown", false);
    }

    /**
     * A missing key counts from 0, so the first call stores 1.
     */
    public static void incrementAppSessions() {
        int appSessions = prefs.getInt("appSessions", 0);
        prefs.edit().putInt("appSessions", appSessions + 1).apply();
    }

    /**
     * Defaults to 1, so before any increment a caller sees the same value the first increment
     * would store.
     */
    public static int getAppSessions() {
        return prefs.getInt("appSessions", 1);
    }

    /**
     * Prefixes the caller's key, so "reading" is stored as "indicatorShown_reading" and cannot
     * clash with other preference names.
     */
    public static void markIndicatorShown(String key) {
        prefs.edit().putBoolean("indicatorShown_" + key, true).apply();
    }

    public static boolean isIndicatorShown(String key) {
        return prefs.getBoolean("indicatorShown_" + key, false);
    }

    public static void markFavouritedAtLeastOnce() {
        prefs.edit().putBoolean("favourited_atleast_once", true).apply();
    }

    public static boolean isFavouritedAtLeastOnce() {
        return prefs.getBoolean("favourited_atleast_once", false);
    }

    /** An onboarding jam the user started is kept in storage, waiting to be finished. */
    public static boolean hasActiveJam() {
        return !TextUtils.isEmpty(getStringPref("LINE_ONE_ONB_PENDING_JAM"))
                || !TextUtils.isEmpty(getStringPref("LINE_TWO_ONB_PENDING_JAM"))
                || !TextUtils.isEmpty(getStringPref("LINE_THREE_ONB_PENDING_JAM"));
    }

    /** A user who has written before: the stored own profile has completed or pending jams. */
    public static boolean isExistingUser() {
        Profile profile = getOwnProfile();
        return profile != null && (profile.getCountJams() > 0 || profile.getPendingJams() > 0);
    }

    public static boolean isNotificationExperimentSeen() {
        return prefs.getBoolean("notification_experiment_seen", false);
    }

    /** Whether the profile tab shows the hamburger icon (on unless switched off). */
    public static boolean isProfileHamburgerEnabled() {
        return prefs.getBoolean("profile_hamburger_enabled", true);
    }

    /** Branch keeps its instance once HaikuApp has set it up with getAutoInstance. */
    public static boolean isBranchInitialized() {
        return Branch.getInstance() != null;
    }

    /**
     * The underscore keeps row and column apart: row 1, column 12 gives "buttonHighLight1_12"
     * while row 11, column 2 gives "buttonHighLight11_2".
     */
    public static void markButtonHighlighted(int row, int column) {
        prefs.edit().putBoolean("buttonHighLight" + row + "_" + column, true).apply();
    }

    public static boolean isButtonHighlighted(int row, int column) {
        return prefs.getBoolean("buttonHighLight" + row + "_" + column, false);
    }

    /**
     * Persists first and then updates the cache, so getJammingToolboxData returns this object
     * without parsing.
     */
    public static void setJammingToolboxData(JammingToolboxResponse.Data data) {
        prefs.edit().putString("jamming_tools_data", new Gson().toJson(data)).apply();
        jammingToolboxData = data;
    }

    /**
     * Parses the stored JSON only while the cache is null; a missing key leaves it null for the
     * next call to retry.
     */
    public static JammingToolboxResponse.Data getJammingToolboxData() {
        if (jammingToolboxData == null) {
            jammingToolboxData = new Gson().fromJson(prefs.getString("jamming_tools_data", null), JammingToolboxResponse.Data.class);
        }

        return jammingToolboxData;
    }

    public static boolean isShareProfileBannerRemovedOnce() {
        return prefs.getBoolean("share_profile_banner_removed_once", false);
    }

    public static void markShareProfileBannerRemovedOnce() {
        prefs.edit().putBoolean("share_profile_banner_removed_once", true).apply();
    }

    /**
     * A missing key falls back to "[]", and the fixed-size array view is copied into a growable
     * list.
     */
    public static ArrayList<String> getCongratsSentFriendsIds() {
        ArrayList<String> congratsSentfriendsids = new ArrayList<>();
        congratsSentfriendsids.addAll(Arrays.asList(new Gson().fromJson(prefs.getString("congrats_sent_friends_list_ids", "[]"), String[].class)));
        return congratsSentfriendsids;
    }

    /**
     * A null list removes the key, so the next read returns an empty list.
     */
    public static void setCongratsSentFriendsIds(ArrayList<String> list) {
        if (list != null) {
            prefs.edit().putString("congrats_sent_friends_list_ids", new Gson().toJson(list)).apply();
        } else {
            removePref("congrats_sent_friends_list_ids");
        }
    }

    public static boolean isProfileSharedFromJourney(){
        return AppStorage.getPreferences().getBoolean("profile_shared_from_haikujam_journey", false);
    }

    public static void setProfileSharedFromJourney(boolean shared){
        AppStorage.getPreferences().edit().putBoolean("profile_shared_from_haikujam_journey", shared).apply();
    }

    public static long getProfileSharedFromJourneyAt(){
        return AppStorage.getPreferences().getLong("profile_shared_from_haikujam_journey_at", 0);
    }

    public static void setProfileSharedFromJourneyAt(long timestamp){
        AppStorage.getPreferences().edit().putLong("profile_shared_from_haikujam_journey_at", timestamp).apply();
    }

    /**
     * True when the last recorded time is more than four hours old; 4 * 60 * 60 * 1000 is
     * 14,400,000 ms, and with no stored time the default 0 makes it true at once.
     */
    public static boolean shouldRefreshForYouFeed(){
        Long lastRefreshed = AppStorage.getLongPref("LAST_FOR_YOU_FEED_CALLED_SESSION", 0L);
        Long foUTime = System.currentTimeMillis() - (4 * 60 * 60 * 1000);

        return foUTime > lastRefreshed;
    }

    public static ArrayList<Haiku> getForYouFeedList() {
        return CacheUtil.getHaikus("forYouFeedList");
    }

    public static void clearForYouFeed() {
        CacheUtil.removeHaikus("forYouFeedList");
    }

    /**
     * Appends new haikus to the cached feed list, trimming from the front so the combined size
     * does not pass CacheUtil.cacheLifetime.
     */
    public static void appendToForYouFeedList(ArrayList<Haiku> newHaikuList) {
        ArrayList<Haiku> haikuList = getForYouFeedList();

        // drop the oldest cached entries so the list stays within the cache limit
        if ((haikuList.size() + newHaikuList.size()) - CacheUtil.cacheLifetime > 0) {
            int additionalElementsSize = (haikuList.size() + newHaikuList.size()) - CacheUtil.cacheLifetime;

            // Stops when the cached list is empty, so if the new list alone is larger than the
            // limit, every old entry is dropped and the stored list still holds all the new ones.
            while (additionalElementsSize > 0 && haikuList.size() > 0) {
                haikuList.remove(0);
                additionalElementsSize--;
            }
        }

        // New items go to the end, keeping the oldest entries at index 0 where the trim above
        // removes them.
        haikuList.addAll(newHaikuList);

        // The whole merged list is written back, replacing the previous cache entry.
        CacheUtil.putHaikus("forYouFeedList", haikuList);
    }

    /**
     * True when the last jam time is more than twelve hours old, that is 43,200,000 ms; a missing
     * time of 0 makes it due immediately.
     */
    public static boolean isJamReminderDue(){
        Long lastJammedTimestamp = getLongPref("last_jammed_time", 0L);
        Long sessionTimestamp = System.currentTimeMillis() - (12 * 60 * 60 * 1000);

        return sessionTimestamp > lastJammedTimestamp;
    }

    /**
     * True when the promo card was last shown more than two days ago, or never, since the default
     * is 0.
     */
    public static boolean isPremiumPromoJamCardDue(){
        Long lastJammedTimestamp = getLongPref("LAST_PREMIUM_PROMO_JAM_CARD_SHOWN_TIME", 0L);
        // The trailing L makes the product long; 2 * 24 * 60 * 60 * 1000 is 172,800,000 ms.
        Long sessionTimestamp = System.currentTimeMillis() - (2 * 24 * 60 * 60 * 1000L);

        return sessionTimestamp > lastJammedTimestamp;
    }

}
