package com.jalnorio.haikujam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.refactor.modelresponse.Profile;
import com.jalnorio.haikujam.refactor.profile.views.EditProfileActivity;
import com.jalnorio.haikujam.refactor.profile.views.FavUserListActivity;
import com.jalnorio.haikujam.refactor.profile.views.ProfileDialogActivity;
import com.jalnorio.haikujam.refactor.profile.views.ProfileListActivity;
import com.jalnorio.haikujam.refactor.mainscreen.views.MainScreenActivity;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The friends lists of ProfileListFragment, and location and Facebook in the settings, each from
 * the screen the app opens, against the stand-in server. The blocked list is in ProfileJobsTest.
 */
public class ProfileListsJobsTest extends AppTestCase {

    /** The settings, from the drawer's account settings or (tab) the profile tab's edit button. */
    private EditProfileActivity openSettings(int tab) {
        MainScreenActivity main = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        if (tab == R.id.profileTab) {
            tap(main, tab);
            tap(main, R.id.edit_profile_button);
        } else {
            fromDrawer(main, R.id.accountSettings);
        }
        return Robolectric.buildActivity(EditProfileActivity.class, started(main, EditProfileActivity.class)).setup().get();
    }

    // ---- 5. user lists: a friend unfriended from their card in the list ----

    @Test
    public void aFriendUnfriendedFromTheirCardInTheFriendsListIsOfferedAsAFriendAgain() throws Exception {
        Profile me = signIn(true);
        JsonObject handle = new JsonObject();
        handle.addProperty("hjHandle", "me" + System.nanoTime() % 100000);
        post("user/update/profile", handle);
        // a friend who signed up on another device; each has added the other
        JsonObject account = new JsonObject();
        account.addProperty("login", "friend" + System.nanoTime() + "@example.org");
        account.addProperty("password", "secret123");
        JsonObject data = postAs(null, "user/register", account).getAsJsonObject("data");
        String friendToken = data.get("token").getAsString();
        String friend = data.getAsJsonObject("profile").get("_id").getAsString();
        handle.addProperty("hjHandle", "friend" + System.nanoTime() % 100000);
        postAs(friendToken, "user/update/profile", handle);
        JsonObject add = new JsonObject();
        add.addProperty("userId", me.getUserId());
        postAs(friendToken, "user/favourite/add", add);
        add.addProperty("userId", friend);
        post("user/favourite/add", add);

        // the profile tab's friends stat opens the own lists
        MainScreenActivity profile = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        tap(profile, R.id.profileTab);
        tap(profile, R.id.favourites_stats_container);
        FavUserListActivity lists = Robolectric.buildActivity(FavUserListActivity.class, started(profile, FavUserListActivity.class)).setup().get();
        // the own lists: the requests received and sent tabs
        assertTrue(lists.findViewById(R.id.slidingTabs).isShown());
        RecyclerView list = lists.findViewById(R.id.vertical_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        // the white names lie on the list's dark backdrop
        assertEquals(lists.getColor(R.color.black_27), ((android.graphics.drawable.ColorDrawable) list.getBackground()).getColor());
        // a friend's row offers no add button
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.favourite_tv1).getVisibility());

