// Stand-in for com.google.firebase.crashlytics.FirebaseCrashlytics (firebase-crashlytics), which
// Maven Central does not serve. Nothing is sent: the user id and custom keys that the app sets
// are kept in memory.
package com.google.firebase.crashlytics;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseCrashlytics {
  private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

  private final Map<String, String> customKeys = new ConcurrentHashMap<>();
  private volatile String userId;

  private FirebaseCrashlytics() {
  }

  public static FirebaseCrashlytics getInstance() {
    return INSTANCE;
  }

  public void setUserId(String identifier) {
    this.userId = identifier;
  }

  public void setCustomKey(String key, String value) {
    customKeys.put(key, value == null ? "" : value);
  }
}
