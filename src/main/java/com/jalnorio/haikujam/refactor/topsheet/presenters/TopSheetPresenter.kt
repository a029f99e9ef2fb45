/*
 * Fetches the active users and passes them to the view, leaving out the signed-in user's own
 * profile. loadActiveUserCount starts the request through ServiceModel and keeps its subscription
 * in a CompositeSubscription. onResult handles a response whose tag equals the active-users path.
 * It stores the total count as a string preference, which the fragment observes, and then calls
 * showOnlineUsers or showNoOnlineUsers. onResponseError matches the same path and falls back to
 * the empty state.
 */
package com.jalnorio.haikujam.refactor.topsheet.presenters

import com.google.gson.JsonObject
import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.refactor.base.BasePresenter
import com.jalnorio.haikujam.refactor.base.ServiceModel
import com.jalnorio.haikujam.refactor.modelresponse.ActiveUsersListResponse
import com.jalnorio.haikujam.refactor.modelresponse.Profile
import com.jalnorio.haikujam.refactor.topsheet.contracts.TopSheetViewContract
import rx.subscriptions.CompositeSubscription

class TopSheetPresenter(private val view: TopSheetViewContract) : BasePresenter(view) {
    private var service = ServiceModel(this)

    private var subscriptions = CompositeSubscription()

    /**
     * Used as the match key in both onResult and onResponseError.
     */
    private val LIST_ALL_ACTIVE_USERS = "jammers/active"

    /**
     * Preference key for the total count. TopSheetFragment observes the same key name to fill its
     * "in world" label.
     */
    private val ONLINE_USERS_COUNT = "ONLINE_USERS_COUNT"

    override fun onResult(response: Any?, tag: String?) {
        super.onResult(response, tag)
        when (tag) {
            LIST_ALL_ACTIVE_USERS -> {
                // The cast throws ClassCastException if a response with this tag is not an
                // ActiveUsersListResponse.
                val listAllActiveUsersResponse = response as ActiveUsersListResponse
                val listOfOnlineUsers = listAllActiveUsersResponse.data.list
                var otherOnlineUsers: ArrayList<Profile> = ArrayList()
                // The count is stored as sent, before filtering, so it still includes the
                // signed-in user.
                AppStorage.setStringPref(ONLINE_USERS_COUNT, listAllActiveUsersResponse.data.count)

                if (listOfOnlineUsers.size > 0) {
                    // Everyone online except the current user
                    listOfOnlineUsers
                            .filter { it.userId != AppStorage.getOwnProfile().userId }
                            .forEach { otherOnlineUsers.add(it) }
                }
                // If the only online user is the signed-in user, for example a list of one whose
                // userId matches the own profile, the filter leaves nothing and the empty state is
                // shown.
                if (otherOnlineUsers.size > 0) {
                    view.showOnlineUsers(otherOnlineUsers)
                } else {
                    view.showNoOnlineUsers(ArrayList())
                }
            }
        }

    }

    /**
     * A failed active-users request shows the empty state, so the view does not wait forever.
     * The endpoint arrives as the second argument.
     */
    override fun onResponseError(tag: String?, message: String?, responseCode: Int) {
        when (message) {
            LIST_ALL_ACTIVE_USERS -> view.showNoOnlineUsers(ArrayList())
        }
    }

    fun loadActiveUserCount() {
        val jsObj = JsonObject()
        // The request body is an empty JSON object.
        val sub = service.checkForActiveUserCount(jsObj)
        subscriptions.add(sub)
    }
}
