/*
 * Fetches the shop's new item count off the main thread. Results go back through the presenter
 * contract given at construction, under the "/shop/newItemCount" key that
 * SideBarDrawerPresenter.onResult matches on.
 */
package com.jalnorio.haikujam.refactor.mainscreen.models

import com.google.gson.JsonObject
import com.jalnorio.haikujam.refactor.base.BasePresenterContract
import com.jalnorio.haikujam.refactor.base.ServiceModel
import com.jalnorio.haikujam.refactor.network.APICallSubscriber
import com.jalnorio.haikujam.refactor.utils.RetryWithDelay
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class SideBarDrawerModel(private val presenterContract: BasePresenterContract) : ServiceModel(presenterContract) {

    /**
     * The network call runs on the io scheduler and failures go through RetryWithDelay with 3 and
     * the endpoint key. Results arrive on the Android main thread, and the returned Subscription
     * lets the caller cancel the fetch.
     */
    fun fetchNewItemCount(jsonObject: JsonObject): Subscription {
        return service.networkService.callGetShopNewItemCount(jsonObject)
                .subscribeOn(Schedulers.io())
                .retryWhen(RetryWithDelay(3, "/shop/newItemCount"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(APICallSubscriber(presenterContract, "/shop/newItemCount"))
    }
}
