/*
 * A WorkManager worker that posts a sign-up reminder notification, but only when the app is in the
 * background and no user id is stored. Tapping the notification opens onboarding when the id is
 * still empty as the notification is built; otherwise it opens the main screen. doWork returns
 * success whether or not a notification was posted, so the work is not retried.
 */
package com.jalnorio.haikujam.refactor.worker

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.TextUtils

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.work.Worker
import androidx.work.WorkerParameters

import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.refactor.mainscreen.views.MainScreenActivity
import com.jalnorio.haikujam.refactor.onboarding.views.OnboardingActivity
import com.jalnorio.haikujam.refactor.utils.ViewUtils

class SignInNotificationWorker(private val context: Context, workerParams: WorkerParameters)
    : Worker(context, workerParams) {

    private fun showNotification(title: String, appNews: String) {
        val manager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channelId = "SIGNIN_WORKER"
        // Notification channels are required from API 26; creating a channel whose id already
        // exists leaves the existing channel as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(channelId, "SIGNIN_WORKER", NotificationManager.IMPORTANCE_DEFAULT)
            manager.createNotificationChannel(channel)
        }

        // The uid is read again here, so the main screen is chosen only if an id appears after
        // doWork's check.
        val action: Class<*> = if (TextUtils.isEmpty(AppStorage.getUid())) {
            OnboardingActivity::class.java
        } else {
            MainScreenActivity::class.java
        }
        val notificationIntent = Intent(context, action)
        // If the target activity is already in the task, it is brought to the front and receives
        // the intent instead of a new copy being stacked.
        notificationIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        notificationIntent.putExtra("typePushNotification", 49)
        // FLAG_ONE_SHOT lets this PendingIntent be sent only once.
        val intent = PendingIntent.getActivity(context, 0, notificationIntent,
                PendingIntent.FLAG_ONE_SHOT)

        val notificationBuilder = NotificationCompat.Builder(applicationContext, channelId)
        notificationBuilder.setContentTitle(title)
        notificationBuilder.setContentText(appNews)
        notificationBuilder.setContentIntent(intent)
        notificationBuilder.setAutoCancel(true)
        notificationBuilder.setColor(ContextCompat.getColor(applicationContext, R.color.hj_red_default))
        notificationBuilder.setSmallIcon(R.drawable.ic_stat_onesignal_default)
        // A fixed id of 1 means each new reminder replaces the previous one instead of piling up.
        manager.notify(1, notificationBuilder.build())
    }

    override fun doWork(): Result {
        if (ViewUtils.isAppInBackground(applicationContext) && TextUtils.isEmpty(AppStorage.getUid())) {
            showNotification("Sign up to VerseNook and make writing a daily habit!", "Become a better writer")
        }
        return Result.success()
    }

}
