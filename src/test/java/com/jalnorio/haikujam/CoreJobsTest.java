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
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.herokuapp.haikujam.R;
import android.os.Looper;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;
import com.google.gson.Gson;
import com.jalnorio.haikujam.refactor.banner.views.BannerListFragment;
import com.jalnorio.haikujam.refactor.base.BaseActivity;
import com.jalnorio.haikujam.refactor.base.RatingBoxDialogFragment;
import com.jalnorio.haikujam.refactor.challenge.views.ChallengeActivity;
import com.jalnorio.haikujam.refactor.modelresponse.Challenge;
import com.jalnorio.haikujam.model.AppStorage;
import com.jalnorio.haikujam.refactor.base.BasePresenterContract;
import com.jalnorio.haikujam.refactor.base.ServiceModel;
import com.jalnorio.haikujam.refactor.mainscreen.views.MainScreenActivity;
import com.jalnorio.haikujam.refactor.onboarding.views.AppEntryMethodActivity;
import com.jalnorio.haikujam.refactor.utils.NetworkChangeReceiver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;


/**
 * The core jobs, each from the app's start (HaikuApp from the manifest) against the stand-in
 * server: start, session time, session end, push, connectivity, rating prompt, challenge banner.
 */
public class CoreJobsTest extends AppTestCase {

