/*
 * Fetches user persona data from the network, retrying through RetryWithDelay with 3 and the
 * "user/insights" label, and hands the result to an APICallSubscriber that reports to the
 * presenter.
 */
package com.jalnorio.haikujam.refactor.profile.service

import com.google.gson.JsonObject
import com.jalnorio.haikujam.refactor.base.BasePresenterContract
import com.jalnorio.haikujam.refactor.base.ServiceModel
import com.jalnorio.haikujam.refactor.network.APICallSubscriber
import com.jalnorio.haikujam.refactor.utils.RetryWithDelay
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class UserPersonaServiceModel(val presenter: BasePresenterContract) : ServiceModel(presenter) {

    fun fetchUserPersonas(jsonObject: JsonObject): Subscription {
        // The request runs on the IO scheduler and results arrive on the main thread. The returned
        // Subscription lets the caller unsubscribe.
        return service.networkService.fetchUserPersona(jsonObject).subscribeOn(Schedulers.io())
                .retryWhen(RetryWithDelay(3, "user/insights"))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(APICallSubscriber(presenter, "user/insights"))
    }
}
