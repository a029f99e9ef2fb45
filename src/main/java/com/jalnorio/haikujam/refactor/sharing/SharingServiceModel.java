/*
 * Sends a haiku-share request to the server for SocialsTools and reports the response back to it
 * under the "haiku/share" tag.
 */
package com.jalnorio.haikujam.refactor.sharing;

import com.google.gson.JsonObject;
import com.jalnorio.haikujam.refactor.base.ServiceModel;
import com.jalnorio.haikujam.refactor.network.APICallSubscriber;
import com.jalnorio.haikujam.refactor.utils.RetryWithDelay;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

class SharingServiceModel extends ServiceModel {

    private final SocialsTools socialsTools;

    public SharingServiceModel(SocialsTools socialsTools) {
        super(socialsTools);
        this.socialsTools = socialsTools;
    }

    /**
     * Runs the call on the io scheduler and retries it through RetryWithDelay with 3 and the same
     * tag. Results are delivered on the Android main thread so the callbacks can update views. The
     * caller owns the returned Subscription.
     */
    public Subscription shareHaiku(JsonObject json) {
        return service.getNetworkService().shareHaiku(json)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(3, "haiku/share"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(socialsTools, "haiku/share"));
    }
}
