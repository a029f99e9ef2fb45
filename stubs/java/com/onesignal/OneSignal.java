// Stand-in for com.onesignal.OneSignal (OneSignal 3.x SDK, com.onesignal:OneSignal), which Maven
// Central does not serve. There is no OneSignal server and no FCM here, so:
// - init() gives this device a player id and a push token once (kept in the "OneSignal" shared
//   preferences) and counts it subscribed while the user's setting and, with
//   unsubscribeWhenNotificationsAreDisabled, the system's notification switch allow it;
// - tags and the external user id are kept in memory;
// - a push is handed in as FCM would hand it to the SDK: a broadcast of
//   "com.google.android.c2dm.intent.RECEIVE" to GcmBroadcastReceiver, with OneSignal's payload
//   extras ("custom" = {"i": notification id, "a": {additional data}}, "title", "alert"), from a
//   test or from the start command. It goes to the app's NotificationReceivedHandler and shows as
//   a system notification; tapping that (NotificationOpenedReceiver) goes to the app's
//   NotificationOpenedHandler.
// Only the members the app calls; all handlers and observers run on the main thread.
package com.onesignal;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Builder.init() fills the static state that each later call reads, and a push takes the path
 * GcmBroadcastReceiver, handleReceived, display, then on a tap NotificationOpenedReceiver and
 * handleOpened, which rebuilds the notification from the same extras.
 */
public class OneSignal {
  private static final String TAG = "OneSignal";
  private static final String PREFS = "OneSignal";
  private static final String CHANNEL_ID = "fcm_fallback_notification_channel";

  public enum OSInFocusDisplayOption {
    None, InAppAlert, Notification
  }

  public interface NotificationReceivedHandler {
    void notificationReceived(OSNotification notification);
  }

  public interface NotificationOpenedHandler {
    void notificationOpened(OSNotificationOpenResult result);
  }

  public interface IdsAvailableHandler {
    void idsAvailable(String userId, String registrationId);
  }

  public static class Builder {
    private final Context context;
    private OSInFocusDisplayOption displayOption = OSInFocusDisplayOption.InAppAlert;
    private boolean unsubscribeWhenNotificationsAreDisabled;
    private NotificationReceivedHandler receivedHandler;
    private NotificationOpenedHandler openedHandler;

    private Builder(Context context) {
      this.context = context;
    }

    public Builder inFocusDisplaying(OSInFocusDisplayOption displayOption) {
      this.displayOption = displayOption;
      return this;
    }

    public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
      this.unsubscribeWhenNotificationsAreDisabled = set;
      return this;
    }

    public Builder setNotificationReceivedHandler(NotificationReceivedHandler handler) {
      this.receivedHandler = handler;
      return this;
    }

