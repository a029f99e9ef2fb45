/*
 * Presenter for the direct-jammer toolbar: it loads challenge users, searches users and adds
 * favourites through DJTollbarServiceModel, then turns the tagged replies into view calls. Loads
 * and searches share loadSubscriptions, which clearSubscriptions cancels. Favourite additions go
 * into a separate set that nothing in this class cancels, so they run to completion.
 * searchSubscription tracks the latest search so that a new search can remove, and so cancel, the
 * previous one.
 */
package com.jalnorio.haikujam.refactor.jam.presenters

import android.text.TextUtils

import com.google.gson.JsonObject
import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.refactor.base.BasePresenter
import com.jalnorio.haikujam.refactor.base.BasePresenterContract
import com.jalnorio.haikujam.refactor.jam.contracts.DJToolbarViewContract
import com.jalnorio.haikujam.refactor.jam.models.DJTollbarServiceModel
import com.jalnorio.haikujam.refactor.modelresponse.DirectJammerResponse
import com.jalnorio.haikujam.refactor.modelresponse.Profile
import com.jalnorio.haikujam.refactor.modelresponse.SearchUserListResponse

import org.greenrobot.eventbus.EventBus

import rx.Subscription
import rx.subscriptions.CompositeSubscription

class DJToolbarPresenter(view: DJToolbarViewContract) : BasePresenter(view), BasePresenterContract {

    private val view: DJToolbarViewContract = view
    private val subscriptions: CompositeSubscription = CompositeSubscription()
    // The loads, whose replies go to the view; see clearSubscriptions.
    private val loadSubscriptions = CompositeSubscription()
    private var searchSubscription: Subscription? = null

    /**
     * The model is built at field initialisation with this presenter as its contract, so its
     * replies come back to onResult and onResponseError.
     */
    private val model = DJTollbarServiceModel(this)

    /**
     * page is fixed at 1, so every search requests the first page only.
     */
    private val page = 1
    /**
     * Holds the last query after @ signs are removed and the text is trimmed.
     */
    private var searchQuery = ""


    override fun onResult(data: Any, webService: String) {

        when (webService) {
            "search/user" -> {
                val responseDataUserArrayModel = data as SearchUserListResponse
                // A null data field gives the view no call at all, not even an empty list.
                if (responseDataUserArrayModel.data != null) {
                    val userProfileArrayList = responseDataUserArrayModel.data.users
                    // keep only users favourited in both directions
                    val favouriteUsers = userProfileArrayList?.filter { p -> p.favorited == 1 && p.favouriteReceived == 1 } as ArrayList<Profile>?
                    if (favouriteUsers != null)
                        view.showFavouriteUsers(favouriteUsers)
                }
            }
            "jammers/direct" -> {
                val directJammerResponse = data as DirectJammerResponse
                val jammers = directJammerResponse.data
                // A null or empty users list shows the empty state; for example, zero users leads
                // to showNoDirectJammers instead of an empty list.
                if (jammers.users == null || jammers.users.isEmpty()) {
                    view.showNoDirectJammers()
                } else {
                    view.showDirectJammers(directJammerResponse)
                }
            }
        }

    }

    /**
     * Both handled web services send the server message to the same showErrorMessage, and errors
     * from any other tag are ignored.
     */
    override fun onResponseError(errorMessageFromServer: String, webService: String, errorCode: Int) {
        when (webService) {
            "search/user" -> view.showErrorMessage(errorMessageFromServer)
            "jammers/direct" -> view.showErrorMessage(errorMessageFromServer)
        }
    }

    /**
     * The stored favourite count is raised and saved, and the event is posted, before any reply
     * arrives; nothing in this class reverts either step if the request fails.
     */
    fun addFavouriteUser(userProfile: Profile) {
        val jsonObject = JsonObject()
        jsonObject.addProperty("userId", userProfile.userId)
        // This throws if no own profile is stored, and it does so before the favourite request is
        // sent.
        val u = AppStorage.getOwnProfile()!!
        u.favouritedJammersCount = u.favouritedJammersCount + 1
        val subscription = model.addToFav(jsonObject)
        AppStorage.saveOwnProfile(u)
        // The event is a JsonObject with setUserFav true and the userId, posted on the default
        // EventBus for any subscriber to JsonObject events.
        val favouriteEvent = JsonObject()
        favouriteEvent.addProperty("setUserFav", true)
        favouriteEvent.addProperty("userId", userProfile.userId)
        EventBus.getDefault().post(favouriteEvent)
        subscriptions.add(subscription)
    }

    fun loadChallengeUsers(challengeId: String) {
        val jsonObject = JsonObject()
        // An empty challengeId sends an empty body with no challengeId key.
        if (!TextUtils.isEmpty(challengeId))
            jsonObject.addProperty("challengeId", challengeId)

        val subscription = model.loadSuggestedUsers(jsonObject)
        loadSubscriptions.add(subscription)
    }

    fun searchUsers(queryString: String) {
        // For example, " @ann " becomes "ann": the @ is removed first, then the surrounding spaces
        // are trimmed.
        searchQuery = queryString.replace("@", "")
        searchQuery = searchQuery.trim()
        val jsonObject = JsonObject()
        jsonObject.addProperty("page", page)
        // byHjHandle 0, favourite 1 and new "1" (sent as a string) go with every search unchanged.
        jsonObject.addProperty("byHjHandle", 0)
        jsonObject.addProperty("searchWord", searchQuery)
        jsonObject.addProperty("favourite", 1)
        jsonObject.addProperty("new", "1")
        // Each search replaces the one before it, so an earlier search's late result is dropped.
        searchSubscription?.let { loadSubscriptions.remove(it) }
        searchSubscription = model.callListUsername(jsonObject)
        loadSubscriptions.add(searchSubscription)
    }

    /**
     * Cancels the loads still running, so their replies do not reach a closed sheet. The view
     * calls this as its view is destroyed. A favourite being added is left to finish.
     */
    fun clearSubscriptions() {
        // Once unsubscribed, loadSubscriptions cancels any later load or search as soon as it is
        // added, so this presenter should not be reused after this call.
        loadSubscriptions.unsubscribe()
    }
}
