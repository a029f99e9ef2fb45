/*
 * Polls the notification count endpoint every 10 seconds on the io scheduler and hands each result
 * on the main thread to an APICallSubscriber tagged with the endpoint path. Failed polls go
 * through retryDelayFor, which waits growing delays using retryCount, a counter that a success
 * resets. markNotificationsSeen makes a one-off call retried by RetryWithDelay.
 */
package com.jalnorio.haikujam.refactor.inappnotification.models;

import com.google.gson.JsonObject;
import com.jalnorio.haikujam.refactor.base.BasePresenterContract;
import com.jalnorio.haikujam.refactor.base.ServiceModel;
import com.jalnorio.haikujam.refactor.network.APICallSubscriber;
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils;
import com.jalnorio.haikujam.refactor.utils.RetryWithDelay;

import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class InAppNotificationServiceModel extends ServiceModel {

    private BasePresenterContract presenter;
    private int maxRetries=3;
    /**
     * Starts at 1, is shared by every retry this instance makes, and goes back to 1 after a
     * successful count check.
     */
    private int retryCount=1;


    public InAppNotificationServiceModel(BasePresenterContract presenter) {
        super(presenter);
        this.presenter=presenter;
    }

    /**
     * The tick is not used; the same body is posted on every interval.
     */
    private Observable checkForUpdate(JsonObject body, Long tick) {
        return  service.getNetworkService().checkForNotificationUpdate(body);
    }

    private Observable retryAndTrack(Observable errors) {
        return errors.flatMap((Func1<Throwable, Observable>) error -> retryDelayFor(error))
                .doOnError(throwable -> AnalyticsUtils.logApiError(((Throwable) throwable).getMessage(), "/notification/count"));
    }

    private Observable retryDelayFor(Throwable error) {
        // NullPointerException and HTTP errors are not retried: they end the stream, are logged to
        // analytics with the path, and reach the subscriber.
        if (error instanceof  NullPointerException || error instanceof HttpException) {
            return Observable.error(error);
        }
        int currentRetry;
        // From retryCount 1, a first error makes it 2, passes the check, leaves 3 and waits 2^3 =
        // 8 s. A second makes it 4; a SocketTimeoutException then ends the stream, while another
        // error waits 2^5 = 32 s, then 128 s.
        currentRetry = ++retryCount;
        if (currentRetry < maxRetries) {
            retryCount = ++currentRetry;
            return Observable.timer(((long) Math.pow(2.0d, (double) currentRetry)), TimeUnit.SECONDS);
        }else if (error instanceof SocketTimeoutException) {
            retryCount = ++currentRetry;
            if (currentRetry > maxRetries) {
                return Observable.error(error);
            }
        }

        return Observable.timer(((long) Math.pow(2.0d, (double) (++retryCount))), TimeUnit.SECONDS);
    }

    public Subscription pollNotificationCount(final JsonObject jsonBody) {
        // retryWhen resubscribes the whole chain, so after each delay the interval starts over.
        return Observable.interval(10L, TimeUnit.SECONDS).flatMap(tick -> checkForUpdate(jsonBody, tick))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnNext(result -> retryCount = 1)
                .retryWhen(errors -> retryAndTrack((Observable) errors))
                .subscribe(new APICallSubscriber(presenter, "/notification/count"));
    }

    public Subscription markNotificationsSeen(JsonObject object) {

        return service.getNetworkService().setNewsToRead(object)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(3,"/notification/seen"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber(presenter,"/notification/seen"));
    }
}
