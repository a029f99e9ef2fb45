/*
 * Sends the three onboarding requests (social login, handle suggestions and profile save) and
 * routes each reply to the presenter. Every method runs its network call on the io scheduler,
 * delivers the result on the Android main thread and hands it to an APICallSubscriber labelled
 * with the endpoint tag.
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
 * Requests of OnboardingPresenter. Each tag is the endpoint path that OnboardingPresenter.onResult
 * and onResponseError switch on. The handle check is ServiceModel.validateUserHandle.
 */
public class OnboardingServiceModel extends ServiceModel {
    /**
     * Kept for the subscribers; the same contract also goes to ServiceModel.
     */
    private final BasePresenterContract presenterContract;

    public OnboardingServiceModel(BasePresenterContract presenterContract) {
        super(presenterContract);
        this.presenterContract = presenterContract;
    }

    /**
     * The returned Subscription lets the caller cancel the request; this request has no retry.
     */
    public Subscription socialLogin(JsonObject object) {
        return service.getNetworkService().callSocialLoginApi(object)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenterContract, "user/social"));
    }

    public Subscription requestHandleSuggestions(JsonObject object) {
        // Only this request resubscribes through RetryWithDelay with a count of 3. Because
        // retryWhen follows subscribeOn, each new attempt runs on io again, and observeOn after it
        // keeps delivery on the main thread.
        return service.getNetworkService().fetchUserhandleSuggestions(object)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(3, "user/hjHandle/suggestion"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenterContract, "user/hjHandle/suggestion"));
    }

    public Subscription saveProfile(JsonObject object) {
        return service.getNetworkService().callEditProfileApi(object)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenterContract, "user/update/profile"));
    }
}
