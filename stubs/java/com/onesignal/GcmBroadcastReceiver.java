// Stand-in for com.onesignal.GcmBroadcastReceiver (OneSignal 3.x SDK), not served by Maven
// Central: where a push arrives (declared in AndroidManifest.xml for
// com.google.android.c2dm.intent.RECEIVE). See OneSignal.java for the payload.
package com.onesignal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GcmBroadcastReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    if ("com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
      OneSignal.handleReceived(context, intent.getExtras());
    }
  }
}
