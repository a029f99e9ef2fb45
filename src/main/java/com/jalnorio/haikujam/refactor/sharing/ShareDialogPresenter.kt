/*
 * Builds the JSON requests behind the share dialog: user search, bookmarking and sharing a haiku
 * with chosen users. Each request goes through ServiceModel, and its subscription is kept in one
 * CompositeSubscription. Results come back through onResult, which dispatches on the request-type
 * string. Errors hide the progress dialog and show the message on the view.
 */
package com.jalnorio.haikujam.refactor.sharing

import android.text.TextUtils
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.refactor.base.BasePresenter
import com.jalnorio.haikujam.refactor.base.ServiceModel
import com.jalnorio.haikujam.refactor.modelresponse.Profile
import com.jalnorio.haikujam.refactor.modelresponse.SearchUserListResponse
import rx.subscriptions.CompositeSubscription

class ShareDialogPresenter(view: ShareDialogViewContract) : BasePresenter(view) {

    private val view: ShareDialogViewContract
    private val subscriptions: CompositeSubscription
    /**
     * Built with this presenter, whose onResult and onResponseError receive the outcomes.
     */
    private val serviceModel: ServiceModel = ServiceModel(this)
    private var lastQuery = ""
    /**
     * The search page is fixed at 1, so only the first page of results is ever requested.
     */
    private val page = 1

    init {
        this.view = view
        this.subscriptions = CompositeSubscription()
    }


    /**
     * A failed request ends the progress dialog that shareHaiku shows, and the user is told why.
     */
    override fun onResponseError(errorMessage: String?, requestType: String?, code: Int) {
        view.hideProgressDialog()
        view.showErrorMessage(errorMessage)
    }

    override fun onResult(response: Any?, requestType: String?) {
        super.onResult(response, requestType)

        // Request types not listed here are ignored after the base class handles them.
        when (requestType) {

            "search/user" -> {
                val userListResponse = response as SearchUserListResponse
                if (userListResponse.data != null) {

                    val data = userListResponse.data
                    // Only mutual favourites can be shared with
                    data!!.users?.filterTo(ArrayList<Profile>(), { it.favorited == 1 && it.favouriteReceived == 1 })?.let { view.showSearchResults(it) }
                }
            }
            "haiku/shareCircle" -> view.onShareCircleSuccess()

        }
    }

    /**
     * Sends only the haikuId. Any result arrives through onResult.
     */
    fun addBookmark(haikuId: String) {
        val requestObject = JsonObject()
        requestObject.addProperty("haikuId", haikuId)
        val subscription = serviceModel.addJamToBookmark(requestObject)
        subscriptions.add(subscription)
    }


    fun removeBookmark(haikuId: String) {
        val requestObject = JsonObject()
        requestObject.addProperty("haikuId", haikuId)
        val subscription = serviceModel.removeJamFromBookmark(requestObject)
        subscriptions.add(subscription)
    }

    fun searchUsers(queryString: String) {

        // "@" is stripped anywhere and whitespace trimmed, so " @poet " searches "poet".
        lastQuery = queryString.replace("@", "").trim()
        val request = JsonObject()
        request.addProperty("page", page)
        request.addProperty("byHjHandle", 0)
        request.addProperty("searchWord", lastQuery)
        request.addProperty("favourite", 1)
        request.addProperty("new", "1")
        val subscription = serviceModel.callListUsername(request)
        subscriptions.add(subscription)
    }

    fun shareHaiku(userList: List<Profile>, haikuId: String, message: String) {
        view.showProgressDialogRes(R.string.sharing_jam_with_your_friends)
        val requestObject = JsonObject()
        // With an empty list, the "userList" key is left out of the request entirely.
        if (!userList.isEmpty()) {
            val uIds = JsonArray()
            for (user in userList)
                uIds.add(user.userId)
            requestObject.add("userList", uIds)
        }
        requestObject.addProperty("haikuId", haikuId)
        // TextUtils.isEmpty is true for null or "", so a blank message is omitted rather than sent
        // empty.
        if (!TextUtils.isEmpty(message))
            requestObject.addProperty("message", message)

        val subscription = serviceModel.callShareHaikuInsideApp(requestObject)
        subscriptions.add(subscription)
    }
}
