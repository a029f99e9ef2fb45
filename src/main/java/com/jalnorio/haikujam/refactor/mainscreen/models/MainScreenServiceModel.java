/*
 * Starts the main screen's network requests through the shared network service and routes every
 * outcome back to the presenter. Each method builds an RxJava 1 chain that runs the request on the
 * io scheduler, observes on the Android main thread and subscribes an APICallSubscriber carrying a
 * tag. The presenter's onResult switches on that tag, so each tag here must equal a case label
 * there. Some chains add retryWhen with RetryWithDelay, and every method returns its Subscription
 * so the caller can cancel it.
 */
package com.jalnorio.haikujam.refactor.mainscreen.models;

import com.google.gson.JsonObject;
import com.jalnorio.haikujam.refactor.base.BasePresenterContract;
import com.jalnorio.haikujam.refactor.base.ServiceModel;
import com.jalnorio.haikujam.refactor.network.APICallSubscriber;
import com.jalnorio.haikujam.refactor.utils.RetryWithDelay;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MainScreenServiceModel extends ServiceModel {
    /**
     * Kept as the target of each APICallSubscriber, which passes results and errors to it under
     * the given tag.
     */
    private final BasePresenterContract presenter;

    public MainScreenServiceModel(BasePresenterContract presenter) {
        super(presenter);
        this.presenter = presenter;
    }

    public Subscription getNotificationCount(JsonObject mJsonObject) {
        // Must match the "/notification/count" case in MainScreenPresenter.onResult, which has no
        // default branch, or the count is dropped there.
        String TASK_TAG = "/notification/count";
        return service.getNetworkService()
                .checkForNotificationUpdate(mJsonObject)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenter, TASK_TAG));
    }

    /**
     * Retried through RetryWithDelay(3, TASK_TAG); here retryWhen sits after observeOn, while
     * getJammingTools and getOwnProfile place it before.
     */
    public Subscription getAppBackground() {
        String TASK_TAG = "haiku/feed/background";
        return service.getNetworkService()
                .getAppBackground()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWithDelay(3, TASK_TAG))
                .subscribe(new APICallSubscriber<>(presenter, TASK_TAG));
    }

    /**
     * The subscriber's tag is a fixed CDN address, not the url argument, so the presenter's
     * matching case still fires when url is built from a different server prefix.
     */
    public Subscription getProfaneDictionary(String url) {
        return service.getNetworkService().getDictionaryForProfane(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenter, "https://cdn.example/live/res/app/profane_dict.json"));
    }

    public Subscription getSpellCheckDictionary(String url) {
        return service.getNetworkService().getDictionaryForSpellCheck(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenter, "https://cdn.example/live/res/app/small_word_dict.json"));
    }

    public Subscription getJammingTools() {
        String TASK_TAG = "/jammingTool/list";
        return service.getNetworkService()
                .getJammingTools()
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(3, TASK_TAG))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenter, TASK_TAG));
    }

    public Subscription getOwnProfile() {
        String TASK_TAG = "user/profile/";
        return service.getNetworkService()
                .getOwnProfile()
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(3, TASK_TAG))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenter, TASK_TAG));
    }

    public Subscription setRatingDialogShown(JsonObject mJsonObject) {
        String TASK_TAG = "user/setRatingDialogShown";
        return service.getNetworkService()
                .setRatingDialogShown(mJsonObject)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWithDelay(3, TASK_TAG))
                .subscribe(new APICallSubscriber<>(presenter, TASK_TAG));
    }

    /**
     * No retry here; the presenter's updateFirebaseVariant does not keep this Subscription.
     */
    public Subscription saveProfile(JsonObject mJsonObject) {
        String TASK_TAG = "user/update/profile";
        return service.getNetworkService()
                .callEditProfileApi(mJsonObject)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenter, TASK_TAG));
    }

    /**
     * The body comes from the caller; MainScreenPresenter sends an empty object.
     */
    public Subscription getChallengesList(JsonObject mJsonObject) {
        String TASK_TAG = "challenge/list";
        return service.getNetworkService()
                .getChallengesList(mJsonObject)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWithDelay(3, TASK_TAG))
                .subscribe(new APICallSubscriber<>(presenter, TASK_TAG));
    }

    /**
     * No retryWhen, so a failed verification is reported to the presenter once.
     */
    public Subscription verifyRazorpayPayment(JsonObject mJsonObject) {
        String TASK_TAG = "payment/verifyPaymentRP";
        return service.getNetworkService()
                .verifyRazorpayPayment(mJsonObject)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenter, TASK_TAG));
    }
}
