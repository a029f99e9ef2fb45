// Stand-in for com.onesignal.OSNotificationAction (OneSignal 3.x SDK), not served by Maven
// Central: how the user opened a push (a tap on the push itself, or one of its buttons).
package com.onesignal;

public class OSNotificationAction {
  public enum ActionType {
    Opened, ActionTaken
  }

  public ActionType type;
  public String actionID;
}