    private static JsonElement find(JsonElement e, String key) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonObject()) {
            for (java.util.Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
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

    private Intent nextStarted() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app).getNextStartedActivity();
    }

    // ---- 1. start ----

    @Test
    public void signedOutStartOpensTheEntryScreen() {
        ActivityController<MainScreenActivity> controller = Robolectric.buildActivity(MainScreenActivity.class).setup();
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(AppEntryMethodActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void signedInStartStaysOnTheMainScreen() throws Exception {
        signIn(false);
        // As if the sign-in screen had just paused (BaseActivity.onPause writes it).
        AppStorage.setLongPref("last_saved", System.currentTimeMillis());
        ActivityController<MainScreenActivity> controller = Robolectric.buildActivity(MainScreenActivity.class).setup();
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertFalse(String.valueOf(next), controller.get().isFinishing());
        assertTrue(next == null || !AppEntryMethodActivity.class.getName().equals(next.getComponent().getClassName()));
    }

    // ---- 2. session time ----

    @Test
    public void goingToTheBackgroundPostsTheTimeSpent() throws Exception {
        signIn(false);
        AppStorage.setLongPref("app_opened", System.currentTimeMillis() - 60_000L);
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        final long[] spent = {0};
        waitFor(() -> {
            try {
                JsonElement t = find(post("user/calendar", new JsonObject()), "timeSpent");
                spent[0] = t == null ? 0 : t.getAsLong();
            } catch (Exception e) {
                spent[0] = 0;
            }
            return spent[0] > 0;
        });
        assertTrue("time spent reached the server", spent[0] >= 60_000L);
    }

    // ---- 3. session end ----

    @Test
    public void logoutEventClearsTheUserAndOpensTheEntryScreen() throws Exception {
        signIn(false);
        ActivityController<MainScreenActivity> controller = Robolectric.buildActivity(MainScreenActivity.class).setup();
        shadowOf(controller.get()).getNextStartedActivity();
        EventBus.getDefault().post(new com.jalnorio.haikujam.refactor.modelresponse.Logout());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(AppStorage.getOwnProfile());
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(AppEntryMethodActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void answer420SignsOutAndOpensTheEntryScreen() throws Exception {
        signIn(false);
        AppStorage.setStringPref("uid", "expired-session");
        AppStorage.setLongPref("last_saved", System.currentTimeMillis());
        Robolectric.buildActivity(MainScreenActivity.class).setup();
        waitFor(() -> AppStorage.getOwnProfile() == null);
        boolean entryOpened = false;
        for (Intent i = nextStarted(); i != null; i = nextStarted()) {
            if (AppEntryMethodActivity.class.getName().equals(i.getComponent().getClassName())) entryOpened = true;
        }
        assertTrue(entryOpened);
    }

    // ---- 4. push ----

    @Test
    public void openedPushGoesToTheMainScreenWithItsType() throws Exception {
        signIn(false);
        // HaikuApp sets OneSignal up on its background thread; give it time.
        Thread.sleep(500);
        Bundle extras = new Bundle();
        extras.putString("custom", new JSONObject().put("i", "n1")
                .put("a", new JSONObject().put("type", 2).put("haikuId", "h1").put("badgeId", "b1")).toString());
        extras.putString("title", "Jam");
        extras.putString("alert", "Your jam is complete");
        Intent open = new Intent(context, com.onesignal.NotificationOpenedReceiver.class).putExtras(extras);
        context.sendBroadcast(open);
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = nextStarted()) != null);
        assertNotNull(started[0]);
        assertEquals(MainScreenActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals(2, started[0].getIntExtra("typePushNotification", 0));
        assertEquals("h1", started[0].getStringExtra("haikuidPushNotification"));
        // the route of a badge push (55) reads the badge it names from the extras
        assertEquals("b1", started[0].getStringExtra("badgeId"));
    }

    @Test
    public void receivedPushIsShownAndRefreshesTheNotificationList() throws Exception {
        signIn(false);
        Thread.sleep(500);
        Collector collector = new Collector();
        EventBus.getDefault().register(collector);
        try {
            Bundle extras = new Bundle();
            extras.putString("custom", new JSONObject().put("i", "n2")
                    .put("a", new JSONObject().put("type", 2).put("haikuId", "h2")).toString());
            extras.putString("title", "Jam");
            extras.putString("alert", "Someone added a line");
            context.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                    .setClass(context, com.onesignal.GcmBroadcastReceiver.class).putExtras(extras));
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
        onboarding.pause().stop();
        androidx.work.WorkManager work = androidx.work.WorkManager.getInstance(context);
        List<androidx.work.WorkInfo> infos = work.getWorkInfosByTag("SIGNIN_WORKER").get();
        assertEquals(1, infos.size());
        assertEquals(androidx.work.WorkInfo.State.ENQUEUED, infos.get(0).getState());

        // Coming back to onboarding cancels it.
        onboarding.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> {
            try {
                return work.getWorkInfosByTag("SIGNIN_WORKER").get().get(0).getState().isFinished();
            } catch (Exception e) {
                return false;
            }
        });

        // When it runs with the app in the background and nobody signed in, it posts the reminder.
        android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(new ArrayList<>());
        androidx.work.WorkerParameters params = new androidx.work.WorkerParameters(java.util.UUID.randomUUID(),
                androidx.work.Data.EMPTY, new ArrayList<>(), new androidx.work.WorkerParameters.RuntimeExtras(), 0,
                Runnable::run, null, null, null, null);
        new com.jalnorio.haikujam.refactor.worker.SignInNotificationWorker(context, params).doWork();
        android.app.NotificationManager nm = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        android.app.Notification n = shadowOf(nm).getNotification(1);
        assertNotNull(n);
        assertEquals(com.jalnorio.haikujam.refactor.onboarding.views.OnboardingActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    // ---- 6. connectivity ----

    public static class Collector {
        final List<JsonObject> events = new ArrayList<>();

        @Subscribe
        public void onEvent(JsonObject event) {
            events.add(event);
        }
    }

    @Test
    public void networkReturnIsAnnounced() {
        Collector collector = new Collector();
        EventBus.getDefault().register(collector);
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, true));
            new NetworkChangeReceiver().onReceive(context, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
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
    public void offlineRequestFailsWithTheNoInternetMessage() throws Exception {
        signIn(false);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        final int[] shown = {0};
        BasePresenterContract presenter = new BasePresenterContract() {
            public void showMessage(int messageResId) { shown[0] = messageResId; }
            public void onUnauthenticated() { }
            public void onResult(Object response, String tag) { }
            public void onError2(Throwable error, int code, String body) { }
            public void onResponseError(String title, String body, int code) { }
            public void onBanned(String message) { }
        };
        new ServiceModel(presenter).sendTimeSpent(1000L);
        waitFor(() -> shown[0] != 0);
        assertEquals(R.string.error_internet_advice, shown[0]);
    }

    /** A plain screen of the app to host the fragments. */
    public static class Host extends BaseActivity {
    }

    private static void idleFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- 7. rating prompt ----

    @Test
    public void lowRatingAsksForFeedbackAndHighRatingCloses() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        RatingBoxDialogFragment low = RatingBoxDialogFragment.newInstance();
        low.show(host.getSupportFragmentManager(), "rating");
        shadowOf(Looper.getMainLooper()).idle();
        RatingBar bar = low.getView().findViewById(R.id.ratingBar);
        bar.setRating(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, low.getView().findViewById(R.id.ll_feedback).getVisibility());
        assertEquals(View.GONE, low.getView().findViewById(R.id.ll_play_store).getVisibility());
        low.dismissAllowingStateLoss();
        shadowOf(Looper.getMainLooper()).idle();

        RatingBoxDialogFragment high = RatingBoxDialogFragment.newInstance();
        high.show(host.getSupportFragmentManager(), "rating2");
        shadowOf(Looper.getMainLooper()).idle();
        RatingBar bar2 = high.getView().findViewById(R.id.ratingBar);
        bar2.setRating(5);
        idleFor(1500);
        assertTrue(high.isRemoving() || high.getDialog() == null || !high.isAdded());
    }

    // ---- 8. challenge banner ----

    @Test
    public void runningChallengeShowsItsCountdownAndOpensTheChallenge() throws Exception {
        long now = System.currentTimeMillis();
        JsonObject campaign = new JsonObject();
        campaign.addProperty("name", "Spring");
        campaign.addProperty("startTime", now - 3_600_000L);
        campaign.addProperty("endTime", now + 2 * 3_600_000L);
        JsonObject challenge = new JsonObject();
        challenge.addProperty("name", "Spring challenge");
        challenge.addProperty("description", "Write about spring");
        challenge.addProperty("votingEndTime", now + 4 * 3_600_000L);
        challenge.add("campaign", campaign);
        AppStorage.setChallenge(new Gson().fromJson(challenge, Challenge.class));

        Host host = Robolectric.buildActivity(Host.class).setup().get();
        BannerListFragment banner = new BannerListFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, banner).commitNow();
        idleFor(2500);

        View layout = banner.getView().findViewById(R.id.inAppBannerLayout);
        assertEquals(View.VISIBLE, layout.getVisibility());
        String timer = ((TextView) banner.getView().findViewById(R.id.timerTv)).getText().toString();
        assertTrue(timer, timer.startsWith(host.getString(R.string.ends_in)));

        layout.performClick();
        android.content.Intent next = shadowOf(host).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(ChallengeActivity.class.getName(), next.getComponent().getClassName());
    }
}
