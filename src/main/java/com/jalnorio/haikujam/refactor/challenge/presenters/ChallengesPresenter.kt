/*
 * Drives the challenges screen: it builds JSON request bodies, starts calls through
 * ChallengeServiceModel and keeps every returned Subscription in one CompositeSubscription.
 * Answers come back through onResult and failures through onResponseError, both dispatched by
 * endpoint string. They are turned into view calls or, for the challenge list, appended to a
 * LiveData list while a page counter advances. The stored paid-challenge data is cleared after the
 * verifyPayment answer whether it succeeds or fails.
 */
package com.jalnorio.haikujam.refactor.challenge.presenters

import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import com.google.gson.JsonObject
import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.refactor.base.BasePresenter
import com.jalnorio.haikujam.refactor.challenge.contracts.ChallengesViewContract
import com.jalnorio.haikujam.refactor.challenge.models.ChallengeServiceModel
import com.jalnorio.haikujam.refactor.modelresponse.Challenge
import com.jalnorio.haikujam.refactor.modelresponse.ChallengeDetailsResponse
import com.jalnorio.haikujam.refactor.modelresponse.ChallengeResponse
import com.jalnorio.haikujam.refactor.modelresponse.GenericResponse
import com.jalnorio.haikujam.refactor.modelresponse.HomeFeedResponse

import org.json.JSONObject

import rx.subscriptions.CompositeSubscription

import kotlin.math.max

class ChallengesPresenter(viewCallback: ChallengesViewContract) : BasePresenter(viewCallback) {

    /**
     * Observed list that grows page by page. init fills it with an empty list, and onResult relies
     * on that through value!!.
     */
    private val challenges = MutableLiveData<ArrayList<Challenge>>()
    private val serviceModel: ChallengeServiceModel = ChallengeServiceModel(this)
    private val viewCallback: ChallengesViewContract
    private val subscriptions: CompositeSubscription = CompositeSubscription()

    /**
     * Next page to request. It starts at 1 and advances only when a page arrives with items, so
     * after an empty answer the next loadChallenges asks for the same page again.
     */
    private var page = 1
    private var isLoadingMore = false

    override fun onResult(result: Any?, endpoint: String?) {
        // Endpoint strings must match the subscriber tags exactly; an unmatched endpoint is
        // silently ignored.
        when (endpoint) {
            "challenge/list" -> {
                isLoadingMore = false
                val challengesResponse: ChallengeResponse = result as ChallengeResponse
                if (challengesResponse.data.challenges != null && challengesResponse.data.challenges.size > 0) {
                    page++
                    challenges.value!!.addAll(challengesResponse.data.challenges)
                    // The list was changed in place, so assigning it back is what makes LiveData
                    // notify its observers.
                    challenges.value = challenges.value
                } else {
                    // An empty page with nothing loaded yet keeps the view in its loading state.
                    if (challenges.value!!.isEmpty()) {
                        viewCallback.showLoading()
                    }
                }
            }
            "/campaign/stats/poll" -> {
                val challengeDetailsResponse: ChallengeDetailsResponse = result as ChallengeDetailsResponse
                viewCallback.showChallengeDetails(challengeDetailsResponse)
            }
            "haiku/list" -> {
                handleHaikuList(result)
            }
            "payment/createOrder" -> {
                var genericResponse: GenericResponse = result as GenericResponse
                // The order id is read from the response object's JSON text; optString avoids an
                // exception when the key is absent.
                val orderId = JSONObject(genericResponse.`object`.toString()).optString("orderId")
                viewCallback.showError(orderId)
            }
            "payment/verifyPaymentRP" ->{
                viewCallback.onRetry()
            }
            "/payment/verifyPayment" -> {
                viewCallback.hideLoading()
                viewCallback.onRetry()
                AppStorage.clearPaidChallengeData()
            }
        }
    }