        // the row's photo opens the friend's card; unfriending there updates the row
        list.getChildAt(0).findViewById(R.id.profile_image).performClick();
        ProfileDialogActivity card = Robolectric.buildActivity(ProfileDialogActivity.class, started(lists, ProfileDialogActivity.class)).setup().get();
        // friends chat, so the card shows Jam and its small icon carries unfriend
        card.findViewById(R.id.small_icon_cta).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> {
            try {
                return !post("user/favourite/list", new JsonObject()).toString().contains(friend);
            } catch (Exception e) {
                return false;
            }
        });
        waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 1080, 1920);
            return list.getChildCount() == 1 && list.getChildAt(0).findViewById(R.id.favourite_tv1).getVisibility() == View.VISIBLE;
        });
        assertEquals(lists.getString(R.string.add_friend),
                ((TextView) list.getChildAt(0).findViewById(R.id.favourite_tv1)).getText().toString());
        // the row's button adds them back
        list.getChildAt(0).findViewById(R.id.favourite_tv1).performClick();
        waitFor(() -> {
            try {
                return post("user/favourite/list", new JsonObject()).toString().contains(friend);
            } catch (Exception e) {
                return false;
            }
        });
    }

    // ---- 5. user lists: the requests list after the screen is rebuilt (a rotation) ----

    @Test
    public void theRequestsListStillShowsTheRequestAfterTheScreenIsRebuilt() throws Exception {
        Profile me = signIn(true);
        JsonObject account = new JsonObject();
        account.addProperty("login", "fan" + System.nanoTime() + "@example.org");
        account.addProperty("password", "secret123");
        String fanToken = postAs(null, "user/register", account).getAsJsonObject("data").get("token").getAsString();
        JsonObject handle = new JsonObject();
        handle.addProperty("hjHandle", "fan" + System.nanoTime() % 100000);
        postAs(fanToken, "user/update/profile", handle);
        JsonObject add = new JsonObject();
        add.addProperty("userId", me.getUserId());
        postAs(fanToken, "user/favourite/add", add);

        android.content.Intent open = new android.content.Intent(context, FavUserListActivity.class).putExtra("userId", me.getUserId());
        org.robolectric.android.controller.ActivityController<FavUserListActivity> lists =
                Robolectric.buildActivity(FavUserListActivity.class, open).setup();
        // the system rebuilds the list pages from their saved arguments
        lists.recreate();
        RecyclerView list = lists.get().findViewById(R.id.vertical_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
    }

    // ---- 5. user lists: the blocked list closed before its reply comes ----

    @Test
    public void aBlockedListClosedBeforeItsReplyComesIsNotFilledByIt() throws Exception {
        signIn(true);
        JsonObject account = new JsonObject();
        account.addProperty("login", "pest" + System.nanoTime() + "@example.org");
        account.addProperty("password", "secret123");
        String pest = postAs(null, "user/register", account).getAsJsonObject("data").getAsJsonObject("profile").get("_id").getAsString();
        post("user/block/" + pest, new JsonObject());

        EditProfileActivity settings = openSettings(R.id.accountSettings);
        tap(settings, R.id.blocked_contacts_tv);
        org.robolectric.android.controller.ActivityController<ProfileListActivity> blocked =
                Robolectric.buildActivity(ProfileListActivity.class, started(settings, ProfileListActivity.class)).create().start().resume();
        // the list's page is added on the next pass of the main loop, and asks for the list
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView list = blocked.get().findViewById(R.id.vertical_list);
        // the user goes back at once, while the list is on its way
        blocked.pause().stop().destroy();
        for (int i = 0; i < 40; i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertEquals(0, list.getAdapter().getItemCount());
    }

    // ---- 4. settings: link Facebook ----

    @Test
    public void linkingFacebookInTheSettingsMarksItConnected() throws Exception {
        signIn(true);
        EditProfileActivity settings = openSettings(R.id.accountSettings);
        TextView facebook = settings.findViewById(R.id.facebook_connected_tv);
        assertEquals(settings.getString(R.string.connect), facebook.getText().toString());
        facebook.performClick();
        answerFacebookLogin(settings, "fb-5150");
        waitFor(() -> settings.getString(R.string.connected).equals(facebook.getText().toString()));
        assertEquals("fb-5150", post("user/profile", new JsonObject()).getAsJsonObject("data").get("fbUserId").getAsString());
    }

    // ---- 4. settings: hide the location (a new fix comes only from Google Play services' fused
    // provider, which a Robolectric run doesn't have) ----

    @Test
    public void turningTheLocationOffHidesItOnTheServerAndKeepsTheSettingsOpen() throws Exception {
        signIn(true);
        EditProfileActivity settings = openSettings(R.id.profileTab);
        Switch location = settings.findViewById(R.id.location_switch);
        assertTrue(location.isChecked());
        location.performClick();
        // no second toggle while the first is on its way
        assertFalse(location.isEnabled());
        waitFor(location::isEnabled);
        assertEquals(1, post("user/profile", new JsonObject()).getAsJsonObject("data").get("hideLocation").getAsInt());
        assertFalse(location.isChecked());
        assertFalse(settings.isFinishing());
    }
}
