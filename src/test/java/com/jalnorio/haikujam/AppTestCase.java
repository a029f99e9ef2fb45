package com.jalnorio.haikujam;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.WorkManager;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Manager;
import com.github.nkzawa.socketio.client.Socket;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.model.AppStorage;
import com.jalnorio.haikujam.refactor.customviews.haikuview.HaikuView;
import com.jalnorio.haikujam.refactor.modelresponse.Haiku;
import com.jalnorio.haikujam.refactor.modelresponse.Profile;
import io.branch.referral.Branch;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.Scanner;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;
import stubs.branch.BranchLinkService;
import stubs.play.PlayBillingService;
import stubs.server.StubServer;

/**
 * Jobs run as the app runs them: HaikuApp (the manifest's application), the stand-in server on
 * free ports, and the pref that sends the app to it instead of the production address.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected StubServer server;
    protected Context context;
    /** The session token of the user that {@link #signIn} made, for the test's own server calls. */
    protected String token;
    /** The Play Store's billing service (its stand-in), for a test's own call to complete a purchase. */
    protected PlayBillingService playStore;

    @Before
    public void startServer() throws Exception {
        server = StubServer.startForApp(0, 0);
        context = RuntimeEnvironment.getApplication();
        // Robolectric says "bound" to any service and never connects: the Facebook SDK's ad-id lookup
        // (app start, main screen) then waits forever on AsyncTask's shared pool, and once some 25
        // starts have done so no AsyncTask of the app runs. A device without that service refuses
        // it; the lookup this test's app start already made gets an empty answer.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        for (ServiceConnection c : new ArrayList<>(app.getBoundServiceConnections())) {
            if (c.getClass().getName().startsWith("com.facebook.internal.AttributionIdentifiers")) {
                c.onServiceConnected(null, new Binder());
            }
        }
        playStore = installPlayStore(RuntimeEnvironment.getApplication());
        // AppStorage keeps the signed-in user in static fields that outlive a test (and a class);
        // every test's server numbers its users alike, so an earlier user would stand for another.
        AppStorage.clearUserData();
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit()
                .putBoolean("is_live_server", false).commit();
        // What the manifest's androidx.startup provider does on a device (Robolectric runs no providers).
        try {
            WorkManager.initialize(context, new Configuration.Builder().setExecutor(Runnable::run).build());
        } catch (IllegalStateException alreadyInitialized) {
            // an earlier test of this sandbox did it
        }
    }

    @After
    public void stopServer() {
        // The app's chat sockets outlive the test (its screens, which close them as they are
        // destroyed, never are here), and socket.io keeps them by address for the JVM's life: each
        // kept reconnecting to its stopped server through socket.io's one event thread, and a later
        // test whose chat server got the same port would be handed the old socket. Closed as the
        // app closes them, and forgotten, as a new process would have none.
        Map<String, Manager> managers = ReflectionHelpers.getStaticField(IO.class, "managers");
        for (Manager io : managers.values()) {
            ReflectionHelpers.<Map<String, Socket>>getField(io, "nsps").values().forEach(Socket::disconnect);
        }
        managers.clear();
        server.stop();
    }

    /**
     * The Play Store's billing service, which the billing library finds for its intent and binds to:
     * its stand-in (AppStart and every test set up this host).
     */
    static PlayBillingService installPlayStore(Application app) throws IOException {
        PlayBillingService service = new PlayBillingService(app);
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = PlayBillingService.PACKAGE;
        info.serviceInfo.name = PlayBillingService.class.getName();
        Intent bind = new Intent(PlayBillingService.ACTION).setPackage(PlayBillingService.PACKAGE);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, info);
        ComponentName component = new ComponentName(PlayBillingService.PACKAGE, info.serviceInfo.name);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(bind).setComponent(component), component, service);
        return service;
    }

    /**
     * Branch's link service, its stand-in: the SDK as HaikuApp sets it up (once its own setup has
     * run), given a key and its network layer pointed at the stand-in (returned, for a test that
     * holds its answers). The SDK's instance outlives a test while Robolectric makes a new
     * application for each: an earlier test's instance is cleared by the SDK's own shutDown and
     * made anew, as a fresh process would.
     */
    static BranchLinkService installBranch(Application app) throws Exception {
        waitFor(() -> HaikuApp.getApiHelper() != null);
        if (Branch.getInstance() != null && Branch.getInstance().getApplicationContext() != app) {
            Method shutDown = Branch.class.getDeclaredMethod("shutDown");
            shutDown.setAccessible(true);
            shutDown.invoke(null);
        }
        Branch branch = Branch.getAutoInstance(app, BranchLinkService.KEY);
        BranchLinkService service = new BranchLinkService();
        branch.setBranchRemoteInterface(service);
        return service;
    }

    /** A call to the stand-in server as another device would make it (with this test's session). */
    protected JsonObject post(String path, JsonObject body) throws Exception {
        return postAs(token, path, body);
    }

    /** The same call with another user's session (or none). */
    protected JsonObject postAs(String session, String path, JsonObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        if (session != null) {
            c.setRequestProperty("Authorization", "Bearer " + session);
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return JsonParser.parseString(s.hasNext() ? s.next() : "{}").getAsJsonObject();
        }
    }

    /** Registers a new user on the server and stores the session the way the login screens do. */
    protected Profile signIn(boolean tabsUnlocked) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("login", "user" + System.nanoTime() + "@example.org");
        body.addProperty("password", "secret123");
        return signIn("user/register", body, tabsUnlocked);
    }

    /** Signs in with the server's answer to a register or login call, stored as the login screens do. */
    protected Profile signIn(String path, JsonObject body, boolean tabsUnlocked) throws Exception {
        JsonObject data = post(path, body).getAsJsonObject("data");
        token = data.get("token").getAsString();
        Profile profile = new Gson().fromJson(data.get("profile"), Profile.class);
        AppStorage.setStringPref("user_id", profile.getUserId());
        AppStorage.setStringPref("uid", token);
        AppStorage.saveOwnProfile(profile);
        AppStorage.setBooleanPref("bottomBarUnlocked", tabsUnlocked);
        return profile;
    }

    /** The next activity of the given class that the screen started. */
    protected static Intent started(Activity from, Class<?> type) {
        Intent next;
        do {
            next = shadowOf(from).getNextStartedActivity();
        } while (next != null && !type.getName().equals(next.getComponent().getClassName()));
        return next;
    }

    /**
     * Answers the Facebook SDK's login that the activity started (FacebookActivity's result for its
     * request): a token for fbUserId with the asked permissions.
     */
    protected static void answerFacebookLogin(Activity activity, String fbUserId) throws Exception {
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        Parcelable request = login.intent.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        AccessToken granted = new AccessToken("fb-token", FacebookSdk.getApplicationId(), fbUserId,
                Arrays.asList("email", "public_profile"), null, null, AccessTokenSource.WEB_VIEW, null, null, null);
        Method tokenResult = Class.forName("com.facebook.login.LoginClient$Result")
                .getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        tokenResult.setAccessible(true);
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK,
                new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) tokenResult.invoke(null, request, granted)));
    }

    /** Taps the view once the screen shows it answering taps (its listener is set). */
    /** A camera app on the device (the system's own), which takes the image-capture intent. */
    protected void addCameraApp() {
        android.content.ComponentName cameraApp = new android.content.ComponentName("com.android.camera", "Camera");
        android.content.IntentFilter capture = new android.content.IntentFilter(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(cameraApp);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(cameraApp, capture);
    }

    protected static void tap(Activity screen, int id) {
        try {
            waitFor(() -> screen.findViewById(id) != null && screen.findViewById(id).hasOnClickListeners());
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        screen.findViewById(id).performClick();
    }

    /** A finger taps the view's centre on its window as drawn: the view on top there takes the tap. */
    protected static void fingerTap(View view) {
        View window = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Opens the main screen's drawer and taps its item (which opens its screen as the drawer closes). */
    protected static void fromDrawer(Activity main, int item) {
        tap(main, R.id.hamburger_icon);
        tap(main, item);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The drawer's search, typed the jammer's handle: the row that shows them, once it does. */
    protected static View searchRow(FragmentActivity main, String handle) throws Exception {
        fromDrawer(main, R.id.searchDJ);
        View search = main.getSupportFragmentManager().findFragmentByTag(main.getClass().getName()).getView();
        RecyclerView list = search.findViewById(R.id.vertical_list);
        ((SearchView) search.findViewById(R.id.search_sv)).setQuery(handle, false);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null && ("@" + handle).equals(((TextView) list
                .findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.profile_handle)).getText().toString()));
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    /** Taps the jam's card in the reading tab's For You feed (a single tap opens the jam). */
    protected static void tapJamInReading(Activity main, String haikuId) {
        View background = cardInReading(main, haikuId).findViewById(R.id.haiku_background);
        long t = SystemClock.uptimeMillis();
        background.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        background.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The jam's card in the reading tab's For You feed, once it shows there. */
    protected static View cardInReading(Activity main, String haikuId) {
        tap(main, R.id.readingTab);
        View[] card = {null};
        try {
            waitFor(() -> {
                View list = main.findViewById(R.id.haikuListRv);
                if (list == null) {
                    return false;
                }
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 1080, 6000);
                return (card[0] = cardOf(list, haikuId)) != null;
            });
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return card[0];
    }

    /** The card under view that shows the jam. */
    private static View cardOf(View view, String haikuId) {
        if (view instanceof HaikuView) {
            try {
                Field shown = view.getClass().getDeclaredField("haiku");
                shown.setAccessible(true);
                Object haiku = shown.get(view);
                return haiku != null && haikuId.equals(((Haiku) haiku).getId()) ? view : null;
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = cardOf(((ViewGroup) view).getChildAt(i), haikuId);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * A finger pulls the view down from near its top, as a user pulls to refresh, on the screen as
     * drawn. A device draws the window every frame, and a ViewPager's slide ends and a view
     * animation's end is told to its view (SwipeRefreshLayout's spinner, whose end starts the
     * refresh) only in those draws; Robolectric never draws the window and its own runner of view
     * animations never tells that end. So here the window is drawn each frame at the frame's time,
     * with the view animations left to those draws for the gesture's time only.
     */
    protected static void pullToRefresh(Activity activity, View view) {
        View window = activity.getWindow().getDecorView();
        Canvas screen = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        ShadowView.setUseRealViewAnimations(true);
        try {
            for (int frame = 0; frame < 40; frame++) {
                if (frame == 1) {
                    int[] at = new int[2];
                    view.getLocationInWindow(at);
                    float x = at[0] + view.getWidth() / 2f;
                    long t = SystemClock.uptimeMillis();
                    window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, at[1] + 20, 0));
                    for (int i = 1; i <= 10; i++) {
                        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, at[1] + 20 + 30 * i, 0));
                    }
                    window.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, at[1] + 320, 0));
                }
                ReflectionHelpers.setField(ReflectionHelpers.getField(window, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
                window.draw(screen);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            }
        } finally {
            ShadowView.setUseRealViewAnimations(false);
        }
    }

    /** Runs the main looper (where the app's network results land) until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }
}
