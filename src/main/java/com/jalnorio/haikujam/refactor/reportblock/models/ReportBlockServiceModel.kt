/*
 * Wraps five network requests: blocking a user and reporting a chat, comment, haiku or user. Each
 * method uses the same chain. The call runs on the IO scheduler and is retried through
 * RetryWithDelay with a count of 3 and an endpoint tag. Its result or error is then delivered on
 * the main thread to an APICallSubscriber, which passes it to presenterContract under the same
 * tag. Each method returns the Subscription so the caller can cancel the request.
 */
package com.jalnorio.haikujam.refactor.reportblock.models

import com.google.gson.JsonObject
import com.jalnorio.haikujam.refactor.base.BasePresenterContract
import com.jalnorio.haikujam.refactor.base.ServiceModel
import com.jalnorio.haikujam.refactor.network.APICallSubscriber
import com.jalnorio.haikujam.refactor.utils.RetryWithDelay

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class ReportBlockServiceModel(private val presenterContract: BasePresenterContract) : ServiceModel(presenterContract) {
    /**
     * userId is passed to the service as its own argument, while the JSON body carries only what
     * the presenter put in it.
     */
    fun blockUser(userId: String, jsonObject: JsonObject): Subscription {
        // observeOn comes after retryWhen, so only the final outcome is moved to the main thread.
        // The same tag string is given to the retry helper and to the subscriber.
        return service.networkService.blockUser(userId, jsonObject)
                .subscribeOn(Schedulers.io())
                .retryWhen(RetryWithDelay(3, "user/block/"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(APICallSubscriber(presenterContract, "user/block/"))
    }

    fun reportChat(jsonObject: JsonObject): Subscription{
        return service.networkService.reportChat(jsonObject)
                .subscribeOn(Schedulers.io())
                .retryWhen(RetryWithDelay(3, "/circle/chat/report"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(APICallSubscriber(presenterContract, "/circle/chat/report"))
    }

    /**
     * The comment id travels as a separate argument, not inside the body.
     */
    fun reportComment(commentId: String, jsonObject: JsonObject): Subscription{
        return service.networkService.reportComment(commentId, jsonObject)
                .subscribeOn(Schedulers.io())
                .retryWhen(RetryWithDelay(3, "haiku/comment/report/"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(APICallSubscriber(presenterContract, "haiku/comment/report/"))
    }

    /**
     * The haiku id is inside jsonObject, so this call takes no separate id.
     */
    fun reportHaiku(jsonObject: JsonObject): Subscription{
        return service.networkService.reportHaiku(jsonObject)
                .subscribeOn(Schedulers.io())
                .retryWhen(RetryWithDelay(3, "haiku/report"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(APICallSubscriber(presenterContract, "haiku/report"))
    }

    fun reportUser(jsonObject: JsonObject): Subscription{
        return service.networkService.reportUser(jsonObject)
                .subscribeOn(Schedulers.io())
                .retryWhen(RetryWithDelay(3, "user/report"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(APICallSubscriber(presenterContract, "user/report"))
    }

}
