// Stand-in for com.onesignal.OSSubscriptionObserver (OneSignal 3.x SDK), not served by Maven
// Central.
package com.onesignal;

public interface OSSubscriptionObserver {
  void onOSSubscriptionChanged(OSSubscriptionStateChanges stateChanges);
}
