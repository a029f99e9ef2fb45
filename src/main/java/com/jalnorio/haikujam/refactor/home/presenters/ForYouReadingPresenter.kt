/*
 * Requests the user's jar list and the number of featured haikus newer than a stored timestamp,
 * and turns the replies into calls on the view. Both requests go through one ServiceModel built
 * with this presenter. Both subscriptions are kept in one CompositeSubscription. Replies arrive in
 * onResult and are told apart by service name: a jar-list reply passes its jars to the view, and a
 * count reply above zero shows the new-haiku notice.
 */
package com.jalnorio.haikujam.refactor.home.presenters

import android.text.TextUtils
import com.google.gson.JsonObject
import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.refactor.base.BasePresenter
import com.jalnorio.haikujam.refactor.base.ServiceModel
import com.jalnorio.haikujam.refactor.home.contracts.ForYouReadingViewContract
import com.jalnorio.haikujam.refactor.modelresponse.JarListResponse
import com.jalnorio.haikujam.refactor.modelresponse.NewsCountResponse
import rx.subscriptions.CompositeSubscription

class ForYouReadingPresenter(private val view: ForYouReadingViewContract) : BasePresenter(view) {
    /**
     * Holds every request started here so that clearSubscriptions can cancel them together.
     */
    private val subscriptions = CompositeSubscription()
    private val serviceModel: ServiceModel = ServiceModel(this)

    fun loadJarList() {
        // The request body is left empty.
        val userJarsListReqmap = JsonObject()
        val subscribe = serviceModel.getJarList(userJarsListReqmap)
        subscriptions.add(subscribe)
    }

    fun loadFeaturedHaikus() {
        val params = JsonObject()
        params.addProperty("featured", 1)

        // falls back to the current time when no recent timestamp is stored
        var afterTime = AppStorage.getStringPref("featured_haikulist_recent_timestamp")
        // TextUtils.isEmpty is true for both null and "", so either a missing or a blank
        // preference falls back to the current epoch milliseconds as a decimal string.
        if (TextUtils.isEmpty(afterTime)) {
            afterTime = System.currentTimeMillis().toString()
        }

        params.addProperty("afterTime", afterTime)
        val subscribe = serviceModel.getFeaturedHaikuCount(params)
        subscriptions.add(subscribe)
    }

    override fun onResult(data: Any, webService: String) {

        when (webService) {
            "jar/list" -> {
                // The cast assumes the "jar/list" reply is a JarListResponse; any other type
                // throws ClassCastException.
                val response = data as JarListResponse
                val jarListData = response.jarList
                val list = jarListData.jars
                view.showJars(list)
            }

            "haiku/count" -> {

                val count = data as NewsCountResponse
                val newhaikuDataObject = count.data
                val newHaikuCount = newhaikuDataObject.count
                // A zero or negative count leaves the view unchanged.
                if (newHaikuCount > 0) {
                    view.showNewHaikuAvailable()
                }
            }
        }

    }

    override fun onResponseError(errorMessageFromServer: String, webService: String, errorCode: Int) {

    }

    /**
     * Cancels the jar-list and featured-count requests still running, so no reply reaches a
     * closed screen. The view calls this as its view is destroyed.
     */
    fun clearSubscriptions() {
        // Once unsubscribed, an RxJava 1 CompositeSubscription at once unsubscribes anything added
        // later, so loads started after this call are cancelled straight away.
        subscriptions.unsubscribe()
    }

}
