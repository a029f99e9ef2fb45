/*
 * Broadcasts app-wide UI events through the default greenrobot EventBus, each as a Gson JsonObject
 * instead of a dedicated event class. Every method builds a fresh object with one marker key that
 * names the event, adds any payload keys, and posts it. Subscribers on JsonObject tell events
 * apart by which marker key is present. Keys such as haikuId recur across several events, so only
 * the marker key identifies the event.
 */
package com.jalnorio.haikujam.refactor.eventbus

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.jalnorio.haikujam.refactor.modelresponse.ListOfProfile
import com.jalnorio.haikujam.refactor.modelresponse.Profile

import org.greenrobot.eventbus.EventBus

@Suppress("UNUSED")
object EventBusCentralDispatcher {

    fun postLoadChallengeTrending() {
        val eventObject = JsonObject().apply {
            addProperty("loadChallengeTrending", true)
        }
        EventBus.getDefault().post(eventObject)
    }

    fun postRevertToCollection() {
        val eventObject = JsonObject().apply {
            addProperty("revertToCollection", true)
        }
        EventBus.getDefault().post(eventObject)
    }

    fun postLoadCampaignJamCard(campaignId: String) {
        val eventObject = JsonObject().apply {
            addProperty("LOAD_CAMPAIGN_JAM_CARD", true)
            addProperty("campaignId", campaignId)
        }
        EventBus.getDefault().post(eventObject)
    }

    fun postLoadJamFromServer(haikuId: String) {
        val eventObject = JsonObject().apply {
            addProperty("LOAD_JAM_FROM_SERVER_JAM_CARD", true)
            addProperty("haikuId", haikuId)
        }
        EventBus.getDefault().post(eventObject)
    }

    fun postHideProgressBarInReading() {
        val eventObject = JsonObject().apply {
            addProperty("HIDE_PRORESSBAR_IN_READING", true)
        }
        EventBus.getDefault().post(eventObject)
    }

    /**
     * The profile list is serialized into a JSON string and stored as a string property, not as a
     * nested object, so a receiver must parse that string a second time to get the profiles. The
     * nullable list is handed to ListOfProfile as is.
     */
    fun postShowSuggestedUsersInDmSheet(userList: ArrayList<Profile>?) {
        val eventObject = JsonObject().apply {
            addProperty("SHOW_SUGGESTED_USERS_IN_DM_SHEET", true)
            addProperty("userList", Gson().toJson(ListOfProfile(userList)))
        }
        EventBus.getDefault().post(eventObject)
    }

    fun postHideKeyboard() {
        val eventObject = JsonObject().apply {
            addProperty("hideKeyboard", true)
        }
        EventBus.getDefault().post(eventObject)
    }

    fun postNavigateToInsights() {
        val eventObject = JsonObject().apply {
            addProperty("navigate_to_insights", true)
        }
        EventBus.getDefault().post(eventObject)
    }

    /**
     * The count goes in as a JSON number; the event is identified by haikuCommentCountChanged, not
     * by haikuId.
     */
    fun postHaikuCommentCountChanged(haikuId: String, commentCount: Int) {
        val eventObject = JsonObject().apply {
            addProperty("haikuId", haikuId)
            addProperty("haikuCommentCountChanged", true)
            addProperty("haikuCommentCount", commentCount)
        }
        EventBus.getDefault().post(eventObject)
    }

    /**
     * The marker key likeHaiku holds the new love state instead of a constant true, so it is
     * present on an unlove as well. Receivers must test that the key exists and then read its
     * value.
     */
    fun postLikeHaiku(haikuId: String, loved: Boolean, loveCount: Int) {
        val eventObject = JsonObject().apply {
            addProperty("likeHaiku", loved)
            addProperty("haikuId", haikuId)
            addProperty("haikuLoveCount", loveCount)
        }
        EventBus.getDefault().post(eventObject)
    }

    fun postSetUserFav(authorProfile: Profile) {
        val eventObject = JsonObject().apply {
            addProperty("userId", authorProfile.userId)
            // favorited is an Int flag: only 1 posts true, and 0 or any other value posts false.
            addProperty("setUserFav", authorProfile.favorited == 1)
        }
        EventBus.getDefault().post(eventObject)
    }

    fun postUpdateBookmarkState(state: Boolean, haikuId: String) {
        val eventObject = JsonObject().apply {
            // As with likeHaiku, the marker key carries the state, so false still marks a bookmark
            // event.
            addProperty("updateBookmarkStateInHaiku", state)
            addProperty("haikuId", haikuId)
        }
        EventBus.getDefault().post(eventObject)
    }

    fun postUpdateProfile(userHandle: String) {
        val eventObject = JsonObject().apply {
            addProperty("update_profile", true)
            addProperty("userHandle", userHandle)
        }
        EventBus.getDefault().post(eventObject)
    }
}
