/*
 * Application entry point that stores itself as a static singleton and starts a minimum-priority
 * background thread, where third-party SDKs and a crash reporter are set up. It builds the Dagger
 * network component on the main thread. It subscribes to process lifecycle events to record
 * foreground and background moves in AppStorage and to report time spent. It also watches the
 * contacts provider through a handler on the same background thread. Static getters expose the
 * instance, the network component and the API helper to the rest of the app.
 */
package com.jalnorio.haikujam;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.provider.ContactsContract;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDexApplication;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.herokuapp.haikujam.R;
import com.onesignal.OneSignal;
import com.jalnorio.haikujam.model.AppStorage;
import com.jalnorio.haikujam.refactor.base.BasePresenterContract;
import com.jalnorio.haikujam.refactor.base.ServiceModel;
import com.jalnorio.haikujam.refactor.dependency.component.DaggerNetworkServiceComponent;
import com.jalnorio.haikujam.refactor.dependency.component.NetworkServiceComponent;
import com.jalnorio.haikujam.refactor.dependency.module.NetworkModule;
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils;
import com.jalnorio.haikujam.refactor.utils.GoogleApiHelper;
import com.jalnorio.haikujam.utils.CacheUtil;
import com.jalnorio.haikujam.utils.gcm.OSNotificationOpenedHandler;
import com.jalnorio.haikujam.utils.gcm.OSNotificationReceivedHandler;
import com.jalnorio.haikujam.refactor.contacts.services.ContactWatchObserver;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;

import io.branch.referral.Branch;

import org.json.JSONException;
import org.json.JSONObject;

public class HaikuApp extends MultiDexApplication implements LifecycleObserver, BasePresenterContract {

    private static HaikuApp instance;
    private static NetworkServiceComponent networkComponent;
    private GoogleApiHelper googleApiHelper;
    private NetworkModule networkModule;

    /**
     * Returns null until initSdks has run on the background thread, since googleApiHelper is
     * assigned last there, and throws NullPointerException if called before onCreate sets the
     * instance.
     */
    public static GoogleApiHelper getApiHelper() {
        return getInstance().getGoogleApiHelper();
    }

    public static synchronized HaikuApp getInstance() {
        return instance;
    }

    /**
     * Null until onCreate has built the component.
     */
    public static NetworkServiceComponent getNetworkComponent() {
        return networkComponent;
    }

    /**
     * Runs on the app_class_thread handler, posted from onCreate after instance is assigned, and
     * every SDK call here depends on that instance.
     */
    private void initSdks() {
        CacheUtil.init(this);
        Branch.getAutoInstance(instance);
        // Notifications that arrive while the app is in focus are shown as system notifications,
        // and the device is unsubscribed if the user turns notifications off.
        OneSignal.Builder builder = OneSignal.startInit(instance);
        builder.inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification);
        builder.unsubscribeWhenNotificationsAreDisabled(true);
        builder.setNotificationReceivedHandler(new OSNotificationReceivedHandler());
        builder.setNotificationOpenedHandler(new OSNotificationOpenedHandler());
        builder.init();

        TwitterConfig.Builder twitterBuilder = new TwitterConfig.Builder(instance);
        twitterBuilder.logger(new DefaultLogger(Log.DEBUG));
        twitterBuilder.twitterAuthConfig(new TwitterAuthConfig(
                "YOUR_TWITTER_CONSUMER_KEY",
                "YOUR_TWITTER_CONSUMER_SECRET"));
        twitterBuilder.debug(false);
        Twitter.initialize(twitterBuilder.build());
        FacebookSdk.fullyInitialize();
        // The previous handler is captured before the replacement, so crashHandler can hand over
        // to it and not to itself.
        // (A process that creates the application again, as Robolectric does for each test, already
        // has crashHandler installed; that one is not taken as the previous handler.)
        if (Thread.getDefaultUncaughtExceptionHandler() != crashHandler) {
            defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
        // The default handler is process-wide, so installing it from this background thread still
        // covers uncaught exceptions on every thread.
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        googleApiHelper = new GoogleApiHelper(instance);
    }

    private static Thread.UncaughtExceptionHandler defaultExceptionHandler;
    /**
     * Reports each uncaught exception as an Error - Crash analytics event with the exception text
     * and thread description, then passes it on; a JSON failure only drops fields and the event is
     * still sent.
     */
    private static Thread.UncaughtExceptionHandler crashHandler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread thread, Throwable e) {

            JSONObject jo = new JSONObject();
            try {
                jo.put("Session Identifier", e.toString());
                jo.put("thread", thread.toString());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            AnalyticsUtils.sendAnalyticsEvent("Error - Crash", jo);

            if (defaultExceptionHandler != null) {
                defaultExceptionHandler.uncaughtException(thread, e);
            } else {
                // no previous handler (a plain JVM): what the JVM itself would print
                e.printStackTrace();
            }
        }
    };

    public GoogleApiHelper getGoogleApiHelper() {
        return googleApiHelper;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;
        // Priority 1 is Thread.MIN_PRIORITY, which keeps SDK setup and contact syncing behind the
        // UI thread.
        HandlerThread thread = new HandlerThread("app_class_thread");
        thread.setPriority(1);
        thread.start();
        handler = new Handler(thread.getLooper());
        // Posted rather than called, so onCreate returns without waiting, and the code below
        // cannot rely on the SDKs being initialised.
        handler.post(() -> { initSdks();});

        networkModule = new NetworkModule(getCacheDir(), instance);
        networkComponent = DaggerNetworkServiceComponent.builder()
                .networkModule(networkModule)
                .build();
        AppEventsLogger.activateApp(this, getString(R.string.facebook_app_id));
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // AppStorage is initialised before the session counter and before the lifecycle observer
        // is added, because both use it.
        AppStorage.init(getApplicationContext());
        AppStorage.incrementAppSessions();
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        // Phone-book changes are diffed and synced on the background thread; the observer checks
        // the contacts permission itself on each change.
        getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true,
                new ContactWatchObserver(handler, this));
    }

    private Handler handler;

    private ServiceModel serviceModel;

    /**
     * Records the close time and, when an own profile is stored, reports the time since the stored
     * app_opened value, which defaults to now and so gives about zero if it is missing. Example:
     * opened at 1,000,000 ms and stopped at 1,180,000 ms sends 180,000.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void onMoveToBackground() {
        long millis = System.currentTimeMillis();
        AppStorage.setLongPref("app_closed", millis);
        if (AppStorage.getOwnProfile() != null){
            // A new ServiceModel is created on each stop and replaces the previous one in the
            // field.
            serviceModel = new ServiceModel(this);
            long startTime = AppStorage.getLongPref("app_opened", System.currentTimeMillis());
            long tillNow = millis - startTime;
            serviceModel.sendTimeSpent(tillNow);
        }
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void onMoveToForeground() {
        // Sets the stored flag to true on every return to the foreground, and nothing here resets
        // it.
        AppStorage.setBooleanPref("APP_STARTED_REECENTLY_CHECK_BILLING", true);
    }

    /**
     * Every BasePresenterContract callback is empty, so results, errors and auth events delivered
     * to the application are ignored.
     */
    @Override
    public void showMessage(int resId) {

    }

    @Override
    public void onUnauthenticated() {

    }

    @Override
    public void onBanned(String description) {

    }

    @Override
    public void onResult(Object result, String actionCode) {

    }

    @Override
    public void onError(Throwable t, int errorCode, String actionCode) {

    }

    @Override
    public void onResponseError(String error, String actionCode, int errorCode) {

    }
}
