/*
 * Forwards OneSignal subscription changes to the main screen activity, and notifies it only when
 * the device goes from not subscribed to subscribed.
 */
package com.jalnorio.haikujam.refactor.mainscreen.views;

import com.onesignal.OSSubscriptionObserver;
import com.onesignal.OSSubscriptionStateChanges;

public final class MainScreenSubscriptionObserver implements OSSubscriptionObserver {
    public final MainScreenActivity activity;

    public MainScreenSubscriptionObserver(MainScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOSSubscriptionChanged(OSSubscriptionStateChanges stateChanges) {
        // Other transitions, such as staying subscribed or unsubscribing, are ignored.
        if (!stateChanges.getFrom().isSubscribed() && stateChanges.getTo().isSubscribed()) {
            activity.onNotificationSubscribed();
        }
    }
}
