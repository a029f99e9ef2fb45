/*
 * Turns a tapped push into an activity start. The push's additional data is read field by field
 * into intent extras, the open is logged, and the activity is then started from the application
 * context. Onboarding is the target when no uid is stored; otherwise the main screen is.
 */
package com.jalnorio.haikujam.utils.gcm;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jalnorio.haikujam.HaikuApp;
import com.jalnorio.haikujam.model.AppStorage;
import com.jalnorio.haikujam.refactor.mainscreen.views.MainScreenActivity;
import com.jalnorio.haikujam.refactor.onboarding.views.OnboardingActivity;
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;

/**
 * A tapped push: its data ("type", "haikuId", "circleId", "campaignId", "jarId", "message") goes
 * into the extras the main screen routes by (PushNotificationRouteHandler); a signed-out user
 * lands on onboarding.
 */
public class OSNotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {

    @Override
    public void notificationOpened(OSNotificationOpenResult result) {
        // Either the notification or its payload may be null, and in that case data stays null.
        JSONObject data = result.notification != null && result.notification.payload != null
                ? result.notification.payload.additionalData : null;
        // An empty object lets the opt calls below run unchanged, so a push without data still
        // opens the target, with type 0 and every id empty.
        if (data == null) {
            data = new JSONObject();
        }
        int type = data.optInt("type", 0);
        String haikuId = data.optString("haikuId", "");
        String circleId = data.optString("circleId", "");
        String campaignId = data.optString("campaignId", "");
        String jarId = data.optString("jarId", "");
        String message = data.optString("message", "");
        String badgeId = data.optString("badgeId", "");

        Context context = HaikuApp.getInstance();
        // TextUtils.isEmpty is true for both null and "", so either one sends the user to
        // onboarding.
        Class<?> target = TextUtils.isEmpty(AppStorage.getUid()) ? OnboardingActivity.class : MainScreenActivity.class;
        Intent intent = new Intent(context, target);
        // NEW_TASK is needed because the context is the application, not an activity; CLEAR_TOP
        // with SINGLE_TOP hands the intent to an existing instance of the target instead of
        // stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("typePushNotification", type);
        intent.putExtra("haikuidPushNotification", haikuId);
        intent.putExtra("haikuId", haikuId);
        intent.putExtra("circleId", circleId);
        intent.putExtra("campaignId", campaignId);
        intent.putExtra("jarId", jarId);
        intent.putExtra("message", message);
        intent.putExtra("badgeId", badgeId);
        // The extra is set only for a tap on an action button with a non-empty id, so receivers
        // must allow for it being absent.
        if (result.action != null && !TextUtils.isEmpty(result.action.actionID)) {
            intent.putExtra("actionId", result.action.actionID);
        }
        AnalyticsUtils.logNotificationOpenPush(type, true, haikuId, circleId, jarId, message);
        context.startActivity(intent);
    }
}
