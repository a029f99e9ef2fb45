package com.jalnorio.haikujam.refactor.haiku.presenters

import com.google.gson.JsonObject
import com.jalnorio.haikujam.refactor.base.BasePresenter
import com.jalnorio.haikujam.refactor.base.BasePresenterContract
import com.jalnorio.haikujam.refactor.base.ServiceModel
import com.jalnorio.haikujam.refactor.haiku.contracts.HaikuOverlayContract
import com.jalnorio.haikujam.refactor.haiku.models.HaikuOverLayServiceModel
import com.jalnorio.haikujam.refactor.modelresponse.Haiku
import com.jalnorio.haikujam.refactor.modelresponse.HaikuListResponse

import rx.subscriptions.CompositeSubscription

class HaikuOverlayPresenter(private val view: HaikuOverlayContract)
    : BasePresenter(view), BasePresenterContract {

    private val serviceModel: ServiceModel = HaikuOverLayServiceModel(this)
    private val subscriptions = CompositeSubscription()
    // The jam's load, the one request whose reply goes to the view; see clearSubscriptions.
    private val loadSubscriptions = CompositeSubscription()

    override fun onResult(result: Any?, path: String?) {
        super.onResult(result, path)
        // Paths are matched by exact string. Results for love, feature and show-less requests
        // reach only super.
        when(path) {
            "/haiku/details/" -> {
                // The cast assumes this path always yields a HaikuListResponse; any other type
                // throws ClassCastException.
                val hlr = result as HaikuListResponse
                // An empty list shows nothing and leaves progress as it is.
                if (hlr.data.haikuList.isNotEmpty()) {
                    view.showHaiku(hlr.data.haikuList[0])
                }
            }

        }
    }

    /**
     * Does not call super. Only detail-load failures hide progress; other failures are ignored
     * here.
     */
    override fun onResponseError(message: String?, path: String?, errorCode: Int) {
        when(path) {
            "/haiku/details/" -> {
                view.hideProgress()
            }
        }
    }

    fun loadHaikuById(haikuId: String) {
        loadSubscriptions.add(serviceModel.getHaikuById(haikuId))
    }

    fun toggleLove(haiku: Haiku, state: Boolean) {
        val jo = JsonObject()
        jo.addProperty("haikuId", haiku.id)
        // Love and unlove send the same body, holding only haikuId; state alone picks the
        // endpoint.
        val s = if (state) {
            serviceModel.loveHaiku(jo)
        }
        else {
            serviceModel.unloveHaiku(jo)
        }
        subscriptions.add(s)
    }

    fun featureHaikuById(haikuId: String) {
        val jo = JsonObject()
        jo.addProperty("haikuId", haikuId)
        subscriptions.add(serviceModel.featureHaiku(jo))
    }

    fun showLessFromUser(userId: String) {
        val jo = JsonObject()
        jo.addProperty("userId", userId)
        subscriptions.add(serviceModel.showLessFrom(jo))
    }

    /**
     * Cancels a jam load still running, so its reply does not reach a closed screen. The view calls
     * this as it is destroyed. Love, feature and show-less requests are left to finish: their
     * replies go to no view, and cancelling them could lose the user's tap.
     */
    fun clearSubscriptions() {
        loadSubscriptions.unsubscribe()
    }
}
