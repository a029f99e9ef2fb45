// Stand-in for com.onesignal.OSNotificationOpenResult (OneSignal 3.x SDK), not served by Maven
// Central: what the opened handler gets.
package com.onesignal;

public class OSNotificationOpenResult {
  public OSNotification notification;
  public OSNotificationAction action;
}
