/*
 * Wraps the two profile-editing network calls as RxJava subscriptions. Each request runs on the io
 * scheduler, and its result is delivered on the Android main thread. The result goes to an
 * APICallSubscriber, built from the presenter given at construction and an endpoint label. The
 * returned Subscription lets the caller unsubscribe while a request is in flight.
 */
package com.jalnorio.haikujam.refactor.profile.service;

import com.google.gson.JsonObject;
import com.jalnorio.haikujam.refactor.base.BasePresenterContract;
import com.jalnorio.haikujam.refactor.base.ServiceModel;
import com.jalnorio.haikujam.refactor.network.APICallSubscriber;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EditProfileServiceModel extends ServiceModel {
    private final BasePresenterContract presenterContract;

    public EditProfileServiceModel(BasePresenterContract presenterContract) {
        super(presenterContract);
        this.presenterContract = presenterContract;
    }

    public Subscription saveProfile(final JsonObject object) {
        return service.getNetworkService()
                .callEditProfileApi(object)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenterContract, "user/update/profile"));
    }

    /**
     * Like saveProfile, this chain has no retryWhen, so a failed delete is reported once and not
     * attempted again.
     */
    public Subscription deleteAccount(final JsonObject object) {
        return service.getNetworkService()
                .deleteAccountApi(object)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenterContract, "user/delete"));
    }
}
