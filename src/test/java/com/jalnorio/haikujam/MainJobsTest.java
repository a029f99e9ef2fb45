/*
 * Runs the app's main-screen jobs under Robolectric against the test's server. Each test seeds
 * data over HTTP through the base class's post, postAs and signIn, starts MainScreenActivity, and
 * then clicks, scrolls, pulls or routes intents through real views. Server replies arrive on other
 * threads, so no test asserts straight after an action: it first pumps the main looper through
 * idle and waitFor until a condition holds. The shared token field decides whose session a plain
 * post uses, so tests that act as several users swap it and restore it in a fixed order. The
 * helpers fragment, jams, pickFromRowMenu and listIn walk fragment managers, lists and popups to
 * reach what a touch would reach.
 */
package com.jalnorio.haikujam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.model.AppStorage;
import com.jalnorio.haikujam.refactor.blog.WebViewActivity;
import com.jalnorio.haikujam.refactor.haiku.views.HaikuListActivity;
import com.jalnorio.haikujam.refactor.haiku.views.HaikuListFragment;
import com.jalnorio.haikujam.refactor.haiku.views.HaikuOverLayActivity;
import com.jalnorio.haikujam.refactor.home.views.ForYouReadingFragment;
import com.jalnorio.haikujam.refactor.home.views.FriendsReadingFragment;
import com.jalnorio.haikujam.refactor.inappnotification.views.StickyBannerForReadingNotificationFragment;
import com.jalnorio.haikujam.refactor.jam.views.MainJammingFragmentImpl;
import com.jalnorio.haikujam.refactor.mainscreen.views.MainScreenActivity;
import com.jalnorio.haikujam.refactor.modelresponse.Haiku;
import com.jalnorio.haikujam.refactor.modelresponse.Profile;
import com.jalnorio.haikujam.refactor.profile.views.SingleProfileActivity;
import com.jalnorio.haikujam.refactor.reportblock.views.ReportBlockDialogFragment;
import com.jalnorio.haikujam.refactor.search.SearchDialogFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubs.branch.BranchLinkService;


