// Stand-in for com.onesignal.OSNotificationPayload (OneSignal 3.x SDK), not served by Maven
// Central: what a push carries.
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {
  public String notificationID;
  public String title;
  public String body;
  public JSONObject additionalData;
}
