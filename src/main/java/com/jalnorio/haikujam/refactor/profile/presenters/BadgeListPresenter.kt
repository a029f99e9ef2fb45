/*
 * Loads a user's badge list and splits it into two groups for display. loadBadgeList sends the
 * userId through a ServiceModel created with this presenter and keeps the returned subscription in
 * a composite. onResult reacts only to the "badge/list" service name, unwraps the badge list and
 * passes it to showBadges. Errors are ignored.
 */
package com.jalnorio.haikujam.refactor.profile.presenters

import com.google.gson.JsonObject
import com.jalnorio.haikujam.refactor.base.BasePresenter
import com.jalnorio.haikujam.refactor.base.BasePresenterContract
import com.jalnorio.haikujam.refactor.base.ServiceModel
import com.jalnorio.haikujam.refactor.modelresponse.Badge
import com.jalnorio.haikujam.refactor.modelresponse.BadgesListResponse
import com.jalnorio.haikujam.refactor.profile.contracts.BadgeListViewContract
import rx.Subscription
import rx.subscriptions.CompositeSubscription

class BadgeListPresenter(private val view: BadgeListViewContract) : BasePresenter(view),
    BasePresenterContract {

    private val subscriptions: CompositeSubscription = CompositeSubscription()

    private val serviceModel = ServiceModel(this)

    override fun onResponseError(errorMessageFromServer: String, webService: String, errorCode: Int) {
        // no implementation
    }

    override fun onResult(data: Any, webService: String) {
        when(webService) {
            "badge/list" -> {
                val response = (data as BadgesListResponse).data
                val badges = response.badgeList
                showBadges(badges)
            }
        }
    }

    /**
     * Splits by badgeType: type 0 goes to view.showBadges, every other type to
     * view.showMoreBadges, and each call is skipped when its group is empty. Example: types [0, 3,
     * 0] send two badges to showBadges and one to showMoreBadges, while an empty list calls
     * neither.
     */
    private fun showBadges(badges: ArrayList<Badge>) {
        val userBadges = ArrayList<Badge>()
        badges.forEach {
            if (it.badgeType == 0) {
                userBadges.add(it)
            }
        }
        if (!userBadges.isEmpty()) {
            view.showBadges(userBadges)
        }

        if (badges.any { it.badgeType != 0 }) {
            val communityBadges = ArrayList<Badge>()
            badges.forEach {
                if (it.badgeType != 0) {
                    communityBadges.add(it)
                }
            }
            view.showMoreBadges(communityBadges)
        }
    }

    fun loadBadgeList(userId: String) {
        val requestJson = JsonObject().apply {
            addProperty("userId", userId)
        }
        val subscription = serviceModel.getBadgeList(requestJson)
        subscriptions.add(subscription)
    }
}