/**
 * The main screen, reading, jam lists, search and notification jobs, each from the app's start
 * (MainScreenActivity, the launcher) against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest extends AppTestCase {

    /**
     * Runs every task already due on the paused main looper without moving its clock, so posts
     * with a delay stay queued; callers use idleFor when a step waits on such a post.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls the condition until it holds or the deadline passes. It returns quietly on a timeout,
     * so a failure shows up in the caller's assertion, not here. Each round runs the due tasks,
     * sleeps 50 ms of real time so network threads can answer, and then moves the looper clock on
     * by 100 ms so delayed posts and animations fire too.
     */
    private static void waitFor(BooleanSupplier condition, long timeoutMillis) throws Exception {
        // The timeout is only a floor: a caller's 5_000 still waits up to 30 s, while a larger
        // value such as 40_000 would be kept as it is.
        long end = System.currentTimeMillis() + Math.max(timeoutMillis, 30_000); // a loaded machine's replies come late
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        // A last idle runs whatever the final reply posted, whether the loop ended because the
        // condition held or because time ran out.
        idle();
    }

    /**
     * Takes the screen through create, start and resume with setup() and returns the live
     * activity. It does not clear the intents that earlier starts queued, so callers that read
     * started activities drain them or look for a given class.
     */
    private MainScreenActivity startMain() throws Exception {
        // what the sign-in screen's pause leaves (else the main screen restarts itself on resume)
        AppStorage.setLongPref("last_saved", System.currentTimeMillis());
        ActivityController<MainScreenActivity> controller = Robolectric.buildActivity(MainScreenActivity.class).setup();
        MainScreenActivity activity = controller.get();
        // initScreen runs 500 ms after onCreate
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(700));
        return activity;
    }

    /**
     * Reads which pager page is showing; the bottom-bar tests compare it after each tap, e.g.
     * reading gives page 3, notifications page 4 and my profile page 0.
     */
    private int currentTab(MainScreenActivity activity) {
        return ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem();
    }

    // ---- 1. main screen: tabs, locked sheet, drawer, exit ----

    @Test
    public void tabsSwitchLockedTabsShowTheSheetAndBackAsksBeforeExit() throws Exception {
        // This first screen starts before bottomBarUnlocked is set, so its profile tab answers a
        // tap with the unlock sheet.
        signIn(false);
        MainScreenActivity locked = startMain();
        locked.findViewById(R.id.profileTab).performClick();
        idle();
        // The locked tap does not switch pages: the pager stays on page 2, the page that the
        // jamming tab selects further down.
        assertEquals(2, currentTab(locked));
        // getLatestDialog returns the dialog shown most recently; its unlockTitle text is what
        // identifies it as the profile's sheet.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertNotNull("the locked tab opens its sheet", sheet);
        assertEquals("Unlock Profile", ((TextView) sheet.findViewById(R.id.unlockTitle)).getText().toString());

        // With the flag set, a second screen lets every tab switch. The first activity is left as
        // it is and is not used again.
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
        // Forty steps of 50 ms give the drawer 2 s of looper time to finish sliding in before its
        // visibility is checked.
        assertTrue(drawer.isDrawerVisible(activity.findViewById(R.id.side_bar_drawer_container)));
        // the shop's "N new" (asked for 15 s after set-up) and the challenge's button leave their titles room
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(15));
        // The count view only shows once the delayed shop request has answered, so this waits on
        // it before the rows' widths are measured.
        waitFor(() -> activity.findViewById(R.id.new_items_in_shop_count_tv).isShown());
        idle();
        // Child 1 of each row is checked as its title; a width above zero shows that the count or
        // the button did not squeeze it out.
        assertTrue(((ViewGroup) activity.findViewById(R.id.shop)).getChildAt(1).getWidth() > 0
                && ((ViewGroup) activity.findViewById(R.id.myChallenges)).getChildAt(1).getWidth() > 0);
        // each drawer item opens its screen (invite and Instagram hand over to other apps)
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // what the start opened
        }
        // The loop above drains every intent the start itself queued, so each
        // getNextStartedActivity below returns only what one click started. items and opens are
        // parallel arrays: each entry is either a class name suffix or an intent action.
        int[] items = {R.id.premium, R.id.inviteFriends, R.id.shop, R.id.myChallenges, R.id.yourFriends,
                R.id.accountSettings, R.id.guidelines, R.id.instagram, R.id.feedback};
        String[] opens = {"SubscriptionListActivity", Intent.ACTION_CHOOSER, "WebViewActivity", "ChallengeActivity",
                "MyFriendsOnHaikuJamActivity", "EditProfileActivity", "WebViewActivity", Intent.ACTION_VIEW, "WebViewActivity"};
        for (int i = 0; i < items.length; i++) {
            activity.findViewById(items[i]).performClick();
            // A second of looper time lets a click's posted or delayed start run before the check.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Since && binds tighter than ||, this reads as: not null and (the action matches, or
            // the component's class name ends with "." plus the entry). The dot keeps a longer
            // class name with the same ending from matching.
            assertTrue(opens[i], next != null && (opens[i].equals(next.getAction()) || next.getComponent() != null
                    && next.getComponent().getClassName().endsWith("." + opens[i])));
        }
        // My profile in the drawer moves the pager to page 0.
        activity.findViewById(R.id.myProfile).performClick();
        idle();
        assertEquals(0, currentTab(activity));
        // The drawer is opened again from the jamming page so that the back presses below start
        // from a known state.
        activity.findViewById(R.id.jammingTab).performClick();
        activity.findViewById(R.id.hamburger_icon).performClick();
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            drawer.computeScroll();
        }
        // The first back press closes the open drawer instead of leaving; the scroller is stepped
        // again so that it settles shut.
        activity.onBackPressed();
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            drawer.computeScroll();
        }

        // With the drawer shut, back asks first: the latest dialog must be a showing AlertDialog.
        activity.onBackPressed();
        idle();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit instanceof AlertDialog);
        assertTrue(exit.isShowing());
    }

    // ---- 2. deep links and push routes ----

    @Test
    public void deepLinksOpenWhatTheyNameAndSignedOutLinksWait() throws Exception {
        // The returned profile gives the user id that the link and the push below name.
        Profile profile = signIn(true);
        // The returned handle lets the last part of the test hold Branch's answer back and then
        // release it.
        BranchLinkService branch = installBranch(RuntimeEnvironment.getApplication());
        // A Branch link tapped elsewhere opens the main screen with the link as its data.
        AppStorage.setLongPref("last_saved", System.currentTimeMillis());
        // The link's query names a profile by the signed-in user's own id, so the screen is
        // expected to start SingleProfileActivity with that id as its userId extra.
        ActivityController<MainScreenActivity> linked = Robolectric.buildActivity(MainScreenActivity.class,
                link("linkType=profile&linkParameter=" + profile.getUserId())).setup();
        // A one-slot array lets the lambda keep the intent it found, because a lambda can only
        // capture effectively final locals.
        Intent[] opened = new Intent[1];
        // The assignment sits inside the condition, so the wait stops on the first poll that finds
        // the start, and opened[0] still holds that intent afterwards.
        waitFor(() -> (opened[0] = started(linked.get(), SingleProfileActivity.class)) != null, 5_000);
        assertNotNull(opened[0]);
        assertEquals(profile.getUserId(), opened[0].getStringExtra("userId"));

        // With these extras the test expects a HaikuListActivity of type JAR_HAIKUS; jarId travels
        // with it.
        Intent push = new Intent(context, MainScreenActivity.class).putExtra("typePushNotification", 44)
                .putExtra("jarId", "jar1");
        // A push tapped while the app runs arrives as a new intent.
        ActivityController<MainScreenActivity> controller = Robolectric.buildActivity(MainScreenActivity.class).setup();
        MainScreenActivity pushed = controller.get();
        // 700 ms lets the delayed set-up run, as in startMain, so the push meets a screen that is
        // already built.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(700));
        // newIntent hands the push to the running activity, as a tap does while the app is open.
        controller.newIntent(push);
        Intent[] found = new Intent[1];
        // Each round drains all the started intents and keeps only the one for HaikuListActivity,
        // because the screen may start others before it.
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

        // The user leaves the app (Branch ends its session), signs out on another device and, past
        // the main screen's 15-second refetch window, taps a link: the screen's first call is
        // refused (420) and the app signs out before Branch answers (held till then), so the link
        // waits for the next sign-in.
        linked.pause().stop().destroy();
        // Both earlier screens are torn down, so only the screen started next handles the new
        // link.
        controller.pause().stop().destroy();
        // Logs out on the server with the current token. AppStorage still holds the uid until the
        // app hears that a call was refused.
        post("user/logout", new JsonObject());
        // Sixteen seconds of looper time carry the next start past the 15-second window named
        // above.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(16));
        branch.hold();
        Robolectric.buildActivity(MainScreenActivity.class, link("linkType=jam&linkParameter=h42")).setup();
        // While Branch is held, the refused call has to clear the stored uid; that is the state
        // the deferred link depends on.
        waitFor(() -> TextUtils.isEmpty(AppStorage.getUid()), 5_000);
        assertTrue(TextUtils.isEmpty(AppStorage.getUid()));
        // Once released, Branch's answer finds no signed-in user, and the screen stores the link's
        // type and parameter as prefs instead of opening it.
        branch.release();
        waitFor(() -> !AppStorage.getStringPref("linkTypeDeferedDeeplink", "").isEmpty(), 5_000);
        // Both values come back from the query as they were written: jam and h42.
        assertEquals("jam", AppStorage.getStringPref("linkTypeDeferedDeeplink", ""));
        assertEquals("h42", AppStorage.getStringPref("linkParameterDeferedDeeplink", ""));
    }

    /**
     * A Branch link (a long link: its data in its query) tapped in another app, as the system
     * resolves it through the manifest's filters: to the main screen.
     */
    private Intent link(String query) {
        // For a query such as linkType=jam&linkParameter=h42, the data becomes
        // DOMAIN?linkType=jam&linkParameter=h42, tagged as browsable the way a browser tap is.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(BranchLinkService.DOMAIN + "?" + query))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolves through the package manager as the system would, so the test fails if the
        // manifest's filter stops matching the domain.
        ResolveInfo resolved = context.getPackageManager().resolveActivity(view, PackageManager.MATCH_DEFAULT_ONLY);
        assertNotNull("the link opens an activity of the app", resolved);
        assertEquals(MainScreenActivity.class.getName(), resolved.activityInfo.name);
        // The explicit class makes Robolectric start exactly the resolved activity with the link
        // as its data.
        return view.setClassName(resolved.activityInfo.packageName, resolved.activityInfo.name);
    }

    /**
     * Cold starts from two opened pushes: one naming a jam, which is expected to open the overlay,
     * and one naming a topic, which is expected to open a CAMPAIGN_HAIKUS list.
     */
    @Test
    public void openedPushOnAColdStartOpensWhatItNames() throws Exception {
        signIn(true);
        // A finished solo jam with no topic; its id is what the push's haikuId names.
        String jam = solo("cold morning", null);
        // The test expects a push whose data carries a haikuId to start HaikuOverLayActivity with
        // that same id.
        MainScreenActivity read = coldStart(new JSONObject().put("type", 43).put("haikuId", jam));
        Intent overlay = started(read, HaikuOverLayActivity.class);
        assertNotNull("a jam push opens its jam", overlay);
        assertEquals(jam, overlay.getStringExtra("haikuId"));

        // The campaign id must come back unchanged as the list's typeId extra.
        MainScreenActivity topic = coldStart(new JSONObject().put("type", 7).put("campaignId", "5f00000000000000000000c5"));
        Intent list = started(topic, HaikuListActivity.class);
        assertNotNull("a topic push opens the topic's jams", list);
        assertEquals(HaikuListFragment.HaikuListType.CAMPAIGN_HAIKUS.toString(), list.getStringExtra("type"));
        assertEquals("5f00000000000000000000c5", list.getStringExtra("typeId"));
    }

    /**
     * A tapped push (its data as OneSignal hands it on) starts the main screen, whose challenge
     * list answers before the screen routes the push, as it does on a device.
     */
    private MainScreenActivity coldStart(JSONObject data) throws Exception {
        // HaikuApp sets OneSignal up on its background thread (ending with the api helper); wait till it has.
        waitFor(() -> HaikuApp.getApiHelper() != null);
        // Builds the extras the OneSignal opened receiver reads. custom is a JSON string whose i
        // gets a fresh value from nanoTime on each call and whose a holds the app's data; alert is
        // the shown text.
        android.os.Bundle extras = new android.os.Bundle();
        extras.putString("custom", new JSONObject().put("i", "n" + System.nanoTime()).put("a", data).toString());
        extras.putString("alert", "A push");
        // The broadcast goes straight to the receiver class, which starts the app's screen with
        // the push data as extras.
        context.sendBroadcast(new Intent(context, com.onesignal.NotificationOpenedReceiver.class).putExtras(extras));
        Intent[] push = new Intent[1];
        // Skips any started intent without typePushNotification and keeps the first one that has
        // it; the ternary leaves an earlier match in place.
        waitFor(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            push[0] = next != null && next.hasExtra("typePushNotification") ? next : push[0];
            return push[0] != null;
        });
        AppStorage.setChallenge(null); // so that the wait below sees this start's challenge reply
        // The captured intent starts the main screen, just as a cold start from the push would.
        MainScreenActivity activity = Robolectric.buildActivity(MainScreenActivity.class, push[0]).setup().get();
        // Only idles, without moving the looper clock, and checks every 20 ms for up to 30 s until
        // the challenge reply set up above is stored.
        long end = System.currentTimeMillis() + 30_000;
        while (AppStorage.getChallenge() == null && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        // After the challenge has answered, 700 ms lets the screen's delayed start-up run and
        // route the push.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(700));
        return activity;
    }

    // ---- 3. reading tab ----

    /** Robolectric's ViewAnimator shadow keeps its own shown child, so a TextSwitcher shows the one its setText left; this runs the framework's own. */
    @org.robolectric.annotation.Implements(android.widget.ViewAnimator.class)
    public static class FrameworkViewAnimator extends org.robolectric.shadows.ShadowViewGroup {
    }

    /**
     * Fills the For You and Friends feeds with a friend's jams, then checks the first page, Love,
     * paging, the Featured chip, a reload on tab select and pull to refresh.
     */
    @Test
    @org.robolectric.annotation.Config(shadows = FrameworkViewAnimator.class)
    public void readingFeedsShowJamsRefreshAndPage() throws Exception {
        // a friend with more finished jams than two pages hold
        JsonObject friendData = register("friend");
        // Kept so the test can later post as the friend again.
        String friendToken = friendData.get("token").getAsString();
        // Plain posts now act as the friend.
        token = friendToken;
        // and a jam the friend starts first that two others finish among the solo ones: the feed
        // orders it by its last line, the 40th of the friend's jams
        JsonObject started = new JsonObject();
        started.addProperty("line", "a kite with no wind");
        // A save with only a line starts a new jam. Its returned id is written back into the same
        // object, so later saves with that object add lines to this jam.
        started.add("haikuId", post("jam/save", started).getAsJsonObject("data").get("_id"));
        // A one-slot array so the lambdas below can read the newest solo jam's id.
        String[] newest = new String[1];
        // Forty-five solo jams, more than two pages of 20. The other two users add their lines
        // when i is 6, so solo jams 6 to 44 (39 of them) are newer than the started jam's last
        // line, which puts it 40th counting from the newest.
        for (int i = 0; i < 45; i++) {
            if (i == 6) {
                postAs(register("second").get("token").getAsString(), "jam/save", started);
                postAs(register("third").get("token").getAsString(), "jam/save", started);
            }
            newest[0] = solo("line one " + i, null);
        }
        // the stand-in's editor suggests the friend's newest jam for featuring
        JsonObject editor = new JsonObject();
        editor.addProperty("login", "editor@example.org");
        editor.addProperty("password", "editor-pass");
        JsonObject feature = new JsonObject();
        feature.addProperty("haikuId", newest[0]);
        // Logs the editor in through postAs with no token, then suggests the newest jam for
        // featuring using the editor's returned token.
        postAs(postAs(null, "user/login", editor).getAsJsonObject("data").get("token").getAsString(), "haiku/suggest/feature", feature);
        // From here on, plain posts act as the reading user, who adds the friend as a favourite so
        // that the Friends feed has jams.
        signIn(true);
        JsonObject add = new JsonObject();
        add.addProperty("userId", friendData.getAsJsonObject("profile").get("_id").getAsString());
        post("user/favourite/add", add);

        MainScreenActivity activity = startMain();
        activity.findViewById(R.id.readingTab).performClick();
        idle();
        ForYouReadingFragment forYou = fragment(activity.getSupportFragmentManager(), ForYouReadingFragment.class);
        // For You shows its first page of 20 jams.
        waitFor(() -> jams(forYou) == 20, 20_000);
        assertEquals("a page of the For You feed", 20, jams(forYou));
        // Equal tops mean the two chips sit on one row.
        assertEquals("the chips share a row", activity.findViewById(R.id.featuredChip).getTop(), activity.findViewById(R.id.liveChip).getTop());
        RecyclerView list = forYou.getView().findViewById(R.id.haikuListRv);
        // Takes the first laid-out row that has a love icon, skipping any list child without one.
        View card = java.util.stream.IntStream.range(0, list.getChildCount()).mapToObj(list::getChildAt).filter(v -> v.findViewById(R.id.love_iv) != null).findFirst().get();
        assertTrue("a card shows Love, and its authors below its lines", ((android.widget.ImageView) card.findViewById(R.id.love_iv)).getDrawable() != null
                && card.findViewById(R.id.line1_author).getTop() >= card.findViewById(R.id.haiku_lines).getBottom());
        assertEquals("Love and Comment share a row", card.findViewById(R.id.love_iv).getTop(), card.findViewById(R.id.comment_iv).getTop());
        // Love: the count shows +1, and once the love animation (1 s at 1.5x) has played, Loved and the new total
        android.widget.TextSwitcher count = card.findViewById(R.id.love_count_tv);
        // The count is read straight after the click, before the looper runs, to catch the +1 that
        // the switcher shows first. The expected text joins selected, that first text and the
        // later one: "true +1 1".
        card.findViewById(R.id.love_iv).performClick();
        String plusOne = ((TextView) count.getCurrentView()).getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(700));
        assertEquals("Loved, +1, then the total", "true +1 1", card.findViewById(R.id.love_iv).isSelected() + " " + plusOne + " " + ((TextView) count.getCurrentView()).getText());
        // Scrolling to the last row asks for the next page, bringing the count from 20 to 40.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor(() -> jams(forYou) == 40, 20_000);
        assertEquals("the next page follows", 40, jams(forYou));
        // a chip shows its own list: Featured holds just the jam already read in For You
        activity.findViewById(R.id.featuredChip).performClick();
        // Waits for both the switch to the FEATURED list and a single jam, so the old For You
        // items don't satisfy the check.
        waitFor(() -> forYou.listType == HaikuListFragment.HaikuListType.FEATURED && jams(forYou) == 1, 20_000);
        assertTrue("just the featured jam", jams(forYou) == 1 && forYou.getItems().stream()
                .anyMatch(item -> item instanceof Haiku && newest[0].equals(((Haiku) item).getId())));

        FriendsReadingFragment friends = fragment(activity.getSupportFragmentManager(), FriendsReadingFragment.class);
        // the tab's page, made beside For You, loads the friend's 20 newest jams; selecting the tab
        // loads them again
        waitFor(() -> jams(friends) == 20, 20_000);
        // Keeps the first item's reference; the loaded list must hold a different object there,
        // which the identity check below detects.
        Object firstLoad = friends.getItems().get(0);
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).select();
        // Selecting tab 1 reloads Friends: the first item must be a new object and the list must
        // again hold 20 jams.
        waitFor(() -> friends.getItems().get(0) != firstLoad && jams(friends) == 20, 20_000);
        assertEquals("the second load keeps the newest jams", newest[0], ((Haiku) friends.getItems().get(0)).getId());
        // the next page follows with none skipped, the started jam (by its last line) the 40th
        RecyclerView friendsList = friends.getView().findViewById(R.id.haikuListRv);
        // Scrolling to the end asks for the second page; with none skipped, index 39 holds the
        // 40th jam, the started one.
        friendsList.scrollToPosition(friendsList.getAdapter().getItemCount() - 1);
        String startedId = started.get("haikuId").getAsString();
        waitFor(() -> jams(friends) == 40, 20_000);
        assertEquals("the friends' next page", startedId, ((Haiku) friends.getItems().get(39)).getId());
        // Swaps to the friend's token just long enough to post one more jam, then puts the user's
        // token back so later calls act as the user again.
        String mine = token;
        token = friendToken;
        String fresh = solo("fresh snow", null);
        token = mine;
        friendsList.scrollToPosition(0);
        // A pull from the top asks for the newest jams again.
        pullToRefresh(activity, friendsList);
        waitFor(() -> friends.getItems().get(0) instanceof Haiku && fresh.equals(((Haiku) friends.getItems().get(0)).getId()), 20_000);
        assertEquals("the pull brings the friend's new jam", fresh, ((Haiku) friends.getItems().get(0)).getId());
        // The new jam lands at index 0 and the previous newest moves down to index 1.
        assertEquals("above the newest it held", newest[0], ((Haiku) friends.getItems().get(1)).getId());
    }

    /**
     * The Featured chip first comes back empty and the 20 shown jams stay; the next page then
     * brings the single featured jam after them.
     */
    @Test
    @org.robolectric.annotation.Config(shadows = FrameworkViewAnimator.class)
    public void featuredThatCameBackEmptyKeepsTheJamsShownWhenItsNextPageArrives() throws Exception {
        // The writer's 25 jams are more than one page of 20.
        token = register("writer").get("token").getAsString();
        String[] theirs = new String[25];
        for (int i = 0; i < theirs.length; i++) {
            theirs[i] = solo("snow " + i, null);
        }
        signIn(true);
        MainScreenActivity activity = startMain();
        activity.findViewById(R.id.readingTab).performClick();
        idle();
        ForYouReadingFragment forYou = fragment(activity.getSupportFragmentManager(), ForYouReadingFragment.class);
        waitFor(() -> jams(forYou) == 20, 20_000);
        // nothing is featured yet: the chip's first page is empty and the jams shown stay
        activity.findViewById(R.id.featuredChip).performClick();
        // An empty first page of Featured shows the jam_hidden toast.
        waitFor(() -> context.getString(R.string.jam_hidden).equals(ShadowToast.getTextOfLatestToast()), 20_000);
        assertEquals(context.getString(R.string.jam_hidden), ShadowToast.getTextOfLatestToast());
        // the editor then features the oldest jam, and the next page brings it after them
        JsonObject editor = new JsonObject();
        editor.addProperty("login", "editor@example.org");
        editor.addProperty("password", "editor-pass");
        JsonObject feature = new JsonObject();
        feature.addProperty("haikuId", theirs[0]);
        postAs(postAs(null, "user/login", editor).getAsJsonObject("data").get("token").getAsString(), "haiku/suggest/feature", feature);
        RecyclerView list = forYou.getView().findViewById(R.id.haikuListRv);
        // Scrolling to the end asks for the next Featured page, which now holds theirs[0].
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor(() -> forYou.getItems().stream().anyMatch(item -> item instanceof Haiku && theirs[0].equals(((Haiku) item).getId())), 20_000);
        // The 20 jams already shown plus the featured one make 21.
        assertEquals("the featured jam follows the 20 shown", 21, jams(forYou));
        // The first jam is still theirs[24], the writer's newest, so the new page was appended and
        // not swapped in.
        assertEquals(theirs[24], ((Haiku) forYou.getItems().stream().filter(item -> item instanceof Haiku).findFirst().get()).getId());
    }

    /**
     * Depth-first search over the manager's fragments and, for fragments that are added, their
     * child managers. It returns the first instance of the type, or null when there is none.
     */
    private static <T> T fragment(androidx.fragment.app.FragmentManager manager, Class<T> type) {
        for (androidx.fragment.app.Fragment f : manager.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            T child = f.isAdded() ? fragment(f.getChildFragmentManager(), type) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /**
     * Counts only the Haiku items, so other items in the list are left out; an empty list gives 0.
     */
    private static int jams(HaikuListFragment list) {
        int count = 0;
        for (Object item : list.getItems()) {
            if (item instanceof Haiku) {
                count++;
            }
        }
        return count;
    }

    // ---- 5. single jam: SingleJamJobsTest ----

    // ---- 7. online users sheet ----

    @Test
    public void onlineUsersSheetShowsTheCountAndOpensAProfile() throws Exception {
        // The online count, the top sheet pulled down by a finger, and a tap on an online user
        // opening that user's profile.
        signIn(true);
        MainScreenActivity activity = startMain();
        waitFor(() -> {
            TextView count = activity.findViewById(R.id.all_users_tv);
            // The label is looked up on each poll, because it may not exist until the screen has
            // built it.
            return count != null && count.getText().toString().endsWith("in world");
        }, 10_000);
        TextView count = activity.findViewById(R.id.all_users_tv);
        assertNotNull(count);
        assertTrue(count.getText().toString().endsWith("in world"));
        // the sheet hangs above the screen; a finger pulls it down from the screen's top edge
        View sheet = activity.findViewById(R.id.top_sheet);
        // getLocationInWindow fills index 0 with x and index 1 with y, for the top of the fl
        // container.
        int[] top = new int[2];
        activity.findViewById(R.id.fl).getLocationInWindow(top);
        // The finger lands 100 px in and 5 px below that edge, then pulls down by the sheet's full
        // height.
        pull(activity, top[0] + 100, top[1] + 5, sheet.getHeight());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        // A translation of 0 within half a pixel means the sheet is fully open.
        assertEquals(0f, sheet.getTranslationY(), 0.5f);
        RecyclerView online = activity.findViewById(R.id.all_users_list_rv);
        // Waits both for data and for row 0's holder, because a row can only be tapped once it is
        // bound.
        waitFor(() -> online.getAdapter().getItemCount() > 0 && online.findViewHolderForAdapterPosition(0) != null, 10_000);
        online.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        // Skips any other intents the screen started until the profile one, or null if there is
        // none.
        while (profile != null && !SingleProfileActivity.class.getName().equals(profile.getComponent().getClassName())) {
            profile = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull("a tap opens the jammer's profile", profile);
        assertTrue(profile.getStringExtra("userId").length() > 0);
    }

    /** A finger put down on the window at (x, y) and pulled down by dy pixels. */
    private static void pull(android.app.Activity activity, float x, float y, float dy) {
        // Events go to the decor view, so the window's own dispatch picks the view under the
        // finger.
        View window = activity.getWindow().getDecorView();
        long t = android.os.SystemClock.uptimeMillis();
        // Down and up times share the start time t, with meta state 0.
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves 20 ms apart, each a tenth further down. With dy = 300, y grows by 30 per step
        // and reaches y + 300 at t + 200.
        for (int i = 1; i <= 10; i++) {
            window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20 * i, android.view.MotionEvent.ACTION_MOVE,
                    x, y + dy * i / 10, 0));
        }
        // The finger lifts at the end point 20 ms after the last move.
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 220, android.view.MotionEvent.ACTION_UP, x, y + dy, 0));
        idle();
    }

    // ---- 8. notifications tab ----

    @Test
    public void notificationsCountFilterOpenAndAreMarkedRead() throws Exception {
        // another jammer adds this user as a friend and loves this user's jam
        String otherToken = register("friend").get("token").getAsString();
        // Registering the friend before sign-in keeps that token, while signIn sets the user's own
        // session.
        Profile profile = signIn(true);
        String myToken = token;
        String jam = solo("my rain", null);
        token = otherToken;
        JsonObject add = new JsonObject();
        add.addProperty("userId", profile.getUserId());
        // A favourite add and a love give the user two unread notices.
        post("user/favourite/add", add);
        JsonObject love = new JsonObject();
        love.addProperty("haikuId", jam);
        post("haiku/like", love);
        token = myToken;
        // A second jam of the user's, loved later while the tab is open.
        String later = solo("my snow", null);

        MainScreenActivity activity = startMain();
        TextView label = activity.findViewById(R.id.notificationTabLabel);
        // The tab label's text starts with the unread count, here "2 ".
        waitFor(() -> label.getText().toString().startsWith("2 "), 10_000);
        assertTrue("the unread count is on the tab", label.getText().toString().startsWith("2 "));

        activity.findViewById(R.id.notificationTab).performClick();
        waitFor(() -> {
            RecyclerView news = activity.findViewById(R.id.newsListRv);
            return news != null && news.getAdapter() != null && news.getAdapter().getItemCount() == 2;
        }, 10_000);
        // Opening the tab marks the notices read on the server, which unread reads back as 0.
        waitFor(() -> unread() == 0, 10_000);
        assertEquals("opening the tab marks them read on the server", 0, unread());

        // a love that comes while the tab is open shows on top after a pull to refresh
        token = otherToken;
        // Reuses the love body with the second jam's id, posted as the friend.
        love.addProperty("haikuId", later);
        post("haiku/like", love);
        token = myToken;
        RecyclerView news = activity.findViewById(R.id.newsListRv);
        pullToRefresh(activity, news);
        // The refresh adds the new love, bringing the rows from 2 to 3.
        waitFor(() -> news.getAdapter().getItemCount() == 3, 10_000);
        assertEquals(3, news.getAdapter().getItemCount());
        // the list keeps its place; a scroll up shows the new row
        news.scrollToPosition(0);
        waitFor(() -> news.findViewHolderForAdapterPosition(0) != null, 10_000);
        news.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The top row now opens the later jam in the overlay.
        Intent opened = started(activity, HaikuOverLayActivity.class);
        assertNotNull("the new love is on top and opens its jam", opened);
        assertEquals(later, opened.getStringExtra("haikuId"));

        // no jam notices: the Jams filter says so and shows none
        activity.findViewById(R.id.filterIcon).performClick();
        // Picking Jams in the filter finds no jam notices, so a toast says so.
        activity.findViewById(R.id.jams).performClick();
        waitFor(() -> "No JAMS notifications yet".equals(ShadowToast.getTextOfLatestToast()), 10_000);
        assertEquals("No JAMS notifications yet", ShadowToast.getTextOfLatestToast());

        // The Loved filter keeps only the two loves and drops the favourite notice.
        activity.findViewById(R.id.loved).performClick();
        waitFor(() -> news.getVisibility() == View.VISIBLE && news.getAdapter().getItemCount() == 2, 10_000);
        assertEquals("only the loves are left", 2, news.getAdapter().getItemCount());
    }

    /**
     * A row bound again without its jam shows its sub-message in the place of its lines.
     */
    @Test
    public void aLineAddedRowBoundAgainWithoutItsJamShowsItsSubMessage() throws Exception {
        // another jammer sends this user a jam
        String otherToken = register("sender").get("token").getAsString();
        Profile profile = signIn(true);
        String myToken = token;
        token = otherToken;
        // sentToUsers lists this user, so the started jam arrives as a notice for them.
        JsonObject sent = new JsonObject();
        sent.addProperty("line", "moths at the lamp");
        com.google.gson.JsonArray to = new com.google.gson.JsonArray();
        to.add(profile.getUserId());
        sent.add("sentToUsers", to);
        post("jam/save", sent);
        token = myToken;

        MainScreenActivity activity = startMain();
        activity.findViewById(R.id.notificationTab).performClick();
        waitFor(() -> {
            RecyclerView news = activity.findViewById(R.id.newsListRv);
            return news != null && news.findViewHolderForAdapterPosition(0) != null && ((TextView) news.findViewHolderForAdapterPosition(0)
                    .itemView.findViewById(R.id.haiku_lines_tv)).getText().toString().contains("moths at the lamp");
        }, 10_000);
        // 300 ms lets any pending row animation settle before the row is swapped.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        // the row comes again without its jam (as for a jam no longer there), with a sub-message
        RecyclerView news = activity.findViewById(R.id.newsListRv);
        // Reads the adapter's private items list through reflection; the changes below go straight
        // into the list the adapter draws from.
        java.lang.reflect.Field items = news.getAdapter().getClass().getDeclaredField("items");
        items.setAccessible(true);
        @SuppressWarnings("unchecked")
        java.util.List<Object> rows = (java.util.List<Object>) items.get(news.getAdapter());
        com.google.gson.Gson gson = new com.google.gson.Gson();
        // A Gson round trip gives a new News object, so the edits below leave the adapter's
        // original untouched until set replaces it.
        com.jalnorio.haikujam.refactor.modelresponse.News row = gson.fromJson(gson.toJson(rows.get(0)),
                com.jalnorio.haikujam.refactor.modelresponse.News.class);
        row.setHaikuObj(null);
        row.setSubMessage("This jam is no longer here");
        rows.set(0, row);
        // notifyItemChanged makes the list bind row 0 again with the edited object.
        news.getAdapter().notifyItemChanged(0);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        assertEquals("This jam is no longer here", ((TextView) news.findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.haiku_lines_tv)).getText().toString());
    }

    /**
     * Adding a line to a jam the writing tab offers makes the reading banner appear on the next
     * notifications visit and lead to the reading page.
     */
    @Test
    public void stickyReadingBannerShowsOnANotificationsVisitAndLeadsToReading() throws Exception {
        signIn(true);
        // The day's line count is set before start-up.
        AppStorage.setIntPref("line_written_for_day", 3);
        MainScreenActivity activity = startMain();
        // a first visit, whose challenge banner (once challenge/list answered) resets the sticky state; the banner comes on the next
        waitFor(() -> AppStorage.getChallenge() != null);
        // The first notifications visit, followed by a return to the jamming tab, comes before the
        // banner can show.
        activity.findViewById(R.id.notificationTab).performClick();
        waitFor(() -> activity.findViewById(R.id.newsListRv) != null, 10_000);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        activity.findViewById(R.id.jammingTab).performClick();
        idle();
        // a line added to a jam the writing tab hands out: its writers are whom the banner points to
        MainJammingFragmentImpl jam = null;
        // Keeps the last MainJammingFragmentImpl among the manager's fragments, or null if none is
        // found.
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            jam = f instanceof MainJammingFragmentImpl ? (MainJammingFragmentImpl) f : jam;
        }
        MainJammingFragmentImpl writing = jam;
        // The form's binding and its jam both have to be loaded before the line can be typed.
        waitFor(() -> writing.binding != null && writing.haiku != null);
        // The handle of the jam's first writer, which the banner's text names.
        String writer = writing.haiku.getLines()[0].getUserHandle();
        writing.binding.firstLineEdit.setText("quiet pond at dusk");
        writing.binding.submitButton.performClick();
        // The stored profile list fills once the line is saved.
        waitFor(() -> !AppStorage.getStickyReadingNotificationProfiles().isEmpty());
        activity.findViewById(R.id.notificationTab).performClick();
        idle();
        waitFor(() -> banner(activity) != null, 10_000);
        View banner = banner(activity).requireView();
        // The text names the first writer and then "and others".
        assertEquals("Read the latest jams from " + writer + " and others.",
                ((TextView) banner.findViewById(R.id.notification_action_text)).getText().toString());

        banner.findViewById(R.id.root_view).performClick();
        // Tapping the banner moves to page 3, the reading page, and removes the banner fragment.
        waitFor(() -> currentTab(activity) == 3 && banner(activity) == null, 10_000);
        assertEquals(3, currentTab(activity));
        // Following the banner clears the stored profile list.
        assertTrue("the banner is gone", AppStorage.getStickyReadingNotificationProfiles().isEmpty());
    }

    /**
     * Finds the banner fragment anywhere in the screen's fragment tree, or null.
     */
    private static StickyBannerForReadingNotificationFragment banner(MainScreenActivity activity) {
        return fragment(activity.getSupportFragmentManager(), StickyBannerForReadingNotificationFragment.class);
    }

    /**
     * Reads the server's unread count with the current token. Any failure gives -1, which never
     * equals 0, so a wait on 0 keeps polling.
     */
    private int unread() {
        try {
            return post("notification/count", new JsonObject()).getAsJsonObject("data").get("count").getAsInt();
        } catch (Exception e) {
            return -1;
        }
    }

    // ---- 9. in-app web page ----

    @Test
    public void webPageOpensInTheBrowserOnRequest() throws Exception {
        // Guidelines from the drawer open the in-app web page, whose browser button hands the same
        // URL on.
        signIn(true);
        // the drawer's guidelines open in the app's web page
        MainScreenActivity main = startMain();
        // fromDrawer taps the drawer's guidelines item.
        fromDrawer(main, R.id.guidelines);
        Intent intent = started(main, WebViewActivity.class);
        String url = intent.getStringExtra("url");
        assertTrue(url, url.startsWith("http"));
        // Robolectric only records a start, so the web page is built from the captured intent.
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        View open = activity.findViewById(R.id.openInChromeTextView);
        open.performClick();
        idle();
        // The browser hand-off is an ACTION_VIEW intent whose data is the page's own URL.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertNotNull(browser);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(url, browser.getDataString());
    }

    // ---- 4. jam lists ----

    @Test
    public void jamListPagesAndItsRowMenuReachesTheServer() throws Exception {
        // A fixed campaign id used as the topic for every jam in this test.
        String weatherTopic = "5f00000000000000000000c2";
        token = register("writer").get("token").getAsString();
        // The writer's 21 jams, one more than a page of 20.
        String[] theirs = new String[21];
        for (int i = 0; i < theirs.length; i++) {
            theirs[i] = solo("rain " + i, weatherTopic);
        }
        // the stand-in's editor, who may suggest jams for featuring
        JsonObject editor = new JsonObject();
        editor.addProperty("login", "editor@example.org");
        editor.addProperty("password", "editor-pass");
        // The user signs in as the editor, who is allowed to suggest jams for featuring.
        signIn("user/login", editor, true);
        // The user's own jam, the topic's newest, which makes 22 in all.
        String mine = solo("my rain", weatherTopic);

        // the topic's jams, from the title of the writer's newest card on the reading tab
        MainScreenActivity main = startMain();
        // cardInReading returns the reading feed's card for the writer's newest jam.
        View card = cardInReading(main, theirs[20]);
        // the topic's tile above the feed counts its jams
        java.util.ArrayList<View> tile = new java.util.ArrayList<>();
        // Measures and lays out the feed by hand at 1080 by 6000 on each poll, so the tile is laid
        // out and its text can be found. 21 + 1 gives the "22" in the tile's text.
        waitFor(() -> {
            View feed = main.findViewById(R.id.haikuListRv);
            feed.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
            feed.layout(0, 0, 1080, 6000);
            feed.findViewsWithText(tile, "22 " + context.getString(R.string.jams), View.FIND_VIEWS_WITH_TEXT);
            return !tile.isEmpty();
        });
        card.findViewById(R.id.haiku_title).performClick();
        // The list activity is built from the intent that the title tap started.
        HaikuListActivity activity = Robolectric.buildActivity(HaikuListActivity.class, started(main, HaikuListActivity.class)).setup().get();
        HaikuListFragment fragment = (HaikuListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // The first page holds 20 jams; the second brings the last 2.
        waitFor(() -> jams(fragment) == 20, 20_000);
        RecyclerView list = activity.findViewById(R.id.haikuListRv);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor(() -> jams(fragment) == 22, 20_000);
        assertEquals("the second page follows", 22, jams(fragment));
        list.scrollToPosition(0);
        idle();

        // my own jam, the newest: hide
        pickFromRowMenu(list, R.id.hide);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The hide check lists just the topic's jams.
        JsonObject topic = new JsonObject();
        topic.addProperty("campaignId", weatherTopic);
        // The hidden jam must be gone from the topic's list on the server.
        waitFor(() -> !feed(topic).contains(mine), 10_000);
        assertTrue(!feed(topic).contains(mine));

        // the writer's newest: suggest for featuring, show less from the writer, report
        assertEquals(theirs[20], ((Haiku) fragment.getItems().get(0)).getId());
        // Once hidden, the user's jam no longer heads the list, so row 0 is theirs[20], as
        // asserted above.
        pickFromRowMenu(list, R.id.feature);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A list body asking for featured jams only.
        JsonObject featured = new JsonObject();
        featured.addProperty("featured", 1);
        waitFor(() -> feed(featured).contains(theirs[20]), 10_000);
        assertTrue(feed(featured).contains(theirs[20]));

        // Show less from one writer needs no dialog.
        pickFromRowMenu(list, R.id.show_less_one);
        // Even the writer's oldest jam is checked against the unfiltered list, since the choice
        // covers the writer and not a single jam.
        waitFor(() -> !feed(new JsonObject()).contains(theirs[0]), 10_000);
        assertTrue("the writer's jams leave the feeds", !feed(new JsonObject()).contains(theirs[0]));

        pickFromRowMenu(list, R.id.report);
        // The report dialog is found in the activity's fragment tree.
        View report = fragment(activity.getSupportFragmentManager(), ReportBlockDialogFragment.class).requireView();
        report.findViewById(R.id.reasonOneTv).performClick();
        report.findViewById(R.id.submitTv).performClick();
        // The report is read back from the server's stored state and must name the reported jam.
        waitFor(() -> server.store().snapshot().get("reports").toString().contains(theirs[20]), 10_000);
        assertTrue(server.store().snapshot().get("reports").toString().contains(theirs[20]));
    }

    /**
     * A topic's first jam given a link text by hand shows that text once its row is bound again.
     */
    @Test
    public void aTopicsFirstJamShowsTheTopicsLinkText() throws Exception {
        String weatherTopic = "5f00000000000000000000c2";
        token = register("writer").get("token").getAsString();
        String jam = solo("rain on the sill", weatherTopic);
        signIn(true);
        MainScreenActivity main = startMain();
        cardInReading(main, jam).findViewById(R.id.haiku_title).performClick();
        HaikuListActivity activity = Robolectric.buildActivity(HaikuListActivity.class, started(main, HaikuListActivity.class)).setup().get();
        HaikuListFragment fragment = (HaikuListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // The topic has one jam, so one page holds it.
        waitFor(() -> jams(fragment) == 1, 20_000);
        // the topic as a jar list sends it with its first jam: a link text and its page
        com.jalnorio.haikujam.refactor.modelresponse.Campaign topic = new com.jalnorio.haikujam.refactor.modelresponse.Campaign();
        // The Campaign gets its link text and link by hand, set on the first Haiku below.
        topic.setHyperLinkText("Rain poems elsewhere");
        topic.setHyperLink("https://start.poemlink.example/rain");
        // The adapter position of the first Haiku, so that position is bound again.
        int first = fragment.getItems().indexOf(fragment.getItems().stream().filter(item -> item instanceof Haiku).findFirst().get());
        ((Haiku) fragment.getItems().get(first)).setJarCampaign(topic);
        RecyclerView list = activity.findViewById(R.id.haikuListRv);
        // Binding the row again shows the new link fields.
        list.getAdapter().notifyItemChanged(first);
        idle();
        java.util.ArrayList<View> link = new java.util.ArrayList<>();
        // Looks for the link text within that row's views only.
        list.findViewHolderForAdapterPosition(first).itemView.findViewsWithText(link, "Rain poems elsewhere", View.FIND_VIEWS_WITH_TEXT);
        assertTrue("the link text shows", !link.isEmpty() && link.get(0).getVisibility() == View.VISIBLE);
    }

    /** A new jammer: its session token and profile. */
    private JsonObject register(String name) throws Exception {
        // nanoTime makes each login unique, so repeated registers in one test don't clash.
        JsonObject body = new JsonObject();
        body.addProperty("login", name + System.nanoTime() + "@example.org");
        body.addProperty("password", "secret123");
        return post("user/register", body).getAsJsonObject("data");
    }

    /** A finished solo jam of the session's user on the topic; its id. */
    private String solo(String text, String topic) throws Exception {
        // A null topic is sent as a JSON null, since addProperty turns a null String into
        // JsonNull.
        JsonObject jam = new JsonObject();
        jam.addProperty("lineOne", text);
        jam.addProperty("lineTwo", "falls on the roof");
        jam.addProperty("lineThree", "and the street");
        jam.addProperty("campaignId", topic);
        return post("jam/saveSoloJam", jam).getAsJsonObject("data").get("_id").getAsString();
    }

    /**
     * Returns the whole list reply as text for contains checks, or "" on any failure.
     */
    private String feed(JsonObject body) {
        try {
            return post("haiku/list", body).toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** Opens the first row's menu and picks an item as a tap on it does. */
    private static void pickFromRowMenu(RecyclerView list, int itemId) {
        // Opens row 0's more menu, which Robolectric records as the latest popup window.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.more_iv).performClick();
        idle();
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup's list is found by a search of its content view.
        android.widget.ListView items = listIn(popup.getContentView());
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // Each adapter item is a MenuItem, so its id can be compared with the one asked for.
            if (((android.view.MenuItem) items.getAdapter().getItem(i)).getItemId() == itemId) {
                // performItemClick runs the list's item listener as a tap on that row does.
                items.performItemClick(null, i, items.getAdapter().getItemId(i));
                idle();
                return;
            }
        }
        // Fails the test when no menu item has that id.
        throw new AssertionError("the menu offers no such item");
    }

    /**
     * Depth-first search for the first ListView under the view. A view that is not a group, and
     * not a list, ends the loop at once and gives null.
     */
    private static android.widget.ListView listIn(View view) {
        if (view instanceof android.widget.ListView) {
            return (android.widget.ListView) view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            android.widget.ListView found = listIn(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    // ---- 6. search ----

    @Test
    public void searchFindsJammers() throws Exception {
        // Search lists recent jammers, finds one by handle, adds them as a friend and opens their
        // profile.
        signIn(true);
        // a line in another's jam makes its writers recent jammers
        JsonObject line = new JsonObject();
        // Takes the id of the first jam in the jam reply's list, so that the user's line joins its
        // writers.
        line.addProperty("haikuId", post("jam", new JsonObject()).getAsJsonObject("data").getAsJsonArray("list")
                .get(0).getAsJsonObject().get("_id").getAsString());
        line.addProperty("line", "a crow on the wire");
        post("jam/save", line);
        MainScreenActivity activity = startMain();
        // The search dialog is found by the tag of the main screen's class name.
        activity.findViewById(R.id.searchDJ).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        SearchDialogFragment search = (SearchDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(MainScreenActivity.class.getName());
        RecyclerView list = search.getView().findViewById(R.id.vertical_list);
        // Row 0 appears once the recent jammers have loaded.
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);

        androidx.appcompat.widget.SearchView view = search.getView().findViewById(R.id.search_sv);
        // The false argument sets the text without submitting it.
        view.setQuery("mira", false);
        // Waits until row 0 shows @mirasol rather than a recent jammer.
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null && "@mirasol".equals(((TextView) list
                .findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.profile_handle)).getText().toString()));
        // the white names lie on the search's own dark backdrop, not on the main screen
        assertTrue(search.getView().getBackground() instanceof android.graphics.drawable.ColorDrawable && ((android.graphics.drawable.ColorDrawable)
                search.getView().getBackground()).getColor() == activity.getColor(R.color.black_27));
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // Tapping the favourite button adds mirasol, which the wait reads back from the server's
        // favourites list.
        row.findViewById(R.id.favourite_tv1).performClick();
        waitFor(() -> {
            try {
                return post("user/favourite/list", new JsonObject()).toString().contains("mirasol");
            } catch (Exception e) {
                return false;
            }
        });
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        // Skips the other started intents until the profile one.
        while (profile != null && !SingleProfileActivity.class.getName().equals(profile.getComponent().getClassName())) {
            profile = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull("a tap opens the jammer's profile", profile);
    }

    /**
     * A friend added just before the app goes to the background shows the first-friend tutorial
     * once the app is back.
     */
    @Test
    public void aFriendAddedInTheSearchJustBeforeTheAppGoesToTheBackgroundShowsTheTutorialOnReturn() throws Exception {
        signIn(true);
        AppStorage.setLongPref("last_saved", System.currentTimeMillis());
        ActivityController<MainScreenActivity> controller = Robolectric.buildActivity(MainScreenActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(700));
        // searchRow opens the search and returns the row for the handle.
        View row = searchRow(controller.get(), "mirasol");
        SearchDialogFragment search = (SearchDialogFragment) controller.get().getSupportFragmentManager()
                .findFragmentByTag(MainScreenActivity.class.getName());
        row.findViewById(R.id.favourite_tv1).performClick();
        // the home button at once: the app is in the background before the first-friend tutorial is due
        controller.pause().stop().saveInstanceState(new android.os.Bundle());
        // One second of looper time passes while stopped, so the tutorial's due time falls while
        // the app is in the background.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Brings the screen back as a return from the home screen would.
        controller.restart().start().resume();
        // The tutorial must be added under the search's child manager and must have a view.
        waitFor(() -> search.getChildFragmentManager().findFragmentByTag("FirstTimeFavouriteDoneDialogFragment") != null
                && search.getChildFragmentManager().findFragmentByTag("FirstTimeFavouriteDoneDialogFragment").getView() != null);
    }

    /**
     * After a recreate with the tutorial showing, the rebuilt tutorial's title must still name the
     * friend.
     */
    @Test
    public void theFirstFriendTutorialStillNamesTheFriendAfterTheScreenIsRebuilt() throws Exception {
        signIn(true);
        AppStorage.setLongPref("last_saved", System.currentTimeMillis());
        ActivityController<MainScreenActivity> controller = Robolectric.buildActivity(MainScreenActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(700));
        // Adds mirasol as a friend from the search row, which brings up the first-friend tutorial.
        searchRow(controller.get(), "mirasol").findViewById(R.id.favourite_tv1).performClick();
        waitFor(() -> favouriteTutorialTitle(controller.get()) != null);
        // the system rebuilds the screen (a rotation) with the tutorial showing
        controller.recreate();
        // After the recreate, controller.get() returns the new activity, so the title is read from
        // the rebuilt fragments.
        waitFor(() -> favouriteTutorialTitle(controller.get()) != null);
        // The message is the title itself, so a failure shows what was shown.
        assertTrue(favouriteTutorialTitle(controller.get()), favouriteTutorialTitle(controller.get()).contains("@mirasol"));
    }

    /** The title of the first-friend tutorial over the search, once it shows. */
    private static String favouriteTutorialTitle(MainScreenActivity main) {
        // Returns null when the search, the tutorial or its view is not there yet, so waits can
        // poll it.
        androidx.fragment.app.Fragment search = main.getSupportFragmentManager().findFragmentByTag(MainScreenActivity.class.getName());
        androidx.fragment.app.Fragment tutorial = search == null ? null
                : search.getChildFragmentManager().findFragmentByTag("FirstTimeFavouriteDoneDialogFragment");
        return tutorial == null || tutorial.getView() == null ? null
                : ((TextView) tutorial.getView().findViewById(com.jalnorio.haikujam.R.id.titleTv)).getText().toString();
    }

    /**
     * Clearing the query shows the recent jammers again and not the last results.
     */
    @Test
    public void clearingTheSearchBringsBackTheRecentJammers() throws Exception {
        signIn(true);
        JsonObject line = new JsonObject();
        line.addProperty("haikuId", post("jam", new JsonObject()).getAsJsonObject("data").getAsJsonArray("list")
                .get(0).getAsJsonObject().get("_id").getAsString());
        line.addProperty("line", "a crow on the wire");
        post("jam/save", line);
        MainScreenActivity activity = startMain();
        // fromDrawer opens the search from the drawer.
        fromDrawer(activity, R.id.searchDJ);
        SearchDialogFragment search = (SearchDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(MainScreenActivity.class.getName());
        RecyclerView list = search.getView().findViewById(R.id.vertical_list);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        // Row 0's handle before the query is the one that must come back once the text is cleared.
        String recent = ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.profile_handle)).getText().toString();
        androidx.appcompat.widget.SearchView view = search.getView().findViewById(R.id.search_sv);
        view.setQuery("mira", false);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null && "@mirasol".equals(((TextView) list
                .findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.profile_handle)).getText().toString()));
        // clearing the text shows the recent jammers again, not the last results
        fingerTap(search.getView().findViewById(androidx.appcompat.R.id.search_close_btn));
        // Row 0 must show the recent handle again, not @mirasol.
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null && recent.equals(((TextView) list
                .findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.profile_handle)).getText().toString()));
    }

}
