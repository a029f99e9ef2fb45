// Stand-in for com.onesignal.OSSubscriptionStateChanges (OneSignal 3.x SDK), not served by Maven
// Central: the subscription state before and after a change.
package com.onesignal;

public class OSSubscriptionStateChanges {
  private final OSSubscriptionState from;
  private final OSSubscriptionState to;

  OSSubscriptionStateChanges(OSSubscriptionState from, OSSubscriptionState to) {
    this.from = from;
    this.to = to;
  }

  public OSSubscriptionState getFrom() {
    return from;
  }

  public OSSubscriptionState getTo() {
    return to;
  }
}
