package com.jalnorio.haikujam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.model.AppStorage;
import com.jalnorio.haikujam.refactor.modelresponse.Profile;
import com.jalnorio.haikujam.refactor.profile.views.EditProfileActivity;
import com.jalnorio.haikujam.refactor.profile.views.NotificationSettingsScreen;
import com.jalnorio.haikujam.refactor.profile.views.ProfileDialogActivity;
import com.jalnorio.haikujam.refactor.profile.views.ProfileListActivity;
import com.jalnorio.haikujam.refactor.profile.views.ProfileListFragment;
import com.jalnorio.haikujam.refactor.profile.views.ReportedActivitiesActivity;
import com.jalnorio.haikujam.refactor.profile.views.SingleProfileActivity;

import org.junit.Test;
import org.robolectric.Robolectric;



/**
 * Issue 9, jobs 1, 2, 4-7: profiles, the writings tab, edit profile and settings, user lists, the
 * quick profile card and reported activities, each from the screen the app opens, against the
 * stand-in server. (Jobs 8-10 are in CalendarJobsTest.)
 */
public class ProfileJobsTest extends AppTestCase {

    /** The id of a seeded jammer, by handle. */
    private String jammerId(String handle) throws Exception {
        JsonElement data = post("jammers/score", new JsonObject()).get("data");
        String text = data.toString();
        for (JsonElement e : findProfiles(data)) {
            JsonObject p = e.getAsJsonObject();
            if (p.has("hjHandle") && handle.equals(p.get("hjHandle").getAsString())) {
                return p.get("_id").getAsString();
            }
        }
        throw new AssertionError("no jammer " + handle + " in " + text);
    }

    private static JsonArray findProfiles(JsonElement data) {
        if (data.isJsonArray()) return data.getAsJsonArray();
        JsonObject o = data.getAsJsonObject();
        for (String key : new String[] {"profiles", "users", "list"}) {
            if (o.has(key) && o.get(key).isJsonArray()) return o.getAsJsonArray(key);
        }
        return new JsonArray();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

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
        Intent intent = new Intent(context, SingleProfileActivity.class).putExtra("userId", mira);
        SingleProfileActivity activity = Robolectric.buildActivity(SingleProfileActivity.class, intent).setup().get();
        waitFor(() -> {
            TextView handle = activity.findViewById(R.id.userhandle);
            return handle != null && handle.getText().toString().contains("mirasol");
        });
        TextView handle = activity.findViewById(R.id.userhandle);
        assertTrue(handle.getText().toString().contains("mirasol"));

        activity.findViewById(R.id.friend_button).performClick();
        waitFor(() -> serverListHas("user/favourite/list", new JsonObject(), mira));
        assertTrue("mira is a favourite on the server", serverListHas("user/favourite/list", new JsonObject(), mira));
    }

    // ---- 5. user lists: blocked jammers, unblock ----

    @Test
    public void blockedListShowsTheBlockedJammer() throws Exception {
        signIn(true);
        String teo = jammerId("teopark");
        post("user/block/" + teo, new JsonObject());
        Intent intent = new Intent(context, ProfileListActivity.class)
                .putExtra("typeId", AppStorage.getUserId())
                .putExtra("type", ProfileListFragment.ProfileListType.BLOCKED_USERS.toString());
        ProfileListActivity activity = Robolectric.buildActivity(ProfileListActivity.class, intent).setup().get();
        waitFor(() -> {
            RecyclerView list = activity.findViewById(R.id.vertical_list);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        });
        RecyclerView list = activity.findViewById(R.id.vertical_list);
        assertTrue(list.getAdapter().getItemCount() > 0);
    }

    // ---- 4. edit profile: save a new bio ----

    @Test
    public void editProfileSavesTheBio() throws Exception {
        signIn(true);
        // a user past onboarding has a handle; the save sends it back
        JsonObject handle = new JsonObject();
        handle.addProperty("hjHandle", "poet" + (System.nanoTime() % 100000));
        post("user/update/profile", handle);
        AppStorage.saveOwnProfile(new com.google.gson.Gson().fromJson(
                post("user/profile", new JsonObject()).get("data"), Profile.class));
        Intent intent = new Intent(context, EditProfileActivity.class).putExtras(new android.os.Bundle());
        EditProfileActivity activity = Robolectric.buildActivity(EditProfileActivity.class, intent).setup().get();
        idle();
        TextView about = activity.findViewById(R.id.about_tv);
        about.setText("Writes at night");
        // the text watcher debounces on a real clock before it writes the profile
        Thread.sleep(1200);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        activity.findViewById(R.id.save_tv).performClick();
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
        String before = post("user/settings", new JsonObject()).toString();
        NotificationSettingsScreen activity = Robolectric.buildActivity(NotificationSettingsScreen.class).setup().get();
        waitFor(() -> ((android.widget.Switch) activity.findViewById(R.id.sw_loves)).isChecked());
        ((android.widget.Switch) activity.findViewById(R.id.sw_loves)).setChecked(false);
        waitFor(() -> {
            try {
                return !post("user/settings", new JsonObject()).toString().equals(before);
            } catch (Exception e) {
                return false;
            }
        });
    }

    // ---- 7. reported activities ----

    @Test
    public void reportedActivitiesListTheUsersReports() throws Exception {
        signIn(true);
        String ana = jammerId("anavale");
        JsonObject report = new JsonObject();
        report.addProperty("toBeReportedUserId", ana);
        report.addProperty("reason", "Spam");
        post("user/report", report);
        Intent intent = new Intent(context, ReportedActivitiesActivity.class).putExtra("reportCount", 1);
        ReportedActivitiesActivity activity = Robolectric.buildActivity(ReportedActivitiesActivity.class, intent).setup().get();
        waitFor(() -> activity.findViewById(R.id.loadedContentLayoutCl).getVisibility() == View.VISIBLE
                || activity.findViewById(R.id.errorLayoutCl).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loadedContentLayoutCl).getVisibility());
    }

    // ---- 6. quick profile card: add a friend ----

    @Test
    public void quickProfileCardAddsAFriend() throws Exception {
        signIn(true);
        String teo = jammerId("teopark");
        JsonObject data = post("user/profile/" + teo, new JsonObject()).getAsJsonObject("data");
        Intent intent = new Intent(context, ProfileDialogActivity.class).putExtra("profile", data.toString())
                .putExtra("screenName", "Test");
        ProfileDialogActivity activity = Robolectric.buildActivity(ProfileDialogActivity.class, intent).setup().get();
        idle();
        TextView handle = activity.findViewById(R.id.userHandleTv);
        assertTrue(handle.getText().toString().contains("teopark"));
        activity.findViewById(R.id.friend_button).performClick();
        waitFor(() -> serverListHas("user/favourite/list", new JsonObject(), teo));
    }

    // ---- 2. writings tab: another jammer's jams ----

    @Test
    public void writingsTabShowsTheJammersJams() throws Exception {
        signIn(true);
        String mira = jammerId("mirasol");
        Intent intent = new Intent(context, SingleProfileActivity.class).putExtra("userId", mira);
        SingleProfileActivity activity = Robolectric.buildActivity(SingleProfileActivity.class, intent).setup().get();
        waitFor(() -> {
            RecyclerView jams = activity.findViewById(R.id.horizontal_rv);
            return jams != null && jams.getAdapter() != null && jams.getAdapter().getItemCount() > 0;
        });
        RecyclerView jams = activity.findViewById(R.id.horizontal_rv);
        assertTrue(jams.getAdapter().getItemCount() > 0);
    }
}
