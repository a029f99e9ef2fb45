/*
 * Robolectric tests that run the app's main flows end to end. Each test builds real activities, or
 * sends broadcasts and process lifecycle events, then polls shared state until the expected result
 * appears: AppStorage prefs, EventBus events, started intents, toasts, dialogs, notifications or
 * server replies. Several pieces of state live across tests, so tests clean them up. AppStorage's
 * last_saved pref is written before a main screen is built, EventBus subscribers are unregistered
 * in finally blocks, the update store is reset, and WorkManager entries from earlier tests are
 * filtered out. The small helpers read results out of JSON trees, the started-activity queue, the
 * fragment manager, the view tree and dialogs.
 */
package com.jalnorio.haikujam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.viewpager.widget.ViewPager;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.herokuapp.haikujam.R;
import android.os.Looper;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;
import com.jalnorio.haikujam.refactor.base.RatingBoxDialogFragment;
import com.jalnorio.haikujam.refactor.challenge.views.ChallengeActivity;
import com.jalnorio.haikujam.refactor.jam.views.MainJammingFragmentImpl;
import com.jalnorio.haikujam.model.AppStorage;
import com.jalnorio.haikujam.refactor.mainscreen.views.MainScreenActivity;
import com.jalnorio.haikujam.refactor.modelresponse.Logout;
import com.jalnorio.haikujam.refactor.modelresponse.Profile;
import com.jalnorio.haikujam.refactor.onboarding.views.AppEntryMethodActivity;
import com.jalnorio.haikujam.refactor.onboarding.views.VerifyNumberActivtiy;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;


/**
 * The core jobs, each from the app's start (HaikuApp from the manifest) against the stand-in
 * server: start, session time, session end, push, connectivity, rating prompt, challenge banner,
 * app update, alerts.
 */
public class CoreJobsTest extends AppTestCase {

