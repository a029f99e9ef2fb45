package com.jalnorio.haikujam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;


/**
 * The main screen, reading, jam lists, search and notification jobs, each from the app's start
 * (MainScreenActivity, the launcher) against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest extends AppTestCase {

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

    // ---- 1. main screen: tabs, locked sheet, drawer, exit ----

    @Test
    public void tabsSwitchLockedTabsShowTheSheetAndBackAsksBeforeExit() throws Exception {
        signIn(false);
        MainScreenActivity locked = startMain();
        locked.findViewById(R.id.profileTab).performClick();
        idle();
        assertEquals(2, currentTab(locked));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertNotNull("the locked tab opens its sheet", sheet);
        assertEquals("Unlock Profile", ((TextView) sheet.findViewById(R.id.unlockTitle)).getText().toString());

        AppStorage.setBooleanPref("bottomBarUnlocked", true);
        MainScreenActivity activity = startMain();
        activity.findViewById(R.id.readingTab).performClick();
        idle();
        assertEquals(3, currentTab(activity));
        activity.findViewById(R.id.notificationTab).performClick();
        idle();
        assertEquals(4, currentTab(activity));
        activity.findViewById(R.id.jammingTab).performClick();
        idle();
        assertEquals(2, currentTab(activity));

        activity.findViewById(R.id.hamburger_icon).performClick();
        DrawerLayout drawer = activity.findViewById(R.id.drawer);
        // The drawer slides in as it is drawn; nothing draws here, so its scroller is run by hand.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerVisible(activity.findViewById(R.id.side_bar_drawer_container)));
        activity.findViewById(R.id.feedback).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        Intent web = shadowOf(activity).getNextStartedActivity();
        while (web != null && !WebViewActivity.class.getName().equals(web.getComponent().getClassName())) {
            web = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull("the drawer item opens its page", web);
        activity.onBackPressed();
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            drawer.computeScroll();
        }

        activity.onBackPressed();
        idle();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit instanceof AlertDialog);
        assertTrue(exit.isShowing());
    }

    // ---- 2. deep links and push routes ----

    @Test
    public void deepLinksOpenWhatTheyNameAndSignedOutLinksWait() throws Exception {
        Profile profile = signIn(true);
        MainScreenActivity activity = startMain();
        activity.handleDeeplink("profile", profile.getUserId());
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (next != null && !SingleProfileActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(next);

        Intent push = new Intent(context, MainScreenActivity.class).putExtra("typePushNotification", 44)
                .putExtra("jarId", "jar1");
        // A push tapped while the app runs arrives as a new intent.
        ActivityController<MainScreenActivity> controller = Robolectric.buildActivity(MainScreenActivity.class).setup();
        MainScreenActivity pushed = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(700));
        controller.newIntent(push);
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent started;
            while ((started = shadowOf(pushed).getNextStartedActivity()) != null) {
                if (HaikuListActivity.class.getName().equals(started.getComponent().getClassName())) {
                    found[0] = started;
                }
            }
            return found[0] != null;
        }, 5_000);
        Intent list = found[0];
        assertNotNull(list);
        assertEquals(HaikuListFragment.HaikuListType.JAR_HAIKUS.toString(), list.getStringExtra("type"));

        AppStorage.clearUserData();
        JSONObject params = new JSONObject().put("+clicked_branch_link", true).put("linkType", "jam")
                .put("linkParameter", "h42");
        java.lang.reflect.Method branch = MainScreenActivity.class.getDeclaredMethod("handleBranchParams", JSONObject.class);
        branch.setAccessible(true);
        branch.invoke(pushed, params);
        assertEquals("jam", AppStorage.getStringPref("linkTypeDeferedDeeplink", ""));
        assertEquals("h42", AppStorage.getStringPref("linkParameterDeferedDeeplink", ""));
    }

    // ---- 3. reading tab ----

    @Test
    public void readingTabShowsTheFeedFromTheServer() throws Exception {
        signIn(true);
        MainScreenActivity activity = startMain();
        activity.findViewById(R.id.readingTab).performClick();
        waitFor(() -> {
            RecyclerView list = activity.findViewById(R.id.haikuListRv);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 1;
        }, 10_000);
        RecyclerView list = activity.findViewById(R.id.haikuListRv);
        assertNotNull(list);
        assertTrue("jams arrived", list.getAdapter().getItemCount() > 1);
    }

    // ---- 5. single jam ----

    @Test
    public void singleJamLoadsItsCard() throws Exception {
        Profile me = signIn(true);
        String id = serverJams().get(0).getAsJsonObject().get("_id").getAsString();
        Intent intent = new Intent(context, HaikuOverLayActivity.class).putExtra("haikuId", id);
        HaikuOverLayActivity activity = Robolectric.buildActivity(HaikuOverLayActivity.class, intent).setup().get();
        waitFor(() -> {
            ViewPager pager = activity.findViewById(R.id.viewPagerVp);
            return pager != null && pager.getAdapter() != null;
        }, 10_000);
        ViewPager pager = activity.findViewById(R.id.viewPagerVp);
        assertNotNull(pager.getAdapter());
        assertEquals(3, pager.getAdapter().getCount());

        activity.findViewById(R.id.haikuActionLoveIv).performClick();
        boolean[] loved = {false};
        waitFor(() -> {
            try {
                JsonObject body = new JsonObject();
                body.addProperty("haikuId", id);
                JsonElement likers = post("haiku/like/list", body).get("data");
                loved[0] = likers != null && likers.toString().contains(me.getUserId());
            } catch (Exception e) {
                loved[0] = false;
            }
            return loved[0];
        }, 10_000);
        assertTrue("the love reached the server", loved[0]);
    }

    // ---- 7. online users sheet ----

    @Test
    public void onlineUsersSheetShowsTheCount() throws Exception {
        signIn(true);
        MainScreenActivity activity = startMain();
        waitFor(() -> {
            TextView count = activity.findViewById(R.id.all_users_tv);
            return count != null && count.getText().toString().endsWith("in world");
        }, 10_000);
        TextView count = activity.findViewById(R.id.all_users_tv);
        assertNotNull(count);
        assertTrue(count.getText().toString().endsWith("in world"));
        JsonObject open = new JsonObject();
        open.addProperty("showTopShopSheet", true);
        EventBus.getDefault().post(open);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        assertEquals(0f, activity.findViewById(R.id.top_sheet).getTranslationY(), 0.5f);
    }

    // ---- 8. notifications tab ----

    @Test
    public void notificationsTabLoadsTheList() throws Exception {
        // another jammer adds this user as a friend, which the server turns into a notification
        JsonObject other = new JsonObject();
        other.addProperty("login", "friend" + System.nanoTime() + "@example.org");
        other.addProperty("password", "secret123");
        String otherToken = post("user/register", other).getAsJsonObject("data").get("token").getAsString();
        Profile profile = signIn(true);
        String myToken = token;
        token = otherToken;
        JsonObject add = new JsonObject();
        add.addProperty("userId", profile.getUserId());
        post("user/favourite/add", add);
        token = myToken;

        MainScreenActivity activity = startMain();
        activity.findViewById(R.id.notificationTab).performClick();
        waitFor(() -> {
            RecyclerView news = activity.findViewById(R.id.newsListRv);
            return news != null && news.getAdapter() != null && news.getAdapter().getItemCount() > 0;
        }, 10_000);
        RecyclerView news = activity.findViewById(R.id.newsListRv);
        assertNotNull(news);
        assertTrue("the friend notification is listed", news.getAdapter().getItemCount() > 0);
    }

    // ---- 9. in-app web page ----

    @Test
    public void webPageOpensInTheBrowserOnRequest() throws Exception {
        signIn(true);
        Intent intent = new Intent(context, WebViewActivity.class).putExtra("url", "https://www.example.com/page");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        View open = activity.findViewById(R.id.openInChromeTextView);
        open.performClick();
        idle();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertNotNull(browser);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.example.com/page", browser.getDataString());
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
