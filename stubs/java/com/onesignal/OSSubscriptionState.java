// Stand-in for com.onesignal.OSSubscriptionState (OneSignal 3.x SDK), not served by Maven Central.
// Only the member the app calls.
package com.onesignal;

public class OSSubscriptionState {
  private final boolean subscribed;

  OSSubscriptionState(boolean subscribed) {
    this.subscribed = subscribed;
  }

  public boolean isSubscribed() {
    return subscribed;
  }
}