    /**
     * Depth-first search for the first value stored under key anywhere in a JSON tree. Object
     * entries are checked in iteration order, and a matching key wins before that entry's value is
     * searched. Arrays are searched element by element. For example, {"data":{"user":{"rated":1}}}
     * with "rated" goes down through data and user and returns 1. Java null, JSON null, primitives
     * and a missing key all give null.
     */
    private static JsonElement find(JsonElement e, String key) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonObject()) {
            for (java.util.Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                // A matching key returns its value even when that value is JsonNull, so a caller
                // can get JsonNull rather than null and then throw on getAsLong or getAsInt.
                if (entry.getKey().equals(key)) return entry.getValue();
                JsonElement inner = find(entry.getValue(), key);
                if (inner != null) return inner;
            }
        } else if (e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                JsonElement inner = find(item, key);
                if (inner != null) return inner;
            }
        }
        return null;
    }

    /**
     * Takes the next intent off the application-wide queue of started activities. Each call
     * consumes one intent, and an empty queue gives null, so calling it in a loop drains the
     * queue.
     */
    private Intent nextStarted() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app).getNextStartedActivity();
    }

    // ---- 1. start ----

    @Test
    public void signedOutStartOpensTheEntryScreen() {
        // setup() takes the activity through create, start and resume. With nobody signed in, the
        // main screen is expected to hand off to the entry screen, and this is read from the
        // activity's own queue of started intents.
        ActivityController<MainScreenActivity> controller = Robolectric.buildActivity(MainScreenActivity.class).setup();
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(AppEntryMethodActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void signedInStartStaysOnTheMainScreen() throws Exception {
        // The main screen must stay open rather than finish, and it must start no entry screen.
        signIn(false);
        // As if the sign-in screen had just paused (BaseActivity.onPause writes it).
        AppStorage.setLongPref("last_saved", System.currentTimeMillis());
        ActivityController<MainScreenActivity> controller = Robolectric.buildActivity(MainScreenActivity.class).setup();
        assertFalse(controller.get().isFinishing());
        assertNull("no entry screen", started(controller.get(), AppEntryMethodActivity.class));
    }

    // ---- 2. session time ----

    @Test
    public void goingToTheBackgroundPostsTheTimeSpent() throws Exception {
        signIn(false);
        // The cast exposes handleLifecycleEvent so the test can move the process between
        // foreground and background by hand, without waiting for activity callbacks.
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        // the main screen notes when the app was opened; a second later the app goes to the background
        startMain();
        // opened is taken after startMain returns, so the app's own open time is at or before it,
        // and closed - opened is a lower bound on the real time spent. For example, opened 10000
        // and closed 11000 require a reported timeSpent of at least 1000.
        long opened = System.currentTimeMillis();
        Thread.sleep(1000);
        long closed = System.currentTimeMillis();
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        // A one-element array lets the lambda write its result, since lambdas may only capture
        // effectively final locals.
        final long[] spent = {0};
        // Polls the calendar until it reports a positive timeSpent. A missing key or a failed
        // request counts as 0, so waitFor keeps polling instead of the test failing early.
        waitFor(() -> {
            try {
                JsonElement t = find(post("user/calendar", new JsonObject()), "timeSpent");
                spent[0] = t == null ? 0 : t.getAsLong();
            } catch (Exception e) {
                spent[0] = 0;
            }
            return spent[0] > 0;
        });
        assertTrue("the time from the main screen's start reached the server: " + spent[0], spent[0] >= closed - opened);
    }

    // ---- 3. session end ----

    @Test
    public void sessionEndedOnTheServerSignsOutFromATabAndOpensTheEntryScreen() throws Exception {
        signIn(true);
        MainScreenActivity activity = startMain();
        // The collector is registered before the tab is clicked so that any Logout posted during
        // the tab's requests is counted.
        Collector collector = new Collector();
        EventBus.getDefault().register(collector);
        try {
            // signed out elsewhere: the server answers 420 to the notifications tab's requests
            post("user/logout", new JsonObject());
            activity.findViewById(R.id.notificationTab).performClick();
            // A cleared own profile marks that sign-out has happened, and only then are the Logout
            // count and the started entry screen checked.
            waitFor(() -> AppStorage.getOwnProfile() == null);
            assertTrue("the tab's 420 was posted as a Logout", collector.logouts > 0);
        } finally {
            // EventBus.getDefault() is a process-wide singleton, so a collector left registered
            // would keep receiving events during later tests.
            EventBus.getDefault().unregister(collector);
        }
        assertNotNull(started(activity, AppEntryMethodActivity.class));
    }

    @Test
    public void answer420SignsOutAndOpensTheEntryScreen() throws Exception {
        signIn(false);
        // signed out elsewhere: the server answers 420 to the main screen's own requests
        post("user/logout", new JsonObject());
        // The same pause marker startMain writes, so the screen does not restart itself before its
        // requests hit the 420.
        AppStorage.setLongPref("last_saved", System.currentTimeMillis());
        // The controller is not kept, which is why the entry screen is looked for in the
        // application's queue rather than the activity's.
        Robolectric.buildActivity(MainScreenActivity.class).setup();
        waitFor(() -> AppStorage.getOwnProfile() == null);
        boolean entryOpened = false;
        // Drains the whole queue, because other activities may be started before or after the
        // entry screen. Any matching intent sets the flag.
        for (Intent i = nextStarted(); i != null; i = nextStarted()) {
            if (AppEntryMethodActivity.class.getName().equals(i.getComponent().getClassName())) entryOpened = true;
        }
        assertTrue(entryOpened);
    }

    // ---- 4. push ----

    @Test
    public void openedPushGoesToTheMainScreenWithItsType() throws Exception {
        signIn(false);
        // HaikuApp sets OneSignal up on its background thread (ending with the api helper); wait till it has.
        waitFor(() -> HaikuApp.getApiHelper() != null);
        Bundle extras = new Bundle();
        // The "custom" field carries the notification id under "i" and the payload under "a"; the
        // app's handling is checked against the type, haikuId and badgeId given here.
        extras.putString("custom", new JSONObject().put("i", "n1")
                .put("a", new JSONObject().put("type", 2).put("haikuId", "h1").put("badgeId", "b1")).toString());
        extras.putString("title", "Jam");
        extras.putString("alert", "Your jam is complete");
        // Broadcasting to the opened-notification receiver acts as a tap on the notification.
        Intent open = new Intent(context, com.onesignal.NotificationOpenedReceiver.class).putExtras(extras);
        context.sendBroadcast(open);
        Intent[] started = new Intent[1];
        // Polling with nextStarted consumes intents, so started[0] holds the first activity
        // started after the tap.
        waitFor(() -> (started[0] = nextStarted()) != null);
        assertNotNull(started[0]);
        assertEquals(MainScreenActivity.class.getName(), started[0].getComponent().getClassName());
        // A default of 0 makes a missing type extra fail the assertion instead of matching by
        // chance.
        assertEquals(2, started[0].getIntExtra("typePushNotification", 0));
        assertEquals("h1", started[0].getStringExtra("haikuidPushNotification"));
        // the route of a badge push (55) reads the badge it names from the extras
        assertEquals("b1", started[0].getStringExtra("badgeId"));
    }

    @Test
    public void receivedPushIsShownAndRefreshesTheNotificationList() throws Exception {
        signIn(false);
        waitFor(() -> HaikuApp.getApiHelper() != null);
        Collector collector = new Collector();
        EventBus.getDefault().register(collector);
        try {
            Bundle extras = new Bundle();
            extras.putString("custom", new JSONObject().put("i", "n2")
                    .put("a", new JSONObject().put("type", 2).put("haikuId", "h2")).toString());
            extras.putString("title", "Jam");
            extras.putString("alert", "Someone added a line");
            // A C2DM RECEIVE intent aimed at the receiver's class delivers the push as if it came
            // from the messaging service.
            context.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                    .setClass(context, com.onesignal.GcmBroadcastReceiver.class).putExtras(extras));
            // Success needs both an EventBus JsonObject carrying the refreshNotificationScreen key
            // and at least one notification posted to the system tray.
            waitFor(() -> collector.events.stream().anyMatch(e -> e.has("refreshNotificationScreen")));
            android.app.NotificationManager nm = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            assertFalse(shadowOf(nm).getAllNotifications().isEmpty());
        } finally {
            EventBus.getDefault().unregister(collector);
        }
    }

    // ---- 5. sign-in reminder ----

    @Test
    public void unfinishedOnboardingSchedulesTheSignInReminder() throws Exception {
        ActivityController<com.jalnorio.haikujam.refactor.onboarding.views.OnboardingActivity> onboarding =
                Robolectric.buildActivity(com.jalnorio.haikujam.refactor.onboarding.views.OnboardingActivity.class).setup();
        // WorkManager's store outlives a test: earlier tests' onboarding screens left theirs
        androidx.work.WorkManager work = androidx.work.WorkManager.getInstance(context);
        // Ids of SIGNIN_WORKER entries that already exist are captured before the stop, so the
        // filter below leaves only the work this stop enqueued; exactly one is expected.
        List<androidx.work.WorkInfo> earlier = work.getWorkInfosByTag("SIGNIN_WORKER").get();
        onboarding.pause().stop();
        List<androidx.work.WorkInfo> infos = new ArrayList<>(work.getWorkInfosByTag("SIGNIN_WORKER").get());
        infos.removeIf(info -> earlier.stream().anyMatch(old -> old.getId().equals(info.getId())));
        assertEquals(1, infos.size());
        assertEquals(androidx.work.WorkInfo.State.ENQUEUED, infos.get(0).getState());
        java.util.UUID scheduled = infos.get(0).getId();

        // Coming back to onboarding cancels it.
        onboarding.restart().resume();
        // Runs the main-thread tasks of restart and resume. The wait then accepts any finished
        // state, which in WorkManager includes CANCELLED as well as SUCCEEDED and FAILED.
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> {
            try {
                return work.getWorkInfoById(scheduled).get().getState().isFinished();
            } catch (Exception e) {
                return false;
            }
        });

        // When it runs with the app in the background and nobody signed in, it posts the reminder.
        android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // An empty process list means no app process is reported as running in the foreground.
        shadowOf(am).setProcesses(new ArrayList<>());
        // Hand-built parameters with a direct executor (Runnable::run) let doWork run
        // synchronously on this thread without WorkManager scheduling it. Its return value is
        // ignored; only the posted notification is checked.
        androidx.work.WorkerParameters params = new androidx.work.WorkerParameters(java.util.UUID.randomUUID(),
                androidx.work.Data.EMPTY, new ArrayList<>(), new androidx.work.WorkerParameters.RuntimeExtras(), 0,
                Runnable::run, null, null, null, null);
        new com.jalnorio.haikujam.refactor.worker.SignInNotificationWorker(context, params).doWork();
        android.app.NotificationManager nm = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The reminder is looked up by notification id 1, and its tap intent must lead back to
        // onboarding.
        android.app.Notification n = shadowOf(nm).getNotification(1);
        assertNotNull(n);
        assertEquals(com.jalnorio.haikujam.refactor.onboarding.views.OnboardingActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    // ---- 6. connectivity ----

    public static class Collector {
        /**
         * JsonObject events in the order they were delivered while the collector was registered.
         */
        final List<JsonObject> events = new ArrayList<>();

        /**
         * Counts each Logout event delivered while the collector was registered.
         */
        int logouts;

        @Subscribe
        public void onEvent(JsonObject event) {
            events.add(event);
        }

        @Subscribe
        public void onLogout(Logout logout) {
            logouts++;
        }
    }

    @Test
    public void networkReturnIsAnnounced() {
        Collector collector = new Collector();
        EventBus.getDefault().register(collector);
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A connected, available Wi-Fi network: detailed state CONNECTED, type TYPE_WIFI,
            // subtype 0, then isAvailable and isConnected both true.
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, true));
            context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // Idling the main looper lets the connectivity receiver run and post its event before
            // the collected events are scanned.
            shadowOf(Looper.getMainLooper()).idle();
            boolean announced = false;
            for (JsonObject e : collector.events) {
                if (e.has("internetAvailable") && e.get("internetAvailable").getAsBoolean()) announced = true;
            }
            assertTrue(announced);
        } finally {
            EventBus.getDefault().unregister(collector);
        }
    }

    @Test
    public void offlineMainScreenShowsTheNoInternetMessage() throws Exception {
        signIn(true);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how getActiveNetworkInfo reports no connection at all.
        shadowOf(cm).setActiveNetworkInfo(null);
        startMain();
        String message = context.getString(R.string.error_internet_advice);
        // Passes only once the latest toast shows the no-internet advice text.
        waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Returns the first fragment of the given type added directly to the activity's support
     * fragment manager, or null. Fragments nested in child managers are not searched.
     */
    private static <T> T fragment(MainScreenActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    private MainScreenActivity startMain() throws Exception {
        // what the sign-in screen's pause leaves (else the main screen restarts itself on resume)
        AppStorage.setLongPref("last_saved", System.currentTimeMillis());
        MainScreenActivity activity = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        // initScreen runs 500 ms after onCreate
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        return activity;
    }

    // ---- 7. rating prompt ----

    @Test
    public void ratingPromptOnTheProfileTabAsksLowRatersForFeedbackAndClosesForHighOnes() throws Exception {
        signIn(true);
        // nine jams counted in earlier sessions; the tenth is written here
        AppStorage.setIntPref("jam_count_for_rating_prompt", 9);
        AppStorage.setBooleanPref("first_line_written", true);
        MainScreenActivity activity = startMain();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
        waitFor(() -> fragment(activity, MainJammingFragmentImpl.class) != null && fragment(activity, MainJammingFragmentImpl.class).haiku != null);
        MainJammingFragmentImpl writing = fragment(activity, MainJammingFragmentImpl.class);
        // The current jam's id is kept so the wait below can tell the submit went through: the
        // fragment moves on to a jam with a different id.
        String jamId = writing.haiku.getId();
        writing.binding.firstLineEdit.setText("quiet pond at dusk");
        writing.binding.submitButton.performClick();
        waitFor(() -> writing.haiku != null && !jamId.equals(writing.haiku.getId()));
        activity.findViewById(R.id.profileTab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RatingBoxDialogFragment prompt = fragment(activity, RatingBoxDialogFragment.class);
        assertNotNull("the prompt shows on the profile tab", prompt);
        RatingBar bar = prompt.getView().findViewById(R.id.ratingBar);
        // A low rating must reveal the feedback section and hide the store section. Then 1100 ms
        // of looper time lets the delayed close after a high rating run.
        bar.setRating(2);
        assertEquals(View.VISIBLE, prompt.getView().findViewById(R.id.ll_feedback).getVisibility());
        assertEquals(View.GONE, prompt.getView().findViewById(R.id.ll_play_store).getVisibility());
        bar.setRating(5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertFalse("a high rating closes the prompt", prompt.isAdded());
        // shown once: the server keeps that it was
        waitFor(() -> {
            try {
                // A missing "rated" key makes find return null, and the resulting exception is
                // caught as false, so polling continues.
                return find(post("user/profile", new JsonObject()), "rated").getAsInt() == 1;
            } catch (Exception e) {
                return false;
            }
        });
    }

    // ---- 8. challenge banner ----

    @Test
    public void runningChallengeShowsItsCountdownOnTheNotificationsTabAndOpensTheChallenge() throws Exception {
        Profile me = signIn(true);
        // a notice, above which the tab shows its banner: another jammer adds this user as a friend
        JsonObject account = new JsonObject();
        // nanoTime makes the login unique, so repeated runs never try to register an address that
        // already exists.
        account.addProperty("login", "friend" + System.nanoTime() + "@example.org");
        account.addProperty("password", "secret");
        JsonObject friend = new JsonObject();
        friend.addProperty("userId", me.getUserId());
        // Registers the second account with no token, takes its token from data.token, and uses it
        // to add this user as a favourite, which creates the notice.
        postAs(postAs(null, "user/register", account).getAsJsonObject("data").get("token").getAsString(), "user/favourite/add", friend);
        MainScreenActivity activity = startMain();
        // the main screen stores the running challenge from challenge/list
        waitFor(() -> AppStorage.getChallenge() != null);
        activity.findViewById(R.id.notificationTab).performClick();
        String endsIn = activity.getString(R.string.ends_in);
        waitFor(() -> {
            TextView timer = activity.findViewById(R.id.timerTv);
            // isShown is true only when the timer and all its ancestors are visible, so a timer
            // that exists but is hidden does not pass.
            return timer != null && timer.isShown() && timer.getText().toString().startsWith(endsIn);
        });
        activity.findViewById(R.id.inAppBannerLayout).performClick();
        assertNotNull(started(activity, ChallengeActivity.class));
    }

    // ---- 9. app update ----

    private static boolean shows(MainScreenActivity activity, int text) {
        // TextView matches any view whose text contains the string, case-insensitively. Only the
        // activity's own window is searched, not separate dialog windows.
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(text), View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    @Test
    public void forcedUpdateBlocksTheMainScreenAndAFlexibleOneAsksThenOffersTheRestart() throws Exception {
        signIn(false);
        // the server's profile names the versions it wants (versions.json); the store has a newer one
        AppUpdateManager store = AppUpdateManagerFactory.create(context);
        try {
            // Offers an update that allows both immediate and flexible flows, so the first main
            // screen is expected to demand it.
            store.setUpdateAvailable(AppUpdateType.IMMEDIATE, AppUpdateType.FLEXIBLE);
            MainScreenActivity forced = startMain();
            // Five seconds of looper time give the profile request and the update check time to
            // finish before the screen is inspected.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertTrue(shows(forced, R.string.update_required));
            forced.onBackPressed();
            assertTrue("back does not leave the update", shows(forced, R.string.update_required) && !forced.isFinishing());
            forced.findViewById(R.id.updateTv).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(store.isImmediateFlowVisible());

            // The store is cleared before offering a flexible-only update, so the second main
            // screen sees only that.
            store.setUpdateNotAvailable();
            store.setUpdateAvailable(AppUpdateType.FLEXIBLE);
            MainScreenActivity flexible = startMain();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertTrue(shows(flexible, R.string.update_available));
            flexible.findViewById(R.id.updateTv).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(store.isConfirmationDialogVisible());
            // A finished download is expected to switch the prompt to the restart message.
            store.downloadCompletes();
            assertTrue(shows(flexible, R.string.restart_to_update));
        } finally {
            store.setUpdateNotAvailable();
        }
    }

    @Test
    public void tappingTheForcedUpdateWhileTheStoreCannotBeReachedKeepsItShown() throws Exception {
        signIn(false);
        AppUpdateManager store = AppUpdateManagerFactory.create(context);
        try {
            store.setUpdateAvailable(AppUpdateType.IMMEDIATE, AppUpdateType.FLEXIBLE);
            MainScreenActivity forced = startMain();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertTrue(shows(forced, R.string.update_required));
            // While the store is unreachable, the tap must neither open the immediate flow nor
            // dismiss the blocking message.
            store.setUnreachable(true);
            fingerTap(forced.findViewById(R.id.updateTv));
            assertFalse(store.isImmediateFlowVisible());
            assertTrue("the update still blocks the screen", shows(forced, R.string.update_required) && !forced.isFinishing());
        } finally {
            store.setUnreachable(false);
            store.setUpdateNotAvailable();
        }
    }

    // ---- 10. alerts ----

    @Test
    public void anAlertOpenWhenTheScreenIsRotatedIsAskedAgainOnTheRebuiltScreen() throws Exception {
        // another account has the number
        JsonObject account = new JsonObject();
        account.addProperty("login", "owner" + System.nanoTime() + "@example.org");
        account.addProperty("password", "secret123");
        // The registered account's token is taken from data.token and used to set the phone number
        // on that account, so the number is already in use when it is verified.
        String owner = post("user/register", account).getAsJsonObject("data").get("token").getAsString();
        JsonObject phone = new JsonObject();
        phone.addProperty("phoneNumber", "6502530077");
        postAs(owner, "user/update/profile", phone);
        // signed out, the number is typed on the verify screen: it asks to log in instead
        ActivityController<VerifyNumberActivtiy> screen = Robolectric.buildActivity(VerifyNumberActivtiy.class,
                new Intent(context, VerifyNumberActivtiy.class).putExtra("isForSignUp", true)).setup();
        ((EditText) screen.get().findViewById(R.id.phone_number_edit_text)).setText("6502530077");
        screen.get().findViewById(R.id.submit_button).performClick();
        waitFor(() -> asksToLogIn(ShadowDialog.getLatestDialog()));
        // The first dialog is kept so the final wait can require a new instance built by the
        // recreated screen, not the one shown before rotation.
        Dialog first = ShadowDialog.getLatestDialog();
        // the screen turns while the question is open; on the rebuilt screen the number is sent again
        screen.recreate();
        ((EditText) screen.get().findViewById(R.id.phone_number_edit_text)).setText("6502530077");
        screen.get().findViewById(R.id.submit_button).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != first && asksToLogIn(ShadowDialog.getLatestDialog()));
    }

    private boolean asksToLogIn(Dialog dialog) {
        // A null or hidden dialog counts as not asking. Otherwise the standard message view must
        // hold exactly the log-in question.
        TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(android.R.id.message);
        return message != null && context.getString(R.string.mobile_no_allready_used_do_you_want_to_login).equals(message.getText().toString());
    }
}
