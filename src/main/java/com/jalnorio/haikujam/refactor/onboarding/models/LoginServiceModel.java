/*
 * Login and registration share one pipeline. The request runs on the IO scheduler, and the result
 * is delivered on the Android main thread to an APICallSubscriber that reports to the stored
 * presenter. Each of the two subscribers carries a different endpoint tag string.
 */
package com.jalnorio.haikujam.refactor.onboarding.models;

import com.google.gson.JsonObject;
import com.jalnorio.haikujam.refactor.base.BasePresenterContract;
import com.jalnorio.haikujam.refactor.base.ServiceModel;
import com.jalnorio.haikujam.refactor.network.APICallSubscriber;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * E-mail login ("user/login") and registration ("user/register") for LoginPresenter.
 */
public class LoginServiceModel extends ServiceModel {
    private final BasePresenterContract presenterContract;

    public LoginServiceModel(BasePresenterContract presenterContract) {
        super(presenterContract);
        this.presenterContract = presenterContract;
    }

    /**
     * Each call builds a new subscriber, so calling twice runs two requests with two Subscriptions
     * the caller must track.
     */
    public Subscription logIn(JsonObject object) {
        return service.getNetworkService().callLoginApi(object)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenterContract, "user/login"));
    }

    /**
     * Despite its name, this calls the registration endpoint, tagged "user/register", not login.
     */
    public Subscription signIn(JsonObject object) {
        return service.getNetworkService().callRegisterApi(object)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenterContract, "user/register"));
    }
}
