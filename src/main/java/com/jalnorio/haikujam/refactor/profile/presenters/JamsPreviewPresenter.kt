/*
 * Loads a user's haiku lists under different filters and runs actions on single haikus. Each loadX
 * method builds a body holding userId plus one filter flag set to 1, then calls requestHaikus.
 * requestHaikus unsubscribes the previous list request before starting the next one. deleteHaiku,
 * hideFromUser and featureHaiku add their subscriptions to the shared composite, and new list
 * loads do not cancel them. cancelRequests ends everything in the composite.
 */
package com.jalnorio.haikujam.refactor.profile.presenters

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.jalnorio.haikujam.refactor.base.BasePresenter
import com.jalnorio.haikujam.refactor.haiku.models.HaikuListServiceModel
import com.jalnorio.haikujam.refactor.modelresponse.Haiku
import com.jalnorio.haikujam.refactor.modelresponse.HomeFeedResponse
import com.jalnorio.haikujam.refactor.profile.contracts.JamsPreviewViewContract
import rx.Subscription
import rx.subscriptions.CompositeSubscription

class JamsPreviewPresenter(private val view: JamsPreviewViewContract?) : BasePresenter(view) {

    private val subscriptions: CompositeSubscription = CompositeSubscription()

    private var haikuListModel = HaikuListServiceModel(this)

    /**
     * The list request most recently started. It is unsubscribed when a new load begins, so
     * results from an earlier filter stop arriving once the filter changes.
     */
    private var currentSubscription: Subscription? = null

    private fun requestHaikus(json: JsonObject) {
        // This must run before currentSubscription is overwritten. Otherwise the old request could
        // no longer be reached to cancel it.
        unsubscribeCurrent()
        currentSubscription = haikuListModel.getHaikuList(json)
        subscriptions.add(currentSubscription)
    }

    /**
     * Does nothing if no request was made yet, or if the last one already finished or was
     * cancelled.
     */
    private fun unsubscribeCurrent() {
        currentSubscription?.let {
            if (!it.isUnsubscribed) {
                it.unsubscribe()
            }
        }
    }

    override fun onResult(data: Any?, webService: String?) {
        when(webService) {
            "haiku/list" -> {
                val response = data as HomeFeedResponse
                // The view is nullable, so a result that arrives with no view attached is dropped.
                view?.showHaikus(response.data.haikuList as ArrayList<Haiku>)
            }
        }
    }

    override fun onResponseError(errorMessageFromServer: String?, webService: String?, errorCode: Int) {
        // no implementation
    }

    fun loadBookmarked(userId: String) {
        val json = JsonObject().apply {
            addProperty("isBookmark", 1)
            addProperty("userId", userId)
        }
        requestHaikus(json)
    }

    fun loadFeatured(userId: String) {
        val json = JsonObject().apply {
            addProperty("userId", userId)
            addProperty("featured", 1)
        }
        requestHaikus(json)
    }

    fun loadLiked(userId: String) {
        val json = JsonObject().apply {
            addProperty("userId", userId)
            addProperty("isLike", 1)
        }
        requestHaikus(json)
    }

    fun loadMutual(userId: String) {
        val json = JsonObject().apply {
            addProperty("userId", userId)
            addProperty("mutual", 1)
        }
        requestHaikus(json)
    }

    fun loadLive(userId: String) {
        val json = JsonObject().apply {
            addProperty("userId", userId)
            addProperty("live", 1)
        }
        requestHaikus(json)
    }

    fun loadSolo(userId: String) {
        val json = JsonObject().apply {
            addProperty("solo", 1)
            addProperty("userId", userId)
        }
        requestHaikus(json)
    }

    /**
     * The body carries a list of ids, so the single id is wrapped in a one-element JSON array.
     */
    fun deleteHaiku(id: String) {
        val requestJson = JsonObject().apply {
            add("haikuIds", JsonArray().also { it.add(JsonPrimitive(id)) })
        }
        val subscription = haikuListModel.hideHaiku(requestJson)
        subscriptions.add(subscription)
    }

    fun hideFromUser(userId: String) {
        val requestJson = JsonObject().apply {
            addProperty("userId", userId)
        }
        subscriptions.add(haikuListModel.showLessFrom(requestJson))
    }

    fun featureHaiku(haikuId: String?) {
        val requestJson = JsonObject().apply {
            addProperty("haikuId", haikuId)
        }
        subscriptions.add(haikuListModel.featureHaiku(requestJson))
    }

    /**
     * Unsubscribing an RxJava 1 CompositeSubscription is final. Any subscription added afterwards
     * is unsubscribed at once, so loads started after this call are cancelled as soon as they are
     * added.
     */
    fun cancelRequests() {
        subscriptions.unsubscribe()
    }
}
