/*
 * Turns a tapped push notification into navigation on the main screen. The one entry point matches
 * the numeric notification type against fixed groups. Each group calls a navigation method on the
 * given activity, posts an event through EventBusCentralDispatcher, or does both. Depending on the
 * group, ids come from the campaignId argument or from the intent's extras. Challenge types also
 * check the challenge held in AppStorage, and some types post their work on a Handler after a
 * delay. Types not listed do nothing.
 */
package com.jalnorio.haikujam.refactor.home.presenters

import android.content.Intent
import android.os.Handler
import android.text.TextUtils
import com.google.gson.JsonObject
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.refactor.eventbus.EventBusCentralDispatcher
import com.jalnorio.haikujam.refactor.haiku.views.HaikuListFragment
import com.jalnorio.haikujam.refactor.mainscreen.views.MainScreenActivity
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils

/**
 * A stateless singleton: all inputs come in as arguments or from AppStorage.
 */
object PushNotificationRouteHandler {

    fun routePushNotification(mainScreenActivity: MainScreenActivity,
                              notificationType: Int,
                              campaignId: String?,
                              mIntent: Intent) {

        when (notificationType) {
            // Only posts an event and calls nothing on the activity.
            64 -> {
                EventBusCentralDispatcher.postNavigateToInsights()
            }

            // With no "actionId" extra, this opens the haiku overlay for the campaignId argument;
            // if campaignId is null there, the !! operator throws NullPointerException.
            1, 3, 4, 19, 20, 27, 33, 34, 36, 37 -> {
                if (mIntent.hasExtra("actionId")) {
                    val actionId = mIntent.getStringExtra("actionId")

                } else {
                    mainScreenActivity.openHaikuOverlayWithAction(campaignId!!, "Push Notification", "")
                }

            }

            // Handled the same way as the group above.
            5, 10, 14, 15, 18 -> {
                if (mIntent.hasExtra("actionId")) {
                    val actionId = mIntent.getStringExtra("actionId")

                } else {
                    mainScreenActivity.openHaikuOverlayWithAction(campaignId!!, "Push Notification", "")
                }

            }
            16 -> {
                // Reads the campaign id from the intent extras, not the argument, and marks the
                // source as NOTIFICATION; type 7 passes DEFAULT instead.
                val notifCampaignId = mIntent.getStringExtra("campaignId")
                mainScreenActivity.openHaikuListScreen(false, false,
                        notifCampaignId, HaikuListFragment.HaikuListType.CAMPAIGN_HAIKUS, HaikuListFragment.FromScreenType.NOTIFICATION)
            }

            2, 23 ->
                mainScreenActivity.switchToTab(4)
            // Needs a non-null campaignId argument because of !!.
            17, 29, 31, 32, 35, 41, 42 ->
                mainScreenActivity.openDirectJamHomeFromLink(false, false, false, true,
                        "", campaignId!!, null)
            8, 43, 52, 53, 54, 62 ->
                mainScreenActivity.openHaikuOverlayFromBottom(campaignId!!, "Push Notification")
            6 -> {

                val bundle = mIntent.extras
                val circleId = bundle?.getString("circleId")
                val haikuId = bundle?.getString("haikuId")
                // Only an exactly empty circleId is skipped. A missing bundle or key leaves
                // circleId null, and in Kotlin null.equals("") is false, so the screen still opens
                // with a null circle id.
                if (!circleId.equals("", ignoreCase = true)) {
                    mainScreenActivity.openDirectJamHomeScreen(false, false, false,
                            true, "",
                            circleId, -1, haikuId, "",
                            null, false, null, false,
                            false, JsonObject())
                }
            }
            // Same as type 6, except that an empty haiku id is passed.
            57, 58 -> {
                val bundle = mIntent.extras
                val circleId = bundle?.getString("circleId")
                if (!circleId.equals("", ignoreCase = true)) {
                    mainScreenActivity.openDirectJamHomeScreen(false, false, false,
                            true, "",
                            circleId, -1, "", "",
                            null, false, null, false,
                            false, JsonObject())
                }
            }

            7 -> {
                val cBundle = mIntent.extras
                val campaignId = cBundle?.getString("campaignId")
                mainScreenActivity.openHaikuListScreen(false, false, campaignId, HaikuListFragment.HaikuListType.CAMPAIGN_HAIKUS, HaikuListFragment.FromScreenType.DEFAULT)
            }

            // No cached challenge shows a loading dialog. A started challenge opens only while
            // competitionEndTime is strictly later than now; an end time equal to the current
            // millisecond counts as ended.
            24 ->

                if (AppStorage.getChallenge() != null) {
                    if (AppStorage.getChallenge().isChallengeStarted) {

                        if (AppStorage.getChallenge().getCampaign().competitionEndTime > System.currentTimeMillis()) {
                            AnalyticsUtils.logChallengeAction("Push Notification", "Challenges - View Challenge")

                            mainScreenActivity.openChallengeScreen()
                        } else {
                            mainScreenActivity.showErrorMessage("The Challenge has ended")
                        }
                    } else {
                        mainScreenActivity.showErrorMessage("The Challenge has ended")

                    }

                } else {
                    mainScreenActivity.showCancelableProgressDialog(mainScreenActivity.resources.getString(R.string.loading_challenge))
                }
            // Opens only between the start and end of voting; before voting starts or after it
            // ends, the "ended" message is shown.
            25 ->
                if (AppStorage.getChallenge() != null) {
                    if (AppStorage.getChallenge().isVotingStarted) {
                        if (AppStorage.getChallenge().isVotingEnded()) {
                            mainScreenActivity.showErrorMessage("The Challenge has ended")
                        } else {
                            AnalyticsUtils.logChallengeAction("Push Notification", "Challenges - View Challenge")
                            mainScreenActivity.openChallengeScreen()

                        }

                    } else {
                        mainScreenActivity.showErrorMessage("The Challenge has ended")

                    }

                } else {
                    mainScreenActivity.showCancelableProgressDialog(mainScreenActivity.resources.getString(R.string.loading_challenge))
                }
            // Opens the challenge screen with no check on the cached challenge.
            26 -> {
                AnalyticsUtils.logChallengeAction("Push Notification", "Challenges - View Challenge")

                mainScreenActivity.openChallengeScreen()
            }
            21, 45 -> {
                val bundle = mIntent.extras

                if (bundle != null) {
                    val campaignIdNotified = bundle.getString("campaignId")

                    // The tab switch happens before the id check, so an empty campaign id still
                    // lands on tab 2.
                    mainScreenActivity.switchToTab(2)

                    if (!TextUtils.isEmpty(campaignIdNotified)) {
                        // If the jam fragment is already visible, the event is posted at once.
                        // Otherwise it is posted after 2000 ms, giving the tab switch time before
                        // the event is sent.
                        val isJamVisible = mainScreenActivity.isJamFragmentVisible
                        if (isJamVisible) {
                            // TextUtils.isEmpty already excluded null, so this check only lets
                            // Kotlin treat the value as non-null.
                            if (campaignIdNotified != null) {
                                EventBusCentralDispatcher.postLoadCampaignJamCard(campaignIdNotified)
                            }
                        } else {
                            //dispatch after a delay
                            val handler = Handler()
                            handler.postDelayed({
                                if (campaignIdNotified != null) {
                                    EventBusCentralDispatcher.postLoadCampaignJamCard(campaignIdNotified)
                                }
                            }, 2000)
                        }
                    }
                }

            }
            // Same flow as types 21 and 45, but it asks for the jam to be loaded from the server
            // using the "campaignId" extra.
            48, 63 -> {
                val bundle = mIntent.extras

                if (bundle != null) {
                    val jamIdNotified = bundle.getString("campaignId")

                    mainScreenActivity.switchToTab(2)

                    if (!TextUtils.isEmpty(jamIdNotified)) {
                        val isJamVisible = mainScreenActivity.isJamFragmentVisible
                        if (isJamVisible) {
                            if (jamIdNotified != null) {
                                EventBusCentralDispatcher.postLoadJamFromServer(jamIdNotified)
                            }

                        } else {
                            //dispatch after a delay
                            val handler = Handler()
                            handler.postDelayed({
                                if (jamIdNotified != null) {
                                    EventBusCentralDispatcher.postLoadJamFromServer(jamIdNotified)
                                }
                            }, 2000)
                        }
                    }

                }


            }
            44 -> {
                val bundle = mIntent.extras
                val jarId = bundle?.getString("jarId")
                // Opens the list of haikus in a jar, using the "jarId" extra.
                mainScreenActivity.openHaikuListScreen(false, false, jarId, HaikuListFragment.HaikuListType.JAR_HAIKUS, HaikuListFragment.FromScreenType.DEFAULT)
            }
            55 -> {
                val bundle = mIntent.extras
                // The bundle is read at once but the badge id is read from it only after 1000 ms.
                // The posted runnable keeps a reference to the activity until it runs.
                Handler().postDelayed({ mainScreenActivity.showBadgeInfo(bundle?.getString("badgeId"), true, "") }, 1000)

            }

            else -> {
            }
        }
    }
}
