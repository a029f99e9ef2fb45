/*
 * Network calls for the profile screen: the notification list, saving the profile, and reading and
 * updating notification settings. All of them run the request on the io scheduler and observe the
 * result on the Android main thread. The result goes to an APICallSubscriber bound to the
 * presenter passed in, and the caller gets the Subscription. The reads and the settings update are
 * wrapped in RetryWithDelay, but the profile save is not. A failed save is reported at once, with
 * the same chain as EditProfileServiceModel.saveProfile.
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

public class ProfileServiceModel extends ServiceModel {
    private BasePresenterContract profilePresenterContract;

    public ProfileServiceModel(BasePresenterContract profilePresenterContract) {
        super(profilePresenterContract);
        this.profilePresenterContract = profilePresenterContract;
    }

    /**
     * Overrides ServiceModel's version so the results reach this class's presenter. This label
     * keeps a leading slash, unlike the others here, and it is passed the same way to both the
     * retry helper and the subscriber.
     */
    @Override
    public Subscription getNewsList(final JsonObject object) {
        return service.getNetworkService()
                .getNewsList(object)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(3, "/notification/list"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(profilePresenterContract,
                        "/notification/list"));
    }

    public Subscription saveProfile(final JsonObject object) {
        return service.getNetworkService()
                .callEditProfileApi(object)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(profilePresenterContract, "user/update/profile"));
    }

    /**
     * Reads the current settings with no request body. The presenter is expected to turn the
     * response into the values shown on the settings screen.
     */
    public Subscription callNotificationStateApi() {
        return service.getNetworkService()
                .callNotificationStateApi()
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(3, "user/settings"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(profilePresenterContract, "user/settings"));
    }

    /**
     * The settings update is retried with RetryWithDelay, just like the reads. This differs from
     * saveProfile above.
     */
    public Subscription updateNotificationSettings(final JsonObject object) {
        return service.getNetworkService()
                .updateNotificationSettings(object)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(3, "user/settings/update"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(profilePresenterContract, "user/settings/update"));
    }
}
