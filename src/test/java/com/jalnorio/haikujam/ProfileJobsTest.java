/*
 * Robolectric tests that drive the app's profile screens, settings, user lists, the quick profile
 * card and reported activities through their views, then check the server's records. Each test
 * signs in and builds the first screen, usually the main screen. To follow navigation it takes the
 * Intent that screen started and builds the next activity from it. Results are read back through
 * post requests or the server store's snapshot. Background work is awaited with waitFor polls and
 * main-looper idling. The token field selects whose session post uses, so tests acting as a second
 * account swap it and restore it before building any screen.
 */
package com.jalnorio.haikujam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.model.AppStorage;
import com.jalnorio.haikujam.refactor.billing.SubscriptionListActivity;
import com.jalnorio.haikujam.refactor.customviews.spinnerdatepicker.DatePickerDialog;
import com.jalnorio.haikujam.refactor.dm.views.DirectJamHomeActivity;
import com.jalnorio.haikujam.refactor.mainscreen.views.MainScreenActivity;
import com.jalnorio.haikujam.refactor.modelresponse.Profile;
import com.jalnorio.haikujam.refactor.onboarding.views.AppEntryMethodActivity;
import com.jalnorio.haikujam.refactor.profile.views.DeleteAccountConfirmationDialog;
import com.jalnorio.haikujam.refactor.profile.views.DeleteAccountDialogFragment;
import com.jalnorio.haikujam.refactor.profile.views.EditProfileActivity;
import com.jalnorio.haikujam.refactor.profile.views.FullDPActivity;
import com.jalnorio.haikujam.refactor.profile.views.LanguageSelectionActivity;
import com.jalnorio.haikujam.refactor.profile.views.NotificationSettingsScreen;
import com.jalnorio.haikujam.refactor.profile.views.ProfileDialogActivity;
import com.jalnorio.haikujam.refactor.profile.views.ProfileListActivity;
import com.jalnorio.haikujam.refactor.profile.views.ReportedActivitiesActivity;
import com.jalnorio.haikujam.refactor.profile.views.SingleProfileActivity;
import com.jalnorio.haikujam.refactor.profile.views.ShareProfileDialogFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Calendar;



/**
 * Profiles, the writings and insights tabs, edit profile and settings, user lists,
 * the quick profile card and reported activities, each from the screen the app opens, against the
 * stand-in server. (The calendar, find friends and report/block are in CalendarJobsTest.)
 */
public class ProfileJobsTest extends AppTestCase {

    /** The id of a seeded jammer, by handle. */
    private String jammerId(String handle) throws Exception {
        // Fetches the scored jammer list and scans it for the profile whose hjHandle equals the
        // handle exactly. The raw text is kept only for the failure message, so an unknown handle
        // fails showing what the server sent instead of returning null.
        JsonElement data = post("jammers/score", new JsonObject()).get("data");
        String text = data.toString();
        // findProfiles copes with either response shape, so the same scan works whether the list
        // is bare or wrapped.
        for (JsonElement e : findProfiles(data)) {
            JsonObject p = e.getAsJsonObject();
            // Entries without an hjHandle are skipped, so a partial profile in the list cannot
            // throw on a missing field.
            if (p.has("hjHandle") && handle.equals(p.get("hjHandle").getAsString())) {
                return p.get("_id").getAsString();
            }
        }
        throw new AssertionError("no jammer " + handle + " in " + text);
    }

    /**
     * Returns the list as a bare array, or else the first of profiles, users or list that holds an
     * array. For example, {"users":[...]} yields that array even if a non-array "profiles" key is
     * also present. Any other object gives an empty array, which makes jammerId throw its
     * AssertionError. A JSON primitive makes Gson's getAsJsonObject throw instead.
     */
    private static JsonArray findProfiles(JsonElement data) {
        if (data.isJsonArray()) return data.getAsJsonArray();
        JsonObject o = data.getAsJsonObject();
        for (String key : new String[] {"profiles", "users", "list"}) {
            if (o.has(key) && o.get(key).isJsonArray()) return o.getAsJsonArray(key);
        }
        return new JsonArray();
    }

    /**
     * Runs the tasks due now on the main looper without moving its clock forward, so posts delayed
     * into the future stay queued.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A plain substring check over the whole response, so the id matching anywhere in the JSON
     * counts. A failed request reads as false, which lets a waitFor poll keep trying instead of
     * aborting the test.
     */
    private boolean serverListHas(String path, JsonObject body, String id) {
        try {
            return post(path, body).toString().contains(id);
        } catch (Exception e) {
            return false;
        }
    }

    // ---- 1. another jammer's profile: header, add as friend ----

    @Test
    public void anotherJammersProfileShowsTheHeaderAndAddsAFriend() throws Exception {
        signIn(true);
        String mira = jammerId("mirasol");
        SingleProfileActivity activity = profileFromSearch("mirasol");
        // The handle is filled in after the profile request returns, so the test polls until the
        // view exists and shows the handle.
        waitFor(() -> {
            TextView handle = activity.findViewById(R.id.userhandle);
            return handle != null && handle.getText().toString().contains("mirasol");
        });
        TextView handle = activity.findViewById(R.id.userhandle);
        assertTrue(handle.getText().toString().contains("mirasol"));
        // On another jammer's profile the photo upload control must not be shown; isShown also
        // fails if any parent is hidden.
        assertFalse("no photo upload on another's profile", activity.findViewById(R.id.uploadTv).isShown());

        // The first tap adds the friend through a request, so the server list is polled until it
        // contains the jammer's id.
        activity.findViewById(R.id.friend_button).performClick();
        waitFor(() -> serverListHas("user/favourite/list", new JsonObject(), mira));
        assertTrue("mira is a favourite on the server", serverListHas("user/favourite/list", new JsonObject(), mira));

        // a second tap asks before unfriending
        activity.findViewById(R.id.friend_button).performClick();
        // A second tap on an existing friend raises a confirmation; the latest dialog is cast to
        // the androidx AlertDialog so its positive button can be pressed.
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((androidx.appcompat.app.AlertDialog) confirm).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // After confirming, the id must drop out of the server's favourite list.
        waitFor(() -> !serverListHas("user/favourite/list", new JsonObject(), mira));
    }

