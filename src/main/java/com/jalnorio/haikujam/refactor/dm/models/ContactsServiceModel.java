/*
 * Pushes contact lists to the server through the NetworkService reached via the inherited service
 * field. Both sync calls run on the IO scheduler, retry through RetryWithDelay with a count of 3,
 * and deliver results on the Android main thread. Results go to an APICallSubscriber built with
 * the presenter and the endpoint path.
 */
package com.jalnorio.haikujam.refactor.dm.models;

import com.jalnorio.haikujam.refactor.base.BasePresenterContract;
import com.jalnorio.haikujam.refactor.base.ServiceModel;
import com.jalnorio.haikujam.refactor.modelresponse.SyncRequest;
import com.jalnorio.haikujam.refactor.network.APICallSubscriber;
import com.jalnorio.haikujam.refactor.utils.RetryWithDelay;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ContactsServiceModel extends ServiceModel {

    private final BasePresenterContract presenter;



    public ContactsServiceModel(BasePresenterContract presenter) {
        super(presenter);
        this.presenter = presenter;
    }

    /**
     * The returned Subscription is the caller's handle for unsubscribing. The same path string is
     * given to both the retry and the subscriber, so the two report the same endpoint.
     */
    public Subscription syncContacts(SyncRequest syncRequest) {
        return service.getNetworkService().syncContactsToServer(syncRequest)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(3, "/user/syncContact"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenter, "/user/syncContact"));
    }

    public Subscription syncEmailContacts(SyncRequest syncRequest) {
        return service.getNetworkService().syncEmailContactsToServer(syncRequest)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(3, "/user/syncEmailContact"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenter, "/user/syncEmailContact"));
    }
}
