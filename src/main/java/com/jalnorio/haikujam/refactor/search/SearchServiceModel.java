/*
 * Search network calls. loadRecentJammers requests recent jammers on an IO thread, retries through
 * RetryWithDelay with 3 and the "jammers/recent" tag, and delivers the result on the main thread
 * to an APICallSubscriber bound to the presenter.
 */
package com.jalnorio.haikujam.refactor.search;

import com.jalnorio.haikujam.refactor.base.BasePresenterContract;
import com.jalnorio.haikujam.refactor.base.ServiceModel;
import com.jalnorio.haikujam.refactor.network.APICallSubscriber;
import com.jalnorio.haikujam.refactor.utils.RetryWithDelay;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SearchServiceModel extends ServiceModel {
    private BasePresenterContract presenter;

    public SearchServiceModel(BasePresenterContract presenter) {
        super(presenter);
        this.presenter = presenter;
    }

    /**
     * Returns the Subscription so the caller can cancel the request. The same tag labels both the
     * retry and the subscriber.
     */
    public Subscription loadRecentJammers(){
        return service.getNetworkService().getRecentJammers()
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(3,"jammers/recent"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenter,"jammers/recent"));
    }
}
