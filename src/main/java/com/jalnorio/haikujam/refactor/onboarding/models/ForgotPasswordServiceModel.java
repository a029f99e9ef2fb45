/*
 * Sends the reset request and routes the reply to the presenter. The call runs on the IO
 * scheduler, and the result is delivered on the Android main thread to an APICallSubscriber tagged
 * with the endpoint.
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
 * Password reset ("user/resetPassword") for ForgotPasswordPresenter.
 */
public class ForgotPasswordServiceModel extends ServiceModel {
    private final BasePresenterContract presenterContract;

    public ForgotPasswordServiceModel(BasePresenterContract presenterContract) {
        super(presenterContract);
        this.presenterContract = presenterContract;
    }

    /**
     * The returned Subscription lets the caller unsubscribe and stop delivery to the presenter.
     * Each call makes a new request with its own subscriber.
     */
    public Subscription resetPassword(JsonObject object) {
        return service.getNetworkService().callRestorePasswordApi(object)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenterContract, "user/resetPassword"));
    }
}
