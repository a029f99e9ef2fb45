/*
 * Starts three network calls for a streak screen: loading the friend list with dailyRitual set to
 * 1, creating a group with chosen users, and sending a chat message. Replies are routed to the
 * view by API name. Calls are split across two CompositeSubscriptions, and clearSubscriptions
 * cancels only the load and group ones, so a message sent just before the screen closes is not cut
 * off. Every error is logged, and for the friend list and group calls the view is also told.
 */
package com.jalnorio.haikujam.refactor.calendar.presenters

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.refactor.base.BasePresenter
import com.jalnorio.haikujam.refactor.calendar.contracts.CongratulatePeopleOnStreakViewContract
import com.jalnorio.haikujam.refactor.calendar.service.CongratulatePeopleOnStreakServiceModel
import com.jalnorio.haikujam.refactor.modelresponse.Profile
import com.jalnorio.haikujam.refactor.modelresponse.ProfileListResponse
import rx.subscriptions.CompositeSubscription

class CongratulatePeopleOnStreakPresenter(private val viewCallback: CongratulatePeopleOnStreakViewContract)
    : BasePresenter(viewCallback) {

    private val streakSubscriptions: CompositeSubscription = CompositeSubscription()
    // The friend list and group loads, whose replies go to the view; see clearSubscriptions.
    private val loadSubscriptions: CompositeSubscription = CompositeSubscription()
    private val congratulateServiceModel: CongratulatePeopleOnStreakServiceModel = CongratulatePeopleOnStreakServiceModel(this)
    /**
     * Latest page value per API name; only the friend-list entry is ever written, and each reply
     * overwrites it.
     */
    private val pageValues: MutableMap<String, String> = HashMap()

    override fun onResult(data: Any?, apiName: String?) {
        when (apiName) {
            "/user/friends/list" -> {
                val profileListResponse = data as ProfileListResponse
                val profileList = profileListResponse.data.profiles
                val pageValue = profileListResponse.data.pageValue

                pageValues["/user/friends/list"] = pageValue

                viewCallback.showFriends(profileList, pageValue)
                return
            }
            "/circle/createAndAdd" -> {
                // The raw response is passed to the view uncast, under the same API name.
                viewCallback.onResult(data, "/circle/createAndAdd")
                return
            }
            else -> return
        }
    }

    /**
     * Other API names, such as the send-chat call, are only logged and get no view callback.
     */
    override fun onResponseError(errorMessageFromServer: String, webService: String, errorCode: Int) {
        logServerError(errorMessageFromServer)
        when (webService) {
            "/user/friends/list" -> viewCallback.onLoadFriendsError()
            "/circle/createAndAdd" -> viewCallback.showErrorMessage("Something went wrong while starting chat!")
        }
    }

    fun createGroupAndAdd(profileList: List<Profile>?) {
        viewCallback.showProgressDialogRes(R.string.creating_group)
        val json = JsonObject()

        // A null or empty list still sends the request, just without a userList key, so the body
        // is {}.
        if (profileList != null && !profileList.isEmpty()) {
            val array = JsonArray()

            for (i in profileList.indices) {
                array.add(profileList[i].userId)
            }
            json.add("userList", array)
        }
        val chatSubscriber = congratulateServiceModel.callCreateNewGroupAndAdd(json)
        // Kept with the loads, so closing the screen cancels a group still being created.
        loadSubscriptions.add(chatSubscriber)
    }

    fun loadFriendList() {
        val params = JsonObject()
        params.addProperty("dailyRitual", 1)
        val friendList = congratulateServiceModel.fetchFriendList(params)
        loadSubscriptions.add(friendList)
    }

    fun sendChat(message: String, toUserId: String) {
        //build request params
        val params = JsonObject()
        val userList = JsonArray()
        userList.add(toUserId)
        // Both fields are one-element arrays, e.g. sendChat("hi", "u1") sends
        // {"userList":["u1"],"message":["hi"]}.
        params.add("userList", userList)

        val messageArray = JsonArray()
        messageArray.add(message)
        params.add("message", messageArray)

        //call subscriber
        val chat = congratulateServiceModel.sendChat(params)
        streakSubscriptions.add(chat)
    }

    /**
     * Cancels the friend list and group requests still running, so no reply reaches a closed
     * screen; a congratulation being sent still goes. The view calls this as it is destroyed.
     */
    fun clearSubscriptions() {
        loadSubscriptions.unsubscribe()
    }
}
