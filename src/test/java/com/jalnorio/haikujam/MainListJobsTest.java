package com.jalnorio.haikujam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.model.AppStorage;
import com.jalnorio.haikujam.refactor.blog.WebViewActivity;
import com.jalnorio.haikujam.refactor.haiku.views.HaikuListActivity;
import com.jalnorio.haikujam.refactor.haiku.views.HaikuListFragment;
import com.jalnorio.haikujam.refactor.haiku.views.HaikuOverLayActivity;
import com.jalnorio.haikujam.refactor.mainscreen.views.MainScreenActivity;
import com.jalnorio.haikujam.refactor.modelresponse.Haiku;
import com.jalnorio.haikujam.refactor.modelresponse.Profile;
import com.jalnorio.haikujam.refactor.profile.views.SingleProfileActivity;
import com.jalnorio.haikujam.refactor.search.SearchDialogFragment;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

/**
 * The jam list and search jobs of the main part, each from the app's start against the stand-in
 * server (the other main jobs are in MainJobsTest).
 */
@RunWith(RobolectricTestRunner.class)
public class MainListJobsTest {

    private StubServer server;
    private Context context;
    private String token;

    @Before
    public void setUp() throws Exception {
        server = StubServer.startForApp(0, 0);
        context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit()
                .putBoolean("is_live_server", false).commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // ---- helpers ----

    private JsonObject post(String path, JsonObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        if (token != null) {
            c.setRequestProperty("Authorization", "Bearer " + token);
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return JsonParser.parseString(s.hasNext() ? s.next() : "{}").getAsJsonObject();
        }
    }

    /** Signs a new user in the way the login screens store a session; the tabs start unlocked. */
    private Profile signIn(boolean unlocked) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("login", "main" + System.nanoTime() + "@example.org");
        body.addProperty("password", "secret123");
        JsonObject data = post("user/register", body).getAsJsonObject("data");
        token = data.get("token").getAsString();
        Profile profile = new Gson().fromJson(data.get("profile"), Profile.class);
        AppStorage.setStringPref("user_id", profile.getUserId());
        AppStorage.setStringPref("uid", token);
        AppStorage.saveOwnProfile(profile);
        AppStorage.setBooleanPref("bottomBarUnlocked", unlocked);
        return profile;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier condition, long timeoutMillis) throws Exception {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        idle();
    }

    private MainScreenActivity startMain() throws Exception {
        ActivityController<MainScreenActivity> controller = Robolectric.buildActivity(MainScreenActivity.class).setup();
        MainScreenActivity activity = controller.get();
        // initScreen runs 500 ms after onCreate
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(700));
        return activity;
    }

    private int currentTab(MainScreenActivity activity) {
        return ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem();
    }

    private JsonArray serverJams() throws Exception {
        return post("haiku/list", new JsonObject()).getAsJsonObject("data").getAsJsonArray("list");
    }

    // ---- 4. jam lists ----

    @Test
    public void jamListShowsJamsAndLovesOne() throws Exception {
        Profile profile = signIn(true);
        JsonArray jams = serverJams();
        assertTrue(jams.size() > 0);
        // the topic of a seeded, finished jam
        Intent intent = new Intent(context, HaikuListActivity.class)
                .putExtra("type", HaikuListFragment.HaikuListType.CAMPAIGN_HAIKUS.toString())
                .putExtra("typeId", "5f00000000000000000000c5")
                .putExtra("fromScreen", HaikuListFragment.FromScreenType.DEFAULT);
        HaikuListActivity activity = Robolectric.buildActivity(HaikuListActivity.class, intent).setup().get();
        waitFor(() -> {
            RecyclerView list = activity.findViewById(R.id.haikuListRv);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 1;
        }, 10_000);
        HaikuListFragment fragment = (HaikuListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        Haiku first = null;
        for (Object item : fragment.getItems()) {
            if (item instanceof Haiku) {
                first = (Haiku) item;
                break;
            }
        }
        assertNotNull(first);
        final String id = first.getId();
        fragment.onHaikuLoveToggled(first, true);
        waitFor(() -> {
            try {
                JsonObject body = new JsonObject();
                body.addProperty("haikuId", id);
                JsonElement liked = post("haiku/like/list", body).get("data");
                return liked != null && liked.toString().contains(profile.getUserId());
            } catch (Exception e) {
                return false;
            }
        }, 10_000);
    }

    // ---- 6. search ----

    @Test
    public void searchFindsJammers() throws Exception {
        signIn(true);
        MainScreenActivity activity = startMain();
        SearchDialogFragment search = SearchDialogFragment.Companion.newInstanceForTap(true);
        activity.showDialogFragment(search, "search");
        idle();
        androidx.appcompat.widget.SearchView view = search.getView().findViewById(R.id.search_sv);
        view.setQuery("mira", false);
        waitFor(() -> {
            RecyclerView list = search.getView().findViewById(R.id.vertical_list);
            return list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        }, 10_000);
        RecyclerView list = search.getView().findViewById(R.id.vertical_list);
        assertTrue(list.getAdapter().getItemCount() > 0);
    }

}