    /**
     * Passes if nothing throws: the screen is torn down right after the friend tap and the delayed
     * work must cope with it gone.
     */
    @Test
    public void closingAProfileRightAfterAddingAFriendKeepsTheAppRunning() throws Exception {
        signIn(true);
        org.robolectric.android.controller.ActivityController<SingleProfileActivity> profile = profileControllerFromSearch("mirasol");
        waitFor(() -> profile.get().findViewById(R.id.userhandle) != null
                && ((TextView) profile.get().findViewById(R.id.userhandle)).getText().toString().contains("mirasol"));
        profile.get().findViewById(R.id.friend_button).performClick();
        // back at once: the screen is gone before the first-friend tutorial is due
        profile.get().finish();
        // The controller drives the rest of the lifecycle by hand. Idling one second of looper
        // time then runs any task the friend tap delayed, against the destroyed activity.
        profile.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    // ---- 1. another jammer's profile: a chat with a friend ----

    @Test
    public void aFriendsProfileOpensAChatWithThem() throws Exception {
        // the friend signs up on another device
        JsonObject account = new JsonObject();
        // A nanoTime suffix keeps the login unique across runs, so the register call does not meet
        // an existing account.
        account.addProperty("login", "friend" + System.nanoTime() + "@example.org");
        account.addProperty("password", "secret123");
        JsonObject data = post("user/register", account).getAsJsonObject("data");
        String friendToken = data.get("token").getAsString();
        // The friend's profile comes from the register response's data, giving its user id without
        // another request.
        Profile friend = new com.google.gson.Gson().fromJson(data.get("profile"), Profile.class);
        Profile me = signIn(true);
        JsonObject add = new JsonObject();
        add.addProperty("userId", friend.getUserId());
        // The first add goes out as the signed-in user; the second, after the token swap, goes out
        // as the friend, so the friendship holds on both sides.
        post("user/favourite/add", add);
        String mine = token;
        // Swapping the shared token makes post act as the friend; it is put back below before any
        // screen is built.
        token = friendToken;
        add.addProperty("userId", me.getUserId());
        post("user/favourite/add", add);
        // the friend's handle
        JsonObject privacy = new JsonObject();
        // The handle is "pal" plus the nanoTime remainder mod 100000, at most five digits. For
        // example, a nanoTime ending in 4821937 gives "pal21937".
        privacy.addProperty("hjHandle", "pal" + System.nanoTime() % 100000);
        post("user/update/profile", privacy);
        // Restores the signed-in user's token so later requests are made as them again.
        token = mine;

        // The friend is found in search by the handle just set, read back from the same JSON
        // object.
        SingleProfileActivity activity = profileFromSearch(privacy.get("hjHandle").getAsString());
        // friends on both sides: the chat button is on
        waitFor(() -> activity.findViewById(R.id.chat_button).isSelected());
        activity.findViewById(R.id.chat_button).performClick();
        waitFor(() -> started(activity, DirectJamHomeActivity.class) != null);
        // Opening the chat must create a circle in the store that includes the friend's id.
        assertTrue(server.store().snapshot().get("circles").toString().contains(friend.getUserId()));
    }

    // ---- 1. another jammer's profile: report them from the menu ----

    @Test
    public void reportingAJammerFromTheirProfileMenuSendsTheReport() throws Exception {
        signIn(true);
        String teo = jammerId("teopark");
        SingleProfileActivity activity = profileFromSearch("teopark");
        // The cast assumes the handle view exists; the wait ends once the handle text is bound.
        waitFor(() -> ((TextView) activity.findViewById(R.id.userhandle)).getText().toString().contains("teopark"));
        // The more button opens a popup menu whose content is a ListView of menu items, reached
        // through the application shadow's latest popup window.
        activity.findViewById(R.id.moreIv).performClick();
        idle();
        android.widget.ListView menu = (android.widget.ListView) shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView();
        // Scans every row for the report item and clicks it with a null view; performItemClick
        // passes position and id to the list's listener.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((android.view.MenuItem) menu.getAdapter().getItem(i)).getItemId() == R.id.report) {
                menu.performItemClick(null, i, menu.getAdapter().getItemId(i));
            }
        }
        // shownDialog waits until the report dialog fragment has a view before its buttons are
        // used.
        View report = shownDialog(activity, com.jalnorio.haikujam.refactor.reportblock.views.ReportBlockDialogFragment.class).requireView();
        // Submit stays disabled until a reason is picked; the click on the first reason enables
        // it.
        assertFalse("no reason yet, nothing to send", report.findViewById(R.id.submitTv).isEnabled());
        report.findViewById(R.id.reasonOneTv).performClick();
        report.findViewById(R.id.submitTv).performClick();
        // The report is confirmed by the reported jammer's id appearing in the store's reports.
        waitFor(() -> server.store().snapshot().get("reports").toString().contains(teo));
    }

    // ---- 5. user lists: blocked jammers, unblock ----

    @Test
    public void blockedListShowsTheBlockedJammer() throws Exception {
        signIn(true);
        String teo = jammerId("teopark");
        // The block is made directly on the server as the signed-in user, so the list screen has
        // one entry to show.
        post("user/block/" + teo, new JsonObject());
        // the account settings' blocked contacts
        EditProfileActivity settings = openEditProfile();
        tap(settings, R.id.blocked_contacts_tv);
        // started returns the Intent the settings screen launched, and the list activity is built
        // from it so it receives the same extras.
        ProfileListActivity activity = Robolectric.buildActivity(ProfileListActivity.class, started(settings, ProfileListActivity.class)).setup().get();
        waitFor(() -> {
            RecyclerView list = activity.findViewById(R.id.vertical_list);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        });
        RecyclerView list = activity.findViewById(R.id.vertical_list);
        // Measuring and laying out the list at 1080 by 1920 makes the RecyclerView create its row
        // views. Without this, getChildAt(0) is null and widths read 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        // With blocked users listed, the views count belongs to another list mode and must not
        // show.
        assertFalse("no views count without views", activity.findViewById(R.id.jamViewsCountTv).isShown());
        assertTrue("Back has a size", activity.findViewById(R.id.back_iv).getWidth() > 0);
        // The first row's action reads "unblock" for a blocked user; a click sends the unblock.
        TextView unblock = list.getChildAt(0).findViewById(R.id.block_tv);
        assertEquals(activity.getString(R.string.unblock_user), unblock.getText().toString());
        unblock.performClick();
        // The server's user record is polled until its blocked list no longer names the jammer.
        waitFor(() -> !serverUser(AppStorage.getUserId()).get("blocked").toString().contains(teo));
    }

    /** The jammer's profile, opened from their row in the main screen's search. */
    private static SingleProfileActivity profileFromSearch(String handle) throws Exception {
        // Builds a fresh main screen, taps the search row for the handle, and builds the profile
        // screen from the Intent that tap started.
        MainScreenActivity main = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        searchRow(main, handle).performClick();
        return Robolectric.buildActivity(SingleProfileActivity.class, started(main, SingleProfileActivity.class)).setup().get();
    }

    /** As profileFromSearch, with the profile screen's controller (to close or rebuild it). */
    private static org.robolectric.android.controller.ActivityController<SingleProfileActivity> profileControllerFromSearch(String handle) throws Exception {
        MainScreenActivity main = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        searchRow(main, handle).performClick();
        // Stops at setup, returning the controller instead of the activity so a test can run the
        // later lifecycle steps itself.
        return Robolectric.buildActivity(SingleProfileActivity.class, started(main, SingleProfileActivity.class)).setup();
    }

    /** The user as the server holds it. */
    private JsonObject serverUser(String id) {
        // A linear scan of the store's users by _id; an id that is not there fails the test
        // instead of returning null.
        for (JsonElement u : server.store().snapshot().getAsJsonArray("users")) {
            if (id.equals(u.getAsJsonObject().get("_id").getAsString())) {
                return u.getAsJsonObject();
            }
        }
        throw new AssertionError("no user " + id);
    }

    /** The account settings, from the main screen's drawer. */
    private static EditProfileActivity openEditProfile() {
        // A fresh main screen is built each time; fromDrawer picks the account settings item,
        // whose launched Intent builds the settings screen.
        MainScreenActivity main = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        fromDrawer(main, R.id.accountSettings);
        return Robolectric.buildActivity(EditProfileActivity.class, started(main, EditProfileActivity.class)).setup().get();
    }

    /** The profile settings, from the profile tab's edit button. */
    private static EditProfileActivity openProfileSettings() throws Exception {
        // Unlike openEditProfile, this reaches the settings through the profile tab's edit button,
        // so the screen gets whatever extras that button adds.
        MainScreenActivity main = openProfileTab();
        tap(main, R.id.edit_profile_button);
        return Robolectric.buildActivity(EditProfileActivity.class, started(main, EditProfileActivity.class)).setup().get();
    }

    /**
     * Polls the activity's top-level fragments until one of the type has a view; if several match,
     * the last one in the list is kept. The one-element array lets the lambda record the match,
     * since a captured local must be effectively final. Child fragments are not searched; find
     * below does that.
     */
    private static <T extends androidx.fragment.app.Fragment> T shownDialog(
            androidx.fragment.app.FragmentActivity activity, Class<T> type) throws Exception {
        Object[] found = {null};
        waitFor(() -> {
            for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        });
        // The cast cannot fail, because only instances of the type are stored in found.
        return type.cast(found[0]);
    }

    /** The main screen on its profile tab (the user's own profile, from the stored profile). */
    private static MainScreenActivity openProfileTab() throws Exception {
        // The built main screen is returned once the profile tab has been tapped, so callers can
        // wait on the profile views.
        MainScreenActivity main = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        // the bottom bar answers taps once initScreen (500 ms after onCreate) has set its listeners
        tap(main, R.id.profileTab);
        return main;
    }

    /** The user's profile as the server has it, stored as the main screen's fetch stores it. */
    private void storeOwnProfile() throws Exception {
        // Fetches the user's profile from the server, maps it onto the Profile model with Gson,
        // and saves it as the app's own stored profile.
        AppStorage.saveOwnProfile(new Gson().fromJson(post("user/profile", new JsonObject()).get("data"), Profile.class));
    }

    /** A 1x1 PNG as the user's photo, sent inline as the photo picker's upload does. */
    private void uploadPhoto() throws Exception {
        // The image travels as an inline base64 string in the avatar field of a profile update,
        // not as a file upload.
        JsonObject avatar = new JsonObject();
        avatar.addProperty("avatar", "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");
        post("user/update/profile", avatar);
    }

    // ---- 1. own profile: the full-size photo ----

    @Test
    public void tappingTheProfilePhotoOpensItFullSize() throws Exception {
        // Uploading the photo before storing the profile matters: the stored copy then carries the
        // photo the page reads.
        signIn(true);
        uploadPhoto();
        // the profile page reads the stored profile as it is built: the app holds the profile with
        // its photo, as after an earlier fetch
        storeOwnProfile();
        MainScreenActivity main = openProfileTab();
        // a tap does nothing until the profile with its photo is bound: the user taps the photo once it shows
        Intent[] opened = new Intent[1];
        waitFor(() -> {
            android.view.View photo = main.findViewById(R.id.user_profile_iv);
            if (photo != null) photo.performClick();
            return (opened[0] = started(main, FullDPActivity.class)) != null;
        });
        Intent next = opened[0];
        // The photo was stored inline, so the URL passed to the full-size screen is a data: URI
        // with an image type.
        assertTrue(next.getStringExtra("dpUrl").startsWith("data:image/"));
        FullDPActivity photo = Robolectric.buildActivity(FullDPActivity.class, next).setup().get();
        // The full-size screen loads the image in the background; the poll waits until the
        // ImageView has a drawable.
        waitFor(() -> ((android.widget.ImageView) photo.findViewById(R.id.dpImageView)).getDrawable() != null);
    }

    // ---- 1. own profile: the birthday prompt ----

    @Test
    public void aJammerWithMoreThanFiveJamsAndNoBirthdayIsAskedForIt() throws Exception {
        // Six solo jams, i from 0 to 5, are one more than the five the prompt needs. Each has
        // distinct first-line text.
        signIn(true);
        for (int i = 0; i < 6; i++) {
            JsonObject solo = new JsonObject();
            solo.addProperty("lineOne", "first line " + i);
            solo.addProperty("lineTwo", "second line");
            solo.addProperty("lineThree", "third line");
            post("jam/saveSoloJam", solo);
        }
        // the profile page reads the stored profile as it is built: the app holds the profile with
        // its six jams, as after an earlier fetch
        storeOwnProfile();
        MainScreenActivity main = openProfileTab();
        // The prompt is a DatePickerDialog shown after the page builds, so the latest dialog is
        // polled until it is one.
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        android.app.Dialog prompt = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // closing it counts as answered: it is not asked again
        prompt.findViewById(R.id.closeBtn).performClick();
        assertFalse(prompt.isShowing());
        // The flag is read with false as default, so it counts only if the close click stored it.
        assertTrue(AppStorage.getBooleanPref("IS_BIRTHDATE_DIALOG_IN_PROFILE_SHOWN", false));
    }

    // ---- 3. insights: the premium gate for a non-premium user ----

    @Test
    public void insightsTabShowsTheGateAndNoStatsToANonPremiumUser() throws Exception {
        signIn(true);
        MainScreenActivity main = openProfileTab();
        // the tab shows from the start but answers taps only once the profile is bound
        waitFor(() -> main.findViewById(R.id.insightsTab) != null && main.findViewById(R.id.insightsTab).hasOnClickListeners());
        main.findViewById(R.id.insightsTab).performClick();
        // the gate is set (and the stats hidden) by a refresh posted after the tab's fragment is added
        waitFor(() -> main.findViewById(R.id.moodTrackerHSV) != null
                && main.findViewById(R.id.moodTrackerHSV).getVisibility() == View.GONE);
        // For a non-premium user both stat panels are gone and their two gate sections are visible
        // in their place.
        assertEquals(View.GONE, main.findViewById(R.id.emotionGraphHSV).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.non_premium_user_mood_tracker_section_layout).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.non_premium_emotion_graph_section_layout).getVisibility());

        // The gate's premium button must start the subscription list.
        main.findViewById(R.id.trackerGoPremium).performClick();
        Intent next = started(main, SubscriptionListActivity.class);
        assertNotNull("go premium opens the subscription list", next);
    }

    @Test
    public void insightsMonthsEndAtTheMonthTheJammerJoined() throws Exception {
        // The join time is set to noon on 1 January of the current year, so the month list should
        // run back to January.
        Profile me = signIn(true);
        Calendar joined = Calendar.getInstance();
        joined.set(joined.get(Calendar.YEAR), Calendar.JANUARY, 1, 12, 0, 0);
        // The store's join time is changed directly for this user before any screen reads the
        // profile.
        server.store().setJoined(me.getUserId(), joined.getTimeInMillis());
        MainScreenActivity main = openProfileTab();
        waitFor(() -> main.findViewById(R.id.insightsTab) != null && main.findViewById(R.id.insightsTab).hasOnClickListeners());
        View tab = main.findViewById(R.id.insightsTab);
        // the tab is below the profile's header: scrolled into view, then tapped
        tab.requestRectangleOnScreen(new Rect(0, 0, tab.getWidth(), tab.getHeight()), true);
        // Idling lets the scroll requested on the line above take effect before the tap lands.
        idle();
        // fingerTap is used instead of performClick, so the tap reaches the tab through touch
        // handling.
        fingerTap(tab);
        waitFor(() -> main.findViewById(R.id.mood_tracker_months_filter_rcv) != null
                && ((RecyclerView) main.findViewById(R.id.mood_tracker_months_filter_rcv)).getChildCount() > 0);
        // scrolled to its end, the month list has loaded all the months it offers
        RecyclerView months = main.findViewById(R.id.mood_tracker_months_filter_rcv);
        // Two large scrolls with idling between: items added after the first scroll are laid out,
        // and the second reaches the end.
        for (int i = 0; i < 2; i++) {
            months.scrollBy(100000, 0);
            idle();
        }
        // The last laid-out child holds the earliest month offered; its text view is found by the
        // library resource id its layout uses.
        TextView last = months.getChildAt(months.getChildCount() - 1).findViewById(com.facebook.R.id.text);
        // Expected text is "Jan " plus the last two digits of the join year, so year YYYY shows as
        // "Jan YY".
        assertEquals("Jan " + String.valueOf(joined.get(Calendar.YEAR)).substring(2), last.getText().toString());
    }

    // ---- 4. delete account: a reason, then a confirmation ----

    @Test
    public void deletingTheAccountAsksForAReasonThenAConfirmation() throws Exception {
        Profile me = signIn(true);
        EditProfileActivity activity = openEditProfile();
        activity.findViewById(R.id.deactivate_account_tv).performClick();
        View reasons = shownDialog(activity, DeleteAccountDialogFragment.class).requireView();
        // The delete button stays disabled until a reason is picked.
        assertFalse("no reason yet, nothing to send", reasons.findViewById(R.id.deactivate_account_button).isEnabled());
        reasons.findViewById(R.id.reasonTwoTv).performClick();
        // The reason's visible text is read so it can be compared with what the server stores.
        String reason = ((TextView) reasons.findViewById(R.id.reasonTwoTv)).getText().toString();
        reasons.findViewById(R.id.deactivate_account_button).performClick();

        View confirm = shownDialog(activity, DeleteAccountConfirmationDialog.class).requireView();
        // Choosing a reason alone must not delete; the account is still live while the
        // confirmation shows.
        assertFalse(serverUser(me.getUserId()).get("deleted").getAsBoolean());
        confirm.findViewById(R.id.deleteConfirmBtn).performClick();
        // Deletion happens only after the confirm button. The server record is polled for the
        // deleted flag, then checked for the chosen reason.
        waitFor(() -> serverUser(me.getUserId()).get("deleted").getAsBoolean());
        assertEquals(reason, serverUser(me.getUserId()).get("deleteReason").getAsString());
    }

    @Test
    public void theDeleteConfirmationStillDeletesAfterTheScreenIsRebuilt() throws Exception {
        Profile me = signIn(true);
        MainScreenActivity main = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        fromDrawer(main, R.id.accountSettings);
        org.robolectric.android.controller.ActivityController<EditProfileActivity> settings =
                Robolectric.buildActivity(EditProfileActivity.class, started(main, EditProfileActivity.class)).setup();
        settings.get().findViewById(R.id.deactivate_account_tv).performClick();
        View reasons = shownDialog(settings.get(), DeleteAccountDialogFragment.class).requireView();
        reasons.findViewById(R.id.reasonTwoTv).performClick();
        String reason = ((TextView) reasons.findViewById(R.id.reasonTwoTv)).getText().toString();
        reasons.findViewById(R.id.deactivate_account_button).performClick();
        // The confirmation must be showing before the rebuild; otherwise the test would check a
        // rebuild with nothing to restore.
        shownDialog(settings.get(), DeleteAccountConfirmationDialog.class);
        // the system rebuilds the screen (a rotation) with the confirmation showing
        settings.recreate();
        // recreate makes a new activity instance, so settings.get() and the dialog are looked up
        // afresh. The restored dialog must still carry the chosen reason.
        View confirm = shownDialog(settings.get(), DeleteAccountConfirmationDialog.class).requireView();
        confirm.findViewById(R.id.deleteConfirmBtn).performClick();
        waitFor(() -> serverUser(me.getUserId()).get("deleted").getAsBoolean());
        assertEquals(reason, serverUser(me.getUserId()).get("deleteReason").getAsString());
    }

    // ---- 4. handle check ----

    @Test
    public void aTakenHandleIsRefusedAndCannotBeSaved() throws Exception {
        // The handle field is set with the @ prefix, as the screen displays it; the availability
        // check runs against the server.
        signIn(true);
        EditProfileActivity activity = openProfileSettings();
        ((TextView) activity.findViewById(R.id.handle_tv)).setText("@mirasol");
        String taken = activity.getString(R.string.oops_this_handle_is_taken);
        // The message view is polled for the taken-handle string from resources, since the check
        // answers asynchronously.
        waitFor(() -> taken.equals(((TextView) activity.findViewById(R.id.handleAvailableTv)).getText().toString()));
        // While the handle is taken, save must stay disabled.
        assertFalse(activity.findViewById(R.id.save_tv).isEnabled());
    }

    // ---- 4. profile photo: the camera asks for its permission ----

    @Test
    public void aRefusedCameraPermissionKeepsTheCameraShut() throws Exception {
        signIn(true);
        // addCameraApp makes a camera activity resolvable, so a denied permission, not a missing
        // app, is what keeps the camera shut.
        addCameraApp();
        EditProfileActivity activity = openProfileSettings();
        // Tapping the photo opens the change-photo bottom sheet, whose camera icon is used below.
        tap(activity, R.id.dp_iv);
        View camera = shownDialog(activity, com.jalnorio.haikujam.refactor.utils.ChangePhotoBottomsheetFragemnt.class)
                .requireView().findViewById(R.id.iv_camera);
        // the user allows storage and refuses the camera, then taps the camera again
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = null;
        // Two rounds of the same exchange. Each tap must raise a new permission request object,
        // checked by reference against the previous one.
        for (int i = 0; i < 2; i++) {
            fingerTap(camera);
            assertNotSame("the camera's permission is asked for", asked, shadowOf(activity).getLastRequestedPermission());
            asked = shadowOf(activity).getLastRequestedPermission();
            // Granting storage in the shadow application mirrors the grant result passed to
            // onRequestPermissionsResult.
            shadowOf((android.app.Application) context).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Results pair with requestedPermissions by position, so the first requested
            // permission is granted and the second denied.
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED, android.content.pm.PackageManager.PERMISSION_DENIED});
            idle();
            // Each refusal must end in the permission error toast.
            assertEquals(activity.getString(R.string.permission_error), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
        // Drains every started Intent; none may be an image capture.
        for (Intent next = shadowOf(activity).getNextStartedActivity(); next != null; next = shadowOf(activity).getNextStartedActivity()) {
            assertFalse("no camera without its permission", android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(next.getAction()));
        }
    }

    /**
     * Unlike the test above, both permissions are granted before the screen is built, so the
     * camera tap starts the capture Intent at once.
     */
    @Test
    public void aCameraPhotoIsWrittenThroughTheAppsOwnProvider() throws Exception {
        signIn(true);
        addCameraApp();
        // with both permissions granted
        shadowOf((android.app.Application) context).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        // The sheet fragment is kept so the test can later check that it has been removed.
        EditProfileActivity activity = openProfileSettings();
        tap(activity, R.id.dp_iv);
        com.jalnorio.haikujam.refactor.utils.ChangePhotoBottomsheetFragemnt sheet =
                shownDialog(activity, com.jalnorio.haikujam.refactor.utils.ChangePhotoBottomsheetFragemnt.class);
        fingerTap(sheet.requireView().findViewById(R.id.iv_camera));
        // The first Intent the activity started must be the image capture.
        Intent shot = shadowOf(activity).getNextStartedActivity();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        // the camera app writes the photo to the content Uri it is handed, in the app's own folder
        android.net.Uri output = shot.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // The output URI's authority is the package name plus ".provider", which ties the file to
        // the app's own content provider.
        assertEquals(context.getPackageName() + ".provider", output.getAuthority());
        // The test writes a 40 by 40 PNG through the content resolver to the output URI, standing
        // in for what a camera app does.
        try (java.io.OutputStream out = context.getContentResolver().openOutputStream(output)) {
            android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result carries no data Intent, as a camera writing to EXTRA_OUTPUT returns, so the
        // app must read the photo from the URI.
        shadowOf(activity).receiveResult(shot, android.app.Activity.RESULT_OK, null);
        // The sheet is removed once the result has been handled.
        waitFor(() -> !sheet.isAdded());
    }

    // ---- 4. link Google ----

    @Test
    public void linkingGoogleInTheSettingsMarksItConnected() throws Exception {
        Profile me = signIn(true);
        EditProfileActivity activity = openEditProfile();
        TextView google = activity.findViewById(R.id.google_connected_tv);
        // Compared ignoring case because the label may be shown in a different case from the
        // string resource.
        assertTrue(google.getText().toString().equalsIgnoreCase(activity.getString(R.string.connect)));
        google.performClick();
        // The sign-in answer goes straight to onActivityResult with request code 9001 and
        // RESULT_OK, in place of a returning sign-in screen.
        shadowOf(activity).callOnActivityResult(9001, android.app.Activity.RESULT_OK,
                CalendarJobsTest.googleSignInAnswer("g-2024", me.getEmail()));
        waitFor(() -> activity.getString(R.string.connected).equals(google.getText().toString()));
        // The server must store the account id from the answer on the user's record.
        assertEquals("g-2024", serverUser(me.getUserId()).get("googleUserId").getAsString());
    }

    // ---- 4. log out ----

    @Test
    public void loggingOutEndsTheSessionAndTheEntryScreenSkipsToTheUserButtons() throws Exception {
        signIn(true);
        EditProfileActivity activity = openEditProfile();
        activity.findViewById(R.id.logout_tv).performClick();
        // Logout clears the stored uid asynchronously, so the test polls until it is empty.
        waitFor(() -> android.text.TextUtils.isEmpty(AppStorage.getUid()));
        Intent next = started(activity, AppEntryMethodActivity.class);
        assertNotNull("the entry screen opens", next);
        // The old token no longer works: the server answers the profile request with code 420.
        assertEquals(420, post("user/profile", new JsonObject()).get("code").getAsInt());
        // after a logout the entry screen skips its intro to the user buttons
        AppEntryMethodActivity entry = Robolectric.buildActivity(AppEntryMethodActivity.class, next).setup().get();
        // The entry screen built from the logout Intent shows its last onboarding page with the
        // user buttons.
        assertEquals(View.VISIBLE, entry.findViewById(R.id.onboarding_page_five_content_root).getVisibility());
        entry.findViewById(R.id.new_user_button).performClick();
        // The new-user button starts onboarding with the newUser extra set to true.
        assertTrue(started(entry, com.jalnorio.haikujam.refactor.onboarding.views.OnboardingActivity.class).getBooleanExtra("newUser", false));
    }

    // ---- 4. secondary languages ----

    @Test
    public void otherLanguagesPickedInTheListAreSavedToTheProfile() throws Exception {
        Profile me = signIn(true);
        EditProfileActivity settings = openEditProfile();
        settings.findViewById(R.id.other_language_tv).performClick();
        // The next started activity must be the language list.
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(LanguageSelectionActivity.class.getName(), next.getComponent().getClassName());
        LanguageSelectionActivity languages = Robolectric.buildActivity(LanguageSelectionActivity.class, next).setup().get();
        // The list is measured and laid out so the view holder at adapter position 2 exists to
        // click.
        RecyclerView list = languages.findViewById(R.id.language_rv);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Going back after picking sends the language selection toward the server.
        languages.onBackPressed();
        // The expected code is index 2 of the same array, which assumes the list rows follow that
        // array's order.
        String code = languages.getResources().getStringArray(R.array.other_lang_code_array)[2];
        // String.valueOf turns a missing language field into "null" instead of throwing, so the
        // poll keeps waiting until the code appears.
        waitFor(() -> String.valueOf(serverUser(me.getUserId()).get("language")).contains(code));
    }

    // ---- 4. edit profile: save a new bio ----

    @Test
    public void editProfileSavesTheBio() throws Exception {
        signIn(true);
        // a user past onboarding has a handle; the save sends it back
        JsonObject handle = new JsonObject();
        // The handle suffix is nanoTime mod 100000, so it stays at most five digits.
        handle.addProperty("hjHandle", "poet" + (System.nanoTime() % 100000));
        post("user/update/profile", handle);
        EditProfileActivity activity = openProfileSettings();
        // Idling lets the settings screen bind the fetched profile before the bio is typed.
        idle();
        TextView about = activity.findViewById(R.id.about_tv);
        about.setText("Writes at night");
        // the text watcher takes the bio 300 ms (real clock) after typing stops, however slow the machine
        waitFor(() -> "Writes at night".equals(((Profile) org.robolectric.util.ReflectionHelpers.getField(activity, "profile")).getAbout()));
        // Save is tapped only after the bio is in the profile object, so the request carries the
        // new text.
        activity.findViewById(R.id.save_tv).performClick();
        // The profile is fetched repeatedly until the bio appears; a failed request counts as not
        // yet.
        waitFor(() -> {
            try {
                return post("user/profile", new JsonObject()).toString().contains("Writes at night");
            } catch (Exception e) {
                return false;
            }
        });
        assertTrue(post("user/profile", new JsonObject()).toString().contains("Writes at night"));
    }

    // ---- 4. notification settings ----

    @Test
    public void notificationSettingsTurnOffLoveNotifications() throws Exception {
        signIn(true);
        NotificationSettingsScreen activity = Robolectric.buildActivity(NotificationSettingsScreen.class).setup().get();
        // Loves start switched on after the screen loads the settings, so the test waits for that
        // state before toggling.
        waitFor(() -> ((android.widget.Switch) activity.findViewById(R.id.sw_loves)).isChecked());
        activity.findViewById(R.id.sw_loves).performClick();
        waitFor(() -> {
            // The server's push settings store likeReceived as a number; 0 means the click turned
            // it off there. Any failure keeps polling.
            try {
                return post("user/settings", new JsonObject()).getAsJsonObject("data")
                        .getAsJsonObject("push").get("likeReceived").getAsInt() == 0;
            } catch (Exception e) {
                return false;
            }
        });
    }

    // ---- 7. reported activities and help ----

    @Test
    public void aReportedCommentIsListedAndHelpOpensAChatWithTheHelpAccount() throws Exception {
        signIn(true);
        JsonObject jam = new JsonObject();
        jam.addProperty("line", "night rain on the pond");
        // The jam's id from the save response is what the comment attaches to.
        String haikuId = post("jam/save", jam).getAsJsonObject("data").get("_id").getAsString();
        JsonObject comment = new JsonObject();
        comment.addProperty("haikuId", haikuId);
        comment.addProperty("text", "a sharp remark");
        String commentId = post("haiku/comment", comment).getAsJsonObject("data").get("_id").getAsString();
        // another jammer reports the comment
        String mine = token;
        String myId = AppStorage.getUserId();
        JsonObject account = new JsonObject();
        account.addProperty("login", "reporter" + System.nanoTime() + "@example.org");
        account.addProperty("password", "secret123");
        // The new account's token becomes the session token, so the three report requests are made
        // by the reporter.
        token = post("user/register", account).getAsJsonObject("data").get("token").getAsString();
        JsonObject reason = new JsonObject();
        reason.addProperty("reason", "Spam");
        post("haiku/comment/report/" + commentId, reason);
        // and the jam and the user: three reports, from which the notifications tab shows its icon
        JsonObject jamReport = reason.deepCopy();
        jamReport.addProperty("haikuId", haikuId);
        post("haiku/report", jamReport);
        reason.addProperty("reportId", myId);
        post("user/report", reason);
        token = mine;

        AppStorage.setLongPref("last_saved", System.currentTimeMillis());
        MainScreenActivity main = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        // the main screen refreshes the stored profile, whose report count the tab reads
        waitFor(() -> AppStorage.getOwnProfile().getReportCount() == 3);
        tap(main, R.id.notificationTab);
        waitFor(() -> main.findViewById(R.id.reportIcon) != null && main.findViewById(R.id.reportIcon).isShown());
        main.findViewById(R.id.reportIcon).performClick();
        Intent intent = started(main, ReportedActivitiesActivity.class);
        // The Intent passes the count as reportCount, defaulting to 0 when absent, so the value 3
        // must come from the extra.
        assertEquals(3, intent.getIntExtra("reportCount", 0));
        ReportedActivitiesActivity activity = Robolectric.buildActivity(ReportedActivitiesActivity.class, intent).setup().get();
        android.view.ViewGroup comments = activity.findViewById(R.id.reportedCommentsLl);
        // The reported comments section fills in the background; exactly one row is expected for
        // the one reported comment.
        waitFor(() -> comments.getChildCount() == 1);
        // the user report fills its section; there is no chat report, so no chat section
        assertEquals("Reported by 1 user", ((TextView) activity.findViewById(R.id.reportedUserTv)).getText().toString());
        assertFalse(activity.findViewById(R.id.reportedChatTv).isShown());
        // the comment's info icon has a size to tap, and tapping it shows why it was reported
        View info = comments.getChildAt(0).findViewById(R.id.infoReportedCommentIv);
        assertTrue(info.getWidth() > 0 && info.getHeight() > 0);
        info.performClick();
        assertTrue(comments.getChildAt(0).findViewById(R.id.infoReportedCommentPromptTv).isShown());
        // The help link on the comment row must open a direct chat screen.
        comments.getChildAt(0).findViewById(R.id.needHelpCommentTv).performClick();
        waitFor(() -> started(activity, DirectJamHomeActivity.class) != null);
    }

    // ---- 6. quick profile card: add a friend ----

    @Test
    public void quickProfileCardAddsAFriend() throws Exception {
        signIn(true);
        String teo = jammerId("teopark");
        // a search row's photo opens the jammer's card
        MainScreenActivity main = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        searchRow(main, "teopark").findViewById(R.id.profile_image).performClick();
        ProfileDialogActivity activity = Robolectric.buildActivity(ProfileDialogActivity.class,
                started(main, ProfileDialogActivity.class)).setup().get();
        // Idling lets the card bind the profile passed in its Intent before the handle is read.
        idle();
        TextView handle = activity.findViewById(R.id.userHandleTv);
        assertTrue(handle.getText().toString().contains("teopark"));
        // The friend add from the card must reach the server's favourite list.
        activity.findViewById(R.id.friend_button).performClick();
        waitFor(() -> serverListHas("user/favourite/list", new JsonObject(), teo));
    }

    // ---- 2. writings tab: another jammer's jams and persona cards ----

    @Test
    public void writingsTabShowsTheJammersJams() throws Exception {
        signIn(true);
        SingleProfileActivity activity = profileFromSearch("mirasol");
        // The jams list is filled by a request, so the test polls until its adapter has items.
        waitFor(() -> {
            RecyclerView jams = activity.findViewById(R.id.horizontal_rv);
            return jams != null && jams.getAdapter() != null && jams.getAdapter().getItemCount() > 0;
        });
        RecyclerView jams = activity.findViewById(R.id.horizontal_rv);
        assertTrue(jams.getAdapter().getItemCount() > 0);
        // the persona cards: liner, word length, tense
        waitFor(() -> {
            // Exactly three persona cards are expected, matching the three named in the comment
            // above.
            android.view.ViewGroup personas = activity.findViewById(R.id.persona_container);
            return personas != null && personas.getChildCount() == 3;
        });
    }

    // ---- 2 and 6. writings tab: the badges, a badge's detail and its share ----

    @Test
    public void writingsTabShowsTheBadgesAndAWonBadgeOpensItsDetailAndShares() throws Exception {
        Profile me = signIn(true);
        JsonObject solo = new JsonObject();
        solo.addProperty("lineOne", "first line");
        solo.addProperty("lineTwo", "second line");
        solo.addProperty("lineThree", "third line");
        // One solo jam makes a won badge count one.
        post("jam/saveSoloJam", solo);
        // The photo is uploaded so the shared badge image has a profile photo to draw.
        uploadPhoto();
        MainScreenActivity activity = openProfileTab();
        waitFor(() -> {
            android.view.ViewGroup badges = activity.findViewById(R.id.badges_container);
            return badges != null && badges.getChildCount() > 0;
        });
        // the won badges come first: the stacked one, once for the one jam
        View first = ((android.view.ViewGroup) activity.findViewById(R.id.badges_container)).getChildAt(0);
        // Newlines in the title are turned into spaces and the result trimmed, so "Night\nOwl"
        // compares as "Night Owl".
        String title = ((TextView) first.findViewById(R.id.badge_title)).getText().toString().replace("\n", " ").trim();
        // The stacked badge counts its wins as "1x" for one jam.
        assertEquals("1x", ((TextView) first.findViewById(R.id.x_times_container)).getText().toString());
        first.performClick();
        // The badge detail dialog must show the same title as the card.
        View detail = shownDialog(activity, com.jalnorio.haikujam.refactor.profile.views.BadgeInfoDialogFragment.class).requireView();
        assertEquals(title, ((TextView) detail.findViewById(R.id.badgeNameTv)).getText().toString());
        // one's own won badge is shared as an image drawn once the photo and the badge have loaded
        shadowOf((android.app.Application) context).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        detail.findViewById(R.id.shareTv).performClick();
        assertTrue(sharedImage(activity).getStringExtra(Intent.EXTRA_TEXT).contains(title));
    }

    // ---- 1 and 6. own profile: share the profile card ----

    @Test
    public void sharingTheProfileSendsItsCardWithAnInvite() throws Exception {
        signIn(true);
        shadowOf((android.app.Application) context).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainScreenActivity main = openProfileTab();
        // The share button gets its listener only after the profile is bound, so the test waits on
        // hasOnClickListeners.
        waitFor(() -> main.findViewById(R.id.share_profile_button) != null && main.findViewById(R.id.share_profile_button).hasOnClickListeners());
        main.findViewById(R.id.share_profile_button).performClick();
        // The one-element array lets the lambda hold the found fragment; find searches child
        // managers because the card may be added below a fragment.
        androidx.fragment.app.Fragment[] card = {null};
        waitFor(() -> (card[0] = find(main.getSupportFragmentManager(), ShareProfileDialogFragment.class)) != null
                && card[0].getView() != null);
        // The others option starts a general share through the system chooser.
        card[0].requireView().findViewById(R.id.others_container).performClick();
        Intent share = sharedImage(main);
        // The share text must contain the app's invite link prefix from resources.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(main.getString(R.string.url_starts_with_lets)));
    }

    // ---- 1. own profile: invite friends from the banner ----

    @Test
    public void theInviteBannerOnOnesProfileSendsAnInvite() throws Exception {
        Profile me = signIn(true);
        shadowOf((android.app.Application) context).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainScreenActivity main = openProfileTab();
        // As with share, the banner is only tapped once it has a listener.
        waitFor(() -> main.findViewById(R.id.invite_friends_cl) != null && main.findViewById(R.id.invite_friends_cl).hasOnClickListeners());
        main.findViewById(R.id.invite_friends_cl).performClick();
        Intent chooser;
        // Drains started Intents until the first chooser, skipping any other started activities
        // before it.
        do {
            chooser = shadowOf(main).getNextStartedActivity();
        } while (chooser != null && !Intent.ACTION_CHOOSER.equals(chooser.getAction()));
        Intent invite = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The invite text must carry the user's own handle.
        assertTrue(invite.getStringExtra(Intent.EXTRA_TEXT).contains(me.getUserHandle()));
    }

    /** The share the chooser offers, once the app's background task has saved the image. */
    private static Intent sharedImage(android.app.Activity activity) throws Exception {
        // Each poll drains every started Intent and keeps the last chooser seen, since the image
        // is saved in the background before the chooser starts.
        Intent[] chooser = {null};
        waitFor(() -> {
            for (Intent next = shadowOf(activity).getNextStartedActivity(); next != null; next = shadowOf(activity).getNextStartedActivity()) {
                chooser[0] = Intent.ACTION_CHOOSER.equals(next.getAction()) ? next : chooser[0];
            }
            return chooser[0] != null;
        });
        Intent share = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", share.getType());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
        return share;
    }

    /** A fragment of the type anywhere under the manager (dialogs that screens add as children). */
    private static androidx.fragment.app.Fragment find(androidx.fragment.app.FragmentManager manager, Class<?> type) {
        // Depth-first search: each fragment is checked before its children, and the first match
        // found is returned.
        for (androidx.fragment.app.Fragment f : manager.getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
            // Children of fragments that are not added are skipped, since getChildFragmentManager
            // throws on a fragment that is not attached.
            androidx.fragment.app.Fragment inner = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }
}
