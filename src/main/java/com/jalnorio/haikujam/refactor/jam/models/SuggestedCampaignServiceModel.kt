/*
 * Fetches the suggested campaign list and the active campaign stats from the network service. Both
 * calls follow the same chain: the request runs on the IO scheduler, retries through
 * RetryWithDelay with 3, switches to the main thread and then goes to the presenter through
 * APICallSubscriber. Each call returns its Subscription for the caller to keep and cancel.
 */
package com.jalnorio.haikujam.refactor.jam.models

import com.google.gson.JsonObject
import com.jalnorio.haikujam.refactor.base.BasePresenterContract
import com.jalnorio.haikujam.refactor.base.ServiceModel
import com.jalnorio.haikujam.refactor.network.APICallSubscriber
import com.jalnorio.haikujam.refactor.utils.RetryWithDelay

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class SuggestedCampaignServiceModel(private val mPresenterContract: BasePresenterContract) : ServiceModel(mPresenterContract) {

    /**
     * Replies arrive tagged "campaign/suggest/list", while the stats call uses
     * "campaign/suggest/stats", so one presenter can tell the two apart in onResult.
     */
    fun getSuggestedCampaigns(body: JsonObject): Subscription {
        return service.networkService.getSuggestedCampaigns(body)
                .subscribeOn(Schedulers.io())
                .retryWhen(RetryWithDelay(3, "campaign/suggest/list"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(APICallSubscriber(mPresenterContract, "campaign/suggest/list"))
    }

    fun getActiveCampaignStats(body: JsonObject): Subscription {
        return service.networkService.getActiveCampaignStats(body)
                .subscribeOn(Schedulers.io())
                .retryWhen(RetryWithDelay(3, "campaign/suggest/stats"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(APICallSubscriber(mPresenterContract, "campaign/suggest/stats"))
    }
}
