/*
 * Fetches one badge by id and shows it. loadBadge asks ServiceModel for the badge and keeps the
 * subscription. onResult handles only the "/badge/details/" service name and passes the badge to
 * the view. Errors are ignored.
 */
package com.jalnorio.haikujam.refactor.profile.presenters

import com.jalnorio.haikujam.refactor.base.BasePresenter
import com.jalnorio.haikujam.refactor.base.BasePresenterContract
import com.jalnorio.haikujam.refactor.base.ServiceModel
import com.jalnorio.haikujam.refactor.modelresponse.SingleBadgeResponse
import com.jalnorio.haikujam.refactor.profile.contracts.BadgeViewContract
import rx.Subscription
import rx.subscriptions.CompositeSubscription

class BadgePresenter(private val view: BadgeViewContract) : BasePresenter(view),
    BasePresenterContract {

    private val subscriptions: CompositeSubscription = CompositeSubscription()

    private val serviceModel = ServiceModel(this)

    override fun onResponseError(errorMessageFromServer: String, webService: String, errorCode: Int) {
        // no implementation
    }

    override fun onResult(data: Any, webService: String) {
        when(webService) {
            "/badge/details/" -> {
                // Throws ClassCastException if the data is not a SingleBadgeResponse.
                val response = data as SingleBadgeResponse
                view.showBadge(response.badge)
            }
        }
    }

    fun loadBadge(badgeId: String) {
        val subscription = serviceModel.getBadgeById(badgeId)
        subscriptions.add(subscription)
    }
}
