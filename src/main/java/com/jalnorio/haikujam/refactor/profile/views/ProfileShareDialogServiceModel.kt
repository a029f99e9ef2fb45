/*
 * Runs the profile share stats request with RxJava. The call runs on the io scheduler, is
 * resubscribed through RetryWithDelay(3, tag) on failure, and the result is observed on the main
 * thread. APICallSubscriber then delivers it to the presenter under the same tag.
 */
package com.jalnorio.haikujam.refactor.profile.views

import com.jalnorio.haikujam.refactor.base.ServiceModel
import com.jalnorio.haikujam.refactor.network.APICallSubscriber
import com.jalnorio.haikujam.refactor.utils.RetryWithDelay
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * ProfileShareDialogServiceModel
 * Network implementation methods for Profile dialog
 */
class ProfileShareDialogServiceModel(private val presenter: ProfileShareDialogPresenter) : ServiceModel(presenter) {
    /**
     * The returned Subscription can be used to unsubscribe; requestShareStats in the presenter
     * does not keep it.
     */
    fun loadProfileShareStats(): Subscription {
        return service.networkService.profileShareStats
            .subscribeOn(Schedulers.io())
            .retryWhen(RetryWithDelay(3, "user/share/profile/"))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(APICallSubscriber(presenter, "user/share/profile/"))
    }
}
