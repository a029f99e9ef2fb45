/*
 * Sends a suggested-tag save request to the network service on the IO scheduler and retries it
 * through RetryWithDelay with 3. It then delivers the reply on the main thread to the presenter
 * through APICallSubscriber, tagged "campaign/suggest". That tag must match the case
 * AddCampaignPresenter switches on, and the returned Subscription lets the caller cancel the
 * request.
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

class AddCampaignServiceModel(private val mPresenterContract: BasePresenterContract) : ServiceModel(mPresenterContract) {

    fun saveSuggestedTag(body: JsonObject): Subscription {
        return service.networkService.saveSuggestedTag(body)
                .subscribeOn(Schedulers.io())
                .retryWhen(RetryWithDelay(3, "campaign/suggest"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(APICallSubscriber(mPresenterContract, "campaign/suggest"))
    }
}
