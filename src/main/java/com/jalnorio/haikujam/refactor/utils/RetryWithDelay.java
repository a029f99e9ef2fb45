/*
 * Maps each error in a stream either to a delayed timer, which signals a retry, or to a re-emitted
 * error, which ends retrying and is logged with the tag; retryCount persists across errors on the
 * same instance.
 */
package com.jalnorio.haikujam.refactor.utils;

import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.functions.Func1;

public class RetryWithDelay implements Func1<Observable<? extends Throwable>, Observable<?>> {

    private final int retryLimit;

    private final String tag;

    private int retryCount;

    public RetryWithDelay(int retryLimit, String tag) {
        this.retryLimit = retryLimit;
        this.tag = tag;
        retryCount = 1;
    }

    // Retries after an exponentially growing delay in seconds until the limit; HTTP and null pointer errors are not retried
    private Observable<?> buildRetryDelay(Throwable error) {
        if (error instanceof NullPointerException
            || error instanceof HttpException) {
            return Observable.error(error);
        } else if (++retryCount < retryLimit) {
            return Observable.timer((long)Math.pow(2, ++retryCount), TimeUnit.SECONDS);
        } else if (error instanceof SocketTimeoutException && ++retryCount > retryLimit) {
            return Observable.error(error);
        } else {
            return Observable.error(error);
        }
    }

    private void logRetryError(Throwable error) {
        AnalyticsUtils.logApiError(error.getMessage(), tag);
    }

    @Override
    public Observable<?> call(Observable<? extends Throwable> observable) {
        return observable
            .flatMap(this::buildRetryDelay)
            .doOnError(this::logRetryError);
    }
}
