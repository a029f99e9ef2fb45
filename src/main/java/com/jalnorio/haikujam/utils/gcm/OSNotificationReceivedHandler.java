package com.jalnorio.haikujam.utils.gcm;

import com.google.gson.JsonObject;
import com.onesignal.OSNotification;
import com.onesignal.OneSignal;

import org.greenrobot.eventbus.EventBus;

/**
 * A push that arrived while the app runs: an open notification screen reloads its list
 * ({"refreshNotificationScreen": true}) so the new activity shows at once.
 */
public class OSNotificationReceivedHandler implements OneSignal.NotificationReceivedHandler {

    @Override
    public void notificationReceived(OSNotification notification) {
        JsonObject event = new JsonObject();
        event.addProperty("refreshNotificationScreen", true);
        EventBus.getDefault().post(event);
    }
}
