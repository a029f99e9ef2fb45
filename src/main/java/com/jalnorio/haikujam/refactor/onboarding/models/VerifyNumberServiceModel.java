/*
 * Sends the phone verification requests: login, registration, availability check and profile save.
 * Each method subscribes on io, observes on the main thread and passes the outcome to an
 * APICallSubscriber tagged with the endpoint path. It returns the Subscription so the caller can
 * cancel it.
 */
package com.jalnorio.haikujam.refactor.onboarding.models;

import com.google.gson.JsonObject;
import com.jalnorio.haikujam.refactor.base.BasePresenterContract;
import com.jalnorio.haikujam.refactor.base.ServiceModel;
import com.jalnorio.haikujam.refactor.network.APICallSubscriber;
import com.jalnorio.haikujam.refactor.utils.RetryWithDelay;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Phone login, registration, availability check and profile update for VerifyNumberPresenter.
 */
public class VerifyNumberServiceModel extends ServiceModel {
    private final BasePresenterContract presenterContract;

    public VerifyNumberServiceModel(BasePresenterContract presenterContract) {
        super(presenterContract);
        this.presenterContract = presenterContract;
    }

    public Subscription logIn(JsonObject object) {
        return service.getNetworkService().callLoginApi(object)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenterContract, "user/login"));
    }

    public Subscription signIn(JsonObject object) {
        // signIn sends the register request tagged "user/register", so its result arrives under
        // that tag and not under "user/login".
        return service.getNetworkService().callRegisterApi(object)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenterContract, "user/register"));
    }

    public Subscription checkPhoneAvailable(JsonObject object) {
        return service.getNetworkService().checkIsPhoneAvailable(object)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(3, "user/isPhoneAvailable"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenterContract, "user/isPhoneAvailable"));
    }

    public Subscription saveProfile(JsonObject object) {
        // Uses the same endpoint and tag as OnboardingServiceModel.saveProfile, so both callers
        // see profile saves under "user/update/profile".
        return service.getNetworkService().callEditProfileApi(object)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenterContract, "user/update/profile"));
    }
}
