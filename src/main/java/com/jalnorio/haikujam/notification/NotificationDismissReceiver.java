/*
 * Receives the delete broadcast that NotificationDisplayHelper attaches to every notification it
 * posts; the handler takes no action.
 */
package com.jalnorio.haikujam.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationDismissReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