    public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
      this.openedHandler = handler;
      return this;
    }

    public void init() {
      OneSignal.init(this);
    }
  }

  private static final Handler MAIN = new Handler(Looper.getMainLooper());
  private static final List<OSSubscriptionObserver> subscriptionObservers = new CopyOnWriteArrayList<>();
  private static final List<IdsAvailableHandler> pendingIdsHandlers = new CopyOnWriteArrayList<>();
  private static final Map<String, String> tags = new ConcurrentHashMap<>();
  private static volatile Builder settings;
  private static volatile String playerId;
  private static volatile String pushToken;
  private static volatile String externalUserId;
  private static volatile Boolean userSubscriptionSetting;

  public static Builder startInit(Context context) {
    return new Builder(context.getApplicationContext() != null ? context.getApplicationContext() : context);
  }

  private static synchronized void init(Builder builder) {
    settings = builder;
    SharedPreferences prefs = builder.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    playerId = prefs.getString("GT_PLAYER_ID", null);
    pushToken = prefs.getString("GT_REGISTRATION_ID", null);
    if (playerId == null || pushToken == null) {
      playerId = UUID.randomUUID().toString();
      pushToken = UUID.randomUUID().toString().replace("-", "");
      prefs.edit().putString("GT_PLAYER_ID", playerId).putString("GT_REGISTRATION_ID", pushToken).apply();
    }
    if (userSubscriptionSetting == null) {
      userSubscriptionSetting = prefs.getBoolean("ONESIGNAL_SUBSCRIPTION", true);
    } else {
      prefs.edit().putBoolean("ONESIGNAL_SUBSCRIPTION", userSubscriptionSetting).apply();
    }
    for (IdsAvailableHandler handler : pendingIdsHandlers) {
      deliverIds(handler);
    }
    pendingIdsHandlers.clear();
  }

  /** Answers once the ids exist: at once after init, else when init has run. */
  public static void idsAvailable(IdsAvailableHandler handler) {
    synchronized (OneSignal.class) {
      if (playerId == null) {
        pendingIdsHandlers.add(handler);
        return;
      }
    }
    deliverIds(handler);
  }

  private static void deliverIds(final IdsAvailableHandler handler) {
    final String userId = playerId;
    final String registrationId = isSubscribed() ? pushToken : null;
    MAIN.post(new Runnable() {
      @Override
      public void run() {
        handler.idsAvailable(userId, registrationId);
      }
    });
  }

  public static void addSubscriptionObserver(OSSubscriptionObserver observer) {
    subscriptionObservers.add(observer);
  }

  /** The user's own switch; observers hear when it changes whether the device is subscribed. */
  public static void setSubscription(boolean enable) {
    final boolean before;
    final boolean after;
    synchronized (OneSignal.class) {
      before = isSubscribed();
      userSubscriptionSetting = enable;
      if (settings != null) {
        settings.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putBoolean("ONESIGNAL_SUBSCRIPTION", enable).apply();
      }
      after = isSubscribed();
    }
    if (before != after) {
      final OSSubscriptionStateChanges changes =
          new OSSubscriptionStateChanges(new OSSubscriptionState(before), new OSSubscriptionState(after));
      MAIN.post(new Runnable() {
        @Override
        public void run() {
          for (OSSubscriptionObserver observer : subscriptionObservers) {
            observer.onOSSubscriptionChanged(changes);
          }
        }
      });
    }
  }

  /** An empty value deletes the tag, as in the SDK. */
  public static void sendTag(String key, String value) {
    if (value == null || value.isEmpty()) {
      tags.remove(key);
    } else {
      tags.put(key, value);
    }
  }

  public static void setExternalUserId(String externalId) {
    externalUserId = externalId;
  }

  private static boolean isSubscribed() {
    Builder current = settings;
    if (current == null || pushToken == null || !Boolean.TRUE.equals(userSubscriptionSetting)) {
      return false;
    }
    return !current.unsubscribeWhenNotificationsAreDisabled
        || NotificationManagerCompat.from(current.context).areNotificationsEnabled();
  }

  /** A push from GcmBroadcastReceiver; pushes without OneSignal's payload are not ours. */
  static void handleReceived(Context context, Bundle extras) {
    OSNotification notification = notificationFrom(extras);
    if (notification == null) {
      return;
    }
    notification.isAppInFocus = ProcessLifecycleOwner.get().getLifecycle().getCurrentState()
        .isAtLeast(Lifecycle.State.RESUMED);
    Builder current = settings;
    OSInFocusDisplayOption option = current != null ? current.displayOption : OSInFocusDisplayOption.InAppAlert;
    // With the app in focus, InAppAlert shows nothing here, whereas the SDK shows an in-app alert
    // dialog.
    if (!notification.isAppInFocus || option == OSInFocusDisplayOption.Notification) {
      display(context, notification, extras);
    }
    if (current != null && current.receivedHandler != null) {
      current.receivedHandler.notificationReceived(notification);
    }
  }

  /** A tap on a push shown by display(). */
  static void handleOpened(Context context, Bundle extras) {
    OSNotification notification = notificationFrom(extras);
    if (notification == null) {
      return;
    }
    notification.shown = true;
    OSNotificationOpenResult result = new OSNotificationOpenResult();
    result.notification = notification;
    result.action = new OSNotificationAction();
    // This is always Opened here: no action buttons are built, so ActionTaken never occurs, unlike
    // the SDK, where a button tap gives it.
    result.action.type = OSNotificationAction.ActionType.Opened;
    Builder current = settings;
    if (current != null && current.openedHandler != null) {
      // Nothing is started after the handler here, whereas the SDK by default also brings up the
      // app's launcher activity.
      current.openedHandler.notificationOpened(result);
    }
  }

  private static OSNotification notificationFrom(Bundle extras) {
    if (extras == null || extras.getString("custom") == null) {
      return null;
    }
    try {
      JSONObject custom = new JSONObject(extras.getString("custom"));
      if (!custom.has("i")) {
        return null;
      }
      OSNotificationPayload payload = new OSNotificationPayload();
      payload.notificationID = custom.getString("i");
      payload.additionalData = custom.optJSONObject("a");
      payload.title = extras.getString("title");
      payload.body = extras.getString("alert");
      OSNotification notification = new OSNotification();
      notification.payload = payload;
      // The id comes from the notification id here, so a repeat push with that id replaces the
      // earlier one, whereas the SDK gives each shown push a random id.
      notification.androidNotificationId = payload.notificationID.hashCode();
      return notification;
    } catch (JSONException e) {
      Log.w(TAG, "Push with a malformed \"custom\" payload ignored", e);
      return null;
    }
  }

  private static void display(Context context, OSNotification notification, Bundle extras) {
    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      manager.createNotificationChannel(
          new NotificationChannel(CHANNEL_ID, "Miscellaneous", NotificationManager.IMPORTANCE_DEFAULT));
    }
    Intent open = new Intent(context, NotificationOpenedReceiver.class).putExtras(extras);
    PendingIntent contentIntent = PendingIntent.getBroadcast(context, notification.androidNotificationId, open,
        PendingIntent.FLAG_UPDATE_CURRENT);
    int icon = context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon
        : android.R.drawable.sym_def_app_icon;
    CharSequence title = notification.payload.title != null ? notification.payload.title
        : context.getPackageManager().getApplicationLabel(context.getApplicationInfo());
    manager.notify(notification.androidNotificationId, new NotificationCompat.Builder(context, CHANNEL_ID)
        .setSmallIcon(icon)
        .setContentTitle(title)
        .setContentText(notification.payload.body)
        .setAutoCancel(true)
        .setContentIntent(contentIntent)
        .build());
    notification.shown = true;
  }
}
