// Stand-in for com.google.firebase.analytics.FirebaseAnalytics (firebase-analytics), which Maven
// Central does not serve. Nothing leaves the device: the user id and user properties the app sets
// are kept in memory. getAppInstanceId is the SDK member behind the app's
// FirebaseAnalyticsUtils.fetchAppInstanceId.
package com.google.firebase.analytics;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class FirebaseAnalytics {
  private static FirebaseAnalytics instance;

  private final Map<String, String> userProperties = new ConcurrentHashMap<>();
  private final String appInstanceId = UUID.randomUUID().toString().replace("-", "");
  private volatile String userId;

  private FirebaseAnalytics() {
  }

  public static synchronized FirebaseAnalytics getInstance(Context context) {
    if (instance == null) {
      instance = new FirebaseAnalytics();
    }
    return instance;
  }

  /** A null value clears the property, as in the SDK. */
  public void setUserProperty(String name, String value) {
    if (value == null) {
      userProperties.remove(name);
    } else {
      userProperties.put(name, value);
    }
  }

  public void setUserId(String id) {
    this.userId = id;
  }

  /** The id of this app instance, made once per process. */
  public Task<String> getAppInstanceId() {
    return Tasks.forResult(appInstanceId);
  }
}
