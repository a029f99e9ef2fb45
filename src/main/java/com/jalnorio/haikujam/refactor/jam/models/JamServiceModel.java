/*
 * Starts the jam screen's network requests for onboarding campaigns, online stats and saving an
 * onboarding third line. Each one runs on the io scheduler, delivers on the Android main thread,
 * and reports to the presenter through an APICallSubscriber tagged with a flag string. That flag
 * must match a case in the presenter's onResult and onResponseError switches, or the response is
 * ignored.
 */
package com.jalnorio.haikujam.refactor.jam.models;

import com.google.gson.JsonObject;
import com.jalnorio.haikujam.refactor.base.BasePresenterContract;
import com.jalnorio.haikujam.refactor.base.ServiceModel;
import com.jalnorio.haikujam.refactor.network.APICallSubscriber;
import com.jalnorio.haikujam.refactor.utils.RetryWithDelay;

import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class JamServiceModel extends ServiceModel {

    private final BasePresenterContract presenter;

    public JamServiceModel(BasePresenterContract presenter) {
        super(presenter);
        this.presenter = presenter;
    }

    /**
     * Onboarding campaigns have a 4000 ms timeout and no retry, so a slow server ends the stream
     * with an error after 4 seconds instead of resubscribing. The presenter maps that failure to
     * showOnboardingCampaignsError.
     */
    public Subscription loadOnBoardingCampaigns() {
        return service.getNetworkService().getOnBoardingCampaigns()
                .timeout(4000L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenter, "/campaign/onBoardingCampaigns"));
    }

    /**
     * The flag has a leading slash, and the presenter's case "/jammers/active/unique" depends on
     * that exact string.
     */
    public Subscription loadOnlineStats() {
        return service.getNetworkService().getOnlineStats()
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(3, "/jammers/active/unique"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenter, "/jammers/active/unique"));
    }

    /**
     * The flag string is also the RetryWithDelay tag, and the presenter matches it in both its
     * success and error handlers.
     */
    public Subscription saveOnboardingHaiku(JsonObject object) {
        return service.getNetworkService().saveThirdLineOnBoardingJam(object)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(3, "jam/saveHaikuOnboarding"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenter, "jam/saveHaikuOnboarding"));
    }
}
