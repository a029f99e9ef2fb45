// Stand-in for com.onesignal.NotificationOpenedReceiver (OneSignal 3.x SDK), not served by Maven
// Central: a tap on a push that the OneSignal stand-in showed (declared in AndroidManifest.xml).
package com.onesignal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationOpenedReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    OneSignal.handleOpened(context, intent.getExtras());
  }
}
