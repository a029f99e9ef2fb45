/*
 * Fetches the suggested-users list by posting a JSON body to the network service on a background
 * thread. The outcome goes to the presenter given at construction, tagged with the flag
 * "jammers/direct", so the presenter's result handler can tell it apart from other calls.
 */
package com.jalnorio.haikujam.refactor.jam.models;

import com.google.gson.JsonObject;
import com.jalnorio.haikujam.refactor.base.BasePresenterContract;
import com.jalnorio.haikujam.refactor.base.ServiceModel;
import com.jalnorio.haikujam.refactor.network.APICallSubscriber;
import com.jalnorio.haikujam.refactor.utils.RetryWithDelay;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DJTollbarServiceModel extends ServiceModel {

    private final BasePresenterContract presenter;

    public DJTollbarServiceModel(BasePresenterContract presenter) {
        super(presenter);
        this.presenter = presenter;
    }

    /**
     * The request runs on the io scheduler and delivers on the Android main thread, and retryWhen
     * resubscribes after a failure as RetryWithDelay(3, ...) decides. The caller keeps the
     * returned Subscription and must unsubscribe it to stop delivery.
     */
    public Subscription loadSuggestedUsers(JsonObject object) {
        return service.getNetworkService().getSuggestedUsersList(object)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(3, "jammers/direct"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenter, "jammers/direct"));
    }
}
