/*
 * Loads circle and group data through the NetworkService reached via the inherited service field.
 * Each call subscribes on the IO scheduler, observes on the Android main thread, and ends in an
 * APICallSubscriber built from the presenter and an endpoint tag. Only loadGroupList adds
 * RetryWithDelay with a count of 3; the other two calls pass their first error straight to the
 * subscriber.
 */
package com.jalnorio.haikujam.refactor.dm.models;

import com.google.gson.JsonObject;
import com.jalnorio.haikujam.refactor.base.BasePresenterContract;
import com.jalnorio.haikujam.refactor.base.ServiceModel;
import com.jalnorio.haikujam.refactor.network.APICallSubscriber;
import com.jalnorio.haikujam.refactor.utils.RetryWithDelay;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GroupServiceModel extends ServiceModel {

    private final BasePresenterContract presenter;



    public GroupServiceModel(BasePresenterContract presenter) {
        super(presenter);
        this.presenter = presenter;
    }

    public Subscription loadCircleActivityCount() {
        return service.getNetworkService()
                .callCircleActivityCount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenter, "circle/lastCircleUser"));
    }

    public Subscription loadFacebookJammers(JsonObject payload) {
        return service.getNetworkService()
                .callGetFacebookJammers(payload)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenter, "jammers/facebook"));
    }

    /**
     * The payload is sent as given. Because retryWhen resubscribes to the source, each retry
     * repeats the call with this same JsonObject.
     */
    public Subscription loadGroupList(JsonObject payload) {
        return service.getNetworkService()
                .callGetGroupListApi(payload)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(3, "circle/list"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenter, "circle/list"));
    }

}
