// Stand-in for com.onesignal.OSNotification (OneSignal 3.x SDK), not served by Maven Central: a
// push that reached the device.
package com.onesignal;

public class OSNotification {
  public boolean isAppInFocus;
  public boolean shown;
  public int androidNotificationId;
  public OSNotificationPayload payload;
}
