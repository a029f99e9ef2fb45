// Stand-in for com.google.firebase.inappmessaging.FirebaseInAppMessaging
// (firebase-inappmessaging), which Maven Central does not serve. No campaigns can be fetched
// here, so nothing is shown: the events the app triggers are recorded in memory.
package com.google.firebase.inappmessaging;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseInAppMessaging {
  private static final FirebaseInAppMessaging INSTANCE = new FirebaseInAppMessaging();

  private final List<String> triggeredEvents = new CopyOnWriteArrayList<>();

  private FirebaseInAppMessaging() {
  }

  public static FirebaseInAppMessaging getInstance() {
    return INSTANCE;
  }

  public void triggerEvent(String eventName) {
    triggeredEvents.add(eventName);
  }
}
