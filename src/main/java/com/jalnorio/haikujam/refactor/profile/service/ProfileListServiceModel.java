/*
 * Fetches three user lists for the presenter given at construction: blocked users, campaign users
 * and the users who liked something. Every method builds the same chain. The request is subscribed
 * on io and wrapped in RetryWithDelay, then results are observed on the main thread. They are
 * handed to an APICallSubscriber carrying the same endpoint label given to the retry helper.
 */
package com.jalnorio.haikujam.refactor.profile.service;

import com.google.gson.JsonObject;
import com.jalnorio.haikujam.refactor.base.BasePresenterContract;
import com.jalnorio.haikujam.refactor.base.ServiceModel;
import com.jalnorio.haikujam.refactor.network.APICallSubscriber;
import com.jalnorio.haikujam.refactor.utils.RetryWithDelay;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ProfileListServiceModel extends ServiceModel {
    private final BasePresenterContract presenterContract;

    public ProfileListServiceModel(BasePresenterContract presenterContract) {
        super(presenterContract);
        this.presenterContract = presenterContract;
    }

    /**
     * Takes no request body. retryWhen sits after subscribeOn and before observeOn, so any
     * resubscription it triggers happens upstream, and only the final outcome crosses to the main
     * thread.
     */
    public Subscription getBlockeJammers() {
        return service.getNetworkService()
                .getBlockeJammers()
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(3, "user/blocked/list"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenterContract, "user/blocked/list"));
    }

    /**
     * The JsonObject is passed to the network service unchanged. This method neither builds nor
     * checks it.
     */
    public Subscription getCampaignUsers(JsonObject object) {
        return service.getNetworkService()
                .getCampaignJammers(object)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(3, "campaign/users"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenterContract, "campaign/users"));
    }

    /**
     * Same retry and threading order as the two calls above. The label string must be written
     * identically in both places if the two are to match.
     */
    public Subscription getLikedList(JsonObject object) {
        return service.getNetworkService()
                .getLikedList(object)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(3, "haiku/like/list"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenterContract, "haiku/like/list"));
    }
}
