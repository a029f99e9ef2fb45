// Stand-in for com.google.firebase.messaging.FirebaseMessaging (firebase-messaging), which Maven
// Central does not serve. There is no FCM backend here: topic subscriptions and the auto-init
// flag are kept in memory and the subscribe task succeeds.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class FirebaseMessaging {
  private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

  private final Set<String> topics = new CopyOnWriteArraySet<>();
  private volatile boolean autoInitEnabled = true;

  private FirebaseMessaging() {
  }

  public static FirebaseMessaging getInstance() {
    return INSTANCE;
  }

  public Task<Void> subscribeToTopic(String topic) {
    if (topic != null && topic.startsWith("/topics/")) {
      topic = topic.substring("/topics/".length());
    }
    if (topic == null || !topic.matches("[a-zA-Z0-9-_.~%]{1,900}")) {
      return Tasks.forException(new IllegalArgumentException("Invalid topic name: " + topic
          + " does not match the allowed format [a-zA-Z0-9-_.~%]{1,900}."));
    }
    topics.add(topic);
    return Tasks.forResult(null);
  }

  public void setAutoInitEnabled(boolean enable) {
    this.autoInitEnabled = enable;
  }
}