    /**
     * Matched with contains, so any endpoint string holding these paths is handled; failures for
     * other endpoints get no handling here.
     */
    override fun onResponseError(tag: String?, endpoint: String, code: Int) {
        when {
            endpoint.contains("/payment/verifyPayment") -> {
                viewCallback.showErrorMessage("Failed to verify Purchase")
                AppStorage.clearPaidChallengeData()
            }
            endpoint.contains("payment/verifyPaymentRP") -> {
                viewCallback.showErrorMessage("Failed to verify Purchase")
            }
        }
    }

    private fun handleHaikuList(result: Any?) {
        val response = result as HomeFeedResponse
        viewCallback.showHaikus(response.data.haikuList)
    }

    /**
     * clear unsubscribes and removes the current calls. unsubscribe then closes the composite, and
     * RxJava 1 unsubscribes anything added to a closed composite at once, so later requests from
     * this presenter never deliver.
     */
    fun disposeSubscriptions() {
        subscriptions.clear()
        subscriptions.unsubscribe()
    }

    fun createOrder(challengeId: String?, productId: String, currency: String, amount: Double) {
        val jsonObject = JsonObject()
        jsonObject.addProperty("source", 1)
        jsonObject.addProperty("challengeId", challengeId)
        jsonObject.addProperty("productId", productId)
        // Converted to the smallest currency unit with a floor of 100. For example, 12.5 gives
        // 1250, while 0.5 gives 50 and is raised to 100; toInt truncates any further fraction.
        jsonObject.addProperty("amount", max((amount * 100).toInt(), 100))
        jsonObject.addProperty("currency", currency)
        val orderCreationSubscription = serviceModel.createOrderId(jsonObject)
        subscriptions.add(orderCreationSubscription)
    }

    fun loadChallengeDetails(id: String) {
        // An empty id starts nothing. Otherwise each call adds another 20-second poll that runs
        // until the composite is cleared or unsubscribed.
        if (!TextUtils.isEmpty(id)) {
            val jsonObject = JsonObject()
            jsonObject.addProperty("campaignId", id)
            subscriptions.add(serviceModel.pollChallengeDetails(jsonObject))
        }
    }

    fun isLoadingMore(): Boolean {
        return isLoadingMore
    }

    fun loadWinners() {
        val jsonObjectHaiku = JsonObject()
        jsonObjectHaiku.addProperty("challengeWinners", 1)
        val subscription = serviceModel.getHaikuList(jsonObjectHaiku)
        subscriptions.add(subscription)

    }

    fun getChallenges(): MutableLiveData<ArrayList<Challenge>> {
        return challenges
    }

    fun loadChallenges() {
        // Set before the request and reset only by the challenge/list answer.
        isLoadingMore = true
        val jsonObject = JsonObject()
        // past is sent as a string while page is sent as a number.
        jsonObject.addProperty("past", "1")
        jsonObject.addProperty("page", page)
        subscriptions.add(serviceModel.getChallengesList(jsonObject))
    }

    fun sendPurchase(purchaseToken: String?, orderId: String?, productId: String?, challengeId: String) {
        val jsonObject = JsonObject()
        jsonObject.addProperty("source", 1)
        jsonObject.addProperty("purchaseToken", purchaseToken)
        jsonObject.addProperty("orderId", orderId)
        jsonObject.addProperty("productId", productId)
        jsonObject.addProperty("challengeId", challengeId)
        subscriptions.add(serviceModel.sendPurchaseDetails(jsonObject))
    }

    fun cancelRequests() {
        // Closes the composite without clearing it first. Current and later calls end up
        // unsubscribed, just as with disposeSubscriptions.
        subscriptions.unsubscribe()
    }

    fun verifyRazorpayPayment(paymentId: String, signature: String, orderId: String) {
        val jsonObjectRP = JsonObject()
        jsonObjectRP.addProperty("paymentId", paymentId)
        jsonObjectRP.addProperty("orderId", orderId)
        jsonObjectRP.addProperty("signature", signature)
        val orderVerificationsub = serviceModel.verifyRazorpayPayment(jsonObjectRP)
        subscriptions.add(orderVerificationsub)
    }

    init {
        // Runs after the property initializers, so challenges already exists when it gets its
        // empty list.
        challenges.value = ArrayList<Challenge>()
        this.viewCallback = viewCallback
    }
}
